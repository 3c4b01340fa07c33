/*
 * Reveals or hides the prepared bitmap through a single clip shape that grows or shrinks: a
 * circle, a box, a diamond or a plus sign, chosen by the animation type. The constructor picks the
 * animated range for clipWidth and clipHeight, and the Region.Op, from the type, the direction and
 * whether the effect exits. The animator writes those sizes through the public setters. Each draw
 * that runs rebuilds the path from the current sizes and clips the bitmap with it.
 */
package com.belralin.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.belralin.docviewer.HVElement;
import com.belralin.docviewer.HVRDIB;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.List;

public class PPTElemPolygonCoverEffect extends PPTElemAnimEffect{

	private float 					clipWidth,clipHeight;//裁剪区域宽度和高度
	private RectF 					clipRect;
	private short 					mode,direction;//动画类型和方向
	private Path 					path;//裁剪区域画布
	/**
	 * DIFFERENCE keeps what lies outside the path, INTERSECT what lies inside it.
	 */
	private Region.Op 				op;//裁剪时的合并效果
	private Paint 					paint;
	
	/**
	 * 
	 * @param view 将要播放动画的自定义的View
	 * @param sourceElemList  制作瞬时图图片时要用到的对象
	 * @param animation 当前对象的动画对象
	 * @param rdib 渲染后要释放内存的资源对象
	 * @param isGroup 当前对象是否是一个动画效果组
	 * @param effect 如果当前对象是动画效果内部的仿真动画对象，这个参数表示在当前对象之前播放过的仿真动画对象
	 */
	public PPTElemPolygonCoverEffect(AnimView view, List<HVElement> sourceElemList,PPTAnimation animation,HVRDIB rdib, boolean isGroup,PPTElemAnimEffect effect){
		super(view, sourceElemList, animation, rdib, isGroup);
		if(isGroup)//当前对象是一个效果组内部的仿真动画
			this.parentEffect = effect;
		
		elemAnim = new AnimatorSet();
		
		paint = new Paint();
		clipRect = new RectF();
		mode = animation.animType;
		direction = animation.direction;
		path = new Path();
		PropertyValuesHolder pAnim_1 = null,pAnim_2 = null;
		if(mode==PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_CIRCLE){//圆形展开
			// Half the region's diagonal, so the full diameter equals the diagonal. Example: a 300
			// by 400 region has a diagonal of 500, so the diameter runs between 0 and 500; a
			// circle that size, centred on the region, reaches all four corners.
			float radius = (float) Math.sqrt(region.width()*region.width()+region.height()*region.height())/2;
			// DIRECTION_IN shrinks the shape and DIRECTION_OUT grows it. Entry keeps the part that grows over
			// time: outside a shrinking shape, or inside a growing one. Exit takes the opposite
			// op. Every mode follows this rule.
			if(direction==PPTAnimDirection.DIRECTION_IN){//缩小
				pAnim_1 = PropertyValuesHolder.ofFloat("clipWidth", 2*radius, 0);
				pAnim_2 = PropertyValuesHolder.ofFloat("clipHeight", 2*radius, 0);
				if(this.isQuitAnim)
					op = Region.Op.INTERSECT;
				else 
					op = Region.Op.DIFFERENCE;
			}else if(direction==PPTAnimDirection.DIRECTION_OUT){//放大
				pAnim_1 = PropertyValuesHolder.ofFloat("clipWidth", 0, 2*radius);
				pAnim_2 = PropertyValuesHolder.ofFloat("clipHeight", 0, 2*radius);
				if(this.isQuitAnim)
					op = Region.Op.DIFFERENCE;
				else
					op = Region.Op.INTERSECT;
			}
		}else if(mode==PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_BOX){//矩形展开
			if(direction==PPTAnimDirection.DIRECTION_IN){//缩小
				// At full size the box is exactly the region's width and height.
				pAnim_1 = PropertyValuesHolder.ofFloat("clipWidth", region.width(), 0);
				pAnim_2 = PropertyValuesHolder.ofFloat("clipHeight", region.height(), 0);
				if(this.isQuitAnim)
					op = Region.Op.INTERSECT;
				else
					op = Region.Op.DIFFERENCE;
			}else if(direction==PPTAnimDirection.DIRECTION_OUT){//放大
				pAnim_1 = PropertyValuesHolder.ofFloat("clipWidth", 0, region.width());
				pAnim_2 = PropertyValuesHolder.ofFloat("clipHeight", 0, region.height());
				if(this.isQuitAnim)
					op = Region.Op.DIFFERENCE;
				else
					op = Region.Op.INTERSECT;
			}
		}else if(mode==PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_DIAMOND){//菱形展开
			// Used for both diagonals of the diamond. Example: a 300 by 400 region gives 700, so
			// the edge lies where the horizontal and vertical distances from the centre add up to
			// 350; if the diamond is centred on the region, that passes through the corners at 150
			// plus 200.
			float radius = region.width() + region.height();
			if(direction==PPTAnimDirection.DIRECTION_IN){
				pAnim_1 = PropertyValuesHolder.ofFloat("clipWidth", radius, 0);
				pAnim_2 = PropertyValuesHolder.ofFloat("clipHeight", radius, 0);
				if(this.isQuitAnim)
					op = Region.Op.INTERSECT;
				else
					op = Region.Op.DIFFERENCE;
			}else if(direction==PPTAnimDirection.DIRECTION_OUT){
				pAnim_1 = PropertyValuesHolder.ofFloat("clipWidth", 0, radius);
				pAnim_2 = PropertyValuesHolder.ofFloat("clipHeight", 0, radius);
				if(this.isQuitAnim)
					op = Region.Op.DIFFERENCE;
				else
					op = Region.Op.INTERSECT;
			}
		}else if(mode==PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_PLUS){//加号展开
			// Here clipWidth and clipHeight are the sizes of the notches cut from each corner, so
			// the values run the other way. At 0 the plus fills the region; at half the width and
			// height its arms have no thickness. DIRECTION_OUT still grows the shape.
			if(direction==PPTAnimDirection.DIRECTION_OUT){
				pAnim_1 = PropertyValuesHolder.ofFloat("clipWidth", region.width()/2, 0);
				pAnim_2 = PropertyValuesHolder.ofFloat("clipHeight", region.height()/2, 0);
				if(this.isQuitAnim)
					op = Region.Op.DIFFERENCE;
				else
					op = Region.Op.INTERSECT;
			}else if(direction==PPTAnimDirection.DIRECTION_IN){
				pAnim_1 = PropertyValuesHolder.ofFloat("clipWidth", 0, region.width()/2);
				pAnim_2 = PropertyValuesHolder.ofFloat("clipHeight", 0, region.height()/2);
				if(this.isQuitAnim)
					op = Region.Op.INTERSECT;
				else
					op = Region.Op.DIFFERENCE;
			}
		}
		
		// The animator calls setClipWidth and setClipHeight by property name, so those setters
		// must keep their names.
		ObjectAnimator oAnim = ObjectAnimator.ofPropertyValuesHolder(this,pAnim_1,pAnim_2);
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
			
			// The path is reused across frames, so it is reset first; otherwise each frame's shape
			// would be added to the one before.
			path.reset();
			if(mode == PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_CIRCLE){//圆形展开
				// The oval inscribed in a clipWidth by clipHeight box centred on proX, proY; both
				// sizes animate over the same range, so it stays round.
				clipRect.set(proX-clipWidth/2, proY-clipHeight/2, proX+clipWidth/2, proY+clipHeight/2);
				path.addArc(clipRect, 0, 360);
			}else if(mode ==PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_BOX){//矩形展开
				clipRect.set(proX-clipWidth/2, proY-clipHeight/2, proX+clipWidth/2, proY+clipHeight/2);
				path.addRect(clipRect, Path.Direction.CCW);
			}else if(mode ==PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_DIAMOND){//菱形展开
				// Four vertices at the edge midpoints of a clipWidth by clipHeight box around
				// proX, proY, so the diamond's diagonals are those sizes.
				path.moveTo(proX - clipWidth/2, proY);
				path.lineTo(proX, proY - clipHeight/2);
				path.lineTo(proX + clipWidth/2, proY);
				path.lineTo(proX, proY + clipHeight/2);
				path.close(); 
			}else if(mode == PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_PLUS){//加号展开
				// Traces the plus in twelve points, going round the region edge and stepping in by
				// clipWidth and clipHeight at each corner. Example: a 200 by 100 region at 0,0
				// with clipWidth 50 and clipHeight 25 gives a vertical arm over x 50 to 150 and a
				// horizontal arm over y 25 to 75.
				path.moveTo(region.left+clipWidth, region.top);
				path.lineTo(region.left+clipWidth, region.top+clipHeight);
				path.lineTo(region.left, region.top+clipHeight);
				path.lineTo(region.left, region.bottom-clipHeight);
				path.lineTo(region.left+clipWidth, region.bottom-clipHeight);
				path.lineTo(region.left+clipWidth, region.bottom);
				path.lineTo(region.right-clipWidth, region.bottom);
				path.lineTo(region.right-clipWidth, region.bottom-clipHeight);
				path.lineTo(region.right, region.bottom-clipHeight);
				path.lineTo(region.right, region.top+clipHeight);
				path.lineTo(region.right-clipWidth, region.top+clipHeight);
				path.lineTo(region.right-clipWidth, region.top);
				path.close();
			}
			
			//取出制作的动画瞬时图画出当前动画的画面
			if(animBitmap!=null){
				// save and restore keep the clip from applying to anything drawn on the canvas
				// afterwards.
				canvas.save();
				canvas.clipPath(path, op);
				canvas.drawBitmap(animBitmap, 0, 0, paint);
				canvas.restore();
			}
		}
	}

	@Override
	public void recycle() {
		clipRect = null;
		path = null;
		paint = null;
		op = null;
		super.recycle();
	}

	public void setClipWidth(float clipWidth) {
		this.clipWidth = clipWidth;
	}
	public void setClipHeight(float clipHeight) {
		this.clipHeight = clipHeight;
	}
	public float getClipHeight() {
		return clipHeight;
	}
	public float getClipWidth() {
		return clipWidth;
	}
}
