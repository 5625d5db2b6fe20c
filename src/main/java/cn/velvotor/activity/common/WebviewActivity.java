package cn.velvotor.activity.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.NewMainActivity;

public class WebviewActivity extends BaseActivity {

	private WebView mWebview;

	public static final String URL = "URL";

	public static final String TITLE = "TITLE";
	private final String URL_POINT_HELP = "http://wx.shop.example/index.php?route=information/information&information_id=1";
    private TextView back;

    @SuppressLint("AddJavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_web);
		mWebview = (WebView) findViewById(R.id.common_webview);
		String url = getIntent().getStringExtra(URL);
        Log.e("weburl",String.valueOf(url));
		String title = getIntent().getStringExtra(TITLE);
		
		initTitle(title);
        // When the flag is false, the base class's initLeftBack handling is used; otherwise the
        // back view is wired to return to the main screen.
        if(BlinqApplication.isActive == false){
            initLeftBack();
        }else {
            back = (TextView) findViewById(R.id.back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WebviewActivity.this, NewMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
        }


			// A null URL loads nothing, but the settings and bridge below are still applied.
			if (url != null) {
                Log.e("weburl2",url);
			if (url.startsWith("http")||url.startsWith("www")) {
                Log.e("weburl3",url);
				mWebview.loadUrl(url.startsWith("www") ? "http://" + url : url);
			} else {
				mWebview.loadUrl("http://wx.shop.example/" + url);
			}
		}
		
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setLoadWithOverviewMode(true);
		mWebview.getSettings().setUseWideViewPort(true);
		mWebview.getSettings().setBuiltInZoomControls(true);
		mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebview.getSettings().setAppCacheEnabled(false);
		// Every tapped link loads in this same WebView, and the method returns true to mark it as
		// handled.
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
        // The ncp bridge is added only on API 17+, where only methods marked @JavascriptInterface
        // are exposed to page script.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebview.addJavascriptInterface(new JavascriptFinction(),"ncp");
        }
	}
    /**
     * Page script calls returnFirst through ncp. It starts NewMainActivity with CLEAR_TOP and
     * finishes this activity, matching the back-key path.
     */
    final class JavascriptFinction{
        @JavascriptInterface
        public void returnFirst() {
            Intent intent = new Intent(WebviewActivity.this, NewMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            WebviewActivity.this.startActivity(intent);
            WebviewActivity.this.finish();
        }
    }
	public void init() {
		if(Build.VERSION.SDK_INT>=21){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}else{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted and consumed, and only while isActive is true; every
        // other key, and back while inactive, goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && BlinqApplication.isActive) {
            Intent intent = new Intent(this, NewMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            this.finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes the next WebviewActivity use the default back handling unless
        // something sets the flag again.
        BlinqApplication.isActive = false;
    }
}
