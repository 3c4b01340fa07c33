/*
 * Draws an open chain of connected segments onto an Android Canvas using pen settings inherited
 * from ElementPen. Vertices are appended with addobject after setall, and draw strokes them in
 * order without returning to the first point or filling, with an optional shadow and rotation
 * about the path's bounds centre. getRelativeOffsetV reports whether any vertex lies below a given
 * y.
 */
package com.belralin.docviewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ElementGraphicPolyline extends ElementPen
{
	/**
	 * Stored by setall, but draw goes by points.size().
	 */
	public int pointCnt;
	public float mrotateAngle;
	public List<ElementPoint> points;

	public ElementGraphicPolyline()
	{
		objType = HYF_GRAPHIC;
		GraType = HYF_POLYLINE;
		points = new ArrayList<ElementPoint>();
	}

	public void setall(int cn, int lc, int p, int lw, float angle)
	{
		pointCnt = cn;

		mrotateAngle = angle;
		super.setall(lc, p, lw); // penPloy set
	}

	public void addobject(ElementPoint e)
	{
		points.add(e);
	}

	/**
	 * Draws nothing with fewer than two points or when mlineColor lacks the 0x1000000 bit; the
	 * drawn colour is made opaque by OR-ing 0xFF000000.
	 */
	@Override
	public void draw(Canvas canvas, Paint paint, int[] iStateCount, Vector<ClipPath> clipPath, Vector<Bitmap> mvectorMap)
	{
		int i;

		// judge rotateAngle
		boolean isrotate;
		if (Math.abs(mrotateAngle) < 0.0001f)
		{
			isrotate = false;
		}
		else
		{
			isrotate = true;
		}

		Path polyline = new Path();
		if (points.size() < 2)
		{
			return;
		}

		// A zero or negative width leaves the Paint's previous stroke width in place.
		if (mlineWidth > 0)
		{
			paint.setStrokeWidth(mlineWidth);
		}

		// draw stroke
		if (((mlineColor & 0x1000000) != 0))
		{
			paint.setColor(mlineColor | 0xFF000000);

			paint.setStyle(Paint.Style.STROKE);

			// draw shadow
			if (mNouse > 0)
				paint.setShadowLayer(0.1f, foffx, foffy, mSscolor);

			// begin draw
			polyline.moveTo(points.get(0).x, points.get(0).y);
			for (i = 1; i < points.size(); i++)
			{
				polyline.lineTo(points.get(i).x, points.get(i).y);
			}

			// Rotation waits until the path is built so its bounds centre can be the pivot; save
			// pairs with the restore below.
			if (isrotate)
			{
				RectF bounds = new RectF();
				canvas.save();
				polyline.computeBounds(bounds, true);
				float x = (bounds.left + bounds.right) / 2.0f;
				float y = (bounds.bottom + bounds.top) / 2.0f;
				canvas.rotate(mrotateAngle, x, y);
			}

			paint.setAntiAlias(Constant.mEnableAntiAlias);
			canvas.drawPath(polyline, paint);
			// Style reset and shadow cleared so later elements sharing this Paint start unchanged.
			paint.setStyle(Paint.Style.FILL);

			if (mNouse > 0)
				paint.setShadowLayer(0, foffx, foffy, mSscolor);

			if (isrotate)
			{
				canvas.restore();
			}

		}
	}

	@Override
	public void clear()
	{
		
	}

	/**
	 * VERTICAL_COORD_BELOW at the first vertex with y above windowOffsetY, otherwise
	 * VERTICAL_COORD_ABOVE, also for an empty or null list.
	 */
	@Override
	public int getRelativeOffsetV(int windowOffsetY) {
		List<ElementPoint> pts = this.points;
		float offY;
		boolean isBelow = false; /* is below the offset line */
		ElementPoint pt;

		if (null != pts) {
			int size = pts.size();
			for (int i = 0; i < size; ++i) {
				pt = pts.get(i);

				offY = pt.y;
				if (offY > windowOffsetY) {
					isBelow = true;
					break;
				}
			}
		}

		return (isBelow ? VERTICAL_COORD_BELOW : VERTICAL_COORD_ABOVE);
	}
}
