/*
 * Lists one shop category's products with a banner made from the first product's top image, paging
 * by 20 with pull down to reload and pull up for more. The shop feeds the search state through
 * setContent, setPrice and setIsSearch; each call only schedules one posted reload, so several
 * calls in a row cost a single request. loadProducts sends the search text and a price range
 * parsed by priceRange only in search mode, and fills mProducts in place because the adapter holds
 * that same list.
 */
package cn.velvotor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.adapter.TabsAdapter;
import cn.velvotor.connection.NewApi.ProductService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.NewModel.ProductBrief;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * One category tab of the shop: its products 20 per page under a banner of the first one, or,
 * while searching, the products matching the search text and price range.
 */
public class TabsFragment extends Fragment {

    private static final int PAGE_LIMIT = 20;
    /**
     * An integer with an optional decimal part, such as "100" or "99.5".
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    /** The first page loaded; its first product is the banner. */
    List<ProductBrief> tempList = new ArrayList<ProductBrief>();

    /**
     * Category id sent with every request; "" asks for all categories.
     */
    private String mTypeId = "";
    /**
     * The search text and price choice (next line) are used only while mIsSearch is true.
     */
    private String mContent;
    private String mPrice;
    /**
     * While true, requests carry the search and the banner is hidden.
     */
    private boolean mIsSearch;

    private List<ProductBrief> mProducts = new ArrayList<ProductBrief>();
    private PullToRefreshListView mListView;
    private TabsAdapter mAdapter;
    private View mHeader;
    private ImageView mTopImage;
    private TextView mEmptyView;

    /**
     * The shop sets search text, price and search mode one after another; they are applied
     * together by a single reload posted after them.
     */
    private final Handler mHandler = new Handler();
    /**
     * One shared Runnable, so removeCallbacks can find and drop a reload that is still pending.
     */
    private final Runnable mReload = new Runnable() {
        @Override
        public void run() {
            loadProducts(0);
        }
    };

    /**
     * Only stores the id; it takes effect from the next load, which is onCreateView's own when set
     * before the view exists.
     */
    public void setTypeId(String typeId) {
        mTypeId = typeId == null ? "" : typeId;
    }

    public void setContent(String content) {
        mContent = content;
        scheduleReload();
    }

    public void setPrice(String price) {
        mPrice = price;
        scheduleReload();
    }

    /**
     * Leaving search mode drops the search text and price; the next reload shows the whole tab.
     */
    public void setIsSearch(boolean isSearch) {
        // The old mode is kept to tell whether leaving search mode changes anything worth
        // reloading.
        boolean wasSearch = mIsSearch;
        mIsSearch = isSearch;
        if (!isSearch) {
            mContent = null;
            mPrice = null;
            if (wasSearch) {
                scheduleReload();
            }
        } else {
            scheduleReload();
        }
    }

    /**
     * Without a view nothing is posted; onCreateView's first load then uses the values set
     * meanwhile.
     */
    private void scheduleReload() {
        if (mListView == null) {
            return;
        }
        // Drops a reload still waiting, so setContent, setPrice and setIsSearch(true) in one pass
        // lead to one request made with all three values.
        mHandler.removeCallbacks(mReload);
        mHandler.post(mReload);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs, container, false);
        mListView = (PullToRefreshListView) view.findViewById(R.id.tabs_list);
        mEmptyView = (TextView) view.findViewById(R.id.tabs_empty);

        // Inflated with no parent because the ListView adds it as a header, which lets it scroll
        // away with the rows.
        mHeader = inflater.inflate(R.layout.tabs_header, null);
        mTopImage = (ImageView) mHeader.findViewById(R.id.tabs_top_image);
        mTopImage.setOnClickListener(new TabsFragmentClickListener(this));
        ListView list = mListView.getRefreshableView();
        // Added before the adapter is set, as ListView before API 19 accepts header views only
        // then.
        list.addHeaderView(mHeader);

        // The adapter is built on mProducts itself; loadProducts relies on this to change the rows
        // without handing it a new list.
        mAdapter = new TabsAdapter(mProducts, getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadProducts(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page starts after the rows already held, for example offset 40 after
                // two full pages.
                loadProducts(mProducts.size());
            }
        });
        loadProducts(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A reload posted but not yet run would otherwise start a request for a destroyed view.
        mHandler.removeCallbacks(mReload);
        mListView = null;
    }

    private void loadProducts(final int offset) {
        // Same fallback as the market: an unset field_id means field "1".
        String field = TextUtils.isEmpty(BlinqApplication.field_id) ? "1" : BlinqApplication.field_id;
        // Outside search mode both price bounds are null, and the points bounds below are always
        // null.
        String[] range = mIsSearch ? priceRange(mPrice) : new String[]{null, null};
        String text = mIsSearch && mContent != null ? mContent : "";
        // Every request, search or not, is limited to this tab's category through mTypeId.
        ProductService.searchProductList(field, text, range[0], range[1], null, null,
                String.valueOf(offset), String.valueOf(PAGE_LIMIT), BlinqApplication.store_id, mTypeId,
                new HttpBase.HttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (mListView == null) {
                            return;
                        }
                        mListView.onRefreshComplete();
                        List<ProductBrief> page = FlashSaleFragment.parseProducts(response);
                        // A first page empties the list and becomes the banner source; later pages
                        // only add rows.
                        if (offset == 0) {
                            mProducts.clear();
                            tempList = page;
                        }
                        // The adapter keeps mProducts itself, so it is filled in place.
                        mProducts.addAll(page);
                        mAdapter.notifyDataSetChanged();
                        showBanner();
                        mEmptyView.setVisibility(mProducts.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onException(ConnectionException exception) {
                        if (mListView != null) {
                            mListView.onRefreshComplete();
                        }
                    }
                });
    }

    /**
     * The banner shows the first product's top image, and only outside search results.
     */
    private void showBanner() {
        // No first page, or one that came back empty, means no banner.
        String image = tempList.isEmpty() ? null : tempList.get(0).top_image;
        if (mIsSearch || image == null || !image.startsWith("http")) {
            mTopImage.setVisibility(View.GONE);
        } else {
            mTopImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(image, mTopImage);
        }
    }

    /**
     * Reads a price choice such as "100-500", "500以上" (500 and up) or "100以下" (up to 100) as
     * {from, to}; a bound that is not given is null, and a choice without numbers (all prices)
     * gives no bounds.
     */
    static String[] priceRange(String price) {
        // Both bounds start as null, which is also what a null choice returns.
        String[] range = new String[]{null, null};
        if (price == null) {
            return range;
        }
        // Every number in the text, in order, such as "100" and "500" from "100-500".
        List<String> numbers = new ArrayList<String>();
        Matcher m = NUMBER.matcher(price);
        while (m.find()) {
            numbers.add(m.group());
        }
        // With two or more numbers, the first two become from and to; any further ones are
        // ignored.
        if (numbers.size() >= 2) {
            range[0] = numbers.get(0);
            range[1] = numbers.get(1);
        } else if (numbers.size() == 1) {
            // A single number is an upper bound when the text contains "以下", "<" or "内", so "<200"
            // gives {null, "200"}; otherwise it is a lower bound, so "300+" gives {"300", null}.
            if (price.contains("以下") || price.contains("<") || price.contains("内")) {
                range[1] = numbers.get(0);
            } else {
                range[0] = numbers.get(0);
            }
        }
        return range;
    }
}
