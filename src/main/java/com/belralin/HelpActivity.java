/*
 * Shows a help page whose single button finishes the activity. When the Constant flags enable
 * them, it reports app start to the push agent and reports resume and pause to the analytics
 * agent.
 */
package com.belralin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class HelpActivity extends Activity{
	
	private Button btn_ok;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be removed before setContentView, because the platform rejects window
		// features that are requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MResource.getIdByName(getApplication(), "layout", "help_document"));
		setTitle(MResource.getIdByName(getApplication(), "string", "help_activity_title"));
		btn_ok = (Button) findViewById(MResource.getIdByName(getApplication(), 
				   "id", "btn_ok"));
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (Constant.isMessagePush) {
			PushAgent mPushAgent = PushAgent.getInstance(this);
			mPushAgent.onAppStart();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The resume and pause reports sit under the same flag, so each analytics session that is
		// opened is also closed.
		if (Constant.isStatistics) {
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Constant.isStatistics) {
			MobclickAgent.onPause(this);
		}
	}

}
