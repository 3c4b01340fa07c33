/*
 * Settings screen for the text reader's font size, font color and background color. Three spinners
 * start at the indexes saved in Constant's static fields. Each selection writes the new value back
 * into those fields and updates the preview TextView. Both buttons only set the result code and
 * finish, so choices already written to Constant stay even after Cancel. The activity is pushed
 * onto ScreenManager in onCreate and popped in onDestroy. An SD-card removal receiver is
 * registered in onStart and removed in onStop.
 */
package com.belralin.docviewer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belralin.ReadandWriteThreadControl;
import com.belralin.RecentFileActivity;
import com.belralin.ScreenManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class TextSetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenManager mScreenManager;
		// Registering here lets ScreenManager's currentActivity and finnishAllActivityExceptOne
		// see this screen; onDestroy pops it.
		mScreenManager = ScreenManager.getScreenManager();
		mScreenManager.pushActivity(TextSetActivity.this);

		this.setContentView(MResource.getIdByName(getApplication(), "layout", "viewer_textset"));

		final TextView viewfont = (TextView) this
				.findViewById(MResource.getIdByName(getApplication(), "id", "viewfont"));
		// Shows the saved size in the preview before any spinner selection is made.
		viewfont.setTextSize(Constant.fontSize);
		final Spinner fontsizespinner = (Spinner) findViewById(MResource
				.getIdByName(getApplication(), "id", "fontsizespinner"));
		fontsizespinner.setAdapter(new TextAdapter(this, MResource.getIdByName(
				getApplication(), "array", "fontsize")));
		// Restores the saved position; a spinner normally reports its initial selection after
		// layout, so the listener below also runs once for this index.
		fontsizespinner.setSelection(Constant.fontSizeIdx);
		fontsizespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				((TextView) view.findViewById(MResource.getIdByName(
						getApplication(), "id", "text_adapter")))
						.setTextColor(Color.BLACK);
				// getSelectedItem returns TextAdapter.getItem, which is the boxed position, so
				// this parses the position and not the row text.
				Constant.fontSizeIdx = Integer.parseInt(fontsizespinner.getSelectedItem()
						.toString());
				// Positions 0 to 4 map to sizes 16 to 24 in steps of 2, so position 2 gives 20.
				// Any higher position is stored in fontSizeIdx but leaves fontSize unchanged.
				if (Constant.fontSizeIdx == 0)
					Constant.fontSize = 16;
				else if (Constant.fontSizeIdx == 1)
					Constant.fontSize = 18;
				else if (Constant.fontSizeIdx == 2)
					Constant.fontSize = 20;
				else if (Constant.fontSizeIdx == 3)
					Constant.fontSize = 22;
				else if (Constant.fontSizeIdx == 4)
					Constant.fontSize = 24;
				viewfont.setTextSize(Constant.fontSize);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		final Spinner fontcolorspinner = (Spinner) findViewById(MResource
				.getIdByName(getApplication(), "id", "fontcolorspinner"));
		fontcolorspinner.setAdapter(new TextAdapter(this, MResource.getIdByName(
				getApplication(), "array", "colors")));
		fontcolorspinner.setSelection(Constant.fontColorIdx);
		fontcolorspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				((TextView) view.findViewById(MResource.getIdByName(
						getApplication(), "id", "text_adapter")))
						.setTextColor(Color.BLACK);
				// Like the size spinner, this yields the selected position. The mapping is 0
				// black, 1 white, 2 gray, 3 yellow, 4 green, 5 blue, 6 red. fontColor receives
				// that same small code, not an ARGB value, and positions above 6 change nothing.
				int i = Integer.parseInt(fontcolorspinner.getSelectedItem()
						.toString());
				if (i == 6) {
					viewfont.setTextColor(Color.RED);
					fontcolorspinner.setSelection(6);
					Constant.fontColorIdx = 6;
					Constant.fontColor = 6;
				}
				if (i == 2) {
					viewfont.setTextColor(Color.GRAY);
					fontcolorspinner.setSelection(2);
					Constant.fontColorIdx = 2;
					Constant.fontColor = 2;
				}
				if (i == 3) {
					viewfont.setTextColor(Color.YELLOW);
					fontcolorspinner.setSelection(3);
					Constant.fontColorIdx = 3;
					Constant.fontColor = 3;
				}
				if (i == 4) {
					viewfont.setTextColor(Color.GREEN);
					fontcolorspinner.setSelection(4);
					Constant.fontColorIdx = 4;
					Constant.fontColor = 4;
				}
				if (i == 5) {
					viewfont.setTextColor(Color.BLUE);
					fontcolorspinner.setSelection(5);
					Constant.fontColorIdx = 5;
					Constant.fontColor = 5;
				}
				if (i == 0) {
					viewfont.setTextColor(Color.BLACK);
					fontcolorspinner.setSelection(0);
					Constant.fontColorIdx = 0;
					Constant.fontColor = 0;
				}
				if (i == 1) {
					viewfont.setTextColor(Color.WHITE);
					fontcolorspinner.setSelection(1);
					Constant.fontColorIdx = 1;
					Constant.fontColor = 1;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		final Spinner backcolorspinner = (Spinner) findViewById(MResource
				.getIdByName(getApplication(), "id", "backcolorspinner"));
		backcolorspinner.setAdapter(new TextAdapter(this, MResource.getIdByName(
				getApplication(), "array", "colors")));
		backcolorspinner.setSelection(Constant.backColorIdx);
		backcolorspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				((TextView) view.findViewById(MResource.getIdByName(
						getApplication(), "id", "text_adapter")))
						.setTextColor(Color.BLACK);
				// Same position-to-color table as the font color spinner. It writes the code to
				// both backColorIdx and backGroundColor and paints the preview's background.
				int i = Integer.parseInt(backcolorspinner.getSelectedItem()
						.toString());
				if (i == 6) {
					viewfont.setBackgroundColor(Color.RED);
					backcolorspinner.setSelection(6);
					Constant.backColorIdx = 6;
					Constant.backGroundColor = 6;
				}
				if (i == 2) {
					viewfont.setBackgroundColor(Color.GRAY);
					backcolorspinner.setSelection(2);
					Constant.backColorIdx = 2;
					Constant.backGroundColor = 2;
				}
				if (i == 3) {
					viewfont.setBackgroundColor(Color.YELLOW);
					backcolorspinner.setSelection(3);
					Constant.backColorIdx = 3;
					Constant.backGroundColor = 3;
				}
				if (i == 4) {
					viewfont.setBackgroundColor(Color.GREEN);
					backcolorspinner.setSelection(4);
					Constant.backColorIdx = 4;
					Constant.backGroundColor = 4;
				}
				if (i == 5) {
					viewfont.setBackgroundColor(Color.BLUE);
					backcolorspinner.setSelection(5);
					Constant.backColorIdx = 5;
					Constant.backGroundColor = 5;
				}
				if (i == 0) {
					viewfont.setBackgroundColor(Color.BLACK);
					backcolorspinner.setSelection(0);
					Constant.backColorIdx = 0;
					Constant.backGroundColor = 0;
				}
				if (i == 1) {
					viewfont.setBackgroundColor(Color.WHITE);
					backcolorspinner.setSelection(1);
					Constant.backColorIdx = 1;
					Constant.backGroundColor = 1;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		Button go = (Button) this.findViewById(MResource.getIdByName(
				getApplication(), "id", "gotoreader"));
		go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The settings are already in Constant by this point; RESULT_OK only tells the
				// caller to apply them.
				TextSetActivity.this.setResult(Activity.RESULT_OK);
				TextSetActivity.this.finish();
			}
		});
		Button cancel = (Button) this.findViewById(MResource.getIdByName(
				getApplication(), "id", "txtset_cancel"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the result code differs from OK; nothing chosen on this screen is reverted.
				TextSetActivity.this.setResult(Activity.RESULT_CANCELED);
				TextSetActivity.this.finish();
			}
		});
		if(Constant.isMessagePush){
			PushAgent mPushAgent = PushAgent.getInstance(this);
			mPushAgent.onAppStart();
		}
	}

	/**
	 * Fires for any of the four media actions in onStart's filter. It tells
	 * ReadandWriteThreadControl the card is gone, toasts on whichever activity is on top, and
	 * finishes every tracked activity except RecentFileActivity. Any exception is swallowed, so a
	 * failure part way through skips the remaining steps silently.
	 */
	private final BroadcastReceiver sdcardListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				ReadandWriteThreadControl mReadandThreadControl = new ReadandWriteThreadControl();
				mReadandThreadControl.SDCardRemoved();
				ScreenManager mScreenManager = ScreenManager.getScreenManager();
				if (mScreenManager.currentActivity() != null) {
					// getIdByName returns a string resource id, so this uses the makeText overload
					// that takes a resource id.
					Toast.makeText(mScreenManager.currentActivity(),MResource.getIdByName(getApplication(), "string", "sd_removed"), 2000).show();
				}

				mScreenManager
						.finnishAllActivityExceptOne(RecentFileActivity.class);
			} catch (Exception e) {
			}

			if (Constant.isProgramStarted) {

			} else {

			}
		}
	};

	/**
	 * Records whether onStart actually registered, so onStop unregisters only in that case.
	 */
	private boolean isSdcardListenerRegistered = false;

	@Override
	protected void onStart() {
		super.onStart();
		// onStop unregisters by the flag set here, since either value may change in between and
		// unregisterReceiver throws for a receiver that was never registered.
		if ("/sdcard".equals(Constant.selectedPath)
				&& 3 != Constant.appStyle) {
			IntentFilter sdcardFilter = new IntentFilter();
			sdcardFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			sdcardFilter.addAction(Intent.ACTION_MEDIA_EJECT);
			sdcardFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
			sdcardFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
			// Media intents carry a file: URI, and a filter with no data scheme would not match
			// them.
			sdcardFilter.addDataScheme("file");
			registerReceiver(sdcardListener, sdcardFilter);
			isSdcardListenerRegistered = true;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (isSdcardListenerRegistered) {
			unregisterReceiver(sdcardListener);
			isSdcardListenerRegistered = false;
		}
	}

	@Override
	protected void onDestroy() {
		ScreenManager mScreenManager;
		mScreenManager = ScreenManager.getScreenManager();
		// Popped before super.onDestroy so ScreenManager no longer holds this activity when it is
		// torn down.
		mScreenManager.popActivity(TextSetActivity.this);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();  		
		// The analytics onResume here and onPause below are both gated on the same flag, so they
		// stay paired.
		if(Constant.isStatistics)
		{
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(Constant.isStatistics)
		{
			MobclickAgent.onPause(this);
		}
	}
	
	/**
	 * Shows string-array entries as spinner rows, reusing recycled rows through a ViewHolder
	 * stored in the view tag.
	 */
	private static class TextAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private String[] mstrList;
		private Context c;

		public TextAdapter(Context context, int resId) {
			c = context;
			mInflater = LayoutInflater.from(context);
			mstrList = context.getResources().getStringArray(resId);
		}

		public int getCount() {
			return mstrList.length;
		}

		public Object getItem(int position) {
			// Returns the position rather than the string, which is why the listeners parse
			// getSelectedItem().toString() as a number.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls

			if (convertView == null) {
				// Use a layout inflater to get the row view
				convertView = mInflater.inflate(MResource.getIdByName(c, "layout", "viewer_textadapter_row"), null);

				// Creates a ViewHolder and stores a reference to the TextView
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(MResource.getIdByName(c, "id", "text_adapter"));
				convertView.setTag(holder);
			} else {
				// Get the view holder back - and skip the findViewById()
				// calls
				holder = (ViewHolder) convertView.getTag();
			}
			// Bind data to the view so it shows the text for this position
			holder.text.setText(mstrList[position]);

			return convertView;
		}

		/**
		 * The static collection class containing the TextView and ImageView
		 * reference
		 */
		static class ViewHolder {
			TextView text;
			ImageView icon;
		}

	}

}
