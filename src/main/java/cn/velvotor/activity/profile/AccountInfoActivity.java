/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, birthday, home city and
 * default receiving address. onCreate reads the current user from BlinqApplication and binds the
 * views once. onResume runs initData each time the screen returns, which redraws the city and
 * avatar and asks the server for the default address. Edits from context menus, pickers and the
 * nickname field are written into mCustomer, and then updateCustomer is called. A new avatar goes
 * from the camera or the album, through the system crop activity, into a JPEG file, and then to an
 * upload whose result is stored back on the current user; the request codes in onActivityResult
 * link these steps.
 */
package cn.velvotor.activity.profile;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.common.WebviewActivity;
import cn.velvotor.activity.sign.ChangePasswordActivity;
import cn.velvotor.connection.AddressConnectionManager;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.connection.ConnectionException;
import cn.velvotor.connection.UploadConnectionManager;
import cn.velvotor.db.DBCache;
import cn.velvotor.model.Address;
import cn.velvotor.model.Location;
import cn.velvotor.model.NewModel.User;
import cn.velvotor.model.UploadImage;
import cn.velvotor.utils.DateUtil;
import cn.velvotor.utils.DbUtil;
import cn.velvotor.utils.StrUtils;
import cn.velvotor.view.CircleImageView;
import cn.velvotor.view.CityPickerWidget;
import cn.velvotor.view.DatePickerWidget;
import cn.velvotor.view.QrcodeDialog;
import cn.velvotor.view.UnderLineTextView;
import cn.velvotor.wxapi.FileUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoActivity extends BaseActivity {

	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them, so they must
	 * stay distinct from each other and from RESULT_GET_DEFAULT_ADDRESS_CODE (5).
	 */
	private static final int TAKE_PHOTO = 0;
	private static final int CHOOSE_PHOTO = 1;
	private static final int CATEGORY_REQUEST_CROP = 2;
	/**
	 * Preferences key for the camera target path, so the capture URI can be rebuilt in
	 * onActivityResult if mImageCaptureUri is null when the camera returns, for example after the
	 * activity was recreated.
	 */
	private static final String KEY_TAKE_PHOTO_URI = "KEY_TAKE_PHOTO_URI";

	private RelativeLayout mUserAvatarLayout;
	private RelativeLayout mUserAddressLayout;
	private RelativeLayout mUserChangePasswordLayout;
	private UnderLineTextView mUserAddressView;
	/**
	 * Holds the latest cropped or album-decoded bitmap; only the crop result is compressed to disk
	 * and uploaded.
	 */
	private Bitmap mImageBitmap;
	/**
	 * File URI the camera writes to; it is set before the capture intent is started.
	 */
	private Uri mImageCaptureUri;
	private RelativeLayout mNickNameLayout;
	private UnderLineTextView mNickNameView;
	private RelativeLayout mBornDateLayout;
	private UnderLineTextView mBornDateView;
	private RelativeLayout mSexLayout;
	private UnderLineTextView mSexView;
	/**
	 * User reference read from BlinqApplication.getCurrentUser in onCreate; every edit handler
	 * writes into it before calling updateCustomer.
	 */
	private User mCustomer;
	/**
	 * Blank text shown when gender or nickname is unset or rejected.
	 */
	private String mEmptyString = "";
	/**
	 * Parent chain (province, then city) looked up from DBCache when the city picker opens with
	 * the user's own location.
	 */
	private Location mProvinceLocation;
	private Location mCityLocation;
	private CircleImageView mAvatar;
	private DatePickerWidget mDatePickerwidget;
	private CityPickerWidget mCityPickerWidget;
	private TextView mPhone;
	private ImageView mQrcodeImageView;
	/**
	 * Request code for ProfileAddressEditActivity; its result carries the edited Address under
	 * "edit_user_address".
	 */
	public static final int RESULT_GET_DEFAULT_ADDRESS_CODE = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before initView, which calls methods on gender and telephone and reads
		// nick_name and birthday.
		mCustomer = BlinqApplication.getCurrentUser();
		setContentView(R.layout.my_beauty_account_info);

		initToolBar("\u4e2a\u4eba\u8d44\u6599");//个人资料

		initLeftBack();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the city, avatar and default address refresh after returning
		// from the address editor or another screen.
		initData();
	}

	private void initView() {
		mUserAvatarLayout = (RelativeLayout) findViewById(R.id.account_avatar_layout);
		mUserAddressLayout = (RelativeLayout) findViewById(R.id.account_info_address_layout);
		mUserReceiveAddressLayout = (RelativeLayout) findViewById(R.id.account_info_receive_address_layout);
		mUserChangePasswordLayout = (RelativeLayout) findViewById(R.id.account_info_change_password_layout);
		mAvatar = (CircleImageView) findViewById(R.id.account_avatar);
		// Context menus are registered for the avatar and sex layouts so that openContextMenu in
		// the click listener can show them; onCreateContextMenu picks the items by view.
		registerForContextMenu(mUserAvatarLayout);
		mAvatar.setOnClickListener(mOnClickListener);
		mUserAddressView = (UnderLineTextView) findViewById(R.id.account_info_address);
		mUserReceiveAddressView = (UnderLineTextView) findViewById(R.id.account_info_receive_address);
		mUserReceiveAddressCityView = (UnderLineTextView) findViewById(R.id.account_info_receive_address_city);
		mQrcodeImageView = (ImageView) findViewById(R.id.profile_qrcode);

		mPhone = (TextView) findViewById(R.id.account_info_phone);
		mNickNameLayout = (RelativeLayout) findViewById(R.id.nick_name_layout);
		mBornDateLayout = (RelativeLayout) findViewById(R.id.born_date_layout);
		mSexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
		registerForContextMenu(mSexLayout);
		mNickNameView = (UnderLineTextView) findViewById(R.id.nick_name);
		mBornDateView = (UnderLineTextView) findViewById(R.id.born_date);
		mSexView = (UnderLineTextView) findViewById(R.id.sex);

		mNickNameLayout.setOnClickListener(mOnClickListener);
		mBornDateLayout.setOnClickListener(mOnClickListener);
		mBornDateView.setOnClickListener(mOnClickListener);
		mSexLayout.setOnClickListener(mOnClickListener);
		mUserAvatarLayout.setOnClickListener(mOnClickListener);
		mUserAddressLayout.setOnClickListener(mOnClickListener);
		mUserReceiveAddressLayout.setOnClickListener(mOnClickListener);
		mUserChangePasswordLayout.setOnClickListener(mOnClickListener);
		mQrcodeImageView.setOnClickListener(mOnClickListener);
		mUserAddressView.setOnClickListener(mOnClickListener);

		// These text views are made non-clickable so taps reach the enclosing receive-address
		// layout, which opens the address editor.
		mUserReceiveAddressCityView.setClickable(false);
		mUserReceiveAddressView.setClickable(false);

		// Only the stored values "female" and "male" map to labels; any other value shows blank
		// text.
		if (mCustomer.gender.equals("female")) {
			mSexView.setText(this.getResources().getString(R.string.gender_female));
		} else if (mCustomer.gender.equals("male")) {
			mSexView.setText(this.getResources().getString(R.string.gender_male));
		} else {
			mSexView.setText(mEmptyString);
		}
		mNickNameView.setTitle(this.getResources().getString(R.string.nick_name));
		if (mCustomer.nick_name != null && !"".equals(mCustomer.nick_name)) {
			mNickNameView.setText(String.valueOf(mCustomer.nick_name));
		} else {
			mNickNameView.setText(mEmptyString);
		}
		mNickNameView.setOnFinishListener(mOnFinishNickNameListener);
		mBornDateView.setTitle(this.getResources().getString(R.string.born_date));
		// "0000-00-00" counts as no birthday, and the view keeps its layout text.
		if (mCustomer.birthday != null && !"0000-00-00".equals(mCustomer.birthday)) {
			mBornDateView.setText(String.valueOf(mCustomer.birthday));
		}

		// Masks the middle of the phone number using its first three and last four characters,
		// e.g. "13812345678" becomes "138****5678".
		mPhone.setText(mCustomer.telephone.substring(0, 3) + "****" + mCustomer.telephone.substring(mCustomer.telephone.length() - 4, mCustomer.telephone.length()));
		findViewById(R.id.account_info_more).setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Each click is passed to the event tracer before it is dispatched by view id.
			NBSEventTrace.onClickEvent(view);
			switch (view.getId()) {
			case R.id.account_avatar_layout:
			case R.id.account_avatar:
				// The avatar and sex views both open a context menu; onCreateContextMenu tells
				// them apart by comparing the view with mUserAvatarLayout and mAvatar.
				AccountInfoActivity.this.openContextMenu(view);
				break;
			case R.id.nick_name_layout:
				mNickNameView.show();
				break;
			case R.id.sex_layout:
				AccountInfoActivity.this.openContextMenu(view);
				break;
			case R.id.born_date_layout:
			case R.id.born_date:
				// A new widget is built on every tap, and mOnFinishDatePickerListener reads its
				// value back through this field, so the field must hold the widget being shown.
				mDatePickerwidget =
						new DatePickerWidget(AccountInfoActivity.this);
				mDatePickerwidget.setTitle("\u751f\u65e5");//生日
				// The range runs from the literal "1900-00-00" up to today's short date, and the
				// picker starts at the saved birthday.
				mDatePickerwidget.setMaxValue(DateUtil.shortDate(new Date()));
				mDatePickerwidget.setInitValue(String.valueOf(mCustomer.birthday));
				mDatePickerwidget.setMinValue("1900-00-00");
				mDatePickerwidget.setShowValueOnTitle(true);
				mDatePickerwidget
						.setOnFinishClickListener(mOnFinishDatePickerListener);
				mDatePickerwidget.show();
				break;
			case R.id.account_info_address_layout:
			case R.id.account_info_address:
				showCityPickerWidget();
				break;
			case R.id.account_info_receive_address_layout:
			case R.id.account_info_receive_address:
				Intent openReceiveAddress = new Intent(AccountInfoActivity.this,
						ProfileAddressEditActivity.class);
				// The edited address comes back in onActivityResult under
				// RESULT_GET_DEFAULT_ADDRESS_CODE.
				startActivityForResult(openReceiveAddress, RESULT_GET_DEFAULT_ADDRESS_CODE);
				break;
			case R.id.account_info_more:
				Intent openUserMoreInfo = new Intent(AccountInfoActivity.this,
						WebviewActivity.class);
				openUserMoreInfo
						.putExtra("URL",
								"https://wx.app.example/cp/APP2/index.php/profile?bl_source=android&bl_key="
										+ mCustomer.blinq_id);
				startActivity(openUserMoreInfo);
				break;
			case R.id.profile_qrcode:
				QrcodeDialog dialog = new QrcodeDialog(AccountInfoActivity.this);
				// The QR dialog is given the current user's avatar image address.
				dialog.setImageUrl(BlinqApplication.getCurrentUser().image);
				dialog.show();
				break;
			case R.id.account_info_change_password_layout:
				Intent changePasswordIntent = new Intent(AccountInfoActivity.this, ChangePasswordActivity.class);
				startActivity(changePasswordIntent);
				break;
			}
		}
	};

	private CityPickerWidget.LocationFinishListener mFinishCityPickerListener = new CityPickerWidget.LocationFinishListener() {
		@Override
		public void onFinishClickListener(String text, Location root,
				Location city, Location district) {
			// Shows "city-district" and stores the district, the deepest level picked, as the
			// user's location.
			mUserAddressView.setText(city.name + "-" + district.name);
			mCustomer.location = district;
			updateCustomer();
		}
	};
	private View.OnClickListener mOnFinishDatePickerListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// The same picked value goes both into the view and into birthday.
			mBornDateView.setText(mDatePickerwidget.getCurrentValue());
			mCustomer.birthday = mDatePickerwidget.getCurrentValue();
			updateCustomer();
		}
	};
	private View.OnClickListener mOnFinishNickNameListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			String nickName = mNickNameView.getText().toString();
			// Nicknames are checked for emoji first, then for length from 2 to 15 characters
			// inclusive; "A" is rejected and "Ann" passes. A rejected nickname makes the view
			// revert to the saved one, or to blank.
			if (StrUtils.containsEmoji(nickName)) {
				Toast.makeText(AccountInfoActivity.this, getString(R.string.nick_name_error), Toast.LENGTH_LONG).show();
				mNickNameView.setText(mCustomer.nick_name == null ? mEmptyString : mCustomer.nick_name);
			} else if (nickName.length() < 2 || nickName.length() > 15) {
				Toast.makeText(AccountInfoActivity.this, getString(R.string.nick_name_length_error), Toast.LENGTH_LONG).show();
				mNickNameView.setText(mCustomer.nick_name == null ? mEmptyString : mCustomer.nick_name);
			} else {
				mCustomer.nick_name = mNickNameView.getText().toString();
				updateCustomer();
			}
		}
	};

	private void showCityPickerWidget() {
		// A new picker is built only when none is showing, so repeated taps do not stack dialogs.
		if (mCityPickerWidget == null || !mCityPickerWidget.isShowing()) {
			mCityPickerWidget = new CityPickerWidget(
					AccountInfoActivity.this);
			// The starting selection comes from the first source that exists: the user's location,
			// walked up twice through parent_id (district to city to province); else the default
			// receiving address; else a default location chosen by STORE_ID.
			if (mCustomer.location != null) {
				mCityLocation = DBCache
						.getInstance().getLocation(
								mCustomer.location.parent_id);
				if (mCityLocation != null) {
					mProvinceLocation = DBCache.getInstance().getLocation(
							mCityLocation.parent_id);
				}
				if (mProvinceLocation != null) {
					mCityPickerWidget.setInitValue(mProvinceLocation,
							mCityLocation, mCustomer.location);
				}
			} else if (mUserDefaultAddress != null && mUserDefaultAddress.location != null) {
				List<Location> list = DbUtil
						.getDefaultLocationByLocation(mUserDefaultAddress.location);
				// setInitValue takes province, city, district, so the list is read from index 2
				// down; a list of any other size leaves the picker at its own default.
				if (list.size() == 3) {
					mCityPickerWidget.setInitValue(list.get(2),
							list.get(1), list.get(0));
				}
			} else {
				List<Location> list = null;
				int storeId = BlinqApplication.getInt(BlinqApplication.STORE_ID);
				// A STORE_ID of 1 selects the hangzhou default id; any other value selects the
				// shanghai one.
				if (storeId == 1) {
					list = DbUtil.getDefaultLocationById(Integer.valueOf(getString(R.string.hangzhou_default_location_id)));
				} else {
					list = DbUtil.getDefaultLocationById(Integer.valueOf(getString(R.string.shanghai_default_location_id)));
				}
				if (list != null && list.size() == 3) {
					mCityPickerWidget.setInitValue(list.get(2), list.get(1), list.get(0));
				}
			}
			mCityPickerWidget.setOnFinishClickListener(mFinishCityPickerListener);
			mCityPickerWidget.show();
		}
	}

	private void initData() {
		mUserAddressView.setTitle(this.getResources().getString(R.string.account_info_city));
		if (mCustomer != null && mCustomer.location != null) {
			if (mCustomer.location.parent != null) {
				Location district = null;
				for (int i = 0; i < mCustomer.location.parent.size(); i++) {
					// Finds the parent entry whose location_id equals parent_id and shows
					// "parentName-locationName".
					if (mCustomer.location.parent.get(i).location_id.equals(mCustomer.location.parent_id)) {
						district = mCustomer.location.parent.get(i);
						break;
					}
				}
				if (district != null) {
					mUserAddressView.setText(district.name + "-" + mCustomer.location.name);
				} else {
					mUserAddressView.setText(mCustomer.location.name);
				}
			} else {
				mUserAddressView.setText(mCustomer.location.name);
			}
			// Text from DbUtil replaces the text set above. Three levels [district, city,
			// province] give "province city district", two give "upper lower", one gives its name
			// alone, and an empty list clears the view; empty names are skipped.
			List<Location> list = DbUtil.getDefaultLocationByLocation(mCustomer.location);
			if (list.size() == 3) {
				if (list.get(2).name != null && !"".equalsIgnoreCase(list.get(2).name)) {
					mUserAddressView.setText(list.get(2).name + " ");
				}
				if (list.get(1).name != null && !"".equalsIgnoreCase(list.get(1).name)) {
					mUserAddressView.append(list.get(1).name + " ");
				}
				if (list.get(0).name != null && !"".equalsIgnoreCase(list.get(0).name)) {
					mUserAddressView.append(list.get(0).name);
				}
			} else if (list.size() == 2) {
				if (list.get(1).name != null && !"".equalsIgnoreCase(list.get(1).name)) {
					mUserAddressView.setText(list.get(1).name);
				}
				if (list.get(0).name != null && !"".equalsIgnoreCase(list.get(0).name)) {
					mUserAddressView.append(" " + list.get(0).name);
				}
			} else if (list.size() == 1){
				mUserAddressView.setText(list.get(0).name);
			} else {
				mUserAddressView.setText("");
			}
		} else {
			mUserAddressView.setText("");
		}
		mUserReceiveAddressView.setTitle(this.getResources().getString(R.string.account_info_receive_address));
		// Reads BlinqApplication.mCurrentUser directly, so an image address stored by a finished
		// upload shows on the next resume.
		if (!StrUtils.isEmpty(BlinqApplication.mCurrentUser.image)) {
			ImageLoader.getInstance().displayImage(BlinqApplication.mCurrentUser.image, mAvatar);
		}
		// The call is asynchronous. mUserDefaultAddress is only set on success, and
		// showCityPickerWidget uses it as its second fallback, so opening the picker before the
		// reply arrives skips it.
		AddressConnectionManager.getUserDefaultAddress(new BlinqConnectionManager.HttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject obj) {
				try {
					JSONObject json = obj.getJSONObject("body");
					// The body is turned back into a string and mapped by Gson onto Address.
					mUserDefaultAddress = new Gson().fromJson(!(json instanceof JSONObject)?json.toString():NBSJSONObjectInstrumentation.toString(json), new TypeToken<Address>() {
					}.getType());
					if (mUserDefaultAddress != null) {
						// Shows "zone city locationName", and leaves the last part empty when the
						// address has no location.
						mUserReceiveAddressCityView.setText(mUserDefaultAddress.zone +
								" " + mUserDefaultAddress.city + " " + (mUserDefaultAddress.location != null ? mUserDefaultAddress.location.name : ""));
						mUserReceiveAddressView.setText(mUserDefaultAddress.address_1);
					}
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onException(ConnectionException e) {
				// On failure only the waiting dialog is dismissed, and the address views keep
				// their earlier text.
				BlinqApplication.stopWaitingDialog(AccountInfoActivity.this);
			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The menu is cleared first so only the items for this view appear.
		menu.clear();
		// Any view other than the avatar views gets the gender items 11 to 13, and the avatar gets
		// items 1, 2 and 4. onContextItemSelected dispatches on these ids, so they must stay
		// unique across both menus; ids 4 and 13 do nothing.
		if (v != mUserAvatarLayout && v != mAvatar) {
			menu.add(0, 11, 0, this.getResources().getString(R.string.gender_male));
			menu.add(0, 12, 0, this.getResources().getString(R.string.gender_female));
			menu.add(0, 13, 0, this.getString(R.string.common_cancel));
		} else {
			menu.add(0, 1, 0, getString(R.string.take_photo));// 系统相机
			menu.add(0, 2, 0, getString(R.string.take_album));// 相册
			menu.add(0, 4, 0, this.getString(R.string.common_cancel));
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1: {
			// Builds "<external storage>/Blinq/AVATAR<current millis>.jpg", so each capture gets a
			// new file name.
			String targetPath = Environment
					.getExternalStorageDirectory()
					+ File.separator
					+ "Blinq"
					+ File.separator
					+ "AVATAR"
					+ System.currentTimeMillis() + ".jpg";
			File target = new File(targetPath);

			// The file and its folders are created before the capture so the camera has a target,
			// and the path is saved so the URI can be rebuilt if the field is lost.
			mImageCaptureUri = Uri.fromFile(createTempFile(target));
			BlinqApplication.save(KEY_TAKE_PHOTO_URI, targetPath);

			Intent imageCaptureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			imageCaptureIntent
					.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			imageCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			imageCaptureIntent.putExtra("return-data", true);

			startActivityForResult(imageCaptureIntent, TAKE_PHOTO);
		}
			break;
		case 2: {
			Intent openAlbumIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			openAlbumIntent.setType("image/*");
			startActivityForResult(openAlbumIntent, CHOOSE_PHOTO);
		}
			break;
		case 11:
			mSexView.setText(this.getResources().getString(R.string.gender_male));
			mCustomer.gender = "male";
			updateCustomer();
			break;
		case 12:
			mSexView.setText(this.getResources().getString(R.string.gender_female));
			mCustomer.gender = "female";
			updateCustomer();
			break;
		case 13:
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Creates the file and its parent directories if they do not exist.
	 */
	private File createTempFile(File f) {
		// Returns f whether or not creation succeeded; an IOException is only logged.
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
	 * Copies the stream to EOF in 1024-byte chunks (2500 bytes are read as 1024, 1024, 452) and
	 * closes the input stream as well, so the caller must not reuse it.
	 */
	static public byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	/**
	 * Null bytes give null; null opts decode with default options.
	 */
	static public Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		if (bytes != null)
			if (opts != null) {
				return NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length, opts);
			} else {
				return NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length);
			}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		ContentResolver resolver = getContentResolver();
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PHOTO:
			// Rebuilds the URI from the path saved under KEY_TAKE_PHOTO_URI.
			if (mImageCaptureUri == null) {
				String uriStr = BlinqApplication.getString(KEY_TAKE_PHOTO_URI);
				mImageCaptureUri = Uri.fromFile(new File(uriStr));
			}
			FileUtils.scan(mImageCaptureUri.getPath());
			if (resultCode == Activity.RESULT_OK) {
				// A successful capture is sent to the crop activity, whose result comes back as
				// CATEGORY_REQUEST_CROP.
				if (!cropImage(mImageCaptureUri)) {
					if (data != null) {
					}
				}
			}
			break;
		case CATEGORY_REQUEST_CROP:
			if (data != null) {
				if (resultCode == Activity.RESULT_OK) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The crop returns the bitmap in the "data" extra because cropImage sets
						// return-data; it is sized 300 by 300.
						mImageBitmap = (Bitmap) extras.get("data");
						mAvatar.setImageBitmap(mImageBitmap);
						// Each crop overwrites TEMP_IMAGE_PATH/avatar.jpg as a JPEG at quality 85,
						// and that file is then uploaded.
						File file = new File(BlinqApplication.TEMP_IMAGE_PATH, "avatar.jpg");
						File categoty = file.getParentFile();
						if (!categoty.exists()) {
							categoty.mkdirs();
						}
						try {
							if (!file.exists()) {
								try {
									file.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							FileOutputStream out = new FileOutputStream(file);
							mImageBitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
							out.close();
							uploadImage(file);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;
		case CHOOSE_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Uri uri;

					// The picked image URI is read from getData, or from the "data" extra when
					// getData is null.
					if (data.getData() != null) {
						uri = data.getData();
					} else {
						uri = (Uri) data.getExtras().get("data");
					}
					// Album picks also go through the crop. Only when the crop cannot be started
					// is the image decoded at inSampleSize 8, i.e. one eighth of each side
					// (2400x1600 becomes 300x200), into mImageBitmap.
					if (!cropImage(uri)) {
						try {
							byte[] content = readStream(resolver.openInputStream(Uri.parse(uri.toString())));
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 8;
							mImageBitmap = getPicFromBytes(content, options);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;
		case RESULT_GET_DEFAULT_ADDRESS_CODE:
			if (data != null) {
				// The editor returns the chosen Address, shown as "zone city locationName" plus
				// address_1.
				Address userAddress = (Address) data.getSerializableExtra("edit_user_address");
				mUserReceiveAddressCityView.setText(userAddress.zone + " " + userAddress.city + " " + (userAddress.location != null ? userAddress.location.name : ""));
				mUserReceiveAddressView.setText(userAddress.address_1);
			}
			break;
		}
	}

	private RelativeLayout mUserReceiveAddressLayout;
	private UnderLineTextView mUserReceiveAddressView;
	private UnderLineTextView mUserReceiveAddressCityView;
	private Address mUserDefaultAddress;

	/**
	 * Asks for a 1:1 crop at 300x300 with the bitmap returned in the result. Returns true once the
	 * crop intent has started, and false if starting it throws, for example when no activity
	 * handles the action, so callers can fall back.
	 */
	public boolean cropImage(Uri uri) {
		boolean success = false;
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, CATEGORY_REQUEST_CROP);
			success = true;
		} catch (Exception e) {
			Log.e("ProfilePicture", "Cannot open com.android.camera.action.CROP " + e);
            success = false;
		}
		return success;
	}

	public void uploadImage(File file) {
		// The waiting dialog opens before the upload, and each callback path below dismisses it.
		BlinqApplication.startWaitingDialog(this);
		UploadConnectionManager.uploadAvatar(file.getAbsolutePath(), new BlinqConnectionManager.HttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject obj) {
				try {
					// The body maps to UploadImage. thumb is shown in the avatar view, and
					// original becomes the current user's image, which initData and the QR dialog
					// read.
					UploadImage uploadImage = new Gson().fromJson(!(obj.getJSONObject("body") instanceof JSONObject)? obj.getJSONObject("body").toString():
							NBSJSONObjectInstrumentation.toString(obj.getJSONObject("body")), new TypeToken<UploadImage>() {
                    }.getType());
					ImageLoader.getInstance().displayImage(uploadImage.thumb, mAvatar);
					BlinqApplication.mCurrentUser.image = uploadImage.original;
					BlinqApplication.stopWaitingDialog(AccountInfoActivity.this);
				} catch (JsonSyntaxException e) {
					BlinqApplication.stopWaitingDialog(AccountInfoActivity.this);
					e.printStackTrace();
				} catch (JSONException e) {
					BlinqApplication.stopWaitingDialog(AccountInfoActivity.this);
					e.printStackTrace();
				}
			}

			@Override
			public void onException(ConnectionException e) {
				BlinqApplication.stopWaitingDialog(AccountInfoActivity.this);
				// On a failed upload a toast tells the user, and the cropped bitmap stays in the
				// avatar view.
				Toast.makeText(AccountInfoActivity.this, getString(R.string.update_user_avatar_failed), Toast.LENGTH_LONG).show();
				System.out.println(e);
			}
			
		});
	}
	
	/**
	 * Called by each edit handler after mCustomer has been changed.
	 */
	private void updateCustomer() {
	}
}
