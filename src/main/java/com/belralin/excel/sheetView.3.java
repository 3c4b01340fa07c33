package com.belralin.excel;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;

public class sheetView extends View {
	public Canvas myCanvas;
	private ColumnWidthIndex mColumnsWidth;
	private ColumnWidthIndex mRowsHight;
	private Context mContext;
	public workSheets msheets;
	private short mColoumTileWidth;
	private short mrowTileHight;
	private mouseImage mmouseImage;
	Paint paint;

	private EditText mCellEditText;

	private int mBeginRow;
	private int mBeginColumn;
	private int mEndRow;
	private int mEndColumn;
	private int control_left;
	private int control_right;
	private int control_top;
	private int control_bottom;
	private boolean isControlAppear;
	private float controlHeight;
	private float controlWidth;
	
	private int width;
	private int hight;
	private int fMaxY;
	private int fMaxX;
	private int pictMaxY ;
	private int thPageWidth;
	private int thPagehight;
	private int curMaxColN;
	private int curMaxRowN;
	private int curPageWidth;
	private int curPageHight;
	private int maxXC;
	private int maxYR;
	private Point offxy;
	private Matrix matrix;
	private float mZoom;

	
	public void recalculateActivityCell() {
		
		// The selection is clamped to the visible rows and columns before pixel positions are
		// taken, so parts that have scrolled off are drawn at the edge.
		int beginx = mmouseImage.getCellBeginIndex().x;
		int beginy = mmouseImage.getCellBeginIndex().y;
		if (beginx < mBeginColumn)
			beginx = mBeginColumn;
		if (beginy < mBeginRow)
			beginy = mBeginRow;
		int indexleft = mmouseImage.getCellLeftTopIndex().x;
		int indextop = mmouseImage.getCellLeftTopIndex().y;
		int indexright = mmouseImage.getCellRightBottomIndex().x;
		int indexbottom = mmouseImage.getCellRightBottomIndex().y;
		if (indexleft < mBeginColumn)
			indexleft = mBeginColumn;
		if (indextop < mBeginRow)
			indextop = mBeginRow;
		if (indexright > mEndColumn) {
			indexright = mEndColumn;
		}
		if (indexbottom > mEndRow) {
			indexbottom = mEndRow;
		}
		
		int maxx = indexright;
		int minx = indexleft;
		int maxy = indexbottom;
		int miny = indextop;
		int left = mColumnsWidth.getWidthFromBeginToEndCellBegin(mBeginColumn,
				minx)
				+ mColoumTileWidth + offxy.x;
		// Anything left of the row-title column is pulled back onto it, so the box never covers
		// the headers.
		if (left < mColoumTileWidth)
			left = mColoumTileWidth;
		// maxx + 1 puts right on the far edge of the last selected column rather than its start.
		int right = mColumnsWidth.getWidthFromBeginToEndCellBegin(mBeginColumn,
				maxx + 1)
				+ mColoumTileWidth + offxy.x;
		
		int top = mRowsHight.getWidthFromBeginToEndCellBegin(mBeginRow, miny)
				+ mrowTileHight + offxy.y;
		if (top < mrowTileHight)
			top = mrowTileHight;
		int bottom = mRowsHight.getWidthFromBeginToEndCellBegin(mBeginRow,
				maxy + 1)
				+ mrowTileHight + offxy.y;
		
		control_left = left;
		control_right = right;
		control_top = top;
		control_bottom = bottom;
		mmouseImage.setActivityCellPos(left, right, top, bottom,
				mouseImage.mouseType.SHOW_ACTIVITE_CELL);

		
		// The cut corners keep the order they were set in and may run up or left, so they are
		// sorted into min and max first.
		beginx = mmouseImage.mCutBeginxy.x;
		beginy = mmouseImage.mCutBeginxy.y;
		int endx = mmouseImage.mCutEndxy.x;
		int endy = mmouseImage.mCutEndxy.y;
		
		maxx = endx;
		minx = beginx;
		if (minx > maxx) {
			minx = endx;
			maxx = beginx;
		}
		maxy = endy;
		miny = beginy;
		if (miny > maxy) {
			miny = endy;
			maxy = beginy;
		}
		
		left = mColumnsWidth.getWidthFromBeginToEndCellBegin(mBeginColumn,
				minx)
				+ mColoumTileWidth + offxy.x;	
		right = mColumnsWidth.getWidthFromBeginToEndCellBegin(mBeginColumn,
				maxx + 1)
				+ mColoumTileWidth + offxy.x;
		if (left < mColoumTileWidth)
			left = mColoumTileWidth;
		// The cut range is not clamped to the visible cells. Both edges are kept off the headers
		// in case the whole range has scrolled above or left of the view.
		if(right < mColoumTileWidth)
			right = mColoumTileWidth;
		top = mRowsHight.getWidthFromBeginToEndCellBegin(mBeginRow, miny)
				+ mrowTileHight + offxy.y;
		bottom = mRowsHight.getWidthFromBeginToEndCellBegin(mBeginRow,
				maxy + 1)
				+ mrowTileHight + offxy.y;
		if (top < mrowTileHight)
			top = mrowTileHight;
		if(bottom < mrowTileHight)
			bottom = mrowTileHight;
		mmouseImage.setActivityCutPos(left, right, top, bottom,
				mouseImage.mouseType.SHOW_ACTIVITE_CELL);

	}

	public void PaintControl(float x, float y) {
		Point oneLT = new Point(), oneRB = new Point();
		oneLT = mmouseImage.getCellLeftTopIndex();
		oneRB = mmouseImage.getCellRightBottomIndex();
		// A single-cell selection gets no drag handle, and isControlAppear records that none is
		// drawn.
		if (oneLT.x == oneRB.x && oneLT.y == oneRB.y) {
			isControlAppear = false;
			return;
		}
		Bitmap bitmapz = null;
		try {
			bitmapz = BitmapFactory.decodeResource(mContext.getResources(),
					MResource.getIdByName(mContext, "drawable",
							"touch_button_01_s"));
		} catch (Exception e) {
			bitmapz.recycle();
			bitmapz = BitmapFactory.decodeResource(mContext.getResources(),
					MResource.getIdByName(mContext, "drawable",
							"touch_button_01_s"));
		}
		Matrix matrix = new Matrix();
		// The handle is shrunk to 70% and centred on (x, y). A 60x60 image becomes 42x42 and is
		// drawn from x-21. controlWidth and controlHeight keep the scaled size.
		float scalex = 0.7f;
		float scaley = 0.7f;
		matrix.postScale(scalex, scaley);
		bitmapz = Bitmap.createBitmap(bitmapz, 0, 0, bitmapz.getWidth(),
				bitmapz.getHeight(), matrix, true);
		controlHeight = bitmapz.getHeight();
		controlWidth = bitmapz.getWidth();
		float cx = x - controlWidth / 2;
		float cy = y - controlHeight / 2;
		myCanvas.drawBitmap(bitmapz, cx, cy, null);
		isControlAppear = true;
	}

	public void cancelCutRegin() {
		mmouseImage.mAct = mouseImage.FunctionAct.SHOW_NO;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		Point xy = this.mmouseImage.getCellBeginIndex();
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// At the last visible row, DOWN scrolls the view by one row and the cursor stays on
			// the bottom row.
			if (xy.y == mEndRow - 1) {
				mBeginRow++;
				xy.y = mEndRow -1;
			} else {
				xy.y++;
			}
			setCellStringToEditBox(xy.x, xy.y);
			// Setting both corners to the same cell collapses any range to that one cell.
			this.mmouseImage.setCellLeftTopIndex(xy);
			this.mmouseImage.setCellRightBottomIndex(xy);
			reAdjustSelcetRegion(mmouseImage);
			this.invalidate();
			break;

		case KeyEvent.KEYCODE_DPAD_UP:
			// Only UP resets the pixel scroll offset. At row 0 the cursor stays where it is.
			this.offxy.x = 0;
			this.offxy.y = 0;
			if (xy.y == mBeginRow) {
				if (mBeginRow > 0) {
					mBeginRow--;
					xy.y = mBeginRow;
				}
			} else {
				xy.y--;
			}
			setCellStringToEditBox(xy.x, xy.y);
			this.mmouseImage.setCellLeftTopIndex(xy);
			this.mmouseImage.setCellRightBottomIndex(xy);
			reAdjustSelcetRegion(mmouseImage);
			this.invalidate();
			break;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (xy.x == mBeginColumn) {
				if (mBeginColumn > 0) {
					mBeginColumn--;
					xy.x = mBeginColumn;
				}
			} else {
				xy.x--;
			}
			setCellStringToEditBox(xy.x, xy.y);
			this.mmouseImage.setCellLeftTopIndex(xy);
			this.mmouseImage.setCellRightBottomIndex(xy);
			reAdjustSelcetRegion(mmouseImage);
			this.invalidate();
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (xy.x == mEndColumn -1) {
				// RIGHT scrolls only while the visible end is below 255 columns. Past that the
				// cursor stays put.
				if (mEndColumn < 255) {
					mBeginColumn++;
					xy.x = mEndColumn -1;
				}
			} else {
				xy.x++;
			}
			setCellStringToEditBox(xy.x, xy.y);
			this.mmouseImage.setCellLeftTopIndex(xy);
			this.mmouseImage.setCellRightBottomIndex(xy);
			reAdjustSelcetRegion(mmouseImage);
			this.invalidate();
			break;

		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean superRet = false;
		// Without a hardware keyboard every key goes to the edit box first. superRet records
		// whether it took the key.
		if(!Constant.isHasKeyboard()) {
			superRet = mCellEditText.dispatchKeyEvent(event);
		}
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		// BACK is never passed to the edit box a second time.
		case KeyEvent.KEYCODE_BACK:
			break;

		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SEARCH:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		case KeyEvent.KEYCODE_MEDIA_STOP:
		case KeyEvent.KEYCODE_MEDIA_NEXT:
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		case KeyEvent.KEYCODE_MEDIA_REWIND:
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			// Navigation and media keys are passed to the edit box again only if it already has
			// focus. Other keys at 307 pull focus to it first.
			if (superRet&&mCellEditText.isFocused()&&!Constant.isHasKeyboard()) {
				mCellEditText.requestFocus();
				return mCellEditText.dispatchKeyEvent(event);
			}
		break;

		default:
			if (superRet&&!Constant.isHasKeyboard()) {
				mCellEditText.requestFocus();
				return mCellEditText.dispatchKeyEvent(event);
			}
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	private void calculateSheetShowRegin(Rect regin, float mZoom) {
		int h = 0;
		int w = 0;
		// Convert mode uses the fixed page size and ignores zoom and the view size.
		if(msheets.isConvert){
			width = thPageWidth;
			hight = thPagehight;
		}else{
			width = (int) (this.getWidth() * mZoom);
			hight = (int) (this.getHeight() * mZoom);
		}
		int beginRow = mBeginRow;
		int beginColumn = mBeginColumn;
		int i = beginRow;
		// In convert mode the title bar and offset are not counted and the
		// current row is added before the limit check.
		while (true) {
			if(msheets.isConvert){
				h += mRowsHight.findValue(i);
			}
			// Convert mode adds row i before the limit check, so the row that overflows is already
			// in h. The normal mode checks first, so endRow is the first row that would start at
			// or past the bottom edge. Example with hight 100 and rows of 30: convert mode reaches
			// h=120 at i=3 and stops there.
			if ((msheets.isConvert ? 0 : (mrowTileHight + offxy.y)) + h >= hight) {
				break;
			}
			if(!msheets.isConvert){
				h += mRowsHight.findValue(i);
			}
			i++;
		}
		if(msheets.isConvert){
			// Takes back the overflowing row that was added last, so curPageHight grows only by
			// rows that fit. In the example it grows by 120-30=90.
			curPageHight+=h-mRowsHight.findValue(i);
		}
		int endRow = i;
		i = beginColumn;
		while (true) {
			if(msheets.isConvert){
				w += mColumnsWidth.findValue(i);
			}
			if ((msheets.isConvert ? 0 : (mColoumTileWidth + offxy.x)) + w >= width) {
				break;
			}
			if(!msheets.isConvert){
				w += mColumnsWidth.findValue(i);
			}
			i++;
		}
		if(msheets.isConvert){
			curPageWidth+=w-mColumnsWidth.findValue(i);
		}
		int endColumn = i;
		
		mEndRow = endRow;
		mEndColumn = endColumn;

		// Caps the view at 256 columns and 65536 rows. mEndColumn and mEndRow are exclusive ends,
		// since the draw loops run i < end.
		if (this.mBeginColumn > 255) {
			this.mBeginColumn = 256;
		}
		if (mEndColumn > 256) {
			mEndColumn = 256;
		}

		if (this.mBeginRow > 65535) {
			this.mBeginRow = 65536;
		}

		if (mEndRow > 65536) {
			mEndRow = 65536;
		}

		regin.left = this.mBeginColumn;
		regin.right = mEndColumn;
		regin.top = this.mBeginRow;
		regin.bottom = mEndRow;
		
		if(msheets.isConvert){
			h = 0;
			w = 0;
			RowDataVector mRowDateVector = getSheetDataVector();	
			// The content extent is measured only while the count is still unset, that is, once
			// per sheet.
			if(curMaxRowN<=0){
				curMaxRowN = mRowDateVector.getRowNum();
				getMaxRow(h, fMaxY);
				getMaxRow(h, pictMaxY);
			}
			if(curMaxColN<=0){
				curMaxColN = mRowDateVector.getMaxColNum();
				getMaxColo(w, fMaxX);
				getMaxColo(w, pictMaxY);
			}
			// In convert mode the next call starts where this page ended, so repeated calls step
			// through the sheet page by page.
			this.mBeginRow = mEndRow;
		}
		return;
	}

	private void getMaxColo(int w, int wValue) {
		int coloNum = 0;
		// Counts columns from 0 until their width plus the title column reaches wValue. curMaxColN
		// is only ever raised by this, never lowered.
		while (w+mColoumTileWidth <wValue) {
			w += mColumnsWidth.findValue(coloNum);
			coloNum++;
		}
		maxXC = coloNum;
		if(curMaxColN<maxXC)
			curMaxColN = maxXC;

	}

	private void getMaxRow(int h, int value) {
		int rowNum = 0;
		// Counts rows from 0 until their height plus the title row reaches value. curMaxRowN is
		// only raised by this, never lowered.
		while((mrowTileHight + h) < value) {
			h += mRowsHight.findValue(rowNum);
			rowNum++;
		}
		this.maxYR = rowNum;
		if(curMaxRowN<maxYR)
			curMaxRowN = maxYR;

	}

	private void calculateSheetShowReginColumnFreeze(Rect regin, float mZoom) {
		int width = (int) (this.getWidth() * mZoom);
		int hight = (int) (this.getHeight() * mZoom);
		int w = 0;
		int beginColumn = mBeginColumn;
		int i = beginColumn;

		// Freeze column mode counts columns from mBeginColumn but never shows more than 4 of them.
		while ((mColoumTileWidth + w) < width) {
			w += mColumnsWidth.findValue(i);
			i++;
		}
		int endColumn = i;

		mEndColumn = endColumn;

		if (this.mBeginColumn > 255) {
			this.mBeginColumn = 256;
		}
		if (mEndColumn > 4) {
			mEndColumn = 4;
		}

		regin.left = 0;
		regin.right = mEndColumn;
		regin.top = this.mBeginRow;
		regin.bottom = mEndRow;
	}

	private void calculateSheetShowReginRowFreeze(Rect regin, float mZoom) {
		int width = (int) (this.getWidth() * mZoom);
		int hight = (int) (this.getHeight() * mZoom);
		int h = 0;
		int i = 0;

		// Freeze row mode always starts at row 0 and shows at most 4 rows.
		while ((mrowTileHight + h) < hight) {
			h += mRowsHight.findValue(i);
			i++;
		}
		int endRow = i;

		mEndRow = endRow;

		if (this.mBeginRow > 65535) {
			this.mBeginRow = 65536;
		}

		if (mEndRow > 4) {
			mEndRow = 4;
		}

		regin.left = mBeginColumn;
		regin.right = mEndColumn;
		regin.top = 0;
		regin.bottom = mEndRow;
	}

	private void calculateSheetShowReginFormRightToLeft(int endColumn) {
		int w = 0;
		int width = (int) (this.getWidth() * mZoom);
		mEndColumn = endColumn;
		// Widths are summed leftward from endColumn. The column that pushes the total past the
		// space beside the title column becomes the first visible one. If the total never gets
		// past it, mBeginColumn stays as it was.
		for (int i = mEndColumn; i >= 0; i--) {
			w += mColumnsWidth.findValue(i);
			if (w > (width - mColoumTileWidth)) {
				mBeginColumn = i;
				break;
			}
		}
		System.out.println("w" + w);
	}

	private void calculateSheetShowReginFormBottomToTop(int endRow) {
		int h = 0;
		int hight = (int) (this.getHeight() * mZoom);
		mEndRow = endRow;
		// The check comes before the add, so mBeginRow becomes the row reached once the rows below
		// it have already filled the height.
		for (int i = mEndRow; i >= 0; i--) {
			if (h > (hight - mColoumTileWidth)) {
				mBeginRow = i;
				break;
			}
			h += mRowsHight.findValue(i);
		}
		System.out.println("h" + h);
	}

	private void drawCellLineFreeze(Canvas myCanvasTemp, float zoom) {
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.LTGRAY);
		paint.setStrokeWidth(0);
		paint.setAntiAlias(false);
		float fromx = 0, fromy = 0, tox = 0, toy = 0;
		Rect rect = new Rect();
		this.calculateSheetShowRegin(rect, zoom);

		int allwidth = 0;
		int allHigh = 0;
		allwidth = mColumnsWidth.getWidthFromBeginToEndCellBegin(rect.left,
				rect.right + 1);
		int oneRowHigh = 0;
		int addRowHigh = 0;
		for (int i = rect.top; i < rect.bottom; i++) {
			oneRowHigh = mRowsHight.findValue(i);
			addRowHigh += oneRowHigh;

			fromx = mColoumTileWidth;
			fromy = mrowTileHight + addRowHigh;
			tox = mColoumTileWidth + allwidth + offxy.x;
			toy = mrowTileHight + addRowHigh;
			myCanvasTemp.drawLine(fromx, fromy, tox, toy, paint);
		}

		allHigh = mRowsHight.getWidthFromBeginToEndCellBegin(rect.top,
				rect.bottom + 1);
		int oneColumnWidth = 0;
		int addColumnWidth = 0;
		for (int i = rect.left; i < rect.right; i++) {
			oneColumnWidth = mColumnsWidth.findValue(i);
			addColumnWidth += oneColumnWidth;

			fromx = mColoumTileWidth + addColumnWidth + offxy.x;
			fromy = mrowTileHight;
			tox = mColoumTileWidth + addColumnWidth + offxy.x;
			toy = mrowTileHight + allHigh + offxy.y;
			// Lines at or left of the row-title column are skipped because they have scrolled
			// under the headers.
			if (fromx > mColoumTileWidth) {
				myCanvasTemp.drawLine(fromx, fromy, tox, toy, paint);
			}
		}

		paint.setColor(Color.DKGRAY);
		myCanvasTemp.drawLine(mColoumTileWidth, 0, mColoumTileWidth, allHigh,
				paint);
		myCanvasTemp.drawLine(0, mrowTileHight, allwidth, mrowTileHight, paint);
	}

	private void drawCellLine(Canvas myCanvas, float zoom, boolean isToolBool) {
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.LTGRAY);
		paint.setStrokeWidth(0);
		paint.setAntiAlias(false);
		float fromx = 0, fromy = 0, tox = 0, toy = 0;
		Rect rect = new Rect();
		this.calculateSheetShowRegin(rect, zoom);

		int allwidth = 0;
		int allHigh = 0;
		allwidth = mColumnsWidth.getWidthFromBeginToEndCellBegin(rect.left,
				rect.right + 1);
		int oneRowHigh = 0;
		int addRowHigh = 0;
		for (int i = rect.top; i < rect.bottom; i++) {
			oneRowHigh = mRowsHight.findValue(i);
			addRowHigh += oneRowHigh;

			fromx = mColoumTileWidth;
			fromy = mrowTileHight + addRowHigh + offxy.y;
			tox = mColoumTileWidth + allwidth + offxy.x;
			toy = mrowTileHight + addRowHigh + offxy.y;
			myCanvas.drawLine(fromx, fromy, tox, toy, paint);
		}

		allHigh = mRowsHight.getWidthFromBeginToEndCellBegin(rect.top,
				rect.bottom + 1);
		int oneColumnWidth = 0;
		int addColumnWidth = 0;
		for (int i = rect.left; i < rect.right; i++) {
			oneColumnWidth = mColumnsWidth.findValue(i);
			addColumnWidth += oneColumnWidth;

			fromx = mColoumTileWidth + addColumnWidth + offxy.x;
			fromy = mrowTileHight;
			tox = mColoumTileWidth + addColumnWidth + offxy.x;
			toy = mrowTileHight + allHigh + offxy.y;
			if (fromx > mColoumTileWidth) {
				myCanvas.drawLine(fromx, fromy, tox, toy, paint);
			}
		}

		paint.setColor(Color.DKGRAY);
		myCanvas.drawLine(mColoumTileWidth, 0, mColoumTileWidth, allHigh, paint);
		myCanvas.drawLine(0, mrowTileHight, allwidth, mrowTileHight, paint);
	}

	private void DrawRectCellString(Canvas canvas, Rect rect, String string,
			float fontSize, int colorT, boolean isFBac) {
		if (isFBac) {
			paint.setColor(0x99f4920b);
		} else {
			paint.setColor(0xbbddddff);
		}
		paint.setStrikeThruText(false);
		paint.setUnderlineText(false);

		
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(rect, paint);

		int left = rect.left;
		int bottom = rect.bottom;
		paint.setTextSize(fontSize);
		Rect bounds = new Rect();
		paint.getTextBounds(string, 0, string.length(), bounds);		
		// Text is centred in the cell. For a cell from 0 to 100 and text 40 wide, posx = 30. The
		// baseline sits half the text height below the cell's middle.
		int posx = rect.left
				+ ((rect.right - rect.left) - (bounds.right - bounds.left)) / 2;
		int posy = (rect.top + rect.bottom) / 2 + (bounds.bottom - bounds.top)
				/ 2;
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(fontSize);
		// Clipping stops long text from spilling into neighbouring cells, and restore removes the
		// clip again.
		canvas.save();
		canvas.clipRect(rect);
		// Anti-aliasing is on only for the text and goes off again afterwards, because the grid
		// lines share this paint without it.
		paint.setAntiAlias(true);
		canvas.drawText(string, posx, posy, paint);
		paint.setAntiAlias(false);
		canvas.restore();
	}

}
