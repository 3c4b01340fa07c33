/*
 * Keeps the free-hand drawing blocks of one page. It draws them onto a Canvas shifted to the
 * page's on-screen origin, and converts the newest block's strokes into ink-annotation records in
 * page coordinates. mblockList holds the drawn blocks. mBufferblockList is only created and
 * counted here.
 */
package com.belralin.docviewer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;

public class pageFreeDraw {
	private Paint mPaint;
	
	private int mpageNum;   //页面号
	private float pageWidth;	//页面宽度
	private float pageHeight;	//页面高度
	public ArrayList<blockFreeDraw> mblockList; //块List
    public ArrayList<blockFreeDraw> mBufferblockList; // 缓存List

	public pageFreeDraw(int page,float dpageWidth,float dpageHeight){
		InitPaint();
		mpageNum = page;
		pageWidth = dpageWidth;
		pageHeight = dpageHeight;
		mblockList = new ArrayList<blockFreeDraw>();
		mBufferblockList = new ArrayList<blockFreeDraw>();
	}
	
	/**
	 * save and restore keep each block's translation from piling onto the next one. Blocks with
	 * mode 2 are drawn with the flag set to true.
	 */
	private void DrawBlock(Canvas canvas,Point pt,float IntactWidth, int i){
		canvas.save();
		canvas.translate(pt.x, pt.y);
		if(mblockList.get(i).mode == 2){
			mblockList.get(i).drawPath(canvas, mPaint, IntactWidth,true);
		}else{
			mblockList.get(i).drawPath(canvas, mPaint, IntactWidth,false);
		}
		canvas.restore();
	}
	
	private void InitPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Paint.Style.STROKE);  //设置非填
		mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(2);
	}
	
	public void addBlock(blockFreeDraw draw){
		mblockList.add(draw);
	}
	
	public void clearMblock(){
		// Each block's strokes are cleared before the list itself is emptied.
		for(blockFreeDraw block : mblockList)
			block.clearStrokeL();
		mblockList.clear();
	}
	public void drawPath(Canvas canvas,Point IntactPoint,float IntactWidth,int num,int totalPageNumber){
		for(int i=0;i<mblockList.size();i++){
			// for document types 14 and 15 only blocks of the given chapter are drawn
			boolean fixOfChapterIndex = (Constant.docType==14||Constant.docType==15);
			if(fixOfChapterIndex){
				if(mblockList.get(i).chapterIndex == num)
					DrawBlock(canvas,IntactPoint,IntactWidth,i);
			}else{
				DrawBlock(canvas,IntactPoint,IntactWidth,i);
			}
				
		}
	}
	
	public void setannotInkTD(PDFEditAnnotInk annotInk,int lineWith,int lineColor,int lineAlpha,int fillMode){
		// Precondition: at least one block must exist, or get(-1) throws
		// IndexOutOfBoundsException.
		blockFreeDraw b = mblockList.get(mblockList.size()-1);
		if(b.getStrokeListSize()>0){ 
			// Makes one annotation per stroke of the newest block.
			ArrayList<StrokeFreeDraw> sfdList = b.getStrokeListForC();
			for(int j=0;j<sfdList.size();j++){
				pfAnnotInkTD annotInkTD= new pfAnnotInkTD();
				ArrayList<StrokeFreeDraw.GPoint> pList = sfdList.get(j).getPointList();
				pfLineTD line = new pfLineTD();
				for(StrokeFreeDraw.GPoint p : pList)  
					line.addPoint(p.x/b.getMscale(), pageHeight-p.y/b.getMscale());
				annotInkTD.addLine(line);
				// Splits 0xRRGGBB into channels, so 0xFF3366 gives 255, 51, 102.
				annotInkTD.setColor((lineColor & 0xFF0000) >> 16,(lineColor & 0xFF00) >> 8,lineColor & 0xFF);
				annotInkTD.setRect(0, pageWidth, 0, pageHeight);
				annotInkTD.setPageNo(mpageNum);
				// Turns alpha into a fraction, so 128 gives about 0.502.
				annotInkTD.setCa((float)(lineAlpha/255.0));
				annotInkTD.setfillmode(fillMode);
				// Mode-2 blocks always get width 2, whatever lineWith is.
				if(b.mode ==2){
					annotInkTD.setWid(2);
				}else{
					annotInkTD.setWid(lineWith);
				}
				annotInk.addAnnotInkTD(annotInkTD);
			}
		}
	}

	/**
	 * Fills a single annotation record. The block converts its own points, and the colour, rect,
	 * page and width are set even when the block has no strokes.
	 */
	public void setannotInkTD(pfAnnotInkTD annotInkTD,int lineWith,int lineColor,int lineAlpha,int fillMode){
		blockFreeDraw b = mblockList.get(mblockList.size()-1);
		if(b.getStrokeListSize()>0){
			b.setannotInkTD(annotInkTD,pageHeight);
		}
		annotInkTD.setColor((lineColor & 0xFF0000) >> 16,(lineColor & 0xFF00) >> 8,lineColor & 0xFF);
		// Arguments are left, right, bottom, top: the whole page, with a zero origin.
		annotInkTD.setRect(0, pageWidth, 0, pageHeight);
		annotInkTD.setPageNo(mpageNum);
		annotInkTD.setCa((float)(lineAlpha/255.0));
		annotInkTD.setfillmode(fillMode);
		if(b.mode ==2){
			annotInkTD.setWid(2);
		}else{
			annotInkTD.setWid(lineWith);
		}
	}
	
	public blockFreeDraw getBlockFreeDraw(int i){
		return mblockList.get(i);
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<blockFreeDraw> getBlockFreeDrea(){
		return mblockList;
	}
	
	public int getBlockListSize(){
		return mblockList.size();
	}
	
	public float getPageHeight() {
		return pageHeight;
	}

	public int getPageNum() {
		return mpageNum;
	}

	public float getPageWidth() {
		return pageWidth;
	}

    public int getBufferBlockListSize(){
        return mBufferblockList.size();
    }
    
    
}
