/*
 * Base type for the items drawn on a page: subclasses supply drawing, clearing and a vertical
 * offset, while selection, title, file name and reading-area queries default to doing nothing. Two
 * public int fields, GraType and objType, hold type codes; the many integer constants name kinds
 * of page object, graphic operations, path segments and vertical relations.
 */
package com.belralin.docviewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.Vector;

/**
 * 类Element描述了HVGraphic中所有Element的共同的结构。
 * 
 * 
 */
public abstract class HVElement {
	/**
	 * Object kinds run from 0 to 16 with gaps, e.g. 8, 10 and 11 unused here; begin/end pairs
	 * bracket headers, footers and WMF/EMF images.
	 */
	public static final int HYF_OBJECT_BEGIN = 0;
	public static final int HYF_BACKGRAND = 1;
	public static final int HYF_TEXT = 2;
	public static final int HYF_GRAPHIC = 3;
	public static final int HYF_GRAPHICPATH = 4;
	public static final int HYF_IMAGE = 5;
	public static final int HYF_IMAGE_WMFEMF_BEGIN = 6;
	public static final int HYF_IMAGE_SIZE = 7;
	public static final int HYF_IMAGE_WMFEMF_END = 9;
	public static final int HYF_HEADER_BEGIN = 12;
	public static final int HYF_HEADER_END = 13;
	public static final int HYF_FOOTER_BEGIN = 14;
	public static final int HYF_FOOTER_END = 15;
	public static final int HYF_OBJECT_END = 16;
	/**
	 * Graphic operation codes restart at 0 and repeat values: HYF_GRAPHICGROUP_END and HYF_STROKES
	 * are both 11, and HYF_LINE equals HYF_BACKGRAND, so a code only means something within the
	 * group it is compared against.
	 */
	public static final int HYF_UNKNOWOPT = 0;
	public static final int HYF_LINE = 1;
	public static final int HYF_RECT = 2;
	public static final int HYF_POLYGON = 3;
	public static final int HYF_POLYLINE = 4;
	public static final int HYF_BEZIER = 5;
	public static final int HYF_ELLIPSE = 6;
	public static final int HYF_CLIP = 7;
	public static final int HYF_MOVE = 8;
	public static final int HYF_CLOSEPATH = 9;
	public static final int HYF_GRAPHICGROUP_BEGIN = 10;
	public static final int HYF_GRAPHICGROUP_END = 11;
	public static final int HYF_STROKES = 11;
	public static final int HYF_EMFWMF_ORG_POINT = 8;
	public static final int HYF_NEWPATH = 10;
	public static final int HYF_EOCLIP = 13;
	public static final int HYF_FILL = 14;
	public static final int HYF_EOFILL = 15;
	public static final int HYF_FILL_STRK = 16;
	public static final int HYF_EOFILL_STRK = 18;
	public static final int HYF_CLOSE_STRK = 12;
	public static final int HYF_CLOSE_FILL_STRK = 17;
	public static final int HYF_CLOSE_EOFILL_STRK = 19;
	public static final int HYF_SHFILL = 20;
	public static final int HYF_SAVEGRAPHICSSTATE = 21;
	public static final int HYF_RESTOREGRAPHICSSTATE = 22;
	/**
	 * Path segment codes for lines, conic and cubic curves, close, move and rectangle.
	 */
	public static final int OPT_LINE = 0;
	public static final int OPT_CONIC = 1;
	public static final int OPT_CUBIC = 2;
	public static final int OPT_CLOSE = 3;
	public static final int OPT_MOVE = 4;
	public static final int OPT_RECT = 5;

	public int GraType;

	public int objType;
	/**
	 * Not in spatial order: ABOVE is 3 and BELOW is 2.
	 */
	public static final int VERTICAL_COORD_DONTCARE = 0;
	public static final int VERTICAL_COORD_CONTAIN = 1;
	public static final int VERTICAL_COORD_ABOVE = 3;
	public static final int VERTICAL_COORD_BELOW = 2;




	/**
	 * 返回相对的垂直偏移量。需要在子类中实现。
	 * 
	 * @return 垂直偏移量
	 */
	public abstract int getRelativeOffsetV(final int w);

	/**
	 * 绘制界面。
	 * 
	 * 需要在子类中实现。 不同的子类的绘制方法是不相同的。
	 * 
	 * @param canvas
	 *            画布实例，这是Android自带的类
	 * @param paint
	 *            画笔实例，这也是Android自带的类
	 * @param offset
	 *            偏移量
	 * @param vecClip
	 *            
	 * @param vecbp
	 *            
	 */
	public abstract void draw(final Canvas canvas, final Paint paint,
			final int[] offset, final Vector<ClipPath> vecClip,
			final java.util.Vector<Bitmap> vecbp);

	/**
	 * 清除所有的数据。
	 * 
	 */
	public abstract void clear();

	/**
	 * 自动选择相关函数，作用与子类不同。
	 * 
	 * @param rect
	 * @param paint
	 * @param scale
	 * @return
	 */
	public boolean isLineSelected(final RectF rect, final Paint paint,
			final float scale) {
		// Default for elements without selectable lines: never selected.
		return false;
	}

	/**
	 * 自动选择相关函数，作用与子类不同。
	 * 
	 * @param rect
	 * @param startSelect
	 * @param endSelect
	 * @param paint
	 * @param scale
	 * @return
	 */
	public boolean calculateSelection(final RectF rect,
			final boolean startSelect, final boolean endSelect,
			final Paint paint, final float scale) {
		// Default: selection never changes, so callers see false.
		return false;
	}

	/**
	 * 自动选择相关函数，作用与子类不同。
	 */
	public void resetSelection() {
		return;
	}

	/**
	 * 自动选择相关函数，作用与子类不同。
	 * 
	 * @return
	 */
	public String getSelectedString() {
		// Null means no selected text; callers must handle it before concatenating.
		return null;
	}

	/**
	 * 自动选择相关函数，作用与子类不同。
	 * 
	 * @param pt
	 * @return
	 */
	public boolean isHitSelection(final PointF pt) {
		// Default: points never hit a selection.
		return false;
	}

	/**
	 * 自动选择相关函数，作用与子类不同。
	 * 
	 * @param tmpf
	 */
	public void getMaxRect(final RectF tmpf) {

	}

	/**
	 * 自动选择相关函数，作用与子类不同。
	 * 
	 * @return
	 */
	public RectF getSelectionRect() {
		// Null means no selection rectangle for this element.
		return null;
	}

	/**
	 * 返回文件名。
	 * 
	 * @return 文件名
	 */
	public String getFileNameString() {
		// Null by default; only subclasses that carry a file name return one.
		return null;
	}

	/**
	 * 返回界面的名称。
	 * 
	 * @return 名称
	 */
	public String getTitleString() {
		return null;
	}

	/**
	 * 返回阅读区域。
	 * 
	 * @return 阅读区域
	 */
	public RectF getReadRect() {
		// Null by default, meaning no reading area.
		return null;
	}
}
