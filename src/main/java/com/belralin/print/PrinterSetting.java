/*
 * Builds and shows a three-tab printer settings dialog sized to the screen, whose tab objects
 * share one Commons, the dialog view and the dialog. showPrinterSettingDialog inflates the dialog
 * and sizes it, then initDlgViews fills the TabHost, builds the tabs, loads settings and wires the
 * tab listener and a message handler. Opening the third tab, or a delayed handler message, first
 * waits for the sketch view to have a nonzero size. It then compares the current page size with
 * the sketch's page size to rebuild the sketch, lay it out again, or ask the user about the
 * existing watermark.
 */
package com.belralin.print;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TabHost;

import com.belralin.LogUtil;
import com.belralin.docviewer.MResource;

public class PrinterSetting {
	
	private Context mContext = null;
	private Dialog dlg = null;
	private View dlgView = null;
	
	PrinterSettingTab1 Tab1 = null;
	PrinterSettingTab2 Tab2 = null;
	PrinterSettingTab3 Tab3 = null;
	
	private Commons mCommon = null;
	
	/**
	 * Stays null until the end of initDlgViews, and every send is guarded by a null check, so no
	 * retry is scheduled while it is absent.
	 */
	private Handler mHandler = null;
	/**
	 * Message codes for the handler: the first repeats the tab-3 size and page check, the second
	 * repeats reLayoutSketchView with clearWm carried in arg1 as 1 or 0.
	 */
	public static final int TAB3_CREATE_SKETCH = 0x1001;
	public static final int TAB3_RE_LAYOUT_SKETCH = 0x1002;
	
	private static final String TAG = "PrinterSetting";

	/**
	 * Only stores its inputs; no view or tab exists until showPrinterSettingDialog runs, so
	 * members that use Tab3 must not be called before that.
	 */
	PrinterSetting(Context context, Commons comm){
		
		mContext = context;
		mCommon = comm;
		dlg = null;
		dlgView = null;

	}
	
	/**
	 * Each call creates a new Dialog and view and, through initDlgViews, new tab objects,
	 * replacing the previous ones. dlg must be assigned before setPrinterSettingDialogWidth, which
	 * reads its window attributes, and dlgView before initDlgViews, which looks the TabHost up in
	 * it.
	 */
	public void showPrinterSettingDialog(){
		
		dlg = new Dialog(mContext, MResource.getIdByName(mContext, "style", "TabTheme_print"));
		LayoutInflater factory = LayoutInflater.from(mContext);
		dlgView = factory.inflate(MResource.getIdByName(mContext, "layout","printer_setting_tabhost_print"), null);
		dlg.setTitle(MResource.getIdByName(mContext, "string", "printer_setting_title_print"));
		dlg.setContentView(dlgView);
		setPrinterSettingDialogWidth();
		initDlgViews();
		
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		dlg.show();
	}

	private void initDlgViews(){
		
        // A TabHost found by id outside a TabActivity needs setup() before any addTab call.
        TabHost mTabHost = (TabHost) dlgView.findViewById(MResource.getIdByName(mContext, "id", "tabhost_print"));
        mTabHost.setup();
        
        LayoutInflater factory = LayoutInflater.from(mContext);
        // The three tab layouts go into the TabHost content container so that the content ids
        // passed to setContent below can be found there.
        factory.inflate(MResource.getIdByName(mContext, "layout", "printer_setting_tab1_print"), 
        		mTabHost.getTabContentView());
        factory.inflate(MResource.getIdByName(mContext, "layout", "printer_setting_tab2_print"), 
        		mTabHost.getTabContentView());
        factory.inflate(MResource.getIdByName(mContext, "layout", "printer_setting_tab3_print"), 
        		mTabHost.getTabContentView());
        
        View labelView1 = LayoutInflater.from(mContext).inflate(
        		MResource.getIdByName(mContext, "layout", "tab1_label_print"), null);
        View labelView2 = LayoutInflater.from(mContext).inflate(
        		MResource.getIdByName(mContext, "layout", "tab2_label_print"), null);
        View labelView3 = LayoutInflater.from(mContext).inflate(
        		MResource.getIdByName(mContext, "layout", "tab3_label_print"), null);
        
        // These tag strings must match the ones compared in the tab change listener.
        mTabHost.addTab(mTabHost
                .newTabSpec("TAB_1")
                .setIndicator(labelView1)
                .setContent(
                		MResource.getIdByName(mContext, "id", "printer_setting_basic_layout")));
        mTabHost.addTab(mTabHost
                .newTabSpec("TAB_2")
                .setIndicator(labelView2)
                .setContent(
                		MResource.getIdByName(mContext, "id", "printer_setting_effect_layout")));
        mTabHost.addTab(mTabHost
                .newTabSpec("TAB_3")
                .setIndicator(labelView3)
                .setContent(
                		MResource.getIdByName(mContext, "id", "printer_setting_watermark_layout")));

        // Tab3 is built first because the Tab1 and Tab2 constructors take it. The Commons settings
        // call comes after all three tabs exist and before any of them initializes its views.
        Tab3 = new PrinterSettingTab3(mContext, mCommon, dlgView, dlg);
        Tab1 = new PrinterSettingTab1(mContext, mCommon, dlgView, dlg, Tab3);
        Tab2 = new PrinterSettingTab2(mContext, mCommon, dlgView, dlg, Tab3);
        mCommon.setSettingsOfTabsByValidValue();
        Tab1.initTab1_allViews();
        Tab2.initTab2_allViews();
        Tab3.initTab3_allViews();

        // Tabs one and two only refresh their images; the third tab runs the sketch decision
        // below.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tagString) {
            	LogUtil.d(TAG,"OnTabChangeListener, tagString = " + tagString);
            	if(tagString.equals("TAB_1")){
            		Tab1.setTab1Image();
            	}else if(tagString.equals("TAB_2")){
            		Tab2.setTab2Image();
            	}else if(tagString.equals("TAB_3")){
                	int w = Tab3.getSketchViewWidth();
                	int h = Tab3.getSketchViewHeight();
                	LogUtil.d(TAG,"OnTabChangeListener, w = " + w);
                	LogUtil.d(TAG,"OnTabChangeListener, h = " + h);
                	// A zero width or height means the sketch view has not been laid out yet. The
                	// check is retried every 500 ms through TAB3_CREATE_SKETCH, with no limit on
                	// the number of tries.
                	if(w == 0 || h == 0){
                		// sketch view not laid out yet, retry later
                		if(mHandler != null){
                			LogUtil.d(TAG,"OnTabChangeListener, send message TAB3_CREATE_SKETCH");
                			Message m = new Message();
                			m.what = TAB3_CREATE_SKETCH;
                			mHandler.sendMessageDelayed(m, 500);
                		}
                		return;
                	}
                	
                	LogUtil.d(TAG,"[onTabChanged] mCommon.pageSize = " + (int) mCommon.pageSize);
                	LogUtil.d(TAG,"[onTabChanged] Tab3.wmCurrPageSize = " + (int) Tab3.wmCurrPageSize);
                	// With a changed page size and no shown watermark content, the sketch is laid
                	// out again with clearing if it is still the initial one, or recreated through
                	// createSketch(false) if there is no PNG file. Otherwise the user is asked.
                	// With an unchanged page size, only a non-initial sketch is recreated through
                	// createSketch(true).
                	if(mCommon.pageSize != Tab3.wmCurrPageSize){
                		if(Tab3.isShowingWmHasContent() == false 
                				&& ( Tab3.isInitialSketch 
                						|| mCommon.isStringEmpty(mCommon.watermarkPNGFile) ) ){
                			LogUtil.d(TAG,"[onTabChanged] (Tab3.isWmHasContent() == false)");
                			if(Tab3.isInitialSketch){
                				reLayoutSketchView(true);
                			}else{
                				Tab3.createSketch(false);
                			}
                		}else{
                        	LogUtil.d(TAG,"onTabChanged, mCommon.watermarkPNGFile is " + mCommon.watermarkPNGFile);
                			showWatermarkDiaolog();
                		}
                	}else{
                		if(!Tab3.isInitialSketch){
                			Tab3.createSketch(true);
                		}
                	}
            	}
            }
        });
		
		// Created without a Looper, so it runs on the thread that calls initDlgViews. The
		// TAB3_CREATE_SKETCH case repeats the tab listener's tab-3 logic, so a change to one must
		// be made to the other.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				switch(msg.what){
				case TAB3_CREATE_SKETCH:
				{
                	int w = Tab3.getSketchViewWidth();
                	int h = Tab3.getSketchViewHeight();
                	LogUtil.d(TAG,"handleMessage, w = " + w);
                	LogUtil.d(TAG,"handleMessage, h = " + h);
                	if(w == 0 || h == 0){
                		if(mHandler != null){
                			LogUtil.d(TAG,"handleMessage, send message TAB3_CREATE_SKETCH");
                			Message m = new Message();
                			m.what = TAB3_CREATE_SKETCH;
                			mHandler.sendMessageDelayed(m, 500);
                		}
                		break;
                	}
                	
                	if(mCommon.pageSize != Tab3.wmCurrPageSize){
                		if(Tab3.isShowingWmHasContent() == false 
                				&& ( Tab3.isInitialSketch 
                						|| mCommon.isStringEmpty(mCommon.watermarkPNGFile) ) ){
                			LogUtil.d(TAG,"[handleMessage] (Tab3.isWmHasContent() == false)");
                			if(Tab3.isInitialSketch){
                				reLayoutSketchView(true);
                			}else{
                				Tab3.createSketch(false);
                			}
                		}else{
                			showWatermarkDiaolog();
                		}
                	}else{
                		if(!Tab3.isInitialSketch){
                			Tab3.createSketch(true);
                		}
                	}
                	
					break;
				}
				case TAB3_RE_LAYOUT_SKETCH:
				{
					LogUtil.d(TAG,"[handleMessage] sendReLayoutMessageTime = " + sendReLayoutMessageTime);
					// Together with the increment in reLayoutSketchView, this caps the retries at
					// five messages, about 2.5 s. The fifth message finds the count at 5, resets
					// it and stops. Retries pass on the clearWm value carried in arg1.
					if(sendReLayoutMessageTime < 5){
						LogUtil.d(TAG,"[handleMessage] sendReLayoutMessageTime < 5, call reLayoutSketchView(false)");
						reLayoutSketchView(msg.arg1 == 1);
					}else{
						LogUtil.d(TAG,"[handleMessage] sendReLayoutMessageTime >= 5, set it to 0");
						sendReLayoutMessageTime = 0;
					}
					break;
				}
				default:break;
				}
				super.handleMessage(msg);
			}
		};
		
	}
		
	/**
	 * Same Yes and No mapping as showWatermarkDiaolog, built with an AlertDialog instead. Yes
	 * passes clearWm false or calls createSketch(true); No passes true or calls
	 * createSketch(false).
	 */
	private void showWatermarkDiaolog_old(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		
		builder.setIcon(MResource.getIdByName(mContext, "drawable", "icon_print"));
		builder.setMessage(MResource.getIdByName(mContext, "string", "use_curr_watermark_print"));
		
		builder.setPositiveButton(
				MResource.getIdByName(mContext, "string", "Yes_print"), 
				new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	if(Tab3.isInitialSketch){
            		reLayoutSketchView(false);
            	}else{
            		Tab3.createSketch(true);
            	}
            }
         });
		
		builder.setNegativeButton(
				MResource.getIdByName(mContext, "string", "No_print"), 
				new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	if(Tab3.isInitialSketch){
            		reLayoutSketchView(true);
            	}else{
            		Tab3.createSketch(false);
            	}
            }
         });
		
		builder.create();
		builder.show();

	}
	
	/**
	 * Created once on first use and then reused. Its button listeners read the Tab3 field at click
	 * time, so they act on the tabs of the latest showPrinterSettingDialog call.
	 */
	private Dialog dlgUseCurrWm = null;
	
	private void showWatermarkDiaolog(){
		
		if(dlgUseCurrWm == null){
			LogUtil.d(TAG, "[showWatermarkDiaolog], create dlgUseCurrWm");
			LayoutInflater factory = LayoutInflater.from(mContext);
			View dialogView = factory.inflate(MResource.getIdByName(mContext, "layout", "dlg_use_curr_watermark_print"), null);
			dlgUseCurrWm =  new Dialog(mContext, MResource.getIdByName(mContext, "style", "dialog_print"));
			dlgUseCurrWm.setContentView(dialogView);
			Button btnYes = (Button)dialogView.findViewById(MResource.getIdByName(mContext, "id", "use_wm_yes"));
			Button btnNo = (Button)dialogView.findViewById(MResource.getIdByName(mContext, "id", "use_wm_no"));
			btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(Tab3.isInitialSketch){
                		reLayoutSketchView(false);
                	}else{
                		Tab3.createSketch(true);
                	}
                	dlgUseCurrWm.dismiss();
                }
            });
			btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(Tab3.isInitialSketch){
                		reLayoutSketchView(true);
                	}else{
                		Tab3.createSketch(false);
                	}
                	dlgUseCurrWm.dismiss();
                }
            });
		}else{
			LogUtil.d(TAG, "[showWatermarkDiaolog], need not create dlgUseCurrWm");
		}

		// The isShowing check keeps the listener path and the handler path from showing the dialog
		// twice.
		if(!dlgUseCurrWm.isShowing()){
			LogUtil.d(TAG, "[showWatermarkDiaolog], show dlgUseCurrWm");
			dlgUseCurrWm.show();
		}else{
			LogUtil.d(TAG, "[showWatermarkDiaolog], dlgUseCurrWm is already showing");
		}

	}
	
	/**
	 * Only an initial sketch is laid out again on orientation change. Tab3 is null until the
	 * settings dialog has been shown, hence the guard.
	 */
	public void sketchOnOrientChange(){
		
		if(Tab3 != null){
			if(Tab3.isInitialSketch){
				reLayoutSketchView(false);
			}
		}
		
	}
	
	/**
	 * Counts TAB3_RE_LAYOUT_SKETCH messages sent in a row. It goes back to 0 once the layout size
	 * is available or the cap is reached.
	 */
	private int sendReLayoutMessageTime = 0;
	
	/**
	 * If Tab3 reports that the size is still needed, a retry is queued 500 ms later and counted;
	 * otherwise the sketch is repositioned with clearWm and the count is reset. If mHandler is
	 * null, nothing is queued and the count stays the same.
	 */
	private void reLayoutSketchView(boolean clearWm){
		
		boolean needGetSize = Tab3.getCurrSketchLayoutSize();
		
		if(needGetSize){
	    	if(mHandler != null){
	    		LogUtil.d(TAG,"reLayoutSketchView, send message TAB3_RE_LAYOUT_SKETCH");
    			Message m = new Message();
    			m.what = TAB3_RE_LAYOUT_SKETCH;
    			m.arg1 = clearWm ? 1 : 0;
    			mHandler.sendMessageDelayed(m, 500);
    			
    			sendReLayoutMessageTime ++;
    			LogUtil.d(TAG,"[reLayoutSketchView] sendReLayoutMessageTime = " + sendReLayoutMessageTime);
	    	}
		}else{
			LogUtil.d(TAG,"reLayoutSketchView, call reSetSketchPosition");
			Tab3.reSetSketchPosition(true, clearWm);
			sendReLayoutMessageTime = 0;
		}

	}
	
	/**
	 * Delegates to Tab3, which exists only after showPrinterSettingDialog.
	 */
	public boolean getSketchOrientFlag(){
		
		return Tab3.getSketchOrient();
				
	}
	
	/**
	 * The cast requires mContext to be an Activity. A square display counts as landscape, since
	 * portrait needs the height to exceed the width. The dialog is 95% of the display width in
	 * portrait and 65% in landscape: a 1080-pixel-wide portrait display gives 1026, and a
	 * 1920-pixel-wide landscape display gives 1248. If dlg is still null, nothing is changed.
	 */
	public void setPrinterSettingDialogWidth(){

		WindowManager m = ((Activity)mContext).getWindowManager();  
		Display  mdisplay = m.getDefaultDisplay();
		
		int mscreenOrientation = Configuration.ORIENTATION_LANDSCAPE;  
		if(mdisplay.getHeight() > mdisplay.getWidth()){  
			mscreenOrientation = Configuration.ORIENTATION_PORTRAIT;
		}
		
		if(dlg != null){
			WindowManager.LayoutParams p = dlg.getWindow().getAttributes(); 
			
			if(mscreenOrientation == Configuration.ORIENTATION_PORTRAIT){
				p.width = (int)(mdisplay.getWidth() * 0.95);
			}else{
				p.width = (int)(mdisplay.getWidth() * 0.65);
			}
			
			dlg.getWindow().setAttributes(p);
		}
		
	}
	
}
