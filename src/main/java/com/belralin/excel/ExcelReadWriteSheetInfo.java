package com.belralin.excel;

/** One sheet's name and number, as the reader reports it and the writer takes it. */
public class ExcelReadWriteSheetInfo {
	public String msheetName;
	public int mno;
}
