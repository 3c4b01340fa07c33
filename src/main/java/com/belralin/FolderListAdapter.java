/*
 * Lists the FileItem entries that SaveAsDialog supplies, showing each name beside the same folder
 * drawable. It borrows the dialog's inflater and activity for inflation and resource lookups, and
 * it recycles rows through a RowHolder kept in the view tag.
 */
package com.belralin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralin.docviewer.MResource;

import java.util.List;

/**
 * FolderListAdapter class extends BaseAdapter, used in SaveAsDialog
 *
 */
class FolderListAdapter extends BaseAdapter {
	final SaveAsDialog owner;
	List<FileItem> items;

	/**
	 * The raw list is stored as the same object the dialog passed in, so later changes to that
	 * list show up here.
	 */
	public FolderListAdapter(SaveAsDialog dialog, List items) {
		super();
		owner = dialog;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View fileRowView;
		fileRowView = convertView;

		RowHolder rowHolder;

		if (fileRowView == null) {
			fileRowView = owner.inflater.inflate(MResource.getIdByName(
					owner.activity, "layout", "file_row"), null);
			rowHolder = new RowHolder(owner);
			rowHolder.text = (TextView) fileRowView.findViewById(MResource
					.getIdByName(owner.activity, "id", "text"));
			rowHolder.icon = (ImageView) fileRowView.findViewById(MResource
					.getIdByName(owner.activity, "id", "icon"));
			fileRowView.setTag(rowHolder);
		} else {
			rowHolder = (RowHolder) fileRowView.getTag();
		}

		FileItem fileItem = items.get(position);
		rowHolder.text.setText(fileItem.name);
		// Each row gets the folder icon whatever the item is, because the dialog lists only
		// storage roots and directories.
		rowHolder.icon.setImageResource(MResource.getIdByName(owner.activity,
				"drawable", "folder"));
		return fileRowView;
	}
}
