/*
 * Wraps an integer page value, where 0, set by the no-argument constructor, marks an empty page.
 */
package com.belralin.docviewer;

/**
 * 类EBPAGE描述了一个页面的结构。
 * 
 * 
 */
public class HVEBPAGE {
	public int ebpage;

	public HVEBPAGE() {
		ebpage = 0;
	}

	public boolean isEmptyPage() {
		return ebpage == 0;
	}

	/**
	 * set page
	 * 
	 * @param pageNum
	 */
	public HVEBPAGE(final int pageNum) {
		ebpage = pageNum;
	}
}
