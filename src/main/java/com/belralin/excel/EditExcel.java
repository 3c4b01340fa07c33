/*
 * Carries out spreadsheet edit commands on a sheetView: deleting and inserting cells, rows and
 * columns, cutting, copying and pasting cells and pictures, clearing, formatting, summing, sorting
 * and fitting row heights and column widths. Most public methods read the current selection from
 * the view's mouseImage and turn its two corner points into an ordered cell-index Rect through
 * getChoseRegin. They then hand that range to the view's RowDataVector or ColumnWidthIndex objects
 * and usually ask the view to redraw. Cut and copy only record the source corners and a mode in
 * mouseImage.mAct, and pasteRaginCell later reads that mode to decide what to move or copy. Delete
 * and insert rewrite formulas across the formula sheet before shifting data. When merged cells lie
 * in the range, they hand that work to the OK button of a confirmation dialog instead.
 */
package com.belralin.excel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.belralin.docviewer.MResource;
import com.belralin.excel.mouseImage.FunctionAct;

import java.util.Vector;

public class EditExcel
{
    /**
     * The view from the latest delete or insert call, kept so the dialog button callbacks can
     * still refresh it after the calling method has returned.
     */
    private sheetView  mvm = null;

    /**
     * Orders two corner cells into a Rect whose left is at most right and top is at most bottom,
     * with both ends inclusive. For example, begin (5,2) and end (3,7) give left 3, right 5, top
     * 2, bottom 7. The result is written into rt, and the method always returns true.
     */
    public boolean getChoseRegin(Point begin, Point end,Rect rt)
    {
        int beginx = begin.x;
        int beginy = begin.y;
        int endx = end.x;
        int endy = end.y;
        
        int maxx = endx;
        int minx = beginx;
        if(minx>maxx)
        {
            maxx = beginx;
            minx = endx;
        }
        int maxy = endy;
        int miny = beginy;
        if(miny>maxy)
        {
            maxy = beginy;
            miny = endy;
        }
        
        rt.left = minx;
        rt.right = maxx;
        rt.bottom = maxy;
        rt.top = miny;
        
        return true;
    }
    
    /**
     * Asks Formuls.DeleteCell to rewrite every cell of the formula sheet for the removed range. A
     * null result leaves the cell unchanged, and each non-null field of the result replaces the
     * formula or the displayed value on its own. This must run before the data is shifted, so that
     * references are judged against the old layout.
     */
    private void deleteCellFormulsChange(RowDataVector sheetFormuls, Rect rt,enDeleteInsertType type)
    {
        Formuls formuls = new Formuls(sheetFormuls);
        int i=0;
        OneRowData row = null;
        for(i=0;i<sheetFormuls.mvector.size();i++)
        {
            row = (OneRowData)sheetFormuls.mvector.elementAt(i);
            ColumnDataVector ColumnVector = row.getColumnVector();
            
            int j;
            for(j=0;j<ColumnVector.mvector.size();j++)
            {
                cellData cdata = (cellData)ColumnVector.mvector.elementAt(j);
                // Runs on every stored cell, including ones with no formula, so DeleteCell
                // receives mFormulaString as it is.
                modifyFomuls fomuls = formuls.DeleteCell(cdata.mFormulaString,rt,type);
                if(fomuls!=null)
                {
                    if(fomuls.mFormuls!=null)
                        cdata.mFormulaString = fomuls.mFormuls;
                    if(fomuls.mValue!=null)
                        cdata.mcellString = fomuls.mValue;
                }
            }
        }
    }
    
    /**
     * Mirror of deleteCellFormulsChange for insertion: each cell in the formula sheet takes
     * whatever new formula or value Formuls.insertCell returns for the inserted range.
     */
    private void insertCellFormulsChange(RowDataVector sheetFormuls, Rect rt,enDeleteInsertType type)
    {
        Formuls formuls = new Formuls(sheetFormuls);
        int i=0;
        for(i=0;i<sheetFormuls.mvector.size();i++)
        {
            OneRowData row = (OneRowData)sheetFormuls.mvector.elementAt(i);
            ColumnDataVector ColumnVector = row.getColumnVector();
            int j;
            for(j=0;j<ColumnVector.mvector.size();j++)
            {
                cellData cdata = (cellData)ColumnVector.mvector.elementAt(j);
                modifyFomuls fomuls = formuls.insertCell(cdata.mFormulaString,rt,type);
                if(fomuls!=null)
                {
                    if(fomuls.mFormuls!=null)
                        cdata.mFormulaString = fomuls.mFormuls;
                    if(fomuls.mValue!=null)
                        cdata.mcellString = fomuls.mValue;
                }
            }
        }
    }

    /**
     * Deletes the selected range in one of four ways chosen by type, and always ends by asking the
     * view to redraw and returning true. For whole rows, the row heights, the data and the formula
     * rows are removed. For whole columns, the column widths and the data are removed. The two
     * shift types first check for merged cells and may defer the whole edit to a dialog.
     */
    public boolean DeleteRaginCell(final sheetView vw, enDeleteInsertType type)
    {
        mvm = vw;
        ColumnWidthIndex     columns = vw.getSheetViewColumnVector();
        ColumnWidthIndex           rows = vw.getSheetViewRVector();
        final RowDataVector sheetData = vw.getSheetDataVector();
        final RowDataVector sheetFormuls = vw.getSheetFormulsVector();
        mouseImage mouse = vw.getmouseChooseInfo();
        
        final Rect rt = new Rect();
        getChoseRegin(mouse.getCellLeftTopIndex(),mouse.getCellRightBottomIndex(),rt);
        
        // For whole-row and whole-column deletes, the formulas are rewritten here, up front. The
        // two shift types do it inside their own case, so that a cancelled dialog leaves formulas
        // untouched. EN_CANCEL does nothing apart from the final redraw.
        if(type != enDeleteInsertType.EN_CANCEL && type != enDeleteInsertType.EN_SHIFTCELLSLEFT && type != enDeleteInsertType.EN_SHIFTCELLSUP)
            deleteCellFormulsChange(sheetFormuls,rt,type);
        
        switch(type)
        {
        case EN_SHIFTCELLSLEFT:
        {
            // When unMergeCell reports true, nothing is deleted yet. The dialog's OK callback
            // performs the formula rewrite, the shift and the refresh, and Cancel leaves the sheet
            // as it was.
            if(sheetData.unMergeCell(rt, true))
            {
                        new AlertDialog.Builder(vw.getContext())
                        .setIcon(MResource.getIdByName(vw.getContext(), "drawable", "icon_dialog_question_del"))
                        .setTitle(MResource.getIdByName(vw.getContext(), "string", "excel_unmerge"))
                     .setPositiveButton(MResource.getIdByName(vw.getContext(), "string", "alert_dialog_ok"), new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int whichButton) {
                                     deleteCellFormulsChange(sheetFormuls,rt,enDeleteInsertType.EN_SHIFTCELLSLEFT);
                                     sheetData.deleteRegion_deleteFromLeftToRightWithMerge(rt);
                                     mvm.setCellStringToEditBox();
                                     mvm.invalidate();
                                 }
                             })
                        .setNegativeButton(MResource.getIdByName(vw.getContext(), "string", "alert_dialog_cancel"), new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int whichButton) {

                             }
                         }).show();
                 // Leaves the case right after showing the dialog, so the direct delete below runs
                 // only when no merge was reported.
                 break;
                 
            }
            
            deleteCellFormulsChange(sheetFormuls,rt,type);
            sheetData.deleteRegion_deleteFromLeftToRightWithMerge(rt);
        }
        break;
        case EN_SHIFTCELLSUP:
        {
            // Shifting up works on rows, so merges are checked with unMergeCellRow. Both the data
            // sheet and the formula sheet are shifted, whether through the dialog or directly
            // below.
            if(sheetData.unMergeCellRow(rt, true))
            {
                new AlertDialog.Builder(vw.getContext())
                .setIcon(MResource.getIdByName(vw.getContext(), "drawable", "icon_dialog_question"))
                .setTitle(MResource.getIdByName(vw.getContext(), "string", "excel_unmerge"))
             .setPositiveButton(MResource.getIdByName(vw.getContext(), "string", "alert_dialog_ok"), new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int whichButton) {

                             deleteCellFormulsChange(sheetFormuls,rt,enDeleteInsertType.EN_SHIFTCELLSUP);
                             sheetData.deleteRegion_deleterowFromTopToBottomWithMerge(rt);
                             sheetFormuls.deleterowFromTopToBottom(rt);
                             mvm.setCellStringToEditBox();
                             mvm.invalidate();
                         }
                     })
                
                
                .setNegativeButton(MResource.getIdByName(vw.getContext(), "string", "alert_dialog_cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

             }
         }).show();
     break;
     
    }
            
            deleteCellFormulsChange(sheetFormuls,rt,type);
            sheetData.deleteRegion_deleterowFromTopToBottomWithMerge(rt);
            sheetFormuls.deleterowFromTopToBottom(rt);
        }
        break;
        case EN_ENTRIEROW:
        {
            // Heights, data and formula rows are each removed for the same inclusive span
            // rt.top..rt.bottom, which keeps the three stores aligned by row index.
            rows.deleteFromTo(rt.top, rt.bottom);
            sheetData.delete_deleteRowFromToWithMerge(rt.top, rt.bottom);
            sheetFormuls.deleteFromTo(rt.top, rt.bottom);
            mvm.setCellStringToEditBox();
        }
        break;
        case EN_ENTRIECOLUMN:
        {
            // Removes the width entries and the data for columns rt.left..rt.right.
            columns.deleteFromTo(rt.left, rt.right);
            sheetData.delete_deleteColumnFromToWithMerge(rt.left, rt.right);
            mvm.setCellStringToEditBox();
        }
        break;
        }
        
        vw.invalidateRegin();
        return true;
        
    }
    
    /**
     * Insertion counterpart of DeleteRaginCell with the same four cases and the same deferral to a
     * dialog when merges are reported. The range comes from getCellBeginIndex and getCellEndIndex,
     * which getChoseRegin puts in order.
     */
    public boolean insertRaginCell(sheetView vw,enDeleteInsertType type)
    {
        mvm = vw;
        ColumnWidthIndex     columns = vw.getSheetViewColumnVector();
        ColumnWidthIndex           rows = vw.getSheetViewRVector();
        final RowDataVector sheetData = vw.getSheetDataVector();
        final RowDataVector sheetFormuls = vw.getSheetFormulsVector();
        mouseImage mouse = vw.getmouseChooseInfo();
        
        final Rect rt = new Rect();
        getChoseRegin(mouse.getCellBeginIndex(),mouse.getCellEndIndex(),rt);
        
        if(type != enDeleteInsertType.EN_CANCEL && type != enDeleteInsertType.EN_SHIFTCELLSLEFT && type != enDeleteInsertType.EN_SHIFTCELLSUP)
            insertCellFormulsChange(sheetFormuls,rt,type);
        
        switch(type)
        {
        case EN_SHIFTCELLSLEFT:
        {
            // As in the delete path, a reported merge moves the formula update and the shift into
            // the dialog's OK callback, and the break below skips the direct insert.
            if(sheetData.unMergeCell(rt, true))
            {
                new AlertDialog.Builder(vw.getContext())
                .setIcon(MResource.getIdByName(vw.getContext(), "drawable", "icon_dialog_question"))
                .setTitle(MResource.getIdByName(vw.getContext(), "string", "excel_unmerge"))
             .setPositiveButton(MResource.getIdByName(vw.getContext(), "string", "alert_dialog_ok"), new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int whichButton) {

                             insertCellFormulsChange(sheetFormuls,rt,enDeleteInsertType.EN_SHIFTCELLSLEFT);
                             sheetData.insertRegion_insertFromLeftToRightWithMerge(rt);
                             mvm.invalidate();
                         }
                     })
                .setNegativeButton(MResource.getIdByName(vw.getContext(), "string", "alert_dialog_cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

             }
         }).show();
     break;
     
    }

            insertCellFormulsChange(sheetFormuls,rt,type);
            sheetData.insertRegion_insertFromLeftToRightWithMerge(rt);
        }
        break;
        case EN_SHIFTCELLSUP:
        {
            if(sheetData.unMergeCellRow(rt, true))
            {
                new AlertDialog.Builder(vw.getContext())
                .setIcon(MResource.getIdByName(vw.getContext(), "drawable", "icon_dialog_question"))
                .setTitle(MResource.getIdByName(vw.getContext(), "string", "excel_unmerge"))
             .setPositiveButton(MResource.getIdByName(vw.getContext(), "string", "alert_dialog_ok"), new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int whichButton) {
                             
                             insertCellFormulsChange(sheetFormuls,rt,enDeleteInsertType.EN_SHIFTCELLSUP);
                             sheetData.insertRegion_insertrowFromTopToBottom(rt);
                             sheetFormuls.insertrowFromTopToBottom(rt);
                             mvm.invalidate();
                         }
                     })
                .setNegativeButton(MResource.getIdByName(vw.getContext(), "string", "alert_dialog_cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

             }
         }).show();
     break;
     
    }
            
            insertCellFormulsChange(sheetFormuls,rt,type);
            sheetData.insertRegion_insertrowFromTopToBottom(rt);
            sheetFormuls.insertrowFromTopToBottom(rt);
        }
        break;
        case EN_ENTRIEROW:
        {
                // Inserts blank row heights, data rows and formula rows for rt.top..rt.bottom, so
                // the row stores stay aligned.
                rows.insertFromTo(rt.top, rt.bottom);
                sheetData.insert_insertFromToWithMerge(rt.top, rt.bottom);
                sheetFormuls.insertFromTo(rt.top, rt.bottom);
        }
        break;
        case EN_ENTRIECOLUMN:
        {
            columns.insertFromTo(rt.left, rt.right);
            sheetData.insert_insertColumnFromToWithMerge(rt.left, rt.right);
        }
        break;
        }
        
        vw.invalidateRegin();
        return true;
        
    }
    
    /**
     * Takes the chosen picture out of the view at once and keeps it in the mouse state. A later
     * paste in SHOW_CUTPICT mode puts that held object back.
     */
    public void Edit_cutPicture_function(sheetView vw)
    {
        mouseImage mouse = vw.getmouseChooseInfo();
        if(mouse.isChoosePicture()==true)
        {
            mouse.setCutPicture(vw.removePicture(mouse.getPictureIndex()));
            mouse.mAct = FunctionAct.SHOW_CUTPICT;
        }
    }
    
    /**
     * Only marks copy mode. The picture itself is duplicated at paste time, from whatever picture
     * index is chosen then.
     */
    public void Edit_copyPicture_function(sheetView vw)
    {
        mouseImage mouse = vw.getmouseChooseInfo();
        if(mouse.isChoosePicture()==true)
        {
            mouse.mAct = FunctionAct.SHOW_COPYPICT;
        }
    }
    
    /**
     * Removes the chosen picture and clears the picture selection, so later picture commands do
     * nothing until a picture is chosen again.
     */
    public void Edit_deletePicture_function(sheetView vw)
    {
        mouseImage mouse = vw.getmouseChooseInfo();
        if(mouse.isChoosePicture()==true)
        {
            vw.removePicture(mouse.getPictureIndex());
            mouse.setChoosePicture(false);
        }
    }
    
    /**
     * Nothing moves yet: this records the selection's corners as the paste source and copies the
     * active cell's rectangle into mCutrect. Setting the held picture to null makes sure a later
     * paste deals with cells, not a stale picture.
     */
    public boolean cutRaginCell(sheetView vw)
    {
        mouseImage mouse = vw.getmouseChooseInfo();
        mouse.setCutPicture(null);
        mouse.mCutBeginxy.x = mouse.getCellLeftTopIndex().x;
        mouse.mCutBeginxy.y = mouse.getCellLeftTopIndex().y;
        mouse.mCutEndxy.x   = mouse.getCellRightBottomIndex().x;
        mouse.mCutEndxy.y    = mouse.getCellRightBottomIndex().y;
        mouse.mCutrect.left = mouse.getActivityCellPos().left;
        mouse.mCutrect.right = mouse.getActivityCellPos().right;
        mouse.mCutrect.top = mouse.getActivityCellPos().top;
        mouse.mCutrect.bottom = mouse.getActivityCellPos().bottom;
        
        mouse.mAct=FunctionAct.SHOW_CUT;
        return true;
    }
    
    /**
     * Reuses cutRaginCell to record the source, then replaces its SHOW_CUT mode with SHOW_COPY, so
     * the two differ only in the mode left in mAct.
     */
    public boolean copyRaginCell(sheetView vw)
    {
        mouseImage mouse = vw.getmouseChooseInfo();
        mouse.setCutPicture(null);
        cutRaginCell(vw);
        mouse.mAct=FunctionAct.SHOW_COPY;
        return true;
    }
    
    /**
     * Dispatches on the mode set by the last cut or copy. Copy modes stay set, so the same source
     * can be pasted again. Cut modes return to SHOW_NO after one paste, and a later paste then
     * hits the default branch, which returns without redrawing.
     */
    public boolean pasteRaginCell(sheetView vw)
    {
        mouseImage mouse = vw.getmouseChooseInfo();
        switch(mouse.mAct)
        {
        case SHOW_COPY:
            CopyOrCutCell(vw,false);
            break;
        case SHOW_CUT:
            CopyOrCutCell(vw,true);
            mouse.mAct=FunctionAct.SHOW_NO;
            break;
        case SHOW_CUTPICT:
            CutPastePicture(vw);
            mouse.mAct=FunctionAct.SHOW_NO;
            break;
        case SHOW_COPYPICT:
            CopyPastePicture(vw);
            break;
        default:
            return true;
        }
        vw.invalidateRegin();
        return true;
    }
    
    /**
     * Pastes the recorded source block cell by cell through selectPastecellData with the caller's
     * which value. Unlike CopyOrCutCell, it records nothing for undo and does not spread a single
     * cell over a larger selection.
     */
    public void selectPasteRaginCell(sheetView vw,int which)
    {
        RowDataVector sheetData = vw.getSheetDataVector();
        mouseImage mouse = vw.getmouseChooseInfo();
        Rect srcrt = new Rect();
        getChoseRegin(mouse.mCutBeginxy,mouse.mCutEndxy,srcrt);
        
        Point dstBeginPoint = mouse.getCellLeftTopIndex();
        Point dstendPoint = mouse.getCellRightBottomIndex();
        Point dstPoint = new Point();
        
        int numx = 0;
        int numy = 0;
        
        // The anchor is the end point only when it lies at or above and at or left of the begin
        // point in both axes. For example, begin (4,6) and end (2,3) anchor at (2,3). Any mix of
        // directions anchors at the begin point.
        if((dstBeginPoint.y>=dstendPoint.y)&&(dstBeginPoint.x>= dstendPoint.x))
        {
            dstPoint.x = dstendPoint.x;
            dstPoint.y = dstendPoint.y;
            mouse.setCellBeginIndex(dstPoint);
        }
        else
        {
            dstPoint.x = dstBeginPoint.x;
            dstPoint.y = dstBeginPoint.y;
            mouse.setCellBeginIndex(dstPoint);
        }
        
        // Rows are walked from the source top and columns from the source left, with numx and numy
        // counting the offset from the anchor. numx restarts for each row.
        for(int i=srcrt.top;i<=srcrt.bottom;i++)
        {
            numx = 0;
            
            for(int j=srcrt.left;j<=srcrt.right;j++)
            {
                sheetData.selectPastecellData(j, i, dstPoint.x+numx, dstPoint.y+numy,which);
                numx++;
            }
            numy++;
        }
        // After the loop, numx and numy are the source's width and height. For example, a 3-column
        // by 2-row source anchored at (2,3) leaves the selection ending at (4,4).
        mouse.setCellRightBottomIndex(new Point(dstPoint.x+numx-1,dstPoint.y+numy-1));   
    }
    
    private void CopyPastePicture(sheetView vw)
    {
        mouseImage mouse = vw.getmouseChooseInfo();
        vw.copyPicture(mouse.getPictureIndex());
    }
    
    private void CutPastePicture(sheetView vw)
    {
        mouseImage mouse = vw.getmouseChooseInfo();
        // Puts the picture held since the cut back into the view and then drops the held
        // reference, so it cannot be pasted twice.
        vw.copyPicture(mouse.getCutPicutre());
        mouse.setCutPicture(null);
    }
    
    /**
     * isCut true moves the cells (cut), and false copies them.
     */
    private void CopyOrCutCell(sheetView vw,boolean isCut)
    {
        RowDataVector sheetData = vw.getSheetDataVector();
        mouseImage mouse = vw.getmouseChooseInfo();
        Rect srcrt = new Rect();
        getChoseRegin(mouse.mCutBeginxy,mouse.mCutEndxy,srcrt);
        
        Point dstBeginPoint = mouse.getCellLeftTopIndex();
        Point dstendPoint = mouse.getCellRightBottomIndex();
        Point dstPoint = new Point();
        
        int numx = 0;
        int numy = 0;
        
        // When the selection was dragged up-left in both axes, the two points' values are swapped,
        // so the loops below run from the lower to the higher index.
        if((dstBeginPoint.y>=dstendPoint.y)&&(dstBeginPoint.x>= dstendPoint.x))
        {
            dstPoint.x = dstendPoint.x;
            dstPoint.y = dstendPoint.y;
            dstendPoint.x = dstBeginPoint.x;
            dstendPoint.y = dstBeginPoint.y;
            dstBeginPoint.x = dstPoint.x;
            dstBeginPoint.y = dstPoint.y;
            mouse.setCellBeginIndex(dstPoint);
        }
        else
        {
            dstPoint.x = dstBeginPoint.x;
            dstPoint.y = dstBeginPoint.y;
            mouse.setCellBeginIndex(dstPoint);
        }
        
        // The destination that undo records is the whole selection when the source is a single
        // cell, and otherwise a block of the source's size at the anchor. For example, a source
        // spanning columns 5..6 and rows 2..4 pasted at (1,1) gives (1,1,2,3).
        Rect dstRect = new Rect();
        if((srcrt.left == srcrt.right)&&(srcrt.top == srcrt.bottom))
            dstRect.set(dstBeginPoint.x, dstBeginPoint.y, dstendPoint.x, dstendPoint.y);
        else
            dstRect.set(dstPoint.x,dstPoint.y,dstPoint.x+srcrt.right - srcrt.left,dstPoint.y+srcrt.bottom - srcrt.top);
        // Undo is recorded before any cell changes, so it captures the old contents. The
        // destination is recorded with false, and a cut also records its source with true, since
        // that content goes as well.
        vw.getUndoRecord().recordchangeinfo_contentchange(vw, dstRect, false);
        if(isCut==true)
            vw.getUndoRecord().recordchangeinfo_contentchange(vw, srcrt, true);
        
        // a single source cell is repeated over the whole destination selection
        if((srcrt.left == srcrt.right)&&(srcrt.top == srcrt.bottom))
        {
            // Here i walks columns (x) and j walks rows (y). The method returns without resizing
            // the selection, which keeps the destination range the user chose.
            for(int i=dstBeginPoint.x;i<=dstendPoint.x;i++)
            {
                for(int j=dstBeginPoint.y;j<=dstendPoint.y;j++)
                {
                    sheetData.moveOrCopyDataFromCellToCell(srcrt.left, srcrt.top, i, j,isCut);
                }
            }
            return;
        }
        
        // A multi-cell source is pasted once at the anchor, in the same row-then-column order as
        // selectPasteRaginCell.
        for(int i=srcrt.top;i<=srcrt.bottom;i++)
        {
            numx = 0;
            
            for(int j=srcrt.left;j<=srcrt.right;j++)
            {
                sheetData.moveOrCopyDataFromCellToCell(j, i, dstPoint.x+numx, dstPoint.y+numy,isCut);
                numx++;
            }
            numy++;
        }
        // Makes the selection cover exactly the pasted block, so it ends at the anchor plus the
        // source size minus one in each axis.
        mouse.setCellRightBottomIndex(new Point(dstPoint.x+numx-1,dstPoint.y+numy-1));
    }
    
    /**
     * Records the selected range for undo before clearing it, so the cleared contents can be
     * restored.
     */
    public void clearRaginCell(sheetView vm)
    {
        RowDataVector sheetData = vm.getSheetDataVector();
        mouseImage mouse = vm.getmouseChooseInfo();
        Rect rt = new Rect();
        getChoseRegin(mouse.getCellLeftTopIndex(), mouse.getCellRightBottomIndex(),rt);
        vm.getUndoRecord().recordchangeinfo_contentchange(vm, rt, false);
        sheetData.clearrowFromTopToBottom(rt);
    }
    
    /**
     * The formatting methods that follow all apply one attribute to the ordered selection by
     * passing it to a RowDataVector method.
     */
    public void Regincell_alignment(sheetView vw,short align)
    {
        RowDataVector sheetData = vw.getSheetDataVector();
        mouseImage mouse = vw.getmouseChooseInfo();
        Rect rt = new Rect();
        getChoseRegin(mouse.getCellLeftTopIndex(), mouse.getCellRightBottomIndex(),rt);
        sheetData.modifyReginCell(rt, align);
    }

    public void Regincell_BoldItalic(sheetView vw,int bolditalic)
    {
        RowDataVector sheetData = vw.getSheetDataVector();
        mouseImage mouse = vw.getmouseChooseInfo();
        Rect rt = new Rect();
        getChoseRegin(mouse.getCellLeftTopIndex(), mouse.getCellRightBottomIndex(),rt);
        sheetData.modifyReginCellBolditalic(rt, bolditalic);
    }
    
    /**
     * Picks the range to sum from the selection's top-left cell. When checkSumBeginYPos returns 0
     * or more, the range is the cells in the same column from that row down to the row just above.
     * For example, top-left (3,10) and posy 4 give left 3, right 3, top 4, bottom 9.
     */
    public void Regincell_Sum(sheetView vw)
    {
        RowDataVector sheetData = vw.getSheetDataVector();
        mouseImage mouse = vw.getmouseChooseInfo();
        Rect rt = new Rect();
        getChoseRegin(mouse.getCellLeftTopIndex(), mouse.getCellRightBottomIndex(),rt);
        
        // Kept before rt is rewritten, because the sum target passed to setSumFunction is the
        // original top-left cell.
        Point beginPos = new Point(rt.left,rt.top);
        int posy = sheetData.checkSumBeginYPos(rt.left, rt.top);
        int posx = sheetData.checkSumBeginXPos(rt.left, rt.top);
        if(posy>= 0)
        {
            rt.bottom = rt.top-1;
            rt.top = posy;
            rt.left = rt.left;
            rt.right = rt.left;
        }
        else
        {
            // Falls back to the same row, from column posx to the column just left. This needs a
            // strictly positive posx, while the column case accepts 0. If neither check succeeds,
            // rt becomes null and setSumFunction receives no range.
            if(posx>0)
            {
                rt.top = rt.top;
                rt.bottom = rt.top;
                rt.right = rt.left - 1;
                rt.left = posx;
            }
            else
                rt = null;
        }
        vw.setSumFunction(beginPos,rt);
    }
    
    public void Regincell_CurrencyThousand00(sheetView vw,byte type)
    {
        RowDataVector sheetData = vw.getSheetDataVector();
        mouseImage mouse = vw.getmouseChooseInfo();
        Rect rt = new Rect();
        getChoseRegin(mouse.getCellLeftTopIndex(), mouse.getCellRightBottomIndex(),rt);
        sheetData.modifyReginCellCurrencyThousand00(rt,type);
    }
    
    
    public void Regincell_TextColorSizeFill(sheetView vw,int parms,int type,float fontsize)
    {
        RowDataVector sheetData = vw.getSheetDataVector();
        mouseImage mouse = vw.getmouseChooseInfo();
        Rect rt = new Rect();
        getChoseRegin(mouse.getCellLeftTopIndex(), mouse.getCellRightBottomIndex(),rt);
        sheetData.modifyReginCellSizeColorFill(rt, parms,  type, fontsize);
    }
    
    public void GetoCell(sheetView vm,Point xy)
    {
        vm.jumpToCell(xy);
    }
    
    public void  GotoHomeOrEnd(sheetView vm,int flag)
    {
        vm.jumpToCellBeginOrEnd(flag);
    }
    
    /**
     * Joins the non-empty strings of the selection's cells, row by row and left to right, each
     * followed by a newline. Only cells whose mcol and mrow both equal 1 are taken. The corners
     * are used as returned, without getChoseRegin, and an empty string comes back when nothing
     * matches.
     */
    public String  GetActivityString(sheetView vm)
    {
        String str = new String();
        mouseImage mouse = vm.getmouseChooseInfo();
        Point begin = mouse.getCellLeftTopIndex();
        Point end = mouse.getCellRightBottomIndex();
        RowDataVector sheetdata = vm.getSheetDataVector();
        
            for(int i=begin.y;i<=end.y;i++)
            {
                for(int j=begin.x;j<=end.x;j++)
                {
                    cellData celldata = sheetdata.findValue(j, i);
                    if(celldata==null)
                        continue;
                    if((celldata.mcol==1)&&(celldata.mrow==1)&&(celldata.mcellString!=null)&&(celldata.mcellString.length()>0))
                    {
                        str += celldata.mcellString;
                        str += '\n';
                    }
                }
            }
        return str;
    }
    
    /**
     * Sorts the column at begin.x+pos over the selected rows. order 0 gives ascending order and any
     * other value descending.
     */
    public boolean  sortRegin(sheetView vm,int pos,int order)
    {
        // Works on one column within the selected rows. The first loop only reads and fills vdata,
        // so returning false there leaves the sheet unchanged.
        mouseImage mouse = vm.getmouseChooseInfo();
        Point begin = mouse.getCellLeftTopIndex();
        Point end = mouse.getCellRightBottomIndex();
        RowDataVector sheetdata = vm.getSheetDataVector();
        int i=0;
            Vector vdata = new Vector();
            for(i=begin.y;i<=end.y;i++)
            {
                cellData celldata = sheetdata.findValue(begin.x+pos, i);
                // Any cell in the column whose mrow or mcol is not 1 stops the sort.
                if((celldata!=null)&&((celldata.mrow!=1)||celldata.mcol!=1))
                    return false;
                // A missing cell still takes a slot as null, so vdata ends with exactly one entry
                // per selected row.
                insertSortCelldata(vdata,celldata,order);
            }
            
            // Writes the sorted entries back from the first selected row down. A null entry
            // removes that cell, so empty rows collect at the bottom.
            for(i=0;i<vdata.size();i++)
            {
                cellData celldata  = (cellData)vdata.elementAt(i);
                if(celldata!=null)
                {
                    sheetdata.insertOrModifyCellData(celldata, begin.x+pos, begin.y+i);
                }
                else
                {
                    sheetdata.removeCellData(begin.x+pos,begin.y+i);
                }
            }
            
            vm.invalidateRegin();
            return true;
    }
    
    /**
     * Insertion step of the sort. Null cells and cells with no or an empty string are appended in
     * arrival order, and other cells are placed before the first null or string-less slot. Ascending order puts
     * numbers (mtype 2, by mBValue) before text, and text is compared ignoring case. Descending
     * order puts text first and then numbers, both from high to low. The comparisons are strict,
     * so equal values keep their arrival order.
     */
    private void insertSortCelldata(Vector vdata,cellData data,int order)
    {
       if(data == null || data.mcellString == null || data.mcellString.length() == 0)
       {
           vdata.addElement(data);
           return;
        }
       
       // Walks the sorted list and inserts data at the first position where it belongs. For
       // example, ascending with [5, "b"] and incoming "A": 5 is a number and is passed over, then
       // "b" compared with "A" is greater, so the list becomes [5, "A", "b"].
       for(int i=0;i<vdata.size();i++)
       {
           cellData celldata  = (cellData)vdata.elementAt(i);
           if(celldata!=null && celldata.mcellString!=null)
           {
               // 0 is ascending, the sort dialog's first choice
               if(order==0)
               {
                   if(data.mtype==2)
                   {
                       // In ascending order, a number goes before the first text entry it meets,
                       // or before a larger number.
                       if(celldata.mtype!=2)
                       {
                           vdata.insertElementAt(data, i);
                           return;
                       }
                       else if(data.mBValue<celldata.mBValue)
                       {
                               vdata.insertElementAt(data, i);
                               return;
                       }
                   }
                   else
                   {
                    // Ascending text only ever goes before text, never before a number, which
                    // keeps all numbers ahead of all text.
                    if(celldata.mcellString.compareToIgnoreCase(data.mcellString)>0&&(celldata.mtype!=2))
                    {
                          vdata.insertElementAt(data, i);
                          return;
                    }
                   }
               }
               else
               {
                   // In descending order, text goes before any number and before smaller text,
                   // while a number goes only before a smaller number.
                   if(data.mtype!=2)
                   {
                       if(celldata.mtype==2)
                       {
                           vdata.insertElementAt(data, i);
                           return;
                       }
                       else if(celldata.mcellString.compareToIgnoreCase(data.mcellString)<0)
                       {
                           vdata.insertElementAt(data, i);
                           return;
                       }
                   }
                   else if(celldata.mtype==2&&data.mBValue>celldata.mBValue)
                   {
                          vdata.insertElementAt(data, i);
                          return;
                    }
               }
           }
          
           // No comparison is made against a null or string-less slot. Reaching one means
           // everything comparable has been passed, so data is placed in front of the unsorted
           // tail.
           if(celldata==null || celldata.mcellString==null)
           {
                vdata.insertElementAt(data, i);
                return;
           }
       }
       vdata.addElement(data);
    }
    /**
     * Sets each selected row that holds data to the tallest fit height of its text cells at their
     * current column widths. When growOnly is true, a row only grows. Rows with no data keep their
     * height.
     */
    public void FitRowHigh(sheetView vm,boolean growOnly)
    {
        Paint p = new Paint();
        mouseImage mouse = vm.getmouseChooseInfo();
        Point begin = mouse.getCellLeftTopIndex();
        Point end = mouse.getCellRightBottomIndex();
        RowDataVector sheetdata = vm.getSheetDataVector();
        ColumnWidthIndex vrowhighs = vm.getSheetViewRVector();
        ColumnWidthIndex vcolumnwidth = vm.getSheetViewColumnVector();
        for(int i=begin.y;i<=end.y;i++)
        {
        // high starts at 0 and grows with each cell's fit height. A cell with no string still
        // pulls it up to the row's current height.
        int high=0;
        int defhigh = vrowhighs.findValue(i);
        OneRowData rowdata = sheetdata.findValue(i);
        if(rowdata!=null)
        {
            ColumnDataVector row = rowdata.getColumnVector();
            
                for(int j=0;j<row.mvector.size();j++)
                {
                    cellData celldata = (cellData)row.mvector.elementAt(j);
                    if(celldata!=null&&celldata.mcellString!=null)
                    {
                        // Fit height depends on the cell's column width, found through the cell's
                        // mindex.
                        int w = vcolumnwidth.findValue(celldata.mindex);
                    int h = celldata.getCellFitHigh(p, w);
                    if(h>high)
                        high =h;
                    }
                    else
                    {
                        high = Math.max(high, defhigh);
                    }
                }
                // For example, with a current height of 30 and a best fit of 20, growOnly keeps
                // 30, while false shrinks the row to 20. A row whose stored data has no cells is
                // written with 0 when growOnly is false.
                if(!growOnly || defhigh <= high)
                    vrowhighs.insertOrModifyValue(i, high);
            }
        }
        vm.invalidateRegin();
    }
    
    /**
     * Sets every selected row to the same given height, whatever its contents.
     */
    public void FitRowHigh(sheetView vm,int high)
    {
        mouseImage mouse = vm.getmouseChooseInfo();
        Point begin = mouse.getCellLeftTopIndex();
        Point end = mouse.getCellRightBottomIndex();
        ColumnWidthIndex vrowhighs = vm.getSheetViewRVector();
        for(int i=begin.y;i<=end.y;i++)
        {
            vrowhighs.insertOrModifyValue(i, high);
        }
        vm.invalidateRegin();
    }
    
    public void FitColumnWidth(sheetView vm)
    {
        Paint p = new Paint();
        mouseImage mouse = vm.getmouseChooseInfo();
        Point begin = mouse.getCellLeftTopIndex();
        Point end = mouse.getCellRightBottomIndex();
        RowDataVector sheetdata = vm.getSheetDataVector();
        ColumnWidthIndex vrowhighs = vm.getSheetViewRVector();
        ColumnWidthIndex vcolumnwidth = vm.getSheetViewColumnVector();
        
        // For each selected column, scans every row from 0 to the last data row and not only the
        // selected rows, because the fit must suit the whole column.
        for(int ColumnNum=begin.x;ColumnNum<=end.x;ColumnNum++)
        {
            int width = 0;
            int RowNum=0;
            
            for(RowNum=0;RowNum<=sheetdata.LastRowIndex();RowNum++)
            {
                cellData celldata = sheetdata.findValue(ColumnNum, RowNum);
                if(celldata==null)
                    continue;
                
                // Fit width is measured at each row's own height.
                int h = vrowhighs.findValue(RowNum);
                int w = celldata.getCellFitWidth(p, h);
                // The 8 extra is added only when a cell beats the current width, and later cells
                // are compared against that padded value. For example, widths 50 then 55 give 58,
                // then 58 stays because 55 is not larger.
                if(w>width)
                    width= w+8;
                // The width is written only when a cell exists, so a column with no data keeps its
                // current width.
                vcolumnwidth.insertOrModifyValue(ColumnNum, width);
            }
        }
        vm.invalidateRegin();
    }
    
    /**
     * Sets every selected column to the same given width.
     */
    public void FitColumnWidth(sheetView vm,int width)
    {
        mouseImage mouse = vm.getmouseChooseInfo();
        Point begin = mouse.getCellLeftTopIndex();
        Point end = mouse.getCellRightBottomIndex();
        ColumnWidthIndex vcolumnwidth = vm.getSheetViewColumnVector();
        for(int i=begin.x;i<=end.x;i++)
        {
            vcolumnwidth.insertOrModifyValue(i, width);
        }
        vm.invalidateRegin();
    }
    
    /**
     * Passes flag to both header toggles. A null view is ignored.
     */
    public void setFullSreen(sheetView vm,boolean flag)
    {
        if(vm!=null)
        {
            vm.SetShowColumnHeader(flag);
            vm.SetShowRowHeader(flag);
        }
    }
    
    /**
     * Returns whatever the sheet data computes for the ordered selection, with no change to the
     * sheet.
     */
    public CalculateValue getCalculateValue(sheetView vw)
    {
        RowDataVector sheetData = vw.getSheetDataVector();
        mouseImage mouse = vw.getmouseChooseInfo();
        Rect rt = new Rect();
        getChoseRegin(mouse.getCellLeftTopIndex(), mouse.getCellRightBottomIndex(),rt);
        return sheetData.CalculateValue(rt);
        
    }
}
