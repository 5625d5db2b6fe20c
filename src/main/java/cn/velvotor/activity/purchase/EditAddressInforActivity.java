/*
 * Lets the user create a new delivery address or edit an existing one, and sends it to the server.
 * onCreate picks the mode from the launching intent: any extras mean editing the Address passed
 * under EDIT_ADDRESS_INTENT, and none means a fresh Address prefilled with the current user's
 * phone. As fields fill, the text watcher and submmitBtnState restyle the save button. The city
 * field opens a CityPickerWidget that sets location_id, and postInfor validates the form and calls
 * HttpService.addAddress or updateAddress. The picker, the default toggle and postInfor all read
 * and write the shared fields addr, location_id and is_default.
 */
package cn.velvotor.activity.purchase;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.db.DBCache;
import cn.velvotor.model.Address;
import cn.velvotor.model.Location;
import cn.velvotor.utils.DbUtil;
import cn.velvotor.utils.StrUtils;
import cn.velvotor.view.BlinqDialog;
import cn.velvotor.view.CityPickerWidget;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

import org.json.JSONObject;

public class EditAddressInforActivity extends BaseActivity {

    private TextView mSaveInforText;
    private EditText mNameEdit, mPhoneEdit, mStreetEdit;
    private TextView mCityEdit;
    private ImageView isDefaultSwitchButton;
    private Address addr;
    /**
     * Id of the chosen area location. It stays -1 until the picker sets it or edit mode copies it
     * from the address, and postInfor will not submit while it is not positive.
     */
    private int location_id = -1;
    public static final String EDIT_ADDRESS_INTENT = "edit_user_address";
    /**
     * True when creating an address. It makes postInfor call addAddress instead of updateAddress,
     * and it picks the picker's starting value in initLocationDialog.
     */
    private boolean isAddNewAddr = false;
    /**
     * Default flag as the string sent to the server, "1" or "0". The toggle flips it and both
     * success callbacks reset it to "0".
     */
    private String is_default = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_receive_infor_layout);
        initLeftDrawer(this);
        initView();
        // Any extras at all select edit mode. That mode then needs an Address under
        // EDIT_ADDRESS_INTENT whose location is non-null, because its location_id is read right
        // away.
        if (getIntent().getExtras() != null) {
            initTitle("编辑联系地址");
            initLeftBack();
            addr = (Address) getIntent().getSerializableExtra(EDIT_ADDRESS_INTENT);
            initAddressView(addr);
            location_id = addr.location.location_id;
            isAddNewAddr = false;
        } else {
            initTitle("填写地址信息");
            initLeftBack();
            isAddNewAddr = true;
            addr = new Address();
            addr.is_default = false;
            // Prefills the phone with the logged-in user's number and puts the cursor at its end.
            // This is skipped when no user is set or the number is empty.
            if (BlinqApplication.mCurrentUser != null && !StrUtils.isEmpty(BlinqApplication.mCurrentUser.telephone)) {
                mPhoneEdit.setText(BlinqApplication.mCurrentUser.telephone);
                mPhoneEdit.setSelection(BlinqApplication.mCurrentUser.telephone.length());
            }
        }

        // Matches the toggle image and is_default to the address. In edit mode this repeats what
        // initAddressView set; a new address always ends at unchecked and "0".
        if (addr.is_default) {
            isDefaultSwitchButton.setImageResource(R.drawable.checked);
            is_default = "1";
        } else {
            isDefaultSwitchButton.setImageResource(R.drawable.unchecked);
            is_default = "0";
        }
        isDefaultSwitchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Flips only the local flag and image; the server sees the value only when
                // postInfor sends is_default.
                if (is_default.equals("1")) {
                    is_default = "0";
                    isDefaultSwitchButton.setImageResource(R.drawable.unchecked);
                } else {
                    is_default = "1";
                    isDefaultSwitchButton.setImageResource(R.drawable.checked);
                }
            }
        });
        // Sets the save button's look once after setup. This covers the new-address case where no
        // field text was set and the watcher never fired.
        submmitBtnState();
        initLeftBack();
    }

    private void initView() {
        mSaveInforText = (TextView) findViewById(R.id.save_infor);
        mSaveInforText.setOnClickListener(mClickListener);
        mNameEdit = (EditText) findViewById(R.id.receiver_name_input);
        mPhoneEdit = (EditText) findViewById(R.id.receiver_phone_num_input);
        mCityEdit = (TextView) findViewById(R.id.receiver_location_city_input);
        isDefaultSwitchButton = (ImageView) findViewById(R.id.receiver_sb_ios);
        mStreetEdit = (EditText) findViewById(R.id.receiver_location_street_input);
        mNameEdit.setOnClickListener(mClickListener);
        mPhoneEdit.setOnClickListener(mClickListener);
        mCityEdit.setOnClickListener(mClickListener);
        mStreetEdit.setOnClickListener(mClickListener);
        // The watcher is also on the city TextView, so text set by the picker re-evaluates the
        // save button too.
        mStreetEdit.addTextChangedListener(mTextWatcher);
        mNameEdit.addTextChangedListener(mTextWatcher);
        mCityEdit.addTextChangedListener(mTextWatcher);
        mPhoneEdit.addTextChangedListener(mTextWatcher);
        mStreetEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard's send action on the street field submits the form just as the save
                // button does. Other actions return false and get the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    postInfor();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Shared by the save button and every edit field, but only the save button and city field act;
     * other clicks only reach the tracing call.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            if (v == mSaveInforText) {
                postInfor();
            } else if (v == mCityEdit) {
                initLocationDialog();
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            submmitBtnState();
        }
    };

    /**
     * View.setBackground needs API 16, hence the annotation. Only the background changes: the save
     * button stays clickable, and postInfor repeats its own checks.
     */
    @TargetApi(16)
    private void submmitBtnState() {
        // Counts the city text as filled, unlike postInfor, which checks location_id instead of
        // the city text.
        if (!StrUtils.isEmpty(mStreetEdit.getText().toString()) && !StrUtils.isEmpty(mNameEdit.getText().toString()) &&
                !StrUtils.isEmpty(mPhoneEdit.getText().toString()) && !StrUtils.isEmpty(mCityEdit.getText().toString())) {
            mSaveInforText.setBackground(getResources().getDrawable(R.drawable.my_blinq_exit));
        } else {
            mSaveInforText.setBackground(getResources().getDrawable(R.drawable.active_login2));
        }
    }

    /**
     * Fills the form from an existing address. chinesename, address_1, mobile and full_address
     * must be non-null, since their lengths and indexOf are read.
     */
    private void initAddressView(Address addr) {
        mNameEdit.setText(addr.chinesename);
        mNameEdit.setSelection(addr.chinesename.length());
        mStreetEdit.setText(addr.address_1);
        mStreetEdit.setSelection(addr.address_1.length());
        mPhoneEdit.setText(addr.mobile);
        mPhoneEdit.setSelection(addr.mobile.length());
        // The city text is the part of full_address before address_1. For example, full_address
        // "North Province City A Road 7" with address_1 "Road 7" gives "North Province City A ".
        // This needs address_1 to occur inside full_address.
        int i = addr.full_address.indexOf(addr.address_1);
        mCityEdit.setText(addr.full_address.substring(0, i));

        if (addr.is_default) {
            isDefaultSwitchButton.setImageResource(R.drawable.checked);
            is_default = "1";
        } else {
            isDefaultSwitchButton.setImageResource(R.drawable.unchecked);
        }
    }

    /**
     * Validates and submits the form. A missing name, phone, street or location_id ends the method
     * with no message. A phone rejected by StrUtils.isMobile, or a street outside 3 to 225
     * characters inclusive, shows a toast instead. For example, a two-character street reaches the
     * length toast.
     */
    private void postInfor() {
        if (!StrUtils.isEmpty(mStreetEdit.getText().toString())
                && !StrUtils.isEmpty(mNameEdit.getText().toString())
                && !StrUtils.isEmpty(mPhoneEdit.getText().toString())
                && location_id > 0) {
            if (!StrUtils.isMobile(mPhoneEdit.getText().toString())) {
                Toast.makeText(EditAddressInforActivity.this,
                        getResources().getString(R.string.input_phone_num_illegal),
                        Toast.LENGTH_LONG).show();
            } else {
                if (mStreetEdit.getText().toString().length() >= 3 &&
                        mStreetEdit.getText().toString().length() <= 225) {
                    // Copies the form values into addr only after every check passes, so a
                    // rejected attempt leaves addr as it was.
                    addr.address_1 = mStreetEdit.getText().toString();
                    addr.chinesename = mNameEdit.getText().toString();
                    addr.mobile = mPhoneEdit.getText().toString();
                    addr.location_id = location_id;
                    if (isAddNewAddr) {
                        //新增地址
                        BlinqApplication.startWaitingDialog(EditAddressInforActivity.this);
                        // On success it opens AddressManageActvitiy and finishes this screen; on
                        // failure the form stays open and shows the server's message.
                        HttpService.addAddress(addr.chinesename,
                                addr.location_id, addr.mobile, is_default,
                                addr.address_1, new HttpBase.HttpResponseHandler() {
                                    @Override
                                    public void onSuccess(JSONObject obj) {
                                        BlinqApplication.stopWaitingDialog(EditAddressInforActivity.this);
                                        setResult(RESULT_OK);
                                        is_default = "0";
                                        Intent intent = new Intent(EditAddressInforActivity.this, AddressManageActvitiy.class);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onException(ConnectionException exc) {
                                        BlinqApplication.stopWaitingDialog(EditAddressInforActivity.this);
                                        Toast.makeText(EditAddressInforActivity.this, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } else {
                        //修改地址
                        BlinqApplication.startWaitingDialog(EditAddressInforActivity.this);
                        // Updates the record named by addr.address_id from the passed address. The
                        // argument order differs from addAddress: the street comes before mobile,
                        // and is_default is last.
                        HttpService.updateAddress(addr.address_id, addr.chinesename,
                                addr.location_id, addr.address_1, addr.mobile, is_default,
                                new HttpBase.HttpResponseHandler() {
                                    @Override
                                    public void onSuccess(JSONObject obj) {
                                        BlinqApplication.stopWaitingDialog(EditAddressInforActivity.this);
                                        setResult(RESULT_OK);
                                        is_default = "0";
                                        finish();
                                    }

                                    @Override
                                    public void onException(ConnectionException exc) {
                                        BlinqApplication.stopWaitingDialog(EditAddressInforActivity.this);
                                        Toast.makeText(EditAddressInforActivity.this, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                } else {
                    Toast.makeText(EditAddressInforActivity.this,
                            getResources().getString(R.string.address_name_length_error),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Shows a confirm dialog on back and consumes the key, so default back handling does not
        // run for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final BlinqDialog dialog = new BlinqDialog(EditAddressInforActivity.this);
            dialog.setTitle("确认退出吗？");
            dialog.setPostListener(new BlinqDialog.DialogClickLinstener() {
                @Override
                public void onClick() {
                    // Cancelling keeps the user on the form; the native listener below finishes
                    // the activity without saving.
                    dialog.cancel();
                }
            });

            dialog.setNativeListener(new BlinqDialog.DialogClickLinstener() {
                @Override
                public void onClick() {
                    finish();
                }
            });
            dialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the city picker with a preset chosen by mode. Edit mode walks the parent_id chain from
     * the address's location up to its city and province. A new address uses the user's location,
     * and otherwise a store default is used. The chosen area's id becomes location_id.
     */
    private void initLocationDialog() {
        final CityPickerWidget cityWidget = new CityPickerWidget(this);

        if (!isAddNewAddr && addr != null && !"".equals(addr.location)) {
            Location city = DBCache.getInstance().getLocation(addr.location.parent_id);
            Location province = null;
            if (city != null) {
                province = DBCache.getInstance().getLocation(city.parent_id);
            }

            // The preset is applied only when both parent levels exist in DBCache; otherwise the
            // picker opens at its own default.
            if (province != null) {
                cityWidget.setInitValue(province, city, addr.location);
            }
        } else if (isAddNewAddr && BlinqApplication.mCurrentUser != null && BlinqApplication.mCurrentUser.location != null) {
            List<Location> locations = DbUtil.getDefaultLocationById(BlinqApplication.mCurrentUser.location.location_id);
            // The list is read area first: index 0 is passed as the area and index 2 as the
            // province. Any size other than 3 leaves the picker unset.
            if (locations != null && locations.size() == 3) {
                cityWidget.setInitValue(locations.get(2), locations.get(1), locations.get(0));
            }
        } else {
            int storeID = BlinqApplication.getInt(BlinqApplication.STORE_ID);
            List<Location> locations;
            // Store id 1 uses the Hangzhou default location resource and every other value uses
            // the Shanghai one. The resource must parse as an integer, or Integer.valueOf throws.
            if (storeID == 1) {
                locations = DbUtil.getDefaultLocationById(Integer.valueOf(getString(R.string.hangzhou_default_location_id)));
            } else {
                locations = DbUtil.getDefaultLocationById(Integer.valueOf(getString(R.string.shanghai_default_location_id)));
            }
            if (locations != null && locations.size() == 3) {
                cityWidget.setInitValue(locations.get(2), locations.get(1), locations.get(0));
            }
        }
        cityWidget.setOnFinishClickListener(new CityPickerWidget.LocationFinishListener() {
            @Override
            public void onFinishClickListener(String text, Location pro, Location city, Location area) {
                // pro and city are not stored; the area's id is what postInfor later sends as
                // location_id.
                location_id = area.location_id;
                mCityEdit.setText(text);
            }
        });

        cityWidget.show();
    }
}
