/*
 * Shows the signed-in user's profile and lets each field be edited in place, with every change
 * written into the user object and sent to the server. onCreate takes the current user from the
 * application and initView binds the rows, click handlers, context menus and starting text;
 * onResume then refreshes the region and receiving-address labels through initData and then
 * getCity. Choice fields go through context menus routed in onContextItemSelected, text fields
 * through finish listeners, and birthday and region through picker widgets; each path ends in
 * updateCustomer, which replaces the application's user with the server reply. Avatar changes run
 * camera or gallery, then the crop activity, then a JPEG save and uploadImage, chained through
 * request codes in onActivityResult.
 */
package cn.velvotor.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.common.WebviewActivity;
import cn.velvotor.activity.profile.ProfileAddressEditActivity;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.db.DBCache;
import cn.velvotor.model.Address;
import cn.velvotor.model.Location;
import cn.velvotor.model.NewModel.User;
import cn.velvotor.utils.DateUtil;
import cn.velvotor.utils.DbUtil;
import cn.velvotor.utils.StrUtils;
import cn.velvotor.view.CircleImageView;
import cn.velvotor.view.CityPickerWidget;
import cn.velvotor.view.DatePickerWidget;
import cn.velvotor.view.QrcodeDialog;
import cn.velvotor.view.UnderLineTextView;
import cn.velvotor.wxapi.FileUtils;

import com.briralix.analytics.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.testin.agent.TestinAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mCustomer is the object the edits are written into and the source of every field sent by
 * updateCustomer. After a successful update the application holds the freshly parsed User, while
 * mCustomer still refers to the instance taken in onCreate.
 */
public class AccountInfoActivity2 extends BaseActivity {

	/* for set picture */
	private static final int					TAKE_PHOTO						= 0;
	/**
	 * The request codes are distinct values because onActivityResult tells the camera, gallery,
	 * crop and address-editor replies apart only by this code.
	 */
	private static final int					CHOOSE_PHOTO					= 1;
	private static final int					CATEGORY_REQUEST_CROP			= 2;

	/**
	 * Preference key for the camera output path. It is saved before the camera starts so that
	 * onActivityResult can rebuild mImageCaptureUri if the field is null when the reply arrives.
	 */
	private static final String					KEY_TAKE_PHOTO_URI				= "KEY_TAKE_PHOTO_URI";

	/**
	 * Set either from the crop reply's "data" extra or by decoding a gallery image at reduced
	 * size.
	 */
	private Bitmap								mImageBitmap;
	/**
	 * File URI handed to the camera as EXTRA_OUTPUT and later passed to the crop activity.
	 */
	private Uri									mImageCaptureUri;

	private RelativeLayout						mUserAvatarLayout;

	private RelativeLayout						mUserChangePasswordLayout;
	private RelativeLayout						mUserAddressLayout;
	private RelativeLayout						mUserReceiveAddressLayout;
	private UnderLineTextView					mUserAddressView;
	/**
	 * area and city are written only by getCity and hold the names of the stored location and of
	 * its parent.
	 */
	private String area;
	private String city;
	

	private Address								mUserDefaultAddress;

	// for add the item of the advanced infomation

	private RelativeLayout						mNickNameLayout;
	private RelativeLayout						mPersonnumLayout;
	private RelativeLayout						mPasswordLayout;
	private RelativeLayout						mBornDateLayout;
	private RelativeLayout						mSexLayout;
	private RelativeLayout						mMarryLayout;
	private RelativeLayout						mJobLayout;
	private RelativeLayout						mMoneyInLayout;
	private RelativeLayout						mKnowlageLayout;

	private ImageView							mQrcodeImageView;
	private UnderLineTextView					mNickNameView;
	private UnderLineTextView					mPersonNumView;
	private UnderLineTextView					mBornDateView;
	private UnderLineTextView					mSexView;
	private UnderLineTextView					mMarryView;
	private UnderLineTextView					mJobView;
	private UnderLineTextView					mMoneyInView;
	private UnderLineTextView					mKnowlageView;
	private TextView							mPhone;

	private CircleImageView						mAvatar;

	// receive address
	private UnderLineTextView					mUserReceiveAddressView;
	private UnderLineTextView					mUserReceiveAddressCityView;

	// customer object
	private User								mCustomer;

	// date picker widget
	private DatePickerWidget					mDatePickerwidget;

	// city picker widget
	private CityPickerWidget					mCityPickerWidget;
	private Location							mCityLocation;
	private Location							mProvinceLocation;

	// The others information
	private Map<String, String>					income;
	private Map<String, String>					education;
	private Map<String, String>					account_detail;

	/**
	 * Text placed in the nickname and ID-card rows when the user has no stored value.
	 */
	private String								mEmptyString					= "";

	/**
	 * 更新显示头像
	 */
	private Handler								handler							= new Handler() {

																					@Override
																					public void handleMessage(Message msg) {
																						// The handler is registered with the application in
																						// onCreate, so a message with what == 1 sent through
																						// it resets the avatar to the default drawable;
																						// other codes are ignored.
																						switch (msg.what) {
																							case 1:
																								mAvatar.setImageResource(R.drawable.profile_header_default);
																								break;
																							default:
																								break;
																						}
																						super.handleMessage(msg);
																					}
																				};

	/*************************** listener begin ***************************************/
	View.OnClickListener	listener	= new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												NBSEventTrace.onClickEvent(v);
												Intent intent = new Intent(
														AccountInfoActivity2.this,
														MyBlinqActivity2.class);
												// The result is set before finish, since a result
												// set after the activity has finished is not
												// delivered to the caller.
												setResult(100, intent);
												finish();
											}
										};

	/**
	 * One dispatcher shared by most rows, routed by view id. Choice rows open their context menu,
	 * text rows call show() on their UnderLineTextView so its finish listener can save, and the
	 * birthday row builds a new DatePickerWidget on each click.
	 */
	private OnClickListener					mOnClickListener				= new OnClickListener() {
																					@Override
																					public void onClick(View v) {
																						NBSEventTrace.onClickEvent(v);
																						switch (v.getId()) {
																							case R.id.account_avatar_layout:
																							case R.id.account_avatar:
																								// The menu contents are chosen in
																								// onCreateContextMenu by comparing the view with the
																								// stored layout references.
																								openContextMenu(v);
																								break;

																							case R.id.nick_name_layout:
																								mNickNameView
																										.show();
																								break;

																							case R.id.born_date_layout:
																							case R.id.born_date:
																								// A fresh widget each time, bounded from 1900-01-01
																								// up to today's short date and starting at the
																								// stored birthday; its finish listener saves the
																								// chosen value.
																								mDatePickerwidget = new DatePickerWidget(
																										AccountInfoActivity2.this);
																								mDatePickerwidget
																										.setTitle("生日");
																								mDatePickerwidget
																										.setMaxValue(DateUtil
																												.shortDate(new Date()));
																								mDatePickerwidget
																										.setInitValue(String
																												.valueOf(mCustomer.birthday));
																								mDatePickerwidget
																										.setMinValue("1900-01-01");
																								mDatePickerwidget
																										.setShowValueOnTitle(true);
																								mDatePickerwidget
																										.setOnFinishClickListener(mOnFinishDatePickerListener);
																								mDatePickerwidget
																										.show();
																								break;
																							case R.id.sex_layout:
																								openContextMenu(v);
																								break;

																							case R.id.account_info_marry_layout:
																								openContextMenu(v);
																								break;

																							case R.id.account_info_job_layout:
																								openContextMenu(v);
																								break;

																							case R.id.account_info_moneyin_layout:
																								openContextMenu(v);
																								break;

																							case R.id.account_info_knowlage_layout:
																								openContextMenu(v);
																								break;

																							case R.id.account_info_address_layout:
																							case R.id.account_info_address:
																								showCityPickerWidget();
																								break;

																							case R.id.person_num_layout:
																								mPersonNumView
																										.show();
																								break;

																							case R.id.account_info_change_password_layout:
																								// mPasswordLayout and mUserChangePasswordLayout are
																								// found by this same id, so they are one view; the
																								// later setOnClickListener in initView replaces the
																								// anonymous listener set first, and this case, with
																								// "reset", is the one that runs.
																								Intent intent = new Intent(
																										AccountInfoActivity2.this,
																										SetPasswordActivity2.class);
																								intent.putExtra(
																										"jumpFlag",
																										"reset");
																								intent.putExtra(
																										"telNO",
																										BlinqApplication
																												.getCurrentUser().telephone);
																								startActivity(intent);
																								break;
																							case R.id.account_info_receive_address_layout:
																								// The editor's reply comes back under
																								// RESULT_GET_DEFAULT_ADDRESS_CODE, where
																								// onActivityResult fills the receiving-address rows
																								// from the returned Address.
																								Intent intentAddress = new Intent(
																										AccountInfoActivity2.this,
																										ProfileAddressEditActivity.class);
																								startActivityForResult(
																										intentAddress,
																										RESULT_GET_DEFAULT_ADDRESS_CODE);
																								break;
																							case R.id.account_info_receive_address:
																								mUserReceiveAddressView
																										.show();
																								break;
																							case R.id.account_info_more:
																								// Opens the web profile page, passing the user's
																								// blinq_id as the key parameter.
																								Intent mIntent = new Intent(
																										AccountInfoActivity2.this,
																										WebviewActivity.class);
																								mIntent.putExtra(
																										"URL",
																										"https://wx.shop.example/cp/APP2/index.php/profile?bl_source=android&bl_key="
																												+ mCustomer.blinq_id);
																								startActivity(mIntent);
																								break;

																							case R.id.profile_qrcode:
																								// The QR dialog is given the current user's image
																								// URL.
																								QrcodeDialog dialog = new QrcodeDialog(
																										AccountInfoActivity2.this);
																								dialog.setImageUrl(BlinqApplication
																										.getCurrentUser().image);
																								dialog.show();
																								break;
																							default:
																								break;
																						}

																					}
																				};

	/** 选择城市时完成的ClickListener */
	private CityPickerWidget.LocationFinishListener	mFinishCityPickerListener		= new CityPickerWidget.LocationFinishListener() {

																							@Override
																							public void onFinishClickListener(
																									String str,
																									Location province,
																									Location city,
																									Location zone) {

																								// Only the zone is stored: its location_id becomes
																								// both city and city_id, so showCityPickerWidget and
																								// getCity later rebuild the region from this zone.
																								// For example, a zone with id 42 sets city and
																								// city_id to "42".
																								mUserAddressView
																										.setText(city.name
																												+ "-"
																												+ zone.name);
																								mCustomer.location = zone;
																								mCustomer.city = String
																										.valueOf(mCustomer.location.location_id);
																								mCustomer.city_id = mCustomer.city;
																								updateCustomer();
																							}
																						};
	/** 生日选择完毕ClickListener */
	private OnClickListener							mOnFinishDatePickerListener		= new OnClickListener() {

																							@Override
																							public void onClick(
																									View v) {
																								NBSEventTrace.onClickEvent(v);
																								// The picker's string value is both shown and stored
																								// unchanged as the birthday sent by updateCustomer.
																								mBornDateView
																										.setText(mDatePickerwidget
																												.getCurrentValue());
																								mCustomer.birthday = mDatePickerwidget
																										.getCurrentValue();
																								updateCustomer();

																							}
																						};
	/** 昵称填写完毕ClickListener */
	private OnClickListener							mOnFinishNickNameListener		= new OnClickListener() {

																							@Override
																							public void onClick(
																									View v) {
																								NBSEventTrace.onClickEvent(v);
																								// A nickname is rejected if it contains emoji or if
																								// its length is outside 2 to 15 characters
																								// inclusive; "A" fails and "Anna" passes. On
																								// rejection the row is restored to the stored
																								// nick_name and nothing is sent.
																								final String nickName = mNickNameView
																										.getText()
																										.toString();

																								if (StrUtils
																										.containsEmoji(nickName)) {
																									Toast.makeText(
																											AccountInfoActivity2.this,
																											getString(R.string.nick_name_error),
																											Toast.LENGTH_SHORT)
																											.show();
																									mNickNameView
																											.setText(String
																													.valueOf(mCustomer.nick_name));
																									return;
																								}
																								if (nickName
																										.length() < 2
																										|| nickName
																												.length() > 15) {
																									Toast.makeText(
																											AccountInfoActivity2.this,
																											getString(R.string.nick_name_length_error),
																											Toast.LENGTH_SHORT)
																											.show();
																									mNickNameView
																											.setText(String
																													.valueOf(mCustomer.nick_name));
																									return;
																								}
																								mCustomer.nick_name = mNickNameView
																										.getText()
																										.toString();
																								updateCustomer();

																							}
																						};

	/** 身份证号填写完毕ClickListener */
	private OnClickListener							mOnFinishPersonNumListener		= new OnClickListener() {

																							@Override
																							public void onClick(
																									View v) {
																								NBSEventTrace.onClickEvent(v);
																								// Only the length is checked: exactly 18 characters
																								// is accepted and saved. Otherwise a short toast is
																								// shown (duration 0 equals Toast.LENGTH_SHORT), the
																								// field is cleared, and the stored id_card stays as
																								// it was.
																								String card = mPersonNumView
																										.getText()
																										.toString();
																								if (card
																										.length() == 18) {
																									mCustomer.id_card = card;
																									Log.e("card2", "id card updated");
																									updateCustomer();
																								} else {
																									Toast.makeText(
																											AccountInfoActivity2.this,
																											"身份证号不合法",
																											0)
																											.show();
																									mPersonNumView
																											.setText("");
																								}
																							}
																						};
	/** 收货地址填写完毕ClickListener */
	private OnClickListener							mOnFinishAddressListener		= new OnClickListener() {

																							@Override
																							public void onClick(
																									View v) {
																								NBSEventTrace.onClickEvent(v);
																								// An address containing emoji is cleared without a
																								// message and not sent; any other text is stored and
																								// sent.
																								String address = mUserReceiveAddressView
																										.getText()
																										.toString();
																								if (StrUtils
																										.containsEmoji(address)) {
																									mUserReceiveAddressView
																											.setText("");
																								} else {
																									mCustomer.address = mUserReceiveAddressView
																											.getText()
																											.toString();
																									updateCustomer();
																								}
																							}
																						};

	/*************************** listener end ***************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustomer = BlinqApplication.getCurrentUser();
		setContentView(R.layout.my_beauty_account_info2);
		// mCustomer has to be set before initView, because initView reads its fields to fill the
		// rows, and the layout has to be in place before any findViewById.
		initView();
		((BlinqApplication) getApplication()).setHandler(handler, 2);
	}

	public static final int	RESULT_GET_DEFAULT_ADDRESS_CODE	= 5;

	@Override
	protected void onResume() {
		// getCity runs after initData and sets the region label in both of its branches, so the
		// text it writes is what the region row finally shows.
		super.onResume();
		initData();
		getCity();
	}

	private void initView() {
		// The maps are read first because the choice rows below look up their display text in
		// them.
		account_detail = BlinqApplication.account_detail;
		income = BlinqApplication.income;
		education = BlinqApplication.education;
		initLeftBack(listener);
		initTitle("个人资料");
		mPasswordLayout = (RelativeLayout) findViewById(R.id.account_info_change_password_layout);
		mPasswordLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent(AccountInfoActivity2.this,
						SetPasswordActivity2.class);
				intent.putExtra("jumpFlag", "change");
				intent.putExtra("telNO",

				BlinqApplication.getCurrentUser().telephone);
				startActivity(intent);

			}
		});
		// 注册并显示头像
		mUserAvatarLayout = (RelativeLayout) findViewById(R.id.account_avatar_layout);

		mUserAddressLayout = (RelativeLayout) findViewById(R.id.account_info_address_layout);
		mUserReceiveAddressLayout = (RelativeLayout) findViewById(R.id.account_info_receive_address_layout);
		mUserChangePasswordLayout = (RelativeLayout) findViewById(R.id.account_info_change_password_layout);

		mAvatar = (CircleImageView) findViewById(R.id.account_avatar);
		registerForContextMenu(mUserAvatarLayout);
		mAvatar.setOnClickListener(mOnClickListener);

		// Only a non-empty URL starting with "http" is loaded as the avatar; anything else shows a
		// fixed drawable through the same image loader.
		if (mCustomer.image != null && !mCustomer.image.equalsIgnoreCase("")
				&& mCustomer.image.startsWith("http")) {
			ImageLoader.getInstance().displayImage(mCustomer.image, mAvatar);
		} else {
			ImageLoader.getInstance().displayImage(
					"drawable://2130837949", mAvatar);
		}

		mUserAddressView = (UnderLineTextView) findViewById(R.id.account_info_address);
		mUserReceiveAddressView = (UnderLineTextView) findViewById(R.id.account_info_receive_address);
		mUserReceiveAddressCityView = (UnderLineTextView) findViewById(R.id.account_info_receive_address_city);
		mNickNameLayout = (RelativeLayout) findViewById(R.id.nick_name_layout);
		mPersonnumLayout = (RelativeLayout) findViewById(R.id.person_num_layout);
		mBornDateLayout = (RelativeLayout) findViewById(R.id.born_date_layout);
		mSexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
		registerForContextMenu(mSexLayout);
		mMarryLayout = (RelativeLayout) findViewById(R.id.account_info_marry_layout);
		mMarryLayout.setOnClickListener(mOnClickListener);
		mMarryView = (UnderLineTextView) findViewById(R.id.account_info_marry);
		registerForContextMenu(mMarryLayout);
		mJobLayout = (RelativeLayout) findViewById(R.id.account_info_job_layout);
		mJobLayout.setOnClickListener(mOnClickListener);
		registerForContextMenu(mJobLayout);
		mJobView = (UnderLineTextView) findViewById(R.id.account_info_job);
		mMoneyInLayout = (RelativeLayout) findViewById(R.id.account_info_moneyin_layout);
		mMoneyInLayout.setOnClickListener(mOnClickListener);
		registerForContextMenu(mMoneyInLayout);
		mMoneyInView = (UnderLineTextView) findViewById(R.id.account_info_moneyin);
		mKnowlageLayout = (RelativeLayout) findViewById(R.id.account_info_knowlage_layout);
		mKnowlageLayout.setOnClickListener(mOnClickListener);
		registerForContextMenu(mKnowlageLayout);
		mKnowlageView = (UnderLineTextView) findViewById(R.id.account_info_knowlage);
		mNickNameView = (UnderLineTextView) findViewById(R.id.nick_name);
		mPersonNumView = (UnderLineTextView) findViewById(R.id.person_num);
		mBornDateView = (UnderLineTextView) findViewById(R.id.born_date);
		mSexView = (UnderLineTextView) findViewById(R.id.sex);
		mNickNameLayout.setOnClickListener(mOnClickListener);
		mPersonnumLayout.setOnClickListener(mOnClickListener);
		mBornDateLayout.setOnClickListener(mOnClickListener);
		mBornDateView.setOnClickListener(mOnClickListener);
		mSexLayout.setOnClickListener(mOnClickListener);
		mMarryLayout.setOnClickListener(mOnClickListener);
		mJobLayout.setOnClickListener(mOnClickListener);
		mMoneyInLayout.setOnClickListener(mOnClickListener);
		mKnowlageLayout.setOnClickListener(mOnClickListener);

		// init view and event
		mUserAvatarLayout.setOnClickListener(mOnClickListener);
		mUserAddressLayout.setOnClickListener(mOnClickListener);
		mUserChangePasswordLayout.setOnClickListener(mOnClickListener);
		mUserAddressView.setOnClickListener(mOnClickListener);
		mUserReceiveAddressCityView.setClickable(false);
		mUserReceiveAddressView.setClickable(false);// 收货地址内容是否可点击修改
		mUserReceiveAddressView.setOnClickListener(mOnClickListener);
		mUserReceiveAddressCityView.setOnClickListener(mOnClickListener);
		// init data
		mSexView.setText(account_detail.get(mCustomer.gender));
		mMarryView.setText(account_detail.get(mCustomer.marry));
		mJobView.setText(account_detail.get(mCustomer.job));
		mMoneyInView.setText(income.get(mCustomer.income));
		mKnowlageView.setText(education.get(mCustomer.education));
		mNickNameView.setTitle(getResources().getString(R.string.nick_name));
		if (mCustomer.nick_name != null && !"".equals(mCustomer.nick_name)) {
			mNickNameView.setText(String.valueOf(mCustomer.nick_name));
		} else {
			mNickNameView.setText(mEmptyString);
		}
		mNickNameView.setOnFinishListener(mOnFinishNickNameListener);
		mPersonNumView.setTitle("身份证号");
		if (mCustomer.id_card != null && !"".equals(mCustomer.id_card)) {
			mPersonNumView.setText(mCustomer.id_card);
		}else{
			mPersonNumView.setText(mEmptyString);
		}

		mPersonNumView.setOnFinishListener(mOnFinishPersonNumListener);
		mUserReceiveAddressView.setOnFinishListener(mOnFinishAddressListener);
		mBornDateView.setTitle(getResources().getString(R.string.born_date));
		// "0000-00-00" is treated as no birthday, so the row is left without text.
		if (mCustomer.birthday != null
				&& !"0000-00-00".equals(mCustomer.birthday)) {
			mBornDateView.setText(String.valueOf(mCustomer.birthday));
		}
	}

	private void showCityPickerWidget() {
		// A new picker is built only when none exists or the previous one is no longer showing,
		// which keeps repeated taps from stacking pickers.
		if (mCityPickerWidget == null || !mCityPickerWidget.isShowing()) {
			mCityPickerWidget = new CityPickerWidget(AccountInfoActivity2.this);
			if (!StringUtil.isEmpty(mCustomer.city_id)) {
				// The stored city_id, or else a default id from a string resource, is resolved to
				// its location chain. Only an exact three-entry result seeds the picker, in
				// reverse list order; any other result opens it with no initial value.
				List<Location> locations = DbUtil
						.getDefaultLocationById(Integer
								.valueOf(mCustomer.city_id));
				if (locations != null && locations.size() == 3) {
					mCityPickerWidget.setInitValue(locations.get(2),
							locations.get(1), locations.get(0));
				}
			} else {
				List<Location> locations = DbUtil
						.getDefaultLocationById(Integer
								.valueOf(getString(R.string.shanghai_default_location_id)));
				if (locations != null && locations.size() == 3) {
					mCityPickerWidget.setInitValue(locations.get(2),
							locations.get(1), locations.get(0));
				}
			}
			mCityPickerWidget.setOnFinishClickListener(mFinishCityPickerListener);
			mCityPickerWidget.show();
		}
	}

	private void initData() {
		mUserAddressView.setTitle(getResources().getString(
				R.string.account_info_city));

		if (mCustomer != null && mCustomer.location != null) {
			StringBuilder sb = new StringBuilder();
			if (mCustomer.location.parent != null) {
				Location l = null;
				// Searches the parent list for the entry whose location_id equals the location's
				// parent_id; the comparison uses equals, so both values must be of the same type
				// to match.
				for (int i = 0; i < mCustomer.location.parent.size(); i++) {
					if (mCustomer.location.parent.get(i).location_id
							.equals(mCustomer.location.parent_id)) {
						l = mCustomer.location.parent.get(i);
						break;
					}
				}

				if (l != null) {
					if (l.name != null && !l.name.equals("null")
							&& mCustomer.location.name != null
							&& !mCustomer.location.name.equals("null")) {
						mUserAddressView.setText(l.name + "-"
								+ mCustomer.location.name);
					} else {
						mUserAddressView.setText("");
					}
				} else if (mCustomer.location.name != null
						&& !mCustomer.location.name.equals("null")) {
					mUserAddressView.setText(mCustomer.location.name);
				} else {
					mUserAddressView.setText("");
				}
			} else {
				mUserAddressView.setText(mCustomer.location.name);
			}
			// The names come from the location chain returned by DbUtil for the stored location.
			List<Location> parentsName = DbUtil
					.getDefaultLocationByLocation(mCustomer.location);
			for (int i = 0; i < parentsName.size(); i++) {
				if (sb.length() > 0) {
					sb.append(" ");
				}
				String temp = parentsName.get(i).name;
				if (temp != null && temp.trim().length() > 0) {
					sb.append(temp);
				}
			}
			// This setText replaces whatever the parent lookup above wrote, so the row holds the
			// chain's names joined by spaces, for example "A" and "B" give "A B". A blank name is
			// not appended, but the space before it still is, so "A", " ", "B" gives "A  B" with
			// two spaces.
			mUserAddressView.setText(sb.toString());
		} else {
			mUserAddressView.setText("");
		}

		mUserReceiveAddressView.setTitle(getResources().getString(
				R.string.account_info_receive_address));
		// The receiving address is read from the application's current user, which can be a
		// different instance from mCustomer after a successful update.
		mUserReceiveAddressView.setText(BlinqApplication.mCurrentUser.address);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Clearing first means only the items added below for the pressed view appear.
		menu.clear();
		// Item ids are grouped by field: 1, 2 and 4 for the avatar, then the tens digit picks sex
		// (1x), marriage (2x), job (3x), income (4x) or education (5x). Each group's last id is
		// cancel, which has no case in onContextItemSelected and so does nothing.
		if (v == mUserAvatarLayout || v == mAvatar) {
			menu.add(0, 1, 0, getString(R.string.take_photo));
			menu.add(0, 2, 0, getString(R.string.take_album));
			menu.add(0, 4, 0, getString(R.string.common_cancel));
		} else if (v == mSexLayout) {
			menu.add(0, 11, 0,
					getResources().getString(R.string.gender_male));
			menu.add(0, 12, 0,
					getResources().getString(R.string.gender_female));
			menu.add(0, 13, 0, getString(R.string.common_cancel));
		} else if (v == mMarryLayout) {
			menu.add(0, 21, 0, getString(R.string.not_marry));
			menu.add(0, 22, 0, getString(R.string.marry_has_child));
			menu.add(0, 23, 0, getString(R.string.marry_has_no_child));
			menu.add(0, 24, 0, getString(R.string.common_cancel));
		} else if (v == mJobLayout) {
			menu.add(0, 31, 0, getString(R.string.job_leader));
			menu.add(0, 32, 0, getString(R.string.job_home_mommy));
			menu.add(0, 33, 0, getString(R.string.job_retired));
			menu.add(0, 34, 0, getString(R.string.job_other));
			menu.add(0, 35, 0, getString(R.string.job_free));
			menu.add(0, 36, 0, getString(R.string.job_all_day));
			menu.add(0, 37, 0, getString(R.string.job_private));
			menu.add(0, 38, 0, getString(R.string.job_student));
			menu.add(0, 39, 0, getString(R.string.common_cancel));
		} else if (v == mMoneyInLayout) {
			menu.add(0, 41, 0, getString(R.string.money_in_level1));
			menu.add(0, 42, 0, getString(R.string.money_in_level2));
			menu.add(0, 43, 0, getString(R.string.money_in_level3));
			menu.add(0, 44, 0, getString(R.string.money_in_level4));
			menu.add(0, 45, 0, getString(R.string.money_in_level5));
			menu.add(0, 46, 0, getString(R.string.common_cancel));
		} else if (v == mKnowlageLayout) {
			menu.add(0, 51, 0, getString(R.string.knowlege_level1));
			menu.add(0, 52, 0, getString(R.string.knowlege_level2));
			menu.add(0, 53, 0, getString(R.string.knowlege_level3));
			menu.add(0, 54, 0, getString(R.string.knowlege_level4));
			menu.add(0, 55, 0, getString(R.string.knowlege_level5));
			menu.add(0, 56, 0, getString(R.string.common_cancel));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Intent intent;
		File file = null;
		File newFile = null;
		switch (item.getItemId()) {
			case 1:
				// The photo path, made unique by the current time in milliseconds, is created on
				// disk and saved under KEY_TAKE_PHOTO_URI before the camera is started, so the
				// reply can still find the file.
				String fileName = Environment.getExternalStorageDirectory()
						+ File.separator + "Blinq" + File.separator + "AVATAR"
						+ System.currentTimeMillis() + ".jpg";
				file = new File(fileName);
				newFile = createTempFile(file);
				mImageCaptureUri = Uri.fromFile(newFile);
				BlinqApplication.save(KEY_TAKE_PHOTO_URI, fileName);
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, TAKE_PHOTO);
				break;
			case 2:
				intent = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent, CHOOSE_PHOTO);
				break;
			// Each choice case shows the label, stores the code the server expects (for example 22
			// stores "yesHasChild") and sends the whole profile through updateCustomer.
			case 11:
				mSexView.setText(getResources().getString(R.string.gender_male));
				mCustomer.gender = "male";
				updateCustomer();
				break;
			case 12:
				mSexView.setText(getResources().getString(
						R.string.gender_female));
				mCustomer.gender = "female";
				updateCustomer();
				break;
			case 21:
				mMarryView.setText(getResources().getString(R.string.not_marry));
				mCustomer.marry = "no";
				updateCustomer();
				break;
			case 22:
				mMarryView.setText(getResources().getString(
						R.string.marry_has_child));
				mCustomer.marry = "yesHasChild";
				updateCustomer();
				break;
			case 23:
				mMarryView.setText(getResources().getString(
						R.string.marry_has_no_child));
				mCustomer.marry = "yesHasNoChild";
				updateCustomer();
				break;
			case 31:
				mJobView.setText(getResources().getString(R.string.job_leader));
				mCustomer.job = "leader";
				updateCustomer();
				break;
			case 32:
				mJobView.setText(getResources().getString(
						R.string.job_home_mommy));
				mCustomer.job = "home";
				updateCustomer();
				break;
			case 33:
				mJobView.setText(getResources().getString(R.string.job_retired));
				mCustomer.job = "retired";
				updateCustomer();
				break;
			case 34:
				mJobView.setText(getResources().getString(R.string.job_other));
				mCustomer.job = "other";
				updateCustomer();
				break;
			case 35:
				mJobView.setText(getResources().getString(R.string.job_free));
				mCustomer.job = "free";
				updateCustomer();
				break;
			case 36:
				mJobView.setText(getResources().getString(R.string.job_all_day));
				mCustomer.job = "allDay";
				updateCustomer();
				break;
			case 37:
				mJobView.setText(getResources().getString(R.string.job_private));
				mCustomer.job = "private";
				updateCustomer();
				break;
			case 38:
				mJobView.setText(getResources().getString(R.string.job_student));
				mCustomer.job = "student";
				updateCustomer();
				break;
			case 41:
				mMoneyInView.setText(getResources().getString(
						R.string.money_in_level1));
				mCustomer.income = "level1";
				updateCustomer();
				break;
			case 42:
				mMoneyInView.setText(getResources().getString(
						R.string.money_in_level2));
				mCustomer.income = "level2";
				updateCustomer();
				break;
			case 43:
				mMoneyInView.setText(getResources().getString(
						R.string.money_in_level3));
				mCustomer.income = "level3";
				updateCustomer();
				break;
			case 44:
				mMoneyInView.setText(getResources().getString(
						R.string.money_in_level4));
				mCustomer.income = "level4";
				updateCustomer();
				break;
			case 45:
				mMoneyInView.setText(getResources().getString(
						R.string.money_in_level5));
				mCustomer.income = "level5";
				updateCustomer();
				break;

			case 51:
				mKnowlageView.setText(getResources().getString(
						R.string.knowlege_level1));
				mCustomer.education = "level1";
				updateCustomer();
				break;
			case 52:
				mKnowlageView.setText(getResources().getString(
						R.string.knowlege_level2));
				mCustomer.education = "level2";
				updateCustomer();
				break;
			case 53:
				mKnowlageView.setText(getResources().getString(
						R.string.knowlege_level3));
				mCustomer.education = "level3";
				updateCustomer();
				break;
			case 54:
				mKnowlageView.setText(getResources().getString(
						R.string.knowlege_level4));
				mCustomer.education = "level4";
				updateCustomer();
				break;
			case 55:
				mKnowlageView.setText(getResources().getString(
						R.string.knowlege_level5));
				mCustomer.education = "level5";
				updateCustomer();
				break;

			default:
				break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Creates missing parent directories and an empty file when the file does not exist yet. An
	 * IOException is only logged, and the same File is returned whether or not creation worked.
	 */
	private File createTempFile(File f) {
		File categoty = f.getParentFile();
		if (!f.exists()) {
			try {
				if (!categoty.exists()) {
					categoty.mkdirs();
				}
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return f;
	}

	/**
	 * Copies the stream into memory in chunks of up to 1024 bytes until read returns -1; a
	 * 2500-byte stream may arrive as 1024, 1024 and 452 bytes. Both streams are closed here, so
	 * callers must not reuse the input stream.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		for (;;) {
			int len = inStream.read(buffer);
			if (len == -1) {
				break;
			}
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	/**
	 * Returns null for null bytes; options are applied only when given, otherwise the image is
	 * decoded at full size.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes,
			BitmapFactory.Options opts) {
		if (bytes != null)
			if (opts != null) {

				return NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0,
						bytes.length, opts);
			} else {
				return NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0,
						bytes.length);
			}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		ContentResolver resolver = getContentResolver();
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case TAKE_PHOTO:
				// If the field is null when the camera replies, the URI is rebuilt from the path
				// saved before the capture started.
				if (mImageCaptureUri == null) {
					String uriStr = BlinqApplication
							.getString(KEY_TAKE_PHOTO_URI);
					mImageCaptureUri = Uri.fromFile(new File(uriStr));
				}
				// The file is scanned whatever the result code, but cropping starts only when the
				// capture succeeded.
				FileUtils.scan(mImageCaptureUri.getPath());
				if (resultCode == RESULT_OK) {
					cropImage(mImageCaptureUri);
				}
				break;
			case CHOOSE_PHOTO:
				if (resultCode == RESULT_OK && data != null) {
					// When the reply has no data URI, the "data" extra is read as the URI instead.
					Uri iamgeUri = data.getData();
					if (iamgeUri == null) {
						iamgeUri = (Uri) data.getExtras().get("data");
					}
					// If the crop activity cannot be started, the picked image is decoded directly
					// instead.
					if (!cropImage(iamgeUri)) {

						try {
							byte[] content = readStream(resolver
									.openInputStream(Uri
											.parse(iamgeUri.toString())));

							BitmapFactory.Options options = new BitmapFactory.Options();
							// 图片大小为原图的八分之一
							options.inSampleSize = 8;
							mImageBitmap = getPicFromBytes(content, options);

						} catch (Exception e) {
							e.printStackTrace();
							TestinAgent.uploadException(this, e.getMessage(), e);
						}
					}
				}
				break;
			case CATEGORY_REQUEST_CROP:
				if (data != null && resultCode == RESULT_OK) {
					Bundle extrasBundle = data.getExtras();
					if (extrasBundle != null) {
						// The cropped bitmap arrives in the "data" extra because cropImage asks
						// for return-data.
						mImageBitmap = (Bitmap) extrasBundle.get("data");
						mAvatar.setImageBitmap(mImageBitmap);

						// The crop is saved as JPEG at quality 85 to the same avatar.jpg in the
						// temp image directory on every change, overwriting the last one, and that
						// file is then uploaded.
						File file = new File(BlinqApplication.TEMP_IMAGE_PATH,
								"avatar.jpg");
						File directory = file.getParentFile();
						if (!directory.exists()) {
							directory.mkdirs();
						}
						try {
							if (!file.exists()) {
								try {
									file.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							FileOutputStream fos = new FileOutputStream(file);
							mImageBitmap.compress(Bitmap.CompressFormat.JPEG,
									85, fos);
							fos.close();
							uploadImage(file);
						} catch (IOException e) {
							e.printStackTrace();
							TestinAgent.uploadException(this, e.getMessage(), e);
						}
					}
				}
				break;

			case RESULT_GET_DEFAULT_ADDRESS_CODE:
				if (data != null) {
					// The editor returns the chosen address under "edit_user_address"; the city
					// row shows zone, city and location name separated by spaces, with an empty
					// name when location is null.
					Address address = (Address) data
							.getSerializableExtra("edit_user_address");
					mUserReceiveAddressCityView.setText(address.zone + " "
							+ address.city + " " + (address.location != null ? address.location.name : ""));
					mUserReceiveAddressView.setText(address.address_1);
				}

				break;
			default:
				break;
		}
	}

	/**
	 * Requests a 1:1 crop scaled to 300 by 300 and returned as a bitmap in the reply. Returns
	 * false only when starting the crop activity throws, for example when no app handles the
	 * action, so callers can fall back.
	 */
	public boolean cropImage(Uri imageUri) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(imageUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, CATEGORY_REQUEST_CROP);
		} catch (Exception e) {
			Log.e("ProfilePicture", "Cannot open com.android.camera.action.CROP " + e);
			TestinAgent.uploadException(this, e.getMessage(), e);
			return false;
		}
		return true;
	}

	public void uploadImage(File file) {
		HttpService.uploadImage(file.getAbsolutePath(),
				new HttpBase.HttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject obj) {

						try {
							JSONObject body = obj.getJSONObject("body");
							if (body != null) {

								// The avatar URL is the image host's base plus the "hash" returned
								// in the reply body.
								String url = "http://img.shop.example/"
										+
										body.opt("hash").toString();

								ImageLoader.getInstance().displayImage(url,
										mAvatar);
								// The new URL is written to both mCustomer and the application's
								// current user; it is not sent through updateCustomer here.
								mCustomer.image = url;
								BlinqApplication.getCurrentUser().image = url;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							TestinAgent.uploadException(AccountInfoActivity2.this, e.getMessage(), e);
						}

					}

					// On an upload failure no image URL is stored. The user is told, and the
					// stored avatar is shown again.
					@Override
					public void onException(ConnectionException exc) {
						Toast.makeText(AccountInfoActivity2.this, "头像上传失败",
								Toast.LENGTH_SHORT).show();
						if (mCustomer.image != null
								&& mCustomer.image.startsWith("http")) {
							ImageLoader.getInstance().displayImage(mCustomer.image, mAvatar);
						} else {
							mAvatar.setImageResource(R.drawable.profile_header_default);
						}

					}
				});
	}

	private void updateCustomer() {
		Log.e("card", "update");
		// Every editable field is sent together, so each save carries the full current state of
		// mCustomer rather than only the field just changed.
		HttpService.updateAccount(null, mCustomer.nick_name, mCustomer.email,
				mCustomer.gender, mCustomer.education, mCustomer.marry, mCustomer.city,
				mCustomer.interest, mCustomer.income, mCustomer.job, mCustomer.birthday, mCustomer.address,
				mCustomer.id_card, new HttpBase.HttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject obj) {
						// The reply body is parsed with Gson into a User, which becomes the
						// application's current user and is saved; mCustomer keeps the instance
						// edited on this screen.
						Type listType = new TypeToken<User>() {
						}.getType();
						Gson gson = new Gson();
						try {
							if (obj != null) {
								JSONObject jsonObject = obj
										.getJSONObject("body");
								User user = null;
								user = (User) NBSGsonInstrumentation.fromJson(gson,
										NBSJSONObjectInstrumentation.toString(jsonObject), listType);

								BlinqApplication.mCurrentUser = user;
								BlinqApplication.saveCurrentCustomer();

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// On a network failure the view keeps the new value, and the user is told
					// that the server was not updated.
					@Override
					public void onException(ConnectionException exc) {
						Toast.makeText(AccountInfoActivity2.this, "保存失败",
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * 为null时返回空字符串
	 */
	private String convertNullToString(Object object) {
		return object == null ? "" : object.toString();
	}
	public void getCity(){
		//获取城市名称及区域名称如（上海-普陀）
		
		if(StringUtil.isEmpty(mCustomer.city_id)){
			// Without a stored city_id the region row is cleared.
			mUserAddressView.setText("");
		}else{
			 System.out.println("77777777777");
			// The stored id is treated as the zone and its parent_id as the city, giving
			// "city-area"; a zone "B" whose parent is "A" shows "A-B".
			Location l = DBCache.getInstance().getLocation(Integer.valueOf(mCustomer.city_id));
			area = l.name;
			city = DBCache.getInstance().getLocation(l.parent_id).name;
			mUserAddressView.setText(city+"-"+area);
			
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		setResult(10000);
	}


	/**
	 * Reloads the user from the server. If the body cannot be parsed, the current user is kept.
	 */
	public void getUser_2() {
		HttpService.getUserInfo(new HttpBase.HttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject obj) {
				Type listType = new TypeToken<User>() {
				}.getType();
				Gson gson = new Gson();

				if (obj != null) {
					User user = null;
					try {
						JSONObject jsonObject = obj.getJSONObject("body");
						user = (User) NBSGsonInstrumentation.fromJson(gson,
								NBSJSONObjectInstrumentation.toString(jsonObject), listType);
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}

					// Replaces and saves the application's current user; mCustomer and the rows on
					// this screen are not updated. A failed request does nothing.
					BlinqApplication.mCurrentUser = user;
					BlinqApplication.saveCurrentCustomer();
				}
			}

			@Override
			public void onException(ConnectionException exc) {

			}
		});

	}
}
