/*
 * Gson fills these fields from the listOfficeinfos JSON, by default matching keys to field names,
 * so renaming a field loses its value; a key missing from the JSON leaves 0 or null.
 */
package com.belralin.everbox.entity;

/**
 * A cloud file as listOfficeinfos returns it in officeFiles (read by Gson).
 */
public class OfficeFile {
	int officeId;
	String officeName;
	String path;
	String officePath;
	String time;
	int status;
	int covert;
	int share;
	/**
	 * A long, unlike the other numeric fields, so sizes above the int range still fit.
	 */
	long size;
	int dirId;

	public int getOfficeId() {
		return officeId;
	}

	public String getOfficeName() {
		return officeName;
	}

	public String getPath() {
		return path;
	}

	public String getOfficePath() {
		return officePath;
	}

	public String getTime() {
		return time;
	}

	public int getStatus() {
		return status;
	}

	public int getCovert() {
		return covert;
	}

	public int getShare() {
		return share;
	}

	public long getSize() {
		return size;
	}

	public int getDirId() {
		return dirId;
	}
}
