/*
 * Shows a web page in a WebView under a title, both taken from the launching Intent's "url" and
 * "title" extras; the back button closes the activity.
 */
package cn.velvotor.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.velvotor.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ExplainActivity extends BaseActivity {

    private String url;
    private String title;
    private WebView wbUrl;
    private TextView back;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain);
        url = this.getIntent().getStringExtra("url");
        title = this.getIntent().getStringExtra("title");
        wbUrl = (WebView) this.findViewById(R.id.wb_url);
        tvTitle = (TextView) this.findViewById(R.id.title);
        back = (TextView) this.findViewById(R.id.back);
        tvTitle.setText(title);
        wbUrl.loadUrl(url);
        // Returning true after loading the URL into the same view keeps link navigation inside
        // this WebView instead of handing it to another app.
        wbUrl.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                finish();
            }
        });
    }


}
