package com.belralin.docviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.UtteranceProgressListener;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.belralin.ColorPickerDialog;
import com.belralin.GetPathDialog;
import com.belralin.LogUtil;
import com.belralin.MyApplication;
import com.belralin.OfficeDialog;
import com.belralin.OutLineDialog;
import com.belralin.Poster;
import com.belralin.ReadandWriteThreadControl;
import com.belralin.RecentFileActivity;
import com.belralin.ScreenManager;
import com.belralin.ToastUtils;
import com.belralin.ToolChapterBar;
import com.belralin.ToolScreenButton;
import com.belralin.effect.AnimView;
import com.belralin.print.PrintSetting;
import com.belralin.transfer.UtilTransfer;
import java.util.ArrayList;

/**
 * Document viewer screen. It takes picked colors and outline menu actions through the two listener
 * interfaces.
 */
public class HYFDocviewer extends Activity implements ColorPickerDialog.OnColorChangedListener,
		OutLineDialog.OutLineDialogMenu {

	AlertDialog dialog;
	LinearLayout btnOpenPlay;
	LinearLayout drawLayout;
	private boolean isAuto;
	private View slideAnimBar;
	private boolean isClearRunning = false;
	private int mscreenOrientation = Configuration.ORIENTATION_PORTRAIT;
	public DocScreenView mscreenView = null;
	QuickToolbar mtoolBar = null;
	public ToolChapterBar chapterBar = null;
	private boolean mpenDownInSelection = false;
	private InputDialog mpwdDlg = null;
	private int minputPwdCnt = 0;
	public ToolScreenButton mScreenbar = null;
	private int mTotalPageCount = 1;
	public HYFDocviewer mSelf;
	private String fileName = null;
	
	private final int IS_TRANSFER = 102;
	
	/**
	 * These codes are only handled by handler. mHandler uses 105 and 106 for other actions, so
	 * neither message may be posted there.
	 */
	private final int OPENSERVER = 105;
	
	private final int CLOSESERVER = 106;

	OfficeDialog progressDialog = null;
	
	private boolean isModeView = true;
	private boolean isHandlerWirteMode = false;

	private String[] transfer = null;
	private UtilTransfer utilTransfer = null;
	
	int mCurScreemWidth = 0;
	int mViewtoleftWidth = 0;
	int[] mviewpos = new int[2];

	private boolean isOpenThembnail = true;
	private int SlideEffect = 1;
	private boolean misOpeningFile = false;
	private ArrayList<PDFOutlineElement> mPdfOutlinesTotal = new ArrayList<>();
	
	/**
	 * Main UI dispatcher: msg.what picks the action, and arg1, arg2 or obj carry its data where a
	 * case reads them.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				showPathSize();
				removeMessage(0);
				break;
			case 1:
				mscreenView.misWriteStream = false;
				LogUtil.i("HYFDocviewer======", "misWriteStream false");
				break;
			case 2:
				showMessage(2);
				break;
			case 3:
				showMessage(3);
				break;
			case 7:
				showMessage(7);
				break;
			case 8:
				showMessage(8);
				break;
			case 9:
				showMessage(9);
				break;
			case 10:
				showMessage(10);
				break;
			case 12:
				showMessage(12);
				break;
			case 18:
				// The opening flag is cleared before the progress bar closes, so the viewer counts
				// as no longer opening a file even if the dismiss throws.
				misOpeningFile = false;
				DissmissProgressBar();
				break;
			case 27:
				showMessage(27);
				break;
			case 28:
				showMessage(28);
				break;
			case 32:
				progressDialog.dismiss();
				ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string",
						"save_successed"));
				mSelf.finish();
				break;
			case 34:
				// Restores the slide only in auto mode, so a 34 in manual mode does nothing.
				if (isAuto) {
					slideRestore();
				}
				break;
			case 100:
				updateTotalPage();
				removeMessage(100);
				break;
			case 101:
				setTotalPageCount(msg.arg1);
				removeMessage(101);
				break;
			case 102:
				setCurrentPage();
				removeMessage(102);
				break;
			case 103:
				DissmissDialog(msg.arg1);
				break;
			case 104:
				showMessage(msg.arg1);
				removeMessage(104);
				break;
			case 105:
				showDialog(msg.arg1);
				removeMessage(105);
				break;
			case 106:
				closeMessage();
				removeMessage(106);
				break;
			case 107:
				searchWait.dismiss();
				setSearchBarFindable((Boolean) msg.obj);
				// The search bar only opens for loaded data that is not an image file. Otherwise
				// only the wait dialog closes and the findable state is updated.
				if (mscreenView.dataNotNull() && !Constant.isImageFile) {

					msearchBar.show();
					searchWait.dismiss();
					mtoolBar.hide();
					closeZoombar();

				}
				removeMessage(107);

				break;
			case 108:
				DissmissProgressBar();
				removeMessage(108);
				break;
			case 109:
				pptResetZoomControls();
				removeMessage(109);
				break;
			case 110:
				cleanMsgType();
				removeMessage(110);
				break;
			case 111:
				pptSlideStop();
				removeMessage(111);
				break;
			case 112:
				hideReadBar();
				removeMessage(112);
				break;
			case 114:
				transfer();
				removeMessage(114);
				break;
			case 115:
				makeInvertedImage((String) msg.obj);
				removeMessage(115);
				break;
			case 117:
				// For image files the message is ignored and is not removed.
				if (!Constant.isImageFile) {
					mtoolBar.setThumbnailPush((Boolean) msg.obj);
					removeMessage(117);
				}
				break;
			case 118:
				setAnimViewSize(msg.arg1, msg.arg2);
				break;
			case 119:
				if (btnOpenPlay != null) {
					btnOpenPlay.setVisibility(View.VISIBLE);
				}
				break;
			case 120:
				// wait dialog while a conversion runs; cancelling it asks whether to stop the conversion
				if (progressDialog != null) {
					progressDialog = null;
				}
				OfficeDialog.Builder builderDialog = new OfficeDialog.Builder(mSelf);
				builderDialog.setCanceledOnTouchOutside(false);
				builderDialog.setCancelable(true);
				builderDialog.setMessage(getResources().getString(
						MResource.getIdByName(getApplication(), "string",
								"wait_dialog_message")));
				builderDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Only a cancel during a running conversion asks for confirmation.
								// OK sets cancelConvert and leaves the wait dialog closed, while
								// Cancel reopens it and posts 120 again to build a fresh one.
								if (mscreenView.isConverting) {
									OfficeDialog.Builder officeBuilder = new OfficeDialog.Builder(mSelf);
									officeBuilder.setCancelable(true);
									officeBuilder.setTitle(MResource.getIdByName(getApplication(),
											"string", "hint"));
									officeBuilder.setMessage(MResource.getIdByName(getApplication(),
											"string", "converting_warning"));
									officeBuilder.setPositiveButton(MResource.getIdByName(getApplication(),
											"string", "ok"), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											mscreenView.cancelConvert = true;
											dialog.dismiss();
										}
									}).setNegativeButton(MResource.getIdByName(getApplication(),
											"string", "cancel"), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											if (mscreenView.isConverting && progressDialog != null) {
												progressDialog.show();
											}
											dialog.dismiss();
											mHandler.sendEmptyMessage(120);
										}
									});
									// progressDialog now points to the confirmation dialog, so a
									// later 121, 124 or 125 hides this one instead of the wait
									// dialog.
									progressDialog = officeBuilder.show();
								}
							}
						});
				// If show throws, the error is only logged and progressDialog stays null from the
				// reset above, so the null checks in 121, 124 and 125 skip the hide.
				try {
					progressDialog = builderDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 121:
				if (progressDialog != null) {
					// hide keeps the dialog object in progressDialog, so a later show can reuse
					// it.
					progressDialog.hide();
				}
				int strID;
				// Image files report a save-as success and other files a conversion success.
				if (Constant.isImageFile) {
					strID = MResource.getIdByName(getApplication(), "string", "saveas_success");
				} else {
					strID = MResource.getIdByName(getApplication(), "string", "convert_success");
				}
				ToastUtils.getInstance(mSelf).toast(strID);
				break;
			case 124:
				if (progressDialog != null) {
					progressDialog.hide();
				}
				ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string",
						"convert_error"));
				break;
			case 125:
				if (progressDialog != null) {
					progressDialog.hide();
				}
				ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string",
						"cancel_convert"));
				break;
			case 126:
				inflateChapters();
				break;
			case 127:
				showChapterBar();
				break;
			case 128:
				ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string",
						"viewer_msg_chapter_firstpage"));
				break;
			case 129:
				ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string",
						"viewer_msg_chapter_lastpage"));
				break;
			case 130:
				// licence expired: the reason comes in arg1
				int message;
				// 131 and 132 pick specific texts, and any other arg1 falls back to the generic
				// one.
				switch (msg.arg1) {
				case 131:
					message = MResource.getIdByName(getApplication(), "string", "out_expire_date");
					break;
				case 132:
					message = MResource.getIdByName(getApplication(), "string", "out_expire_device");
					break;
				default:
					message = MResource.getIdByName(getApplication(), "string", "out_expire");
					break;
				}
				OfficeDialog.Builder builder = new OfficeDialog.Builder(mSelf);
				builder.setCanceledOnTouchOutside(false);
				// The dialog cannot be cancelled, so leaving it always sets RESULT_OK and finishes
				// the activity.
				builder.setCancelable(false);
				builder.setMessage(message);
				builder.setPositiveButton(MResource.getIdByName(getApplication(),
						"string", "OK"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setResult(RESULT_OK);
						finish();
					}
				});
				builder.show();
				break;
			case 135:
				// Teardown order: mark the viewer as stopped, release the document and reset
				// reflowMode, then drop the search bar.
				Constant.g_isviewerrunning = false;
				if (mscreenView != null) {
					mscreenView.destroyDocument(false);
					Constant.reflowMode = 0;
				}
				msearchBar = null;
				// Temp files are only cleared when the intent carries a MIME type.
				if (getIntent().getType() != null) {
					com.belralin.EmptyTempFileThread clearfile = new com.belralin.EmptyTempFileThread(mSelf,
							Constant.Viewer_Tmp_Path, "hyfviewer");
					clearfile.start();
				}
				break;
			case 136:
				doubleClickFullScreenMax();
				break;
			case 137:
				doubleClickFullScreenMin();
				break;
			case 5678:
				// Speech only starts when the language state is zero or more. A negative state
				// leaves every bar and the search state untouched.
				int ret = mscreenView.tts.getLanguageState();
				if(ret >= 0){
					mscreenView.tts.setProgresslistener(new UtteranceProgressListener() {
						@Override
						public void onStart(String utteranceId) {
						}
						@Override
						public void onError(String utteranceId) {
						}
						@Override
						public void onDone(String utteranceId) {
							// Each finished utterance sends a completion broadcast from the screen
							// view.
							mscreenView.sendOnCompleteBroadcast();
						}
					});
											
					// Doc types 4, 19, 17 and 3 hide the drawing layout. The check below uses a
					// different set, 4, 19, 1 and 5, to pick the PDF voice path over the PPT one.
					if (Constant.docType == 4
							|| Constant.docType == 19
							|| Constant.docType == 17
							|| Constant.docType == 3) {
						drawLayout.setVisibility(View.GONE);
					}
					hideAllBarExceptZoomBar();
					mscreenView.closeFindText();
					if (Constant.docType != 4
							&& Constant.docType != 19
							&& Constant.docType != 1
							&& Constant.docType != 5) {
						mscreenView.StartVocieForPPT();
					} else {
						mscreenView.startVocieForPDF();
					}
					if (Constant.isShowPrompt) {
						ToastUtils.getInstance(mSelf).toast(
								MResource.getIdByName(getApplication(),
										"string", "Voice"));
					}
				}

				break;
			default:
			}
		}

	};

	private Runnable mDismissChapterBarRunnable = new Runnable() {
		@Override
		public void run() {
			if (chapterBar != null) {
				chapterBar.hide();
			}
		}
	};
	private boolean isPlay = true;
	private boolean bCaseSenstive = false;
	private Runnable mDismissSlideAnimBarRunnable = new Runnable() {
		@Override
		public void run() {
			if (slideAnimBar != null) {
				slideAnimBar.setVisibility(View.GONE);
			}
		}
	};
	SearchToolBar msearchBar = null;
	PptSlideBar mpptslidebar = null;
	RelativeLayout mroot = null;
	
	private Toast zoom_toast;
	private final int MSG_WHAT_ZOOM_TOAST = 67;
	private final int MSG_WHAT_ZOOM_TOAST2 = 68;
	private TextView tv_server;
	private boolean flag_zoom_toast = true;
	/**
	 * The start values are all different, so none of them matches another before the first zoom.
	 */
	private int current_zoom = -2;
	private int final_zoom = -1;
	private int final_zoom2 = -3;

	private Handler handler = new Handler() {

		private OfficeDialog.Builder screenProgressD;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 64:
				// Case 65 creates screenProgressD, so case 64 must come after a 65 on this handler
				// or this line throws.
				screenProgressD.dismiss();
				Toast tost = Poster.initToast(
						HYFDocviewer.this.mSelf,MResource.getIdByName(getApplication(), "string",
								"save_ling_complete"),null);
				
				tost.setGravity(Gravity.CENTER, 0, 0);
				tost.show();
				break;
			case 65:
				screenProgressD = new OfficeDialog.Builder(mSelf);
				String strMsg = (String) msg.obj;

				screenProgressD.setMessage(strMsg);
				screenProgressD.show();
				break;
			case MSG_WHAT_ZOOM_TOAST:
				flag_zoom_toast = true;
				LogUtil.d("jdoe", "current_zoom:" + current_zoom);
				LogUtil.d("jdoe", "final_zoom:" + final_zoom);
				LogUtil.d("jdoe", "msg.arg1:" + msg.arg1);
				// Every zoom step posts the second message 1000 ms later with the same arg1. Only
				// the step whose arg1 still equals final_zoom then shows a toast, so a burst of
				// zooms gives one toast.
				Message msg1 = handler.obtainMessage();
				msg1.what = MSG_WHAT_ZOOM_TOAST2;
				msg1.arg1 = msg.arg1;
				handler.sendMessageDelayed(msg1, 1000);
				break;
			case MSG_WHAT_ZOOM_TOAST2:
				// only the last zoom request within the delay shows a toast
				if (final_zoom == msg.arg1) {
					// The toast shows current_zoom, not msg.arg1, so the value on screen is the
					// one in effect when the delay ends.
					Toast zoom_toast = Poster
							.initToast(
									mSelf,
									0,
									getResources()
											.getString(
													MResource
															.getIdByName(
																	getApplication(),
																	"string",
																	"viewer_menu_zoom_view"))
											+ ":"
											+ current_zoom
											+ "%");
					zoom_toast.show();
				}
				break;
			case OPENSERVER:
				tv_server.setText(getResources().getString(
						MResource.getIdByName(getApplication(), "string",
								"transfer_menuServer_openServer")));
				LogUtil.d("transfer", "HYFDocviewer close server");
				
				break;
			case CLOSESERVER:
				tv_server.setText(getResources().getString(
						MResource.getIdByName(getApplication(), "string",
								"transfer_menuServer_closeServer")));
				LogUtil.d("transfer", "HYFDocviewer open server");
				break;
			// This 136 is separate from case 136 of mHandler, because each handler has its own
			// codes.
			case 136:
				ToastUtils
						.getInstance(mSelf)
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
			default:
			}
		}
	};
	private final BroadcastReceiver sdcardListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action goes to the transfer helper first. Every broadcast is then treated as a
			// removed card: the directory resets to "/mnt" and every activity but
			// RecentFileActivity is finished. Any exception in that step is swallowed.
			utilTransfer.broadCastReceiver_Transfer(
					mSelf,
					mSelf, action ,IS_TRANSFER);
			try {
				ReadandWriteThreadControl control = new ReadandWriteThreadControl();
				control.SDCardRemoved();
				ScreenManager mScreenManager = ScreenManager
						.getScreenManager();
				if (mScreenManager.currentActivity() != null) {
					Toast.makeText(
							mScreenManager.currentActivity(),
							MResource.getIdByName(getApplication(),
									"string", "sd_removed"),
							Toast.LENGTH_LONG).show();
				}
				Constant.ListmDirTmp = "/mnt";
				mScreenManager
						.finnishAllActivityExceptOne(RecentFileActivity.class);
			} catch (Exception e) {
			}
			boolean isProgramStarted = Constant.isProgramStarted;
		}

	};
	
	private boolean mexistContextMenu = false;
	private boolean misTxtLarge = false;
	private boolean mstartOffReader = false; 
	private boolean misCreateNewActivity = true;
	private boolean mCannotStart = false;
	private boolean mFileSizeLarge = false;
	private boolean mstartHistory = false;
	protected final int REQUEST_CODE = 101;

	private AnimView mAnimView = null;
	private GestureDetector gd = null;
	SubMenu msbmBookmark = null;
	boolean misGridView = false;

	private GetPathDialog.OnPathChangedListener MyOnPathChangedListener = new GetPathDialog.OnPathChangedListener() {
		public void pathChangedListener(String newPath) {

			String file_name = getFileName(newPath);
			// An empty file name stops the save with message 33 before any dialog or thread
			// starts.
			if (file_name.length() == 0) {
				showMessage(33);
				return;
			}

			// The suffix check ignores case, so "notes" becomes "notes.pdf" while "A.PDF" stays as
			// it is.
			if (!file_name.toLowerCase().endsWith(".pdf")) {
				newPath += ".pdf";
			}
			final String pdfPath = newPath;

			OfficeDialog.Builder dialog = new OfficeDialog.Builder(mSelf);
			dialog.setTitle(MResource.getIdByName(getApplication(), "string",
					"hint"));
			dialog.setMessage(MResource.getIdByName(getApplication(), "string",
					"excel_writeingfile"));
			// This is the dialog that case 32 of mHandler dismisses before it finishes the
			// activity.
			progressDialog = dialog.show();
			new SaveFreeDrawThread(pdfPath).start();

		}
	};

	PostMotionEventThread mpostMotion = null;
	FlingRunnable mflingRun = null;
	PointF mid = new PointF();
	int mode = 0;
	int zoomdown = 0;
	float mdownY = 0.0F;

	private AlertDialog altdlg1 = null;

	LinearLayout mViewer_file_open = null;
	LinearLayout mViewer_file_save = null;
	LinearLayout mViewer_file_saveas = null;
	LinearLayout mViewer_file_printsetting = null;
	LinearLayout mViewer_fullscreen = null;
	LinearLayout mViewer_select = null;
	LinearLayout mViewer_word = null;
	LinearLayout mViewer_outline_slide = null;
	LinearLayout mViewer_search = null;
	LinearLayout mViewer_goto = null;
	TextView mViewer_goto_text = null;
	LinearLayout mViewer_goto_diliver = null;
	LinearLayout mViewer_search_diliver = null;
	LinearLayout mViewer_gravity = null;

	LinearLayout mViewer_close_select = null;
	LinearLayout mViewer_close_word = null;
	LinearLayout mViewer_word_translate = null;
	LinearLayout mViewer_vocie = null;
	LinearLayout mViewer_vocie_close = null;
	LinearLayout View_up_line = null;

	LinearLayout mViewer_bookmark_view = null;
	LinearLayout mViewer_bookmark_append = null;
	LinearLayout mAttachment_up_line = null;
	LinearLayout mViewer_pdfoutline = null;
	LinearLayout mViewer_pdfoutline_line = null;
	LinearLayout mViewer_attachment = null;
	LinearLayout mViewer_setting_time = null;
	LinearLayout mViewer_setting_silde = null;
	LinearLayout mViewer_setting_repeat = null;
	LinearLayout mViewer_setting_effect = null;

	LinearLayout mViewer_setting_layout = null;
	LinearLayout mViewer_setting_time_layout = null;
	LinearLayout mViewer_setting_silde_layout = null;
	LinearLayout open_or_closeServer_layout = null;
	LinearLayout mViewer_lan_setting_layout = null;
	TextView mViewer_setting_text = null;
	ImageButton mViewer_setting_back = null;

	LinearLayout mViewer_view_play_auto = null;
	LinearLayout mViewer_view_paly_handle = null;
	ListView mlistview = null;
	ListView meffectview = null;
	LinearLayout mViewer_file_close = null;
	LinearLayout mViewerFileProperties = null;

	private OfficeDialog.Builder searchWait;
	private boolean misAttachFile = false;
	private boolean misAttachFileBack = false;
	PrintSetting mprintsetting = null;
	public requireCallback mRequireCallback = null;
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 55:
				// Stores the screen view's current bitmap on the application object.
				application = (MyApplication) getApplication();
				application.setApbitmap(mscreenView.getOwnBitmap());
				break;
			default:
				break;
			}
		}
	};
	private MyApplication application;

	private int mprevMsg = 0;
	Toast mtoast = null;
	private AlertDialog altdlg = null;

	int popWidth = 280;
	int mpaddingLeft = 0;
	View MenuView = null;
	Boolean isShowTool = false;
	private boolean morientation = false;
	View listmenuView = null;

	public HYFDocviewer() {

		// Lets the anonymous handlers and listeners reach this activity through one field.
		mSelf = this;

	}
}
