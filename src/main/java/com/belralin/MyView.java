package com.belralin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.belralin.docviewer.MResource;

public class MyView extends View {
	private Paint paint;
	private Context mContext;
	private int x;
	private int y;
	private int endX;
	private int endY;
	private boolean sign;
	public MyView(Context context) {
		super(context);
        this.mContext = context;
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
   }
   
	/**
	 * When sign is set, nothing is drawn and the frame is hidden. Otherwise a 3px rectangle runs
	 * from (x,y) to (endX,endY), with 20x20 handles centred on both corners.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
        if(sign){
        	paint.setColor(Color.TRANSPARENT);
        
        }else{
		paint.setColor(Color.rgb(255, 69, 0));
		paint.setAlpha(200);
		paint.setStyle(Paint.Style.STROKE);  
		paint.setStrokeWidth(3);  
        canvas.drawRect(new Rect(x, y, this.endX, this.endY), paint);
        Bitmap handleBitmap=BitmapFactory.decodeResource(mContext.getResources(),MResource.getIdByName(mContext, "drawable", "zhoua"));
        // For x=100, y=50 the handle covers 90,40 to 110,60.
        Rect startHandle = new Rect(x - 10, y - 10, x + 10, y + 10);
        canvas.drawBitmap(handleBitmap, null, startHandle, paint);
        Rect endHandle = new Rect(this.endX - 10, this.endY - 10, this.endX + 10, this.endY + 10);
        canvas.drawBitmap(handleBitmap, null, endHandle, paint);
       
        }
        super.onDraw(canvas);
		
       
	}
	
	
	/**
	 * set measure 
	 * @param x1 
	 * @param y1
	 * @param endX
	 * @param endY
	 */
	public void setSeat(int x1, int y1, int endX, int endY) {
		this.x = x1;
		this.y = y1;
		this.endX = endX;
		this.endY = endY;
	}
	
	public boolean isSign() {
		return sign;
	}
	
	/**
	 * Stores the flag only. The caller must invalidate the view for the change to show.
	 */
	public void setSign(boolean sign) {
		this.sign = sign;
	
	}
}
