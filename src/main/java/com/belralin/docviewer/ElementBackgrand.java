/*
 * Fills a page's background rectangle with the fill settings inherited from ElementOfficeFill.
 * setall stores the page size and the scope rectangle. draw selects the fill by mFillType: nothing
 * when the type is 0 or mfnouse is not positive, a solid colour for 1, gradients for 2 to 5, and
 * an image above 5. The overload that takes bitmaps passes them to imageFill and draws type 5 as a
 * radial fill followed by a corner fill; the other overload sends type 5 to the linear default.
 */
package com.belralin.docviewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Vector;

public class ElementBackgrand extends ElementOfficeFill{
	public int mpageWidth = 0;
	public int mpageHeight = 0;
	public Rect mscope = null;
	public ElementBackgrand(){
	 }
	 /**
	  * The scope is given as two corners, left/top and right/bottom, not as a width and height.
	  */
	 public void setall(int pwidth,int pheight,int scopex,int scopey,
			 int scopeEndx,int scopeEndy){
		 mpageWidth = pwidth;
		 mpageHeight = pheight;
		 mscope = new Rect(scopex,scopey,scopeEndx,scopeEndy); 
	 }
	 public void draw(Canvas canvas, Paint paint,Vector<Bitmap> mvectorMap){
		 if((mfnouse<=0) || (mFillType==0))
			 return;
		  // Needs setall to have been called first, because mscope is null until then.
		  Rect bounds = mscope; 
		  if (mFillType > 5)//图像填充
		   {
		    imageFill(canvas, paint, new RectF(bounds), mvectorMap);				    
		   }
		   else if (mFillType>1)//渐变填充
		   {
		    switch (mFillType)
		    {
		    case 3:
		     conerGradFill(canvas, paint, new RectF(bounds));
		     break;
		    case 4:
		     shapeGradFill(canvas, paint, new RectF(bounds));
		     break;
		    case 5:
		     radialGradFill(canvas, paint, new RectF(bounds));
		     // The corner gradient is painted over the radial one, so the two calls must stay in
		     // this order.
		     conerGradFill(canvas, paint, new RectF(bounds));
		     break;
		    default:
		     lineGradFill(canvas, paint, new RectF(bounds));
		    }
		   }
		   else//单色填充
		   {		   	
		    paint.setStyle(Paint.Style.FILL);			    
		    paint.setColor(mforecolor);
		    canvas.drawRect(bounds, paint);
		   }
	 }
	 public void draw(Canvas canvas, Paint paint){
		  if((mfnouse<=0) || (mFillType==0))
			  return;
		  Rect bounds = mscope; 
		  if (mFillType > 5)//图像填充
		  {
			  imageFill(canvas, paint, new RectF(bounds)); 
		  }
		  else if (mFillType>1)//渐变填充
		   {
		    switch (mFillType)
		    {
		    case 3:
		     conerGradFill(canvas, paint, new RectF(bounds));
		     break;
		    case 4:
		     shapeGradFill(canvas, paint, new RectF(bounds));
		     break;		    
		    default:
		     lineGradFill(canvas, paint, new RectF(bounds));
		    }
		   }
		   else//单色填充
		   {		   	
		    paint.setStyle(Paint.Style.FILL);			    
		    paint.setColor(mforecolor);
		    canvas.drawRect(bounds, paint);
		   }
	 }

}
