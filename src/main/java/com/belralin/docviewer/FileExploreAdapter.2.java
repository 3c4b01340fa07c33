package com.belralin.docviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

class FileExploreAdapter extends ArrayAdapter{

	private LayoutInflater mInflater;
	private List<PDFOutlineElement> mfilelist;

	private Bitmap mIconCollapse;
	private Bitmap mIconExpand;

	final PDFOutlineAcitivty activity;
	public FileExploreAdapter(PDFOutlineAcitivty activity,Context context, int textViewResourceId,
			List objects) {
		super(context, textViewResourceId, objects);

		this.activity = activity;
		mInflater = LayoutInflater.from(context);
		// This is the same list object the activity changes. The activity calls
		// notifyDataSetChanged after every change so getCount stays in step.
		mfilelist = objects;

		mIconCollapse = BitmapFactory.decodeResource(
				context.getResources(), MResource.getIdByName(activity.getApplication(), "drawable", "outline_list_collapse"));
		mIconExpand = BitmapFactory.decodeResource(context
				.getResources(), MResource.getIdByName(activity.getApplication(), "drawable", "outline_list_expand"));
	}

	public int getCount() {
		return mfilelist.size();
	}

	/**
	 * Returns the position itself, not the PDFOutlineElement at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse their ViewHolder, so findViewById runs only when a row is first
		// inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(MResource.getIdByName(activity.getApplication(), "layout", "outline"), null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(MResource.getIdByName(activity.getApplication(), "id", "text"));
			holder.icon = (ImageView) convertView
					.findViewById(MResource.getIdByName(activity.getApplication(), "id", "icon"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.icon.setVisibility(View.VISIBLE);
		int padding = mfilelist.get(position).getLevel();
		// The indent grows by 15 px per level. Level 0 gives 15 and level 2 gives 45.
		holder.icon.setPadding((padding+1)*15, 10, 2, 10);
		holder.text.setText(mfilelist.get(position).getOutlineElement().outlineTitle);
		// A parent shows the collapse icon while closed and the expand icon while open.
		if (mfilelist.get(position).getOutlineElement().mhasChild&&!mfilelist.get(position).isExpanded()) {
			holder.icon.setImageBitmap(mIconCollapse);
		}
		else if (mfilelist.get(position).getOutlineElement().mhasChild&&mfilelist.get(position).isExpanded()){
			holder.icon.setImageBitmap(mIconExpand);
		}
		else if(!mfilelist.get(position).getOutlineElement().mhasChild ) {
			holder.icon.setImageBitmap(mIconCollapse);
			// Leaf rows keep the icon's space but hide it, so their titles line up with sibling
			// rows that show an icon.
			holder.icon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
        ImageView icon;
		TextView text;
	}
	
}
