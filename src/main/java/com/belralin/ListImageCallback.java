/*
 * Receives a loaded thumbnail and sets it on the list icon whose tag equals the path; if that row
 * now shows another file, no view matches and nothing changes.
 */
package com.belralin;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ListImageCallback
  implements ImageLoadCallback
{
  final FileExploreAdapter adapter;

  ListImageCallback(FileExploreAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onImageLoaded(String path, Bitmap bitmap)
  {
    ImageView icon = (ImageView)this.adapter.list.listView.findViewWithTag(path);
    if ((icon != null) && (bitmap != null))
      icon.setImageBitmap(bitmap);
  }
}
