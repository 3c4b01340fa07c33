/*
 * Holds three lists that are passed around together: directory entries, office files and shared
 * files. Each list has a getter and setter that store and return the same list reference.
 */
package com.belralin.everbox.entity;

import java.util.ArrayList;

public class AllOfficeFile {
	ArrayList<DirFile> docFiles;
	ArrayList<OfficeFile> officeFiles;
	ArrayList<ShareFile> shareFiles;

	public ArrayList<ShareFile> getShareFiles() {
		return shareFiles;
	}

	public void setShareFiles(ArrayList<ShareFile> shareFiles) {
		this.shareFiles = shareFiles;
	}

	public ArrayList<OfficeFile> getOfficeFiles() {
		return officeFiles;
	}

	public void setOfficeFiles(ArrayList<OfficeFile> officeFiles) {
		this.officeFiles = officeFiles;
	}

	public ArrayList<DirFile> getDocFiles() {
		return docFiles;
	}

	public void setDocFiles(ArrayList<DirFile> docFiles) {
		this.docFiles = docFiles;
	}
}
