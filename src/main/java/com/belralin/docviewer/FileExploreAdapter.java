/*
 * Adapts a flat list of PDFOutlineElement rows to an indented outline list. Each row's icon is
 * padded by nesting level and shows the collapse or expand bitmap, chosen by whether the node has
 * children and is expanded. Leaf rows keep the icon slot but hide it. Both bitmaps are decoded
 * once in the constructor and reused for every row.
 */
package com.belralin.docviewer;

import android.app.Activity;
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

/**
 * 列表布局适配器
 *
 */
class FileExploreAdapter extends ArrayAdapter{
	final Activity docviewer;
	
    private LayoutInflater mInflater;
    private Bitmap mIconCollapse;
    private Bitmap mIconExpand;
    /**
     * The same list object given to the superclass; getCount and getView read from this reference
     * directly.
     */
    private List<PDFOutlineElement> mfilelist;
   
    public FileExploreAdapter(Activity _docviewer,Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        docviewer = _docviewer;
        mInflater = LayoutInflater.from(context);
        mfilelist = objects;
		mIconCollapse = BitmapFactory.decodeResource(context.getResources(),MResource.getIdByName(
				docviewer.getApplication(), "drawable", "outline_list_collapse"));
		mIconExpand = BitmapFactory.decodeResource(context.getResources(),MResource.getIdByName(
				docviewer.getApplication(), "drawable", "outline_list_expand"));
    }
    @Override
    public int getCount() {
    	return mfilelist.size();
    }
    @Override
    public Object getItem(int position) {
    	// Returns the position itself, not the element, so callers needing row data must index
    	// their own list.
    	return position;
    }
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
        if (convertView == null) {
        	// Inflation and view lookups happen only for new views, while recycled views reuse the
        	// ViewHolder kept in their tag.
        	convertView = mInflater.inflate(MResource.getIdByName(docviewer.getApplication(), "layout", "outline"), null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(MResource.getIdByName(docviewer.getApplication(), "id", "text"));
            holder.icon = (ImageView) convertView.findViewById(MResource.getIdByName(docviewer.getApplication(), "id", "icon"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset on every call because a recycled view may come from a leaf row that left its icon
        // INVISIBLE.
        holder.icon.setVisibility(View.VISIBLE);
        int level = mfilelist.get(position).getLevel();
        // Left padding grows by 15 px per level, so level 0 gives 15 and level 2 gives 45.
        holder.icon.setPadding((level + 1) * 15, 10, 2, 10);
        holder.text.setText(mfilelist.get(position).getOutlineElement().outlineTitle);

        if (mfilelist.get(position).getOutlineElement().mhasChild && !mfilelist.get(position).isExpanded())
            holder.icon.setImageBitmap(mIconCollapse);
        else if (mfilelist.get(position).getOutlineElement().mhasChild && mfilelist.get(position).isExpanded())
            holder.icon.setImageBitmap(mIconExpand);
		else if (!mfilelist.get(position).getOutlineElement().mhasChild) {
			// A leaf row still sets a bitmap before hiding it, and INVISIBLE keeps the icon's
			// space, so leaf text lines up with its siblings.
			holder.icon.setImageBitmap(mIconCollapse);
			holder.icon.setVisibility(View.INVISIBLE);
		}
        return convertView;
	}

	private class ViewHolder {
        ImageView icon;
		TextView text;
	}
}
