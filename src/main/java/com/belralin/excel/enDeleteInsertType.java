package com.belralin.excel;

/** Direction of an insert or delete of cells (DeleteAndInsertDlg, EditExcel, Formuls). */
public enum enDeleteInsertType {
	EN_SHIFTCELLSLEFT, EN_SHIFTCELLSUP, EN_ENTRIEROW, EN_ENTRIECOLUMN, EN_CANCEL
}
