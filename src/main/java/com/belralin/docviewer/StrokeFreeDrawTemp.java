/*
 * Collects freehand points and, on each draw, rebuilds a smoothed quadratic path through them and
 * paints it with the stored color, alpha, and either the stroke width or fill. Points are stored
 * in the coordinate space of the scale given to the constructor. drawPath rescales the canvas from
 * that scale to the current one before getPath renders. The path is rebuilt from pointList on
 * every call, so points added between draws appear on the next draw.
 */
package com.belralin.docviewer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

public class StrokeFreeDrawTemp {
	public class GPoint {
		public final float x, y;

		public GPoint(float X, float Y) {
			this.x = X;
			this.y = Y;
		}

		public String toString()
		{
			return "[" + x + "]_[" + y + "]";
		}
	}

	private Path mPath;
	private int pColor = Color.RED;
	private int paintStrokeWidth = 2;
	private int paintAlpha = 255;
	
	/**
	 * Scale at which the points were recorded; drawPath divides the current scale by it.
	 */
	private float mscale = 1.0f;
	
	private boolean isBrush = false;
	
	private  ArrayList <GPoint> pointList = new ArrayList <GPoint>();

	public StrokeFreeDrawTemp(float scale) {
		mscale = scale;
	}

	public boolean isBrush() {
		return isBrush;
	}

	/**
	 * 设置是否画刷，如画刷(filled)则不支持加宽线(paintStrokeWidth)
	 * 
	 * @param isBrush
	 */
	public void setBrush(boolean isBrush) {
		this.isBrush = isBrush;
	}

	public int getPaintStrokeWidth() {
		return paintStrokeWidth;
	}

	public void setPaintStrokeWidth(int paintStrokeWidth) {
		this.paintStrokeWidth = paintStrokeWidth;
	}

	public void drawPath(Canvas mCanvas, Paint mPaint, float scale) {
		// Example: points recorded at 2.0 and drawn at 1.0 give a canvas scale of 0.5, so
		// everything shrinks to half. The scale is applied to the caller's canvas and is not
		// restored here, so it stacks on any transform the canvas already has.
		mCanvas.scale(scale / mscale, scale / mscale);
		getPath(mCanvas, mPaint);
	}

	public void addPoint(GPoint point) {
		pointList.add(point);
	}

	public void getPath(Canvas mCanvas, Paint mPaint) {
		// smooth the freehand path through the midpoints of consecutive points
		mPath = new Path();
		// Needs at least one point, because get(0) on an empty list throws
		// IndexOutOfBoundsException.
		mPath.moveTo(pointList.get(0).x, pointList.get(0).y);
		for (int j = 0; j < pointList.size()-1; j++)
		{
			// Each point j is the control point and the midpoint to j+1 is the end. For example,
			// (0,0),(4,0) gives control (0,0) and end (2,0). The curve therefore stops at the
			// midpoint of the last segment, and a single point produces only a moveTo.
			mPath.quadTo(pointList.get(j).x, pointList.get(j).y, (pointList.get(j + 1).x + pointList.get(j).x) / 2, (pointList.get(j + 1).y + pointList.get(j).y) / 2);
		}

		mPaint.setColor(pColor);
		mPaint.setAlpha(paintAlpha);
		// Neither branch sets the style back to STROKE, so a FILL left on the shared paint by an
		// earlier brush stroke stays in effect.
		if (isBrush) {
			mPaint.setStyle(Paint.Style.FILL);
		} else {
			mPaint.setStrokeWidth(paintStrokeWidth);
		}
		
		mCanvas.drawPath(mPath, mPaint);
		

	}

	public void addPoint(float x, float y) {
		pointList.add(new GPoint(x, y));
	}

	/**
	 * @return the pointList
	 */
	public ArrayList<GPoint> getPointList() {
		return pointList;
	}

	/**
	 * @return the paintAlpha
	 */
	public int getPaintAlpha() {
		return paintAlpha;
	}

	/**
	 * @param paintAlpha the paintAlpha to set
	 */
	public void setPaintAlpha(int paintAlpha) {
		this.paintAlpha = paintAlpha;
	}

	/**
	 * @return the pColor
	 */
	public int getpColor() {
		return pColor;
	}

	/**
	 * @param pColor the pColor to set
	 */
	public void setpColor(int pColor) {
		this.pColor = pColor;
	}
}
