/*
 * Side-sliding container that scrolls horizontally between an open left menu at scroll X 0 and a
 * closed position at the menu's measured width minus EXPANDWIDTH. initViews adds the caller's
 * views hidden and registers a one-shot layout listener. That listener asks SizeCallBack for each
 * view's size, re-adds the views at those sizes, scrolls past the first view and then shows
 * everything. Touch handling records where a drag starts on the first accepted MOVE; on UP it
 * picks a target from the swipe direction or from how far the view has scrolled, and slideMenu
 * animates there. onScrollChanged ties the scroll offset to a darkening overlay on the first child
 * and to a slower parallax scroll of the menu, while the public static flags are shared by every
 * instance and by SideslipLeftMenuView.
 */
package com.belralin.everbox;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;

public class SideslipHorizontalScrollView extends HorizontalScrollView {

	private int targetScrollX; // scroll target: 0 opens the menu
	private View menuView;// 菜单视图
	private SideslipHorizontalScrollView mSideslipHorizontalScrollView;
	private View leftMenu;// 左菜单
	/**
	 * Static, so init of any new instance resets it; slideMenu sets it true exactly when its
	 * target is 0.
	 */
	public static boolean menuPop = false;// 左菜单状态
	/**
	 * Latest left scroll offset; ACTION_UP compares it with half the closed offset to decide where
	 * to snap.
	 */
	private int scrollPos;// 滑动变化时坐标
	private boolean isSideslip = false;
	
	/**
	 * Width given to the first child in the last sizing pass; the posted runnable scrolls by this
	 * amount.
	 */
	private int scrollToViewPos;// 初始滑动的位置
	public static boolean isAllowMove;// 是否允许侧滑事件
	/**
	 * Set only when the UP comes soon after the first accepted MOVE, and reset to false at the end
	 * of every UP.
	 */
	private boolean isSwipe;//是否滑动
	/**
	 * Time of the first accepted MOVE of a gesture; null means no move has been recorded since the
	 * last UP.
	 */
	private Long timeMoveStart;
	private Long timeMoveEnd;
	private int startX;
	private int endX;
	/**
	 * The closed scroll target is the menu width minus this, e.g. 300 - 80 = 220.
	 */
	public static int EXPANDWIDTH = 80;// 从左向右滑动距离中显示的部分
	public ViewTreeObserver.OnGlobalLayoutListener onGlLayoutistener;

	/**
	 * MOVE events reach the scroller only while both this flag and isAllowMove are true.
	 */
	public static boolean CANMOVE = false;
	private ImageButton menuBtn;// 打开左菜单按钮

	public SideslipHorizontalScrollView(Context context) {
		super(context);
		init();
	}

	public SideslipHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SideslipHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 基础初始化工作
	 * */
	private void init() {
		// The view starts hidden and is made visible by the posted runnable after the initial
		// scroll.
		setHorizontalFadingEdgeEnabled(false);
		setVerticalFadingEdgeEnabled(false);
		mSideslipHorizontalScrollView = this;
		mSideslipHorizontalScrollView
				.setVisibility(android.view.View.INVISIBLE);
		menuPop = false;
		isSideslip = true;
		isAllowMove = true;
	}

	/**
	 * 初始化各个view
	 * 
	 * @param children
	 *            滑动容器中的view们
	 * @param mSizeCallBack
	 *            尺寸回调
	 * @param leftMenu
	 *            左侧菜单
	 * */
	public void initViews(final View[] children,
			final SizeCallBack mSizeCallBack, View leftMenu,
			final Handler mhandler) {
		this.leftMenu = leftMenu;
		// getChildAt(0) must be a ViewGroup; the views are appended to it hidden and only get real
		// sizes in the layout listener.
		final ViewGroup parent = (ViewGroup) getChildAt(0);
		for (int i = 0; i < children.length; i++) {
			children[i]
					.setVisibility(android.view.View.INVISIBLE);
			parent.addView(children[i]);
		}
		onGlLayoutistener = new MenuOnGlobalLayoutListener(parent, children,
				mSizeCallBack, mhandler);
		getViewTreeObserver().addOnGlobalLayoutListener(onGlLayoutistener);
		// children[0] receives the overlay color in onScrollChanged, so the array needs at least
		// one view.
		menuView = children[0];
	}
	public void reSize(){
		// The listener unregisters itself after each run, so registering it again makes the next
		// layout pass redo the sizing and initial scroll.
		getViewTreeObserver().addOnGlobalLayoutListener(onGlLayoutistener);
	}

	public class MenuOnGlobalLayoutListener implements
			ViewTreeObserver.OnGlobalLayoutListener {

		private SizeCallBack sizeCallBack;
		private ViewGroup parent;
		private View[] children;
		private Handler mhandler;

		public MenuOnGlobalLayoutListener(ViewGroup parent, View[] children,
				SizeCallBack sizeCallBack, Handler mhandler) {
			this.parent = parent;
			this.children = children;
			this.sizeCallBack = sizeCallBack;
			this.mhandler = mhandler;

		}

		@Override
		public void onGlobalLayout() {
			// Removed first so later layout passes do not repeat the sizing.
			mSideslipHorizontalScrollView.getViewTreeObserver()
					.removeGlobalOnLayoutListener(this);
			sizeCallBack.onGlobalLayout();
			// Drops the views added earlier, taken to be the first children.length children of
			// parent, so they can be re-added with explicit sizes.
			parent.removeViewsInLayout(0, children.length);
			int width = mSideslipHorizontalScrollView.getMeasuredWidth();
			int height = mSideslipHorizontalScrollView.getMeasuredHeight();
			int[] dimensions = new int[2];
			scrollToViewPos = 0;
			for (int i = 0; i < children.length; i++) {
				// The callback writes the width into dimensions[0] and the height into
				// dimensions[1], and the same array is reused for every view; if view 0 gets 300 x
				// 800, scrollToViewPos becomes 300.
				sizeCallBack.getViewSize(i, width, height, dimensions);
				children[i].setVisibility(android.view.View.VISIBLE);
				parent.addView(children[i], dimensions[0], dimensions[1]);
				if (i == 0) {
					scrollToViewPos += dimensions[0];
				}
			}
			// Posted so the scroll happens after this layout pass, once the re-added views are
			// laid out; until then the container stays invisible.
			new Handler().post(new Runnable() {
				public void run() {
					mSideslipHorizontalScrollView.scrollBy(scrollToViewPos, 0);
					mSideslipHorizontalScrollView
							.setVisibility(android.view.View.VISIBLE);
					leftMenu.setVisibility(android.view.View.VISIBLE);
				}
			});
			// Sent at once, without waiting for the posted scroll to run.
			mhandler.sendEmptyMessage(MainActivity.MSG_INITVIEW_FINISH);
		}

	}

	public interface SizeCallBack {
		/**
		 * 调用时间：程序初始化
		 * */
		public void getViewSize(int whichView, int w, int h, int[] dimensions);

		public void onGlobalLayout();
	}

	public void setMenuBtn(ImageButton btn) {
		menuBtn = btn;
	}

	/**
	 * 点击菜单按钮事件
	 * */
	public void setClickMenuBtn() {
		// Toggle: when the menu is open, aim for the closed offset; otherwise aim for 0, which
		// opens it.
		if (menuPop) {
			targetScrollX = leftMenu.getMeasuredWidth() - EXPANDWIDTH;
		} else {
			targetScrollX = 0;
		}
		slideMenu();
	}

	/**
	 * 控制菜单滑动
	 * */
	public void closeMenu() {
		targetScrollX=leftMenu.getMeasuredWidth() - EXPANDWIDTH;
		slideMenu();
	}
	public void slideMenu() {
		// menuPop changes before the animation starts, so callers see the new state at once; the
		// scroll is posted and runs after the current event, including super.onTouchEvent on UP,
		// has been handled.
		if (targetScrollX == 0) {// 0 open
			menuPop = true;
		} else {// targetScrollX!=0 close
			menuPop = false;
		}
		mSideslipHorizontalScrollView.post(new Runnable() {
			public void run() {
				mSideslipHorizontalScrollView.smoothScrollTo(targetScrollX, 0);
			}
		});
	}

	/**
	 * 侧滑过程中的事件处理
	 * */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (menuPop) {
					// With the menu open, a DOWN on the menu area, left of the closed offset, goes
					// to the menu and blocks dragging for this gesture.
					if (ev.getX() < leftMenu.getMeasuredWidth() - EXPANDWIDTH) {
						isAllowMove = false;
						return leftMenu.onTouchEvent(ev);
					} else {
						isAllowMove = true;
					}
				} else {
					isAllowMove = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				isAllowMove = true;
				// A gesture whose first accepted MOVE came less than 150 ms before UP counts as a
				// swipe; with no recorded MOVE, isSwipe keeps the false left by the previous UP.
				timeMoveEnd = System.currentTimeMillis();
				endX = (int) ev.getX();
				if(timeMoveStart!=null){
					if(timeMoveEnd-timeMoveStart<150){
						isSwipe = true;
					}else{
						isSwipe = false;
					}
				}
				if (isSwipe) {
					 // Swipe: direction decides, so startX 100 and endX 250 opens the menu.
					 if(endX>startX){
						 targetScrollX = 0;//open
					 }else{
						 targetScrollX = leftMenu.getMeasuredWidth() - EXPANDWIDTH;//close
					 }
					 slideMenu();
				} else {
					// Drag: snap by position. With menu width 300 the closed offset is 220 and
					// half is 110, so scrollPos 150 closes and 90 opens.
					if (scrollPos > (leftMenu.getMeasuredWidth() - EXPANDWIDTH) / 2) {
						targetScrollX = leftMenu.getMeasuredWidth() - EXPANDWIDTH;// close
					} else {
						targetScrollX = 0;// open
					}
					slideMenu();
				}
				isSwipe = false;
				// Cleared so the next gesture's first MOVE records a fresh start.
				timeMoveStart = null;
				startX=0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (isAllowMove && CANMOVE) {
					// Only the first accepted MOVE is recorded; a null time together with startX 0
					// means no start has been recorded yet.
					if (timeMoveStart==null&&startX==0) {
						timeMoveStart = System.currentTimeMillis();
						startX = (int) ev.getX();
					}
				} else {
					// Returning false without calling super keeps the scroll view still for this
					// event.
					return false;
				}
				break;
		}
		return super.onTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception ends handling of this event as unconsumed.
			return false;
		}
	}

	/**
	 * 滑动变化事件
	 * */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		scrollPos = l;

		menuView.setBackgroundColor(getColorForSideslip(l));
		// The menu moves by a third of the offset for a parallax effect; offset 220 scrolls its
		// content to 73.
		leftMenu.scrollTo(l / 3, 0);
	}

	/**
	 * 蒙层颜色变化
	 * */
	private int getColorForSideslip(int offset) {
		// Overlay alpha runs from 0 to 100 (out of 255) in proportion to the offset. With movement
		// 300, offset 150 gives argb(50, 0, 0, 0). If movement is 0, the float division gives
		// Infinity or NaN, which the clamps turn into 100 or 0.
		int movement = leftMenu.getMeasuredWidth() - EXPANDWIDTH;// 最大滑动距离
		float fraction = (float) offset / movement;
		// 根据距离最大移动距离百分比计算颜色
		int maxAlpha = 100;// 不用修改

		int alapha = (int) (maxAlpha * fraction);

		// Rounds to nearest: 50.7 is truncated to 50 and bumped to 51, while an exact .5 stays
		// down.
		if ((maxAlpha * fraction - alapha) > 0.5) {
			alapha += 1;
		}

		if (alapha > maxAlpha) {
			alapha = maxAlpha;
		}
		if (alapha < 0) {
			alapha = 0;
		}
		return Color.argb(alapha, 0, 0, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean wellBehavedEvent = false; // This controls whether we should
											// process the event further.

		// 菜单展开时点击菜单外的区域，关闭菜单
		if(menuPop&&ev.getX()>leftMenu.getMeasuredWidth() - EXPANDWIDTH){
			// Touches right of the closed offset while open close the menu and are consumed.
			// slideMenu clears menuPop at once, so only the first such event closes it and later
			// events go to super.
			closeMenu();
			wellBehavedEvent = true;
		}else{
			wellBehavedEvent = super.dispatchTouchEvent(ev);
		}
		return wellBehavedEvent;
	}
}
