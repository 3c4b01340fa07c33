package com.belralin.excel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HVnative;
import java.util.Vector;

public class sheetView extends View
{

	public ChangeRecord undoRecord;
	public workSheets msheets;
	private int width;
	private int pictMaxX;
	private int pictMaxY;

	private mouseImage mmouseImage;
	private float mZoom;
	private int mBeginRow;
	private int mBeginColumn;
	private int mEndRow;
	private int mEndColumn;
	private short mrowTileHight;
	private short mColoumTileWidth;
	private RowDataVector msheetData;
	private RowDataVector msheetFormuls;
	
	Paint paint;
	private Vector<EPictures> mpictures;
	private ColumnWidthIndex mColumnsWidth;
	private ColumnWidthIndex mRowsHight;
	private int curPageHight;
	private int pictureOffX;
	private int pictureOffY;
	private Point offxy;
	EPictures mCopiedImage;
	Bitmap bitmap;
	
	private ExcelReaderProperty mproperty;
	
	private Bitmap getBitmap;
	
	/**
	 * 调整显示起始行列，使指定的单元格位于显示区域内
	 * @param findpos
	 */
	public void adjustBeginPostionForFind(Point findpos)
	{
		// A target at or past the second-to-last visible column, or at or before the first,
		// becomes the new first column. Rows follow the same rule on the next check.
		if(findpos.x>=mEndColumn-1||findpos.x<=mBeginColumn)
		{
			mBeginColumn = findpos.x;
		}
		if(findpos.y>=mEndRow-1||findpos.y<=mBeginRow)
		{
			mBeginRow = findpos.y;
		}
		Rect rect = new Rect();
		// Called only for its effect on the visible range; the rect is thrown away.
		calculateSheetShowRegin(rect, mZoom);
	}
	
    /**
     * 替换对应的字串为指定字串
     * 
     * @param expr
     *            要搜索的字串
     * @param replaceString
     *            指定字串
     * @param igcase
     *            是否忽略大小写
     */
	public boolean replaceAllString(String expr ,String replaceString,boolean igcase)
	{
		return msheetData.replaceAllString(expr, replaceString, igcase);
		
	}
    
	/**
	 * 更新当前sheet所有公式
	 */
	public int updataAllFormuls()
	{
		ExcelFormulsData fms=new ExcelFormulsData(this); 
		int ret = 0;
		for(int i=0;i<msheetFormuls.mvector.size();i++)
		{
			OneRowData rows = (OneRowData) msheetFormuls.mvector.elementAt(i);
			ColumnDataVector ColumnVector = rows.getColumnVector();
			for (int j = 0; j < ColumnVector.mvector.size(); j++) 
			{
			     cellData celldata =(cellData) ColumnVector.mvector.elementAt(j);
			     if(celldata.mFormulaString!=null)
			     {
			    	 // Drops the first character, the leading '=' seen in strings like "=SUM(",
			    	 // before passing the text to the native calculator.
			    	 String formuls=celldata.mFormulaString.substring(1);
					 ret =  HVnative.ExcelCalculateFomuls(fms, celldata, formuls.toCharArray(), celldata.mindex, rows.mindex);
            
					 // A result of type 3 is shown as an empty cell, whatever code was returned.
					 if(celldata.mresultType==3)
					 {
						 celldata.mcellString="";
					 }
					 else if(ret==4102 && celldata.mFormulaString.contains("=SUM("))
					 {
						 // SUM 公式返回该错误码时显示为 0
						 celldata.mresultType=1;
						 celldata.mcellString="0";
					 }
			     }
			}
		}
		
		// Only the code of the last formula evaluated is returned. A sheet with no formulas
		// returns 0.
		return ret;
	}
	
	/**
	 * 跳转到指定cell的位置,并更新行列索引
	 * @param xy
	 */
	public void jumpToCell(Point xy)
	{
		// 更新鼠标选中单元格信息
		mmouseImage.setCellBeginIndex(xy);
		mmouseImage.setCellEndIndex(xy);
		if(xy.x<=mBeginColumn)
			mBeginColumn = xy.x;
		else if(xy.x>=mEndColumn)
		{
			// The range is recomputed back from the column after the target, so the target ends up
			// inside the visible range.
			calculateSheetShowReginFormRightToLeft(xy.x+1);
		}
			
		if(xy.y<=mBeginRow)
			mBeginRow = xy.y;
		else if(xy.y>=mEndRow)
		{
			calculateSheetShowReginFormBottomToTop(xy.y+1);
		}
			
		// The corners are copied from begin/end and then ordered and widened to whole merged areas
		// before the active cell and edit box are refreshed.
		mmouseImage.setCellLeftTopIndex(mmouseImage.getCellBeginIndex());
		mmouseImage.setCellRightBottomIndex(mmouseImage.getCellEndIndex());
		reAdjustSelcetRegion(mmouseImage);
		recalculateActivityCell();
		setCellStringToEditBox(xy.x, xy.y);
		invalidate();
	}
	
	public void jumpToCellBeginOrEnd(int flag)
	{
		Point xy=mmouseImage.getCellBeginIndex();
		switch(flag)
		{
		// Flag 0 goes to row 0 and flag 1 to the last data row. Any other flag keeps the current
		// row.
		case 0:
			xy.y=0;
			Log.i("jumpToCellBeginOrEnd", "xy.y:"+xy.y);
			mBeginRow = xy.y;
			break;
		case 1:
			xy.y=msheetData.getMaxRowIndex();
			// The bottom bound passed on is ten rows past the last data row.
			calculateSheetShowReginFormBottomToTop(xy.y+10);
			break;
		}
		mmouseImage.setCellBeginIndex(xy);
		mmouseImage.setCellEndIndex(xy);
		mmouseImage.setCellLeftTopIndex(mmouseImage.getCellBeginIndex());
		mmouseImage.setCellRightBottomIndex(mmouseImage.getCellEndIndex());
		reAdjustSelcetRegion(mmouseImage);
		recalculateActivityCell();
		setCellStringToEditBox(xy.x, xy.y);
		invalidate();
	}
	public void setExcelProperty(ExcelReaderProperty property)
	{
		mproperty = property;
	}

	private boolean isTRUE(String str)
	{
		return str.equalsIgnoreCase("TRUE");
	}

	private boolean isFALSE(String str)
	{
		return str.equalsIgnoreCase("FALSE");
	}

	public void reAdjustSelcetRegion(mouseImage mouse)
	{
		// 调整起始坐标不大于结束坐标
		Point beginxy = mouse.getCellLeftTopIndex();
		Point endxy = mouse.getCellRightBottomIndex();
		int minx = beginxy.x;
		int miny = beginxy.y;
		int maxx = endxy.x;
		int maxy = endxy.y;
		// Swaps the corners so that left/top never exceeds right/bottom, whatever direction the
		// selection was dragged.
		if (minx > endxy.x)
		{
			minx = endxy.x;
			maxx = beginxy.x;
		}
		if (miny > endxy.y)
		{
			miny = endxy.y;
			maxy = beginxy.y;
		}
		mouse.setCellLeftTopIndex(new Point(minx, miny));
		mouse.setCellRightBottomIndex(new Point(maxx, maxy));

		// 选区与合并单元格部分重叠时扩大选区，并递归重新检查
		Rect mergRect = new Rect();
		boolean reflag = false;
		for (int j = miny; j <= maxy; j++)
		{
			for (int i = minx; i <= maxx; i++)
			{
				cellData data = msheetData.findValue(i, j);
				// A cell is part of a merge if it is flagged bmerge or spans more than one column
				// or row.
				if (data != null
						&& (data.bmerge == true || data.mcol != 1 || data.mrow != 1))
				{
					// For a bmerge cell, mcol/mrow are offsets to the owning cell, and that cell's
					// mcol/mrow are its span. Example: cell (3,2) with offsets (-1,0) points to
					// owner (2,2). An owner span of 3x1 covers columns 2..4 of row 2.
					if (data.bmerge == true)
					{
						mergRect.left = data.mcol + i;
						mergRect.top = data.mrow + j;
						data = msheetData.findValue(
								(data.mcol + i) , (data.mrow + j) );
						mergRect.right = mergRect.left + data.mcol - 1;
						mergRect.bottom = mergRect.top + data.mrow - 1;
					} else
					{
						mergRect.left = i;
						mergRect.top = j;
						mergRect.right = mergRect.left + data.mcol - 1;
						mergRect.bottom = mergRect.top + data.mrow - 1;
					}
					if (mergRect.left < minx)
					{
						reflag = true;
						minx = mergRect.left;
					}
					if (mergRect.right > maxx)
					{
						reflag = true;
						maxx = mergRect.right;
					}
					if (mergRect.top < miny)
					{
						reflag = true;
						miny = mergRect.top;
					}
					if (mergRect.bottom > maxy)
					{
						reflag = true;
						maxy = mergRect.bottom;
					}
					// Scanning stops at the first merged area that sticks out. The recursive call
					// rescans the widened region from scratch.
					if (reflag)
					{
						break;
					}
				}
			}
			if (reflag)
			{
				break;
			}
		}
		if (reflag)
		{
			Point bxy = new Point();
			bxy.x = minx;
			bxy.y = miny;
			mouse.setCellLeftTopIndex(bxy);
			Point exy = new Point();
			exy.x = maxx;
			exy.y = maxy;
			mouse.setCellRightBottomIndex(exy);
			// Each pass only widens the bounds. Recursion ends when no merged area reaches outside
			// them.
			reAdjustSelcetRegion(mouse);
		}
	}


	/**
	 * 获取选中单元格区域数据
	 * @param frist ：为true时返回区域内所有非空字符串（以;分隔），否则只返回左上角单元格的字符串
	 */
	public String GetSelectCellData(boolean frist)
	{
		String sret = new String();
		int minx = mmouseImage.getCellLeftTopIndex().x;
		int miny = mmouseImage.getCellLeftTopIndex().y;
		int maxx = mmouseImage.getCellRightBottomIndex().x;
		int maxy = mmouseImage.getCellRightBottomIndex().y;
		cellData data;
		// Without frist, only the top-left cell's text is returned, or "" if that cell is empty.
		if (!frist)
		{
			data = msheetData.findValue(minx, miny);
			if (data != null)
			{
				if (data.mcellString != null)
				{
					sret += data.mcellString;
				}
			}
			return sret;
		}
		else
		{
			// Collects column by column and skips empty strings. The trailing ';' is cut off
			// below.
			for (int i = minx; i <= maxx; i++)
			{
				for (int j = miny; j <= maxy; j++)
				{
					data = msheetData.findValue(i, j);
					if (data != null)
					{
						if (data.mcellString != null
								&& data.mcellString.length() > 0)
						{
							sret += data.mcellString;
							sret += ";";
						}
					}
				}
			}
			if (sret.length() > 0)
			{
				sret = sret.substring(0, sret.length() - 1);
			}
			return sret;
		}
	}

	public boolean isShowRowHeader()
	{
		// A zero header height means the row header is hidden.
		return mrowTileHight != 0;
	}

	public void SetShowRowHeader(boolean flag)
	{
		mrowTileHight = 20;
	}

	public boolean isShowColumnHeader()
	{
		return mColoumTileWidth != 0;
	}

	public void SetShowColumnHeader(boolean flag)
	{
		mColoumTileWidth = 40;
	}

	public void insertPicture(String image)
   	{
   		EPictures pic=new EPictures();
   		pic.setImagePath(image);
   
   		Point pos=mmouseImage.getCellLeftTopIndex();
   		pic.m_leftColumn=pos.x;
   		pic.m_topRow=pos.y;
   		mpictures.add(pic);
   		// This must come after add, so that size()-1 is the index of the new picture.
   		undoRecord.recordchangeinfo_imageadd(mpictures.size()-1);
   	}

	public void insertPicture(EPictures pic)
	{	
		mpictures.add(pic);
		undoRecord.recordchangeinfo_imageadd(mpictures.size()-1);
	}
	
	public void insertPicture(EPictures pic,Boolean isUnDo)
	{
		// 更新图片所占的最大宽高
		int h=0,w=0;
		// Extent is the sum of the row heights above the anchor row, plus the offset, plus the
		// picture height. Example: two rows of 20, offset 5 and height 30 give 75.
		for(int i=0;i<pic.m_topRow;i++)
		{
			h+=mRowsHight.findValue(i);
		}
		h=h+pic.m_offsetBeginy+pic.m_hight;
		if(pictMaxY<h)
		{
			pictMaxY=h;
		}
		for(int t=0;t<pic.m_leftColumn;t++)
		{
			w+=mColumnsWidth.findValue(t);
		}
		w=w+pic.m_offsetBeginx+pic.m_width;
		if(pictMaxX<w)
		{
			pictMaxX=w;
		}
		mpictures.add(pic);
		undoRecord.recordchangeinfo_imageadd(mpictures.size()-1,isUnDo);
	}
	
	
	/**
	 * 复制已拷贝的图片到当前选中单元格
	 * @param index
	 */
	public void copyPicture(int index)
   	{
		// The copy is re-anchored at the top-left cell of the current selection.
		EPictures newpic = new EPictures(mCopiedImage);
   		Point pos=mmouseImage.getCellLeftTopIndex();
   		newpic.m_leftColumn=pos.x;
   		newpic.m_topRow=pos.y;
   		insertPicture(newpic);
   	}
	
	public void copyPicture( EPictures pic)
   	{
		if (pic != null)
   		{
			EPictures newpic = new EPictures(pic);
   			Point pos=mmouseImage.getCellLeftTopIndex();
   			newpic.m_leftColumn=pos.x;
   			newpic.m_topRow=pos.y;
   			insertPicture(newpic);
   		}
   	}
	
	
	/**
	 * 删除指定索引的图片
	 * @param index
	 * @return 被删除的图片，索引无效时为 null
	 */
	public EPictures removePicture(int index)
   	{
		EPictures pic = null;
	   	// An index at or past the end returns null and leaves the list unchanged.
	   	if(mpictures!=null && mpictures.size() > index)
		{
	   		 pic = (EPictures) mpictures.elementAt(index);
	   		mpictures.remove(index);
		}
	   	
	   	return pic;
   	}
	
	/**
	 * 获得图片
	 */
	public Vector<EPictures> getPicutures()
   	{
		return mpictures;
   	}
	
	private void showPicture(Canvas canvas)
	{
		int Regionwidth = 0;
		int Regionhight = 0;
		
		Rect rect = new Rect();
		
		int mColoTW = 0;
		int mRowTH = 0;
		// In convert mode the clip uses the fixed page size and no header offsets.
		if(msheets.isConvert == true)
		{
			Regionwidth = Constant.PageViewW;
			Regionhight = Constant.PageViewH;
			mColoTW =0;
			mRowTH = 0;
		}else
		{
			Regionwidth = getWidth();
			Regionhight = getHeight();
			mColoTW =mColoumTileWidth;
			mRowTH = mrowTileHight;
		}
		Rect region = new  Rect(pictureOffX + mColoTW, pictureOffY + mRowTH, (int) (Regionwidth * mZoom + pictureOffX),
				(int) (pictureOffY + Regionhight * mZoom));
		// Advanced after the region is built, so each call clips one page lower than the last.
		pictureOffY += curPageHight;
		boolean bchoosed = false;
		canvas.save();
		canvas.clipRect(region);
		
		int size = mpictures.size();
		EPictures pic ;
		for (int i = 0; i < size; i++)
		{
			pic  = (EPictures) mpictures.elementAt(i);
			if ((getBitmap = pic.getBitmap()) != null)
			{
				int br = 0, bc = 0;
				int offx = 0, offy = 0;
				if(msheets.isConvert == false)
				{
					br = mBeginRow;
					bc = mBeginColumn;
					offx = offxy.x;
					offy = offxy.y;
				}
				// 图片位置基于所在单元格的起始像素加上偏移
				int iWidth = mColumnsWidth.getWidthFromBeginToEndCellBegin(bc,
						pic.m_leftColumn) +mColoumTileWidth+ offx;
				int h = mRowsHight.getWidthFromBeginToEndCellBegin(br,
						pic.m_topRow)+mrowTileHight + offy;
				rect = new Rect(pic.m_offsetBeginx + iWidth, pic.m_offsetBeginy + h,
						pic.m_width + iWidth + pic.m_offsetBeginx, pic.m_hight
								+ h + pic.m_offsetBeginy);
				// Pictures lying completely outside the clip region are skipped.
				if (rect.top > region.bottom || rect.left > region.right
						|| rect.right < region.left
						|| rect.bottom < region.top)
				{
					continue;
				}
				
				if (i == mmouseImage.getPictureIndex()
						&& mmouseImage.isChoosePicture() && msheets.isShowTool)
				{
					bchoosed = true;
				}
				canvas.drawBitmap(getBitmap, null, rect, paint);
			}
		}
		// The selection frame is drawn once, after all pictures, so it sits on top and stays
		// inside the clip.
		if (bchoosed)
		{
			drawPictureChooseMoveBox(canvas, mmouseImage.getPicutreRect());
		}
		canvas.restore();
	}
	
	private void showPrintPicture(Canvas canvas)
	{
		int Regionwidth = 0;
		int Regionhight = 0;
		
		Regionwidth = (int) ((mColumnsWidth.getWidthFromBeginToEnd(mBeginColumn,
				mEndColumn) + mColoumTileWidth) /                   mZoom);
		Regionhight = (int) ((mRowsHight.getWidthFromBeginToEnd(mBeginRow, 
				mEndRow) + mrowTileHight) / mZoom);
		Rect rect = new Rect();
		Rect region = new  Rect( mColoumTileWidth, mrowTileHight, (int) (Regionwidth * mZoom),
				(int) (Regionhight * mZoom));
		
		canvas.save();
		canvas.clipRect(region);
		
		int size = mpictures.size();
		EPictures pic ;
		for (int i = 0; i < size; i++)
		{
			pic  = (EPictures) mpictures.elementAt(i);
			// EMF pictures are left out of print output.
			if (pic.getPath().endsWith(".emf") == true) {
				continue;
			}
			{
				// 图片位置基于所在单元格的起始像素加上偏移
				int iWidth = mColumnsWidth.getWidthFromBeginToEndCellBegin(mBeginColumn,
						pic.m_leftColumn) +mColoumTileWidth;
				int h = mRowsHight.getWidthFromBeginToEndCellBegin(mBeginRow,
						pic.m_topRow)+mrowTileHight;
				rect = new Rect(pic.m_offsetBeginx + iWidth, pic.m_offsetBeginy + h,
						pic.m_width + iWidth + pic.m_offsetBeginx, pic.m_hight
								+ h + pic.m_offsetBeginy);
				if (rect.top > region.bottom || rect.left > region.right
						|| rect.right < region.left
						|| rect.bottom < region.top)
				{
					continue;
				}
				
				if (i == mmouseImage.getPictureIndex()
						&& mmouseImage.isChoosePicture())
				{
				}
				if (pic.getPath() != null) {
					BitmapFactory.Options opts = new BitmapFactory.Options();  
				    // This first pass only reads the image bounds, so the sample size can be
				    // worked out. Example: outHeight 1200 with m_hight 300 gives 4.
				    opts.inJustDecodeBounds = true;  
				    Bitmap bitmap = BitmapFactory.decodeFile(pic.getPath(),opts);  
				    if (pic.m_hight != 0) {
				    	opts.inSampleSize = opts.outHeight / pic.m_hight;
					}
					else {
						opts.inSampleSize = 1;
					}
				    opts.inJustDecodeBounds = false;
				    try {
				    	BitmapFactory.decodeFile(pic.getPath(), opts);
				    }catch (OutOfMemoryError e){  
			            //android的虚拟机溢出  
			        	if(bitmap!=null){     
			                //回收图片所占的内存  
			        		bitmap.recycle();  
			                System.gc();     
			            }else {
			            	System.gc(); 
			            }
			        	// After an out-of-memory error, decoding is retried at one eighth of the
			        	// size.
			        	opts.inSampleSize = 8;
			        	BitmapFactory.decodeFile(pic.getPath(), opts);
			        }
				    bitmap =pic.getBitmap();
					if (bitmap != null) {
						canvas.drawBitmap(bitmap, null, rect, paint);
					}
				}
			}
		}
		canvas.restore();
	}
	
	private void drawPictureChooseMoveBox(Canvas canvas, Rect rect){
		Paint paint = new Paint();
		// 红色矩形边框
		paint.setStyle(Paint.Style.STROKE);
	
		// Opaque red outline.
		paint.setColor(0xffff0000);
		canvas.drawRect(rect, paint);
	}
	
	private void drawPictureChooseBox(Canvas canvas, Rect rect){
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		
		canvas.drawCircle((rect.right + rect.left) / 2, rect.top, 3, paint);
		canvas.drawCircle((rect.right + rect.left) / 2, rect.bottom, 3, paint);
		canvas.drawCircle(rect.left, (rect.bottom + rect.top) / 2, 3, paint);
		canvas.drawCircle(rect.right, (rect.bottom + rect.top) /2, 3, paint);
		canvas.drawCircle(rect.left, rect.top, 3, paint);
		canvas.drawCircle(rect.left, rect.bottom, 3, paint);
		canvas.drawCircle(rect.right, rect.top, 3, paint);
		
		// All handles are stroked except the bottom-right one, which is filled green.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xff00ff00);
		canvas.drawCircle(rect.right, rect.bottom, 3, paint);
	}
	private int choosePicture(int x, int y)
	{
		// 简易版不支持选择图片
		if(Constant.isSimpleVirsion)
			return -1;
		
		int size = mpictures.size();
		// 后添加的图片在上层，优先响应点击
		for(int i=size-1;i>=0;i--)
		{
			EPictures pic = (EPictures) mpictures.elementAt(i);
			// 跳过起始位置超过终止行列的图片
			if (pic.m_leftColumn > mEndColumn
					|| pic.m_topRow > mEndRow)
				continue;

			int beginx = mColumnsWidth.getWidthFromBeginToEndCellBegin(
					mBeginColumn, pic.m_leftColumn) + mColoumTileWidth + offxy.x;
			// Horizontal hits include both edges. Vertical hits exclude the bottom edge.
			if (x < pic.m_offsetBeginx + beginx || x > pic.m_width + beginx + pic.m_offsetBeginx)
				continue;
			int beginy = mRowsHight.getWidthFromBeginToEndCellBegin(mBeginRow,
					pic.m_topRow) + mrowTileHight + offxy.y;
			if (y < pic.m_offsetBeginy + beginy || y >= pic.m_hight + beginy  + pic.m_offsetBeginy)
				continue;

			mmouseImage.setPictureIndex(i);
			mmouseImage.setPicturePoint(x, y);
			mmouseImage.setPicutreRect(pic.m_offsetBeginx + beginx, pic.m_offsetBeginy + beginy, 
				pic.m_width + beginx + pic.m_offsetBeginx, pic.m_hight + beginy + pic.m_offsetBeginy);
			mmouseImage.setChoosePicture(true);
			return i;
		}
		// A miss clears any earlier picture selection.
		mmouseImage.setChoosePicture(false);

		return -1;
	}
	
	private boolean moveOrResizePicture(int x, int y)
	{
		boolean flag = false;
		if (mmouseImage.isChoosePicture() == true )
		{
			mmouseImage.removeOrReSizePicture(x, y, true);
			flag = true;
			// The sheet is marked modified only when a picture was actually selected.
			Modifyischange(true);
		}
		return flag;
	}
	
	private void updatePicutrePostionOrSize()
	{
		EPictures pic;
		if (mmouseImage.isChoosePicture() == true && msheets.isShowTool)
		{
			pic = (EPictures) mpictures.elementAt(mmouseImage.getPictureIndex());
			
			// Width and height come from the dragged selection rectangle.
			Rect rect = mmouseImage.getPicutreRect();
			pic.m_width = rect.right - rect.left;
			pic.m_hight = rect.bottom - rect.top;
			
			int width = 0;
			int high = 0;
			// 图片移出左侧或上方可视区域时，按已滚过的列宽或行高修正位置
			if (rect.left < 0) {
				for (int j = 0; j < mBeginColumn - 1; j++) {
					width = width + mColumnsWidth.findValue(j);
					if (rect.left + width > 0) {
						break;
					}
				}
				if (rect.left + width < 0) {
					rect.left = -1 * width + mColoumTileWidth;
				}
				rect.right = rect.left + pic.m_width;
			}
			if (rect.top < 0) {
				for (int j = 0; j < mBeginRow - 1; j++) {
					high = high + mRowsHight.findValue(j);
					if (rect.top + high > 0) {
						break;
					}
				}
				if (rect.top + high < 0) {
					rect.top = (-1) * high + mrowTileHight;
				}
				 rect.bottom = rect.top + pic.m_hight;
			}
			
			// The returned Rect carries the column in left, the x offset in right, the row in top
			// and the y offset in bottom.
			rect = calAcitvatyPictureBeginPointinCell(new Point(
					rect.left - offxy.x, rect.top - offxy.y));
			pic.m_leftColumn = rect.left;
			pic.m_offsetBeginx = rect.right;
			pic.m_topRow = rect.top;
			pic.m_offsetBeginy = rect.bottom;
			
			if (rect.right < 0) {
				rect.right = 0;
			}
			if (rect.bottom < 0) {
				rect.bottom = 0;
			}
		}
	}
}
