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
 * Pointer overlay for the sheet: the resize arrow, the selection rectangle, the copy/cut/sum frame
 * and the holder rectangle that resizeTo drags.
 */
public class mouseImage {
	public int posX;
	public int posY;
	private Point anchor;
	public mouseType type;
	private boolean active;
	private boolean selected;
	private boolean editing;
	private EPictures pictures;
	private int index;
	private int level;	
	private Rect bounds;
	
	//dash
	private PathEffect[] dashEffects;
	private float dashPhase;
	
	private CellHolder cellHolder;
	
	public Rect frame;
	
	public FunctionAct function;
	public Point hitPoint;
	public Point lastPoint;
	
	private Point start;
	private Point end;
	
	private Point rangeStart;
	private Point rangeEnd;	
	
	private Point origin;	

	private Point endPoint ;
	private Rect orignCell;
	
	public mouseImage(){
		active = false;
		pictures = null;
		posX =0;
		posY = 0;
		editing = false;
		index =0;
		level = 0;
		selected = false;
		lastPoint = new Point();
		frame = new Rect();
		function = FunctionAct.SHOW_NO;
		type = mouseType.SHOW_NOMOUSEIMAGE;
		dashEffects = new PathEffect[1];
		cellHolder = new CellHolder();
		bounds = new Rect();
		anchor = new Point();
		endPoint = new Point();
		orignCell = new Rect();
		
		hitPoint = new Point();
		start = new Point();
		end = new Point();
		rangeStart = new Point();
		rangeEnd = new Point();
		active  = false;
		origin = new Point(0, 0);
	}

	public EPictures getPictures() {
		return pictures;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setHolderPoint(int x, int y){
		cellHolder.setPoint(new Point(x, y));
	}
	
	
	public void setHolderRect(int left, int right, int top, int bottom){
		cellHolder.setRect(new Rect(left, right, top, bottom));
	}
	
	public void setBounds(int left, int right, int top, int bottom,
			mouseType type){
		bounds.left = left;
		bounds.right = right;
		bounds.bottom = bottom;
		bounds.top = top;
	}

	public void setPosition(int popX, int posY, mouseType type){
		this.posX = popX;
		this.posY = posY;
		this.type = type;
	}

	// With shift the holder rect is moved, otherwise its right/bottom edges follow the pointer
	public void resizeTo(int x, int y, boolean isShift) {
		if(isEditing() == false) return;
		
		Point pt = getHolderPoint();
		Rect bounds = getHolderBounds();
		
		if((isShift  && (bounds.right - pt.x >= 10 ||
				bounds.bottom - pt.y >= 10))){
					bounds.left = bounds.left - (pt.x - x);
					bounds.top = bounds.top - (pt.y - y);
					bounds.right = bounds.right - (pt.x - x);
					bounds.bottom = bounds.bottom - (pt.y - y);
					pt.x = x;
					pt.y = y;				
		}else{
			// Without shift, the right edge follows the pointer if the rect is wider than 10 or
			// growing, and only while it stays right of left. Bounds (0,0,100,50), point (100,50),
			// x=80 gives right 80; x=-5 is ignored.
			if(bounds.right - bounds.left > 10 || x > pt.x){
				if(bounds.left < bounds.right + x - pt.x){
					bounds.right = bounds.right - (pt.x - x);
					pt.x = x;
				}
			}
			
			if(bounds.bottom - bounds.top > 10 || y > pt.y){
				if(bounds.top < bounds.bottom + y - pt.y){
					bounds.bottom = bounds.bottom - (pt.y - y);
					pt.y = y;
				}
			}		
		}
		
		
	}

	/**
	 * The reference is stored, so later changes to the caller's Point show up here.
	 */
	public void setAnchor(Point anchor) {
		this.anchor = anchor;
	}

	public void setPictures(EPictures pictures) {
		this.pictures = pictures;
		setEditing(false);
	}

	public void draw(SheetView view, Canvas canvas, Paint paint){
		// Nothing is drawn while the holder is being edited.
		if(isEditing()) return;
		canvas.save();
		paint.setPathEffect(null);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(1);
		if(Constant.isExcelEdit){
		   switch(type){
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
		   case SHOW_NOMOUSEIMAGE:
			   break;
		   }
		}
	   switch(function){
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
		   canvas.drawRect(frame, paint);
		   break;
	   case SHOW_COPY:
	   case SHOW_CUT:
		   drawSelection(canvas, paint, true);		   
		   Path path = buildRectPath(frame);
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

	private void drawSelection(Canvas canvas, Paint paint, boolean b) {
		Path path;
		if(b){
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
		float[] path = { 10, 5, 5, 5 };
		pathEffects[0] = new DashPathEffect(path, phase);
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	/**
	 * A single cell counts as selected when it lies inside the saved range. A larger start-end
	 * span counts only as a merged cell whose mcol/mrow reach exactly to end. If the span does not
	 * match, selected keeps its previous value.
	 */
	public boolean updateSelected(SheetModel model) {
		cellData cellData;
		if(start.x == end.x && start.y == end.y){
			if(rangeStart.x <= start.x && rangeStart.y <= start.y && 
				rangeEnd.x >= end.x && rangeEnd.y >= end.y)
				selected = true;
			else
				selected = false;
		}else{
			cellData = model.getCell(start.x, start.y);
			if(cellData != null){
				if(cellData.mcol <= 1 && cellData.mrow <= 1)
					selected = false;
				else{
					if(start.x + cellData.mcol -1 == end.x && 
						 start.y + cellData.mrow -1 == end.y){
						if(rangeStart.x <= start.x && rangeStart.y <= start.y && 
								rangeEnd.x >= end.x && rangeEnd.y >= end.y)
							selected = true;
						else
							selected = false;
					}
				}
				
			}else{
				selected = false;
			}
		}
		return selected;
	}

	public Rect getBounds() {
		return bounds;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setFrame(int left, int right, int top, int bottom,
			mouseType type) {
		frame.left = left;
		frame.right = right;
		frame.bottom = bottom;
		frame.top = top;
	}

	public void setEndPoint(Point endPoint) {
		this.endPoint = endPoint;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getIndex() {
		return index;
	}

	public void setHolderIndex(int j) {
		cellHolder.setIndex(j);
	}
	
	/**
	 * Coordinates are copied, so the caller's Point is not kept.
	 */
	public void setStart(Point start){
		this.start.x = start.x;
		this.start.y = start.y;
	}

	public int getLevel() {
		return level;
	}

	public void setEnd(Point end) {
		this.end.x = end.x;
		this.end.y = end.y;
	}

	public Point getAnchor() {
		return anchor;
	}

	public Point getEndPoint() {
		return endPoint;
	}

	public Point getStart() {
		return start;
	}
	
	public Point getEnd() {
		return end;
	}

	/**
	 * The saved range holds copied coordinates, so later setStart/setEnd calls leave it unchanged.
	 */
	public void restoreRange() {
		this.start.x = rangeStart.x;
		this.start.y = rangeStart.y;
		this.end.x = rangeEnd.x;
		this.end.y = rangeEnd.y;
	}	

	public void saveRange() {
		this.rangeStart.x = start.x;
		this.rangeStart.y = start.y;
		this.rangeEnd.x = end.x;
		this.rangeEnd.y = end.y;		
	}		
	public boolean isSelected() {
		return selected;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public Rect getHolderBounds(){
		return cellHolder.getRect();
	}
	
	public Point getHolderPoint(){
		return cellHolder.getPoint();
	}
	
	public int getHolderIndex(){
		return cellHolder.getIndex();
	}

	public boolean isEditing() {
		return editing;
	}
	
	
}
