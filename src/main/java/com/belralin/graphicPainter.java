/*
 * Wraps one Android Canvas and one shared Paint and forwards shape, text, image and transform
 * calls to them. Most drawing methods do nothing while the canvas is null, but they still read or
 * change the shared paint. Pen, brush and font setters change that paint, and later drawing calls
 * inherit whatever they leave behind. The line type set by setPen is applied, and then cleared,
 * only when drawLine runs. A fixed array of image slots records decoded bitmaps by file path; an
 * inner thread fills a slot and uses a per-slot counter to drop results that a newer request has
 * replaced.
 */
package com.belralin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.ElementOfficeFill;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/* 这个类为在控件上绘制图形提供了接口
 */
public class graphicPainter {
    /**
     * Line-type codes read by setLineType and drawLine. NULL, SOLID and DOUBLE_LINE get no dash
     * effect; DOUBLE_LINE instead adds a second stroke in drawLine.
     */
    public  static final int R2LT_NULL			 = 0;
    public  static final int R2LT_SOLID			 = 1;
    public  static final int R2LT_DASH			 = 2;
    public  static final int R2LT_DOT			 = 3;
    public  static final int R2LT_1DOT_DASH  	 = 4;
    public  static final int R2LT_2DOT_DASH  	 = 5;
    public	static final int R2LT_DOUBLE_LINE	 = 6;

    private String LOG = "Word-DrawGraphic";

    /**
     * Pen colour kept apart from the paint so drawPolyline can reapply it after setBrush or
     * fillRect has changed the paint's colour.
     */
    private int currentColor = 0xFFFFFF;
    /**
     * May be null, either from the no-argument constructor or after clearCanvas; the guarded
     * drawing methods then draw nothing.
     */
    protected Canvas mcanvas;
    /**
     * One paint shared by every call, so style, colour, stroke width and flags carry over from one
     * call to the next.
     */
    protected Paint mpainter;
    public  int lineType = R2LT_NULL;
    /**
     * Separate paint used only for measuring, so getCharWidth, getCharHeight and getCharDescent
     * never change the flags or size of the drawing paint.
     */
    private Paint mpainterwidth;
    private String mSelectionContents = null;
    private int mSelectionObj = 0;
    /**
     * Holds the last y passed to drawText, set even when nothing is drawn.
     */
    public  int dy;
    /**
     * Caret y from the most recent setCursorPos; mlasty keeps the one before it, and my is the
     * base that getCaret adds on.
     */
    private int myCaret = 0; 
    private int mxCaret = 0;
    private int my = 0;
    private int mlasty = 0;
    public  int translLong; 		// 记录段落末尾的标识号
    /**
     * Set by setCursorPos when the caret moved down by 8 to 72 inclusive; a move up or a larger
     * jump clears it.
     */
    private boolean mbNeedLinedown = false;
    /**
     * Slot count of the image array; initializeImagesArray puts an object in each slot so the
     * lookups can read fields without null checks.
     */
    private static final int m_nImageSize = 15;
    private BitmapFactory.Options mOpt = null;
    private int m_nImageIndex = 0;
    ImageInfo images[] = new ImageInfo[m_nImageSize];

    /**
     * Leaves canvas and paint null, so setCanvas and setPainter must be called before any method
     * that reads mpainter directly.
     */
    public graphicPainter(){
        mcanvas = null;
        mpainter = null;
        mpainterwidth = new Paint();
        initializeImagesArray();
    }

    public graphicPainter(Canvas canvas, Paint painter){
        mcanvas = canvas;
        mpainter = painter;
        mpainterwidth = new Paint();
        initializeImagesArray();
    }

    /**
     * Only drops the references; a method that reads mpainter directly, such as fillRect or
     * setFont, needs setPainter again before it can run.
     */
    public void clearCanvas(){
        mcanvas = null;
        mpainter = null;
    }

    /**
     * Stores the paragraph-end identifier in translLong and does nothing else.
     */
    public void getSegmentEndFlag(int endFlag) {
        translLong = endFlag;
    }

    public void setPainter(Paint painter) {
        mpainter = painter;
    }

    public void setCanvas(Canvas canvas){
        mcanvas = canvas;
    }

    /**
     * Passes the current canvas and paint to the fill element, with null for its last three
     * arguments; a null element is ignored.
     */
    public void drawOfficeFill(ElementOfficeFill eo){
        if (eo != null)
            eo.draw(mcanvas, mpainter, null, null, null);
    }

    /**
     * The clip is set between save and restore, so the pattern cannot draw outside the rectangle
     * and the clip is gone afterwards; the canvas must be non-null here.
     */
    public void fillPattern(String filename, int forecolor, int backcolor, int x, int y, int w, int h) {
        Rect rc = new Rect(x, y, x+w, y+h);
        mcanvas.save();
        mcanvas.clipRect(rc);
        Constant.showGeneralPattern(filename, forecolor, backcolor, rc, mcanvas, mpainter);
        mcanvas.restore();
    }

    /**
     * Only the eight full-width punctuation marks listed count; ASCII commas, periods and brackets
     * return false.
     */
    public boolean IsPunc(char ch) {
        boolean bIsPunc = false;
        switch(ch){
            case '，': //逗号
                bIsPunc = true;
                break;
            case '、': //顿号
                bIsPunc = true;
                break;
            case '。': //句号
                bIsPunc = true;
                break;
            case '：': //冒号
                bIsPunc = true;
                break;
            case '；': //分号
                bIsPunc = true;
                break;
            case '！': //感叹号
                bIsPunc = true;
                break;
            case '（': //左括号
                bIsPunc = true;
                break;
            case '）': //右括号
                bIsPunc = true;
                break;
            default:
                break;
        }
        return bIsPunc;
    }

    public boolean IsDigit(char ch) {
        boolean bIsDigit = false;
        if(ch >= '0' && ch <= '9')
            bIsDigit = true;

        return bIsDigit;
    }

    /**
     * Places each character at an explicit x and returns the x just past the last one, which the
     * caller can use as the next start. Widths are then narrowed for punctuation or widened by a
     * gap in scattered mode. Underline and strike-through are drawn as lines over the same span.
     */
    public float	newDrawText(float x, float y, char[] text, int nPuncSqueezedRatio, boolean bFollowedPunc, boolean bScattered, float fGap, boolean bLinePortionEnd) {
        // Two floats per character, x then y, which is the layout drawPosText expects.
        float[] positions = new float[text.length*2];
        float[] fw = new float[1];
        fw[0] = 0.0f;
        float fCurCharXPos = x;
        float fCurCharXPosFor5F = x;
        if(text.length != 0 && mcanvas!= null) {
            for(int i = 0; i < text.length; i++) {
                // Code points 0x3000 to 0x9fff get a full square advance equal to the text size,
                // for example 24 at size 24; all other characters are measured through the
                // measuring paint.
                if(text[i] >= 0x3000 && text[i] <= 0x9fff) {
                    fw[0] = mpainter.getTextSize();
                } else {
                    fw[0] = getCharWidth(mpainter.getTextSize(), text[i], 0, 1);
                }

                // A punctuation mark followed by a non-punctuation character is scaled by the
                // ratio (width 24, ratio 50 gives 12). One followed by another mark is halved. For
                // the last character, bFollowedPunc stands in for the next character.
                if(IsPunc(text[i])) {
                    if(i == text.length-1) {
                        if(!bFollowedPunc)
                            fw[0] *= ((float)(nPuncSqueezedRatio) / 100.0f);
                        else
                            fw[0] /= 2.0f;
                    } else {
                        if(!IsPunc(text[i+1]))
                            fw[0] *= ((float)(nPuncSqueezedRatio) / 100.0f);
                        else
                            fw[0] /= 2.0f;
                    }
                }
                // The character is placed at the current x before its own advance is added.
                positions[i*2  ] = fCurCharXPos;
                positions[i*2+1] = y;
                fCurCharXPos += fw[0];
                fCurCharXPosFor5F += fw[0];
                // In scattered mode every character but the last of a line portion takes fGap. An
                // underscore leaves fCurCharXPos behind the gapped position, which it catches up
                // to at the next non-underscore character.
                if(bScattered && (i != text.length-1 || !bLinePortionEnd)) {
                    fCurCharXPosFor5F += fGap;
                    if (text[i] != '_')
                        fCurCharXPos = fCurCharXPosFor5F;
                }
            }
            mcanvas.drawPosText(text, 0, text.length, positions, mpainter);
        }

        // With no canvas the loop never ran, so x itself is returned.
        if (mcanvas == null)
            return fCurCharXPos;
        //绘制下划线
        mcanvas.save();
        Paint.FontMetrics fm = mpainter.getFontMetrics();
        float fTextSize = mpainter.getTextSize();
        // Stroke width is 10% of the text size (2 at size 20), and it stays set on the shared
        // paint after this method returns.
        mpainter.setStrokeWidth(0.1f * fTextSize);
        if(mpainter.isUnderlineText()) {
            // The underline runs at baseline plus descent, from the start x to the final advance.
            mcanvas.drawLine(x, y + fm.descent, fCurCharXPos, y + fm.descent, mpainter);
        }
        if(mpainter.isStrikeThruText()) {
            mcanvas.drawLine(x, y + 0.3f *fm.ascent, fCurCharXPos, y + 0.3f *fm.ascent, mpainter);
        }
        mcanvas.restore();
        return fCurCharXPos;
    }

    /**
     * Treats y as the bottom of the line, raising the baseline by the font's descent so descenders
     * end at y.
     */
    public void drawText(int x, int y, char[] text) {
        dy = y;
        if(text.length == 0 || mcanvas == null) {
            return;
        }
        Paint.FontMetrics fm = mpainter.getFontMetrics();
        mpainter.getFontMetrics(fm);
        mcanvas.drawText(text, 0, text.length, x, y-fm.descent, mpainter);
    }

    public void drawRect(int x,int y, int width, int height){
        if (mcanvas != null)
            mcanvas.drawRect(x, y, x + width, y + height, mpainter);
    }

    /**
     * Colour and style are saved and restored so the fill does not change the pen used by later
     * strokes.
     */
    public void fillRect(int x,int y, int width, int height, int color){
        int oldcolor = mpainter.getColor();
        Paint.Style oldtyle = mpainter.getStyle();
        mpainter.setColor(color);
        mpainter.setStyle(Paint.Style.FILL);
        if (mcanvas != null)
            mcanvas.drawRect(x, y, x + width, y + height, mpainter);
        mpainter.setColor(oldcolor);
        mpainter.setStyle(oldtyle);
    }

    /**
     * The corner radius is fixed at 5 in both directions.
     */
    public void drawRoundRect(int xpos, int ypos, int width, int height){
        RectF rectf = new RectF(xpos,ypos,xpos+width,ypos+height);
        if (mcanvas != null)
            mcanvas.drawRoundRect(rectf, 5, 5, mpainter);
    }

    /**
     * Dash arrays give alternating on and off lengths in pixels, with a phase of 1; for example
     * DASH is 3 on and 2 off. Codes with no case keep whatever path effect the paint already has.
     */
    public void setLineType(Paint paint, int lineType){
        switch (lineType){
            case R2LT_DASH:{
                PathEffect pathEffect=new DashPathEffect(new float[]{3,2},1);
                paint.setPathEffect(pathEffect);
                break;
            }
            case R2LT_DOT:{
                PathEffect pathEffect=new DashPathEffect(new float[]{2,4},1);
                paint.setPathEffect(pathEffect);
                break;
            }
            case R2LT_1DOT_DASH:{
                PathEffect pathEffect=new DashPathEffect(new float[]{1,2,4,2},1);
                paint.setPathEffect(pathEffect);
                break;
            }
            case R2LT_2DOT_DASH:{
                PathEffect pathEffect=new DashPathEffect(new float[]{1,1,1,4,1},1);
                paint.setPathEffect(pathEffect);
                break;
            }
            default:break;
        }
    }

    public void drawLine(int startxpos, int startypos, int endxpos, int endypos) {
        // The effect is applied per call and cleared at the end, so it never reaches other shapes
        // drawn with the same paint.
        setLineType(mpainter, lineType);
        // With a stroke width of 0 nothing is drawn.
        if(mpainter.getStrokeWidth() != 0){
            if(mcanvas != null) {
                mcanvas.drawLine(startxpos, startypos, endxpos, endypos, mpainter);
                // The second stroke is 2 pixels left of a vertical line or 2 pixels above a
                // horizontal one; a diagonal line gets none. lineType then drops to SOLID, so
                // later lines are single until setPen sets the type again.
                if (lineType == R2LT_DOUBLE_LINE) {
                    if (startxpos == endxpos)
                        mcanvas.drawLine(startxpos-2, startypos, endxpos-2, endypos, mpainter);
                    if (startypos == endypos)
                        mcanvas.drawLine(startxpos, startypos-2, endxpos, endypos-2, mpainter);
                    lineType = R2LT_SOLID;
                }
            }
        }
        mpainter.setPathEffect(null);
    }

    /**
     * Shifts the previous caret y into mlasty before storing the new one. For example, a move from
     * 100 to 130 gives a delta of 30, which sets the line-down flag.
     */
    public void setCursorPos(int yCaret, int y, int xCaret) {
        mlasty = myCaret;
        myCaret = yCaret;
        mxCaret = xCaret;
        my = y;
        int delta = myCaret - mlasty;
        if (delta >= 8 && delta <= 72) {
            mbNeedLinedown = true;
        } else {
            mbNeedLinedown = false;
        }
    }

    /**
     * Absolute caret y is the caret offset plus the base y from the same setCursorPos call.
     */
    public int getCaret() {
        return myCaret + my;
    }

    public int getCaretX() {
        return mxCaret;
    }

    /**
     * True only when the latest caret y is below the previous one, with no distance limit.
     */
    public boolean gotoNextLine() {
        if (myCaret > mlasty) {
            return true;
        }
        return false;
    }

    /**
     * Linear search by path equality; returns null when no slot has the path or when its bitmap
     * has not been stored yet.
     */
    public Bitmap getBitmapFromImageArray(String imagePath) {
        Bitmap bitmap = null;
        for(int i = 0; i < m_nImageSize; i++) {
            if(images[i].imagePath != null) {
                if(images[i].imagePath.equals(imagePath)) {
                    bitmap = images[i].bitmap;
                    break;
                }
            }
        }

        return bitmap;
    }

    /**
     * Paths not found count as openable; only a matching slot marked unopenable returns false.
     */
    public boolean isImageOpenable(String imagePath) {
        boolean bOpenable = true;
        for(int i = 0; i < m_nImageSize; i++) {
            if(images[i].imagePath != null) {
                if(images[i].imagePath.equals(imagePath) && !images[i].bOpenable) {
                    bOpenable = false;
                    break;
                }
            }
        }

        return bOpenable;
    }

    /**
     * True as soon as a slot holds the path, whether the decode is still running or already
     * finished.
     */
    public boolean isImageBeingDecoded(String imagePath) {
        boolean bIsImageBeingDecoded = false;
        for(int i = 0; i < m_nImageSize; i++) {
            if(images[i].imagePath != null) {
                if(images[i].imagePath.equals(imagePath)) {
                    bIsImageBeingDecoded = true;
                    break;
                }
            }
        }

        return bIsImageBeingDecoded;
    }

    /**
     * Returns null for a missing file. For non-BMP files the size comes from a bounds-only pass;
     * BMP files are downsampled by file size instead.
     */
    public Bitmap getBitmap(String imagePath) {
        Bitmap bmp = null;
        File f = new File(imagePath);
        if(!f.exists())
            return bmp;

        BitmapFactory.Options opt = new BitmapFactory.Options();
        if(!imagePath.endsWith(".bmp")){
            try {
                opt.inJustDecodeBounds = true;
                int scale = 1;
                opt.inSampleSize = scale;
                BitmapFactory.decodeFile(imagePath, opt);
                // If the bounds pass found no size, nothing is decoded and null is returned.
                if(opt.outWidth>0&&opt.outHeight>0){
                    // Above 1024*1024 pixels the sample size is pixelCount/1048576 + 1. For
                    // example, 3000x2000 = 6,000,000 gives 5 + 1 = 6.
                    int pixelCount = opt.outWidth*opt.outHeight;
                    if(pixelCount > 1024*1024){
                        opt.inSampleSize = pixelCount/(1024*1024);
                        opt.inSampleSize++;
                    }
                    opt.inJustDecodeBounds = false;
                    // A sample size of 1 decodes at full size with default options.
                    if(opt.inSampleSize>1)
                        bmp = BitmapFactory.decodeFile(imagePath,opt);
                    else
                        bmp = BitmapFactory.decodeFile(imagePath);
                }
            } catch (OutOfMemoryError err) {
                // Up to 10 retries after running out of memory. Both this loop and getDecodeFile
                // add one, so the sample size grows by 2 each time; a start of 6 tries 8, 10, 12
                // and so on.
                for(int i = 0; i < 10; i++) {
                    opt.inSampleSize++;
                    bmp = getDecodeFile(opt, imagePath);
                    if(bmp != null) {
                        break;
                    }
                }
            }
        } else {
            // Above 256 KB the sample size is length/262144 + 1; for example, a 614400-byte BMP
            // gives 2 + 1 = 3.
            if(f.length() > 256*1024) {
                opt.inJustDecodeBounds = false;
                opt.inSampleSize = (int)(f.length()/(256*1024) + 1);
                bmp = BitmapFactory.decodeFile(imagePath, opt);
            } else {
                bmp = BitmapFactory.decodeFile(imagePath);
            }
        }

        return bmp;
    }

    /**
     * Raises the caller's sample size before decoding, so the caller's options object is changed.
     * Running out of memory gives null rather than an error.
     */
    public Bitmap getDecodeFile(BitmapFactory.Options opt, String imgpath) {
        Bitmap bmp = null;
        try {
            opt.inSampleSize++;
            bmp = BitmapFactory.decodeFile(imgpath, opt);
        } catch (OutOfMemoryError err) {
            bmp = null;
        }
        return bmp;
    }

    /**
     * Draws selection handles as four black 5x5 squares at the corners, or one filled block when
     * either side is under 5. The paint's colour and style are restored afterwards.
     */
    public void drawSelectImage(byte[] iamgefilename, int xpos, int ypos, int dstwidth, int dstheight) {
        if (dstwidth <= 0 || dstheight <= 0)
            return;
        int color = Color.BLACK;
        int oldcolor = mpainter.getColor();
        Paint.Style oldtyle = mpainter.getStyle();
        mpainter.setColor(color);
        mpainter.setStyle(Paint.Style.FILL);
        if (mcanvas != null) {
            if(dstwidth >=5 && dstheight >= 5){
                mcanvas.drawRect(xpos, ypos, xpos + 5, ypos + 5, mpainter);
                mcanvas.drawRect(xpos + dstwidth - 5, ypos, xpos + dstwidth, ypos + 5, mpainter);
                mcanvas.drawRect(xpos, ypos + dstheight - 5, xpos + 5, ypos + dstheight, mpainter);
                mcanvas.drawRect(xpos + dstwidth - 5, ypos + dstheight - 5, xpos + dstwidth, ypos + dstheight, mpainter);
            }else{
                mcanvas.drawRect(xpos, ypos, xpos + dstwidth, ypos + dstheight, mpainter);
            }
        }
        mpainter.setColor(oldcolor);
        mpainter.setStyle(oldtyle);
    }

    public void drawImage(Bitmap bitmap, int xpos, int ypos, int dstwidth, int dstheight) {
        if(bitmap == null)
            return;

        // The null source rectangle scales the whole bitmap into the destination box.
        Rect rectdst = new Rect(xpos, ypos, xpos + dstwidth, ypos + dstheight);
        if(mcanvas != null)
            mcanvas.drawBitmap(bitmap, null, rectdst, mpainter);
    }

    /**
     * count is the number of floats used, two per vertex, and must not exceed points.length. A
     * shape whose first and last points match and that has drawInst 0 goes to drawBlock for a
     * smoothed outline; every other shape is joined with straight edges.
     */
    public void drawPolygon(int count, float[] points, int drawInst) {
        LogUtil.i(LOG, "drawPolygon");
        Path p = null;

        int len = points.length;
        float startX = points[0];
        float startY = points[1];
        float endX = points[len-2];
        float endY = points[len-1];

        if((startX != endX || startY != endY) || drawInst != 0) {

            p = new Path();
            p.moveTo(points[0],points[1]);
            for(int j=2;j<count;j+=2){
                p.lineTo(points[j+0],points[j+1]);
            }
            p.close();
            if(mcanvas != null)
                mcanvas.drawPath(p, mpainter);

            return;
        } else {
            drawBlock(points, p, count);

            return;
        }
    }

    /**
     * Smooths the outline with each inner vertex as a quadratic control point ending at segment
     * midpoints. For four vertices (count 8): line to mid(P0,P1), curve via P1 to mid(P1,P2),
     * curve via P2 to mid(P2,P3), then line to P3. The p argument is replaced.
     */
    public void drawBlock(float[] points, Path p, int count) {
        LogUtil.i(LOG, "drawBlock");
        p = new Path();
        p.moveTo(points[0],points[1]);
        for(int j=0;j<count-2;j+=2){
            if(j==0){
                float midX=(points[0]+points[2])/2;
                float midY=(points[1]+points[3])/2;
                p.lineTo(midX,midY);
            }else
                p.quadTo(points[j+0],points[j+1],(points[j+0]+points[j+2])/2,(points[j+1]+points[j+3])/2);
        }
        p.lineTo(points[count-2],points[count-1]);
        p.close();

        if(mcanvas != null)
            mcanvas.drawPath(p, mpainter);

        return;
    }

    /**
     * Open path; stroke style and currentColor are forced so an earlier fill brush does not fill
     * it, and the paint keeps that style afterwards.
     */
    public void drawPolyline(int count, float[] points) {
        Path p = new Path();
        p.moveTo(points[0],points[1]);
        for(int j=2;j<count;j+=2){
            p.lineTo(points[j+0],points[j+1]);
        }

        mpainter.setStyle(Paint.Style.STROKE);
        mpainter.setColor(currentColor);
        if(mcanvas != null) {
            mcanvas.drawPath(p, mpainter);
        }
    }

    /**
     * Text size and colour are set on the shared paint and stay set for later calls.
     */
    public void drawTextRich(int x, int y, int textcolor, char[] text, float fontsize) {
        mpainter.setTextSize(fontsize);
        mpainter.setColor(textcolor);

        if(mcanvas != null) {
            Paint.FontMetrics fm = mpainter.getFontMetrics();
            mpainter.getFontMetrics(fm);
            mcanvas.drawText(text, 0, text.length, x, y-fm.descent, mpainter);
        }
    }

    public void drawEllipse(int xpos, int ypos, int width, int height) {
        RectF rectf = new RectF(xpos,ypos,xpos+width,ypos+height);
        if(mcanvas != null) {
            mcanvas.drawOval(rectf, mpainter);
        }
    }

    /**
     * Angles arrive in sixteenths of a degree. A negative start is wrapped into 0 to 360, then
     * mirrored as 360 minus start, because Android measures angles clockwise. For example, 1440
     * gives 90, which becomes 270. The sweep is the absolute value of endangle.
     */
    public void drawArc(int xpos, int ypos, int width, int height, int startangle, int endangle){
        RectF rectf = new RectF(xpos,ypos,xpos+width,ypos+height);
        float startAngle = startangle/16.0f;
        float endAngle = endangle/16.0f;
        if(startAngle < 0) {
            startAngle = 360.0f+startAngle;
        }

        startAngle = 360.0f-startAngle;
        endAngle = Math.abs(endAngle);

        if(mcanvas != null) {
            mcanvas.drawArc(rectf, startAngle, endAngle, false, mpainter);
        }
    }

    /**
     * Unlike drawArc, the start is not mirrored and the sweep is the difference of the two angles;
     * 0 and 1440 give a 90-degree wedge closed through the centre.
     */
    public void drawPie(int xpos, int ypos, int width, int height, int startangle, int endangle){
        RectF rectf = new RectF(xpos,ypos,xpos+width,ypos+height);
        float startAngle = startangle/16.0f;
        float sweepAngle = (float)(endangle-startangle)/16.0f;
        if(mcanvas != null)
            mcanvas.drawArc(rectf, startAngle, sweepAngle, true, mpainter);
    }

    /**
     * One cubic segment from (x0,y0) to (x3,y3), with the two middle points as controls.
     */
    public void drawQuadBezier(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3){
        Path p = new Path();
        p.moveTo(x0,y0);
        p.cubicTo(x1,y1,x2,y2,x3,y3);
        if(mcanvas != null)
            mcanvas.drawPath(p, mpainter);
    }

    /**
     * Each save must be paired with a later restore so transforms and clips do not build up.
     */
    public void save(){
        if (mcanvas!=null)
            mcanvas.save();
    }

    public void restore(){
        if (mcanvas != null)
            mcanvas.restore();
    }

    public void scale(float x, float y){
        if (mcanvas != null) 
            mcanvas.scale(x, y);
    }

    public void translate(float x, float y) {
        if (mcanvas != null)
            mcanvas.translate(x, y);
    }

    /**
     * Rotates by whole degrees around the current origin.
     */
    public void rotate(int angle){
        if (mcanvas != null)
            mcanvas.rotate(angle);
    }

    public void clipRect(float left, float top, float right, float bottom){
        if (mcanvas != null)
            mcanvas.clipRect(left, top, right, bottom);
    }

    void convertbmp2png(byte[] bmpimagefile, byte[] pngimagefile) {
        // Both paths are decoded from bytes with the platform default charset.
        String imgpath = new String(bmpimagefile);

        File imagefile = new File(imgpath);
        FileInputStream imagestream;
        try {
            imagestream = new FileInputStream(imagefile);
        } catch (FileNotFoundException e) {
            return ;
        }
        Bitmap bitmap;

        String pngimgpath = new String(pngimagefile);

        File pngimage = new File(pngimgpath);
        FileOutputStream pngimagestream;
        try {
            // If the output cannot be opened, the already-open input stream is closed before
            // returning.
            pngimagestream = new FileOutputStream(pngimage);
        } catch (FileNotFoundException e) {
            closeQuietly(imagestream);
            return ;
        }

        File f = new File(imgpath);
        // Above 64 KB the sample size is length/65536 + 1; for example, 204800 bytes give 3 + 1 =
        // 4.
        if(f.length() > 64*1024) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = (int)(f.length()/(64*1024) + 1);
            bitmap = BitmapFactory.decodeStream(imagestream, null, opt);
        } else {
            bitmap = BitmapFactory.decodeStream(imagestream);
        }
        if (bitmap != null){
            // PNG is lossless, so the quality value of 100 has no effect. The bitmap is recycled
            // once it is written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, pngimagestream);
            bitmap.recycle();
        }
        closeQuietly(imagestream);
        closeQuietly(pngimagestream);
    }

    /**
     * Close failures are swallowed so both streams get their close attempt.
     */
    private static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
        }
    }

    //设置字体
    public void setFont(int underline, int strikeout, int italic, int bold, int fontcolor, float fontsize) {
        // Each style argument takes effect only when it equals 1. Bold uses the fake-bold flag and
        // italic a text skew, and setFlags replaces every earlier flag on the paint.
        int style = Typeface.NORMAL;
        int flags = Paint.ANTI_ALIAS_FLAG;
        if(italic == 1){
            style = Typeface.ITALIC;
        }
        if(bold == 1){
            flags |= Paint.FAKE_BOLD_TEXT_FLAG;
        }

        if(strikeout == 1){
            flags |= Paint.STRIKE_THRU_TEXT_FLAG;
        }
        if(underline == 1){
            flags |= Paint.UNDERLINE_TEXT_FLAG;
        }

        if(flags > 0){
            mpainter.setFlags(flags);
        }else{
            mpainter.setFlags(flags);
            Typeface tf = Typeface.create(Typeface.SERIF, style);
            mpainter.setTypeface(tf);
        }

        if(italic == 1){
            // A negative skew slants glyphs to the right.
            mpainter.setTextSkewX((float)-0.25);
        }else{
            mpainter.setTextSkewX((float)0.0);
        }

        mpainter.setTextSize(fontsize);
        mpainter.setColor(fontcolor);
        mpainter.setAntiAlias(true);
        mpainter.setStyle(Paint.Style.FILL);
    }

    public float getPenWidth() {
        return mpainter.getStrokeWidth();
    }

    public int getPenColor() {
        return mpainter.getColor();
    }

    public float getFillColor() {
        return mpainter.getColor();
    }

    /**
     * Both fill styles map to 1 and stroke maps to 0.
     */
    public int getFillStyle() {
        Paint.Style s = mpainter.getStyle();
        if (s == Paint.Style.FILL || s == Paint.Style.FILL_AND_STROKE)
            return 1;
        return 0;
    }

    /**
     * The line type is only stored here; it is applied and then reset inside drawLine.
     */
    public void setPen(int pencolor, float penwidth, int cLineType) {
        mpainter.setStrokeWidth(penwidth);
        currentColor = pencolor;
        mpainter.setColor(currentColor);
        lineType = cLineType;
    }

    /**
     * Style 0, or a fill colour of -1, makes shapes hollow; only then is the paint colour left
     * unchanged.
     */
    public void setBrush(int fillcolor, int style) {
        if (style != 0) {
            if (fillcolor != -1){
                mpainter.setStyle(Paint.Style.FILL);
                mpainter.setColor(fillcolor);
            } else
                mpainter.setStyle(Paint.Style.STROKE);
        } else
            mpainter.setStyle(Paint.Style.STROKE);
    }

    /**
     * Setting the fake-bold flags drops anti-aliasing until setAntiAlias turns it back on. The
     * flags are reset at the end so bold does not carry into the next measurement.
     */
    public float getCharWidth(float fontsize, char ch, int bold, int italic) {
        float width = 0.0f;
        String charText = String.valueOf(ch);
        if(bold == 1){
            mpainterwidth.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        }else{
            Typeface tf = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
            mpainterwidth.setTypeface(tf);
        }
        mpainterwidth.setTextSize(fontsize);
        mpainterwidth.setAntiAlias(true);
        mpainterwidth.setStrokeWidth(0);

        width = mpainterwidth.measureText(charText);

        mpainterwidth.setFlags(Paint.ANTI_ALIAS_FLAG);
        return width;
    }

    public float getCharHeight(float fFontSize){
        mpainterwidth.setTextSize(fFontSize);
        Paint.FontMetrics fm = mpainterwidth.getFontMetrics();

        // Line height is descent minus the negative ascent; an ascent of -18.5 and a descent of
        // 4.9 give 23.4.
        return (fm.descent-fm.ascent);
    }

    public float getCharDescent(float fFontSize){
        mpainterwidth.setTextSize(fFontSize);
        Paint.FontMetrics fm = mpainterwidth.getFontMetrics();
        // Returns the font's bottom extent, which can lie below the descent.
        return fm.bottom;
    }

    /**
     * Copies the characters, so later changes to the array do not affect the stored selection.
     */
    public void setSelectionContents(char[] text) {
        mSelectionContents = null;
        mSelectionContents = new String(text);
    }

    public String getSelectionText()	{
        return mSelectionContents;
    }
    
    public void setSelectionObj(int SelectionObj)	{
        mSelectionObj = 0;
        mSelectionObj = SelectionObj;
    }
    
    public int getSelectionObj()	{
        return mSelectionObj;
    }

    public int getCurrentY() {
        return my;
    }

    private void initializeImagesArray() {
        for (int i=0; i < m_nImageSize; i++) {
            images[i] = new ImageInfo();
        }
    }

    /**
     * Recycles each stored bitmap and resets path and counter, so later lookups report every path
     * as unknown and openable.
     */
    public void clearImageArray() {
        for (int i=0; i < m_nImageSize; i++) {
            ImageInfo ii = images[i];
            if (ii != null) {
                ii.imagePath = null;
                if (ii.bitmap != null)
                    ii.bitmap.recycle();
                ii.bitmap = null;
                ii.nUsedCount =0;
            }
        }
    }
    /**
     * The constructor runs on the calling thread and claims a slot: it raises the slot's counter
     * as a ticket, sets the path, marks it openable and recycles the old bitmap. run decodes in
     * the background and stores the result only if no newer claim has raised the counter.
     */
    private class DecodeImageThread extends Thread {
        private int m_nImageIndex = 0;
        private int m_nCurrentUsedCount = 0;
        private String m_strImagePath = null;

        public DecodeImageThread(String imagePath, int nImageIndex) {
            m_nImageIndex = nImageIndex;
            // The counter value taken here is the ticket that run compares against.
            m_nCurrentUsedCount = ++images[m_nImageIndex].nUsedCount;
            m_strImagePath = imagePath;

            images[m_nImageIndex].imagePath = m_strImagePath;
            images[m_nImageIndex].bOpenable = true;
            if(images[m_nImageIndex].bitmap != null) {
                images[m_nImageIndex].bitmap.recycle();
                images[m_nImageIndex].bitmap = null;
            }
        }

        @Override
        public void run() {
            super.run();

            if(m_strImagePath != null) {
                Bitmap bitmap = getBitmap(m_strImagePath);
                // a newer decode request for this slot supersedes this result
                if(images[m_nImageIndex].nUsedCount > m_nCurrentUsedCount) {
                    if(bitmap != null) {
                        bitmap.recycle();
                    }
                } else {
                    // A null decode result marks the path unopenable, so isImageOpenable reports
                    // false for it.
                    images[m_nImageIndex].bitmap = bitmap;
                    if(bitmap == null) {
                        images[m_nImageIndex].bOpenable = false;
                    }
                }
            }
        }
    }

    /**
     * bOpenable starts false but is set to true when a decode thread claims the slot.
     */
    class ImageInfo {
        Bitmap bitmap = null;
        String imagePath = null;
        int nUsedCount = 0;
        boolean bOpenable = false;
    }
}
