/*
 * Shows store locations grouped by city: a TabHost with one tab per city above a ListView of that
 * city's stores, where tapping a row opens StoreDetailActivity for it. The city list comes from
 * the static BlinqApplication.stores cache when it is non-empty, otherwise from onlineStores, and
 * a fetched non-empty list is written back to that cache. For every city a separate offlineStores
 * request fills city.storeList; the result goes to the adapter at once only when that city's tab
 * is selected, otherwise the tab change listener hands it over later. citys, the tabs and the tab
 * views must keep the same order, since index i links them.
 */
package cn.velvotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.adapter.StoreListAdapter;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase.HttpResponseHandler;
import cn.velvotor.model.NewModel.Store;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.testin.agent.TestinAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreActivity extends BaseActivity {

    /**
     * Page size sent with onlineStores; initData is only called with start 0 here, so at most one
     * page of 20 cities is requested.
     */
    private static final int PAGE_LIMIT = 20;
    private StoreListAdapter adapter;
    private ListView mListView;
    private TabHost tabHost;
    /**
     * Overwritten by each offlineStores response, so it only holds the latest answered city's
     * stores; the per-city copy lives in Store.storeList.
     */
    private List<Store> mDatas = new ArrayList<Store>();
    /**
     * Tab i, its tag and citys.get(i) all describe the same city.
     */
    private List<Store> citys = new ArrayList<Store>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_layout);
        initView();
        initData(0);
        // citys is non-empty here when the cache branch ran; the network branch fills it only
        // inside its callback, and until then this block is skipped.
        if (citys.size() > 0) {
            // Switching to the last tab and back to 0 makes the change listener run again once all
            // tabs exist, so every label gets its colour; setCurrentTab ignores a call for the tab
            // already selected, hence the detour.
            tabHost.setCurrentTab(citys.size() - 1);
            tabHost.setCurrentTab(0);
            // storeList may still be null if this city's offlineStores response has not arrived;
            // that response handler then sets the adapter itself.
            adapter.setDatas(citys.get(0).storeList);
        }
    }

    private void initView() {
        initLeftBack();
        initTitle("门店查询");
        mListView = (ListView) findViewById(R.id.store_list);
        adapter = new StoreListAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(mListViewItemClickListener);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        tabHost = (TabHost) findViewById(R.id.store_tabhost);
        // setup() is needed before tabs are added to a TabHost obtained through findViewById.
        tabHost.setup();
        // The listener is attached before any tab exists, so it also runs when the first added tab
        // becomes current.
        tabHost.setOnTabChangedListener(tabChangeListener);
    }

	private void initData(final int start) {
        // The cache is shared application-wide and citys then points at that same list, so
        // storeList values fetched below stay on the cached Store objects.
        if (BlinqApplication.stores != null && BlinqApplication.stores.size() > 0) {
            citys = BlinqApplication.stores;
            for (int i = 0; i < citys.size(); i++) {
                // j and city are captured by the tab factory and the response handler, so each
                // callback knows which tab index and city it belongs to.
                final int j = i;
                final Store city = citys.get(i);
                TabSpec tab = tabHost.newTabSpec(city.store_id);
                // Tab labels are city names with every 市 character removed.
                tab.setIndicator(citys.get(j).name.replace("市", ""));
                // The factory builds the tab's content view, coloured one way for the first city
                // and another way for the rest.
                tab.setContent(new TabContentFactory() {

                    @Override
                    public View createTabContent(String tag) {
                        LinearLayout tabLay = (LinearLayout) LayoutInflater.from(StoreActivity.this).inflate(
                                R.layout.collect_tab_layout, null);
                        TextView tv = (TextView) tabLay.findViewById(R.id.title);
                        tv.setText(citys.get(j).name.replace("市", ""));
                        tv.setTextSize(18);
                        if (j == 0) {
                            tv.setBackgroundColor(0xffe1005b);
                        } else {
                            tv.setBackgroundColor(0xff999999);
                        }
                        return tabLay;
                    }
                });
                tabHost.addTab(tab);
                // store_id must be a decimal integer string, since parseInt throws on anything
                // else; one request is issued per city while the tabs are being added.
                HttpService.offlineStores(Integer.parseInt(city.store_id), new HttpResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        try {
                            // getJSONArray throws JSONException when body is missing; that is
                            // caught below and leaves the city's storeList unchanged.
                            JSONArray body = jsonObj.getJSONArray("body");
                            if (body != null) {
                                mDatas = new Gson().fromJson(body.toString(),
                                        new TypeToken<List<Store>>() {
                                        }.getType());
                                city.storeList = mDatas;
                                // Only the city whose tab is currently selected goes to the
                                // adapter directly.
                                if (j == tabHost.getCurrentTab()) {
                                	adapter.setDatas(mDatas);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onException(ConnectionException exception) {
                        Toast.makeText(StoreActivity.this,
                                exception.getServerMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }

                });
            }
        } else {
            // Requests the city list, passing start and PAGE_LIMIT.
            HttpService.onlineStores(
 start, PAGE_LIMIT, new HttpResponseHandler() {

                @Override
                public void onSuccess(JSONObject jsonObj) {
                    try {
                        JSONArray body = jsonObj.getJSONArray("body");
                        if (body != null) {
                            citys = new Gson().fromJson(body.toString(),
                                    new TypeToken<List<Store>>() {
                                    }.getType());
                        }
                        // An empty city list builds no tabs and leaves the cache untouched, so the
                        // next visit requests it again.
                        if (citys.size() > 0) {
                            // Caching the fetched list lets later visits take the branch above
                            // without this request.
                            BlinqApplication.stores = citys;
                            for (int i = 0; i < citys.size(); i++) {
                                final int j = i;
                                final Store city = citys.get(i);
                                TabSpec tab = tabHost.newTabSpec(city.store_id);
                                tab.setIndicator(citys.get(j).name.replace("市", ""));
                                // Same tab setup as the cached branch, but with different colours
                                // and the default text size.
                                tab.setContent(new TabContentFactory() {

                                    @Override
                                    public View createTabContent(String tag) {
                                        LinearLayout tabLay = (LinearLayout) LayoutInflater.from(StoreActivity.this).inflate(
                                                R.layout.collect_tab_layout, null);
                                        TextView tv = (TextView) tabLay.findViewById(R.id.title);
                                        tv.setText(citys.get(j).name.replace("市", ""));
                                        if (j == 0) {
                                            tv.setBackgroundColor(0xffff0774);
                                        } else {
                                            tv.setBackgroundColor(0xff888888);
                                        }
                                        return tabLay;
                                    }
                                });
                                tabHost.addTab(tab);
                                // Each city's stores are fetched and stored exactly as in the
                                // cached branch.
                                HttpService.offlineStores(Integer.parseInt(city.store_id), new HttpResponseHandler() {

                                    @Override
                                    public void onSuccess(JSONObject jsonObj) {
                                        try {
                                            JSONArray body = jsonObj.getJSONArray("body");
                                            if (body != null) {
                                                mDatas = new Gson().fromJson(body.toString(),
                                                        new TypeToken<List<Store>>() {
                                                        }.getType());
                                                city.storeList = mDatas;
                                                // Only the city whose tab is currently selected goes
                                                // to the adapter directly; other cities wait for
                                                // their tab to be picked.
                                                if (j == tabHost.getCurrentTab()) {
                                                	adapter.setDatas(mDatas);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onException(ConnectionException exception) {
                                        Toast.makeText(StoreActivity.this,
                                                exception.getServerMessage(), Toast.LENGTH_SHORT)
                                                .show();
                                    }

                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onException(ConnectionException exception) {
                    Toast.makeText(StoreActivity.this, exception.getServerMessage(), Toast.LENGTH_SHORT).show();
                }

            });
        }
    }

    /**
     * Restyles every tab on each change: the label whose city's store_id equals tabId gets the
     * highlight colour and that city's stores go to the adapter, while every other label turns
     * grey; both use size 17.
     */
    private TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            TabWidget tw = tabHost.getTabWidget();
            if (tw.getChildCount() > 0) {
                for (int i = 0; i < tw.getChildCount(); i++) {
                    // Takes the second child of each tab's indicator layout as its label and skips
                    // a null one; index i lines up with citys because tabs are added in list
                    // order.
                    TextView textView = (TextView) ((LinearLayout) tw.getChildTabViewAt(i)).getChildAt(1);
                    if (textView != null) {
                        if (tabId.equals(citys.get(i).store_id)) {
                            textView.setTextColor(0xffff0774);
                            textView.setTextSize(17);
                            // storeList is null until that city's response arrives; the response
                            // handler fills the adapter later if this tab is still selected.
                            adapter.setDatas(citys.get(i).storeList);
                        } else {
                            textView.setTextSize(17);
                            textView.setTextColor(0xff888888);
                        }
                    }
                }
            }
        }
    };

    AdapterView.OnItemClickListener mListViewItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
            try {
                Intent intent = new Intent(StoreActivity.this, StoreDetailActivity.class);
                // position indexes the adapter's current list, which holds the selected city's
                // stores.
                intent.putExtra("store_id", adapter.getDatas().get(position).store_id);
                startActivity(intent);
            } catch (Exception e) {
                // Any failure while building or starting the intent is printed and reported
                // through TestinAgent instead of escaping the click handler.
                e.printStackTrace();
                TestinAgent.uploadException(StoreActivity.this, e.getMessage(), e);
            }
        }
    };
}
