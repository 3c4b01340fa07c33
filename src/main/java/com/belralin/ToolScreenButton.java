/*
 * Single image button inflated from the wordeditor_screen layout. Callers set its icon and click
 * listener, and show or hide it with the same 500 ms alpha fade used by ToolChapterBar.
 */
package com.belralin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.belralin.docviewer.MResource;

public class ToolScreenButton extends LinearLayout
{
  /**
   * Protected so that subclasses can reach the button directly. It stays null if the layout lacks
   * toolbar_screen.
   */
  protected ImageButton mScreen = null;

  public ToolScreenButton(Context context)
  {
    super(context);
    LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    int layoutId = MResource.getIdByName(context, "layout", "wordeditor_screen");
    inflater.inflate(layoutId, this, true);
    int screenId = MResource.getIdByName(context, "id", "toolbar_screen");
    this.mScreen = ((ImageButton)findViewById(screenId));
  }

  public void show()
  {
    fade(View.VISIBLE, 0.0F, 1.0F);
  }

  /**
   * GONE frees the button's layout space rather than only hiding it.
   */
  public void hide()
  {
    fade(View.GONE, 1.0F, 0.0F);
  }

  /**
   * Visibility is applied right after the animation starts.
   */
  private void fade(int visibility, float startAlpha, float endAlpha)
  {
    AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
    alphaAnimation.setDuration(500L);
    startAnimation(alphaAnimation);
    setVisibility(visibility);
  }

  public void setOnScreenClickListener(View.OnClickListener l)
  {
    if (this.mScreen != null)
      this.mScreen.setOnClickListener(l);
  }

  /**
   * drawableid is a drawable resource id passed to setImageResource. The call is ignored when the
   * button was not found.
   */
  public void setImageButton(int drawableid)
  {
    if (this.mScreen != null)
      this.mScreen.setImageResource(drawableid);
  }
}
