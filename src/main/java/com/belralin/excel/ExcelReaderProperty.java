package com.belralin.excel;

/** Handle of a workbook's properties (number formats); 0 for a new book. */
public class ExcelReaderProperty {
	public int mReaderProperty;
}
