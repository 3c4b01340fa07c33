package com.belralin.effect;

import com.nineoldandroids.a.a_2;
import com.nineoldandroids.a.b;

public class MyAnimListener
        implements b
{
    private AnimView animView;
    private boolean isInsideAnim;
    private PPTElemAnimEffect effect;

    @Override
    public void onAnimationCancel(a_2 animation)
    {
    }

    /**
     * Acts only while misPptslideAnim is set, and slide animation takes precedence. Otherwise
     * message 0 is posted after 1000 ms in auto-play, or after 500 ms for a trigger.
     */
    @Override
    public void onAnimationEnd(a_2 animation)
    {
        if (this.animView.misPptslideAnim){
            if (this.animView.isSlideAnim){
                this.animView.lastInvalidateBeforeSlideAnim = true;
            }else if (this.animView.isAutoPlay){
                this.animView.mHandler.sendEmptyMessageDelayed(0, 1000L);
            }else if (this.animView.isTrigger){
                this.animView.mHandler.sendEmptyMessageDelayed(0, 500L);
            }
        }

        animation.g();
        // Marks the effect ended only for inside animations that were given an effect.
        if ((this.isInsideAnim) && (this.effect != null))
            this.effect.isEnded = true;
    }

    @Override
    public void onAnimationRepeat(a_2 animation)
    {
    }

    @Override
    public void onAnimationStart(a_2 animation)
    {
    }

    public MyAnimListener(AnimView animView, boolean isInsideAnim, PPTElemAnimEffect effect)
    {
        this.animView = animView;
        this.isInsideAnim = isInsideAnim;
        this.effect = effect;
    }
}
