/*
 * Shows each ItemDate as a list row with its name, an optional image, and a check icon drawn on or
 * off by ischeck. Rows are reused through a ViewHolder kept in the row's tag, so child lookups
 * happen once per inflated row.
 */
package com.belralin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralin.docviewer.MResource;

import java.util.List;

public class TypeAdapater extends BaseAdapter{
	/**
	 * The caller's list is kept by reference, so changes to it show in the next getView calls.
	 */
	public List<ItemDate>list;
	public LayoutInflater mInflater;
	public Context mcontext;
	
	
	public TypeAdapater(Context context,List<ItemDate> items){
		mInflater=LayoutInflater.from(context);
		list = items;
		mcontext=context;
	}
	
	
    /**
     * Caches the three child views of one inflated row.
     */
    class ViewHolder{  
        TextView view;  
        ImageView icon; 
        ImageView time_iv;
        
        
    } 
	@Override  
    public int getCount() {  
        return list.size();  
    }  
  
    @Override  
    public Object getItem(int position) {  
        // Returns the boxed position, not the ItemDate, so callers must index list themselves.
        return position;  
    }  
   
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
        ViewHolder holder;  
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder is stored as the tag; otherwise the holder comes back from the tag.
        if(convertView == null){  
            convertView = mInflater.inflate(MResource.getIdByName(mcontext, "layout", "excel_checkline"), null);  
            holder = new ViewHolder();  
            holder.view = (TextView)convertView.findViewById(MResource.getIdByName(mcontext, "id", "checkname"));  
            holder.icon = (ImageView)convertView.findViewById(MResource.getIdByName(mcontext, "id", "check"));
            holder.time_iv = (ImageView)convertView.findViewById(MResource.getIdByName(mcontext, "id", "iv_title_time"));
            convertView.setTag(holder);  
        }else{  
            holder = (ViewHolder)convertView.getTag();  
        }  
        
        holder.view.setText(list.get(position).name);  
        // The row layout may lack iv_title_time; an image of 0 clears the background.
        if (holder.time_iv!=null){
        holder.time_iv.setBackgroundResource(list.get(position).image);
        }
        
        // Both branches set the background, so a recycled row never keeps the check state of the
        // item it showed before.
        if(list.get(position).ischeck)
        {
        	holder.icon.setBackgroundResource(MResource.getIdByName(mcontext, "drawable", "btn_check_buttonless_on"));
        }
        else
        {
        	holder.icon.setBackgroundResource(MResource.getIdByName(mcontext, "drawable", "btn_check_buttonless_off"));
        }
        
        return convertView;  
    }  
    
    public static class ItemDate{
    	public String name=null;
    	public boolean ischeck=false;
    	public int image=0;
    }
}
