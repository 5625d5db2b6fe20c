/*
 * Runs a four-page swipeable welcome screen whose last page lets the user pick a city, then leaves
 * for the login or main screen. onCreate registers a LOGIN handler and starts an asynchronous
 * fetch of online stores into mDatas. It then builds the pager and its dot indicators, which stay
 * in step through onPageSelected and showIndicator. A city tap, or a pick from the dialog built
 * from mDatas, goes to changeCity. changeCity switches the store id locally, sends it to the
 * server when a user is logged in, then starts PreActivity or NewMainActivity and finishes this
 * screen.
 */
package cn.velvotor.activity.sign;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.MainContext;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.NewMainActivity;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.connection.ConnectionException;
import cn.velvotor.connection.CustomerConnectionManager;
import cn.velvotor.connection.GsonHttpResponseHandler;
import cn.velvotor.connection.StoreConnectionManager;
import cn.velvotor.connection.http.HttpResponse;
import cn.velvotor.model.Store;
import cn.velvotor.model.VO.StoreVO;
import cn.velvotor.utils.EventHandler;
import cn.velvotor.utils.NetWorkInfo;
import cn.velvotor.utils.ViewUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.apache.http.Header;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * One dot per page, filled by initIndicator and indexed by page position in showIndicator, so
	 * its length must stay equal to getCount and both loop bounds (4).
	 */
	private ImageView[] mImages = new ImageView[4];
	private LinearLayout mContainer;
	private ViewPager mPager;
	/**
	 * Stays null until getOnLineStores succeeds; onClick and openCitySelectDialog check it, so
	 * city taps made before the response arrives do nothing.
	 */
	public List<Store> mDatas;

	private int mDefaultStore = -1;

	/**
	 * Closes this screen when a LOGIN event is raised anywhere through the controller, so the
	 * welcome page is not left behind after login.
	 */
	private EventHandler mLoginEventHandler = new EventHandler(MainContext.MainEvent.LOGIN, "WelcomeActivity") {
		@Override
		public void handle(Object... eventArgs) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);


		// Must stay paired with the removeEventHandler call in onDestroy, or the controller keeps
		// calling this handler for a finished activity.
		MainContext.sController.addEventHandler(mLoginEventHandler);

		// Only starts the request; mDatas is set later in the response callback, not before the
		// pager is built.
		initData();

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				// Must match mImages' length and the loops in initIndicator and showIndicator; a
				// larger count would index past the array in showIndicator.
				return 4;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager) container).removeView((View) object);
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView((View) object);

			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so the key and the view
				// are the same object.
				return view.equals(object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v;
				// Pages 0 to 2 share one full-image layout; page 3 is the final page holding the
				// four city buttons.
				if (position <= 2) {
					v = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.view_welcome_page1, null);
					ImageView view = (ImageView) v.findViewById(R.id.welcome_full_page_image);
				}
				else {
					v = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.view_welcome_page_final, null);

					TextView city1 = (TextView) v.findViewById(R.id.welcome_city_1);
					TextView city2 = (TextView) v.findViewById(R.id.welcome_city_2);
					TextView city3 = (TextView) v.findViewById(R.id.welcome_city_3);
					TextView city4 = (TextView) v.findViewById(R.id.welcome_city_4);

					// The activity itself handles these taps; onClick tells the buttons apart by
					// view id.
					city1.setOnClickListener(WelcomeActivity.this);
					city2.setOnClickListener(WelcomeActivity.this);
					city3.setOnClickListener(WelcomeActivity.this);
					city4.setOnClickListener(WelcomeActivity.this);

				}
				if (position == 3) {
					initCity();
				}
				((ViewPager) container).addView(v);
				return v;
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only a settled page selection moves the highlight; scroll callbacks are left
				// empty.
				showIndicator(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mContainer = (LinearLayout) findViewById(R.id.welcome_indicator_container);
		initIndicator();

	}

	private void initCity() {
	}

	/**
	 * Builds four dots. Dot 0 starts grey because the pager opens on page 0, and every later dot
	 * gets a 14dp left margin as spacing.
	 */
	private void initIndicator() {
		for (int i = 0; i < 4; i++) {
			ImageView iv = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i > 0) {
				params.leftMargin = ViewUtils.getPixels(14, this);
			}

			if (i == 0) {
				iv.setImageResource(R.drawable.dot_grey);
			} else {
				iv.setImageResource(R.drawable.dot_white);
			}
			mContainer.addView(iv, params);
			mImages[i] = iv;
		}
	}

	/**
	 * Resets every dot to white, then greys only the selected one; index is a pager position from
	 * 0 to 3.
	 */
	private void showIndicator(int index) {
		for (int i = 0; i < 4; i++) {
			mImages[i].setImageResource(R.drawable.dot_white);
		}
		mImages[index].setImageResource(R.drawable.dot_grey);
	};

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		// City buttons are ignored until the store list has loaded.
		if (mDatas==null || mDatas.size()<=0) {
			return;
		}

		// The first three buttons pass fixed store ids (0, 1, 46) straight to changeCity; the
		// fourth opens a picker over every loaded store.
		switch (view.getId()) {
		case R.id.welcome_city_1:
			changeCity(0);
			break;
		case R.id.welcome_city_2:
			changeCity(1);
			break;
		case R.id.welcome_city_3:
			changeCity(46);
			break;
		case R.id.welcome_city_4:
			openCitySelectDialog();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MainContext.sController.removeEventHandler(mLoginEventHandler);
	}

	//选择城市
	public void openCitySelectDialog() {
		if (mDatas == null || mDatas.size() == 0) return;
		ListView listView = new ListView(this);
		FrameLayout layout = new FrameLayout(this);
		// The list is given a fixed height of 240dp converted to pixels, so a long store list
		// scrolls inside the dialog.
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.getPixels(240,this));
		listView.setLayoutParams(params);
		layout.addView(listView);
		final MaterialDialog alert = new MaterialDialog(this)
				.setTitle("选择城市")
				.setContentView(layout);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		// Names are added in mDatas order, so a list position is also the mDatas index used in
		// onItemClick.
		for (int i = 0; i < mDatas.size(); i++) {
			arrayAdapter.add(mDatas.get(i).name);
		}
		float scale = getResources().getDisplayMetrics().density;
		// Converts 8dp to pixels with rounding: at density 1.5 it is (int)(12 + 0.5) = 12, and at
		// density 2.0 it is 16.
		int dpAsPixels = (int) (8 * scale + 0.5f);
		listView.setPadding(0, dpAsPixels, 0, dpAsPixels);
		listView.setDividerHeight(0);
		listView.setAdapter(arrayAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The tapped store's store_id is unboxed to int for changeCity.
				changeCity(mDatas.get(position).store_id);
				alert.dismiss();
			}
		});
		// This button only closes the dialog and leaves the city unchanged.
		alert.setPositiveButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				NBSEventTrace.onClickEvent(view);
				alert.dismiss();
			}
		});

		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {

			}
		});
		alert.show();
	}

	public void initData(){
		StoreConnectionManager.getOnLineStores(new GsonHttpResponseHandler<StoreVO>(StoreVO.class) {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, HttpResponse<StoreVO> errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int i, Header[] headers, HttpResponse<StoreVO> storeVOHttpResponse) {
				super.onSuccess(i, headers, storeVOHttpResponse);
				// On failure nothing is stored, so mDatas stays null and city taps stay ignored.
				mDatas = storeVOHttpResponse.body.stores;
			}
		});

	}
	//更改城市
	public void changeCity(final int storeId) {
		// When offline it shows a retry toast and returns before any store or preference is
		// changed.
		if (!NetWorkInfo.isAvailable()) {
			Toast.makeText(this, R.string.common_retry_after_connect_network, Toast.LENGTH_SHORT).show();
			return;
		}

		// The int overload is applied first, so the id is set even when no loaded store matches
		// it.
		BlinqConnectionManager.changeStoreId(storeId);

		// 设置storeid of server
		if (BlinqApplication.mCurrentUser != null) {
			// The server update runs only for a logged-in user. Both callbacks are empty, so
			// navigation below never waits for or reacts to its result.
			CustomerConnectionManager.updateCustomerPreference(storeId, new BlinqConnectionManager.HttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject obj) {
				}

				@Override
				public void onException(ConnectionException exc) {
				}

			});
		}

		//切换
		for(Store s : mDatas) {
			// Each loaded store with a matching id is also passed as a full Store object.
			if (s.store_id.intValue() == storeId) {
				BlinqConnectionManager.changeStoreId(s);
			}
		}

		// With no current user the flow goes to PreActivity, otherwise to NewMainActivity; both
		// branches finish this screen.
		if (BlinqApplication.getCurrentUser()==null) {
			Intent intent = new Intent(WelcomeActivity.this, PreActivity.class);
			startActivity(intent);
			finish();
		}else{
			Intent intent = new Intent(WelcomeActivity.this, NewMainActivity.class);
			startActivity(intent);
			finish();
		}
	}

}
