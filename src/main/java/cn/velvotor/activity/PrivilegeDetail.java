/*
 * Shows one offer fetched from the server by its activity_id, and lets the user open its location,
 * dial its phone, share it, and redeem it by scanning a shop QR code. onCreate reads the intent
 * extras, init binds the views, and getClientActivityDetail replaces lbs with the server's data
 * and fills the screen. The field lbs is shared by every click handler, and sc and activity_id are
 * what the redeem request sends. The redeem path runs from detail_start to the scanner, then
 * onActivityResult and uploadInfo, then QRPopup, then clientActivityCount, and ends with
 * DetailDialog. When type is "0", sc already comes from the intent, so the popup opens as soon as
 * the details load.
 */
package cn.velvotor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.marketing.MipcaCaptureActivity;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.LbsInfo;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.briralix.analytics.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.testin.agent.TestinAgent;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivilegeDetail extends BaseActivity implements View.OnClickListener {

	private ImageView detail_share;
	private ImageView back;
	/**
	 * Mode from the intent: "0" means sc was passed in and the popup opens on load, "1" means
	 * type_url supplies the type icon, and "-1" is used when the extra is missing or empty.
	 */
	private String type = "";
	/**
	 * Shop code sent with clientActivityCount; it is set from the intent in mode "0" or parsed
	 * from a scan in uploadInfo.
	 */
	private String sc;
	/**
	 * Activity part of the scanned code, or "" when the scan had no "&ac" part; uploadInfo
	 * compares it with activity_id.
	 */
	private String ac;
	private RelativeLayout lbs_address_layout, lbs_phone_layout;
	private TextView company_name, detail_name, detail_address;
	private TextView special_price, detail_price;
	private TextView phone_number, active_desc, detail_type;
	private ImageView detail_image;
	private TextView active_name;
	/**
	 * Starts as an empty LbsInfo in init so click handlers can read it before the response
	 * arrives, and is then replaced by the parsed server body.
	 */
	private LbsInfo lbs;
	private ImageView detail_location, address_right, detail_phone,
			phone_right;
	private TextView detail_start;
	/**
	 * Sent to the scanner as the string "1" in its "type" extra.
	 */
	public static final int SCANNER_LBS_CODE = 1;
	/**
	 * The popup being shown; its buttons and the network callbacks dismiss it through this field,
	 * so it must hold the dialog that is on screen.
	 */
	QRPopup pop;
	private DetailDialog dialog;
	private ImageView  active_type;
	private TextView imageView1;
	private ImageView imageView2;
	private String activity_id;
	/**
	 * Optional image URL for active_type, read only in mode "1"; it takes priority over
	 * lbs.limage_url1.
	 */
	private String type_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privilege_detail);
		Intent intent = getIntent();
		type = getIntent().getStringExtra("type");
		// Normalising to "-1" lets the later type.equals calls run without a null check.
		if (type == null || "".equalsIgnoreCase(type)) {
			type = "-1";
		}
		activity_id = intent.getStringExtra("activity_id");
		if(type.equals("0"))
			sc = intent.getStringExtra("sc");
		else if(type.equals("1")){
			type_url = intent.getStringExtra("type_url");
		}
		initTitle(getResources().getString(R.string.product_title),
				R.drawable.share);
		initTitleCategory(shareListener);
		initLeftBack();

		// Views must be bound before the request starts, because its callback writes into them.
		init();
		getClientActivityDetail(activity_id);
	}

	private void init() {
		lbs = new LbsInfo();
		company_name = (TextView) findViewById(R.id.company_name);

		detail_image = (ImageView) findViewById(R.id.detail_image);
		active_name = (TextView) findViewById(R.id.active_name);
		special_price = (TextView) findViewById(R.id.special_price);
		detail_price = (TextView) findViewById(R.id.detail_price);
		detail_address = (TextView) findViewById(R.id.detail_address);
		phone_number = (TextView) findViewById(R.id.phone_number);
		active_desc = (TextView) findViewById(R.id.active_desc);
		active_type= (ImageView) findViewById(R.id.active_type);
		imageView1 = (TextView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		detail_type = (TextView) findViewById(R.id.lbs_detail_special_type);

		lbs_address_layout = (RelativeLayout) findViewById(R.id.lbs_address_layout);
		lbs_address_layout.setOnClickListener(this);
		lbs_phone_layout = (RelativeLayout) findViewById(R.id.lbs_phone_layout);
		lbs_phone_layout.setOnClickListener(this);

		detail_location = (ImageView) findViewById(R.id.detail_location);
		detail_location.setOnClickListener(this);
		address_right = (ImageView) findViewById(R.id.address_right);
		address_right.setOnClickListener(this);
		detail_phone = (ImageView) findViewById(R.id.detail_phone);
		detail_phone.setOnClickListener(this);
		phone_right = (ImageView) findViewById(R.id.phone_right);
		phone_right.setOnClickListener(this);
		detail_start = (TextView) findViewById(R.id.detail_start);
		detail_start.setOnClickListener(this);
	}

	// 获取兑换券详情
	private void getClientActivityDetail(String activity_id) {
		// With no id, no request is made and the screen keeps its empty layout.
		if (StringUtil.isEmpty(activity_id)) {
			Toast.makeText(PrivilegeDetail.this, "activity_id为空",
					Toast.LENGTH_LONG).show();
		} else {
			HttpService.getClientActivityDetail(activity_id,
					new HttpBase.HttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject obj) {

							try {
								JSONObject json = obj.getJSONObject("body");
								// The whole "body" object is mapped onto LbsInfo by Gson.
								lbs = new Gson().fromJson(json.toString(),
										new TypeToken<LbsInfo>() {
										}.getType());
								if (lbs != null) {
									if (StringUtil.isEmpty(lbs.image)) {
										detail_image
												.setImageResource(R.drawable.ic_launcher);
									} else
										ImageLoader.getInstance().displayImage(
												lbs.image, detail_image);
									if(!StringUtil.isEmpty(type_url)){
										ImageLoader.getInstance().displayImage(
												type_url, active_type);
									}else{
										ImageLoader.getInstance().displayImage(
												lbs.limage_url1, active_type);
									}
									
									// The title is set again here so it shows the shop name in
									// place of the default product title.
									initTitle(lbs.name, R.drawable.share);
									company_name.setText(lbs.name);
									active_name.setText(lbs.act_name);
									detail_address.setText(lbs.address);
									phone_number.setText(lbs.phone);
									active_desc.setText(lbs.act_desc);
									// Type "1" shows a special price with the old price struck
									// through; any other type shows only a rounded discount and
									// hides the old price.
									if (lbs.type.equals("1")) {
										special_price
												.setText(lbs.special_price);
										detail_price.setText("￥" + lbs.price);
										detail_price.getPaint().setFlags(
												Paint.STRIKE_THRU_TEXT_FLAG);
										detail_type.setText("特价");
									} else {
										// Rounds to one decimal, half up: a discount of 8.25 is
										// shown as "8.3折".
										BigDecimal bd = new BigDecimal(lbs.discount);
										bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
										special_price.setText(bd.doubleValue() + "折");
										detail_price.setVisibility(View.GONE);
										imageView1.setVisibility(View.GONE);
										detail_type.setText("折扣");
									}
									// Flag "1" keeps the button usable; any other value marks the
									// offer as used and stops taps.
									if ("1".equals(lbs.scan_time_flg)) {
										detail_start
												.setBackgroundResource(R.drawable.lbs_unuse_img);
										detail_start.setText("使用 ");
										// In mode "0" the shop code is already known, so
										// confirmation is offered without a scan.
										if(type.equals("0")){
											pop = new QRPopup(
													PrivilegeDetail.this);
											pop.show();
										}
										
									} else {
										detail_start
												.setBackgroundResource(R.drawable.lbs_used_img);
										detail_start.setText("已使用");
										detail_start.setClickable(false);
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
								TestinAgent.uploadException(PrivilegeDetail.this,e.getMessage(),e);
							}
						}

						@Override
						public void onException(ConnectionException exc) {
							// Network or server failures only show the server message, so the
							// screen keeps whatever it showed before.
							Toast.makeText(PrivilegeDetail.this, exc.getServerMessage(),
									Toast.LENGTH_SHORT).show();
						}
					});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lbs_address_layout:
		case R.id.detail_location:
			// Both coordinates are needed to open the map screen; if either is empty, a toast is
			// shown.
			if (StringUtil.isEmpty(lbs.client_lat)
					|| StringUtil.isEmpty(lbs.client_lon)) {
				Toast.makeText(PrivilegeDetail.this, "经纬度为空",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(PrivilegeDetail.this,
						LbsLocationActivity.class);
				intent.putExtra("lon", lbs.client_lon);
				intent.putExtra("lat", lbs.client_lat);
				startActivity(intent);
			}

			break;
		case R.id.lbs_phone_layout:
		case R.id.detail_phone:
			dialPhoneNumber(lbs.phone);
			break;
		case R.id.detail_start:
			// Users who are not logged in go to login instead; they must tap again afterwards to
			// scan.
			if(BlinqApplication.getCurrentUser() == null){
				Intent intent = new Intent(PrivilegeDetail.this,LoginActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(PrivilegeDetail.this,
						MipcaCaptureActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("type", String.valueOf(SCANNER_LBS_CODE));
				// Request code 100; the result is handled in onActivityResult.
				startActivityForResult(intent,100);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * 获取到扫描的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch is chosen by resultCode, so the scanner must finish with result code 100 and
		// put the text in "shop_code".
		switch (resultCode) {
		case 100:
			String shop_code = data.getStringExtra("shop_code");
			uploadInfo(shop_code);
			break;
		}
	}

	private void uploadInfo(String shop_code) {
		if (!StringUtil.isEmpty(shop_code)) {

			// Keeps the text after the first "?"; with no "?", indexOf gives -1 and the whole
			// string is kept.
			String code = shop_code.substring(shop_code.indexOf("?") + 1);
			// At least five characters are needed for the substring(5) below.
			if (code.length() < 5) {
				Toast.makeText(PrivilegeDetail.this, "扫码失败", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Drops a fixed five-character prefix. Example: "...?abcdesc=123&ac=456" becomes
			// "abcdesc=123&ac=456" and then "sc=123&ac=456".
			code = code.substring(5);
			if (code.contains("&ac")) {
				// Skips the three-character "sc=" and reads up to "&ac", giving sc "123" and ac
				// "456"; without "&ac", "sc=123" gives sc "123" and ac "".
				sc = code.substring(3, code.indexOf("&ac"));
				ac = code.substring(code.lastIndexOf("=") + 1);
			} else {
				sc = code.substring(code.lastIndexOf("=") + 1);
				ac = "";
			}
			// The scanned shop code must equal lbs.code, and when an activity part is present it
			// must also equal this screen's activity_id.
			if(!StringUtil.isEmpty(ac)){
				if(!sc.equals(lbs.code)||!ac.equals(activity_id)){
					Toast.makeText(PrivilegeDetail.this, "扫码不匹配", Toast.LENGTH_SHORT)
					.show();
					return;
				}
			}else{
				if(!sc.equals(lbs.code)){
					Toast.makeText(PrivilegeDetail.this, "扫码不匹配", Toast.LENGTH_SHORT)
					.show();
					return;
				}
			}
			
			// A matching scan opens the confirmation popup, which sends sc and activity_id.
			pop = new QRPopup(this);
			pop.show();
		} else {
			Toast.makeText(PrivilegeDetail.this, "扫码失败", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * 打电话
	 * 
	 * @param number
	 */
	private void dialPhoneNumber(String number) {
		if(!StringUtil.isEmpty(number)){
			// The DIAL action only opens the dialer with the number filled in, so no call is
			// placed without the user.
			Intent intent = new Intent("android.intent.action.DIAL");
			intent.setData(Uri.parse("tel:" + number));
			// resolveActivity is null when no app on the device handles the dial intent.
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			} else {
				Toast.makeText(PrivilegeDetail.this, "resolveActivity", Toast.LENGTH_SHORT)
				.show();
			}
		}else{
			Toast.makeText(PrivilegeDetail.this, "电话号码为空", Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Confirmation dialog for redeeming; its constructor reads lbs.act_name, so lbs must already
	 * be loaded.
	 */
	class QRPopup extends Dialog {

		public QRPopup(Context context) {
			super(context, R.style.drawDialog);

			LayoutInflater inflate = LayoutInflater.from(context);
			View view = inflate
					.inflate(R.layout.view_lbs_detail_popup, null);

			TextView text = (TextView) view.findViewById(R.id.pop_text);
			text.setText(lbs.act_name);
			TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pop.dismiss();
				}
			});

			TextView submit = (TextView) view.findViewById(R.id.tv_true);
			submit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Records one use of the offer for the current sc and activity_id.
					HttpService.clientActivityCount(sc,
							activity_id,
							new HttpBase.HttpResponseHandler() {

								@Override
								public void onSuccess(JSONObject obj) {
									// On success the button shows the used state, just as a load
									// with a flag other than "1" does, and the result dialog
									// opens.
									pop.dismiss();

									Toast.makeText(PrivilegeDetail.this,
											"使用成功", Toast.LENGTH_SHORT).show();
									detail_start
											.setBackgroundResource(R.drawable.lbs_used_img);
									detail_start.setClickable(false);
									detail_start.setText("已使用");
									
									dialog = new DetailDialog(PrivilegeDetail.this);
									// The leading spaces only indent the activity name inside the
									// dialog text.
									dialog.setTitle("            "+lbs.act_name);
									dialog.show();
									
								}

								@Override
								public void onException(ConnectionException exc) {
									Toast.makeText(PrivilegeDetail.this, exc.getServerMessage(),
											Toast.LENGTH_SHORT).show();
									pop.dismiss();
								}
							});
					

				}
			});

			setContentView(view);
			// 设置空白处取消
			PrivilegeDetail.this.setFinishOnTouchOutside(true);
			// Tapping the popup's root view also dismisses it.
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pop.dismiss();
				}
			});
		}
	}
	
	/**
	 * Result dialog shown after a successful redeem; outside touches don't close it, and only its
	 * cancel text does, through the outer dialog field.
	 */
	class DetailDialog extends Dialog {
		TextView tv_cancel;
		TextView tv_content;
		public DetailDialog(Context context) {
			super(context, R.style.drawDialog);
			this.setContentView(R.layout.detail_dialog);
			initView();
			this.setCanceledOnTouchOutside(false);
		}

		private void initView() {
			tv_cancel = (TextView) findViewById(R.id.tv_cancel);
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			tv_content = (TextView) findViewById(R.id.tv_content);
		}
		/**
		 * Writes the text into tv_content, not into the window title.
		 */
		public void setTitle(String content){
			tv_content.setText(content);
		}
	}
	
	
	/**
	 * Passed to initTitleCategory in onCreate, so the title bar's share icon opens the share
	 * sheet.
	 */
	View.OnClickListener shareListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			share();
		}
	};
	public void share() {
		// Nothing is shared if the Gson parse produced null.
		if (lbs != null) {
			// ShareSDK is initialised before each OnekeyShare sheet is built.
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();

			oks.setText(lbs.name);
			oks.setTitle("缤缤惠分享:" + lbs.name);
			oks.setImageUrl(lbs.image);
			oks.setUrl("http://www.shopbrand.example");

			oks.show(this);
		}
	}
	
}
