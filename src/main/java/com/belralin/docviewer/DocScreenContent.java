/*
 * Keeps the view state of a paged document: the current page and the page drawn below it, their
 * recorded Pictures and native render objects, the zoom factor mscale, and the screen offset
 * mPicturePos of the current page's top-left corner. Pages are loaded through the native viewer
 * (loadPageContent, then throughPage or drawPageContents), and each render object is stored in the
 * current or next slot of mvRdibs. drawContent stacks the two pages vertically with a gap of
 * pagespace. moveContent shifts the offset and calls scrollNextPage or scrollPrevPage when a page
 * edge crosses the view; these rotate the slots and move the offset by one page stride, so content
 * stays still on screen. Selection, free-draw, find and map code all read the same offset and
 * scale, and many steps branch on Constant.docType and Constant.reflowMode.
 */
package com.belralin.docviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.Toast;

import com.belralin.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocScreenContent {
	private final String TAG = "DocScreenContent";
    /**
     * Native viewer that every page load, size query, scale change and render goes through. It
     * holds one loaded page at a time, so LoadPage calls made from other methods change what later
     * Render calls produce.
     */
    private ViewNative jni_viewer = null;
    private DocScreenView mDScreenView = null;
    /**
     * Render object that the text, selection and copy methods use; mcurmRdibPageNumber records
     * which page it came from, and getmRdib replaces it when a caller needs another page.
     */
    private HVRDIB mRdib = null;
    /**
     * Current page size after scaling, in screen pixels; morgPageSize keeps the same page
     * unscaled, and most methods rebuild this one as the unscaled size multiplied by mscale.
     */
    private Rect mpageSize = new Rect();
    /**
     * Current and next page rectangles relative to mPicturePos, filled by selectInWhichPage; the
     * next page rectangle starts pagespace below the bottom of the current one.
     */
    private RectF mcpageSize = new RectF();
    private RectF mnpageSize = new RectF();
    /**
     * Visible window. Most methods reset it to (0, 0, mviewWidth, mviewHeight), and its bottom is
     * used as the view height in the scroll-limit checks.
     */
    private Rect mviewPos = new Rect();
    /**
     * Snapshot filled by savePos and read back by restorePos, together with the other msave fields
     * below.
     */
    private Rect msaveViewPos = new Rect();
    private Rect morgPageSize = new Rect();
    private Rect mscope = new Rect();
    public int mviewWidth = 0;
    public int mviewHeight = 0;
    /**
     * Zoom factor applied to unscaled page units. Fit modes on first open, reflowContent and the
     * zoomContent methods change it, and clearContent resets it to 1.0.
     */
    private float mscale = 1.3f;
    /**
     * Scale picked by the fit mode when a document is first opened, reported by getFitScale; it
     * stays 1.0 for original size and whenever fitting is skipped.
     */
    private float mfitScale = 1.0f;
    /**
     * Recorded pictures for the current page, the page below it, and a shared white placeholder.
     * The first two are handed to mpages in the constructor, so the page loader fills these same
     * objects.
     */
    public pagePicture mpagePicture = null;
    public pagePicture mnextPagePicture = null;
	public pagePicture mblankPicture = null;
    /**
     * Current, next and blank render objects plus the current page number; switchForward and
     * switchBackward rotate them when the view changes page.
     */
    private ViewerRDIBS mvRdibs = null;
    /**
     * True when whole pages are rendered and recorded once; false when only the visible window is
     * rendered at the native scale through readScreenContent. loadPageContent chooses it from the
     * page area.
     */
    boolean musePagePicture = true;
    private HVHeight mheight = new HVHeight();
    private HVWidth mwidth = new HVWidth();
    /**
     * Pan distances kept with mviewPos; several methods reset them to zero when the page changes.
     */
    private int mmoveDisX = 0;
    private int mmoveDisy = 0;
    private int msaveMoveDisx = 0;
    private int msaveMoveDisy = 0;
    private int mfindDisX = 0;
    private int mfindDisY = 0;
    /**
     * Count of pages scrolled since a find result was placed: scrolling forward decrements it and
     * scrolling back increments it, and drawFindResultBegin multiplies it by the page stride.
     */
    private int mfindDisYn = 0;
    private int msavefindDisX = 0;
    private int msavefindDisy = 0;
    private int msavefindDisYn = 0;
    public boolean misPptslide = false;
    public boolean misPpsPageChanged = false;
    public boolean misFinishedGetPagesize = false;
    public boolean misMapview = false;
    private boolean misShowPageInfo = false;
    private DocumentMapView mmapview = null;
    private CreatePagePictures mpages = null;
    HVCallBack mpageCounter = null;
    public int mcurrentPageNumber = 0;
    private int mcurmRdibPageNumber = 0;
    private boolean misEmpty = false;
    private Context mcontext = null;
    private Toast toast = null;
    /**
     * Vertical gap in pixels between the current and next page. drawContent, zoomContent and
     * resetpos change it per document type, and the scroll code adds it to every page stride.
     */
    private int pagespace = 30;
    /**
     * Screen position of the current page's top-left corner. Scrolling changes it, and drawing,
     * selection, find and map code subtract it to reach page coordinates.
     */
    private Point mPicturePos = new Point(0,0);
    private Point msavePciturePos = new Point(0,0);
    public RectF mTxtRect = new RectF();
    private boolean mselectInCurPage = true;
    /**
     * Page-size caches keyed by page number. They keep insertion order, which
     * getPageSizeFromSavedList relies on to find the last stored page at or before a requested
     * one.
     */
    LinkedHashMap<Integer, Rect> morgPageSizeList = null;
    LinkedHashMap<Integer, Rect> mfitPageSizeList = null;
    private final int listlimit = 3;
	private boolean mcutMargin = false;
	private DocumentFreeDraw mdocumentfreedraw = null;
	public boolean misFirstOpen = true;
	/**
	 * Screen y of the next page, computed in drawContent and reused for its free-draw overlay.
	 */
	int nextPicturey = 0;
	/**
	 * Index into the current page's text rectangles that drawContent highlights while reading
	 * aloud.
	 */
	public int rectIndex = 0;
	/**
	 * Direction of the last page change made by moveContent; onPptMoveUp reads it to decide how to
	 * settle and then sets it back to NONE.
	 */
	int direction = NONE;
    /**
     * Wires in the collaborators and registers the two picture slots and the render set with
     * mpages, so loader output lands in the same objects this class draws. The shadow paint uses a
     * solid blur of EDGE_WIDTH pixels and outlines every drawn page. Each construction also resets
     * the static mPicture.
     */
    public DocScreenContent(ViewNative viewer, CreatePagePictures pagePictures, HVCallBack pageCounter, Context c, DocScreenView screenView) {
        mPicture = null;
        mDScreenView = screenView;
        jni_viewer = viewer;
        mpages = pagePictures;
        mpageCounter = pageCounter;
        mcontext = c;
        mpagePicture = new pagePicture();
        mnextPagePicture = new pagePicture();
        mblankPicture = new pagePicture();
        morgPageSizeList = new LinkedHashMap<Integer, Rect>();
        mfitPageSizeList = new LinkedHashMap<Integer, Rect>();
        mpages.setPagePictures(mpagePicture, mnextPagePicture);
        mvRdibs = new ViewerRDIBS();
        mpages.setPageRDIBS(mvRdibs);
        LogUtil.i(TAG, "DocScreenContent");
       shadowPaint = new Paint();
       shadowPaint.setColor(Color.BLACK);		
		shadowPaint.setStyle(Style.STROKE);
		blur = new BlurMaskFilter(EDGE_WIDTH, BlurMaskFilter.Blur.SOLID);
		shadowPaint.setMaskFilter(blur);
    }
    
    public void setisFinishedGetPagesize(boolean misFinishedGetPagesize) {
    	this.misFinishedGetPagesize = misFinishedGetPagesize;
    }
    
    public boolean getisFinishedGetPagesize() {
    	return this.misFinishedGetPagesize;
    }
    
    public void setDocumentFreeDraw(DocumentFreeDraw mdocumentfreed) {
    	this.mdocumentfreedraw = mdocumentfreed;
    }
    
    public void setCutMargin(boolean cutMargin)
    {
    	mcutMargin = cutMargin;
    }
    
    public boolean getFirstOpen() {
    	return misFirstOpen;
    }
    
    public int getPageWidth() {
    	return mpageSize.width();
    }
    
    public void setFirstOpen(boolean isFirstOpen) {
    	misFirstOpen = isFirstOpen;
    }
    
    /**
     * True while either slot still holds the shared blank placeholder, meaning real content for
     * that page has not arrived yet. Picture does not override equals, so this checks whether the
     * slot holds that same placeholder object.
     */
    public boolean isrefreshPage() {
    	boolean ret = false;
    	if (mnextPagePicture.m_pagepic != null) {
    		ret = mnextPagePicture.m_pagepic.equals(mblankPicture.m_pagepic);
    	} 
    	if (mpagePicture.m_pagepic != null) {
    		ret |= mpagePicture.m_pagepic.equals(mblankPicture.m_pagepic);
    	}
    	return ret;
    }
    
    /**
     * Fling is allowed only when the scaled page is taller than the view; for example, a 1200 px
     * page in a 1920 px view returns false.
     */
    public boolean isCarryFling() {
    	int max_height = (int)(1.0f * mviewHeight);
    	return (mpageSize.height() > max_height);
    }

    /**
     * Tells callers whether whole-page pictures are in use or only the visible window is rendered.
     */
    public boolean renderAllPage() {
        return musePagePicture;
    }

    public void setMapView(DocumentMapView mapview) {
        mmapview = mapview;
    }

    /**
     * Emptiness here means no render object is held, not that the document has zero pages.
     */
    public boolean isEmpty() {
        return (mRdib == null);
    }
    
    /**
     * Copies the view window, pan, find and offset state into the msave fields; restorePos copies
     * the same fields back, so the two must stay in step when a field is added.
     */
    public void savePos() {
    	msaveViewPos.set(mviewPos);
        msaveMoveDisx = mmoveDisX;
        msaveMoveDisy = mmoveDisy;
        msavefindDisX = mfindDisX;
        msavefindDisy = mfindDisY;
        msavePciturePos.set(mPicturePos.x, mPicturePos.y);
        msavefindDisYn = mfindDisYn;
    }
    
    public void restorePos() {
    	mviewPos.set(msaveViewPos);
        mmoveDisX = msaveMoveDisx;
        mmoveDisy = msaveMoveDisy;
        mfindDisX = msavefindDisX;
        mfindDisY = msavefindDisy;
        mPicturePos.set(msavePciturePos.x, msavePciturePos.y);
        mfindDisYn = msavefindDisYn;
    }

    public int getTxtOffsetX() {
        return mviewPos.left;
    }

    public int getTxtOffsetY() {
        return mviewPos.top;
    }

    /**
     * Largest top offset that still keeps the window inside the page; for example, a page 2000 px
     * high in a 1200 px window gives 800.
     */
    public int getTxtOffsetYBottom() {
        return mpageSize.height() - mviewPos.height();
    }

    public void setViewSize(int width, int height) {
        mviewWidth = width;
        mviewHeight = height;
    }
    
    /**
     * Rebuilds the sizes from the current render object: with mscale 1.3, a 600 px wide object
     * gives a 780 px scaled width. Returns false and changes nothing when no current render object
     * exists.
     */
    public boolean setPageSize() {
    	boolean result = false;
    	if (mvRdibs.curRdib != null) {
    		morgPageSize.set(0, 0, mvRdibs.curRdib.width, mvRdibs.curRdib.height);
    		mpageSize.set(0, 0, (int)(mscale * mvRdibs.curRdib.width), (int)(mscale * mvRdibs.curRdib.height));
    		mviewPos.set(0, 0, mviewWidth, mviewHeight);
    		mmoveDisX = 0;
    		mmoveDisy = 0;
    		result = true;
    	}else {
    		LogUtil.i("setPageSize()", "mpagePicture.m_pagepic == null");
    	}
    	return result;
    }
    
    /**
     * Switches to window rendering, so later draw and zoom calls go through readScreenContent.
     */
    public void clearDocWords() {
        musePagePicture = false;
    }

    /**
     * Returns the view to a blank state before another document or layout: scale 1.0, empty slots,
     * pictures and size caches, offset and find counters at zero, map cleared, toast cancelled and
     * free-draw strokes dropped. When isReflow is true the map-view flag is kept.
     */
    public void clearContent(boolean isReflow) {
        mRdib = null;
        mviewPos.set(0, 0, mviewWidth, mviewHeight);
        mmoveDisX = 0;
        mmoveDisy = 0;
        mscale = 1.0f;
		misPptslide = false;
		if (!isReflow)
			misMapview = false;
		clearHVRDIBS();
		misShowPageInfo = false;
		misPpsPageChanged = false;
		misFinishedGetPagesize = false;
		mpagePicture.clear();
		mnextPagePicture.clear();
		mblankPicture.clear();
		morgPageSizeList.clear();
		mfitPageSizeList.clear();
		clearpos();
		clearfindpos();
		if (mmapview != null) {
			mmapview.clear();
		}
		if (toast != null) {
			toast.cancel();
		}
		if (mdocumentfreedraw != null) {
			ArrayList<pageFreeDraw> pageFDList = mdocumentfreedraw.getPageFreeDrawList();
	        pageFDList.clear();
	        mdocumentfreedraw.setmChange(false);
		}
    }
    
    /**
     * Sets the global exit flags for page painting and image elements.
     */
    public void setExit()
    {
    	Constant.g_isExitPaintPage=true;
    	ElementImage.setExit(true);
    }

    public void drawDemo(Canvas canvas, Paint paint) {
        Constant.ShowDemo(canvas, mviewWidth, mviewHeight, 0.0f);
    }

    /**
     * Outlines the picture's area as a red rounded rectangle moved 5 px right and down from the
     * origin; an empty picture draws nothing.
     */
    public void drawPptShadow(Canvas canvas, Paint paint, Picture pic, Point origin) {
        int high = pic.getHeight();
        int width = pic.getWidth();
        if ((high == 0) || (width == 0))
            return ;
        Point ori = new Point(origin);
        ori.offset(5, 5);
        RectF rectf = new RectF(ori.x, ori.y, ori.x + width, ori.y + high);
        paint.setColor(Color.RED);
        canvas.drawRoundRect(rectf, 5.0f, 5.0f, paint);
    }
    
    /**
     * Renders the whole unscaled page into mRdib. An HVException from Render is caught and logged,
     * so mRdib and mcurmRdibPageNumber keep their old values.
     */
    public void drawTextPageContents() throws HVException {
        Rect scope = mscope;
        scope.set(0, 0, morgPageSize.width(), morgPageSize.height());
        try {
        	LogUtil.i("drawTextPageContents", "2");
            mRdib = jni_viewer.Render(scope);
            mcurmRdibPageNumber = mcurrentPageNumber;
            LogUtil.i("drawTextPageContents", "3");
        } catch (HVException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Static, so it is shared by every instance; only setPicture writes it, and the constructor
     * clears it.
     */
    static private  Picture mPicture = null;
    
    /**
     * Records mRdib into a new Picture at the unscaled page size, painting the system background
     * color first. mRdib must already hold this page, for example after drawTextPageContents.
     */
    public void drawTextPicture() {
    	Rect scope = mscope;
        scope.set(0, 0, morgPageSize.width(), morgPageSize.height());
        mpagePicture.m_pagepic = new Picture();
        Paint paint = new Paint();
        LogUtil.i("drawPageContents", "4");
        Canvas pcanvas = mpagePicture.m_pagepic.beginRecording(scope.width(), scope.height());
        LogUtil.i("drawPageContents", "5");
        pcanvas.drawColor(Constant.sysbackColor);
        LogUtil.i("drawPageContents", "6");
        mRdib.drawContents(pcanvas, paint);
        LogUtil.i("drawPageContents", "7");
        mpagePicture.m_pagepic.endRecording();
        mpagePicture.m_isblank = false;
        mpagePicture.m_pagenum = mcurrentPageNumber;
    }

    /**
     * Renders the page at native scale 100 and stores the result by its distance from
     * mcurrentPageNumber: 0 goes to the current slot, 1 goes to the next slot, and any other
     * distance is kept only in mRdib. When misEmpty is set, nothing is rendered and the previous
     * mRdib is stored.
     */
    public void drawPageContents(int pageNumber) {
        Calendar date = Calendar.getInstance();
        LogUtil.i(TAG, "drawPageContents BEGIN VWR=========" + String.valueOf(date.getTimeInMillis()));
        Rect scope = mscope;
        scope.set(0, 0, morgPageSize.width(), morgPageSize.height());
        if (!misEmpty) {
            try {
            	jni_viewer.SetDocumentScale(100);
                mRdib = jni_viewer.Render(scope);
                mcurmRdibPageNumber = pageNumber;
            } catch (HVException e) {
                e.printStackTrace();
            }
        }

        mmoveDisX = 0;
        mmoveDisy = 0;
        // The pan is cleared before storing, so a fresh page always starts with no horizontal or
        // vertical pan.
        switch (pageNumber - mcurrentPageNumber) {
            case 0:
                if (mvRdibs.curRdib != null) {
                	// The lock is taken on the object being replaced, so the swap waits for any
                	// code that synchronizes on that old object.
                	synchronized (mvRdibs.curRdib) {
                		mvRdibs.curRdib = mRdib;	
	                }
                } else {
                    mvRdibs.curRdib = mRdib;
                }
                mvRdibs.mcurPageN = pageNumber;
                break;
            case 1:
                if (mvRdibs.nextRdib != null) {
                	synchronized (mvRdibs.nextRdib) {
                		mvRdibs.nextRdib = mRdib;
	                }	
                } else {
                    mvRdibs.nextRdib = mRdib;
                }
                break;
            default:
                break;
        }
        date = Calendar.getInstance();
        LogUtil.i(TAG, "drawPageContents END VWR=========" + String.valueOf(date.getTimeInMillis()));
    }

    /**
     * Writes the current picture to the temp folder as <page>.pic; loadPicture reads the same name
     * back. Write errors are only logged.
     */
    public void savePicture() {
        String fileName = ViewNative.mcurTempPath + "/" + mcurrentPageNumber + ".pic";
        try {
            FileOutputStream fop = new FileOutputStream(fileName);
            mpagePicture.m_pagepic.writeToStream(fop);
            fop.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads <page>.pic for the current page into the current slot. Returns false when the file is
     * missing or unreadable, and the caller must then render the page again.
     */
    public boolean loadPicture() {
    	boolean bSucceed = false;
        String fileName = ViewNative.mcurTempPath + "/" + mcurrentPageNumber + ".pic";
        try {
            FileInputStream fip = new FileInputStream(fileName);
            mpagePicture.m_pagepic = Picture.createFromStream(fip);
            mpagePicture.m_isblank = false;
            mpagePicture.m_pagenum = mcurrentPageNumber;
            fip.close();
            bSucceed = true;
        } catch (FileNotFoundException e) {
        	LogUtil.i(TAG, "Page picture not ready, reload required.");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bSucceed;
    }

    /**
     * Loads a page for the text path and sets the sizes. In reflow mode 1 the width becomes the
     * screen width; the height becomes the screen height, except for document type 4 where it is
     * only raised to it. Every height is then raised to at least the view height; for example, 500
     * in a 1200 px view becomes 1200. Errors are logged and rethrown.
     */
    public void loadTextPageContent(int pageNumber) throws HVException {
       try {
            jni_viewer.LoadPage(pageNumber, 0, null);
            HVHeight pheight = mheight;
            HVWidth pwidth = mwidth;
            mcurrentPageNumber = pageNumber;
            jni_viewer.GetPageSize(pwidth, pheight);
            if (Constant.reflowMode == 1) {
        		pwidth.width = Constant.screenW;
        		if(Constant.docType!=4)
        			pheight.height = Constant.ScreenH;
        		else if(pheight.height<Constant.ScreenH)
       				pheight.height = Constant.ScreenH;
        	}
       		if(pheight.height<mviewHeight)
       			pheight.height = mviewHeight;
            morgPageSize.set(0, 0, pwidth.width, pheight.height);
            mpageSize.set(0, 0, pwidth.width, pheight.height);
            mviewPos.set(0, 0, mviewWidth, mviewHeight);
            musePagePicture = true;
        } catch (HVException e) {
            e.printStackTrace();
            throw e;
        }
    }
    
    public int pageWidth() {
    	return morgPageSize.width();
    }
    
    public int pageHeight() {
    	return morgPageSize.height();
    }
 	
    /**
     * Loads a page and sets its sizes, scale and render mode while the page loader is paused. A
     * document with zero pages gets a placeholder page the size of the view and no native load.
     * cutmargin is passed to the native load as 1 or 0. Errors resume the loader and are rethrown.
     */
    public void loadPageContent(int pageNumber, boolean cutmargin) throws HVException {
        try {
        	mpages.pauseLoadPages();
        	int totalNum = 0;
        	if (Constant.docType == 5) 
        		totalNum = mDScreenView.totalPageNum;
        	else
                totalNum = jni_viewer.GetCurrentPageCount();
            if (totalNum == 0) {
            	misEmpty = true;
            	morgPageSize.set(0, 0, mviewWidth, mviewHeight);
                mpageSize.set(0, 0, (int)(mscale * mviewWidth), (int)(mscale * mviewHeight));
            }else {
            	misEmpty = false;
            	int removeMargin = 0;
            	if (cutmargin)
            		removeMargin = 1;
	            jni_viewer.LoadPage(pageNumber, removeMargin, null);
	            HVHeight pheight = mheight;
	            HVWidth pwidth = mwidth;
	            jni_viewer.GetPageSize(pwidth, pheight);
	            if (Constant.reflowMode == 1) {
	        		pwidth.width = Constant.screenW;
	        		if(Constant.docType!=4)
	        			pheight.height = Constant.ScreenH;
	        		else if(pheight.height<Constant.ScreenH)
	       				pheight.height = Constant.ScreenH;
	        	}
	            morgPageSize.set(0, 0, pwidth.width, pheight.height);
	            // In slide mode the scale is refitted to the whole page before the scaled size is
	            // computed.
	            if (misPptslide 
	            		) {
	            	matchFullView();
	            }
                mpageSize.set(0, 0, (int)(mscale * pwidth.width), (int)(mscale * pheight.height));
	            mviewPos.set(0, 0, mviewWidth, mviewHeight);
	            LogUtil.i(TAG, "hello word 1");
	            
	            // Only the first open applies the fit mode; afterwards reflowContent clears
	            // misFirstOpen, so later page loads keep the user's zoom.
	            if (misFirstOpen) {
	            	if (Constant.docType != 5 && Constant.reflowMode == 0)  {
	            		// 0: original size, 1: fit width, 2: fit height, 3: fit whole page
	            		switch (Constant.mMethodFit) {
	            			case 0:
	            				mfitScale = 1.0f;
	            				break;
	            			// Fit width: a 1080 px view and a 600 px page give a scale of 1.8.
	            			case 1:
	            				mscale = (float)(mviewWidth) / morgPageSize.width();
	            				mfitScale = mscale;
	            				break;
	            			case 2:
	            				mscale = (float)(mviewHeight) / morgPageSize.height();
	            				mfitScale = mscale;
	        					break;
	            			// Fit page in a portrait view uses the smaller scale, so a 1080x1920
	            			// view and a 600x800 page take 1.8 rather than 2.4; a landscape view
	            			// fits by width only.
	            			case 3:
	            				if(mviewWidth<=mviewHeight) {
                					float scalewidth = (float)(mviewWidth) / morgPageSize.width();
                					float scaleheight = (float)(mviewHeight) / morgPageSize.height();
                					mscale = scalewidth > scaleheight ? scaleheight : scalewidth;
                				}else
                					mscale = (float)(mviewWidth) / morgPageSize.width();
            					mfitScale = mscale;
            					break;
            			}
	            	}else
	            		mfitScale = 1.0f;
	            }
	            // For types 4 and 19 in reflow mode 2 the scaled size uses the snapped scale from
	            // matchPdfTextScale, while mscale itself stays unchanged.
	            if ((Constant.docType == 4 || Constant.docType == 19)
	            		&& (Constant.reflowMode == 2)) {
	            	float matchScale = matchPdfTextScale(mscale);
	                mpageSize.set(0, 0, (int)(pwidth.width * matchScale), (int)(pheight.height * matchScale));
	            }else {
	                mpageSize.set(0, 0, (int)(mscale * pwidth.width), (int)(mscale * pheight.height));
	            }

                // Whole-page pictures are used when a quarter of the unscaled area is under
                // 1048576: a 1000x1400 page gives 350000 and uses pictures, while a 4000x3000 page
                // gives 3000000 and switches to window rendering.
                if ((int)(pheight.height * pwidth.width * 0.25f) < 1024 * 1024) {
                	musePagePicture = true;
                } else
                 	musePagePicture = false;
                // A slideshow-style file is refitted so one whole slide fills the view.
                if (Constant.isPpsFile) 
                	pptOneSlideView();
                mpages.resumeLoadPages();
            }
        } catch (HVException e) {
            e.printStackTrace();
            mpages.resumeLoadPages();
            throw e;
        }
    }
    
    /**
     * Renders only the visible window at the scale last set with SetDocumentScale; this is the
     * path taken when musePagePicture is false.
     */
    public void readScreenContent() {
        mRdib = null;
        try {
            mRdib = jni_viewer.Render(mviewPos);
            mcurmRdibPageNumber = mcurrentPageNumber;
        } catch (HVException e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams the page text of the current render object; throws EBR_FAILED when no page has been
     * rendered.
     */
    public void readStringContents(OutputStream ostream) throws HVException {
        if (mRdib == null)
            throw new HVException(HVException.EBR_FAILED);
        mRdib.outputTextContents(ostream);
    }

    /**
     * Draws mRdib directly with the canvas state saved and restored, then the demo overlay; mRdib
     * must be non-null.
     */
    public void drawTextContent(Canvas canvas, Paint paint) {
        canvas.save();
        mRdib.drawContents(canvas, paint);
        canvas.restore();
        drawDemo(canvas, paint);
    }

    /**
     * Moves the canvas into page coordinates by undoing the current offset.
     */
    public void predrawContent(Canvas canvas) {
        canvas.translate(-mPicturePos.x, -mPicturePos.y);
    }

    public void drawBitmap(Canvas canvas, Paint paint, Bitmap bitmapScreen) {
        canvas.drawBitmap(bitmapScreen, mPicturePos.x, mPicturePos.y, paint);
    }
    
    /**
     * Height of one page stride: the gap plus the scaled height of the current render object. For
     * example, with a height of 800 and mscale 1.5 it returns 1230, and it returns 0 when no
     * current object exists.
     */
    public  int  getPageHeight(boolean isnext) {
    	int pageheight = 0;
    	if (mvRdibs.curRdib != null) {
            int high = mvRdibs.curRdib.height;
            pageheight =(int) (pagespace + high * mscale);
        }
    	return pageheight;
    }
    
	/**
	 * Looks up a cached size. On a miss, and only once misFinishedGetPagesize is set, it falls
	 * back to the last stored page at or before pageN, because sizes are stored only where they
	 * change. With entries for pages 1, 5 and 9, page 7 gets the size stored for page 5. Returns
	 * null when the map is empty or the first stored key is already above pageN.
	 */
	public Rect getPageSizeFromSavedList(int pageN, boolean isOrgOrFitScreen) {
		Rect pagesize  = null;
        if (isOrgOrFitScreen) {
    		if (morgPageSizeList.size() > 0) {
    			pagesize = morgPageSizeList.get(pageN);
    			if (pagesize == null) {
    				if (misFinishedGetPagesize) {
    					// fall back to the size of the closest saved page before pageN
	    				Iterator<Map.Entry<Integer, Rect>> iterator = morgPageSizeList.entrySet().iterator(); 
	    				while (iterator.hasNext()) { 
	    					Map.Entry<Integer, Rect> entry = iterator.next(); 
	    					int key = entry.getKey();
	    					// Keys arrive in insertion order, which is assumed ascending, so the
	    					// first key beyond pageN ends the walk with the previous match.
	    					if (key > pageN)
	    						return pagesize;
	    					pagesize = morgPageSizeList.get(key);
	    				} 
    				}
    			}
    		}
    		
    	}else {
    		if (mfitPageSizeList.size() > 0) {
    			pagesize = mfitPageSizeList.get(pageN);
    			if (pagesize == null) {
    				if (misFinishedGetPagesize) {
	    				Iterator<Map.Entry<Integer, Rect>> iterator = mfitPageSizeList.entrySet().iterator(); 
	    				while (iterator.hasNext()) { 
	    					Map.Entry<Integer, Rect> entry = iterator.next(); 
	    					int key = entry.getKey();
	    					if (key > pageN)
	    						return pagesize;
	    					pagesize = mfitPageSizeList.get(key);
	    				} 
    				}
    			}
    		}
    	}
    	return pagesize;
    }

    // Only stores a size when it differs from the last stored one.
    public void putPageSizeIntoSavedList(int pageN, Rect newSize, boolean isOrgOrFitScreen) {
    	// Writes stop once misFinishedGetPagesize is set, and an existing entry for pageN is never
    	// replaced. The Rect object passed in is stored as it is.
    	if (!misFinishedGetPagesize) {
	    	if (isOrgOrFitScreen) {
	    		Rect pagesize = morgPageSizeList.get(pageN);
	    		if (pagesize == null) {
		    		if (morgPageSizeList.size() == 0) {
	    				morgPageSizeList.put(pageN, newSize);
	    			}else {
	    				int i = 0;
	    				Iterator<Map.Entry<Integer, Rect>> iterator = morgPageSizeList.entrySet().iterator(); 
	    				while (iterator.hasNext()) {
	    					i++;
	    					Map.Entry<Integer, Rect> entry = iterator.next(); 
	    					int key = entry.getKey();  
	    					// Only the entry in the last position is compared: if the last stored
	    					// size is 600x800 and the new page is 600x800 too, nothing is added.
	    					if (morgPageSizeList.size() == i && !(morgPageSizeList.get(key)).equals(newSize)) {
	    						morgPageSizeList.put(pageN, newSize);
	    					}
	    				} 
	    			}
	    		}
	    	}else {
	    		Rect pagesize = mfitPageSizeList.get(pageN);
	    		if (pagesize == null) {
		    		if (mfitPageSizeList.size() == 0) {
	    				mfitPageSizeList.put(pageN, newSize);
	    			}else {
	    				int i = 0;
	    				Iterator<Map.Entry<Integer, Rect>> iterator = mfitPageSizeList.entrySet().iterator(); 
	    				while (iterator.hasNext()) {
	    					i++;
	    					Map.Entry<Integer, Rect> entry = iterator.next(); 
	    					int key = entry.getKey();  
	    					if (mfitPageSizeList.size() == i && !(mfitPageSizeList.get(key)).equals(newSize)) {
	    						mfitPageSizeList.put(pageN, newSize);
	    					}
	    				} 
	    			}
	    		}
	    	}
    	}
    }

    /**
     * With isOrgOrFitScreen true this returns the unscaled size, with a default of 300x460 when
     * nothing better is known; with false it returns the size fitted to the view. Each call
     * returns a new Rect except for type 3 fitted sizes.
     */
    public Rect getPageSize(int pageN, boolean isOrgOrFitScreen){
    	Rect pageSize = new Rect();
        pageSize.set(0, 0, 300, 460);
        if (isOrgOrFitScreen) {
	    	// Type 3 takes the current picture's size and then lets the current render object, or
	    	// failing that the next one, override it.
	    	if (Constant.docType == 3) {
        		if (mpagePicture.m_pagepic != null)
        			pageSize.set(0, 0, mpagePicture.m_pagepic.getWidth(), mpagePicture.m_pagepic.getHeight());
	    		if (mvRdibs.curRdib != null)
	    			pageSize.set(0, 0, mvRdibs.curRdib.width, mvRdibs.curRdib.height);
	    		else if (mvRdibs.nextRdib != null)
	    			pageSize.set(0, 0, mvRdibs.nextRdib.width, mvRdibs.nextRdib.height);
        	}else if (Constant.docType == 2) {
		    	HVHeight pheight = new HVHeight();
		    	HVWidth pwidth = new HVWidth();
		        // Type 2 loads the page in the native viewer to read its size, so the viewer's
		        // loaded page changes as a side effect; pages outside 1..range keep the default
		        // size.
		        if (pageN >= 1 && pageN <= mpageCounter.range) {
		        	try {
		        		jni_viewer.LoadPage(pageN, 0, null);
			            jni_viewer.GetPageSize(pwidth, pheight);
					} catch (HVException e) {
						e.printStackTrace();
					}
		        	if (Constant.reflowMode == 1) {
		        		pwidth.width = Constant.screenW;
		        		if(Constant.docType!=4) 
		        			pheight.height = Constant.ScreenH;
		        		else if(pheight.height<Constant.ScreenH)
		       				pheight.height = Constant.ScreenH;
		        	}
		        	pageSize.set(0, 0, pwidth.width, pheight.height);
		        }
	        }else {
	        	HVHeight pheight = new HVHeight();
			    HVWidth pwidth = new HVWidth();
	        	int pageWidth = 0;
		    	int pageHeight = 0;
		    	// The scale here is 1.0, not mscale, so sizes stored on this path are
		    	// unscaled. A pageN outside 1..range gives 0x0, and that size is still stored.
		    	float scale = 1.0f;
	        	if (pageN >= 1 && pageN <= mpageCounter.range) {
	        		try {
						jni_viewer.GetPDFPageSize(pageN, pwidth, pheight);
					} catch (HVException e) {
						e.printStackTrace();
					}
		    		pageWidth = (int)(pwidth.width * scale);
		    		pageHeight = (int)(pheight.height * scale);
		    	}
	        	pageSize.set(0, 0, pageWidth, pageHeight);
	        	// Unscaled sizes on this path are cached here, feeding the fallback lookup in
	        	// getPageSizeFromSavedList.
	        	putPageSizeIntoSavedList(pageN, pageSize, isOrgOrFitScreen);
	        }
        }else {
        	if (Constant.docType == 3) {
            	// Type 3 returns the mpageSize field itself, so a caller that changes the result
            	// changes this object's page size.
            	pageSize = mpageSize;
        	}else {
              	// Once every size is known, fitted sizes come from the cache; before that, each
              	// one is computed and cached.
              	if (misFinishedGetPagesize && mfitPageSizeList.size() > 0) {
        			pageSize = getPageSizeFromSavedList(pageN, isOrgOrFitScreen);
              	}else {
      	    		// Fitted size equals the unscaled size times the whole-page fit scale: a
      	    		// 600x800 page at a scale of 1.78 gives 1068x1424. matchFullView(pageN) also
      	    		// sets mscale in slide mode.
      	    		float scale =matchFullView(pageN);
      	    		int pageWidth = (int)(getPageSize(pageN, true).width() * scale);
      	    		int pageHeight = (int)(getPageSize(pageN, true).height() * scale);
      	        	pageSize.set(0, 0, pageWidth, pageHeight);
      	        	putPageSizeIntoSavedList(pageN, pageSize, isOrgOrFitScreen);
      	        }
        	}
        }
    	return pageSize;
    }
    
	/**
	 * Values for the direction field: MOVE_UP after moving to the next page, MOVE_DOWN after
	 * moving back, and NONE once a settle step has used it.
	 */
	static final int MOVE_UP = 1;
	static final int MOVE_DOWN = 2;
	static final int NONE = 0;
    
    /**
     * Blur radius in pixels of the page shadow drawn under each page.
     */
    protected static final int EDGE_WIDTH = 6;
    
    private Paint shadowPaint;
    MaskFilter blur;
    
    public boolean isReading;
    
    private int Size;
    
    public void setIsReading(boolean isReading) {
    	this.isReading = isReading;
    }
    
    public void setReadRectIndex(int rectIndex) {
    	this.rectIndex = rectIndex;
    }

	/**
	 * Size of the current recorded picture; the current slot must hold a picture.
	 */
	public int[] getPageSize() {
		return new int[] { mpagePicture.m_pagepic.getWidth(),
				mpagePicture.m_pagepic.getHeight() };
	}
   
    /**
     * Paints the current page at mPicturePos and the next page nextPicturey below it, each scaled
     * around its own origin. It then draws the free-draw strokes of both pages and the demo
     * overlay. The first block also centers a narrow page horizontally and, for type 3, sizes the
     * gap.
     */
    public void drawContent(Canvas canvas, Paint paint) {
        int cwidth = 0;
        int chigh = 0;
        float cScale = 1.0f;
        int nwidth = 0;
        int nhigh = 0;
        float nScale = 1.0f;
        if (mvRdibs.curRdib != null) {
            cwidth = mvRdibs.curRdib.width;
            chigh = mvRdibs.curRdib.height;
            cScale = mvRdibs.curRdib.scale_xls;
            if (Constant.docType == 3) {
            	// Type 3 gap: half the unused view height, at least 30. A 1920 px view and a page
            	// 1040 px high after scaling give 440.
            	pagespace = (int)(mviewPos.height() - chigh * mscale) / 2;
            	if (pagespace < 30)
            		pagespace = 30;
            }
            if (Constant.docType == 2) {
            	pagespace = 30;
            	// A page narrower than the view is centered: a 1080 px view and a 600 px page at
            	// scale 1.3 (780 px) give x = 150. A wider page keeps whatever x scrolling has
            	// set.
            	if ((cwidth * cScale) < mviewPos.width())
	                mPicturePos.x = (int)(((float)mviewPos.width() - (float)cwidth * cScale) / 2.0f);
            	
            }else {
            		if ((cwidth * mscale) < mviewPos.width())
                		mPicturePos.x = (int)(((float)mviewPos.width() - mscale * (float)cwidth) / 2.0f);
            }
           
        }

        Rect scope = new Rect();
        Paint mpaint = new Paint();
        // Page number 0 means nothing is loaded yet, so the current page is skipped.
        if (mcurrentPageNumber >= 1) {
        	canvas.save();
        	canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                    Paint.FILTER_BITMAP_FLAG));
            // Translating before scaling keeps the rectangles below in unscaled page units while
            // placing them at the screen offset.
            canvas.translate(mPicturePos.x, mPicturePos.y);
            if (Constant.docType == 2) {
            	canvas.scale(cScale, cScale);
            }else {
            	canvas.scale(mscale , mscale);
            }
            mpaint.setStyle(Style.FILL);
            mpaint.setColor(Color.WHITE);
            mpaint.setAntiAlias(true);
            mpaint.setDither(true);
            mpaint.setSubpixelText(true);
	        if (mpagePicture.m_pagepic != null) {
	            scope.set(0, 0, cwidth, chigh);
            	// The shadow and white backing are drawn first; they are skipped in reflow mode 1
            	// and for type 5. The clip keeps the picture inside the page rectangle.
            	if (Constant.reflowMode != 1 && Constant.docType != 5) {
		              canvas.drawRect(scope, shadowPaint);
		              canvas.drawRect(scope, mpaint);
            	}
	              canvas.clipRect(scope);
	              canvas.drawPicture(mpagePicture.m_pagepic);
	              
	              if (Constant.docType == 3) {
	            	  // highlight the text block being read aloud
	            	  if (isReading && mDScreenView.mVoicePage == mcurrentPageNumber) {
		            	  // This call can replace mRdib through getmRdib when the render object
		            	  // belongs to another page. rectIndex must be within the returned list.
		            	  ArrayList<RectF> rects = getAllRectInThePage(mcurrentPageNumber);
		            	  if (rects != null && rects.size() > 0) {
		            		  RectF rectF = rects.get(rectIndex);
		            		  Paint p = new Paint();
		            		  p.setARGB(150, 191, 191, 192);
		            		  p.setStyle(Paint.Style.FILL);
		            		  canvas.drawRect(rectF, p);
	            		  }
	            	  }
	              }
	            }else {
              scope.set(0, 0, cwidth, chigh);
              canvas.drawRect(scope, mpaint);
              canvas.clipRect(scope);
            }
            canvas.restore();
        }
        // The next page's y is the current y plus the current scaled height plus the gap. In
        // reflow mode 1 or for type 5 the gap becomes -3, and the +3 in the translate below
        // cancels it, so the next page starts exactly where the current page ends; otherwise the
        // pages are 33 px apart.
        if (mvRdibs.nextRdib != null) {
            nwidth = mvRdibs.nextRdib.width;
            nhigh = mvRdibs.nextRdib.height;
            nScale = mvRdibs.nextRdib.scale_xls;
            if (Constant.docType == 2) {
            	nextPicturey = (int)(mPicturePos.y + chigh * cScale + pagespace);
            }else {
            	if (Constant.reflowMode == 1 || Constant.docType == 5)
            		pagespace = -3;
            	else 
            		pagespace = 30;
            	nextPicturey = (int)(mPicturePos.y + chigh * mscale + pagespace);
            }
        }
        
        // The next page is drawn only if it exists among the formatted pages.
        if (mnextPagePicture.m_pagepic != null && mcurrentPageNumber + 1 <= mpages.formatedPages()) {
            canvas.save();
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                    Paint.FILTER_BITMAP_FLAG));
            if (Constant.docType == 2) {
            	canvas.translate(mPicturePos.x, nextPicturey);
            	canvas.scale(nScale , nScale);
            }else {
            	canvas.translate(mPicturePos.x, nextPicturey + 3);
            	canvas.scale(mscale , mscale);
            }
            mpaint.setStyle(Style.FILL);
            mpaint.setColor(Color.WHITE);
            mpaint.setAntiAlias(true);
            mpaint.setDither(true);
            mpaint.setSubpixelText(true);
            if (mnextPagePicture.m_pagepic != null) {
            	mpaint.setColor(Color.WHITE);
              scope.set(0, 0, nwidth, nhigh);
              if (Constant.reflowMode != 1 && Constant.docType != 5) {
                  canvas.drawRect(scope, shadowPaint);
                  canvas.drawRect(scope, mpaint);
              }
              canvas.clipRect(scope);
              canvas.drawPicture(mnextPagePicture.m_pagepic);
            }else {
              scope.set(0, 0, nwidth, nhigh);
              canvas.drawRect(scope, mpaint);
              canvas.clipRect(scope);
            }
            canvas.restore();
        }
        // Free-draw strokes are laid over both pages, using each page's own origin. They are
        // skipped while the screen view is drawing them itself. When a current render object
        // exists, mdocumentfreedraw must have been set.
        if (mvRdibs.curRdib != null) {
        	if (mdocumentfreedraw.size() > 0) {
        		if (!mDScreenView.drawScreen) {
        			ArrayList<pageFreeDraw> pageFDList = mdocumentfreedraw.getPageFreeDrawList();
        			freeDrawPath(pageFDList, mcurrentPageNumber, canvas, mPicturePos);
        			freeDrawPath(pageFDList, mcurrentPageNumber + 1, canvas, new Point(mPicturePos.x, nextPicturey));
        		}
        	}
        }
        if (mvRdibs.curRdib != null) {
            drawDemo(canvas, paint);
        }
        
    }
    
    /**
     * Draws the stored strokes whose page number matches. Type 2 uses the matching render object's
     * scale and draws only for the current or the next page; other types use mscale for any
     * matching page.
     */
    public void freeDrawPath(ArrayList<pageFreeDraw> pageFDList, int pageNumber, Canvas canvas, Point point)
    {
    	for (pageFreeDraw page : pageFDList) {
    		if (page.getPageNum() == pageNumber) {
    			if (Constant.docType == 2) {
    				if (mvRdibs.curRdib != null && pageNumber == mcurrentPageNumber) {
        				page.drawPath(canvas, point, mvRdibs.curRdib.scale_xls, mDScreenView.chapterIndex, mDScreenView.mcurPageNumber);
        			}else {
        				if (mvRdibs.nextRdib != null && pageNumber == mcurrentPageNumber + 1) {
        					page.drawPath(canvas, point, mvRdibs.nextRdib.scale_xls, mDScreenView.chapterIndex, mDScreenView.mcurPageNumber);
        				}
        			}
    			}else {
    				page.drawPath(canvas, point, mscale, mDScreenView.chapterIndex, mDScreenView.mcurPageNumber);
    			}
    		}
		}
    }
    
    /**
     * Same as the other overload, but the caller supplies the scale for every page.
     */
    public void freeDrawPath(ArrayList<pageFreeDraw> pageFDList, int pageNumber, Canvas canvas, Point point, float scale)
    {
    	for (pageFreeDraw page : pageFDList) {
    		if (page.getPageNum() == pageNumber) {
    			page.drawPath(canvas, point, scale, mDScreenView.chapterIndex, mDScreenView.mcurPageNumber);
    		}
		}
    }
    
    public float getmscale() {
    	return mscale;
    }
    
    public int getnextPicturey() {
    	return nextPicturey;
    }
    
    public Point getPoint() {
    	return mPicturePos;
    }
    
    // Snaps a zoom factor to the scale steps used for reflowed text.
    private float matchPdfTextScale(float srcScale) {
    	float scale = 1.0f;
    	
    	// Two ladders of fixed scales are used, and the first bound above srcScale wins: for 1.5
    	// the bitmap-font ladder returns 1.31 and the other returns 1.32.
    	if (Constant.bBitmapFont) {
    		if (srcScale < 0.9) {
        		scale = 0.77f;
        	}else if (srcScale < 1.25) {
        		scale = 1f;
        	}else if (srcScale < 2) {
        		scale = 1.31f;
        	}else {
        		scale = 1.85f;
        	}
    	}else {
	    	if (srcScale < 0.45) {
	    		scale = 0.54f;
	    	}else if (srcScale < 0.55) {
	    		scale = 0.62f;
	    	}else if (srcScale < 0.65) {
	    		scale = 0.7f;
	    	}else if (srcScale < 0.85) {
	    		scale = 0.85f;
	    	}else if (srcScale < 1.1) {
	    		scale = 1f;
	    	}else if (srcScale < 1.3) {
	    		scale = 1.16f;
	    	}else if (srcScale < 1.8) {
	    		scale = 1.32f;
	    	}else if (srcScale < 2.2) {
	    		scale = 1.48f;
	    	}else if (srcScale < 2.7) {
	    		scale = 1.62f;
	    	}else {
	    		scale = 1.85f;
	    	}
    	}
    	return scale;
    }

    /**
     * The map scope is the view moved into page coordinates by undoing the offset: an offset of
     * (150, -400) puts the scope at x -150 and y 400 of the scaled page. The map is repainted only
     * in map mode.
     */
    public void paintMap() {
        Rect mmapViewPos = new Rect(mviewPos);
        mmapViewPos.offset(-mPicturePos.x, -mPicturePos.y);
        mmapview.setScope(mmapViewPos, mscale);
        if (misMapview)
            mmapview.paintMap();
    }

    /**
     * Releases the page held by the native viewer; errors are only logged.
     */
    public void closePage() {
        try {
            jni_viewer.DestroyPage();
        } catch (HVException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a page, then either renders the whole page into a slot or, in window mode, sets the
     * native scale in percent (mscale 1.3 gives 130) and renders only the visible window.
     */
    public void throughPage(int pageNumber, boolean curmargin) throws HVException {
    	LogUtil.i(TAG, "*******Version: V2.1.3********\n");
        try {
			loadPageContent(pageNumber, curmargin);
		} catch (HVException e1) {
			e1.printStackTrace();
			throw e1;
		}
        if (musePagePicture) {
            drawPageContents(pageNumber);
        } else {
        	try {
				jni_viewer.SetDocumentScale((int)(mscale * 100.0f));
			} catch (HVException e) {
				e.printStackTrace();
			}
        	mmoveDisX = 0;
            mmoveDisy = 0;
        	readScreenContent();
        }
    }

	public float computeCutMarginZoom() {
		return mscale;
	}

    /**
     * Text-path page load followed by a whole-page render; errors from either step are rethrown.
     */
    public void throughTextPage(int pageNumber) throws HVException {
        try {
        	loadTextPageContent(pageNumber);
        } catch (HVException e1) {
            e1.printStackTrace();
            throw e1;
        }
        try {
            drawTextPageContents();
        } catch (HVException e) {
        	LogUtil.e(TAG, e.getMessage());
            throw e;
        }
    }
    
    /**
     * Fills the next slot for the page after pageNumber, trying three sources in order: a matching
     * non-blank picture already in the slot, a native render when mpages reports the image, or the
     * saved <page>.pic file. When the next page is beyond the formatted count, the slot is cleared
     * and the check repeats until the loader reports it has finished.
     */
    private void loadNextPagePicture(int pageNumber) {
        try {
            do {
                if (pageNumber + 1 <= mpages.formatedPages()) {
                    if (mnextPagePicture.m_pagepic != null && !mnextPagePicture.m_isblank && mnextPagePicture.m_pagenum == pageNumber + 1) {
                        LogUtil.i("Next Picture", "Next Picture-----------------------------------------");
                        return;
                    } else if (mpages.isExistImage(pageNumber + 1)) {
                        if (Constant.docType != 5)
                            throughPage(pageNumber + 1, false);
                        else
                            throughTextPage(pageNumber + 1);
                        return;
                    } else {
                        String pagePicName = Constant.TmpFilePath + "/" + String.valueOf(pageNumber + 1) +".pic";
                        LogUtil.i("Next Picture", pagePicName);
                        FileInputStream fip = new FileInputStream(pagePicName);
                        mnextPagePicture.m_pagepic = Picture.createFromStream(fip);
                        mnextPagePicture.m_isblank = false;
                        mnextPagePicture.m_pagenum = pageNumber + 1;
                        fip.close();
                        return;
                    }
                } else
                    mnextPagePicture.clear();
            } while (!mpages.isfinishLoadPicture());

        } catch (HVException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Makes pageNumber current while the page loader is paused; the finally block resumes it on
     * every path. The picture comes from the slot if it already holds this page, from a native
     * render, or from the saved file. Then the following page is prepared.
     */
    public void paintPageContents(int pageNumber) {
    	mpages.pauseLoadPages();
        try {
            mcurrentPageNumber = pageNumber;
            musePagePicture = true;
            // Reusing the picture only resets the sizes, window and pan from its dimensions;
            // nothing is rendered.
            if (mpagePicture.m_pagepic != null && !mpagePicture.m_isblank && mpagePicture.m_pagenum == pageNumber) {
                morgPageSize.set(0, 0, mpagePicture.m_pagepic.getWidth(), mpagePicture.m_pagepic.getHeight());
                mpageSize.set(0, 0, (int)(mscale * mpagePicture.m_pagepic.getWidth()), (int)(mscale * mpagePicture.m_pagepic.getHeight()));
                mviewPos.set(0, 0, mviewWidth, mviewHeight);
                mmoveDisX = 0;
                mmoveDisy = 0;
                LogUtil.i("Current Picture", "Current Picture-----------------------------------------");
            } else if (mpages.isExistImage(pageNumber)) {
            	if (Constant.docType != 5)
            		throughPage(pageNumber, false);
            	else
            		throughTextPage(pageNumber);
            } else {
            	 String pagePicName = Constant.TmpFilePath + "/" + String.valueOf(pageNumber) +".pic";
                 LogUtil.i("Current Picture", pagePicName);
                 FileInputStream fip = new FileInputStream(pagePicName);
                 mpagePicture.m_pagepic = Picture.createFromStream(fip);
                 mpagePicture.m_isblank = false;
                 mpagePicture.m_pagenum = pageNumber;
                 fip.close();
                 morgPageSize.set(0, 0, mpagePicture.m_pagepic.getWidth(), mpagePicture.m_pagepic.getHeight());
                 mpageSize.set(0, 0, (int)(mscale * mpagePicture.m_pagepic.getWidth()), (int)(mscale * mpagePicture.m_pagepic.getHeight()));
                 mviewPos.set(0, 0, mviewWidth, mviewHeight);
                 mmoveDisX = 0;
                 mmoveDisy = 0;
            }
            // The next page is prepared only after the current one, so the slots always hold the
            // pair the draw code expects.
            loadNextPagePicture(pageNumber);
        } catch (HVException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mpages.resumeLoadPages();
        }
    }
    
    /**
     * Redraws the current page in the active mode: a whole-page render into the current slot, or a
     * window render at the current native scale.
     */
    public void drawPage() {
        if (musePagePicture) {
        	LogUtil.i("VWR=====DocScreenContent", "drawPage1");
            drawPageContents(mcurrentPageNumber);
        	LogUtil.i("VWR=====DocScreenContent", "drawPage2");
        } else {
        	try {
				jni_viewer.SetDocumentScale((int)(mscale * 100.0f));
			} catch (HVException e) {
				e.printStackTrace();
			}
        	mmoveDisX = 0;
            mmoveDisy = 0;
        	readScreenContent();
        }
    }
   
   /**
    * Moves one page forward without rendering: the slots rotate, the next picture becomes current,
    * and the new next page gets a placeholder. Returns false at the end; while formatting is still
    * running it also needs a margin, so with 10 formatted pages and page 8 current it refuses.
    */
   private boolean scrollNextPage(boolean fling) {
    	boolean result = false;
    	int pageCount = mpages.formatedPages();
        if (mpages.isfinishFormated()) {
        	 if (mcurrentPageNumber + 1 > pageCount)
        		 return result;
        }else {
        	if (mcurrentPageNumber + 2 >= pageCount)
        		return result;
        }
        
    	// The page after the new next page sizes the blank render object that switchForward moves
    	// into place.
    	Rect pagesize = getPageSize((mcurrentPageNumber + 2), true);
        if (Constant.docType == 5 && pagesize == null)
        	mvRdibs.setBlankSize(Constant.PageViewW, Constant.PageViewH);
        else if(Constant.reflowMode == 1) {
        	// Reflow mode 1 uses the screen size; type 4 keeps a taller page height.
        	if(Constant.docType == 4 && pagesize.height() > Constant.ScreenH)
        		mvRdibs.setBlankSize(Constant.screenW, pagesize.height());
        	else
        		mvRdibs.setBlankSize(Constant.screenW, Constant.ScreenH);
        }
        else 
        	mvRdibs.setBlankSize(pagesize.width(), pagesize.height());
        if (Constant.docType == 2) {
        	// Type 2 scale makes the page 90% of mScaleWidth_xls wide: with 1000 and a 600 px page
        	// this gives (1000 - 100) / 600 = 1.5.
        	mvRdibs.blankRdib.scale_xls = (float)(mpages.mScaleWidth_xls - mpages.mScaleWidth_xls / 10)/(float)pagesize.width();
        }
        mvRdibs.switchForward();
        mvRdibs.mcurPageN = mcurrentPageNumber + 1;
        // With no next picture ready, the new current page shows the shared blank placeholder.
        if (mnextPagePicture.m_pagepic == null) {
        	mpagePicture.m_isblank = true;
        	mpagePicture.m_pagenum = mcurrentPageNumber + 1;
        	mpagePicture.m_pagepic = getBlankPicture();
        } else {
        	mpagePicture.m_isblank = mnextPagePicture.m_isblank;
        	mpagePicture.m_pagenum = mnextPagePicture.m_pagenum;
        	mpagePicture.m_pagepic = mnextPagePicture.m_pagepic;
        }
        
        mcurrentPageNumber++;
        
        do {
            if (mcurrentPageNumber + 1<= pageCount) {
                // Outside a fling, a picture that mpages already has leaves the slot empty with
                // its page number set, for later loading. During a fling the blank placeholder is
                // always used.
                if (mpages.isExistPicture(mcurrentPageNumber + 1) && !fling) {
                        
                        String pagePicName = Constant.TmpFilePath + "/" + String.valueOf(mcurrentPageNumber + 1) +".vwrpic";
                        LogUtil.i("Next Picture", pagePicName);
                        mnextPagePicture.m_pagepic = null;
                        mnextPagePicture.m_isblank = false;
                        mnextPagePicture.m_pagenum = mcurrentPageNumber + 1;
                        break;
                }else {
                	mnextPagePicture.m_pagepic= getBlankPicture();
                    mnextPagePicture.m_isblank = true;
                    mnextPagePicture.m_pagenum = mcurrentPageNumber + 1;
                    LogUtil.i("mnextPagePicture:", "mnextPagePicture....getBlankPicture()");
                    break;
                }
            }else
                mnextPagePicture.clear();
            // The loop ends on the first pass when a next page exists. Past the last formatted
            // page the slot is cleared, and the check repeats until loading finishes.
            if (mpages.isfinishLoadPicture())
        		break;
        }while (true);
            
         // Sizes come from the new current render object: type 2 uses its own scale_xls, and other
         // types use mscale.
         if (mvRdibs.curRdib != null) {
             morgPageSize.set(0, 0, mvRdibs.curRdib.width, mvRdibs.curRdib.height);
             if (Constant.docType == 2) {
            	 mpageSize.set(0, 0, (int)(mvRdibs.curRdib.scale_xls * mvRdibs.curRdib.width), (int)(mvRdibs.curRdib.scale_xls * mvRdibs.curRdib.height));
             }else {
            	 mpageSize.set(0, 0, (int)(mscale * mvRdibs.curRdib.width), (int)(mscale * mvRdibs.curRdib.height));
             }
         }
        // The window is reset but the horizontal pan is carried over, so changing page does not
        // jump sideways.
        mviewPos.set(0, 0, mviewWidth, mviewHeight);
        mviewPos.offset(mmoveDisX, 0);
        mmoveDisy = 0;
        return true;
    }

    /**
     * Recomputes both slots' scales so each page is drawn 90% of mScaleWidth_xls wide, using the
     * same formula as scrollNextPage.
     */
    public void resetScale_xls(int width) {
    	if (mvRdibs.curRdib != null) {
        	mvRdibs.curRdib.scale_xls = (float)(mpages.mScaleWidth_xls - mpages.mScaleWidth_xls / 10)/(float)mvRdibs.curRdib.width;
        }
    	if (mvRdibs.nextRdib != null) {
             mvRdibs.nextRdib.scale_xls = (float)(mpages.mScaleWidth_xls - mpages.mScaleWidth_xls / 10)/(float)mvRdibs.nextRdib.width;
        }
    }
    
    
    /**
     * Moves one page back: the current picture moves to the next slot, and the new current page
     * shows the blank placeholder until its picture is loaded. Returns false on page 1.
     */
    private boolean scrollPrevPage(boolean fling) {
        boolean result = false;
        if (mvRdibs != null && mcurrentPageNumber - 1> 0) {
        		mnextPagePicture.m_isblank = mpagePicture.m_isblank;
        		mnextPagePicture.m_pagepic = mpagePicture.m_pagepic;
        		mnextPagePicture.m_pagenum = mpagePicture.m_pagenum;
        		
                mpagePicture.m_isblank = true;
                mpagePicture.m_pagepic= getBlankPicture();
                mpagePicture.m_pagenum = mcurrentPageNumber - 1;

            	// The previous page's unscaled size sizes the blank render object that
            	// switchBackward makes current.
            	Rect pagesize = getPageSize((mcurrentPageNumber - 1), true);
            	if (Constant.docType == 5 && pagesize == null)
                	mvRdibs.setBlankSize(Constant.PageViewW, Constant.PageViewH);
            	else if (Constant.reflowMode == 1){
            		if(Constant.docType == 4 && pagesize.height() > Constant.ScreenH)
            			mvRdibs.setBlankSize(Constant.screenW, pagesize.height());
                   	else 
                   		mvRdibs.setBlankSize(Constant.screenW, Constant.ScreenH);
            	}
                else
            	mvRdibs.setBlankSize(pagesize.width(), pagesize.height());
            	if (Constant.docType == 2) {
            		mvRdibs.blankRdib.scale_xls = (float)(mpages.mScaleWidth_xls - mpages.mScaleWidth_xls / 10)/(float)pagesize.width();
            	}
                mvRdibs.switchBackward();
                mvRdibs.mcurPageN = mcurrentPageNumber - 1;
                mcurrentPageNumber--;
            	// Sizes are refreshed from the new current render object only when the next slot
            	// holds one.
            	if( mvRdibs.nextRdib !=null){
               	 morgPageSize.set(0, 0, mvRdibs.nextRdib.width, mvRdibs.nextRdib.height);
               	 morgPageSize.set(0, 0, mvRdibs.curRdib.width, mvRdibs.curRdib.height);
                    if (Constant.docType == 2) {
                   	    mpageSize.set(0, 0, (int)(mvRdibs.curRdib.scale_xls * mvRdibs.curRdib.width), (int)(mvRdibs.curRdib.scale_xls * mvRdibs.curRdib.height));
                    }else {
                   	    mpageSize.set(0, 0, (int)(mscale * mvRdibs.curRdib.width), (int)(mscale * mvRdibs.curRdib.height));
                    }
                }
            	// As in scrollNextPage, the horizontal pan is kept and the vertical pan cleared.
            	mviewPos.set(0, 0, mviewWidth, mviewHeight);
            	mviewPos.offset(mmoveDisX, 0);
            	mmoveDisy = 0;
            	result = true;
            }
        return result;
    }
    
    /**
     * Returns the one shared placeholder, creating it on first use; it is reused for every page
     * until clearContent clears it.
     */
    private Picture getBlankPicture() {
    	if (mblankPicture.m_pagepic == null) {
    		createBlankPicture();
    	}
    	return mblankPicture.m_pagepic;
    }
    
    /**
     * The placeholder is a white page as large as the current picture at creation time, or 286x406
     * when no picture exists yet; later pages of other sizes reuse it unchanged.
     */
    private void createBlankPicture() {
        if (mblankPicture.m_pagepic == null) {
            int m_width, m_hight;
            if (mpagePicture.m_pagepic != null) {
                m_width = mpagePicture.m_pagepic.getWidth();
                m_hight = mpagePicture.m_pagepic.getHeight();
            } else {
                m_width = 286;
                m_hight = 406;
            }
            mblankPicture.m_pagepic = new Picture();
            Paint paint = new Paint();
            Rect m_rect = new Rect(0, 0, m_width, m_hight);
            Canvas pcanvas = mblankPicture.m_pagepic.beginRecording(m_width, m_hight);
            paint.setStyle(Style.FILL);
            paint.setColor(Color.WHITE);
            pcanvas.drawRect(m_rect, paint);
            mblankPicture.m_pagepic.endRecording();
        }
    }
    
    /**
     * Scrolls by (xdis, ydis). Returns false only when no current render object exists. A zero
     * delta means the gesture ended, and the offset is settled by the handler for the document
     * type. A non-zero delta may change page when a page edge crosses the view. Every path except
     * the slideshow one updates the map afterwards.
     */
    public boolean moveContent(int xdis, int ydis, boolean fling) {
    	int left = mviewPos.left;
        int top = mviewPos.top;
        int right = mviewPos.right;
        int bottom = mviewPos.bottom;
        
		if (mvRdibs.curRdib == null) {
			return false;
		}
		// Slideshow-style files page by gesture rather than scroll, so the offset is not moved
		// here.
		if (Constant.isPpsFile) {
			ppsMoveContent(xdis, ydis);
			return true;
		}
        mPicturePos.x += xdis;
        mPicturePos.y += ydis;
        int high = 0;
		if (xdis == 0 && ydis == 0) {
			if (Constant.docType == 2)
				onPptMoveUp_xls();
			else if (Constant.docType == 4
					|| Constant.docType == 19
					|| Constant.docType == 15
					|| Constant.docType == 14
					|| Constant.docType == 5
					|| Constant.docType == 1 || Constant.docType == 16)
				onPdfMoveUp();
			else
				onPptMoveUp();
		} else {
			float scale = 1.0f;
			if (mvRdibs.curRdib != null) {
				high = mvRdibs.curRdib.height;
			} else if (mvRdibs.nextRdib != null) {
				high = mvRdibs.nextRdib.height;
			} else {
				high = morgPageSize.height();
			}
			// Moving forward: once the current page's bottom reaches the view top, the offset
			// gains one stride, so the new current page stays where the next page was drawn.
			if (mPicturePos.y < 0) {
				if (Constant.docType == 2) {
					if (mvRdibs.curRdib != null) {
						scale = mvRdibs.curRdib.scale_xls;
					} else if (mvRdibs.nextRdib != null) {
						scale = mvRdibs.nextRdib.scale_xls;
					}
					// Type 2 uses the render object's own scale instead of mscale.
					if ((int) (high * scale) + mPicturePos.y <= 0) {
						boolean ret = scrollNextPage(fling);
						if (ret) {
							direction = MOVE_UP;
							if (Constant.docType == 4
									&& Constant.reflowMode == 1
									&& mvRdibs.curRdib != null)
								high = mvRdibs.curRdib.height;
							mPicturePos.y += pagespace + high * scale;
							mfindDisYn--;

							setShowPagenumInfo(true);
							showPagenumInfo();
						}
					}
				} else {
					// Example: a height of 800 at mscale 1.5 (1200 px) and y = -1210 give -10, so
					// the page changes and y becomes -1210 + 30 + 1200 = 20.
					if ((int) (high * mscale) + mPicturePos.y <= 0) {
						boolean ret = scrollNextPage(fling);
						if (ret) {
							direction = MOVE_UP;
							mPicturePos.y += pagespace + high * mscale;
							mfindDisYn--;

							setShowPagenumInfo(true);
							showPagenumInfo();
						}
					}
				}

			} else if (mPicturePos.y >= pagespace && mcurrentPageNumber > 0) {
				// Moving back: once the gap above the current page reaches pagespace, the previous
				// page becomes current and the offset drops by its stride.
				if (Constant.docType == 2) {
					boolean ret = scrollPrevPage(fling);
					if (ret) {
						if (mvRdibs.curRdib != null) {
							high = mvRdibs.curRdib.height;
							scale = mvRdibs.curRdib.scale_xls;
						}
						direction = MOVE_DOWN;
						mPicturePos.y -= pagespace + (int) (high * scale);
						mfindDisYn++;

						setShowPagenumInfo(true);
						showPagenumInfo();
					}
				} else {
					boolean ret = scrollPrevPage(fling);
					if (ret) {
						direction = MOVE_DOWN;
						if (Constant.docType == 4
								&& Constant.reflowMode == 1
								&& mvRdibs.curRdib != null)
							high = mvRdibs.curRdib.height;
						// Example: y = 35 and a new current page 800 high at mscale 1.5 give 35 -
						// (30 + 1200) = -1195, which keeps the old page where it was on screen.
						mPicturePos.y -= pagespace + (int) (high * mscale);
						mfindDisYn++;

						setShowPagenumInfo(true);
						showPagenumInfo();
					}
				}

			}
		}
		// mmapview must be set before moving.
		setMapContent();
        return true;
    }
    
    /**
     * Predicts whether moving by (xdis, ydis) would run past the first or last page. Returns -1
     * past the top of page 1, 1 past the bottom of the last page, and 0 otherwise. Only pages at
     * the ends are checked, and a single-page document always gives 0.
     */
    public int premoveContent(int xdis, int ydis) {
    	int result = 0;
    	int pageCount = mpages.formatedPages();
    	
        int left = mviewPos.left;
        int top = mviewPos.top;
        int right = mviewPos.right;
        int bottom = mviewPos.bottom;
        int high = 0;
        int nhigh = 0;
        int width = 0;
        int nwidth = 0;
	    float scale = 1.0f;
	    float nscale = 1.0f;
        if (pageCount == 1)
			return 0;
        else if ((mcurrentPageNumber <= 1) || (mcurrentPageNumber >= pageCount - 1)) {
        	// Slideshow files and type 3 test the current offset instead of the moved one; the
        	// last-page case needs only an upward drag.
        	if (Constant.isPpsFile || Constant.docType == 3) {
        		if (mcurrentPageNumber == 1 && mPicturePos.y > 0 && ydis > 0)
        			result = -1;
        		else if (mcurrentPageNumber == pageCount && ydis < 0)
        			result = 1;
        		return result;
        	}
        	
        	// Type 2 recomputes each page's scale from the picture width, using the same 90% width
        	// formula as scrollNextPage.
        	if (Constant.docType == 2) {
        		Point mprePicturePos = new Point();
        		mprePicturePos.x = mPicturePos.x + xdis;
        		mprePicturePos.y = mPicturePos.y + ydis;
        		if (mpagePicture.m_pagepic != null) {
    	            width = mpagePicture.m_pagepic.getWidth();
    	            high = mpagePicture.m_pagepic.getHeight();
    	            scale = (float)(mpages.mScaleWidth_xls - mpages.mScaleWidth_xls / 10)/(float)width;
                }
                if (mnextPagePicture.m_pagepic != null) {
                    nwidth = mnextPagePicture.m_pagepic.getWidth();
                    nhigh = mnextPagePicture.m_pagepic.getHeight();
                    nscale = (float)(mpages.mScaleWidth_xls - mpages.mScaleWidth_xls / 10)/(float)nwidth;
                }
                // On the second-to-last page both pages must end above the view bottom: with y' =
                // -1400, pages of 1200 and 1200 and a 30 px gap, the end is at 1030, below a 1920
                // px bottom, so it returns 1.
                if (mcurrentPageNumber == 1 && mprePicturePos.y > 0){
        			result = -1;
        		} else if (mcurrentPageNumber == pageCount - 1 && (mprePicturePos.y + high * scale + nhigh * nscale + pagespace < bottom)) {
        			result = 1;
        		}else if (mcurrentPageNumber == pageCount && mprePicturePos.y + high * scale + pagespace < bottom) {
        			result = 1;
        		}
        	}else {
        		Point mprePicturePos = new Point();
        		mprePicturePos.x = mPicturePos.x + xdis;
        		mprePicturePos.y = mPicturePos.y + ydis;
        		if (mpagePicture.m_pagepic != null) {
    	            width = mpagePicture.m_pagepic.getWidth();
    	            high = mpagePicture.m_pagepic.getHeight();
                }
                if (mnextPagePicture.m_pagepic != null) {
                    nwidth = mnextPagePicture.m_pagepic.getWidth();
                    nhigh = mnextPagePicture.m_pagepic.getHeight();
                }
                // Types 15 and 14 also count exact contact with an edge as running past it.
                if (Constant.docType == 15
                		|| Constant.docType == 14) {
                	if (mcurrentPageNumber == 1 && mprePicturePos.y >= 0){
            			result = -1;
            		} else if (mcurrentPageNumber == pageCount - 1 && (mprePicturePos.y + high * mscale + nhigh * mscale + pagespace <= bottom)) {
            			result = 1;
            		}else if (mcurrentPageNumber == pageCount && mprePicturePos.y + high * mscale + pagespace <= bottom) {
            			result = 1;
            		}
        		} else {
        			if (mcurrentPageNumber == 1 && mprePicturePos.y > 0){
            			result = -1;
            		} else if (mcurrentPageNumber == pageCount - 1 && (mprePicturePos.y + high * mscale + nhigh * mscale + pagespace < bottom)) {
            			result = 1;
            		}else if (mcurrentPageNumber == pageCount && mprePicturePos.y + high * mscale + pagespace < bottom) {
            			result = 1;
            		}
        		}
        	}
        }
        return result;
    }
    
    /**
     * Scrolls so the rectangle's center lands at the view center. The center difference is
     * multiplied by mscale: a view center (540, 960), a rect center (300, 500) and mscale 2 give
     * (480, 920). The current offset and mfindDisY are removed, so the move is made relative to
     * where the page is drawn now.
     */
    public void moveContent(Rect rect) {
        if (rect != null) {
            int high = 0;
            int dstx = mviewPos.centerX();
            int dsty = mviewPos.centerY();
            int srcx = rect.centerX();
            int srcy = rect.centerY();
            int xdis = (int) ((float)(dstx - srcx) * mscale);
            int ydis = (int) ((float)(dsty - srcy) * mscale);
            // mfindDisY covers the pages scrolled since the find: a page stride, or the view
            // height for slideshow files, times mfindDisYn.
            if (mpagePicture.m_pagepic != null) {
         	   if (Constant.isPpsFile) {
         		   high = mviewPos.height();
         		   mfindDisY= mfindDisYn * high;
         	   }else {
	                high = mpagePicture.m_pagepic.getHeight();
	                mfindDisY = (int)((pagespace + (high * mscale)) * mfindDisYn);
         	   }
            }
            moveContent(xdis - mPicturePos.x, ydis - mPicturePos.y -mfindDisY, false);
        }
    }
    
    /**
     * Changes at most one page per gesture. A vertical delta of at least 30 px up goes forward,
     * and 30 px down goes back. misPpsPageChanged then blocks further changes until the caller
     * clears it. A smaller vertical delta does nothing.
     */
    public void ppsMoveContent(int xdis, int ydis) {
    	int step = 30;
    	int topy = 0;
    	if (mpageSize.height() <= mviewPos.height())
			topy = (mviewPos.height()-mpageSize.height()) / 2;
		int i = topy + mpageSize.height();
		
    	if (misPpsPageChanged)
    		return;
    	LogUtil.i("ppsMoveContent- ydis", String.valueOf(ydis));
		if (xdis != 0 || ydis != 0) {
			LogUtil.i("ppsMoveContent-mPicturePos.y", String.valueOf(mPicturePos.y));
			LogUtil.i("ppsMoveContent-topy + step", String.valueOf(topy + step));
			LogUtil.i("ppsMoveContent-topy - step", String.valueOf(topy - step));
			if (ydis <= -step) {
				boolean ret = scrollNextPage(false);
				if (ret) {
					mfindDisYn--;
					setPpsPageChanged(true);
					setShowPagenumInfo(true);
            		showPagenumInfo();
				}
			}else if (ydis >= step) {
				boolean ret = scrollPrevPage(false);
				if (ret) {
					mfindDisYn++;
					setPpsPageChanged(true);
					setShowPagenumInfo(true);
            		showPagenumInfo();
				}
			}
		}
    }
    
    /**
     * Tells a fling to stop when the moved offset would reach the first or last page edge. Middle
     * pages return false at once; while formatting is still running, the middle range loses one
     * more page at the end.
     */
    public boolean isstopfiingView(int xdis, int ydis) {
    	int pageCount = mpages.formatedPages();
    	
        int left = mviewPos.left;
        int top = mviewPos.top;
        int right = mviewPos.right;
        int bottom = mviewPos.bottom;
        int high = 0;
        int nhigh = 0;
        int width = 0;
        int nwidth = 0;
	    Point mprePicturePos = new Point();
	    mprePicturePos.x = mPicturePos.x + xdis;
	    mprePicturePos.y = mPicturePos.y + ydis;
	    if (mpagePicture.m_pagepic != null) {
            width = mpagePicture.m_pagepic.getWidth();
            high = mpagePicture.m_pagepic.getHeight();
        }
        if (mnextPagePicture.m_pagepic != null) {
            nwidth = mnextPagePicture.m_pagepic.getWidth();
            nhigh = mnextPagePicture.m_pagepic.getHeight();
        }
	    
        if (mpages.isfinishFormated()) {
        	if ((mcurrentPageNumber > 1) && (mcurrentPageNumber < pageCount - 1))
        		return false;
        }else {
        	if ((mcurrentPageNumber > 1) && (mcurrentPageNumber < pageCount - 2))
        		return false;
        }
        
        if (Constant.docType == 4
        		|| Constant.docType == 19) {
        	if (pageCount == 1) {
        		return true;
    		}else if (pageCount > 1) {
    			if (mcurrentPageNumber == 1 && mprePicturePos.y >= 0){
        			return true;
        		} else if (mcurrentPageNumber == pageCount - 1 && (mprePicturePos.y + high * mscale + nhigh * mscale + pagespace <= bottom)) {
        			return true;
        		}else if (mcurrentPageNumber == pageCount && mprePicturePos.y + high * mscale <= bottom) {
        			return true;
        		} 
            } 
        }else {
        	// For a single page, a tall page stops at its top or bottom edge. A short page stops
        	// when it leaves its centered band: with a 1920 px view and a 1200 px page the band
        	// runs from 360 to 1560.
        	if (pageCount == 1) {
        		if (high * mscale >= mviewPos.height()) {
        			if (mprePicturePos.y >= 0) {
        				return true;
        			}else if (mviewPos.height() - mprePicturePos.y >= high * mscale) {
        				return true;
        			}
        		}else {
        			int topy = (int) ((mviewPos.height() - mscale * (float)high) / 2.0f);
        			int bottomy = mviewPos.height() - topy;
        			if (mprePicturePos.y >= topy) {
        				return true;
        			}else if (mprePicturePos.y + mscale * high <= bottomy) {
        				return true;
        			}
        		}
        	}else if (pageCount > 1) {
    			if (mcurrentPageNumber == 1 && mprePicturePos.y >= 0){
        			return true;
        		} else if (mcurrentPageNumber == pageCount - 1 && (mprePicturePos.y + high * mscale + nhigh * mscale + pagespace <= bottom)) {
        			return true;
        		}else if (mcurrentPageNumber == pageCount && mprePicturePos.y + high * mscale <= bottom) {
        			return true;
        		} 
            } 
        }
        return false;
    }

    /**
     * Targets the bottom view-height slice of the scaled page, so moveContent(Rect) scrolls to the
     * end of the page.
     */
    public void moveContentEnd() {
        Rect rect = new Rect(0, mpageSize.height() - mviewHeight, mviewWidth, mpageSize.height());
        moveContent(rect);
    }
    
    /**
     * Settles the offset after a gesture. A wide page is clamped horizontally, and a narrow one is
     * centered. A short page snaps to the vertical center and may change page; a tall page is
     * clamped only on the first and last pages. The direction is cleared once it has been used.
     */
    public void onPptMoveUp() {
        int left = mviewPos.left;
        int top = mviewPos.top;
        int right = mviewPos.right;
        int bottom = mviewPos.bottom;
        int width = 0;
        int high = 0;
        int nwidth = 0;
        int nhigh = 0;
        
        if (mvRdibs.curRdib != null) {
        	width = mvRdibs.curRdib.width;
            high = mvRdibs.curRdib.height;
        } else {
        	width = getPageSize(mvRdibs.mcurPageN, true).width();
            high = getPageSize(mvRdibs.mcurPageN, true).height();
        }
        if (mvRdibs.nextRdib != null) {
            nwidth = mvRdibs.nextRdib.width;
            nhigh = mvRdibs.nextRdib.height;
        } else {
            nwidth = getPageSize(mvRdibs.mcurPageN + 1, true).width();
            nhigh = getPageSize(mvRdibs.mcurPageN + 1, true).height();
        }
        int pageCount = mpages.formatedPages();
        
        // Horizontal clamp: a 1000 px page at scale 1.5 in a 1080 px view keeps x between -420 and
        // 0.
        if (width * mscale >= mviewPos.width()) {
            if (mPicturePos.x > 0) {
                mPicturePos.x = 0;
            } else if (mviewPos.width() - mPicturePos.x > width * mscale) {
                mPicturePos.x = (int) (-width * mscale + mviewPos.width());
            }
        } else {
            mPicturePos.x = (int) (((float)mviewPos.width() - mscale * (float)width) / 2.0f);
        }
        // A single page is clamped vertically when tall, or centered when short: a 1200 px page in
        // a 1920 px view gets y = 360.
        if (pageCount == 1) {
        	if (high * mscale >= mviewPos.height()) {
        			if (mPicturePos.y > 0) {
                    mPicturePos.y = 0;
                    } else if (mviewPos.height() - mPicturePos.y > high * mscale) {
                        mPicturePos.y = (int) (-high * mscale + mviewPos.height());
                    }
        	}else {
                mPicturePos.y = (int) (((float)mviewPos.height() - mscale * (float)high) / 2.0f);
        	}
        }else if (pageCount > 1){
        	// Shared centering target for short pages; the same formula is computed again after
        	// each page change.
        	int topy = (int) (((float)mviewPos.height() - mscale * (float)high) / 2.0f);
        	int i = topy * 3 / 4;
		        	if (high * mscale < mviewPos.height()) {
		            	if (mPicturePos.y < 0) {
                			// After a forward move the short page is dragged above the top, so the
                			// view advances once more and recenters.
                			if (direction == MOVE_UP) {
                				boolean ret = scrollNextPage(false);
		            			 if (ret) {
		            				 topy = (int) ((mviewPos.height() - mscale * (float)high)/ 2.0f);
		      			             mPicturePos.y += pagespace + high * mscale;
		      			             mfindDisYn--;
		      			             mPicturePos.y = topy;
		      			             setShowPagenumInfo(true);
		      			             showPagenumInfo();
		      			         } else {
		      			        	 topy = (int) ((mviewPos.height() - mscale * (float)high)/ 2.0f);
			              			 mPicturePos.y = topy;
		      			         }
		            			 direction = NONE;
		            		 } else if (direction == MOVE_DOWN) {
		            			 // After a backward move it advances only when both pages plus the
		            			 // gap fit above the view bottom; otherwise the page just
		            			 // recenters.
		            			 if (mPicturePos.y + mscale * high + pagespace + mscale * nhigh > bottom) {
		            				 mPicturePos.y = topy;
		            			 } else {
		            				 boolean ret = scrollNextPage(false);
			            			 if (ret) {
			            				 topy = (int) ((mviewPos.height() - mscale * (float)high)/ 2.0f);
			      			             mPicturePos.y += pagespace + high * mscale;
			      			             mfindDisYn--;
			      			             mPicturePos.y = topy;
			      			             setShowPagenumInfo(true);
			      			             showPagenumInfo();
			      			         } else {
			      			        	 topy = (int) ((mviewPos.height() - mscale * (float)high)/ 2.0f);
				              			 mPicturePos.y = topy;
			      			         }
		            			 }
		            			 direction = NONE;
		            		 }else {
		            			 boolean ret = scrollNextPage(false);
		            			 if (ret) {
		            				 topy = (int) ((mviewPos.height() - mscale * (float)high)/ 2.0f);
		      			             mPicturePos.y += pagespace + high * mscale;
		      			             mfindDisYn--;
		      			             mPicturePos.y = topy;
		      			             setShowPagenumInfo(true);
		      			             showPagenumInfo();
		      			         } else {
		      			        	 topy = (int) ((mviewPos.height() - mscale * (float)high)/ 2.0f);
			              			 mPicturePos.y = topy;
	                			 }
		            			 direction = NONE;
		            		 }
		            	} else if (mPicturePos.y >= 0 && mPicturePos.y >= topy) {
		            		// A page dragged below its centered spot is pulled back to center.
		            		topy = (int) ((mviewPos.height() - mscale * (float)high)/ 2.0f);
		            		mPicturePos.y = topy;
		            	} else if (mPicturePos.y > topy) {
		            		boolean ret = scrollPrevPage(false);
		            		if (ret) {
		            			topy = (int) ((mviewPos.height() - mscale * (float)high)/ 2.0f);
		      			        mPicturePos.y -= pagespace + high * mscale;
		      			        mfindDisYn++;
		      			        mPicturePos.y = topy;
		      			        setShowPagenumInfo(true);
		      			        showPagenumInfo();
		      			    } else {
		      			    	topy = (int) ((mviewPos.height() - mscale * (float)high)/ 2.0f);
			              		mPicturePos.y = topy;
	                		}
		            	}
		            } else {
		        		// Tall pages: page 1 cannot sit below the view top, and the last page
		        		// cannot leave a gap under its bottom.
		        		if (mcurrentPageNumber == 1) {
		        			if (mPicturePos.y >= 0) {
		        				mPicturePos.y = 0;
		        			}
		        		}else if (mcurrentPageNumber == pageCount) {
		        			if (mPicturePos.y + high * mscale < bottom) {
		        				mPicturePos.y = (int)(bottom - high * mscale);
		        			}
		        		}
		        	}
        }
    }
    
    /**
     * Type 2 version of the settle step, using each page's own scale. A missing render object
     * takes the 90% width scale formula. There is no page change here; a short last page is pinned
     * pagespace below the top.
     */
    public void onPptMoveUp_xls() {
        int left = mviewPos.left;
        int top = mviewPos.top;
        int right = mviewPos.right;
        int bottom = mviewPos.bottom;
        int width = 0;
        int high = 0;
        int nwidth = 0;
        int nhigh = 0;
        float scale = 1.0f;
        float nscale = 1.0f;
        
        if (mvRdibs.curRdib != null) {
        	width = mvRdibs.curRdib.width;
            high = mvRdibs.curRdib.height;
            scale = mvRdibs.curRdib.scale_xls;
        } else {
        	width = getPageSize(mvRdibs.mcurPageN, true).width();
            high = getPageSize(mvRdibs.mcurPageN, true).height();
            // 90% width scale, as in scrollNextPage: mScaleWidth_xls 1000 and a 600 px page give
            // 1.5.
            scale = (float)(mpages.mScaleWidth_xls - mpages.mScaleWidth_xls / 10)/(float)width;
        }
        if (mvRdibs.nextRdib != null) {
            nwidth = mvRdibs.nextRdib.width;
            nhigh = mvRdibs.nextRdib.height;
        } else {
            nwidth = getPageSize(mvRdibs.mcurPageN + 1, true).width();
            nhigh = getPageSize(mvRdibs.mcurPageN + 1, true).height();
            nscale = (float)(mpages.mScaleWidth_xls - mpages.mScaleWidth_xls / 10)/(float)nwidth;
        }
        int pageCount = mpages.formatedPages();
        
        // The horizontal clamp and centering match onPptMoveUp, but with the page's own scale.
        if (width * scale >= mviewPos.width()) {
            if (mPicturePos.x > 0) {
                mPicturePos.x = 0;
            } else if (mviewPos.width() - mPicturePos.x > width * scale) {
                mPicturePos.x = (int) (-width * scale + mviewPos.width());
            }
        } else {
            mPicturePos.x = (int) (((float)mviewPos.width() - (float)width * scale) / 2.0f);
        }
        if (pageCount == 1) {
        	if (high * scale >= mviewPos.height()) {
                    if (mPicturePos.y > 0) {
                    mPicturePos.y = 0;
                    } else if (mviewPos.height() - mPicturePos.y > high * scale) {
                        mPicturePos.y = (int) (-high * scale + mviewPos.height());
                    }
        	}else {
                mPicturePos.y = (int) (((float)mviewPos.height() - (float)high * scale) / 2.0f);
        	}
        }else if (pageCount > 1){
        	if (mcurrentPageNumber == 1) {
        			if (mPicturePos.y >= 0) {
        				mPicturePos.y = 0;
        			}
        	}else if (mcurrentPageNumber == pageCount) {
        		if (high * scale > mviewPos.height()) {
        			if (mPicturePos.y + high * scale < bottom) {
        				mPicturePos.y = (int)(bottom - high * scale);
        			}
        		}else {
        			mPicturePos.y = pagespace;
        		}
        	}
        }
    }
    
    /**
     * Settle step for types 4, 19, 15, 14, 5, 1 and 16 when called from moveContent, and for 4 and
     * 19 from the zoom methods. It clamps horizontally like onPptMoveUp, keeps page 1 from moving
     * below the top, and keeps the last pages flush with the view bottom.
     */
    public void onPdfMoveUp() {
        int left = mviewPos.left;
        int top = mviewPos.top;
        int right = mviewPos.right;
        int bottom = mviewPos.bottom;
        int width = 0;
        int high = 0;
        int nwidth = 0;
        int nhigh = 0;
        
        if (mvRdibs.curRdib != null) {
        	width = mvRdibs.curRdib.width;
            high = mvRdibs.curRdib.height;
        } else {
        	width = getPageSize(mvRdibs.mcurPageN, true).width();
            high = getPageSize(mvRdibs.mcurPageN, true).height();
        }
        if (mvRdibs.nextRdib != null) {
            nwidth = mvRdibs.nextRdib.width;
            nhigh = mvRdibs.nextRdib.height;
        } else {
            nwidth = getPageSize(mvRdibs.mcurPageN + 1, true).width();
            nhigh = getPageSize(mvRdibs.mcurPageN + 1, true).height();
        }
        int pageCount = mpages.formatedPages();
        
        if (width * mscale >= mviewPos.width()) {
            if (mPicturePos.x > 0) {
                mPicturePos.x = 0;
            } else if (mviewPos.width() - mPicturePos.x > width * mscale) {
                mPicturePos.x = (int) (-width * mscale + mviewPos.width());
            }
        } else {
            mPicturePos.x = (int) (((float)mviewPos.width() - mscale * (float)width) / 2.0f);
        }
        if (pageCount == 1) {
        	if (high * mscale >= mviewPos.height()) {
                    if (mPicturePos.y > 0) {
                    mPicturePos.y = 0;
                    } else if (mviewPos.height() - mPicturePos.y > high * mscale) {
                        mPicturePos.y = (int) (-high * mscale + mviewPos.height());
                    }
        	}else {
                mPicturePos.y = (int) (((float)mviewPos.height() - mscale * (float)high) / 2.0f);
        	}
        }else if (pageCount > 1){
        	if (mcurrentPageNumber == 1) {
    			if (mPicturePos.y >= 0) {
    				mPicturePos.y = 0;
    			}
    		}
        	// On the second-to-last page, both pages are pulled down until the next one ends at
        	// the view bottom: bottom 1920 with two 1200 px pages and a 30 px gap gives y = -510.
        	if (mcurrentPageNumber == pageCount - 1) {
	    			if (mPicturePos.y + high * mscale + nhigh * mscale + pagespace < bottom) {
	    				mPicturePos.y = (int) (bottom - high * mscale - nhigh * mscale - pagespace);
	    			}
    		}
        	if (mcurrentPageNumber == pageCount) {
        		// When the last page leaves at least pagespace above it, the view steps back one
        		// page and places the pair bottom-aligned.
        		if (bottom - high * mscale >= pagespace) {
        			boolean ret = scrollPrevPage(false);
        			if (ret ) {
		              	if (mvRdibs.curRdib != null) {
		        	     width = mvRdibs.curRdib.width;
		                 high = mvRdibs.curRdib.height;
                        }
		                  mPicturePos.y = (int)(bottom - (high * mscale) - pagespace - nhigh * mscale);
		                  mfindDisYn++;
		                setShowPagenumInfo(true);
		            	showPagenumInfo();
		              }
        		}else {
        			// A last page that fits is aligned to the bottom; a taller one is only kept
        			// from leaving a gap under it.
        			if (bottom - high * mscale >= 0) {
        				mPicturePos.y = (int)(bottom - high * mscale);
        			}else if (mPicturePos.y + high * mscale < bottom) {
        				mPicturePos.y = (int)(bottom - high * mscale);
        			}
        		}
        	}
        }
    }
    
    /**
     * Sets up the canvas so find-result rectangles in unscaled page units land on the page as it
     * is now drawn. The offset is extended by the pages scrolled since the find: mfindDisYn = -1
     * with a 1230 px stride shifts everything up by 1230.
     */
    public void drawFindResultBegin(Canvas canvas) {
        if (mvRdibs.curRdib != null) {
        	   if (Constant.isPpsFile) {
        		   int high = mviewPos.height();
        		   mfindDisY= mfindDisYn * high;
        	   }else {
	                int high = mvRdibs.curRdib.height;
	                mfindDisY = (int)((pagespace + (high * mscale)) * mfindDisYn);
        	   }
        }
        canvas.translate(mPicturePos.x, mPicturePos.y + mfindDisY);
        canvas.scale(mscale , mscale);
    }
    
    /**
     * A selection on the next page is shifted down by the current page's scaled height plus the
     * gap, with 5 extra pixels; the current page gets 1 pixel.
     */
    public void preDrawSelection(Canvas canvas) {
        if (mselectInCurPage)
            canvas.translate(mPicturePos.x, mPicturePos.y + 1);
        else
            canvas.translate(mPicturePos.x, mPicturePos.y + 5 + (int)(mcpageSize.bottom + pagespace));
    }
    
    /**
     * Same shift as preDrawSelection, without the extra pixels, applied to a rectangle.
     */
    public void transSelectionRect(RectF selrect) {
        if (mselectInCurPage)
        	selrect.offset(mPicturePos.x, mPicturePos.y);
        else
        	selrect.offset(mPicturePos.x, mPicturePos.y + (int)(mcpageSize.bottom + pagespace));
    }

    /**
     * True when the window reaches the scaled page bottom, or when the render object reports
     * nothing below the window bottom. That bottom is converted to unscaled units, so a 2400 px
     * scaled page of 1600 unscaled has a scale of 1.5 and a bottom of 1200 is checked at 800.
     */
    public boolean isBottomPage() {
        boolean result = false;
        if (mviewPos.bottom >= mpageSize.height()) {
            result = true;
        } else {
            if (mRdib != null) {
                float scale = (float) mpageSize.height() / (float) (morgPageSize.height());
                if (mRdib.hasElementBelowV( (int)((float)mviewPos.bottom / scale) ) == false)
                    result = true;
            }
        }
        return result;
    }

    public boolean isTopPage() {
        return mviewPos.top <= mpageSize.top;
    }
    
    /**
     * Sets the scale from a percentage (150 becomes 1.5) and ends first-open fitting, so later
     * loads keep this zoom.
     */
    public void reflowContent(int zoom) {
		LogUtil.i(TAG, "reflowContent " + String.valueOf(zoom));
        mscale = (float)zoom / 100.0f;
        misFirstOpen = false;
		mfitScale = 1.0f;
    }
    
    /**
     * Zooms to a percentage around the current offset. Returns without change when no current
     * render object exists.
     */
    public void zoomContent(int zoom) {
    	int left = mviewPos.left;
        int top = mviewPos.top;
        int right = mviewPos.right;
        int bottom = mviewPos.bottom;
        int width, high = 0;
        if (mvRdibs.curRdib != null) {
            width = mvRdibs.curRdib.width;
            high = mvRdibs.curRdib.height;
        } else
            return;
        // The saved selection rectangle is scaled by the zoom ratio so it still covers the same
        // text: going from 100 to 200 doubles it.
        if (!mTxtRect.isEmpty()) {
            float oldscale = mscale;
            float newscale = (float)zoom  / 100.0f;
            float rate = newscale / oldscale;
            mTxtRect.set(mTxtRect.left * rate, mTxtRect.top * rate, mTxtRect.right * rate, mTxtRect.bottom * rate);
        }
        mscale = (float)zoom / 100.0f;
        
        mpageSize.set(0, 0, (int)((float)morgPageSize.width() * mscale), (int)((float)morgPageSize.height() * mscale));
        // Type 3 recomputes the centered gap and recenters the page vertically, as drawContent
        // does.
        if (Constant.docType == 3) { 
        	pagespace = (int)(bottom - high * mscale) / 2;
        	if (pagespace < 30)
        		pagespace = 30;
        	mPicturePos.y = (int) (((float)mviewPos.height() - mscale * (float)high) / 2.0f);
        }
        
        if (Constant.docType == 4 || Constant.docType == 19)
        	onPdfMoveUp();
        else
        	onPptMoveUp();
        // Window mode must render again at the new native scale, because its content is drawn at
        // the old one.
        if (!musePagePicture) {
        	try {
				jni_viewer.SetDocumentScale(zoom);
			} catch (HVException e) {
				e.printStackTrace();
			}
            readScreenContent();
        }
        setMapContent();
    }

    /**
     * Pinch zoom from zoomdown percent to zoom percent. When isneedmove is true it keeps the
     * content under the pinch midpoint in place. The offset is then settled, and window mode
     * renders again.
     */
    public void zoomContent(int zoomdown, int zoom, PointF mid, boolean isneedmove) {
        int left = mviewPos.left;
        int top = mviewPos.top;
        int right = mviewPos.right;
        int bottom = mviewPos.bottom;
        if (mvRdibs.curRdib != null) {
            if (!mTxtRect.isEmpty()) {
                float oldscale = mscale;
                float newscale = (float)zoom  / 100.0f;
                float rate = newscale / oldscale;
                mTxtRect.set(mTxtRect.left * rate, mTxtRect.top * rate, mTxtRect.right * rate, mTxtRect.bottom * rate);
            }
            mscale = (float)zoom / 100.0f;
            float mdownscale = (float)zoomdown / 100.0f;
            mpageSize.set(0, 0, (int)((float)morgPageSize.width() * mscale), (int)((float)morgPageSize.height() * mscale));
            // Type 3 without movement recenters horizontally and sets y to a quarter of the unused
            // height before the gap is clamped to 30.
            if (Constant.docType == 3) {
            	if(isneedmove) {
    	        	pagespace = (int)(bottom - mvRdibs.curRdib.height * mscale) / 2;
    	        	if (pagespace < 30)
    	        		pagespace = 30;
            	} else {
            		pagespace = (int)(bottom - mvRdibs.curRdib.height * mscale) / 2;
            		mPicturePos.y = pagespace/2;
                	if (pagespace < 30)
                		pagespace = 30;
                	mPicturePos.x = (int) (((float)mviewPos.width() - (float) mvRdibs.curRdib.width * mscale) / 2.0f);
            	}
            }
            
            LogUtil.i("PointF mid", String.valueOf(mid.x));
            LogUtil.i("PointF mid", String.valueOf(mid.y));
            PointF startmid = new PointF(mid.x, mid.y);
            startmid.offset(-mPicturePos.x,-mPicturePos.y);
            LogUtil.i("PointF startmid", String.valueOf(startmid.x));
            LogUtil.i("PointF startmid", String.valueOf(startmid.y));
            // Example: a page-relative midpoint (400, 600) zoomed from 100 to 150 lands at (600,
            // 900), so the content moves by (-200, -300) to bring it back under the fingers.
            PointF endmid = new PointF((startmid.x / mdownscale) * mscale, (startmid.y / mdownscale) * mscale);
            LogUtil.i("PointF endmid", String.valueOf(endmid.x));
            LogUtil.i("PointF endmid", String.valueOf(endmid.y));
            if(isneedmove)
            	moveContent((int)(startmid.x - endmid.x), (int)(startmid.y - endmid.y), false);
            
            if (Constant.docType == 4 || Constant.docType == 19)
            	onPdfMoveUp();
            else if (Constant.docType == 2) 
            	onPptMoveUp_xls();
            else
            	onPptMoveUp();
            if (!musePagePicture) {
            	try {
					jni_viewer.SetDocumentScale(zoom);
				} catch (HVException e) {
					e.printStackTrace();
				}
                readScreenContent();
            }
            setMapContent();
        }
    }
    
    /**
     * Returns the smaller of the width and height fit scales. It applies that scale to mscale only
     * in slide mode or for slideshow files, and in window mode it pushes mscale to the native
     * viewer. Example: view 1080x1920 and page 600x800 give 1070/600 = 1.78 and 1910/800 = 2.39,
     * so 1.78.
     */
    public float matchFullView() {
        float scalewidth = matchWidthView();
        float scaleheight = matchHeightView();
        if (misPptslide || Constant.isPpsFile)
	        mscale =  scalewidth > scaleheight ? scaleheight : scalewidth ;
		if (!musePagePicture) {
			try {
				jni_viewer.SetDocumentScale((int)(mscale * 100.0f));
			} catch (HVException e) {
				e.printStackTrace();
			}
        }
        return scalewidth > scaleheight ? scaleheight : scalewidth;
    }
    
    /**
     * Same fit for page pageN. Only types 4 and 19 read that page's size, and type 3 uses
     * morgPageSize.
     */
    public float matchFullView(int pageN) {
        int dis = 10;
	    Rect pagesize = new Rect();
	    if (Constant.docType == 4 || Constant.docType == 19)
        	pagesize = getPageSize(pageN, true);
    	float scalewidth;
    	if(Constant.docType == 3)
    		scalewidth = (float)(mviewPos.width() ) / morgPageSize.width();
    	else
    		scalewidth = (float)(mviewPos.width() - dis) / (float)pagesize.width();
    	float scaleheight;
    	if(Constant.docType == 3)
    		scaleheight = (float)(mviewPos.height() ) / morgPageSize.height();
    	else
    		scaleheight = (float)(mviewPos.height() - dis) / (float)pagesize.height();
        if (misPptslide || Constant.isPpsFile)
	        mscale =  (scalewidth > scaleheight) ? scaleheight : scalewidth ;
		if (!musePagePicture) {
			try {
				jni_viewer.SetDocumentScale((int)(mscale * 100.0f));
			} catch (HVException e) {
				e.printStackTrace();
			}
        }
        return scalewidth > scaleheight ? scaleheight : scalewidth;
    }
    
    /**
     * Fit-to-width scale with a 10 px margin, except for type 3, which uses the full width.
     */
    public float matchWidthView() {
        int dis = 10;
        float scalewidth;
    	if(Constant.docType == 3)
    		scalewidth = (float)(mviewPos.width() ) / morgPageSize.width();
    	else
    		scalewidth = (float)(mviewPos.width() - dis) / morgPageSize.width();
        return scalewidth;
    }
    /**
     * Fit-to-height scale with the same 10 px margin rule as matchWidthView.
     */
    public float matchHeightView() {
        int dis = 10;
        float scaleheight;
    	if(Constant.docType == 3)
    		scaleheight = (float)(mviewPos.height() ) / morgPageSize.height();
    	else
    		scaleheight = (float)(mviewPos.height() - dis) / morgPageSize.height();
        return scaleheight;
    }
    
    /**
     * Fits the whole slide and resets the window and scaled size to match; window mode renders
     * again.
     */
    public void pptOneSlideView() {
    	matchFullView();
        mmoveDisX = 0;
        mmoveDisy = 0;
        mviewPos.set(0, 0, mviewPos.width(),mviewPos.height());
        mpageSize.set(0, 0, (int)((float)morgPageSize.width() * mscale), (int)((float)morgPageSize.height() * mscale));
        if (!musePagePicture)
            readScreenContent();
    }

    /**
     * Draws a page picture, or the current one when pic is null, into a white bitmap of the scaled
     * page size, with the page's free-draw strokes on top. Returns a copy and recycles the drawing
     * bitmap; returns null when the bitmap cannot be allocated.
     */
    public Bitmap CreateSlideBitmap(Picture pic) {
        if (pic == null)
        	pic = mpagePicture.m_pagepic;
        Bitmap slide = null;
        LogUtil.i(TAG, "VWR========CreateSlideBitmap pagewidth " + String.valueOf(mpageSize.width()));
        LogUtil.i(TAG, "VWR========CreateSlideBitmap pageheight " + String.valueOf(mpageSize.height()));
        LogUtil.i(TAG, "VWR========CreateSlideBitmap scale " + String.valueOf(mscale));
        boolean flag = false;
        try {
            slide = Bitmap.createBitmap(mpageSize.width(), mpageSize.height(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
        	LogUtil.e(TAG, "Out of memory when create slide bitmap!");
            if (flag) {
                slide.recycle();
                slide = null;
            }
        }
        
        if (slide != null) {
            slide.eraseColor(Color.WHITE);
            Rect scope = new Rect();
            Paint mpaint = new Paint();
            mpaint.setStyle(Style.FILL);
            mpaint.setColor(Color.WHITE);
            mpaint.setAntiAlias(true);
            mpaint.setSubpixelText(true);
            
            Canvas canvas = new Canvas(slide);
            // Scaling the canvas first means the strokes below are drawn with scale 1 and still
            // match the page.
            canvas.scale(mscale , mscale);
            if (pic != null) {
                // A non-null picture needs a current render object, which also supplies the clip
                // size.
                int width = mvRdibs.curRdib.width;
                int high = mvRdibs.curRdib.height;
                scope.set(0, 0, width, high);
                canvas.drawRect(scope, mpaint);
                canvas.clipRect(scope);
                mvRdibs.curRdib.misOutputImage = true;
                canvas.drawPicture(pic);
                pageFreeDraw pageFreeDraw = mdocumentfreedraw.getPageFreeDraw(mcurrentPageNumber);
   			 	if (pageFreeDraw != null)
   			 		pageFreeDraw.drawPath(canvas, new Point(0,0), 1, mDScreenView.chapterIndex, mDScreenView.mcurPageNumber);
            }
        }
        
        if (slide == null)
            return null;
        Bitmap bm = Bitmap.createBitmap(slide);
        if (slide != null && !slide.isRecycled()) {
            slide.recycle();
        }
        return bm;
    }
    
    public void drawFreeDrawForBitmap(Canvas canvas) {
    	pageFreeDraw pageFreeDraw = mdocumentfreedraw.getPageFreeDraw(mcurrentPageNumber);
		 if (pageFreeDraw != null)
			 pageFreeDraw.drawPath(canvas, new Point(mPicturePos.x,mPicturePos.y), mscale, mDScreenView.chapterIndex, mDScreenView.mcurPageNumber);
    }
    
  
    /**
     * Centers the scaled page in the view along each axis where it fits and otherwise starts it at
     * 0; a 780 px page in a 1080 px view gets x = 150. The result goes into rect and the offset,
     * and the find counters are cleared.
     */
    public void SetSlideBitmapPos(Rect rect) {
    	LogUtil.i("SetSlideBitmapPos", "SetSlideBitmapPos--------------");
    	int movx = 0;
        int movy = 0;
        if (mpageSize.width() <= mviewPos.width()) {
            movx = (mviewPos.width() - mpageSize.width()) / 2;
        }
        if (mpageSize.height() <= mviewPos.height()) {
        	movy = (mviewPos.height() - mpageSize.height()) / 2;
        }
        rect.left = movx;
        rect.right = mpageSize.width() + movx;
        rect.top = movy;
        rect.bottom = mpageSize.height() + movy;
        mPicturePos.set(rect.left , rect.top);
        clearfindpos();
    }
    
    /**
     * Scales mpageSize uniformly to fit width x height, then centers it. A 1200x900 page in a
     * 1080x1920 area takes min(0.9, 2.13) = 0.9, giving 1080x810 with y = 555.
     */
    public void setNowSlideBitmapPos(int width, int height, Rect rect) {
    	int movx = 0;
        int movy = 0;
        float scalex = 1.0f;
        float scaley = 1.0f;
        scalex = (width * 1.0f / mpageSize.width());
        scaley = (height * 1.0f / mpageSize.height());
        float scale = scalex;
        if (scalex > scaley)
        	scale = scaley;
        mpageSize.set(0, 0, (int)(mpageSize.width() * scale), (int)(mpageSize.height() * scale));
        if (mpageSize.width() <= width) {
            movx = (width - mpageSize.width()) / 2;
        }
        if (mpageSize.height() <= height) {
        	movy = (height - mpageSize.height()) / 2;
        }
        rect.left = movx;
        rect.right = mpageSize.width() + movx;
        rect.top = movy;
        rect.bottom = mpageSize.height() + movy;
        mPicturePos.set(rect.left , rect.top);
    }
    
    /**
     * Sends the map the visible window in page coordinates and the current picture; mmapview must
     * be set.
     */
    public void setMapContent() {
        Rect mmapViewPos = new Rect(mviewPos);
        mmapViewPos.offset(-mPicturePos.x, -mPicturePos.y);
        mmapview.setScope(mmapViewPos, mscale);
        mmapview.updateMapInfo(mpagePicture.m_pagepic, mviewPos.width(), mviewPos.height());
        mmapview.updateScopeCenterPos();
    }

    public void setMap(boolean ismap) {
        misMapview = ismap;
    }

    public void setPpsPageChanged(boolean isPpsPageChanged) {
        misPpsPageChanged = isPpsPageChanged;
    }

    public void setShowPagenumInfo(boolean isShowPageInfo) {
        misShowPageInfo = isShowPageInfo;
    }
    
    /**
     * Shows "current/total" in one reused toast near the top-left, only in reflow mode 0 and not
     * for type 5, and only while misShowPageInfo is set.
     */
    public void showPagenumInfo() {
    	if (Constant.reflowMode == 0&&Constant.docType!=5)
    	{
    		int pageCount = mpages.formatedPages();
			String pagenuminfo = new String();
			if (misShowPageInfo) {
				pagenuminfo = String.valueOf(String.valueOf(mcurrentPageNumber)) + String.valueOf("/") + String.valueOf(pageCount);
				if (toast != null)
					toast.setText(pagenuminfo);
				else
					toast = Toast.makeText(mcontext, pagenuminfo, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP | Gravity.LEFT, 0, 55);
				toast.show();
	        }
    	}
    }

    /**
     * Puts the window back at the origin with no pan, without changing the page offset.
     */
    public void resetViewPos() {
        mmoveDisX = 0;
        mmoveDisy = 0;
        mviewPos.left = 0;
        mviewPos.right = mviewWidth;
        mviewPos.top = 0;
        mviewPos.bottom = mviewHeight;
    }

    /**
     * Returns an empty string when nothing is rendered.
     */
    public String getTitleString(int num) {
        return (mRdib == null) ? new String() : mRdib.getStrings(num);
    }

    /**
     * Returns an empty string for pages outside 1..formatted count. Another page is rendered
     * through getmRdib, which replaces mRdib and so the selection that the render object holds.
     */
    public String getAllTextInThePageForPDF(int PageNum) {
        if (PageNum < 1 || PageNum > mpages.formatedPages())
            return new String();
        else if (mRdib != null && mcurmRdibPageNumber == PageNum)
            return mRdib.getAllTextInThePageForPDF();
        else {
            getmRdib(PageNum);
            return mRdib.getAllTextInThePageForPDF();
        }
    }

    /**
     * Same page checks and render-object reuse as the single-string version, returning null for
     * pages out of range.
     */
    public ArrayList<String> getAllTextInThePageForPPT(int PageNum) {
        if (PageNum < 1 || PageNum > mpages.formatedPages())
            return null;
        else if (mRdib != null && mcurmRdibPageNumber == PageNum)
            return mRdib.getAllTextInThePageForPPT();
        else {
            getmRdib(PageNum);
            return mRdib.getAllTextInThePageForPPT();
        }
    }

    /**
     * Used for the reading highlight; same reuse rule, so calling it for another page replaces
     * mRdib.
     */
    public ArrayList<RectF> getAllRectInThePage(int PageNum) {
        if (PageNum < 1 || PageNum > mpages.formatedPages())
            return null;
        else if (mRdib != null && mcurmRdibPageNumber == PageNum)
            return mRdib.getAllRectInThePage();
        else {
            getmRdib(PageNum);
            return mRdib.getAllRectInThePage();
        }
    }
    
    /**
     * Only window mode needs a new render after the view size changes.
     */
    public void fullscreenContent(boolean isfullscreen) {
        if (!musePagePicture) {
            mviewPos.set(0, 0, mviewWidth, mviewHeight);
            mmoveDisX = 0;
            mmoveDisy = 0;
            readScreenContent();
        }
    }
    
    /**
     * Decides which page a touch selects and fills the current and next page rectangles. A touch
     * inside the next page returns false and makes later selection calls map through it; any other
     * touch keeps the current page. Example: height 800 at 1.5 covers 0 to 1200, so the next page
     * starts at 1230.
     */
    public boolean selectInWhichPage(PointF mdownPos) {
    	boolean result = true;
    	mselectInCurPage = true;
    	PointF downPos = new PointF();
    	downPos.set(mdownPos);
        int width = 0;
        int height = 0;
        if (mvRdibs.curRdib != null) {
            width =	mvRdibs.curRdib.width;
            height = mvRdibs.curRdib.height;
            mcpageSize.set(0, 0, (int)(mscale * width), (int)(mscale * height));
        }
        if (mvRdibs.nextRdib != null) {
            width =	mvRdibs.nextRdib.width;
            height = mvRdibs.nextRdib.height;
            mnpageSize.set(0, (int)(mcpageSize.bottom + pagespace), (int)(mscale * width), (int)(mcpageSize.bottom + pagespace + mscale * height));
        }
        downPos.offset(-mPicturePos.x,-mPicturePos.y);
        // a touch on the current page keeps the selection there
        if (mcpageSize.contains(downPos.x, downPos.y)) {
        }
        else if (mnpageSize.contains(downPos.x, downPos.y)) {
        	mselectInCurPage = false;
        	result = false;
        } 
        return result;
    }
    
    /**
     * Converts the box to page coordinates, clips it to the selected page and converts it back.
     * For the current page it tries the current then the next page and empties the box if it
     * touches neither; intersect already trims the box when it returns true.
     */
    public void adjustSelection(RectF BoxRect) {
    	BoxRect.sort();
        BoxRect.offset(-mPicturePos.x,-mPicturePos.y);
        if (mselectInCurPage) {
        	if (BoxRect.intersect(mcpageSize))
        		BoxRect.setIntersect(BoxRect, mcpageSize);
        	else if (BoxRect.intersect(mnpageSize))
        		BoxRect.setIntersect(BoxRect, mnpageSize);
        	else 
        		BoxRect.setEmpty();
        }
        else {
        	BoxRect.setIntersect(BoxRect, mnpageSize);
        }
        BoxRect.offset(mPicturePos.x,mPicturePos.y);
    }
    
    /**
     * Saves the rectangle in mTxtRect in the selected page's unscaled-origin coordinates, makes
     * sure mRdib holds that page, and lets it compute the selection at mscale. The saved rectangle
     * is later rescaled by zoom and reused by RecalculateSelection.
     */
    public int calculateSelection(RectF rect, Paint pt) throws HVException {
    	float scale = mscale;
    	mTxtRect.set(rect);
    	mTxtRect.sort();
        if (mselectInCurPage) {
            mTxtRect.offset(-mPicturePos.x, -mPicturePos.y);
        } else {
            mTxtRect.offset(-mPicturePos.x, -mPicturePos.y);
            mTxtRect.offset(0, -mcpageSize.bottom - pagespace);
        }
        if (mRdib == null) {
        	if (mselectInCurPage)
        		getmRdib(mcurrentPageNumber);
        	else
        		getmRdib(mcurrentPageNumber + 1);
        } else {
        	if (mselectInCurPage && mcurmRdibPageNumber != mcurrentPageNumber) {
        		getmRdib(mcurrentPageNumber);
        	} else if (!mselectInCurPage && mcurmRdibPageNumber != mcurrentPageNumber + 1) {
        		getmRdib(mcurrentPageNumber + 1);
        	}
        }
        // The same load-if-mismatched block appears in each selection method, so mRdib always
        // matches the page being selected.
        return mRdib.calculateSelection(mTxtRect, pt, scale);
	}

    /**
     * Runs the saved rectangle again after clearing the old selection; returns 0 when none is
     * saved. mRdib must be non-null.
     */
    public int RecalculateSelection(Paint pt) throws HVException {
    	float scale = mscale;
        int result = 0;
    	if (mTxtRect.isEmpty())
            result = 0;
        else {
        	clearSelection();
        	mTxtRect.sort();
        	result = mRdib.calculateSelection(mTxtRect, pt, scale);
        }
        return result;
	}
    
    
    public void clearSelection() {
        if(mRdib != null)
            mRdib.clearSelection();
    }
    
    /**
     * The point is moved into page coordinates in place, so the caller's PointF is changed.
     */
    public boolean isHitSelection(PointF point) throws HVException {
    	if (mselectInCurPage) {
            point.offset(-mPicturePos.x, -mPicturePos.y);
        } else {
            point.offset(-mPicturePos.x, -mPicturePos.y);
            point.offset(0, -mcpageSize.bottom - pagespace);
        }
    	if (mRdib == null) {
        	if (mselectInCurPage)
        		getmRdib(mcurrentPageNumber);
        	else
        		getmRdib(mcurrentPageNumber + 1);
        } else {
        	if (mselectInCurPage && mcurmRdibPageNumber != mcurrentPageNumber) {
        		getmRdib(mcurrentPageNumber);
        	} else if (!mselectInCurPage && mcurmRdibPageNumber != mcurrentPageNumber + 1) {
        		getmRdib(mcurrentPageNumber + 1);
        	}
        }
    	return mRdib.isHitSelection(point);
	}
	
	/**
	 * Steps from selection nCurrent to the next one on the selected page, after making sure mRdib
	 * holds that page.
	 */
	public int getNextSelection(int nCurrent, RectF rect) {
		if (mRdib == null) {
        	if (mselectInCurPage)
        		getmRdib(mcurrentPageNumber);
        	else
        		getmRdib(mcurrentPageNumber + 1);
        } else {
        	if (mselectInCurPage && mcurmRdibPageNumber != mcurrentPageNumber) {
        		getmRdib(mcurrentPageNumber);
        	} else if (!mselectInCurPage && mcurmRdibPageNumber != mcurrentPageNumber + 1) {
        		getmRdib(mcurrentPageNumber + 1);
        	}
        }
    	return mRdib.getNextSelection(nCurrent, rect);
	}
	
	/**
	 * These four checks compare the window with the scaled page size, not with the drawn offset.
	 */
	public boolean canMoveBoxRectLeft() {
		return mviewPos.left > 0;
	}

	public boolean canMoveBoxRectTop() {
		return mviewPos.top > 0;
	}

	public boolean canMoveBoxRectRight() {
		return mviewPos.right < mpageSize.width();
	}

	public boolean canMoveBoxRectBottom() {
		return mviewPos.bottom < mpageSize.height();
	}

	public boolean canMove() {
		return mvRdibs.curRdib != null;
	}

	/**
	 * Fills each side with how far the selected page extends past the view, capped at 16 px. A
	 * page edge 10 px outside gives 10, and one inside gives 0. Top and bottom stay 16 except on
	 * the first and last pages; the next page always gets 16.
	 */
	public void getMoveDistance(RectF disRect) {
		int pageCount = mpages.formatedPages();
		RectF cpageRect = new RectF();
		cpageRect.set(mcpageSize);
		RectF npageRect = new RectF();
		npageRect.set(mnpageSize);
		cpageRect.offset(mPicturePos.x, mPicturePos.y);
		npageRect.offset(mPicturePos.x, mPicturePos.y);
		if (mselectInCurPage) {
			float left = mviewPos.left - cpageRect.left;
			if (left < 0) left = 0;
			if (left > 16) left = 16;
			float right = cpageRect.right - mviewPos.right;
			if (right < 0) right = 0;
			if (right > 16) right = 16;
			float top = 16;
			float bottom = 16;
			if (mcurrentPageNumber == 1) {
				top = mviewPos.top - cpageRect.top;
				if (top < 0) top = 0;
				if (top > 16) top = 16;
			}
			if (mcurrentPageNumber == pageCount) {
				bottom = cpageRect.bottom - mviewPos.bottom;
				if (bottom < 0) bottom = 0;
				if (bottom > 16) bottom = 16;
			}
			disRect.set(left,top,right,bottom);
		} else {
			float left = mviewPos.left - npageRect.left;
			if (left < 0) left = 0;
			if (left > 16) left = 16;
			float right = npageRect.right - mviewPos.right;
			if (right < 0) right = 0;
			if (right > 16) right = 16;
			float top = 16;
			float bottom = 16;
			disRect.set(left,top,right,bottom);
		}
	}

	/**
	 * Returns the selected text from the page being selected, rendering it first if mRdib holds
	 * another page.
	 */
	public String copySelectedText() {
		if (mRdib == null) {
        	if (mselectInCurPage)
        		getmRdib(mcurrentPageNumber);
        	else
        		getmRdib(mcurrentPageNumber + 1);
        } else {
        	if (mselectInCurPage && mcurmRdibPageNumber != mcurrentPageNumber) {
        		getmRdib(mcurrentPageNumber);
        	} else if (!mselectInCurPage && mcurmRdibPageNumber != mcurrentPageNumber + 1) {
        		getmRdib(mcurrentPageNumber + 1);
        	}
        }
        return mRdib.copySelectedText();
	}
    
    public int getCurrentPageNumber() {
        return mcurrentPageNumber;
    }

    public void setCurrentPageNumber(int pageNumber) {
        mcurrentPageNumber = pageNumber;
    }
    
    public float getFitScale(){
        return mfitScale;
    }
    
    public void clearHVRDIBS() {
    	mvRdibs.clear();
    }
    
    public void clearpos() {
    	mPicturePos.y = mPicturePos.x = 0;
    }
    
    /**
     * Type 3 with a current page recenters vertically using the same gap rule as drawContent;
     * every other case puts the page at the origin.
     */
    public void resetpos() {
    	int left = mviewPos.left;
        int top = mviewPos.top;
        int right = mviewPos.right;
        int bottom = mviewPos.bottom;
        int width, high= 0;
        if (mvRdibs.curRdib != null) {
            width = mvRdibs.curRdib.width;
            high = mvRdibs.curRdib.height;
        }
        if (Constant.docType == 3) {
        	if (mvRdibs.curRdib != null) {
	        	pagespace = (int)(bottom - high * mscale) / 2;
	        	if (pagespace < 30)
	        		pagespace = 30;
	        	mPicturePos.y = (int) (((float)mviewPos.height() - mscale * (float)high) / 2.0f);
        	}else
        		mPicturePos.x = mPicturePos.y = 0;
        }else
        	mPicturePos.x = mPicturePos.y = 0;
    }
    
    /**
     * Clears the find offsets, so drawFindResultBegin stops shifting results by scrolled pages.
     */
    public void clearfindpos() {
    	mfindDisX = mfindDisY = mfindDisYn = 0;
    }
    
    /**
     * Loads the page in the native viewer, applies the same reflow size rules as
     * loadTextPageContent, and renders the whole page at scale 100 into mRdib while the loader is
     * paused. The page number is recorded before rendering, so a failed render leaves mRdib null
     * under that number.
     */
    public HVRDIB getmRdib(int pageNumber) {
    	mRdib = null;
    	LogUtil.i("mRdib == null:", "getmRdib....");
    	mcurmRdibPageNumber = pageNumber;
    	mpages.pauseLoadPages();
    	try {
			jni_viewer.LoadPage(pageNumber, 0, null);
			HVHeight pheight = new HVHeight();
            HVWidth pwidth = new HVWidth();
            jni_viewer.GetPageSize(pwidth, pheight);
            if (Constant.reflowMode == 1) {
        		pwidth.width = Constant.screenW;
        		if(Constant.docType!=4)
        			pheight.height = Constant.ScreenH;
        		else if(pheight.height<Constant.ScreenH)
       				pheight.height = Constant.ScreenH;
        	}
            Rect scope = new Rect(0, 0, pwidth.width, pheight.height);
        	jni_viewer.SetDocumentScale(100);
            mRdib = jni_viewer.Render(scope);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mpages.resumeLoadPages();
		return mRdib;
    }
    
    /**
     * Renders the current page again when mRdib belongs to another page.
     */
    public void test() {
    	LogUtil.i("test():mcurmRdibPageNumber", String.valueOf(mcurmRdibPageNumber));
        LogUtil.i("test():mcurrentPageNumber", String.valueOf(mcurrentPageNumber));
        if (mcurmRdibPageNumber != mcurrentPageNumber) {
	      getmRdib(mcurrentPageNumber);
        }
    }
    
    
    /**
     * Gives the finger-paint code the view height, page number, offset, scale and page size. Type
     * 2 passes each page's scale_xls and the next page's size when one exists; other types pass
     * mscale, 1.0 and null. Nothing is sent without a current render object.
     */
    public void setFingerFlag() {
    	if (mvRdibs.curRdib != null) {
			if (Constant.isSdkVersionTwo) {
	    		if (Constant.docType == 2)
	        		if (mvRdibs.nextRdib != null)
	        			FingerPaint_hyf.InitFlag(mviewHeight, mcurrentPageNumber, mPicturePos, mvRdibs.curRdib.scale_xls, new float[]{mvRdibs.curRdib.width, mvRdibs.curRdib.height}, mvRdibs.nextRdib.scale_xls, new float[]{mvRdibs.nextRdib.width, mvRdibs.nextRdib.height});
	        		else 
	        			FingerPaint_hyf.InitFlag(mviewHeight, mcurrentPageNumber, mPicturePos, mvRdibs.curRdib.scale_xls, new float[]{mvRdibs.curRdib.width, mvRdibs.curRdib.height}, 1.0f, null);
	        	else
	        		FingerPaint_hyf.InitFlag(mviewHeight, mcurrentPageNumber, mPicturePos, mscale, new float[]{mvRdibs.curRdib.width, mvRdibs.curRdib.height}, 1.0f, null);
			}else {
				if (Constant.docType == 2)
	        		if (mvRdibs.nextRdib != null)
	        			FingerPaint.InitFlag(mviewHeight, mcurrentPageNumber, mPicturePos, mvRdibs.curRdib.scale_xls, new float[]{mvRdibs.curRdib.width, mvRdibs.curRdib.height}, mvRdibs.nextRdib.scale_xls, new float[]{mvRdibs.nextRdib.width, mvRdibs.nextRdib.height});
	        		else 
	        			FingerPaint.InitFlag(mviewHeight, mcurrentPageNumber, mPicturePos, mvRdibs.curRdib.scale_xls, new float[]{mvRdibs.curRdib.width, mvRdibs.curRdib.height}, 1.0f, null);
	        	else
	        		FingerPaint.InitFlag(mviewHeight, mcurrentPageNumber, mPicturePos, mscale, new float[]{mvRdibs.curRdib.width, mvRdibs.curRdib.height}, 1.0f, null);
			}
    	}
    }
    
    /**
     * Writes the static picture shared by all instances.
     */
    public static void setPicture(Picture picture) {
    	mPicture  = picture;
    }

    /**
     * Stores the stroke block with the current page's unscaled size and marks the strokes changed;
     * it does nothing when no current render object exists.
     */
    public void addBlockFreeDraw(blockFreeDraw block, int page) {
    	 if (mvRdibs.curRdib != null) {
	    	mdocumentfreedraw.addBlockFreeDraw(block, page, mvRdibs.curRdib.width, mvRdibs.curRdib.height);
	    	mdocumentfreedraw.setmChange(true);
    	 }
    }
    
    public int getDirection() {
    	return direction;
    }
 
	public void setMusePagePicture(boolean b) {
		musePagePicture = b;
	}

	/**
	 * Passes this view's free-draw strokes and itself to the page loader, which writes the page as
	 * an image.
	 */
	public boolean CreatePageTOImage(PDFEditImage pdfImage, int pageNum,
			String convertPdfTempPath,int res,int quality,int rgb) {
		return mpages.CreatePageTOImage(pdfImage, pageNum, convertPdfTempPath, mdocumentfreedraw, this,res,quality,rgb);
	}

	public void setpictureOff() {
		mPicturePos.x = 0;
		mPicturePos.y = 0;
	}
	
	/**
	 * Returns a copy, so changing it does not move the page.
	 */
	public Point getPictureOff() {
		return new Point(mPicturePos);
	}
	
	/**
	 * Stores the caller's Point itself, so later changes to it move the page.
	 */
	public void setPictureOff(Point point) {
		mPicturePos = point;
	}

	public int getTotalNum() {
		return mpages.formatedPages();
	}

	/**
	 * Returns how far the last page can still scroll up, as a negative number, or 0 at the end. A
	 * 1200 px page at y = -100 with a bottom of 1000 gives -(1200 - 100 - 1000) = -100; a short
	 * page sitting below the top gives 0.
	 */
	public int getLastPageMoveLimit() {
		int high = 0;
		if (mpagePicture.m_pagepic != null) {
            high = (int)(mpagePicture.m_pagepic.getHeight() * mscale);
        }int offy = mPicturePos.y;
		if(offy >0 && high < mviewPos.bottom) {
			return 0;
		}
		high = high - Math.abs(offy) - mviewPos.bottom;
		if(high > 0)
			return -high;
		return 0;
	}

	public int getLastTwoPagesMoveLimit() {
		int high = 0;
		int nhigh = 0;
		if (mpagePicture.m_pagepic != null) {
            high = mpagePicture.m_pagepic.getHeight();
        }
        if (mnextPagePicture.m_pagepic != null) {
            nhigh = mnextPagePicture.m_pagepic.getHeight();
        }
		// Same limit for the last two pages plus the gap: (1200 + 1200 + 30) - 100 - 1920 = 410
		// gives -410. A positive result means the bottom of the pair is already above the view
		// bottom.
		return -((int)(high * mscale + nhigh * mscale + pagespace) - Math.abs(mPicturePos.y) - mviewPos.bottom);
	}


}
