/*
 * A placeholder arc element: draw and clear do nothing, and getRelativeOffsetV returns 0 for every
 * offset.
 */
package com.belralin.docviewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

public   class ElementGraphicArc extends ElementPen
{		
	public ElementGraphicArc()
	{		
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint, int[] iStateCount,Vector<ClipPath>clipPath,Vector<Bitmap> mvectorMap){
	}
	@Override	
	public void clear() {
		
	}
	
	@Override
	public int getRelativeOffsetV(int offsetv)
	{
		return 0;
	}
}
