/*
 * Pages the point history list. Pull-down reloads from offset 0, and pull-up asks for entries
 * starting at the count already held.
 */
package cn.velvotor.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PointHistoryRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final PointHistoryFragment fragment;

    PointHistoryRefreshListener(PointHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        fragment.getPointHistory(0);
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // A full last page means more entries may follow; otherwise just end the refresh
        if (fragment.mPonitHistories != null && fragment.mPonitHistories.size() % 20 == 0) {
            // Taken when the count is a multiple of 20, including 0. With 40 entries the request
            // starts at offset 40, while 35 entries or a null list go to the else branch.
            fragment.getPointHistory(fragment.mPonitHistories.size());
        } else {
            // The refresh is ended 200 ms later without making any request.
            fragment.mListView.postDelayed(new PointHistoryRefreshCompleteRunnable(this), 200L);
        }
    }
}
