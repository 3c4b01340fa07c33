/*
 * Describes one parsed slide animation: its page, timing, trigger, repeat count and effect, any
 * path or shape movement, its exit and emphasis flags, and for a group the member animations it
 * runs together.
 */
package com.belralin.effect;

import java.util.ArrayList;

public class PPTAnimation
{
    public static final short ANIM_TYPE_PATH_ANIM = 1;
    /**
     * Values of trigger: start on click, together with the previous animation, or after it.
     */
    public static final short TRIGGER_TYPE_CLICK = 1;
    public static final short TRIGGER_TYPE_SAME_LAST = 2;
    public static final short TRIGGER_TYPE_AFTER_LAST = 3;
    public short pageNum;
    public long startDelay;
    public long duration;
    public short repeatTimes;
    public short trigger;
    public short hide;
    public float rotateDegree;
    public boolean isGroupAnim;
    public ArrayList<PPTAnimation> groupAnims;
    public boolean isPathAnim;
    public boolean isShapeAnim;
    public short pathAnimEndPage;
    public short direction;
    public float startX;
    public float startY;
    public float disX;
    public float disY;
    public boolean isStressAnim;
    public int animEffect;
    public boolean isQuitAnim;
    public short animType;
    public long orignalDuration;
    public long orignalStartDelay;
    public ArrayList<Short> pages;

    public PPTAnimation()
    {
        // A full turn by default; pages starts empty and groupAnims stays null until addAnim.
        this.rotateDegree = 360.0F;

        this.pages = new ArrayList();
    }

    public void addAnim(PPTAnimation anim) {
        if (this.groupAnims == null)
            this.groupAnims = new ArrayList();
        this.groupAnims.add(anim);
    }
}
