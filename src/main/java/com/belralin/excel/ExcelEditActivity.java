/*
 * Runs the spreadsheet editor screen. onCreate builds the title bar, toolbars, zoom control,
 * sheet-name bar and finger-paint overlay around a workSheets model. It then loads the workbook
 * named by the intent on a worker thread through the native HVnative reader, and saves go back out
 * through the native writer on another thread. Worker threads never touch views: they post integer
 * codes through sendMessageInfo to mHandler, which dismisses the progress bar, toasts through
 * showMessage or finishes the activity. ControlThread tracks and cancels those threads, and every
 * read waits for isCopyingStream to clear and for the temp-folder cleanup to report done. Static
 * Constant flags select features, modes and storage paths.
 */
package com.belralin.excel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.eg.anprint.PrtManage.DocRequireInterface;
import com.belralin.ColorPickerDialog;
import com.belralin.LogUtil;
import com.belralin.MyApplication;
import com.belralin.OfficeDialog;
import com.belralin.Poster;
import com.belralin.ReadandWriteThreadControl;
import com.belralin.RecentFileActivity;
import com.belralin.ScreenManager;
import com.belralin.ToastUtils;
import com.belralin.TypeAdapater;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.belralin.print.PrintSetting;
import com.belralin.transfer.UtilTransfer;
import java.util.List;
import com.belralin.RecentFileManager;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.belralin.EmptyTempFileThread;
import com.belralin.docviewer.DocumentFreeDraw;
import com.belralin.docviewer.HVnative;
import com.umeng.message.PushAgent;
import java.io.File;
import android.view.KeyEvent;
import com.belralin.HYFFileExploreGridList;
import com.belralin.SaveAsFileDlg;
import com.umeng.analytics.MobclickAgent;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageButton;
import com.belralin.NewExcelActivity;
import com.belralin.hyfZoomControl;
import android.content.res.Configuration;
import com.belralin.PictureBrowser;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.MenuItem;
import android.widget.PopupWindow;
import com.belralin.AboutActivity;
import com.belralin.CommunicationUtility;
import com.belralin.Details;
import com.belralin.GetPathDialog;
import com.belralin.PayDialog;
import com.belralin.ThDialog;
import com.belralin.print.Preview;
import java.util.ArrayList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import com.belralin.BaseHelper;
import com.belralin.CustomeColorPickView;
import com.belralin.PictureList;
import com.belralin.ScreenShot;
import com.belralin.transfer.MultiThreadClient;
import com.belralin.transfer.MultiThreadServer;
import com.belralin.transfer.TcpServer;
import com.belralin.transfer.TransferMain;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.SeekBar;
import com.belralin.ColorPickerView;
import com.belralin.transfer.Constants;
import android.content.ContentResolver;
import com.belralin.SaveAsFile;


/**
 * Implements the color-picker callback so that menus and the drawing bar can all route picked
 * colors through colorChanged. The key-listener method always returns false.
 */
public class ExcelEditActivity extends Activity implements View.OnKeyListener, ColorPickerDialog.OnColorChangedListener {
	/**
	 * Workbook model shared by every handler and thread here. It owns the sheet views, the change
	 * flags bisChange and ischanged, the zoom control, both finger-paint fields and ISSAVEBLOCK,
	 * which stays true while drawing mode is on.
	 */
	private workSheets mworksheets;
	/**
	 * True while WriteFileThread copies a shared content stream into the temp folder. The read
	 * runnables spin on it, so the copy must finish and clear it before any read can start.
	 */
	public boolean isCopyingStream = false;
	/**
	 * The path the read thread opens, and the folder base for save as. msaveFileName is where a
	 * plain save writes. Open, save as and onActivityResult set both to the same path. A new
	 * workbook leaves both null, which sends saves to save as.
	 */
	private String mOpenfilename = null;
	private String msaveFileName = null;
	/**
	 * Read only by mTaskTemplate. openTemplateFile sets it without touching the two names above.
	 */
	private String mOpenTemplatefilename = null;
	TextView FileName;
	/**
	 * Progress dialog for the current read or write, replaced on each new start. Codes 6, 8, 12,
	 * 13 and 15 dismiss it, and so does OK on the code-20 warning.
	 */
	private MyProgressBar mprogressbar = null;
	/**
	 * Set true only after onCreate passes its start checks. onDestroy uses it to decide whether to
	 * clear the global editor registration and pop this activity from ScreenManager.
	 */
	private boolean isClearRunning = false;
	private sheetNameView msheetNameView = null;
	private IntentFilter filter;
	private BroadcastReceiver receiver;
	private String[] transfer = null;
	protected final int REQUEST_CODE = 101;
	private Poster poster;
	/**
	 * Dialog id that ShowReceiver hands to UtilTransfer and that onCreateDialog turns into the
	 * transfer dialog.
	 */
	private final int IS_TRANSFER = 102;
	private TextView tv_server;
	private int mHeight = 0;
	private int titleBarHeight = 0;
	private int contentTop = 0;

	/**
	 * Message codes of the zoom-toast pair in handler. The first re-arms the toast flags; the
	 * second shows the toast one second later.
	 */
	private final int MSG_WHAT_ZOOM_TOAST = 67;
	private final int MSG_WHAT_ZOOM_TOAST2 = 68;
	private boolean flag_zoom_toast = true;

	private int current_zoom = -2;
	private int final_zoom = -1;
	private int final_zoom2 = -3;
	private boolean stopPoster;
	/**
	 * Second UI handler, separate from mHandler. It runs the screenshot progress dialog (65 shows
	 * it, 64 closes it and toasts completion), the delayed zoom toast and the transfer-server
	 * label (106 and 105). Code 64 relies on 65 having run first, because screenProgressD is only
	 * created there.
	 */
	Handler handler = new Handler() {
		private OfficeDialog.Builder screenProgressD;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 64:
				screenProgressD.dismiss();
				// Default toast that includes the prompt for the screenshot
				Toast tost = Poster
						.initToast(
								ExcelEditActivity.this,
								MResource
										.getIdByName(getApplication(),
												"string", "save_ling_complete"),
								null);
				tost.setGravity(Gravity.CENTER, 0, 0);
				tost.show();
				break;
			case 65:
				screenProgressD = new OfficeDialog.Builder(
						ExcelEditActivity.this);

				screenProgressD.setMessage((String) msg.obj);
				screenProgressD.show();
				break;
			// Re-enables zoom toasts on both this activity and sheetView, then reposts the same
			// zoom value from arg1 as MSG_WHAT_ZOOM_TOAST2 after 1000 ms.
			case MSG_WHAT_ZOOM_TOAST:
				flag_zoom_toast = true;
				sheetView.flag_zoom_toast = true;

				LogUtil.d("trace", "ExcelEditActivity,current_zoom:"
						+ current_zoom);
				LogUtil.d("trace", "ExcelEditActivity,final_zoom:"
						+ final_zoom);
				LogUtil.d("trace", "ExcelEditActivity,,msg.arg1:" + msg.arg1);
				Message msg2 = handler.obtainMessage();
				msg2.what = MSG_WHAT_ZOOM_TOAST2;
				msg2.arg1 = msg.arg1;
				handler.sendMessageDelayed(msg2, 1000);
				break;
			case MSG_WHAT_ZOOM_TOAST2:
				// The toast appears only if the sheet view's final zoom still equals the value
				// sent a second earlier. During a burst of zoom steps, only the last step is
				// announced once it has settled. The percentage shown is sheetView.current_zoom.
				if (sheetView.final_zoom == msg.arg1) {
					ToastUtils
							.getInstance(ExcelEditActivity.this)
							.toast(getResources().getString(
									MResource.getIdByName(getApplication(), "string",
											"viewer_menu_zoom_view"))
									+ ":"
									+ sheetView.current_zoom + "%");
				}
				break;

			// Code 106 means the server is running, so the menu label offers to close it; 105
			// means it is stopped and the label offers to open it. initLayout assigns tv_server
			// before posting either code, because this branch writes to it.
			case 106:
				tv_server.setText(getResources().getString(
						MResource.getIdByName(getApplication(), "string",
								"transfer_menuServer_closeServer")));
                LogUtil.d("HYFDocviewer","open server");
                break;

			case 105:

				tv_server.setText(getResources().getString(
						MResource.getIdByName(getApplication(), "string",
								"transfer_menuServer_openServer")));
                LogUtil.d("HYFDocviewer","close server");
                break;
			default:
				break;
			}
		}
	};
	/**
	 * Receives the transfer broadcasts registered in onStart. It passes the action, this activity
	 * as both context and activity, and the IS_TRANSFER dialog id to UtilTransfer, which decides
	 * what to do.
	 */
	public class ShowReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			LogUtil.d("trace", "ppt广播1*279");
			String action = intent.getAction();
			utilTransfer.broadCastReceiver_Transfer(ExcelEditActivity.this,
					ExcelEditActivity.this, action, IS_TRANSFER);
		}

	}
	
	/**
	 * Registers the storage listener only in the listed storage setups, and always registers a
	 * fresh transfer receiver. It then re-runs the storage check and posts the server state.
	 */
	@Override
	protected void onStart() {// 开始启动的时候
		super.onStart();

		// onDestroy unregisters only if this registered it. unregisterReceiver throws
		// IllegalArgumentException for a receiver that was never registered.
		if (("/sdcard".equals(Constant.selectedPath) && Constant.appStyle != 3)
				|| !Constant.isAigoSdcard2Available()) {
			// With a data scheme added, this filter matches only intents whose data URI uses the
			// file scheme, which is how the platform sends the media mount and removal actions.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.belralin.tranfer.RECEIVE_PHOTO");// 添加Action
			intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
			intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
			intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
			intentFilter.addDataScheme("file");
			registerReceiver(sdcardListener, intentFilter);// 开始注册监听，对应于unRegisterReceiver(BroadcastReceiver
															// receiver)
			sdcardListenerRegistered = true;
		}

		LogUtil.i("thwy", "onStart");
		/**************** 服务运动中收到广播 ***************************/
		receiver = new ShowReceiver();
		filter = new IntentFilter();
		filter.addAction("com.belralin.transfer.showActivity");
		filter.addAction("com.belralin.tranfer.RECEIVE_PHOTO");
		registerReceiver(receiver, filter);
		/**************** 服务运动中收到广播 **END *********************/
		LogUtil.d("trace","onStart```` isCanStart:"+isCanStart());
		// isCanStart has already posted the specific error code. Code 3 follows it and, through
		// mHandler's default branch and showMessage, finishes the activity.
		if(!isCanStart()){
			Message msg=new Message();
			msg.what=3;
			mHandler.sendMessage(msg);
		}
		if(!RecentFileActivity.isRemoteAssistOn){
			Message msg =  mHandler.obtainMessage();
			msg.what=105;
			mHandler.sendMessage(msg);
		}else{
			Message msg =  mHandler.obtainMessage();
			msg.what =106;
        	mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * When posters are shown, sets the poster's CONTRLYEXIT flag and calls its delayed-restart
	 * method. What both do is decided inside Poster.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		LogUtil.i("thwy", "onStop");
		if (Constant.isPosterShow) {
			if(poster != null)
			{
				poster.CONTRLYEXIT=true;
				poster.reStartHandlerPostDelayed();
			}
		}
	}

	/**
	 * Undoes onCreate in order: unregisters receivers, closes the transfer client, resets the
	 * sheet zoom, clears drawing data and the poster. Only when start-up completed does it also
	 * drop the global editor registration.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Pairs with the registerReceiver call in onStart, which does not run when onCreate
		// finishes at its start checks.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		//close MTC
		UtilTransfer.closeMtc();
		if (sdcardListenerRegistered) {
			unregisterReceiver(sdcardListener);
		}

		
		// Resets the zoom to 1.0 and clears free-draw strokes from the current sheet before the
		// painter paths are cleared below.
		if (mworksheets != null) {
			mworksheets.getsheetview();
			sheetView.setmZoomValue(1.0f);
			if (mworksheets.mdocumentfreed.size() > 0) {
			}
			mworksheets.getsheetview().clearDocumentFreeDraw();
		}

		if (Constant.isPosterShow && null != poster) {
			poster.mogoClear();
		}
		// onCreate creates only the painter that matches isSdkVersionTwo, so only that one is
		// cleared here; the other field was never set.
		if (mworksheets != null && Constant.isSdkVersionTwo) {
			mworksheets.mfingerPaint_hyf.clearPath();
		} else if (mworksheets != null) {
			mworksheets.mfingerPaint.clearPath();
		}
		stopPoster = true;
		// Only a start that got past isCanStart set isClearRunning, so an aborted start leaves the
		// global editor flags and the ScreenManager stack as they were.
		if (isClearRunning) {
			Constant.g_isexcelrunning = false;
			ReadandWriteThreadControl.setExcelEditor(null);
			ReadandWriteThreadControl.setCurrentActivityType(0);
			ScreenManager mScreenManager = ScreenManager.getScreenManager();
			mScreenManager.popActivity(ExcelEditActivity.this);

		}
		this.finish();
	}
	/**
	 * Handler for code 55 only. It copies the current finger-paint bitmap from whichever painter
	 * is active into MyApplication. fileOnClick case 34 posts 55 with a 10 ms delay right before
	 * it starts the ScreenShot activity.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 55:
				if (Constant.isSdkVersionTwo) {
					if (mworksheets.mfingerPaint_hyf != null) {
						MyApplication application = (MyApplication) ExcelEditActivity.this
								.getApplication();
						application.setApbitmap(mworksheets.mfingerPaint_hyf
								.getOwnBitmap());
					}

				} else {
					if (mworksheets.mfingerPaint != null) {
						MyApplication application = (MyApplication) ExcelEditActivity.this
								.getApplication();
						application.setApbitmap(mworksheets.mfingerPaint
								.getOwnBitmap());
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Builder reused by onFileDetails, so each details request refills the same builder instead of
	 * making a new one.
	 */
	private OfficeDialog.Builder officeBuilder;
	/**
	 * Main UI handler for codes posted by the read and write threads, workSheets, sheetView and
	 * the sheet-name bar. Listed codes act directly; every other code falls to showMessage, which
	 * toasts or finishes. Codes 12, 13 and 15 dismiss the progress bar first and then reach
	 * showMessage too.
	 */
	Handler mHandler = new Handler() {
		OfficeDialog progressDialog;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 5 is posted by every read runnable when it ends, on success or failure, and by
			// the save-and-open runnable. It hides the title progress indicator that code 105
			// turns on.
			case 5:
				ExcelEditActivity.this.setProgressBarIndeterminateVisibility(false);
				break;
			// Code 6 ends a save. The progress bar goes away and openExcelOutside opens a file
			// queued by onNewIntent; when nothing is queued it returns at once.
			case 6:
				if (mprogressbar != null) {
					mprogressbar.dismissDlg();
				}
				openExcelOutside();

				break;
			case 105:
				ExcelEditActivity.this.setProgressBarIndeterminateVisibility(true);
				break;
			// Code 8 is posted once per read, after the first sheet has been added, so sheet 0 is
			// shown while later sheets still load.
			case 8:
				if (mprogressbar != null)
					mprogressbar.dismissDlg();
				mworksheets.setCurrentSheetView(0);
				break;
			case 12:
			case 13:
			case 15:
				if (mprogressbar != null)
					mprogressbar.dismissDlg();
				showMessage(msg.what);
				break;
			// Code 20 means the file was too large or memory ran out. isOpenCompleted goes false,
			// so CloseFile closes without asking and the save menus refuse. OK shows sheet 0 with
			// the sheets read so far.
			case 20:
				if (null != mworksheets.mzoomContr) {
					mworksheets.mzoomContr.setVisibility(View.GONE);
				}
				Constant.isOpenCompleted = false;

				new AlertDialog.Builder(ExcelEditActivity.this)
						.setTitle(
								MResource.getIdByName(getApplication(),
										"string", "memory_lock"))
						.setMessage(
								MResource.getIdByName(getApplication(),
										"string", "memory_warning"))
						.setIcon(
								MResource.getIdByName(getApplication(),
										"drawable", "icon_dialog_notice"))
						.setPositiveButton(
								MResource.getIdByName(getApplication(),
										"string", "alert_dialog_ok"),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (mprogressbar != null)
											mprogressbar.dismissDlg();
										mworksheets.setCurrentSheetView(0);
									}
								}).show();
				break;
			case 134:
				break;
			// Posted after each sheet is added during a read, so the sheet-name bar lists it.
			case 23:
				msheetNameView.updataSheetName(mworksheets);
				break;
			// Code 120 opens the wait dialog for a conversion. Cancelling it while
			// workSheets.isConvert is true asks for confirmation. OK sets cancelConvert. Cancel
			// re-shows the previous dialog and posts 120 again, which builds a fresh wait dialog.
			case 120:
				if (progressDialog != null) {
					progressDialog = null;
				}
				OfficeDialog.Builder builderDialog = new OfficeDialog.Builder(
						ExcelEditActivity.this);
				builderDialog.setCanceledOnTouchOutside(false);
				builderDialog.setCancelable(true);
				builderDialog.setMessage(getResources().getString(
						MResource.getIdByName(getApplication(), "string",
								"wait_dialog_message")));
				builderDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								OfficeDialog.Builder officeBuilder;
								if (mworksheets.isConvert) {
									officeBuilder = new OfficeDialog.Builder(
											ExcelEditActivity.this);
									officeBuilder.setCancelable(true);
									officeBuilder
											.setTitle(MResource.getIdByName(
													getApplication(), "string",
													"hint"));
									officeBuilder
											.setMessage(MResource
													.getIdByName(
															getApplication(),
															"string",
															"converting_warning"));
									officeBuilder
											.setPositiveButton(
													MResource
															.getIdByName(
																	getApplication(),
																	"string",
																	"ok"),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															mworksheets.cancelConvert = true;
															dialog.dismiss();
														}
													})
											.setNegativeButton(
													MResource
															.getIdByName(
																	getApplication(),
																	"string",
																	"cancel"),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															if (mworksheets.isConvert) {
																if (null != progressDialog) {
																	progressDialog
																			.show();
																}
															}
															dialog.dismiss();
															mHandler.sendEmptyMessage(120);
														}
													});
									progressDialog = officeBuilder.show();
								}
							}
						});
				try {
					progressDialog = builderDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Code 121 ends a conversion: the wait dialog is hidden, not dismissed, and a success
			// toast is shown.
			case 121:
				if (progressDialog != null) {
					progressDialog.hide();
				}
				ToastUtils.getInstance(ExcelEditActivity.this).toast(
						MResource.getIdByName(getApplication(), "string",
								"convert_success"));
				break;
			case 123:
				makeRecentBitmap();
				break;
			// Code 114 sends a screenshot to the transfer client, then drops any 114 still queued,
			// so a burst of requests is answered once.
			case 114:
				transfer();
				mHandler.removeMessages(114);
				break;
			case 27:
				Edit_newFile();
				break;
			// Code 136 toasts the IP address carried in msg.obj, followed by the
			// transfermain_noline text.
			case 136:
				ToastUtils
						.getInstance(ExcelEditActivity.this)
						.toast("IP:"
								+ (String) msg.obj
								+ getResources()
										.getString(
												MResource
														.getIdByName(
																getApplication(),
																"string",
																"transfermain_noline")));
				break;
			// Codes 138 and 139 both toggle full screen through the same method.
			case 138:
				showFullSrceen();
				break;
			case 139:
				showFullSrceen();
				break;
			// Code 0 refreshes the drawing undo and redo counters on the toolbar.
			case 0:
				showRepealNum();
				break;
			default:
				showMessage(msg.what);
				break;
			}
		}
	};

	/**
	 * Lets helpers mark the workbook changed. The flag drives the save prompt in CloseFile and the
	 * thumbnail refresh in makeRecentBitmap.
	 */
	public void setBisChange(boolean flag) {
		this.mworksheets.bisChange = flag;
	}

	/**
	 * Fits the file-name label to the space left beside the title buttons. The label ends hidden
	 * in both branches. The width is set only when more than 20 px remain after w + 30. Example:
	 * display 720 and w 500 leave 190 spare, so the width becomes 185.
	 */
	private void calculateWidth(int w) {
		int displaywidth = getWindowManager().getDefaultDisplay().getWidth();
		if ((displaywidth - (w + 30)) > 20) {
			FileName.setWidth(displaywidth - (w + 35));
			FileName.setVisibility(View.GONE); // 设为不可见
			FileName.refreshDrawableState();
		} else
			FileName.setVisibility(View.GONE); // 设为不可见
	}

	/**
	 * Reads mOpenfilename on a worker thread. A return of 20 (too large) leaves isOpenCompleted
	 * false, so saving and closing treat the workbook as partly loaded. Any other return marks it
	 * complete, including a failed open, whose error code has already asked the screen to close.
	 */
	Runnable mTask = new Runnable() {
		@Override
		public void run() {
			try {
				// Polls every 100 ms until isCopyingStream clears, and only then reads the file.
				while (isCopyingStream) {
					Thread.sleep(100);
				}

				int iretval = OpenReadExcelFile(mOpenfilename);
				if (iretval == 20) {
					;
				} else {
					Constant.isOpenCompleted = true;
				}
				sendMessageInfo(5);
				LogUtil.i("send message read", "finished");
			} catch (Exception eIndex) {
				// On an exception, message 5 is sent too.
				LogUtil.i("read file ", "erro error !!!!");
				sendMessageInfo(5);
			}
		}

	};
	/**
	 * Same flow as mTask, but it reads the bundled template copy named by mOpenTemplatefilename.
	 */
	Runnable mTaskTemplate = new Runnable() {
		@Override
		public void run() {
			try {
				while (isCopyingStream) {
					Thread.sleep(100);
				}

				int iretval = OpenReadExcelFile(mOpenTemplatefilename);
				if (iretval == 20) {
					;
				} else {
					Constant.isOpenCompleted = true;
				}
				sendMessageInfo(5);
				LogUtil.i("send message read", "finished");
				// When mOpenfilename is the very same String object as one of the three template
				// paths, both names are cleared, so the next save goes through save as and not
				// onto the template copy.
				if (mOpenfilename == massetname || mOpenfilename == mgainname
						|| mOpenfilename == mcashname) {
					mOpenfilename = null;
					msaveFileName = mOpenfilename;
				}
			} catch (Exception eIndex) {
				LogUtil.i("read file ", "erro error !!!!");
				sendMessageInfo(5);
			}
		}

	};

	/**
	 * Plain save on a worker thread. OpenWriteExcelFile posts 6 itself on success, and this
	 * runnable posts 6 again afterwards. Exceptions are dropped silently.
	 */
	Runnable mTaskSaveFileThread = new Runnable() {
		@Override
		public void run() {
			try {
				OpenWriteExcelFile(msaveFileName, false);
				LogUtil.i("send message read", "finished");
				sendMessageInfo(6);
			} catch (Exception eIndex) {
			}
		}

	};
	/**
	 * Save followed by open or new. Passing true lets OpenWriteExcelFile continue to Edit_OpenFile
	 * or code 27 after writing; this runnable then posts 5.
	 */
	Runnable mTaskSaveFileAndOpenFileThread = new Runnable() {
		@Override
		public void run() {
			try {

				OpenWriteExcelFile(msaveFileName, true);
				LogUtil.i("send message read", "finished");
				sendMessageInfo(5);
			} catch (Exception eIndex) {
			}
		}
	};

	private AlertDialog Calculatealtdlg = null;
	private TextView CalculateTextView = null;// 显示计算结果的text
	boolean firstLoad = true;

	/**
	 * True until the first thumbnail is made. makeRecentBitmap makes one on its first call on
	 * sheet 0 even when nothing has changed.
	 */
	private boolean mIsFirstMake = true;

	/**
	 * Print settings dialog created by menu item 32. onConfigurationChanged resizes it, and its
	 * preview when that is open.
	 */
	PrintSetting mprintsetting = null;

	/**
	 * Callback the print module calls for page counts and page images. Both methods forward to
	 * RequireTotalPageNumber and RequirePrintData in this activity, with PageMode passed as scale
	 * and the other arguments passed through in order.
	 */
	public final class requireCallback implements DocRequireInterface {

		@Override
		public int RequireDocTotalPageNumberCallback(int[] bmpsize, int PageMode) {

			return RequireTotalPageNumber(bmpsize, PageMode);

		}

		@Override
		public String RequirePrintDataCallback(int[] bmpSize, int width,
				int position, int[] document, int mode) {
			return (RequirePrintData(bmpSize, width, position, document, mode));
		}

	}
	/**
	 * onCreate replaces this instance with a new one before any print dialog can use it.
	 */
	public requireCallback mRequireCallback = new requireCallback();

	Rect scope = null;
	int mCurScreemWidth = 0;
	int mViewtoleftWidth = 0;
	int[] mviewpos = new int[2];
	int popWidth = 280;
	int mpaddingLeft = 0;
	/**
	 * Item lists for the popup menus. They are built on first use and kept for the activity's
	 * life, so the checked row survives reopening a menu. funList is rebuilt each time the
	 * function or calculate menu opens.
	 */
	List<TypeAdapater.ItemDate> fontSizeList = null;
	List<TypeAdapater.ItemDate> itemlist = null;
	List<TypeAdapater.ItemDate> zoomList = null;
	List<TypeAdapater.ItemDate> cellList = null;
	List<TypeAdapater.ItemDate> funList = null;
	List<TypeAdapater.ItemDate> gotoList = null;
	List<TypeAdapater.ItemDate> insertList = null;
	List<TypeAdapater.ItemDate> dateandTimeList = null;
	List<TypeAdapater.ItemDate> all_FunctionsList = null;
	List<TypeAdapater.ItemDate> mathandTrigList = null;
	List<TypeAdapater.ItemDate> textList = null;
	List<TypeAdapater.ItemDate> logicalList = null;
	List<TypeAdapater.ItemDate> itemList = null;
	TypeAdapater typeAdapater = null;

	/**
	 * Set only when onStart registers sdcardListener, so onDestroy unregisters it only in that
	 * case.
	 */
	private boolean sdcardListenerRegistered = false;

	/**
	 * On a storage removal event, flags every reader and writer thread through
	 * ReadandWriteThreadControl, toasts on the top activity and closes every activity except
	 * RecentFileActivity. Exceptions in this work are swallowed.
	 */
	private final BroadcastReceiver sdcardListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, final Intent intent) {
			try {

				ReadandWriteThreadControl ReadAndWirteControl = new ReadandWriteThreadControl();
				ReadAndWirteControl.SDCardRemoved();
				ScreenManager mScreenManager = ScreenManager.getScreenManager();
				if (mScreenManager.currentActivity() != null) {
					ToastUtils
							.getInstance(mScreenManager.currentActivity())
							.toast(MResource.getIdByName(getApplication(),
									"string", "sd_removed"));
				}

				mScreenManager
						.finnishAllActivityExceptOne(RecentFileActivity.class);

			} catch (Exception e) {
			}

			if (Constant.isProgramStarted) {
			}

		}
	};

	AlertDialog dialog;

	/**
	 * Zoom percentages for the View menu list. The sheet view stores the reciprocal, so picking 2f
	 * sets zoom 0.5 and is shown as 200%. getZoomControls keeps its own list, which adds a 0.5f
	 * step.
	 */
	final float mzoom[] = { 1f, 1.5f, 2f, 2.5f, 3f, 3.5f, 4f };

	/**
	 * Paths of the three bundled templates under the root dir, filled in onCreate.
	 * OpenReadExcelFile compares file names against these exact objects to keep template copies
	 * out of the recent list.
	 */
	String mgainname = null;
	String massetname = null;
	String mcashname = null;

	private boolean isCanInput = false;
	private boolean isSystemGravity = false;
	/**
	 * Set by dispatchKeyEvent for any non-navigation key and cleared after each text change. The
	 * text watcher uses it to turn typing mode on.
	 */
	private boolean isKey = false;
	/**
	 * True in browse mode. False in the D-pad scroll mode toggled by play/pause, where the channel
	 * keys flip pages.
	 */
	private boolean isModeView = true;
	/**
	 * misGridView records the browser's StartGrid choice. misInsertFun is set when a function is
	 * inserted, so the text watcher can commit no-argument functions at once.
	 */
	boolean misGridView = false;
	boolean misInsertFun = false;

	public ExcelEditActivity() {
	}

    /**
     * Maps Constant.isCanStart's storage status to a handler code and returns true only for status
     * 0. The codes reach showMessage: 18 for busy, 1 for no card, 2 for no temp dir and for any
     * unknown status, 17 for full. Each of these finishes the activity.
     */
    private boolean isCanStart() {
        boolean mCanStart = false;
        switch (Constant.isCanStart()) {
            case 0:// can open
                mCanStart = true;
                break;
            case 1:// SDcard busy
                Message msg0 = new Message();
                msg0.what = 18;
                mHandler.sendMessage(msg0);
                break;
            case 2:// no SDcard
                Message msg1 = new Message();
                msg1.what = 1;
                mHandler.sendMessage(msg1);
                break;
            case 3:// no tmpdir
                Message msg2 = new Message();
                msg2.what = 2;
                mHandler.sendMessage(msg2);
                break;
            case 22:// full
                Message msg3 = new Message();
                msg3.what = 17;
                mHandler.sendMessage(msg3);
                break;
            default:
                Message msg4 = new Message();
                msg4.what = 2;
                mHandler.sendMessage(msg4);
                break;
        }
        return mCanStart;
    }

    /**
     * Runs on the UI thread, called directly or through mHandler's default branch. Codes 1, 2, 3,
     * 12, 13, 15, 16, 17 and 18 finish the activity. Code 4 shows sheet 0, the other listed codes
     * only toast, and unlisted codes do nothing.
     */
    private void showMessage(int nWhat){
        switch(nWhat){
            case 4:
                mworksheets.setCurrentSheetView(0);
                break;
            case 1:
                ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_alert_dialog_nosdcard"));
                finish();
                break;
            case 18:
                ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_alert_dialog_sdcardbusy"));
                finish();
                break;
            case 2:
                ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "tmpdir_failed"));
                finish();
                break;
            case 7:
                ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "excel_dont_find_message"));
                break;
            case 10:
                ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "excel_cannot_read_string"));
                break;
            case 9:
                ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "excel_cannot_write_string"));
                break;
            case 14:
                ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "excel_cannot_fomuls"));
                break;
            case 21:
                ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "excel_cycle_ref_fomuls"));
                break;
            // Codes 12, 13 and 16 also call removeLastFile(0) on a new RecentFileManager before
            // closing. Code 15 shows the same toast without it.
            case 12:
                RecentFileManager hostory0 = new RecentFileManager();
                hostory0.removeLastFile(0);
                ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "open_error"));
                finish();
                break;
            case 15:
                ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "open_error"));
                finish();
                break;
            case 13:
                RecentFileManager hostory1 = new RecentFileManager();
                hostory1.removeLastFile(0);
                ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "open_error"));
                finish();
                break;
            case 16:
                RecentFileManager hostory2 = new RecentFileManager();
                hostory2.removeLastFile(0);
                ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "open_error"));
                finish();
                break;
            case 22:
            	ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "excel_replace_succeed"));
            	break;
            case 33:
            	ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "excel_replace_succeed_find"));
            	break;
            case 19:
            	ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "empty_file_name"));
            	break;
            case 3:
            	finish();
            	break;
            case 17:
            	ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "sd_no_space"));
		    	finish();
                break;
        }
    }


    public boolean getIsCanInput()
    {
        return isCanInput;
    }

    public void setIsCanInput(boolean val)
    {
        isCanInput = val;
    }
	/**
	 * True while the normal layout is shown, despite the name. showFullSrceen enters full screen
	 * when it is true and then sets it false.
	 */
	public boolean mShowViewFullScreen = true;
	/**
	 * True for a workbook started without a file. A save made with bopenfile then posts 27, which
	 * opens NewExcelActivity.
	 */
	private boolean bisNewFile = false;
 	private InputMethodManager imm = null;
	
	/**
	 * Tracks focus on the cell box, so the text watcher writes into the cell only while the box
	 * has focus.
	 */
	private boolean isFocused;
	
	/**
	 * Temp folder under the root dir. It is cleaned by EmptyTempFileThread, given to the native
	 * library and used for copies of shared streams.
	 */
	private String TempFilePath = null;
	/**
	 * True between beforeTextChanged and afterTextChanged; the focus listener clears it on focus
	 * loss.
	 */
	public boolean isFirst;

	private LinearLayout linearLayout_title;
	private LinearLayout ll_title_back;
	private ImageView excel_exceledit2_ImageView;
	private RelativeLayout sheetNameLayout2;
	private LinearLayout linear_poster1;
	private LinearLayout btnOpenNote;
	
	LinearLayout btnOpenFile,btnOpenView,btnOpenEdit,btnOpenInsert,btnOpPop,btnOpenFormat,btnOpenSend,btnOpenBack;
	DisplayMetrics metrics;
	private LinearLayout mexcelFingerPaint;
	
	/**
	 * Set when the launch asked for no title bar. The title views are then never looked up and
	 * stay null, so code touching them checks this flag. Both this flag and isFromAttach keep the
	 * file out of the recent list.
	 */
	public boolean isFromHandler;
	public boolean isFromAttach;
	
    private LinearLayout mScrawlPenMode;
	private LinearLayout mScrawlBrushMode;
	private LinearLayout mLinearLayoutRepeal;
	private LinearLayout mScrawlColour;
	private LinearLayout mScrawlTransparency;
	private TextView tRepealNum;
	private LinearLayout mLinearLayoutRepeat;
	private TextView tRepeatNum;
	private LinearLayout mScrawlClear;
	private LinearLayout mScrawlThickLine;
	private LinearLayout mScrawlOpenRubber;
	private LinearLayout mScrawlCloseRubber;
	private View mDrawButton;
	private View mReadButton;
	private Toast zoom_toast;
    /**
     * Tracks the read and write threads. BeginReadThread decides whether a new read may start, the
     * cancel flags stop running loops, and the End calls are made when a thread finishes.
     */
    private ControlThread mControlThread;	
    private UtilTransfer utilTransfer = null;
    private FindOrReplaceInfo mFindOrReplace;
	

	/**
	 * Shows, hides and remembers the tool bars registered through setToolBar.
	 */
	private ManageToolBar mManageToolBar = null;
	
	String path;

	/**
	 * Sets up global state, checks storage, builds every view and the painter, then chooses what
	 * to open. A shared content stream is copied to a temp file first, a file path is opened
	 * directly, and no name starts an empty workbook, possibly from a bundled template. Each read
	 * runs on a worker thread behind a progress bar.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(Constant.mPackage == null)
		{
			Constant.getMPackage(this);
		}
		LogUtil.i("thwy", "onCreate");
		Constant.getSDKVersion();
		utilTransfer = new UtilTransfer();
		final String mark = getIntent().getStringExtra("MYAPP");
		String rootDir = Constant.getRootdir();
		// Template copies live in a hidden folder under the root dir; makeTemplate writes them
		// from raw resources.
		mgainname = rootDir + "/.wordeditor/gain_excel.xls";
		massetname = rootDir + "/.wordeditor/asset_excel.xls";
		mcashname = rootDir + "/.wordeditor/cash_excel.xls";
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Registers this as the running Excel editor (activity type 1) and pushes it onto the
		// ScreenManager stack. onDestroy undoes both only when isClearRunning is true.
		Constant.isProgramStarted = true;
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		ReadandWriteThreadControl.setExcelEditor(this);
		ReadandWriteThreadControl.setCurrentActivityType(1);
		ScreenManager mScreenManager = ScreenManager.getScreenManager();
		mScreenManager.pushActivity(this);
		
		// a registered copy unlocks every feature
		SharedPreferences sp = getSharedPreferences("psw_info", MODE_PRIVATE);
		boolean isRegisterVersion = sp.getBoolean("isRegisterVersion", false);
		if(isRegisterVersion)
		{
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
		try
		{
			// Follows the system auto-rotate setting. When that setting is missing, g_isGravity
			// keeps its previous value.
			int systemGravity = Settings.System.getInt(getContentResolver(), "accelerometer_rotation");
			if(systemGravity == 0)
				Constant.g_isGravity = false;
			else
				Constant.g_isGravity = true;
		}
		catch (Settings.SettingNotFoundException e)
		{
			e.printStackTrace();
		}
		// Window features must be requested before setContentView, so the launch extras are read
		// first. A handler launch gets no title bar; every other launch gets the custom title.
		isFromHandler = getIntent().getBooleanExtra("isFromHandler", false);
		isFromAttach = getIntent().getBooleanExtra("isFromAttach", false);
		if(isFromHandler)
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		else
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		isClearRunning = false;
		// Sets Constant.selectedPath from the intent's file before the storage check runs.
		selectPath(getIntent());
		TempFilePath = Constant.getRootdir() + "/.officeeditor/";
		// On failure, code 3 is queued and finish is called. The rest of onCreate is skipped, so
		// views and helpers stay unset and isClearRunning stays false.
		if(!isCanStart())
		{
			Message msg = new Message();
			msg.what = 3;
			mHandler.sendMessage(msg);
			finish();
		}
		else
		{
			// Prepares the temp folders and gives the native library the temp path. A failure in
			// the native call is ignored.
			Constant.selectTempPath();
			Constant.createViewerTempPath();
			try
			{
				HVnative.HVebSetTempPath(TempFilePath);
			}
			catch (Exception e)
			{
			}
			// From here on the start counts as complete for onDestroy. The global running flag
			// lets onNewIntent reuse this screen for a newly launched file.
			isClearRunning = true;
			Constant.g_isexcelrunning = true;
			// Temp-file cleanup runs on its own thread, alongside the rest of startup.
			// the cleaner reports done only for an existing folder, and every read waits for it
			new File(TempFilePath).mkdirs();
			EmptyTempFileThread delThread = new EmptyTempFileThread(this, TempFilePath, "ExcelEditor");
			delThread.start();
			// Helpers are created before any view, because the listeners set up below use them.
			mControlThread = new ControlThread();
			mManageToolBar = new ManageToolBar(this);
			mFindOrReplace = new FindOrReplaceInfo();
			mShowViewFullScreen = true;
			setContentView(MResource.getIdByName(getApplication(), "layout", "excel_exceledit2_admob"));
			linear_poster1 = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "linearLayout_poster1"));
			// Posters show only when enabled. The poster then fetches its code with its exit flag
			// cleared, whether it is new or reused.
			if(Constant.isPosterShow)
			{
				linear_poster1.setVisibility(View.VISIBLE);
				if(poster == null)
				{
					poster = new Poster(this);
					poster.CONTRLYEXIT = false;
					poster.getPosterCode();
				}
				else
				{
					poster.CONTRLYEXIT = false;
					poster.getPosterCode();
				}
			}
			else
			{
				linear_poster1.setVisibility(View.GONE);
			}
			
			if(!isFromHandler)
			{
				// The custom title layout differs between editor and reader builds; both supply
				// the ids looked up below.
				if(Constant.isExcelEdit)
					getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, MResource.getIdByName(getApplication(), "layout", "title_file_excel_editor_normal"));
				else
					getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, MResource.getIdByName(getApplication(), "layout", "title_file_excel_reader_normal"));
				
				ll_title_back = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "ll_title_back"));
				// Title back button. In drawing mode with the older painter, it leaves drawing and
				// restores sensor orientation. Outside drawing mode, it stops threads and closes
				// the file with a save prompt. In drawing mode with the newer painter, it only
				// toasts a request to leave the brush first.
				ll_title_back.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						if(mworksheets.ISSAVEBLOCK && !Constant.isSdkVersionTwo)
						{
							mworksheets.mfingerPaint.clearScreen = true;
							mworksheets.mfingerPaint.hide();
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
							if(Constant.isShowPrompt)
							{
								Toast modeToast = Poster.initToast(ExcelEditActivity.this, MResource.getIdByName(getApplication(), "string", "Browse_mode"), null);
								modeToast.show();
							}
							if(Constant.isSdkVersionTwo)
							{
								if(mworksheets.mfingerPaint_hyf.outBounds)
									mworksheets.mfingerPaint_hyf.addStrokeToBlock();
							}
							else if(mworksheets.mfingerPaint.outBounds)
							{
								mworksheets.mfingerPaint.addStrokeToBlock();
							}
							isModeView = true;
							closeFreeDraw();
							mDrawButton.requestFocus();
						}
						else if(!mworksheets.ISSAVEBLOCK)
						{
							if(Constant.isSdkVersionTwo)
								mworksheets.mfingerPaint_hyf.hide();
							else
								mworksheets.mfingerPaint.hide();
							stopReaderorWriter();
							CloseFile();
						}
						else
						{
							exitFingerPaint();
						}
					}
				});
				
				btnOpenNote = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "title_open_note"));
				// The note button goes through the same menu handler as the others; it is hidden
				// when notes are turned off.
				btnClick(btnOpenNote);
				if(!Constant.isShowNote)
					btnOpenNote.setVisibility(View.GONE);
				
				excel_exceledit2_ImageView = (ImageView)findViewById(MResource.getIdByName(getApplication(), "id", "excel_exceledit2_ImageView"));
				excel_exceledit2_ImageView.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						showFullSrceen();
					}
				});
				
				FileName = (TextView)findViewById(MResource.getIdByName(getApplication(), "id", "filename"));
				btnOpPop = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "OpPop"));
				final ImageView OperateBtn = (ImageView)findViewById(MResource.getIdByName(getApplication(), "id", "OpenPop"));
				final TextView operText = (TextView)findViewById(MResource.getIdByName(getApplication(), "id", "OpenPop_text"));
				// toggles between edit mode and reading mode
				btnOpPop.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Works only outside drawing mode. In reading mode the insert and format
						// buttons hide, the calculate bar closes and the soft keyboard is hidden.
						// changeWidth then refits the title to the changed button row.
						if(!mworksheets.ISSAVEBLOCK)
						{
							mworksheets.isShowTool = !mworksheets.isShowTool;
							if(mworksheets.isShowTool)
							{
								if(Constant.isShowPrompt)
									Poster.initToast(ExcelEditActivity.this, MResource.getIdByName(getApplication(), "string", "editor_mode"), null);
								OperateBtn.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "tool_up"));
								btnOpenInsert.setVisibility(View.VISIBLE);
								btnOpenFormat.setVisibility(View.VISIBLE);
								mManageToolBar.setEditor(true);
								operText.setText(MResource.getIdByName(getApplication(), "string", "reader"));
							}
							else
							{
								if(Constant.isShowPrompt)
									Poster.initToast(ExcelEditActivity.this, MResource.getIdByName(getApplication(), "string", "reading_model"), null);
								mManageToolBar.setEditor(false);
								OperateBtn.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "tool_down"));
								btnOpenInsert.setVisibility(View.GONE);
								btnOpenFormat.setVisibility(View.GONE);
								mManageToolBar.closeCalculateToolBar();
								operText.setText(MResource.getIdByName(getApplication(), "string", "editor"));
								InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
								if(imm.isActive())
								{
									EditText tw = (EditText)findViewById(MResource.getIdByName(getApplication(), "id", "EditText02"));
									imm.hideSoftInputFromWindow(tw.getWindowToken(), 0);
								}
							}
							changeWidth();
						}
						else
						{
							exitFingerPaint();
						}
					}
				});
				
				// Each menu button routes through btnClick to MenuonClick, which picks the popup
				// by view id.
				btnOpenFile = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "OpenFile"));
				btnClick(btnOpenFile);
				btnOpenView = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "OpenView"));
				btnClick(btnOpenView);
				btnOpenEdit = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "OpenEdit"));
				btnClick(btnOpenEdit);
				btnOpenInsert = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "OpenInsert"));
				btnClick(btnOpenInsert);
				btnOpenFormat = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "OpenFormat"));
				btnClick(btnOpenFormat);
				btnOpenSend = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "OpenSend"));
				btnClick(btnOpenSend);
				btnOpenBack = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "OpenBack"));
				// Bottom back button. Its drawing-mode branch matches the title back. Otherwise
				// the newer painter is hidden; a launch marked MYAPP just finishes, and any other
				// launch goes through exitExcelEditer and its save prompt.
				btnOpenBack.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						if(mworksheets.ISSAVEBLOCK && !Constant.isSdkVersionTwo)
						{
							mworksheets.mfingerPaint.clearScreen = true;
							mworksheets.mfingerPaint.hide();
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
							if(Constant.isShowPrompt)
							{
								Toast modeToast = Poster.initToast(ExcelEditActivity.this, MResource.getIdByName(getApplication(), "string", "Browse_mode"), null);
								modeToast.show();
							}
							if(Constant.isSdkVersionTwo)
							{
								if(mworksheets.mfingerPaint_hyf.outBounds)
									mworksheets.mfingerPaint_hyf.addStrokeToBlock();
							}
							else if(mworksheets.mfingerPaint.outBounds)
							{
								mworksheets.mfingerPaint.addStrokeToBlock();
							}
							isModeView = true;
							closeFreeDraw();
							mDrawButton.requestFocus();
						}
						else
						{
							if(Constant.isSdkVersionTwo)
								mworksheets.mfingerPaint_hyf.hide();
							if(mark != null && mark.equals("MYAPP"))
								finish();
							else
								exitExcelEditer();
						}
					}
				});
			}
			else
			{
				// A handler launch has no title, so the window goes full screen.
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			
			RelativeLayout mainGravity = (RelativeLayout)findViewById(MResource.getIdByName(getApplication(), "id", "RelativeLayoutGravity"));
			mRequireCallback = new requireCallback();
			mManageToolBar.setToolBar(mainGravity, ToolBarType.em_Gravity_toolbar);
			RelativeLayout mainlayout = (RelativeLayout)findViewById(MResource.getIdByName(getApplication(), "id", "RelativeLayout01"));
			mprogressbar = null;
			// The workbook posts its codes to mHandler. The single empty sheet added below gives a
			// new workbook something to show.
			mworksheets = new workSheets(this, mHandler);
			mworksheets.setRelativeLayout(mainlayout);
			// EditText02 is the cell input box, looked up by id here and in many listeners. It is
			// disabled in reader and simple builds, so cells cannot be typed into there.
			EditText textview = (EditText)findViewById(MResource.getIdByName(getApplication(), "id", "EditText02"));
			if(!Constant.isExcelEdit)
				textview.setEnabled(false);
			if(Constant.isSimpleVirsion)
				textview.setEnabled(false);
			mworksheets.setEditcelltextView((EditText)findViewById(MResource.getIdByName(getApplication(), "id", "EditText02")));
			
			// The sheet-name bar gets imm to hide the keyboard and mHandler to post codes such as
			// 23.
			sheetNameLayout2 = (RelativeLayout)findViewById(MResource.getIdByName(getApplication(), "id", "RelativeLayoutSheetName"));
			FrameLayout.LayoutParams sheetNameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			msheetNameView = new sheetNameView(this, imm, mHandler);
			sheetNameLayout2.addView(msheetNameView, sheetNameParams);
			msheetNameView.addlayout();
			sheetNameLayout2.setBackgroundColor(Color.GRAY);
			mManageToolBar.setToolBar(sheetNameLayout2, ToolBarType.em_sheetName_toobar);
			SetManageToolBar();
			mworksheets.setindexView((TextView)findViewById(MResource.getIdByName(getApplication(), "id", "EditText01")));
			mworksheets.setManageToolBar(mManageToolBar);
			// A read replaces this sheet: OpenReadExcelFile calls removeall before adding the
			// first sheet it loads.
			mworksheets.addSheet(new sheetView(this, mworksheets, this, mHandler), false);
			mworksheets.setCurrentSheetView(0);
			SetCalculateToolBar();
			SetFindReplaceToolBar();
			
			RelativeLayout excelLinaerLayout = (RelativeLayout)findViewById(MResource.getIdByName(getApplication(), "id", "ExcelLinearLayout"));
			RelativeLayout.LayoutParams paintParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			paintParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// Only the painter matching isSdkVersionTwo is created, and all later code branches on
			// the same flag to use it.
			if(Constant.isSdkVersionTwo)
			{
				mworksheets.mfingerPaint_hyf = new ExcelFingerPaint_hyf(this, this, mworksheets.getsheetview());
				excelLinaerLayout.addView(mworksheets.mfingerPaint_hyf, paintParams);
			}
			else
			{
				mworksheets.mfingerPaint = new ExcelFingerPaint(this, this, mworksheets.getsheetview());
				// The older painter is a surface placed on top of the window with a translucent
				// format, so the sheet stays visible under the strokes.
				mworksheets.mfingerPaint.setZOrderOnTop(true);
				mworksheets.mfingerPaint.getHolder().setFormat(PixelFormat.TRANSLUCENT);
				excelLinaerLayout.addView(mworksheets.mfingerPaint, paintParams);
			}
			
			mexcelFingerPaint = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "excel_fingerPaint"));
			// Reader builds lack the edit row, so the drawing bar moves up to a 5 px top margin.
			if(!Constant.isExcelEdit)
			{
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mexcelFingerPaint.getLayoutParams();
				params.topMargin = 5;
				mexcelFingerPaint.setLayoutParams(params);
			}
			// Every drawing control shares drawClick, which dispatches on the view id. The draw
			// button is hidden for handler launches.
			mDrawButton = findViewById(MResource.getIdByName(getApplication(), "id", "cer_btn_edit1"));
			mDrawButton.setOnClickListener(new drawClick());
			if(isFromHandler)
				mDrawButton.setVisibility(View.GONE);
			mReadButton = findViewById(MResource.getIdByName(getApplication(), "id", "cer_btn_view1"));
			mReadButton.setOnClickListener(new drawClick());
			mScrawlPenMode = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "cer_scrawl_pen"));
			mScrawlPenMode.setOnClickListener(new drawClick());
			mScrawlBrushMode = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "cer_scrawl_brush"));
			mScrawlBrushMode.setOnClickListener(new drawClick());
			mLinearLayoutRepeal = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "cer_linearLayout_repeal"));
			mLinearLayoutRepeal.setOnClickListener(new drawClick());
			tRepealNum = (TextView)findViewById(MResource.getIdByName(getApplication(), "id", "cer_btn_repeal_num"));
			mLinearLayoutRepeat = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "cer_linearLayout_repeat"));
			mLinearLayoutRepeat.setOnClickListener(new drawClick());
			tRepeatNum = (TextView)findViewById(MResource.getIdByName(getApplication(), "id", "cer_btn_repeat_num"));
			mScrawlClear = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "cer_scrawl_clear"));
			mScrawlClear.setOnClickListener(new drawClick());
			mScrawlColour = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "cer_scrawl_colour"));
			mScrawlColour.setOnClickListener(new drawClick());
			mScrawlTransparency = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "cer_scrawl_transparency"));
			mScrawlTransparency.setOnClickListener(new drawClick());
			mScrawlThickLine = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "cer_scrawl_thickLine"));
			mScrawlThickLine.setOnClickListener(new drawClick());
			mScrawlOpenRubber = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "cer_scrawl_openRubber"));
			mScrawlOpenRubber.setOnClickListener(new drawClick());
			mScrawlCloseRubber = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "cer_scrawl_closeRubber"));
			mScrawlCloseRubber.setOnClickListener(new drawClick());
			// Free-draw store for all sheets. Undo and redo counts and saved strokes live here.
			mworksheets.mdocumentfreed = new DocumentFreeDraw();
			if(Constant.isSimpleVirsion)
				mManageToolBar.HideAllToolBar(true);
			
			// On focus, the cell box grows to three lines, any cut selection box is cancelled and
			// the text is selected; the keyboard opens only when typing began by touch or key. On
			// focus loss, the width of the cell text is pushed to the view and the box returns to
			// one line.
			View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener()
			{
				public void onFocusChange(View v, boolean hasFocus)
				{
					if(hasFocus)
					{
						if(v.getId() == MResource.getIdByName(getApplication(), "id", "EditText02"))
						{
							EditText tw = (EditText)findViewById(MResource.getIdByName(getApplication(), "id", "EditText02"));
							InputMethodManager imm = (InputMethodManager)tw.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							tw.setSingleLine(false);
							tw.setMaxLines(3);
							cancelCutReginBox();
							tw.selectAll();
							isFocused = true;
							if(mworksheets.isInputText)
								imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
						}
					}
					else
					{
						isFirst = false;
						if(mworksheets.isInputText && isFocused)
							isFocused = false;
						mworksheets.changeCellDataStringWidthToView();
						EditText tw = (EditText)findViewById(MResource.getIdByName(getApplication(), "id", "EditText02"));
						if(v.getId() == MResource.getIdByName(getApplication(), "id", "EditText02"))
						{
							tw.setSingleLine(true);
							tw.setMinLines(1);
						}
					}
				}
			};
			
			// When focus and isInputText are both set, each change in the cell box is written
			// straight into the active cell. A key press without that state only turns isInputText
			// on, so the next change gets written.
			TextWatcher textWatcher = new TextWatcher()
			{
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					EditText tw = (EditText)findViewById(MResource.getIdByName(getApplication(), "id", "EditText02"));
					String inputString = tw.getText().toString();
					if(isFocused && isFirst)
					{
					}
					mworksheets.getsheetview().getmouseChooseInfo();
					// functions without arguments are written to the cell at once
					if(isFunWithoutInput(inputString) && misInsertFun)
					{
						setTextToCell();
						mworksheets.bisChange = true;
						misInsertFun = false;
					}
					if(mworksheets.isInputText && isFocused)
						setTextToCell();
					else if(isKey)
						mworksheets.isInputText = true;
				}
				
				// Exact matches only: '=SUM()' qualifies, while '=SUM(A1)' or '=sum()' does not.
				private boolean isFunWithoutInput(String funStr)
				{
					return "=SUM()".equals(funStr) || "=PI()".equals(funStr) || "=FALSE()".equals(funStr)
							|| "=NOW()".equals(funStr) || "=TRUE()".equals(funStr) || "=TODAY()".equals(funStr);
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
					mworksheets.isTextChanged = true;
					isFirst = true;
				}
				
				public void afterTextChanged(Editable s)
				{
					isFirst = false;
					isKey = false;
				}
			};
			textview.setOnFocusChangeListener(focusListener);
			textview.addTextChangedListener(textWatcher);
			// A touch on the box turns typing mode on. Returning false lets the EditText still
			// handle the touch itself.
			textview.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					mworksheets.isInputText = true;
					return false;
				}
			});
			// The box starts without focus, so nothing is written to a cell until the user focuses
			// it.
			textview.clearFocus();
			
			linearLayout_title = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "LinearLayout_title_file"));
			if(!isFromHandler)
				changeWidth();
			// With auto-rotate on, orientation follows the system.
			if(Constant.g_isGravity)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			
			String fileName = null;
			// An intent with a MIME type is a view request from another app, and its data decides
			// the file.
			if(getIntent().getType() != null)
			{
				Uri data = getIntent().getData();
				try
				{
					Thread.sleep(10L);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				boolean isHasSuffix = true;
				// Suffixes are checked on the lowercased path. A path without one of the four
				// spreadsheet suffixes is treated like a content stream and copied.
				String dataPath = getIntent().getData().getPath().toLowerCase();
				if(!dataPath.endsWith(".xls") && !dataPath.endsWith(".xlsx") && !dataPath.endsWith(".xlsm") && !dataPath.endsWith(".xltm"))
					isHasSuffix = false;
				
				// shared content is copied into a temp file before it is opened
				if(data != null && data.getScheme().compareTo("content") == 0 || !isHasSuffix)
				{
					// The temp folder needs at least 1048576 free, as reported by
					// Constant.getAvailuableSize. Otherwise code 10 toasts and the screen closes.
					if(Constant.getAvailuableSize(new File(TempFilePath)) < 1048576L)
					{
						showMessage(10);
						finish();
						return;
					}
					// The MIME type picks the temp file's extension (.xls, .xlsx, .xltm or .xlsm),
					// added after the tempfilename resource string.
					if(getIntent().getType().compareTo("application/vnd.ms-excel") == 0)
					{
						fileName = getResources().getString(MResource.getIdByName(getApplication(), "string", "tempfilename")) + ".xls";
					}
					else if(getIntent().getType().compareTo("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") == 0)
					{
						fileName = getResources().getString(MResource.getIdByName(getApplication(), "string", "tempfilename")) + ".xlsx";
					}
					else if(getIntent().getType().compareTo("application/vnd.ms-excel.template.macroEnabled.12") == 0)
					{
						fileName = getResources().getString(MResource.getIdByName(getApplication(), "string", "tempfilename")) + ".xltm";
					}
					else if(getIntent().getType().compareTo("application/vnd.ms-excel.sheet.macroEnabled.12") == 0)
					{
						fileName = getResources().getString(MResource.getIdByName(getApplication(), "string", "tempfilename")) + ".xlsm";
					}
					// run is called directly, so the copy happens synchronously on the UI thread;
					// the constructor has already waited for the temp cleanup. The temp path then
					// goes into the filename extra.
					new WriteFileThread(fileName, getIntent()).run();
					getIntent().putExtra("filename", TempFilePath + fileName);
					LogUtil.i("HYF=====MMS==== fileName", TempFilePath + fileName);
				}
				else
				{
					// A plain file path is passed on unchanged as the filename extra.
					fileName = getIntent().getData().getPath();
					LogUtil.i("getIntent().getType()111", fileName);
					if(!fileName.toLowerCase().endsWith(".xls") && !fileName.toLowerCase().endsWith(".xlsx")
							&& !fileName.toLowerCase().endsWith(".xlsm") && !fileName.toLowerCase().endsWith(".xltm"))
					{
						ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "warn_invalidate_file_type"), Toast.LENGTH_LONG);
						finish();
						return;
					}
					getIntent().putExtra("filename", fileName);
				}
			}
			
			bisNewFile = false;
			// From here one path covers all launches. The extra now holds the viewed path, the
			// temp copy, or the name the launcher passed.
			fileName = getIntent().getStringExtra("filename");
			if(fileName != null && fileName.length() != 0)
			{
				mOpenfilename = fileName;
				msaveFileName = mOpenfilename;
				new File(mOpenfilename);
				if(!isFromHandler)
				{
					FileName.setText(getFileName(fileName));
					setLastImagePathName(fileName);
				}
				Constant.isOpenCompleted = false;
				// BeginReadThread decides whether a read may start; if it refuses, nothing is
				// opened and no progress bar appears. The progress bar gets mControlThread and is
				// marked as an open, not a save.
				if(mControlThread.BeginReadThread(this))
				{
					new Thread(null, mTask, "test thread").start();
					if(mManageToolBar != null)
					{
						if(Constant.isSimpleVirsion)
							mManageToolBar.HideAllToolBar(true);
						else
							mManageToolBar.HideAllToolBar(false);
					}
					mprogressbar = new MyProgressBar(this, mControlThread);
					mprogressbar.setIsOpenfile(true);
					mprogressbar.showDlg();
				}
			}
			else
			{
				// No file: the empty workbook counts as loaded and unchanged, so it can be saved
				// and it closes without a prompt.
				mworksheets.bisChange = false;
				Constant.isOpenCompleted = true;
				bisNewFile = true;
				if(!isFromHandler)
					FileName.setText(MResource.getIdByName(getApplication(), "string", "excel_newsheet"));
				msheetNameView.updataSheetName(mworksheets);
				// a new workbook may start from one of the bundled templates
				switch(getIntent().getIntExtra("type", 0))
				{
				// Type 1 is the asset template, 2 the gain template and 3 the cash template. A
				// template is opened only if its copy was written.
				case 1:
					if(makeTemplate(massetname, MResource.getIdByName(getApplication(), "raw", "asset_excel")))
						openTemplateFile(massetname);
					break;
				case 2:
					if(makeTemplate(mgainname, MResource.getIdByName(getApplication(), "raw", "gain_excel")))
						openTemplateFile(mgainname);
					break;
				case 3:
					if(makeTemplate(mcashname, MResource.getIdByName(getApplication(), "raw", "cash_excel")))
						openTemplateFile(mcashname);
					break;
				default:
					break;
				}
			}
			// The zoom bar is built last, because getZoomControls needs mworksheets and its
			// dismiss runnable reads mSearchBar.
			SetZoomToolBar();
			if(ll_title_back != null)
				ll_title_back.requestFocus();
			// Starts the push agent when message push is enabled.
			if(Constant.isMessagePush)
				PushAgent.getInstance(this).onAppStart();
		}
	}

	/**
	 * Set by onNewIntent when a new file should replace the open one. openExcelOutside consumes it
	 * once, and the Cancel button of the save prompt clears it.
	 */
	private boolean isOpenExcelOutside = false;
	
	
	/**
	 * Copies raw resource rid to templatename, replacing an older copy, and reports success by
	 * whether the file exists afterwards. The whole resource is read in one read of in.available()
	 * bytes, and I/O errors are only printed.
	 */
	public boolean makeTemplate(String templatename, int rid)
	{
		File f = new File(templatename);
		if (f.exists())
			f.delete();
		// the template folder may not exist yet
		f.getParentFile().mkdirs();

		InputStream in = getResources().openRawResource(rid);

		try {
			@SuppressWarnings("resource")
			
			DataOutputStream buf = new DataOutputStream(new FileOutputStream(templatename));
			
			  // Read the entire resource into a local byte buffer.  
			int size=in.available();
			  byte[]   b = new byte[size];  
			 in.read(b); 
			 in.close();
			 buf.write(b);
			 buf.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return new File(templatename).exists();
	}

	/**
	 * 测量标题栏宽度并据此重新计算布局宽度
	 */
	private void changeWidth()
	{
		// Measuring with UNSPECIFIED specs gives the title row's natural width, which
		// calculateWidth compares with the display width.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		this.linearLayout_title.measure(w, h);
		int width = this.linearLayout_title.getMeasuredWidth();
		calculateWidth(width);
	}

	/**
	 * Records an undo entry for the single cell at the selection start; the rectangle's two
	 * corners are the same cell.
	 */
	protected void recordEditInfo(){

		mouseImage mouse    = mworksheets.getsheetview().getmouseChooseInfo();
		int       x = mouse.getCellBeginIndex().x;
		int       y = mouse.getCellBeginIndex().y;
		Rect       rt = new Rect();
		rt.set(x, y, x, y);
		sheetView sheetview = mworksheets.getsheetview();
		//记录
		sheetview.undoRecord.recordchangeinfo_contentchange(sheetview, rt, false);
	}

	/**
	 * Native reader of the current read. It is kept so stopReaderorWriter and onNewIntent can stop
	 * it while it runs.
	 */
	ExcelOpenReader   reader;


	/**
	 * Runs on every resume. D-pad Down from each title button lands on the draw button, and Down
	 * from the draw button lands on the zoom-in button.
	 */
	public void setFocusById(){//初始化获取焦点的列表
		mDrawButton.setFocusable(true);
		mReadButton.setFocusable(true);
		mScrawlBrushMode.setFocusable(true);
		mScrawlPenMode.setFocusable(true);
		mLinearLayoutRepeal.setFocusable(true);
		mLinearLayoutRepeat.setFocusable(true);
		mScrawlColour.setFocusable(true);
		mScrawlThickLine.setFocusable(true);

		// Left from the back button goes to the send button, and Down from the title row goes to
		// the first edit button. A handler launch has no title row.
		if(!isFromHandler)
		{
			ll_title_back.setNextFocusLeftId(MResource.getIdByName(getApplication(), "id", "OpenSend"));
			ll_title_back.setNextFocusDownId(MResource.getIdByName(getApplication(),"id","cer_btn_edit1"));

			btnOpenFile.setNextFocusDownId(MResource.getIdByName(getApplication(),"id","cer_btn_edit1"));
			btnOpenView.setNextFocusDownId(MResource.getIdByName(getApplication(),"id","cer_btn_edit1"));
			btnOpenEdit.setNextFocusDownId(MResource.getIdByName(getApplication(),"id","cer_btn_edit1"));
			btnOpenSend.setNextFocusDownId(MResource.getIdByName(getApplication(),"id","cer_btn_edit1"));
		}

		mDrawButton.setNextFocusDownId(MResource.getIdByName(getApplication(),"id","zoomin"));
		
	
		
	}



	/**
	 * Reports resume to the statistics agent when statistics are on, then rebuilds the focus
	 * links.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(Constant.isStatistics){
			MobclickAgent.onResume(this);
		}
		LogUtil.i("thwy", "onResume");
		setFocusById();

	}
	/**
	 * Reports pause and hides the soft keyboard from the cell box.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(Constant.isStatistics){
			MobclickAgent.onPause(this);
		}
		LogUtil.i("thwy", "onResume");
		InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		EditText tw = (EditText) findViewById(MResource.getIdByName(getApplication(), "id", "EditText02"));
		imm.hideSoftInputFromWindow(tw.getWindowToken(),0);

	}


	//获取第三方应用Intent 路径
	private void selectPath(Intent intent) {
		// Chooses Constant.selectedPath from the intent's file. With a USB disk on app style 4, or
		// with a T-card, the volume changes only when none is set or the path names the other
		// volume; in any other setup it becomes /sdcard. Example with a T-card: selectedPath
		// /sdcard and path /sdcard-ext/a.xls give /sdcard-ext. An intent without a type changes
		// nothing.
		String fileName = null;
		if (intent.getType()!= null){
			Uri data = intent.getData();

			try {
				Thread.sleep(10);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// For content URIs only a temp name is built here; no copy is made.
			if (data != null&&data.getScheme().compareTo("content")==0){

				String name = getIntent().getType();
				LogUtil.i("getIntent().getType()",name);
				if(getIntent().getType().compareTo("application/vnd.ms-excel") == 0)
				{
					fileName = getResources().getString(MResource.getIdByName(getApplication(), "string", "tempfilename")) + ".xls";

				}else if(getIntent().getType().compareTo("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") == 0)
				{

					fileName = getResources().getString(MResource.getIdByName(getApplication(), "string", "tempfilename")) + ".xlsx";

				}else if(getIntent().getType().compareTo("application/vnd.ms-excel.template.macroEnabled.12") == 0)
				{
					fileName = getResources().getString(MResource.getIdByName(getApplication(), "string", "tempfilename")) + ".xltm";

				}else if(getIntent().getType().compareTo("application/vnd.ms-excel.sheet.macroEnabled.12") == 0)
				{
					fileName = getResources().getString(MResource.getIdByName(getApplication(), "string", "tempfilename")) + ".xlsm";

				}
			}else
			{
				fileName = getIntent().getData().getPath();
			}
		}

		if (fileName != null){
			if(Constant.isHasUdisk() && 4 == Constant.appStyle)
			{
				if((null == Constant.selectedPath && fileName.contains("udisk"))
						|| ("/sdcard".equals(Constant.selectedPath) && fileName.contains("/udisk")))
				{
					Constant.selectedPath = "/udisk";
				}else if((null == Constant.selectedPath && fileName.contains("/sdcard"))
						|| ("/udisk".equals(Constant.selectedPath) && fileName.contains("/sdcard")))
				{
					Constant.selectedPath = "/sdcard";
				}
			}else if (Constant.TCARD == true)
			{
				if ( ( null == Constant.selectedPath && fileName.contains("sdcard-ext") ) || ("/sdcard".equals(Constant.selectedPath) && fileName.contains("/sdcard-ext")))
				{					
					Constant.selectedPath = "/sdcard-ext";				
				}
				else if (( null == Constant.selectedPath  && fileName.contains("/sdcard") )|| ("/sdcard-ext".equals(Constant.selectedPath) && fileName.contains("/sdcard")))
				{
					Constant.selectedPath = "/sdcard";
				}
			}else
			{
				Constant.selectedPath = "/sdcard";
			}
		}
	}

	/**
	 * Commits the cell box text to the active cell through workSheets, clears the selection's
	 * function marker and, while typing, marks the workbook changed. Return 4102 maps to
	 * showMessage(21), the excel_cycle_ref_fomuls toast; any other non-zero return is only logged.
	 */
	private void setTextToCell()
	{
		InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		EditText text =(EditText) findViewById(MResource.getIdByName(getApplication(), "id", "EditText02"));
		//把单元格输入控件的值付给单元格
		int ret =	mworksheets.setEditcelltextViewStringToView();	

		mouseImage mouse = mworksheets.getsheetview().getmouseChooseInfo();
		mouse.mAct = mouseImage.FunctionAct.SHOW_NO;

		if(mworksheets.isInputText){
			mworksheets.bisChange = true;
		}

		switch(ret)
		{	

		case 4102:
			showMessage(21);
			break;
		default:
			if (ret!=0) {
				LogUtil.i("formuls ret =", String.valueOf(ret));
			}			
			break;
		}

	}

	/**
	 * Resolves a new intent to a file and stores it in the filename extra. A content URI of type
	 * application/vnd.ms-excel is copied synchronously into TempFilePath under the tempfilename
	 * name plus .xls; any other URI gives its path. Without a type, the existing extra is returned
	 * unchanged.
	 */
	public String getFileName(Intent intent) {

		String fileName = null;
		if (intent.getType() != null) {

			Uri data = intent.getData();
			if (data != null
					&& data.getScheme().compareTo("content") == 0) {
				if (intent.getType().compareTo(
				"application/vnd.ms-excel") == 0) {
					fileName = getResources().getString(
							MResource.getIdByName(
									getApplication(), "string",
							"tempfilename"))
							+ ".xls";
				}

				new WriteFileThread(fileName, intent).run();
				intent.putExtra("filename",
						TempFilePath + fileName);
			} else {
				fileName = intent.getData().getPath();
				intent.putExtra("filename", fileName);
			}
		}
		return intent.getStringExtra("filename");
	}

	/**
	 * Returns the last path segment. Example: '/sdcard/a/b.xls' gives 'b.xls'. A name without '/'
	 * is returned whole, since lastIndexOf gives -1.
	 */
	private String getFileName(String filename)
	{
		int pos = filename.lastIndexOf("/");
		return filename.substring(pos + 1,filename.length());
	}

	/**
	 * Opens another file in this screen. It starts a temp cleanup, which the read waits for,
	 * points both names at the file and starts a read thread when ControlThread allows. A null or
	 * empty name does nothing.
	 */
	public void openFile(String fileName) {
		if (fileName == null || fileName.length() == 0) {
			return;
		}
		EmptyTempFileThread delThread = new EmptyTempFileThread(this, TempFilePath, "ExcelEditor");
		delThread.start();
		mOpenfilename = fileName;
		msaveFileName = mOpenfilename;
		File f = new File(mOpenfilename);
		setTitle(f.getName());

		Constant.isOpenCompleted = false;
		if (mControlThread.BeginReadThread(this))
		{
			Thread threadReadFile = new Thread(null, mTask, "test thread");
			threadReadFile.start();
			if (mManageToolBar != null) {
				mManageToolBar.HideAllToolBar(false);
			}
			mprogressbar = new MyProgressBar(this,mControlThread);
			mprogressbar.setIsOpenfile(true);
			mprogressbar.showDlg();
		}

	}


	/**
	 * Reads a bundled template without touching mOpenfilename or msaveFileName, so a workbook
	 * begun from a template still saves through save as.
	 */
	public void openTemplateFile(String fileName)
	{
		if (fileName == null || fileName.length() == 0)
			return;
		EmptyTempFileThread delThread = new EmptyTempFileThread(this, TempFilePath, "ExcelEditor");
		delThread.start();

		mOpenTemplatefilename = fileName;
		File f = new File(mOpenTemplatefilename);

		Constant.isOpenCompleted = false;

		if (mControlThread.BeginReadThread(this))
		{
			Thread threadReadFile = new Thread(null, mTaskTemplate, "test thread");
			threadReadFile.start();
			if (mManageToolBar != null) {
				mManageToolBar.HideAllToolBar(false);
			}
			mprogressbar = new MyProgressBar(this,mControlThread);
			mprogressbar.setIsOpenfile(true);
			mprogressbar.showDlg();

		}
	}


	/**
	 * Acts once per onNewIntent: it returns early when the flag is not set and clears it on entry.
	 * It opens the intent's file unless that file matches the open one, ignoring case.
	 */
	public void openExcelOutside()
	{
		if (isOpenExcelOutside)
		{
			isOpenExcelOutside = false;
		}
		else
		{
			return;
		}
		String fileName = getFileName(getIntent());
		if (mOpenfilename == null || fileName == null ||fileName.compareToIgnoreCase(mOpenfilename) != 0 )
		{
			openFile(fileName);
		}

	}

	/**
	 * Handles a new launch while the editor runs. It stops the running read or write; then, if a
	 * fully loaded workbook has changes, it asks through dialog 2, and otherwise opens the new
	 * file at once. Save and Discard in that dialog both end in openExcelOutside, because
	 * isOpenExcelOutside is set first.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);

		//刷新打开文件
		if (Constant.g_isexcelrunning==true) 
		{

			isOpenExcelOutside = true;

			HVnative readexcel = new HVnative();
			if (mControlThread.isReadThreadRunning() && reader != null)
			{
				readexcel.ExcelStopReadOrWrite(reader);
			}
			mControlThread.SetCancelReadThread();
			mControlThread.SetCancelWriteThread();

			if ((mworksheets.bisChange == true || mworksheets.ischanged()) && Constant.isOpenCompleted)
			{
				showDialog(2);
			}
			else
			{
				openExcelOutside();
			}
		}


	}


	//取消剪切选区框
	private void cancelCutReginBox(){
		if (mworksheets != null) {
			mworksheets.cancelCutReginBox();
		}
	}

	/**
	 * Returns false, so key events reach the other handlers.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{

		return false;
	};

	/**
	 * Back ends typing mode. Navigation, volume, menu, search and media keys pass through
	 * untouched. Any other key sets isKey, so the next text change turns typing mode on. The event
	 * always continues to the default dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent event){
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			mworksheets.isInputText = false;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SEARCH:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		case KeyEvent.KEYCODE_MEDIA_STOP:
		case KeyEvent.KEYCODE_MEDIA_NEXT:
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		case KeyEvent.KEYCODE_MEDIA_REWIND:
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			break;

		default:
			isKey = true;
			break;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Back in drawing mode with the older painter leaves drawing mode and is consumed. Other keys
	 * go to the switch below, then to the default handling unless a branch returned true.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && mworksheets.ISSAVEBLOCK && !Constant.isSdkVersionTwo) {

			mworksheets.mfingerPaint.clearScreen = true;
			mworksheets.mfingerPaint.hide();
			//屏幕方向
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);


			if (Constant.isShowPrompt) {
				//浏览模式
				Toast modeToast = Poster.initToast(ExcelEditActivity.this, MResource.getIdByName(getApplication(), "string", "Browse_mode"), null);
				modeToast.show();
			}

			if (Constant.isSdkVersionTwo) {
				if (mworksheets.mfingerPaint_hyf.outBounds)
					mworksheets.mfingerPaint_hyf.addStrokeToBlock();
			} else {
				if (mworksheets.mfingerPaint.outBounds)
					mworksheets.mfingerPaint.addStrokeToBlock();
			}


			isModeView = true;
			closeFreeDraw();
			mDrawButton.requestFocus();

			return true;
		}

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK: {
			// Sets isDestory on the shared print manager when one exists.
			if (PrintSetting.prtManage !=null) {
				PrintSetting.prtManage.isDestory = true;
			}

			if (mworksheets.ISSAVEBLOCK == false) {
				if (Constant.isSdkVersionTwo) {
					mworksheets.mfingerPaint_hyf.hide();
				} else {
					mworksheets.mfingerPaint.hide();
				}

				// In full screen, back first restores the normal layout; a second back closes the
				// file. CloseFile returns true when it showed the save prompt, which consumes the
				// key. Otherwise it has already called finish and the key goes on to the default
				// handling.
				if (mShowViewFullScreen == false) {
					showFullSrceen();
					return true;
				} else {
					stopReaderorWriter();
					if (CloseFile() == true)
						return true;
				}
			} else {
				// Back in drawing mode with the newer painter only toasts a request to leave the
				// brush.
				exitFingerPaint();
				return true;
			}

			break;
		}
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SEARCH:
		case KeyEvent.KEYCODE_MEDIA_STOP:
		case KeyEvent.KEYCODE_MEDIA_NEXT:
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		case KeyEvent.KEYCODE_MEDIA_REWIND:
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			break;
		// Channel keys flip a page only in scroll mode, passing the sheet-name bar height. In
		// browse mode they toast a hint instead.
		case KeyEvent.KEYCODE_CHANNEL_UP:
			if (!isModeView) {
				mworksheets.getsheetview().flipPage(false,sheetNameLayout2.getHeight());

			} else {//显示提示
				ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "no_scroll_mode_excel"));
			}
			break;
		case KeyEvent.KEYCODE_CHANNEL_DOWN:
			if (!isModeView) {
				mworksheets.getsheetview().flipPage(true,sheetNameLayout2.getHeight());
			} else {
				ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "no_scroll_mode_excel"));
			}
			break;
		// Play/pause toggles scroll mode outside drawing. Entering it removes focus from the title
		// buttons, draw button, zoom buttons and sheet-name bar, so the D-pad moves within the
		// sheet. Leaving it restores them and clears sheet focus.
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			if (!mworksheets.ISSAVEBLOCK) {
				if (isModeView) {
					isModeView = false;
					mworksheets.setCurrentSheetView_temp(mworksheets.getCurrentPostion());

					if (!isFromHandler) {
						ll_title_back.setFocusable(false);
						btnOpenFile.setFocusable(false);
						btnOpenView.setFocusable(false);
						btnOpenEdit.setFocusable(false);
						btnOpenSend.setFocusable(false);
					}

					mDrawButton.setFocusable(false);
					mworksheets.mzoomContr.zoomin.setFocusable(false);
					mworksheets.mzoomContr.zoomout.setFocusable(false);
					msheetNameView.setFocusable(false);

					ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "scroll_line_excel_start"));

				} else {

					isModeView = true;
					mworksheets.clearFocus();
					if (!isFromHandler) {
						ll_title_back.setFocusable(true);
						btnOpenFile.setFocusable(true);
						btnOpenView.setFocusable(true);
						btnOpenEdit.setFocusable(true);
						btnOpenSend.setFocusable(true);
					}

					mDrawButton.setFocusable(true);
					mworksheets.mzoomContr.zoomin.setFocusable(true);
					mworksheets.mzoomContr.zoomout.setFocusable(true);
					msheetNameView.setFocusable(true);

					ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "scroll_line_excel_stop"));
				}
			}

			break;
		// Any other key with a hardware keyboard marks the workbook changed, turns typing on and
		// moves focus to the cell box; both branches request focus.
		default:

			InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			EditText tw = (EditText) findViewById(MResource.getIdByName(getApplication(), "id", "EditText02"));
			if (Constant.isHasKeyboard()) {
				mworksheets.bisChange = true;
				mworksheets.isInputText = true;
				if (tw.isFocused()) {
					tw.requestFocus();
				} else {
					tw.requestFocus();
				}

			}
			break;
		}

		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Stops the native reader only when a read is running and a reader exists. It then sets both
	 * cancel flags, so the read and write loops break at their next check.
	 */
	public void stopReaderorWriter()
	{
		HVnative readexcel = new HVnative();
		if (mControlThread.isReadThreadRunning() && reader != null)
		{
			readexcel.ExcelStopReadOrWrite(reader);
		}

		mControlThread.SetCancelReadThread();
		mControlThread.SetCancelWriteThread();
	}

	/**
	 * Request codes: 2000 file browser, 1000 cell format, 3000 save-as browser, 4000 function
	 * picker, 8000 picture browser.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		String tag = "functionName";
		switch (requestCode) {
		case 2000:
			switch (resultCode) {
			// Result 1000 asks for the browser again; both branches launch the same grid browser
			// with the returned intent.
			case 1000:
				misGridView = data.getBooleanExtra("StartGrid", false);
				if (misGridView) {

					data.setClass(this, HYFFileExploreGridList.class);
				} else {

					data.setClass(this, HYFFileExploreGridList.class);
				}
				startActivityForResult(data, 2000);
				break;
			// A chosen file opens the same way as in openFile: cleanup, both names set, title set,
			// and a read started when ControlThread allows.
			case RESULT_OK:
				EmptyTempFileThread delThread = new EmptyTempFileThread(this, TempFilePath, "ExcelEditor");
				delThread.start();
				Bundle bundle = data.getExtras();
				String filename = bundle.getString("filename");
				LogUtil.i("filename =", filename);
				mOpenfilename = filename;
				msaveFileName = mOpenfilename;
				File f = new File(mOpenfilename);
				setTitle(f.getName());

				if (mControlThread.BeginReadThread(this))
				{
					LogUtil.i("filename =", "start thread begin");
					new Thread(null, mTask, "test thread").start();
					mManageToolBar.HideAllToolBar(false);
					mprogressbar = new MyProgressBar(this,mControlThread);
					mprogressbar.setIsOpenfile(true);
					mprogressbar.showDlg();

				}
				else
				{
					LogUtil.i("filename =", "no start thread");
				}
				break;
			}
			break;
			//cell format
		case 1000:
			switch (resultCode) {

			case RESULT_OK:
				// Applies the returned cell format to the active cell and gives the sheet focus
				// back.
				CellFormatData cellFormat = new CellFormatData();
				cellFormat.readBundleData(data.getExtras());
				mworksheets.getsheetview().setActivtyCellFormat(cellFormat);
				mworksheets.getsheetview().requestFocus();
				break;
			}
			break;

		// Save-as browser results. RESULT_OK reopens the name dialog on the chosen name. Result 2
		// also passes the base name: '/sdcard/docs/report.xls' gives fileName 'report.xls',
		// dotIndex 6 and baseName 'report'. Any other result reopens the dialog in the folder of
		// msaveFileName, or in the root when unsaved.
		case 3000:

			boolean isOpenFile = data.getBooleanExtra("openFile", false);
			String suffixName =  ".xls";
			switch (resultCode) {
			case RESULT_OK:
				String saveFileName = (String)data.getCharSequenceExtra("SaveAsFileName");
				String typedFileName = (String)data.getCharSequenceExtra("typedSaveAsFileName");

				FileSaveAsListener fsl = new FileSaveAsListener(this,isOpenFile);
				SaveAsFileDlg sad = new SaveAsFileDlg(this,fsl,suffixName);
				sad.showSaveAsDlg(saveFileName, null, 0);

				break;
			case 2://other save as
				String saveasname = (String)data.getCharSequenceExtra("SaveAsFileName");
				String fileName = saveasname.substring(saveasname.lastIndexOf("/")+1);
				int dotIndex = fileName.lastIndexOf(".");
				String baseName = fileName.substring(0,dotIndex);
				FileSaveAsListener fsl2 = new FileSaveAsListener(this,isOpenFile);
				SaveAsFileDlg sad2 = new SaveAsFileDlg(this,fsl2,suffixName);
				sad2.showSaveAsDlg(saveasname, baseName, 0);

				break;

			default:
				String typedsaveasname = (String)data.getCharSequenceExtra("typedSaveAsFileName");
				String folder = Constant.getRootdir();
				if (msaveFileName != null && msaveFileName.length() > 0) {

					File file = new File(msaveFileName);

					if (file.isDirectory()) {
						folder = msaveFileName;
					} else {
						folder = file.getParent();
					}
				}
				
				FileSaveAsListener fs2 = new FileSaveAsListener(this,isOpenFile);
				SaveAsFileDlg sad1 = new SaveAsFileDlg(this,fs2);
				sad1.showSaveAsDlg(folder, typedsaveasname, 0);
				break;
			}
			break;

		case 4000:
			switch (resultCode) {
			case RESULT_OK:
				String funName = data.getStringExtra(tag);
				// The chosen function goes into the cell box through ControlFunctions.
				ControlFunctions(mworksheets.getEditcelltextView(), funName);
				break;
			}
			break;

		case 8000://insertPicture
			switch(resultCode){
			case RESULT_OK:
				// The picture's folder becomes the next starting folder for the picture browser.
				String picturename = (String)data.getCharSequenceExtra("GetInsertPictureName");	
				setLastImagePathName(picturename);
				insertPicturesFromFile(picturename);	
				mworksheets.bisChange = true;				
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
    LayoutInflater inflater;
    Runnable mDismissOnScreenControlsRunnable;
    private RelativeLayout mSearchBar;
    private byte mcolorType;
    private ImageButton mSwitchButton = null;

    /**
     * WMF and EMF files are inserted as typed pictures (2 and 1) at 200 by 200; other files are
     * inserted by path. The suffix test ignores case.
     */
    private void insertPicturesFromFile(String imageName) {
        EPictures pic = new EPictures();
        pic.setImagePath(imageName);
        if (imageName.toLowerCase().endsWith(".wmf")) {
            LogUtil.i("insertPicturesFromFile", imageName);
            pic.m_type = 2;
            pic.m_width = 200;
            pic.m_hight = 200;
            mworksheets.insertPictures(pic);
        } else if (imageName.toLowerCase().endsWith(".emf")) {
            pic.m_type = 1;
            pic.m_width = 200;
            pic.m_hight = 200;
            mworksheets.insertPictures(pic);
        } else {
            mworksheets.insertPictures(imageName);
        }
    }

    /**
     * Puts a function into the cell box. If the box already holds a formula, the function goes in
     * at the cursor and the cursor stays in front of it: '=A1+' with the cursor at 4 plus 'SUM()'
     * gives '=A1+SUM()' with the cursor at 4. Otherwise the box becomes '=' plus the function,
     * focused and fully selected.
     */
    private void ControlFunctions(EditText textview, String funs) {
        misInsertFun = true;
        String src = textview.getText().toString();
        if (src != null && src.length() > 0 && src.charAt(0) == '=') {
            // already a formula: insert the function at the cursor
            int begin = textview.getSelectionStart();
            String before = src.substring(0, begin);
            String after = src.substring(begin, src.length());
            before = before + funs;
            before = before + after;
            textview.setText(before);
            LogUtil.i("getSelectionStart", String.valueOf(begin));
            textview.setSelection(begin, begin);
            textview.setFocusable(true);
        } else {
            textview.setText("=" + funs);
            textview.requestFocus();
            textview.selectAll();
        }
    }

    /**
     * Resets the replace button labels, and in reader builds hides both replace buttons.
     */
    private void RefreshFindReplaceToolBar() {
        Button button = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "search_forward_btn"));
        Button ButtonReplace = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "search_replace_btn"));
        if (ButtonReplace != null) {
            ButtonReplace.setText(MResource.getIdByName(getApplication(), "string", "excel_replace"));
        }
        Button ButtonAllReplace = (Button) findViewById(MResource.getIdByName(getApplication(), "id",
                "search_replaceall_btn"));
        if (ButtonAllReplace != null) {
            ButtonAllReplace.setText(MResource.getIdByName(getApplication(), "string", "excel_replaceAll"));
        }
        Button button1 = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "search_close"));
        if (!Constant.isExcelEdit) {
            if (ButtonReplace != null) {
                ButtonReplace.setVisibility(View.GONE);
            }
            if (ButtonAllReplace != null) {
                ButtonAllReplace.setVisibility(View.GONE);
            }
        }
    }

    /**
     * While the search bar is visible, points the search at the current sheet.
     */
    public void setViewDataOnSearching() {
        if (mSearchBar.getVisibility() == View.VISIBLE) {
            mFindOrReplace.setSheetData(mworksheets.getsheetview());
        }
    }

    /**
     * Inflates the find bar into ExcelLinearLayout1, centred 30 px above the bottom, and registers
     * it and its replace buttons with ManageToolBar. The backward button calls FindNext(true) and
     * the forward button FindNext(false). When nothing is found, the bar closes and code 7's
     * not-found toast appears.
     */
    private void SetFindReplaceToolBar() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout root = (RelativeLayout) findViewById(MResource.getIdByName(getApplication(), "id",
                "ExcelLinearLayout1"));
        mSearchBar = (RelativeLayout) inflater.inflate(MResource.getIdByName(getApplication(), "layout",
                "th_viewer_search_bar"), null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = 30;
        root.addView(mSearchBar, params);
        Button ButtonLast = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "search_backward_btn"));
        Button ButtonNext = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "search_forward_btn"));
        Button ButtonReplace = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "search_replace_btn"));
        Button ButtonAllReplace = (Button) findViewById(MResource.getIdByName(getApplication(), "id",
                "search_replaceall_btn"));
        Button ButtonClose = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "search_close"));
        mManageToolBar.setToolBar(mSearchBar, ToolBarType.em_FindReplace_toolbar);
        mManageToolBar.setReplaceButton(ButtonReplace, ButtonAllReplace);
        ButtonLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mFindOrReplace.FindNext(true)) {
                    closeFindAndReplaceToolBar();
                    showMessage(7);
                }
            }
        });
        ButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mFindOrReplace.FindNext(false)) {
                    closeFindAndReplaceToolBar();
                    showMessage(7);
                }
            }
        });
        // Replace toasts code 22 on success. A failed replace closes the bar and toasts code 33.
        // The workbook is marked changed in both cases.
        ButtonReplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mFindOrReplace.Replace()) {
                    closeFindAndReplaceToolBar();
                    showMessage(33);
                } else {
                    showMessage(22);
                }
                mworksheets.bisChange = true;
            }
        });
        // Replace all marks the workbook changed and toasts only on success; the bar closes either
        // way.
        ButtonAllReplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFindOrReplace.ReplaceAll()) {
                    mworksheets.bisChange = true;
                    showMessage(22);
                }
                closeFindAndReplaceToolBar();
            }
        });
        ButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFindAndReplaceToolBar();
            }
        });
    }

    /**
     * Hides the find bar and lets ManageToolBar show again the bars it had hidden.
     */
    private void closeFindAndReplaceToolBar() {
        mSearchBar.setVisibility(View.GONE);
        mworksheets.getManageToolBar().reShowToolBar();
    }

    /**
     * Places the zoom control at the bottom right, 30 px up, registers it with ManageToolBar and
     * shows it.
     */
    private void SetZoomToolBar() {
        View zoomControls = getZoomControls();
        RelativeLayout layouttool = (RelativeLayout) findViewById(MResource.getIdByName(getApplication(), "id",
                "ExcelLinearLayout1"));
        RelativeLayout.LayoutParams zoomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        zoomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        zoomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        zoomParams.bottomMargin = 30;
        layouttool.addView(zoomControls, zoomParams);
        mworksheets.mzoomContr.show();
        mManageToolBar.setToolBar(zoomControls, ToolBarType.em_Zoom_toolbar);
        mManageToolBar.setZoomControl(mworksheets.mzoomContr);
        mManageToolBar.showToolBar(ToolBarType.em_Zoom_toolbar);
    }

    /**
     * Keeps a single pending dismissal and delays it to one second after the last zoom click.
     */
    public void scheduleDismissOnScreenControls() {
        mHandler.removeCallbacks(mDismissOnScreenControlsRunnable);
        mHandler.postDelayed(mDismissOnScreenControlsRunnable, 1000L);
    }

    public View getZoomControls() {
        // zoom steps; the sheet view holds the reciprocal of the step
        final float[] mzoom = {0.5F, 1.0F, 1.5F, 2.0F, 2.5F, 3.0F, 3.5F, 4.0F};
        // Built once; later calls return the same control.
        if (mworksheets.mzoomContr == null) {
            mworksheets.mzoomContr = new hyfZoomControl(this);
            mworksheets.mzoomContr.setZoomSpeed(0L);
            mDismissOnScreenControlsRunnable = new Runnable() {
                @Override
                public void run() {
                    // The dismissal hides the zoom control only while the search bar is visible.
                    if (mSearchBar.getVisibility() == View.VISIBLE) {
                        mworksheets.mzoomContr.hide();
                    }
                }
            };
            mworksheets.mzoomContr.setOnZoomInClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.removeCallbacks(mDismissOnScreenControlsRunnable);
                    if (!mworksheets.ISSAVEBLOCK) {
                        // Finds the step whose reciprocal is within 0.01 of the current zoom; when
                        // none matches, pos stays 0. Example: zoom 0.5 matches 2.0 at index 3, so
                        // zoom in sets 1/2.5 = 0.4 and toasts 250%. At the last step zoom in is
                        // disabled and a limit toast is shown. Clicks do nothing while drawing.
                        float currentZoom = mworksheets.getsheetview().getZoom();
                        int pos = 0;
                        for (int i = 0; i < mzoom.length; i++) {
                            if (Math.abs(currentZoom - 1.0F / mzoom[i]) <= 0.01) {
                                pos = i;
                                break;
                            }
                        }
                        if (pos == mzoom.length - 1) {
                            mworksheets.mzoomContr.setIsZoomInEnabled(false);
                            ToastUtils.getInstance(getApplicationContext())
                                    .toast(MResource.getIdByName(getApplication(), "string", "zoom_out_max_size"));
                            return;
                        }
                        mworksheets.mzoomContr.setIsZoomOutEnabled(true);
                        mworksheets.getsheetview().setZoom(1.0F / mzoom[pos + 1]);
                        ToastUtils.getInstance(ExcelEditActivity.this)
                                .toast(getResources().getString(MResource.getIdByName(getApplication(), "string",
                                "viewer_menu_zoom_view")) + ":" + (int) (mzoom[pos + 1] * 100.0F) + "%");
                        scheduleDismissOnScreenControls();
                        return;
                    }
                }
            });
            mworksheets.mzoomContr.setOnZoomOutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.removeCallbacks(mDismissOnScreenControlsRunnable);
                    if (!mworksheets.ISSAVEBLOCK) {
                        // Same lookup in the other direction. Example: zoom 1.0 matches index 1,
                        // so zoom out sets 1/0.5 = 2.0 and toasts 50%. At index 0 zoom out is
                        // disabled.
                        float currentZoom = mworksheets.getsheetview().getZoom();
                        int pos = 0;
                        for (int i = 0; i < mzoom.length; i++) {
                            if (Math.abs(currentZoom - 1.0F / mzoom[i]) <= 0.01) {
                                pos = i;
                                break;
                            }
                        }
                        if (pos == 0) {
                            mworksheets.mzoomContr.setIsZoomOutEnabled(false);
                            ToastUtils.getInstance(getApplicationContext())
                                    .toast(MResource.getIdByName(getApplication(), "string", "zoom_in_min_size"));
                            return;
                        }
                        mworksheets.mzoomContr.setIsZoomInEnabled(true);
                        mworksheets.getsheetview().setZoom(1.0F / mzoom[pos - 1]);
                        ToastUtils.getInstance(ExcelEditActivity.this)
                                .toast(getResources().getString(MResource.getIdByName(getApplication(), "string",
                                "viewer_menu_zoom_view")) + ":" + (int) (mzoom[pos - 1] * 100.0F) + "%");
                        scheduleDismissOnScreenControls();
                        return;
                    }
                }
            });
        }
        return mworksheets.mzoomContr;
    }

    /**
     * Adds an invisible switch button with id 6, placed right of the view with id 2, and registers
     * the management bar.
     */
    private void SetManageToolBar() {
        RelativeLayout layoutManageTool = (RelativeLayout) findViewById(MResource.getIdByName(getApplication(), "id",
                "RelativeLayoutManageTool"));
        mSwitchButton = new ImageButton(this);
        mSwitchButton.setVisibility(View.INVISIBLE);
        mSwitchButton.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "btn_switch"));
        mSwitchButton.setId(6);
        mSwitchButton.setClickable(true);
        RelativeLayout.LayoutParams lpSwitchParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpSwitchParam.addRule(RelativeLayout.RIGHT_OF, 2);
        layoutManageTool.addView(mSwitchButton, lpSwitchParam);
        mManageToolBar.setToolBar(layoutManageTool, ToolBarType.em_Mangement_toolbar);
    }

    @Override
    public void colorChanged(int color) {
        if (mworksheets.ISSAVEBLOCK) {
            // drawing mode: the picked colour goes to the finger paint
            if (Constant.isSdkVersionTwo) {
                mworksheets.mfingerPaint_hyf.setPaintColour(color);
            } else {
                mworksheets.mfingerPaint.setPaintColour(color);
            }
        } else {
            // Outside drawing, mcolorType (set by charColor) picks the target: 1 font color, 2
            // fill and 3 border, passed to Edit_TextColor_Size_Fill as types 2, 3 and 4.
            switch (mcolorType) {
                case 1:
                    Edit_TextColor_Size_Fill(color, 2, 0.0F);
                    break;
                case 2:
                    Edit_TextColor_Size_Fill(color, 3, 0.0F);
                    break;
                case 3:
                    Edit_TextColor_Size_Fill(color, 4, 0.0F);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the hidden calculate bar: a red result text with id 27 and a close button with id 6
     * to its right. ManageToolBar shows the bar and fills the text view.
     */
    private void SetCalculateToolBar() {
        RelativeLayout layoutCalculate = (RelativeLayout) findViewById(MResource.getIdByName(getApplication(), "id",
                "RelativeLayoutMove"));
        CalculateTextView = new TextView(this);
        CalculateTextView.setId(27);
        CalculateTextView.setWidth(260);
        CalculateTextView.setTextColor(Color.RED);
        CalculateTextView.setTextSize(20.0F);
        RelativeLayout.LayoutParams lpTextViewParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        CalculateTextView.setText("test infomaton");
        lpTextViewParam.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutCalculate.addView(CalculateTextView, lpTextViewParam);
        layoutCalculate.setVisibility(View.GONE);
        ImageButton BtnCancle = new ImageButton(this);
        BtnCancle.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "btn_cal_close"));
        BtnCancle.setId(6);
        BtnCancle.setClickable(true);
        RelativeLayout.LayoutParams lpcancelParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpcancelParam.addRule(RelativeLayout.RIGHT_OF, 27);
        layoutCalculate.addView(BtnCancle, lpcancelParam);
        mManageToolBar.setToolBar(layoutCalculate, ToolBarType.em_Calculate_toolBar);
        mManageToolBar.setCalculateTextView(CalculateTextView);
        BtnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mManageToolBar.closeCalculateToolBar();
            }
        });
    }

    /**
     * Builds a bottom row of quick buttons chained by RIGHT_OF through ids 28 to 31, plus a close
     * button with id 6. Sum and the number formats 2, 13 and 14 act on the selected region and
     * mark the workbook changed.
     */
    private void SetFastToolBar() {
        RelativeLayout root = (RelativeLayout) findViewById(MResource.getIdByName(getApplication(), "id",
                "RelativeLayout01"));
        RelativeLayout layoutFastTool = new RelativeLayout(this);
        layoutFastTool.setBackgroundColor(-2139062144);
        RelativeLayout.LayoutParams fastToolParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        fastToolParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        fastToolParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        root.addView(layoutFastTool, fastToolParams);
        ImageButton BtnSum = new ImageButton(this);
        BtnSum.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "btn_sum"));
        BtnSum.setId(28);
        BtnSum.setClickable(true);
        RelativeLayout.LayoutParams lpSumParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutFastTool.addView(BtnSum, lpSumParam);
        ImageButton BtnCurrency = new ImageButton(this);
        BtnCurrency.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "btn_dollor"));
        BtnCurrency.setId(29);
        BtnCurrency.setClickable(true);
        RelativeLayout.LayoutParams lpCurrencyParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpCurrencyParam.addRule(RelativeLayout.RIGHT_OF, 28);
        layoutFastTool.addView(BtnCurrency, lpCurrencyParam);
        ImageButton BtnThousand = new ImageButton(this);
        BtnThousand.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "btn_comma"));
        BtnThousand.setId(30);
        BtnThousand.setClickable(true);
        RelativeLayout.LayoutParams lpThousandParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpThousandParam.addRule(RelativeLayout.RIGHT_OF, 29);
        layoutFastTool.addView(BtnThousand, lpThousandParam);
        ImageButton BtnTwodcimals = new ImageButton(this);
        BtnTwodcimals.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "btn_dot"));
        BtnTwodcimals.setId(31);
        BtnTwodcimals.setClickable(true);
        RelativeLayout.LayoutParams lpTwodcimalsParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpTwodcimalsParam.addRule(RelativeLayout.RIGHT_OF, 30);
        layoutFastTool.addView(BtnTwodcimals, lpTwodcimalsParam);
        ImageButton BtnCancle = new ImageButton(this);
        BtnCancle.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "btn_pagedown"));
        BtnCancle.setId(6);
        BtnCancle.setClickable(true);
        RelativeLayout.LayoutParams lpcancelParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpcancelParam.addRule(RelativeLayout.RIGHT_OF, 31);
        layoutFastTool.addView(BtnCancle, lpcancelParam);
        mManageToolBar.setToolBar(layoutFastTool, ToolBarType.em_Fast_toolBar);
        BtnSum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Edit_Sum_function();
                mworksheets.bisChange = true;
            }
        });
        BtnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mManageToolBar.closeFastToolBar();
            }
        });
        BtnCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Edit_CurrencyThousand00_function((byte) 2);
                mworksheets.bisChange = true;
            }
        });
        BtnThousand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Edit_CurrencyThousand00_function((byte) 13);
                mworksheets.bisChange = true;
            }
        });
        BtnTwodcimals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Edit_CurrencyThousand00_function((byte) 14);
                mworksheets.bisChange = true;
            }
        });
    }

    private void Edit_SaveFile(boolean bopenfile) {
        // xlsx, xlsm and xltm files cannot be written back; they go through "save as"
        if (msaveFileName != null && msaveFileName.length() != 0 && !msaveFileName.toLowerCase().endsWith("xlsx")
                && !msaveFileName.toLowerCase().endsWith("xlsm") && !msaveFileName.toLowerCase().endsWith("xltm")) {
            // Before writing, sheet 0 is made current and its thumbnail made for the file. A
            // running read or write blocks the save with code 9. Otherwise a write thread starts
            // (plain saves at maximum priority), and a toast warns when free drawings exist, since
            // the writer does not store them.
            mworksheets.setCurrentSheetView(0);
            mworksheets.CreateRecentPNG(msaveFileName);
            if (!mControlThread.isWriteThreadRunning() && !mControlThread.isReadThreadRunning()) {
                if (bopenfile) {
                    Thread threadWriteFile = new Thread(null, mTaskSaveFileAndOpenFileThread, "test thread");
                    threadWriteFile.start();
                } else {
                    Thread threadWriteFile = new Thread(null, mTaskSaveFileThread, "test thread");
                    threadWriteFile.setPriority(Thread.MAX_PRIORITY);
                    threadWriteFile.start();
                }
                if (!isFromHandler)
                    FileName.setText(getFileName(msaveFileName));
                mprogressbar = new MyProgressBar(this, mControlThread);
                mprogressbar.setIsOpenfile(false);
                mprogressbar.showDlg();
                if (mworksheets.mdocumentfreed.size() > 0) {
                    ToastUtils.getInstance(this)
                            .toast(MResource.getIdByName(getApplication(), "string", "format_write_save_not_support"),
                            Toast.LENGTH_LONG);
                }
            } else if (mControlThread.isReadThreadRunning()) {
                sendMessageInfo(9);
            } else {
                sendMessageInfo(9);
            }
        } else {
            Edit_SaveAsFile(bopenfile);
        }
    }

    /**
     * Opens the save-as dialog only when no read or write is running; otherwise code 9 toasts.
     */
    private void Edit_SaveAsFile(boolean bopenFile) {
        if (!mControlThread.isWriteThreadRunning() && !mControlThread.isReadThreadRunning()) {
            FileSaveAs(bopenFile);
        } else if (mControlThread.isReadThreadRunning()) {
            sendMessageInfo(9);
        } else {
            sendMessageInfo(9);
        }
    }

    /**
     * Cancels a running read, then closes through CloseFile, which may prompt. A running write
     * blocks this with code 10.
     */
    private void Edit_OpenFile() {
        mControlThread.isWriteThreadRunning();
        if (!mControlThread.isWriteThreadRunning()) {
            if (mControlThread.isReadThreadRunning()) {
                mControlThread.SetCancelReadThread();
            }
            CloseFile();
        } else {
            sendMessageInfo(10);
        }
    }

    /**
     * Starts NewExcelActivity and finishes this screen.
     */
    private void Edit_newFile() {
        Intent intent = new Intent();
        intent.setClass(this, NewExcelActivity.class);
        startActivity(intent);
        finish();
        System.gc();
    }

    private void Edit_CloseFile() {
        Edit_SaveAsFile(false);
    }

    /**
     * Opens the sort dialog on the current sheet.
     */
    private void Edit_sort_dlg() {
        SortCellDlg sortdlg = new SortCellDlg(this, mworksheets.getsheetview());
        sortdlg.showSortDlg();
    }
	private boolean morientation = false;
	/**
	 * Folder of the last picture or opened file, given to PictureBrowser as its starting folder.
	 */
	private String lastimgpathname = null;
	/**
	 * Cleared by the New menu item. When true, a save made with bopenfile continues with
	 * Edit_OpenFile instead of starting a new workbook.
	 */
	private boolean isOpenfile = false;
	/**
	 * Cancels any cut region first, then opens the cell dialog in insert mode.
	 */
	private void Edit_insert_dlg()// 插入单元格
	{
		mworksheets.getsheetview().cancelCutRegin();
		DeleteAndInsertDlg insertDlg = new DeleteAndInsertDlg(
				mworksheets.getsheetview());
		insertDlg.Showdlg(
				this,
				this.getResources().getString(
						MResource.getIdByName(getApplication(), "string",
								"excel_insert")), enActionType.EN_INSERT);
	}

	/**
	 * The result comes back as request 8000.
	 */
	private void InserPicture() {
		Intent getpicturename = new Intent(this, PictureBrowser.class);
		getpicturename.putExtra("LastPathName", lastimgpathname);
		this.startActivityForResult(getpicturename, 8000);
	}

	private void setLastImagePathName(String filename)// 文件名
	{
		lastimgpathname = getPathName(filename);
	}

	/**
	 * 获取目录
	 * 
	 * @param filename
	 * @return
	 */
	private String getPathName(String filename) {
		// Example: '/sdcard/pics/a.png' gives '/sdcard/pics'.
		int pos = filename.lastIndexOf("/");
		return filename.substring(0, pos);
	}

	/**
	 * span cell edit .
	 */
	private void Edit_TextColor_Size_Fill(int parm, int type, float fontsize) {
		// Works on the selected region of the current sheet, which is redrawn at the end.
		EditExcel editexcel = new EditExcel();
		/**
		 * parm 颜色值、字号值 type 1:textsize,2:textColor,3:fill,4:lineColor,5:autoWrap
		 **/
		editexcel.Regincell_TextColorSizeFill(mworksheets.getsheetview(), parm,
				type, fontsize);
		// Row heights are refitted after wrap or font size changes, but not after colour
		// changes.
		if (type == 5 || type == 1)// autoWrap textsize
			editexcel.FitRowHigh(mworksheets.getsheetview(), true);
		mworksheets.getsheetview().invalidateRegin();
	}

	/**
	 * Each of these helpers applies one EditExcel operation to the selected region of the current
	 * sheet and redraws that region. Callers mark the workbook changed.
	 */
	private void Edit_alignment_function(short align) {
		EditExcel editexcel = new EditExcel();
		editexcel.Regincell_alignment(mworksheets.getsheetview(), align);
		mworksheets.getsheetview().invalidateRegin();
	}

	private void Edit_BoldItalic_function(int style) {
		EditExcel editexcel = new EditExcel();
		editexcel.Regincell_BoldItalic(mworksheets.getsheetview(), style);
		mworksheets.getsheetview().invalidateRegin();
	}

	private void Edit_Sum_function()// 求和
	{
		EditExcel editexcel = new EditExcel();
		editexcel.Regincell_Sum(mworksheets.getsheetview());
		mworksheets.getsheetview().invalidateRegin();
	}

	/**
	 * Number format types used by the callers: 2 from the currency button, 13 from the thousands
	 * button and 14 from the two-decimals button.
	 */
	private void Edit_CurrencyThousand00_function(byte type) {
		EditExcel editexcel = new EditExcel();
		editexcel.Regincell_CurrencyThousand00(mworksheets.getsheetview(), type);
		mworksheets.getsheetview().invalidateRegin();
	}

	/**
	 * Tells the function picker the current orientation; its result comes back as request 4000.
	 */
	private void Edit_InsertFunctions() {
		Intent IntentFunction = new Intent().setClass(this,
				FormulsActivity.class);
		Configuration newConfig = this.getResources().getConfiguration();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			IntentFunction.putExtra("isPortrait", false);
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			IntentFunction.putExtra("isPortrait", true);
		Bundle bundle = new Bundle();
		IntentFunction.putExtras(bundle);
		startActivityForResult(IntentFunction, 4000);
	}

	/**
	 * Row and column dialogs: mode 0 here, then 1, 2 and 3 in the three methods below. The
	 * workbook is marked changed as soon as the dialog opens, whatever the user then does.
	 */
	private void Edit_Row_High() {
		new FitRowAndColoumnDlg(this, mworksheets.getsheetview())
				.ShowDlg(0);
		mworksheets.bisChange = true;
	}

	private void Edit_FitRow_High() {
		FitRowAndColoumnDlg dlg = new FitRowAndColoumnDlg(this,
				mworksheets.getsheetview());
		dlg.ShowDlg(1);
		mworksheets.bisChange = true;
	}

	private void Edit_Column_Width() {
		new FitRowAndColoumnDlg(this, mworksheets.getsheetview())
				.ShowDlg(2);
		mworksheets.bisChange = true;
	}

	private void Edit_FitColumn_Width() {
		new FitRowAndColoumnDlg(this, mworksheets.getsheetview())
				.ShowDlg(3);
		mworksheets.bisChange = true;
	}

	/**
	 * Blocks the read thread, polling every 100 ms, until the ExcelEditor preference 'tempfile'
	 * reads true. A missing key counts as not done here, while WriteFileThread treats it as done.
	 */
	private void checkDeleteFileIsFinished() {
		while (true) {
			SharedPreferences preferences = getSharedPreferences("ExcelEditor",
					MODE_PRIVATE);
			boolean cleanfile = preferences.getBoolean("tempfile", false);
			LogUtil.i("load doc Clean File", String.valueOf(cleanfile));
			if (cleanfile)
				break;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on a worker thread and builds sheetView objects from the native reader. It posts 8
	 * after the first sheet, 23 after every sheet, and 20 when the file is too large or memory
	 * runs out. It returns 20 in that case, -1 after posting 12, 13 or 15 for a failed open, and
	 * otherwise the last native status. It is synchronized on the activity, like
	 * OpenWriteExcelFile, so a read and a write never overlap.
	 */
	private synchronized int OpenReadExcelFile(String filename) {
		boolean isXlsx = false;
		boolean isTooBig = false;
		int textLength = 0;
		mworksheets.bisChange = false;
		// xlsx, xlsm and xltm use the newer format; the flag changes how pictures are sized.
		if ((filename.toLowerCase().endsWith(".xlsx"))
				|| (filename.toLowerCase().endsWith(".xlsm"))
				|| (filename.toLowerCase().endsWith(".xltm")))// 2007
			isXlsx = true;
		LogUtil.i("begin thread", "is running");
		// Template copies, attachments and handler launches stay out of the recent-files list.
		if (filename != mgainname && filename != massetname && filename != mcashname
				&& !isFromAttach && !isFromHandler) {
			RecentFileManager hostory = new RecentFileManager();
			hostory.addFile(filename, 0);
			hostory.saveToXml();
		}
		boolean openfileflag = false;
		// Waits on this worker thread until the temp cleanup started alongside the read has
		// finished.
		checkDeleteFileIsFinished();
		ExcelSheetInfo sheetinfo = new ExcelSheetInfo();
		HVnative readexcel = new HVnative();
		reader = new ExcelOpenReader();
		// The path goes to native code as bytes in the platform default charset.
		byte[] name = filename.getBytes();
		LogUtil.i("ExcelReaderOpen ", "begin");
		int ret = readexcel.ExcelReaderOpen(reader, name);
		if (ret == 0) {
			LogUtil.i("ExcelReaderOpen ", "end");
			// Sheet names come from sheetinfo. The property object is kept on the workbook so the
			// writer can put it back.
			int sheetnum = readexcel.ExcelReaderGetSheetInfo(reader, sheetinfo);
			ExcelReaderProperty property = new ExcelReaderProperty();
			readexcel.ExcelReadGetProperty(reader, property);
			mworksheets.setExcelReaderProperty(property);
			LogUtil.i("read property handle=",
					String.valueOf(property.mReaderProperty));
			LogUtil.i("sheetnum=", String.valueOf(sheetnum));
			try {
				// One sheetView per sheet. Cancel is checked before each sheet and before each
				// cell.
				for (int i = 0; i < sheetnum; i++) {
					int cellnumber = 0;
					if (mControlThread.isCancelReadThread())
						break;
					LogUtil.i("begin ExcelReaderOpenSheet:", " ...1111");
					sheetView vm = new sheetView(this, mworksheets, this,
							mHandler);
					LogUtil.i("begin ExcelReaderOpenSheet:", " ...22222");
					vm.setSheetName(sheetinfo.mvector.elementAt(i).msheetName);
					LogUtil.i("begin ExcelReaderOpenSheet:", " ...3333");
					RowDataVector sheetdata = vm.getSheetDataVector();
					LogUtil.i("begin ExcelReaderOpenSheet:", " ...444");
					RowDataVector sheetFormuls = vm.getSheetFormulsVector();
					LogUtil.i("begin ExcelReaderOpenSheet:", " ...5555");
					ExcelSheetHandle sheethandle = new ExcelSheetHandle();
					LogUtil.i("begin ExcelReaderOpenSheet:", " ...");
					ret = readexcel.ExcelReaderOpenSheet(reader, sheethandle, i);
					if (ret == -1)
						LogUtil.i("load sheet error:", " -1");
					else
						LogUtil.i("opensheet:",
								String.valueOf(sheethandle.mSheetHandle));
					// The default column width and row height go into both size indexes.
					int defwidth = readexcel
							.ExcelReaderSheetDefualtColumnWidth(sheethandle);
					LogUtil.i("defwidth:", String.valueOf(defwidth));
					int defhigh = readexcel
							.ExcelReaderSheetDefualtRowHigh(sheethandle);
					LogUtil.i("defhigh:", String.valueOf(defhigh));
					ColumnWidthIndex vercolumnWidth = vm
							.getSheetViewColumnVector();
					vercolumnWidth.setDefaultColumnAndRow(defwidth, defhigh);
					ColumnWidthIndex verrowHigh = vm.getSheetViewRVector();
					verrowHigh.setDefaultColumnAndRow(defwidth, defhigh);
					// Reads cells until the native call returns -1.
					while (!mControlThread.isCancelReadThread()) {
						cellData cdata = new cellData();
						int[] xy = new int[2];
						ret = readexcel.ExcelReaderSheetCellData(sheethandle,
								cdata, xy);
						if (ret == -1 || cdata == null)
							break;
						cellnumber++;
						int maxTextLength = 0;
						// The size limit depends on the native sheet handle value: above
						// 10,000,000 it is 1,000,000, otherwise 5,000,000. The limit is compared
						// with textLength, the total character count of cell text read so far.
						// textLength is never reset between sheets, so earlier sheets count toward it.
						if (sheethandle.mSheetHandle > 10000000)
							maxTextLength = 1000000;
						else
							maxTextLength = 5000000;
						if (textLength > maxTextLength || cdata.mtype == 100) {
							isTooBig = true;
							LogUtil.i("num = ", String.valueOf(textLength));
							break;
						}

						// After the first 10,000 cells, an empty cell spanning exactly one row and
						// one column is skipped and never stored.
						if (cellnumber > 10000) {
							if (cdata.mcellString.length() == 0
									&& cdata.mcol == 1 && cdata.mrow == 1)
								continue;
						}
						// A formula cell without formula text is stored as type 0.
						if (cdata.mtype == 1 && cdata.mFormulaString == null)
							cdata.mtype = 0;
						// Formula cells whose formula trims to '=' are dropped. Every other cell
						// is stored; a merge gets fillers, a formula is also indexed, and the
						// sheet extent grows. Example: a cell at column 3 spanning 2 columns
						// reports column 4 as its last column.
						if (!(((cdata.mtype == 1) && (cdata.mFormulaString != null) && (cdata.mFormulaString
								.trim().equals("=")))
								|| ((cdata.mFormulaString == "= ") && (cdata.mtype == 1))
								)) {

							if (cdata.mcellString != null)
								textLength = textLength + cdata.mcellString.length();

							sheetdata.insertOrAddCellStringData(cdata,
									xy[0], xy[1]);
							addMergeEmptyCell(sheetdata, cdata, xy[0],
									xy[1]);
							if (cdata.mFormulaString != null)
								sheetFormuls.insertOrAddCellStringData(
										cdata, xy[0], xy[1]);
							vm.setMaxEdnColumn(xy[0] + cdata.mcol - 1);
							vm.setMaxRow(xy[1] + cdata.mrow - 1);
						}
					}

					// Sizes, pictures and graphics are read only for a sheet within the text
					// limit. A too-large sheet is just closed, and the loop ends.
					if (!isTooBig) {
						int[] value = new int[2];
						// Row heights and column widths stream until the native call stops
						// returning 1; value[1] is the index and value[0] the size.
						while (true) {
							ret = readexcel.ExcelReaderSheetRowHigh(
									sheethandle, value);
							if (ret != 1)
								break;
							verrowHigh.insertOrModifyValue(value[1], value[0]);
							if (mControlThread.isCancelReadThread())
								break;
						}
						while (true) {
							ret = readexcel.ExcelReaderSheetcolumnWidth(
									sheethandle, value);
							if (ret != 1)
								break;
							vercolumnWidth
									.insertOrModifyValue(value[1], value[0]);
							if (mControlThread.isCancelReadThread())
								break;
						}
						LogUtil.i("High width = ", "finish");

						// Pictures and graphics are skipped once more than 50,000 characters of
						// text have been read.
						while (!mControlThread.isCancelReadThread()) {
							if (textLength > 50000)
								break;
							EPictures image = new EPictures();
							ret = readexcel.ExcelReadImage(sheethandle, image);
							if (ret == -1)
								break;
							vm.reCalPictureSize(isXlsx, image);
							vm.insertPicture(image, false);
							vm.setMaxEdnColumn(image.m_rightColumn);
							vm.setMaxRow(image.m_bottomRow);
						}

						while (!mControlThread.isCancelReadThread())// Draw text
																	// box
																	// Picture
						{
							if (textLength > 50000)
								break;
							EPictures graphic = new EPictures();
							// Graphics are read as pictures of type 3.
							graphic.m_type = 3;
							ret = readexcel.ExcelReadGraphic(sheethandle,
									graphic);
							if (ret == -1)
								break;
							vm.reCalPictureSize(isXlsx, graphic);
							vm.insertPicture(graphic, false);
							vm.reCalPictureSize(isXlsx, graphic);
							vm.insertPicture(graphic, false);
						}
						readexcel.ExcelCloseSheetRead(sheethandle);
						// The first sheet loaded removes the empty sheet from onCreate or the
						// previous file, and code 8 then puts it on screen.
						if (!openfileflag) {
							mworksheets.removeall();
							System.gc();
						}
						mworksheets.addSheet(vm, false);
						LogUtil.i("addSheet = ", "finish");
						if (!openfileflag) {// 初次上屏。
							sendMessageInfo(8);// 上屏
							openfileflag = true;
						}
						sendMessageInfo(23);
					} else {
						readexcel.ExcelCloseSheetRead(sheethandle);
					}
					if (isTooBig)
						break;
				}
			} catch (OutOfMemoryError e) {
				e.getStackTrace();
				LogUtil.i("OutOfMemoryError", "error");
				isTooBig = true;
				System.gc();
			}
			LogUtil.i("ExcelCloseSheetRead = ", "begin");
			// The reader is closed and the read is ended before code 20 goes out, so handler code
			// sees no running read.
			readexcel.ExcelReaderClose(reader);
			mControlThread.EndReadThread();
			LogUtil.i("ExcelReaderClose = ", "finish");
			if (isTooBig) {
				System.gc();
				sendMessageInfo(20);
				ret = 20;
			}
		} else {
			LogUtil.i("ExcelReaderOpen errorcode: =", String.valueOf(ret));
			mControlThread.EndReadThread();
			// Open failures: native 15 posts 12, native 301 posts 15, and any other code posts 13.
			if (ret == 15)
				sendMessageInfo(12);
			else if (ret == 301)
				sendMessageInfo(15);
			else
				sendMessageInfo(13);
			return -1;
		}
		return ret;
	}

	/**
	 * Writes every sheet through the native writer. Sheet names and the kept reader property go
	 * first; then, per sheet, the default sizes, explicit column widths and row heights, every
	 * cell and the pictures. Change flags are cleared before writing. On success it posts 6,
	 * finishes when ControlThread asked to close, and with bopenfile goes on to open or start a
	 * file. Returns -1 when the writer cannot open.
	 */
	private synchronized int OpenWriteExcelFile(String filename,
			boolean bopenfile) {
		LogUtil.i("ExcelWriterOpen: =", "begin....");
		mworksheets.bisChange = false;
		mworksheets.cleanChanged();
		ExcelSheetInfo sheetinfo = new ExcelSheetInfo();
		HVnative writeexcel = new HVnative();
		ExcelOpenWriter writer = new ExcelOpenWriter();
		int ret = 0;
		// Attachment and handler launches stay out of the recent-files list; every other save is
		// added to it.
		if (isFromAttach || isFromHandler) {
			// do nothing;
		} else {
			RecentFileManager hostory = new RecentFileManager();
			hostory.addFile(filename, 0);
			hostory.saveToXml();
		}
		byte[] name = filename.getBytes();
		LogUtil.i("ExcelWriterOpen: =", "open....");
		LogUtil.i("filename", filename);
		ret = writeexcel.ExcelWriterOpen(writer, name);
		if (ret == 0) {
			LogUtil.i("openexcel:", "open end .....");
			LogUtil.i("filename", filename);
			int sheetnum = mworksheets.getWorkSheetsNum();
			// All sheet names are written before any sheet is opened.
			for (int i = 0; i < sheetnum; i++) {
				sheetView vm = mworksheets.getindexsheetview(i);
				sheetinfo.addSheetNameInfo(vm.getSheetName().toCharArray(), i);
			}
			ret = writeexcel.ExcelWriterSheetInfo(writer, sheetinfo);
			LogUtil.i("sheetinfo:", String.valueOf(ret));
			ExcelReaderProperty property = mworksheets
					.getExcelReaderProperty();
			writeexcel.ExcelWritePutProperty(writer, property);
			LogUtil.i("write property handle=",
					String.valueOf(property.mReaderProperty));
			try {
				for (int i = 0; i < sheetnum; i++) {
					if (mControlThread.isCancelWriteThread())
						break;
					sheetView vm = mworksheets.getindexsheetview(i);
					ExcelSheetHandle sheethandle = new ExcelSheetHandle();
					LogUtil.i("begin ExcelWriterOpenSheet:", " ...");
					ret = writeexcel
							.ExcelWriteOpenSheet(writer, sheethandle, i);
					if (ret == -1)
						LogUtil.i("load sheet error:", " -1");
					else
						LogUtil.i("opensheet:",
								String.valueOf(sheethandle.mSheetHandle));
					ColumnWidthIndex vercolumnWidth = vm
							.getSheetViewColumnVector();
					int defWidth = vercolumnWidth.getDefaultColumnWidth();
					ColumnWidthIndex verrowHigh = vm.getSheetViewRVector();
					int defHigh = verrowHigh.getDefaultRowHigh();
					writeexcel.ExcelwriterSheetDefaultColumnWidth(sheethandle,
							defWidth);
					writeexcel.ExcelWriterSheetDefaultRowHigh(sheethandle,
							defHigh);
					// Explicit column widths, then row heights, each entry written with its index
					// from mindex.
					Set<Entry<Key, BaseIndexData>> set = vercolumnWidth
							.getAllEntry();
					Iterator<Entry<Key, BaseIndexData>> iter = set.iterator();
					while (iter.hasNext()) {
						if (mControlThread.isCancelWriteThread())
							break;
						Map.Entry<Key, BaseIndexData> entry = iter
								.next();
						ColumnsAndRowsValue value = (ColumnsAndRowsValue) entry
								.getValue();
						writeexcel.ExcelWriteSheetcolumnWidth(sheethandle,
								value.getValue(), value.mindex);
					}
					LogUtil.i("ExcelWriteSheetcolumnWidth :", "end");
					set = verrowHigh.getAllEntry();
					iter = set.iterator();
					while (iter.hasNext()) {
						if (mControlThread.isCancelWriteThread())
							break;
						Map.Entry<Key, BaseIndexData> entry = iter
								.next();
						ColumnsAndRowsValue value = (ColumnsAndRowsValue) entry
								.getValue();
						writeexcel.ExcelWriteSheetrowHigh(sheethandle,
								value.getValue(), value.mindex);
					}
					LogUtil.i("ExcelWriteSheetrowHigh :", "end");
					RowDataVector sheetdata = vm.getSheetDataVector();

					// Rows and cells are written in stored order. Cancel is checked per row and
					// per cell.
					for (int j = 0; j < sheetdata.mvector.size(); j++) {
						if (mControlThread.isCancelWriteThread())
							break;
						OneRowData rowdata = (OneRowData) sheetdata.mvector
								.elementAt(j);
						ColumnDataVector row = rowdata.getColumnVector();
						int indexy = rowdata.mindex;
						for (int t = 0; t < row.mvector.size(); t++) {
							if (mControlThread.isCancelWriteThread())
								break;
							cellData cell = (cellData) row.mvector.elementAt(t);
							int indexx = cell.mindex;
							// A cell is written unless both spans are negative. Example: the
							// fillers of a 2 by 2 merge have spans (row 0, col -1), (row -1, col
							// 0) and (row -1, col -1); only the last is skipped.
							if (cell.mcol >= 0 || cell.mrow >= 0)
								ret = writeexcel.ExcelWriterSheetCellData(
										sheethandle, cell, indexx, indexy);
						}
						LogUtil.i("Excelrow :", "end");
					}
					// 保存图片
					Vector<EPictures> pictures = vm.getPicutures();
					for (int j = 0; j < pictures.size(); j++) {
						LogUtil.i("Excel pic :", "begin");
						EPictures pic = pictures.elementAt(j);
						// Each picture's end position is recomputed from the current sizes before
						// it is written.
						vm.reCalPictureEndPostion(pic);
						writeexcel.ExcelWriteImageGraphicTextbox(sheethandle,
								pic);
						LogUtil.i("Excel pic :", "end");
					}

					LogUtil.i("ExcelWriterSheetCellData end:", String.valueOf(ret));
					ret = writeexcel.ExcelCloseSheetWrite(sheethandle);
					LogUtil.i("ExcelCloseSheetWrite end:", String.valueOf(ret));
				}
			} catch (OutOfMemoryError e) {
				LogUtil.i("ExcelWriterClose begin:", "memory ......");
				System.gc();
			}
			LogUtil.i("ExcelWriterClose begin:", String.valueOf(ret));
			ret = writeexcel.ExcelWriterClose(writer);
			LogUtil.i("ExcelWriterClose end:", String.valueOf(ret));
			mControlThread.EndWriteThread();
			sendMessageInfo(6);// 文件保存成功！
			// Set by dialog 2's Save when no outside open is pending, so the screen closes after
			// the save ends.
			if (mControlThread.isNeedCloseActivity())
				this.finish();
			// bopenfile continues after a save: Edit_OpenFile when isOpenfile is set, otherwise
			// code 27 for a new workbook when bisNewFile is set.
			if (bopenfile) {
				if (isOpenfile)
					Edit_OpenFile();
				else if (bisNewFile)
					sendMessageInfo(27);// 新建文件
			}
		} else {
			LogUtil.i("ExcelWriterOpen: =", "-1");
			mControlThread.EndWriteThread();
			return -1;
		}
		return ret;
	}

	/**
	 * Jump dialog built from the menu_exceledit_jump items.
	 */
	private void GoToCell() {
		CharSequence[] sq = this.getResources().getStringArray(
				MResource.getIdByName(getApplication(), "array",
						"menu_exceledit_jump"));
		CommonItemDlg gotoDlg = new CommonItemDlg(this,
				mworksheets.getsheetview());
		gotoDlg.ShowCommonItemDlg(sq);
	}

	/**
	 * For a cell spanning mrow rows and mcol columns, stores a filler with bmerge set in every
	 * other covered position, holding negative offsets back to the anchor. Example: an anchor at x
	 * 2, y 5 spanning 2 rows and 3 columns gets fillers at (3,5), (4,5), (2,6), (3,6) and (4,6);
	 * the one at (4,6) holds row -1, col -2. A 1 by 1 cell returns at once.
	 */
	private void addMergeEmptyCell(RowDataVector sheetdata, cellData cdata,
			int x, int y) {
		if (cdata.mrow <= 1 && cdata.mcol <= 1)
			return;
		for (short i = 0; i < cdata.mrow; i++)
			for (short j = 0; j < cdata.mcol; j++) {
				if (i == 0 && j == 0)
					continue;
				cellData data = new cellData();
				data.bmerge = true;
				data.mrow = (short) (i * -1);
				data.mcol = (short) (j * -1);
				sheetdata.insertOrModifyCellData(data, x + j, y + i);
			}
	}

	/**
	 * Lets worker threads reach the UI. mHandler was created with the activity on the UI thread,
	 * so the code is handled there.
	 */
	private void sendMessageInfo(int messageId) {
		Message msg = new Message();
		msg.what = messageId;
		mHandler.sendMessage(msg);
	}

	/**
	 * Toggles full screen. The platform title container is found by reflection on an internal id;
	 * if that lookup fails, the id stays 0 and the container is touched only when a view is found.
	 * The sheet layout is then told the new mode and redrawn.
	 */
	private void showFullSrceen() {
		EditExcel editexcel = new EditExcel();
		int titleContainerId = 0;
		try {
			titleContainerId = (Integer) Class.forName("com.android.internal.R$id")
					.getField("title_container").get(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		View v = getWindow().findViewById(titleContainerId);
		if (mShowViewFullScreen) {
			if (Constant.isShowPrompt)
				showToast(MResource.getIdByName(getApplication(), "string",
						"viewer_menu_view_fullscreen"));
			if (v != null)
				v.setVisibility(View.GONE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mShowViewFullScreen = false;
		} else {
			if (Constant.isShowPrompt)
				showToast(MResource.getIdByName(getApplication(), "string",
						"excel_view_normal"));
			if (!isFromHandler)
				excel_exceledit2_ImageView.setVisibility(View.GONE);
			mDrawButton.setVisibility(View.VISIBLE);
			if (v != null)
				v.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mShowViewFullScreen = true;
		}
		editexcel.setFullSreen(mworksheets.getsheetview(), mShowViewFullScreen);
		mworksheets.getsheetview().invalidateRegin();

	}

	/**
	 * Flips auto-rotation for this screen and saves the choice through Constant.putGravity. When
	 * on, orientation follows the sensor. When off, it is fixed to landscape if morientation is
	 * true, otherwise portrait.
	 */
	public void selectGravitySenser() {
		Constant.g_isGravity = !Constant.g_isGravity;
		if (Constant.g_isGravity) {
			if (Constant.isShowPrompt)
				showToast(MResource.getIdByName(getApplication(), "string",
						"viewer_open_gravity_sensing"));
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			if (Constant.isShowPrompt)
				showToast(MResource.getIdByName(getApplication(), "string",
						"viewer_close_gravity_sensing"));
			if (morientation)
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			else
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		Constant.putGravity(this, Constant.g_isGravity);
	}
	public ExcelEditActivity mSelf=this; 
	private Dialog convertDialog;

 	/**
 	 * Refreshes the display metrics and color dialog limits, closes popups, resizes any print
 	 * dialogs and refits the title.
 	 */
 	@Override
    public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		LogUtil.i("thwy", "onConfigurationChanged");
		
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		assignDialogSizeLimited();
		
		if(pop!=null){
			pop.dismiss();
		}
		msheetNameView.closePopWindows();		
		if(mprintsetting!=null)
		{
			mprintsetting.setMainDialogWidth();
			if(Preview.dlg!=null)
			{ 
				mprintsetting.mPreview.setPreviewDialWidth();
					
			}
		}
		
		if (!isFromHandler) {
			changeWidth();
		}

			// 重新创建转换对话框，以适应新的屏幕方向
			if (convertDialog != null && convertDialog.isShowing()) {
				convertDialog.dismiss();
				// The path dialog is taken before dismissing, so a new one can be opened on the
				// new dialog if it was showing.
				GetPathDialog getPathDialog = ((ThDialog) convertDialog).getPathDialog();
				convertDialog = null;
				convertDialog = new ThDialog(mSelf, 2, 0);
				convertDialog.show();
				if (getPathDialog != null && getPathDialog.isShowing()) {
					getPathDialog.dismiss();
					((ThDialog) convertDialog).createGetPathDialog();
				}
			}
	}
	    /**
	     * Opens the help web page through the VIEW action.
	     */
	    public void Help() {
		Intent intent = new Intent();        
		intent.setAction("android.intent.action.VIEW");    
		intent.setData(Uri.parse("http://www.sheetapp.example"));    
		startActivity(intent); 
	}
	
	private void AboutMe(){
		Intent aboutme=new Intent(this, AboutActivity.class);
		startActivity(aboutme);
	}
	
	/*
	 * 创建各个对话框
	 */	
	@Override
	protected Dialog onCreateDialog(int dialogId) {
		// Dialog 1 is the opening notice and IS_TRANSFER the transfer dialog. Dialogs 2, 4 and 5
		// share one save-changes dialog with Save, Cancel and Discard.
		Dialog dialogItem = null;
		
		switch (dialogId) {
		case 1: // 正在打开文件
			OfficeDialog.Builder openProgressDialogBuilder = new OfficeDialog.Builder(this);
			openProgressDialogBuilder.setTitle(MResource.getIdByName(getApplication(), "string", "hint"));
			openProgressDialogBuilder.setMessage(getResources().getString(MResource.getIdByName(getApplication(),"string", "excel_openingfile")));
			openProgressDialogBuilder.setCancelable(true);
			dialogItem=openProgressDialogBuilder.create();
			break;
		case IS_TRANSFER:
			utilTransfer = new UtilTransfer();
			dialogItem = utilTransfer.createTransferDialog(this);
			break;
		case 2: // 关闭
		case 4: // 新建
		case 5: // 打开
			dialogItem=new AlertDialog.Builder(this).setIcon(MResource.getIdByName(getApplication(), "drawable", "icon_dialog_question"))
			.setTitle(MResource.getIdByName(getApplication(), "string", "wordeditor_file_changed"))
			.setPositiveButton(MResource.getIdByName(getApplication(), "string", "wordeditor_alert_dialog_save"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The dialog's id picks the action: 2 closes, 4 makes a new file, 5
							// opens a file. For 4, bisNewFile is set before saving.
							switch (dialogId) {
							case 2:
								if(!isOpenExcelOutside)
									mControlThread.closeActivity();
								Edit_SaveFile(false);
								break;
							case 4:
								bisNewFile=true;
								Edit_SaveFile(true);
								break;
							case 5:
								Edit_SaveFile(true);
								break;
							default:
								break;
							}
						}
					})
			.setNegativeButton(MResource.getIdByName(getApplication(), "string", "wordeditor_alert_dialog_cancel"),
					new DialogInterface.OnClickListener() {
						// Cancel keeps the current file and drops any queued outside open, so a
						// later code 6 will not open it.
						public void onClick(DialogInterface dialog, int whichButton) {	
							isOpenExcelOutside=false;
						}
			})
			.setNeutralButton(MResource.getIdByName(getApplication(), "string", "wordeditor_alert_dialog_discard"),
					new DialogInterface.OnClickListener()
					{
						// Discard: 2 closes the screen or, with an outside open queued, opens that
						// file; 4 starts a new workbook; 5 goes to Edit_OpenFile.
						public void onClick(DialogInterface dialog, int whichButton) {
							switch (dialogId) {
							case 2:
								if(!isOpenExcelOutside){
									finish();
								}
								else
								{
									 openExcelOutside();
								}
								break;
							case 4:
								Edit_newFile();
								break;
							case 5:
								Edit_OpenFile();
								break;
							default:
								break;
							}
						}
					})
			.create();
			break;
		}
		return dialogItem;
	};
	
	//设置Dialog的属性
	@Override
	protected void onPrepareDialog(int dialogId, Dialog dialogItem) 
	{
		// Resets the title and button texts each time a save-changes dialog is shown again.
		switch(dialogId)
		{
		case 5:
		case 4:
		case 2:

			AlertDialog tempalert=(AlertDialog)dialogItem;
			tempalert.setTitle(MResource.getIdByName(getApplication(), "string", "wordeditor_file_changed"));
			tempalert.getButton(DialogInterface.BUTTON_POSITIVE)
			.setText(MResource.getIdByName(getApplication(), "string", "wordeditor_alert_dialog_save"));
			tempalert.getButton(DialogInterface.BUTTON_NEUTRAL)
			.setText(MResource.getIdByName(getApplication(), "string", "wordeditor_alert_dialog_discard"));
			tempalert.getButton(DialogInterface.BUTTON_NEGATIVE)
			.setText(MResource.getIdByName(getApplication(), "string", "wordeditor_alert_dialog_cancel"));
			
			break;
		}
		
		super.onPrepareDialog(dialogId, dialogItem);
	};
 
	
	/*
	 * 退出文件，对文件修改进行判断，选择性的保存
	 */
	private boolean CloseFile()
	{
		// Returns true only when the save dialog is shown. With no changes, a partly loaded
		// workbook or a reader build, it calls finish and returns false. The thumbnail is
		// refreshed first.
		makeRecentBitmap();
		if ((!mworksheets.bisChange && !mworksheets.ischanged())|| !Constant.isOpenCompleted)
		{
			finish();
		}
		else
		{
			if (Constant.isExcelEdit) 
			{
				EditText et = (EditText) findViewById(MResource.getIdByName(getApplication(), "id", "EditText02"));
				InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
				showDialog(2);
				
				return true;

			}
			else
			{
				finish();
			}
		}
		return false;
	}


	/**
	 * Leaves drawing mode if it is on.
	 */
	public void isSaveBlock() {
		if(mworksheets.ISSAVEBLOCK){
			isDrawBlock();
			mworksheets.ISSAVEBLOCK = false;
		} 
	}
	/*
	 * 创建指定页缩略图
	 */
	public void makeRecentBitmap()
	{
		// Makes the recent-files thumbnail only while sheet 0 is current: once on the first call,
		// then whenever the workbook has changes.
		if (mIsFirstMake || mworksheets.bisChange) {
			if (mworksheets.getCurrentPostion() == 0)
			{
				mworksheets.CreateRecentPNG(msaveFileName);
			    mIsFirstMake = false;
			}
		}
	}
	/*
	 * 在打开新文件之前提示是否保存文件
	 */
	private boolean openFileWithSaveFunction(int dialog)
	{
		// Dialog 4 starts a new workbook and 5 opens a file. With nothing to save, or a partly
		// loaded or read-only workbook, the action runs at once; otherwise the save prompt
		// appears. Always returns true.
		if ((!mworksheets.bisChange && !mworksheets.ischanged())|| !Constant.isOpenCompleted || !Constant.isExcelEdit) 
		{ 
			switch (dialog)
			{
			case 5:
				Edit_OpenFile();
				break;
			case 4:
				Edit_newFile();
				break;
			default:
				break;
			}
		}
		else
		{
			showDialog(dialog);
		}
		return true;
	}
	
	/**
	 * 另存为
	 * isOpenflag保存后是否需要打开
	 * 
	 * **/
	private void FileSaveAs(boolean isOpenflag)
	{
		// Warns that free drawings will not be written, then opens the name dialog with .xls in
		// the open file's folder, or in the root when no file is open.
		if(mworksheets.mdocumentfreed.size()>0)
		{
			ToastUtils.getInstance(ExcelEditActivity.this).toast(
					MResource.getIdByName(getApplication(), "string", "format_write_save_not_support"), Toast.LENGTH_LONG);
		}
		FileSaveAsListener listener=new FileSaveAsListener(this,isOpenflag);//定义事件监听对象
		SaveAsFileDlg saveDialog = new SaveAsFileDlg(this,listener,".xls");	
				if(mOpenfilename!=null)
				{
					File file = new File(mOpenfilename);
					saveDialog.showSaveAsDlg(file.getParent(),null,1);
				}
				else
					saveDialog.showSaveAsDlg(Constant.getRootdir(),null,1);
		
	}
	
	/**
	 * * 去除文件名后的空格字符
	 * @param filename
	 * @return
	 */
	private String removeFileNameLastSpace(String filename) {
		// Example: 'a.xls  ' ends in two spaces, so 'a.xls' is returned. The loop stops before
		// index 0, so a lone space comes back unchanged.
		String mfilename = filename;
		int speCount = 0;
		for(int i = filename.length()-1;i>0;i--)
		{
			if(filename.charAt(i) == ' ')
				speCount += 1;
			else
				break;
		}
		if(speCount != 0)
		{
			mfilename = filename.substring(0,filename.length()-speCount);
		}
		
		return mfilename;
	}
 

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		

		// Every menu item goes to the sheet's context-menu handler together with the workbook's
		// change info.
		mworksheets.getsheetview().Edit_ContextMenu(item.getItemId(),mworksheets.getChangeInfo());
		return super.onMenuItemSelected(featureId, item);
	}


	protected boolean onFileDetails (){
		/*
		 * 如果没有保存无论如何都不能查看属性	
		 */
		String fileName = mOpenfilename;
		// Details need a saved file; an unsaved workbook gets a toast instead.
		if(fileName==null||fileName.length()==0){				
			ToastUtils.getInstance(ExcelEditActivity.this).toast(
					MResource.getIdByName(getApplication(), "string", "saveFileFrist"));
			return true;
		}
		 
		Details details=new Details(fileName,this);

		// The builder is created once and reused.
		if(officeBuilder == null){
			officeBuilder = new OfficeDialog.Builder(this);
		}
		View view=View.inflate(ExcelEditActivity.this,MResource.getIdByName(getApplication(), "layout", "explore_file_details_activity"),null);
		officeBuilder.setTitle(MResource.getIdByName(getApplication(), "string", "viewer_file_details_activity_title"));		
		view=details.getFileProperty(view);		
		officeBuilder.setContentView(view);		
		officeBuilder.setPositiveButton(MResource.getIdByName(getApplication(), "string", "ok"), 
				new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});
		officeBuilder.show();

		return true;
	}

	 
	public void SDCardRemoved() {
		// Sets both cancel flags, so running reads and writes stop at their next check.
		mControlThread.SetCancelReadThread();
		mControlThread.SetCancelWriteThread();
		
	}
	
	
	/*
	 * 设置手绘颜色时，区分横竖屏
	 */
	private void assignDialogSizeLimited(){  
	   // Limits the color dialog to the shorter screen side, and marks landscape when the width is
	   // not less than the height. Example: 720 by 1280 gives a limit of 720, portrait.
	   Display display=getWindowManager().getDefaultDisplay(); 
	   int x=display.getWidth();
	   int y=display.getHeight();
	   if(x<y)
	   {
		   ColorPickerDialog.setMDialogSizeLimited(x);
		   ColorPickerDialog.setMisLandscape(false);
	   }
	   else
	   {
		   ColorPickerDialog.setMDialogSizeLimited(y);
		   ColorPickerDialog.setMisLandscape(true);
	   }
	}


	PopupWindow pop;
	View MenuView;
	/**
	 * Toggles the menu popup. With no popup it creates and shows one; a visible popup is dismissed
	 * and dropped; a hidden one is replaced by a new popup. It drops down from the anchor, shifted
	 * left by mpaddingLeft.
	 */
	public void popMenu(final View menuview, View view)

	{

		if (pop == null) {

			pop = new PopupWindow(menuview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop.setOutsideTouchable(true);
			pop.showAsDropDown(view, -mpaddingLeft, 0);
			pop.update();
			

		} else {

			if (pop.isShowing()) {

				pop.dismiss();
				pop = null;

			} else {
				pop = null;

				pop = new PopupWindow(menuview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				pop.setOutsideTouchable(false);
				pop.showAsDropDown(view, -mpaddingLeft, 0);
				pop.update();
			}

		}

	}
	public void exitFingerPaint(){
		Poster.initToast(ExcelEditActivity.this, MResource.getIdByName(getApplication(), "string", "exit_current_brush_please"), null).show();
	}

	/**
	 * Shows the popup for the tapped menu button, or only a toast while drawing. The popup is 280
	 * dp wide and shifts left when it would pass the right edge. Example: density 2, screen width
	 * 1080 and anchor x 600 give 600 + 560.5, past 1080, so mpaddingLeft is (int) (600 - 519.5) =
	 * 80.
	 */
	public void MenuonClick(View v) {// 主菜单

		mpaddingLeft = 10;
		v.getLocationOnScreen(mviewpos);

			if ((mviewpos[0] + (popWidth * metrics.density + 0.5f)) < metrics.widthPixels) {
				mpaddingLeft = 10;

			} else {
				// 菜单超出屏幕右边时向左偏移
				mpaddingLeft = (int) (mviewpos[0] - (metrics.widthPixels - (popWidth * metrics.density + 0.5f)));

			}

		if (v.getId() == MResource.getIdByName(getApplication(), "id", "OpenFile"))// 文件
		{
			if(!mworksheets.ISSAVEBLOCK){
			if (Constant.isExcelEdit) {
				MenuView = getLayoutInflater().inflate(MResource.getIdByName(getApplication(), "layout", "word_file_editor"),
						null);

			} else {
				MenuView = getLayoutInflater().inflate(MResource.getIdByName(getApplication(), "layout", "word_file_reader"),
						null);

			}
			initLayout(MenuView, MResource.getIdByName(getApplication(), "id", "OpenFile"));
			popMenu(MenuView, v);
			}else{
				exitFingerPaint();
			}

		} else if (v.getId() == MResource.getIdByName(getApplication(), "id", "OpenView"))// 查看
		{
			if(!mworksheets.ISSAVEBLOCK){
				MenuView = getLayoutInflater().inflate(MResource.getIdByName(getApplication(), "layout", "excel_view"),
					null);
			initLayout(MenuView, MResource.getIdByName(getApplication(), "id", "OpenView"));

			popMenu(MenuView, v);
			}else{
				exitFingerPaint();
			}
		} else if (v.getId() == MResource.getIdByName(getApplication(), "id", "OpenEdit"))// 编辑
		{
			if(!mworksheets.ISSAVEBLOCK){
			if (Constant.isExcelEdit) {
				MenuView = getLayoutInflater().inflate(MResource.getIdByName(getApplication(), "layout", "excel_edit_editor"),
						null);

			} else {
				MenuView = getLayoutInflater().inflate(MResource.getIdByName(getApplication(), "layout", "excel_edit_reader"),
						null);

			}
			initLayout(MenuView, MResource.getIdByName(getApplication(), "id", "OpenEdit"));

			popMenu(MenuView, v);
			}else{
				exitFingerPaint();
			}

		} else if (v.getId() ==MResource.getIdByName(getApplication(), "id", "OpenInsert"))// 插入
		{
			if(!mworksheets.ISSAVEBLOCK){
				MenuView = getLayoutInflater().inflate(MResource.getIdByName(getApplication(), "layout", "excel_insert"),
					null);
			initLayout(MenuView, MResource.getIdByName(getApplication(), "id", "OpenInsert"));

			popMenu(MenuView, v);
			}else{
				exitFingerPaint();
			}
		} else if (v.getId() == MResource.getIdByName(getApplication(), "id", "OpenFormat"))// 格式
		{
			if(!mworksheets.ISSAVEBLOCK){
			MenuView = getLayoutInflater().inflate(MResource.getIdByName(getApplication(), "layout", "excel_format"),
					null);
			initLayout(MenuView, MResource.getIdByName(getApplication(), "id", "OpenFormat"));

			popMenu(MenuView, v);
			}else{
				exitFingerPaint();
			}
		} else if (v.getId() == MResource.getIdByName(getApplication(), "id", "OpenSend"))// 发送
		{
			if(!mworksheets.ISSAVEBLOCK){
			// Sending needs a saved file; otherwise a toast asks to save first.
			if (mOpenfilename != null && mOpenfilename.length() > 0){
				CommunicationUtility.sendFile(this, mOpenfilename);// 发送操作
			}
			else{		
				ToastUtils.getInstance(ExcelEditActivity.this).toast(
						MResource.getIdByName(getApplication(), "string", "saveFileFrist"));
			}
			}else{
				exitFingerPaint();
			}
		} else if (v.getId() == MResource.getIdByName(getApplication(), "id", "title_open_note"))// 批注
		{
			// The note button opens the pay dialog only when notes need payment.
			if (Constant.isPay
					&& !Constant.isPayNote) {
				Dialog dialog_buy = new PayDialog(this,
						1);
				dialog_buy.show();
			}

		}
	}
	
	public sheetView getSheetView() {
		return mworksheets.getsheetview();
	}
	LinearLayout insertLayout;
	LinearLayout editlayout;
	LinearLayout transferServer;
	private LinearLayout tran_remote_upLine;
	private LinearLayout excel_edit_charcolorlayout;
	LinearLayout boxcolorLayout;
	LinearLayout fillcolorLayout;
	LinearLayout fontcolorLayout;
	LinearLayout fontsizeLayout;

	private LinearLayout wordeditor_fontcolor_custom_layout;
	private LinearLayout wordeditor_fontcolor_custom;
	LinearLayout mexcelfilenew;
	LinearLayout mexcelfilesave;
	LinearLayout mexcelfilesaveas;//另存为
	LinearLayout mexcelclose;
	LinearLayout mexcelconvert;//转换
	LinearLayout mexcelprintsetting;
	LinearLayout mexcelfileproperties;//属性
	//查看
	LinearLayout mexcelviewzoom;
	LinearLayout mexcelviewfullscreen;
	LinearLayout mexcelviewgoto;
	LinearLayout mexcelgravity;
	private LinearLayout mwordViewScreenShot;//截屏
	private LinearLayout mwordViewScreenShotAdd;//截屏添加批注
	private LinearLayout mexcelsaveup_line;
	private LinearLayout word_goto_upLine;
	LinearLayout mexcelviewzoom_zoom_under_line;
	//编辑
	LinearLayout mexceleditundo;
	LinearLayout mexceleditfind;
	LinearLayout mexceleditsearch;
	LinearLayout mexceleditsort;
	LinearLayout mexceleditcalc;
	//插入
	LinearLayout mexcelinsertpic;
	LinearLayout mexcelinsertcell;
	LinearLayout mexcelinsertfun;
	//格式
	LinearLayout mexcelformatrh;
	LinearLayout mexcelformatrhf;
	LinearLayout mexcelformatcw;
	LinearLayout mexcelformatcwf;
	TextView operaText;

	// Builds the popup panel for the given menu and wires its items to their actions.
	private void initLayout(View view, int Layoutid) {
		ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				viewParams);
		ViewGroup.LayoutParams viewParams1 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 40);
		LinearLayout.LayoutParams Lineparams = new LinearLayout.LayoutParams(
				viewParams1);
		LinearLayout aLayout;
		// The arrow image and the mpaddingLeft padding on each panel's first row point the panel
		// at its button.
		ImageView imageView = new ImageView(this);
		imageView
				.setBackgroundResource(MResource.getIdByName(
						getApplicationContext(), "drawable", "dialog_arrow"));

		// File panel: new, save, save as, properties and print in both builds; reader builds also
		// get convert and close.
		if (Layoutid == MResource.getIdByName(getApplicationContext(), "id",
				"OpenFile")) {
			aLayout = (LinearLayout) view.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "word_file_layout"));
			aLayout.addView(imageView, params);
			aLayout.setPadding(mpaddingLeft, 0, 0, 0);

			mexcelfilenew = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"wordfile_new"));
			fileOnClick(1, mexcelfilenew);

			mexcelfilesave = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"wordfile_save"));

			mexcelsaveup_line = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"saveup_line"));
			fileOnClick(3, mexcelfilesave);

			mexcelfilesaveas = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"wordfile_saveas"));
			fileOnClick(4, mexcelfilesaveas);
			mexcelfileproperties = (LinearLayout) view
					.findViewById(MResource.getIdByName(
							getApplicationContext(), "id",
							"wordfile_properties"));
			fileOnClick(5, mexcelfileproperties);
			if(Constant.isExcelEdit) {
				LinearLayout word_line_on_printSet = (LinearLayout) view
						.findViewById(MResource.getIdByName(
								getApplicationContext(), "id",
								"word_line_on_printSet"));
				mexcelprintsetting = (LinearLayout) view
						.findViewById(MResource.getIdByName(
								getApplicationContext(), "id",
								"word_printsetting"));
				fileOnClick(32, mexcelprintsetting);
			} else {
				mexcelconvert = (LinearLayout) view
						.findViewById(MResource.getIdByName(
								getApplicationContext(), "id",
								"viewer_convert"));
				fileOnClick(205, mexcelconvert);

				mexcelprintsetting = (LinearLayout) view
						.findViewById(MResource.getIdByName(
								getApplicationContext(), "id",
								"word_printsetting"));
				fileOnClick(32, mexcelprintsetting);
				mexcelclose = (LinearLayout) view.findViewById(MResource
						.getIdByName(getApplicationContext(), "id",
								"wordfile_close"));
				mexcelclose.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!mworksheets.ISSAVEBLOCK) {
							if (Constant.isSdkVersionTwo) {
								mworksheets.mfingerPaint_hyf.hide();
							} else {
								mworksheets.mfingerPaint.hide();
							}
							stopReaderorWriter();
							if (CloseFile()) {
								return;
							}
						} else {
							exitFingerPaint();
						}
					}
				});
			}
			mexcelfileproperties.setNextFocusUpId(MResource.getIdByName(getApplicationContext(),"id","wordfile_close"));
			// the editor's file panel has no close item
			if (mexcelclose != null)
			mexcelclose.setNextFocusDownId(MResource.getIdByName(getApplicationContext(),"id","wordfile_properties"));
		} else if (Layoutid == MResource.getIdByName(getApplicationContext(),
				"id", "OpenView")) {
			aLayout = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_view_layoutTip"));
			aLayout.addView(imageView, params);
			aLayout.setPadding(mpaddingLeft, 0, 0, 0);
			TextView mzoomText;
			// The zoom list is built once from the activity's mzoom, and the row whose reciprocal
			// is within 0.01 of the current zoom is checked. Example: zoom 0.5 checks 200%.
			float zoom = mworksheets.getsheetview().getZoom();
			mexcelviewzoom = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_view_zoom"));
			// The zoom row and its line stay hidden in this panel.
			mexcelviewzoom.setVisibility(View.GONE);
			mexcelviewzoom_zoom_under_line = (LinearLayout) view
					.findViewById(MResource.getIdByName(
							getApplicationContext(), "id", "zoom_under_line"));
			mexcelviewzoom_zoom_under_line.setVisibility(View.GONE);
			mzoomText = (TextView) mexcelviewzoom.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_sheetzoom"));
			LogUtil.i("mexcelviewzoom","mexcelviewzoom:"+mexcelviewzoom);
			if (zoomList == null) {
				zoomList = new ArrayList<TypeAdapater.ItemDate>();
				for (int i = 0; i < mzoom.length; i++) {
					TypeAdapater.ItemDate date = new TypeAdapater.ItemDate();
					date.name = String.valueOf((int) (mzoom[i] * 100))+ "%";
					if (Math.abs(zoom - (1) / mzoom[i]) <= 0.01) {
						date.ischeck = true;
					}
					zoomList.add(date);
				}
			}
			for (int i = 0; i < zoomList.size(); i++) {
				if (zoomList.get(i).ischeck) {
					mzoomText.setText(zoomList.get(i).name);
				}
			}
			fileOnClick(8, mexcelviewzoom);
			mexcelviewfullscreen = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_view_fullScreen"));
			fileOnClick(9, mexcelviewfullscreen);
			if (mShowViewFullScreen) {
				TextView txVFullScr = (TextView) mexcelviewfullscreen
						.findViewById(MResource.getIdByName(
								getApplicationContext(), "id",
								"excelfull_screen"));
				txVFullScr.setText(getResources().getString(
								MResource.getIdByName(getApplicationContext(),
										"string", "excel_view_fullscreen")));
			} else {
				TextView txVFullScr = (TextView) mexcelviewfullscreen
						.findViewById(MResource.getIdByName(
								getApplicationContext(), "id",
								"excelfull_screen"));
				txVFullScr.setText(getResources().getString(
								MResource.getIdByName(getApplicationContext(),
										"string", "excel_view_normal")));
			}
			// The gravity item offers the opposite of the current state.
			if (Constant.g_isGravity) {
				TextView txt = (TextView) view.findViewById(MResource.getIdByName(
						getApplicationContext(), "id", "excel_gravity_text"));
				txt.setText(MResource.getIdByName(getApplicationContext(),
						"string", "viewer_close_gravity_sensing"));
			} else {
				TextView txt = (TextView) view.findViewById(MResource.getIdByName(
						getApplicationContext(), "id", "excel_gravity_text"));
				txt.setText(MResource.getIdByName(getApplicationContext(),
						"string", "viewer_open_gravity_sensing"));
			}
			tran_remote_upLine = (LinearLayout)view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"remote_upLine"));
			transferServer = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"transfer_server"));
			fileOnClick(204, transferServer);
			tv_server = (TextView)transferServer.findViewById(MResource.getIdByName(getApplicationContext(), "id",
					"tv_transferServer"));
			// The transfer server label is not set here; code 105 is posted when isRemoteAssistOn is
			// false and 106 when it is true. tv_server is assigned just above so it exists before
			// the message is handled.
			if(!RecentFileActivity.isRemoteAssistOn) {
				Message msg = handler.obtainMessage();
				msg.what = 105;
				handler.sendMessage(msg);
			} else {
				Message msg = handler.obtainMessage();
				msg.what = 106;
				handler.sendMessage(msg);
			}
			transferServer.setVisibility(View.VISIBLE);
			mexcelgravity = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_gravity"));
			fileOnClick(30, mexcelgravity);

			mexcelviewfullscreen.setNextFocusUpId(MResource.getIdByName(getApplicationContext(),"id","transfer_server"));
			transferServer.setNextFocusDownId(MResource.getIdByName(getApplicationContext(),"id","excel_view_fullScreen"));
		} else if (Layoutid == MResource.getIdByName(getApplicationContext(),
				"id", "OpenEdit")) {
			aLayout = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_edit_layoutTip"));
			aLayout.addView(imageView, params);
			aLayout.setPadding(mpaddingLeft, 0, 0, 0);

			operaText = (TextView) view.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "excel_opera_text"));
			mexceleditundo = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"exceledit_undo"));
			fileOnClick(12, mexceleditundo);
			final TextView mundotxt;
			mundotxt = (TextView) view.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "excel_edit_undo"));
			sheetView msheet = mworksheets.getsheetview();
			LinearLayout find_up_line = (LinearLayout) view.findViewById(MResource
					.getIdByName(
							getApplicationContext(), "id",
							"find_up_line"));
			find_up_line.setVisibility(View.GONE);
			// One row serves both undo and redo. Undo is offered first, redo when only redo is
			// available, and the row is hidden when neither is.
			if (msheet.getUndoRecord().isMisAvaliable()) {
				mexceleditundo.setVisibility(View.VISIBLE);
				mundotxt.setText(getResources().getString(
						MResource.getIdByName(getApplicationContext(),
								"string", "undo_insert")));
				find_up_line.setVisibility(View.VISIBLE);
			} else if (msheet.getforwardRecord().isMisAvaliable()) {
				mexceleditundo.setVisibility(View.VISIBLE);
				mundotxt.setText(getResources().getString(
						MResource.getIdByName(getApplicationContext(),
								"string", "forward_insert")));
				find_up_line.setVisibility(View.VISIBLE);
			} else {
				mexceleditundo.setVisibility(View.GONE);
			}
			mexceleditfind = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"exceledit_find"));
			fileOnClick(15, mexceleditfind);
			mexceleditsearch = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"exceledit_search"));
			fileOnClick(17, mexceleditsearch);
			word_goto_upLine = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"word_goto_upLine"));
			mexceleditsort = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"exceledit_sort"));
			fileOnClick(20, mexceleditsort);
			// Sort shows only in edit mode, calculate only on app style 1, and web search only in
			// editor builds.
			if(!mworksheets.isShowTool)
				mexceleditsort.setVisibility(View.GONE);
			mexceleditcalc = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"exceledit_calc"));
			if(Constant.appStyle!=1)
				mexceleditcalc.setVisibility(View.GONE);
			if(!Constant.isExcelEdit) {
				mexceleditsearch.setVisibility(View.GONE);
			}
			fileOnClick(31, mexceleditcalc);
			mexcelviewgoto = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_view_goto"));
			fileOnClick(11, mexcelviewgoto);
			
			mwordViewScreenShot = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_tool_ScreenShot"));
			fileOnClick(33, mwordViewScreenShot);
			mwordViewScreenShotAdd = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_tool_ScreenShot_add"));
			fileOnClick(34, mwordViewScreenShotAdd);
			LinearLayout layout = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_sort_upLine"));
			mexceleditfind.setNextFocusUpId(MResource.getIdByName(getApplicationContext(),"id","excel_tool_ScreenShot_add"));
			mwordViewScreenShotAdd.setNextFocusDownId(MResource.getIdByName(getApplicationContext(),"id","exceledit_find"));

		} else if (Layoutid == MResource.getIdByName(getApplicationContext(),
				"id", "OpenInsert")) {
			aLayout = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_insert_layoutTip"));
			aLayout.addView(imageView, params);
			aLayout.setPadding(mpaddingLeft, 0, 0, 0);
			insertLayout = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_insert_layout"));
			mexcelinsertpic = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_insert_picture"));
			fileOnClick(18, mexcelinsertpic);
			mexcelinsertcell = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_insert_cell"));
			fileOnClick(19, mexcelinsertcell);
			mexcelinsertfun = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_insert_function"));
			fileOnClick(21, mexcelinsertfun);
		} else if (Layoutid == MResource.getIdByName(getApplicationContext(),
				"id", "OpenFormat")) {
			aLayout = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_format_layoutTip"));
			aLayout.addView(imageView, params);
			aLayout.setPadding(mpaddingLeft, 0, 0, 0);

			// MenuView is the same view that was passed in as view.
			editlayout = (LinearLayout) MenuView.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_edit_tool"));

			operaText = (TextView) MenuView
					.findViewById(MResource.getIdByName(getApplicationContext(), "id", "excel_format_text"));
			final Button txtButton = (Button)view.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "excel_txtbtn"));
			txtButton.setBackgroundResource(MResource.getIdByName(
					getApplicationContext(), "drawable", "menu_left_sel"));
			final Button alignButton = (Button)view.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "excel_alignbtn"));
			final Button calcButton = (Button)view.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "excel_calcbtn"));
			final LinearLayout txtLayout = (LinearLayout)view.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "excel_textlayout"));
			final LinearLayout alignLayout = (LinearLayout)view.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "excel_alignlayout"));
			final LinearLayout calcLayout = (LinearLayout)view.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "excel_calclayout"));
			ImageButton boldButton = (ImageButton)txtLayout.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "wordeditortoolbar_bold"));
			ImageButton unlineButton = (ImageButton)txtLayout.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "wordeditortoolbar_underline"));
			// Bold passes style 1 and underline passes style 3.
			boldButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						Edit_BoldItalic_function(1);
					mworksheets.bisChange = true;
					pop.dismiss();
				}
			});
			unlineButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						Edit_BoldItalic_function(3);
					mworksheets.bisChange = true;
					pop.dismiss();
				}
			});
			fontsizeLayout =(LinearLayout)txtLayout.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "excel_text_size"));
			fileOnClick(26, fontsizeLayout);
			fontcolorLayout =(LinearLayout)txtLayout.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "excel_text_fontcolor"));
			fileOnClick(27, fontcolorLayout);
			txtButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					txtLayout.setVisibility(View.VISIBLE);
					alignLayout.setVisibility(View.GONE);
					calcLayout.setVisibility(View.GONE);
					txtButton.setBackgroundResource(MResource.getIdByName(
							getApplicationContext(), "drawable", "menu_left_sel"));
					alignButton.setBackgroundResource(MResource.getIdByName(
							getApplicationContext(), "drawable", "menu_center"));
					calcButton.setBackgroundResource(MResource.getIdByName(
							getApplicationContext(), "drawable", "menu_right"));
				}
			});
			// The alignment and wrap buttons are wired each time this tab is opened.
			alignButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alignLayout.setVisibility(View.VISIBLE);
					txtLayout.setVisibility(View.GONE);
					calcLayout.setVisibility(View.GONE);
					txtButton.setBackgroundResource(MResource.getIdByName(
							getApplicationContext(), "drawable", "menu_left"));
					alignButton.setBackgroundResource(MResource.getIdByName(
							getApplicationContext(), "drawable", "menu_center_sel"));
					calcButton.setBackgroundResource(MResource.getIdByName(
							getApplicationContext(), "drawable", "menu_right"));
					ImageButton lBtn = (ImageButton)alignLayout.findViewById(MResource.getIdByName(
							getApplicationContext(), "id", "excel_format_lbtn"));
					ImageButton cBtn = (ImageButton)alignLayout.findViewById(MResource.getIdByName(
							getApplicationContext(), "id", "excel_format_cbtn"));
					ImageButton rBtn = (ImageButton)alignLayout.findViewById(MResource.getIdByName(
							getApplicationContext(), "id", "excel_format_rbtn"));
					ImageButton autoLine = (ImageButton)alignLayout.findViewById(MResource.getIdByName(
							getApplicationContext(), "id", "excel_format_autoline"));
					ImageButton nautoline = (ImageButton)alignLayout.findViewById(MResource.getIdByName(
							getApplicationContext(), "id", "excel_format_nautoline"));
					lBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
								// Each button passes its cell alignment flag.
								Edit_alignment_function(cellData.TEXT_INCELL_LEFT);
							mworksheets.bisChange = true;
								pop.dismiss();
						}
					});
					cBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
								Edit_alignment_function(cellData.TEXT_INCELL_KUHENG);
							mworksheets.bisChange = true;
							pop.dismiss();
						}
					});
					rBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
								Edit_alignment_function(cellData.TEXT_INCELL_RIGHT);
							mworksheets.bisChange = true;
							pop.dismiss();
						}
					});
					// Wrap on passes 1 and wrap off passes 0, both as type 5, which also refits
					// row heights.
					autoLine.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
								Edit_TextColor_Size_Fill(1, 5, 0);
							mworksheets.bisChange = true;
							pop.dismiss();
						}
					});
					nautoline.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
								Edit_TextColor_Size_Fill(0, 5, 0);
							mworksheets.bisChange = true;
							pop.dismiss();
						}
					});
				}
			});
			// Row and column sizes, plus fill and border colors, are wired when this tab opens.
			calcButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					calcLayout.setVisibility(View.VISIBLE);
					txtLayout.setVisibility(View.GONE);
					alignLayout.setVisibility(View.GONE);
					txtButton.setBackgroundResource(MResource.getIdByName(
							getApplicationContext(), "drawable", "menu_left"));
					alignButton.setBackgroundResource(MResource.getIdByName(
							getApplicationContext(), "drawable", "menu_center"));
					calcButton.setBackgroundResource(MResource.getIdByName(
							getApplicationContext(), "drawable", "menu_right_sel"));
					mexcelformatrh = (LinearLayout) calcLayout.findViewById(MResource
							.getIdByName(getApplicationContext(), "id",
									"excel_format_rheight"));
					fileOnClick(22, mexcelformatrh);
					mexcelformatrhf = (LinearLayout) calcLayout.findViewById(MResource
							.getIdByName(getApplicationContext(), "id",
									"excel_format_rheightfit"));
					fileOnClick(23, mexcelformatrhf);
					mexcelformatcw = (LinearLayout) calcLayout.findViewById(MResource
							.getIdByName(getApplicationContext(), "id",
									"excel_format_cwidth"));
					fileOnClick(24, mexcelformatcw);
					mexcelformatcwf = (LinearLayout) calcLayout.findViewById(MResource
							.getIdByName(getApplicationContext(), "id",
									"excel_format_cwidthfit"));
					fileOnClick(25, mexcelformatcwf);
					fillcolorLayout =(LinearLayout)calcLayout.findViewById(MResource.getIdByName(
							getApplicationContext(), "id", "excel_text_fillcolor"));
					fileOnClick(28, fillcolorLayout);
					boxcolorLayout =(LinearLayout)calcLayout.findViewById(MResource.getIdByName(
							getApplicationContext(), "id", "excel_text_boxcolor"));
					fileOnClick(29, boxcolorLayout);
				}
			});

			wordeditor_fontcolor_custom_layout = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"wordeditor_fontcolor_custom_layout"));
			wordeditor_fontcolor_custom = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"wordeditor_fontcolor_custom"));
			excel_edit_charcolorlayout = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_edit_charcolorlayout"));
			fileOnClick(100, wordeditor_fontcolor_custom);

		}

	}
	/**
	 * Static server shared by every editor instance; it is kept across screens until menu item 204
	 * closes it.
	 */
	public static MultiThreadServer mts;
	private Toast mtoast = null;
	List<String> list;

	/**
	 * 为菜单项绑定点击事件
	 * */
	public void fileOnClick(int id, LinearLayout mLayout) {
		// Ids are local to this file and tie a menu row to its action; most actions dismiss the
		// popup. An id with no case leaves the row without a listener.
		switch (id) {
		// 打开操作
		case 1:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Row 1 (wordfile_new) clears isOpenfile and starts a new workbook through
					// dialog 4, asking to save first when needed.
					System.gc();
					isOpenfile = false;
					openFileWithSaveFunction(4);
					pop.dismiss();
				}
			});
			break;
		// 保存操作
		case 3:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saving is refused while a read runs (code 9) or while the workbook is only
					// partly loaded.
					if (mControlThread.isReadThreadRunning()) {
						sendMessageInfo(9);
					} else if (!Constant.isOpenCompleted) {
						ToastUtils
								.getInstance(ExcelEditActivity.this)
								.toast(
										MResource
												.getIdByName(
														getApplicationContext(),
														"string",
														"can_not_be_saved"));
					} else {
						Edit_SaveFile(false);
					}
					pop.dismiss();
				}
			});
			break;
		// 另存为操作
		case 4:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mControlThread.isReadThreadRunning()) {
						sendMessageInfo(9);
					} else if (!Constant.isOpenCompleted) {
						// The previous toast is cancelled, so repeated taps do not stack toasts.
						if (mtoast != null) {
							mtoast.cancel();
						}
						mtoast = Toast
								.makeText(
										ExcelEditActivity.this,
										MResource
												.getIdByName(
														getApplicationContext(),
														"string",
														"can_not_be_saved"),
										2000);
						mtoast.show();
					} else {
						FileSaveAs(false);
					}
					pop.dismiss();
				}
			});
			break;
		case 5:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onFileDetails();
					pop.dismiss();
				}
			});
			break;
		case 8:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Zoom row: switches the panel to a list. A pick checks that row and sets the
					// reciprocal zoom, so position 2 (200%) sets 0.5. Back restores the settings
					// list.
					final ImageButton mback = (ImageButton) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_view_back"));
					mback.setVisibility(View.VISIBLE);
					final TextView viewText = (TextView) MenuView.findViewById(MResource
							.getIdByName(getApplicationContext(), "id",
									"excel_view_text"));
					viewText.setText(MResource.getIdByName(
							getApplicationContext(), "string",
							"wordeditor_zoom"));
					final LinearLayout viewLayout = (LinearLayout) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_view_layout"));
					final LinearLayout zoomlayout = (LinearLayout) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_view_zoomlayout"));
					viewLayout.setVisibility(View.GONE);
					zoomlayout.setVisibility(View.VISIBLE);
					ListView sheetlist = (ListView) zoomlayout
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_view_zoomsheet"));
					sheetlist.setAdapter(new TypeAdapater(MenuView.getContext(),
							zoomList));
					sheetlist
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									for (int i = 0; i < zoomList.size(); i++) {
										if (position == i)
											zoomList.get(i).ischeck = true;
										else
											zoomList.get(i).ischeck = false;
									}
									mworksheets.getsheetview().setZoom(
											1.0f / mzoom[position]);
									pop.dismiss();
								}
							});
					sheetlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					mback.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							viewLayout.setVisibility(View.VISIBLE);
							zoomlayout.setVisibility(View.GONE);
							mback.setVisibility(View.GONE);
							viewText.setText(MResource
									.getIdByName(getApplicationContext(),
											"string", "viewer_menu_setting"));

						}
					});
				}
			});
			break;
		// 全屏阅读
		case 9:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showFullSrceen();
					pop.dismiss();
					// The focus links are set in a posted runnable, after the full-screen change
					// has run.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (!mShowViewFullScreen) {
								excel_exceledit2_ImageView
										.requestFocus();

								msheetNameView.layout.getChildAt(0)
										.setNextFocusUpId(
												MResource
														.getIdByName(
																getApplicationContext(),
																"id",
																"excel_exceledit2_ImageView"));
								excel_exceledit2_ImageView
										.setNextFocusUpId(MResource
												.getIdByName(
														getApplicationContext(),
														"id", "cer_btn_edit1"));
								excel_exceledit2_ImageView
										.setNextFocusLeftId(mworksheets.mzoomContr.zoomin
												.getId());
								excel_exceledit2_ImageView
										.setNextFocusRightId(mworksheets.mzoomContr.zoomout
												.getId());
							} else {
								msheetNameView.layout.getChildAt(0)
										.setNextFocusUpId(
												MResource
														.getIdByName(
																getApplicationContext(),
																"id",
																"ll_title_back"));
							}

						}
					});
				}
			});
			break;
		case 11:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String[] sq = getResources().getStringArray(
							MResource.getIdByName(getApplicationContext(),
									"array", "menu_exceledit_jump"));
					// The goto list is built once. Its rows are the jump dialog, home and end.
					if (gotoList == null || gotoList.size() < 0) {
						gotoList = getDates(gotoList, sq, true);
					}
					operaText
							.setText(MResource.getIdByName(
									getApplicationContext(), "string",
									"excel_menu_goto"));
					final LinearLayout editLayout = (LinearLayout) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_edit_layout"));
					editLayout.setVisibility(View.GONE);
					final ImageButton mback = (ImageButton) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_edit_back"));
					mback.setVisibility(View.VISIBLE);
					final LinearLayout gotoLayout = (LinearLayout) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_edit_gotolayout"));
					gotoLayout.setVisibility(View.VISIBLE);
					ListView sheetlist = (ListView) gotoLayout
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_edit_gotosheet"));
					sheetlist.setAdapter(new TypeAdapater(MenuView.getContext(),
							gotoList));
					sheetlist.requestFocus();
					sheetlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					sheetlist.setNextFocusDownId(MResource.getIdByName(
							getApplicationContext(), "id", "excel_edit_back"));
					sheetlist.setNextFocusUpId(MResource.getIdByName(
							getApplicationContext(), "id", "excel_edit_back"));
					sheetlist
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									for (int i = 0; i < gotoList.size(); i++) {
										if (position == i)
											gotoList.get(i).ischeck = true;
										else
											gotoList.get(i).ischeck = false;
									}
									EditExcel editexcel = new EditExcel();
									switch (position) {
									case 0:
										GotoDlg mGoto = new GotoDlg(
												ExcelEditActivity.this,
												mworksheets.getsheetview());
										mGoto.Showdlg(false, null);
										break;
									// 跳至开头
									case 1:
										editexcel
												.GotoHomeOrEnd(
														mworksheets
																.getsheetview(),
														0);
										break;
									case 2:
										editexcel
												.GotoHomeOrEnd(
														mworksheets
																.getsheetview(),
														1);
										break;
									}
									pop.dismiss();
								}
							});
					mback.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							gotoLayout.setVisibility(View.GONE);
							mback.setVisibility(View.GONE);
							editLayout.setVisibility(View.VISIBLE);
							operaText.setText(MResource.getIdByName(
									getApplicationContext(), "string",
									"excel_tool"));
						}
					});
				}
			});
			break;
		// 撤销
		case 12:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sheetView msheet = mworksheets.getsheetview();
					// Undo when undo is available, otherwise redo.
					if (msheet.getUndoRecord().isMisAvaliable()) {
						msheet.undo();
					} else if (msheet.getforwardRecord().isMisAvaliable()) {
						msheet.forward();
					}
					pop.dismiss();
				}
			});
			break;
		// 搜索
		case 15:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The search is bound to the current sheet and the bar labels are reset before
					// the find dialog opens.
					mFindOrReplace.setSheetData(mworksheets.getsheetview());
					RefreshFindReplaceToolBar();
					FindContent find = new FindContent(mFindOrReplace,
							ExcelEditActivity.this, mManageToolBar);
					String titile = getResources().getString(
							MResource.getIdByName(getApplicationContext(),
									"string", "excel_find"));
					find.Showdlg(titile);
					pop.dismiss();
				}
			});
			break;
		case 17:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Searches the web for the selected cell's text only when some network is
					// connected.
					boolean isNet = false;
					ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					if (connectivity != null) { // 获取所有网络连接的信息
						NetworkInfo[] info = connectivity.getAllNetworkInfo();
						if (info != null) {
							for (int i = 0; i < info.length; i++) {
								// 判断当前网络状态是否为连接状态
								if (info[i].getState() == NetworkInfo.State.CONNECTED) {
									isNet = true;
									break;
								}
							}
						}
					}
					if (isNet) {
						CommunicationUtility.internetSearch(ExcelEditActivity.this,mworksheets.GetSelectCellData(true));
					} else {
						ToastUtils
								.getInstance(ExcelEditActivity.this)
								.toast(
										MResource
												.getIdByName(
														getApplicationContext(),
														"string",
														"netmessage_no_wifi"));
					}
					pop.dismiss();
				}
			});
			break;
		case 18:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Picture browser inside the popup: rows open folders or insert a picture.
					// Back climbs one folder, or at the starting folder returns to the insert
					// menu.
					insertLayout.setVisibility(View.GONE);
					final LinearLayout picLayout = (LinearLayout) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_insert_piclayout"));
					final ImageButton backButton = (ImageButton) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_insert_back"));
					final TextView insertTitle = (TextView) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_insert_text"));
					backButton.setVisibility(View.VISIBLE);
					picLayout.setVisibility(View.VISIBLE);
					insertTitle.setText(getResources().getString(
							MResource.getIdByName(getApplicationContext(),
									"string", "PictureBrowser")));
					ListView listView = (ListView) picLayout
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_picture_list"));
					final PictureList picList = new PictureList(
							MenuView.getContext(), listView);
					list = picList.getpathList();
					path = picList.getpath();
					final String root = path;

					listView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							list = picList.getpathList();
							// Row position indexes the list of the folder at path.
							File f = new File(path + "/" + list.get(position));
							if (f.isDirectory()) {
								path = f.getAbsolutePath();
								picList.updateList(path);
							} else {
								String picturename = f.getAbsolutePath();
								setLastImagePathName(picturename);
								insertPicturesFromFile(picturename);
								mworksheets.bisChange = true;
								pop.dismiss();
								sheetView sheet = mworksheets.getsheetview();
								sheet.invalidate();
							}
						}
					});
					backButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (path.equals(root)) {
								backButton.setVisibility(View.GONE);
								insertLayout.setVisibility(View.VISIBLE);
								picLayout.setVisibility(View.GONE);
								insertTitle.setText(getResources().getString(
										MResource.getIdByName(
												getApplicationContext(),
												"string", "excel_insert")));
							} else {
								File file = new File(path);
								path = file.getParent();
								picList.updateList(path);
							}
						}
					});
				}
			});
			break;
		case 19:
			mLayout.setOnClickListener(new OnClickListener() {//插入单元格

				@Override
				public void onClick(View v) {
					// Insert cells: positions 0 to 3 shift cells left, shift cells up, insert a
					// row and insert a column. The workbook is marked changed before the insert.
					getcellDates();
					insertLayout.setVisibility(View.GONE);
					final LinearLayout cellLayout = (LinearLayout) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_insert_celllayout"));
					final ImageButton backButton = (ImageButton) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_insert_back"));
					final TextView insertTitle = (TextView) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_insert_text"));
					backButton.setVisibility(View.VISIBLE);
					cellLayout.setVisibility(View.VISIBLE);
					insertTitle.setText(getResources().getString(
							MResource.getIdByName(getApplicationContext(),
									"string", "excel_menu_cell")));
					ListView cellListView = (ListView) cellLayout
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_cell_list"));
					cellListView.setAdapter(new TypeAdapater(MenuView
							.getContext(), cellList));
					cellListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					cellListView
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									for (int i = 0; i < cellList.size(); i++) {
										if (i == position)
											cellList.get(i).ischeck = true;
										else
											cellList.get(i).ischeck = false;
									}
									EditExcel editexcel = new EditExcel();
									setBisChange(true);
									switch (position) {
									case 0:
										editexcel.insertRaginCell(
												mworksheets.getsheetview(),enDeleteInsertType.EN_SHIFTCELLSLEFT);
										break;
									case 1:
										editexcel.insertRaginCell(
												mworksheets.getsheetview(),enDeleteInsertType.EN_SHIFTCELLSUP);
										break;
									case 2:
										editexcel.insertRaginCell(
												mworksheets.getsheetview(),enDeleteInsertType.EN_ENTRIEROW);
										break;
									case 3:
										editexcel.insertRaginCell(
												mworksheets.getsheetview(),enDeleteInsertType.EN_ENTRIECOLUMN);
										break;
									}
									pop.dismiss();
								}
							});
					backButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							backButton.setVisibility(View.GONE);
							cellLayout.setVisibility(View.GONE);
							insertLayout.setVisibility(View.VISIBLE);
							insertTitle.setText(getResources().getString(
									MResource.getIdByName(
											getApplicationContext(), "string",
											"excel_insert")));
						}
					});
				}
			});
			break;
		// 排序
		case 20:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Edit_sort_dlg();
					pop.dismiss();
				}
			});
			break;
		// 插入函数
		case 21:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Function categories: each list is built on first pick from
					// preDefineFomuls.getindex and reused afterwards. Picking a function passes
					// its name to ControlFunctions. Back goes from functions to categories, then
					// to the insert menu.
					getFunDates(getfunList(), true);
					if (insertList == null || insertList.size() <= 0) {
						insertList = getDates(insertList, getfunList(), true);
					}
					insertLayout.setVisibility(View.GONE);
					final LinearLayout funLayout = (LinearLayout) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_insert_funlayout"));
					final ImageButton backButton = (ImageButton) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_insert_back"));
					final TextView insertTitle = (TextView) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_insert_text"));
					funLayout.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.VISIBLE);
					insertTitle.setText(getResources().getString(
							MResource.getIdByName(getApplicationContext(),
									"string", "excel_FunctionCategory")));
					ListView listView = (ListView) funLayout
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_fun_list"));
					final LinearLayout funitemLayout = (LinearLayout) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_insert_funlayout_fun"));
					final ListView funitemList = (ListView) funitemLayout
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_fun_list_fun"));
					typeAdapater = new TypeAdapater(MenuView.getContext(),
							insertList);
					listView.setAdapter(typeAdapater);
					listView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							for (int i = 0; i < insertList.size(); i++) {
								if (i == position)
									insertList.get(i).ischeck = true;
								else
									insertList.get(i).ischeck = false;
							}
							insertTitle.setText(insertList.get(position).name);
							funLayout.setVisibility(View.GONE);
							funitemLayout.setVisibility(View.VISIBLE);
							switch (position) {
							case 0:
								if (all_FunctionsList == null
										|| all_FunctionsList.size() <= 0) {
									all_FunctionsList = getDates(
											all_FunctionsList,
											preDefineFomuls.getindex(position),
											true);
								}
								itemList = all_FunctionsList;
								break;
							case 1:
								if (dateandTimeList == null
										|| dateandTimeList.size() <= 0) {
									dateandTimeList = getDates(
											dateandTimeList,
											preDefineFomuls.getindex(position),
											true);
								}
								itemList = dateandTimeList;
								break;
							case 2:
								if (mathandTrigList == null
										|| mathandTrigList.size() <= 0) {
									mathandTrigList = getDates(
											mathandTrigList,
											preDefineFomuls.getindex(position),
											true);
								}
								itemList = mathandTrigList;
								break;
							case 3:
								if (textList == null || textList.size() <= 0) {
									textList = getDates(
											textList,
											preDefineFomuls.getindex(position),
											true);
								}
								itemList = textList;
								break;
							case 4:
								if (logicalList == null
										|| logicalList.size() <= 0) {
									logicalList = getDates(
											logicalList,
											preDefineFomuls.getindex(position),
											true);
								}
								itemList = logicalList;
								break;
							}
							funitemList.setAdapter(new TypeAdapater(MenuView
									.getContext(), itemList));
						}
					});
					funitemList
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									for (int i = 0; i < itemList.size(); i++) {
										if (i == position)
											itemList.get(i).ischeck = true;
										else
											itemList.get(i).ischeck = false;
									}
									ControlFunctions(
											mworksheets.getEditcelltextView(),
											itemList.get(position).name);
									pop.dismiss();
								}
							});
					backButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!funLayout.isShown() && funitemLayout.isShown()) {
								funLayout.setVisibility(View.VISIBLE);
								funitemLayout.setVisibility(View.GONE);
								typeAdapater.notifyDataSetChanged();
								insertTitle.setText(insertList.get(0).name);
							} else {
								backButton.setVisibility(View.GONE);
								funLayout.setVisibility(View.GONE);
								insertLayout.setVisibility(View.VISIBLE);
								insertTitle.setText(getResources().getString(
										MResource.getIdByName(
												getApplicationContext(),
												"string", "excel_insert")));
							}
						}
					});
				}
			});
			break;
		case 22:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Edit_Row_High();
					pop.dismiss();
				}
			});
			break;
		case 23:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Edit_FitRow_High();
					pop.dismiss();
				}
			});
			break;
		case 24:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Edit_Column_Width();
					pop.dismiss();
				}
			});
			break;
		case 25:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Edit_FitColumn_Width();
					pop.dismiss();
				}
			});
			break;
		case 26:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					editlayout.setVisibility(View.GONE);
					operaText
							.setText(getResources()
									.getString(
											MResource
													.getIdByName(
															getApplicationContext(),
															"string",
															"wordeditor_fontsize")));
					final LinearLayout sizeLayout = (LinearLayout) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_edit_charsizelayout"));
					sizeLayout.setVisibility(View.VISIBLE);
					ImageButton mback = (ImageButton) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_format_back"));
					mback.setVisibility(View.VISIBLE);
					// Back from the size list returns to the format menu.
					backOnClick(sizeLayout);
					CellFormatData cf = mworksheets.getsheetview()
							.getActivtyCellFormat();
					// The size dialog supplies the list, the preset sizes and the row count for
					// the current cell's font size.
					float fontSize = cf.mfontsize;
					chooseFontSizeDlg fontSizeDlg = new chooseFontSizeDlg(mSelf,mworksheets.getsheetview());
					fontSizeList = fontSizeDlg.getList(fontSize);
					for(int i=0;i<fontSizeList.size();i++){
						System.out.println(fontSizeList.get(i).name);
					}
					final float[] inFloat = fontSizeDlg.getfloat();
					// The last row is not a preset: it opens the custom size dialog, while all
					// earlier rows apply inFloat[position]. Example: with a count of 10, rows 0 to 8
					// are presets and row 9 is custom.
					final int sizeCount = fontSizeDlg.getCount();
					ListView sizeList = (ListView) sizeLayout
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_edit_charsize"));
					sizeList.setAdapter(new TypeAdapater(MenuView.getContext(),
							fontSizeList));
					sizeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					sizeList.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							FontDialogListener FontListener = new FontDialogListener(
									mworksheets.getsheetview());
							for (int i = 0; i < fontSizeList.size(); i++) {
								if (position == i)
									fontSizeList.get(i).ischeck = true;
								else
									fontSizeList.get(i).ischeck = false;
							}
							// A preset sets the size and refits row heights.
							if (position < sizeCount - 1) {
								FontListener
										.SetFontSizeToCellData(inFloat[position]);
								EditExcel editexcel = new EditExcel();
								editexcel.FitRowHigh(
										mworksheets.getsheetview(), false);
							} else {
								FontSizeDialog fontSizeDg = new FontSizeDialog(mSelf,
										FontListener);
								fontSizeDg.showFontSizeDialog(0,null);
							}

							mworksheets.bisChange = true;
							pop.dismiss();
						}
					});
				}
			});
			break;
		// 字体颜色设置
		case 27:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					editlayout.setVisibility(View.GONE);
					operaText.setText(getResources().getString(
							MResource.getIdByName(getApplicationContext(),
									"string", "wordeditor_fontcolor")));
					CellFormatData cf = mworksheets.getsheetview()
							.getActivtyCellFormat();
					// Opens the color panel with the current font color; type 1 sends picks to the
					// font color.
					charColor((byte) 1, cf.mCharColor);
				}
			});
			break;
		// 填充颜色设置
		case 28:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					editlayout.setVisibility(View.GONE);
					operaText.setText(getResources().getString(
							MResource.getIdByName(getApplicationContext(),
									"string", "excel_Box_fillcolor")));
					CellFormatData cf = mworksheets.getsheetview()
							.getActivtyCellFormat();
					// Type 2 sends picks to the fill color, starting from the current one.
					charColor((byte) 2, cf.mFillColor);
				}
			});
			break;
		// 边框颜色
		case 29:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					editlayout.setVisibility(View.GONE);
					operaText.setText(getResources().getString(
							MResource.getIdByName(getApplicationContext(),
									"string", "excel_Box_color")));
					CellFormatData cf = mworksheets.getsheetview()
							.getActivtyCellFormat();
					// Type 3 sends picks to the border color, starting from the current one.
					charColor((byte) 3, cf.mlineColor);
				}
			});
			break;
		case 30:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selectGravitySenser();
					pop.dismiss();
				}
			});
			break;
		// 计算
		case 31:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Calculate menu: rows 0 to 3 apply sum, currency (2), two decimals (14) and
					// thousands (13) to the selection. Rows 4 to 7 show the calculate bar at
					// positions 2, 1, 3 and 4. The zoom control is hidden while this panel is
					// open.
					String[] s = returnStr();
					getFunDates(s, false);
					operaText
							.setText(MResource.getIdByName(
									getApplicationContext(), "string",
									"excel_calculate"));
					final LinearLayout editLayout = (LinearLayout) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_edit_layout"));
					editLayout.setVisibility(View.GONE);
					final LinearLayout rnameLayout = (LinearLayout) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_edit_rnamelayout"));
					rnameLayout.setVisibility(View.VISIBLE);
					final ImageButton mback = (ImageButton) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_edit_back"));
					mback.setVisibility(View.VISIBLE);
					ListView sheetlist = (ListView) rnameLayout
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_edit_rnamesheet"));
					sheetlist.setAdapter(new TypeAdapater(MenuView.getContext(),
							funList));
					sheetlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					sheetlist
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									for (int i = 0; i < funList.size(); i++) {
										if (position == i)
											funList.get(i).ischeck = true;
										else
											funList.get(i).ischeck = false;
									}
									switch (position) {
									case 0:
										Edit_Sum_function();
										break;
									case 1:
										Edit_CurrencyThousand00_function((byte) 2);
										break;
									case 2:
										Edit_CurrencyThousand00_function((byte) 14);
										break;
									case 3:
										Edit_CurrencyThousand00_function((byte) 13);
										break;
									case 4:
										mManageToolBar.showCalculateToolBar();
										mManageToolBar.setCalculatePos(2);
										mManageToolBar.showCalculateToTextView(mworksheets.getsheetview());
										break;
									case 5:
										mManageToolBar.showCalculateToolBar();
										mManageToolBar.setCalculatePos(1);
										mManageToolBar.showCalculateToTextView(mworksheets.getsheetview());
										break;
									case 6:
										mManageToolBar.showCalculateToolBar();
										mManageToolBar.setCalculatePos(3);
										mManageToolBar.showCalculateToTextView(mworksheets.getsheetview());
										break;
									case 7:
										mManageToolBar.showCalculateToolBar();
										mManageToolBar.setCalculatePos(4);
										mManageToolBar.showCalculateToTextView(mworksheets.getsheetview());
										break;
									}
									pop.dismiss();
								}
							});
					mback.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mback.setVisibility(View.GONE);
							rnameLayout.setVisibility(View.GONE);
							editLayout.setVisibility(View.VISIBLE);
							operaText.setText(MResource.getIdByName(
									getApplicationContext(), "string",
									"excel_tool"));
						}
					});
					mworksheets.mzoomContr.setVisibility(View.GONE);
				}
			});
			break;
		// 打印
		case 32:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Printing needs the print feature and a filename extra, which a workbook
					// begun without a file lacks. The print dialog gets mRequireCallback to fetch
					// pages.
					if (!Constant.isPrint) {
						BaseHelper.getRegisterDialog(ExcelEditActivity.this)
								.show();
					} else {
						System.out.println("printsetting");
						if (getIntent().getStringExtra("filename") == null) {
							ToastUtils.getInstance(ExcelEditActivity.this)
									.toast(
											MResource
													.getIdByName(
															getApplicationContext(),
															"string",
															"saveFileFrist"));
							if (pop != null) {
								pop.dismiss();
							}
						} else {
							mprintsetting = new PrintSetting(ExcelEditActivity.this,
									getIntent().getStringExtra("filename"),
									mRequireCallback,null);
							System.gc();
							OpenPrintSetting();
							pop.dismiss();
						}

					}

				}
			});
			break;
		// 文件传输
		case 33:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Needs remote help, and payment where required. The transfer screen opens
					// only while the server is on.
					if (!Constant.isCanRemoteHelp) {
						BaseHelper.getRegisterDialog(ExcelEditActivity.this)
								.show();
					} else {
						if (Constant.isPay && !Constant.isPayRemote) {
							Dialog d = new PayDialog(ExcelEditActivity.this,
									3);
							d.show();
						} else if (RecentFileActivity.isRemoteAssistOn) {
							// Static flag set before the transfer screen starts. This branch is
							// reached only while isRemoteAssistOn is true.
							TransferMain.transferFlag = 0;
							Intent intent = new Intent(ExcelEditActivity.this,
									TransferMain.class);
							ExcelEditActivity.this.startActivity(intent);

						} else {
							ToastUtils.getInstance(ExcelEditActivity.this)
									.toast(
											MResource
													.getIdByName(
															getApplicationContext(),
															"string",
															"transfer_no_Server"));
						}
						pop.dismiss();
					}
				}
			});
			break;
		// 截屏
		case 34:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Screenshots need the feature, and payment where required. Code 55 stores the
					// drawing bitmap 10 ms later, after ScreenShot has been started.
					if (!Constant.isShowScreenShot) {
						BaseHelper.getRegisterDialog(ExcelEditActivity.this)
								.show();
					} else if (Constant.isPay && !Constant.isPayScreenshot) {
						Dialog d = new PayDialog(ExcelEditActivity.this,
								8);
						d.show();
					} else {

						ExcelEditActivity.this.myHandler
								.sendEmptyMessageDelayed(55, 10); // 延迟发送消息，异步执行
						Intent intent = new Intent(ExcelEditActivity.this,
								ScreenShot.class);
						ExcelEditActivity.this.startActivity(intent);
						pop.dismiss();
					}
				}
			});
			break;
		case 100:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Switches the color panel to the custom picker, sized from the display width.
					// The workbook is marked changed when the picker opens.
					excel_edit_charcolorlayout.setVisibility(View.GONE);
					wordeditor_fontcolor_custom_layout
							.setVisibility(View.VISIBLE);
					assignDialogSizeLimited();
					CustomeColorPickView cpv = (CustomeColorPickView) wordeditor_fontcolor_custom_layout
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"colorcustom_dialog"));

					operaText.setText(MResource.getIdByName(
							getApplicationContext(), "string",
							"wordeditor_custom"));
					mworksheets.getsheetview().getActivtyCellFormat();
					Display display = getWindowManager().getDefaultDisplay();
					int width = display.getWidth();
					CustomeColorPickView.initialDialogViewSize(width);
					ColorPickerDialog.OnColorChangedListener listener = new ColorPickerDialog.OnColorChangedListener() {

						@Override
						public void colorChanged(int color) {
							ExcelEditActivity.this.colorChanged(color);
							pop.dismiss();
						}
					};
					cpv.setColorChangedListener(listener);
					mworksheets.bisChange = true;
				}

			});
			break;
		case 204:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.d("HYFDocviewer", "click server_switch");
					Message msg;
					// Toggles the transfer server after the feature and payment checks.
					if (!Constant.isCanRemoteHelp) {
						BaseHelper.getRegisterDialog(ExcelEditActivity.this)
								.show();
					} else if (Constant.isPay && !Constant.isPayRemote) {
						Dialog d = new PayDialog(ExcelEditActivity.this,
								3);
						d.show();
					} else {
						// Toggles the transfer server. isRemoteAssistOn is static on RecentFileActivity
						// and shared with that screen.
						if (RecentFileActivity.isRemoteAssistOn == false) {
							// 开启
							ToastUtils.getInstance(ExcelEditActivity.this)
									.toast(
											MResource
													.getIdByName(
															getApplicationContext(),
															"string",
															"transfer_menuServer_openServer"));
							// Starting creates the static MultiThreadServer once, and
							// RecentFileActivity's TCP server if it is absent. Stopping closes the
							// multi-thread server and the client and sends the close code; the TCP
							// server keeps running.
							if (mts == null) {
								mts = new MultiThreadServer(
										ExcelEditActivity.this, mHandler);
								mts.service();
							}
							if (RecentFileActivity.tcpServer == null) {
								RecentFileActivity.tcpServer = new TcpServer(ExcelEditActivity.this);
								RecentFileActivity.tcpServer.service();
							}

							// Message 106 reports the start to handler, and isRemoteAssistOn changes
							// only after it is sent.
							msg = handler.obtainMessage();
							msg.what = 106; // 开启
							handler.sendMessage(msg);
							RecentFileActivity.isRemoteAssistOn = true;

						} else {
							ToastUtils.getInstance(ExcelEditActivity.this)
									.toast(
											MResource
													.getIdByName(
															getApplicationContext(),
															"string",
															"transfer_menuServer_closeServer"));
							if (mts != null) {
								mts.close();
								mts = null;
							}
							UtilTransfer.closeMtc();
							MultiThreadClient.sendCloseStatusCode();

							msg = handler.obtainMessage();
							msg.what = 105; // 关闭
							handler.sendMessage(msg);
							RecentFileActivity.isRemoteAssistOn = false;

						}
						pop.dismiss();
					}
				}
			});
			break;

		case 205:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Conversion needs the PDF feature; a new dialog replaces any old one.
					if (!Constant.isPDFTranslate) {
						BaseHelper.getRegisterDialog(ExcelEditActivity.this)
								.show();
					} else {
						if (convertDialog != null) {
							convertDialog = null;
						}
						convertDialog = new ThDialog(mSelf,2,0);
						convertDialog.show();
						pop.dismiss();
					}
				}
			});
		}

	}					// 涂鸦

	private SeekBar transparency;	
	
	/**
	 * Drawing area size set in editEvent: from Poster when the display ini file exists, otherwise
	 * from the display.
	 */
	private int screenWidth;
	private int screenHeight;//创建公式的对话框选项数据
	
	private int workSheetPosition;
	

	
	
	 /**获取单元格操作的对话框数据*/
		public void getcellDates()
		{
			// Built once. The four rows come from getcellList, and the first starts checked.
			if(cellList == null)
			{
				cellList = new ArrayList<TypeAdapater.ItemDate>();
				TypeAdapater.ItemDate item;
				CharSequence[] cellstr =getcellList();
				
				for(int i=0; i<4; i++)
				{
					item = new TypeAdapater.ItemDate();
					item.name = cellstr[i].toString();
					if(i ==0)
					{
						item.ischeck = true;
					}	
						cellList.add(item);
				}
				
			}
		}
		
		
		
		
		/**存储单元格操作的列表*/
		public CharSequence[] getcellList()
		{
			// Order matches the insert-cells switch: shift left, shift up, entire row, entire
			// column.
			CharSequence[] sq = { 
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_Shiftcellsleft")),getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_Shiftcellsup"))
					,getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_Entrierow")),getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_Entriecolumn"))};
			
			return sq;
		}
		
		
		
		
		public String[] getfunList()
		{
			// Order matches the category switch: all, date and time, math and trig, text, logical.
			String[] sq = { 
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_formul_All")),
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_formul_DateandTime")),
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_formul_MathandTrig")),
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_formul_Text")),
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_formul_Logical"))};
			
			return sq;
		}
		
		
		/**字体颜色*/
		public void charColor(byte colorType,int colorcode)
		{
			// Shows the standard color panel for colorType, sets mcolorType for colorChanged and
			// sizes the picker to 280 dp. The workbook is marked changed as soon as the panel
			// opens.
			LinearLayout colorLayout = (LinearLayout) MenuView.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "excel_edit_charcolorlayout"));
			colorLayout.setVisibility(View.VISIBLE);
			backOnClick(colorLayout);
			
			
			final ColorPickerView cpv = (ColorPickerView) colorLayout.findViewById(MResource.getIdByName(getApplicationContext(),"id","colordialog"));
			mcolorType = colorType;
			assignDialogSizeLimited();
			// Example: density 2 gives (int) 560.5 = 560 px.
			int pickerWidth = (int)(280 * getResources().getDisplayMetrics().density + 0.5f);
			ColorPickerView.initialColorRect(pickerWidth);
			ColorPickerDialog.OnColorChangedListener listener = new ColorPickerDialog.OnColorChangedListener()
			{
				@Override
				public void colorChanged(int color)
				{
					ExcelEditActivity.this.colorChanged(color);	
					pop.dismiss();
				}
			};
			cpv.setColorChangedListener(listener);
			
			cpv.setColor(colorcode);
			mworksheets.bisChange = true;
		}
		
		
		
		/**
		 * Wires the format back button. From the standard color panel it returns to the format
		 * menu and hides mLayout; from the custom picker it returns to the standard panel.
		 */
		public void backOnClick(final LinearLayout mLayout)
		{
		final ImageButton mback = (ImageButton) MenuView.findViewById(MResource.getIdByName(
				getApplicationContext(), "id", "excel_format_back"));
		mback.setVisibility(View.VISIBLE);
		mback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (excel_edit_charcolorlayout.getVisibility() == View.VISIBLE) {
					editlayout.setVisibility(View.VISIBLE);
					mback.setVisibility(View.GONE);
					mLayout.setVisibility(View.GONE);

					operaText.setText(MResource.getIdByName(getApplicationContext(),
							"string", "excel_menu_format"));

				}
				else {

					excel_edit_charcolorlayout.setVisibility(View.VISIBLE);
					wordeditor_fontcolor_custom_layout
							.setVisibility(View.GONE);
					operaText.setText(MResource.getIdByName(getApplicationContext(),
							"string", "wordeditor_fontcolor"));

				}
			}
		});	
	}
		
		
		public void btnClick(LinearLayout mLayout)
		{
			mLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MenuonClick(v);
				}
			});
		}
		
		
		/**
		 * Builds a fresh list from str. The list passed in is ignored and replaced, so callers
		 * assign the result.
		 */
		public List<TypeAdapater.ItemDate> getDates(List<TypeAdapater.ItemDate> listDates,String[] str,boolean ischeck)
		{
			int []image = {MResource.getIdByName(getApplicationContext(), "drawable", "goto_cell"),
					MResource.getIdByName(getApplicationContext(), "drawable", "goto_header"),
					MResource.getIdByName(getApplicationContext(), "drawable", "goto_footer")};
			TypeAdapater.ItemDate item;
			listDates = new ArrayList<TypeAdapater.ItemDate>();
			
			for(int i=0;i<str.length; i++)
			{
				item = new TypeAdapater.ItemDate();
				item.name = str[i].toString();
				// Icons are paired with names by position; there are three drawables, so entry i
				// takes the i-th icon.
				// only the first three entries have an icon
				if (i < image.length)
				item.image = image[i];
				
				if(ischeck && i ==0)
				{
					item.ischeck = true;
				}
				
				listDates.add(item);
			}
			return listDates;
		}
		
		
		/**
		 * Rebuilds funList from str, checking the first row when ischeck is set.
		 */
		public void getFunDates(String []str,boolean ischeck)
		{
			TypeAdapater.ItemDate item;
			funList = new ArrayList<TypeAdapater.ItemDate>();
			
			for(int i=0;i<str.length; i++)
			{
				item = new TypeAdapater.ItemDate();
				item.name = str[i].toString();
				if(ischeck && i ==0)
				{
					item.ischeck = true;
				}
				
				funList.add(item);
			}
		}
		
		
		public String[] returnStr()
		{
			// Order matches the calculate switch: sum, currency, two decimals, thousands, then
			// average, count, max and min.
			String []backstr = {getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_sum")),
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_dollor")),
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_dot")),
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_comma")),
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_average")),
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_count")),
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_max")),
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_min"))};	
					return backstr;
		}
		
		
		// 打印设置
		public void OpenPrintSetting()
		{
			mprintsetting.showPrintSettingDialog(false);
		}
		
		/**
		 * Page count for the print module, worked out by the workbook.
		 */
		public int RequireTotalPageNumber(int[] printRegion, int scale)
		{
			return mworksheets.getTotalPageNumber(printRegion, scale);
		} 
		
		/**
		 * Renders page pageNum of printRegion into the temp folder and returns its path; page 3
		 * gives TmpFilePath + '/3.png'. Only printRegion and pageNum are passed on.
		 */
		public String RequirePrintData(int []printRegion,int scale,int pageNum,int[] previewDpi,int reset)
		{
			// 将excel的页面信息存到Constant.TmpFilePath目录下
			mworksheets.getPage(printRegion, pageNum);
			return Constant.TmpFilePath + "/" + pageNum + ".png";
		}
		/**
		 *  函数功能:返回传递过来的文件的文件名
		 */
		  public String getFileName()	
		 {
				// Returns the filename extra, or null when the intent has none.
				String fileNameString = null; 
				if (getIntent().getStringExtra("filename") != null)
					{
						fileNameString = getIntent().getStringExtra("filename");
					} 
				else
					{
						fileNameString = null;
					}	
				return fileNameString;
		}
		
		public boolean getFirstLoad()
		{
			return firstLoad;
		}
		public void setFirstLoad(boolean load)
		{
			firstLoad = load;
		}
		
		
		
		public void setChange(boolean bisChange)
		{
			mworksheets.bisChange = bisChange;
		}
		
		/**
		 * Erases both drawing stacks and the painter bitmap, resets both counters to (0) and
		 * redraws the sheet.
		 */
		public void clearFingerPaintNum() {
			if(Constant.isSdkVersionTwo){
				mworksheets.mfingerPaint_hyf.eraseBitmap();
			}else{
				mworksheets.mfingerPaint.eraseBitmap();
			}
			mworksheets.mdocumentfreed.clearDraw();
			mworksheets.mdocumentfreed.clearDrawTemp();
			tRepealNum.setText("(" + 0 + ")");
			tRepeatNum.setText("(" + 0 + ")");
			mworksheets.fleshSheetView();
		}
		// 设置线条粗细
		public void changeScrawlThickLine() {
			LayoutInflater inflater = LayoutInflater.from(this);

			View trans = inflater.inflate(MResource.getIdByName(this, "layout", "thickline_degrees"), null);
			transparency = (SeekBar) trans.findViewById(MResource.getIdByName(this, "id", "thickLine_bar"));
			transparency.setProgressDrawable(getResources().getDrawable(
					MResource.getIdByName(this, "drawable", "thickline_bg")));
			if (mworksheets.scraw_mode == workSheets.SCRAW_MODE_BRUSH) {
				transparency.setMax(100);
				// In brush mode the slider shows 5 times multiple_flag, the inverse of the
				// listener's progress / 5.0f; a multiple_flag of 2.0 puts the slider at 10.
				int paintWidth = (int) (5 * Constant.multiple_flag);
				transparency.setProgress(paintWidth);
			} else {
				// Pen mode shows the stroke width times 5, and moving the slider sets progress / 5
				// by integer division, so 23 gives width 4. Brush mode writes progress / 5.0 to
				// Constant.multiple_flag instead.
				transparency.setMax(100);
				if(Constant.isSdkVersionTwo){
					transparency.setProgress(mworksheets.mfingerPaint_hyf
							.getPaintStrokeWidth() * 5);
				}else{
					transparency.setProgress(mworksheets.mfingerPaint
							.getPaintStrokeWidth() * 5);
				}
			}
			transparency
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							if (mworksheets.scraw_mode == workSheets.SCRAW_MODE_BRUSH) {
								Constant.multiple_flag = progress / 5.0f;
							} else if(Constant.isSdkVersionTwo){
								mworksheets.mfingerPaint_hyf
										.setPaintStrokeWidth(progress / 5);
							}else{
								mworksheets.mfingerPaint.setPaintStrokeWidth(progress/5);
							}

						}
					});
			OfficeDialog.Builder mOfficeBuilder = new OfficeDialog.Builder(this);
			mOfficeBuilder.setTitle(MResource.getIdByName(this, "string", "viewer_thickLine"))
					.setContentView(trans)
					.setPositiveButton(MResource.getIdByName(this, "string", "alert_dialog_ok"), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							})
					.setNegativeButton(MResource.getIdByName(this, "string", "alert_dialog_cancel"), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							});
			mOfficeBuilder.show();
		}

		// 设置透明度
		public void changeScrawlTransparency() {
			LayoutInflater inflater = LayoutInflater.from(this);
			View trans = inflater.inflate(MResource.getIdByName(this, "layout", "transparentd_degree"), null);
			transparency = (SeekBar) trans.findViewById(MResource.getIdByName(this, "id", "transparency_bar"));
			transparency.setProgressDrawable(getResources().getDrawable(MResource.getIdByName(this, "drawable", "thickline_bg")));
			// The slider shows the painter's alpha directly, and changes apply while dragging;
			// both buttons only close the dialog.
			if(Constant.isSdkVersionTwo){
				transparency.setProgress(mworksheets.mfingerPaint_hyf.getAlphath());
			}else{
				transparency.setProgress(mworksheets.mfingerPaint.getAlphath());
			}
			transparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					if(Constant.isSdkVersionTwo){
						mworksheets.mfingerPaint_hyf.setAlpha(progress);
					}else{
						mworksheets.mfingerPaint.setAlpha(progress);
					}
				}
			});
			AlertDialog.Builder transAD = new AlertDialog.Builder(this);
			transAD.setTitle(MResource.getIdByName(this, "string", "viewer_transparency")).setView(trans)
					.setPositiveButton(MResource.getIdByName(this, "string", "alert_dialog_ok"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
					.setNegativeButton(MResource.getIdByName(this, "string", "alert_dialog_cancel"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).create().show();
		}
		
		/**
		 * 修改涂鸦颜色
		 * */
		private void changeScrawlColour(){
			// Starts from the painter's current color. This activity is the listener, and in
			// drawing mode colorChanged sends the pick to the painter.
			ColorPickerDialog dia;
			assignDialogSizeLimited();
			if(Constant.isSdkVersionTwo){
				dia = new ColorPickerDialog(this, this,mworksheets.mfingerPaint_hyf.getPaintColour());
			}else{
				 dia = new ColorPickerDialog(this, this,mworksheets.mfingerPaint.getPaintColour());
			}
			dia.showColorDialog();
		}
		
		/**
		 * 撤销或重做涂鸦
		 * */
		private void RepealFingerPaint(boolean isRepeal){
			// The painter is flagged as modifying before the stroke stacks change; the older
			// painter also sets needsRedraw.
			if(Constant.isSdkVersionTwo){
				mworksheets.mfingerPaint_hyf.isModifying = true;
			}else{
				mworksheets.mfingerPaint.needsRedraw = true;
				mworksheets.mfingerPaint.isModifying = true;
			}
			if(isRepeal){
				mworksheets.mdocumentfreed.repealAndRepeat(isRepeal,this.getWorkSheetPosition());
			}else{
				mworksheets.mdocumentfreed.repealAndRepeat(isRepeal,this.getWorkSheetPosition());
			}
			showRepealNum();
		}
		/**
		 * 显示撤销次数和重做次数
		 * */
		public void showRepealNum(){
			// The counts come from the store for the current 1-based sheet number.
			int repealnum = mworksheets.mdocumentfreed.getPathSize(true, this.getWorkSheetPosition());
			tRepealNum.setText("(" + repealnum + ")");
			
			int repeatnum = mworksheets.mdocumentfreed.getPathSize(false, this.getWorkSheetPosition());
			tRepeatNum.setText("(" + repeatnum + ")");
			mworksheets.fleshSheetView();
		}
		
		/**
		 * 关闭涂鸦
		 * */
		public void closeFreeDraw(){
			// Hides the eraser-off button, restores the browse controls, then leaves drawing mode.
			mScrawlCloseRubber.setVisibility(View.GONE);
			isDrawBlock();
			mworksheets.ISSAVEBLOCK = false;
		}
		
		/**
		 * Hides the painter and the drawing bar, shows the draw button, re-enables the sheet-name
		 * bar, saves the strokes into the workbook and clears the painter's path.
		 */
		private void isDrawBlock(){
			if(Constant.isSdkVersionTwo){
				mworksheets.mfingerPaint_hyf.hide();
			}else{
				mworksheets.mfingerPaint.hide();
			}
			
			// Leaving scrawl always resets to pen mode.
			mworksheets.scraw_mode = workSheets.SCRAW_MODE_PEN; 
			mScrawlPenMode.setVisibility(View.GONE);//钢笔模式
			mScrawlBrushMode.setVisibility(View.GONE);
			mReadButton.setVisibility(View.GONE);
			mDrawButton.setVisibility(View.VISIBLE);
			mLinearLayoutRepeal.setVisibility(View.GONE);
			mLinearLayoutRepeat.setVisibility(View.GONE);
			mScrawlColour.setVisibility(View.GONE);// 颜色
			mScrawlClear.setVisibility(View.GONE);
			mScrawlTransparency.setVisibility(View.GONE);
			mScrawlThickLine.setVisibility(View.GONE);
			mScrawlOpenRubber.setVisibility(View.GONE);
			
			sheetNameLayout2.setEnabled(true);
			
			mworksheets.saveFingerPaint();
			if(Constant.isSdkVersionTwo){
				mworksheets.mfingerPaint_hyf.clearPath();
			}else{
				mworksheets.mfingerPaint.clearPath();
			}
		}
		
		/**
		 * Example: current position 0 gives 1.
		 */
		public int getWorkSheetPosition()
		{
			/**工作表序号从1开始*/
			workSheetPosition = mworksheets.getCurrentPostion() + 1;
			return workSheetPosition;
		}
		/**
		 * 检测网络连接情况
		 * */
		public boolean checkNetWork(){
			// True when an active network reports itself available.
			boolean isConnected = false;
			ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm.getActiveNetworkInfo() != null){
				isConnected = cm.getActiveNetworkInfo().isAvailable();
			}
			return isConnected;
			
		}
		
	 public void makeInvertedImage(String imagePath)
	    {                   
	       
	    } 
	 
	    
		 /**
		 * 进入涂鸦模式
		 */
		private void editEvent() {
			// Drawing mode: ISSAVEBLOCK goes true, the sheet is flagged, the painter is shown over
			// the drawing area and the counters are refreshed. The sheet-name bar is disabled
			// while drawing.
			if(!Constant.isSdkVersionTwo){
				mworksheets.mfingerPaint.clearScreen = false;
			}
			mworksheets.ISSAVEBLOCK = true;
			mworksheets.getsheetview().setFlag();			
			
			File inifile = new File("/sdcard/HY-display.ini");
			if(inifile.exists())
			{
				screenWidth = Poster.getTxtWidth();			
				screenHeight = Poster.getTxtHeight();
			}
			else
			{
				screenWidth = getWindowManager().getDefaultDisplay().getWidth();
				screenHeight = getWindowManager().getDefaultDisplay().getHeight();
			}
			if(Constant.isSdkVersionTwo){//初始化手绘
				mworksheets.mfingerPaint_hyf.show(screenWidth,screenHeight);
			}else{
				mworksheets.mfingerPaint.show(screenWidth,screenHeight); 
			}
			
			showRepealNum();
			// Drawing always starts in pen mode with the brush button shown and the transparency
			// and eraser controls hidden.
			mworksheets.scraw_mode = workSheets.SCRAW_MODE_PEN;
			mScrawlPenMode.setVisibility(View.GONE);//钢笔模式
			mScrawlBrushMode.setVisibility(View.VISIBLE);
			mDrawButton.setVisibility(View.GONE);
			mReadButton.setVisibility(View.VISIBLE);
			mLinearLayoutRepeal.setVisibility(View.VISIBLE);
			mLinearLayoutRepeat.setVisibility(View.VISIBLE);
			mScrawlColour.setVisibility(View.VISIBLE);// 颜色
			mScrawlTransparency.setVisibility(View.GONE);
			mScrawlThickLine.setVisibility(View.VISIBLE);
			mScrawlOpenRubber.setVisibility(View.GONE);
			sheetNameLayout2.setEnabled(false);
			mLinearLayoutRepeat.setVisibility(View.VISIBLE);
			mScrawlClear.setVisibility(View.GONE);
		}	
	
	


	/**
	 * The result of CloseFile is not needed here, since it either prompts or finishes.
	 */
	public void exitExcelEditer()
	{	//停止读写线程后关闭文档
		stopReaderorWriter();
		if(CloseFile())
		{			
		}
		
	}

	
		
	/**
	 * Keeps the toast in mtoast, so a later toast can cancel it.
	 */
	private void showToast (int resId)
	{
		mtoast = Poster.initToast(this, resId,null);										
		mtoast.show();	
	}
	
	/**
	 * Only with the transfer client open: captures the window into Constants.send_bmp and sets
	 * MultiThreadClient.isrun.
	 */
	private void transfer ()
	{
		//传送当前界面截图
		if(MultiThreadClient.isOpen){
			LogUtil.d("huchen", "ExcekEditActivity-->MultiThreadClient.isopen:"+MultiThreadClient.isOpen);
			View view = getWindow().getDecorView();	
			Constants.send_bmp = loadBitmapFromView(view);
			MultiThreadClient.isrun = true;
		}
		
		}
	
	  //view转化为Bitmap
    public Bitmap loadBitmapFromView(View v) {
                 if (v == null) {
                         return null;
                     }
             Bitmap screenshot;
                screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
             Canvas c = new Canvas(screenshot);
              v.draw(c);
            c.translate(0, getTitleHight());
            if(mworksheets.ISSAVEBLOCK){
           	 mworksheets.getsheetview().drawFreeDrawForBitmap(c);
            }
             return screenshot;
    }
    
    /**
     * Returns the content view's top inside the window, which is the height of whatever sits above
     * it.
     */
    public int getTitleHight() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
       int top = rect.top;//状态栏高度
        View v = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        return v.getTop();//标题栏高度
    }
  	
  	/**
  	 * 图片转PDF
  	 * @param targetFilePath
  	 * @param resolution
  	 * @param quality
  	 * @param selectRgb
  	 */
  	public void excImgaetoPdf(String targetFilePath, Integer resolution,
  			Integer quality, int selectRgb) {
  		// Sets the temp path for the exported images, then has the workbook write those images
  		// into a PDF at targetFilePath.
  		Constant.convertPdfTempPath = Constant.getRootdir()
  				+ "/.jpg";
  		// excel导出图片转pdf
  		mworksheets.createImageToPdf(targetFilePath, resolution,quality,
  				selectRgb);
  	}

        /**
         * Callbacks from SaveAsFileDlg. isOpenFile says whether the save should continue into
         * opening a file or starting a new one.
         */
        class FileSaveAsListener implements SaveAsFileDlg.OnFileSaveAsListener
        {
        	private ExcelEditActivity mActivity = null;
        	private boolean isOpenFile = false;

        	FileSaveAsListener(ExcelEditActivity activity, boolean isOpen)
        	{
        		this.mActivity = activity;
        		this.isOpenFile = isOpen;
        	}
        	
            private String getFileName(String filename)
        	{
        		int pos = filename.lastIndexOf("/");
        		return filename.substring(pos + 1, filename.length());
        	}
            
        	private String filename = null;
            
			@Override
			public void saveAsCanceled() {
				LogUtil.i("saveAsCanceled", "cancel save ");
			}

			/**
			 * Validates the chosen name: null or empty gives code 19, and a folder gives code 10.
			 * Trailing spaces are trimmed, and .xls is appended when the last four characters
			 * differ from it, ignoring case: 'budget' becomes 'budget.xls', while 'budget.XLS'
			 * stays. An existing file asks before it is overwritten.
			 */
			@Override
			public void saveAsed(String saveasname) {
				this.filename = saveasname;
				if(saveasname == null)
				{
	                mActivity.showMessage(19);
	         
					return ;
				}
				String fn = getFileName(saveasname);
				if(fn.length() == 0)
				{
					mActivity.showMessage(19);
					return ;
				}
				File file = new File(saveasname);
				if(file.isDirectory())
				{
					mActivity.showMessage(10);
					return ;
				}
				 filename = ExcelEditActivity.this.removeFileNameLastSpace(saveasname);
				
				if(!filename.substring(filename.length() - 4).equalsIgnoreCase(".xls"))
				{
					filename += ".xls";
					file = new File(filename);
				}
				if(file.exists())
		        {
		        	new AlertDialog.Builder(mActivity)
					.setIcon(MResource.getIdByName(ExcelEditActivity.this.getApplication(), "drawable", "icon_dialog_question_del"))
					.setTitle(MResource.getIdByName(ExcelEditActivity.this.getApplication(), "string", "wordeditor_file_exists"))
					.setMessage(MResource.getIdByName(ExcelEditActivity.this.getApplication(),"string", "wordeditor_file_exists_message"))
					.setPositiveButton(MResource.getIdByName(ExcelEditActivity.this.getApplication(),"string", "alert_dialog_ok"), 
			                	new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int whichButton) {
			                        
			                        writeFileInSaveFile(filename);
	 
			                    }
			                })
			        .setNegativeButton(MResource.getIdByName(ExcelEditActivity.this.getApplication(),"string", "alert_dialog_cancel"), new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int whichButton) {
			
			                    }
			                }).show();
		        }
		        else 
		        {
		        	// A new file gets sheet 0 made current and a thumbnail made before writing.
		        	mworksheets.setCurrentSheetView(0);
		        	mworksheets.CreateRecentPNG(filename);
					writeFileInSaveFile(filename);
		        }
			}
			
			/**
			 * Points both names at the new file, then starts a write when ControlThread allows,
			 * with or without a following open.
			 */
			private void writeFileInSaveFile(String filename)
			{
				msaveFileName = filename;
                mOpenfilename = filename;
                File OpenFile = new File(msaveFileName);
                if (!isFromHandler)
                    FileName.setText(getFileName(msaveFileName));
            	LogUtil.i("writeFileInSaveFile", "begin");		

                if (mControlThread.BeginWriteThread()) {
					if(isOpenFile) {
						Thread threadWriteFile = new Thread(null, mTaskSaveFileAndOpenFileThread, "test thread");					
						threadWriteFile.start();	
					} else {
						Thread threadWriteFile = new Thread(null, mTaskSaveFileThread, "test thread");					
						threadWriteFile.start();			
					}  
					mprogressbar = new MyProgressBar(mActivity, mControlThread);
					mprogressbar.setIsOpenfile(false);
					mprogressbar.showDlg();		
				} 
                if (!isFromHandler)
                    FileName.setText(getFileName(mOpenfilename));
			}

			/**
			 * Opens the full save-as browser. Its answer returns as request 3000, with openFile
			 * carried through.
			 */
			@Override
			public void startSaveAsActivity(String dir, String filename) {
				Intent saveasfile = new Intent(mActivity, SaveAsFile.class);
                saveasfile.putExtra("LastPathName", dir);
                saveasfile.putExtra("typedSaveAsFileName", filename);
                saveasfile.putExtra("isExcel", "excel");
                saveasfile.putExtra("openFile", isOpenFile);
                ExcelEditActivity.this.startActivityForResult(saveasfile, 3000);
			}
        	
        };
        
        // 将 intent 中的数据流写入临时文件
  	    class WriteFileThread extends Thread {
			private Intent mitent = null;
			private String filePath;

			/**
			 * The constructor waits on the caller's thread for the temp cleanup; here a missing
			 * preference key counts as done.
			 */
			public WriteFileThread(String fileName, Intent itent) {
				this.mitent = itent;
				this.filePath = TempFilePath + fileName;
				// 等待临时文件清理完成
				while (true) {
					boolean cleanfile = getSharedPreferences("ExcelEditor", MODE_PRIVATE).getBoolean("tempfile", true);
					LogUtil.i("load doc Clean File WriteFileThread", String.valueOf(cleanfile));
					if (cleanfile) {
						return;
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public synchronized void run() {
				// Copies the stream in 102400-byte chunks. isCopyingStream goes true at the start
				// and false once the end of the stream is reached.
				byte[] cont = new byte[102400];
				isCopyingStream = true;
				Uri data = mitent.getData();
				ContentResolver resov = getContentResolver();
				InputStream ip;
				try {
					ip = resov.openInputStream(data);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					LogUtil.i("HYFDocviewer======", "1");
					return;
				}
				FileOutputStream fp;
				try {
					fp = new FileOutputStream(filePath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					LogUtil.i("HYFDocviewer======", "2");
					try { ip.close(); } catch (IOException e2) { }
					return;
				}

				int length;
				try {
					while (true) {
						length = ip.read(cont);
						if (length != -1) {
							fp.write(cont, 0, length);
						} else {
							fp.flush();
							fp.close();
							LogUtil.i("stream file size", String.valueOf(new File(filePath).length()));
							LogUtil.i("HYFDocviewer======", "3");
							isCopyingStream = false;
							break;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.i("HYFDocviewer======", "4");
				} finally {
					try { fp.close(); } catch (IOException e) { }
					try { ip.close(); } catch (IOException e) { }
				}
				LogUtil.i("HYFDocviewer======", "5");
			}
		}
			
            /**
             * Drawing toolbar clicks, dispatched by view id. Without the drawing feature, a
             * register dialog opens instead.
             */
            public class drawClick implements View.OnClickListener{
            	
            	@Override
            	public void onClick(View v) {
            		
            		if(!Constant.isOpenFingerPaint)//没有注冊
            		{
            			BaseHelper.getRegisterDialog(ExcelEditActivity.this).show();
            			return;
            		}
            		
            		final int id = v.getId();
            		// Draw button: snapshots the sheet through makeScreen, with drawScreen set
            		// only during that call, and locks orientation to the current one. It then
            		// enters drawing mode and links D-pad focus in a ring through the drawing
            		// buttons.
            		if(id ==  MResource.getIdByName(getApplicationContext(), "id", "cer_btn_edit1"))
					{
            			
            			if(!mShowViewFullScreen && !isFromHandler) {
							excel_exceledit2_ImageView.setVisibility(View.GONE);	
						}

						isModeView = true;
						mworksheets.drawScreen = true;
						getSheetView().makeScreen();
						mworksheets.drawScreen = false;
									
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);						
						}
						
						if (Constant.isShowPrompt) {
							Toast modeToast = Poster.initToast(ExcelEditActivity.this, MResource.getIdByName(ExcelEditActivity.this, "string", "Handwritten_mode"), null);	
							modeToast.show();
						}

						editEvent();
						mReadButton.requestFocus();

						mReadButton.setNextFocusUpId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_thickLine"));
						mScrawlThickLine.setNextFocusDownId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_btn_view1"));
						mReadButton.setNextFocusLeftId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_thickLine"));
						mReadButton.setNextFocusRightId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_brush"));
						
						mScrawlBrushMode.setNextFocusLeftId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_btn_view1"));
						mScrawlBrushMode.setNextFocusRightId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_linearLayout_repeal"));							
						mLinearLayoutRepeal.setNextFocusLeftId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_brush"));							
						mLinearLayoutRepeal.setNextFocusRightId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_linearLayout_repeat"));
						
						mLinearLayoutRepeat.setNextFocusLeftId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_linearLayout_repeal"));
						mLinearLayoutRepeat.setNextFocusRightId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_colour"));
						
						mScrawlColour.setNextFocusLeftId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_linearLayout_repeat"));
						mScrawlColour.setNextFocusRightId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_thickLine"));
						
						mScrawlThickLine.setNextFocusLeftId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_colour"));
						mScrawlThickLine.setNextFocusRightId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_btn_view1"));
					}
            		
            		else if(id == MResource.getIdByName(ExcelEditActivity.this, "id", "cer_btn_view1"))
					{
            			if(!mShowViewFullScreen) {
						}
            			
            			// Read button: frees orientation, commits any strokes that went beyond the
            			// sheet bounds, then leaves drawing mode.
            			isModeView = true;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						if (Constant.isShowPrompt) {
							Toast modeToast = Poster.initToast(ExcelEditActivity.this, MResource.getIdByName(ExcelEditActivity.this, "string", "Browse_mode"), null);
							modeToast.show();
						}

						if(Constant.isSdkVersionTwo) {
							if(mworksheets.mfingerPaint_hyf.outBounds){
								mworksheets.mfingerPaint_hyf.addStrokeToBlock();
							}
						} else {
							if (mworksheets.mfingerPaint.outBounds) {
								mworksheets.mfingerPaint.addStrokeToBlock();
							}

						}						
						closeFreeDraw();
						mDrawButton.requestFocus();
					}
            		else if(id == MResource.getIdByName(ExcelEditActivity.this, "id", "cer_linearLayout_repeal"))
            		{
            			RepealFingerPaint(true);            			
            		}
            		else if(id == MResource.getIdByName(ExcelEditActivity.this, "id", "cer_linearLayout_repeat"))
            		{
            			RepealFingerPaint(false);
            		}
            		else if (id == MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_colour")) {//设置画笔颜色
    					changeScrawlColour();
    				} else if (id == MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_transparency")) {
    					changeScrawlTransparency();
    				} else if (id == MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_thickLine")) {//设置画笔粗细
    					changeScrawlThickLine();
    				} else if (id == MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_openRubber")) {//打开橡皮擦模式
    					
    					// Eraser on sets paintStyle true on the active painter; eraser off sets it
    					// false.
    					mScrawlCloseRubber.setVisibility(View.VISIBLE);
    					mScrawlOpenRubber.setVisibility(View.GONE);
    					mScrawlCloseRubber.requestFocus();
    					if(Constant.isSdkVersionTwo) {
    						mworksheets.mfingerPaint_hyf.paintStyle = true;
    					} else {
    						mworksheets.mfingerPaint.paintStyle = true;
    					}
    					
    				} else if (id == MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_closeRubber")) {//关闭橡皮擦模式
    					mScrawlCloseRubber.setVisibility(View.GONE);
    					mScrawlOpenRubber.setVisibility(View.VISIBLE);
    					mScrawlOpenRubber.requestFocus();
    					
    					if(Constant.isSdkVersionTwo) {
    						mworksheets.mfingerPaint_hyf.paintStyle = false;
    					} else {
    						mworksheets.mfingerPaint.paintStyle = false;
    					}
    				} else if (id == MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_clear")) {//清除画笔
    					// Clear removes every stroke and resets both counters.
    					clearFingerPaintNum();
    				} else if (id == MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_pen")) {
    					// Pen and brush buttons toggle each other. Clicking one sets scraw_mode (pen
    					// mode from the pen button, brush mode from the brush button) and shows the
    					// other, and the focus links are re-pointed at whichever button is visible.
    					mworksheets.scraw_mode = workSheets.SCRAW_MODE_PEN;
    					mScrawlPenMode.setVisibility(View.GONE);
    					mScrawlBrushMode.setVisibility(View.VISIBLE);
    					mScrawlBrushMode.requestFocus();
    					mScrawlTransparency.setVisibility(View.GONE);
    					mReadButton.setNextFocusRightId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_brush"));
    					mScrawlBrushMode.setNextFocusLeftId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_btn_view1"));
    					mScrawlBrushMode.setNextFocusRightId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_linearLayout_repeal"));							
    					mLinearLayoutRepeal.setNextFocusLeftId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_brush"));		
		    		} else if (id == MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_brush")) {
		    			// Brush mode also marks the painter as modifying and redraws it.
		    			mworksheets.scraw_mode = workSheets.SCRAW_MODE_BRUSH;
		    			if(Constant.isSdkVersionTwo) {
		    				mworksheets.mfingerPaint_hyf.isModifying = true;
		    			} else {
		    				mworksheets.mfingerPaint.isModifying = true;
		    			}
		    			
		    			mScrawlPenMode.setVisibility(View.VISIBLE);
		    			mScrawlPenMode.requestFocus();
		    			mScrawlBrushMode.setVisibility(View.GONE);
		    			mReadButton.setNextFocusRightId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_pen"));
		    			mScrawlPenMode.setNextFocusLeftId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_btn_view1"));
		    			mScrawlPenMode.setNextFocusRightId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_linearLayout_repeal"));	
		    			mLinearLayoutRepeal.setNextFocusLeftId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_pen"));	
		    			mScrawlTransparency.setVisibility(View.GONE);		    			
		    			
		    			if (Constant.isSdkVersionTwo) {
		    				mworksheets.mfingerPaint_hyf.invalidate();
		    			} else {
		    				mworksheets.mfingerPaint.invalidate();
		    			}
		    		}
            	  }
            }
}
