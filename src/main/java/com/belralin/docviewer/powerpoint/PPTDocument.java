/*
 * Keeps the slides, master slides, font names and page counts of one presentation, and moves them
 * to and from a native reader/writer through the shared PPTReaderAndWriter handle. Reading starts
 * with Read_openDocument and the Read_get*Number calls, then runs Read_BeginSlide, Read_Element
 * and Read_EndSlide for each page, with the Master variants for masters. Writing mirrors this with
 * the Write_* calls and then Write_saveDocument and Write_closeDocument. For display,
 * createPageNum records one slide, drawn over its master, into a Picture and puts it in one of
 * three PagePicture slots chosen by distance from the surface view's current slide.
 */
package com.belralin.docviewer.powerpoint;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Handler;

import com.belralin.docviewer.DocumentFreeDraw;
import com.belralin.docviewer.HVnative;

import java.io.Serializable;
import java.util.Vector;

public class PPTDocument implements Serializable{
	public PPTSlide mCurrentSlide = null;
	private int mCurrentSlideNo = 0; //当前幻灯片页号，不代表是第几页
	private HVnative PPTNative = null;
	public PPTReaderAndWriterHandle PPTReaderAndWriter = null;

	private int mSlideNumber = 0, mMasterNumber = 0, mNoteNumber = 0;

	private Vector<PPTSlide> mslides = null, mMasterSlide = null;
	private Vector<String> mfontnames = null;

	/**
	 * Kind codes passed to every native call to pick normal slides, masters or notes.
	 */
	private static final int PPT_SLIDE = 0, PPT_MASTER = 1, PPT_NOTE = 2;
	
	/**
	 * 是否空白页
	 * */
	public boolean isEmptySlide = false;

	/**
	 * Leaves mPPtSurfaceView and mHandler null, so createPageNum cannot run on an instance built
	 * this way.
	 */
	public PPTDocument() {
		PPTNative = new HVnative();
		PPTReaderAndWriter = new PPTReaderAndWriterHandle();
		mslides = new Vector<PPTSlide>();
		mMasterSlide = new Vector<PPTSlide>();
		mPaint=new Paint();
	}
	
	PagePicture mCurrPagePic;
	private PagePicture mNextPagePic,mThreePagePic;
	private DocumentFreeDraw mDFreeDraw;
	public PPTDocument(PPTSurfaceView mPPtSurfaceView, Handler mHandler) {
		PPTNative = new HVnative();
		PPTReaderAndWriter = new PPTReaderAndWriterHandle();
		mslides = new Vector<PPTSlide>();
		mMasterSlide = new Vector<PPTSlide>();
		mPaint=new Paint();
		this.mPPtSurfaceView = mPPtSurfaceView;
		this.mHandler = mHandler;
	}
	/**
	 * Returns true for a null slide and false if the slide was not in the list; mSlideNumber is
	 * left unchanged, unlike deleteSlide.
	 */
	public boolean DeleteSlideX(PPTSlide slide) {
		boolean ret = true;
		
		if (slide != null) {
			slide.delete();
			ret = this.mslides.removeElement(slide);
		}

		return ret;
	}

	/**
	 * The new slide becomes mCurrentSlide and is returned even when the native call fails; only a
	 * return of 0 appends it to mMasterSlide, at the end rather than in sorted order.
	 */
	public PPTSlide Read_BeginMasterSlide(int pageNO) {
		PPTSlide slide = null;
		if (PPTReaderAndWriter != null) {
			mCurrentSlide = new PPTSlide(pageNO);
			int ret = PPTNative.PowerPointReader_BeginSlide(PPTReaderAndWriter, mCurrentSlide, pageNO, PPT_MASTER);
			if (ret == 0)
				mMasterSlide.add(mCurrentSlide);
			slide = mCurrentSlide;
		}
		return slide;
	}

	/**
	 * Same flow as Read_BeginMasterSlide, but it also records pageNO as the current slide number
	 * and fills mslides.
	 */
	public PPTSlide Read_BeginSlide(int pageNO) {
		PPTSlide slide = null;
		if (PPTReaderAndWriter != null) {
			mCurrentSlide = new PPTSlide(pageNO);
			mCurrentSlideNo = pageNO;
			int ret = PPTNative.PowerPointReader_BeginSlide(PPTReaderAndWriter, mCurrentSlide, pageNO, PPT_SLIDE);
			if (ret == 0)
				mslides.add(mCurrentSlide);
			slide = mCurrentSlide;
		}
		return slide;
	}

	public boolean Read_Element(PPTSlide slide) {
		if (slide == null || PPTReaderAndWriter == null) {
			return false;
		}
		return PPTNative.PowerPointReader_ReadElement(PPTReaderAndWriter, slide, PPT_SLIDE);
	}

	public int Read_EndMasterSlide(int pageNO) {
		int ret = 0;
		if (PPTReaderAndWriter != null)
			ret = PPTNative.PowerPointReader_EndSlide(PPTReaderAndWriter, pageNO, PPT_MASTER);
		return ret;
	}

	public int Read_EndSlide(int pageNO) {
		int ret = 0;
		if (PPTReaderAndWriter != null)
			ret = PPTNative.PowerPointReader_EndSlide(PPTReaderAndWriter, pageNO, PPT_SLIDE);
		return ret;
	}

	public boolean Read_MasterElement(PPTSlide slide) {
		boolean ret = false;
		if (slide != null && PPTReaderAndWriter != null)
			ret = PPTNative.PowerPointReader_ReadElement(PPTReaderAndWriter, slide, PPT_MASTER);
		return ret;
	}

	public int Read_closeDocument() {
		int ret = 0;
		if (PPTReaderAndWriter != null)
			ret = PPTNative.PowerPointReader_Close(PPTReaderAndWriter);
		return ret;
	}

	/**
	 * The native call fills the handle's string vector, and mfontnames takes that vector as is;
	 * any result other than 1 becomes 0, and -1 is returned only when the handle is null.
	 */
	public int Read_getFontNames() {
		int ret = -1;
		if (PPTReaderAndWriter != null) {
			ret = PPTNative.PowerPointReader_GetFontNames(PPTReaderAndWriter);
			mfontnames = PPTReaderAndWriter.getVectorStr();
			if (ret != 1)
				ret = 0;
		}
		return ret;
	}

	/**
	 * When the handle is null, this returns the last cached count instead of asking the native
	 * reader.
	 */
	public int Read_getMasterSlideNumber() {
		if (PPTReaderAndWriter != null)
			mMasterNumber = PPTNative.PowerPointReader_GetSlideNumber(PPTReaderAndWriter, PPT_MASTER);
		return mMasterNumber;
	}

	public int Read_getNoteSlideNumber() {
		if (PPTReaderAndWriter != null)
			mNoteNumber = PPTNative.PowerPointReader_GetSlideNumber(PPTReaderAndWriter, PPT_NOTE);
		return mNoteNumber;
	}

	public int Read_getSlideNumber() {
		if (PPTReaderAndWriter != null)
			mSlideNumber = PPTNative.PowerPointReader_GetSlideNumber(PPTReaderAndWriter, PPT_SLIDE);
		return mSlideNumber;
	}

	   public int Read_openDocument(String filepath, String filepwd) {
	    
	        byte[] fp = null, fpw = null;

	        int pages = 0;

	        // Counts are zeroed first so figures from a previously opened document do not carry
	        // over.
	        this.mSlideNumber = 0;
	        this.mMasterNumber = 0;
	        this.mNoteNumber = 0;

	        // Strings are encoded with the platform default charset; a null path or password
	        // reaches the native side as a null array.
	        if (filepath != null)
	            fp = filepath.getBytes();
	        if (filepwd != null)
	            fpw = filepwd.getBytes();
	        pages = PPTNative.PowerPointReader_Open(PPTReaderAndWriter, fp, fpw);

	        return pages;
	    }

	/**
	 * pageNO is a 1-based position in mMasterSlide, so an out-of-range value hands null to the
	 * writer.
	 */
	public void Write_BeginMasterSlide(int pageNO) {
		if (PPTReaderAndWriter != null) {
			mCurrentSlide = getMasterSlide(pageNO);
			PPTNative.PowerPointWriter_BeginSlide(PPTReaderAndWriter, mCurrentSlide, pageNO, PPT_MASTER);
		}
	}

	/**
	 * The slide written is looked up by 1-based position, while the returned value is
	 * mCurrentSlide as it stood before the call.
	 */
	public PPTSlide Write_BeginSlide(int pageNO) {
		PPTSlide slide = null;
		if (PPTReaderAndWriter != null) {
			PPTSlide writeSlide = getSlide(pageNO);
			mCurrentSlideNo = pageNO;
			PPTNative.PowerPointWriter_BeginSlide(PPTReaderAndWriter, writeSlide, pageNO, PPT_SLIDE);
			slide = mCurrentSlide;
		}

		return slide;
	}

	public boolean Write_Element(PPTSlide slide, PPTObject obj) {
		if (slide == null || PPTReaderAndWriter == null) {
			return false;
		}
		return PPTNative.PowerPointWriter_WriteElement(PPTReaderAndWriter, slide, obj, PPT_SLIDE);
	}

	public int Write_EndMasterSlide(int pageNO) {
		int ret = 0;
		if (PPTReaderAndWriter != null)
			ret = PPTNative.PowerPointWriter_EndSlide(PPTReaderAndWriter, pageNO, PPT_MASTER);
		return ret;
	}

	public int Write_EndSlide(int pageNO) {
		int ret = 0;
		if (PPTReaderAndWriter != null)
			ret = PPTNative.PowerPointWriter_EndSlide(PPTReaderAndWriter, pageNO, PPT_SLIDE);
		return ret;
	}

	/**
	 * With no font names collected, this reports 1 without calling the native writer; 0 means the
	 * handle is null.
	 */
	public int Write_FontNames() {
		int ret = 0;
		if (PPTReaderAndWriter != null) {
			if (mfontnames == null) {
				ret = 1;
			} else {
				ret = PPTNative.PowerPointWriter_WriteFontNames(PPTReaderAndWriter, mfontnames);
			}
		}
		return ret;
	}

	public boolean Write_MasterElement(PPTSlide slide, PPTObject obj) {
		boolean ret = false;
		if (slide != null && PPTReaderAndWriter != null)
			ret = PPTNative.PowerPointWriter_WriteElement(PPTReaderAndWriter, slide, obj, PPT_MASTER);
		return ret;
	}

	public int Write_closeDocument() {
		int ret = 0;
		if (PPTReaderAndWriter != null)
			ret = PPTNative.PowerPointWriter_Close(PPTReaderAndWriter);
		return ret;
	}

	public int Write_openDocument(String filepath) {
		byte[] fp = null;
		int ret = 0;
		if (filepath != null)
			fp = filepath.getBytes();
		ret = PPTNative.PowerPointWriter_Open(PPTReaderAndWriter, fp);
		return ret;
	}

	public int Write_saveDocument() {
		int ret = 0;
		if (PPTReaderAndWriter != null)
			ret = PPTNative.PowerPointWriter_Save(PPTReaderAndWriter);
		return ret;
	}

	/**
	 * Creates the list on first use; duplicate names are kept.
	 */
	public void addFontnames(String s) {
		if (mfontnames != null)
			mfontnames.add(s);
		else {
			mfontnames = new Vector<String>();
			mfontnames.add(s);
		}
	}

	/**
	 * Keeps mMasterSlide sorted by getSlideNumber and rejects a duplicate number with false.
	 * Example: numbers 1, 3, 5 and a new 4 give insertPos 2, producing 1, 3, 4, 5 and raising
	 * mMasterNumber by one.
	 */
	public boolean addMasterSlide(PPTSlide slide) {
		boolean ret = false;
		int insertPos = 0, id;

		if (slide != null) {
			ret = true;
			for (int i = 0; i < this.mMasterSlide.size(); i++) {
				id = mMasterSlide.elementAt(i).getSlideNumber();
				if (id == slide.getSlideNumber()) {
					ret = false;
					break;
				} else if (id > slide.getSlideNumber()) {
					break;
				} else {
					insertPos = insertPos + 1;
				}
			}
			if (ret == true) {
				mMasterSlide.add(insertPos, slide);
				mMasterNumber = mMasterNumber + 1;
			}
		}

		return ret;
	}

	/**
	 * pos is 1-based: 0 or 1 inserts at the front, up to mMasterNumber inserts at index pos-1, and
	 * anything larger appends. With mMasterNumber 3, pos 3 goes to index 2 and pos 7 appends.
	 * mMasterNumber must not exceed the list size, or Vector.add throws.
	 */
	public boolean addMasterSlide(PPTSlide slide, int pos) {
		boolean ret = false;
		if (slide != null) {
			ret = true;
			if (mMasterSlide != null) {
				if ((pos == 0) || (pos == 1)) {
					mMasterSlide.add(0, slide);
				} else if (pos <= mMasterNumber) {
					mMasterSlide.add(pos - 1, slide);
				} else {
					mMasterSlide.add(slide);
				}
				mMasterNumber = mMasterNumber + 1;
			}
		}

		return ret;
	}

	/**
	 * Same sorted insert and duplicate check as addMasterSlide, but mSlideNumber is not
	 * incremented.
	 */
	public boolean addSlide(PPTSlide slide) {
		boolean ret = false;
		int insertPos = 0, id;

		if (slide != null) {
			ret = true;
			for (int i = 0; i < this.mslides.size(); i++) {
				id = mslides.elementAt(i).getSlideNumber();
				if (id == slide.getSlideNumber()) {
					ret = false;
					break;
				} else if (id > slide.getSlideNumber()) {
					break;
				} else {
					insertPos = insertPos + 1;
				}
			}
			if (ret == true) {
				mslides.add(insertPos, slide);
			}
		}

		return ret;
	}

	public boolean addSlide(PPTSlide slide, int pos) {
		boolean ret = false;
		if (slide != null) {
			ret = true;
			// In a non-empty list, pos must be from 1 to size+1 or Vector.add throws. In an empty
			// list the slide is added only when pos exceeds mSlideNumber, yet the method still
			// returns true and marks the slide changed.
			if (mslides != null && mslides.size() != 0) {
				mslides.add(pos - 1, slide);
				mSlideNumber = mSlideNumber + 1;
			}
			else{
				if (pos > mSlideNumber) {
					mslides.add(slide);
					mSlideNumber = mSlideNumber + 1;
				}
			}
			slide.isContentChanged = true;
		}

		return ret;
	}

	/**
	 * pageNo is a 1-based position and must be at least 1; a page beyond the list returns false.
	 */
	public boolean cancelCursorInPage(int pageNo) {
		boolean isHandle = false;
		if (pageNo - 1 < mslides.size()) {
			PPTSlide slide = mslides.elementAt(pageNo - 1);
			isHandle = slide.cancelCursorInTextBox();
		}

		return isHandle;
	}

	public void clear() {

		// Removal runs from the end so each index stays valid, and each slide is cleared before it
		// is dropped; the page counters are not reset.
		if (this.mslides != null) {
			for (int i = mslides.size() - 1; i >= 0; i--) {
				PPTSlide slide = getSlide(i + 1);
				if (slide != null) {
					slide.clear();
				}
				this.mslides.remove(i);
			}
		}

		if (this.mMasterSlide != null) {
			for (int i = mMasterSlide.size() - 1; i >= 0; i--) {
				PPTSlide slide = getMasterSlide(i + 1);
				if (slide != null) {
					slide.clear();
				}
				this.mMasterSlide.remove(i);
			}
		}

		if (this.mfontnames != null) {
			for (int i = mfontnames.size() - 1; i >= 0; i--) {
				this.mfontnames.remove(i);
			}
		}
	}
	
	private CreatePageThread mCreatePage;
	/**
	 * Holds the Picture of the most recent createPageNum call, even when no slot receives it.
	 */
	private Picture pagePic;//画页使用的中间量
	Rect scope;
	Paint mPaint;
	PPTSurfaceView mPPtSurfaceView;
	Handler mHandler;
	/**
	 * Each call starts a fresh CreatePageThread over this document; the field keeps only the
	 * newest one.
	 */
	public void createPage()
	{
		mCreatePage=new CreatePageThread(this);
		mCreatePage.start();
	}
	
	public void createPageNum(int m_pagenum) {
		// m_pagenum is a 1-based position; values past the list return without drawing, and values
		// below 1 are not checked.
		if (m_pagenum > this.mslides.size()) {
			return;
		}

		PPTSlide slide=mslides.get(m_pagenum-1);

		scope = new Rect(0, 0, slide.mSlideWidth, slide.mSlideHigh);

		int iMasterID = slide.getMasterID();
		PPTSlide slideMaster = getMasterSlideForSlide(iMasterID);
		pagePic = new Picture();
		Canvas canvas = pagePic.beginRecording(scope.right, scope.bottom);
		// Forces anti-aliasing and bitmap filtering on every paint drawn into the recording.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(true);
		mPaint.setSubpixelText(true);

		// The white fill covers the slide rectangle, and the clip keeps the slide's drawing inside
		// it; restore undoes the clip before recording ends.
		canvas.save();
		canvas.drawRect(scope, mPaint);
		canvas.clipRect(scope);

		slide.draw(canvas, slideMaster, this.mDFreeDraw, m_pagenum);

		canvas.restore();
		pagePic.endRecording();
		
		// The offset from the view's current slide picks the slot: 0 is current, 1 next, 2 the one
		// after. With the view on 4, page 6 lands in mThreePagePic; any other offset keeps the
		// picture only in pagePic. setPagePicture must run first.
		switch (m_pagenum-this.mPPtSurfaceView.mcurrentSlideNumber) {
		case 0:
			this.mCurrPagePic.m_pagepic=pagePic;
			this.mCurrPagePic.m_pagenum=m_pagenum;
			this.mCurrPagePic.m_isblank=false;
			
			break;
		case 1:
			this.mNextPagePic.m_pagepic=pagePic;
			this.mNextPagePic.m_pagenum=m_pagenum;
			this.mNextPagePic.m_isblank=false;
				
			break;
		case 2:
			this.mThreePagePic.m_pagepic=pagePic;
			this.mThreePagePic.m_pagenum=m_pagenum;
			this.mThreePagePic.m_isblank=false;
			break;

		default:
			break;
		}
	
	}

	/**
	 * Removes the slide from both lists and always lowers mSlideNumber, even if the slide was
	 * absent; slide.delete() is not called, and the result is always true.
	 */
	public boolean deleteSlide(PPTSlide slide) {
		boolean ret = true;

		if (this.mslides != null) {
			this.mslides.remove(slide);
			this.mMasterSlide.remove(slide);
			mSlideNumber = mSlideNumber - 1;
		}

		return ret;
	}

	public Vector<PPTSlide> getAllSlide() {
		return mslides;
	}

	/**
	 * Returns the first slide flagged isCopied, or null. The index check tells a match on the last
	 * slide apart from no match; the cut and deleted lookups below work the same way.
	 */
	public PPTSlide getCurrentCopiedSlide() {
		PPTSlide slide = null;
		int i = 0;
		for (i = 0; i < this.mslides.size(); i++) {
			slide = mslides.get(i);
			if (slide.isCopied)
				break;
		}
		if (i == this.mslides.size())
			return null;

		return slide;
	}

	public PPTSlide getCurrentCutSlide() {
		PPTSlide slide = null;
		int i = 0;
		for (i = 0; i < this.mslides.size(); i++) {
			slide = mslides.get(i);
			if (slide.isCut)
				break;
		}
		if (i == this.mslides.size())
			return null;

		return slide;
	}

	public PPTSlide getCurrentDeletedSlide() {
		PPTSlide slide = null;
		int i = 0;
		for (i = 0; i < this.mslides.size(); i++) {
			slide = mslides.get(i);
			if (slide.isDeleted)
				break;
		}
		if (i == this.mslides.size())
			return null;

		return slide;
	}

	/**
	 * 获取当前幻灯片
	 * 
	 * @return
	 */
	public PPTSlide getCurrentSlide() {
		// mCurrentSlide must be set before this call; when its number differs, mCurrentSlideNo is
		// used as a 1-based position, so the result may be null.
		if(this.mCurrentSlide.getmSlideNo() != this.mCurrentSlideNo){
			this.mCurrentSlide = this.getSlide(this.mCurrentSlideNo);
		}
		return this.mCurrentSlide;
	}

	/**
	 * 获取当前幻灯片页号，不代表是第几页
	 * 
	 * @return
	 */
	public int getCurrentSlideNo() {
		return this.mCurrentSlideNo;
	}

	public int getMasterNumber() {
		return this.mMasterNumber;
	}

	/**
	 * i is a 1-based position; anything outside 1..size gives null.
	 */
	public PPTSlide getMasterSlide(int i) {
		if (i < 1 || mMasterSlide.size() < i)
			return null;
		else
			return mMasterSlide.elementAt(i - 1);
	}

	// 根据slide的masterID得到该slide对应的masterSlide
	public PPTSlide getMasterSlideForSlide(int ID) {
		// Matches on getSlideID, not on the slide number or position, and returns null when no
		// master has that ID.
		PPTSlide slide;
		for (int i = 0; i < mMasterSlide.size(); i++) {
			slide = mMasterSlide.elementAt(i);
			if (ID == slide.getSlideID()) {
				return slide;
			}
		}
		return null;
	}

	public int getNoteNumber() {
		return this.mNoteNumber;
	}

	public PPTSlide getSlide(int i) {
		if (i < 1 || mslides.size() < i)
			return null;
		else
			return mslides.elementAt(i - 1);
	}

	public int getSlideNumber() {
		return this.mSlideNumber;
	}

	public Vector<PPTSlide> getmasterslide() {
		return mMasterSlide;
	}

	public Vector<PPTSlide> getslide() {
		return mslides;
	}

	/**
	 * The early stop at a larger number relies on mMasterSlide being sorted, as addMasterSlide
	 * keeps it; Read_BeginMasterSlide appends in reading order.
	 */
	public boolean isMasterSlideHaveRead(int slideNo) {
		int id;
		boolean b = false;
		for (int i = 0; i < this.mMasterSlide.size(); i++) {
			id = mMasterSlide.elementAt(i).getSlideNumber();
			if (id == slideNo) {
				b = true;
				break;
			} else if (id > slideNo) {
				b = false;
				break;
			} else
				b = false;
		}

		return b;
	}

	/**
	 * Same sorted scan over mslides.
	 */
	public boolean isSlideHaveRead(int slideNo) {
		int id;
		boolean b = false;
		for (int i = 0; i < this.mslides.size(); i++) {
			id = mslides.elementAt(i).getSlideNumber();
			if (id == slideNo) {
				b = true;
				break;
			} else if (id > slideNo) {
				b = false;
				break;
			} else
				b = false;
		}

		return b;
	}
	/**
	 * Turns bullets off in the text of every autoshape (through its text box) and every plain text
	 * box on every slide; other objects are untouched.
	 */
	public void removeBullet() {

		Vector<PPTSlide> slides = mslides;
		for (int i = 0; i < slides.size(); i++) {
			PPTSlide slide = slides.get(i);
			Vector<PPTObject> objs = slide.getobjs();
			for(int j = 0; j < objs.size(); j ++ ){
				PPTObject obj = objs.get(j);
				if(obj instanceof PPTAutoShape)
					((PPTAutoShape)obj).getmTextBox().FormatBullet(false);
				else if(obj instanceof TextBox)
					((TextBox) obj).FormatBullet(false);
			}
				
		}

	}

	/**
	 * 设置当前幻灯片页号，不代表是第几页
	 * 
	 * @param slideNo
	 */
	public void setCurrentSlideNo(int slideNo) {
		this.mCurrentSlideNo = slideNo;
	}

	public void setDocumentFreeD(DocumentFreeDraw dfreeDraw){
		this.mDFreeDraw=dfreeDraw;
	}
	public void setMasterNumber(int n) {
		mMasterNumber = n;
	}

	public void setNoteNumber(int n) {
		mNoteNumber = n;
	}

	/**
	 * All three slots must be set before createPageNum stores into them.
	 */
	public void setPagePicture(PagePicture currPagePic,PagePicture nextPagePic,PagePicture threePagePic)
	{
		this.mCurrPagePic=currPagePic;
		this.mNextPagePic=nextPagePic;
		this.mThreePagePic=threePagePic;
	}
	/**
	 * These setters overwrite the counters without touching the slide lists.
	 */
	public void setSlideNumber(int n) {
		mSlideNumber = n;
	}

}
