/*
 * Holds the child views of one grid cell or list row. viewType records which layout filled it (1
 * grid, 2 list); the fields belonging to the other layout stay null.
 */
package com.belralin;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

class FileItemViewHolder
{
  int viewType;
  ImageView iconView;
  TextView nameView;
  TextView dateView;
  TextView sizeView;
  CheckBox checkBox;
  ToggleButton importantToggle;
  ImageView errorView;
  ImageView importantIcon;
  final FileExploreAdapter adapter;

  FileItemViewHolder(FileExploreAdapter adapter)
  {
    this.adapter = adapter;
  }
}
