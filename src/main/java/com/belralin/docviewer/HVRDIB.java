/*
 * Holds one page as an ordered list of drawable elements plus an optional background, and draws
 * the page, extracts its text and manages text selection over that list. Element objects come from
 * eleven static pooled factories that every page instance shares. GenerateObject picks a factory
 * by object type and graphic subtype, and drawContents hands each element back to the matching
 * pool through dropObject once it is drawn. Before an image element or an image-like background is
 * drawn, a 15-slot bitmap cache keyed by file name is checked, and it is filled with whatever
 * bitmap the draw produced. Elements are drawn in list order, and every draw call receives the
 * same iStateCount and clipPath objects.
 */
package com.belralin.docviewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.belralin.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class HVRDIB {
	public static final String TAG = "HVRDIB";
	public ElementBackgrand mbackground = null;
	/**
	 * Static pools shared by all pages; the first constructor call creates any that are missing,
	 * and only clearCache empties them.
	 */
	public static ElementObjectFactory<ElementText> objTextFactory = null;
	public static ElementObjectFactory<ElementImage> objImageFactory = null;
	public static ElementObjectFactory<ElementGraphicRect> objRectFactory = null;
	public static ElementObjectFactory<ElementGraphicPolyline> objPolylineFactory = null;
	public static ElementObjectFactory<ElementGraphicPolygon> objPolygonFactory = null;
	public static ElementObjectFactory<ElementGraphicLine> objLineFactory = null;
	public static ElementObjectFactory<ElementGraphicEllipse> objEllipseFactory = null;
	public static ElementObjectFactory<ElementGraphicBezier> objBezierFactory = null;
	public static ElementObjectFactory<ElementGraphicPath> objPathFactory = null;
	public static ElementObjectFactory<ElementSaveState> objSaveFactory = null;
	public static ElementObjectFactory<ElementRestoreState> objRestoreFactory = null;

	/**
	 * A one-element array, so each element's draw call can update the count in place through the
	 * shared reference.
	 */
	public int[] iStateCount = new int[1];
	public Vector<ClipPath> clipPath = new Vector<ClipPath>();

	/**
	 * When false, drawContents and drawElementsAnim stop right after the first image element, and
	 * paintBackGround skips image-like backgrounds.
	 */
	public boolean misOutputImage = true;
	/**
	 * Set once an image element or image-like background is met; neither clear nor any other
	 * method here resets it.
	 */
	public boolean misExistImage = false;
	/**
	 * Scratch list for image draws: it carries the cached bitmap into draw, or starts empty so the
	 * bitmap the draw adds can be cached afterwards; it is cleared before each image.
	 */
	public Vector<Bitmap> mvectorMap = new Vector<Bitmap>();

	public int type;
	public int width, height;
	public List<HVElement> objecthead;

	public boolean misblank;

	public float scale_xls;

	/**
	 * Holds the free-draw block of the last drawn path whose flag has bit 0x20 set.
	 */
	pageFreeDrawTemp pageFreeDrawTemp;

	/**
	 * Creates any missing static pool and fills all 15 image slots with empty ImageInfo objects,
	 * which the cache lookups dereference without null checks.
	 */
	public HVRDIB() {
		if (objTextFactory == null) {
			objTextFactory = new ElementObjectFactory<ElementText>();
		}
		if (objImageFactory == null) {
			objImageFactory = new ElementObjectFactory<ElementImage>();
		}
		if (objRectFactory == null) {
			objRectFactory = new ElementObjectFactory<ElementGraphicRect>();
		}
		if (objPolylineFactory == null) {
			objPolylineFactory = new ElementObjectFactory<ElementGraphicPolyline>();
		}
		if (objPolygonFactory == null) {
			objPolygonFactory = new ElementObjectFactory<ElementGraphicPolygon>();
		}
		if (objLineFactory == null) {
			objLineFactory = new ElementObjectFactory<ElementGraphicLine>();
		}
		if (objEllipseFactory == null) {
			objEllipseFactory = new ElementObjectFactory<ElementGraphicEllipse>();
		}
		if (objBezierFactory == null) {
			objBezierFactory = new ElementObjectFactory<ElementGraphicBezier>();
		}
		if (objPathFactory == null) {
			objPathFactory = new ElementObjectFactory<ElementGraphicPath>();
		}
		if (objSaveFactory == null) {
			objSaveFactory = new ElementObjectFactory<ElementSaveState>();
		}
		if (objRestoreFactory == null) {
			objRestoreFactory = new ElementObjectFactory<ElementRestoreState>();
		}
		objecthead = new ArrayList<HVElement>();
		initializeImagesArray();


		type = 0;
        width = 0;
        height = 0;
		misblank = false;
	}

	/**
	 * Static, so it empties the pools for every page; the null checks let it run before any page
	 * has been constructed.
	 */
	public static final void clearCache() {
		Logger.debug(TAG, "clearCache");
		if (objTextFactory != null) {
			objTextFactory.clear();
		}
		if (objImageFactory != null) {
			objImageFactory.clear();
		}
		if (objRectFactory != null) {
			objRectFactory.clear();
		}
		if (objPolylineFactory != null) {
			objPolylineFactory.clear();
		}
		if (objPolygonFactory != null) {
			objPolygonFactory.clear();
		}
		if (objLineFactory != null) {
			objLineFactory.clear();
		}
		if (objEllipseFactory != null) {
			objEllipseFactory.clear();
		}
		if (objBezierFactory != null) {
			objBezierFactory.clear();
		}
		if (objPathFactory != null) {
			objPathFactory.clear();
		}
		if (objSaveFactory != null) {
			objSaveFactory.clear();
		}
		if (objRestoreFactory != null) {
			objRestoreFactory.clear();
		}
	}

	/**
	 * Maps the type pair to the fully qualified class name that the factories receive. It returns
	 * null for an unknown object type and for a HYF_GRAPHIC subtype not listed; HYF_GRAPHICPATH is
	 * matched as an object type, not as a subtype.
	 */
	public static final String getClassName(int tmpObjType, int tmpGraType) {
		String className = null;
		switch (tmpObjType) {
		case HVElement.HYF_TEXT:
			className = "com.belralin.docviewer.ElementText";
			break;
		case HVElement.HYF_GRAPHIC:
			switch (tmpGraType) {
			case HVElement.HYF_LINE:
				className = "com.belralin.docviewer.ElementGraphicLine";
				break;
			case HVElement.HYF_RECT:
				className = "com.belralin.docviewer.ElementGraphicRect";
				break;
			case HVElement.HYF_POLYGON:
				className = "com.belralin.docviewer.ElementGraphicPolygon";
				break;
			case HVElement.HYF_POLYLINE:
				className = "com.belralin.docviewer.ElementGraphicPolyline";
				break;
			case HVElement.HYF_BEZIER:
				className = "com.belralin.docviewer.ElementGraphicBezier";
				break;
			case HVElement.HYF_ELLIPSE:
				className = "com.belralin.docviewer.ElementGraphicEllipse";
				break;
			case HVElement.HYF_SAVEGRAPHICSSTATE:
				className = "com.belralin.docviewer.ElementSaveState";
				break;
			case HVElement.HYF_RESTOREGRAPHICSSTATE:
				className = "com.belralin.docviewer.ElementRestoreState";
				break;
			default:
				break;
			}
			break;
		case HVElement.HYF_GRAPHICPATH:
			className = "com.belralin.docviewer.ElementGraphicPath";
			break;
		case HVElement.HYF_IMAGE:
			className = "com.belralin.docviewer.ElementImage";
			break;
		default:
			break;
		}
		return className;
	}

	private void initializeImagesArray() {
		for (int i = 0; i < m_nImageSize; i++) {
			images[i] = new ImageInfo();
		}
	}

	/**
	 * Replaces the size with screen values when it is unset (0 by 0) or reflowMode is 1 or 2.
	 * Width always becomes screenW; with docType 4 the height only grows (3000 stays 3000, 500
	 * becomes ScreenH), otherwise it becomes ScreenH.
	 */
	private void setWidth_Height() {
		if((this.width==0&&this.height==0)||Constant.reflowMode==1||Constant.reflowMode==2){
			this.width=Constant.screenW;
			if(Constant.docType==4){
				if(this.height<Constant.ScreenH)
				this.height=Constant.ScreenH;
			}
			else{
				this.height=Constant.ScreenH;
			}
		}
	}

	/**
	 * Selects the pool by the same cases as getClassName, so for unmatched types it returns null
	 * and the caller must handle that.
	 */
	public HVElement GenerateObject(int tmpObjType, int tmpGraType) {
		HVElement hveObj = null;
		final String className = getClassName(tmpObjType, tmpGraType);
		switch (tmpObjType) {
		case HVElement.HYF_TEXT:
			hveObj = objTextFactory.generate(className);
			break;
		case HVElement.HYF_GRAPHIC:
			switch (tmpGraType) {
			case HVElement.HYF_LINE:
				hveObj = objLineFactory.generate(className);
				break;
			case HVElement.HYF_RECT:
				hveObj = objRectFactory.generate(className);
				break;
			case HVElement.HYF_POLYGON:
				hveObj = objPolygonFactory.generate(className);
				break;
			case HVElement.HYF_POLYLINE:
				hveObj = objPolylineFactory.generate(className);
				break;
			case HVElement.HYF_BEZIER:
				hveObj = objBezierFactory.generate(className);
				break;
			case HVElement.HYF_ELLIPSE:
				hveObj = objEllipseFactory.generate(className);
				break;
			case HVElement.HYF_SAVEGRAPHICSSTATE:
				hveObj = objSaveFactory.generate(className);
				break;
			case HVElement.HYF_RESTOREGRAPHICSSTATE:
				hveObj = objRestoreFactory.generate(className);
				break;
			default:
				break;
			}
			break;
		case HVElement.HYF_GRAPHICPATH:
			hveObj = objPathFactory.generate(className);
			break;
		case HVElement.HYF_IMAGE:
			hveObj = objImageFactory.generate(className);
			break;
		default:
			break;
		}
		return hveObj;
	}

	/**
	 * Fixed (1, 1) point passed to the free-draw block's drawPath.
	 */
	private Point mPoint = new Point(1, 1);

	/**
	 * Index of the last filled cache slot. It starts at -1 and only clear rewinds it, so slots
	 * fill strictly in order.
	 */
	private int m_nImageIndex = -1;
	ImageInfo[] images = new ImageInfo[m_nImageSize];

	/**
	 * The index is increased before the bounds check, so from the 16th call on nothing is stored.
	 * There is no check for a duplicate path.
	 */
	public void addBitmapToImageArray(Bitmap bitmap, String path) {
		m_nImageIndex++;
		if (m_nImageIndex < m_nImageSize) {
			images[m_nImageIndex].bitmap = bitmap;
			images[m_nImageIndex].imagePath = path;
			images[m_nImageIndex].nUsedCount = 0;
		}
	}

	/**
	 * Recycles every cached bitmap, so bitmaps handed out earlier can no longer be drawn. The slot
	 * index is left as it is; clear rewinds it.
	 */
	public void clearImageArray() {
		for (int i = 0; i < m_nImageSize; i++) {
			if (images[i] != null) {
				images[i].imagePath = null;
				if (images[i].bitmap != null)
					images[i].bitmap.recycle();
				images[i].bitmap = null;
				images[i].nUsedCount = 0;
			}
		}
	}

	/**
	 * An out-of-range index is ignored. The emptied slot is not refilled, because
	 * addBitmapToImageArray only writes past m_nImageIndex.
	 */
	public void clearImage(int index) {
		if (index < 0 || index >= m_nImageSize) {
			return;
		}
		if (images[index] != null) {
			images[index].imagePath = null;
			if (images[index].bitmap != null)
				images[index].bitmap.recycle();
			images[index].bitmap = null;
			images[index].nUsedCount = 0;
		}
	}

	// Looks up a cached bitmap by its image path
	public Bitmap getBitmapFromImageArray(String imagePath) {
		// Linear scan in which the first slot whose path equals the argument wins, and its use
		// count goes up. A null argument never matches, because equals(null) is false.
		for (int i = 0; i < m_nImageSize; i++) {
			if (images[i].imagePath != null) {
				if (images[i].imagePath.equals(imagePath)) {
					images[i].nUsedCount++;
					return images[i].bitmap;
				}
			}
		}
		return null;
	}

	/**
	 * One cache slot; nUsedCount counts the hits since the slot was filled.
	 */
	class ImageInfo {
		Bitmap bitmap;
		String imagePath;
		int nUsedCount;
		boolean bOpenable;

		ImageInfo() {
			bitmap = null;
			imagePath = null;
			nUsedCount = 0;
			bOpenable = false;
		}
	}

	/**
	 * The given size may be overridden with screen values by setWidth_Height.
	 */
	public void setsize(int setwidth, int setheight) {
		width = setwidth;
		height = setheight;
		setWidth_Height();
	}

	/**
	 * Empties the element list without passing its elements to dropObject, recycles the cached
	 * bitmaps and rewinds the slot index. The background and misExistImage are kept.
	 */
	public void clear() {
		objecthead.clear();
		clearImageArray();
		m_nImageIndex = -1;
		type = 0;
        width = 0;
        height = 0;
		misblank = false;
	}

	/**
	 * As with setsize, width and height may then be replaced with screen values.
	 */
	public void setall(int d, int w, int h) {
		type = d;
		width = w;
		height = h;
		setWidth_Height();
	}

	public void setBackground(ElementBackgrand mbackground) {
		this.mbackground = mbackground;
	}

	public void addobject(HVElement object) {
		objecthead.add(object);
	}

	/**
	 * Capacity of the bitmap cache.
	 */
	private static final int m_nImageSize = 15;
	private boolean bContains = false;

	/**
	 * Draws the background with mdcPaint, then every element in list order, each with its own
	 * fresh Paint. The loop stops early when Constant.g_isExitPaintPage is set, or after the first
	 * image when misOutputImage is false. Any exception is printed and ends the drawing at the
	 * failing element.
	 */
	public void drawContents(Canvas cv, Paint mdcPaint) {
		Logger.verbose("drawContents", "drawContents");
		List<HVElement> indirectObjectsHead = objecthead;;

		try {
			int size = indirectObjectsHead.size();
			paintBackGround(cv,mdcPaint);
			for (int i = 0; i < size; i++) {
				HVElement tmpElem = null;
				// A fresh Paint per element keeps one element's paint settings out of the next.
				Paint painter = new Paint();
				if(Constant.g_isExitPaintPage){
					break;
				}
				
				if (indirectObjectsHead.get(i).objType == HVElement.HYF_IMAGE) {
					this.misExistImage = true;
					final HVElement currentObj = indirectObjectsHead.get(i);
					tmpElem = currentObj;
					// Cache round trip, for example: the first draw of "a.png" misses, the
					// element's draw adds its bitmap to mvectorMap, and that bitmap is stored in
					// the next slot, so a later draw of "a.png" gets it from the cache.
					this.mvectorMap.clear();
					final Bitmap currentBitmap = getBitmapFromImageArray(currentObj
							.getFileNameString());
					if (currentBitmap != null) {
						this.mvectorMap.add(currentBitmap);
					}
					currentObj.draw(cv, painter, this.iStateCount,
							this.clipPath, this.mvectorMap);
					if (currentBitmap == null && this.mvectorMap.size() > 0) {
						addBitmapToImageArray(this.mvectorMap.get(0),
								currentObj.getFileNameString());
					}
					if (!this.misOutputImage) {
						break;
					}
				} else {
					tmpElem = indirectObjectsHead.get(i);
					if (tmpElem instanceof ElementGraphicPath) {
						tmpElem.draw(cv, painter, this.iStateCount,
								this.clipPath, null);
						// When bit 0x20 of the path's flag is set, the path's free-draw block is
						// also drawn over it and kept in pageFreeDrawTemp.
						if ((((ElementGraphicPath) tmpElem).getFlag() & 0x20) > 0) {
							this.pageFreeDrawTemp = ((ElementGraphicPath) tmpElem)
									.getBlockFreeDraw();
							this.pageFreeDrawTemp.drawPath(cv, mPoint, 1);
						}
					} else {
						tmpElem.draw(cv, painter, this.iStateCount,
								this.clipPath, null);
					}
				}
				// The element goes back to its pool while objecthead still lists it.
				dropObject(tmpElem);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// The exit flag is cleared so that it does not cancel the next drawing pass.
		Constant.g_isExitPaintPage = false;
		Logger.info(TAG, "one page end");
	}

	/**
	 * Fill types above HYF_GRADRADIAL_FILL are handled like images, through their file name and
	 * the bitmap cache, and are skipped entirely when misOutputImage is false. Lower fill types
	 * are drawn directly.
	 */
	public void paintBackGround(Canvas canvas, Paint painter) {
		if (mbackground != null) {

			if (mbackground.mFillType > ElementOfficeFill.HYF_GRADRADIAL_FILL) {
				this.misExistImage = true;
				if (this.misOutputImage) {
					this.mvectorMap.clear();
					final Bitmap currentBitmap = getBitmapFromImageArray(mbackground
							.getFileNameString());
					if (currentBitmap != null)
						this.mvectorMap.add(currentBitmap);
					mbackground.draw(canvas, painter, this.mvectorMap);
					if (currentBitmap == null && this.mvectorMap.size() > 0)
						addBitmapToImageArray(
								this.mvectorMap.get(0),
								mbackground.getFileNameString());
				}
			} else {
				mbackground.draw(canvas, painter);
			}
		}
	}

	/**
	 * Like drawContents, but it works on the caller's list, uses mdcPaint for every element, draws
	 * no background, returns nothing to the pools and ignores the exit flag.
	 */
	public void drawElementsAnim(Canvas cv, Paint mdcPaint,
			List<HVElement> elements) {
		int size = elements.size();
		try {
			for (int i = 0; i < size; i++) {
				if (elements.get(i).objType == HVElement.HYF_IMAGE) {
					this.misExistImage = true;
					final HVElement currentObj = elements.get(i);
					this.mvectorMap.clear();
					final Bitmap currentBitmap = getBitmapFromImageArray(currentObj
							.getFileNameString());
					if (currentBitmap != null)
						this.mvectorMap.add(currentBitmap);
					currentObj.draw(cv, mdcPaint, this.iStateCount,
							this.clipPath, this.mvectorMap);
					if (currentBitmap == null && this.mvectorMap.size() > 0) {
						addBitmapToImageArray(this.mvectorMap.get(0),
								currentObj.getFileNameString());
					}
					if (!this.misOutputImage) {
						break;
					}
				} else {
					final HVElement currentObj = elements.get(i);
					if (currentObj instanceof ElementGraphicPath) {
						// A path is skipped only when m_opt is non-null, its first entry is
						// OPT_RECT and isBackgroudPath is true; a path with a null m_opt is always
						// drawn.
						final ElementGraphicPath tmpPath = (ElementGraphicPath) currentObj;
						// background paths are skipped during animation
						if (tmpPath.m_opt == null || tmpPath.m_opt[0] != HVElement.OPT_RECT
								|| !tmpPath.isBackgroudPath())
							currentObj.draw(cv, mdcPaint, this.iStateCount,
									this.clipPath, null);
					} else {
						currentObj.draw(cv, mdcPaint, this.iStateCount,
								this.clipPath, null);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Returns the element to the factory pool matching its type
	public final void dropObject(HVElement elem) {
		// The pool's reset runs before drop. Types not matched are left alone, and a null element
		// throws NullPointerException.
		switch (elem.objType) {
		case HVElement.HYF_TEXT:
			objTextFactory.reset();
			objTextFactory.drop(elem);
			break;
		case HVElement.HYF_GRAPHIC:
			switch (elem.GraType) {
			case HVElement.HYF_LINE:
				objLineFactory.reset();
				objLineFactory.drop(elem);
				break;
			case HVElement.HYF_RECT:
				objRectFactory.reset();
				objRectFactory.drop(elem);
				break;
			case HVElement.HYF_POLYGON:
				objPolygonFactory.reset();
				objPolygonFactory.drop(elem);
				break;
			case HVElement.HYF_POLYLINE:
				objPolylineFactory.reset();
				objPolylineFactory.drop(elem);
				break;
			case HVElement.HYF_BEZIER:
				objBezierFactory.reset();
				objBezierFactory.drop(elem);
				break;
			case HVElement.HYF_ELLIPSE:
				objEllipseFactory.reset();
				objEllipseFactory.drop(elem);
				break;
			case HVElement.HYF_SAVEGRAPHICSSTATE:
				objSaveFactory.reset();
				objSaveFactory.drop(elem);
				break;
			case HVElement.HYF_RESTOREGRAPHICSSTATE:
				objRestoreFactory.reset();
				objRestoreFactory.drop(elem);
				break;
			default:
				break;
			}
			break;
		case HVElement.HYF_GRAPHICPATH:
			objPathFactory.reset();
			objPathFactory.drop(elem);
			break;
		case HVElement.HYF_IMAGE:
			objImageFactory.reset();
			objImageFactory.drop(elem);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns every listed element to its pool, but the list keeps its references.
	 */
	public final void dropAllObjects() {
		List<HVElement> indirectObjectsHead = objecthead;
		if (indirectObjectsHead != null) {

			int size = indirectObjectsHead.size();
			for (int i = 0; i < size; i++) {
				dropObject(indirectObjectsHead.get(i));

			}
		}
	}

	// Collects page text up to nLen characters
	public String getStrings(int nLen) {
		int size = objecthead.size();
		String strings = new String();
		HVElement indirectObject;
		for (int index = 0; index < size; index++) {
			indirectObject = objecthead.get(index);
			String tmpStr = indirectObject.getTitleString();
			if (tmpStr == null || tmpStr.length() == 0)
				continue;
			// When the next string would reach or pass nLen, only enough of it to fill up to nLen
			// is added. With nLen 10, "abcdef" collected and "ghijk" next, 6 + 5 >= 10, so "ghij"
			// is appended and the result is exactly 10 characters. With nLen 0 the result is
			// empty.
			if (strings.length() + tmpStr.length() >= nLen) {
				strings = strings.concat(tmpStr.substring(0, nLen- strings.length()));
				break;
			} else
				strings = strings.concat(tmpStr);
		}
		return strings;
	}

	/**
	 * Writes every non-empty title in list order with the platform default charset. Closing the
	 * writer also closes the caller's stream. On an IOException the writer is closed and
	 * HVException with EBR_FAILED is thrown.
	 */
	public void outputTextContents(OutputStream outStream) throws HVException {
		int size;
		String tmpStr;
		HVElement indirectObject;
		OutputStreamWriter writer = new OutputStreamWriter(outStream);
		try {
			size = objecthead.size();
			for (int index = 0; index < size; index++) {
				indirectObject = objecthead.get(index);
				tmpStr = indirectObject.getTitleString();
				if (tmpStr == null || tmpStr.length() == 0)
					continue;
				writer.write(tmpStr);
			}
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				writer.close();
			} catch (IOException closeError) {
				closeError.printStackTrace();
			}
			throw new HVException(HVException.EBR_FAILED);
		}
	}

	/**
	 * Resets the selection of every element, not only of text elements.
	 */
	public void clearSelection() {
		HVElement indirectObject = null;
		int size = objecthead.size();
		for (int index = 0; index < size; index++) {
			indirectObject = objecthead.get(index);
			indirectObject.resetSelection();
		}
	}

	/**
	 * Finds the next text element with a selection, starting at nStartIndex.
	 * 
	 * @param nStartIndex
	 *            index to start searching from
	 * @param recF
	 *            receives the selection rectangle
	 * @return the index after the found element, or -1
	 */
	public int getNextSelection(int nStartIndex, RectF recF) {
		// Text elements with a null selection rectangle are skipped. The returned index is where
		// the next call should start, so repeated calls walk through all selections; on -1, recF
		// is left unchanged.
		int size = objecthead.size();
		HVElement indirectObject = null;
		for (int index = nStartIndex; index < size; index++) {
			indirectObject = objecthead.get(index);
			if (indirectObject.objType == HVElement.HYF_TEXT) {
				final RectF tmpRect = indirectObject.getSelectionRect();
				if (tmpRect == null) {
					continue;
				}
				recF.set(tmpRect);
				return index + 1;
			}
		}
		return -1;
	}

	/**
	 * Checks whether a point lies within the selected text area.
	 * 
	 * @param pointPageInk
	 *            point in page coordinates
	 * @return true if the point is inside the selection
	 */
	public boolean isHitSelection(PointF pointPageInk) {
		// Every text element is given the same maxRect through getMaxRect, and the point is tested
		// against the rectangle that results. With no text elements the rectangle stays empty, and
		// RectF.contains returns false.
		HVElement indirectObject;
		int size;
		RectF maxRect = new RectF();
		size = objecthead.size();
		for (int index = 0; index < size; index++) {
			indirectObject = objecthead.get(index);
			if (indirectObject.objType == HVElement.HYF_TEXT) {
				indirectObject.getMaxRect(maxRect);
			}
		}
		return maxRect.contains(pointPageInk.x, pointPageInk.y);
	}

	/**
	 * Marks the text elements selected by the given rectangles.
	 * 
	 * @param rect1
	 *            selection rectangle
	 * @param mdcPaint
	 *            paint used for measuring
	 * @return number of selected text elements
	 */
	public int calculateSelection(RectF rect1, Paint mdcPaint,
			float mFonsScale) {
		// Text elements outside rect1 have their selection reset. Those inside get head and tail
		// flags by position: with three selected, the first gets head only, the second neither,
		// the third tail only; a single selected element gets both.
		int nSelected = 0;
		List<HVElement> selectedTexts = new ArrayList<HVElement>();
		int size = objecthead.size();
		for (int index = 0; index < size; index++) {
			final HVElement indirectObject = objecthead.get(index);
			if (indirectObject.objType == HVElement.HYF_TEXT
					&& indirectObject.isLineSelected(rect1, mdcPaint,
							mFonsScale)) {
				selectedTexts.add(indirectObject);
				nSelected++;
			} else if (indirectObject.objType == HVElement.HYF_TEXT
					&& !indirectObject.isLineSelected(rect1, mdcPaint,
							mFonsScale)) {
				((ElementText) indirectObject).resetSelection();
			}
		}
		int selectedCount = selectedTexts.size();
		for (int i = 0; i < selectedCount; i++) {
			final HVElement indirectObj = selectedTexts.get(i);
			boolean bSelectedHead;
			boolean bSelectedTail;
			// the first selected element starts the selection, the last one ends it
			if (selectedCount == 1) {
				bSelectedHead = true;
				bSelectedTail = true;
			} else if (i > 0) {
				bSelectedHead = false;
				if (i < selectedCount - 1) {
					bSelectedTail = false;
				} else {
					bSelectedTail = true;
				}
			} else {
				bSelectedHead = true;
				bSelectedTail = false;
			}
			indirectObj.calculateSelection(rect1, bSelectedHead,
					bSelectedTail, mdcPaint, mFonsScale);
		}
		return nSelected;

	}

	// Returns the 1-based indices of the first (x) and last (y) selected text elements
	public Point getSelectionPos() {
		// Null or empty selection rectangles are skipped, and the result stays (0, 0) when nothing
		// is selected. For example, selections at indices 2 and 5 give (3, 6).
		int size = objecthead.size();
		Point pt = new Point();
		for (int index = 0; index < size; index++) {
			HVElement indirectObject = objecthead.get(index);
			if (indirectObject.objType == HVElement.HYF_TEXT)
			{
				RectF tmpRect = indirectObject.getSelectionRect();
				if (tmpRect != null) {
					if (tmpRect.isEmpty()) {
						continue;
					}
					if (pt.x == 0)
						pt.x = index + 1;
					pt.y = index + 1;
				}
			}
		}
		return pt;
	}

	/**
	 * Joins the selected strings of text elements in list order, with no separator.
	 */
	public String copySelectedText() {

		int size = objecthead.size();
		String title = new String();

		for (int index = 0; index < size; index++) {
			HVElement indirectObject = objecthead.get(index);
			if (indirectObject.objType == HVElement.HYF_TEXT)
			{
				String str = indirectObject.getSelectedString();
				if (str != null)
					title += str;
			}
		}
		return title;

	}

	/**
	 * Joins the non-empty titles of all elements, not only of text elements, with no separator.
	 */
	public String getAllTextInThePageForPDF() {
		int size = objecthead.size();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i<size; i++) {
			final String str = objecthead.get(i).getTitleString();
			if (str != null && str.length() != 0)
				buffer.append(str);
		}
		
		return buffer.toString();
	}
	
	/**
	 * Gives one list entry per element whose title is non-empty, in list order.
	 */
	public ArrayList<String> getAllTextInThePageForPPT() {
		int size = objecthead.size();
		ArrayList<String> sentenceList = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			final String str = objecthead.get(i).getTitleString();
			if (str != null && str.length() != 0)
				sentenceList.add(str);
		}
		return sentenceList;
	}

	/**
	 * Collects the read rectangle of every element that returns one, in list order.
	 */
	public ArrayList<RectF> getAllRectInThePage() {
		int size = objecthead.size();
		ArrayList<RectF> alRectAll = new ArrayList<RectF>();
		for (int i = 0; i < size; i++) {
			final RectF mRect = objecthead.get(i).getReadRect();
			if (mRect != null)
				alRectAll.add(mRect);
		}
		return alRectAll;
	}

	/**
	 * Stops at the first element whose vertical relation to pageTurningDragV is contain or below.
	 */
	public boolean hasElementBelowV(int pageTurningDragV) {
		boolean found = false;

		if (objecthead != null) {

			List<HVElement> indirectObjectsHead = objecthead;;
			int size = indirectObjectsHead.size();
			for (int i = 0; i < size && !found; i++) {
				final HVElement indirectObj = indirectObjectsHead.get(i);
				switch (indirectObj.getRelativeOffsetV(pageTurningDragV)) {
				case HVElement.VERTICAL_COORD_CONTAIN:
				case HVElement.VERTICAL_COORD_BELOW:
					found = true;
					break;
				default:
					break;
				}

			}
		}
		return found;
	}

}
