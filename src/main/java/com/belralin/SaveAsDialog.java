/*
 * Builds and runs a folder-picker dialog for saving. It first lists the storage volumes from
 * StorageUtil; then, as the user taps items or presses back, it shows the subdirectories of the
 * chosen directory. The listeners it creates read and write its package-level fields (atRoot,
 * rootDir, currentDir, items, listView, savePath) directly, so those fields hold the shared
 * navigation state. show creates listView and dialog and must run before any navigation. The
 * chosen path reaches the caller through PathChangeListener.pathChangedListener.
 */
package com.belralin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belralin.util.StorageUtil;
import com.belralin.docviewer.MResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SaveAsDialog {
	Activity activity;
	// 1: confirm returns the path without the existing-file check
	// 4: only a folder is chosen, from the first SD card
	int mode;
	Dialog dialog;
	LayoutInflater inflater;
	ListView listView;
	File currentDir;
	String rootDir;
	/**
	 * True while the storage volume list is shown instead of a directory, and confirm is refused
	 * in that state.
	 */
	boolean atRoot;
	List<FileItem> items;
	/**
	 * The confirm listener sets this to the current directory plus the typed name before it calls
	 * confirmSave.
	 */
	String savePath;
	private ArrayList<String> sdcardPaths;
	PathChangeListener listener;
	private String defaultName;
	String originalPath;

	public SaveAsDialog(Context context, int mode, PathChangeListener listener,
			String defaultName, String oriPath) {
		this.activity = (Activity) context;
		this.mode = mode;
		this.listener = listener;
		this.defaultName = defaultName;
		inflater = LayoutInflater.from(activity);
		atRoot = true;
		this.originalPath = oriPath;
	}

	// return the subdirectories of `dir` whose path contains no dot
	final List<FileItem> listSubdirs(File dir) {
		List<FileItem> list = new ArrayList<FileItem>();

		File[] files = dir.listFiles();
		// listFiles gives null for an unreadable or non-directory path, and in that case an empty
		// list is returned.
		if (files == null) {
			return list;
		}
		for (File f : files) {
			// The dot test covers the whole absolute path, so a hidden folder such as .thumbnails
			// is skipped, and so is every folder under a dotted parent.
			if (f.isDirectory() && !f.getAbsolutePath().contains(".")) {
				FileItem item = new FileItem(this);
				String path = f.getAbsolutePath();
				item.name = f.getName();
				item.path = path;
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Mode 1 hands savePath to the listener at once. Other modes check whether the target file
	 * already exists, appending .png unless the name ends in png or jpg, and ask before
	 * overwriting. The listener still receives savePath without the added suffix.
	 */
	final void confirmSave() {
		if (mode == 1) {
			listener.pathChangedListener(savePath);
			dialog.dismiss();
		} else {
			File destFile = null;
			String tempFilePath = savePath;
			String suffix = null;

			if (savePath.contains(".")) {
				suffix = savePath.substring(savePath.lastIndexOf(".") + 1);
				if (suffix == null
						|| !(suffix.equalsIgnoreCase("png") || suffix
								.equalsIgnoreCase("jpg"))) {
					// For example shot.bmp is checked as shot.bmp.png, while shot.JPG is checked
					// as it is.
					tempFilePath += ".png";
				}
			} else {
				tempFilePath += ".png";
			}
			destFile = new File(tempFilePath);

			if (destFile.exists()) {
				dialog.dismiss();
				OfficeDialog.Builder builder = new OfficeDialog.Builder(activity);
				builder.setMessage(MResource.getIdByName(activity, "string",
						"wordeditor_file_exists_message"));
				builder.setPositiveButton(MResource.getIdByName(activity, "string",
						"alert_dialog_ok"),
						new OverwriteOkListener(this));
				builder.setNegativeButton(MResource.getIdByName(activity, "string",
						"alert_dialog_cancel"),
						new OverwriteCancelListener(this));
				builder.show();
			} else {
				listener.pathChangedListener(savePath);
				dialog.dismiss();
			}
		}
	}

	public void showSdcardList() {
		if (items != null) {
			items.clear();
			items = null;
		}
		items = new ArrayList<FileItem>();

		sdcardPaths = StorageUtil.determineStorageOptions();
		if (sdcardPaths.size() > 0) {
			for (int i = 0; i < sdcardPaths.size(); i++) {
				// Mode 4 stops after the first volume, so only the first SD card can be chosen.
				if (mode == 4 && i == 1) {
					break;
				}
				String spath = sdcardPaths.get(i);
				FileItem item = new FileItem(this);
				// Each label is the sdcard string, a space, and the 1-based number i + 1.
				item.name = activity.getString(MResource.getIdByName(activity,
						"string", "sdcard"))
						+ " " + (i + 1);
				item.path = spath;
				items.add(item);
			}
			FolderListAdapter sdAdapter = new FolderListAdapter(this, items);
			listView.setAdapter(sdAdapter);
		}
	}

	public void show() {
		View v = inflater.inflate(MResource.getIdByName(activity, "layout",
				"save_as_screen_shot_dialog"), null);

		LinearLayout lin_name = (LinearLayout) v.findViewById(MResource
				.getIdByName(activity, "id", "lin_name"));
		if (mode == 4) {
			lin_name.setVisibility(View.GONE);
		}

		listView = (ListView) v.findViewById(MResource.getIdByName(activity,
				"id", "lv_save_as_screen_shot"));
		listView.setOnItemClickListener(new SaveAsItemClickListener(this));

		Button btn_back = (Button) v
				.findViewById(MResource.getIdByName(activity, "id",
						"btn_save_as_screen_shot_back"));
		btn_back.setOnClickListener(new SaveAsBackListener(this));

		EditText e_name = (EditText) v.findViewById(MResource.getIdByName(
				activity, "id", "et_save_as_screen_shot_name"));
		if (defaultName != null) {
			e_name.setText(defaultName);
		}

		// 列出初始SDCard
		this.showSdcardList();

		Button confirmBtn = (Button) v.findViewById(MResource.getIdByName(
				activity, "id", "btn1"));
		confirmBtn.setText(MResource.getIdByName(activity, "string",
				"excel_menu_save"));
		confirmBtn
				.setOnClickListener(new SaveAsConfirmListener(this, e_name));

		Button btn_cancel = (Button) v.findViewById(MResource.getIdByName(
				activity, "id", "btn2"));
		btn_cancel.setText(MResource.getIdByName(activity, "string", "cancel"));
		btn_cancel.setOnClickListener(new CancelClickListener(this));

		dialog = new Dialog(activity, MResource.getIdByName(activity, "style",
				"mydialog"));
		// Portrait uses 5/6 of the width and 2/3 of the height, and landscape uses 1/2 and 5/6. On
		// a 1080x1920 portrait display that gives 900x1280.
		Display display = activity.getWindowManager().getDefaultDisplay();
		int dialogWidth;
		int dialogHeight;
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			dialogWidth = display.getWidth() * 5 / 6;
			dialogHeight = display.getHeight() * 2 / 3;
		} else {
			dialogWidth = display.getWidth() * 1 / 2;
			dialogHeight = display.getHeight() * 5 / 6;
		}
		dialog.setContentView(v, new ViewGroup.LayoutParams(dialogWidth, dialogHeight));
		dialog.show();
	}
}
