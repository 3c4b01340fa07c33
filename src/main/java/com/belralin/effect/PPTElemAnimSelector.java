/*
 * Maps a numeric element-animation id, read from a PPTAnimation, to the effect object that will
 * play it, and answers two yes/no questions about an id. switchSlideAnim is the entry point. It
 * switches on anim.animType and passes the same six arguments unchanged to one of ten
 * PPTElem*Effect constructors. Ids it does not know are rewritten to the fade id, so they play
 * through PPTElemSimpleCoverEffect. isStressAnim and isStressRdibToSave only compare their
 * argument against the constants. The only state shared between caller and class is the caller's
 * PPTAnimation, which switchSlideAnim may change. The constants fall into three groups: plain
 * effect ids from 0 to 82, path ids 0 and 86 to 149, and five wheel ids from 3857 to 3861.
 */
package com.belralin.effect;

import android.os.Message;

import com.belralin.docviewer.HVElement;
import com.belralin.docviewer.HVRDIB;

import java.util.List;

/**
 * Holds only static constants and static methods, so it is never instantiated to be used.
 */
public class PPTElemAnimSelector {

	/**
	 * The ids are not contiguous. A value with no constant here, such as 5, 7 or 11, matches no
	 * case in switchSlideAnim, reaches its default branch and plays as a fade.
	 */
	public static final int PPT_ELEMANIM_EFFECT_FLASH = 0;
	public static final int PPT_ELEMANIM_EFFECT_APPEAR = 1;
	public static final int PPT_ELEMANIM_EFFECT_FLY = 2;
	public static final int PPT_ELEMANIM_EFFECT_BLINDS = 3;
	public static final int PPT_ELEMANIM_EFFECT_BOX = 4;
	public static final int PPT_ELEMANIM_EFFECT_CIRCLE = 6;
	public static final int PPT_ELEMANIM_EFFECT_DIAMOND = 8;
	public static final int PPT_ELEMANIM_EFFECT_DISSOLVE = 9;
	public static final int PPT_ELEMANIM_EFFECT_FADE = 10;
	public static final int PPT_ELEMANIM_EFFECT_PEEK = 12;
	public static final int PPT_ELEMANIM_EFFECT_PLUS = 13;
	public static final int PPT_ELEMANIM_EFFECT_RANDOMBARS = 14;
	public static final int PPT_ELEMANIM_EFFECT_SPIRAL = 15;
	public static final int PPT_ELEMANIM_EFFECT_SPLIT = 16;
	public static final int PPT_ELEMANIM_EFFECT_STRETCH = 17;
	public static final int PPT_ELEMANIM_EFFECT_STRIPS = 18;
	public static final int PPT_ELEMANIM_EFFECT_SWIVEL = 19;
	public static final int PPT_ELEMANIM_EFFECT_WEDGE = 20;
	public static final int PPT_ELEMANIM_EFFECT_WHEEL = 21;
	public static final int PPT_ELEMANIM_EFFECT_WIPE = 22;
	public static final int PPT_ELEMANIM_EFFECT_ZOOM = 23;
	public static final int PPT_ELEMANIM_EFFECT_BOOMERANG = 25;
	public static final int PPT_ELEMANIM_EFFECT_BOUNCE = 26;
	public static final int PPT_ELEMANIM_EFFECT_CREDITS = 28;
	public static final int PPT_ELEMANIM_EFFECT_FLOAT = 30;
	public static final int PPT_ELEMANIM_EFFECT_GROWANDTURN = 31;
	public static final int PPT_ELEMANIM_EFFECT_PINWHEEL = 33;
	public static final int PPT_ELEMANIM_EFFECT_RISEUP = 34;
	public static final int PPT_ELEMANIM_EFFECT_SWHISH = 35;
	public static final int PPT_ELEMANIM_EFFECT_WHIP = 38;
	public static final int PPT_ELEMANIM_EFFECT_ASCEND = 39;
	public static final int PPT_ELEMANIM_EFFECT_CENTERREVOLVE = 40;
	public static final int PPT_ELEMANIM_EFFECT_FADESWIVEL = 41;
	public static final int PPT_ELEMANIM_EFFECT_DESCEND = 42;
	public static final int PPT_ELEMANIM_EFFECT_SPINNER = 44;
	public static final int PPT_ELEMANIM_EFFECT_ARCUP = 47;
	public static final int PPT_ELEMANIM_EFFECT_FADEZOOM = 48;
	public static final int PPT_ELEMANIM_EFFECT_EXPAND = 50;
	public static final int PPT_ELEMANIM_EFFECT_FLIP = 51;

	public static final int PPT_ELEMANIM_EFFECT_SHIMMER = 52;
	public static final int PPT_ELEMANIM_EFFECT_CHANGE_FILL_COLOR = 54;
	public static final int PPT_ELEMANIM_EFFECT_CHANGE_FONT_COLOR = 56;
	public static final int PPT_ELEMANIM_EFFECT_GROWSHRINK = 59;
	public static final int PPT_ELEMANIM_EFFECT_CHANGE_LINE_COLOR = 60;
	public static final int PPT_ELEMANIM_EFFECT_SPIN = 61;
	public static final int PPT_ELEMANIM_EFFECT_TRANSPARENCY = 62;
	public static final int PPT_ELEMANIM_EFFECT_BOLD_FLASH = 63;
	public static final int PPT_ELEMANIM_EFFECT_BOLD_REVEAL = 65;
	public static final int PPT_ELEMANIM_EFFECT_BRUSH_ON_COLOR = 66;
	public static final int PPT_ELEMANIM_EFFECT_BRUSH_ON_UNDERLINE = 67;
	public static final int PPT_ELEMANIM_EFFECT_COLORBLEND = 68;
	public static final int PPT_ELEMANIM_EFFECT_COMPLEMENTARYCOLOR1 = 70;
	public static final int PPT_ELEMANIM_EFFECT_COMPLEMENTARYCOLOR2 = 71;
	public static final int PPT_ELEMANIM_EFFECT_CONTRASTINGCOLOR = 72;
	public static final int PPT_ELEMANIM_EFFECT_DARKEN = 73;
	public static final int PPT_ELEMANIM_EFFECT_DESATURATE = 74;
	public static final int PPT_ELEMANIM_EFFECT_FLASH_BULB = 75;
	public static final int PPT_ELEMANIM_EFFECT_FLICKER = 76;
	public static final int PPT_ELEMANIM_EFFECT_GROW_WITH_COLOR = 77;
	public static final int PPT_ELEMANIM_EFFECT_LIGHTEN = 78;
	public static final int PPT_ELEMANIM_EFFECT_TEETER = 80;

	public static final int PPT_ELEMANIM_EFFECT_WAVE = 82;

	/**
	 * The five wheel ids have no case label in switchSlideAnim, so they reach its default branch
	 * and play as a fade. Only PPT_ELEMANIM_EFFECT_WEDGE and PPT_ELEMANIM_EFFECT_WHEEL build
	 * PPTElemWheelCoverEffect.
	 */
	public static final int PPT_ELEMANIM_EFFECT_WHEEL_1 = 3857;
	public static final int PPT_ELEMANIM_EFFECT_WHEEL_2 = 3858;
	public static final int PPT_ELEMANIM_EFFECT_WHEEL_3 = 3859;
	public static final int PPT_ELEMANIM_EFFECT_WHEEL_4 = 3860;
	public static final int PPT_ELEMANIM_EFFECT_WHEEL_8 = 3861;

	/** 表示自定义的路径. */
	public static final int PPT_ELEMANIM_EFFECT_PATH_CUSTOM = 0;
	/**
	 * The path ids fill every value from 86 to 149 with one constant each, and switchSlideAnim
	 * sends all of them to PPTElemPathEffect. PPT_ELEMANIM_EFFECT_PATH_PLUS (117) is a different
	 * id from PPT_ELEMANIM_EFFECT_PLUS (13), which builds a polygon cover instead.
	 */
	public static final int PPT_ELEMANIM_EFFECT_PATH_4_POINTSTAR = 101;
	public static final int PPT_ELEMANIM_EFFECT_PATH_5_POINTSTAR = 90;
	public static final int PPT_ELEMANIM_EFFECT_PATH_6_POINTSTAR = 96;
	public static final int PPT_ELEMANIM_EFFECT_PATH_8_POINTSTAR = 102;
	public static final int PPT_ELEMANIM_EFFECT_PATH_ARC_DOWN = 122;
	public static final int PPT_ELEMANIM_EFFECT_PATH_ARC_LEFT = 136;
	public static final int PPT_ELEMANIM_EFFECT_PATH_ARC_RIGHT = 143;
	public static final int PPT_ELEMANIM_EFFECT_PATH_ARC_UP = 129;
	public static final int PPT_ELEMANIM_EFFECT_PATH_BEAN = 116;
	public static final int PPT_ELEMANIM_EFFECT_PATH_BOUNCELEFT = 126;
	public static final int PPT_ELEMANIM_EFFECT_PATH_BOUNCERIGHT = 139;
	public static final int PPT_ELEMANIM_EFFECT_PATH_BUZZSAW = 110;
	public static final int PPT_ELEMANIM_EFFECT_PATH_CIRCLE = 86;
	public static final int PPT_ELEMANIM_EFFECT_PATH_CRESCENTMOON = 91;
	public static final int PPT_ELEMANIM_EFFECT_PATH_CURVEDSQUARE = 105;
	public static final int PPT_ELEMANIM_EFFECT_PATH_CURVEDX = 106;
	public static final int PPT_ELEMANIM_EFFECT_PATH_CURVYSTAR = 108;
	public static final int PPT_ELEMANIM_EFFECT_PATH_CURVY_LEFT = 133;
	public static final int PPT_ELEMANIM_EFFECT_PATH_CURVY_RIGHT = 146;
	public static final int PPT_ELEMANIM_EFFECT_PATH_DECAYINGWAVE = 145;
	public static final int PPT_ELEMANIM_EFFECT_PATH_DIAGONAL_DOWNRIGHT = 134;
	public static final int PPT_ELEMANIM_EFFECT_PATH_DIAGONAL_UPRIGHT = 141;
	public static final int PPT_ELEMANIM_EFFECT_PATH_DIAMOND = 88;
	public static final int PPT_ELEMANIM_EFFECT_PATH_DOWN = 127;
	public static final int PPT_ELEMANIM_EFFECT_PATH_EQUALTRIANGLE = 98;
	public static final int PPT_ELEMANIM_EFFECT_PATH_FIGURE8FOUR = 113;
	public static final int PPT_ELEMANIM_EFFECT_PATH_FOOTBALL = 97;
	public static final int PPT_ELEMANIM_EFFECT_PATH_FUNNEL = 137;
	public static final int PPT_ELEMANIM_EFFECT_PATH_HEART = 94;
	public static final int PPT_ELEMANIM_EFFECT_PATH_HEARTBEAT = 130;
	public static final int PPT_ELEMANIM_EFFECT_PATH_HEXAGON = 89;
	public static final int PPT_ELEMANIM_EFFECT_PATH_HORIZONTAL_FIGURE8 = 111;
	public static final int PPT_ELEMANIM_EFFECT_PATH_INVERTEDSQUARE = 119;
	public static final int PPT_ELEMANIM_EFFECT_PATH_INVERTEDTRIANGLE = 118;
	public static final int PPT_ELEMANIM_EFFECT_PATH_LEFT = 120;
	public static final int PPT_ELEMANIM_EFFECT_PATH_LOOPDELOOP = 109;
	public static final int PPT_ELEMANIM_EFFECT_PATH_NEUTRON = 114;
	public static final int PPT_ELEMANIM_EFFECT_PATH_OCTAGON = 95;
	public static final int PPT_ELEMANIM_EFFECT_PATH_PARALLELOGRAM = 99;
	public static final int PPT_ELEMANIM_EFFECT_PATH_PEANUT = 112;
	public static final int PPT_ELEMANIM_EFFECT_PATH_PENTAGON = 100;
	public static final int PPT_ELEMANIM_EFFECT_PATH_PLUS = 117;
	public static final int PPT_ELEMANIM_EFFECT_PATH_POINTYSTAR = 104;
	public static final int PPT_ELEMANIM_EFFECT_PATH_RIGHT = 149;
	public static final int PPT_ELEMANIM_EFFECT_PATH_RIGHTTIRANGLE = 87;
	public static final int PPT_ELEMANIM_EFFECT_PATH_SCURVE1 = 144;
	public static final int PPT_ELEMANIM_EFFECT_PATH_SCURVE2 = 124;
	public static final int PPT_ELEMANIM_EFFECT_PATH_SINEWAVE = 125;
	public static final int PPT_ELEMANIM_EFFECT_PATH_SPIRALLEFT = 140;
	public static final int PPT_ELEMANIM_EFFECT_PATH_SPIRALRIGHT = 131;
	public static final int PPT_ELEMANIM_EFFECT_PATH_SPRING = 138;
	public static final int PPT_ELEMANIM_EFFECT_PATH_SQUARE = 92;
	public static final int PPT_ELEMANIM_EFFECT_PATH_STAIRSDOWN = 147;
	public static final int PPT_ELEMANIM_EFFECT_PATH_SWOOSH = 115;
	public static final int PPT_ELEMANIM_EFFECT_PATH_TEARDROP = 103;
	public static final int PPT_ELEMANIM_EFFECT_PATH_TRAPEZOID = 93;
	public static final int PPT_ELEMANIM_EFFECT_PATH_TURN_DOWN = 135;
	public static final int PPT_ELEMANIM_EFFECT_PATH_TURN_DOWN_RIGHT = 121;
	public static final int PPT_ELEMANIM_EFFECT_PATH_TURN_UP = 128;
	public static final int PPT_ELEMANIM_EFFECT_PATH_TURN_UP_RIGHT = 142;
	public static final int PPT_ELEMANIM_EFFECT_PATH_UP = 148;
	public static final int PPT_ELEMANIM_EFFECT_PATH_VERTICAL_FIGURE8 = 107;
	public static final int PPT_ELEMANIM_EFFECT_PATH_WAVE = 132;
	public static final int PPT_ELEMANIM_EFFECT_PATH_ZIGZAG = 123;

	/**
	 * Builds the effect for one animation, choosing the branch only by anim.animType. The view,
	 * element list, animation, first frame, group flag and parent effect all go unchanged to
	 * whichever constructor is picked. Examples: 22 (wipe) gives a PPTElemRectCoverEffect, 117
	 * gives a PPTElemPathEffect, and 61 (spin) gives a PPTElemStressEffect. The caller's anim can
	 * come back altered, because the default branch writes into it.
	 */
	public static PPTElemAnimEffect switchSlideAnim(AnimView v,
			List<HVElement> tempElements, PPTAnimation anim, HVRDIB firstRdib,
			boolean mIsInGroup, PPTElemAnimEffect mParentEffect) {
		PPTElemAnimEffect mElemAnim = null;
		switch (anim.animType) {
		case PPT_ELEMANIM_EFFECT_PATH_CUSTOM:
		case PPT_ELEMANIM_EFFECT_PATH_RIGHTTIRANGLE:
		case PPT_ELEMANIM_EFFECT_PATH_CIRCLE:
		case PPT_ELEMANIM_EFFECT_PATH_DIAMOND:
		case PPT_ELEMANIM_EFFECT_PATH_HEXAGON:
		case PPT_ELEMANIM_EFFECT_PATH_5_POINTSTAR:
		case PPT_ELEMANIM_EFFECT_PATH_CRESCENTMOON:
		case PPT_ELEMANIM_EFFECT_PATH_SQUARE:
		case PPT_ELEMANIM_EFFECT_PATH_TRAPEZOID:
		case PPT_ELEMANIM_EFFECT_PATH_HEART:
		case PPT_ELEMANIM_EFFECT_PATH_OCTAGON:
		case PPT_ELEMANIM_EFFECT_PATH_6_POINTSTAR:
		case PPT_ELEMANIM_EFFECT_PATH_FOOTBALL:
		case PPT_ELEMANIM_EFFECT_PATH_EQUALTRIANGLE:
		case PPT_ELEMANIM_EFFECT_PATH_PARALLELOGRAM:
		case PPT_ELEMANIM_EFFECT_PATH_PENTAGON:
		case PPT_ELEMANIM_EFFECT_PATH_4_POINTSTAR:
		case PPT_ELEMANIM_EFFECT_PATH_8_POINTSTAR:
		case PPT_ELEMANIM_EFFECT_PATH_TEARDROP:
		case PPT_ELEMANIM_EFFECT_PATH_POINTYSTAR:
		case PPT_ELEMANIM_EFFECT_PATH_CURVEDSQUARE:
		case PPT_ELEMANIM_EFFECT_PATH_CURVEDX:
		case PPT_ELEMANIM_EFFECT_PATH_VERTICAL_FIGURE8:
		case PPT_ELEMANIM_EFFECT_PATH_CURVYSTAR:
		case PPT_ELEMANIM_EFFECT_PATH_LOOPDELOOP:
		case PPT_ELEMANIM_EFFECT_PATH_BUZZSAW:
		case PPT_ELEMANIM_EFFECT_PATH_HORIZONTAL_FIGURE8:
		case PPT_ELEMANIM_EFFECT_PATH_PEANUT:
		case PPT_ELEMANIM_EFFECT_PATH_FIGURE8FOUR:
		case PPT_ELEMANIM_EFFECT_PATH_NEUTRON:
		case PPT_ELEMANIM_EFFECT_PATH_BEAN:
		case PPT_ELEMANIM_EFFECT_PATH_SWOOSH:
		case PPT_ELEMANIM_EFFECT_PATH_PLUS:
		case PPT_ELEMANIM_EFFECT_PATH_INVERTEDTRIANGLE:
		case PPT_ELEMANIM_EFFECT_PATH_INVERTEDSQUARE:
		case PPT_ELEMANIM_EFFECT_PATH_LEFT:
		case PPT_ELEMANIM_EFFECT_PATH_TURN_DOWN_RIGHT:
		case PPT_ELEMANIM_EFFECT_PATH_ARC_DOWN:
		case PPT_ELEMANIM_EFFECT_PATH_ZIGZAG:
		case PPT_ELEMANIM_EFFECT_PATH_SCURVE2:
		case PPT_ELEMANIM_EFFECT_PATH_SINEWAVE:
		case PPT_ELEMANIM_EFFECT_PATH_BOUNCELEFT:
		case PPT_ELEMANIM_EFFECT_PATH_DOWN:
		case PPT_ELEMANIM_EFFECT_PATH_TURN_UP:
		case PPT_ELEMANIM_EFFECT_PATH_ARC_UP:
		case PPT_ELEMANIM_EFFECT_PATH_HEARTBEAT:
		case PPT_ELEMANIM_EFFECT_PATH_SPIRALRIGHT:
		case PPT_ELEMANIM_EFFECT_PATH_WAVE:
		case PPT_ELEMANIM_EFFECT_PATH_CURVY_LEFT:
		case PPT_ELEMANIM_EFFECT_PATH_DIAGONAL_DOWNRIGHT:
		case PPT_ELEMANIM_EFFECT_PATH_TURN_DOWN:
		case PPT_ELEMANIM_EFFECT_PATH_ARC_LEFT:
		case PPT_ELEMANIM_EFFECT_PATH_FUNNEL:
		case PPT_ELEMANIM_EFFECT_PATH_SPRING:
		case PPT_ELEMANIM_EFFECT_PATH_BOUNCERIGHT:
		case PPT_ELEMANIM_EFFECT_PATH_SPIRALLEFT:
		case PPT_ELEMANIM_EFFECT_PATH_DIAGONAL_UPRIGHT:
		case PPT_ELEMANIM_EFFECT_PATH_TURN_UP_RIGHT:
		case PPT_ELEMANIM_EFFECT_PATH_ARC_RIGHT:
		case PPT_ELEMANIM_EFFECT_PATH_SCURVE1:
		case PPT_ELEMANIM_EFFECT_PATH_DECAYINGWAVE:
		case PPT_ELEMANIM_EFFECT_PATH_CURVY_RIGHT:
		case PPT_ELEMANIM_EFFECT_PATH_STAIRSDOWN:
		case PPT_ELEMANIM_EFFECT_PATH_UP:
		case PPT_ELEMANIM_EFFECT_PATH_RIGHT:
			mElemAnim = new PPTElemPathEffect(v, tempElements, anim, firstRdib,
					mIsInGroup, mParentEffect);
			break;
		// Plus, diamond, circle and box (13, 8, 6 and 4) share PPTElemPolygonCoverEffect. That
		// class is handed anim, so the requested id stays available to it.
		case PPT_ELEMANIM_EFFECT_PLUS:
		case PPT_ELEMANIM_EFFECT_DIAMOND:
		case PPT_ELEMANIM_EFFECT_CIRCLE:
		case PPT_ELEMANIM_EFFECT_BOX:
			mElemAnim = new PPTElemPolygonCoverEffect(v, tempElements, anim,
					firstRdib, mIsInGroup, mParentEffect);
			break;
		// Blinds (3), dissolve (9), strips (18) and random bars (14) each have a class of their
		// own, built with the same arguments as every other branch.
		case PPT_ELEMANIM_EFFECT_BLINDS:
			mElemAnim = new PPTElemBlindsCoverEffect(v, tempElements, anim,
					firstRdib, mIsInGroup, mParentEffect);
			break;
		case PPT_ELEMANIM_EFFECT_DISSOLVE:
			mElemAnim = new PPTElemDissolveCoverEffect(v, tempElements, anim,
					firstRdib, mIsInGroup, mParentEffect);
			break;
		case PPT_ELEMANIM_EFFECT_STRIPS:
			mElemAnim = new PPTElemStripsCoverEffect(v, tempElements, anim,
					firstRdib, mIsInGroup, mParentEffect);
			break;
		case PPT_ELEMANIM_EFFECT_WEDGE:
		case PPT_ELEMANIM_EFFECT_WHEEL:
			mElemAnim = new PPTElemWheelCoverEffect(v, tempElements, anim,
					firstRdib, mIsInGroup, mParentEffect);
			break;
		case PPT_ELEMANIM_EFFECT_SPLIT:
		case PPT_ELEMANIM_EFFECT_WIPE:
			mElemAnim = new PPTElemRectCoverEffect(v, tempElements, anim,
					firstRdib, mIsInGroup, mParentEffect);
			break;
		case PPT_ELEMANIM_EFFECT_RANDOMBARS:
			mElemAnim = new PPTElemRandomBarsCoverEffect(v, tempElements, anim,
					firstRdib, mIsInGroup, mParentEffect);
			break;
		// These twenty-five ids share PPTElemSimpleCoverEffect, the same class the default branch
		// falls back to. As a result, a real fade (10) and an unknown id end up in the same class.
		case PPT_ELEMANIM_EFFECT_APPEAR:
		case PPT_ELEMANIM_EFFECT_FLY:
		case PPT_ELEMANIM_EFFECT_FADE:
		case PPT_ELEMANIM_EFFECT_PEEK:
		case PPT_ELEMANIM_EFFECT_CREDITS:
		case PPT_ELEMANIM_EFFECT_STRETCH:
		case PPT_ELEMANIM_EFFECT_SWIVEL:
		case PPT_ELEMANIM_EFFECT_ZOOM:
		case PPT_ELEMANIM_EFFECT_BOOMERANG:
		case PPT_ELEMANIM_EFFECT_BOUNCE:
		case PPT_ELEMANIM_EFFECT_FLOAT:
		case PPT_ELEMANIM_EFFECT_GROWANDTURN:
		case PPT_ELEMANIM_EFFECT_PINWHEEL:
		case PPT_ELEMANIM_EFFECT_RISEUP:
		case PPT_ELEMANIM_EFFECT_SWHISH:
		case PPT_ELEMANIM_EFFECT_ASCEND:
		case PPT_ELEMANIM_EFFECT_CENTERREVOLVE:
		case PPT_ELEMANIM_EFFECT_FADESWIVEL:
		case PPT_ELEMANIM_EFFECT_DESCEND:
		case PPT_ELEMANIM_EFFECT_SPINNER:
		case PPT_ELEMANIM_EFFECT_ARCUP:
		case PPT_ELEMANIM_EFFECT_FADEZOOM:
		case PPT_ELEMANIM_EFFECT_EXPAND:
		case PPT_ELEMANIM_EFFECT_FLIP:
		case PPT_ELEMANIM_EFFECT_SPIRAL:
			mElemAnim = new PPTElemSimpleCoverEffect(v, tempElements, anim,
					firstRdib, mIsInGroup, mParentEffect);
			break;
		// Java takes default only when no case label matches, wherever it is written, so the
		// stress cases placed after it are still reached. A new case may go anywhere, but it must
		// not repeat a value already used as a label, or compilation fails.
		default:
			// 不支持的动画类型：通知界面，并以淡出效果代替
			Message unsupportedMsg = Message.obtain();
			// The id is read here, before it is overwritten below, so the handler receives the
			// original id (for example 3857) rather than the fade id 10.
			unsupportedMsg.arg1 = anim.animType;
			unsupportedMsg.what = 1999;
			// sendMessage only queues the message. The handler of v.mHandler processes it later on
			// its looper thread, after this method has already built and returned the fade effect.
			v.mHandler.sendMessage(unsupportedMsg);
			// Ids 83, 84 and 85, which have no constant here, also get a fixed duration of 500;
			// every other unknown id keeps its duration. The value is written into anim before the
			// constructor call, which receives that same anim.
			if (anim.animType == 83 || anim.animType == 84
					|| anim.animType == 85) {
				anim.duration = 500L;
			}
			// This writes into the caller's PPTAnimation object, not into a copy. Afterwards
			// anim.animType reads 10, so later checks on the same object see a fade; for example,
			// isStressAnim gives false.
			anim.animType = PPT_ELEMANIM_EFFECT_FADE;
			mElemAnim = new PPTElemSimpleCoverEffect(v, tempElements, anim,
					firstRdib, mIsInGroup, mParentEffect);
			break;
		// Nineteen ids build PPTElemStressEffect, and isStressAnim returns true for every one of
		// them.
		case PPT_ELEMANIM_EFFECT_CHANGE_FILL_COLOR:
		case PPT_ELEMANIM_EFFECT_CHANGE_FONT_COLOR:
		case PPT_ELEMANIM_EFFECT_GROWSHRINK:
		case PPT_ELEMANIM_EFFECT_CHANGE_LINE_COLOR:
		case PPT_ELEMANIM_EFFECT_SPIN:
		case PPT_ELEMANIM_EFFECT_TRANSPARENCY:
		case PPT_ELEMANIM_EFFECT_BOLD_FLASH:
		case PPT_ELEMANIM_EFFECT_BOLD_REVEAL:
		case PPT_ELEMANIM_EFFECT_BRUSH_ON_COLOR:
		case PPT_ELEMANIM_EFFECT_BRUSH_ON_UNDERLINE:
		case PPT_ELEMANIM_EFFECT_COLORBLEND:

		case PPT_ELEMANIM_EFFECT_COMPLEMENTARYCOLOR1:
		case PPT_ELEMANIM_EFFECT_COMPLEMENTARYCOLOR2:

		case PPT_ELEMANIM_EFFECT_DARKEN:
		case PPT_ELEMANIM_EFFECT_DESATURATE:
		case PPT_ELEMANIM_EFFECT_FLASH_BULB:
		case PPT_ELEMANIM_EFFECT_FLICKER:

		case PPT_ELEMANIM_EFFECT_LIGHTEN:
		case PPT_ELEMANIM_EFFECT_TEETER:
			// FLASH, SHIMMER, GROW_WITH_COLOR, CONTRASTINGCOLOR and WAVE pass isStressAnim but
			// have no case here. Apart from FLASH, which takes the path case for 0, they play as a
			// fade.
			mElemAnim = new PPTElemStressEffect(v, tempElements, anim,
					firstRdib, mIsInGroup, mParentEffect);
			break;
		}

		// Never null: each branch above, default included, assigns a newly constructed effect.
		return mElemAnim;
	}

	/**
	 * 判断该元素动画是否需要特殊的第二帧。
	 */
	public static boolean isStressRdibToSave(short animType) {
		boolean ret = false;
		// Returns true for nine ids, all of which isStressAnim also accepts. For example, 54
		// (change fill color) gives true, while 61 (spin), also a stress id, gives false, as does
		// any id not listed. The parameter is a short, so an int id must be cast; every constant
		// in this class fits in a short.
		switch (animType) {
		case PPT_ELEMANIM_EFFECT_CHANGE_FILL_COLOR:
		case PPT_ELEMANIM_EFFECT_CHANGE_FONT_COLOR:
		case PPT_ELEMANIM_EFFECT_GROWSHRINK:
		case PPT_ELEMANIM_EFFECT_CHANGE_LINE_COLOR:
		case PPT_ELEMANIM_EFFECT_TRANSPARENCY:
		case PPT_ELEMANIM_EFFECT_BOLD_REVEAL:
		case PPT_ELEMANIM_EFFECT_BRUSH_ON_COLOR:
		case PPT_ELEMANIM_EFFECT_BRUSH_ON_UNDERLINE:
		case PPT_ELEMANIM_EFFECT_COLORBLEND:
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * Returns true for the nineteen ids that switchSlideAnim builds as PPTElemStressEffect, plus
	 * the five named in the note inside that switch. Example: 59 (grow/shrink) gives true, while
	 * 10 (fade) and every path id from 86 to 149 give false.
	 */
	public static boolean isStressAnim(short animType) {
		boolean ret = false;
		// The short argument is widened to int for each comparison. The || chain stops at the
		// first match, so the order of the tests does not change the result.
		if (animType == PPT_ELEMANIM_EFFECT_FLASH
				|| animType == PPT_ELEMANIM_EFFECT_SHIMMER
				|| animType == PPT_ELEMANIM_EFFECT_CHANGE_FILL_COLOR
				|| animType == PPT_ELEMANIM_EFFECT_CHANGE_FONT_COLOR
				|| animType == PPT_ELEMANIM_EFFECT_GROWSHRINK
				|| animType == PPT_ELEMANIM_EFFECT_CHANGE_LINE_COLOR
				|| animType == PPT_ELEMANIM_EFFECT_SPIN
				|| animType == PPT_ELEMANIM_EFFECT_TRANSPARENCY
				|| animType == PPT_ELEMANIM_EFFECT_BOLD_FLASH
				|| animType == PPT_ELEMANIM_EFFECT_BOLD_REVEAL
				|| animType == PPT_ELEMANIM_EFFECT_BRUSH_ON_COLOR
				|| animType == PPT_ELEMANIM_EFFECT_BRUSH_ON_UNDERLINE
				|| animType == PPT_ELEMANIM_EFFECT_COLORBLEND
				|| animType == PPT_ELEMANIM_EFFECT_DARKEN
				|| animType == PPT_ELEMANIM_EFFECT_DESATURATE
				|| animType == PPT_ELEMANIM_EFFECT_FLASH_BULB
				|| animType == PPT_ELEMANIM_EFFECT_LIGHTEN
				|| animType == PPT_ELEMANIM_EFFECT_GROW_WITH_COLOR
				|| animType == PPT_ELEMANIM_EFFECT_FLICKER
				|| animType == PPT_ELEMANIM_EFFECT_WAVE
				|| animType == PPT_ELEMANIM_EFFECT_TEETER
				|| animType == PPT_ELEMANIM_EFFECT_CONTRASTINGCOLOR
				|| animType == PPT_ELEMANIM_EFFECT_COMPLEMENTARYCOLOR1
				|| animType == PPT_ELEMANIM_EFFECT_COMPLEMENTARYCOLOR2) {
			ret = true;
		}
		return ret;
	}
}
