/*
 * Ends the pull-to-refresh animation on PointHistoryFragment's list, reached through the
 * listener's fragment field. The refresh listener posts it with a delay.
 */
package cn.velvotor.fragment;

class PointHistoryRefreshCompleteRunnable implements Runnable {
    final PointHistoryRefreshListener listener;

    PointHistoryRefreshCompleteRunnable(PointHistoryRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.mListView.onRefreshComplete();
    }
}
