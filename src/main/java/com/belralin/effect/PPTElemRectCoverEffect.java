package com.belralin.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;

import com.belralin.docviewer.HVElement;
import com.belralin.docviewer.HVRDIB;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.List;

/**
 * Split (PPT_ELEMANIM_EFFECT_SPLIT) and wipe (PPT_ELEMANIM_EFFECT_WIPE) clip the bitmap with a single
 * rectangle, keeping either its inside or its outside.
 */
public class PPTElemRectCoverEffect extends PPTElemAnimEffect{
	private float 					clipX,clipY;//裁剪区域坐标
	private float 					clipWidth,clipHeight;//裁剪区域宽度和高度
	private RectF 					clipRect;//裁剪区域画布
	private short 					mode,direction;//动画类型和方向
	private Region.Op 				op;//裁剪时的合并效果
	private Paint 					paint;
	
	/**
	 * @param view 将要播放动画的自定义的View
	 * @param sourceElemList  制作瞬时图图片时要用到的对象
	 * @param animation 当前对象的动画对象
	 * @param rdib 渲染后要释放内存的资源对象
	 * @param isGroup 当前对象是否是一个动画效果组
	 * @param effect 如果当前对象是动画效果内部的仿真动画对象，这个参数表示在当前对象之前播放过的仿真动画对象
	*/	
	public PPTElemRectCoverEffect(AnimView view, List<HVElement> sourceElemList,PPTAnimation animation, HVRDIB rdib, boolean isGroup,PPTElemAnimEffect effect){
		super(view, sourceElemList, animation, rdib, isGroup);
		if(isGroup)//当前对象是一个效果组内部的仿真动画
			this.parentEffect = effect;
		
		elemAnim = new AnimatorSet();
		
		paint = new Paint();
		clipRect = new RectF();
		
		// Starts as the whole region. Each direction animates only one of these four values, and
		// the others keep their starting value.
		clipX = region.left;
		clipY = region.top;
		clipWidth = region.width();
		clipHeight = region.height();
		
		mode = animation.animType;
		direction = animation.direction;
		
		PropertyValuesHolder pAnim = null;
		// The split rectangle is centred on proX, proY in draw. The _IN directions shrink it, and
		// the _OUT ones grow it. Entry shows the part that grows over time: outside a shrinking
		// rectangle, inside a growing one.
		if(mode==PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_SPLIT){
			if(direction==PPTAnimDirection.DIRECTION_HORIZONTAL_IN){//从上至下
				pAnim = PropertyValuesHolder.ofFloat("clipHeight", region.height(), 0);
				if(this.isQuitAnim)
					op = Region.Op.INTERSECT;
				else 
					op = Region.Op.DIFFERENCE;
			}else if(direction==PPTAnimDirection.DIRECTION_HORIZONTAL_OUT){//从下至上
				pAnim = PropertyValuesHolder.ofFloat("clipHeight", 0, region.height());
				if(this.isQuitAnim)
					op = Region.Op.DIFFERENCE;
				else 
					op = Region.Op.INTERSECT;
			}else if(direction==PPTAnimDirection.DIRECTION_VERTICAL_IN){//从左至右
				pAnim = PropertyValuesHolder.ofFloat("clipWidth", region.width(), 0);
				if(this.isQuitAnim)
					op = Region.Op.INTERSECT;
				else 
					op = Region.Op.DIFFERENCE;
			}else if(direction==PPTAnimDirection.DIRECTION_VERTICAL_OUT){//从右至左
				pAnim = PropertyValuesHolder.ofFloat("clipWidth", 0, region.width());
				if(this.isQuitAnim)
					op = Region.Op.DIFFERENCE;
				else 
					op = Region.Op.INTERSECT;
			}
		}else if(mode==PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_WIPE){
			// All four wipe directions shrink the part of the rectangle that lies inside the
			// region. So entry always shows its outside and exit always shows its inside.
			if(isQuitAnim)
				op = Region.Op.INTERSECT;
			else 
				op = Region.Op.DIFFERENCE;
			if(direction==PPTAnimDirection.DIRECTION_UP){//竖向
				// Moving clipY from top to bottom at full height slides the rectangle down,
				// uncovering the region from the top. DIRECTION_LEFT does the same from the left
				// through clipX. DIRECTION_RIGHT and DIRECTION_DOWN shorten the rectangle from its
				// right or bottom edge.
				pAnim = PropertyValuesHolder.ofFloat("clipY", region.top, region.bottom);
			}else if(direction==PPTAnimDirection.DIRECTION_RIGHT){//水平
				pAnim = PropertyValuesHolder.ofFloat("clipWidth", region.width(), 0);
			}else if(direction==PPTAnimDirection.DIRECTION_DOWN){
				pAnim = PropertyValuesHolder.ofFloat("clipHeight", region.height(), 0);
			}else if(direction==PPTAnimDirection.DIRECTION_LEFT){
				pAnim = PropertyValuesHolder.ofFloat("clipX", region.left, region.right);
			}
		}
		
		ObjectAnimator oAnim = ObjectAnimator.ofPropertyValuesHolder(this,pAnim);
		oAnim.setDuration(duration);
		if(!isGroup){ //不是效果组上的仿真对象
			oAnim.setStartDelay(startDelay);
			oAnim.addUpdateListener(myUpdateListener);
			elemAnim.addListener(myListener);
		}
		elemAnim.play(oAnim);
		
		makeAnimBitmap(animation.pageNum,rdib);//制作瞬时图动画
	}
	

	@Override
	public void draw(Canvas canvas) {
		if(startDraw){
			if(mode == PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_SPLIT)
				clipRect.set(proX-clipWidth/2, proY-clipHeight/2, proX+clipWidth/2, proY+clipHeight/2);
			else if(mode ==PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_WIPE)
				clipRect.set(clipX, clipY, clipX+clipWidth, clipY+clipHeight);
			
			super.draw(canvas);
			//取出制作的动画瞬时图画出当前动画的画面
			if(animBitmap!=null){
				canvas.save();
				canvas.clipRect(clipRect, op);
				canvas.drawBitmap(animBitmap, 0, 0, paint);
				canvas.restore();
			}
		}
	}

	@Override
	public void recycle() {
		clipRect = null;
		paint = null;
		op = null;
		super.recycle();
	}

	/**
	 * ObjectAnimator reaches these accessors by the names used above ("clipX", "clipY",
	 * "clipWidth", "clipHeight").
	 */
	public void setClipWidth(float clipWidth) {
		this.clipWidth = clipWidth;
	}
	public void setClipHeight(float clipHeight) {
		this.clipHeight = clipHeight;
	}
	public void setClipX(float clipX){
		this.clipX = clipX;
	}
	public void setClipY(float clipY){
		this.clipY = clipY;
	}
	public float getClipWidth() {
		return clipWidth;
	}
	public float getClipHeight() {
		return clipHeight;
	}
	public float getClipX() {
		return clipX;
	}
	public float getClipY() {
		return clipY;
	}
	
}
