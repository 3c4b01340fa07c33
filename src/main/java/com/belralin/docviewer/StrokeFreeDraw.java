/*
 * Holds one freehand stroke: its colour, width, alpha and the ordered points added to it.
 * getPointList returns the live list. getPx and getPy index into it and throw for an index outside
 * 0 to getPointCount() - 1.
 */
package com.belralin.docviewer;

import android.graphics.Color;

import java.util.ArrayList;

public class StrokeFreeDraw {
	private int pColor = Color.RED; 
	private float paintStrokeWidth = 2;
	private int paintAlpha = 255;
	
	private ArrayList<GPoint> pointList = new ArrayList< GPoint>();
	
	public float getPaintStrokeWidth() {
		return paintStrokeWidth;
	}
	
	
	public void setPaintStrokeWidth(float paintStrokeWidth) {
		this.paintStrokeWidth = paintStrokeWidth;
	}
	
	public void addPoint(GPoint point) {
		pointList.add(point);
	}
	
	public void addPoint(float x, float y) {
		pointList.add(new GPoint(x,y));
	}
	public ArrayList< GPoint> getPointList() {
		return pointList;
	}  
	
	public int getPointCount() {
		return pointList.size();
	}	
	
	public float getPx(int i) {
		return pointList.get(i).getX();
	}	
	
	public float getPy(int i) {
		return pointList.get(i).getY();
	}	
	
	public int getPaintAlpha() {
		return paintAlpha;
	}
	
	public void setPaintAlpha(int paintAlpha) {
		this.paintAlpha = paintAlpha;
	}
	
	public int getpColor() {
		return pColor;
	}
	
	public void setpColor(int pColor) {
		this.pColor = pColor;
	}
	
	/**
	 * Channels come from the packed ARGB colour, e.g. the default Color.RED (0xFFFF0000) gives R
	 * 255, G 0, B 0. The alpha byte is ignored because paintAlpha is kept separately.
	 */
	public float getR() {
		return ((float)((pColor & 0xff0000) >> 16));
	}	
	
	
	public float getG() {
		return ((float)((pColor & 0xff00) >> 8));
	}		

	
	public float getB() {
		return ((float)  (pColor & 0xff));
	}			
	
	
	/**
	 * An immutable point; as an inner class, each instance is tied to a StrokeFreeDraw.
	 */
	public class GPoint{
		public final float x;
		public final float y;
		
		public GPoint(float x, float y)
		{
			this.x = x;
			this.y = y;
		}
		
		public float getX() {return x;}
		
		public float getY() {return y;}	
		
		public String toString()
		{
			return "[" + this.x + "]_[" + this.y + "]";
		}
	}


}
