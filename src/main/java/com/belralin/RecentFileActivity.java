/*
 * Drives the home screen, which shows recently opened documents in a horizontal gallery and hosts
 * the title bar, popup menus, storage chooser, FTP login, register and exit dialogs. Lifecycle
 * callbacks carry most of the flow. onCreate requests a custom title and builds views and
 * listeners through initViews, and may start a version check. onStart reads licence and trial
 * state from the psw_info preferences and registers for media events. onResume rebuilds the
 * transfer menu labels and calls initGallery, which copies a default document when needed, loads
 * the recent list through loadFiles and hands it to setFileList. Static fields such as the servers
 * and isRemoteAssistOn are shared with other screens, and many feature flags live in Constant.
 */
package com.belralin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belralin.util.StorageUtil;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.belralin.transfer.MultiThreadServer;
import com.belralin.transfer.TcpServer;
import com.belralin.transfer.UtilTransfer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Activity whose views are looked up by name through MResource rather than through generated ids,
 * so every lookup passes the context field.
 */
public class RecentFileActivity extends Activity {
	/**
	 * Set to true by ShowReceiver just before it starts the browser screen.
	 */
	public static boolean isAppActive;
	/** set while a version check runs without its progress dialog (CheckupdateThread) */
	public static boolean updateWithoutDialog = false;
	public static int startMode;
	/**
	 * Shared across instances; restartApp closes it and sets it back to null.
	 */
	public static TcpServer tcpServer = null;
	public static MultiThreadServer multiThreadServer = null;
	public static boolean isFirstLaunch = false;
	/**
	 * Chooses between the open-server and close-server labels in menuItems and the
	 * remote-assistance text in the sharing popup.
	 */
	public static boolean isRemoteAssistOn = false;
	public static boolean isCreated = false;
	/**
	 * Set in onCreate: 1 for one specific device model, 0 for every other model.
	 */
	public static int deviceType = 0;

	/**file listAdapter*/
	public FileListAdapter2 fileAdapter;
	boolean isIdle = true;
	/** the items of the list*/
	List<FileItem3> fileItems = new ArrayList<FileItem3>();
	/** OfficeDialog.Builder*/
	private OfficeDialog.Builder dialogBuilder;
	/** the path under viewing*/
	String currentPath = null;
	boolean isFirstShow = true;
	int selectedCount = 0;
	private SharedPreferences ftpPrefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * storage chooser dialog
	 */
	Dialog storageDialog;
	/**
	 * Layout for updating APK
	 */
	private LinearLayout apkUpdateLayout;
	/**
	 * Checked by showRegisterDialog so that the register dialog is not stacked on top of this
	 * popup while it is showing.
	 */
	RegeditDialog_RecentFileActivity popupDialog;
	/**
	 * Icon for updated version
	 */
	private ImageView updateImage;

	/**
	 * Layout for file transport
	 */
	private LinearLayout sharingLayout;
	
	/**
	 * Passed unchanged to FileListBuilder together with viewMode; nothing in this class assigns
	 * it, so it keeps its default of 0.
	 */
	private int sortMode;
	
	/**
	 * List of selected items
	 */
	ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
 	/**
	 * the current context
	 */
	RecentFileActivity context = this;
	/**
	 * Created lazily in onStart when posters are enabled, paused in onStop and destroyed in
	 * onDestroy.
	 */
	private PosterController posterController;
	long startTime;
	private String storedPassword;
	
	/**
	 * Reset to a fresh empty list each time setFileList installs a new adapter.
	 */
	List<FileItem3> pendingItems = null;
	/**
	 * Holds the storage roots found by StorageUtil; initGallery, refreshFileList and
	 * showStorageChooser each refresh it before use, and element 0 is taken as the default root.
	 */
	ArrayList<String> storagePaths;
	
	/**
	 * Cleared by setFileList once a new list has been installed.
	 */
	private Boolean isRefreshing = false;
	
	/**
	 * Null when no popup exists; togglePopup uses null, showing and not-showing as its three
	 * states.
	 */
	PopupWindow popupWindow;
	
	private LinearLayout titleLayout;
	private LinearLayout openSdcardLayout;
	private LinearLayout openTcardLayout;
	private LinearLayout helpDocumentLayout;
	private InputStream rawStream;
	/**
	 * accounted for the days actually using
	 */
	private long daysUsed;
	/**
	 * File loading flag
	 */
	boolean isLoaded = true;
	/**
	 * loading flag
	 */
	boolean isReady = true;
	/**
	 * Whether scanned
	 */
	boolean hasScanned = false;
	private String lastKeyword = null;
    private ImageButton aboutButton;
	private LinearLayout thAboutLayout;
	private LinearLayout spareLayout = null;
	
    /**
     *loading dialog box
     */
	OfficeDialog waitDialog = null;
	/**
	 * Id handed to the managed-dialog mechanism; onCreateDialog builds the transfer dialog when
	 * asked for this id.
	 */
	private final int transferDialogId = 123;
	
    /**
     * Labels for the transfer menu: three entries, or five when Constant.isShowScreenShot adds the
     * server toggle and the FTP entry. onRestart and onResume rebuild it.
     */
    String[] menuItems = null;
	UtilTransfer transferUtil = null;
	int[] locationOnScreen = new int[2];
	
	/**
	 * Set by updateGalleryLayout from the screen width and current orientation.
	 */
	int galleryItemWidth;
	AlertDialog.Builder alertBuilder;
	private int gallerySpacing;
	int galleryWidth = 280;
	View headerView = null;
	
	ProgressBar progressBar;
	ImageView moreIconImage;
	private Gallery gallery;
    private TextView remoteAssistText;
	int paddingLeft = 5;
	public LayoutInflater layoutInflater;
	/**
	 * Given to VersionChecker in reportVersionInfo, so the results of the version check come back
	 * through this handler.
	 */
	Handler handler = new ActivityHandler(this);
	TextView pathText;
	AlertDialog alertDialog;
	DisplayMetrics displayMetrics ;
	View contentView;
	/**
	 * the mode of viewing files
	 */
	int viewMode = 0;
	int selectedIndex = 0;
	/**
	 * Set by updateGalleryLayout: 1 in landscape, 0 in portrait; left unchanged for any other
	 * orientation.
	 */
	int isLandscape ;
	protected final int noneValue = 0;
	AlertDialog messageDialog;
	private LinearLayout searchLayout;
	LinearLayout searchBar;//layout of search
	private Button searchButton;
	private Button backButton;
	EditText searchEdit;
	private LinearLayout moreLayout;
	LinearLayout titleContainer;
	private int lastPosition = -1;
	private int scrollPosition = 0;
	String currentFileName = null;
	private VersionChecker updateRequest;
	private String tempPath = null;
	/**
	 * Registered once in onStart and unregistered only in onDestroy.
	 */
	private final BroadcastReceiver mediaReceiver = new MediaStateReceiver(this);
	private boolean isMediaReceiverRegistered = false;
	private ShowReceiver showReceiver;
	/**
	 * Last dialog returned by showRegisterDialog; kept so that a second call can see it is still
	 * showing.
	 */
	private OfficeDialog registerDialog = null;
	
	/**
	 * Counts days since time, rounded down, plus one. For example, a time 0.5 days ago gives 0 + 1
	 * = 1, and exactly 2 days ago gives 3. Integer division truncates toward zero, so a time 1.5
	 * days in the future gives -1 + 1 = 0.
	 */
	private long daysSince(long time) {
		return (System.currentTimeMillis() - time) / (long)(24*60*60*1000) + 1;
	}
	/**
	 * Builds the list model from viewMode and sortMode; the path and flag arguments are not read
	 * here. Only in view mode 2 is a file array supplied, and in every other mode FileListBuilder
	 * gets null.
	 */
	List<FileItem3> loadFiles(String path, int flag){
		File[] historyFiles = null;
		
		// Copies the recent-file list from RecentFileManager into an array in its stored order,
		// because FileListBuilder takes a File[].
		if(2 == viewMode) {
			RecentFileManager recentFileManager = new RecentFileManager();
			ArrayList<File> files = recentFileManager.getFiles(0);
			historyFiles = new File[files.size()];
			for (int i = 0; i < files.size(); i++) {
				
				historyFiles[i] = files.get(i);
			}
		}
		// The builder decides the item contents and ordering; this method only returns what
		// buildItems produces.
		FileListBuilder listBuilder = new FileListBuilder(this, historyFiles, viewMode, sortMode);
		return listBuilder.buildItems();
	}
	
	final void openAboutPage(){
		Intent aboutIntent = new Intent();
	    aboutIntent.setClass(this, About.class);
        startActivity(aboutIntent);
	}
	
	/**
	 * Request code 100 re-checks registration after a child screen returns, whatever the result
	 * code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// If psw_info still has no isRegisterVersion flag, the register prompt is shown again, and
		// the demo flag is cleared either way.
		if(100 == requestCode) {
			SharedPreferences preferences = getSharedPreferences("psw_info", 0);
			if(!preferences.getBoolean("isRegisterVersion", false)) {
				showRegisterDialog();
				Constant.isDemoVirsion = false;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Back is always consumed and unwinds the screen one layer per press: the open search bar
	 * first, then selection mode in the adapter, and only then the exit dialog. Every other key
	 * goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		boolean isConsumed = false;
		switch(keycode) {	
		case KeyEvent.KEYCODE_BACK:
			// The search bar and the title container share one slot, and the title is swung back
			// in while the search bar is hidden.
			if(searchBar.getVisibility() == View.VISIBLE) {
				//3D rotation effect
				titleContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				// The title is measured with UNSPECIFIED specs first so that its centre is known
				// even while it is hidden. For example, a 400×60 title rotates about (200, 30).
				float centerX = titleContainer.getMeasuredWidth()/2.0f;
				float centerY = titleContainer.getMeasuredHeight()/2.0f;
				// Rotates from -90 to 0 degrees, the reverse of the flip that opened the search
				// bar. setFillAfter keeps the final angle, and the 200 ms duration is set before
				// the animation first draws.
				Rotate3dAnimation rotate = new Rotate3dAnimation(-90.0f, 0.0f, centerX, centerY, 2);
				rotate.setFillAfter(true);
				titleContainer.setVisibility(View.VISIBLE);
				titleContainer.setAnimation(rotate);
				searchBar.setVisibility(View.GONE);
				rotate.setDuration(200);
				searchEdit.setText("");
			}else {
				// In selection mode back only leaves that mode, and notifyDataSetChanged redraws
				// the items without their selection state.
				if(fileAdapter != null && fileAdapter.isSelectMode()) {
					fileAdapter.setSelectMode(false);
					fileAdapter.notifyDataSetChanged();
				}else {
					showExitDialog();
				}
			}
			// Returning true keeps the platform from finishing the activity itself; leaving is
			// decided only through the exit dialog.
			isConsumed = true;
			break;
		default:
			isConsumed = super.onKeyDown(keycode, event);
			break;
		}
		return isConsumed;
	}
    
	/**
	 * Builds the non-cancelable "please wait" dialog once. refreshFileList shows it before a
	 * background load, and setFileList dismisses it, so it must exist before either of them runs.
	 */
	private void createWaitDialog() {
		OfficeDialog.Builder builder = new OfficeDialog.Builder(this);
		builder.setTitle(MResource.getIdByName(context, "string", "hint"));
		String message = getResources().getString(MResource.getIdByName(context, "string", "wait_dialog_message"));
		builder.setMessage(message);
		builder.setCancelable(false);
		waitDialog = builder.create();
		
	}
	
	
	/**
	 * A new builder is made on each call, so each back press opens a fresh dialog with the cancel
	 * and confirm handlers. The method always returns true.
	 */
	final boolean showExitDialog(){
		
		if(dialogBuilder != null){
			dialogBuilder = null;
		}
		dialogBuilder = new OfficeDialog.Builder(this);
		dialogBuilder.setMessage(MResource.getIdByName(context, "string", "exit_message"))
		.setTitle(MResource.getIdByName(context, "string", "exit_title"))
		.setNegativeButton(MResource.getIdByName(context, "string", "exit_cancel"), new DialogConfirmListener(this))
		.setPositiveButton(MResource.getIdByName(context,"string","exit_ok"), new DialogDismissListener2(this));
		dialogBuilder.show();
		return true;
	}
	
	/**
	 * Closes both shared servers and clears isRemoteAssistOn after finish(), so no listener
	 * outlives the app restart. The static fields are nulled so the next start creates new
	 * servers.
	 */
	final void restartApp() {
		ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.restartPackage(this.getPackageName());
		finish();
		if(multiThreadServer != null){
			multiThreadServer.close();
			multiThreadServer = null;
		}
		if(tcpServer != null){
			tcpServer.close();
			tcpServer = null;
		}

		isRemoteAssistOn = false;
	}
	
	
	/**
	 * Makes sure a default document exists under the root directory before the recent list is
	 * loaded, so the entry added to an empty list points to a real file.
	 */
	private void copyDefaultFileAndLoad() {
		String defaultFile = getResources().getString(
				MResource.getIdByName(context, "string", "exponent_normal"));
		String defaultFilePath = Constant.getRootdir() + "/" + defaultFile;
		// The copy runs only when the target file is missing, so a file already on disk is never
		// overwritten.
		if (!new File(defaultFilePath).exists()) {
			// Chinese locales get the exponent_normal raw resource; every other language gets
			// exponent_e_normal, written under the same target name.
			if (Locale.getDefault().getLanguage().equals("zh")) {
				rawStream = getResources().openRawResource(
						MResource.getIdByName(context, "raw",
								"exponent_normal"));
			} else {
				rawStream = getResources().openRawResource(
						MResource.getIdByName(context, "raw",
								"exponent_e_normal"));
			}
			try {
				DataOutputStream dataOutputStream = new DataOutputStream(
						new FileOutputStream(defaultFilePath));
				// The buffer is sized from available() and filled by a single read before the
				// bytes are written out. I/O failures are only printed, and the method then
				// carries on with the list setup.
				byte[] bytes = new byte[rawStream.available()];
				rawStream.read(bytes);
				dataOutputStream.write(bytes);
				rawStream.close();
				dataOutputStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// initLanguageAndFiles may replace the top recent entry when the device language has
		// changed, so it runs before the emptiness check below.
		RecentFileManager recentFileManager = new RecentFileManager();
		initLanguageAndFiles(recentFileManager);
		// fileItems still holds the result of the previous load at this point; only when it is
		// null or empty is the default document registered and the list saved to XML.
		if (fileItems == null || fileItems.size() == 0) {
			recentFileManager.addFile(defaultFilePath, 0);
			recentFileManager.saveToXml();
		}
	}
	
	/**
	 * Chooses between the gallery layout and the sdcard_hangup layout. With at least one storage
	 * root it selects the first root, makes sure the ForeverImagePath folder exists, wires the
	 * gallery, loads the list and starts CacheInitThread.
	 */
	private void initGallery() {
		storagePaths = StorageUtil.determineStorageOptions();
		boolean isSdAvailable = false;
		// A null result and an empty list both count as no storage.
		if(storagePaths != null && storagePaths.size() > 0){
			isSdAvailable = true;
		}else{
			isSdAvailable = false;
		}
		if(isSdAvailable){
			// The content view is replaced on every call, and onResume calls this each time, so
			// the gallery and path views are looked up again after each setContentView.
			setContentView(MResource.getIdByName(context, "layout", "hyf_recent_imageview"));
			Constant.selectedPath = storagePaths.get(0);
			Constant.getRootdir();
			currentPath = Constant.selectedPath;
			// Constant.getRootdir() is called with the new selectedPath just before
			// ForeverImagePath is read; mkdirs creates any missing parents.
			File forever = new File(Constant.ForeverImagePath);
			if(!forever.exists()){
				forever.mkdirs();
			}
			RelativeLayout galleryLayout = (RelativeLayout) this.findViewById(MResource.getIdByName(context, "id", "RelativeLayout011"));
			galleryLayout.setBackgroundResource(MResource.getIdByName(context, "drawable", "bg1"));
			pathText = (TextView) findViewById(MResource.getIdByName(context, "id", "text"));
			gallery = (NewMainGallery)findViewById(MResource.getIdByName(context, "id", "Gallery01"));
			gallery.setOnItemClickListener(new RecentFileItemClickListener(this));
			gallery.setOnItemLongClickListener(new RecentFileItemLongClickListener(this));
			// Order matters: the default file is copied and registered first, so refreshFileList
			// then sees it in the recent list.
			copyDefaultFileAndLoad();
			refreshFileList();
			
			// Runs in the background while the list is already on screen.
			new CacheInitThread(this).start();
			// fileAdapter is only set by setFileList, and only when the list has items. The path
			// text shows the name of the first item.
			if(fileAdapter != null){
				fileAdapter.notifyDataSetChanged();
				if(fileItems.size() != 0){
					pathText.setText(fileItems.get(0).name);
				}
			}else{
				// Falls back to the no-card layout when no adapter was ever installed.
				setContentView(MResource.getIdByName(context, "layout", "sdcard_hangup"));
			}
		}else{
			setContentView(MResource.getIdByName(context, "layout", "sdcard_hangup"));
		}
		
	}
	
	/**
	 * False when there is no active network; otherwise reports whether that network is available.
	 */
	final boolean isNetworkAvailable(){
		ConnectivityManager manager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE); 
		if(manager.getActiveNetworkInfo() != null )
			return manager.getActiveNetworkInfo().isAvailable();
		else
			return false;
	}
	
	/**
	 * Sends the version string from the about_version resource, a fixed version type of 1 and the
	 * device IMEI to the update service through VersionChecker. onCreate runs it only when the app
	 * is not in demo mode.
	 */
	final void reportVersionInfo() {
		String apn = getNetworkExtraInfo();
		String versionStr = getResources().getString(MResource.getIdByName(context, "string", "about_version"));
		versionStr.substring(0, versionStr.lastIndexOf("("));
		// A new checker is made for each report and bound to the activity handler, which receives
		// the reply.
		updateRequest = new VersionChecker(handler);
		HashMap<String, String> rdatas = new HashMap<String, String>();
		rdatas.put("xywverno", versionStr);
		rdatas.put("versiontype", "1");
		rdatas.put("imei", DeviceUtil.getImeiCode(context));
		updateRequest.checkVersion(RecentFileActivity.this, apn, Constant.serverUrl("http://updates.example:8080/activation/update.action"), rdatas);
	}
	
	/**
	 * Reloads the gallery for currentPath. Large folders are loaded on a worker thread behind the
	 * wait dialog, and small folders or the recent and other list modes are loaded inline.
	 */
	final void refreshFileList(){
		
		 // Without mounted external storage the first detected storage root is used instead. With
		 // none at all the method returns and leaves the current list as it is.
		 if (! Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
	        {
			 	currentPath = "/data/data/"+Constant.mPackage;
			 	storagePaths = StorageUtil.determineStorageOptions();
	        	if(storagePaths == null || storagePaths.size() <= 0){
	        		return;
	        	}
	        	currentPath = storagePaths.get(0);
	        	Constant.selectedPath = storagePaths.get(0);
	        }
		 // A missing currentPath leaves the list untouched. listFiles returns null on an I/O error
		 // or for a non-directory, and that is treated as an empty folder.
		 File current = new File(currentPath);
		 if(current.exists()){
			File[] listFiles = current.listFiles();
			if (listFiles == null) {
				listFiles = new File[0];
			}

			// Only the entry count of the folder picks the path, and only outside view modes 1 and
			// 2. For example, 301 entries in mode 0 go to HistoryLoaderThread, while 300 entries,
			// or any count in mode 2, are built here. initViews fixes the mode at 2.
			if(listFiles.length > 300 && 1 != viewMode && 2 != viewMode) {
				waitDialog.show();
				new HistoryLoaderThread(this).start();
				
			}else {
				// An empty result is not installed, so the previous adapter and selection stay
				// visible.
				fileItems = loadFiles(currentPath, selectedIndex);
				if(fileItems.size() > 0) {
					setFileList(fileItems);
				}
			}
			
		 }
		
		
	}
	
	

	/**
	 * With exactly one storage root it opens the file explorer on that root. With several it shows
	 * a list dialog of roots. With none it does nothing.
	 */
	final void showStorageChooser(){
		storagePaths = StorageUtil.determineStorageOptions();
		boolean isSdAvailable = false;
		if(storagePaths != null && storagePaths.size() > 0){
			isSdAvailable = true;
		}else{
			isSdAvailable = false;
		}
		if(isSdAvailable){
			// For a single root this repeats the root setup from initGallery, then passes the root
			// as current_dir. The explorer opens only when Constant.isCanStart() returns 0; any
			// other value shows the load-error toast.
			if(storagePaths.size() == 1){
				Constant.selectedPath = storagePaths.get(0);
				Constant.getRootdir();
				File forever = new File(Constant.ForeverImagePath);
				if(!forever.exists()){
					forever.mkdirs();
				}
				Intent intent = new Intent();
				intent.putExtra("current_dir", Constant.selectedPath);
				if(Constant.isCanStart() == 0){
					intent.setClass(this, HYFFileExploreGridList.class);
					startActivity(intent);
				}else{
					Toast.makeText(context, MResource.getIdByName(context, "string", "viewer_warn_load_document_err"), 1000).show();
				}
			}else{
				// The dialog is rebuilt on every call, so onConfigurationChanged can dismiss it
				// and call this again to size it for the new orientation.
				View view = layoutInflater.inflate(MResource.getIdByName(context, "layout", "storage_view"), null);
				ListView listView = (ListView) view.findViewById(MResource.getIdByName(context, "id", "lv_usb_paths"));
				storageDialog = new Dialog(context, MResource.getIdByName(context, "style", "mydialog"));
				
				WindowManager.LayoutParams lp  ;
				Display d = context.getWindowManager().getDefaultDisplay();
	            // Portrait uses 2/3 of the width and 1/2 of the height, and landscape uses 2/5 and
	            // 4/5. The result is then capped at 300×600: a 720×1280 portrait screen gives
	            // 480×640, which becomes 300×600, and a 1280×720 landscape screen gives 512×576,
	            // which becomes 300×576.
	            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	            	lp = new WindowManager.LayoutParams(d.getWidth()*2/3, d.getHeight()*1/2, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.RGBA_8888);
	            }else{
	            	lp = new WindowManager.LayoutParams(d.getWidth()*2/5, d.getHeight()*4/5, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.RGBA_8888);
	            }
				if(lp.width > 300){
					lp.width = 300;
				}
				if(lp.height > 600){
					lp.height = 600;
				}
				storageDialog.setContentView(view, lp);
				
				// storagePaths was already checked as non-empty above, so this branch sets up the
				// adapter and item click listener every time it is reached.
				if(storagePaths != null && storagePaths.size() > 0){
					listView.setAdapter(new StorageAdapter(this));
					listView.setOnItemClickListener(new StoragePathClickListener(this));
					listView.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(context, MResource.getIdByName(context, "string", "viewer_warn_load_document_err"), 1000).show();
				}
				storageDialog.show();
			}
		}
	}
	
	/*** show files in the listView*/
	public void setFileList(List<FileItem3> items){
		// Installs items as the gallery's new adapter and clears the loading flags. It also
		// dismisses the wait dialog, reapplies spacing for the current orientation and selects a
		// start item. Any exception is printed and swallowed, so a failed install leaves the
		// earlier gallery in place.
		try {
			isLoaded = true;
			isReady = true;
			fileAdapter = null;
			pendingItems = null;
			pendingItems = new ArrayList<FileItem3>();
			// The previous adapter is dropped, and the new one is built directly on the given
			// list.
			fileAdapter = new FileListAdapter2(this, items);
			
			if(waitDialog != null){
				waitDialog.dismiss();
			}
			// Spacing is set after the adapter so that it applies to the views the new adapter
			// supplies.
			gallery.setAdapter(fileAdapter);
			updateGalleryLayout();
			// The selection depends on the fileItems field, not on the items argument: three or
			// more entries select index 1, so one entry sits on each side of it, and fewer select
			// index 0.
			if(fileItems.size() >= 3){
				gallery.setSelection(1);
			}else{
				gallery.setSelection(0);
			}
			if(isRefreshing) {
				isRefreshing = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}	

	/**
	 * Opens the package installer on ApkUpdateAndroid.apk in the .jpg folder of external storage;
	 * the update download is expected to have saved the file there.
	 */
	public void installApk() {
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(Environment.getExternalStorageDirectory()
						+ "/.jpg", "ApkUpdateAndroid.apk")),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	
	/**
	 * Starts a PathLoadThread for path; the thread receives this activity so that it can report
	 * back to it.
	 */
	public void startLoadThread(String path){
		PathLoadThread loadThread = new PathLoadThread(RecentFileActivity.this, path);
		loadThread.start();
	}
	
	public long getApkLastModified(){
		long lastModified = 0;
		PackageManager pm = getPackageManager();
		try {
			String sourceDir = pm.getApplicationInfo(this.getPackageName(), 0).sourceDir;
			File file = new File(sourceDir);
			lastModified = file.lastModified();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			lastModified = 0;
		}
		
		return lastModified;
	}
	
	/**
	 * Reads ftpPrefs, which initViews opens, so this must run after initViews. The saved FTP
	 * settings fill the login form, and the edit fields are handed to the OK listener.
	 */
	final void showFtpSettingDialog() {
		// The literal string "null" is the default for missing keys, and the fields are filled
		// only when a real value was stored. The port defaults to 21.
		String address = ftpPrefs.getString("ftp_address", "null");
		int port = ftpPrefs.getInt("ftp_port", 21);
		String username = ftpPrefs.getString("ftp_username", "null");
		String password = ftpPrefs.getString("ftp_passwd", "null");
		boolean anonymous = ftpPrefs.getBoolean("ftp_anony", false);
		
		View view = LayoutInflater.from(this).inflate(MResource.getIdByName(context, "layout", "ftp_setting_layout"), null);
		final EditText ftpAddress = (EditText) view.findViewById(MResource.getIdByName(context, "id", "et_ftp_address"));
		final EditText ftpPort = (EditText) view.findViewById(MResource.getIdByName(context, "id", "et_ftp_port"));
		final EditText ftpUsername = (EditText) view.findViewById(MResource.getIdByName(context, "id", "et_ftp_username"));
		final EditText ftpPassword = (EditText) view.findViewById(MResource.getIdByName(context, "id", "et_ftp_userpwd"));
		final CheckBox anonyCheck = (CheckBox)view.findViewById(MResource.getIdByName(context, "id", "cb_anony"));
		if(!address.equals("null"))
			ftpAddress.setText(address);
		ftpPort.setText(""+port);
		anonyCheck.setChecked(anonymous);
		// When anonymous login is saved, the user and password fields are disabled and left empty,
		// even if values are stored for them.
		if(anonymous){
			ftpUsername.setEnabled(false);
			ftpPassword.setEnabled(false);
		} else {
			if(!username.equals("null"))
				ftpUsername.setText(username);
			if(!password.equals("null"))
				ftpPassword.setText(password);
		}
		// Replaces the shared dialogBuilder, so any builder kept from the exit dialog is dropped.
		dialogBuilder = new OfficeDialog.Builder(context);
		dialogBuilder.setCanceledOnTouchOutside(false);
		dialogBuilder.setView(view)
			.setTitle(MResource.getIdByName(context, "string", "logon"))
			.setPositiveButton(MResource.getIdByName(context, "string", "ok"), new FtpOkListener(this, ftpAddress, ftpPort, ftpUsername, ftpPassword, anonyCheck))
			.setNegativeButton(MResource.getIdByName(context, "string", "cancel"), new FtpCancelListener(this));
		// The check-change listener gets the two credential fields, so it can change their state
		// when the anonymous box is toggled.
		anonyCheck.setOnCheckedChangeListener(new FtpAnonymousCheckListener(this, ftpUsername, ftpPassword, anonyCheck));
		anonyCheck.setOnClickListener(new FtpAnonymousClickListener(this));
		dialogBuilder.show();
	}
	
	/**
	 * Returns the active network's extra info string, which VersionChecker receives as apn, or ""
	 * when there is no active network. The WIFI and EDGE checks only print the type name.
	 */
	public String getNetworkExtraInfo(){
		ConnectivityManager manager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE); 
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		String apn = "";
		if(networkInfo != null){
			if (networkInfo.getTypeName().equals("WIFI")) {
				System.out.println("WIFI");
			}
			if (networkInfo.getTypeName().equals("EDGE")) {
				System.out.println("EDGE");
			}
			apn = networkInfo.getExtraInfo();
			
		}
		return apn;
	}
	
	/**
	 * Refreshes the views that depend on orientation. Gallery spacing and the adapter change only
	 * if they exist. An open storage chooser is closed and rebuilt, so it gets the width and
	 * height fractions for the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// the gallery and its adapter only exist once storage and files were found
		if(gallery != null){
			updateGalleryLayout();
		}
		if(fileAdapter != null){
			fileAdapter.notifyDataSetChanged();
		}
		if(storageDialog != null && storageDialog.isShowing()){
			storageDialog.dismiss();
			storageDialog = null;
			showStorageChooser();
		}
	}
	
	/**
	 * Landscape uses item width = width/6 and spacing = item/3, so 1280 px gives 213 and 71.
	 * Portrait uses item width = 2/3 of the width and spacing = width/12, so 720 px gives 480 and
	 * 60. Any other orientation keeps the previous values but still reapplies the spacing.
	 */
	private void updateGalleryLayout() {
		Display currentDisplay = getWindowManager().getDefaultDisplay();
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			galleryItemWidth = currentDisplay.getWidth()/6;
			gallerySpacing = galleryItemWidth/3;
			isLandscape = 1;
		}else  if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			galleryItemWidth = (int) (currentDisplay.getWidth()/3.0f*2);
			gallerySpacing = (int) (currentDisplay.getWidth()/12.0f);
			isLandscape = 0;
		}
		gallery.setSpacing(gallerySpacing);
	}
	
	public String encryptPassword(String text)
    {
        EncryptUtils encoder = new EncryptUtils();
      
        String key = "KEY_PLACEHOLDER";
         
        encoder.prepare_key(key, 4, encoder.key);
        encoder.rc4( text.toCharArray() , text.length(), encoder.key);
        return text;
    }
	
	
	/**
	 * Called from onCreate after the custom-title feature was requested. It opens the FTP
	 * preferences, records display metrics, binds the screen stack and fixes the view mode. It
	 * also sets the first content view, installs the custom title, and wires the title bar and its
	 * click handlers.
	 */
	public void initViews() {
		ftpPrefs = getSharedPreferences("ftp_loginfo", Context.MODE_PRIVATE);
		prefsEditor = ftpPrefs.edit();
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		ScreenManager navigator = ScreenManager.getScreenManager();
		// When the screen is started from the media receiver with isStartFromReciver, SD-card
		// removal handling runs and the screen stack is reset before this screen binds itself.
		if (getIntent().getBooleanExtra("isStartFromReciver", false)) { 
			new ReadandWriteThreadControl().SDCardRemoved();
			navigator.reset();
		}
		navigator.bind(this);
		// The mode is forced to 2, the recent-files mode, which makes loadFiles use the recent
		// list and keeps refreshFileList off its background path.
		viewMode = 2;
		if(2 == viewMode) {
			setTitle(MResource.getIdByName(context, "string", "recent_files"));
		}
		createWaitDialog();
		// A content view is set before setFeatureInt, because the custom title layout only appears
		// once a content view exists. initGallery may swap this layout later, and the title views
		// stay as they are.
		setContentView(MResource.getIdByName(context, "layout", "sdcard_hangup"));
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, MResource.getIdByName(context, "layout", "title_recentfile_editor_normal"));
		
		titleLayout = (LinearLayout) findViewById(MResource.getIdByName(context, "id", "LinearLayoutNew2"));
		aboutButton = (ImageButton) findViewById(MResource.getIdByName(context, "id", "title_about"));
		titleContainer = (LinearLayout) findViewById(MResource.getIdByName(context, "id", "LinearLayout_title02"));
		aboutButton.setVisibility(View.VISIBLE);
	    titleContainer.setVisibility(View.VISIBLE);

	

		searchLayout = (LinearLayout) findViewById(MResource.getIdByName(context, "id", "title_search"));
		searchBar = (LinearLayout) findViewById(MResource.getIdByName(context, "id", "ll_title_search"));
		
		searchLayout.setOnClickListener(new ViewFlipOutClickListener(this));

		searchButton = (Button) findViewById(MResource.getIdByName(context, "id", "iv_title_click_search"));
		backButton = (Button) findViewById(MResource.getIdByName(context, "id", "iv_title_click_back")); 
		searchEdit = (EditText) findViewById(MResource.getIdByName(context, "id", "et_title_click_content"));//search key
		backButton.setOnClickListener(new ViewFlipInClickListener(this));
		
		final SearchClickListener searchClickListener = new SearchClickListener(this);
		searchButton.setOnClickListener(searchClickListener);
		moreLayout = (LinearLayout) findViewById(MResource.getIdByName(context, "id", "title_more"));
		moreIconImage = (ImageView) findViewById(MResource.getIdByName(context, "id", "more_icon_image"));
		moreLayout.setOnClickListener(new MoreMenuClickListener(this)); 
		sharingLayout = (LinearLayout)findViewById(MResource.getIdByName(context, "id", "title_sharing"));
		sharingLayout.setOnClickListener(new SharingMenuClickListener(this));
		thAboutLayout = (LinearLayout) findViewById(MResource.getIdByName(context, "id", "title_th_about"));
		thAboutLayout.setOnClickListener(new PrimaryActionClickListener(this));
		aboutButton.setOnClickListener(new SecondaryActionClickListener(this));
		helpDocumentLayout = (LinearLayout) findViewById(MResource.getIdByName(context, "id", "help_document"));
		helpDocumentLayout.setOnClickListener(new HelpClickListener(this));
		LinearLayout fileLayout = (LinearLayout) findViewById(MResource.getIdByName(context, "id", "title_grid_list"));
		fileLayout.setOnClickListener(new GridListClickListener(this));
		LinearLayout NewOfficeLayout = (LinearLayout)findViewById(MResource.getIdByName(context, "id", "LinearLayoutNew2"));
		NewOfficeLayout.setOnClickListener(new TitleClickListener(this));
		LinearLayout backLayout = (LinearLayout) findViewById(MResource.getIdByName(context, "id", "title_back"));
		backLayout.setOnClickListener(new BackClickListener(this));
		LinearLayout fileLocationLayout = (LinearLayout)findViewById(MResource.getIdByName(context, "id", "title_file_location"));
		// The file-location entry may be missing from the title layout. When it is present it is
		// hidden but still gets its listener.
		if(fileLocationLayout != null){
			fileLocationLayout.setVisibility(View.GONE);
			fileLocationLayout.setOnClickListener(new FileLocationClickListener(this));
		}
		LinearLayout openLayout = (LinearLayout)findViewById(MResource.getIdByName(context, "id", "title_open"));
		openLayout.setNextFocusLeftId(MResource.getIdByName(context, "id", "title_more"));
		openLayout.setOnClickListener(new OpenClickListener(this));
		LinearLayout fileManagerLayout = (LinearLayout) findViewById(MResource.getIdByName(context, "id", "title_file_manager"));
		fileManagerLayout.setOnClickListener(new FileManagerClickListener(this));
		
	}
	
	/**
	 * Attaches the storage navigation handler to a popup row: key 4 opens internal storage, key 5
	 * opens the SD card, and any other key leaves the row without a listener.
	 */
	public void bindNavClick(int key, LinearLayout linearLayout){
		switch (key) {
		case 4:
			linearLayout.setOnClickListener(new InternalStorageClickListener(this));
			break;
		case 5:
			linearLayout.setOnClickListener(new SdCardClickListener(this));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fills a popup layout for the title button whose id is given. The grid-list popup gets the
	 * two storage entries. The sharing and more popups get an arrow image, padding, and their own
	 * rows and listeners.
	 */
	public void setupMenuItems(View view, int id) {
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		ImageView arrowView = new ImageView(this);
		arrowView.setBackgroundResource(MResource.getIdByName(context, "drawable", "dialog_arrow"));
		// One arrow image is created per call and added to only one row, so a popup gets a new
		// arrow each time it is filled.
		if(id == MResource.getIdByName(context, "id", "title_grid_list")) {
            openSdcardLayout = (LinearLayout) view.findViewById(MResource.getIdByName(context, "id", "open_sdcard"));
            bindNavClick(4, openSdcardLayout);
            openTcardLayout = (LinearLayout) view.findViewById(MResource.getIdByName(context, "id", "open_tcard"));
            bindNavClick(5, openTcardLayout);
        }
		
        if( id == MResource.getIdByName(context, "id", "title_sharing")) {
        	LinearLayout newFileLayout =(LinearLayout)view.findViewById(MResource.getIdByName(context,"id", "new_file_layout1"));
        	newFileLayout.addView(arrowView, params);
        	newFileLayout.setPadding(paddingLeft, 0, 2, 0);

            LinearLayout lanAccessLayout = (LinearLayout) view.findViewById(MResource.getIdByName(context, "id", "access_local_area_network"));
            LinearLayout remoteAssistLayout = (LinearLayout) view.findViewById(MResource.getIdByName(context, "id", "open_remote_assistance"));
            remoteAssistText = (TextView) view.findViewById(MResource.getIdByName(context, "id", "open_remote_assistance_text"));
            // The label follows the shared isRemoteAssistOn flag, so it reads "close" while
            // assistance is running.
            if(!isRemoteAssistOn) {
                remoteAssistText.setText(getResources().getString(MResource.getIdByName(context, "string", "open_remote_assistance")));
            }else {
                remoteAssistText.setText(getResources().getString(MResource.getIdByName(context, "string", "close_remote_assistance")));
            }
            LinearLayout fileShareLayout = (LinearLayout) view.findViewById(MResource.getIdByName(context, "id", "file_share"));
            lanAccessLayout.setNextFocusUpId(MResource.getIdByName(context, "id", "file_share"));
            lanAccessLayout.setOnClickListener(new LanHostClickListener(this));
            remoteAssistLayout.setOnClickListener(new RemoteHelpClickListener(this));
            fileShareLayout.setOnClickListener(new ShareFileClickListener(this));
        } 
        if(id == MResource.getIdByName(context, "id", "title_more")) {
        	LinearLayout newFileLayout = (LinearLayout) view.findViewById(MResource.getIdByName(context,"id","new_file_layout1"));
        	newFileLayout.addView(arrowView, params);
        	newFileLayout.setPadding(paddingLeft,0,2,0);
            
            LinearLayout aboutLayout = (LinearLayout) view.findViewById(MResource.getIdByName(context, "id", "about"));
            LinearLayout helpLayout = (LinearLayout) view.findViewById(MResource.getIdByName(context, "id", "help"));
            aboutLayout.setOnClickListener(new TertiaryActionClickListener(this));
            helpLayout.setOnClickListener(new HelpClickListener2(this));
            apkUpdateLayout = (LinearLayout)view.findViewById(MResource.getIdByName(context, "id", "apk_update"));
            helpLayout.setNextFocusUpId(MResource.getIdByName(context, "id", "apk_update"));
            apkUpdateLayout.setNextFocusDownId(MResource.getIdByName(context, "id", "help"));
            // In demo mode the update entry is hidden, but it keeps its click listener.
            if(Constant.isDemoVirsion) {
            	apkUpdateLayout.setVisibility(View.GONE);
            }
            apkUpdateLayout.setOnClickListener(new NetworkCheckClickListener(this));
            
            updateImage = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "update_image"));
            // The update badge inside the menu mirrors the "more" icon badge in the title bar.
            if(moreIconImage .getVisibility()== View.VISIBLE) {
            	updateImage.setVisibility(View.VISIBLE);
            }
        }
		
	}
	
	/**
	 * display or  no display PopupWindow
	 * @param view layout of the popup menu 
	 * @param anchor  related view
	 */
	public void togglePopup(View view, View anchor) {
		if(popupWindow == null ) {
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);  
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(anchor, 1, 0);
			popupWindow.update();
		}else if(popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}else {
			popupWindow = null;
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.setOutsideTouchable(false);
			popupWindow.showAsDropDown(anchor,1, 0);
			popupWindow.update();
		}
	}

	
	/**
	 * Records the app language in the "flag" preference (0 unset, 1 Chinese, 2 other) and swaps
	 * the top recent entry when the language changes. For example, a stored 1 on an English device
	 * becomes 2, and entry 0 is replaced with the "exponent" document path, then saved.
	 */
	public  void initLanguageAndFiles(RecentFileManager recentFileManager) {
		SharedPreferences preferences = getSharedPreferences("language", Context.MODE_PRIVATE);  
		SharedPreferences.Editor editor = preferences.edit();  
		int language= preferences.getInt("flag", 0);
		// The first run only records the language and does not touch the list: zh gives 1, and any
		// other language gives 2.
		if(language==0){
      
	        if(Locale.getDefault().getLanguage().equals("zh")){
	        	language=1;
	        }else{
	        	language=2;
	        }
	    }else if(language==1){
	        if(Locale.getDefault().getLanguage().equals("en")){
	        	language=2;
					recentFileManager.replaceTopFile(0, (Constant.getRootdir() + "/" + getResources().getString(MResource.getIdByName(context, "string", "exponent"))), 0);
		            recentFileManager.saveToXml();
	        }
	    }else if(language==2){
	        if(Locale.getDefault().getLanguage().equals("zh")){
	        	language=1;
	        	recentFileManager.replaceTopFile(0, (Constant.getRootdir() + "/" + getResources().getString(MResource.getIdByName(context, "string", "exponent"))), 0);
                recentFileManager.saveToXml();
	        }
	    }
		// The flag is written on every call, even when it is unchanged.
		editor.putInt("flag", language);  
		editor.commit();
	}

	
	/**
	 * The dialog is shown only when neither a previous register dialog nor popupDialog is on
	 * screen. That keeps repeated onStart or onActivityResult calls from stacking prompts.
	 */
	private void showRegisterDialog() {
		OfficeDialog.Builder builder = new OfficeDialog.Builder(context);
		builder.setTitle(MResource.getIdByName(context, "string", "hint"));
		builder.setMessage(MResource.getIdByName(context, "string", "main_register"));
		builder.setCancelable(true);
		builder.setPositiveButton(MResource.getIdByName(context, "string", "excel_help_register"), new ShowDialogListener(this))
		.setNegativeButton(MResource.getIdByName(context, "string", "cancel"), new RegisterCancelListener(this));
		if(!(registerDialog != null && registerDialog.isShowing()) && !(popupDialog != null && popupDialog.isShowing())) {
			registerDialog = builder.show();
			
		}
	}
	
	/**
	 * requestWindowFeature must come before initViews, because initViews sets the first content
	 * view. The date check may finish the activity right away. After that, views are set up, and
	 * the version report, statistics and push hooks run depending on Constant flags.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Constant.mPackage==null){
			Constant.getMPackage(this);
		}
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		layoutInflater = LayoutInflater.from(this);
		Constant.getSDKVersion();
		
		Constant.getNetTime(this);
		// When the time limit is enabled and Constant.getCreentDate() reports true, a toast is
		// shown and finish() is requested.
		if(Constant.getCreentDate() && Constant.timeLimit){
			Toast.makeText(this, MResource.getIdByName(context, "string", "used_overdue"), 1).show();
			finish();
		}
		Logger.log("android.os.Build.MODEL", Build.MODEL);
		String model = Build.MODEL;
		Logger.debug("RecentFileActivity_hc","device model:"+model);
		if("HT_PAD1051".equals(model)) {
			deviceType = 1; // HT pad device
		} else {
			deviceType = 0;
		}
		transferUtil = new UtilTransfer();
		Constant.inputTTSResource(context);
		
		initViews();
		isCreated = true;
		
		// A version report goes out only for non-demo builds.
		if(!Constant.isDemoVirsion){
			reportVersionInfo();
		}
		if(Constant.isStatistics){
			MobclickAgent.c(this);
		}
		if(Constant.isMessagePush){
			PushAgent.getInstance(this).a();
			PushAgent.getInstance(this).g();
		}
	}
	
  /**
   * Stores the current time as "date" and sets everBox_first in the FTP preferences. It then
   * deletes cached files, destroys the poster player, unregisters the media receiver and restarts
   * the package.
   */
  @Override
  protected void onDestroy() {
	  prefsEditor.putLong("date", System.currentTimeMillis());
	  prefsEditor.putBoolean("everBox_first", true);
	  prefsEditor.commit();
  		super.onDestroy();
  	
  	// Cache deletion errors are only printed, so the rest of the teardown still runs.
  	try {
  			Constant.deleteCachesFiles();
		} catch (Exception e) {
			e.printStackTrace();
		}
  	
  	if(Constant.isPosterShow && posterController != null){
  		posterController.destroy();
  	}
  	// The flag set in onStart keeps this from unregistering a receiver that was never registered.
  	if(isMediaReceiverRegistered){
  		try {
  				unregisterReceiver(mediaReceiver);
  		} catch (Exception e) {
  				e.printStackTrace();
  		}
		} 
  	ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
  	activityManager.restartPackage(this.getPackageName());
  }

	/**
	 * Managed-dialog callback. For transferDialogId it makes a new UtilTransfer, replacing the
	 * field, and returns the dialog it creates. Every other id falls back to the default.
	 */
	@Override
	protected Dialog onCreateDialog(int id){
		Dialog dialog = null;
		switch(id){
		case transferDialogId:
			Logger.debug("RecentFileActivity", "showTransferDialog");
			transferUtil = new UtilTransfer();
			dialog = transferUtil.createTransferDialog(this); 
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Unregisters showReceiver, which onResume registers each time, so each registration is paired
	 * with one removal.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (Constant.isStatistics) {
			MobclickAgent.a(this);
		}
		unregisterReceiver(showReceiver);
	}
	
    /**
     * Reacts only to the showActivity action and starts the browser screen with the BROWSER extra.
     * Any other action, including the photo action registered in onResume, is ignored.
     */
    private class ShowReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.belralin.transfer.showActivity".equals(action)){
				RecentFileActivity.isAppActive = true;
				Intent activityIntent = new Intent("com.belralin.cclearweb.ClearWeb");  
				activityIntent.putExtra("BROWSER", true);
				startActivity(activityIntent);
			}
		}
	}

	
/**
 * Rebuilds the menu labels when the activity comes back from stopped. Without the screenshot
 * feature there are three entries. Otherwise the fourth entry is open or close server, depending
 * on isRemoteAssistOn, and the FTP entry comes last.
 */
@Override
protected void onRestart() {
	super.onRestart();
	if(!Constant.isShowScreenShot){
		menuItems = new String[]{                                                              
				getResources().getString(MResource.getIdByName(context, "string", "transfer_menuServer_sdcard")),	
				getResources().getString(MResource.getIdByName(context, "string", "transfer_menuServer_lan")),
				getResources().getString(MResource.getIdByName(context, "string", "btn_search2"))	
		};
	}else {
		if(!isRemoteAssistOn){
			menuItems = new String[]{                                                              
					getResources().getString(MResource.getIdByName(context, "string", "transfer_menuServer_sdcard")),	
					getResources().getString(MResource.getIdByName(context, "string", "transfer_menuServer_lan")),
					getResources().getString(MResource.getIdByName(context, "string", "btn_search2")),
					getResources().getString(MResource.getIdByName(context, "string", "transfer_menuServer_openServer")),
					getResources().getString(MResource.getIdByName(context, "string", "ftp_file_handler"))
			};
		}else{
			menuItems = new String[]{                                                              
					getResources().getString(MResource.getIdByName(context, "string", "transfer_menuServer_sdcard")),	
					getResources().getString(MResource.getIdByName(context, "string", "transfer_menuServer_lan")),
					getResources().getString(MResource.getIdByName(context, "string", "btn_search2")),
					getResources().getString(MResource.getIdByName(context, "string", "transfer_menuServer_closeServer")),
					getResources().getString(MResource.getIdByName(context, "string", "ftp_file_handler"))
			};
		}

	}
}
	
	/**
	 * Registers showReceiver for the transfer broadcasts, closes a leftover storage chooser and
	 * rebuilds the menu labels. It then calls initGallery, so the layout, storage root and recent
	 * list are reloaded on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(Constant.isStatistics){
			MobclickAgent.b(this);
		}
		// A new receiver object is registered on each resume; onPause removes it.
		showReceiver = new ShowReceiver();  
        IntentFilter filter = new IntentFilter();  
        filter.addAction("com.belralin.transfer.showActivity");
        filter.addAction("com.belralin.tranfer.RECEIVE_PHOTO");
        registerReceiver(showReceiver, filter); 
		// A chooser left open from before is dismissed, but the field keeps the old dialog.
		if(storageDialog != null){
			storageDialog.dismiss();
		}
		if(!Constant.isShowScreenShot){
				menuItems = new String[]{                                                              
						getResources().getString(MResource.getIdByName(context, "string", "transfer_menuServer_sdcard")),	
						getResources().getString(MResource.getIdByName(context, "string", "transfer_menuServer_lan")),
						getResources().getString(MResource.getIdByName(context, "string", "btn_search2"))	
			};	
		}else {
			if(!isRemoteAssistOn){
				menuItems = new String[]{                                                              
						getResources().getString(MResource.getIdByName(context, "string", "transfer_menuServer_sdcard")),	
						getResources().getString(MResource.getIdByName(context, "string", "transfer_menuServer_lan")),
						getResources().getString(MResource.getIdByName(context, "string", "btn_search2")),
						getResources().getString(MResource.getIdByName(context, "string", "transfer_menuServer_openServer")),
						getResources().getString(MResource.getIdByName(context, "string", "ftp_file_handler"))
				};
			}else{
				menuItems = new String[]{                                                              
						getResources().getString(MResource.getIdByName(context, "string", "transfer_menuServer_sdcard")),	
						getResources().getString(MResource.getIdByName(context, "string", "transfer_menuServer_lan")),
						getResources().getString(MResource.getIdByName(context, "string", "btn_search2")),
						getResources().getString(MResource.getIdByName(context, "string", "transfer_menuServer_closeServer")),
						getResources().getString(MResource.getIdByName(context, "string", "ftp_file_handler"))
				};
			}	
		}
		// The list is reloaded here rather than in onCreate, so files opened on another screen
		// appear as soon as this one is shown again.
		initGallery();
		
	}
	
	/**
	 * Reads paid-feature flags and the trial or registration state into Constant before the screen
	 * becomes visible. It also shows or hides the poster area and registers the media receiver
	 * once. Registration state is read from the psw_info preferences.
	 */
	@Override
	protected void onStart() {
		// Each per-feature flag keeps its current Constant value when psw_info has no entry for
		// it.
		if(Constant.isPay){ 
			SharedPreferences preferences = getSharedPreferences("psw_info", 0);
			Constant.isPayNote = preferences.getBoolean("note", Constant.isPayNote);
			Constant.isPayCamera = preferences.getBoolean("camera", Constant.isPayCamera);
			Constant.isPayFlash = preferences.getBoolean("flash", Constant.isPayFlash);
			Constant.isPayHandwriting = preferences.getBoolean("handwriting", Constant.isPayHandwriting);
			Constant.isPayNetprinting = preferences.getBoolean("netprinting", Constant.isPayNetprinting);
			Constant.isPayRemote = preferences.getBoolean("remote", Constant.isPayRemote);
			Constant.isPayScreenshot = preferences.getBoolean("screenshot", Constant.isPayScreenshot);
			Constant.isPayShare = preferences.getBoolean("share", Constant.isPayShare);
			Constant.isPayTranslation = preferences.getBoolean("translation", Constant.isPayTranslation);
			Constant.isPayTTS = preferences.getBoolean("tts", Constant.isPayTTS);
		}
		// The trial, password and registration checks run only while Constant.isRegister is false.
		// A registered-version result sets it to false again, so these checks repeat on each
		// start.
		if(!Constant.isRegister){
	    	SharedPreferences preferences = getSharedPreferences("psw_info", 0);
			// Reads the same per-feature flags again and prints them to standard output.
			if(Constant.isPay){ 
				Constant.isPayNote = preferences.getBoolean("note", Constant.isPayNote);
				Constant.isPayCamera = preferences.getBoolean("camera", Constant.isPayCamera);
				Constant.isPayFlash = preferences.getBoolean("flash", Constant.isPayFlash);
				Constant.isPayHandwriting = preferences.getBoolean("handwriting", Constant.isPayHandwriting);
				Constant.isPayNetprinting = preferences.getBoolean("netprinting", Constant.isPayNetprinting);
				Constant.isPayRemote = preferences.getBoolean("remote", Constant.isPayRemote);
				Constant.isPayScreenshot = preferences.getBoolean("screenshot", Constant.isPayScreenshot);
				Constant.isPayShare = preferences.getBoolean("share", Constant.isPayShare);
				Constant.isPayTranslation = preferences.getBoolean("translation", Constant.isPayTranslation);
				Constant.isPayTTS = preferences.getBoolean("tts", Constant.isPayTTS);
				System.out.println("note : " + Constant.isPayNote);
				System.out.println("remote : " + Constant.isPayRemote);
				System.out.println("handwriting : " + Constant.isPayHandwriting);
				System.out.println("tts : " + Constant.isPayTTS);
				System.out.println("translation : " + Constant.isPayTranslation);
				System.out.println("netprinting : " + Constant.isPayNetprinting);
				System.out.println("screenshot : " + Constant.isPayScreenshot);
				System.out.println("share : " + Constant.isPayShare);
			}
	    	
	    	long loadDate = 0;
	    	String setupdate = preferences.getString("setupdate", "");
	    	String outtimeflag = preferences.getString("outtimeflag", "");
	    	// On the first run the APK file time is stored as setupdate and used as the start of
	    	// the trial. Later runs parse the stored value.
	    	if(setupdate == null || "".equals(setupdate.trim())){
	    		SharedPreferences.Editor dateClockEditor = getSharedPreferences("psw_info", 0).edit();
	    		long lastModified = this.getApkLastModified();
	    		dateClockEditor.putString("setupdate", String.valueOf(lastModified));
	    		dateClockEditor.commit();
	    		daysUsed = daysSince(lastModified);
	    		loadDate = lastModified;
	    	}else{
	    		long mSetUpDate = Long.parseLong(setupdate);
	    		loadDate = mSetUpDate;
	    		daysUsed = daysSince(mSetUpDate);
	    	}
	    	// distance is the count of trial days left out of 31. For example, a setup date 10.5
	    	// days back gives daysUsed 11 and distance 20.
	    	long distance = 31 - daysUsed;
	    	String distance1 = String.valueOf(distance);
	    	// A clock earlier than the setup date sets timeError and clears notOutTime.
	    	if(System.currentTimeMillis() < loadDate) {
	    		Constant.timeError = true;
	    		Constant.notOutTime = false;
	    	}else if(distance <= 0 || distance > 31){
	    		if(distance > 31){
	    			Constant.timeError = true;
	    			Constant.notOutTime = false;
	    		}else if(distance <= 0 || distance >= 31){
	    			if(distance < 1){
	    				Constant.outTime = true;
	    			}else{
	    				Constant.overdue = true;
	    				Constant.notOutTime = false;
	    				SharedPreferences.Editor outTimeEditor = getSharedPreferences("psw_info", 0).edit();
	    				outTimeEditor.putString("outtimeflag", "1");
	    				outTimeEditor.commit();
	    			}
	    		}
	    	}
	    	// The two error kinds are saved as outTimeError: "1" for a clock error and "2" for an
	    	// expired trial.
	    	if(Constant.timeError){
	    		SharedPreferences.Editor errorEditor = getSharedPreferences("psw_info", 0).edit();
	    		errorEditor.putString("outTimeError", "1");
	    		errorEditor.commit();
	    	}
	    	if(Constant.outTime){
	    		SharedPreferences.Editor errorEditor = getSharedPreferences("psw_info", 0).edit();
	    		errorEditor.putString("outTimeError", "2");
	    		errorEditor.commit();
	    	}
	    	// If a password is saved, its encryptPassword result is compared with the password
	    	// kept in psw_info1, and a match turns on Constant.isEditor.
	    	SharedPreferences psw_info = getSharedPreferences("psw_info", 0);
	    	String password = psw_info.getString("password", "");
	    	boolean ismarket = psw_info.getBoolean("isRegisterVersion", false);
	    	if(password != null && !"".equals(password.trim())){
	    		String implementPsw = encryptPassword(password);
	    		SharedPreferences psw_info1 = getSharedPreferences("psw_info1", 0);
	    		storedPassword = psw_info1.getString("password", "");
	    		if(implementPsw.equals(storedPassword)){
	    			Constant.isEditor = true;
	    		}
	    	}
	    	// A registered version clears demo mode, turns on every premium feature flag, hides
	    	// the poster and sets isRegister to false.
	    	if(ismarket){
	    		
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
	    	}else{
	    		// Unregistered builds get the register prompt on every start, and demo mode is
	    		// still cleared.
	    		showRegisterDialog();
	    		Constant.isDemoVirsion = false;
	    	}
		}
		// The poster area may be absent from the current layout, and then poster handling is
		// skipped.
		final LinearLayout linearLayout_poster = (LinearLayout) findViewById(MResource.getIdByName(context, "id", "linearLayout_poster1"));
    	if(null != linearLayout_poster){
    		// The controller is created once and resumed on later starts; onStop pauses it through
    		// the same paused flag.
    		if(Constant.isPosterShow){
    			linearLayout_poster.setVisibility(View.VISIBLE);
				if(posterController == null){
					posterController = new PosterController(RecentFileActivity.this);
					posterController.paused = false;
					posterController.play();
				}else{
					posterController.paused = false;
					posterController.play();
				}
    		}else{
    			linearLayout_poster.setVisibility(View.GONE);
    		}
    	}
    	super.onStart();
    	IntentFilter intentFilter =new IntentFilter();  
    	intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);  
    	intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);  
    	intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);  
    	intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
    	intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
    	intentFilter.addDataScheme("file");
    	// Registered once and kept while the home screen is stopped behind other screens, so a
    	// removed card still brings the user back here; onDestroy unregisters it.
    	if(!isMediaReceiverRegistered){
    		registerReceiver(mediaReceiver,intentFilter);
    		isMediaReceiverRegistered = true;
    	}
	}

	/**
	 * Pauses the poster player. It also closes an open search bar without animation, so the title
	 * bar is back in place when the screen returns.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(Constant.isPosterShow && posterController != null){
			posterController.paused = true;
			posterController.pause();
		}
		// Clearing the search text here means a returning user starts with an empty search field.
		if(searchBar.getVisibility() == View.VISIBLE){
			titleContainer.setVisibility(View.VISIBLE);
			searchBar.setVisibility(View.GONE);
			searchEdit.setText("");
		}
	}
}
