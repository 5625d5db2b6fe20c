/*
 * Shows one app's details and drives a single button whose label doubles as its state: open,
 * install, download, stop or continue. The label depends on whether the package is installed, the
 * saved download status and whether the APK file exists. The same logic runs again when the
 * install receiver reports a package being added or removed. Tapping the button starts, pauses or
 * resumes a FinalHttp download into the APK path, launches or installs the app, or sends the user
 * to log in. A finished download is saved to DBCache, refreshes the records screen if it is open
 * and is reported to the server.
 */
package cn.velvotor.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.service.AppRecordsActivity;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.db.DBCache;
import cn.velvotor.download.BlinqInstallListener;
import cn.velvotor.download.BlinqInstallReceiver;
import cn.velvotor.model.NewModel.AppInfo;
import cn.velvotor.utils.AppUtil;

import com.briralix.analytics.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONObject;

public class AppDownloadDetailActivity extends BaseActivity implements
		BlinqInstallListener {

	private FinalHttp fh = new FinalHttp();
	private HttpHandler httpHandler;
	private ImageView iv_icon;
	private TextView tv_description;
	private TextView app_name;
	private TextView download;
	private WebView mWebview;

	private AppInfo appInfo;
	private LinearLayout download_layout;

	/**
	 * Registered once in onStart for package added and removed broadcasts, and unregistered in
	 * onDestroy; it calls back onInstall and onUninstall.
	 */
	private BlinqInstallReceiver installedReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_download_detail_layout);

		// The caller must pass an AppInfo under "appInfo"; initView reads its fields without a
		// null check.
		appInfo = (AppInfo) getIntent().getSerializableExtra("appInfo");

		initView();
	}

	private void initView() {
		initTitle("应用详情");
		initLeftBack();
		mWebview = (WebView)findViewById(R.id.common_webview);
		if(!StringUtil.isEmpty(appInfo.detail_description)){
			String content = appInfo.detail_description;
			// The description is HTML, loaded against a fixed base URL so relative references
			// resolve; the trailing breaks add blank space below the last line.
			mWebview.loadDataWithBaseURL("http://wx.store.example/",       
	                (new StringBuilder()).append("" + content).append("<br/><br/><br/><br/><br/>").toString(),             
	                "text/html", "utf-8", "");   
			mWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);        
			mWebview.setVerticalScrollBarEnabled(true);   
			mWebview.setHorizontalScrollBarEnabled(true);
		}
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		ImageLoader.getInstance().displayImage(appInfo.image, iv_icon);
		tv_description = (TextView) findViewById(R.id.tv_description);
		tv_description.setText(appInfo.description);
		app_name = (TextView) findViewById(R.id.app_name);
		app_name.setText(appInfo.app_name);
		download = (TextView) findViewById(R.id.download_btn);
		download_layout = (LinearLayout) findViewById(R.id.download_layout);
		
		// Label rules: an installed package shows open. Otherwise, a download marked finish shows
		// install when its file exists and download when it does not. Any other status deletes a
		// leftover file and shows download. Without a package name, a leftover file is deleted and
		// the label keeps its layout text.
		if (appInfo.app_pin_no != null) {
			if (AppUtil.checkInstall(AppDownloadDetailActivity.this,
					appInfo.app_pin_no)) {
				download.setText(getResources().getString(R.string.app_open));
			} else {
				if ("finish".equalsIgnoreCase(appInfo.status)) {
					if (AppUtil.checkDownload(apkPath())) {
						download.setText(getResources().getString(
								R.string.app_install));
					} else {
						download.setText(getResources().getString(
								R.string.app_load));
					}
				} else {
					if (AppUtil.checkDownload(apkPath())) {
						AppUtil.deleteDownload(apkPath());
					}
					download.setText(getResources()
							.getString(R.string.app_load));
				}
			}
		} else {
			if (AppUtil.checkDownload(apkPath())) {
				AppUtil.deleteDownload(apkPath());
			}
		}
		if (httpHandler!=null&&appInfo.stop) {
			download.setText(getResources().getString(
					R.string.app_continue));
		} else if (httpHandler!=null && !appInfo.stop) {
			download.setText(getResources().getString(
					R.string.app_stop));
		}
		
		download_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				// Only the finger-up event acts, and returning true consumes every event, so the
				// layout gets no other touch handling.
				case MotionEvent.ACTION_UP:

					final AjaxParams params = new AjaxParams();
					AjaxCallBack<File> callBack = new AjaxCallBack<File>() {
						@Override
						public void onLoading(long count, long current) {

							// Percent and sizes in megabytes: count 10485760 and current 5242880
							// give 50 and the label "50%  5.00m/10.00m". The progress field is set
							// to 100 exactly when the two counts match.
							int pro = (int) ((current * 1.0f / count) * 100);
							System.out.println("appdownloaddetail" + count
									+ " " + current + " " + pro);
							DecimalFormat df = new DecimalFormat("0.00");
							download.setText(pro
									+ "%  "
									+ df.format(current * 1.0f / 1024 / 1024)
									+ "m"
									+ "/"
									+ df.format(count * 1.0f / 1024 / 1024)
									+ "m");
							if (current == count) {
								appInfo.progress = 100;
							} else {
								appInfo.progress = (int) (current * 1.0f / count * 100);
							}
						}

						@Override
						public void onSuccess(File t) {
							// app_ is the same object as appInfo, so the status and time written
							// here are seen by later label checks.
							AppInfo app_ = appInfo;
							app_.load_time = System.currentTimeMillis();
							app_.status = "finish";
							DBCache.getInstance().syncObject(app_);
							if (AppRecordsActivity.instance != null) {
								AppRecordsActivity.instance.initData();
							}
							
							download.setText(getResources().getString(
									R.string.app_install));
							
							uploadRecord(app_.id,app_.app_list_id,BlinqApplication.IMEI,BlinqApplication.mCurrentUser.user_id);
						}
					};

					// The branch is chosen by comparing the current label with the string
					// resources. While downloading, the label holds a percent, so a running
					// download is also recognised by the percent sign.
					if (getResources().getString(R.string.app_stop)
							.equalsIgnoreCase(download.getText().toString())
							|| (httpHandler != null && !appInfo.stop && download
									.getText().toString().contains("%"))) {
						if(httpHandler!=null){
							httpHandler.stop();
							appInfo.stop = true;
							download.setText(getResources().getString(
									R.string.app_continue));
						}
					} else if (getResources().getString(R.string.app_continue)
							.equalsIgnoreCase(download.getText().toString())) {
						if(httpHandler!=null){
							appInfo.stop = false;
							httpHandler = fh.download(appInfo.app_url,
									params, apkPath(), true,
									callBack);
							download.setText(getResources().getString(
									R.string.app_stop));
						}
					} else if (getResources().getString(R.string.app_open)
							.equalsIgnoreCase(download.getText().toString())) {
						AppUtil.startAppByPackageName(
								AppDownloadDetailActivity.this,
								appInfo.app_pin_no);
					} else if (getResources().getString(R.string.app_install)
							.equalsIgnoreCase(download.getText().toString())) {
						AppUtil.installApp(AppDownloadDetailActivity.this,
								apkPath());
					} else if (getResources().getString(R.string.app_load)
							.equalsIgnoreCase(download.getText().toString())) {
						// Downloading requires a logged-in user; otherwise the login screen opens
						// and no download starts.
						if(BlinqApplication.mCurrentUser == null){
							Intent loginIntent = new Intent(
									AppDownloadDetailActivity.this,
									LoginActivity.class);
							loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(loginIntent);
						}else{
							appInfo.stop = false;
							httpHandler = fh.download(appInfo.app_url,
									params, apkPath(), true,
									callBack);
							download.setText(getResources().getString(
									R.string.app_stop));
						}
					}
					break;
				}

				return true;
			}
		});
	}

	/**
	 * getName keeps only the last path segment, so an app_name of "a/b" gives "b.apk". No
	 * separator is inserted, so the prefix supplies any trailing separator.
	 */
	private String apkPath() {
		return BlinqApplication.sdcard
				+ new File(appInfo.app_name + ".apk").getName();
	}

	/**
	 * Reports a completed download to the server; both the response and any failure are ignored.
	 */
	private void uploadRecord(String active_id,String id,String device,String user_id){
		HttpService.uploadDownload(active_id, id, device, user_id, new HttpBase.HttpResponseHandler() {
			
			@Override
			public void onSuccess(JSONObject content) {
				
			}
			
			@Override
			public void onException(ConnectionException exc) {
				
			}
		});
	}
	
	@Override
	public void onInstall(String packageName) {
		if (appInfo.app_pin_no != null) {
			if (AppUtil.checkInstall(AppDownloadDetailActivity.this,
					appInfo.app_pin_no)) {
				download.setText(getResources().getString(R.string.app_open));
			} else {
				if ("finish".equalsIgnoreCase(appInfo.status)) {
					if (AppUtil.checkDownload(apkPath())) {
						download.setText(getResources().getString(
								R.string.app_install));
					} else {
						download.setText(getResources().getString(
								R.string.app_load));
					}
				} else {
					if (AppUtil.checkDownload(apkPath())) {
						AppUtil.deleteDownload(apkPath());
					}
					download.setText(getResources()
							.getString(R.string.app_load));
				}
			}
		} else {
			if (AppUtil.checkDownload(apkPath())) {
				AppUtil.deleteDownload(apkPath());
			}
		}
	}

	@Override
	public void onUninstall(String packageName) {
		if (appInfo.app_pin_no != null) {
			if (AppUtil.checkInstall(AppDownloadDetailActivity.this,
					appInfo.app_pin_no)) {
				download.setText(getResources().getString(R.string.app_open));
			} else {
				if ("finish".equalsIgnoreCase(appInfo.status)) {
					if (AppUtil.checkDownload(apkPath())) {
						download.setText(getResources().getString(
								R.string.app_install));
					} else {
						download.setText(getResources().getString(
								R.string.app_load));
					}
				} else {
					if (AppUtil.checkDownload(apkPath())) {
						AppUtil.deleteDownload(apkPath());
					}
					download.setText(getResources()
							.getString(R.string.app_load));
				}
			}
		} else {
			if (AppUtil.checkDownload(apkPath())) {
				AppUtil.deleteDownload(apkPath());
			}
		}
	}
	
	@Override
	public void onStart() {
		
		super.onStart();
		// onStart runs each time the screen becomes visible, so the null check keeps the receiver
		// from being registered twice.
		if (installedReceiver == null) {
			installedReceiver = new BlinqInstallReceiver(this);
			IntentFilter ift = new IntentFilter();
			ift.addAction("android.intent.action.PACKAGE_ADDED");
			ift.addAction("android.intent.action.PACKAGE_REMOVED");
			ift.addDataScheme("package");
			registerReceiver(installedReceiver, ift);
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (installedReceiver != null) {
			unregisterReceiver(installedReceiver);
		}
	}
}
