/*
 * Runs one slide animation on an AnimView, either for a single set of page elements or for a group
 * of child effects. A single effect records its elements and computes their padded bounding region
 * and center. It can also render them into a bitmap that is shared per page through its parent's
 * groupBitmaps. A group builds one child per member through PPTElemAnimSelector, starts a timer
 * animator for its whole span, and posts each child to the view's handler after that child's own
 * delay. end stops pending children and forces every effect to its final state, and recycle
 * releases bitmaps, listeners and children.
 */
package com.belralin.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Message;

import com.belralin.docviewer.ElementGraphicPath;
import com.belralin.docviewer.ElementImage;
import com.belralin.docviewer.ElementText;
import com.belralin.docviewer.HVElement;
import com.belralin.docviewer.HVRDIB;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class PPTElemAnimEffect {
    public AnimatorSet elemAnim;
    public float startX;
    public float startY;
    public float disX;
    public float disY;
    public Bitmap animBitmap;
    public boolean isGroupAnim;
    public ArrayList<PPTElemAnimEffect> animEffects;
    /**
     * Cache of rendered bitmaps keyed by page number, shared by the children of a group.
     */
    public HashMap<Short, Bitmap> groupBitmaps;
    public long duration;
    public long startDelay;
    public short repeatCount;
    public boolean isStarted;
    public boolean isEnded;
    public List<HVElement> elements;
    private short pageNum;
    private Paint paint;
    /**
     * Set when this effect's animation starts or is forced to its end; cleared when a later
     * sibling on the same page takes over, or on recycle.
     */
    public boolean startDraw;
    public float rotateDegree;
    /**
     * When set, its animEffects list holds this effect's siblings and its groupBitmaps serves as
     * the bitmap cache.
     */
    public PPTElemAnimEffect parentEffect;
    private short pathEndPageNum;
    /**
     * Union of the padded element bounds; proX and proY hold its center.
     */
    public RectF region;
    public boolean isQuitAnim;
    public boolean isPathAnim;
    public AnimView animView;
    public float proX;
    public float proY;
    /**
     * False until the first element sets region, so the union starts from real bounds rather than
     * from the origin.
     */
    private boolean isInited;
    public boolean isShapeAnim;
    protected MyAnimUpdateListener myUpdateListener;
    protected MyAnimListener myListener;
    protected Random random;
    /**
     * Target of the group timer animator, which sets it through setSub on each frame.
     */
    public int sub;

    public PPTElemAnimEffect(AnimView animView, List<HVElement> elements, PPTAnimation anim, HVRDIB hvrdib, boolean isInsideAnim)
    {
        // Only a top-level effect gets listeners, and both are built with the inside flag set. On
        // end this effect is marked ended, and the update listener does no more than redraw.
        if (!isInsideAnim) {
            this.myUpdateListener = new MyAnimUpdateListener(animView, true);
            this.myListener = new MyAnimListener(animView, true, this);
        }
        this.random = new Random();
        this.isGroupAnim = anim.isGroupAnim;
        this.isQuitAnim = anim.isQuitAnim;
        this.animView = animView;
        this.duration = anim.duration;
        this.startDelay = anim.startDelay;
        this.repeatCount = anim.repeatTimes;
        this.rotateDegree = anim.rotateDegree;
        this.isPathAnim = anim.isPathAnim;
        this.isShapeAnim = anim.isShapeAnim;
        // The path start and distance are copied only for path animations; otherwise they stay 0.
        if (anim.isPathAnim) {
            this.startX = anim.startX;
            this.startY = anim.startY;
            this.disX = anim.disX;
            this.disY = anim.disY;
        }
        if (this.isGroupAnim) {
            this.animEffects = new ArrayList();
            this.groupBitmaps = new HashMap();
            // On the view's last animation, the list of final elements is started afresh for this
            // group.
            if (animView.isLastAnim) {
                animView.lastAnimElements = new ArrayList();
            }
            for (PPTAnimation groupAnim : anim.groupAnims) {
                // Each member animates the elements of its own page, read through readRdib, and
                // gets this group as its parent.
                this.animEffects.add(PPTElemAnimSelector.switchSlideAnim(animView, animView.readRdib(groupAnim.pageNum).objecthead, groupAnim, hvrdib, true, this));
            }
            if (animView.isLastAnim){
                // collect the final elements of each page; quit animations and pages animated again later are skipped
                for (int i = 0; i < this.animEffects.size(); i++) {
                    PPTElemAnimEffect animEffect = this.animEffects.get(i);
                    boolean skip = false;
                    if (animEffect.isQuitAnim){
                        skip = true;
                    }else {
                        // A later member on the same page replaces this one. Example: member pages
                        // 4, 5, 4 add page 5 and only the last page 4.
                        for (int j = i + 1; j < this.animEffects.size(); j++) {
                            if (this.animEffects.get(j).pageNum == animEffect.pageNum) {
                                skip = true;
                                break;
                            }
                        }
                    }
                    if (!skip) {
                        // A path animation ends on another page, so that page's elements are the
                        // final ones.
                        if (animEffect.isPathAnim)
                            animView.lastAnimElements.addAll(animView.readRdib(animEffect.pathEndPageNum).objecthead);
                        else
                            animView.lastAnimElements.addAll(animEffect.elements);
                    }
                }
            }
        }
        else {
            // Page numbers are set only for single effects; a group keeps 0.
            this.pageNum = anim.pageNum;

            this.pathEndPageNum = anim.pathAnimEndPage;

            this.elements = elements;
            this.isPathAnim = anim.isPathAnim;
            this.paint = new Paint();
            // Depends on elements, which is set just above.
            getGroupCenterAndRegion();
        }
    }

    public int getSub() {
        return this.sub;
    }

    public boolean isEnded() {
        return this.isEnded;
    }

    public boolean isStarted() {
        return this.isStarted;
    }

    public void setSub(int value) {
        this.sub = value;
    }

    /**
     * Grows region over each text, graphic path and image element. Background paths and other
     * types add nothing, and when no element contributes, the region and its center stay at 0.
     */
    public void getGroupCenterAndRegion()
    {
        this.region = new RectF();
        int size = this.elements.size();
        for (int i = 0; i < size; i++) {
            HVElement element = this.elements.get(i);
            switch (element.objType) {
                case HVElement.HYF_TEXT:
                    getTextCenterAndRegion((ElementText)element);
                    break;
                case HVElement.HYF_GRAPHICPATH:
                    ElementGraphicPath graphicPath = (ElementGraphicPath)element;
                    if (graphicPath.isBackgroudPath())
                        break;
                    getGraphicPathCenter(graphicPath);
                    break;
                case HVElement.HYF_IMAGE:
                    getImageCenter((ElementImage)element);
            }
        }

        this.region.set(this.region.left, this.region.top, this.region.right, this.region.bottom);

        // Example: left 8 and right 62 give proX 35.
        this.proX = ((this.region.left + this.region.right) / 2.0F);
        this.proY = ((this.region.top + this.region.bottom) / 2.0F);
    }

    /**
     * Text bounds run from the baseline mypos up by the font size, and 2 below it. Example: mxpos
     * 10, mypos 100, size 20 and width 50 give 10, 80, 60, 102.
     */
    public void getTextCenterAndRegion(ElementText text) {
        float left = text.mxpos;
        float bottom = text.mypos + 2.0F;
        float top = text.mypos - text.mfsize;
        float right = text.mxpos + text.mwidth;
        compareCoordinates(left, top, right, bottom);
    }

    public void getGraphicPathCenter(ElementGraphicPath graphicPath) {
        float[] point = graphicPath.getPathBounds();
        float left = point[0];
        float top = point[1];
        float right = point[2];
        float bottom = point[3];
        // Bounds may arrive with their edges reversed; swapping keeps left <= right and top <=
        // bottom for the union.
        if (left > right) {
            float temp = left;
            left = right;
            right = temp;
        }
        if (top > bottom) {
            float temp = top;
            top = bottom;
            bottom = temp;
        }
        compareCoordinates(left, top, right, bottom);
    }

    public void getImageCenter(ElementImage image) {
        // Uses the rotated position and the displayed size.
        float left = image.rotateXLoc;
        float top = image.rotateYLoc;
        float right = image.rotateXLoc + image.rotateDisWidth;
        float bottom = image.rotateYLoc + image.rotateDisHeight;
        compareCoordinates(left, top, right, bottom);
    }

    /**
     * Pads every side by 2, then sets region on the first call and widens it on later ones.
     * Example: 10, 80, 60, 102 becomes 8, 78, 62, 104; a later 0, 90, 30, 95 pads to -2, 88, 32,
     * 97 and widens only the left edge, to -2.
     */
    public void compareCoordinates(float left, float top, float right, float bottom) {
        left -= 2.0F;
        top -= 2.0F;
        right += 2.0F;
        bottom += 2.0F;
        if (this.isInited) {
            if (left < this.region.left)
                this.region.left = left;
            if (top < this.region.top)
                this.region.top = top;
            if (right > this.region.right)
                this.region.right = right;
            if (bottom > this.region.bottom)
                this.region.bottom = bottom;
        }
        else {
            this.region.set(left, top, right, bottom);
        }

        if (!this.isInited)
            this.isInited = true;
    }

    /**
     * Reuses the parent's bitmap for refPageNum when one is cached and not recycled. Otherwise it
     * draws this effect's elements into a new bitmap the size of the view's current rectangle.
     */
    public void makeAnimBitmap(short refPageNum, HVRDIB hvrdib) {
        boolean needCreate = true;

        if ((this.parentEffect != null) && (this.parentEffect.groupBitmaps != null)) {
            if (this.parentEffect.groupBitmaps.containsKey(Short.valueOf(refPageNum))) {
                Bitmap cachedBitmap = this.parentEffect.groupBitmaps.get(Short.valueOf(refPageNum));
                if ((cachedBitmap != null) && (!cachedBitmap.isRecycled())) {
                    needCreate = false;
                    this.animBitmap = cachedBitmap;
                }
            }
        }

        if (needCreate)
            try {
                this.animBitmap = Bitmap.createBitmap(this.animView.currentRect.width, this.animView.currentRect.height, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(this.animBitmap);
                // Turns on anti-aliasing and bitmap filtering for every draw on this canvas.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                hvrdib.drawElementsAnim(canvas, this.paint, this.elements);
                // Only the first bitmap for a page is cached; if a recycled one already holds the
                // key, the new bitmap stays with this effect alone.
                if ((this.parentEffect != null) && (this.parentEffect.groupBitmaps != null) && (!this.parentEffect.groupBitmaps.containsKey(Short.valueOf(refPageNum))))
                {
                    this.parentEffect.groupBitmaps.put(Short.valueOf(refPageNum), this.animBitmap);
                }
            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError is printed and not rethrown.
                e.printStackTrace();
            }
    }

    /**
     * Children are recycled before the group's cache is cleared. This effect's bitmap is recycled,
     * not just dropped, so it must not be drawn afterwards.
     */
    public void recycle()
    {
        this.startDraw = false;
        this.paint = null;
        if (this.isGroupAnim) {
            for (PPTElemAnimEffect effect : this.animEffects) {
                effect.recycle();
            }
            if (this.groupBitmaps != null) {
                this.groupBitmaps.clear();
                this.groupBitmaps = null;
            }
        }

        if (this.elemAnim != null) {
            this.elemAnim.removeAllListeners();
            this.elemAnim.removeListener(this.myListener);
            this.elemAnim = null;
        }
        if (this.animBitmap != null) {
            this.animBitmap.recycle();
        }
        this.animBitmap = null;
        this.region = null;
    }

    /**
     * Always returns true; a single effect starts only when elemAnim has been set.
     */
    public boolean startAnimation()
    {
        if (this.isGroupAnim) {
            this.elemAnim = new AnimatorSet();

            // Animating sub from 0 to 0 changes nothing. The animator serves as a timer that
            // drives the listeners for the group's duration plus 500 ms, so 2000 gives 2500 ms.
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "sub", new int[] { 0, 0 }).setDuration(this.duration + 500L);
            animator.addListener(this.myListener);
            animator.addUpdateListener(this.myUpdateListener);
            this.elemAnim.play(animator);
            this.elemAnim.start();
            this.isStarted = true;

            // Each child is posted as MSG_START_SUB_ANIM, delayed by its own startDelay, so children start
            // at their own offsets.
            for (PPTElemAnimEffect effect : this.animEffects) {
                Message msg = Message.obtain();
                msg.obj = effect;
                msg.what = AnimView.MSG_START_SUB_ANIM;
                this.animView.mHandler.sendMessageDelayed(msg, effect.startDelay);
            }
            return true;
        }if (this.elemAnim != null) {
            // Earlier siblings on the same page stop drawing, so only this effect shows that page.
            if (this.parentEffect != null) {
                int index = this.parentEffect.animEffects.indexOf(this);
                for (int i = 0; i < index; i++) {
                    PPTElemAnimEffect effect = this.parentEffect.animEffects.get(i);
                    if (effect.pageNum == this.pageNum) {
                        effect.startDraw = false;
                    }
                }
            }

            this.elemAnim.start();
            this.isStarted = true;
            this.startDraw = true;
        }
        return true;
    }

    /**
     * Forces the effect to its final state and sets isEnded on both paths.
     */
    public void end() {
        if (this.isGroupAnim) {
            // Drops pending MSG_START_SUB_ANIM so children not yet started never start. Each child is then
            // ended.
            this.animView.mHandler.removeMessages(AnimView.MSG_START_SUB_ANIM);
            for (int i = 0; i < this.animEffects.size(); i++) {
                PPTElemAnimEffect effect = this.animEffects.get(i);
                if (effect != null) {
                    effect.end();
                }
                // As in the constructor, only the last member on a page keeps drawing.
                for (int j = i + 1; j < this.animEffects.size(); j++) {
                    PPTElemAnimEffect laterEffect = this.animEffects.get(j);
                    if ((laterEffect != null) && (laterEffect.pageNum == effect.pageNum)) {
                        effect.startDraw = false;
                        break;
                    }
                }
            }

            // Ending the timer fires its end listener, which marks this group ended and may post
            // the next step.
            this.elemAnim.end();
            this.isEnded = true;
        } else {
            if (this.elemAnim != null){
                // An animator that never started is set straight to its end values and made
                // visible, without playing.
                if (!this.elemAnim.isStarted()){
                    this.startDraw = true;
                    this.elemAnim.setupEndValues();
                }else{
                    this.elemAnim.end();
                }
            }
            this.isEnded = true;
        }
    }

    /**
     * Moves the canvas to the view's current rectangle, then scales by animScale about that
     * rectangle's center, using integer halves of its size; for example, 801 by 600 pivots at 400,
     * 300. The canvas is not restored here.
     */
    public void draw(Canvas canvas)
    {
        canvas.translate(this.animView.currentRect.x, this.animView.currentRect.y);

        canvas.scale(this.animView.animScale, this.animView.animScale, this.animView.currentRect.width / 2, this.animView.currentRect.height / 2);

    }
}
