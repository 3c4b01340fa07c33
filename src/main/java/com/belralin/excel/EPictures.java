/*
 * Holds one picture placed on a sheet: an image file path, a bitmap decoded from it on demand, and
 * the cell anchor, size and ordering fields around it. Drawing goes through the inherited painter.
 * BeginPictrues starts recording a Picture of m_width by m_hight and hands its canvas and a new
 * Paint to the painter. EndPictures then draws the bitmap into that rectangle and calls
 * clearCanvas, so the two must be called in that order. getBitmap decodes the file on first use
 * and fills a zero width or height from the image.
 */
package com.belralin.excel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;

import com.belralin.Logger;

public class EPictures extends graphicPainter {
	private Bitmap mBitmapPicture = null;
	private Picture mpicture = null;
	 
	    // 左上角单元格行列号
	    public int m_leftColumn = 0;
	    public int m_topRow = 0;
	 
	    // 右下角单元格行列号
	    public int m_rightColumn = 0;
	    public int m_bottomRow = 0;
 
	    public int m_offsetBeginx = 0;
	    public int m_offsetBeginy = 0;
	 
	    public int m_offsetEndx = 0;
	    public int m_offsetEndy = 0;
	 
	    public int m_width = 0;
	    public int m_hight = 0;
	 
	    public byte m_type = 0;

	    public int m_zindex = 0;
	    
	    public int m_ifx = -1;
	    
	    private String mPath = null;
	 
	    /**
	     * Copies the bitmap reference, size and path only; the anchor, offset, type and z-index
	     * fields stay zero and m_ifx is reset to -1.
	     */
	    public EPictures(EPictures epicture)
	    {
	        this.mBitmapPicture = epicture.mBitmapPicture;
	        m_ifx = -1;
	        this.m_width = epicture.m_width;
	        this.m_hight = epicture.m_hight;
	        this.mPath = epicture.mPath;
	    }
	 
	    public String getPath()
	    {
	        return this.mPath;
	    }
	    
	    public EPictures()
	    {
	        m_ifx = -1;
	    }
	 
	    public void BeginPictrues()
	    {
	        Logger.debug("m_width",String.valueOf(m_width));
	        Logger.debug("m_hight",String.valueOf(m_hight));

	        Logger.debug(" BeginPictrues", "BeginPictrues");
	        mpicture = new Picture();
	        Paint paint = new Paint();
	        Canvas canvas = mpicture.beginRecording(m_width, m_hight);
	        this.setPainter(paint);
	        this.setCanvas(canvas);
	        Logger.debug(" BeginPictrues", "endPictrues");
	    }
	 
	    /**
	     * Draws nothing unless getBitmap has already loaded a bitmap; otherwise the bitmap is
	     * scaled to fill 0,0 to m_width by m_hight.
	     */
	    public void EndPictures()
	    {
	        Rect rect1 = new Rect(0, 0, m_width, m_hight);
	        if (mBitmapPicture != null)
	        {
	            this.mcanvas.drawBitmap(mBitmapPicture, null, rect1, this.mpainter);
	        }
	        Logger.debug(" EndPictures", "EndPictures");
	        this.clearCanvas();
	    }
	 
	    /**
	     * Copies the path's bytes, in the platform default charset, only when the buffer is
	     * strictly longer than them, and returns their count; otherwise it copies nothing and
	     * returns 0, so a 10-byte path needs at least an 11-byte buffer.
	     */
	    public int getImagePath(byte[] inputByte)
	    {
	        Logger.debug("load image begin", mPath);
	        int length = 0;
	        byte[] img = mPath.getBytes();
	        if (inputByte.length > img.length)
	        {
	            for (int i = 0; i < img.length; i++)
	            {
	                inputByte[i] = img[i];
	            }
	            return img.length;
	        }
	        return length;
	    }

	    public String getImagePath()
	    {
	    	return mPath;
	    }
	    
	    public void setImagePath(byte[] imagePath) {
	    	
	    	// Decodes the bytes with the platform default charset.
	    	mPath = new String(imagePath);
		}

	    public void setImagePath(String path) {
	    	
	    	mPath = path;
		}
	    
	    public Bitmap getBitmap()
	    {
	        if (mBitmapPicture == null)
	        {
	            if (mPath == null || mPath.length() == 0)
	            {
	                return null;
	            }

	            BitmapFactory.Options op = new BitmapFactory.Options();
	            op.inJustDecodeBounds = false;
	            op.inSampleSize = 4;
	            try
	            {
	                mBitmapPicture = BitmapFactory.decodeFile(mPath);
	            } catch (OutOfMemoryError e) {
	            	Logger.error("error", e.getMessage());
	            	return null;
				}
	            // A null decode result, like the out-of-memory case above, leaves mBitmapPicture
	            // null, so the next call reads the file again.
	            if (mBitmapPicture == null)
	            {
	                Logger.debug("load image error", "errrr");
	                return null;
	            }
	            // A size already set is kept and passed to drawImage; only a zero width or height
	            // takes the bitmap's own value, and this is done before the draw.
	            if (m_width == 0)
	            {
	                m_width = mBitmapPicture.getWidth();
	            }
	            if (m_hight == 0)
	            {
	                m_hight = mBitmapPicture.getHeight();
	            }
	            drawImage(mBitmapPicture, 0, 0, m_width, m_hight);
	            if (mBitmapPicture != null && mBitmapPicture.isRecycled()) {
	            	mBitmapPicture.recycle();
	            	mBitmapPicture = null;
				}
	        }
	        return mBitmapPicture;
	    }
}
