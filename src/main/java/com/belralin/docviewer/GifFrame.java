/*
 * One GIF frame with its bitmap, display delay and a link, forming a singly linked list.
 */
package com.belralin.docviewer;

import android.graphics.Bitmap;

/**
 * 帧动画
 */
public class GifFrame
{
	public GifFrame(Bitmap im, int del)
	{
		image = im;
		delay = del;
	}
	
	public Bitmap image;// 帧图片
	public int delay;// 显示时间
	public GifFrame nextFrame = null;// 链表中的下一帧
}
