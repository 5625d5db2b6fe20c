// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (the Android-PullToRefresh
// library, not served by any Maven registry): wraps a scrollable view; dragging down at its top
// (or up at its end) past a threshold shows a "refreshing" row and calls the refresh listener, and
// onRefreshComplete hides the row again. setRefreshing starts a refresh without a drag.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Told when a pull from the start (down) or from the end (up) asks for a refresh. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int NONE = 0;
    private static final int FROM_START = 1;
    private static final int FROM_END = 2;
    /** The row grows by half the finger's travel. */
    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final TextView headerIndicator;
    private final TextView footerIndicator;
    private final int touchSlop;
    private final int threshold;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private int pullDirection = NONE;
    private float initialY;
    private int pullDistance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (56 * getResources().getDisplayMetrics().density);

        refreshableView = createRefreshableView(context, attrs);
        headerIndicator = makeIndicator(context);
        footerIndicator = makeIndicator(context);

        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addHeaderIndicator(headerIndicator);
        addView(footerIndicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Makes the wrapped view; called once from the constructor. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Places the row shown while pulling from the start; by default above the wrapped view. */
    protected void addHeaderIndicator(View header) {
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** True when the wrapped view shows its very top, so a drag down may start a pull. */
    protected boolean isReadyForPullStart() {
        return !refreshableView.canScrollVertically(-1);
    }

    /** True when the wrapped view shows its very end, so a drag up may start a pull. */
    protected boolean isReadyForPullEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh as if pulled from the start (or from the end when only that is allowed). */
    public void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Starts a refresh and calls the listener, as a finished pull does; showRow false refreshes
     * without showing the refreshing row. Does nothing while a refresh is running or in DISABLED.
     */
    public void setRefreshing(boolean showRow) {
        if (refreshing || mode == Mode.DISABLED) {
            return;
        }
        startRefreshing(mode.permitsPullFromStart() ? FROM_START : FROM_END, showRow);
    }

    /** Ends the running refresh and hides the refreshing row. */
    public void onRefreshComplete() {
        refreshing = false;
        pullDirection = NONE;
        pullDistance = 0;
        hideIndicator(headerIndicator);
        hideIndicator(footerIndicator);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                pullDirection = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullDirection == NONE) {
                    beginPullIfReady(ev.getY());
                }
                break;
            default:
                break;
        }
        return pullDirection != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the wrapped view did not take the touch (e.g. it is empty).
                initialY = ev.getY();
                pullDirection = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pullDirection == NONE) {
                    beginPullIfReady(ev.getY());
                    return true;
                }
                float travel = (ev.getY() - initialY) / FRICTION;
                pullDistance = (int) Math.max(0, pullDirection == FROM_START ? travel : -travel);
                showPull();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullDirection != NONE && pullDistance >= threshold) {
                    startRefreshing(pullDirection, true);
                } else {
                    onRefreshComplete();
                }
                pullDirection = NONE;
                return true;
            default:
                return true;
        }
    }

    private boolean canPull() {
        return mode != Mode.DISABLED && !refreshing && isEnabled();
    }

    private void beginPullIfReady(float y) {
        float dy = y - initialY;
        if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
            pullDirection = FROM_START;
        } else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
            pullDirection = FROM_END;
        } else {
            return;
        }
        initialY = y;
        pullDistance = 0;
    }

    private void showPull() {
        boolean fromStart = pullDirection == FROM_START;
        TextView row = fromStart ? headerIndicator : footerIndicator;
        boolean enough = pullDistance >= threshold;
        row.setText(fromStart ? (enough ? "松开刷新" : "下拉刷新") : (enough ? "松开加载更多" : "上拉加载更多"));
        setIndicatorHeight(row, pullDistance);
    }

    private void startRefreshing(int direction, boolean showRow) {
        refreshing = true;
        pullDirection = NONE;
        pullDistance = 0;
        boolean fromStart = direction == FROM_START;
        TextView row = fromStart ? headerIndicator : footerIndicator;
        hideIndicator(fromStart ? footerIndicator : headerIndicator);
        if (showRow) {
            row.setText(fromStart ? "正在刷新..." : "正在加载...");
            setIndicatorHeight(row, threshold);
        } else {
            hideIndicator(row);
        }
        if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private static void setIndicatorHeight(TextView row, int height) {
        ViewGroup.LayoutParams params = row.getLayoutParams();
        params.height = height;
        row.setLayoutParams(params);
        row.setVisibility(height > 0 ? VISIBLE : GONE);
    }

    private static void hideIndicator(TextView row) {
        setIndicatorHeight(row, 0);
    }

    private static TextView makeIndicator(Context context) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.GRAY);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.setVisibility(GONE);
        return row;
    }
}
