package com.belralin.excel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;

import com.belralin.docviewer.Constant;

/**
 * Selection state of one sheet and its pointer overlay: the touched cell (begin/end), the ordered
 * selection (left-top/right-bottom), the region kept for a long press, the copy/cut/sum source,
 * the header resize arrow and the chosen picture.
 */
public class mouseImage {
	public enum mouseType { SHOW_NOMOUSEIMAGE, SHOW_COLUMN_MOUSEIMAGE, SHOW_ROW_MOSEIMAGE, SHOW_ACTIVITE_CELL }

	public enum FunctionAct { SHOW_NO, SHOW_SUM, SHOW_COPY, SHOW_CUT, SHOW_COPYPICT, SHOW_CUTPICT }

	public int posX;
	public int posY;
	public mouseType memouse = mouseType.SHOW_NOMOUSEIMAGE;
	public FunctionAct mAct = FunctionAct.SHOW_NO;
	// source of a copy, cut or SUM (cell indexes) and its rectangle on screen
	public Point mCutBeginxy = new Point();
	public Point mCutEndxy = new Point();
	public Rect mCutrect = new Rect();

	private int index_x;
	private int index_y;
	// Points are kept as given, not copied: a caller that moves the Point it got moves the cell.
	private Point cellBegin = new Point();
	private Point cellEnd = new Point();
	private Point cellLeftTop = new Point();
	private Point cellRightBottom = new Point();
	// region kept for a long press inside the selection
	private Point regionLeftTop = new Point();
	private Point regionRightBottom = new Point();
	private boolean canLongClick;
	private boolean execLongClick;

	// active cell and cut source on screen
	private Rect bounds = new Rect();

	private boolean choosePicture;
	private int pictureIndex;
	private Point picturePoint = new Point();
	private Rect pictureRect = new Rect();
	private EPictures cutPicture;

	private PathEffect[] dashEffects = new PathEffect[1];
	private float dashPhase;

	public void setMouseCondition(int x, int y, mouseType type) {
		posX = x;
		posY = y;
		memouse = type;
	}

	public int getindex_x() {
		return index_x;
	}

	public void setindex_x(int x) {
		index_x = x;
	}

	public int getindex_y() {
		return index_y;
	}

	public void setindex_y(int y) {
		index_y = y;
	}

	public Point getCellBeginIndex() {
		return cellBegin;
	}

	public void setCellBeginIndex(Point p) {
		cellBegin = p;
	}

	public Point getCellEndIndex() {
		return cellEnd;
	}

	public void setCellEndIndex(Point p) {
		cellEnd = p;
	}

	public Point getCellLeftTopIndex() {
		return cellLeftTop;
	}

	public void setCellLeftTopIndex(Point p) {
		cellLeftTop = p;
	}

	public Point getCellRightBottomIndex() {
		return cellRightBottom;
	}

	public void setCellRightBottomIndex(Point p) {
		cellRightBottom = p;
	}

	public void setActivityCellPos(int left, int right, int top, int bottom, mouseType type) {
		bounds.set(left, top, right, bottom);
	}

	public Rect getActivityCellPos() {
		return bounds;
	}

	public void setActivityCutPos(int left, int right, int top, int bottom, mouseType type) {
		mCutrect.set(left, top, right, bottom);
	}

	/** Keeps the current selection as the region a long press acts on. */
	public void setNewRegion() {
		regionLeftTop = new Point(cellLeftTop);
		regionRightBottom = new Point(cellRightBottom);
	}

	/** Puts the kept region back as the selection. */
	public void setLastToRegion() {
		cellLeftTop = new Point(regionLeftTop);
		cellRightBottom = new Point(regionRightBottom);
	}

	/**
	 * A single cell counts as inside the kept region when it lies in it. A larger selection counts
	 * only as a merged cell whose mcol/mrow reach exactly to its right-bottom. If the span does not
	 * match, the previous answer stays.
	 */
	public boolean isVaildLongClick(RowDataVector data) {
		Point start = cellLeftTop, end = cellRightBottom;
		if (start.x == end.x && start.y == end.y) {
			canLongClick = inRegion(start, end);
		} else {
			cellData cell = data.findValue(start.x, start.y);
			if (cell == null || (cell.mcol <= 1 && cell.mrow <= 1))
				canLongClick = false;
			else if (start.x + cell.mcol - 1 == end.x && start.y + cell.mrow - 1 == end.y)
				canLongClick = inRegion(start, end);
		}
		return canLongClick;
	}

	private boolean inRegion(Point start, Point end) {
		return regionLeftTop.x <= start.x && regionLeftTop.y <= start.y
				&& regionRightBottom.x >= end.x && regionRightBottom.y >= end.y;
	}

	public boolean isCanLongClick() {
		return canLongClick;
	}

	public boolean isExcuLongClick() {
		return execLongClick;
	}

	public void setExecLongClick(boolean exec) {
		execLongClick = exec;
	}

	public boolean isChoosePicture() {
		return choosePicture;
	}

	public void setChoosePicture(boolean choose) {
		choosePicture = choose;
	}

	public int getPictureIndex() {
		return pictureIndex;
	}

	public void setPictureIndex(int i) {
		pictureIndex = i;
	}

	public void setPicturePoint(int x, int y) {
		picturePoint.set(x, y);
	}

	public void setPicutreRect(int left, int top, int right, int bottom) {
		pictureRect.set(left, top, right, bottom);
	}

	public Rect getPicutreRect() {
		return pictureRect;
	}

	public void setCutPicture(EPictures pic) {
		cutPicture = pic;
	}

	public EPictures getCutPicutre() {
		return cutPicture;
	}

	/**
	 * Drags the chosen picture's rectangle to (x, y). With move set, a touch more than 10 from the
	 * bottom-right corner moves the whole rectangle; otherwise its right/bottom edges follow the
	 * pointer while they stay right of left and below top.
	 */
	public void removeOrReSizePicture(int x, int y, boolean move) {
		Point pt = picturePoint;
		Rect bounds = pictureRect;
		if (move && (bounds.right - pt.x >= 10 || bounds.bottom - pt.y >= 10)) {
			bounds.offset(x - pt.x, y - pt.y);
			pt.x = x;
			pt.y = y;
		} else {
			if (bounds.right - bounds.left > 10 || x > pt.x) {
				if (bounds.left < bounds.right + x - pt.x) {
					bounds.right = bounds.right - (pt.x - x);
					pt.x = x;
				}
			}
			if (bounds.bottom - bounds.top > 10 || y > pt.y) {
				if (bounds.top < bounds.bottom + y - pt.y) {
					bounds.bottom = bounds.bottom - (pt.y - y);
					pt.y = y;
				}
			}
		}
	}

	public void showMouseImage(sheetView view, Canvas canvas, Paint paint){
		canvas.save();
		paint.setPathEffect(null);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(1);
		if(Constant.isExcelEdit){
		   switch(memouse){
		   case SHOW_COLUMN_MOUSEIMAGE:
			   // Double-headed arrows, 26 px long with 3 px heads: horizontal for a column edge,
			   // vertical for a row edge.
			   canvas.drawLine(posX-13, posY, posX+13, posY, paint);
			   canvas.drawLine(posX-13, posY, posX-3, posY-3, paint);
			   canvas.drawLine(posX-13, posY, posX-3, posY+3, paint);
			   canvas.drawLine(posX+13, posY, posX+3, posY-3, paint);
			   canvas.drawLine(posX+13, posY, posX+3, posY+3, paint);
			   break;
		   case SHOW_ROW_MOSEIMAGE:
			   canvas.drawLine(posX, posY-13, posX, posY+13, paint);
			   canvas.drawLine(posX, posY-13, posX-3, posY-3, paint);
			   canvas.drawLine(posX, posY-13, posX+3, posY-3, paint);
			   canvas.drawLine(posX, posY+13, posX-3, posY+3, paint);
			   canvas.drawLine(posX, posY+13, posX+3, posY+3, paint);
			   break;
		   default:
			   break;
		   }
		}
	   switch(mAct){
	   case SHOW_COPYPICT:
	   case SHOW_CUTPICT:
	   case SHOW_NO:
		   drawSelection(canvas, paint, true);
		   break;
	   case SHOW_SUM:
		   drawSelection(canvas, paint, false);
		   paint.setColor(Color.BLACK);
		   paint.setStrokeWidth(2);		   
		   paint.setStyle(Paint.Style.STROKE);
		   canvas.drawRect(mCutrect, paint);
		   break;
	   case SHOW_COPY:
	   case SHOW_CUT:
		   drawSelection(canvas, paint, true);		   
		   Path path = buildRectPath(mCutrect);
		   // DashPathEffect fixes its phase when built, so a new one is made each frame. Bumping
		   // dashPhase makes the dashes march across repeated draws.
		   fillDashEffect(dashEffects, dashPhase); 
		   dashPhase++;	
		   paint.setStyle(Paint.Style.STROKE);	   
		   paint.setPathEffect(dashEffects[0]);
		   // As an int, -0x12000000 equals 0xEE000000, the same colour as the dashed selection
		   // outline.
		   paint.setColor(-0x12000000);
		   canvas.drawPath(path, paint);
		   paint.setPathEffect(null);
		   break;
	   default:
		break;
	   }
	   canvas.restore();
	   // The paint is the caller's, so width and style are set back after drawing.
	   paint.setStrokeWidth(1);		   
	   paint.setStyle(Paint.Style.FILL);
	}

	private void drawSelection(Canvas canvas, Paint paint, boolean filled) {
		Path path;
		if(filled){
			paint.setStyle(Paint.Style.FILL);
			// The alpha byte 0x40 leaves the cells under the fill visible.
			paint.setColor(0x400A642A);
			canvas.drawRect(bounds, paint);	
			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(2);		   
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(bounds, paint);
		}else{
			path = buildRectPath(bounds);
			fillDashEffect(dashEffects, dashPhase); 
			dashPhase++;	
			paint.setStyle(Paint.Style.STROKE);	   
			paint.setPathEffect(dashEffects[0]);
			paint.setColor(0xEE000000);
			canvas.drawPath(path, paint);
			paint.setPathEffect(null);		
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
	}
	
	private static Path buildRectPath(Rect rect) {
		Path p = new Path();
		p.addRect(rect.left, rect.top, rect.right, rect.bottom,
				Path.Direction.CW);
		return p;
	}
	
	private static void fillDashEffect(PathEffect[] pathEffects, float phase) {
		// The intervals alternate on and off: 10 on, 5 off, 5 on, 5 off.
		float[] intervals = { 10, 5, 5, 5 };
		pathEffects[0] = new DashPathEffect(intervals, phase);
	}
}
