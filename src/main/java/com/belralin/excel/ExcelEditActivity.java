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

public class ExcelEditActivity extends Activity implements View.OnKeyListener, ColorPickerDialog.OnColorChangedListener {
	private workSheets mworksheets;
	public boolean mreadsmsflag = false;
	private String mOpenfilename = null;
	private String msaveFileName = null;
	private String mOpenTemplatefilename = null;
	TextView FileName;
	private MyProgressBar mprogressbar = null;
	private boolean isClearRunning = false;
	private sheetNameView msheetNameView = null;
	private IntentFilter filter;
	private BroadcastReceiver receiver;
	private String[] transfer = null;
	protected final int REQUEST_CODE = 101;
	private Poster poster;
	private final int IS_TRANSFER = 102;
	private TextView tv_server;
	private int mHeight = 0;
	private int titleBarHeight = 0;
	private int contentTop = 0;

	private final int MSG_WHAT_ZOOM_TOAST = 67;
	private final int MSG_WHAT_ZOOM_TOAST2 = 68;
	private boolean flag_zoom_toast = true;

	private int current_zoom = -2;
	private int final_zoom = -1;
	private int final_zoom2 = -3;
	private boolean stopPoster;
	/**
	 * Handler for screenshot progress, zoom toasts and the transfer-server menu label. Each case
	 * keys on msg.what.
	 */
	Handler handler = new Handler() {
		private OfficeDialog.Builder screenProgressD;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 64:
				// Assumes a message 65 has already created screenProgressD. The field is only
				// assigned there.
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
			// Debounce for zoom toasts. This case re-posts the zoom value as message 68 one second
			// later.
			case 67:
				flag_zoom_toast = true;
				sheetView.flag_zoom_toast = true;

				LogUtil.d("trace", "ExcelEditActivity,current_zoom:"
						+ current_zoom);
				LogUtil.d("trace", "ExcelEditActivity,final_zoom:"
						+ final_zoom);
				LogUtil.d("trace", "ExcelEditActivity,,msg.arg1:" + msg.arg1);
				Message msg2 = handler.obtainMessage();
				msg2.what = 68;
				msg2.arg1 = msg.arg1;
				handler.sendMessageDelayed(msg2, 1000);
				break;
			case 68:
				// Shows the toast only if no other zoom has changed final_zoom during that second.
				// So a fast run of zoom steps gives one toast, for the last value.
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
	 * Forwards every action in the filter to utilTransfer, tagged with IS_TRANSFER.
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
	
	@Override
	protected void onStart() {// 开始启动的时候
		super.onStart();

		// This condition must match the one in onDestroy exactly. unregisterReceiver throws
		// IllegalArgumentException for a receiver that was never registered.
		if (("/sdcard".equals(Constant.selectedPath) && Constant.appStyle != 3)
				|| !Constant.isAigoSdcard2Available()) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.belralin.tranfer.RECEIVE_PHOTO");// 添加Action
			intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
			intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
			intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
			intentFilter.addDataScheme("file");
			registerReceiver(sdcardListener, intentFilter);// 开始注册监听，对应于unRegisterReceiver(BroadcastReceiver
															// receiver)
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
		// Message 3 has no case of its own in mHandler, so it reaches showMessage through the
		// default branch.
		if(!isCanStart()){
			Message msg=new Message();
			msg.what=3;
			mHandler.sendMessage(msg);
		}
		if(!RecentFileActivity.serverFlag){
			Message msg =  mHandler.obtainMessage();
			msg.what=105;
			mHandler.sendMessage(msg);
		}else{
			Message msg =  mHandler.obtainMessage();
			msg.what =106;
        	mHandler.sendMessage(msg);
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		LogUtil.i("thwy", "onStop");
		// Only while the poster is showing. CONTRLYEXIT is set before its delayed handler is
		// restarted.
		if (Constant.isPosterShow) {
			if(poster != null)
			{
				poster.CONTRLYEXIT=true;
				poster.reStartHandlerPostDelayed();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Pairs with the registerReceiver call in onStart.
		unregisterReceiver(receiver);
		//close MTC
		UtilTransfer.closeMtc();
		if (("/sdcard".equals(Constant.selectedPath) && Constant.appStyle != 3)
				|| !Constant.isAigoSdcard2Available()) {
			unregisterReceiver(sdcardListener);
		}

		
		if (mworksheets != null) {
			mworksheets.getsheetview();
			// Puts the sheet zoom back to 1.0 (100%) before the sheet's drawing state is cleared.
			sheetView.setmZoomValue(1.0f);
		}
		if (mworksheets.mdocumentfreed.size() > 0) {
		}
		mworksheets.getsheetview().clearDocumentFreeDraw();

		if (Constant.isPosterShow && null != poster) {
			poster.mogoClear();
		}
		// Clears whichever finger-paint layer matches Constant.isSdkVersionTwo. This is the same
		// choice myHandler makes for message 55.
		if (Constant.isSdkVersionTwo) {
			mworksheets.mfingerPaint_hyf.clearPath();
		} else {
			mworksheets.mfingerPaint.clearPath();
		}
		stopPoster = true;
		// Only when isClearRunning is set does this reset the global Excel flags, detach the
		// editor and pop this activity from ScreenManager.
		if (isClearRunning) {
			Constant.g_isexcelrunning = false;
			ReadandWriteThreadControl.setExcelEditor(null);
			ReadandWriteThreadControl.setCurrentActivityType(0);
			ScreenManager mScreenManager = ScreenManager.getScreenManager();
			mScreenManager.popActivity(ExcelEditActivity.this);

		}
		this.finish();
	}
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
	private OfficeDialog.Builder officeBuilder;
	/**
	 * Main UI handler. The worker runnables below post to it through sendMessageInfo. Any code
	 * without its own case goes to showMessage.
	 */
	Handler mHandler = new Handler() {
		OfficeDialog progressDialog;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				ExcelEditActivity.this.setProgressBarIndeterminateVisibility(false);
				break;
			case 6:
				if (mprogressbar != null) {
					mprogressbar.dismissDlg();
				}
				// Message 6 comes only from mTaskSaveFileThread. The progress bar is dismissed
				// before openExcelOutside runs.
				openExcelOutside();

				break;
			case 105:
				ExcelEditActivity.this.setProgressBarIndeterminateVisibility(true);
				break;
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
			case 20:
				if (null != mworksheets.mzoomContr) {
					mworksheets.mzoomContr.setVisibility(View.GONE);
				}
				// Marks the open as incomplete. Tapping OK still shows sheet 0.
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
									public void onClick(DialogInterface arg0,
											int arg1) {
										if (mprogressbar != null)
											mprogressbar.dismissDlg();
										mworksheets.setCurrentSheetView(0);
									}
								}).show();
				break;
			case 134:
				break;
			case 23:
				msheetNameView.updataSheetName(mworksheets);
				break;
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
								// Cancelling the wait dialog during a conversion asks for
								// confirmation. OK sets cancelConvert. Cancel posts 120 again so
								// that a new wait dialog appears.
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
									// progressDialog now points to the confirmation dialog, not
									// the wait dialog.
									progressDialog = officeBuilder.show();
								}
							}
						});
				// show() can throw once the activity window is gone. The exception is caught so
				// the handler keeps running.
				try {
					progressDialog = builderDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 121:
				if (progressDialog != null) {
					// hide() keeps the dialog object, so progressDialog stays non-null.
					progressDialog.hide();
				}
				ToastUtils.getInstance(ExcelEditActivity.this).toast(
						MResource.getIdByName(getApplication(), "string",
								"convert_success"));
				break;
			case 123:
				makeRecentBitmap();
				break;
			case 114:
				transfer();
				// Drops any 114 still queued, so a burst of requests runs transfer() only once.
				mHandler.removeMessages(114);
				break;
			case 27:
				Edit_newFile();
				break;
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
			case 138:
				showFullSrceen();
				break;
			case 139:
				showFullSrceen();
				break;
			case 0:
				showRepealNum();
				break;
			default:
				showMessage(msg.what);
				break;
			}
		}
	};

	public void setBisChange(boolean flag) {
		this.mworksheets.bisChange = flag;
	}

	/**
	 * Both branches hide FileName. The width is set only when more than 20 px would remain.
	 * Example: display 480, w 400 → 480 − 430 = 50 > 20, so the width is 480 − 435 = 45.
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

	Runnable mTask = new Runnable() {
		@Override
		public void run() {
			try {
				// Polls every 100 ms until mreadsmsflag clears, and only then reads the file.
				while (mreadsmsflag) {
					Thread.sleep(100);
				}

				int iretval = OpenReadExcelFile(mOpenfilename);
				// A return of 20 leaves isOpenCompleted unchanged. Any other value marks the open
				// as complete.
				if (iretval == 20) {
					;
				} else {
					Constant.isOpenCompleted = true;
				}
				sendMessageInfo(5);
				LogUtil.i("send message read", "finished");
			} catch (Exception eIndex) {
				// On an exception, message 5 is never sent.
				LogUtil.i("read file ", "erro error !!!!");
			}
		}

	};
	Runnable mTaskTemplate = new Runnable() {
		@Override
		public void run() {
			try {
				while (mreadsmsflag) {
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
				// Compares references, not contents. It matches only when mOpenfilename was
				// assigned from one of these three fields, and then both the open name and the
				// save name become null.
				if (mOpenfilename == massetname || mOpenfilename == mgainname
						|| mOpenfilename == mcashname) {
					mOpenfilename = null;
					msaveFileName = mOpenfilename;
				}
			} catch (Exception eIndex) {
				LogUtil.i("read file ", "erro error !!!!");
			}
		}

	};

	Runnable mTaskSaveFileThread = new Runnable() {
		@Override
		public void run() {
			try {
				// Passes false. Completion is reported as message 6, which goes on to
				// openExcelOutside.
				OpenWriteExcelFile(msaveFileName, false);
				LogUtil.i("send message read", "finished");
				sendMessageInfo(6);
			} catch (Exception eIndex) {
			}
		}

	};
	Runnable mTaskSaveFileAndOpenFileThread = new Runnable() {
		@Override
		public void run() {
			try {

				// Passes true. Completion is reported as message 5, which only hides the title-bar
				// progress indicator.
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

	private boolean mIsFirstMake = true;

	PrintSetting mprintsetting = null;

	/**
	 * Print callbacks. Both methods pass their arguments unchanged to the activity's
	 * RequireTotalPageNumber and RequirePrintData.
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
	public requireCallback mRequireCallback = new requireCallback();

	Rect scope = null;
	int mCurScreemWidth = 0;
	int mViewtoleftWidth = 0;
	int[] mviewpos = new int[2];
	int popWidth = 280;
	int mpaddingLeft = 0;
	List<TypeAdapater.ItemDate> mlist = null;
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
	 * Runs for every action in its filter, including the photo action as well as the media-removal
	 * actions. It stops read/write work, shows a toast on the current activity, then closes every
	 * activity except RecentFileActivity.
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
	 * Zoom steps from 1x to 4x in increments of 0.5.
	 */
	final float mzoom[] = { 1f, 1.5f, 2f, 2.5f, 3f, 3.5f, 4f };

	String mgainname = null;
	String massetname = null;
	String mcashname = null;

	private boolean isCanInput = false;
	private boolean isSystemGravity = false;
	private boolean isKey = false;
	private boolean isModeView = true;
	boolean misGridView = false;
	boolean misInsertFun = false;

	public ExcelEditActivity() {
	}
}
