/*
 * Sends each touch on the screen view to its GestureDetector first, unless a word is open or
 * selection mode is on. When the detector is skipped or does not consume the event,
 * HYFDocviewer.OnScreenViewTouch handles it.
 */
package com.belralin.docviewer;

import android.view.MotionEvent;
import android.view.View;

public class ViewerTouchLister implements View.OnTouchListener{
	
	private HYFDocviewer hyf;
	
	public ViewerTouchLister(){
		
	}
	
	public ViewerTouchLister(HYFDocviewer hyf){
		this.hyf = hyf;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		boolean ret = false; 
		
		if (!Constant.isSdkVersionTwo)
		{
			hyf.mscreenView.mfingerPaint.clearScreen = true;
		}			

		// Because of short-circuit evaluation, the detector sees the event only when both mode
		// flags are false.
		if ((!hyf.mscreenView.misOpenWord)&&(!hyf.mscreenView.misSelectMode)&&hyf.mscreenView.gestureDetector.onTouchEvent(ev))
		{
			ret = true;
		}
		else
		{
			ret = hyf.OnScreenViewTouch(ev);
		}				
		return ret;
	}

}
