/*
 * Opens the member service web page in a WebView, passing the platform tag and the current user's
 * blinq_id as query parameters.
 */
package cn.velvotor.activity.service;

import android.os.Bundle;
import android.webkit.WebView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;

/**
 * 会员服务 Activity
 */

public class ServiceActivity extends BaseActivity {

	private WebView mWebview;

    private static final String SERVICE_URL="https://wx.members.example/cp/APP2/memberservice";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		initToolBar("会员服务");
		hideRightBack();
		mWebview = (WebView) findViewById(R.id.common_webview);
        // Requires a signed-in user, because getCurrentUser() is dereferenced directly; the id is
        // appended as is, without URL encoding.
        mWebview.loadUrl(SERVICE_URL + "?bl_source=android&bl_key="
                + BlinqApplication.getCurrentUser().blinq_id);
	}

}
