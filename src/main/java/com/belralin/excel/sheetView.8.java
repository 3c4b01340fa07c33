package com.belralin.excel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.DocumentFreeDraw;
import com.belralin.docviewer.PDFEditImage;
import com.belralin.docviewer.blockFreeDraw;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class sheetView extends View{
	
	private RowDataVector msheetData;
	
	private Context mContext;

	private ColumnWidthIndex mColumnsWidth;

	private ColumnWidthIndex mRowsHight;

	private int mBeginRow;

	private int mBeginColumn;

	private int mEndColumn;

	private int mEndRow;

	private short mrowTileHight;

	private short mColoumTileWidth;
	private Point thOffxy = new Point(40, 20);
	private int thPageWidth;
	private int thPagehight;

	private Point offxy;
	
	// operation cell column for number orientation RIGHT
	private int movingColumn;
	private int curMaxColN;
	private int curMaxRowN;
	private boolean isCon;
	
	private static float mZoomValue = 1.0f;  

	private Handler mainHandler;
	
	private void drawPrintPic(Canvas canvas) {
		canvas.save();
		// Content is laid out at mZoom scale and shrunk back here. mZoom must be non-zero.
		canvas.scale((float) (1.0 / mZoom), (float) (1.0 / mZoom));
		recalculateActivityCell();
		DrawPrintSheetCellData(canvas, movingColumn);
		// Reset after one draw, so the number re-formatting for movingColumn runs only on this
		// pass.
		movingColumn = -1;
		Log.i("DrawSheetCellData", "end");
		showPrintPicture(canvas);
		canvas.restore();
	}
	
	private void DrawPrintSheetCellData(Canvas canvas, int movingColumn) {
		cellData cdata;
		int j, i;
		Rect rect = new Rect();
		OneRowData rowdata;
		Rect curRegin;
		Rect rt = null;
		calculatePrintSheetShowRegin(rect, mZoom);
		for (j = rect.top; j <= rect.bottom; j++) {
			rowdata = msheetData.findValue(j);
			// can not find the row in sheet Data.
			if (rowdata == null) {
				continue;
			}

			// If the leftmost shown column has no cell in this row, scan leftwards for the nearest
			// cell whose content may spill into view. Only the first one found is drawn.
			if (getcellData(rect.left, j) == null)// the left side is out the
			// view.
			{
				int t = rect.left - 1;
				for (; t >= 0; t--) {
					if (getcellData(t, j) == null) {
						continue;
					}
					else
					{
						cdata = rowdata.getColumnVector().findValue(t);
						rt = getPrintCellBoxPostion(t, j, rect.right + 1,
								cdata.mrow);
						rt.left = rt.left + mColoumTileWidth;
						// Only single-cell, non-wrapping, non-number cells may overflow into
						// neighbours. They are drawn within the region getDrawMinRectRegin
						// returns.
						if (cdata.isAutoWarpText() == false
								&& (cdata.mcol == 1 && cdata.mrow == 1)
								&& (cdata.isnumber() == false)) {
							curRegin = cdata.getDrawMinRectRegin(paint, rt,
									rowdata.getColumnVector(), mColumnsWidth, t);
							cdata.showPrintCellData(rt, curRegin, canvas, paint, mrowTileHight,
									mColoumTileWidth);
							break;
						} else {
							cdata.showCellData(rt, rt, canvas, paint,
									mrowTileHight, mColoumTileWidth);
							break;
						}
					}

					
				}
			}

			for (i = rect.left; i <= rect.right; i++) {
				// no data found in the column
				cdata = rowdata.getColumnVector().findValue(i);

				if (cdata == null) {
					continue;
				}
				if (cdata.bmerge == false) {
					if (cdata.mcol > rect.right) {
						rt = getPrintCellBoxPostion(i, j, rect.right + 1,
								cdata.mrow);
					} else if (cdata.mcol == rect.right) {
						rt = getPrintCellBoxPostion(i, j, cdata.mcol,
								cdata.mrow);
					} else if (cdata.mcol + i - 1 > rect.right) {
						rt = getPrintCellBoxPostion(i, j, rect.right - i,
								cdata.mrow);
					} else {
						rt = getPrintCellBoxPostion(i, j, cdata.mcol,
								cdata.mrow);
					}

				}

				else {

					int mcol = cdata.mcol;
					int mrow = cdata.mrow;
					
					// For merged cells the cell at the offset (i+mcol, j+mrow) is the one drawn.
					// If it is missing, the whole drawing stops below.
					cdata = msheetData.findValue(i + mcol, j + mrow);
					
					if (cdata != null) {
						if (cdata.mcol > rect.right) {
							rt = getPrintCellBoxPostion(i + mcol, j + mrow,
									rect.right + 1, cdata.mrow);
						} else if (cdata.mcol == rect.right) {
							rt = getPrintCellBoxPostion(i + mcol, j + mrow,
									cdata.mcol, cdata.mrow);
						} else if (cdata.mcol + i - 1 > rect.right) {
							rt = getPrintCellBoxPostion(i + mcol, j + mrow,
									rect.right - i, cdata.mrow);
						} else {
							rt = getPrintCellBoxPostion(i + mcol, j + mrow,
									cdata.mcol, cdata.mrow);
						}
					}

				}
				
				// This return ends the drawing of all remaining rows, not just the current cell.
				if (cdata == null) {
					return;
				}
				if (movingColumn == i) {
					if (cdata.isnumber()) {
						switch (cdata.mfmtType) {
						case 0:
							if (!cdata.bIsShowText)
								cdata.convertNumToString(paint, rt);
							break;
						default:break;
						}
					}
				}
				if (cdata.isAutoWarpText() == false
						&& (cdata.mcol == 1 && cdata.mrow == 1)
						&& (cdata.isnumber() == false)) {

					curRegin = cdata.getDrawMinRectRegin(paint, rt,
							rowdata.getColumnVector(), mColumnsWidth, i);
					// Clip the overflow region's right edge to the total width of the columns
					// mBeginColumn..mEndColumn.
					int temp = mColumnsWidth.getWidthFromBeginToEnd(
							mBeginColumn, mEndColumn);
					if (curRegin.right > temp) {
						curRegin = new Rect(curRegin.left, curRegin.top, temp,
								curRegin.bottom);
					}
					cdata.showPrintCellData(rt, curRegin, canvas, paint,
							mrowTileHight, mColoumTileWidth);
				} else {
					cdata.showCellData(rt, rt, canvas, paint, mrowTileHight,
							mColoumTileWidth);
				}
			}
		}
	}
	
	// showing the rect region on current screen
	private void calculatePrintSheetShowRegin(Rect regin, float zoom) {
		int width = (int) (getWidth() * zoom);
		int hight = (int) (getHeight() * zoom);
		int leftCol = mBeginColumn;
		int topRow = mBeginRow;
		int sumWidth = 0;
		int sumHight = 0;

		int i = mBeginRow;
		while (sumHight + mrowTileHight + offxy.y < hight) {
			sumHight += mRowsHight.findValue(i);
			i++;
		}
		i = mBeginColumn;
		while (sumWidth + mColoumTileWidth + offxy.x < width) {
			sumWidth += mColumnsWidth.findValue(i);
			i++;
		}
		// Column indices are clamped to 256 and row indices to 65536 before being copied into
		// regin.
		if (mBeginColumn > 255) {
			mBeginColumn = 256;
		}
		if (mEndColumn > 256) {
			mEndColumn = 256;
		}
		if (mBeginRow > 65535) {
			mBeginRow = 65536;
		}
		if (mEndRow > 65536) {
			mEndRow = 65536;
		}
		regin.left = mBeginColumn;
		regin.right = mEndColumn;
		regin.top = mBeginRow;
		regin.bottom = mEndRow;
	}
	
public void CreateRecentPNG(String fileName){
	
		if(fileName == null)
			return;
		
		int mBR = mBeginRow;
		int mBC = mBeginColumn;
		int mER = mEndRow;
		int mEC = mEndColumn;
		
	// Slashes become "-" so the whole path forms a single file name. The image is built only when
	// that file does not exist yet.
	final String RecentFile =Constant.ForeverImagePath +"/"+ fileName.replace("/", "-")+".png";
		File recentPicture = new File(RecentFile);
		if(!recentPicture.exists())
		{
		
		int beginRow = 0;
		int beginColumn = 0;
		int i;
		// Stops at the first i whose summed row height from row 0 passes 822, the bitmap height,
		// so endRow is the last row that still fits. Columns are measured against the width of 555
		// in the same way.
		for(i = 0; mRowsHight.getWidthFromBeginToEnd(0,i)<=822;i++){	
		}
		int endRow = i - 1;
		int j;
		for(j = 0; mColumnsWidth.getWidthFromBeginToEnd(0,j)<=555;j++){		
		}
		int endColumn = j - 1;
		mBeginRow = beginRow;
		mBeginColumn = beginColumn;
		mEndRow = endRow;
		mEndColumn = endColumn;
		Thread thread = new Thread()
		{
			private FileOutputStream imageFile;
			private Bitmap reflectionImage;

			@Override
			public void run()
			{
				super.run();
				System.gc();
				
				try{
				bitmap = Bitmap.createBitmap(555,822, Bitmap.Config.ARGB_4444);
				}catch(OutOfMemoryError e){
					Toast.makeText(mContext, "error", 2000).show();
					Log.e("error", e.getMessage());
			
					return;
				}
				
				
				Canvas pcanvas = new Canvas(bitmap);
				pcanvas.drawColor(Color.WHITE);
				drawPrintPic(pcanvas);
				
				 try {
					FileOutputStream fop = new FileOutputStream(RecentFile);
					
					if (bitmap != null)
					{
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fop);
					
					if(bitmap.isRecycled()){
						bitmap.recycle();
					}
					}
					 fop.close();
					 BitmapFactory.Options options = new BitmapFactory.Options();
					 options.inSampleSize = 1;

					 // The PNG just written is read back and later overwritten with a taller
					 // image: the page, a 2 px line, then the lower half flipped. For 555x822 that
					 // gives 555x(822+411)=555x1233.
					 originalImage = BitmapFactory.decodeFile(RecentFile, options);
					 int width = originalImage.getWidth();
					
					 int height = originalImage.getHeight();
					
					 Matrix matrix = new Matrix();
					 
					 // flip vertically for the reflection
					 matrix.preScale(1, -1);
					
					 try{
						// Starting at height/2 with preScale(1,-1) takes only the lower half and
						// mirrors it vertically.
						reflectionImage = Bitmap.createBitmap(originalImage, 0, height / 2, width, height / 2, matrix, false);
					 }catch(OutOfMemoryError e)
					{
					
						 e.printStackTrace();
					
						if ((reflectionImage != null) && (!reflectionImage.isRecycled()))  
						{
					
						 reflectionImage.recycle();
					 }  
						 System.gc();  
						 reflectionImage = Bitmap.createBitmap(originalImage, 0, height / 2, width, height / 2, matrix, false);
					 }
					 
					 Bitmap bitmapWithReflection;
					
					 try{
						bitmapWithReflection = Bitmap.createBitmap(width, (height + height / 2), Bitmap.Config.ARGB_4444);
						 System.gc();
					
					 Log.i("getView", "bitmapWithReflection run");
					
					 }catch(OutOfMemoryError e){
					
					 Log.i("bitmap OutOfMemoryError", "catch bitmap.recycle");
					
					 bitmapWithReflection = Bitmap.createBitmap(width, (height + height / 2), Bitmap.Config.ARGB_4444);
					
					 e.getStackTrace();
					
					 }
					
					 Canvas canvas = new Canvas(bitmapWithReflection);
					
					 canvas.drawBitmap(originalImage, 0, 0, null);
					
					 Paint deafaultPaint = new Paint();
					
					 canvas.drawRect(0, height, width, height + 2, deafaultPaint);
					
					 canvas.drawBitmap(reflectionImage, 0, height + 2, null);
					
					 Paint paint = new Paint();
					
					 LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0, bitmapWithReflection.getHeight()+2, 0x70ffffff, 0x00ffffff,Shader.TileMode.CLAMP);
					
					 paint.setShader(shader);
					
					 // DST_IN keeps the drawn pixels and multiplies their alpha by the gradient's
					 // alpha. The reflection fades from alpha 0x70 to fully transparent toward the
					 // bottom.
					 paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
					
					 // Draw a rectangle using the paint with our linear gradient  
					
					 canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + 2, paint);
					
					 FileOutputStream imageFile = new FileOutputStream(RecentFile);  
					 
					 bitmapWithReflection.compress(Bitmap.CompressFormat.PNG, 100, imageFile);
					
						 imageFile.close();
				}
					catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			private void bitMapRecycle(Bitmap bitm){
				if(!bitm.isRecycled()){
					bitm.recycle();
				}
			}
			
		};
		// The thread is joined right away, so the caller blocks until the PNG is written.
		// mBeginRow, mBeginColumn, mEndRow and mEndColumn stay overwritten until the restore after
		// the join.
		thread.start();
		try {
				thread.join();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		mBeginRow = mBR;
		mBeginColumn = mBC;
		mEndRow = mER;
		mEndColumn = mEC;
		// Title sizes go back to 40 and 20, the same offsets as thOffxy and the translate in
		// createImage.
		mColoumTileWidth = 40;
		mrowTileHight = 20;
		}
	}

private String getImagepath(String str){
	
	// str must contain "-". The result keeps the text before the first "-" and after the last one,
	// e.g. "a-b-c" gives "ac".
	int imagePP = str.indexOf("-");
	int imagePLP = str.lastIndexOf("-");
	String imagep = str.substring(0, imagePP);
	String imagePl = str.substring(imagePLP + 1);
	return imagep + imagePl;
}


	private boolean isColEnd;
	private boolean isRowEnd;

	
	private int pictureOffX;

	private Matrix matrix;
	Bitmap bitmap;
	private Bitmap originalImage;
	Paint paint;

	private int width;
	private static DocumentFreeDraw eDocumentFreeDraw;

	/**
	 * freeDraw
	 * 
	 * @param blockFreeDraw
	 */
	public void addBlockFreeDraw(DocumentFreeDraw documentFreeDraw,
			blockFreeDraw blockFreeDraw, float maxX, float maxY,int worksheetPosition) {
		// The DocumentFreeDraw is static, and the first non-null one is kept for all views. Later
		// arguments are ignored until clearDocumentFreeDraw.
		if (eDocumentFreeDraw == null) {
			eDocumentFreeDraw = documentFreeDraw;
		}
		
		eDocumentFreeDraw.addBlockFreeDraw(blockFreeDraw, worksheetPosition,
				getWidth(), getHeight());
		// fMaxX and fMaxY only grow; each keeps the largest extent seen, truncated to int.
		if (fMaxX < maxX) {
			fMaxX = (int) maxX;
		}
		if (fMaxY < maxY) {
			fMaxY = (int) maxY;
		}
	}
	
	private int fMaxY;
	private int fMaxX;
	private class FlingRunnable implements Runnable {
		
		float numX,numY;
		private float flingNumber = 0;
		private float flingNumberx = 0;
		private float mDelt = 0;
		private float mDeltx = 0;
		private float mcurFlyNumber = 0;
		private float mcurFlyNumberx = 0;
		private boolean misStopFling = false;
		private final int MAX_VELOCITY_PIVOT = 4000;
		private final int MAX_VELOCITY_FLYNUMBER = 60;
		private final int MAX_VELOCITY_DELT = 60;
		private int MIN_VELOCITY_DELTX = 10;
		private int MIN_VELOCITY_DELTY = 10;

		public FlingRunnable() {
			misStopFling = false;
		}

		public boolean isfling() {
			return !misStopFling;
		}

		public void start(MotionEvent e1, MotionEvent e2, float xVelocity,
				float yVelocity) {
			Log.i("fling velocity", String.valueOf(yVelocity));
			float iXyV = Math.abs(yVelocity);
			int dir = 1;
			if (yVelocity > 0.0) {
				dir = -1;
			}
			float iXxV = Math.abs(xVelocity);
			int dirx = 1;
			if (xVelocity > 0.0) {
				dirx = -1;
			}
			// Step count grows with speed, e.g. 2000 px/s gives 2000*60/4000 = 30 steps.
			flingNumber = iXyV * MAX_VELOCITY_FLYNUMBER / MAX_VELOCITY_PIVOT;

			// Start offset scales with the drag length, e.g. 250 px gives 250*60/500 = 30. Its
			// sign is opposite to the velocity.
			mDelt = Math.abs((int) (e1.getY() - e2.getY()));
			mDelt = mDelt * MAX_VELOCITY_DELT / 500;
			mDelt = mDelt * dir;

			// per-step decrease of the vertical offset
			numY = mDelt / flingNumber;
			
			flingNumberx = iXxV * MAX_VELOCITY_FLYNUMBER / MAX_VELOCITY_PIVOT;

			mDeltx = Math.abs((int) (e1.getX() - e2.getX()));
			mDeltx = mDeltx * MAX_VELOCITY_DELT / 500;
			mDeltx = mDeltx * dirx;

			numX = mDeltx / flingNumberx;
			
			post(this);
		}

		public void endFling() {
			misStopFling = true;
		}

		@Override
		public void run() {
			// After endFling, the next posted run calls contentUp once and posts nothing further.
			if (misStopFling) {
				
					contentUp();
				
				Log.i("FlingRunnable run", "stop1111111");
				return;
			}
			mcurFlyNumber++;
			mcurFlyNumberx++;

			int dirx = 1;
			int dir = 1;
			float tempX = mDeltx;
			float tempY = mDelt;
			if (mDeltx < 0) {
				dirx = -1;
			}
			// Each step shrinks the offset's magnitude by |numX|, keeping its sign and clamping at
			// 0. The motion slows linearly.
			float disX = Math.abs(tempX) - Math.abs(numX);
			if (disX < 0) {
				mDeltx = 0;
			} else {
				mDeltx = dirx * disX;
			}

			if (mDelt < 0) {
				dir = -1;
			}
			float disY = Math.abs(tempY) - Math.abs(numY);
			if (disY < 0) {
				mDelt = 0;
			} else {
				mDelt = dir * disY;
			}

			Log.i("mcurFlyNumber run", String.valueOf(mcurFlyNumber));
			Log.i("flingNumber run", String.valueOf(flingNumber));
			Log.i("mcurFlyNumberx run", String.valueOf(mcurFlyNumberx));
			Log.i("flingNumberx run", String.valueOf(flingNumberx));
			Log.i("onFling","mcurFlyNumberx:"+ String.valueOf(mcurFlyNumberx));
			Log.i("onFling","flingNumberx:"+ String.valueOf(flingNumberx));
			Log.i("onFling","mcurFlyNumber:"+ String.valueOf(mcurFlyNumber));
			Log.i("onFling","flingNumber:"+ String.valueOf(flingNumber));
			Log.i("onFling", String.valueOf(mDeltx));
			Log.i("onFling", String.valueOf(mDelt));
			
			TouchEventMoveControl((int) -mDeltx, (int) -mDelt);
			invalidate();
			// Both counters rise together, so the fling stops only after the larger of the two
			// step counts.
			if (mcurFlyNumber >= flingNumber && mcurFlyNumberx >= flingNumberx) {
				removeCallbacks(this);
				misStopFling = true;
				Log.i("FlingRunnable run", "stop2222222");
				contentUp();
				return;
			} else {
				post(this);
			}
		}
	}
	
	// printing begin varriant
	private int curPageHight;
	private int curPageWidth;
	private int prevPageHight;
	private int prevPageWidth;
	private Bitmap mPagebit;
	private int curreImagenum;
	private float mZoom;
	private float currentZoom;
	private boolean isEmpty;
	public workSheets msheets;

	/**
	 * One-based number of the current sheet.
	 */
	public int getworkSheettPageNum(){
	int wordSheetNum = msheets.getCurrentPostion() + 1;
	return wordSheetNum;
}
	
	public void setFlag(){
		msheets.setInflant(getworkSheettPageNum(), thOffxy, mZoomValue);
	}
	public static void setmZoomValue(float mZoomValue2) {
		mZoomValue = mZoomValue2;
	}

	
	public void clearDocumentFreeDraw() {
		eDocumentFreeDraw = null;

	}
	
	public void showPathSize() {
		Message mes = mainHandler.obtainMessage();
		mes.what = 0;
		mainHandler.sendMessage(mes);
	}
	
	public void makeRecentBitmap() {
		Message mes = mainHandler.obtainMessage();
		// Codes 0 and 123 are handled by mainHandler's owner.
		mes.what = 123;
		mainHandler.sendMessage(mes);
	}

	public void clearCurrentImgaeNum() {
		curreImagenum = 0;
	}

	/**
	 * Renders pages at zoom 1, one image per pass, until isColEnd and isRowEnd are both set. Then
	 * the saved zoom is restored.
	 */
	public boolean createImage(int loadSheetpage, PDFEditImage pdfImage,
			Canvas mCan, Bitmap mBit, float res, int ImageQuality) {
		currentZoom = mZoom;
		mZoom = 1;
		thPageWidth = Constant.PageViewW - 80;
		thPagehight = Constant.PageViewH - 40;
		mBeginRow = 0;
		mBeginColumn = 0;
		matrix = new Matrix();
		do {
			isCon = false;
			curreImagenum++;
			msheets.cuurentImageNum++;

			mCan.drawColor(Color.WHITE);
			mCan.save();
			mCan.scale(res, res);
			// Shift by the 40x20 row and column title area so cells start past the titles.
			mCan.translate(40.0F, 20.0F);
			DrawSheetCellData(mCan, movingColumn);

			mCan.drawBitmap(mPagebit, matrix, paint);
			mCan.restore();
			try {
				// An image is skipped only when it is this call's first, isEmpty is false and the
				// global counter is not 1. Files are named by the global counter, not
				// curreImagenum.
				if ((curreImagenum == 1 && isEmpty)
						|| curreImagenum != 1
						|| msheets.cuurentImageNum == 1) {

					String fileName = Constant.convertPdfTempPath + "/"
							+ msheets.cuurentImageNum + ".jpg";
					FileOutputStream fos = new FileOutputStream(new File(
							fileName));
					mBit.compress(Bitmap.CompressFormat.JPEG, ImageQuality, fos);
					if (fos != null) {
						fos.flush();
						fos.close();
					}
					
					pdfImage.addEditImage(fileName, "",
							msheets.cuurentImageNum);

				}
			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			// mPagebit is released after every pass, so it must be set again before the next
			// drawBitmap.
			if (null != mPagebit) {
				mPagebit.recycle();
				mPagebit = null;
			}
			
			curPageHight = 0;
			curPageWidth = 0;

			// Reset the page state so the next call starts again from cell 0,0.
			if (isColEnd && isRowEnd) {
				isColEnd = false;
				isRowEnd = false;
				isCon = true;
				curMaxColN = 0;
				curMaxRowN = 0;
				mBeginRow = 0;
				mBeginColumn = 0;
				mZoom = currentZoom;
				break;
			}
			isColEnd = false;
			isRowEnd = false;
			isEmpty = false;

		} while (true);
		prevPageHight = 0;
		prevPageWidth = 0;
		
		pictureOffX = 0;
		return isCon;

	}

}
