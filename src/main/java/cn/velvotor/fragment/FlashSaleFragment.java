/*
 * Shows one flash-sale slot. create puts the slot's times and field id in the arguments, and
 * onCreate reads them and records the elapsed-realtime clock. onCreateView loads the first page;
 * pulling down reloads from offset 0 and pulling up appends from the current count. While the
 * fragment is resumed, mTick redraws the status each second. It uses the server's time of day
 * advanced by the time elapsed since onCreate. A null mListView marks the view as gone, and late
 * responses are dropped.
 */
package cn.velvotor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.adapter.FlashSaleListViewAdapter;
import cn.velvotor.connection.NewApi.ProductService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.NewModel.ProductBrief;
import cn.velvotor.utils.DateUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One time slot of the flash sale: its products (20 per page) under a line telling how long until
 * the slot starts or ends, counted from the server's time.
 */
public class FlashSaleFragment extends Fragment {

    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_END_TIME = "end_time";
    private static final String KEY_FIELD_ID = "field_id";
    private static final String KEY_SYS_TIME = "sys_time";
    /**
     * Page size sent with every request; the offset of the next page is the number of products
     * already held.
     */
    private static final int PAGE_LIMIT = 20;

    private String mStartTime;
    private String mEndTime;
    private String mFieldId;
    private String mSysTime;
    /** Clock reading when the server time was received, to advance it while the page is shown. */
    private long mSysTimeBase;

    private PullToRefreshListView mListView;
    private TextView mStatusView;
    private TextView mEmptyView;
    private FlashSaleListViewAdapter mAdapter;
    /**
     * Replaced by a first page and appended to by later pages, then handed to the adapter each
     * time.
     */
    private List<ProductBrief> mProducts = new ArrayList<ProductBrief>();

    /**
     * Bound to the looper of the thread that constructs the fragment, so mTick runs there.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            showStatus();
            // Reposts itself; the chain stops only when onPause removes it.
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Times are the slot's "HH:mm:ss" start and end and the server's current time of day.
     */
    public static FlashSaleFragment create(String startTime, String endTime, String fieldId, String sysTime) {
        FlashSaleFragment fragment = new FlashSaleFragment();
        Bundle args = new Bundle();
        args.putString(KEY_START_TIME, startTime);
        args.putString(KEY_END_TIME, endTime);
        args.putString(KEY_FIELD_ID, fieldId);
        args.putString(KEY_SYS_TIME, sysTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mStartTime = args.getString(KEY_START_TIME);
            mEndTime = args.getString(KEY_END_TIME);
            mFieldId = args.getString(KEY_FIELD_ID);
            mSysTime = args.getString(KEY_SYS_TIME);
        }
        // Elapsed-realtime keeps counting through sleep and ignores wall-clock changes, so the
        // server time is advanced from this reading taken in onCreate.
        mSysTimeBase = SystemClock.elapsedRealtime();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flash_sale, container, false);
        mStatusView = (TextView) view.findViewById(R.id.flash_sale_status);
        mEmptyView = (TextView) view.findViewById(R.id.flash_sale_empty);
        mListView = (PullToRefreshListView) view.findViewById(R.id.flash_sale_list);
        mAdapter = new FlashSaleListViewAdapter(getActivity(), mStartTime, mSysTime);
        mListView.setAdapter(mAdapter);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadProducts(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Starting at the current count fetches the products after those already shown.
                loadProducts(mProducts.size());
            }
        });
        loadProducts(0);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting at once shows the status straight away, then every second from mTick itself.
        mHandler.post(mTick);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mTick);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks the view as gone for responses still in flight.
        mListView = null;
    }

    private void loadProducts(final int offset) {
        ProductService.searchProductList(mFieldId, String.valueOf(offset), String.valueOf(PAGE_LIMIT),
                BlinqApplication.store_id, new HttpBase.HttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (mListView == null) {
                            return;
                        }
                        // The pull indicator stops whether the page has rows or not.
                        mListView.onRefreshComplete();
                        List<ProductBrief> page = parseProducts(response);
                        // Offset 0 comes from the first load or a pull-down and replaces the list;
                        // any other offset appends.
                        if (offset == 0) {
                            mProducts = page;
                        } else {
                            mProducts.addAll(page);
                        }
                        mAdapter.setListData(mProducts);
                        // The empty notice shows only when nothing at all is loaded, not when a
                        // later page is empty.
                        mEmptyView.setVisibility(mProducts.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onException(ConnectionException exception) {
                        // On failure only the indicator stops; products already shown stay.
                        if (mListView != null) {
                            mListView.onRefreshComplete();
                        }
                    }
                });
    }

    /**
     * The products are body.productInfo; a missing list reads as an empty page.
     */
    static List<ProductBrief> parseProducts(JSONObject response) {
        JSONObject body = response == null ? null : response.optJSONObject("body");
        JSONArray array = body == null ? null : body.optJSONArray("productInfo");
        List<ProductBrief> list = null;
        if (array != null) {
            list = new Gson().fromJson(array.toString(), new TypeToken<List<ProductBrief>>() {
            }.getType());
        }
        // A missing body or productInfo array yields an empty list, never null.
        return list == null ? new ArrayList<ProductBrief>() : list;
    }

    private void showStatus() {
        if (mStatusView == null) {
            return;
        }
        int start = secondsOfDay(mStartTime);
        int end = secondsOfDay(mEndTime);
        int sys = secondsOfDay(mSysTime);
        // Any time that cannot be read hides the status line instead of showing a wrong countdown.
        if (start < 0 || end < 0 || sys < 0) {
            mStatusView.setVisibility(View.GONE);
            return;
        }
        mStatusView.setVisibility(View.VISIBLE);
        // Example: sys_time "10:00:00" (36000) and 90 s of elapsed time since onCreate give 36090.
        long now = sys + (SystemClock.elapsedRealtime() - mSysTimeBase) / 1000;
        // End is inclusive: at now equal to end the line still reads as ending, with zero left.
        if (now < start) {
            // dateDiff takes milliseconds; start 36000 with now 35400 gives 600 s, passed as
            // 600000.
            mStatusView.setText(getString(R.string.flash_sale_to_start, DateUtil.dateDiff((start - now) * 1000)));
        } else if (now <= end) {
            mStatusView.setText(getString(R.string.flash_sale_to_end, DateUtil.dateDiff((end - now) * 1000)));
        } else {
            mStatusView.setText(R.string.flash_sale_ended);
        }
    }

    /**
     * "HH:mm:ss" (or "HH:mm") as seconds after midnight, -1 when it cannot be read.
     */
    static int secondsOfDay(String time) {
        if (time == null) {
            return -1;
        }
        // "09:30:15" gives 9*3600 + 30*60 + 15 = 34215; "09:30" gives 34200, and parts after the
        // third are ignored.
        String[] parts = time.trim().split(":");
        try {
            int seconds = Integer.parseInt(parts[0].trim()) * 3600;
            if (parts.length > 1) {
                seconds += Integer.parseInt(parts[1].trim()) * 60;
            }
            if (parts.length > 2) {
                seconds += Integer.parseInt(parts[2].trim());
            }
            return seconds;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
