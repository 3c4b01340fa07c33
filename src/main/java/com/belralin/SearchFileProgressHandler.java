/*
 * Main-thread handler for progress of the file search. Code 100 adds the found File to
 * resultAdapter, refreshes the list and updates the status line with the count in resultFiles.
 * Code 300 shows the final count, and 301 shows a cancel toast. Any other code is ignored.
 */
package com.belralin;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belralin.docviewer.MResource;

import java.io.File;

class SearchFileProgressHandler extends Handler
{

	  final SearchFile_Activity activity;
	  SearchFileProgressHandler(SearchFile_Activity s)
	  {
	    activity = s;
	  }
	  @Override
	  public void handleMessage(Message msg)
	  {
		  super.handleMessage(msg);
		  switch (msg.what) 
		  {
		  //检索到文件
		  case 100:
			  //添加文件
			  activity.resultAdapter.addFile((File) (msg.obj));
			  activity.resultAdapter.notifyDataSetChanged();
			  // The count is read from resultFiles, so it rises only if that is the list that
			  // addFile appends to. With 5 hits the text is the searching_file string, then 5,
			  // then the docment string, with no spaces added.
			  activity.statusText.setText(activity.getResources().getString(MResource.getIdByName(activity.appContext, "string", "searching_file")) +
					  activity.resultFiles.size() + activity.getResources().getString(MResource.getIdByName(activity.appContext, "string", "docment")));
			  break;
		  //检索取消
		  case 301:
			  Toast.makeText(activity, activity.getResources().getString(MResource.getIdByName(activity.appContext, "string", "search_cancel")), Toast.LENGTH_SHORT).show();
			  break;
		  //检索完成
		  case 300:
			  // The final text joins search_to, the count and related_documents directly, for
			  // example with 12 as the number between them.
			  activity.statusText.setText(activity.getResources().getString(MResource.getIdByName(activity.appContext, "string", "search_to"))
						+ activity.resultFiles.size() + activity.getResources().getString(MResource.getIdByName(activity.appContext, "string", "related_documents")));
			 break;
		  }
	  }
}
