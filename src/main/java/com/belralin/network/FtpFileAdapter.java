/*
 * List adapter that shows ftp4j FTPFile listings as rows with an icon and a name, sorted in place
 * with the FTP comparator. change replaces the list after the same in-place sort, using an empty
 * list on null. It then calls notifyDataSetChanged so the attached list view rebuilds its rows
 * through getView. getItemId returns the position, so ids follow the sorted order rather than
 * identifying a file.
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

import it.sauronsoftware.ftp4j.FTPFile;

import java.util.ArrayList;
import java.util.Collections;

public class FtpFileAdapter extends BaseAdapter{
	Context context ;
	ArrayList<FTPFile> files;
	LayoutInflater inflater;
	public FtpFileAdapter(Context context , ArrayList<FTPFile> files){
		this.context = context;
		if(files !=null){
			// Sorts the caller's list in place with the FTP comparator before storing it. A null list
			// becomes an empty one.
			Collections.sort(files, new Comparators().getComparator(Comparators.MODE_FTP));
			this.files = files;
		}else{
			this.files = new ArrayList<FTPFile>();
		}
		
		inflater = LayoutInflater.from(context);
	}
	public void change(ArrayList<FTPFile> files){
		if(files !=null){
			Collections.sort(files, new Comparators().getComparator(Comparators.MODE_FTP));
			this.files = files;
		}else{
			this.files = new ArrayList<FTPFile>();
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
		// A new row view is inflated on every call, so nothing from a recycled convertView carries
		// over.
		View view = inflater.inflate(MResource.getIdByName(context,"layout", 
				"server_item"),null);
		ImageView iv = (ImageView) view.findViewById(MResource.getIdByName(context, "id",
				"iv"));
		TextView tv = (TextView) view.findViewById(MResource.getIdByName(context, "id",
				"tv"));
		FTPFile file = files.get(position);
		
		// Only TYPE_DIRECTORY gets the folder icon. Plain files and links both take the false
		// branch.
		if(file.getType() == FTPFile.TYPE_DIRECTORY){
			iv.setImageBitmap(BitmapUtil.getIconByType(
					file.getName(), true, context));
		}else{
			iv.setImageBitmap(BitmapUtil.getIconByType(file.getName(), false, context));
		}
		tv.setText(file.getName());
		return view;
	}
}
