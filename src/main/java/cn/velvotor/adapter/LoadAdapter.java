/*
 * Binds a list of downloadable apps to rows, each showing an icon, a download count and a single
 * action label that works as that row's state: open, install, download, stop or continue. The
 * constructor marks apps already recorded in DBCache as finished. getView chooses the label from
 * the installed state, the finished status, whether the APK file exists and whether a download is
 * running for that position. A touch on the label then starts, pauses, resumes, installs or opens.
 * Download callbacks write progress back into the shared AppInfo objects and the per-position
 * handler array, so later bindings of a recycled row show the current state.
 */
package cn.velvotor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.AppDownloadDetailActivity;
import cn.velvotor.activity.LoginActivity;
import cn.velvotor.activity.service.AppRecordsActivity;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.db.DBCache;
import cn.velvotor.model.NewModel.AppInfo;
import cn.velvotor.utils.AppUtil;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONObject;

public class LoadAdapter extends BaseAdapter {

	Context context;
	List<AppInfo> appInfoList;
	FinalHttp finalHttp;
	/**
	 * These two fields hold the previous sample for showNetSpeed; each download callback keeps its
	 * own separate pair.
	 */
	private long lastTimeStamp;
	private long lastTotalRxBytes;

	/**
	 * Indexed by list position and holds the running download for that row, or null; it is sized
	 * once in the constructor, so the list must not grow afterwards.
	 */
	private HttpHandler[] handler;

	public LoadAdapter(Context context, List<AppInfo> appInfoList) {
		this.appInfoList = appInfoList;
		this.context = context;
		finalHttp = new FinalHttp();
		// Any app whose app_list_id matches a cached record, ignoring case, is marked "finish", so
		// getView offers install instead of download when the APK is still on disk.
		appInfoList_ = DBCache.getInstance().getApps();
		if (appInfoList != null && appInfoList.size() > 0) {
			handler = new HttpHandler[appInfoList.size()];
		}
		for (int i = 0; i < appInfoList_.size(); i++) {
			for (int j = 0; j < appInfoList.size(); j++) {
				if (appInfoList.get(j).app_list_id.equalsIgnoreCase(appInfoList_.get(i).app_list_id)) {
					appInfoList.get(j).status = "finish";
				}
			}
		}
	}

	@Override
	public int getCount() {
		return appInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return appInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.download_item, null);
			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			holder.app_name = (TextView) convertView.findViewById(R.id.app_name);
			holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.pb = (ProgressBar) convertView.findViewById(R.id.pb);
			holder.tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
			holder.tv_speed = (TextView) convertView.findViewById(R.id.tv_speed);
			holder.tv_count = (TextView) convertView.findViewById(R.id.app_tv_count);
			holder.content_layout = (RelativeLayout) convertView.findViewById(R.id.content_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.pb.setMax(100);
		// Records which position this possibly recycled holder now shows; download callbacks
		// compare against it before touching views.
		holder.boundPosition = position;

		holder.tv_description.setText(appInfoList.get(position).description);
		holder.app_name.setText(appInfoList.get(position).app_name);
		ImageLoader.getInstance().displayImage(appInfoList.get(position).image, holder.iv_icon);

		if (appInfoList.get(position).app_count != null) {
			holder.tv_count.setText(appInfoList.get(position).app_count + "次下载");
		} else {
			holder.tv_count.setText("0次下载");
		}

		// Without a live handler, an APK that exists but whose app is not finished is treated as a
		// partial file and deleted, so the next download starts fresh.
		if(appInfoList.get(position).app_pin_no != null){
			if (AppUtil.checkInstall(context,appInfoList.get(position).app_pin_no)) {
				holder.tv_download.setText(context.getResources().getString(R.string.app_open));
			}else if ("finish".equalsIgnoreCase(appInfoList.get(position).status)) {
				if(AppUtil.checkDownload(apkPath(appInfoList.get(position)))){
					holder.tv_download.setText(context.getResources().getString(R.string.app_install));
				}else{
					holder.tv_download.setText(context.getResources().getString(R.string.app_load));
				}
			} else {
				if(handler[position] == null && AppUtil.checkDownload(apkPath(appInfoList.get(position)))){
					AppUtil.deleteDownload(apkPath(appInfoList.get(position)));
				};
				holder.tv_download.setText(context.getResources().getString(R.string.app_load));
			}
		}else{
			if(handler[position] == null && AppUtil.checkDownload(apkPath(appInfoList.get(position)))){
				AppUtil.deleteDownload(apkPath(appInfoList.get(position)));
			};
		}

		

		final ViewHolder finalHolder = holder;

		// An active handler overrides the label chosen above; the row's stop flag decides between
		// continue and stop.
		if (handler[position] != null && appInfoList.get(position).stop) {
			finalHolder.tv_download.setText(context.getResources().getString(R.string.app_continue));
		} else if (handler[position] != null && !appInfoList.get(position).stop) {
			finalHolder.tv_download.setText(context.getResources().getString(R.string.app_stop));
		}

		holder.content_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent it = new Intent(context, AppDownloadDetailActivity.class);
				it.putExtra("appInfo", appInfoList.get(position));
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}
		});

		// The action is picked by comparing the label's current text with the string resources, so
		// the label itself is the state machine.
		holder.tv_download.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				NBSEventTrace.onTouchEvent(v, event);
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:

					AjaxParams ajaxParams = new AjaxParams();
					// A new callback is built on every touch. Its own timestamp fields start at
					// zero, so the first speed reading spans from the epoch and shows about 0.
					AjaxCallBack<File> callBack = new AjaxCallBack<File>() {
						private long lastTimeStamp;
						private long lastTotalRxBytes;

						@Override
						public void onLoading(long count, long current) {

							// For example, count 2,000,000 and current 500,000 give 25.
							int pro = (int) ((current * 1.0f / count) * 100);
							System.out.println("LoadAdapter.onLoading" + count + " " + current + " " + pro);
							// The holder may have been rebound to another row since the download
							// began; views are updated only while it still shows this position.
							boolean shown = finalHolder.boundPosition == position;
							if (shown) {
								finalHolder.pb.setVisibility(View.VISIBLE);
								finalHolder.pb.setProgress(pro);
								DecimalFormat df = new DecimalFormat("0.00");
								finalHolder.tv_progress.setText(pro + "%  " + df.format(current * 1.0f / (1024 * 1024)) + "m/"
										+ df.format(count * 1.0f / (1024 * 1024)) + "m");
							}
							if (current == count) {
								appInfoList.get(position).progress = 100;
							} else {
								appInfoList.get(position).progress = (int) (current / (float) count * 100);
							}
							long nowTotalRxBytes = current;
							long nowTimeStamp = System.currentTimeMillis();
							// Skips samples taken in the same millisecond, which would divide by
							// zero.
							if (nowTimeStamp == lastTimeStamp) {
								return;
							}
							// The byte delta over the elapsed milliseconds, scaled to per second
							// and then divided by 1000. For example, 512,000 bytes in 500 ms gives
							// 1,024,000 / 1000 = 1024.
							long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp)) / 1000;// 毫秒转换
							if (shown) {
								finalHolder.tv_speed.setText(speed + " kb/s");
							}
							lastTimeStamp = nowTimeStamp;
							lastTotalRxBytes = nowTotalRxBytes;

						}

						@Override
						public void onSuccess(File t) {
							AppInfo info = appInfoList.get(position);
							info.load_time = System.currentTimeMillis();
							info.status = "finish";
							// Persisting the finished record lets a later adapter mark this app
							// finished in its constructor.
							DBCache.getInstance().syncObject(info);
							if (AppRecordsActivity.instance != null) {
								AppRecordsActivity.instance.initData();
							}
							if (finalHolder.boundPosition == position) {
								finalHolder.pb.setVisibility(View.INVISIBLE);
								finalHolder.tv_progress.setText(context.getResources().getString(R.string.app_finish));
								finalHolder.tv_download.setText(context.getResources().getString(R.string.app_install));
								finalHolder.tv_speed.setText("");
							}
							// Clearing the slot makes later bindings fall back to the install or
							// download label instead of stop or continue.
							handler[position] = null;
							System.out.println("LoadAdapter.onSuccess");
							// Sends the AppInfo id as the active id and app_list_id as the app id.
							// mCurrentUser was non-null when this download was started through the
							// download branch.
							uploadRecord(appInfoList.get(position).id, appInfoList.get(position).app_list_id,
									BlinqApplication.IMEI, BlinqApplication.mCurrentUser.user_id);
						}
					};

					if (context.getResources().getString(R.string.app_stop).equalsIgnoreCase(finalHolder.tv_download.getText().toString())) {
						if (handler[position] != null) {
							// Only pauses the transfer; the handler stays in the slot so the row
							// keeps showing continue.
							handler[position].stop();
							appInfoList.get(position).stop = true;
							finalHolder.tv_download.setText(context.getResources().getString(R.string.app_continue));
							finalHolder.tv_speed.setText(0 + " kb/s");
						}
					} else if (context.getResources().getString(R.string.app_continue)
							.equalsIgnoreCase(finalHolder.tv_download.getText().toString())) {
						if (handler[position] != null) {
							appInfoList.get(position).stop = false;
							// Issues a new download to the same path; the true argument asks
							// FinalHttp to resume into the existing file.
							handler[position] = finalHttp.download(appInfoList.get(position).app_url, ajaxParams,
									apkPath(appInfoList.get(position)), true, callBack);
							finalHolder.tv_download.setText(context.getResources().getString(R.string.app_stop));
						}
					} else if(context.getResources().getString(R.string.app_open).equalsIgnoreCase(finalHolder.tv_download.getText().toString())){
						AppUtil.startAppByPackageName(context,appInfoList.get(position).app_pin_no);
					} else if(context.getResources().getString(R.string.app_install).equalsIgnoreCase(finalHolder.tv_download.getText().toString())){
						AppUtil.installApp(context,apkPath(appInfoList.get(position)));
					} else if (context.getResources().getString(R.string.app_load).equalsIgnoreCase(finalHolder.tv_download.getText().toString())) {
						// Starting a download needs a logged-in user; otherwise the login screen
						// opens and nothing is downloaded.
						if ( BlinqApplication.mCurrentUser == null) {
							Intent it = new Intent(context, LoginActivity.class);
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(it);
						}else{
							appInfoList.get(position).stop = false;
							handler[position] = finalHttp.download(appInfoList.get(position).app_url, ajaxParams,
									apkPath(appInfoList.get(position)), true, callBack);
							finalHolder.tv_download.setText(context.getResources().getString(R.string.app_stop));
							finalHolder.tv_speed.setText(0 + " kb/s");
						}

					}
					break;
				default:
					break;
				}
				// Consumes every touch event, not only ACTION_UP.
				return true;
			}
		});

		return convertView;
	}

	public class ViewHolder {
		TextView app_name, tv_progress, tv_description, tv_download;
		ProgressBar pb;
		ImageView iv_icon;
		TextView tv_speed, tv_count;
		RelativeLayout content_layout;
		/**
		 * Position last bound to this holder, read by download callbacks.
		 */
		int boundPosition;
	}

	private void uploadRecord(String active_id, String id, String device, String user_id) {
		// Posts the download record and ignores both the result and any connection error.
		HttpService.uploadDownload(active_id, id, device, user_id, new HttpBase.HttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject obj) {
			}

			@Override
			public void onException(ConnectionException exception) {

			}

		});
	}

	private Handler mHandler;
	private int progress;
	List<AppInfo> appInfoList_;

	private void disableView(View v) {
	}

	private String apkPath(AppInfo info) {
		// getName() drops any directory part of app_name, so "a/b" becomes "b.apk". The result is
		// concatenated directly onto the sdcard prefix with no separator added.
		return BlinqApplication.sdcard + new File(info.app_name + ".apk").getName();
	}

	private void showNetSpeed(long current) {
		long nowTotalRxBytes = current;
		long nowTimeStamp = System.currentTimeMillis();
		// The byte delta is scaled by 1000 over the elapsed milliseconds. The value is posted as
		// message 100, which handlers of mHandler match on.
		long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));// 毫秒转换
		lastTimeStamp = nowTimeStamp;
		lastTotalRxBytes = nowTotalRxBytes;

		Message msg = mHandler.obtainMessage();
		msg.what = 100;
		msg.obj = String.valueOf(speed) + " kb/s";
		mHandler.sendMessage(msg);// 更新界面
	}
}
