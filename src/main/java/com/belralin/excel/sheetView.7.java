package com.belralin.excel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;

import com.belralin.ToastUtils;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class sheetView extends View {

	private Point offxy;
	private short mColoumTileWidth;
	private short mrowTileHight;
	private Context mContext;

	Paint paint;
	private ColumnWidthIndex mColumnsWidth;
	private ColumnWidthIndex mRowsHight;

	private int whichButtonpaste;

	private isChangInfo mchangInfo;
	public ChangeRecord undoRecord;
	private ChangeRecord forwardRecord;
	private mouseImage mmouseImage;

	public workSheets msheets;

	private int movingColumn;
	private RowDataVector msheetData;

	private int mBeginColumn;
	private int mEndColumn;
	private int mBeginRow;
	private int mEndRow;
	EPictures mCopiedImage;

	private int width;

	/**
	 * Converts a view offset into a cell position. left is the column index and right is the x
	 * offset inside that column; top is the row index and bottom is the y offset inside that row.
	 * It writes back into the offset argument. Any field not found stays 0.
	 */
	private Rect calAcitvatyPictureBeginPointinCell(Point offset) {
		Rect m = new Rect(0, 0, 0, 0);
		int mbeginColumn = mBeginColumn;
		int mendcolumn = mEndColumn;
		int mbeginRow = mBeginRow;
		int twidth = 0;

		// A negative offset lies before the first visible column. Columns are walked back until
		// the offset falls inside one. If column 0 is passed, the point is pinned to column 0 at
		// the title width.
		if (offset.x < 0) {
			boolean find = false;

			for (int i = mbeginColumn - 1; i >= 0; i--) {
				twidth += mColumnsWidth.findValue(i);
				if (offset.x + twidth >= 0) {
					mbeginColumn = i;
					offset.x += twidth;
					find = true;
					break;
				}
			}
			if (find == false) {
				mbeginColumn = 0;
				offset.x = mColoumTileWidth;
			}
		}

		// x is measured from the left edge of the view, so the scan starts after the column title.
		// For example, with a title of 40, columns 64 wide and x 120, column b+1 ends at 168 >
		// 120, so right = 120 - 168 + 64 = 16.
		int twidth2 = mColoumTileWidth;
		for (int i = mbeginColumn; i <= mEndColumn; i++) {
			twidth = mColumnsWidth.findValue(i);

			twidth2 += twidth;
			if (twidth2 > offset.x) {
				m.left = i;
				m.right = offset.x - twidth2 + twidth;
				break;
			}
		}

		int theigh = 0;
		if (offset.y < 0) {
			boolean find = false;

			for (int i = mBeginRow - 1; i >= 0; i--) {
				theigh += mRowsHight.findValue(i);
				if (offset.y + theigh >= 0) {
					mbeginRow = i;
					offset.y += theigh;
					find = true;
					break;
				}
			}
			if (find == false) {
				mbeginRow = 0;
				offset.y = mrowTileHight;
			}
		}

		int theight = mrowTileHight;
		for (int i = mbeginRow; i <= mEndRow; i++) {
			theigh = mRowsHight.findValue(i);
			theight += theigh;
			if (theight > offset.y) {
				m.top = i;
				m.bottom = offset.y - theight + theigh;
				break;
			}
		}

		return m;
	}

	/**
	 * Converts the picture's anchor offsets to pixels. For xls, x offsets are in 1/1024 of the
	 * column width and y offsets in 1/256 of the row height, so 512 in a 64-wide column gives 32.
	 * For xlsx, offsets are divided by 20.
	 */
	public void reCalPictureSize(boolean isXlsx, EPictures tmpEPictures) {
		if (isXlsx == false) {
			tmpEPictures.m_offsetBeginx = tmpEPictures.m_offsetBeginx
					* mColumnsWidth.findValue(tmpEPictures.m_leftColumn) / 1024;
			tmpEPictures.m_offsetEndx = tmpEPictures.m_offsetEndx
					* mColumnsWidth.findValue(tmpEPictures.m_rightColumn) / 1024;

			tmpEPictures.m_offsetBeginy = tmpEPictures.m_offsetBeginy
					* mRowsHight.findValue(tmpEPictures.m_topRow) / 256;
			tmpEPictures.m_offsetEndy = tmpEPictures.m_offsetEndy
					* mRowsHight.findValue(tmpEPictures.m_bottomRow) / 256;
		} else {
			tmpEPictures.m_offsetBeginx /= 20;
			tmpEPictures.m_offsetEndx /= 20;
			tmpEPictures.m_offsetBeginy /= 20;
			tmpEPictures.m_offsetEndy /= 20;
		}

		// Each offset is clamped to the size of its own cell, so an anchor can never point past
		// its cell edge.
		if (tmpEPictures.m_offsetBeginx > mColumnsWidth
				.findValue(tmpEPictures.m_leftColumn))
			tmpEPictures.m_offsetBeginx = mColumnsWidth
					.findValue(tmpEPictures.m_leftColumn);

		if (tmpEPictures.m_offsetEndx > mColumnsWidth
				.findValue(tmpEPictures.m_rightColumn))
			tmpEPictures.m_offsetEndx = mColumnsWidth
					.findValue(tmpEPictures.m_rightColumn);

		if (tmpEPictures.m_offsetBeginy > mRowsHight
				.findValue(tmpEPictures.m_topRow))
			tmpEPictures.m_offsetBeginy = mRowsHight
					.findValue(tmpEPictures.m_topRow);

		if (tmpEPictures.m_offsetEndy > mRowsHight
				.findValue(tmpEPictures.m_bottomRow))
			tmpEPictures.m_offsetEndy = mRowsHight
					.findValue(tmpEPictures.m_bottomRow);

		// Width is the sum of columns from left up to, but not including, right, minus the begin
		// offset, plus the end offset. For example, two 64-wide columns with offsets 16 and 32
		// give 128 - 16 + 32 = 144.
		tmpEPictures.m_width = 0;
		for (int i = tmpEPictures.m_leftColumn; i < tmpEPictures.m_rightColumn; i++) {
			tmpEPictures.m_width += mColumnsWidth.findValue(i);
		}

		tmpEPictures.m_width = tmpEPictures.m_width
				- tmpEPictures.m_offsetBeginx + tmpEPictures.m_offsetEndx;

		tmpEPictures.m_hight = 0;
		for (int i = tmpEPictures.m_topRow; i < tmpEPictures.m_bottomRow; i++) {
			tmpEPictures.m_hight += mRowsHight.findValue(i);
		}

		tmpEPictures.m_hight = tmpEPictures.m_hight
				- tmpEPictures.m_offsetBeginy + tmpEPictures.m_offsetEndy;
	}

	/**
	 * This is the inverse of reCalPictureSize. Given the left column, the begin offset and the
	 * pixel size, it finds the right column and bottom row with their end offsets, then stores all
	 * offsets back in 1/1024 and 1/256 units. If the size is never exceeded within 255 columns or
	 * 65536 rows, the old right column or bottom row is kept.
	 */
	public void reCalPictureEndPostion(EPictures tEPictures) {
		int twidth = 0;

		for (int i = tEPictures.m_leftColumn; i <= 255; i++) {
			int tmp = mColumnsWidth.findValue(i);
			twidth += tmp;
			// For example, with begin 16, width 144 and 64-wide columns, the sums reach 48, 112,
			// then 176 > 144. The result is two columns right of left, with end offset 64 - 32 =
			// 32.
			if (twidth - tEPictures.m_offsetBeginx> tEPictures.m_width) {
				tEPictures.m_rightColumn = i;
				tEPictures.m_offsetEndx = tmp
						- (twidth - tEPictures.m_offsetBeginx - tEPictures.m_width);
				break;
			}
		}

		int theight = 0;

		for (int i = tEPictures.m_topRow; i <= 65536; i++) {
			int tmp = mRowsHight.findValue(i);
			theight += tmp;
			if (theight - tEPictures.m_offsetBeginy> tEPictures.m_hight) {
				tEPictures.m_bottomRow = i;
				tEPictures.m_offsetEndy = tmp
						- (theight - tEPictures.m_offsetBeginy - tEPictures.m_hight);
				break;
			}
		}

		// A picture dragged left of column 0 is pinned at offset 0. The end offset grows by the
		// overshoot.
		if (tEPictures.m_leftColumn == 0 && tEPictures.m_offsetBeginx < 0) {
			tEPictures.m_offsetEndx -= tEPictures.m_offsetBeginx;
			tEPictures.m_offsetBeginx = 0;
		}

		if (tEPictures.m_topRow == 0 && tEPictures.m_offsetBeginy < 0) {
			tEPictures.m_offsetEndy -= tEPictures.m_offsetBeginy;
			tEPictures.m_offsetBeginy = 0;
		}

		// The division needs a nonzero width or height for each anchor cell. With integer
		// division, a zero divisor throws ArithmeticException.
		tEPictures.m_offsetBeginx = tEPictures.m_offsetBeginx * 1024
				/ mColumnsWidth.findValue(tEPictures.m_leftColumn);
		tEPictures.m_offsetBeginy = tEPictures.m_offsetBeginy * 256
				/ mRowsHight.findValue(tEPictures.m_topRow);
		tEPictures.m_offsetEndx = tEPictures.m_offsetEndx * 1024
				/ mColumnsWidth.findValue(tEPictures.m_rightColumn);
		tEPictures.m_offsetEndy = tEPictures.m_offsetEndy * 256
				/ mRowsHight.findValue(tEPictures.m_bottomRow);
	}

	/***************************** Context Menu **********************************/
	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		// No menu is built in the simple version or when Excel editing is off.
		if (Constant.isSimpleVirsion == true || Constant.isExcelEdit == false)
			return;
		mmouseImage.setExecLongClick(true);
		if (mmouseImage.isCanLongClick() == true
				|| mmouseImage.isChoosePicture() == true) {
			// The ids 100 to 108 must match the cases in Edit_ContextMenu.
			if (mmouseImage.isChoosePicture() == true) {
				CharSequence[] sq = getResources().getStringArray(
						MResource.getIdByName(mContext, "array",
								"menu_excelPicture"));
				menu.add(0, 100, 0, sq[0]);
				menu.add(0, 101, 1, sq[1]);
				menu.add(0, 102, 2, sq[2]);
			} else if (msheets.isShowTool == false)
				return;
			else {
				CharSequence[] sq = getResources().getStringArray(
						MResource.getIdByName(mContext, "array",
								"menu_exceledit"));
				menu.add(0, 103, 0, sq[0]);
				menu.add(0, 104, 1, sq[1]);
				// Items 105 (paste) and 106 (selective paste) appear only when mAct is not
				// SHOW_NO. Clear and delete keep ids 107 and 108 and their strings sq[4] and
				// sq[5], but move to positions 2 and 3.
				if (mmouseImage.mAct != mouseImage.FunctionAct.SHOW_NO) {
					menu.add(0, 105, 2, sq[2]);
					menu.add(0, 106, 3, sq[3]);
					menu.add(0, 107, 4, sq[4]);
					menu.add(0, 108, 5, sq[5]);
				} else {
					menu.add(0, 107, 2, sq[4]);
					menu.add(0, 108, 3, sq[5]);
				}
			}
		}
	}

	/**
	 * delete selected cells
	 */
	private void Edit_delete_dlg() {

		cancelCutRegin();
		DeleteAndInsertDlg Deletedlg = new DeleteAndInsertDlg(this);
		Deletedlg.Showdlg(
				getContext(),
				getResources().getString(
						MResource.getIdByName(mContext, "string",
								"excel_delete")), enActionType.EN_DELETE);
	}

	/**
	 * cut cell
	 */
	private void Edit_cut_function() {
		EditExcel editexcel = new EditExcel();
		editexcel.cutRaginCell(this);
		invalidateRegin();
	}

	/**
	 * erase cell
	 */
	private void Edit_clear_function() {
		EditExcel editexcel = new EditExcel();
		editexcel.clearRaginCell(this);
		setCellStringToEditBox();
		invalidateRegin();
		mmouseImage.setExecLongClick(false);
	}

	/**
	 * copy cell
	 */
	private void Edit_copy_function() {
		EditExcel editexcel = new EditExcel();
		editexcel.copyRaginCell(this);
		invalidateRegin();// 刷新
	}

	/**
	 * paste cell
	 */
	private void Edit_paste_function() {
		EditExcel editexcel = new EditExcel();
		editexcel.pasteRaginCell(this);
		setCellStringToEditBox();
		invalidateRegin();
	}

	private void Edit_SelectPaste_function(int which) {
		EditExcel editexcel = new EditExcel();
		editexcel.selectPasteRaginCell(this, which);
		setCellStringToEditBox();
		invalidateRegin();
	}

	/**
	 * which should be pasted
	 */
	private void Show_selectpaste_dlg() {
		/* get array from resources */
		CharSequence[] sq = getResources().getStringArray(
				MResource.getIdByName(mContext, "array", "menu_selectpaste"));
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext())
				.setTitle(
						MResource.getIdByName(mContext, "string",
								"excel_selectpaste"))
				.setPositiveButton(
						MResource.getIdByName(mContext, "string",
								"alert_dialog_ok"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// whichButton here identifies the OK button, not a list entry. The
								// chosen entry is the one stored by the single-choice listener. It
								// persists between dialogs as the preselected item.
								Edit_SelectPaste_function(whichButtonpaste);
							}

						})

				.setNegativeButton(
						MResource.getIdByName(mContext, "string",
								"alert_dialog_cancel"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						});
		builder.setSingleChoiceItems(sq, whichButtonpaste,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						whichButtonpaste = whichButton;
					}
				});
		builder.show(); // 显示
	}

	/**
	 * cut picture
	 */
	private void Edit_cutPicture_function() {
		EditExcel editexcel = new EditExcel();
		editexcel.Edit_cutPicture_function(this);
		invalidateRegin();
	}

	/**
	 * copy picture
	 */
	private void Edit_copyPicture_function() {
		EditExcel editexcel = new EditExcel();
		editexcel.Edit_copyPicture_function(this);
		invalidateRegin();
	}

	/**
	 * delete picture
	 */
	private void Edit_deletePicture_function() {
		EditExcel editexcel = new EditExcel();
		editexcel.Edit_deletePicture_function(this);
		invalidateRegin();
	}

	/**
	 * Picture cut and delete record undo information before the change. Cell cut and copy do not
	 * set ischanged.
	 */
	public void Edit_ContextMenu(int id, isChangInfo changeinfo) {
		switch (id) {
		case 100: // cut picture
			changeinfo.ischanged = true;
			undoRecord.recordchangeinfo_imagedelete(this);
			Edit_cutPicture_function();
			break;
		case 101: // copy picture
			changeinfo.ischanged = true;
			// The chosen picture is captured before the copy runs.
			recordCopiedImage();
			Edit_copyPicture_function();
			break;

		case 102: // delete picture
			changeinfo.ischanged = true;
			undoRecord.recordchangeinfo_imagedelete(this);
			Edit_deletePicture_function();
			break;
		case 103: // cut
			Edit_cut_function();
			break;
		case 104: // copy
			Edit_copy_function();
			break;
		case 105: // paste
			changeinfo.ischanged = true;
			Edit_paste_function();
			break;
		case 106: // selective paste
			Show_selectpaste_dlg();
			break;
		case 107: // clear
			changeinfo.ischanged = true;
			Edit_clear_function();
			break;
		case 108: // delete
			changeinfo.ischanged = true;
			Edit_delete_dlg();
			break;
		default:
			break;
		}
	}

	private void recordCopiedImage() {
		mouseImage mouse = getmouseChooseInfo();
		if (mouse.isChoosePicture()) {
			int picIndex = mouse.getPictureIndex();
			mCopiedImage = (EPictures) getPicutures().elementAt(picIndex);
		}
	}

	public void setisChangInfo(isChangInfo changeinfo) {
		mchangInfo = changeinfo;
	}

	private void Modifyischange(boolean ischange) {
		if (mchangInfo != null) {
			mchangInfo.ischanged = ischange;
		}
	}

	public void undo() {
		if (undoRecord != null) {
			// The undone change is handed to forwardRecord so it can be redone. forward() passes
			// undoRecord for the reverse.
			undoRecord.revertChange_undo(this, forwardRecord);
		}
		invalidate();
	}

	public void forward() {
		if (forwardRecord != null) {
			forwardRecord.revertChange_forward(this, undoRecord);
		}
		invalidate();
	}

	public ChangeRecord getUndoRecord() {
		return undoRecord;
	}

	public ChangeRecord getforwardRecord() {
		return forwardRecord;
	}

	public cellData getDataFromOtherSheet(String sheetName, int column, int row) {
		return msheets.getOtherSheetData(sheetName, column, row);
	}

	public cellData getcellData(int column, int row) {
		RowDataVector sheetData = getSheetDataVector();
		return sheetData.findValue(column, row);
	}

	private int minStartColumn = 0;
	private int maxEndColumn = 0;
	private int minStartRow = 0;
	private int maxEndRow = 0;

	/**
	 * This only moves the bound outward.
	 */
	public void setMinStartColumn(int column) {
		if (minStartColumn > column)
			minStartColumn = column;
	}

	public void setMaxEdnColumn(int column) {
		if (maxEndColumn < column)
			maxEndColumn = column;
	}

	public void setMinStartRow(int row) {
		if (minStartRow > row)
			minStartRow = row;
	}

	public void setMaxRow(int row) {
		if (maxEndRow < row)
			maxEndRow = row;
	}

	/**
	 * Counts pages as pages across times pages down. totalWidth and totalHight are taken before
	 * the loop below, so columns added there do not change this count. They do change maxEndColumn
	 * for later getPage calls. For example, a totalWidth of 1200 and a pageSize[0] of 210 give 210
	 * * 2.83 - 40 = 554.3, so 3 pages across.
	 */
	public int getTotalPageNumber(int[] pageSize, int orientation) {
		int toltalPage = 0;// total page number
		// total width from the first column to the last column
		int totalWidth = mColumnsWidth.getWidthFromBeginToEnd(0, maxEndColumn);

		int totalHight = mRowsHight.getWidthFromBeginToEnd(0, maxEndRow);
		{
			Rect InsertRect = null;
			for (int j = 0; j <= maxEndRow; j++) {
				OneRowData row = msheetData.findValue(j);
				if (row != null) {
					for (int i = 0; i <= maxEndColumn; i++) {
						cellData cdata = row.getColumnVector().findValue(i);
						if (cdata != null) {
							// A merged part stores the offset to its anchor cell in mcol and mrow.
							// The box is taken from the anchor and its span.
							if (cdata.bmerge) {
								// continue with the cell the merge points to
								int tmxc = cdata.mcol + i;
								int tmpj = cdata.mrow + j;
								cdata = msheetData.findValue(tmxc, tmpj);
								if (cdata != null)
									InsertRect = getPrintCellBoxPostion(tmxc,
											tmpj, cdata.mcol, cdata.mrow);
							} else {
								InsertRect = getPrintCellBoxPostion(i, j,
										cdata.mcol, cdata.mrow);
							}
							// This has a side effect: unformatted numbers in movingColumn get
							// their display text built.
							if (movingColumn == i) {
								if (cdata.isnumber()) {
									switch (cdata.mfmtType) {
									case 0:
										if (cdata.bIsShowText == false) {
											cdata.convertNumToString(paint,
													InsertRect);
										}
										break;

									default:
										break;
									}
								}
							}

							// Only single-cell, non-wrapping text can overflow into neighbouring
							// columns.
							if (!cdata.isAutoWarpText() && cdata.mcol == 1
									&& cdata.mrow == 1
									&& cdata.isnumber() == false) {
								Rect showRect = cdata.getDrawMinRectRegin(paint,
										InsertRect,
										row.getColumnVector(),
										mColumnsWidth, i);

								int jni_width = (mColumnsWidth
										.getWidthFromBeginToEnd(0,
												maxEndColumn) + mColoumTileWidth);
								int columnWidth = mColumnsWidth
										.getDefaultColumnWidth();
								// widen the printed range when text overflows past the last column
								if (showRect.right > jni_width) {

									int dis = (showRect.right - jni_width);
									int addColumnNum;
									// This adds ceil(dis / columnWidth) - 1 default-width columns.
									// For example, with a width of 64, dis 128 adds 1 and dis 130
									// adds 2.
									if (dis % columnWidth == 0)
										addColumnNum = (int) (dis / columnWidth - 1);
									else
										addColumnNum = (int) (dis
												/ columnWidth + 1 - 1);

									maxEndColumn = maxEndColumn
											+ addColumnNum;
								}
							}
						}
					}
				}

			}

		}
		double sWidth = pageSize[0] * 2.83 - 40;
		double sHight = pageSize[1] * 2.83 - 20;
		toltalPage = (int) Math.ceil(totalWidth / sWidth)
				* (int) Math.ceil(totalHight / sHight);

		// A sheet with no extent and no cell at A1 gives 0 pages.
		if ((maxEndColumn == 0 || maxEndRow == 0) && getcellData(0, 0) == null)
			toltalPage = 0;
		return toltalPage;
	}

	Bitmap bitmap;

	/**
	 * Renders page pageNum to a PNG in Constant.TmpFilePath. Title sizes and the visible range are
	 * swapped for print values during drawing and restored afterwards. Each call walks pages from
	 * the first one again: left to right across columns, then down to the next band of rows.
	 */
	public void getPage(int[] pageSize, int pageNum) {
		mColoumTileWidth = 20;
		mrowTileHight = 10;
		int mbeginColumn_print = 0;// start column of printing
		int mendColumn_print = 0;// end columm of printing
		int mbeginRow_print = 0;// start row of printing
		int mendRow_print = 0;// end row of printing
		int pageWidth = (int) (pageSize[0] * 2.83) - mColoumTileWidth * 2;// width
																			// of
																			// printing
		int pageHight = (int) (pageSize[1] * 2.83) - mrowTileHight * 2;// hight
																		// of
																		// printing

		String path = Constant.TmpFilePath + "/" + pageNum + ".png";
		for (int pgTemp = mbeginRow_print; pgTemp <= maxEndRow; pgTemp++) {
			if (mRowsHight.getWidthFromBeginToEnd(mbeginRow_print, pgTemp) > pageHight) {
				mendRow_print = pgTemp - 1;
				break;
			} else if (pgTemp >= maxEndRow) {
				mendRow_print = pgTemp;
				break;
			}

		}
		for (int i = 1; i <= pageNum; i++) {
			if (mendColumn_print != 0)
				mbeginColumn_print = mendColumn_print + 1;

			if (mendColumn_print >= maxEndColumn) {
				mbeginColumn_print = 0;
				mbeginRow_print = mendRow_print;
				for (int pgTemp = mbeginRow_print; pgTemp <= maxEndRow; pgTemp++) {

					if (mRowsHight.getWidthFromBeginToEnd(mbeginRow_print, pgTemp) > pageHight) {
						mendRow_print = pgTemp - 1;
						break;
					} else if (pgTemp >= maxEndRow) {
						mendRow_print = pgTemp;
						break;
					}

				}
			}

			for (int pgTemp = mbeginColumn_print; pgTemp <= maxEndColumn; pgTemp++) {

				if (mColumnsWidth.getWidthFromBeginToEnd(mbeginColumn_print, pgTemp) > pageWidth) {
					mendColumn_print = pgTemp - 1;
					break;
				} else if (pgTemp >= maxEndColumn) {
					mendColumn_print = pgTemp;
				}

			}

		}
		int tmpBeginRow = (int) mBeginRow;
		int tmpBeginCol = (int) mBeginColumn;
		int tmpEndCol = (int) mEndColumn;
		int tmpEndRow = (int) mEndRow;
		Point tmpPoint = offxy;
		mBeginRow = mbeginRow_print;
		mBeginColumn = mbeginColumn_print;
		mEndRow = mendRow_print;
		mEndColumn = mendColumn_print;

		// The bitmap is 1.5 times the page size used for layout.
		final Rect scope = new Rect(0, 0, (int) (pageSize[0] * 2.83 * 1.5),
				(int) (pageSize[1] * 2.83 * 1.5));
		final String path1 = path;

		Thread threadsave = new Thread() {
			@Override
			public void run() {
				super.run();
				FileOutputStream fop = null;
				System.gc();
				try {
					bitmap = Bitmap.createBitmap(scope.width(), scope.height(),
							Bitmap.Config.ARGB_4444);

				} catch (OutOfMemoryError e) {
					// On OutOfMemoryError no file is written, but the caller still restores the
					// fields after join.
					ToastUtils.getInstance(mContext).toast(
							"error");
					Log.e("error", e.getMessage());
					return;
				}
				Canvas pcanvas = new Canvas(bitmap);

				pcanvas.drawColor(Color.WHITE);

				drawPrintPic(pcanvas);
				try {
					fop = new FileOutputStream(path1);
					if (bitmap != null) {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fop);
						if (bitmap.isRecycled()) {
							bitmap.recycle();
							System.gc();
						}
					}
					fop.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};

		// join makes the caller wait until drawing finishes. The swapped range must stay in place
		// while drawPrintPic runs, and is only restored after that.
		threadsave.start();
		try {
			threadsave.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mBeginRow = (int) tmpBeginRow;
		mBeginColumn = (int) tmpBeginCol;
		mEndRow = (int) tmpEndRow;
		mEndColumn = (int) tmpEndCol;
		// The titles are set to 40 and 20 whatever they were on entry.
		mColoumTileWidth = 40;
		mrowTileHight = 20;
	}
}
