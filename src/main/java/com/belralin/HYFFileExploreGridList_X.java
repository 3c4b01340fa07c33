/*
 * Browses external storage as a grid or a list of folders and document files, filtered by type and
 * sorted by name, time, type or size, and opens chosen documents in HYFDocviewer. throughPath
 * builds the shared mfilelist in one of three ways: from the children of mDir through
 * DocViewerFileFilter, from the starred list, or from recent history. In each case the entries
 * pass through FileSortUtil, and HYFFileExploreAdapter draws them in whichever view initlayout
 * built. Title bar buttons drive multi-select, copy, cut, paste, delete, sorting, filtering and a
 * login flow. Worker threads do the file work and report back through mHandler messages, since
 * only the UI thread may touch views. onResume rescans and rebuilds the layout, and the grid
 * toggle and onBackKeyDown call it directly to force that rebuild.
 */
package com.belralin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.admogo.AdMogoLayout;
import com.admogo.AdMogoListener;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HYFDocviewer;
import com.belralin.docviewer.ImportantFile;
import com.belralin.docviewer.MResource;
import com.belralin.everbox.LoginActivity;
import com.belralin.everbox.MainActivity;
import com.belralin.everbox.util.EverBoxThreadUtil;
import com.belralin.everbox.util.UtilTools;
import com.belralin.network.RemoteHostList;
import com.belralin.transfer.MultiThreadServer;
import com.belralin.transfer.TcpServer;
import com.belralin.transfer.UtilTransfer;
import com.belralin.util.BitmapUtil;
import com.belralin.util.DensityUtil;
import com.belralin.util.Exit;
import com.belralin.util.FileOperator;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HYFFileExploreGridList_X extends Activity implements AdMogoListener
{
	/**
	 * Hidden working folder under the storage root. Its dot prefix also means onCreate would
	 * reject it as a start folder, because any path containing "/." falls back to m_rootDir.
	 */
	public final static String TmpFilePath = Constant.getRootdir() + "/.officeeditor";
	static int align = 0;
	private static int SELECT_MODE_NORMAL = 0;
	private static int SELECT_MODE_MULTISELECT = 1;
	/**
	 * Static storage root, set by isCanStartViewer. onCreate uses it as the fallback start folder,
	 * and onBackKeyDown treats it as a top level where going up stops.
	 */
	private static String m_rootDir = null;
	protected final int REQUEST_CODE = 101;
	private final int IS_TRANSFER = 102;
	private IntentFilter filter;
	private BroadcastReceiver receiver;
	/**
	 * Static, so a running transfer server outlives a single activity instance. The TOOL_TRANSFER
	 * popup row creates it and closes it.
	 */
	public static MultiThreadServer mts;
	boolean loadBitmap = true;
	/**
	 * Multi-select flag. Sort, filter, back and the grid toggle all reset it to
	 * SELECT_MODE_NORMAL.
	 */
	int mSelectMode = SELECT_MODE_NORMAL;
	private String mDir;
	private int msortType = SORT_BY_NAME;

	Toast mtoast = null;

	private OfficeDialog progressDialog;
	private OfficeDialog transferProgressDialog;
	private TextView tv_progress;
	private ProgressBar progressbar;

	private static final int OPENSERVER = 201;
	private static final int CLOSESERVER = 202;
	/**
	 * Labels of the transfer menu. They are built in onCreate and rebuilt by the OPENSERVER and
	 * CLOSESERVER cases of mHandler.
	 */
	private String[] transferMenuItems = null;
	private SharedPreferences mPreferences;
	public SharedPreferences.Editor editor;
	private Handler adhandler = new Handler();

	private UtilTransfer utilTransfer = null;
	private OfficeDialog findFileProgress;
	private boolean grid_list = true;// true = grid view, false = list view
	private boolean grid_delete = false;
	/**
	 * Index of the last long-pressed item. Every long-press menu action reads this field rather
	 * than taking a parameter, so it must be set before FilePerporites opens.
	 */
	private int mlongClickPositon = 0;
	String sDStateString = null;
	/**
	 * Current rows, shared by the adapter, the click handlers and the worker threads, and replaced
	 * as a whole by each throughPath call. It is null when throughPath finds storage unmounted or
	 * the folder missing.
	 */
	List<ListItemData> mfilelist;
	private int mFilterType = FILTER_ALL;
	GridView mgridview;
	ListView mlistview;
	HYFFileExploreGridList_X mSelfPointer;
	/**
	 * Read from the intent: normal browsing of mDir, starred files, or recent files. It decides
	 * how each item's path is built and what throughPath lists.
	 */
	private int mExploreMode = EXPLORE_NORMAL;
	private static final int EXPLORE_NORMAL = 0, EXPLORE_IMPORTANT = 1, EXPLORE_RECENTLY = 2;
	/**
	 * Order switch read by sortFileList. True lists folders first and then files, each ascending.
	 */
	private boolean misOrder = true;
	private boolean inSdcard;
	private LinearLayout open_sdcard, open_tcard;
	public int filter_type = 0;
	List<TypeAdapater.ItemDate> filterlist = null;
	/**
	 * Stack of first-visible indices. An item tap pushes one, and back navigation or onResume pops
	 * one to restore the scroll position.
	 */
	private ArrayList<Integer> positions = new ArrayList<Integer>();

	public HYFFileExploreGridList_X()
	{

	}

	/**
	 * Forwards the action of each broadcast it receives to UtilTransfer, together with this
	 * activity and the IS_TRANSFER code.
	 */
	public class ShowReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context ctx, Intent intent)
		{
			String action = intent.getAction();

			utilTransfer.broadCastReceiver_Transfer(HYFFileExploreGridList_X.this, HYFFileExploreGridList_X.this, action, IS_TRANSFER);
		}
	}

	/**
	 * Message codes for mHandler. Worker threads send these instead of touching views, because the
	 * handler runs on the thread that created the activity.
	 */
	public static final int MSG_SHOW_PROGRESSDIALOG = 12;
	public static final int MSG_DISMISS_PROGRESSDIALOG = 13;
	public static final int MSG_SHOW_TRANSFERDIALOG = 14;
	public static final int MSG_SET_PROGRESS = 15;
	public static final int MSG_REFRESH_PROGRESS = 16;
	public static final int MSG_DISMISS_TRANSFERDIALOG = 17;
	public static final int MSG_REFRESH_DATA = 18;
	public static final int MSG_CANCEL_SELECT_MODE = 19;
	private static final int MSG_FIND_FILE_FINISH = 8;
	private static final int MSG_FILE_DELETE_SUCCESS = 0;
	private static final int MSG_FILE_DELETE_FAILED = 1;
	private static final int MSG_CANNOT_PICKFILE = 2;
	private final static int MSG_WARN_NO_SDCARD_DIALOG = 3;
	private final static int MSG_CANNOT_CREATE_TEMP_DIR = 4;
	private final static int MSG_SD_SPACE_FULL = 5;
	private final static int MSG_CREATEBITMAP_FINISH = 7;
	private final static int MSG_WARN_SDCARD_IN_USBMASSSTORAGE = 6;
	private static final int RG_REQUEST_RETURN = 100;
	private static final int START_ACTIVITY_BROWSER = 2;

	private static final int INVALIDATEFILENAME = 1;
	private static final int EMPTY_FILE_NAME = 3;
	private static final int FILE_EXISTS = 4;
	private static final int ILLEGAL_SYMBOL = 2;

	private static final int MENU_SHOW_DETAILS = 0;
	private static final int MENU_EDIT_DELETE_FILE = 1;
	private static final int MENU_EDIT_RENAME = 2;
	private static final int MENU_SEND = 3;
	private static final int MENU_IMPORTANT = 4;
	private String newname;
	private EditText rename = null;
	/**
	 * Next position for the chain of openings driven by onActivityResult and the matching mHandler
	 * case.
	 */
	int indexpos = 0;
	HYFFileExploreAdapter mfileexploreadapter;
	private AlertDialog.Builder builder;
	int mCurScreemWidth, mViewtoleftWidth;
	int[] mviewpos = new int[2];
	int popWidth = 280;// width of the popup menu, in dp
	int mpaddingLeft = 5;// left padding of the popup menu

	private static final int FILTER_ALL = 0;
	private static final int FILTER_WORD = 1;
	private static final int FILTER_EXCEL = 2;
	private static final int FILTER_PPT = 3;
	private static final int FILTER_PDF = 4;
	private static final int FILTER_TXT = 5;
	private static final int FILTER_IMAGE = 6;
	private static final int FILTER_IMPORTANT = 7;
	private static final int FILTER_CHM = 8;
	private static final int FILTER_HTML = 9;
	private static final int FILTER_EPUB = 10;
	private static final int FILTER_FLASH = 11;
	private static final int FILTER_HYF = 12;

	public static final int NEW_WORD = 1;
	public static final int NEW_EXCEL = 2;
	public static final int NEW_PPT = 16;
	public static final int NEW_PPTX = 17;

	private static final int SORT_BY_NAME = 0;
	private static final int SORT_BY_TIME = 1;
	private static final int SORT_BY_TYPE = 2;
	private static final int SORT_BY_SIZE = 3;

	public static final int OPEN_SDCARD = 103;
	public static final int OPEN_TCARD = 104;

	LinearLayout filter_all, filter_word, filter_excel, filter_ppt;
	private LinearLayout filter_txt;
	LinearLayout filter_image, filter_important, filter_ech, filter_pdf;
	PopupWindow pop;
	LinearLayout sort_by_name, sort_by_time, sort_by_type, sort_by_size;
	private LinearLayout cancelSelect, titleAll, titleCopy, titleCut, titlePaste, deletedoc, selectMore;
	private boolean isSelectFilesMode;
	private boolean isSelectPathMode;

	private View MenuView = null;
	LinearLayout fileLayoutGrid, fileLayoutList;

	/**
	 * Re-reads the display metrics and repeats the title sizing from initTitlebarBtn against the
	 * new width, so the app name may appear, disappear or shrink after a rotation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Any open popup is closed because its arrow padding was computed for the previous screen
		// width.
		if (pop != null)
			pop.dismiss();

		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		normalTitleLayout.measure(w, h);
		titleWidth = normalTitleLayout.getMeasuredWidth();
		// Example: a 720 px wide screen with a 300 px title leaves 420 px. Since 420 is not below
		// 300, the app name stays visible.
		int surplusWidth = metrics.widthPixels - titleWidth;

		if (surplusWidth < titleWidth)
			tv_appName.setVisibility(View.GONE);
		else
		{
			tv_appName.setVisibility(View.VISIBLE);

			String str_appName = getResources().getString(MResource.getIdByName(mSelfPointer, "string", "about_version"));
			Paint p = new Paint();
			p.setTextSize(DensityUtil.dip2px(this, 20));
			int nameWidth = (int) p.measureText(str_appName);
			if (nameWidth > surplusWidth)
			{
				// The name is shrunk to share the leftover width per character. For example, 420
				// px over a 14-character name gives 30 px. DensityUtil turns that into dp, 2 is
				// added, and the result becomes the text size in scaled pixels.
				int px = surplusWidth / str_appName.length();
				int dp = DensityUtil.px2dip(this, px) + 2;
				tv_appName.setTextSize(dp);
			}
		}

	}

	/**
	 * Fills operateFiles with the full paths of selected items. Starred and recent entries carry
	 * their own absolute path, while normal browsing joins mDir and the name. With an empty or
	 * null list it returns early and leaves operateFiles as it was, so callers test it for null
	 * and size.
	 */
	public void getOperateFiles()
	{
		if (mfilelist == null || mfilelist.size() <= 0)
			return;

		operateFiles = new ArrayList<String>();
		for (ListItemData itemData : mfilelist)
		{
			if (itemData.isSelected)
			{
				if (mExploreMode != EXPLORE_NORMAL)
				{
					operateFiles.add(itemData.fileAbolutelyPath);
				}
				else
				{
					operateFiles.add(mDir + "/" + itemData.fileName);
				}
			}
		}
	}

	/**
	 * Asks for confirmation, then deletes every path in operateFiles: files through
	 * FileOperator.delFile and folders through delDir. Afterwards it rescans mDir and posts three
	 * messages in order: progress dismissal, redraw, and exit from selection mode.
	 */
	public void deleteFiles()
	{
		new AlertDialog.Builder(mSelfPointer).setMessage(MResource.getIdByName(mSelfPointer, "string", "alert_dialog_delete_file_info")).setPositiveButton(MResource.getIdByName(mSelfPointer, "string", "ok"), new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
				// The deletion runs on a worker thread, which may not touch views, so the progress
				// dialog and the refresh go through mHandler.
				new Thread()
				{
					@Override
					public void run()
					{
						mHandler.sendEmptyMessage(MSG_SHOW_PROGRESSDIALOG);

						for (String str : operateFiles)
						{
							File srcfile = new File(str);
							if (srcfile.isFile())
							{
								FileOperator.delFile(srcfile);
							}
							else
							{
								FileOperator.delDir(srcfile);
							}
						}

						mfilelist = throughPath(mDir, mFilterType);
						mHandler.sendEmptyMessage(MSG_DISMISS_PROGRESSDIALOG);
						mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
						mHandler.sendEmptyMessage(MSG_CANCEL_SELECT_MODE);
					}
				}.start();
			}
		}).setNegativeButton(MResource.getIdByName(mSelfPointer, "string", "cancel"), new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}).show();
	}

	public void copyFile(File file, String destPath)
	{
		Message msg = Message.obtain();
		// arg1 carries the byte length cast to int, which the handler uses as the progress bar
		// maximum when it builds the transfer dialog. obj carries the name shown above the bar.
		msg.arg1 = (int) file.length();
		msg.what = MSG_SHOW_TRANSFERDIALOG;
		msg.obj = file.getName();
		mHandler.sendMessage(msg);
		FileOperator.copyFileToDir(mHandler, file.getAbsolutePath(), destPath, isCut);
		mHandler.sendEmptyMessage(MSG_DISMISS_TRANSFERDIALOG);
		// Runs on CopyFileThread, so the list is rebuilt on that thread and only the redraw is
		// posted to the UI thread.
		mfilelist = throughPath(mDir, mFilterType);
		mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
	}

	/**
	 * Recursively copies srcDir into a new folder of the same name under destPath, calling
	 * copyFile for files and itself for subfolders. With isCut set it also removes each finished
	 * subfolder and then srcDir itself. It returns false only for the copy-into-itself case; every
	 * other path returns true, including a failed mkdir.
	 */
	public boolean copyDir(File srcDir, String destPath)
	{
		// a folder cannot be copied into itself or one of its subfolders
		if (destPath.contains(srcDir.getAbsolutePath()))
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(mSelfPointer, MResource.getIdByName(mSelfPointer, "string", "invalidpath"), Toast.LENGTH_SHORT).show();
				}
			});
			return false;
		}

		String fileName = srcDir.getName();
		String destFilePath = destPath + File.separator + fileName;
		File destFile = new File(destFilePath);
		// Copying proceeds only when the destination folder is newly created. If a folder of that
		// name already exists, mkdir returns false and nothing inside is copied. For that reason
		// CopyFileThread removes the existing folder first when the user chooses to overwrite.
		if (!srcDir.getAbsolutePath().equals(destPath) && destFile.mkdir())
		{
			File[] files = srcDir.listFiles();
			for (int i = 0; i < files.length; i++)
			{
				File file = files[i];
				if (file.isFile())
				{
					copyFile(file, destFilePath);
				}
				else
				{
					copyDir(file, destFilePath);
				}
				// For a move, each subfolder is deleted once its recursive copy has returned.
				// java.io.File.delete succeeds only on a folder that is empty by then.
				if (isCut && file.isDirectory())
				{
					file.delete();
				}
			}
			if (isCut)
			{
				srcDir.delete();
			}
		}
		return true;
	}

	public void cancelSelect()
	{
		isSelectFilesMode = false;
		isSelectPathMode = false;
		// Copy and cut disable their own buttons when pressed, and this is where those buttons are
		// re-enabled.
		titleCopy.setEnabled(true);
		titleCut.setEnabled(true);
		normalTitleLayout.setVisibility(View.VISIBLE);
		selectTitleLayout.setVisibility(View.GONE);

		// The item flags and operateFiles are cleared on a separate thread after this method
		// returns. The method does not redraw, so callers follow it with refreshData or
		// MSG_REFRESH_DATA.
		new Thread()
		{
			@Override
			public void run()
			{
				if (mfilelist != null && mfilelist.size() > 0)
				{
					for (ListItemData itemData : mfilelist)
					{
						itemData.isSelected = false;
					}
				}

				if (operateFiles != null)
				{
					operateFiles.clear();
					operateFiles = null;
				}
			}
		}.start();

	}

	/**
	 * Notifies whichever adapter backs the view chosen by grid_list. It redraws from mfilelist but
	 * never rescans the disk, so callers assign a fresh throughPath result first when files have
	 * changed.
	 */
	public void refreshData()
	{
		HYFFileExploreAdapter adapter;
		if (grid_list)
		{
			adapter = (HYFFileExploreAdapter) mgridview.getAdapter();
		}
		else
		{
			adapter = (HYFFileExploreAdapter) mlistview.getAdapter();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Handles UI updates posted from this activity and its worker threads.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_FILE_DELETE_FAILED:
				showMessage(MSG_FILE_DELETE_FAILED);
				break;
			case MSG_CANNOT_PICKFILE:
				showMessage(MSG_CANNOT_PICKFILE);
				break;
			case MSG_WARN_NO_SDCARD_DIALOG:
				showMessage(MSG_WARN_NO_SDCARD_DIALOG);
				break;
			case MSG_CANNOT_CREATE_TEMP_DIR:
				showMessage(MSG_CANNOT_CREATE_TEMP_DIR);
				break;
			case MSG_WARN_SDCARD_IN_USBMASSSTORAGE:
				showMessage(MSG_WARN_SDCARD_IN_USBMASSSTORAGE);
				break;
			// obj is a two-element list built by the sender: the decoded Bitmap first and the
			// ImageView to show it in second.
			case MSG_CREATEBITMAP_FINISH:
				List<Object> bitmapAndView = (List<Object>) msg.obj;
				Bitmap bitmap = (Bitmap) bitmapAndView.get(0);
				ImageView imageview = (ImageView) bitmapAndView.get(1);
				imageview.setImageBitmap(bitmap);
				mfileexploreadapter.notifyDataSetChanged();
				LogUtil.i("bitmap.isRecycled", "MSG_CREATEBITMAP_FINISH bitmap.isRecycled");
				System.gc();
				break;
			case MSG_FIND_FILE_FINISH:
				if (findFileProgress != null)
				{
					findFileProgress.dismiss();
				}
				break;
			case 10:
				// result of the login request
				String retCode = msg.getData().getString("returnMsg");
				// A null reply and the timed-out text each show a toast and return. Only the exact
				// string true counts as a successful login.
				if (retCode == null)
				{
					Toast.makeText(HYFFileExploreGridList_X.this, MResource.getIdByName(mSelfPointer, "string", "loginfailed"), Toast.LENGTH_LONG).show();
					return;
				}
				if ("The operation timed out".equals(retCode))
				{
					Toast.makeText(HYFFileExploreGridList_X.this, "服务器连接超时！", Toast.LENGTH_LONG).show();
					return;
				}

				System.out.println(retCode);
				// On success the stored server URL is written back and copied into UtilTools.URL.
				// MainActivity is then started with the saved user name and password as extras.
				if (retCode != null && "true".equals(retCode))
				{
					String url = mPreferences.getString("everBox_url", null);
					editor.putString("everBox_url", url);
					editor.commit();

					UtilTools.URL = url;
					Intent intent = new Intent();
					String everBox_userName = mPreferences.getString("everBox_userName", null);
					String everBox_password = mPreferences.getString("everBox_password", null);
					intent.putExtra("userName", everBox_userName);
					intent.putExtra("password", everBox_password);
					intent.setClass(HYFFileExploreGridList_X.this, MainActivity.class);
					startActivity(intent);

				}
				else
				{
					Toast.makeText(HYFFileExploreGridList_X.this, MResource.getIdByName(mSelfPointer, "string", "loginfailed"), Toast.LENGTH_LONG).show();
				}
				break;
			// The plain progress dialog is created once and reused for every show, because
			// dismissing it keeps the instance.
			case MSG_SHOW_PROGRESSDIALOG:
				if (progressDialog == null)
				{
					OfficeDialog.Builder bprogressDialog = new OfficeDialog.Builder(mSelfPointer);
					bprogressDialog.setCancelable(true);
					progressDialog = bprogressDialog.create();
				}
				progressDialog.show();
				break;
			case MSG_DISMISS_PROGRESSDIALOG:
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
				break;
			// The transfer dialog is built only when none exists, so its label and maximum come
			// from the first message. MSG_DISMISS_TRANSFERDIALOG clears the field, so the next
			// copyFile builds a fresh dialog for its own file.
			case MSG_SHOW_TRANSFERDIALOG:
				if (transferProgressDialog == null)
				{
					View v = LayoutInflater.from(mSelfPointer).inflate(MResource.getIdByName(mSelfPointer, "layout", "ftp_progress_dialog"), null);
					tv_progress = (TextView) v.findViewById(MResource.getIdByName(mSelfPointer, "id", "tv_progress"));
					progressbar = (ProgressBar) v.findViewById(MResource.getIdByName(mSelfPointer, "id", "ftp_progressbar"));
					progressbar.setProgressDrawable(getResources().getDrawable(MResource.getIdByName(mSelfPointer, "drawable", "thickline_bg")));
					tv_progress.setText((String) msg.obj);
					progressbar.setMax(msg.arg1);
					progressbar.setProgress(0);

					OfficeDialog.Builder btransferProgressDialog = new OfficeDialog.Builder(mSelfPointer);
					btransferProgressDialog.setContentView(v);
					btransferProgressDialog.setCancelable(false);
					transferProgressDialog = btransferProgressDialog.create();
				}
				transferProgressDialog.show();
				break;
			// These two cases use tv_progress and progressbar, which exist only after a transfer
			// dialog has been built at least once.
			case MSG_SET_PROGRESS:
				tv_progress.setText((String) msg.obj);
				progressbar.setMax(msg.arg1);
				progressbar.setProgress(0);
				break;
			case MSG_REFRESH_PROGRESS:
				progressbar.setProgress(msg.arg1);
				break;
			case MSG_DISMISS_TRANSFERDIALOG:
				if (transferProgressDialog != null)
				{
					transferProgressDialog.dismiss();
					transferProgressDialog = null;
				}
				break;
			case MSG_REFRESH_DATA:
				refreshData();
				break;
			case MSG_CANCEL_SELECT_MODE:
				cancelSelect();
				break;
			// Shows a toast made of the IP address carried in obj followed by a resource string.
			case 136:
				ToastUtils.getInstance(HYFFileExploreGridList_X.this).toast("IP:" + (String) msg.obj + getResources().getString(MResource.getIdByName(mSelfPointer, "string", "transfermain_noline")));
				break;
			// OPENSERVER is sent after the server was closed: the menu offers opening again, and
			// RecentFileActivity.isRemoteAssistOn goes back to false. CLOSESERVER is the reverse,
			// sent after the server started.
			case OPENSERVER:
				// Three entries: LAN, open server and search. CLOSESERVER below builds the same
				// list with the close entry in the middle.
				transferMenuItems = new String[] { getResources().getString(MResource.getIdByName(mSelfPointer, "string", "transfer_menuServer_lan")), getResources().getString(MResource.getIdByName(mSelfPointer, "string", "transfer_menuServer_openServer")), getResources().getString(MResource.getIdByName(mSelfPointer, "string", "btn_search2")) };
				RecentFileActivity.isRemoteAssistOn = false;
				LogUtil.i("ypq", "file onclick flag = false");
				break;
			case CLOSESERVER:
				transferMenuItems = new String[] { getResources().getString(MResource.getIdByName(mSelfPointer, "string", "transfer_menuServer_lan")), getResources().getString(MResource.getIdByName(mSelfPointer, "string", "transfer_menuServer_closeServer")), getResources().getString(MResource.getIdByName(mSelfPointer, "string", "btn_search2")) };
				RecentFileActivity.isRemoteAssistOn = true;
				LogUtil.i("ypq", "file onclick flag = true");
				break;
			// Continues a run of documents started from onActivityResult: it opens the entry at
			// indexpos, then advances indexpos for the next round.
			case 12345:
				loadNextDocument(indexpos);
				indexpos++;
				break;
			}
		}
	};
	public static final int TOOL_REMOTEHOST = 18;
	public static final int TOOL_TRANSFER = 19;
	public static final int TOOL_FTP = 20;
	LinearLayout tools_remoteHost, tools_transfer, tools_ftp;
	TextView tool_transfer_text;

	/**
	 * Used by onBackKeyDown at the top-level folders, where leaving the app takes a second back
	 * press through pressAgainExit.
	 */
	private Exit exit = new Exit();

	/**
	 * Builds the transfer menu, checks storage through isCanStartViewer, picks the start folder
	 * and explore mode from the intent, and sets the content and custom title.
	 * requestWindowFeature must run before any setContentView, and getWindow().setFeatureInt after
	 * it, so the title is installed late. The file list itself is loaded by onResume, not here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    long start = System.currentTimeMillis();
		mSelfPointer = this;
		// With screenshot support on, the transfer menu has three entries, and the middle one
		// reflects whether the remote-assist flag is set. Otherwise it has only the LAN entry.
		if (Constant.isShowScreenShot)
		{
			if (RecentFileActivity.isRemoteAssistOn == false)
			{
				LogUtil.i("ypq", "file flag is false");
				transferMenuItems = new String[] { getResources().getString(MResource.getIdByName(mSelfPointer, "string", "transfer_menuServer_lan")), getResources().getString(MResource.getIdByName(mSelfPointer, "string", "transfer_menuServer_openServer")), getResources().getString(MResource.getIdByName(mSelfPointer, "string", "btn_search2")) };
			}
			else
			{
				LogUtil.i("ypq", "file flag is true");
				transferMenuItems = new String[] { getResources().getString(MResource.getIdByName(mSelfPointer, "string", "transfer_menuServer_lan")), getResources().getString(MResource.getIdByName(mSelfPointer, "string", "transfer_menuServer_closeServer")), getResources().getString(MResource.getIdByName(mSelfPointer, "string", "btn_search2")) };
			}
		}
		else
		{
			transferMenuItems = new String[] { getResources().getString(MResource.getIdByName(mSelfPointer, "string", "transfer_menuServer_lan")) };
		}
		utilTransfer = new UtilTransfer();
		sDStateString = Environment.getExternalStorageState();
		LogUtil.i("onCreate_______start", String.valueOf(start) + "ms");
		super.onCreate(savedInstanceState);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// 自定义标题栏
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// Registers this activity with ScreenManager. The storage-removal receiver later uses that
		// list to close activities.
		ScreenManager mScreenManager = ScreenManager.getScreenManager();
		mScreenManager.pushActivity(this);
		Constant.CleanTempFile();
		// When storage is not usable, the warning is posted to mHandler and onCreate stops here,
		// leaving mPreferences null. onResume checks that field to skip its work.
		if (isCanStartViewer() == false)
			return;

		if (Constant.fileName == null)
		{
			EmptyTempFileThread clearfile = new EmptyTempFileThread(this, Constant.Viewer_Tmp_Path, "hyfviewer");
			clearfile.start();
		}

		// The extra key is read exactly as spelled here, so callers must use the same spelling.
		mExploreMode = getIntent().getIntExtra("exploremde", EXPLORE_NORMAL);
		mDir = getIntent().getStringExtra("current_dir");
		// The start folder falls back to m_rootDir, which isCanStartViewer has just set, in three
		// cases: it is missing, it contains a hidden segment such as /sdcard/.cache, or it is not
		// a directory.
		if (mDir == null || (mDir.contains("/.")))
		{
			mDir = m_rootDir;
		}
		else
		{
			File dir = new File(mDir);
			System.out.println(mDir + ":OnCreat");

			if (!dir.isDirectory())
			{
				mDir = m_rootDir;
			}
		}

		// With storage mounted, the ad layout or the plain grid layout is shown; otherwise a
		// placeholder layout. initlayout replaces this content again in onResume.
		if (sDStateString.equals("mounted"))
		{

			if (Constant.isPosterShow)
			{
				setContentView(MResource.getIdByName(mSelfPointer, "layout", "fileexploregrid_admob"));
				if (checkNetWork())
				{
				    LinearLayout ad_layout = (LinearLayout) findViewById(MResource.getIdByName(mSelfPointer, "id", "ad_layout"));
			         AdMogoLayout adMogo = new AdMogoLayout(this,"YOUR_ADMOGO_APP_ID");              
			         adMogo.setAdMogoListener(this);
			         ad_layout.addView(adMogo);  
			         if(ad_layout!=null)
			         {
			             ad_layout.setVisibility(View.VISIBLE);
			         }
				}
				else
				{
					adhandler.postDelayed(posterTask, 0);
				}
			}
			else
			{
				setContentView(MResource.getIdByName(mSelfPointer, "layout", "fileexploregrid"));
			}
		}
		else
		{
			setContentView(MResource.getIdByName(mSelfPointer, "layout", "sdcard_hangup"));
		} 
		if (mExploreMode == EXPLORE_NORMAL)
		{
			setTitle(MResource.getIdByName(mSelfPointer, "string", "local_files"));
		}
		else if (EXPLORE_IMPORTANT == mExploreMode)
		{
			setTitle(MResource.getIdByName(mSelfPointer, "string", "starred_files"));
		}
		else if (EXPLORE_RECENTLY == mExploreMode)
		{
			setTitle(MResource.getIdByName(mSelfPointer, "string", "recent_files"));
		}

		mSelfPointer = this;
		// The starred list is shared through Constant. An existing one is reloaded so changes made
		// elsewhere appear.
		if (Constant.importantfile == null)
		{
			Constant.importantfile = new ImportantFile();
		}
		else
		{
			Constant.importantfile.ReloadImportantFile();
		}

		// Installs the custom title layout, after which initTitlebarBtn can find its buttons.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, MResource.getIdByName(mSelfPointer, "layout", "title_filelist_editor_normal"));
		initTitlebarBtn();

		// Holds the login data read by the file-location button and the login handler case, and
		// the isSended flag checked in onResume.
		mPreferences = getSharedPreferences("ftp_loginfo", Context.MODE_PRIVATE);
		editor = mPreferences.edit();

		Constant.inputTTSResource(mSelfPointer);

		if (Constant.isMessagePush)
		{
			PushAgent.getInstance(this).onAppStart();
		}
	}
	
    /**
     * Reports whether an active network exists and is available. With no active network it returns
     * false, which selects the local poster rotation instead of the ad view.
     */
    private boolean checkNetWork()
    {

        boolean NetState = false;
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        if (ni != null)
        {
            NetState = ni.isAvailable();
        }
        return NetState;
    }
	
	@Override
    public void onClickAd()
    {
    }

    @Override
    public void onFailedReceiveAd()
    {
    }

    @Override
    public void onReceiveAd()
    {
    }

    /**
     * Swaps the image in the showpicture view and reposts itself every 6000 ms until stopPoster is
     * set.
     */
    private Runnable posterTask = new Runnable()
	{
		private int adIndex;
		private ImageView imageview;

		public void run()
		{

			runTask();
			if (stopPoster == false)
			{
				adhandler.postDelayed(posterTask, 6000);
			}
		}

		private void runTask()
		{
			// Math.random() stays below 1, so the index runs from 0 to 3. Indices 0, 1 and 2 pick
			// a drawable, and 3 leaves the current image in place.
			adIndex = (int) (Math.random() * 4);
			LogUtil.i("poster num", "" + adIndex);
			imageview = (ImageView) findViewById(MResource.getIdByName(mSelfPointer, "id", "showpicture"));
			if (adIndex == 0)
			{
				imageview.setImageResource(MResource.getIdByName(mSelfPointer, "drawable", "ad1"));
			}
			else if (adIndex == 1)
			{
				imageview.setImageResource(MResource.getIdByName(mSelfPointer, "drawable", "ad2"));
			}
			else if (adIndex == 2)
			{
				imageview.setImageResource(MResource.getIdByName(mSelfPointer, "drawable", "ad3"));
			}
		}

	};
	/**
	 * Set in onStart. posterTask reads it after each run to decide whether to schedule the next
	 * one.
	 */
	private boolean stopPoster;
	private boolean isSdcardListenerRegistered = false;

	/**
	 * Rescans the current folder, rebuilds the layout and adapter, and restores the last saved
	 * scroll position. super.onResume runs last, after the content is set.
	 */
	@Override
	protected void onResume()
	{
		// mPreferences is null only when onCreate returned early because storage was unusable.
		if (mPreferences == null)
		{
			super.onResume();
			return;
		}
		boolean isSended = mPreferences.getBoolean("isSended", false);
		if (!isSended)
		{
			Intent countService = new Intent(this, CountService.class);
			startService(countService);
		}

		// The loading dialog is shown before the scan, which runs on the UI thread. The finish
		// message posted below is handled only after this method returns, so the dialog closes
		// once the UI thread is free again.
		OfficeDialog.Builder bfindFileProgress = new OfficeDialog.Builder(this);
	    bfindFileProgress.setTitle(MResource.getIdByName(mSelfPointer, "string", "hint"));
	    bfindFileProgress.setMessage(getResources().getString(MResource.getIdByName(mSelfPointer, "string", "just_load")));
	    bfindFileProgress.setCancelable(false);
		findFileProgress = bfindFileProgress.show();
		mfilelist = throughPath(mDir, mFilterType);
		initlayout();
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_FIND_FILE_FINISH;
		mHandler.sendMessage(msg);

		// The top index is popped and applied so the view returns to where the user was. The list
		// view uses post so the selection applies after layout.
		if (positions.size() > 0)
		{
			final int viewPosition = positions.remove(positions.size() - 1);
			if (grid_list)
			{
				mgridview.setSelection(viewPosition);
			}
			else
			{
				mlistview.post(new Runnable()
				{
					public void run()
					{
						mlistview.setSelection(viewPosition);
					}
				});
			}
		}
		super.onResume();
		
		if(Constant.isStatistics)MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if(Constant.isStatistics)MobclickAgent.onPause(this);
	}

	/**
	 * Sets the content to the grid or list layout, with or without ads, wires the click,
	 * long-click and scroll listeners, and installs a fresh HYFFileExploreAdapter over mfilelist.
	 * Only the view for the current mode is looked up, so the other view field keeps whatever it
	 * held before.
	 */
	private void initlayout()
	{
		ImageView grid_list_image = (ImageView) findViewById(MResource.getIdByName(mSelfPointer, "id", "gridlist_image"));
		TextView grid_list_text = (TextView) findViewById(MResource.getIdByName(mSelfPointer, "id", "grid_list_text"));

		sDStateString = Environment.getExternalStorageState();
		System.out.println(sDStateString);
		if (sDStateString.equals("mounted"))
		{
			// The toggle button always advertises the other mode: in grid mode it shows the list
			// icon and label, and the reverse in list mode.
			if (grid_list)
			{
				LogUtil.i("grid", "grid");
				grid_list_image.setBackgroundResource(MResource.getIdByName(mSelfPointer, "drawable", "fileexplorestyle_list"));
				grid_list_text.setText(MResource.getIdByName(mSelfPointer, "string", "title_list"));
				if (Constant.isPosterShow)
				{
					setContentView(MResource.getIdByName(mSelfPointer, "layout", "fileexploregrid_admob"));
					if (checkNetWork())
	                {
	                    LinearLayout ad_layout = (LinearLayout) findViewById(MResource.getIdByName(mSelfPointer, "id", "ad_layout"));
	                    AdMogoLayout adMogo = new AdMogoLayout(this,"YOUR_ADMOGO_APP_ID");              
	                    adMogo.setAdMogoListener(this);
	                    ad_layout.addView(adMogo);  
	                    if(ad_layout!=null)
	                    {
	                        ad_layout.setVisibility(View.VISIBLE);
	                    }
	                }
	                else
	                {
	                    adhandler.postDelayed(posterTask, 0);
	                }
				}
				else
				{
					setContentView(MResource.getIdByName(mSelfPointer, "layout", "fileexploregrid"));
				}
				mgridview = (GridView) findViewById(MResource.getIdByName(mSelfPointer, "id", "fileexplore_grid"));
				fileLayoutGrid = (LinearLayout) findViewById(MResource.getIdByName(mSelfPointer, "id", "LinearLayoutGridView02"));
				mgridview.setOnItemClickListener(new OnViewItemClickListener());
				registerForContextMenu(mgridview);
				mgridview.setOnItemLongClickListener(new OnViewItemLongClickListener());
				mfileexploreadapter = new HYFFileExploreAdapter(this);
				mgridview.setAdapter(mfileexploreadapter);
				mgridview.setOnScrollListener(new AbsListView.OnScrollListener()
				{

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
					{

					}

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState)
					{
						// While the user drags or flings, loadBitmap is false. When scrolling
						// stops it turns true and the adapter redraws the visible items.
						switch (scrollState)
						{
						case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
							loadBitmap = false;
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							loadBitmap = true;
							mfileexploreadapter.notifyDataSetChanged();
							break;
						}
					}
				});
			}
			else
			{
				LogUtil.i("list", "list");
				grid_list_image.setBackgroundResource(MResource.getIdByName(mSelfPointer, "drawable", "fileexplorestyle_grid"));
				grid_list_text.setText(MResource.getIdByName(mSelfPointer, "string", "title_grid"));
				if (Constant.isPosterShow)
				{
					setContentView(MResource.getIdByName(mSelfPointer, "layout", "fileexplorelist_admob"));
					if (checkNetWork())
	                {
	                    LinearLayout ad_layout = (LinearLayout) findViewById(MResource.getIdByName(mSelfPointer, "id", "ad_layout"));
	                    AdMogoLayout adMogo = new AdMogoLayout(this,"YOUR_ADMOGO_APP_ID");              
	                    adMogo.setAdMogoListener(this);
	                    ad_layout.addView(adMogo);  
	                    if(ad_layout!=null)
	                    {
	                        ad_layout.setVisibility(View.VISIBLE);
	                    }
	                }
	                else
	                {
	                    adhandler.postDelayed(posterTask, 0);
	                }
				}
				else
				{
					setContentView(MResource.getIdByName(mSelfPointer, "layout", "fileexplorelist"));
				}
				mlistview = (ListView) findViewById(MResource.getIdByName(mSelfPointer, "id", "fileexplore_list"));
				mlistview.setOnItemClickListener(new OnViewItemClickListener());

				fileLayoutList = (LinearLayout) findViewById(MResource.getIdByName(mSelfPointer, "id", "LinearLayoutListView02"));
				registerForContextMenu(mlistview);
				mlistview.setOnItemLongClickListener(new OnViewItemLongClickListener());
				mfileexploreadapter = new HYFFileExploreAdapter(this);
				mlistview.setAdapter(mfileexploreadapter);
				mlistview.setOnScrollListener(new AbsListView.OnScrollListener()
				{

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
					{

					}

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState)
					{
						switch (scrollState)
						{
						case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
							loadBitmap = false;
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							loadBitmap = true;
							mfileexploreadapter.notifyDataSetChanged();
							break;
						}
					}
				});
			}
		}
		else
		{
			setContentView(MResource.getIdByName(mSelfPointer, "layout", "sdcard_hangup"));
		}
	}

	DisplayMetrics metrics;
	public int titleWidth;
	private LinearLayout normalTitleLayout, selectTitleLayout;
	private TextView tv_appName;


	/**
	 * Finds the title bar views, sizes the app name to the spare width, and attaches the handlers
	 * for back, about, view toggle, login, sort, filter and the multi-select actions. The measured
	 * width is kept in titleWidth for the same check in onConfigurationChanged.
	 */
	private void initTitlebarBtn()
	{
		normalTitleLayout = (LinearLayout) findViewById(MResource.getIdByName(mSelfPointer, "id", "LinearLayout_title01"));
		selectTitleLayout = (LinearLayout) findViewById(MResource.getIdByName(mSelfPointer, "id", "LinearLayout_title02"));

		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		normalTitleLayout.measure(w, h);
		titleWidth = normalTitleLayout.getMeasuredWidth();

		tv_appName = (TextView) findViewById(MResource.getIdByName(mSelfPointer, "id", "title_about"));

		int surplusWidth = metrics.widthPixels - titleWidth;

		// The app name is hidden whenever the leftover width is smaller than the measured buttons
		// themselves.
		if (surplusWidth < titleWidth)
			tv_appName.setVisibility(View.GONE);
		else
		{
			String str_appName = getResources().getString(MResource.getIdByName(mSelfPointer, "string", "about_version"));
			Paint p = new Paint();
			p.setTextSize(DensityUtil.dip2px(this, 20));
			int nameWidth = (int) p.measureText(str_appName);
			if (nameWidth > surplusWidth)
			{
				int px = surplusWidth / str_appName.length();
				int dp = DensityUtil.px2dip(this, px) + 2;
				tv_appName.setTextSize(dp);
			}
		}

		// 返回按钮
		LinearLayout backmain = (LinearLayout) findViewById(MResource.getIdByName(mSelfPointer, "id", "title_back"));
		backmain.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onBackKeyDown();
			}
		});

		// about
		LinearLayout title_th_about = (LinearLayout) findViewById(MResource.getIdByName(mSelfPointer, "id", "title_th_about"));
		title_th_about.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent i = new Intent();
				i.setClass(HYFFileExploreGridList_X.this, About.class);
				startActivity(i);
			}
		});

		// file list
		LinearLayout grid_list_btn = (LinearLayout) findViewById(MResource.getIdByName(mSelfPointer, "id", "title_grid_list"));
		// Ignored while storage is not mounted. Otherwise it flips grid_list and calls onResume,
		// which rebuilds the layout for the new mode.
		grid_list_btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (!sDStateString.equals("mounted"))
				{
					Toast.makeText(HYFFileExploreGridList_X.this, MResource.getIdByName(mSelfPointer, "string", "viewer_alert_dialog_sdcardbusy"), 2000).show();
				}
				else
				{
					// Emptying the stack means that back navigation after a switch restores no
					// earlier scroll positions.
					positions.clear();
					grid_list = !grid_list;
					if (grid_delete)
					{
						grid_delete = false;
					}
					mSelectMode = SELECT_MODE_NORMAL;
					onResume();
				}
			}
		});

		// file location
		LinearLayout file_location = (LinearLayout) findViewById(MResource.getIdByName(mSelfPointer, "id", "title_file_location"));
		file_location.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// A first run or a missing server URL opens LoginActivity. Otherwise the stored
				// credentials are sent from a background thread that is given mHandler.
				boolean everBox_first = mPreferences.getBoolean("everBox_first", true);
				String everBox_url = mPreferences.getString("everBox_url", null);
				if (everBox_first || everBox_url == null)
				{
					Intent intent = new Intent(HYFFileExploreGridList_X.this, LoginActivity.class);
					startActivity(intent);
				}
				else
				{
					String everBox_userName = mPreferences.getString("everBox_userName", null);
					String everBox_password = mPreferences.getString("everBox_password", null);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userCode", everBox_userName));
					params.add(new BasicNameValuePair("userPassword", everBox_password));
					// The device id is the IMEI code and the brand and model, joined by an
					// ampersand.
					params.add(new BasicNameValuePair("devId", DeviceUtil.getImeiCode(HYFFileExploreGridList_X.this) + "&" + DeviceUtil.getBrandAndModel()));
					String logURL = everBox_url + "androiddocuser!login.action";
					EverBoxThreadUtil threadUtil = new EverBoxThreadUtil(mHandler, HYFFileExploreGridList_X.this, UtilTools.checkNetType(HYFFileExploreGridList_X.this), logURL, true, params);
					threadUtil.start();
				}
			}
		});

		// sort file
		LinearLayout sortdoc = (LinearLayout) findViewById(MResource.getIdByName(mSelfPointer, "id", "title_sort_doc"));
		sortdoc.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (!sDStateString.equals("mounted"))
				{
					Toast.makeText(HYFFileExploreGridList_X.this, MResource.getIdByName(mSelfPointer, "string", "viewer_alert_dialog_sdcardbusy"), 2000).show();
				}
				else
				{

					v.getLocationOnScreen(mviewpos);
					// Shifts the popup arrow when the menu would run off screen. Example: at
					// density 2 the 280 dp menu is 560.5 px, and a button at x 600 on a 720 px
					// screen overflows. mpaddingLeft becomes 600 minus 159.5, cut to 440. When the
					// menu fits, mpaddingLeft keeps its previous value.
					if (mviewpos[0] + (popWidth * metrics.density + 0.5f) < metrics.widthPixels)
					{
					}
					else
					{
						mpaddingLeft = (int) (mviewpos[0] - (metrics.widthPixels - ((popWidth * metrics.density + 0.5f))));
					}

					HYFFileExploreAdapter adapter;
					if (grid_list)
					{
						adapter = (HYFFileExploreAdapter) mgridview.getAdapter();
					}
					else
					{
						adapter = (HYFFileExploreAdapter) mlistview.getAdapter();
					}
					// An empty folder shows a toast instead of the sort menu.
					if (mfilelist.size() == 0)
					{
						Toast.makeText(getApplicationContext(), getResources().getString(MResource.getIdByName(mSelfPointer, "string", "warn_filelist_null")), 2000).show();
					}
					else
					{
						// Opening the sort or filter menu leaves multi-select mode and redraws.
						if (mSelectMode == SELECT_MODE_MULTISELECT)
						{
							mSelectMode = SELECT_MODE_NORMAL;
						}
						adapter.notifyDataSetChanged();

						MenuView = getLayoutInflater().inflate(MResource.getIdByName(mSelfPointer, "layout", "file_sort"), null);

						initLayout(MenuView, MResource.getIdByName(mSelfPointer, "id", "title_sort_doc"));

						popMenu(MenuView, v);
					}

				}
			}
		});

		// filter file
		LinearLayout filterdoc = (LinearLayout) findViewById(MResource.getIdByName(mSelfPointer, "id", "title_filter_doc"));

		filterdoc.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (!sDStateString.equals("mounted"))
				{
					Toast.makeText(HYFFileExploreGridList_X.this, MResource.getIdByName(mSelfPointer, "string", "viewer_alert_dialog_sdcardbusy"), 2000).show();
				}
				else
				{
					v.getLocationOnScreen(mviewpos);

					if (mviewpos[0] + (popWidth * metrics.density + 0.5f) < metrics.widthPixels)
					{
					}
					else
					{
						mpaddingLeft = (int) (mviewpos[0] - (metrics.widthPixels - ((popWidth * metrics.density + 0.5f))));
					}

					HYFFileExploreAdapter adpter;
					if (grid_list)
					{

						adpter = (HYFFileExploreAdapter) mgridview.getAdapter();
					}
					else
					{
						adpter = (HYFFileExploreAdapter) mlistview.getAdapter();
					}

					if (mSelectMode == SELECT_MODE_MULTISELECT)
					{
						mSelectMode = SELECT_MODE_NORMAL;
					}
					adpter.notifyDataSetChanged();

					MenuView = getLayoutInflater().inflate(MResource.getIdByName(mSelfPointer, "layout", "filter_choose"), null);
					LinearLayout filter_line_on_pdf = (LinearLayout) MenuView.findViewById(MResource.getIdByName(mSelfPointer, "id", "filter_line_on_pdf"));
					LinearLayout filter_pdf=(LinearLayout)MenuView.findViewById(MResource.getIdByName(mSelfPointer, "id", "filter_pdf_layout"));
					// When PDF support is off, the PDF row and its divider line are hidden.
					if (Constant.isShowPDF == false)
					{
						filter_line_on_pdf.setVisibility(View.GONE);
						filter_pdf.setVisibility(View.GONE);
					}
					initLayout(MenuView, MResource.getIdByName(mSelfPointer, "id", "title_filter_doc"));
					popMenu(MenuView, v);
				}
			}
		});

		// select more
		selectMore = (LinearLayout) findViewById(MResource.getIdByName(mSelfPointer, "id", "title_select_more"));
		selectMore.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Enters file selection: it swaps to the selection title bar and redraws so that
				// each item shows its checkbox.
				isSelectFilesMode = true;
				normalTitleLayout.setVisibility(View.GONE);
				selectTitleLayout.setVisibility(View.VISIBLE);
				refreshData();
			}
		});

		// cancel select
		cancelSelect = (LinearLayout) findViewById(MResource.getIdByName(mSelfPointer, "id", "title_cancel_select"));
		cancelSelect.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				cancelSelect();
				refreshData();
			}
		});

		// select all
		titleAll = (LinearLayout) findViewById(MResource.getIdByName(mSelfPointer, "id", "title_all"));
		titleAll.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Inverts every item's selected flag on a worker thread rather than selecting all:
				// with 2 of 5 items checked, 3 are checked afterwards. The redraw and the dialog
				// dismissal are posted back through mHandler.
				new Thread()
				{
					@Override
					public void run()
					{
						mHandler.sendEmptyMessage(MSG_SHOW_PROGRESSDIALOG);

						for (ListItemData itemData : mfilelist)
						{
							if (itemData.isSelected)
							{
								itemData.isSelected = false;
							}
							else
							{
								itemData.isSelected = true;
							}
						}

						mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
						mHandler.sendEmptyMessage(MSG_DISMISS_PROGRESSDIALOG);
					}
				}.start();
			}
		});

		// copy folder
		titleCopy = (LinearLayout) findViewById(MResource.getIdByName(mSelfPointer, "id", "title_copy"));
		titleCopy.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Copy and cut share one flow. It collects the selected paths and remembers the
				// source folder in srcDir. It then switches to path selection so the user can
				// browse to a target, and disables the pressed button until cancelSelect
				// re-enables it.
				getOperateFiles();
				if (operateFiles != null && operateFiles.size() > 0)
				{
					isCut = false;
					srcDir = mDir;
					isSelectFilesMode = false;
					isSelectPathMode = true;
					Toast.makeText(mSelfPointer, MResource.getIdByName(mSelfPointer, "string", "select_destn_path"), Toast.LENGTH_SHORT).show();
					refreshData();
					v.setEnabled(false);
				}
				else
				{
					Toast.makeText(mSelfPointer, MResource.getIdByName(mSelfPointer, "string", "no_file_copy"), Toast.LENGTH_SHORT).show();
				}
			}
		});

		// move folder
		titleCut = (LinearLayout) findViewById(MResource.getIdByName(mSelfPointer, "id", "title_cut"));
		titleCut.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				getOperateFiles();
				if (operateFiles != null && operateFiles.size() > 0)
				{
					// Same flow as copy, but isCut is passed through copyFile and copyDir to the
					// copy routine.
					isCut = true;
					srcDir = mDir;
					isSelectFilesMode = false;
					isSelectPathMode = true;
					Toast.makeText(mSelfPointer, MResource.getIdByName(mSelfPointer, "string", "select_destn_path"), Toast.LENGTH_SHORT).show();
					refreshData();
					v.setEnabled(false);
				}
				else
				{
					Toast.makeText(mSelfPointer, MResource.getIdByName(mSelfPointer, "string", "no_file_move"), Toast.LENGTH_SHORT).show();
				}
			}
		});

		// paste folder
		titlePaste = (LinearLayout) findViewById(MResource.getIdByName(mSelfPointer, "id", "title_paste"));
		titlePaste.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Pasting into the folder the items came from is refused. Paste runs only when
				// operateFiles still holds paths.
				if (mDir.equals(srcDir))
				{
					Toast.makeText(HYFFileExploreGridList_X.this, MResource.getIdByName(mSelfPointer, "string", "select_destn_path_error"), Toast.LENGTH_SHORT).show();
				}
				else if (operateFiles != null && operateFiles.size() > 0)
				{
					try
					{
						// The field is set before start because the thread and the overwrite
						// dialog both synchronize on this object.
						copyFileThread = new CopyFileThread();
						copyFileThread.start();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

				}
				else
				{
					Toast.makeText(mSelfPointer, MResource.getIdByName(mSelfPointer, "string", "alert_dialog_pickfile"), Toast.LENGTH_SHORT).show();
				}
			}
		});

		// delete folder
		deletedoc = (LinearLayout) findViewById(MResource.getIdByName(mSelfPointer, "id", "title_delete"));
		deletedoc.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Delete collects the selection and asks for confirmation in deleteFiles. An empty
				// selection only shows a toast.
				getOperateFiles();
				if (operateFiles != null && operateFiles.size() > 0)
					deleteFiles();
				else
					Toast.makeText(mSelfPointer, MResource.getIdByName(mSelfPointer, "string", "no_file_delete"), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Current copy worker, which is also the monitor for its wait and notify handshake. It is
	 * cleared 2000 ms after the run ends.
	 */
	private CopyFileThread copyFileThread;
	/**
	 * Absolute paths of the selected items. getOperateFiles fills it, and cancelSelect empties it
	 * and sets it to null.
	 */
	private ArrayList<String> operateFiles;
	/**
	 * True for cut and false for copy. Read by copyFile and copyDir.
	 */
	private boolean isCut;
	/**
	 * Folder that was open when copy or cut began. Paste compares it with mDir.
	 */
	private String srcDir;

	/**
	 * Copies or moves each path in operateFiles into mDir on a worker thread. When the target name
	 * already exists, it posts a confirmation dialog to the UI thread and blocks on itself until a
	 * button sets file_copy_select and calls notify. A value of 1 replaces the existing item and 2
	 * skips it. At the end it leaves selection mode through mHandler.
	 */
	class CopyFileThread extends Thread
	{
		public void run()
		{
			for (String str : operateFiles)
			{
				final File srcfile = new File(str);

				// A folder whose path is contained in the current folder path would be copied into
				// itself, so it is skipped with a toast. Example: pasting /sdcard/a while inside
				// /sdcard/a/b.
				if (srcfile.isDirectory() && mDir.contains(str))
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							Toast.makeText(mSelfPointer, MResource.getIdByName(mSelfPointer, "string", "invalidpath"), Toast.LENGTH_SHORT).show();
						}
					});
					continue;
				}
				else
				{
					final String destFilePath = mDir + "/" + srcfile.getName();
					final File destFile = new File(destFilePath);

					// the destination already contains an item with this name
					if (destFile.exists())
					{
						// Dialog work must run on the UI thread, so the dialog is posted, and this
						// thread then waits below.
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								new AlertDialog.Builder(mSelfPointer).setMessage(destFile.getName() + getResources().getString(MResource.getIdByName(mSelfPointer, "string", "everbox_copy_files_exist"))).setPositiveButton(MResource.getIdByName(mSelfPointer, "string", "exit_ok"), new DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										// 1 means overwrite and 2 below means skip. Each button
										// wakes the waiting copy thread.
										file_copy_select = 1;
										dialog.dismiss();
										synchronized (copyFileThread)
										{
											copyFileThread.notify();
										}

									}
								}).setNegativeButton(MResource.getIdByName(mSelfPointer, "string", "cancel"), new DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										file_copy_select = 2;
										dialog.dismiss();
										synchronized (copyFileThread)
										{
											copyFileThread.notify();
										}
									}
								}).show();
							}
						});
						// wait releases the monitor while blocked. The dialog buttons take the
						// same lock before notify, as Object.wait and notify require.
						synchronized (copyFileThread)
						{
							try
							{
								copyFileThread.wait();
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
						}

						// On overwrite, the existing target is removed first, because copyDir only
						// copies into a folder it can newly create.
						if (file_copy_select == 1)
						{
							mHandler.sendEmptyMessage(MSG_SHOW_PROGRESSDIALOG);
							
							if (srcfile.isFile())
							{
								destFile.delete();
							}
							else
							{
								FileOperator.delDir(destFile);
							}
							
							mHandler.sendEmptyMessage(MSG_DISMISS_PROGRESSDIALOG);
							
							if (srcfile.isFile())
							{
								copyFile(srcfile, mDir);
							}
							else
							{
								copyDir(srcfile, mDir);
							}
						}
						else if (file_copy_select == 2)
						{
						}
					}
					else
					{
						if (srcfile.isFile())
						{
							copyFile(srcfile, mDir);
						}
						else
						{
							copyDir(srcfile, mDir);
						}
					}
				}
			}
			// Resets the answer so a later conflict starts from none.
			file_copy_select = 0;
			mHandler.sendEmptyMessage(MSG_CANCEL_SELECT_MODE);
			// The field is cleared after a delay rather than at once, so until then copyFileThread
			// still names this finished thread.
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (copyFileThread != null)
					{
						copyFileThread = null;
					}
				}
			}, 2000);
		}
	}

	/**
	 * Answer from the overwrite dialog: 0 for none yet, 1 for overwrite, 2 for skip.
	 */
	private int file_copy_select;

	/**
	 * Single-choice dialog whose positions 0 to 3 map to the four sort orders, with the current
	 * msortType preselected. A choice rescans mDir and redraws. With storage missing, the dialog
	 * stays open and the placeholder layout replaces the content.
	 */
	private void ChooseSortType()
	{
		builder = new AlertDialog.Builder(this).setTitle(getResources().getString(MResource.getIdByName(mSelfPointer, "string", "viewer_menu_fileexplore_sort")));

		builder.setSingleChoiceItems(MResource.getIdByName(mSelfPointer, "array", "sort_type"), msortType, new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int position)
			{

				switch (position)
				{

				case 0:
					msortType = SORT_BY_NAME;
					break;
				case 1:
					msortType = SORT_BY_TIME;
					break;
				case 2:
					msortType = SORT_BY_TYPE;
					break;
				case 3:
					msortType = SORT_BY_SIZE;
					break;
				}
				if (sDStateString.equals("mounted"))
				{
					mfilelist = throughPath(mDir, mFilterType);
					mHandler.sendEmptyMessage(MSG_REFRESH_DATA);

					dialog.dismiss();
				}
				else
					setContentView(MResource.getIdByName(mSelfPointer, "layout", "sdcard_hangup"));
			}
		});

		dialog = builder.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	AlertDialog dialog;

	/**
	 * Long-press menu for the item at mlongClickPositon. Menu positions are matched to the MENU_*
	 * constants, so the order of the string arrays must follow those values.
	 */
	public void FilePerporites()
	{
		builder = new AlertDialog.Builder(this);
		int selected = mlongClickPositon;
		String path;
		if (mExploreMode != EXPLORE_NORMAL)
		{
			path = mfilelist.get(selected).fileAbolutelyPath;
		}
		else
		{
			path = mDir + "/" + mfilelist.get(selected).fileName;
		}

		File f = new File(path);

		// The menu depends on what the path is on disk, not on the item's isDir flag. A folder's
		// menu acts only on the details entry. A file's menu offers details, delete, rename, send
		// and star.
		if (f.isDirectory())
		{
			builder.setItems(MResource.getIdByName(mSelfPointer, "array", "folder_longclick"), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					switch (which)
					{
					case MENU_SHOW_DETAILS:
						onFileDetails();
						break;
					}

				}
			});
		}
		else
		{
			builder.setItems(MResource.getIdByName(mSelfPointer, "array", "file_longclick"), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					switch (which)
					{
					case MENU_SHOW_DETAILS:
						onFileDetails();
						break;
					case MENU_EDIT_DELETE_FILE:
						onLongClickShowDeleteFileDialog();
						break;
					case MENU_EDIT_RENAME:
						onFileRename(0);
						break;
					case MENU_SEND:
						sendFileViaEMail();
						break;
					case MENU_IMPORTANT:
						setImportantFile();
						break;

					default:
						break;
					}

				}
			});
		}
		dialog = builder.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Toggles the star on the long-pressed file in the shared starred list and mirrors the change
	 * in the item's isImportant flag. A file that no longer exists only shows a toast.
	 */
	private void setImportantFile()
	{

		String fileAbsolutelypath;
		if (mExploreMode != EXPLORE_NORMAL)
		{
			fileAbsolutelypath = mfilelist.get(mlongClickPositon).fileAbolutelyPath;
		}
		else
		{
			fileAbsolutelypath = mDir + "/" + mfilelist.get(mlongClickPositon).fileName;
		}

		File file = new File(fileAbsolutelypath);

		if (!file.exists())
		{
			Toast.makeText(HYFFileExploreGridList_X.this, MResource.getIdByName(mSelfPointer, "string", "wordeditor_alert_dialog_file_not_exists"), 2000).show();
		}
		else
		{
			if (mfilelist.get(mlongClickPositon).isImportant)
			{
				Constant.importantfile.DeleteImportantFile(fileAbsolutelypath);
				mfileexploreadapter.notifyDataSetChanged();
			}
			else
			{
				Constant.importantfile.AddImportantFile(fileAbsolutelypath);
				mfileexploreadapter.notifyDataSetChanged();
			}

			mfilelist.get(mlongClickPositon).isImportant = !mfilelist.get(mlongClickPositon).isImportant;
		}
	}

	/**
	 * Menu from the about_login array. Only the first entry acts, opening the About screen.
	 */
	public void ChooseAboutLogin()
	{
		builder = new AlertDialog.Builder(this);
		builder.setItems(MResource.getIdByName(mSelfPointer, "array", "about_login"), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
				case 0:
					Intent i = new Intent();
					i.setClass(HYFFileExploreGridList_X.this, About.class);
					startActivity(i);
					break;

				}
			}
		});
		dialog = builder.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Deletes a file, or a folder after recursively deleting its contents. It returns true in
	 * every case, whether or not the deletes succeeded.
	 */
	public boolean deletefile(String delpath)
	{
		File file = new File(delpath);
		if (!file.isDirectory())
		{
			file.delete();
		}
		else if (file.isDirectory())
		{
			// delete the folder contents recursively, then the folder itself
			String[] filelist = file.list();
			for (int i = 0; i < filelist.length; i++)
			{
				File delfile = new File(delpath + "/" + filelist[i]);
				if (!delfile.isDirectory())
				{
					delfile.delete();
				}
				else if (delfile.isDirectory())
				{
					deletefile(delpath + "/" + filelist[i]);
				}
			}
			file.delete();
		}
		// The adapter only redraws from mfilelist, so callers still rescan to drop the deleted
		// rows.
		if (mfileexploreadapter != null)
		{
			mfileexploreadapter.notifyDataSetChanged();
		}
		return true;
	}

	/**
	 * Sets m_rootDir, then maps the result of Constant.isCanStart to a warning. Only 0 lets the
	 * activity start. The posted warnings are shown after onCreate returns, and every one of them
	 * finishes the activity in showMessage.
	 */
	private boolean isCanStartViewer()
	{
		m_rootDir = Constant.getRootdir();
		Message msg;
		switch (Constant.isCanStart())
		{
		case 0:
			return true;
		case 1:
			msg = new Message();
			msg.what = MSG_WARN_SDCARD_IN_USBMASSSTORAGE;
			mHandler.sendMessage(msg);
			break;
		case 2:
			msg = new Message();
			msg.what = MSG_WARN_NO_SDCARD_DIALOG;
			mHandler.sendMessage(msg);
			break;
		case 3:
			msg = new Message();
			msg.what = MSG_CANNOT_CREATE_TEMP_DIR;
			mHandler.sendMessage(msg);
			break;
		// This warning is shown at once rather than posted.
		case 22:
			showMessage(MSG_SD_SPACE_FULL);
			break;
		default:
			msg = new Message();
			msg.what = MSG_CANNOT_CREATE_TEMP_DIR;
			mHandler.sendMessage(msg);
			break;
		}
		return false;
	}

	/**
	 * Compares the storage state string ignoring case. The variant below matches read-only mounts
	 * only.
	 */
	public static boolean isSDMounted()
	{
		return "mounted".equalsIgnoreCase(Environment.getExternalStorageState());
	}

	public static boolean isRO_SDMounted()
	{
		return "mounted_ro".equalsIgnoreCase(Environment.getExternalStorageState());
	}

	/**
	 * Adapter over the shared mfilelist. Its count and items always follow whatever list the
	 * activity last assigned, which is why callers assign mfilelist before notifying.
	 */
	private class HYFFileExploreAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private HYFFileExploreGridList_X mContext;

		public HYFFileExploreAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
			mContext = (HYFFileExploreGridList_X) context;
		}

		public int getCount()
		{

			return mfilelist.size();
		}

		public Object getItem(int position)
		{
			return mfilelist.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Cached child views of one cell or row, stored in the view tag so recycled views skip the
		 * findViewById calls. Grid cells fill text, icon, checkbox and star badge; list rows also
		 * fill the star toggle, date and size.
		 */
		class ViewHolder
		{
			TextView text;

			ImageView icon;
			ToggleButton important;
			TextView lastModifydate;
			TextView size;
			ImageView important_file_icon;
			ImageView checkbox;
		}

		/**
		 * Builds a grid cell or a list row for position. Each call rebuilds the path and a File,
		 * and list mode also checks file.exists, so drawing touches the file system for every
		 * visible item.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			ListItemData itemData = mfilelist.get(position);
			// Same path rule as elsewhere: starred and recent items use their stored absolute
			// path, while normal browsing joins mDir and the name.
			final String fileAbsolutelypath = mExploreMode != EXPLORE_NORMAL ? itemData.fileAbolutelyPath : mDir + "/" + itemData.fileName;
			final File file = new File(fileAbsolutelypath);
			int resID;
			// Recycled views always come from the current mode, because a toggle installs a new
			// adapter on a newly inflated view.
			if (grid_list != false)
			{
				if (convertView == null)
				{
					resID = MResource.getIdByName(mSelfPointer, "layout", "file_grid_x");
					convertView = mInflater.inflate(resID, null);
					holder = new ViewHolder();
					resID = MResource.getIdByName(mSelfPointer, "id", "gridtext");
					holder.text = (TextView) convertView.findViewById(resID);
					resID = MResource.getIdByName(mSelfPointer, "id", "gridicon");
					holder.icon = (ImageView) convertView.findViewById(resID);
					resID = MResource.getIdByName(mSelfPointer, "id", "cb");
					holder.checkbox = (ImageView) convertView.findViewById(resID);
					resID = MResource.getIdByName(mSelfPointer, "id", "important_file");
					holder.important_file_icon = (ImageView) convertView.findViewById(resID);

					convertView.setTag(holder);
				}
				else
				{

					holder = (ViewHolder) convertView.getTag();
				}
				
				// The star badge appears only on starred files, never on folders.
				if (itemData.isImportant && !itemData.isDir)
				{
					holder.important_file_icon.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.important_file_icon.setVisibility(View.GONE);
				}

				// Checkboxes appear only in file selection mode, drawn checked or unchecked from
				// isSelected.
				if (!isSelectFilesMode)
				{
					holder.checkbox.setVisibility(View.GONE);
				}
				else
				{
					holder.checkbox.setVisibility(View.VISIBLE);
					if (!itemData.isSelected)
					{
						holder.checkbox.setBackgroundResource(MResource.getIdByName(mSelfPointer, "drawable", "cb_unchecked_normal"));
					}
					else
					{
						holder.checkbox.setBackgroundResource(MResource.getIdByName(mSelfPointer, "drawable", "cb_checked_normal"));
					}
				}
				
				holder.text.setText(itemData.fileName);
				if (file != null && !file.isDirectory())
				{
					holder.icon.setImageBitmap(BitmapUtil.getIconByType(itemData.fileName, false, HYFFileExploreGridList_X.this));
				}
				else if (file != null && file.isDirectory())
				{
					holder.icon.setImageBitmap(BitmapUtil.getIconByType(itemData.fileName, true, HYFFileExploreGridList_X.this));
				}

			}
			else
			{
				if (convertView == null)
				{
					resID = MResource.getIdByName(mSelfPointer, "layout", "file_row_check_x");
					convertView = mInflater.inflate(resID, null);
					holder = new ViewHolder();
					resID = MResource.getIdByName(mSelfPointer, "id", "listtext");
					holder.text = (TextView) convertView.findViewById(resID);
					resID = MResource.getIdByName(mSelfPointer, "id", "listicon");
					holder.icon = (ImageView) convertView.findViewById(resID);
					resID = MResource.getIdByName(mSelfPointer, "id", "cb");
					holder.checkbox = (ImageView) convertView.findViewById(resID);
					resID = MResource.getIdByName(mSelfPointer, "id", "listImportantMark");
					holder.important = (ToggleButton) convertView.findViewById(resID);
					resID = MResource.getIdByName(mSelfPointer, "id", "listLastModifyDate");
					holder.lastModifydate = (TextView) convertView.findViewById(resID);
					resID = MResource.getIdByName(mSelfPointer, "id", "listFileSize");
					holder.size = (TextView) convertView.findViewById(resID);
					convertView.setTag(holder);
				}
				else
				{

					holder = (ViewHolder) convertView.getTag();
				}

				if (isSelectFilesMode)
				{
					holder.checkbox.setVisibility(View.VISIBLE);
					if (!itemData.isSelected)
					{
						holder.checkbox.setBackgroundResource(MResource.getIdByName(mSelfPointer, "drawable", "cb_unchecked_normal"));
					}
					else
					{
						holder.checkbox.setBackgroundResource(MResource.getIdByName(mSelfPointer, "drawable", "cb_checked_normal"));
					}
				}
				else
				{
					holder.checkbox.setVisibility(View.GONE);
				}

				// List rows show a star toggle only for files, lit or unlit from isImportant.
				if (!itemData.isDir)
				{
					holder.important.setVisibility(View.VISIBLE);
					if (itemData.isImportant)
					{
						holder.important.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.btn_star_big_on));
					}
					else
					{
						holder.important.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.btn_star_big_off));
					}
				}
				else
				{
					holder.important.setVisibility(View.GONE);
				}

				holder.size.setText(itemData.fileSize);
				holder.text.setText(itemData.fileName);
				if (file.exists() && !file.isDirectory())
				{
					holder.icon.setImageBitmap(BitmapUtil.getIconByType(itemData.fileName, false, HYFFileExploreGridList_X.this));
				}
				else if (file.exists() && file.isDirectory())
				{
					holder.icon.setImageBitmap(BitmapUtil.getIconByType(itemData.fileName, true, HYFFileExploreGridList_X.this));
				}

				// The second line shows the full path for folders and the modification date for
				// files.
				if (mfilelist.get(position).isDir)
				{
					if (mExploreMode != EXPLORE_NORMAL)
					{
						holder.lastModifydate.setText(itemData.fileAbolutelyPath);
					}
					else
					{

						holder.lastModifydate.setText(mDir + "/" + itemData.fileName);
					}
				}
				else
				{
					holder.lastModifydate.setText(itemData.fileDate);
				}
			}
			return convertView;
		}
	}

	/**
	 * Handles a tap: it toggles selection in select mode, enters folders, and opens supported
	 * files in HYFDocviewer. First it pushes the current first visible index onto positions, even
	 * in select mode, so onBackKeyDown can scroll back.
	 */
	private class OnViewItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
		{
			int position;
			if (grid_list)
			{
				position = mgridview.getFirstVisiblePosition();
			}
			else
			{
				position = mlistview.getFirstVisiblePosition();
			}
			positions.add(position);

			HYFFileExploreAdapter adapter;
			int resID;
			if (grid_list)
			{
				adapter = (HYFFileExploreAdapter) mgridview.getAdapter();
			}
			else
			{
				adapter = (HYFFileExploreAdapter) mlistview.getAdapter();
			}
			ListItemData item = (ListItemData) adapter.getItem(pos);
			// In select mode the tapped view's checkbox is updated directly instead of redrawing
			// the whole adapter.
			if (isSelectFilesMode)
			{
				resID = MResource.getIdByName(mSelfPointer, "id", "cb");
				ImageView cb = (ImageView) view.findViewById(resID);
				if (item.isSelected)
				{
					item.isSelected = false;
					cb.setBackgroundResource(MResource.getIdByName(mSelfPointer, "drawable", "cb_unchecked_normal"));
				}
				else
				{
					item.isSelected = true;
					cb.setBackgroundResource(MResource.getIdByName(mSelfPointer, "drawable", "cb_checked_normal"));
				}
			}
			else
			{
				File f;
				if (mExploreMode != EXPLORE_NORMAL)
				{
					f = new File(item.fileAbolutelyPath);
				}
				else
				{
					f = new File(mDir + "/" + item.fileName);
				}

				// listFiles runs before the folder test. It returns null for plain files and
				// unreadable folders, and the children test below treats null as empty.
				File[] children = f.listFiles();
				if (f.isDirectory())
				{
					// A folder with children becomes the new mDir through its absolute path. An
					// empty folder is entered by appending its name to mDir; in normal browsing
					// both give the same path.
					if (children != null && children.length > 0)
					{
						mDir = f.getAbsolutePath();
						if (sDStateString.equals("mounted"))
						{
							mfilelist = throughPath(mDir, mFilterType);
							refreshData();
						}
						else
							setContentView(MResource.getIdByName(mSelfPointer, "layout", "sdcard_hangup"));
					}
					else
					{
						mDir += File.separator + f.getName();
						mfilelist = throughPath(mDir, mFilterType);
						refreshData();
					}
				}
				else if (!f.exists())
				{
					Toast.makeText(HYFFileExploreGridList_X.this, MResource.getIdByName(mSelfPointer, "string", "wordeditor_alert_dialog_file_not_exists"), 2000).show();
				}
				else if (isSelectPathMode)
				{
					// While a paste target is being picked, tapping a file only warns.
					Toast.makeText(HYFFileExploreGridList_X.this, MResource.getIdByName(mSelfPointer, "string", "select_destn_path_error"), Toast.LENGTH_SHORT).show();
				}
				else
				{
					String filename = f.getAbsolutePath();
					Intent intent = new Intent();
					intent.putExtra("filename", filename);

					// Constant.docType chooses the handling, and the filename extra tells the
					// viewer what to open.
					int doctype = Constant.docType(f.getName());
					RecentFileManager hostory = new RecentFileManager();
					switch (doctype)
					{
					// Image types add imagePath and fall through to the viewer cases below, so
					// they are also recorded in recent history. Types 3, 4, 17 and 19 open the
					// viewer without a history entry. Any other type opens nothing.
					case 7:
					case 8:
					case 9:
					case 13:
						intent.putExtra("imagePath", filename);
					case 1:
					case 2:
					case 5:
					case 14:
					case 15:
					case 16:
						intent.setClass(HYFFileExploreGridList_X.this, HYFDocviewer.class);
						intent.putExtra("FromOffReader", true);
						hostory.addFile(filename, 0);
						hostory.saveToXml();
						break;

					case 3:
					case 4:
					case 17:
					case 19:
						intent.setClass(HYFFileExploreGridList_X.this, HYFDocviewer.class);
						intent.putExtra("FromOffReader", true);
						break;

					default:
						return;
					}
					HYFFileExploreGridList_X.this.startActivity(intent);
				}
			}
		}
	}

	
	/**
	 * Records the pressed index for the menu actions, which all read mlongClickPositon, then opens
	 * the menu.
	 */
	private class OnViewItemLongClickListener implements AdapterView.OnItemLongClickListener
	{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			System.out.println("onItemLongClick");
			mlongClickPositon = position;

			FilePerporites();
			// Returning false leaves the event unconsumed, so the context menu registered in
			// initlayout can still open.
			return false;
		}

	}

	
	/**
	 * Accepts every folder and, for files, the lowercase extensions of the active filter.
	 * FILTER_ALL admits PDF, EPUB, CHM, HTML, Flash and .hyf names only when the matching Constant
	 * flag is on. Filter values without a case here reject every file.
	 */
	private class DocViewerFileFilter implements FileFilter
	{
		private int mfiltertype = mFilterType;

		public DocViewerFileFilter(int filtertype)
		{
			this.mfiltertype = filtertype;
		}

		public boolean accept(File pathname)
		{
			if (pathname.isDirectory())
			{
				return true;
			}
			// The name is already lowercased, so the repeated toLowerCase calls below return the
			// same string.
			String fileName = pathname.getName().toLowerCase();
			switch (mfiltertype)
			{
			case FILTER_WORD:
			{
				if ((fileName.toLowerCase().endsWith("doc") || (fileName.toLowerCase().endsWith("docx"))))
				{
					return true;
				}
				else
					return false;
			}
			case FILTER_TXT:
			{
				if (fileName.toLowerCase().endsWith("txt"))
				{
					return true;
				}
				else
					return false;
			}
			case FILTER_EXCEL:
				if ((fileName.toLowerCase().endsWith("xls")) || (fileName.toLowerCase().endsWith("xlsx")))
				{
					return true;
				}
				else
					return false;
			case FILTER_PPT:
			{
				if ((fileName.toLowerCase().endsWith("pps")) || (fileName.toLowerCase().endsWith("ppt")) || (fileName.toLowerCase().endsWith("pptx")))
				{
					return true;
				}
				else
				{
					return false;
				}
			}

			case FILTER_PDF:
			{

				// The PDF filter also admits .hyf files.
				if (fileName.toLowerCase().endsWith(".pdf") || fileName.toLowerCase().endsWith(".hyf"))
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			case FILTER_IMAGE:
			{
				if ((fileName.toLowerCase().endsWith(".png")) || (fileName.toLowerCase().endsWith(".jpeg")) || (fileName.toLowerCase().endsWith(".jpg")) || (fileName.toLowerCase().endsWith(".bmp")) || (fileName.toLowerCase().endsWith(".gif")))
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			// The starred filter looks up the absolute path in the shared starred list, so
			// Constant.importantfile must be loaded.
			case FILTER_IMPORTANT:
			{
				if (Constant.importantfile.strImportantFile.contains(pathname.getAbsolutePath()))
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			case FILTER_FLASH:
			{
				if (fileName.toLowerCase().endsWith("swf"))
				{
					return true;
				}
				else
				{
					return false;
				}

			}

			case FILTER_HYF:
			{
				if (fileName.toLowerCase().endsWith(".hyf"))
				{
					return true;
				}
				else
				{
					return false;
				}

			}

			case FILTER_ALL:
				if (fileName.toLowerCase().endsWith("xls") || fileName.toLowerCase().endsWith("xlsx") || (fileName.toLowerCase().endsWith("doc")) || (fileName.toLowerCase().endsWith("txt")) || (fileName.endsWith("docx")) || (fileName.toLowerCase().endsWith("pps")) || (fileName.toLowerCase().endsWith("ppt")) || (fileName.toLowerCase().endsWith(("pptx"))) || (Constant.isShowPDF && fileName.toLowerCase().endsWith(".pdf")) || (fileName.toLowerCase().endsWith(".png")) || (fileName.toLowerCase().endsWith(".jpg")) || (fileName.toLowerCase().endsWith(".jpeg")) || (fileName.toLowerCase().endsWith("bmp")) || (fileName.toLowerCase().endsWith(".gif")) || (Constant.isShowEpub && fileName.toLowerCase().endsWith(".epub")) || (Constant.isShowChm && fileName.toLowerCase().endsWith(".chm")) ||

				(Constant.isShowHtml && (fileName.toLowerCase().endsWith(".html") || fileName.toLowerCase().endsWith(".htm"))) ||

				(Constant.isShowFlash && fileName.toLowerCase().endsWith("swf")) || (Constant.isShowHYF && fileName.toLowerCase().endsWith(".hyf"))

				)

					return true;
				else
					return false;
			}
			// Reached only for filter values that have no case above.
			return false;
		}
	}

	/**
	 * Produces the sorted rows for the current mode. Starred mode takes paths from the reloaded
	 * starred list, recent mode takes files from history, and normal browsing takes the children
	 * of path through DocViewerFileFilter. It returns null when storage is not mounted or, in
	 * normal browsing, when path does not exist. An unreadable folder yields an empty list.
	 */
	private List<ListItemData> throughPath(String path, int filtertype)
	{
		List<ListItemData> list = null;
		if (sDStateString.equals("mounted"))
		{
			File[] ls;

			// Starred mode re-reads the starred list on every scan and filters its paths by
			// extension. Its PDF filter takes only .pdf.
			if (EXPLORE_IMPORTANT == mExploreMode)
			{
				Constant.importantfile.ReloadImportantFile();
				ArrayList<String> filtered = new ArrayList<String>();

				ArrayList<String> importantList = Constant.importantfile.strImportantFile;

				int size = importantList.size();
				for (int i = 0; i < size; i++)
				{
					switch (filtertype)
					{
					// default comes first but still catches only values without a case, so
					// FILTER_ALL and FILTER_IMPORTANT keep every starred path.
					default:
						filtered.add(importantList.get(i));
						break;
					case FILTER_WORD:
						if (importantList.get(i).toLowerCase().endsWith(".doc") || importantList.get(i).toLowerCase().endsWith(".docx"))
						{
							filtered.add(importantList.get(i));
						}
						break;
					case FILTER_EXCEL:
						if (importantList.get(i).toLowerCase().endsWith(".xls") || importantList.get(i).toLowerCase().endsWith(".xlsx"))
						{
							filtered.add(importantList.get(i));
						}
						break;
					case FILTER_PPT:
						if (importantList.get(i).toLowerCase().endsWith(".ppt") || importantList.get(i).toLowerCase().endsWith(".pps") || importantList.get(i).toLowerCase().endsWith(".pptx") || importantList.get(i).toLowerCase().endsWith(".ppsx"))
						{
							filtered.add(importantList.get(i));
						}
						break;
					case FILTER_TXT:
						if (importantList.get(i).toLowerCase().endsWith(".txt"))
						{
							filtered.add(importantList.get(i));
						}
						break;
					case FILTER_PDF:
						if (importantList.get(i).toLowerCase().endsWith(".pdf"))
						{
							filtered.add(importantList.get(i));
						}
						break;
					case FILTER_IMAGE:
						if (importantList.get(i).toLowerCase().endsWith(".png") || importantList.get(i).toLowerCase().endsWith(".jpeg") || importantList.get(i).toLowerCase().endsWith(".jpg") || importantList.get(i).toLowerCase().endsWith(".bmp") || importantList.get(i).toLowerCase().endsWith(".gif"))
						{
							filtered.add(importantList.get(i));
						}
						break;
					case FILTER_CHM:
						if (importantList.get(i).toLowerCase().endsWith(".chm"))
						{
							filtered.add(importantList.get(i));
						}
						break;
					case FILTER_HTML:
						if (importantList.get(i).toLowerCase().endsWith(".html") || importantList.get(i).toLowerCase().endsWith(".htm"))
						{
							filtered.add(importantList.get(i));
						}
						break;
					case FILTER_EPUB:
						if (importantList.get(i).toLowerCase().endsWith(".epub"))
						{
							filtered.add(importantList.get(i));
						}
						break;

					case FILTER_FLASH:
						if (importantList.get(i).toLowerCase().endsWith(".swf"))
						{
							filtered.add(importantList.get(i));
						}
						break;
					}
				}

				// Starred paths become File objects even when the file no longer exists.
				// sortFileList then shows - for their date and size.
				ls = new File[filtered.size()];
				for (int i = 0; i < filtered.size(); i++)
				{
					ls[i] = new File(filtered.get(i));
				}
			}
			else if (EXPLORE_RECENTLY == mExploreMode)
			{
				// Recent mode reads history list 0 from RecentFileManager and filters it by the
				// broader Office extension sets below.
				RecentFileManager recentFileManager = new RecentFileManager();
				ArrayList<File> history = new ArrayList<File>();
				ArrayList<File> allhistory = recentFileManager.getFiles(0);
				int size = allhistory.size();
				for (int i = 0; i < size; i++)
				{
					// Folders in history are skipped, so only files are filtered.
					if (!allhistory.get(i).isDirectory())
					{
						switch (filtertype)
						{
						default:
							history.add(allhistory.get(i));
							break;
						case FILTER_WORD:
							if (allhistory.get(i).getName().toLowerCase().endsWith(".doc") || allhistory.get(i).getName().toLowerCase().endsWith(".docx") || allhistory.get(i).getName().toLowerCase().endsWith(".dotx") || allhistory.get(i).getName().toLowerCase().endsWith(".dotm") || allhistory.get(i).getName().toLowerCase().endsWith(".docm"))
							{
								history.add(allhistory.get(i));
							}
							break;
						case FILTER_EXCEL:
							if (allhistory.get(i).getName().toLowerCase().endsWith(".xls") || allhistory.get(i).getName().toLowerCase().endsWith(".xlsx") || allhistory.get(i).getName().toLowerCase().endsWith(".xlsm") || allhistory.get(i).getName().toLowerCase().endsWith(".xltm"))
							{
								history.add(allhistory.get(i));
							}
							break;
						case FILTER_PPT:
							if (allhistory.get(i).getName().toLowerCase().endsWith(".ppt") || allhistory.get(i).getName().toLowerCase().endsWith(".pps") || allhistory.get(i).getName().toLowerCase().endsWith(".pptx") || allhistory.get(i).getName().toLowerCase().endsWith(".ppsx") || allhistory.get(i).getName().toLowerCase().endsWith(".potx") || allhistory.get(i).getName().toLowerCase().endsWith(".potm") || allhistory.get(i).getName().toLowerCase().endsWith(".pptm") || allhistory.get(i).getName().toLowerCase().endsWith(".ppsm"))
							{
								history.add(allhistory.get(i));
							}
							break;
						case FILTER_TXT:
							if (allhistory.get(i).getName().toLowerCase().endsWith(".txt"))
							{
								history.add(allhistory.get(i));
							}
							break;
						case FILTER_PDF:
							if (allhistory.get(i).getName().toLowerCase().endsWith(".pdf"))
							{
								history.add(allhistory.get(i));
							}
							break;
						case FILTER_IMAGE:
							if (allhistory.get(i).getName().toLowerCase().endsWith(".png") || allhistory.get(i).getName().toLowerCase().endsWith(".jpg") || allhistory.get(i).getName().toLowerCase().endsWith(".jpeg") || allhistory.get(i).getName().toLowerCase().endsWith(".bmp") || allhistory.get(i).getName().toLowerCase().endsWith(".wbmp") || allhistory.get(i).getName().toLowerCase().endsWith(".gif"))
							{
								history.add(allhistory.get(i));
							}
							break;
						case FILTER_IMPORTANT:
							if (Constant.importantfile.strImportantFile.contains(allhistory.get(i).getAbsolutePath()))
							{
								history.add(allhistory.get(i));
							}
							break;
						}
					}
				}

				ls = new File[history.size()];
				for (int i = 0; i < history.size(); i++)
				{
					ls[i] = history.get(i);
				}
			}

			else
			{
				
				// In normal browsing, a missing folder returns null, not an empty list.
				File f = new File(path);
				if (!f.exists())
				{
					return null;
				}
				ls = f.listFiles(new DocViewerFileFilter(filtertype));
				// listFiles returns null for an unreadable folder. An empty array keeps the sort
				// step working.
				if (ls == null)
				{
					ls = new File[0];
				}

			}
			// mExploreMode decides whether rows carry absolute paths, and msortType orders the
			// file group.
			FileSortUtil sortUtil = new FileSortUtil(ls, mExploreMode, msortType);

			list = sortUtil.sortFileList();
		}
		return list;

	}

	/**
	 * Splits the entries into folder and file groups of FileSort wrappers and turns them into
	 * ListItemData rows. Folders always sort by name, while files use the chosen order.
	 */
	private class FileSortUtil
	{

		private List<FileSort> mfiles = null;
		private List<FileSort> mdirs = null;
		private int mExploreMode = EXPLORE_NORMAL;

		/**
		 * Comparable wrapper ordered by the sort type fixed at construction. Each case returns -1,
		 * 0 or 1.
		 */
		class FileSort implements Comparable
		{
			public File file;
			private int SortType = 0;

			public FileSort(File f, int sorttype)
			{
				this.file = f;
				this.SortType = sorttype;
			}

			public int compareTo(Object obj)
			{
				int result = -1;

				switch (SortType)
				{
				case SORT_BY_NAME:
				{
					FileSort castObj = (FileSort) obj;

					// Example: report.doc against Agenda.doc ignoring case gives a positive value,
					// so the result is 1 and Agenda sorts first.
					if (file.getName().compareToIgnoreCase(castObj.file.getName()) <= 0)
					{
						result = file.getName().compareToIgnoreCase(castObj.file.getName()) < 0 ? -1 : 0;
					}
					else
					{
						result = 1;
					}
					break;
				}
				case SORT_BY_TIME:
				{
					FileSort castobj = (FileSort) obj;
					if (file.lastModified() <= castobj.file.lastModified())
					{
						result = file.lastModified() < castobj.file.lastModified() ? -1 : 0;

					}
					else
					{
						result = 1;
					}
					break;
				}
				// Type order is the numeric order of the codes returned by Constant.docType, so
				// files group by that code.
				case SORT_BY_TYPE:
				{
					FileSort castobj = (FileSort) obj;
					int thisType = com.belralin.docviewer.Constant.docType(file.getName());
					int nextType = com.belralin.docviewer.Constant.docType(castobj.file.getName());
					if (thisType <= nextType)
					{
						result = thisType < nextType ? -1 : 0;
					}
					else
					{
						result = 1;
					}
					break;
				}
				case SORT_BY_SIZE:
				{
					FileSort castobj = (FileSort) obj;
					if (file.length() <= castobj.file.length())
						result = file.length() < castobj.file.length() ? -1 : 0;
					else
						result = 1;
					break;
				}
				}
				return result;
			}
		}

		public FileSortUtil(File[] files, int exploremode, int sorttype)
		{
			mExploreMode = exploremode;
			int i = 0;
			int length = files.length;
			mfiles = new ArrayList<FileSort>();
			mdirs = new ArrayList<FileSort>();
			for (i = 0; i < length; i++)
			{
				// Hidden files and folders are left out of both groups.
				if (!files[i].isHidden())
				{
					if (files[i].isDirectory())
					{
						// Folders are wrapped with SORT_BY_NAME whatever sorttype is.
						mdirs.add(new FileSort(files[i], SORT_BY_NAME));

					}
					else
					{

						mfiles.add(new FileSort(files[i], sorttype));

					}
				}
			}
		}

		/**
		 * Sorts both arrays ascending. When misOrder is true it emits folders first and then
		 * files; when false it emits files and then folders, each in reverse.
		 */
		public ArrayList<ListItemData> sortFileList()
		{
			ArrayList<ListItemData> sorted = new ArrayList<ListItemData>();

			FileSort[] dirs = new FileSort[mdirs.size()];
			FileSort[] files = new FileSort[mfiles.size()];

			mdirs.toArray(dirs);
			Arrays.sort(dirs);
			mfiles.toArray(files);
			Arrays.sort(files);
			if (misOrder == true)
			{
				for (int i = 0; i < dirs.length; ++i)
				{

					ListItemData itemData = new ListItemData();
					itemData.fileName = dirs[i].file.getName();
					itemData.isDir = true;
					sorted.add(itemData);
				}
				for (int i = 0; i < files.length; ++i)
				{
					ListItemData itemData = new ListItemData();
					itemData.fileName = files[i].file.getName();
					if (files[i].file.exists())
					{

						// Dates use the yyyy-MM-dd HH:mm pattern. A file that vanished since the
						// scan shows - for both date and size.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						itemData.fileDate = formatter.format(Long.valueOf(files[i].file.lastModified()));
						itemData.fileSize = formatFileSize(files[i].file.length());
					}
					else
					{
						itemData.fileDate = "-";
						itemData.fileSize = "-";
					}
					if (Constant.importantfile.strImportantFile.contains(files[i].file.getAbsolutePath()))
					{
						itemData.isImportant = true;

					}

					// Absolute paths are stored only outside normal browsing and only for files;
					// folder rows never carry one.
					if (mExploreMode != EXPLORE_NORMAL)
					{
						itemData.fileAbolutelyPath = files[i].file.getAbsolutePath();
					}
					sorted.add(itemData);

				}
			}
			else
			{
				// The reversed branch fills only the name, star and path, leaving date and size
				// null.
				for (int i = files.length; i > 0; i--)
				{
					ListItemData itemData = new ListItemData();
					itemData.fileName = files[i - 1].file.getName();
					if (Constant.importantfile.strImportantFile.contains(files[i - 1].file.getAbsolutePath()))
					{
						itemData.isImportant = true;

					}

					if (mExploreMode != EXPLORE_NORMAL)
					{
						itemData.fileAbolutelyPath = files[i - 1].file.getAbsolutePath();
					}
					sorted.add(itemData);
				}

				for (int i = dirs.length; i > 0; i--)
				{
					ListItemData itemData = new ListItemData();
					itemData.fileName = dirs[i - 1].file.getName();
					itemData.isDir = true;
					sorted.add(itemData);
				}
			}

			return sorted;
		}

		/**
		 * Picks a unit, using 0.8 of the next unit as the threshold, and prints up to two
		 * decimals. Examples: 900000 bytes reach 838860.8 and give 0.86M; 1000 bytes reach 819.2
		 * and give 0.98K; 500 gives 500Bytes; 0 gives 0Byte.
		 */
		private String formatFileSize(long filesize)
		{

			DecimalFormat df = new DecimalFormat("#.##");
			String fileSizeString = "";
			if (filesize >= 1048576 * 0.8)
			{
				fileSizeString = df.format((double) filesize / 1048576) + "M";
			}
			else if (filesize >= 1024 * 0.8)
			{
				fileSizeString = df.format((double) filesize / 1024) + "K";
			}
			else if (filesize == 0)
			{
				fileSizeString = df.format((double) filesize) + "Byte";
			}
			else
			{
				fileSizeString = df.format((double) filesize) + "Bytes";
			}
			return fileSizeString;
		}

	}

	/**
	 * One row of the browser. fileAbolutelyPath is filled only outside normal browsing; otherwise
	 * the path is mDir plus fileName. isSelected changes on taps in select mode and with the
	 * select-all button.
	 */
	private class ListItemData
	{
		public String fileName = null;
		public String fileDate = null;
		public String fileAbolutelyPath = null;
		public boolean isImportant = false;
		public String fileSize = null;
		public boolean isDir = false;
		public boolean isSelected = false;
	}

	/**
	 * Shows the toast for a message code, cancelling any previous toast first so messages replace
	 * each other instead of queuing. The storage and temp-folder warnings also finish the
	 * activity.
	 */
	void showMessage(int msgType)
	{
		switch (msgType)
		{

		case MSG_FILE_DELETE_FAILED:
		{

			if (mtoast != null)
				mtoast.cancel();
			mtoast = Toast.makeText(HYFFileExploreGridList_X.this, MResource.getIdByName(mSelfPointer, "string", "delete_file_err"), 2000);
			mtoast.show();
		}
			break;

		case MSG_CANNOT_PICKFILE:
		{

			if (mtoast != null)
				mtoast.cancel();
			mtoast = Toast.makeText(HYFFileExploreGridList_X.this, MResource.getIdByName(mSelfPointer, "string", "alert_dialog_pickfile"), 2000);
			mtoast.show();
		}
			break;
		case MSG_WARN_NO_SDCARD_DIALOG:
		{

			if (mtoast != null)
				mtoast.cancel();
			mtoast = Toast.makeText(HYFFileExploreGridList_X.this, MResource.getIdByName(mSelfPointer, "string", "viewer_alert_dialog_nosdcard"), 2000);
			mtoast.show();
			finish();
		}
			break;
		case MSG_CANNOT_CREATE_TEMP_DIR:
		{

			if (mtoast != null)
				mtoast.cancel();
			mtoast = Toast.makeText(HYFFileExploreGridList_X.this, MResource.getIdByName(mSelfPointer, "string", "tmpdir_failed"), 2000);
			mtoast.show();
			finish();
		}
			break;
		case MSG_WARN_SDCARD_IN_USBMASSSTORAGE:
		{

			if (mtoast != null)
				mtoast.cancel();
			mtoast = Toast.makeText(HYFFileExploreGridList_X.this, MResource.getIdByName(mSelfPointer, "string", "viewer_alert_dialog_sdcardbusy"), 2000);
			mtoast.show();
			finish();
		}
			break;
		case MSG_SD_SPACE_FULL:
		{
			if (mtoast != null)
				mtoast.cancel();
			mtoast = Toast.makeText(HYFFileExploreGridList_X.this, MResource.getIdByName(mSelfPointer, "string", "sd_no_space"), 2000);
			mtoast.show();
			finish();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Back is always consumed and routed to onBackKeyDown. Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			onBackKeyDown();
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	/**
	 * Undoes the innermost state first: selection mode, then grid_delete, then multi-select.
	 * Otherwise it moves to the parent folder and restores the saved scroll position. At a
	 * top-level folder it hands over to the press-again-to-exit helper. It always returns true.
	 */
	private boolean onBackKeyDown()
	{
		TextView titleback = (TextView) findViewById(MResource.getIdByName(mSelfPointer, "id", "title_back_text"));
		// While a paste target is being chosen, isSelectFilesMode is false, so back walks up
		// folders as in normal browsing.
		if (isSelectFilesMode && !isSelectPathMode)
		{
			cancelSelect();
			refreshData();
		}
		else if (grid_delete)
		{
			grid_delete = false;
			onResume();
		}
		else
		{
			if (SELECT_MODE_MULTISELECT == mSelectMode)
			{
				mSelectMode = SELECT_MODE_NORMAL;
				HYFFileExploreAdapter adapter;
				if (grid_list)
				{
					adapter = (HYFFileExploreAdapter) mgridview.getAdapter();
				}
				else
				{
					adapter = (HYFFileExploreAdapter) mlistview.getAdapter();
				}

				adapter.notifyDataSetChanged();

				titleback.setText(MResource.getIdByName(mSelfPointer, "string", "title_exit"));
			}
			else
			{
				// Top level means m_rootDir, the root from Constant, /mnt, /sdcard or /udisk. Any
				// other folder is left for its parent.
				if (!(mDir.equals(m_rootDir) || mDir.equals("/mnt") || mDir.equals(Constant.getRootdir()) || mDir.equals("/sdcard") || mDir.equals("/udisk")))
				{
					File f = new File(mDir);
					// Example: /sdcard/docs/work becomes /sdcard/docs, and the list is then
					// rescanned there.
					mDir = f.getParent();
					if (sDStateString.equals("mounted"))
					{
						mfilelist = throughPath(mDir, mFilterType);
						refreshData();
						if (mDir.toLowerCase().equals("/sdcard") || mDir.toLowerCase().equals("/sdcard-ext") || mDir.toLowerCase().equals("/udisk"))
						{
							titleback.setText(MResource.getIdByName(mSelfPointer, "string", "title_back"));
						}
						else
						{
							titleback.setText(MResource.getIdByName(mSelfPointer, "string", "title_back"));
						}

						// Both views use post so the selection applies after the new rows are laid
						// out.
						if (positions.size() > 0)
						{
							final int viewPosition = positions.remove(positions.size() - 1);
							if (grid_list)
							{
								mgridview.post(new Runnable()
								{
									public void run()
									{
										mgridview.setSelection(viewPosition);
									}
								});
							}
							else
							{
								mlistview.post(new Runnable()
								{
									public void run()
									{
										mlistview.setSelection(viewPosition);
									}
								});
							}
						}
					}
					else
						setContentView(MResource.getIdByName(mSelfPointer, "layout", "sdcard_hangup"));
				}
				else
				{
					// Exit is left to Exit.pressAgainExit, which receives this activity.
					exit.pressAgainExit(this);
				}
			}
		}
		return true;
	}

	/**
	 * Shows the rename dialog for the long-pressed item, with errorcode choosing a warning line.
	 * Each failed check closes the dialog and calls this method again with the matching code,
	 * while newname carries the typed text into the next dialog. The extension is never edited: it
	 * is cut off here and appended again on save.
	 */
	private void onFileRename(int errorcode)
	{
		View view = View.inflate(this, MResource.getIdByName(mSelfPointer, "layout", "file_rename"), null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(MResource.getIdByName(mSelfPointer, "string", "viewer_bookmark_op_rename"));
		if (errorcode == INVALIDATEFILENAME)
		{
			builder.setMessage(MResource.getIdByName(mSelfPointer, "string", "invalidatefilename"));
		}
		else if (errorcode == ILLEGAL_SYMBOL)
		{
			builder.setMessage(MResource.getIdByName(mSelfPointer, "string", "Alert_Dialog_illegal_symbol"));
		}
		else if (errorcode == EMPTY_FILE_NAME)
		{
			builder.setMessage(MResource.getIdByName(mSelfPointer, "string", "empty_file_rename"));
		}
		else if (errorcode == FILE_EXISTS)
		{
			builder.setMessage(MResource.getIdByName(mSelfPointer, "string", "wordeditor_file_exists"));
		}
		builder.setView(view);

		rename = (EditText) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "leirename_content"));
		final int selected = mlongClickPositon;
		// The name is split as it is, so the kept extension keeps its case.
		// Example: report.docx gives the editable part report, drop 6 and the extension .docx.
		final String oldName = mfilelist.get(selected).fileName.toString();
		int dot = oldName.lastIndexOf('.');
		// a name without extension is edited as a whole
		final int drop = dot < 0 ? oldName.length() : dot;
		String baseName = oldName.substring(0, drop);
		// A retry shows the text typed before and clears newname. A fresh open shows the name
		// without its extension.
		if (newname != null)
		{
			rename.setText(newname);

			newname = null;
		}
		else
		{
			rename.setText(baseName);
		}

		// Caps the editable part at 32 characters; the extension is added on top of that.
		rename.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });
		builder.setPositiveButton(MResource.getIdByName(mSelfPointer, "string", "wordeditor_ok"), new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
				newname = rename.getText().toString();

				// An empty entry reopens the dialog with the empty-name message.
				if (newname.length() <= 0)
				{
					dialog.dismiss();
					onFileRename(EMPTY_FILE_NAME);
				}
				else
				{
					// Line breaks become spaces before the checks.
					newname = newname.replace("\n", " ");
					if (isValidate(newname))
					{
						CharSequence[] illegalChars =
						{ "?", "\\", "/", "*", "\"", ":", "<", ">", "|", "\t" };

						boolean isLegal = true;
						// Checks all ten entries. The first match stops the loop and reopens the
						// dialog with the illegal-symbol message.
						for (int i = 0; i <= 9; i++)
						{
							if (newname.contains(illegalChars[i]))
							{
								isLegal = false;
								break;
							}
						}
						if (isLegal == false)
						{

							dialog.dismiss();

							onFileRename(ILLEGAL_SYMBOL);
						}
						else
						{
							String extension = oldName.substring(drop);

							// Outside normal browsing, the stored absolute path locates the file.
							// The new name goes into the same parent folder.
							File renamefile = mExploreMode != EXPLORE_NORMAL ? new File(mfilelist.get(selected).fileAbolutelyPath) : new File(mDir, oldName);

							File newfile = new File(renamefile.getParentFile(), newname + extension);
							LogUtil.i("filerename", oldName);
							LogUtil.i("filenewname", newname + extension);
							// The exists check is skipped when the name is unchanged, so saving
							// the same name reaches renameTo instead of the file-exists warning.
							if (!oldName.equals(newname + extension))
							{
								if (newfile.exists())
								{
									dialog.dismiss();
									onFileRename(FILE_EXISTS);

									return;
								}
							}
							// A failed rename shows no toast, but the list is still rescanned and
							// the dialog closed.
							boolean renamed = renamefile.renameTo(newfile);
							newname = null;
							if (renamed)
								Toast.makeText(mSelfPointer, MResource.getIdByName(mSelfPointer, "string", "renamesucceed"), 2000).show();
							if (sDStateString.equals("mounted"))
							{
								mfilelist = throughPath(mDir, mFilterType);
								mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
								hideSoftInput();
								dialog.dismiss();
							}
							else
								setContentView(MResource.getIdByName(mSelfPointer, "layout", "sdcard_hangup"));
						}
					}
					else
					{
						onFileRename(INVALIDATEFILENAME);
					}
				}
			}
		});
		builder.setNegativeButton(MResource.getIdByName(mSelfPointer, "string", "wordeditor_cancel"), new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
				hideSoftInput();
			}
		});
		dialog = builder.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Example: a name that starts with a space fails and reopens the dialog with the invalid-name
	 * message, while null and empty names pass this check.
	 */
	private boolean isValidate(String name)
	{
		// only a leading space makes a name invalid
		return name == null || name.length() == 0 || name.charAt(0) != ' ';
	}

	/**
	 * Hides the keyboard opened by the rename field, so rename must have been set by onFileRename.
	 */
	private void hideSoftInput()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
		{
			imm.hideSoftInputFromWindow(rename.getWindowToken(), 0);
		}

	}

	/**
	 * Confirmation dialog for the long-pressed item, whose position is captured when the dialog
	 * opens.
	 */
	private void onLongClickShowDeleteFileDialog()
	{
		final int selected = mlongClickPositon;
		builder = new AlertDialog.Builder(this);
		builder.setIcon((MResource.getIdByName(mSelfPointer, "drawable", "icon_dialog_question_del")))
		        .setTitle(MResource.getIdByName(mSelfPointer, "string", "viewer_menu_fileexplore_filedelete"))
				.setMessage(MResource.getIdByName(mSelfPointer, "string", "alert_dialog_delete_file_info"))
				.setPositiveButton(MResource.getIdByName(mSelfPointer, "string", "viewer_alert_dialog_ok"), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{

						HYFFileExploreAdapter adapter;
						if (grid_list)
						{
							adapter = (HYFFileExploreAdapter) mgridview.getAdapter();
						}
						else
						{
							adapter = (HYFFileExploreAdapter) mlistview.getAdapter();
						}

						// Only in normal browsing is the file removed, along with its star and its
						// recent-history entry. In the starred and recent views, confirming only
						// rescans.
						if (mExploreMode == EXPLORE_NORMAL)
						{
							String filepath = mDir + "/" + mfilelist.get(selected).fileName;
							deletefile(filepath);
							Constant.importantfile.DeleteImportantFile(filepath);
							RecentFileManager deleteHistory = new RecentFileManager();
							deleteHistory.removeFromList(filepath, 0);
						}

						if (sDStateString.equals("mounted"))
						{
							mfilelist = throughPath(mDir, mFilterType);
							mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
							mSelectMode = SELECT_MODE_NORMAL;
						}
						else
							setContentView(MResource.getIdByName(mSelfPointer, "layout", "sdcard_hangup"));
					}
				}).setNegativeButton(MResource.getIdByName(mSelfPointer, "string", "viewer_alert_dialog_cancel"), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{

					}
				});
		dialog = builder.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Shows a details dialog built by Details for the long-pressed path, with the folder or file
	 * layout depending on what the path is. A negative position posts the cannot-pick message
	 * instead. It always returns true.
	 */
	private boolean onFileDetails()
	{
		int selected = mlongClickPositon;
		if (selected < 0)
		{
			Message msg = new Message();
			msg.what = MSG_CANNOT_PICKFILE;
			mHandler.sendMessage(msg);
		}
		else
		{
			String path;
			if (mExploreMode != EXPLORE_NORMAL)
			{
				path = mfilelist.get(selected).fileAbolutelyPath;
			}
			else
			{
				path = mDir + "/" + mfilelist.get(selected).fileName;
			}

			Details details = new Details(path, HYFFileExploreGridList_X.this);
			File f = new File(path);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view;
			if (f.isDirectory())
			{
				builder.setTitle(MResource.getIdByName(mSelfPointer, "string", "viewer_folder_details_activity_title"));
				view = View.inflate(this, MResource.getIdByName(mSelfPointer, "layout", "explore_folder_details_activity"), null);
				view = details.getFolerProperty(view);
			}
			else
			{
				view = View.inflate(this, MResource.getIdByName(mSelfPointer, "layout", "explore_file_details_activity"), null);

				builder.setTitle(MResource.getIdByName(mSelfPointer, "string", "viewer_file_details_activity_title"));
				view = details.getFileProperty(view);
			}
			builder.setView(view);
			dialog = builder.show();
			dialog.setCanceledOnTouchOutside(true);
		}
		return true;
	}

	/**
	 * Shares the long-pressed file through an ACTION_SEND chooser carrying a file URI. Folders are
	 * refused with a toast.
	 */
	private void sendFileViaEMail()
	{
		int selected = mlongClickPositon;
		if (selected < 0)
		{
			Message msg = new Message();
			msg.what = MSG_CANNOT_PICKFILE;
			mHandler.sendMessage(msg);
		}
		else
		{

			File f;
			if (mExploreMode != EXPLORE_NORMAL)
			{
				f = new File(mfilelist.get(selected).fileAbolutelyPath);
			}
			else
			{
				f = new File(mDir + "/" + mfilelist.get(selected).fileName);
			}

			if (f.isDirectory())
			{
				Toast.makeText(HYFFileExploreGridList_X.this, MResource.getIdByName(mSelfPointer, "string", "send_not_support_folder"), 2000).show();
			}
			else
			{
				Intent i = new Intent(Intent.ACTION_SEND);
				i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
				// The MIME type follows Constant.docType. Codes without a case are sent as
				// text/plain.
				switch (Constant.docType(f.getName()))
				{
				case 1:
					i.setType("application/msword");
					break;
				case 3:
				case 17:
					i.setType("application/vnd.ms-powerpoint");
					break;

				case 2:
					i.setType("application/vnd.ms-excel");
					break;
				case 4:
				case 19:
					i.setType("application/pdf");
					break;
				case 7:
				case 8:
				case 9:
				case 13:
					i.setType("image/*");
					break;
				default:
					i.setType("text/plain");
				}
				String header = mSelfPointer.getResources().getString(MResource.getIdByName(mSelfPointer, "string", "viewer_share_header"));
				startActivity(Intent.createChooser(i, header));
			}
		}
	}

	/**
	 * Only request code 12 is handled. While indexpos is still inside mfilelist, it posts the
	 * message that makes mHandler call loadNextDocument(indexpos) and then advance indexpos.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 12)
		{
			if (mfilelist.size() > indexpos)
			{
				Message msg = new Message();
				msg.what = 12345;
				mHandler.sendMessage(msg);
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Opens the entry at position. A folder is entered instead, and only mlistview gets a new
	 * adapter, so this path relies on the list layout being current.
	 */
	private boolean loadNextDocument(int position)
	{

		File f;
		if (mExploreMode != EXPLORE_NORMAL)
		{

			f = new File(mfilelist.get(position).fileAbolutelyPath);
		}
		else
		{
			f = new File(mDir + "/" + mfilelist.get(position).fileName);
		}
		// Returns true only when the viewer was started. Folders, missing files and unsupported
		// types all return false.
		if (f.isDirectory())
		{
			mDir = f.getAbsolutePath();

			if (sDStateString.equals("mounted"))
			{
				mfilelist = throughPath(mDir, mFilterType);
				mlistview.setAdapter(new HYFFileExploreAdapter(mSelfPointer));
				return false;
			}
			else
				setContentView(MResource.getIdByName(mSelfPointer, "layout", "sdcard_hangup"));
			return false;
		}
		else
		{
			if (!f.exists())
			{
				Toast.makeText(HYFFileExploreGridList_X.this, MResource.getIdByName(mSelfPointer, "string", "wordeditor_alert_dialog_file_not_exists"), 2000).show();
				return false;
			}
			findViewById(MResource.getIdByName(mSelfPointer, "id", "LinearLayoutListView"));
			String filename = f.getAbsolutePath();
			Intent intent = new Intent();
			intent.putExtra("filename", filename);
			switch (Constant.docType(f.getName()))
			{
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 7:
			case 8:
			case 9:
			case 13:
			case 17:
			case 19:
				intent.setClass(HYFFileExploreGridList_X.this, HYFDocviewer.class);
				intent.putExtra("FromOffReader", true);
				break;

			default:
				return false;

			}
			HYFFileExploreGridList_X.this.startActivity(intent);
			return true;
		}
	}

	/**
	 * Fills an inflated popup. It adds the arrow image to the filter or sort container, applies
	 * mpaddingLeft so the arrow sits under the tapped button, and wires each row through
	 * fileOnClick.
	 */
	public void initLayout(View view, int id)
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 40));
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(MResource.getIdByName(mSelfPointer, "drawable", "dialog_arrow"));

		if (id == (MResource.getIdByName(mSelfPointer, "id", "title_grid_list_sdcard")))
		{
			LinearLayout aLayout = (LinearLayout) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "open_sdcard"));
		}

		else if (id == (MResource.getIdByName(mSelfPointer, "id", "title_filter_doc")))
		{
			LinearLayout aLayout = (LinearLayout) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "filter_file_layout"));
			// addView without an index appends, so the arrow comes after the rows declared in the
			// layout.
			aLayout.addView(imageView, params);
			aLayout.setPadding(mpaddingLeft, 0, 0, 0);
			filter_all = (LinearLayout) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "filter_all_layout"));
			fileOnClick(FILTER_TYPE_ALL, filter_all);
			filter_txt = (LinearLayout) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "filter_txt_layout"));
			fileOnClick(FILTER_TYPE_TXT, filter_txt);
			filter_word = (LinearLayout) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "filter_word_layout"));
			fileOnClick(FILTER_TYPE_WORD, filter_word);
			filter_excel = (LinearLayout) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "filter_excel_layout"));
			fileOnClick(FILTER_TYPE_EXCEL, filter_excel);
			filter_ppt = (LinearLayout) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "filter_ppt_layout"));
			fileOnClick(FILTER_TYPE_PPT, filter_ppt);
			filter_pdf = (LinearLayout) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "filter_pdf_layout"));
			fileOnClick(FILTER_TYPE_PDF, filter_pdf);
			filter_image = (LinearLayout) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "filter_image_layout"));
			fileOnClick(FILTER_TYPE_IMAGE, filter_image);
			filter_ech = (LinearLayout) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "filter_ech_layout"));
			fileOnClick(FILTER_TYPE_ECH, filter_ech);
			filter_ech.setVisibility(View.GONE);
			filter_important = (LinearLayout) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "filter_important_layout"));
			fileOnClick(FILTER_TYPE_IMPORTANT, filter_important);

			// Marks the filter currently active, not the row just wired.
			ShowFilterType(view, mFilterType);
		}
		else if (id == (MResource.getIdByName(mSelfPointer, "id", "title_sort_doc")))
		{
			LinearLayout aLayout = (LinearLayout) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "sort_file_layout"));
			aLayout.addView(imageView, params);
			aLayout.setPadding(mpaddingLeft, 0, 0, 0);

			sort_by_name = (LinearLayout) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "sort_by_name_layout"));
			fileOnClick(FILE_SORT_BY_NAME, sort_by_name);
			sort_by_time = (LinearLayout) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "sort_by_time_layout"));
			fileOnClick(FILE_SORT_BY_TIME, sort_by_time);
			sort_by_type = (LinearLayout) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "sort_by_type_layout"));
			fileOnClick(FILE_SORT_BY_TYPE, sort_by_type);
			sort_by_size = (LinearLayout) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "sort_by_size_layout"));
			fileOnClick(FILE_SORT_BY_SIZE, sort_by_size);
		}

	}

	/**
	 * Row ids for the sort menu, passed to fileOnClick, where each maps to one SORT_* value in
	 * msortType.
	 */
	public static final int FILE_SORT_BY_NAME = 11;
	public static final int FILE_SORT_BY_TIME = 12;
	public static final int FILE_SORT_BY_TYPE = 13;
	public static final int FILE_SORT_BY_SIZE = 14;

	/**
	 * Row ids for fileOnClick, separate from the FILTER_* values stored in mFilterType. For
	 * example, FILTER_TYPE_WORD sets mFilterType to FILTER_WORD.
	 */
	public static final int FILTER_TYPE_ALL = 3;
	public static final int FILTER_TYPE_WORD = 4;
	public static final int FILTER_TYPE_EXCEL = 5;
	public static final int FILTER_TYPE_PPT = 6;
	public static final int FILTER_TYPE_PDF = 7;
	public static final int FILTER_TYPE_IMAGE = 8;
	public static final int FILTER_TYPE_ECH = 9;
	public static final int FILTER_TYPE_IMPORTANT = 10;
	public static final int FILTER_TYPE_TXT = 15;

	/**
	 * Attaches the action for one popup row, chosen by index. Sort rows set msortType and filter
	 * rows set mFilterType; both then reload through reloadWithFilter with the current filter.
	 * Tool rows close pop and then open the remote host list or toggle the transfer server.
	 */
	public void fileOnClick(int index, LinearLayout layout)
	{
		switch (index)
		{

		case FILE_SORT_BY_NAME:
			layout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					msortType = SORT_BY_NAME;
					// Keeps the active filter and changes only the order.
					reloadWithFilter(mFilterType);
				}
			});
			break;

		case FILE_SORT_BY_TIME:
			layout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					msortType = SORT_BY_TIME;
					reloadWithFilter(mFilterType);

				}
			});
			break;

		case FILE_SORT_BY_TYPE:
			layout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					msortType = SORT_BY_TYPE;
					reloadWithFilter(mFilterType);
				}
			});

			break;

		case FILE_SORT_BY_SIZE:
			layout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					msortType = SORT_BY_SIZE;
					reloadWithFilter(mFilterType);
				}
			});

			break;

		case FILTER_TYPE_ALL:
			layout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					mFilterType = FILTER_ALL;
					reloadWithFilter(mFilterType);
				}
			});
			break;
		case FILTER_TYPE_IMPORTANT:
			layout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					mFilterType = FILTER_IMPORTANT;
					reloadWithFilter(mFilterType);

				}
			});
			break;

		case FILTER_TYPE_WORD:
			layout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					mFilterType = FILTER_WORD;
					reloadWithFilter(FILTER_WORD);

				}
			});
			break;

		case FILTER_TYPE_EXCEL:
			layout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					mFilterType = FILTER_EXCEL;
					reloadWithFilter(mFilterType);

				}
			});
			break;

		case FILTER_TYPE_PPT:
			layout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					mFilterType = FILTER_PPT;
					reloadWithFilter(mFilterType);

				}
			});
			break;

		case FILTER_TYPE_TXT:
			layout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					mFilterType = FILTER_TXT;
					reloadWithFilter(FILTER_TXT);

				}
			});
			break;
		case FILTER_TYPE_PDF:
			layout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					mFilterType = FILTER_PDF;
					reloadWithFilter(mFilterType);

				}
			});
			break;

		case FILTER_TYPE_IMAGE:
			layout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					mFilterType = FILTER_IMAGE;
					reloadWithFilter(mFilterType);

				}
			});
			break;

		// The TOOL_* ids share this switch with the sort and filter row ids, so all of these
		// values must stay distinct.
		case TOOL_REMOTEHOST:
			layout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					pop.dismiss();
					Intent remoteHostList = new Intent(HYFFileExploreGridList_X.this, RemoteHostList.class);
					startActivity(remoteHostList);
				}
			});
			break;

		case TOOL_TRANSFER:
			layout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					pop.dismiss();
					// isRemoteAssistOn false means no transfer server is running. This starts the
					// MultiThreadServer and, if absent, the shared TcpServer, then switches the
					// menu to the close entry.
					if (!RecentFileActivity.isRemoteAssistOn)
					{
						LogUtil.i("ypq", "file onclick flag is false");
						Toast.makeText(HYFFileExploreGridList_X.this, MResource.getIdByName(mSelfPointer, "string", "transfer_menuServer_openServer"), Toast.LENGTH_SHORT).show();
						// mts is static, so a server started here outlives this activity instance.
						// The TCP server belongs to RecentFileActivity and is started only if
						// absent.
						if (mts == null)
						{
							mts = new MultiThreadServer(HYFFileExploreGridList_X.this, mHandler);
							mts.service();
							if (RecentFileActivity.tcpServer == null)
							{
								RecentFileActivity.tcpServer = new TcpServer(HYFFileExploreGridList_X.this);
								RecentFileActivity.tcpServer.service();
							}
						}
						Message msg = mHandler.obtainMessage();
						msg.what = CLOSESERVER;
						mHandler.sendMessage(msg);
					}
					else
					{
						LogUtil.i("ypq", "file onclick flag is true");
						Toast.makeText(HYFFileExploreGridList_X.this, MResource.getIdByName(mSelfPointer, "string", "transfer_menuServer_closeServer"), Toast.LENGTH_SHORT).show();
						// Only the MultiThreadServer is closed; the shared TCP server keeps
						// running.
						if (mts != null)
						{
							mts.close();
							mts = null;
						}
						Message msg = mHandler.obtainMessage();
						msg.what = OPENSERVER;
						mHandler.sendMessage(msg);
					}

				}
			});

			break;

		case TOOL_FTP:
			layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					pop.dismiss();
				}
			});
			break;

		}
	}

	private static final int SHEET_NAME_COUNT = 32;

	/**
	 * Toggles the popup. A first call builds it and shows it under view. A call while it is
	 * showing dismisses it and drops the reference. Any other call builds a new window from
	 * menuview.
	 */
	public void popMenu(View menuview, View view)
	{
		if (pop == null)
		{
			pop = new PopupWindow(menuview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop.setOutsideTouchable(true);
			pop.showAsDropDown(view, 1, 0);
			pop.update();
		}
		else if (pop.isShowing())
		{
			// Pressing the same button again closes the menu. Because the reference is cleared,
			// the next press builds a new window.
			pop.dismiss();
			pop = null;
		}
		else
		{
			pop = null;
			pop = new PopupWindow(menuview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop.setOutsideTouchable(false);
			pop.showAsDropDown(view, 1, 0);
			pop.update();

		}
	}

	/**
	 * Rescans mDir with filterType, installs a new adapter in the current view and closes the
	 * popup. The new adapter also replaces mfileexploreadapter, so later redraws target it.
	 */
	private void reloadWithFilter(int filterType)
	{
		if (sDStateString.equals("mounted"))
		{
			mfilelist = throughPath(mDir, filterType);
			mfileexploreadapter = new HYFFileExploreAdapter(mSelfPointer);
			if (grid_list)
			{
				mgridview.setAdapter(mfileexploreadapter);
			}
			else
			{
				mlistview.setAdapter(mfileexploreadapter);
			}
			// Requires pop to be set. Every caller of this method is a popup row.
			pop.dismiss();
		}
		else
			setContentView(MResource.getIdByName(mSelfPointer, "layout", "sdcard_hangup"));
	}

	ArrayList<ImageView> imageList = null;

	/**
	 * Marks the active filter by list index, so position i is lit when filterType equals i.
	 */
	public void ShowFilterType(View view, int filterType)
	{

		// The add order mirrors the FILTER_* values. For example, FILTER_TXT is 5, so it lights
		// the sixth image, which is the txt one.
		imageList = new ArrayList<ImageView>();
		imageList.add((ImageView) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "filter_all_type")));
		imageList.add((ImageView) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "filter_word_type")));
		imageList.add((ImageView) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "filter_excel_type")));
		imageList.add((ImageView) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "filter_ppt_type")));
		imageList.add((ImageView) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "filter_pdf_type")));
		imageList.add((ImageView) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "filter_txt_type")));
		imageList.add((ImageView) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "filter_image_type")));
		imageList.add((ImageView) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "filter_important_type")));
		imageList.add((ImageView) view.findViewById(MResource.getIdByName(mSelfPointer, "id", "filter_ech_type")));

		for (int i = 0; i < imageList.size(); i++)
		{
			if (filterType == i)
			{
				imageList.get(i).setBackgroundResource(MResource.getIdByName(mSelfPointer, "drawable", "btn_check_buttonless_on"));
			}

			else
			{
				imageList.get(i).setBackgroundResource(MResource.getIdByName(mSelfPointer, "drawable", "btn_check_buttonless_off"));
			}

		}

	}

	/**
	 * Stops the poster rotation, then registers sdcardListener for unmount, eject, removal and
	 * bad-removal broadcasts. Registration happens only when the listed storage conditions hold
	 * and the listener is not already registered.
	 */
	@Override
	protected void onStart()
	{
		// Once this is true, posterTask stops rescheduling itself after its next run.
		stopPoster = true;
		super.onStart();
		// onDestroy unregisters by the flag set here, because unregisterReceiver throws for a
		// receiver that was never registered.
		if (!isSdcardListenerRegistered && (("/sdcard".equals(Constant.selectedPath) && 3 != Constant.appStyle)||!Constant.isAigoSdcard2Available()))
        {
    		// Media broadcasts carry a file URI, so the filter needs the file data scheme to match
    		// them.
    		IntentFilter intentFilter = new IntentFilter();
    		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
    		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
    		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
    		intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
    		intentFilter.addDataScheme("file");
    
    		registerReceiver(sdcardListener, intentFilter);
    		isSdcardListenerRegistered = true;
        }		
	}

	@Override
	protected void onDestroy()
	{

		super.onDestroy();
		if (isSdcardListenerRegistered)
		{
			unregisterReceiver(sdcardListener);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * On any storage-removal broadcast it notifies ReadandWriteThreadControl and shows a toast on
	 * the current activity when there is one. It then closes every activity tracked by
	 * ScreenManager except RecentFileActivity. Any exception is caught and ignored.
	 */
	private final BroadcastReceiver sdcardListener = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				ReadandWriteThreadControl control = new ReadandWriteThreadControl();
				control.SDCardRemoved();

				ScreenManager mScreenManager = ScreenManager.getScreenManager();
				if (mScreenManager.currentActivity()!=null)
				{
                    Toast.makeText(mScreenManager.currentActivity(), MResource.getIdByName(mSelfPointer, "string", "sd_removed"), 2000).show();
                }
				mScreenManager.finnishAllActivityExceptOne(RecentFileActivity.class);
			}
			catch (Exception e)
			{

			}
		}
	};

}
