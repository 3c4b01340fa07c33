/*
 * Draws document content onto an Android Canvas through a shared Paint: positioned text with CJK
 * punctuation squeezing and spread-out spacing, dashed or double lines, rectangles, ellipses,
 * arcs, polygons, curves and bitmaps. It also tracks caret and selection state. Callers supply the
 * canvas and paint through the constructor or setters, then set pen, brush and font with setPen,
 * setBrush and setFont; the draw calls read and often change that Paint. Most drawing methods do
 * nothing while the canvas is null. A private decoding thread fills a fixed table of 15 image
 * slots, and path lookups report whether a slot's bitmap is ready, pending or unopenable.
 */
package com.belralin.excel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.belralin.LogUtil;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.ElementOfficeFill;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class graphicPainter {
	private String LOG = "Word-DrawGraphic";
	
	protected Paint mpainter = null;
	
	protected Canvas mcanvas = null;
	
	private Paint   mpainterwidth = new Paint();

	/**
	 * Last y passed to drawText.
	 */
	public int	dy;

	/**
	 * Set only by getSegmentEndFlag.
	 */
	public int translLong; 
	
	/**
	 * Pen color from setPen, reapplied by drawPolyline. Its starting value has a zero alpha byte.
	 */
	private int currentColor = 0xFFFFFF;
	
	/**
	 * One of the R2LT_* constants. drawLine reads it, and after a double line it resets it to
	 * R2LT_SOLID.
	 */
	public int lineType = 0;
	
	private String mSelectionContents = null; 
	private int	mSelectionObj = 0; 

	private int myCaret = 0;
	private int mxCaret = 0;
	private int my = 0;
	private int mlasty = 0;
	private boolean mbNeedLinedown = false;

	private BitmapFactory.Options  mOpt = null;
	
	private int m_nImageIndex = 0;
	private final static int m_nImageSize = 15;
	
	/**
	 * Image cache slots, each filled with an empty ImageInfo by initializeImagesArray, so lookups
	 * never meet a null slot.
	 */
	ImageInfo[] images = new ImageInfo[m_nImageSize];
	
	class ImageInfo {
		Bitmap bitmap = null;
		String imagePath = null;
		/**
		 * Generation counter for the slot. It is bumped each time a decode thread claims the slot,
		 * so an older thread can tell its result is stale.
		 */
		int nUsedCount = 0;
		boolean bOpenable = false;
	}
	
	/**
	 * @param canvas
	 * @param painter
	 */
	public graphicPainter(Canvas canvas, Paint painter){
		mcanvas = canvas;
		mpainter = painter;
		
        // Fills every image slot before any lookup can iterate over them.
        initializeImagesArray();
	}
	
	/** Default */
	public graphicPainter() {
		mcanvas = null;
		mpainter = null;
		
        initializeImagesArray();
	}
	
	/** clear the canvas */
	public void clearCanvas() {
		// Only drops the references. Canvas-guarded draw calls then do nothing until setCanvas is
		// called.
		mcanvas = null;
		mpainter = null;
	}
	
	/**
	 * @param endFlag
	 */
	public void getSegmentEndFlag(int endFlag) {
		// Despite the get prefix, this only stores endFlag and returns nothing.
		translLong = endFlag;
	}

	/**
	 * @param painter
	 */
	public void setPainter(Paint painter){
		mpainter = painter;
	}
	
	/**
	 * @param canvas
	 */
	public void setCanvas(Canvas canvas){
		mcanvas = canvas;
	}

	/**
	 * @param eo
	 */
	public void drawOfficeFill(ElementOfficeFill eo) {
		if (null != eo) {
			// Drawing is handed to the fill object with the current canvas and paint; the three
			// trailing arguments are passed as null.
			eo.draw(mcanvas, mpainter, null, null, null);
		}
	}
	
	/**
	 * @param filename
	 * @param forecolor
	 * @param backcolor
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public void fillPattern(String filename, int forecolor, int backcolor, int x, int y, int w, int h) {
		Rect rc = new Rect(x, y, x + w, y + h);
		// The save/clip/restore bracket confines the pattern to the target rectangle and leaves
		// the canvas clip unchanged afterwards.
		mcanvas.save();
		mcanvas.clipRect(rc);
		Constant.showGeneralPattern(filename, forecolor, backcolor, rc, mcanvas, mpainter);
		mcanvas.restore();
	}
	
	/**
	 * @param ch
	 */
	public boolean IsPunc (char ch) {
		boolean flag = false;
		
		// Only these eight full-width CJK punctuation marks count; ASCII punctuation returns
		// false.
		switch (ch) {
		case 0x3001:  		/*、*/
		case 0x3002:		/*。*/
		case 0xFF01:		/*！*/
		case 0xFF1A:		/*：*/
		case 0xFF08:		/*（*/
		case 0xFF09:		/*）*/
		case 0xFF1B:		/*；*/
		case 0xFF0C:		/*，*/
			flag = true;
			break;
		}
		return flag;
	}
	
	/**
	 * @param ch
	 */
	public boolean IsDigit (char ch) {
		// True only for ASCII '0' through '9'.
		if (ch < 0x30 || ch > 0x39) {
			return  false;		
		}
		else {
			return  true;
		}		
	}
	
	public float newDrawText (
			float 		x, 
			float 		y, 
            char[] 		text,           // 要画的字符
            int 		nPuncSqueezedRatio, // 标点符号挤压比例
            boolean 	bFollowedPunc,  // 是否后面跟的是标点符号
            boolean		bScattered,   // 是否需要分散显示
            float 		fGap,         // 希望为分散显示预留的空间,如果这里不为0,也预示着需要分散显示
            boolean		bLinePortionEnd // 是否是一行中一部分的最后一个字符
            ) {

		// Holds interleaved x,y pairs as drawPosText expects, so slot 2*i is the x of character i.
		float[] 	location = new float[2 * text.length];
		float[] 	width = new float[1];
		width[0] = (float) 0.0;
		float 		fCurCharXPos = x;	
		// Tracks the position including every spread gap. fCurCharXPos copies it after any
		// character other than 0x5F, so the gap after an underscore is deferred to the next
		// character.
		float 		fCurCharXPosFor5F = x;	// 在处理5F时，增加的不是分散显示的空隙
		
		// With a null canvas the loop is skipped, and the method returns x unchanged.
		if (text.length!=0 && mcanvas != null ) {
			for(int i = 0; i < text.length; i++) {
				// 算出每个字符的位置和宽带
				if (text[i] >= 0x3000 && text[i] <= 0x9FFF) {	// 如果是汉字或者标点符号
					// Characters from 0x3000 to 0x9FFF are treated as square, one text-size wide;
					// other characters are measured with getCharWidth.
					width[0] = mpainter.getTextSize(); // 调整像素
				}
				else {
					width[0] = getCharWidth(mpainter.getTextSize(), text[i], 0,1);
				}
				// 如果要求挤压标点符号
				if (this.IsPunc(text[i])) {
					// 如果已经是一行的结尾，需要判断最后一个字符是否要跟标点符号
					if (i== text.length - 1) {
						// 如果不需要跟标点符号(自己是标点符号)
						if (!bFollowedPunc) {
							width[0] *= nPuncSqueezedRatio / 100.0F;
						}
						// 如果需要跟标点符号
						else {
							width[0] /= (float) 2.0;
						}
					}
					// 不是一行的结尾
					else {
						if (!this.IsPunc(text[i + 1])) {
							width[0] *= nPuncSqueezedRatio / 100.0F;
						}
						else {
							width[0] /= (float) 2.0;
						}
					}
				}	
				
				location[2*i] = fCurCharXPos;
				location[2*i+1] = y;
				
				fCurCharXPos += width[0];
				fCurCharXPosFor5F += width[0];
				
				// The spread gap goes after each character except the last one of a line portion.
				// Trace with width 10, gap 4 on "a_b" from x=0: a at 0, _ at 14, b at 24, end 42.
				if (bScattered && !(i == text.length-1 && bLinePortionEnd)) {
					// 如果需要分散显示,相邻字符间的间隙自动加大
					fCurCharXPosFor5F += fGap;
					if (text[i] != 0x5F) {
						// 如果字符不是5F,则真正的下一个字符的开始位置不能将该4分散显示的空格考虑进去
						fCurCharXPos =  fCurCharXPosFor5F;
					}
				}
			}	
			
			mcanvas.drawPosText(text, 0, text.length, location, mpainter);
		}
		
		if (mcanvas == null) {
			return fCurCharXPos;
		}
		mcanvas.save();
		Paint.FontMetrics fm = mpainter.getFontMetrics();
		float fStrokeWidth = mpainter.getTextSize();
		// A tenth of the text size becomes the stroke width for the decorations. It stays on the
		// Paint after return, because canvas save/restore does not touch the Paint.
		mpainter.setStrokeWidth(0.1F * fStrokeWidth);
		
		if (mpainter.isUnderlineText()) {
			// Decoration lines span from x to the returned end position, which includes any spread
			// gaps. ascent is negative, so the strike line sits 30% of the ascent above the
			// baseline.
			mcanvas.drawLine (x, (y + fm.descent), fCurCharXPos, (y + fm.descent), mpainter);
		}
		if (mpainter.isStrikeThruText()) {
			mcanvas.drawLine (x, (y + (0.3F) *  fm.ascent), fCurCharXPos, (y + (0.3F) *  fm.ascent), mpainter);
		}
		
	mcanvas.restore();
		return fCurCharXPos;
	}

	/**
	 * @param x
	 * @param y
	 * @param text
	 */
	public void drawText(int x, int y, char[] text) {
		dy = y;
		if (text.length!=0 && mcanvas != null ) {
			Paint.FontMetrics fm = mpainter.getFontMetrics();
			mpainter.getFontMetrics(fm);
			// y is treated as the bottom of the line: the baseline is lifted by the descent. The
			// second getFontMetrics call refills the same object with the same values.
			mcanvas.drawText(text,0,text.length, x,y-fm.descent,mpainter);
		}
	}
	
	/**
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void drawRect(int x, int y, int width, int height) {		
		if (mcanvas != null) {
			mcanvas.drawRect(x, y, x+width, y+height, mpainter);
		}
	}

	public void fillRect(int x, int y, int width, int height, int color) {
		// Color and style are saved and restored so the fill does not leak into later pen or brush
		// state.
		int oldcolor = mpainter.getColor();
		Paint.Style oldtyle = mpainter.getStyle();
		mpainter.setColor(color);
		mpainter.setStyle(Paint.Style.FILL);
		if (mcanvas != null) {
			mcanvas.drawRect(x, y, x+width, y+height, mpainter);
		}
		mpainter.setColor(oldcolor);
		mpainter.setStyle(oldtyle);
	}
	
	/**
	 * @param xpos
	 * @param ypos
	 * @param width
	 * @param height
	 */
	public void drawRoundRect(int xpos, int ypos, int width, int height) {		
		RectF rectf = new RectF(xpos, ypos, xpos + width, ypos + height);
		if (mcanvas != null) {
			mcanvas.drawRoundRect(rectf, 5, 5, mpainter);
		}
	}
	
	public final static int R2LT_NULL = 0;             // 不显示边框
	public final static int R2LT_SOLID = 1;            // 实线边框
	public final static int R2LT_DASH = 2;             // 虚线边框
	public final static int R2LT_DOT = 3;              // 点线边框
	public final static int R2LT_1DOT_DASH = 4;        // 短划点线边框
	public final static int R2LT_2DOT_DASH = 5;        // 短划双点线边框
	public final static int R2LT_DOUBLE_LINE= 6;       // 双线边框
	/**
	 * Only the dash, dot and dash-dot types set a path effect. Null, solid and double leave the
	 * Paint unchanged, and drawLine clears the effect after drawing.
	 */
	public void setLineType (Paint painter, int type) {
		switch (type) {
		case R2LT_DASH:
			DashPathEffect dashDSize = new DashPathEffect(new float[] { 3, 2 }, 1);
			painter.setPathEffect(dashDSize);
			break;

		case R2LT_DOT:
			DashPathEffect dashDotSize = new DashPathEffect(new float[] { 2, 4 }, 1);
			painter.setPathEffect(dashDotSize);
			break;

		case R2LT_1DOT_DASH:
			DashPathEffect dash1Size = new DashPathEffect(new float[] { 1, 2, 4, 2 }, 1);
			painter.setPathEffect(dash1Size);
			break;

		case R2LT_2DOT_DASH:
			DashPathEffect dash2Size = new DashPathEffect(new float[] { 1, 1, 1, 4 ,1 }, 1);
			painter.setPathEffect(dash2Size);
			break;
		}
	}
	
	/**
	 * @param startxpos
	 * @param startypos
	 * @param endxpos
	 * @param endypos
	 */
	public void drawLine(int startxpos, int startypos, int endxpos, int endypos) {
		// 处理线型
		this.setLineType(mpainter, lineType);
		
		// A zero stroke width means no line is drawn; the effect is still cleared.
		if (mpainter.getStrokeWidth() == 0) {
			mpainter.setPathEffect(null);
			return ;
		}
		
		if (mcanvas != null) {
			mcanvas.drawLine(startxpos, startypos, endxpos, endypos, mpainter);
			if (lineType == R2LT_DOUBLE_LINE) {
				// 如果是双线,需要小幅移位	
				if (startxpos == endxpos) {
					mcanvas.drawLine(startxpos - 2, startypos, endxpos - 2, endypos, mpainter);
				}
				if (startypos == endypos) {
					mcanvas.drawLine(startxpos, startypos - 2, endxpos, endypos - 2, mpainter);
				}
				
				// After one double line the type reverts to solid, so the next line is single
				// unless setPen sets the type again.
				lineType = R2LT_SOLID;
			}
		}
		mpainter.setPathEffect(null);
	}

	/**
	 * @param y
	 */
	public void setCursorPos(int y,int ycur,int x) {
		// The old caret y is kept so gotoNextLine can compare against it.
		mlasty = myCaret;
		myCaret = y;
		mxCaret = x;
		my = ycur;
		
		int differ = myCaret - mlasty;
		
		// A move down between 8 and 72 inclusive sets the line-down flag; jumps outside that
		// range, or upward moves, clear it.
		if (differ >= 8 && differ <= 72) {
			mbNeedLinedown = true;
		}
		else {
			mbNeedLinedown = false;
		}
	}

	public int getCaret() {
		// Caret y plus the separately stored current y.
		return myCaret+my; 
	}

	public int getCaretX() {
		return mxCaret;
	}

	public boolean gotoNextLine() {
		return myCaret > mlasty;
	}
	
	
	
	public Bitmap getBitmapFromImageArray(String imagePath) {
		Bitmap bitmap = null;

		// Returns the first slot whose path matches. The bitmap is null while decoding is pending
		// or after it failed.
		for (int i = 0; i < m_nImageSize; i++) {
			if ((images[i].imagePath != null) && images[i].imagePath.equals(imagePath)) {
				bitmap = images[i].bitmap;
				break;
			}
		}
		
		return bitmap;
	}
	
	/**
	 * 图片是否可以被正常打开.
	 * 	true 可以正常打开; false  不可正常打开
	 */
	public boolean isImageOpenable(String imagePath) {
		// Paths not found in any slot count as openable. Only a matching slot marked not openable
		// by a failed decode gives false.
		boolean bOpenable = true;

		for (int i = 0; i < m_nImageSize; i++) {
			if ((images[i].imagePath != null) && images[i].imagePath.equals(imagePath) && !images[i].bOpenable) {
				bOpenable = false;
				break;
			}
		}
		
		return bOpenable;
	}
	
	public boolean isImageBeingDecoded(String imagePath) {
		boolean bDecode = false;

		// True for any slot holding the path, including slots whose decode has already finished.
		for (int i = 0; i < m_nImageSize; i++) {
			if ((images[i].imagePath != null) && images[i].imagePath.equals(imagePath)) {
				bDecode = true;
				break;
			}
		}
		
		return bDecode;
	}
	
	/**
	 * 
	 * @param imagePath String
	 * @return Bitmap :图片文件对应的bitamp
	 */
	public Bitmap getBitmap(String imagePath) {
		Bitmap bitmap = null;
		File f = new File(imagePath);
		if (!f.exists()) {
			return null;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Non-.bmp files are first probed for bounds only. Above 1048576 pixels the sample size
		// becomes pixels / 1048576 + 1; for example 2000x1500 = 3000000 pixels gives 2 + 1 = 3.
		if(!imagePath.endsWith(".bmp")) {
			try {
				opt.inJustDecodeBounds = true;
				opt.inSampleSize = 1;
				BitmapFactory.decodeFile(imagePath, opt);
				if (opt.outWidth > 0 && opt.outHeight > 0) {
					int nImageSize = opt.outWidth*opt.outHeight;
					if (nImageSize > (1024 * 1024)) {
						opt.inSampleSize = nImageSize / (1024 * 1024);
						opt.inSampleSize++;
					}
					
					opt.inJustDecodeBounds = false;
					if (opt.inSampleSize > 1)
						bitmap = BitmapFactory.decodeFile(imagePath, opt);
					else 
						bitmap = BitmapFactory.decodeFile(imagePath);
				}
			}
			catch (OutOfMemoryError e) {
				// On running out of memory, up to ten retries follow. Each adds one to the sample
				// size here, and getDecodeFile adds one more before decoding, so the size grows by
				// 2 per attempt.
				for (int i = 0; i < 10; i++) {
					opt.inSampleSize++;
					bitmap = this.getDecodeFile(opt, imagePath);
					if (null != bitmap)
						return bitmap;
				}
			}
		} 
		else {
			// 对于bmp, 超过256K需要做处理
			if (f.length() > 256 * 1024) {
				opt.inJustDecodeBounds = false;
				opt.inSampleSize = (int)(f.length() / (256 * 1024) + 1);
				bitmap = BitmapFactory.decodeFile(imagePath, opt);
			}
			else {
				bitmap = BitmapFactory.decodeFile(imagePath);
			}
		}
		
		return bitmap;
	}
	
	
	/**
	 * Bumps the caller's options in place, so the change persists across calls. An out-of-memory
	 * error is swallowed and returns null.
	 */
	public Bitmap getDecodeFile(BitmapFactory.Options opt, String imgpath)
	{
		Bitmap bitmap = null;
		try
		{
			opt.inSampleSize++;
			bitmap = BitmapFactory.decodeFile(imgpath, opt);
		}
		catch (OutOfMemoryError e)
		{
		}
		return bitmap;
	}
	
	
	public void drawSelectImage(byte[] iamgefilename, int xpos, int ypos, int dstwidth,int dstheight) {
		// Draws black 5-pixel squares at the four corners as selection handles. A box narrower or
		// shorter than 5 is filled solid instead. The paint's color and style are restored
		// afterwards.
		if (dstwidth > 0 && dstheight > 0) {
			int oldcolor = mpainter.getColor();
			int color = Color.BLACK;
			Paint.Style oldtyle = mpainter.getStyle();
			mpainter.setColor(color);
			mpainter.setStyle(Paint.Style.FILL);
			if (mcanvas != null) {
				if (dstwidth >= 5 && dstheight >= 5) {
					mcanvas.drawRect(xpos, ypos, xpos + 5, ypos + 5, mpainter);
					mcanvas.drawRect(xpos + dstwidth - 5, ypos, xpos + dstwidth, ypos + 5, mpainter);
					mcanvas.drawRect(xpos, ypos + dstheight - 5, xpos + 5, ypos + dstheight, mpainter);
					mcanvas.drawRect(xpos + dstwidth - 5, ypos + dstheight - 5, xpos + dstwidth, ypos + dstheight, mpainter);
				}
				else {
					mcanvas.drawRect(xpos, ypos, xpos + dstwidth, ypos + dstheight, mpainter);
				}
			}
			mpainter.setColor(oldcolor);
			mpainter.setStyle(oldtyle);
		}
	}
	
	
	/**
	 * @param bitmap
	 * @param xpos
	 * @param ypos
	 * @param dstwidth
	 * @param dstheight
	 */
	public void drawImage(Bitmap bitmap, int xpos, int ypos, int dstwidth,int dstheight) {
		if (bitmap != null) {
			Rect rectdst = new Rect(xpos, ypos, xpos+dstwidth, ypos+dstheight);
			if (mcanvas != null) {
				// The whole bitmap is scaled to the destination rectangle (null source rectangle).
				mcanvas.drawBitmap(bitmap, null, rectdst, mpainter);
			}
		}
	}
	
	

	/**
	 * @param count
	 * @param points
	 * @param drawInst
	 */
	public void drawPolygon(int count, float[] points,int drawInst) {
		// count is the number of floats used, not the number of points; points are read as x,y
		// pairs.
		LogUtil.i(LOG, "drawPolygon");
		Path path = null;
		
		int len = points.length;
		float xStart = points[0];
		float yStart = points[1];
		float xEnd = points[len - 2];
		float yEnd = points[len - 1];
		
		// An open outline, or any nonzero drawInst, is drawn as a straight-edged closed path. A
		// closed outline with drawInst 0 goes to drawBlock for smoothing.
		if (xStart != xEnd || yStart != yEnd || drawInst != 0)
		{		
			path = new Path();
			path.moveTo(points[0], points[1]);
			for (int i = 2; i < count; i+=2) {
				path.lineTo(points[i+0], points[i+1]);
			}
			path.close();
			if (mcanvas != null) {
				mcanvas.drawPath(path, mpainter);
			}
		}
		else
		{
			drawBlock(points, path, count);
		}
	}
	
	/**
	 * The passed path is ignored and a new one built. For count 8 (points P0..P3): move to P0,
	 * line to mid(P0,P1), quad via P1 to mid(P1,P2), quad via P2 to mid(P2,P3), then line to P3
	 * and close.
	 */
	public void drawBlock(float[] points,Path path,int count)
	{
		LogUtil.i(LOG, "drawBlock");
		path = new Path();
		path.moveTo(points[0], points[1]);
		for (int i = 0; i < count - 2; i+=2) 
		{
			if (i == 0)
			{
				path.lineTo((points[0] + points[2]) / 2, (points[1] + points[3]) / 2);
			}
			else
			{
				path.quadTo(points[i+0], points[i+1], (points[i+0]+points[i+2])/2, (points[i+1]+points[i+3])/2);
			}
		}
		
		path.lineTo(points[count - 2], points[count - 1]);
		path.close();
		if (mcanvas != null) 
		{
			mcanvas.drawPath(path, mpainter);
		}
	}
	
	
	/**
	 * @param count
	 * @param points
	 */
	public void drawPolyline(int count, float[] points) {
		Path path = new Path();
		path.moveTo(points[0], points[1]);
		for (int i = 2; i < count; i+=2) {
			path.lineTo(points[i+0], points[i+1]);
		}
		// Forces outline style and the setPen color, overriding any fill set by setBrush. The
		// Paint stays that way afterwards.
		mpainter.setStyle(Paint.Style.STROKE);
		mpainter.setColor(currentColor);
		if (mcanvas != null) {
			mcanvas.drawPath(path, mpainter);
		}
	}
	
	/**
	 * @param x
	 * @param y
	 * @param textcolor
	 * @param text
	 * @param fontsize
	 */
	public void drawTextRich(int x, int y, int textcolor, char[] text, float fontsize) {
		// Size and color are left on the shared Paint after the call. The baseline is lifted by
		// the descent, as in drawText.
		mpainter.setTextSize(fontsize);
		mpainter.setColor(textcolor);
		if (mcanvas != null) {
			Paint.FontMetrics fm = mpainter.getFontMetrics();
			mpainter.getFontMetrics(fm);
			mcanvas.drawText(text,0,text.length, x,y-fm.descent,mpainter);
		}
	}
	
	/**
	 * @param xpos
	 * @param ypos
	 * @param width
	 * @param height
	 */
	public void drawEllipse(int xpos, int ypos, int width, int height) {
		RectF rectf = new RectF(xpos, ypos, xpos + width, ypos + height);
		if (mcanvas != null) {
			mcanvas.drawOval(rectf, mpainter);
		}
	}
	
	/**
	 * @param xpos
	 * @param ypos
	 * @param width
	 * @param height
	 * @param startangle
	 * @param endangle
	 */
	public void drawArc(int xpos, int ypos, int width, int height,
			int startangle, int endangle) {
		RectF rectf = new RectF(xpos, ypos, xpos + width, ypos + height);
		// Angles arrive in sixteenths of a degree and are turned counter-clockwise into Canvas's
		// clockwise angles. Example: -960 gives -60, normalized to 300, then 360-300 = 60. The
		// sweep is the absolute value of endangle/16.
		float startAngle = startangle / 16.f;
		float endAngle = endangle / 16.f;
		
		if(startAngle<0)
		   startAngle += 360.f;
		
		startAngle = 360.f - startAngle ;
		float sweep = Math.abs(endAngle);

		if (mcanvas != null) {	
			mcanvas.drawArc(rectf,startAngle,sweep,false,mpainter);
		}
	}
	
	/**
	 * @param xpos
	 * @param ypos
	 * @param width
	 * @param height
	 * @param startangle
	 * @param endangle
	 */
	public void drawPie(int xpos, int ypos, int width, int height,
			int startangle, int endangle) {
		RectF rectf = new RectF(xpos, ypos, xpos + width, ypos + height);
		float startAngle = startangle / 16.f;
		// Here the sweep is the difference of the two angles, both in sixteenths of a degree, with
		// no direction flip. For example start 0 and end 1440 sweep 90 degrees.
		float sweep = (endangle - startangle) / 16.f;

		if (mcanvas != null) {
			mcanvas.drawArc(rectf,startAngle,sweep,true,mpainter);
		}
	}
	
	/**
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param x3
	 * @param y3
	 */
	public void drawQuadBezier(float x0,float y0,float x1,float y1,float x2, float y2, float x3, float y3) {
		Path path = new Path();
		path.moveTo(x0, y0);
		// Builds a cubic curve from (x0,y0) through two control points to (x3,y3).
		path.cubicTo(x1, y1, x2, y2, x3, y3);

  		if (mcanvas != null) {
			mcanvas.drawPath(path, mpainter);
		}
	}
	
	public void save() {
		if (mcanvas != null) {
			mcanvas.save();
		}
	}
	
	public void restore() {
		if(mcanvas != null) {
			mcanvas.restore();
		}
	}
	
	/**
	 * @param x
	 * @param y
	 */
	public void scale(float x, float y) {
		if(mcanvas != null) {
			mcanvas.scale(x,y);
		}
	}

	/**
	 * @param x
	 * @param y
	 */
	public void translate(float x, float y) {
		if(mcanvas != null) {
			mcanvas.translate(x,y);
		}
	}
	
	/**
	 * @param angle
	 */
	public void rotate (int angle) {
		if(mcanvas != null) {
			mcanvas.rotate(angle);
		}
	}
	
	/**
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void clipRect(float left, float top, float right, float bottom) {
		if(mcanvas != null) {
			mcanvas.clipRect(left, top, right,bottom);
		}
	}
	
	
	void convertbmp2png(byte[] bmpimagefile,byte[] pngimagefile) {
		// Both paths arrive as the bytes of a path string, decoded with the platform default
		// charset.
		String imgpath = new String(bmpimagefile);
		Bitmap bitmap = null;
		
		File imagefile = new File(imgpath);
		FileInputStream imagestream = null;
		try {
			imagestream = new FileInputStream(imagefile);
		}
		catch (FileNotFoundException e) {
			return ;
		}
		
		String pngimgpath = new String(pngimagefile);
		File pngimage = new File(pngimgpath);
		FileOutputStream pngimagestream = null;
		try {
			pngimagestream = new FileOutputStream(pngimage);
		}
		catch (FileNotFoundException e) {
			// The input stream is already open, so it is closed before bailing out.
			closeStream(imagestream);
			return;
		}
		
		// 对于bmp, 超过64K需要做处理
		File f = new File(imgpath);
		// Large BMPs are downsampled by file length. A 200K file gives 204800 / 65536 + 1 = 4.
		if (f.length() > 64 * 1024) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = false;
			opt.inSampleSize = (int)(f.length() / (64 * 1024) + 1);
			bitmap = BitmapFactory.decodeStream(imagestream, null, opt);
		}
		else {
			bitmap = BitmapFactory.decodeStream(imagestream);
		}
		if (bitmap != null) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, pngimagestream); 
			// The bitmap exists only for the conversion, so it is recycled once written.
			bitmap.recycle();
		}
		closeStream(imagestream);
		closeStream(pngimagestream);
	}
	
	private static void closeStream(Closeable c) {
		if (c != null) {
			try {
				c.close();
			}
			catch (IOException e) {
			}
		}
	}
	
	/**
	 * @param underline
	 * @param strikeout
	 * @param italic
	 * @param bold
	 * @param fontcolor
	 * @param fontsize
	 */
	public void setFont (int underline, int strikeout, int italic, int bold, int fontcolor, float fontsize) {
		// setFlags replaces all flags, so underline, strike-through and bold are cleared whenever
		// they are not requested. Anti-aliasing is always kept.
		int  flags = Paint.ANTI_ALIAS_FLAG;
		int  style = Typeface.NORMAL; 
		// 设置字体的style
		if (italic == 1) {
			style = Typeface.ITALIC; 
		} 
		
		if (bold == 1) { //粗体,
			flags |= Paint.FAKE_BOLD_TEXT_FLAG;
		}
		
		if (strikeout == 1) {
			flags |= Paint.STRIKE_THRU_TEXT_FLAG;
		}
		// 设置字体的style 和标志
		if (underline == 1) {
			flags |= Paint.UNDERLINE_TEXT_FLAG;
		}
		if (flags > 0) {
			mpainter.setFlags(flags); //加载下划线
		}
		else {
			mpainter.setFlags(flags); //加载下划线
			Typeface tf = Typeface.create(Typeface.SERIF, style);
			mpainter.setTypeface(tf);
		}
		
		// 意大利字体要求歪斜一定比例， 排斜的尺度 2:8
		if (italic == 1) {
			// Italic is simulated with a horizontal skew of -0.25, and a non-italic font resets
			// the skew.
			mpainter.setTextSkewX(-0.25f);
		}
		else {
			mpainter.setTextSkewX(0);
		}
			

		mpainter.setTextSize(fontsize);
		mpainter.setColor(fontcolor);
		mpainter.setAntiAlias(true);
		mpainter.setStyle(Paint.Style.FILL);	
	}
	
	public float getPenWidth () {
		return mpainter.getStrokeWidth();
	}
	
	public int getPenColor() {
		return mpainter.getColor();
	}
	
	/**
	 * Returns the paint color widened to float.
	 */
	public float getFillColor() {
		return mpainter.getColor();
	}
	
	public int getFillStyle() {
	    // Reports 1 for any filled style and 0 for outline only.
	    if (mpainter.getStyle() == Paint.Style.FILL || mpainter.getStyle() == Paint.Style.FILL_AND_STROKE)
		   return 1;
	    else
	       return 0;	
	}
	
	/**
	 * @param pencolor
	 * @param penwidth
	 */
	public void setPen (int pencolor, float penwidth, int cLineType) {
		mpainter.setStrokeWidth(penwidth);
		currentColor = pencolor;
		mpainter.setColor(pencolor);
		lineType = cLineType;
	}

	public void setBrush(int fillcolor, int style) {
		// A zero style, or a fill color of -1, switches to outline only and leaves the current
		// color in place.
		if (style != 0) {
			if(fillcolor != -1) {
				mpainter.setStyle(Paint.Style.FILL);
				mpainter.setColor(fillcolor);
			}else{
				mpainter.setStyle(Paint.Style.STROKE);
			}
		}else{
			mpainter.setStyle(Paint.Style.STROKE);
		}
	}
	
	/**
	 * Measures on a private Paint so the drawing Paint's state is untouched. The italic argument
	 * has no effect here.
	 */
	public float getCharWidth (float fontsize, char ch,int bold, int italic) {
		float widths = 0;
		String tmpstr = String.valueOf(ch);
		
		if (1 != bold) {
			Typeface tf = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
			mpainterwidth.setTypeface(tf);
		}
		else {
			// Bold replaces the flags and keeps whatever typeface the last non-bold call set. The
			// flags are reset to anti-alias only after measuring.
			mpainterwidth.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
		}
		
		mpainterwidth.setTextSize(fontsize);
		mpainterwidth.setAntiAlias(true);
		mpainterwidth.setStrokeWidth(0);
		widths = mpainterwidth.measureText(tmpstr);
		mpainterwidth.setFlags(Paint.ANTI_ALIAS_FLAG);
		return widths;
	}

	/**
	 * 
	 * @param fFontSize
	 */
	public float getCharHeight (float fFontSize) {
		mpainterwidth.setTextSize(fFontSize);
		Paint.FontMetrics fm = mpainterwidth.getFontMetrics();
		// ascent is negative, so this difference is the full ascent-to-descent height.
		return (fm.descent - fm.ascent);
	}
	
	/**
	 * 
	 * @param fFontSize
	 */
	public float getCharDescent (float fFontSize) {
		mpainterwidth.setTextSize(fFontSize);
		Paint.FontMetrics fm = mpainterwidth.getFontMetrics();
		// Returns the font's bottom extent rather than its descent.
		return fm.bottom;
	}
	
	/**
	 * 
	 * @param text
	 */
	public void setSelectionContents(char[] text) {
		mSelectionContents = null;
		mSelectionContents = new String(text);
	}
	
	public String getSelectionText() {
		return mSelectionContents;
	}
	
	/**
	 * 
	 * @param SelectionObj
	 */
	public void setSelectionObj(int SelectionObj) {
		mSelectionObj = 0;
		mSelectionObj = SelectionObj;
	}

	public int getSelectionObj() {
		return mSelectionObj;
	}
	
	public int getCurrentY()
	{
		return my;
	}
	
    private class DecodeImageThread extends Thread {
    	private int m_nImageIndex = 0;
    	private int m_nCurrentUsedCount = 0;
    	private String m_strImagePath = null;
    	public DecodeImageThread(String imagePath, int nImageIndex) {
    		m_nImageIndex = nImageIndex;
    		// Claiming a slot bumps its generation and takes the path at once. The slot is marked
    		// openable, and any previous bitmap is recycled, so lookups see the path as pending.
    		m_nCurrentUsedCount = ++images[m_nImageIndex].nUsedCount;
    		m_strImagePath = imagePath;
    		images[m_nImageIndex].imagePath = m_strImagePath;
    		images[m_nImageIndex].bOpenable = true;
    		if (images[m_nImageIndex].bitmap != null) {
    			images[m_nImageIndex].bitmap.recycle();
    			images[m_nImageIndex].bitmap = null;
    		}
    	}
    	
    	@Override
        public void run() {
            super.run();
            
          	if (null != m_strImagePath) {
        		Bitmap bitmap = null;
        		bitmap = getBitmap(m_strImagePath);
        		// If another thread has claimed the slot since, its generation has moved past
        		// ours. The freshly decoded bitmap is then discarded so it cannot overwrite the
        		// newer request.
        		if (images[m_nImageIndex].nUsedCount > m_nCurrentUsedCount) {
    				if (null != bitmap)
    					bitmap.recycle();
        			return;
        		}
        		
        		images[m_nImageIndex].bitmap = bitmap;
        		if (null == bitmap) {
        			// A null decode marks the path unopenable, so isImageOpenable reports false.
        			images[m_nImageIndex].bOpenable = false;
        		}
        	}
        }
    }

	private void initializeImagesArray() {
		for (int i = 0; i < m_nImageSize; i++) {
			images[i] = new ImageInfo();
		}
	}
	
	public void clearImageArray() {
		// Resets path, bitmap and generation in every slot but leaves bOpenable as it was. Since
		// the path is cleared, no lookup matches the slot afterwards.
		for (int i = 0; i < m_nImageSize; i++) {
			ImageInfo ii = images[i];
			if (null != ii) {
				ii.imagePath = null;
				if (null != ii.bitmap) {
					ii.bitmap.recycle();
				}
				ii.bitmap = null;
				ii.nUsedCount = 0;
			}
		}
	}
}
