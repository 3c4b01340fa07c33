package com.belralin.effect;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Position, size and the animated properties of the slide shown by AnimView. The slide
 * transition animators reach the fields through the setters below by name ("x", "y", "alpha",
 * "xscale", "yscale", "cdegreex", "transX", "transY", "transZ", "lastPageAlpha").
 */
public class PPTAnimRect {
	/** base page drawn, previous page not drawn */
	public static final int SLIDE_MODE_DRAW_NORMAL = 0;
	/** base page drawn and the previous page beside it (drawLastPage) */
	public static final int SLIDE_MODE_DRAW_NORMAL_LASTPAGE = 1;
	/** base page not drawn: the effect draws both pages */
	public static final int SLIDE_MODE_DRAW_FILP_OVER = 2;
	/** both pages drawn through the camera (drawContent3DAnim) */
	public static final int SLIDE_MODE_DRAW_3D_EFFECT = 3;

	public int x, y, width, height;
	public int slideMode = SLIDE_MODE_DRAW_NORMAL;
	public int slideAnimType;
	public int alpha = 255;
	public int lastPageAlpha = 255;
	public float xscale, yscale;
	public float cdegreex;
	public int transX, transY, transZ;
	public Rect rect;
	public Paint paint;

	private final int x0, y0;
	private final float scale;

	public PPTAnimRect(int x, int y, int width, int height, float scale) {
		this.x = x0 = x;
		this.y = y0 = y;
		this.width = width;
		this.height = height;
		this.scale = scale;
		xscale = yscale = scale;
		rect = new Rect(x, y, x + width, y + height);
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
	}

	/** Back to the resting state before a 3D transition. */
	public void reset() {
		x = x0;
		y = y0;
		alpha = 255;
		lastPageAlpha = 255;
		xscale = yscale = scale;
		cdegreex = 0;
		transX = transY = transZ = 0;
	}

	public int getX() { return x; }
	public void setX(int x) { this.x = x; }
	public int getY() { return y; }
	public void setY(int y) { this.y = y; }
	public int getAlpha() { return alpha; }
	public void setAlpha(int alpha) { this.alpha = alpha; }
	public float getXscale() { return xscale; }
	public void setXscale(float xscale) { this.xscale = xscale; }
	public float getYscale() { return yscale; }
	public void setYscale(float yscale) { this.yscale = yscale; }
	public float getCdegreex() { return cdegreex; }
	public void setCdegreex(float cdegreex) { this.cdegreex = cdegreex; }
	public int getTransX() { return transX; }
	public void setTransX(int transX) { this.transX = transX; }
	public int getTransY() { return transY; }
	public void setTransY(int transY) { this.transY = transY; }
	public int getTransZ() { return transZ; }
	public void setTransZ(int transZ) { this.transZ = transZ; }
	public int getLastPageAlpha() { return lastPageAlpha; }
	public void setLastPageAlpha(int lastPageAlpha) { this.lastPageAlpha = lastPageAlpha; }
}
