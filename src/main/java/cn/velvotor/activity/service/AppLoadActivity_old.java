/*
 * Shows the app list fetched through AppDownloadConnectionManager, with an empty-state text when
 * the list is empty or the request fails. onCreate binds the views before starting the request,
 * because the response callback fills them. A successful response is parsed into appInfos and
 * initApps builds a LoadAdapter_old from it. Only onResume and messages sent to handler redraw the
 * adapter; install and uninstall callbacks just print the package name.
 */
package cn.velvotor.activity.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.adapter.LoadAdapter_old;
import cn.velvotor.connection.AppDownloadConnectionManager;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.connection.ConnectionException;
import cn.velvotor.download.BlinqInstallListener;
import cn.velvotor.download.BlinqInstallReceiver;
import cn.velvotor.model.NewModel.AppInfo;
import cn.velvotor.utils.NetWorkInfo;
import cn.velvotor.utils.ViewUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppLoadActivity_old extends BaseActivity implements BlinqInstallListener {


	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	public static AppLoadActivity_old appLoadActivity = null;
	private ListView lv_download;
	private ImageView tv_right;
	private LoadAdapter_old loadAdapter;
	
	private TextView tv_nothing;
	
	private BlinqInstallReceiver installedReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_load);
		// Set before the request starts, so the instance can be reached while loading.
		appLoadActivity=this;
		initViews();
		getApps();
	}

	private void initViews() {
		initLeftBack();
		initTitle("应用站");
		lv_download = (ListView) findViewById(R.id.lv_download);
		tv_nothing = (TextView) findViewById(R.id.tv_nothing);
		
		tv_right=(ImageView)findViewById(R.id.category);
		tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AppLoadActivity_old.this,AppRecordsActivity.class);
				startActivity(intent);
				
			}
		});
	}
	
	/**
	 * Nothing is requested when the network is unavailable, so the views keep the state the layout
	 * gives them.
	 */
	private void getApps() {
		if (NetWorkInfo.isAvailable()) {
			AppDownloadConnectionManager
					.getAppList(new BlinqConnectionManager.HttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject obj) {
							try {
								if (null != obj) {
									// A missing or non-array "body" throws JSONException, which is
									// caught below, so the empty-state text is shown and appInfos
									// keeps its earlier value.
									JSONArray body = obj.getJSONArray("body");
									
									
									// The raw body is logged at error level before parsing.
									Log.e("zmljson", body.toString());
									Type listType = new TypeToken<List<AppInfo>>() {
									}.getType();
									Gson gson = new Gson();
									appInfos = gson.fromJson(body.toString(), listType);
									// Runs on every successful response, so each response replaces
									// the adapter and the list height.
									initApps();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								tv_nothing.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onException(ConnectionException exc) {
							System.out.println("exc:" + exc.getServerMessage()
									+ exc.getServerCode());
							// Both this callback and the JSON error path show the empty-state text
							// without clearing any list already displayed.
							tv_nothing.setVisibility(View.VISIBLE);
						}
					});
		}

	}

	private List<AppInfo> appInfos;

	/**
	 * The list height is fixed at size times ViewUtils.getPixels(100, this); with five apps it is
	 * 5 × getPixels(100).
	 */
	private void initApps() {
		if (null != appInfos && appInfos.size() > 0) {
			tv_nothing.setVisibility(View.GONE);
			loadAdapter = new LoadAdapter_old(getApplicationContext(), appInfos);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, appInfos.size()
							* ViewUtils.getPixels(100, this));
			lv_download.setLayoutParams(param);
			lv_download.setAdapter(loadAdapter);
		} else {
			tv_nothing.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Every message, whatever its what value, triggers a redraw once an adapter exists.
	 */
	public Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if (loadAdapter!=null) {
				loadAdapter.notifyDataSetChanged();
			}
		};
	};


	/**
	 * Only prints the package; the rows are not redrawn here.
	 */
	@Override
	public void onInstall(String pkg) {
		System.out.println("AppLoadActivity.onInstall+"+pkg);
		
	}


	@Override
	public void onUninstall(String pkg) {
		System.out.println("AppLoadActivity.onUninstall+"+pkg);
		
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if(loadAdapter!=null){
			loadAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registers once per instance, since the field is never reset to null.
		if(installedReceiver==null){
			installedReceiver = new BlinqInstallReceiver(this);
			IntentFilter installedFilter = new IntentFilter();
			installedFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			installedFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			installedFilter.addDataScheme("package");
			registerReceiver(installedReceiver, installedFilter);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered before the static reference is cleared, and the reference
		// is cleared only if it still points to this instance.
		if(installedReceiver!=null){
			unregisterReceiver(installedReceiver);
		}
		if (appLoadActivity == this) {
			appLoadActivity = null;
		}
	}
}
