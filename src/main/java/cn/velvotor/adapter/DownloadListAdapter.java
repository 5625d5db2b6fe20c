/*
 * Backs a list of download tasks: checkState sets each task's install flag, size and status from
 * AppUtil's download and install checks, and the result becomes appList. getView draws a button
 * label and progress bar for each status. It also attaches a touch handler that moves a task
 * between states through DownloadService and AppDownloadActivity's handler: start from 1, pause 2
 * to 3, resume 3, retry 6, and open or install at 5. The clicks list holds row positions as
 * strings, so a waiting label can show on rows that were tapped or queued but are still at status
 * 1.
 */
package cn.velvotor.adapter;

import android.content.Context;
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
import android.widget.Toast;

import cn.velvotor.R;
import cn.velvotor.activity.service.AppDownloadActivity;
import cn.velvotor.activity.service.DownloadService;
import cn.velvotor.download.com.github.snowdream.android.app.downloader.DownloadTask;
import cn.velvotor.utils.AppUtil;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 显示下载状态
 */
public class DownloadListAdapter extends BaseAdapter{
	public Context context;
	public ArrayList<DownloadTask> appList;
	/**
	 * Positions, as decimal strings, of rows tapped or queued by downloadAll while at status 1;
	 * keyed by index, not by task.
	 */
	public ArrayList<String> clicks = null;

	public DownloadListAdapter(Context context, final ArrayList<DownloadTask> appList) {
		this.context = context;
		// appList holds the list returned by AppDownloadActivity.setAppList after checkState has
		// changed the given list's tasks in place.
		this.appList =  checkState(context,appList);
		clicks = new ArrayList<String>();
	}
	

	public void setAppList(ArrayList<DownloadTask> appList) {
		this.appList = checkState(context,appList);
	}

	/**
	 * Size is read as a percentage. When AppUtil.checkDownload is true: an installed package gives
	 * install 1 and status 5, size 100 gives install 0 and status 5, size 1..99 gives install -1
	 * and status 3, and anything else resets size to 0 with status 1. When it is false, an
	 * installed package still gives status 5; otherwise the task is reset to status 1 and deleted
	 * through DownloadService if that instance exists. Every branch bumps versionCode by one.
	 */
	public ArrayList<DownloadTask> checkState(Context context,ArrayList<DownloadTask> tempList) {
		
		for(int i=0;i<tempList.size();i++){

			if (AppUtil.checkDownload(tempList.get(i))) {
				if (AppUtil.checkInstall(context, tempList.get(i).getPackageName())) {
					tempList.get(i).setInstall(1);
					tempList.get(i).setVersionCode(tempList.get(i).getVersionCode()+1);
					tempList.get(i).setStatus(5);
					continue;
				}
				if (tempList.get(i).getSize() == 100) {
					tempList.get(i).setInstall(0);
					tempList.get(i).setVersionCode(tempList.get(i).getVersionCode()+1);
					tempList.get(i).setStatus(5);
					continue;
				}
				// A task at size 42 lands here and is drawn as paused with its bar at 42; size 0
				// and negative sizes fall through to the reset below.
				if (tempList.get(i).getSize()<100 && tempList.get(i).getSize()>(long)0) {
					tempList.get(i).setInstall(-1);
					tempList.get(i).setVersionCode(tempList.get(i).getVersionCode()+1);
					tempList.get(i).setStatus(3);
					continue;
				}
				
				// Reached for size 0, a negative size or a size above 100; the size is forced to 0
				// so the bar restarts.
				tempList.get(i).setInstall(-1);
				tempList.get(i).setSize((long) 0);
				tempList.get(i).setVersionCode(tempList.get(i).getVersionCode()+1);
				tempList.get(i).setStatus(1);
			}else{
				if (AppUtil.checkInstall(context, tempList.get(i).getPackageName())) {
					tempList.get(i).setInstall(1);
					tempList.get(i).setVersionCode(tempList.get(i).getVersionCode()+1);
					tempList.get(i).setStatus(5);
					continue;
				}
				tempList.get(i).setInstall(-1);
				tempList.get(i).setSize((long) 0);
				if(DownloadService.downloadService!=null)DownloadService.downloadService.delete(tempList.get(i), tempList.get(i).getListener());
				tempList.get(i).setVersionCode(tempList.get(i).getVersionCode()+1);
				tempList.get(i).setStatus(1);
			}
		}
		return AppDownloadActivity.setAppList(tempList);
	}

	@Override
	public int getCount() {
		// A null or empty appList both count as zero rows.
		return (appList != null && appList.size() > 0) ? appList.size() : 0;
	}

	@Override
	public DownloadTask getItem(int position) {
		return appList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Rows are inflated once and then reused; the ViewHolder kept in the tag avoids
			// repeating the findViewById lookups.
			convertView = LayoutInflater.from(context).inflate(R.layout.download_item_old, null);
			holder.ll_download = (RelativeLayout) convertView.findViewById(R.id.ll_download);
			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			holder.app_name = (TextView) convertView.findViewById(R.id.app_name);
			holder.tv_wait = (TextView) convertView.findViewById(R.id.tv_wait);
			holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.pb = (ProgressBar) convertView.findViewById(R.id.pb);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(appList.get(position).getIcon(), holder.iv_icon);		
		// 下载中
		if (appList.get(position).getSize()>=0 && appList.get(position).getStatus()==2) {
			// Status 2 with size 0 is taken as just started, and the toast shows each time the row
			// is drawn in that state.
			if (appList.get(position).getSize() == 0){
				Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
			}
			holder.tv_download.setText("下载中");
			holder.pb.setVisibility(View.VISIBLE);
			// The size is cast to int and used directly as progress, matching the percentage
			// reading in checkState.
			holder.pb.setProgress((int)appList.get(position).getSize());
			
		} else if (appList.get(position).getStatus()==5) {
			// Install 1 offers open, 0 offers install, and any other value offers a new download.
			if (appList.get(position).getInstall() == 1) {
				holder.tv_download.setText("打开");
			}else if(appList.get(position).getInstall() == 0){
				holder.tv_download.setText("安装");
			}else{
				holder.tv_download.setText("立即下载");
			}	
			holder.pb.setVisibility(View.GONE);
		} else if (appList.get(position).getStatus()==1) {
			holder.tv_download.setText("立即下载");
			holder.pb.setVisibility(View.GONE);
		} else if (appList.get(position).getStatus()==3) {
			holder.tv_download.setText("暂停中");
			holder.pb.setVisibility(View.VISIBLE);
			holder.pb.setProgress((int)appList.get(position).getSize());
		} else if (appList.get(position).getStatus() == 6) {
			holder.tv_download.setText("下载失败");
			holder.pb.setVisibility(View.GONE);
		}
		
		holder.tv_description.setText(appList.get(position).getDescription());
		holder.app_name.setText(appList.get(position).getName());
		// The waiting label shows only on a tapped row that is still at status 1; otherwise the
		// position is dropped from clicks, so the index starts clean when it is reused.
		if (appList.get(position).getStatus()==1&&clicks.contains(""+position)) {
			holder.tv_wait.setVisibility(View.VISIBLE);
		}else{
			clicks.remove(""+position);
			holder.tv_wait.setVisibility(View.GONE);
		}
		
		// 状态机
		holder.ll_download.setOnTouchListener(new View.OnTouchListener() {

			// A new listener is set on each getView call and captures position, so it acts on
			// whatever task sits at that index when touched.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				NBSEventTrace.onTouchEvent(v, event);
				switch (event.getAction()) {

				// Actions run on ACTION_DOWN, as soon as the finger lands. The checks go in the
				// order 6, 5, 1, 3, 2 and each matching branch breaks out.
				case MotionEvent.ACTION_DOWN:
					// Recording the tap before the status checks lets the next redraw show the
					// waiting label for a row started below.
					if (!clicks.contains(""+position) && appList.get(position).getStatus()==1) {
						clicks.add(""+position);
					}
					
					if (appList.get(position).getStatus()==6) {  //////////////////////失败 重新下载
						Toast.makeText(context, "重新下载", Toast.LENGTH_SHORT).show();
						// A failed download is deleted and reset to status 1. REFRESH then
						// lets the activity redraw from the stored list.
						AppUtil.deleteDownload(appList.get(position));	
						appList.get(position).setInstall(-1);
						appList.get(position).setSize((long) 0);
						appList.get(position).setStatus(1);
						appList.get(position).setVersionCode(appList.get(position).getVersionCode()+1);
						AppDownloadActivity.setAppList(appList);
						if(AppDownloadActivity.instance.downloadHandler!=null)AppDownloadActivity.instance.downloadHandler.sendMessage(AppDownloadActivity.instance.downloadHandler.obtainMessage(AppDownloadActivity.REFRESH));
						break;
					}
					if (appList.get(position).getStatus()==5) {  //////////////////////下载成功 打开 或 安装
						if (appList.get(position).getInstall() == 1) {
							Toast.makeText(context, "打开", Toast.LENGTH_SHORT).show();
							AppUtil.startAppByPackageName(context, appList.get(position).getPackageName());
							break;
						}else if(appList.get(position).getInstall() == 0){
							Toast.makeText(context, "安装", Toast.LENGTH_SHORT).show();
							String fileName = appList.get(position).getName();
							// Passes a fixed external-storage download folder and the task name as
							// the file to install.
							AppUtil.installAppByFile(context, "/mnt/sdcard/blinq/android/downloader/", fileName);
							break;
						}else{
							// Status 5 with install neither 1 nor 0 asks for a new download: the
							// file is deleted and the row reset to status 1, with install left as
							// it was.
							Toast.makeText(context, "请重新下载程序", Toast.LENGTH_SHORT).show();
							AppUtil.deleteDownload(appList.get(position));	
							appList.get(position).setSize((long) 0);
							appList.get(position).setVersionCode(appList.get(position).getVersionCode()+1);
							appList.get(position).setStatus(1);
							AppDownloadActivity.setAppList(appList);
							if(AppDownloadActivity.instance.downloadHandler!=null)AppDownloadActivity.instance.downloadHandler.sendMessage(AppDownloadActivity.instance.downloadHandler.obtainMessage(AppDownloadActivity.REFRESH));
						}
						break;
					}
					
					if (appList.get(position).getStatus()==1) { /////////////////////初始状态 下载
						if(DownloadService.downloadService!=null)DownloadService.downloadService.start(appList.get(position),appList.get(position).getListener());
						if(AppDownloadActivity.instance.downloadHandler!=null){
							// NOTHING carries the started row's position in arg1.
							Message msg = AppDownloadActivity.instance.downloadHandler.obtainMessage(AppDownloadActivity.NOTHING);
							msg.arg1 = position;
							msg.sendToTarget();
						}
						break;
					}
					
					if (appList.get(position).getStatus()==3) {  //////////////////////暂停 继续下载
						Toast.makeText(context, "继续下载", Toast.LENGTH_SHORT).show();
						if(DownloadService.downloadService!=null)DownloadService.downloadService.start(appList.get(position),appList.get(position).getListener());
						// After the restart, the current size and code 4 go to
						// AppDownloadActivity.sendMsgToService; pausing sends code 3 the same way.
						if (DownloadService.downloadService != null) AppDownloadActivity.sendMsgToService((int)appList.get(position).getSize(), 4);
						break;
					}
					
					if (appList.get(position).getStatus()==2) {  //////////////////////下载中 暂停
						Toast.makeText(context, "暂停下载", Toast.LENGTH_SHORT).show();
						if(DownloadService.downloadService!=null)DownloadService.downloadService.stop(appList.get(position), appList.get(position).getListener());
						// The status becomes 3 locally right after the stop request. The stored
						// list and a REFRESH redraw follow.
						appList.get(position).setVersionCode(appList.get(position).getVersionCode()+1);
						appList.get(position).setStatus(3);
						AppDownloadActivity.setAppList(appList);
						if(AppDownloadActivity.instance.downloadHandler!=null)AppDownloadActivity.instance.downloadHandler.sendMessage(AppDownloadActivity.instance.downloadHandler.obtainMessage(AppDownloadActivity.REFRESH));
						if (DownloadService.downloadService != null) AppDownloadActivity.sendMsgToService((int)appList.get(position).getSize(), 3);
						break;
					}

				}
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		});
		return convertView;
	}

	/**
	 * 下载所有
	 */
	public void downloadAll() {
		if (appList != null && appList.size() > 0) {
			for (int i = 0; i < appList.size(); i++) {
				// Only rows at install -1 and status 1 are started; for example, statuses 1, 3, 1
				// start rows 0 and 2 and add "0" and "2" to clicks.
				if ( appList.get(i).getInstall() == -1 && appList.get(i).getStatus()==1) {
					if(DownloadService.downloadService!=null)DownloadService.downloadService.start(appList.get(i),appList.get(i).getListener());
					if (!clicks.contains(""+i) && appList.get(i).getStatus()==1) {
						clicks.add(""+i);
					}
				}
			}
		}
		
		// Redraws even when nothing was started, so queued rows show their waiting label.
		notifyDataSetChanged();
	}
	
	/**
	 * Holds the row's child views and is stored as the row view's tag.
	 */
	public class ViewHolder {
		ProgressBar pb;
		TextView app_name;
		TextView tv_description;
		TextView tv_download, tv_wait;
		RelativeLayout ll_download;
		ImageView iv_icon;
	}

}
