/*
 * Shows and controls the download described by Beandownload's static fields: name, percentage,
 * size and a progress bar. It binds DownloadService to get the service instance, which stays null
 * until the connection arrives, so each service call checks for it. One action button takes its
 * label and its click behaviour from Beandownload.state: pause, resume, retry, launch an APK
 * installer or open the file in HYFDocviewer. An INFOR_SET broadcast makes the handler re-read the
 * bean and refresh the views. The second button stops the service's download and closes the
 * screen.
 */
package com.belralin.everbox.download;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HYFDocviewer;
import com.belralin.docviewer.MResource;
import com.belralin.everbox.util.UtilTools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.DecimalFormat;

public class DownloadShow extends Activity {
	public static final int REFRESH = 1;// 刷新
	/**
	 * Request code passed to startActivityForResult when launching the installer.
	 */
	public static final int CODE =10;
	private BtnListener btnListener;
	NotificationManager mNotificationManager;
	RemoteViews contentView;
	private Handler handler;
	private TextView textname;
	private Button button,//安装
	               uninstall;//卸载
	private ProgressBar progressbar;
	private DownloadService binder;
	private TextView textprogress,//进度
                     textsize;
	/**
	 * Only passed along to the helpers, which read Beandownload's static fields instead.
	 */
	private Beandownload bean;
	private InformationReceiver receiver;
	private TextView getText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MResource.getIdByName(getApplication(), "layout", "download"));
		initView();
		Intent intent = new Intent();
		intent.setClass(this, DownloadService.class);
		// 绑定服务

		bindService(intent, conn, Context.BIND_AUTO_CREATE);
		 if(Constant.isMessagePush){
        	 PushAgent.getInstance(this).onAppStart();
         }
	}

	private void initView() {

		textname = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "txtName"));
		textname.setText(Beandownload.name);

		textprogress = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "txtProgress"));
		// Values are read once here; later updates arrive through the handler.
		textprogress.setText(getProgresstxt(bean));

		textsize = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "txtSize"));
		textsize.setText(formatSizetext(Beandownload.size));
		progressbar = (ProgressBar) findViewById(MResource.getIdByName(getApplication(), "id", "progressBar"));

		progressbar.setProgress(getProgressInt(bean, progressbar.getMax()));

		btnListener = new BtnListener();
		button = (Button) findViewById(MResource.getIdByName(getApplication(),"id","btnAction"));
		button.setOnClickListener(btnListener);
		// getTxt relabels uninstall, so it is looked up first.
		uninstall = (Button) findViewById(MResource.getIdByName(getApplication(),"id","installButton"));
		uninstall.setOnClickListener(uninst);
		button.setText(getTxt());
		button.setEnabled(isEnabled(bean));
	
		
		receiver = new InformationReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.INFOR_SET");
		// onReceive runs on the main thread, so no broadcast is handled before onCreate returns
		// and handler is assigned.
		registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED); // Android 14 needs the flag
		handler = new Handler() {// 更新 progress

			public void handleMessage(Message msg) {
				textprogress.setText(getProgresstxt(bean));
				textsize.setText(UtilTools.formatFileSize(Beandownload.size));
				progressbar.setProgress(getProgressInt(bean,progressbar.getMax()));
				button.setText(getTxt());
				button.setEnabled(isEnabled(bean));

			}

		};

	}

	private boolean isEnabled(Beandownload bean) {
		boolean enabled = true;
		if(!enabled && Beandownload.state==Beandownload.install )
		{
			enabled = false;
		}
		return enabled;
	}

	/**
	 * Writes a state keyword into the gettextview view and reads it back as the label; "isInstall"
	 * is the default when state matches no case. For install and openPdf it also relabels the
	 * second button, for example "close_reg" for openPdf.
	 */
	private String getTxt() {

		getText = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "gettextview"));
		getText.setText("isInstall");
		String  label=String.valueOf(getText.getText());
		switch (Beandownload.state) {
		case Beandownload.Pause:// 百分0时为继续下载
			getText.setText("isPause");
			label=String.valueOf(getText.getText());
			break;
		case Beandownload.install:// 百分100时为安装
			getText.setText("isInstall");
			uninstall.setText("uninstall");
			label=String.valueOf(getText.getText());
			break;
		case Beandownload.continues:// 下载中为暂停
			getText.setText("isContinues");
			label=String.valueOf(getText.getText());
			break;
		case Beandownload.lose:// 失败
			getText.setText("isLose");
			label=String.valueOf(getText.getText());
		 	break;
		case Beandownload.openPdf://打开pdf
			getText.setText("isOpenPdf");
			uninstall.setText("close_reg");
			label=String.valueOf(getText.getText());
			break;
		}
		return label;
	}

	/**
	 * Multiplies before dividing; example: loadsize 300, size 1200, max 100 give 30000 / 1200 =
	 * 25, and a size of 0 gives 0.
	 */
	private static int getProgressInt(Beandownload bean, int max) {
		return (Beandownload.size>0?(int)((Beandownload.loadsize * max )*1.0/Beandownload.size):0);
	}

	/**
	 * Converts bytes to MiB and cuts the text one digit after the dot, which truncates rather than
	 * rounds: 5,767,168 bytes gives 5.5 and the text "5.5"; a size of 0 or less gives "未知".
	 */
	private String formatSizetext(long l) {
		String sizetext = "未知";
		if (l > 0) {
			float temp = l / (1024 * 1024f);
			sizetext = String.valueOf(temp).substring(0,String.valueOf(temp).lastIndexOf(".") + 2);
		}

		return sizetext;
	}

	class BtnListener implements View.OnClickListener {
		
		
		@Override
		public void onClick(View v) {

			// Pause is the state while the thread runs, so a click pauses; continues means
			// stopped, so a click starts a new thread.
			switch (Beandownload.state) {
			case Beandownload.Pause:// 百分0时为继续下载
				pauseDownload();
				break;
			case Beandownload.install:// 百分100时为安装
				installDownload();
				break;
			case Beandownload.continues:// 下载中为暂停
				doDownload();
				break;
			case Beandownload.lose:// 失败时重新下载
				reDownload();
				break;
			case Beandownload.openPdf://打开pdf
				openPdf();
				break;
			}

		}

	}

	/**
	 * 开关取消按钮事件，
	 * */

	View.OnClickListener uninst = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			//卸载 与 关闭注册
			if(binder!=null){
				// Clears the flag and removes the notification; the screen closes even when not
				// yet bound.
				binder.To_stop();
			}
			finish();
		}
	};
	private void reDownload() {
		// Clearing the counters makes the new attempt show 0% instead of the failed attempt's
		// numbers.
		Beandownload.loadsize = 0;
		Beandownload.size = 0;
		Beandownload.enable = true;
		doDownload();

	}

	private void doDownload() {
		if(binder!=null){
			binder.startDownload();
		}

	}

	private void installDownload() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
	      // loadsavefile already ends with "/", so appending the name forms the full path.
	      String filePath=Beandownload.loadsavefile+Beandownload.name;
	      intent.setDataAndType(Uri.parse("file://" + filePath),
	      "application/vnd.android.package-archive");
	      startActivityForResult(intent,CODE);
	      finish(); 

	}
	private void openPdf() {
		Intent intent = new Intent();
		// Uses the service's static fields, which hold the most recently started file of the
		// batch.
		String filename = DownloadService.loadfile+DownloadService.loadName;
		intent.setClass(this, HYFDocviewer.class);
		intent.putExtra("filename",filename);
		intent.putExtra("FromOffReader", true);
		startActivity(intent);	
		if(binder!=null){
			binder.To_stop();
		}
		finish();
	}

	private void pauseDownload() {
		if(binder!=null){
			// When the thread returns short of the full size with the flag cleared, the service
			// sets the state to continues and broadcasts.
			binder.stopServiceAction();
		}
	}

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast matches what DownloadService.onBind returns, which holds only within the
			// same process.
			binder = ((DownloadService.DownloadBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These match the register and bind calls in onCreate; unbinding does not stop a service
		// that was started.
		unregisterReceiver(receiver);
		unbindService(conn);
	}

	/**
	 * DecimalFormat's percent pattern multiplies by 100: 1 of 3 bytes gives 0.333 and "33.3%"; a
	 * size of 0 gives "0%".
	 */
	private CharSequence getProgresstxt(Beandownload bean) {
		String resStr = "0%";
		if(Beandownload.size!=0)
		{
			DecimalFormat decFormat = new DecimalFormat("#.#%");
			double result = (Beandownload.loadsize*1.0)/Beandownload.size;
			resStr = decFormat.format(result);
    	}

		return resStr;
	}

	private class InformationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast carries no data; the handler re-reads everything from Beandownload.
			handler.sendEmptyMessage(REFRESH);
		}
	};
	protected void onPause() {
		super.onPause();
		// Analytics calls run only when Constant.isStatistics is set, paired with the one in
		// onResume.
		if(Constant.isStatistics){
		MobclickAgent.onPause(this);		
		}
	}

	protected void onResume() {
		super.onResume();
		if(Constant.isStatistics){
		MobclickAgent.onResume(this);
		}
	}
}
