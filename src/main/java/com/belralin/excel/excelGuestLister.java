/*
 * Forwards gesture callbacks from the sheet's GestureDetector to its sheetView: presses, single
 * taps and scrolls go to the content handlers, and flings are passed on only in move mode. Double
 * taps alternate between two message codes sent to the supplied Handler. A null MotionEvent is
 * treated as handled and is not forwarded.
 */
package com.belralin.excel;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.belralin.LogUtil;

/*************************************************************
 * 类的名称： excelGuestLister
 * 类的描述: 对sheet表格上面的手势进行分析处理 给sheetview注册手势监听进行使用
 ************************************************************/
public class excelGuestLister implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
	private sheetView mvm = null;
	/**
	 * Decides which code the next double tap sends; it starts true, so the first double tap sends
	 * 138.
	 */
	private boolean excelControlFullScreen = true;
	private Handler handler;

	public excelGuestLister(sheetView se, Handler handler) {
		mvm = se;
		this.handler = handler;
	}
	public boolean onDown(MotionEvent e) {
		LogUtil.d("TAG", "[onDown]");
		if (e == null)
			return true;
		// The value contentDown returns becomes this callback's answer for the down event.
		return mvm.contentDown(e);
	}
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		boolean isfling = true;
		LogUtil.d("[onFling]",""+ velocityY);
		if (e1 == null || e2 == null)
			return isfling;
		
		int action1 = e1.getAction() & MotionEvent.ACTION_MASK;
		int action2 = e2.getAction() & MotionEvent.ACTION_MASK;
		int x1 = (int) e1.getX();
		int y1 = (int) e1.getY();
		int x2 = (int) e2.getX();
		int y2 = (int) e2.getY();
		
		// In move mode the fling is forwarded with its velocities truncated to int and reported as
		// handled; otherwise false is returned.
		if (mvm.isMoveModel())
			mvm.fiingView(e1, e2, (int)velocityX, (int)velocityY);
		else isfling = false;
		
		return isfling;
	}
	public void onLongPress(MotionEvent e) {
		LogUtil.d("TAG", "[onLongPress]");
	}
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		LogUtil.d("TAG", "[onScroll]");
		LogUtil.d("TAG", "[onScroll]22222");
		if (e1 == null || e2 == null)
			return true;
		// Scrolls are always reported as handled, and the view receives the initial down event
		// together with the current move event.
		mvm.contentMove(e1, e2);
		return true;
	}
	public void onShowPress(MotionEvent e) {
		LogUtil.d("TAG", "[onShowPress]");
	}
	public boolean onSingleTapUp(MotionEvent e) {
		LogUtil.d("TAG", "[onSingleTapUp]");
		if (e == null)
			return true;
		return mvm.contentUp(e);
	}
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}
	/**
	 * Each double tap flips the flag, so the codes go 138, 139, 138 and so on, and the tap is
	 * always reported as handled.
	 */
	public boolean onDoubleTap(MotionEvent e) {
		if (excelControlFullScreen) {
			handler.sendEmptyMessage(138);
			excelControlFullScreen = false;
		} else {
			handler.sendEmptyMessage(139);
			excelControlFullScreen = true;
		}
		return true;
	}
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
}
