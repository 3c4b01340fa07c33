/*
 * Backs a ListView with SmbFile entries, inflating one row per entry that shows a BitmapLoader
 * icon and the entry's j() text. The list is never null: a null passed to the constructor or to
 * setFiles is replaced by an empty list. setFiles also logs that case, and it notifies observers
 * so the view redraws.
 */
package com.belralin.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralin.docviewer.MResource;
import com.belralin.network.util.SmbHelper;
import com.belralin.util.BitmapLoader;

import java.util.ArrayList;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public class FileListAdapter extends BaseAdapter {
	// 上下文的LayoutInflater
	private LayoutInflater inflater;

	/**
	 * Holds the caller's list by reference, so later changes to that list appear on the next
	 * redraw.
	 */
	private ArrayList<SmbFile> files;
	private Context context;
	
	public FileListAdapter(Context context, ArrayList<SmbFile> files) {
		if(files==null){
			this.files=new ArrayList<SmbFile>();
		}else{
			this.files = files;
		}
		inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	public void setFiles(ArrayList<SmbFile> files){
		if(files==null){
			this.files=new ArrayList<SmbFile>();
			SmbHelper.log(context,"adapter sFiles  is null");
		}else{
			this.files = files;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call; the convertView passed in is overwritten, not
		// reused.
		convertView = inflater.inflate(
				MResource.getIdByName(context, "layout", "item"), null);
		ImageView iv_img = (ImageView) convertView.findViewById(MResource
				.getIdByName(context, "id", "iv_img"));
		TextView tv_name = (TextView) convertView.findViewById(MResource
				.getIdByName(context, "id", "tv_name"));
		SmbFile file = files.get(position);
        try {
            // s() selects which icon variant BitmapLoader returns. If it throws, the row keeps no
            // icon but still gets its name below.
            if (file.s()) {
                Bitmap bm =BitmapLoader.getIcon(file.j(),true,  context);
                iv_img.setImageBitmap(bm);
            } else {
                Bitmap bm = BitmapLoader.getIcon(file.j(),false,  context);
                iv_img.setImageBitmap(bm);
            }
        }catch (SmbException e){

        }
		String ss = file.j();

		// Drops one trailing slash from the shown name, e.g. "docs/" is shown as "docs"; a name
		// without the slash is shown unchanged.
		if (ss.charAt(ss.length() - 1) == '/')
			tv_name.setText(ss.substring(0, ss.length() - 1));
		else {
			tv_name.setText(file.j());
		}

		return convertView;
	}

}
