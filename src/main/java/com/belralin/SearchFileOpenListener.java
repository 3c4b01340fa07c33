/*
 * Item click handler for search results. It stops the running search and takes the File at the
 * clicked position from resultFiles. If that file still exists, it maps Constant.docType on the
 * file name to a viewer: type 2 opens ExcelEditActivity, and the other listed types open
 * HYFDocviewer with FromOffReader set, with types 7 to 13 also passing imagePath. Unknown types
 * and files that no longer exist open nothing.
 */
package com.belralin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HYFDocviewer;
import com.belralin.excel.ExcelEditActivity;

import java.io.File;

class SearchFileOpenListener implements AdapterView.OnItemClickListener
{
	final SearchFile_Activity activity;
	SearchFileOpenListener(SearchFile_Activity s)
	{
		activity = s;
	}
	//检索文档打开事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The search is stopped before the lookup, whether or not a viewer ends up opening.
		activity.stopSearch();

		String filePath = ((File)activity.resultFiles.get(position)).getAbsolutePath();
		String filename = filePath;
		File file = new File(filename);
		String fileName = "";
		if(file.exists())
		{
			fileName = file.getAbsolutePath();
			//校验文件类型
			int type = Constant.docType(file.getName());
			Intent i = new Intent();
			i.putExtra("filename", fileName);

			switch(type)
			{
				case 1:
				case 3:
				case 5:
				case 4:
				case 17:
				case 19:
					i.setClass(activity, HYFDocviewer.class);
					i.putExtra("FromOffReader", true);
					break;

				case 2:
					//打开EXCEL文档
					i.setClass(activity, ExcelEditActivity.class);
					break;

				case 7:
				case 9:
				case 8:
				case 10:
				case 11:
				case 12:
				case 13:
					// For these types the same absolute path is sent twice, as filename and as
					// imagePath.
					i.putExtra("imagePath", fileName);
					i.setClass(activity, HYFDocviewer.class);
					i.putExtra("FromOffReader", true);
					break;

				case 14:
				case 16:
				case 15:
					i.setClass(activity, HYFDocviewer.class);
					i.putExtra("FromOffReader", true);
					break;

				default:
					// Returning here skips startActivity, so the click has no visible effect.
					return;
			}
		    //打开检索文档
			activity.startActivity(i);
		}
	}
}
