/*
 * Builds one slide element's entry or exit animation and draws the element's bitmap with the
 * animated transform on each frame. The constructor reads the animation's type, direction and
 * whether it is an exit animation. Most effects add property tracks to pAnims, which the end of
 * the constructor wraps in one ObjectAnimator. Effects that set isHandle build their own animators
 * inside elemAnim instead. The animators write the alpha, offset, scale, rotation, camera-angle
 * and depth fields through the setters by property name, and draw reads those same fields. Those
 * fields are therefore the only state shared between animation and drawing.
 */
package com.belralin.effect;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import com.belralin.docviewer.HVElement;
import com.belralin.docviewer.HVRDIB;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.ArrayList;
import java.util.List;

public class PPTElemSimpleCoverEffect extends PPTElemAnimEffect {
	/**
	 * Copied from anim.animType; the constructor's outer switch uses it to pick which effect is
	 * built.
	 */
	private short mode;
	/**
	 * Copied from anim.direction; only the FLY effect reads it.
	 */
	private short direction;
	/**
	 * Paint alpha from 0 to 255 applied in draw; it starts at 255 so effects with no alpha track
	 * draw fully opaque.
	 */
	private int alpha = 255;
	/**
	 * x and y are pixel offsets from the element's resting place, applied by canvas.translate; the
	 * scales act around the pivot proX, proY, and 1 means unchanged size.
	 */
	private float x, y, xscale = 1, yscale = 1;
	/**
	 * degree is a flat canvas rotation about the pivot; the cdegree fields are Camera rotations
	 * about the X, Y and Z axes, in degrees.
	 */
	private float degree = 0, cdegreex = 0, cdegreey = 0, cdegreez = 0;
	/**
	 * Camera depth translation; only ARCUP animates it, between 0 and -400.
	 */
	private float transZ = 0;
	/**
	 * Paint, matrix and camera are created once in the constructor and reused on every draw call.
	 */
	private Paint paint;
	private Matrix matrix;
	private Camera camera;
	/**
	 * Set only by PEEK, so the element is clipped to its own region while it slides inside it.
	 */
	private boolean isClip;

	/**
	 * Tracks for the generic path, which all run in one animator; effects that set isHandle leave
	 * it empty.
	 */
	ArrayList<PropertyValuesHolder> pAnims;
	/**
	 * simple 简单动画
	 * 
	 * @param view
	 * @param elementList
	 * @param anim
	 * @param firstRdib
	 * @param isInGroup
	 * @param parentEffect
	 */
	public PPTElemSimpleCoverEffect(AnimView view,
			List<HVElement> elementList, PPTAnimation anim, HVRDIB firstRdib, boolean isInGroup,PPTElemAnimEffect parentEffect) {
		// The parent effect is kept only for grouped elements; grouped effects also skip their own
		// listeners and start delay below.
		super(view, elementList, anim, firstRdib,isInGroup);
		if(isInGroup){
			this.parentEffect = parentEffect;
		}
		elemAnim = new AnimatorSet();
		paint = new Paint();
		camera = new Camera();
		matrix = new Matrix();
		// mode is read before the switch, and every branch depends on it.
		mode = anim.animType;

		ObjectAnimator oAnim;
	    // The view's current rect supplies the width and height used to start or end tracks just
	    // outside the visible area.
	    PPTAnimRect aRect = view.currentRect;
		
		pAnims = new ArrayList<PropertyValuesHolder>();// 存放ProperTy动画的集合
		// Offsets are relative to the region. For example, with region.left 100 and width 200,
		// -100-200 = -300, which puts the region's left edge at -200 and its right edge at 0, the
		// view's left border.
		PropertyValuesHolder pAnimLeftIn = PropertyValuesHolder.ofFloat("x", -region.left - region.width(), 0);
		PropertyValuesHolder pAnimLeftOut = PropertyValuesHolder.ofFloat("x", 0, -region.left - region.width());
		PropertyValuesHolder pAnimUpIn = PropertyValuesHolder.ofFloat("y", -region.top - region.height(), 0);
		PropertyValuesHolder pAnimUpOut = PropertyValuesHolder.ofFloat("y", 0, -region.top - region.height());
		// With aRect.height 800 and region.top 300, y starts at 500, which moves the region's top
		// edge onto the view's bottom edge.
		PropertyValuesHolder pAnimDownIn = PropertyValuesHolder.ofFloat("y", aRect.height - region.top, 0);
		PropertyValuesHolder pAnimDownOut = PropertyValuesHolder.ofFloat("y", 0,aRect.height - region.top);
		PropertyValuesHolder pAnimRightIn = PropertyValuesHolder.ofFloat("x", aRect.width - region.left, 0);
		PropertyValuesHolder pAnimRightOut = PropertyValuesHolder.ofFloat("x", 0,aRect.width - region.left);
		// Shared scale and alpha tracks; all are built here even though each effect uses only a
		// few of them.
		PropertyValuesHolder pAnixscale = PropertyValuesHolder.ofFloat("xscale", 0, 1);
		PropertyValuesHolder pAnixscaleOut = PropertyValuesHolder.ofFloat("xscale", 1,0);
		PropertyValuesHolder pAniyscale = PropertyValuesHolder.ofFloat("yscale", 0, 1);
		PropertyValuesHolder pAniyscaleOut = PropertyValuesHolder.ofFloat("yscale", 1,0);
		PropertyValuesHolder pAnialpha = PropertyValuesHolder.ofInt("alpha", 0, 255);
		PropertyValuesHolder pAnialphaOut = PropertyValuesHolder.ofInt("alpha", 255, 0);
		// True when a branch fills elemAnim itself, which skips the generic wrapping of pAnims at
		// the end.
		boolean isHandle = false;
		// The generic path applies this only when it is non-null.
		Interpolator interpolator = null;
		direction = anim.direction;
		PropertyValuesHolder pOut, pOut1;
		PropertyValuesHolder pAni_1,pAni_2,pAni_3,pAni_4;
		switch (mode) {
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_APPEAR:
			// An exit vanishes in a fixed 100 ms, which replaces the inherited duration. An entry
			// only lifts alpha from 200 to 255.
			if (isQuitAnim) {
				pOut = PropertyValuesHolder.ofInt("alpha", 255, 0);
				duration = 100;
			}else
				pOut = PropertyValuesHolder.ofInt("alpha", 200, 255);
			pAnims.add(pOut);
			break;
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_FLY:

			// Each straight direction adds one offset track. Each diagonal adds one vertical and
			// one horizontal track, which run together in the same animator. An unknown direction
			// adds nothing, so the placeholder animator is used.
			switch (direction) {
			case PPTAnimDirection.DIRECTION_UP:
				if (isQuitAnim)
					pAnims.add(pAnimUpOut);
				else
					pAnims.add(pAnimUpIn);
				break;
			case PPTAnimDirection.DIRECTION_RIGHT:
				if (isQuitAnim)
					pAnims.add(pAnimRightOut);
				else
					pAnims.add(pAnimRightIn);
				break;
			case PPTAnimDirection.DIRECTION_DOWN:
				if (isQuitAnim)
					pAnims.add(pAnimDownOut);
				else
					pAnims.add(pAnimDownIn);
				break;
			case PPTAnimDirection.DIRECTION_LEFT:
				if (isQuitAnim) {
					 pAnims.add(pAnimLeftOut);
				}else
						  pAnims.add(pAnimLeftIn);
				break;
			case PPTAnimDirection.DIRECTION_UP_LEFT:
				if (isQuitAnim) {
					pAnims.add(pAnimUpOut);
					pAnims.add(pAnimLeftOut);
				}else{
					pAnims.add(pAnimUpIn);
					pAnims.add(pAnimLeftIn);
				}
				break;
			case PPTAnimDirection.DIRECTION_UP_RIGHT:
				if (isQuitAnim) {
					pAnims.add(pAnimUpOut);
					pAnims.add(pAnimRightOut);
				}else{
					pAnims.add(pAnimUpIn);
					pAnims.add(pAnimRightIn);
				}
				break;
			case PPTAnimDirection.DIRECTION_DOWN_RIGHT:
				if (isQuitAnim) {
					pAnims.add(pAnimDownOut);
					pAnims.add(pAnimRightOut);
				}else{
					pAnims.add(pAnimDownIn);
					pAnims.add(pAnimRightIn);
				}
				break;
			case PPTAnimDirection.DIRECTION_DOWN_LEFT:
				if (isQuitAnim) {
					pAnims.add(pAnimDownOut);
					pAnims.add(pAnimLeftOut);
				}else{
					pAnims.add(pAnimDownIn);
					pAnims.add(pAnimLeftIn);
				}
				break;
			default:
				break;
			}
			break;
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_FADE:
			if (isQuitAnim)
				pAnims.add(pAnialphaOut);
			else
				pAnims.add(pAnialpha);
			break;
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_PEEK:
			// The clip is applied before translation in draw, so the clip box stays put while the
			// content moves inside it.
			isClip = true;
			if (isQuitAnim)
				pOut = PropertyValuesHolder.ofFloat("y", 0, region.height());
			else
				pOut = PropertyValuesHolder.ofFloat("y", region.height(), 0);
			pAnims.add(pOut);
			break;
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_SPIRAL:
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_BOOMERANG:
		{
			// Custom timing: each animator gets its own share of duration. With integer division,
			// a duration of 1005 gives 1005/10*7 = 700 ms.
			isHandle = true;
			ObjectAnimator uAnim_1,uAnim_2,uAnim_3,uAnim_4,uAnim_5;
			if(isQuitAnim){
				// The exit drifts up past its own height plus 100 px and right by 200 px over the
				// last 70% of the time; both tracks wait for the first 30%.
				uAnim_1 = ObjectAnimator.ofFloat(this, "y",new float[]{0,-region.height()-100}).setDuration(duration / 10 * 7);
				uAnim_2 = ObjectAnimator.ofFloat(this, "x",new float[]{0,200}).setDuration(duration / 10 * 7);
				uAnim_1.setStartDelay(duration / 10 * 3);
				uAnim_2.setStartDelay(duration / 10 * 3);
				Keyframe keyframe_1, keyframe_2, keyframe_3;
				keyframe_1 = Keyframe.ofFloat(0, 0);
				// The Y-axis turn peaks at 88 degrees after 30% of the time, so the element is
				// nearly edge-on, and then returns to 0.
				keyframe_2 = Keyframe.ofFloat(0.3f, 88);
				keyframe_3 = Keyframe.ofFloat(1, 0);
				pAni_1 = PropertyValuesHolder.ofKeyframe("cdegreey", keyframe_1,
						keyframe_2, keyframe_3);
				uAnim_3 = ObjectAnimator.ofPropertyValuesHolder(this, pAni_1).setDuration(duration);
				uAnim_4 = ObjectAnimator.ofFloat(this, "degree",new float[]{0,-45}).setDuration(duration / 10 * 5);
				uAnim_4.setStartDelay(duration / 10 * 5);
				uAnim_5 = ObjectAnimator.ofPropertyValuesHolder(this, pAnialphaOut).setDuration(duration);
				elemAnim.playTogether(uAnim_1,uAnim_2,uAnim_3,uAnim_4,uAnim_5);
				// The update listener sits on uAnim_3 because that animator spans the whole
				// duration without delay, so it fires on every frame of the effect.
				if(!isInGroup)
				{
					uAnim_3.addUpdateListener(myUpdateListener);
					elemAnim.setStartDelay(startDelay);
					elemAnim.addListener(myListener);
				}
			}
			else{
				// The entry mirrors the exit. It starts above by the region height plus 100 px and
				// overshoots past 0 before settling.
				uAnim_1 = ObjectAnimator.ofFloat(this, "y",new float[]{-region.height() - 100,0}).setDuration(duration / 10 * 7);
				uAnim_2 = ObjectAnimator.ofFloat(this, "x",new float[]{200,0}).setDuration(duration / 10 * 7);
				uAnim_1.setInterpolator(new OvershootInterpolator());
				Keyframe keyframe_1, keyframe_2, keyframe_3, keyframe_4;
				keyframe_1 = Keyframe.ofFloat(0, 0);
				// The entry holds 88 degrees from 70% to 95% of the time, then snaps flat in the
				// last 5%.
				keyframe_2 = Keyframe.ofFloat(0.7f, 88);
				keyframe_3 = Keyframe.ofFloat(0.95f, 88);
				keyframe_4 = Keyframe.ofFloat(1, 0);
				pAni_1 = PropertyValuesHolder.ofKeyframe("cdegreey", keyframe_1,
						keyframe_2, keyframe_3,keyframe_4);
				uAnim_3 = ObjectAnimator.ofPropertyValuesHolder(this, pAni_1).setDuration(duration);
				// The -45 to 0 tilt runs in the first half of the entry, with no start delay.
				uAnim_5 = ObjectAnimator.ofFloat(this, "degree",new float[]{-45,0}).setDuration(duration / 10 * 5);
				elemAnim.playTogether(uAnim_1,uAnim_2,uAnim_3,uAnim_5);
				if(!isInGroup)
				{
					uAnim_3.addUpdateListener(myUpdateListener);
					elemAnim.setStartDelay(startDelay);
					elemAnim.addListener(myListener);
				}
			}
			break;
		}
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_STRETCH:
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_EXPAND:
			// The element changes width only, between half and full, while alpha changes too.
			if (isQuitAnim) {
				pAni_1 = PropertyValuesHolder.ofInt("alpha", 255, 0);
				pAni_2 = PropertyValuesHolder.ofFloat("xscale", 1, 0.5f);
			}else{
				pAni_1 = PropertyValuesHolder.ofInt("alpha", 100, 255);
				pAni_2 = PropertyValuesHolder.ofFloat("xscale", 0.5f, 1);
			}
			pAnims.add(pAni_1);
			pAnims.add(pAni_2);
			break;
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_SWIVEL:
			// rotateDegree is inherited; a value of 0 is replaced by 360 so the element still
			// makes a full turn about Y.
			if (rotateDegree == 0)
				rotateDegree = 360;
			if (isQuitAnim) {
				pOut = PropertyValuesHolder.ofInt("alpha", 255, 0);
				pOut1 = PropertyValuesHolder.ofFloat("cdegreey", 0, rotateDegree);
				pAnims.add(pOut);
				pAnims.add(pOut1);
			}else{
				pOut1 = PropertyValuesHolder.ofFloat("cdegreey", rotateDegree,
						0);
			pAnims.add(pOut1);
			}
			break;
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_ZOOM:
			if (isQuitAnim) {
				pAnims.add(pAnixscaleOut);
				pAnims.add(pAniyscaleOut);
			}else{
				pAnims.add(pAnixscale);
				pAnims.add(pAniyscale);
			}
			break;
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_BOUNCE:
		{
			// elemAnim.setDuration sets one duration on every child animator, so each track spans
			// the full time.
			isHandle = true;
			ObjectAnimator oAnim_1,oAnim_2,oAnim_3;
			if(isQuitAnim){
		    	// The exit moves down and right by one region size and fades out; only the
		    	// vertical track bounces.
		    	oAnim_1 = ObjectAnimator.ofFloat(this, "x",new float[]{0,region.width()});
		    	oAnim_2 = ObjectAnimator.ofFloat(this, "y",new float[]{0,region.height()});
		    	oAnim_3 = ObjectAnimator.ofInt(this, "alpha",new int[]{255,0});
		    	interpolator = new BounceInterpolator();
				oAnim_2.setInterpolator(interpolator);
		    	elemAnim.playTogether(oAnim_1,oAnim_2,oAnim_3);
				elemAnim.setDuration(duration);
				if(!isInGroup){
					oAnim_1.addUpdateListener(myUpdateListener);
					elemAnim.setStartDelay(startDelay);
					elemAnim.addListener(myListener);
				}
		    }else{
		    	// The entry drops in from one region size up and to the left, with no alpha
		    	// change.
		    	oAnim_1 = ObjectAnimator.ofFloat(this, "x",new float[]{-region.width(),0});
		    	oAnim_2 = ObjectAnimator.ofFloat(this, "y",new float[]{-region.height(),0});
		    	interpolator = new BounceInterpolator();
				oAnim_2.setInterpolator(interpolator);
				elemAnim.playTogether(oAnim_1,oAnim_2);
				elemAnim.setDuration(duration);
				if(!isInGroup){
					oAnim_1.addUpdateListener(myUpdateListener);
					elemAnim.setStartDelay(startDelay);
					elemAnim.addListener(myListener);
				}
		    }
			break;
		}
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_CREDITS:
		{
			// playSequentially runs the two animators one after the other: the scroll takes 90% of
			// the duration and the second animator takes the last 10%.
			isHandle = true;
			ObjectAnimator oAnim_1,oAnim_2;
			if(isQuitAnim){
		    	// The exit scrolls from just above the view, at the region's top minus its height,
		    	// down to the view's bottom edge, then holds there.
		    	oAnim_1 = ObjectAnimator.ofFloat(this, "y",new float[]{-region.top - region.height() ,aRect.height - region.top}).setDuration(duration / 10 * 9);
				oAnim_2 = ObjectAnimator.ofFloat(this, "y",new float[]{aRect.height - region.top,aRect.height - region.top}).setDuration(duration / 10);
		    	elemAnim.playSequentially(oAnim_1,oAnim_2);
			}
			else{
				// The entry scrolls from the view's bottom to just above its top, then the second
				// animator sets y to 0 and holds it for the remaining 10%.
				oAnim_1 = ObjectAnimator.ofFloat(this, "y",new float[]{aRect.height - region.top , - region.top - region.height()}).setDuration(duration / 10 * 9);
				oAnim_2 = ObjectAnimator.ofFloat(this, "y",new float[]{0,0}).setDuration(duration / 10);
				elemAnim.playSequentially(oAnim_1,oAnim_2);
		    }
			if(!isInGroup){
				// Both animators get the update listener, because they run at different times and
				// together cover the whole effect.
				oAnim_1.addUpdateListener(myUpdateListener);
				oAnim_2.addUpdateListener(myUpdateListener);
				elemAnim.setStartDelay(startDelay);
				elemAnim.addListener(myListener);
			}
			break;
		}
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_FLOAT:
		{
			isHandle = true;
			ObjectAnimator oAnim_1;
			Keyframe yKf1, yKf2, yKf3, xKf1, xKf2, xKf3, dKf1, dKf2, dKf3, aKf1, aKf2, aKf3;
			// The exit dips to y 50, x -100 at 30%, then climbs to its own height plus 100 px
			// above and 200 px right. Meanwhile it tilts to -90 degrees and fades, and the tilt
			// and fade both start only after 30%.
			if(isQuitAnim){
				yKf1 = Keyframe.ofFloat(0, 0);
				xKf1 = Keyframe.ofFloat(0, 0);
				yKf2 = Keyframe.ofFloat(0.3f, 50);
				xKf2 = Keyframe.ofFloat(0.3f, -100);
				yKf3 = Keyframe.ofFloat(1, -region.height() - 100);
				xKf3 = Keyframe.ofFloat(1, 200);
				dKf1 = Keyframe.ofFloat(0, 0);
				dKf2 = Keyframe.ofFloat(0.3f, 0);
				dKf3 = Keyframe.ofFloat(1, -90);
				aKf1 = Keyframe.ofInt(0, 255);
				aKf2 = Keyframe.ofInt(0.3f, 255);
				aKf3 = Keyframe.ofInt(1, 0);
			}else{
				// The entry plays the same path in reverse, with the turning point at 70%. Alpha
				// rises from 100 rather than 0.
				yKf1 = Keyframe.ofFloat(0, -region.height() - 100);
				xKf1 = Keyframe.ofFloat(0, 200);
				yKf2 = Keyframe.ofFloat(0.7f, 50);
				xKf2 = Keyframe.ofFloat(0.7f, -100);
				yKf3 = Keyframe.ofFloat(1, 0);
				xKf3 = Keyframe.ofFloat(1, 0);
				dKf1 = Keyframe.ofFloat(0, -90);
				dKf2 = Keyframe.ofFloat(0.7f, 0);
				dKf3 = Keyframe.ofFloat(1, 0);
				aKf1 = Keyframe.ofInt(0, 100);
				aKf2 = Keyframe.ofInt(0.7f, 255);
				aKf3 = Keyframe.ofInt(1, 255);
			}
			pAni_1 = PropertyValuesHolder.ofKeyframe("y", yKf1, yKf2, yKf3);
			pAni_2 = PropertyValuesHolder.ofKeyframe("x", xKf1, xKf2, xKf3);
			pAni_3 = PropertyValuesHolder.ofKeyframe("degree", dKf1, dKf2, dKf3);
			pAni_4 = PropertyValuesHolder.ofKeyframe("alpha", aKf1, aKf2, aKf3);
			// One animator carries all four keyframed tracks, so they share one clock.
			oAnim_1 = ObjectAnimator.ofPropertyValuesHolder(this, pAni_1, pAni_2, pAni_3, pAni_4);
			elemAnim.play(oAnim_1);
			elemAnim.setDuration(duration);
			if(!isInGroup){
				oAnim_1.addUpdateListener(myUpdateListener);
				elemAnim.setStartDelay(startDelay);
				elemAnim.addListener(myListener);
			}
			break;
		}
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_GROWANDTURN:
			// The element turns 90 degrees while shrinking to 20% and fading.
			if (isQuitAnim) {
				pAni_1 = PropertyValuesHolder.ofFloat("degree", 0, 90);
				pAni_2 = PropertyValuesHolder.ofInt("alpha", 255, 0);
				pAni_3 = PropertyValuesHolder.ofFloat("xscale", 1, 0.2f);
				pAni_4 = PropertyValuesHolder.ofFloat("yscale", 1, 0.2f);
			}else{
				pAni_1 = PropertyValuesHolder.ofFloat("degree", 90, 0);
				pAni_2 = PropertyValuesHolder.ofInt("alpha", 100, 255);
				pAni_3 = PropertyValuesHolder.ofFloat("xscale", 0.2f, 1);
				pAni_4 = PropertyValuesHolder.ofFloat("yscale", 0.2f, 1);
			}
			pAnims.add(pAni_1);
			pAnims.add(pAni_2);
			pAnims.add(pAni_3);
			pAnims.add(pAni_4);
			break;
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_PINWHEEL:
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_SPINNER:
			if (isQuitAnim) {
				// One full canvas turn, combined with scaling from or to nothing and the matching
				// fade.
				pOut = PropertyValuesHolder.ofFloat("degree", 0, 360);
				pAnims.add(pAnixscaleOut);
				pAnims.add(pAniyscaleOut);
				pAnims.add(pAnialphaOut);
			}else{
				pOut = PropertyValuesHolder.ofFloat("degree", 360, 0);
				pAnims.add(pAnixscale);
				pAnims.add(pAniyscale);
				pAnims.add(pAnialpha);
			}
			pAnims.add(pOut);
			break;
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_RISEUP:
			// The exit rises 5 px in the first 10% at full opacity, then falls to the view's
			// bottom edge while fading.
			if(isQuitAnim){
				Keyframe yKf1, yKf2, yKf3, aKf1, aKf2, aKf3;
				yKf1 = Keyframe.ofFloat(0, 0);
				yKf2 = Keyframe.ofFloat(0.1f, -5);
				yKf3 = Keyframe.ofFloat(1, aRect.height - region.top);
				aKf1 = Keyframe.ofInt(0, 255);
				aKf2 = Keyframe.ofInt(0.1f, 255);
				aKf3 = Keyframe.ofInt(1, 0);
				pAni_1 = PropertyValuesHolder.ofKeyframe("y", yKf1, yKf2, yKf3);
				pAni_2 = PropertyValuesHolder.ofKeyframe("alpha", aKf1, aKf2, aKf3);
				pAnims.add(pAni_1);
				pAnims.add(pAni_2);
			}else{
				// The entry fades in while rising by the region height, and the overshoot carries
				// it slightly past 0.
				isHandle = true;
				ObjectAnimator oAnim_1 = ObjectAnimator.ofInt(this, "alpha",new int[]{0,255}).setDuration(500);
				ObjectAnimator oAnim_2 = ObjectAnimator.ofFloat(this, "y",new float[]{region.height(),0});
				interpolator = new OvershootInterpolator();
				oAnim_2.setInterpolator(interpolator);
				elemAnim.playTogether(oAnim_1,oAnim_2);
				elemAnim.setDuration(duration);
				if(!isInGroup){
					oAnim_1.addUpdateListener(myUpdateListener);
					elemAnim.setStartDelay(startDelay);
					elemAnim.addListener(myListener);
				}
			}
			break;
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_SWHISH:
		{
			isHandle = true;
			ObjectAnimator oAnim_1,oAnim_2;
		    if(isQuitAnim){
		    	// The exit falls to the view's bottom edge while fading out.
		    	oAnim_1 = ObjectAnimator.ofFloat(this, "y",new float[]{0,aRect.height - region.top});
		    	oAnim_2 = ObjectAnimator.ofInt(this, "alpha",new int[]{255,0});
		    	elemAnim.playTogether(oAnim_1,oAnim_2);
				elemAnim.setDuration(duration);
				if(!isInGroup){
					oAnim_1.addUpdateListener(myUpdateListener);
					elemAnim.setStartDelay(startDelay);
					elemAnim.addListener(myListener);
				}
		    }
		    else{
		    	// The entry drops from just above the view and bounces at its resting place.
		    	oAnim_1 = ObjectAnimator.ofFloat(this, "y",new float[]{-region.top - region.height(),0});
		    	interpolator = new BounceInterpolator();
				oAnim_1.setInterpolator(interpolator);
				elemAnim.play(oAnim_1);
				elemAnim.setDuration(duration);
				if(!isInGroup){
					oAnim_1.addUpdateListener(myUpdateListener);
					elemAnim.setStartDelay(startDelay);
					elemAnim.addListener(myListener);
				}
		    }
			break;
		}
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_ASCEND:
			// The exit moves down by the region height while fading out; the entry comes up from
			// that offset.
			if (isQuitAnim) {
				pOut = PropertyValuesHolder.ofFloat("y", 0,region.height());
				pAnims.add(pAnialphaOut);
			}else{
				pOut = PropertyValuesHolder.ofFloat("y",region.height() , 0);
				pAnims.add(pAnialpha);
			}
			pAnims.add(pOut);
			break;
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_CENTERREVOLVE:
		{
			// The vertical travel is a quarter of the view height. With a height of 800, disHeight
			// is 200 and each of the six steps is about 33.3 px.
			float disHeight = aRect.height / 4;
			// x swings right to 100 px at the midpoint and back to 0, which gives an arc while y
			// moves linearly.
			Keyframe xKf0 = Keyframe.ofFloat(0, 0);
			Keyframe xKf1 = Keyframe.ofFloat(0.16f, 60);
			Keyframe xKf2 = Keyframe.ofFloat(0.32f, 80);
			Keyframe xKf3 = Keyframe.ofFloat(0.5f, 100);
			Keyframe xKf4 = Keyframe.ofFloat(0.66f, 80);
			Keyframe xKf5 = Keyframe.ofFloat(0.82f, 60);
			Keyframe xKf6 = Keyframe.ofFloat(1f, 0);
			Keyframe yKf0, yKf1, yKf2, yKf3, yKf4, yKf5, yKf6;
			if (isQuitAnim) {
				yKf0 = Keyframe.ofFloat(0, 0);
				yKf1 = Keyframe.ofFloat(0.16f, disHeight / 6 * 1);
				yKf2 = Keyframe.ofFloat(0.32f, disHeight / 6 * 2);
				yKf3 = Keyframe.ofFloat(0.5f, disHeight / 6 * 3);
				yKf4 = Keyframe.ofFloat(0.66f, disHeight / 6 * 4);
				yKf5 = Keyframe.ofFloat(0.82f, disHeight / 6 * 5);
				yKf6 = Keyframe.ofFloat(1f, disHeight);
			} else {
				yKf0 = Keyframe.ofFloat(0, disHeight);
				yKf1 = Keyframe.ofFloat(0.16f, disHeight / 6 * 5);
				yKf2 = Keyframe.ofFloat(0.32f, disHeight / 6 * 4);
				yKf3 = Keyframe.ofFloat(0.5f, disHeight / 6 * 3);
				yKf4 = Keyframe.ofFloat(0.66f, disHeight / 6 * 2);
				yKf5 = Keyframe.ofFloat(0.82f, disHeight / 6 * 1);
				yKf6 = Keyframe.ofFloat(1f, 0);
			}
			PropertyValuesHolder xAnim = PropertyValuesHolder.ofKeyframe("x", xKf0, xKf1, xKf2, xKf3, xKf4, xKf5, xKf6);
			PropertyValuesHolder yAnim = PropertyValuesHolder.ofKeyframe("y", yKf0, yKf1, yKf2, yKf3, yKf4, yKf5, yKf6);
			pAnims.add(xAnim);
			pAnims.add(yAnim);
			// Only the exit fades; the entry moves without an alpha track.
			if (isQuitAnim)
				pAnims.add(pAnialphaOut);
			break;
		}
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_FADESWIVEL:
			// As in SWIVEL, a rotateDegree of 0 becomes a full 360-degree turn, but here the fade
			// runs in both directions.
			if (rotateDegree == 0)
				rotateDegree = 360;
			if (isQuitAnim) {
				pOut = PropertyValuesHolder.ofInt("alpha", 255, 0);
				pOut1 = PropertyValuesHolder.ofFloat("cdegreey", 0, rotateDegree);
			} else {
				pOut = PropertyValuesHolder.ofInt("alpha", 0, 255);
				pOut1 = PropertyValuesHolder.ofFloat("cdegreey", rotateDegree,
						0);
			}
			pAnims.add(pOut);
			pAnims.add(pOut1);
			break;
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_DESCEND:
			if (isQuitAnim) {
				// The exit moves up by the region height while fading; the entry comes down from
				// that offset.
				pOut = PropertyValuesHolder.ofFloat("y", 0, -region.height());
				pAnims.add(pAnialphaOut);
			}else{
				pOut = PropertyValuesHolder.ofFloat("y", -region.height(), 0);
				pAnims.add(pAnialpha);
			}
			pAnims.add(pOut);
			break;
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_ARCUP:
			{
				Keyframe keyframe1, keyframe2,keyframe3, keyframe4,keyframe5, keyframe6,keyframe7, keyframe8,keyframe9, keyframe10,keyframe11, keyframe12;
				// Keyframes come in pairs at the same fractions: odd numbers feed y and even
				// numbers feed x. Over the exit, y goes 0, 90 ... 450 and x goes 0, 100, 0, -100,
				// -200, -300.
				keyframe1 = Keyframe.ofFloat(0, 0);
				keyframe2 = Keyframe.ofFloat(0, 0);
				keyframe3 = Keyframe.ofFloat(0.2f, 90);
				keyframe4 = Keyframe.ofFloat(0.2f, 100);
				keyframe5 = Keyframe.ofFloat(0.4f, 180);
				keyframe6 = Keyframe.ofFloat(0.4f, 0);
				keyframe7 = Keyframe.ofFloat(0.6f, 270);
				keyframe8 = Keyframe.ofFloat(0.6f, -100);
				keyframe9 = Keyframe.ofFloat(0.8f, 360);
				keyframe10 = Keyframe.ofFloat(0.8f, -200);
				keyframe11 = Keyframe.ofFloat(1, 450);
				keyframe12 = Keyframe.ofFloat(1, -300);
				pAni_1 = PropertyValuesHolder.ofKeyframe("y", keyframe1, keyframe3, keyframe5,keyframe7,keyframe9,keyframe11);
				pAni_2 = PropertyValuesHolder.ofKeyframe("x", keyframe2, keyframe4, keyframe6,keyframe8,keyframe10,keyframe12);
				pAni_3 = PropertyValuesHolder.ofInt("alpha", 255, 0);
				// Camera depth runs from 0 to -400 alongside the 255-to-0 fade. The pairs above
				// are used only on exit.
				pAni_4 = PropertyValuesHolder.ofFloat("transZ", 0, -400);
				if (isQuitAnim) {
					pAnims.add(pAni_1);
					pAnims.add(pAni_2);
					pAnims.add(pAni_3);
					pAnims.add(pAni_4);
				}else {
					// The entry rebuilds every keyframe in reverse order, so the element retraces
					// the exit path back to 0, 0. Alpha rises from 100.
					keyframe1 = Keyframe.ofFloat(0, 450);
					keyframe2 = Keyframe.ofFloat(0, -300);
					keyframe3 = Keyframe.ofFloat(0.2f, 360);
					keyframe4 = Keyframe.ofFloat(0.2f, -200);
					keyframe5 = Keyframe.ofFloat(0.4f, 270);
					keyframe6 = Keyframe.ofFloat(0.4f, -100);
					keyframe7 = Keyframe.ofFloat(0.6f, 180);
					keyframe8 = Keyframe.ofFloat(0.6f, 0);
					keyframe9 = Keyframe.ofFloat(0.8f, 90);
					keyframe10 = Keyframe.ofFloat(0.8f, 100);
					keyframe11 = Keyframe.ofFloat(1, 0);
					keyframe12 = Keyframe.ofFloat(1, 0);
					pAni_1 = PropertyValuesHolder.ofKeyframe("y", keyframe1, keyframe3, keyframe5,keyframe7,keyframe9,keyframe11);
					pAni_2 = PropertyValuesHolder.ofKeyframe("x", keyframe2, keyframe4, keyframe6,keyframe8,keyframe10,keyframe12);
					pAni_3 = PropertyValuesHolder.ofInt("alpha", 100, 255);
					pAni_4 = PropertyValuesHolder.ofFloat("transZ", -400, 0);
					pAnims.add(pAni_1);
					pAnims.add(pAni_2);
					pAnims.add(pAni_3);
					pAnims.add(pAni_4);
				}
			}
			break;
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_FADEZOOM:
			if (isQuitAnim) {
				pAnims.add(pAnialphaOut);
				pAnims.add(pAnixscaleOut);
				pAnims.add(pAniyscaleOut);
			}else{
				pAnims.add(pAnialpha);
				pAnims.add(pAnixscale);
				pAnims.add(pAniyscale);
			}
			break;
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_FLIP:
		{
			isHandle = true;
			ObjectAnimator oAnim_1,oAnim_2,oAnim_3;
			if(isQuitAnim){
				oAnim_1 = ObjectAnimator.ofFloat(this, "y",new float[]{0,aRect.height - region.top});
				oAnim_2 = ObjectAnimator.ofInt(this, "alpha",new int[]{255,0});
				// Two full turns about the X axis, 720 degrees, while the element falls to the
				// view's bottom edge and fades.
				oAnim_3 = ObjectAnimator.ofFloat(this, "cdegreex",new float[]{0,720});
		    	elemAnim.playTogether(oAnim_1,oAnim_2,oAnim_3);
				elemAnim.setDuration(duration);
				if(!isInGroup){
					oAnim_1.addUpdateListener(myUpdateListener);
					elemAnim.setStartDelay(startDelay);
					elemAnim.addListener(myListener);
				}
			}
			else{
				// The entry drops from just above the view while unwinding the two turns, with no
				// fade.
				oAnim_1 = ObjectAnimator.ofFloat(this, "y",new float[]{-region.top - region.height(),0});
				oAnim_2 = ObjectAnimator.ofFloat(this, "cdegreex",new float[]{720,0});
				elemAnim.playTogether(oAnim_1,oAnim_2);
				elemAnim.setDuration(duration);
				if(!isInGroup){
					oAnim_1.addUpdateListener(myUpdateListener);
					elemAnim.setStartDelay(startDelay);
					elemAnim.addListener(myListener);
				}
			}
			break;
		}
		default:
			break;
		}

		// 播放动画
		if (!isHandle){
			// The helper returns null when pAnims is empty, as with an unknown mode or a FLY with
			// an unknown direction.
			oAnim = ofPropertyValueHolderList(this, pAnims);
			if (oAnim == null)
				oAnim = ObjectAnimator.ofInt(this, "alpha", alpha, alpha);
			if(interpolator != null)
				oAnim.setInterpolator(interpolator);
			oAnim.setDuration(duration);
			// Start delay and listeners are attached here only for effects that are not in a
			// group.
			if(!isInGroup){
				oAnim.setStartDelay(startDelay);
				oAnim.addUpdateListener(myUpdateListener);
				elemAnim.addListener(myListener);
			}
			elemAnim.play(oAnim);
		}
		// Called after every animator has been set up, with the page number and the first RDIB.
		makeAnimBitmap(anim.pageNum,firstRdib);
	}

	@Override
	public void draw(Canvas canvas) {
		// Nothing is drawn until the inherited startDraw flag is set.
		if (startDraw) {
			super.draw(canvas);
			paint.setAlpha(alpha);
			canvas.save();
			// The clip is applied before any transform, in untransformed coordinates.
			if(isClip){
				canvas.clipRect(this.region);
			}
			canvas.translate(x, y);
			// The rotation and scale are about the pivot proX, proY, and they apply after the
			// offset translate.
			canvas.rotate(degree, proX, proY);
			canvas.scale(xscale, yscale, proX, proY);
			// The matrix is cleared each frame, and camera save and restore keep rotations from
			// building up across frames.
			matrix.reset();
			camera.save();
			camera.rotateX(cdegreex);
			camera.rotateY(cdegreey);
			camera.rotateZ(cdegreez);
			camera.translate(0, 0, transZ);
			camera.getMatrix(matrix);
			camera.restore();
			// Camera rotates about the origin. Moving the pivot to the origin first and back
			// afterwards centres the 3D turn on the pivot.
			matrix.preTranslate(-proX, -proY);
			matrix.postTranslate(proX, proY);
			canvas.concat(matrix);
			// The bitmap is drawn at 0,0 under every transform, using the animated alpha.
			canvas.drawBitmap(animBitmap, 0, 0, paint);
			// This restore undoes the clip and all transforms, so later drawing on the canvas is
			// unaffected.
			canvas.restore();
		}
	}
	
	public void recycle() {
		// After recycle, paint is gone, so draw must not run again with startDraw set.
		paint = null;
		super.recycle();
	}
	
	/**
	 * The list is copied into an array in order, so tracks keep their pAnims order. A null or
	 * empty list returns null, and the caller must handle that.
	 */
	public static ObjectAnimator ofPropertyValueHolderList(Object target,ArrayList<PropertyValuesHolder> anims){
		ObjectAnimator inAnim = null;
		if(anims != null){
			int size = anims.size();
			if(size > 0){
				PropertyValuesHolder[] tempAnims = new PropertyValuesHolder[size];
				for(int i=0;i<size;i++){
					tempAnims[i] = anims.get(i);
				}
				inAnim = ObjectAnimator.ofPropertyValuesHolder(target, tempAnims);
			}
		}
		return inAnim;
	}

	// 以下 setter/getter 由属性动画按属性名反射调用
	public void setAlpha(final int alpha) {
		this.alpha = alpha;
	}

	/**
	 * The offset is in pixels and has no bounds; draw applies it with canvas.translate.
	 */
	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	/**
	 * A scale of 0 collapses the element onto the pivot.
	 */
	public void setXscale(float xscale) {
		this.xscale = xscale;
	}

	public void setYscale(float yscale) {
		this.yscale = yscale;
	}

	public void setDegree(float degree) {
		this.degree = degree;
	}

	/**
	 * The camera angles are in degrees; 720 gives two full turns.
	 */
	public void setCdegreex(float cdegreex) {
		this.cdegreex = cdegreex;
	}

	public void setCdegreey(float cdegreey) {
		this.cdegreey = cdegreey;
	}

	public void setCdegreez(float cdegreez) {
		this.cdegreez = cdegreez;
	}

	/**
	 * Passed to camera.translate as the z component, with 0 and 0 for x and y.
	 */
	public void setTransZ(float transZ) {
		this.transZ = transZ;
	}

	/**
	 * The animators may read current values through the getters.
	 */
	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public int getAlpha() {
		return alpha;
	}

	public float getXscale() {
		return xscale;
	}

	public float getYscale() {
		return yscale;
	}

	public float getDegree() {
		return degree;
	}

	public float getCdegreex() {
		return cdegreex;
	}

	public float getCdegreey() {
		return cdegreey;
	}

	public float getCdegreez() {
		return cdegreez;
	}

	public float getTransZ() {
		return transZ;
	}
}
