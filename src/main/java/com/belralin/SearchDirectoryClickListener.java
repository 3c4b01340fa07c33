/*
 * Item click handler for the folder chooser. It reads the clicked row's path text and lists that
 * folder's subfolders with DirectoryFileFilter. If there are any, it records the path in
 * dirHistory, clears and reloads dirItems through loadDirectory, updates the path label and posts
 * message 105 with the parent folder to the activity handler. A folder with no subfolders, or one
 * that cannot be listed, only shows a toast.
 */
package com.belralin;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.belralin.docviewer.MResource;

import java.io.File;

class SearchDirectoryClickListener implements AdapterView.OnItemClickListener
{
	final SearchFile_Activity activity;
	SearchDirectoryClickListener(SearchFile_Activity s)
	{
		activity = s;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		//打开目录监听
		TextView tv = (TextView) view
				  .findViewById(MResource.getIdByName(activity.appContext, "id", "tv_lvItem_chooseDir"));
		activity.currentDir = tv.getText().toString();

		File dir = new File(activity.currentDir);
		// Parent of the clicked folder, sent as msg.obj with code 105; for /sdcard it is the root
		// /.
		File cdir = dir.getParentFile();
		File f = new File(activity.currentDir);
		AppLogger.debug("SearchFile_Activity", "点击时的目录path：" + activity.currentDir);
		File[] files = f.listFiles(new DirectoryFileFilter(activity));
		AppLogger.debug("SearchFile_Activity", "点击时的目录下的子目录数：" + activity.currentDir);
		// listFiles gives null when the path is not a readable directory, which is handled like an
		// empty folder.
		if (files != null)
		{
		    if (files.length > 0)
		    {
				activity.dirHistory.add(activity.currentDir);
				AppLogger.debug("SearchFile_Activity", "lv1,size:" + activity.dirItems.size());
				// The visible list is emptied and refreshed before loadDirectory refills it, so
				// the new entries do not pile onto the old ones.
				activity.dirItems.clear();
				activity.dirAdapter.notifyDataSetChanged();
				activity.loadDirectory(activity.currentDir);

				activity.pathText.setText(tv.getText().toString());
				Message msg = activity.handler.obtainMessage();
				msg.what = 105;
				msg.obj = cdir;
				activity.handler.sendMessage(msg);
		    }
		    else
		    {
				Toast.makeText(activity, "该目录下不包含子目录", Toast.LENGTH_SHORT).show();
		    }

		}
		else
		{
			Toast.makeText(activity, "该目录下不包含子目录", Toast.LENGTH_SHORT).show();
		}
	}	
}
