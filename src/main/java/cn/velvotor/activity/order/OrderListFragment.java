/*
 * The owner sets mCurPosition and mStatusId before the view is created. onCreateView binds the
 * adapter and loads the first page. getData requests pages by offset: pull-down and the refresh
 * event pass 0 to replace the list, and pull-up passes the current count to append. refreshItem
 * lets a detail screen change one order's status in place. mListView is set to null when the view
 * goes, and every path that touches views checks it first, because replies can arrive after the
 * view is destroyed.
 */
package cn.velvotor.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvotor.MainContext;
import cn.velvotor.R;
import cn.velvotor.adapter.OrderListAdapter;
import cn.velvotor.connection.NewApi.OrderService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.NewModel.Order;
import cn.velvotor.model.OrderDetail;
import cn.velvotor.utils.EventHandler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One tab of the order list: the orders of one status ("0" all), ten per page. Pull down reloads,
 * pull up fetches the next page; an ORDER_LIST_REFRESH event reloads the tab.
 */
public class OrderListFragment extends Fragment {

    /**
     * Sent as the page size with every request.
     */
    private static final int PAGE_LIMIT = 10;

    /**
     * Handed to the adapter in onCreateView, so it must be set before the view is created.
     */
    public int mCurPosition;
    /**
     * Parsed to an int for the request, where a non-numeric value falls back to 0. refreshItem
     * compares it as a string with each order's status id.
     */
    public String mStatusId = "0";

    /**
     * Removed from MainContext.sController in onDestroy.
     */
    public EventHandler mEvent = new EventHandler(MainContext.MainEvent.ORDER_LIST_REFRESH, "OrderListFragment") {
        @Override
        public void handle(Object... eventArgs) {
            getData(0);
        }
    };

    private PullToRefreshListView mListView;
    private TextView mEmptyView;
    private OrderListAdapter mAdapter;
    private List<Order> mOrders = new ArrayList<Order>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        mListView = (PullToRefreshListView) view.findViewById(R.id.order_list);
        mEmptyView = (TextView) view.findViewById(R.id.order_list_empty);
        ListView list = mListView.getRefreshableView();
        list.setDivider(null);
        list.setDividerHeight(0);
        // The cast means the fragment must live in an OrderListActivity; any other host throws
        // ClassCastException here.
        mAdapter = new OrderListAdapter((OrderListActivity) getActivity(), mCurPosition);
        mAdapter.setListData(mOrders);
        mListView.setAdapter(mAdapter);
        // BOTH turns on pull-down as well as pull-up.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The offset is the number of rows already loaded. For example, after 20 orders
                // the request is offset 20, limit 10.
                getData(mOrders.size());
            }
        });
        getData(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks the view as gone for getData and for replies still on their way.
        mListView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once removed, refresh events no longer reach this fragment after it is destroyed.
        MainContext.sController.removeEventHandler(mEvent);
    }

    /**
     * Offset 0 replaces the list, any other offset appends the page.
     */
    public void getData(final int offset) {
        // Before the list exists there is nothing to fill: onCreateView loads the first page.
        if (mListView == null) {
            return;
        }
        int status;
        try {
            status = Integer.parseInt(mStatusId);
        } catch (NumberFormatException e) {
            // For example, a status id of "" or "abc" asks for status 0.
            status = 0;
        }
        OrderService.findOrderInfo(offset, PAGE_LIMIT, status, new HttpBase.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                // A reply that arrives after the view was destroyed is dropped.
                if (mListView == null) {
                    return;
                }
                // Stops the pull spinner whichever way the pull went.
                mListView.onRefreshComplete();
                JSONArray body = response.optJSONArray("body");
                List<Order> page = null;
                if (body != null) {
                    page = new Gson().fromJson(body.toString(), new TypeToken<List<Order>>() {
                    }.getType());
                }
                // A missing body counts as an empty page, so a reload with offset 0 clears the
                // list and shows the empty view.
                if (page == null) {
                    page = new ArrayList<Order>();
                }
                if (offset == 0) {
                    // Offset 0 makes a new list object, which showOrders then passes to the
                    // adapter.
                    mOrders = new ArrayList<Order>(page);
                } else {
                    mOrders.addAll(page);
                }
                showOrders();
            }

            @Override
            public void onException(ConnectionException exception) {
                // A failure only stops the spinner; the orders already loaded stay.
                if (mListView != null) {
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Brings the order in this list up to date with its detail; an order whose new status no
     * longer belongs to this tab leaves it.
     */
    public void refreshItem(OrderDetail detail) {
        // Without an order id there is nothing to match, so the list is left unchanged.
        if (detail == null || detail.order_id == null) {
            return;
        }
        Iterator<Order> it = mOrders.iterator();
        while (it.hasNext()) {
            Order order = it.next();
            // The loop does not stop at the first match, so every order with this id is updated.
            if (detail.order_id.equals(order.order_id)) {
                if (detail.status_id != null) {
                    order.order_status_id = detail.status_id;
                }
                if (detail.status != null) {
                    order.order_status_name = detail.status;
                }
                // For example, on tab "2" an order whose status becomes "3" is removed; on tab "0"
                // it stays.
                if (!"0".equals(mStatusId) && !mStatusId.equals(order.order_status_id)) {
                    it.remove();
                }
            }
        }
        // Without a view only the data changes, and the next showOrders displays it.
        if (mListView != null) {
            showOrders();
        }
    }

    private void showOrders() {
        // The list is passed again because mOrders may be a new object after a reload.
        mAdapter.setListData(mOrders);
        mEmptyView.setVisibility(mOrders.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
