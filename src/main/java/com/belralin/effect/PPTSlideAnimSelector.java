/*
 * Turns a slide-transition code into an animation for an AnimView. switchSlideAnim first maps the
 * code through toBetweenAnimType and then routes it by numeric range. Values 1 to 26 go to
 * PPTEffectFactory, which builds a PPTSlideEffect object and takes its animation. The other values
 * become an ObjectAnimator from getSlideInAnim or getSlide3DAnim that drives named properties of
 * animView.currentRect. Each path also writes slideMode and slideAnimType on that rect, and
 * drawLastPage later reads these to place and fade the previous page's bitmap, so the numeric
 * order of the constants is part of the dispatch.
 */
package com.belralin.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.ArrayList;
import java.util.Random;

/**
 * 由于动画效果比较复杂，所以专门定义一个选择器类
 * 用于处理相关的动画效果返回操作
 */
public class PPTSlideAnimSelector {

	/**
	 * 显示或者隐藏
	 */
	public static final int PPTEFFECT_BETWEEN_NONE = 0;
	
	/**
	 * 矩形盖板向内的基本几种效果
	 */
	public static final int PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_DOWN = 1;	/* 盖板向下 */
	public static final int PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_UP = 2;	/* 盖板朝上 */
	public static final int PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_RIGHT = 3;	/* 盖板朝右 */
	public static final int PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_LEFT = 4;	/* 盖板朝左 */
	public static final int PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_DOWN_RIGHT	= 5;
	public static final int PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_DOWN_LEFT = 6;
	public static final int PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_UP_RIGHT = 7;
	public static final int PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_UP_LEFT = 8; 
	public static final int PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_ALPHA = 9; 
	public static final int PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_SCALE_XY = 10; /* 按比例进出 */
	public static final int PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_SCALE_X = 11;  /* 按水平尺寸变换进出 */
	public static final int PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_SCALE_Y = 12; /* 按垂直尺寸变换进出 */
	
	/**
	 * 特殊矩形盖板效果
	 */
	public static final int PPTEFFECT_BETWEEN_PLUSCOVER = 13;	/* 加号盖板效果  */
	public static final int PPTEFFECT_BETWEEN_DOUBLERECTCOVER_HORIZONTAL = 14; /* 两个矩形从左右两边向中间进入 */
	public static final int PPTEFFECT_BETWEEN_DOUBLERECTCOVER_VERTICAL = 15; /* 两个矩形从上下两边向中间进入 */
	
	/**
	 * 百叶窗效果
	 */
	public static final int PPTEFFECT_BETWEEN_LOUVEREFFECT_HORIZONTAL = 16;
	public static final int PPTEFFECT_BETWEEN_LOUVEREFFECT_VERTICAL = 17;
	
	/**
	 * 多边形效果
	 */
	public static final int PPTEFFECT_BETWEEN_POLYGON_RECT = 18;
	public static final int PPTEFFECT_BETWEEN_POLYGON_OVAL = 19;
	public static final int PPTEFFECT_BETWEEN_POLYGON_Diamond = 20;
	public static final int PPTEFFECT_BETWEEN_POLYGON_CLOCKWISE = 21;
	public static final int PPTEFFECT_BETWEEN_POLYGON_ANTICLOCKWISE = 22;
	public static final int PPTEFFECT_BETWEEN_POLYGON_WEDGE = 23;
	
	/**
	 * 溶解切换效果
	 */
	public static final int PPTEFFECT_BETWEEN_DISSOLVE = 24;
	
	/**
	 * 棋盘效果
	 */
	public static final int PPTEFFECT_BETWEEN_CHECKERBORD_ACROSS = 25;
	/**
	 * 26 is the top of the range that switchSlideAnim hands to PPTEffectFactory, so every value
	 * from 1 up to here has to match one of that method's branches.
	 */
	public static final int PPTEFFECT_BETWEEN_CHECKERBORD_DOWN = 26;
	
	/**
	 * 直接飞入效果
	 */
	public static final int PPTEFFECT_BETWEEN_MOVE_IN_LEFT = 27;
	public static final int PPTEFFECT_BETWEEN_MOVE_IN_UP = 28;
	public static final int PPTEFFECT_BETWEEN_MOVE_IN_DOWN = 29;
	public static final int PPTEFFECT_BETWEEN_MOVE_IN_RIGHT = 30;
	public static final int PPTEFFECT_BETWEEN_MOVE_IN_UP_LEFT = 31;
	public static final int PPTEFFECT_BETWEEN_MOVE_IN_DOWN_LEFT = 32;
	public static final int PPTEFFECT_BETWEEN_MOVE_IN_UP_RIGHT = 33;
	public static final int PPTEFFECT_BETWEEN_MOVE_IN_DOWN_RIGHT = 34;
	public static final int PPTEFFECT_BETWEEN_MOVE_IN_ALPHA = 35;
	public static final int PPTEFFECT_BETWEEN_MOVE_IN_SMOOTHLY = 36;
	public static final int PPTEFFECT_BETWEEN_MOVE_IN_SCALE_XY = 37;
	public static final int PPTEFFECT_BETWEEN_MOVE_IN_SCALE_X = 38;
	/**
	 * 39 closes the range 27 to 39 that switchSlideAnim passes to getSlideInAnim, whose switch has
	 * a case for each of these values.
	 */
	public static final int PPTEFFECT_BETWEEN_MOVE_IN_SCALE_Y = 39;
	
	/**
	 * 3D展开效果
	 */
	public static final int PPTEFFECT_BETWEEN_UNCOVER_FROM_DOWN = 40;
	public static final int PPTEFFECT_BETWEEN_UNCOVER_FROM_UP = 41;
	public static final int PPTEFFECT_BETWEEN_UNCOVER_FROM_LEFT = 42;
	public static final int PPTEFFECT_BETWEEN_UNCOVER_FROM_LEFT_UP = 43;
	public static final int PPTEFFECT_BETWEEN_UNCOVER_FROM_LEFT_DOWN = 44;
	public static final int PPTEFFECT_BETWEEN_UNCOVER_FROM_RIGHT = 45;
	public static final int PPTEFFECT_BETWEEN_UNCOVER_FROM_RIGHT_UP = 46;
	/**
	 * getSlide3DAnim treats every type above 47 as a cover effect, so the UNCOVER block has to
	 * stay at 40 to 47 with the COVER block above it.
	 */
	public static final int PPTEFFECT_BETWEEN_UNCOVER_FROM_RIGHT_DOWN = 47;
	
	/**
	 * 3D覆盖效果
	 */
	public static final int PPTEFFECT_BETWEEN_COVER_FROM_DOWN = 48;
	public static final int PPTEFFECT_BETWEEN_COVER_FROM_UP = 49;
	public static final int PPTEFFECT_BETWEEN_COVER_FROM_LEFT = 50;
	public static final int PPTEFFECT_BETWEEN_COVER_FROM_LEFT_UP = 51;
	public static final int PPTEFFECT_BETWEEN_COVER_FROM_LEFT_DOWN = 52;
	public static final int PPTEFFECT_BETWEEN_COVER_FROM_RIGHT = 53;
	public static final int PPTEFFECT_BETWEEN_COVER_FROM_RIGHT_UP = 54;
	public static final int PPTEFFECT_BETWEEN_COVER_FROM_RIGHT_DOWN = 55;
	
	/**
	 * 3D立体切换效果
	 */
	public static final int PPTEFFECT_BETWEEN_COVER_SWITCH_OVER = 56;
	
	/**
	 * switchSlideAnim replaces 0 with 57 so that "none" still yields a fade, and getSlideInAnim
	 * treats 57 exactly as MOVE_IN_ALPHA; toBetweenAnimType never returns it, so that replacement
	 * is the only way to reach it.
	 */
	public static final int PPTEFFECT_BETWEEN_MOVE_IN_ALPHA_ASNONE = 57;
	
	/**
	 * 随机选择
	 */
	public static final int PPTEFFECT_BETWEEN_MOVE_IN_RANDOM = 58;
	
	
	/**
	 * 切换动画
	 */
	public static AnimatorSet switchSlideAnim(AnimView animView, int type) {
				

		// Clears what the previous transition left behind: effect is set again only on the
		// PPTEffectFactory path, and slideMode starts as normal drawing so each path below
		// overrides only what it needs.
		animView.effect = null;
		animView.currentRect.slideMode = PPTAnimRect.SLIDE_MODE_DRAW_NORMAL;
		
		AnimatorSet animation = null;
		AnimatorSet set = new AnimatorSet();
		
		// Maps the external transition code to one of this class's constants; codes it does not
		// list become MOVE_IN_ALPHA.
		int animType = toBetweenAnimType(type);		

		if(animType == PPTEFFECT_BETWEEN_MOVE_IN_RANDOM)
		{
			Random ran = new Random();
			// nextInt(56) returns 0 to 55, so the random pick is never
			// PPTEFFECT_BETWEEN_MOVE_IN_RANDOM itself and needs no second draw. A pick of 0 takes
			// the fade path below.
			animType = ran.nextInt(PPTEFFECT_BETWEEN_COVER_SWITCH_OVER);
		}
		
		// The chosen type is recorded before any path runs. PPTEffectFactory and MOVE_IN_SCALE_X
		// later overwrite it with -1, and for NONE it stays 0 even though 57 is built, so in those
		// cases drawLastPage matches none of its cases.
		animView.currentRect.slideAnimType = animType;
		
		// Range dispatch: 1 to 26 are drawn by a PPTSlideEffect object, while 0 and every value
		// from 27 up become property animations on currentRect.
		if(animType <= PPTEFFECT_BETWEEN_CHECKERBORD_DOWN && animType != PPTEFFECT_BETWEEN_NONE)
		{
			animation = PPTEffectFactory(animView, animType);
		}
		else
		{
			ObjectAnimator inAnim = null;
			
			// NONE is not skipped: it becomes a fade built through getSlideInAnim, so it still
			// yields an animation.
			if(animType == PPTEFFECT_BETWEEN_NONE)
			{
				animType = PPTEFFECT_BETWEEN_MOVE_IN_ALPHA_ASNONE;
				inAnim = getSlideInAnim(animView,animType);
			}
			else if(animType >= PPTEFFECT_BETWEEN_UNCOVER_FROM_DOWN)
			{
				// Types from 40 up draw in 3D mode and animate tilt, depth and translation instead
				// of plain position.
				animView.currentRect.slideMode = PPTAnimRect.SLIDE_MODE_DRAW_3D_EFFECT;
				inAnim = getSlide3DAnim(animView, animType);	

			}
			else
			{
				inAnim = getSlideInAnim(animView, animType);							
			}
			
			if (null != inAnim) {
				// The animator is wrapped twice: set holds inAnim and animation holds set, so the
				// duration and listener added below go on the outer set. The update listener is
				// attached to inAnim itself, so it is called on each frame of the property
				// animation.
				set.play(inAnim);
				if(animView != null){
					MyAnimUpdateListener myUpdateListener = new MyAnimUpdateListener(animView,false);	
					animation = new AnimatorSet();
					inAnim.addUpdateListener(myUpdateListener);	
					animation.play(set);
				}
			}		
		}
		
		// slideDuration is applied to whichever path produced animation, including the AnimatorSet
		// returned by a PPTSlideEffect; AnimatorSet.setDuration applies it to each child.
		animation.setDuration(animView.slideDuration);
		animation.setStartDelay(0);
		animation.addListener(new MyAnimListener(animView, false, null));
				
		return animation;
	}
	
	/**
	 * Builds the PPTSlideEffect for types 1 to 26 from the previous page bitmap, the current
	 * rect's position and size, and animScale. It stores the effect in animView.effect and returns
	 * that effect's own AnimatorSet. Types 1 to 12 share one rect-cover class, which tells them
	 * apart by the type it receives. slideAnimType is set to -1, so drawLastPage matches none of
	 * its cases while an effect object runs.
	 */
	public static AnimatorSet PPTEffectFactory(AnimView animView, int type)
	{
		PPTAnimRect aRect = animView.currentRect;
		PPTSlideEffect effect = null;
		aRect.slideAnimType = -1;
		float animScale = animView.animScale;
		if(type > PPTEFFECT_BETWEEN_NONE && type < PPTEFFECT_BETWEEN_PLUSCOVER)
		{
			effect = new PPTSlideRectCoverEffect(animView.lastBasicBitmap,aRect.x,aRect.y,aRect.width,aRect.height, animScale, type);
		}
		else if(type == PPTEFFECT_BETWEEN_PLUSCOVER)
		{
			effect = new PPTSlidePlusCoverEffect(animView, animView.lastBasicBitmap,aRect.x,aRect.y,aRect.width,aRect.height, animScale);
		}
		else if(type == PPTEFFECT_BETWEEN_DOUBLERECTCOVER_HORIZONTAL || type == PPTEFFECT_BETWEEN_DOUBLERECTCOVER_VERTICAL)
		{
			effect = new PPTSlideDoubleRectCoverEffect(animView.lastBasicBitmap,aRect.x,aRect.y,aRect.width,aRect.height, animScale, type);
		}
		else if(type == PPTEFFECT_BETWEEN_LOUVEREFFECT_HORIZONTAL || type == PPTEFFECT_BETWEEN_LOUVEREFFECT_VERTICAL )
		{
			effect = new PPTSlideLouverEffect(animView.lastBasicBitmap,aRect.x,aRect.y,aRect.width,aRect.height, animScale, type);
		}
		else if(type == PPTEFFECT_BETWEEN_POLYGON_RECT || type == PPTEFFECT_BETWEEN_POLYGON_OVAL
				|| type == PPTEFFECT_BETWEEN_POLYGON_Diamond || type == PPTEFFECT_BETWEEN_POLYGON_CLOCKWISE
				|| type == PPTEFFECT_BETWEEN_POLYGON_ANTICLOCKWISE || type == PPTEFFECT_BETWEEN_POLYGON_WEDGE)
		{
			effect = new PPTSlidePolygonCoverEffect(animView.lastBasicBitmap,aRect.x,aRect.y,aRect.width,aRect.height, animScale, type);
		}
		else if(type == PPTEFFECT_BETWEEN_DISSOLVE)
		{
			effect = new PPTSlideDissolveCoverEffect(animView.lastBasicBitmap,aRect.x,aRect.y,aRect.width,aRect.height, animScale, type);
		}
		else if(type == PPTEFFECT_BETWEEN_CHECKERBORD_ACROSS || type == PPTEFFECT_BETWEEN_CHECKERBORD_DOWN)
		{
			// Checkerboard is the only effect here that changes slideMode, setting it to
			// flip-over; like the plus cover, it also receives animView itself.
			animView.currentRect.slideMode = PPTAnimRect.SLIDE_MODE_DRAW_FILP_OVER;
			effect = new PPTSlideCheckerBoardEffect(animView,animView.lastBasicBitmap,aRect.x,aRect.y,aRect.width,aRect.height, animScale, type);
		}
		else
		{
			effect = null;
		}

		// The effect is stored on animView before its animation is built; switchSlideAnim nulls it
		// again at the start of the next transition.
		animView.effect = effect;
		
		return effect.getAnimation(animView);
	}
	

	/**
	 * Builds one ObjectAnimator on currentRect for the slide-in, fade and scale types (27 to 39,
	 * plus 57). Every holder is prepared from the rect's position at call time, which becomes each
	 * animation's end value, and the switch picks the holders a type needs. The default slide mode
	 * keeps the previous page drawn, while the plain fades and the XY and Y scales switch back to
	 * normal drawing. A type with no case yields no holders and so a null animator.
	 */
	public static ObjectAnimator getSlideInAnim(AnimView animView, int type)
	{
		
		animView.currentRect.slideMode = PPTAnimRect.SLIDE_MODE_DRAW_NORMAL_LASTPAGE;
		
		PPTAnimRect aRect = animView.currentRect;
		float animScale = animView.animScale;
		int dis_x = animView.dis_x;
		int dis_y = animView.dis_y;
		
		// Each slide starts one full offset away and ends at the rect's current position. Example:
		// with x = 0 and dis_x = 800, a left entry runs x from -800 to 0 and a right entry runs it
		// from 800 to 0. ObjectAnimator applies these property names through setters on
		// currentRect.
		PropertyValuesHolder animLeftIn = PropertyValuesHolder.ofInt("x",aRect.getX() - dis_x, aRect.getX());
		PropertyValuesHolder animUpIn = PropertyValuesHolder.ofInt("y",aRect.getY() - dis_y, aRect.getY());
		PropertyValuesHolder animDownIn = PropertyValuesHolder.ofInt("y",aRect.getY() + dis_y, aRect.getY());
		PropertyValuesHolder animRightIn = PropertyValuesHolder.ofInt("x",aRect.getX() + dis_x, aRect.getX());
		PropertyValuesHolder animAlphaIn = PropertyValuesHolder.ofInt("alpha",0,255);
		// The scales grow from 0 to animScale rather than to 1, so the page ends at the same scale
		// that drawLastPage applies to the previous page.
		PropertyValuesHolder animXScaleIn = PropertyValuesHolder.ofFloat("xscale",0.0f,animScale);
		PropertyValuesHolder animYScaleIn = PropertyValuesHolder.ofFloat("yscale",0.0f,animScale);
		
		ArrayList<PropertyValuesHolder> anims = new ArrayList<PropertyValuesHolder>();
		
		switch(type){
		case PPTEFFECT_BETWEEN_MOVE_IN_LEFT:
			anims.add(animLeftIn);
			break;
		case PPTEFFECT_BETWEEN_MOVE_IN_UP:
			anims.add(animUpIn);
			break;
		case PPTEFFECT_BETWEEN_MOVE_IN_DOWN:
			anims.add(animDownIn);
			break;
		case PPTEFFECT_BETWEEN_MOVE_IN_RIGHT:
			anims.add(animRightIn);
			break;
			
		// Each diagonal entry combines one x holder and one y holder, so both coordinates travel
		// their offsets over the same duration; for example, up-left starts at (x - dis_x, y -
		// dis_y).
		case PPTEFFECT_BETWEEN_MOVE_IN_UP_LEFT:
			anims.add(animUpIn);
			anims.add(animLeftIn);
			break;
		case PPTEFFECT_BETWEEN_MOVE_IN_DOWN_LEFT:
			anims.add(animLeftIn);
			anims.add(animDownIn);
			break;
		case PPTEFFECT_BETWEEN_MOVE_IN_UP_RIGHT:
			anims.add(animRightIn);
			anims.add(animUpIn);
			break;
		case PPTEFFECT_BETWEEN_MOVE_IN_DOWN_RIGHT:
			anims.add(animRightIn);
			anims.add(animDownIn);
			break;
			
		case PPTEFFECT_BETWEEN_MOVE_IN_ALPHA:
		case PPTEFFECT_BETWEEN_MOVE_IN_ALPHA_ASNONE:
			// The start value is written into the rect before the animator runs, so a frame drawn
			// before the first update already shows the starting state rather than the final one.
			aRect.alpha = 0;
			animView.currentRect.slideMode = PPTAnimRect.SLIDE_MODE_DRAW_NORMAL;
			anims.add(animAlphaIn);
			break;
			
		// Unlike the plain fade, this keeps the last-page slide mode: drawLastPage reads the
		// rising rect alpha and draws the old page at 255 minus it, so the two pages cross-fade.
		// Example: a rect alpha of 200 leaves the old page at 55.
		case PPTEFFECT_BETWEEN_MOVE_IN_SMOOTHLY:
			aRect.alpha = 0;
			anims.add(animAlphaIn);
			break;
			
		case PPTEFFECT_BETWEEN_MOVE_IN_SCALE_XY:
			animView.currentRect.slideMode = PPTAnimRect.SLIDE_MODE_DRAW_NORMAL;
			aRect.xscale = 0;
			aRect.yscale = 0;
			anims.add(animXScaleIn);
			anims.add(animYScaleIn);
			break;
			
		case PPTEFFECT_BETWEEN_MOVE_IN_SCALE_X:
			// With -1, drawLastPage matches none of its cases and draws the previous page at (0,
			// 0) at full alpha while the new page widens.
			aRect.slideAnimType = -1;
			aRect.xscale = 0;
			anims.add(animXScaleIn);
			break;
		case PPTEFFECT_BETWEEN_MOVE_IN_SCALE_Y:
			animView.currentRect.slideMode = PPTAnimRect.SLIDE_MODE_DRAW_NORMAL;
			aRect.yscale = 0;
			anims.add(animYScaleIn);
			break;
		}
		
		return ofPropertyValueHolderList(aRect,anims);
	}
	
	/**
	 * Builds the 3D uncover and cover animator on currentRect. Every type tilts the rect through
	 * cdegreex: 0 up to 10 by 40 %, held until 60 %, then back to 0. Uncover types (40 to 47) hold
	 * position until 40 %, then push the page back on transZ to -300, slide it 700 off along
	 * transX and/or transY, and fade lastPageAlpha from 255 to 100. Cover types (above 47) start
	 * 300 back and 700 out, hold until 20 %, arrive at 0 by 60 %, and raise lastPageAlpha from 0
	 * through 150 to 255.
	 */
	public static ObjectAnimator getSlide3DAnim(AnimView animView, int type){
		boolean cover = false;
		
		if(type > PPTEFFECT_BETWEEN_UNCOVER_FROM_RIGHT_DOWN)
		{
			cover = true;
		}
		
		animView.currentRect.reset();
		PPTAnimRect aRect = animView.currentRect;
		
		animView.set3dRotateCenter(type);
		
		Keyframe kf1 = Keyframe.ofFloat(0, 0);
		Keyframe kf2 = Keyframe.ofFloat(0.4f, 10);
		Keyframe kf3 = Keyframe.ofFloat(0.6f, 10);
		Keyframe kf4 = Keyframe.ofFloat(1, 0);
		Keyframe kf5 = Keyframe.ofInt(0, 0);
		Keyframe kf6 = Keyframe.ofInt(0.4f, 0);
		Keyframe kf7 = Keyframe.ofInt(1, -300);
		Keyframe kf5_1 = null;
		
		// Cover types replace the depth keyframes: -300 held until 20 %, 0 at 60 %, 0 at the end,
		// so the page arrives early and then rests. kf7 is now (1, 0), and every cover case below
		// reuses it as the end of its translation.
		if(cover)
		{
			kf5 = Keyframe.ofInt(0, -300);
			kf5_1 =  Keyframe.ofInt(0.2f, -300);
			kf6 = Keyframe.ofInt(0.6f, 0);
			kf7 = Keyframe.ofInt(1, 0);
		}		

		PropertyValuesHolder p_anim_1 = PropertyValuesHolder.ofKeyframe("cdegreex",kf1,kf2,kf3,kf4);	
		// Both holders are built here from the current keyframes; the switch below reassigns kf5,
		// kf6 and kf7 only as locals, so transZ keeps the values chosen above.
		PropertyValuesHolder p_anim_2 = 
				!cover ? PropertyValuesHolder.ofKeyframe("transZ",kf5,kf6,kf7):
				PropertyValuesHolder.ofKeyframe("transZ",kf5,kf5_1,kf6,kf7);
		
		PropertyValuesHolder p_anim_3 = null;
		PropertyValuesHolder p_anim_4 = null;
		
		switch(type){
		case PPTEFFECT_BETWEEN_UNCOVER_FROM_DOWN:	
			// Uncover cases keep kf5 and kf6 at 0 and replace only the end value, so translation
			// waits until 40 % and then runs to ±700 alongside the depth push. Example: FROM_DOWN
			// ends with transY at 700.
			kf7 = Keyframe.ofInt(1f,700);
			p_anim_3 = PropertyValuesHolder.ofKeyframe("transY",kf5,kf6,kf7);
			break;
			
		case PPTEFFECT_BETWEEN_UNCOVER_FROM_UP:	
			kf7 = Keyframe.ofInt(1f,-700);
			p_anim_3 = PropertyValuesHolder.ofKeyframe("transY",kf5,kf6,kf7);
			
			break;
			
		case PPTEFFECT_BETWEEN_UNCOVER_FROM_LEFT:
			kf7 = Keyframe.ofInt(1f,700);
			p_anim_3 = PropertyValuesHolder.ofKeyframe("transX",kf5,kf6,kf7);
			break;

		case PPTEFFECT_BETWEEN_UNCOVER_FROM_LEFT_UP:
			kf7 = Keyframe.ofInt(1f,700);
			// kf8 is declared in this case and, since switch cases share one scope, it is reused
			// by the later cases, each of which assigns it before use.
			Keyframe kf8 = Keyframe.ofInt(1f,-700);
			p_anim_3 = PropertyValuesHolder.ofKeyframe("transX",kf5,kf6,kf7);
			p_anim_4 = PropertyValuesHolder.ofKeyframe("transY",kf5,kf6,kf8);
			break;
			
		case PPTEFFECT_BETWEEN_UNCOVER_FROM_LEFT_DOWN:
			kf7 = Keyframe.ofInt(1f,700);
			kf8 = Keyframe.ofInt(1f,700);
			p_anim_3 = PropertyValuesHolder.ofKeyframe("transX",kf5,kf6,kf7);
			p_anim_4 = PropertyValuesHolder.ofKeyframe("transY",kf5,kf6,kf8);
			break;
			
		case PPTEFFECT_BETWEEN_UNCOVER_FROM_RIGHT:	
			kf7 = Keyframe.ofInt(1f,-700);
			p_anim_3 = PropertyValuesHolder.ofKeyframe("transX",kf5,kf6,kf7);
			break;
			
		case PPTEFFECT_BETWEEN_UNCOVER_FROM_RIGHT_UP:
			kf7 = Keyframe.ofInt(1f,-700);
			kf8 = Keyframe.ofInt(1f,-700);
			p_anim_3 = PropertyValuesHolder.ofKeyframe("transX",kf5,kf6,kf7);
			p_anim_4 = PropertyValuesHolder.ofKeyframe("transY",kf5,kf6,kf8);
			break;
			
		case PPTEFFECT_BETWEEN_UNCOVER_FROM_RIGHT_DOWN:
			kf7 = Keyframe.ofInt(1f,-700);
			kf8 = Keyframe.ofInt(1f,700);
			p_anim_3 = PropertyValuesHolder.ofKeyframe("transX",kf5,kf6,kf7);
			p_anim_4 = PropertyValuesHolder.ofKeyframe("transY",kf5,kf6,kf8);
			break;
			
		case PPTEFFECT_BETWEEN_COVER_FROM_DOWN:
			// Cover cases rebuild the start keyframes as ±700 held until 20 %, then 0 from 60 %,
			// ending on the shared kf7 at (1, 0). Example: COVER_FROM_DOWN runs transY -700, -700,
			// 0, 0.
			kf5 = Keyframe.ofInt(0, -700);
			kf5_1 =  Keyframe.ofInt(0.2f, -700);
			kf6 = Keyframe.ofInt(0.6f, 0);
			p_anim_3 = PropertyValuesHolder.ofKeyframe("transY",kf5,kf5_1,kf6,kf7);	
			break;
			
		case PPTEFFECT_BETWEEN_COVER_FROM_UP:
			kf5 = Keyframe.ofInt(0, 700);
			kf5_1 =  Keyframe.ofInt(0.2f, 700);
			kf6 = Keyframe.ofInt(0.6f, 0);
			p_anim_3 = PropertyValuesHolder.ofKeyframe("transY",kf5,kf5_1,kf6,kf7);	
			break;
			
		case PPTEFFECT_BETWEEN_COVER_FROM_LEFT:
			kf5 = Keyframe.ofInt(0, -700);
			kf5_1 =  Keyframe.ofInt(0.2f, -700);
			kf6 = Keyframe.ofInt(0.6f, 0);
			p_anim_3 = PropertyValuesHolder.ofKeyframe("transX",kf5,kf5_1,kf6,kf7);	
			break;
			
		case PPTEFFECT_BETWEEN_COVER_FROM_LEFT_UP:
			kf5 = Keyframe.ofInt(0, -700);
			kf5_1 =  Keyframe.ofInt(0.2f, -700);
			kf6 = Keyframe.ofInt(0.6f, 0);
			p_anim_3 = PropertyValuesHolder.ofKeyframe("transX",kf5,kf5_1,kf6,kf7);	
			// The second axis needs its own start keyframes, so kf5, kf5_1 and kf6 are rebuilt
			// after transX has taken the first set; for LEFT_UP, transX starts at -700 and transY
			// at 700.
			kf5 = Keyframe.ofInt(0, 700);
			kf5_1 =  Keyframe.ofInt(0.2f, 700);
			kf6 = Keyframe.ofInt(0.6f, 0);
			p_anim_4 = PropertyValuesHolder.ofKeyframe("transY",kf5,kf5_1,kf6,kf7);	
			break;
			
		case PPTEFFECT_BETWEEN_COVER_FROM_LEFT_DOWN:
			kf5 = Keyframe.ofInt(0, -700);
			kf5_1 =  Keyframe.ofInt(0.2f, -700);
			kf6 = Keyframe.ofInt(0.6f, 0);
			p_anim_3 = PropertyValuesHolder.ofKeyframe("transX",kf5,kf5_1,kf6,kf7);
			kf5 = Keyframe.ofInt(0, -700);
			kf5_1 =  Keyframe.ofInt(0.2f, -700);
			kf6 = Keyframe.ofInt(0.6f, 0);
			p_anim_4 = PropertyValuesHolder.ofKeyframe("transY",kf5,kf5_1,kf6,kf7);	
			break;
			
		case PPTEFFECT_BETWEEN_COVER_FROM_RIGHT:
			kf5 = Keyframe.ofInt(0, 700);
			kf5_1 =  Keyframe.ofInt(0.2f, 700);
			kf6 = Keyframe.ofInt(0.6f, 0);
			p_anim_3 = PropertyValuesHolder.ofKeyframe("transX",kf5,kf5_1,kf6,kf7);	
			break;
			
		case PPTEFFECT_BETWEEN_COVER_FROM_RIGHT_UP:
			kf5 = Keyframe.ofInt(0, 700);
			kf5_1 =  Keyframe.ofInt(0.2f, 700);
			kf6 = Keyframe.ofInt(0.6f, 0);
			p_anim_3 = PropertyValuesHolder.ofKeyframe("transX",kf5,kf5_1,kf6,kf7);	
			kf5 = Keyframe.ofInt(0, 700);
			kf5_1 =  Keyframe.ofInt(0.2f, 700);
			kf6 = Keyframe.ofInt(0.6f, 0);
			p_anim_4 = PropertyValuesHolder.ofKeyframe("transY",kf5,kf5_1,kf6,kf7);	
			break;
			
		case PPTEFFECT_BETWEEN_COVER_FROM_RIGHT_DOWN:
			kf5 = Keyframe.ofInt(0, 700);
			kf5_1 =  Keyframe.ofInt(0.2f, 700);
			kf6 = Keyframe.ofInt(0.6f, 0);
			p_anim_3 = PropertyValuesHolder.ofKeyframe("transX",kf5,kf5_1,kf6,kf7);	
			kf5 = Keyframe.ofInt(0, -700);
			kf5_1 =  Keyframe.ofInt(0.2f, -700);
			kf6 = Keyframe.ofInt(0.6f, 0);
			p_anim_4 = PropertyValuesHolder.ofKeyframe("transY",kf5,kf5_1,kf6,kf7);	
			break;
		}
		
		Keyframe k_alpha_1;
		Keyframe k_alpha_2;
		Keyframe k_alpha_3;
		
		if(!cover)
		{
			k_alpha_1 = Keyframe.ofInt(0, 255);
			k_alpha_2 = Keyframe.ofInt(0.5f, 255);
			k_alpha_3 = Keyframe.ofInt(1,100);
		}
		else
		{
			k_alpha_1 = Keyframe.ofInt(0, 0);
			k_alpha_2 = Keyframe.ofInt(0.5f, 150);
			k_alpha_3 = Keyframe.ofInt(1,255);
		}

		PropertyValuesHolder p_anim_5 = PropertyValuesHolder.ofKeyframe("lastPageAlpha",k_alpha_1,k_alpha_2,k_alpha_3);
		
		ArrayList<PropertyValuesHolder> anims = new ArrayList<PropertyValuesHolder>();
		
		anims.add(p_anim_1);
		anims.add(p_anim_2);
		// Every case of the switch sets p_anim_3, so it is added without a check, and any new 3D
		// type needs a case there.
		anims.add(p_anim_3);
		if(p_anim_4 != null){
			anims.add(p_anim_4);
		}
		anims.add(p_anim_5);								
		
		return ofPropertyValueHolderList(aRect, anims);
	}
	
	/**
	 * Depth-only variant of the cover timeline. It uses the same cdegreex tilt, keeps transZ at 0
	 * through 40 % and then moves it to -300, and runs lastPageAlpha 0 to 150 to 255. It has no
	 * translation, because p_anim_3 and p_anim_4 stay null and the null checks leave them out;
	 * type only affects the rotation centre.
	 */
	public static ObjectAnimator getSlide3DAnim2(AnimView animView, int type){
		animView.currentRect.reset();
		PPTAnimRect aRect = animView.currentRect;
		
		animView.set3dRotateCenter(type);
		
		Keyframe kf1 = Keyframe.ofFloat(0, 0);
		Keyframe kf2 = Keyframe.ofFloat(0.4f, 10);
		Keyframe kf3 = Keyframe.ofFloat(0.6f, 10);
		Keyframe kf4 = Keyframe.ofFloat(1, 0);
		Keyframe kf5 = Keyframe.ofInt(0, 0);
		Keyframe kf6 = Keyframe.ofInt(0.4f, 0);
		Keyframe kf7 = Keyframe.ofInt(1, -300);
		Keyframe kf5_1 = Keyframe.ofInt(0.2f, 0);			

		PropertyValuesHolder p_anim_1 = PropertyValuesHolder.ofKeyframe("cdegreex",kf1,kf2,kf3,kf4);	
		PropertyValuesHolder p_anim_2 = 
				PropertyValuesHolder.ofKeyframe("transZ",kf5,kf5_1,kf6,kf7);
		
		PropertyValuesHolder p_anim_3 = null;
		PropertyValuesHolder p_anim_4 = null;
				
		Keyframe kf11;
		Keyframe kf12;
		Keyframe kf13;

		kf11 = Keyframe.ofInt(0, 0);
		kf12 = Keyframe.ofInt(0.5f, 150);
		kf13 = Keyframe.ofInt(1,255);

		PropertyValuesHolder p_anim_5 = PropertyValuesHolder.ofKeyframe("lastPageAlpha",kf11,kf12,kf13);
		
		ArrayList<PropertyValuesHolder> anims = new ArrayList<PropertyValuesHolder>();
		
		anims.add(p_anim_1);
		anims.add(p_anim_2);
		if(p_anim_3 != null){
			anims.add(p_anim_3);
		}
		if(p_anim_4 != null){
			anims.add(p_anim_4);
		}
		anims.add(p_anim_5);								
		
		return ofPropertyValueHolderList(aRect, anims);
	}
	
	/**
	 * Draws the previous page bitmap, placed according to currentRect.slideAnimType and scaled by
	 * animScale about its own centre. Slide types place it one offset from the rect on the side
	 * opposite the entry, so it moves out as the rect's x or y animates in, and horizontal
	 * single-axis slides add a further 20. Example: MOVE_IN_LEFT with dis_x 800 and the rect
	 * moving from -800 to 0 draws the old page from 20 to 820. SMOOTHLY cross-fades in place; any
	 * other value draws at (0, 0) at full alpha.
	 */
	public static void drawLastPage(Canvas canvas, Paint paint, AnimView animView)
	{
		canvas.save();
		PPTAnimRect aRect = animView.currentRect;
		int dis_x = animView.dis_x;
		int dis_y = animView.dis_y;
		float scale = animView.animScale;
		
		int lastPageX = 0;
		int lastPageY =0;
			
		// paint belongs to the caller, so its alpha is saved here and put back after the draw.
		int savedAlpha = paint.getAlpha();

		int lastPageAlpha = 255;
		
		switch(aRect.slideAnimType){
		case PPTEFFECT_BETWEEN_MOVE_IN_LEFT:
			lastPageX = aRect.x + dis_x + 20;
			lastPageY= aRect.y;

			break;
		case PPTEFFECT_BETWEEN_MOVE_IN_UP:
			lastPageX = aRect.x;
			lastPageY= aRect.y + dis_y;

			break;
		case PPTEFFECT_BETWEEN_MOVE_IN_DOWN:
			lastPageX = aRect.x;
			lastPageY= aRect.y - dis_y;

			break;
		case PPTEFFECT_BETWEEN_MOVE_IN_RIGHT:
			lastPageX = aRect.x - dis_x - 20;
			lastPageY= aRect.y;

			break;
		case PPTEFFECT_BETWEEN_MOVE_IN_UP_LEFT:
			lastPageX = aRect.x + dis_x;
			lastPageY= aRect.y + dis_y;				

			break;
		case PPTEFFECT_BETWEEN_MOVE_IN_DOWN_LEFT:
			lastPageX = aRect.x + dis_x;
			lastPageY= aRect.y - dis_y;
			
			break;
		case PPTEFFECT_BETWEEN_MOVE_IN_UP_RIGHT:
			lastPageX = aRect.x - dis_x;
			lastPageY= aRect.y + dis_y;
			
			break;
		case PPTEFFECT_BETWEEN_MOVE_IN_DOWN_RIGHT:
			lastPageX = aRect.x - dis_x;
			lastPageY= aRect.y - dis_y;
			
			break;			
		case PPTEFFECT_BETWEEN_MOVE_IN_SMOOTHLY:			
			lastPageX = aRect.x;
			lastPageY= aRect.y;
			lastPageAlpha = 255 - aRect.alpha;
			break;					
		}
		
		// The pivot is the bitmap's centre at its drawn position, and save/restore limits this
		// scale to this one draw.
		canvas.scale(scale, scale, lastPageX+animView.currentRect.width/2,lastPageY+animView.currentRect.height/2);

		paint.setAlpha(lastPageAlpha);
		
		canvas.drawBitmap(animView.lastBasicBitmap, lastPageX, lastPageY, paint);
	    
	    paint.setAlpha(savedAlpha);	    
	    		
		canvas.restore();	    
	}
	
	
    /**
     * 
     * @param target		需要添加的目标
     * @param anims			需要添加的PropertyValueHolder
     */
    public static ObjectAnimator ofPropertyValueHolderList(Object target,ArrayList<PropertyValuesHolder> anims){
    	
    	// Returns null when the list is null or empty; otherwise returns one ObjectAnimator on
    	// target that drives every holder in list order.
    	ObjectAnimator inAnim = null;
    	
    	if(anims != null){
    		int size = anims.size();
    		if(size > 0){
    			PropertyValuesHolder[] tempAnims = new PropertyValuesHolder[size];
    			for(int i=0; i<size;i++){
    				tempAnims[i] = anims.get(i);
    			}
    			inAnim = ObjectAnimator.ofPropertyValuesHolder(target,tempAnims);
    			return inAnim;
    		}
    	}
    	
    	return inAnim;
    	
    }
	
	/**
	 * 将切换类型编码转换为本类定义的动画类型
	 */
	public static int toBetweenAnimType(int animsType) 
	{
		// Many codes collapse onto one constant. The result never includes 5 to 8 or 39, which
		// switchSlideAnim reaches only through its random pick, nor 57, which switchSlideAnim
		// produces from 0 itself.
		int type;

		switch(animsType)
		{
			case 0:
				type = PPTEFFECT_BETWEEN_NONE;
				break;
			case 257:
			case 258:
			case 3844:
				type = PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_ALPHA;
				break;
			case 513:
				type = PPTEFFECT_BETWEEN_MOVE_IN_RANDOM;
				break;
			case 769:
			case 2305:
			case 2561:
			case 2563:
			case 2565:
			case 2567:
			case 3847:
			case 3865:
			case 3867:
			case 3898:
				type = PPTEFFECT_BETWEEN_LOUVEREFFECT_HORIZONTAL;
				break;
			case 770:
			case 2306:
			case 2562:
			case 2564:
			case 2566:
			case 2568:
			case 3848:
			case 3873:
			case 3912:
				type = PPTEFFECT_BETWEEN_LOUVEREFFECT_VERTICAL;
				break;
			case 1025:
				type = PPTEFFECT_BETWEEN_CHECKERBORD_ACROSS;
				break;
			case 1026:
				type = PPTEFFECT_BETWEEN_CHECKERBORD_DOWN;
				break;
			case 1281:
				type = PPTEFFECT_BETWEEN_COVER_FROM_RIGHT;
				break;
			case 1282:
				type = PPTEFFECT_BETWEEN_COVER_FROM_DOWN;
				break;
			case 1283:
				type = PPTEFFECT_BETWEEN_COVER_FROM_LEFT;
				break;
			case 1284:
				type = PPTEFFECT_BETWEEN_COVER_FROM_UP;
				break;
			case 1285:
				type = PPTEFFECT_BETWEEN_COVER_FROM_RIGHT_DOWN;
				break;
			case 1286:
				type = PPTEFFECT_BETWEEN_COVER_FROM_LEFT_DOWN;
				break;
			case 1287:
				type = PPTEFFECT_BETWEEN_COVER_FROM_RIGHT_UP;
				break;
			case 1288:
				type = PPTEFFECT_BETWEEN_COVER_FROM_LEFT_UP;
				break;
			case 1537:
				type = PPTEFFECT_BETWEEN_DISSOLVE;
				break;
			case 1793:
			case 3841:
			case 3842:
			case 3843:
				type = PPTEFFECT_BETWEEN_MOVE_IN_ALPHA;
				break;
			case 2049:
				type = PPTEFFECT_BETWEEN_UNCOVER_FROM_RIGHT;
				break;
			case 2050:
				type = PPTEFFECT_BETWEEN_UNCOVER_FROM_DOWN;
				break;
			case 2051:
				type = PPTEFFECT_BETWEEN_UNCOVER_FROM_LEFT;
				break;
			case 2052:
				type = PPTEFFECT_BETWEEN_UNCOVER_FROM_UP;
				break;
			case 2053:
				type = PPTEFFECT_BETWEEN_UNCOVER_FROM_RIGHT_DOWN;
				break;
			case 2054:
				type = PPTEFFECT_BETWEEN_UNCOVER_FROM_LEFT_DOWN;
				break;
			case 2055:
				type = PPTEFFECT_BETWEEN_UNCOVER_FROM_RIGHT_UP;
				break;
			case 2056:
				type = PPTEFFECT_BETWEEN_UNCOVER_FROM_LEFT_UP;
				break;
			case 2817:
			case 3351:
			case 3352:
				type = PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_LEFT;
				break;
			case 2818:
			case 3353:
				type = PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_UP;
				break;
			case 2819:
			case 3354:
				type = PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_RIGHT;
				break;
			case 2820:
			case 3355:
				type = PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_DOWN;
				break;
			case 3073:
				type = PPTEFFECT_BETWEEN_POLYGON_RECT;
				break;
			case 3074:
			case 3347:
			case 3348:
			case 3357:
			case 3850:
				type = PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_SCALE_XY;
				break;
			case 3329:
			case 3337:
			case 3341:
			case 3854:
				type = PPTEFFECT_BETWEEN_MOVE_IN_LEFT;
				break;
			case 3330:
			case 3340:
			case 3342:
			case 3356:
			case 3852:
			case 3899:
			case 3918:
				type = PPTEFFECT_BETWEEN_MOVE_IN_UP;
				break;
			case 3331:
			case 3339:
			case 3343:
			case 3853:
			case 3882:
			case 3914:
				type = PPTEFFECT_BETWEEN_MOVE_IN_RIGHT;
				break;
			case 3332:
			case 3338:
			case 3344:
			case 3855:
			case 3880:
			case 3903:
			case 3907:
				type = PPTEFFECT_BETWEEN_MOVE_IN_DOWN;
				break;
			case 3333:
				type = PPTEFFECT_BETWEEN_MOVE_IN_UP_LEFT;
				break;
			case 3334:
				type = PPTEFFECT_BETWEEN_MOVE_IN_UP_RIGHT;
				break;
			case 3335:
				type = PPTEFFECT_BETWEEN_MOVE_IN_DOWN_LEFT;
				break;
			case 3336:
				type = PPTEFFECT_BETWEEN_MOVE_IN_DOWN_RIGHT;
				break;
			case 3345:
			case 3346:
				type = PPTEFFECT_BETWEEN_MOVE_IN_SCALE_XY;
				break;
			case 3349:
			case 3350:
				type = PPTEFFECT_BETWEEN_MOVE_IN_SCALE_X;
				break;
			case 3585:
				type = PPTEFFECT_BETWEEN_DOUBLERECTCOVER_VERTICAL;
				break;
			case 3586:
				type = PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_SCALE_Y;
				break;
			case 3587:
				type = PPTEFFECT_BETWEEN_DOUBLERECTCOVER_HORIZONTAL;
				break;
			case 3588:
				type = PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_SCALE_X;
				break;
			case 3845:
				type = PPTEFFECT_BETWEEN_POLYGON_OVAL;
				break;
			case 3846:
				type = PPTEFFECT_BETWEEN_POLYGON_Diamond;
				break;
			case 3849:
				type = PPTEFFECT_BETWEEN_MOVE_IN_SMOOTHLY;
				break;
			case 3851:
				type = PPTEFFECT_BETWEEN_PLUSCOVER;
				break;
			case 3856:
				type = PPTEFFECT_BETWEEN_POLYGON_WEDGE;
				break;
			case 3857:
				type = PPTEFFECT_BETWEEN_POLYGON_CLOCKWISE;
				break;
			case 3862:
				type = PPTEFFECT_BETWEEN_POLYGON_ANTICLOCKWISE;
				break;
			// Unlisted codes become MOVE_IN_ALPHA, which getSlideInAnim builds the same way as the
			// NONE fade; the only difference is the recorded slideAnimType, 35 instead of 0.
			default:
				type = PPTEFFECT_BETWEEN_MOVE_IN_ALPHA;
				break;
		}
		return type;
	}
}
