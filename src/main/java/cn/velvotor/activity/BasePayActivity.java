package cn.velvotor.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.MainContext;
import cn.velvotor.activity.order.OrderListActivity;
import cn.velvotor.connection.NewApi.OrderService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.AliProduct;
import cn.velvotor.pay.alipay.Keys;
import cn.velvotor.pay.wechat.Constants;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.DecimalFormat;
import java.util.Random;

import org.json.JSONObject;

/**
 * A screen that can pay an order: aliPay, wechatPay and yiLianPay take the order to the payment
 * service. An order that is not paid stays unpaid and the user is told so; afterwards the order
 * lists reload, and a screen with no order list behind it hands over to the list on the unpaid
 * (ali_result 1) or paid (ali_result 2) tab.
 */
public class BasePayActivity extends BaseActivity {

	private static final String ALIPAY_PAID = "9000";

	private static final DecimalFormat df = new DecimalFormat("0.00");

	/**
	 * Pays the order through Alipay. The payment blocks, so it runs off the main thread.
	 */
	public void aliPay(final AliProduct pro) {
		final String payInfo = aliOrderInfo(pro);
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(BasePayActivity.this).pay(payInfo);
				final boolean paid = ALIPAY_PAID.equals(aliResultStatus(result));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (paid) {
							// Tells the server so the order is marked paid at once.
							OrderService.alipayAfter(Long.valueOf(pro.order_id), new HttpBase.HttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject obj) {
								}

								@Override
								public void onException(ConnectionException exc) {
								}
							});
						}
						afterPay(paid, null);
					}
				});
			}
		}.start();
	}

	/**
	 * Sends the order to the WeChat app. Its answer arrives in WXPayEntryActivity; here only a
	 * request that could not be sent ends the payment, unpaid.
	 */
	public void wechatPay(AliProduct pro) {
		IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);
		if (!api.isWXAppInstalled()) {
			afterPay(false, "未安装微信，支付未完成");
			return;
		}
		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		req.partnerId = Constants.PARTNER_ID;
		// The server's code for this order.
		req.prepayId = pro.order_code;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = String.valueOf(new Random().nextInt(1000000000));
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.extData = pro.order_id;
		req.sign = md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package="
				+ req.packageValue + "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId
				+ "&timestamp=" + req.timeStamp + "&key=" + Constants.PARTNER_KEY).toUpperCase();
		if (api.sendReq(req)) {
			BlinqApplication.send_req = true;
		} else {
			afterPay(false, null);
		}
	}

	/**
	 * Bank card payment (PayEco) for an order the server created; json is its create response.
	 * No bank card payment service is available to this app, so the order stays unpaid.
	 */
	public void yiLianPay(String json, String orderId) {
		afterPay(false, "暂不支持银行卡支付，订单仍为待付款");
	}

	/**
	 * Tells the user how the payment ended (message, or the default text when null) and reloads
	 * the order lists.
	 */
	private void afterPay(boolean paid, String message) {
		if (message == null) {
			message = paid ? "支付成功" : "支付未完成，订单仍为待付款";
		}
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		MainContext.sController.raiseEvent(MainContext.MainEvent.ORDER_LIST_REFRESH, "order_list");
		OrderListActivity list = OrderListActivity.instance;
		if (list == null || list.isFinishing()) {
			Intent intent = new Intent(this, OrderListActivity.class);
			intent.putExtra("ali_result", paid ? 2 : 1);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * The order for Alipay, as key="value" pairs joined by "&", signed with the merchant key.
	 * An order without a code goes by its id.
	 */
	private String aliOrderInfo(AliProduct pro) {
		String tradeNo = TextUtils.isEmpty(pro.order_code) ? pro.order_id : pro.order_code;
		String info = "partner=\"" + Keys.DEFAULT_PARTNER + "\""
				+ "&seller_id=\"" + Keys.DEFAULT_SELLER + "\""
				+ "&out_trade_no=\"" + tradeNo + "\""
				+ "&subject=\"" + pro.name + "\""
				+ "&body=\"" + pro.name + "\""
				+ "&total_fee=\"" + df.format(pro.price) + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
		String sign = rsaSign(info, Keys.PRIVATE);
		// An order that cannot be signed is still handed over; Alipay then refuses it.
		if (sign != null) {
			info += "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		}
		return info;
	}

	/**
	 * The code in "resultStatus={code};...", or null when absent.
	 */
	private static String aliResultStatus(String result) {
		if (result == null) {
			return null;
		}
		for (String part : result.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				return part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
		return null;
	}

	/**
	 * SHA1withRSA signature of content with a base64 PKCS#8 key, base64 and URL encoded; null
	 * when the key cannot be used.
	 */
	private static String rsaSign(String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
