package com.belralin.network;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class HostItemClickListener implements AdapterView.OnItemClickListener {

	final RemoteHostList host;

	HostItemClickListener(RemoteHostList remoteHostList) {
		host = remoteHostList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String clickedIP = (String) host.hostAdapter.getItem(position);
		// 跳转到目标ip界面
		host.ipAddress = "smb://guest:@" + clickedIP + "/";
		Intent intent = new Intent(host, ListAllFiles.class);
		intent.putExtra("smb", host.ipAddress);
		host.startActivity(intent);
	}

}
