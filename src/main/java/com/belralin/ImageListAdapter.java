/*
 * Backs the image-picker list for an ImageListView. Rows show the entry name and, for files,
 * either a cached thumbnail from the owner's thumbnails array or a type icon. For the type icon
 * case it may start a background loader. The owner shares its currentPath, thumbnails array and
 * loadThumbnails flag with this adapter. Row i of the list must line up with thumbnails[i].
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

import java.io.File;
import java.util.List;

class ImageListAdapter extends BaseAdapter
{

	final ImageListView owner;
	private LayoutInflater inflater;
	private List names;
	private Bitmap bitmapPng;
	private Bitmap bitmapJpg;
	private Bitmap bitmapBmp;
	private Bitmap bitmapEmf;
	private Bitmap bitmapWmf;
	private Bitmap bitmapFolder;

	/**
	 * Bitmaps are decoded with the context argument's resources, but the ids are resolved through
	 * the owner's context field, so both must refer to the same package.
	 */
	public ImageListAdapter(ImageListView photoInsert, Context context, List names1)
	{
		super();
		owner = photoInsert;
		inflater = LayoutInflater.from(context);
		names = names1;
		bitmapPng = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName(photoInsert.context, "drawable", "png"));
		bitmapJpg = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName(photoInsert.context, "drawable", "jpg"));
		bitmapBmp = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName(photoInsert.context, "drawable", "bmp"));
		bitmapEmf = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName(photoInsert.context, "drawable", "emf"));
		bitmapWmf = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName(photoInsert.context, "drawable", "wmf"));
		bitmapFolder = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName(photoInsert.context, "drawable", "folder"));
	}

	/**
	 * The icon lookup ignores case, and ".wbmp" shares the bmp icon. Any name without a listed
	 * suffix falls back to the folder icon.
	 */
	private Bitmap iconFor(String s)
	{
		return s.toLowerCase().endsWith(".bmp") ? bitmapBmp : (s.toLowerCase().endsWith(".wbmp") ? bitmapBmp : (s.toLowerCase().endsWith(".emf") ? bitmapEmf : (s.toLowerCase().endsWith(".wmf") ? bitmapWmf : (s.toLowerCase().endsWith(".jpg") ? bitmapJpg : (s.toLowerCase().endsWith(".png") ? bitmapPng : bitmapFolder)))));
	}

	@Override
	public int getCount()
	{
		return names.size();
	}

	@Override
	public Object getItem(int i)
	{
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
		ImageRowHolder photoRowHolder;
		// New rows inflate the "wordinsert_photo" layout and store an ImageRowHolder as the tag,
		// and recycled rows reuse that holder.
		if(convertView == null)
		{
			convertView = inflater.inflate(MResource.getIdByName( owner.context, "layout", "wordinsert_photo"), null);
			photoRowHolder = new ImageRowHolder(this);
			photoRowHolder.text = (TextView)convertView.findViewById(MResource.getIdByName( owner.context, "id", "text"));
			photoRowHolder.icon = (ImageView)convertView.findViewById(MResource.getIdByName( owner.context, "id", "icon"));
			convertView.setTag(photoRowHolder);
		} else
		{
			photoRowHolder = (ImageRowHolder)convertView.getTag();
		}
		photoRowHolder.text.setText((CharSequence)names.get(index));
		// The full path comes from the owner's currentPath, so currentPath must already name the
		// directory that the list entries came from.
		String s = (new StringBuilder()).append(owner.currentPath).append("/").append((String)names.get(index)).toString();
		String s1 = s.toLowerCase();
		File file = new File(s);
		if(file != null && !file.isDirectory())
		{
			// thumbnails is indexed by list position, so it must have at least getCount() slots.
			if(owner.thumbnails != null && owner.thumbnails[index] != null)
			{
				photoRowHolder.icon.setImageBitmap(owner.thumbnails[index]);
			} else
			{
				// show the type icon until the thumbnail has been loaded in the background
				photoRowHolder.icon.setImageBitmap(iconFor((String)names.get(index)));
				// The suffixes "bmp" and "wbmp" are tested without a dot, while ".png", ".jpg" and
				// ".gif" keep it. A loader thread is started for this path, row index and icon
				// view each time such a row is bound while its slot is still empty.
				if(owner.loadThumbnails && (s1.endsWith(".png") || s1.endsWith(".jpg") || s1.endsWith("bmp") || s1.endsWith("wbmp") || s1.endsWith(".gif")))
				{
					(new ThumbnailLoader2(owner, s, 36, index, photoRowHolder.icon)).start();
				}
			}
		}
		// Directories always end up with the result of iconFor on their name, which is the folder
		// icon unless the name ends with an image suffix.
		if(file != null && file.isDirectory())
		{
			photoRowHolder.icon.setImageBitmap(iconFor((String)names.get(index)));
		}
		return convertView;
	}

}
