/*
 * Builds an emphasis animation for a set of slide elements. The constructor picks an effect by
 * anim.animType. It recolours or restyles the matching ElementText and ElementGraphicPath objects
 * in place. It then collects PropertyValuesHolders that one ObjectAnimator plays on this object
 * for duration. The animator drives the setters below by property name, so x, y, alpha, xscale,
 * yscale and degree are the state it shares with draw(). draw() paints animBitmap under a
 * translate, rotate and scale about proX and proY, using an alpha chosen per effect.
 * makeAnimBitmap runs once per construction, either inside a case or at the end.
 */
package com.belralin.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Paint;

import com.belralin.docviewer.ElementGraphicPath;
import com.belralin.docviewer.ElementText;
import com.belralin.docviewer.HVElement;
import com.belralin.docviewer.HVRDIB;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.ArrayList;
import java.util.List;

public class PPTElemStressEffect extends PPTElemAnimEffect {

	private float x, y;
	private int alpha = 255;
	private float xscale = 1f, yscale = 1f;
	private float degree = 0;
	/**
	 * Holds anim.animType; draw() compares it with FLICKER, so it must keep the value the
	 * constructor switched on.
	 */
	private short mode;
	/**
	 * Holders for this effect, in the order the switch adds them; ofPropertyValueHolderList turns
	 * them into one ObjectAnimator.
	 */
	ArrayList<PropertyValuesHolder> pAnims;

	private Paint paint;
	/**
	 * isDrawBackRect paints region before the canvas is transformed, so that rect stays still
	 * while the bitmap moves; isDrawCoverRect paints it after the bitmap, inside the transform, so
	 * it scales with the bitmap.
	 */
	private boolean isDrawBackRect, isDrawCoverRect;
	/**
	 * Set by cases that already called makeAnimBitmap, so the constructor's last step does not
	 * build the bitmap a second time.
	 */
	public boolean hasMakedBitmap;
	/**
	 * When true, draw() gives the bitmap the animated alpha; when false the bitmap is drawn at 255
	 * and alpha only reaches the rects, except under FLICKER, which has its own rule.
	 */
	private boolean applyAlphaToBitmap;
	/**
	 * DARKEN and LIGHTEN hand one instance to every element, so a change to it reaches all of
	 * them; DESATURATE builds one per graphic path and leaves the last one here.
	 */
	public ColorMatrix colorMatrix;

	public PPTElemStressEffect(AnimView view, List<HVElement> elem,
			PPTAnimation anim, HVRDIB rdib, boolean isInGroup,
			PPTElemAnimEffect group) {
		super(view, elem, anim, rdib, isInGroup);

		if (isInGroup)
			parentEffect = group;
		// Each effect plays a single ObjectAnimator inside this set.
		elemAnim = new AnimatorSet();

		paint = new Paint();
		ElementGraphicPath elemPath;
		ElementText eText;
		mode = anim.animType;
		pAnims = new ArrayList<PropertyValuesHolder>();
		// 一般用于透明渐变
		PropertyValuesHolder pAnim = PropertyValuesHolder.ofInt("sub", 0, 0);

		// Cases that only change element styling add the "sub" holder built above. Its values run
		// 0 to 0, so it alters nothing draw() reads, but it still gives the animator a holder to
		// time over duration. A mode matching no case adds no holder.
		switch (mode) {
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_CHANGE_FILL_COLOR:
			if (elem != null && elem.size() > 0) {
				// Graphic paths get a semi-opaque red fill (alpha 150); text instead gets a back
				// rect in the same red, which draw() also paints through paint.
				for (HVElement el : elem) {
					if (el instanceof ElementGraphicPath) {
						elemPath = (ElementGraphicPath) el;
						elemPath.m_fcolor = Color.argb(150, 137, 54, 54);
					} else if (el instanceof ElementText) {
						eText = (ElementText) el;
						eText.isDrawBackRect = true;
						eText.rectColor = Color.rgb(137, 54, 54);
						isDrawBackRect = true;
						paint.setColor(Color.rgb(137, 54, 54));
					}
				}
			}
			// Text gets a back rect. The rect's alpha runs 10 to 200, and applyAlphaToBitmap stays
			// false, so the bitmap itself is drawn opaque.
			pAnim = PropertyValuesHolder.ofInt("alpha", 10, 200);
			pAnims.add(pAnim);
			break;
		// Font colour and brush colour share one body: text colour and path fill both become the
		// same alpha-150 red.
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_CHANGE_FONT_COLOR:
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_BRUSH_ON_COLOR:
			if (elem != null && elem.size() > 0) {
				for (HVElement el : elem) {
					if (el instanceof ElementText) {
						eText = (ElementText) el;
						eText.mcolor = Color.argb(150, 137, 54, 54);
					} else if (el instanceof ElementGraphicPath) {
						elemPath = (ElementGraphicPath) el;
						elemPath.m_fcolor = Color.argb(150, 137, 54, 54);
					}
				}
			}
			pAnims.add(pAnim);
			break;
		// Scale grows from 1.0 to 1.3 about proX, proY and ends at 1.3, so a 100-pixel-wide bitmap
		// finishes 130 pixels wide.
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_GROWSHRINK:
			makeAnimBitmap(anim.pageNum, rdib);
			hasMakedBitmap = true;
			if (elem != null && elem.size() > 0) {
				for (HVElement el : elem) {
					if (el instanceof ElementText) {
						eText = (ElementText) el;
						eText.isZoom = true;
					}
				}
			}
			PropertyValuesHolder xAnim, yAnim;
			xAnim = PropertyValuesHolder.ofFloat("xscale", 1.0f, 1.3f);
			yAnim = PropertyValuesHolder.ofFloat("yscale", 1.0f, 1.3f);
			pAnims.add(xAnim);
			pAnims.add(yAnim);
			break;
		// Paths get a red outline colour; text and any other element make draw() stroke region in
		// red, with the stroke alpha running 10 to 180. With style STROKE only the rect's border
		// is painted.
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_CHANGE_LINE_COLOR:
			makeAnimBitmap(anim.pageNum, rdib);
			hasMakedBitmap = true;
			if (elem != null && elem.size() > 0) {
				for (HVElement el : elem) {
					if (el instanceof ElementGraphicPath) {
						elemPath = (ElementGraphicPath) el;
						elemPath.mlineColor = Color.argb(150, 137, 54, 54);// 线条颜色
					} else if (el instanceof ElementText) {
						eText = (ElementText) el;
						isDrawBackRect = true;
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(2.0f);
						paint.setColor(Color.rgb(137, 54, 54));
						eText.isDrawBackRect = true;
						eText.isStroke = true;
						eText.rectColor = Color.rgb(137, 54, 54);
					} else {
						isDrawBackRect = true;
						paint.setStyle(Paint.Style.STROKE);
						paint.setColor(Color.rgb(137, 54, 54));
					}
				}
			}
			pAnim = PropertyValuesHolder.ofInt("alpha", 10, 180);
			pAnims.add(pAnim);
			break;
		// The angle falls from rotateDegree to 0; a zero rotateDegree is taken as 360, which is
		// one full turn back to the start position.
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_SPIN:// 陀螺旋
			if (rotateDegree == 0)
				rotateDegree = 360;
			pAnim = PropertyValuesHolder.ofFloat("degree", rotateDegree, 0.0f);
			pAnims.add(pAnim);
			break;
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_TRANSPARENCY:// 透明
			makeAnimBitmap(anim.pageNum, rdib);
			hasMakedBitmap = true;
			// Fixed alpha of 150 with no alpha animation. applyAlphaToBitmap makes draw() apply it to
			// the bitmap.
			alpha = 150;
			pAnims.add(pAnim);
			applyAlphaToBitmap = true;
			if (elem != null && elem.size() > 0) {
				for (HVElement el : elem) {
					if (el instanceof ElementText) {
						eText = (ElementText) el;
						eText.isTransparency = true;
					}
				}
			}
			break;
		// Text turns bold while the element pulses from 1.0 to 1.3 and back to 1.0 over duration,
		// so it ends at its normal size.
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_BOLD_FLASH:
			if (elem != null && elem.size() > 0) {
				for (HVElement el : elem) {
					if (el instanceof ElementText) {
						eText = (ElementText) el;
						eText.mstyle = ElementText.FONT_BOLD;
					}
				}
			}
			xAnim = PropertyValuesHolder.ofFloat("xscale", 1.0f, 1.3f, 1.0f);
			yAnim = PropertyValuesHolder.ofFloat("yscale", 1.0f, 1.3f, 1.0f);
			pAnims.add(xAnim);
			pAnims.add(yAnim);
			break;
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_BOLD_REVEAL:
			if (elem != null && elem.size() > 0) {
				for (HVElement el : elem) {
					if (el instanceof ElementText) {
						eText = (ElementText) el;
						eText.mstyle = ElementText.FONT_BOLD;
					}
				}
			}
			pAnims.add(pAnim);
			break;
		// mstyle is assigned, not combined, so text that was bold before ends with FONT_UNDERLINE
		// alone.
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_BRUSH_ON_UNDERLINE:
			if (elem != null && elem.size() > 0) {
				for (HVElement el : elem) {
					if (el instanceof ElementText) {
						eText = (ElementText) el;
						eText.mstyle = ElementText.FONT_UNDERLINE;
					}
				}
			}
			pAnims.add(pAnim);
			break;
		// With isShapeAnim the bitmap is built first and text gets a front rect in orange.
		// Otherwise the text colour itself turns orange and the bitmap is built after that change.
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_COLORBLEND:
			if (isShapeAnim) {
				makeAnimBitmap(anim.pageNum, rdib);
				hasMakedBitmap = true;
				if (elem != null && elem.size() > 0) {
					for (HVElement el : elem) {
						if (el instanceof ElementGraphicPath) {
							elemPath = (ElementGraphicPath) el;
							elemPath.m_fcolor = Color.rgb(196, 117, 70);
						} else if (el instanceof ElementText) {
							eText = (ElementText) el;
							paint.setColor(Color.rgb(196, 117, 70));
							eText.rectColor = Color.rgb(196, 117, 70);
							eText.isDrawFrontRect = true;
						}
					}
				}
			} else {
				if (elem != null && elem.size() > 0) {
					for (HVElement el : elem) {
						if (el instanceof ElementGraphicPath) {
							elemPath = (ElementGraphicPath) el;
							elemPath.m_fcolor = Color.rgb(196, 117, 70);
						} else if (el instanceof ElementText) {
							eText = (ElementText) el;
							paint.setColor(Color.rgb(196, 117, 70));
							if (isShapeAnim) {
								eText.rectColor = Color.rgb(196, 117, 70);
								eText.isDrawFrontRect = true;
							} else {
								eText.mcolor = Color.rgb(196, 117, 70);
							}
						}
					}
				}
				makeAnimBitmap(anim.pageNum, rdib);
				hasMakedBitmap = true;
			}
			pAnim = PropertyValuesHolder.ofInt("alpha", 100, 255);
			pAnims.add(pAnim);
			break;
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_COMPLEMENTARYCOLOR1:
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_COMPLEMENTARYCOLOR2:
			if (elem != null && elem.size() > 0) {
				for (HVElement el : elem) {
					if (el instanceof ElementGraphicPath) {
						elemPath = (ElementGraphicPath) el;
						// Each fill channel becomes 255 minus itself, e.g. red 200, green 50, blue
						// 0 gives 55, 205, 255; Color.rgb makes the result fully opaque.
						int r = 255 - Color.red(elemPath.m_fcolor);
						int g = 255 - Color.green(elemPath.m_fcolor);
						int b = 255 - Color.blue(elemPath.m_fcolor);
						elemPath.m_fcolor = Color.rgb(r, g, b);
						applyAlphaToBitmap = true;
					}
				}
			}
			// The bitmap follows this 100 to 200 alpha only when a graphic path set applyAlphaToBitmap.
			pAnim = PropertyValuesHolder.ofInt("alpha", 100, 200);
			pAnims.add(pAnim);
			break;
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_DARKEN:
			// The matrix halves red, green, blue and alpha and subtracts 25 from each colour
			// channel, e.g. a channel of 200 becomes 75. It is handed to each element with
			// isColorMatrix set.
			colorMatrix = new ColorMatrix();
			colorMatrix.set(new float[] { // 改变颜色的数值
							0.5f, 0, 0, 0, -25, 0, 0.5f, 0, 0, -25, 0, 0, 0.5f,
							0, -25, 0, 0, 0, 0.5f, 0, });
			if (elem != null && elem.size() > 0) {
				for (HVElement el : elem) {
					if (el instanceof ElementGraphicPath) {
						elemPath = (ElementGraphicPath) el;
						elemPath.colorMatrix = colorMatrix;
						elemPath.isColorMatrix = true;
					} else if (el instanceof ElementText) {
						eText = (ElementText) el;
						eText.colorMatrix = colorMatrix;
						eText.isColorMatrix = true;
					}
				}
			}
			pAnims.add(pAnim);
			break;
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_DESATURATE:
			if (elem != null && elem.size() > 0) {
				for (HVElement el : elem) {
					if (el instanceof ElementGraphicPath) {
						// Identity post-concatenated with saturation 0.2, where 0 is grey and 1 is
						// unchanged, so most of the colour is drained.
						colorMatrix = new ColorMatrix();
						ColorMatrix cm = new ColorMatrix();
						cm.setSaturation(0.2f);
						colorMatrix.postConcat(cm);
						elemPath = (ElementGraphicPath) el;
						elemPath.colorMatrix = colorMatrix;
						elemPath.isColorMatrix = true;
						applyAlphaToBitmap = true;
					}
				}
			}
			pAnim = PropertyValuesHolder.ofInt("alpha", 100, 200);
			pAnims.add(pAnim);
			break;
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_FLASH_BULB:
			// Grey cover rect over the element: its alpha goes 0 at the start, 130 halfway and 0
			// at the end, while the scale swells to 1.5 and back, so the flash peaks when the
			// element is largest.
			isDrawCoverRect = true;
			paint.setColor(Color.rgb(169, 169, 169));
			xAnim = PropertyValuesHolder.ofFloat("xscale", 1.0f, 1.5f, 1.0f);
			yAnim = PropertyValuesHolder.ofFloat("yscale", 1.0f, 1.5f, 1.0f);
			Keyframe kf0 = Keyframe.ofInt(0f, 0);
			Keyframe kf1 = Keyframe.ofInt(.5f, 130);
			Keyframe kf2 = Keyframe.ofInt(1f, 0);
			PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofKeyframe(
					"alpha", kf0, kf1, kf2);
			pAnims.add(xAnim);
			pAnims.add(yAnim);
			pAnims.add(pvhAlpha);
			break;
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_FLICKER:// 渐变着色
			// With isShapeAnim a red back rect fades in and out (alpha 0, 255, 0) and draw() gives
			// the bitmap 255 minus that alpha, so halfway the rect is opaque and the bitmap
			// invisible. Otherwise text simply turns red and the bitmap stays opaque.
			if (isShapeAnim) {
				isDrawBackRect = true;
				paint.setColor(Color.rgb(255, 0, 0));
				pAnim = PropertyValuesHolder.ofInt("alpha", 0, 255, 0);
				pAnims.add(pAnim);
			} else {
				if (elem != null && elem.size() > 0) {
					for (HVElement el : elem) {
						if (el instanceof ElementText) {
							eText = (ElementText) el;
							eText.mcolor = Color.rgb(255, 0, 0);
						}
					}
				}
				pAnims.add(pAnim);
			}
			break;
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_LIGHTEN:
			colorMatrix = new ColorMatrix();
			colorMatrix.set(new float[] { // 改变颜色的数值
							0.5f, 0, 0, 0, -25, 0, 0.5f, 0, 0, -25, 0, 0, 0.5f,
							0, -25, 0, 0, 0, 0.5f, 0, });
			if (elem != null && elem.size() > 0) {
				for (HVElement el : elem) {
					if (el instanceof ElementGraphicPath) {
						elemPath = (ElementGraphicPath) el;
						elemPath.colorMatrix = colorMatrix;
						elemPath.isColorMatrix = true;
					} else if (el instanceof ElementText) {
						eText = (ElementText) el;
						eText.colorMatrix = colorMatrix;
						eText.isColorMatrix = true;
					}
				}
			}
			pAnims.add(pAnim);
			break;
		case PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_TEETER:// 跷跷板
			// Rocks the element: degree is 10, -10, 10, -10 at fractions 0, .3, .6 and .8, and
			// settles at 0 at the end.
			kf0 = Keyframe.ofFloat(0f, 10.0f);
			kf1 = Keyframe.ofFloat(.3f, -10f);
			kf2 = Keyframe.ofFloat(.6f, 10f);
			Keyframe kf3 = Keyframe.ofFloat(.8f, -10f);
			Keyframe kf4 = Keyframe.ofFloat(1f, 0f);
			pAnim = PropertyValuesHolder.ofKeyframe("degree", kf0, kf1, kf2,
					kf3, kf4);
			pAnims.add(pAnim);
			break;
		}

		ObjectAnimator oAnim = ofPropertyValueHolderList(this, pAnims);
		oAnim.setDuration(duration);
		// Outside a group the animator carries its own start delay and update listener, and the
		// set carries the lifecycle listener; inside a group these are left off.
		if (!isInGroup) {
			oAnim.setStartDelay(startDelay);
			oAnim.addUpdateListener(myUpdateListener);
			elemAnim.addListener(myListener);
		}
		elemAnim.play(oAnim);

		// Cases that did not build the bitmap get it here, after their element changes.
		if (!hasMakedBitmap)
			makeAnimBitmap(anim.pageNum, rdib);
	}

	/**
	 * Paints nothing until startDraw is set. Within one save/restore pair it draws the optional
	 * back rect, translates by x, y, rotates by degree and scales by xscale, yscale about proX,
	 * proY. It then draws the bitmap at the origin and the optional cover rect. One paint serves
	 * both rects and the bitmap, so its alpha is set again before each draw.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (startDraw) {
			super.draw(canvas);
			canvas.save();
			if (isDrawBackRect) {
				paint.setAlpha(alpha);
				canvas.drawRect(region, paint);
			}
			canvas.translate(x, y);
			canvas.rotate(degree, proX, proY);
			canvas.scale(xscale, yscale, proX, proY);
			if (mode == PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_FLICKER) { // 渐变着色
				if (isShapeAnim)
					paint.setAlpha(255 - alpha);
				else {
					paint.setAlpha(255);
				}
			} else {
				if (applyAlphaToBitmap)
					paint.setAlpha(alpha);
				else
					paint.setAlpha(255);
			}

			canvas.drawBitmap(animBitmap, 0, 0, paint);
			if (isDrawCoverRect) {
				paint.setAlpha(alpha);
				canvas.drawRect(region, paint);
			}
			canvas.restore();
		}
	}

	@Override
	public void recycle() {
		paint = null;
		super.recycle();
	}

	/**
	 * Builds an ObjectAnimator from a list of PropertyValuesHolder objects,
	 * the list counterpart of ObjectAnimator.ofPropertyValuesHolder().
	 * 
	 * @param target
	 *            The object whose properties are animated. It should have
	 *            public setters and getters for the property names used by
	 *            the holders.
	 * @param anims
	 *            含有动画健propertyname和对应属性的动画值。
	 * @return The animator, or null if anims is null or empty.
	 */
	public static ObjectAnimator ofPropertyValueHolderList(Object target,
			ArrayList<PropertyValuesHolder> anims) {
		ObjectAnimator inAnim = null;
		if (anims == null)
			return inAnim;

		int size = anims.size();
		if (size <= 0)
			return inAnim;
		// The holders are copied into the array in list order; ObjectAnimator receives the same
		// holder objects, not copies.
		PropertyValuesHolder[] tempAnims = new PropertyValuesHolder[size];
		for (int i = 0; i < size; i++)
			tempAnims[i] = anims.get(i);
		inAnim = ObjectAnimator.ofPropertyValuesHolder(target, tempAnims);
		return inAnim;
	}

	/**
	 * The animator finds these accessors from the holder names: "alpha" maps to setAlpha, "xscale"
	 * to setXscale and "degree" to setDegree. Renaming one breaks that link without a compile
	 * error.
	 */
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setXscale(float xscale) {
		this.xscale = xscale;
	}

	public void setYscale(float yscale) {
		this.yscale = yscale;
	}

	public void setDegree(float degree) {
		this.degree = degree;
	}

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
}
