/*
 * Plain holder for a record's version, device ID, begin and expiry dates, and path.
 */
package com.belralin.docviewer;

/**
 * 记录过期的xml的属性
 */
public class ExpiredTD {
	public int version;
	public String DevID;
	public String BeginDate;
	public String ExpiredDate;

	public String path;

}
