/*
 * Left menu panel that draws a dark gradient along its right edge and claims MOVE events, clearing
 * SideslipHorizontalScrollView.isAllowMove so the scroll view stops dragging.
 */
package com.belralin.everbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SideslipLeftMenuView extends LinearLayout{

	public SideslipLeftMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SideslipLeftMenuView(Context context) {
		super(context);
	}
	
	private int width,height;
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		height = this.getHeight();
		width = this.getWidth();
		int maxLevel = 20;
		// 在右边缘绘制渐变阴影
        for (int i = 1; i < maxLevel+1; i++) {
        	Paint paint =new Paint();
        	int maxValue = 50;
        	// Alpha grows from 0 on the leftmost line to 47 at the edge: i = 20 gives 50 / 20 * 19
        	// = 47.5, truncated to 47.
        	int alpha = (int)((float)maxValue/(40-i)*(i-1));
        	int color =Color.argb(alpha,0,0,0);
        	paint.setColor(color);
			// One line per column over the last 20 pixels.
			canvas.drawLine(width - maxLevel+i-1, 0, width - maxLevel+i, height, paint);
        }

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean retValue;
		if(ev.getAction()==MotionEvent.ACTION_MOVE){
			SideslipHorizontalScrollView.isAllowMove = false;
			retValue = true;
		}else{
			retValue = super.onTouchEvent(ev);
		}
		return retValue;
	}
	
	
}
