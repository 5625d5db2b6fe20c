/*
 * Shows a list of offers for the current location and store under a banner of adverts. onCreate
 * builds the views, requests the list with the application-wide location and store id, then
 * requests the banner. Pulling down repeats the list request. A non-empty response also sets the
 * list container's height from the row count. Tapping a row opens PrivilegeDetail with the row's
 * activity id and one of its two image URLs, chosen by row position.
 */
package cn.velvotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.adapter.PrivilegeAdapter;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.LbsInfo;
import cn.velvotor.model.NewModel.Adv;
import cn.velvotor.utils.NetWorkInfo;
import cn.velvotor.utils.ViewUtils;
import cn.velvotor.view.BrandViewPager;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.testin.agent.TestinAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivilegeActivity extends BaseActivity implements View.OnClickListener,
	AbsListView.OnScrollListener {

    // 返回按钮
    private ImageView back;
    /**
     * Banner pager sized in init and filled by initADData.
     */
    private BrandViewPager mPictureViewPager;
    private RelativeLayout layout_relative;
    private PullToRefreshListView listView;
    private PrivilegeAdapter adapter;
    /**
     * Replaced by each successful list response. The row click listener indexes into it.
     */
    private List<LbsInfo> list_info = new ArrayList<LbsInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privilege);
        initTitle(getResources().getString(R.string.privilege_title));
        initLeftBack();
        init();
        getListInfo(BlinqApplication.bLocation);
        initADData();
    }

    /**
     * 获取数据
     * @param location
     */
    private void getListInfo(BDLocation location) {
        // Coordinates are sent as strings. With no location, the fixed fallback values below are
        // used, and otherwise the location's longitude and latitude are appended to an empty
        // string.
        String lon,lat;
        if(location==null){
            lon ="121.479518";
            lat = "31.239284";
        }else {
            lon = "" +location.getLongitude();
            lat = "" +location.getLatitude();
        }
        // A new adapter is built on every request. It is attached to the list on every
        // successful response, empty or not.
        adapter = new PrivilegeAdapter(PrivilegeActivity.this);
        // On failure, only the refresh indicator is stopped and the server message is shown. The
        // adapter built above is not attached to the list.
        HttpService.getClientActivityList(lon, lat,BlinqApplication.store_id,new HttpBase.HttpResponseHandler() {
            @Override
            public void onException(ConnectionException exc) {
                listView.onRefreshComplete();
                Toast.makeText(PrivilegeActivity.this, exc.getServerMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    if (obj != null) {
                        JSONArray body = obj.getJSONArray("body");
                        if (body != null) {
                            Gson gson = new Gson();

                            Type listType_schedule = new TypeToken<List<LbsInfo>>() {
                            }.getType();
                            String s = !(body instanceof JSONArray)?body.toString():NBSJSONArrayInstrumentation.toString(body);
                            list_info = (List<LbsInfo>) (!(gson instanceof Gson) ? gson.fromJson(s, listType_schedule)
                                    : NBSGsonInstrumentation.fromJson(gson, s, listType_schedule));
                            if (list_info != null&&list_info.size()>0) {
                                adapter.setList(list_info);

                                DisplayMetrics dm = getResources().getDisplayMetrics();
                                // 获取屏幕像素密度
                                float scale = dm.density;

                                // The container height grows linearly with the row count and is
                                // divided by screen density. For example, 3 rows at density 2.0
                                // gives 3*590/2 + 0.5 = 885.5, truncated to 885, which is then
                                // passed to ViewUtils.getPixels.
                                int height = (int) (list_info.size()*590/scale+0.5f);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        ViewUtils.getScreenWidth(), ViewUtils.getPixels(height, PrivilegeActivity.this));
                                layout_relative.setLayoutParams(layoutParams);
                                listView.setAdapter(adapter);
                            } else {
                                list_info = new ArrayList<LbsInfo>();
                                adapter.setList(list_info);
                                listView.setAdapter(adapter);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // The refresh indicator is stopped on every path through onSuccess and
                    // onException, so a pull-down never stays spinning.
                    listView.onRefreshComplete();
                } catch (JSONException e) {
                	listView.onRefreshComplete();
                	e.printStackTrace();
                	TestinAgent.uploadException(PrivilegeActivity.this, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * 初始化顶部轮播图
     */
    private void initADData() {
        // Without a network the banner request is skipped and the pager keeps whatever it already
        // holds.
        if (!NetWorkInfo.isAvailable()) {
            if (mPictureViewPager != null) {
            }
        } else {
            // Failures of the banner request are ignored, so the banner simply stays empty.
            HttpService.getAdvertisingList(BlinqApplication.store_id + "", "ADP00000011", new HttpBase.HttpResponseHandler() {

                @Override
                public void onException(ConnectionException exc) {

                }

                @Override
                public void onSuccess(JSONObject obj) {
                    JSONArray body;
                    try {
                        body = obj.getJSONArray("body");
                        Type type = new TypeToken<List<Adv>>() {}.getType();
                        Gson gson = new Gson();
                        if (body != null) {
                            String s = !(body instanceof JSONArray)?body.toString():NBSJSONArrayInstrumentation.toString(body);
                            ArrayList<Adv> list = (ArrayList<Adv>) (!(gson instanceof Gson) ? gson.fromJson(s, type)
                                    : NBSGsonInstrumentation.fromJson(gson, s, type));
                            // The parsed advert list replaces the pager's data on every successful
                            // response.
                            mPictureViewPager.setData(list);
                        }
                    } catch (JSONException e) {
                    	e.printStackTrace();
                    	TestinAgent.uploadException(PrivilegeActivity.this, e.getMessage(), e);
                    }
                }
            });

        }
    }

    /**
     * 初始化
     */
    private void init() {
        layout_relative = (RelativeLayout) findViewById(R.id.layout_relative);

        // 设置轮播图的宽度
        mPictureViewPager = (BrandViewPager)  findViewById(R.id.picture_view_pager);

        // The banner is screen-wide and one fifth as tall: a 1080-pixel-wide screen gives a
        // 216-pixel height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewUtils.getScreenWidth(), ViewUtils.getScreenWidth() / 5);
        mPictureViewPager.setLayoutParams(layoutParams);
        mPictureViewPager.setType(1002);
        listView = (PullToRefreshListView) findViewById(R.id.privilege_list);
        // Only pull-down refresh is enabled, so the empty pull-up handler is never reached.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getListInfo(BlinqApplication.bLocation);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PrivilegeActivity.this, PrivilegeDetail.class);
                intent.putExtra("type","1");
                // The list position is one past the index in list_info. Odd positions (first,
                // third, and so on) send limage_url1 and even positions send limage_url2: position
                // 1 gives index 0 with url1, and position 2 gives index 1 with url2.
                intent.putExtra("activity_id",list_info.get(position-1).activity_id);
                if ((position+1)%2==0){
                    intent.putExtra("type_url",list_info.get(position-1).limage_url1);
                }else {
                    intent.putExtra("type_url",list_info.get(position-1).limage_url2);
                }
                PrivilegeActivity.this.startActivity(intent);
            }
        });

    }

    /**
     * Passes the scroll state change on to the pull-to-refresh list.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        listView.onScrollStateChanged(view,scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        listView.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
    }

    @Override
    public void onClick(View view) {
        // Only records the click event. No other action is taken.
        NBSEventTrace.onClickEvent(view);
    }
}
