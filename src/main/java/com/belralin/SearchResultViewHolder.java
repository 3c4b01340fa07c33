/*
 * Holds one search row's icon, name and path views so that SearchResultAdapter can fill them
 * directly when it reuses the row.
 */
package com.belralin;

import android.widget.ImageView;
import android.widget.TextView;

class SearchResultViewHolder
  {
    public ImageView icon;
    public TextView nameText;
    public TextView fullPathText;

    final SearchFile_Activity activity;
    SearchResultViewHolder(SearchFile_Activity s)
    {
      activity = s;
      icon = null;
      nameText = null;
      fullPathText =null;

    }

  }
