/*
 * Abstract drawable that adds stroke settings (line color, pen style, line width) and grouping
 * fields to the fill state it inherits, and leaves draw to its subclasses.
 */
package com.belralin.docviewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

abstract public class ElementPen extends ElementOfficeFill
{
	
	public int mlineColor;
    public int mPenStyle;
    public int mlineWidth;
    public int m_indexpos;
    
    public int isGroup;
    public int groupCo;
    
    abstract public void draw(Canvas canvas, Paint paint, int[] iStateCount, Vector<ClipPath> m_pClipPath, Vector<Bitmap> vtBitmap);
    
    /**
     * Sets all three stroke values in one call, storing them as given.
     */
    public void setall(int lineColor, int penStyle, int lineWidth)
    {
    	mlineColor = lineColor;
    	mPenStyle  = penStyle;
    	mlineWidth = lineWidth;
    }	
}
