/*
 * Receives progress calls during document loading and formatting, counts them, signals
 * ViewNative.notifySucceed and forwards page events to an Android Handler as ADDPAGE or
 * MSG_FORMAT_SPEC_FINISH messages. When blocking is switched on, Call then parks the calling
 * thread on this object's monitor. It also measures text widths with a Paint and image sizes from
 * file bounds, leaving image results in public fields for the caller to read.
 */
package com.belralin.docviewer;

import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;

import com.belralin.LogUtil;
import com.belralin.idocviewer.ILoadDocumentCallback;

import java.io.File;

public class HVCallBack {
	private static final String TAG = "HVCallBack";
	public static final int ADDPAGE = 0;
	public static final int MSG_FORMAT_SPEC_FINISH = 6;// 指定范围格式化完毕的消息
	static final int FORMATED_PAGE_CHANGED = 1;// 格式化页数变化
	static final int FIRST_PAGE_FORMATED = 0; // 第一页格式化完毕
	static final int SPEC_PAGE_FORMATED = 2; // 指定页面格式化完毕
	static final int FORMAT_END = 3;
	static final int PDF_PAGENUMBER = 4;
	static final int HTML_CUR_IMAGE = 5;
	private boolean misBlocked = false;
	private ViewNative mnativeClass = null;
	
	static final int FILENAME_TITLE_LEN = 15;
	private static Paint mpaint = new Paint();
	public int range;
	public int cur;
	public String imgname;
	public int image_width;
	public int image_height;
	public Handler activity;
	private ILoadDocumentCallback miMsg = null;
	public String mHtmlName=null;
	public HVCallBack() {
		range = 0;
		cur = 1;
	}

	/**
	 * set the handler that receives page messages
	 * 
	 * @param ac
	 */
	public HVCallBack(final Handler ac) {
		activity = ac;
		range = 0;
		cur = 1;
		mnativeClass = null;
	}

	public void clear() {
		range = 0;
		cur = 1;
	}

	public void blockLoadDocument(boolean isblock) {
		misBlocked = isblock;
	}

	public void setNativeClass(final ViewNative nativeClass) {
		LogUtil.d(TAG, "setNativeClass");
		mnativeClass = nativeClass;
	}
	public void setHtmlName (String name){
		mHtmlName=name;
		LogUtil.d("delete", mHtmlName);
	}
	public void Call(final int r, final int c, final int type)
			throws HVException {
		LogUtil.d(TAG, "Call type=" + type + ",r=" + r + ",c=" + c);
		// Only the specified-page and PDF page-number types leave range unchanged; every other
		// type, including unknown ones, adds one.
		if ((type == SPEC_PAGE_FORMATED) || (type == PDF_PAGENUMBER))
			{/* do nothing for this type */
		} else {
			range++;
		}
		if (mnativeClass != null)
			mnativeClass.notifySucceed();
		if (activity != null) {
			Message msg;
			switch (type) {
			case FORMAT_END:
			case FIRST_PAGE_FORMATED:
			case FORMATED_PAGE_CHANGED: {
				LogUtil.i("HVCallBack HYF===========", String.valueOf(range));
				msg = new Message();
				msg.what = ADDPAGE;
				activity.sendMessage(msg);
			}break;
			case SPEC_PAGE_FORMATED: {
				msg = new Message();
				msg.what = MSG_FORMAT_SPEC_FINISH;
				activity.sendMessage(msg);
			}
				break;
			default:
				break;
			}

			// Waiting happens only when a handler is set; the thread stays in wait() until other
			// code notifies on this same object, and an interrupt merely ends the wait.
			if (misBlocked == true) {
				try {
					LogUtil.i(TAG, "Waitting...");
					synchronized (this) {
						wait();
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public float measureText(final char[] text, final int count,
			final float size, final int flag) {
		int type = Typeface.NORMAL;
		if (text[0] < 32 || text[0] >= 127) {
		}
		// A fresh Paint per call; size is truncated to whole units, e.g. 12.7 becomes 12.
		Paint mpaint = new Paint();
		mpaint.setTextSize((int) size);
		mpaint.setAntiAlias(Constant.mEnableAntiAlias);
		// Bit 0 of flag adds bold and bit 1 italic, so flag 3 asks for bold italic; a set
		// Constant.g_typeface replaces this styled serif face entirely.
		if ((flag & 1) == 0x01) {
			type |= Typeface.BOLD;
		}
		if ((flag & 2) == 0x02) {
			type |= Typeface.ITALIC;
		}
		if (Constant.g_typeface == null) {
			mpaint.setTypeface(Typeface.create(Typeface.SERIF, type));
		} else {
			mpaint.setTypeface(Constant.g_typeface);
		}
		return mpaint.measureText(text, 0, count);
	}

	public void measureImage(final byte[] name) {

		String filename = new String(name);
		File fimage = new File(filename);
		if (fimage.exists() == false) {
			image_width = 0;
			image_height = 0;
			return;
		}
		BitmapFactory.Options tbmpOpt = new BitmapFactory.Options();
		// only decode the bounds to get the image size
		tbmpOpt.inJustDecodeBounds = true;
		tbmpOpt.inSampleSize = 1;
		// Bounds-only decoding fills outWidth and outHeight without allocating pixels; the sizes
		// land in image_width and image_height, which are 0 and 0 when the file is missing.
		BitmapFactory.decodeFile(filename, tbmpOpt);
		image_height = tbmpOpt.outHeight;
		image_width = tbmpOpt.outWidth;
	}

	public void parseCurImage(final byte[] name) {
		String filename = new String(name);
		imgname = filename;
	}
}
