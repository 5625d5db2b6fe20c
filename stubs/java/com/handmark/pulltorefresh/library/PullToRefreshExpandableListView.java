// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshExpandableListView (the
// Android-PullToRefresh library, not served by any Maven registry): a pull-to-refresh
// ExpandableListView, with the pull rows above and below the list.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        // The layout's list attributes apply to the inner list; the id, padding and visibility
        // stay with this wrapper.
        ExpandableListView list = new ExpandableListView(context, attrs);
        list.setId(android.R.id.list);
        list.setPadding(0, 0, 0, 0);
        list.setVisibility(View.VISIBLE);
        return list;
    }
}
