/*
 * Zoom control bar whose zoom-in and zoom-out buttons are inflated from a layout found by resource
 * name. show and hide switch visibility without animation and record the new state in the
 * visibility field. The enable setters call the buttons directly, so both ids must be found in the
 * layout. The listener setters instead skip a missing button. zoomSpeed is only stored here and is
 * not read by this class.
 */
package com.belralin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.belralin.docviewer.MResource;

public class ZoomBar extends LinearLayout
{
  public ImageButton zoomInButton = null;
  public ImageButton zoomOutButton = null;
  protected long zoomSpeed = 0L;
  /**
   * Mirrors the last show or hide call: View.VISIBLE or View.GONE.
   */
  protected int visibility = View.VISIBLE;

  Context context = null;

  public ZoomBar(Context context) {
    super(context);
    this.context = context;
    LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    inflater.inflate(MResource.getIdByName(this.context, "layout", "viewer_zoom"), this, true);

    this.zoomInButton = ((ImageButton)findViewById(MResource.getIdByName(this.context, "id", "zoomin")));
    this.zoomOutButton = ((ImageButton)findViewById(MResource.getIdByName(this.context, "id", "zoomout")));
  }

  public void show() {
    // The field is updated alongside the view in both show and hide, so it matches the last call
    // whichever order is used.
    this.visibility = View.VISIBLE;
    setVisibility(View.VISIBLE);
  }

  public void hide() {
    setVisibility(View.GONE);
    this.visibility = View.GONE;
  }

  public void setIsZoomInEnabled(boolean enabled) {
    this.zoomInButton.setEnabled(enabled);
  }

  public void setIsZoomOutEnabled(boolean enabled) {
    this.zoomOutButton.setEnabled(enabled);
  }

  public void setOnZoomInClickListener(View.OnClickListener onClickListener) {
    if (this.zoomInButton != null)
      this.zoomInButton.setOnClickListener(onClickListener);
  }

  public void setOnZoomOutClickListener(View.OnClickListener onClickListener)
  {
    if (this.zoomOutButton != null)
      this.zoomOutButton.setOnClickListener(onClickListener);
  }

  public void setZoomSpeed(long speed)
  {
    this.zoomSpeed = speed;
  }
}
