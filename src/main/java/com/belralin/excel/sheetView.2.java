package com.belralin.excel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.belralin.ToastUtils;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.DocumentFreeDraw;
import com.belralin.docviewer.MResource;
import com.belralin.docviewer.pageFreeDraw;
import java.util.ArrayList;

public class sheetView extends View {
	private static final short column = 256;// Excel表的列数
	private static DocumentFreeDraw eDocumentFreeDraw;                        //自由绘制设置
	private ManageToolBar mtoolBar; 	//工具条类的对象。
	public workSheets msheets;
	public  Bitmap mzoomPicutre; // 将界面数据输出到一个Bitmap缓存中，然后在onDraw函数输出.
	public  Canvas myCanvas; //系统回调中输出数据的Canvas
	public boolean bfristondraw;
Paint         paint;
    int mode; // 当前的手势模式(放大，移动等)
    float oldDist;
    float newDist; // 两次手势的距离。
    PointF mid; // 两手势的中点
    public void contentUp() {
    	msheets.isTextChanged = false;
    	showmouse = 3;
    	mode = 0;
    	mmouseImage.setMouseCondition(0, 0,mouseImage.mouseType.SHOW_NOMOUSEIMAGE);
    	updatePicutrePostionOrSize();
    	mmouseImage.setCellLeftTopIndex(mmouseImage.getCellBeginIndex());
		mmouseImage.setCellRightBottomIndex(mmouseImage.getCellEndIndex());
    	reAdjustSelcetRegion(mmouseImage);
    	if(mmouseImage.isCanLongClick() && mmouseImage.isExcuLongClick()){//长按选择内的up事件
    		if(!mtoolBar.showCalculateToTextView(this)){
    			mtoolBar.showToolBar(ToolBarType.em_Zoom_toolbar);
    		}
    	}else{
			mmouseImage.setNewRegion();
			mmouseImage.setExecLongClick(false);
			Log.i("up action","sdsd");
    	}
    	if(mmouseImage.mAct == mouseImage.FunctionAct.SHOW_SUM){
			int ret = setActivtyCellDataString(mCellEditText.getText().toString(), true);
			mmouseImage.mAct = mouseImage.FunctionAct.SHOW_NO;
			switch(ret){
				// 4102 means the formula refers back to itself. 0 means it was accepted, and any
				// other code is shown as a general formula error.
				case 4102://循环引用
					ToastUtils.getInstance(mContext).toast(MResource.getIdByName(mContext, "string", "excel_cycle_ref_fomuls"));
				break;
				case 0:
				break;
				default:{
						Log.i("formuls ret =", String.valueOf(ret));
					ToastUtils.getInstance(mContext).toast(MResource.getIdByName(mContext, "string", "excel_cannot_fomuls"));
				 }
			};
		}
		invalidate();
    }
    public boolean isMoveModel(){
    	// While a picture is chosen, or in the showmouse 2 state, a drag never scrolls the sheet.
    	if(mmouseImage.isChoosePicture() || showmouse==2){
    		return false;
    	}
    	return bMoveEdit;
    }
    public boolean contentMove(MotionEvent me1,MotionEvent me2){
    	if (mode == 1) {
			int currentx, currenty, downx, downy;
			// Touch points are multiplied by mZoom to get sheet units, because drawScreen draws
			// with a scale of 1/mZoom. Example: mZoom 2 and a touch at x 100 give 200.
			currentx = (int) (me2.getX() * mZoom);
			currenty = (int) (me2.getY() * mZoom);
			downx = (int) (me1.getX() * mZoom);
			downy = (int) (me1.getY() * mZoom);
			Log.i("x-d", String.valueOf( mZoom));
			Log.i("x-d", String.valueOf( currentx - downx));
			Log.i("y-d", String.valueOf( currenty - downy));
			Log.i("x", String.valueOf( currentx ));
			Log.i("y", String.valueOf( currenty));
			Log.i("x0", String.valueOf( downx));
			Log.i("y0", String.valueOf( downy));
			if(msheets.isShowTool && Constant.isExcelEdit){
				if(moveOrResizePicture(currentx,currenty)){//现在我们可以调整图片的大小了
					return true;
				}
				if(showmouse == 1) // 手指已在表头处，在调整行高或列宽.
				{
					Modifyischange(true);
					if(!Constant.isSimpleVirsion)
						adjustRowHighOrColumnWidth(currentx,currenty);
					return false;
				}
				else if(showmouse ==2){
					return false;
				}
			}
			if (bMoveEdit) {// 手势正处于移动状态。
				if(downx > mColoumTileWidth && downy >mrowTileHight){
					TouchEventMoveControl(currentx - mDeltaxdown, currenty
							- mDeltaydown);
					mDeltaxdown = currentx;
					mDeltaydown = currenty;
				}
				
			} else {
					
				Rect tmpregin = new Rect();
				calculateSheetShowRegin(tmpregin, mZoom);
				Point pxy = new Point();
				calculatePointInSheetCellIndex(tmpregin, currentx, currenty, pxy);
				mmouseImage.setCellEndIndex(pxy);
				int width = (int) (getWidth()*mZoom);
				int hight = (int) (getHeight()*mZoom);
				// 表格的自动上下左右移动
				if (width - currentx < 30) {
					if (mBeginColumn < 255)
						mBeginColumn++;
				} else if (currentx < 60 && mBeginColumn >= 1) {
					mBeginColumn--;
				}
				if (hight - currenty < 400 / 20) {
					if (mBeginRow < 65536)
						mBeginRow++;
				} else if (currenty < 400 / 10 && mBeginRow >= 1) {
					mBeginRow--;
				}
				// The last move point falls inside the bottom-right handle. touchOther remembers
				// which handle was dragged last (1 bottom-right, -1 top-left), so that when the
				// drag switches handles the opposite corner becomes the anchor.
				if ((mDeltaxdown > (control_right - controlWidth / 2))
						&& (mDeltaxdown < (control_right + controlWidth / 2))
						&& (mDeltaydown > (control_bottom - controlHeight / 2))
						&& (mDeltaydown < (control_bottom + controlHeight / 2))) {
					if (touchOther == -1) {
						mmouseImage.setCellBeginIndex(moveLeftTopXY);
					}
					
					mmouseImage.setCellLeftTopIndex(mmouseImage.getCellBeginIndex());
					mmouseImage.setCellRightBottomIndex(mmouseImage.getCellEndIndex());
					moveRightBottomXY = mmouseImage.getCellRightBottomIndex();
					touchOther = 1; // 我们认为移动了右下的边框.
				}
				else if ((mDeltaxdown > (control_left - controlWidth / 2))
						&& (mDeltaxdown < (control_left + controlWidth / 2))
						&& (mDeltaydown > (control_top - controlHeight / 2))
						&& (mDeltaydown < (control_top + controlHeight / 2))) {
					if (touchOther == 1) {
						mmouseImage.setCellBeginIndex(moveRightBottomXY);
					}else if(touchOther==0){
						mmouseImage.setCellBeginIndex(moveNormalXY);
					}
					
					mmouseImage.setCellLeftTopIndex(mmouseImage.getCellBeginIndex());
					mmouseImage.setCellRightBottomIndex(mmouseImage.getCellEndIndex());
					moveLeftTopXY = mmouseImage.getCellLeftTopIndex();
					touchOther = -1; // 我们认为移动了左上边的框。
				}
				else{ // 其它时间则重新计算右（下）边框的位置。
					mmouseImage.setCellLeftTopIndex(mmouseImage.getCellBeginIndex());
					mmouseImage.setCellRightBottomIndex(mmouseImage.getCellEndIndex());
					moveNormalXY = mmouseImage.getCellRightBottomIndex();
				}
				reAdjustSelcetRegion(mmouseImage);
				invalidate();
			}
			return true;
		}
    	return false;
    }
    public void flipPage(boolean bnext,int bottombarheight) {	
		// The scroll offset is cleared so the flipped page starts on a whole row and column.
		offxy.x = 0;
		offxy.y = 0;
		float cz = 1 / mZoom;
		int currenty = getHeight()-bottombarheight;
		if (!bnext) { 
			// 手指向下移动，当前显示的第一行
			if(mBeginRow == 0){
				return;
			}
			int hz = 0;
			int row = mBeginRow - 1;
			while (row > 0) {
				// 算出移动后的第一行为多大
				if ((hz + mrowTileHight*cz) >= currenty) {
					break;
				}
				hz += mRowsHight.findValue(row) * cz;
				row--;
			}
			mBeginRow = row - 1;
			if (mBeginRow < 0) {
				mBeginRow = 0;
			}
		} else {
			// 手指向上移动
			int hz = 0;
			int i = mBeginRow;
			// Adds row heights, scaled to view pixels by cz, until the rows plus the title height
			// fill the page. Example: mZoom 1, title 20, rows 20 high, page 700: the loop stops
			// after 34 rows, so the new first row is the old one plus 33. The last row stays in
			// view on the next page.
			while (true) {
				if ((hz + ( mrowTileHight*cz)) >= currenty) {
					break;
				}
				hz += mRowsHight.findValue(i) * cz;
				i++;
			}
			mBeginRow = i - 1;
		}
		Rect tmpregin = new Rect();
		calculateSheetShowRegin(tmpregin, mZoom);
		Point pxy = new Point();
		// Reselects the cell just past the title corner, which is the first visible cell after the
		// flip.
		calculatePointInSheetCellIndex(tmpregin, (int) (cz * 40 + 15),(int) (cz * 20 + 10), pxy);
		mmouseImage.setCellBeginIndex(pxy);
		mmouseImage.setCellEndIndex(pxy);
		mmouseImage.setCellLeftTopIndex(mmouseImage.getCellBeginIndex());
		mmouseImage.setCellRightBottomIndex(mmouseImage.getCellEndIndex());
		moveNormalXY = mmouseImage.getCellRightBottomIndex();
		reAdjustSelcetRegion(mmouseImage);
		invalidate();		

	}
    /**
     * Needs at least two pointers in the event.
     */
    private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
    private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
    public void makeScreen() {
		makeUpPictureForZoom(getWidth(), getHeight());

	}
    private void makeUpPictureForZoom(int w, int h) {
    	try{
			// The bitmap is created only on the first call. Later calls redraw into it whatever w
			// and h are. If memory runs out it stays null.
			if (mzoomPicutre == null) {
				mzoomPicutre = Bitmap.createBitmap(w, h,
						Bitmap.Config.ARGB_8888);
			}
			Canvas m_canvas = new Canvas(mzoomPicutre);
			m_canvas.drawColor(Color.WHITE); // 填充白色
			drawScreen(m_canvas);
    	}catch(OutOfMemoryError e){
    		Log.i("error", "no enough momery");
    	}

	}
    /**
     * Finds the column and row under a point in sheet units. Cell edges include the title width
     * and height and the scroll offset. A point before the first visible cell gives the index two
     * before the region start, clamped at 0. If nothing matches, that coordinate of cellxy is left
     * as it was. Always returns true.
     */
    private boolean calculatePointInSheetCellIndex(Rect regin, int x, int y, Point cellxy) {
		int i;
		for (i = regin.left; i < regin.right; i++) {
			int lt = 0;
			lt = (int) (mColumnsWidth.getWidthFromBeginToEndCellBegin(
					regin.left, i)+mColoumTileWidth+offxy.x);
			int rb = 0;
			rb = (int) (mColumnsWidth.getWidthFromBeginToEndCellBegin(
					regin.left, (i + 1))+mColoumTileWidth+offxy.x);
			if (x >= lt && x <= rb) {
				cellxy.x = i;
				break;
			} else if (x < lt) { // 在当前单元格的左边了
				cellxy.x = regin.left - 2;
				if (cellxy.x < 0)
					cellxy.x = 0;
				break;

			}
		}
		for (i = regin.top; i < regin.bottom; i++) {
			int lt = 0;
			lt = (int) (mRowsHight.getWidthFromBeginToEndCellBegin(regin.top,
					i)+mrowTileHight+offxy.y);
			int rb = 0;
			rb = (int) (mRowsHight.getWidthFromBeginToEndCellBegin(regin.top,
					(i + 1))+mrowTileHight+offxy.y);
			if (y >= lt && y <= rb) {
				cellxy.y = i;
				break;
			} else if (y < lt) { // 在当前单元格的上边了
				cellxy.y = regin.top - 2;
				if (cellxy.y < 0)
					cellxy.y = 0;
				break;
			}
		}
		return true;
	}
    /**
     * Scrolls by a drag delta in sheet units. offxy is kept in (-width of the first visible
     * column, 0], so a partly hidden first column shows at a negative offset. Example: offxy.x
     * -10, drag -70 gives -80; with a first column 64 wide it becomes -16 and mBeginColumn moves
     * on by one.
     */
    private void TouchEventMoveControl(int x, int y) {
		
		offxy.x += x;
		if(x>0){//向右移动
			// Dragging right brings earlier columns back, taking off one column width at a time
			// until the offset is negative again. At column 0 it pins to 0.
			while(offxy.x>0){
				if(mBeginColumn==0){
					offxy.x=0;
					mBeginColumn = 0;
					break;
				}
				mBeginColumn--;
				int w = mColumnsWidth.findValue(mBeginColumn);
				offxy.x -= w;
				if(offxy.x<0){
					break;
				}
			}
		}else if(x<0){
			while(offxy.x<0){
				int w = mColumnsWidth.findValue(mBeginColumn);
				if(offxy.x+w>=0){
					break;
				}
				offxy.x+=w;
				mBeginColumn++;
				// Column index stops at 255, matching the 256 columns of a sheet.
				if(mBeginColumn>=255){
					offxy.x = 0;
					break;
			}
			}
			
		}
		offxy.y += y;
		if(y>0){//向下移动
			while(offxy.y>0){
				if(mBeginRow==0){
					offxy.y=0;
					mBeginRow = 0;
					break;
				}
				mBeginRow--;
				int h = mRowsHight.findValue(mBeginRow);
				offxy.y -= h;
				if(offxy.y<0){
					break;
				}
			}
		}else if(y<0){
			while(offxy.y<0){
				int h = mRowsHight.findValue(mBeginRow);
				if(offxy.y+h>0){
					break;
				}
				offxy.y+=h;
				mBeginRow++;
				// Row index stops at 65535.
				if(mBeginRow>=65535){
					offxy.y = 0;
					break;
			}
			}			
		}
		// thOffxy follows the scroll for the free drawing and goes back to its start value (40,20)
		// once the sheet is back at its origin.
		if(mBeginColumn==0 && x>0 && offxy.x ==0){
			thOffxy.x = 40;
		}else{
			thOffxy.x +=x;
		}
		if(mBeginRow==0 && y>0 && offxy.y ==0){
			thOffxy.y = 20;
		}else{
			thOffxy.y +=y;
		}
		invalidate();
	}
    private void adjustRowHighOrColumnWidth(int currentx, int currenty) {
		switch (mmouseImage.memouse) {
		case SHOW_COLUMN_MOUSEIMAGE: { // 手指已在列标题中
			mmouseImage.setMouseCondition(currentx, 40,mouseImage.mouseType.SHOW_COLUMN_MOUSEIMAGE);
			int colfromviewbegin = 0;
			colfromviewbegin = mColumnsWidth.getWidthFromBeginToEnd(
					mBeginColumn, mmouseImage.getindex_x())+offxy.x;
			// The new width runs from the column's left edge to the finger, found by adding the
			// column's current width back. A negative width becomes 0, and the resize marker moves
			// to where that edge would be.
			int setwidth = currentx - colfromviewbegin  - mColoumTileWidth
					+ mColumnsWidth.findValue(mmouseImage.getindex_x());
			if (setwidth < 0){
				setwidth = 0;
				currentx = colfromviewbegin + (mColoumTileWidth-mColumnsWidth.findValue(mmouseImage.getindex_x()));
			}
			mmouseImage.setMouseCondition(currentx, 40,mouseImage.mouseType.SHOW_COLUMN_MOUSEIMAGE);
			mColumnsWidth.insertOrModifyValue(mmouseImage.getindex_x(),
					setwidth);
			// drawScreen passes this column to the cell drawing once and then resets it to -1.
			movingColumn = mmouseImage.getindex_x();
			break;
		}
		case SHOW_ROW_MOSEIMAGE: { // 手指已在行标题中
			mmouseImage.setMouseCondition(40, currenty,mouseImage.mouseType.SHOW_ROW_MOSEIMAGE);
			int rowfromviewbegin = 0;
			rowfromviewbegin = mRowsHight.getWidthFromBeginToEnd(mBeginRow,
					mmouseImage.getindex_y())+offxy.y;
			int setheight = currenty-rowfromviewbegin - mrowTileHight
					+ mRowsHight.findValue(mmouseImage.getindex_y());
			if (setheight < 0){
				setheight = 0;
				currenty = rowfromviewbegin + (mrowTileHight-mRowsHight.findValue(mmouseImage.getindex_y()));
			}
			mmouseImage.setMouseCondition(40, currenty,
					mouseImage.mouseType.SHOW_ROW_MOSEIMAGE);
			mRowsHight.insertOrModifyValue(mmouseImage.getindex_y(),
					setheight);
			break;
		}
		default:break;
		}
		invalidate();
	}
    // 求和状态下，把所选区域的SUM公式写入编辑框
    private void showSumToEditBox() {
    	if(mmouseImage.mAct == mouseImage.FunctionAct.SHOW_SUM){
    		String beginString = NumberToABC.IndexToExcelAbcString(mmouseImage.getCellLeftTopIndex());
    		String endString = NumberToABC.IndexToExcelAbcString(mmouseImage.getCellRightBottomIndex());
    		String sum = "=SUM(" + beginString + ":" + endString + ")";
    		mCellEditText.setText(sum);
    	}
    }
    @Override
    protected void onDraw(Canvas canvas) {
    	myCanvas = canvas;
    	// Draws only the cached bitmap, so mzoomPicutre must already have been built.
    	if(msheets.ISSAVEBLOCK){
    		canvas.drawBitmap(mzoomPicutre, 0, 0, null);
    	}else{
    		// During a pinch the cached bitmap is stretched rather than redrawn. The total zoom,
    		// scale / m_zoom, is held to 1..4. Example: m_zoom 0.5 and a pinch ratio of 3 give 6,
    		// so scale becomes 4 * 0.5 = 2.
    		if(mode == 2){ // 缩放时直接缩放缓存的位图
    			// Pinches with finger gaps of 10 pixels or less are not drawn.
    			if(newDist > 10 && oldDist > 10){
    				canvas.save();
    				float scale = newDist / oldDist;
    				float mScale = 1 / m_zoom * scale;
    				if(mScale > 4){
    					scale = 4 / (1 / m_zoom);
    				}else if(mScale < 1){
    					scale = 1 / (1 / m_zoom);
    				}
    				// Translating by mid * (1 - scale) keeps the pinch midpoint fixed on screen.
    				int x = (int) (mid.x * (1 - scale));
    				int y = (int) (mid.y * (1 - scale));
    				canvas.translate(x, y);
    				canvas.scale(scale, scale);
    				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    				if(mzoomPicutre != null){
    					canvas.drawBitmap(mzoomPicutre, 0, 0, paint);
    				}
    				canvas.restore();
    			}
    		}else{
    			drawScreen(canvas);
    		}
    		if(Constant.isOpenCompleted){
    			makeRecentBitmap();
    		}
    	}
    	transfer();
    }
    private void drawScreen(Canvas canvas) {
    	canvas.save();
    	// Everything up to restore is drawn in sheet units. The handles are drawn after restore,
    	// so their coordinates are scaled by hand.
    	canvas.scale((float)(1.0/mZoom), (float)(1.0/mZoom));
    	// A long-press region is fixed before the grid is drawn, so this frame already shows it.
    	if(mmouseImage.isVaildLongClick(msheetData)){
    		mmouseImage.setLastToRegion();
    	}
    	drawCellLine(canvas, mZoom, true);
    	paint.setTextAlign(Paint.Align.LEFT);
    	recalculateActivityCell();
    	DrawSheetCellData(canvas, movingColumn);
    	DrawFixTitle(canvas);
    	showPicture(canvas);
    	movingColumn = -1;
    	Log.i("DrawSheetCellData", "end");
    	mmouseImage.showMouseImage(this, canvas, paint);
    	// Only the first frame copies the start cell into the edit box.
    	if(bfristondraw){ // 第一次绘制时把起始单元格内容放入编辑框
    		Point xy = mmouseImage.getCellBeginIndex();
    		setCellStringToEditBox(xy.x, xy.y);
    		bfristondraw = false;
    	}
    	if(eDocumentFreeDraw != null && !msheets.drawScreen){
    		ArrayList<pageFreeDraw> pageFDList = eDocumentFreeDraw.getPageFreeDrawList();
    		freeDrawPath(pageFDList, getworkSheettPageNum(), canvas, thOffxy);
    	}
    	showSumToEditBox();
    	canvas.restore();
    	if(Constant.isExcelEdit){ // 画出选择框左上和右下的控制点
    		PaintControl((float)(control_left*(1.0/mZoom)), (float)(control_top*(1.0/mZoom)));
    		PaintControl((float)(control_right*(1.0/mZoom)), (float)(control_bottom*(1.0/mZoom)));
    	}
    	Constant.ShowDemo(canvas, getWidth(), getHeight(), 0);
    }
    private void drawColumnFreeze(Canvas canvas) {
    	Rect thwyC = new Rect(40, 0, 340, 900);
    	paint.setColor(Color.WHITE);
    	canvas.drawRect(thwyC, paint);
    	DrawFixColumnTitle(canvas);
    	DrawSheetCellDataColumnFreeze(canvas, movingColumn, thwyC);
    }
    private void drawRowFreeze(Canvas canvas) {
    	Rect thwyR = new Rect(0, 20, 600, 150);
    	paint.setColor(Color.WHITE);
    	canvas.drawRect(thwyR, paint);
    	paint.setColor(Color.BLACK);
    	DrawFixTitleRowFreeze(canvas);
    	DrawSheetCellDataFreeze(canvas, movingColumn, thwyR);
    }
    public void freeDrawPath(ArrayList<pageFreeDraw> pagefdl, int mcurrentpn, Canvas canvas, Point point) {
    	Constant.docType = 2;
    	for(pageFreeDraw page : pagefdl){
    		if(page.getPageNum() == mcurrentpn){
    			page.drawPath(canvas, point, 1 / mZoom, 0, 0);
    		}
    	}
    }
    public void drawFreeDrawForBitmap(Canvas canvas) {
    	if(eDocumentFreeDraw != null){
    		canvas.scale((float)(1.0/mZoom), (float)(1.0/mZoom));
    		ArrayList<pageFreeDraw> pageFDList = eDocumentFreeDraw.getPageFreeDrawList();
    		freeDrawPath(pageFDList, getworkSheettPageNum(), canvas, thOffxy);
    	}
    }
    private int touchOther;
    private Point offxy;
    private Point thOffxy = new Point(40,20);

	private EditText mCellEditText;

	Point moveRightBottomXY;
    Point moveLeftTopXY;
    Point moveNormalXY;

    private int control_left;
    private int control_top;
    private int control_right;
    private int control_bottom;
    private float mZoom;

    private short mrowTileHight; 
    private short mColoumTileWidth; 
    private ColumnWidthIndex mColumnsWidth; // 每列的宽度
    private ColumnWidthIndex mRowsHight; // 每行的高度
    private  Context mContext;
    
    private   RowDataVector msheetData;
    private int hight;
    private int width;
    private  int     mBeginRow; // 显示的行的起始行
    private  int     mBeginColumn; // 显示的列的起点
    
    private  float                  m_zoom;
    
    
    private int  showmouse;
    private   	 float controlWidth;
    private 	 float controlHeight;
    private   boolean bMoveEdit;
    private int   mDeltaxdown;
    private int   mDeltaydown;
    private mouseImage mmouseImage;
	private int movingColumn;

}
