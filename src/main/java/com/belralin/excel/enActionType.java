package com.belralin.excel;

/** Whether DeleteAndInsertDlg inserts or deletes. */
public enum enActionType {
	EN_INSERT, EN_DELETE, EN_NO
}
