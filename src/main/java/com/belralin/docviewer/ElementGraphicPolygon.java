/*
 * Holds a closed polygon's vertices and draws it onto an Android Canvas, optionally rotated about
 * the centre of its path bounds. Points are appended with addobject. Then draw rejects the shape
 * if it has too few points or too many negative x values, turns axis-aligned shapes into thin
 * lines, strokes the outline and fills it. The fill is solid, an image, a gradient from the base
 * class, or a per-edge centre gradient built in polyShapeFill. Pen, fill and shadow settings are
 * inherited ElementPen fields, and draw writes back to some of them. getRelativeOffsetV reports
 * whether any vertex lies below a given y.
 */
package com.belralin.docviewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ElementGraphicPolygon extends ElementPen
{

	/**
	 * Stored by setall, but the methods here go by points.size() instead.
	 */
	public int pointCnt;
	public float mrotateAngle;
	public List<ElementPoint> points;
	/**
	 * Collects values passed to addopt; nothing in this file reads them.
	 */
	public List<Integer> opts;

	public ElementGraphicPolygon()
	{
		objType = HYF_GRAPHIC;
		GraType = HYF_POLYGON;
		points = new ArrayList<ElementPoint>();
		opts = new ArrayList<Integer>();
	}

	/**
	 * Stores the count and rotation, and hands line colour, pen and width to ElementPen.setall;
	 * vertices come later through addobject.
	 */
	public void setall(int cn, int lc, int p, int lw, float angle)
	{
		pointCnt = cn;
		super.setall(lc, p, lw); // penPloy set
		mrotateAngle = angle;
	}

	public void addobject(ElementPoint e)
	{
		points.add(e);
	}

	public void addopt(int opt)
	{
		opts.add(Integer.valueOf(opt));
	}

	/**
	 * True for 2 to 5 points that all share the first point's x, or all share its y; e.g.
	 * (3,1),(3,7),(3,4) returns true, while six collinear points return false because of the size
	 * limit.
	 */
	private boolean isSingleLine()
	{
		int cnt = points.size();

		if (cnt <= 5 && cnt >= 2)
		{
			int i = 1;
			for (; i < cnt && points.get(0).x == points.get(i).x; i++)
				;

			if (i >= cnt)
			{
				return true;
			}

			for (i = 1; i < cnt && points.get(0).y == points.get(i).y; i++)
				;

			if (i >= cnt)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Counts points from index 1 on with negative x and accepts while that count is below size/3
	 * (integer division); with 6 points the limit is 2, so one negative x passes and two fail, and
	 * with fewer than 3 points the limit is 0 so the result is false.
	 */
	private boolean isValideGraphic()
	{
		int i, invalidNum = 0, maxInvalidNum = points.size() / 3;

		for (i = 1; i < points.size(); i++)
		{
			if (points.get(i).x < 0)
			{
				invalidNum++;
			}
		}

		if (invalidNum < maxInvalidNum)
		{
			return true;
		}

		return false;
	}

	/**
	 * Needs at least one point; a coordinate replaces the current min or max only when it differs
	 * by more than 0.001, so near-equal values keep the earlier one.
	 */
	private RectF persepolyRect() // get polygon rect
	{
		float x0, y0, x1, y1;

		x0 = x1 = points.get(0).x;
		y0 = y1 = points.get(0).y;

		for (int i = 1; i < this.points.size(); i++)
		{
			float tx = points.get(i).x;
			float ty = points.get(i).y;
			if ((x0 - tx) > 0.001f)
			{
				x0 = tx;
			}
			if ((y0 - ty) > 0.001f)
			{
				y0 = ty;
			}
			if ((tx - x1) > 0.001f)
			{
				x1 = tx;
			}
			if ((ty - y1) > 0.001f)
			{
				y1 = ty;
			}
		}

		return new RectF(x0, y0, x1, y1);
	}

	/**
	 * Draws only when moffice2003 is positive. Each edge becomes a triangle with the centre of rc,
	 * filled by a linear gradient from that centre to the nearest point on the edge's line, so
	 * colour follows distance from the centre toward each side.
	 */
	private void polyShapeFill(Canvas canvas, Paint paint, RectF rc) // polygon
	// fill
	// color
	{
		Vector<HYFSCOLOR> tempColor = new Vector<HYFSCOLOR>();

		int i;
		canvas.save();

		PointF ptCenter = new PointF(), ptEnd = new PointF();

		// calculate center point
		ptCenter.set((float) ((rc.left + rc.right) / 2.0),
				(float) ((rc.top + rc.bottom) / 2.0));

		if (moffice2003 > 0)
		{
			// The stops put in tempColor supply the gradient's colours and positions.
			parseColorByFucos(tempColor);

			float x0, x1, y0, y1;
			for (int j = 0; j < points.size(); j++)
			{
				Path polygon = new Path();

				x0 = points.get(j).x;
				y0 = points.get(j).y;

				// The last vertex pairs with the first so the closing edge also gets a triangle.
				if (j == points.size() - 1)
				{
					x1 = points.get(0).x;
					y1 = points.get(0).y;
				}
				else
				{
					x1 = points.get(j + 1).x;
					y1 = points.get(j + 1).y;
				}

				// gradient end is the foot of the perpendicular from the center to the edge
				if (Math.abs(x0 - x1) < 0.01f)
				{
					ptEnd.set(x0, ptCenter.y);
				}
				else if ((Math.abs(y0 - y1) < 0.01f))
				{
					ptEnd.set(ptCenter.x, y0);
				}
				else
				{
					// Projects the centre onto the edge's line of slope k; e.g. edge (0,0)-(4,4),
					// k=1, centre (4,0): tx=(0+4+4-4)/2=2, ty=(0+4+4-4)/2=2, end (2,2).
					float k = (y1 - y0) / (x1 - x0);
					float ty = (k * k * ptCenter.y + ptCenter.x * k + y1 - k * x1)
							/ (k * k + 1.0f);
					float tx = (ptCenter.y * k + ptCenter.x + k * k * x1 - k * y1)
							/ (k * k + 1.0f);
					ptEnd.set(tx, ty);
				}

				int iSize = tempColor.size();
				int[] colors = new int[iSize];
				float[] positions = new float[iSize];
				for (i = 0; i < iSize; i++)
				{
					HYFSCOLOR scolor;
					scolor = tempColor.get(i);
					colors[i] = scolor.sColor;
					positions[i] = scolor.pos;
				}

				LinearGradient linearGradient = new LinearGradient(ptCenter.x, ptCenter.y, ptEnd.x, ptEnd.y, colors,
						positions, Shader.TileMode.CLAMP);

				paint.setShader(linearGradient);

				// The sign says which side of the edge the centre lies on; swapping the vertex
				// order on one side traces every triangle in the same direction.
				if ((-y1 - (-y0)) * ptCenter.x + (x0 - x1) * (-ptCenter.y)
						+ ((-y0) * x1 - (-y1) * x0) < 0.0f)
				{
					polygon.moveTo(x0, y0);
					polygon.lineTo(ptCenter.x, ptCenter.y);
					polygon.lineTo(x1, y1);
				}
				else
				{
					polygon.moveTo(x1, y1);
					polygon.lineTo(ptCenter.x, ptCenter.y);
					polygon.lineTo(x0, y0);
				}

				// Style and shader are reset after each triangle so the next edge and later
				// drawing start from a plain paint.
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				canvas.drawPath(polygon, paint);
				paint.setStyle(Paint.Style.FILL);

				paint.setShader(null);

			}
		}

		canvas.restore();
	}

	/**
	 * Stroke is drawn before fill, so the fill paints over the inner part of the outline.
	 */
	@Override
	public void draw(Canvas canvas, Paint paint, int[] iStateCount,
			Vector<ClipPath> clipPath, Vector<Bitmap> mvectorMap)
	{
		int i;

		Path polygon = new Path();

		if (points.size() < 2)
			return;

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

		boolean isValid = isValideGraphic();

		if (!isValid)
			return;

		// These writes persist on the element, so a later draw sees width 1 and mforecolor 0.
		boolean isLine = isSingleLine();
		if (isLine)
		{
			mlineWidth = 1;
			if ((mlineColor & 0x1000000) == 0)
				mlineColor = mforecolor;
			mforecolor = 0;
		}

		// A width of 65535 becomes 0, which then skips both setStrokeWidth and the stroke.
		if (mlineWidth == 65535)
		{
			mlineWidth = 0;
		}

		polygon.moveTo(points.get(0).x, points.get(0).y);

		for (i = 1; i < points.size(); i++)
		{
			polygon.lineTo(points.get(i).x, points.get(i).y);
		}

		polygon.lineTo(points.get(0).x, points.get(0).y);

		// save here pairs with the restore at the end of draw; every early return happens before
		// it.
		if (isrotate)
		{
			RectF bounds = new RectF();
			canvas.save();

			polygon.computeBounds(bounds, true);

			float x = (bounds.left + bounds.right) / 2.0f;
			float y = (bounds.bottom + bounds.top) / 2.0f;
			canvas.rotate(mrotateAngle, x, y);
		}

		// With a zero width the Paint keeps whatever stroke width was last set on it.
		if (mlineWidth > 0)
		{
			paint.setStrokeWidth(mlineWidth);
		}

		paint.setAntiAlias(Constant.mEnableAntiAlias);

		// draw stroke
		if (((mlineWidth > 0) && ((mlineColor & 0x1000000) != 0)))
		{
			// Only reached when the 0x1000000 bit is set; OR-ing 0xFF000000 makes the colour fully
			// opaque.
			paint.setColor(mlineColor | 0xFF000000);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(polygon, paint);
			paint.setStyle(Paint.Style.FILL);
		}

		// draw shadow
		if (mNouse > 0)
			paint.setShadowLayer(0.1f, foffx, foffy, mSscolor);

		// draw fill
		if (mfnouse > 0 && mFillType > HYF_NONE_FILL)
		{
			paint.setStyle(Paint.Style.FILL);

			// Computed before clipping and used by the fill helpers as the area to cover.
			RectF rect = persepolyRect();

			if (mFillType > HYF_GRADRADIAL_FILL) // image fill
			{
				canvas.save();
				// Clipping keeps rectangular image or gradient output inside the polygon; restore
				// removes the clip.
				canvas.clipPath(polygon, Region.Op.INTERSECT);
				imageFill(canvas, paint, rect, mvectorMap);
				canvas.restore();
			}
			else if (mFillType > HYF_SOLID_FILL)
			{
				canvas.save();
				canvas.clipPath(polygon, Region.Op.INTERSECT);

				// Any type reaching this switch other than 3 or 4 uses lineGradFill.
				switch (mFillType)
				{

					case 3: // gdiPlusArch
						conerGradFill(canvas, paint, rect);
						break;
					case 4: // 4=gdiPlusRect
							// center filled
						polyShapeFill(canvas, paint, rect);
						break;
					default: // gdiPlusHorizontz
						lineGradFill(canvas, paint, rect);
						break;
				}
				canvas.restore();

			}
			else // solid fill
			{
				paint.setColor(mforecolor);
				canvas.drawPath(polygon, paint);
			}
		}

		// A zero radius removes the shadow so later users of this Paint are unaffected; the
		// stroke, drawn before it was set, has none.
		if (mNouse > 0)
			paint.setShadowLayer(0, foffx, foffy, mSscolor);

		if (isrotate)
		{
			canvas.restore();
		}
	}

	@Override
	public void clear()
	{
		
	}
	

	/**
	 * Returns VERTICAL_COORD_BELOW at the first vertex with y greater than windowOffsetY,
	 * otherwise VERTICAL_COORD_ABOVE, including for an empty or null list.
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
