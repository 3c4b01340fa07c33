/*
 * Shows an about screen whose layout depends on the current orientation. Each of its five image
 * buttons opens a web address, read from string resources, in whatever app handles ACTION_VIEW.
 * All views and resources are found by name through MResource while the activity is created, so
 * each layout must define every button id used here. Umeng push start and statistics resume and
 * pause events are sent only when the Constant flags allow them.
 */
package com.belralin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class AboutActivity extends Activity{
	
	TextView mHttp = null;
	TextView mVirsion = null;
	
	private ImageButton mhtmlbtn = null;
	private ImageButton mchmbtn = null;
	private ImageButton mepubbtn = null;
	private ImageButton mttsbtn = null;
	private ImageButton mupdatebtn = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//屏幕横屏
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)  
			setContentView(MResource.getIdByName(getApplication(), "layout", "about"));
		else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			setContentView(MResource.getIdByName(getApplication(), "layout", "about_portrait"));			
		
		// The title is the fifth entry of the main_fun string array, so that array must hold at
		// least five items or this line throws.
		setTitle(this.getResources().getStringArray(MResource.getIdByName(getApplication(), "array", "main_fun"))[4]);

		//htmlimbtn按钮，跳转到html网站
		 mhtmlbtn = (ImageButton)this.findViewById(MResource.getIdByName(getApplication(), "id", "html_imgbtn"));
		 // Each listener looks up its string only when clicked and hands it to Uri.parse;
		 // startActivity throws ActivityNotFoundException if no installed app can view that URI.
		 mhtmlbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		 		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AboutActivity.this.getResources().getString(MResource.getIdByName(getApplication(), "string", "html_website"))));
				startActivity(i);
			}
		});
		//chmbtn按钮，跳转到chm网站
		mchmbtn = (ImageButton) this.findViewById(MResource.getIdByName(getApplication(), "id", "chm_imgbtn"));
		// Same click-time lookup as the html button, reading the chm_website string.
		mchmbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		 		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AboutActivity.this.getResources().getString(MResource.getIdByName(getApplication(), "string", "chm_website"))));
				startActivity(i);
			}
		});
		//epubbtn按钮，跳转到epub网站
		mepubbtn = (ImageButton) this.findViewById(MResource.getIdByName(getApplication(), "id", "epub_imgbtn"));
		// The epub and tts buttons below repeat the same pattern, each with its own string name.
		mepubbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		 		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AboutActivity.this.getResources().getString(MResource.getIdByName(getApplication(), "string", "epub_website"))));
				startActivity(i);
			}
		});
		//ttsbtn按钮，跳转到tts网站
		mttsbtn = (ImageButton) this.findViewById(MResource.getIdByName(getApplication(), "id", "tts_imgbtn"));
		mttsbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		 		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AboutActivity.this.getResources().getString(MResource.getIdByName(getApplication(), "string", "tts_website"))));
				startActivity(i);
			}
		});
		mupdatebtn = (ImageButton) this.findViewById(MResource.getIdByName(getApplication(), "id", "update_imgbtn"));
		mupdatebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		 		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AboutActivity.this.getResources().getString(MResource.getIdByName(getApplication(), "string", "tts_website"))));
				startActivity(i);
			}
		});
		//友盟推送统计分析
		if(Constant.isMessagePush == true)
			PushAgent.getInstance(this).onAppStart();   	
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Resume and pause report through the same flag so the statistics agent receives paired
        // events.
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
