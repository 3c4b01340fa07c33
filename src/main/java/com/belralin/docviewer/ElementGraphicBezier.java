/*
 * Draws cubic Bezier curves from points taken four at a time: start, two control points, end.
 * Curves are stroked in the line colour, with an optional shadow and an optional rotation about
 * the centre of their bounds.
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

public   class ElementGraphicBezier extends ElementPen
{		
	public  int pointCnt;
	public  float mrotateAngle;
	public List<ElementPoint> points;
	public ElementGraphicBezier()
	{		
		objType = HYF_GRAPHIC;
		GraType = HYF_BEZIER;
		points = new ArrayList<ElementPoint>();
	}
	public void setall(int cn,int lc,int p,int lw,float angle){
		pointCnt = cn;
		super.setall(lc,p,lw);
		mrotateAngle = angle;
	}

	public void addobject(ElementPoint e){
		points.add(e);
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint, int[] iStateCount,Vector<ClipPath>clipPath,Vector<Bitmap> mvectorMap){
		Path bezier = new Path();
		// With fewer than four points nothing is drawn, and points beyond a multiple of four are
		// ignored; for example, 10 points give two curves, and the last two points are unused.
		if(points.size()<4){
			return;
		}
		boolean isrotate = true;
		if(Math.abs(mrotateAngle)<0.0001f)
			isrotate = false;		
		if(mlineWidth>0){
			paint.setStrokeWidth(mlineWidth);
		}
		// Bit 0x01000000 acts as an in-use flag for the line colour; when it is clear nothing is
		// drawn, and otherwise the colour is forced fully opaque.
		if((mlineColor&0x01000000)==0)
			return ;
		paint.setColor(mlineColor|0xFF000000);
		paint.setStyle(Paint.Style.STROKE);
		for(int i = 0;i+4<=points.size ();i+=4){
			bezier.moveTo(points.get(i).x, points.get(i).y);
			bezier.cubicTo(points.get(i+1).x, points.get(i+1).y,points.get(i+2).x, points.get(i+2).y,points.get(i+3).x, points.get(i+3).y);
			}
		 if (mNouse>0){			
		  paint.setShadowLayer(0.1f, foffx, foffy,mSscolor);
	     }
		// Rotates about the centre of the path's bounds; this save is paired with the restore at
		// the end, so both must stay under the same isrotate test.
		if(isrotate){
			RectF bounds = new RectF();
			canvas.save();
			bezier.computeBounds(bounds, true);	
			float x = (bounds.left +bounds.right)/2;
			float y = (bounds.bottom +bounds.top)/2;
			canvas.rotate(mrotateAngle, x, y);			
			}
		canvas.drawPath(bezier, paint);
		// The paint is left in FILL style and the shadow is switched off again, so the next
		// element drawn with the shared paint does not inherit stroke or shadow.
		paint.setStyle(Paint.Style.FILL);
		if (mNouse>0){			
		   paint.setShadowLayer(0.0f, foffx, foffy,mSscolor);
	     }
		if(isrotate){
				canvas.restore();
			}		
	  
	}		
	@Override	
	public void clear() {
		pointCnt = 0;
		points.clear();
     }
	
	/**
	 * Returns BELOW as soon as any point lies lower on the page (a larger y) than offsetv;
	 * otherwise, including when there are no points, returns ABOVE.
	 */
	@Override
	public int getRelativeOffsetV(int offsetv)
	{
		 if(points!=null)
		   {
			 ElementPoint ep;		
		     int nSize = points.size();	  
		     for(int i=0;i<nSize;i++)
		     {
		    	 ep=points.get(i);		    	 
		    	 if(ep.y>offsetv)
		    		 return VERTICAL_COORD_BELOW;
		     }	
		   }
		return VERTICAL_COORD_ABOVE;
	}
}
