/*
 * Adapts a list of address strings for a grid: each position shows the string at that index, and a
 * passed-in view is reused instead of inflating transfer_gv_item again.
 */
package com.belralin.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belralin.docviewer.MResource;

import java.util.List;

/**
 * Grid of the devices that answered the probe: one cell per IP, a check box (cb_ip) and the
 * address (tv_ip).
 */
public class DeviceAdapter extends BaseAdapter {
	private Context context;
	private List<String> devices;

	public DeviceAdapter(Context context, List<String> devices) {
		this.context = context;
		// The list is kept by reference, so later changes to it show once the grid is refreshed.
		this.devices = devices;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					MResource.getIdByName(context, "layout", "transfer_gv_item"), parent, false);
		}
		// Only tv_ip is set here; cb_ip keeps whatever state the inflated or recycled view already
		// has.
		TextView tv = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "tv_ip"));
		tv.setText(devices.get(position));
		return convertView;
	}
}
