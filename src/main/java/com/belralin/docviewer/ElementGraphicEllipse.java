/*
 * Draws an ellipse or an elliptical arc from a centre and two radii, with an optional outline,
 * fill, shadow and rotation. Start and end angles of 0 mean a full oval and force mbClosed to
 * true. The outline is drawn first, and any fill is drawn over it only when the shape is closed.
 */
package com.belralin.docviewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.Vector;

public   class ElementGraphicEllipse extends ElementPen
{		
	public  int xcenterPoint;
	public  int ycenterPoint;
	public  int verRadius;
	public  int horRadius;
	public  int startDegree;
	public  int endDegree;
	public  float mrotateAngle;
	public  boolean mbClosed = false;
	public ElementGraphicEllipse()
	{		
		objType = HYF_GRAPHIC;
		GraType = HYF_ELLIPSE;		
	}
	public void setall(int x,int y, int mr1, int mr2,
			int startdegree,int enddegree,int lc, int p, int lw,float angle,int isClosed) {
		xcenterPoint = x;
		ycenterPoint = y;
		verRadius = mr1;
		horRadius = mr2;		
		startDegree = startdegree;
		endDegree = enddegree;		
		super.setall(lc,p,lw);
		mrotateAngle = angle;
		mbClosed = (isClosed!=0);
		if(!mbClosed&&(startDegree==0&&endDegree==0))
			mbClosed = true;
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint, int[] iStateCount,Vector<ClipPath>clipPath,Vector<Bitmap> mvectorMap){
		// The horizontal radius sets the width and the vertical radius the height; a centre of
		// (100,50) with radii 40 and 20 gives the rect 60,30,140,70.
		RectF rect =  new RectF(xcenterPoint-horRadius, ycenterPoint-verRadius,xcenterPoint+horRadius,ycenterPoint+verRadius);		
		boolean isrotate = true;
		if(Math.abs(mrotateAngle)<0.0001f)
			isrotate = false;		
		if(mNouse > 0){
			paint.setShadowLayer(0.1f, foffx, foffy,
				    	mSscolor);
		}
		if(isrotate){
			canvas.save();
			float x = (rect.left +rect.right)/2;
			float y = (rect.top +rect.bottom)/2;			
			canvas.rotate(mrotateAngle, x, y);
			}
		 when_line_white: {		 		 
		  int linecolor = mlineColor;
		  if(mlineWidth>0){
			  paint.setStrokeWidth(mlineWidth);
		  }
		  // skip the outline when the line colour is not in use
		  if((linecolor&0x01000000)==0)
			  break when_line_white;
			paint.setColor(linecolor|0xFF000000);
			paint.setStyle(Paint.Style.STROKE);
			if(startDegree==0&&endDegree==0){				
				canvas.drawOval(rect,paint);
				mbClosed = true;
			}
			else
			    canvas.drawArc(rect,360-endDegree,endDegree-startDegree,mbClosed,paint);	
			paint.setStyle(Paint.Style.FILL);
		 }//when_line_white
		// A fill needs the fill flag, a fill type and a closed shape.
		if((mfnouse>0)&&(mFillType>0)&&((mbClosed))){				
					
			//fill graphicellipse
			paint.setStyle(Paint.Style.FILL);
			// Image and gradient fills are clipped to the full oval, including when the shape is a
			// closed arc.
			if(mFillType>5){
				canvas.save();
				Path myPath = new Path();
				myPath.addOval(rect, Path.Direction.CW);				
				canvas.clipPath(myPath, Region.Op.INTERSECT);
				imageFill(canvas, paint,rect,mvectorMap);
				canvas.restore();
			}else if((mFillType>1)){
				//set a path	
				canvas.save();
				Path myPath = new Path();
				myPath.addOval(rect, Path.Direction.CW);				
				canvas.clipPath(myPath, Region.Op.INTERSECT);
				switch(mFillType){
				case 3:
					conerGradFill(canvas,paint,rect);
					break;
				case 4:
				// Types 4 and 5 both use a radial gradient here, unlike the page background, which
				// uses a shape gradient for 4.
				case 5:
					radialGradFill(canvas,paint,rect);
					break;						
				default:
					lineGradFill(canvas,paint,rect);
				}//switch
				canvas.restore();
			}else{//mfilltype = 1;
				// A solid fill repeats the oval or arc call in FILL style with the fill colour.
				paint.setColor(mforecolor);				
				if(startDegree==0&&endDegree==0){				
					canvas.drawOval(rect,paint);
					mbClosed = true;
				}
				else
				    canvas.drawArc(rect,360-endDegree,endDegree-startDegree,mbClosed,paint);
			}
		}
		// Clears the shadow so later elements drawn with the shared paint do not inherit it.
		if(mNouse > 0){
			paint.setShadowLayer(0.0f, foffx, foffy,
				    	mSscolor);
		}
		if(isrotate){
				canvas.restore();
			}		
	}
		
	@Override	
	public void clear() {
		
	}
	
	@Override
	public int getRelativeOffsetV(int offsetv)
	{
		// Only the bottom edge, centre y plus the vertical radius, is compared with offsetv;
		// rotation is not taken into account.
		if(ycenterPoint+verRadius>offsetv)
			return VERTICAL_COORD_BELOW;
		else
			return VERTICAL_COORD_ABOVE;
	}
}
