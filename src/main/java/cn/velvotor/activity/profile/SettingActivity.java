/*
 * Settings screen whose buttons log the user out, open a share dialog, show an about page in a web
 * view or open the phone dialer. Clicks reach these public methods through the @OnClick bindings
 * that ButterKnife.inject attaches in onCreate.
 */
package cn.velvotor.activity.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.velvotor.BlinqApplication;
import cn.velvotor.MainContext;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.common.WebviewActivity;
import cn.velvotor.activity.sign.PreActivity;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.view.ShareDialog;
import cn.velvotor.wxapi.WXEntryActivity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.File;

public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Must follow setContentView, since the injector looks the clickable views up in the
		// inflated layout.
		ButterKnife.inject(this);
		initToolBar("设置");
		initLeftBack();
		initViews();

	}

	private void initViews() {

		// Without a signed-in user the logout row is hidden, so logout only runs for someone who
		// has one.
		if (BlinqApplication.getCurrentUser() == null)
			this.$(R.id.logout).setVisibility(View.GONE);
	}

	@OnClick(R.id.logout)
	public void logout() {
		// Session state is torn down before any navigation: cookie, in-memory user, persisted
		// customer, stored account and password, then the cached user file, whose delete result is
		// ignored.
		BlinqConnectionManager.clearCookie();
		BlinqApplication.mCurrentUser = null;
		BlinqApplication.saveCurrentCustomer();
		BlinqApplication.save("blinq_account", null);
		BlinqApplication.save("blinq_password", null);
		File cacheFile = new File(BlinqApplication.getContext()
				.getCacheDir() + "/CurrentUser");
		cacheFile.delete();
		finish();
		// FINISH_ALL is raised with this tag so the screens that handle it can close, and
		// PreActivity is then started with CLEAR_TOP.
		MainContext.sController.raiseEvent(MainContext.MainEvent.FINISH_ALL,
				"SettingActivity.Logout");
		Intent intent = new Intent(SettingActivity.this, PreActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

	@OnClick(R.id.setting_recomment_to_wechat_friend)
	public void shareToWechatFriend() {
		share();
	}

	@OnClick(R.id.setting_follow_us)
	public void followUs() {

	}

	@OnClick(R.id.setting_follow_blinq)
	public void followBlinq() {
		Intent intent = new Intent(SettingActivity.this, WebviewActivity.class);
		intent.putExtra("URL", "http://m.app.example/page/about.html");
		startActivity(intent);
	}

	@OnClick(R.id.setting_call_phone)
	public void callPhone() {
		Uri uri = Uri.parse("tel:4000000000");
		// ACTION_DIAL only fills in the number in the dialer and the user must press call, so no
		// call permission is needed.
		Intent intent = new Intent("android.intent.action.DIAL", uri);
		startActivity(intent);
	}

	public void share() {
		// 标题
		String title = "demo示例";
		// 描述
		String description = "示例是基于地铁沿线的O2O生活体验服务平台，为您每天生活增添缤纷一刻";
		// 路径
		String URL = "http://m.app.example/page/about.html";
		// 图片
		Bitmap icon = NBSBitmapFactoryInstrumentation
				.decodeResource(getResources(), R.drawable.share_icon);
		new ShareDialog(SettingActivity.this, title, URL, description, icon);

		// 清空分享内容的标志位
		WXEntryActivity.content_id = null;
		WXEntryActivity.content_type = null;
		Toast.makeText(SettingActivity.this, "敬请期待", Toast.LENGTH_SHORT).show();
	}
}
