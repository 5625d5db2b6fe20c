/*
 * Shows one coupon: an image pager, its name, its validity dates and an HTML description. onCreate
 * reads a coupon id and an optional serialized Coupon from the intent. If the Coupon is present,
 * initViews fills the screen at once. initData then asks the server for that id and, when the
 * reply holds a coupon_id of zero or more, replaces mData and runs initViews again. init must run
 * before initViews because it looks up the views that initViews writes to.
 */
package cn.velvotor.activity.coupon;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.connection.CouponConnectionManager;
import cn.velvotor.connection.GsonHttpResponseHandler;
import cn.velvotor.connection.http.HttpResponse;
import cn.velvotor.model.Coupon;
import cn.velvotor.view.LoadingView;
import cn.velvotor.view.PictureViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.Header;

public class CouponDetailActivity extends BaseActivity {
	public static final String KEY_COUPON_ID = "KEY_COUPON_ID";
	public static final String KEY_COUPON = "KEY_COUPON";
	
	private PictureViewPager mPager;
	private TextView mCouponName;
	private TextView mCouponDate;
	private WebView mCouponDesc;
	private ArrayList<String> images;
	private Coupon mData;
	private LinearLayout mContainer;
	private LoadingView mLoadingView;
	/**
	 * One formatter serves both dates; Locale.US keeps the output independent of the device
	 * locale.
	 */
	private static final SimpleDateFormat SDF_TO = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	
	/**
	 * Stays -1 when the intent has no KEY_COUPON_ID extra, and that value is still sent to
	 * getCouponDetail.
	 */
	private int mCouponId = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_detail);
		mCouponId = getIntent().getIntExtra(KEY_COUPON_ID, -1);
		mData = (Coupon) getIntent().getSerializableExtra(KEY_COUPON);
		init();
		initViews();
		initData();
	}
	private void init() {
		
		mPager = (PictureViewPager) findViewById(R.id.coupon_detail_pictureviewpager);
		mCouponName = (TextView) findViewById(R.id.coupon_detail_title);
		mCouponDate = (TextView) findViewById(R.id.coupon_detail_date);
		mCouponDesc = (WebView) findViewById(R.id.coupon_desc);
	}
	
	private void initViews() {
		// Without a serialized coupon the screen stays blank until the server reply arrives.
		if (mData != null) {
			images = new ArrayList<String>();
			images.add(mData.coupon_image);
			mPager.setData(images);
			mCouponName.setText(mData.name);
			mCouponDate.setText(String.format(getString(R.string.coupon_date), SDF_TO.format(mData.date_start), SDF_TO.format(mData.date_end)));
			// The description is HTML, so it is loaded with a base URL; relative links and images
			// in it resolve against that host.
			mCouponDesc.loadDataWithBaseURL("http://wx.shop.example/", mData.coupon_description, "text/html", "utf-8", "");
		}
	}
	
	private void initData() {
		CouponConnectionManager.getCouponDetail(mCouponId, new GsonHttpResponseHandler<Coupon>(Coupon.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					HttpResponse<Coupon> response) {
				super.onSuccess(statusCode, headers, response);
				// A negative coupon_id leaves the coupon from the intent, if any, on screen.
				if (response.body.coupon_id >= 0) {
					mData = response.body;
					initViews();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
}
