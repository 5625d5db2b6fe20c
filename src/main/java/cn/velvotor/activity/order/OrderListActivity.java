/*
 * Shows the user's orders in a tabbed pager with one list fragment per order status, and picks the
 * starting tab from the launching intent. The pager adapter maps each position to a status code
 * and caches the fragments in mFragments, registering each fragment's event handler with the
 * shared controller whenever it is handed out. Selecting a tab calls getData(0) on that page's
 * cached fragment. When the screen started with request code 9 returns, the activity either
 * switches tab and raises a list refresh event, or fetches one order's current state and passes it
 * to every cached fragment.
 */
package cn.velvotor.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.velvotor.MainContext;
import cn.velvotor.R;
import cn.velvotor.activity.BasePayActivity;
import cn.velvotor.connection.GsonHttpResponseHandler;
import cn.velvotor.connection.OrderConnectionManager;
import cn.velvotor.connection.http.HttpResponse;
import cn.velvotor.model.OrderDetail;
import cn.velvotor.view.PagerSlidingTabStripForOrderList;

import org.apache.http.Header;

public class OrderListActivity extends BasePayActivity {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity, so a
	 * newer instance is not wiped by an older one being destroyed.
	 */
	public static OrderListActivity instance = null;

	private PagerSlidingTabStripForOrderList mTabs;
	private ImageView iv_left;
	private ViewPager mPager;
	private OrderPagerAdapter mAdapter;

	public static final String KEY_REFRESH_ORDER = "KEY_REFRESH_ORDER";
	private final static String FLAG_OBLIGATION = "obligation";
	private final static String FLAG_ALREADYCANCEL = "alreadycancel";
	private final static String FLAG_NOTSHIPPED = "notshipped";
	private final static String FLAG_ALREADYSHIPPED = "alreadyshipped";

	/**
	 * Indexed by pager position, with five slots for the five status codes chosen in getItem; the
	 * order_title array must not have more entries, or getItem and instantiateItem index past the
	 * end.
	 */
	private OrderListFragment[] mFragments = new OrderListFragment[5];

	private String mStatusALL;
	private String mStatusPending;
	private String mStatusPaid;
	private String mStatusShiped;
	private String mStatusCanceled;

	/**
	 * Read from the "ali_result" extra, defaulting to 0; values 0, 1 and 2 select those tabs and
	 * any other value leaves the pager's default.
	 */
	private int resultFromPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.order_list_activity);
		this.initViews();
		this.initData();

		// Runs after initViews, so a recognised flag overrides the tab chosen from ali_result; a
		// missing or unknown flag keeps that choice.
		String flag = getIntent().getStringExtra("flag");
		if (flag != null) {
			if (flag.equals(FLAG_OBLIGATION)) {
				mPager.setCurrentItem(1);
			} else if (flag.equals(FLAG_NOTSHIPPED)) {
				mPager.setCurrentItem(2);
			} else if (flag.equals(FLAG_ALREADYSHIPPED)) {
				mPager.setCurrentItem(3);
			} else if (flag.equals(FLAG_ALREADYCANCEL)) {
				mPager.setCurrentItem(4);
			}
		}
	}

	/**
	 * 初始化根试图
	 */
	private void initViews() {
		initLeftBack();
		initTitle("我的订单");

		mTabs = (PagerSlidingTabStripForOrderList) findViewById(R.id.order_list_tabs);
		mTabs.setTextSize(16);
		mPager = (ViewPager) findViewById(R.id.order_list_pager);

		mAdapter = new OrderPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		// A limit of 6 is above the page count, so every page stays attached once created and its
		// mFragments entry stays in use.
		mPager.setOffscreenPageLimit(6);
		mTabs.setViewPager(mPager);
		resultFromPay = getIntent().getIntExtra("ali_result", 0);
		if (1 == resultFromPay) {
			mTabs.setCurrentItem(1);
		} else if (0 == resultFromPay) {
			mTabs.setCurrentItem(0);
		} else if (2 == resultFromPay) {
			mTabs.setCurrentItem(2);
		}

		mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Pages that have not been created yet are skipped rather than loaded.
				if (mFragments[index] != null) {
					mFragments[index].getData(0);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 初始化设置
	 */
	private void initData() {
		// Status codes per tab position; for example, position 3 gets "4" and position 4 gets "6".
		mStatusALL = "0";
		mStatusPending = "1";
		mStatusPaid = "2";
		mStatusShiped = "4";
		mStatusCanceled = "6";
	}

	/**
	 * Reuses the cached fragment or creates one, and always overwrites its position and status.
	 * addEventHandler is called on every invocation, including for a fragment that is being
	 * reused.
	 */
	public OrderListFragment getInstance(int position, String mStatusId) {
		if (mFragments[position] == null) {
			mFragments[position] = new OrderListFragment();
		}
		mFragments[position].mCurPosition = position;
		mFragments[position].mStatusId = mStatusId;
		MainContext.sController.addEventHandler(mFragments[position].mEvent);
		return mFragments[position];
	}

	public class OrderPagerAdapter extends FragmentPagerAdapter {

		private final String[] titles;

		public OrderPagerAdapter(FragmentManager fm) {
			super(fm);
			titles = OrderListActivity.this.getResources().getStringArray(
					R.array.order_title);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			String status = "";
			// Any position above 3 falls through to the cancelled status.
			if (0 == position) {
				status = mStatusALL;
			} else if (1 == position) {
				status = mStatusPending;
			} else if (2 == position) {
				status = mStatusPaid;
			} else if (3 == position) {
				status = mStatusShiped;
			} else {
				status = mStatusCanceled;
			}
			return getInstance(position, status);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// When the FragmentManager returns an existing fragment, for example after a restore,
			// getItem is not called. This adopts that fragment into mFragments and then calls
			// getItem to reapply its position, status and handler.
			Object item = super.instantiateItem(container, position);
			if (item instanceof OrderListFragment && mFragments[position] != item) {
				mFragments[position] = (OrderListFragment) item;
				getItem(position);
			}
			return item;
		}
	}

	/**
	 * Joins the values with commas and trims the last one, so {1, 2, 3} gives "1,2,3" and an empty
	 * array gives "".
	 */
	private String convertIntArray(int[] ary) {
		String value = "";
		for (int i = 0; i < ary.length; i++) {
			value += ary[i] + ",";
		}
		if (value.length() > 0) {
			value = value.substring(0, value.length() - 1);
		}
		return value;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A positive ali_result selects that tab and broadcasts ORDER_LIST_REFRESH. Zero or an
		// absent extra (-1) refreshes the single order named by KEY_REFRESH_ORDER, which is -1
		// when that extra is absent.
		if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
			int statusId = data.getIntExtra("ali_result", -1);
			if (statusId > 0) {
				mTabs.setCurrentItem(statusId);
				MainContext.sController.raiseEvent(
						MainContext.MainEvent.ORDER_LIST_REFRESH,
						"order_list");
			} else {
				int order_id = data.getIntExtra(KEY_REFRESH_ORDER, -1);
				refreshOrderItem(order_id);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void refreshOrderItem(int order_id) {
		// On success, the fetched order is passed to every created fragment. A null response or
		// body is ignored, and failures are not handled here.
		OrderConnectionManager.getOrderState(order_id,
				new GsonHttpResponseHandler<OrderDetail>(OrderDetail.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							HttpResponse<OrderDetail> response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null && response.body != null) {
							for (OrderListFragment fra : mFragments) {
								if (fra != null)
									fra.refreshItem(response.body);
							}
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
