package cn.velvotor.activity.service;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;

import cn.velvotor.BlinqApplication;
import cn.velvotor.adapter.DownloadListAdapter;
import cn.velvotor.download.com.github.snowdream.android.app.downloader.DownloadTask;
import cn.velvotor.model.AppInfo;
import cn.velvotor.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders the downloadable apps off the UI thread, since it has to read the labels of every
 * installed package: apps not installed yet come first (in the server's order), installed ones
 * after them. Then it fills the download list and arms the "download all" button.
 */
class SortAppsTask extends AsyncTask<Void, Void, List<AppInfo>> {

    final AppDownloadActivity activity;
    private final List<AppInfo> appInfos;
    /**
     * Installed app label (lower case) to its package name.
     */
    private final Map<String, String> installed = new HashMap<String, String>();

    SortAppsTask(AppDownloadActivity activity, List<AppInfo> appInfos) {
        this.activity = activity;
        this.appInfos = appInfos;
    }

    @Override
    protected List<AppInfo> doInBackground(Void... params) {
        PackageManager pm = activity.getPackageManager();
        for (PackageInfo info : AppUtil.getAllApps(activity)) {
            String label = pm.getApplicationLabel(info.applicationInfo).toString();
            installed.put(label.toLowerCase(), info.packageName);
        }
        List<AppInfo> toInstall = new ArrayList<AppInfo>();
        List<AppInfo> done = new ArrayList<AppInfo>();
        if (appInfos != null) {
            for (AppInfo app : appInfos) {
                if (app.name != null && installed.containsKey(app.name.toLowerCase())) {
                    done.add(app);
                } else {
                    toInstall.add(app);
                }
            }
        }
        toInstall.addAll(done);
        return toInstall;
    }

    @Override
    protected void onPostExecute(List<AppInfo> sorted) {
        if (activity.isFinishing()) {
            return;
        }
        ArrayList<DownloadTask> tasks = activity.revertApps(sorted);
        for (DownloadTask task : tasks) {
            String name = task.getName();
            String packageName = name == null ? null : installed.get(name.toLowerCase());
            if (packageName != null) {
                // The package name lets the list show "open", and the saved name lets an
                // uninstall be matched back to this app.
                task.setPackageName(packageName);
                BlinqApplication.save(packageName, name);
            }
        }
        activity.appList = tasks;
        activity.downloadListAdapter = new DownloadListAdapter(activity, tasks);
        activity.lv_download.setAdapter(activity.downloadListAdapter);
        activity.tv_nothing.setVisibility(tasks.size() == 0 ? View.VISIBLE : View.GONE);
        activity.tv_all.setOnClickListener(new DownloadAllClickListener(this));
    }
}
