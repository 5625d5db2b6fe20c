package cn.velvotor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvotor.R;

/**
 * ListView with a pull-down header and a load-more footer. Pulling the list down past the header's
 * height and letting go calls the OnRefreshDataListener; the footer coming into view while more
 * data is expected calls the OnLoadDataListener. The owner ends either wait with getPartialData()
 * (a page came and more may follow) or getAllData() (everything is loaded).
 * <p>
 * The header is row 0, so adapter positions are one less than list positions. The list is its own
 * scroll listener; an owner that sets another one passes onScroll and onScrollStateChanged on to
 * this list.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshDataListener {
        void onRefreshData();
    }

    public interface OnLoadDataListener {
        void onLoadData();
    }

    /** The finger moves this many times as far as the header opens. */
    private static final float PULL_RESISTANCE = 2f;

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private TextView mHeaderView;
    private TextView mFooterView;
    private int mHeaderHeight;

    private int mState = STATE_IDLE;
    private boolean mLoading = false;
    private boolean mHasMore = true;
    private float mDownY = -1;
    private int mFirstVisibleItem = 0;

    private OnRefreshDataListener mOnRefreshDataListener;
    private OnLoadDataListener mOnLoadDataListener;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setTextColor(0xff999999);
        mHeaderView.setPadding(0, padding, 0, padding);
        mHeaderView.setText(R.string.pull_to_refresh_pull);
        mHeaderView.measure(0, 0);
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        setHeaderPadding(-mHeaderHeight);
        addHeaderView(mHeaderView, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextColor(0xff999999);
        mFooterView.setPadding(0, padding, 0, padding);
        mFooterView.setText(R.string.pull_to_refresh_loading_more);
        addFooterView(mFooterView, null, false);

        super.setOnScrollListener(this);
    }

    public void setOnRefreshDataListener(OnRefreshDataListener listener) {
        mOnRefreshDataListener = listener;
    }

    public void setOnLoadDataListener(OnLoadDataListener listener) {
        mOnLoadDataListener = listener;
    }

    /**
     * A page came in and more may follow: ends any refresh or load, and the footer coming into
     * view loads the next page.
     */
    public void getPartialData() {
        mHasMore = true;
        mLoading = false;
        mFooterView.setText(R.string.pull_to_refresh_loading_more);
        finishRefresh();
    }

    /**
     * Everything is loaded: ends any refresh or load, and the footer says there is no more.
     */
    public void getAllData() {
        mHasMore = false;
        mLoading = false;
        mFooterView.setText(R.string.pull_to_refresh_no_more);
        finishRefresh();
    }

    private void finishRefresh() {
        mState = STATE_IDLE;
        mHeaderView.setText(R.string.pull_to_refresh_pull);
        setHeaderPadding(-mHeaderHeight);
    }

    /**
     * Opens the header to offset pixels beyond fully shown: -mHeaderHeight hides it, 0 shows it
     * whole. Its top padding starts out equal to its bottom padding.
     */
    private void setHeaderPadding(int offset) {
        mHeaderView.setPadding(mHeaderView.getPaddingLeft(), offset + mHeaderView.getPaddingBottom(),
                mHeaderView.getPaddingRight(), mHeaderView.getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState == STATE_REFRESHING || mOnRefreshDataListener == null) {
                    break;
                }
                if (mDownY < 0) {
                    mDownY = ev.getY();
                }
                // Pulling only starts with the list at its top.
                if (mFirstVisibleItem == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0)) {
                    int pulled = (int) ((ev.getY() - mDownY) / PULL_RESISTANCE);
                    if (pulled > 0) {
                        setHeaderPadding(pulled - mHeaderHeight);
                        int state = pulled >= mHeaderHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULLING;
                        if (state != mState) {
                            mState = state;
                            mHeaderView.setText(state == STATE_RELEASE_TO_REFRESH
                                    ? R.string.pull_to_refresh_release : R.string.pull_to_refresh_pull);
                        }
                        setSelection(0);
                        return true;
                    } else if (mState != STATE_IDLE) {
                        mState = STATE_IDLE;
                        setHeaderPadding(-mHeaderHeight);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                if (mState == STATE_RELEASE_TO_REFRESH) {
                    mState = STATE_REFRESHING;
                    mHeaderView.setText(R.string.pull_to_refresh_refreshing);
                    setHeaderPadding(0);
                    mOnRefreshDataListener.onRefreshData();
                } else if (mState == STATE_PULLING) {
                    mState = STATE_IDLE;
                    setHeaderPadding(-mHeaderHeight);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mFirstVisibleItem = firstVisibleItem;
        boolean footerVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (footerVisible && mHasMore && !mLoading && mState != STATE_REFRESHING
                && mOnLoadDataListener != null) {
            mLoading = true;
            mFooterView.setText(R.string.pull_to_refresh_loading_more);
            mOnLoadDataListener.onLoadData();
        }
    }
}
