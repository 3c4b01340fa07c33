/*
 * Holds one straight line segment with its color, pen style, width and rotation, and paints it
 * onto an Android Canvas. When an angle is set, the segment is rotated about its midpoint. setall
 * fills every field at once and draw reads them.
 */
package com.belralin.docviewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

public class ElementGraphicLine extends ElementPen {

    public int mxbgnLoc = 0;
    public int mybgnLoc = 0;
    public int mxendLoc = 0;
    public int myendLoc = 0;
    public int mlineColor = 0;
    public int mPenStyle = 0;
    public int mlineWidth = 0;
    public float mrotateAngle = 0;

    public ElementGraphicLine() {
        objType = HYF_GRAPHIC;
        GraType = HYF_LINE;
    }

    public void setall(int mxb, int myb, int mxe, int mye, int lc, int p, int lw, float angle) {
        mxbgnLoc = mxb;
        mybgnLoc = myb;
        mxendLoc = mxe;
        myendLoc = mye;
        mlineColor = lc;
        mPenStyle = p;
        mlineWidth = lw;
        // Zero and negative widths pass through.
        mrotateAngle = angle;
    }

    @Override
    public void draw(Canvas canvas, Paint p, int[] iStateCount, Vector<ClipPath> clipPath,
                     Vector<Bitmap> mvectorMap) {
        // Angles within 0.0001 degrees of zero count as no rotation, so the save, rotate and
        // restore steps are skipped.
        final boolean isrotate = Math.abs(mrotateAngle) < 0.0001f ? false : true;
        // A width of zero or below leaves whatever stroke width the shared Paint already carries
        // from earlier drawing.
        if (mlineWidth > 0) {
            p.setStrokeWidth(mlineWidth);
        }
        // Bit 0x1000000 of the color acts as a visibility switch: without it nothing is drawn, and
        // with it the alpha byte is forced to 0xff.
        if ((mlineColor & 0x1000000) != 0) {
            p.setColor(mlineColor | 0xff000000);
            if (isrotate) {
                canvas.save();
                // The sums are divided as integers before becoming floats, so a begin y of 3 and
                // an end y of 4 give a pivot y of 3.
                float x = (mxbgnLoc + mxendLoc) / 2, y = (mybgnLoc + myendLoc) / 2;
                canvas.rotate(mrotateAngle, x, y);
            }
            if (mNouse > 0) {
                p.setShadowLayer(0.1f, foffx, foffy, mSscolor);
            } else {
                p.setShadowLayer(0, foffx, foffy, mSscolor);
            }
            canvas.drawLine(mxbgnLoc, mybgnLoc, mxendLoc, myendLoc, p);
            if (isrotate) {
                canvas.restore();
            }
        }
    }

    @Override
    public void clear() {
    }

    @Override
    public int getRelativeOffsetV(int y) {
        // Uses the lower end of the line, meaning the larger y. It returns BELOW when that end
        // lies past y, and ABOVE otherwise, including when the two are equal.
        int yLoc = Math.max(mybgnLoc, myendLoc);
        return yLoc > y ? VERTICAL_COORD_BELOW : VERTICAL_COORD_ABOVE;
    }
}
