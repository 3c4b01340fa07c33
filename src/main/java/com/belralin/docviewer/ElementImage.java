/*
 * Represents one placed image in a rendered document and draws it onto an Android Canvas. Callers
 * set its geometry and file name with setall, which also resets the rotated box through
 * setRotateDatas. They may then point it at a byte range inside a container file with
 * setPDFImageInfo, and set crop fractions with setOfficecrop. On each draw the bytes are read from
 * disk, an optional BMP soft mask is merged in by convertToPNG, the image is decoded under a pixel
 * budget via makeBitmap and computeSampleSize, and the result is painted into the display
 * rectangle; when nothing can be read, drawImageLostIcon draws a placeholder instead. The static
 * mOpt and mRect are shared by every instance, setExit cancels decoding through mOpt, and
 * isHitImage sets the selection that getSelectedImagePath and getSelectImageSize read.
 */
package com.belralin.docviewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.belralin.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class ElementImage extends HVElement
{
	private static final String TAG = "ElementImage";

	/**
	 * Written by DecodeBitmapThread and setBitmap; draw resets it to null at the end of each
	 * decode pass.
	 */
	private Bitmap mbitmap;
	/**
	 * Byte range of the image inside filename; a length of 0 makes readSrcDataFromfile read the
	 * whole file instead.
	 */
	private int offset = 0;
	private int length = 0;
	/**
	 * When positive, setPDFImageInfo replaces filename's extension with "img" plus this number,
	 * and getSelectedImagePath extracts the range into its own file.
	 */
	private int pagenum = 0;
	/**
	 * Counterparts of pagenum, offset and length for the soft mask stored in softname.
	 */
	private int masknum = 0;
	private int maskoffset = 0;
	private int masklength = 0;
	/**
	 * Chooses the extension getTempFileName appends: 1 to 6 give jpg, bmp, png, gif, wmf and emf;
	 * any other value gives none.
	 */
	private int imagetype = 0;
	
	
	public String 	filename;          //图片文件名
	public	String softname;//软掩码名
	public float	xbgnLoc,ybgnLoc;   //起点坐标
	public float	disWidth,disHeight;//显示宽度和高度
	public int   	picWidth,picHeight;//图片宽度和高度
	public int   	rotation;          //旋转角度
	public int   	xemfwmfOrgPoint;   //emf,wmf世界转换坐标原点
	public int   	yemfwmfOrgPoint;
	public int	mnameLength; //filename字符串长度
	
	/**
	 * IMAGEMASK makes draw paint with MULTIPLY blending; SOFTMASK makes draw merge softname's
	 * pixels in as alpha before decoding.
	 */
	public int imageMask;
	/**
	 * Set by setExit. setall checks it to replace a cancelled mOpt, and DecodeBitmapThread checks
	 * it to skip its second decode.
	 */
	public static boolean mCancel = false;
	/**
	 * Every decode in this class reuses this one options object, so a single requestCancelDecode
	 * in setExit reaches whichever decode is running.
	 */
	public static BitmapFactory.Options mOpt;
	/**
	 * Fractions of the source image cropped from each side; draw clips only when at least one of
	 * them is above 0.
	 */
	public float	shpwbottom = 0, shpwleft = 0, shpwright = 0, shpwtop = 0;
	
	/**
	 * Destination rectangle shared by all instances; draw allocates it on first use and overwrites
	 * it on every later call.
	 */
	public static RectF mRect;
	/**
	 * When true, draw flips the bitmap vertically about the centre of its rectangle.
	 */
	public boolean type3 = false;
	protected boolean mhasSelection;
	/**
	 * Passed in place of a bound to make computeInitialSampleSize ignore that bound.
	 */
	private final static int UNCONSTRAINED = -1;
	private final static int IMAGEMASK = 1;
	private final static int SOFTMASK = 2;
	
	public ElementImage()
	{
		// Tags the element as an image for HVElement consumers, and the element starts unselected.
		objType = HYF_IMAGE;
		mhasSelection = false;
	}
	
	/**
	 * Axis-aligned bounding box of the image after it is rotated rotateDegree degrees about its
	 * own centre, filled in by setRotateDatas.
	 */
	public float rotateDegree = 0.f;
	public float rotateXLoc;
	public float rotateYLoc;
	public float rotateDisWidth;
	public float rotateDisHeight;
	//set properties during rotating 
	public void setRotateDatas(float rotatedegree)
	{
		// Stores the angle and recomputes the rotated box; every branch keeps the box centred on
		// (proX, proY).
		rotateDegree = rotatedegree;		

		float proX = xbgnLoc+disWidth/2;
		float proY = ybgnLoc+disHeight/2;
		
		if(rotateDegree == 0)//original degree
		{
			rotateXLoc = xbgnLoc;
			rotateYLoc = ybgnLoc;
			rotateDisWidth = disWidth;
			rotateDisHeight = disHeight;
			return;
		}
 
		// A quarter turn swaps the sides around the fixed centre. For example, a 100x40 box at
		// (0,0) has its centre at (50,20) and becomes 40x100 at (30,-30).
		if(rotateDegree==90||rotateDegree==270)
		{
			rotateDisWidth = disHeight;
			rotateDisHeight = disWidth;
			rotateXLoc = proX-disHeight/2;
			rotateYLoc = proY-disWidth/2;
			return;
		}
		else if(rotateDegree==180||rotateDegree==360)
		{
			rotateXLoc = xbgnLoc;
			rotateYLoc = ybgnLoc;
			rotateDisWidth = disWidth;
			rotateDisHeight = disHeight;
			return;
	}
		else
		{
			// Other angles are reduced to the acute angle k between the image's axes and the
			// page's axes. The box then measures w·cos k + h·sin k by w·sin k + h·cos k. For
			// example, 100x40 at 30° gives 86.6+20 = 106.6 wide and 50+34.6 = 84.6 high.
			double k;

			if(rotateDegree>0&&rotateDegree<90)
			{
				k = (double)rotateDegree;
			}
			else if(rotateDegree>90&&rotateDegree<180)
			{
				k = (double)(180-rotateDegree);
			}
			else if(rotateDegree>180&&rotateDegree<270)
			{
				k = (double)(rotateDegree-180);
			}
			else
			{
				k = (double)(360-rotateDegree);
			}

			//transfer degree to radian
			k = k*Math.PI/180;

			rotateDisWidth =  (float)(disWidth*Math.cos(k) + disHeight*Math.sin(k));
			rotateDisHeight =  (float)(disWidth*Math.sin(k) + disHeight*Math.cos(k));

			rotateXLoc = proX-rotateDisWidth/2;
			rotateYLoc = proY-rotateDisHeight/2;
		}
	}
	
	
	/**
	 * Stores top, left, bottom and right crop fractions in that argument order. draw applies them
	 * through adjustImageRect.
	 */
	public void setOfficecrop(float t,float l,float b,float r)
	{
		shpwtop = t;
		shpwleft = l;
		shpwbottom = b;
		shpwright = r;
	}
	
	
	/**
	 * Grows the display box outward so the uncropped part of the image fills disWidth x disHeight
	 * and the cropped margins fall outside the box, where draw's clip hides them. For example,
	 * with an image 200 wide, shpwleft 0.25, shpwright 0 and disWidth 300, the visible width is
	 * 150 and scalex is 2, so left = x-100 and right = x+300.
	 */
	private RectF	adjustImageRect(int imageWidth,int imageHight)
	{
		RectF result =  new RectF();
		float width = Math.abs(imageWidth) * (1 - shpwleft - shpwright);
		float hight = Math.abs(imageHight) * (1 - shpwtop - shpwbottom);
		float scalex = 1.f*Math.abs(disWidth)/width;
		float scaley = 1.f*Math.abs(disHeight)/hight;
		result.left = 	xbgnLoc - imageWidth*scalex* shpwleft;
		result.right = xbgnLoc + Math.abs(disWidth)+imageWidth*scalex*shpwright;
		result.top = ybgnLoc - imageHight*scaley*shpwtop;
		result.bottom = ybgnLoc + Math.abs(disHeight)+imageHight*scaley*shpwbottom;
		return result;
	}
	
	/**
	 * Builds both names from bytes with the platform default charset. If a cancel was requested it
	 * swaps mOpt for a fresh object, so the next decode does not start already cancelled, and it
	 * resets the rotated box to the unrotated one.
	 */
	public void setall(byte[] f,byte[] sf, int nlen, float x,float y,float dw,float dh,int pw,int ph, int r,int xp,int yp, int mask, boolean type3flag)
	{
		filename  = new String(f);
		softname = new String(sf);
		mnameLength = nlen;
		xbgnLoc = x;
		ybgnLoc = y;
		disWidth = dw;
		disHeight = dh;
		picWidth = pw;
		picHeight = ph;
		rotation = r;
		xemfwmfOrgPoint = xp;
		yemfwmfOrgPoint = yp;
		imageMask = mask;
		type3 = type3flag;
		if (mCancel)
		{			
			mCancel = false;
			mOpt = null;
			mOpt = new BitmapFactory.Options();
		}
		setRotateDatas(0);
	}
	
	/**
	 * Must follow setall because it rewrites the names setall stored. For example, "doc.pdf" with
	 * pageno 3 becomes "doc.img3"; a name without a dot becomes just "img3".
	 */
	public void setPDFImageInfo(int off, int len, int pageno, int maskoff, int masklen, int maskpageno, int imgtype)
	{
		offset = off;
		length = len;
		pagenum = pageno;
		maskoffset = maskoff;
		masklength = masklen;
		masknum = maskpageno;
		imagetype = imgtype;
		
		if(pageno > 0)
		{
			int dotIndex = filename.lastIndexOf('.');
			filename = filename.substring(0, dotIndex + 1);
			filename += "img" + pageno;
		}
		
		if(maskpageno > 0)
		{
			int dotIndex = softname.lastIndexOf('.');
			softname = softname.substring(0, dotIndex + 1);
			softname += "img" + maskpageno;
		}
	}
	
	public static void setExit(boolean bExit)
	{
		// Reads mOpt once so the null check and the cancel act on the same object even if another
		// thread replaces the field.
		BitmapFactory.Options opt = mOpt;
		mCancel = bExit;
		if (opt != null && bExit)
		{
			opt.requestCancelDecode();
		}
	}
	/**
	 * Appends the offset, so images stored in the same container file still yield distinct
	 * strings.
	 */
	@Override
	public String getFileNameString()
	{
		return filename+offset;
	}
	
	/**
	 * Returns the whole file when length is 0, and otherwise length bytes after skipping offset.
	 * It returns null if the file cannot be opened or an IOException occurs during reading.
	 */
	private byte[] readSrcDataFromfile(String name, int offset, int length)
	{
		InputStream fileobject;
		byte[] buf = null;
		
		File f = new File(name);
		try
		{
			fileobject = new FileInputStream(f);
		}
		catch (FileNotFoundException e2)
		{
			e2.printStackTrace();
			return null;
		}

		try
		{
			if(length == 0)
			{
				buf = new byte[(int)f.length()];
				fileobject.read(buf, 0, buf.length);
			}
			else
			{
				buf = new byte[length];
				fileobject.skip(offset);
				fileobject.read(buf, 0, buf.length);
			}	
			fileobject.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			buf = null;
			try
			{
				fileobject.close();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
		}
		
		return buf;
	}
	
	/**
	 * Creates or overwrites name with buff; open and write failures are printed and otherwise
	 * ignored.
	 */
	private void writeSrcDataFromfile(String name, byte[] buff)
	{
		File f = new File(name);
		OutputStream fileobject;
		
		if(null != f)
		{
			try
			{
				fileobject = new FileOutputStream(f);
			}
			catch (FileNotFoundException e2)
			{
				e2.printStackTrace();
				return;
			}
			
			try
			{
				fileobject.write(buff);
				fileobject.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				try
				{
					fileobject.close();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Joins pagenum and offset, then adds the extension chosen by imagetype. For example, page 3,
	 * offset 1024 and type 1 give "31024.jpg".
	 */
	private String getTempFileName()
	{
		String tempName = (String.valueOf(pagenum)+String.valueOf(offset));
		switch(imagetype)
		{
		case 1:
			tempName += (new StringBuffer(".jpg"));
			break;
		case 2:
			tempName += (new StringBuffer(".bmp"));
			break;
		case 3:
			tempName += (new StringBuffer(".png"));
			break;
		case 4:
			tempName += (new StringBuffer(".gif"));
			break;
		case 5:
			tempName += (new StringBuffer(".wmf"));
			break;
		case 6:
			tempName += (new StringBuffer(".emf"));
			break;
		default:
			break;				
		}
		return tempName;
	}
	/**
	 * Fills the display box with a single colour taken from the pixel at index length/2 in
	 * row-major order, for example row 2, column 0 of a 4x4 image.
	 */
	public void drawImageAsSmall(Canvas canvas, byte[] srcbuf)
	{
			Bitmap srcBitmap = BitmapFactory.decodeByteArray(srcbuf, 0, srcbuf.length);
			int mSrcWidth = srcBitmap.getWidth();
			int mSrcHeight = srcBitmap.getHeight();
			
			int[] srcSmallDate = new int[mSrcWidth*mSrcHeight];  
			srcBitmap.getPixels(srcSmallDate, 0, mSrcWidth, 0,  
					0, mSrcWidth, mSrcHeight);
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(srcSmallDate[srcSmallDate.length/2]);
			canvas.drawRect(xbgnLoc, ybgnLoc, xbgnLoc+disWidth, ybgnLoc+disHeight, paint);
	}
	@Override
	public void	draw(Canvas canvas, Paint paint, int[] iStateCount, Vector<ClipPath> clipPath, Vector<Bitmap> mvectorMap)
	{	
		// Centre of the display box, used as the pivot for the animation rotation.
		float proX = xbgnLoc + disWidth / 2;
		float proY = ybgnLoc + disHeight / 2;
		
		// This save is matched by a restore on both the missing-file path and the decoded path.
		if(true == Constant.isAnimDrawing)
		{
			 canvas.save();
			 
			 canvas.rotate(rotateDegree,proX,proY);
		}
		LogUtil.i("ElementImage-Ondraw", "Draw");

		
		// The source is read from disk again on every draw; no decoded bitmap is kept between
		// calls.
		byte[] buf = readSrcDataFromfile(filename, offset, length);

		if(null == buf)
		{
			float x1 = xbgnLoc;
			float y1 = ybgnLoc;
			float x2 = x1+Math.abs(disWidth);
			float y2 = y1+Math.abs(disHeight);
			
			drawImageLostIcon(canvas, paint, x1, y1, x2, y2);
			if(Constant.isAnimDrawing)
			{
				canvas.restore();
			}
		}
		else	
		{
			boolean isBmpFile = false;
			// Compares the first two bytes with the BM signature noted on BitmapFileHeader.bfType;
			// BMP sources skip the mirroring applied for negative sizes further down.
			if (buf[0]==0x42 && buf[1]==0x4d)
					isBmpFile = true;					
			Bitmap bitmap = null;
			// The labelled block lets the invalid-bounds check jump straight past drawing to the
			// bitmap cleanup and the animation restore.
			decode:
			{
				RectF rect = mRect;
				float x1 = xbgnLoc;
				float y1 = ybgnLoc;
				float x2 = x1 + disWidth;
				float y2 = y1 + disHeight;
				
				// For docType 19 the destination is grown by half a unit on each side.
				if (Constant.docType == 19)
				{
					if (null == rect)
					{
						rect = new RectF(x1-0.5f, y1-0.5f, x2+0.5f, y2+0.5f);
						mRect = rect;
					}
					else rect.set(x1-0.5f, y1-0.5f, x2+0.5f, y2+0.5f);
				}
				else
				{
					if (null == rect)
					{
						rect = new RectF(x1, y1, x2, y2);
						mRect = rect;
					}
					else rect.set(x1, y1, x2, y2);
				}//end of if Constant.docTxt
				
				try
				{
			    		// The mask is merged and re-encoded to PNG, so the rest of the path
			    		// decodes one buffer that already carries the alpha.
			    		if(SOFTMASK == imageMask)
			    		{
					    	byte[] softbuf = readSrcDataFromfile(softname, maskoffset, masklength);
					    	bitmap = convertToPNG(buf, softbuf);					
					    	ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					    	bitmap.compress(Bitmap.CompressFormat.PNG, 80, outStream);
					    	buf = outStream.toByteArray();
					    	bitmap.recycle();
					    	bitmap = null;
			    		}
					
					int orgHeight = 0; 
                	Options opt = mOpt;
                    if (opt == null)
                    {
	                	opt = new Options();
	                	mOpt = opt;
                    }
                    // Bounds-only pass: it reads the dimensions without allocating pixels.
                    opt.inJustDecodeBounds = true;
                    opt.inSampleSize = 1;          
                    BitmapFactory.decodeByteArray(buf, 0, buf.length, opt);	                                
                    orgHeight = opt.outHeight;
                    int orgWidth = opt.outWidth;
                    // invalid bounds: skip drawing and cleanup entirely
                    if (orgHeight <= 0 || orgWidth <= 0)
                    {
                    	break decode;
                    }
                    	 opt.inJustDecodeBounds = false;
                    	 // The sample size here only chooses the pixel budget, because makeBitmap
                    	 // resets inSampleSize and computes its own. For example, 3000x2000 =
                    	 // 6,000,000 pixels, divided by 2,097,152 gives 2, plus 1 gives 3; since
                    	 // that is above 1, the 0x400000 budget is used.
                    	 int pixelCnt = orgWidth * orgHeight;
                    	 if(pixelCnt > 0x200000)
                    	 {	 
                    		opt.inSampleSize = pixelCnt/0x200000;
                    		opt.inSampleSize++;
                    	 }
                    	 if(opt.inSampleSize > 1)
                    	 {
                    		 opt.inDither = true;
							 opt.inInputShareable = true;
							 opt.inPurgeable = true;
                             bitmap = makeBitmap(buf, UNCONSTRAINED,
                                     0x400000, opt);                                          
                    	 }
                    	 else
                    	 {                    		
                             opt.inDither = true;
							 opt.inInputShareable = true;
							 opt.inPurgeable = true;
                    		 bitmap = makeBitmap(buf, UNCONSTRAINED,
                                     0x200000, opt); //2M                    		                        		 
                    	 }

                    	 // Outer save; the clip paths and crop clip applied below stay in force
                    	 // until the restore after the bitmap branch.
                    	 canvas.save();
	                    if (bitmap != null)
	                    {
	                    	// Intersects the clip paths of the current graphics state and every
	                    	// earlier one. It walks from index iStateCount[0]-1, capped at the
	                    	// last entry, down to 0, and applies each entry's paths in reverse
	                    	// order.
	                    	if(iStateCount[0] > 0 && clipPath.size() > 0)
	    					{
	    						int cp = iStateCount[0] - 1;
	    		    			if(clipPath.size() < iStateCount[0])
	    		    			{
	    		    				cp = clipPath.size() - 1;
	    		    			}
	    		    			
	    						do
	    			    		{
	    			    			ClipPath pathClip = clipPath.get(cp);
	    			    			
	    			    			for(int cpp = pathClip.cPath.size() - 1; cpp >= 0; cpp--)
	    			    			{
	    			    				Path userPath = pathClip.cPath.get(cpp);
	    			    				canvas.clipPath(userPath);
	    			    			}
	    			    		}while(--cp >= 0);
	    					}
	                    	
	                    	// Clips to the display box first, then enlarges rect so the cropped
	                    	// margins land outside the clip.
	                    	if(shpwtop > 0 || shpwleft > 0 || shpwright > 0 || shpwbottom > 0)
	                    	{
	                    		RectF cliprect = new RectF(x1, y1, x2, y2);
	                    		canvas.clipRect(cliprect);
	                    		rect = adjustImageRect(orgWidth,orgHeight);
	                    	}
	                    	paint.setAntiAlias(true);
							paint.setDither(true);
							// Inner save, so the rotation and flips are undone before the bitmap
							// is recycled.
							canvas.save();
							// Moves the origin to the box's bottom-left corner and turns
							// counter-clockwise by rotation degrees. rect is then rebased so its
							// bottom-left corner sits at the new origin.
							if (rotation != 0)
							{
								canvas.translate(rect.left, rect.bottom);
								canvas.rotate(-rotation);
								rect.offsetTo(0, -disHeight);
							}

							// A negative width mirrors the image horizontally. The Camera's 180° Y
							// rotation is wrapped in a pre- and post-translate so the flip pivots
							// on the rectangle's centre.
							if ((disWidth < 0) && !isBmpFile)
							{
								Camera rot = new Camera();
								rot.save();
								rot.rotateY(180);
								Matrix mat = new Matrix();
								rot.getMatrix(mat);
								rot.restore();
								mat.preTranslate(-rect.centerX(), -rect.centerY());
								mat.postTranslate(rect.centerX(), rect.centerY());
								canvas.concat(mat);
							}
							// Same pivoted flip about the X axis for a negative height.
							if (disHeight < 0 && !isBmpFile)
							{
								Camera rot = new Camera();
								rot.save();
								rot.rotateX(180);
								Matrix mat = new Matrix();
								rot.getMatrix(mat);
								rot.restore();
								mat.preTranslate(-rect.centerX(), -rect.centerY());
								mat.postTranslate(rect.centerX(), rect.centerY());
								canvas.concat(mat);
							}

							// type3 adds another vertical flip; combined with a negative height,
							// the two flips cancel out.
							if (type3)
							{
								Camera rot = new Camera();
								rot.save();
								rot.rotateX(180);
								Matrix mat = new Matrix();
								rot.getMatrix(mat);
								rot.restore();
								mat.preTranslate(-rect.centerX(), -rect.centerY());
								mat.postTranslate(rect.centerX(), rect.centerY());
								canvas.concat(mat);
							}

							// Negative display sizes leave left above right or top below bottom;
							// sort swaps them so drawBitmap gets a positive extent.
							if (rect.isEmpty()) rect.sort();
	        				
							// The MULTIPLY transfer mode stays on the caller's paint until it is
							// cleared after the decode block.
							if(IMAGEMASK == imageMask)
							{
								paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
							}
							canvas.drawBitmap(bitmap, null, rect, paint);
							canvas.restore();
							// Recycled straight after drawing because the bitmap is not cached.
							bitmap.recycle();
							
	                    	bitmap = null;
	                    }
	                    else
	                    {
	                    	drawImageLostIcon(canvas, paint, x1, y1, x2, y2);
	                    }
	                    canvas.restore();
				}
				catch(OutOfMemoryError e)
				{ 
					LogUtil.e(TAG, "Load image file OutOfMemoryError:" + filename);
				}catch(IllegalStateException e)
				{					
					LogUtil.e(TAG, "IllegalStateException");
				}
				catch(Exception e)
				{
					LogUtil.e(TAG, "Load image file Exception:" + filename);
				}	
				// Releases a bitmap that is still held when an exception was thrown after
				// decoding.
				if(null != bitmap)		
				{
					bitmap.recycle();
					bitmap = null;
				}
				mbitmap = null;
			}
			
			paint.setXfermode(null);
			
			if(Constant.isAnimDrawing)
			{	
				canvas.restore();
			}
		}
	}
	
	/**
	 * Draws a black outline and, when both sides are at least 4 units, a red X made of two filled
	 * strips inside a 19x19 area inset 4 from the top-left corner. The paint is left set to red
	 * with fill style.
	 */
	public void drawImageLostIcon(Canvas canvas, Paint paint, float x1, float y1, float x2, float y2)
	{
		Path path = new Path();
		
		paint.setStrokeWidth((float)1);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);				
		canvas.drawRect(x1,y1,x2,y2,paint);
		if(Math.abs(x1 - x2) < 4 || Math.abs(y1 - y2) < 4)		
		{
			return;
		}
		x1 += 4;
		y1 += 4;
		
		path.moveTo(x1, y1);
		path.lineTo(x1 + 16, y1 + 19);
		path.lineTo(x1 + 19, y1 + 19);
		path.lineTo(x1 + 3, y1);				
		path.lineTo(x1, y1);
		path.close();
		path.moveTo(x1 + 16, y1);
		path.lineTo(x1, y1 + 19);
		path.lineTo(x1 + 3, y1 + 19);
		path.lineTo(x1 + 19, y1);
		path.lineTo(x1 + 16, y1);
		path.close();
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);
	}
	
	/**
	 * Runs a bounds pass, then decodes with a sample size chosen so the result fits within
	 * maxNumOfPixels. It returns null when either input is null or the bounds come back as -1. On
	 * OutOfMemoryError it retries once with a sample size one larger and the default pixel format,
	 * and returns null if that retry also fails.
	 */
	public static Bitmap makeBitmap(byte[] buff, int minSideLength,
            int maxNumOfPixels, Options options) {
        Bitmap b = null;
        
        if (null == buff || null == options)return b;
        try
        {         	                        
            options.inJustDecodeBounds = true;        
            options.inSampleSize = 1;
            BitmapManager.instance().decodeFile(buff, options);
                      
            if (options.outWidth == -1 || options.outHeight == -1)
            {
            	return b;
            }
            	int i = options.outWidth*options.outHeight*4;
            	options.inSampleSize = computeSampleSize(options, minSideLength, maxNumOfPixels);	
                options.inJustDecodeBounds = false;
                options.inDither = true;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                b = BitmapManager.instance().decodeFile(buff, options);
        }
        catch (OutOfMemoryError ex)
        {       	
        		if(null != b)
        		{
        			b.recycle();
        		}
        		System.gc();
                // we have no memory to perform the decode
                // so we call the gc
        	try
            {
	        	// Retry step: a sample size one larger shrinks each side, and a null config lets
	        	// the decoder choose the pixel format.
	        	options.inSampleSize++;
	    		options.inJustDecodeBounds = false;
	    		options.inDither = true;
	    		options.inPreferredConfig = null; 
	    		b = BitmapManager.instance().decodeFile(buff, options);  
            }
        	catch(OutOfMemoryError e)
            {
        		LogUtil.e(TAG, "Image too large to be displayed.");
        		if(null != b)
        		{
        			b.recycle();
        		}
        		System.gc();
        	}catch(IOException e)
        	{
        		if(null != b)
        		{
        			b.recycle();
        		}
        		System.gc();
        	}
        } catch (IOException e)
        {
        	if(null != b)
    		{
    			b.recycle();
    		}
    		System.gc();
        }
        
        LogUtil.i(TAG, "makeBitmap : end ");
        return b;
    }	
    /**
     * Thread for decoding image
     * 
     * @param buff
     * @param minSideLength
     * @param maxNumOfPixels
     * @param opt
     */
    class DecodeBitmapThread extends Thread
    {
        /**
         * Image bytes and the size bounds that run passes on to makeBitmap.
         */
        private byte[] buf = null;
        private int mminSideLength;
        private int mmaxNumOfPixels;
        private final String TAG = "DecodeBitmapThread";

        public DecodeBitmapThread(byte[] buff, int minSideLength,
                int maxNumOfPixels, Options opt)
        {
            buf = buff;
            mminSideLength = minSideLength;
            mmaxNumOfPixels = maxNumOfPixels;
        }

        /**
         * Decodes the image through makeBitmap (which replaces the sample size set here), saves it
         * as a JPEG temp file, and then, unless a cancel was requested, decodes that file again at
         * full size. mbitmap receives the result, or null on failure or cancel.
         */
        @Override
        public synchronized void run()
        {
            // Uses the shared mOpt rather than the options passed to the constructor.
            Options opt = mOpt;
            LogUtil.i(TAG, "Decoding in thread!");
            Bitmap bitmap = null;
            if (opt == null)
            {
            	opt = new Options();
            	mOpt = opt;
            }
            opt.inSampleSize = 4;
            bitmap = makeBitmap(buf, mminSideLength, mmaxNumOfPixels, opt);
            LogUtil.i(TAG, "makeBitmap done!");
            if (bitmap != null)
            {
                FileOutputStream stream = null;
                try
                {
	                String strJpgName = "/sdcard/.officeeditor/tmp_tmp.jpg";
	                stream = new FileOutputStream(strJpgName);                     
	                if (stream != null )                	
	                {
	                	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);             	
	                    stream.close();
	                }                 
	                bitmap.recycle();
	                bitmap = null;
	                System.gc();
	                LogUtil.i(TAG, "compress done!");
	                if (!mCancel)
	                {	                		                	
	                	opt.inSampleSize = 1;
	                	bitmap = BitmapManager.instance().decodeFile(new File(strJpgName), opt);
	                	LogUtil.i(TAG, "decodeByteArray done!");
	                }	
                }
                catch (OutOfMemoryError e)
                {
                	LogUtil.e(TAG, e.getMessage());
                	if (null != bitmap)
                	{
                		bitmap.recycle();
                	}
                	bitmap = null;
                }
                catch (Exception e)
                {
                	LogUtil.e(TAG, e.getMessage());
                	if (null != bitmap)
                	{
                		bitmap.recycle();
                	}
                	bitmap = null;
                }
            }
            mbitmap = bitmap;            
        }
    }
    
    /**
     * Rounds the initial estimate up to a power of two when it is 8 or less, and to a multiple of
     * 8 above that. For example, 3 becomes 4, 9 becomes 16 and 17 becomes 24.
     */
    public static int computeSampleSize(Options options, int minSideLength,
            int maxNumOfPixels)
    {
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8)
        {
            roundedSize = 1;
            while (roundedSize < initialSize)
            {
                roundedSize <<= 1;
            }
        }
        else
        {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * lowerBound is the smallest factor that keeps w·h within the pixel budget; upperBound is the
     * largest factor that keeps both sides at least minSideLength. For example, 3000x2000 with a
     * budget of 2,097,152 gives ceil(sqrt(2.86)) = 2.
     */
    private static int computeInitialSampleSize(Options options,
            int minSideLength, int maxNumOfPixels)
    {
        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound = (maxNumOfPixels == UNCONSTRAINED) ? 1 : (int) Math
                .ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == UNCONSTRAINED) ? 128 : (int) Math
                .min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        // When the two bounds conflict, the pixel budget wins.
        if (upperBound < lowerBound)
        {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == UNCONSTRAINED)
                && (minSideLength == UNCONSTRAINED))
        {
            return 1;
        }
        else if (minSideLength == UNCONSTRAINED)
        {
            return lowerBound;
        }
        else
        {
            return upperBound;
        }
    }
    
    /**
     * Stores a bitmap decoded elsewhere in mbitmap.
     */
    public void setBitmap(Bitmap btmap)
    {
        mbitmap = btmap;
    }

    @Override
    public void clear()
    {
        // Resets only the hit-test selection state.
        mhasSelection = false;
    }
    
    @Override
    public int getRelativeOffsetV(int y) {
        // Uses the absolute height, so a negative height still counts downward from ybgnLoc. For
        // example, ybgnLoc 100, height -50 and y 140 give 150 > 140, which is below.
        int relativeoffsetv = 0;
        if (ybgnLoc + Math.abs(disHeight) > y)
        {
            // the image's bottom lies below y
            relativeoffsetv = VERTICAL_COORD_BELOW;
        } else
        {
            // the image ends at or above y
            relativeoffsetv = VERTICAL_COORD_ABOVE;
        }
        return relativeoffsetv;
    }
    
    /**
     * Holds the 14-byte BMP file header as read by convertToPNG; only bfOffbits is used, to locate
     * the pixel data.
     */
    class BitmapFileHeader
    {
    	char[] bfType = new char[2];// 说明文件的类型，该值必需是0x4D42，也就是“BM”
    	int bfSize;// 说明该位图文件的大小，用字节为单位
    	int bfReserved1;// 保留，必须设置为0
    	int bfReserved2;// 保留，必须设置为0
    	int bfOffbits;// 说明从文件头到实际的位图数据的偏移字节数,一般是54

    }
    
    /**
     * Holds the 40-byte BMP info header; convertToPNG reads biWidth, biHeigh and biBitCount to
     * walk the mask rows.
     */
    class BitmapInfoHeader
    {
    	int biSize;
    	int biWidth;//图像宽度（像素）
    	int biHeigh;//图像高度（像素）
    	int biPlanes;//为目标设备说明位面数，其值将总是被设为1
    	int biBitCount;//说明比特数/像素位,1（单色）、4（16色）、8(256色)、16(64k色)、24(真彩色)或32
    	int biCompression;//压缩的类型，0(不压缩)，1(8 bit RLE)、2(4 bit RLE)、BI_BITFIELDS(每个象素的比特由指定的掩码决定
    	int biSizeImage;//用字节数表示的图像大小,该数必须是4的倍数,数值上等于图像文件的大小-first文件头的长度
    	int biXPelsPerMeter;//目标设备的水平分辨率，单位是每米的象素个数
    	int biYPelsPerMeter;//目标设备的垂直分辨率，象素/米。
    	int biClrUsed;//说明位图实际使用的彩色表中的颜色索引数
    	int biClrImportant;//说明对图象显示有重要影响的颜色索引的数目
    }
    /**
     * Little-endian: bytes 0x36, 0x00 give 54. Returns 0 if reading throws.
     */
    private int readShort(DataInputStream dataIn) {
    	
        byte[] data = new byte[2];
        int ret = 0;
 
        try {
                // we only support little-endian
        		dataIn.read(data);
            return ((data[1] & 0xff) << 8) | (data[0] & 0xff);
        } catch (Exception ex) {
            ret = 0;
        }
        return ret;
    }
    /**
     * Little-endian over four bytes: 0x28, 0, 0, 0 gives 40. Returns 0 if reading throws.
     */
    private int readInt(DataInputStream dataIn) {
        byte[] data = new byte[4];
        int ret = 0;

        try {
                // we only support little-endian
        	 dataIn.read(data);
        	 return (((((data[3] & 0xff) << 8) | (data[2] & 0xff)) << 8) | (data[1] & 0xff)) << 8| (data[0] & 0xff);
            
        } catch (Exception ex) {
            ret = 0;
        }
        return ret;
    }
    
    /**
     * Returns one unsigned byte as a char, or '0' if reading throws.
     */
    private char readChar(DataInputStream dataIn) {

        char ret = '0';

        try { 
        	ret =(char) (dataIn.readByte()&0xff); 
        } catch (Exception ex) {
            ret = '0';
        } 
        return ret;
    }
    
    /**
     * Writes buf to the named file, printing any I/O errors.
     */
    private void testSavefile(String name, byte[] buf) {
		File maskFile = new File(name);
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(maskFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			fOut.write(buf);
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
    /**
     * Produces an ARGB bitmap whose colours come from srcbuf and whose alpha comes from the raw
     * pixel rows of the BMP in maskBuf. The mask is decoded only to learn its size, and the source
     * is scaled up to that size if the mask is larger in either dimension.
     */
    private Bitmap convertToPNG(byte[] srcbuf, byte[] maskBuf) throws IOException 
    {    	
    	int mSrcWidth=0, mSrcHeight =0;
    	
    	BitmapFileHeader bitmapFileHeader = new BitmapFileHeader();
    	BitmapInfoHeader bitmapInfoHeader = new BitmapInfoHeader();
    	Bitmap bitmapmask = BitmapFactory.decodeByteArray(maskBuf, 0, maskBuf.length);
    	int maskwidth = bitmapmask.getWidth();
		int maskheight = bitmapmask.getHeight();
		bitmapmask.recycle();
   	  	    	
    	Bitmap bitmapSrc = BitmapFactory.decodeByteArray(srcbuf, 0, srcbuf.length);    	     	
    	mSrcWidth = bitmapSrc.getWidth();
    	mSrcHeight = bitmapSrc.getHeight();
    	    	
		if (maskwidth > mSrcWidth || maskheight > mSrcHeight)
		{
			Bitmap scaledSrc = Bitmap.createScaledBitmap(bitmapSrc, maskwidth, maskheight, false);
			if (scaledSrc != bitmapSrc)
			{
				bitmapSrc.recycle();
			}
			bitmapSrc = scaledSrc;
			mSrcWidth = bitmapSrc.getWidth();
			mSrcHeight = bitmapSrc.getHeight();
		}
		Bitmap destBitmap =Bitmap.createBitmap(mSrcWidth, mSrcHeight, Bitmap.Config.ARGB_8888);   	    	
		
		int[] srcData = new int[mSrcWidth*mSrcHeight];  
		bitmapSrc.getPixels(srcData, 0, mSrcWidth, 0,  
		0, mSrcWidth, mSrcHeight);  
		        
        try
        { 
        	// srcData already holds a copy of the pixels, so the source bitmap can be released.
        	bitmapSrc.recycle();
        	ByteArrayInputStream fIn = new ByteArrayInputStream(maskBuf);
        	DataInputStream dataIn = new DataInputStream(fIn);
        	// The fields are read in file order: 14 bytes of file header plus 40 bytes of info
        	// header, 54 in all. Skipping bfOffbits-54 bytes therefore lands on the first pixel
        	// row.
        	bitmapFileHeader.bfType[0] = readChar(dataIn);
        	bitmapFileHeader.bfType[1] = readChar(dataIn);
        	bitmapFileHeader.bfSize = readInt(dataIn);
        	bitmapFileHeader.bfReserved1 = readShort(dataIn);
        	bitmapFileHeader.bfReserved2 = readShort(dataIn);
        	bitmapFileHeader.bfOffbits = readInt(dataIn);
        	
        	bitmapInfoHeader.biSize = readInt(dataIn);
        	bitmapInfoHeader.biWidth = readInt(dataIn);
        	bitmapInfoHeader.biHeigh = readInt(dataIn);
        	bitmapInfoHeader.biPlanes = readShort(dataIn);
        	bitmapInfoHeader.biBitCount = readShort(dataIn);
        	bitmapInfoHeader.biCompression = readInt(dataIn);
        	bitmapInfoHeader.biSizeImage = readInt(dataIn);
        	bitmapInfoHeader.biXPelsPerMeter = readInt(dataIn);
        	bitmapInfoHeader.biYPelsPerMeter = readInt(dataIn);
        	bitmapInfoHeader.biClrUsed = readInt(dataIn);
        	bitmapInfoHeader.biClrImportant = readInt(dataIn);
        	dataIn.skipBytes(bitmapFileHeader.bfOffbits - 54);
        	int i,j,aligned;        	
        	aligned = 0;
        	// If the mask is smaller than the source or its width exceeds the buffer length,
        	// srcData keeps the source's own alpha.
        	if(bitmapInfoHeader.biWidth >=mSrcWidth && bitmapInfoHeader.biHeigh >= mSrcHeight
        			&& bitmapInfoHeader.biWidth <= maskBuf.length)
        	{
	        	// Each 8-bit row holds one byte per pixel, padded to a multiple of 4 bytes; a
	        	// width of 10 gives 2 padding bytes. Rows are stored bottom-up, so row j fills
	        	// image row mSrcHeight-j-1.
	        	if(8 == bitmapInfoHeader.biBitCount)
	        	{        		
	        		if(bitmapInfoHeader.biWidth%4 != 0)
	            	{
	            		aligned = 4 - bitmapInfoHeader.biWidth%4;
	            	}
	        		for(j = 0; j < mSrcHeight; j++)
	        		{
	        			byte[] row = new byte[bitmapInfoHeader.biWidth];	        			
	        			dataIn.read(row);	        			
	        			for(i = 0; i < mSrcWidth; i++)
	        			{
	        				// The mask value is inverted into alpha: 0 gives fully opaque 255, and
	        				// 100 gives 155.
	        				int color = 255 - row[i];
	        				int alpha = color<<24;
	        				int pixPos = (mSrcHeight-j-1)*mSrcWidth+i;                		
	        				color = srcData[pixPos];
	        				color = (color &0xffffff)|alpha;
	        				srcData[pixPos] = color;
	        			}
	        			dataIn.skipBytes(aligned);
	        		}
		        	
		        }else if (1 == bitmapInfoHeader.biBitCount)
		        {
		        	// Each 1-bit row packs 8 pixels per byte, padded to 4 bytes; a width of 20
		        	// needs 3 bytes plus 1 padding byte. Pixel i reads bit 7-(i%8) of byte i/8, so
		        	// i=10 uses bit 5 of byte 1.
		        	int byteLength = (bitmapInfoHeader.biWidth+7)/8;
		        	
		        	if(byteLength%4 != 0)
		        	{
		        		aligned = 4 - byteLength%4;		        		
		        	}		        		

		        	for(j = 0; j < mSrcHeight; j++)
		        	{
		        		byte[] row = new byte[byteLength];		        			
	        			dataIn.read(row);	        			
	        			for(i = 0; i < mSrcWidth; i++)
	        			{		        			
	        				int bitShift = 8-(i % 8)-1;
	        				int pos = i/8;
	        				// Subtracting from 255 inverts the low 8 bits, so a 0 bit in the mask
	        				// makes the pixel opaque and a 1 bit clears its alpha.
	        				int maskBit = 255 - row[pos];	        		
	        				maskBit >>= bitShift;
	        				maskBit &=1;        			
	        				int pixPos = (mSrcHeight-j-1)*mSrcWidth+i;
	        				if(1 == maskBit)		        				
	        					srcData[pixPos] |= 0xff000000;	
	        				else
	        					srcData[pixPos] &= 0xffffff;
		        		}
		        		dataIn.skipBytes(aligned);
		        	}			        	   		        
		        }  
        	}
        } 
        catch (IOException e) {}
        // Pixels whose alpha was not rewritten keep the source's original alpha.
        destBitmap.setPixels(srcData, 0, mSrcWidth, 0,  
        0, mSrcWidth, mSrcHeight); 
        return destBitmap;		        
    }
   
    public boolean isHitImage(PointF point) {
        // Built from the signed sizes; a negative width or height produces an empty RectF, which
        // contains never matches.
        RectF ImageBound = new RectF(xbgnLoc, ybgnLoc, xbgnLoc + disWidth,
                ybgnLoc + disHeight);
        
        mhasSelection = ImageBound.contains(point.x, point.y);

        return mhasSelection;
    }
    
    /**
     * Returns null unless the last hit test succeeded. For an image stored inside a container, the
     * bytes are extracted once to a sibling file and that file is reused on later calls. For
     * example, "/d/doc.img3" with page 3 and offset 1024 as jpg gives "/d/doc31024.jpg".
     */
    public String getSelectedImagePath() {
    	String s;
        if (mhasSelection) {
        	if (pagenum > 0 && length > 0)
        	{
        		int len = filename.lastIndexOf('.');
        		String name = filename.substring(0, len);
        		name += getTempFileName();
        		
        		File f = new File(name);
        		if(f!=null && !f.exists())
        		{
		        		byte[] imageData = readSrcDataFromfile(filename, offset, length);
		        		if (null != imageData)
		        		{
		        			writeSrcDataFromfile(name, imageData);
		        		}
		        		imageData = null;
        		}
        		
        		s = name;
        	}
        	else
        	{
        		s = filename;
        	}
        }
        else
        {
        	s = null;
        }
        
        return s;
    }
    
    /**
     * size needs at least two slots; it receives the signed display size, or zeros when nothing is
     * selected.
     */
    public void getSelectImageSize(float[] size)
    {
    	if (mhasSelection) {
        	size[0] = disWidth;
        	size[1] = disHeight;
        }
        else
        {
        	size[0] = 0;
        	size[1] = 0;
        }
    }
}
