/*
 * Shows the user's coupons in four swipeable tabs: unused, used, expired and all. Each tab is
 * backed by its own list and MyCouponListAdapter. onCreate builds the pager and adapters, then
 * fetches the first page of every status. initData is the single loader: its response handler
 * picks the target list by status, replaces it on offset 0 or appends otherwise, and tells the
 * tab's list view whether more pages remain. Pull-to-refresh reloads from offset 0, load-more uses
 * the current list size as the offset, and a loading overlay stays until the unused request
 * answers.
 */
package cn.velvotor.activity.coupon;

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
import cn.velvotor.adapter.MyCouponListAdapter;
import cn.velvotor.connection.CouponConnectionManager;
import cn.velvotor.connection.GsonHttpResponseHandler;
import cn.velvotor.connection.http.HttpResponse;
import cn.velvotor.model.Coupon;
import cn.velvotor.model.VO.CouponVO;
import cn.velvotor.view.EmptyView;
import cn.velvotor.view.LoadingView;
import cn.velvotor.view.PagerSlidingTabStripForOrderList;
import cn.velvotor.view.PullToRefreshListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.testin.agent.TestinAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CouponListActivity extends BaseActivity  {
	/**
	 * Status values sent to getCustomerCouponList and compared in the response handler to pick the
	 * list that receives the page; the names differ from the strings sent, e.g. UNUSED sends
	 * "active".
	 */
	private static final String UNUSED = "active";
	private static final String USED = "used";
	private static final String EXPIRED = "expired";
	private static final String FULL = "all";
	/**
	 * Page size for every request; it is also used to decide whether a returned page was full, see
	 * onSuccess.
	 */
	private static final int PAGE_LIMIT = 20;
	/**
	 * Request code for the activation screen, matched in onActivityResult.
	 */
	private static final int REQUEST_CODE_ACTIVATE = 101;
	private PagerSlidingTabStripForOrderList mTabs;
	private ViewPager mPager;
	/**
	 * Each list belongs to one tab, and initData may swap the reference for the list in a
	 * response, so code must read the field each time rather than keep the list.
	 */
	private List<Coupon> mFullDatas = new ArrayList<Coupon>();
	private List<Coupon> mUnUsedDatas = new ArrayList<Coupon>();
	private List<Coupon> mUsedDatas = new ArrayList<Coupon>();
	private List<Coupon> mExpiredDatas = new ArrayList<Coupon>();
	private View mActivateButton;
	private MyCouponListAdapter mFullAdapter;
	private MyCouponListAdapter mUnUsedAdapter;
	private MyCouponListAdapter mUsedAdapter;
	private MyCouponListAdapter mExpiredAdapter;
	private View mLoadingView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_list_activity);
		initActionBarTitleStyle();
		initViews();
		initDatas();
	}

	private void initDatas() {
		// Each response only touches its own list and adapter, so the four replies may arrive in
		// any order; only the overlay waits for UNUSED.
		initData(UNUSED, 0);
		initData(USED, 0);
		initData(EXPIRED, 0);
		initData(FULL, 0);
	}

	private void initActionBarTitleStyle() {
	}


	private void initViews() {
		mActivateButton = findViewById(R.id.ac_btn);
		mActivateButton.setOnClickListener(mOnClickListener);
		findViewById(R.id.ac_back).setOnClickListener(mOnClickListener);
		findViewById(R.id.ac_title).setOnClickListener(mOnClickListener);
		mTabs = (PagerSlidingTabStripForOrderList) findViewById(R.id.order_list_tabs);
		mTabs.setTextSize(16);
		mPager = (ViewPager) findViewById(R.id.order_list_pager);
		mPager.setAdapter(new OrderPagerAdapter());
		// With four pages, a limit of 5 keeps every page alive, so each adapter keeps the list
		// view handed to it in instantiateItem.
		mPager.setOffscreenPageLimit(5);
		mTabs.setViewPager(mPager);
		mFullAdapter = new MyCouponListAdapter(this);
		// Only the all-coupons tab turns this flag on.
		mFullAdapter.isShowLabel = true;
		mUnUsedAdapter = new MyCouponListAdapter(this);
		mUsedAdapter = new MyCouponListAdapter(this);
		mExpiredAdapter = new MyCouponListAdapter(this);
		// The overlay is placed in the pager's parent rather than in the pager, and is removed
		// only when an UNUSED request returns.
		mLoadingView = new LoadingView(this, null);
		((ViewGroup) mPager.getParent()).addView(mLoadingView);
		mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					break;

				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// ac_btn opens activation for a result; ac_back and ac_title both close the screen.
			switch (v.getId()) {
			case R.id.ac_btn:
				Intent intent = new Intent(CouponListActivity.this, CouponActivateActivity.class);
				startActivityForResult(intent, REQUEST_CODE_ACTIVATE);
				break;
			case R.id.ac_back:
			case R.id.ac_title:
				finish();
				break;
			}
		}
	};
	
	private AdapterView.OnItemClickListener mOnUnUsedItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position is shifted down by one before indexing, so row 1 maps to element 0. An
			// index outside the list or any other exception is caught, printed and uploaded
			// through TestinAgent. The whole Coupon is passed for immediate display, with its
			// offer_coupon_id as the id the detail screen refetches.
			try {
			Intent intent = new Intent(CouponListActivity.this, CouponDetailActivity.class);
			intent.putExtra(CouponDetailActivity.KEY_COUPON, (Serializable)mUnUsedDatas.get(position-1));
			intent.putExtra(CouponDetailActivity.KEY_COUPON_ID, mUnUsedDatas.get(position-1).offer_coupon_id);
			startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				TestinAgent.uploadException(CouponListActivity.this, e.getMessage(), e);
			}
		}
	};
	
	private AdapterView.OnItemClickListener mOnUsedItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Same steps as the unused handler, reading from mUsedDatas.
			try {
			Intent intent = new Intent(CouponListActivity.this, CouponDetailActivity.class);
			intent.putExtra(CouponDetailActivity.KEY_COUPON, (Serializable)mUsedDatas.get(position-1));
			intent.putExtra(CouponDetailActivity.KEY_COUPON_ID, mUsedDatas.get(position-1).offer_coupon_id);
			startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				TestinAgent.uploadException(CouponListActivity.this, e.getMessage(), e);
			}
		}
	};
	
	private AdapterView.OnItemClickListener mOnExpiredItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Same steps as the unused handler, reading from mExpiredDatas.
			try {
			Intent intent = new Intent(CouponListActivity.this, CouponDetailActivity.class);
			intent.putExtra(CouponDetailActivity.KEY_COUPON, (Serializable)mExpiredDatas.get(position-1));
			intent.putExtra(CouponDetailActivity.KEY_COUPON_ID, mExpiredDatas.get(position-1).offer_coupon_id);
			startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				TestinAgent.uploadException(CouponListActivity.this, e.getMessage(), e);
			}
		}
	};
	
	private AdapterView.OnItemClickListener mOnFullItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Same steps as the unused handler, reading from mFullDatas.
			try {
			Intent intent = new Intent(CouponListActivity.this, CouponDetailActivity.class);
			intent.putExtra(CouponDetailActivity.KEY_COUPON, (Serializable)mFullDatas.get(position-1));
			intent.putExtra(CouponDetailActivity.KEY_COUPON_ID, mFullDatas.get(position-1).offer_coupon_id);
			startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				TestinAgent.uploadException(CouponListActivity.this, e.getMessage(), e);
			}
		}
	};
	
	/**
	 * Fetches up to PAGE_LIMIT coupons of the given status starting at offset; the two -1
	 * arguments are passed as they stand. synchronized guards only the call that starts the
	 * request, and the handler's own methods are not synchronized.
	 */
	private synchronized void initData(final String status, final int offset) {
		CouponConnectionManager.getCustomerCouponList(-1, -1.0F, status, offset, PAGE_LIMIT,  new GsonHttpResponseHandler<CouponVO>(CouponVO.class) {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, HttpResponse<CouponVO> errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// A failed UNUSED request still removes the overlay; failures of other statuses
				// leave both the overlay and the existing lists as they are.
				if (status.equals(UNUSED)) {
					if (mLoadingView.getParent() != null) {
						((ViewGroup) mLoadingView.getParent()).removeView(mLoadingView);
					}
				}
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					HttpResponse<CouponVO> response) {
				super.onSuccess(statusCode, headers, response);
				// getParent is checked because UNUSED loads again on every onResume and refresh,
				// after the overlay is already gone.
				if (status.equals(UNUSED) && mLoadingView.getParent() != null) {
					((ViewGroup) mLoadingView.getParent()).removeView(mLoadingView);
				}
				if (response.body != null && response.body.offer_coupons != null) {
					if (status.equals(USED)) {
						// Offset 0 adopts the response's list object itself, so later pages
						// appended with addAll go into that same object.
						if (offset == 0) {
							mUsedDatas = response.body.offer_coupons;
						} else {
							mUsedDatas.addAll(response.body.offer_coupons);
						}
						mUsedAdapter.setDatas(mUsedDatas);
						// More pages are assumed when the page was full and the total is below the
						// server count. Example: pages of 20 bring 40 rows against a count of 55,
						// so getPartialData is called; the next page brings 15, and 15 % 20 is 15,
						// so getAllData is called. An empty page gives 0 % 20 == 0, so it still
						// counts as partial while the list is short of count.
						if (response.body.offer_coupons.size()%PAGE_LIMIT == 0 && mUsedDatas.size() < response.body.count) {
							mUsedAdapter.getListView().getPartialData();
						} else {
							mUsedAdapter.getListView().getAllData();
						}
					} else if (status.equals(UNUSED)) {
						// The overlay is removed above for any UNUSED success, whatever the body
						// holds.
						if (offset == 0) {
							mUnUsedDatas = response.body.offer_coupons;
						} else {
							mUnUsedDatas.addAll(response.body.offer_coupons);
						}
						mUnUsedAdapter.setDatas(mUnUsedDatas);
						// Same paging rule as for USED.
						if (response.body.offer_coupons.size()%PAGE_LIMIT == 0 && mUnUsedDatas.size() < response.body.count) {
							mUnUsedAdapter.getListView().getPartialData();
						} else {
							mUnUsedAdapter.getListView().getAllData();
						}
					} else if (status.equals(FULL)) {
						if (offset == 0) {
							mFullDatas = response.body.offer_coupons;
						} else {
							mFullDatas.addAll(response.body.offer_coupons);
						}
						mFullAdapter.setDatas(mFullDatas);
						// Same paging rule as for USED.
						if (response.body.offer_coupons.size()%PAGE_LIMIT == 0 && mFullDatas.size() < response.body.count) {
							mFullAdapter.getListView().getPartialData();
						} else {
							mFullAdapter.getListView().getAllData();
						}
					} else if (status.equals(EXPIRED)) {
						if (offset == 0) {
							mExpiredDatas = response.body.offer_coupons;
						} else {
							mExpiredDatas.addAll(response.body.offer_coupons);
						}
						mExpiredAdapter.setDatas(mExpiredDatas);
						// Same paging rule as for USED.
						if (response.body.offer_coupons.size()%PAGE_LIMIT == 0 && mExpiredDatas.size() < response.body.count) {
							mExpiredAdapter.getListView().getPartialData();
						} else {
							mExpiredAdapter.getListView().getAllData();
						}
					}
				}
			}
		});
		
	}
	
	public class OrderPagerAdapter extends PagerAdapter {
		/**
		 * Tab titles come from the coupon_title string array, and its length sets the page count;
		 * instantiateItem maps positions 0 to 3 to unused, used, expired and all.
		 */
		private final String[] titles = getResources().getStringArray(R.array.coupon_title);
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the inflated page view itself as the key object, so an
			// identity comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((android.support.v4.view.ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page gets its own inflated pull-to-refresh list. The tab's adapter is attached
			// and given the list view through setList, and initData later reaches that view
			// through getListView.
			ViewGroup view = (ViewGroup) LayoutInflater.from(CouponListActivity.this).inflate(R.layout.pull_to_refresh_listview_layout, null);
			final PullToRefreshListView lv = (PullToRefreshListView) view.findViewById(R.id.pull_list_view);
			// 不要ListView的分割线，由Item来控制
			lv.setDividerHeight(0);
			lv.setDivider(null);
			EmptyView emptyView = new EmptyView(CouponListActivity.this, EmptyView.EmptyViewType.CouponEmpty);
			// A position above 3 gets a list with no adapter and no click handler.
			switch (position) {
			case 0:
				lv.setAdapter(mUnUsedAdapter);
				lv.setOnItemClickListener(mOnUnUsedItemClickListener);
				mUnUsedAdapter.setList(lv);
				break;
			case 1:
				lv.setAdapter(mUsedAdapter);
				lv.setOnItemClickListener(mOnUsedItemClickListener);
				mUsedAdapter.setList(lv);
				break;
			case 2:
				lv.setAdapter(mExpiredAdapter);
				lv.setOnItemClickListener(mOnExpiredItemClickListener);
				mExpiredAdapter.setList(lv);
				break;
			case 3:
				lv.setAdapter(mFullAdapter);
				lv.setOnItemClickListener(mOnFullItemClickListener);
				mFullAdapter.setList(lv);
				break;

			default:
				break;
			}
			((ViewGroup)lv.getParent()).addView(emptyView);
			lv.setFadingEdgeLength(0);
			lv.setEmptyView(emptyView);
			container.addView(view);
			lv.setOnLoadDataListener(new PullToRefreshListView.OnLoadDataListener() {
				
				@Override
				public void onLoadData() {
					switch (position) {
					case 0:
						// The current size is the offset, so the next page starts right after the
						// rows already held.
						initData(UNUSED, mUnUsedDatas.size());
						break;
					case 1:
						initData(USED, mUsedDatas.size());
						break;
					case 2:
						initData(EXPIRED, mExpiredDatas.size());
					    break;
					case 3:
						initData(FULL, mFullDatas.size());
						break;

					default:
						break;
					}
				}
			});
			
			lv.setOnRefreshDataListener(new PullToRefreshListView.OnRefreshDataListener() {
				
				@Override
				public void onRefreshData() {
					switch (position) {
					case 0:
						// Refresh restarts at offset 0, which replaces the tab's list instead of
						// appending to it.
						initData(UNUSED, 0);
						break;
					case 1:
						initData(USED, 0);
						break;
					case 2:
						initData(EXPIRED, 0);
					    break;
					case 3:
						initData(FULL, 0);
						break;

					default:
						break;
					}
				}
			}); 
			lv.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Scroll callbacks are passed straight back to the list's own
					// onScrollStateChanged and onScroll.
					lv.onScrollStateChanged(view, scrollState);
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					lv.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			});
			// Called on each new page; it is the same call the paging rule makes when more rows
			// remain.
			lv.getPartialData();
			return view;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs after onCreate on first start too, so the unused tab is then requested both by
		// initDatas and here. On return from activation it reloads the unused tab from offset 0.
		initData(UNUSED, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_CODE_ACTIVATE == requestCode) {
			if (resultCode == RESULT_OK) {
				// After a successful activation the unused tab is shown; its data is reloaded by
				// onResume, which follows this callback when the screen comes back.
				mPager.setCurrentItem(0);
			}
		}
	}
}
