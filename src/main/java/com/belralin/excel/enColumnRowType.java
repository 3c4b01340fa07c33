package com.belralin.excel;

/** Whether a ColumnWidthIndex holds column widths or row heights. */
public enum enColumnRowType {
	EN_COLUMN, EN_ROW
}
