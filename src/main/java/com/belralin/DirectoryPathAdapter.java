/*
 * List adapter that shows one folder path per row in the folder chooser. Its row count comes from
 * the list passed to the constructor, while each row's text is read from the activity's dirItems
 * at the same position, so the two must hold the same entries. The layout and view ids are looked
 * up by name through MResource each time a row is drawn.
 */
package com.belralin;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belralin.docviewer.MResource;

import java.util.List;

public class DirectoryPathAdapter extends BaseAdapter
{
	private Context context;
	private List<String> items;

	final SearchFile_Activity activity;
	@SuppressWarnings({"rawtypes", "unchecked"})
	public DirectoryPathAdapter(SearchFile_Activity s, Context context,
			List items)
	{
		this.activity = s;
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount()
	{
		if (this.items.size() > 0)
			return this.items.size();
		else
		{
			return 0;
		}
	}

	/**
	 * Rows carry no item object or id; click handlers read the row's TextView text instead.
	 */
	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		AppLogger.debug("SearchFile_Acitvity", "dir getview");

		// A fresh row is inflated on every call, and the passed-in convertView is not reused.
		convertView = LayoutInflater.from(this.context).inflate(
				MResource.getIdByName(activity.appContext, "layout", "custom_lv_choosedir"), null);

		TextView textView = (TextView) convertView
				.findViewById(MResource.getIdByName(activity.appContext, "id", "tv_lvItem_chooseDir"));
		
		textView.setTextColor(Color.rgb(0, 0, 0));
		
		// The text comes from activity.dirItems, not from this.items, so position must be valid in
		// dirItems too.
		textView.setText((CharSequence) this.activity.dirItems
				.get(position));
		return convertView;
	}
}
