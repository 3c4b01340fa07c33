/*
 * Wraps a single image button inflated from a layout found by resource name. Its setters change
 * the button's image and click handler, and they do nothing if the button id was not found. show
 * and hide share one helper that starts a 500 ms alpha animation and sets the final visibility
 * right after starting it, not when it ends.
 */
package com.belralin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.belralin.docviewer.MResource;

public class ScreenToolbar extends LinearLayout
{
  protected ImageButton screenButton = null;

  public ScreenToolbar(Context context)
  {
    super(context);
    LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    inflater.inflate(MResource.getIdByName(context, "layout", "wordeditor_screen"), this, true);
    this.screenButton = ((ImageButton)findViewById(MResource.getIdByName(context, "id", "toolbar_screen")));
  }

  private void animateVisibility(int visibility, float fromAlpha, float toAlpha)
  {
    AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
    animation.setDuration(500L);
    startAnimation(animation);
    // Visibility is set immediately, so callers see the new state as soon as show or hide returns.
    setVisibility(visibility);
  }

  public void show() {
    // Faded in from alpha 0 to 1.
    animateVisibility(View.VISIBLE, 0.0F, 1.0F);
  }

  public void hide() {
    // Faded out from alpha 1 to 0.
    animateVisibility(View.GONE, 1.0F, 0.0F);
  }

  public void setImageButton(int imageResource)
  {
    if (this.screenButton != null)
      this.screenButton.setImageResource(imageResource);
  }

  public void setOnScreenClickListener(View.OnClickListener onClickListener)
  {
    if (this.screenButton != null)
      this.screenButton.setOnClickListener(onClickListener);
  }
}
