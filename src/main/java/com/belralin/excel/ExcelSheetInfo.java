/*
 * Collects sheet name and number pairs in the order they are added and hands them back by index,
 * copying a name into a caller's char buffer.
 */
package com.belralin.excel;

import java.util.Vector;

import com.belralin.Logger;

public class ExcelSheetInfo {
    /**
     * Entries in the order addSheetNameInfo added them; getSheetNameInfo indexes into this.
     */
    public Vector<ExcelReadWriteSheetInfo> mvector = new Vector<ExcelReadWriteSheetInfo>();

    public void addSheetNameInfo(char[] sheetNameinfo, int type) {
        ExcelReadWriteSheetInfo msheetInfo = new ExcelReadWriteSheetInfo();
        String sheetNameinfoString = new String(sheetNameinfo);
        msheetInfo.msheetName = sheetNameinfoString;
        msheetInfo.mno = type;
        Logger.debug("sheetname:", sheetNameinfoString);
        mvector.addElement(msheetInfo);
    }

    public int getSheetInfoNum() {
        Logger.debug("write sheet info number", String.valueOf(mvector.size()));
        return mvector.size();
    }

    /**
     * Returns the name length after copying the name into sheetInfo from index 0. It returns -1
     * when sheetno is not below the count or the entry has no name. The buffer must hold the whole
     * name.
     */
    public int getSheetNameInfo(int sheetno, char[] sheetInfo) {
        int iLenth = 0;
        if (sheetno >= mvector.size()) {
            iLenth = -1;
        } else {
            ExcelReadWriteSheetInfo mpwrsi = mvector.elementAt(sheetno);
            if (mpwrsi.msheetName != null) {
                for (int i = 0; i < mpwrsi.msheetName.length(); i++) {

                    sheetInfo[i] = mpwrsi.msheetName.charAt(i);
                }
                iLenth = mpwrsi.msheetName.length();
                Logger.debug("write sheet info", mpwrsi.msheetName);
            } else {
                iLenth = -1;
            }
        }
        return iLenth;
    }

}
