/*
 * Shows one order, or one return request, loaded from the server, and lets the user pay an order
 * that is waiting for payment. onCreate reads the order id, previous status and return flag from
 * the intent, binds the views through ButterKnife, and wires the click handlers in initView.
 * initData then requests the order or return detail. Gson parses the response into orderDetail,
 * and initOrderView draws it and computes priceTotal and pointTotal. The pay button reads
 * orderDetail, priceTotal and payment_method, so it only acts after the response has arrived. A
 * title-bar listener lets the user abandon a return, after which the order list is opened again.
 */
package cn.velvotor.activity.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.BasePayActivity;
import cn.velvotor.activity.MyCouponListActivity;
import cn.velvotor.activity.marketing.ShopDetailActivity2;
import cn.velvotor.adapter.OrderDetailAdapter;
import cn.velvotor.connection.NewApi.OrderService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.AliProduct;
import cn.velvotor.model.NewModel.OrderDetail;
import cn.velvotor.model.NewModel.OrderProductDetail;
import cn.velvotor.model.OrderStatus;
import cn.velvotor.utils.DateFormatUtils;
import cn.velvotor.utils.OrderStatusUtil;
import cn.velvotor.utils.ViewUtils;
import cn.velvotor.view.BlinqDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.testin.agent.TestinAgent;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BasePayActivity {

	/**
	 * Intent extra keys; onCreate reads ORDER_DETAIL_ID and ORDER_DETAIL_STATUS, and reads the
	 * return flag under the literal key RETURNFLG.
	 */
	public static final String ORDER_DETAIL_ID = "order_detail_id";
	public static final String ORDER_DETAIL_STATUS = "order_detail_status";
	public static final String ORDER_DETAIL_PRICE = "order_detail_price";
	public static final String ORDER_DETAIL_POINT = "order_detail_point";

	@InjectView(R.id.order_detail_status)
	TextView mOrderStateTextView;

	@InjectView(R.id.order_detail_delivery_date_title)
	TextView mOrderDetailDeliveryDateTitle;

	@InjectView(R.id.order_detail_delivery_date)
	TextView mOrderDetailDeliveryDate;

	@InjectView(R.id.order_detail_id)
	TextView mOrderDetailId;

	@InjectView(R.id.order_detail_date)
	TextView mOrderDetailDate;

	@InjectView(R.id.order_detail_shipmethod)
	TextView mOrderDetailShipmethod;

	@InjectView(R.id.order_detail_name)
	TextView mShippingUserName;

	@InjectView(R.id.order_detail_tel)
	TextView mShippingTel;

	@InjectView(R.id.order_detail_address)
	TextView mShippingAddress;

	@InjectView(R.id.order_detail_list)
	ListView mOrderDetailList;

	@InjectView(R.id.order_detail_product_count)
	TextView mOrderDetailProductCount;

	@InjectView(R.id.order_detail_price_total)
	TextView mOrderDetailPriceTotal;

	@InjectView(R.id.order_detail_point_total)
	TextView mOrderDetailPointTotal;

	@InjectView(R.id.order_detail_order_point_total)
	TextView mOrderDetailOrderPointTotal;

	/**
	 * Running sums built in initOrderView. priceTotal is price times quantity over all products,
	 * plus any positive carriage, and it is the amount sent to payment. pointTotal adds points
	 * times quantity for the products that carry points.
	 */
	private float priceTotal = 0;
	private int pointTotal = 0;

	private int state_id = 0;

	/**
	 * The status passed by the caller, or -1 when absent; only 1, the waiting-for-payment state,
	 * shows the pay bar in initView.
	 */
	private int mPreOrderStatus = -1;

	/**
	 * Set to -1 when the intent has no id, in which case initData sends no request.
	 */
	private int order_id;

	private OrderDetailAdapter mOrderDetailAdapter;

	/**
	 * Always two decimals: a total of 35.5 is shown as 35.50.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	/**
	 * Selects the return-detail request in initData, and the return titles and labels in
	 * initOrderView.
	 */
	private boolean isReturn;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	private List<OrderStatus> list = new ArrayList<>();

	@InjectView(R.id.rl_my_coupon)
	RelativeLayout rl_my_coupon;

	@InjectView(R.id.tv_goto_coupon)
	TextView tv_goto_coupon;

	@InjectView(R.id.order_confirm_commit)
	LinearLayout order_confirm_commit;

	@InjectView(R.id.comfirm_order_submit)
	TextView comfirm_order_submit;

	@InjectView(R.id.payment_container)
	LinearLayout payment_container;

	@InjectView(R.id.order_confirm_wx)
	CheckBox order_confirm_wx;
	@InjectView(R.id.order_confirm_alipay)
	CheckBox order_confirm_alipay;
	@InjectView(R.id.return_content)
	View return_content;
	@InjectView(R.id.call_gm)
	TextView call_telephone;

	@InjectView(R.id.order_detail_code_label)
	TextView code_label;
	@InjectView(R.id.order_detail_date_label)
	TextView date_label;
	@InjectView(R.id.order_detail_status_label)
	TextView status_label;

	@InjectView(R.id.order_send_money_container)
	RelativeLayout send_container;
	@InjectView(R.id.order_list_send_money)
	TextView send_money;
	@InjectView(R.id.order_sum_label)
	TextView sum_label;

	/**
	 * Holds alipay, weixpay or payeco; mCheck and radioCheck set it from the radio group, and the
	 * pay button reads it.
	 */
	private String payment_method;

	private String pay_ment;

	@InjectView(R.id.rg_group)
	RadioGroup radioGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are read before the views are set up, because initView branches on
		// mPreOrderStatus and initData branches on order_id and isReturn.
		order_id = getIntent().getIntExtra(ORDER_DETAIL_ID, -1);
		System.out.println("OrderDetailActivity.onCreate");
		mPreOrderStatus = getIntent().getIntExtra(ORDER_DETAIL_STATUS, -1);
		isReturn = getIntent().getBooleanExtra("RETURNFLG", false);

		setContentView(R.layout.activity_order_detail);
		// 注入views
		ButterKnife.inject(this);
		// initView and initData use the bound fields, so injection must come first; initView
		// creates the adapter that initOrderView later fills.
		initLeftBack();
		initView();
		initData();

	}

	/**
	 * The parsed server response; it is null until a detail request succeeds, which is why the pay
	 * handler checks it before use.
	 */
	private OrderDetail orderDetail;

	private void initView() {

		mOrderDetailAdapter = new OrderDetailAdapter();
		mOrderDetailList.setAdapter(mOrderDetailAdapter);

		// 查看商品详情
		mOrderDetailList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View convertView,
												int position, long id) {
						// position indexes orderDetail.order_product, the same list handed to the
						// adapter, so the clicked row and the product match.
						Intent intent = new Intent(OrderDetailActivity.this,
								ShopDetailActivity2.class);
						intent.putExtra("KEY_PRODUCT_ID",
								orderDetail.order_product.get(position).product_id);
						intent.putExtra("flash_shop_id",
								orderDetail.order_product.get(position).flash_shop_id);
						intent.putExtra("KEY_IS_BRIEF", true);
						startActivity(intent);
					}
				});


		tv_goto_coupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OrderDetailActivity.this,
						MyCouponListActivity.class);
				startActivity(intent);
			}
		});

		if (mPreOrderStatus == 1) { // 订单状态是等待付款

			order_confirm_commit.setVisibility(View.VISIBLE);
			rl_my_coupon.setVisibility(View.GONE);

			comfirm_order_submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (orderDetail == null) {
						return;
					}
					AliProduct pro = new AliProduct();
					// The first product's name stands for the whole order in the payment request.
					pro.name = orderDetail.order_product.get(0).name;
					pro.order_id = String.valueOf(orderDetail.order_id);
					// The amount is the full priceTotal from initOrderView; a zero or negative
					// total is sent as 0.00.
					if (priceTotal > 0) {
						pro.price = new Float(priceTotal);
					} else {

						pro.price = new Float("0.00");
					}
					// Chooses by payment_method: alipay and weixpay start the matching payment
					// call, payeco does nothing here, and any other value shows a
					// choose-a-payment-method toast.
					if (payment_method.equals("alipay")) {
						aliPay(pro);
					} else if (payment_method.equals("weixpay")) {
						wechatPay(pro);
					} else if (!payment_method.equals("payeco")) {
						Toast.makeText(
								OrderDetailActivity.this,
								getString(R.string.confirm_address_choose_pay_method),
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			// The check boxes start with Alipay ticked, and their click handlers keep exactly one
			// ticked; they do not change payment_method, which comes only from radioGroup.
			order_confirm_wx.setChecked(false);
			order_confirm_alipay.setChecked(true);

			order_confirm_alipay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					order_confirm_alipay.setChecked(true);
					order_confirm_wx.setChecked(false);
				}
			});
			order_confirm_wx.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					order_confirm_alipay.setChecked(false);
					order_confirm_wx.setChecked(true);
				}
			});

		} else {

			order_confirm_commit.setVisibility(View.GONE);
			rl_my_coupon.setVisibility(View.VISIBLE);

		}

		call_telephone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the number currently shown in the text view; ACTION_DIAL opens the dialer
				// with it filled in and does not place the call.
				Uri uri = Uri.parse("tel:" +
						call_telephone.getText().toString());
				Intent in = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(in);
			}
		});

		radioGroup.setOnCheckedChangeListener(mCheck);

		// The listener only fires on later changes, so radioCheck reads the button already checked
		// in the layout to give payment_method its starting value.
		radioCheck();
	}

	/**
	 * Maps the checked radio button id to the payment method string the pay handler compares; any
	 * id not listed leaves payment_method as it was.
	 */
	private RadioGroup.OnCheckedChangeListener mCheck = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
				case R.id.rb_alipay:
					payment_method = "alipay";
					Log.e("------alipay----", "alipay");
					break;
				case R.id.rb_wx:
					payment_method = "weixpay";
					Log.e("------rb_wx----", "rb_wx");
					break;
				case R.id.rb_yx:
					payment_method = "payeco";
					Log.e("------rb_yx----", "rb_yx");
					break;
			}
		}
	};

	/**
	 * Same mapping as mCheck, applied to the current selection; with no button checked,
	 * getCheckedRadioButtonId returns -1, no branch matches, and payment_method is left unchanged.
	 */
	public void radioCheck() {
		if (radioGroup.getCheckedRadioButtonId() == R.id.rb_alipay) {
			payment_method = "alipay";
			Log.e("------alipay----", "alipay");
		} else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_wx) {
			payment_method = "weixpay";
			Log.e("------rb_wx----", "rb_wx");
		} else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_yx) {
			Log.e("------rb_yx----", "rb_yx");
			payment_method = "payeco";
		}
	}

	/**
	 * Starts the waiting dialog, then sends one of two requests that are handled alike: the return
	 * detail when isReturn is set, the order detail otherwise.
	 */
	private void initData() {
		BlinqApplication.startWaitingDialog(this);
		if (order_id != -1) {
			if (isReturn) {
				OrderService.returnDetail(order_id, new HttpBase.HttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						if (response != null) {
							System.out
									.println("OrderService.orderdetail.onSuccess"
											+ response.toString());
							// TypeToken captures the OrderDetail type for Gson; the body object is
							// parsed into orderDetail, then the dialog is stopped and the view is
							// filled.
							Type orderListType = new TypeToken<OrderDetail>() {
							}.getType();
							Gson gson = new Gson();
							try {
								// getJSONObject throws JSONException when body is missing or is
								// not an object; the catch stops the dialog and reports the
								// exception through TestinAgent.
								JSONObject body = response
										.getJSONObject("body");
								if (body != null) {
									orderDetail = gson.fromJson(
											body.toString(), orderListType);

									BlinqApplication
											.stopWaitingDialog(OrderDetailActivity.this);
									if (orderDetail != null) {
										initOrderView(orderDetail);
									}

								}
							} catch (JSONException e) {
								BlinqApplication.stopWaitingDialog(OrderDetailActivity.this);
								e.printStackTrace();
								TestinAgent.uploadException(
										OrderDetailActivity.this, e.getMessage(), e);
							}

						}

					}

					@Override
					public void onException(ConnectionException ce) {
						// On a connection failure the dialog is stopped and the server's message
						// is shown.
						BlinqApplication.stopWaitingDialog(OrderDetailActivity.this);
						Toast.makeText(OrderDetailActivity.this, ce.getServerMessage(),
								Toast.LENGTH_LONG).show();
					}
				});
			} else {
				OrderService.orderdetail(order_id, new HttpBase.HttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						if (response != null) {
							System.out
									.println("OrderService.orderdetail.onSuccess"
											+ response.toString());
							Type orderListType = new TypeToken<OrderDetail>() {
							}.getType();
							Gson gson = new Gson();
							try {
								JSONObject body = response
										.getJSONObject("body");
								if (body != null) {
									orderDetail = gson.fromJson(
											body.toString(), orderListType);

									BlinqApplication
											.stopWaitingDialog(OrderDetailActivity.this);
									if (orderDetail != null) {
										initOrderView(orderDetail);
									}

								}
							} catch (JSONException e) {
								BlinqApplication.stopWaitingDialog(OrderDetailActivity.this);
								e.printStackTrace();
								TestinAgent.uploadException(
										OrderDetailActivity.this, e.getMessage(), e);
							}

						}

					}

					@Override
					public void onException(ConnectionException ce) {
						BlinqApplication.stopWaitingDialog(OrderDetailActivity.this);
						Toast.makeText(OrderDetailActivity.this, ce.getServerMessage(),
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}

	/**
	 * Fills every view from the order. Return mode sets the return title, hides the title category
	 * icon unless return_status is 1, attaches the abandon-return listener, and relabels the
	 * status, code, date and sum. Order mode sets the order title and always hides that icon.
	 */
	private void initOrderView(OrderDetail order) {
		if (order != null) {
			if (isReturn) {
				initTitle("退货申请成功", R.drawable.address_delete);
				if (!"1".equals(order.return_status)) {
					((ImageView) $(R.id.category)).setVisibility(View.GONE);
				}
				initTitleCategory(listener);
				return_content.setVisibility(View.VISIBLE);
				status_label.setText("退货状态：");
				code_label.setText("退货单编号：");
				date_label.setText("退货日期：");
				sum_label.setText("退款合计：");
			} else {
				initTitle("订单详情", R.drawable.share);
				((ImageView) $(R.id.category)).setVisibility(View.GONE);
			}
			mOrderStateTextView.setText(order.order_status_name);
			// orderDetail and order are the same object here, because initData passes orderDetail.
			mOrderDetailId.setText(orderDetail.order_code);

			if (orderDetail.date_added != null) {
				// Keeps the first ten characters, the date part of a value shaped YYYY-MM-DD
				// hh:mm:ss; a null date shows as empty.
				mOrderDetailDate.setText(orderDetail.date_added.substring(0,
						10));
			} else {
				mOrderDetailDate.setText("");
			}

			mShippingAddress.setText(order.shipping_address_1);
			mShippingUserName.setText(order.shipping_firstname);
			mShippingTel.setText(order.telephone);


			mOrderDetailAdapter.setDatas(orderDetail.order_product);
			LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) mOrderDetailList
					.getLayoutParams());
			// The height is fixed to fit every row: getPixels(93) per product plus getPixels(1)
			// per divider between rows. For 3 products this is 3 × getPixels(93) + 2 ×
			// getPixels(1).
			params.height = (ViewUtils.getPixels(93.0F, this) * orderDetail.order_product
					.size()) // 单个
					+ (ViewUtils.getPixels(1.0F, this) * (orderDetail.order_product
					.size() - 1)); // 分割线
			mOrderDetailList.setLayoutParams(params);
			mOrderDetailProductCount.setText("共"
					+ orderDetail.order_product.size() + "件商品");

			// price and quantity arrive as strings and are parsed for each product; for price
			// 12.50 and quantity 2, priceTotal grows by 25.0. A product with null points adds
			// nothing to pointTotal.
			for (OrderProductDetail order_product : orderDetail.order_product) {
				priceTotal += Float.parseFloat(order_product.price)
						* Integer.parseInt(order_product.quantity);
				if (order_product.points != null) {
					pointTotal += Integer.parseInt(order_product.points)
							* Integer.parseInt(order_product.quantity);
				}
			}
			// A return shows the server's amount unchanged. An order adds carriage when it parses
			// above zero, shows the carriage in its own row, and prints the total with two
			// decimals: 25.0 plus carriage 10 gives 35.00.
			if (isReturn) {
				mOrderDetailPriceTotal.setText(orderDetail.amount);
			} else {
				if (orderDetail.carriage != null && Float.valueOf(orderDetail.carriage) > 0) {
					priceTotal += Float.valueOf(orderDetail.carriage);
					send_money.setText(orderDetail.carriage);
					send_container.setVisibility(View.VISIBLE);
				}

				mOrderDetailPriceTotal.setText(df.format(priceTotal));
			}
			// Shows the points summed from this order's products, and beside them
			// BlinqApplication.mCurrentUser.total_point.
			mOrderDetailPointTotal.setText(String.valueOf(pointTotal));
			mOrderDetailOrderPointTotal
					.setText(BlinqApplication.mCurrentUser.total_point);
		}
	}

	/**
	 * Maps an OrderStatusUtil status to the caption of its date line; Pending, Processing and any
	 * unmatched status give null. status_id must not be null, since equals is called on it.
	 */
	private String findDateTitle(String status_id) {
		String result = null;
		// 待处理和处理中的订单没有日期标题
		if (status_id.equals(OrderStatusUtil.Pending)
				|| status_id.equals(OrderStatusUtil.Processing)) {
		} else if (status_id.equals(OrderStatusUtil.Paid)) {
			result = "付款日期：";
		} else if (status_id.equals(OrderStatusUtil.Shipped)) {
			result = "发货日期：";
		} else if (status_id.equals(OrderStatusUtil.Complete)) {
			result = "收货日期：";
		} else if (status_id.equals(OrderStatusUtil.Canceled)) {
			result = "取消日期：";
		} else if (status_id.equals(OrderStatusUtil.Refunding)) {
			result = "申请日期：";
		} else if (status_id.equals(OrderStatusUtil.Refunded)) {
			result = "退款日期：";
		}
		return result;
	}


	/**
	 * Title-bar handler for abandoning a return: it asks for confirmation in a BlinqDialog, and on
	 * confirm dismisses the dialog and sends abortReturn for order_id.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		/** 放弃退货 */
		@Override
		public void onClick(View v) {
			final BlinqDialog alert = new BlinqDialog(OrderDetailActivity.this);
			alert.setTitle("确认要放弃退货吗？");
			alert.setNativeListener(new BlinqDialog.DialogClickLinstener() {
				@Override
				public void onClick() {
					alert.dismiss();
					// On failure only the server message is shown, and this screen stays open.
					OrderService.abortReturn(Long.valueOf(order_id), new HttpBase.HttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							// Finishes the existing order list through its static instance, if
							// one is open, and starts a new one.
							if (OrderListActivity.instance != null) {
								OrderListActivity.instance.finish();
							}
							Intent intent = new Intent(OrderDetailActivity.this,
									OrderListActivity.class);
							startActivity(intent);
						}

						@Override
						public void onException(ConnectionException ce) {
							Toast.makeText(OrderDetailActivity.this, ce.getServerMessage(),
									Toast.LENGTH_LONG).show();
						}
					});
				}

			});
			// The other dialog button only closes the dialog.
			alert.setPostListener(new BlinqDialog.DialogClickLinstener() {
				@Override
				public void onClick() {
					alert.dismiss();
				}
			});
			alert.show();
		}
	};

	/**
	 * Inflates one row of an order status timeline. Row 0 gets the green dot and no connecting
	 * line; each later row gets a light gray dot with the line shown. Every row shows the
	 * formatted created time followed by the status text.
	 */
	private View getItemView(int i, OrderStatus infor) {
		View mView = LayoutInflater.from(this).inflate(
				R.layout.order_state_list_item, null);
		ImageView mImg = (ImageView) mView.findViewById(R.id.round_bg);
		View mLine = mView.findViewById(R.id.item_line);
		TextView mDesc = (TextView) mView.findViewById(R.id.order_desc);
		if (i == 0) {
			mImg.setBackgroundResource(R.drawable.round_green_bg);
			mLine.setVisibility(View.GONE);
			mDesc.setText(DateFormatUtils.getInstance().orderDetailDateFormat(
					infor.created)
					+ " " + infor.status);
		} else {
			mImg.setBackgroundResource(R.drawable.round_light_gray_bg);
			mLine.setVisibility(View.VISIBLE);

			mDesc.setText(DateFormatUtils.getInstance().orderDetailDateFormat(
					infor.created)
					+ " " + infor.status);
		}
		return mView;
	}
}
