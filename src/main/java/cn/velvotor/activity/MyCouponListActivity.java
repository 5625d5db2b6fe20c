/*
 * Shows the user's coupons in a pull-to-refresh list. initViews wires the adapter, item clicks and
 * pull-down refresh, then loads the first page through getData. getData asks HttpService for up to
 * PAGE_LIMIT coupons from an offset, parses the response's "body" array with Gson, and either
 * replaces or extends the adapter's rows while switching the empty-state text. mFullDatas keeps
 * the last parsed page, and item clicks read it to fill the extras for CouponDetailActivity2. A
 * title-bar action opens MyCouponListHistoryActivity.
 */
package cn.velvotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.R;
import cn.velvotor.adapter.MyCouponListAdapter2;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.NewModel.Coupon;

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

public class MyCouponListActivity extends BaseActivity {
	/**
	 * Page size sent with every coupon request; with offset 0 a request asks for the first 20
	 * coupons.
	 */
	private static final int PAGE_LIMIT = 20;
	private static final String UNUSED = "active";

	private PullToRefreshListView listView;
	private MyCouponListAdapter2 mFullAdapter;
	/**
	 * Holds the coupons from the latest parsed response; item clicks read from here, while the
	 * adapter keeps its own list for display.
	 */
	private List<Coupon> mFullDatas = new ArrayList<Coupon>();

	TextView emptyTextView;
	private AdapterView.OnItemClickListener mOnFullItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Click positions are one ahead of mFullDatas indexes, so tapping position 1 reads
			// index 0; any failure while building the Intent is printed and uploaded instead of
			// crashing the screen.
			try {
				Intent intent = new Intent(MyCouponListActivity.this,
						CouponDetailActivity2.class);
				intent.putExtra("couponName", mFullDatas.get(arg2 - 1).name);
				intent.putExtra("couponImage",
						mFullDatas.get(arg2 - 1).coupon_image);

				intent.putExtra("startDate",
						mFullDatas.get(arg2 - 1).start_date);
				intent.putExtra("endDate", mFullDatas.get(arg2 - 1).end_date);
				intent.putExtra("code", mFullDatas.get(arg2 - 1).code);
				intent.putExtra("comment", mFullDatas.get(arg2 - 1).description);
				startActivity(intent);
			} catch (Exception e) {

				e.printStackTrace();
				TestinAgent.uploadException(MyCouponListActivity.this,
						e.getMessage(), e);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_list_activity2);
		initTitle(getResources()
				.getString(R.string.coupon_list_title), R.drawable.time_out_coupon);

		initLeftBack();

		// The title-bar action opens the history list on top of this screen.
		initTitleCategory(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent(MyCouponListActivity.this,
						MyCouponListHistoryActivity.class);
				startActivity(intent);

			}
		});
		initViews();

	}

	private void initViews() {

		emptyTextView = (TextView) findViewById(R.id.empty_description_coupons);
		listView = (PullToRefreshListView) findViewById(R.id.my_beauty_coupon_list);
		mFullAdapter = new MyCouponListAdapter2(this);
		listView.setAdapter(mFullAdapter);

		listView.setOnItemClickListener(mOnFullItemClickListener);
		// Only pull-down is enabled, so onPullUpToRefresh stays empty and every load from this
		// screen uses offset 0.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getData(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		// Initial load, placed after the list, adapter and empty view are assigned because the
		// response callback touches all three.
		getData(0);

	}

	/**
	 * Offset 0 replaces the adapter's rows; any other offset appends the new page to them. Each
	 * path through the two callbacks calls onRefreshComplete so the pull indicator stops.
	 */
	private synchronized void getData(int offset) {
		HttpService.getCouponList(1, offset, PAGE_LIMIT,
				new HttpBase.HttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject obj) {
						try {
							JSONArray array = obj.getJSONArray("body");
							if (array != null) {
								Gson gson = new Gson();
								// The anonymous TypeToken subclass keeps the List<Coupon> type at
								// runtime, so Gson builds a Coupon for each array element.
								Type type = new TypeToken<List<Coupon>>() {
								}.getType();
								// The array is written back to JSON text and parsed in one call; a
								// null or empty result goes to the else branch.
								mFullDatas = (List<Coupon>) NBSGsonInstrumentation.fromJson(gson,
										NBSJSONArrayInstrumentation.toString(array), type);
								if (mFullDatas != null
										&& mFullDatas.size() > 0) {
									if (offset == 0) {
										mFullAdapter.setDatas(mFullDatas);
									} else {
										mFullAdapter.getDatas().addAll(
												mFullDatas);
										mFullAdapter.notifyDataSetChanged();
									}
									emptyTextView.setVisibility(View.GONE);
								} else {
									// An empty or null result shows the empty-state text and,
									// for offset 0, clears the adapter's previous rows.
									if (offset == 0) {
										mFullAdapter.setDatas(new ArrayList<Coupon>());
									}
									emptyTextView.setVisibility(View.VISIBLE);
								}
								mFullAdapter.notifyDataSetChanged();
							} 
							listView.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
							listView.onRefreshComplete();
							Toast.makeText(MyCouponListActivity.this,
									e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onException(ConnectionException exc) {

						listView.onRefreshComplete();
						// Connection or server errors end the refresh and show the server's
						// message as a short toast.
						Toast.makeText(
								MyCouponListActivity.this,
								exc.getServerMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
