/*
 * Holds the three child views of one check row so recycled rows skip repeated lookups.
 */
package com.belralin;

import android.widget.ImageView;
import android.widget.TextView;

class CheckLineHolder
{
  TextView nameView;
  ImageView checkView;
  ImageView timeIconView;
  final CheckLineAdapter adapter;

  CheckLineHolder(CheckLineAdapter checkLineAdapter)
  {
    this.adapter = checkLineAdapter;
  }
}
