package com.belralin.excel;

/** Handle of a workbook opened by the spreadsheet reader (HVnative Ex*); the reader sets it. */
public class ExcelOpenReader {
	public int mReader;
}
