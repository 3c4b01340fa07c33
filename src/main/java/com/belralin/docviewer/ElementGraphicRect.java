package com.belralin.docviewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Vector;

public class ElementGraphicRect extends ElementOfficeFill {
	public int mxbgnLoc = 0;			///< x beginning point
	public int mybgnLoc = 0;			///< y beginning point
	public int mxendLoc = 0;			///< x ending point
	public int myendLoc = 0;			///< y ending point
	public int mlineColor = 0;				///< Line color
	public int mPenStyle = 0;			///< Line Style
	public int mlineWidth = 0;			///< Line Width
	public float mrotateAngle = 0;		///< 旋转角度
	
	public ElementGraphicRect(){
		objType = HYF_GRAPHIC;
		GraType = HYF_RECT;
	}
	

	
	@Override
	public void draw(Canvas canvas, Paint ppaint, int[] pInfo, Vector<ClipPath> vClipPaths, Vector<Bitmap> vBmps) {
		// Angles under 0.0001 degrees count as unrotated, so the save, rotate and restore are
		// skipped.
		boolean isRotate = Math.abs(mrotateAngle) < 0.0001 ? false : true; 
		if (isRotate) {
			canvas.save();
			// Integer division happens before widening to float, so the centre is truncated: x
			// from 0 to 5 rotates about 2, not 2.5.
			float centerX = (mxbgnLoc + mxendLoc) / 2, centerY = (mybgnLoc + myendLoc) / 2;
			canvas.rotate(mrotateAngle, centerX, centerY);
		}
		
		// A width of zero or less leaves the paint's earlier stroke width in place.
		if (mlineWidth > 0)
			ppaint.setStrokeWidth(mlineWidth);
		
		//draw line
		if ((mlineColor & 0x1000000) != 0) 
		{
			// Bit 24 of mlineColor enables the outline, and the alpha is forced opaque: 0x1FF0000
			// draws as 0xFFFF0000.
			ppaint.setColor(0xFF000000 | mlineColor);
			ppaint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(mxbgnLoc, mybgnLoc, mxendLoc, myendLoc, ppaint);
			// The paint is shared, so the style is set back to FILL for the shadow and fill steps.
			ppaint.setStyle(Paint.Style.FILL);
		}
		
		//draw shadow
		if (mNouse > 0) {
			ppaint.setShadowLayer(0.1F, foffx, foffy, mSscolor);
    		canvas.drawRect(mxbgnLoc, mybgnLoc, mxendLoc, myendLoc, ppaint);
			// A radius of 0 clears the shadow layer so it does not carry over to later drawing
			// with this paint.
			ppaint.setShadowLayer(0, foffx, foffy, mSscolor);
		}
		//draw fill
		if (mfnouse > 0 && mFillType > 0)
		{
			ppaint.setStyle(Paint.Style.FILL);
			// Above 5 is an image fill, 2 to 5 are gradients, and anything lower is a solid fill.
			if (mFillType > 5) {
				imageFill(canvas, ppaint, new RectF(mxbgnLoc, mybgnLoc, mxendLoc, myendLoc), vBmps);
			} else if (mFillType > 1) {
				RectF rect = new RectF(mxbgnLoc, mybgnLoc, mxendLoc, myendLoc);
				switch(mFillType){
                case 2:
                    lineGradFill(canvas, ppaint, rect);
                    break;
                case 3:
                	conerGradFill(canvas, ppaint, rect);
                     break;
                case 4:
                	shapeGradFill(canvas, ppaint, rect);
                    break;
                case 5:
                	radialGradFill(canvas, ppaint, rect);
                    break;
                default:
                	lineGradFill(canvas, ppaint, rect);
				}
			} else {
				ppaint.setColor(mforecolor);
				ppaint.setStyle(Paint.Style.FILL);
				if (mNouse > 0) {
					ppaint.setShadowLayer(0.1F, foffx, foffy, mSscolor);
				}
				canvas.drawRect(mxbgnLoc, mybgnLoc, mxendLoc, myendLoc, ppaint);
				if (mNouse > 0) {
					ppaint.setShadowLayer(0, foffx, foffy, mSscolor);
				}
			}
		}

		if (isRotate) {
			canvas.restore();
		}
	}

	@Override
	public void clear() {
		
	}

		/**
		 * 获取元素绘制偏移Y值 
		 * @param pageHeight 页高
		 */
		@Override
		public int getRelativeOffsetV(int pageHeight){
			// The larger y is the bottom edge whatever the point order. It returns 2 when that
			// edge is past pageHeight, otherwise 3.
			int cenY = Math.max(mybgnLoc, myendLoc);
			if(cenY > pageHeight)
				return VERTICAL_COORD_BELOW;
			
			return VERTICAL_COORD_ABOVE;
		}
 
		/**
		 * Set all the properties
		 * 
 		 * @param xbgnloc x beginning point
		 * @param ybgnloc y beginning point 
		 * @param xendloc x ending point 
		 * @param yendloc y ending point
		 * @param lineColor Line color
		 * @param PenStyle Line Style
		 * @param lineWidth Line Width
		 * @param RotateAngle rotation angle
		 */
		public void setall(int xbgnloc, int ybgnloc, 
					int xendloc, int yendloc,
					int lineColor, int PenStyle, int lineWidth, float RotateAngle) {
			
			mxbgnLoc = xbgnloc;
			mybgnLoc = ybgnloc;
			mxendLoc = xendloc;
			myendLoc = yendloc;
			mlineColor = lineColor;
			mPenStyle = PenStyle;
			mlineWidth = lineWidth;
 
			if (mlineWidth < 0)
				mlineWidth = 0;

			// keep the rectangle at least one unit wide and high
			if (mxbgnLoc == mxendLoc)
				mxendLoc++;
			if (mybgnLoc == myendLoc)
				myendLoc++;
			
			mrotateAngle = RotateAngle;
		}

}
