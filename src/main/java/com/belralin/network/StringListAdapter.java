/*
 * Shows strings as inflated "item" rows, with each text in tv_name. sortAndSetItems turns null
 * into an empty list, sorts in natural String order and refreshes the view. setItems only stores
 * the reference and does not notify the list view.
 */
package com.belralin.network;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belralin.docviewer.MResource;

import java.util.ArrayList;
import java.util.Collections;

public class StringListAdapter extends BaseAdapter {
	private LayoutInflater inflater; 
	private ArrayList<String> items;
	Context context;

	public StringListAdapter(Context context,ArrayList<String> items) {
		if(items!=null){
			this.items=items;
		}else{
			this.items=new ArrayList<String>();
		}
		inflater = LayoutInflater.from(context);
		this.context=context;

	}
	
	public void setItems(ArrayList<String> items){
		this.items=items;
	}
	
	public void sortAndSetItems(ArrayList<String> items){
		if(items!=null){
			this.items=items;
		}else{
			this.items=new ArrayList<String>();
		}
		// Sorts the stored list itself, so a list passed in is reordered for the caller too. For
		// example, [b, a, B] becomes [B, a, b], because uppercase letters sort first.
		Collections.sort(this.items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(
				MResource.getIdByName(context, "layout", "item"), null);
		TextView tv_name=(TextView) convertView.findViewById(MResource.getIdByName(context, "id", "tv_name"));
        tv_name.setText(items.get(position));

		return convertView;
	}
}
