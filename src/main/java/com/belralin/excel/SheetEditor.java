/*
 * Applies spreadsheet editing commands to the cell selection that a SheetView keeps in its
 * mouseImage: range formatting, copy, cut and paste of cells and pictures, insert and delete with
 * shifting, sorting one column, and fitting row heights and column widths. Most public methods
 * read the selection corners, put them in order with toRect, pass the rectangle to SheetModel and
 * then invalidate the view. Copy and cut take two steps: startCopy, startCut, prepareCutPicture
 * and markCopyPicture save the source and set mouseImage.function, and a later
 * executePendingAction pastes according to that mode. Insert and delete rewrite formula references
 * through FormulaAdjuster around the cell moves, and ask for confirmation in a dialog when
 * needsUnmergeUp or needsUnmergeLeft reports true.
 */
package com.belralin.excel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.belralin.docviewer.MResource;

import java.util.Vector;

public class SheetEditor {
	/**
	 * Set by applyDeleteEdit and applyInsertEdit, and the same object is passed to the dialog
	 * listeners; every other method uses its own sheetView parameter instead.
	 */
	SheetView sheetView =null;
	
	// orderdef 0 keeps the vector descending, any other value ascending; type 2 cells compare by mBValue
	private void insertSorted(Vector vector,cellData inputcell,int orderdef){
		// A null input, or one whose text is empty, goes straight to the end, so blanks gather
		// after the sorted values.
		if (inputcell==null||(inputcell!=null&&inputcell.mcellString.length()==0)){
			vector.addElement(inputcell);
			return;
		}
		int i;
		for(i=0;i<vector.size();i++){
			cellData cell=(cellData)vector.elementAt(i);
			if (cell!=null){
				// Descending: a text input goes in front of the first type 2 cell, or of the first
				// text that sorts lower, so text comes first, Z to A. A type 2 input skips text
				// and goes before the first type 2 cell with a smaller mBValue.
				if (orderdef==0){
					if (inputcell.mtype!=2){
						if (cell.mtype==2){
							vector.insertElementAt(inputcell, i);
							return;
						}
						// A negative result means the existing text sorts before the input, so in
						// descending order the input belongs in front of it.
						if (cell.mcellString.compareToIgnoreCase(inputcell.mcellString)<0){
							vector.insertElementAt(inputcell, i);
							return;
						}
					}else if (cell.mtype==2&&inputcell.mBValue>cell.mBValue){
						vector.insertElementAt(inputcell, i);
						return;
					}
				}else{
					// Ascending: type 2 values come first, smallest first, and text follows, A to
					// Z. For example, inserting "a" into [2, 5, "b"] skips 2 and 5 and lands
					// before "b", giving [2, 5, "a", "b"].
					if (inputcell.mtype==2){
						if (cell.mtype!=2){
							vector.insertElementAt(inputcell, i);
							return;
						}else if (inputcell.mBValue<cell.mBValue){
							vector.insertElementAt(inputcell, i);
							return;
						}
					}else{
						if (cell.mtype==2)
							continue;
						if (cell.mcellString.compareToIgnoreCase(inputcell.mcellString)>0){
							vector.insertElementAt(inputcell, i);
							return;
						}
					}
				}
			}
			
			// A null already in the vector marks the start of the blank tail, so a non-blank input
			// is placed before it.
			if (cell==null){
				vector.insertElementAt(inputcell, i);
				return;
			}
		}
		
		// No element sorted after the input, so it joins the end.
		vector.addElement(inputcell);
	}

	
	/**
	 * Visits every cell of every row in formulasModel and asks FormulaAdjuster how its formula
	 * changes when region is removed in the given direction. A null result leaves the cell alone,
	 * and the formula and the displayed text are each replaced only when the result supplies them.
	 */
	private void adjustFormulasForDelete(SheetModel formulasModel, Rect region, EditCommand direction) {
		// One adjuster, built over the same model, serves every cell of the pass.
		FormulaAdjuster adjuster = new FormulaAdjuster(formulasModel);


		for (int rowIndex = 0; rowIndex < formulasModel.mvector.size(); rowIndex++) {
			RowData rowData = (RowData)formulasModel.mvector.elementAt(rowIndex);
			ColumnDataVector columnVector = rowData.getColumns();


			for (int colIndex = 0; colIndex < columnVector.mvector.size(); colIndex++) {
				cellData cell = (cellData)columnVector.mvector.elementAt(colIndex);
				FormulaAdjustResult result = adjuster.adjustForDelete(cell.mFormulaString, region, direction);

				if (result != null) {
					if (result.formula != null) {
						cell.mFormulaString = result.formula;
					}
					if (result.text != null) {
						cell.mcellString = result.text;
					}
				}
			}
		}
	}
	
	/**
	 * Same walk as adjustFormulasForDelete, but the references are moved for cells inserted in
	 * region.
	 */
	private void adjustFormulasForInsert(SheetModel formulasModel, Rect region, EditCommand direction) {
		FormulaAdjuster adjuster = new FormulaAdjuster(formulasModel);


		for (int rowIndex = 0; rowIndex < formulasModel.mvector.size(); rowIndex++) {
			RowData rowData = (RowData)formulasModel.mvector.elementAt(rowIndex);
			ColumnDataVector columnVector = rowData.getColumns();


			for (int colIndex = 0; colIndex < columnVector.mvector.size(); colIndex++) {
				cellData cell = (cellData)columnVector.mvector.elementAt(colIndex);
				FormulaAdjustResult result = adjuster.adjustForInsert(cell.mFormulaString, region, direction);

				if (result != null) {
					if (result.formula != null) {
						cell.mFormulaString = result.formula;
					}
					if (result.text != null) {
						cell.mcellString = result.text;
					}
				}
			}
		}
	}
	
	/**
	 * Pastes the block saved by startCut or startCopy (hitPoint to lastPoint) at the current
	 * selection. nobacktyp is true for a cut and is passed on to each copyCell call.
	 */
	private void pasteCells(SheetView sheetView,boolean nobacktyp){

		SheetModel sheetModel = sheetView.getSheetDataVector();

		mouseImage mouseChooseInfo = sheetView.getmouseChooseInfo();
		Rect srcrect=new Rect();
		// The saved corners may be in any order; toRect sorts them into an inclusive cell range.
		toRect(mouseChooseInfo.hitPoint, mouseChooseInfo.lastPoint, srcrect);
		Point ptstart=mouseChooseInfo.getSelStart();

		Point ptend=mouseChooseInfo.getSelEnd();
		Point Nptstart=new Point();
		// The start is kept when it is above or left of the end. Otherwise the two are exchanged,
		// so start (4,6) and end (2,3) become start (2,3) and end (4,6).
		if (ptstart.y<ptend.y||ptstart.x<ptend.x){
			Nptstart.x=ptstart.x;
			Nptstart.y=ptstart.y;
			mouseChooseInfo.setSelStart(Nptstart);
		}else{
			Nptstart.x=ptend.x;
			Nptstart.y=ptend.y;
			ptend.x=ptstart.x;
			ptend.y=ptstart.y;
			ptstart.x=Nptstart.x;
			ptstart.y=Nptstart.y;
			mouseChooseInfo.setSelStart(Nptstart);
		}
		Rect targetRect=new Rect();
		// A multi-cell source gives a target the same size as the source, anchored at the new
		// start. For example, source columns 1 to 3 in row 2 pasted at (5,5) give a target from
		// (5,5) to (7,5). A single source cell targets the whole selection.
		if(srcrect.left!=srcrect.right||srcrect.top!=srcrect.bottom)
		{
			targetRect.set(Nptstart.x,Nptstart.y,Nptstart.x+srcrect.right-srcrect.left,Nptstart.y+srcrect.bottom-srcrect.top);			
		}
		else
			targetRect.set(ptstart.x,ptstart.y,ptend.x,ptend.y);


        // The target is recorded for undo before any cell is written, so the record holds the old
        // contents.
        sheetView.getUndoRecord().record(sheetView,targetRect,false);

        // A cut also records the source rectangle, with the flag true, because copyCell gets
        // nobacktyp as well.
        if(nobacktyp)
            sheetView.getUndoRecord().record(sheetView,srcrect,true);

		int rowOffset = 0;
		int colOffset = 0;
		if(!(srcrect.left==srcrect.right&&srcrect.top==srcrect.bottom))// source spans several cells: copy it block by block
		{
			for (int j = srcrect.top; j <= srcrect.bottom; j++) {
				colOffset =0;
				for (int i = srcrect.left; i <= srcrect.right; i++) {
					// Source cell (i,j) lands at the new start plus its offset within the block.
					sheetModel.copyCell(i,j, Nptstart.x+colOffset,Nptstart.y+rowOffset, nobacktyp);
					colOffset++;
				}
				rowOffset++;
			}
			// After the loops the offsets equal the block's width and height, so subtracting 1
			// gives its bottom-right cell. A 3x2 block pasted at (5,5) moves the selection end to
			// (7,6).
			Point _lastpt=new Point(Nptstart.x+colOffset-1,Nptstart.y+rowOffset-1);
			mouseChooseInfo.setSelEnd(_lastpt);

		}else
		{
			// single source cell: fill the whole selection with it
			for (int j = 0; j <= ptend.x-ptstart.x; j++) {
				// Here j steps over columns (x) and i over rows (y), and every selected cell gets
				// a copy of the source's top-left cell.
				for (int i = 0; i <= ptend.y-ptstart.y; i++) {
					sheetModel.copyCell(srcrect.left,srcrect.top, Nptstart.x+j,Nptstart.y+i, nobacktyp);
				}
			}
		}
	}

    /**
     * Runs for SHOW_COPYPICT: the copied picture is pasted at the current picture rectangle, and
     * the mode stays set.
     */
    private void applyPendingCut(SheetView sheetView)
    {
        mouseImage mouseChooseInfo = sheetView.getmouseChooseInfo();
        Rect srcrect=mouseChooseInfo.getPictureRect();
        sheetView.pasteCopiedPicture(srcrect);
    }
    /**
     * Pastes the picture taken by prepareCutPicture, then drops it so that mouseImage no longer
     * holds it.
     */
    private void cutPicture(SheetView sheetView)
    {
        mouseImage mouseChooseInfo = sheetView.getmouseChooseInfo();
        sheetView.pasteCutPicture(mouseChooseInfo.getCutPicture());
        mouseChooseInfo.setCutPicture((EPictures)null);
    }

    /**
     * Does nothing unless a picture is selected. Otherwise it takes the picture out of the sheet,
     * keeps it in mouseImage and sets the mode that makes executePendingAction paste it.
     */
    public void prepareCutPicture(SheetView sheetView)
    {
        mouseImage mouseChooseInfo = sheetView.getmouseChooseInfo();
        if (mouseChooseInfo.hasPicture())
        {
            mouseChooseInfo.setCutPicture(sheetView.takePicture(mouseChooseInfo.getPictureRect()));
            mouseChooseInfo.function=mouseImage.FunctionAct.SHOW_CUTPICT;
        }
    }
	
	/**
	 * Passes a byte-valued attribute to SheetModel for every cell in the ordered selection.
	 */
	public void setRangeByte(SheetView sheetView,byte _type)
	{
		SheetModel sheetModel = sheetView.getSheetDataVector();
		mouseImage mouseChooseInfo = sheetView.getmouseChooseInfo();
		Rect targetRect=new Rect();
		toRect(mouseChooseInfo.getSelStart(), mouseChooseInfo.getSelEnd(), targetRect);
		sheetModel.setRangeByte(targetRect,_type);
	}
	/**
	 * Pastes the saved block cell by cell through pasteCell, passing srcposdef unchanged. Unlike
	 * pasteCells, it records no undo, has no single-cell fill, and does not swap the selection
	 * points.
	 */
	public void  pasteRange(SheetView sheetView,int srcposdef)
	{
		SheetModel sheetModel = sheetView.getSheetDataVector();

		mouseImage mouseChooseInfo = sheetView.getmouseChooseInfo();

        Rect srcrect=new Rect();
        toRect(mouseChooseInfo.hitPoint, mouseChooseInfo.lastPoint, srcrect);

        Point ptstart=mouseChooseInfo.getSelStart();

        Point ptend=mouseChooseInfo.getSelEnd();
        Point Nptstart=new Point();
        // Picks the paste origin with the same test as pasteCells, but ptstart and ptend are left
        // as they are.
        if (ptstart.y<ptend.y||ptstart.x<ptend.x){
            Nptstart.x=ptstart.x;
            Nptstart.y=ptstart.y;
            mouseChooseInfo.setSelStart(Nptstart);
        }else{
            Nptstart.x=ptend.x;
            Nptstart.y=ptend.y;
            mouseChooseInfo.setSelStart(Nptstart);
        }

        int rowOffset = 0;
		int colOffset = 0;
		for (int j = srcrect.top; j <= srcrect.bottom; j++) {
			colOffset =0;
			for (int i = srcrect.left; i <= srcrect.right; i++) {
				sheetModel.pasteCell(i,j, Nptstart.x+colOffset,Nptstart.y+rowOffset, srcposdef);
				colOffset++;
			}
			rowOffset++;
		}
		// Stretches the selection over the pasted block, which is one cell less than the final
		// offsets in each direction.
		Point _lastpt=new Point(Nptstart.x+colOffset-1,Nptstart.y+rowOffset-1);
		mouseChooseInfo.setSelEnd(_lastpt);
	}
	/**
	 * Passes fracg, yusu and the float value to SheetModel for the ordered selection.
	 */
	public void setRangeFloat(SheetView sheetView,int fracg,int yusu,float _type)
	{
		SheetModel sheetModel = sheetView.getSheetDataVector();
		mouseImage mouseChooseInfo = sheetView.getmouseChooseInfo();
		Rect targetRect=new Rect();
		toRect(mouseChooseInfo.getSelStart(), mouseChooseInfo.getSelEnd(), targetRect);
		sheetModel.setRangeFloat(targetRect,fracg,yusu,_type);
	}

    /**
     * Moves the view's selection to the cell pt.
     */
    public void setSelectionPoint(SheetView sheetView,android.graphics.Point pt){
	sheetView.selectCell(pt);
    }
	/**
	 * Passes a short-valued attribute to SheetModel for the ordered selection.
	 */
	public void setRangeShort(SheetView sheetView,short _type)
	{
		SheetModel sheetModel = sheetView.getSheetDataVector();
		mouseImage mouseChooseInfo = sheetView.getmouseChooseInfo();
		Rect targetRect=new Rect();
		toRect(mouseChooseInfo.getSelStart(), mouseChooseInfo.getSelEnd(), targetRect);
		sheetModel.setRangeShort(targetRect,_type);
	}

	/**
	 * Sets each selected row to the height its tallest cell needs. With growonly, rows already
	 * taller than that are left alone.
	 */
	public void autoFitRowHeights(SheetView sheetView, boolean growonly) {

		Paint paint = new Paint();
		mouseImage mouseChooseInfo = sheetView.getmouseChooseInfo();
		Point ptstart = mouseChooseInfo.getSelStart();
		Point ptend = mouseChooseInfo.getSelEnd();

		SheetModel sheetModel = sheetView.getSheetDataVector();
		ColumnWidthIndex mRowHighIndex = sheetView.getSheetViewRVector();
		ColumnWidthIndex mColumnWidthdata = sheetView.getSheetViewColumnVector();

		for (int rowIdx = ptstart.y; rowIdx <= ptend.y; rowIdx++) {
			// The current height is read before any change; it is used both as the floor for empty
			// cells and in the growonly test.
			int curRowHigh = mRowHighIndex.findValue(rowIdx);
			RowData rowdata = sheetModel.getRow(rowIdx);
			// A row with no stored data is skipped and keeps its height.
			if (rowdata == null)
				continue;
			ColumnDataVector mColumeData = rowdata.getColumns();
			// For example, with a current height of 20, one empty cell and one cell needing 15,
			// the result is 20. With no empty cell the result is 15, which growonly would skip.
			int mncurRowHigh = 0;
			for (int i = 0; i < mColumeData.mvector.size(); i++) {
				cellData cell = (cellData) mColumeData.mvector.elementAt(i);
				// An empty cell raises the running value to at least the row's current height. A
				// larger fit height found earlier in the row is kept.
				if (cell==null||cell.mcellString==null) {
					mncurRowHigh = Math.max(mncurRowHigh, curRowHigh);
					continue;
				}
				// The fit height depends on the width of the cell's own column, looked up by the
				// cell's mindex.
				int cellRowHigh = cell.getCellFitHigh(paint, mColumnWidthdata.findValue(cell.mindex));
				if (cellRowHigh>mncurRowHigh){
					mncurRowHigh=cellRowHigh;
				}
			}

			// when only growing, rows that are already higher are left alone
			if (!growonly || curRowHigh <= mncurRowHigh)
				mRowHighIndex.insertOrModifyValue(rowIdx, mncurRowHigh);
		}

		// Redraws once, after all rows are done.
		sheetView.invalidateSheet();
	}

	/**
	 * Sorts two corner points into a rectangle with left <= right and top <= bottom. Callers read
	 * it as an inclusive range of cell indices, not pixels. For example, (4,1) and (2,3) give left
	 * 2, right 4, top 1, bottom 3. The result is always true.
	 */
	public boolean toRect(Point ptstart, Point ptend, Rect targetRect) {
		int x1 = ptstart.x;
		int y1 = ptstart.y;
		int x2 = ptend.x;
		int y2 = ptend.y;

		if (x1 > x2) {
			int swp = x2;
			x2 = x1;
			x1 = swp;
		}
		if (y1 > y2) {
			int swp = y2;
			y2 = y1;
			y1 = swp;
		}

		targetRect.left = x1;
		targetRect.right = x2;
		targetRect.bottom = y2;
		targetRect.top = y1;

		return true;
	}

	/**
	 * Sorts the cells of column ptstart.x+colshiftval over the selected rows, using ordertype as
	 * insertSorted's orderdef.
	 */
	public boolean shiftColumnCells(SheetView sheetView,int colshiftval,int ordertype) {
		mouseImage mouseChooseInfo = sheetView.getmouseChooseInfo();
		Point ptstart = mouseChooseInfo.getSelStart();
		Point ptend = mouseChooseInfo.getSelEnd();
		SheetModel sheetModel = sheetView.getSheetDataVector();
		cellData sourcecell=null;
		int i;
        Vector totcell=new Vector();
        // Gathers every row's cell, nulls included, so the vector ends up with one slot per
        // selected row.
        for (i=ptstart.y;i<=ptend.y;i++){
            sourcecell=sheetModel.getCell(ptstart.x+colshiftval, i);
            if (sourcecell!=null){
				// A cell whose mrow or mcol is not 1 makes the method return false before anything
				// in the sheet has changed.
				if (sourcecell.mrow==1&&sourcecell.mcol==1){
					insertSorted(totcell, sourcecell, ordertype);
					continue;
				}
				return false;
            }
            insertSorted(totcell, sourcecell, ordertype);
        }
		// Writes the sorted slots back from the top row down. A null slot removes the cell at that
		// row, so empty positions end up below the sorted values.
		for (i=0;i<totcell.size();i++){
			sourcecell=(cellData)totcell.elementAt(i);
			if (sourcecell!=null){
				sheetModel.setCell(sourcecell,ptstart.x+colshiftval,ptstart.y+i);
			}else{
				sheetModel.removeCell(ptstart.x+colshiftval,ptstart.y+i);
			}
		}
		sheetView.invalidateSheet();
		return true;
	}
	/**
	 * Deletes the ordered selection according to action. For whole rows or whole columns, the
	 * row-height or column-width index, the cells and the layout are changed together.
	 */
	public boolean applyDeleteEdit(SheetView sheetView,EditCommand action) {
		SheetModel sheetModel = null;
		ColumnWidthIndex mColumnWidthdata, mRowHighIndex;
		this.sheetView = sheetView;

		mColumnWidthdata = sheetView.getSheetViewColumnVector();
		mRowHighIndex = sheetView.getSheetViewRVector();
		sheetModel = sheetView.getSheetDataVector();
		final SheetModel formulasModel = sheetView.getSheetFormulsVector();

		mouseImage mouseChooseInfo = sheetView.getmouseChooseInfo();
		Point ptstart = mouseChooseInfo.getSelStart();
		Point ptend = mouseChooseInfo.getSelEnd();
		final Rect sourceRect = new Rect();
		toRect(ptstart, ptend, sourceRect);

		// For whole rows and whole columns the formulas are adjusted here, first. The shift cases
		// adjust inside their own branch, either at once or only when the dialog is confirmed.
		if (action != EditCommand.EN_CANCEL && action != EditCommand.EN_SHIFTCELLSUP && action != EditCommand.EN_SHIFTCELLSLEFT) {
			adjustFormulasForDelete(formulasModel, sourceRect, action);
		}

		switch (action) {
		case EN_SHIFTCELLSUP:
			// When merged areas would need undoing, the user is asked first. The delete then runs
			// in the dialog's OK listener, after the formula adjustment.
			boolean needupdatemerge=sheetModel.needsUnmergeUp(sourceRect,true);
			if (needupdatemerge){
				final DialogInterface.OnClickListener deleteUp = new DeleteCellsUpAction(this,sheetModel,sourceRect,formulasModel);
				// show() returns at once, so the rest of this method runs before the user answers.
				new AlertDialog.Builder(sheetView.getContext()).
				setIcon(MResource.getIdByName(sheetView.getContext(), "drawable", "icon_dialog_question"))
				.setTitle(MResource.getIdByName(sheetView.getContext(), "string", "excel_unmerge"))
				.setPositiveButton(MResource.getIdByName(sheetView.getContext(), "string", "alert_dialog_ok"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						adjustFormulasForDelete(formulasModel, sourceRect, EditCommand.EN_SHIFTCELLSUP);
						deleteUp.onClick(dialog, which);
					}
				})
				.setNegativeButton(MResource.getIdByName(sheetView.getContext(), "string", "alert_dialog_cancel"), new DeleteCellsUpCancel(this))
				.show();

			}else {
				adjustFormulasForDelete(formulasModel, sourceRect, action);
				sheetModel.deleteCellsUp(sourceRect);
				// The formula model is shifted up with the cells so formulas stay beside their
				// cells.
				formulasModel.deleteFormulasUp(sourceRect);
			}

			break;

		case EN_ENTRIECOLUMN:
			// Column widths for the deleted span are removed before the cells, then the layout is
			// rebuilt.
			mColumnWidthdata.deleteFromTo(sourceRect.left, sourceRect.right);
			sheetModel.deleteColumns(sourceRect.left, sourceRect.right);
			this.sheetView.resetLayout();
			break;
		case EN_ENTRIEROW:
			// Row heights, cell rows and formula rows are removed over the same inclusive span.
			mRowHighIndex.deleteFromTo(sourceRect.top, sourceRect.bottom);
			sheetModel.deleteRows(sourceRect.top, sourceRect.bottom);
			formulasModel.deleteFromTo(sourceRect.top, sourceRect.bottom);
			this.sheetView.resetLayout();
			break;
		case EN_SHIFTCELLSLEFT:
			boolean needupdatemerge2=sheetModel.needsUnmergeLeft(sourceRect,true);
			if (needupdatemerge2){
				final DialogInterface.OnClickListener deleteLeft = new DeleteCellsLeftAction(this,sheetModel,sourceRect);
				new AlertDialog.Builder(sheetView.getContext()).
						setIcon(MResource.getIdByName(sheetView.getContext(), "drawable", "icon_dialog_question_del"))
						.setTitle(MResource.getIdByName(sheetView.getContext(), "string", "excel_unmerge"))
						.setPositiveButton(MResource.getIdByName(sheetView.getContext(), "string", "alert_dialog_ok"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								adjustFormulasForDelete(formulasModel, sourceRect, EditCommand.EN_SHIFTCELLSLEFT);
								deleteLeft.onClick(dialog, which);
							}
						})
						.setNegativeButton(MResource.getIdByName(sheetView.getContext(), "string", "alert_dialog_cancel"), new DeleteCellsLeftCancel(this))
						.show();

			}else {
				adjustFormulasForDelete(formulasModel, sourceRect, action);
				sheetModel.deleteCellsLeft(sourceRect);
			}
			break;

		default:
			break;
		}
		
		// Runs even while a confirmation dialog is still open; in that case the sheet has not
		// changed yet.
		sheetView.invalidateSheet();
		
		return true;
	}
	
	/**
	 * Arms a picture paste when a picture is selected. executePendingAction then pastes it each
	 * time, because this mode is never reset there.
	 */
	public void markCopyPicture(SheetView sheetView)
	{
	    mouseImage mouseChooseInfo = sheetView.getmouseChooseInfo();
	    
	    if (mouseChooseInfo.hasPicture())
	    {
	        mouseChooseInfo.function= mouseImage.FunctionAct.SHOW_COPYPICT;
	    }
	
	}
	
	/**
	 * Passes an int-valued attribute to SheetModel for the ordered selection.
	 */
	public void setRangeInt(SheetView sheetView,int _type)
	{
		SheetModel sheetModel = sheetView.getSheetDataVector();
		mouseImage mouseChooseInfo = sheetView.getmouseChooseInfo();
		Rect targetRect=new Rect();
		toRect(mouseChooseInfo.getSelStart(), mouseChooseInfo.getSelEnd(), targetRect);
		sheetModel.setRangeInt(targetRect,_type);
		
	}
	

	
	/**
	 * A null view is ignored. The layout is updated before the redraw, and both get the same flag.
	 */
	public void refreshSheet(SheetView sheetView, boolean bInvalidate)
	{
		if (sheetView!=null)
		{
			sheetView.updateLayout(bInvalidate);
			sheetView.redraw(bInvalidate);
		}
	};
	
	
	/**
	 * Mirrors applyDeleteEdit, but the range comes from the mark points (getMarkStart and
	 * getMarkEnd), not from the selection.
	 */
	public boolean applyInsertEdit(SheetView sheetView, EditCommand action) {
		SheetModel sheetModel = null;
		ColumnWidthIndex mColumnWidthdata, mRowHighIndex;
		this.sheetView = sheetView;
		
		mColumnWidthdata = sheetView.getSheetViewColumnVector();
		mRowHighIndex = sheetView.getSheetViewRVector();
		sheetModel = sheetView.getSheetDataVector();
		final SheetModel formulasModel = sheetView.getSheetFormulsVector();

		mouseImage mouseChooseInfo = sheetView.getmouseChooseInfo();
		Point ptstart = mouseChooseInfo.getMarkStart();
		Point ptend = mouseChooseInfo.getMarkEnd();
		final Rect sourceRect = new Rect();
		toRect(ptstart, ptend, sourceRect);

		// Whole row and whole column inserts move references first. The shift cases adjust inside
		// their branch.
		if (action != EditCommand.EN_CANCEL && action != EditCommand.EN_SHIFTCELLSUP && action != EditCommand.EN_SHIFTCELLSLEFT) {
			adjustFormulasForInsert(formulasModel, sourceRect, action);
		}

		switch (action) {
		case EN_SHIFTCELLSUP:
			boolean needupdatemerge=sheetModel.needsUnmergeUp(sourceRect,true);
			if (needupdatemerge){
				final DialogInterface.OnClickListener insertUp = new InsertCellsUpAction(this,sheetModel,sourceRect,formulasModel);
				new AlertDialog.Builder(sheetView.getContext()).
				setIcon(MResource.getIdByName(sheetView.getContext(), "drawable", "icon_dialog_question"))
				.setTitle(MResource.getIdByName(sheetView.getContext(), "string", "excel_unmerge"))
				.setPositiveButton(MResource.getIdByName(sheetView.getContext(), "string", "alert_dialog_ok"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						adjustFormulasForInsert(formulasModel, sourceRect, EditCommand.EN_SHIFTCELLSUP);
						insertUp.onClick(dialog, which);
					}
				})
				.setNegativeButton(MResource.getIdByName(sheetView.getContext(), "string", "alert_dialog_cancel"), new InsertCellsUpCancel(this))
				.show();
			}else{
				adjustFormulasForInsert(formulasModel, sourceRect, action);
				sheetModel.insertCellsUp(sourceRect);
				formulasModel.insertFormulasUp(sourceRect);
			}
			break;

		case EN_ENTRIECOLUMN:
			// Column widths are shifted for the inserted span along with the cells.
			mColumnWidthdata.insertFromTo(sourceRect.left, sourceRect.right);
			sheetModel.insertColumns(sourceRect.left, sourceRect.right);
			break;

		case EN_ENTRIEROW:
			// Row heights, cell rows and formula rows are shifted over the same span.
			mRowHighIndex.insertFromTo(sourceRect.top, sourceRect.bottom);
			sheetModel.insertRows(sourceRect.top, sourceRect.bottom);
			formulasModel.insertFromTo(sourceRect.top, sourceRect.bottom);
			break;

		case EN_SHIFTCELLSLEFT:
			boolean needupdatemerge2=sheetModel.needsUnmergeLeft(sourceRect,true);
			if (needupdatemerge2){
				final DialogInterface.OnClickListener insertLeft = new InsertCellsLeftAction(this,sheetModel,sourceRect);
				new AlertDialog.Builder(sheetView.getContext()).
						setIcon(MResource.getIdByName(sheetView.getContext(), "drawable", "icon_dialog_question"))
						.setTitle(MResource.getIdByName(sheetView.getContext(), "string", "excel_unmerge"))
						.setPositiveButton(MResource.getIdByName(sheetView.getContext(), "string", "alert_dialog_ok"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								adjustFormulasForInsert(formulasModel, sourceRect, EditCommand.EN_SHIFTCELLSLEFT);
								insertLeft.onClick(dialog, which);
							}
						})
						.setNegativeButton(MResource.getIdByName(sheetView.getContext(), "string", "alert_dialog_cancel"), new InsertCellsLeftCancel(this))
						.show();
				
			}else {
				adjustFormulasForInsert(formulasModel, sourceRect, action);
				sheetModel.insertCellsLeft(sourceRect);
			}
			break;
		default:
			break;
		}

		// As with delete, a pending dialog means this redraw comes before the insert.
		sheetView.invalidateSheet();

		return true;
	}
	

	
	/**
	 * Takes the selected picture out of the sheet and turns the picture selection off. The value
	 * takePicture returns is not kept.
	 */
	public void completeCut(SheetView sheetView)
	{
	    mouseImage mouseChooseInfo = sheetView.getmouseChooseInfo();
	    if (mouseChooseInfo.hasPicture())
	    {
	        Rect srcrect=mouseChooseInfo.getPictureRect();
	        
	    	sheetView.takePicture(srcrect);
			
	        mouseChooseInfo.setPictureActive(false);
	    }
	}

	public void setSheetScale(SheetView sheetView,int _type)
	{
		sheetView.setScale(_type);
	
	}
	
	
	/**
	 * Gives every selected row, inclusive, the same height.
	 */
	public void setRowHeights(SheetView sheetView,int rheight)
	{
		mouseImage mouseChooseInfo = sheetView.getmouseChooseInfo();
		Point ptstart = mouseChooseInfo.getSelStart();
		Point ptend = mouseChooseInfo.getSelEnd();

		ColumnWidthIndex mRowHighndex = sheetView.getSheetViewRVector();
		for (int i = ptstart.y; i <= ptend.y; i++)
			mRowHighndex.insertOrModifyValue(i, rheight);

		sheetView.invalidateSheet();
	}
	/**
	 * Saves the selection as the paste source and sets cut mode. It also clears any picture held
	 * for a cut.
	 */
	public boolean startCut(SheetView sheetView)
	{
		mouseImage mouseChooseInfo = sheetView.getmouseChooseInfo();
		
		mouseChooseInfo.setCutPicture((EPictures)null);
        // The coordinates are copied field by field into hitPoint and lastPoint, so later changes
        // to the selection do not move the saved source.
        mouseChooseInfo.hitPoint.x=mouseChooseInfo.getSelStart().x;
        mouseChooseInfo.hitPoint.y=mouseChooseInfo.getSelStart().y;   
        mouseChooseInfo.lastPoint.x=mouseChooseInfo.getSelEnd().x;
        mouseChooseInfo.lastPoint.y=mouseChooseInfo.getSelEnd().y;

        // frame is given the selection's rectangle.
        mouseChooseInfo.frame.left=mouseChooseInfo.getSelRect().left;
		mouseChooseInfo.frame.right=mouseChooseInfo.getSelRect().right;
		mouseChooseInfo.frame.top=mouseChooseInfo.getSelRect().top;
		mouseChooseInfo.frame.bottom=mouseChooseInfo.getSelRect().bottom;

		mouseChooseInfo.function= mouseImage.FunctionAct.SHOW_CUT;
		return true;
	}

	/**
	 * Gives every selected column, inclusive, the same width. The local named mRowHighndex holds
	 * the column-width index here.
	 */
	public void setColumnWidths(SheetView sheetView,int cwidth)
	{
		mouseImage mouseChooseInfo = sheetView.getmouseChooseInfo();
		Point ptstart = mouseChooseInfo.getSelStart();
		Point ptend = mouseChooseInfo.getSelEnd();

		ColumnWidthIndex mRowHighndex = sheetView.getSheetViewColumnVector();
		for (int i = ptstart.x; i <= ptend.x; i++)
			mRowHighndex.insertOrModifyValue(i, cwidth);

		sheetView.invalidateSheet();
	}

	public boolean startCopy(SheetView sheetView)
	{
		mouseImage mouseChooseInfo = sheetView.getmouseChooseInfo();

		mouseChooseInfo.setCutPicture((EPictures)null);

		// startCut saves the source and sets SHOW_CUT, so the copy mode has to be set after it.
		startCut(sheetView);

        mouseChooseInfo.function= mouseImage.FunctionAct.SHOW_COPY;
		return true;
	}
	/**
	 * Copy mode stays set, so the same block can be pasted again and again. Cut and picture cut
	 * return to SHOW_NO after one paste. With no pending mode it returns without redrawing, and it
	 * always returns true.
	 */
	public boolean executePendingAction(SheetView sheetView)
	{
		mouseImage mouseChooseInfo = sheetView.getmouseChooseInfo();
		switch(mouseChooseInfo.function){
		case SHOW_COPY:
			pasteCells(sheetView,false);
			break;
		case SHOW_CUT:
			pasteCells(sheetView,true);
			mouseChooseInfo.function=mouseImage.FunctionAct.SHOW_NO;
			break;
		case SHOW_CUTPICT:
			cutPicture(sheetView);
			mouseChooseInfo.function=mouseImage.FunctionAct.SHOW_NO;
			break;
		case SHOW_COPYPICT:
			applyPendingCut(sheetView);
			break;
		default:
			return true;
		}
		sheetView.invalidateSheet();
		return true;
	}
	public void clearRange(SheetView sheetView)
	{
		SheetModel sheetModel = sheetView.getSheetDataVector();
		mouseImage mouseChooseInfo = sheetView.getmouseChooseInfo();
		Rect targetRect=new Rect();
		toRect(mouseChooseInfo.getSelStart(), mouseChooseInfo.getSelEnd(), targetRect);
            // Undo is recorded before the cells are cleared.
            sheetView.getUndoRecord().record(sheetView,targetRect,false);
		
		sheetModel.clearRange(targetRect);
		
	}
	
	/**
	 * Opens cell input at the selection's top-left cell. When findRunTop returns 0 or more, the
	 * edit range runs down the same column from that row to the row above. For example, a result
	 * of 2 at (4,6) gives columns 4 to 4 and rows 2 to 5. Otherwise a findRunLeft result above 0
	 * gives a range along the row, ending one column to the left. If neither holds, the range is
	 * null.
	 */
	public void selectInsertPosition(SheetView sheetView)
	{
		SheetModel sheetModel = sheetView.getSheetDataVector();
		mouseImage mouseChooseInfo = sheetView.getmouseChooseInfo();
		Rect targetRect=new Rect();
		toRect(mouseChooseInfo.getSelStart(), mouseChooseInfo.getSelEnd(), targetRect);
		
		Point pt=new Point(targetRect.left,targetRect.top);
		Rect editrect=null;
		int ret=sheetModel.findRunTop(targetRect.left, targetRect.top);
		int retLeft=sheetModel.findRunLeft(targetRect.left, targetRect.top);
		if (ret>=0){
			editrect=new Rect();
			editrect.bottom=targetRect.top-1;
			editrect.top=ret;
			editrect.left=targetRect.left;
			editrect.right=targetRect.left;
		}else if (retLeft>0){
			editrect=new Rect();
			editrect.top=targetRect.top;
			editrect.bottom=targetRect.top;
			editrect.right=targetRect.left-1;
			editrect.left=retLeft;
		}
		sheetView.startCellInput(pt, editrect);
		
	};
	
	
	/**
	 * Widens each selected column to fit its cells over rows 0 to LastRowIndex. A column with no
	 * cells keeps its width.
	 */
	public void autoFitColumnWidths(SheetView sheetView)
	{
		Paint paint = new Paint();
		mouseImage mouseChooseInfo = sheetView.getmouseChooseInfo();
		Point ptstart = mouseChooseInfo.getSelStart();
		Point ptend = mouseChooseInfo.getSelEnd();

		SheetModel sheetModel = sheetView.getSheetDataVector();
		ColumnWidthIndex mRowHighIndex = sheetView.getSheetViewRVector();
		ColumnWidthIndex mColumnWidthdata = sheetView.getSheetViewColumnVector();

		for (int columnIdx = ptstart.x; columnIdx <= ptend.x; columnIdx++) {
            int mncurRowHigh = 0;
            for (int j = 0; j <= sheetModel.LastRowIndex(); j++) {
            	cellData cell =sheetModel.getCell(columnIdx, j);
                if (cell == null) {
                	continue;
                }
                
                // The fit width is measured at the height of the cell's own row.
                int cellwidth = cell.getCellFitWidth(paint, mRowHighIndex.findValue(j));
                if (cellwidth>mncurRowHigh){
                    // Each new maximum is stored with 8 added, and later cells are compared
                    // against that padded value. For example, widths 40, 45 and 50 store 48, keep
                    // 48, then store 58.
                    mncurRowHigh=cellwidth+8;
                }
                mColumnWidthdata.insertOrModifyValue(columnIdx, mncurRowHigh);
            }
		}

		sheetView.invalidateSheet();
	}
	
	/**
	 * Returns what SheetModel reports for the ordered selection.
	 */
	public RangeData getRangeData(SheetView sheetView)
	{
		SheetModel sheetModel = sheetView.getSheetDataVector();
		mouseImage mouseChooseInfo = sheetView.getmouseChooseInfo();
		Rect targetRect=new Rect();
		toRect(mouseChooseInfo.getSelStart(), mouseChooseInfo.getSelEnd(), targetRect);
		return sheetModel.getRangeData(targetRect);
		
	};	
}
