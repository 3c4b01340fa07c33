/*
 * Inflates a read-aloud control bar with back, pause, play and close image buttons, and offers one
 * click-listener setter per button. The buttons are looked up once by resource name in the
 * constructor. Each setter checks its button for null, so an id missing from the layout leaves
 * that action unbound instead of throwing. The pause and play buttons are public fields, unlike
 * back and close. hide fades the bar out through a shared 500 ms alpha helper; there is no show
 * method, and reset is empty.
 */
package com.belralin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.belralin.docviewer.MResource;

public class VoiceToolbar extends LinearLayout
{
  protected ImageButton readBackButton = null;
  public ImageButton readPauseButton = null;
  public ImageButton readPlayButton = null;
  protected ImageButton readCloseButton = null;

  public VoiceToolbar(Context context)
  {
    super(context);
    LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    inflater.inflate(MResource.getIdByName(context, "layout", "wordeditor_vocie_toolbar"), this, true);

    this.readBackButton = ((ImageButton)findViewById(MResource.getIdByName(context, "id", "read_back")));
    this.readPauseButton = ((ImageButton)findViewById(MResource.getIdByName(context, "id", "read_pause")));
    this.readPlayButton = ((ImageButton)findViewById(MResource.getIdByName(context, "id", "read_play")));
    this.readCloseButton = ((ImageButton)findViewById(MResource.getIdByName(context, "id", "read_close")));
  }

  /**
   * Visibility changes as soon as the animation starts, not when it finishes, so a caller checking
   * visibility after hide already sees GONE.
   */
  private void animateVisibility(int visibility, float fromAlpha, float toAlpha)
  {
    AlphaAnimation anim = new AlphaAnimation(fromAlpha, toAlpha);
    anim.setDuration(500L);
    startAnimation(anim);
    setVisibility(visibility);
  }

  public void reset()
  {
  }

  public void hide() {
    // The bar fades from alpha 1 to 0 and gives up its space.
    animateVisibility(View.GONE, 1.0F, 0.0F);
  }

  public void setOnBackClickListener(View.OnClickListener onClickListener)
  {
    if (this.readBackButton != null)
      this.readBackButton.setOnClickListener(onClickListener);
  }

  public void setOnCloseClickListener(View.OnClickListener onClickListener)
  {
    if (this.readCloseButton != null)
      this.readCloseButton.setOnClickListener(onClickListener);
  }

  public void setOnPauseClickListener(View.OnClickListener onClickListener)
  {
    if (this.readPauseButton != null)
      this.readPauseButton.setOnClickListener(onClickListener);
  }

  public void setOnPlayClickListener(View.OnClickListener onClickListener)
  {
    if (this.readPlayButton != null)
      this.readPlayButton.setOnClickListener(onClickListener);
  }
}
