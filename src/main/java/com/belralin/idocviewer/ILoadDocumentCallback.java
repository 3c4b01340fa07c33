/*
 * Callback for document-load events. onRecieveLoadMsg gets one of these int type codes, and clean
 * is a separate hook.
 */
package com.belralin.idocviewer;

public interface ILoadDocumentCallback {
	public static int FORMAT_ONEPAGE_CALLBACK_TYPE = 1;
	public static int FORMAT_FINISH_CALLBACK_TYPE = 2;
	public static int FORMAT_ERROR_CALLBACK_TYPE = 3;
	public static int FORMAT_SPEC_POS_CALLBACK_TYPE = 4;
	public static int PARSE_CUR_HTML_IMAGE = 10;
	public void onRecieveLoadMsg(int type);
	public void clean();
}
