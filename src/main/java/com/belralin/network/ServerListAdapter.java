/*
 * Backs a list of FTPFile entries and shows each as an icon plus a() text. The list is kept sorted
 * by FileComparator's comparator for key 1. A null list becomes an empty one, and a non-null list
 * given to the constructor or setServers is sorted in place, so the caller's list is reordered as
 * well.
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
import com.belralin.network.util.FileComparator;
import com.belralin.util.BitmapLoader;

import java.util.ArrayList;
import java.util.Collections;

import it.sauronsoftware.ftp4j.FTPFile;

public class ServerListAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	/**
	 * Never null after construction; this is the caller's own list object, already sorted.
	 */
	ArrayList<FTPFile> servers;
	
	
	public ServerListAdapter(Context context, ArrayList<FTPFile> kftps) {
		super();
		this.context=context;
		if(kftps!=null){
			FileComparator comparator = new FileComparator();
			// Sorts before storing, so getView's positions always index the sorted order.
			Collections.sort(kftps,comparator.getComparator(1));
			this.servers=kftps;
		}else{
			this.servers=new ArrayList<FTPFile>();
		}
		inflater = LayoutInflater.from(context);
	}
	
	public void setServers(ArrayList<FTPFile> kftps){
		if(kftps!=null){
			FileComparator comparator = new FileComparator();
			Collections.sort(kftps,comparator.getComparator(1));
			this.servers=kftps;
		}else{
			this.servers=new ArrayList<FTPFile>();
		}
		// Makes the ListView call getCount and getView again for the new list; the constructor
		// needs no such call.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return servers.size();
	}

	@Override
	public Object getItem(int position) {
		return servers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflates a new row each time instead of reusing convertView.
		convertView = inflater.inflate(MResource.getIdByName(context, "layout", "server_item"), null);
		ImageView iv=(ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "iv"));
		TextView tv=(TextView) convertView.findViewById(MResource.getIdByName(context, "id", "tv"));
		FTPFile f=servers.get(position);
		// type 1 is a directory
        if (f.b() == 1) {
        	iv.setImageBitmap(BitmapLoader.getIcon(f.a(), true,context));
        } else {
        	iv.setImageBitmap(BitmapLoader.getIcon(f.a(), false,context));
        }
		tv.setText(f.a());

		return convertView;
	
	}

}
