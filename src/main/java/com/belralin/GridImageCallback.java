/*
 * Receives a loaded thumbnail and sets it on the grid icon whose tag equals the path; if that cell
 * now shows another file, no view matches and nothing changes.
 */
package com.belralin;

import android.graphics.Bitmap;
import android.widget.ImageView;

class GridImageCallback
  implements ImageLoadCallback
{
  final FileExploreAdapter adapter;

  GridImageCallback(FileExploreAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onImageLoaded(String path, Bitmap bitmap)
  {
    ImageView icon = (ImageView)this.adapter.list.gridView.findViewWithTag(path);
    if ((icon != null) && (bitmap != null))
      icon.setImageBitmap(bitmap);
  }
}
