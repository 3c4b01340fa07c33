package com.belralin.excel;

/** Handle of a workbook opened by the spreadsheet writer (HVnative Ex*); the writer sets it. */
public class ExcelOpenWriter {
	public int mWriter;
}
