/*
 * Wraps a document type code; the constants give 0 for none and 1 to 4 for PDF, Word, spreadsheet
 * and presentation.
 */
package com.belralin.docviewer;

/**
 * 类HVEBDTYPE描述了文档的类型。
 * 
 */
public class HVEBDTYPE {
	public int ebtype;

	public static final int EBDT_NULL = 0;
	public static final int EBDT_PDF = 1;
	public static final int EBDT_WORD = 2;
	public static final int EBDT_XLS = 3;
	public static final int EBDT_PPT = 4;

	public HVEBDTYPE(final int type) {
		ebtype = type;
	}
}
