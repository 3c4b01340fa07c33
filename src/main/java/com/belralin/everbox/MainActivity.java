/*
 * Lets a signed-in user browse and manage documents kept on a server. One catalogue request
 * returns every folder, file and share entry. The handler parses the JSON reply into
 * allOfficeFiles, and webOffice2ListItemData rebuilds the visible list from that cache for the
 * current view (private, own shares, public shares or recycle bin). initMainView then filters and
 * sorts that list and hands it to the adapter. Server actions set the static operate code before
 * starting a request thread, and the handler reads that code to interpret the reply, refetching
 * the catalogue after each success. Folder ids stack in dirIds, which keyBack unwinds, and tapped
 * converted files are downloaded on a worker thread and opened in the document viewer.
 */
package com.belralin.everbox;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belralin.About;
import com.belralin.GetPathDialog;
import com.belralin.LogUtil;
import com.belralin.OfficeDialog;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HYFDocviewer;
import com.belralin.docviewer.MResource;
import com.belralin.everbox.adapter.ImageAdapter;
import com.belralin.everbox.download.DownloadService;
import com.belralin.everbox.download.WebServerDownload;
import com.belralin.everbox.entity.AllOfficeFile;
import com.belralin.everbox.entity.DirFile;
import com.belralin.everbox.entity.ListItemData;
import com.belralin.everbox.entity.OfficeFile;
import com.belralin.everbox.entity.ShareFile;
import com.belralin.everbox.util.EverBoxThreadUtil;
import com.belralin.everbox.util.ListItemSortUtil;
import com.belralin.everbox.util.UtilTools;
import com.belralin.util.FileOperator;
import com.belralin.util.StorageUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Hosts the file browser as an ActivityGroup. Several fields below are static, so their values are
 * shared by every instance in the process and outlive a recreated activity until initView or
 * getDataByState resets them.
 */
public class MainActivity extends ActivityGroup {

	/**
	 * Dialog ids passed to showDialog and resolved in onCreateDialog. DIALOG_PROGRESS and
	 * DIALOG_DELETE fall into the same case there, so both show the same searching dialog.
	 */
	private static final int DIALOG_PROGRESS = 2;
	private static final int DIALOG_DELETE = 3;
	private static final int DIALOG_DOWNLOAD_PROGRESS = 4;
	private static final int DIALOG_DOWNLOAD_FINISHED = 5;
	private static final int DIALOG_PROGRESS_SHOW = 6;
	private static final int DIALOG_DOWNLOAD_EXIST = 7;
	/**
	 * 过滤类型 0为全部，1为word，2为excel，3为ppt，4为pdf，5为txt，6为图片
	 */

	private static final int FILTER_ALL = 0;
	/**
	 * Filter codes stored in mFilterType and passed to ListItemData.filter. Values 0 to 5 also
	 * index the checkmark icons that ShowFilterType builds in the order all, word, excel, ppt,
	 * pdf, txt. FILTER_IMAGE (6) has no icon there, so with that filter no checkmark is lit.
	 */
	private static final int FILTER_WORD = 1;
	private static final int FILTER_EXCEL = 2;
	private static final int FILTER_PPT = 3;
	private static final int FILTER_PDF = 4;
	private static final int FILTER_TXT = 5;
	private static final int FILTER_IMAGE = 6;

	/**
	 * 文件类型
	 */
	public static final int FILTER_TYPE_WORD = 4;
	/**
	 * Public type codes that nothing in this class reads. Their numbers overlap the private
	 * FILTER_* codes above (for example FILTER_TYPE_WORD is 4 while FILTER_PDF is also 4), so the
	 * two sets must not be mixed.
	 */
	public static final int FILTER_TYPE_EXCEL = 5;
	public static final int FILTER_TYPE_PPT = 6;
	public static final int FILTER_TYPE_PDF = 7;
	public static final int FILTER_TYPE_IMAGE = 8;
	public static final int FILTER_TYPE_ECH = 9;
	public static final int FILTER_TYPE_ALL = 3;
	public static final int FILTER_TYPE_TXT = 15;
	
	/**
	 * 标星文件类型
	 */
	public static final int FILTER_TYPE_IMPORTANT=10;//标星文件,暂时没用到

	/**
	 * 排序方式 0为按名称，1为按时间，2为按类型
	 * 
	 */
	private static final int SORT_BY_NAME = 0;
	/**
	 * Sort codes stored in msortType and handed unchanged to ListItemSortUtil. Name order is the
	 * default that initView and getDataByState restore.
	 */
	private static final int SORT_BY_TIME = 1;
	private static final int SORT_BY_TYPE = 2;

	// 请求服务器需要的参数
	private static int parentDirId = 0;
	/**
	 * parentDirId is the id of the folder being shown, with 0 as the root. fileStatus is compared
	 * with each catalogue entry's status, and fileShareStatus is set per view. showFilesWay holds
	 * one of the UtilTools view constants and decides which entries webOffice2ListItemData keeps.
	 */
	private static int fileStatus = 0;// 1为回收站文件
	private static int fileShareStatus = 0;// 1为分享文件
	private static int showFilesWay = 0;// 记录当前显示的文件类别 0为私有文件，1为公有文件，2为分享文件，3为回收站文件

	/**
	 * Codes for the request now in flight. The handler's MESSAGE_BACK branch switches on operate
	 * to decide whether the reply is a plain success flag or a catalogue to parse.
	 */
	private static final int LIST_FILES = 0;
	private static final int LIST_REFRESH = 1;
	private static final int DELETE_FILES = 2;
	private static final int REBACK_FILES = 3;
	private static final int NEW_DIR = 4;

	private static final int MOVE_FILES = 5;
	private static final int SHARE_FILES = 6;
	private static final int CANCEL_SHARE_FILES = 7;
	private static final int COPY_FILES = 8;

	/**
	 * Every action sets this before starting its request. Because only one value is held, a second
	 * action started before the first reply arrives makes the first reply be read under the second
	 * action's code.
	 */
	private static int operate = LIST_FILES;// 保存目前所作的操作

	// 搜索消息
	private static final int SEARCH_NO_INPUT = 0;
	/**
	 * Handler what codes for the search flow. They share one switch with the download, dialog and
	 * network codes, so every value must stay distinct; Java rejects duplicate case labels at
	 * compile time.
	 */
	private static final int SEARCH_NO_RESULT = 1;
	private static final int SEARCH_SUCCESS = 2;
	private static final int SEARCH_START = 3;

	/**
	 * 长按菜单选项
	 */
	private static final int MENU_SHOW_DETAILS = 0;
	/**
	 * Row indices of the long-press menu arrays. Only MENU_SHOW_DETAILS is matched by name; the
	 * listener handles rows 1 and 2 as literal cases whose meaning depends on showFilesWay.
	 */
	private static final int MENU_EDIT_DELETE_FILE = 1;
	private static final int MENU_SEND = 2;

	/**
	 * Current adapter, replaced whenever grid and list are toggled or search results are shown. It
	 * owns the per-item selection marks that getSelectFileList reads.
	 */
	ImageAdapter adapter;
	/**
	 * Set by the select-more button. While it is true, btnListener first collects the marked items
	 * into selectFiles, and several buttons act on that selection instead of their usual action.
	 */
	boolean longClick = false;
	GridView mGridView;
	ListView mListView;
	/**
	 * Items the adapter shows. webOffice2ListItemData clears and refills it, and initMainView then
	 * swaps in the filtered, sorted copy, so the object held here changes over time.
	 */
	List<ListItemData> mfilelist;
	/**
	 * Search results, replaced with a fresh list on the search thread before searchFile fills it.
	 * The handler reads it on the main thread once SEARCH_SUCCESS or SEARCH_NO_RESULT arrives.
	 */
	private List<ListItemData> fileList;// 搜索结果
	/**
	 * Rebuilt from the adapter marks on each btnListener click. Branches that null it afterwards
	 * do so only after the request helper has already turned the items into an id string.
	 */
	ArrayList<ListItemData> selectFiles;// 当前选中的文件
	/**
	 * Preferences file holding the user's chosen download directory under the key "downPath". The
	 * item click rereads it on every tap so a path saved through the set-path dialog takes effect
	 * at once.
	 */
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor editor;

	// UI Items
	private View view_Main;
	View normalView, longpressView, menuView;
	LinearLayout filterAllLayout, filterTxtLayout, filterWordLayout,
			filterExcelLayout, filterPptLayout, filterPdfLayout;
	LinearLayout linearLayoutShowfiles, linearLayoutNofile;
	LinearLayout linearLayoutPublicShare, linearLayoutAbout,
			linearLayoutRecycle, linearLayoutMyShare, linearLayoutMyPrivate;

	LinearLayout bottomLayoutAllSelect, bottomLayoutCopy, bottomLayoutRefresh,
			bottomLayoutNew, bottomLayoutAbout, bottomLayoutTools,
			bottomLayoutDelete, bottomLayoutShare, bottomLayoutCut,
			bottomLayoutCancelshare;
	LinearLayout detailLayout, bottomLayoutUpload;
	LinearLayout bottomLayoutCancelSelect, bottomLayoutSelectMore,
			bottomLayoutBack, bottomLayoutGridList;
	LinearLayout searchLayout;

	LinearLayout bottomLayoutPast, bottomLayoutReback, bottomLayoutSearch,
			bottomLayoutSort, bottomLayoutFilter, bottomLayoutSetPath;
	private String userName; // 当前用户名
	private String password; // 当前用户密码
	private int userType; // 当前用户类型
	/**
	 * The one popup shared by the new-folder, search, filter, sort and tools menus. popMenu
	 * toggles it, and several branches dismiss it or null it so that the next menu builds a new
	 * one.
	 */
	PopupWindow pop;

	LinearLayout sortBySizeLayout, sortByTimeLayout, sortByTypeLayout,
			sortByNameLayout;

	/**
	 * Storage roots from StorageUtil, refreshed on each file tap. The first entry is the fallback
	 * download directory when no path has been saved.
	 */
	private ArrayList<String> avaliblePaths;

	DisplayMetrics metrics;

	/**
	 * True while the grid is shown. The grid/list button flips it and builds a new adapter, and
	 * search results force it to false.
	 */
	boolean showGridView = true;
	boolean showSearchResult = false;
	boolean refresh = true;
	String sDStateString = null;

	private OfficeDialog showOrSearchFileProgress;
	private OfficeDialog progressDialog;
	private OfficeDialog progressDialogConnect;
	private OfficeDialog connectingDialog;
	/**
	 * Button that opens and closes the side menu through mSideslipHorizontalScrollView.
	 */
	private ImageButton main_left_menu;// 标题栏菜单按钮
	private LinearLayout ll_main_left_menu;// 侧滑栏
	private SideslipHorizontalScrollView mSideslipHorizontalScrollView;
	private static String TAG = "ceHua_Activity";
	public static final String TabList = "List";
	/**
	 * Tab codes. TAB_FILTER and TAB_SORT choose which rows initLayout wires. TAB_SEARCH and
	 * TAB_BACK are compared with clicked view ids in btnListener alongside the resource ids.
	 */
	private static final int TAB_LIST = 20;
	private static final int TAB_SEARCH = 21;
	private static final int TAB_FILTER = 22;
	private static final int TAB_SORT = 23;
	private static final int TAB_BACK = 24;

	// PopWindow位置相关参数
	int[] mviewpos = new int[2];
	/**
	 * Popup width in dp. It is converted to pixels as popWidth * density + 0.5; at density 2.0
	 * that gives 560.5 px, which is used to test whether a popup anchored at a view would run past
	 * the screen edge.
	 */
	int popWidth = 280;
	/**
	 * Left padding in pixels that places the tools popup's arrow under its anchor. It is
	 * recomputed whenever the popup would overflow the screen.
	 */
	int mpaddingLeft = 5;
	/**
	 * Current filter and sort choices. They persist across folder changes and rebuilds until
	 * getDataByState or initView resets them to all and name, or keyBack clears a filter.
	 */
	private int mFilterType = FILTER_ALL;
	private int msortType = SORT_BY_NAME;

	/**
	 * Title path. It starts with the private-files label in initBottomLayout and gains "/" plus
	 * the folder name each time a folder is opened.
	 */
	private String titleText = ""; // title显示的文字
	private String noFileShowText = "";
	/**
	 * Stack of folder ids for back navigation. Index 0 holds the root id 0 in the private view,
	 * opening a folder pushes its id, and keyBack pops one level at a time.
	 */
	private List<Integer> dirIds = null;// 父目录id列表，用于实现后退功能

	/**
	 * A non-blank value marks an active search. keyBack clears it and returns to the private view.
	 */
	String searchWord = "";// 搜索关键字

	// 标题栏按钮
	Button newdirButton, searchButton;
	TextView textViewTitleShow;
	EditText newdirEdit, searchEdit;

	// 选择文件事件监听
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		// In select mode a tap only toggles the item's mark. Otherwise a folder is opened from the
		// cached catalogue, and a file is downloaded or reopened, but only when storage exists,
		// the file's conversion status is 1 and the user is not choosing a move destination.
		public void onItemClick(android.widget.AdapterView<?> parent,
				View view, final int position, long id) {

			if (adapter.getSelectState()) {
				adapter.changeState(position);
			} else {
				final ListItemData item = (ListItemData) adapter.getItem(position);

				// Files cannot be opened while isSelectPathMode is set, because the user is
				// picking a destination folder for a move.
				if (!item.isDir) {
					if (isSelectPathMode) {
						Toast.makeText(
								MainActivity.this,
								MResource.getIdByName(getApplication(),
										"string",
										"select_destn_path_error"),
								Toast.LENGTH_SHORT).show();
					} else {

						// A null or empty result means no storage is mounted, and the sd_removed
						// toast is shown instead of downloading.
						avaliblePaths = StorageUtil.determineStorageOptions();

						if (avaliblePaths != null && avaliblePaths.size() > 0) {

							// 如果已转换则下载打开文件，否则提示该文件未转换
							if (item.fileConvertStatus != 1) {
								Toast.makeText(
										MainActivity.this,
										MResource.getIdByName(getApplication(),
												"string", "no_transform"),
										Toast.LENGTH_LONG).show();
							} else {
								// Rereading the preference on every tap picks up a directory
								// chosen through the set-path dialog since the last tap.
								mPreferences = getSharedPreferences(
										"ftp_loginfo",
										MainActivity.MODE_PRIVATE);
								downPath = mPreferences.getString("downPath",
										null);
								// Remembers that no directory had been saved, so the first
								// download asks for confirmation before using the first storage
								// root.
								boolean isNullPath = false;
								if (downPath == null) {
									isNullPath = true;
									downPath = avaliblePaths.get(0);
								}
								// Only the last path segment of the server name is used, so
								// "docs/report.doc" is saved as "report.doc" directly inside
								// downPath.
								final String localName = localFileName(item.fileName);

								// An earlier copy in the chosen directory leads to an open,
								// overwrite or cancel dialog instead of downloading again.
								if (isExistFile(downPath + "/" + localName)) {
									// Stored in a field because the dialog buttons run later. Each
									// button that opens the viewer clears it afterwards.
									downLoadFilePath = downPath + "/"
											+ localName;
									OfficeDialog.Builder builder = new OfficeDialog.Builder(
											MainActivity.this);

									builder.setTitle(
											MResource.getIdByName(
													getApplication(), "string",
													"hint"))
											.setMessage(
													MResource.getIdByName(
															getApplication(),
															"string",
															"hyf_down_exist"));

									builder.setPositiveButton(MResource
											.getIdByName(getApplication(),
													"string", "dialog_ok"),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The viewer receives the local path under
													// "filename" together with the FromOffReader flag,
													// the same extras the download-finished dialog
													// sends.
													Intent intent = new Intent();
													intent.putExtra("filename",
															downLoadFilePath);
													intent.setClass(
															MainActivity.this,
															HYFDocviewer.class);
													intent.putExtra(
															"FromOffReader",
															true);
													startActivity(intent);
													downLoadFilePath = null;
													dialog.dismiss();
												}
											});

									// Overwrite deletes the local copy first, then follows the
									// normal download path: a DOWNLOAD_START message for the
									// progress dialog, then a new download thread.
									builder.setNeutralButton(
											MResource.getIdByName(
													getApplication(), "string",
													"overwrite"),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													File file = new File(
															downLoadFilePath);
													if (file.exists()) {
														file.delete();
													}

													// Posted through the handler so the progress dialog
													// is shown on the main thread before the worker
													// starts. The worker's DOWNLOAD_END later dismisses
													// that dialog.
													Message msg = handler
															.obtainMessage();
													msg.what = DOWNLOAD_START;
													handler.sendMessage(msg);

													// Joins the service base URL with the server path
													// minus its first character, so a path "/up/a.doc"
													// gives UtilTools.URL + "up/a.doc". An empty path
													// would make substring(1) throw
													// StringIndexOutOfBoundsException.
													downloadUrl = UtilTools.URL
															+ item.fileAbolutelyPath
																	.substring(1);

													// The worker downloads to downPath/localName and
													// reports back through DOWNLOAD_END, carrying the
													// path on success and null on failure.
													new DownLoadFileThread(
															MainActivity.this,
															downloadUrl,
															downPath
																	+ "/"
																	+ localName)
															.start();
												}
											});

									builder.setNegativeButton(
											MResource.getIdByName(
													getApplication(), "string",
													"dialog_cancel"),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});

									builder.show();
								} else if (isNullPath) {
									OfficeDialog.Builder builder = new OfficeDialog.Builder(
											MainActivity.this);

									builder.setTitle(
											MResource.getIdByName(
													getApplication(), "string",
													"hint"))
											.setMessage(
													MResource.getIdByName(
															getApplication(),
															"string",
															"downpath_tip"));

									builder.setPositiveButton(MResource
											.getIdByName(getApplication(),
													"string", "dialog_ok"),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

													Message msg = handler
															.obtainMessage();
													msg.what = DOWNLOAD_START;
													handler.sendMessage(msg);

													downloadUrl = UtilTools.URL
															+ item.fileAbolutelyPath
																	.substring(1);

													new DownLoadFileThread(
															MainActivity.this,
															downloadUrl,
															downPath
																	+ "/"
																	+ localName)
															.start();
													dialog.dismiss();

												}
											});

									builder.setNegativeButton(
											MResource.getIdByName(
													getApplication(), "string",
													"dialog_cancel"),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});

									builder.show();
								} else {
									// Saved directory and no local copy: the download starts at
									// once without a dialog.
									Message msg = handler.obtainMessage();
									msg.what = DOWNLOAD_START;
									handler.sendMessage(msg);

									downloadUrl = UtilTools.URL
											+ item.fileAbolutelyPath
													.substring(1);
									new DownLoadFileThread(
											MainActivity.this,
											downloadUrl, downPath + "/"
													+ localName).start();
								}
							}

						} else {
							Toast.makeText(
									MainActivity.this,
									MResource
											.getIdByName(getApplication(),
													"string", "sd_removed"),
									Toast.LENGTH_SHORT).show();
						}
					}

				} else {

					// Folders in the recycle bin cannot be opened; only files and folders shown
					// directly there can be listed or restored.
					if (showFilesWay == UtilTools.RECYCLE) {

						Toast.makeText(
								MainActivity.this,
								MResource.getIdByName(getApplication(),
										"string", "recycle_openerror"),
								Toast.LENGTH_LONG).show();

					} else {
						// Opening a folder extends the title, records the new parent, and pushes
						// its id so keyBack can return. For example, dirIds [0] becomes [0, 12]
						// when folder 12 is opened.
						titleText += "/" + item.fileName;
						noFileShowText = item.fileName;
						parentDirId = item.fileId;
						dirIds.add(parentDirId);
						// The new folder is built from the cached catalogue with no server
						// request, so its contents are only as fresh as the last listing.
						webOffice2ListItemData();

					}

				}
			}

		}
	};
	/**
	 * A single listener serves the side menu, the bottom bar and every popup row. It compares the
	 * clicked view's id with resource ids looked up by name at click time.
	 */
	View.OnClickListener btnListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The selection is rebuilt on every click. getSelectFileList returns a new list each
			// time, so an earlier list kept in copyFiles is not affected.
			selectFiles = null;
			if (longClick) {
				selectFiles = getSelectFileList();
				LogUtil.i("wangpan", "btnListener selectedFileSize"
						+ selectFiles.size());
			}
			if (v.getId() == MResource.getIdByName(getApplication(), "id",
					"ll_cehua_menu_about")) {
				Intent i = new Intent();
				i.setClass(MainActivity.this, About.class);
				startActivity(i);
			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "bottomlayout_past")) {

				// Paste moves the items saved by an earlier cut into the folder now shown, because
				// moveFile uses the current parentDirId as the destination.
				operate = MOVE_FILES;
				if (copyFiles == null || copyFiles.size() == 0) {
					Toast.makeText(
							MainActivity.this,
							MResource
									.getIdByName(getApplication(), "string",
											"no_file_move"), Toast.LENGTH_LONG)
							.show();
				} else {

					showDialog(DIALOG_PROGRESS_SHOW);
					// moveFile turns the items into id strings before returning, so clearing
					// copyFiles right after does not change the request. The list is then rebuilt
					// from the cache, and the fresh catalogue follows once the MOVE_FILES reply
					// succeeds.
					moveFile(copyFiles);
					copyFiles.clear();
					isSelectMode = false;
					webOffice2ListItemData();
					showTitleByState();
				}

			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "bottomlayout_copy")) {

				// 尚未实现的功能toast提示
				Toast.makeText(
						MainActivity.this,
						MResource.getIdByName(getApplication(), "string",
								"function_unrealized"), Toast.LENGTH_LONG)
						.show();

			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "btn_newdir")) {
				// An empty name is rejected before any request is made.
				String fileName = newdirEdit.getText().toString();
				if (fileName == null || fileName.equals("")) {
					Toast.makeText(
							MainActivity.this,
							MResource.getIdByName(getApplication(), "string",
									"saveas_dirfailed"), Toast.LENGTH_LONG)
							.show();
				} else {
					operate = NEW_DIR;
					pop.dismiss();
					showDialog(DIALOG_PROGRESS_SHOW);
					// The current folder id becomes the new folder's parent. The NEW_DIR reply is
					// "true..." on success or "exist" for a duplicate name.
					newDir(parentDirId + "", newdirEdit.getText().toString());
				}

			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "ll_cehua_menu_publicshare")) {
				// 显示公有文件
				showFilesWay = UtilTools.PUBLIC_SHARE;
				// Changing view leaves select mode, rebuilds the bottom bar for the new view, then
				// rebuilds the list from the cached catalogue without a new request.
				isSelectMode = false;
				showTitleByState();
				getDataByState();

			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "ll_cehua_menu_myshare")) {
				// 显示分享文件
				showFilesWay = UtilTools.MY_SHARE;
				isSelectMode = false;
				showTitleByState();
				getDataByState();

			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "ll_cehua_menu_myprivate")) {

				// 显示私有文件
				showFilesWay = UtilTools.MY_PRIVATE;
				isSelectMode = false;
				showTitleByState();
				getDataByState();

			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "ll_cehua_menu_recycle")) {

				showFilesWay = UtilTools.RECYCLE;
				isSelectMode = false;
				showTitleByState();
				// 显示回收站
				getDataByState();

			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "bottomlayout_delete")) {
				// Delete asks for confirmation, then runs the request on a worker that brackets it
				// with the progress dialog and finally posts MSG_DELETE_FILE_END to clear
				// selection. The server's verdict arrives separately as MESSAGE_BACK under
				// DELETE_FILES.
				operate = DELETE_FILES;

				if (selectFiles == null || selectFiles.size() <= 0) {
					Toast.makeText(
							MainActivity.this,
							MResource.getIdByName(getApplication(), "string",
									"no_file_delete"), Toast.LENGTH_LONG)
							.show();
				} else {
					new AlertDialog.Builder(MainActivity.this)
							.setMessage(
									MResource
											.getIdByName(
													getApplication(),
													"string",
													"alert_dialog_delete_file_info"))
							.setPositiveButton(
									MResource.getIdByName(getApplication(),
											"string", "ok"),
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											new Thread() {
												public void run() {
													handler.sendEmptyMessage(MSG_SHOW_PROGRESSDIALOG);
													deleteFile(selectFiles,
															true);
													handler.sendEmptyMessage(MSG_DISMISS_PROGRESSDIALOG);
													handler.sendEmptyMessage(MSG_DELETE_FILE_END);
												}
											}.start();
										}
									})
							.setNegativeButton(
									MResource.getIdByName(getApplication(),
											"string", "cancel"),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
				}

			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "bottomlayout_reback")) {
				// Restore calls deleteFile with false, which targets the restore action. The reply
				// is judged under REBACK_FILES.
				operate = REBACK_FILES;
				showDialog(DIALOG_PROGRESS_SHOW);
				deleteFile(selectFiles, false);
				showTitleByState();
			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "bottomlayout_allselect")) {
				// Inverts every item's mark in the adapter.
				adapter.reverseAllState();

			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "bottomlayout_cancelselect")) {
				// Leaving select mode clears both the flag and the adapter marks, then restores
				// the normal bottom bar.
				if (longClick) {
					longClick = false;
				}
				adapter.setSelectState(false);
				isSelectMode = false;
				showTitleByState();
			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "bottomlayout_cancelshare")) {// 取消分享

				// Cancel share sends only file ids; shareFile leaves folders out. The selection is
				// dropped once the id string has been built.
				operate = CANCEL_SHARE_FILES;
				if (selectFiles == null || selectFiles.size() <= 0) {
					Toast.makeText(
							MainActivity.this,
							MResource.getIdByName(getApplication(), "string",
									"no_file_cancel_share"), Toast.LENGTH_LONG)
							.show();
				} else {
					showDialog(DIALOG_PROGRESS_SHOW);
					shareFile(selectFiles, false);

					if (selectFiles != null) {
						selectFiles.clear();
						selectFiles = null;
					}

				}
			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "bottomlayout_share")) {
				// Sharing follows the same steps as cancel share. shareFile shows a toast when the
				// selection contains folders, since only files are sent.
				operate = SHARE_FILES;
				if (selectFiles == null || selectFiles.size() <= 0) {
					Toast.makeText(
							MainActivity.this,
							MResource.getIdByName(getApplication(), "string",
									"no_file_share"), Toast.LENGTH_LONG)
							.show();
				} else {
					showDialog(DIALOG_PROGRESS_SHOW);
					shareFile(selectFiles, true);

					if (selectFiles != null) {
						selectFiles.clear();
						selectFiles = null;
					}
				}

			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "bottomlayout_move")) {
				// Cut keeps a reference to the current selection and enters destination mode. The
				// user then opens the target folder and taps paste. Cut stays disabled until
				// showTitleByState leaves destination mode.
				copyFiles = selectFiles;
				if (copyFiles == null || copyFiles.size() == 0) {
					Toast.makeText(
							MainActivity.this,
							MResource
									.getIdByName(getApplication(), "string",
											"no_file_move"), Toast.LENGTH_LONG)
							.show();
				} else {
					isSelectPathMode = true;
					if (longClick) {
						longClick = false;
					}
					adapter.setSelectState(false);

					bottomLayoutCut.setEnabled(false);

				}

			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "bottomlayout_refresh")) {

				// LIST_REFRESH makes the handler parse the reply as a full catalogue.
				operate = LIST_REFRESH;
				askWebForItems();

			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "bottomlayout_about")) {
				Intent i = new Intent();
				i.setClass(MainActivity.this, About.class);
				startActivity(i);
			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "bottomlayout_new")) {

				// Builds the new-folder popup and routes its button back into this listener, which
				// reaches the btn_newdir branch.
				menuView = getLayoutInflater().inflate(
						MResource.getIdByName(getApplication(), "layout",
								"layout_addnewdir"), null);
				newdirEdit = (EditText) menuView.findViewById(MResource
						.getIdByName(getApplication(), "id", "edit_newdir_name"));
				newdirButton = (Button) menuView.findViewById(MResource
						.getIdByName(getApplication(), "id", "btn_newdir"));
				newdirButton.setOnClickListener(btnListener);
				popMenu(menuView);
			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "bottomlayout_grid_list")
					|| v.getId() == TAB_SEARCH) {

				// The grid/list toggle is refused while the adapter holds no items.
				if (adapter.mFileList.size() == 0) {
					Toast.makeText(
							MainActivity.this,
							getResources()
									.getString(
											MResource
													.getIdByName(
															getApplication(),
															"string",
															"warn_filelist_null")),
							2000).show();
					return;
				}

				TextView tv = (TextView) findViewById(MResource.getIdByName(
						getApplication(), "id", "grid_list_text"));
				ImageView iv = (ImageView) findViewById(MResource
						.getIdByName(getApplication(), "id", "grid_list_image"));

				// The label and icon are set before showGridView flips, so they name the layout
				// being left, which is the one the next tap switches back to.
				if (showGridView) {
					tv.setText(MResource.getIdByName(getApplication(),
							"string", "title_grid"));
					iv.setBackgroundResource(MResource.getIdByName(
							getApplication(), "drawable",
							"fileexplorestyle_grid"));
				} else {
					tv.setText(MResource.getIdByName(getApplication(),
							"string", "title_list"));
					iv.setBackgroundResource(MResource
							.getIdByName(getApplication(), "drawable",
									"fileexplorestyle_list"));
				}

				// With a selection active, this button stores the selection in copyFiles and shows
				// DIALOG_DELETE, which onCreateDialog builds as the searching dialog; it does not
				// toggle the layout.
				if (longClick) {

					if (selectFiles == null || selectFiles.size() <= 0) {
						Toast.makeText(
								MainActivity.this,
								MResource.getIdByName(getApplication(),
										"string", "no_file_delete"),
								Toast.LENGTH_LONG).show();
					} else {
						copyFiles = selectFiles;
						showDialog(DIALOG_DELETE);
					}

				} else {
					// Each toggle creates a new adapter over mfilelist, so selection marks held by
					// the old adapter are lost.
					showGridView = !showGridView;
					refresh = false;
					if (showGridView) {
						mGridView.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						adapter = new ImageAdapter(MainActivity.this,
								mfilelist, showGridView);
						mGridView.setAdapter(adapter);
						mGridView.setOnItemClickListener(itemClickListener);
						mGridView
								.setOnItemLongClickListener(itemLongClickListener);
					} else {

						mListView.setVisibility(View.VISIBLE);
						mGridView.setVisibility(View.GONE);
						adapter = new ImageAdapter(MainActivity.this,
								mfilelist, showGridView);
						mListView.setAdapter(adapter);
						mListView.setOnItemClickListener(itemClickListener);
						mListView
								.setOnItemLongClickListener(itemLongClickListener);
					}
				}

			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "bottomlayout_search")
					|| v.getId() == TAB_SEARCH) {

				// Search dismisses any open popup first. With a selection active it copies the
				// selection and runs keyBack; otherwise it opens the keyword popup, whose button
				// reaches the searchButton branch.
				if (pop != null)
					pop.dismiss();

				if (adapter.mFileList.size() == 0) {
					Toast.makeText(
							MainActivity.this,
							getResources()
									.getString(
											MResource
													.getIdByName(
															getApplication(),
															"string",
															"warn_filelist_null")),
							2000).show();
				} else if (longClick) {
					if (selectFiles == null || selectFiles.size() <= 0) {
						Toast.makeText(
								MainActivity.this,
								MResource.getIdByName(getApplication(),
										"string", "no_file_copy"),
								Toast.LENGTH_LONG).show();
					} else {
						copyFiles = selectFiles;
						keyBack();
					}

				} else {
					menuView = getLayoutInflater().inflate(
							MResource.getIdByName(getApplication(), "layout",
									"searchlayout"), null);
					searchButton = (Button) menuView.findViewById(MResource
							.getIdByName(getApplication(), "id", "searchButton"));
					searchEdit = (EditText) menuView.findViewById(MResource
							.getIdByName(getApplication(), "id",
									"EitT_Search_SearchKey"));
					searchButton.setOnClickListener(btnListener);
					popMenu(menuView);
				}

			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "bottomlayout_sort")) {
				if (pop != null)
					pop.dismiss();

				// If the last filter left the adapter empty but an earlier list was saved in
				// oldfilelist, that list is put back so the user can pick a different filter
				// instead of meeting the empty-list toast.
				boolean restoreOldList = false;
				if (adapter.mFileList.size() == 0) {
					if (oldfilelist != null && oldfilelist.size() > 0) {
						restoreOldList = true;
					} else {
						Toast.makeText(
								MainActivity.this,
								getResources()
										.getString(
												MResource
														.getIdByName(
																getApplication(),
																"string",
																"warn_filelist_null")),
								2000).show();
						return;
					}
				}

				if (longClick) {
					if (selectFiles == null || selectFiles.size() <= 0) {
						Toast.makeText(
								MainActivity.this,
								MResource.getIdByName(getApplication(),
										"string", "no_file_move"),
								Toast.LENGTH_LONG).show();
					} else {
						copyFiles = selectFiles;
						keyBack();
					}

				} else {
					// oldfilelist keeps the unfiltered list from before this popup opens so the
					// restore above can use it next time.
					if (restoreOldList) {
						adapter.mFileList = oldfilelist;
					}

					oldfilelist = adapter.mFileList;
					menuView = getLayoutInflater().inflate(
							MResource.getIdByName(getApplication(), "layout",
									"filter_choose_x"), null);
					// This button opens the filter chooser, filter_choose_x with TAB_FILTER, whose
					// rows set mFilterType.
					initLayout(menuView, TAB_FILTER);
					popMenu(menuView);

				}
			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "bottomlayout_filter")) {
				// This button opens the sort chooser, file_sort_x with TAB_SORT. The padding is
				// computed from the button's screen position.
				if (pop != null) {
					pop.dismiss();
				}
				if (adapter.mFileList.size() == 0) {
					Toast.makeText(
							MainActivity.this,
							getResources()
									.getString(
											MResource
													.getIdByName(
															getApplication(),
															"string",
															"warn_filelist_null")),
							2000).show();
					return;
				}
				menuView = getLayoutInflater().inflate(
						MResource.getIdByName(getApplication(), "layout",
								"file_sort_x"), null);
				v.getLocationOnScreen(mviewpos);
				LogUtil.i("wangpan", "LocalFragment mviewpos[0]=" + mviewpos[0]
						+ "   mviewpos[1]=" + mviewpos[1]);
				// Example: at 720 px width and density 2 the popup is 560.5 px, so an anchor at x
				// = 300 overflows (860.5 ≥ 720) and mpaddingLeft becomes (int)(300 − 159.5) = 140.
				if (!((mviewpos[0] + (popWidth * metrics.density + 0.5f)) < metrics.widthPixels)) {
					mpaddingLeft = (int) (mviewpos[0] - (metrics.widthPixels - (popWidth
							* metrics.density + 0.5f)));
				}

				initLayout(menuView, TAB_SORT);
				popMenu(menuView);
			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "bottomlayout_setpath")) {
				if (pop != null) {
					pop.dismiss();
				}
				// The set-path dialog reports the chosen directory to MyOnPathChangedListener,
				// which saves it under "downPath" for later downloads.
				GetPathDialog dlg = new GetPathDialog(MainActivity.this, GetPathDialog.DIALOG_TYPE_SET_PATH,
						MyOnPathChangedListener, null, null);
				dlg.showDialog();

			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "bottomlayout_normal_back") || v.getId() == TAB_BACK) {

				keyBack();

			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "searchButton")) {
				// A blank or spaces-only keyword is refused. Otherwise the popup is dismissed and
				// nulled so that popMenu builds a fresh one next time, and the search runs off the
				// main thread.
				searchWord = searchEdit.getText().toString();
				if (searchWord == null || searchWord.trim().equals("")
						|| searchWord.length() < 0) {
					Toast.makeText(
							MainActivity.this,
							MResource.getIdByName(getApplication(), "string",
									"input_to_search"), Toast.LENGTH_SHORT)
							.show();
				} else {

					if (pop != null) {
						pop.dismiss();
						pop = null;
					}
					searchFileThread();
				}
			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "bottomlayout_selectmore")) {
				// Enters multi-select: the adapter starts showing marks, longClick makes later
				// clicks collect them, and the bottom bar switches to the selection actions.
				adapter.setSelectState(true);
				isSelectMode = true;
				longClick = true;
				showTitleByState();
			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "bottomlayout_tools")) {

				// The tools menu is always rebuilt as a drop-down under its button, starting from
				// 10 px arrow padding, and it uses the same overflow adjustment as the sort popup.
				mpaddingLeft = 10;
				bottomLayoutTools.getLocationOnScreen(mviewpos);
				if (!((mviewpos[0] + (popWidth * metrics.density + 0.5f)) < metrics.widthPixels)) {
					mpaddingLeft = (int) (mviewpos[0] - (metrics.widthPixels - (popWidth
							* metrics.density + 0.5f)));
				}

				LayoutInflater inflater = getLayoutInflater();
				final View view = inflater.inflate(MResource.getIdByName(
						getApplication(), "layout", "everbox_viewer_file"),
						null);
				if (pop != null) {
					pop.dismiss();
					pop = null;
				}
				// The popup is focusable, and its transparent background lets outside touches
				// dismiss it.
				pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				pop.setOutsideTouchable(true);
				pop.showAsDropDown(bottomLayoutTools, -1, 0);
				pop.update();

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				ImageView iv = new ImageView(MainActivity.this);
				iv.setBackgroundResource(MResource.getIdByName(
						getApplication(), "drawable", "dialog_arrow"));
				LinearLayout viewerFileLayout = (LinearLayout) view
						.findViewById(MResource.getIdByName(getApplication(),
								"id", "viewer_file_layout"));

				// The arrow image is appended to the popup's row and shifted by mpaddingLeft so it
				// sits under the tools button.
				viewerFileLayout.addView(iv, lp);
				viewerFileLayout.setPadding(mpaddingLeft, 0, 0, 0);

				// The search, sort, filter and set-path fields are rebound to the rows inside this
				// new popup, replacing any rows from an earlier popup.
				bottomLayoutSearch = (LinearLayout) view
						.findViewById(MResource.getIdByName(getApplication(),
								"id", "bottomlayout_search"));
				bottomLayoutSearch.setOnClickListener(btnListener);
				bottomLayoutSort = (LinearLayout) view
						.findViewById(MResource.getIdByName(getApplication(),
								"id", "bottomlayout_sort"));
				bottomLayoutSort.setOnClickListener(btnListener);
				bottomLayoutFilter = (LinearLayout) view
						.findViewById(MResource.getIdByName(getApplication(),
								"id", "bottomlayout_filter"));
				bottomLayoutFilter.setOnClickListener(btnListener);
				bottomLayoutSetPath = (LinearLayout) view
						.findViewById(MResource.getIdByName(getApplication(),
								"id", "bottomlayout_setpath"));
				bottomLayoutSetPath.setOnClickListener(btnListener);
			}

		}
	};

	/**
	 * Hides the title icon when the width left after the title buttons is under the icon's width
	 * plus 50 px. For example, at 480 px with buttons 400 px wide, 80 px remain, so a 40 px icon
	 * (needing 90) is hidden.
	 */
	public void setTitleIconVisible(View view) {
		int totalWidth = metrics.widthPixels;
		LinearLayout titleIcon = (LinearLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "title_icon"));
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// Measuring with UNSPECIFIED specs gives each row's natural width even before layout has
		// run.
		titleIcon.measure(w, h);
		int titleIconWidth = titleIcon.getMeasuredWidth();

		LinearLayout titleButtons = (LinearLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "title_buttons"));
		w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		titleButtons.measure(w, h);
		int titleButtonsWidth = titleButtons.getMeasuredWidth();

		int surplusWidth = totalWidth - titleButtonsWidth;

		if (surplusWidth < (titleIconWidth + 50)) {
			titleIcon.setVisibility(View.GONE);
		} else {
			titleIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns false, reporting the long press as not handled; no menu is opened from here.
	 */
	AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {

			return false;
		}
	};

	private LayoutInflater inflater;
	/**
	 * Records the tapped filter or sort row, closes the popup and rebuilds the list from the cache
	 * so sortAndFilter applies the new choice.
	 */
	View.OnClickListener popWindowLayoutClick = new View.OnClickListener() {
		public void onClick(View v) {

			if (v.getId() == MResource.getIdByName(getApplication(), "id",
					"filter_all_layout")) {
				mFilterType = FILTER_ALL;
			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "filter_excel_layout")) {
				mFilterType = FILTER_EXCEL;
			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "filter_word_layout")) {
				mFilterType = FILTER_WORD;
			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "filter_pdf_layout")) {
				mFilterType = FILTER_PDF;
			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "filter_ppt_layout")) {
				mFilterType = FILTER_PPT;
			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "filter_txt_layout")) {
				mFilterType = FILTER_TXT;
			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "sort_by_name_layout")) {
				msortType = SORT_BY_NAME;
			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "sort_by_time_layout")) {
				msortType = SORT_BY_TIME;
			} else if (v.getId() == MResource.getIdByName(getApplication(),
					"id", "sort_by_type_layout")) {
				msortType = SORT_BY_TYPE;
			}
			// pop is still the popup that showed these rows, because each menu branch assigns it
			// through popMenu.
			if (pop.isShowing())
				pop.dismiss();
			webOffice2ListItemData();

		}
	};

	public String getSearchWord() {
		return searchWord;
	}

	/**
	 * Created with no Looper argument while the activity is constructed, so it runs on the main
	 * thread. Worker threads post here for every UI change.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCH_NO_INPUT:
				Toast.makeText(
						MainActivity.this,
						MResource.getIdByName(getApplication(), "string",
								"input_to_search"), Toast.LENGTH_SHORT).show();
				break;
			case SEARCH_NO_RESULT:
				// The toast is shown only when the search really produced nothing, because the
				// search thread also posts this code when its list is empty.
				if (fileList.size() == 0) {
					Toast.makeText(
							MainActivity.this,
							MResource.getIdByName(getApplication(), "string",
									"toast_search_fail"), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			// Search results replace mfilelist and are always shown as a list with a new adapter.
			// Only the click listener is attached, not the long-click one.
			case SEARCH_SUCCESS:
				// 以下是将搜索结果显示在界面上的代码

				showGridView = false;
				mfilelist = fileList;
				refresh = false;
				TextView tv = (TextView) findViewById(MResource.getIdByName(
						getApplication(), "id", "grid_list_text"));
				ImageView iv = (ImageView) findViewById(MResource
						.getIdByName(getApplication(), "id", "grid_list_image"));

				mListView.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);
				adapter = new ImageAdapter(MainActivity.this, mfilelist,
						showGridView);
				mListView.setAdapter(adapter);
				mListView.setOnItemClickListener(itemClickListener);

				tv.setText(MResource.getIdByName(getApplication(), "string",
						"title_grid"));
				iv.setBackgroundResource(MResource.getIdByName(getApplication(),
						"drawable", "fileexplorestyle_grid"));

				break;
			// Marks that search results are on screen, so keyBack's showSearchResult branch
			// restores the normal list.
			case SEARCH_START:
				showSearchResult = true;
				showDialog(DIALOG_PROGRESS);

				break;
			// Posted by the delete worker after the request starts. It leaves select mode and
			// drops the selection, whatever the server later answers.
			case MSG_DELETE_FILE_END:
				isSelectMode = false;
				if (longClick) {
					longClick = false;
				}
				adapter.setSelectState(false);
				showTitleByState();
				if (selectFiles != null) {
					selectFiles.clear();
					selectFiles = null;
				}
				break;
			case DOWNLOAD_START:
				showDialog(DIALOG_DOWNLOAD_PROGRESS);
				break;
			// The worker puts the saved path in msg.obj on success and leaves it null on failure,
			// which selects the finished dialog or the error toast.
			case DOWNLOAD_END:
				if (progressDialogConnect != null) {
					progressDialogConnect.dismiss();
				}
				downLoadFilePath = (String) msg.obj;
				if (downLoadFilePath != null) {
					// After onDestroy the flag is false, so a download that ends late does not try
					// to show a dialog on a destroyed activity.
					if (isActivityAlive) {
						showDialog(DIALOG_DOWNLOAD_FINISHED);
					}
				} else {
					Toast.makeText(
							MainActivity.this,
							MResource.getIdByName(getApplication(), "string",
									"download_error"), Toast.LENGTH_LONG)
							.show();
				}

				break;
			// Literal 6 is the what code that shows the connecting dialog, the same number as
			// DIALOG_PROGRESS_SHOW.
			case 6:
				showDialog(DIALOG_PROGRESS_SHOW);
				break;
			// The progress dialog is built once and reshown on later requests.
			case MSG_SHOW_PROGRESSDIALOG:
				if (progressDialog == null) {
					OfficeDialog.Builder progressBuilder = new OfficeDialog.Builder(
							MainActivity.this);
					progressBuilder.setCancelable(true);
					progressDialog = progressBuilder.show();

				} else {
					progressDialog.show();
				}

				break;
			case MSG_DISMISS_PROGRESSDIALOG:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				break;
			case MSG_INITVIEW_FINISH:
				setTitleIconVisible(null);
				break;
			// A failed network request closes the connecting dialog and reports a network error.
			case EverBoxThreadUtil.MESSAGE_BACK_ERROR:
				// 网络请求失败
				if (connectingDialog != null && connectingDialog.isShowing()) {
					connectingDialog.dismiss();
				}
				Toast.makeText(
						MainActivity.this,
						MResource.getIdByName(getApplication(), "string",
								"net_error"), Toast.LENGTH_LONG).show();
				break;
			case EverBoxThreadUtil.MESSAGE_BACK:
				// 网络请求返回

				if (keyCodeBack) {
					keyCodeBack = false;
					break;
				}
				if (connectingDialog != null && connectingDialog.isShowing()) {
					connectingDialog.dismiss();
				}

				// The request helper puts the server's raw reply text in the bundle under
				// "returnMsg". Null means no reply was received.
				Bundle b = msg.getData();
				String retCode = b.getString("returnMsg");

				LogUtil.i("wangpan", "MainActivity retCode=" + retCode);
				if (retCode == null) {
					// 网络连接不成功
					Toast.makeText(
							MainActivity.this,
							MResource.getIdByName(getApplication(), "string",
									"net_error"), Toast.LENGTH_LONG).show();
				} else if ("false".equals(retCode)) {
					Toast.makeText(
							MainActivity.this,
							MResource.getIdByName(getApplication(), "string",
									"file_empty"), Toast.LENGTH_LONG).show();
				} else {
					// A reply counts as success when it starts with "true", so "true" and "true,3"
					// both pass. Each success sets LIST_REFRESH before refetching so that the
					// catalogue reply is parsed.
					if (operate == NEW_DIR) {
						if (retCode.indexOf("true") == 0) {
							Toast.makeText(
									MainActivity.this,
									MResource.getIdByName(getApplication(),
											"string", "create_folder_success"),
									Toast.LENGTH_LONG).show();
							operate = LIST_REFRESH;
							askWebForItems();
						} else if ("exist".equals(retCode)) {
							Toast.makeText(
									MainActivity.this,
									MResource
											.getIdByName(getApplication(),
													"string",
													"saveas_direxists"),
									Toast.LENGTH_LONG).show();
						}
					} else if (operate == DELETE_FILES) {

						if (retCode.indexOf("true") == 0) {
							Toast.makeText(
									MainActivity.this,
									MResource.getIdByName(getApplication(),
											"string", "delete_success"),
									Toast.LENGTH_LONG).show();
							operate = LIST_REFRESH;
							askWebForItems();
						} else {
							Toast.makeText(
									MainActivity.this,
									MResource.getIdByName(getApplication(),
											"string", "delete_fail"),
									Toast.LENGTH_LONG).show();
						}

					} else if (operate == REBACK_FILES) {
						if (retCode.indexOf("true") == 0) {
							Toast.makeText(
									MainActivity.this,
									MResource.getIdByName(getApplication(),
											"string", "restore_success"),
									Toast.LENGTH_LONG).show();
							operate = LIST_REFRESH;
							askWebForItems();
						} else {
							Toast.makeText(
									MainActivity.this,
									MResource.getIdByName(getApplication(),
											"string", "restore_fail"),
									Toast.LENGTH_LONG).show();
						}

					} else if (operate == MOVE_FILES) {
						if (retCode.indexOf("true") == 0) {
							Toast.makeText(
									MainActivity.this,
									MResource.getIdByName(getApplication(),
											"string", "move_success"),
									Toast.LENGTH_LONG).show();
							operate = LIST_REFRESH;
							askWebForItems();
						} else {
							Toast.makeText(
									MainActivity.this,
									MResource.getIdByName(getApplication(),
											"string", "move_fail"),
									Toast.LENGTH_LONG).show();
						}
					} else if (operate == SHARE_FILES) {
						if (retCode.indexOf("true") == 0) {
							Toast.makeText(
									MainActivity.this,
									MResource.getIdByName(getApplication(),
											"string", "share_success"),
									Toast.LENGTH_LONG).show();
							operate = LIST_REFRESH;
							askWebForItems();
						} else {
							Toast.makeText(
									MainActivity.this,
									MResource.getIdByName(getApplication(),
											"string", "share_fail"),
									Toast.LENGTH_LONG).show();
						}
					} else if (operate == COPY_FILES) {
						if (retCode.indexOf("true") == 0) {
							Toast.makeText(
									MainActivity.this,
									MResource.getIdByName(getApplication(),
											"string", "copy_success"),
									Toast.LENGTH_LONG).show();
							operate = LIST_REFRESH;
							askWebForItems();
						} else {
							Toast.makeText(
									MainActivity.this,
									MResource.getIdByName(getApplication(),
											"string", "copy_fail"),
									Toast.LENGTH_LONG).show();
						}
					} else if (operate == CANCEL_SHARE_FILES) {
						if (retCode.indexOf("true") == 0) {
							Toast.makeText(
									MainActivity.this,
									MResource.getIdByName(getApplication(),
											"string", "cancel_share_success"),
									Toast.LENGTH_LONG).show();
							operate = LIST_REFRESH;
							askWebForItems();
						} else {
							Toast.makeText(
									MainActivity.this,
									MResource.getIdByName(getApplication(),
											"string", "cancel_share_fail"),
									Toast.LENGTH_LONG).show();
						}
					} else if (operate == LIST_REFRESH
							|| operate == LIST_FILES) {
						// Only listing replies hold a catalogue. It replaces the cache wholesale,
						// and the current view is rebuilt from it.
						Gson gson = new Gson();
						allOfficeFiles = gson.fromJson(retCode,
								AllOfficeFile.class);
						webOffice2ListItemData();
					} else {
						// With an unknown operate code, only a timeout reply is reported.
						if ("The operation timed out".equals(retCode)) {
							Toast.makeText(
									MainActivity.this,
									MResource.getIdByName(getApplication(),
											"string", "net_timeout"),
									Toast.LENGTH_LONG).show();
						}
					}
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Cached catalogue from the last listing reply, null until the first one arrives. The list
	 * builder and the search both read it rather than querying the server.
	 */
	AllOfficeFile allOfficeFiles = null;

	/**
	 * 创建主界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initTabHost casts the view that initCehua inflates, and mfilelist and
		// dirIds must exist before initView builds the adapter and resets the folder stack.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPreferences = getSharedPreferences("ftp_loginfo",
				MainActivity.MODE_PRIVATE);
		editor = mPreferences.edit();

		inflater = LayoutInflater.from(this);
		setContentView(MResource.getIdByName(getApplication(), "layout",
				"main_cehua"));

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Credentials come from the launching intent and are sent with every request. userType
		// defaults to 1 when absent.
		userName = getIntent().getStringExtra("userName");
		password = getIntent().getStringExtra("password");
		userType = getIntent().getIntExtra("userType", 1);

		initCehua();
		initTabHost();
		initBottomLayout();

		// Set before any download thread can post DOWNLOAD_END, whose dialog is shown only while
		// this is true.
		isActivityAlive = true;

		mfilelist = new ArrayList<ListItemData>();
		dirIds = new ArrayList<Integer>();
		initView();

		// Push messaging starts only when Constant.isMessagePush is enabled.
		if (Constant.isMessagePush) {
			PushAgent.getInstance(this).onAppStart();
		}
	}

	/**
	 * 当设备旋转的时候
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rotation refreshes the metrics and resizes the side menu. The integer division runs
		// first, so a 1000 px portrait width gives 1000 / 3 * 2 = 666.
		super.onConfigurationChanged(newConfig);
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			SideslipHorizontalScrollView.EXPANDWIDTH = metrics.widthPixels / 3 * 2;

		} else {
			SideslipHorizontalScrollView.EXPANDWIDTH = metrics.widthPixels / 4 * 3;

		}
		// Registers the scroll view's layout listener again so it lays itself out for the new
		// width.
		mSideslipHorizontalScrollView.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						mSideslipHorizontalScrollView.onGlLayoutistener);
	}

	/**
	 * Scratch lists that showTitleByState clears and refills on every call before applying
	 * visibility.
	 */
	private ArrayList<View> visibleTitles = new ArrayList<View>();
	private ArrayList<View> invisibleTitles = new ArrayList<View>();
	/**
	 * isSelectMode controls the bottom bar layout. isSelectPathMode is set while choosing a move
	 * destination and is read by the item click and showTitleByState.
	 */
	public boolean isSelectMode = false;
	public boolean isSelectPathMode = false;

	/**
	 * 初始化文件列表并向服务器请求文件信息
	 */
	private void initView() {
		// Builds the adapter for the current layout and resets navigation, filter, sort and view
		// to the private root, then requests the catalogue. The list stays empty until that reply
		// is handled.
		if (showGridView) {
			mGridView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			adapter = new ImageAdapter(this, mfilelist, showGridView);
			mGridView.setAdapter(adapter);
			mGridView.setOnItemClickListener(itemClickListener);
			mGridView.setOnItemLongClickListener(itemLongClickListener);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
			adapter = new ImageAdapter(this, mfilelist, showGridView);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(itemClickListener);
			mListView.setOnItemLongClickListener(itemLongClickListener);
		}
		// The stack restarts as [0] so keyBack can recognise the private root.
		dirIds.clear();
		dirIds.add(0);
		parentDirId = 0;
		mFilterType = FILTER_ALL;
		msortType = SORT_BY_NAME;
		fileStatus = UtilTools.FILE_STATUS_SHOW;
		showFilesWay = UtilTools.MY_PRIVATE;
		askWebForItems();
		showTitleByState();
	}

	/**
	 * 用户长按文件时的可用功能列表
	 * 
	 * @param itemData
	 */
	public void longClickDialogShow(final ListItemData itemData) {

		// For a folder in the private view the menu offers only details. For files, the menu array
		// depends on the view, and rows 1 and 2 mean cancel-share or delete, and share or restore,
		// depending on showFilesWay.
		builder = new AlertDialog.Builder(this);
		if (itemData.isDir && showFilesWay == UtilTools.MY_PRIVATE) {
			builder.setItems(
					MResource.getIdByName(getApplication(), "array",
							"folder_longclick"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case MENU_SHOW_DETAILS:
								onFileDetails(itemData);
								break;
							default:
								break;
							}
						}
					});
		} else {
			// A one-item list that shadows the field, so these menu actions never touch the bulk
			// selection.
			final ArrayList<ListItemData> selectFiles = new ArrayList<ListItemData>();
			selectFiles.add(itemData);
			int arryId = 0;
			switch (showFilesWay) {
			case UtilTools.MY_PRIVATE:

				arryId = MResource.getIdByName(getApplication(), "array",
						"everbox_file_longclick_private");

				break;
			case UtilTools.MY_SHARE:

				arryId = MResource.getIdByName(getApplication(), "array",
						"everbox_file_longclick_share");
				break;
			case UtilTools.RECYCLE:

				arryId = MResource.getIdByName(getApplication(), "array",
						"everbox_file_longclick_recyle");
				break;
			default:
			}
			builder.setItems(arryId, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case MENU_SHOW_DETAILS:
						onFileDetails(itemData);
						break;
					// Row 1 cancels sharing in the own-shares view and deletes, after
					// confirmation, in every other view.
					case 1:

						if (showFilesWay == UtilTools.MY_SHARE) {
							operate = CANCEL_SHARE_FILES;
							if (selectFiles == null || selectFiles.size() <= 0) {
								Toast.makeText(
										MainActivity.this,
										MResource.getIdByName(getApplication(),
												"string",
												"no_file_cancel_share"),
										Toast.LENGTH_LONG).show();
							} else {
								showDialog(DIALOG_PROGRESS_SHOW);
								shareFile(selectFiles, false);

							}
						} else {
							operate = DELETE_FILES;
							if (selectFiles == null || selectFiles.size() <= 0) {
								Toast.makeText(
										MainActivity.this,
										MResource.getIdByName(getApplication(),
												"string", "no_file_delete"),
										Toast.LENGTH_LONG).show();
							} else {
								// The connecting dialog is shown once the user confirms. The
								// delete thread here sends no MSG_DELETE_FILE_END.
								new AlertDialog.Builder(MainActivity.this)
										.setMessage(
												MResource
														.getIdByName(
																getApplication(),
																"string",
																"alert_dialog_delete_file_info"))
										.setPositiveButton(
												MResource.getIdByName(
														getApplication(),
														"string", "ok"),
												new android.content.DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Shows the connecting dialog that the handler
														// closes when the server reply arrives.
														showDialog(DIALOG_PROGRESS_SHOW);
														new Thread() {
															public void run() {
																handler.sendEmptyMessage(MSG_SHOW_PROGRESSDIALOG);
																deleteFile(
																		selectFiles,
																		true);
																handler.sendEmptyMessage(MSG_DISMISS_PROGRESSDIALOG);

															}
														}.start();
													}
												})
										.setNegativeButton(
												MResource.getIdByName(
														getApplication(),
														"string", "cancel"),
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).show();
							}
						}

						break;
					// Row 2 shares the file in the private view and restores it, after
					// confirmation, elsewhere.
					case 2:

						if (showFilesWay == UtilTools.MY_PRIVATE) {
							operate = SHARE_FILES;
							if (selectFiles == null || selectFiles.size() <= 0) {
								Toast.makeText(
										MainActivity.this,
										MResource.getIdByName(getApplication(),
												"string", "no_file_share"),
										Toast.LENGTH_LONG).show();
							} else {
								showDialog(DIALOG_PROGRESS_SHOW);
								shareFile(selectFiles, true);
							}
						} else {
							operate = REBACK_FILES;

							new AlertDialog.Builder(MainActivity.this)
									.setMessage(
											MResource
													.getIdByName(
															getApplication(),
															"string",
															"alert_dialog_delete_file_info"))
									.setPositiveButton(
											MResource.getIdByName(
													getApplication(), "string",
													"ok"),
											new android.content.DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													new Thread() {
														public void run() {
															handler.sendEmptyMessage(MSG_SHOW_PROGRESSDIALOG);
															deleteFile(
																	selectFiles,
																	false);
															handler.sendEmptyMessage(MSG_DISMISS_PROGRESSDIALOG);

														}
													}.start();
												}
											})
									.setNegativeButton(
											MResource.getIdByName(
													getApplication(), "string",
													"cancel"),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();
						}

						break;
					default:
						break;
					}
				}
			});
		}

		// Kept in a field and made dismissible by touching outside it.
		dialog = builder.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 显示文件或文件夹的详细属性，文件包括路径、大小、修改时间、类型和转换状态
	 * 
	 * @param itemData
	 * @return
	 */
	public boolean onFileDetails(final ListItemData itemData) {

		// Type labels indexed by the code Constant.docType returns, 14 entries in all (indices 0
		// to 13); index 6 is the PPS label.
		final String extensionTypeName[] = { "", "MS Word", "MS Excel",
				"MS Powerpoint", "Adobe PDF", "Text", "MS PPS", "PNG", "JPEG",
				"BMP", "EMF", "WMF", "TIF", "GIF" };
		AlertDialog.Builder builder = null;

		{
			builder = new AlertDialog.Builder(this);

			View view = null;
			// Folder details show only the name and dirSize, the count of items it contains.
			if (itemData.isDir) {
				builder.setTitle(MResource.getIdByName(getApplication(),
						"string", "viewer_folder_details_activity_title"));
				view = View.inflate(MainActivity.this, MResource.getIdByName(
						getApplication(), "layout", "everbox_folder_detail"), null);
				TextView fileName = (TextView) view.findViewById(MResource
						.getIdByName(getApplication(), "id", "attrvalue_filename"));

				fileName.setText(itemData.fileName);

				TextView containedCount = (TextView) view.findViewById(MResource
						.getIdByName(getApplication(), "id",
								"attrvalue_containsfile"));
				containedCount.setText(itemData.dirSize + "");
			} else {
				view = View.inflate(MainActivity.this, MResource
						.getIdByName(getApplication(), "layout",
								"everbox_file_detail"), null);
				builder.setTitle(MResource.getIdByName(getApplication(),
						"string", "viewer_file_details_activity_title"));

				TextView fileName = (TextView) view.findViewById(MResource
						.getIdByName(getApplication(), "id", "attrvalue_filename"));

				fileName.setText(itemData.fileName);

				TextView filePath = (TextView) view.findViewById(MResource
						.getIdByName(getApplication(), "id", "attrvalue_filepath"));

				filePath.setText(itemData.officePath);

				TextView fileSize = (TextView) view.findViewById(MResource
						.getIdByName(getApplication(), "id", "attrvalue_filesize"));

				fileSize.setText(FileOperator.formatFileSize(itemData.fileSize));

				TextView modify = (TextView) view.findViewById(MResource
						.getIdByName(getApplication(), "id",
								"attrvalue_filemodified"));
				modify.setText(itemData.fileDate);

				TextView fileType = (TextView) view.findViewById(MResource
						.getIdByName(getApplication(), "id", "attrvalue_filetype"));

				// When Constant.isPpsFile is set, the label is forced to index 6 whatever docType
				// returned.
				int doctype = Constant.docType(itemData.fileName);
				if (Constant.isPpsFile) {
					doctype = 6;
				}
				fileType.setText(extensionTypeName[doctype]);

				TextView fileState = (TextView) view.findViewById(MResource
						.getIdByName(getApplication(), "id",
								"attrvalue_filestate"));
				// Conversion status 0 is not converted, 1 converted, 2 converting, and any other
				// value failed. Only status 1 files can be opened from the list.
				if (itemData.fileConvertStatus == 0) {
					fileState.setText(MResource.getIdByName(getApplication(),
							"string", "notransform"));
				} else if (itemData.fileConvertStatus == 1) {
					fileState.setText(MResource.getIdByName(getApplication(),
							"string", "transformed"));
				} else if (itemData.fileConvertStatus == 2) {
					fileState.setText(MResource.getIdByName(getApplication(),
							"string", "transfering"));
				} else {
					fileState.setText(MResource.getIdByName(getApplication(),
							"string", "transferfailed"));
				}
			}

			builder.setView(view);

		}

		dialog = builder.show();
		dialog.setCanceledOnTouchOutside(true);

		// Always returns true once the dialog is shown.
		return true;
	}

	public void onLongClickShowDeleteFileDialog() {

	}

	public void shareFile() {

	}

	/**
	 * Acts as a toggle. With no popup it shows menuview centred; if one is showing it is dismissed
	 * and nothing new appears; otherwise a new popup is shown that ignores outside touches. May
	 * return null.
	 */
	public PopupWindow popMenu(View menuview) {
		if (pop == null) {
			pop = new PopupWindow(menuview, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop.setOutsideTouchable(true);
			pop.showAtLocation(linearLayoutShowfiles, Gravity.CENTER, 0, 0);
			pop.update();
		} else if (pop.isShowing()) {
			pop.dismiss();
			pop = null;
		} else {
			pop = null;
			pop = new PopupWindow(menuview, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop.setOutsideTouchable(false);
			pop.showAtLocation(linearLayoutShowfiles, Gravity.CENTER, 0, 0);
			pop.update();

		}

		return pop;
	}

	/**
	 * 开启搜索文件线程
	 */
	private void searchFileThread() {
		// Runs the search off the main thread. fileList is replaced before searching, and the
		// result code tells the handler whether to show results or a failure toast.
		Thread mThread = new Thread(new Runnable() {
			public void run() {
				handler.sendEmptyMessage(MSG_SHOW_PROGRESSDIALOG);

				fileList = new ArrayList<ListItemData>();
				searchFile();
				handler.sendEmptyMessage(MSG_DISMISS_PROGRESSDIALOG);
				if (fileList.size() == 0) {
					Message msg = handler.obtainMessage();
					msg.what = SEARCH_NO_RESULT;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = SEARCH_SUCCESS;
					handler.sendMessage(msg);
				}
			}
		});
		mThread.start();

	}

	/**
	 * Case-insensitive substring match against the whole cached catalogue, not only the open
	 * folder, keeping entries whose status equals fileStatus. For example, "rep" matches
	 * "Report.doc".
	 */
	private void searchFile() {

		if (searchWord == null || searchWord.trim().equals("")
				|| searchWord.length() <= 0) {

			Message msg = new Message();
			msg.what = SEARCH_NO_INPUT;
			handler.sendMessage(msg);
		} else {

			// Assumes a catalogue has already been received; allOfficeFiles is read without a null
			// check.
			ArrayList<DirFile> dirFiles = allOfficeFiles.getDocFiles();

			if (dirFiles != null) {
				for (int i = 0; i < dirFiles.size(); i++) {
					DirFile dirFile = dirFiles.get(i);
					if (fileStatus == dirFile.getStatus()) {
						if (dirFile.getDirName() != null
								&& dirFile.getDirName().toLowerCase().contains(
										searchWord.toLowerCase())) {
							LogUtil.i("wangpan", "MainActivity getDirName="
									+ dirFile.getDirName());
							ListItemData itemData = new ListItemData();
							itemData.fileName = dirFile.getDirName();
							itemData.fileId = dirFile.getDirId();
							LogUtil.i("wangpan", "MainActivity getDirId="
									+ dirFile.getDirId());
							// Matching folders are added before files, and search results carry no
							// dirSize.
							itemData.isDir = true;
							fileList.add(itemData);
						}
					}

				}
			}
			ArrayList<OfficeFile> officeFiles = allOfficeFiles.getOfficeFiles();

			if (officeFiles != null) {
				for (int i = 0; i < officeFiles.size(); i++) {
					OfficeFile officeFile = officeFiles.get(i);

					if (fileStatus == officeFile.getStatus()) {
						if (officeFile.getOfficeName() != null
								&& officeFile.getOfficeName().toLowerCase().contains(
										searchWord.toLowerCase())) {
							ListItemData itemData = new ListItemData();
							LogUtil.i("wangpan", "MainActivity getOfficeName="
									+ officeFile.getOfficeName()
									+ "  fileConvertStatus="
									+ officeFile.getCovert());
							itemData.fileName = officeFile.getOfficeName();
							itemData.fileAbolutelyPath = officeFile.getPath();
							itemData.fileDate = officeFile.getTime();
							itemData.fileStatus = officeFile.getStatus();
							itemData.fileShareStatus = officeFile.getShare();
							itemData.fileId = officeFile.getOfficeId();
							itemData.fileConvertStatus = officeFile.getCovert();
							fileList.add(itemData);
						}
					}

				}
			}
		}

	}

	/**
	 * 从服务器上获取文件信息
	 */
	private void askWebForItems() {
		// Every listing shows the connecting dialog first, which the handler dismisses on reply or
		// error. Only the user's credentials are sent, and the reply is the full catalogue.
		showDialog(DIALOG_PROGRESS_SHOW);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userCode", userName));
		params.add(new BasicNameValuePair("userPassword", password));

		EverBoxThreadUtil threadUtil = new EverBoxThreadUtil(handler, this,
				UtilTools.checkNetType(this),
				"androiddocofficeinfo!listOfficeinfos.action", false, params);
		threadUtil.start();
	}

	/**
	 * showDialog calls this only the first time for each id and reuses the dialog after that, so
	 * the fields assigned here keep pointing at those first instances.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		// 显示文件的对话框布局
		switch (id) {

		// Both ids share the searching dialog, which keyBack dismisses when leaving search
		// results.
		case DIALOG_PROGRESS:
		case DIALOG_DELETE: {
			OfficeDialog.Builder searchingBuilder = new OfficeDialog.Builder(
					MainActivity.this);

			searchingBuilder.setTitle(MResource.getIdByName(getApplication(),
					"string", "viewer_search_btn_find"));
			searchingBuilder.setMessage(getResources().getString(
					MResource.getIdByName(getApplication(), "string",
							"viewer_warn_searching_text")));
			showOrSearchFileProgress = searchingBuilder.create();
			return showOrSearchFileProgress;
		}
		// The connecting dialog is referenced by the handler and onKeyDown so that replies and the
		// back key can close it.
		case DIALOG_PROGRESS_SHOW: {
			OfficeDialog.Builder connectingBuilder = new OfficeDialog.Builder(
					MainActivity.this);
			connectingBuilder.setTitle(MResource.getIdByName(getApplication(),
					"string", "hint"));
			connectingBuilder.setMessage(getResources().getString(
					MResource.getIdByName(getApplication(), "string",
							"connecting")));

			connectingDialog = connectingBuilder.create();
			return connectingDialog;
		}

		// Not cancellable, so the back key reaches onKeyDown, which closes the dialog and sets
		// keyCodeBack. The download thread itself continues.
		case DIALOG_DOWNLOAD_PROGRESS: {

			OfficeDialog.Builder downloadingBuilder = new OfficeDialog.Builder(
					MainActivity.this);
			downloadingBuilder.setTitle(MResource.getIdByName(getApplication(),
					"string", "hint"));
			downloadingBuilder.setMessage(getResources().getString(
					MResource.getIdByName(getApplication(), "string",
							"downloading")));
			downloadingBuilder.setCancelable(false);

			progressDialogConnect = downloadingBuilder.create();

			return progressDialogConnect;
		}
		// Because the dialog is reused, the OK button reads downLoadFilePath when clicked, which
		// picks up the path from the latest DOWNLOAD_END.
		case DIALOG_DOWNLOAD_FINISHED: {

			OfficeDialog.Builder finishedBuilder = new OfficeDialog.Builder(
					MainActivity.this);
			finishedBuilder.setTitle(
					MResource.getIdByName(getApplication(), "string", "hint"))
					.setMessage(
							MResource.getIdByName(getApplication(), "string",
									"hyf_down_finish"));

			finishedBuilder.setPositiveButton(
					MResource.getIdByName(getApplication(), "string", "dialog_ok"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.putExtra("filename", downLoadFilePath);
							intent.setClass(MainActivity.this,
									HYFDocviewer.class);
							intent.putExtra("FromOffReader", true);
							startActivity(intent);
							downLoadFilePath = null;

							dialog.dismiss();
						}
					});

			finishedBuilder.setNegativeButton(
					MResource.getIdByName(getApplication(), "string", "dialog_cancel"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// 处理取消事件
							dialog.dismiss();
						}
					});
			altdlg = finishedBuilder.show();

			return altdlg;
		}
		// Same open-or-cancel choice as the finished dialog, but it cannot be cancelled and is
		// shown as soon as it is created.
		case DIALOG_DOWNLOAD_EXIST: {

			OfficeDialog.Builder existBuilder = new OfficeDialog.Builder(this);
			existBuilder.setTitle(
					MResource.getIdByName(getApplication(), "string", "hyf_down_exist"));

			existBuilder.setPositiveButton(
					MResource.getIdByName(getApplication(), "string", "dialog_ok"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.putExtra("filename", downLoadFilePath);
							intent.setClass(MainActivity.this,
									HYFDocviewer.class);
							intent.putExtra("FromOffReader", true);
							startActivity(intent);
							downLoadFilePath = null;

							dialog.dismiss();
						}
					});

			existBuilder.setNegativeButton(
					MResource.getIdByName(getApplication(), "string", "dialog_cancel"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			altdlg = existBuilder.create();
			altdlg.setCancelable(false);
			altdlg.show();
			return altdlg;
		}
		default:
			return null;
		}

	}

	/**
	 * 加载popWindow中的每一条布局
	 * 
	 * @param menuView
	 * @param tab
	 */
	public void initLayout(View menuView, int tab) {
		// TAB_FILTER wires the six filter rows and marks the current filter; TAB_SORT wires the
		// three sort rows without marking one. Any other tab code does nothing.
		switch (tab) {
		case TAB_FILTER:
			filterAllLayout = (LinearLayout) menuView.findViewById(MResource
					.getIdByName(getApplication(), "id", "filter_all_layout"));
			filterAllLayout.setOnClickListener(popWindowLayoutClick);
			filterTxtLayout = (LinearLayout) menuView.findViewById(MResource
					.getIdByName(getApplication(), "id", "filter_txt_layout"));
			filterTxtLayout.setOnClickListener(popWindowLayoutClick);
			filterWordLayout = (LinearLayout) menuView.findViewById(MResource
					.getIdByName(getApplication(), "id", "filter_word_layout"));
			filterWordLayout.setOnClickListener(popWindowLayoutClick);
			filterExcelLayout = (LinearLayout) menuView.findViewById(MResource
					.getIdByName(getApplication(), "id", "filter_excel_layout"));
			filterExcelLayout.setOnClickListener(popWindowLayoutClick);
			filterPptLayout = (LinearLayout) menuView.findViewById(MResource
					.getIdByName(getApplication(), "id", "filter_ppt_layout"));
			filterPptLayout.setOnClickListener(popWindowLayoutClick);

			filterPdfLayout = (LinearLayout) menuView.findViewById(MResource
					.getIdByName(getApplication(), "id", "filter_pdf_layout"));
			filterPdfLayout.setOnClickListener(popWindowLayoutClick);

			ShowFilterType(menuView, mFilterType);

			break;

		case TAB_SORT:
			sortByNameLayout = (LinearLayout) menuView
					.findViewById(MResource.getIdByName(getApplication(), "id",
							"sort_by_name_layout"));
			sortByNameLayout.setOnClickListener(popWindowLayoutClick);

			sortByTimeLayout = (LinearLayout) menuView.findViewById(MResource
					.getIdByName(getApplication(), "id", "sort_by_time_layout"));
			sortByTimeLayout.setOnClickListener(popWindowLayoutClick);
			sortByTypeLayout = (LinearLayout) menuView.findViewById(MResource
					.getIdByName(getApplication(), "id", "sort_by_type_layout"));
			sortByTypeLayout.setOnClickListener(popWindowLayoutClick);

			break;
		}
	}

	public void showTitleByState() {
		// Any call made while choosing a destination cancels the pending move and re-enables cut.
		// The move branch enters this mode only with a non-empty copyFiles, so copyFiles is
		// non-null here.
		if (isSelectPathMode) {// 若在选择目录时用户取消，则需要清除选好的文件
			copyFiles.clear();
			bottomLayoutCut.setEnabled(true);
			isSelectPathMode = false;
		}
		visibleTitles.clear();
		invisibleTitles.clear();
		// Each view lists which bottom buttons to show or hide; buttons not named in either list
		// keep their current visibility.
		switch (showFilesWay) {
		case UtilTools.MY_PRIVATE:
			if (isSelectMode) {
				visibleTitles.add(bottomLayoutCancelSelect);
				visibleTitles.add(bottomLayoutAllSelect);
				visibleTitles.add(bottomLayoutCut);
				visibleTitles.add(bottomLayoutPast);
				visibleTitles.add(bottomLayoutDelete);
				visibleTitles.add(bottomLayoutShare);

				invisibleTitles.add(bottomLayoutSelectMore);
				invisibleTitles.add(bottomLayoutGridList);
				invisibleTitles.add(bottomLayoutNew);
				invisibleTitles.add(bottomLayoutTools);
				invisibleTitles.add(bottomLayoutRefresh);
				invisibleTitles.add(bottomLayoutAbout);
			} else {
				visibleTitles.add(bottomLayoutSelectMore);
				visibleTitles.add(bottomLayoutGridList);
				visibleTitles.add(bottomLayoutNew);
				visibleTitles.add(bottomLayoutTools);
				visibleTitles.add(bottomLayoutRefresh);
				visibleTitles.add(bottomLayoutAbout);

				invisibleTitles.add(bottomLayoutCancelSelect);
				invisibleTitles.add(bottomLayoutAllSelect);
				invisibleTitles.add(bottomLayoutCut);
				invisibleTitles.add(bottomLayoutPast);
				invisibleTitles.add(bottomLayoutCopy);
				invisibleTitles.add(bottomLayoutShare);
				invisibleTitles.add(bottomLayoutDelete);
				invisibleTitles.add(bottomLayoutReback);
				invisibleTitles.add(bottomLayoutCancelshare);

			}
			break;
		case UtilTools.PUBLIC_SHARE:
			// Select mode in the public view hides every action button, since none of them apply
			// to other users' files.
			if (isSelectMode) {
				invisibleTitles.add(bottomLayoutCancelSelect);
				invisibleTitles.add(bottomLayoutAllSelect);
				invisibleTitles.add(bottomLayoutCopy);

				invisibleTitles.add(bottomLayoutSelectMore);
				invisibleTitles.add(bottomLayoutGridList);
				invisibleTitles.add(bottomLayoutNew);
				invisibleTitles.add(bottomLayoutTools);
				invisibleTitles.add(bottomLayoutRefresh);
				invisibleTitles.add(bottomLayoutAbout);
				invisibleTitles.add(bottomLayoutCut);
				invisibleTitles.add(bottomLayoutPast);

				invisibleTitles.add(bottomLayoutDelete);
				invisibleTitles.add(bottomLayoutShare);
				invisibleTitles.add(bottomLayoutCancelshare);

			} else {
				visibleTitles.add(bottomLayoutGridList);

				visibleTitles.add(bottomLayoutTools);

				visibleTitles.add(bottomLayoutRefresh);
				visibleTitles.add(bottomLayoutAbout);

				invisibleTitles.add(bottomLayoutSelectMore);
				invisibleTitles.add(bottomLayoutNew);
				invisibleTitles.add(bottomLayoutCancelSelect);
				invisibleTitles.add(bottomLayoutAllSelect);
				invisibleTitles.add(bottomLayoutCut);
				invisibleTitles.add(bottomLayoutCopy);
				invisibleTitles.add(bottomLayoutPast);

				invisibleTitles.add(bottomLayoutShare);
				invisibleTitles.add(bottomLayoutDelete);
				invisibleTitles.add(bottomLayoutReback);
				invisibleTitles.add(bottomLayoutCancelshare);

			}
			break;
		case UtilTools.MY_SHARE:
			if (isSelectMode) {
				visibleTitles.add(bottomLayoutCancelSelect);
				visibleTitles.add(bottomLayoutAllSelect);

				visibleTitles.add(bottomLayoutCancelshare);

				invisibleTitles.add(bottomLayoutSelectMore);
				invisibleTitles.add(bottomLayoutGridList);
				invisibleTitles.add(bottomLayoutNew);

				invisibleTitles.add(bottomLayoutTools);
				invisibleTitles.add(bottomLayoutRefresh);
				invisibleTitles.add(bottomLayoutDelete);
				invisibleTitles.add(bottomLayoutAbout);
				invisibleTitles.add(bottomLayoutCut);
				invisibleTitles.add(bottomLayoutPast);
				invisibleTitles.add(bottomLayoutShare);
			} else {
				visibleTitles.add(bottomLayoutSelectMore);
				visibleTitles.add(bottomLayoutGridList);
				visibleTitles.add(bottomLayoutTools);
				visibleTitles.add(bottomLayoutRefresh);
				visibleTitles.add(bottomLayoutAbout);

				invisibleTitles.add(bottomLayoutNew);
				invisibleTitles.add(bottomLayoutCancelSelect);
				invisibleTitles.add(bottomLayoutAllSelect);
				invisibleTitles.add(bottomLayoutCut);
				invisibleTitles.add(bottomLayoutCopy);
				invisibleTitles.add(bottomLayoutPast);
				invisibleTitles.add(bottomLayoutShare);

				invisibleTitles.add(bottomLayoutDelete);
				invisibleTitles.add(bottomLayoutReback);
				invisibleTitles.add(bottomLayoutCancelshare);
			}
			break;
		case UtilTools.RECYCLE:
			if (isSelectMode) {
				visibleTitles.add(bottomLayoutCancelSelect);
				visibleTitles.add(bottomLayoutAllSelect);

				visibleTitles.add(bottomLayoutDelete);
				visibleTitles.add(bottomLayoutReback);

				invisibleTitles.add(bottomLayoutSelectMore);
				invisibleTitles.add(bottomLayoutGridList);
				invisibleTitles.add(bottomLayoutNew);

				invisibleTitles.add(bottomLayoutTools);
				invisibleTitles.add(bottomLayoutRefresh);
				invisibleTitles.add(bottomLayoutAbout);
				invisibleTitles.add(bottomLayoutCut);
				invisibleTitles.add(bottomLayoutPast);
				invisibleTitles.add(bottomLayoutShare);

				invisibleTitles.add(bottomLayoutCancelshare);
			} else {
				visibleTitles.add(bottomLayoutSelectMore);
				visibleTitles.add(bottomLayoutGridList);
				visibleTitles.add(bottomLayoutTools);
				visibleTitles.add(bottomLayoutRefresh);
				visibleTitles.add(bottomLayoutAbout);

				invisibleTitles.add(bottomLayoutNew);
				invisibleTitles.add(bottomLayoutCancelSelect);
				invisibleTitles.add(bottomLayoutAllSelect);
				invisibleTitles.add(bottomLayoutCut);
				invisibleTitles.add(bottomLayoutCopy);
				invisibleTitles.add(bottomLayoutPast);

				invisibleTitles.add(bottomLayoutShare);

				invisibleTitles.add(bottomLayoutDelete);
				invisibleTitles.add(bottomLayoutReback);
				invisibleTitles.add(bottomLayoutCancelshare);
			}
			break;

		default:
		}
		// The new-folder and select-more buttons are hidden even when a view lists them as
		// visible, so this method never shows them.
		for (View titleView : visibleTitles) {
			if (titleView.getId() == MResource.getIdByName(getApplication(),
					"id", "bottomlayout_new")
					|| titleView.getId() == MResource.getIdByName(
							getApplication(), "id", "bottomlayout_selectmore")) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setVisibility(View.VISIBLE);
			}
		}
		for (View titleView : invisibleTitles) {

			titleView.setVisibility(View.GONE);

		}
	}

	/**
	 * Inflates the tab host as the main page and places it beside a side menu inside the scroll
	 * view. A touch on the main page while the menu is open closes the menu and consumes the
	 * touch.
	 */
	private void initCehua() {
		view_Main = inflater.inflate(
				MResource.getIdByName(getApplication(), "layout", "tabhost"),
				null);
		main_left_menu = (ImageButton) view_Main.findViewById(MResource
				.getIdByName(getApplication(), "id", "main_left_menu"));
		mSideslipHorizontalScrollView = (SideslipHorizontalScrollView) findViewById(MResource
				.getIdByName(getApplication(), "id", "sideslip_scrollView"));

		ll_main_left_menu = (LinearLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "ll_main_left_menu"));
		SideslipLeftMenuView leftView = new SideslipLeftMenuView(this);
		leftView.setBackgroundColor(Color.TRANSPARENT);

		View[] children = new View[] { leftView, view_Main };
		mSideslipHorizontalScrollView.initViews(children,
				new SizeCallBackForMenu(main_left_menu), ll_main_left_menu,
				handler);
		mSideslipHorizontalScrollView.setMenuBtn(main_left_menu);

		main_left_menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSideslipHorizontalScrollView.setClickMenuBtn();
			}
		});

		view_Main.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (SideslipHorizontalScrollView.menuPop) {// 如果是打开的先隐藏菜单
					mSideslipHorizontalScrollView.closeMenu();
					return true;
				} else {
					return false;
				}
			}
		});

	}

	/**
	 * Builds the single list tab. The layout must put a LinearLayout at child index 1 of the tab
	 * host and a TabWidget at index 1 of that layout, or the casts below fail.
	 */
	private void initTabHost() {

		TabHost tbHost = (TabHost) view_Main;
		tbHost.setup();

		// Switches the tab to the pressed colour on down and back to the normal colour on up or
		// move. It returns false so clicks still go through.
		View.OnTouchListener tabTouchListener = new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					v.setBackgroundColor(Color.parseColor("#CCCCCC"));
					break;
				case MotionEvent.ACTION_UP:

					v.setBackgroundColor(Color.parseColor("#E6E6E6"));
					break;
				case MotionEvent.ACTION_MOVE:

					v.setBackgroundColor(Color.parseColor("#E6E6E6"));
					break;
				}
				return false;
			}
		};

		TabHost.TabSpec tab1Spec = tbHost.newTabSpec(TabList);
		tab1Spec.setIndicator("");
		tab1Spec.setContent(MResource.getIdByName(getApplication(), "id",
				"view1"));
		tbHost.addTab(tab1Spec);

		LinearLayout ll = (LinearLayout) tbHost.getChildAt(1);
		TabWidget widget = (TabWidget) ll.getChildAt(1);

		ViewGroup rl = (ViewGroup) widget.getChildAt(0);
		rl.setBackgroundColor(Color.parseColor("#E6E6E6"));
		rl.setOnTouchListener(tabTouchListener);
		rl.addView(composeLayout(TabList, MResource.getIdByName(
				getApplication(), "drawable", "tabhost_list")));

		LinearLayout toHidden = (LinearLayout) view_Main
				.findViewById(MResource.getIdByName(getApplication(), "id",
						"toHidden"));
		// INVISIBLE keeps the row's space in the layout, unlike GONE.
		toHidden.setVisibility(View.INVISIBLE);

	}

	/**
	 * Finds and wires every side-menu and bottom-bar control to btnListener. The title starts from
	 * the private-files label appended to titleText, so a second call would repeat it.
	 */
	private void initBottomLayout() {
		mGridView = (GridView) findViewById(MResource.getIdByName(
				getApplication(), "id", "gridview"));
		mListView = (ListView) findViewById(MResource.getIdByName(
				getApplication(), "id", "listview"));

		linearLayoutShowfiles = (LinearLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "layout_showfiles"));
		linearLayoutNofile = (LinearLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "layout_nofile"));

		textViewTitleShow = (TextView) findViewById(MResource.getIdByName(
				getApplication(), "id", "textview_title_show"));
		titleText += getResources()
				.getString(
						MResource.getIdByName(getApplication(), "string",
								"privatefile"));
		textViewTitleShow.setText(titleText);
		// 侧滑栏按钮事件
		linearLayoutAbout = (LinearLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "ll_cehua_menu_about"));
		linearLayoutAbout.setOnClickListener(btnListener);

		linearLayoutRecycle = (LinearLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "ll_cehua_menu_recycle"));
		linearLayoutRecycle.setOnClickListener(btnListener);

		linearLayoutMyShare = (LinearLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "ll_cehua_menu_myshare"));
		linearLayoutMyShare.setOnClickListener(btnListener);

		linearLayoutPublicShare = (LinearLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "ll_cehua_menu_publicshare"));
		linearLayoutPublicShare.setOnClickListener(btnListener);

		linearLayoutMyPrivate = (LinearLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "ll_cehua_menu_myprivate"));
		linearLayoutMyPrivate.setOnClickListener(btnListener);

		// 底栏
		// 显示多选按钮
		bottomLayoutSelectMore = (LinearLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "bottomlayout_selectmore"));
		bottomLayoutSelectMore.setOnClickListener(btnListener);
		// 在列表与方格之间切换
		bottomLayoutGridList = (LinearLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "bottomlayout_grid_list"));
		bottomLayoutGridList.setOnClickListener(btnListener);
		// 新建文件夹按钮，默认隐藏
		bottomLayoutNew = (LinearLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "bottomlayout_new"));
		bottomLayoutNew.setOnClickListener(btnListener);
		// Hidden from the start; showTitleByState also never shows it.
		bottomLayoutNew.setVisibility(View.GONE);
		// 显示菜单栏
		bottomLayoutTools = (LinearLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "bottomlayout_tools"));
		bottomLayoutTools.setOnClickListener(btnListener);
		// 刷新按钮
		bottomLayoutRefresh = (LinearLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "bottomlayout_refresh"));
		bottomLayoutRefresh.setOnClickListener(btnListener);
		// 关于按钮
		bottomLayoutAbout = (LinearLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "bottomlayout_about"));
		bottomLayoutAbout.setOnClickListener(btnListener);
		// 返回按钮
		bottomLayoutBack = (LinearLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "bottomlayout_normal_back"));
		bottomLayoutBack.setOnClickListener(btnListener);
		// 取消选择按钮
		bottomLayoutCancelSelect = (LinearLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "bottomlayout_cancelselect"));
		bottomLayoutCancelSelect.setOnClickListener(btnListener);
	
		// 全选按钮
		bottomLayoutAllSelect = (LinearLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "bottomlayout_allselect"));
		bottomLayoutAllSelect.setOnClickListener(btnListener);
		// 剪切按钮
		bottomLayoutCut = (LinearLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "bottomlayout_move"));
		bottomLayoutCut.setOnClickListener(btnListener);
		// 粘贴按钮
		bottomLayoutPast = (LinearLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "bottomlayout_past"));
		bottomLayoutPast.setOnClickListener(btnListener);
		// 删除按钮
		bottomLayoutDelete = (LinearLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "bottomlayout_delete"));
		bottomLayoutDelete.setOnClickListener(btnListener);
		// 取消分享按钮
		bottomLayoutCancelshare = (LinearLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "bottomlayout_cancelshare"));
		bottomLayoutCancelshare.setOnClickListener(btnListener);
		// 复制文件至按钮
		bottomLayoutCopy = (LinearLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "bottomlayout_copy"));
		bottomLayoutCopy.setOnClickListener(btnListener);
		// 恢复文件按钮
		bottomLayoutReback = (LinearLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "bottomlayout_reback"));
		bottomLayoutReback.setOnClickListener(btnListener);

		// 分享文件按钮
		bottomLayoutShare = (LinearLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "bottomlayout_share"));
		bottomLayoutShare.setOnClickListener(btnListener);

	}

	/**
	 * Builds a vertical layout with the icon above a single-line, centred label, used as the list
	 * tab's indicator.
	 */
	public View composeLayout(String title, int iconResId) {
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.VERTICAL);

		ImageView iv = new ImageView(this);
		iv.setImageResource(iconResId);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(iv, iconParams);

		TextView tv = new TextView(this);
		tv.setTextColor(Color.DKGRAY);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		tv.setText(title);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(tv, textParams);

		return layout;
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Analytics sessions are reported only when Constant.isStatistics is on; onPause mirrors
		// this check.
		if (Constant.isStatistics) {
			MobclickAgent.onResume(this);
		}
		LogUtil.i("wangpan", "MainActivity OnResume");
	}

	@Override
	protected void onPause() {

		super.onPause();
		if (Constant.isStatistics) {
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so the DOWNLOAD_END handling skips its dialog after the activity is gone.
		isActivityAlive = false;

	}

	/**
	 * 根据当前用户选择不同的Item,获得对应的数据
	 */
	private void getDataByState() {

		dirIds.clear();

		mFilterType = FILTER_ALL;
		msortType = SORT_BY_NAME;
		adapter.setSelectState(false);
		if (showFilesWay == UtilTools.MY_PRIVATE) {
			dirIds.add(0);
			parentDirId = 0;
			fileStatus = UtilTools.FILE_STATUS_SHOW;
			fileShareStatus = UtilTools.FILE_NOT_SHARE;
			textViewTitleShow.setText(MResource.getIdByName(getApplication(),
					"string", "myzone_private"));
			webOffice2ListItemData();
		} else if (showFilesWay == UtilTools.MY_SHARE) {
			parentDirId = 0;
			fileStatus = UtilTools.FILE_STATUS_SHOW;
			fileShareStatus = UtilTools.FILE_SHARE;
			textViewTitleShow.setText(MResource.getIdByName(getApplication(),
					"string", "myzone_share"));
			webOffice2ListItemData();

		} else if (showFilesWay == UtilTools.PUBLIC_SHARE) {
			textViewTitleShow.setText(MResource.getIdByName(getApplication(),
					"string", "myzone_commonshare"));
			webOffice2ListItemData();

		} else {
			textViewTitleShow.setText(MResource.getIdByName(getApplication(),
					"string", "myzone_recycle"));
			webOffice2ListItemData();

		}

		// Closes the side menu after the view changes.
		mSideslipHorizontalScrollView.closeMenu();
	}

	/**
	 * Lights the icon whose position equals filterTypeState and clears the rest. A state of 6 or
	 * more matches no icon.
	 */
	public void ShowFilterType(View view, int filterTypeState) {
		imageList = new ArrayList<ImageView>();
		ImageView allIcon = (ImageView) view.findViewById(MResource.getIdByName(
				getApplication(), "id", "filter_all_type"));
		imageList.add(allIcon);
		ImageView wordIcon = (ImageView) view.findViewById(MResource.getIdByName(
				getApplication(), "id", "filter_word_type"));
		imageList.add(wordIcon);
		ImageView excelIcon = (ImageView) view.findViewById(MResource.getIdByName(
				getApplication(), "id", "filter_excel_type"));
		imageList.add(excelIcon);
		ImageView pptIcon = (ImageView) view.findViewById(MResource.getIdByName(
				getApplication(), "id", "filter_ppt_type"));
		imageList.add(pptIcon);
		ImageView pdfIcon = (ImageView) view.findViewById(MResource.getIdByName(
				getApplication(), "id", "filter_pdf_type"));
		imageList.add(pdfIcon);
		ImageView txtIcon = (ImageView) view.findViewById(MResource.getIdByName(
				getApplication(), "id", "filter_txt_type"));
		imageList.add(txtIcon);

		for (int i = 0; i < imageList.size(); i++) {
			if (filterTypeState == i) {
				imageList.get(i).setBackgroundResource(
						MResource.getIdByName(getApplication(), "drawable",
								"btn_check_buttonless_on"));
			} else {
				imageList.get(i).setBackgroundResource(
						MResource.getIdByName(getApplication(), "drawable",
								"btn_check_buttonless_off"));
			}
		}

	}

	/**
	 * 返回处理：退出搜索、多选或过滤状态，或查看当前目录的上一级目录
	 */
	public void keyBack() {
		if (isSelectMode) {
			isSelectMode = false;
			isSelectPathMode = false;
			showTitleByState();
		}

		// An active keyword always returns to the private view, even if the search was started
		// from another view.
		if (!searchWord.trim().equals("")) {

			searchWord = "";
			showFilesWay = UtilTools.MY_PRIVATE;
			getDataByState();
			return;
		}

		if (showSearchResult) {

			showSearchResult = false;
			searchWord = "";
			if (showOrSearchFileProgress.isShowing()) {
				showOrSearchFileProgress.dismiss();
			}
			webOffice2ListItemData();
		} else if (adapter.getSelectState()) {
			if (longClick) {
				longClick = false;
			}
			adapter.setSelectState(false);

		} else if (mFilterType != FILTER_ALL) {
			mFilterType = FILTER_ALL;
			webOffice2ListItemData();
		} else {

			if (showFilesWay == UtilTools.RECYCLE && dirIds.size() == 1) {
				dirIds.clear();
				webOffice2ListItemData();
			}
			// Example: dirIds [0, 12, 34] with parent 34 becomes parent 12 and [0, 12]; one more
			// back gives parent 0 and [0]; at parent 0 the next back finishes.
			if (parentDirId != 0 && dirIds != null && !dirIds.isEmpty()) {

				LogUtil.i("wangpan", "keyback  dirIds.size()=" + dirIds.size());

				if (dirIds.size() > 1) {
					parentDirId = dirIds.get(dirIds.size() - 2);
					dirIds.remove(dirIds.size() - 1);
				} else {
					parentDirId = dirIds.get(0);
				}
				webOffice2ListItemData();

			} else {
				finish();
			}

		}

	}

	/**
	 * The back key first closes the connecting or downloading dialog and sets keyCodeBack. That
	 * flag stays set until the next MESSAGE_BACK, which it then drops. Only with no dialog open
	 * does the key navigate back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (connectingDialog != null && connectingDialog.isShowing()) {
				connectingDialog.dismiss();
				keyCodeBack = true;
			} else if (progressDialogConnect != null
					&& progressDialogConnect.isShowing()) {
				progressDialogConnect.dismiss();
				keyCodeBack = true;
			} else {
				keyBack();
			}

			break;

		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;

	}

	/**
	 * 取得选中的ELIST中得项目集合
	 * 
	 * @return
	 */
	private ArrayList<ListItemData> getSelectFileList() {
		ArrayList<ListItemData> selectFileList = new ArrayList<ListItemData>();
		int length = adapter.mItemSelectedState.size();
		if (length > 0) {
			for (int i = 0; i < length; ++i) {

				if (adapter.mItemSelectedState.get(i)) {

					LogUtil.i("wangpan",
							TAG + " select file is "
									+ adapter.mFileList.get(i).fileAbolutelyPath);
					selectFileList.add(adapter.mFileList.get(i));
				}
			}
			return selectFileList;
		} else {
			return selectFileList;
		}

	}

	/**
	 * 将读到的item填充满ELIST中
	 */
	private void webOffice2ListItemData() {

		LogUtil.i("wangpan", "MainActivity webOffice2ListItemData parentDirId="
				+ parentDirId);
		mfilelist.clear();
		if (allOfficeFiles == null) {
			initMainView();

		} else if (showFilesWay == UtilTools.PUBLIC_SHARE) {
			// The public view lists shareFiles, skipping the user's own shares.
			ArrayList<ShareFile> shareFiles = allOfficeFiles.getShareFiles();
			if (shareFiles != null) {
				for (int i = 0; i < shareFiles.size(); i++) {
					ShareFile sf = shareFiles.get(i);
					if (sf.getHostName() != null
							&& sf.getHostName().equals(userName)) {
						continue;
					}
					ListItemData itemData = new ListItemData();
					itemData.fileName = sf.getOfficeName();
					itemData.fileAbolutelyPath = sf.getPath();
					itemData.fileConvertStatus = sf.getCovert();
					itemData.fileDate = sf.getTime();
					itemData.fileId = sf.getOfficeId();
					itemData.dirId = sf.getDirId();
					mfilelist.add(itemData);
				}
			}
			initMainView();
		} else {
			// 从服务器返回的文件集合中获取目录集合
			ArrayList<DirFile> dirFiles = allOfficeFiles.getDocFiles();

			// 目录集合不为空时，将符合当前显示条件的文件夹加入列表
			if (dirFiles != null && showFilesWay != UtilTools.MY_SHARE) {
				for (int i = 0; i < dirFiles.size(); i++) {
					DirFile dirFile = dirFiles.get(i);

					// Private view: only folders directly under the open folder whose status
					// matches fileStatus. Recycle view: every deleted folder at any depth.
					if (showFilesWay == UtilTools.MY_PRIVATE) {
						if (!(dirFile.getParentRoot() == parentDirId && fileStatus == dirFile
								.getStatus())) {
							continue;
						}
					} else if (showFilesWay == UtilTools.RECYCLE) {
						if (!(dirFile.getStatus() == UtilTools.FILE_STATUS_DELETE)) {
							continue;
						}
					}
					LogUtil.i("wangpan", "MainActivity getDirName="
							+ dirFile.getDirName());
					ListItemData itemData = new ListItemData();
					itemData.fileName = dirFile.getDirName();
					itemData.fileId = dirFile.getDirId();
					itemData.dirSize = dirFile.getDirSize();
					LogUtil.i("wangpan", "MainActivity getDirId="
							+ dirFile.getDirId());
					itemData.isDir = true;
					mfilelist.add(itemData);
				}
			}

			// 获得网络文件集合
			ArrayList<OfficeFile> officeFiles = allOfficeFiles.getOfficeFiles();
			if (officeFiles != null) {
				for (int i = 0; i < officeFiles.size(); i++) {
					OfficeFile officeFile = officeFiles.get(i);

					// Files use the same rules. The own-shares view keeps files whose share flag
					// equals UtilTools.FILE_SHARE, and its fileStatus test concerns the view, not
					// the file.
					if (showFilesWay == UtilTools.MY_PRIVATE) {
						if (!(officeFile.getDirId() == parentDirId && fileStatus == officeFile
								.getStatus())) {
							continue;
						}
					} else if (showFilesWay == UtilTools.RECYCLE) {
						if (!(officeFile.getStatus() == UtilTools.FILE_STATUS_DELETE)) {
							continue;
						}
					} else if (showFilesWay == UtilTools.MY_SHARE) {// 分享文件
						if (!(fileStatus == UtilTools.FILE_STATUS_SHOW && UtilTools.FILE_SHARE == officeFile.getShare()))
							continue;

					}

					ListItemData itemData = new ListItemData();
					LogUtil.i("wangpan", "MainActivity getOfficeName="
							+ officeFile.getOfficeName()
							+ "  fileConvertStatus="
							+ officeFile.getCovert());
					itemData.fileName = officeFile.getOfficeName();
					itemData.fileAbolutelyPath = officeFile.getPath();
					itemData.fileDate = officeFile.getTime();
					itemData.fileStatus = officeFile.getStatus();
					itemData.fileId = officeFile.getOfficeId();
					itemData.fileConvertStatus = officeFile.getCovert();
					itemData.fileSize = officeFile.getSize();
					itemData.officePath = officeFile.getOfficePath();
					mfilelist.add(itemData);

				}
			}
			initMainView();
		}
	}

	/**
	 * 根据网上获取的文件集合判断是否有文件夹或文件的显示，有则显示，无则产生一个无文件的提示界面
	 */
	private void initMainView() {
		if (mfilelist.size() == 0) {
			linearLayoutNofile.setVisibility(View.VISIBLE);
			linearLayoutShowfiles.setVisibility(View.INVISIBLE);
			// the adapter's selection marks must shrink with the emptied list
			adapter.setFileList(mfilelist);
		} else {
			linearLayoutNofile.setVisibility(View.INVISIBLE);
			linearLayoutShowfiles.setVisibility(View.VISIBLE);
			mfilelist = sortAndFilter();// 过滤功能实现
			adapter.setFileList(mfilelist);

		}
	}

	/**
	 * Downloads one URL to one local path on its own thread and reports back through DOWNLOAD_END.
	 */
	class DownLoadFileThread extends Thread {

		private Activity activity;
		private String url;
		private String filePath;

		public DownLoadFileThread(Activity activity, String url, String path) {

			this.activity = activity;
			this.url = url;
			this.filePath = path;

		}

		@Override
		public void run() {
			boolean download = WebServerDownload.downloadFile(
					WebServerDownload.openURL(activity, url), filePath);

			Message msg = handler.obtainMessage();
			msg.what = DOWNLOAD_END;
			if (download) {
				msg.obj = filePath;
			}
			handler.sendMessage(msg);

		}

	}

	/**
	 * Makes a blocking connection to read the content length, so it must not run on the main
	 * thread. It returns 0 when the connection fails and the server's value, possibly −1, when no
	 * length is sent.
	 */
	public int getDownloadFileSize() {
		int lenghtOfFile = 0;
		String netType = UtilTools.checkNetType(MainActivity.this);
		String[] urlParts = downloadUrl.split("/");
		int i = urlParts.length;
		StringBuilder stringBuilder = new StringBuilder();

		// Splitting on "/" puts the scheme, an empty piece and the host at indices 0 to 2, so the
		// loop appends the later path pieces with no separators between them.
		for (int j = 3; j < i; j++) {
			stringBuilder.append(urlParts[j]);
		}
		LogUtil.i("wangpan", TAG + " stringBuilder:" + stringBuilder.toString());
		LogUtil.i("wangpan", TAG + " NetType:" + netType);
		URLConnection uConnection = null;
		HttpURLConnection conexion = null;
		try {
			// On a network type reported as "cmwap" the request goes through a fixed gateway and
			// names the target host in an X-Online-Host header.
			if (netType != null && netType.equals("cmwap")) {
				uConnection = new URL("http://10.0.0.172:80/"
						+ stringBuilder.toString()).openConnection();
			} else {
				uConnection = new URL(downloadUrl).openConnection();
			}
			conexion = (HttpURLConnection) uConnection;
			if (netType != null && netType.equals("cmwap")) {

				conexion.setRequestProperty("X-Online-Host",
						"http://192.168.1.59:8080");
			}

			conexion.connect();
			lenghtOfFile = conexion.getContentLength();
		} catch (Exception e) {

			Toast.makeText(
					MainActivity.this,
					MResource.getIdByName(getApplication(), "string",
							"net_signal_weak"), Toast.LENGTH_LONG).show();
		}
		return lenghtOfFile;
	}

	private TextView mSavePath;// 显示选中文件存放路径TextView
	private TextView mFileSize;// 显示文件大小TextView
	private TextView mNetDetail;// 显示当前网络类型
	private ImageButton otherdir;
	private View view = null;
	private EditText mFileName = null;
	private AlertDialog.Builder builder = null;
	private OfficeDialog altdlg = null;
	private String downPath;
	private String downLoadFilePath = null;
	/**
	 * Set when the back key closes a waiting dialog, and consumed by the next MESSAGE_BACK.
	 */
	boolean keyCodeBack = false;
	/**
	 * Set before each download. getDownloadFileSize and showDownloadDetail read it, so it must
	 * hold the current file's URL.
	 */
	public String downloadUrl = "";

	// 下载路径变更时保存到配置中
	private GetPathDialog.OnPathChangedListener MyOnPathChangedListener = new GetPathDialog.OnPathChangedListener() {
		// Saves the chosen directory so the next file tap reads it from preferences as downPath.
		public void pathChangedListener(String path) {
			editor.putString("downPath", path);
			editor.commit();
		}
	};

	/**
	 * Builds a save-as dialog with a fixed "/sdcard" directory, the URL's last segment lowercased
	 * as the file name, the size in MB and the network type. Its negative button, labelled start,
	 * hands the download to DownloadService.
	 */
	private void showDownloadDetail() {

		// 默认保存到sdcard
		final String pathname = "/sdcard";

		// 创建dialog界面
		view = View.inflate(MainActivity.this, MResource.getIdByName(
				getApplication(), "layout", "saveasfiledlg_white_x"), null);
		OfficeDialog.Builder builder = new OfficeDialog.Builder(
				MainActivity.this);
		builder.setTitle(MResource.getIdByName(getApplication(), "string",
				"filedetail"));
		builder.setContentView(view);
		// 将文件将要保存的路径显示于TextView中
		mSavePath = (TextView) view.findViewById(MResource.getIdByName(
				getApplication(), "id", "filelist"));

		// 显示选中文件的文件名
		final String fileName = downloadUrl.substring(
				downloadUrl.lastIndexOf("/") + 1, downloadUrl.length())
				.toLowerCase();
		mSavePath.setText(pathname);
		// 将指定的文件名显示于EditText中
		mFileName = (EditText) view.findViewById(MResource.getIdByName(
				getApplication(), "id", "saveasfilename"));
		mFileName.setText(fileName);
		// 将指定的文件大小显示于TextView中
		mFileSize = (TextView) view.findViewById(MResource.getIdByName(
				getApplication(), "id", "filesize"));
		int filesize = getDownloadFileSize();
		if (filesize < 0) {
			filesize = 0;
		}
		// Example: 1572864 bytes / 1048576 = 1.5, and the text is cut to one decimal after the
		// point, giving "1.5 MB". A negative length has already been clamped to 0, giving "0.0
		// MB".
		float sizeInMb = 1.0F * filesize / 1048576F;
		String sizeText = String.valueOf(sizeInMb).substring(
				0,
				String.valueOf(sizeInMb).lastIndexOf(".") + 2);
		mFileSize.setText(sizeText + " " + "MB");

		mNetDetail = (TextView) view.findViewById(MResource.getIdByName(
				getApplication(), "id", "netdetail"));
		mNetDetail.setText(UtilTools.netTypeDetail
				+ " "
				+ getResources().getString(
						MResource.getIdByName(getApplication(), "string",
								"netLang")));
		// 选择文件要保存的路径
		otherdir = (ImageButton) view.findViewById(MResource.getIdByName(
				getApplication(), "id", "otherdir"));
		otherdir.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

			}
		});

		builder.setNegativeButton(MResource.getIdByName(getApplication(),
				"string", "download_start"),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						mFileName.getText().toString();
						Toast.makeText(
								MainActivity.this,
								MResource.getIdByName(getApplication(),
										"string", "downloading"),
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						intent.putExtra("Url", downloadUrl);
						intent.putExtra("LoadName", fileName);
						intent.putExtra("Loadfile", pathname);
						intent.setClass(MainActivity.this, DownloadService.class);
						startService(intent);

					}
				});
		builder.setPositiveButton(MResource.getIdByName(getApplication(),
				"string", "cancel"),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				});
		altdlg = builder.show();
	}

	// 根据PopWindow中加的条件筛选过滤
	private ArrayList<ListItemData> sortAndFilter() {
		ArrayList<ListItemData> filelist = new ArrayList<ListItemData>();
		for (int i = 0; i < mfilelist.size(); i++) {
			if (mfilelist.get(i).filter(mFilterType)) {
				filelist.add(mfilelist.get(i));
			}
		}
		ListItemSortUtil sortUtil = new ListItemSortUtil(filelist, msortType);
		return sortUtil.sortFileList();
	}

	/**
	 * Asks the server to create dirName under the folder whose id is given as text. The reply is
	 * judged under NEW_DIR.
	 */
	private void newDir(String parentRoot, String dirName) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userCode", userName));
		params.add(new BasicNameValuePair("userPassword", password));
		params.add(new BasicNameValuePair("parentRoot", parentRoot));
		params.add(new BasicNameValuePair("dirName", dirName));

		EverBoxThreadUtil threadUtil = new EverBoxThreadUtil(handler, this,
				UtilTools.checkNetType(this),
				"androiddocofficeinfo!addFileclass.action", false, params);
		threadUtil.start();
	}

	/**
	 * Sends folder and file ids as separate comma-separated lists with the trailing comma removed.
	 * For example, folder 12 and files 5 and 7 give dirIds "12" and officeIds "5,7". An empty
	 * group is omitted. delete picks the delete action, otherwise the restore action.
	 */
	private void deleteFile(List<ListItemData> files, boolean delete) {
		String dirIds = "";
		String officeIds = "";
		if (files.size() > 0) {
			for (int i = 0; i < files.size(); i++) {
				if (files.get(i).isDir) {
					dirIds += files.get(i).fileId + ",";
				} else {
					officeIds += files.get(i).fileId + ",";
				}
			}
		}
		if (delete) {
			LogUtil.i("wangpan",
					"delete  officeIds=" + officeIds + "   dirIds=" + dirIds);
		} else {
			LogUtil.i("wangpan", "rebackFile  officeIds=" + officeIds
					+ "   dirIds=" + dirIds);
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (dirIds.length() > 0) {
			params.add(new BasicNameValuePair("dirIds", dirIds.substring(0,
					dirIds.length() - 1)));
		}
		if (officeIds.length() > 0) {
			params.add(new BasicNameValuePair("officeIds", officeIds
					.substring(0, officeIds.length() - 1)));
		}
		EverBoxThreadUtil threadUtil = null;
		if (delete) {
			threadUtil = new EverBoxThreadUtil(handler, this,
					UtilTools.checkNetType(this),
					"androiddocofficeinfo!deleteOfficeFile.action", false,
					params);
		} else {
			threadUtil = new EverBoxThreadUtil(handler, this,
					UtilTools.checkNetType(this),
					"androiddocofficeinfo!rebackOfficeFile.action", false,
					params);
		}

		threadUtil.start();
	}

	/**
	 * Uses the same id lists as deleteFile, plus the open folder's id as the destination dirId.
	 */
	private void moveFile(List<ListItemData> files) {
		String dirIds = "";
		String officeIds = "";
		if (files.size() > 0) {
			for (int i = 0; i < files.size(); i++) {
				if (files.get(i).isDir) {
					dirIds += files.get(i).fileId + ",";
				} else {
					officeIds += files.get(i).fileId + ",";
				}
			}
		}

		LogUtil.i("wangpan", "moveFile  officeIds=" + officeIds + "   dirIds="
				+ dirIds + "   dirId=" + parentDirId);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (dirIds.length() > 0) {
			params.add(new BasicNameValuePair("dirIds", dirIds.substring(0,
					dirIds.length() - 1)));
		}
		if (officeIds.length() > 0) {
			params.add(new BasicNameValuePair("officeIds", officeIds
					.substring(0, officeIds.length() - 1)));
		}
		params.add(new BasicNameValuePair("dirId", parentDirId + ""));
		EverBoxThreadUtil threadUtil = new EverBoxThreadUtil(handler, this,
				UtilTools.checkNetType(this),
				"androiddocofficeinfo!moveOfficeFile.action", false, params);
		threadUtil.start();
	}

	/**
	 * Only file ids are sent; folders are skipped, and a toast explains this when sharing but not
	 * when cancelling. share picks the share action, otherwise cancel-share.
	 */
	private void shareFile(List<ListItemData> files, boolean share) {
		String officeIds = "";
		boolean shareHasDir = false;
		if (files.size() > 0) {
			for (int i = 0; i < files.size(); i++) {
				if (!files.get(i).isDir) {
					officeIds += files.get(i).fileId + ",";
				} else {
					shareHasDir = true;
				}
			}
		}
		if (shareHasDir && share) {
			Toast.makeText(
					MainActivity.this,
					MResource.getIdByName(getApplication(), "string",
							"no_support_folder_share"), Toast.LENGTH_LONG)
					.show();
		}

		LogUtil.i("wangpan", "shareFile  officeIds=" + officeIds + "   dirIds="
				+ dirIds + "   dirId=" + parentDirId);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (officeIds.length() > 0) {
			params.add(new BasicNameValuePair("officeIds", officeIds.substring(
					0, officeIds.length() - 1)));
		}

		EverBoxThreadUtil threadUtil = null;
		if (share) {
			threadUtil = new EverBoxThreadUtil(handler, this,
					UtilTools.checkNetType(this),
					"androiddocofficeinfo!shareOfficeFile.action", false,
					params);
		} else {
			threadUtil = new EverBoxThreadUtil(handler, this,
					UtilTools.checkNetType(this),
					"androiddocofficeinfo!cancelshareOfficeFile.action", false,
					params);
		}
		threadUtil.start();

	}

	/**
	 * Builds one comma-separated list that starts with the open folder's id followed by the file
	 * ids. With parent 12 and files 5 and 7 it sends "12,5,7"; folders are skipped.
	 */
	private void copyFiles(List<ListItemData> files) {

		String officeIds = parentDirId + ",";

		if (files.size() > 0) {
			for (int i = 0; i < files.size(); i++) {
				if (!files.get(i).isDir) {
					officeIds += files.get(i).fileId + ",";
				}
			}
		}

		LogUtil.i("wangpan", "shareFile  officeIds=" + officeIds + "   dirIds="
				+ dirIds + "   dirId=" + parentDirId);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (officeIds.length() > 0) {
			params.add(new BasicNameValuePair("officeIds", officeIds.substring(
					0, officeIds.length() - 1)));
		}

		EverBoxThreadUtil threadUtil = null;
		threadUtil = new EverBoxThreadUtil(handler, this,
				UtilTools.checkNetType(this),
				"androiddocofficeinfo!copyOfficeFile.action", false, params);

		threadUtil.start();

	}

	public boolean isExistFile(String fileName) {
		return new File(fileName).exists();
	}

	/**
	 * Keeps only the last path segment, so "a/b/report.doc" gives "report.doc". A bare "." or ".."
	 * is turned into underscores, so ".." gives "__", and the result stays a plain name inside the
	 * download directory.
	 */
	private static String localFileName(String name) {
		String base = new File(name).getName();
		if (base.equals(".") || base.equals("..")) {
			return base.replace('.', '_');
		}
		return base;
	}

	/**
	 * True from onCreate until onDestroy; read by the DOWNLOAD_END handling.
	 */
	private boolean isActivityAlive = false;

	/**
	 * Handler what codes; each must differ from the other cases in the handler switch.
	 */
	private static final int MSG_DELETE_FILE_END = 50;
	private static final int MSG_SHOW_PROGRESSDIALOG = 8;
	private static final int MSG_DISMISS_PROGRESSDIALOG = 9;
	public static final int MSG_INITVIEW_FINISH = 7;

	ArrayList<ImageView> imageList = null;
	AlertDialog dialog = null;
	AlertDialog.Builder builder1 = null;
	/**
	 * Items waiting for paste after a cut. It may be the same object as an earlier selectFiles,
	 * and showTitleByState clears it when destination mode ends.
	 */
	ArrayList<ListItemData> copyFiles;
	/**
	 * The list shown before the filter popup last opened, used to restore it when a filter left
	 * nothing.
	 */
	List<ListItemData> oldfilelist;
	/**
	 * Message codes, not dialog ids. They share the numbers 4 and 5 with DIALOG_DOWNLOAD_PROGRESS
	 * and DIALOG_DOWNLOAD_FINISHED but never meet them, since one goes to the handler and the
	 * other to showDialog.
	 */
	private static final int DOWNLOAD_START = 4;
	private static final int DOWNLOAD_END = 5;

}
