/*
 * Adapter for page thumbnails: each row shows a page bitmap, or a default image when the entry is
 * null, with a 1-based page number, and highlights the row at selectedPosition. changeThumbsData
 * replaces the list and refreshes the view. When it is given no bitmaps, it fills the list with
 * one decoded placeholder icon per page.
 */
package com.belralin.docviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ThumbAdaper extends BaseAdapter {
	Context context;
	ArrayList<Bitmap> thumbs;
	/**
	 * Never assigned in this class, so it stays 0 and the first page is highlighted until other
	 * code changes it.
	 */
	int selectedPosition;

	public ThumbAdaper(Context context,ArrayList<Bitmap> bitmaps) {
		// Null or empty input gives an empty list, so getCount returns 0. A non-empty list is kept
		// by reference, not copied.
		if(bitmaps!=null&&bitmaps.size()>0){
			this.thumbs=bitmaps;
		}else{
			this.thumbs=new ArrayList<Bitmap>();
		}
		this.context = context;
	}

	public void changeThumbsData(ArrayList<Bitmap> bitmaps,int totalPageCount) {
		if(bitmaps!=null&&bitmaps.size()>0){
			this.thumbs=bitmaps;
		}else{
			this.thumbs=new ArrayList<Bitmap>();
			// For example, totalPageCount 3 decodes the icon three times, one separate bitmap per
			// page. A count of 0 or less leaves the list empty.
			for(int i=0;i<totalPageCount;i++){
				Bitmap bitmap=BitmapFactory.decodeResource(this.context.getResources(), MResource.getIdByName(context, "drawable", "icon"));
				thumbs.add(bitmap);
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.thumbs.size();
	}

	@Override
	public Object getItem(int position) {
		return this.thumbs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder	holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "thumb_item"), null);
			holder = new ViewHolder();
			holder.ivThumb = (ThumbImageView) convertView
					.findViewById(MResource.getIdByName(context, "id", "ivthumb"));
			holder.tvPageNum = (TextView) convertView
					.findViewById(MResource.getIdByName(context, "id", "tvpagenum"));
			convertView.setTag(holder);
		} else {
			// A recycled view may have carried the highlight for another position, so it is reset
			// before the check below. New views keep their layout background.
			convertView.setBackgroundResource(MResource.getIdByName(context, "drawable", "thum_selector3"));
			holder = (ViewHolder) convertView.getTag();
		}
		Bitmap bm = this.thumbs.get(position);
		// Positions are 0-based and labels 1-based with a leading space, so position 0 shows " 1".
		holder.tvPageNum.setText(" " + (position + 1));

		if (bm == null) {
			holder.ivThumb.setImageResource(MResource.getIdByName(context, "drawable", "thumb_default"));
		} else {
			holder.ivThumb.setImageBitmap(bm);
		}
		convertView.setPadding(5, 5, 5, 5);
		holder.tvPageNum.setPadding(5, 5, 5, 5);
		
		
		if (position == selectedPosition) {
			convertView.setBackgroundResource(MResource.getIdByName(context, "drawable", "thum_selector2"));
		}
		
		return convertView;
	}

	class ViewHolder {
		ThumbImageView ivThumb;
		TextView tvPageNum;
	}
}
