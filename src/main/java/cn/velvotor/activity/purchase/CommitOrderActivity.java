/*
 * Shows an order confirmation screen for cart products passed in the intent, and turns the user's
 * choices into a create-order request. onCreate reads the products and the express fee, then
 * starts a store-list request; initView sums the products, fills the summary and fetches the
 * default address. Each submit runs commitOrder, which rebuilds pdtList, shippings and the totals,
 * then routes by shipping code: '3' asks for a delivery mode, '2' without a store asks for one,
 * '1' fetches carriage, and any other mix creates the order. Dialogs resubmit through commitOrder,
 * so selectId, carriage, payment_method and the totals are state carried between these
 * asynchronous steps. createOrder then opens the detail screen or calls aliPay, wechatPay or
 * yiLianPay.
 */
package cn.velvotor.activity.purchase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.BasePayActivity;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.NewApi.OrderService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.Address;
import cn.velvotor.model.AliProduct;
import cn.velvotor.model.NewModel.CartProduct;
import cn.velvotor.model.NewModel.StoreBrief;
import cn.velvotor.utils.StrUtils;
import cn.velvotor.utils.ViewUtils;
import cn.velvotor.view.ExtractDialog;
import cn.velvotor.view.PassMoneyDialog;
import cn.velvotor.view.SpinnerDialog;
import cn.velvotor.view.StaticListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.testin.agent.TestinAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CommitOrderActivity extends BasePayActivity {

	/**
	 * Intent extra key holding the express fee as a decimal string; a missing or empty value gives
	 * a fee of 0.
	 */
	public static final String EXPRESS_COST = "express_cost";
	
	/**
	 * Money format with exactly two decimals, for example 12.5 prints as 12.50; used by both the
	 * activity and its adapter.
	 */
	private final static DecimalFormat df = new DecimalFormat("0.00");

	@InjectView(R.id.user_name) TextView mUserName;
	@InjectView(R.id.user_phone) TextView mUserPhone;
	@InjectView(R.id.user_location_street) TextView mUserLocationStreet;
	@InjectView(R.id.order_commit_address_infor) LinearLayout mOrderCommitAddressInfor;
	@InjectView(R.id.static_list) StaticListView mStaticList;
	@InjectView(R.id.order_commit_shippment_cost) TextView mOrderCommitShippmentCost;
	@InjectView(R.id.order_commit_product_count) TextView mOrderCommitProductCount;
	@InjectView(R.id.order_commit_price_total) TextView mOrderCommitPriceTotal;
	@InjectView(R.id.order_commit_point_total) TextView mOrderCommitPointTotal;
	@InjectView(R.id.commit_order_current_point) TextView mCommitOrderCurrentPoint;
	@InjectView(R.id.commit_order_point_to_be_decreated) TextView mCommitOrderPointToBeDecreated;
	@InjectView(R.id.order_commit_pay_text) TextView mOrderCommitPayText;
	// 显示实付款
	@InjectView(R.id.commit_order_pay_money) TextView mCommitOrderPayMoney;
	// 提交订单按钮
	@InjectView(R.id.commit_order_submit) TextView mCommitOrderSubmit;
	@InjectView(R.id.order_commit_address_container) RelativeLayout mOrderCommitAddressContainer;
	@InjectView(R.id.order_commit_comment) EditText mCommentEditText;
	@InjectView(R.id.order_commit_shippment_container) RelativeLayout mOrderCommitShippmentContainer;
	@InjectView(R.id.payment_container) LinearLayout mPaymentContainer;
	
	@InjectView(R.id.bean) LinearLayout bean;
	@InjectView(R.id.price) LinearLayout price_layout;
	// 商品数量
	private int counts;
	@InjectView(R.id.rg_group) RadioGroup radioGroup;

	private static final String WECHAT = "weixpay";
	private static final String YILIAN = "payeco";
	/**
	 * Stays "point" only while no radio button is checked, because radioCheck and mCheck overwrite
	 * it; createOrder treats "point" as paying with points.
	 */
	private String payment_method = "point"; // 默认积分
	private Context mContext;
	private Address mDefaultAddress;
	/**
	 * Shipping fee for the current submission, sent to OrderService.create. It is set from the
	 * carriage lookup and reset to 0 when the fee is declined or the store dialog opens.
	 */
	private float carriage = 0;

	private CommitOrderProductAdapter mAdapter;
	private ArrayList<CartProduct> mProducts;
	/**
	 * Store chosen in the store dialog; while it is null, commitOrder keeps asking for a store
	 * whenever a '2' product exists.
	 */
	String selectId;
	/**
	 * Concatenated shipping codes of all products, rebuilt on each submit; for example, codes 1, 3
	 * and 2 give "132", which commitOrder then searches for '3', '2' and '1'.
	 */
	String shippings;

	private TextView commodityCount;
	private TextView mCommodityNoCouponText;
	private float mCost;
	private LinearLayout mPayWaySelectContainer;
	private ScrollView mScroll;
	private int orderTotalPoint;
	/**
	 * Parsed from the EXPRESS_COST extra and used only for display and for hiding rows in
	 * initView; the fee sent with the order is carriage.
	 */
	private float expressCost;
	/**
	 * Goods total recomputed by commitOrder, sent to the carriage lookup and passed on to the
	 * detail screen.
	 */
	private float orderTotalCost;
	/**
	 * Starts empty, so a store dialog opened before or without a store response shows no stores.
	 */
	private ArrayList<StoreBrief> storeList = new ArrayList<StoreBrief>();
	private String addressId;
	private boolean hasWuliu;
	private int point;
	private double prices;
	/**
	 * Per-product text in the form flash_shop_id:X#product_id:Y#quantity:Z#shippingcd:S, with
	 * products joined by ';'.
	 */
	private String pdtList = "";
	private AliProduct pro;
	private StringBuffer sb;

	/**
	 * Order matters here: inject needs the views from setContentView, and mProducts and
	 * expressCost must be set before initStores and initView read them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commit_order);
		ButterKnife.inject(this);

		initTitle("订单确认");
		initLeftBack();

		mContext = this;

		// KEY_PRODUCT must hold a non-empty list: initStores reads element 0, and initView parses
		// the price, points and quantity of every product.
		mProducts = (ArrayList<CartProduct>) getIntent().getSerializableExtra("KEY_PRODUCT");
		String expressCostStr = getIntent().getStringExtra(EXPRESS_COST);
		// A value that is not numeric makes Float.valueOf throw NumberFormatException during
		// onCreate.
		if(!StrUtils.isEmpty(expressCostStr)) {
			expressCost = Float.valueOf(expressCostStr);
		}else{
			expressCost = 0;
		}
		
		initStores();
		initView();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the application-wide send_req flag whenever this screen is destroyed.
		BlinqApplication.send_req = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Fetches the stores for the first product's city_store_id into storeList for the pickup
	 * dialog; on a failed request storeList keeps its previous contents.
	 */
	private void initStores() {
		HttpService.getOfflineForShipping(mProducts.get(0).city_store_id, new HttpBase.HttpResponseHandler() {
			
			@Override
			public void onSuccess(JSONObject obj) {
				try {
					JSONArray json = obj.getJSONArray("body");
					if (json != null) {
						// Replaces storeList with the body array parsed by Gson as a list of
						// StoreBrief.
						storeList = (ArrayList<StoreBrief>) NBSGsonInstrumentation.fromJson(new Gson(),
								json instanceof JSONArray ? NBSJSONArrayInstrumentation.toString(json) : json.toString(),
								new TypeToken<List<StoreBrief>>() {
								}.getType());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					TestinAgent.uploadException(CommitOrderActivity.this, e.getMessage(),e);
				}
			}

			@Override
			public void onException(ConnectionException exc) {
				
			}
		});
	}

	/**
	 * Example: products (price "10.5", points "0", quantity "2") and (price "0", points "30",
	 * quantity "1") give priceTotal 21.0, pointTotal 30 and count 3; with an expressCost of 6 the
	 * amount to pay reads 27.00.
	 */
	public void initView() {
		// 计算商品总价和积分总额
		float priceTotal = 0;
		int pointTotal = 0;
		int count = 0;
		for (CartProduct c : mProducts) {
			// Parsing throws if price, points or quantity is null or not numeric; float arithmetic
			// may leave small errors that df rounds away on display.
			priceTotal += Float.valueOf(c.price) * Integer.parseInt(c.quantity);
			pointTotal += Integer.parseInt(c.points) * Integer.parseInt(c.quantity);
			count += Integer.parseInt(c.quantity);
		}
		mCost = priceTotal;

		// 最终实付款
		mCommitOrderPayMoney.setText(String.valueOf(df.format(new BigDecimal(expressCost + priceTotal))));
		// The price and points rows are shown only for positive totals; otherwise they keep the
		// visibility the layout gives them.
		if (priceTotal > 0) {
			mOrderCommitPriceTotal.setText(String.valueOf(df.format(new BigDecimal(priceTotal))));
			price_layout.setVisibility(View.VISIBLE);
		}
		if (pointTotal > 0) {
			mOrderCommitPointTotal.setText(String.valueOf(pointTotal));
			bean.setVisibility(View.VISIBLE);
		}

		mOrderCommitProductCount.setText("共" + count + "件商品");

		// Current points are shown only when a user is logged in and total_point is set; otherwise
		// the view keeps its layout text.
		if (BlinqApplication.mCurrentUser != null
				&& BlinqApplication.mCurrentUser.total_point != null) {
			mCommitOrderCurrentPoint.setText(BlinqApplication.mCurrentUser.total_point);
		}
		mCommitOrderPointToBeDecreated.setText(String.valueOf(pointTotal));
		sb = new StringBuffer();
		// The listener only sees later changes, so radioCheck reads the button already checked in
		// the layout to set payment_method from the start.
		radioGroup.setOnCheckedChangeListener(mCheck);
		radioCheck();
		mOrderCommitAddressContainer.setOnClickListener(mClick);
		// The submit button calls commitOrder directly; mClick is attached only to the address
		// container.
		mCommitOrderSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	NBSEventTrace.onClickEvent(view);
                commitOrder(payment_method);
            }
        });
		mAdapter = new CommitOrderProductAdapter();
		mAdapter.setDatas(mProducts);
		mStaticList.setAdapter(mAdapter);
		mOrderCommitShippmentCost.setText("快递 ¥"+df.format(new BigDecimal(expressCost)));
		
		// A zero express fee hides the shipping row.
		if(expressCost == 0) {
			mOrderCommitShippmentContainer.setVisibility(View.GONE);
		}
		
		// With no money due at all, the payment choice is hidden.
		if(expressCost+priceTotal == 0 ) {
			mPaymentContainer.setVisibility(View.GONE);
		}
		// 获取默认收货地址
		initData();
		// The first five characters of the hint are drawn at 16dp and the rest at 14dp; the true
		// flag makes AbsoluteSizeSpan sizes device-independent.
		SpannableString span = new SpannableString("给缤刻留言（留言只能容纳50字哦！如需沟通，请与客服联系）");
		span.setSpan(new AbsoluteSizeSpan(16, true), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(14, true), 5, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mCommentEditText.setHint(span);
	}

	/**
	 * Shows a waiting dialog and fetches the default address; both response paths stop the dialog.
	 * A body hides the info row until updateDefaultAddressLayout shows it again, and a failed
	 * request sets INVISIBLE, which keeps the row's space.
	 */
	private void initData(){
		BlinqApplication.startWaitingDialog(this);
		HttpService.getDefaultAddress(new HttpBase.HttpResponseHandler() {
			
			@Override
			public void onSuccess(JSONObject obj) {
				BlinqApplication.stopWaitingDialog(mContext);
				try {
					JSONObject json = obj.getJSONObject("body");
					if (json != null) {
						mOrderCommitAddressInfor.setVisibility(View.GONE);

						mDefaultAddress = (Address) NBSGsonInstrumentation.fromJson(new Gson(),
								json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(json) : json.toString(),
								new TypeToken<Address>() {
								}.getType());

						if(mDefaultAddress != null){
							// addressId is the string form of address_id, and it is the value
							// createOrder sends.
							addressId = mDefaultAddress.address_id+"";
							updateDefaultAddressLayout(mDefaultAddress);
						}

					} else {
						mOrderCommitAddressInfor.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					TestinAgent.uploadException(CommitOrderActivity.this, e.getMessage(),e);
				}
			}

			@Override
			public void onException(ConnectionException exc) {
				exc.printStackTrace();
				BlinqApplication.stopWaitingDialog(mContext);
				mOrderCommitAddressInfor.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/**
	 * A null addr leaves every view unchanged; otherwise the info row is made visible and filled
	 * with the name, mobile number and full address.
	 */
	private void updateDefaultAddressLayout(Address addr) {
		if(addr != null){
			
			if(mOrderCommitAddressInfor.getVisibility() != View.VISIBLE){
				mOrderCommitAddressInfor.setVisibility(View.VISIBLE);
			}
			mUserName.setText("收件人：" + addr.chinesename);
			if(ViewUtils.getScreenWidth()> 720) {
				mUserPhone.setText(addr.mobile);
			} else {
				mUserPhone.setText(addr.mobile);
			}
			mUserLocationStreet.setText("收货地址：" + addr.full_address);
		}
	}

	/**
	 * For the address container, this opens AddressManageActvitiy with request code 7. It passes
	 * the default address id as from_id when one is known, and KEY_CREATE true otherwise.
	 */
	private View.OnClickListener mClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			NBSEventTrace.onClickEvent(view);;
			if (view==mOrderCommitAddressContainer){
				disableViewForSeconds(view);
				Intent intent = new Intent(CommitOrderActivity.this, AddressManageActvitiy.class);
				if(mDefaultAddress != null ) {
					intent.putExtra("from_id", mDefaultAddress.address_id);
				} else {
					intent.putExtra("KEY_CREATE", true);
				}
				// The chosen address comes back through onActivityResult, which does not check the
				// request code.
				startActivityForResult(intent, 7);
			}
			else if (view == mOrderCommitAddressContainer) {
				disableViewForSeconds(view);
				Intent intent = new Intent(CommitOrderActivity.this, AddressManageActvitiy.class);
				intent.putExtra("from_id", mDefaultAddress.address_id);
				startActivityForResult(intent, 7);
			} else if (view == mCommitOrderSubmit) {
				disableViewForSeconds(view);
				commitOrder(payment_method);
			}
		}
	};
	
	/**
	 * Maps the checked button to the payment string sent to the server; an id outside the three
	 * cases leaves payment_method unchanged.
	 */
	private RadioGroup.OnCheckedChangeListener mCheck = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
          switch (checkedId) {
        case R.id.rb_alipay://支付宝
        	payment_method = "alipay";
			break;
        case R.id.rb_wx://微信
        	payment_method = WECHAT;
			break;
        case R.id.rb_yx://易联
        	payment_method = YILIAN; 
			break;
		}
        }
      };

	/**
	 * Applies the same mapping as mCheck to whichever button is checked at call time; with none
	 * checked, payment_method stays "point".
	 */
	public void radioCheck(){
		if (radioGroup.getCheckedRadioButtonId() == R.id.rb_alipay) {
			payment_method = "alipay";
		} else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_wx) {
			payment_method = WECHAT;
		} else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_yx) {
			payment_method = YILIAN;
		}
	}
	
	// 根据选取的产品列表传并创建json字符串
		private String createProductJSONString(List<CartProduct> products)
				throws JSONException {
			// Produces {"order_products":[...]} with one object per product. shippingcd is read
			// from mProducts at the same index, so products must line up with mProducts.
			JSONObject product_json = new JSONObject();

			JSONArray jsonProducts = new JSONArray();
			product_json.put("order_products", jsonProducts);
			for (int i = 0; i < products.size(); i++) {
				JSONObject tmp = new JSONObject();
				tmp.put("product_id", products.get(i).product_id);
				tmp.put("quantity", products.get(i).quantity);
				tmp.put("flash_shop_id", products.get(i).flash_shop_id);
				tmp.put("shippingcd", mProducts.get(i).shipping);
				jsonProducts.put(tmp);
			}
			return product_json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(product_json)
					: product_json.toString();
		}
	
	/**
	 * Runs for every submit and for every resubmit from a dialog. Rebuilding from mProducts each
	 * time picks up shipping codes that showDialog has changed.
	 */
	private void commitOrder(String payment_method) {
		// Comments longer than 50 characters stop the submission with a toast, before any state is
		// rebuilt.
		if(mCommentEditText.getText().toString().length() > 50) {
			Toast.makeText(this, "留言只能容纳50字", Toast.LENGTH_SHORT).show();
		} else {
			shippings = "";
			pdtList = "";

			hasWuliu = false;
			orderTotalCost = 0;
			orderTotalPoint = 0;
			for (int i = 0; i < mProducts.size(); i++) {

				if (i != 0) {
					pdtList += ";";
				}
				// Example: a product with shop 5, id 9, quantity 2 and shipping 1 followed by one
				// with shop 5, id 11, quantity 1 and shipping 2 gives
				// "flash_shop_id:5#product_id:9#quantity:2#shippingcd:1;flash_shop_id:5#product_id:11#quantity:1#shippingcd:2"
				// and shippings "12".
				pdtList += "flash_shop_id:" + mProducts.get(i).flash_shop_id
						+ "#product_id:" + mProducts.get(i).product_id + "#quantity:"
						+ mProducts.get(i).quantity + "#shippingcd:" + mProducts.get(i).shipping;
				
				//这里统计运费的时候要用到
				orderTotalCost += (Float.valueOf(mProducts.get(i).price) * (Integer.valueOf(mProducts.get(i).quantity)));
				orderTotalPoint += (Integer.valueOf(mProducts.get(i).points) * (Integer.valueOf(mProducts.get(i).quantity)));
				
				shippings += mProducts.get(i).shipping;
			}
			
			// 如果含有自选
			if (shippings.contains("3")) {
				// The '3' check comes before the store check, so an order mixing codes 3 and 2
				// asks for the delivery mode first.
				showDialog();
			 //不含自选但有门店自提
			} else if (shippings.contains("2") && selectId == null) {
				// Once selectId is set, later submissions skip this dialog and go on to the
				// carriage check.
				showStoreDialog();
			} else {
				// 算运费
				if (shippings.contains("1")) {
					// hasWuliu makes createOrder require an address; an order mixing codes 1 and 2
					// reaches this point once a store has been chosen.
					hasWuliu = true;
					getSendMoney();
				} else {
					// With no delivery product, the order is created with the chosen store, or
					// with null, which createOrder replaces by the default store.
					createOrder(selectId);
				}
			}
		}
	}

	/**
	 * Resolves every '3' product at once: position 0 makes them '1' and position 1 makes them '2',
	 * then commitOrder runs again and rebuilds shippings from the updated products. Cancelling
	 * only dismisses the dialog and sends nothing.
	 */
	private void showDialog() {
		final ExtractDialog dialog = new ExtractDialog(this);
		dialog.setPostListener(new ExtractDialog.DialogClickLinstener() {

			@Override
			public void onClick() {
				if (dialog.position == 0) {
					//物流配送
					for (int i = 0; i < mProducts.size(); i++) {
						if ("3".equals(mProducts.get(i).shipping)) {
							mProducts.get(i).shipping = "1";
						}
					}
					shippings.replace("3", "1");
				} else if (dialog.position == 1) {
					//门店自提
					for (int i = 0; i < mProducts.size(); i++) {
						if ("3".equals(mProducts.get(i).shipping)) {
							mProducts.get(i).shipping = "2";
						}
					}
					shippings.replace("3", "2");
				}
				dialog.dismiss();
				
				commitOrder(payment_method);
				
			}
		});
		dialog.setNativeListener(new ExtractDialog.DialogClickLinstener() {
			
			@Override
			public void onClick() {
				dialog.dismiss();
				
			}
		});
		dialog.show();
	}
	
	private void getSendMoney() {
		// Carriage is looked up from the goods total alone. A failed request shows a toast, and no
		// order is created.
		HttpService.getCarriageByPrice(orderTotalCost, new HttpBase.HttpResponseHandler() {
			
			@Override
			public void onSuccess(JSONObject obj) {
				Log.e("testmoney", orderTotalCost + "");
				if (obj != null) {
					try {
						// The body is parsed as a float; a positive fee such as "10" needs
						// confirmation, while 0 or less creates the order directly. A null obj
						// does nothing.
						carriage = Float.valueOf(obj.getString("body"));
						if (carriage > 0) {
							showPassMoneyDialog();
						} else {
							createOrder(selectId);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						TestinAgent.uploadException(CommitOrderActivity.this, e.getMessage(), e);
						Toast.makeText(mContext, "运费获取失败", Toast.LENGTH_SHORT).show();
					} catch (NumberFormatException e) {
						e.printStackTrace();
						Toast.makeText(mContext, "运费获取失败", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onException(ConnectionException exc) {
				Toast.makeText(mContext, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * For carriage 10 and a goods total of 89.5 the message reads 10.0 and 99.50. Confirming
	 * creates the order with this carriage; declining sets carriage to 0 and sends nothing.
	 */
	private void showPassMoneyDialog() {
		DecimalFormat df = new DecimalFormat("0.00");
		final PassMoneyDialog dialog = new PassMoneyDialog(CommitOrderActivity.this);
		dialog.setPassMoney("亲爱的会员您好，您选择了物流派送的方式需要支付" + carriage + "元运费， 合计需要支付" + df.format(orderTotalCost + carriage) + "元");
		dialog.setPostListener(new PassMoneyDialog.DialogClickLinstener() {
			@Override
			public void onClick() {
				dialog.dismiss();
				createOrder(selectId);
			}
		});
		dialog.setNativeListener(new PassMoneyDialog.DialogClickLinstener() {

			@Override
			public void onClick() {
				carriage = 0;
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Offers storeList as an array. The native button accepts only when a store is selected: it
	 * stores the id in selectId and resubmits. The post button only closes the dialog.
	 */
	private void showStoreDialog() {
		carriage = 0;
		final SpinnerDialog alert = new SpinnerDialog(mContext);
		alert.setTitle("提领门店");
		StoreBrief[] stores = new StoreBrief[storeList.size()];
		if (storeList.size() > 0) {
			for (int i = 0; i < storeList.size(); i++) {
				stores[i] = storeList.get(i);
			}
		}
		alert.setSinnerContent(mContext, stores);
		alert.setNativeListener(new SpinnerDialog.DialogClickLinstener() {

			@Override
			public void onClick() {
				if(alert.selectStore != null) {
					alert.dismiss();
					selectId = alert.selectStore.store_id;
					commitOrder(payment_method);
				}
				
			}
		});

		alert.setPostListener(new SpinnerDialog.DialogClickLinstener() {

			@Override
			public void onClick() {
				alert.dismiss();

			}
		});
		alert.show();
	}

	/**
	 * A null or empty store_id falls back to the application's store_id. A delivery order without
	 * a default address stops with a toast before any request; otherwise pdtList, payment_method,
	 * addressId, the comment and carriage are sent.
	 */
	private void createOrder(String store_id) {
		BlinqApplication.startWaitingDialog(this);
		if (store_id == null || store_id.isEmpty()) {
			store_id = BlinqApplication.store_id+"";
		}
		if (hasWuliu && mDefaultAddress == null) {
			BlinqApplication.stopWaitingDialog(mContext);
			Toast.makeText(this, getString(R.string.confirm_address_choose_pay_address), Toast.LENGTH_SHORT)
					.show();
		} else {
			OrderService.create(store_id, payment_method, addressId,
					mCommentEditText.getText().toString(), pdtList, carriage, new HttpBase.HttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject obj) {
							Log.e("------create----", (obj instanceof JSONObject ? NBSJSONObjectInstrumentation
									.toString(obj) : obj.toString()) + "");
							BlinqApplication.stopWaitingDialog(mContext);

							if (obj != null) {
								// 订单id
								JSONObject body = obj.optJSONObject("body");
								// A missing body or total_price counts as a failed creation; NaN
								// is the fallback passed to optDouble, so it marks the absent
								// value.
								double total_price = body == null ? Double.NaN : body.optDouble("total_price", Double.NaN);
								if (Double.isNaN(total_price)) {
									Toast.makeText(mContext,
											getString(R.string.confirm_address_created_failed),
											Toast.LENGTH_SHORT).show();
									return;
								}
								int order_id = body.optInt(
										"order_id", 0);
								String order_code = body.optString("order_code");
								//如果total_price不大于0或者为积分支付则直接去详情页
								if (total_price <= 0 || "point".equals(payment_method)) {
									// Nothing is left to pay in money, or points were chosen, so
									// the flow goes straight to the result screen with the point
									// total.
									gotoOrderDetail(order_id, orderTotalPoint);
								} else {
									// order_id falls back to 0 when absent, so a response without
									// an id ends in the failure toast.
									if (order_id > 0) {
										pro = new AliProduct();
										// The payment item is labelled with the first product's
										// name and carries the price returned by the server.
										pro.name = mProducts.get(0).name;
										pro.order_id = String.valueOf(order_id);
										pro.order_code = order_code;
										pro.price = (float) total_price;
										if (payment_method.equals("alipay")) {
											aliPay(pro);
										} else if (payment_method.equals(WECHAT)) {
											wechatPay(pro);
										} else if (payment_method.equals(YILIAN)) {
											// The Yilian path receives the whole response as JSON
											// text, not the AliProduct.
											yiLianPay(obj instanceof JSONObject ? NBSJSONObjectInstrumentation
													.toString(obj) : obj.toString(), null);
										}
									} else {
										Toast.makeText(mContext,
												getString(R.string.confirm_address_created_failed),
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						}

						@Override
						public void onException(ConnectionException exc) {
							BlinqApplication.stopWaitingDialog(mContext);
							Toast.makeText(mContext, exc.getServerMessage(),
									Toast.LENGTH_SHORT).show();
							Log.e("--------onException-----", exc.getServerMessage()+"  "+exc.getServerCode());
						}
					});
		}
	}

	/**
	 * Any OK result with data replaces the default address, whatever the request code. A missing
	 * extra clears mDefaultAddress and addressId but leaves the views as they were.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null) {
			Address addr = (Address) data.getSerializableExtra("edit_user_address");
			mDefaultAddress = addr;
			addressId = addr == null ? null : addr.address_id + "";
			updateDefaultAddressLayout(addr);
		}
	}

	/**
	 * Passes the order id, a fixed status of 5, the points and orderTotalCost to
	 * PaySuccessActivity2, then finishes this screen.
	 */
	private void gotoOrderDetail(int order_id, int orderTotalPoint) {
		Intent intent = new Intent(this, PaySuccessActivity2.class);
		intent.putExtra("order_detail_id", order_id);
		intent.putExtra("order_detail_status", 5);
		intent.putExtra("order_detail_point", orderTotalPoint);
		intent.putExtra("order_detail_price", orderTotalCost);
		startActivity(intent);
		finish();
	}

	/**
	 * Rows come from the list passed to setDatas; a null list counts as empty, and getItem and
	 * getItemId return fixed placeholders.
	 */
	class CommitOrderProductAdapter extends BaseAdapter {

		List<CartProduct> mDatas;

		@Override
		public int getCount() {
			return mDatas == null ? 0 : mDatas.size();
		}

		public void setDatas(List<CartProduct> datas) {
			this.mDatas = datas;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call without reusing convertView, and with a null
			// parent the row root's layout params are not applied.
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.view_commit_order_item, null);
			ImageView image = (ImageView) view
					.findViewById(R.id.order_detail_item_image);
			TextView title = (TextView) view
					.findViewById(R.id.order_detail_item_title);
			TextView price = (TextView) view
					.findViewById(R.id.order_detail_item_price);
			TextView points = (TextView) view
					.findViewById(R.id.order_detail_item_points);
			TextView count = (TextView) view
					.findViewById(R.id.order_detail_item_count);
			TextView style = (TextView) view
					.findViewById(R.id.order_detail_item_style);
			
			LinearLayout point_layout = (LinearLayout) view.findViewById(R.id.order_detail_item_points_container);
			LinearLayout price_layout = (LinearLayout) view.findViewById(R.id.order_detail_item_price_container);

			CartProduct product = mDatas.get(position);

			ImageLoader.getInstance().displayImage(product.image, image);
			title.setText(product.name);
			// 如果该项商品含有价格，则显示
			if (product.price != null && Float.valueOf(product.price) > 0) {
				price.setText(String.valueOf(df.format(new BigDecimal(product.price))));
				price_layout.setVisibility(View.VISIBLE);
				// prices, point and counts are overwritten per row, so they end up holding the
				// values of the last row bound.
				prices = Double.valueOf(product.price);
				// 如果该项商品不含价格，则隐藏
			} else {
				price_layout.setVisibility(View.GONE);
			}
			if (product.points != null && Integer.parseInt(product.points) > 0) {
				points.setText(String.valueOf(product.points));
				point_layout.setVisibility(View.VISIBLE);
				point = Integer.valueOf(product.points);
			} else {
				point_layout.setVisibility(View.GONE);
			}
			count.setText("X " + product.quantity);
			counts = Integer.valueOf(product.quantity);
			
			// Uses the same codes as commitOrder (1 delivery, 2 store pickup, 3 user's choice);
			// any other code leaves the label as the layout has it, and shipping must not be null.
			if(product.shipping.equals("1")) {
				style.setText("物流配送");
				style.setBackgroundResource(R.drawable.commodity_detail_circle_g);
			} else if(product.shipping.equals("2")) {
				style.setText("门店自提");
				style.setBackgroundResource(R.drawable.commodity_detail_circle_r);
			} else if(product.shipping.equals("3")) {
				style.setText("自选");
				style.setBackgroundResource(R.drawable.commodity_detail_circle_b);
			}
			
			return view;
		}

	}
}
