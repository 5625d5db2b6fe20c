/*
 * Builds the settings screen: shows the app version name and code, and wires rows for signing out,
 * an about page, dialing a support number, clearing cached data, sending feedback and checking for
 * updates. Sign-out calls the server and on success clears the cookie, current user, saved
 * credentials, cached files and shared preferences, keeping only the first-run flag, then
 * refreshes the account screen if one exists. The update check runs through the Umeng update agent
 * and reports each result as a toast. The screen also closes itself when brought back with the
 * clear-top flag.
 */
package cn.velvotor.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.common.DictContentActivity;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.db.DBCacheManager;
import cn.velvotor.utils.NetWorkInfo;
import cn.velvotor.utils.SharedPreferUtils;
import cn.velvotor.view.BlinqDialog;
import cn.velvotor.view.switchbutton.SwitchButton;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.testin.agent.TestinAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.json.JSONObject;

public class SettingActivity2 extends BaseActivity {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Close when relaunched with FLAG_ACTIVITY_CLEAR_TOP
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting2);
        // All views and listeners are set up once here; onNewIntent only decides whether to close.
        initViews();
    }

    private void initViews() {
        initLeftBack();
        initTitle("设置");
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        String appVersion = getAppVersion();
        // getAppVersion returns an empty string when the lookup fails, so the label then shows no
        // version between its two words.
        tv_version.setText("缤刻 " + appVersion + "版本");
        tv_version.setTextColor(0xffff0774);
        SwitchButton btn = (SwitchButton) findViewById(R.id.remindBtn);
        // The switch always starts checked when the screen opens.
        btn.setChecked(true);
        TextView logout = (TextView) findViewById(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Local session data is cleared only once the server confirms the sign-out.
                HttpService.signOut(new HttpBase.HttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        BlinqConnectionManager.clearCookie();
                        BlinqApplication.mCurrentUser = null;
                        BlinqApplication.saveCurrentCustomer();
                        // Read before the saved values and cached data are cleared and written
                        // back afterwards, so the first-run flag survives the cleanup.
                        boolean isFirst = BlinqApplication.getBoolean("FIRST1");
                        BlinqApplication.save("ACCOUNT1", "");
                        BlinqApplication.save("PASSWORD1", "");
                        // Deletes cached data, passing a fixed external-storage folder along with
                        // the context.
                        DBCacheManager.cleanApplicationData(SettingActivity2.this, "/mnt/sdcard/blinq/");
                        Toast.makeText(SettingActivity2.this, "退出登录", Toast.LENGTH_SHORT).show();
                        BlinqApplication.save("FIRST1", isFirst);
                        SharedPreferUtils mSharedPreferUtils = new SharedPreferUtils(SettingActivity2.this);
                        mSharedPreferUtils.cleanInfo(SettingActivity2.this);
                        // Uses the account screen's static reference only when it is set, so that
                        // screen reloads its data after the sign-out.
                        if (MyBlinqActivity2.myBlinqActivity2 != null)
                            MyBlinqActivity2.myBlinqActivity2.initData();
                        finish();
                    }

                    @Override
                    public void onException(ConnectionException exc) {
                        // On a failed request the screen closes without clearing any local session
                        // data.
                        finish();
                    }
                });
            }
        });
        // With no signed-in user the sign-out row is hidden, so its handler can run only while a
        // user exists.
        if (BlinqApplication.getCurrentUser() == null) {
            logout.setVisibility(View.GONE);
        }
        View aboutUs = (LinearLayout) findViewById(R.id.setting_follow_blinq);
        aboutUs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent(SettingActivity2.this, DictContentActivity.class);
                // The content page is chosen by the CODE extra, and the heading is passed as
                // TITLE.
                intent.putExtra("CODE", "CODE0004");
                intent.putExtra("TITLE", "关于我们");
                startActivity(intent);

            }
        });
        View callPhone = (LinearLayout) findViewById(R.id.setting_call_phone);
        callPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Uri uri = Uri.parse("tel:4000000000");
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            }
        });
        View clearCache = (LinearLayout) findViewById(R.id.setting_clear_cache);
        clearCache.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                final BlinqDialog dialog = new BlinqDialog(SettingActivity2.this);
                dialog.setTitle("你确定要删除所有缓存数据吗？");
                // The post listener only closes the dialog; the clearing is done in the native
                // listener.
                dialog.setPostListener(new BlinqDialog.DialogClickLinstener() {

                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                });

                dialog.setNativeListener(new BlinqDialog.DialogClickLinstener() {

                    @Override
                    public void onClick() {
                        // Clears the values under the "account" and "password" keys, which differ
                        // from the "ACCOUNT1" and "PASSWORD1" keys cleared on sign-out.
                        BlinqApplication.save("account", "");
                        BlinqApplication.save("password", "");
                        DBCacheManager.cleanApplicationData(SettingActivity2.this, "/mnt/sdcard/blinq/");
                        Toast.makeText(SettingActivity2.this, "清除成功!", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        LinearLayout sendComment = (LinearLayout) findViewById(R.id.setting_send_comment);
        sendComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent(SettingActivity2.this, ReturnAdviceActivity.class);
                startActivity(intent);

            }
        });
        View update = (LinearLayout) findViewById(R.id.setting_update);
        update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                checkUpdate();

            }
        });
        LinearLayout layout = (LinearLayout) findViewById(R.id.setting_curversion);
        TextView tv_curversion = (TextView) findViewById(R.id.tv_curversion);

        try {
            // Shows the numeric version code, while the label at the top shows the version name.
            int versionCode = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionCode;
            tv_curversion.setText("" + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the label keeps whatever text the layout gave it.
            e.printStackTrace();
        }
    }

    private void checkUpdate() {
        // With auto popup off the agent does not show its own dialog, so the listener below
        // decides what the user sees.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateCheckConfig(false);


        // Without an available network the check is skipped and only a toast is shown.
        if (NetWorkInfo.isAvailable()) {
            // The listener is registered before update is called, so the result of this check
            // reaches it.
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                    switch (updateStatus) {
                        case 0: // has update
                            // A version the user chose to ignore gets only a toast instead of the
                            // update dialog.
                            if (UmengUpdateAgent.isIgnore(SettingActivity2.this, updateInfo)) {
                                Toast.makeText(SettingActivity2.this, "已忽略该版本！", Toast.LENGTH_SHORT).show();
                            } else {
                                UmengUpdateAgent.showUpdateDialog(SettingActivity2.this, updateInfo);
                                // Registered right after the dialog is shown; each listed button
                                // code maps to its own toast and any other code does nothing.
                                UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
                                    @Override
                                    public void onClick(int i) {
                                        switch (i) {
                                            case 5:
                                                Toast.makeText(SettingActivity2.this, "开始更新！", Toast.LENGTH_SHORT).show();
                                                break;
                                            case 6:
                                                Toast.makeText(SettingActivity2.this, "暂不更新！", Toast.LENGTH_SHORT).show();
                                                break;
                                            case 7:
                                                Toast.makeText(SettingActivity2.this, "忽略该版本！", Toast.LENGTH_SHORT).show();
                                                break;
                                        }
                                    }
                                });
                            }
                            break;
                        case 1: // has no update
                            Toast.makeText(SettingActivity2.this, "暂无更新！", Toast.LENGTH_SHORT).show();
                            break;
                        case 2: // none wifi
                            Toast.makeText(SettingActivity2.this, "非wifi环境！", Toast.LENGTH_SHORT).show();
                            break;
                        case 3: // time out
                            Toast.makeText(SettingActivity2.this, "检查超时！", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
            // Starts the check, whose outcome arrives later in onUpdateReturned with one of the
            // status values handled above.
            UmengUpdateAgent.update(this);
        } else {
            Toast.makeText(SettingActivity2.this, "请检查网络！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the installed version name, or the empty string when the lookup fails; the error is
     * printed and also sent through TestinAgent.
     */
    private String getAppVersion() {
        String appVersionName = "";
        try {
            PackageManager packageManager = getPackageManager();

            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            appVersionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            TestinAgent.uploadException(this, e.getMessage(), e);
        }
        return appVersionName;
    }
}
