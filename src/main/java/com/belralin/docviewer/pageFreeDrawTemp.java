/*
 * Holds one page's number, size and one set of temporary free-draw strokes, and paints those
 * strokes in red. drawPath shifts the canvas by the page's on-screen offset, passes the current
 * zoom to the stroke set, then restores the canvas so later drawing is not offset.
 */
package com.belralin.docviewer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

public class pageFreeDrawTemp
{
	private int mpageNum;
	private float pageWidth;
	private float pageHeight;
	
	/**
	 * Only the three-argument constructor creates this; otherwise it stays null until addBlock,
	 * and drawPath needs it non-null.
	 */
	public StrokeFreeDrawTemp mblockList;
	
	private Paint mPaint;
	/**
	 * Never changed here, so stroke sets are built with scale 1.0.
	 */
	private float mscale = 1.0f; /*记下缩放比例*/
		
	public pageFreeDrawTemp()
	{
		InitPaint();
	}
	
	public pageFreeDrawTemp(int i,float pageW,float pageH)
	{
		InitPaint();
		mpageNum = i;
		pageWidth = pageW;
		pageHeight = pageH;
		mblockList = new StrokeFreeDrawTemp(mscale);
	}
	
	public void setPageWidth(float pageW)
	{
		pageWidth = pageW;
	}
	
	public void setPageHeight(float pageH)
	{
		pageHeight = pageH;
	}

	public StrokeFreeDrawTemp getBlockFreeDrea()
	{
		return mblockList;
	}

	public void addBlock(StrokeFreeDrawTemp element) {
		// Replaces the current stroke set rather than appending, so a page holds one.
		mblockList = element;
	}
	
	public int getPageNum()
	{
		return mpageNum;
	}
	
	public void setMpageNum(int num)
	{
		mpageNum = num;
	}

	public float getPageWidth() {
		return pageWidth;
	}

	public float getPageHeight() {
		return pageHeight;
	}
	
	//实现绘制的同时，能够进行缩放的标注，这里drawPath()与StrokeFreeDrawTemp 的方法同名，接口约定
	public void drawPath(Canvas mCanvas, Point disPoint, float newscale)
	{
		// Saving first lets restore undo the translate, so the offset does not leak into later
		// drawing.
		mCanvas.save();
		mCanvas.translate(disPoint.x,disPoint.y);
		mblockList.drawPath(mCanvas,mPaint,newscale);
		mCanvas.restore();
	}
	
	private void InitPaint()
	{
		mPaint = new Paint();   
		mPaint.setAntiAlias(true);   
		mPaint.setDither(true);           
		mPaint.setColor(Color.RED);   
		mPaint.setStyle(Paint.Style.STROKE);   //设置成描边的方式
		mPaint.setStrokeJoin(Paint.Join.ROUND);   
		mPaint.setStrokeCap(Paint.Cap.ROUND);   
		mPaint.setStrokeWidth(3);
	}
}
