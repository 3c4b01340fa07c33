package com.belralin.effect;

import com.nineoldandroids.animation.ValueAnimator;

public class MyAnimUpdateListener
        implements ValueAnimator.AnimatorUpdateListener
{
    public boolean isInsideAnim;

    public boolean isSHowed = false;
    private AnimView animView;

    public MyAnimUpdateListener(AnimView animView, boolean isInsideAnim)
    {
        this.animView = animView;
        this.isInsideAnim = isInsideAnim;
        this.isSHowed = false;
    }

    /**
     * Any update of an outer animation clears slideAnimWaiting. While misPptslideAnim is set,
     * every frame redraws, and isSHowed makes MSG_ANIM_SHOW_PAGENUM go out once per listener.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        if (!this.isInsideAnim) {
            this.animView.slideAnimWaiting = false;
        }

        if (this.animView.misPptslideAnim) {
            this.animView.invalidate();
            if ((!this.isInsideAnim) && (!this.isSHowed)) {
                this.animView.mHandler.sendEmptyMessage(AnimView.MSG_ANIM_SHOW_PAGENUM);
                this.isSHowed = true;
            }
        }
    }
}
