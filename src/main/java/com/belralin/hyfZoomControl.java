/*
 * Inflates a zoom layout holding zoom-in and zoom-out image buttons into this view, and offers
 * setters for their enabled state and click listeners. show and hide switch visibility at once and
 * record it in mshow. setZoomSpeed only stores the value in mspeed.
 */
package com.belralin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.belralin.docviewer.MResource;

public class hyfZoomControl extends LinearLayout
{
	 public ImageButton zoomin  = null;
	 public ImageButton zoomout = null;
	 protected long mspeed = 0;
	 protected int mshow = View.VISIBLE;

	 Context mcontext = null;
	
	public hyfZoomControl(Context context)
	{
		super(context);
		
		mcontext = context;
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

		// Attaching to this makes zoomin and zoomout children of this view, so findViewById finds
		// them.
		inflater.inflate(MResource.getIdByName(mcontext, "layout", "viewer_zoom"), this, true);
		
		zoomin = (ImageButton) findViewById(
				MResource.getIdByName(mcontext, "id", "zoomin"));
		zoomout = (ImageButton) findViewById(
				MResource.getIdByName(mcontext, "id", "zoomout"));	
	}
	
	 private void fade(int visibility, float startAlpha, float endAlpha) 
	 {
		 AlphaAnimation anim = new AlphaAnimation(startAlpha, endAlpha);
		 anim.setDuration(500);
		 startAnimation(anim);
		 setVisibility(visibility);
	 }

	 /**
	  * Unlike the listener setters, this and the zoom-out setter use the button without a null
	  * check, so the layout must contain it.
	  */
	 public void setIsZoomInEnabled(boolean isEnabled) 
	 {
		zoomin.setEnabled(isEnabled);
	 }

	 public void setIsZoomOutEnabled(boolean isEnabled)
	 {
		zoomout.setEnabled(isEnabled);
	 }

     public void setOnZoomInClickListener(OnClickListener listener) 
     {
		if (zoomin != null)
			zoomin.setOnClickListener(listener);
	 }

     public void setOnZoomOutClickListener(OnClickListener listener) 
     {
		if (zoomout != null)
			zoomout.setOnClickListener(listener);
     }
	 
     public void setZoomSpeed(long speed)
     {
    	 mspeed = speed;
     }
     
     /**
      * mshow is View.VISIBLE while shown and View.GONE after hide().
      */
     public void show()
     {
		 mshow = View.VISIBLE;
		 this.setVisibility(View.VISIBLE);
     }
     
     public void hide()
     {
		 // Visibility is changed at once, with no fade.
		 this.setVisibility(View.GONE);
		 mshow = View.GONE;
     }
}
