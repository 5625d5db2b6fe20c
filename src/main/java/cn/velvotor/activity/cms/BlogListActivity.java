/*
 * Shows a paged list of blogs with pull-to-refresh in both directions, where pulling up loads the
 * next page only while the loaded count is a whole number of pages. An item click is routed by the
 * blog's hyperlink. An empty hyperlink opens BlogDetailActivity with the id and the serialized
 * blog. A positive integer opens ShopDetailActivity. Text containing "www" or "http" opens
 * WebviewActivity with source and user-key parameters added. Any other text does nothing. The
 * adapter's countdown runs only between onResume and onPause.
 */
package cn.velvotor.activity.cms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.common.WebviewActivity;
import cn.velvotor.activity.marketing.ShopDetailActivity;
import cn.velvotor.adapter.BlogListAdapter;
import cn.velvotor.connection.BlogConnectionManager;
import cn.velvotor.connection.GsonHttpResponseHandler;
import cn.velvotor.connection.http.HttpResponse;
import cn.velvotor.model.Blog;
import cn.velvotor.model.VO.BlogVO;
import cn.velvotor.utils.StrUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class BlogListActivity extends BaseActivity {

    @InjectView( R.id.blog_list )
    PullToRefreshListView mBlogList;
    @InjectView( R.id.action_bar_left_view )
    TextView mActionBarLeftView;

    private BlogListAdapter mAdapter;
    private static final int PAGE_LIMIT = 20;
    /**
     * Blogs loaded so far. The first page replaces this list and later pages append to it, so its
     * size is the next offset.
     */
    private List<Blog> mDatas = new ArrayList<>();

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_blog_list );
        ButterKnife.inject( this );

        mAdapter = new BlogListAdapter();
        mBlogList.setAdapter( mAdapter );

        mBlogList.setMode( PullToRefreshBase.Mode.BOTH );
        mBlogList.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView ) {
                initData( 0 );
            }

            @Override
            public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView ) {
                // With 20 loaded, offset 20 is requested. With 13 loaded the last page was short,
                // so no request is made.
                if (mDatas.size() % PAGE_LIMIT == 0) {
                    initData( mDatas.size() );
                } else {
                    // Without a request the indicator must still be stopped; here that happens
                    // after a 200 ms delay.
                    mBlogList.postDelayed( new Runnable() {
                        @Override
                        public void run() {
                            mBlogList.onRefreshComplete();
                        }
                    }, 200 );
                }
            }
        } );

        initData( 0 );

        mBlogList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                // The pull-to-refresh list puts its header at position 0, so clicked position n
                // maps to mDatas index n - 1.
                Blog blog = mDatas.get( position - 1 );
                if (blog.hyperlink == null || StrUtils.isEmpty( blog.hyperlink )) {
                    Intent intent = new Intent( BlogListActivity.this, BlogDetailActivity.class );
                    intent.putExtra( BlogDetailActivity.KEY_BLOG_ID, blog.blog_id );
                    intent.putExtra( BlogDetailActivity.KEY_BLOG, blog );
                    startActivity( intent );
                } else {
                    // a numeric hyperlink is a product id
                    int productId = -1;
                    // A hyperlink that does not parse leaves productId at -1. Values such as "0"
                    // or "-5" also fail the positive check below.
                    try {
                        productId = Integer.parseInt( blog.hyperlink );
                    } catch (Exception e) {

                    }
                    // A hyperlink of "1024" opens product 1024. A non-numeric web address fails
                    // the parse and falls through to the web check.
                    if (productId > 0) {
                        Intent item = new Intent( BlogListActivity
                            .this, ShopDetailActivity.class );
                        item.putExtra( "KEY_PRODUCT_ID", productId );
                        startActivity( item );

                    } else if ((blog.hyperlink.contains( "www" ) || blog.hyperlink.contains( "http" ))) {
                        Intent intent = new Intent( BlogListActivity
                            .this, WebviewActivity.class );

                        // Starts a query string with "?" when the link has none; otherwise the
                        // parameters are added with "&". Both forms carry the current user's
                        // blinq_id as bl_key.
                        if (!blog.hyperlink.contains( "?" )) {
                            intent.putExtra( "URL", blog.hyperlink + "?bl_source=android&bl_key=" +
                                    "" + BlinqApplication.getCurrentUser().blinq_id );
                        } else {
                            intent.putExtra( "URL", blog.hyperlink + "&bl_source=android&bl_key=" +
                                    "" + BlinqApplication.getCurrentUser().blinq_id );
                        }
                        startActivity( intent );
                    }

                }
            }
        } );
    }

    private void initData( final int offset ) {

        BlogConnectionManager.getBlogs( offset, PAGE_LIMIT, new GsonHttpResponseHandler<BlogVO>( BlogVO.class ) {
            @Override
            public void onFailure( int statusCode, Header[] headers, Throwable throwable, HttpResponse<BlogVO> errorResponse ) {
                super.onFailure( statusCode, headers, throwable, errorResponse );
                mBlogList.onRefreshComplete();
            }

            @Override
            public void onSuccess( int statusCode, Header[] headers, HttpResponse<BlogVO> response ) {
                super.onSuccess( statusCode, headers, response );
                // The indicator is stopped before the list is updated, for either page.
                mBlogList.onRefreshComplete();
                if (offset == 0) {
                    // The first page takes the response list itself, and later pages are appended
                    // into that same list.
                    mDatas = response.body.blogs;
                } else {
                    mDatas.addAll( response.body.blogs );
                }
                mAdapter.setDatas( mDatas );
            }
        } );
    }

    @Override
    @OnClick( R.id.action_bar_left_view )
    public void back() {
       // back() simply closes the screen.
       finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The countdown is started on resume and stopped on pause, so it runs only while the
        // activity is in the foreground.
        mAdapter.startCountDown( this );
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdapter.stopCountDown();
    }
}
