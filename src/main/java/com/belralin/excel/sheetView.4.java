package com.belralin.excel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

public class sheetView extends View {
	private int width;
	private float mZoom;
	private short mrowTileHight;
	private short mColoumTileWidth;
	private ColumnWidthIndex mColumnsWidth;
	private ColumnWidthIndex mRowsHight;
	private int mBeginColumn;
	private int mBeginRow;
	Paint paint;
	private mouseImage mmouseImage;
	private int maxEndColumn = 0;
	private RowDataVector msheetData;
	public workSheets msheets;

	/**
	 * 绘制锁定行时的行标题
	 */
	private void DrawFixTitleRowFreeze(Canvas canvas) {

		Rect rt = new Rect();
		// 设置需要现实的行索引范围和列索引范围
		calculateSheetShowReginRowFreeze(rt, this.mZoom);
		Rect tmpRect = new Rect();
		// 判断选取的行列
		Point mBeginCellxy = new Point(mmouseImage.getCellLeftTopIndex().x,
				mmouseImage.getCellLeftTopIndex().y);
		Point mEndCellxy = new Point(mmouseImage.getCellRightBottomIndex().x,
				mmouseImage.getCellRightBottomIndex().y);
		// 显示求和时以剪切起点作为选中的单元格
		if (mmouseImage.mAct == mouseImage.FunctionAct.SHOW_SUM) {
			mBeginCellxy.set(mmouseImage.mCutBeginxy.x,
					mmouseImage.mCutBeginxy.y);
			mEndCellxy.set(mmouseImage.mCutBeginxy.x, mmouseImage.mCutBeginxy.y);
		}
		// Normalizes the selection so begin <= end whatever the drag direction. A drag from column
		// 5 back to column 2 gives begin 2 and end 5.
		int mBeginColumn = mBeginCellxy.x;
		int mEndColumn = mEndCellxy.x;
		int mBeginRow = mBeginCellxy.y;
		int mEndRow = mEndCellxy.y;
		if (mBeginCellxy.x > mEndCellxy.x) {
			mBeginColumn = mEndCellxy.x;
			mEndColumn = mBeginCellxy.x;
		}
		if (mBeginCellxy.y > mEndCellxy.y) {
			mBeginRow = mEndCellxy.y;
			mEndRow = mBeginCellxy.y;
		}

		int addRowHigh = 0; // 每行增加的高度
		int oneRowHigh; // 每一行的高度
		// 打印表格行行的值
		Log.i("mrowTileHight", mrowTileHight + "");
		// Rows stack downward from the title height, and addRowHigh is the running sum. With a
		// title height of 20 and row heights 18 and 25, the rects run 20..38 and 38..63.
		for (int irow = rt.top; irow < rt.bottom; irow++) {
			boolean bchecked = false;
			tmpRect.left = 0;
			if (irow == rt.top) {
				tmpRect.top = mrowTileHight + addRowHigh;
			} else {
				tmpRect.top = mrowTileHight + addRowHigh;
			}
			tmpRect.right = mColoumTileWidth;
			oneRowHigh = mRowsHight.findValue(irow);
			addRowHigh += oneRowHigh;
			tmpRect.bottom = mrowTileHight + addRowHigh;

			// Row titles are 1-based, while row indexes start at 0.
			String rowtitle = String.valueOf(irow + 1);
			// A header is highlighted only while its row is inside the selection and no picture is
			// being chosen.
			if ((irow >= mBeginRow) && (irow <= mEndRow)
					&& (!mmouseImage.isChoosePicture())) {
				bchecked = true;
			} else {
				bchecked = false;
			}
			// 画行标题
			DrawRectCellString(canvas, tmpRect, rowtitle, 15f, 2, bchecked);
			// Only the top and left borders are drawn. The next header's top edge closes the
			// previous one.
			paint.setColor(Color.DKGRAY);
			canvas.drawLine(tmpRect.left, tmpRect.top, tmpRect.right,
					tmpRect.top, paint);
			canvas.drawLine(tmpRect.left, tmpRect.top, tmpRect.left,
					tmpRect.bottom, paint);

		}

	}

	/**
	 * 绘制锁定列时的列标题
	 */
	private void DrawFixColumnTitle(Canvas canvas) {

		Rect rt = new Rect();
		calculateSheetShowReginColumnFreeze(rt, this.mZoom);
		Rect tmpRect = new Rect();
		int addColumnWidth = 0; // 每列增加的宽度
		int oneColumnWidth; // 每一列的宽度

		// 判断选取的行列
		Point mBeginCellxy = new Point(mmouseImage.getCellLeftTopIndex().x,
				mmouseImage.getCellLeftTopIndex().y);
		Point mEndCellxy = new Point(mmouseImage.getCellRightBottomIndex().x,
				mmouseImage.getCellRightBottomIndex().y);
		// 显示求和时以剪切起点作为选中的单元格
		if (mmouseImage.mAct == mouseImage.FunctionAct.SHOW_SUM) {
			mBeginCellxy.set(mmouseImage.mCutBeginxy.x,
					mmouseImage.mCutBeginxy.y);
			mEndCellxy.set(mmouseImage.mCutBeginxy.x, mmouseImage.mCutBeginxy.y);
		}
		int mBeginColumn = mBeginCellxy.x;
		int mEndColumn = mEndCellxy.x;
		int mBeginRow = mBeginCellxy.y;
		int mEndRow = mEndCellxy.y;
		if (mBeginCellxy.x > mEndCellxy.x) {
			mBeginColumn = mEndCellxy.x;
			mEndColumn = mBeginCellxy.x;
		}
		if (mBeginCellxy.y > mEndCellxy.y) {
			mBeginRow = mEndCellxy.y;
			mEndRow = mBeginCellxy.y;
		}
		for (int icolumn = rt.left; icolumn < rt.right; icolumn++) {
			boolean bchecked = false;
			if (icolumn == rt.left) {
				tmpRect.left = mColoumTileWidth + addColumnWidth;
			} else {
				tmpRect.left = mColoumTileWidth + addColumnWidth;
			}
			tmpRect.top = 0;
			oneColumnWidth = mColumnsWidth.findValue(icolumn);
			addColumnWidth += oneColumnWidth;
			tmpRect.right = mColoumTileWidth + addColumnWidth;
			tmpRect.bottom = mrowTileHight;
			String title = NumberToABC.No2Abc(icolumn);
			if ((icolumn >= mBeginColumn) && (icolumn <= mEndColumn)
					&& (!mmouseImage.isChoosePicture())) {
				bchecked = true;
			} else {
				bchecked = false;
			}
			DrawRectCellString(canvas, tmpRect, title, 15f, 2, bchecked);
			paint.setColor(Color.DKGRAY);
			canvas.drawLine(tmpRect.left, tmpRect.top, tmpRect.right,
					tmpRect.top, paint);
			canvas.drawLine(tmpRect.left, tmpRect.top, tmpRect.left,
					tmpRect.bottom, paint);

		}

	}

    /**
     * Pixel shift added to headers and cells that scroll.
     */
    private Point offxy;
	private void DrawFixTitle(Canvas canvas) {
		Rect rt = new Rect();
		calculateSheetShowRegin(rt, this.mZoom);
		Rect tmpRect = new Rect();
		int addColumnWidth = 0; // 每列增加的宽度
		int oneColumnWidth; // 每一列的宽度

		// 判断选取的行列
		Point mBeginCellxy = new Point(mmouseImage.getCellLeftTopIndex().x,
				mmouseImage.getCellLeftTopIndex().y);
		Point mEndCellxy = new Point(mmouseImage.getCellRightBottomIndex().x,
				mmouseImage.getCellRightBottomIndex().y);
		// 显示求和时以剪切起点作为选中的单元格
		if (mmouseImage.mAct == mouseImage.FunctionAct.SHOW_SUM) {
			mBeginCellxy.set(mmouseImage.mCutBeginxy.x,
					mmouseImage.mCutBeginxy.y);
			mEndCellxy.set(mmouseImage.mCutBeginxy.x, mmouseImage.mCutBeginxy.y);
		}
		int mBeginColumn = mBeginCellxy.x;
		int mEndColumn = mEndCellxy.x;
		int mBeginRow = mBeginCellxy.y;
		int mEndRow = mEndCellxy.y;
		if (mBeginCellxy.x > mEndCellxy.x) {
			mBeginColumn = mEndCellxy.x;
			mEndColumn = mBeginCellxy.x;
		}
		if (mBeginCellxy.y > mEndCellxy.y) {
			mBeginRow = mEndCellxy.y;
			mEndRow = mBeginCellxy.y;
		}
		for (int icolumn = rt.left; icolumn < rt.right; icolumn++) {
			boolean bchecked = false;
			// The first visible column starts at the title width without offxy.x, but its right
			// edge includes offxy.x, so only that column absorbs the scroll shift. With a title
			// width of 40, column width 64 and offxy.x -10, the first rect spans 40..94 and the
			// next starts at 94.
			if (icolumn == rt.left) {
				tmpRect.left = mColoumTileWidth + addColumnWidth;
			} else {
				tmpRect.left = mColoumTileWidth + addColumnWidth
						+ offxy.x;
			}
			tmpRect.top = 0;
			oneColumnWidth = mColumnsWidth.findValue(icolumn);
			addColumnWidth += oneColumnWidth;
			tmpRect.right = mColoumTileWidth + addColumnWidth
					+ offxy.x;
			tmpRect.bottom = mrowTileHight;
			String title = NumberToABC.No2Abc(icolumn);
			if ((icolumn >= mBeginColumn) && (icolumn <= mEndColumn)
					&& (!mmouseImage.isChoosePicture())) {
				bchecked = true;
			} else {
				bchecked = false;
			}
			DrawRectCellString(canvas, tmpRect, title, 15f, 2, bchecked);
			paint.setColor(Color.DKGRAY);
			canvas.drawLine(tmpRect.left, tmpRect.top, tmpRect.right,
					tmpRect.top, paint);
			canvas.drawLine(tmpRect.left, tmpRect.top, tmpRect.left,
					tmpRect.bottom, paint);

		}

		int addRowHigh = 0; // 每行增加的高度
		int oneRowHigh; // 每一行的高度
		for (int irow = rt.top; irow < rt.bottom; irow++) {
			boolean bchecked = false;
			tmpRect.left = 0;
			// Same rule for rows: the first visible row keeps its top at the title height and
			// takes offxy.y only on its bottom edge.
			if (irow == rt.top) {
				tmpRect.top = mrowTileHight + addRowHigh;
			} else {
				tmpRect.top = mrowTileHight + addRowHigh + offxy.y;
			}
			tmpRect.right = mColoumTileWidth;
			oneRowHigh = mRowsHight.findValue(irow);
			addRowHigh += oneRowHigh;
			tmpRect.bottom = mrowTileHight + addRowHigh + offxy.y;

			String rowtitle = String.valueOf(irow + 1);
			if ((irow >= mBeginRow) && (irow <= mEndRow)
					&& (!mmouseImage.isChoosePicture())) {
				bchecked = true;
			} else {
				bchecked = false;
			}
			// 画行标题
			DrawRectCellString(canvas, tmpRect, rowtitle, 15f, 2, bchecked);
			paint.setColor(Color.DKGRAY);
			canvas.drawLine(tmpRect.left, tmpRect.top, tmpRect.right,
					tmpRect.top, paint);
			canvas.drawLine(tmpRect.left, tmpRect.top, tmpRect.left,
					tmpRect.bottom, paint);

		}

	}

	/**
	 * 锁定行区域的cell位置
	 * 
	 * @param i cell 的x坐标
	 * @param j cell 的y坐标
	 * @param mergeCol cell 合并的列数
	 * @param mergeRow cell 合并的行数
	 */
	private Rect getCellBoxPostionFreeze(int i, int j, int mergeCol,
			int mergeRow) {
		// Frozen rows do not scroll vertically, so rows are measured from row 0 without offxy.y.
		// Columns still scroll, from mBeginColumn shifted by offxy.x.
		Rect rt = new Rect();
		rt.top = mRowsHight.getWidthFromBeginToEndCellBegin(0, j)
				+ mrowTileHight;
		rt.bottom = mRowsHight.getWidthFromBeginToEndCellBegin(0, j + mergeRow)
				+ mrowTileHight;

		rt.left = mColumnsWidth.getWidthFromBeginToEndCellBegin(mBeginColumn, i)
				+ mColoumTileWidth + offxy.x;

		rt.right = mColumnsWidth.getWidthFromBeginToEndCellBegin(mBeginColumn,
				i + mergeCol) + mColoumTileWidth + offxy.x;
		return rt;
	}

	/**
	 * 锁定列区域的cell位置
	 * 
	 * @param i cell 的x坐标
	 * @param j cell 的y坐标
	 * @param mergeCol cell 合并的列数
	 * @param mergeRow cell 合并的行数
	 */
	private Rect getCellBoxPostionColumnFreeze(int i, int j, int mergeCol,
			int mergeRow) {
		// Frozen columns are the mirror case: columns are measured from column 0 without offset,
		// and rows scroll from mBeginRow plus offxy.y.
		Rect rt = new Rect();
		rt.top = mRowsHight.getWidthFromBeginToEndCellBegin(mBeginRow, j)
				+ mrowTileHight + offxy.y;
		rt.bottom = mRowsHight.getWidthFromBeginToEndCellBegin(mBeginRow, j
				+ mergeRow) + mrowTileHight + offxy.y;
		rt.left = mColumnsWidth.getWidthFromBeginToEndCellBegin(0, i)
				+ mColoumTileWidth;
		rt.right = mColumnsWidth.getWidthFromBeginToEndCellBegin(0, i
				+ mergeCol) + mColoumTileWidth;
		return rt;
	}

	/**
	 * 获取cell区域
	 * 
	 * @param i cell 的x坐标
	 * @param j cell 的y坐标
	 * @param mergeCol cell 合并的列数
	 * @param mergeRow cell 合并的行数
	 */
	private Rect getCellBoxPostion(int i, int j, int mergeCol, int mergeRow) {

		Rect rt = new Rect();
		int br, bc, offx, offy;
		// In convert mode, cells are placed from row and column 0 with no scroll offset. Otherwise
		// they are placed relative to the first visible row and column, shifted by offxy.
		if (msheets.isConvert) {
			br = bc = offx = offy = 0;
		} else {
			br = mBeginRow;
			bc = mBeginColumn;
			offx = offxy.x;
			offy = offxy.y;
		}
		rt.top = mRowsHight.getWidthFromBeginToEndCellBegin(br, j)
				+ mrowTileHight + offy;
		rt.bottom = mRowsHight.getWidthFromBeginToEndCellBegin(br, j + mergeRow)
				+ mrowTileHight + offy;

		rt.left = mColumnsWidth.getWidthFromBeginToEndCellBegin(bc, i)
				+ mColoumTileWidth + offx;

		rt.right = mColumnsWidth.getWidthFromBeginToEndCellBegin(bc, i
				+ mergeCol)
				+ mColoumTileWidth + offx;
		return rt;
	}

	/**
	 * 打印cell区域
	 * 
	 * @param i cell 的x坐标
	 * @param j cell 的y坐标
	 * @param mergeCol cell 合并的列数
	 * @param mergeRow cell 合并的行数
	 */
	private Rect getPrintCellBoxPostion(int i, int j, int mergeCol, int mergeRow) {

		// Print layout uses the first visible row and column but never adds offxy, so a partly
		// scrolled sheet prints aligned to the title edges.
		Rect rt = new Rect();
		rt.top = mRowsHight.getWidthFromBeginToEndCellBegin(mBeginRow, j)
				+ mrowTileHight;
		rt.bottom = mRowsHight.getWidthFromBeginToEndCellBegin(mBeginRow, j
				+ mergeRow) + mrowTileHight;
		rt.left = mColumnsWidth.getWidthFromBeginToEndCellBegin(mBeginColumn, i)
				+ mColoumTileWidth;
		rt.right = mColumnsWidth.getWidthFromBeginToEndCellBegin(mBeginColumn,
				i + mergeCol) + mColoumTileWidth;
		return rt;
	}

	/**
	 * 绘制列锁定cell data
	 */
	private void DrawSheetCellDataColumnFreeze(Canvas canvas, int movingColumn,
			Rect rect2) {
		Rect extendCellPaint = null;
		Rect rt = new Rect();
		calculateSheetShowRegin(rt, this.mZoom);
		for (int irow = rt.top; irow < rt.bottom; irow++) {
			// Rows with no data come back null and are skipped.
			OneRowData row = msheetData.findValue(irow);
			if (null == row) {
				continue;
			}
			// The frozen-column pass draws only columns below index 4, starting at the first
			// visible column.
			for (int icolumn = rt.left; icolumn < 4; icolumn++) {
				cellData tmpCelldata = row.getColumnVector()
						.findValue(icolumn);
				if (null == tmpCelldata) {
					continue;
				}
				// 判断是否是合并的cell 影响到绘图的类型
				if (tmpCelldata.bmerge) {
					int dx = tmpCelldata.mcol;
					int dr = tmpCelldata.mrow;
					tmpCelldata = msheetData.findValue(icolumn + dx, irow + dr);
					if (tmpCelldata != null) {
						extendCellPaint = getCellBoxPostionColumnFreeze(icolumn
								+ dx, irow + dr, tmpCelldata.mcol,
								tmpCelldata.mrow);

					}
					System.out.println(extendCellPaint.right);
				} else {
					extendCellPaint = getCellBoxPostionColumnFreeze(icolumn,
							irow, tmpCelldata.mcol, tmpCelldata.mrow);
				}
				if (tmpCelldata == null) {
					return;
				}
				// 如果是处于数字型的cell
				if (movingColumn == icolumn) {
					if (tmpCelldata.isnumber()) {
						switch (tmpCelldata.mfmtType) {
						case 0:
							if (!tmpCelldata.bIsShowText) {
								tmpCelldata.convertNumToString(paint,
										extendCellPaint);
							}
							break;
						}
					}

				}
				// 如果不是数字cell 且取消cell 绘图自动绘制以显示cell 右边有值时则将其合并到右边
				if ((!tmpCelldata.isAutoWarpText())
						&& (tmpCelldata.mcol == 1 && tmpCelldata.mrow == 1)
						&& (!tmpCelldata.isnumber())) {

					Rect minRect = tmpCelldata.getDrawMinRectRegin(paint,
							extendCellPaint, row.getColumnVector(),
							mColumnsWidth, icolumn);

					// When the overflowing text ends past the right edge of columns
					// 0..maxEndColumn, the view grows maxEndColumn by ceil(del / default width) -
					// 1 and redraws. With a default width of 64, del 130 adds 2 and del 128 adds
					// 1. Anything up to 64 adds nothing but still calls invalidate. A default
					// width of 0 makes the modulo throw ArithmeticException.
					int maxLen = mColumnsWidth.getWidthFromBeginToEnd(0,
							maxEndColumn)
							+ mColoumTileWidth;
					int maxColumnWidth = mColumnsWidth.getDefaultColumnWidth();
					if (minRect.right > maxLen) {
						int del = minRect.right - maxLen;
						if ((del % maxColumnWidth) == 0) {
							maxEndColumn += (del / maxColumnWidth - 1);
						} else {
							maxEndColumn += ((del / maxColumnWidth + 1) - 1);
						}
						this.invalidate();
					}
					tmpCelldata.showCellData(extendCellPaint, minRect, canvas,
							paint, mrowTileHight, mColoumTileWidth);
				} else {
					tmpCelldata.showCellData(extendCellPaint, extendCellPaint,
							canvas, paint, mrowTileHight, mColoumTileWidth);
				}
			}
		}

		return;
	}

	/**
	 * 绘制行锁定cell data
	 */
	private void DrawSheetCellDataFreeze(Canvas canvas, int movingColumn,
			Rect rect2) {
		Rect extendCellPaint = null;
		Rect rt = new Rect();
		calculateSheetShowRegin(rt, this.mZoom);
		// The frozen-row pass draws only rows 0 to 3, across the visible column range.
		for (int irow = 0; irow < 4; irow++) {
			OneRowData row = msheetData.findValue(irow);
			if (null == row) {
				continue;
			}
			for (int icolumn = rt.left; icolumn < rt.right; icolumn++) {
				cellData tmpCelldata = row.getColumnVector()
						.findValue(icolumn);
				if (null == tmpCelldata) {
					continue;
				}
				// 判断是否是合并的cell 影响到绘图的类型
				if (tmpCelldata.bmerge) {
					int dx = tmpCelldata.mcol;
					int dr = tmpCelldata.mrow;
					tmpCelldata = msheetData.findValue(icolumn + dx, irow + dr);
					if (tmpCelldata != null) {
						extendCellPaint = getCellBoxPostionFreeze(icolumn + dx,
								irow + dr, tmpCelldata.mcol, tmpCelldata.mrow);

					}
					System.out.println(extendCellPaint.right);
				} else {
					extendCellPaint = getCellBoxPostionFreeze(icolumn, irow,
							tmpCelldata.mcol, tmpCelldata.mrow);
				}
				if (tmpCelldata == null) {
					return;
				}
				// 如果是处于数字型的cell
				if (movingColumn == icolumn) {
					if (tmpCelldata.isnumber()) {
						switch (tmpCelldata.mfmtType) {
						case 0:
							if (!tmpCelldata.bIsShowText) {
								tmpCelldata.convertNumToString(paint,
										extendCellPaint);
							}
							break;
						}
					}

				}
				// 如果不是数字cell 且取消cell 绘图自动绘制以显示cell 右边有值时则将其合并到右边
				if ((!tmpCelldata.isAutoWarpText())
						&& (tmpCelldata.mcol == 1 && tmpCelldata.mrow == 1)
						&& (!tmpCelldata.isnumber())) {

					Rect minRect = tmpCelldata.getDrawMinRectRegin(paint,
							extendCellPaint, row.getColumnVector(),
							mColumnsWidth, icolumn);

					// Same growth rule as the column-freeze pass: grow by ceil(del / default
					// width) - 1 columns, then invalidate so the next draw sees the new
					// maxEndColumn.
					int maxLen = mColumnsWidth.getWidthFromBeginToEnd(0,
							maxEndColumn)
							+ mColoumTileWidth;
					int maxColumnWidth = mColumnsWidth.getDefaultColumnWidth();
					if (minRect.right > maxLen) {
						int del = minRect.right - maxLen;
						if ((del % maxColumnWidth) == 0) {
							maxEndColumn += (del / maxColumnWidth - 1);
						} else {
							maxEndColumn += ((del / maxColumnWidth + 1) - 1);
						}
						this.invalidate();
					}
					tmpCelldata.showCellData(extendCellPaint, minRect, canvas,
							paint, mrowTileHight, mColoumTileWidth);
				} else {
					tmpCelldata.showCellData(extendCellPaint, extendCellPaint,
							canvas, paint, mrowTileHight, mColoumTileWidth);
				}
			}
		}

		return;
	}

}
