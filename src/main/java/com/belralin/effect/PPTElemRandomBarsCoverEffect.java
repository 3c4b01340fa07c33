/*
 * Reveals or hides the prepared bitmap through strips of random thickness laid across the
 * element's region, each opening from its left or top edge. The constructor cuts the region into
 * vertical or horizontal strips. It also sets up an animator that runs scale from 0 to 1 on entry
 * or 1 to 0 on exit through setScale. Draw clips the bitmap to the scaled part of each strip.
 */
package com.belralin.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.belralin.docviewer.HVElement;
import com.belralin.docviewer.HVRDIB;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.ArrayList;
import java.util.List;

public class PPTElemRandomBarsCoverEffect extends PPTElemAnimEffect{
	private float 			scale;
	private Paint 			paint;
	private ArrayList<RectF> clipRects;//渲染的矩形数组
	private short 			direction;//方向 默认为水平方向
	
	/**
	 * 
	 * @param view 将要播放动画的自定义的View
	 * @param sourceElemList  制作瞬时图图片时要用到的对象
	 * @param animation 当前对象的动画对象
	 * @param rdib 渲染后要释放内存的资源对象
	 * @param isGroup 当前对象是否是一个动画效果组
	 * @param effect 如果当前对象是动画效果内部的仿真动画对象，这个参数表示在当前对象之前播放过的仿真动画对象
	 */
	public PPTElemRandomBarsCoverEffect(AnimView view,List<HVElement> sourceElemList,PPTAnimation animation, HVRDIB rdib, boolean isGroup,PPTElemAnimEffect effect) {
		super(view, sourceElemList, animation, rdib, isGroup);
		if(isGroup)//当前对象是一个效果组内部的仿真动画
			this.parentEffect = effect;
		
		elemAnim = new AnimatorSet();
		paint = new Paint();
		paint.setColor(Color.WHITE);
		direction = animation.direction;
		clipRects = new ArrayList<RectF>();
		//添加当前的渲染点
		float x = region.left;
		float y = region.top;
		// Only horizontal and vertical bars build strips. Any other direction leaves clipRects empty, and
		// draw then shows nothing.
		if(direction==PPTAnimDirection.DIRECTION_VERTICAL){//垂直位置的条纹
			// Widths fall between 0.1 and 1.1 times a twentieth of the region width, and each
			// width after the first that comes out under 5 gets 5 added. Example: a region 400
			// wide gives a limit of 20, so widths of 2 to 22; a drawn 3 becomes 8.
			float width_limit = region.width()/20;
			float width = (0.1f+random.nextFloat())*width_limit;
			do{
				
				RectF rect =  new RectF(x, y, x+width, region.bottom);
				
				clipRects.add(rect);
				
				x+=width;
				width = (0.1f+random.nextFloat())*width_limit;
				if(width<5)//适当加宽条数
					width+=5.0f;
			}while (x+width<region.right);
			
			RectF rect =  new RectF(x, y, region.right, region.bottom);
			
			clipRects.add(rect);
			
		}else if(direction==PPTAnimDirection.DIRECTION_HORIZONTAL){//水平位置的条纹
			
			// Same scheme as the vertical case, using a twentieth of the region height.
			float height_limit = region.height()/20;
			float height = (0.1f+random.nextFloat())*height_limit;
			do{
				
				RectF rect =  new RectF(x, y, region.right, y+height);
				
				clipRects.add(rect);
				
				y+=height;
				height = (0.1f+random.nextFloat())*height_limit;
				if(height<5)//适当加宽条数
					height+=5.0f;
			}while (y+height<region.bottom);
			
			RectF rect =  new RectF(x, y, region.right, region.bottom);

			clipRects.add(rect);
		}
		//根据进入还是退出添加属性动画
		PropertyValuesHolder pAnim ;
		if(this.isQuitAnim)
			pAnim = PropertyValuesHolder.ofFloat("scale",1.0f, 0.0f);
		else 
			pAnim = PropertyValuesHolder.ofFloat("scale",0.0f, 1.0f);
		
		// The animator sets scale through setScale, found by property name.
		ObjectAnimator oAnim = ObjectAnimator.ofPropertyValuesHolder(this,pAnim);
		oAnim.setDuration(duration);
		if(!isGroup){//仿真动画是一个独立对象
			oAnim.setStartDelay(startDelay);
			oAnim.addUpdateListener(myUpdateListener);
			elemAnim.addListener(myListener);
		}
		elemAnim.play(oAnim);
		
		makeAnimBitmap(animation.pageNum,rdib);//制作瞬时图
	}

	@Override
	public void draw(Canvas canvas) {
		if(startDraw){
			super.draw(canvas);
			if(animBitmap!=null){
				//画出当前这一次对象全部渲染点
				for(int i=0;i<clipRects.size();i++){
					RectF clipRect = clipRects.get(i);
					canvas.save();
					if(direction==PPTAnimDirection.DIRECTION_VERTICAL){//垂直方向
						float x = clipRect.left;
						float y = clipRect.top;
						float height = clipRect.height()+5.0f;
						// Only the width scales, from the strip's left edge: a strip 10 wide at
						// scale 0.3 shows its left 3. The clip reaches 5 past the strip's bottom.
						float width = clipRect.width()*scale;
						canvas.clipRect(x, y, x+width, y+height);
					}else{//水平方向
						float x = clipRect.left;
						float y = clipRect.top;
						float width = clipRect.width();
						// Horizontal strips open downward from their top edge by height times
						// scale.
						float height = clipRect.height()*scale;
						canvas.clipRect(x, y, x+width, y+height);
					}
					canvas.drawBitmap(animBitmap, 0, 0, null);
					canvas.restore();
				}
			}
			
		}
	}
	
	@Override
	public void recycle() {
		paint = null;
		if(clipRects!=null){
			clipRects.clear();
			clipRects = null;
		}
		super.recycle();
	}
	public void setScale(float scale) {
		this.scale = scale;
	}
	
	public float getScale() {
		return scale;
	}
}
