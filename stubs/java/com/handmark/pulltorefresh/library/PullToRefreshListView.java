// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView (the Android-PullToRefresh
// library, not served by any Maven registry): a pull-to-refresh ListView. Its pull row is the
// list's first (header) row, so adapter item i sits at list position i + 1, as callers expect.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    private boolean firstItemVisible = true;
    private boolean lastItemVisible = true;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The layout's list attributes (divider, selector...) apply to the inner list; the id,
        // padding and visibility stay with this wrapper.
        ListView list = new ListView(context, attrs);
        list.setId(android.R.id.list);
        list.setPadding(0, 0, 0, 0);
        list.setVisibility(View.VISIBLE);
        list.setOnScrollListener(this);
        return list;
    }

    @Override
    protected void addHeaderIndicator(View header) {
        FrameLayout holder = new FrameLayout(getContext());
        holder.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        getRefreshableView().addHeaderView(holder, null, false);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return firstItemVisible && super.isReadyForPullStart();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return lastItemVisible && super.isReadyForPullEnd();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** Notes whether the first and the last rows are on screen. */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstItemVisible = firstVisibleItem == 0;
        lastItemVisible = totalItemCount == 0 || firstVisibleItem + visibleItemCount >= totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // Once the list rests, read the visible range again from the list itself.
            ListView list = getRefreshableView();
            onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
        }
    }
}
