/*
 * Shows one blog: its title, large thumbnails in a picture pager, and HTML content in a WebView
 * whose link clicks open WebviewActivity. The blog id and an optional serialized Blog come from
 * intent extras. When a Blog is passed, it is rendered at once and then rendered again from the
 * server's copy. Otherwise only the server request fills the screen. A failed request or a blog
 * without a title finishes the activity. Each render also starts a background reward update for
 * the blog id.
 */
package cn.velvotor.activity.cms;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.common.WebviewActivity;
import cn.velvotor.connection.BlogConnectionManager;
import cn.velvotor.connection.GsonHttpResponseHandler;
import cn.velvotor.connection.http.HttpResponse;
import cn.velvotor.model.Blog;
import cn.velvotor.model.Image;
import cn.velvotor.utils.RewordPointUtil;
import cn.velvotor.utils.StrUtils;
import cn.velvotor.view.PictureViewPager;
import cn.velvotor.wxapi.WeChatUtils;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

import org.apache.http.Header;

public class BlogDetailActivity extends BaseActivity {
    /**
     * Intent extra keys that callers use to pass the blog id and the serialized blog.
     */
    public static final String KEY_BLOG_ID="KEY_BLOG_ID";
    public static final String KEY_BLOG="KEY_BLOG";

    /**
     * Falls back to -1 when the extra is missing and is still sent to getBlogDetail.
     */
    int mBlogId;
    Blog mBlog;
    private PictureViewPager mPictureViewpager;
    private TextView mTitle;
    private WebView mContent;
    private WeChatUtils mWeChatUtils;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records the click with NBSEventTrace before dispatching on the view id.
                NBSEventTrace.onClickEvent(v);
                switch (v.getId()) {
                    case R.id.detail_close:
                        BlogDetailActivity.this.finish();
                        break;
                    case R.id.detail_share:

                        if (!(mBlog == null)){
                        }
                        break;
                    default:
                        break;
                }
            }
        };

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.article_detail_activity );
        initToolBar( "活动详情" );
        initLeftBack();
        mBlogId = getIntent().getIntExtra( KEY_BLOG_ID, -1 );
        mBlog = (Blog) getIntent().getSerializableExtra( KEY_BLOG );

        initViews();

        // Rendering the passed copy first fills the screen while the request runs. Both branches
        // still fetch the detail.
        if (mBlog != null){
            initBlogData();
            initData();
        }else{
            initData();
        }
    }

    private void initData() {
        BlogConnectionManager.getBlogDetail( mBlogId, new GsonHttpResponseHandler<Blog>( Blog.class ) {

            @Override
            public void onFailure( int statusCode, Header[] headers, Throwable throwable, HttpResponse<Blog> errorResponse ) {
                super.onFailure( statusCode, headers, throwable, errorResponse );
                // Finishes on failure even when a passed copy is already on screen.
                finish();
            }

            @Override
            public void onSuccess( int statusCode, Header[] headers, HttpResponse<Blog> response ) {
                super.onSuccess( statusCode, headers, response );
                // Replaces the blog with the server's copy and renders again over the earlier
                // render.
                mBlog = response.body;

                initBlogData();
            }
        } );
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        super.onCreateOptionsMenu( menu );
        // Returning true lets the options menu be shown; no items are added here.
        return true;
    }

    private void initViews() {
        findViewById( R.id.detail_close ).setOnClickListener( mOnClickListener);

        findViewById( R.id.detail_share ).setOnClickListener( mOnClickListener);

        mTitle = (TextView)findViewById(R.id.detail_title);
        mContent = (WebView)findViewById(R.id.detail_content);
        // Colour 0 is fully transparent, so the layout behind the WebView shows through.
        mContent.setBackgroundColor( 0 );

        mPictureViewpager = (PictureViewPager)findViewById(R.id.picture_viewpager);
        mPictureViewpager.setType( 1003 );

    }

    private void initBlogData() {
        if (mBlog != null) {
            // reward points for reading this blog, off the UI thread
            AsyncTask asyncTask = new AsyncTask() {
                @Override protected Object doInBackground( Object[] params ) {
                    RewordPointUtil.createOrUpdateReward( "" + mBlogId );
                    return null;
                }
            };
             // The local task always passes this check, so it is run through
             // NBSAsyncTaskInstrumentation.execute.
             if (asyncTask instanceof AsyncTask) {
                NBSAsyncTaskInstrumentation.execute( asyncTask, new String[0] );
            } else {
                asyncTask.execute( new String[0] );
            }

            // A blog without a title is treated as unusable and closes the screen, after the
            // reward task has already started.
            if (StrUtils.isEmpty( mBlog.title )) {
                finish();
            } else {
                mTitle.setText( mBlog.title );

                ArrayList<String> imgs = new ArrayList<>();
                // Images are optional. A null list gives the pager an empty list, and otherwise
                // one large thumbnail per image is added in order.
                if (mBlog.images != null) {
                    for (Image image : mBlog.images) {
                        imgs.add( image.thumb_large );
                    }
                }

                mPictureViewpager.setData( imgs );

                if (!StrUtils.isEmpty( mBlog.content )) {
                    // Trailing line breaks add space below the content. The base URL lets relative
                    // links and images in the HTML resolve.
                    mContent.loadDataWithBaseURL( "http://web.example/", mBlog.content +
                        "<br/><br/><br/><br/><br/>", "text/html", "utf-8", "" );
                }

                // Every link click in the content opens WebviewActivity with the URL in the "URL"
                // extra. Returning true stops the WebView from navigating itself.
                mContent.setWebViewClient( new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading( WebView view, String url ) {
                        Intent intent = new Intent( BlogDetailActivity.this, WebviewActivity.class );
                        intent.putExtra( "URL", url );
                        startActivity( intent );
                        return true;
                    }
                } );

            }
        }
    }

    /**
     * Background task of a BlogDetailActivity: runs RewardSender, which sends the reading
     * reward for the activity's blog id, off the UI thread.
     */
    static class RewardTask extends AsyncTask<Object, Void, Void> {
        /**
         * Holds the activity so that RewardSender can read mBlogId when it runs.
         */
        final BlogDetailActivity activity;

        RewardTask( BlogDetailActivity activity ) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground( Object... params ) {
            // Runs the sender synchronously on the task's background thread.
            new RewardSender( this ).run();
            return null;
        }
    }

    /**
     * Reads the blog id through the task's activity when run() is called, not when it is
     * constructed.
     */
    static class RewardSender implements Runnable {
        final RewardTask outer;

        RewardSender( RewardTask task ) {
            this.outer = task;
        }

        @Override
        public void run() {
            // The id is concatenated into a string, so a missing id is sent as "-1".
            RewordPointUtil.createOrUpdateReward( "" + outer.activity.mBlogId );
        }
    }
}
