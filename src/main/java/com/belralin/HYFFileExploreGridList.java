/*
 * Activity that browses files in one of three modes chosen by the launch intent: a local
 * directory, the starred list, or recently opened files. onCreate checks storage, picks the start
 * directory, and wires the title bar and both the grid and list views. onResume reloads fileList
 * through loadFileList and refreshes the shared adapter in whichever view is active. Listener
 * classes act on selectedPosition, currentDir, filterType and sortType held here, calling back
 * into openItem, goBack, the rename, delete, share and details dialogs, and the popup filter and
 * sort menus. currentDir and the grid/list choice are saved to Constant in onPause and read back
 * in onResume.
 */
package com.belralin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HYFDocviewer;
import com.belralin.docviewer.ImportantFile;
import com.belralin.docviewer.MResource;
import com.belralin.transfer.MultiThreadServer;
import com.belralin.transfer.UtilTransfer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HYFFileExploreGridList extends Activity implements
		com.admogo.g {

	protected final int requestCode = 101;
	/**
	 * onCreateDialog builds the transfer dialog for this id, and FileExploreShowReceiver passes
	 * the same number 102 to the transfer helper, so the two must stay equal.
	 */
	private final int transferDialogId = 102;
	private LinearLayout gridViewLayout;
	private LinearLayout listViewLayout;
	private LinearLayout emptyLayout;
	GridView gridView;
	ListView listView;
	private LinearLayout backLayout;
	private ImageButton aboutButton;
	private LinearLayout titleGridListLayout;
	private LinearLayout openSdcardLayout;
	private LinearLayout openTcardLayout;

	LinearLayout filterAllLayout;
	LinearLayout filterWordLayout;
	LinearLayout filterEchLayout;
	LinearLayout filterExcelLayout;
	LinearLayout filterPptLayout;
	LinearLayout filterPdfLayout;
	private LinearLayout filterTxtLayout;
	LinearLayout filterImageLayout;
	LinearLayout filterImportantLayout;
	
	LinearLayout sortByNameLayout;
	LinearLayout sortByTimeLayout;
	LinearLayout sortByTypeLayout;
	LinearLayout sortBySizeLayout;
	
	LinearLayout deleteLayout;
	LinearLayout cancelDeleteLayout;
	String currentDir;
	private String startDir;
	FileExploreAdapter fileAdapter;

	List<FileItem2> fileList;
	private AlertDialog.Builder longClickDialogBuilder;
	AlertDialog longClickDialog;
	boolean restoreOnResume = true;
	static int unusedCounter = 0;

	/**
	 * Selects the source list: 0 reads currentDir, 1 the starred paths, 2 the recent files. In
	 * modes 1 and 2 an item is located by its stored path; in mode 0 by currentDir plus the item
	 * name.
	 */
	int exploreMode = 0;
	View popupMenuView = null;
	String[] transferMenuItems = null;
	public static MultiThreadServer transferServer;
	UtilTransfer transfer = null;

	/**
	 * Type code passed to loadFileList: 0 keeps all, 1 to 6 are Word, Excel, PowerPoint, PDF, text
	 * and image, 7 starred, 12 e-books. Opening a folder or going up resets it to 0.
	 */
	int filterType = 0;
	/**
	 * Sort order handed to FileListLoader. updateSortIcons ticks the icon at this index, in the
	 * order name, time, type, size.
	 */
	int sortType = 0;

	Toast toast = null;
	/**
	 * Self reference used wherever a Context or this activity is needed, including by
	 * FileExploreShowReceiver.
	 */
	HYFFileExploreGridList context = this;
	boolean ready = true;

	/**
	 * Copied from Constant.isGridList in onResume and written back in onPause, so the choice
	 * outlives this activity instance.
	 */
	boolean isGridList = true;// gridlist模式切换
	boolean isSelectMode = false; // 是否处于删除选择模式

	/**
	 * Index into fileList of the item that the rename, delete, star, details, share and long-click
	 * actions work on. showDetails and shareFile treat a negative value as no selection.
	 */
	int selectedPosition = 0;
	/**
	 * loadFileList and openItem call equals on this value, so it has to be set before either runs.
	 * onCreate sets it to mounted when the intent carries "current_dir", otherwise to the state
	 * Environment reports.
	 */
	String storageState = null;// sd卡的挂载状态
	/**
	 * Cleared and then set to null in onDestroy.
	 */
	public Set<Integer> selectedPositions = new HashSet<Integer>();

	/**
	 * Receives numeric what codes: 3, 4 and 6 from checkStorage, 2 from showDetails and shareFile,
	 * and 12345 from onActivityResult.
	 */
	Handler messageHandler = new FileListMessageHandler(this);

	/**
	 * Flipped by the play/pause key in onKeyDown to alternate focus between the file view and the
	 * back button.
	 */
	boolean focusToggled = true;

	EditText renameEditText = null;
	/**
	 * When set, showRenameDialog pre-fills the edit box with this text instead of the base name,
	 * then clears it.
	 */
	String pendingName;
	/**
	 * Storage root found by checkStorage. goBack finishes the activity when currentDir equals it,
	 * and onCreate falls back to it when the start directory is missing or hidden.
	 */
	private static String rootDir = null;
	OfficeDialog renameDialog;
	int nextItemIndex = 0;
	int unusedU = 0;
	int unusedV = 0;
	int[] positionBuffer = new int[2];
	int popupWidth = 280;
	/**
	 * Left padding applied to the filter and sort popup containers in setupPopupItems.
	 */
	int popupPadding = 5;
	public OfficeDialog.Builder alertBuilder;
	/**
	 * Created by togglePopup and set to null when togglePopup dismisses it.
	 */
	PopupWindow popupWindow;
	DisplayMetrics displayMetrics;
	public int currentIndex = 0;
	List<CheckItem> entries = null;
	ArrayList<ImageView> sortIcons = null;
	ArrayList<ImageView> filterIcons = null;
	private FileExploreShowReceiver showReceiver;
	private IntentFilter showFilter;
	boolean isStarted;
	ProgressDialog progressDialog;

	/**
	 * Registered for media mount and removal broadcasts in onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver mediaReceiver = new SdCardRemovedReceiver(this);

	Handler uiHandler = new Handler();
	Runnable refreshTask = new AdBannerRunnable(this);
	/** stops the banner rotation of AdBannerRunnable */
	boolean adStopped = true;



	/**
	 * The interface callbacks a, b and c all have empty bodies.
	 */
	@Override
	public void a() {
	}

	@Override
	public void b() {
	}

	@Override
	public void c() {
	}

	/**
	 * 加载文件列表
	 * 
	 * @param path
	 *            ：文件夹路径 type:文件类型
	 */
	private List<FileItem2> loadFileList(String path, int type) {
		// Stays null when storage is not mounted or, in mode 0, when the directory is missing;
		// onResume assigns the result to fileList as is.
		List<FileItem2> items = null;
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			File srcFiles[] = null;
			if (1 == this.exploreMode) // starred file
			{
				// Reloading first lets the filter below see stars added or removed since the list
				// was last read.
				Constant.importantfile.ReloadImportantFile();// 重新加载一遍收藏列表
				ArrayList<String> importantList = Constant.importantfile.strImportantFile;

				ArrayList<String> matchedPaths = new ArrayList<String>();
				final int len = importantList.size();
				for (int i = 0; i < len; i++) {
					// Type 0, type 7 and any code without a case fall to default and keep every
					// starred path. For example, type 3 keeps /sdcard/Deck.PPSX because the path
					// is lowercased before the suffix test.
					switch (type) {
					case 0x01:// doc
						if (importantList.get(i).toLowerCase().endsWith(".doc")
								|| importantList.get(i).toLowerCase().endsWith(".docx")) {
							matchedPaths.add(importantList.get(i));
						}
						break;
					case 0x02:// excel
						if (importantList.get(i).toLowerCase().endsWith(".xls")
								|| importantList.get(i).toLowerCase().endsWith(".xlsx")) {
							matchedPaths.add(importantList.get(i));
						}
						break;
					case 0x03:// ppt
						if (importantList.get(i).toLowerCase().endsWith(".ppt")
								|| importantList.get(i).toLowerCase().endsWith(".pps")
								|| importantList.get(i).toLowerCase().endsWith(".pptx")
								|| importantList.get(i).toLowerCase().endsWith(".ppsx")) {
							matchedPaths.add(importantList.get(i));
						}
						break;
					case 0x04:// pdf
						if (importantList.get(i).toLowerCase().endsWith(".pdf")) {
							matchedPaths.add(importantList.get(i));
						}
						break;
					case 0x05://txt
						if (importantList.get(i).toLowerCase().endsWith(".txt")) {
							matchedPaths.add(importantList.get(i));
						}
						break;
					case 0x06:// png jpg jpeg bmp gif
						if (importantList.get(i).toLowerCase().endsWith(".png") || importantList.get(i).toLowerCase().endsWith(".jpeg")
								|| importantList.get(i).toLowerCase().endsWith(".jpg") || importantList.get(i).toLowerCase().endsWith(".bmp")
								|| importantList.get(i).toLowerCase().endsWith(".gif")) {
							matchedPaths.add(importantList.get(i));
						}
						break;
					case 0x08: // chm
						if (importantList.get(i).toLowerCase().endsWith(".chm")) {
							matchedPaths.add(importantList.get(i));
						}
						break;
					case 0x09: // html ,htm
						if (importantList.get(i).toLowerCase().endsWith(".html") || importantList.get(i).toLowerCase().endsWith(".htm")) {
							matchedPaths.add(importantList.get(i));
						}
						break;
					case 0x0A:// epub
						if (importantList.get(i).toLowerCase().endsWith(".epub")) {
							matchedPaths.add(importantList.get(i));
						}
						break;
					case 0x0B://swf
						if (importantList.get(i).toLowerCase().endsWith(".swf")) {
							matchedPaths.add(importantList.get(i));
						}
						break;
					case 0x0C://电子书
						if (importantList.get(i).toLowerCase().endsWith(".html") || importantList.get(i).toLowerCase().endsWith(".htm") 
								|| importantList.get(i).toLowerCase().endsWith(".chm") || importantList.get(i).toLowerCase().endsWith(".epub")) {
							matchedPaths.add(importantList.get(i));
						}
						break;
					default:
						matchedPaths.add(importantList.get(i));
						break;
					}
				}
				// Paths become File objects without any check that they still exist.
				srcFiles = new File[matchedPaths.size()];
				for (int i = 0; i < matchedPaths.size(); i++)
				{
					srcFiles[i] = new File(matchedPaths.get(i));
				}
			}
			else if (2 == this.exploreMode) // recently opened file
			{
				// Recent entries come from getFiles(0), and directories are skipped before
				// filtering.
				RecentFileManager recentFileManager = new RecentFileManager();
				ArrayList<File> recentFiles = recentFileManager.getFiles(0);
				ArrayList<File> matchedFiles = new ArrayList<File>();
				final int len = recentFiles.size();
				for (int i = 0; i < len; i++) {
					File file = recentFiles.get(i);
					if (file.isDirectory()) {
						continue;
					}
					// The suffix sets here are wider than in mode 1, adding for example .dotx or
					// .pptm. Type 7 keeps only files whose absolute path is starred, and codes 8
					// to 11 have no case, so every file passes.
					switch (type) {
					case 0x01:// doc
						if (file.getName().toLowerCase().endsWith(".doc") || file.getName().toLowerCase().endsWith(".docx")
								|| file.getName().toLowerCase().endsWith(".dotx") || file.getName().toLowerCase().endsWith(".dotm")
								|| file.getName().toLowerCase().endsWith(".docm"))
							matchedFiles.add(file);
						break;
					case 0x02:// excel
						if (file.getName().toLowerCase().endsWith(".xls") || file.getName().toLowerCase().endsWith(".xlsx")
								|| file.getName().toLowerCase().endsWith(".xlsm") || file.getName().toLowerCase().endsWith(".xltm"))
							matchedFiles.add(file);
						break;
					case 0x03:// ppt
						if (file.getName().toLowerCase().endsWith(".ppt") || file.getName().toLowerCase().endsWith(".pps")
								|| file.getName().toLowerCase().endsWith(".pptx") || file.getName().toLowerCase().endsWith(".ppsx")
								|| file.getName().toLowerCase().endsWith(".potx") || file.getName().toLowerCase().endsWith(".potm")
								|| file.getName().toLowerCase().endsWith(".pptm") || file.getName().toLowerCase().endsWith(".ppsm"))
							matchedFiles.add(file);
						break;
					case 0x04:// pdf
						if (file.getName().toLowerCase().endsWith(".pdf"))
							matchedFiles.add(file);
						break;
					case 0x05://txt
						if (file.getName().toLowerCase().endsWith(".txt"))
							matchedFiles.add(file);
						break;
					case 0x06:// png jpg jpeg bmp gif
						if (file.getName().toLowerCase().endsWith(".png") || file.getName().toLowerCase().endsWith(".jpg")
								|| file.getName().toLowerCase().endsWith(".jpeg") || file.getName().toLowerCase().endsWith(".bmp")
								|| file.getName().toLowerCase().endsWith(".wbmp") || file.getName().toLowerCase().endsWith(".gif"))
							matchedFiles.add(file);
						break;
					case 0x07:// 收藏的文件
						if (Constant.importantfile.strImportantFile.contains(file.getAbsolutePath())) {
							matchedFiles.add(file);
						}
						break;
					case 0x0C://电子书
						if (file.getName().toLowerCase().endsWith(".html") || file.getName().toLowerCase().endsWith(".htm") 
								|| file.getName().toLowerCase().endsWith(".chm") || file.getName().toLowerCase().endsWith(".epub")) {
							matchedFiles.add(file);
						}
						break;
					default:
						matchedFiles.add(file);
						break;
					}
				}
				srcFiles = new File[matchedFiles.size()];
				for (int i = 0; i < matchedFiles.size(); i++)
					srcFiles[i] = matchedFiles.get(i);
			}
			else {
				// This local shadows the currentDir field; it is built from the path argument.
				File currentDir = new File(path);
				if (!currentDir.exists()) {// 是否存在这个文件目录
					return items;
				}

				// FileNameFilter applies the type code to the directory's entries.
				srcFiles = currentDir.listFiles(new FileNameFilter(context, type));
				
			}
			
			//生成相关文件信息
			FileListLoader flLoader = new FileListLoader(context, srcFiles, exploreMode, sortType);
			// FileListLoader turns the File array into items, using exploreMode and sortType.
			items = flLoader.load();
		}
		return items;
	}

	// 提示删除
	void confirmDelete(final int position) {
		// The OK button hands position to DeleteConfirmListener, and Cancel uses
		// DialogDismissListener, as the other dialogs here do.
		OfficeDialog.Builder builder = new OfficeDialog.Builder(this);
		builder.setTitle(MResource.getIdByName(this.context, "string", "viewer_menu_fileexplore_filedelete"));
		builder.setMessage(MResource.getIdByName(this.context, "string", "alert_dialog_delete_file_info"));
		builder.setPositiveButton(MResource.getIdByName(this.context, "string", "viewer_alert_dialog_ok"),
				new DeleteConfirmListener(this, position)).setNegativeButton(MResource.getIdByName(this.context, "string", "viewer_alert_dialog_cancel"), new DialogDismissListener(this));
		builder.show();
	}

	/**
	 * 只有以空格开头的名字返回false
	 * 
	 * @param str
	 * @return
	 */
	boolean hasNoLeadingSpace(String str) {
		// Null and the empty string return true. A string starting with a space returns false,
		// while one with only a trailing space returns true, since only the first char is checked.
		return str == null || str.length() == 0 || str.charAt(0) != ' ';
	}

	// 生成文件重命名对话框
	final void showRenameDialog(int errType) {
		View layout = View.inflate(this, MResource.getIdByName(this.context, "layout", "file_rename"), null);
		OfficeDialog.Builder builder = new OfficeDialog.Builder(this);
		builder.setTitle(MResource.getIdByName(context, "string", "viewer_bookmark_op_rename"));
		
		builder.setCancelable(true);

		// errType 1 to 4 picks a message saying why the previous attempt failed: invalid name,
		// illegal symbol, empty name, or name already exists. Any other value shows no message.
		if(errType == 1){
			builder.setMessage(MResource.getIdByName(context, "string", "invalidatefilename"));
		}else if(errType == 2){
			builder.setMessage(MResource.getIdByName(context, "string", "Alert_Dialog_illegal_symbol"));
		}else if(errType == 3){
			builder.setMessage(MResource.getIdByName(context, "string", "empty_file_rename"));
		}else if(errType == 4){
			builder.setMessage(MResource.getIdByName(context, "string", "wordeditor_file_exists"));
		}
		
		builder.setView(layout);

		renameEditText = (EditText) layout.findViewById(MResource.getIdByName(context, "id", "leirename_content"));
		final int position = selectedPosition;
		final String name = fileList.get(position).name.toString();
		// The base name ends at the last dot: report.final.docx gives index 12 and base
		// report.final. A name with no dot gives -1 and keeps the whole name.
		final int index = name.lastIndexOf('.');
		final String baseName = index >= 0 ? name.substring(0, index) : name;

		// Lets a reopened dialog show the text typed before, used once.
		if (pendingName != null) {
			renameEditText.setText(pendingName);
			pendingName = null;
		}
		else {
			renameEditText.setText(baseName);
		}

		// Typing in the box is limited to 32 characters.
		InputFilter fileNameFilter = new InputFilter.LengthFilter(32);
		renameEditText.setFilters(new InputFilter[] { fileNameFilter });

		// The full name and the dot index go to RenameConfirmListener, and the shown dialog is
		// kept in renameDialog.
		builder.setPositiveButton(MResource.getIdByName(context, "string", "wordeditor_ok"), new RenameConfirmListener(this,name,index));
		builder.setNegativeButton(MResource.getIdByName(context, "string", "wordeditor_cancel"),new DialogDismissListener(this));
		renameDialog = builder.show();
	}

	/**
	 * 在本地文件视图中，点击文件夹后加载所选择文件夹下面的文件；点击文件则打开文件
	 * 
	 * @param position
	 *            文档在目录中的位置下标
	 */
	final boolean openItem(int position) {
		boolean needFinishActivity = false;

		File file;
		// Starred and recent items carry their own path, while local items are joined to
		// currentDir.
		if (exploreMode != 0) {
			file = new File(fileList.get(position).path);
		}
		else {
			file = new File(currentDir + "/" + fileList.get(position).name);
		}
		
		//---文件夹
		if (file.isDirectory()) {
			// A folder becomes the new currentDir in place, with the type filter reset to 0. The
			// method then returns false, so the activity stays open.
			currentDir = file.getAbsolutePath();
			filterType = 0;
			if (storageState.equals(Environment.MEDIA_MOUNTED)) {
				fileList = loadFileList(currentDir, filterType);
				fileAdapter.notifyDataSetChanged();
			}
			else {
				// If storage is no longer mounted, the whole content view is replaced by the
				// sdcard_hangup layout.
				setContentView(MResource.getIdByName(context, "layout", "sdcard_hangup"));
			}
		}
		
		//---文件
		else {
			if (!file.exists()) {
				Toast.makeText(this, MResource.getIdByName(context, "string", "wordeditor_alert_dialog_file_not_exists"), 2000).show();
			}
			else {
				findViewById(MResource.getIdByName(context, "id", "LinearLayoutListView"));
				String path = file.getAbsolutePath();
				Intent intent = new Intent();
				intent.putExtra("filename", path);
				
				// Only the listed docType codes open in HYFDocviewer, with the path under
				// filename. Any other code returns false without starting anything, and true tells
				// the caller the viewer was launched.
				switch (Constant.docType(file.getName())) {//首先获取打开文档的类型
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
					intent.setClass(this, HYFDocviewer.class);
					intent.putExtra("FromOffReader", true);
					break;
				default:
					return needFinishActivity;
				}
				startActivity(intent);
				needFinishActivity = true;

			}
		}
		return needFinishActivity;
	}

	// In grid delete-select mode a tap asks to delete that one item.
	final void onGridItemListSelect(int position) {
		selectedPosition = position;
		confirmDelete(position);
	}

	final void onPopupItemSelected(int position) {
		// Calling onResume directly reloads fileList with the current filterType and sortType
		// before the popup closes. popupWindow must be non-null here.
		onResume();
		popupWindow.dismiss();
	}

	public static boolean isSdcardMounted() {
		// Compares, ignoring case, with the state string Environment reports.
		return Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState());
	}
	/**
	 * 存储处于只读模式
	 */
	public static boolean isSdcardReadOnly() {
		return Environment.MEDIA_MOUNTED_READ_ONLY
				.equalsIgnoreCase(Environment.getExternalStorageState());
	}

	private void updateAboutButton() {
		// The width of the default display in pixels decides: 800 shows the about button with the
		// phone_xofficexx background, 720 hides it. onConfigurationChanged calls this again, so a
		// rotation rechecks the width.
		if (this.getWindowManager().getDefaultDisplay().getWidth() > 750) {
			aboutButton.setBackgroundResource(MResource.getIdByName(this.context, "drawable",
					"phone_xofficexx"));
			aboutButton.setVisibility(View.VISIBLE);
		}
		else {
			aboutButton.setBackgroundResource(MResource.getIdByName(this.context, "drawable",
					"xofficepro"));
			aboutButton.setVisibility(View.GONE);
		}
	}

	private void updateViewMode() { //根据标志位变换相应的视图模式

		ImageView gridlistImage = (ImageView) findViewById(MResource.getIdByName(this.context, "id",
				"gridlist_image"));//获取模式转换图标
		TextView gridlistText = (TextView) findViewById(MResource.getIdByName(this.context, "id",
				"grid_list_text"));//获取模式转换标题
		// Both branches hide emptyLayout; onResume shows it again after this call when currentDir
		// no longer exists.
		if (isGridList) {//判断布局模式
			gridlistImage.setBackgroundResource(MResource.getIdByName(this.context, "drawable",
					"fileexplorestyle_list"));
			gridlistText.setText(MResource.getIdByName(this.context, "string", "title_list"));
			emptyLayout.setVisibility(View.GONE);
			listViewLayout.setVisibility(View.GONE);
			gridViewLayout.setVisibility(View.VISIBLE);
		}
		else {
			gridlistImage.setBackgroundResource(MResource.getIdByName(this.context, "drawable",
					"fileexplorestyle_grid"));
			gridlistText.setText(MResource.getIdByName(this.context, "string", "title_grid"));
			emptyLayout.setVisibility(View.GONE);
			gridViewLayout.setVisibility(View.GONE);
			listViewLayout.setVisibility(View.VISIBLE);
		}
	}


	//设置title的按钮
	private void initTitleBar() {
		// 返回上一层
		backLayout = (LinearLayout) this.findViewById(MResource.getIdByName(context, "id",
				"ll_title_back"));
		// Pressing left on the back button moves focus to the delete button.
		backLayout.setNextFocusLeftId(MResource.getIdByName(this.context, "id", "title_delete"));
		backLayout.setOnFocusChangeListener(new ListFocusFlagListener(this));

		// click
		backLayout.setOnClickListener(new BackClickListener(this));

		// 关于
		aboutButton = (ImageButton) this.findViewById(MResource.getIdByName(this.context, "id",
				"title_about"));
		aboutButton.setOnClickListener(new AboutClickListener(this));	
		
		
		//返回本地文件夹
		LinearLayout backLocal = (LinearLayout) this.findViewById(MResource.getIdByName(context, "id", "title_back"));
		backLocal.setOnClickListener(new TitleBackClickListener(this));
		
		//关于
		LinearLayout aboutLocal = (LinearLayout) this.findViewById(MResource.getIdByName(context, "id", "title_th_about"));
		aboutLocal.setOnClickListener(new TitleAboutClickListener(this));
		
		// 转化成列表状态
		titleGridListLayout = (LinearLayout) findViewById(MResource.getIdByName(this.context, "id",  "title_grid_list"));
		
		titleGridListLayout.setOnClickListener(new GridListToggleListener(this));
		titleGridListLayout.setOnFocusChangeListener(new ListFocusFlagListener(this));
		
		//快速打开本地sd卡
		LinearLayout openSdcardLayout = (LinearLayout)findViewById(MResource.getIdByName(context, "id", "title_grid_list_sdcard"));
		// This local shadows the openSdcardLayout field, which stays null, and the quick-open
		// button starts hidden.
		openSdcardLayout.setVisibility(View.GONE);
		openSdcardLayout.setOnClickListener(new SdcardTitleClickListener(this));
		
		// 排序
		LinearLayout sortLayout = (LinearLayout)findViewById(MResource.getIdByName(context, "id", "title_sort_doc"));
		sortLayout.setOnFocusChangeListener(new ListFocusFlagListener(this));
		sortLayout.setOnClickListener(new SortMenuClickListener(this));

		// 删除
		deleteLayout = (LinearLayout) this.findViewById(MResource.getIdByName(this.context, "id",
				"title_delete"));
		deleteLayout.setOnFocusChangeListener(new ListFocusFlagListener(this));
		deleteLayout.setOnClickListener(new SelectModeClickListener(this));

		cancelDeleteLayout = (LinearLayout) this.findViewById(MResource.getIdByName(this.context, "id",
			"title_cancel_delete"));
		// setDeleteMode decides which of the delete and cancel buttons is visible.
		cancelDeleteLayout.setOnClickListener(new EditModeToggleListener(this));

		// 过滤不同的视图
		LinearLayout filterLayout = (LinearLayout) findViewById(MResource.getIdByName(this.context, "id", "title_filter_doc"));
		filterLayout.setOnClickListener(new FilterMenuClickListener(this));
		filterLayout.setOnFocusChangeListener(new ListFocusFlagListener(this));
		// Runs last because it needs aboutButton, assigned above.
		updateAboutButton();
	}

	// 收藏或取消收藏选中的文件
	final void toggleImportant() {
		String path;
		// Same path rule as openItem.
		if (exploreMode != 0) {
			path = fileList.get(selectedPosition).path;
		}
		else {
			path = currentDir + "/" + fileList.get(selectedPosition).name;
		}
		File file = new File(path);
		if (!file.exists()) {
			Toast.makeText(this, MResource.getIdByName(context, "string", "wordeditor_alert_dialog_file_not_exists"), 2000).show();
		}
		else {
			// The stored starred list and the item's important flag are both flipped, so the
			// adapter and a later ReloadImportantFile agree.
			if (fileList.get(selectedPosition).important) {
				Constant.importantfile.DeleteImportantFile(path);
				fileAdapter.notifyDataSetChanged();
			}
			else {
				Constant.importantfile.AddImportantFile(path);
				fileAdapter.notifyDataSetChanged();
			}
			fileList.get(selectedPosition).important = !fileList.get(selectedPosition).important;
		}

	}

	private boolean checkStorage() {
		boolean storageReady = false;
		
		//检索存储路径
		rootDir = Constant.getRootdir();//获取完整路径 e.g. storage/sdcard 
		Logger.log("jlee", "---onCreat--mDir----:" + rootDir);

		// rootDir is set above even when this check fails. Code 0 means ready and is the only case
		// that returns true. Code 1 (busy) posts what 6, code 2 (no card) posts 3, and code 3 or
		// any unknown code posts 4. Code 22 (no space) calls showMessage(5) directly, which
		// finishes the activity without going through the handler.
		int storageCode = Constant.isCanStart();//判断是否可读写
		switch (storageCode) // deal with the no card case
		{
		case 0://ok
			storageReady = true;
			break;
		case 1:// SDcard busy
		{
			Message message = new Message();
			message.what = 6;
			this.messageHandler.sendMessage(message);
			break;
		}
		case 22:// SDcard 空间不足
			showMessage(5);
			break;
		case 2:// SDcard not exist
		{
			Message message = new Message();
			message.what = 3;
			this.messageHandler.sendMessage(message);
		}
			break;
		case 3:
		default:
			Message message = new Message();
			message.what = 4;
			this.messageHandler.sendMessage(message);
			break;
		}
		
		return storageReady;
	}
	
	final boolean goBack() {
		// RecentFileActivity is marked inactive on every back press.
		RecentFileActivity.isAppActive = false;
		
		// 更改返回按钮所在的文件夹名称
		TextView titleBackText = (TextView) this.findViewById(MResource.getIdByName(this.context,
				"id", "title_back_text"));
		// In select mode, back only leaves that mode: the selection is cleared, the list is
		// reloaded through onResume and the delete button is shown again.
		if (isSelectMode) {
			isSelectMode = false;
			selectedPositions.clear();
			this.onResume();
			setDeleteMode(false);
			return true;
		}
		else {
			// Constant.selectedPath is reset to the directory the activity was opened with, if
			// there was one.
			if(this.startDir != null){
				Constant.selectedPath = this.startDir;
			}

			// Reaching the storage root, the filesystem root, or one of these fixed mount points,
			// ends the activity instead of moving up.
			if (currentDir.equals(rootDir)
					|| currentDir.equals("/mnt")
					|| currentDir.equals(Constant.getRootdir())
					|| currentDir.equals("/sdcard") 
					|| currentDir.equals("/udisk")
					|| new File(currentDir).getParent() == null) {
				finish();
			}
			else {
				// Moving up reloads the parent with the filter reset to 0, since onResume reads
				// the new currentDir.
				File file = new File(currentDir);
				currentDir = file.getParent();
				filterType = 0;
				this.onResume();
				if (currentDir.toLowerCase().equals("/sdcard") 
						|| currentDir.toLowerCase().equals("/sdcard-ext")
						|| currentDir.toLowerCase().equals("/udisk"))
					titleBackText.setText(MResource.getIdByName(this.context, "string", "title_back"));
				else {
					titleBackText.setText(MResource.getIdByName(this.context, "string", "title_back"));
				}
			}
		}
		// Always returns true.
		return true;
	}

	final void hideSoftInput() {
		// Uses the rename box's window token, so showRenameDialog must have run first.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);
		}
	}
	
	// 提示删除选中的文件
	final void confirmDeleteSelected() {
		// Acts on selectedPosition alone, with the same dialog as confirmDelete.
		final int position = selectedPosition;
		OfficeDialog.Builder builder = new OfficeDialog.Builder(this);
		builder.setTitle(MResource.getIdByName(this.context, "string", "viewer_menu_fileexplore_filedelete"));
		builder.setMessage(MResource.getIdByName(this.context, "string", "alert_dialog_delete_file_info"));
		builder.setPositiveButton(MResource.getIdByName(this.context, "string", "viewer_alert_dialog_ok"),
				new DeleteConfirmListener(this, position)).setNegativeButton(MResource.getIdByName(this.context, "string", "viewer_alert_dialog_cancel"), new DialogDismissListener(this));
		builder.show();	
	}
	
	// 查看选中文件的属性
	final boolean showDetails() {
		final int position = selectedPosition;
		// A negative selectedPosition posts what 2 and shows no dialog.
		if (position < 0) {
			Message message = new Message();
			message.what = 2;
			this.messageHandler.sendMessage(message);
			
		}else{
			
			String path = null;
			if (exploreMode != 0) {
				path = fileList.get(position).path;
			}
			else {
				path = currentDir + "/" + fileList.get(position).name;
			}
		
			Details details = new Details(path, this);
		
			File file = new File(path);
			View layout = null;
			
			// alertBuilder is created once and reused; its title, view and button are set again on
			// every call.
			if(alertBuilder == null){
				alertBuilder = new OfficeDialog.Builder(this);
			}
			if (file.isDirectory()) {
				alertBuilder.setTitle(MResource.getIdByName(this.context, "string", "viewer_folder_details_activity_title"));
				layout = View.inflate(this, MResource.getIdByName(this.context, "layout", "explore_folder_details_activity"), null);
				// getFolerProperty and getFileProperty take the inflated layout and return the
				// view that is shown.
				layout = details.getFolerProperty(layout);
			}
			else {
				layout = View.inflate(this, MResource.getIdByName(this.context, "layout", "explore_file_details_activity"), null);
				alertBuilder.setTitle(MResource.getIdByName(this.context, "string", "viewer_file_details_activity_title"));
				layout = details.getFileProperty(layout);
			}
			
			alertBuilder.setView(layout);
			alertBuilder.setCancelable(true);
			alertBuilder.setPositiveButton(MResource.getIdByName(this.context, "string", "exit_ok"), new DialogDismissListener(this));
			
			
			alertBuilder.show();
		}
		
		
		// Returns true in both branches.
		return true;
	}

	// 分享
	final void shareFile() {
		int position = selectedPosition;
		if (position < 0) {
			Message message = new Message();
			message.what = 2;
			this.messageHandler.sendMessage(message);
		}else{
			
			File file;
	
			if (exploreMode != 0) {
				file = new File(fileList.get(position).path);
			}
			else {
				file = new File(currentDir + "/" + fileList.get(position).name);
			}
	
			// Folders cannot be shared and only show a toast.
			if (file.isDirectory()) {
				Toast.makeText(context, MResource.getIdByName(context, "string", "send_not_support_folder"), 2000).show();
	
			}
			else {
				Intent intent = new Intent(Intent.ACTION_SEND);
				// The file travels as a file URI in EXTRA_STREAM.
				Uri uri = Uri.fromFile(file);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
		
				switch (Constant.docType(file.getName())) {
				case 0x01:
					intent.setType("application/msword");
					break;
				case 0x02:
					intent.setType("application/vnd.ms-excel");
					break;
				case 0x03:
					intent.setType("application/vnd.ms-powerpoint");
					break;
				case 0x04:
					intent.setType("application/pdf");
					break;
				case 0x09:
				case 0x07:
				case 0x08:
				case 0x0D:
					intent.setType("image/*");
					break;
				case 0x11:
					intent.setType("application/vnd.ms-powerpoint");
					break;
				default:
					intent.setType("text/plain");
					break;
				}
		
				String title = context.getResources().getString(MResource.getIdByName(context, "string", "share"));
		
				// The chooser starts only when some activity can take the intent; otherwise a hint
				// dialog is shown.
				if (HYFDocviewer.intentIsAvailable(this, intent)) {
					startActivity(Intent.createChooser(intent, title));
				}
				else {
					OfficeDialog.Builder dialog = new OfficeDialog.Builder(this);
					dialog.setTitle(MResource.getIdByName(this.getApplication(), "string", "hint"))
							.setMessage(MResource.getIdByName(this.getApplication(), "string", "no_share_tools_hint"))
							.setPositiveButton(MResource.getIdByName(this.getApplication(), "string", "ok"),
									new DialogDismissListener(this));
			
					dialog.create().show();
				}
			}
		}
		

	}

	// 取消所有选中项
	final void clearSelection() {
		// Outside select mode nothing happens. Otherwise restoreOnResume is set false and the
		// cancel button stays visible, so select mode continues with an empty set.
		if (isSelectMode) {
			restoreOnResume = false;
			selectedPositions.clear();
			setDeleteMode(true);
		}
	}

	void showMessage(int msgType) {
		// Each case cancels the previous toast, so only the latest stays on screen. Codes 1 and 2
		// only warn; 3 (no card), 4, 5 (no space) and 6 (busy) also finish the activity. Other
		// codes do nothing.
		switch (msgType) {
		case 1:
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(this, MResource.getIdByName(this.context, "string", "delete_file_err"), 2000);
			toast.show();
			break;

		case 2:
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(this, MResource.getIdByName(this.context, "string", "alert_dialog_pickfile"), 2000);
			toast.show();

			break;

		case 3:
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(this, MResource.getIdByName(this.context, "string", "viewer_alert_dialog_nosdcard"), 2000);
			
			toast.show();
			finish();
			break;
		case 4:
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(this, MResource.getIdByName(this.context, "string", "tmpdir_failed"), 2000);
			toast.show();
			finish();
			break;
			
		case 5:
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(this, MResource.getIdByName(this.context, "string", "sd_no_space"), 2000);
			toast.show();
			finish();
			break;	
		case 6:
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(this, MResource.getIdByName(this.context, "string", "viewer_alert_dialog_sdcardbusy"), 2000);
			toast.show();
			finish();
			break;
		default:
			break;
		}
	}

	// 为弹出菜单中的各项设置点击事件
	public void bindFilterClick(int type, LinearLayout layout) {
		// Codes 3 to 10 and 15 are filter entries, 11 to 14 sort entries, and 103 and 104 the two
		// card shortcuts. An unknown code leaves the layout without a listener.
		switch (type) {
		case 3:
			layout.setOnClickListener(new FilterAllClickListener(this));
			break;
		case 4:
			layout.setOnClickListener(new FilterWordClickListener(this));
			break;
		case 5:
			layout.setOnClickListener(new FilterExcelClickListener(this));
			break;
		case 6:
			layout.setOnClickListener(new FilterPptClickListener(this));
			break;
		case 7:
			layout.setOnClickListener(new FilterPdfClickListener(this));
			break;
		case 8:
			layout.setOnClickListener(new FilterImageClickListener(this));
			break;
		case 9:
			layout.setOnClickListener(new FilterEchClickListener(this));
			break;
		case 10:
			layout.setOnClickListener(new FilterImportantClickListener(this));
			break;
		case 11:
			layout.setOnClickListener(new SortByNameClickListener(this));
			break;
		case 12:
			layout.setOnClickListener(new SortByTimeClickListener(this));
			break;
		case 13:
			layout.setOnClickListener(new SortByTypeClickListener(this));
			break;
		case 14:
			layout.setOnClickListener(new SortBySizeClickListener(this));
			break;
		case 15:
			layout.setOnClickListener(new FilterTxtClickListener(this));
			break;
		case 103:
			layout.setOnClickListener(new OpenSdcardClickListener(this));
			break;
		case 104:
			layout.setOnClickListener(new OpenTcardClickListener(this));
			break;
		default:
			break;
		}
	}

	// 初始化弹出菜单中的各项
	public void setupPopupItems(View v, int viewId) {
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams paddingParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,40));

		// The arrow image is appended to the filter or sort container; the card branch does not
		// use it.
		ImageView triangleImageView = new ImageView(this);
		triangleImageView.setBackgroundResource(MResource.getIdByName(this.context, "drawable","dialog_arrow"));

		// viewId names the title button that opened the popup, and v is the inflated popup content
		// searched for the entries.
		if (viewId == MResource.getIdByName(this.context, "id", "title_grid_list_sdcard")) {	//快速打开sdcard

			LinearLayout sdcardLayout = (LinearLayout) v.findViewById(MResource.getIdByName(context, "id", "open_sdcard"));
			bindFilterClick(103,sdcardLayout);
			LinearLayout tcardLayout = (LinearLayout) v.findViewById(MResource.getIdByName(context, "id", "open_tcard"));
			bindFilterClick(104,tcardLayout);
		}else if(viewId == MResource.getIdByName(this.context, "id", "title_filter_doc")){ // 过滤不同的视图
			LinearLayout tempFilterLayout = (LinearLayout)v.findViewById(MResource.getIdByName(context, "id", "filter_file_layout"));
			tempFilterLayout.addView(triangleImageView,itemParams);
			tempFilterLayout.setPadding(popupPadding, 0, 0, 0);
			 
			filterAllLayout = (LinearLayout) v.findViewById(MResource.getIdByName(context, "id", "filter_all_layout"));
			bindFilterClick(3,filterAllLayout);

			filterTxtLayout = (LinearLayout) v.findViewById(MResource.getIdByName(context, "id", "filter_txt_layout"));
			bindFilterClick(15,filterTxtLayout);
			
			filterWordLayout = (LinearLayout) v.findViewById(MResource.getIdByName(context, "id", "filter_word_layout"));
			bindFilterClick(4,filterWordLayout);
			
			filterExcelLayout = (LinearLayout) v.findViewById(MResource.getIdByName(context, "id", "filter_excel_layout"));
			bindFilterClick(5,filterExcelLayout);


			filterPptLayout = (LinearLayout) v.findViewById(MResource.getIdByName(context, "id", "filter_ppt_layout"));
			bindFilterClick(6,filterPptLayout);
			
			

			filterPdfLayout = (LinearLayout) v.findViewById(MResource.getIdByName(context, "id", "filter_pdf_layout"));
			bindFilterClick(7,filterPdfLayout);
			
			filterImageLayout = (LinearLayout) v.findViewById(MResource.getIdByName(context, "id", "filter_image_layout"));
			bindFilterClick(8,filterImageLayout);
			
			filterEchLayout = (LinearLayout) v.findViewById(MResource.getIdByName(context, "id", "filter_ech_layout"));
			bindFilterClick(9,filterEchLayout);
			
			filterImportantLayout = (LinearLayout) v.findViewById(MResource.getIdByName(context, "id", "filter_important_layout"));
			bindFilterClick(10,filterImportantLayout);
		
			// Up from the first entry and down from the last wrap around the list.
			filterAllLayout.setNextFocusUpId(MResource.getIdByName(this.context, "id", "filter_important_layout"));
			filterImportantLayout.setNextFocusDownId(MResource.getIdByName(this.context, "id", "filter_all_layout"));
			
			// Ticks the entry matching the current filterType.
			updateFilterIcons(v,filterType);

		}else if(viewId == MResource.getIdByName(this.context, "id", "title_sort_doc")){//排序

			LinearLayout tempSortLayout = (LinearLayout)v.findViewById(MResource.getIdByName(context, "id", "sort_file_layout"));
			tempSortLayout.addView(triangleImageView,itemParams);
			tempSortLayout.setPadding(popupPadding, 0, 0, 0);

			sortByNameLayout =(LinearLayout)v.findViewById(MResource.getIdByName(context, "id", "sort_by_name_layout"));
			bindFilterClick(11,sortByNameLayout);

			sortByTimeLayout =(LinearLayout)v.findViewById(MResource.getIdByName(context, "id", "sort_by_time_layout"));
			bindFilterClick(12,sortByTimeLayout);
			
			sortByTypeLayout =(LinearLayout)v.findViewById(MResource.getIdByName(context, "id", "sort_by_type_layout"));
			bindFilterClick(13,sortByTypeLayout);
			
			sortBySizeLayout =(LinearLayout)v.findViewById(MResource.getIdByName(context, "id", "sort_by_size_layout"));
			bindFilterClick(14,sortBySizeLayout);

			sortByNameLayout.setNextFocusUpId(MResource.getIdByName(this.context, "id", "sort_by_size_layout"));
			sortBySizeLayout.setNextFocusDownId(MResource.getIdByName(this.context, "id", "sort_by_name_layout"));
			
			updateSortIcons(v,sortType);
			
		}

	}

	// 显示或关闭弹出菜单
	public void togglePopup(View v, View anchor) {
		
		// On the first call, outside touches are enabled on the new window.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(anchor, 1, 0);
			popupWindow.update();
		}
		else {
			// A showing window is dismissed and dropped, so the next call builds a new one. A
			// hidden window, for example one dismissed by onConfigurationChanged, is replaced by a
			// new window with outside touches turned off.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			else {
				popupWindow = null;
				popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				popupWindow.setOutsideTouchable(false);
				popupWindow.showAsDropDown(anchor, 1, 0);
				popupWindow.update();
			}
		}

	}

	// 切换删除按钮和取消删除按钮
	public void setDeleteMode(boolean isDelete) {

		// true shows the cancel button and hides delete, and false does the reverse, so exactly
		// one of them is visible after each call.
		if (isDelete) {
			cancelDeleteLayout.setVisibility(View.VISIBLE);
			deleteLayout.setVisibility(View.GONE);

		}
		else {
			cancelDeleteLayout.setVisibility(View.GONE);
			deleteLayout.setVisibility(View.VISIBLE);
		}

	}
	

	public boolean deleteRecursive(String path) {

		File target = new File(path);
		boolean result = true;
		// A plain file is deleted directly. A directory is emptied depth-first before its own
		// delete, since File.delete fails on a non-empty directory.
		if (!target.isDirectory()) {
			File file = new File(path);
			boolean deleted = file.delete();
			String fileName = file.getName();
			// result stays true only if every delete succeeds, and each success shows a toast.
			result &= deleted;
			if (deleted)
				ToastUtils.getInstance(this).showToast(MResource.getIdByName(this.context, "string", "delete_successed"));
		}
		else {
			if (target.isDirectory()) {
				String[] filelist = target.list();
				// list() returns null for an unreadable directory; the loop is then skipped and
				// only the directory delete is tried.
				for (int i = 0; filelist != null && i < filelist.length; i++) {
					File delfile = new File(path + "/" + filelist[i]);

					if (!delfile.isDirectory()) {
						boolean deleted = delfile.delete();
						String FileName = delfile.getName();
						result &= deleted;
						if (deleted)
							ToastUtils.getInstance(this).showToast(MResource.getIdByName(this.context, "string", "delete_successed"));
					}
					else if (delfile.isDirectory()) {
						// Example: a dir holding a.txt and sub/b.txt deletes a.txt, then b.txt and
						// sub in the recursive call, then dir itself. One failure anywhere makes
						// the result false, but the other deletes are still attempted.
						result &= deleteRecursive(path + "/" + filelist[i]);
					}
				}

				File file = new File(path);
				boolean deleted = file.delete();
				String fileName = file.getName();
				result &= deleted;
				if (deleted)
					ToastUtils.getInstance(this).showToast(MResource.getIdByName(this.context, "string", "delete_successed"));
			}
		}
		// Every level, recursive ones included, notifies the adapter.
		if (fileAdapter != null) {
			fileAdapter.notifyDataSetChanged();
		}
		return result;

	}

	// 标记当前的排序方式
	public void updateSortIcons(View v, int index) {
		// The icon list is rebuilt from v on each call. Index 0 ticks name, 1 time, 2 type and 3
		// size; any other value leaves all four unticked.
		sortIcons = new ArrayList<ImageView>();
		sortIcons.add((ImageView) v.findViewById(MResource.getIdByName(context, "id", "file_sort_name")));
		sortIcons.add((ImageView) v.findViewById(MResource.getIdByName(context, "id", "file_sort_time")));
		sortIcons.add((ImageView) v.findViewById(MResource.getIdByName(context, "id", "file_sort_type")));
		sortIcons.add((ImageView) v.findViewById(MResource.getIdByName(context, "id", "file_sort_size")));
		for (int i = 0; i < sortIcons.size(); i++) {
			if (index == i) {
				sortIcons.get(i).setBackgroundResource(MResource.getIdByName(context, "drawable", "btn_check_buttonless_on"));
			}
			else {
				sortIcons.get(i).setBackgroundResource(MResource.getIdByName(context, "drawable", "btn_check_buttonless_off"));
			}
		}
	}

	// 标记当前的过滤方式
	public void updateFilterIcons(View v, int index) {
		filterIcons = new ArrayList<ImageView>();
		filterIcons.add((ImageView) v.findViewById(MResource.getIdByName(context, "id", "filter_all_type")));
		filterIcons.add((ImageView) v.findViewById(MResource.getIdByName(context, "id", "filter_word_type")));
		filterIcons.add((ImageView) v.findViewById(MResource.getIdByName(context, "id", "filter_excel_type")));
		filterIcons.add((ImageView) v.findViewById(MResource.getIdByName(context, "id", "filter_ppt_type")));
		filterIcons.add((ImageView) v.findViewById(MResource.getIdByName(context, "id", "filter_pdf_type")));
		filterIcons.add((ImageView) v.findViewById(MResource.getIdByName(context, "id", "filter_txt_type")));
		filterIcons.add((ImageView) v.findViewById(MResource.getIdByName(context, "id", "filter_image_type")));
		filterIcons.add((ImageView) v.findViewById(MResource.getIdByName(context, "id", "filter_ech_type")));
		filterIcons.add((ImageView) v.findViewById(MResource.getIdByName(context, "id", "filter_important_type")));
		// Codes 0 to 6 match icon positions directly. Code 12 (e-books) ticks position 7, the ech
		// icon. Code 7 (starred) ticks position 8, the important icon, and unticks 7. These
		// overrides run inside the loop, so they are reapplied after the last icon's own setting;
		// for index 7 at i = 8, the important icon is first set off, then on again.
		for (int i = 0; i < filterIcons.size(); i++) {
			if (index == i) {
				filterIcons.get(i).setBackgroundResource(MResource.getIdByName(context, "drawable", "btn_check_buttonless_on"));
			}
			else {
				filterIcons.get(i).setBackgroundResource(MResource.getIdByName(context, "drawable", "btn_check_buttonless_off"));
			}
			if (index == 12) {
				filterIcons.get(filterIcons.size() - 2)
						.setBackgroundResource(MResource.getIdByName(context, "drawable", "btn_check_buttonless_on"));
			}
			if (index == 7) {
				filterIcons.get(filterIcons.size() - 1)
						.setBackgroundResource(MResource.getIdByName(context, "drawable", "btn_check_buttonless_on"));
				filterIcons.get(filterIcons.size() - 2)
						.setBackgroundResource(MResource.getIdByName(context, "drawable", "btn_check_buttonless_off"));
			}
		}
	}

	/**
	 * 初始化 listview 和 girdview
	 */
	public void initViews(){
		
		gridViewLayout = (LinearLayout) this.findViewById(MResource.getIdByName(this.context, "id", "LinearLayoutGridView"));
		listViewLayout = (LinearLayout) this.findViewById(MResource.getIdByName(this.context, "id", "LinearLayoutListView"));
		emptyLayout = (LinearLayout) this.findViewById(MResource.getIdByName(this.context, "id", "LinearLayoutEmpty"));

		// gridview事件监听
		gridView = (GridView) findViewById(MResource.getIdByName(this.context, "id", "fileexplore_grid"));
		// Both views get the same listener classes and context menus, so item handling does not
		// depend on which view is active.
		gridView.setOnItemClickListener(new FileItemClickListener(this));
		registerForContextMenu(gridView);

		gridView.setOnItemLongClickListener(new FileItemLongClickListener(this));

		gridView.setOnFocusChangeListener(new GridFocusListener(this));

		gridView.setOnScrollListener(new GridScrollListener(this));

		// listview 事件监听
		listView = (ListView) findViewById(MResource.getIdByName(this.context, "id", "fileexplore_list"));
		listView.setOnItemClickListener(new FileItemClickListener(this));
		
		registerForContextMenu(listView);
		listView.setOnItemLongClickListener(new FileItemLongClickListener(this));

		listView.setOnFocusChangeListener(new ListFocusListener(this));

		listView.setOnScrollListener(new ListScrollListener(this));
	}
	
	/**
	 * 在选中文件上长按会给出菜单列表
	 */
	public void showLongClickMenu() {
		longClickDialogBuilder = new AlertDialog.Builder(context);
		final int position = selectedPosition;

		String path = null;
		if (exploreMode != 0) {
			path = fileList.get(position).path;
		}
		else {
			path = currentDir + "/" + fileList.get(position).name;
		}
		File file = new File(path);

		// Folders get the folder_longclick item array handled by PositiveActionDialogListener, and
		// files get file_longclick handled by FileActionDialogListener.
		if (file.isDirectory()) {
			longClickDialogBuilder.setItems(MResource.getIdByName(context, "array", "folder_longclick"),
					new PositiveActionDialogListener(this));
		}
		else {
			int resourceID = MResource.getIdByName(context, "array", "file_longclick");
			longClickDialogBuilder.setItems(resourceID,
					new FileActionDialogListener(this));
		}
		longClickDialog = longClickDialogBuilder.show();
		longClickDialog.setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only requestCode 12 is handled. With nextItemIndex left at 0, the size test passes for
		// any list.
		if (requestCode == 12 && fileList.size() >= nextItemIndex) {
			Message message = new Message();
			message.what = 12345;
			messageHandler.sendMessage(message);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateAboutButton();
		// The popup is dismissed but the reference kept, so the next togglePopup finds it hidden
		// and builds a fresh one.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//加载状态
		SharedPreferences pswInfo = getSharedPreferences("psw_info", Context.MODE_PRIVATE);
		
		// A stored registration flag turns every optional feature on and clears the demo, poster
		// and register flags in Constant.
		boolean bRet = pswInfo.getBoolean("isRegisterVersion", false);

		if(bRet){
			Constant.isDemoVirsion = false;
			Constant.isOpenFingerPaint = true;
			Constant.isTranslate = true;
			Constant.isPDFTranslate = true;
			Constant.isReading = true;
			Constant.isPrint = true;
			Constant.isFileManage = true;
			Constant.isShowScreenShot = true;
			Constant.isCanVisitLan = true;
			Constant.isCanShareFile = true;
			Constant.isCanWordTranslate = true;
			Constant.isCanReadCHMEpub = true;
			Constant.isCanRemoteHelp = true;
			Constant.isPosterShow = false;
			Constant.isRegister = false;
		}

		long createTime = System.currentTimeMillis();
		// With screenshots enabled, the transfer menu has three entries, and the second offers to
		// close the server when remote assist is on, otherwise to open it. Without screenshots,
		// only the LAN entry is offered.
		if(Constant.isShowScreenShot ){
			if(RecentFileActivity.isRemoteAssistOn == false){
				Logger.log("mkim","file flag is false");
				transferMenuItems = new String[] {
						getResources()
								.getString(
										MResource
												.getIdByName(
														this.context,
														"string",
														"transfer_menuServer_lan")),
						getResources()
								.getString(
										MResource
												.getIdByName(
														this.context,
														"string",
														"transfer_menuServer_openServer")),
						getResources()
								.getString(
										MResource
												.getIdByName(
														this.context,
														"string",
														"btn_search2")) };
			}else{
				Logger.log("mkim","file flag is true");
				transferMenuItems = new String[] {
						getResources()
								.getString(
										MResource
												.getIdByName(
														this.context,
														"string",
														"transfer_menuServer_lan")),
						getResources()
								.getString(
										MResource
												.getIdByName(
														this.context,
														"string",
														"transfer_menuServer_closeServer")),
						getResources()
								.getString(
										MResource
												.getIdByName(
														this.context,
														"string",
														"btn_search2")) };
			}
			
		
		}else{
			transferMenuItems = new String[] {
					getResources()
							.getString(
									MResource
											.getIdByName(
													this.context,
													"string",
													"transfer_menuServer_lan")) };
			
		}
		
		
		transfer = new UtilTransfer();
		
		displayMetrics= new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		// requestWindowFeature must come before setContentView; setFeatureInt further down must
		// come after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		ScreenManager navigator = ScreenManager.getScreenManager();
		
		Intent intent = getIntent();
		// When launched from the card-removed receiver, the read/write threads are told the card
		// is gone and the screen stack is reset before this activity is added.
		boolean startedFromReceiver = intent.getBooleanExtra("isStartFromReciver", false);
		if (startedFromReceiver) {
			new ReadandWriteThreadControl().SDCardRemoved();
			navigator.reset();
		}
		navigator.addActivity(this);
		
		Constant.CleanTempFile();//清空tmp文件夹中的内容
		
		// 进行存储卡的状态检测
		if (!checkStorage()) {//未找到存储路径
			// Returns before any layout is set and finishes at once; onResume, if it still runs,
			// finds currentDir null and does nothing. The message posted by checkStorage then
			// shows the reason.
			finish();
			return;
		}
		// FileCleaner is started on the viewer temp path only when Constant.fileName is null.
		if (Constant.fileName == null) {
			new FileCleaner(this,
					Constant.Viewer_Tmp_Path, "hyfviewer"
			).start();
		}
		// The extra keys exploremde and current_dir are read exactly as spelled.
		exploreMode = this.getIntent().getIntExtra("exploremde", 0);
		currentDir = this.getIntent().getStringExtra("current_dir");
		if (null != currentDir) {
			storageState = Environment.MEDIA_MOUNTED;
		}
		else {
			storageState = Environment.getExternalStorageState();
		}

		if (null == startDir) {
			startDir = this.getIntent().getStringExtra("current_dir");
		}

		// A missing start folder, a path containing /. such as a hidden folder, or a path that is
		// not a directory all fall back to rootDir.
		if (currentDir == null || currentDir.contains("/.")) {
			currentDir = rootDir;
		}
		else {
			File dir = new File(currentDir);
			System.out.println(currentDir + ":OnCreat");
			if (!dir.isDirectory())
				currentDir = rootDir;
		}
		
		setContentView(MResource.getIdByName(context, "layout", "file_explore_layout"));
		if (exploreMode == 0)// local file
			this.setTitle(MResource.getIdByName(context, "string", "local_files"));
		else if (1 == exploreMode)// starred file
			this.setTitle(MResource.getIdByName(context, "string", "starred_files"));
		else if (2 == exploreMode) // recently opened file
			this.setTitle(MResource.getIdByName(context, "string", "recent_files"));

		if (null == Constant.importantfile) {
			Constant.importantfile = new ImportantFile();
		}
		else {
			Constant.importantfile.ReloadImportantFile();
		}

		// The title widgets exist only once this custom title layout is set, so initTitleBar has
		// to follow it.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				MResource.getIdByName(this.context, "layout", "title_filelist_reader_normal"));
		
		initTitleBar();
		initViews();

		// Saved scroll positions in Constant are reset to two zeros for each view.
		Constant.ListScrollState = new int[2];
		Constant.GridScrollState = new int[2];

		// The push agent call runs only when Constant.isMessagePush is set.
		if (Constant.isMessagePush) {
			com.umeng.message.PushAgent mPushAgent = com.umeng.message.PushAgent.getInstance(this);
			mPushAgent.g();
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);// 已卸载
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED); // 已装载
		filter.addAction(Intent.ACTION_MEDIA_EJECT); // 已弹出
		filter.addAction(Intent.ACTION_MEDIA_REMOVED); // 已拔出
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL); // 在没有卸载情况下拔出
		// Media broadcasts carry a file URI, so the filter needs the file scheme to match them.
		filter.addDataScheme("file");

		this.registerReceiver(mediaReceiver, filter);

		showReceiver = new FileExploreShowReceiver(
				HYFFileExploreGridList.this);
		final IntentFilter intentFilter = new IntentFilter();
		// showReceiver listens for these two custom actions and hands each one to the transfer
		// helper.
		intentFilter.addAction("com.belralin.transfer.showActivity");
		// 检测是否接收到照片
		intentFilter.addAction("com.belralin.tranfer.RECEIVE_PHOTO");
		// Registered in onStart and unregistered in onStop.
		showFilter = intentFilter;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Each creation replaces the transfer field with a new UtilTransfer that builds the
		// dialog.
		case transferDialogId:
			transfer = new UtilTransfer();
			dialog=transfer.createTransferDialog(HYFFileExploreGridList.this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the directory that onPause saved.
		Constant.ListmDirTmp = null;
		if (fileAdapter != null) {
			fileAdapter.clearCache();
		}
		selectedPositions.clear();
		selectedPositions = null;
		// If onCreate returned early, mediaReceiver was never registered; unregisterReceiver then
		// throws IllegalArgumentException, which is caught here.
		try {
			unregisterReceiver(mediaReceiver);
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back always goes through goBack and is reported as handled. Play/pause alternates: one
		// press focuses the grid or list, the next the back button.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			// 在文件视图和标题栏之间切换焦点
			if (focusToggled) {
				focusToggled = false;
				if (isGridList) {
					gridView.requestFocus();
					break;
				}
				listView.requestFocus();
				break;
			}
			focusToggled = true;
			backLayout.requestFocus();
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// currentDir and the view mode are saved to Constant, and onResume reads isGridList back
		// from there.
		Constant.ListmDirTmp = currentDir;
		Constant.isGridList = isGridList;

		// Runs only when Constant.isStatistics is set; onResume makes the matching call.
		if(Constant.isStatistics){
			com.umeng.analytics.MobclickAgent.a(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A null currentDir means onCreate ended early, so nothing is loaded.
		if (currentDir == null) {
			return;
		}
		isGridList = Constant.isGridList;
		updateViewMode();
		if (new File(currentDir).exists()) {
			// The list is reloaded on every resume, so returning from the viewer or a dialog shows
			// changes made on disk.
			fileList = loadFileList(currentDir, filterType);
			if (isGridList) {
				// One adapter serves both views; it is attached on first use and only notified
				// afterwards.
				if (fileAdapter == null) {
					fileAdapter = new FileExploreAdapter(this, this);
				}
				if (gridView.getAdapter() == null) {
					gridView.setAdapter(fileAdapter);
				}
				else {
					fileAdapter.notifyDataSetChanged();
				}
				// GridPostTask is posted to the grid's queue, so it runs after this method
				// returns.
				gridView.post(new GridPostTask(this));
			}
			else {
				if (fileAdapter == null) {
					fileAdapter = new FileExploreAdapter(this, this);
				}
				if (listView.getAdapter() == null) {
					listView.setAdapter(fileAdapter);
				}
				else {
					fileAdapter.notifyDataSetChanged();
				}
				listView.post(new ListPostTask(this));
			}
		}
		else {
			// A vanished directory shows the empty layout instead of either view.
			emptyLayout.setVisibility(View.VISIBLE);
			listViewLayout.setVisibility(View.GONE);
			gridViewLayout.setVisibility(View.GONE);
		}
		if (Constant.isStatistics) {
			com.umeng.analytics.MobclickAgent.b(this);
		}
	}

	@Override
	protected void onStart() {
		isStarted = true;
		super.onStart();
		// Paired with the unregister in onStop, so the receiver is registered only between start
		// and stop.
		this.registerReceiver(showReceiver, showFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered. The catch absorbs that case.
			unregisterReceiver(showReceiver);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
