/*
 * Binds a list of downloadable apps to rows that show name, description, icon, download count and
 * one action button, and drives each app's APK download from that button. The button's current
 * label is the state: a touch compares it with the open, install, download, stop and continue
 * strings and acts on the match. Download handles live in an array indexed by list position, and a
 * non-null slot means a download was started and has not finished. On success the app is marked
 * finished in DBCache, its APK is installed and a download record is sent to the server.
 */
package cn.velvotor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import cn.velvotor.activity.LoginActivity;
import cn.velvotor.activity.service.AppRecordsActivity;
import cn.velvotor.connection.AppDownloadConnectionManager;
import cn.velvotor.connection.BlinqConnectionManager;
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

public class LoadAdapter_old extends BaseAdapter {

	/**
	 * The rows' data; getView and the download callbacks write its status, stop and progress
	 * fields in place, so the caller's objects change too.
	 */
	List<AppInfo> appInfoList;
	Context context;
	/**
	 * Apps already recorded in DBCache, read once when the adapter is built.
	 */
	List<AppInfo> cachedApps;

	private Handler mHandler;
	/**
	 * Time and byte count of the last progress callback, shared by every row's download and used
	 * as the baseline for the speed shown.
	 */
	private long lastTimeStamp = 0;
	private long lastTotalRxBytes = 0;
	private int progress;

	/**
	 * Marks each app whose id matches a cached app's id, ignoring case, as "finish", so getView
	 * treats it as downloaded before.
	 */
	public LoadAdapter_old(Context context, List<AppInfo> appInfoList) {
		super();

		this.appInfoList = appInfoList;
		this.context = context;
		finalHttp = new FinalHttp();
		cachedApps = DBCache.getInstance().getApps();
		// One task slot per row, so a position indexes both the list and that row's download
		// handle.
		if (appInfoList != null && appInfoList.size() > 0)
			downloadTasks = new HttpHandler[appInfoList.size()];
		for (int i = 0; i < cachedApps.size(); i++) {
			for (int j = 0; j < appInfoList.size(); j++) {
				if (appInfoList.get(j).id
						.equalsIgnoreCase(cachedApps.get(i).id)) {
					appInfoList.get(j).status = "finish";
				}
			}
		}
	}

	/**
	 * Client that starts every download in this adapter.
	 */
	FinalHttp finalHttp;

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

		// Stored on the holder so a download callback can tell whether this recycled row still
		// shows its app.
		holder.boundPosition = position;
		// Progress is shown as a percentage from 0 to 100.
		holder.pb.setMax(100);

		holder.tv_description.setText(appInfoList.get(position).desc);
		holder.app_name.setText(appInfoList.get(position).name);
		ImageLoader.getInstance().displayImage(appInfoList.get(position).logo,
				holder.iv_icon);

		if (appInfoList.get(position).android_amount != null)
			holder.tv_count.setText(appInfoList.get(position).android_amount
					+ "次下载");
		else
			holder.tv_count.setText("0次下载");


		//显示下载按钮状态
		if (appInfoList.get(position).app_pin_no != null) {


			// An installed package shows open; a finished app shows install when its APK file
			// exists and download when the file is gone.
			if (AppUtil.checkInstall(context,
					appInfoList.get(position).app_pin_no)) {
				holder.tv_download.setText(context.getResources().getString(
						R.string.app_open));
                
			} else if ("finish".equalsIgnoreCase(appInfoList.get(position).status)) {
				if (AppUtil.checkDownload(apkPath(appInfoList.get(position).name))) {
					holder.tv_download.setText(context.getResources()
							.getString(R.string.app_install));

				} else {

					holder.tv_download.setText(context.getResources()
							.getString(R.string.app_load));


				}
			} else {

				//如果存在本地就删除
				if (downloadTasks[position] == null && AppUtil.checkDownload(apkPath(appInfoList.get(position).name))) {
					// An APK left on disk for an app that is neither finished nor downloading here
					// is deleted, so the next download, which resumes from existing bytes, starts
					// from an empty file.
					AppUtil.deleteDownload(apkPath(appInfoList.get(position).name));
				}

				holder.tv_download.setText(context.getResources().getString(
						R.string.app_load));

			}

		} else {
			//如果存在本地就删除
			if (downloadTasks[position] == null && AppUtil.checkDownload(apkPath(appInfoList.get(position).name))) {
				// Apps without a package name get the same cleanup but no label change here.
				AppUtil.deleteDownload(apkPath(appInfoList.get(position).name));
			}
		}

		// A started download overrides the label chosen above: a paused one shows continue, a
		// running one shows stop.
		if (downloadTasks[position] != null&&appInfoList.get(position).stop) {
			holder.tv_download.setText(context.getResources().getString(R.string.app_continue));
		}else if (downloadTasks[position] != null &&!appInfoList.get(position).stop) {
			holder.tv_download.setText(context.getResources().getString(R.string.app_stop));
		}


		// The listener is replaced on every bind so it captures this position and holder.
		holder.tv_download.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				NBSEventTrace.onTouchEvent(v, event);
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:

                        AjaxParams ajaxParams = new AjaxParams();
						// A new callback is built on each touch; only the download and continue
						// branches hand it to a download.
						final AjaxCallBack<File> callBack = new AjaxCallBack<File>() {
							@Override
							public void onLoading(long count, long current) {


								// Percentage of bytes received, for example 3 MB of 12 MB gives
								// 25.
								int pro = (int) ((current * 1.0f / count) * 100.f);

								System.out.println("LoadAdapter.onLoading" + count + " " + current + " " + pro + "");

								// A recycled row shows another app now: its texts are left alone.
								boolean shown = holder.boundPosition == position;
								if (shown) {
									holder.pb.setVisibility(View.VISIBLE);
									holder.pb.setProgress(pro);
									DecimalFormat df = new DecimalFormat("0.00");
									// Shows the percent and both sizes in megabytes with two
									// decimals, e.g. "25%  3.00m/12.00m".
									holder.tv_progress.setText(pro + "%"+"  " + df.format(current * 1.0f / (1024 * 1024))+"m" +"/"+ df.format(count * 1.0f / (1024 * 1024))+"m");
								}

								// The percentage is stored on the item so it outlives the row
								// view.
								if (current==count) {
									appInfoList.get(position).progress=100;
								}else{
									appInfoList.get(position).progress = (int)((float)current / (float)count * 100);
								}

								// 同步更新当前速度
									long nowTotalRxBytes = current;
									long nowTimeStamp = System.currentTimeMillis();
									// A callback in the same millisecond as the last one is
									// skipped, which avoids dividing by zero and keeps the old
									// baseline.
									if (nowTimeStamp == lastTimeStamp) {
										return;
									}
									// Bytes times 1000 over elapsed milliseconds gives bytes per
									// second, then dividing by 1000 gives the kb/s value; e.g.
									// 512000 bytes in 500 ms gives 1024000, then 1024. The
									// baseline is whatever the previous callback of any download
									// stored.
									long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp)) / 1000;//毫秒转换
									if (shown) {
										holder.tv_speed.setText(speed+" kb/s");
									}

                                // Saves this sample as the baseline for the next callback.
                                lastTimeStamp = nowTimeStamp;
                                lastTotalRxBytes = nowTotalRxBytes;
							}

							@Override
							public void onSuccess(File t) {
								AppInfo info = appInfoList.get(position);
								info.load_time = System.currentTimeMillis();
								// Status "finish" plus the cache entry is what lets the
								// constructor and getView treat the app as downloaded later.
								info.status = "finish";
								DBCache.getInstance().syncObject(info);
								// Refreshes the records screen only when one exists.
								if (AppRecordsActivity.instance != null)
									AppRecordsActivity.instance.initData();
								if (holder.boundPosition == position) {
									holder.pb.setVisibility(View.INVISIBLE);
									holder.tv_progress.setText(context
											.getResources().getString(
													R.string.app_finish));
								}

								AppUtil.installApp(
										context,
										apkPath(appInfoList.get(position).name));

								if (holder.boundPosition == position) {
									holder.tv_download.setText(context
											.getResources().getString(
													R.string.app_finish));
									holder.tv_speed.setText("");
								}
								// Clearing the slot makes later binds drop the stop and continue
								// labels for this row.
								downloadTasks[position] = null;

								// The record carries the app id, the current user's card number
								// and the stored "ACCOUNT1" value.
								String acc = BlinqApplication.getString("ACCOUNT1");
								sendRecord(appInfoList.get(position).id, BlinqApplication.mCurrentUser.card_number, acc);
							}
						};
						
						
						// The branch is chosen by the button label, compared without case to each
						// string resource.
						if (context.getResources()
								.getString(R.string.app_stop)
								.equalsIgnoreCase(holder.tv_download.getText().toString())) {
							//停止

							if (downloadTasks[position] != null) {
								// Stops the handle but keeps it in the slot, which is what makes a
								// later bind show continue.
								downloadTasks[position].stop();
								appInfoList.get(position).stop = true;
								holder.tv_download.setText(context.getResources().getString(R.string.app_continue));
								holder.tv_speed.setText("0 kb/s");
							}

						} else if (context.getResources().getString(R.string.app_continue).equalsIgnoreCase(holder.tv_download.getText().toString())) {
							//继续下载

							if (downloadTasks[position] != null) {
								appInfoList.get(position).stop = false;
								// Starts a new download on the same URL and file with resume
								// enabled, so it carries on from the bytes already saved; the new
								// handle replaces the stopped one.
								downloadTasks[position] = finalHttp.download(
										appInfoList.get(position).downloadurl_android, // 这里是下载的路径
										ajaxParams,
										apkPath(appInfoList.get(position).name), // 这是保存到本地的路径
										true, // true:断点续传下载，false:重新下载
										callBack);

								holder.tv_download.setText(context.getResources().getString(R.string.app_stop));

							}

						} else if (context.getResources()
								.getString(R.string.app_open)
								.equalsIgnoreCase(holder.tv_download.getText().toString())) {
							//启动应用

							AppUtil.startAppByPackageName(
									context,
									appInfoList.get(position).app_pin_no);

						} else if (context.getResources()
								.getString(R.string.app_install)
								.equalsIgnoreCase(holder.tv_download.getText().toString())) {
							//安装应用
							AppUtil.installApp(
									context,
									apkPath(appInfoList.get(position).name));


						} else if (context.getResources()
								.getString(R.string.app_load)
								.equalsIgnoreCase(holder.tv_download.getText().toString())) {

							// Downloading needs a signed-in user; otherwise the login screen
							// opens, with FLAG_ACTIVITY_NEW_TASK because the context need not be
							// an Activity.
							if (BlinqApplication.mCurrentUser == null) {
								Intent intent = new Intent(context,
										LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
								break;
							}
							//下载应用

                            appInfoList.get(position).stop=false;
							// The handle is stored by position so stop, continue and getView can
							// find it.
							downloadTasks[position] = finalHttp.download(
									appInfoList.get(position).downloadurl_android, // 这里是下载的路径
									ajaxParams,
									apkPath(appInfoList.get(position).name), // 这是保存到本地的路径
									true, // true:断点续传下载，false:重新下载
									callBack);

							holder.tv_download.setText(context.getResources().getString(R.string.app_stop));
							holder.tv_speed.setText("0 kb/s");
						}


						break;
					default:
						break;
				}
				// Returning true consumes every touch event on the button, not only ACTION_UP.
				return true;
			}
		});
		return convertView;
	}



	/**
	 * Holds a row's views plus the position it was last bound to.
	 */
	public class ViewHolder {
		TextView tv_description;
		TextView app_name;
		TextView tv_download;
		TextView tv_progress;
		TextView tv_speed, tv_count;
		ImageView iv_icon;
		ProgressBar pb;
		RelativeLayout content_layout;
		/**
		 * Position currently shown; callbacks compare it with their own position before touching
		 * the views.
		 */
		int boundPosition;
	}

	private HttpHandler[] downloadTasks;

	private void uploadRecord(String active_id, String id, String device, String user_id) {
		HttpService.uploadDownload(active_id, id, device, user_id, new HttpBase.HttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject obj) {

			}

			@Override
			public void onException(ConnectionException exc) {

			}
		});
	}


	private void disableView(View v) {
	}

	/**
	 * Builds the APK path in the app's sdcard directory; getName keeps only the last path segment,
	 * so "games/Chess" becomes "Chess.apk".
	 */
	private String apkPath(String name) {
		return BlinqApplication.sdcard + new File(name + ".apk").getName();
	}

	/**
	 * Reports a finished download; success and failure are only logged.
	 */
	private void sendRecord(String appId, String cardNo, String tel) {
		AppDownloadConnectionManager.sendRecord(appId, cardNo, tel,
				new BlinqConnectionManager.HttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject obj) {
						Log.e("DownloadRecord", "成功了");
					}

					@Override
					public void onException(
							cn.velvotor.connection.ConnectionException exc) {
						Log.e("DownloadRecord", "失败了");
					}
				});
	}

	private void showNetSpeed(long current) {

		long nowTotalRxBytes = current;
		long nowTimeStamp = System.currentTimeMillis();
		long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));//毫秒转换

		lastTimeStamp = nowTimeStamp;
		lastTotalRxBytes = nowTotalRxBytes;

		Message msg = mHandler.obtainMessage();
		msg.what = 100;
		msg.obj = String.valueOf(speed) + " kb/s";

		mHandler.sendMessage(msg);
	}

}
