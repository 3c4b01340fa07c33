/*
 * Groups two lists of OperateFile, one under docFile and one under office, which are read and
 * replaced through plain getters and setters.
 */
package com.belralin.everbox.entity;

import java.util.ArrayList;

public class AllOperateFile {
	ArrayList<OperateFile> docFile;
	ArrayList<OperateFile> office;
	
	
	public ArrayList<OperateFile> getOffice() {
		return office;
	}
	public void setOffice(ArrayList<OperateFile> office) {
		this.office = office;
	}
	
	public ArrayList<OperateFile> getDocFile() {
		return docFile;
	}
	public void setDocFile(ArrayList<OperateFile> docFile) {
		this.docFile = docFile;
	}

}
