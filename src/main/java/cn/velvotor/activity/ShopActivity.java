/*
 * Shows a shop screen of tabbed product lists, one TabsFragment per category, with a keyword
 * search box and a price picker that filter whichever tab is showing. getTabs seeds an
 * all-categories entry and fetches the top categories. Its success callback then builds the
 * fragments, the adapter and the sliding tabs, and may jump to the tab whose id matches the
 * type_id extra. The search and price listeners push keyword, price and a search flag into the
 * fragment at currentPoi, and the page listener clears that flag on the page being left.
 */
package cn.velvotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.adapter.FragmentAdapter;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.fragment.TabsFragment;
import cn.velvotor.model.Classify;
import cn.velvotor.utils.NetWorkInfo;
import cn.velvotor.view.EasySlidingTabs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hssc.androidview.base.BaseFragmentActivity;
import hssc.androidview.views.pickerview.OnOptionsSelectListener;
import hssc.androidview.views.pickerview.OptionsPickerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城
 */
public class ShopActivity extends BaseFragmentActivity {
    private EasySlidingTabs slidingTabs;
    /**
     * Holds the most recently created fragment; the page listener falls back to it only when
     * tabList is empty.
     */
    private TabsFragment tabsFragment;
    private List<Fragment> fragmentList;
    private ViewPager viewPager;
    private FragmentAdapter adapter;
    private List<Classify> tabList;
    private TextView tvBack;
    private TextView tvChoose;
    private EditText etSearch;
    /** 价格查询框 */
    private OptionsPickerView pvOptions;
    /** 当前页 */
    private int currentPoi;
    /**
     * Last price picked from the picker; it stays null until the picker is used, and that null is
     * what a keyword search passes on until then.
     */
    private String price;

    private static final String TAG = "ShopActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is handed to the base activity rather than set here.
        super.onCreate(savedInstanceState, R.layout.activity_shop);
    }

    /**
     * Does not call super, so the superclass never gets to save anything, fragment state included,
     * into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {}

    @Override
    public void initBoot() {
        // These lists and the picker must exist before initData runs, since getTabs and the picker
        // setup write into them.
        tabList = new ArrayList();
        fragmentList = new ArrayList();
        pvOptions = new OptionsPickerView(this);
    }

    @Override
    public void initViews() {
        slidingTabs = findView(R.id.tabs);
        viewPager = findView(R.id.view_pager);
        tvBack = findView(R.id.back);
        tvChoose = findView(R.id.tv_choose);
        etSearch = findView(R.id.et_search);

    }

    @Override
    public void initData(Intent intent) {
        getTabs();
        final ArrayList<String> optionList = new ArrayList<>();
        // Each string in the shop_money_array resource becomes one picker row, and the chosen
        // row's text is what is sent as the price.
        String[] rcArray = getResources().getStringArray(R.array.shop_money_array);
        for (int i = 0; i < rcArray.length; i++) {
            optionList.add(rcArray[i]);
        }
        //选项查询框
        //查询框数据赋值
        pvOptions.setPicker(optionList);
        pvOptions.setTitle("价格筛选");//查询框题目
        // The wheel stops at its ends instead of wrapping, and the first row starts selected.
        pvOptions.setCyclic(false);
        pvOptions.setSelectOptions(0);
        pvOptions.setOnoptionsSelectListener(new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Only the first wheel index is used, since the picker is given one column; e.g.
                // index 2 selects the third string of the array.
                price = optionList.get(options1);
                Log.e("price--------", "" + price);
                pvOptions.dismiss();
                // Before the categories load there are no fragments, so the price is only
                // remembered here and is applied by the next keyword search.
                if (fragmentList.isEmpty()) {
                    return;
                }
                TabsFragment testFragment = (TabsFragment) fragmentList.get(currentPoi);
                // Unlike the search box, this path does not require a keyword: the current box
                // text is passed along even when it is empty.
                testFragment.setPrice(price);
                testFragment.setIsSearch(true);
                testFragment.setContent(getText(etSearch));
            }
        });
    }

    @Override
    public void initEvents() {
        //退出当前页面
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //选价格
        tvChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvOptions.show();
            }
        });

        //搜索
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏输入法
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the empty check, so it closes even when the
                    // toast is shown.
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // A blank keyword shows a toast and leaves the current page untouched; the
                    // remembered price is not applied from here in that case.
                    if (!isEmpty(getText(etSearch))) {
                        // The action is still consumed when no fragments exist yet, e.g. while the
                        // category request is pending or failed.
                        if (fragmentList.isEmpty()) {
                            return true;
                        }
                        //当前页
                        TabsFragment testFragment = (TabsFragment) fragmentList.get(currentPoi);
                        //当前页搜索
                        testFragment.setContent(getText(etSearch));
                        //设置是否可以搜索
                        testFragment.setIsSearch(true);
                        //价格搜索
                        testFragment.setPrice(price);
                    } else {
                        showToast(ShopActivity.this, "请输入搜索内容");
                    }
                    return true;
                }
                return false;
            }

        });

        //tab页切换监听
        slidingTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // The fragment being left is looked up before currentPoi is overwritten, so its
                // search flag can be cleared afterwards.
                TabsFragment testFragment = (TabsFragment) fragmentList.get(currentPoi);
                // tabList normally keeps its leading all-categories entry, so this branch runs;
                // the fallback is only reached after getTabs replaced the list on a parse error
                // and built a single fragment.
                if (tabList.size() != 0) {
                    ((TabsFragment) fragmentList.get(position)).setTypeId(tabList.get(position).id);
                } else {
                    tabsFragment.setTypeId("");
                }
                // Only the page being left has its search flag turned off; the newly selected
                // page's flag is left as it was.
                testFragment.setIsSearch(false);
                currentPoi = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

    }

    /**
     * 获取tabs 之后才设置tabs
     */
    private void getTabs() {
        // The all-categories entry with an empty id is added before the request so that it leads
        // the list and becomes page 0.
        Classify classify = new Classify();
        classify.name = "全部";
        classify.id = "";
        tabList.add(classify);

        // Without a network only a toast is shown: no fragments or adapter are created, so
        // fragmentList stays empty and the search and price listeners return early.
        if (!NetWorkInfo.isAvailable() ){
            Toast.makeText(this, "网络失败，请重试", Toast.LENGTH_SHORT).show();
        }else {
            HttpService.selectTopCategory(new HttpBase.HttpResponseHandler() {

                @Override
                public void onSuccess(JSONObject jsonObj) {
                    ArrayList<Classify> tempList = new ArrayList<Classify>();
                    // A null response leaves tempList empty, which yields just the all-categories
                    // tab.
                    if (jsonObj != null) {
                        try {
                            JSONArray body = jsonObj.getJSONArray("body");
                            Type type = new TypeToken<List<Classify>>() {
                            }.getType();
                            Gson gson = new Gson();
                            if (body != null) {
                                tempList = gson.fromJson(body.toString(),
                                    type);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse error the list is replaced, dropping the all-categories
                            // entry; with tempList still empty this leads to the single fragment
                            // with an empty type id and hidden tabs below.
                            tabList = new ArrayList<>();
                        }
                    }
                    tabList.addAll(tempList);
                    if (tabList.size() == 0) {
                        tabsFragment = new TabsFragment();
                        tabsFragment.setTypeId("");
                        fragmentList.add(tabsFragment);
                        slidingTabs.setVisibility(View.GONE);
                    } else {
                        // One fragment per entry in tabList order, so page i and tabList entry i
                        // always name the same category; e.g. all-categories plus 3 fetched
                        // categories gives 4 pages.
                        for (int i = 0; i < tabList.size(); i++) {
                            tabsFragment = new TabsFragment();
                            tabsFragment.setTypeId(tabList.get(i).id);
                            fragmentList.add(tabsFragment);
                        }
                    }
                    adapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList, tabList);
                    viewPager.setAdapter(adapter);
                    // The sliding tabs are bound only after the pager has its adapter.
                    slidingTabs.setViewPager(viewPager);
                    // The category grid opens the shop on the category it passes as type_id.
                    for (int i = 0; i < tabList.size(); i++) {
                        // getStringExtra returns null when no type_id was passed, which equals no
                        // id, so the pager stays on page 0; if several ids matched, the last match
                        // wins.
                        if (tabList.get(i).id.equals(getIntent().getStringExtra("type_id"))) {
                            viewPager.setCurrentItem(i);
                        }
                    }
                }

                @Override
                public void onException(ConnectionException exception) {
                    // A failed request only prints the server message; no fragments or adapter are
                    // built.
                    System.out.println("ClassifyActivity.onException" + exception.getServerMessage());

                }

            });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        // Resets the shared static BlinqApplication.field_id to "1" when this screen is destroyed,
        // which every other reader of that field will then see.
        BlinqApplication.field_id = "1";
    }

}
