package com.belralin.everbox.entity;

/**
 * A file shared by some user, as listOfficeinfos returns it in shareFiles (read by Gson).
 */
public class ShareFile {
	int officeId;
	String officeName;
	String path;
	String time;
	int covert;
	int dirId;
	String hostName;

	public int getOfficeId() {
		return officeId;
	}

	public String getOfficeName() {
		return officeName;
	}

	public String getPath() {
		return path;
	}

	public String getTime() {
		return time;
	}

	public int getCovert() {
		return covert;
	}

	public int getDirId() {
		return dirId;
	}

	public String getHostName() {
		return hostName;
	}
}
