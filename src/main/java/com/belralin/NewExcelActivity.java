/*
 * Shows a grid of spreadsheet templates for creating a new workbook and opens the editor for the
 * chosen one. onCreate picks the templates by device language, and fillMap turns the parallel
 * images and texts arrays into the rows a SimpleAdapter binds to each cell. A tap starts
 * ExcelEditActivity with the cell position as its "type" extra, then closes this screen. Between
 * onStart and onStop a receiver for storage removal may be registered; when it fires, it closes
 * every tracked activity except RecentFileActivity.
 */
package com.belralin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.belralin.excel.ExcelEditActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NewExcelActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Parallel arrays filled together in onCreate: entry i of texts is the caption for drawable id
	 * i of images. Both must have the same length because fillMap indexes images by the length of
	 * texts.
	 */
	private String[] texts = null;
	private Integer[] images = null;
	
	/**
	 * Return codes of getLocale; only their being different matters.
	 */
	private int ENGLISH_LOCALE = 1;
	private int CHINESE_LOCALE = 2;
	
	private Context mContext = this;
	
	/**
	 * Records whether onStart actually registered sdcardListener, since registration depends on
	 * conditions that may not hold.
	 */
	private boolean isSdcardListenerRegistered = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(MResource.getIdByName(mContext, "layout", "file_new_model_gridview"));

		// Any language that getLocale does not treat as Chinese gets just the blank template, so
		// the grid has one cell instead of four.
		if (getLocale() == ENGLISH_LOCALE) {
			images = new Integer[] { MResource.getIdByName(mContext, "drawable", "blank_excel") };
			texts = new String[] { getResources().getString(MResource.getIdByName(mContext, "string", "blank_excel")) };
		} else {
			images = new Integer[] { MResource.getIdByName(mContext, "drawable", "blank_excel"), 
					MResource.getIdByName(mContext, "drawable", "asset_excel"), 
					MResource.getIdByName(mContext, "drawable", "gain_excel"),
					MResource.getIdByName(mContext, "drawable", "cash_excel") };

			texts = new String[] { getResources().getString(MResource.getIdByName(mContext, "string", "blank_excel")), 
					getResources().getString(MResource.getIdByName(mContext, "string", "asset_excel")), 
					getResources().getString(MResource.getIdByName(mContext, "string", "gain_excel")),
					getResources().getString(MResource.getIdByName(mContext, "string", "cash_excel")) };
		}

		GridView gridView = (GridView)findViewById(MResource.getIdByName(mContext, "id", "grid_view"));
		
		// The "from" keys must match the map keys written in fillMap: "imageView" is bound to
		// ItemImage and "imageTitle" to ItemText.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, fillMap(),
				MResource.getIdByName(mContext, "layout", "file_new_model_item"),
				new String[] { "imageView", "imageTitle" }, new int[] { MResource.getIdByName(mContext, "id", "ItemImage"),
						MResource.getIdByName(mContext, "id", "ItemText") });
		
		gridView.setAdapter(simpleAdapter);
		gridView.setOnItemClickListener(this);
		gridView.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "bg1"));
		
		if (Constant.isMessagePush) {
			PushAgent.getInstance(this).onAppStart();
		}
	}

	/**
	 * Builds one map per template in array order, so a list index equals a grid position: one row
	 * with the English set, four with the Chinese set. It reads the arrays filled in onCreate, so
	 * it must run after them.
	 */
	public List<Map<String, Object>> fillMap() {
		List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();

		for (int i = 0, maxValue = texts.length; i < maxValue; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("imageView", images[i]);
			map.put("imageTitle", texts[i]);
			mData.add(map);
		}
		return mData;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The grid position is the only data handed to the editor: 0 is the blank sheet, and with
		// four templates 1 to 3 follow the order of the arrays above.
		intent.putExtra("type", position);
		intent.setClass(this, ExcelEditActivity.class);
		startActivity(intent);
		// Finishing here removes the template grid from the back stack, so leaving the editor does
		// not return to it.
		this.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// The listener is registered when the selected path is "/sdcard" and appStyle is not 3, or
		// when Constant.isAigoSdcard2Available() reports false; otherwise onStop has nothing to
		// unregister.
		if (("/sdcard".equals(Constant.selectedPath) && Constant.appStyle != 3) || !Constant.isAigoSdcard2Available()) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
			intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
			intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
			// Media broadcasts carry a file: URI, so without this data scheme the filter would
			// match none of the four actions.
			intentFilter.addDataScheme("file");
			registerReceiver(sdcardListener, intentFilter);  // 注册SDCard状态广播
			isSdcardListenerRegistered = true;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// unregisterReceiver throws if the receiver was never registered, so the flag set in
		// onStart decides whether to unregister, whatever the Constant values are now.
		if (isSdcardListenerRegistered) {
			unregisterReceiver(sdcardListener); // 取消SDCard状态广播
			isSdcardListenerRegistered = false;
		}
	}
	
	/**
	 * SDCard状态监听器
	 */
	private final BroadcastReceiver sdcardListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// All four removal actions are handled the same way. It tells
			// ReadandWriteThreadControl the card is gone, shows the sd_removed message on the
			// activity ScreenManager reports as current, then closes all tracked activities except
			// RecentFileActivity. Any exception along the way is caught and ignored.
			try {
				new ReadandWriteThreadControl().SDCardRemoved();
				
				ScreenManager mScreenManager = ScreenManager.getScreenManager();
				// The toast needs an activity; when none is tracked the message is skipped, but
				// the activities are still closed.
				if (mScreenManager.currentActivity() != null) {
					Toast.makeText(mScreenManager.currentActivity(), 
							MResource.getIdByName(mContext, "string", "sd_removed"), 2000).show();
				}
				
				mScreenManager.finnishAllActivityExceptOne(RecentFileActivity.class);
				
			} catch (Exception e) {
				
			}
		}
	};
	
	/**
	 * Returns CHINESE_LOCALE when the configured language, in lower case, is one of the four
	 * listed codes, and ENGLISH_LOCALE for every other language.
	 */
	private int getLocale() {
		Locale locale = getResources().getConfiguration().locale;
		
		String language = locale.getLanguage().toLowerCase();
		
		if (language.equals("zh") || language.equals("zh-cn")
				|| language.equals("zh-tw") || language.equals("cn")) {
			return CHINESE_LOCALE;
		}
		
		return ENGLISH_LOCALE;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics sessions are reported only when Constant.isStatistics is set; onPause checks
		// the same flag, so resume and pause calls stay paired.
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
