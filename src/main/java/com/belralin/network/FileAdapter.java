/*
 * List adapter that shows SMB share entries, as jcifs SmbFile objects, as rows with an icon and a
 * name. Entries stay in the order supplied and are never sorted. dataChanged swaps in a new list;
 * on null it uses an empty one and passes a message to NetUtil.getToast. It then calls
 * notifyDataSetChanged so getView runs again for each row.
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
import com.belralin.network.uitl.NetUtil;
import com.belralin.util.BitmapUtil;

import java.util.ArrayList;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public class FileAdapter extends BaseAdapter{
	private ArrayList<SmbFile> sFiles;
	private LayoutInflater inflater;
	private Context context;
	public FileAdapter(Context context,ArrayList<SmbFile> sFiles){
		if(sFiles==null){
			this.sFiles = new ArrayList<SmbFile>();
		}else{
			this.sFiles = sFiles;
		}
		inflater = LayoutInflater.from(context);
		this.context = context;
	}
	public void dataChanged(ArrayList<SmbFile> sFiles){
		if(sFiles == null)
		{
			this.sFiles = new ArrayList<SmbFile>();
			NetUtil.getToast(context, "adapter sFiles  is null");
		}
		else
		{		
			this.sFiles = sFiles;
		}
		this.notifyDataSetChanged();
		}
	@Override
	public int getCount() {
		return sFiles.size();
	}
	@Override
	public Object getItem(int position) {
		return sFiles.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(MResource.getIdByName(context,"layout","item"), null);
		ImageView iv = (ImageView) view.findViewById(MResource.getIdByName(context, "id","iv_img"));
		TextView tv = (TextView) view.findViewById(MResource.getIdByName(context, "id","tv_name"));
		SmbFile sFile = sFiles.get(position);
		// isDirectory can throw SmbException. The exception is swallowed, so the icon stays unset
		// while the name is still shown.
		try {
			if(sFile.isDirectory()){
				iv.setImageBitmap(BitmapUtil.getIconByType(sFile.getName(), true, context));
			}else{
				iv.setImageBitmap(BitmapUtil.getIconByType(sFile.getName(), false, context));
			}
		} catch (SmbException e) {
			
		} 
		String fileName = sFile.getName();
		// A trailing '/' is removed for display, so "docs/" shows as "docs". Other names are shown
		// exactly as returned.
		if (fileName.charAt(fileName.length()-1)=='/'){
			tv.setText(fileName.substring(0,fileName.length()-1));
		}else{
			tv.setText(sFile.getName());
		}
		return view;
	}
	
}
