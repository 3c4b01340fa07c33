/*
 * Turns a recorded list of path operation codes and packed coordinates into an Android Path and
 * either paints it or keeps it as a clip. In free-draw mode its points are also collected as
 * freehand strokes. setall loads the codes, points, colors, opacities and flags, and draw then
 * replays the operations in order, using up points as it goes. draw intersects the canvas with
 * clip paths held in the shared ClipPath list, then stores its own path as a clip or fills and/or
 * strokes it. The clip list and iStateCount are shared with other elements, and the passed Paint
 * keeps the style, color and alpha that draw set last. getPathBounds and isBackgroudPath read the
 * same buffers without drawing.
 */
package com.belralin.docviewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;

import com.belralin.LogUtil;

import java.util.Vector;

public class ElementGraphicPath extends ElementPen {

    /**
     * Sets the starting buffer sizes: 16 operations, with room for 3 points of two floats each per
     * operation, which gives 96 floats.
     */
    protected static final int INITIAL_POINT_COUNT = 16;

    /**
     * These are bit values combined in flag. STROKE and FILL choose how the path is painted, CLIP
     * stores it as a clip instead of painting it, and CLOSE closes it before painting.
     */
    public static final int OPT_PATH_NONE = 0;

    public static final int OPT_PATH_STROKE = 1;

    public static final int OPT_PATH_FILL = 2;

    public static final int OPT_PATH_CLIP = 4;

    public static final int OPT_PATH_CLOSE = 8;

    //for free draw
    pageFreeDrawTemp pagefdt = new pageFreeDrawTemp();
    /**
     * pagefdt gathers free-draw strokes. This field is the stroke begun by the latest move
     * operation, and the line operations that follow append points to it.
     */
    StrokeFreeDrawTemp strokeFreeDraw;

    /**
     * Bitmask of the OPT_PATH_* values plus 0x20, which sends move and line operations into
     * free-draw strokes.
     */
    private int flag;

    /**
     * Number of leading m_opt entries that draw and getPathBounds walk; entries past it are
     * ignored.
     */
    private int optCnt;

    /**
     * Points packed as x0, y0, x1, y1 and so on. Each operation uses a fixed number of points,
     * taken in order.
     */
    private float m_points[] = null;

    public int m_opt[] = null;

    public int m_fcolor;

    /**
     * Fill style: 2 selects even-odd filling for fill-only paths, and any other value selects
     * winding.
     */
    private int m_fstyle;

    /**
     * Rotation in degrees, used only by rectangle operations.
     */
    private int m_rotate;

    /**
     * Copy of the line width, applied to free-draw strokes.
     */
    private int m_fwidth;

    /**
     * A value of 1 turns free-draw strokes into brushes.
     */
    private int m_fillmode;

    /**
     * Each opacity is multiplied by 255 and truncated into a Paint alpha, so 0.5 gives 127.
     */
    private float m_fillOpacity, m_strokeOpacity;                    //填充透明度，线条透明度

    public ColorMatrix colorMatrix;

    public boolean isColorMatrix;

    public ElementGraphicPath() {
        LogUtil.i("HYF", "ElementGraphicPath");
        objType = HYF_GRAPHICPATH;
        GraType = 4;
        m_points = new float[3 * INITIAL_POINT_COUNT * 2];
        m_opt = new int[INITIAL_POINT_COUNT];
    }

    /**
     * ptCnt counts points, not floats, so ptCnt * 2 floats are copied. lw reaches both the pen
     * fields, through super.setall, and m_fwidth.
     */
    public void setall(float[] apoints, int[] aopts, int ptCnt, int oCnt, int fg, int fc, int fs, int lw, int lp, int lc, int fr,float fillOpacity,
                       float strokeOpacity,int fillmode) {
        super.setall(lc, lp, lw);

        flag = fg;
        optCnt = oCnt;
        m_fcolor = fc;
        m_fstyle = fs;
        m_rotate = fr;
        m_fwidth = lw;

        m_fillOpacity = fillOpacity;
        m_strokeOpacity = strokeOpacity;

        m_fillmode = fillmode;

        // Buffers are replaced only when too small and never shrink, so data past the new counts
        // stays from earlier calls. A null array or a zero count leaves the old contents in place.
        if (ptCnt * 2 > m_points.length) {
            m_points = new float[ptCnt * 2];
        }
        if (apoints != null && ptCnt > 0) {
            System.arraycopy(apoints, 0, m_points, 0, ptCnt * 2);
        }

        if (oCnt > m_opt.length) {
            m_opt = new int[oCnt];
        }
        if (aopts != null && oCnt > 0) {
            System.arraycopy(aopts, 0, m_opt, 0, oCnt);
        }
    }

    public void addobject(ElementPoint e) {
    }

    public void addopt(int opt) {
    }

    @Override
    public void draw(Canvas canvas, Paint p, int[] iStateCount, Vector<ClipPath> clipPath,
                     Vector<Bitmap> mvectorMap) {

        Paint mPaint = new Paint(p);
        mPaint.setAntiAlias(true);
        if (optCnt > 0) {
            int ipt = 0;
            Path myPath = new Path();
            float m1xpos, m1ypos, m2xpos, m2ypos;
            float expos = -1, eypos = -1, fxpos = -1, fypos = -1;
            float[] points = m_points;

            if (mNouse > 0) {
                p.setShadowLayer(0.1F, foffx, foffy, mSscolor);
            }

            // Saving here lets the restore at the end discard every clip applied below.
            canvas.save();

            p.setAntiAlias(true);

            // ipt counts the points used so far, and ipt << 1 turns it into a float index. Move
            // and line use one point, conic and rectangle two, cubic three, and close none. For
            // MOVE then CUBIC, the move reads floats 0 to 1 and the cubic reads floats 2 to 7.
            for (int iopt = 0; iopt < optCnt; iopt++) {
                switch (m_opt[iopt]) {
                    case OPT_MOVE:
                        {//path.moveTo
                            int index = ipt << 1;
                            fxpos = points[index];
                            fypos = points[index + 1];
                            ipt++;
                            myPath.moveTo(fxpos, fypos);
                            //for free draw
						if ((flag & 0x20) > 0) { //free draw line
                            // Each move in free-draw mode starts a new fully opaque stroke in
                            // m_fcolor and adds it to pagefdt. This happens on every draw call, so
                            // each call adds its strokes again.
                            strokeFreeDraw = new StrokeFreeDrawTemp(1.0f);
                            strokeFreeDraw.setPaintStrokeWidth(m_fwidth);
                            strokeFreeDraw.setpColor(m_fcolor);
                            strokeFreeDraw.setPaintAlpha(255);
                            strokeFreeDraw.addPoint(fxpos, fypos);
                            if (m_fillmode == 1) strokeFreeDraw.setBrush(true);
                            else strokeFreeDraw.setBrush(false);
                            pagefdt.addBlock(strokeFreeDraw);
                        }
                        break;
                    }
                    case OPT_LINE:
                        {
                            int i = ipt << 1;
                            expos = points[i];
                            eypos = points[i + 1];
                            ipt++;
                            // In free-draw mode the point goes to the stroke begun by the last
                            // move, so a move must come first, and the Path gets no line.
                            if ((flag & 0x20) > 0) { //free draw line
                                strokeFreeDraw.addPoint(expos, eypos);
                            }
                            else myPath.lineTo(expos, eypos);
                        }
                        break;
                    case OPT_CONIC: {
                        int i = ipt << 1;
                        m1xpos = points[i];
                        m1ypos = points[i + 1];
                        ipt++;
                        i += 2;
                        expos = points[i];
                        eypos = points[i + 1];
                        ipt++;
                        // The single control point is passed as both cubic control points.
                        myPath.cubicTo(m1xpos, m1ypos, m1xpos, m1ypos, expos, eypos);
                    }
                    break;
                    case OPT_CUBIC:
                        {

                            int i = ipt << 1;
                            m1xpos = points[i];
                            m1ypos = points[i + 1];
                            ipt++;
                            i += 2;
                            m2xpos = points[i];
                            m2ypos = points[i + 1];
                            ipt++;
                            i += 2;
                            expos = points[i];
                            eypos = points[i + 1];
                            ipt++;
                            myPath.cubicTo(m1xpos, m1ypos, m2xpos, m2ypos, expos, eypos);
                        }
                        break;

                    case OPT_CLOSE:
                        myPath.close();
                        break;

                    case OPT_RECT:
                        {
                            int i = ipt << 1;
                            fxpos = points[i];
                            fypos = points[i + 1];
                            ipt++;
                            i += 2;
                            expos = points[i];
                            eypos = points[i + 1];
                            ipt++;
                            // Multiples of 90, including 0 and negatives such as -90, draw the
                            // rectangle axis-aligned between the two given corners.
                            if (m_rotate % 90 == 0) {
                                myPath.moveTo(fxpos, fypos);
                                myPath.lineTo(expos, fypos);
                                myPath.lineTo(expos, eypos);
                                myPath.lineTo(fxpos, eypos);
                                myPath.close();
                            } else {
                                // The two points are opposite corners. The diagonal is projected
                                // onto the edge directions (cos d, sin d) and (-sin d, cos d) to
                                // find the other two corners. With m_rotate 45, rotate becomes
                                // 315, and corners (0,0) and (2,0) give xtr = ytr ≈ 1.414, so the
                                // remaining corners are (1,-1) and (1,1).
                                int rotate = (-m_rotate + 360) % 360;
                                float d = (float) (rotate / 180.0 * Math.PI);
                                float xtr = (float) ((expos - fxpos) * Math.cos(-d) - (eypos - fypos)
                                        * Math.sin(-d));
                                float ytr = (float) ((expos - fxpos) * Math.sin(-d) + (eypos - fypos)
                                        * Math.cos(-d));
                                float brxpos = (float) (xtr * Math.cos(d) + fxpos);
                                float brypos = (float) (xtr * Math.sin(d) + fypos);
                                float tlxpos = (float) (-ytr * Math.sin(d) + fxpos);
                                float tlypos = (float) (ytr * Math.cos(d) + fypos);
                                myPath.moveTo(fxpos, fypos);
                                myPath.lineTo(tlxpos, tlypos);
                                myPath.lineTo(expos, eypos);
                                myPath.lineTo(brxpos, brypos);
                                myPath.close();
                            }
                        }
                        break;

                }
            }

            // Unless this path is itself a clip, the stored clip levels are applied from
            // min(iStateCount[0], list size) - 1 down to 0, each level's paths from last to first.
            // Canvas.clipPath intersects, so drawing is limited to the overlap of all of them.
            // With iStateCount[0] at 3 and two stored levels, levels 1 and 0 apply.
            if ((flag & OPT_PATH_CLIP) == 0 && iStateCount[0] > 0 && clipPath.size() > 0) {
                int cp = iStateCount[0] - 1;

                if (clipPath.size() < iStateCount[0]) cp = clipPath.size() - 1;
                do {
                    ClipPath pathClip = clipPath.get(cp);
                    for (int cpp = pathClip.cPath.size() - 1; cpp >= 0; cpp--) {
                        canvas.clipPath(pathClip.cPath.get(cpp));
                    }
                } while (--cp >= 0);
            }

            // A clip path is not painted. The shared list is padded with empty ClipPath entries up
            // to iStateCount[0], and the path is added to level iStateCount[0] - 1, which needs
            // that count to be at least 1.
            if ((flag & OPT_PATH_CLIP) != 0) {
                while (clipPath.size() < iStateCount[0]) clipPath.add(new ClipPath());

                clipPath.get(iStateCount[0] - 1).cPath.add(myPath);
            }
            else {
                if ((flag & OPT_PATH_CLOSE) != 0) {
                    myPath.close();
                }

                // With both bits set, the fill is drawn here using the fill color and opacity and
                // the path's current fill type. The paint is then switched to stroke settings, so
                // the shared drawPath below adds the outline on top.
                if (((flag & OPT_PATH_STROKE) != 0) && ((flag & OPT_PATH_FILL) != 0))

                {
                    p.setStyle(Paint.Style.FILL);
                    p.setColor(m_fcolor | 0xff000000);
                    p.setAlpha((int) (255 * m_fillOpacity));
                    canvas.drawPath(myPath, p);
                    p.setStyle(Paint.Style.STROKE);
                    p.setStrokeWidth(mlineWidth);
                    p.setColor(mlineColor | 0xff000000);
                    p.setAlpha((int) (255 * m_strokeOpacity));
                }
                else if ((flag & OPT_PATH_FILL) != 0) {
                    p.setStyle(Paint.Style.FILL);
                    p.setColor(m_fcolor | 0xff000000);
                    p.setAlpha((int) (255 * m_fillOpacity));
                    // Fill-only paths take their fill rule from m_fstyle.
                    if (m_fstyle == 2) myPath.setFillType(Path.FillType.EVEN_ODD);
                    else myPath.setFillType(Path.FillType.WINDING);
                }
                else {
                    p.setStyle(Paint.Style.STROKE);
                    p.setStrokeWidth(mlineWidth);
                    p.setColor(mlineColor | 0xff000000);
                    p.setAlpha((int) (255 * m_strokeOpacity));
                }
                // The color matrix filter is set only during animated drawing, and it is cleared
                // after drawing whenever isColorMatrix is true, so the shared Paint does not keep
                // it.
                if (Constant.isAnimDrawing) {
                    if (isColorMatrix && colorMatrix != null) {
                        p.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                    }
                }
                canvas.drawPath(myPath, p);
                if (isColorMatrix) {
                    p.setColorFilter(null);
                }
            }
            // A zero radius removes the shadow set at the start, under the same mNouse test.
            if (mNouse > 0) {
                p.setShadowLayer(0, foffx, foffy, mSscolor);
            }
            canvas.restore();
        }
    }

    /**
     * Reports whether the first operation is a rectangle matching Constant.pptWidth by
     * Constant.pptHeight within one unit each way. Height is the first y minus the second, so the
     * first corner must have the larger y. For example, points 0, 540, 960, 0 match a width of 960
     * and a height of 540.
     */
    public boolean isBackgroudPath() {
        if (m_opt != null && m_opt[0] == OPT_RECT) {
            float width = m_points[2] - m_points[0];
            float height = m_points[1] - m_points[3];
            if ((width >= Constant.pptWidth - 1) && (width <= Constant.pptWidth + 1)
                    && (height >= Constant.pptHeight - 1) && (height <= Constant.pptHeight + 1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns {min x, min y, max x, max y} over the operation points, control points included.
     * Bounds start at zero, and MOVE treats a zero minimum as unset, taking its point as both
     * minimum and maximum. A later MOVE only lowers the minimums. MOVE(10,20) then LINE(30,5)
     * gives {10, 5, 30, 20}.
     */
    public float[] getPathBounds() {
        float xs = 0, ys = 0, xl = 0, yl = 0;
        int ipt = 0;
        int index;
        float expos, eypos, fxpos, fypos;
        float m1xpos, m1ypos, m2xpos, m2ypos;
        float[] points = m_points;
        float[] values;
        for (int iopt = 0; iopt < optCnt; iopt++) {
            switch (m_opt[iopt]) {
                case OPT_LINE:
                    index = ipt << 1;
                    expos = points[index];
                    eypos = points[index + 1];
                    ipt++;
                    values = compareCoordinates(expos, eypos, xs, ys, xl, yl);
                    xs = values[0];
                    ys = values[1];
                    xl = values[2];
                    yl = values[3];
                    break;
                case OPT_CONIC:
                    index = ipt << 1;
                    m1xpos = points[index];
                    m1ypos = points[index + 1];
                    ipt++;
                    index += 2;
                    expos = points[index];
                    eypos = points[index + 1];
                    ipt++;
                    values = compareCoordinates(m1xpos, m1ypos, xs, ys, xl, yl);
                    xs = values[0];
                    ys = values[1];
                    xl = values[2];
                    yl = values[3];
                    values = compareCoordinates(expos, eypos, xs, ys, xl, yl);
                    xs = values[0];
                    ys = values[1];
                    xl = values[2];
                    yl = values[3];
                    break;
                case OPT_CUBIC:
                    index = ipt << 1;
                    m1xpos = points[index];
                    m1ypos = points[index + 1];
                    ipt++;
                    index += 2;
                    m2xpos = points[index];
                    m2ypos = points[index + 1];
                    ipt++;
                    index += 2;
                    expos = points[index];
                    eypos = points[index + 1];
                    ipt++;
                    values = compareCoordinates(m1xpos, m1ypos, xs, ys, xl, yl);
                    xs = values[0];
                    ys = values[1];
                    xl = values[2];
                    yl = values[3];
                    values = compareCoordinates(m2xpos, m2ypos, xs, ys, xl, yl);
                    xs = values[0];
                    ys = values[1];
                    xl = values[2];
                    yl = values[3];
                    values = compareCoordinates(expos, eypos, xs, ys, xl, yl);
                    xs = values[0];
                    ys = values[1];
                    xl = values[2];
                    yl = values[3];
                    break;

                case OPT_RECT:
                    index = ipt << 1;
                    fxpos = points[index];
                    fypos = points[index + 1];
                    ipt++;
                    index += 2;
                    expos = points[index];
                    eypos = points[index + 1];
                    ipt++;
                    // A rectangle replaces the bounds gathered so far with its two corners exactly
                    // as given, without ordering them.
                    xs = fxpos;
                    ys = fypos;
                    xl = expos;
                    yl = eypos;
                    break;
                case OPT_CLOSE:
                    break;
                case OPT_MOVE:
                    index = ipt << 1;
                    fxpos = points[index];
                    fypos = points[index + 1];
                    ipt++;
                    if (xs != 0) {
                        if (xs > fxpos) {
                            xs = fxpos;
                        }
                    } else {
                        xs = fxpos;
                        xl = fxpos;
                    }
                    if (ys != 0) {
                        if (ys > fypos) {
                            ys = fypos;
                        }
                    } else {
                        ys = fypos;
                        yl = fypos;
                    }
                    break;
                default:
                    break;
            }
        }
        return new float[]{xs, ys, xl, yl};
    }

    /**
     * Widens the box xs, ys, xl, yl to include (x, y) and returns the result as a new array in the
     * same order.
     */
    public float[] compareCoordinates(float x, float y, float xs, float ys, float xl, float yl) {
        return new float[]{x < xs ? x : xs, y < ys ? y : ys, x > xl ? x : xl, y > yl ? y : yl};
    }

    @Override
    public void clear() {

    }

    @Override
    public int getRelativeOffsetV(int y)
    {
        // Returns 0 whatever y is.
        return 0;
    }

    public int getFlag(){
        return flag;
    }

    public pageFreeDrawTemp getBlockFreeDraw() {
        // Returns the strokes that draw adds to pagefdt in free-draw mode.
        if (pagefdt != null) return pagefdt;
        else return null;
    }
    
}
