/*
 * Shows the user's lucky-draw history in three swipeable tabs (unreceived, received and all), each
 * backed by its own list and adapter. initData(filter, offset) requests one page for a filter (0,
 * 1 or -1) and either replaces or extends that filter's list before telling the tab's list view
 * whether more pages remain. onCreate loads the first page of all three filters, and selecting a
 * tab or pulling to refresh reloads page one, while scrolling to the end loads from the current
 * list size. Tapping a row stores its history id and opens RewardDetailActivity. On return,
 * onResume refetches that record and moves it into the received list if it has now been received.
 */
package cn.velvotor.activity.reward;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.adapter.MyRewardProductListAdapter;
import cn.velvotor.connection.DrawerConnectionManager;
import cn.velvotor.connection.GsonHttpResponseHandler;
import cn.velvotor.connection.http.HttpResponse;
import cn.velvotor.model.DrawHistory;
import cn.velvotor.model.VO.DrawHistoryVO;
import cn.velvotor.view.EmptyView;
import cn.velvotor.view.LoadingView;
import cn.velvotor.view.PagerSlidingTabStripForOrderList;
import cn.velvotor.view.ProfileOrderActionBar;
import cn.velvotor.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The type Reward list activity.
 */
public class RewardListActivity extends BaseActivity {

    /**
     * Added next to the pager when the views are built and removed by whichever history response
     * arrives first, success or failure.
     */
    private View mLoadingView;

    private PagerSlidingTabStripForOrderList mTabs;

    private ProfileOrderActionBar mTitleBar;

    private ViewPager mPager;

    /**
     * Each adapter is bound to its tab's list view in instantiateItem through setList. The
     * response handlers reach that list view again through getListView.
     */
    private MyRewardProductListAdapter mReceivedProductListAdapter;

    private MyRewardProductListAdapter mUnReceivedProductListAdapter;

    private MyRewardProductListAdapter mOutDatedProductListAdapter;

    private MyRewardProductListAdapter mFullProductListAdapter;

    /**
     * Replaced outright by the response's list on an offset-0 load, so later appends go into that
     * list object.
     */
    private List<DrawHistory> mFullDatas = new ArrayList<DrawHistory>();

    private List<DrawHistory> mReceivedDatas = new ArrayList<DrawHistory>();

    private List<DrawHistory> mUnReceivedDatas = new ArrayList<DrawHistory>();

    private List<DrawHistory> mOutDatedDatas = new ArrayList<DrawHistory>();

    /**
     * Id of the last tapped record. The initial -1 keeps onResume from fetching anything until a
     * row has been tapped.
     */
    private int mSelectedHistoryId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initDatas, because the response handlers use the adapters and
        // the loading view it creates.
        setContentView(R.layout.reward_list_activity);
        initActionBarTitleStyle();
        initViews();
        initDatas();
    }

    /**
     * Fires three independent first-page requests. Filter 0 feeds tab 0 (unreceived), filter 1
     * feeds tab 1 (received) and filter -1 feeds tab 2 (all).
     */
    private void initDatas() {
        initData(0, 0);
        initData(1, 0);
        initData(-1, 0);
    }

    private void initActionBarTitleStyle() {
    }

    private void initViews() {
        mTitleBar = (ProfileOrderActionBar) findViewById(R.id.actionbar);

        // The same action bar type as the order list, given this screen's title and icon.
        mTitleBar.setTitleRes(getString(R.string.reward_list_title));
        mTitleBar.setTitleIconRes(R.drawable.reward_icon);

        mTabs = (PagerSlidingTabStripForOrderList) findViewById(R.id.order_list_tabs);
        mTabs.setTextSize(16);
        mPager = (ViewPager) findViewById(R.id.order_list_pager);
        mPager.setAdapter(new OrderPagerAdapter());
        // A limit above the three pages keeps every tab's page alive, so each adapter keeps the
        // list view it was given in instantiateItem.
        mPager.setOffscreenPageLimit(5);
        mTabs.setViewPager(mPager);
        mFullProductListAdapter = new MyRewardProductListAdapter(RewardListActivity.this);
        mReceivedProductListAdapter = new MyRewardProductListAdapter(RewardListActivity.this);
        mUnReceivedProductListAdapter = new MyRewardProductListAdapter(RewardListActivity.this);
        mOutDatedProductListAdapter = new MyRewardProductListAdapter(RewardListActivity.this);
        // Created without attributes and added to the pager's parent rather than to a page, so it
        // is not tied to any one tab.
        mLoadingView = new LoadingView(RewardListActivity.this, null);
        ((ViewGroup) mPager.getParent()).addView(mLoadingView);

        // The listener goes on the tab strip, which is wired to the pager. Each tab selection
        // reloads that tab from offset 0, which drops any extra pages loaded earlier.
        mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        initData(0, 0);
                        break;
                    case 1:
                        initData(1, 0);
                        break;
                    case 2:
                        initData(-1, 0);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * The filter picks which list, adapter and list view the response updates: 0 unreceived, 1
     * received, -1 all. The offset is the number of items already held, so 0 means refresh and
     * anything else means append. Both values are final because the anonymous handler reads them
     * when the response arrives.
     */
    private void initData(final int filter_has_receive, final int offset) {
        DrawerConnectionManager.getLuckyDrawHistory(filter_has_receive, offset, new GsonHttpResponseHandler<DrawHistoryVO>(DrawHistoryVO.class) {
            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, HttpResponse<DrawHistoryVO> errorResponse) {
                super.onFailure(i, headers, throwable, errorResponse);
                // Several requests can be in flight at once. The first response removes the view,
                // and later ones find it already detached, which the parent check allows for.
                if (mLoadingView.getParent() != null) {
                    ((ViewGroup) mLoadingView.getParent()).removeView(mLoadingView);
                }
                // On failure the tab's list view gets getPartialData, the same call made on
                // success when more pages remain. The stored data is left unchanged.
                switch (filter_has_receive) {
                    case -1:
                        mFullProductListAdapter.getListView().getPartialData();
                        break;
                    case 0:
                        mUnReceivedProductListAdapter.getListView().getPartialData();
                        break;
                    case 1:
                        mReceivedProductListAdapter.getListView().getPartialData();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
                // The raw-string failure overload forwards to the typed overload with a null
                // response, so both failure paths share the same cleanup. The cast selects that
                // overload.
                onFailure(i, headers, throwable, (HttpResponse<DrawHistoryVO>) null);
            }

            @Override
            public void onSuccess(int i, Header[] headers, HttpResponse<DrawHistoryVO> response) {
                super.onSuccess(i, headers, response);
                if (mLoadingView.getParent() != null) {
                    ((ViewGroup) mLoadingView.getParent()).removeView(mLoadingView);
                }
                switch (filter_has_receive) {
                    case -1:
                        // Offset 0 discards what was held and adopts the new page. Any other
                        // offset appends to the existing list.
                        if (offset == 0) {
                            mFullDatas = response.body.lucky_draw_history_list;
                        } else {
                            mFullDatas.addAll(response.body.lucky_draw_history_list);
                        }
                        mFullProductListAdapter.setDatas(mFullDatas);
                        // More pages are assumed when the page size is a multiple of 20 and fewer
                        // items are held than the server's count. For example, with a count of 45,
                        // pages of 20 and 20 leave 40 < 45, so the state is partial. A final page
                        // of 5 gives 5 % 20 != 0, so getAllData is called. With a count of exactly
                        // 40, the second page gives 40, which is not < 40, so again getAllData.
                        if (response.body.lucky_draw_history_list.size() % 20 == 0 && mFullDatas.size() < response.body.count) {
                            mFullProductListAdapter.getListView().getPartialData();

                        } else {
                            mFullProductListAdapter.getListView().getAllData();

                        }
                        break;
                    case 0:
                        //未领取

                        if (offset == 0) {
                            mUnReceivedDatas = response.body.lucky_draw_history_list;
                        } else {
                            mUnReceivedDatas.addAll(response.body.lucky_draw_history_list);
                        }
                        mUnReceivedProductListAdapter.setDatas(mUnReceivedDatas);
                        // Same page test as the all-records tab, applied to the unreceived list.
                        // An empty page (0 % 20 == 0) still counts as partial while the held size
                        // is below count.
                        if (response.body.lucky_draw_history_list.size() % 20 == 0 && mUnReceivedDatas.size() < response.body.count) {
                            mUnReceivedProductListAdapter.getListView().getPartialData();
                        } else {
                            mUnReceivedProductListAdapter.getListView().getAllData();

                        }
                        break;
                    case 1:
                        //已领取
                        if (offset == 0) {
                            mReceivedDatas = response.body.lucky_draw_history_list;
                        } else {
                            mReceivedDatas.addAll(response.body.lucky_draw_history_list);
                        }
                        mReceivedProductListAdapter.setDatas(mReceivedDatas);
                        // Same page test, applied to the received list.
                        if (response.body.lucky_draw_history_list.size() % 20 == 0 && mReceivedDatas.size() < response.body.count) {
                            mReceivedProductListAdapter.getListView().getPartialData();
                        } else {
                            mReceivedProductListAdapter.getListView().getAllData();

                        }
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * Rebuilds the all, received and unreceived lists from one combined list, skipping items whose
     * prize_type is null and sorting the rest by has_receive. A null list leaves all three lists
     * untouched, and the out-of-date list is never changed here.
     */
    private void createSubDatas(List<DrawHistory> list) {
        if (list != null) {
            mFullDatas.clear();
            mReceivedDatas.clear();
            mUnReceivedDatas.clear();
            for (DrawHistory item : list) {
                if (item.prize_type != null) {
                    mFullDatas.add(item);
                    if (item.has_receive) {
                        mReceivedDatas.add(item);
                    } else {
                        mUnReceivedDatas.add(item);
                    }
                }
            }
        }
    }

    private AdapterView.OnItemClickListener mOnReceivedItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                Intent it = new Intent(RewardListActivity.this, RewardDetailActivity.class);
                // The tapped position is shifted down by one, so row 0 of the list view is not
                // treated as a data row. A position outside the list throws, and the exception is
                // caught and printed, so no detail screen opens.
                mSelectedHistoryId = mReceivedDatas.get(i - 1).lucky_draw_history_id;
                it.putExtra("KEY_DRAW_HISTORY_ID", mReceivedDatas.get(i - 1).lucky_draw_history_id);
                startActivity(it);
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    private AdapterView.OnItemClickListener mOnUnReceivedItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                Intent it = new Intent(RewardListActivity.this, RewardDetailActivity.class);
                // Same lookup and navigation as the received tab, against the unreceived list.
                mSelectedHistoryId = mUnReceivedDatas.get(i - 1).lucky_draw_history_id;
                it.putExtra("KEY_DRAW_HISTORY_ID", mUnReceivedDatas.get(i - 1).lucky_draw_history_id);
                startActivity(it);
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    private AdapterView.OnItemClickListener mOnFullItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                Intent it = new Intent(RewardListActivity.this, RewardDetailActivity.class);
                // Same lookup and navigation as the received tab, against the all-records list.
                mSelectedHistoryId = mFullDatas.get(i - 1).lucky_draw_history_id;
                it.putExtra("KEY_DRAW_HISTORY_ID", mFullDatas.get(i - 1).lucky_draw_history_id);
                startActivity(it);
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after returning from the detail screen, and also on every later resume while an id
        // is stored, refetching that one record.
        if (mSelectedHistoryId > 0) {
            initDetailData(mSelectedHistoryId);
        }
    }

    /**
     * Fetches a single record by id. Failures only get the base handler's behaviour, so the lists
     * stay as they were.
     */
    private void initDetailData(int historyId) {
        DrawerConnectionManager.getLuckyDrawDetail(historyId, new GsonHttpResponseHandler<DrawHistory>(DrawHistory.class) {
            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, HttpResponse<DrawHistory> errorResponse) {
                super.onFailure(i, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int i, Header[] headers, HttpResponse<DrawHistory> response) {
                super.onSuccess(i, headers, response);
                DrawHistory item = response.body;
                // Only a record that is now received changes the lists. A still-unreceived or null
                // body changes nothing.
                if (item != null && item.has_receive) {
                    // contains and remove compare with equals, and the item is a freshly parsed
                    // object, so these matches depend on how DrawHistory defines equality. The
                    // all-records list is not updated here.
                    if (mUnReceivedDatas.contains(item)) {
                        mUnReceivedDatas.remove(item);
                        mUnReceivedProductListAdapter.notifyDataSetChanged();
                    }
                    if (!mReceivedDatas.contains(item)) {
                        // Inserting at index 0 puts the newly received record at the top of the
                        // received tab.
                        mReceivedDatas.add(0, item);
                        mReceivedProductListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Builds the three tab pages. The titles come from a string array whose length sets the page
     * count, and only positions 0 to 2 are bound to a list.
     */
    public class OrderPagerAdapter extends PagerAdapter {
        private final String[] TITLES = getResources().getStringArray(R.array.reward_title);

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page inflates a fresh pull-to-refresh layout. Data comes from the shared
            // adapters, not from the page.
            ViewGroup view = (ViewGroup) LayoutInflater.from(RewardListActivity.this).inflate(R.layout.pull_to_refresh_listview_layout, null);
            final PullToRefreshListView lv = (PullToRefreshListView) view.findViewById(R.id.pull_list_view);
            lv.setDivider(null);
            lv.setDividerHeight(0);
            // The empty view is added next to the list in its parent and then registered with
            // setEmptyView, so it shows when the adapter has no rows.
            EmptyView emptyView = new EmptyView(RewardListActivity.this, EmptyView.EmptyViewType.RewardEmpty);
            // Page position maps to data set: 0 unreceived, 1 received, 2 all. This matches the
            // tab-selection switch and the filter values in initDatas.
            switch (position) {
                case 0:
                    lv.setAdapter(mUnReceivedProductListAdapter);
                    lv.setOnItemClickListener(mOnUnReceivedItemClickListener);
                    mUnReceivedProductListAdapter.setList(lv);
                    break;
                case 1:
                    lv.setAdapter(mReceivedProductListAdapter);
                    lv.setOnItemClickListener(mOnReceivedItemClickListener);
                    mReceivedProductListAdapter.setList(lv);
                    break;
                case 2:
                    lv.setAdapter(mFullProductListAdapter);
                    lv.setOnItemClickListener(mOnFullItemClickListener);
                    mFullProductListAdapter.setList(lv);
                    break;
                default:
                    break;
            }
            ((ViewGroup) lv.getParent()).addView(emptyView);

            lv.setFadingEdgeLength(0);
            lv.setEmptyView(emptyView);

            container.addView(view);

            // Loading more uses the tab's current list size as the offset, so initData takes its
            // append path.
            lv.setOnLoadDataListener(new PullToRefreshListView.OnLoadDataListener() {
                @Override
                public void onLoadData() {
                    switch (position) {
                        case 0:
                            initData(0, mUnReceivedDatas.size());
                            break;
                        case 1:
                            initData(1, mReceivedDatas.size());
                            break;
                        case 2:
                            initData(-1, mFullDatas.size());
                            break;
                        default:
                            break;
                    }
                }
            });

            // Pull-to-refresh always requests offset 0, so initData takes its replace path.
            lv.setOnRefreshDataListener(new PullToRefreshListView.OnRefreshDataListener() {
                @Override
                public void onRefreshData() {
                    switch (position) {
                        case 0:
                            initData(0, 0);
                            break;
                        case 1:
                            initData(1, 0);
                            break;
                        case 2:
                            initData(-1, 0);
                            break;
                        default:
                            break;
                    }
                }
            });

            // Scroll events are passed back to the list view's own onScrollStateChanged and
            // onScroll.
            lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    lv.onScrollStateChanged(absListView, i);
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                    lv.onScroll(absListView, i, i2, i3);
                }
            });
            // Each new page's list view starts in the partial-data state, as before a first load
            // finishes.
            lv.getPartialData();

            return view;
        }
    }

}
