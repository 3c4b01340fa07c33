/*
 * Holds one run of document text (position, size, colour, style bits and optional embedded-font
 * glyphs), draws it, and answers selection queries about it. setall fills the fields and must run
 * before anything else reads them. draw sets up the Paint according to Constant.docType, then
 * either renders embedded glyphs one by one through HVnative or passes control to drawPdfText or
 * drawTextfile. calculateSelection turns a screen rectangle into character indices and a highlight
 * rectangle, which getSelectedString, isHitSelection, getMaxRect and getSelectionRect then read.
 * Per-character widths and positions go through static scratch arrays shared by every instance,
 * and draw and getReadRect shift mxpos and mypos only for the duration of the call.
 */
package com.belralin.docviewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Environment;

import com.belralin.FontUtil;
import com.belralin.LogUtil;

import java.io.File;
import java.util.Vector;

/**
 * A text element whose objType is HYF_TEXT; the selection state it keeps is only meaningful after
 * calculateSelection has run.
 */
public class ElementText extends ElementPen {

	private static final String TAG = "ElementText";
	// / < 字形ID
	public char mglyphid[];
	// / < 字符编码
	public char mtext[];
	// / < 颜色 (RGB)
	public int mcolor;
	// / < FontStyle
	public int mstyle;
	// / < X pos
	public float mxpos;
	// / < Y pos
	public float mypos;
	// / < 字号
	public float mfsize;

	/**
	 * Multiplied by mfsize to lower the baseline in vertical writing mode, both when drawing and
	 * in getReadRect.
	 */
	public float mascent;
	/**
	 * Any positive value means vertical writing, so characters advance along y instead of x.
	 */
	public int mwMode;
	/**
	 * Document handle passed to every HVnative embedded-font call.
	 */
	public volatile int ebdocument;
	/**
	 * Number of valid characters in mtext; the buffer is reused by setall and can be longer, so
	 * trailing slots may hold an earlier run's characters.
	 */
	public int mtextLength;
	public int mnameLength;
	public String typeface;
	/**
	 * Null-terminated byte buffer that the second setall fills from its eFontFile argument and
	 * that draw hands to HVebSetFont.
	 */
	public byte[] eFontFile;
	public boolean misEmbfont;
	public int embType;
	public boolean isTransparency;
	public boolean isZoom;
	public boolean isColorMatrix;
	public ColorMatrix colorMatrix;
	public boolean isDrawBackRect;
	public boolean isDrawFrontRect;
	public boolean isStroke;
	public int rectColor;
	/**
	 * Width the whole run must occupy; the gap between it and the measured glyph widths is spread
	 * evenly between characters.
	 */
	public float mwidth;
	public float mtc;
	public float mtw;

	public float mrotateAngle;
	private float boxCentreX;
	private float boxCentreY;
	/**
	 * Span of the last run drawn with drawPosText in drawPdfText.
	 */
	private RectF rect;

	/**
	 * Bit flags tested against mstyle.
	 */
	public static final int FONT_BOLD = 0x00000001;
	public static final int FONT_ITALIC = 0x00000002;
	public static final int FONT_UNDERLINE = 0x00000004;
	public static final int FONT_DELETELINE = 0x00000040;
	public static final int FONT_SUPERSCRIPT = 0x00000400;
	public static final int FONT_SUBSCRIPT = 0x00000800;
	public static final int FONT_WMODE = 0x00001000;
	private String rootPath;

	protected static final float CONVERTVALUE = 1.0f / 100.0f;
	protected static final int MAX_STATIC_ARRAY_SIZE = 256;

	/**
	 * Reused for every embedded glyph by all instances; draw calls Init on it before each native
	 * fill.
	 */
	protected static EmbFont membFont = new EmbFont();
	/**
	 * Shared width and position scratch buffers, used whenever a run has at most 256 characters
	 * (or 128 characters for the x/y position pairs); longer runs get a fresh array.
	 */
	protected static float mwidthArray[] = new float[MAX_STATIC_ARRAY_SIZE];
	protected static float mposArray[] = new float[MAX_STATIC_ARRAY_SIZE];
	protected static boolean mCancel = false;

	protected boolean mhasSelection = false;
	protected RectF mrcSelection = null;

	protected SelectInfo mselectedText;

	/**
	 * Creates an element with document handle 0; call setDocHandle before embedded fonts are
	 * drawn.
	 */
	public ElementText() {
		objType = HYF_TEXT;
		mhasSelection = false;
		mrcSelection = null;

		ebdocument = 0;
		eFontFile = null;
		mwMode = 0;

	}

	public ElementText(int dochandle) {
		objType = HYF_TEXT;
		mhasSelection = false;
		mrcSelection = null;

		ebdocument = dochandle;
		eFontFile = null;
		mwMode = 0;

	}

	public void setDocHandle(int dochandle) {
		ebdocument = dochandle;
	}

	/**
	 * Fills a run that has no embedded font: the text is copied into mtext (grown only when too
	 * small), and misEmbfont and embType are cleared. cnt must not exceed gText's length, or
	 * arraycopy throws.
	 */
	public void setall(final char[] gText, int cnt, int bx, int by,
			float fsize, float width, int color, int style,
			float rotateAngle, int wmode, final int cbeeflag, int strokeColor,
			float stc, float stw,
			byte UnderLine, int cdFlag, int strikeOutColor,
			int underlineColor, int fcolor, int indexpos,
			boolean turnOverTF, float charSpacing, byte []fontName) {
		 rootPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		// 字体名末尾的结束符去掉
		typeface = new String(fontName);
		if(typeface != null && typeface.length() > 1)
			 typeface = typeface.substring(0, typeface.length() - 1);

		mxpos = bx;
		mypos = by;
		mfsize = fsize;
		mwidth = width;
		mcolor = color;
		mwMode = wmode;
		boxCentreX = boxCentreX;
		boxCentreY = boxCentreY;
		mtextLength = cnt;
		m_indexpos = indexpos;
		if (mtext == null || mtext.length < cnt) {
			mtext = new char[cnt];
		}

		System.arraycopy(gText, 0, mtext, 0, cnt);
		misEmbfont = false;
		embType = 0;

		mrotateAngle = rotateAngle;
		mstyle = style;

		// A small negative x, within one font size of the edge, is pulled to 0. With fsize 12, bx
		// -5 becomes 0, while bx -20 is kept.
		if (bx < 0 && Math.abs(bx) < fsize) {
			mxpos = 0;
		}
	}

	/** */
	public void setall(final char[] gText, final char[] gid, int cnt, int bx,
			int by, float fsize, float width, int color, int style,
			float rotateAngle, boolean isEmbfont, int embtype,
			byte[] eFontFile, int namelen, int wmode, float ascent, 
			float stc, float stw,
			int indexpos, boolean turnOverTF, float charSpacing, byte []fontName) {

		// Fills an embedded-font run. Characters and glyph IDs are copied into mtext and mglyphid,
		// which are reused when large enough. namelen bytes of the font data go into eFontFile,
		// with room for one extra terminating byte. The same small-negative-x clamp as in the
		// other setall applies.
		mxpos = bx;
		mypos = by;
		mfsize = fsize;
		mwidth = width;
		mcolor = color;
		mwMode = wmode;
		mtc = stc;
		mtw = stw;
		m_indexpos = indexpos;
		
		mascent = ascent;
		mtextLength = cnt;
		if (mtext == null || mtext.length < cnt) {
			mtext = new char[cnt];
		}

		System.arraycopy(gText, 0, mtext, 0, cnt);

		if (mglyphid == null || mglyphid.length < cnt) {
			mglyphid = new char[cnt];
		}

		System.arraycopy(gid, 0, mglyphid, 0, cnt);

		misEmbfont = isEmbfont;
		embType = embtype;
		mnameLength = namelen;
		if (this.eFontFile == null || this.eFontFile.length < namelen + 1) {
			this.eFontFile = new byte[namelen + 1];
		}
		System.arraycopy(eFontFile, 0, this.eFontFile, 0, namelen);
		this.eFontFile[namelen] = 0; // 末尾补0

		mrotateAngle = rotateAngle;
		mstyle = style;
		if (bx < 0 && Math.abs(bx) < fsize) {
			mxpos = 0;
		}

	}

	/** */
	@Override
	public boolean isLineSelected(RectF rect, Paint paint, float scaleV) {
		// Measures the run at scale scaleV and reports whether rect touches the line box, which
		// runs from one font size above the baseline down to one pixel below it.
		int style = Typeface.NORMAL;
		final float xoff = mxpos * scaleV;
		final float yoff = mypos * scaleV;
		final float mSize = mfsize * scaleV;

		paint.setTextSize(mSize);
		paint.setAntiAlias(Constant.mEnableAntiAlias);

		if ((mstyle & FONT_BOLD) == FONT_BOLD) {
			style |= Typeface.BOLD;
		}
		if ((mstyle & FONT_ITALIC) == FONT_ITALIC) {
			style |= Typeface.ITALIC;
		}

		if (Constant.g_typeface == null)
			paint.setTypeface(Typeface.create(Typeface.SERIF, style));
		else
			paint.setTypeface(Constant.g_typeface);

		float maxWid = paint.measureText(mtext, 0, mtextLength);

		Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
		paint.getFontMetrics(fontMetrics);

		RectF txtRect = new RectF(xoff, yoff - mSize + 1, xoff + maxWid, yoff
				+ 1);

		boolean ret = RectF.intersects(rect, txtRect);

		// A rectangle that covers the whole line height still counts even without horizontal
		// overlap, for example a zero-width band beside the text.
		if (!ret && rect.top <= txtRect.top && rect.bottom >= txtRect.bottom) {
			ret = true;
		}

		return ret;
	}

	/** */
	@Override
	public boolean calculateSelection(RectF rect, boolean topSelected,
			boolean bottomSelected, Paint paint, float scaleV) {
		// Maps a scaled selection rectangle onto character indices. When both edges fall on this
		// line, each end snaps to character midpoints. When only the top falls here, the selection
		// runs from the hit character to the end; when only the bottom falls here, it runs from
		// the start. Otherwise the whole run is selected. The method always returns true and marks
		// the selection active.
		int style = Typeface.NORMAL;
		final float xoff = mxpos * scaleV;
		final float yoff = mypos * scaleV;
		final float mSize = mfsize * scaleV;

		paint.setTextSize(mSize);
		paint.setAntiAlias(Constant.mEnableAntiAlias);

		if ((mstyle & FONT_BOLD) == FONT_BOLD) {
			style |= Typeface.BOLD;
		}
		if ((mstyle & FONT_ITALIC) == FONT_ITALIC) {
			style |= Typeface.ITALIC;
		}

		if (Constant.g_typeface == null)
			paint.setTypeface(Typeface.create(Typeface.SERIF, style));
		else
			paint.setTypeface(Constant.g_typeface);

		if (mrcSelection == null) {
			mrcSelection = new RectF();
		}

		if (mselectedText == null) {
			mselectedText = new SelectInfo();
		}

		float totalWidth = 0.0f;
		int len = mtextLength;
		int n = 0;
		float woff = 0.0f;
		float[] awidth = mwidthArray;

		if (len > MAX_STATIC_ARRAY_SIZE) {
			awidth = new float[len];
		}
		// The measured widths end up in the shared static array for short runs.
		n = paint.getTextWidths(mtext, 0, mtextLength, awidth);

		if (len > 1) {
			for (int index = 0; index < n; ++index) {
				totalWidth += awidth[index];
			}

			// 多出的宽度平均分配到字符间距
			woff = (mwidth * scaleV - totalWidth) / (len - 1);
		}

		// select one line of text
		mhasSelection = true;
		int startIndex = 0;
		int endIndex = 0;
		// This runs for any non-empty text.
		if (len >= 1) {
			if (topSelected && bottomSelected) {
				float left = xoff;
				// leftMid is the midpoint of the current character. In the example above with
				// rect.left 10, the first midpoint 6.5 is passed, so the loop stops at index 1,
				// whose midpoint is 19.5, and left becomes 13.
				float leftMid = xoff + (awidth[0] + woff) / 2.0f;
				for (startIndex = 0; rect.left > leftMid
						&& startIndex < len - 1; ++startIndex) {
					left += awidth[startIndex] + woff;
					leftMid += (awidth[startIndex] + woff) / 2.0f
							+ (awidth[startIndex + 1] + woff) / 2.0f;
				}
				mselectedText.left = startIndex;
				float right = xoff + mwidth * scaleV;
				float rightMid = right - (awidth[len - 1] + woff) / 2.0f;
				for (endIndex = len - 1; rect.right < rightMid
						&& endIndex > 0; --endIndex) {
					right -= awidth[endIndex] + woff;
					rightMid -= (awidth[endIndex] + woff) / 2.0f
							+ (awidth[endIndex - 1] + woff) / 2.0f;
				}
				mselectedText.right = endIndex + 1;
				// An empty or inverted range is widened to exactly one character, taken from the
				// end when the right index already sits at the text length.
				if (mselectedText.right <= mselectedText.left) {
					if (mselectedText.right >= len) {
						mselectedText.left = mselectedText.right - 1;
					} else {
						mselectedText.right = mselectedText.left + 1;
					}
				}
				mrcSelection.left = left;
				mrcSelection.top = yoff - mSize + 1;
				mrcSelection.right = right;
				mrcSelection.bottom = yoff + 1;
			} else if (topSelected) {
				float left = xoff;
				// Skips characters whose start lies left of rect.left, so the selection begins at
				// the first character starting at or after it.
				for (startIndex = 0; rect.left > left && startIndex < len; ++startIndex) {
					left += awidth[startIndex] + woff;
				}
				mselectedText.left = startIndex;
				mselectedText.right = len;
				mrcSelection.left = left;
				mrcSelection.top = yoff - mSize;
				mrcSelection.right = xoff + mwidth * scaleV;
				mrcSelection.bottom = yoff + 1;
			} else if (bottomSelected) {
				float right = xoff + mwidth * scaleV;
				// Drops trailing characters while their right edge lies past rect.right, but
				// always keeps index 0.
				for (endIndex = len - 1; rect.right < right && endIndex > 0; --endIndex) {
					right -= awidth[endIndex] + woff;
				}
				mselectedText.left = 0;
				mselectedText.right = endIndex + 1;

				mrcSelection.left = xoff;
				mrcSelection.top = yoff - mSize + 1;
				mrcSelection.right = right;
				mrcSelection.bottom = yoff + 1;
			} else {// select all
				mrcSelection.left = xoff;
				mrcSelection.top = yoff - mSize + 1;
				mrcSelection.right = xoff + mwidth * scaleV;
				mrcSelection.bottom = yoff + 1;
				mselectedText.left = 0;
				mselectedText.right = mtextLength;
			}
		}
		
		System.out.println("left = " + mrcSelection.left + ", top = "
				+ mrcSelection.top + ", right = " + mrcSelection.right
				+ ", bottom = " + mrcSelection.bottom + ", space : " + woff);
		// sort swaps edges if needed so that left is at most right and top is at most bottom.
		mrcSelection.sort();

		return true;
	}

	/** */
	@Override
	public void resetSelection() {
		mhasSelection = false;
	}

	/** */
	@Override
	public String getSelectedString() {
		// Returns null when nothing is selected or when the stored indices fall outside the
		// buffer.
		String ret = null;
		try {
			if (mhasSelection) {
				final String text = new String(mtext);
				ret = text.substring(mselectedText.left, mselectedText.right);
			}

		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/** */
	@Override
	public boolean isHitSelection(PointF pos) {
		// Edges count as inside, as isPointInRect shows.
		return mhasSelection ? isPointInRect(mrcSelection, pos) : false;
	}

	/** */
	@Override
	public void getMaxRect(RectF bound) {
		// Grows bound to include the current highlight; an inactive selection leaves it unchanged.
		if (mhasSelection) {
			bound.union(mrcSelection);
		}
	}

	/** */
	@Override
	public void clear() {

	}

	private boolean isPointInRect(RectF bound, PointF pos) {
		return pos.x >= bound.left && pos.x <= bound.right
				&& pos.y >= bound.top && pos.y <= bound.bottom;
	}

	/** */
	@Override
	public RectF getSelectionRect() {
		// Returns the live mrcSelection object, so the next calculateSelection changes what the
		// caller holds.
		return mhasSelection ? mrcSelection : null;
	}

	/** */
	// 复用静态数组时先将数组清零
	private float[] buildTextPositions(final Paint paint) {
		// Lays out x/y pairs on the baseline mypos, with each advance equal to the glyph width
		// plus Constant.TxtCharSpace. For runs of up to 128 characters the result is the shared
		// mposArray, which the next call overwrites.
		int len = 0;
		float[] posOff;

		len = mtextLength;
		float[] awidth = mwidthArray;
		if (len > MAX_STATIC_ARRAY_SIZE) {

			awidth = new float[len];
		} else {
			for (int i = 0; i < MAX_STATIC_ARRAY_SIZE; ++i) {
				awidth[i] = 0.0f;
			}
		}
		len = paint.getTextWidths(mtext, 0, len, awidth);

		if (len * 2 > MAX_STATIC_ARRAY_SIZE) {
			posOff = new float[len * 2];
		} else {
			posOff = mposArray;

			for (int i = 0; i < MAX_STATIC_ARRAY_SIZE; ++i) {
				posOff[i] = 0.0f;
			}

		}

		float xoff = mxpos;
		for (int index = 0; index < len; ++index) {
			posOff[index * 2] = xoff;
			posOff[index * 2 + 1] = mypos;
			xoff += awidth[index] + Constant.TxtCharSpace;
		}

		return posOff;
	}

	/**
	 * Draws a non-embedded run. In animation mode the text is drawn with optional background and
	 * front rectangles, transparency, a 1.3x zoom and a colour filter. Otherwise, runs longer than
	 * one character have their spacing stretched so the run fills mwidth, and a single character
	 * is drawn with drawText.
	 */
	private void drawPdfText(Canvas c, Paint p) {

		int len = mtextLength;
		float tempxpos = 0, tempypos = 0;

		if (Constant.isAnimDrawing) {
			tempxpos = mxpos;
			// Positions are saved so the vertical-mode shift below is undone at the end. Outside
			// animation drawing, draw() restores the fields.
			tempypos = mypos;
		}

		// 竖排文字坐标修正
		if (mwMode > 0) {
			mxpos -= mfsize / 2.0;

			mypos += mfsize * mascent;
		}

		if (Constant.isAnimDrawing) {
			int savedColor = p.getColor();
			Paint.Style savedStyle = p.getStyle();

			if (isDrawBackRect) {
				p.setColor(rectColor);
				if (isStroke)
					p.setStyle(Paint.Style.STROKE);
				else
					p.setStyle(Paint.Style.FILL);
				// The box reaches 2 pixels beyond the text on the left, right and top, and 4 below
				// the baseline.
				c.drawRect(mxpos - 2, mypos - mfsize - 2, mxpos + mwidth + 2,
						mypos + 2 + 2, p);
			}

			p.setColor(savedColor);
			p.setStyle(savedStyle);

			if (isTransparency)
				p.setAlpha(150);
			if (isZoom) {
				c.save();
				float x = mxpos + mwidth / 2;
				float y = mypos - mfsize / 2;
				// Scales about the centre of the run's box, so the text grows in place.
				c.scale(1.3f, 1.3f, x, y);
			}
			if (isColorMatrix && colorMatrix != null)
				p.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

			c.drawText(mtext, 0, mtextLength, mxpos, mypos, p);

			if (isColorMatrix && colorMatrix != null)
				p.setColorFilter(null);
			if (isZoom)
				c.restore();
			if (isTransparency)
				p.setAlpha(255);
			if (isDrawFrontRect) {
				p.setColor(rectColor);
				c.drawRect(mxpos - 2, mypos - mfsize - 2, mxpos + mwidth + 2,
						mypos + 2 + 2, p);
				p.setColor(savedColor);
			}

		} else if (len > 1) {
			// 按总宽均匀分配字符间距
			float totalWidth = 0.0f;
			int n = 0;
			float[] widths = mwidthArray;
			float woff;
			if (len > MAX_STATIC_ARRAY_SIZE)
				widths = new float[len];
			n = p.getTextWidths(mtext, 0, mtextLength, widths);

			for (int k = 0; k < n; k++)
				totalWidth += widths[k];

			double cosAngle = Math.cos((mrotateAngle) / 180f * Math.PI);
			// For angles whose integer part divided by 90 is odd (90 to 179, 270 to 359) the
			// cosine is replaced by 1, so the width is not divided by a value near zero. At 60
			// degrees, mwidth 50 is instead treated as a run 100 long.
			if (((int) Math.abs(mrotateAngle)) / 90 % 2 == 1) {
				cosAngle = 1;
			}
			woff = (float) ((mwidth / Math.abs(cosAngle) - totalWidth) / (len - 1));

			float[] pos = null;
			if ((n * 2) > MAX_STATIC_ARRAY_SIZE)
				pos = new float[2 * n];
			else
				pos = mposArray;

			float charX = mxpos;
			float charY = mypos;
			for (int i = 0; i < n; i++) {
				pos[i * 2 + 0] = charX;
				pos[i * 2 + 1] = charY;
				if (mwMode > 0) {
					charY += (widths[i] + woff);
				} else {
					charX += (widths[i] + woff);
				}
			}
			// Underlined text is drawn as one string at the first position, so the stretched
			// spacing is not applied and the Paint's underline covers the whole run.
			if ((mstyle & FONT_UNDERLINE) == FONT_UNDERLINE) {

				String text = new String(mtext, 0, mtextLength);

				c.drawText(text, pos[0], pos[1], p);

			} else {
				c.drawPosText(mtext, 0, mtextLength, pos, p);
				rect = new RectF(mxpos, mypos + 2, charX, mypos - mfsize);
			}

		} else

			c.drawText(mtext, 0, mtextLength, mxpos, mypos, p);

		if (Constant.isAnimDrawing) {
			mxpos = tempxpos;
			mypos = tempypos;
		}

	}

	/**
	 * Used for docType 5: positions come from buildTextPositions with a fixed extra spacing rather
	 * than a stretch to mwidth, and any exception is logged instead of thrown.
	 */
	private void drawTextfile(Canvas c, Paint p) {
		try {

			final float posOff[] = buildTextPositions(p);
			c.drawPosText(mtext, 0, mtextLength, posOff, p);
		} catch (Exception ex) {
			LogUtil.e(TAG, ex.getMessage());
		}

	}

	/**
	 * Reflow drawing uses the same routine as PDF text.
	 */
	private void drawReflowText(Canvas c, Paint p) {
		drawPdfText(c, p);
	}

	// 按文档类型设置画笔后绘制文本
	@Override
	public void draw(Canvas c, Paint p, int[] stateCount,
			Vector<ClipPath> clipPath, Vector<Bitmap> mvectorMap) {
		String s = new String(" 3213213   ");
		s.lastIndexOf(" ");
		s.indexOf(" ");

		// Draws the run. The steps are: save the canvas; rotate about the run origin if needed;
		// configure size, colour, style and typeface for the document type; draw either the
		// embedded glyphs or through a docType-specific helper; then reset the Paint flags,
		// restore the canvas, and put mxpos and mypos back. Empty or null text draws nothing.
		int err = 0;
		int style = Typeface.NORMAL;
		Typeface orgTypeface = null;
		float savedXpos = mxpos, savedYpos = mypos;
		if (mtext != null && mtextLength > 0) {
			boolean isEng = false;
			// Runs starting with printable ASCII skip fake bold in reflow mode and skip skewing
			// for italic.
			isEng = !misEmbfont && mtext[0] >= 0x20 && mtext[0] < 0x7f;

			boolean isrotate = (Math.abs(mrotateAngle)) < 0.0001f ? false
					: true;

			c.save();
			if (isrotate) {
				// The pivot sits a quarter of the font size left of the start point, on the
				// baseline.
				c.translate(mxpos - mfsize / 4, mypos);
				c.rotate(-(mrotateAngle));

				// From here the origin lives in the canvas transform, so drawing uses 0,0. The
				// fields are restored after drawing.
				mxpos = 0;
				mypos = 0;
			}

			// A positive mNouse adds a shadow layer here, and the step after drawing sets its
			// radius back to 0.
			if (mNouse > 0) {
				p.setShadowLayer(0.1f, foffx, foffy, mSscolor);
			}

			if ((Constant.docType == 4 || Constant.docType == 19)
					&& Constant.reflowMode == 2) {

				p.setTextSize(mfsize);
				LogUtil.i("reflow pdf:", "fontsize :" + mfsize);
				// Forces full opacity whatever alpha bits mcolor carries.
				p.setColor(mcolor | 0xff000000);
				p.setAntiAlias(Constant.mEnableAntiAlias);

				if (!misEmbfont) {

					if ((mstyle & FONT_BOLD) == FONT_BOLD) {
						style |= Typeface.BOLD;
						p.setFakeBoldText(isEng ? false : true);
					}

					if ((mstyle & FONT_ITALIC) == FONT_ITALIC) {
						style |= Typeface.ITALIC;
						p.setTextSkewX(isEng ? 0f : -0.25f);
					}

					if ((mstyle & FONT_UNDERLINE) == FONT_UNDERLINE) {
						p.setUnderlineText(true);
					}

					if ((mstyle & FONT_SUPERSCRIPT) == FONT_SUPERSCRIPT) // 需要进行上标处理
					{
						// Superscript lifts the baseline by the integer part of the font size.
						mypos -= (int) mfsize;
					}
				}

				orgTypeface = p.setTypeface(Typeface
						.create(Typeface.SERIF, style));

			} else if (Constant.docType == 5) {
				// Text documents overwrite mfsize with the global font size; the field is not
				// restored after drawing.
				mfsize = Constant.fontSize;

				p.setTextSize(Constant.fontSize);
				p.setColor(Color.BLACK);
				p.setAntiAlias(Constant.mEnableAntiAlias);

				if (Constant.g_typeface == null)
					orgTypeface = p.setTypeface(Typeface.create(Typeface.SERIF,
							style));
				else
					orgTypeface = p.setTypeface(Constant.g_typeface);
			} else {

				p.setTextSize((int) mfsize);
				p.setColor(mcolor | 0xff000000);
				p.setAntiAlias(Constant.mEnableAntiAlias);

				if (!misEmbfont) {

					if ((mstyle & FONT_BOLD) == FONT_BOLD) {
						style |= Typeface.BOLD;
						p.setFakeBoldText(true); // 加粗
					}

					if ((mstyle & FONT_ITALIC) == FONT_ITALIC) {
						style |= Typeface.ITALIC;
						p.setTextSkewX(isEng ? 0f : -0.25f);// 字体倾斜度
					}

					if ((mstyle & FONT_UNDERLINE) == FONT_UNDERLINE) {
						p.setUnderlineText(true);
					}

					if ((mstyle & FONT_SUPERSCRIPT) == FONT_SUPERSCRIPT) { // 需要进行上标处理
						mypos -= (int) mfsize;
					}

					// 这些字体按是否加粗区分缓存
					if (typeface != null
							&& (typeface.equals("SimSun")
							|| typeface.equals("NSimSun")
							|| typeface.equals("SimHei")
							|| typeface.equals("LiSu")
							|| typeface.equals("07YasashisaGothic")
							|| typeface.equals("ArialUnicodeMS")
							|| typeface.equals("Dotum")
							|| typeface.equals("DotumChe")
							|| typeface.equals("Gulim")
							|| typeface.equals("GulimChe"))) {
						// The cache key gets "#true" or "#false" appended. Because this changes
						// the typeface field itself, the name no longer matches the list on later
						// draws, so the suffix is added only once.
						typeface += "#" + ((mstyle & FONT_BOLD) == FONT_BOLD);
					}

					// Typefaces are cached in Constant.fonts by name. On a miss the font file from
					// FontUtil is loaded if it exists, otherwise SERIF with the computed style is
					// used, and the result is cached either way.
					if (Constant.fonts != null
							&& Constant.fonts.containsKey(typeface)) {
						orgTypeface = Constant.fonts.get(typeface);
						p.setTypeface(orgTypeface);
					} else {
						try {
							if (typeface != null) {
								String fontPath = FontUtil.getFontPath(typeface);
								if (fontPath != null) {
									File file = new File(fontPath);
									if (file.exists())
										orgTypeface = p.setTypeface(
												Typeface.createFromFile(file));
									else
										orgTypeface = p.setTypeface(
												Typeface.create(Typeface.SERIF, style));
								} else {
									orgTypeface = p.setTypeface(
											Typeface.create(Typeface.SERIF, style));
								}
							} else {
								orgTypeface = p.setTypeface(
										Typeface.create(Typeface.SERIF, style));
							}
							Constant.fonts.put(typeface, orgTypeface);
						} catch (Exception e) {
							e.printStackTrace();
							orgTypeface = p.setTypeface(
									Typeface.create(Typeface.SERIF, style));

							Constant.fonts.put(typeface, orgTypeface);
						}
					}
				}
			}

			if (misEmbfont)

			{
				int len = mtextLength;
				float bx = mxpos;
				float by = mypos;
				float woff = 0.0f;

				float[] matrix = new float[2];

				float[] widths = mwidthArray;
				if (len > MAX_STATIC_ARRAY_SIZE)
					widths = new float[len];

				int docHandle = ebdocument;
				int fontType = embType;

				try {
					// A non-zero err from setting the embedded font skips glyph drawing entirely;
					// getEmbSpace also fills widths with the native glyph widths.
					err = HVnative.HVebSetFont(docHandle, eFontFile, fontType, 0);
					woff = getEmbSpace(docHandle, widths);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					float fontSize = mfsize;
					EmbFont emfont = membFont;
					if (mwMode > 0) {
						// In vertical mode the start moves left by half the font size and down by
						// the base value the native call writes into matrix[0].
						HVnative.HVebGetFontBase(docHandle, mfsize, matrix, 0);

						bx -= fontSize / 2;
						by += matrix[0];
					}

					if (err == 0) {
						char[] cIDs = mglyphid;
						int color = mcolor;

						for (int i = 0; i < len; i++) {
							int cOneID = (int) cIDs[i];

							// The shared EmbFont is reset and refilled by the native call for each
							// glyph ID before it is drawn at the current pen position.
							emfont.Init();
							HVnative.HVebGetEmbGlyph(docHandle, emfont, cOneID,
									fontType, mstyle, fontSize, 0); // 获得每个字形

							emfont.draw(c, p, bx, by, fontSize, color, mstyle);

							if (mwMode > 0)
								by += (widths[i] + woff);
							else
								bx += (widths[i] + woff);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			else if ((Constant.docType == 4 || Constant.docType == 19)
					&& Constant.reflowMode == 2) {
				drawReflowText(c, p);
			} else if (Constant.docType == 5) { // Text类
				drawTextfile(c, p);
			} else if (Constant.docType == 4 || Constant.docType == 19) {
				drawPdfText(c, p);
			} else {
				drawReflowText(c, p);
			}

			// Undoes the superscript lift applied while configuring the Paint.
			if ((mstyle & FONT_SUPERSCRIPT) == FONT_SUPERSCRIPT) // 需要进行上标处理
			{
				mypos += (int) mfsize;
			}
			p.setFakeBoldText(false);
			p.setTextSkewX(0f);
			p.setUnderlineText(false);
			if (orgTypeface != null)
				p.setTypeface(orgTypeface);
			if (mNouse > 0) {
				p.setShadowLayer(0, foffx, foffy, mSscolor);
			}
			c.restore();
			mxpos = savedXpos;
			mypos = savedYpos;
		}

	}

	/**
	 * Computes the extra per-gap spacing for embedded glyphs by filling widths with native glyph
	 * widths and spreading the difference from mwidth over len - 1 gaps. Rotation adjusts the
	 * target width by the same cosine rule as drawPdfText. Runs of one character or fewer get 0.
	 */
	private float getEmbSpace(int docHandle, float[] widths) {
		int len = 0;
		boolean isAlphaNum;
		float woff = 0.0f;

		float aw = 0.0f;

		float targetWidth = mwidth;
		len = mtextLength;

		if (len > 1) {
			// 求解字符间距
			float totalWidth = 0.0f;
			char[] cIDs = mglyphid;
			float fontSize = mfsize;
			int fontType = embType;
			// 是否旋转
			boolean isrotate = (Math.abs(mrotateAngle)) < 0.0001f ? false
					: true;
			if (isrotate) {
				double cosAngle = Math.cos((mrotateAngle) / 180f * Math.PI);
				if (((int) Math.abs(mrotateAngle)) / 90 % 2 == 1) {
					cosAngle = 1;
				}
				targetWidth = Math.abs((float) (targetWidth / cosAngle));

			}

			for (int i = 0; i < len; i++) {
				try {
					if ((mtext[i] >= 'A' && mtext[i] <= 'Z')
							|| (mtext[i] >= 'a' && mtext[i] <= 'z')
							|| (mtext[i] >= '0' && mtext[i] <= '9')
							|| (mtext[i] == ' ')) {
						isAlphaNum = true;
					} else {
						isAlphaNum = false;
					}

					char glyphId = cIDs[i];
					aw = HVnative.HVebGetEmbGlyphWidth(docHandle, glyphId, fontType, fontSize, 0);

					if (!isrotate && (fontType == 2 || fontType == 3) && isAlphaNum
							&& aw > fontSize / 2.0f) {
						char ch = mtext[i];
					}
					widths[i] = aw;
					totalWidth += aw;
				} catch (Exception e) {
					e.printStackTrace();
					// A failing width query ends the loop, so totalWidth covers only the glyphs
					// measured before it.
					break;
				}
			}

			woff = (targetWidth - totalWidth) / (len - 1);
			// Large negative spacing is damped to a quarter of its size. With fontSize 12, a woff of
			// -6 is past the limit of 4 and becomes -1.5. A woff of -3 is kept.
			if (woff < 0 && Math.abs(woff) > fontSize / 3)
				woff /= 4;
		}
		return woff;
	}

	/** */
	@Override
	public String getTitleString() {
		// Trims to mtextLength because the reused buffer can be longer than the current run.
		return new String(mtext).substring(0, mtextLength);
	}

	/** */
	@Override
	public RectF getReadRect() {

		// Reproduces drawPdfText's layout to get the run's bounds, but measures with a fresh Paint
		// that has only the text size set, so the widths come from the default typeface. A single
		// character gets a box one font size wide and tall. The fields shifted for vertical mode
		// are put back before returning.
		int len = mtextLength;

		RectF newRect;
		float savedXpos = mxpos, savedYpos = mypos;

		if (mwMode > 0) {
			mxpos -= mfsize / 2.0;
			mypos += mfsize * mascent;
		}

		if (len > 1) {
			float totalWidth = 0.0f;
			int n = 0;
			float[] widths = mwidthArray;
			float woff;

			if (len > MAX_STATIC_ARRAY_SIZE)
				widths = new float[len];

			Paint p = new Paint();
			p.setTextSize((int) mfsize);
			n = p.getTextWidths(mtext, 0, mtextLength, widths);

			for (int k = 0; k < n; k++)
				totalWidth += widths[k];

			double cosAngle = Math.cos((mrotateAngle) / 180f * Math.PI);

			// 判断是模90°
			int a = (((int) Math.abs(mrotateAngle)) / 90) % 2;
			if (a == 1) {
				cosAngle = 1;
			}
			woff = (float) ((mwidth / Math.abs(cosAngle) - totalWidth) / (len - 1));

			float[] pos = null;
			if ((n * 2) > MAX_STATIC_ARRAY_SIZE)
				pos = new float[2 * n];
			else
				pos = mposArray;

			float charX = mxpos;
			float charY = mypos;
			for (int i = 0; i < n; i++) {
				pos[i * 2 + 0] = charX;
				pos[i * 2 + 1] = charY;
				if (mwMode > 0) {
					charY += (widths[i] + woff);
				} else {
					charX += (widths[i] + woff);
				}
			}
			newRect = new RectF(mxpos, mypos + 2, charX, mypos - mfsize);

		} else {
			newRect = new RectF(mxpos, mypos, mxpos + mfsize, mypos - mfsize);
		}

		mxpos = savedXpos;
		mypos = savedYpos;
		return newRect;
	}

	/**
	 * With mypos 100 and mfsize 12, 112 is compared with offV, so offV 100 reports the text as
	 * below.
	 */
	@Override
	public int getRelativeOffsetV(int offV) {
		return ((int) (mypos + mfsize) > offV) ? VERTICAL_COORD_BELOW : VERTICAL_COORD_ABOVE;
	}

	/**
	 * Keeps alpha and halves each colour channel by shifting one bit further right. For example,
	 * 0xFFFF8040 becomes 0xFF7F4020.
	 */
	public static int TranslateColor(int color) {

		int newColor = 0;
		int A = 0xff000000 & color;
		int R = (0xff0000 & color) >> 17;
		int G = (0xff00 & color) >> 9;
		int B = (0xff & color) >> 1;

		newColor = A | R << 16 | G << 8 | B;
		return newColor;
	}

	/**
	 * Character range of the selection, with left inclusive and right exclusive, as passed to
	 * substring in getSelectedString.
	 */
	public class SelectInfo {
		public int left;
		public int right;

		public SelectInfo() {
			left = 0;
			right = 0;
		}

	}
}
