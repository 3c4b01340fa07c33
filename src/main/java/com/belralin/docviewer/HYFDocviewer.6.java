package com.belralin.docviewer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;
import com.belralin.ColorPickerDialog;
import com.belralin.LogUtil;
import com.belralin.OutLineDialog;
import com.belralin.Poster;
import com.belralin.ReadandWriteThreadControl;
import com.belralin.ScreenManager;
import com.belralin.effect.AnimView;
import com.belralin.transfer.UtilTransfer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class HYFDocviewer extends Activity
implements ColorPickerDialog.OnColorChangedListener,OutLineDialog.OutLineDialogMenu{
	private Poster poster;
	private ShowReceiver transferReceiver;
	private View v;
	public DocScreenView mscreenView = null;
	private SubMenu sbmView = null;
	private Menu mMenu = null;
	private boolean misStop = false;
	public Handler mHandler;
	SearchToolBar msearchBar = null;

	private InputDialog mpwdDlg;

	private final BroadcastReceiver sdcardListener;
	private boolean mexistContextMenu = false;

	private boolean misTxtLarge = false;
	private boolean mCannotStart = false;

	private boolean mFileSizeLarge = false;
	private boolean isClearRunning = true;
	private String fileName = null;
	private AnimView mAnimView;
	/**
	 * A snapshot of file, page, zoom, position and password, pushed before an attachment opens and
	 * popped in onResume.
	 */
	private class SaveState{
		public SaveState(String fileName,int pageNum,int zoomValue,Point point,String pwd){
			this.fileName = fileName;
			this.pageNum = pageNum;
			this.zoomValue = zoomValue;
			this.point = point;
			this.pwd = pwd;
		}
		public String fileName;
		public int pageNum;
		public int zoomValue;
		public Point point;
		public String pwd;
	}
	private ArrayList<SaveState> saveStates;
	private boolean misAttachFile = false;
	private boolean misAttachFileBack = false;

	protected void onStop(){
		super.onStop();
		unregisterReceiver(transferReceiver);
		if(Constant.isSdkVersionTwo){
			mscreenView.mfingerPaint_hyf.clearPath();
		}else{
			mscreenView.mfingerPaint.clearPath();
		}
		LogUtil.d("onStop", "HYF=============== stop the activity...");
		// Makes onResume redraw the view instead of opening the file again.
		misStop = true;
		LogUtil.i("misStop", String.valueOf(misStop));
		// Stops a running slide show and resets the full screen menu title.
		if(mscreenView.misPptslide){
			if(sbmView !=null){
				MenuItem item = mMenu.findItem(MResource.getIdByName(getApplication(), "id", "MENU_VIEW_FULLSCREEN"));
				if(item != null){
					item.setTitle(MResource.getIdByName(getApplication(), "string", "viewer_menu_view_fullscreen"));
				}
			}
			mscreenView.stopSlide();
		}
		if(Constant.isPosterShow&&poster!=null){
			poster.CONTRLYEXIT=true;
			poster.reStartHandlerPostDelayed();
		}
	}

	protected void onDestroy(){
		super.onDestroy();
		if(mscreenView!=null){
			mscreenView.isPress = false;
		}	
		// Free drawings are not saved, so the user is warned unless the doc type is 4 or the file
		// is an image.
		if(Constant.docType!=4&&!Constant.isImageFile){
			if(mscreenView!=null&&mscreenView.getDocumentFreeDrawSize()>0){
				Toast.makeText(
						this,
						MResource.getIdByName(getApplication(), "string",
								"format_write_save_not_support"),
						Toast.LENGTH_LONG).show();
			}
		}

		Constant.REFLOW_ISLOADING = false;
		if(ttsReceiver!=null){
			unregisterReceiver(ttsReceiver);
		}
		UtilTransfer.closeMtc();
		if(mscreenView!=null){	
			mscreenView.cancelLoadDialogTimer();
			mscreenView.clearArrayBitmap();
			mscreenView.clearBitmap();	
			Constant.ORIENTATION_FLAG = Configuration.ORIENTATION_UNDEFINED;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		unregisterReceiver(sdcardListener);
		if(Constant.isPosterShow&&poster!=null){
			poster.mogoClear();
		}
		ReadandWriteThreadControl.setPDFandPPTViewer(null);
		ReadandWriteThreadControl.setCurrentActivityType(0);
		ScreenManager mScreenManager = ScreenManager.getScreenManager();
		mScreenManager.popActivity(this);

		// All of the global teardown below depends on isClearRunning.
		if(isClearRunning){
			Constant.g_isviewerrunning = false;
			LogUtil.d("onDestroy", "destroy the activity...");
			LogUtil.i("misStop", String.valueOf(misStop));
			// When start was refused or the file was too large, the document teardown is skipped.
			if((!mCannotStart)&&(!mFileSizeLarge)){	
				Constant.fileName=null;
				if(!misTxtLarge){
					// While an encrypted PDF still waits for its password, only the dialog is
					// hidden.
					if(mpwdDlg.misPdfEncrypt == true){
						mpwdDlg.hide();
					}else{

						if(mscreenView!=null&&mscreenView.misPptslide){
							mscreenView.stopSlide();
						}
						stopfiingView();
						if (mexistContextMenu) {
							unregisterForContextMenu(mscreenView);
							mexistContextMenu = false;
						}

						if(mscreenView!=null){
							mscreenView.destroyDocument(false);	
							Constant.reflowMode = 0;
						}
						msearchBar = null;

						// Temp files are removed only when the file came through a typed intent.
						if(getIntent().getType()!=null){
							com.belralin.EmptyTempFileThread clearfile = new com.belralin.EmptyTempFileThread(this,Constant.Viewer_Tmp_Path,"hyfviewer");
							clearfile.start();
						}
						if(getRequestedOrientation()
								==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}	
						Constant.isImageFile = false;
						if(mscreenView!=null){
							mscreenView.recycleBitmap();
						}
						if(Constant.fonts!=null) {
							Constant.fonts.clear();
							Constant.fonts = null;
						}

					}
				}
			}		
		}
	}

	protected void onNewIntent(Intent intent){
		LogUtil.d("onNewIntent", "HYF===============onNewIntent the activity...");
		boolean previsppt = false;
		if(Constant.docType(getIntent().getStringExtra("filename"))==3){
			previsppt = true;
		}
		// Rotates only when exactly one of misRotate and previsppt is true; when both or neither
		// hold, the orientation is left as it is.
		if((mscreenView.misRotate||previsppt)&&(!(mscreenView.misRotate && previsppt))){
			circumgyrateScreen();
		}
		if(mscreenView.misRotate&&previsppt){
		}
		boolean misFullscreen = mscreenView.misFullscreen;
		mscreenView.destroyDocument(false);
		com.belralin.EmptyTempFileThread emptyfile = new com.belralin.EmptyTempFileThread(this,Constant.Viewer_Tmp_Path,"hyfviewer");
		emptyfile.start();
		// A short pause after start() before the cleaner thread is polled below.
		try {
			Thread.sleep(10);
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		LogUtil.i("Empty File thread is runing", String.valueOf(emptyfile.isAlive()));
		// wait until the cleaning thread has started cleaning or has finished
		while((!emptyfile.misCleaning) && emptyfile.isAlive()){
			try{
				Thread.sleep(50);
			}catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		String fileName = null;
		if(intent.getType()!=null){ //means file was be opened by others
			LogUtil.i("Empty File thread is runing 1", String.valueOf(emptyfile.isAlive()));
			Uri data = intent.getData();
			boolean isHasSuffix = false;
			String lowerName = intent.getData().getPath().toLowerCase();
			if(lowerName.endsWith(".ppt") || lowerName.endsWith(".pptx") || lowerName.endsWith(".potx") || lowerName.endsWith(".ppsx")
					|| lowerName.endsWith(".pptm") || lowerName.endsWith(".ppsm") || lowerName.endsWith(".potm") || lowerName.endsWith(".pdf")){
				isHasSuffix = true;
			}
			Toast.makeText(getApplication(), lowerName, 2000).show();
			LogUtil.i("HYF=====MMS====Scheme",data.getScheme());
			if ((data.getScheme().compareTo("content") != 0) && isHasSuffix) {
				fileName = intent.getData().getPath();	
				// This branch accepts only names ending in .pdf, .ppt, .pps, .pptx or .ppsx; any
				// other name shows a warning and finishes the activity.
				if ((fileName == null)
						|| ((!fileName.toLowerCase().endsWith(".pdf"))
								&& (!fileName.toLowerCase().endsWith(
										".ppt")) && (!fileName.toLowerCase()
										.endsWith(".pps")) && (!fileName
										.toLowerCase().endsWith(".pptx"))&& (!fileName
														.toLowerCase().endsWith(".ppsx")))) {
					Toast.makeText(
							this,
							MResource.getIdByName(getApplication(), "string",
									"warn_invalidate_file_type"),
							5000).show();
					// mCannotStart makes onDestroy skip the document teardown.
					mCannotStart = true;
					finish();
					return;
				}
				getIntent().putExtra("filename", fileName);
				intent.putExtra("filename", fileName); 
			} else {
				// A stream copy needs at least 1024 * 1024 = 1,048,576 bytes free under Tmp_Path.
				if (Constant.getAvailuableSize(new File(Constant.Tmp_Path)) < (1024 * 1024)) {
					showMessage(22);
					mCannotStart = true;
					finish();
					return;
				}
				// The temp file's suffix comes from the MIME type. Any other type leaves fileName
				// null.
				if(intent.getType().compareTo("application/vnd.ms-powerpoint")==0){
					fileName = getResources().getString(MResource.getIdByName(getApplication(), "string", "tempfilename"))+".ppt"; 
				}else if(intent.getType().compareTo("application/vnd.openxmlformats-officedocument.presentationml.template")==0){
					fileName = getResources().getString(MResource.getIdByName(getApplication(), "string", "tempfilename"))+".potx"; 
				}else if(intent.getType().compareTo("application/pdf")==0){
					fileName = getResources().getString(MResource.getIdByName(getApplication(), "string", "tempfilename"))+".pdf"; 
				}
				LogUtil.i("HYF=====MMS==== fileName", fileName);
				mscreenView.misWriteStream = true;	
				WriteFileThread wtfile = new WriteFileThread(fileName,intent,mHandler, this);
				// run() is called rather than start(), so the stream is written before the temp
				// path is put into the intent below.
				wtfile.run();

				intent.putExtra("filename",Constant.Viewer_Tmp_Path + "/" + fileName);
			}
		}
		misStop = false;
		// Reads the name from the new intent for every path: direct file, copied stream, or no
		// type at all.
		fileName = intent.getStringExtra("filename");
		if(Constant.docType(fileName)==3){
		}

		setParam(intent);
		setIntent(intent);
		resetStatus();

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	protected void onResume(){
		super.onResume();
		if(Constant.fonts==null){
			Constant.fonts = new HashMap<String, Integer>();		
		}
		int docType = Constant.docType(getIntent().getStringExtra("filename"));
		Constant.docType = docType;
		// Image doc types 7, 8, 9, 12 and 13 allow zoom from 50 to 500. isImageFile is reset only
		// in onDestroy.
		switch(docType){
		case 7:
		case 8:
		case 9:
		case 12:
		case 13:
			Constant.isImageFile = true;
			Constant.ZOOM_MAX =500;
			Constant.ZOOM_MIN =50;
			break;
		default:
			break;
		}
		// Returning from an attachment restores the last saved state. saveStates must not be empty
		// here. misAttachFile stays true while older states remain.
		if(misAttachFileBack){
			misAttachFileBack = false;
			SaveState state = saveStates.remove(saveStates.size()-1);
			int size = saveStates.size();
			if(size>0){
				misAttachFile = true;
			}
			String fileName = state.fileName;
			reLoadFile(fileName,false,state);		
		}else if(!Constant.isImageFile){
			LogUtil.d("onResume", "HYF===============Resume the activity...");
			String fileName = getIntent().getStringExtra("filename");
			// misStop is set in onStop and cleared in onNewIntent. After a plain stop the document
			// is only redrawn, not reopened.
			if(misStop == false){
				// Encrypted files of doc type 4 ask the user for a password. Other encrypted types
				// are opened with a built-in password.
				if((Constant.docType != 1) && isPdfEncrypt(fileName)){

					if (Constant.docType == 4) {
						mpwdDlg.misResult = false;
						mpwdDlg.misPdfEncrypt = true;
						mpwdDlg.show();
					} else {
						openFile("belralin123");
					}
				} else if ((Constant.docType == 1)
						&& (!fileName.endsWith(".docx"))
						&& (isDocEncrypt(fileName) != 0)) {
					mpwdDlg.misResult = false;
					mpwdDlg.misDocEncrypt = true;
					mpwdDlg.show();
				} else {
					openFile(null);
				}
			}else{
				mscreenView.invalidate();
			}

		}		
		if(Constant.isStatistics){
			MobclickAgent.onResume(this);
		}		
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		menu.add(0, 0, 0, MResource.getIdByName(getApplication(), "string", "viewer_menu_view_copy"));
	}

	public boolean onContextItemSelected(MenuItem aItem) {
		boolean processResult = false;
		switch (aItem.getItemId()) {
		case 0: {
			LogUtil.i("onContextItemSelected", "Context menu item \"Copy\" is selected!");
			String text = mscreenView.copySelectedText();
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboard.setText(text);
			processResult = true;
			break;
		}
		// Items 1 and 2 are consumed without doing anything. Item 3 translates but returns false.
		case 1: {
			processResult = true;
			break;
		}
		case 2: {
			processResult = true;
			break;
		}
		case 3: {
			translate();
			break;
		}
		default:
			break;
		}
		return processResult;
	}

	/**
	 * Estimates temp space as a multiple of the file size for each doc type. For example, a
	 * 4,000,000 byte file of type 4 needs 10,000,000 bytes. Other doc types leave the estimate at
	 * 0.
	 */
	private boolean isFileSizeLarge(){
		File f = new File(Constant.fileName);
        int fMaxSize = 0;
		switch(Constant.docType){
		case 3:
			fMaxSize = (int)(f.length() * 1.5);
			break;
		case 4:
			fMaxSize = (int)(f.length()* 2.5);
			break;
		case 5:
            fMaxSize = (int) (f.length() * 2L);
			break;
		case 19:
            fMaxSize = (int) (f.length() * 2.5);
			break;
		default:
			break;
		}
		return fMaxSize > Constant.getAvailuableSize(new File(Constant.Viewer_Tmp_Path));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev){   
		// While the animation view is shown, its gesture detector gets all touches.
		if(mAnimView.getVisibility()==View.VISIBLE){
			return mAnimView.gestureDetector.onTouchEvent(ev);
		}
		return false;
	}	

	public void startPPTSlideAnim(){
		this.stopfiingView();
		mAnimView.misPptslideAnim = true;
		try {
			// The title bar is found by reflection on an internal resource id. If the lookup
			// fails, the exception is caught and the views and fullscreen flag stay unchanged.
			int titleContainerId = (Integer) Class.forName(
					"com.android.internal.R$id").getField("title_container").get(
							null);
			v = getWindow().findViewById(titleContainerId);
			mAnimView.setStartPage(mscreenView.mcurPageNumber);
			v.setVisibility(View.GONE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mscreenView.setVisibility(View.GONE);
			mAnimView.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// 2 is Configuration.ORIENTATION_LANDSCAPE. The current orientation is locked so that
		// rotating the device does not interrupt the slide show.
		if(2 == getResources().getConfiguration().orientation){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}


	public void stopPPTSlideAnim(){
		mAnimView.misPptslideAnim = false;
		mAnimView.closeAnimData();
		try {
			int titleContainerId = (Integer) Class.forName(
					"com.android.internal.R$id").getField("title_container").get(
							null);
			v = getWindow().findViewById(titleContainerId);
			v.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mAnimView.hide();
			mscreenView.setVisibility(View.VISIBLE);

		}catch (Exception e) {
			e.printStackTrace();
		}
		// The orientation lock is released only in gravity mode.
		if(Constant.g_isGravity){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}
	private MyReceiver ttsReceiver;

	/**
	 * Returns whether the file name ends with one of the image suffixes.
	 */
	private boolean hasSuffix(String filename){
		// The match is case sensitive, so ".JPG" does not count.
		return filename.endsWith(".tif") || filename.endsWith(".emf")
				|| filename.endsWith(".wmf")|| filename.endsWith(".png")
				|| filename.endsWith(".bmp") || filename.endsWith(".gif")
				|| filename.endsWith(".jpeg")|| filename.endsWith(".jpg");
	}
}
