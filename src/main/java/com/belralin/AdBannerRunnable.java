/*
 * Swaps the banner image in the list's "showpicture" view for a randomly chosen ad drawable and,
 * while list.adStopped is false, posts list.refreshTask again after six seconds, so the rotation
 * repeats until that flag is set.
 */
package com.belralin;

import android.widget.ImageView;

import com.belralin.docviewer.MResource;

class AdBannerRunnable
  implements Runnable
{
  private int adIndex;
  private ImageView adImage;
  final HYFFileExploreGridList list;

  AdBannerRunnable(HYFFileExploreGridList list)
  {
    this.list = list;
  }

  private void updateAdImage()
  {
    // Math.random() is below 1.0, so this yields 0 to 3; a 3 falls to the default branch and
    // leaves the current image in place.
    this.adIndex = ((int)(4.0D * Math.random()));
    AppLogger.log("poster num", "" + this.adIndex);
    this.adImage = ((ImageView)list.findViewById(MResource.getIdByName(list.context, "id", "showpicture")));
    switch (this.adIndex)
    {
    default:
      break;
    case 0:
      this.adImage.setImageResource(MResource.getIdByName(list.context, "drawable", "ad1"));
      break;
    case 1:
      this.adImage.setImageResource(MResource.getIdByName(list.context, "drawable", "ad2"));
      break;
    case 2:
      this.adImage.setImageResource(MResource.getIdByName(list.context, "drawable", "ad3"));
    }
  }

  @Override
  public void run()
  {
    updateAdImage();
    // reschedule itself until the ad rotation is stopped
    if (!list.adStopped)
    {
      list.uiHandler.postDelayed(list.refreshTask, 6000L);
    }
  }
}
