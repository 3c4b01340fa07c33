package com.belralin.idocviewer;

/**
 * Plain data holder. Unset fields keep Java defaults: id 0, both flags false, destName null.
 */
public class IOutLineElement {
	public float mx = 0; // target x-coordinate of outline item
	public float my = 0; // target y-coordinate of outline item
	public String mtitle = null; // title of outline line item, UTF-16 string
	public int mpageNumber = 0; // target pagenumber of outline item
	public int id;
	public boolean mhasParent;
	public boolean mhasChild;
	public String destName;
}
