/*
 * Started service that forwards add, stop, start and delete requests to one DownloadManager
 * created in onCreate. The running instance is published in a static field, so callers can reach
 * those methods. start first posts a status-bar notification and then begins the download.
 * updateHandler receives the DOWNLOAD_* codes as msg.what and re-posts that same notification.
 * DOWNLOAD_NOTIFY also reschedules itself every five seconds.
 */
package cn.velvotor.activity.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.velvotor.R;
import cn.velvotor.download.com.github.snowdream.android.app.downloader.DownloadListener;
import cn.velvotor.download.com.github.snowdream.android.app.downloader.DownloadManager;
import cn.velvotor.download.com.github.snowdream.android.app.downloader.DownloadTask;
import cn.velvotor.download.com.github.snowdream.android.app.downloader.dao.ISqlImpl;

import java.sql.SQLException;
import java.util.List;

public class DownloadService extends Service {
	/**
	 * Message codes for updateHandler; msg.arg1 carries a percentage, and msg.obj is cast to
	 * String.
	 */
	public static final int DOWNLOAD_COMPLETE = 0;
	public static final int DOWNLOAD_FAIL = 1;
	public static final int DOWNLOAD_NOTIFY = 2;
	public static final int DOWNLOAD_STOP = 3;// 暂停
	public static final int DOWNLOAD_CONTINUE = 4;// 继续
	
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null; 
	/**
	 * Null until onCreate and again after onDestroy, so callers must check it before use.
	 */
	public static DownloadService  downloadService=null;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding always throws, so the service can only be used by starting it and going through
		// the static instance.
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("DownloadService.onCreate");
		downloadService=this;
		downloadManager=new DownloadManager(this);
	}
	
	/**
	 * Created in onCreate; add, stop, start and delete all require onCreate to have run first.
	 */
	DownloadManager downloadManager=null;
	
	//下载--暂停--继续--删除
	public void add(DownloadTask task,DownloadListener downloadListener){
		downloadManager.add(task, downloadListener);
	}
	
	
	public void stop(DownloadTask task,DownloadListener downloadListener){
		downloadManager.stop(task, downloadListener);
	}
	

	public void start(DownloadTask task,DownloadListener downloadListener){
		// The notification is posted before the download starts, and this is also what creates
		// updateNotificationManager, which the handler needs.
		initNotification(task);
		downloadManager.start(task, downloadListener);
	}
	
	public void delete(DownloadTask task,DownloadListener downloadListener){
		downloadManager.delete(task, downloadListener);
	}
	
	
	
	
	
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("DownloadService.onDestroy");
		downloadService=null;
		stopSelf();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Returns the default restart behaviour chosen by Service.
		return super.onStartCommand(intent, flags, startId);
	}
	
	
	public void initNotification(DownloadTask task) {
		updateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);    
        //定义Notification的各种属性   
		updateNotification = new Notification();
		updateIntent = new Intent(this, AppDownloadActivity.class);

		// Tapping the notification opens AppDownloadActivity; request code 0 and no flags are
		// used.
		updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent,  
                0); 
		updateNotification.icon=R.drawable.app_icon;
		updateNotification.tickerText="开始下载";
		updateNotification.contentIntent=updatePendingIntent;
		 
		// Id 0 is used here and in every handler case, so each call replaces the single
		// notification instead of adding another one.
		updateNotificationManager.notify(0, updateNotification);
	}
	
	
	
	
	

	/**
	 * Every case except DOWNLOAD_NOTIFY calls updateNotificationManager, so such messages must
	 * only arrive after start has called initNotification.
	 */
	@SuppressLint("HandlerLeak")
	public Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			String obj;
			switch (msg.what) {
			case DownloadService.DOWNLOAD_COMPLETE:
			    obj = (String) msg.obj;
				int progress=msg.arg1;
				// A completion message re-posts the notification only when arg1 is exactly 100.
				if(progress==100){
					updateNotificationManager.notify(0, updateNotification);
				}
				break;
			case DownloadService.DOWNLOAD_FAIL:
				obj = (String) msg.obj;
				int downloadPercent=msg.arg1;
				updateNotificationManager.notify(0, updateNotification);
				break;
			case DownloadService.DOWNLOAD_NOTIFY:
				try {
					// Reads every stored DownloadTask from the download database each time this
					// message arrives.
					ISqlImpl dao=new ISqlImpl(getApplicationContext());
					List<DownloadTask> tasks=dao.queryForAll();
					
					for(int i=0;i<tasks.size();i++){
						if(tasks.get(i).getStatus()==5){
							
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
				// Removing pending copies first keeps at most one DOWNLOAD_NOTIFY queued, so the
				// check repeats every 5000 ms instead of multiplying.
				updateHandler.removeMessages(DownloadService.DOWNLOAD_NOTIFY);
				updateHandler.sendMessageDelayed(updateHandler.obtainMessage(DownloadService.DOWNLOAD_NOTIFY), 5000);
				break;
			case DownloadService.DOWNLOAD_STOP:
				 obj = (String) msg.obj;
				 int percent=msg.arg1;
				 updateNotificationManager.notify(0, updateNotification);
				break;
			case DownloadService.DOWNLOAD_CONTINUE:
				 obj = (String) msg.obj;
				 int progres=msg.arg1;
				 updateNotificationManager.notify(0, updateNotification);
				 break;
			}
		};
	};
	
	
	
}
