/*
 * Plays a slide show with slide transitions and per-element animations on a single custom View.
 * show() sets up the 3D camera and matrix, raises a progress dialog and starts a ShowAnimThread.
 * initData and startAnim parse the binary animation stream into AnimPage and PPTAnimation lists
 * and render the first page's base bitmap. From then on, taps go through singleClick, which either
 * finishes a running animation, advances with nextAnim or steps back with lastAnim. nextAnim
 * rotates the last, current and next bitmaps, and foreSeekIndex sets the flags for the following
 * step. UI work, worker threads and mHandler messages all share this object's public fields, and
 * closeAnimData resets them.
 */
package com.belralin.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belralin.OfficeDialog;
import com.belralin.Endian;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.CreatePagePictures;
import com.belralin.docviewer.DocScreenContent;
import com.belralin.docviewer.DocScreenView;
import com.belralin.docviewer.ElementImage;
import com.belralin.docviewer.HVElement;
import com.belralin.docviewer.HVRDIB;
import com.belralin.docviewer.HYFDocviewer;
import com.belralin.docviewer.MResource;
import com.belralin.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * PPT动画绘制类
 */
public class AnimView extends View {
	/**
	 * Used as the tag when drawScreenAnim logs a drawing failure.
	 */
	static String TAG = "AnimView";
	private DocScreenView mScreeView = null;
	private DocScreenContent mContent;
	public ArrayList<AnimPage> animPages;
	private ByteBuffer animData;
    /**
     * Receives the MSG_* codes declared below; worker threads and the draw path post to it instead
     * of touching the UI directly.
     */
    public Handler mHandler = new AnimHandler(this);
	
    public static int SPEED_CONTROLER = 500;
	
	public GestureDetector gestureDetector;//手势监听
	/**
	 * Running timeline that readAllAnimData uses to lay out grouped animations in milliseconds:
	 * startTime is where the current sub-animation's window begins inside its group, and endTime
	 * is where the group currently ends.
	 */
	private long startTime = 0;
	private long endTime = 0;
	//幻灯片切换特效
	public PPTSlideEffect effect;
	//PPT文件各种属性
	public static short pptWidth;
	public static short pptHeight;
	//PPT动画翻页对象
	com.nineoldandroids.animation.AnimatorSet currentSlideAnim;
	//每一页前面元素动画
	public ArrayList<HVElement> lastAnimElements;
	//当前元素动画
	public PPTElemAnimEffect currentElemEffect;
	//下一组元素动画
	public PPTElemAnimEffect nextElemEffect;
	//当前动画页
	public AnimPage currentAnimPage;
	/**
	 * Created by initAnimRect. Holds the page position and size plus the per-frame slide mode,
	 * scales, alpha and 3D values that the draw methods read.
	 */
	public PPTAnimRect currentRect;
	//带旋转图片的页面数据
	HashMap<Short, HVRDIB> rotateHvrdibs = new HashMap<Short, HVRDIB>();
	
	/**
	 * pageIndex is a zero-based index into animPages. animIndex is the last step played on the
	 * current page, and -1 means no step has played yet.
	 */
	public int pageIndex = 0;
	public int animIndex = 0;
	
	private InitAnimDataThread initAnimDataThread;
	private WaitNextAnimThread waitNextAnimThread;
	
	/**
	 * Set to true at the end of every foreSeekIndex call.
	 */
	public boolean proceed = false;
	public boolean initAnimDataThreadRunning = false;
	public boolean isAutoPlay = false;	//自动播放
	/**
	 * nextAnim only swaps bitmaps and starts the next step while this is true. Otherwise it starts
	 * or wakes WaitNextAnimThread.
	 */
	public boolean isMaked = false;
	public boolean isSlideAnim = true;	//幻灯片切换
	public boolean isAnimEnd = false;	//动画播放结束
	public boolean isTrigger = false;	//下一动画自动触发
	public boolean isSlideTrigger = false;	//下一页自动播放
	public boolean isAnimStart;
	
	/**
	 * A single scratch list that every add*Elments method clears and then stores as the page's
	 * addElements. An AnimPage built earlier therefore sees its list cleared and refilled by the
	 * next call.
	 */
	ArrayList<HVElement> tempElements = new ArrayList<HVElement>();
	
	public boolean isLastAnim = false;
	public boolean isBack = false;	//前翻页
	public boolean isBackPage = false;	//是否后翻页
	public boolean misPptslideAnim;
	
	/**
	 * Three-bitmap window: nextAnim recycles last, moves current into last and next into current.
	 * The 3D transition draws last and current in two layers.
	 */
	public Bitmap lastBasicBitmap;	//用于back动画
	public Bitmap currentBasicBitmap ;
	public Bitmap nextBasicBitmap;
	
	public boolean waitThreadRunning = false;
	public boolean waitStart = false;
	
	private Paint bitmapPaint;
	private Paint canvasPaint;
	/**
	 * Times are in milliseconds. startAnim and nextAnim overwrite slideDelay and slideDuration for
	 * each page.
	 */
	public int slideDelay = 1000; // slide的延时时间
	public int slideDuration = 1000; // slide动画持续时间
	public int autoPlayDelay = 2000;
	boolean isPause;    //暂停播放
	
	OfficeDialog progressDialog;
	
	OnClickListener timeSetListener = new TimeSetListener(this);
	private Toast toast = null;
	HYFDocviewer docviewer;
	/**
	 * Message codes for mHandler; the time-consuming steps post these instead of touching dialogs
	 * or animators themselves.
	 */
	public static final int MSG_ANIM_NEXT_ANIM = 0;
	public static final int MSG_ANIM_NEXT_PAGE = 1;
	public static final int MSG_ANIM_STOP = 2;
	public static final int MSG_ANIM_READDATA_FINISH = 3;
	public static final int MSG_START_SUB_ANIM = 4;
	public static final int MSG_SHOW_PROGRESSDIALOG = 5;
	public static final int MSG_DISMISS_PROGRESSDIALOG = 6;
	public static final int MSG_CACULATE_LASTPAGE_END = 7;
	public static final int MSG_ANIM_NEXT = 8;
	public static final int MSG_ANIM_SHOW_PAGENUM = 9;
	public static final int MSG_ANIM_SLIDEANIM_START = 10;
	PopupWindow window;
	/**
	 * The smaller of the view-to-slide ratios on the two axes, so the whole slide fits inside the
	 * view.
	 */
	public float animScale = 1;
	public int rdibWidth = 0;
	public int rdibHeight = 0;
	/**
	 * One-based. startAnim turns it into pageIndex, and makeLastBitmap refuses to step back past
	 * it.
	 */
	private int startPage = 1;
	
	private Camera camera;
	private Matrix matrix;
	public CreatePagePictures createPagePictures;
	HVRDIB firstRdib;
	private boolean isPathAnim;
	private int width;
	private int height;
	private int proX;
	private int proY;
	private float disX;
	private float disY;
	public RectF clipRect;
	private short totalPage;
	boolean changeColor;
	private short pathAnimEndPage;
	private float startX;
	private float startY;
	private PPTAnimation lastPathAnim;
	public int dis_x;
	public int dis_y;
	HVRDIB tempRdib;
	/**
	 * Drawn only while isBack is set, offset by lastPathAnim's start point.
	 */
	private List<HVElement> pahtAnimElements;
	public boolean isDoubleClick;
	/**
	 * While true, every onDraw that has a usable current bitmap posts MSG_ANIM_NEXT after drawing.
	 */
	public boolean lastInvalidateBeforeSlideAnim;
	/**
	 * 构造函数
	 */
	public AnimView(Context context, DocScreenView screenView) {
		super(context);
		// The context must be an HYFDocviewer; any other context makes this cast throw
		// ClassCastException.
		docviewer = (HYFDocviewer)context;
		mScreeView = screenView;
		// The page renderer and the document content are shared with the screen view, not copied.
		createPagePictures = screenView.mpagePictures;
		mContent = screenView.mContent;
		
		// bitmapPaint draws into the offscreen page bitmaps. canvasPaint draws to the screen, and
		// its alpha is changed on every frame by the draw methods.
		bitmapPaint = new Paint();
		bitmapPaint.setStyle(Style.FILL);
		bitmapPaint.setColor(Color.WHITE);
		
		canvasPaint = new Paint();
		canvasPaint.setStyle(Style.FILL);
		canvasPaint.setColor(Color.WHITE);
		canvasPaint.setAntiAlias(true);
		canvasPaint.setDither(true);
		canvasPaint.setSubpixelText(true);
		
		gestureDetector = new GestureDetector(docviewer,new AnimGestureListener(this));
	}
	
	private void createWindow() {
		LayoutInflater inflater = LayoutInflater.from(docviewer);
		// The popup is inflated again on each call. initPopMenu runs before the PopupWindow is
		// created, so its labels reflect isPause and isAutoPlay at that moment.
		View view = inflater.inflate(MResource.getIdByName(docviewer, "layout", "popview_layout"),
				null);
		initPopMenu(view);

		// The size of 150 by 250 is in pixels and does not depend on screen density.
		window = new PopupWindow(view, 150, 250);
		window.setAnimationStyle(MResource.getIdByName(docviewer, "style", "animPopupAnimation"));
		window.setFocusable(true); //使它获取焦点
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		// 透明背景
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Touches are routed to PopupTouchListener before the popup handles them.
		window.setTouchInterceptor(new PopupTouchListener(this));
		
	}
    //弹出菜单
	public void initPopMenu(View view) {
		TextView pause_textView = (TextView) view.findViewById(MResource.getIdByName(docviewer, "id", "pop_layout_pause_text"));
		// The first item toggles: it offers play when paused and suspend otherwise.
		if (isPause) {
			pause_textView.setText(MResource.getIdByName(docviewer, "string", "flash_play"));
		} else {
			pause_textView.setText(MResource.getIdByName(docviewer, "string", "flash_suspend"));
		}
		pause_textView.setOnClickListener(new PauseClickListener(this));
		TextView stop_textView = (TextView) view.findViewById(MResource.getIdByName(docviewer, "id", "pop_layout_stop"));
		stop_textView.setOnClickListener(new StopClickListener(this));
		
		LinearLayout setLayout = (LinearLayout) view.findViewById(MResource.getIdByName(docviewer, "id", "pop_layout_set"));
		LinearLayout setTimeItem = (LinearLayout) view.findViewById(MResource.getIdByName(docviewer, "id", "pop_layout_settime"));
		LinearLayout timeLayout = (LinearLayout) view.findViewById(MResource.getIdByName(docviewer, "id", "pop_layout_time"));
		// The list of time choices starts hidden. SetTimeClickListener gets both layouts so it can
		// swap between the menu and the time list.
		timeLayout.setVisibility(View.GONE);
		
		// Setting the interval only applies to auto-play, so the item is hidden in manual mode.
		if (!isAutoPlay) {
			setTimeItem.setVisibility(View.GONE);
		} else {
			setTimeItem.setVisibility(View.VISIBLE);
		}
		setTimeItem.setOnClickListener(new SetTimeClickListener(this, setLayout, timeLayout));
		
		// All four time choices share one listener, which tells them apart by the clicked view.
		TextView time_textView1 = (TextView) view.findViewById(MResource.getIdByName(docviewer, "id", "pop_layout_time_1"));
		time_textView1.setOnClickListener(timeSetListener);
		TextView time_textView2 = (TextView) view.findViewById(MResource.getIdByName(docviewer, "id", "pop_layout_time_2"));
		time_textView2.setOnClickListener(timeSetListener);
		TextView time_textView3 = (TextView) view.findViewById(MResource.getIdByName(docviewer, "id", "pop_layout_time_3"));
		time_textView3.setOnClickListener(timeSetListener);
		TextView time_textView4 = (TextView) view.findViewById(MResource.getIdByName(docviewer, "id", "pop_layout_time_4"));
		time_textView4.setOnClickListener(timeSetListener);
	}
	
	public boolean isBitmapAvailale(Bitmap bitmap) {
		// Every draw call goes through this check, because drawing a recycled bitmap throws.
		if (bitmap != null && !bitmap.isRecycled()) {
			return true;
		}
		return false;
	}

	public void closeAnimData() {
		// Teardown order matters here. The UI is dismissed first, then animator listeners are
		// removed so no callback fires after the reset. Flags then return to the state startAnim
		// expects, and bitmaps are recycled.
		Constant.isAnimDrawing = false;
		docviewer.hideSlideAnimBar();
		if (window != null) {
			window.dismiss();
		}
		if (currentSlideAnim != null) {
			currentSlideAnim.removeAllListeners();
			currentSlideAnim = null;
		}
		if (currentElemEffect != null) {
			currentElemEffect.recycle();
			currentElemEffect = null;
		}
		// isMaked and isSlideAnim are left true and the other flags false, which is the resting
		// state.
		isMaked = true;
		isSlideAnim = true;
		isAnimEnd = false;
		isBack = false;
		isPause = false;
		isSlideTrigger = false;
		isTrigger = false;
		proceed = false;
		changeColor = false;
		initAnimDataThreadRunning = false;
		initAnimDataThread = null;
		animData = null;
		firstRdib = null;
	    pahtAnimElements = null;
	    currentRect = null;
		if (currentAnimPage != null) {
			currentAnimPage.basicRdib = null;
			currentAnimPage = null;
		}
		recycleBitmaps();
		// The flag is cleared before notify, so a thread blocked in wait() on this object resumes
		// with waitThreadRunning already false.
		waitThreadRunning = false;
		if (waitNextAnimThread != null) {
			synchronized(waitNextAnimThread) {
				waitNextAnimThread.notify();
			}
			waitNextAnimThread = null;
		}
		// The map is set to null here. readAllAnimData creates a new one, so it has to run again
		// before readRdib is used.
		if (rotateHvrdibs != null) {
			rotateHvrdibs.clear();
			rotateHvrdibs = null;
		}
		createPagePictures.closeRdib();
	}

	/**
	 * 隐藏PPT动画视图
	 */
	public void hide() {
		setVisibility(View.GONE);
	}
	/**
	 * 显示PPT动画视图
	 */
	public void show() {
		// drawContent3DAnim uses camera and matrix, so show must run before any 3D transition is
		// drawn.
		camera = new Camera();
		matrix = new Matrix();
		setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessage(MSG_SHOW_PROGRESSDIALOG);
		new ShowAnimThread(this).start();
	}

	public void initAnimRect(int viewWidth, int viewHeight) {
		// Example: with a 1000x800 view and a 1000x500 slide, scaleX is 1 and scaleY is 1.6, so
		// animScale is 1. The scaled slide is 1000x500 at left 0, top 150. currentRect is centred
		// using the content page size, which is also the size of the bitmaps drawn into it.
		int[] pageSize = mContent.getPageSize();
		int pageWidth = pageSize[0];
		int pageHeight = pageSize[1];
		float scaleX = (float) viewWidth / pptWidth;
		float scaleY = (float) viewHeight / pptHeight;
		animScale = scaleX > scaleY ? scaleY : scaleX;
		currentRect = new PPTAnimRect((viewWidth - pageWidth) / 2, (viewHeight - pageHeight) / 2, pageWidth, pageHeight, animScale);
		float scaledWidth = pptWidth * animScale;
		float scaledHeight = pptHeight * animScale;
		float left = (viewWidth - scaledWidth) / 2.0f;
		float top = (viewHeight - scaledHeight) / 2.0f;
		if (clipRect == null) {
			clipRect = new RectF();
		}
		// 按比例缩放后的幻灯片居中显示区域
		clipRect.set(left, top, scaledWidth + left, scaledHeight + top);
	}

	public void initData() {
		// Nothing happens unless misPptslideAnim is set.
		if (misPptslideAnim) {
			if (mScreeView.animData != null) {
				// If the screen view has no data, animData keeps its old value. After
				// closeAnimData that value is null, so readAllAnimData throws and the catch below
				// stops the show.
				animData = ByteBuffer.wrap(mScreeView.animData);
			}
			try {
				// Any failure while parsing or rendering posts a stop and dismisses the dialog
				// instead of crashing the thread.
				startAnim(startPage);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(MSG_ANIM_STOP);
				mHandler.sendEmptyMessage(MSG_DISMISS_PROGRESSDIALOG);
				e.printStackTrace();
			}
		}
	}

	public void startAnim(int startPageNo) {
		Constant.isAnimDrawing = true;
		firstRdib = new HVRDIB();
		// startPageNo is one-based. animIndex is -1 because no step on the page has played yet.
		pageIndex = startPageNo-1;
		animIndex = -1;
		isPause = false;
		// Parsing must come first, because initAnimRect divides by the pptWidth and pptHeight read
		// here. width and height come from setViewSize and are 0 if it was never called.
		readAllAnimData();
		initAnimRect(width, height);
		currentAnimPage = animPages.get(pageIndex);
		// Pages without automatic advance get a fixed 500 ms delay and a 1500 ms transition.
		if (currentAnimPage.isAutoSlide) {
			slideDelay = currentAnimPage.delay;
			slideDuration = currentAnimPage.duration;
		} else {
			slideDelay = 500;
			slideDuration = 1500;
		}
		try {
			// Polls every 50 ms until the page renderer is idle, then waits 50 ms more before
			// reading page data from it. An interrupt is only logged and the method continues.
			while(createPagePictures.isRendering()) {
				Thread.sleep(50);
			}
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		currentAnimPage.basicRdib = readRdib(currentAnimPage.getBasicPageNum());
		rdibWidth = currentAnimPage.basicRdib.width;
		rdibHeight = currentAnimPage.basicRdib.height;
		
	 	// Size of the scaled slide in pixels, truncated to int.
	 	dis_x = (int)(pptWidth * animScale);
	 	dis_y = (int) (pptHeight * animScale);
		// Elements that are already on the slide before any step plays are collected into
		// addElements, so makeBitmap can paint them onto the base page.
		if (currentAnimPage.anims != null) {
			addElementsOnPageStart(currentAnimPage);                
		}
		currentBasicBitmap = makeBitmap(currentAnimPage);
		mHandler.sendEmptyMessage(MSG_DISMISS_PROGRESSDIALOG);
		// arg1 carries the page's transition type for the handler.
		Message message = mHandler.obtainMessage(MSG_ANIM_NEXT_PAGE, currentAnimPage.animType, 0);
		mHandler.sendMessage(message);
		
		// The next step is always index 0 here. A path step sets isPathAnim; a step triggered
		// after or with the previous one sets isTrigger so it plays without a tap.
		if (currentAnimPage.anims != null) {
			animIndex = -1;
			PPTAnimation pptAnimNext = currentAnimPage.anims.get(animIndex+1);
			if (pptAnimNext.isPathAnim) {
				isPathAnim = true;
			} else if (pptAnimNext.trigger == PPTAnimation.TRIGGER_TYPE_AFTER_LAST || pptAnimNext.trigger == PPTAnimation.TRIGGER_TYPE_SAME_LAST) {
				isTrigger = true;
			}
			isSlideAnim = false;
		} else {
			// With no element steps, the next action is a page transition. If the following page
			// advances automatically, isSlideTrigger is set; if this is the last page, the show is
			// marked ended.
			isSlideAnim = true;
			if (pageIndex + 1 < animPages.size()) {
				if (animPages.get(pageIndex+1).isAutoSlide) {
					isSlideTrigger = true;
				}
			} else {
				isAnimEnd = true;
			}
		}
		// A new InitAnimDataThread is started only while the show has more to play.
		if (!isAnimEnd) {
			if (initAnimDataThread != null) {
				initAnimDataThread = null;
			}
			initAnimDataThread = new InitAnimDataThread(this);
			initAnimDataThread.start();
		}
	}
	
	public void setStartPage(int startPageNo) {
		startPage = startPageNo;
	}
	
	public void setViewSize(int width,int height) {
		this.width = width;
		this.height = height;
	}
	
    public void lastAnim() {
    	// The slide animator is cancelled rather than ended, so it does not run to its final
    	// frame.
    	currentRect.slideMode = PPTAnimRect.SLIDE_MODE_DRAW_NORMAL;
		if (currentSlideAnim != null) {
			currentSlideAnim.cancel();	
			currentSlideAnim = null;
		}
		
		isTrigger = false;
		isSlideTrigger = false;
		isAnimEnd = false;
		
		// isBack tells the draw path to paint pahtAnimElements. The rest of the backward step runs
		// on LastAnimThread, off the UI thread.
		isBack =true;
		if(currentElemEffect != null) {
			currentElemEffect.recycle();
			currentElemEffect = null;
		}
    	new LastAnimThread(this).start();
    }
    
    public void doubleClick(MotionEvent event) {
    	// The control popup exists only in auto-play and opens at the touch point. In manual mode
    	// a double tap does nothing.
    	if (isAutoPlay) {
    		createWindow();
			window.showAtLocation(this, Gravity.TOP | Gravity.LEFT, (int)event.getX(), (int)event.getY());
			return;
		}
    }
	/**
	 * TAP触发操作
	 */
	public void singleClick(MotionEvent event) {
		
		// Taps are ignored while paused. A tap on the right half moves forward and a tap on the
		// left half moves back.
		if (isPause) {
			return;
		}
		if (event.getX() > this.getWidth()/2) {
			// Each tap does the first of these that applies. A slide transition still waiting for
			// its delay starts at once, after its pending start message is dropped. A running
			// transition jumps to its end, and a running element effect jumps to its end. Only
			// when nothing is running does the show stop at its end or advance otherwise.
			if (isAnimEnd) {
				if (slideAnimWaiting && currentSlideAnim != null) {
					mHandler.removeMessages(MSG_ANIM_SLIDEANIM_START);
					currentSlideAnim.start();
					isSlideTrigger = false;
				} else if (currentSlideAnim != null && currentSlideAnim.isRunning()) {
					currentSlideAnim.end();
				} else if (currentElemEffect != null && currentElemEffect.isStarted() &&
						!currentElemEffect.isEnded()) {
					currentElemEffect.end();
				} else {
					mHandler.sendEmptyMessage(MSG_ANIM_STOP);
				}
			} else {
				try {
					if (slideAnimWaiting && currentSlideAnim != null) {
						mHandler.removeMessages(MSG_ANIM_SLIDEANIM_START);
						currentSlideAnim.start();
						isSlideTrigger = false;
					} else if (currentSlideAnim != null && currentSlideAnim.isRunning()) {
						isSlideTrigger = false;
						currentSlideAnim.end();
					} else if (currentElemEffect != null && currentElemEffect.isStarted() &&
							!currentElemEffect.isEnded()) {
						if (isTrigger) {
							isTrigger = false;
						}
						currentElemEffect.end();
					} else {
						nextAnim();
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			lastAnim();
		}
	}
	
	public HVRDIB readRdib(short pageNum) {
		// Pages with pre-rotated image elements take priority over a fresh read from the renderer.
		HVRDIB dib = getRotareHvrdib(pageNum);
		if (dib == null) {
			dib = createPagePictures.readRdib(pageNum);
		}
		return dib;
	}
	
	public HVRDIB getRotareHvrdib(short pageNum) {
		// pageNum is boxed to Short, so the lookup matches the Short keys that readAllAnimData
		// stores.
		return rotateHvrdibs.containsKey(pageNum) ? rotateHvrdibs.get(pageNum) : null;
	}
	
	public void addElementsOnPageStart(AnimPage animPage) {
		// Collects the elements that must already be visible at page start. An element is included
		// when its first mention on the page is a path, quit or stress step, because it sits on
		// the slide before it moves, leaves or is emphasised. Elements first brought in by an
		// entrance step are left out. Example: for the steps [enter p5, quit p7, path p5], only p7
		// is added, because p5 is first named by an entrance step.
		tempElements.clear();
		if (animPage != null) {
			animPage.addElements = null;   
		}
		tempRdib = null;
		// The caller must make sure anims is non-null; startAnim checks this before calling.
		ArrayList<PPTAnimation> anims = animPage.anims;
		int animSize = anims.size();
		for (int i = 0; i < animSize; i++) {
			PPTAnimation animation = anims.get(i);
			if (animation.isGroupAnim) {
				for (PPTAnimation anim : animation.groupAnims) {
					if ((anim.isPathAnim || anim.isQuitAnim || anim.isStressAnim)) {
						boolean namedEarlier = false;
						// Only the first mention counts: any earlier step, or any earlier member
						// of a group, that names the same page suppresses it.
						for (int j = 0; j < i; j++) {
							if (anims.get(j).isGroupAnim) {
								for (PPTAnimation tAnim : anims.get(j).groupAnims) {
									if (tAnim.pageNum == anim.pageNum) {
										namedEarlier = true;
										break;
									}
								}
							} else {
								if (anims.get(j).pageNum == anim.pageNum) {
									namedEarlier = true;
									break;
								}
							}
							if (namedEarlier) {
								break;
							}
						}
						if (!namedEarlier) {
							// Also looks at earlier siblings in the same group, stopping at the
							// element's own position.
							for (PPTAnimation tAnim : animation.groupAnims) {
								int siblingIndex = animation.groupAnims.indexOf(tAnim);
								if (siblingIndex >= animation.groupAnims.indexOf(anim)) {
									break;
								}
								if (siblingIndex <= animation.groupAnims.indexOf(anim) && tAnim.pageNum == anim.pageNum) {
									namedEarlier = true;
									break;
								}
							}
						}															
						if (!namedEarlier) {
							tempRdib = readRdib(anim.pageNum);
							tempElements.addAll(tempRdib.objecthead);
							tempRdib = null;
						}
					}
				}
			} else {
				if ((animation.isPathAnim || animation.isQuitAnim || animation.isStressAnim)) {
					boolean namedEarlier = false;
					for (int j = 0; j < i; j++) {
						if (anims.get(j).isGroupAnim) {
							for (PPTAnimation tAnim : anims.get(j).groupAnims) {
								if (tAnim.pageNum == animation.pageNum) {
									namedEarlier = true;
									break;
								}
							}
						} else {
							if (anims.get(j).pageNum == animation.pageNum) {
								namedEarlier = true;
								break;
							}
						}
						if (namedEarlier) {
							break;
						}
					}
					if (!namedEarlier) {
						tempRdib = readRdib(animation.pageNum);
						tempElements.addAll(tempRdib.objecthead);
						tempRdib = null;
					}
				}
			}
		}
		if (animPage != null) {
			animPage.addElements = tempElements;
		}
	}
	
	public void addLastBasicElments() {
	    // Rebuilds the elements to paint when stepping back to the state after step animIndex.
	    // Played steps contribute their non-quit elements, drawn at their path end page if they
	    // moved. An element is left out when a later played step moves it along a path. Unplayed
	    // steps contribute elements first named by a path, quit or stress step, as at page start.
	    tempElements.clear();
	    if (currentAnimPage != null) {
     	    currentAnimPage.addElements = null; 
		}
		tempRdib = null;
		// currentAnimPage must be non-null here, because it is read without a check.
		if (currentAnimPage.anims != null) {
			int size = currentAnimPage.anims.size();
			for (int index = 0; index < size; index++) {
				PPTAnimation currentAnimation = currentAnimPage.anims.get(index);					
				if (index <= animIndex) {
					if (currentAnimation.isGroupAnim) {
						for (PPTAnimation animation: currentAnimation.groupAnims) {
							if (!animation.isQuitAnim) {
								boolean movedLater = false;
								// Only steps up to animIndex are checked, because later moves have
								// not happened in the state being rebuilt.
								for (int j = index + 1; j <= animIndex; j++) {
									PPTAnimation anim = currentAnimPage.anims.get(j);
									if (anim.isGroupAnim) {
										for (PPTAnimation subAnim : anim.groupAnims) {
											if (subAnim.isPathAnim && subAnim.pageNum == animation.pageNum) {
												movedLater = true;
												break;
											}
										}
									} else {
										if (anim.isPathAnim && anim.pageNum == animation.pageNum) {
											movedLater = true;		
											break;
										}
									}
									if(movedLater) {
										break;
									}
	             				}
								if (!movedLater) {
					                // A path element that has finished moving is read from
					                // pathAnimEndPage, the page holding its end position.
					                if (animation.isPathAnim) {
					                    tempRdib = readRdib(animation.pathAnimEndPage);
					                    tempElements.addAll(tempRdib.objecthead);                          
					                } else {
					                    tempRdib = readRdib(animation.pageNum);
					                    tempElements.addAll(tempRdib.objecthead);
					                }
				                }
							}
						}						
					} else {
						if (!currentAnimation.isQuitAnim) {
							boolean movedLater = false;
							for (int j = index + 1; j <= animIndex; j++) {
								PPTAnimation anim = currentAnimPage.anims.get(j);
								if (anim.isGroupAnim) {
									for (PPTAnimation subAnim : anim.groupAnims) {
										if (subAnim.isPathAnim && subAnim.pageNum == currentAnimation.pageNum) {
											movedLater = true;
											break;
										}
									}
								} else {
									if (anim.isPathAnim && anim.pageNum == currentAnimation.pageNum) {
										movedLater = true;		
										break;
									}
								}
								if(movedLater) {
									break;
								}
             				}
							if (!movedLater) {
				                if (currentAnimation.isPathAnim) {
				                    tempRdib = readRdib(currentAnimation.pathAnimEndPage);
				                    tempElements.addAll(tempRdib.objecthead);	                                
				                } else {
				                    tempRdib = readRdib(currentAnimation.pageNum);
				                    tempElements.addAll(tempRdib.objecthead);
				                }
			                }
						}
					}
				} else if (index > animIndex) {
					if (currentAnimation.isGroupAnim) {
						for (PPTAnimation animation : currentAnimation.groupAnims) {
							if (animation.isPathAnim || animation.isQuitAnim || animation.isStressAnim) {
								// The rotated copy is dropped, so readRdib returns the unrotated
								// element while its emphasis step is still unplayed. Example: with
								// animIndex 1 and the steps [enter p5, path p5 ending on p9, quit
								// p7], the result is p9 and p7.
								if (animation.isStressAnim && rotateHvrdibs.containsKey(animation.pageNum)) {
									rotateHvrdibs.remove(animation.pageNum);
								}
								boolean namedEarlier = false;
								for (int j = 0; j < index; j++) {
									PPTAnimation anim = currentAnimPage.anims.get(j);
									if (anim.isGroupAnim) {
										for (PPTAnimation subAnim : anim.groupAnims) {
											if (subAnim.pageNum == animation.pageNum) {
												namedEarlier = true;
												break;
											}
										}
									} else {
										if (anim.pageNum == animation.pageNum) {
											namedEarlier = true;
											break;
										}
									}
									if (namedEarlier) {
										break;
									}
								}
								if (!namedEarlier) {
									tempRdib = readRdib(animation.pageNum);
									tempElements.addAll(tempRdib.objecthead);							                            
	            				}
	        				}
						}
					} else if (currentAnimation.isPathAnim || currentAnimation.isQuitAnim || currentAnimation.isStressAnim) {
						if (currentAnimation.isStressAnim && rotateHvrdibs.containsKey(currentAnimation.pageNum)) {
							rotateHvrdibs.remove(currentAnimation.pageNum);
						}
						boolean namedEarlier = false;
						for (int j = 0; j < index; j++) {
							PPTAnimation anim = currentAnimPage.anims.get(j);
							if (anim.isGroupAnim) {
								for (PPTAnimation subAnim : anim.groupAnims) {
									if (subAnim.pageNum == currentAnimation.pageNum) {
										namedEarlier = true;
										break;
									}
								}
							} else {
								if (anim.pageNum == currentAnimation.pageNum) {
									namedEarlier = true;
									break;
								}
							}
							if(namedEarlier) {
								break;
							}
						}
						if (!namedEarlier) {
							tempRdib = readRdib(currentAnimation.pageNum);
							tempElements.addAll(tempRdib.objecthead);                            
						}
					}
				}
			}  	
			currentAnimPage.addElements = tempElements; 
		}
	}
	public void addNextBasicElments(PPTAnimation currentAnimation) {
		// Elements for the base bitmap under the step about to play (animIndex + 1). Elements that
		// currentAnimation draws itself (its pages) are excluded, as are hide values 2 and 3 and
		// quit steps. Example: with animIndex 0, steps [enter p5, enter p7, quit p9] and
		// currentAnimation on p7, the result is p5 and p9.
		tempElements.clear();
		if (currentAnimPage != null) {
			currentAnimPage.addElements = null; 
		}
		tempRdib = null;
		int size = currentAnimPage.anims.size();
		for (int index = 0; index < size; index++) {
			PPTAnimation step = currentAnimPage.anims.get(index);
			if (index < animIndex + 1) {
				if (step.isGroupAnim) {
					for (PPTAnimation animation : step.groupAnims) {
						if (!currentAnimation.pages.contains(animation.pageNum) && animation.hide != 2 && animation.hide != 3 &&
								!animation.isQuitAnim) {
							boolean movedOrRemovedLater = false;
							// Within a group, a later sibling that moves or removes the same
							// element means it is not drawn statically.
							for (int j = step.groupAnims.indexOf(animation) + 1; j < step.groupAnims.size(); j++) {
								PPTAnimation anim = step.groupAnims.get(j);
								if ((anim.isPathAnim && anim.pageNum == animation.pageNum) ||
										(anim.isQuitAnim && anim.pageNum == animation.pageNum)) {
									movedOrRemovedLater = true;
									break;
								}
							}
							if (!movedOrRemovedLater) {
								// Played steps after this one are checked too. The step about to
								// play is left out of that check, because its own effect draws its
								// elements.
								for (int j = index + 1; j < animIndex + 1; j++) {
									PPTAnimation anim = currentAnimPage.anims.get(j);
									if (anim.isGroupAnim) {
										for (PPTAnimation groupAnim : anim.groupAnims) {
											if ((groupAnim.isPathAnim && groupAnim.pageNum == animation.pageNum) ||
													(groupAnim.isQuitAnim && groupAnim.pageNum == animation.pageNum)) {
												movedOrRemovedLater = true;
												break;
											}
										}
									} else {
										if ((anim.isPathAnim && anim.pageNum == animation.pageNum) ||
												(anim.isQuitAnim && anim.pageNum == animation.pageNum)) {
											movedOrRemovedLater = true;
											break;
										}
									}
									if (movedOrRemovedLater) {
										break;
									}
								}
							}
							if (!movedOrRemovedLater) {
								if (animation.isPathAnim) {
									tempRdib = readRdib(animation.pathAnimEndPage);
								} else {
									tempRdib = readRdib(animation.pageNum);
								}
								tempElements.addAll(tempRdib.objecthead);
								tempRdib = null;
							}
						}
					}
				} else {
					if (!currentAnimation.pages.contains(step.pageNum) && step.hide != 2 && step.hide != 3 &&
							!step.isQuitAnim) {
						boolean movedOrRemovedLater = false;
						for (int j = index + 1; j < animIndex + 1; j++) {
							PPTAnimation anim = currentAnimPage.anims.get(j);
							if (anim.isGroupAnim) {
								for (PPTAnimation groupAnim : anim.groupAnims) {
									if ((groupAnim.isPathAnim && groupAnim.pageNum == step.pageNum) ||
											(groupAnim.isQuitAnim && groupAnim.pageNum == step.pageNum)) {
										movedOrRemovedLater = true;
										break;
									}
								}
							} else {
								if ((anim.isPathAnim && anim.pageNum == step.pageNum) ||
										(anim.isQuitAnim && anim.pageNum == step.pageNum)) {
									movedOrRemovedLater = true;
									break;
								}
							}
							if (movedOrRemovedLater) {
								break;
							}
						}
						if (!movedOrRemovedLater) {
							if (step.isPathAnim) {
								tempRdib = readRdib(step.pathAnimEndPage);
							} else {
								tempRdib = readRdib(step.pageNum);
							}
							tempElements.addAll(tempRdib.objecthead);
							tempRdib = null;
						}
					}
				}
			} else if (index > animIndex + 1) {
				// Unplayed steps beyond the next one add elements that are first named by a path,
				// quit or stress step, counted from step animIndex + 1 onward.
				if (step.isGroupAnim) {
					for (PPTAnimation animation : step.groupAnims) {
						if (animation.isPathAnim || animation.isQuitAnim || animation.isStressAnim) {
							boolean namedEarlier = false;
							for (int j = animIndex + 1; j < index; j++) {
								PPTAnimation anim = currentAnimPage.anims.get(j);
								if (anim.isGroupAnim) {
									for (PPTAnimation subAnim : anim.groupAnims) {
										if (subAnim.pageNum == animation.pageNum) {
											namedEarlier = true;
											break;
										}
									}
								} else {
									if (anim.pageNum == animation.pageNum) {
										namedEarlier = true;
										break;
									}
								}
								if(namedEarlier) {
									break;
								}
							}
							if (!namedEarlier) {
								namedEarlier = false;
								for (PPTAnimation anim : step.groupAnims) {
									if (step.groupAnims.indexOf(anim) >= step.groupAnims.indexOf(animation)) {
										break;
									}
									if (anim.pageNum == animation.pageNum) {
										namedEarlier = true;
										break;
									}
								}
								if (!namedEarlier) {
									tempRdib = readRdib(animation.pageNum);
									tempElements.addAll(tempRdib.objecthead);
									tempRdib = null;
								}
							}
						}
					}
				} else if (step.isPathAnim || step.isQuitAnim || step.isStressAnim) {
					boolean namedEarlier = false;
					for (int j = animIndex + 1; j < index; j++) {
						PPTAnimation anim = currentAnimPage.anims.get(j);
						if (anim.isGroupAnim) {
							for (PPTAnimation subAnim : anim.groupAnims) {
								if (subAnim.pageNum == step.pageNum) {
									namedEarlier = true;
									break;
								}
							}
						} else {
							if (anim.pageNum == step.pageNum) {
								namedEarlier = true;
								break;
							}
						}
						if(namedEarlier) {
							break;
						}
					}
					if (!namedEarlier) {
						tempRdib = readRdib(step.pageNum);
						tempElements.addAll(tempRdib.objecthead);
						tempRdib = null;
					}
				}
			} else {
				// The step about to play adds nothing to the base.
				if (step.isPathAnim) {
					
				}
			}
		}
		if (currentAnimPage != null) {
			currentAnimPage.addElements = tempElements; 
		}
	}
	
	public void foreSeekIndex() {
		// Decides what the next tap or automatic trigger will do, based on the step after
		// animIndex. If another element step remains, it is flagged as path or auto-triggered.
		// Otherwise the next action is a page transition, which may be automatic or may be the end
		// of the show.
		isTrigger = false;
		isSlideTrigger = false;
	    if (currentAnimPage != null && currentAnimPage.anims != null) {
	    	 if (animIndex + 1 < currentAnimPage.anims.size()) {
	 			PPTAnimation pptAnimNext = currentAnimPage.anims.get(animIndex+1);
	 			if (pptAnimNext.isPathAnim) {
	 				isPathAnim = true;
	 			} else if (pptAnimNext.trigger == PPTAnimation.TRIGGER_TYPE_AFTER_LAST || pptAnimNext.trigger == PPTAnimation.TRIGGER_TYPE_SAME_LAST) {
	 				isTrigger = true;
	 			}
	 			isSlideAnim = false;
	 		} else {
	 			// Example: on a page with 3 steps and animIndex 2, 2 + 1 == 3, so this branch is
	 			// taken.
	 			if (animIndex + 1 == currentAnimPage.anims.size()) {
	                // When the last played step has hide 1, only changeColor is set, and
	                // isSlideAnim keeps its previous value.
	                if (currentAnimPage.anims.get(animIndex).hide == 1) {
	                    changeColor = true;
	                } else {
		 				if (pageIndex + 1 < animPages.size()) {
		 					if (animPages.get(pageIndex+1).isAutoSlide) {
		 					    isSlideTrigger = true;
		 					}
		 				} else {
		 					isAnimEnd = true;
		 				}
		 				isSlideAnim = true;
	                }
	 			} else {
	 				if (pageIndex + 1 < animPages.size()) {
	 					if (animPages.get(pageIndex+1).isAutoSlide) {
	 					    isSlideTrigger = true;
	 					}	
	 				} else {
	 					isAnimEnd = true;
	 				}
	 				isSlideAnim = true;
	 			}
	 		} 
	    } else {
	    	if (pageIndex + 1 < animPages.size()) {
				if (animPages.get(pageIndex+1).isAutoSlide) {
				    isSlideTrigger = true;
				}
			} else {
				isAnimEnd = true;
			}
			isSlideAnim = true;
	    }
	    proceed = true;
	}
     
	public void nextAnim() {
		// Requires isMaked. In that case it swaps the bitmaps and either starts the next element
		// effect or starts the page transition. Without isMaked it hands off to
		// WaitNextAnimThread.
		isBack = false;
		if (isMaked) {
			if (isPathAnim) {
				isPathAnim = false;
			}
			// The oldest bitmap is recycled before the window shifts. nextBasicBitmap is not
			// cleared, so current and next point to the same bitmap until a new next one is
			// assigned.
			if (lastBasicBitmap != null) {
				lastBasicBitmap.recycle();
				lastBasicBitmap = null;
			}
			lastBasicBitmap = currentBasicBitmap;
			currentBasicBitmap = nextBasicBitmap;
			if (currentElemEffect != null) {
				currentElemEffect.recycle();
				currentElemEffect = null;
			}
			if(!isSlideAnim) {
				currentRect.slideMode = PPTAnimRect.SLIDE_MODE_DRAW_NORMAL;
				animIndex++;
				currentElemEffect = nextElemEffect;
				// An effect that does not start has nothing to animate, so the view is redrawn to
				// show its static state.
				if (currentElemEffect != null && !currentElemEffect.startAnimation()) {//动画未启动则重绘
					invalidate();
				} 
			} else {
				if (lastAnimElements != null) {
					makeLastBasicBitmap();
					lastAnimElements = null;
				}
				// Page change: animIndex goes back to -1 for the new page.
				pageIndex++;
				animIndex = -1;
				currentAnimPage = animPages.get(pageIndex);
				// In manual mode the page's own timings apply, or 500 and 1500 ms. In auto-play
				// the delay is always autoPlayDelay, and only the duration comes from the page.
				if (!isAutoPlay) {
					if (currentAnimPage.isAutoSlide) {
						slideDelay = currentAnimPage.delay;
						slideDuration = currentAnimPage.duration;
					} else {
						slideDelay = 500;
						slideDuration = 1500;
					}
				} else {
					slideDelay = autoPlayDelay;
					if (currentAnimPage.isAutoSlide) {
						slideDuration = currentAnimPage.duration;
					} else {
						slideDuration = 1500;
					}
				}
				swithSlideAnim(currentAnimPage.animType);				
			}
			// Runs after the move, so the flags describe the step that follows it.
			foreSeekIndex();
		} else {
			if (waitNextAnimThread != null) {
				// A thread that is not running is started; a running one is assumed to be waiting
				// on itself and is woken.
				if (!waitNextAnimThread.isAlive()) {
					waitThreadRunning = true;
					waitNextAnimThread.start();
				} else {
					synchronized(waitNextAnimThread) {
						waitNextAnimThread.notify();
					}
				}
			} else {
				waitThreadRunning = true;
				waitNextAnimThread = new WaitNextAnimThread(this);
				waitNextAnimThread.start();
			}
		}
	}

    public void makeLastBasicBitmap() {
		try {
			// Paints onto the existing lastBasicBitmap, which must be a mutable bitmap such as the
			// ones makeBitmap creates. Running out of memory here only skips the extra elements.
			Canvas c = new Canvas(lastBasicBitmap);
			c.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			firstRdib.drawElementsAnim(c, bitmapPaint, lastAnimElements); 
		} catch(OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
    
	public Bitmap makeBitmap(AnimPage ap) {
		Bitmap b = null;
		try {
			// The bitmap is page-sized, not view-sized; the draw methods position and scale it
			// through currentRect.
			b = Bitmap.createBitmap(currentRect.width, currentRect.height, Config.ARGB_8888);
			Canvas c = new Canvas(b);
			c.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			ap.basicRdib.drawContents(c, bitmapPaint);
			if (ap.addElements != null && ap.addElements.size() > 0) {
				firstRdib.drawElementsAnim(c, bitmapPaint,ap.addElements);   
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// The retry uses ALPHA_8, one byte per pixel instead of four. It sits outside any
			// catch, so a second OutOfMemoryError propagates to the caller.
			b = Bitmap.createBitmap(currentRect.width, currentRect.height, Config.ALPHA_8);
			Canvas c = new Canvas(b);
			c.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			ap.basicRdib.drawContents(c, bitmapPaint);	         			
			if (ap.addElements != null && ap.addElements.size() > 0) {
				firstRdib.drawElementsAnim(c, bitmapPaint,ap.addElements);
			}
	    }
		return b;
	}
	
	public Bitmap makeLastBitmap() {
		// Steps back one step: it decrements animIndex (0 becomes -1, the page-start state). When
		// already at -1, it moves to the previous page with that page's last step marked as
		// played.
		isTrigger = false;
		isBackPage = false;
		isBackPage = false;
		Bitmap bitmap = null;
		mHandler.sendEmptyMessage(MSG_SHOW_PROGRESSDIALOG);
		if (currentAnimPage != null) {
			if(currentAnimPage.anims != null) {
				if (animIndex - 1 >= -1) {
					animIndex--;
				} else {
					// Example: with startPage 3, pageIndex is 2 and 2 - 1 < 2, so isAnimStart is
					// set and null is returned without building a bitmap.
					if (pageIndex - 1 < startPage -1) {//判断是否起始翻页
						mHandler.sendEmptyMessage(MSG_DISMISS_PROGRESSDIALOG);
						animIndex = -1;
						isAnimStart = true;
						return bitmap;
					} else {
						pageIndex--;
						currentAnimPage = animPages.get(pageIndex);
						if (currentAnimPage != null) {
							if (currentAnimPage.anims != null) {
								animIndex = currentAnimPage.anims.size() - 1;
							} else {
								animIndex = -1;
							}
						}
						isBackPage = true;
					}
					
				}
			} else {
				if (pageIndex - 1 < startPage -1) {//判断是否起始翻页
					mHandler.sendEmptyMessage(MSG_DISMISS_PROGRESSDIALOG);
					animIndex = -1;
					isAnimStart = true;
					return bitmap;
				} else {
					pageIndex--;
					currentAnimPage = animPages.get(pageIndex);
					if (currentAnimPage.anims != null) {
						animIndex = currentAnimPage.anims.size() - 1;
					} else {
						animIndex = -1;
					}
					isBackPage = true;
				}
			}
		}
		// Pages reached by stepping back may not have their base page data loaded yet.
		if (currentAnimPage != null && currentAnimPage.basicRdib == null) {
			currentAnimPage.basicRdib = readRdib(currentAnimPage.basicPageNum);
		}
		try {
			addLastBasicElments();
			bitmap = Bitmap.createBitmap(currentRect.width, currentRect.height, Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			c.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			currentAnimPage.basicRdib.drawContents(c, bitmapPaint);
			if (currentAnimPage.addElements != null && currentAnimPage.addElements.size() > 0) {
				firstRdib.drawElementsAnim(c, bitmapPaint,currentAnimPage.addElements);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The dialog is dismissed after a 500 ms delay. If drawing threw, the bitmap may be blank
		// or null.
		mHandler.sendEmptyMessageDelayed(MSG_DISMISS_PROGRESSDIALOG, 500);
		return bitmap;
	}
	
	public void readAllAnimData() {
		// Stream layout: a header of three shorts (total pages, slide width, slide height), then
		// records that each begin with a depth short. Every value passes through Endian.reverse. A
		// stream without a 9999 record runs past its end, and ByteBuffer then throws
		// BufferUnderflowException.
		animPages = new ArrayList<AnimPage>();
		rotateHvrdibs = new HashMap<Short, HVRDIB>();
		totalPage = Endian.reverse(animData.getShort());
		pptWidth = Endian.reverse(animData.getShort());
		pptHeight = Endian.reverse(animData.getShort());
		Constant.pptWidth = pptWidth;
		Constant.pptHeight = pptHeight;
		
		short pageCount = 0;
		AnimPage animPage = null;
		while (true) {
			short depth = Endian.reverse(animData.getShort());
			// 8888 closes a page by appending the current AnimPage. 9999 ends the stream and
			// notifies the handler.
			if (depth == 8888) {//一页结束
				animPages.add(animPage);
				continue;
			} else if (depth == 9999) {
				mHandler.sendEmptyMessage(MSG_ANIM_READDATA_FINISH);
				break;
			}

			short pageNum = Endian.reverse(animData.getShort());
			short slideAnimType = Endian.reverse(animData.getShort());
			short trigger = Endian.reverse(animData.getShort());

			// A depth of 0 is a slide record. Its delay and duration are floats in seconds,
			// converted to whole milliseconds: 2.5 becomes 2500.
			if (depth == 0) {//幻灯片信息
				short autoSlide = Endian.reverse(animData.getShort());
				int delay = (int)(Endian.reverse(animData.getFloat())*1000);
				int duration = (int)(Endian.reverse(animData.getFloat())*1000);
				animPage = new AnimPage();
				animPage.setPageNum(++pageCount);
				animPage.setBasicPageNum(pageNum);
				animPage.setAnimType(slideAnimType);
				animPage.isAutoSlide = autoSlide == 1 ? true : false;
				if (animPage.isAutoSlide) {
					animPage.delay = delay;
					animPage.duration = duration;
				}
      	  	
			} else { 
				float rotateDegree = 0.0f;
				short isQuit = Endian.reverse(animData.getShort());
				short direction = Endian.reverse(animData.getShort());
				short hide = Endian.reverse(animData.getShort());
				short repeatCount = Endian.reverse(animData.getShort());
				int effect = Endian.reverseInt(animData.getInt());
				short shapeType = Endian.reverse(animData.getShort());
				// Spin records carry one extra float, so reading it must depend on the type or
				// every later field would be misaligned.
				if(slideAnimType == PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_SPIN) {
					rotateDegree = -Endian.reverse(animData.getFloat());
				}
				long duration = (long) (Endian.reverse(animData.getFloat()) * 1000);//click时长
				long startDelay = (long) (Endian.reverse(animData.getFloat()) * 1000);//click后delay
				float degree = Endian.reverse(animData.getFloat());//旋转角度
				short type = Endian.reverse(animData.getShort());//为1时是路径动画
				
				// Path records carry the end page and four floats; they are kept in fields and
				// copied to the animation below.
				if (type == PPTAnimation.ANIM_TYPE_PATH_ANIM) {                                                                         
					pathAnimEndPage = Endian.reverse(animData.getShort());                               
					startX = Endian.reverse(animData.getFloat());                                        
					startY = Endian.reverse(animData.getFloat());                                        
					disX = Endian.reverse(animData.getFloat());                                          
					disY = Endian.reverse(animData.getFloat());                                          
				}
				PPTAnimation anim = new PPTAnimation();
				anim.isQuitAnim = ((isQuit == -1) ? true : false);
				anim.isShapeAnim = (shapeType == 10);
				anim.direction = direction;
				anim.animType = slideAnimType;
				anim.rotateDegree = rotateDegree;
				// Type 11 forces hide to 2, which addNextBasicElments then treats as not drawn
				// statically.
				if (slideAnimType == 11) {
        	        hide = 2;	              	
        	    }
				anim.isStressAnim = PPTElemAnimSelector.isStressAnim(slideAnimType);
				anim.trigger = trigger;
				anim.pageNum = pageNum;
				anim.pages.add(pageNum);
				anim.duration = duration;
				anim.startDelay = startDelay;
				anim.orignalDuration = duration;
				anim.orignalStartDelay = startDelay;
				anim.repeatTimes = repeatCount;
				anim.animEffect = effect;
				// Rotation is applied once per page: its image elements get the rotation data, and
				// the page is cached only if it has elements.
				if (degree != 0  && !rotateHvrdibs.containsKey(pageNum)) {
					HVRDIB hrdib = readRdib(pageNum);
						if(hrdib.objecthead != null && hrdib.objecthead.size() > 0 ) {
							for (HVElement element : hrdib.objecthead) {
								if (element instanceof ElementImage) {
									((ElementImage) element).setRotateDatas(degree);
								}
							}
							rotateHvrdibs.put(pageNum, hrdib);
					     }
				}
				if (hide == 1) {
					hide = 0;
				}
				anim.hide = hide;
                if (type == PPTAnimation.ANIM_TYPE_PATH_ANIM) {
                    anim.isPathAnim = true;
                    anim.pathAnimEndPage = pathAnimEndPage;
                    anim.startX = startX;
                    anim.startY = startY;
                    anim.disX = disX;
                    anim.disY = disY;
                }
				// A click trigger always starts a new step with a fresh timeline: startTime 0 and
				// endTime = delay + duration.
				if (trigger == PPTAnimation.TRIGGER_TYPE_CLICK) {
					animPage.addAnim(anim);
					startTime = 0;
					endTime = anim.startDelay + anim.duration;
				} else if (trigger == PPTAnimation.TRIGGER_TYPE_AFTER_LAST) {
					// A follow-on trigger with no earlier step on the page becomes a step of its
					// own. Otherwise the previous single step is wrapped in a group that takes its
					// trigger.
					if (animPage.anims != null) {
  						int animSize = animPage.anims.size();
  						PPTAnimation lastAnimation = animPage.anims.get(animSize - 1);
  						if (!lastAnimation.isGroupAnim) {
  							lastAnimation = animPage.anims.remove(animSize - 1);
  							PPTAnimation groupAnim = new PPTAnimation();
  							groupAnim.isGroupAnim = true;
  							groupAnim.addAnim(lastAnimation);
  							groupAnim.trigger = lastAnimation.trigger;
  							groupAnim.pages.add(lastAnimation.pageNum);
  							animPage.anims.add(groupAnim);
  							lastAnimation = groupAnim;
  						}
  						// Each after-last animation begins where the group ends, and a 500 ms gap
  						// is added. Example: a click animation with delay 0 and duration 1000
  						// gives endTime 1000. An after-last animation with delay 200 and duration
  						// 500 then gets startTime 1000, a startDelay of 1200 and endTime 2200,
  						// which becomes the group's duration.
  						startTime = endTime;
						endTime += anim.duration + anim.startDelay;
						endTime += 500;
						anim.startDelay = startTime + anim.startDelay;
						lastAnimation.addAnim(anim);
						lastAnimation.duration = endTime;  
						lastAnimation.pages.add(anim.pageNum);
					} else {
						animPage.addAnim(anim);
						startTime = 0;
						endTime = anim.startDelay + anim.duration;
					}
				} else if (trigger == PPTAnimation.TRIGGER_TYPE_SAME_LAST) {
					if (animPage.anims != null) {
						int animSize = animPage.anims.size();
						PPTAnimation lastAnimation = animPage.anims.get(animSize - 1);
						if (!lastAnimation.isGroupAnim) {
							lastAnimation = animPage.anims.remove(animSize - 1);
  							PPTAnimation groupAnim = new PPTAnimation();
  							groupAnim.isGroupAnim = true;
  							groupAnim.addAnim(lastAnimation);
  							groupAnim.duration = lastAnimation.duration + lastAnimation.startDelay;
  							groupAnim.trigger = lastAnimation.trigger;
  							groupAnim.pages.add(lastAnimation.pageNum);
  							animPage.anims.add(groupAnim);
  							lastAnimation = groupAnim;
						}
						int childAnimSize = lastAnimation.groupAnims.size();
						PPTAnimation childAnim = lastAnimation.groupAnims.get(childAnimSize - 1);
						// 与组内最后一个动画重复时跳过
						if (anim.pageNum == childAnim.pageNum) {
							if (anim.startDelay == childAnim.orignalStartDelay
									&& anim.duration == childAnim.orignalDuration) {
								continue;
							}
						}
						// A with-last animation shares the current startTime and only extends the
						// group if it ends later. Example: after the case above, delay 100 and
						// duration 300 ends at 1400, so endTime stays at 2200 and startDelay
						// becomes 1100.
						if ((startTime + anim.startDelay + anim.duration) > endTime) {
							endTime = startTime + anim.startDelay + anim.duration;
						}
						// From here startDelay is an offset from the start of the whole group.
						// orignalStartDelay keeps the value from the stream, and the duplicate
						// test above relies on it.
						anim.startDelay = startTime + anim.startDelay;
						lastAnimation.addAnim(anim);
					    lastAnimation.duration = endTime;
					    lastAnimation.pages.add(anim.pageNum);
					} else {
						animPage.addAnim(anim);
						startTime = 0;
						endTime = anim.startDelay + anim.duration;
					}
				}
			}
		}
	}

    public void recycleBitmaps() {
    	// Each bitmap and effect is recycled and its field set to null, so a second call does
    	// nothing.
    	if (lastBasicBitmap != null) {
			lastBasicBitmap.recycle();
			lastBasicBitmap = null;
		}
		if (currentBasicBitmap != null) {
			currentBasicBitmap.recycle();
			currentBasicBitmap = null;
		}
		if (currentElemEffect != null) {
			currentElemEffect.recycle();
			currentElemEffect = null;
		}
		if (nextBasicBitmap != null) {
			nextBasicBitmap.recycle();
			nextBasicBitmap = null;
		}
		if (nextElemEffect != null) {
			nextElemEffect.recycle();
			nextElemEffect = null;
		}
    }
    
    public void swithSlideAnim(int animType) {
    	try {
    		// The first page's transition starts at once, and later pages wait slideDelay ms.
    		// slideAnimWaiting lets a tap start it early. If building the animator throws, the
    		// flag is left unchanged.
    		currentSlideAnim = PPTSlideAnimSelector.switchSlideAnim(this, animType);
    		if (currentAnimPage.pageNum == 1) {
        		mHandler.sendEmptyMessage(MSG_ANIM_SLIDEANIM_START);
    		} else {
        		mHandler.sendEmptyMessageDelayed(MSG_ANIM_SLIDEANIM_START, slideDelay);
    		}
    		slideAnimWaiting = true;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	
	boolean slideAnimWaiting = false;

	public void showPagenumInfo() {
		try {
			// Shows the one-based page counter from parsing against the header's total, for
			// example "3/12". One Toast is reused, so rapid page changes update its text instead
			// of stacking toasts.
			String info = String.valueOf(currentAnimPage.getPageNum()) + "/" + String.valueOf(totalPage);
			if (toast != null) {
				toast.setText(info);
			} else {
				toast = Toast.makeText(docviewer, info, Toast.LENGTH_SHORT);
			}
			toast.setGravity(Gravity.TOP | Gravity.LEFT, 0, 5);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
		// Nothing is drawn until a usable page bitmap exists. The finally block posts
		// MSG_ANIM_NEXT when the flag is set, even if drawing threw.
		if(isBitmapAvailale(currentBasicBitmap)) {
			try {
			drawScreenAnim(canvas);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
			    if (lastInvalidateBeforeSlideAnim) {
			    	mHandler.sendEmptyMessage(AnimView.MSG_ANIM_NEXT);
			    }
			}
		}    	

	}
    
	private void drawScreenAnim(Canvas canvas) {
		try {
			// The black fill covers the letterbox area. The clip keeps transitions inside the
			// centred slide area.
			canvas.drawColor(Color.BLACK);
			if (isBitmapAvailale(currentBasicBitmap))  {		
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				canvas.clipRect(clipRect);
				if (currentRect.slideMode == PPTAnimRect.SLIDE_MODE_DRAW_3D_EFFECT) {
					drawContent3DAnim(canvas);
				} else {
					long starTime = System.currentTimeMillis(); 
					drawContentAnim(canvas);
					long endTime = System.currentTimeMillis();
				}
			}		
		} catch(Exception e) {
			e.printStackTrace();
			Logger.log(TAG, "drawScreenAnim");
			// Any drawing failure stops the show through the handler.
			mHandler.sendEmptyMessage(MSG_ANIM_STOP);
		}		
	}
	
	public void set3dRotateCenter(int direction) {
		// Pivot for the 3D rotation: horizontally centred on the page, at its bottom edge. This
		// must run before drawContent3DAnim uses proX and proY.
		proX = currentRect.x + rdibWidth/2;
		proY = currentRect.y + rdibHeight;			
	}
    
    public void drawContent3DAnim(Canvas canvas) {
    	// Transition types above this constant swap the layers, putting the last page underneath
    	// and the current page on top.
    	int direction = currentRect.slideAnimType > PPTSlideAnimSelector.PPTEFFECT_BETWEEN_UNCOVER_FROM_RIGHT_DOWN ? 1 : 0;
		canvas.save();
 		canvas.scale(currentRect.xscale, currentRect.yscale, currentRect.x + rdibWidth/2,
 				currentRect.y + rdibHeight/2);
 		// First layer: the page rotated about the X axis. The pre- and post-translations move the
 		// camera's origin-based rotation onto the pivot point.
 		canvasPaint.setAlpha(currentRect.getAlpha());
 		camera.save();
 		matrix.reset();
 		camera.rotateX(currentRect.cdegreex);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-proX, -proY);
		matrix.postTranslate(proX, proY);
		canvas.concat(matrix);
		if (direction == 0) {
			if (isBitmapAvailale(currentBasicBitmap)) {
				canvas.drawBitmap(currentBasicBitmap, currentRect.x, currentRect.y, canvasPaint);
			}	
		} else {
			if (isBitmapAvailale(lastBasicBitmap)) {
				canvas.drawBitmap(lastBasicBitmap, currentRect.x, currentRect.y, canvasPaint);
			} else {
				// When the previous page bitmap is missing, the layer is filled with currentRect's
				// own paint.
				canvas.drawRect(currentRect.rect, currentRect.paint);
			}
		}
		canvas.restore();
		
		canvas.save();
		canvas.scale(currentRect.xscale, currentRect.yscale, currentRect.x + rdibWidth/2,
				currentRect.y + rdibHeight/2);
		// Second layer: it uses lastPageAlpha and is also moved in 3D by the trans values.
		canvasPaint.setAlpha(currentRect.lastPageAlpha);
		camera.save();
		matrix.reset();
		camera.rotateX(currentRect.cdegreex);
		camera.translate(currentRect.transX, currentRect.transY, currentRect.transZ);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-proX, -proY);
		matrix.postTranslate(proX, proY);
		canvas.concat(matrix);
		if (direction == 0) {
			if (isBitmapAvailale(lastBasicBitmap)) {
				canvas.drawBitmap(lastBasicBitmap, currentRect.x, currentRect.y, canvasPaint);
			} else {
				Paint paint = new Paint();
				paint.setColor(Color.BLACK);
				paint.setStyle(Style.FILL);
				canvas.drawRect(currentRect.rect, paint);			}
		} else {
			if (isBitmapAvailale(currentBasicBitmap)) {
				canvas.drawBitmap(currentBasicBitmap, currentRect.x, currentRect.y, canvasPaint);
			}
		}
		// canvasPaint's alpha is set back to currentRect.alpha for the next frame.
		canvasPaint.setAlpha(currentRect.alpha);
		canvas.restore();
 		
    }
    
    public void drawContentAnim(Canvas canvas) {
    	// Layers are painted bottom to top. First the current page, which is skipped in flip-over
    	// mode. Then the previous page in last-page mode, then the path elements while stepping
    	// back. Then the element effects, and the slide effect last.
    	if (currentRect.slideMode != PPTAnimRect.SLIDE_MODE_DRAW_FILP_OVER) {
	 		canvas.save();
	 		canvas.scale(currentRect.xscale, currentRect.yscale, currentRect.x + rdibWidth/2,
	 				currentRect.y + rdibHeight/2);
	 		canvasPaint.setAlpha(currentRect.getAlpha());
			if (isBitmapAvailale(currentBasicBitmap)) {
				canvas.drawBitmap(currentBasicBitmap, currentRect.x, currentRect.y, canvasPaint);
			}		
			canvas.restore();
    	}
		if (isBitmapAvailale(lastBasicBitmap) && (currentRect.slideMode == PPTAnimRect.SLIDE_MODE_DRAW_NORMAL_LASTPAGE)) {
			PPTSlideAnimSelector.drawLastPage(canvas, canvasPaint, this);	
		}
		if(isBack && pahtAnimElements != null) {
			canvas.save();
			// The path elements sit at the page origin plus lastPathAnim's start point, scaled
			// about half the page size.
			canvas.translate(currentRect.x + lastPathAnim.startX, currentRect.y + lastPathAnim.startY);
			canvas.scale(currentRect.xscale, currentRect.yscale, rdibWidth/2, rdibHeight/2);
			firstRdib.drawElementsAnim(canvas, canvasPaint, pahtAnimElements);
			canvas.restore();
		}
		if (currentElemEffect != null) {
			if (!currentElemEffect.isGroupAnim) {
				canvas.save();
				if (currentElemEffect.animBitmap != null) {
					currentElemEffect.draw(canvas);
				}
				canvas.restore();
			} else {
				// Members of a group effect are drawn in list order, so later members paint over
				// earlier ones.
				for (int j = 0; j < currentElemEffect.animEffects.size(); j++) {
					PPTElemAnimEffect elemAnimEffect = currentElemEffect.animEffects.get(j);
					canvas.save();
					if (elemAnimEffect != null && elemAnimEffect.animBitmap != null) {     		
						elemAnimEffect.draw(canvas);
					}
					canvas.restore();
				}
			}
		}
		
		if (this.effect != null) {
			canvas.save();		
			this.effect.draw(canvas);
			canvas.restore();
		}
	}
}
