/*
 * Reacts to the end of an animator started by an AnimView effect. It either marks the view so the
 * slide transition follows a last redraw, or schedules the next animation step on the view's
 * handler. It then detaches from the animator and, for inner animations, flags the owning
 * PPTElemAnimEffect as ended. The start, repeat and cancel callbacks do nothing.
 */
package com.belralin.effect;

import com.nineoldandroids.animation.Animator;

public class MyAnimListener
        implements Animator.AnimatorListener
{
    private AnimView animView;
    private boolean isInsideAnim;
    private PPTElemAnimEffect effect;

    @Override
    public void onAnimationCancel(Animator animation)
    {
    }

    /**
     * Acts only while misPptslideAnim is set, and slide animation takes precedence. Otherwise
     * MSG_ANIM_NEXT_ANIM is posted after 1000 ms in auto-play, or after 500 ms for a trigger.
     */
    @Override
    public void onAnimationEnd(Animator animation)
    {
        if (this.animView.misPptslideAnim){
            if (this.animView.isSlideAnim){
                this.animView.lastInvalidateBeforeSlideAnim = true;
            }else if (this.animView.isAutoPlay){
                this.animView.mHandler.sendEmptyMessageDelayed(AnimView.MSG_ANIM_NEXT_ANIM, 1000L);
            }else if (this.animView.isTrigger){
                this.animView.mHandler.sendEmptyMessageDelayed(AnimView.MSG_ANIM_NEXT_ANIM, 500L);
            }
        }

        // Removes all listeners, this one included, so a restarted animator no longer reports
        // here.
        animation.removeAllListeners();
        if ((this.isInsideAnim) && (this.effect != null))
            this.effect.isEnded = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
    }

    public MyAnimListener(AnimView animView, boolean isInsideAnim, PPTElemAnimEffect effect)
    {
        this.animView = animView;
        this.isInsideAnim = isInsideAnim;
        this.effect = effect;
    }
}
