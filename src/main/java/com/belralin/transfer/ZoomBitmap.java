/*
 * Scales a bitmap to fit inside a target width and height while keeping its aspect ratio, then
 * re-renders it into a new RGB_565 bitmap; it can also cut a bottom-anchored rectangle out of a
 * bitmap.
 */
package com.belralin.transfer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;

import com.belralin.LogUtil;

public class ZoomBitmap{
	/**
	 * @param bmpWidth
	 *            原图的宽
	 * @param bmpHeight
	 *            原图的高
	 * @param nWidth
	 *            缩放的宽
	 * @param nHeight
	 *            缩放的高
	 * @param bmp
	 *            要缩放的图片
	 */
	public Bitmap zoomBMP(int bmpWidth, int bmpHeight, int nWidth, int nHeight,
			Bitmap bmp) {

		// The smaller of the two ratios below is applied to both axes, so the output fits both
		// limits: a 200x100 source fitted into 100x100 gives ratios 0.5 and 1.0, so it scales by
		// 0.5 to 100x50.
		@SuppressWarnings("unused")
		float oldScale = ((float) bmpWidth) / bmpHeight;

		// 记录这次缩放的Matrix对象
		Matrix matrix = new Matrix();
		// 得到宽度缩放比例
		float scaleWidht = ((float) nWidth) / bmpWidth;
		// 得到高度缩放比例
		float scaleHeight = ((float) nHeight) / bmpHeight;

		// 根据短的边，进行缩放对象设置
		if (scaleWidht < scaleHeight) {
			// 只需要设置宽度比例就行了，对应的高度自动变成对应的
			matrix.postScale(scaleWidht, scaleWidht);
		} else {
			// 只需要设置高度比例就行了，对应的宽度自动变成对应的
			matrix.postScale(scaleHeight, scaleHeight);
		}

		// 使用Matrix创建新位图，最后一个参数为true表示使用过滤
		// 得到缩放后的比例
		Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight,
				matrix, true);
		// copy returns a new mutable RGB_565 bitmap, and that format has no alpha channel.
		newbmp = newbmp.copy(Bitmap.Config.RGB_565, true);

		// The scaled bitmap is recorded into a Picture and played back onto a new RGB_565 bitmap
		// of the same size, which becomes the returned image.
		Picture resultPicture = new Picture();
		Canvas picContainer = new Canvas();
		picContainer = resultPicture.beginRecording(newbmp.getWidth(),
				newbmp.getHeight());
		picContainer.drawBitmap(newbmp, new Matrix(), new Paint());
		resultPicture.endRecording();
		Bitmap zoom_bmp = Bitmap.createBitmap(newbmp.getWidth(),
				newbmp.getHeight(), Bitmap.Config.RGB_565);
		Canvas zoom_canvas = new Canvas(zoom_bmp);
		resultPicture.draw(zoom_canvas);

		return zoom_bmp;
	}
	
	/**
	 * @param bmp 原图
	 * @param height 显示高度
	 * @param mArray int[left, top, width, height]点坐标和框的宽高
	 * @return 裁剪后的Bitmap
	 */
	public Bitmap getBmp(Bitmap bmp,int height,int mArray[]){
		LogUtil.d("huchen", "ZoomBitmap52,rect of the cut image："+mArray[0]+","+mArray[1]+","+mArray[2]+","+mArray[3]);
		// Only mArray[2] and mArray[3] shape the cut: it starts at x 0 and ends at row height, so
		// height 800 with mArray[3] 200 takes rows 600 to 799, and createBitmap throws if that
		// rectangle leaves the source.
		return Bitmap.createBitmap(bmp, 0,height - mArray[3], mArray[2], mArray[3]);
	}	
}
