/*
 * Test activity for print settings. One button opens the settings dialog on a new background
 * thread with its own Looper, and the other starts printing through the same PrintSetting object.
 * That object is built in onCreate with a fixed image path and the inner callback, which answers
 * page count and page data requests with fixed values. Push and statistics hooks run only when
 * their Constant flags are set.
 */
package com.belralin.print;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.eg.anprint.PrtManage.DocRequireInterface;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class testprint extends Activity {

	PrintSetting mPrintSetting = null;
	Context mcontext= null;
	/**
	 * Created at field initialisation, so it already exists when onCreate passes it to
	 * PrintSetting.
	 */
	public requireCallback mRequireCallback = new requireCallback();
	public Thread printThread = null;
	/**
	 * Volatile because the worker thread writes it in run while OpenPrintSetting reads it on the
	 * UI thread.
	 */
	private volatile Looper printLooper = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "printmain"));
		Button BtnSetprint = (Button) findViewById(MResource.getIdByName(this, "id", "Button01"));		
		Button Btnprint = (Button) findViewById(MResource.getIdByName(this, "id", "Button02"));
		
		mPrintSetting = new PrintSetting(this,"/sdcard/1.png",mRequireCallback,null);
		BtnSetprint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mcontext = v.getContext();
				OpenPrintSetting();
			}
		});	
		
		Btnprint.setOnClickListener(new View.OnClickListener() {	
		
			@Override
			public void onClick(View v) {	
				mPrintSetting.StartPrint();
				
			}
		});	
		
		/**
		 * umeng推送消息
		 */
		if (Constant.isMessagePush) {
			PushAgent.getInstance(this).onAppStart();
		}
	}
	
	/**
	 * Before starting a new dialog thread, it interrupts any earlier one and quits that thread's
	 * Looper so its loop returns.
	 */
	public void  OpenPrintSetting(){	
		if(null != printThread)
		{
			printThread.interrupt();
			if (null != printLooper)
			{
				printLooper.quit();
			}
		}
		printThread=new Thread()
		{
			@Override
			public void run() {
				// prepare must come before loop. loop then blocks until quit, which keeps this
				// thread alive to serve the dialog.
				Looper.prepare();
				printLooper = Looper.myLooper();
				mPrintSetting.showPrintSettingDialog(false, 0);
				Looper.loop();
			}
		};
		printThread.start();
	}
	
	/**
	 * The caller must pass an array with at least two slots. This writes a fixed width and height
	 * there and reports two pages whatever the orientation.
	 */
	public int RequireTotalPageNumber(int[] pageSize, int orientation) {
		pageSize[0] = 210;
		pageSize[1] = 297;
		return 2;
		
	}
	
	/**
	 * Returns the same image path for every page, size and mode.
	 */
	public String RequirePrintData(int[] pageSize, int orientation,
			int pageID, int[] bmpSize, int mode) {
		return new String("/sdcard/1.png");
	}
	/**
	 * Forwards both driver requests to the activity's own methods.
	 */
	public final class requireCallback implements DocRequireInterface {
		@Override
		public int RequireDocTotalPageNumberCallback(int[] pageSize, int orientation) {
			return RequireTotalPageNumber(pageSize, orientation);
		}
		@Override
		public String RequirePrintDataCallback(int[] pageSize, int orientation,
				int pageID, int[] bmpSize, int mode) {
			return RequirePrintData(pageSize, orientation, pageID, bmpSize, mode);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (Constant.isStatistics)
			MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (Constant.isStatistics)
			MobclickAgent.onPause(this);
	}
}
