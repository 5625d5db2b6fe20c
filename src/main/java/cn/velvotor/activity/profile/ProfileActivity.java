/*
 * Shows the signed-in customer's profile screen: a formatted phone number, avatar and point total,
 * shortcuts to other screens, and three recommended-product tiers whose point ranges depend on the
 * customer's points. onCreate finishes at once when there is no current user; otherwise it builds
 * the views, wires the shared click listener and registers mRefreshProfileHandler, which onDestroy
 * unregisters. onResume redraws the customer header each time the screen comes forward. The
 * product tiers are only requested when a PROFILE_REFRESH event arrives. Each tier's network reply
 * is stored in its own field, and the matching child of mContainer is rebound through refresh,
 * getView and initViews.
 */
package cn.velvotor.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.MainContext;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.coupon.CouponListActivity;
import cn.velvotor.activity.marketing.ShopDetailActivity;
import cn.velvotor.activity.order.OrderListActivity;
import cn.velvotor.activity.reward.RewardListActivity;
import cn.velvotor.connection.GsonHttpResponseHandler;
import cn.velvotor.connection.ProductConnectionManager;
import cn.velvotor.connection.http.HttpResponse;
import cn.velvotor.model.Product;
import cn.velvotor.model.VO.ProductsVO;
import cn.velvotor.utils.EventHandler;
import cn.velvotor.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ProfileActivity extends BaseActivity {
	/**
	 * Products for the three tiers, in container order 0, 1 and 2. They start empty, so all three
	 * tier views stay hidden until a request fills them.
	 */
	private List<Product> mListLevel1 = new ArrayList<Product>();
	private List<Product> mListLevel2 = new ArrayList<Product>();
	private List<Product> mListLevel3 = new ArrayList<Product>();

	private TextView mRecord;
	private TextView mTelephone;
	private CircleImageView mUserIconView;

	private LinearLayout mContainer;
	private LinearLayout mCollectionView;
	private LinearLayout mBuyHistoryView;
	private LinearLayout mScoreRecordView;
	private LinearLayout mScoreAwardsView;
	private RelativeLayout mUserInfoLayout;

	private Context mContext;
	private View mAchorView;
	private View mScoreContainer;

	/**
	 * Runs on each PROFILE_REFRESH event: it redraws the customer header and requests all three
	 * tiers again. It is registered in onCreate and removed in onDestroy.
	 */
	private EventHandler mRefreshProfileHandler = new EventHandler(MainContext.MainEvent.PROFILE_REFRESH,
			"MyBeautyActivity") {
		public void handle(Object... eventArgs) {
			initCustomerData();
			initProfileProducts();
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("");
		mContext = this;
		setContentView(R.layout.my_beauty_recommend_list_header);

		// Without a current user the screen closes before initView runs, so the refresh handler is
		// never registered.
		if (BlinqApplication.mCurrentUser == null) {
			finish();
		} else {
			initView();
			initListener();

			MainContext.sController.addEventHandler(mRefreshProfileHandler);
		}
	}

	protected void onResume() {
		super.onResume();
		BlinqApplication.updateCustomer();
		// This re-reads mCurrentUser on every resume, so values changed while another screen was
		// open appear on return.
		initCustomerData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MainContext.sController.removeEventHandler(mRefreshProfileHandler);
	}

	private void initView() {
		mAchorView = findViewById(R.id.anchor_view);
		mContainer = (LinearLayout) findViewById(R.id.profile_container);
		mCollectionView = (LinearLayout) findViewById(R.id.my_beauty_collection);
		mBuyHistoryView = (LinearLayout) findViewById(R.id.my_beauty_buy_record);
		mScoreRecordView = (LinearLayout) findViewById(R.id.my_beauty_score_record);
		mScoreAwardsView = (LinearLayout) findViewById(R.id.my_beauty_awards);
		mScoreContainer = findViewById(R.id.score_container);

		findViewById(R.id.client_tel).setOnClickListener(mOnClickListener);

		mScoreContainer.setOnClickListener(mOnClickListener);

		mRecord = (TextView) findViewById(R.id.my_beauty_score);
		mTelephone = (TextView) findViewById(R.id.my_phone_num);
		mUserIconView = (CircleImageView) findViewById(R.id.my_icon);
		mUserInfoLayout = (RelativeLayout) findViewById(R.id.user_info_layout);

		// One tier view is added per position, in order, so child indices 0, 1 and 2 match the
		// positions refresh later uses to find them. The lists are still empty here, so each view
		// starts as GONE.
		mContainer.addView(getView(0, null));
		mContainer.addView(getView(1, null));
		mContainer.addView(getView(2, null));
	}

	private void initCustomerData() {
		if (BlinqApplication.mCurrentUser == null) {
			finish();
		} else {
			String telePhoneStr = new String(
					BlinqApplication.mCurrentUser.telephone);
			// Numbers longer than six characters are split 3-4-rest; for example, 12345678901
			// becomes "123 4567 8901". A seven-character number gets a trailing space because the
			// last part is empty.
			if (telePhoneStr.length() > 6) {
				telePhoneStr = telePhoneStr.substring(0, 3)
						+ " "
						+ telePhoneStr.substring(3, 7)
						+ " "
						+ telePhoneStr.substring(7,
								telePhoneStr.length());
			}
			mTelephone.setText(telePhoneStr);

			ImageLoader.getInstance().displayImage(
					BlinqApplication.mCurrentUser.image, mUserIconView);
			String score = String.valueOf(BlinqApplication.mCurrentUser.total_point);
			// One comma is inserted before the last three digits when the total exceeds 999, so
			// 12345 becomes "12,345". Only one comma is ever added, so 1234567 becomes "1234,567".
			if (Integer.valueOf(BlinqApplication.mCurrentUser.total_point) > 999) {
				score = score.substring(0, score.length() - 3) + ","
						+ score.substring(score.length() - 3, score.length());
			}
			mRecord.setText(score);
		}
	}

	// Three recommendation tiers: up to the current points, then +200, then +500
	private void initProfileProducts() {
		// With 300 points the ranges are 1–300, 301–500 and 501–800, each asking for at most three
		// products from offset 0. The lookMoreBtn handler in initViews builds the same ranges, so
		// both must change together.
		initProfileProduct(1,1,Integer.valueOf(BlinqApplication.mCurrentUser.total_point),3,0);
		initProfileProduct(2,Integer.valueOf(BlinqApplication.mCurrentUser.total_point)+1, Integer.valueOf(BlinqApplication.mCurrentUser.total_point)+200, 3, 0);
		initProfileProduct(3,Integer.valueOf(BlinqApplication.mCurrentUser.total_point)+200+1, Integer.valueOf(BlinqApplication.mCurrentUser.total_point)+500, 3, 0);
	}
	
	private void initProfileProduct(final int level, int min_points, int max_points, int limit,
			int offset) {
		// A zero upper bound skips the request. For tier 1 this happens with zero points, and the
		// list is reset to empty so that refresh hides that tier's view.
		if(max_points == 0) {
			if (level == 1) {
				mListLevel1 = new ArrayList<Product>();
			}
			refresh(level - 1);
		} else {
			// The reply arrives later through these callbacks. Each reply writes only its own
			// tier's field and rebinds only that tier's view.
			ProductConnectionManager.getProfileProducts(min_points, max_points, limit, offset,
					new GsonHttpResponseHandler<ProductsVO>(ProductsVO.class) {
						@Override
						public void onFailure(int statusCode,
								org.apache.http.Header[] headers,
								Throwable throwable,
								HttpResponse<ProductsVO> errorResponse) {
							// A failed request leaves the tier's previous list and view as they
							// were.
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						};
	
						@Override
						public void onSuccess(int statusCode,
								org.apache.http.Header[] headers,
								HttpResponse<ProductsVO> response) {
							super.onSuccess(statusCode, headers, response);
							// The level captured from the call chooses which field is replaced and
							// which container child (level minus one) is rebound.
							switch (level) {
							case 1:
								mListLevel1 = response.body.products;
								refresh(0);
								break;
							case 2:
								mListLevel2 = response.body.products;
								refresh(1);
								break;
							case 3:
								mListLevel3 = response.body.products;
								refresh(2);
								break;
	
							default:
								break;
							}
	
						};
					});
		}
	}

	private void initListener() {
		mCollectionView.setOnClickListener(mOnClickListener);
		mBuyHistoryView.setOnClickListener(mOnClickListener);
		mScoreRecordView.setOnClickListener(mOnClickListener);
		mScoreAwardsView.setOnClickListener(mOnClickListener);
		mUserInfoLayout.setOnClickListener(mOnClickListener);
	}

	/**
	 * Rebinds the existing child at this index in place instead of inflating a new view. This
	 * relies on the child order set up in initView.
	 */
	private void refresh(int position) {
		getView(position, mContainer.getChildAt(position));
	}

	private View getView(final int position, View convertView) {
		ViewHolder viewHolder = null;
		// A null convertView is only passed from initView. It inflates the item layout and caches
		// its sub-views in a ViewHolder tag, which later calls from refresh read back.
		if (convertView == null) {
			convertView = View.inflate(this,
					R.layout.my_beauty_recommend_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.titleTextView = (TextView) convertView
					.findViewById(R.id.product_recommend_text);
			viewHolder.lookMoreBtn = (Button) convertView
					.findViewById(R.id.product_find_more_btn);
			viewHolder.imageFirst = (ImageView) convertView
					.findViewById(R.id.product_image_first);
			viewHolder.imageSecond = (ImageView) convertView
					.findViewById(R.id.product_image_second);
			viewHolder.imageThird = (ImageView) convertView
					.findViewById(R.id.product_image_third);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		return initViews(position, convertView, viewHolder);
	}

	private View initViews(final int position, View convertView,
			ViewHolder viewHolder) {
		List<Product> temp = null;
		switch (position) {
		case 0:
			temp = mListLevel1;
			break;

		case 1:
			temp = mListLevel2;
			break;

		case 2:
			temp = mListLevel3;
			break;
		}
		// The list is captured in a final local, so the click listeners below keep the list bound
		// at this call. A later refresh rebinds the view and replaces them with listeners that see
		// the new list.
		final List<Product> mDatas = temp;

		// An empty tier hides its whole row instead of showing empty image slots.
		if(mDatas.size() == 0 ){
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
		}
		
		viewHolder.imageFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each image opens the product detail only when the tier has a product at that
				// index, so with fewer than three results the extra slots do nothing.
				if (mDatas.size() > 0) {
					Intent intent = new Intent(mContext,
							ShopDetailActivity.class);
					intent.putExtra("KEY_PRODUCT_ID",
							mDatas.get(0).product_id);
					mContext.startActivity(intent);
				}
			}
		});
		viewHolder.imageSecond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mDatas.size() > 1) {
					Intent intent = new Intent(mContext,
							ShopDetailActivity.class);
					intent.putExtra("KEY_PRODUCT_ID",
							mDatas.get(1).product_id);
					mContext.startActivity(intent);
				}
			}
		});
		viewHolder.imageThird.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mDatas.size() > 2) {
					Intent intent = new Intent(mContext,
							ShopDetailActivity.class);
					intent.putExtra("KEY_PRODUCT_ID",
							mDatas.get(2).product_id);
					mContext.startActivity(intent);
				}
			}
		});
		viewHolder.lookMoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						ProductRecommendActivity.class);
				// Passes the same point range that initProfileProducts uses for this position. The
				// current point total is read at click time.
				switch (position) {
				case 0:
					intent.putExtra(ProductRecommendActivity.KEY_MIN_POINT, 1);
					intent.putExtra(ProductRecommendActivity.KEY_MAX_POINT, Integer.valueOf(BlinqApplication.mCurrentUser.total_point));
					break;
				case 1:
					intent.putExtra(ProductRecommendActivity.KEY_MIN_POINT, Integer.valueOf(BlinqApplication.mCurrentUser.total_point)+1);
					intent.putExtra(ProductRecommendActivity.KEY_MAX_POINT, Integer.valueOf(BlinqApplication.mCurrentUser.total_point)+200);
					break;
				case 2:
					intent.putExtra(ProductRecommendActivity.KEY_MIN_POINT, Integer.valueOf(BlinqApplication.mCurrentUser.total_point)+200+1);
					intent.putExtra(ProductRecommendActivity.KEY_MAX_POINT, Integer.valueOf(BlinqApplication.mCurrentUser.total_point)+500);
					break;
				}
				mContext.startActivity(intent);
			}
		});
		switch (position) {
		case 0:
			viewHolder.titleTextView
					.setText(getString(R.string.my_beauty_recommend_title_first));
			break;

		case 1:
			viewHolder.titleTextView
					.setText(getString(R.string.my_beauty_recommend_title_second));
			break;

		case 2:
			viewHolder.titleTextView
					.setText(getString(R.string.my_beauty_recommend_title_third));
			break;

		default:
			break;
		}
		// Images are loaded only for the indices the list contains.
		if (mDatas.size() > 0) {
			ImageLoader.getInstance().displayImage(mDatas.get(0).image,
					viewHolder.imageFirst);
		}
		if (mDatas.size() > 1) {
			ImageLoader.getInstance().displayImage(mDatas.get(1).image,
					viewHolder.imageSecond);
		}
		if (mDatas.size() > 2) {
			ImageLoader.getInstance().displayImage(mDatas.get(2).image,
					viewHolder.imageThird);
		}

		return convertView;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves all header and shortcut views and picks the destination by view
			// id.
			switch (v.getId()) {

			case R.id.my_beauty_collection:
				Intent intentMyLike = new Intent(ProfileActivity.this,
						MyLikeActivity.class);
				startActivity(intentMyLike);
				break;

			case R.id.my_beauty_buy_record:
				Intent intentBuyRecord = new Intent(ProfileActivity.this,
						OrderListActivity.class);
				startActivity(intentBuyRecord);
				break;

			case R.id.my_beauty_score_record:
				Intent intentCoupon = new Intent(ProfileActivity.this,
						CouponListActivity.class);
				startActivity(intentCoupon);
				break;

			case R.id.my_beauty_awards:
				Intent intentRewards = new Intent(ProfileActivity.this,
						RewardListActivity.class);
				startActivity(intentRewards);
				break;

			case R.id.client_tel:
				Uri uri = Uri.parse("tel:5550100123");
				// ACTION_DIAL opens the dialer with the fixed number filled in; it does not place
				// the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
				break;

			case R.id.score_container:
				Intent intentPoint = new Intent(ProfileActivity.this,
						PointHistoryActivity.class);
				startActivity(intentPoint);
				break;

			case R.id.user_info_layout:
				Intent intentUser = new Intent(ProfileActivity.this,
						AccountInfoActivity.class);
				startActivity(intentUser);
				break;
			}
		}
	};

	/**
	 * Caches the sub-views of one tier item, so rebinding through refresh needs no findViewById
	 * lookups.
	 */
	class ViewHolder {
		TextView titleTextView;
		Button lookMoreBtn;
		ImageView imageFirst;
		ImageView imageSecond;
		ImageView imageThird;
	}
}
