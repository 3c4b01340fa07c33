/*
 * Names the nine toolbars; ReplaceContent passes em_FindReplace_toolbar to
 * ManageToolBar.showToolBar.
 */
package com.belralin.excel;

enum ToolBarType {
	em_Alignment_toolbar, em_Zoom_toolbar, em_FindReplace_toolbar, em_FontSizeColor_toolbar, em_Mangement_toolbar, em_Gravity_toolbar, em_Calculate_toolBar, em_Fast_toolBar, em_sheetName_toobar
}
