/*
 * Adapter over the activity's storagePaths list: count, items and ids follow list positions, and
 * each row is the platform's simple_list_item_1, whose single TextView shows the path.
 */
package com.belralin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of the storage chooser: one storage root path each.
 */
class StorageAdapter extends BaseAdapter
{
	final RecentFileActivity activity;

	StorageAdapter(RecentFileActivity activity)
	{
		this.activity = activity;
	}

	public int getCount()
	{
		// Reads the list live on every call, so changes to it must be followed by a refresh of the
		// adapter.
		return activity.storagePaths.size();
	}

	public Object getItem(int position)
	{
		return activity.storagePaths.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// Rows are reused when offered; the root of simple_list_item_1 is the TextView itself,
			// which makes the cast below valid.
			convertView = activity.layoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(activity.storagePaths.get(position));
		return convertView;
	}
}
