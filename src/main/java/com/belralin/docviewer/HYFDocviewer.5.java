package com.belralin.docviewer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;
import com.belralin.ColorPickerDialog;
import com.belralin.LogUtil;
import com.belralin.OutLineDialog;
import com.belralin.Poster;
import com.belralin.ToastUtils;
import com.belralin.ToolScreenButton;
import com.belralin.hyfZoomControl;
import com.umeng.analytics.MobclickAgent;

/**
 * Document viewer activity. It owns the zoom, fullscreen, search, slide and password-dialog
 * controls around a DocScreenView.
 */
public class HYFDocviewer extends Activity implements ColorPickerDialog.OnColorChangedListener, OutLineDialog.OutLineDialogMenu
{
	public DocScreenView mscreenView = null;
	public ToolScreenButton mScreenbar;
    private Toast zoom_toast;
	Runnable mDismissOnScreenControlsRunnable;
	private String password;
	hyfZoomControl mzoomContr = null;
	private boolean misStop = false;
	private int zoomTemp;
	float newDist;
	float oldDist;
	private boolean misCloseMessage = true;
	public HYFDocviewer mSelf;
	private int mprevMsg;
	public Handler mHandler;
	private boolean bCaseSenstive;
	SearchToolBar msearchBar;
	PptSlideBar mpptslidebar;
	String mFindString;
	private InputDialog mpwdDlg;	
	private int minputPwdCnt;
	private String fileName;

	private ShowReceiver transferReceiver;
	public class ShowReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			// Forwards every received action with code 102.
			utilTransfer.broadCastReceiver_Transfer(mSelf,mSelf,action,102);
		}
	}
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor editor;
	private Poster poster;
	
    /**
     * Builds the zoom control once, hidden, with no zoom animation delay. Later calls return the
     * same instance.
     */
    public View getZoomControls()
	{
		if (mzoomContr==null) {
			mzoomContr=new hyfZoomControl(this);			
			mzoomContr.setVisibility(View.GONE);
			mzoomContr.setZoomSpeed(0L);
			mDismissOnScreenControlsRunnable =new Runnable() {
				@Override
				public void run() {	
					// Image files keep the zoom bar visible, so the timed hide skips them.
					if(!Constant.isImageFile)
					mzoomContr.hide();
				}
			};
			mzoomContr.setOnZoomInClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!mscreenView.mpagePictures.loadPageFinish){						
						if(Constant.REFLOW_ISLOADING){
						Toast.makeText(HYFDocviewer.this,
								MResource.getIdByName(HYFDocviewer.this
										.getApplication(), "string",
										"parse_current_page"),
								Toast.LENGTH_SHORT).show();
						}
						else{
						if(Constant.reflowMode==1)
						mscreenView.mpagePictures.loadPageFinish=true;
						// Drop any pending hide so the control stays up during the click. It is
						// rescheduled below.
						mHandler.removeCallbacks(mDismissOnScreenControlsRunnable);
						// Each click steps by 50 points, or 100 in reflow mode or docType 5. For
						// example, 100 becomes 150, or 200.
						zoomTemp=Constant.mzoomContinue + 50;
						if(Constant.reflowMode==1||Constant.docType == 5) zoomTemp = Constant.mzoomContinue +100;
						
						// Clamp to the limit and disable zoom-in. The zoom-out branch re-enables
						// it.
						if (zoomTemp >= Constant.ZOOM_MAX) {
							zoomTemp = Constant.ZOOM_MAX;
							if(!Constant.isImageFile)
							scheduleDismissOnScreenControls();
							mzoomContr.setIsZoomInEnabled(false);						

							ToastUtils.getInstance(getApplicationContext())
									.toast(MResource.getIdByName(
											HYFDocviewer.this.getApplication(),
											"string",
											"zoom_out_max_size"));
						} else 

						{ 
							mzoomContr.setIsZoomOutEnabled(true);
							
							
								// No percentage toast for docType 2, whose zoom goes by pinch
								// distance, not by percent.
								if (Constant.isShowPrompt&&(Constant.docType != 2)) {
									ToastUtils
									.getInstance(mSelf)
									.toast(
											getResources().getString(
													MResource.getIdByName(
															HYFDocviewer.this.getApplication(),
															"string",
															"viewer_menu_zoom_view"))
															+ ":" + zoomTemp + "%");
								}
							

						}
						scheduleDismissOnScreenControls();
						if(Constant.isImageFile) {
							FingerPaint.clearScreen = true;
							// imageZoom takes a scale factor, so 150 becomes 1.5f.
							mscreenView.imageZoom( zoomTemp/100f);
						}
						else if(Constant.docType == 2) {
							// Both buttons are re-enabled here, so the clamp above never leaves
							// one disabled for docType 2.
							mscreenView.zoomContent_xls(true,true,oldDist,newDist);//zoom in
							mzoomContr.setIsZoomInEnabled(true);
							mzoomContr.setIsZoomOutEnabled(true);	
							mscreenView.invalidate();
						}
						else {
							
							mscreenView.viewZoom(zoomTemp,true);
						}
						// Stored even when clamped, so the next click steps from the limit.
						Constant.mzoomContinue = zoomTemp;
					}}
				}
			});
			
			mzoomContr.setOnZoomOutClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					

					if(!mscreenView.mpagePictures.loadPageFinish){	
						if(Constant.REFLOW_ISLOADING){
							Toast.makeText(HYFDocviewer.this,
									MResource.getIdByName(HYFDocviewer.this
											.getApplication(), "string",
											"parse_current_page"),
									Toast.LENGTH_SHORT).show();
							}
						else{
						if(Constant.reflowMode==1)
						mscreenView.mpagePictures.loadPageFinish=true;	
						mHandler.removeCallbacks(mDismissOnScreenControlsRunnable);
						// This local shadows the zoomTemp field, so zooming out never updates the
						// field.
						int zoomTemp=Constant.mzoomContinue - 50;
						
						// In reflow mode or docType 5 this writes the shared ZOOM_MIN, so the
						// floor of 100 also applies to every later zoom-out.
						if(Constant.reflowMode==1||Constant.docType == 5)
						{
							Constant.ZOOM_MIN =100;
							zoomTemp=Constant.mzoomContinue -100;
						}
						
						// Clamp to the floor and disable zoom-out. The zoom-in branch re-enables
						// it.
						if(zoomTemp <= Constant.ZOOM_MIN)
						{	zoomTemp = Constant.ZOOM_MIN;
							if(!Constant.isImageFile)
							scheduleDismissOnScreenControls();
							
							
							mzoomContr.setIsZoomOutEnabled(false);
								 					
							ToastUtils
									.getInstance(getApplicationContext())
									.toast(MResource.getIdByName(
											HYFDocviewer.this.getApplication(),
											"string",
											"zoom_in_min_size"));
						}
						else
						{
							
							mzoomContr.setIsZoomInEnabled(true);
							if(Constant.isShowPrompt&&(Constant.docType != 2))
							{
								if(zoomTemp==Constant.ZOOM_MIN){
									if(Constant.isImageFile) {
										ToastUtils.getInstance(mSelf).toast(getResources().getString(MResource.getIdByName(
										HYFDocviewer.this.getApplication(),"string", "viewer_menu_zoom_view"))
										+ ":" + zoomTemp + "%");
										}
									else ToastUtils.getInstance(mSelf).toast(getResources().getString(MResource.getIdByName(
										HYFDocviewer.this.getApplication(),"string", "viewer_menu_zoom_view")) + ":" + 100 + "%");
								}
								else {
									ToastUtils.getInstance(mSelf).toast(getResources().getString(MResource.getIdByName(
										HYFDocviewer.this.getApplication(),"string", "viewer_menu_zoom_view")) + ":" + zoomTemp + "%");
								 }
							}
						}
						if(Constant.isImageFile) {
							FingerPaint.clearScreen = true;
							mscreenView.imageZoom(zoomTemp/100f);
						}
						else if(Constant.docType == 2) {
							// As with zoom-in, both buttons are re-enabled for docType 2.
							mscreenView.zoomContent_xls(true,false,oldDist,newDist);//zoom out
							mzoomContr.setIsZoomInEnabled(true);
							mzoomContr.setIsZoomOutEnabled(true);
							mscreenView.invalidate();
						}
						else {
							scheduleDismissOnScreenControls();		
							mscreenView.viewZoom(zoomTemp,true);
						}
						Constant.mzoomContinue = zoomTemp;
					}}
				}
			});

			
		}
		
		return mzoomContr;
	}
    public View getScreenButton()
	{
		if(mScreenbar==null)
		{
			mScreenbar = new ToolScreenButton(this);
			mScreenbar.hide();
			mScreenbar.setOnScreenClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// In reflow mode, fullscreen is refused until the file has finished loading.
					if(Constant.reflowMode==1&&!mscreenView.isLoadFileFinish){
						ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(
								HYFDocviewer.this.getApplication(), "string",
								"reflow_warning")); 
					}					
					else
					{
						fullScreen();
					}
				}
			});
		}
		
		
		return mScreenbar;
	}	
	
	/**
	 * An empty or null query only warns. A search already running continues with findTextNext.
	 * Otherwise a fresh search starts and the repeat state is reset.
	 */
	private void onSearchFile(String searchXt,boolean isforword,boolean iscase){
		if(searchXt == null || searchXt.length()==0){
			Toast zoom_toast = Poster.initToast(this, MResource.getIdByName(getApplication(),"string", "viewer_warn_input_find_string"),null);
			zoom_toast.show();
		}
		else if(mscreenView.misSearching){
			mscreenView.findTextNext(searchXt,isforword,iscase);
		}else{
			mscreenView.findTextFirst(searchXt,isforword,iscase);
			mprevMsg = 0;
			mscreenView.misSearchRepeat = false;
		}
	}
	
	/**
	 * Unlike the other bars, this one is built anew on every call and replaces mpptslidebar.
	 */
	private View getPptSlideBar(boolean orientation){
        mpptslidebar = new PptSlideBar(this,orientation);
        mpptslidebar.hide();
        
        mpptslidebar.setOnPPTForwardClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mscreenView.nextPage();				
			}
		});
        mpptslidebar.setOnPPTCloseClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mscreenView.stopSlide();
			}
		});
        mpptslidebar.setOnPPTBackwardClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mscreenView.prevPage();
			}
		});
        return mpptslidebar;
	}
	
	private View getSearchBar(){
		if(msearchBar == null){			
			msearchBar = new SearchToolBar(this);
			msearchBar.hide();
			
			msearchBar.setOnBackwardClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
											
					// Moves to the previous match and hides the keyboard so it does not cover the
					// result.
					mscreenView.findTextNext(mFindString,false,bCaseSenstive);
					mprevMsg = 0;
					mscreenView.misSearchRepeat = false;
					InputMethodManager imm = (InputMethodManager) HYFDocviewer.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm.isActive()){
						imm.hideSoftInputFromWindow(msearchBar.getWindowToken(),0);
					}
				}
			});
			
			msearchBar.setOnForwardClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
										
					mscreenView.findTextNext(mFindString, true,bCaseSenstive);
					mprevMsg = 0;
					mscreenView.misSearchRepeat = false;
					InputMethodManager imm = (InputMethodManager) HYFDocviewer.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm.isActive()){
						imm.hideSoftInputFromWindow(msearchBar.getWindowToken(),0);
					}
					

				}
			});
			
			msearchBar.setOnCloseClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Restores the zoom bar that searching replaced, then clears all find state
					// before hiding the bar.
					mzoomContr.show();
					mscreenView.misFinding = false;
					mscreenView.misSearchRepeat = false;
					mprevMsg = 0;
					mscreenView.closeFindText();
					msearchBar.setVisibility(View.GONE);
					mscreenView.invalidate();
					InputMethodManager imm = (InputMethodManager) HYFDocviewer.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm.isActive()){
						imm.hideSoftInputFromWindow(msearchBar.getWindowToken(),0);
					}
				}
			});
		}
		
		return msearchBar;
	}
	
	
	private void openPdfPwdFile(String pwd) {
		// misResult true means a document is already showing. It is torn down and fullscreen is
		// cleared before the new file opens.
		if (mpwdDlg.misResult) {
			resetStatus();
			mscreenView.destroyDocument(false);
			LogUtil.i("onActivityResult", "end destroyDocument");
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// this document type is opened with a fixed built-in password
		if (Constant.docType == 19) {
			
			// docType 19 ignores the typed password and uses the built-in one.
			openFile("belralin123");
		} else {	
			openFile(pwd);
		}
		
		// Cleared so that a later cancel in cancelPwdDlg takes the finish path.
		mpwdDlg.misResult =false;
	}
	
	private void openDocPwdFile(String pwd){
		if(mpwdDlg.misResult){
			resetStatus();
			mscreenView.destroyDocument(false);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
		}
		
		openFile(pwd);
	}
	private void cancelPwdDlg(){
		
		// misResult false means no document is open yet, so cancelling ends the activity. -1 is
		// Activity.RESULT_OK.
		if(mpwdDlg.misResult==false){
			mpwdDlg.clear();
			mpwdDlg.hide();
			setResult(-1);
			finish();
		}
		else{
			boolean bpptfile = Constant.docType(DocScreenView.mtitleName) == 3;
			// rotate back when the current rotation does not match the file type
			if((mscreenView.misRotate||bpptfile) && !(mscreenView.misRotate&&bpptfile)){
				circumgyrateScreen();
			}
			getIntent().putExtra("filename", DocScreenView.mtitleName);
			mpwdDlg.clear();
			mpwdDlg.hide();
			mpwdDlg.misResult =false;
		}
	}
	private void CreatePwdInput(){
		
		mpwdDlg = new InputDialog(this,
				MResource.getIdByName(this.getApplication(), "string", "hint"),
				true);
		
	
		mpwdDlg.setOnCancelClickListener( new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelPwdDlg();
			}
		});
		mpwdDlg.setOnOkClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				InputMethodManager imm = (InputMethodManager) mSelf.getSystemService(
					   Context.INPUT_METHOD_SERVICE);
				EditText tw = (EditText) mpwdDlg.mrenameView.findViewById(
		              MResource.getIdByName(getApplication(), "id",
		                      "rename_content"));
				imm.hideSoftInputFromInputMethod(tw.getWindowToken(),0);
			      

				String fileName = getIntent().getStringExtra("filename");
				String pwd = mpwdDlg.GetInputText();
				// "".equals(null) is false, so null gets past the first test and is caught by the
				// second. Both null and empty show message 31.
				if((!"".equals(pwd))&&pwd!=null )
				{
					if (Constant.docType==4&&mscreenView.checkPdfPassword(fileName, pwd)) {					
						password = pwd;
						openPdfPwdFile(pwd);
						mpwdDlg.misPdfEncrypt = false;
						mpwdDlg.clear();
						mpwdDlg.hide();
					}
					else if(Constant.docType==1&&mscreenView.checkDocPassword(fileName, pwd)){
						password = pwd;
						openDocPwdFile(pwd);
						mpwdDlg.misDocEncrypt = false;
						mpwdDlg.clear();
						mpwdDlg.hide();
					} 
					else {
					
						// Three tries in all: failures at counts 0 and 1 ask again, the third
						// resets the count and cancels.
						if (minputPwdCnt < 2) 	{
							mpwdDlg.clear();
							showMessage(16);// input pwd again
							minputPwdCnt++;
						}
						else {
							minputPwdCnt = 0;
							showMessage(17);// input error
							cancelPwdDlg();
						}
					}
				}
				else
					showMessage(31);
				}
		});
		
		mpwdDlg.createDialog();
		mpwdDlg.getOfficeDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			cancelPwdDlg();
			}
		});
	}	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		LogUtil.d("onPause", "HYF=============== onPause the activity...");
		misStop = true;
		LogUtil.i("misStop", String.valueOf(misStop));
		// Open messages are closed on pause unless misCloseMessage was turned off.
		if (misCloseMessage) {
			closeMessage();
		}
		// The zoom bar stays for image files, matching the timed hide.
		if (!Constant.isImageFile) {
			closeZoombar();
		}
		if (Constant.isStatistics) { 
			MobclickAgent.onPause(this);
		}
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		
		transferReceiver = new ShowReceiver();
		IntentFilter transferFilter = new IntentFilter();
		transferFilter.addAction("com.belralin.transfer.showActivity");
		transferFilter.addAction("com.belralin.tranfer.RECEIVE_PHOTO");
		// A new receiver is registered on every start for these two actions.
		registerReceiver(transferReceiver,transferFilter);
		
		mPreferences = getSharedPreferences("ftp_loginfo",Context.MODE_PRIVATE);
		editor = mPreferences.edit();
		// -1 is passed when no date has been stored.
		mscreenView.setDateFromLocal(mPreferences.getLong("date", -1L));
		LogUtil.d("onStart", "HYF=============== onStart the activity...");
	}
	private boolean checkNetWork()
	{
		boolean net = false ;
		ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports false when there is no active network.
		if (conn.getActiveNetworkInfo() != null) {
			net = conn.getActiveNetworkInfo().isAvailable() ;
		}
		return net ;
	}
	
	@Override
	protected void onRestart()
	{
		if (Constant.isPosterShow) {
			// The poster is created once. On every restart CONTRLYEXIT is reset before its code is
			// fetched.
			if(poster == null){
				poster = new Poster(this);
				poster.CONTRLYEXIT = false;
				poster.getPosterCode();
			}else {
				poster.CONTRLYEXIT = false;
				poster.getPosterCode();
			}
		}
		super.onRestart();
		LogUtil.d("onRestart", "HYF=============== onRestart the activity...");
	}
}
