/*
 * Record with exactly the same fields and accessors as pfAnnotInkTD: page number, bounding rect,
 * point lines, colour, width, opacity and fill mode. A caller fills it through the setters and
 * reads it back through the getters.
 */
package com.belralin.docviewer;

import java.util.Vector;

public class pfAnnotPolygonTD {
	int pgno;
	RectTD rect = new RectTD(0,0,0,0);
	Vector<pfLineTD> lines = new Vector<pfLineTD>();
	/**
	 * Colour starts as white until setColor replaces it.
	 */
	pfColorRGBTD lcolor = new pfColorRGBTD(255,255,255);
	/**
	 * Line width as given to setWid, with no scaling.
	 */
	float lWid;
	float ca;
	int fillMode;
	
	public void	addLine(pfLineTD line)
	{
		lines.add(line);
	}
	float getB()
	{
		return lcolor.B;
	}
	float getBottom()
	{
		return rect.bottom;
	}
	public float getCa()
	{
		return ca;
	}
	public int getColor()
	{
		// Scales the stored 0..1 channels back to 0..255 and packs them into 0xRRGGBB, so 255, 51,
		// 102 gives 0xFF3366.
		return ((int)(lcolor.R*255)<<16)+((int)(lcolor.G*255)<<8)+(int)(lcolor.B*255);
	}
	float getG()
	{
		return lcolor.G;
	}
	float getLeft()
	{
		return rect.left;
	}
	public pfLineTD getLine(int index)
	{
		// Throws for an index outside 0..getLineNum()-1.
		return lines.get(index);
	}
	int getLineNum()
	{
		return lines.size();
	}
	
	public Vector<pfLineTD> getLineTD(){
		// The live Vector, not a copy.
		return lines;
	}
	int getPageNo()
	{
		return pgno;
	}
	float getR()
	{
		return lcolor.R;
	}
	float getRight()
	{
		return rect.right;
	}
	float getTop()
	{
		return rect.top;
	}
	float getWid()
	{
		return lWid;
	}
	public int getfillmode()
	{
		return fillMode;
	}
	
	public void setCa(float ca){
		this.ca = ca;
	}
	
	public void setColor(int R,int G,int B){
		lcolor.setColor(R, G, B);
	}
	
	public void setPageNo(int n){
		pgno = n;
	}
	
	/**
	 * The argument order is left, right, bottom, top.
	 */
	public void setRect(float left,float Right,float buttom,float top){
		rect.set(left, Right, buttom, top);
	}
	
	public void setWid(float lw){
		this.lWid = lw;
	}
	
	public void setfillmode(int mode){
		fillMode = mode;
	}
}
