/*
 * Shows a paged message board for the store id held by the application, with pull-to-refresh in
 * both directions. Pulling down reloads the first page and the ad blogs. Pulling up asks for the
 * next page only while the loaded count is a whole number of pages. Message responses replace or
 * extend mDatas, which is then pushed to the adapter. The ad response goes to the adapter, to
 * application storage and to DBCache. The right action-bar view opens the post editor for a
 * result, and an OK result scrolls to the top and reloads the first page.
 */
package cn.velvotor.activity.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.adapter.TimeLineAdapter;
import cn.velvotor.connection.BlogConnectionManager;
import cn.velvotor.connection.GsonHttpResponseHandler;
import cn.velvotor.connection.MessageConnectionMananger;
import cn.velvotor.connection.http.HttpResponse;
import cn.velvotor.db.DBCache;
import cn.velvotor.model.BBSMessage;
import cn.velvotor.model.Blog;
import cn.velvotor.model.VO.BlogVO;
import cn.velvotor.model.VO.MessageVO;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TimeLineActivity extends BaseActivity {
    /**
     * Request code that onActivityResult checks to recognise the post editor returning.
     */
    private static final int REQUEST_CREATE_POST = 0x65;
    private TimeLineAdapter mAdapter;

    @InjectView(R.id.timeline)
    PullToRefreshListView mTimeline;
    /**
     * Page size sent with each request, also used to judge whether another page may exist.
     */
    private static final int PAGE_LIMIT = 20;
    /**
     * Messages loaded so far. A first-page response replaces this list and later pages append to
     * it, so its size is the offset of the next page.
     */
    private List<BBSMessage> mDatas = new ArrayList<>();

    /**
     * Made visible when the first page comes back empty or when any message request fails.
     */
    private TextView mEmptyDesc;

    private ArrayList<Blog> mBlogs;
    public static final String KEY_BLOG_AD_CACHE_BBS = "KEY_BLOG_AD_CACHE_BBS";

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_timeline );
        // Must run before mTimeline is touched, because the field stays null until injection.
        ButterKnife.inject( this );
        initToolBar( "地铁帮" );
        setRightBackText( "发言", R.color.pink );
        mAdapter = new TimeLineAdapter();
        mTimeline.setAdapter( mAdapter );

        // BOTH enables both the pull-down and the pull-up callbacks of the listener below.
        mTimeline.setMode( PullToRefreshBase.Mode.BOTH );
        mEmptyDesc = (TextView) findViewById( R.id.empty_description );

        initData( 0 );
        initADData();
        mTimeline.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView ) {
                initData( 0 );
                initADData();
            }

            @Override
            public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView ) {
                // A full last page suggests more data. With 40 loaded, 40 % 20 == 0, so offset 40
                // is requested. With 35 loaded the last page was short, so no request is made.
                if (mDatas.size() % PAGE_LIMIT == 0) {
                    initData( mDatas.size() );
                } else {
                    // No request was sent, so the indicator is stopped here; otherwise it would
                    // keep spinning.
                    mTimeline.onRefreshComplete();
                }
            }
        } );

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    @OnClick( R.id.action_bar_right_view )
    public void back() {
        Intent intent = new Intent( this, CreatePostActivity.class );
        startActivityForResult( intent, REQUEST_CREATE_POST );
    }

    private void initData( final int offset ) {

        // The stored store id scopes which messages the server returns.
        int store_id = BlinqApplication.getInt( BlinqApplication.STORE_ID );
        MessageConnectionMananger.getMessageList( offset, PAGE_LIMIT, store_id, new GsonHttpResponseHandler<MessageVO>( MessageVO.class ) {
            @Override
            public void onSuccess( int statusCode, Header[] headers, HttpResponse<MessageVO> response ) {
                super.onSuccess( statusCode, headers, response );
                // Offset 0 is a reload, so the list is replaced and the empty description updated.
                // A null message list becomes an empty list so that later addAll calls still work.
                if (offset == 0) {
                    mDatas = response.body.messages != null ? response.body.messages : new ArrayList<BBSMessage>();

                    if (mDatas == null || mDatas.size() == 0) {
                        mEmptyDesc.setVisibility( View.VISIBLE );
                    } else {
                        mEmptyDesc.setVisibility( View.GONE );
                    }

                } else {
                    if (response.body.messages != null) {
                        mDatas.addAll( response.body.messages );
                    }
                }
                mAdapter.setData( mDatas );
                // Ends the refresh indicator in the success path, whichever page was loaded.
                mTimeline.onRefreshComplete();
            }

            @Override
            public void onFailure( int statusCode, Header[] headers, Throwable throwable, HttpResponse<MessageVO> errorResponse ) {
                super.onFailure( statusCode, headers, throwable, errorResponse );
                mTimeline.onRefreshComplete();
                // The empty description shows on failure even if earlier messages are still
                // listed.
                mEmptyDesc.setVisibility( View.VISIBLE );

            }
        } );

    }

    private void initADData() {
        // On failure only the base handler runs, so the adapter keeps whatever ads it already had.
        BlogConnectionManager.getBlogs( 13, 0, 999, new GsonHttpResponseHandler<BlogVO>( BlogVO.class ) {
            @Override
            public void onFailure( int statusCode, Header[] headers, Throwable throwable, HttpResponse<BlogVO> errorResponse ) {
                super.onFailure( statusCode, headers, throwable, errorResponse );
            }

            @Override
            public void onSuccess( int statusCode, Header[] headers, HttpResponse<BlogVO> response ) {
                super.onSuccess( statusCode, headers, response );
                mBlogs = response.body.blogs;

                mAdapter.setADs( mBlogs );

                // Stores the ad list in application storage under KEY_BLOG_AD_CACHE_BBS.
                BlinqApplication.save( KEY_BLOG_AD_CACHE_BBS, mBlogs );
                // 缓存到数据库中
                DBCache.getInstance().syncObjects( mBlogs );

            }
        } );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        if (requestCode == REQUEST_CREATE_POST) {
            if (resultCode == RESULT_OK) {
                // Scrolls back to the top, then reloads from offset 0, which replaces mDatas.
                mTimeline.getRefreshableView().setSelection( 0 );
                initData( 0 );
            }
        }
    }

}
