/*
 * Loads and shows one type of points-history entries for the signed-in customer in a
 * pull-to-refresh list. setType must be called before the view is created, because onCreateView
 * loads the first page with the type held at that moment and a later call does not reload. Each
 * request carries its offset; its success callback either replaces or extends mPonitHistories and
 * hands it to the adapter, while both failure callbacks stop the refresh and show a toast.
 */
package cn.velvotor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.R;
import cn.velvotor.adapter.MyBeautyPointRecordAdapter;
import cn.velvotor.connection.CustomerConnectionManager;
import cn.velvotor.connection.GsonHttpResponseHandler;
import cn.velvotor.connection.http.HttpResponse;
import cn.velvotor.model.PointHistory;
import cn.velvotor.model.VO.PointHistoryVO;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * One tab of the points history: the entries of one type (0 all, others filtered by the server),
 * 20 per page, pull down to reload and pull up for the next page.
 */
public class PointHistoryFragment extends Fragment {

    /**
     * Entries requested per page.
     */
    static final int PAGE_LIMIT = 20;

    PullToRefreshListView mListView;
    /**
     * All entries loaded so far, oldest page first; the adapter is given this list after each
     * page.
     */
    List<PointHistory> mPonitHistories = new ArrayList<PointHistory>();

    private int mType;
    private MyBeautyPointRecordAdapter mAdapter;
    private TextView mEmptyView;

    /**
     * Only stores the type; it takes effect with the next request.
     */
    public void setType(int type) {
        mType = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_point_history, container, false);
        mListView = (PullToRefreshListView) view.findViewById(R.id.point_history_list);
        mEmptyView = (TextView) view.findViewById(R.id.point_history_empty);
        mAdapter = new MyBeautyPointRecordAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PointHistoryRefreshListener(this));
        // The first page at offset 0, which also decides whether the empty view shows.
        getPointHistory(0);
        return view;
    }

    /**
     * Offset 0 replaces the list, any other offset appends the page to it.
     */
    void getPointHistory(final int offset) {
        // Offset, page size and type are passed straight to the customer API; the anonymous
        // handler closes over offset to know what to do with the reply.
        CustomerConnectionManager.getPointHistories(offset, PAGE_LIMIT, mType,
                new GsonHttpResponseHandler<PointHistoryVO>(PointHistoryVO.class) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, HttpResponse<PointHistoryVO> response) {
                        super.onSuccess(statusCode, headers, response);
                        // After onDestroyView the reply is ignored, so no destroyed view is
                        // touched.
                        if (mListView == null) {
                            return;
                        }
                        mListView.onRefreshComplete();
                        // A missing response, body or items list is treated as an empty page, so a
                        // new query still clears the list and shows the empty view.
                        List<PointHistory> items = response == null || response.body == null
                                || response.body.items == null
                                ? new ArrayList<PointHistory>() : response.body.items;
                        if (offset == 0) {
                            // Copied, so that later appends change this fragment's own list and
                            // not the list inside the parsed response.
                            mPonitHistories = new ArrayList<PointHistory>(items);
                        } else {
                            mPonitHistories.addAll(items);
                        }
                        mAdapter.setDatas(mPonitHistories);
                        // Visible only while no entries at all are loaded; an empty later page
                        // leaves the earlier rows shown.
                        mEmptyView.setVisibility(mPonitHistories.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    // Failure with an error body that could be parsed.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          HttpResponse<PointHistoryVO> errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        onLoadFailed();
                    }

                    // Failure with only raw text or no body; handled the same way.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        onLoadFailed();
                    }
                });
    }

    /**
     * Stops the refresh animation and tells the user, keeping the rows already loaded.
     */
    private void onLoadFailed() {
        if (mListView == null) {
            return;
        }
        mListView.onRefreshComplete();
        // The view can still exist while the activity is gone, so the toast is shown only when a
        // context is available.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.frags_load_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks the view as gone for replies that arrive later.
        mListView = null;
    }
}
