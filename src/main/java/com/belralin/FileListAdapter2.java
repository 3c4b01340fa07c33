/*
 * Supplies the home gallery's cells from the shared list of FileItem3 entries, reusing a recycled
 * cell or inflating hyf_recent_imageview_item. For each entry getView works out the file path,
 * picks the picture source in a fixed order of preference and sizes it to the gallery's width. The
 * select mode flag, set from outside, only decides whether the delete mark shows.
 */
package com.belralin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;

import java.io.File;
import java.util.List;

/**
 * Adapter of the home gallery. Each item shows the thumbnail the viewers saved in
 * Constant.ForeverImagePath ("/sdcard/a.doc" -> "-sdcard-a.doc.png"), the picture itself for an
 * image, or the type's placeholder; in select mode a delete mark is shown on every item.
 */
class FileListAdapter2 extends BaseAdapter
{
	final RecentFileActivity activity;
	final List<FileItem3> items;
	/**
	 * Read only in getView, so changing it shows or hides the delete marks only when the cells are
	 * drawn again.
	 */
	private boolean selectMode = false;

	FileListAdapter2(RecentFileActivity activity, List<FileItem3> items)
	{
		this.activity = activity;
		this.items = items;
	}

	public boolean isSelectMode()
	{
		return selectMode;
	}

	public void setSelectMode(boolean selectMode)
	{
		this.selectMode = selectMode;
	}

	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int position)
	{
		return items.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = activity.layoutInflater.inflate(MResource.getIdByName(activity, "layout", "hyf_recent_imageview_item"), null);
		}
		NewMainItemImageView image = (NewMainItemImageView) convertView.findViewById(MResource.getIdByName(activity, "id", "ItemImage"));
		ImageView deleteMark = (ImageView) convertView.findViewById(MResource.getIdByName(activity, "id", "iv_recent_delete"));
		FileItem3 item = items.get(position);
		// An entry without its own path is taken to sit in the folder now shown, e.g. name "a.doc"
		// in "/sdcard" gives "/sdcard/a.doc".
		String path = item.path != null ? item.path : activity.currentPath + "/" + item.name;
		int dot = item.name.lastIndexOf('.');
		// Text after the last dot, or "" without a dot, which placeholder maps to the generic
		// "tv_thumb_error".
		String suffix = dot >= 0 ? item.name.substring(dot + 1) : "";
		// A zero or negative item width falls back to the whole gallery width.
		int width = activity.galleryItemWidth > 0 ? activity.galleryItemWidth : activity.galleryWidth;
		File thumb = new File(Constant.ForeverImagePath + "/" + path.replace("/", "-") + ".png");
		if (thumb.exists())
		{
			image.setBitmapForPath(thumb.getAbsolutePath(), width, suffix);
		}
		else if (placeholder(suffix.toLowerCase()).equals("tv_thumb_error_image") && new File(path).exists())
		{
			image.setBitmapForPath(path, width, suffix);
		}
		else
		{
			image.setBitmapForResouce(MResource.getIdByName(activity, "drawable", placeholder(suffix.toLowerCase())), width, suffix);
		}
		deleteMark.setVisibility(selectMode ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private static String placeholder(String suffix)
	{
		// Prefix tests let "docx", "xlsx", "pptx", "pps" and "html" share their type's picture,
		// e.g. "pptx" matches "pp" and gives tv_thumb_error_ppt.
		if (suffix.startsWith("doc")) return "tv_thumb_error_word";
		if (suffix.startsWith("xls")) return "tv_thumb_error_excel";
		if (suffix.startsWith("pp")) return "tv_thumb_error_ppt";
		if (suffix.equals("pdf")) return "tv_thumb_error_pdf";
		if (suffix.equals("txt")) return "tv_thumb_error_txt";
		if (suffix.equals("chm")) return "tv_thumb_error_chm";
		if (suffix.equals("epub")) return "tv_thumb_error_epub";
		if (suffix.startsWith("htm")) return "tv_thumb_error_html";
		if (suffix.equals("png") || suffix.equals("jpg") || suffix.equals("jpeg") || suffix.equals("bmp") || suffix.equals("gif")) return "tv_thumb_error_image";
		return "tv_thumb_error";
	}
}
