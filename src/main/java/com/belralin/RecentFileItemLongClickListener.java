/*
 * Long press toggles the adapter's select mode, shows a hint toast only when entering it, and then
 * redraws the list.
 */
package com.belralin;

import android.view.View;
import android.widget.AdapterView;

import com.belralin.docviewer.MResource;

class RecentFileItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final RecentFileActivity activity;

	RecentFileItemLongClickListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id)
	{
		if (activity.fileAdapter.isSelectMode())
		{
			activity.fileAdapter.setSelectMode(false);
		}
		else
		{
			activity.fileAdapter.setSelectMode(true);
			ToastUtils.getInstance(activity).showToast(MResource.getIdByName(activity.context, "string", "delete_history"));
		}
		activity.fileAdapter.notifyDataSetChanged();
		// Returning true consumes the long press, so the same gesture does not also fire the item
		// click listener.
		return true;
	}
}
