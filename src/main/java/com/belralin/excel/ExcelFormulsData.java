/*
 * Serves sheet cells to a formula evaluator one at a time: getCellContent stores a cell in
 * mcelldata, and each getCurrent method reads that stored cell, so those calls must follow a
 * getCellContent call.
 */
package com.belralin.excel;

import com.belralin.Logger;

public class ExcelFormulsData {
    cellData mcelldata;

    private sheetView dataSource = null;

    public ExcelFormulsData(sheetView sheetView) {
        dataSource = sheetView;
    }
    
    
    /**
     * A null or empty formula array means no sheet name. The coordinates arrive as row, col but
     * are passed to the sheet view as col, row.
     */
    public void getCellContent(char[] formula, int row, int col) {
        Logger.debug("call back", "mcelldata");
        String formulaStr = null;
        if (formula != null && formula.length > 0) {
            formulaStr = new String(formula);
        }
        // The text names the sheet of the reference; none means this view's own sheet.
        mcelldata = formulaStr == null ? dataSource.getcellData(col, row)
                : dataSource.getDataFromOtherSheet(formulaStr, col, row);
    }

    public double getCurrentCellBValue() {
        if (mcelldata == null) {
            Logger.debug("get current bvaule:", "null");
        } else {
            Logger.debug("get current bvaule:", String.valueOf(mcelldata.mBValue));
        }
        return mcelldata == null ? 0: mcelldata.mBValue;
    }

    
    /**
     * Copies the formula without its first character, and only when the buffer is longer than the
     * whole formula. It returns the length minus one even when nothing was copied: for "=A1+B1" (6
     * chars) it writes "A1+B1" and returns 5. No cell gives 0.
     */
    public int getCurrentCellFormuls(char[] formuls) {
        int iLenth = 0;
        if (mcelldata != null) {
            if (formuls.length > mcelldata.mFormulaString.length()) {
                for (int i = 0; i < mcelldata.mFormulaString.length(); i++) {
                    if (i > 0) {
                        formuls[i - 1] = mcelldata.mFormulaString.charAt(i);
                    } 
                }
                Logger.debug("get current formuls:", mcelldata.mFormulaString);
            }
            iLenth = mcelldata.mFormulaString.length() - 1;
        }
        return iLenth;
    }

    /**
     * Returns 4 when no cell is stored and reports stored type 1 as 2; every other type passes
     * through unchanged.
     */
    public byte getCurrentCellType() {
    	byte type = 4; 
        if (mcelldata == null) {
            Logger.debug("get current type:", "null");
        } else {
            Logger.debug("get current type:", String.valueOf(mcelldata.mtype));
            if (1 == mcelldata.mtype) {
            	type = 2;
            } else {
            	type = mcelldata.mtype;
            }
        }
        return type;
    }

    
    /**
     * Returns the text length whether or not it was copied, so a caller can compare it with its
     * buffer size; the copy needs a buffer strictly longer than the text. A null cell or null text
     * gives 0.
     */
    public int getCurrentCellValue(char[] value) {
        int iLenth = 0;
        if (mcelldata == null || mcelldata.mcellString == null) {

        } else {
            if (value.length > mcelldata.mcellString.length()) {
                for (int i = 0; i < mcelldata.mcellString.length(); i++) {
                    value[i] = mcelldata.mcellString.charAt(i);
                }

                Logger.debug("get current String:", mcelldata.mcellString);

            }
            iLenth = mcelldata.mcellString.length();
        }
        return iLenth;
    }

}
