/*
 * Shows the current user's profile fields and lets each one be edited and saved straight away.
 * onCreate inflates the layout, initView finds the row layouts and their UnderLineTextView editors
 * and points them all at one id-switching listener, and initData fills the editors from mCustomer.
 * Tapping a row opens its editor or picker; finishing an edit comes back to the same listener,
 * which checks the text, writes it into mCustomer and calls updateCustomer, or shows a toast and
 * puts the old text back. Gender goes through a context menu and birth date through a
 * DatePickerWidget, both also ending in updateCustomer.
 */
package cn.velvotor.activity.profile;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.connection.ConnectionException;
import cn.velvotor.connection.CustomerConnectionManager;
import cn.velvotor.model.Customer;
import cn.velvotor.model.NewModel.User;
import cn.velvotor.utils.DateUtil;
import cn.velvotor.utils.StrUtils;
import cn.velvotor.view.DatePickerWidget;
import cn.velvotor.view.UnderLineTextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Date;

import org.json.JSONObject;

/**
 * 完善用户信息
 */
public class UserInfoEditActivity extends BaseActivity {
    /**
     * 昵称项
     */
    private RelativeLayout mNickNameLayout;
    /**
     * 真实姓名项
     */
    private RelativeLayout mRealNameLayout;
    /**
     * 出生日期项
     */
    private RelativeLayout mBornDateLayout;
    /**
     * 性别项
     */
    private RelativeLayout mSexLayout;
    /**
     * 职位项
     */
    private RelativeLayout mJobLayout;
    /**
     * 公司项
     */
    private RelativeLayout mCompanyLayout;
    /**
     * 邮箱项
     */
    private RelativeLayout mEmailLayout;
    /**
     * 兴趣项
     */
    private RelativeLayout mHobbyLayout;
    /**
     * 回退项
     */
    private LinearLayout mBackLayout;
    /**
     * 日期选择器
     */
    private DatePickerWidget mDatePickerwidget;
    /**
     * 昵称输入框
     */
    private UnderLineTextView mNickNameView;
    /**
     * 真实姓名输入框
     */
    private UnderLineTextView mRealNameView;
    /**
     * 出生日期输入框
     */
    private UnderLineTextView mBornDateView;
    /**
     * 性别栏
     */
    private UnderLineTextView mSexView;
    /**
     * 职位输入框
     */
    private UnderLineTextView mJobView;
    /**
     * 公司输入框
     */
    private UnderLineTextView mCompanyView;
    /**
     * 邮箱输入框
     */
    private UnderLineTextView mEmailView;
    /**
     * 兴趣输入框
     */
    private UnderLineTextView mHobbyView;

    /**
     * Read once when the activity object is built; initData dereferences it with no null check, so
     * a signed-in user must exist before this screen opens. Every edit below changes this object
     * in place before saving.
     */
    private User mCustomer = BlinqApplication.getCurrentUser();

    /**
     * Text shown when a field has no value, and put back when a rejected edit had no earlier value
     * to restore.
     */
    private String mEmptyString = "";

    /**
     * 初始化View
     */
    private void initView() {
        mNickNameLayout = (RelativeLayout) findViewById(R.id.nick_name_layout);
        mRealNameLayout = (RelativeLayout) findViewById(R.id.real_name_layout);
        mBornDateLayout = (RelativeLayout) findViewById(R.id.born_date_layout);
        mSexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
        // Registering the gender row lets openContextMenu on it reach onCreateContextMenu with the
        // gender choices.
        registerForContextMenu(mSexLayout);
        mJobLayout = (RelativeLayout) findViewById(R.id.job_layout);
        mCompanyLayout = (RelativeLayout) findViewById(R.id.company_layout);
        mEmailLayout = (RelativeLayout) findViewById(R.id.email_layout);
        mHobbyLayout = (RelativeLayout) findViewById(R.id.hobby_layout);
        mBackLayout = (LinearLayout) findViewById(R.id.full_info_back_layout);
        mNickNameView = (UnderLineTextView) findViewById(R.id.nick_name);
        mRealNameView = (UnderLineTextView) findViewById(R.id.real_name);
        mBornDateView = (UnderLineTextView) findViewById(R.id.born_date);
        mSexView = (UnderLineTextView) findViewById(R.id.sex);
        mJobView = (UnderLineTextView) findViewById(R.id.job);
        mCompanyView = (UnderLineTextView) findViewById(R.id.company);
        mEmailView = (UnderLineTextView) findViewById(R.id.email);
        mHobbyView = (UnderLineTextView) findViewById(R.id.hobby);

        // Editors report a finished edit through setOnFinishListener and rows report taps through
        // setOnClickListener; both reach mOnClickListener, which tells them apart by view id, so a
        // row id opens its editor and an editor id validates and saves.
        mNickNameView.setOnFinishListener(mOnClickListener);
        mSexView.setOnClickListener(mOnClickListener);
        mRealNameView.setOnFinishListener(mOnClickListener);
        mBornDateView.setOnClickListener(mOnClickListener);
        mJobView.setOnFinishListener(mOnClickListener);
        mCompanyView.setOnFinishListener(mOnClickListener);
        mEmailView.setOnFinishListener(mOnClickListener);
        mHobbyView.setOnFinishListener(mOnClickListener);
        mBackLayout.setOnClickListener(mOnClickListener);
        mNickNameLayout.setOnClickListener(mOnClickListener);
        mSexLayout.setOnClickListener(mOnClickListener);
        mRealNameLayout.setOnClickListener(mOnClickListener);
        mBornDateLayout.setOnClickListener(mOnClickListener);
        mJobLayout.setOnClickListener(mOnClickListener);
        mCompanyLayout.setOnClickListener(mOnClickListener);
        mEmailLayout.setOnClickListener(mOnClickListener);
        mHobbyLayout.setOnClickListener(mOnClickListener);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        mNickNameView.setTitle(getResources().getString(R.string.nick_name));

        // Null and empty strings both show as blank; job, company, email and interest below use
        // the same rule.
        if (mCustomer.nick_name != null && !"".equals(mCustomer.nick_name)) {
            mNickNameView.setText(String.valueOf(mCustomer.nick_name));
        } else {
            mNickNameView.setText(mEmptyString);
        }

        mBornDateView.setTitle(getResources().getString(R.string.born_date));

        // A birthday of 0000-00-00 counts as unset, and then, as with null, the view's text is
        // left as it is rather than blanked.
        if (mCustomer.birthday != null && !"0000-00-00".equals(mCustomer.birthday)) {
            mBornDateView.setText(String.valueOf(mCustomer.birthday));
        }

        mSexView.setTitle(getResources().getString(R.string.sex));

        // Only the exact values female and male map to a label; any other gender, null included,
        // shows as blank.
        if ("female".equals(mCustomer.gender)) {
            mSexView.setText(getResources().getString(R.string.gender_female));
        } else if ("male".equals(mCustomer.gender)) {
            mSexView.setText(getResources().getString(R.string.gender_male));
        } else {
            mSexView.setText(mEmptyString);
        }

        mJobView.setTitle(getResources().getString(R.string.job));

        if (mCustomer.job != null && !"".equals(mCustomer.job)) {
            mJobView.setText(String.valueOf(mCustomer.job));
        } else {
            mJobView.setText(mEmptyString);
        }

        mCompanyView.setTitle(getResources().getString(R.string.company));

        if (mCustomer.company != null && !"".equals(mCustomer.company)) {
            mCompanyView.setText(String.valueOf(mCustomer.company));
        } else {
            mCompanyView.setText(mEmptyString);
        }

        mEmailView.setTitle(getResources().getString(R.string.email));

        if (mCustomer.email != null && !"".equals(mCustomer.email)) {
            mEmailView.setText(String.valueOf(mCustomer.email));
        } else {
            mEmailView.setText(mEmptyString);
        }

        mHobbyView.setTitle(getResources().getString(R.string.hobby));

        if (mCustomer.interest != null && !"".equals(mCustomer.interest)) {
            mHobbyView.setText(String.valueOf(mCustomer.interest));
        } else {
            mHobbyView.setText(mEmptyString);
        }
    }

    /**
     * 重写OnCreate方法
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_full_info);
        // initView must run first, because initData writes into the views it finds.
        initView();
        initData();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item ids 1 and 2 are the choices onContextItemSelected handles; id 3, cancel, has no
        // case there and just closes the menu.
        menu.add(0, 1, 0, getResources().getString(R.string.gender_male));
        menu.add(0, 2, 0, getResources().getString(R.string.gender_female));
        menu.add(0, 3, 0, getString(R.string.common_cancel));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Picking a gender updates the label and mCustomer.gender, then saves the whole profile at
        // once; cancel and any other id change nothing.
        switch (item.getItemId()) {
            case 1:
                mSexView.setText(getResources().getString(R.string.gender_male));
                mCustomer.gender = "male";
                updateCustomer();
                break;
            case 2:
                mSexView.setText(getResources().getString(R.string.gender_female));
                mCustomer.gender = "female";
                updateCustomer();
                break;
        }
        // Every selection, handled or not, still goes to the base implementation, whose result is
        // returned.
        return super.onContextItemSelected(item);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override

        public void onClick(View view) {
            // Records the click with the NBS tracing agent before it is dispatched.
            NBSEventTrace.onClickEvent(view);
            switch (view.getId()) {
                case R.id.nick_name_layout:
                    mNickNameView.show();
                    break;
                case R.id.nick_name:
                    String nickName = mNickNameView.getText().toString();

                    // Input that StrUtils.isEmpty accepts is saved as is, so the nick name can be
                    // cleared; otherwise it must be 2 to 15 characters, e.g. "ab" (2) is saved but
                    // "a" (1) or a 16-character name shows a toast and puts the old nick name, or
                    // blank, back into the editor.
                    if (StrUtils.isEmpty(nickName)) {
                        mCustomer.nick_name = mNickNameView.getText()
                                .toString();
                        updateCustomer();
                    } else {
                        if (nickName.length() >= 2 && nickName.length() <= 15) {

                            mCustomer.nick_name = mNickNameView.getText()
                                    .toString();
                            updateCustomer();

                        } else {
                            Toast.makeText(UserInfoEditActivity.this, getString(R.string.nick_name_length_error), Toast.LENGTH_LONG).show();
                            mNickNameView.setText(mCustomer.nick_name == null ? mEmptyString : mCustomer.nick_name);
                        }
                    }

                    break;
                case R.id.sex_layout:
                    // Both the gender row and its label open the gender context menu.
                    openContextMenu(view);
                    break;
                case R.id.sex:

                    openContextMenu(view);
                    break;
                case R.id.born_date_layout:
                    // A new picker is made on each tap and stored in mDatePickerwidget, which
                    // mOnFinishDatePickerListener reads when the user confirms; it starts at the
                    // stored birthday and allows values from 1900-00-00 up to today.
                    mDatePickerwidget = new DatePickerWidget(UserInfoEditActivity.this);
                    // DateUtil.shortDate(new Date()) caps the choice at today, so no future
                    // birthday can be picked.
                    mDatePickerwidget.setMaxValue(DateUtil.shortDate(new Date()));
                    mDatePickerwidget.setInitValue(String.valueOf(mCustomer.birthday));

                    mDatePickerwidget.setMinValue("1900-00-00");
                    mDatePickerwidget.setShowValueOnTitle(true);
                    mDatePickerwidget.setOnFinishClickListener(mOnFinishDatePickerListener);
                    mDatePickerwidget.show();
                    break;
                // Same picker setup as the row tap, so both ways of opening it behave alike.
                case R.id.born_date:
                    mDatePickerwidget = new DatePickerWidget(UserInfoEditActivity.this);
                    mDatePickerwidget.setMaxValue(DateUtil.shortDate(new Date()));
                    mDatePickerwidget.setInitValue(String.valueOf(mCustomer.birthday));
                    mDatePickerwidget.setMinValue("1900-00-00");
                    mDatePickerwidget.setShowValueOnTitle(true);
                    mDatePickerwidget.setOnFinishClickListener(mOnFinishDatePickerListener);
                    mDatePickerwidget.show();
                    break;
                // The back row just closes the screen; each edit was already sent as it finished.
                case R.id.full_info_back_layout:
                    finish();
                    break;
                case R.id.real_name_layout:
                    mRealNameView.show();
                    break;
                case R.id.real_name:
                    String realName = mRealNameView.getText().toString();

                    // Empty input is saved at once; otherwise the text must pass
                    // StrUtils.isLegalString first and then be 2 to 8 characters long, and either
                    // failure shows its own toast and resets the editor's text.
                    if (StrUtils.isEmpty(realName)) {
                        mCustomer.nick_name = mRealNameView.getText().toString();
                        updateCustomer();
                    } else {
                        if (!StrUtils.isLegalString(realName)) {
                            Toast.makeText(UserInfoEditActivity.this, getString(R.string.real_name_illegal_format), Toast.LENGTH_LONG).show();
                            mRealNameView.setText(mCustomer.nick_name == null ? mEmptyString : mCustomer.nick_name);
                        } else {
                            if (realName.length() >= 2 && realName.length() <= 8) {

                                mCustomer.nick_name = mRealNameView.getText()
                                        .toString();
                                updateCustomer();

                            } else {
                                Toast.makeText(UserInfoEditActivity.this, getString(R.string.real_name_length_error), Toast.LENGTH_LONG).show();
                                mRealNameView.setText(mCustomer.nick_name == null ? mEmptyString : mCustomer.nick_name);
                            }
                        }
                    }

                    break;
                case R.id.job_layout:
                    mJobView.show();
                    break;
                case R.id.job:
                    String industry = mJobView.getText().toString();

                    // Job text follows the nick name pattern with a 2 to 10 character limit: empty
                    // saves, while 11 characters is refused and the old job text restored.
                    if (StrUtils.isEmpty(industry)) {
                        mCustomer.job = mJobView.getText().toString();
                        updateCustomer();
                    } else {
                        if (industry.length() >= 2 && industry.length() <= 10) {

                            mCustomer.job = mJobView.getText()
                                    .toString();
                            updateCustomer();

                        } else {
                            Toast.makeText(UserInfoEditActivity.this, getString(R.string.job_name_length_error), Toast.LENGTH_LONG).show();
                            mJobView.setText(mCustomer.job == null ? mEmptyString : mCustomer.job);
                        }
                    }
                    break;
                case R.id.company_layout:
                    mCompanyView.show();
                    break;
                case R.id.company:
                    String company = mCompanyView.getText().toString();

                    // Company allows 2 to 30 characters; empty saves, and anything outside the
                    // range is refused with a toast and the previous company restored.
                    if (StrUtils.isEmpty(company)) {
                        mCustomer.company = mCompanyView.getText().toString();
                        updateCustomer();
                    } else {
                        if (company.length() >= 2 && company.length() <= 30) {
                            mCustomer.company = mCompanyView.getText()
                                    .toString();
                            updateCustomer();

                        } else {
                            Toast.makeText(UserInfoEditActivity.this, getString(R.string.company_name_length_error), Toast.LENGTH_LONG).show();
                            mCompanyView.setText(mCustomer.company == null ? mEmptyString : mCustomer.company);
                        }
                    }
                    break;
                case R.id.email_layout:
                    mEmailView.show();
                    break;
                case R.id.email:
                    // Email is checked by StrUtils.isEmail rather than by length; on failure the
                    // old address is put back before the toast shows.
                    if (StrUtils.isEmpty(mEmailView.getText().toString())) {
                        mCustomer.email = mEmailView.getText().toString();
                        updateCustomer();
                    } else {
                        if (StrUtils.isEmail(mEmailView.getText().toString())) {

                            mCustomer.email = mEmailView.getText()
                                    .toString();
                            updateCustomer();

                        } else {
                            mEmailView.setText(mCustomer.email == null ? mEmptyString : mCustomer.email);
                            Toast.makeText(UserInfoEditActivity.this, getString(R.string.invalid_email_error), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case R.id.hobby_layout:
                    mHobbyView.show();
                    break;
                case R.id.hobby:
                    String interest = mHobbyView.getText().toString();

                    // Interest allows the widest range, 2 to 40 characters, with the same
                    // empty-saves and restore-on-reject handling.
                    if (StrUtils.isEmpty(interest)) {
                        mCustomer.interest = mHobbyView.getText().toString();
                        updateCustomer();
                    } else {
                        if (interest.length() >= 2 && interest.length() <= 40) {

                            mCustomer.interest = mHobbyView.getText()
                                    .toString();
                            updateCustomer();

                        } else {
                            Toast.makeText(UserInfoEditActivity.this, getString(R.string.hobby_name_length_error), Toast.LENGTH_LONG).show();
                            mHobbyView.setText(mCustomer.interest == null ? mEmptyString : mCustomer.interest);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs when the picker's finish button is pressed; it reads whichever picker the latest birth
     * date tap created, copies its value to the label and mCustomer.birthday, then saves.
     */
    private View.OnClickListener mOnFinishDatePickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            mBornDateView.setText(mDatePickerwidget.getCurrentValue());
            mCustomer.birthday = mDatePickerwidget.getCurrentValue();
            updateCustomer();
        }
    };

    /**
     * Saves the profile through the older API's customer route, in its names for the fields.
     */
    private void updateCustomer() {
        // Copies all seven editable fields from mCustomer into a new Customer on every save, not
        // just the one that changed, mapping nick_name to firstname and job to industry.
        Customer customer = new Customer();
        customer.firstname = mCustomer.nick_name;
        customer.gender = mCustomer.gender;
        customer.birthday = mCustomer.birthday;
        customer.industry = mCustomer.job;
        customer.company = mCustomer.company;
        customer.email = mCustomer.email;
        customer.interest = mCustomer.interest;
        CustomerConnectionManager.updateCustomer(customer, new BlinqConnectionManager.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                // On success the current customer is persisted locally and no message is shown.
                BlinqApplication.saveCurrentCustomer();
            }

            @Override
            public void onException(ConnectionException exception) {
                // On failure the server's message is shown, but mCustomer and the editor keep the
                // edited value; nothing is rolled back.
                Toast.makeText(UserInfoEditActivity.this, exception.getServerMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
