/*
 * Splits the element's region into a 40 by 40 grid of tiles and reveals or hides the prepared
 * bitmap tile by tile in random order. The constructor builds the grid and an animator that drives
 * scale and clipCount through the public setters. Each draw moves randomly chosen tiles from
 * clipRects to removeClipRects until clipRects holds clipCount tiles. It then paints the bitmap
 * through whichever list drawRects points at.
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

public class PPTElemDissolveCoverEffect extends PPTElemAnimEffect{

	private float 						scale;//动画进度
	private int 						clipCount;//渲染点的数量
	private ArrayList<ClipRect> 		clipRects;//全部渲染点的集合
	private ArrayList<ClipRect> 		removeClipRects;//已经渲染过的渲染点集合
	/**
	 * Aliases one of the two lists rather than copying tiles: exit draws the shrinking clipRects,
	 * entry the growing removeClipRects.
	 */
	private ArrayList<PPTElemDissolveCoverEffect.ClipRect> drawRects;//当前将要渲染点集合
	private int 						countX = 40;//一行中有40个渲染点
	private int 						countY = 40;//一列有40个渲染点
	private Paint 						paint;
	
	/**
	 * 
	 * @param view 将要播放动画的自定义的View
	 * @param sourceElemList  制作瞬时图图片时要用到的对象
	 * @param animation 当前对象的动画对象
	 * @param rdib 渲染后要释放内存的资源对象
	 * @param isGroup 当前对象是否是一个动画效果组
	 * @param effect 如果当前对象是动画效果内部的仿真动画对象，这个参数表示在当前对象之前播放过的仿真动画对象
	 */
	public PPTElemDissolveCoverEffect(AnimView view, List<HVElement> sourceElemList,PPTAnimation animation, HVRDIB rdib, boolean isGroup,PPTElemAnimEffect effect){
		super(view, sourceElemList, animation, rdib, isGroup);
		if(isGroup)//当前对象是一个效果组内部的仿真动画
			this.parentEffect = effect;
		
		elemAnim = new AnimatorSet();
		
		paint = new Paint();
		paint.setColor(Color.WHITE);
		clipRects = new ArrayList<PPTElemDissolveCoverEffect.ClipRect>();
		removeClipRects = new ArrayList<PPTElemDissolveCoverEffect.ClipRect>();
		//算出每个渲染点的平均宽度和平均高度
		float x = region.left;
		float y = region.top;
		// Example: a region 400 wide gives tiles 10 wide, so the 40 columns end at region.right.
		float dx = region.width()/countX;
		float dy = region.height()/countY;
		//将所有的渲染点放入他们集合
		for(int j=0;j<countX;j++){
			for(int i=0;i<countY;i++){
				ClipRect clipRect = new ClipRect();
				float x1 = x + j*dx;
				float y1 = y + i*dy;
				
				float x2 = x1+dx;
				float y2 = y1+dy;
				clipRect.rect = new RectF(x1, y1, x2, y2);
				
				clipRect.proX = (clipRect.rect.left+clipRect.rect.right)/2;
				clipRect.proY = (clipRect.rect.top+clipRect.rect.bottom)/2;

				clipRect.index = i*countX+(j+1);
				
				clipRects.add(clipRect);
			}
		}
		
		//根据进入还是退出添加属性动画
		PropertyValuesHolder pAnimScale;
		PropertyValuesHolder pAnimCount;
		if(this.isQuitAnim){
			pAnimScale = PropertyValuesHolder.ofFloat("scale",1.0f, 0.0f);
		}else{
			pAnimScale = PropertyValuesHolder.ofFloat("scale",0.0f, 1.0f);
		}
		// Counts down from the full total of 1600 tiles to 0, so a frame drawn at 0 has moved
		// every tile out of clipRects.
		pAnimCount = PropertyValuesHolder.ofInt("clipCount", countX*countY, 0);
		
		// ObjectAnimator finds setScale and setClipCount by property name, so those setters must
		// keep their names.
		ObjectAnimator oAnim = ObjectAnimator.ofPropertyValuesHolder(this,pAnimScale,pAnimCount);
		oAnim.setDuration(duration);
		if(!isGroup){//仿真动画是一个独立对象
			oAnim.setStartDelay(startDelay);
			oAnim.addUpdateListener(myUpdateListener);
			elemAnim.addListener(myListener);
		}
		elemAnim.play(oAnim);
		
		//当前播放的动画要渲染的点集合
		if(isQuitAnim)
			drawRects = clipRects;
		else
			drawRects = removeClipRects;
		
		makeAnimBitmap(animation.pageNum, rdib);//制作瞬时图
	}

	@Override
	public void draw(Canvas canvas) {
		if(startDraw){
			super.draw(canvas);
			//当前需要渲染多少个点
			int count = clipRects.size()-clipCount;
			//取出未渲染点集合中的随机点放入当前需要渲染点集合
			for(int i=0;i<count;i++)
				removeClipRects.add(clipRects.remove(random.nextInt(clipRects.size())));
			
			if(animBitmap!=null&&drawRects!=null){
				//画出当前这一次对象全部渲染点
				for(int i=0;i<drawRects.size();i++){
					ClipRect clipRect = drawRects.get(i);
					canvas.save();
					// Scaling about the tile centre before clipping shrinks both the clip and the
					// bitmap toward that point. Each tile therefore grows from its centre, or
					// collapses into it, as scale runs 0 to 1 or 1 to 0.
					canvas.scale(scale,scale,clipRect.proX,clipRect.proY);
					canvas.clipRect(clipRect.rect);
					canvas.drawBitmap(animBitmap, 0, 0, null);
					canvas.restore();
				}
			}
			
		}
	}
	@Override
	public void recycle() {
		if(clipRects!=null){
			clipRects.clear();
			clipRects = null;
		}
		if(removeClipRects!=null){
			removeClipRects.clear();
			removeClipRects = null;
		}
		if(drawRects!=null){
			drawRects.clear();
			drawRects = null;
		}
		paint = null;
		super.recycle();
	}

	class ClipRect{
		float proX,proY;
		int index;
		RectF rect;
	}
	
	public void setScale(float scale) {
		this.scale = scale;
	}
	public void setClipCount(int clipCount) {
		this.clipCount = clipCount;
	}
	public int getClipCount() {
		return clipCount;
	}	
	public float getScale() {
		return scale;
	}
}
