/*
 * Downloads a batch of files one at a time in a service, keeping progress in Beandownload's static
 * fields. onStart takes a serialized ListItemData list and a folder, fills the bean for the first
 * entry and starts a DownloadThread, which hands the notification handler to
 * WebServerDownload.downloadFile. When a file completes, donePDFHandler advances theIndexToDown
 * and starts the next entry, or calls To_stop after the last one. When a file stops short, the
 * state becomes continues or lose and an INFOR_SET broadcast is sent so DownloadShow refreshes.
 * DownloadShow binds through DownloadBinder to call startDownload, stopServiceAction and To_stop.
 */
package com.belralin.everbox.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.belralin.LogUtil;
import com.belralin.docviewer.MResource;
import com.belralin.everbox.entity.ListItemData;
import com.belralin.everbox.util.UtilTools;

import java.io.File;
import java.util.ArrayList;

/**
 * 下载服务
 */
public class DownloadService extends Service {
	public static final int REFRESH = 1;//通知栏程度
	private static final int NOTIFY_ID = 0;
	private String url = null;//下载地址
	/**
	 * Static so DownloadShow.openPdf can build the path; onStart appends "/" so that loadfile +
	 * name is a full path.
	 */
	public static String loadfile = null;// 下载文件路径
	public static String loadName = null;//下载文件名

	private NotificationManager mNotificationManager;
	private Context context = this;
	private Handler handler;
	RemoteViews contentView;
	private IBinder binder = new DownloadBinder();
	/**
	 * Set true in onStart and false in To_stop.
	 */
	public static boolean hasDownload = false;//当前有没有在下载
	ArrayList<ListItemData> selectFiles;//由我的网盘传过来的对象
	/**
	 * Index into selectFiles; reset to 0 in onStart and incremented by donePDFHandler after each
	 * completed file.
	 */
	int theIndexToDown;// 当前下载文件在列表中的序号

	@Override
	public IBinder onBind(Intent intent) {

		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
    //将下载的文件信息给可修改的实体bean
	private void fillDownloadBean() {
		Beandownload.url = this.url;
		Beandownload.name = this.loadName;
		Beandownload.state = Beandownload.continues;
		Beandownload.loadsize = 0;
		Beandownload.size = 0;
		Beandownload.enable = true;
		Beandownload.loadsavefile = loadfile;
	}
    //创建Notification
	private void initView() {
		// Created on the main thread, so messages posted from the download thread are handled
		// there; each message, whatever its code, rebuilds the whole notification from the current
		// bean values.
		handler = new Handler() {// 更新 progress

			public void handleMessage(Message msg) {
				mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// Rich Notification
				int icon = android.R.drawable.stat_sys_download;
				CharSequence tickerText = "download";
				long when = System.currentTimeMillis();
				// Since Android 8 a notification needs a channel, or it is not shown.
				mNotificationManager.createNotificationChannel(new NotificationChannel("download",
						"download", NotificationManager.IMPORTANCE_LOW));
				Notification notification = new Notification.Builder(context, "download")
						.setSmallIcon(icon).setTicker(tickerText).setWhen(when).build();
				// Marks the notification as ongoing so it stays up while the download runs.
				notification.flags |= Notification.FLAG_ONGOING_EVENT;

				Intent myIntent = new Intent(context,DownloadShow.class);
				PendingIntent contentIntent = PendingIntent.getActivity(
						DownloadService.this, 0, myIntent, PendingIntent.FLAG_IMMUTABLE);
				contentView = new RemoteViews(getPackageName(), MResource.getIdByName(getApplication(), "layout", "custom_notification_layout"));
				contentView.setTextViewText(MResource.getIdByName(getApplication(), "id", "notificationTitle"),"Download:" + Beandownload.name);
				contentView.setTextViewText(MResource.getIdByName(getApplication(), "id", "notificationPercent"), getNotificationProgresstxt()+ "");
				// The maximum is 100 to match the percentage returned by
				// getNotificationProgresstxt.
				contentView.setProgressBar(MResource.getIdByName(getApplication(), "id", "notificationProgress"), 100,getNotificationProgresstxt(), false);

				notification.contentView = contentView;
				notification.contentIntent = contentIntent;
				// Reusing NOTIFY_ID makes each update replace the previous notification, and
				// To_stop cancels it by the same id.
				mNotificationManager.notify(NOTIFY_ID, notification);

			}

		};

	}
/**
 * 计算当前文件下载的比例
 * @return
 */
	private int getNotificationProgresstxt() {
		// Example: loadsize 512 and size 2048 give 0.25 * 100 = 25; a size of 0, as right after
		// fillDownloadBean, returns 0 instead of dividing by zero.
		int percent = 0;
		if(Beandownload.size!=0)
		{
			percent =  (int)((Beandownload.loadsize*1.0)/Beandownload.size*100);
    	}

		return percent;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// An intent with extras starts a new batch at index 0; otherwise the fields from the
		// previous start are reused.
		hasDownload = true;
		if(intent!=null){
			if(!intent.getExtras().isEmpty()){
				selectFiles = (ArrayList<ListItemData>) intent.getSerializableExtra("selectFiles");
				theIndexToDown = 0;
				url = UtilTools.URL+selectFiles.get(0).fileAbolutelyPath;
				LogUtil.i("wangpan","DownloadService  "+url);
				loadName = selectFiles.get(0).fileName;
				LogUtil.i("wangpan","DownloadService  "+loadName);
				loadfile = intent.getStringExtra("Loadfile")+"/";
				LogUtil.i("wangpan","DownloadService  "+loadfile);
				fillDownloadBean();
				
			}
			// Posts a first notification at 0% before the thread starts.
			initView();
			handler.sendEmptyMessage(REFRESH);
			startDownload();
		}
	}

	/**
	 * Each call starts a new thread; it is called from onStart, from donePDFHandler and, through
	 * the binder, from DownloadShow.
	 */
	public void startDownload() {
		new DownloadThread().start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		To_stop();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	public class DownloadBinder extends Binder {
		/**
		 * Returns the service instance itself, so a bound activity in the same process can call
		 * its public methods directly.
		 */
		DownloadService getService() {
			return DownloadService.this;

		}

	}

	// 下载线程
	class DownloadThread extends Thread {
		public void run() {

			// Pause marks a running download; DownloadShow shows it as "isPause" and a click then
			// pauses.
			Beandownload.state = Beandownload.Pause;
			Beandownload.enable = true;
			WebServerDownload.downloadFile(context, handler);
			// The size > 0 test keeps an unknown size of 0 from counting as complete when loadsize
			// is also 0.
			if (Beandownload.size > 0
					&& Beandownload.loadsize == Beandownload.size) {
				LogUtil.i("wangpan", "Beandownload.loadsize == Beandownload.size");

				String loaclPath = loadfile + Beandownload.name;
				File tmpFlie = new File(loaclPath);
				tmpFlie.renameTo(new File(loaclPath));
				Beandownload.enable = false;
				Beandownload.state = Beandownload.openPdf;
				// Sent from the worker thread; donePDFHandler was created with the service on the
				// main thread, so the next file is set up there.
				donePDFHandler.sendEmptyMessage(0);
			} else {
				LogUtil.i("wangpan", "Beandownload.loadsize != Beandownload.size");
				// A cleared enable flag, as stopServiceAction leaves it, marks a stop the user
				// asked for, so the state becomes continues and can be resumed; otherwise the
				// state becomes lose, which offers a retry.
				if (!Beandownload.enable) {
					Beandownload.state = Beandownload.continues;
					Intent intent = new Intent();
					intent.setAction("android.intent.action.INFOR_SET");
					context.sendBroadcast(intent);
				} else {
					Beandownload.state = Beandownload.lose;
					Intent intent = new Intent();
					intent.setAction("android.intent.action.INFOR_SET");
					context.sendBroadcast(intent);
				}
			}

		}
	}

	/**
	 * Only clears the shared flag; nothing here interrupts the thread.
	 */
	public void stopServiceAction() {
		Beandownload.enable = false;
	}

	public void To_stop() {
		hasDownload = false;
		stopServiceAction();
		if(mNotificationManager!=null)
			mNotificationManager.cancel(NOTIFY_ID);

	}
	
	 /**
	  * On each completion it repeats the onStart sequence for the next entry, keeping the same
	  * folder. Example: with 3 files, after the third completes the index is 3, which is not below
	  * 3, so To_stop runs.
	  */
	 Handler donePDFHandler = new Handler() {

	      @Override
	      public void handleMessage(android.os.Message msg) {

	          switch (msg.what) {
	          case 0: {
	        	  theIndexToDown++;
	        	  if(theIndexToDown<selectFiles.size()){
	        		// 后台API
						url = UtilTools.URL+selectFiles.get(theIndexToDown).fileAbolutelyPath;
						LogUtil.i("wangpan","DownloadService  "+url);
						loadName = selectFiles.get(theIndexToDown).fileName;
						LogUtil.i("wangpan","DownloadService  "+loadName);
						fillDownloadBean();
						initView();
						handler.sendEmptyMessage(REFRESH);
						startDownload();
	        	  }else{
	        		  To_stop();
	        	  }
	        	
	              
	              // Logged after every completion, whether or not another file was started.
	              LogUtil.i("wangpan","DownloadService 下载结束！");

	              break;
	          }
	          }

	      }
	  };

}
