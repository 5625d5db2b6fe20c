/*
 * Shows the user's liked products and liked activities on two tabs, each in a pull-to-refresh list
 * filled from the server in pages of up to 20 through the same like-list request with a different
 * type string ("product" or "activity"). onCreate asks only for the first activity page, and
 * product pages arrive through the product list's refresh and load-more listeners. On a tab
 * change, the list container or the empty text is shown depending on whether the most recently
 * fetched page for that tab had rows. When the "flag" extra is "active", each successful activity
 * response posts message 1001 to select the second tab. Tapping a row opens a detail screen for a
 * result, and a returned type "0" removes that row locally.
 */
package cn.velvotor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.R;
import cn.velvotor.activity.marketing.ShopDetailActivity2;
import cn.velvotor.adapter.ActiveListAdapter;
import cn.velvotor.adapter.ProductListAdapter;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.Active;
import cn.velvotor.model.NewModel.LikeProduct;
import cn.velvotor.view.PullToRefreshListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.testin.agent.TestinAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLikeActivity2 extends BaseActivity {

    private TabHost tabHost;
    LinearLayout tabStyle1;
    LinearLayout tabStyle2;
    TextView textView1;
    TextView textView2;
    private View productView;
    private View activeView;
    /**
     * A page of exactly this size is taken to mean more rows may exist, so load-more stays
     * available. A shorter page marks the list as fully loaded.
     */
    private static final int PAGE_LIMIT = 20;
    /**
     * Holds only the latest page returned by getData, not every row the adapter shows. The tab
     * listener reads its size to choose between the list and the empty text.
     */
    private List<LikeProduct> mDatas = new ArrayList<LikeProduct>();
    /**
     * Holds only the latest page from getData2. The adapter owns the accumulated rows.
     */
    private List<Active> mActiveDatas = new ArrayList<Active>();
    private ProductListAdapter mProductListAdapter;
    private ActiveListAdapter mActiveListAdapter;
    private PullToRefreshListView mProductListView;
    private PullToRefreshListView mActiveListView;
    TextView emptyTextView;
    /**
     * Set once in onCreate from the "flag" extra. While true, every successful activity response
     * re-selects the activity tab, including later refresh and load-more responses.
     */
    private boolean showActive = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_beauty_collection2);
        initTitle(getResources().getString(R.string.my_beauty_collection));
        initLeftBack();
        initView();
        // A missing extra leaves showActive false, so the product tab stays selected.
        if(getIntent().getStringExtra("flag")!=null&&getIntent().getStringExtra("flag").equals("active")){
            showActive = true;
        }
        // The activity list is hidden until it has rows, so its first page is asked for here.
        getData2(0);
    }

    private void initView() {
        emptyTextView  = (TextView) findViewById(R.id.empty_description_like);
        tabHost = (TabHost) findViewById(R.id.tabhost);
        tabHost.setup();

        tabStyle1 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.collect_tab_layout, null);
        textView1 = (TextView) tabStyle1.findViewById(R.id.title);
        textView1.setText(getResources().getString(R.string.like_product_collect));
        textView1.setBackgroundColor(Color.parseColor("#08024B"));
        TabHost.TabSpec tab1 = tabHost.newTabSpec("tab1");
        tab1.setIndicator(tabStyle1);
        tab1.setContent(R.id.tab1);
        tabHost.addTab(tab1);

        tabStyle2 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.collect_tab_layout, null);
        textView2 = (TextView) tabStyle2.findViewById(R.id.title);
        textView2.setText(getResources().getString(R.string.like_active_collect));
        textView2.setBackgroundColor(Color.parseColor("#8D8D8D"));
        TabHost.TabSpec tab2 = tabHost.newTabSpec("tab2");
        tab2.setIndicator(tabStyle2);
        tab2.setContent(R.id.tab2);
        tabHost.addTab(tab2);
        tabHost.setOnTabChangedListener(tabChangeListener);

        productView = (RelativeLayout) findViewById(R.id.productCollet);
        activeView = (RelativeLayout) findViewById(R.id.activeCollet);

        mProductListView = (PullToRefreshListView) findViewById(R.id.my_beauty_collect_list);
        mActiveListView = (PullToRefreshListView) findViewById(R.id.my_beauty_active_list);
        mProductListAdapter = new ProductListAdapter(this);
        mProductListView.setAdapter(mProductListAdapter);
        mProductListView.setOnItemClickListener(mProductListViewItemClickListener);
        mProductListView.setDividerHeight(0);
        mProductListView.setOnRefreshDataListener(mProductOnRefreshListener);
        mProductListView.setOnLoadDataListener(mProcutOnLoadDataListener);

        mActiveListAdapter = new ActiveListAdapter(this);
        mActiveListView.setAdapter(mActiveListAdapter);
        mActiveListView.setOnItemClickListener(mActiveListViewItemClickListener);
        mActiveListView.setDividerHeight(0);
        mActiveListView.setOnRefreshDataListener(mActiveOnRefreshListener);
        mActiveListView.setOnLoadDataListener(mActiveOnLoadDataListener);

        tabHost.setCurrentTab(0);
    }
    /**
     * Posting to this handler moves the tab switch out of the network callback. Message 1001
     * selects tab index 1, the activity tab, and that selection fires tabChangeListener.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 1001:
                    tabHost.setCurrentTab(1);
                    break;
            }
        };
    };

    /**
     * Recolors both indicators so the selected one is dark and the other grey. It reassigns
     * textView1 and textView2 from the first child of each indicator layout, then shows that tab's
     * list container only if its last fetched page was non-empty.
     */
    private TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

        @Override
        public void onTabChanged(String tabId) {

            if ("tab1".equalsIgnoreCase(tabId)) {
                TabWidget tw = tabHost.getTabWidget();
                LinearLayout layout1 = (LinearLayout) tw.getChildTabViewAt(0);
                textView1 = (TextView) layout1.getChildAt(0);
                textView1.setBackgroundColor(Color.parseColor("#08024B"));
                LinearLayout layout2 = (LinearLayout) tw.getChildTabViewAt(1);
                textView2 = (TextView) layout2.getChildAt(0);
                textView2.setBackgroundColor(Color.parseColor("#8D8D8D"));

                // The other container is always hidden, so at most one list is visible at a time.
                if (mDatas != null && mDatas.size() > 0) {
                    productView.setVisibility(View.VISIBLE);
                    activeView.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.GONE);
                } else {
                    productView.setVisibility(View.GONE);
                    activeView.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            } else if ("tab2".equalsIgnoreCase(tabId)) {
                TabWidget tw = tabHost.getTabWidget();
                LinearLayout layout1 = (LinearLayout) tw.getChildTabViewAt(0);
                textView1 = (TextView) layout1.getChildAt(0);
                textView1.setBackgroundColor(Color.parseColor("#8D8D8D"));
                LinearLayout layout2 = (LinearLayout) tw.getChildTabViewAt(1);
                textView2 = (TextView) layout2.getChildAt(0);
                textView2.setBackgroundColor(Color.parseColor("#08024B"));

                if (mActiveDatas != null && mActiveDatas.size() > 0) {
                    productView.setVisibility(View.GONE);
                    activeView.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.GONE);
                } else {
                    productView.setVisibility(View.GONE);
                    activeView.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private PullToRefreshListView.OnRefreshDataListener mProductOnRefreshListener = new PullToRefreshListView.OnRefreshDataListener() {

        @Override
        public void onRefreshData() {
            getData(0);
        }
    };
    private PullToRefreshListView.OnRefreshDataListener mActiveOnRefreshListener = new PullToRefreshListView.OnRefreshDataListener() {

        @Override
        public void onRefreshData() {
            getData2(0);
        }
    };

    private PullToRefreshListView.OnLoadDataListener mProcutOnLoadDataListener = new PullToRefreshListView.OnLoadDataListener() {

        @Override
        public void onLoadData() {
            // The next request starts after the rows already shown. For example, with 40 rows in
            // the adapter the request uses offset 40, and a null adapter list starts from 0.
            int fromCount = mProductListAdapter.getDatas() == null ? 0 : mProductListAdapter.getDatas().size();
            getData(fromCount);
        }
    };

    private PullToRefreshListView.OnLoadDataListener mActiveOnLoadDataListener = new PullToRefreshListView.OnLoadDataListener() {

        @Override
        public void onLoadData() {
            int fromCount = mActiveListAdapter.getDatas() == null ? 0 : mActiveListAdapter.getDatas().size();
            getData2(fromCount);
        }
    };

    AdapterView.OnItemClickListener mProductListViewItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try{
            Intent intent = new Intent(MyLikeActivity2.this, ShopDetailActivity2.class);
            intent.putExtra("KEY_IS_BRIEF", true);
            // The list position is one past the adapter index, so position 3 reads adapter row 2.
            // The raw position is sent as an extra and returns in onActivityResult, which
            // subtracts 1 again. An out-of-range index is caught below, printed and uploaded.
            intent.putExtra("flash_shop_id", mProductListAdapter.getDatas().get(position - 1).ref_id);
            intent.putExtra("activityName","active_like");
            intent.putExtra("position", String.valueOf(position));
            // onActivityResult branches on the result code, not on this request code 200.
            startActivityForResult(intent,200);
          }catch(Exception e){
        	  e.printStackTrace();
  			TestinAgent.uploadException(MyLikeActivity2.this, e.getMessage(), e);
          }	
        }
    };

    AdapterView.OnItemClickListener mActiveListViewItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	try{
            // Same flow as the product click: adapter index position - 1, with the raw position
            // carried in the extra. The detail screen is opened with request code 100.
            Intent intent = new Intent(MyLikeActivity2.this, ActiveDetailActivity.class);
            intent.putExtra("activeId", mActiveListAdapter.getDatas().get(position - 1).ref_id);
            intent.putExtra("activityName","active_like");
            intent.putExtra("position", String.valueOf(position));
            startActivityForResult(intent,100);
        	}catch(Exception e){
        		e.printStackTrace();
      			TestinAgent.uploadException(MyLikeActivity2.this, e.getMessage(), e);
        	}
        }
    };

    /**
     * 获取喜欢的产品
     * @param offset
     */
    private void getData(int offset) {
        // With offset 0 the adapter's rows are replaced. With any other offset, the fetched page
        // is appended and the list notified. Empty or failed responses leave the adapter as it
        // was.
        HttpService.getLikeProducts("product", offset, PAGE_LIMIT, new HttpBase.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                JSONArray json = null;
                try {
                    json = obj.getJSONArray("body");
                    if (json != null) {

                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<LikeProduct>>() {
                        }.getType();
                        String s = !(json instanceof JSONArray)?json.toString():NBSJSONArrayInstrumentation.toString(json);
                        // gson is always a Gson and json always a JSONArray here, so both
                        // conditionals take their instrumented branch.
                        mDatas = (List<LikeProduct>) (!(gson instanceof Gson) ? gson.fromJson(s, listType)
                                : NBSGsonInstrumentation.fromJson(gson, s, listType));
                        if (mDatas != null && mDatas.size() > 0) {

                            if (offset == 0) {
                                mProductListAdapter.setDatas(mDatas);
                            } else {
                                mProductListAdapter.getDatas().addAll(mDatas);
                                mProductListAdapter.notifyDataSetChanged();
                            }

                            // mDatas is non-null and non-empty at this point, so this only
                            // compares its size with PAGE_LIMIT: 20 rows keeps load-more open, and
                            // 1 to 19 rows ends it.
                            if (mDatas != null && mDatas.size() == PAGE_LIMIT) {
                                mProductListView.getPartialData();
                            } else {
                                mProductListView.getAllData();
                            }

                            emptyTextView.setVisibility(View.GONE);
                        } else {
                            // 添加空页面显示
                            if (offset == 0) {
                                emptyTextView.setVisibility(View.VISIBLE);
                            }
                            mProductListView.getAllData();
                        }
                    }
                } catch (JSONException e) {
                	e.printStackTrace();
                	Toast.makeText(MyLikeActivity2.this, "加载失败", Toast.LENGTH_SHORT).show();
                	mProductListView.getPartialData();
                }
            }

            @Override
            public void onException(ConnectionException exc) {
                Toast.makeText(MyLikeActivity2.this, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
                mProductListView.getPartialData();
            }

        });
    }

    /**
     * 获取Active的收藏
     * @param offset
     */
    private void getData2(int offset) {
        // Unlike getData, this passes the parsed page to the adapter even when it is empty, so an
        // empty first page clears the activity list.
        HttpService.getLikeProducts("activity", offset, PAGE_LIMIT, new HttpBase.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                JSONArray json = null;
                try {
                    json = obj.getJSONArray("body");
                    if (json != null) {

                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<Active>>() {}.getType();
                        String s = !(json instanceof JSONArray)?json.toString():NBSJSONArrayInstrumentation.toString(json);
                        mActiveDatas = (List<Active>) (!(gson instanceof Gson) ? gson.fromJson(s, listType)
                                : NBSGsonInstrumentation.fromJson(gson, s, listType));
                        if (offset == 0) {
                            mActiveListAdapter.setDatas(mActiveDatas);
                        } else {
                            mActiveListAdapter.getDatas().addAll(mActiveDatas);
                            mActiveListAdapter.notifyDataSetChanged();
                        }

                        // Same rule as the product list: exactly PAGE_LIMIT rows keeps load-more
                        // open.
                        if (mActiveDatas != null && mActiveDatas.size() == PAGE_LIMIT) {
                            mActiveListView.getPartialData();
                        } else {
                            mActiveListView.getAllData();
                        }

                    } else {
                        mActiveListView.removeAllViews();
                    }
                } catch (JSONException e) {
                	e.printStackTrace();
                	Toast.makeText(MyLikeActivity2.this, "加载失败", Toast.LENGTH_SHORT).show();
                	mActiveListView.getPartialData();
                }
                // Runs after both a parsed response and a parse failure, but not after
                // onException, which never switches tabs.
                if(showActive){
                    handler.sendEmptyMessage(1001);
                }
            }

            @Override
            public void onException(ConnectionException exc) {
                Toast.makeText(MyLikeActivity2.this, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
                mActiveListView.getPartialData();
            }

        });
    }

	/**
	 * A result code of 100 refers to the activity list, and any other code to the product list.
	 * Only type "0" removes a row, at position - 1: position "3" removes adapter index 2. A null
	 * data intent changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data!=null){
        String position = data.getExtras().getString("position");
        String type = data.getExtras().getString("type");
			if(100==resultCode){
				if("0".equals(type)){
					mActiveListAdapter.getDatas().remove(Integer.parseInt(position)-1);
					mActiveListAdapter.notifyDataSetChanged();
				}
			}else{
				if("0".equals(type)){
					mProductListAdapter.getDatas().remove(Integer.parseInt(position)-1);
					mProductListAdapter.notifyDataSetChanged();
				}
			}
			}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
