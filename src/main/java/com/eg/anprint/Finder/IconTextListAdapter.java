/*
 * List adapter that renders IconText rows. Each row is inflated once from the finder_item_print
 * layout, and its name, description and icon views are cached in a ViewMap stored as the view's
 * tag, so recycled views skip the lookups. setListItems stores the list by reference, and getCount
 * and getView read it on every call.
 */
package com.eg.anprint.Finder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralin.docviewer.MResource;

import java.util.List;

public class IconTextListAdapter extends BaseAdapter {

	private List<IconText> mList;
	private Context mContext;
	
	public IconTextListAdapter(Context context) {
		mContext = context;
	}
	
	public void addItem(IconText it) {
		mList.add(it);
	}
	
	public int getCount() {
		// Reports no rows until setListItems has supplied a list.
		return mList != null ? mList.size() : 0;
	}
	
	public void setListItems(List<IconText> list)
	{
		mList = list;
	}
	
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
    private class ViewMap
	{
    	public TextView name;
        public TextView description;
        public ImageView mIcon;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewMap viewMap;
		IconText it = mList.get(position);
		// A row is inflated only when there is no recycled view; otherwise the cached ViewMap
		// saves repeated findViewById calls.
		if (convertView == null) {
			viewMap = new ViewMap();
			convertView = LayoutInflater.from(mContext).inflate(
					MResource.getIdByName(mContext, "layout", "finder_item_print"), null);
			viewMap.name = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "name_print"));
			viewMap.description = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "description_print"));
			viewMap.mIcon = (ImageView) convertView.findViewById(MResource.getIdByName(mContext, "id", "img_print"));
			convertView.setTag(viewMap);
		} else {
			viewMap = (ViewMap) convertView.getTag();
		}
		viewMap.name.setText(it.getText());
		viewMap.mIcon.setImageDrawable(it.getIcon());
		viewMap.description.setText(it.subString);  
		return convertView;
	}
}
