/*
 * Main-thread handler that applies search and folder-listing messages to the activity's shared
 * lists and views. Codes 100 and 101 collect matched files and report an empty search. Code 102
 * appends one folder path and refreshes dirAdapter, and 104 handles an empty listing. Code 105
 * reattaches dirAdapter to listView, and 107 refreshes searchAdapter and closes the loading
 * dialog. Other codes are ignored.
 */
package com.belralin;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belralin.docviewer.MResource;

import java.io.File;

class SearchFileMessageHandler extends Handler
{
	final SearchFile_Activity activity;
	SearchFileMessageHandler(SearchFile_Activity s)
	{
		activity = s;
	}

	//接受处理消息
	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		//检索文档
		case 100:
			// A message with a null obj is skipped, so matchedFiles never gets null entries.
			if (msg.obj != null)
			  activity.matchedFiles.add((File)msg.obj);
			break;

		case 101:
			if(activity.matchedFiles.size() == 0)
				Toast.makeText(activity, MResource.getIdByName(activity.appContext, "string", "toast_search_fail"), Toast.LENGTH_SHORT).show();
			break;

		//读取目录
		case 102:
			if (msg.obj != null)
			{
				String item = (String) msg.obj;
				activity.dirItems.add(item);
				activity.dirAdapter.notifyDataSetChanged();
			}
			break;
		case 104:
			// When the listing produced no folders, the current folder is still pushed to
			// dirHistory and code 111 is posted through activity.handler.
			if(activity.dirItems.size() <= 0)
			{
				activity.dirHistory.add(activity.currentDir);
			    Message mes = activity.handler.obtainMessage();
			    mes.what = 111;				
			    activity.handler.sendMessage(mes);
			}
			break;

		//文件列表目录点击事件
		case 105:


			if (activity.dirItems.size() > 0)
			{
				AppLogger.debug("SearchFile_Activity", "lv点击事件1");
				activity.dirAdapter.notifyDataSetChanged();
				activity.listView.setCacheColorHint(0x00000000);
				activity.listView.setAdapter(activity.dirAdapter);
			}
			else if (activity.dirItems.size() == 0)
			{
				// size() cannot be negative, so this branch runs for every empty list.
				Toast.makeText(activity,
					MResource.getIdByName(activity.appContext, "string", "warn_filelist_no_file"),
					Toast.LENGTH_SHORT).show();
			}
			break;		
		case 107:
			activity.searchAdapter.notifyDataSetChanged();
			
			if(activity.loadingDialog != null)
				activity.loadingDialog.dismiss();
			break;

		}
	}
}
