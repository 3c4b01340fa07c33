/*
 * Adapter that renders search hits, one File per row, with a file-type icon, the file name and the
 * full path. Rows are recycled: a new row is inflated only when convertView is null. Its three
 * views are kept in a SearchResultViewHolder stored as the view's tag, so later binds skip the id
 * lookups. addFile appends to the same list the adapter reads, and the caller refreshes the list
 * afterwards.
 */
package com.belralin;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralin.docviewer.MResource;
import com.belralin.util.BitmapLoader;

import java.io.File;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter
{
	private Context context;
	private List<File> items;
	private LayoutInflater inflater;
	final SearchFile_Activity activity;
	@SuppressWarnings({"rawtypes", "unchecked"})
	public SearchResultAdapter(SearchFile_Activity s, Context context,List items)
	{
		this.activity = s;
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Appends without notifying; SearchFileProgressHandler calls notifyDataSetChanged right after
	 * this.
	 */
	public void addFile(File file)
	{
		this.items.add(file);
	}

	@Override
	public int getCount()
	{
		if (this.items.size() > 0)
			return this.items.size() ;
		else
		{
			return 0;
		}
	}

	/**
	 * Rows expose no item or id; click handling looks files up in resultFiles by position instead.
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
		SearchResultViewHolder holder;

		if (convertView == null)
		{
			convertView = this.inflater.inflate(MResource.getIdByName(
					activity.appContext, "layout", "adapter_search"),
					null);

			holder = new SearchResultViewHolder(this.activity);

			holder.icon = ((ImageView) convertView.findViewById(MResource.getIdByName(
					activity.appContext, "id", "iv_icon")));
			
			holder.nameText = ((TextView) convertView.findViewById(MResource.getIdByName(
					activity.appContext, "id", "tv_path")));
			
			holder.fullPathText = ((TextView) convertView
					.findViewById(MResource.getIdByName(
							activity.appContext, "id", "tv_allPath")));

		
			
			// The holder is attached as the tag so a recycled row can be rebound without
			// findViewById.
			convertView.setTag(holder);
		}
		else
		{
			// A recycled row reuses the holder made when it was first inflated.
			holder = (SearchResultViewHolder) convertView.getTag();
		}

		// Every bind overwrites all three views, so no text or icon from a row's earlier file
		// carries over.
		holder.fullPathText.setText(this.items.get(position).getPath());
		holder.fullPathText.setTextColor(Color.argb(150, 50, 50, 50));
	
		holder.nameText.setTextColor(Color.argb(200, 0, 0, 0));
		holder.nameText.setText(this.items.get(position).getName().toString());

		// The icon is fetched again from the file's absolute path on each bind, with false passed
		// through to BitmapLoader.
		holder.icon.setImageBitmap(BitmapLoader.getFileIcon(this.items
				.get(position).getAbsolutePath(), false,this.activity));

		return convertView;
	}
}
