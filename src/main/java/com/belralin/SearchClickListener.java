/*
 * Starts SearchFile_Activity with the search field's text in the "SearchText" extra, or shows a
 * hint toast when there is nothing to search.
 */
package com.belralin;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.belralin.docviewer.MResource;

class SearchClickListener implements View.OnClickListener
{
	final RecentFileActivity activity;

	SearchClickListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		String text = activity.searchEdit.getText().toString();
		// Blank input such as three spaces trims to "" and gets the toast; any other text is
		// passed on untrimmed.
		if (text == null || text.trim().equals("") || text.length() == 0)
		{
			ToastUtils.getInstance(activity).showToast(MResource.getIdByName(activity.context, "string", "toast_search"), Toast.LENGTH_LONG);
		}
		else
		{
			Intent intent = new Intent(activity, SearchFile_Activity.class);
			intent.putExtra("SearchText", text);
			activity.startActivity(intent);
		}
	}
}
