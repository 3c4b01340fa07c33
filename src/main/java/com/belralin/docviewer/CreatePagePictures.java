/*
 * Renders document pages through a ViewNative instance into Picture recordings and Bitmaps, and
 * keeps the current and next page in caller-supplied caches. A background CreatePagesThread walks
 * from the current page over picCount pages. It waits for formatting to catch up, renders each
 * page with UseNumGetPicture and reports progress to the Handler, while pauseLoadPages,
 * resumeLoadPages and the exit flags steer it. A second CreateThumbThread builds 90-pixel-wide
 * thumbnails; it holds off while a page pass is active, and the page starter waits while a
 * thumbnail render runs. Other entry points render one page for preview PNG files, for a JPEG
 * export with free-draw paths, or straight onto a given Canvas. setPagePictures and setPageRDIBS
 * must be called before the thread renders the current or next page, and before clear().
 */
package com.belralin.docviewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belralin.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class CreatePagePictures {
	/**
	 * Raised by addFormatedPages or setFormatedPages as formatting advances; the render thread's
	 * range check never goes past it.
	 */
	int mformatedPages = 0;// 格式化到第几页
	int mtotalPages = 0;// 文档总共页数
	private boolean misCreateCover = true;// 是否创建封面

	/**
	 * 当前加载到第几页，初始 =0
	 */
	int mcurrentLoadPage = 0;

	public boolean loadNativeInfo_pic;
	public int mScaleWidth_xls; // 视图窗口宽度

	/**
	 * Keyed by zero-based page index (page number minus one); written after each render unless
	 * Constant.g_isExitPaintPage is set, and read by isExistImage.
	 */
	HashMap<Integer, Boolean> mexistImageInPage = null;// 在每页是否存在图片
	boolean misFormatedFinish = false;// 格式完成
	private ViewNative jni_viewer = null;// 信息
	Paint mpaint = null;

	CreatePagesThread mcreatePagesthread = null;// 渲染线程
	CreateThumbThread mcreateThumbhread = null;// 缩略图渲染线程
	private pagePicture cpagePicture = null;// 当前页面缓存
	private pagePicture cnextPagePicture = null;// 下一页面缓存
	private ViewerRDIBS mvrdibs = null;// 页面数据缓存

	boolean misWaiting = false;// 渲染线程等待标记
	boolean misExit = false;// 渲染线程退出标记
	public int mcurrentPageNumber = 0;// 当前显示页面
	public int mbeginPageNumber = 0;
	/**
	 * Last one-based page the render thread covers in the current pass; set by the
	 * CreatePagesThread constructor and clamped to mformatedPages when the pass ends.
	 */
	public int mendPageNumber = 0;// 预缓存页数
	/**
	 * Pages one pass covers, starting at the current page: current page 5 gives pages 5 and 6.
	 */
	public final int picCount = 2;// 预缓存页面总数
	/**
	 * While true and goPage is false, createdPagePicture skips pages already cached in mvrdibs;
	 * either flag forces a fresh render.
	 */
	public boolean noSearching = true;// 是否开始搜索
	public boolean goPage = false;// 是否跳转页面

	private Canvas pcanvas = null;
	private Canvas pageTICanVas = null;// 创建JPG使用

	/**
	 * True while the render thread is inside one loop pass; pauseLoadPages and the thumbnail
	 * thread poll it to wait for the pass to end.
	 */
	public boolean misPaintPage = false; // 渲染页面标记
	public boolean loadPageFinish = false;
	/**
	 * Set by the render thread when run() ends, either normally or through a caught exception;
	 * safeStop polls it.
	 */
	public boolean misPaintFinish = false;

	private String tempName;// 创建图片使用
	private Bitmap pti; // 创建JPG使用
	private Point mPoint;// 创建JPG使用
	private BitmapFactory.Options opt;// 创建JPG使用
	private FileOutputStream fos;// 创建JPG使用

	private Handler mhandler;
	// 缩略图
	public HashMap<Integer, Bitmap> thumbBitmaps;
	public HashMap<Integer, Picture> thumbPictures;
	/**
	 * Next page the thumbnail thread builds; clear() and initThumbThread reset it to 3.
	 */
	int thumbCounter = 3;
	/**
	 * rdib, scope, t_pheight, t_pwidth and pagePicture carry the output of UseNumGetPicture to its
	 * caller, which nulls them after use.
	 */
	private HVRDIB rdib = null;
	/**
	 * Set only while createdThumbPicture runs on the thumbnail thread; page rendering holds off
	 * while it is true.
	 */
	boolean isThumbRunning;
	boolean isFinishPaintThumbs;
	boolean exitThumbThread;
	private Rect scope;

	private HVHeight t_pheight;
	private HVWidth t_pwidth;
	private Picture pagePicture;
	private int rgb;
	/**
	 * Scale res / 72 last chosen by createCanvas; lower when createCanvas had to retry after
	 * running out of memory.
	 */
	private float res_value;
	/**
	 * When true, UseNumGetPicture also prepares the pti bitmap; CreatePageTOImage sets it for the
	 * length of its call.
	 */
	public boolean isPageToImage;
	/**
	 * Set once createAndSavePNG has handled page 2, which stops further cover PNG attempts.
	 */
	private boolean isMaked;

	/**
	 * All messages from this class and its threads go to this Handler.
	 */
	public CreatePagePictures(Handler handle, ViewNative viewer) {
		mhandler = handle;
		mexistImageInPage = new HashMap<Integer, Boolean>();
		jni_viewer = viewer;
		mpaint = new Paint();
	}

	/**
	 * Used by UseNumGetPicture to derive each rendered page's scale_xls.
	 */
	public void setViewSize_xls(int width) {
		mScaleWidth_xls = width;
	}

	public void setPagePictures(pagePicture cur, pagePicture next) {
		cpagePicture = cur;
		cnextPagePicture = next;
	}

	public void setPageRDIBS(ViewerRDIBS vrdibs) {
		mvrdibs = vrdibs;
	}

	public void addFormatedPages() {
		mformatedPages++;
		LogUtil.i("format page = ", String.valueOf(mformatedPages));
	}

	public void setFormatedPages(int pageNum) {
		mformatedPages = pageNum;
		LogUtil.i("format page = ", String.valueOf(mformatedPages));
	}

	public void setTotalPages(int pageNum) {
		mtotalPages = pageNum;
		LogUtil.i("total page = ", String.valueOf(mtotalPages));
	}

	/**
	 * Stops the render thread before resetting counters. Setting misExit and waking the thread
	 * lets run() leave its loop, and safeStop blocks until misPaintFinish is set. misExit stays
	 * true afterwards, so rendering resumes only through loadPagePictures, which clears it.
	 * cpagePicture and cnextPagePicture must already be set.
	 */
	public void clear() {
		isThumbRunning = false;
		mformatedPages = 0;
		mtotalPages = 0;
		if (mcreatePagesthread != null) {
			misExit = true;
			resumeLoadPages();
			mcreatePagesthread.safeStop();
		}
		mcreatePagesthread = null;
		cpagePicture.clear();
		cnextPagePicture.clear();
		mcurrentLoadPage = 0;// 当前页面缓存
		misFormatedFinish = false;// 格式完成
		misWaiting = false;// 渲染线程等待标记
		misExit = true;// 渲染线程退出标记
		misCreateCover = true;
		mexistImageInPage.clear();
		thumbCounter = 3;
	}

	/**
	 * After this, the page thread stops waiting for more formatted pages and ends its pass at
	 * mformatedPages.
	 */
	public void infoFormatedFinish() {
		misFormatedFinish = true;
	}

	/**
	 * Mirrors the flag into Constant.g_isExitPaintPage, which gates the mexistImageInPage update.
	 * ElementImage is told to stop only when exiting; passing false does not reset it.
	 */
	public void SetExit(boolean isExit) {
		misExit = isExit;
		Constant.g_isExitPaintPage = isExit;
		if (isExit){
			ElementImage.setExit(true);
		}
	}

	/**
	 * Page numbers are one-based; 0, negatives and 1 all become 1.
	 */
	public void setCurrentPageNumber(int pageNum) {
		if (pageNum > 1)
			mcurrentPageNumber = pageNum;
		else
			mcurrentPageNumber = 1;
	}

	/**
	 * Number of the last page the thread rendered, or the page before the range if none has been
	 * rendered yet.
	 */
	public int loadedPages() {
		return mcurrentLoadPage;
	}

	public int formatedPages() {
		return mformatedPages;
	}

	/**
	 * Blocks the caller until the render thread stops. The flag is read at the top of each pass,
	 * so this polls misPaintPage every 100 ms until the current pass clears it. With no pass
	 * running it returns at once.
	 */
	public void pauseLoadPages() {
		misWaiting = true;
		while (misPaintPage) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * run() is synchronized on the thread, so this block can only enter while that thread sits in
	 * wait() or after run() has returned. The cleared flag keeps the thread from waiting again on
	 * its next pass.
	 */
	public void resumeLoadPages() {
		misWaiting = false;
		if (mcreatePagesthread != null) {
			synchronized (mcreatePagesthread) {
				LogUtil.i("resumeLoadPages", "notifyAll");
				mcreatePagesthread.notifyAll();
			}

		}
	}

	/**
	 * The thread constructor computes the page range from mcurrentPageNumber, so
	 * setCurrentPageNumber must come first.
	 */
	public void loadPagePictures() {
		SetExit(false);
		mcreatePagesthread = new CreatePagesThread();
		mcreatePagesthread.setPriority(Thread.MAX_PRIORITY);
		mcreatePagesthread.start();
	}

	/**
	 * Asks any thumbnail thread to stop, then retries every 50 ms by calling itself. The new page
	 * thread is only started once isThumbRunning reads false.
	 */
	public void loadPagePictures(final int pageNum) {

		SetExit(false);
		setCurrentPageNumber(pageNum);
		if (mcreateThumbhread != null) {
			mcreateThumbhread.safeStopThumbsThread();
		}
		if (!isThumbRunning) {
			mcreatePagesthread = new CreatePagesThread();
			mcreatePagesthread.setPriority(Thread.MAX_PRIORITY);
			mcreatePagesthread.start();
		} else {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			loadPagePictures(pageNum);
		}

	}

	/**
	 * Renders pages mbeginPageNumber + 1 through mendPageNumber, one per loop pass, as formatting
	 * makes them available, then posts CREATE_ALL_PAGE_PIC_FINISH.
	 */
	public class CreatePagesThread extends Thread {

		/**
		 * The range is fixed at construction, not at start. Current page 5 gives mcurrentLoadPage
		 * 4 and mendPageNumber 6, so pages 5 and 6 are rendered. Only a current page of 0, the
		 * value before any setCurrentPageNumber, reaches the else branch, which covers pages 1 and
		 * 2.
		 */
		CreatePagesThread() {
			misPaintFinish = false;

			if (mcurrentPageNumber - 1 >= 0) {
				mcurrentLoadPage = mcurrentPageNumber - 1;
				mendPageNumber = mcurrentPageNumber + picCount - 1;
			} else {
				mcurrentLoadPage = 0;
				mendPageNumber = picCount;
			}
			mbeginPageNumber = mcurrentLoadPage;

			if (thumbBitmaps == null) {
				thumbBitmaps = new HashMap<Integer, Bitmap>();
				thumbPictures = new HashMap<Integer, Picture>();
			}

		}

		/**
		 * Called from another thread after misExit is set; polls every 100 ms until run() has set
		 * misPaintFinish.
		 */
		public void safeStop() {
			LogUtil.i("CreatePagesThread", "Stop");
			while (!misPaintFinish) {
				LogUtil.i("CreatePagesThread", "Stop");
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * run holds this thread's monitor for the whole loop. That is what allows wait() here and
		 * what resumeLoadPages synchronizes on.
		 */
		@Override
		public synchronized void run() {
			try {
				Message msg;
				while (true) {
					// Exit is tested before the wait and then only on the next pass, so a misExit
					// set during the wait takes effect after the thread is woken.
					if (misExit) {
						LogUtil.i("CreatePagesThread", "Exit");
						misPaintPage = false;
						loadPageFinish = false;
						break;
					}
					if (misWaiting) {
						LogUtil.i("LoadPages wait...", "begin");
						misPaintPage = false;
						wait();
						LogUtil.i("LoadPages wait...", "end");
					}
					misPaintPage = true;
					LogUtil.i("mformatedPages =",
							String.valueOf(mformatedPages));
					LogUtil.i(
							"thwy_one",
							"mcurrentLoadPage:" + mcurrentLoadPage
									+ "mformatedPages:" + mformatedPages
									+ "mendPageNumber:" + mendPageNumber
									+ "mformatedPages < mendPageNumber ? mformatedPages : mendPageNumber"
									+ (mformatedPages < mendPageNumber ? mformatedPages
											: mendPageNumber));
					// The bound is the smaller of mformatedPages and mendPageNumber. With
					// mendPageNumber 6 and only 5 pages formatted, page 5 is rendered and the
					// thread then sleeps in the branch below until page 6 is formatted.
					if (mcurrentLoadPage < (mformatedPages < mendPageNumber ? mformatedPages
							: mendPageNumber)) {
						// mcurrentLoadPage is unchanged, so the same page is tried again on the
						// next pass once the thumbnail render ends.
						if (isThumbRunning) {
							continue;
						}
						// Page numbers passed on are one-based; mcurrentLoadPage is zero-based.
						createdPagePicture(mcurrentLoadPage + 1);
						msg = new Message();
						msg.what = DocScreenView.CREATE_THUMB_IMAGE;
						msg.arg1 = mcurrentLoadPage + 1;
						mhandler.sendMessage(msg);
						mcurrentLoadPage++;

					}

					else if (mformatedPages == 0
							|| (!misFormatedFinish && mcurrentLoadPage != mendPageNumber)) {
						// Nothing to render yet: formatting has produced no page, or it is still
						// running and the range is not done. Poll again after 200 ms.
						Thread.sleep(200);
					} else {
						// Reached when formatting is finished or the range is complete, with no
						// page left below the bound.
						LogUtil.i("misFormatedFinish",
								String.valueOf(misFormatedFinish));
						LogUtil.i("mformatedPages",
								String.valueOf(mformatedPages));
						LogUtil.i("mcurrentLoadPage",
								String.valueOf(mcurrentLoadPage));
						LogUtil.i("mendPageNumber",
								String.valueOf(mendPageNumber));
						misPaintPage = false;
						// With 3 formatted pages and mendPageNumber 6, the end is clamped to 3,
						// the last page actually available.
						mendPageNumber = mformatedPages < mendPageNumber ? mformatedPages
								: mendPageNumber;
						LogUtil.i("misFormatedFinish...", "......................");
						goPage = false;
						break;
					}
					misPaintPage = false;
					LogUtil.i("control", Thread.currentThread().getId()
							+ "                  c run");
				}
				// Only the normal exit path posts CREATE_ALL_PAGE_PIC_FINISH; the exception
				// handlers below set misPaintFinish without it.
				misPaintFinish = true;
				msg = new Message();
				msg.what = DocScreenView.CREATE_ALL_PAGE_PIC_FINISH;
				mhandler.sendMessage(msg);

			} catch (InterruptedException e) {
				misPaintFinish = true;
				e.printStackTrace();
			}

			catch (HVException ev) {

				misPaintFinish = true;
				ev.printStackTrace();
				// Only EBR_FAILED is reported, as ERR_LOAD_PAGECOUNT; other HVException codes just
				// end the thread.
				if (ev.EBRESULT == HVException.EBR_FAILED) {
					Message msg = new Message();
					msg.what = DocScreenView.ERR_LOAD_PAGECOUNT;
					mhandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * HVException and InterruptedException from createdPreViewPagePicture are only printed here
	 * and do not reach the caller.
	 */
	public void loadPintPagePicture(int pageNumber, int[] pageSize)
			throws HVException {
		try {
			createdPreViewPagePicture(pageNumber, pageSize);
		} catch (HVException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keys are zero-based, so page 3 reads entry 2. A page never rendered, or rendered while
	 * Constant.g_isExitPaintPage was set, reads as false.
	 */
	public boolean isExistImage(int pageNumber) {
		return mexistImageInPage.get(pageNumber - 1) == null ? false
				: mexistImageInPage.get(pageNumber - 1);
	}

	// 已有的缩略图不作为页面缓存使用，始终返回false
	public boolean isExistPicture(int pageNumber) {
		if (thumbBitmaps.containsKey(pageNumber)) {
			if (thumbBitmaps.get(pageNumber) != null) {
			}
		}
		return false;
	}

	public boolean isRendering() {

		if (mcreatePagesthread != null && mcreatePagesthread.isAlive()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Unlike clear(), leaves counters, caches and mcreatePagesthread as they are; SetExit(true)
	 * also sets the global exit flags.
	 */
	public void stopLoadPagePictures() {
		if (mcreatePagesthread != null && mcreatePagesthread.isAlive()) {
			SetExit(true);
			resumeLoadPages();
			mcreatePagesthread.safeStop();
		}
	}

	public boolean isfinishLoadPicture() {
		return misPaintFinish;
	}

	public boolean isfinishFormated() {
		return misFormatedFinish;
	}

	// 是否已经创建
	private boolean isCreatedPageRdib(int pageNumber) {

		// Returns true when the page still has to be rendered. docType 14 or 15 returns true at
		// once. Otherwise only the current page (offset 0) and the next page (offset 1) are
		// checked against mvrdibs, and every other offset returns true.
		if (Constant.docType == 15
				|| Constant.docType == 14) {

			return true;
		}

		boolean ret = true;
		int pageOffset = pageNumber - mcurrentPageNumber;
		switch (pageOffset) {
		case 0:
			if (mvrdibs.curRdib != null && mvrdibs.curRdib.misblank == false
					&& mvrdibs.mcurPageN == pageNumber) {
				ret = false;
			}
			break;

		case 1:
			if (mvrdibs.nextRdib != null
					&& mvrdibs.nextRdib.misblank == false
					&& mvrdibs.mcurPageN + 1 == pageNumber) {
				ret = false;
			}
			break;
		default:
			break;
		}

		// When the page is already cached, the CREATE_SPEC_PAGE_PIC_FINISH message that a render
		// would post is still sent for the next page or the last formatted page.
		if (ret == false) {
			if (pageNumber == (mcurrentPageNumber + 1)
					|| (misFormatedFinish && pageNumber == mformatedPages)) {
				if (!misExit) {// （获取页码）
					Message msg = new Message();
					msg.what = DocScreenView.CREATE_SPEC_PAGE_PIC_FINISH;
					LogUtil.i("createdPagePicture =", "CREATE_SPEC_PAGE_PIC_FINISH");
					mhandler.sendMessage(msg);
				}
			}
			LogUtil.i("createdPagePicture", String.valueOf(pageNumber));
		}
		return ret;
	}

	// 是否已经创建
	private boolean isCreatedPagePicture(int pageNumber) {
		// Same test as isCreatedPageRdib, but against cpagePicture and cnextPagePicture and
		// without the docType shortcut; true means the page must be built.
		boolean ret = true;
		// 减少重复绘制
		int pageOffset = pageNumber - mcurrentPageNumber;
		switch (pageOffset) {

		case 0:
			if (cpagePicture.m_pagepic != null
					&& cpagePicture.m_isblank == false
					&& cpagePicture.m_pagenum == pageNumber) {
				ret = false;
				LogUtil.i(
						"createdPagePicture - Current Picture",
						"Current Picture-----------------------------------------");
			}
			break;

		case 1:
			if (cnextPagePicture.m_pagepic != null
					&& cnextPagePicture.m_isblank == false
					&& cnextPagePicture.m_pagenum == pageNumber) {
				ret = false;
				LogUtil.i("createdPagePicture - Next Picture",
						"Next Picture-----------------------------------------");
			}
			break;
		default:
			break;
		}

		if (ret == false) {
			if (pageNumber - mcurrentPageNumber == 1
					|| (misFormatedFinish && pageNumber == mformatedPages)) {
				if (!misExit) {// （获取页码）
					Message msg = new Message();
					msg.what = DocScreenView.CREATE_SPEC_PAGE_PIC_FINISH;
					LogUtil.i("createdPagePicture =", "CREATE_SPEC_PAGE_PIC_FINISH");
					mhandler.sendMessage(msg);
				}
			}
			LogUtil.i("createdPagePicture", String.valueOf(pageNumber));
		}

		return ret;
	}

	/**
	 * Renders at document scale 100 to a Picture and stores it in the current or next cache by its
	 * offset from mcurrentPageNumber. It writes <page>.png under Constant.TmpFilePath, plus
	 * <page>.pic for pages without images. HVException is rethrown; file errors are only printed.
	 */
	public void createdPreViewPagePicture(int pageNumber, int[] pageSize)
			throws HVException, InterruptedException {

		try {
			if (!isExistPicture(pageNumber)) {
				Picture pic = new Picture();
				HVRDIB rdib = null;
				Rect scope = new Rect();
				HVWidth pwidth;
				HVHeight pheight;
				try {
					// Width and height start at 0 and are filled by GetPageSize; scope covers the
					// full page at that size.
					jni_viewer.LoadPage(pageNumber, 0, null);
					pheight = new HVHeight();// 默认值0
					pwidth = new HVWidth();// 默认值0
					jni_viewer.GetPageSize(pwidth, pheight);
					scope.set(0, 0, pwidth.width, pheight.height);
				} catch (HVException e) {
					e.printStackTrace();
					throw e;
				}
				try {
					jni_viewer.SetDocumentScale(100);
					rdib = jni_viewer.Render(scope);
				} catch (HVException e) {
					e.printStackTrace();
					throw e;
				}
				Canvas pcanvas = pic.beginRecording(scope.width(),
						scope.height());

				pcanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				mpaint.setStyle(Paint.Style.FILL);
				mpaint.setColor(Color.WHITE);
				mpaint.setAntiAlias(true);// 图像抗锯齿
				mpaint.setSubpixelText(true);// 文字抗锯齿
				pcanvas.save();
				// The white fill inside the clip gives the page an opaque background before
				// drawContents paints over it.
				pcanvas.drawRect(scope, mpaint);
				pcanvas.clipRect(scope);
				rdib.misOutputImage = true;

				rdib.drawContents(pcanvas, mpaint);// 内涵图片全部渲染到了图片上
				if (!Constant.g_isExitPaintPage)
					mexistImageInPage.put(pageNumber - 1, rdib.misExistImage);
				pcanvas.restore();
				pic.endRecording();

				// 添加到缓存
				int pageOffset = pageNumber - mcurrentPageNumber;
				// Offset 0 is the shown page and offset 1 the next; any other page is rendered and
				// saved to files but kept in neither cache.
				switch (pageOffset) {

				case 0:
					if (!misExit) {
						// The old picture is the lock object, so the locked form is only possible
						// when the slot is non-null; an empty slot is assigned directly.
						if (cpagePicture.m_pagepic != null) {
							synchronized (cpagePicture.m_pagepic) {
								cpagePicture.m_pagepic = pic;
							}
						} else {
							cpagePicture.m_pagepic = pic;
						}
						cpagePicture.m_pagenum = pageNumber;
						cpagePicture.m_isblank = false;
					}
					break;

				case 1:
					if (!misExit) {
						if (cnextPagePicture.m_pagepic != null) {
							synchronized (cnextPagePicture.m_pagepic) {
								cnextPagePicture.m_pagepic = pic;
							}
						} else {
							cnextPagePicture.m_pagepic = pic;
						}
						cnextPagePicture.m_pagenum = pageNumber;
						cnextPagePicture.m_isblank = false;
					}
					break;
				default:
					break;
				}

				Rect pngscope = scope;
				LogUtil.i("Pic2PngThread", "if"+pngscope.width()+":"+pngscope.height());
				Pic2PngThread pic2png = new Pic2PngThread(pic, pageNumber,
						pngscope);
				// join makes the PNG write synchronous, so the PNG exists before the .pic write
				// and the message below.
				pic2png.start();
				pic2png.join();

				if (!misExit) {
					// Pages where drawContents reported an image get only the PNG, no .pic file.
					if (!isExistImage(pageNumber)) {
						String pagePicName = Constant.TmpFilePath + "/"
								+ String.valueOf(pageNumber) + ".pic";
						FileOutputStream fop = new FileOutputStream(pagePicName);
						pic.writeToStream(fop);
						fop.close();
					}
				}

				System.gc();

				// 部分跳转
				if (pageNumber - mcurrentPageNumber == 1
						|| (misFormatedFinish && pageNumber == mformatedPages)) {

					if (!misExit) {// （获取页码）
						Message msg = new Message();
						msg.what = DocScreenView.CREATE_SPEC_PAGE_PIC_FINISH;
						LogUtil.i("createdPagePicture =",
								"CREATE_SPEC_PAGE_PIC_FINISH");
						// arg1 carries the page height from GetPageSize; only this render path
						// fills it.
						msg.arg1 = pheight.height;
						mhandler.sendMessage(msg);
					}
				}
				LogUtil.i("createdPagePicture", String.valueOf(pageNumber));

			} else {

				Picture pic;
				// 减少重复绘制
				pic = new Picture();
				// Reads back the .pic file for the page; a missing file lands in the
				// FileNotFoundException handler, which only prints it.
				String pagePicName = Constant.TmpFilePath + "/"
					+ String.valueOf(pageNumber) + ".pic";
				LogUtil.i("Current Picture", pagePicName);
				FileInputStream fip = new FileInputStream(pagePicName);
				pic = Picture.createFromStream(fip);
				fip.close();

				// The PNG size comes from the stored picture's own dimensions.
				Rect pngscope = new Rect(0, 0, pic.getWidth(), pic.getHeight());
				Pic2PngThread pic2png = new Pic2PngThread(pic, pageNumber,
						pngscope);
				pic2png.start();
				pic2png.join();

				// 添加到缓存
				int pageOffset = pageNumber - mcurrentPageNumber;
				switch (pageOffset) {

				case 0:
					if (!misExit) {
						if (cpagePicture.m_pagepic != null) {
							synchronized (cpagePicture.m_pagepic) {
								cpagePicture.m_pagepic = pic;
							}
						} else {
							cpagePicture.m_pagepic = pic;
						}
						cpagePicture.m_pagenum = pageNumber;
						cpagePicture.m_isblank = false;
					}
					break;

				case 1:
					if (!misExit) {
						if (cnextPagePicture.m_pagepic != null) {
							synchronized (cnextPagePicture.m_pagepic) {
								cnextPagePicture.m_pagepic = pic;
							}
						} else {
							cnextPagePicture.m_pagepic = pic;
						}
						cnextPagePicture.m_pagenum = pageNumber;
						cnextPagePicture.m_isblank = false;
					}
					break;
				default:
					break;

				}
				System.gc();

				// 部分跳转
				if (pageNumber - mcurrentPageNumber == 1
						|| (misFormatedFinish && pageNumber == mformatedPages)) {

					if (!misExit) {// （获取页码）
						Message msg = new Message();
						msg.what = DocScreenView.CREATE_SPEC_PAGE_PIC_FINISH;
						LogUtil.i("createdPagePicture =",
								"CREATE_SPEC_PAGE_PIC_FINISH");
						mhandler.sendMessage(msg);
					}
				}
				LogUtil.i("createdPagePicture", String.valueOf(pageNumber));
			}
		} catch (HVException e) {
			e.printStackTrace();
			throw e;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by the page thread for each page. Unless a search is running or goPage is set, a page
	 * already cached in mvrdibs is skipped. Otherwise UseNumGetPicture renders it into the shared
	 * fields, which are moved into mvrdibs and the picture caches by offset and then nulled.
	 */
	public void createdPagePicture(int pageNumber) throws HVException,
			InterruptedException {
		LogUtil.i("drawContents", "drawContents:" + pageNumber);
		try {
			if (!isExistPicture(pageNumber)) {

				if (noSearching)// 非搜索， 已经渲染成功,则退出该轮渲染
				{
					if (!goPage) {// 跳转， 将重复渲染
						if (!isCreatedPageRdib(pageNumber))
							return;
					}
				}

				// res 0 only affects the pti bitmap, which UseNumGetPicture prepares only when
				// isPageToImage is set.
				UseNumGetPicture(pageNumber, 0);
				// If an exit was requested or recording failed during rendering, the result is
				// dropped and nothing is placed in the caches.
				if (misExit || pagePicture == null) {// 已退出，释放资源
					rdib = null;
					pagePicture = null;
					t_pheight = null;
					t_pwidth = null;
					scope = null;
					System.gc();
					return;
				}
				// 添加到缓存
				int pageOffset = pageNumber - mcurrentPageNumber;
				switch (pageOffset) {

				case 0:
					if (!misExit) {
						// rdib and picture for the same page are stored in the same branch, so
						// mcurPageN and m_pagenum agree.
						if (mvrdibs.curRdib != null) {
							synchronized (mvrdibs.curRdib) {
								mvrdibs.curRdib = rdib;
							}

						} else {
							mvrdibs.curRdib = rdib;
						}
						mvrdibs.mcurPageN = pageNumber;

						if (cpagePicture.m_pagepic != null) {
							synchronized (cpagePicture.m_pagepic) {
								cpagePicture.m_pagepic = pagePicture;
							}
						} else {
							cpagePicture.m_pagepic = pagePicture;
						}

						cpagePicture.m_pagenum = pageNumber;
						cpagePicture.m_isblank = false;
					}
					break;

				case 1:
					if (!misExit) {
						if (mvrdibs.nextRdib != null) {
							synchronized (mvrdibs.nextRdib) {
								mvrdibs.nextRdib = rdib;
							}
						} else {
							mvrdibs.nextRdib = rdib;
						}

						if (cnextPagePicture.m_pagepic != null) {
							synchronized (cnextPagePicture.m_pagepic) {
								cnextPagePicture.m_pagepic = pagePicture;
							}
						} else {
							cnextPagePicture.m_pagepic = pagePicture;
						}

						cnextPagePicture.m_pagenum = pageNumber;
						cnextPagePicture.m_isblank = false;
					}
					break;
				default:
					break;
				}

				// 创建返回最近页面缩略图
				if ((1 == pageNumber || 2 == pageNumber)
						&& Constant.isHaveRefImage && !isMaked) {
					// Cover PNGs are made only for pages 1 and 2, only when
					// Constant.isHaveRefImage is set, and stop once createAndSavePNG sets isMaked.
					createAndSavePNG(pagePicture, pageNumber, scope);
				}

				// 释放,高层继续处理
				LogUtil.i("isExistPicture", "false");
				// Nulled so the shared fields hold no page after it is cached; from here on this
				// class reaches it only through the caches.
				rdib = null;
				pagePicture = null;
				t_pheight = null;
				t_pwidth = null;
				scope = null;
				if (pageNumber == mcurrentPageNumber + 1
						|| (misFormatedFinish && pageNumber == mformatedPages)) {

					if (!misExit) {// （获取页码）
						Message msg = new Message();
						msg.what = DocScreenView.CREATE_SPEC_PAGE_PIC_FINISH;
						LogUtil.i("createdPagePicture =",
								"CREATE_SPEC_PAGE_PIC_FINISH");
						mhandler.sendMessage(msg);
					}
				}
				LogUtil.i("createdPagePicture", String.valueOf(pageNumber));

			} else {

				LogUtil.i("isExistPicture", " use picture exsits");
				// 减少重复绘制
				if (!isCreatedPagePicture(pageNumber)) {
					return;
				}

				if (misExit) {
					return;
				}

				Picture pic = null;
				// 添加到缓存
				int pageOffset = pageNumber - mcurrentPageNumber;
				switch (pageOffset) {

				case 0:
					if (!misExit) {
						if (cpagePicture.m_pagepic != null) {
							synchronized (cpagePicture.m_pagepic) {
								cpagePicture.m_pagepic = pic;
							}
						} else {
							cpagePicture.m_pagepic = pic;
						}
						cpagePicture.m_pagenum = pageNumber;
						cpagePicture.m_isblank = false;
					}
					break;

				case 1:
					if (!misExit) {
						if (cnextPagePicture.m_pagepic != null) {
							synchronized (cnextPagePicture.m_pagepic) {
								cnextPagePicture.m_pagepic = pic;
							}
						} else {
							cnextPagePicture.m_pagepic = pic;
						}
						cnextPagePicture.m_pagenum = pageNumber;
						cnextPagePicture.m_isblank = false;
					}
					break;
				default:
					break;

				}
				System.gc();

				// 部分跳转
				if (pageNumber - mcurrentPageNumber == 1
						|| (misFormatedFinish && pageNumber == mformatedPages)) {

					if (!misExit) {// （获取页码）
						Message msg = new Message();
						msg.what = DocScreenView.CREATE_SPEC_PAGE_PIC_FINISH;
						LogUtil.i("createdPagePicture =",
								"CREATE_SPEC_PAGE_PIC_FINISH");
						mhandler.sendMessage(msg);
					}
				}
				LogUtil.i("createdPagePicture", String.valueOf(pageNumber));
			}// 存在结束
			float end = System.nanoTime() / 1000;

		} catch (HVException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Loads and renders one page at scale 100 and records it into pagePicture, leaving rdib,
	 * scope, t_pwidth and t_pheight set for the caller. HVException is rethrown. Any other
	 * exception is printed and leaves pagePicture null, which createdPagePicture treats as a
	 * dropped result.
	 */
	private void UseNumGetPicture(int pageNumber, int res) throws HVException {
		LogUtil.i("createdPagePicture", String.valueOf(pageNumber));
		t_pheight = new HVHeight();// 默认值0
		t_pwidth = new HVWidth();// 默认值0
		pagePicture = new Picture();
		try {

			jni_viewer.LoadPage(pageNumber, 0, null);
			jni_viewer.GetPageSize(t_pwidth, t_pheight);

			// A 0 by 0 size, or Constant.reflowMode 1, replaces the size with the screen: width
			// Constant.screenW and height Constant.ScreenH. For docType 4 a taller page height is
			// kept, and only a shorter one is raised to ScreenH.
			if ((t_pwidth.width == 0 && t_pheight.height == 0)
					|| Constant.reflowMode == 1) {
				// 解析失败，只能自己计算得到initscale
				t_pwidth.width = Constant.screenW;

				if (Constant.docType == 4) {
					if (t_pheight.height < Constant.ScreenH) {
						t_pheight.height = Constant.ScreenH;
					}
				} else {
					t_pheight.height = Constant.ScreenH;
				}
			}

			// mScaleWidth_xls minus a tenth of it, divided by the page width: 1080 and a 600 wide
			// page give (1080 - 108) / 600 = 1.62. The tenth is taken with int division.
			float scale_xls = ((float) (mScaleWidth_xls - mScaleWidth_xls
					/ 10))
					/ t_pwidth.width;

			scope = new Rect(0, 0, t_pwidth.width, t_pheight.height);
			// pti is reused while it still matches the page size times res / 72. A recycled or
			// differently sized bitmap is replaced, and a missing one is created.
			if (isPageToImage) {
				if (pti != null && (pti.isRecycled()
						|| pti.getWidth() != (int) (t_pwidth.width * (res / 72.0f))
						|| pti.getHeight() != (int) (t_pheight.height * (res / 72.0f)))) {
					pti.recycle();
					pageTICanVas = null;
					createCanvas(res);

				} else if (pti == null) {
					createCanvas(res);
				}
			}
			jni_viewer.SetDocumentScale(100);
			rdib = jni_viewer.Render(scope);
			rdib.scale_xls = scale_xls;
			LogUtil.i("createdPagePicture===========================)",
					String.valueOf(pageNumber));

			pcanvas = pagePicture.beginRecording(scope.width(), scope.height());
			pcanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			mpaint.setStyle(Paint.Style.FILL);
			mpaint.setColor(Color.WHITE);
			mpaint.setAntiAlias(true);// 图像抗锯齿
			mpaint.setSubpixelText(true);// 文字抗锯齿
			pcanvas.save();
			pcanvas.drawRect(scope, mpaint);
			pcanvas.clipRect(scope);
			rdib.misOutputImage = true;
			rdib.drawContents(pcanvas, mpaint);// 内涵图片全部渲染到了图片上
			if (!Constant.g_isExitPaintPage)
				mexistImageInPage.put(pageNumber - 1, rdib.misExistImage);
			pcanvas.restore();
			pagePicture.endRecording();

			// For docType 3 and 17 with the thumbnail list shown, the rendered page also fills the
			// thumbnail maps, so isExistThumb finds it there.
			if (Constant.docType == 3
					|| Constant.docType == 17) {

				if (Constant.isShowThumbnailList) {
					Bitmap bitmap = CreateThumbBitmap(pagePicture,
							scope.width(), scope.height());

					thumbBitmaps.put(pageNumber, bitmap);
					thumbPictures.put(pageNumber, pagePicture);

				}

			}
			misCreateCover = false;

		} catch (HVException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			pagePicture = null;
		}

	}

	/**
	 * Allocates pti at page size times res / 72, in RGB_565 when rgb is 5 and ARGB_8888 otherwise.
	 * res 144 on a 600 by 800 page gives 1200 by 1600. On OutOfMemoryError it retries with res
	 * lowered by 10, so res_value ends at the scale of the last attempt.
	 */
	private void createCanvas(int res) {
		Bitmap.Config config;
		if (rgb == 5)
			config = Bitmap.Config.RGB_565;
		else
			config = Bitmap.Config.ARGB_8888;
		float scale = res / 72.0f;

		try {
			res_value = scale;
			// For docType 5 the shared size fields themselves are overwritten with
			// Constant.PageViewW and PageViewH, so later readers of t_pwidth and t_pheight see
			// these values.
			if (Constant.docType == 5) {
				t_pwidth.width = Constant.PageViewW;
				t_pheight.height = Constant.PageViewH;
			}
			pti = Bitmap.createBitmap((int) (t_pwidth.width * res_value),
					(int) (t_pheight.height * res_value), config);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			createCanvas(res - 10);
		}
	}

	/**
	 * Exports one page as <imagePath>/<pageNum>.jpg. The page picture is drawn scaled by res_value
	 * into pti with the free-draw paths on top, padded to a fixed aspect ratio, written at the
	 * given quality and registered with pdfImage. Returns true only when every step completes;
	 * failures are logged and give false.
	 */
	public boolean CreatePageTOImage(PDFEditImage pdfImage, int pageNum,
			String imagePath, DocumentFreeDraw mDfd, DocScreenContent mContent,
			int res, int quality, int rgb) {
		boolean isConvert = false;
		opt = new BitmapFactory.Options();
		this.rgb = rgb;
		isPageToImage = true;
		mPoint = new Point(0, 0);

		int w;
		int h;
		try {
			float start = System.nanoTime() / 1000 / 1000;

			UseNumGetPicture(pageNum, res);

			// pti was prepared by createCanvas inside UseNumGetPicture, because isPageToImage is
			// already true.
			pageTICanVas = new Canvas(pti);
			pageTICanVas.save();
			pageTICanVas.scale(res_value, res_value);

			pageTICanVas.drawPicture(pagePicture);

			// Free-draw paths are drawn in the same scaled canvas state, at offset (0, 0) and
			// factor 1, so they share the page's coordinates.
			if (mDfd.size() > 0) {
				ArrayList<pageFreeDraw> pageFDList = mDfd.getPageFreeDrawList();
				mContent.freeDrawPath(pageFDList, pageNum, pageTICanVas,
						mPoint, 1.0f);
			}
			pageTICanVas.restore();

			w = pti.getWidth();
			h = pti.getHeight();
			// Height over width is brought to 1.4151261 by growing one side. A 1000 by 1000 bitmap
			// has ratio 1.0, so h becomes (int)(1000 * 1.4151261) = 1415. A 1000 wide, 2000 high
			// bitmap has ratio 2.0, so w becomes (int)(2000 / 1.4151261) = 1413.
			float targetRatio = 1.4151261f;
			float currentRatio = h / (float) w;
			if (currentRatio > targetRatio) {
				w = (int) (h / targetRatio);
			} else {
				h = (int) (w * targetRatio);
			}

			// 按固定宽高比补齐画布
			Bitmap newPti;
			// An exact match reuses pti. Otherwise the page is centred on a white bitmap of the
			// new size, at offsets 0 and (1415 - 1000) / 2 = 207 in the first example, and pti is
			// recycled at once.
			if (w == pti.getWidth() && h == pti.getHeight()) {
				newPti = pti;
			} else {
				Bitmap.Config config;
				if (rgb == 5)
					config = Bitmap.Config.RGB_565;
				else
					config = Bitmap.Config.ARGB_8888;
				newPti = Bitmap.createBitmap(w, h, config);
				Canvas newCanvas = new Canvas(newPti);
				Paint panit = new Paint();
				panit.setAntiAlias(true);
				newCanvas.drawColor(Color.WHITE);
				newCanvas.drawBitmap(pti, (newPti.getWidth() - pti.getWidth())
						/ 2, (newPti.getHeight() - pti.getHeight()) / 2, panit);

				pti.recycle();
			}

			tempName = imagePath + "/" + pageNum + ".jpg";
			File file = new File(tempName);
			// An existing file for the page is replaced.
			if (file.exists()) {
				file.delete();
			}

			file.createNewFile();
			fos = new FileOutputStream(new File(tempName));
			newPti.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
			fos.close();
			fos = null;

			pdfImage.addEditImage(tempName, "", pageNum);

			rdib = null;
			pagePicture = null;
			t_pheight = null;
			t_pwidth = null;
			scope = null;
			float end = System.nanoTime() / 1000 / 1000;

			LogUtil.i(
					"th_thwy",
					"image" + pageNum + " load time:" + (end - start));

			if (pti != null) {
				pti.recycle();
				pti = null;
				pageTICanVas = null;
			}
			if (newPti != null)
				newPti.recycle();

			isConvert = true;
		} catch (HVException e) {
			e.printStackTrace();
			LogUtil.e("CreatePagePic", "page load content Exception");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("CreatePagePic", "page load Exception");
		} finally {
			// Closes the stream only when an exception left it open; the normal path closes it and
			// sets fos to null.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		mPoint = null;
		isPageToImage = false;
		return isConvert;
	}

	/**
	 * Renders a page straight onto the given canvas, with the document scale chosen so the page
	 * width fills the canvas width: a 540 wide canvas and a 600 wide page give (int)(100 * 540 /
	 * 600) = 90. The render area is the canvas bounds, not the page size. An HVException returns
	 * with nothing drawn.
	 */
	public void CreatePage(Canvas canvas, int pageNumber, Paint paint) {
		Rect viewer_scope = null;
		HVRDIB rdib = null;
		try {
			jni_viewer.LoadPage(pageNumber, 0, null);
			HVHeight pheight = new HVHeight();// 默认值0
			HVWidth pwidth = new HVWidth();// 默认值0
			jni_viewer.GetPageSize(pwidth, pheight);
			viewer_scope = new Rect(0, 0, pwidth.width, pheight.height);
			viewer_scope.set(0, 0, canvas.getWidth(), canvas.getHeight());
			jni_viewer.SetDocumentScale((int) ((100 * (double) canvas
					.getWidth()) / (double) (pwidth.width)));
			rdib = jni_viewer.Render(viewer_scope);
		} catch (HVException e) {
			e.printStackTrace();
			return;
		}
		mpaint.setStyle(Paint.Style.FILL);
		mpaint.setColor(Color.WHITE);
		mpaint.setAntiAlias(true);// 图像抗锯齿
		mpaint.setSubpixelText(true);// 文字抗锯齿
		canvas.save();
		canvas.drawRect(viewer_scope, mpaint);
		canvas.clipRect(viewer_scope);
		rdib.misOutputImage = true;

		// Content is drawn with the caller's paint; the white background above used mpaint.
		rdib.drawContents(canvas, paint);// 内涵图片全部渲染到了图片上

		canvas.restore();

	}

	// 返回最近页面时，重新生成缩略图
	public void createAndSavePNG(Picture pagePicture, int curPageNum,
			Rect scope) {

		try {

			// Draws the page on white at the scope's full size and saves it as a PNG under
			// Constant.ForeverImagePath, named from the title with / replaced by -. Page 2 gets a
			// 2 before .png, so a title a/b.pptx gives a-b.pptx.png and a-b.pptx2.png. A scope
			// with no positive height does nothing.
			if (scope.height() > 0) {
				Bitmap bitmap;
				if (scope.height() > 850) {
					bitmap = Bitmap.createBitmap(scope.width(),
							scope.height(), Bitmap.Config.ARGB_8888);

				} else {

					bitmap = Bitmap.createBitmap(scope.width(),
							scope.height(), Bitmap.Config.ARGB_8888);
				}
				Canvas pcanvas = new Canvas(bitmap);
				pcanvas.drawColor(Color.WHITE);
				pcanvas.drawPicture(pagePicture);

				String fn = DocScreenView.getTitleName();
				// Page 2 is saved only for titles ending in ppt or pptx, compared in lower case;
				// any other title sets isMaked and stops. A title without a dot compares the whole
				// lowercased title, since lastIndexOf gives -1.
				if (curPageNum == 2) {
					int index = fn.lastIndexOf(".");
					String lastName = fn.substring(index + 1).toLowerCase();
					if (!lastName.equals("ppt") && !lastName.equals("pptx")) {
						isMaked = true;
						return;
					}
				}
				String ImageName = fn.replace("/", "-");

				String pagePngName = Constant.ForeverImagePath + "/"
						+ ImageName + ".png";
				if (curPageNum == 2) {
					pagePngName = Constant.ForeverImagePath + "/" + ImageName
							+ "2.png";
				}

				File imageFile = new File(Constant.ForeverImagePath);
				if (!imageFile.exists()) {
					imageFile.mkdirs();
				}

				File fi = new File(pagePngName);
				// An existing PNG is kept and no message is sent; a new one is announced by
				// WORD_CRESTE_IMAGE with its path in the makeFileName extra.
				if (!fi.exists()) {
					FileOutputStream fop = new FileOutputStream(pagePngName);
					if (bitmap != null) {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fop);
						bitmap.recycle();
					}
					fop.close();
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("makeFileName", pagePngName);
					msg.setData(bundle);
					msg.what = DocScreenView.WORD_CRESTE_IMAGE;
					mhandler.sendMessage(msg);
				}
				// isMaked is set only after page 2, so handling page 1 alone leaves the cover step
				// open.
				if (curPageNum == 2) {
					isMaked = true;
				}
			}
		} catch (FileNotFoundException e) {
			System.out.println("FileNotFoundException");
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// //////////////////////////缩略图///////////////////////////////////////

	public void setThumbThreadExit() {
		// Clears both flags so a newly started thumbnail thread's loop can run; it does not stop a
		// running one.
		exitThumbThread = false;
		isThumbRunning = false;
	}

	public HashMap<Integer, Bitmap> getThumbBitmaps() {
		return thumbBitmaps;
	}

	public boolean isExistThumb(int pageNumber) {
		boolean flag = false;
		// A null map, a missing key or a null bitmap all count as no thumbnail.
		if (thumbBitmaps != null) {
			if (thumbBitmaps.containsKey(pageNumber)) {
				if (thumbBitmaps.get(pageNumber) != null) {
					flag = true;
				}
			}
		}

		return flag;
	}

	/**
	 * Renders into local objects, leaving the shared page-render fields untouched, and stores the
	 * thumbnail bitmap and the picture. Any failure sets exitThumbThread, which ends the thumbnail
	 * loop after this page.
	 */
	public void createdThumbPicture(int pageNumber) {
		LogUtil.i("CreatePagePictures", "ThumbPicture : =" + pageNumber);
		HVHeight pheight = new HVHeight();// 默认值0
		HVWidth pwidth = new HVWidth();// 默认值0
		Rect scope = new Rect();
		Picture pagePicture = new Picture();
		try {
			LogUtil.d("createThumbThread",
					"createPagesThread misPaintPage! =" + misPaintPage);
			jni_viewer.LoadPage(pageNumber, 0, null);
			jni_viewer.GetPageSize(pwidth, pheight);
			scope = new Rect(0, 0, pwidth.width, pheight.height);
			jni_viewer.SetDocumentScale(100);
			HVRDIB rdib = jni_viewer.Render(scope);

			Canvas pcanvas = pagePicture.beginRecording(scope.width(),
					scope.height());

			pcanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			mpaint.setStyle(Paint.Style.FILL);
			mpaint.setColor(Color.WHITE);
			mpaint.setAntiAlias(true);// 图像抗锯齿
			mpaint.setSubpixelText(true);// 文字抗锯齿
			pcanvas.save();
			pcanvas.drawRect(scope, mpaint);
			pcanvas.clipRect(scope);

			rdib.drawContents(pcanvas, mpaint);// 内涵图片全部渲染到了图片上
			pcanvas.restore();
			pagePicture.endRecording();

			Bitmap bitmap = CreateThumbBitmap(pagePicture, scope.width(),
					scope.height());
			thumbBitmaps.put(pageNumber, bitmap);

			thumbPictures.put(pageNumber, pagePicture);
		} catch (Exception e) {
			e.printStackTrace();
			exitThumbThread = true;
			LogUtil.d("createThumbThread", "load thumb error = " + pageNumber);
		}
	}

	/**
	 * Makes a 90 pixel wide copy of the picture, with the height scaled by integer division: a 600
	 * by 800 page gives 90 by (800 * 90) / 600 = 120, drawn at factor 0.15. A failed allocation
	 * returns null. Otherwise the drawing bitmap is copied and recycled, and the copy is returned.
	 */
	public Bitmap CreateThumbBitmap(Picture pic, int width, int hight) {
		int recycleFlag = 0;
		Bitmap thumb = null;
		int scaledHeight = hight * 90;
		try {
			thumb = Bitmap.createBitmap(
					90,
					(scaledHeight / width),
					Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			LogUtil.e("CreateThumbBitmap",
					"Out of memory when create slide bitmap!");
			if (recycleFlag != 0) {
				thumb.recycle();// 释放内存
				thumb = null;
			}
		}

		if (thumb != null) {
			thumb.eraseColor(Color.WHITE);

			// / 绘制PPT Slide
			Rect scope = new Rect();
			Paint mpaint = new Paint();
			mpaint.setStyle(Paint.Style.FILL);
			mpaint.setColor(Color.WHITE);
			mpaint.setAntiAlias(true);// 图像抗锯齿
			mpaint.setSubpixelText(true);// 文字抗锯齿
			Canvas canvas = new Canvas(thumb);
			float xScale = 90f / width;// width*scale=90,这里的90是缩略图的宽度
			canvas.scale(xScale, xScale);

			if (pic != null) {
				scope.set(0, 0, width, hight);
				canvas.drawRect(scope, mpaint);
				canvas.clipRect(scope);

				canvas.drawPicture(pic);
			}
		}
		Bitmap bm = thumb == null ? null : Bitmap.createBitmap(thumb);
		if (thumb != null && !thumb.isRecycled()) {
			thumb.recycle();// 释放内存
		}

		return bm;

	}

	/**
	 * Returns the page rendered at scale 100, or null when any step throws.
	 */
	public HVRDIB readRdib(short pageNumber) {
		HVRDIB rdib = null;
		try {
			HVHeight pheight = new HVHeight();
			HVWidth pwidth = new HVWidth();

			Rect scope = new Rect();

			jni_viewer.LoadPage(pageNumber, 0, null);
			jni_viewer.GetPageSize(pwidth, pheight);
			scope = new Rect(0, 0, pwidth.width, pheight.height);

			jni_viewer.SetDocumentScale(100);
			rdib = jni_viewer.Render(scope);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rdib;
	}

	/**
	 * 关闭当前页
	 */
	public void closeRdib() {
		// The page-exit flag is raised only around DestroyPage and cleared right after it.
		try {
			jni_viewer.SetPageExit(true);
			jni_viewer.DestroyPage();
			jni_viewer.SetPageExit(false);// 返回
		} catch (HVException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 占用内存过大，需要在页面关闭时释放
	 */
	public void clearMapTitmap() {
		// Recycles every stored thumbnail before setting both maps to null. The next
		// CreatePagesThread created rebuilds them, and isExistThumb treats null maps as empty.
		if (thumbBitmaps != null) {
			for (Bitmap mBit : thumbBitmaps.values()) {
				if (mBit != null) {
					mBit.recycle();
				}
			}
		}
		
		if (thumbBitmaps != null) {
			thumbBitmaps.clear();
			thumbBitmaps = null;
		}
		if (thumbPictures != null) {

			thumbPictures.clear();
			thumbPictures = null;
		}
	}

	/**
	 * 占用内存过大，需要在关闭缩略图列表时释放
	 * 
	 */
	public void initThumbThread() {
		// Unlike clearMapTitmap, empties the maps without recycling their bitmaps and keeps the
		// map objects. Clearing isFinishPaintThumbs lets startThumbThread run again.
		thumbCounter = 3;
		isFinishPaintThumbs = false;

		if (thumbBitmaps != null)
			thumbBitmaps.clear();
		if (thumbPictures != null)
			thumbPictures.clear();
	}

	public void startThumbThread(int totalCount) {

		// Only docType 3 gets a thumbnail thread, and only until one run has covered all pages.
		if (Constant.docType == 3 && !isFinishPaintThumbs) {
			setThumbThreadExit();
			mcreateThumbhread = new CreateThumbThread(totalCount);
			mcreateThumbhread.start();

		}
	}

	/**
	 * Builds thumbnails from thumbCounter up to endNum, one per pass. Work is done only while
	 * misPaintPage is false; during a page pass the loop keeps cycling without rendering.
	 */
	class CreateThumbThread extends Thread {
		int endNum;

		CreateThumbThread(int endNum) {
			this.endNum = endNum;
		}

		public void safeStopThumbsThread() {
			exitThumbThread = true;
		}

		@Override
		public void run() {

			while (exitThumbThread == false && isFinishPaintThumbs == false) {
				if (misPaintPage == false) {
					LogUtil.d("thumbCounter", "thumbCounter = " + thumbCounter);
					// A counter outside 1..endNum, such as the starting 3 with endNum 2, finishes
					// at once with CREATE_ALL_THUMB_IMAGE.
					if (thumbCounter <= endNum && thumbCounter >= 1) {
						LogUtil.d("createThumbThread", "running!  "
								+ " + currentThumbNum =" + thumbCounter);
						if (!isExistThumb(thumbCounter)) {
							isThumbRunning = true;
							createdThumbPicture(thumbCounter);
							isThumbRunning = false;
						}

						// Sent for each page in range, whether its thumbnail was built now or
						// already existed.
						Message msg = new Message();
						msg.what = DocScreenView.CREATE_THUMB_IMAGE;
						msg.arg1 = thumbCounter;
						mhandler.sendMessage(msg);

						thumbCounter++;

						// After the last page the finish message is sent, and isFinishPaintThumbs
						// ends the loop and blocks startThumbThread until initThumbThread.
						if (thumbCounter > endNum) {
							isFinishPaintThumbs = true;
							mhandler.sendEmptyMessage(DocScreenView.CREATE_ALL_THUMB_IMAGE);
						}
					} else {
						isFinishPaintThumbs = true;
						mhandler.sendEmptyMessage(DocScreenView.CREATE_ALL_THUMB_IMAGE);
					}
				}
			}

			isThumbRunning = false;
			isThumbRunning = false;
		}
	}

	/**
	 * 将图片进行转码
	 * 
	 */
	class Pic2PngThread extends Thread {

		Picture pagePicture = null;
		int pageNum = 0;
		Rect scope = null;

		Pic2PngThread(Picture pagePicture, int curPageNum, Rect scope) {
			this.pagePicture = pagePicture;
			this.pageNum = curPageNum;
			this.scope = scope;
		}

		@Override
		public void run() {
			// Rasterizes the picture onto white in an ARGB_8888 bitmap of scope's size, stretched
			// to fill scope, and writes it to Constant.TmpFilePath/<pageNum>.png; file errors are
			// only printed.
			try {

				System.gc();
				Bitmap bitmap = Bitmap.createBitmap(scope.width(),
							scope.height(), Bitmap.Config.ARGB_8888);
				
				Canvas pcanvas = new Canvas(bitmap);
				pcanvas.drawColor(Color.WHITE);
				pcanvas.drawPicture(pagePicture, scope);

				String pagePngName = Constant.TmpFilePath + "/"
						+ String.valueOf(pageNum) + ".png";
				FileOutputStream fop = new FileOutputStream(pagePngName);
				if (bitmap != null) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fop);
					if (bitmap != null && bitmap.isRecycled() == false) {
						bitmap.recycle();
						System.gc();
					}
				}
				fop.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// No Runnable was given to the constructor, so the inherited run has nothing to do.
			super.run();
		}

	}

}
