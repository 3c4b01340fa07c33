package com.belralin.excel;

/** Handle of one sheet being read or written (HVnative Ex*); the reader/writer sets it. */
public class ExcelSheetHandle {
	public int mSheetHandle;
}
