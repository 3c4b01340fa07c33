/*
 * Keeps one glyph outline and draws it. setall copies in the outline as interleaved 26.6
 * fixed-point coordinates, per-point tags and contour end indices. outputGlyph rebuilds one cached
 * Path from that data on each call: on-curve points become lines, and conic or cubic tags become
 * quadratic or cubic Bézier segments. It then moves the path to the given position and paints it.
 * setall must run before drawing, because after construction or Init the contour count is zero and
 * nothing is drawn.
 */
package com.belralin.docviewer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class EmbFont
{
	public final static int FT_CURVE_TAG_CONIC	= 0x00;						
	public final static int FT_CURVE_TAG_ON		= 0x01;						
	public final static int FT_CURVE_TAG_CUBIC	= 0x02;							
	protected final static int INITIAL_POINT_COUNT = 1024;

	private int mfWidth;
	private int mfHight;
	private int mfUnit;
	private int mflag; 

	public int    n_contours;
	private Path  mpath = null;
	/**
	 * Point i is stored at [2i] (x) and [2i+1] (y).
	 */
	public int[]  points = new int[2*INITIAL_POINT_COUNT];	
	public byte[] tags   = new byte[INITIAL_POINT_COUNT];   
	/**
	 * contours[i] holds the index of the last point of contour i, inclusive.
	 */
	public char[] contours = new char[INITIAL_POINT_COUNT];

	public EmbFont()
	{
		Init();
	}

	public void Init()
	{
		mfWidth = 0;
		mfHight = 0;
		mfUnit = 1;
		n_contours = 0;
	}

	// 将字体加入缓存中
	public void setall(int fw, int fh, int fu, int an_points, int an_contours,
                int[] apoints, byte[] atags, char[] acontours, int flag)
	{
		// The source arrays must hold at least an_points*2, an_points and an_contours entries, or
		// arraycopy throws.
		mfWidth = fw;
		mfHight = fh;
		mfUnit =  fu;
		mflag= flag;
		n_contours = an_contours;
		// Buffers only grow and are reused across glyphs; for example, 1500 points replace points
		// with 3000 ints.
		if( an_points*2 > points.length ){
			points = new int[an_points*2];
		}
		System.arraycopy(apoints, 0, points, 0, an_points*2);
		if( an_points > tags.length ){
			tags = new byte[an_points];
		}
		System.arraycopy( atags, 0, tags, 0, an_points);
		if( an_contours > contours.length ){
			contours = new char[an_contours];
		}
		System.arraycopy(acontours, 0, contours, 0, an_contours);
	}

	public int draw(Canvas canvas, Paint paint, float xpos, float ypos, float fsize, int fcolor, int style)
	{
		outputGlyph(canvas, paint, xpos, ypos, fsize, fcolor, style);
		return 0;
	}

	// Outline coordinates are 26.6 fixed point, hence the scale of 1/64
	public void outputGlyph(Canvas canvas, Paint paint, float xpos, float ypos, float fsize, int fcolor, int style)
	{

		int an_contours;
		int[] ppoints;
		byte[] ptags;
		char[] pcontours;
		boolean isBegin = true;
		boolean isBad = false;
		int px = 0, py = 0, ix, iy;
		an_contours=n_contours;
		ppoints=points;
		ptags=tags;
		pcontours=contours;
		int ixc, pcon, ixp = 0;
		Path path = null;
		int flag = mflag;
		path = mpath;
		// The path is reused and reset on each call instead of being allocated again.
		if( path == null ){ path = new Path(); mpath = path;}
		else path.reset();
		canvas.save();
		// Alpha is forced opaque and only the low 24 bits of fcolor are kept.
		paint.setColor(0xff000000|(0xffffff&fcolor));
		for (ixc=0; ixc<an_contours; ixc++) {
			int tag;
			// When flag > 0 the tag is masked to its low two bits; otherwise the raw byte must
			// equal a tag constant.
			if( flag > 0 ) tag = ptags[ixp]&0x03;
			else           tag = ptags[ixp];
			switch (tag) {
				// A contour that starts on a control point begins at its last point if that point
				// is on-curve, or else at the midpoint of its first and last points. ixp stays put
				// so the inner loop still uses the first point as a control.
				case FT_CURVE_TAG_CONIC:
					int last = pcontours[ixc]; 
					if( flag > 0 ) tag = ptags[last]&0x03;
					else           tag = ptags[last];
					if (tag == FT_CURVE_TAG_ON) {
						px = ppoints[last*2];
						py = ppoints[last*2+1];
					}
					else {
						px = (ppoints[ixp*2]   + ppoints[last*2]  )/2;
						py = (ppoints[ixp*2+1] + ppoints[last*2+1])/2;
					}
					break;
				case FT_CURVE_TAG_ON:        
					px = ppoints[ixp*2];
					py = ppoints[ixp*2+1];
					ixp++;
					break;
				// A cubic first tag stops all remaining contours, but the path built so far is
				// still drawn.
				default:
					isBad = true;
			}
			if( isBad ) break;
			if( isBegin ) {
 				float fxpos = (float)(px)*0.015625f;
 				// y is negated because outline y grows upward while canvas y grows downward; for
 				// example, py 640 gives -10.0.
 				float fypos = -(float)(py)*0.015625f;
                 path.moveTo(fxpos, fypos);
			}
			pcon = pcontours[ixc];
			for (; ixp<=pcon; ixp++) {
				if( flag > 0 ) tag = ptags[ixp]&0x03;
				else           tag = ptags[ixp];
				switch (tag) {
					default: {
						ix = ppoints[ixp*2];
						iy = ppoints[ixp*2+1];
 						float fxpos = (float)ix*0.015625f;
 						float fypos = -(float)iy*0.015625f;
                        path.lineTo(fxpos, fypos);
						break;
					}
					case FT_CURVE_TAG_CONIC:
						// Two conic points in a row imply an on-curve midpoint. Controls (0,0) and
						// (128,64) give an end point at (64,32), which is (1.0,-0.5).
						while(ixp<=pcon) {
							int ixc1 = ppoints[ixp*2],   iyc1 = ppoints[ixp*2+1];
							float fxc1pos = (float)ixc1*0.015625f;
 							float fyc1pos = -(float)iyc1*0.015625f;
							// If the last point of a contour is a control point, the curve closes
							// back to the start (px,py).
							if(ixp+1>pcon) {
 							 	float frxpos = (float)px*0.015625f;
 								float frypos = -(float)py*0.015625f;
							 	path.quadTo(fxc1pos,fyc1pos,frxpos,frypos);
								break;
							}
							ixp++;
							ix = ppoints[ixp*2]; iy = ppoints[ixp*2+1];
							if( flag > 0 ) tag = ptags[ixp]&0x03;
							else           tag = ptags[ixp];
							if(tag == FT_CURVE_TAG_ON){
 								float fxpos = (float)ix*0.015625f;
 								float fypos = -(float)iy*0.015625f;
								 path.quadTo(fxc1pos,fyc1pos,fxpos,fypos);
								 // This break leaves only the while loop; the for loop's ixp++
								 // then steps past the on-curve point.
								 break;
							}
 							float frxpos = (float)((ixc1+ix)/2)*0.015625f;
 							float frypos = -(float)((iyc1+iy)/2)*0.015625f;
							path.quadTo(fxc1pos,fyc1pos,frxpos,frypos);
						}
						break;
					case FT_CURVE_TAG_CUBIC: {
						int ixc1 = ppoints[ixp*2],   iyc1 = ppoints[ixp*2+1];
						float fxc1pos = (float)ixc1*0.015625f;
 						float fyc1pos = -(float)iyc1*0.015625f;
						// A lone cubic control point at the contour's end adds no segment.
						if(ixp+1>pcon) break;
						ixp++; 
						int ixc2 = ppoints[ixp*2],   iyc2 = ppoints[ixp*2+1];
 						float fxc2pos = (float)ixc2*0.015625f;
 						float fyc2pos = -(float)iyc2*0.015625f;
						if(ixp+1>pcon) {
 						 	float frxpos = (float)px*0.015625f;
 							float frypos = -(float)py*0.015625f;
						 	path.cubicTo(fxc1pos,fyc1pos,fxc2pos,fyc2pos,frxpos,frypos);
							break;
						}
						ixp++; 
						ix = ppoints[ixp*2]; iy = ppoints[ixp*2+1];
 						float fxpos = (float)ix*0.015625f;
 						float fypos = -(float)iy*0.015625f;
						path.cubicTo(fxc1pos,fyc1pos,fxc2pos,fyc2pos,fxpos,fypos);
						break;
					}
				}
			}
			path.close();
			isBegin = true;
		}	
		 // The path is moved from glyph-local coordinates to (xpos,ypos); fsize only sets the
		 // stroke width.
		 path.offset(xpos,ypos);
		 if((style&0x01) != 0){
		 	// Style bit 0 strokes the outline at 3% of fsize before filling, for example 0.6 for
		 	// size 20.
		 	paint.setStrokeWidth(fsize*0.03f);
		 	paint.setStyle(Paint.Style.STROKE);
 		 	canvas.drawPath(path,paint);
 		 }
		 // Paint stays in FILL style with the new colour, and the caller sees those changes.
		 paint.setStyle(Paint.Style.FILL);
 		 canvas.drawPath(path,paint);
		 canvas.restore();
	}
}
