/*
 * Shows an HTML product description, passed in the DETAIL_DESCRIPTION extra, inside a WebView with
 * JavaScript and zoom turned on.
 */
package cn.velvotor.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.velvotor.R;

public class ProductDetailViewActivity extends BaseActivity {
	/**
	 * Intent extra key whose value is the HTML fragment to show.
	 */
	public static String DETAIL_DESCRIPTION = "detail_description";
	private WebView mWebview;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_web);
		mWebview = (WebView)findViewById(R.id.common_webview);
		initTitle("商品详情");
		initLeftBack();
		String description = getIntent().getStringExtra(DETAIL_DESCRIPTION);

		WebSettings webSettings = mWebview.getSettings();
		// Wide viewport plus overview mode scale the page to the screen width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		// A null or empty description leaves the WebView blank.
		if(null != description && !"".equals(description)){
			// The base URL resolves relative links and images; the appended breaks add space after
			// the content.
			mWebview.loadDataWithBaseURL("http://wx.shopbrand.example/" , ""+description+"<br/><br/><br/><br/><br/>", "text/html", "utf-8", "");
			mWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);  
			mWebview.setVerticalScrollBarEnabled(true);  
			mWebview.setHorizontalScrollBarEnabled(true);  
		}
		

	}

	public void init() {
		
	}
}
