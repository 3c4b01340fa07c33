/*
 * Backs a grid of file names in which each cell shows one string from the paths list, with an icon
 * chosen by its extension. The six icon bitmaps are decoded once in the constructor and shared by
 * every cell. getView recycles cells through a GridHolder kept as the view tag, so each call only
 * rebinds text and icon.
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

class FileGridAdapter extends BaseAdapter {

	Context context = null;
	private LayoutInflater inflater;

	private Bitmap pngIcon;
	private Bitmap jpgIcon;
	private Bitmap bmpIcon;
	private Bitmap emfIcon;
	private Bitmap wmfIcon;
	private Bitmap folderIcon;

	private List<String> paths;
	
	// 构造函数
	public FileGridAdapter(Context context,List<String> paths) {
		// Every resource id, here and in getView, is looked up by name through MResource:
		// drawables png, jpg, bmp, emf, wmf and folder, and layout file_grid with ids gridtext and
		// gridicon.
		this.inflater = LayoutInflater.from(context);
		this.paths=paths;
		this.context = context;

		// 获得各个图像
		this.pngIcon = BitmapFactory.decodeResource(context.getResources(),
				MResource.getIdByName(this.context, "drawable", "png"));
		this.jpgIcon = BitmapFactory.decodeResource(context.getResources(),
				MResource.getIdByName(this.context, "drawable", "jpg"));
		this.bmpIcon = BitmapFactory.decodeResource(context.getResources(),
				MResource.getIdByName(this.context, "drawable", "bmp"));
		this.emfIcon = BitmapFactory.decodeResource(context.getResources(),
				MResource.getIdByName(this.context, "drawable", "emf"));
		this.wmfIcon = BitmapFactory.decodeResource(context.getResources(),
				MResource.getIdByName(this.context, "drawable", "wmf"));
		this.folderIcon = BitmapFactory.decodeResource(context.getResources(),
				MResource.getIdByName(this.context, "drawable", "folder"));

	}

	/**
	 * Tests the lower-cased name against five extensions in order, and anything else, including a
	 * name with no extension, gets the folder icon. For example "Photo.JPG" becomes photo.jpg and
	 * gets jpgIcon, while "notes.txt" falls through to folderIcon.
	 */
	private Bitmap getIcon(String fileName) {
		Bitmap icon = null;
		// 根据文件名来判断 并返回相应文件类型的icon
		if (fileName.toLowerCase().endsWith(".bmp")) {
			icon = this.bmpIcon;
		} else if (fileName.toLowerCase().endsWith(".emf")) {
			icon = this.emfIcon;
		} else if (fileName.toLowerCase().endsWith(".wmf")) {
			icon = this.wmfIcon;
		} else if (fileName.toLowerCase().endsWith(".jpg")) {
			icon = this.jpgIcon;
		} else if (fileName.toLowerCase().endsWith(".png")) {
			icon = this.pngIcon;
		} else {
			icon = folderIcon;
		}
		return icon;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself and not the path, so callers receive an Integer and look up
		// the path on their own.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cellView;
		cellView = convertView;
		GridHolder cell;
		// A null convertView means there is no recycled cell, so the layout is inflated and its
		// two children are found once and cached in the holder.
		if (cellView == null) {
			cellView = inflater.inflate(MResource.getIdByName(this.context, "layout",
					"file_grid"), null);
			cell = new GridHolder();
			cell.text = (TextView) cellView.findViewById(MResource.getIdByName(
					this.context, "id", "gridtext"));
			cell.icon = (ImageView) cellView.findViewById(MResource.getIdByName(
					this.context, "id", "gridicon"));
			cellView.setTag(cell);
		} else {
			cell = (GridHolder) cellView.getTag();
		}

		cell.text.setText(paths.get(position));
		cell.icon.setImageBitmap(this.getIcon(paths.get(position)));
		return cellView;
	}

}
