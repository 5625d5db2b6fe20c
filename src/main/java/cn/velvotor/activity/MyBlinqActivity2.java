/*
 * Shows the account hub: profile header, points and gold text, membership level, order-status
 * counts, and entry points into orders, favourites, coupons, addresses, settings and other
 * screens. On every resume, initData reads BlinqApplication.getCurrentUser() and switches the page
 * between a dimmed logged-out look and a full-opacity logged-in look. It then asks the server for
 * per-status order counts. Those counts arrive in a network callback, are stored in mDatas and
 * reach the four CirclePicTextView badges through Handler message 1001. Login and account screens
 * started with request code 100 come back through onActivityResult, which refetches the user and
 * redraws.
 */
package cn.velvotor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.common.DictContentActivity;
import cn.velvotor.activity.order.OrderListActivity;
import cn.velvotor.activity.purchase.AddressManageActvitiy;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.db.DBCacheManager;
import cn.velvotor.model.NewModel.User;
import cn.velvotor.model.OrderDec;
import cn.velvotor.model.OrderInfo;
import cn.velvotor.utils.QRUtil;
import cn.velvotor.utils.StrUtils;
import cn.velvotor.utils.ViewUtils;
import cn.velvotor.view.CircleImageView;
import cn.velvotor.view.CirclePicTextView;
import cn.velvotor.view.PurchaseDrawDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.testin.agent.TestinAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBlinqActivity2 extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Static reference to the live instance, set in onCreate and cleared in onDestroy.
	 */
	public static MyBlinqActivity2 myBlinqActivity2=null;

	/**
	 * Rebuilt on each QR icon tap; the popup's own click handler dismisses through this field.
	 */
	QRPopup pop;

	TextView back;
	RelativeLayout mMyBlinqOrder;
	RelativeLayout mMyBlinqFav;
	RelativeLayout my_velvotor_frame;
	RelativeLayout mMyBlinqCoupon;
	RelativeLayout mMyBlinqAddress;
	RelativeLayout mMyBlinqStore;
	RelativeLayout mMyBlinqSetting;// 设置
	LinearLayout mMyBlinqBean;
	LinearLayout mMyBlinqCollect,my_blinq_zx;
	LinearLayout mMyBlinqOrderLine;
	CircleImageView mMyBlinqProfileHead;
	TextView mMyBlinqProfileName;
	TextView mMyBlinqProfilePointsText;
	TextView exit;
	private ImageView ivEditUserInfo;
	private TextView tvVipLevel;
	private ImageView ivQRCode;
	private TextView tvCollectActive;
	private TextView tvCollectProduct;
	private TextView tvInvite;
	private TextView tvSetting;
	private RelativeLayout relMyBlinqBean;
	private TextView tvMoney;
	private RelativeLayout relMyBlinqMoney;
	private CirclePicTextView cirObligation;
	private CirclePicTextView cirNotShipped;
	private CirclePicTextView cirAlreadyShipped;
	private CirclePicTextView cirAlreadyCancel;
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The bitwise test detects FLAG_ACTIVITY_CLEAR_TOP on the incoming intent, and in that
		// case the activity finishes itself instead of reusing the intent.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_blinq);
		// Assigned before setup, so the static reference is valid while initView and initData run.
		myBlinqActivity2=MyBlinqActivity2.this;
		// initView must run first, because initData and onClick use the view fields it fills, and
		// those would be null otherwise.
		initView();
		initData();
		initLeftBack(listener);
		initTitle("");
	}

	@Override
	protected void onDestroy() {
		// The reference is cleared only when it still points at this instance, so destroying an
		// older instance does not wipe a newer one's reference.
		if (myBlinqActivity2 == this) {
			myBlinqActivity2 = null;
		}
		super.onDestroy();
	}

	/**
	 * Cached copy of the current user, refreshed from BlinqApplication in initData and before the
	 * QR popup is shown.
	 */
	private User mCustomer = null;

	/**
	 * Looks up every view in R.layout.my_blinq and routes all their clicks to this activity's
	 * onClick; the casts assume the layout's view types match these fields.
	 */
	public void initView() {
		mMyBlinqSetting = (RelativeLayout) this
				.findViewById(R.id.my_blinq_setting);
		mMyBlinqCollect = (LinearLayout) this
				.findViewById(R.id.my_blinq_collect);
		mMyBlinqOrderLine = (LinearLayout) this
				.findViewById(R.id.my_blinq_order_llayout);
		mMyBlinqBean = (LinearLayout) this
				.findViewById(R.id.my_blinq_profile_header);
		cirObligation=(CirclePicTextView) this.findViewById(R.id.circle_obligation);
		cirNotShipped=(CirclePicTextView) this.findViewById(R.id.circle_notshipped);
		cirAlreadyShipped=(CirclePicTextView) this.findViewById(R.id.circle_alreadyshipped);
		cirAlreadyCancel=(CirclePicTextView) this.findViewById(R.id.circle_alreadycancel);
		mMyBlinqProfileName = (TextView) this
				.findViewById(R.id.my_blinq_profile_name);
		ivEditUserInfo = (ImageView) this.findViewById(R.id.iv_editinfo_myblinq);
		tvVipLevel = (TextView) this.findViewById(R.id.tv_viplevel_myblinq);
		ivQRCode = (ImageView) this.findViewById(R.id.iv_qr_myblinq);

		mMyBlinqOrder = (RelativeLayout) this.findViewById(R.id.my_blinq_order);
		mMyBlinqFav = (RelativeLayout) this.findViewById(R.id.my_blinq_fav);
		tvCollectActive = (TextView) this.findViewById(R.id.tv_collect_active);
		tvCollectProduct = (TextView) this.findViewById(R.id.tv_collect_product);
		mMyBlinqAddress = (RelativeLayout) this
				.findViewById(R.id.my_blinq_address);
		mMyBlinqCoupon = (RelativeLayout) this
				.findViewById(R.id.my_blinq_coupon);
		mMyBlinqStore=(RelativeLayout) this.findViewById(R.id.my_blinq_store);
		exit = (TextView) this.findViewById(R.id.my_blinq_exit);
		my_velvotor_frame = (RelativeLayout) this
				.findViewById(R.id.my_velvotor_frame);
		mMyBlinqProfilePointsText = (TextView) this
				.findViewById(R.id.my_blinq_profile_points_text);
		mMyBlinqProfileHead = (CircleImageView) this
				.findViewById(R.id.my_blinq_profile_head);
		tvInvite = (TextView) this.findViewById(R.id.tv_invite_myblinq);
		tvSetting = (TextView) this.findViewById(R.id.tv_setting_myblinq);
		relMyBlinqBean = (RelativeLayout) this.findViewById(R.id.rel_layoutbean_myblinq);//余额
		relMyBlinqMoney = (RelativeLayout) this.findViewById(R.id.rel_layoutmoney_myblinq);
		tvMoney = (TextView) this.findViewById(R.id.tv_money_myblinq);
		mMyBlinqBean.setOnClickListener(this);
		cirObligation.setOnClickListener(this);
		cirNotShipped.setOnClickListener(this);
		cirAlreadyShipped.setOnClickListener(this);
		cirAlreadyCancel.setOnClickListener(this);
		mMyBlinqProfileName.setOnClickListener(this);
		ivEditUserInfo.setOnClickListener(this);
		tvVipLevel.setOnClickListener(this);
		ivQRCode.setOnClickListener(this);

		mMyBlinqOrder.setOnClickListener(this);
		mMyBlinqFav.setOnClickListener(this);
		tvCollectActive.setOnClickListener(this);
		tvCollectProduct.setOnClickListener(this);
		mMyBlinqAddress.setOnClickListener(this);
		mMyBlinqCoupon.setOnClickListener(this);
		mMyBlinqStore.setOnClickListener(this);
		exit.setOnClickListener(this);
		my_velvotor_frame.setOnClickListener(this);
		tvInvite.setOnClickListener(this);
		tvSetting.setOnClickListener(this);
		relMyBlinqBean.setOnClickListener(this);
		relMyBlinqMoney.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Most targets open only when a user is logged in, so taps on the dimmed items of the
		// logged-out page do nothing. The name label and the profile frame instead open login when
		// nobody is signed in. Both use request code 100 so onActivityResult can refresh the page.
		switch (v.getId()) {
		case R.id.my_blinq_profile_name:// 点击登录按钮
			if (BlinqApplication.getCurrentUser() != null) {
				Intent intent = new Intent(this, AccountInfoActivity2.class);
				startActivityForResult(intent, 100);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("activity", "myBlinq");
				startActivityForResult(intent, 100);
			}
			break;
		case R.id.my_blinq_coupon:
			if (BlinqApplication.getCurrentUser() != null) {
				Intent intent = new Intent(this, MyCouponListActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.my_blinq_order:
			if (BlinqApplication.getCurrentUser() != null) {
				Intent intent = new Intent(this, OrderListActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.my_blinq_fav:
			if (BlinqApplication.getCurrentUser() != null) {
				Intent intent = new Intent(this, MyLikeActivity2.class);
				startActivity(intent);
			}
			break;
		case R.id.my_blinq_address:
			if (BlinqApplication.getCurrentUser() != null) {
				Intent intent = new Intent(this, AddressManageActvitiy.class);
				startActivity(intent);
			}
			break;
		case R.id.my_velvotor_frame:
			if (BlinqApplication.getCurrentUser() == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("activity", "myBlinq");
				startActivityForResult(intent, 100);
			} else {
				Intent intent = new Intent(this, AccountInfoActivity2.class);
				startActivityForResult(intent, 100);
			}
			break;
		case R.id.tv_viplevel_myblinq:
			 if(BlinqApplication.getCurrentUser()!=null){
				Intent intent= new Intent(this,DictContentActivity.class);
				intent.putExtra("CODE", "CODE0003");
				intent.putExtra("TITLE","会员细则");
				startActivity(intent);
			 }
			break;
		// Unlike its neighbours this case has no login check; initData hides the edit icon (GONE)
		// whenever no user is present.
		case R.id.iv_editinfo_myblinq:
			Intent intent = new Intent(this, AccountInfoActivity2.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.iv_qr_myblinq:
			// The popup is built only for a user with a non-empty card number, matching initData,
			// which hides the icon in that case.
			if (BlinqApplication.getCurrentUser() != null) {
				mCustomer = BlinqApplication.getCurrentUser();
			    if (!StrUtils.isEmpty(mCustomer.card_number)) {
			    	pop = new QRPopup(MyBlinqActivity2.this);
			 		pop.show();
			    }			
			}
			break;
		case R.id.rel_layoutbean_myblinq:// 余额
			if(BlinqApplication.getCurrentUser()!=null){
				Intent intent1 = new Intent(this, BeanDetailActivity.class);
				// Passes the points text exactly as shown, including the " 分" suffix that initData
				// appends, e.g. "120 分".
				intent1.putExtra("bean", mMyBlinqProfilePointsText.getText().toString());
				startActivity(intent1);
			}
			break;
		case R.id.rel_layoutmoney_myblinq:// 贝壳
			if(BlinqApplication.getCurrentUser()!=null){
				Intent intent2 = new Intent(this, MoneyDetailsActivity.class);
				// An empty label is sent as "", so MoneyDetailsActivity always receives the
				// "money" extra.
				if (tvMoney.getText().toString() != null
						&& !tvMoney.getText().toString().equals("")) {
					intent2.putExtra("money", tvMoney.getText().toString());
				} else {
					intent2.putExtra("money", "");
				}
				startActivity(intent2);
			}
			break;
		// Each of the four order badges opens the order list with a flag naming the status to
		// show: obligation, notshipped, alreadyshipped or alreadycancel.
		case R.id.circle_obligation:
			if(BlinqApplication.getCurrentUser()!=null){
				Intent intent3 = new Intent(this, OrderListActivity.class);
				intent3.putExtra("flag", "obligation");
				startActivity(intent3);
			}
			break;
		case R.id.circle_notshipped:
			if(BlinqApplication.getCurrentUser()!=null){
				Intent intent4 = new Intent(this, OrderListActivity.class);
				intent4.putExtra("flag", "notshipped");
				startActivity(intent4);
			}
			break;
		case R.id.circle_alreadyshipped:
			if(BlinqApplication.getCurrentUser()!=null){
				Intent intent5 = new Intent(this, OrderListActivity.class);
				intent5.putExtra("flag", "alreadyshipped");
				startActivity(intent5);
			}
			break;
		case R.id.circle_alreadycancel:
			if(BlinqApplication.getCurrentUser()!=null){
				Intent intent6 = new Intent(this, OrderListActivity.class);
				intent6.putExtra("flag", "alreadycancel");
				startActivity(intent6);
			}
			break;
		case R.id.tv_collect_active:
			if(BlinqApplication.getCurrentUser()!=null){
				Intent intent7 = new Intent(this, MyLikeActivity2.class);
				intent7.putExtra("flag", "active");
				startActivity(intent7);
			}
			break;
		case R.id.tv_collect_product:
			if(BlinqApplication.getCurrentUser()!=null){
				Intent intent8 = new Intent(this, MyLikeActivity2.class);
				startActivity(intent8);
			}
			break;
		// The store opens without a login check.
		case R.id.my_blinq_store:
			Intent intent9 = new Intent(this, StoreActivity.class);
			startActivity(intent9);
			break;
		case R.id.tv_setting_myblinq:
			if(BlinqApplication.getCurrentUser()!=null){
				Intent intent10 = new Intent(this, SettingActivity2.class);
				startActivity(intent10);
			}
			break;
		case R.id.tv_invite_myblinq:
			if(BlinqApplication.getCurrentUser()!=null){
				Intent intent11 = new Intent(this, InvitePersonActivity.class);
				startActivity(intent11);
			}
			break;
		case R.id.my_blinq_exit:
			// Asks for confirmation before signing out. On submit it clears the cookies, the saved
			// user, account and password, and the cached data under the SD-card path. It then
			// opens login and finishes this screen.
			PurchaseDrawDialog dialog = new PurchaseDrawDialog(this);
			dialog.setShowTitle(getString(R.string.common_tip));
			dialog.setShowText(getString(R.string.common_exit));
			dialog.setOnSubmitListener(new PurchaseDrawDialog.OnSubmitClickListener(){
				@Override
				public void onClick(View v) {
					BlinqConnectionManager.clearCookie();
					// The in-memory user is nulled before saveCurrentCustomer, so the save
					// persists the signed-out state.
					BlinqApplication.mCurrentUser = null;
					BlinqApplication.saveCurrentCustomer();
					BlinqApplication.save("account", null);
					BlinqApplication.save("password", null);
					DBCacheManager.cleanApplicationData(MyBlinqActivity2.this, "/mnt/sdcard/blinq/");
					Toast.makeText(MyBlinqActivity2.this ,"退出登录",Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(MyBlinqActivity2.this ,LoginActivity.class);
					startActivity(intent);
					finish();
				}	
			});
			dialog.show();

			break;
		}
	}

	/**
	 * Rebuilds the page on every resume, so changes made in pushed screens appear on return, and
	 * the order counts are fetched again each time.
	 */
	protected void onResume() {
		super.onResume();
		initData();
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The check is on resultCode, not requestCode: any returning screen that sets result 100
		// triggers a refetch of the user, whatever request started it.
		if (100 == resultCode) {
			if (BlinqApplication.getCurrentUser() != null) {
				HttpService.getUserInfo(new HttpBase.HttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject obj) {
						// Gson target type; the response's "body" object is deserialised into a
						// User.
						Type listType = new TypeToken<User>() {
						}.getType();
						Gson gson = new Gson();
						User user;
						try {
							if(obj!=null){
								JSONObject jsonObject =obj.getJSONObject("body");
								user = gson.fromJson(jsonObject.toString(), listType);
								// The fresh user replaces the global one and is persisted before
								// the redraw, because initData reads from BlinqApplication rather
								// than from this local.
								BlinqApplication.mCurrentUser = user;
								BlinqApplication.saveCurrentCustomer();
								initLoginStatus();
								initData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A response without a "body" object closes this screen and reports
							// the exception.
							finish();
							TestinAgent.uploadException(MyBlinqActivity2.this, e.getMessage(), e);
						}
					}

					// Network failures leave the page as it was.
					@Override
					public void onException(ConnectionException exc) {
					}
				});
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Draws the page from the current user: dims or undims the menus, loads avatar, nickname,
	 * points, gold and QR icon visibility, sets the level icon and starts the order-count request.
	 * With no user it shows the login prompt and hides the edit, level and QR views.
	 */
	public void initData() {
		if (BlinqApplication.getCurrentUser() == null) {
			initUnLoginStatus();
		}else {
			initLoginStatus();
		}
		if (BlinqApplication.getCurrentUser() != null) {
			mCustomer = BlinqApplication.getCurrentUser();
			// Only an image string beginning with "http" is loaded as a remote avatar; null, empty
			// or other values fall back to a bundled drawable URI.
			if (mCustomer.image != null
					&& !mCustomer.image.equalsIgnoreCase("")
					&& mCustomer.image.startsWith("http")) {// 用户头像
				ImageLoader.getInstance().displayImage(mCustomer.image,
						mMyBlinqProfileHead);
			} else {
				ImageLoader
						.getInstance()
						.displayImage("drawable://2130838059",
								mMyBlinqProfileHead);
			}
			if (!StrUtils.isEmpty(mCustomer.nick_name)) {// 用户昵称
				mMyBlinqProfileName.setText(mCustomer.nick_name);
			} else {
				mMyBlinqProfileName.setText("(编辑昵称)");
			}
			// Points are shown followed by " 分"; for example, total_point 120 gives "120 分".
			mMyBlinqProfilePointsText.setText(mCustomer.total_point + " 分");// 余额显示
			tvMoney.setText(BlinqApplication.getCurrentUser().total_gold);//贝壳显示

			if (StrUtils.isEmpty(mCustomer.card_number)) {
				ivQRCode.setVisibility(View.INVISIBLE);
			}else {
				ivQRCode.setVisibility(View.VISIBLE);
			}
			ivEditUserInfo.setVisibility(View.VISIBLE);
			tvVipLevel.setVisibility(View.VISIBLE);
			ivQRCode.setVisibility(StrUtils.isEmpty(mCustomer.card_number) ? View.INVISIBLE : View.VISIBLE);
			
		} else {
			ImageLoader.getInstance().displayImage(
					"drawable://2130837949", mMyBlinqProfileHead);
			mMyBlinqProfileName.setText("点击登录");
			ivEditUserInfo.setVisibility(View.GONE);
			tvVipLevel.setVisibility(View.GONE);
			ivQRCode.setVisibility(View.GONE);
		}
		if (BlinqApplication.getCurrentUser() != null) {
			// Level 1 maps to the level3 icon and level 3 to the level1 icon; any other value
			// leaves whatever icon was set before.
			if (BlinqApplication.getCurrentUser().level == 1) {// 会员等级
				setDrawable(R.drawable.icon_level3_myblinq, tvVipLevel);
			} else if (BlinqApplication.getCurrentUser().level == 2) {
				setDrawable(R.drawable.icon_level2_myblinq, tvVipLevel);
			} else if (BlinqApplication.getCurrentUser().level == 3) {
				setDrawable(R.drawable.icon_level1_myblinq, tvVipLevel);
			}
			// The label comes from card_level; when it is null, the previous text stays.
			if (BlinqApplication.getCurrentUser().card_level!=null) {//会员等级
				tvVipLevel.setText(BlinqApplication.getCurrentUser().card_level);
			}
			// Requested only when logged in; the counts are applied later, asynchronously.
			getOrderDetails();// 获取各种状态订单
		}
	}
	/**
	 * Half-transparent alpha marks the menus as unavailable. The four order badges are zeroed
	 * because no fetch runs while logged out.
	 */
	private void initUnLoginStatus() {
		mMyBlinqCoupon.setAlpha(0.5f);
		mMyBlinqOrder.setAlpha(0.5f);
		mMyBlinqAddress.setAlpha(0.5f);
		mMyBlinqFav.setAlpha(0.5f);
		mMyBlinqBean.setAlpha(0.5f);
		mMyBlinqProfilePointsText.setText("");
		mMyBlinqOrderLine.setAlpha(0.5f);
		mMyBlinqCollect.setAlpha(0.5f);
		mMyBlinqSetting.setAlpha(0.5f);
		cirObligation.setNum(0);
		cirNotShipped.setNum(0);
		cirAlreadyShipped.setNum(0);
		cirAlreadyCancel.setNum(0);	
	}
	/**
	 * Restores full opacity; points and badge counts are left for initData and the order fetch to
	 * fill.
	 */
	private void initLoginStatus() {
		mMyBlinqCoupon.setAlpha(1.0f);
		mMyBlinqOrder.setAlpha(1.0f);
		mMyBlinqAddress.setAlpha(1.0f);
		mMyBlinqFav.setAlpha(1.0f);
		mMyBlinqBean.setAlpha(1.0f);
		mMyBlinqOrderLine.setAlpha(1.0f);
		mMyBlinqCollect.setAlpha(1.0f);
		mMyBlinqSetting.setAlpha(1.0f);					
	}
	
	/**
	 * Compound drawables need explicit bounds when set with setCompoundDrawables. Here the bounds
	 * are the drawable's minimum size, and the image goes to the left of the text.
	 */
	public void setDrawable(int res,TextView tv){//设置左侧图片
		Resources resources = getResources ();
		Drawable infoDrawable =resources.getDrawable(res);
		infoDrawable.setBounds(0, 0, infoDrawable.getMinimumWidth() , infoDrawable.getMinimumHeight());
		tv.setCompoundDrawables( infoDrawable, null, null, null);
	}

	/**
	 * Latest non-empty list of order-status counts from the server; an empty reply keeps the
	 * previous list and badges.
	 */
	private List<OrderInfo> mDatas = new ArrayList<OrderInfo>();
	public void getOrderDetails() {
		// The parsed counts reach the badges through the handler (message 1001) rather than being
		// applied inside this callback.
		HttpService.getOrderInfo(new HttpBase.HttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject obj) {
				Log.e("-----orderdetails----", obj + "");
				Gson gson = new Gson();
				OrderDec orderDec = gson.fromJson(obj.toString(),
						OrderDec.class);
				// Only a status of "SUCCESSFUL" with at least one entry updates the badges.
				if (orderDec.status.equals("SUCCESSFUL")) {
					if (orderDec.body.size() != 0) {
						mDatas = orderDec.body;
						handler.sendEmptyMessage(1001);
					}
				}
			}

			@Override
			public void onException(ConnectionException exc) {
				// When the server code equals "e1000", ignoring case, the local user is dropped
				// and persisted as null, and the page is reset to the logged-out look.
				if(exc.getServerCode().equalsIgnoreCase("e1000")){
					initUnLoginStatus();
					BlinqApplication.mCurrentUser = null;
					BlinqApplication.saveCurrentCustomer();
					ImageLoader .getInstance().displayImage("drawable://2130837949", mMyBlinqProfileHead);
					mMyBlinqProfileName.setText("点击登录");
					ivEditUserInfo.setVisibility(View.GONE);
					tvVipLevel.setVisibility(View.GONE);
					ivQRCode.setVisibility(View.GONE);			
				}
			}
		});
	}

	/**
	 * Created on the main thread when the activity is constructed, so handleMessage runs on the UI
	 * thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1001:
					// Each entry's order_status_id selects a badge: "1" obligation, "2" not
					// shipped, "4" shipped, "6" cancelled; other ids are ignored. The num string
					// is parsed as an int; for example, {"order_status_id":"2","num":"3"} sets the
					// not-shipped badge to 3. A non-numeric num throws NumberFormatException.
					for (int i = 0; i < mDatas.size(); i++) {
						switch (mDatas.get(i).order_status_id) {
							case "1":
								cirObligation.setNum(Integer.parseInt(mDatas.get(i).num));
								break;
							case "2":
								cirNotShipped.setNum(Integer.parseInt(mDatas.get(i).num));
								break;
							case "4":
								cirAlreadyShipped.setNum(Integer.parseInt(mDatas.get(i).num));
								break;
							case "6":
								cirAlreadyCancel.setNum(Integer.parseInt(mDatas.get(i).num));
								break;
						}
					}
					break;
			}
		}
	};

	/**
	 * Dialog showing the member card: a QR code of card_number sized by ViewUtils.getPixels(200,
	 * context) on each side, gender and level icons, card level, card number, nickname and avatar.
	 * It reads the current user throughout, so it assumes someone is signed in; onClick creates it
	 * only in that case.
	 */
	class QRPopup extends Dialog {

		public QRPopup(Context context) {
			super(context, R.style.drawDialog);

			LayoutInflater lay = LayoutInflater.from(context);
			View v = lay.inflate(R.layout.view_qr_popup2, null);

			try {
				ImageView qr2 = (ImageView) v.findViewById(R.id.pop_qr);
				if(BlinqApplication.getCurrentUser().card_number!=null&&BlinqApplication.getCurrentUser().card_number!=""){
					qr2.setImageBitmap(QRUtil.CreateTwoDCode(
							BlinqApplication.getCurrentUser().card_number,
							ViewUtils.getPixels(200, context),
							ViewUtils.getPixels(200, context)));
				}else {
					qr2.setVisibility(View.GONE);
				}
			} catch (WriterException e) {
				e.printStackTrace();
				TestinAgent.uploadException(MyBlinqActivity2.this, e.getMessage(), e);
			}
			ImageView ivGender = (ImageView)v.findViewById(R.id.iv_gender);
			ImageView ivLevel = (ImageView)v.findViewById(R.id.iv_level);
			TextView tvCardLevel = (TextView)v.findViewById(R.id.tv_cardlevel);
			
			// A gender other than "male" or "female" leaves the gender icon as the layout defines
			// it.
			if ("male".equals(BlinqApplication.getCurrentUser().gender)) {
				ImageLoader.getInstance().displayImage("drawable://2130838047", ivGender);
			}else if("female".equals(BlinqApplication.getCurrentUser().gender)){
				ImageLoader.getInstance().displayImage("drawable://2130838046", ivGender);
			}
			// Same level values as initData, but here 1, 2 and 3 map to level_one, level_two and
			// level_three in order.
			if (BlinqApplication.getCurrentUser().level == 1) {// 会员等级
				ivLevel.setImageResource(R.drawable.level_one);
			} else if (BlinqApplication.getCurrentUser().level == 2) {
				ivLevel.setImageResource(R.drawable.level_two);
			} else if (BlinqApplication.getCurrentUser().level == 3) {
				ivLevel.setImageResource(R.drawable.level_three);
			}
			if (BlinqApplication.getCurrentUser().card_level!=null) {//会员等级
				tvCardLevel.setText(BlinqApplication.getCurrentUser().card_level);
			}
			// 用户卡号
			TextView tv1 = (TextView) v.findViewById(R.id.pop_no);
			tv1.setText(BlinqApplication.getCurrentUser().card_number);
			// 用户名称
			TextView tvName = (TextView) v.findViewById(R.id.pop_name);
			tvName.setText(BlinqApplication.getCurrentUser().nick_name);
			// 用户头像
			CircleImageView ivAvatar = (CircleImageView) v.findViewById(R.id.pop_avatar);
			if (BlinqApplication.getCurrentUser().image != null
					&& !BlinqApplication.getCurrentUser().image
							.equalsIgnoreCase("")
					&& BlinqApplication.getCurrentUser().image
							.startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						BlinqApplication.getCurrentUser().image, ivAvatar);
			} else {
				ImageLoader.getInstance().displayImage(
						"drawable://2130837949", ivAvatar);
			}
			setContentView(v);
			MyBlinqActivity2.this.setFinishOnTouchOutside(true);

			// Tapping anywhere on the popup content dismisses it through the outer pop field.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
				}
			});
		}

	}
	
	/**
	 * Back handler for the title bar: opens NewMainActivity and finishes this screen, so this
	 * screen is not left under the main screen.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(MyBlinqActivity2.this, NewMainActivity.class);
            startActivity(intent);
            finish();
        }
    };

}
