/*
 * Lists the download records stored in DBCache. The list is reloaded by initData in onCreate,
 * again in onResume, and by AppLoadReceiver when a broadcast with the matching action arrives.
 * Because appInfos is static, all instances share the most recently loaded list.
 */
package cn.velvotor.activity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.adapter.LoadRecordAdapter;
import cn.velvotor.db.DBCache;
import cn.velvotor.model.NewModel.AppInfo;
import cn.velvotor.utils.ViewUtils;

import java.util.List;

public class AppRecordsActivity extends BaseActivity {
	
	public static final String ACTION = "BLINQ_APP_DOWNLOAD";
	
	/**
	 * Points to the latest created instance; onDestroy clears it only if it is still this one.
	 */
	public static AppRecordsActivity instance=null;

	private ImageView back;
	private ListView lv_record;
	private LoadRecordAdapter loadAdapter;

	private static List<AppInfo> appInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
		setContentView(R.layout.activity_app_records);
		initViews();
		initData();
	}

	
	/*
	 * 收到下载广播时重新加载下载记录
	 */
	
	public class AppLoadReceiver extends BroadcastReceiver {

		public static final String ACTION = "BLINQ_APP_DOWNLOAD";

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is compared ignoring case, and any other action is ignored.
			if(ACTION.equalsIgnoreCase(intent.getAction())){
			initData();	
			}
		}

	}

	

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}

	}

	/**
	 * Requires getApps_old to return a non-null list, since size() is called on it directly; each
	 * call builds a new adapter and sets the height to size × ViewUtils.getPixels(100, this).
	 */
	public void initData() {
		appInfos = DBCache.getInstance().getApps_old();
		// An empty list clears any previous adapter and list height.
		if (appInfos.size() > 0) {
			loadAdapter = new LoadRecordAdapter(this, appInfos);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, appInfos.size()
							* ViewUtils.getPixels(100, this));
			lv_record.setLayoutParams(param);
			lv_record.setAdapter(loadAdapter);
			loadAdapter.notifyDataSetChanged();
		} else {
			loadAdapter = null;
			lv_record.setAdapter(null);
			lv_record.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0));
		}
	}

	private void initViews() {
		initLeftBack();
		initTitle("下载记录");
		lv_record = (ListView) findViewById(R.id.lv_record);

	}


	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("AppRecordsActivity.onResume");
		// Runs after onCreate as well, so on first launch the records are loaded twice.
		initData();
	}


	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("AppRecordsActivity.onPause");
	}
	
	
}
