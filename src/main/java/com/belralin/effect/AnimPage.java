/*
 * Holds the animation data for one slide: the PPTAnimation list, created on the first addAnim, an
 * animation type, the page number and the base page it builds on, the rendered base page and the
 * elements added to it, plus duration, delay and auto-advance settings.
 */
package com.belralin.effect;

import com.belralin.docviewer.HVElement;
import com.belralin.docviewer.HVRDIB;

import java.util.ArrayList;

public class AnimPage
{
    public int duration;
    public int delay;
    public boolean isAutoSlide;
    short pageNum;
    short basicPageNum;
    ArrayList<PPTAnimation> anims;
    short animType;
    public HVRDIB basicRdib;
    public ArrayList<HVElement> addElements;

    public void addAnim(PPTAnimation anim)
    {
        if (this.anims == null) {
            this.anims = new ArrayList();
        }
        this.anims.add(anim);
    }

    public short getAnimType() {
        return this.animType;
    }

    public ArrayList<PPTAnimation> getAnims() {
        // Null until addAnim or setAnims supplies a list.
        return this.anims;
    }

    public short getBasicPageNum() {
        return this.basicPageNum;
    }

    public int getPageNum() {
        return this.pageNum;
    }

    public void setAnimType(short animType) {
        this.animType = animType;
    }

    public void setAnims(ArrayList<PPTAnimation> anims) {
        this.anims = anims;
    }

    public void setBasicPageNum(short basicPageNum) {
        this.basicPageNum = basicPageNum;
    }

    public void setPageNum(short pageNum) {
        this.pageNum = pageNum;
    }
}
