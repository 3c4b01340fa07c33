/*
 * Shows the most recently received bitmap full screen, scaled and centred, and redraws it whenever
 * a refreshImage or refreshPath broadcast arrives. onCreate sets the static instance used by other
 * classes to finish this screen, registers the receiver and starts ShowImageService with a
 * refreshImage request, which leads to a broadcast and a redraw. Each draw reads the static
 * Constants.receive_bmp, so MultiThreadServer only has to replace that bitmap and trigger a
 * refresh. Leaving the screen finishes it and resets Constants.RECEIVER_BMP_COUNT, so the next
 * received photo opens the viewer again, while Back asks for confirmation and then disconnects
 * every known transfer server off the main thread.
 */
package com.belralin.transfer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.belralin.HYFFileExploreGridList;
import com.belralin.HYFFileExploreGridList_X;
import com.belralin.LogUtil;
import com.belralin.OfficeDialog;
import com.belralin.RecentFileActivity;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HYFDocviewer;
import com.belralin.docviewer.MResource;
import com.belralin.excel.ExcelEditActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class ShowImage extends Activity {
	private ReceivedImageView mView;
	/**
	 * Message codes for the local handler; both refresh codes lead to the same redraw.
	 */
	public  final int SHOW_IMAGE_FIRST = 0;
	public  final int SHOW_IMAGE_REFRESH = 1;
	public  final int SHOW_PATH_REFRESH = 2;
	public MultiThreadClient mtc = null;
	private MultiThreadServer mServer;
	private Bitmap bmp = null;
	private MainBroadCastReceiver receiver;
	private IntentFilter filter;
	private MultiThreadServer mts = null;
	/**
	 * Set in onCreate so that MultiThreadServer can finish this screen when a transfer ends.
	 */
	public static Activity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = new ReceivedImageView(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mView.setLayoutParams(params);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(mView);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); // follow the orientation sensor
		instance = this;
		mServer = new MultiThreadServer(this,null);
		receiver = new MainBroadCastReceiver();
		filter = new IntentFilter("com.belralin.transfer.refreshImage");
		filter.addAction("com.belralin.transfer.refreshPath");
		// Both actions are listened for on one filter, and the receiver is unregistered in
		// onDestroy.
		this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED); // Android 14 needs the flag
		init();
		
		if(Constant.isMessagePush){
			PushAgent.getInstance(this).onAppStart();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogUtil.d("huchen1", "onConfigChanged");
		super.onConfigurationChanged(newConfig);
	}



	@Override
	protected void onStop() {
		super.onStop();
		
		// The screen finishes itself whenever it is no longer visible, and the zero count makes
		// MultiThreadServer.receivePhoto open a new viewer for the next photo instead of only
		// refreshing.
		Constants.RECEIVER_BMP_COUNT = 0;
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		Constants.RECEIVER_BMP_COUNT = 0;
		// The wait dialog exists only if Back was confirmed, so it is dismissed here only when it
		// was created.
		if(waitDialogBuilder !=null){
			waitDialogBuilder.dismiss();
		}
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Redraws on return to the foreground so the latest Constants.receive_bmp is shown.
		mView.invalidate();
	}

	/**
	 * starts the service that refreshes the shown image
	 */
	private void init() {
		Intent intent = new Intent("com.belralin.transfer.refreshImage");
		intent.setClass(ShowImage.this, ShowImageService.class);
		ShowImage.this.startService(intent);
	}

	private class ReceivedImageView extends View {
		public ReceivedImageView(Context context) {
			super(context);

		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			Paint mPaint = new Paint();
			// The bitmap is read again on every draw, so a redraw is all that is needed to show a
			// newer image.
			bmp = Constants.receive_bmp;

			if (bmp != null) {
				float x = 0, y = 0;
				int bitmap_width = bmp.getWidth();
				int bitmap_height = bmp.getHeight();
				ZoomBitmap zoombmp = new ZoomBitmap();
				// A scaled bitmap is produced from the source size and this view's current size on
				// each draw.
				Bitmap drawbmp = zoombmp.zoomBMP(bitmap_width, bitmap_height, getWidth(), getHeight(), bmp);
				// Centres the scaled bitmap: in a 1080x1920 view a 1080x810 bitmap gets x = 0 and
				// y = (1920 - 810) / 2 = 555.
				x = (getWidth() - drawbmp.getWidth()) / 2;
				y = (getHeight() - drawbmp.getHeight()) / 2;
				canvas.drawBitmap(drawbmp, x, y, mPaint);
				// The scaled bitmap is recycled right after drawing; the next onDraw makes a new
				// one.
				drawbmp.recycle();
			} else {
				LogUtil.d("huchen", "ShowImage-->185,fail to receive bmp");
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case SHOW_IMAGE_REFRESH:
				LogUtil.d("huchen", "ShowImage_handler-->117");
				mView.invalidate();
				break;
			case SHOW_PATH_REFRESH:
				LogUtil.d("huchen", "ShowImage_handler-->113");
				mView.invalidate();
				break;
			}
		}
		
	};
	
	private class MainBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.belralin.transfer.refreshImage")) {
				Message msg = handler.obtainMessage();
				msg.what = SHOW_IMAGE_REFRESH;
				handler.sendMessage(msg);
			} else if (action.equals("com.belralin.transfer.refreshPath")) {
				Message msg = handler.obtainMessage();
				msg.what = SHOW_PATH_REFRESH;
				handler.sendMessage(msg);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(Constant.isStatistics){
			MobclickAgent.onResume(this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(Constant.isStatistics){
			MobclickAgent.onPause(this);
		}
	}
	
	OfficeDialog.Builder waitDialogBuilder = null;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			OfficeDialog.Builder builder = new OfficeDialog.Builder(this);
			builder.setTitle(MResource.getIdByName(getApplication(), "string", "hint"))
					.setMessage(MResource.getIdByName(getApplication(), "string", "is_exit_transfer"))
					.setPositiveButton(MResource.getIdByName(getApplication(), "string", "ok"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A cancelable wait dialog stays up while the disconnects run;
							// onDestroy dismisses it.
							waitDialogBuilder = new OfficeDialog.Builder(ShowImage.this);
							waitDialogBuilder.setTitle(MResource.getIdByName(getApplication(), "string", "hint"))
							.setMessage(MResource.getIdByName(getApplication(), "string", "wait_dialog_message"));
							waitDialogBuilder.setCanceledOnTouchOutside(false);
							waitDialogBuilder.setCancelable(true);
							waitDialogBuilder.show();
							// disconnectServer opens sockets and waits for replies, which Android
							// does not allow on the main thread, so the calls run on a new thread.
							new Thread() {
								@Override
								public void run() {
									if (HYFDocviewer.mts != null) {
										HYFDocviewer.mts.disconnectServer();
									}
									if (RecentFileActivity.multiThreadServer != null) {
										RecentFileActivity.multiThreadServer.disconnectServer();
									}
									if (ExcelEditActivity.mts != null) {
										ExcelEditActivity.mts.disconnectServer();
									}
									if (HYFFileExploreGridList.transferServer != null) {
										HYFFileExploreGridList.transferServer.disconnectServer();
									}
									if (RecentFileActivity.multiThreadServer != null) {
										RecentFileActivity.multiThreadServer.disconnectServer();
									}
									if(HYFFileExploreGridList_X.mts!=null){
										HYFFileExploreGridList_X.mts.disconnectServer();
									}
								}
							}.start();
							dialog.dismiss();
						}
					}).setNegativeButton(MResource.getIdByName(getApplication(), "string", "cancel"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

}
