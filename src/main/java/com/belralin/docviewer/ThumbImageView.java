/*
 * Custom view that draws a bitmap centred and shrunk to 95% about the view centre, over a blurred
 * black rectangle of the bitmap's size that acts as a drop shadow. The bitmap is set by
 * setImageBitmap or setImageResource, and neither calls invalidate, so a change appears on the
 * next draw.
 */
package com.belralin.docviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ThumbImageView extends View {
	private Bitmap bitmap ;
	private RectF scope = new RectF();
	private Paint shadowPaint;
	private float width;
	private float height;
	public ThumbImageView(Context context) {
		super(context);
	}
	public ThumbImageView(Context context, AttributeSet attrs){
		super(context, attrs);
		shadowPaint = new Paint();
		shadowPaint.setColor(Color.BLACK);
		// A NORMAL blur with radius 6 softens the rectangle's edge both inward and outward, so the
		// shadow shows around the bitmap.
		MaskFilter blur = new BlurMaskFilter(6,BlurMaskFilter.Blur.NORMAL);
		shadowPaint.setMaskFilter(blur);
	}
	public ThumbImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		shadowPaint = new Paint();
		shadowPaint.setColor(Color.BLACK);
		MaskFilter blur = new BlurMaskFilter(6,BlurMaskFilter.Blur.NORMAL);
		shadowPaint.setMaskFilter(blur);
	}

	public void setImageBitmap(Bitmap bm){
		this.bitmap = bm;
	}
	public void setImageResource(int res){
		this.bitmap = BitmapFactory.decodeResource(getResources(), res);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		//设置画布
		canvas.save();
		this.width = this.getWidth();
		this.height = this.getHeight();
		//按比例缩小画布
		canvas.scale(0.95f, 0.95f, width/2, height/2);
		// Centres the bitmap: a 200-wide view with a 160-wide bitmap gives x = 20, and a larger
		// bitmap gives a negative offset. The bitmap must be set before the first draw, since it
		// is dereferenced here.
		float x = (width-bitmap.getWidth())/2;
		float y = (height-bitmap.getHeight())/2;
		//移动画布
		canvas.translate(x, y);
		scope.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		//画阴影
		canvas.drawRect(scope,shadowPaint);
		//画图片
		canvas.drawBitmap(bitmap, 0, 0,  null);  
		// Undoes the scale and translate so later drawing on this canvas is unaffected.
		canvas.restore();
	}

}
