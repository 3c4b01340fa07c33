/*
 * Builds a modal folder picker that lets the user browse from the device's storage roots down into
 * subfolders. Depending on the dialog type, it reports either the chosen folder or a
 * folder-plus-file-name path to an OnPathChangedListener. showDialog inflates the layout, wires
 * the list and the buttons, fills the list through initAvaliblePaths and sizes the window, so it
 * must run before dismiss or isShowing. The item-click, back and save handlers share the
 * navigation state in isRootPath, rootPath, curFile and mFileInfos. Saving checks the name's
 * extension against the static flags Constant.isImageFile and ScreenShot.screenshotSaveAs, then
 * fileSaveAsPdfOrPic reports the path, asking first before it overwrites an existing file.
 */
package com.belralin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.belralin.util.FileOperator;
import com.belralin.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户自定义另存为或更改拍照或转pdf文件保存路径对话框
 */
public class GetPathDialog {
	/** 另存为pdf保存路径选择对话框*/
	public static final int DIALOG_TYPE_PDF_CONVERT = 1;
	/** 截图另存为保存路径选择对话框*/
	public static final int DIALOG_TYPE_SAVE_IMAGE = 2;
	/** word转pdf 保存路径选择框*/
	public static final int DIALOG_TYPE_SAVE_PDF = 3;
	/** PDF拍照保存路径选择对话框*/
	public static final int DIALOG_TYPE_SET_PATH = 4;
	private Dialog selectPathDialog;
	private OnPathChangedListener mPathChangerListener;
	/**
	 * Full target path built by the save handler and read later by fileSaveAsPdfOrPic and its
	 * overwrite confirmation; the folder-only save uses a local variable of the same name instead.
	 */
	String savePath;
	private ListView selectPathListView;
	/**
	 * Folder whose contents are listed; it stays null until the first item click, which is why the
	 * back and save handlers test isRootPath before touching it.
	 */
	private File curFile;
	private LayoutInflater mInflater;
	private List<FileInfo> mFileInfos;
	private boolean isRootPath; // 标记是否处于可用存储目录列表这一层
	private Activity mContext;
	private int dialogType;
	/**
	 * Storage root entered from the top list; back navigation returns to the storage list when
	 * curFile reaches this path instead of climbing above it.
	 */
	private String rootPath;
	private ArrayList<String> avaliblePaths;
	private String initName;
	/**
	 * Name of the source file; an image save-as must keep this file's extension.
	 */
	String fileName;

	/**
	 * The context is cast to Activity, so it must be one, because showDialog needs its window
	 * manager for sizing; the picker starts at the storage-root level.
	 */
	public GetPathDialog(Context context, int dialogType,
			OnPathChangedListener pathChangerListener, String initName,
			String fileName) {
		this.mContext = (Activity) context;
		this.dialogType = dialogType;
		this.mPathChangerListener = pathChangerListener;
		this.initName = initName;
		mInflater = LayoutInflater.from(mContext);
		isRootPath = true;
		this.fileName = fileName;
	}

	/**
	 * Replaces the list with one entry per storage location, labelled with the sdcard string plus
	 * a 1-based number, e.g. two roots give "<sdcard> 1" and "<sdcard> 2". It uses
	 * selectPathListView, so it needs showDialog to have created the views; when no location is
	 * found the adapter is left unchanged.
	 */
	public void initAvaliblePaths() {
		if (mFileInfos != null) {
			mFileInfos.clear();
			mFileInfos = null;
		}
		mFileInfos = new ArrayList<FileInfo>();

		avaliblePaths = StorageUtil.determineStorageOptions();
		if (avaliblePaths.size() > 0) {
			for (int i = 0; i < avaliblePaths.size(); i++) {
				String path = avaliblePaths.get(i);
				if (dialogType == DIALOG_TYPE_SET_PATH && i == 1) // 更改拍照保存路径时只显示第一个存储路径
					break;
				FileInfo item = new FileInfo();
				item.fileName = mContext.getString(MResource.getIdByName(
						mContext, "string", "sdcard"))
						+ " " + (i + 1);

				item.filePath = path;
				mFileInfos.add(item);
			}
			selectPathListView.setAdapter(new PathAdapter(mFileInfos));
		}
	}

	public void showDialog() {
		// The same layout serves every dialog type; the file-name row is hidden for
		// DIALOG_TYPE_SET_PATH because that type saves only a folder.
		View mView = mInflater.inflate(MResource.getIdByName(mContext,
				"layout", "save_as_screen_shot_dialog"), null);
		LinearLayout lin_name = (LinearLayout) mView.findViewById(MResource
				.getIdByName(mContext, "id", "lin_name"));
		if (dialogType == DIALOG_TYPE_SET_PATH)
			lin_name.setVisibility(View.GONE);
		selectPathListView = (ListView) mView.findViewById(MResource
				.getIdByName(mContext, "id", "lv_save_as_screen_shot"));
		// A click on a root entry leaves the root level and records that root, so later back
		// presses know where to stop; only directories replace the list, with a fresh adapter over
		// the new listing.
		selectPathListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FileInfo item = (FileInfo) parent.getItemAtPosition(position);
				if (isRootPath) {
					isRootPath = false;
					rootPath = item.filePath;
				}

				curFile = new File(item.filePath);

				if (curFile.isDirectory()) {
					if (mFileInfos != null) {
						mFileInfos.clear();
						mFileInfos = null;
					}
					mFileInfos = getFileInfos(curFile);
					selectPathListView.setAdapter(new PathAdapter(mFileInfos));
				}
			}
		});

		Button selectPathBack = (Button) mView.findViewById(MResource
				.getIdByName(mContext, "id", "btn_save_as_screen_shot_back"));
		// At the root list, back only shows a toast; at the recorded root it reloads the storage
		// list; deeper down it lists the parent. E.g. with root /storage/emulated/0 and curFile
		// .../0/DCIM, one press lists .../0 and a second press returns to the storage list.
		selectPathBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isRootPath) {
					ToastUtils.getInstance(mContext).toast(
							MResource.getIdByName(mContext, "string",
									"frontpath"));
					return;
				}
				if (curFile.getAbsolutePath().equals(rootPath)) {
					initAvaliblePaths();
					isRootPath = true;
				} else {
					curFile = curFile.getParentFile();
					mFileInfos = getFileInfos(curFile);
					selectPathListView.setAdapter(new PathAdapter(mFileInfos));
				}
			}
		});

		// 文件名
		final EditText selectPathName = (EditText) mView.findViewById(MResource
				.getIdByName(mContext, "id", "et_save_as_screen_shot_name"));
		// Prefills the name field when the caller supplies a suggested name.
		if (initName != null) {
			selectPathName.setText(initName);
		}
		// 初始化 可用目录列表
		initAvaliblePaths();
		Button saveButton = (Button) mView.findViewById(MResource.getIdByName(
				mContext, "id", "btn1"));
		saveButton.setText(MResource.getIdByName(mContext, "string", "excel_menu_save"));
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving is refused at the storage-root level because no folder has been opened
				// yet.
				if (isRootPath) {
					ToastUtils.getInstance(mContext).toast(
							MResource.getIdByName(mContext, "string",
									"invalidpath"));
					return;
				}
				// Folder-only mode reports curFile's absolute path and closes without checking any
				// name.
				if (dialogType == DIALOG_TYPE_SET_PATH) {
					String savePath = curFile.getAbsolutePath();
					mPathChangerListener.pathChangedListener(savePath);
					selectPathDialog.dismiss();
				} else {
					// The name is trimmed and then stripped of every space, so "my file.pdf"
					// becomes "myfile.pdf".
					String name = selectPathName.getText().toString().trim();
					// 取消掉所有空格
					name = name.replaceAll(" ", "");
					boolean isLegal = FileOperator.isLegal(name); // 判断文件名是否合法
					// A name that is empty once the spaces are removed gets the same error as an
					// illegal name.
					if (name.equals("") || name.contains(" ") || !isLegal) {
						ToastUtils.getInstance(mContext).toast(
								MResource.getIdByName(mContext, "string",
										"this_file_name_err"));
						return;
					}

					/**
					 * 路径信息
					 */
					savePath = curFile.getAbsolutePath() + "/" + name; 
					// The extension runs from the last dot to the end, e.g. "/sdcard/Docs/a.PNG"
					// gives ".PNG", and the checks below compare it case-insensitively.
					int index = savePath.lastIndexOf(".");
					
					/**
					 * 是否是图片和截图的转存
					 */
					//原文件是图片
					if(Constant.isImageFile&& ScreenShot.screenshotSaveAs == false){//图片另存
						if(index != -1){
							String extension = savePath.substring(index, savePath.length());
							String originalExtension = fileName.substring(fileName.lastIndexOf("."), fileName.length());
							if(extension.toLowerCase().equals(originalExtension.toLowerCase())){//扩展名相同
								fileSaveAsPdfOrPic();
							}else{
								ToastUtils.getInstance(mContext).toast(
										MResource.getIdByName(mContext, "string",
												"original_picture_format_different"));
							}
						}else{
							ToastUtils.getInstance(mContext).toast(MResource.getIdByName(mContext, "string",
									"original_picture_format_different"));
						}
					}else if(Constant.isImageFile == false && ScreenShot.screenshotSaveAs == false){//PDF（这里不包括PDF下的图片）另存
						if(index != -1){
							String extension = savePath.substring(index, savePath.length());
							if(extension.toLowerCase().equals(".pdf")){//扩展名为pdf
								fileSaveAsPdfOrPic();
							}else{
								ToastUtils.getInstance(mContext).toast(
										MResource.getIdByName(mContext, "string",
												"pdf_save_pdf_file"));
							}
						}else{
							ToastUtils.getInstance(mContext).toast(MResource.getIdByName(mContext, "string",
									"pdf_save_pdf_file"));
						}
					}else if(ScreenShot.screenshotSaveAs){//截图另存
						fileSaveAsPdfOrPic();
						
						ScreenShot.screenshotSaveAs = false;//保存完成后还原为false
					}
				}

			}
		});
		Button cancelButton = (Button) mView.findViewById(MResource.getIdByName(
				mContext, "id", "btn2"));
		cancelButton.setText(MResource.getIdByName(mContext, "string", "cancel"));
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				selectPathDialog.dismiss();

			}
		});

		// The dialog is created only after all handlers are wired; the handlers read
		// selectPathDialog only when clicked, and by then it has been assigned.
		selectPathDialog = new Dialog(mContext, MResource.getIdByName(mContext,
				"style", "mydialog"));
		Display mDisplay = mContext.getWindowManager().getDefaultDisplay();
		int width;
		int height;

		// Portrait uses 5/6 of the width and 2/3 of the height, landscape uses half the width and
		// 5/6 of the height; e.g. a 1080x1920 portrait display gives a 900x1280 dialog.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			width = mDisplay.getWidth() * 5 / 6;
			height = mDisplay.getHeight() * 2 / 3;
		} else {
			width = mDisplay.getWidth() * 1 / 2;
			height = mDisplay.getHeight() * 5 / 6;
		}

		selectPathDialog.setContentView(mView, new ViewGroup.LayoutParams(
				width, height));
		selectPathDialog.show();
	}
	
	/**
	 * 作用：执行文件另存操作
	 */
	private void fileSaveAsPdfOrPic(){
		// DIALOG_TYPE_PDF_CONVERT reports the path at once, even if a file already exists there;
		// the other types ask before overwriting.
		if (dialogType == DIALOG_TYPE_PDF_CONVERT) {

			mPathChangerListener.pathChangedListener(savePath);
			selectPathDialog.dismiss();
		} else {
			File tmpFile = new File(savePath);
			if (tmpFile != null && tmpFile.exists()) { // 文件已经存在，提示是否覆盖
				// The picker closes before the confirmation opens; confirming reports the path,
				// while cancelling only closes the confirmation and does not reopen the picker.
				selectPathDialog.dismiss();
				OfficeDialog.Builder builder = new OfficeDialog.Builder(
						mContext);
				builder.setMessage(MResource
						.getIdByName(mContext, "string",
								"wordeditor_file_exists_message"));
				builder.setPositiveButton(
						MResource.getIdByName(mContext, "string",
								"alert_dialog_ok"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								mPathChangerListener
										.pathChangedListener(savePath);
								dialog.dismiss();
								selectPathDialog.dismiss();
							}
						});
				builder.setNegativeButton(
						MResource.getIdByName(mContext, "string",
								"alert_dialog_cancel"),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.show();
			} else {
				mPathChangerListener.pathChangedListener(savePath);
				selectPathDialog.dismiss();
			}
		}
	}

	/**
	 * Receives either the chosen folder path or the full folder-plus-name path, depending on the
	 * dialog type.
	 */
	public interface OnPathChangedListener {
		public void pathChangedListener(String path);
	}

	/**
	 * Shows each FileInfo's fileName with a folder icon; callers change the listing by setting a
	 * new adapter rather than changing the list in place.
	 */
	class PathAdapter extends BaseAdapter {

		List<FileInfo> mFileInfos;

		public PathAdapter(List<FileInfo> mFileInfos) {
			this.mFileInfos = mFileInfos;
		}

		public void setFileInfo(List<FileInfo> mFileInfos) {
			this.mFileInfos = mFileInfos;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mFileInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mFileInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(MResource.getIdByName(
						mContext, "layout", "file_row"), null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(MResource
						.getIdByName(mContext, "id", "text"));
				holder.icon = (ImageView) convertView.findViewById(MResource
						.getIdByName(mContext, "id", "icon"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(mFileInfos.get(position).fileName);
			holder.icon.setImageResource(MResource.getIdByName(mContext,
					"drawable", "folder"));
			return convertView;
		}
	}

	class FileInfo {
		public String fileName;
		public String filePath;

	}

	class ViewHolder {
		public TextView text;
		public ImageView icon;
	}

	/**
	 * Returns only subfolders whose absolute path contains no dot, which drops names such as
	 * ".thumbnails"; plain files are never listed, so the user can pick only folders.
	 */
	private List<FileInfo> getFileInfos(File file) {
		List<FileInfo> fileInfos = new ArrayList<FileInfo>();
		File[] files = file.listFiles();
		// 目录不可读时返回空列表
		if (files == null) {
			return fileInfos;
		}
		for (File mFile : files) {
			if (mFile.isDirectory()) {
				if (!mFile.getAbsolutePath().contains(".")) {
					FileInfo mFileInfo = new FileInfo();
					String path = mFile.getAbsolutePath();
					mFileInfo.fileName = mFile.getName();
					mFileInfo.filePath = path;
					fileInfos.add(mFileInfo);
				}
			}
		}
		return fileInfos;
	}

	/**
	 * Both dismiss and isShowing rely on the dialog created in showDialog, so they must not be
	 * called before it.
	 */
	public void dismiss() {
		selectPathDialog.dismiss();
	}

	public boolean isShowing() {
		return selectPathDialog.isShowing();
	}
}
