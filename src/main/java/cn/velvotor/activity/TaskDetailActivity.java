/*
 * Shows one task's detail page in a WebView with its total and remaining rewards, and lets the
 * user open or download the task's app or share the task. The base-class hooks split the setup:
 * initBoot prepares the APK folder and the Handler, initViews binds the widgets, initData fills
 * the fields from Intent extras and may refresh them from a task-detail request, and initEvents
 * wires the buttons. A download runs on its own thread, updates a progress notification and then
 * passes the file to InstallUtil. Sharing starts a Handler loop that polls shared BlinqApplication
 * fields for a new remaining count.
 */
package cn.velvotor.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.common.WebviewActivity;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.TaskDetailBody;
import cn.velvotor.model.TaskDetailResp;
import cn.velvotor.utils.InstallUtil;
import cn.velvotor.utils.ShareUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class TaskDetailActivity extends hssc.androidview.base.BaseActivity {

    /**
     * The trailing slash matters because file names are appended directly, e.g.
     * "/sdcard/blinq/apk/" + "bling.apk" gives "/sdcard/blinq/apk/bling.apk".
     */
    private String apkPath = "/sdcard/blinq/apk/";

    /**
     * Created in initBoot. It carries the download-failure UI reset and the polling loop of
     * checkNumCreated, and onDestroy clears everything queued on it.
     */
    private Handler mHandler;
    /**
     * Delay in milliseconds between polls in checkNumCreated, since postDelayed takes
     * milliseconds.
     */
    private int detchTime = 5;

    /**
     * Used both as the page the WebView loads and as the link handed to showShare.
     */
    private String shareUrl;
    private String detailId;
    private String appUrl;
    private String appPkg;
    /**
     * The counts stay as strings because they are shown verbatim; an empty or null value is
     * displayed as 0.
     */
    private String totalCount;
    private String remainCount;
    private String refObject;
    /**
     * Parsed with Integer.parseInt as the notification id. When it is empty, no notification is
     * posted or cancelled at all.
     */
    private String notifiId;
    private String shareTitle;
    private String shareContent;
    private ShareUtils shareUtils;

    /**
     * These three are created in the download click handler and then reused and updated by the
     * download thread.
     */
    private NotificationManager manager;
    private Notification notification;
    private RemoteViews contentView;

    private Button btnBack;
    private Button btnDes;
    private WebView wvDetail;
    // 分享
    private LinearLayout layoutShare;
    private TextView tvTotalPrise;
    private TextView tvRemainPrise;
    private TextView tvShare;
    private Button btnDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout id is handed to the base class rather than set here.
        super.onCreate(savedInstanceState, R.layout.activity_task_detail);
    }

    @Override
    public void initBoot() {
        // The folder is created once if it is missing so the later FileOutputStream has a parent
        // directory.
        File file = new File(apkPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        mHandler = new Handler();

    }

    @Override
    public void initViews() {
        btnBack = (Button) findView(R.id.back);
        btnDes = (Button) findView(R.id.btn_des_task_detail);
        wvDetail = (WebView) findView(R.id.wv_task_detail);
        layoutShare = (LinearLayout) findView(R.id.layout_share_task_detail);
        tvTotalPrise = (TextView) findView(R.id.tv_total_prise_task_detail);
        tvRemainPrise = (TextView) findView(R.id.tv_remain_prise_task_detail);
        tvShare = (TextView) findView(R.id.tv_share_task_detail);
        btnDown = (Button) findView(R.id.btn_down_task_detail);
    }

    @Override
    public void initData(Intent data) {
        shareUrl = data.getStringExtra("detail_url");
        detailId = data.getStringExtra("detail_id");
        appUrl = data.getStringExtra("app_url");
        appPkg = data.getStringExtra("app_pkg");
        refObject = data.getStringExtra("ref_object");
        notifiId = data.getStringExtra("id");
        shareTitle = data.getStringExtra("title");
        shareContent = data.getStringExtra("remark");

        // The id is also published on the application-wide field. ShareUtils is built here only
        // when an id exists; otherwise the share click creates it lazily.
        if (!TextUtils.isEmpty(detailId)) {
            BlinqApplication.detailId = detailId;
            shareUtils = new ShareUtils(TaskDetailActivity.this, detailId);
        }

        // The button label reflects the install state when the screen opens. The click handler
        // checks again, because the state can change in between.
        if (!TextUtils.isEmpty(appPkg)) {
            if (isAppInstalled(appPkg)) {
                btnDown.setText("立即打开");
            } else {
                btnDown.setText("立即下载");
            }
        }

        totalCount = data.getStringExtra("total_count");
        remainCount = data.getStringExtra("remain_count");
        // For example, total_count "50" shows "总奖励：50", while a missing or empty extra shows
        // "总奖励：0".
        if (!TextUtils.isEmpty(totalCount)) {
            tvTotalPrise.setText("总奖励：" + totalCount);
        } else {
            tvTotalPrise.setText("总奖励：0");
        }

        if (!TextUtils.isEmpty(remainCount)) {
            tvRemainPrise.setText("剩余奖励：" + remainCount);
        } else {
            tvRemainPrise.setText("剩余奖励：0");
        }

        // JavaScript, popups and DOM storage are enabled for the page, wide-viewport overview
        // layout fits it to the screen, and zoom is turned off.
        WebSettings webSettings = wvDetail.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);// 禁止缩放
        webSettings.setBuiltInZoomControls(false);// 设置内置的缩放控件.若为false，则该WebView不可缩放

        if (!TextUtils.isEmpty(shareUrl)) {
            wvDetail.loadUrl(shareUrl);
            // The client loads every clicked URL into this same WebView and returns true, so
            // navigation stays in the activity instead of going to an external browser.
            wvDetail.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    wvDetail.loadUrl(url);
                    return true;
                }
            });
        } else {
            showToast("加载失败，请重新加载");
        }

        // When type is "1", the download button shows and the share bar is hidden. Any other
        // non-empty value does the reverse. A missing type leaves the layout's own visibility.
        String type = data.getStringExtra("type");
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("1")) {
                btnDown.setVisibility(View.VISIBLE);
                layoutShare.setVisibility(View.GONE);
            } else {
                btnDown.setVisibility(View.GONE);
                layoutShare.setVisibility(View.VISIBLE);
            }
        }

        // When ref_object is present, the server's detail response overrides the values taken from
        // the extras. This includes appUrl and appPkg, so later clicks use the server values.
        if (!TextUtils.isEmpty(refObject)) {
            HttpService.getTaskDetail(refObject, new HttpBase.HttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject object) {
                    Log.e("getTaskDetail", object.toString());
                    Gson gson = new Gson();
                    TaskDetailResp tdResp = null;
                    // The whole JSON is mapped onto TaskDetailResp. A parse failure leaves tdResp
                    // null, and then no field or view changes.
                    try {
                        tdResp = gson.fromJson(object.toString(), TaskDetailResp.class);
                    } catch (Exception e) {
                        // unparsable response: tdResp stays null
                    }
                    if (tdResp != null) {
                        TaskDetailBody tdBody = tdResp.body;
                        if (tdBody != null) {
                            // Every field is overwritten even when the body value is null. A null
                            // count then shows as 0 through the isEmpty checks below.
                            remainCount = tdBody.remaincount;
                            totalCount = tdBody.totalcount;
                            detailId = tdBody.detailid;
                            appUrl = tdBody.appurl;
                            appPkg = tdBody.taskpk;
                            shareTitle = tdBody.title;
                            shareContent = tdBody.remark;
                            BlinqApplication.detailId = detailId;
                            // A fresh ShareUtils is built because the server's detail id may
                            // differ from the one in the extras.
                            shareUtils = new ShareUtils(TaskDetailActivity.this, detailId);

                            if (!TextUtils.isEmpty(appPkg)) {
                                if (isAppInstalled(appPkg)) {
                                    btnDown.setText("立即打开");
                                } else {
                                    btnDown.setText("立即下载");
                                }
                            }

                            if (!TextUtils.isEmpty(totalCount)) {
                                tvTotalPrise.setText("总奖励：" + totalCount);
                            } else {
                                tvTotalPrise.setText("总奖励：0");
                            }

                            if (!TextUtils.isEmpty(remainCount)) {
                                tvRemainPrise.setText("剩余奖励：" + remainCount);
                            } else {
                                tvRemainPrise.setText("剩余奖励：0");
                            }
                        }
                    }
                }

                @Override
                public void onException(ConnectionException e) {
                    // On failure only a log line is written, and the values from the extras stay
                    // on screen.
                    Log.e("--onException", "" + e.getServerMessage());
                }
            });
        }
    }

    @Override
    public void initEvents() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 奖励说明
        btnDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskDetailActivity.this, WebviewActivity.class);
                // A fixed reward-explanation page opens in the shared WebviewActivity with its own
                // title.
                intent.putExtra("URL", "http://i.taskhost.example/index.php?s=Tview/prize_remark");
                intent.putExtra("TITLE", "奖励说明");
                startActivity(intent);
            }
        });

        btnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no package name, the click does nothing.
                if (!TextUtils.isEmpty(appPkg)) {
                    if (isAppInstalled(appPkg)) {
                        PackageManager packageManager = getPackageManager();
                        Intent intent = new Intent();
                        intent = packageManager.getLaunchIntentForPackage(appPkg);
                        // The app starts in its own task, reset if it already exists, rather than
                        // on top of this activity's task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(intent);
                    } else {
                        if (!TextUtils.isEmpty(appUrl)) {

                            // downLoadFile only starts the background thread and reports the task
                            // start. The notification objects assigned next are the ones that
                            // thread updates for every chunk.
                            downLoadFile(appUrl);
                            manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            notification = new Notification();
                            notification.icon = R.drawable.logo;
                            // FLAG_NO_CLEAR stops the user from swiping the notification away
                            // while the download runs.
                            notification.flags = Notification.FLAG_NO_CLEAR;
                            notification.ledARGB = Color.BLUE;
                            notification.ledOnMS = 5000; // 闪光时间，毫秒
                            notification.defaults = Notification.DEFAULT_ALL;

                            // 通知栏样式
                            contentView = new RemoteViews(getPackageName(), R.layout.layout_tip);
                            notification.contentView = contentView;
                            if (!TextUtils.isEmpty(notifiId)) {
                                manager.notify(Integer.parseInt(notifiId), notification);
                            }
                            // The button is disabled and greyed so a second download can't start.
                            // Only the IOException path in downLoadFile restores it.
                            btnDown.setClickable(false);
                            btnDown.setBackgroundColor(getResources().getColor(R.color.color_757575));
                        } else {
                            showToast("下载链接出错，请稍后再试");
                        }
                    }
                }
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This covers the case where initData never had a detail id to build ShareUtils
                // with.
                if (shareUtils == null) {
                    shareUtils = new ShareUtils(TaskDetailActivity.this, detailId);
                }
                // The flag is cleared before sharing, so the poll in checkNumCreated waits for a
                // fresh update instead of using an old one.
                BlinqApplication.hasNewNummer = false;
                // The app icon is saved as "logo.png" through ShareUtils before the share dialog
                // opens.
                Bitmap shearBit = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                shareUtils.saveFileToLocal(shearBit, "logo.png");
                shareUtils.showShare(shareTitle, shareContent, shareUrl, null, true);
                // Starts polling for the remaining count that changes after a share.
                checkNumCreated();
            }
        });
    }

    /**
     * Returns the target file at once, before any byte is written. The thread streams the response
     * in 256-byte chunks into apkPath + "bling.apk", replacing any earlier file, then marks the
     * notification done and calls InstallUtil. taskDown runs on the calling thread as soon as the
     * thread starts, not when the download finishes.
     */
    private File downLoadFile(final String httpUrl) {
        final File file = new File(apkPath + "bling.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(httpUrl);
                    HttpURLConnection conn = null;
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        conn = (HttpURLConnection) url.openConnection();
                        is = conn.getInputStream();
                        fos = new FileOutputStream(file);
                        byte[] buffer = new byte[256];
                        int readLen = 0;
                        int i = 0;
                        conn.connect();
                        double precent = 0.0;
                        if (conn.getResponseCode() >= 400) {
                            Toast.makeText(TaskDetailActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
                        } else {
                            // The percent value never changes, so the loop ends when read returns
                            // -1 at end of stream or 0. Here i is the running byte total, e.g. 768
                            // after three full reads.
                            while (precent <= 100 && is != null) {
                                readLen = is.read(buffer);
                                i += readLen;
                                if (readLen <= 0) {
                                    break;
                                }
                                fos.write(buffer, 0, readLen);
                                Log.e("progress-------", "" + i);
                                // 通知栏样式
                                contentView = new RemoteViews(getPackageName(), R.layout.layout_tip);
                                notification.contentView = contentView;
                                notification.defaults = Notification.DEFAULT_LIGHTS;
                                contentView.setTextViewText(R.id.tv_title, "正在下载");
                                contentView.setImageViewResource(R.id.imag, R.drawable.logo);
                                // The bar's maximum is the server's Content-Length and its
                                // progress is the byte total so far.
                                contentView.setProgressBar(R.id.pb, conn.getContentLength(), i, false);
                                if (!TextUtils.isEmpty(notifiId)) {
                                    manager.notify(Integer.parseInt(notifiId), notification);
                                }
                            }
                        }
                        // 改变通知栏
                        contentView.setTextViewText(R.id.tv_title, "下载完成");
                        if (!TextUtils.isEmpty(notifiId)) {
                            manager.notify(Integer.parseInt(notifiId), notification);
                        }

                        // The installer receives the same path the thread just wrote to.
                        InstallUtil.install(TaskDetailActivity.this, apkPath + "bling.apk");
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Views can only be touched on the main thread, so the reset is posted
                        // through the Handler. It cancels the notification, re-enables and
                        // recolours the button, and shows a toast.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(notifiId)) {
                                    manager.cancel(Integer.parseInt(notifiId));
                                }
                                btnDown.setClickable(true);
                                btnDown.setBackgroundColor(getResources().getColor(R.color.act1_accent));
                                showToast("下载失败，请稍后再试");
                            }
                        });
                    } finally {
                        // Each close has its own try, so a failing close still lets the other
                        // stream close and the connection disconnect.
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // This reports the download to the server for the current detail id; an empty id skips the
        // report.
        if (!TextUtils.isEmpty(detailId)) {
            taskDown(detailId);
        }
        return file;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that isn't installed, and that
     * case becomes false.
     */
    private boolean isAppInstalled(String packagename) {
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends the download report for the given detail id. Both outcomes are only logged.
     */
    private void taskDown(String detailid) {
        HttpService.postTaskDown(detailid, new HttpBase.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject object) {
                Log.e("taskDown--", object.toString() + "");
            }

            @Override
            public void onException(ConnectionException e) {
                Log.e("taskDown--onException", "" + e.getServerMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared remaining count to -1, the marker checkNumCreated reads as "no server
        // value", so the next detail screen doesn't show this task's count.
        BlinqApplication.remaincount = -1;
        // Passing null removes every pending callback, which stops a polling loop that is still
        // running.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Polls the shared flag every detchTime ms on the Handler until hasNewNummer is true or
     * onDestroy clears the queue. When the flag is set and remaincount is, for example, 7, the
     * label becomes "剩余奖励：7" and remainCount becomes "7". When remaincount is -1, the label keeps
     * the local value.
     */
    public void checkNumCreated() {
        Runnable r = new Runnable() {

            @Override
            public void run() {
                if (BlinqApplication.hasNewNummer) {
                    if (BlinqApplication.remaincount == -1) {
                        tvRemainPrise.setText("剩余奖励：" + remainCount);
                    } else {
                        tvRemainPrise.setText("剩余奖励：" + BlinqApplication.remaincount);
                        remainCount = BlinqApplication.remaincount + "";
                    }
                    // The runnable simply doesn't post itself again; this call also removes any
                    // copy still queued.
                    mHandler.removeCallbacks(this);
                } else {
                    mHandler.postDelayed(this, detchTime);
                }
            }
        };
        mHandler.post(r);
    }
}
