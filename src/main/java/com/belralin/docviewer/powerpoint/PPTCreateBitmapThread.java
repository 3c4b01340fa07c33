/*
 * Background worker that renders a window of slides into RGB_565 bitmaps and frees the bitmaps of
 * slides outside that window. Both setDocument and setSizeAndScale must be called before it does
 * anything; until then run just polls every 100 ms. CreatePageBitmap sets the range of pages
 * walked and the narrower range kept rendered. Each time isRun is set, the loop makes one pass:
 * slides in the kept range get a bitmap if theirs is missing or recycled, and other slides lose
 * theirs. After setReCreate(true), every slide still holding a live bitmap is also redrawn
 * together with its free-draw paths.
 */
package com.belralin.docviewer.powerpoint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belralin.docviewer.DocumentFreeDraw;
import com.belralin.docviewer.pageFreeDraw;

/*************************************************************
 * 
 * 把一个范围内的slide渲染为Bitmap
 **************************************************************/
public class PPTCreateBitmapThread extends Thread {
	private static final String TAG = "PPTCreateBitmapThread";

	private PPTDocument mdoc = null;

	public int currentPage = 0;

	public int mBeginPage = 0;

	public int mEndPage = 0;

	private boolean mforceQuit = false;

	private Handler mHandler = null;

	/**
	 * Clears no paint flags and sets flags 3, which are anti-aliasing and bitmap filtering, for
	 * every draw on the slide canvases.
	 */
	private PaintFlagsDrawFilter pfd = null;

	private int mWidth = 0;

	private int mHeight = 0;

	public float mZoom = 1.0f;

	private boolean misPrepared = false;

	private DocumentFreeDraw mDocumentFD = null;

	/**
	 * Starts true, so the first pass runs as soon as the document and size are ready.
	 */
	public boolean isRun = true;

	private boolean reCreate = false;

	int mBeginSlide;

	int mEndSlide;

	public PPTCreateBitmapThread(Handler handler, DocumentFreeDraw docFD) {
		super();
		mDocumentFD = docFD;
		currentPage = 0;
		mBeginPage = 0;
		mEndPage = 0;
		mHandler = handler;
		pfd = new PaintFlagsDrawFilter(0, 3);
	}

	private void sendMessage(int msgtype) {
		Message msg = new Message();
		msg.what = msgtype;
		mHandler.sendMessage(msg);
	}

	/**
	 * Drops the cached bitmap of one slide; does nothing before a document is set or when the
	 * slide has no bitmap.
	 */
	public void ClearCurrentSlideBitmap(int slidenum) {
		// 回收指定slide的位图
		if (mdoc != null) {
			PPTSlide slide = null;
			slide = mdoc.getSlide(slidenum);
			if (slide != null && slide.GetBitmap() != null) {
				slide.ClearBitmap();
			}
		}
	}

	/*****
	 * 设置需要生成位图的起始slide
	 * 
	 * @param slidenum
	 *            起始slide的序号
	 */
	public void CreateBeginSlideBitmap(int slidenum) {
		mBeginSlide = slidenum;
	}

	/*****
	 * 设置需要生成位图的结束slide
	 * 
	 * @param slidenum
	 *            结束slide的序号
	 */
	public void CreateEndSlideBitmap(int slidenum) {
		mEndSlide = slidenum;
	}

	/*****
	 * 设置一个范围内slide的位图
	 * 
	 * @param beginslide
	 *            起始的slide的序号
	 * @param endslide
	 *            结束的slide的序号
	 */
	public void CreatePageBitmap(int beginslide, int endslide) {

		mBeginPage = beginslide;
		mEndPage = endslide;

		mBeginSlide = mBeginPage;
		// The kept range always starts at beginslide but ends no later than slide 3:
		// CreatePageBitmap(0, 10) walks pages 0 to 10, renders 0 to 3 and clears 4 to 10.
		if(mEndPage >=3)
			mEndSlide = 3;
		if(mEndPage <3)
			mEndSlide = mEndPage;
	}

	/**
	 * Checked only at the top of the loop, so a pass already under way runs to its end first.
	 */
	public void forceQuit() {
		mforceQuit = true;
	}

	@Override
	public synchronized void run() {
		Bitmap tempbitmap = null;
		while (!mforceQuit) {
			if (isRun) {
				if (mdoc == null || misPrepared == false) {
					try {
						sleep(100);
					} catch (InterruptedException e1) {

						e1.printStackTrace();
					}
					continue;
				}

				// Each isRun request gives one pass over the range. Both flags are cleared before the
				// pass, so a request made during the pass gives another pass.
				isRun = false;
				boolean recreatePass = reCreate;
				reCreate = false;

				// currentPage is public, so while a pass runs it shows the page being processed.
				for (currentPage = mBeginPage; currentPage <= mEndPage; currentPage++) {
					PPTSlide slide = mdoc.getSlide(currentPage);

					if ((currentPage >= mBeginSlide)
							&& (currentPage <= mEndSlide)) {

						// 创建范围内slide的位图
						if (slide != null
								&& (slide.GetBitmap() == null || slide
										.GetBitmap().isRecycled())) {

							// An OutOfMemoryError leaves tempbitmap null, so the slide simply
							// stays without a bitmap until a later pass.
							tempbitmap = null;
							try {
								tempbitmap = Bitmap.createBitmap(mWidth,
										mHeight, Bitmap.Config.RGB_565);
							} catch (OutOfMemoryError error) {
								if (tempbitmap != null) {
									tempbitmap.recycle();
									tempbitmap = null;
								}
							}
							if (tempbitmap != null) {
								Canvas mCanvas = new Canvas(tempbitmap);
								mCanvas.setDrawFilter(pfd);
								mCanvas.scale(mZoom, mZoom);
								// Only pages above 0 are drawn and stored.
								if(currentPage >0)
								{
									slide = mdoc.getSlide(currentPage);
									if (slide == null || slide.isDeleted)
										continue;
									slide.draw(mCanvas, mdoc
											.getMasterSlideForSlide(slide
													.getMasterID()), null, 1);
	
									if (tempbitmap != null) {
										slide.SetBitmap(tempbitmap);
									}								
								}
							}							
						}

					} else {
						// PPT回收其他的slide位图
						if (slide != null && slide.GetBitmap() != null) {
							slide.ClearBitmap();
						}
					}

					// This second stage runs only on a recreate pass, and only for slides that now
					// hold a live bitmap, including ones created just above, which get drawn again
					// from scratch.
					if (!(slide != null && slide.GetBitmap() != null
							&& !slide.GetBitmap().isRecycled() && recreatePass)) {
						continue;
					}
					tempbitmap = null;
					try {
						tempbitmap = Bitmap.createBitmap(mWidth, mHeight,
								Bitmap.Config.RGB_565);
					} catch (OutOfMemoryError error) {
						Log.e("PPT--Error","Out of memory when create slide bitmap!");
						if (tempbitmap != null) {
							tempbitmap.recycle();
							tempbitmap = null;
							System.gc();
						}
					}
					if (tempbitmap != null) {
						Canvas mCanvas = new Canvas(tempbitmap);
						mCanvas.setDrawFilter(pfd);
						mCanvas.scale(mZoom, mZoom);
						// 自由绘制的绘制
						if (mDocumentFD != null) {
							// Free-draw paths for this page go onto the canvas first, at the
							// origin with scale 1 on top of the canvas zoom; the slide is then
							// drawn over them.
							for (pageFreeDraw pfd : mDocumentFD
									.getPageFreeDrawList()) {
								if (pfd.getPageNum() == currentPage) {
									pfd.drawPath(mCanvas, new Point(0, 0),
											1.0f, 0, 0);
								}
							}
						}

						if (currentPage > 0) {
							slide = mdoc.getSlide(currentPage);
							if (slide == null || slide.isDeleted)
								continue;
							slide.draw(mCanvas, mdoc
									.getMasterSlideForSlide(slide.getMasterID()), null, 1);

							if (tempbitmap != null) {
								slide.SetBitmap(tempbitmap);
							}
						}
					} else {
						// Allocation failed; a garbage collection is requested and the slide waits
						// for a later pass.
						System.gc();
					}
				}
			}
			// 空闲时也休眠，避免空转占用CPU
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Thread.run does nothing here, since no Runnable was passed to the constructor.
		super.run();
	}

	/**
	 * Blocks the caller until run returns, which can take the rest of a pass plus one 100 ms
	 * sleep. If the wait is interrupted, the exception is only printed and the thread may still be
	 * running.
	 */
	public void safeStop() {
		try {
			Log.i(TAG, "safeStop");
			if (this.isAlive()) {
				this.forceQuit();
				this.join();
			}
			Log.i(TAG, "stopped");
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
	}

	public void setDocument(PPTDocument doc) {
		mdoc = doc;
	}

	public void setReCreate(boolean recreate) {
		reCreate = recreate;
	}

	/*****
	 * 设置渲染一个slide的位图的信息
	 * 
	 * @param width
	 *            Bitmap的长度
	 * @param height
	 *            Bitmap的宽度
	 * @param scale
	 *            Bitmap的缩放系数 默认为1.0
	 */
	public void setSizeAndScale(int width, int height, float scale) {
		// Bitmaps are allocated at width by height pixels, and slide content is drawn into them
		// scaled by scale. Setting these is what allows run to begin working.
		mWidth = width;
		mHeight = height;
		mZoom = scale;
		misPrepared = true;
	}
}
