package com.belralin;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HYFDocviewer;
import com.belralin.excel.ExcelEditActivity;
import com.belralin.util.StorageUtil;

import java.util.ArrayList;

/**
 * Knows which document screen is reading or writing files (0 none, 1 spreadsheet editor,
 * 3 PDF viewer, 4 slide viewer) and stops it when the storage goes away, then points the
 * program at the storage that is left.
 */
public class ReadandWriteThreadControl {
	private static int currentActivityType = 0;
	private static HYFDocviewer viewer;
	private static ExcelEditActivity excelEditor;

	public static void setCurrentActivityType(int type) {
		currentActivityType = type;
	}

	public static void setPDFandPPTViewer(HYFDocviewer docviewer) {
		viewer = docviewer;
	}

	public static void setExcelEditor(ExcelEditActivity editor) {
		excelEditor = editor;
	}

	public void SDCardRemoved() {
		if ((currentActivityType == 3 || currentActivityType == 4) && viewer != null)
			viewer.finish();
		if (currentActivityType == 1 && excelEditor != null)
			excelEditor.finish();
		currentActivityType = 0;
		ArrayList<String> paths = StorageUtil.determineStorageOptions();
		Constant.selectedPath = paths != null && paths.size() > 0 ? paths.get(0) : "/sdcard";
		Constant.getRootdir();
	}
}
