/*
 * Shows a content entry that is fetched by code. onCreate reads the CODE and TITLE extras, sets
 * the title and, when a code is given, requests the entry through HttpService.getDictContent. The
 * success callback parses the response's body object with Gson into dictContent and passes its
 * content to the WebView. Content starting with http is loaded as a URL with JavaScript, zoom, a
 * wide viewport and no caching; any other content is rendered as inline UTF-8 HTML. Without a
 * code, or after a failed request or parse, the page stays blank.
 */
package cn.velvotor.activity.common;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.DictContent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示DictContent内容
 *
 */
public class DictContentActivity extends BaseActivity {
    public static final String TITLE = "TITLE";
    private WebView webView;
    private DictContent dictContent;
    private ImageView back;
    public static final String CODE = "CODE";
    public static final String CODE_TWO = "CODE_TWO";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dict_content);
        initLeftBack();
        webView = (WebView) findViewById(R.id.content_webView);
        String code = getIntent().getStringExtra(CODE);
        String title = getIntent().getStringExtra(TITLE);
        initTitle(title);
        if (code != null) {
            getContent(code);
        }

    }

    private void getContent(String code) {
        HttpService.getDictContent(code, new HttpBase.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    // A missing body key throws JSONException, which is only printed, so
                    // dictContent stays unset and the page stays empty.
                    JSONObject Body = obj.getJSONObject("body");
                    Type type = new TypeToken<DictContent>() {
                    }.getType();
                    Gson gson = new Gson();
                    dictContent = gson.fromJson(Body.toString(), type);
                    setWebView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Errors are only printed to standard output; the user sees no message, and the view
            // stays blank.
            @Override
            public void onException(ConnectionException exc) {
                //返回错误
                System.out.println("exc:" + exc.getServerMessage() + exc.getServerCode());
            }
        });
    }

    private void setWebView() {
        // A null entry or null content leaves the WebView untouched.
        if (dictContent != null) {
            String content = dictContent.content;
            if (content != null) {
                setWebView(content);
            }
        }
    }

    private void setWebView(String content) {
        // The prefix check is case-sensitive: http and https addresses both match, but HTTP in
        // capitals falls through to the inline HTML branch.
        if (content.startsWith("http")) {

            webView.loadUrl(content);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setAppCacheEnabled(false);
            System.out.println(webView.getSettings().getUserAgentString());
            // Every link is reloaded in this WebView and reported as handled, so navigation stays
            // inside the activity.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        } else {
            WebSettings webSetting = webView.getSettings();
            //支持js
            webSetting.setJavaScriptEnabled(true);
            //设置内容编码
            webSetting.setDefaultTextEncodingName("utf-8");
            //设置webView的内容
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

}
