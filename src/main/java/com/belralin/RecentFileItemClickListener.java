/*
 * Handles taps on the recent-files list in two modes, chosen by the adapter's select mode. In
 * select mode a tap tries to remove that file from RecentFileManager and from activity.fileItems.
 * Otherwise a tap enters a folder or opens a file in the activity picked from its document type.
 */
package com.belralin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HYFDocviewer;
import com.belralin.docviewer.MResource;
import com.belralin.excel.ExcelEditActivity;

import java.io.File;

class RecentFileItemClickListener implements AdapterView.OnItemClickListener
{
	final RecentFileActivity activity;

	RecentFileItemClickListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
	{
		// isIdle is cleared while a tap is handled and set again at the end, so any tap
		// arriving in between is ignored.
		if (activity.isIdle)
		{
			activity.isIdle = false;
			if (activity.fileAdapter.isSelectMode())
			{
				String defaultFilePath = Constant.getRootdir() + "/" + activity.getResources().getString(MResource.getIdByName(activity.context, "string", "exponent_normal"));
				String defaultFileName = activity.getResources().getString(MResource.getIdByName(activity.context, "string", "exponent_normal"));
				String itemPath = activity.fileItems.get(position).path;

				// Refuses removal when the path is the default file copied under the root directory,
				// or when the entry's name equals that file's name.
				if (!defaultFilePath.equals(itemPath) && !activity.fileItems.get(position).name.equals(defaultFileName))
				{
					RecentFileManager store = new RecentFileManager();
					// removeFile reports success. Only on success is the row removed and the
					// adapter refreshed; on failure the list stays as is and the failure toast is
					// shown.
					boolean isDeletedSucess = store.removeFile(itemPath);
					File itemFile = new File(itemPath);
					String itemFileName = itemFile.getName();
					if (isDeletedSucess)
					{
						// Looks up the list entry by full path and stops at the first match.
						int i = 0;
						for (FileItem3 item : activity.fileItems)
						{
							if (itemPath.equals(item.path))
							{
								break;
							}
							i++;
						}
						// The row is removed at the index found by path matching, not at the
						// tapped position.
						activity.fileItems.remove(i);
						activity.fileAdapter.notifyDataSetChanged();
						activity.isIdle = true;
						ToastUtils.getInstance(activity).showToast(itemFileName + activity.getResources().getString(MResource.getIdByName(activity.context, "string", "history_delete_sucess")));
					}
					else
					{
						ToastUtils.getInstance(activity).showToast(itemFileName + activity.getResources().getString(MResource.getIdByName(activity.context, "string", "history_delete_fail")));
					}
				}
				else
				{
					ToastUtils.getInstance(activity).showToast(MResource.getIdByName(activity.context, "string", "not_allowed_delete"));
				}
			}
			else
			{
				File file;
				int fileType;
				// A viewMode other than 0 means rows hold full paths. In mode 0 the path is
				// rebuilt from currentPath and the row name, so /sdcard/docs and a.doc give
				// /sdcard/docs/a.doc.
				if (activity.viewMode != 0)
				{
					file = new File(activity.fileItems.get(position).path);
				}
				else
				{
					file = new File(activity.currentPath + "/" + activity.fileItems.get(position).name);
				}
				if (file.isDirectory())
				{
					// Entering a folder resets selectedIndex to 0 and calls refreshFileList before
					// pushing that index onto selectedPositions.
					activity.currentPath = file.getAbsolutePath();
					activity.selectedIndex = 0;
					activity.refreshFileList();
					activity.selectedPositions.add(activity.selectedIndex);
				}
				else
				{
					if (!file.exists())
					{
						Toast.makeText(activity, MResource.getIdByName(activity.context, "string", "wordeditor_alert_dialog_file_not_exists"), 2000).show();
					}
					else
					{
						activity.findViewById(MResource.getIdByName(activity.context, "id", "RelativeLayout011"));
						String filePath = file.getAbsolutePath();
						System.out.println(filePath);
						Intent it = new Intent();
						// Every opened file carries its absolute path in the "filename" extra.
						it.putExtra("filename", filePath);
						// docType codes fall into groups. Code 2 opens ExcelEditActivity. The
						// other listed codes open HYFDocviewer. Any unlisted code opens nothing.
						fileType = Constant.docType(file.getName());
						RecentFileManager store = new RecentFileManager();
						switch (fileType)
						{
						case 1:
						case 3:
						case 4:
						case 5:
						case 17:
						case 19:
							it.setClass(activity, HYFDocviewer.class);
							it.putExtra("FromOffReader", true);
							break;
						case 2:
							it.setClass(activity.context, ExcelEditActivity.class);
							break;
						case 7:
						case 8:
						case 9:
						case 10:
						case 11:
						case 12:
						case 13:
							// This group also passes the path as "imagePath", records the file in
							// RecentFileManager and saves it to XML at once; the other groups do
							// not touch the store here.
							it.putExtra("imagePath", filePath);
							it.setClass(activity, HYFDocviewer.class);
							it.putExtra("FromOffReader", true);
							store.addFile(filePath, 0);
							store.saveToXml();
							break;
						case 14:
						case 15:
						case 16:
							it.setClass(activity, HYFDocviewer.class);
							it.putExtra("FromOffReader", true);
							break;
						default:
						}
						// Only setClass fills the component, so a type with no matching case
						// leaves it null and no activity is started.
						if (it.getComponent() != null)
						{
							activity.startActivity(it);
						}
						System.gc();
					}
				}
			}
			// Reached on every path, including a failed or refused removal, so the handler accepts
			// taps again.
			activity.isIdle = true;
		}
	}
}
