/*
 * Two-pane FTP file manager: one grid lists a remote FTP folder, the other a local cache folder,
 * and dragging an item across the divider downloads or uploads it, whether a file or a whole
 * folder. Login and remote listings run on worker threads that create or call FtpClientUtil, and
 * results come back through handler, which swaps dialogs, grids and progress on the main thread. A
 * long-press sets transfer_mode, downFile or upFile and isFolder, and attaches touchListener to
 * follow the finger; on release, the drop position decides whether the transfer starts, and
 * completion resets the mode and reattaches listeners through setListeners. A media broadcast
 * receiver repoints the local root when storage changes, and a file filter limits the local grid
 * to supported document and image types.
 */
package com.belralin.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belralin.OfficeDialog;
import com.belralin.ReadandWriteThreadControl;
import com.belralin.RecentFileActivity;
import com.belralin.ScreenManager;
import com.belralin.ToastUtils;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HYFDocviewer;
import com.belralin.docviewer.MResource;
import com.belralin.excel.ExcelEditActivity;
import com.belralin.network.uitl.FtpClientUtil;
import com.belralin.util.BitmapUtil;
import com.belralin.util.StorageUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import it.sauronsoftware.ftp4j.FTPFile;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FTPActivity extends Activity
{
	/**
	 * Indices of the entries in the long-press menus that FilePerporites builds from array
	 * resources; the resource item order must match these values, because which is compared to
	 * them directly.
	 */
	private static final int MENU_DOWNLOAD						= 0;
	private static final int MENU_OPEN							= 1;
	
	// 不同的消息
	public final static int MESSAGE_TRANSFER_STARTED 		= 0x1; 	// 准备开始上传/下载
	public final static int MESSAGE_TRANSFER_TRANSFERING 	= 0x2; 	// 正在上传/下载，此时要不断更新进度条
	public final static int MESSAGE_TRANSFER_COMPLETED 	= 0x3; 	// 上传/下载完毕
	public final static int MESSAGE_FTPFILE_REFRESH 		= 0x4; 	// Ftp服务器上的文件夹发生了变化，须要刷新
	public final static int MESSAGE_LOGFTP_SUCCESSED 		= 0x5; 	// 登陆成功
	public final static int MESSAGE_LOGFTP_FAILED 		= 0x6; 	// 登陆失败
	public final static int MESSAGE_NO_WIFI 				= 0x7; 	// 没有Wifi连接
	public final static int MESSAGE_FTP_PERMISSION 		= 0x8; 	// 权限不足
	public final static int MESSAGE_FTP_DOWNLOAD_ERROE	=0x9;	//下载错误
	
	private TextView tv_progress;
	private ImageButton serverBackButton, clientBackButton;
	private TextView server_tv_backTitle, client_tv_backTitle;
	private LinearLayout clientDeleteButton, clientDeleteButtonDelete, clientDeleteButtonTV;
	private ProgressBar progressbar;
	/**
	 * Floating copy of a long-pressed item, added straight to the WindowManager so it can move
	 * over both grids; it is null whenever no drag is shown, and every removal path checks that
	 * before calling removeView.
	 */
	private View dragView;
	private LayoutInflater inflater;
	private GridView server_gv, client_gv;
	private WindowManager windowManager;
	/**
	 * Shared layout for dragView, set up once in onCreate; its x and y are rewritten on each
	 * long-press and on each move.
	 */
	private WindowManager.LayoutParams windowParams;
	private Dialog progressDialog;
	private FTPActivity mSelf;
	private Vibrator vibrator;
	/**
	 * Tracks which delete graphic the text toggle shows; it is flipped together with client_delete
	 * but does not itself decide whether a tap deletes.
	 */
	private boolean fileSharedDelete =true;
	/**
	 * server_root is the top and server_currentdir the folder now listed; a child path appends '/'
	 * and a name, except at the top, where the name follows the root directly.
	 */
	private String server_root = "/", server_currentdir = "/";
	/**
	 * Current remote listing, written by worker threads and read on the main thread; server_gv
	 * positions index into it, so it must be replaced only together with ftpFileadapter.change.
	 */
	private ArrayList<FTPFile> files;
	/**
	 * Items picked by the latest long-press for download and upload; touchListener and the
	 * transfer helpers read them after the drag ends.
	 */
	private FTPFile downFile = null;
	private File upFile = null;
	/**
	 * Local browsing bounds; both are reset to cacheDir in initView and on storage broadcasts, and
	 * back navigation in the local grid stops at client_root.
	 */
	private String client_root = "/mnt/sdcard", client_currentdir = "/mnt/sdcard";
	private TextView server_refresh_button;
	private LinearLayout openBack;
	private LinearLayout no_connect_layout;
	private LinearLayout server_diliver;
	private FtpFileAdapter ftpFileadapter;
	/**
	 * When true, a tap on a local item asks to delete it instead of opening it; every toggle flips
	 * this value rather than setting it.
	 */
	public boolean client_delete;
	/**
	 * Volatile because login threads replace it while main-thread code reads it; it stays null
	 * until the first login thread has constructed the client.
	 */
	private volatile FtpClientUtil ftpClient;
	private String ftp_address;
	private int ftp_port;
	private String username, userpasswd;
	private boolean isAnony;
	private OfficeDialog.Builder officeBuiler;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	/**
	 * Whether the dragged or chosen item is a folder, which sends touchListener down the recursive
	 * downFiles or upFiles path.
	 */
	private boolean isFolder;
	/**
	 * Local folder that downloads land in and where the local grid starts; recomputed from storage
	 * state in initView and in sdcardListener.
	 */
	private String cacheDir = "/mnt/sdcard";
	/**
	 * Lets the reconnect prompt appear only on the first failed or empty login; handler clears it
	 * the first time it shows the prompt.
	 */
	private boolean isFirstLogon = true;
	/**
	 * Backing list for client_gv; positions from its item listeners index into it, so only
	 * initClientData replaces it, together with a new adapter.
	 */
	ArrayList<File> clientItems;
	private OfficeDialog waitDialog;
	/**
	 * Keeps onStart, which runs again after each stop, from registering sdcardListener more than
	 * once.
	 */
	private boolean sdcardListenerRegistered = false;
	
	//文件类型
	private static final int FILTER_ALL						= 0;
	private static final int FILTER_WORD					= 1;
	private static final int FILTER_EXCEL					= 2;
	private static final int FILTER_PPT					= 3;
	private static final int FILTER_PDF					= 4;
	private static final int FILTER_TXT					= 5;
	private static final int FILTER_IMAGE					= 6;
	private static final int FILTER_IMPORTANT				= 7;
	private static final int FILTER_CHM					= 8;
	private static final int FILTER_HTML					= 9;
	private static final int FILTER_EPUB					= 10;
	private static final int FILTER_FLASH					= 11;
	private static final int FILTER_CHE					= 12;
	
	/**
	 * Filter passed to DocViewerFileFilter; nothing in this class changes it from FILTER_ALL.
	 */
	private int mfiltertype = FILTER_ALL;
	
	/**
	 * Receives the media actions registered in onStart and takes the same steps for each of them,
	 * a mount included: repoint cacheDir and the local root, reload the local grid, notify
	 * ReadandWriteThreadControl, toast, and close every activity except RecentFileActivity.
	 */
	private final BroadcastReceiver sdcardListener = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String sdcardPath = "";
			// Mirrors the storage choice made in initView, so after any media event the local root
			// and the download folder point at the same place.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))// sdcard
			{
				cacheDir = Constant.selectedPath+"/hyfcaches";
				File f = new File(cacheDir);
				if(!f.exists()){
					f.mkdirs();
				}
			}
			else //USB
			{
				ArrayList<String> paths = StorageUtil.determineStorageOptions();
				if (paths != null && paths.size() > 0) {
					sdcardPath = paths.get(0);
					
					cacheDir = sdcardPath+"/hyfcaches";
					File f = new File(cacheDir);
					if(!f.exists()){
						f.mkdirs();
					}
				}
			}
			client_root = cacheDir;
			client_currentdir = client_root;
			
			initClientData(client_currentdir);
			
			ReadandWriteThreadControl control = new ReadandWriteThreadControl();
			control.SDCardRemoved();

			ScreenManager mScreenManager = ScreenManager.getScreenManager();
			if(mScreenManager.currentActivity()!=null)
			{
				// The toast goes to whichever activity ScreenManager reports as current, because
				// this one may not be in front when the broadcast arrives.
				Toast.makeText(mScreenManager.currentActivity(), MResource.getIdByName(getApplication(), "string", "sd_removed"), 2000).show(); 
			}
			mScreenManager.finnishAllActivityExceptOne(RecentFileActivity.class);

		}
	};
	
	/**
	 * Finds the views, starts the first login off the main thread, prepares the server adapter,
	 * picks cacheDir and lists it, and builds the progress dialog. It needs inflater from onCreate
	 * and must run before setListeners, which uses the views found here.
	 */
	public void initView()
	{
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		server_gv = (GridView) findViewById(MResource.getIdByName(getApplication(), "id", "server_gv"));
		// The remote grid stays hidden until a non-empty listing arrives through
		// MESSAGE_FTPFILE_REFRESH.
		server_gv.setVisibility(View.GONE);
		//client view
		client_gv = (GridView) findViewById(MResource.getIdByName(getApplication(), "id", "client_gv"));
		
		serverBackButton = (ImageButton) findViewById(MResource.getIdByName(getApplication(), "id", "server_back"));
		server_tv_backTitle = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "server_back_title"));
		clientBackButton = (ImageButton) findViewById(MResource.getIdByName(getApplication(), "id", "client_back"));
		client_tv_backTitle = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "client_back_title"));
		clientDeleteButtonTV = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "title_delete_tv"));
		clientDeleteButtonDelete = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "title_delete_cancel"));
		clientDeleteButton = (LinearLayout) findViewById(MResource.getIdByName(getApplication(), "id", "title_delete"));
		clientDeleteButtonTV.setVisibility(View.GONE);
		clientDeleteButton.setVisibility(View.VISIBLE);
		server_refresh_button = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "server_refresh"));
		
		server_diliver = (LinearLayout) findViewById(MResource.getIdByName(getApplication(), "id", "server_diliver"));
		no_connect_layout = (LinearLayout) findViewById(MResource.getIdByName(getApplication(), "id", "layout_no_connect"));
		// Shown before the login thread starts, so the login cases of handler have a dialog to
		// dismiss.
		showWaitDialog("正在登录...");
		
		// The client is built on a worker thread and handed handler; ftpClient stays null until
		// this assignment, and getFtpFileInThread waits that out.
		new Thread()
		{
			public void run()
			{
				ftpClient = new FtpClientUtil(FTPActivity.this, ftp_address, username, userpasswd, ftp_port, isAnony, handler);
			}
		}.start();
		
		// The adapter starts with no data and is filled by change() when listings arrive.
		ftpFileadapter = new FtpFileAdapter(this, null);
		server_gv.setAdapter(ftpFileadapter);
		
		// Downloads go into cacheDir, and the local root is set to cacheDir, so downloaded files appear at
		// the top of the local grid. If storage is not mounted and no path is found, cacheDir keeps
		// its previous value.
		String sdcardPath = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))// sdcard
		{
			cacheDir = Constant.selectedPath+"/hyfcaches";
			File f = new File(cacheDir);
			if(!f.exists()){
				f.mkdirs();
			}
		}
		else //USB
		{
			ArrayList<String> paths = StorageUtil.determineStorageOptions();
			if (paths != null && paths.size() > 0) {
				sdcardPath = paths.get(0);
				
				cacheDir = sdcardPath+"/hyfcaches";
				File f = new File(cacheDir);
				if(!f.exists()){
					f.mkdirs();
				}
			}
		}
		client_root = cacheDir;
		client_currentdir = client_root;
		initClientData(client_currentdir);
		
		// The progress dialog's content is inflated once and reused for every transfer;
		// showProgressDialog only rewrites its label and shows it.
		View v = inflater.inflate(MResource.getIdByName(getApplication(), "layout", "ftp_progress_dialog"), null);
		tv_progress = (TextView) v.findViewById(MResource.getIdByName(getApplication(), "id", "tv_progress"));
		progressbar = (ProgressBar) v.findViewById(MResource.getIdByName(getApplication(), "id", "ftp_progressbar"));
		progressbar.setProgressDrawable(getResources().getDrawable(MResource.getIdByName(getApplication(), "drawable", "thickline_bg")));
		progressDialog = new Dialog(this, MResource.getIdByName(getApplication(), "style", "mydialog"));
		progressDialog.setContentView(v);
		// Cancelling a transfer dismisses the dialog, asks the client to abort, and relists the
		// local folder so the grid reflects whatever the aborted transfer left behind.
		progressDialog.setOnCancelListener(new OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog)
			{
				progressDialog.dismiss();
				ftpClient.aborTransfer(true);
				initClientData(client_currentdir);
			}
		});
	}
	
	/**
	 * Non-cancelable hint dialog that replaces the waitDialog reference, so a dialog still showing
	 * from an earlier call can no longer be dismissed through it; callers such as the
	 * login-success case dismiss the old one first.
	 */
	public void showWaitDialog(String title){
		OfficeDialog.Builder waitBuilder = new OfficeDialog.Builder(this);
		waitBuilder.setTitle(MResource.getIdByName(getApplication(), "string", "hint"))
		.setMessage(title)
		.setCancelable(false);
		waitDialog = waitBuilder.show();
	}
	
	/**
	 * The label is the resource text, two spaces, then the file name, e.g. the downloading text
	 * followed by '  report.doc'.
	 */
	public void showProgressDialog(int resId, String filename)
	{
		String message = "";
		Resources res = getResources();
		message = res.getString(resId) + "  " + filename;
		
		tv_progress.setText(message);
		progressDialog.show();
	}
	
	/**
	 * Relists path and installs a fresh ClientFileAdapter; replacing clientItems and the adapter
	 * together keeps click positions matched to the shown items.
	 */
	public void initClientData(String path)
	{
		clientItems = getClientItems(path);
		client_gv.setAdapter(new ClientFileAdapter(mSelf, clientItems));
	}
	
	/**
	 * Fetches the current remote listing on a worker thread; a non-empty result is posted as
	 * MESSAGE_FTPFILE_REFRESH, while a null or empty one closes the wait dialog and shows the
	 * no-connection layout.
	 */
	private void getFtpFileInThread(){
		System.out.println("logon_Thread");
		if(ftpClient != null){
			new Thread(){
				public void run() {
					System.out.println("logon_run");
					files = ftpClient.getAllFile(server_currentdir);
					if (files != null && files.size() > 0) {
						handler.sendEmptyMessage(MESSAGE_FTPFILE_REFRESH);
					}
					else{
						handler.post(new Runnable() {
							@Override
							public void run() {
								waitDialog.dismiss();
								ToastUtils.getInstance(FTPActivity.this).toast("文件列表获取失败");
								server_gv.setVisibility(View.GONE);
								no_connect_layout.setVisibility(View.VISIBLE);
							}
						});
					}
				};
			}.start();
		}
		else{
			// With no client yet, the listing is tried again through handler once the login
			// thread has assigned it.
			handler.post(new Runnable() {
				@Override
				public void run() {
					getFtpFileInThread();
				}
			});
		}
	}
	
	/**
	 * Main-thread dispatcher for all status codes. This file itself sends only
	 * MESSAGE_FTPFILE_REFRESH and MESSAGE_TRANSFER_COMPLETED; the other codes are left to the
	 * FtpClientUtil instances, which are the only code given this handler.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MESSAGE_FTPFILE_REFRESH:
					System.out.println("logon_REFRESH");
					waitDialog.dismiss();
					// Null and empty listings both end in the no-connection layout below; only
					// null adds the failure toast.
					if(files == null){
						ToastUtils.getInstance(FTPActivity.this).toast("文件列表获取失败");
					} 
					if (files != null&&files.size()>0) {
						no_connect_layout.setVisibility(View.GONE);
						server_gv.setVisibility(View.VISIBLE);
						ftpFileadapter.change(files);
					}
					else {
						// The first empty or failed result offers a reconnect dialog and later
						// ones do not, because the flag is cleared here.
						if(isFirstLogon){
							isFirstLogon = false;
							showFirstLogDialog();
						}
						no_connect_layout.setVisibility(View.VISIBLE);
					}
					break;
				// On login success, the login dialog is replaced by a listing dialog, which the
				// refresh case or the empty-listing runnable dismisses later.
				case MESSAGE_LOGFTP_SUCCESSED:
					waitDialog.dismiss();
					showWaitDialog("正在获取文件列表...");
					getFtpFileInThread();
					break;
				// After the first failure, a second toast with the connect error is added; the
				// first failure gets the reconnect dialog instead.
				case MESSAGE_LOGFTP_FAILED:
					System.out.println("logon_FAILED");
					waitDialog.dismiss();
					ToastUtils.getInstance(FTPActivity.this).toast(MResource.getIdByName(getApplication(), "string", "loginfailed"));
					no_connect_layout.setVisibility(View.VISIBLE);
					
					if(!isFirstLogon){
						showToast(MResource.getIdByName(getApplication(), "string", "ftp_connect_error"));
					}
					if(isFirstLogon){
						isFirstLogon = false;
						showFirstLogDialog();
					}
					no_connect_layout.setVisibility(View.VISIBLE);
					break;
				case MESSAGE_TRANSFER_STARTED:
					// arg1 carries the total used as the bar maximum and obj the file name;
					// progress restarts at zero for each transfer.
					progressbar.setProgress(0);
					progressbar.setMax(msg.arg1);
					String filename = (String) msg.obj;
					
					// 1: download
					if(ftpClient.transfer_mode == 1){
						showProgressDialog(MResource.getIdByName(getApplication(), "string", "ftp_downloading"), filename);
					}
					else{
						showProgressDialog(MResource.getIdByName(getApplication(), "string", "ftp_uploading"), filename);
					}
					break;
				case MESSAGE_TRANSFER_TRANSFERING:
					// arg1 is the progress so far, in the same units as the maximum set at start.
					progressbar.setProgress(msg.arg1);
					break;
				case MESSAGE_TRANSFER_COMPLETED:
					// A finished download relists the local folder and a finished upload relists
					// the remote one. setListeners reattaches the grid touch listeners that were
					// detached at the drop, and transfer_mode returns to 0 only after the branch
					// has read it.
					progressDialog.dismiss();
					
					// 1: download, 2: upload
					if(ftpClient.transfer_mode == 1){
						initClientData(client_currentdir);
						showToast(MResource.getIdByName(getApplication(), "string","ftp_down_finish"));
					}
					else if(ftpClient.transfer_mode == 2){
						getFtpFileInThread();
						showToast(MResource.getIdByName(getApplication(), "string","ftp_up_finish"));
					}
					
					setListeners();
					ftpClient.transfer_mode = 0;
					break;
				// No Wi-Fi closes the wait dialog and shows the no-connection layout, without the
				// first-login reconnect prompt.
				case MESSAGE_NO_WIFI:
					waitDialog.dismiss();
					showToast(MResource.getIdByName(getApplication(), "string", "ftp_no_wifi"));
					no_connect_layout.setVisibility(View.VISIBLE);
					break;
				case MESSAGE_FTP_PERMISSION:
					// Permission and download errors close the progress dialog but leave
					// transfer_mode as it was; the download error also relists the local folder.
					progressDialog.dismiss();
					showToast(MResource.getIdByName(getApplication(), "string", "ftp_permission"));
					break;
				case MESSAGE_FTP_DOWNLOAD_ERROE:
					initClientData(client_currentdir);
					progressDialog.dismiss();
					showToast(MResource.getIdByName(getApplication(), "string", "ftp_download_error"));
					break;
			}
		}
	};
	
	/**
	 * Sets the window feature before setContentView, as Android requires, then prepares the drag
	 * overlay parameters, reads the connection extras and calls initView before setListeners.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// This policy replaces the default one and only logs disk and network access on the main
		// thread, so such access elsewhere in this class shows up in the log instead of stopping
		// the app.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		super.onCreate(savedInstanceState);
		mSelf = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		inflater = LayoutInflater.from(this);
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.height = LayoutParams.WRAP_CONTENT;
		windowParams.width = LayoutParams.WRAP_CONTENT;
		// The overlay is neither focusable nor touchable, so it never takes touch events, and the
		// grid under the finger keeps getting the moves that touchListener uses.
		windowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;
		setContentView(MResource.getIdByName(getApplication(), "layout", "server_files"));
		
		final ImageView file_shared_logo = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "file_shared_logo"));
		file_shared_logo.setImageResource(MResource.getIdByName(getApplication(), "drawable", "xofficepro"));
		
		final Intent intent = getIntent();
		// The port defaults to 21 and anonymous login to true when the extras are missing.
		ftp_address = intent.getStringExtra("ftp_address");
		ftp_port = intent.getIntExtra("ftp_port", 21);
		isAnony = intent.getBooleanExtra("ftp_anony", true);
		username = intent.getStringExtra("ftp_username");
		userpasswd = intent.getStringExtra("ftp_passwd");
		
		initView();
		setListeners();
		
		if(Constant.isMessagePush){
			PushAgent.getInstance(this).onAppStart();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		// Media broadcasts carry file: URIs, so the filter needs the file data scheme to match
		// them at all.
		intentFilter.addDataScheme("file");
		if (!sdcardListenerRegistered)
		{
			registerReceiver(sdcardListener, intentFilter);
			sdcardListenerRegistered = true;
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		if(Constant.isStatistics){
			MobclickAgent.onResume(this);
		}
		// The local folder is relisted and the listeners are reattached each time the activity
		// returns, since files may have changed while another activity, such as a viewer, was in
		// front.
		initClientData(client_currentdir);
		setListeners();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(Constant.isStatistics){
			MobclickAgent.onPause(this);
		}
	}
	
	/**
	 * Installs the listeners on both grids and the title buttons. It is called again after
	 * navigation, transfers and onResume, and each call replaces the previous listeners, including
	 * the client_gv touch listener that a drop removes.
	 */
	public void setListeners()
	{
		// Starts a download drag: shows a floating copy of the item where it sits, routes
		// server_gv touches to touchListener, and records the item and whether it is a folder.
		// ftpClient must already exist, because its transfer_mode is set here.
		server_gv.setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				isFolder = false;
				final FTPFile file = files.get(position);
				vibrator.vibrate(40);// 振动一下
				dragView = inflater.inflate(MResource.getIdByName(getApplication(), "layout", "server_item"), null);
				ImageView iv = (ImageView) dragView.findViewById(MResource.getIdByName(getApplication(), "id", "iv"));
				TextView tv = (TextView) dragView.findViewById(MResource.getIdByName(getApplication(), "id", "tv"));
				
				if (file.getType() == FTPFile.TYPE_DIRECTORY)
				{
					iv.setImageBitmap(BitmapUtil.getIconByType(file.getName(), true, mSelf));
				}
				else
				{
					iv.setImageBitmap(BitmapUtil.getIconByType(file.getName(), false, mSelf));
				}
				
				tv.setText(file.getName());
				// getLocationInWindow gives the item's top-left corner, so the copy first appears
				// exactly over the pressed cell; touchListener then centres it on the finger.
				int[] location = new int[2];
				view.getLocationInWindow(location);
				windowParams.x = location[0];
				windowParams.y = location[1];
				windowManager.addView(dragView, windowParams);
				
				// From here on, moves on server_gv go to touchListener, which detaches itself on
				// release.
				server_gv.setOnTouchListener(touchListener);
				ftpClient.transfer_mode = 1;
				if(file.getType() == FTPFile.TYPE_DIRECTORY){
					isFolder = true;
				}
				downFile = file;
				return true;
			}
		});
		// Tapping a remote folder lists it on a worker thread, then updates the path, files and
		// adapter together on the main thread; tapping a file only refreshes the title.
		server_gv.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				FTPFile file = files.get(position);
				if (file.getType() == FTPFile.TYPE_DIRECTORY)
				{
					String dir;
					// Example: at '/', opening 'docs' gives '/docs'; inside '/docs', opening 'a'
					// gives '/docs/a'.
					if (server_currentdir.equals(server_root)) // top
						dir = server_currentdir + file.getName();
					else
						dir = server_currentdir + "/" + file.getName();
					final String listDir = dir;
					new Thread()
					{
						public void run()
						{
							final ArrayList<FTPFile> list = ftpClient.getAllFile(listDir);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									server_currentdir = listDir;
									files = list;
									ftpFileadapter.change(files);
									setServerBackBackground();
								}
							});
						}
					}.start();
				}
				// This runs before the worker thread returns, so the title keeps the old path
				// until the posted runnable calls it again.
				setServerBackBackground();
			}
		});
		serverBackButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				// Going up cuts at the last '/': '/docs/a' becomes '/docs', and '/docs' becomes
				// '', which is mapped back to server_root. This listing runs on the main thread.
				if (!server_currentdir.equals(server_root) && !server_currentdir.equals("") )// top
				{
					String dir = server_currentdir.substring(0, server_currentdir.lastIndexOf("/"));
					if (dir.equals(""))
						dir = server_root;
					server_currentdir = dir;
					files = ftpClient.getAllFile(server_currentdir);
					ftpFileadapter.change(files);
				}
				setServerBackBackground();
			}
		});
		clientBackButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				// The same cut for local paths, stopping at client_root by case-insensitive
				// comparison; e.g. cacheDir/a becomes cacheDir.
				if (!client_currentdir.equalsIgnoreCase(client_root))// top
				{
					client_currentdir = client_currentdir.substring(0, client_currentdir.lastIndexOf("/"));
					
					initClientData(client_currentdir);
					setListeners();
				}
				setClientBackBackground();
			}
		});
		// Enter and leave delete mode. Each of the two buttons hides itself and shows the other,
		// so their flips of client_delete alternate, and each rebuilds the grid afterwards.
		clientDeleteButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clientDeleteButton.setVisibility(View.GONE);
				clientDeleteButtonDelete.setVisibility(View.VISIBLE);
				fileSharedDelete = false;
				client_delete = !client_delete;
				initClientData(client_currentdir);
			}
		});
		clientDeleteButtonDelete.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clientDeleteButton.setVisibility(View.VISIBLE);
				clientDeleteButtonDelete.setVisibility(View.GONE);
				fileSharedDelete = true;
				client_delete = !client_delete;
				initClientData(client_currentdir);
			}
		});
		// The text toggle, hidden by initView, also flips client_delete and swaps its own
		// background to match fileSharedDelete.
		clientDeleteButtonTV.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (fileSharedDelete == true)
				{
					clientDeleteButtonTV.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "tv_cancel_delete"));
					fileSharedDelete = false;
				}
				else
				{
					clientDeleteButtonTV.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "tv_delete"));
					fileSharedDelete = true;
				}
				client_delete = !client_delete;
				initClientData(client_currentdir);
			}
		});
		// Reconnect: the old client is disconnected on the worker thread before a new one replaces
		// it, and the login result then flows through handler as it does on first start.
		server_refresh_button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showWaitDialog(getResources().getString(MResource.getIdByName(getApplication(), "string", "logining")));
				new Thread()
				{
					public void run()
					{
						// Reading ftpClient once into a local keeps the null check and the
						// disconnect on the same instance.
						FtpClientUtil oldClient = ftpClient;
						if (oldClient != null)
						{
							oldClient.disconnect();
						}
						ftpClient = new FtpClientUtil(FTPActivity.this, ftp_address, username, userpasswd, ftp_port, isAnony, handler);
					}
				}.start();
			}
		});
		// Plain release handler: it removes any drag overlay and clears both touch listeners;
		// returning false lets the grid still process the touch, so taps keep working.
		client_gv.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// 松开事件发生后，从整个屏幕移除抓起的项
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					server_gv.setOnTouchListener(null);
					client_gv.setOnTouchListener(null);
					if (dragView != null)
					{
						windowManager.removeView(dragView);
						dragView = null;
					}
				}
				return false;
			}
		});
		client_gv.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
				final File file = clientItems.get(position);
				// In delete mode a tap asks for confirmation and deletes; otherwise a file opens
				// in a viewer chosen by Constant.docType and a folder is entered.
				if(client_delete){
					officeBuiler = new OfficeDialog.Builder(mSelf);
					officeBuiler.setMessage(MResource.getIdByName(getApplication(), "string", "alert_dialog_delete_file_info"))
					.setPositiveButton(MResource.getIdByName(getApplication(), "string", "alert_dialog_ok"), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,int which)
						{
							// deleteFolder returns nothing, so deleting a folder always counts as
							// success here; for a single file the toast depends on File.delete.
							boolean deleted = true;
							if(file.isDirectory()){
								deleteFolder(file);
							}
							else{
								deleted = file.delete();
							}
							if (deleted)
								ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string", "delete_success"));
							initClientData(client_currentdir);
							setListeners();
							dialog.dismiss();
						}
					})
					.setNegativeButton(MResource.getIdByName(getApplication(), "string", "alert_dialog_cancel"), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog,int which)
						{
							dialog.dismiss();
						}
					}).show();
				}
				else{
					if (!file.isDirectory())
					{
						String filename = file.getAbsolutePath();
						Intent intent = new Intent();
						intent.putExtra("filename", filename);
						intent.putExtra("imagePath", filename);
						
						// Code 2 goes to ExcelEditActivity and the other listed codes to
						// HYFDocviewer; any other code gets the not-supported toast and nothing
						// starts.
						int type = Constant.docType(file.getName());
						boolean supported = true;
						switch(type){
						case 1:
						case 3:
						case 4:
						case 5:
						case 7:
						case 8:
						case 9:
						case 13:
						case 14:
						case 15:
						case 16:
						case 17:
							intent.setClass(FTPActivity.this, HYFDocviewer.class);
							break;
						case 2:
							intent.setClass(FTPActivity.this, ExcelEditActivity.class);
							break;
						default:
							supported = false;
							break;
						}
						if(supported)
							startActivity(intent);
						else 
							showToast(MResource.getIdByName(getApplication(), "string","send_sms_activity_notsupport"));
					}
					else
					{
						// Entering a folder appends '/' and its name, e.g. cacheDir plus 'a' gives
						// cacheDir/a.
						client_currentdir += "/" + file.getName();
						initClientData(client_currentdir);
						setListeners();
					}
				}
				setClientBackBackground();
			}
		});
		// Starts an upload drag only when a client exists; without one it only vibrates. Returning
		// false leaves the long-click unconsumed, unlike the server grid's handler.
		client_gv.setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				final File file = clientItems.get(position);
				isFolder = false;
				vibrator.vibrate(40);
				if (ftpClient != null)
				{
					dragView = inflater.inflate(MResource.getIdByName(getApplication(), "layout", "server_item"), null);
					ImageView iv = (ImageView) dragView.findViewById(MResource.getIdByName(getApplication(), "id", "iv"));
					TextView tv = (TextView) dragView.findViewById(MResource.getIdByName(getApplication(), "id", "tv"));
					if (file.isDirectory())
					{
						iv.setImageBitmap(BitmapUtil.getIconByType(file.getName(), true, mSelf));
					}
					else
					{
						iv.setImageBitmap(BitmapUtil.getIconByType(file.getName(), false, mSelf));
					}
					
					tv.setText(file.getName());
					int[] location = new int[2];
					view.getLocationInWindow(location);
					windowParams.x = location[0];
					windowParams.y = location[1];
					windowManager.addView(dragView, windowParams);
					client_gv.setOnTouchListener(touchListener);
					// Mode 2 marks an upload for the release handling in touchListener.
					ftpClient.transfer_mode = 2;
					if(file.isDirectory()){
						isFolder = true;
					}
					upFile = file;
				}
				return false;
			}
		});
	}
	
	/**
	 * Lists path through DocViewerFileFilter and drops hidden entries. listFiles gives null for a
	 * missing or unreadable folder, which yields an empty list, and Java does not guarantee its
	 * order.
	 */
	public  ArrayList<File> getClientItems(String path)
	{
		ArrayList<File> clientItems = new ArrayList<File>();
		File root = new File(path);
		File[] files = root.listFiles(new DocViewerFileFilter(mfiltertype));
		if (files != null && files.length > 0)
		{
			for (File file : files)
			{
				if (!file.isHidden())
				{
					clientItems.add(file);
				}
			}
		}
		return clientItems;
	}
	
	/**
	 * Drives a drag after a long-press: moves keep the overlay under the finger, and release
	 * removes it and starts the transfer when the drop side fits the mode.
	 */
	OnTouchListener touchListener = new OnTouchListener()
	{
		public boolean onTouch(View view, MotionEvent event)
		{
			int action = event.getAction();
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();
			switch (action)
			{
				case MotionEvent.ACTION_MOVE:
					// 每次移动都需更新所拖动项的位置
					if (ftpClient.transfer_mode != 0)
					{
						if (dragView != null)
						{
							// Centres the overlay on the raw finger position with a further
							// 10-pixel shift up and left; e.g. a 100 by 60 view at raw (500, 300)
							// is placed at (440, 260).
							windowParams.x = x - dragView.getWidth() / 2 - 10;
							windowParams.y = y - dragView.getHeight() / 2 - 10;
							windowManager.updateViewLayout(dragView, windowParams);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// 松开事件发生后，从整个屏幕移除抓起的项
					if (dragView != null)
					{
						windowManager.removeView(dragView);
						dragView = null;
					}
					boolean started = false;
					// A download needs the release to the right of the divider's left edge and an
					// upload to its left; e.g. with the divider's left at 600, a download dropped
					// at x 700 starts and one dropped at 500 is ignored.
					switch (ftpClient.transfer_mode)
					{
						case 1: // download
							if (x > server_diliver.getLeft() && downFile != null)
							{
								started = true;
								if(isFolder){
									downFiles();
								}
								else{
									downFile();
								}
							}
							break;
						case 2: // upload
							if (x < server_diliver.getLeft() && upFile != null)
							{
								started = true;
								if(isFolder){
									upFiles();
								}
								else{
									upFile();
								}
							}
							break;
					}
					// Detaching the listener ends the drag, so later moves on either grid no
					// longer move anything. The mode is reset to 0 only when no transfer started;
					// a started one keeps it and clears an earlier abort.
					server_gv.setOnTouchListener(null);
					client_gv.setOnTouchListener(null);
					if (!started)
						ftpClient.transfer_mode = 0;
					else
						ftpClient.aborTransfer(false);
					break;
			}
			return true;
		}
	};
	
	/**
	 * Downloads one remote file into cacheDir under the same name, asking before it overwrites an
	 * existing local file.
	 */
	private void downFile()
	{
		// Names that are empty, '.' or '..', or that contain a path separator, are refused, so the
		// target lies directly inside cacheDir.
		if (!isPlainFileName(downFile.getName()))
		{
			showToast(MResource.getIdByName(getApplication(), "string", "ftp_download_error"));
			return;
		}
		final File file = new File(cacheDir + File.separator + downFile.getName());
		if (!file.exists())
		{
			downloadinThreadFile(file);
		}
		else
		{			
			officeBuiler = new OfficeDialog.Builder(mSelf);
			officeBuiler.setMessage(MResource.getIdByName(getApplication(), "string", "wordeditor_file_exists_message"))
				.setPositiveButton(MResource.getIdByName(getApplication(), "string", "alert_dialog_ok"), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						downloadinThreadFile(file);
						dialog.dismiss();
					}
				})
				.setNegativeButton(MResource.getIdByName(getApplication(), "string", "alert_dialog_cancel"), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).show();
		}
	}
	
	/**
	 * Downloads a whole remote folder into cacheDir. The user confirms either way, with a different
	 * message when the local folder already exists.
	 */
	private void downFiles()
	{
		// This check covers only the top folder name; donwloadFiles applies it to every entry
		// below.
		if (!isPlainFileName(downFile.getName()))
		{
			showToast(MResource.getIdByName(getApplication(), "string", "ftp_download_error"));
			return;
		}
		final File file = new File(cacheDir + File.separator + downFile.getName());
		if (!file.exists())
		{
			officeBuiler = new OfficeDialog.Builder(mSelf);
			officeBuiler.setMessage(MResource.getIdByName(getApplication(), "string", "ftp_copy_allfiles"))
				.setPositiveButton(MResource.getIdByName(getApplication(), "string", "alert_dialog_ok"), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The remote path is the listed folder plus '/' and the name, so at the
						// root it starts with '//'.
						downloadinThreadFiles(server_currentdir + "/" + downFile.getName(), file);
						dialog.dismiss();
					}
				})
				.setNegativeButton(MResource.getIdByName(getApplication(), "string", "alert_dialog_cancel"), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).show();
		}
		else
		{			
			officeBuiler = new OfficeDialog.Builder(mSelf);
			officeBuiler.setMessage(MResource.getIdByName(getApplication(), "string", "ftp_copy_files_exist"))
				.setPositiveButton(MResource.getIdByName(getApplication(), "string", "alert_dialog_ok"), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						downloadinThreadFiles(server_currentdir + "/" + downFile.getName(), file);
						dialog.dismiss();
					}
				})
				.setNegativeButton(MResource.getIdByName(getApplication(), "string", "alert_dialog_cancel"), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).show();
		}
	}
	
	/**
	 * Checks the remote folder for an entry with the same name, ignoring case and type, on the
	 * calling main thread; e.g. local 'Report.DOC' matches remote 'report.doc' and triggers the
	 * overwrite prompt.
	 */
	private void upFile()
	{
		final ArrayList<FTPFile> ftpFiles = ftpClient.getAllFile(server_currentdir);
		boolean exist=false;
		if(ftpFiles!=null){
			for (FTPFile ftpFile : ftpFiles) {
				if (ftpFile.getName().equalsIgnoreCase(upFile.getName())) {
					exist=true;
						break;
				}
			}
		}
		
		if (!exist)
		{
			uploadinThread();
		}
		else
		{
			officeBuiler = new OfficeDialog.Builder(mSelf);
			officeBuiler.setMessage(MResource.getIdByName(getApplication(), "string", "wordeditor_file_exists_message"))
				.setPositiveButton(MResource.getIdByName(getApplication(), "string", "alert_dialog_ok"), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					uploadinThread();
					dialog.dismiss();
				}
			}).setNegativeButton(MResource.getIdByName(getApplication(), "string", "alert_dialog_cancel"), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			}).show();
		}
	}
	
	/**
	 * Only a remote directory with the same name counts as existing. On confirmation an existing
	 * one is emptied first, otherwise it is created; both steps run on the main thread before the
	 * recursive upload starts on a worker.
	 */
	public void upFiles()
	{
		String path = null;
		boolean exist = false;
		
		// At '/', the folder 'pics' maps to '/pics'; inside '/docs', it maps to '/docs/pics'.
		if (server_currentdir.equals(server_root))// top
			path = server_currentdir + upFile.getName();
		else
			path = server_currentdir + "/" + upFile.getName();
		final String remoteDir = path;
		
		ArrayList<FTPFile> ftpFiles = ftpClient.getAllFile(server_currentdir);
		if(ftpFiles!=null&&ftpFiles.size()>0){
			for (FTPFile ftpFile : ftpFiles) {
				if (ftpFile.getType() == FTPFile.TYPE_DIRECTORY&&ftpFile.getName().equalsIgnoreCase(upFile.getName())) {
					exist = true;
					break;
				}
			}
		}
		
		if(exist){
			officeBuiler = new OfficeDialog.Builder(mSelf);
			officeBuiler.setMessage(MResource.getIdByName(getApplication(), "string", "ftp_copy_files_exist"))
			.setPositiveButton(MResource.getIdByName(getApplication(), "string", "alert_dialog_ok"), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					deleteAllFilesIfDirExist(remoteDir);
					uploadinThreadFiles(remoteDir);
					dialog.dismiss();
				}
			})
			.setNegativeButton(MResource.getIdByName(getApplication(), "string", "alert_dialog_cancel"), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			}).show();
		}
		else{
			officeBuiler = new OfficeDialog.Builder(mSelf);
			officeBuiler.setMessage(MResource.getIdByName(getApplication(), "string", "ftp_copy_allfiles"))
			.setPositiveButton(MResource.getIdByName(getApplication(), "string", "alert_dialog_ok"), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					ftpClient.createDirOnFtp(remoteDir);
					uploadinThreadFiles(remoteDir);
					dialog.dismiss();
				}
			})
			.setNegativeButton(MResource.getIdByName(getApplication(), "string", "alert_dialog_cancel"), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			}).show();
		}
	}
	
	/**
	 * Single-file download on a worker thread; the final argument is false here and true for files
	 * inside a folder download. No completion message is sent from here, unlike in the folder
	 * variants.
	 */
	public void downloadinThreadFile(final File file)
	{
		new Thread()
		{
			public void run()
			{
				super.run();
				ftpClient.download(server_currentdir + "/" + downFile.getName(), file, downFile.getSize(), false);
			}
			
		}.start();
	}
	
	/**
	 * Runs the recursive download, then posts MESSAGE_TRANSFER_COMPLETED once for the whole tree.
	 */
	public void downloadinThreadFiles(final String path, final File file)
	{
		new Thread()
		{
			public void run()
			{
				super.run();
				donwloadFiles(path, file);
				handler.sendEmptyMessage(MESSAGE_TRANSFER_COMPLETED);
			}
			
		}.start();
	}
	
	/**
	 * Mirrors a remote folder into file depth first: it creates the local folder, downloads plain
	 * files and recurses into subfolders, skipping names that fail isPlainFileName; a null listing
	 * ends that branch. Example: '/docs/a' holding 'x.txt' and 'sub' yields cacheDir/a/x.txt, then
	 * the same walk for '/docs/a/sub' into cacheDir/a/sub.
	 */
	public void donwloadFiles(String path, File file)
	{
		if (!file.exists())
			file.mkdirs();
		ArrayList<FTPFile> ftpFiles = ftpClient.getAllFile(path);
		if (ftpFiles == null)
			return;
		for (FTPFile f : ftpFiles)
		{
			if (!isPlainFileName(f.getName()))
			{
				continue;
			}
			if (f.getType() == FTPFile.TYPE_FILE)// type: file
			{
				File localFile = new File(file.getAbsolutePath() + "/" + f.getName());
				ftpClient.download(path + "/" + f.getName(), localFile, f.getSize(), true);
			}
			else if (f.getType() == FTPFile.TYPE_DIRECTORY)// type:folder
			{
				donwloadFiles(path + "/" + f.getName(), new File(file.getAbsolutePath() + "/" + f.getName()));
			}
		}
	}
	
	/**
	 * True for a non-null, non-empty name other than '.' or '..' that contains neither '/' nor the
	 * platform separator; e.g. 'report.doc' passes, while 'a/b' and '..' fail.
	 */
	private static boolean isPlainFileName(String name)
	{
		return name != null && name.length() > 0
				&& !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0;
	}
	
	/**
	 * The remote working folder is changed to the listed one before the upload, so the file lands
	 * in server_currentdir.
	 */
	public void uploadinThread()
	{
		new Thread()
		{
			public void run()
			{
				super.run();
				ftpClient.changeDir(server_currentdir);
				ftpClient.upload(upFile, false);
			}
			
		}.start();
	}
	
	/**
	 * Recursive upload on a worker thread, followed by one completion message for the whole
	 * folder.
	 */
	public void uploadinThreadFiles(final String remoteDir)
	{
		new Thread()
		{
			public void run()
			{
				super.run();
				uploadFiles(upFile, remoteDir);
				handler.sendEmptyMessage(MESSAGE_TRANSFER_COMPLETED);
			}
			
		}.start();
	}
	
	/**
	 * Walks the local folder: each file is uploaded after changing into pathname, and each
	 * subfolder is created as pathname/name, filled recursively, and then the working folder is
	 * set back to pathname. Hidden entries are included here, unlike in the local grid, and an
	 * empty or unlistable folder uploads nothing.
	 */
	public void uploadFiles(File file, String pathname)
	{
		File[] files = file.listFiles();
		if (files != null && files.length > 0)
		{
			for (File f : files)
			{
				if (!f.isDirectory()) // type: file
				{
					ftpClient.changeDir(pathname);
					ftpClient.upload(f, true);
				}
				else
				// type: folder
				{
					String newPath = pathname + "/" + f.getName();
					ftpClient.createDirOnFtp(newPath);
					uploadFiles(f, newPath);
					ftpClient.changeDir(pathname);
				}
			}
		}
	}
	
	/**
	 * Formats the file's last-modified time as month/day/four-digit year in the default time zone.
	 */
	private String formatTime(File file)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		Date date = new Date(file.lastModified());
		return dateFormat.format(date);
	}
	
	/**
	 * Back always asks before finishing and is consumed; other keys fall through to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			officeBuiler = new OfficeDialog.Builder(this);
			officeBuiler.setTitle(MResource.getIdByName(getApplication(), "string", "hint"))
					.setMessage(MResource.getIdByName(getApplication(), "string", "exit_message"))
					.setPositiveButton(MResource.getIdByName(getApplication(), "string", "ok"), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							 finish();
						}
					})
					.setNegativeButton(MResource.getIdByName(getApplication(), "string", "cancel"), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
			officeBuiler.show();
			handled = true;
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Removes a drag overlay that is still shown, because a window added through WindowManager
	 * would otherwise outlive the activity; then disconnects the client and unregisters the
	 * receiver registered in onStart.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (dragView != null)
		{
			windowManager.removeView(dragView);
			dragView = null;
		}
		if (ftpClient != null)
		{
			ftpClient.disconnect();
		}
		unregisterReceiver(sdcardListener);
	}
	
	/**
	 * '', '/' and '//' all count as the top, giving the home icon and the bare title; any other
	 * path gives the back icon and the title followed by two spaces and the path.
	 */
	private void setServerBackBackground()
	{
		String title = getResources().getString(MResource.getIdByName(getApplication(), "string", "ftp_pc_file"));
		
		if (server_currentdir.equals("") || server_currentdir.equals("/") || server_currentdir.equals("//"))
		{
			serverBackButton.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "server_homebg"));
			server_tv_backTitle.setText(title);
		}
		else
		{
			serverBackButton.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "server_backbg"));
			server_tv_backTitle.setText(title + "  " + server_currentdir);
		}
	}
	
	/**
	 * At client_root the title is the plain label; below it, every 'sdcard' in the path is
	 * replaced by the localized storage name before display.
	 */
	private void setClientBackBackground()
	{
		String title = getResources().getString(MResource.getIdByName(getApplication(), "string", "ftp_pad_file"));
		if (client_currentdir.equalsIgnoreCase(client_root))
		{
			clientBackButton.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "client_homebg"));
			client_tv_backTitle.setText(MResource.getIdByName(getApplication(), "string", "ftp_pad_file"));
		}
		else
		{
			clientBackButton.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "client_backbg"));
			String showPath = client_currentdir.replace("sdcard", getResources().getString(MResource.getIdByName(getApplication(), "string", "sdcard")));
			client_tv_backTitle.setText(title + "  " + showPath);
		}
	}
	
	public void showToast(int resId)
	{
		ToastUtils.getInstance(this).toast(resId);
	}

	/**
	 * Reconnect prompt; OK repeats the refresh button's login sequence: a wait dialog, then a
	 * disconnect and a new client on a worker thread.
	 */
	public void showFirstLogDialog(){
		officeBuiler = new OfficeDialog.Builder(this);
		officeBuiler.setTitle(MResource.getIdByName(getApplication(), "string", "hint"))
				.setMessage(MResource.getIdByName(this.getApplication(), "string", "ftp_connect_dialog_warnning"))
				.setPositiveButton(MResource.getIdByName(getApplication(), "string", "ok"), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showWaitDialog("正在登录...");
						new Thread(){
							public void run() {
								FtpClientUtil oldClient = ftpClient;
								if (oldClient != null)
								{
									oldClient.disconnect();
								}
								ftpClient = new FtpClientUtil(FTPActivity.this, ftp_address, username, userpasswd, ftp_port, isAnony, handler);
							};
						}.start();
						dialog.dismiss();
					}
				}).setNegativeButton(MResource.getIdByName(getApplication(), "string", "cancel"), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		officeBuiler.show();
	}
	
	/**
	 * Empties a remote folder depth first: files are deleted, and subfolders are emptied and then
	 * removed. pathname itself remains, which upFiles relies on when it uploads into it
	 * afterwards.
	 */
	public void deleteAllFilesIfDirExist(String pathname)
	{
		ArrayList<FTPFile> ftpFiles = ftpClient.getAllFile(pathname);
		if (ftpFiles != null && ftpFiles.size() > 0)
		{
			for (FTPFile ftpFile : ftpFiles)
			{
				String filePath = pathname + "/" + ftpFile.getName();
				if (ftpFile.getType() == FTPFile.TYPE_FILE)// type: file
				{
					ftpClient.delete(filePath);
				}
				else if (ftpFile.getType() == FTPFile.TYPE_DIRECTORY)// type:folder
				{
					deleteAllFilesIfDirExist(filePath);
					ftpClient.deleteDic(filePath);
				}
			}
		}
	}
	
	//长按显示
	public void FilePerporites(final int position) {
		// Builds the long-press menu for files[position]: folders offer download and open, files
		// only download. Download sets transfer_mode to 1 and downFile, then goes through the same
		// confirmation paths as a drop; open lists the folder on the main thread.
		this.builder = new AlertDialog.Builder(this);
		final FTPFile ftpFile = files.get(position);
		if (ftpFile.getType() == FTPFile.TYPE_DIRECTORY) {
			this.builder.setItems(MResource.getIdByName(this.getApplication(), "array", "ftp_server_longmenu_folder"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case MENU_DOWNLOAD:
								isFolder = false;
								ftpClient.transfer_mode = 1;
								downFile = ftpFile;
								downFiles();
								break;
							case MENU_OPEN:
								String dir; 
								if (server_currentdir.equals(server_root)){ // top
									dir =server_currentdir + ftpFile.getName();
								}
								else{
									dir =server_currentdir + "/" + ftpFile.getName();
								}
								server_currentdir = dir;
								files = ftpClient.getAllFile(server_currentdir);
								ftpFileadapter.change(files);
								setServerBackBackground();
								break;
							default:
								break;
							}
						}
					});
		} else {
			this.builder.setItems(MResource.getIdByName(this.getApplication(), "array", "ftp_server_longmenu_file"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							switch (which) { 
							case MENU_DOWNLOAD:
								isFolder = false;
								ftpClient.transfer_mode = 1;
								downFile = ftpFile;
								downFile();
								break;
							default:
								break; 
							}
						}
					});
		}
		this.dialog = this.builder.show();
		// Touching outside closes the menu without a choice.
		this.dialog.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * Deletes the children before the folder, because File.delete fails on a non-empty directory;
	 * the results of the individual deletes are not checked.
	 */
	public void deleteFolder(File folderDir){
		File[] files = folderDir.listFiles();
		if(files != null && files.length > 0){
			for(File file:files){
				if(file.isDirectory()){
					deleteFolder(file);
				}
				else{
					file.delete();
				}
			}
		}
		folderDir.delete();
	}
	
	/**
	 * Accepts every directory and, among files, only names whose lowercase suffix fits the filter
	 * type; FILTER_CHM, FILTER_HTML and FILTER_EPUB have no case here and so reject every file.
	 */
	private class DocViewerFileFilter implements FileFilter {
		
		private int mfiltertype = FILTER_ALL;
		
		public DocViewerFileFilter(int filtertype) {
			mfiltertype = filtertype;
		}
		
		@Override
		public boolean accept(File pathname) {
			// directories are always accepted
			boolean accepted = true;
			if (!pathname.isDirectory()) {
				String fname_lowercase = pathname.getName().toLowerCase();
				
				switch (mfiltertype) {
				case FILTER_ALL:
					// In FILTER_ALL, PDF, EPUB, CHM, HTML and SWF count only when their Constant
					// flag is on. Suffixes without a leading dot match any name ending in those
					// letters, e.g. 'mydoc' passes as 'doc', while '.pdf' needs the dot.
					if (fname_lowercase.toLowerCase().endsWith("xls")
							||fname_lowercase.toLowerCase().endsWith("xlsx")
							||fname_lowercase.toLowerCase().endsWith("doc")
							||fname_lowercase.toLowerCase().endsWith("txt")
							||fname_lowercase.endsWith("docx")
							||fname_lowercase.toLowerCase().endsWith("pps")
							|| fname_lowercase.toLowerCase().endsWith("ppt")
							||fname_lowercase.toLowerCase().endsWith("pptx")//2007ppt
							|| (Constant.isShowPDF && fname_lowercase.toLowerCase().endsWith(".pdf"))
							|| fname_lowercase.toLowerCase().endsWith(".png")
							|| fname_lowercase.toLowerCase().endsWith(".jpg")
							|| fname_lowercase.toLowerCase().endsWith(".jpeg")
							|| fname_lowercase.toLowerCase().endsWith("bmp")
							|| fname_lowercase.toLowerCase().endsWith(".gif")
							|| (Constant.isShowEpub && fname_lowercase.toLowerCase().endsWith(".epub"))
							|| (Constant.isShowChm && fname_lowercase.toLowerCase().endsWith(".chm"))
							|| (Constant.isShowHtml && (fname_lowercase.toLowerCase().endsWith(".html") || fname_lowercase.toLowerCase().endsWith(".htm")))  
							|| (Constant.isShowFlash && fname_lowercase.toLowerCase().endsWith("swf"))
							) {
						return true; 
					}
					break;
				case FILTER_WORD:
					if (fname_lowercase.toLowerCase().endsWith("doc")
							||fname_lowercase.toLowerCase().endsWith("docx"))
					{
						return true;
					}
					break;
				case FILTER_EXCEL:
					if (fname_lowercase.toLowerCase().endsWith("xls")
							|| fname_lowercase.toLowerCase().endsWith("xlsx"))
					{
						return true;
					}
					break;
				case FILTER_PPT:
					if (fname_lowercase.toLowerCase().endsWith("pps")
							|| fname_lowercase.toLowerCase().endsWith("ppt")
							|| fname_lowercase.toLowerCase().endsWith("pptx")) //2007ppt
					{// ppt
						return true;
					}
					break;
				case FILTER_PDF:
					if (fname_lowercase.toLowerCase().endsWith(".pdf")) //pdf
					{// pdf
						return true;
					}
					break;
				case FILTER_TXT:
					if (fname_lowercase.toLowerCase().endsWith("txt"))
					{
						return true;
					}
					break;
				case FILTER_IMAGE:
					if (fname_lowercase.toLowerCase().endsWith(".png")
							|| fname_lowercase.toLowerCase().endsWith(".jpeg")
							|| fname_lowercase.toLowerCase().endsWith(".jpg")
							|| fname_lowercase.toLowerCase().endsWith(".bmp")
							|| fname_lowercase.toLowerCase().endsWith(".gif")) {
						return true;
					}else
						break;
				case FILTER_IMPORTANT:
					// Membership is checked by the full absolute path, so the same file reached
					// through another path string does not match.
					if (Constant.importantfile.strImportantFile.contains(pathname.getAbsolutePath())) {
						return true;
					}
					break;
				case FILTER_CHE:
					if((fname_lowercase.toLowerCase().endsWith(".html") || fname_lowercase.toLowerCase().endsWith(".htm"))
							|| (fname_lowercase.toLowerCase().endsWith(".chm")) 
							|| (fname_lowercase.toLowerCase().endsWith(".epub")))
					{
						return true; 
					}
					else
						break;
				case FILTER_FLASH:
					if((fname_lowercase.toLowerCase().endsWith("swf")))
					{
						return true; 
					}
					else
						break;
				default:
					break;
				}
				// Reached when no case returned true, which turns off the default acceptance for
				// this file.
				accepted = false;
			}
			return accepted;
		}
	}
}
