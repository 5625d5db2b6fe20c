/*
 * Shows the user's coupon history in a pull-to-refresh list with the same flow as the active list.
 * initViews sets up the adapter, click handler and pull-down refresh, then requests the first page
 * via getData. getData fetches up to PAGE_LIMIT coupons from HttpService, parses the "body" array
 * with Gson, and replaces or extends the adapter's rows while toggling the empty-state text.
 * mFullDatas keeps the last parsed page and supplies the extras passed to CouponDetailActivity2
 * when a row is tapped.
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
import cn.velvotor.adapter.MyCouponListHistoryAdapter2;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.NewModel.Coupon;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.testin.agent.TestinAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponListHistoryActivity extends BaseActivity {
	/**
	 * Page size for each history request; a first-page call asks for coupons 0 through 19.
	 */
	private static final int PAGE_LIMIT = 20;
	private static final String UNUSED = "active";

	private PullToRefreshListView listView;
	private MyCouponListHistoryAdapter2 mFullAdapter;
	/**
	 * Latest parsed page of history coupons, which item clicks index into; the adapter holds its
	 * own list for display.
	 */
	private List<Coupon> mFullDatas = new ArrayList<Coupon>();

	TextView emptyTextView;
	private AdapterView.OnItemClickListener mOnFullItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Position 1 maps to mFullDatas index 0 because click positions run one ahead; errors
			// while filling the Intent are printed and uploaded rather than thrown.
			try {
				Intent intent = new Intent(MyCouponListHistoryActivity.this,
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
				TestinAgent.uploadException(MyCouponListHistoryActivity.this,
						e.getMessage(), e);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_list_activity_history);
		// Unlike the active list, the title here has no drawable and no category action.
		initTitle(getResources()
				.getString(R.string.coupon_list_title_history));

		initLeftBack();

		initViews();

	}

	private void initViews() {

		emptyTextView = (TextView) findViewById(R.id.empty_description_coupons);
		listView = (PullToRefreshListView) findViewById(R.id.my_beauty_coupon_list);
		mFullAdapter = new MyCouponListHistoryAdapter2(this);
		listView.setAdapter(mFullAdapter);

		listView.setOnItemClickListener(mOnFullItemClickListener);
		// Pull-up is not enabled, so its callback is empty and all loads use offset 0.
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
		// First load runs last, after the views and adapter the callback depends on are assigned.
		getData(0);

	}

	/**
	 * A zero offset swaps in the new rows; a non-zero offset appends them and refreshes the list.
	 * onRefreshComplete runs on success, parse failure and connection failure alike.
	 */
	private synchronized void getData(int offset) {
		// Same request as the active coupon screen except for the first argument, 2 here against 1
		// there.
		HttpService.getCouponList(2, offset, PAGE_LIMIT,
				new HttpBase.HttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject obj) {
						try {
							JSONArray array = obj.getJSONArray("body");
							if (array != null) {
								Gson gson = new Gson();
								// Capturing List<Coupon> in a TypeToken subclass lets Gson produce
								// Coupon objects instead of generic maps.
								Type type = new TypeToken<List<Coupon>>() {
								}.getType();
								// Serialises the array to text and parses it in one step; a null
								// or zero-length list shows the empty-state text.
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
									// With no coupons returned, the empty-state text shows and a
									// first-page load clears earlier rows from the adapter.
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
							Toast.makeText(MyCouponListHistoryActivity.this,
									e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onException(ConnectionException exc) {

						listView.onRefreshComplete();
						// On a connection failure the refresh ends and the server's message
						// appears as a short toast.
						Toast.makeText(
								MyCouponListHistoryActivity.this,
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
