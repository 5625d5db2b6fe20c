/*
 * Shows one product's detail page. It reads the product id, flash-shop id and display flags from
 * the launching Intent, fetches the product detail over HTTP, parses it with Gson into a
 * ProductDetail, and fills the price, points, stock, shipping and favorite views. A single onClick
 * handles every registered view: the quantity stepper, add-to-cart, buy-now, favorite toggle,
 * share, cart, and the full description. mProduct stays null until the fetch succeeds, and the
 * click branches that read it check it first. product_num and product_quantity are shared between
 * the stepper and the stock checks. A Handler-driven countdown and two time helpers format the
 * remaining sale time.
 */
package cn.velvotor.activity.marketing;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.LoginActivity;
import cn.velvotor.activity.ProductDetailViewActivity;
import cn.velvotor.activity.purchase.CartActivity;
import cn.velvotor.activity.purchase.CommitOrderActivity;
import cn.velvotor.adapter.ShoppingStoreListAdapter;
import cn.velvotor.connection.NewApi.CartService;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.NewApi.ProductService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.NewModel.CartProduct;
import cn.velvotor.model.NewModel.ProductDetail;
import cn.velvotor.utils.ShareUtils;
import cn.velvotor.utils.StrUtils;
import cn.velvotor.utils.UnhappyToastUtil;
import cn.velvotor.utils.ViewUtils;
import cn.velvotor.view.PictureViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.testin.agent.TestinAgent;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that every view registered in initViews is routed through the one
 * onClick switch.
 */
public class ShopDetailActivity2 extends BaseActivity implements View.OnClickListener{

	/**
	 * Intent extra keys. KEY_PRODUCT carries the one-item CartProduct list to the order page, and
	 * KEY_PRODUCT_ID is read as a decimal string, not as an int extra.
	 */
	public static final String KEY_PRODUCT = "KEY_PRODUCT";
	public static final String KEY_PRODUCT_ID = "KEY_PRODUCT_ID";
	public static final String KEY_IS_BRIEF = "KEY_IS_BRIEF";
	public static final String KEY_PRICE_DESC = "KEY_PRICE_DESC";
	public static final String SHIP_METHOD_LIST = "ship_method_list";
	private String acitvityName;
	private String position;
	/**
	 * Set from the "CANT_BUY" extra. When it is true and stock is available, initProductInfo hides
	 * the buying bar.
	 */
	private boolean unavalible_flag;

	private TextView mTitle;
	private TextView mPrice;
	private TextView mPoints;
	private TextView mPlus;
	private ImageView mPriceUnit;
	private TextView mGetNowText;

	private TextView mBefprice;
	private ImageView mLikeIcon;
	private TextView mNotExistHint;
	private TextView tv_count;
	private ListView lv_store_list;
	private Animation animation;

	/**
	 * When true, initViews hides the product_going buying bar from the start.
	 */
	private boolean isBrief = false;

	private PictureViewPager mPictureViewpager;
	private WebView mContent;

	private ProductDetail mProduct;
	/**
	 * Stays 0 when the id extra is absent. initData finishes the page only for -1.
	 */
	private int mProductId;
	/**
	 * Used for the detail fetch, favorites, add-to-cart and the share link. It is parsed with
	 * Long.valueOf or Integer.valueOf, so it must be a numeric string.
	 */
	private String flash_shop_id;
	private String mPriceDesc;
	private LinearLayout mDetailGetNow;
	private LinearLayout mDetailAddtoCart;
	private RelativeLayout product_going;
	private TextView product_after, product_no_leave;
	/**
	 * Quantity chosen with the stepper. It starts at 1 and is mirrored into
	 * cart_item_quantity_edittext, whose text the purchase checks parse back.
	 */
	private int product_num = 1;
	/**
	 * Upper bound for the plus button. It stays 0 until the detail arrives, so plus has no effect
	 * before then.
	 */
	private int product_quantity = 0;
	private TextView cart_item_quantity_edittext;
	private LinearLayout product_before;
	private TextView tv_timer, tv_prompt;
	private TextView tv_get_self, tv_provider, tv_provide_area;
	private TextView tv_goto_details, tv_original_price, detail_get_now_text;
	private ImageView cart_item_minus;
	private ImageView cart_item_plus;
	private LinearLayout ll_post;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views are bound before getProductDetails runs because its success callback writes
		// straight into them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commodity_detail_activity2);
		initLeftBack();
		initTitle("商品详情");

		// Integer.valueOf throws NumberFormatException if the extra is not a whole number.
		if (getIntent().getStringExtra(KEY_PRODUCT_ID) != null) {
			mProductId = Integer
					.valueOf(getIntent().getStringExtra(KEY_PRODUCT_ID));
			Log.e("KEY_PRODUCT_ID,", mProductId + "");
		}
		mPriceDesc = getIntent().getStringExtra(KEY_PRICE_DESC);
		isBrief = getIntent().getBooleanExtra(KEY_IS_BRIEF, false);
		flash_shop_id = getIntent().getStringExtra("flash_shop_id");
		Log.e("flash_shop_id,", flash_shop_id + "");
		acitvityName = getIntent().getStringExtra("activityName");

		position = getIntent().getStringExtra("position");

		unavalible_flag = getIntent().getBooleanExtra("CANT_BUY", false);
		// initViews must run before the fetch, and it reads isBrief, so the extras above are read
		// first.
		initViews();

		getProductDetails();

	}

	/**
	 * Without a logged-in user this opens login. Otherwise it sets CartActivity's static
	 * showLeftBack before starting the cart, so the new screen can read it.
	 */
	private void goToCart() {
		if (BlinqApplication.mCurrentUser == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, CartActivity.class);
			CartActivity.showLeftBack = true;
			startActivity(intent);
		}
	}

	/**
	 * Runs initData on every resume, including the first one after onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void initViews() {

		tv_goto_details = (TextView) findViewById(R.id.tv_goto_details);
		tv_goto_details.setOnClickListener(this);
		cart_item_quantity_edittext = (TextView) findViewById(R.id.cart_item_quantity_edittext);
		cart_item_minus = (ImageView) findViewById(R.id.cart_item_minus);
		cart_item_plus = (ImageView) findViewById(R.id.cart_item_plus);
		tv_get_self = (TextView) findViewById(R.id.tv_get_self);
		tv_provider = (TextView) findViewById(R.id.tv_provider);
		tv_provide_area = (TextView) findViewById(R.id.tv_provide_area);
		tv_original_price = (TextView) findViewById(R.id.tv_original_price);
		tv_count = (TextView) findViewById(R.id.tv_count);
		lv_store_list = (ListView) findViewById(R.id.lv_store_list);

		// detail_get_now_text is looked up here and again as mGetNowText; both fields refer to the
		// same view.
		mDetailGetNow = (LinearLayout) findViewById(R.id.detail_get_now);
		detail_get_now_text = (TextView) findViewById(R.id.detail_get_now_text);
		mDetailAddtoCart = (LinearLayout) findViewById(R.id.detail_add_to_cart);
		mLikeIcon = (ImageView) findViewById(R.id.detail_like_icon);

		findViewById(R.id.detail_get_now_text).setOnClickListener(this);
		findViewById(R.id.cart_item_plus).setOnClickListener(this);
		findViewById(R.id.cart_item_minus).setOnClickListener(this);
		mDetailGetNow.setOnClickListener(this);
		mDetailAddtoCart.setOnClickListener(this);
		findViewById(R.id.iv_share).setOnClickListener(this);
		findViewById(R.id.detail_like_icon).setOnClickListener(this);
		findViewById(R.id.detail_cart).setOnClickListener(this);

		mTitle = (TextView) findViewById(R.id.detail_title);
		mGetNowText = (TextView) findViewById(R.id.detail_get_now_text);
		mPrice = (TextView) findViewById(R.id.detail_price);
		mBefprice = (TextView) findViewById(R.id.detail_befprice);
		mPriceUnit = (ImageView) findViewById(R.id.detail_price_unit);
		mPoints = (TextView) findViewById(R.id.detail_score);
		mPointLayout = findViewById(R.id.detail_point_layout);
		mPlus = (TextView) findViewById(R.id.detail_plus);
		product_no_leave = (TextView) findViewById(R.id.product_no_leave);
		mNotExistHint = (TextView) findViewById(R.id.shop_detail_not_exist);

		mPictureViewpager = (PictureViewPager) findViewById(R.id.picture_viewpager);
		// The height set here is replaced further down; only the width of one screen is kept.
		RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(
				ViewUtils.getScreenWidth(), ViewUtils.getScreenWidth() + 100);
		mPictureViewpager.setLayoutParams(layoutParms);
		mPictureViewpager.setType(1003);

		// setFlags replaces the paint flags with strike-through alone, drawing a line through the
		// original price.
		tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		product_going = (RelativeLayout) findViewById(R.id.product_going);
		product_after = (TextView) findViewById(R.id.product_after);
		product_before = (LinearLayout) findViewById(R.id.product_before);

		tv_timer = (TextView) findViewById(R.id.tv_timer);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		tv_prompt.setOnClickListener(this);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPictureViewpager
				.getLayoutParams();
		// Makes the picture pager 80 percent of the screen width in height, so a 1080 px wide
		// screen gives 864 px.
		layoutParams.height = (int) ((ViewUtils.getScreenWidth()) * 0.80);
		mPictureViewpager.setLayoutParams(layoutParams);

		if (isBrief) {
			product_going.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns true after the superclass call, so the options menu is shown with whatever the
	 * superclass added.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		return true;
	}

	/** 跳转到提交订单 */
	private void commitAndGotoOrderPage() {
		// The caller must have checked that mProduct is non-null. One CartProduct is built with
		// product_num as a string quantity and specialprice as the price, not the market price.
		// finish() closes this page, so going back from the order page skips it.
		Intent intent = new Intent(this, CommitOrderActivity.class);

		ArrayList<CartProduct> products = new ArrayList<CartProduct>();
		CartProduct cartProduct = new CartProduct();
		cartProduct.quantity = product_num + "";
		cartProduct.product_id = mProduct.product_id;
		cartProduct.name = mProduct.name;
		cartProduct.image = mProduct.image;
		cartProduct.price = mProduct.specialprice;
		cartProduct.points = mProduct.points;
		cartProduct.flash_shop_id = flash_shop_id;
		cartProduct.shipping = mProduct.shipping;
		cartProduct.city_store_id = mProduct.city_store_id;
		products.add(cartProduct);
		intent.putExtra(KEY_PRODUCT, products);
		startActivity(intent);
		finish();
	}

	/** 喜欢商品 */
	private void likeProduct() {
		// The favorite state is toggled by whether is_favorite is "1". Both requests send
		// flash_shop_id as the id. On success the icon and the local state are updated, and result
		// code 200 returns the caller's position and the new state so the list can refresh its
		// row.
		if (BlinqApplication.mCurrentUser == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {

			if (!"1".equals(mProduct.is_favorite)) {// 如果没有收藏
				HttpService.addLikeProduct("product",
						Integer.valueOf(flash_shop_id),
						new HttpBase.HttpResponseHandler() {

							@Override
							public void onSuccess(JSONObject obj) {
								mLikeIcon.setImageResource(R.drawable.favorite_ed);
								mProduct.is_favorite = "1";
								Toast.makeText(ShopDetailActivity2.this, "已加入收藏夹",
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								intent.putExtra("position", position);
								intent.putExtra("type", mProduct.is_favorite);
								setResult(200, intent);

							}

							@Override
							public void onException(ConnectionException exc) {
								Toast.makeText(ShopDetailActivity2.this,
										exc.getServerMessage(),
										Toast.LENGTH_SHORT).show();

							}
						});
			} else {
				HttpService.delLikeProduct("product",
						Integer.valueOf(flash_shop_id),
						new HttpBase.HttpResponseHandler() {

							@Override
							public void onSuccess(JSONObject obj) {
								mLikeIcon
										.setImageResource(R.drawable.favorite_no);
								mProduct.is_favorite = "0";
								Toast.makeText(ShopDetailActivity2.this, "取消收藏",
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								intent.putExtra("position", position);
								intent.putExtra("type", mProduct.is_favorite);
								setResult(200, intent);

							}

							@Override
							public void onException(ConnectionException exc) {
								Toast.makeText(ShopDetailActivity2.this,
										exc.getServerMessage(),
										Toast.LENGTH_SHORT).show();

							}
						});
			}
		}

	}

	/**
	 * Only redirects to login when no user is set; otherwise it does nothing.
	 */
	private void unLikeProduct() {
		if (BlinqApplication.mCurrentUser == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Finishes only when the id extra was explicitly "-1"; the default of 0 passes.
	 */
	private void initData() {
		if (mProductId == -1) {
			finish();
		}
		if (!isBrief) {
		} else {
		}
	}

	/**
	 * Called only from the fetch success path with a non-null mProduct. specialprice and price
	 * must be numeric strings, because Float.valueOf throws on null or text.
	 */
	private void initProductInfo() {
		/** 产品名称 */
		if (mProduct.name != null) {
			// Decodes HTML entities in the name, then passes the result through StrUtils for
			// display.
			mTitle.setText(StrUtils.convertHtmlToText(Html.fromHtml(
					mProduct.name).toString()));
		}
		/** 格式化价格小数点 */
		DecimalFormat df = new DecimalFormat("0.00");
		/** 数量 */
		if (mProduct.quantity == null) {
			// A missing stock count becomes Integer.MAX_VALUE as a string. The stock label then
			// shows 2147483647, and the later Integer.valueOf stock checks in onClick still parse.
			mProduct.quantity = Integer.MAX_VALUE + "";
		}
		/** 积分 */
		if (mProduct.points != null && Integer.valueOf(mProduct.points) > 0) {
			// Points are shown only when the string parses to a value above zero. For "100" the
			// label reads "100 分".
			mPointLayout.setVisibility(View.VISIBLE);
			mPoints.setText(mProduct.points + " 分");
		}
		/** 价格 */
		if ((Float.valueOf(mProduct.specialprice)) == 0) {
			// A special price of zero means a points-only product. Both price views are hidden and
			// the button switches to its points wording.
			mPrice.setVisibility(View.GONE);
			mPriceUnit.setVisibility(View.GONE);
			mGetNowText.setText(R.string.shop_detail_buy_score);
		} else {
			// The format pattern keeps two decimals, so a special price of 12.5 displays as
			// "12.50".
			mPrice.setText(df.format(Float.valueOf(mProduct.specialprice)));
			mPrice.setVisibility(View.VISIBLE);
			mPriceUnit.setVisibility(View.VISIBLE);
			mGetNowText.setText(R.string.shop_detail_buy_rmb);
			mBefprice.setVisibility(View.VISIBLE);
			// 市场价
			mBefprice.setText(getString(R.string.market_product_cash,
					df.format(Float.valueOf(mProduct.price))));
			// 为市场价添加中划线
			mBefprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}

		// The struck-through original price is set only when the market price is nonzero;
		// otherwise the layout text stays.
		if ((Float.valueOf(mProduct.price)) != 0) {
			tv_original_price.setText(df.format(Float.valueOf(mProduct.price)));
		}
		tv_count.setText("库存：" + mProduct.quantity);

		// With stock available, only the sold-out hint is hidden. With none, field_type "1" shows
		// product_after and any other value shows the sold-out hint, and the buying bar is hidden
		// in both cases.
		if (mProduct.quantity_available != null
				&& Integer.valueOf(mProduct.quantity_available) > 0) {
			product_no_leave.setVisibility(View.GONE);
			if (unavalible_flag) {
				product_going.setVisibility(View.GONE);
			}

		} else {
			if ("1".equals(mProduct.field_type)) {
				product_after.setVisibility(View.VISIBLE);
			} else {
				product_no_leave.setVisibility(View.VISIBLE);
			}
			product_going.setVisibility(View.GONE);
		}

		/** 配送方式 */
		if ("2".equalsIgnoreCase(mProduct.shipping)) {
			// Shipping "2" means self-pickup. With store info, the list is sized to 48 dp per row
			// so every store shows without scrolling; three stores give 144 dp in pixels. Without
			// store info, it falls back to the shipper text and hides the self-pickup label.
			tv_get_self.setVisibility(View.VISIBLE);

			if (mProduct.storeinfo != null) {
				lv_store_list.setVisibility(View.VISIBLE);
				tv_provide_area.setVisibility(View.GONE);
				tv_provider.setVisibility(View.GONE);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						ViewUtils.getPixels(48.0F, this)
								* mProduct.storeinfo.size());
				lv_store_list.setLayoutParams(params);

				ShoppingStoreListAdapter adapter = new ShoppingStoreListAdapter(
						this, mProduct.storeinfo);
				lv_store_list.setAdapter(adapter);
			} else {
				tv_get_self.setVisibility(View.GONE);
				lv_store_list.setVisibility(View.GONE);
				tv_provide_area.setVisibility(View.VISIBLE);

				// client_name is concatenated directly, so a null value prints as "null".
				tv_provider.setText("本商品由" + mProduct.client_name + "发货");
				tv_provider.setVisibility(View.VISIBLE);

			}

		} else {
			tv_get_self.setVisibility(View.GONE);
			tv_provide_area.setVisibility(View.VISIBLE);
			tv_provider.setText("本商品由" + mProduct.client_name + "发货");
			tv_provider.setVisibility(View.VISIBLE);
			lv_store_list.setVisibility(View.GONE);

		}

		/** 如果有积分需要 */
		if (mProduct.points != null && Integer.valueOf(mProduct.points) > 0
				&& Float.valueOf(mProduct.specialprice) > 0) {
			// The joiner between price and points shows only when both a positive points cost and
			// a positive cash price exist.
			mPlus.setVisibility(View.VISIBLE);
		} else {
			mPlus.setVisibility(View.GONE);
		}

		// The pager gets a single-image list built from the product's main image.
		ArrayList<String> arr = new ArrayList<String>();
		arr.add(mProduct.image);
		mPictureViewpager.setData(arr );

		if ("1".equals(mProduct.is_favorite)) {// 如果收藏
			mLikeIcon.setImageResource(R.drawable.favorite_ed);
		} else {
			mLikeIcon.setImageResource(R.drawable.favorite_no);
		}

		if (!StrUtils.isEmpty(mPriceDesc)) {
		}
	}



	private TextView cartNum;
	private List<CartProduct> mCartProducts;

	private boolean wv_flag = true;
	/**
	 * Milliseconds left in the countdown, decremented by the runnable below.
	 */
	private int recLen = 0;
	private View mPointLayout;

	Handler handler = new Handler();
	/**
	 * Each run subtracts 1000 ms and reposts itself after one second until the value reaches zero.
	 * Starting at 3000 it shows 00:00:02, then 00:00:01, then shows the ended text and hides the
	 * prompt.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// handler自带方法实现定时器
			recLen -= 1000;
			if (recLen <= 0) {
				tv_timer.setText("抢购已结束");
				tv_prompt.setVisibility(View.GONE);
			} else {
				tv_timer.setText("倒计时：" + getTime(recLen));
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * 获得秒杀活动剩余时间
	 * 
	 * @param start_time
	 * @param end_Time
	 * @return
	 */
	private int getRecLen(String start_time, String end_Time) {
		// Both times must be "HH:mm:ss", read at fixed offsets 0-2, 3-5 and 6-8. From "10:00:00"
		// to "12:30:15" the result is 7200000 + 1800000 + 15000 = 9015000 ms. A null argument
		// gives 0, and an end earlier than the start gives a negative value.
		int rec_len = 0;
		if (start_time != null && end_Time != null) {
			rec_len += (Integer.parseInt(end_Time.subSequence(0, 2).toString()) - Integer
					.parseInt(start_time.subSequence(0, 2).toString())) * 60
					* 60 * 1000;
			rec_len += (Integer.parseInt(end_Time.subSequence(3, 5).toString()) - Integer
					.parseInt(start_time.subSequence(3, 5).toString())) * 60
					* 1000;
			rec_len += (Integer.parseInt(end_Time.subSequence(6, 8).toString()) - Integer
					.parseInt(start_time.subSequence(6, 8).toString())) * 1000;
		}
		return rec_len;

	}

	private String getTime(int recLen) {

		// Splits milliseconds into hours, minutes and seconds with integer division. 9015000 gives
		// 2, 30 and 15.
		int hour1 = recLen / (3600 * 1000);
		int min1 = (recLen % (3600 * 1000)) / (60 * 1000);
		int sec1 = ((recLen % (3600 * 1000)) % (60 * 1000)) / 1000;

		// Values under ten get a leading zero, so the example becomes "02:30:15". Hours are not
		// wrapped at 24, and 100 or more prints three digits.
		String hour = String.valueOf((hour1 >= 10) ? hour1 : ("0" + hour1));
		String min = String.valueOf((min1 >= 10) ? min1 : ("0" + min1));
		String sec = String.valueOf((sec1 >= 10) ? sec1 : ("0" + sec1));
		StringBuilder sb = new StringBuilder();
		sb.append(hour);
		sb.append(":");
		sb.append(min);
		sb.append(":");
		sb.append(sec);

		return sb.toString();
	}

	/** 获取购物车实例 */
	private void getCarts() {

		// Requests the cart starting at offset 0 with a page size of 20. On success mCartProducts
		// is replaced by a new list, which the add-to-cart success handler counts only when it is
		// non-empty.
		CartService.searchShippingCartInfo(0, 20,
				new HttpBase.HttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject obj) {
						System.out
								.println("ShopDetailActivity2.onSuccess" + obj);
						mCartProducts = new ArrayList<CartProduct>();
						CartActivity.countProducts(mCartProducts);

					}

					@Override
					public void onException(ConnectionException exc) {
						System.out.println("ShopDetailActivity2.onException"
								+ exc.getServerMessage());
					}
				});

	}


	private void showstoreDetails() {

	}

	/** 获得产品详情 */
	private void getProductDetails() {

		// flash_shop_id must be a numeric string, since Long.valueOf throws on null. The response
		// "body" object is mapped onto ProductDetail fields by Gson.
		ProductService.getProductInfo(Long.valueOf(flash_shop_id),
				BlinqApplication.store_id, new HttpBase.HttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject obj) {
						Type listType = new TypeToken<ProductDetail>() {
						}.getType();
						Gson gson = new Gson();

						try {
							// A null response is ignored silently, leaving the views in their
							// layout state.
							if (obj != null) {

								// getJSONObject throws JSONException when "body" is missing. That
								// case is caught below and reported, with the page left unfilled.
								mProduct = gson.fromJson(obj
										.getJSONObject("body").toString(),
										listType);

								if (mProduct != null) {
									/** 库存 */
									if (mProduct.quantity != null) {
										// product_quantity caps the plus button. It is read before
										// initProductInfo fills in a missing quantity, so a null
										// quantity sets the cap to Integer.MAX_VALUE.
										product_quantity = Integer
												.valueOf(mProduct.quantity);

									} else {
										product_quantity = Integer.MAX_VALUE;
									}

									initProductInfo();

								} else {

									// A body that maps to null shows the not-exist hint instead of
									// product data.
									mNotExistHint.setVisibility(View.VISIBLE);
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
							// Sends the parse failure to the crash-reporting agent along with its
							// message.
							TestinAgent.uploadException(ShopDetailActivity2.this, e.getMessage(), e);
						}

					}

					@Override
					public void onException(ConnectionException exc) {
						System.out.println("ShopDetailActivity2.onException"
								+ exc.getServerMessage());
						// The server's message is shown as-is, and the page stays without product
						// data.
						Toast.makeText(ShopDetailActivity2.this,
								exc.getServerMessage(),
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * 此方法用来禁止重复点击，参数便是需要禁止重复点击的按钮
	 * 
	 * @param v
	 */
	public void disableViewForSecond(final View v) {
		// Only the buy-now text and the add-to-cart button are throttled; any other view returns
		// at once. The current click still proceeds. Later clicks are ignored for 3000 ms until
		// the posted runnable makes the view clickable again.
		if (v.getId() == R.id.detail_get_now_text
				|| v.getId() == R.id.detail_add_to_cart) {
		} else {
			return;
		}

		v.setClickable(false);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				v.setClickable(true);
			}
		}, 3000);
	}

	@Override
	public void onClick(View view) {
		// Throttling runs before the switch so that a repeated tap during the request is dropped.
		disableViewForSecond(view);
		switch (view.getId()) {
		case R.id.detail_like_icon:// 点击收藏
			if (mProduct != null) {
				likeProduct();
			}

			break;
		case R.id.detail_add_to_cart:// 加入购物车
			// Order of checks: login, then points, then stock, then the request. A null points
			// value skips the points check here.
			if (BlinqApplication.mCurrentUser == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else if (mProduct != null) {
				// Both sides are parsed from strings. A user total of "50" against a cost of "100"
				// shows the not-enough-points view.
				if (mProduct.points != null
						&& Integer.valueOf(BlinqApplication.mCurrentUser.total_point) < Integer
								.valueOf(mProduct.points)) {
					UnhappyToastUtil
							.showUnHappyView(getString(R.string.shop_detail_point_not_enough));
				} else if (Integer.valueOf(mProduct.quantity) < Integer
						.parseInt(cart_item_quantity_edittext.getText()
								.toString())) {
					// mProduct.quantity is non-null here because initProductInfo fills in a
					// missing count before any click can reach this point.
					UnhappyToastUtil
							.showUnHappyView(getString(R.string.purchase_by_store_out_of_stock));
				} else {

					// Sends the flash-shop id, the numeric product id and the quantity parsed from
					// the stepper text.
					CartService.addShippingCart(Long.valueOf(flash_shop_id),
							mProductId,
							Long.valueOf(cart_item_quantity_edittext.getText()
									.toString()), new HttpBase.HttpResponseHandler() {

								@Override
								public void onSuccess(JSONObject obj) {
									Toast.makeText(ShopDetailActivity2.this,
											"加入购物车成功", Toast.LENGTH_SHORT).show();
									int productNum = 0;
									if (mCartProducts != null
											&& mCartProducts.size() > 0) {
										productNum = CartActivity
												.countProducts(mCartProducts) + 1;// 计算购物车中商品总数量
									}

								}

								@Override
								public void onException(ConnectionException exc) {
									Toast.makeText(ShopDetailActivity2.this,
											exc.getServerRawMessage(),
											Toast.LENGTH_SHORT).show();
								}
							});
				}

			}
			break;
		case R.id.iv_share: // 分享
			if (mProduct == null) {
				break;
			}
			// An empty name is normalised so the share title and text are not null.
			if (StrUtils.isEmpty(mProduct.name)) {
				mProduct.name = "";
			}
			// The share link is built from flash_shop_id, with the product image as the preview.
			ShareUtils shareUtils = new ShareUtils(this, null);
			shareUtils
					.showShare(
							mProduct.name,
							mProduct.name,
							"http://share.example/index.php?s=/wechat/shop/info/activeId/"
									+ flash_shop_id + ".html", mProduct.image,
							false);

			break;
		case R.id.detail_get_now_text:
			// Unlike add-to-cart, a null points value is treated here as not enough points. The
			// order page opens only when points is set and the user's total covers it.
			if (BlinqApplication.mCurrentUser == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else if (mProduct != null) {
				if (mProduct.points == null
						|| Integer.valueOf(BlinqApplication.mCurrentUser.total_point) < Integer
								.valueOf(mProduct.points)) {
					// The not-enough-points notice is shown twice, once as a toast and once
					// through UnhappyToastUtil.
					Toast.makeText(this,
							getString(R.string.shop_detail_point_not_enough),
							Toast.LENGTH_SHORT).show();
					UnhappyToastUtil
							.showUnHappyView(getString(R.string.shop_detail_point_not_enough));
				} else {
						// The requested quantity is parsed from the stepper text; a count larger
						// than stock shows out of stock.
						if (mProduct == null
								|| Integer.valueOf(mProduct.quantity) < Integer
										.parseInt(cart_item_quantity_edittext
												.getText().toString())) {
							Toast.makeText(
									this,
									getString(R.string.purchase_by_store_out_of_stock),
									Toast.LENGTH_SHORT).show();
							UnhappyToastUtil
									.showUnHappyView(getString(R.string.purchase_by_store_out_of_stock));
						} else {
							// All checks have passed, so the single-item order page opens and this
							// page closes.
							commitAndGotoOrderPage();
						}
					
					
				}
			}
			break;
		case R.id.detail_cart:
			goToCart();
			break;
		case R.id.tv_goto_details:
			// The description extra is added only once the detail has loaded; before that the view
			// page starts without it.
			Intent intent = new Intent(this, ProductDetailViewActivity.class);
			if (mProduct != null) {
				intent.putExtra(ProductDetailViewActivity.DETAIL_DESCRIPTION,
						mProduct.description);
			}
			startActivity(intent);
			break;
		case R.id.cart_item_plus:
			// Plus stops at product_quantity. With a stock of 3 it goes 1, 2, 3 and then stays at
			// 3.
			if (product_num < product_quantity) {
				product_num++;
				cart_item_quantity_edittext.setText(product_num + "");
			}

			break;

		case R.id.cart_item_minus:
			// Minus never goes below 1, and the text is rewritten even when the count is already
			// 1.
			if (product_num > 1) {
				product_num--;
				cart_item_quantity_edittext.setText(product_num + "");
			} else {
				product_num = 1;
				cart_item_quantity_edittext.setText(product_num + "");
			}

			break;
		}
	}

}
