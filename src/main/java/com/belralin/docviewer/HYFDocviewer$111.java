/*
 * Touch filter for the screen view: a touch inside the floating toolbar's rectangle returns false
 * and passes through unhandled. The rectangle starts at flyPopOffXY and has the toolbar's width
 * and height. Every other touch goes to OnScreenViewTouch.
 */
package com.belralin.docviewer;

import android.view.MotionEvent;
import android.view.View;

class HYFDocviewer$111 implements View.OnTouchListener {
	final HYFDocviewer docviewer;

	HYFDocviewer$111(HYFDocviewer docviewer) {
		this.docviewer = docviewer;
	}

	public boolean onTouch(View v, MotionEvent event) {
		int mEventDownX = (int) event.getX();
		int mEventDownY = (int) event.getY();
		// Left and top edges are inclusive, right and bottom exclusive; with offset (100, 40) and
		// a 200-wide toolbar, x 100 is inside and x 300 is outside.
		if ((mEventDownX >= docviewer.flyPopOffXY[0])
				&& (mEventDownX < docviewer.flyPopOffXY[0] + docviewer.flyTools.getWidth())
				&& (mEventDownY >= docviewer.flyPopOffXY[1])
				&& (mEventDownY < docviewer.flyPopOffXY[1] + docviewer.flyTools.getHeight()))
			return false;
		return docviewer.OnScreenViewTouch(event);
	}
}
