/*
 * Callback receiving a page-load outcome as an int type code. The interface constants are
 * implicitly final, with values 1–5 and 12.
 */
package com.belralin.idocviewer;

public interface ILoadPageCallback {
	public static int LOADPAGE_FINISH_CALLBACK_TYPE = 1;
	public static int LOADPAGE_ERROR_CALLBACK_TYPE = 2;
	public static int LOADPAGE_NOT_MATCH_SPEC_CALLBACK_TYPE = 3;
	public static int LOADPAGE_MEMORY_LOW = 4;
	public static int FIND_TEXT_NOT_FIND_CALLBACK_TYPE = 5;
	public static int LOADPAGE_BLANK_PAGE = 12;
	public void onRecieveLoadMsg(int type);
}
