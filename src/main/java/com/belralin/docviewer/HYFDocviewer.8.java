package com.belralin.docviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.belralin.BookmarkUtil;
import com.belralin.ColorPickerDialog;
import com.belralin.Details;
import com.belralin.HYFFileExploreGridList;
import com.belralin.LogUtil;
import com.belralin.OfficeDialog;
import com.belralin.OutLineDialog;
import com.belralin.ToastUtils;
import com.belralin.ToolVocieButton;
import com.belralin.hyfZoomControl;
import com.belralin.transfer.UtilTransfer;

import java.io.File;
import java.util.List;

public class HYFDocviewer extends Activity implements
		ColorPickerDialog.OnColorChangedListener, OutLineDialog.OutLineDialogMenu {
	/**
	 * This is static, so every viewer instance shares one bookmark store.
	 */
	public static BookmarkUtil mbookmark = new BookmarkUtil();
	TextView FileName;
	AlertDialog dialog;
	LinearLayout drawLayout;
	private LinearLayout linearLayout_title;
	OfficeDialog mOfficeDialog;
	/**
	 * The page stays 1 unless a bookmark start supplies another.
	 */
	private int mbookmarkPageNumber = 1;
	public DocScreenView mscreenView = null;
	hyfZoomControl mzoomContr = null;
	QuickToolbar mtoolBar = null;
	public ToolVocieButton mReadbar = null;
	private InputDialog renameDlg = null;
	private String mSaveBookmarkname = null;
	private UtilTransfer utilTransfer= null;
	public HYFDocviewer mSelf;
	Toast mtoast;
	public Handler mHandler;
	SearchToolBar msearchBar;
	private String fileName;
	private void changeWidth(){
		// 记录显示信息的窗口的宽度
		int winWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		
		// 记录按钮的窗口的宽度：除显示信息以外的按钮的总宽度
		int w = View.MeasureSpec.makeMeasureSpec(0,
		View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
		View.MeasureSpec.UNSPECIFIED);
		linearLayout_title.measure(w,h);												
		int linearLayoutWidth = linearLayout_title.getMeasuredWidth();
		
		// 为显示信息预留的宽度
		int remainder = winWidth - (linearLayoutWidth + 30);	
		// The title buttons are measured with UNSPECIFIED specs, so this is their natural width
		// whatever the current layout. The name gets that reserve minus 5, and is hidden unless
		// more than 50 px remain. For example, a 480 px window with 300 px of buttons gives a
		// remainder of 150, so the name is 145 px wide; with 440 px of buttons the remainder is 10
		// and the name is hidden.
		if((remainder) > 20){
			FileName.setWidth(winWidth - (linearLayoutWidth + 35));
		}
		else{
			FileName.setVisibility(View.GONE);
		}
	}
	
	private void selectPath(Intent intent) {
		String filePath = null;
		// With no MIME type on the intent, no path is derived at all.
		if (intent.getType() != null) {
			Uri uri = intent.getData();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// A content URI has no file path, so a temporary name from the "tempfilename" resource
			// is used, with an extension chosen by MIME type. A type not listed here leaves
			// filePath null, so the selected root stays unchanged.
			if (uri != null && uri.getScheme().compareTo("content") == 0) {
				String type = getIntent().getType();
				LogUtil.i(
						"getIntent().getType()",
						type);
				if (getIntent().getType()
						.compareTo("application/vnd.ms-powerpoint") == 0) {
					filePath = getResources().getString(
							MResource.getIdByName(getApplication(), "string",
									"tempfilename"))
							+ ".ppt";
				} else if (getIntent()
						.getType()
						.compareTo(
								"application/vnd.openxmlformats-officedocument.presentationml.presentation") == 0) {
					filePath = getResources().getString(
							MResource.getIdByName(getApplication(), "string",
									"tempfilename"))
							+ ".pptx";
				} else if (getIntent()
						.getType()
						.compareTo(
								"application/vnd.openxmlformats-officedocument.presentationml.template") == 0) {
					filePath = getResources().getString(
							MResource.getIdByName(getApplication(), "string",
									"tempfilename"))
							+ ".potx";
				} else if (getIntent()
						.getType()
						.compareTo(
								"application/vnd.openxmlformats-officedocument.presentationml.slideshow") == 0) {
					filePath = getResources().getString(
							MResource.getIdByName(getApplication(), "string",
									"tempfilename"))
							+ ".ppsx";
				} else if (getIntent().getType().compareTo(
						"application/vnd.ms-powerpoint.presentation.macroEnabled.12") == 0) {
					filePath = getResources().getString(
							MResource.getIdByName(getApplication(), "string",
									"tempfilename"))
							+ ".pptm";
				} else if (getIntent().getType().compareTo(
						"application/vnd.ms-powerpoint.slideshow.macroEnabled.12") == 0) {
					filePath = getResources().getString(
							MResource.getIdByName(getApplication(), "string",
									"tempfilename"))
							+ ".ppsm";
				} else if (getIntent().getType().compareTo(
						"application/vnd.ms-powerpoint.template.macroEnabled.12") == 0) {
					filePath = getResources().getString(
							MResource.getIdByName(getApplication(), "string",
									"tempfilename"))
							+ ".potm";
				} else if (getIntent().getType().compareTo("application/pdf") == 0) {
					filePath = getResources().getString(
							MResource.getIdByName(getApplication(), "string",
									"tempfilename"))
							+ ".pdf";
				}
			} else {
				filePath = getIntent().getData().getPath();
			}
		}
		
		if (filePath != null) {
			
			// The selected root changes only when none is set or when the file lies under the
			// other root. A path matching neither root leaves it as it was. Without a USB disk or
			// external card, the root is always reset to "/sdcard".
			if (Constant.isHasUdisk() && 4 == Constant.appStyle) {			
				if ((Constant.selectedPath == null && filePath.contains("udisk")) 
						|| ("/sdcard".equals(Constant.selectedPath) && filePath.contains("/udisk"))) {
					Constant.selectedPath = "/udisk";
				} else if ((Constant.selectedPath == null && filePath
						.contains("/sdcard")) || ("/udisk".equals(Constant.selectedPath) && filePath.contains("/sdcard"))) {
					Constant.selectedPath = "/sdcard";
				}
			} else if (Constant.TCARD ) {
				// The "sdcard-ext" test must come before the "/sdcard" test, because a path under
				// "/sdcard-ext" also contains "/sdcard" and would otherwise select the wrong root.
				if ((Constant.selectedPath == null && filePath.contains("sdcard-ext")) 
						|| ("/sdcard".equals(Constant.selectedPath) && filePath.contains("/sdcard-ext"))) {
					Constant.selectedPath = "/sdcard-ext";
				} else if ((Constant.selectedPath == null && filePath
						.contains("/sdcard")) || ("/sdcard-ext".equals(Constant.selectedPath) && filePath.contains("/sdcard"))) {
					Constant.selectedPath = "/sdcard";
				}
			}else {
				Constant.selectedPath = "/sdcard";
			}
		}
	}

	private boolean isPdfEncrypt(String filename) {
		// Types 4 and 19 are both sent as PDF (see the share MIME mapping). Other types return
		// false without asking the screen view.
		if (Constant.docType(filename) == 4
				|| Constant.docType(filename) == 19) {
			return mscreenView.isPdfEncrypt(filename);
		}
		return false;
	}

	private int isDocEncrypt(String filename) {
		// Only type 1 is checked. Every other type reports 0.
		if (Constant.docType(filename) == 1) {
			return mscreenView.isDocEncrypt(filename);
		}
		return 0;
	}

	private void setParam(Intent i) {
		// Position extras are read only for a bookmark start. Missing extras fall back to page 1,
		// zero offsets and font size 0.
		mscreenView.misBookmarkOpen = i.getBooleanExtra("isBookmarkStart",
				false);
		if (mscreenView.misBookmarkOpen) {
			mbookmarkPageNumber = i.getIntExtra("bk_pagenumber", 1);
			mscreenView.mtxtOffsetx = i.getIntExtra("bk_txtoffsetx", 0);
			mscreenView.mtxtOffsety = i.getIntExtra("bk_txtoffsety", 0);
			int fsize = i.getIntExtra("bk_txtfontsize", 0);
			Constant.setFontSize(fsize);
		}
	}

	private boolean isCanStartViewer() {
		boolean canStart = false;
		// Only code 0 lets the viewer start. Codes 1, 2 and 22 replace any visible toast with
		// their own message. Code 3 and any unknown code post message 3, so mHandler must be set
		// before this runs.
		switch (Constant.isCanStart()) {
		case 0: {
			canStart = true;
		}
			break;
		case 1: {
			if (mtoast != null)
				mtoast.cancel();
			mtoast = Toast
					.makeText(
							HYFDocviewer.this,
							MResource
									.getIdByName(getApplication(), "string", "viewer_alert_dialog_sdcardbusy"),
							2000);
			mtoast.show();
		}
			break;
		case 2: {
			if (mtoast != null)
				mtoast.cancel();
			mtoast = Toast
					.makeText(
							HYFDocviewer.this,
							MResource
									.getIdByName(getApplication(), "string", "viewer_alert_dialog_nosdcard"),
							2000);
			mtoast.show();
		}
			break;
		case 3: {
			Message msg = new Message();
			msg.what = 3;
			mHandler.sendMessage(msg);
		}
			break;
		case 22: {
			if (mtoast != null)
				mtoast.cancel();
			mtoast = Toast
					.makeText(
							HYFDocviewer.this,
							MResource
									.getIdByName(getApplication(), "string", "sd_no_space"),
							2000);
			mtoast.show();
		}
			break;
		default: {
			Message msg = new Message();
			msg.what = 3;
			mHandler.sendMessage(msg);
		}
			break;
		}

		return canStart;
	}

	private boolean isSdCardExist() {
		boolean isSdCardExist = true;
		// Only the "/sdcard" root is checked. Any other selected root is reported as present. A
		// mounted but read-only card counts as absent.
		if ("/sdcard".equals(Constant.selectedPath)) {
			File f = Environment.getExternalStorageDirectory();
			if (f == null || !HYFFileExploreGridList.isSDMounted()
					|| HYFFileExploreGridList.isRO_SDMounted()) {

				isSdCardExist = false;
			}
		}
		return isSdCardExist;
	}

	public void showReadBar()
	{
		if(!mReadbar.isShown())
			mReadbar.show();
	}
	
	public void hideReadBar()
	{

		// Image files keep the read bar. The drawing layout is made visible in every case.
		if(!Constant.isImageFile)
		{
			if(mReadbar.isShown())
			mReadbar.hide();
		}
		if(!drawLayout.isShown())
			drawLayout.setVisibility(View.VISIBLE);
	}
	
	public void hideAllBar()
	{
		// For image files no bar visibility is changed.
		if(!Constant.isImageFile)
		{
			mtoolBar.setVisibility(View.GONE);
			mReadbar.setVisibility(View.GONE);
			msearchBar.setVisibility(View.GONE);
			mzoomContr.setVisibility(View.GONE);
		}
	}
	
	public void hideAllBarExceptZoomBar() {
		if(!Constant.isImageFile)
		{
			mtoolBar.setVisibility(View.GONE);
			mReadbar.setVisibility(View.GONE);
			msearchBar.setVisibility(View.GONE);
		}
	}
	
	public void hideAllBarExceptsearchAndZoom() {
		if(!Constant.isImageFile)
		{
			mtoolBar.setVisibility(View.GONE);
			mReadbar.setVisibility(View.GONE);
		}
	}
	
	protected void showOnScreenControls()
    {
        // The zoom control appears only outside pps playback and search, and while the thumbnail
        // list is absent or hidden.
        if (mzoomContr != null && !Constant.isPpsFile
            && !mscreenView.misFinding
            && (mscreenView.mThumbListView == null || (mscreenView.mThumbListView != null && mscreenView.mThumbListView
                .getVisibility() != View.VISIBLE)))
        {
            if (mzoomContr.getVisibility() == View.GONE)
            {
                mzoomContr.show();
                mzoomContr.requestFocus();
            }

            // For image files the zoom control stays visible. For other files it is scheduled to
            // hide again.
            if(!Constant.isImageFile)
            {
            	// Schedule a task to hide the controls again.
                scheduleDismissOnScreenControls();
            }
        }
    }
	
	
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1: {
			OfficeDialog.Builder officeBuilder = new OfficeDialog.Builder(mSelf);
			officeBuilder
					.setTitle(MResource
							.getIdByName(getApplication(), "string", "hint"));
			officeBuilder
					.setMessage(getResources()
							.getString(
									MResource
											.getIdByName(
													getApplication(),
													"string",
													"excel_openingfile")));
			officeBuilder.setCanceledOnTouchOutside(false);
			officeBuilder.setCancelable(false);
			// Cancelling the opening dialog discards the document and closes the viewer with
			// RESULT_OK.
			officeBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mscreenView.destroyDocument(false);
					HYFDocviewer.this.setResult(RESULT_OK);
					HYFDocviewer.this.finish();
				}
			});
			dialog = officeBuilder.create();
			break;
		}
		case 2: {
			OfficeDialog.Builder officeBuilder = new OfficeDialog.Builder(mSelf);
			officeBuilder
					.setTitle(
							MResource.getIdByName(
									mSelf.getApplication(), "string",
									"hint")).setMessage(
							MResource.getIdByName(
									mSelf.getApplication(), "string",
									"viewer_msg_load_document_err"));
			dialog = officeBuilder
					.setPositiveButton(
							MResource.getIdByName(mSelf.getApplication(),
									"string", "wordeditor_ok"),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dismissDialog(2);
									mscreenView.destroyDocument(false);
									HYFDocviewer.this.finish();
								}
							}).setNegativeButton(MResource.getIdByName(mSelf.getApplication(),"string","wordeditor_alert_dialog_cancel"), new android.content.DialogInterface.OnClickListener() {
								
								@Override
								public void onClick( DialogInterface arg0, int arg1) {
									dismissDialog(2);	
								}
							}).create();
		}
			break;
		case 3: {
			OfficeDialog.Builder officeBuilder = new OfficeDialog.Builder(mSelf);
			officeBuilder
					.setTitle(MResource
							.getIdByName(getApplication(), "string", "hint"))
					.setMessage(
							MResource.getIdByName(getApplication(), "string",
									"bookmark_name_exist"));
			officeBuilder
					.setPositiveButton(
							MResource.getIdByName(mSelf.getApplication(),"string", "wordeditor_ok"),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Overwriting keeps only the current page. Zoom is written as
									// 100, and both scroll positions and the font size as 0,
									// whatever the view shows.
									String filePath = HYFDocviewer.this.getIntent()
											.getStringExtra("filename");
									int fsize = 0;
									int vcrollPos = 0;
									int hcrollPos = 0;
									mbookmark.CoverBookmark(filePath,
											mSaveBookmarkname,
											mscreenView.mcurPageNumber,
											false, 100, vcrollPos, hcrollPos,
											fsize);
									renameDlg.clear();
									dialog.dismiss();
									ToastUtils.getInstance(mSelf).toast(
											MResource.getIdByName(
													mSelf.getApplication(),
													"string", "bookmarkcovered"));
								}
							})
					.setNegativeButton(MResource.getIdByName(getApplication(),"string", "wordeditor_alert_dialog_cancel"),new android.content.DialogInterface.OnClickListener(){

								@Override
								public void onClick(DialogInterface dialog,
										int arg1) {
									// Cancelling reopens the rename dialog with the clashing name
									// so the user can edit it.
									renameDlg.SetInputText(mSaveBookmarkname);
									renameDlg.showDialog();
									dialog.dismiss();
								}
						
					});
			dialog = officeBuilder.create();
		}
			break;
		case 4: {
			OfficeDialog.Builder officeBuilder = new OfficeDialog.Builder(mSelf);
			officeBuilder.setTitle(
					MResource.getIdByName(getApplication(), "string", "hint"))
					.setMessage(
							MResource.getIdByName(getApplication(), "string",
									"just_load"));
			officeBuilder.setCanceledOnTouchOutside(false);
			officeBuilder.setCancelable(false);
			dialog = officeBuilder.create();
			break;

		}
			
        case 6:
        {
            OfficeDialog.Builder officeBuilder = new OfficeDialog.Builder(mSelf);
            officeBuilder.setTitle(MResource.getIdByName(getApplication(), "string", "hint"))
                .setMessage(
                    MResource.getIdByName(getApplication(), "string",
                                            "just_load"));
            officeBuilder.setCanceledOnTouchOutside(false);
			officeBuilder.setCancelable(false);
			dialog = officeBuilder.create();
            break;
        }
        case 102:
        	// A managed dialog is built once per id and then reused by the Activity, so this
        	// transfer helper lives as long as that dialog.
        	utilTransfer =new  UtilTransfer();
        	dialog =utilTransfer.createTransferDialog(HYFDocviewer.this);
        	break;
		default:
			break;

		}
		return dialog;
	}

	private void sendFileViaEMail() {
		String filePath = Constant.fileName;

		Intent it = new Intent(Intent.ACTION_SEND);
		File myFile = new File(filePath);
		Uri uri = Uri.fromFile(myFile);
		it.putExtra(Intent.EXTRA_STREAM, uri);
		// Types 4 and 19 both map to PDF. Any unrecognised type is shared as plain text.
		switch (Constant.docType(filePath)) {
		case 2:
			it.setType("application/vnd.ms-excel");
			break;
		case 1:
			it.setType("application/msword");
			break;
		case 3:
			it.setType("application/vnd.ms-powerpoint");
			break;
		case 4:
			it.setType("application/pdf");
			break;
		case 19:
			it.setType("application/pdf");
			break;
		default:
			it.setType("text/plain");
			break;
		}

				
		String title = getResources()
				.getString(
						MResource
								.getIdByName(getApplication(), "string",
										"viewer_share_header"));

		// When no share target qualifies, a hint dialog is shown instead of the chooser.
		if (intentIsAvailable(this, it)) {
			this.startActivity(Intent.createChooser(it, title));
		}else
		{
			OfficeDialog.Builder builderDialog = new OfficeDialog.Builder(this);
			builderDialog
					.setTitle(
							MResource.getIdByName(getApplication(), "string",
									"hint"))
					.setMessage(
							MResource.getIdByName(getApplication(), "string",
									"no_share_tools_hint"));
			builderDialog.setPositiveButton(MResource.getIdByName(
					getApplication(), "string", "ok"),
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							

						}
					});

			builderDialog.create().show();
		}
	}

	public static boolean intentIsAvailable(Context context, Intent _intent) {
		boolean bIsIntentAvailable = false;
		final PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(_intent,
				PackageManager.GET_ACTIVITIES);
		// Returns false when the only matching activity's package name contains the string below,
		// and also when nothing matches. Any other non-empty result counts as available.
		for (ResolveInfo info : list) {
			String strInfo = info.activityInfo.packageName.toString();
			if (list.size() == 1
					&& strInfo.toLowerCase()
							.contains("com.estrongs.android.pop")) {
				return bIsIntentAvailable;
			}
		}
		if (list.size() > 0) {
			bIsIntentAvailable = true;
		}
		return bIsIntentAvailable;
	}

	private void onPptPreference() {
		Intent preferencesActivity = new Intent();

		preferencesActivity.setClass(this, PPTSlidePreferences.class);

		Configuration configuration = getResources().getConfiguration();
		// Only landscape and portrait add the "isPortrait" extra. Any other orientation sends
		// none.
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			preferencesActivity.putExtra("isPortrait", false);
		} else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			preferencesActivity.putExtra("isPortrait", true);
		}

		// Request code 2 marks this result as coming from the slide preferences screen.
		startActivityForResult(preferencesActivity,
				2);
	}

	// pptslide setting
	protected boolean onPptSlideSetting(int featureId, MenuItem item) {
		switch (item.getItemId()) {

		case 17: {
			// Intervals are stored in milliseconds. Item 18, for example, gives 10 * 1000 = 10000
			// ms.
			mscreenView.mpptIntervalSeconds = 5 * 1000;
		}
			break;
		case 18: {
			mscreenView.mpptIntervalSeconds = 10 * 1000;
		}
			break;
		case 19: {
			mscreenView.mpptIntervalSeconds = 15 * 1000;
		}
			break;
		case 20: {
			mscreenView.mpptIntervalSeconds = 20 * 1000;
		}
			break;
		case 21: {
			// The title shows what the next tap will do. While repeat is on, it offers "norepeat".
			mscreenView.mpptSlideRepeat = !mscreenView.mpptSlideRepeat;

			if (mscreenView.mpptSlideRepeat) {
				item.setTitle(MResource
						.getIdByName(getApplication(), "string",
								"viewer_menu_pptslide_norepeat"));
			} else {
				item.setTitle(MResource
						.getIdByName(getApplication(), "string",
								"viewer_menu_pptslide_repeat"));
			}
		}
			break;
		}

		// Interval items are shown as checked. The repeat toggle is never marked checked, only
		// retitled.
		if (item.getItemId() != 21)
			item.setChecked(true);
		return true;
	}

	protected void onFileDetails() {
		String filename = getIntent().getStringExtra("filename");
		Details d = new Details(filename, this);

		View view = View.inflate(this, MResource.getIdByName(getApplication(),
				"layout", "explore_file_details_activity"), null);
		OfficeDialog.Builder officeBuilder = new OfficeDialog.Builder(mSelf);
		officeBuilder
				.setTitle(
						MResource.getIdByName(getApplication(), "string",
								"viewer_file_details_activity_title"))
				.setPositiveButton(
						MResource.getIdByName(getApplication(), "string",
								"wordeditor_ok"),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// This closes the dialog held in mOfficeDialog, which is set when
								// the details dialog is shown.
								mOfficeDialog.dismiss();
							}
						});
		officeBuilder.setContentView(d.getFileProperty(view));
		officeBuilder.setCancelable(true);
		mOfficeDialog = officeBuilder.show();
	}

	
}
