/*
 * Handles the choice of a storage root from a list. It records the choice in static state, creates
 * the image folder if it is missing, closes the chooser dialog, and starts the explorer grid at
 * that root.
 */
package com.belralin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;

import java.io.File;

class StoragePathClickListener implements AdapterView.OnItemClickListener
{
	final RecentFileActivity activity;

	StoragePathClickListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
	{
		RecentFileActivity.isAppActive = true;
		// Positions start at 0 but startMode starts at 1, so the first row gives startMode 1.
		RecentFileActivity.startMode = position+1;
		Constant.selectedPath = activity.storagePaths.get(position);
		// The root directory is fetched here, but its return value is not kept.
		Constant.getRootdir();
		File f = new File(Constant.ForeverImagePath);
		if (!f.exists())
		{
			f.mkdirs();
		}
		
		if(activity.storageDialog != null){
			activity.storageDialog.dismiss();
		}
		Intent it = new Intent();
		it.putExtra("current_dir", Constant.selectedPath);
		// Only a result of 0 from isCanStart starts the explorer; any other value shows a
		// load-error toast and opens nothing.
		if (Constant.isCanStart() == 0)
		{
			it.setClass(activity, HYFFileExploreGridList.class);
			activity.startActivity(it);
		}
		else
		{
			Toast.makeText(activity.context, MResource.getIdByName(activity.context, "string", "viewer_warn_load_document_err"), 1000).show();
		}
	}
}
