/*
 * A graphic element that saves the canvas state when drawn, reports no vertical offset and holds
 * nothing to clear.
 */
package com.belralin.docviewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

public class ElementSaveState extends HVElement{
	public ElementSaveState()
	{
		objType = HYF_GRAPHIC;
		GraType = HYF_SAVEGRAPHICSSTATE;	
	}
	public int getRelativeOffsetV(int ShowPageNo)
	{
		return 0;
	}
	public void draw(Canvas canvas,Paint pen,int[] count,Vector<ClipPath> clipPathVector,Vector<Bitmap> bitmapVector)
	{
		count[0]++;
		// Pushes an empty clip path alongside the canvas save, after incrementing the shared count
		// in count[0].
		ClipPath path = new ClipPath();
		path.cPath.clear();
		clipPathVector.add(path);
		
		canvas.save();
	}
	
	public void clear()
	{
		
	}
}
