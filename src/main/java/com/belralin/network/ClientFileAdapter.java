/*
 * List adapter that shows local File entries as rows with an icon and a name, sorted with the
 * client-file comparator. The constructor and change both sort the given list in place and use an
 * empty list when given null. change then calls notifyDataSetChanged so the list view calls
 * getView again. Each row also reads the hosting FTPActivity's client_delete flag, so a change to
 * that flag shows up on the next refresh.
 */
package com.belralin.network;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralin.docviewer.MResource;
import com.belralin.network.uitl.Comparators;
import com.belralin.util.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ClientFileAdapter extends BaseAdapter{
	Context context ;
	ArrayList<File> files;
	LayoutInflater inflater;
	public ClientFileAdapter(Context context , ArrayList<File> files){
		this.context = context;
		if(files !=null){
			this.files = files;
			Collections.sort(files, new Comparators().getComparator(Comparators.MODE_CLIENT_FILE));
		}else{
			this.files = new ArrayList<File>();
		}
		inflater = LayoutInflater.from(context);
	}
	public void change(ArrayList<File> files){
		if(files !=null){
			Collections.sort(files, new Comparators().getComparator(Comparators.MODE_CLIENT_FILE));
			this.files = files;
		}else{
			this.files = new ArrayList<File>();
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
		View view = inflater.inflate(MResource.getIdByName(context,"layout", 
				"server_item"),null);
		ImageView iv = (ImageView) view.findViewById(MResource.getIdByName(context, "id",
				"iv"));
		ImageView iv_delete = (ImageView) view.findViewById(MResource.getIdByName(context, "id",
				"iv_delete"));
		// The cast requires context to be an FTPActivity; any other Context throws
		// ClassCastException here.
		if (((FTPActivity)context).client_delete){
			iv_delete.setVisibility(View.VISIBLE);
		} else {
			iv_delete.setVisibility(View.GONE);
		}
		TextView tv = (TextView) view.findViewById(MResource.getIdByName(context, "id",
				"tv"));
		File file = files.get(position);
		
		// Whether the entry is a directory is passed as true or false to BitmapUtil.getIconByType,
		// together with the name.
		if(file.isDirectory()){
			iv.setImageBitmap(BitmapUtil.getIconByType(
					file.getName(), true, context));
		}else{
			iv.setImageBitmap(BitmapUtil.getIconByType(file.getName(), false, context));
		}
		tv.setText(file.getName());
		return view;
	}
}
