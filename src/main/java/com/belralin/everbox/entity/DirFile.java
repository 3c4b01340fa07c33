package com.belralin.everbox.entity;

/**
 * A cloud folder as listOfficeinfos returns it in docFiles (read by Gson).
 */
public class DirFile {
	int dirId;
	String dirName;
	int dirSize;
	int parentRoot;
	int status;

	public int getDirId() {
		return dirId;
	}

	public String getDirName() {
		return dirName;
	}

	public int getDirSize() {
		return dirSize;
	}

	public int getParentRoot() {
		return parentRoot;
	}

	public int getStatus() {
		return status;
	}
}
