/*
 * Draws a cover that a growing geometric hole or sweeping wedge gradually clears. The cover is
 * either a cover bitmap or a black rectangle. The constructor picks the animated properties from
 * the effect type: clipRectWidth and clipRectHeight for the rectangle, oval and diamond holes,
 * sweepAngle for the two sweep types, and startAngle for the wedge type. On each frame, draw turns
 * the current values into a clip around the effect centre, then draws the cover. Because clipping
 * uses DIFFERENCE, the cover stays visible only outside the hole or wedge.
 */
package com.belralin.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

/**
  * <p>包名：com.belralin.effect</p>
  * 几何封面效果，目前效果有矩形展开，圆形展开，菱形展开，伞状展开，风车展开
  * <p>描述：为更好使用Path进行裁剪处理，第一，新建一个Path 对象;设置好起始位置moveTo，第二：为图形添加封闭的回执，如圆调用 addCircle,或，添加添加弧形arcTo或添加路径 
  *  addPath，第三对路径调用close使这些点构成封闭的多边形。第四:调用 canvas.clipPath 按照 path 进行裁剪 </p>
  */
public class PPTSlidePolygonCoverEffect extends PPTSlideEffect {

	/** 是否绘制封面图片 */
	private boolean isDrawLast;
	/** 当前幻灯片效果的位置，及尺寸大小 */
	private int x, y, width, height;
	/** B图等比例缩放 */
	private float xscale = 1.0f, yscale = 1.0f;
	/** 初始时的封面矩形区域 */
	private RectF rect;
	/** B图透明度 */
    private int alpha = 255;
	/** 画笔，当没有封面图时可以选择用画笔绘制初始矩形封面 */
	private Paint paint;
	/** 当执行封面大小相对当前展示位置的变化时，改变对应的矩形区域 */
	private RectF clipRect;
	/** 裁剪的路径 */
	private Path path;
	/** 几何菱形，圆形，或其他不规则图形的的高度 */
	private int clipRectHeight = 0;
	/** 几何菱形，圆形，或其他不规则图形的的宽度 */
	private int clipRectWidth = 0;
	/** 当前裁剪的起始角度 */
	private float startAngle;
	/** 当前裁剪的扫描角度 */
	private float sweepAngle;

	/**
	 * Stays null when the constructor gets a null or recycled bitmap; draw then falls back to the
	 * black rectangle.
	 */
	private Bitmap coverBitmap;
	
    /** 当前效果的模式 */
    private int mode;
	/**
	 * 几何封面裁剪效果
	 * 
	 * @param bitmap 封面图片，可以为空，为空时用画笔绘制黑色矩形封面
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param scale 效果缩放比例
	 * @param type 效果类型
	 */
    public PPTSlidePolygonCoverEffect(Bitmap bitmap, int x, int y, int width, int height, float scale,
        int type) {
        super();
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        if (bitmap != null && !bitmap.isRecycled()) {
            coverBitmap = bitmap;
            isDrawLast = true;
        }
        // The painted cover area, matching the effect bounds; draw uses it only when no bitmap is
        // drawn.
        rect = new RectF(x, y, x + width, y + height);
        yscale = scale;
        xscale = scale; 
        
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        
        clipRect = new RectF();
        path = new Path();
        
        //记录当前效果的模式 
        mode = type;
        
        //根据每种幻灯片封面裁剪效果的具体实现方式构建相应的动画，以最终实现动画效果
        switch (type) {
	        // The hole grows from 0 to twice the effect size around the centre; with width 400 its
	        // half-width ends at 400, past the cover's half-width of 200, so the cover is fully
	        // cleared on the last frame.
	        case PPTSlideAnimSelector.PPTEFFECT_BETWEEN_POLYGON_RECT://矩形向外展开
	        case PPTSlideAnimSelector.PPTEFFECT_BETWEEN_POLYGON_OVAL://圆形向外展开
	        case PPTSlideAnimSelector.PPTEFFECT_BETWEEN_POLYGON_Diamond://菱形向外展开
	        	PropertyValuesHolder aniPathWidth = PropertyValuesHolder.ofInt(
	                    "clipRectWidth", 0, width * 2);
	            PropertyValuesHolder aniPathHeight = PropertyValuesHolder.ofInt(
	                    "clipRectHeight", 0, height * 2);
	            anim = ObjectAnimator.ofPropertyValuesHolder(this,
	                    aniPathWidth, aniPathHeight);
		        break;
        	// Canvas angles run clockwise from 3 o'clock, so -90 starts the wedge at 12 o'clock. A
        	// positive sweep grows clockwise; the anticlockwise case uses a negative sweep and grows
        	// counter-clockwise.
        	case PPTSlideAnimSelector.PPTEFFECT_BETWEEN_POLYGON_CLOCKWISE://风车展开
        		// Sweep types start with sweepAngle 0, so nothing is cleared at first; width*2 and
        		// height*2 fix the size that draw scales into the arc bounds.
        		startAngle = -90;
        		clipRectWidth = width * 2;
        		clipRectHeight = height * 2;
        		PropertyValuesHolder aniSweepAngle = PropertyValuesHolder.ofFloat(
        				"sweepAngle", 0, 360);
				anim = ObjectAnimator.ofPropertyValuesHolder(this, aniSweepAngle);
        		break;
        	case PPTSlideAnimSelector.PPTEFFECT_BETWEEN_POLYGON_ANTICLOCKWISE://伞状展开
        		startAngle = -90;
        		clipRectWidth = width * 2;
        		clipRectHeight = height * 2;
        		aniSweepAngle = PropertyValuesHolder.ofFloat("sweepAngle",
    					0, -360);
				anim = ObjectAnimator.ofPropertyValuesHolder(this,
						aniSweepAngle);
        		break;
        	// Only startAngle is animated here; draw derives sweepAngle from it on every frame.
        	case PPTSlideAnimSelector.PPTEFFECT_BETWEEN_POLYGON_WEDGE://风车收缩关闭
        		startAngle = -90;
        		clipRectWidth = width * 2;
        		clipRectHeight = height * 2;
        		PropertyValuesHolder aniStartAngle = PropertyValuesHolder.ofFloat(
        				"startAngle", -90, -270);
				anim = ObjectAnimator.ofPropertyValuesHolder(this,
						aniStartAngle);
        		break;
        }
	}

	@Override
	public void draw(Canvas canvas) {
		// Centre of the effect; scaling, every hole and the wedge's apex all use it.
		final int proX = x + width / 2;
		final int proY = y + height / 2;
		/** 整个效果都需要进行缩放以保持效果的缩放比，如缩小，由小变大，由大变小，等等  */  
		canvas.scale(xscale, yscale, proX, proY);
		// Alpha affects only the black rectangle; drawBitmap below gets a null paint.
		paint.setAlpha(alpha);
		
		switch(mode){
			case PPTSlideAnimSelector.PPTEFFECT_BETWEEN_POLYGON_RECT:
				/** 裁剪一个矩形 */
				this.clipRect.set(proX - clipRectWidth / 2, proY - clipRectHeight / 2, 
						proX + clipRectWidth / 2, proY + clipRectHeight / 2);
				// DIFFERENCE removes the rectangle from the clip, so the cover remains only around
				// the hole.
				canvas.clipRect(clipRect, Region.Op.DIFFERENCE);
				break;
			case PPTSlideAnimSelector.PPTEFFECT_BETWEEN_POLYGON_OVAL:
				/**　裁剪一个圆形　*/
                this.clipRect.set(proX - clipRectWidth / 2, proY - clipRectHeight / 2, 
                		proX + clipRectWidth / 2, proY + clipRectHeight / 2);
                path.reset();
                // A 360-degree arc in the rectangle adds a full ellipse, which grows with
                // clipRectWidth and clipRectHeight.
                path.addArc(clipRect, 0, 360);
				canvas.clipPath(path, Region.Op.DIFFERENCE);
				break;
			case PPTSlideAnimSelector.PPTEFFECT_BETWEEN_POLYGON_Diamond:
				/** 裁剪出一个菱形 */
				path.reset();
				// The diamond's tips sit half the clip size from the centre; at the final size
				// (width*2, height*2) the tips are a full width and height away, so its edges pass
				// exactly through the cover's corners.
				path.moveTo(proX - clipRectWidth / 2, proY);
				path.lineTo(proX, proY - clipRectHeight / 2);
				path.lineTo(proX + clipRectWidth / 2, proY);
				path.lineTo(proX, proY + clipRectHeight / 2);
				path.close();
				canvas.clipPath(path, Region.Op.DIFFERENCE);
				break;
			case PPTSlideAnimSelector.PPTEFFECT_BETWEEN_POLYGON_WEDGE:
				// No break here: the wedge case must fall through so the clockwise/anticlockwise
				// path uses the sweep just computed.
				sweepAngle = Math.abs(startAngle + 90) *2;
			case PPTSlideAnimSelector.PPTEFFECT_BETWEEN_POLYGON_CLOCKWISE:
			case PPTSlideAnimSelector.PPTEFFECT_BETWEEN_POLYGON_ANTICLOCKWISE:
				/** 裁剪出一个伞状，扇形，风车效果 */
				clipRect.set(proX - clipRectWidth * 2, proY - clipRectHeight * 2,
						proX + clipRectWidth * 2, proY + clipRectHeight * 2);
				path.reset();
				path.moveTo(proX, proY);
				// arcTo joins the centre to the arc start with a line; clipping fills the path as
				// closed, so the result is a pie slice with its apex at the centre.
				path.arcTo(clipRect, startAngle, sweepAngle);
				Region.Op op;
				// The end values ±360 are hit exactly on the last frame, and the wedge case also reaches
				// 360 (|-270+90|*2). Only then does the op flip to INTERSECT.
				if (sweepAngle == 360 || sweepAngle == -360) {
					op = Region.Op.INTERSECT;
				} else {
					op = Region.Op.DIFFERENCE;
				}
				canvas.clipPath(path, op);
				break;
		}
		
		// The bitmap is drawn only when one was given and is not recycled; otherwise the black
		// rect is painted, and nothing is drawn if rect was set to null.
		if (isDrawLast && null != coverBitmap && !coverBitmap.isRecycled()) {
			/** 绘制新的封面图片 */
        	canvas.drawBitmap(coverBitmap, x, y, null);
        } else if( rect != null){
        	/**　如果是初始图形，则用画笔绘制初始封面　*/
        	canvas.drawRect(rect, paint);
        }
		
	}

    /** 在这里设置伞状展开和折扇效果的开始扫描角度  */  
	public void setStartAngle(float startAngle) {
		// Animator setters for the sweep types; values land in the fields and take effect on the
		// next draw.
		this.startAngle = startAngle;
	}

    /** 在这里设置伞状展开和折扇效果的扫过角度  */ 
	public void setSweepAngle(float sweepAngle) {
		this.sweepAngle = sweepAngle;
	}
	
    /**
     * 获取开始的角度
     */
	public float getStartAngle() {
		return startAngle;
	}

    /**
     * 获取扫过的角度，在扫过的区域进行裁剪展示封面区域
     */
	public float getSweepAngle() {
		return sweepAngle;
	}
	
    @Override
    public void recyle() {
    }

    public RectF getClipRect() {
		return clipRect;
	}

	/**
	 * The given object replaces the one draw mutates with set on the next frame, so it must not be
	 * null while the rectangle or oval types draw.
	 */
	public void setClipRect(RectF clipRect) {
		this.clipRect = clipRect;
	}

	public int getClipRectWidth() {
		return clipRectWidth;
	}

	public void setClipRectWidth(int clipRectWidth) {
		this.clipRectWidth = clipRectWidth;
	}

	public int getClipRectHeight() {
		return clipRectHeight;
	}

	public void setClipRectHeight(int clipRectHeight) {
		this.clipRectHeight = clipRectHeight;
	}

	public RectF getRect() {
		return rect;
	}

	/**
	 * draw skips the painted cover when this is null and no bitmap is drawn.
	 */
	public void setRect(RectF rect) {
		this.rect = rect;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public float getXscale() {
		return xscale;
	}

	public void setXscale(float xscale) {
		this.xscale = xscale;
	}

	public float getYscale() {
		return yscale;
	}

	public void setYscale(float yscale) {
		this.yscale = yscale;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

}
