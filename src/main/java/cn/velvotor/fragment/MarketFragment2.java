/*
 * Shows one field's products in a pull-to-refresh list that pages by 20, fed from one of three
 * sources recorded in refreshCode: the opening category type_id, a category picked in a drop-down,
 * or a name, price and points search. Each request gets a ProductsHandler that remembers its
 * offset, so the first page replaces mProducts and later pages are appended to it. The category
 * drop-down is built from classifyList, which loadCategories fills once when the view is created.
 * Picking a category, searching or resetting the search each clear mProducts and reload from
 * offset 0.
 */
package cn.velvotor.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.adapter.BlinqMarketListViewAdapter2;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.NewApi.ProductService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.Classify;
import cn.velvotor.model.NewModel.ProductBrief;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The market of one field (BlinqApplication.field_id): its products 20 per page, narrowed to a
 * category picked from the title bar, or to a search by name, price and points range.
 */
public class MarketFragment2 extends Fragment {

    /**
     * Page size for both the category and the search requests.
     */
    static final int PAGE_LIMIT = 20;
    /**
     * Preference key that records that the first-run hint over the list has been shown.
     */
    private static final String KEY_SHADOW_SHOWN = "KEY_MARKET_SHADOW_SHOWN";

    /**
     * The category the market opens with; set before the market is shown (e.g. from the category
     * grid). Empty or null means all categories.
     */
    public static String type_id;

    /** Where pages come from: 0 the opening category, 1 a picked category, 2 the search. */
    int refreshCode;
    /**
     * Null until a category is picked in the drop-down, then that category's id, or "" for the
     * "all" row; once it is non-null, searches and search resets use it instead of type_id.
     */
    String category_id;
    String name;
    /**
     * The last search's bounds and name (name on the line above) as typed and trimmed; they refill
     * the search form and are nulled by its reset button.
     */
    String low_p;
    String high_p;
    String low_po;
    String high_po;

    /**
     * Categories from the server; row i of the drop-down is classifyList entry i - 1, because row
     * 0 is "all". Stays empty if loading fails, leaving only the "all" row.
     */
    List<Classify> classifyList = new ArrayList<Classify>();
    /**
     * Every product loaded so far for the current source, in page order; this is the list handed
     * to the adapter.
     */
    List<ProductBrief> mProducts = new ArrayList<ProductBrief>();

    /**
     * Fields without the private modifier are presumably used by the listener classes declared
     * elsewhere in the package.
     */
    View titlebar;
    TextView tv_shadow;
    private TextView mTitle;
    private TextView mEmptyView;
    private PullToRefreshListView mListView;
    private BlinqMarketListViewAdapter2 mAdapter;
    private PopupWindow mCategoryPopup;
    private PopupWindow mFilterPopup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market2, container, false);
        titlebar = view.findViewById(R.id.market_titlebar);
        mTitle = (TextView) view.findViewById(R.id.market_title);
        tv_shadow = (TextView) view.findViewById(R.id.market_shadow);
        mEmptyView = (TextView) view.findViewById(R.id.market_empty);
        mListView = (PullToRefreshListView) view.findViewById(R.id.market_list);

        // Each bar button goes through a listener object holding this fragment, which calls back
        // into it (for example showCategory or showPopview with the tapped view as the anchor).
        view.findViewById(R.id.market_back).setOnClickListener(new MarketFragment2FinishClickListener(this));
        view.findViewById(R.id.market_category).setOnClickListener(new MarketFragment2CategoryClickListener(this));
        view.findViewById(R.id.market_filter).setOnClickListener(new MarketFragment2PopviewClickListener(this));
        tv_shadow.setOnClickListener(new MarketFragment2ShadowClickListener(this));
        // The hint over the list is shown the first time only.
        if (!BlinqApplication.getBoolean(KEY_SHADOW_SHOWN, false)) {
            // The flag is saved as soon as the hint is shown, so later openings hide it even if it
            // is never tapped.
            tv_shadow.setVisibility(View.VISIBLE);
            BlinqApplication.save(KEY_SHADOW_SHOWN, true);
        } else {
            tv_shadow.setVisibility(View.GONE);
        }

        mAdapter = new BlinqMarketListViewAdapter2(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new MarketFragment2RefreshListener(this));

        // The categories are requested before the first page so that the drop-down usually has
        // them by the time it is opened.
        loadCategories();
        // Source 0: pages come from type_id until a category is picked or a search is run.
        refreshCode = 0;
        initData(0, type_id);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A popup left open would outlive the view it was anchored to, so both are closed here.
        if (mCategoryPopup != null) {
            mCategoryPopup.dismiss();
        }
        if (mFilterPopup != null) {
            mFilterPopup.dismiss();
        }
        // Responses that arrive after this see a null list and are dropped without touching the
        // destroyed views.
        mListView = null;
    }

    /**
     * A null or empty field_id falls back to field "1", the same id the menu sets for the whole
     * market.
     */
    private static String fieldId() {
        return TextUtils.isEmpty(BlinqApplication.field_id) ? "1" : BlinqApplication.field_id;
    }

    /**
     * Loads one page of the field's products in the category typeId (empty for all).
     */
    void initData(int offset, String typeId) {
        // Offset and limit are sent as strings; a null typeId is sent as "" so the server lists
        // every category.
        ProductService.searchProductList(fieldId(), String.valueOf(offset), String.valueOf(PAGE_LIMIT),
                BlinqApplication.store_id, typeId == null ? "" : typeId, new ProductsHandler(offset));
    }

    /**
     * Searches by name and by price and points ranges; empty bounds are not sent.
     */
    void getFilterProducts(String name, String low_p, String high_p, String low_po, String high_po,
                           String offset, String limit) {
        // Within the category picked last, or else the one the market opened with.
        String category = category_id != null ? category_id : type_id;
        // The handler needs the offset as a number to choose between replacing and appending; text
        // that does not parse, such as "abc", counts as 0 and so replaces the list, while "20"
        // appends.
        int start;
        try {
            start = Integer.parseInt(offset);
        } catch (NumberFormatException e) {
            start = 0;
        }
        // Unlike initData, this overload also carries the name and the price and points bounds; a
        // null name is sent as "".
        ProductService.searchProductList(fieldId(), name == null ? "" : name, low_p, high_p, low_po, high_po,
                offset, limit, BlinqApplication.store_id, category == null ? "" : category,
                new ProductsHandler(start));
    }

    /**
     * Response handler bound to one request's offset; several can be in flight, and each one
     * applies its page when it completes.
     */
    private class ProductsHandler implements HttpBase.HttpResponseHandler {
        private final int offset;

        ProductsHandler(int offset) {
            this.offset = offset;
        }

        /**
         * Parses the page with FlashSaleFragment.parseProducts and shows the result, ending the
         * pull-to-refresh animation first.
         */
        @Override
        public void onSuccess(JSONObject response) {
            // Null once onDestroyView has run; the late page is then discarded entirely, and
            // mProducts is left unchanged.
            if (mListView == null) {
                return;
            }
            mListView.onRefreshComplete();
            List<ProductBrief> page = FlashSaleFragment.parseProducts(response);
            // Offset 0 takes the page as the new list, so a new query never shows rows from the
            // one before; any other offset, for example 40, adds the page after the 40 rows
            // already held.
            if (offset == 0) {
                mProducts = page;
            } else {
                mProducts.addAll(page);
            }
            // Search results have no featured first row.
            mAdapter.setIsSearch(refreshCode == 2);
            // The empty view shows only when the whole list is empty, not when a later page comes
            // back empty.
            mAdapter.setListData(mProducts);
            mEmptyView.setVisibility(mProducts.isEmpty() ? View.VISIBLE : View.GONE);
        }

        /**
         * On failure the list keeps what it had and only the refresh animation is stopped.
         */
        @Override
        public void onException(ConnectionException exception) {
            if (mListView != null) {
                mListView.onRefreshComplete();
            }
        }
    }

    /**
     * Fetches the top-level categories once; the result replaces classifyList only when the
     * response has a "body" array that Gson turns into a non-null list.
     */
    private void loadCategories() {
        HttpService.selectTopCategory(new HttpBase.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                // optJSONArray returns null when "body" is missing or not an array, which leaves
                // the current categories in place.
                JSONArray body = response.optJSONArray("body");
                if (body != null) {
                    List<Classify> list = new Gson().fromJson(body.toString(), new TypeToken<List<Classify>>() {
                    }.getType());
                    if (list != null) {
                        classifyList = list;
                    }
                }
            }

            @Override
            public void onException(ConnectionException exception) {
            }
        });
    }

    /**
     * A list of the categories (with "all" first) dropping down from anchor.
     */
    void showCategory(View anchor) {
        // The popup needs an attached activity to inflate its layout and adapter; when detached,
        // the tap does nothing.
        if (getActivity() == null) {
            return;
        }
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.market_category_popup, null);
        ListView list = (ListView) content.findViewById(R.id.market_category_list);
        // The row names are fixed when the popup is built: "all" first, then one name per category
        // in classifyList order.
        final List<String> names = new ArrayList<String>();
        names.add(getString(R.string.market_category_all));
        for (Classify classify : classifyList) {
            names.add(classify.name);
        }
        list.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.market_category_popup_item,
                R.id.market_category_name, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup field holds this popup, because it is assigned before the popup is
                // shown and therefore before any row can be tapped.
                mCategoryPopup.dismiss();
                // Row 0 gives "" (all categories) rather than null, so after it refreshCode 1 and
                // search resets still use category_id; row 3, for example, takes classifyList
                // entry 2.
                category_id = position == 0 ? "" : classifyList.get(position - 1).id;
                mTitle.setText(position == 0 ? getString(R.string.market_title) : names.get(position));
                // Source 1 from here on, so any search mode is left and the adapter shows a
                // featured first row again.
                refreshCode = 1;
                // Cleared before the request so that nothing from the old category can be appended
                // to; the offset-0 response replaces it in any case.
                mProducts = new ArrayList<ProductBrief>();
                initData(0, category_id);
            }
        });
        // A new popup is built on every tap; the field keeps only the latest one, which is what
        // onDestroyView dismisses.
        mCategoryPopup = newPopup(content);
        mCategoryPopup.showAsDropDown(anchor);
    }

    /**
     * The search form dropping down from anchor: name, price range and points range.
     */
    void showPopview(View anchor) {
        // Same attached-activity check as the category drop-down.
        if (getActivity() == null) {
            return;
        }
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.market_filter_popup, null);
        final EditText nameInput = (EditText) content.findViewById(R.id.filter_name);
        final EditText lowPrice = (EditText) content.findViewById(R.id.filter_low_price);
        final EditText highPrice = (EditText) content.findViewById(R.id.filter_high_price);
        final EditText lowPoint = (EditText) content.findViewById(R.id.filter_low_point);
        final EditText highPoint = (EditText) content.findViewById(R.id.filter_high_point);
        // The form reopens with the last search in it.
        nameInput.setText(name);
        lowPrice.setText(low_p);
        highPrice.setText(high_p);
        lowPoint.setText(low_po);
        highPoint.setText(high_po);
        // Confirm stores the trimmed inputs as the current search, switches to source 2 and loads
        // its first page; empty boxes are stored as "".
        content.findViewById(R.id.filter_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterPopup.dismiss();
                // The fields are saved before the request, so the next time the form opens it
                // shows exactly what was searched.
                name = nameInput.getText().toString().trim();
                low_p = lowPrice.getText().toString().trim();
                high_p = highPrice.getText().toString().trim();
                low_po = lowPoint.getText().toString().trim();
                high_po = highPoint.getText().toString().trim();
                refreshCode = 2;
                mProducts = new ArrayList<ProductBrief>();
                getFilterProducts(name, low_p, high_p, low_po, high_po, "0", String.valueOf(PAGE_LIMIT));
            }
        });
        // Reset forgets the search and goes back to whichever category source was in use.
        content.findViewById(R.id.filter_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterPopup.dismiss();
                name = null;
                low_p = null;
                high_p = null;
                low_po = null;
                high_po = null;
                // Back to the category listing that was shown before the search.
                refreshCode = category_id == null ? 0 : 1;
                // Example: with no category picked, category_id is null, refreshCode becomes 0,
                // and type_id is loaded again; after picking "all", category_id is "" and
                // refreshCode is 1.
                mProducts = new ArrayList<ProductBrief>();
                initData(0, refreshCode == 1 ? category_id : type_id);
            }
        });
        mFilterPopup = newPopup(content);
        mFilterPopup.showAsDropDown(anchor);
    }

    /**
     * Builds a full-width popup sized to its content; the last constructor argument makes it
     * focusable, so the search boxes can take typing and the keyboard.
     */
    private PopupWindow newPopup(View content) {
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside close the popup.
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOutsideTouchable(true);
        return popup;
    }
}
