package com.belralin.docviewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

public class ElementRestoreState extends HVElement
{
	
	public void clear()
	{
		//do nothing
	}
	
	public ElementRestoreState()
	{
		objType = HYF_GRAPHIC;
		this.GraType = HYF_RESTOREGRAPHICSSTATE;
	}
	
	/**
	 * Undoes one earlier save: removes the newest clip path, decrements iStateCount[0] and restores the
	 * canvas.
	 */
	public void draw(Canvas canvas, Paint paint, int[] iStateCount, Vector<ClipPath> m_pClipPath, Vector<Bitmap> vtBitmap)
	{	
		int mpcount = m_pClipPath.size();
		if(mpcount > 0)
		{
			m_pClipPath.remove(mpcount - 1);
		}
		iStateCount[0]--;
		canvas.restore();
	}
	
	public int getRelativeOffsetV(int nname)
	{
		return 0;
	}
	
}
