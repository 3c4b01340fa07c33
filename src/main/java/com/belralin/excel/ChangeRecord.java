/*
 * Stores one undoable sheet edit and reverses it against a sheetView; the edit can be an image
 * added or removed, cells inserted or deleted, or cell contents changed. A record-method fills the
 * fields first: the change type, the affected area or picture index, and for some kinds a copy of
 * the cells before the edit. revertChange_undo reverses the edit and writes the opposite change
 * into a second record that is passed in. revertChange_forward reverses it without filling that
 * record and only marks it available. Record-methods set misAvaliable and both revert methods
 * clear it, so a record is reverted once until it is recorded again.
 */
package com.belralin.excel;

import android.graphics.Rect;
import android.widget.EditText;

import java.util.Vector;

public class ChangeRecord
{
	private boolean misAvaliable = false;
	/**
	 * Holds one of the CHANGE_TYPE_* codes; it is -1 until something is recorded, and both revert
	 * switches do nothing for -1.
	 */
	private int mChangeType = -1;
	static final int CHANGE_TYPE_IMAGE_DELETE = 0;
	static final int CHANGE_TYPE_IMAGE_ADD = 1;
	static final int CHANGE_TYPE_CELLS_DELETE = 2;
	static final int CHANGE_TYPE_CELLS_ADD = 3;
	static final int CHANGE_TYPE_WORKSHEET_ADD = 4;
	static final int CHANGE_TYPE_WORKSHEET_DELETE = 5;
	static final int CHANGE_TYPE_CELLS_CONTENTCHANGE = 6;
	
	private EPictures mRecordPic = null;
	private int mPicIndex = 0;
	
	/**
	 * Copies of cells taken before an edit, each with mcol and mrow set to its sheet position; the
	 * revert methods write them back at those positions.
	 */
	Vector<cellData> mChangeCellVector = null;
	private int mCellsChangeType = -1;
	/**
	 * The cell area of the last recorded change, with right and bottom used as inclusive column
	 * and row indices. Each record call allocates a new Rect and copies into it, so later changes
	 * to the caller's Rect do not reach the record.
	 */
	private Rect mChangeArea = null;
	/**
	 * Used only for content changes; it holds one or two areas so that a revert can clear each of
	 * them before writing cells back.
	 */
	private Vector<Rect> mChangeAreaVec = null;
	
	/**
	 * Delete codes 4 to 7 and add codes 0 to 3 share mCellsChangeType.
	 */
	static final int DELETE_CELLS_TYPE_SHIFTCELLSLEFT = 4;
	static final int DELETE_CELLS_TYPE_SHIFTCELLSUP = 5;
	static final int DELETE_CELLS_TYPE_ROW = 6;
	static final int DELETE_CELLS_TYPE_COLUMN = 7;
	
	static final int ADD_CELLS_TYPE_SHIFTCELLSDOWN = 1;
	static final int ADD_CELLS_TYPE_SHIFTCELLSRIGHT = 0;
	static final int ADD_CELLS_TYPE_ROW = 2;
	static final int ADD_CELLS_TYPE_COLUMN = 3;
	
	
	
	/**
	 * Reads the picture currently chosen in the view. If none is chosen, the record is still made
	 * available but mRecordPic keeps its earlier value, and undo skips the re-add when that value
	 * is null.
	 */
	public void recordchangeinfo_imagedelete(sheetView msheetview)
	{
		misAvaliable = true;
		mChangeType = CHANGE_TYPE_IMAGE_DELETE;
		
		mouseImage tempmouseImageInfo = msheetview.getmouseChooseInfo();
		if(tempmouseImageInfo.isChoosePicture() == true)
		{
			mPicIndex = tempmouseImageInfo.getPictureIndex();
			mRecordPic = msheetview.getPicutures().elementAt(mPicIndex);
		}
	}
	

	/**
	 * Used when the removed picture and its former position are already known, as
	 * revertChange_undo does when it reverses an image-add record.
	 */
	public void recordchangeinfo_imagedelete(EPictures RecordPic,int deletepicindex)
	{
		misAvaliable = true;
		mChangeType = CHANGE_TYPE_IMAGE_DELETE;
		mPicIndex = deletepicindex;
		mRecordPic = RecordPic;
	}
	
	public void recordchangeinfo_imageadd(int addindex)
	{
		misAvaliable = true;
		mChangeType = CHANGE_TYPE_IMAGE_ADD;
		mPicIndex = addindex;
	}
	
	/**
	 * With isCanUnDo false the type and index are set but availability is left as it was; a null
	 * isCanUnDo throws when it is unboxed.
	 */
	public void recordchangeinfo_imageadd(int addindex,Boolean isCanUnDo)
	{
		if(isCanUnDo)
		{
			misAvaliable = true;
		}
		
		mChangeType = CHANGE_TYPE_IMAGE_ADD;
		mPicIndex = addindex;
	}
	
	
	/**
	 * Only the area is kept, because reversing an insert just deletes that region again.
	 */
	public void recordchangeinfo_cellsadd(int CellsChangeType,Rect changeArea)
	{
		misAvaliable = true;
		mChangeType = CHANGE_TYPE_CELLS_ADD;
		mCellsChangeType = CellsChangeType;
		
		mChangeArea = new Rect();
		mChangeArea.set(changeArea);
	}
	
	public void recordchangeinfo_cellsdelete(int CellsChangeType,Rect changeArea)
	{
		misAvaliable = true;
		mChangeType = CHANGE_TYPE_CELLS_DELETE;
		mCellsChangeType = CellsChangeType;
		
		mChangeArea = new Rect();
		mChangeArea.set(changeArea);
	}
	
	/**
	 * Unlike the two-argument form, this also copies the cells about to be deleted so undo can
	 * write them back. Only the shift-left and shift-up cases copy cells; for whole rows or
	 * columns the vector stays empty.
	 */
	public void recordchangeinfo_cellsdelete(int CellsChangeType,Rect changeArea,sheetView msheetview)
	{
		misAvaliable = true;
		mChangeType = CHANGE_TYPE_CELLS_DELETE;
		mCellsChangeType = CellsChangeType;
		
		mChangeArea = new Rect();
		mChangeArea.set(changeArea);
		
		RowDataVector mSheetData = msheetview.getSheetDataVector();
		mChangeCellVector = new Vector<cellData>();
		
		switch(CellsChangeType)
		{
		case DELETE_CELLS_TYPE_SHIFTCELLSLEFT:
		case DELETE_CELLS_TYPE_SHIFTCELLSUP:
			// Both bounds are inclusive: an area with left 2, right 3, top 1 and bottom 1 visits
			// column 2 row 1 and column 3 row 1. Empty positions, where findValue returns null,
			// are skipped.
			for(int i = changeArea.top; i <=changeArea.bottom; i++)
			{
				for(int j = changeArea.left; j <=changeArea.right; j++)
				{
					cellData tempData = mSheetData.findValue(j, i);
					if(tempData != null)
					{
						// The copy carries its own column and row because undo writes values back
						// by position after the region is re-opened.
						cellData deletecellData = new cellData();
						deletecellData.setValue(tempData);
						deletecellData.mcol = (short)j;
						deletecellData.mrow = (short)i;
						mChangeCellVector.add(deletecellData);
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Copies the cells of changeArea before a content edit. With isSecondArea false a new copy
	 * is started. With isSecondArea true a second area is appended to the existing vectors, so
	 * that call must follow one with false on this same record. The first change after a new
	 * sheet is inserted is recorded but left unavailable, and the flag is cleared.
	 */
	public void recordchangeinfo_contentchange(sheetView msheetview,Rect changeArea,boolean isSecondArea)
	{
		//插入新工作表之后的第一次更改不加入撤销链表
		if(msheetview.msheets.getIsInsertNewSheet() == false)
		{
			misAvaliable = true;
		}
		else
		{
			msheetview.msheets.setIsInsertNewSheet(false);
		}
		mChangeType = CHANGE_TYPE_CELLS_CONTENTCHANGE ;
		// A new Rect per call keeps the first area intact when a second call appends another area
		// to mChangeAreaVec.
		mChangeArea = new Rect();
		mChangeArea.set(changeArea);
		if(isSecondArea == false)
		{
			mChangeCellVector = new Vector<cellData>();
			mChangeAreaVec = new Vector<Rect>();
		}
		
		
		mChangeAreaVec.add(mChangeArea);
		
		RowDataVector mSheetData = msheetview.getSheetDataVector();
		
		for(int i = changeArea.top;	i<=changeArea.bottom; i ++)
		{
			for(int j = changeArea.left; j<=changeArea.right; j++)
			{
				cellData tempData = mSheetData.findValue(j, i);
				if(tempData != null)
				{
					cellData changecellData = new cellData();
					changecellData.setValue(tempData);
					changecellData.mcol = (short)j;
					changecellData.mrow = (short)i;
					mChangeCellVector.add(changecellData);
				}
				
			}
		}
	}
	
	
	
	/**
	 * Reverses the recorded change on msheetview and fills changerecord with the opposite change,
	 * so that changerecord can reverse this undo in turn.
	 */
	public void revertChange_undo(sheetView msheetview, ChangeRecord changerecord)
	{
		switch(mChangeType)
		{
		case CHANGE_TYPE_CELLS_ADD:
			{
				RowDataVector SheetData = msheetview.getSheetDataVector();
				RowDataVector mSheetFormulVector = msheetview.getSheetFormulsVector();
				ColumnWidthIndex mColumnWidth = msheetview.getSheetViewColumnVector();
				ColumnWidthIndex mRowHeight = msheetview.getSheetViewRVector();
				switch(mCellsChangeType)
				{
				// An insert that shifted cells right is undone by deleting the same area from both
				// the values and the formulas, which shifts the rest back left.
				case ADD_CELLS_TYPE_SHIFTCELLSRIGHT:
					{
						SheetData.deleteRegion_deleteFromLeftToRightWithMerge(mChangeArea);
						mSheetFormulVector.deleteRegion_deleteFromLeftToRightWithMerge(mChangeArea);
						
						//删除一系列数据
						changerecord.recordchangeinfo_cellsdelete(DELETE_CELLS_TYPE_SHIFTCELLSLEFT, mChangeArea);
					}
					break;
				case ADD_CELLS_TYPE_SHIFTCELLSDOWN:
					{
						SheetData.deleteRegion_deleterowFromTopToBottomWithMerge(mChangeArea);
						mSheetFormulVector.deleteRegion_deleterowFromTopToBottomWithMerge(mChangeArea);
						
						changerecord.recordchangeinfo_cellsdelete(DELETE_CELLS_TYPE_SHIFTCELLSUP, mChangeArea);
					}
					
					break;
				case ADD_CELLS_TYPE_ROW:
					{
						// Row heights are removed along with the rows so that later rows keep
						// their own heights.
						mRowHeight.deleteFromTo(mChangeArea.top, mChangeArea.bottom);
						SheetData.delete_deleteRowFromToWithMerge(mChangeArea.top, mChangeArea.bottom);
						mSheetFormulVector.deleteFromTo(mChangeArea.top, mChangeArea.bottom);
						
						//删除了行
						changerecord.recordchangeinfo_cellsdelete(DELETE_CELLS_TYPE_ROW, mChangeArea);
					}
					break;
				case ADD_CELLS_TYPE_COLUMN:
					{
						// Column widths are removed along with the columns so the widths stay
						// aligned with the shifted columns.
						mColumnWidth.deleteFromTo(mChangeArea.left, mChangeArea.right);
						SheetData.delete_deleteColumnFromToWithMerge(mChangeArea.left, mChangeArea.right);
						
						changerecord.recordchangeinfo_cellsdelete(DELETE_CELLS_TYPE_COLUMN, mChangeArea);
					}
					break;
				}
			}
			break;
		case CHANGE_TYPE_CELLS_DELETE:
			{
				RowDataVector SheetData = msheetview.getSheetDataVector();
				RowDataVector mSheetFormulVector = msheetview.getSheetFormulsVector();
				ColumnWidthIndex mColumnWidth = msheetview.getSheetViewColumnVector();
				ColumnWidthIndex mRowHeight = msheetview.getSheetViewRVector();
				
				switch(mCellsChangeType)
				{
				case DELETE_CELLS_TYPE_SHIFTCELLSLEFT:
					{
						// The region is re-opened first and the saved cells are written
						// afterwards; writing them before the insert would let the shift move them
						// away from their positions.
						SheetData.insertRegion_insertFromLeftToRightWithMerge(mChangeArea);
						mSheetFormulVector.insertRegion_insertFromLeftToRightWithMerge(mChangeArea);
					
						for(int i = 0; i <mChangeCellVector.size(); i++)
						{
							cellData changedata = new cellData();
							changedata.setValue(mChangeCellVector.elementAt(i));
							int y = changedata.mrow;
							int x = changedata.mcol;
							changedata.mcol = 1;
							changedata.mrow = 1;
							SheetData.insertOrAddCellStringData(changedata, x, y);
						}
						
						changerecord.recordchangeinfo_cellsadd(ADD_CELLS_TYPE_SHIFTCELLSRIGHT, mChangeArea);
					}
					break;
				case DELETE_CELLS_TYPE_SHIFTCELLSUP:
					{
						SheetData.insertRegion_insertrowFromTopToBottom(mChangeArea);
						mSheetFormulVector.insertRegion_insertrowFromTopToBottom(mChangeArea);
						
						for(int i = 0; i <mChangeCellVector.size(); i++)
						{
							cellData changedata = new cellData();
							changedata.setValue(mChangeCellVector.elementAt(i));
							int y = changedata.mrow;
							int x = changedata.mcol;
							changedata.mcol = 1;
							changedata.mrow = 1;
							SheetData.insertOrAddCellStringData(changedata, x, y);
						}
						changerecord.recordchangeinfo_cellsadd(ADD_CELLS_TYPE_SHIFTCELLSDOWN, mChangeArea);
					}
					break;
				case DELETE_CELLS_TYPE_ROW:
					{
						// Row and column deletes saved no cell values, so only the rows or columns
						// themselves come back, without their former contents.
						mRowHeight.insertFromTo(mChangeArea.top, mChangeArea.bottom);
						SheetData.insert_insertFromToWithMerge(mChangeArea.top, mChangeArea.bottom);
						mSheetFormulVector.insertFromTo(mChangeArea.top, mChangeArea.bottom);
						
						changerecord.recordchangeinfo_cellsadd(ADD_CELLS_TYPE_ROW, mChangeArea);
					}
					break;
				case DELETE_CELLS_TYPE_COLUMN:
					{
						mColumnWidth.insertFromTo(mChangeArea.left, mChangeArea.right);
						SheetData.insert_insertColumnFromToWithMerge(mChangeArea.left, mChangeArea.right);
						
						changerecord.recordchangeinfo_cellsadd(ADD_CELLS_TYPE_COLUMN, mChangeArea);
					}
					break;
				
				}
			}
			break;
		case CHANGE_TYPE_CELLS_CONTENTCHANGE:
			{
				// The opposite record must copy the current contents before they are overwritten
				// below, so these calls come first. A second area, if present, is appended with
				// isSecondArea true.
				changerecord.recordchangeinfo_contentchange(msheetview,mChangeAreaVec.elementAt(0),false);
				if(mChangeAreaVec.size() >=2)
				{
					changerecord.recordchangeinfo_contentchange(msheetview,mChangeAreaVec.elementAt(1),true);
				}
				
				int i = 0;
				//先清空记录的区域，再写回记录的单元格
				RowDataVector mSheetData = msheetview.getSheetDataVector();
				// Clearing first removes cells the edit created where the area was empty before;
				// writing the saved copies then restores every cell that existed.
				for(i = 0; i <mChangeAreaVec.size(); i++)
				{
					Rect changeArea = mChangeAreaVec.elementAt(i);
					mSheetData.clearrowFromTopToBottom(changeArea,msheetview);
				}
				
				for(i = 0; i <mChangeCellVector.size(); i++)
				{
					cellData changedata = new cellData();
					changedata.setValue(mChangeCellVector.elementAt(i));
					int y = changedata.mrow;
					int x = changedata.mcol;
					changedata.mcol = 1;
					changedata.mrow = 1;
					mSheetData.insertStringData(changedata, x, y);
				}
			}
			break;
		case CHANGE_TYPE_IMAGE_DELETE:// 添加图片
			// The picture goes back at its old index so the other pictures keep their order;
			// nothing happens when no picture was saved.
			if(mRecordPic != null && msheetview.getPicutures() != null)
			{
				msheetview.getPicutures().add(mPicIndex,mRecordPic);
				changerecord.recordchangeinfo_imageadd(mPicIndex);
			}
			break;
		case CHANGE_TYPE_IMAGE_ADD:
			// The size check skips the removal when the index no longer exists in the list.
			if(msheetview.getPicutures() != null && msheetview.getPicutures().size() > mPicIndex)
			{
				// The picture is recorded before it is removed, because afterwards
				// elementAt(mPicIndex) would return a different picture or fail.
				changerecord.recordchangeinfo_imagedelete( msheetview.getPicutures().elementAt(mPicIndex), mPicIndex);
				msheetview.getPicutures().remove(mPicIndex);
			}
			break;
		}
		
		// Cleared in every case, including an unknown type, so this record is not reverted again
		// until it is marked available.
		misAvaliable = false;
	}
	
	
	/**
	 * Reverses the recorded change the same way revertChange_undo does but writes nothing into
	 * changerecord; it only marks changerecord available, so whatever changerecord already holds
	 * becomes usable again.
	 */
	public void revertChange_forward(sheetView msheetview, ChangeRecord changerecord)
	{
		switch(mChangeType)
		{
		case CHANGE_TYPE_CELLS_DELETE:
			{
				RowDataVector SheetData = msheetview.getSheetDataVector();
				RowDataVector mSheetFormulVector = msheetview.getSheetFormulsVector();
				ColumnWidthIndex mColumnWidth = msheetview.getSheetViewColumnVector();
				ColumnWidthIndex mRowHeight = msheetview.getSheetViewRVector();
				
				switch(mCellsChangeType)
				{
				case DELETE_CELLS_TYPE_SHIFTCELLSLEFT:
					{
						SheetData.insertRegion_insertFromLeftToRightWithMerge(mChangeArea);
						mSheetFormulVector.insertRegion_insertFromLeftToRightWithMerge(mChangeArea);
					}
					break;
				case DELETE_CELLS_TYPE_SHIFTCELLSUP:
					{
						SheetData.insertRegion_insertrowFromTopToBottom(mChangeArea);
						mSheetFormulVector.insertRegion_insertrowFromTopToBottom(mChangeArea);
					}
					
					break;
				case DELETE_CELLS_TYPE_ROW:
					{
						mRowHeight.insertFromTo(mChangeArea.top, mChangeArea.bottom);
						SheetData.insert_insertFromToWithMerge(mChangeArea.top, mChangeArea.bottom);
						mSheetFormulVector.insertFromTo(mChangeArea.top, mChangeArea.bottom);
					}
					break;
				case DELETE_CELLS_TYPE_COLUMN:
					{
						mColumnWidth.insertFromTo(mChangeArea.left, mChangeArea.right);
						SheetData.insert_insertColumnFromToWithMerge(mChangeArea.left, mChangeArea.right);
					}
					break;
				}
			
			
			}
			break;
		case CHANGE_TYPE_CELLS_ADD:
			{
				RowDataVector SheetData = msheetview.getSheetDataVector();
				RowDataVector mSheetFormulVector = msheetview.getSheetFormulsVector();
				ColumnWidthIndex mColumnWidth = msheetview.getSheetViewColumnVector();
				ColumnWidthIndex mRowHeight = msheetview.getSheetViewRVector();
				
				switch(mCellsChangeType)
				{
				case ADD_CELLS_TYPE_SHIFTCELLSRIGHT:
					{
						SheetData.deleteRegion_deleteFromLeftToRightWithMerge(mChangeArea);
						mSheetFormulVector.deleteRegion_deleteFromLeftToRightWithMerge(mChangeArea);
					}
					break;
				case ADD_CELLS_TYPE_SHIFTCELLSDOWN:
					{
						SheetData.deleteRegion_deleterowFromTopToBottomWithMerge(mChangeArea);
						mSheetFormulVector.deleteRegion_deleterowFromTopToBottomWithMerge(mChangeArea);
					}
					break;
				case ADD_CELLS_TYPE_ROW:
					{
						mRowHeight.deleteFromTo(mChangeArea.top, mChangeArea.bottom);
						SheetData.delete_deleteRowFromToWithMerge(mChangeArea.top, mChangeArea.bottom);
						mSheetFormulVector.deleteFromTo(mChangeArea.top, mChangeArea.bottom);
					}
					break;
				case ADD_CELLS_TYPE_COLUMN:
					{
						mColumnWidth.deleteFromTo(mChangeArea.left, mChangeArea.right);
						SheetData.delete_deleteColumnFromToWithMerge(mChangeArea.left, mChangeArea.right);
					}
					break;
				}
			}
			break;
		case CHANGE_TYPE_CELLS_CONTENTCHANGE:
			{
				RowDataVector mSheetData = msheetview.getSheetDataVector();
				for(int i = 0; i <mChangeAreaVec.size(); i++)
				{
					Rect changeArea  = mChangeAreaVec.elementAt(i);
					// This clearrowFromTopToBottom takes only the area, without the view that the
					// undo path passes.
					mSheetData.clearrowFromTopToBottom(changeArea);
				}
				
				for(int i = 0; i <mChangeCellVector.size(); i++)
				{
					cellData changedata = new cellData();
					changedata.setValue(mChangeCellVector.elementAt(i));
					int y = changedata.mrow;
					int x = changedata.mcol;
					changedata.mcol = 1;
					changedata.mrow = 1;
					mSheetData.insertStringData(changedata, x, y);
					
					// The edit box is set to each written cell's text in turn, so after the loop
					// it shows the last saved cell's text; with no saved cells it is left
					// unchanged.
					EditText tempEditText = msheetview.getmCellEditText();
					tempEditText.setText(changedata.mcellString);
				}
				
			}
			break;
		case CHANGE_TYPE_IMAGE_DELETE:// 添加图片
			if(mRecordPic != null && msheetview.getPicutures() != null)
			{
				msheetview.getPicutures().add(mPicIndex,mRecordPic);
			}
			break;
		case CHANGE_TYPE_IMAGE_ADD:
			if(msheetview.getPicutures() != null && msheetview.getPicutures().size() > mPicIndex)
			{
				msheetview.getPicutures().remove(mPicIndex);
			}
			break;
		}
		
		// If changerecord is this same object, the next line sets the flag back to false.
		changerecord.setMisAvaliable(true);
		
		misAvaliable = false;
	}
	
	
	
	public void setMRecordPic(EPictures mRecordPic) {
		this.mRecordPic = mRecordPic;
	}


	public void setMPicIndex(int mPicIndex) {
		this.mPicIndex = mPicIndex;
	}




	//getter setter
	public boolean isMisAvaliable() {
		return misAvaliable;
	}


	public void setMisAvaliable(boolean misAvaliable) {
		this.misAvaliable = misAvaliable;
	}


	public void setMChangeType(int mChangeType) {
		this.mChangeType = mChangeType;
	}
}
