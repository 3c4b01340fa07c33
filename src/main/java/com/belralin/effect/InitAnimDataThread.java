package com.belralin.effect;

import com.belralin.docviewer.HVElement;
import com.belralin.docviewer.HVRDIB;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the next step of the show ahead of time: the base picture (nextBasicBitmap) and, for an
 * element step, its effect (nextElemEffect); isMaked tells nextAnim it is ready. After each step
 * taken (proceed, set by foreSeekIndex) it makes the one after. It runs until closeAnimData.
 */
public class InitAnimDataThread extends Thread {
	private AnimView v;

	public InitAnimDataThread(AnimView animView) {
		v = animView;
		v.initAnimDataThreadRunning = true;
	}

	@Override
	public void run() {
		try {
			make();
			while (v.initAnimDataThreadRunning) {
				if (v.proceed) {
					v.proceed = false;
					make();
				} else {
					sleep(20);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (v.initAnimDataThreadRunning) {
				v.mHandler.sendEmptyMessage(AnimView.MSG_ANIM_STOP);
			}
		}
	}

	private void make() {
		v.isMaked = false;
		if (v.isAnimEnd || !v.initAnimDataThreadRunning) {
			return;
		}
		AnimPage page = v.currentAnimPage;
		if (!v.isSlideAnim) {
			// the next element step of this page
			PPTAnimation anim = page.anims.get(v.animIndex + 1);
			v.isLastAnim = v.animIndex + 2 == page.anims.size();
			v.addNextBasicElments(anim);
			v.nextBasicBitmap = v.makeBitmap(page);
			List<HVElement> elements = null;
			if (!anim.isGroupAnim) {
				elements = v.readRdib(anim.pageNum).objecthead;
			}
			v.nextElemEffect = PPTElemAnimSelector.switchSlideAnim(v, elements, anim, v.firstRdib, false, null);
			// what stays on screen after the page's last step goes into its picture before the
			// slide changes (a group collects it itself)
			if (v.isLastAnim && !anim.isGroupAnim) {
				if (anim.isQuitAnim || anim.hide == 2 || anim.hide == 3) {
					v.lastAnimElements = null;
				} else if (anim.isPathAnim) {
					v.lastAnimElements = new ArrayList<HVElement>(v.readRdib(anim.pathAnimEndPage).objecthead);
				} else {
					v.lastAnimElements = new ArrayList<HVElement>(elements);
				}
			}
		} else {
			// the next slide
			AnimPage next = v.animPages.get(v.pageIndex + 1);
			if (next.basicRdib == null) {
				next.basicRdib = v.readRdib(next.getBasicPageNum());
			}
			if (next.anims != null) {
				v.addElementsOnPageStart(next);
			}
			v.nextBasicBitmap = v.makeBitmap(next);
		}
		v.isMaked = true;
	}
}
