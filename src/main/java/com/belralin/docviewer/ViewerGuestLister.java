/*
 * Routes GestureDetector callbacks to the viewer. When Constant.isImageFile is set, scrolls and
 * flings move the image inside mscreenView and redraw it; otherwise they go to HYFDocviewer's
 * content handlers. A double tap that isClick rejects switches between two handler messages, and
 * docControl records which one was sent last.
 */
package com.belralin.docviewer;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.belralin.LogUtil;

public class ViewerGuestLister implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener{

	private HYFDocviewer hyfdv;
	private Handler mhandler;
	/**
	 * Starts true, so the first double tap that qualifies sends 136.
	 */
	private boolean docControl = true;

	public ViewerGuestLister(HYFDocviewer hyfdv,Handler mhandler){
		this.hyfdv = hyfdv;
		this.mhandler = mhandler;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		LogUtil.d("TAG", "[onDown]");
		
		// A null event is reported as consumed, without touching the viewer.
		if (e == null) {
			return true;
		}
		
		boolean ret = false;
		if (Constant.isImageFile) {
			ret = false;
			// In image mode a running fling is stopped only when mDrawBitmapOver is set. The
			// method then returns false.
			if (hyfdv.mscreenView.mDrawBitmapOver) {
				hyfdv.mscreenView.stopfiingView();
			}
		}
		else
		{
			ret = hyfdv.contentDown(e);
		}
		return ret;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (Constant.isImageFile) {
			// Velocities are passed negated, as the scroll distances are. invalidate forces the
			// view to redraw.
			hyfdv.mscreenView.fiingImage(e1, e2, -velocityX, -velocityY);
			hyfdv.mscreenView.invalidate();
		}
		else
		{
			// The document path gets only the vertical velocity, truncated to an int.
			hyfdv.fiingView(e1,e2,(int)velocityY);
			LogUtil.d("[onFling]", ""+velocityY);
		}
		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		LogUtil.d("TAG", "[onLongPress]");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		LogUtil.d("TAG", "[onScroll]");   
       
		if(Constant.isImageFile){
			hyfdv.mscreenView.scrollImage(-distanceX, -distanceY);
			hyfdv.mscreenView.invalidate();
		}else{
			hyfdv.contentMove(e1,e2);
		}

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		LogUtil.d("TAG", "[onShowPress]");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		LogUtil.d("TAG", "[onSingleTapUp]");
		
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		
		boolean ret = false;
		
		// Taps that isClick accepts are left alone, and the method returns false.
		if(!hyfdv.isClick(e))
		{
			// toggle between full-screen and windowed display
			if(docControl)
			{
				mhandler.sendEmptyMessage(136);
				docControl = false;
			}
			else 
			{
				mhandler.sendEmptyMessage(137);
				docControl = true;
			} 
		   ret = true;
		}
		
		return ret;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

}
