/*
 * Holds one shape fill read from a document (fill kind, two colors, gradient stops, focus, angle,
 * inset rectangle, image path) and paints it into a caller's rectangle on an Android Canvas.
 * Callers first fill the state with setfill and repeated setcolors calls. Each gradient painter
 * then calls parseColorByFucos to turn the stored stops, focus and angle into a fresh stop list,
 * and passes that list to LinearGradient or RadialGradient shaders. The gradient painters draw
 * only when moffice2003 is positive. The imageFill overloads decode the image named by
 * mimageFilename, recolor it for pattern fills, and either stretch or tile it; the four-argument
 * one caches the decoded bitmap in the caller's vector.
 */
package com.belralin.docviewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region.Op;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;

import java.io.IOException;
import java.util.Vector;

public class ElementOfficeFill extends HVElement
{
	private final String TAG = "ElementOfficeFill";
	public int mNouse = 0;
	/**
	 * Values of mFillType. setfill treats every value above HYF_GRADRADIAL_FILL (pattern, texture,
	 * image) as an image object, and imageFill recolors the bitmap only for HYF_PATTERN_FILL.
	 */
	public static final int HYF_NONE_FILL = 0;		//无填充
	public static final int HYF_SOLID_FILL = 1;		//实体填充
	public static final int HYF_GRADSCALE_FILL = 2;	//向心渐变填充
	public static final int HYF_GRADCENTER_FILL = 3;//线性渐变填充
	public static final int HYF_GRADSHAPE_FILL = 4;	//离心矩形化矩形渐变填充
	public static final int HYF_GRADRADIAL_FILL = 5;//径向渐变填充
	public static final int HYF_PATTERN_FILL = 6;	//图案填充
	public static final int HYF_TEXTURE_FILL = 7;	//纹理填充
	public static final int HYF_IMAGE_FILL = 8;		//图像填充
	
	
	//图像类型
	public static final int PIC_FORMAT_NONE = 0;	//不裁剪拷贝到视图
	/**
	 * imageFill tiles for any mpicFormat above PIC_FORMAT_STRENCH, so STACKED and STACKSCALED both
	 * repeat the bitmap at its decoded size, while NONE and STRENCH both stretch it over the whole
	 * rectangle.
	 */
	public static final int PIC_FORMAT_STRENCH = 1;	//拉伸到视图
	public static final int PIC_FORMAT_STACKED = 2;	//平铺到视图
	public static final int PIC_FORMAT_STACKSCALED = 3;	//按百分比平铺到视图
	/**
	 * Gate for all four gradient painters: unless it is positive they only set up the canvas and
	 * paint, and draw nothing.
	 */
	public int moffice2003 = 0;
	public int mfnouse = 0;
	public int mFillType = 0;		//填充类型，见上定义
	/**
	 * The default has zero alpha; setfill forces the top byte to 0xFF, so colors are opaque only
	 * after setfill runs.
	 */
	public int mforecolor = 0xffffff;		//前景色
	public int mbackcolor = 0xffffff;		//背景色
	public String mimageFilename = "";
	public int mpicFormat = 0;					//图像类型，见上定义
	/**
	 * Inset edges used by conerGradFill: left and top are multiplied by the target width and
	 * height and added to the rectangle's left and top; right and bottom are subtracted the same
	 * way from its right and bottom edges.
	 */
	public HYFRect m_gradRect = new HYFRect();
	/**
	 * Only compared with zero, in parseColorByFucos, where a zero angle flips the sign of the
	 * focus.
	 */
	public float m_ctAngle = 0;
	/**
	 * Selects the stop layout in parseColorByFucos: 50, -50 and 0 get mirrored or reversed
	 * layouts, and any other value copies the stops as given.
	 */
	public int m_ctFocus = 0;
	/**
	 * Filled only by setcolors, in call order. parseColorByFucos treats the first entry as the low
	 * end and the last entry as the high end of the ramp.
	 */
	public Vector<HYFSCOLOR> m_shColor;		//渐变位置区间颜色

	public int mSscolor = 0xffffff;				//滚边色
	public float foffx;
	public float foffy;
	public int mIsRotate;
	public ElementOfficeFill()
	{
		//初始化成员变量
        m_gradRect.left = 0;
        m_gradRect.top  = 0;
        m_gradRect.right = 0;
        m_gradRect.bottom= 0;
        m_shColor = new Vector<HYFSCOLOR>();
	}
	
	public void draw(Canvas canvas, Paint paint, int iStateCount[],Vector<ClipPath> m_pClipPath,Vector<Bitmap> vtBitmap)
	{	
		//do nothing
	}
	
	public int getRelativeOffsetV(int nIndex)
	{
		return 0;
	}
	
	public void clear()
	{
		//do nothing
	}
	
	/**
	 * Copies one fill record into the fields. Both colors get their alpha forced to 0xFF, so
	 * 0x336699 becomes 0xFF336699. A null imageFilename keeps the previous name. The gradient
	 * edges are cast to int before they are stored.
	 */
	public void setfill(int nouse, int fill, int forecolor, int backcolor, char[] imageFilename, int pickEnd,
			int mpicFormat, float m_angle, int m_focus,float left, float top,float right,float bottom,int office2003)
	{
		moffice2003 = office2003;
		mfnouse = nouse;
		mFillType = fill;
		mforecolor = Color.BLACK|forecolor;
		mbackcolor = Color.BLACK|backcolor;
		
		if(imageFilename != null)
		{
			mimageFilename = new String(imageFilename);
		}
		
		this.mpicFormat = mpicFormat;
		this.m_ctAngle = m_angle;
		this.m_ctFocus = m_focus;
		this.m_gradRect.left = (int) left;
		this.m_gradRect.top	 = (int) top;
		this.m_gradRect.right  = (int) right;
		this.m_gradRect.bottom = (int) bottom;
		
		foffx = foffx;
		foffy = foffy;
		
		// Marks pattern, texture and image fills as image objects, but only when nouse is
		// positive; in every other case objType is left unchanged.
		if(mfnouse > 0 && mFillType > HYF_GRADRADIAL_FILL)
		{
			objType = HYF_IMAGE;
		}
	}
	
	/**
	 * Appends one stop with its alpha forced opaque. Stops are kept in call order, with no sorting
	 * and no duplicate check.
	 */
	public void setcolors(float pos, int sColor)
	{
		HYFSCOLOR fsColor = new HYFSCOLOR();
		fsColor.pos = pos;
		fsColor.sColor = 0xFF000000 | sColor;
		m_shColor.add(fsColor);
	}
	
	public String getFileNameString()
	{
		return mimageFilename;
	}
	
	/**
	 * Paints two overlaid linear gradients from the same stop list. First the whole rectangle gets
	 * a horizontal ramp from the inset left edge to the inset right edge. Then, clipped to the
	 * triangle with corners at inset top-left, bottom-left and bottom-right, it gets a vertical
	 * ramp from inset top to inset bottom. Example: a rect 0..100 wide with every m_gradRect edge
	 * at zero gets a horizontal ramp over 0..100, and its lower-left half is redrawn vertically.
	 */
	public void conerGradFill(Canvas canvas, Paint paint, RectF rect)
	{
		PointF ptstart = new PointF();
		PointF ptend   = new PointF();
		
		Vector<HYFSCOLOR> shColor = new Vector<HYFSCOLOR>();
		
		Path path = new Path();
		
		float rectW = rect.right - rect.left;
		float rectH = rect.bottom- rect.top;
		float leftTop_x = rect.left + m_gradRect.left * rectW;
		float leftTop_y = rect.top + m_gradRect.top * rectH;
		float rightBottom_x = rect.right - rectW * m_gradRect.right;
		float rightBottom_y = rect.bottom - rectH * m_gradRect.bottom;
		// This outer save pairs with the restore at the end, so the clip added below never reaches
		// the caller's canvas.
		canvas.save();
		if(moffice2003 > 0)
		{	
			parseColorByFucos(shColor);

			paint.setAntiAlias(true);
			//非居中的位置
			ptstart.set(leftTop_x, leftTop_y);
			ptend.set(rightBottom_x, leftTop_y);
			
			// Flattens the stop list into the parallel color and position arrays that the shader
			// constructors take; index i of both arrays comes from the same stop.
			int cslen = shColor.size();
			int[] sColor = new int[cslen];
			float[] cpos = new float[cslen];
			for (int i = 0; i < cslen; i++)
			{
				HYFSCOLOR sc = shColor.get(i);
				sColor[i] = sc.sColor;
				cpos[i] = sc.pos;
			}
			Shader mShader = new LinearGradient(ptstart.x,ptstart.y,ptend.x,ptend.y,sColor,cpos,TileMode.CLAMP);//设置渐变的平移方案
			paint.setShader(mShader);
			
			canvas.drawRect(rect, paint);
			//下面做填充
			canvas.save();
			path.moveTo(leftTop_x, leftTop_y);
			path.lineTo(leftTop_x, rightBottom_y);
			path.lineTo(rightBottom_x, rightBottom_y);
			path.lineTo(leftTop_x, leftTop_y);
			canvas.clipPath(path, Op.INTERSECT);
				
			ptstart.set(leftTop_x, leftTop_y);
			ptend.set(leftTop_x, rightBottom_y);
			mShader = new LinearGradient(ptstart.x,ptstart.y,ptend.x,ptend.y,sColor,cpos,TileMode.CLAMP);//设置渐变的平移方案
			paint.setShader(mShader);
			canvas.drawRect(rect, paint);
			// Clearing the shader keeps the gradient off later draws that reuse this Paint.
			paint.setShader(null);
			canvas.restore();
		}
		canvas.restore();
	}

	/**
	 * Draws a left-to-right ramp across the full width, anchored at the vertical center, so colors
	 * change only along x. It adds no clip, so it neither saves nor restores the canvas.
	 */
	public void lineGradFill(Canvas canvas, Paint paint, RectF rect)
	{
		PointF ptstart = new PointF();
		PointF ptend   = new PointF();
		PointF ptcenter;
		
		Vector<HYFSCOLOR> shColor = new Vector<HYFSCOLOR>();
		float rectW = rect.right - rect.left;
		float rectH = rect.bottom- rect.top;
		
		ptstart.set(rect.left, rect.top);
		ptend.set(rect.right, rect.bottom);
		ptcenter = new PointF((float) ((rect.left+rect.right)/2.0),(float)((rect.top+rect.bottom)/2.0));
		
		if(moffice2003 > 0)
		{
			parseColorByFucos(shColor);
			ptstart.set(rect.left, (float)((rect.top+rect.bottom)/2.0));
			ptend.set(rect.right, (float)((rect.top+rect.bottom)/2.0));
		}
		paint.setAntiAlias(true);
		
		if(moffice2003 > 0)
		{
			float centerX = (float) ((rect.left+rect.right)/2.0);
			float centerY = (float) ((rect.top+rect.bottom)/2.0);
			int cslen = shColor.size();
			int[] sColor = new int[cslen];
			float[] cpos = new float[cslen];
			for (int i = 0; i < cslen; i++)
			{
				HYFSCOLOR sc = shColor.get(i);
				sColor[i] = sc.sColor;
				cpos[i] = sc.pos;
			}
			Shader mShader = new LinearGradient(ptstart.x,ptstart.y,ptend.x,ptend.y,sColor,cpos,TileMode.CLAMP);
			paint.setShader(mShader);
			canvas.drawRect(rect, paint);
			paint.setShader(null);
		}	
	}
	
	/**
	 * Fills the rectangle with a circular gradient centered in it, whose radius is half the
	 * shorter side. CLAMP extends the last stop's color beyond that circle, so the corners take
	 * the final color. Example: a 200 by 100 rect makes rectW < rectH false, giving radius 100/2 =
	 * 50 about its center.
	 */
	public void radialGradFill(Canvas canvas, Paint paint, RectF rect)
	{
		Vector<HYFSCOLOR> shColor = new Vector<HYFSCOLOR>();
		float radius = 0.0f;
		
		//paint 渐变设置，参考点为椭圆中心点，渐变为从椭圆中心点向外发散
		// center为渐变的起始点，radius为渐变结束时的半径长度
		canvas.save();
		paint.setAntiAlias(true);
		
		PointF ptcenter;
		ptcenter = new PointF((float) ((rect.left + rect.right)/2.0), (float) ((rect.top + rect.bottom)/2.0));
		float rectW = rect.right - rect.left;
		float rectH = rect.bottom- rect.top;
		if(rectW < rectH)
		{
			radius = (float) ((rect.right - rect.left)/2.0);
		}
		else
		{
			radius = (float) ((rect.bottom - rect.top)/2.0);
		}
		
		if(moffice2003 > 0)
		{
			parseColorByFucos(shColor);
			int cslen = shColor.size();
			int[] sColor = new int[cslen];
			float[] cpos = new float[cslen];
			for (int i = 0; i < cslen; i++)
			{
				HYFSCOLOR sc = shColor.get(i);
				sColor[i] = sc.sColor;
				cpos[i] = sc.pos;
			}
			RadialGradient radial = new RadialGradient(ptcenter.x, ptcenter.y, radius, sColor, cpos, TileMode.CLAMP);
			paint.setShader(radial);
			canvas.drawRect(rect, paint); 
	        paint.setShader(null);
			paint.setShader(null);
		}
		canvas.restore();
	}
	
	/**
	 * Draws the stops outward from the center to each edge with four linear ramps sharing one stop
	 * list. The top and bottom halves ramp vertically from the center line to their edges. Then
	 * the left and right wedges, bounded by the lines from the center to the corners, are
	 * repainted with horizontal ramps from the center to the left and right edges.
	 */
	public void shapeGradFill(Canvas canvas, Paint paint, RectF rect)
	{
		int i;
	
		Vector<HYFSCOLOR> shColor = new Vector<HYFSCOLOR>();
		
		Path path = new Path();
		canvas.save();	
		PointF ptcenter = new PointF((float) ((rect.left+rect.right)/2.0), (float) ((rect.top+rect.bottom)/2.0));
		
		if(moffice2003 > 0)
		{
			//第一象限
			parseColorByFucos(shColor);
		
			PointF ptend = new PointF(ptcenter.x, rect.top);
			RectF partRect = new RectF(rect.left, rect.top, rect.right, ptcenter.y);
			
			int cslen = shColor.size();
			int[] sColor = new int[cslen];
			float[] cpos = new float[cslen];
			for (i = 0; i < cslen; i++)
			{
				HYFSCOLOR sc = shColor.get(i);
				sColor[i] = sc.sColor;
				cpos[i] = sc.pos;
			}
			Shader mShader = new LinearGradient(ptcenter.x,ptcenter.y,ptend.x,ptend.y,sColor,cpos,TileMode.CLAMP);
			paint.setShader(mShader);
			canvas.drawRect(partRect, paint);		
			//第四象限
			ptend.set(ptcenter.x, rect.bottom);
			partRect.set(rect.left, ptcenter.y, rect.right, rect.bottom);
			// The stop list has not changed, so rebuilding the arrays gives the same colors and
			// positions used for the top half.
			cslen = shColor.size();
			sColor = new int[cslen];
			cpos = new float[cslen];
			for (i = 0; i < cslen; i++)
			{
				HYFSCOLOR sc = shColor.get(i);
				sColor[i] = sc.sColor;
				cpos[i] = sc.pos;
			}
			mShader = new LinearGradient(ptcenter.x,ptcenter.y, ptend.x,ptend.y, sColor, cpos, TileMode.CLAMP);
			paint.setShader(mShader);
			canvas.drawRect(partRect, paint);
			
			//第二小区域
			canvas.save();
			path.moveTo(rect.left, rect.top);
			path.lineTo(ptcenter.x, ptcenter.y);
			path.lineTo(rect.left, rect.bottom);
			path.lineTo(rect.left, rect.top);
			canvas.clipPath(path, Op.INTERSECT);
			
			ptend.set(rect.left, ptcenter.y);
			partRect.set(rect.left, rect.top, ptcenter.x, rect.bottom);
			cslen = shColor.size();
			sColor = new int[cslen];
			cpos = new float[cslen];
			for (i = 0; i < cslen; i++)
			{
				HYFSCOLOR sc = shColor.get(i);
				sColor[i] = sc.sColor;
				cpos[i] = sc.pos;
			}

			mShader = new LinearGradient(ptcenter.x,ptcenter.y,ptend.x,ptend.y,sColor,cpos,TileMode.CLAMP);
			paint.setShader(mShader);
			canvas.drawRect(partRect, paint);
			canvas.restore();
			
			//第三小区域
			canvas.save();
			// path is not reset, so it still holds the left triangle. partRect covers only the
			// right half, so only the right wedge gets painted.
			path.moveTo(rect.right, rect.top);
			path.lineTo(ptcenter.x, ptcenter.y);
			path.lineTo(rect.right, rect.bottom);
			path.lineTo(rect.right, rect.top);
			canvas.clipPath(path, Op.INTERSECT);
			
			ptend.set(rect.right, ptcenter.y);
			partRect.set(ptcenter.x, rect.top, rect.right, rect.bottom);
			cslen = shColor.size();
			sColor = new int[cslen];
			cpos = new float[cslen];
			for (i = 0; i < cslen; i++)
			{
				HYFSCOLOR sc = shColor.get(i);
				sColor[i] = sc.sColor;
				cpos[i] = sc.pos;
			}
			mShader = new LinearGradient(ptcenter.x,ptcenter.y,ptend.x,ptend.y,sColor,cpos,TileMode.CLAMP);
			paint.setShader(mShader);
			canvas.drawRect(partRect, paint);
			canvas.restore();
			paint.setShader(null);
		}
		canvas.restore();
	}

	/**
	 * Decodes the image afresh on every call and recycles it after drawing. A read failure returns
	 * with the canvas restored. Decode errors, including OutOfMemoryError, are swallowed, so the
	 * fill is simply skipped.
	 */
	public void imageFill(Canvas canvas, Paint paint, RectF rect)
	{		
		canvas.save();
		canvas.clipRect(rect, Op.INTERSECT);
		
		byte[] imageArray;
		try 
		{
			// The decoder is fed these bytes rather than the file, so the pattern recoloring below
			// shows up in the drawn bitmap.
			imageArray = Constant.ReadFileToArray(mimageFilename);
		} catch (IOException e)
		{
			canvas.restore();
			return;
		}
		//为二值图像配色表 
		if(mFillType == HYF_PATTERN_FILL)
		{
			Constant.EnableColorTable(imageArray, mforecolor, mbackcolor);
		}
		
		try
		{
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
  		  	// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
  		  	newOpts.inJustDecodeBounds = true;
  		  	newOpts.inSampleSize = 1;
  		  	// Bounds-only pass: this reads the file's pixel size without allocating a bitmap.
  		  	BitmapFactory.decodeFile(mimageFilename,newOpts);

  		  	int h = newOpts.outHeight;
  		  	int w = newOpts.outWidth;
  		  
  		  	if(h <= 0 || w <= 0)
  		  	{
  		  		System.out.println("This is not picture");
  		  	}
  		  
  		  	Bitmap img = null;
  		  	// The full-size decode happens only when the image is strictly smaller than the
  		  	// rectangle in both directions, with the rect sizes truncated to int.
  		  	if(h < (int)(rect.bottom - rect.top) && w < (int)(rect.right - rect.left))
  		  	{
  		  		img = BitmapFactory.decodeByteArray(imageArray,0, imageArray.length);
  		  	}
  		  	else
  		  	{
  		  		// The subsample factor is the larger of the integer height and width ratios.
  		  		// Example: a 1200-high, 800-wide image drawn into a rect 300 high and 400 wide
  		  		// gives 4 and 2, so inSampleSize is 4. A rect under one pixel on either side makes
  		  		// this a division by zero; the catch below absorbs the ArithmeticException and
  		  		// nothing is drawn.
  		  		int nScaleH = h / (int)(rect.bottom - rect.top);
  		  		int nScaleW = w / (int)(rect.right - rect.left);
  		  		newOpts.inSampleSize = (nScaleH>nScaleW)?nScaleH:nScaleW;
  		  		newOpts.inJustDecodeBounds = false;
  		  		newOpts.inPurgeable = true;
  		  		newOpts.inInputShareable = true;
  		  		img = BitmapFactory.decodeByteArray(imageArray,0, imageArray.length, newOpts);	
  		  	}
  		
  		  	if(img != null)
  		  	{
  		  		//拉伸填充
  		  		int widthBitmap = img.getWidth();
  		  		int heightBitmap = img.getHeight();
  		  	
  		  		if(mpicFormat > PIC_FORMAT_STRENCH)
  		  		{
  		  			//平铺填充
  		  			int nColumn = (int)(rect.right - rect.left + widthBitmap - 1)/widthBitmap;
  		  			int nRow = (int)(rect.bottom - rect.top + heightBitmap -1)/heightBitmap;
  		  		
  		  			for(int i=0; i<nRow; i++)
  		  			{
  		  				float offY = heightBitmap * i + rect.top;
  		  				for(int j=0; j<nColumn; j++)
  		  				{
  		  					float offX = j * widthBitmap + rect.left;
  		  					RectF drectf = new RectF(offX, offY, offX+widthBitmap, offY+heightBitmap);
  		  					canvas.drawBitmap(img, null, drectf, paint);
  		  				}
  		  			}
  		  		}
  		  		else
  		  		{
  		  			// Stretches the whole bitmap over rect without keeping its aspect ratio.
  		  			canvas.drawBitmap(img, null, rect, paint);
  		  		}
  		  		//渐次回收
  		  		img.recycle();
  		  	}
		}
		catch(OutOfMemoryError E)
		{
     	}
         catch (Exception e)
         {

         }
		
		canvas.restore();
	}
	
	/**
	 * Works like the three-argument form but caches through vtBitmap. When the vector is empty, it
	 * decodes the image and stores it at index 0; otherwise it draws vtBitmap.get(0) without
	 * touching the file. The bitmap is not recycled here.
	 */
	public void imageFill(Canvas canvas, Paint paint, RectF rect,Vector<Bitmap> vtBitmap)
	{
		byte[] imageArray = null;
		canvas.save();
		canvas.clipRect(rect, Op.INTERSECT);
		
		Bitmap img = null;
		if(vtBitmap.size() == 0)
		{	
			//为二值图像配色表 
			if(mFillType == HYF_PATTERN_FILL)
			{
				try 
				{
					// Bytes are read only for pattern fills, which must be recolored; other fill
					// types decode straight from the path.
					imageArray = Constant.ReadFileToArray(mimageFilename);
				} catch (IOException e)
				{
					e.getStackTrace();
					canvas.restore();
					return;
				}	
				Constant.EnableColorTable(imageArray, mforecolor, mbackcolor);
			}		
			try
			{
				BitmapFactory.Options newOpts = new BitmapFactory.Options();
	  		  	// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
	  		  	newOpts.inJustDecodeBounds = true;
	  		  	newOpts.inSampleSize = 1;
	  		  	BitmapFactory.decodeFile(mimageFilename,newOpts);
	  		  	int h = newOpts.outHeight;
	  		  	int w = newOpts.outWidth;
	  		  	// This is switched off before the branch, so both decodes below return real
	  		  	// bitmaps.
	  		  	newOpts.inJustDecodeBounds = false;
	  		  	if(h <= 0 || w <= 0)
	  		  	{
	  		  		System.out.println("This is not picture");
	  		  	}	  		  
	  		  	if(h < (int)(rect.bottom - rect.top) && w < (int)(rect.right - rect.left))
	  		  	{
	  		  		img = (imageArray != null) ? BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length) : BitmapFactory.decodeFile(mimageFilename);
	  		  		
	  		  	}
	  		  	else
	  		  	{
	  		  		int nScaleH = h / (int)(rect.bottom - rect.top);
	  		  		int nScaleW = w / (int)(rect.right - rect.left);
	  		  		newOpts.inSampleSize = (nScaleH>nScaleW)?nScaleH:nScaleW;
	  		  		newOpts.inPurgeable = true;
	  		  		newOpts.inInputShareable = true;
	  		    	img = (imageArray != null) ? BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length, newOpts) : BitmapFactory.decodeFile(mimageFilename,newOpts);	
	  		  	}
			}
			catch(OutOfMemoryError E)
			{
	     	}
	         catch (Exception e)
	         {	
	         }
												
		}
		else
		{
			// Reuses the first cached bitmap as is, and the file is not read again.
			img = vtBitmap.get(0);
		}
  		  		
  		  	if(img != null)
  		  	{
  		  		//拉伸填充
  		  		int widthBitmap = img.getWidth();
  		  		int heightBitmap = img.getHeight();
  		  	
  		  		if(mpicFormat > PIC_FORMAT_STRENCH)
  		  		{
  		  			//平铺填充
  		  			int nColumn = (int)(rect.right - rect.left + widthBitmap - 1)/widthBitmap;
  		  			int nRow = (int)(rect.bottom - rect.top + heightBitmap -1)/heightBitmap;
  		  		
  		  			for(int i=0; i<nRow; i++)
  		  			{
  		  				float offY = heightBitmap * i + rect.top;
  		  				for(int j=0; j<nColumn; j++)
  		  				{
  		  					float offX = j * widthBitmap + rect.left;
  		  					RectF drectf = new RectF(offX, offY, offX+widthBitmap, offY+heightBitmap);
  		  					canvas.drawBitmap(img, null, drectf, paint);
  		  				}
  		  			}
  		  		}
  		  		else
  		  		{
  		  			canvas.drawBitmap(img, null, rect, paint);
  		  		}	  	
  		  	
  		  		// Only freshly decoded bitmaps are cached. A null decode never reaches this point,
  		  		// so the vector stays empty and the next call tries again.
  		  		if(vtBitmap.size() == 0)
  		  		{
  		  		//add Bitmap cache
  		  			vtBitmap.add(img);
  		  		}
  		  	}
		
		canvas.restore();
	}
	
	//根据m_ctFocus生成渐变配色表
	public void parseColorByFucos(Vector<HYFSCOLOR> shColor)
	{	
		shColor.clear();
		int nFocus = m_ctFocus;
		// A zero angle reverses the focus sign, so a stored 50 takes the -50 branch and a stored
		// -50 takes the 50 branch.
		if(m_ctAngle == 0)
		{
			// A local copy is negated, so the stored field keeps its value between calls.
			nFocus = -m_ctFocus;
		}
		//先判断m_ctFocus的值，根据不同的值，进行配色表
		switch(nFocus)
		{
		// Mirrors the stored stops: they are halved into the first half, then repeated backwards
		// into the second half. Example: (0.2,A),(0.8,B) gives 0 fore, 0.1 A, 0.4 B, 0.9 A, 1
		// back; the last stored stop appears only once, at its halved position.
		case -50:		//反向对称
			{
				
				if(m_shColor.size() > 0)
				{
					 //起始点位置大于0，在位置0处插入前景色
	                if(m_shColor.get(0).pos > 0)
	                {
	                	HYFSCOLOR sc0 = new HYFSCOLOR();
	                	sc0.pos = 0.0f;
	                	sc0.sColor = mforecolor;
	                	shColor.add(sc0);
	                }
	                
	                for(int i=0; i<m_shColor.size(); i++)
	                {
	                	HYFSCOLOR sdColor = new HYFSCOLOR();
	                    sdColor.pos = m_shColor.get(i).pos / 2.0f;
	                    sdColor.sColor = m_shColor.get(i).sColor;
	                    shColor.add(sdColor);
	                }
	                
	                for(int i=m_shColor.size()-1; i>0; i--)
	                {
	                	HYFSCOLOR sdColor = new HYFSCOLOR();
	                	sdColor.pos = (float) (1.0 - m_shColor.get(i-1).pos / 2.0f);
	                	sdColor.sColor = m_shColor.get(i-1).sColor;
	                	shColor.add(sdColor);
	                }
	                
	                //起始点位置大于0时，尾部添加背景色
	                if(m_shColor.get(0).pos > 0)
	                {
	                	HYFSCOLOR sc1 = new HYFSCOLOR();
	                	sc1.pos = 1.0f;
	                	sc1.sColor = mbackcolor;
	                	shColor.add(sc1);
	                }
				}
				else
				{
					
					HYFSCOLOR bc0 = new HYFSCOLOR();
					bc0.pos = 0.0f;
					bc0.sColor = mforecolor;
					shColor.add(bc0);
					
					HYFSCOLOR bc1 = new HYFSCOLOR();
					bc1.pos = 0.5f;
					bc1.sColor = mbackcolor;
					shColor.add(bc1);
					
					HYFSCOLOR bc2 = new HYFSCOLOR();
					bc2.pos = 1.0f;
					bc2.sColor = mforecolor;
					shColor.add(bc2);
				}
			}
			break;
		// Mirrors the other way: the stored stops are reversed into the first half, then repeated
		// forwards into the second half. Example: (0.2,A),(0.8,B) gives 0 back, 0.1 B, 0.4 A, 0.9
		// B, 1 fore; the first stored stop appears only once, at 0.4.
		case 50:	//正向对称
			{
				if(m_shColor.size() > 0)
				{
					//尾结点不为1时，在位置0处添加背景色
	                if(m_shColor.get(m_shColor.size()-1).pos < 1)
	                {
	                	HYFSCOLOR shc1 = new HYFSCOLOR();
	                	shc1.pos = 0.0f;
	                	shc1.sColor = mbackcolor;
	                	shColor.add(shc1);
	                }
	                
	                for(int i = m_shColor.size(); i>0; i--)
	                {
	                	HYFSCOLOR shc = new HYFSCOLOR();
	                	shc.pos = (float) ((1.0-m_shColor.get(i-1).pos)/2.0);
	                	shc.sColor = m_shColor.get(i-1).sColor;
	                	shColor.add(shc);
	                }
	                
	                for(int i = 1; i< m_shColor.size(); i++)
	                {
	                	HYFSCOLOR shc = new HYFSCOLOR();
	                	shc.pos = (float) (0.5 + m_shColor.get(i).pos/2.0f);
	                	shc.sColor = m_shColor.get(i).sColor;
	                	shColor.add(shc);
	                }
	              //尾结点不为1时，尾部添加前景色
	                if(m_shColor.get(m_shColor.size()-1).pos < 1)
	                {
	                	HYFSCOLOR bc1 = new HYFSCOLOR();
	                	bc1.pos = 1.0f;
	                	bc1.sColor = mforecolor;
	                	shColor.add(bc1);
	                }
				}
				else
				{
					HYFSCOLOR bc0 = new HYFSCOLOR();
					bc0.pos = 0.0f;
					bc0.sColor = mbackcolor;
					shColor.add(bc0);
					
					HYFSCOLOR bc1 = new HYFSCOLOR();
					bc1.pos = 0.5f;
					bc1.sColor = mforecolor;
					shColor.add(bc1);
					
					HYFSCOLOR bc2 = new HYFSCOLOR();
					bc2.pos = 1.0f;
					bc2.sColor = mbackcolor;
					shColor.add(bc2);
					
				}
			}
			break;
		// Reverses the stops by mapping each pos to 1 - pos. Example: (0.2,A),(0.8,B) gives 0
		// back, 0.2 B, 0.8 A, 1 fore. The end colors depend on different tests: back goes at 0
		// when the last pos is below 1, and fore goes at 1 when the first pos is above 0.
		case 0:		//不对称
		{
			if(m_shColor.size() > 0)
			{
				if(m_shColor.get(m_shColor.size()-1).pos < 1)
                {
                  	HYFSCOLOR shc1 = new HYFSCOLOR();
                  	shc1.pos = 0.0f;
                  	shc1.sColor = mbackcolor;
                  	shColor.add(shc1);
                }
                
                for(int i = m_shColor.size(); i>0; i--)
                {
                  	HYFSCOLOR shc = new HYFSCOLOR();
                  	shc.pos = (float) (1.0-m_shColor.get(i-1).pos);
                  	shc.sColor = m_shColor.get(i-1).sColor;
                  	shColor.add(shc);
                }
                
                //起始点位置大于0时，尾部添加前景色
                if(m_shColor.get(0).pos > 0)
                {
                  	HYFSCOLOR thc = new HYFSCOLOR();
                  	thc.pos = 1.0f;
                  	thc.sColor = mforecolor;
                  	shColor.add(thc);
                }
			}
			else
			{
				
              HYFSCOLOR shc1 = new HYFSCOLOR();
              shc1.pos = 0.0f;
              shc1.sColor = mbackcolor;
              shColor.add(shc1);
              
              HYFSCOLOR shc2 = new HYFSCOLOR();
              shc2.pos = 1.0f;
              shc2.sColor = mforecolor;
              shColor.add(shc2);
			}
		}
		break;
		// Copies the stored stops unchanged, padding fore at 0 and back at 1 wherever an end is
		// open.
		default:
			{
				//复制成员变量里的配色
                if(m_shColor.size()>0)
                {
                	if(m_shColor.get(0).pos > 0)
                	{
                		HYFSCOLOR fc = new HYFSCOLOR();
                		fc.pos = 0.0f;
                		fc.sColor = mforecolor;
                		shColor.add(fc);
                	}
                	
                	for(int i=0; i<m_shColor.size(); i++)
                	{
                		// The stored HYFSCOLOR objects themselves are added, so shColor shares
                		// them with m_shColor.
                		shColor.add(m_shColor.get(i));
                	}
                	  //尾结点不为1， 即最终端时，尾部添加背景色
                    if(m_shColor.get(m_shColor.size()-1).pos < 1)
                    {
                    	HYFSCOLOR tc = new HYFSCOLOR();
                    	tc.pos = 1.0f;
                    	tc.sColor = mbackcolor;
                    	shColor.add(tc);
                    }

                }
                else
                {
                	HYFSCOLOR fc = new HYFSCOLOR();
	                fc.pos = 0.0f;
	                fc.sColor = mforecolor;
	                shColor.add(fc);
	                
	                HYFSCOLOR bc = new HYFSCOLOR();
	                bc.pos = 1.0f;
	                bc.sColor = mbackcolor;
	                shColor.add(bc);

                }
			}
		}
		// A lone stop at 0 mirrors to 1 with the same color, so the shaders get two stops.
		if(shColor.size() == 1)
		{
			HYFSCOLOR mc = new HYFSCOLOR();
			mc.pos = 1.0f;
			mc.sColor = shColor.get(0).sColor;
			shColor.add(mc);
		}
	}
}
