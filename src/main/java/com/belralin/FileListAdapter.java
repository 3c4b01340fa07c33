/*
 * Backs a file-list row view with a list of name strings. It shows each name next to an icon
 * chosen from its suffix. All icon bitmaps are decoded once in the constructor and then shared by
 * every row. The constructor resolves resource ids by name through MResource, so the drawables
 * "png", "jpg", "bmp", "emf", "wmf" and "folder", the layout "file_row" and the ids "text" and
 * "icon" must exist.
 */
package com.belralin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralin.docviewer.MResource;

import java.util.List;

class FileListAdapter extends BaseAdapter
{

	private LayoutInflater inflater;
	/**
	 * Each element is cast to String in getView, so the list must hold only strings.
	 */
	private List paths;
	private Bitmap bitmapPng;
	private Bitmap bitmapJpg;
	private Bitmap bitmapBmp;
	private Bitmap bitmapEmf;
	private Bitmap bitmapWmf;
	private Bitmap bitmapFolder;
	/**
	 * Kept so that getView can resolve the layout and view ids by name.
	 */
	private Context context;
	
	public FileListAdapter(Context context, List list)
	{
		inflater = LayoutInflater.from(context);
		paths = list;
		bitmapPng = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName( context, "drawable", "png"));
		bitmapJpg = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName( context, "drawable", "jpg"));
		bitmapBmp = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName(context, "drawable", "bmp"));
		bitmapEmf = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName(context, "drawable", "emf"));
		bitmapWmf = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName(context, "drawable", "wmf"));
		bitmapFolder = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName( context, "drawable", "folder"));
		this.context = context;
	}

	private  Bitmap iconFor(String s)
	{
		// The match ignores case, so "A.PNG" gets the png icon. ".wbmp" needs its own test because
		// "x.wbmp" does not end with ".bmp". Any other name, including a directory or a ".gif",
		// gets the folder icon.
		return s.toLowerCase().endsWith(".bmp") ? bitmapBmp : (s.toLowerCase().endsWith(".wbmp") ? bitmapBmp : (s.toLowerCase().endsWith(".emf") ? bitmapEmf : (s.toLowerCase().endsWith(".wmf") ? bitmapWmf : (s.toLowerCase().endsWith(".jpg") ? bitmapJpg : (s.toLowerCase().endsWith(".png") ? bitmapPng : bitmapFolder)))));
	}

	@Override
	public int getCount()
	{
		return paths.size();
	}

	@Override
	public Object getItem(int i)
	{
		// Returns the position itself, not the path stored at that position.
		return Integer.valueOf(i);
	}

	@Override
	public long getItemId(int i)
	{
		return (long)i;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup viewGroup)
	{
		FileRowHolder fileRowHolder;
		// A recycled row already carries its holder as its tag, so the view is inflated and looked
		// up only for new rows.
		if(convertView == null)
		{
			convertView = inflater.inflate(MResource.getIdByName( context, "layout", "file_row"), null);
			fileRowHolder = new FileRowHolder();
			fileRowHolder.text = (TextView)convertView.findViewById(MResource.getIdByName( context, "id", "text"));
			fileRowHolder.icon = (ImageView)convertView.findViewById(MResource.getIdByName( context, "id", "icon"));
			convertView.setTag(fileRowHolder);
		} else
		{
			fileRowHolder = (FileRowHolder)convertView.getTag();
		}
		fileRowHolder.text.setText((String)paths.get(index));
		fileRowHolder.icon.setImageBitmap(iconFor((String)paths.get(index)));
		return convertView;
	}

}
