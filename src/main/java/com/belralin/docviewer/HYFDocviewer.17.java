package com.belralin.docviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import com.belralin.BookmarkUtil;
import com.belralin.ColorPickerDialog;
import com.belralin.LogUtil;
import com.belralin.OfficeDialog;
import com.belralin.OutLineDialog;
import com.belralin.RecentFileActivity;
import com.belralin.SaveAsFile;
import com.belralin.SaveAsFileDlg;
import com.belralin.ToastUtils;
import com.belralin.transfer.MultiThreadClient;
import com.belralin.transfer.MultiThreadServer;
import com.belralin.transfer.UtilTransfer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Activity that hosts the document view; it also receives color picker changes and the context
 * menu actions of the bookmark outline dialog.
 */
public class HYFDocviewer extends Activity implements ColorPickerDialog.OnColorChangedListener, OutLineDialog.OutLineDialogMenu {
	public DocScreenView	mscreenView		= null;
	QuickToolbar			mtoolBar		= null;
	View					drawButton		= null;
	private Bitmap originalImage;
	private String fileName;
	/**
	 * Static, so a running transfer server outlives this activity instance until closeTransfer
	 * clears it.
	 */
	public static MultiThreadServer mts = null;
	private InputDialog bookmarkNameDialog;
	private ExpandableListView elv;
	public HYFDocviewer mSelf;

	public static BookmarkUtil mbookmark = new BookmarkUtil(); // 书签
	AlertDialog dialog;
	OfficeDialog progressDialog;
	private MyExpandableListAdapter adapter;

	private Display mdisplay;

	class FileSaveAsListener implements SaveAsFileDlg.OnFileSaveAsListener {
		private HYFDocviewer mdoc = null;
		private boolean isOpenFile = false;
		private String filename = null;

		FileSaveAsListener(HYFDocviewer doc, boolean isOpen) {
			mdoc = doc;
			isOpenFile = isOpen;
		}

		private String getFileName(String filename) {
			// Keeps the text after the last "/"; with no "/" the whole string is kept, and a path
			// ending in "/" gives an empty name.
			int pos = filename.lastIndexOf("/");
			return filename.substring(pos + 1, filename.length());
		}

		public void saveAsCanceled() {
			LogUtil.i("saveAsCanceled", "cancel save ");
		}

		/** 保存按钮，保存为PDF，文件名缺少.pdf后缀时补上 */
		public void saveAsed(String saveasname) {
			String filename = getFileName(saveasname);
			// An empty file name is refused before any dialog or thread starts.
			if (filename.length() == 0) {
				showMessage(33);
			}
			else {

				final String s;
				// The extension check ignores case, so "a.PDF" stays as it is and "a" becomes
				// "a.pdf".
				if (!filename.toLowerCase().endsWith(".pdf")) {
					s = saveasname + ".pdf";
				}

				else {
					s = saveasname;
				}
				OfficeDialog.Builder builderDialog = new OfficeDialog.Builder(mSelf);
				builderDialog.setTitle(MResource.getIdByName(getApplication(), "string", "hint"));
				builderDialog.setMessage(MResource.getIdByName(getApplication(), "string", "excel_writeingfile"));
				progressDialog = builderDialog.show();
				// The save runs off the UI thread while the progress dialog shows; the thread
				// reports back through mHandler.
				new SaveFreeDrawThread(s).start();
			}
		}

		/** 点击保存按钮打开SaveAsActivity界面 */
		public void startSaveAsActivity(String dir, String filename) {
			Intent saveasfile = new Intent(mdoc, SaveAsFile.class);
			saveasfile.putExtra("LastPathName", dir);
			saveasfile.putExtra("typedSaveAsFileName", filename);
			saveasfile.putExtra("openFile", isOpenFile);
			saveasfile.putExtra("isExcel", "pdf");
			// The result comes back to this activity with request code 1000.
			startActivityForResult(saveasfile, 1000);
		}
	}

	public class SaveFreeDrawThread extends Thread {
		private String nameString;

		public SaveFreeDrawThread(String name) {
			nameString = name;
		}

		@Override
		public void run() {
			super.run();
			mscreenView.SaveToFile(nameString, fileName);
			Message message = new Message();
			// Message 32 is sent only after SaveToFile has returned.
			message.what = 32;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * The color goes to mfingerPaint_hyf or mfingerPaint depending on Constant.isSdkVersionTwo.
	 */
	public void colorChanged(int color) {
		if (Constant.isSdkVersionTwo)
			mscreenView.mfingerPaint_hyf.setPaintColour(color);
		else
			mscreenView.mfingerPaint.setPaintColour(color);
	}

	public void reflectImage() {
		if (Constant.isHaveRefImage) {
			boolean isCreat;
			Bitmap rotateBitmap = null;
			Bitmap bitmapWithReflection;
			String orientation = null;

			Intent intent = getIntent();
			String fileName = intent.getStringExtra("imagePath");
			// The cache name is the source path with every "/" turned into "-" plus ".png", so
			// "/sdcard/a.jpg" becomes "-sdcard-a.jpg.png" under ForeverImagePath.
			String RecentFile = Constant.ForeverImagePath + "/"
					+ fileName.replace("/", "-") + ".png";
			// 如果已经存在
			File Imagefile = new File(RecentFile);
			// If a cached copy already exists, nothing is decoded and originalImage is left as it
			// was.
			if (Imagefile.exists()) {
				return;
			}

			BitmapFactory.Options bfOptions = new BitmapFactory.Options();
			// 获取图片旋转角度
			try {
				ExifInterface exif = new ExifInterface(fileName);
				orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			}
			catch (java.io.IOException e) {
				e.printStackTrace();
			}
			// 获取屏幕分辨率宽高
			Display display = getWindowManager().getDefaultDisplay();
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();
			// 计算等比宽高
			bfOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, bfOptions);
			int BmpWidth = bfOptions.outWidth;
			int showWidth;
			// The shorter screen side is used, so the result does not depend on the current
			// rotation.
			if (screenHeight > screenWidth) {
				showWidth = screenWidth;
			}
			else {
				showWidth = screenHeight;
			}

			float xSize = (float) BmpWidth / (float) showWidth;
			// The sample size is the image width over the shorter screen side, rounded to nearest:
			// a 2400 px wide image on a 720 px short side gives 3.33 + 0.5, so 3.
			int inScaleSize = (int) (xSize + 0.5f);
			// 采样率缩放
			bfOptions.inJustDecodeBounds = false; // 为true的时候不会真正加载图片
			// 解码出错时增大采样率重试
			isCreat = true;
			while (isCreat) {
				Exception e = null;
				try {
					// 设置为可缩放压缩
					bfOptions.inSampleSize = inScaleSize;
					rotateBitmap = BitmapFactory.decodeFile(fileName, bfOptions);
				}
				catch (Exception ex) {
					e = ex;
					inScaleSize++;
				}
				if (e == null) {
					isCreat = false;
				}
			}
			// 按照图片旋转角度旋转位图
			if ("6".equals(orientation)) { // 旋转图片
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				bitmapWithReflection = Bitmap.createBitmap(rotateBitmap, 0, 0,
						rotateBitmap.getWidth(), rotateBitmap.getHeight(),
						matrix, true);
				// The unrotated bitmap is recycled here because createBitmap made a separate
				// rotated copy.
				rotateBitmap.recycle(); // 释放内存
			}
			else {
				bitmapWithReflection = rotateBitmap;
			}
			originalImage = BitmapFactory.decodeFile(fileName, bfOptions);
			// 加工后的图
			try {
				FileOutputStream out = new FileOutputStream(RecentFile);
				bitmapWithReflection.compress(Bitmap.CompressFormat.PNG, 80, out);
				out.close();
			}
			catch (Exception e1) {
				e1.printStackTrace();
			}
			bitmapWithReflection.recycle();
			System.gc();
		}
	}

	/** 清除所有书签分组扩展项 */
	private void clearBookmarkExpand() {
		int count = mbookmark.GetFileBookmarkCount();
		for (int i = 0; i < count; i++) {
			mbookmark.SetBookmarkExpand(i, false);
		}
	}

	/** 删除书签 */
	private void onBookmarkDelete(MenuItem item, final OutLineDialog outLineDialog) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item
				.getMenuInfo();

		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		// Only child rows can be deleted here; a group row just shows a hint.
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			final int mgroup = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			final int mchild = ExpandableListView.getPackedPositionChild(info.packedPosition);
			OfficeDialog.Builder officeBuilder = new OfficeDialog.Builder(mSelf);
			officeBuilder.setTitle(MResource.getIdByName(getApplication(), "string", "viewer_bookmark_op_del"));
			officeBuilder.setMessage(MResource.getIdByName(getApplication(), "string", "alert_bookmark_del"));
			officeBuilder.setPositiveButton(MResource.getIdByName(getApplication(), "string", "viewer_alert_dialog_ok"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					mbookmark.DelBookmark(mSelf, mgroup, mchild);
					adapter.notifyDataSetChanged();

					// When the last bookmark group is gone, the outline dialog closes instead of
					// showing an empty list.
					if (mbookmark.GetFileBookmarkCount() == 0) {
						outLineDialog.dismiss();
					}
					else {
						ToastUtils.getInstance(mSelf).toast(
								getResources().getString(MResource.getIdByName(getApplication(), "string", "viewer_menu_bookmark"))
										+ getResources().getString(
												MResource.getIdByName(getApplication(), "string", "delete_successed")));
					}
					// Expand state is applied again from mbookmark after the data change, so
					// groups keep their stored open or closed state.
					setBookmarkExpand();
				}
			});
			officeBuilder.setNegativeButton(MResource.getIdByName(getApplication(), "string", "viewer_alert_dialog_cancel"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			officeBuilder.create().show();
		}
		else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_bookmark_select_group"));
		}
	}

	/** 删除书签根节点 */
	private void onBookmarkDeleteRoot(MenuItem item, final OutLineDialog outLineDialog) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item
				.getMenuInfo();
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			final int mgroup = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			OfficeDialog.Builder officeBuilder = new OfficeDialog.Builder(mSelf);
			officeBuilder.setTitle(MResource.getIdByName(getApplication(), "string", "viewer_bookmark_op_del_root"));
			officeBuilder.setMessage(MResource.getIdByName(getApplication(), "string", "alert_bookmark_del_root"));
			officeBuilder.setPositiveButton(MResource.getIdByName(getApplication(), "string", "viewer_alert_dialog_ok"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					mbookmark.DelFileBookmark(mgroup);
					adapter.notifyDataSetChanged();

					if (mbookmark.GetFileBookmarkCount() == 0) {
						outLineDialog.dismiss();
					}
					else {
						ToastUtils.getInstance(mSelf).toast(
								getResources().getString(MResource.getIdByName(getApplication(), "string", "viewer_menu_bookmark"))
										+ getResources().getString(
												MResource.getIdByName(getApplication(), "string", "delete_successed")));
					}
				}
			});
			officeBuilder.setNegativeButton(MResource.getIdByName(getApplication(), "string", "viewer_alert_dialog_cancel"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			officeBuilder.create().show();
		}
	}

	/** 重命名书签 */
	private void onBookmarkRename(MenuItem item) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item
				.getMenuInfo();
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			final int mgroup = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			final int mchild = ExpandableListView.getPackedPositionChild(info.packedPosition);
			bookmarkNameDialog = new InputDialog(this, MResource.getIdByName(getApplication(), "string", "viewer_input_bar_title"), false);
			bookmarkNameDialog.SetInputText(mbookmark.GetBookmarkName(mgroup, mchild));
			bookmarkNameDialog.setOnCancelClickListener(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					bookmarkNameDialog.hide();
				}
			});
			bookmarkNameDialog.setOnOkClickListener(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String bookname = bookmarkNameDialog.GetInputText();
					// An empty or whitespace-only name shows a warning and reopens the input
					// dialog.
					if (bookname.length() == 0 || Constant.isWhiteString(bookname)) {
						ToastUtils.getInstance(mSelf).toast(
								getResources().getString(
										MResource.getIdByName(getApplication(), "string", "viewer_warn_not_input_bookmark_name")));
						bookmarkNameDialog.showDialog();
					}
					else {
						try {
							mbookmark.SetBookmarkName(mgroup, mchild, bookname);
							adapter.notifyDataSetChanged();
							setBookmarkExpand();
							// The input is cleared and the dialog hidden only when SetBookmarkName
							// does not throw; other HVException codes show no message.
							bookmarkNameDialog.clear();
							bookmarkNameDialog.hide();
						}
						catch (HVException e) {
							// 书签名已存在
							if (e.EBRESULT == 7) {
								ToastUtils.getInstance(mSelf).toast(
										getResources().getString(
												MResource.getIdByName(getApplication(), "string", "viewer_warn_bookmark_exist")));
							}
						}
					}
				}
			});
			bookmarkNameDialog.show();
		}
		else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			ToastUtils.getInstance(mSelf).toast(
					getResources().getString(MResource.getIdByName(getApplication(), "string", "viewer_bookmark_select_group")));
		}
	}

	/** 设置书签分组的展开或折叠状态 */
	private void setBookmarkExpand() {
		int count = mbookmark.GetFileBookmarkCount();
		for (int i = 0; i < count; i++) {
			boolean isExpand = mbookmark.GetBookmarkExpand(i);
			if (isExpand) {
				elv.expandGroup(i);
			}
			else {
				elv.collapseGroup(i);
			}
		}
	}

	public void select(MenuItem item, OutLineDialog outLineDialog) {
		// 菜单项：2 重命名，3 删除，4 删除根节点
		switch (item.getItemId()) {
			case 2:
				onBookmarkRename(item);
				break;
			case 3:
				onBookmarkDelete(item, outLineDialog);
				break;
			case 4:
				onBookmarkDeleteRoot(item, outLineDialog);
				break;
			default:
				break;
		}
	}

	public void excConvert(String targetFilePath, int converting, int res, int q, int rgb) {
		Constant.convertPdfTempPath = Constant.getRootdir() + "/.jpg";
		// The cancel flag is cleared before the conversion starts so that a cancel left over from
		// an earlier run does not stop this one.
		mscreenView.cancelConvert = false;
		mscreenView.isConverting = true;
		mscreenView.excConvert(targetFilePath, converting, res, q, rgb);
	}

	public void saveImageFile(String fileName, boolean isSaveAs) {
		mscreenView.saveImageFile(fileName, isSaveAs);
	}

	/** 双点全屏放大 */
	public void doubleClickFullScreenMax() {
		// 隐藏除搜索栏和缩放栏外的所有栏
		hideAllBarExceptsearchAndZoom();
		// In reflow mode 1, full screen is refused until the file has finished loading.
		if (Constant.reflowMode == 1 && !mscreenView.isLoadFileFinish) {
			ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string", "reflow_warning"));
		}
		else {
			if (Constant.docType == 3) {
				mscreenView.mThumbListView.setVisibility(View.GONE);
			}
			fullScreen();
			// Image files do not get the toolbar's full-screen state updated.
			if (!Constant.isImageFile)
				mtoolBar.setFullscreenPush(mscreenView.misFullscreen);
		}
	}

	/** 双点全屏缩小 */
	public void doubleClickFullScreenMin() {
		if (Constant.reflowMode == 1 && !mscreenView.isLoadFileFinish) {
			ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string", "reflow_warning"));
		}
		else {
			fullScreen();
		}
	}

	private void changeReflow() {
		mscreenView.closeFindText();
		hideAllBarExceptZoomBar();
		if (!mscreenView.isLoadFileFinish) {
			ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string", "reflow_warning"));
		}
		else {
			mscreenView.reflowView();
		}
		if (mscreenView.misOpenWord) {
			ReadWord();
		}
		// Checked after the reflow switch, so the draw button follows the mode now in effect:
		// shown only in mode 0.
		if (Constant.reflowMode == 0) {
			drawButton.setVisibility(View.VISIBLE);
		}
		else
			drawButton.setVisibility(View.GONE);

	}

	/** 关闭互传资源 */
	private void closeTransfer() {
		// Both static server references are nulled after closing so that later null checks see no
		// running server.
		if (mts != null) {
			mts.close();
			mts = null;
		}
		if (RecentFileActivity.ts != null) {
			RecentFileActivity.ts.close();
			RecentFileActivity.ts = null;
		}
		UtilTransfer.closeMtc();
		MultiThreadClient.sendCloseStatusCode();
		RecentFileActivity.serverFlag = false;
	}

	private class FileExploreAdapter extends ArrayAdapter {
		private LayoutInflater mInflater;
		private List<PDFOutlineElement> mfilelist;
		private Bitmap mIconCollapse;
		private Bitmap mIconExpand;

		public FileExploreAdapter(Context context, int textViewResourceId, List objects) {
			super(context, textViewResourceId, objects);
			mInflater = LayoutInflater.from(context);
			mfilelist = objects;
			mIconCollapse = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName(getApplication(), "drawable", "outline_list_collapse"));
			mIconExpand = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName(getApplication(), "drawable", "outline_list_expand"));
		}

		public int getCount() {
			return mfilelist.size();
		}

		/**
		 * Returns the position, not the outline element; callers must index mfilelist themselves.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(MResource.getIdByName(getApplication(), "layout", "outline"), null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(MResource.getIdByName(getApplication(), "id", "text"));
				holder.icon = (ImageView) convertView.findViewById(MResource.getIdByName(getApplication(), "id", "icon"));
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The icon is set visible on every bind because a recycled row may have been made
			// invisible as a leaf.
			holder.icon.setVisibility(View.VISIBLE);
			int level = mfilelist.get(position).getLevel();
			// Indentation grows by 15 px per outline level: level 0 gets 15 px, level 2 gets 45
			// px.
			holder.icon.setPadding(15 * (level + 1), 10, 2, 10);

			holder.text.setText(mfilelist.get(position).getOutlineElement().outlineTitle);
			if (mfilelist.get(position).getOutlineElement().mhasChild && !mfilelist.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconCollapse);
			}
			else if (mfilelist.get(position).getOutlineElement().mhasChild && mfilelist.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconExpand);
			}
			else if (!mfilelist.get(position).getOutlineElement().mhasChild) {
				holder.icon.setImageBitmap(mIconCollapse);
				// Leaves hide the icon with INVISIBLE rather than GONE, so the icon keeps its
				// space and the titles stay aligned with sibling rows.
				holder.icon.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView text;
			ImageView icon;
		}
	}
}
