/*
 * Shows a list of downloadable apps fetched from the server, with an empty-state text when nothing
 * can be shown. onCreate binds the views first and then starts the request, because the response
 * callbacks write into those views. A successful response is parsed into appInfos, and initApps
 * builds the adapter from it. After that, package install/remove broadcasts, onResume and any
 * message sent to handler only tell the existing adapter to redraw its rows.
 */
package cn.velvotor.activity.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.adapter.LoadAdapter;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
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

public class AppLoadActivity extends BaseActivity implements BlinqInstallListener {


	/**
	 * Set in onCreate so other code can reach the latest instance; cleared in onDestroy.
	 */
	public static AppLoadActivity appLoadActivity = null;
	private ListView lv_download;
	private ImageView tv_right;
	private LoadAdapter loadAdapter;
	
	private TextView tv_nothing;
	
	private BlinqInstallReceiver installedReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_load);
		// Published before the request starts, so other code can reach this screen while the list
		// is still loading.
		appLoadActivity=this;
		initViews();
		getApps();
	}

	/**
	 * When no network is available, no request is made and nothing changes the views, so
	 * tv_nothing keeps whatever visibility the layout gives it.
	 */
	private void getApps() {
		if (NetWorkInfo.isAvailable()) {
			HttpService.getAppList("0", "999", "1",
                    new HttpBase.HttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject obj) {
                            try {
                                // A null response object is ignored: the list stays as it was and
                                // the empty-state text is not shown.
                                if (null != obj) {
                                    // getJSONArray throws if "body" is missing or not an array;
                                    // the exception is logged, the empty-state text is shown and
                                    // appInfos keeps its previous value.
                                    JSONArray body = obj.getJSONArray("body");
                                    Type listType = new TypeToken<List<AppInfo>>() {
                                    }.getType();
                                    Gson gson = new Gson();
                                    // Gson turns the JSON array into List<AppInfo> through the
                                    // TypeToken, replacing any earlier list on each successful
                                    // response.
                                    appInfos = gson.fromJson(body.toString(), listType);
                                    initApps();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                tv_nothing.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onException(ConnectionException exc) {
                            // On a connection error the server message and code are only printed,
                            // and then the empty-state text is shown.
                            System.out.println("exc:" + exc.getServerMessage()
                                    + exc.getServerCode());
                            tv_nothing.setVisibility(View.VISIBLE);
                        }
                    });
		}
	}

	private void initViews() {
		initLeftBack();
		initTitle("应用站");
		lv_download = (ListView) findViewById(R.id.lv_download);
		tv_nothing = (TextView) findViewById(R.id.tv_nothing);
		
		// The image with id category opens the download records screen.
		tv_right=(ImageView)findViewById(R.id.category);
		tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AppLoadActivity.this,AppRecordsActivity.class);
				startActivity(intent);
				
			}
		});
	}

	/**
	 * Null until the first successful response; initApps treats null and empty the same way.
	 */
	private List<AppInfo> appInfos;

	/**
	 * The ListView height is set to row count times ViewUtils.getPixels(100, this), so three apps
	 * give a height of 3 × getPixels(100); a new adapter is built on every call.
	 */
	private void initApps() {
		if (null != appInfos && appInfos.size() > 0) {
			tv_nothing.setVisibility(View.GONE);
			loadAdapter = new LoadAdapter(getApplicationContext(), appInfos);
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
	 * Any message, whatever its what value, only redraws the current adapter; it does nothing
	 * before the first list arrives.
	 */
	public Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if (loadAdapter!=null) {
				loadAdapter.notifyDataSetChanged();
			}
		};
	};


	/**
	 * Called by BlinqInstallReceiver, which is given this activity as its listener; it redraws
	 * rows after a package is added.
	 */
	@Override
	public void onInstall(String pkg) {
		System.out.println("AppLoadActivity.onInstall+"+pkg);
		if (loadAdapter!=null) {
			loadAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * Same redraw as onInstall, after a package is removed.
	 */
	@Override
	public void onUninstall(String pkg) {
		System.out.println("AppLoadActivity.onUninstall+"+pkg);
		if (loadAdapter!=null) {
			loadAdapter.notifyDataSetChanged();
		}
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if(loadAdapter!=null){
			loadAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Registers only when the field is null, and the field is never set back to null, so later
	 * onStart calls on the same instance do not register again; the package data scheme is needed
	 * because package broadcasts carry package: URIs.
	 */
	@Override
	public void onStart() {
		super.onStart();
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
		// Cleared only when it still points to this instance, so a newer instance that has already
		// replaced it is kept.
		if (appLoadActivity == this) {
			appLoadActivity = null;
		}
		if(installedReceiver!=null){
			unregisterReceiver(installedReceiver);
		}
	}
}
