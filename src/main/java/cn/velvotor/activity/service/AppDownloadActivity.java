/*
 * Shows a list of downloadable apps fetched from the server, runs their downloads through a shared
 * DownloadManager and reports download and install events back to the server. onCreate sets things
 * up in a fixed order: the handler, then the download manager and service, then the views, then
 * the asynchronous app-list request, whose result goes to SortAppsTask; revertApps turns AppInfo
 * entries into DownloadTasks. Download callbacks and package install or uninstall broadcasts
 * update the shared appList and post messages to downloadHandler. The handler either redraws the
 * adapter or sends an app record for the logged-in user. A finished download can also lead to a
 * coupon request, whose result is shown in a dialog.
 */
package cn.velvotor.activity.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.adapter.DownloadListAdapter;
import cn.velvotor.connection.AppDownloadConnectionManager;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.connection.ConnectionException;
import cn.velvotor.download.BlinqInstallListener;
import cn.velvotor.download.BlinqInstallReceiver;
import cn.velvotor.download.com.github.snowdream.android.app.downloader.DownloadException;
import cn.velvotor.download.com.github.snowdream.android.app.downloader.DownloadListener;
import cn.velvotor.download.com.github.snowdream.android.app.downloader.DownloadManager;
import cn.velvotor.download.com.github.snowdream.android.app.downloader.DownloadTask;
import cn.velvotor.model.AppInfo;
import cn.velvotor.model.SimpleCoupon;
import cn.velvotor.utils.AppUtil;
import cn.velvotor.utils.ViewUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDownloadActivity extends BaseActivity implements BlinqInstallListener, DownloadListener {

    /**
     * Handler message code that only redraws the adapter, without swapping in appList.
     */
    public static final int NOTHING = 1002;
    @InjectView(R.id.lv_download)
    ListView lv_download;
    TextView tv_all;
    TextView tv_nothing;
    DownloadListAdapter downloadListAdapter = null;
    /**
     * Shared task list shown by the adapter, filled by getApps or from the sort result; onProgress
     * posts its adapter update with runOnUiThread, so it can be called from any thread.
     */
    ArrayList<DownloadTask> appList = null;
    private List<String> installList = null;
    private List<String> unInstallList = null;
    /**
     * Static so that the static add and setAppList can reach it; each onCreate replaces it.
     */
    private static DownloadManager downloadManager;
    private BlinqInstallReceiver installedReceiver;
    /**
     * Most recently created activity; sendMsg posts through this instance's handler, not the
     * caller's.
     */
    public static AppDownloadActivity instance;
    /**
     * CLICKDOWNLOAD through DOWNLOADUNINSTALL travel in arg2 of SEND messages and become the
     * status of the app record; REFRESH and SEND are handler message codes, and REFRESH is also
     * sent as a status when a download finishes.
     */
    public static final int CLICKDOWNLOAD = 1;
    public static final int DOWNLOADFINISH = 2;
    public static final int DOWNLOADSTOP = 3;
    public static final int REFRESH = 1000;
    public static final int DOWNLOADCANCEL = 4;
    public static final int DOWNLOADINSTALL = 5;
    public static final int DOWNLOADUNINSTALL = 6;
    public static final int SEND = 1003;
    /**
     * Set to null in onDestroy, after which sendMsg on this instance drops messages.
     */
    public Handler downloadHandler;
    /**
     * Last progress percentage reported for each task id, guarded by synchronizing on the array
     * itself.
     */
    private final SparseIntArray cuts = new SparseIntArray();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        ButterKnife.inject(this);
        instance = this;
        // Order matters: the handler must exist before callbacks post to it, the manager before
        // tasks are registered, and tv_nothing must be found before the app-list callback changes
        // its visibility.
        initHandler();
        initDownloadService();
        initViews();
        initApps();
        checkSdCard();
    }

    private void checkSdCard() {
        // Without external storage, the list is made non-clickable and a toast is shown.
        if (!AppUtil.isSdcardExist()) {
            lv_download.setClickable(false);
            Toast.makeText(AppDownloadActivity.this, "sdCard不存在!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Binds the fixed two-entry list from getApps, registering each task with the download manager
     * first.
     */
    private void testApps(){
        getApps();
        downloadListAdapter = new DownloadListAdapter(this, setAppList(appList));
        lv_download.setAdapter(downloadListAdapter);
    }

    /**
     * Fire-and-forget: both callbacks are empty, so a failed record is neither retried nor
     * reported.
     */
    public static void sendAppRecords(int appId, int cardNo, int status) {
        AppDownloadConnectionManager.sendAppRecord(appId, cardNo, status, new BlinqConnectionManager.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {

            }

            @Override
            public void onException(ConnectionException exc) {

            }
        });
    }
    private void addCoupon(Integer [] downloads){
        // Coupons are tied to the user's card number, so nothing is sent without a logged-in user.
        if (BlinqApplication.getCurrentUser() == null) {
            return;
        }
        AppDownloadConnectionManager.addCoupon(downloads, Integer.valueOf(BlinqApplication.getCurrentUser().card_number), new BlinqConnectionManager.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    // The body object is mapped to a SimpleCoupon with Gson, and its title, start
                    // time and end time fill the dialog text; JSON errors are swallowed.
                    if(obj.getString("body")!=null){
                        Type type = new TypeToken<SimpleCoupon>(){}.getType();
                        Gson gson = new Gson();
                        SimpleCoupon simpleCoupon = gson.fromJson(obj.getJSONObject("body").toString(), type);
                        if(simpleCoupon != null){
                            String content = "恭喜你获得星禾精美礼品一份\n礼券名称："+simpleCoupon.title+"\n起始时间："+simpleCoupon.start_time+"\n截止时间:"+simpleCoupon.end_time;
                            openCouponDialog(content, "");
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onException(ConnectionException exc) {

            }
        });

    }
    //showdialog
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public  void  openCouponDialog(String content,String code_url){
        TextView tv = new TextView(AppDownloadActivity.this);
        FrameLayout frameLayout = new FrameLayout(AppDownloadActivity.this);
        // Fills the width; the height comes from ViewUtils.getPixels(240, ...).
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, ViewUtils.getPixels(240, AppDownloadActivity.this));
        tv.setLayoutParams(params);
        frameLayout.addView(tv);
        // View.setBackground needs API 16, which matches the TargetApi JELLY_BEAN mark on this
        // method.
        frameLayout.setBackground(getResources().getDrawable(R.drawable.bg_article));
        final MaterialDialog alert = new MaterialDialog(AppDownloadActivity.this).setContentView(frameLayout);
        tv.setText(content);
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }
    private void initHandler() {
        downloadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Swaps in the current appList before redrawing, unlike NOTHING, which only
                    // redraws.
                    case REFRESH:
                        downloadListAdapter.setAppList(appList);
                        downloadListAdapter.notifyDataSetChanged();
                        break;
                    case CLICKDOWNLOAD:
                        break;
                    case DOWNLOADFINISH:
                        break;
                    case DOWNLOADINSTALL:
                        break;
                    case NOTHING:
                        downloadListAdapter.notifyDataSetChanged();
                        break;
                    // arg1 carries the task id and arg2 the status code; the record goes out only
                    // when a user is logged in, using that user's card number.
                    case SEND:
                        int type = msg.arg2;
                        int id = msg.arg1;
                        if (BlinqApplication.getCurrentUser()!=null){
                            int cardNumber = Integer.valueOf(BlinqApplication.getCurrentUser().card_number);
                            sendAppRecords(id, cardNumber, type);
                        }
                    default:
                        break;
                }
            }
        };
    }

    private void initDownloadService() {
        installList = new ArrayList<String>();
        unInstallList = new ArrayList<String>();
        downloadManager = new DownloadManager(this);
        // Starts DownloadService; sendMsgToService reaches it only once the service's static
        // downloadService is set.
        Intent intent = new Intent(getApplicationContext(), DownloadService.class);
        startService(intent);
    }

    private void initApps() {
        AppDownloadConnectionManager.getAppList(new BlinqConnectionManager.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    // Only a status of SUCCESSFUL, in any letter case, counts; any other status or
                    // a connection error shows the empty-list text.
                    String state = obj.getString("status");
                    if ("SUCCESSFUL".equalsIgnoreCase(state)) {

                        tv_nothing.setVisibility(View.GONE);
                        Type type = new TypeToken<List<AppInfo>>(){}.getType();
                        Gson gson = new Gson();
                        List<AppInfo> appInfos = gson.fromJson(obj.getJSONArray("body").toString(), type);
                        // SortAppsTask runs asynchronously, so appList and the adapter are not
                        // ready when this returns.
                        sortApps(appInfos);
                    } else {
                        tv_nothing.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onException(ConnectionException exc) {
                System.out.println("exc:" + exc.getServerMessage() + exc.getServerCode());
                tv_nothing.setVisibility(View.VISIBLE);
            }
        });
    }
    private void getApps(){
        // Replaces appList with two fixed tasks, ids 1 and 2, whose listener is this activity.
        appList = new ArrayList<DownloadTask>();
        DownloadTask downloadTask = new DownloadTask(this);
        downloadTask.setContext(this);
        downloadTask.setId(1);
        downloadTask.setListener(this);
        downloadTask.setName("逗我");
        downloadTask.setType(5);
        downloadTask.setSize(0);
        downloadTask.setUrl("http://gdown.baidu.com/data/wisegame/84896dce921b8e1d/douwo_1400.apk");
        downloadTask.setDescription("我是逗我");
        downloadTask.setIcon("http://www.baidu.com");
        downloadTask.setStatus(1);
        DownloadTask d2 = new DownloadTask(this);
        d2.setContext(this);
        d2.setId(2);
        d2.setListener(this);
        d2.setName("故事多多");
        d2.setType(5);
        d2.setSize(0);
        d2.setUrl("http://gdown.baidu.com/data/wisegame/ae7936152ee0e799/gushiduoduo_110.apk");
        d2.setDescription("故事多多");
        d2.setIcon("http://www.baidu.com");
        d2.setStatus(1);
        appList.add(downloadTask);
        appList.add(d2);
    }
    /**
     * Registers every task with the static downloadManager, each with its own listener, and
     * returns the same list; initDownloadService must have run first.
     */
    public static ArrayList<DownloadTask> setAppList(ArrayList<DownloadTask> aList) {
        for (int i = 0; i < aList.size(); i++) {
            add(aList.get(i), aList.get(i).getListener());
        }
        return aList;
    }

    private void sortApps(List<AppInfo> appInfos) {
        SortAppsTask sortAppsTask = new SortAppsTask(this, appInfos);
        sortAppsTask.execute();
    }

    /**
     * Builds one task per AppInfo in order: status 1, not installed, and size 0. Size later holds
     * the progress percentage set by onProgress. This activity is the listener.
     */
    final ArrayList<DownloadTask> revertApps(List<AppInfo> appInfos) {
        ArrayList<DownloadTask> appList = new ArrayList<DownloadTask>();
        for (int i = 0; i < appInfos.size(); i++) {
            DownloadTask downloadTask = new DownloadTask(getApplicationContext());
            downloadTask.setInstall(0);
            downloadTask.setName(appInfos.get(i).name);
            downloadTask.setStatus(1);
            downloadTask.setIcon(appInfos.get(i).logo);
            downloadTask.setType(5);
            downloadTask.setSize(0);
            downloadTask.setDescription(appInfos.get(i).desc);
            downloadTask.setContext(getApplicationContext());
            downloadTask.setId(Integer.valueOf(appInfos.get(i).id));
            downloadTask.setListener(this);
            downloadTask.setUrl(appInfos.get(i).downloadurl_android);
            appList.add(downloadTask);
        }
        return appList;
    }


    private void initViews() {
        // Repeats the ButterKnife binding of lv_download and also finds the two text views, which
        // carry no InjectView annotation.
        lv_download = (ListView) findViewById(R.id.lv_download);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_nothing = (TextView) findViewById(R.id.tv_nothing);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registers once for package add and remove broadcasts; the package data scheme is needed
        // because these broadcasts carry package: URIs, which a filter without a scheme does not
        // match.
        if (installedReceiver == null) {
            installedReceiver = new BlinqInstallReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            this.
                    registerReceiver(installedReceiver, filter);
        }
    }

    @Override
    public void onFinish(DownloadTask task) {
        final int id = task.getId();
        // The record update is posted first, and the coupon check runs two seconds later on the
        // same handler, so it sees the update; coupons are requested only when
        // AppUtil.checkRecord(1) returns any ids.
        mBaseHandler.post(new Runnable() {
            @Override
            public void run() {
                AppUtil.createOrUpdateRecord(id + "");
            }
        });
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Integer[] arr = AppUtil.checkRecord(1);
                if (arr.length > 0) {
                    addCoupon(arr);
                }
            }
        }, 2000);
        // Sends the app record with status REFRESH (1000), then sends the service a message with
        // what 0 and arg1 100.
        sendMsg(SEND, task.getId(), REFRESH);
        sendMsgToService(100, 0);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver from onStart.
        if (installedReceiver != null) {
            unregisterReceiver(installedReceiver);
        }
        this.downloadHandler = null;
        super.onDestroy();
    }

    @Override
    public void onInstall(String packageName) {
        installList.add(packageName);
        refreshInstall(packageName);
    }

    /**
     * Finds the installed package by name and reads its label. The first task whose name equals
     * that label, ignoring case, is marked installed; for example, label Foo matches task foo. The
     * package-to-label pair is saved so that refreshUnInstall can map the package back.
     */
    private void refreshInstall(String packageName) {
        if (appList == null || downloadListAdapter == null) {
            return;
        }
        PackageManager pManager = getPackageManager();
        List<PackageInfo> apps = AppUtil.getAllApps(this);
        for (int i = 0; i < apps.size(); i++) {
            if (!apps.get(i).packageName.equalsIgnoreCase(packageName)) {
                continue;
            }
            String name = pManager.getApplicationLabel(apps.get(i).applicationInfo).toString();
            for (int j = 0; j < appList.size(); j++) {
                if (appList.get(j).getName().equalsIgnoreCase(name)) {
                    appList.get(j).setInstall(1);
                    appList.get(j).setPackageName(packageName);
                    BlinqApplication.save(packageName, name);
                    sendMsg(SEND, appList.get(j).getId(), DOWNLOADINSTALL);
                    break;
                }
            }
        }
        // Re-registers all tasks and redraws through a REFRESH message, even when no task matched.
        downloadListAdapter.setAppList(setAppList(appList));
        downloadHandler.sendMessage(downloadHandler.obtainMessage(REFRESH));
    }

    @Override
    public void onUninstall(String packageName) {
        unInstallList.add(packageName);
        refreshUnInstall(packageName);
    }

    private void refreshUnInstall(String packageName) {
        if (appList == null || downloadListAdapter == null) {
            return;
        }
        // Uses the label saved by refreshInstall; a package never matched there has no saved name
        // and changes nothing.
        String name = BlinqApplication.getString(packageName);
        if (name != null) {
            for (int j = 0; j < appList.size(); j++) {
                if (appList.get(j).getName().equalsIgnoreCase(name)) {
                    appList.get(j).setInstall(0);
                    appList.get(j).setPackageName(packageName);
                    sendMsg(SEND, appList.get(j).getId(), DOWNLOADUNINSTALL);
                    break;
                }
            }
        }
        downloadListAdapter.setAppList(setAppList(appList));
        downloadHandler.sendMessage(downloadHandler.obtainMessage(REFRESH));
    }

    @Override
    public void onAdd(DownloadTask task) {

    }

    @Override
    public void onDelete(DownloadTask task) {
        sendMsg(SEND, task.getId(), DOWNLOADCANCEL);
    }

    @Override
    public void onStop(DownloadTask task) {
        sendMsg(SEND, task.getId(), DOWNLOADSTOP);
    }

    @Override
    public void onProgress(int id, int cur) {

        // Example for id 7: a report of 30 then 25 leaves size at 30, since 25 is not above the
        // stored 30; an id with no entry starts at -1, so 0 passes.
        int last;
        synchronized (cuts) {
            last = cuts.get(id, -1);
        }
        if(cur>last){
            for(int i=0;i<appList.size();i++){
                if(id==appList.get(i).getId()){
                    appList.get(i).setSize(cur);
                    appList.get(i).setLoadWait(false);
                    // A finished download is marked not installed; only refreshInstall sets
                    // install to 1.
                    if(cur==100)
                        appList.get(i).setInstall(0);
                    break;
                }
            }
            synchronized (cuts) {
                cuts.put(id, cur);
            }
            // The adapter is touched only on the main thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    downloadListAdapter.setAppList(appList);
                    downloadListAdapter.notifyDataSetChanged();
                }
            });
            // Removing the entry at 100 lets a later download of the same id report from 0 again.
            if(cur==100){
                synchronized (cuts) {
                    cuts.delete(id);
                }
            }
        }
    }

    /**
     * Does nothing until DownloadService has set its static instance; status goes in what and
     * progress in arg1.
     */
    public static void sendMsgToService(int progress, int status) {
        if (DownloadService.downloadService!=null) {
            Message msg = DownloadService.downloadService.updateHandler.obtainMessage();
            msg.what = status;
            msg.arg1 = progress;
            msg.sendToTarget();
        }

    }

    @Override
    public void onError(DownloadTask task, DownloadException e) {

    }

    @Override
    public void onIStart(DownloadTask task) {
        sendMsg(SEND, task.getId(), CLICKDOWNLOAD);
    }


    /**
     * Uses the static manager, so initDownloadService must have run.
     */
    public static void add(DownloadTask task, DownloadListener listener) {
        downloadManager.add(task, listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after the list is loaded: re-checks the tasks' state through the adapter and
        // redraws.
        if(downloadListAdapter!=null&&appList!=null){
            tv_nothing.setVisibility(View.GONE);
            downloadListAdapter.checkState(this, appList);
            downloadListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts through the static instance's handler, so it can be called from any thread; arg1 holds
     * the task id and arg2 the status.
     */
    public  void sendMsg(int what, int arg1, int status) {
        if (instance.downloadHandler != null) {
            Message msg = instance.downloadHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = status;
            msg.sendToTarget();
        }

    }
}
