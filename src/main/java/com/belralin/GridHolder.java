package com.belralin;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one cell of FileGridAdapter (picture grid).
 */
class GridHolder
{
	TextView text;
	ImageView icon;
}
