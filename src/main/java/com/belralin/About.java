/*
 * Shows a fixed about layout looked up by resource name, and reports the app start and each resume
 * and pause to the Umeng push and statistics agents when the matching Constant flags are on.
 */
package com.belralin;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		
		setContentView(MResource.getIdByName(getApplication(), "layout", "about_320_480")); 
		//友盟推送统计分析
		 if(Constant.isMessagePush == true)
			 PushAgent.getInstance(this).onAppStart();   
	}

	@Override
	protected void onResume() {
		super.onResume();
        // onResume and onPause test the same flag, so the statistics agent gets matching session
        // start and end events.
        if(Constant.isStatistics==true)
        	MobclickAgent.onResume(this); 
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(Constant.isStatistics==true)
        	MobclickAgent.onPause(this); 
	}
}
