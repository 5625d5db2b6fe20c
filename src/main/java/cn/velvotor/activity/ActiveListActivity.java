/*
 * Shows a pull-to-refresh list of brand activities with one cached banner above it, loads pages of
 * 20 from the server, and opens a detail screen for the tapped row. onCreate builds the views,
 * which starts the first page load, and then fills the banner from the local cache. Pulling down
 * reloads from offset 0 and replaces the adapter data. Pulling up requests the next page at the
 * adapter's current count and appends it. The detail screen sends favourite changes back through
 * onActivityResult, which updates the matching row in place.
 */
package cn.velvotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.adapter.ActiveMenuListAdapter;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.AdListBody;
import cn.velvotor.model.AdListResponse;
import cn.velvotor.model.MiddleItem;
import cn.velvotor.model.NewModel.Adv;
import cn.velvotor.view.BrandViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.testin.agent.TestinAgent;

import hssc.androidview.utils.SimpleCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveListActivity extends BaseActivity {
	private ActiveMenuListAdapter adapter;
	private PullToRefreshListView mListView;
	List<Adv> mDatas = new ArrayList<Adv>();
	/**
	 * Static handle to the most recently created instance; it is set in onCreate and cleared in
	 * onDestroy only while it still points to that instance.
	 */
	public static ActiveListActivity activeListActivity = null;
	private final static int PAGE_LIMIT = 20;
	private BrandViewPager viewPager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_list);
		initTitle(getResources()
				.getString(R.string.home_brand_activity));
		initLeftBack();
		activeListActivity = this;
		initView();
		initADDate();
	}

	private void initADDate() {
		// The banner response is read from the cache by key. If nothing is cached, the toString
		// call below throws, the exception is swallowed and bannerInfo stays null, so the banner
		// is left unchanged.
		JSONObject bannerObj = SimpleCache.get(this).getAsJSONObject(
				"banner");
		AdListResponse bannerInfo = null;
		try {
			bannerInfo = new Gson().fromJson(bannerObj.toString(),
					AdListResponse.class);
		} catch (Exception e) {
		}
		if (bannerInfo != null) {
			AdListBody mAdListBody = bannerInfo.body;
			if (mAdListBody != null) {
				// only the second cached banner entry is shown here
				List<MiddleItem> sBanner = new ArrayList<MiddleItem>();
				// At least two entries are needed; with a list of size 1 nothing is added and the
				// empty-data branch below runs.
				if(mAdListBody.banner.size()>1){
					sBanner.add(mAdListBody.banner.get(1));
				}
				List<Adv> dBanner = new ArrayList<Adv>();
				if (sBanner.size() > 0) {
					viewPager.setVisibility(View.VISIBLE);
					for (int i = 0; i < sBanner.size(); i++) {
						Adv mAdv = new Adv();
						mAdv.id = sBanner.get(i).id;
						mAdv.ref_type = sBanner.get(i).ref_type;
						// position_id and ref_object both take the item's ref_object, and
						// client_id comes from ref_ext.
						mAdv.position_id = sBanner.get(i).ref_object;
						mAdv.ref_object = sBanner.get(i).ref_object;
						mAdv.image = sBanner.get(i).image;
						mAdv.url = sBanner.get(i).detailurl;
						mAdv.client_id = sBanner.get(i).ref_ext;
						dBanner.add(mAdv);
					}
				}
				if (sBanner.size() > 0) {
					viewPager.setType(1002);
					viewPager.setData(dBanner);
				} else {
					List<Adv> sD = new ArrayList<Adv>();
					viewPager.setType(1002);
					viewPager.setData(sD);
				}
			}
		}
	}

	private void initView() {
		viewPager = (BrandViewPager)findViewById(R.id.active_viewpager);
		viewPager.setType(1002);
		mListView = (PullToRefreshListView) findViewById(R.id.active_list);
		adapter = new ActiveMenuListAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getData(0);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// mDatas holds only the last page received, so a full page of 20 means
						// more may follow and the next request starts at the adapter's row count,
						// e.g. 40 after two pages. A short page such as 13 only stops the spinner
						// after 200 ms and makes no request.
						if (mDatas.size() % 20 == 0)
							getData(adapter.getCount());
						else {
							mListView.postDelayed(new Runnable() {

								@Override
								public void run() {
									mListView.onRefreshComplete();
								}
							}, 200);
						}
					}
				});
		getData(0);

		mListView.setOnItemClickListener(mListViewItemClickListener);
	}

	/**
	 * Any message, whatever its content, reloads the list from offset 0.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			getData(0);
		};
	};

	AdapterView.OnItemClickListener mListViewItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				Intent mIntent = new Intent(ActiveListActivity.this,
						ActiveDetailActivity.class);
				mIntent.putExtra("activeId",
						adapter.getDatas().get(position - 1).id);
				mIntent.putExtra("activityName", "active_list");
				mIntent.putExtra("position", String.valueOf(position));
				ActiveListActivity.this.startActivityForResult(mIntent, 100);
			} catch (Exception e) {
				e.printStackTrace();
				TestinAgent.uploadException(ActiveListActivity.this,
						e.getMessage(), e);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// The detail screen answers with result code 100, the position it was given and the
			// new favourite value. Position "3" updates item index 2, the same offset used when
			// the row was opened.
			if (100 == resultCode) {
				String position = data.getExtras().getString("position");
				String favorite = data.getExtras().getString("type");
				adapter.getDatas().get(Integer.parseInt(position) - 1).is_favorite = favorite;
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getData(final int index) {
		HttpService.getFamousAdvList(String.valueOf(index),
				String.valueOf(PAGE_LIMIT),
				String.valueOf(BlinqApplication.store_id),
				new HttpBase.HttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject content) {
						// The spinner is stopped first so that it also ends when parsing fails.
						mListView.onRefreshComplete();
						JSONArray jsonArray;
						try {
							jsonArray = content.getJSONArray("body");
							if (jsonArray != null) {
								mDatas = new Gson().fromJson(jsonArray.toString(),
										new TypeToken<List<Adv>>() {
										}.getType());
								// At offset 0 the adapter data is replaced, even by an empty page,
								// which clears the list. Later pages are appended only when they
								// contain items.
								if (mDatas != null && mDatas.size() > 0) {
									if (index == 0) {
										adapter.setDatas(mDatas);
									} else 
										adapter.getDatas().addAll(mDatas);
								} else if (index == 0) {
									adapter.setDatas(mDatas);
								}
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onException(ConnectionException exc) {
						mListView.onRefreshComplete();
						Toast.makeText(ActiveListActivity.this,
								exc.getServerMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	@Override
	protected void onDestroy() {
		if (activeListActivity == this) {
			activeListActivity = null;
		}
		super.onDestroy();
	}
}
