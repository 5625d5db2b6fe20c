/*
 * Runs the phone-number signup screen. After ButterKnife binds the views, text watchers recolor
 * the submit button as the user types. The screen requests a verification code and then counts
 * down 60 seconds before a resend is allowed. On submit it checks the input again and calls
 * signup. A successful signup leads to getCustomer, which stores the current user, registers the
 * push device token and opens NewMainActivity. mHandler, mRunnable and mCurrentTime together drive
 * the countdown, and onDestroy undoes what onCreate registered.
 */
package cn.velvotor.activity.sign;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.velvotor.BlinqApplication;
import cn.velvotor.MainContext;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.NewMainActivity;
import cn.velvotor.activity.LoginActivity;
import cn.velvotor.activity.common.WebviewActivity;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.connection.ConnectionException;
import cn.velvotor.connection.CustomerConnectionManager;
import cn.velvotor.connection.DeviceConnectionManager;
import cn.velvotor.connection.SignConnentionManager;
import cn.velvotor.model.Customer;
import cn.velvotor.model.NewModel.User;
import cn.velvotor.utils.EventHandler;
import cn.velvotor.utils.TrackUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.umeng.message.PushAgent;

import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    /**
     * Number of seconds, and so the number of one-second ticks, in the resend countdown.
     */
    public static final int TIME_COUNT = 60;
    /**
     * Seconds left before a resend is allowed. Its default of 0 lets the first request through.
     */
    private int mCurrentTime;
    @InjectView(R.id.phone)
    EditText mPhone;
    @InjectView(R.id.password)
    EditText mPassword;
    @InjectView(R.id.verify_code)
    EditText mVerifyCode;
    @InjectView(R.id.verify_code_resend)
    TextView mVerifyCodeResend;
    @InjectView(R.id.submit_btn)
    Button mSubmitButton;
    @InjectView(R.id.cancel)
    TextView mCancel;
    @InjectView(R.id.action_login)
    TextView mActionLogin;
    @InjectView(R.id.reg_checkbox)
    CheckBox mRegCheckbox;
    @InjectView(R.id.reg_agreement)
    TextView mRegAgreement;
    @InjectView(R.id.reg_phone_clean)
    ImageView mRegPhoneClean;
    @InjectView(R.id.reg_password_clean)
    ImageView mRegPasswordClean;
    /**
     * Created while the activity is constructed on the main thread, so mRunnable runs there and
     * may update views.
     */
    private Handler mHandler = new Handler();
    private View.OnClickListener mSignUpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            // Submits only if every check passes. Otherwise the else-if chain shows one toast for
            // the first failure, in this order: empty phone, phone format, password length,
            // unchecked agreement, code length not 4 or 6. Example: phone 13812345678, password
            // secret1, box unchecked gives the agreement toast.
            if (!mRegCheckbox.isChecked() || !isPhoneNumberIligeal()||(mVerifyCode.getText().toString()==null || mVerifyCode.getText().toString().trim().length() < 4||!isPasswordLegal())) {
                if (mPhone.getText().toString().trim().length() == 0) {
                    Toast.makeText(RegisterActivity.this,getResources().getString(R.string.input_phone_num_null), Toast.LENGTH_LONG).show();
                } else if (!isPhoneNumberIligeal()) {
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.input_phone_num_illegal), Toast.LENGTH_LONG).show();
                } else if (!isPasswordLegal()) {
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.input_password_code_illegal), Toast.LENGTH_LONG).show();
                } else if (!mRegCheckbox.isChecked()) {
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.agreement_not_agree), Toast.LENGTH_LONG).show();
                } else if (!(mVerifyCode.getText().toString().trim().length() == 4 || mVerifyCode.getText().toString().trim().length() == 6)) {
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.input_verify_code_error), Toast.LENGTH_LONG).show();
                }
            }else {
                BlinqApplication.startWaitingDialog(RegisterActivity.this);
                BlinqConnectionManager.clearCookie();
                SignConnentionManager.signup(mPhone.getText().toString().trim(), mPassword.getText().toString().trim(),mVerifyCode.getText().toString().trim(), new BlinqConnectionManager.HttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The waiting dialog stays open on success; getCustomer closes it on both
                        // of its paths.
                        getCustomer();
                    }

                    @Override
                    public void onException(ConnectionException e) {
                        BlinqApplication.stopWaitingDialog(RegisterActivity.this);
                        Toast.makeText(RegisterActivity.this, e.getServerMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    };
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // With mCurrentTime at 60, the label shows 60, 59 … 1 a second apart. The next run
            // finds 0, restores the plain label and stops reposting.
            if (mCurrentTime <= 0) {
                mVerifyCodeResend.setText("获取验证码");
            } else {
                mVerifyCodeResend.setText("获取验证码(" + String.valueOf(mCurrentTime) + ")");
                mCurrentTime--;
                mHandler.postDelayed(mRunnable, 1000);
            }
        }
    };
    private View.OnClickListener mReSendOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            // While the countdown runs, taps with a valid phone are ignored without a message.
            if (isPhoneNumberIligeal() && mCurrentTime <= 0) {
                getVerifyCode();
            } else if (!isPhoneNumberIligeal()) {
                Toast.makeText(RegisterActivity.this, getResources().getString(R.string.input_phone_num_illegal), Toast.LENGTH_LONG).show();
            }
        }
    };
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            checkSubmitStatus();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must follow setContentView, because the injector looks the views up in the layout just
        // set.
        ButterKnife.inject(this);
        // Registered here and removed in onDestroy, so the controller does not keep calling a
        // destroyed activity.
        MainContext.sController.addEventHandler(mLoginEventHandler);
        initViews();
    }

    private void initViews() {
        mSubmitButton.setOnClickListener(mSignUpListener);
        mVerifyCodeResend.setOnClickListener(mReSendOnClickListener);
        mVerifyCode.addTextChangedListener(mTextWatcher);
        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // INVISIBLE keeps the clean icon's layout space, so the row does not shift as text
                // appears.
                if (editable.toString().trim().length() > 0) {
                    mRegPhoneClean.setVisibility(View.VISIBLE);
                } else {
                    mRegPhoneClean.setVisibility(View.INVISIBLE);
                }
                checkSubmitStatus();
            }
        });
        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().length() > 0) {
                    mRegPasswordClean.setVisibility(View.VISIBLE);
                } else {
                    mRegPasswordClean.setVisibility(View.INVISIBLE);
                }
                checkSubmitStatus();
            }
        });

        mRegPhoneClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                // Clearing the text fires the phone watcher, which hides this icon and recolors
                // the submit button.
                mPhone.setText("");
            }
        });
        mRegPasswordClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                mPassword.setText("");
            }
        });
        SpannableString spStr = new SpannableString("已阅读，并同意《用户使用协议》和《示例商城交易条款》");
        ClickableSpan clickSpan1 = new NoLineClickSpan("《用户使用协议》", "http://wx.store.example/index.php?route=information/information&information_id=3");
        ClickableSpan clickSpan2 = new NoLineClickSpan("《示例商城交易条款》", "http://wx.store.example/index.php?route=information/information&information_id=4");
        // 7 and 16 are where the two bracketed titles start in the sentence above; the second span
        // ends at 26, the sentence's full length. If the wording changes, these offsets must
        // change with it.
        spStr.setSpan(clickSpan1, 7, "《用户使用协议》".length() + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spStr.setSpan(clickSpan2, 16, "《示例商城交易条款》".length() + 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mRegAgreement.append(spStr);
        // ClickableSpan receives taps only when the TextView has a LinkMovementMethod.
        mRegAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick(R.id.cancel)
    public void cancel() {
        finish();
    }

    @OnClick(R.id.reg_checkbox)
    public void clickCheckBox() {
        checkSubmitStatus();
    }

    @Override
    @OnClick(R.id.action_login)
    public void goLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private boolean isPasswordLegal() {
        // Returns true for 6 to 20 characters, counted before trimming. For example, 5 fails and 6
        // passes.
        if (mPassword.getText() == null) return false;
        String subject = mPassword.getText().toString();
        if(subject.length() <6 || subject.length()>20){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Loads the current customer after a successful signup. The success path always leaves for
     * NewMainActivity, even when parsing the body throws, because navigation comes after the
     * try/catch.
     */
    private void getCustomer() {
        CustomerConnectionManager.getCurrentCustomer(new BlinqConnectionManager.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    // Gson parses only the response's body object.
                    JSONObject bodyObj = response.getJSONObject("body");
                    String json;
                    if (!(bodyObj instanceof JSONObject)) {
                        json = bodyObj.toString();
                    } else {
                        json = NBSJSONObjectInstrumentation.toString(bodyObj);

                    }
                    Type type = new TypeToken<Customer>() {
                    }.getType();
                    Object obj;
                    if (!(gson instanceof Gson)) {
                        obj = gson.fromJson(json, type);
                    } else {
                        obj = NBSGsonInstrumentation.fromJson(gson, json, type);
                    }
                    Customer customer = (Customer) obj;

                    //sign in
                    BlinqApplication.mCurrentUser = gson.fromJson(json, User.class);
                    BlinqApplication.saveCurrentCustomer();
                    MainContext.sController.raiseEvent(MainContext.MainEvent.PROFILE_REFRESH, "SignIn");

                    //save id
                    DeviceConnectionManager.saveDeviceToken(PushAgent.getInstance(getApplicationContext()).getRegistrationId(), new BlinqConnectionManager.HttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject obj) {
                            System.out.println(obj);
                        }

                        @Override
                        public void onException(ConnectionException e) {
                            System.out.println(e);
                        }
                    });
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both catch blocks, so a malformed body still closes the dialog and
                // moves on.
                BlinqApplication.stopWaitingDialog(RegisterActivity.this);
                Intent intent = new Intent(RegisterActivity.this, NewMainActivity.class);
                startActivity(intent);
                finish();
                // Raised after finish() is requested. mLoginEventHandler stays registered until
                // onDestroy.
                MainContext.sController.raiseEvent(MainContext.MainEvent.LOGIN, "SignInActivity");
            }

            @Override
            public void onException(ConnectionException e) {
                // The account already exists at this point; the user stays on this screen and
                // sees the server message.
                BlinqApplication.stopWaitingDialog(RegisterActivity.this);
                Toast.makeText(RegisterActivity.this, e.getServerMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Starts the countdown from TIME_COUNT. Removing pending callbacks first keeps two chains from
     * running at once, which would tick twice a second.
     */
    private void setLeftTimeText() {
        mCurrentTime = TIME_COUNT;
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 0);
    }

    private void getVerifyCode() {
        SignConnentionManager.getVerifyCode(mPhone.getText().toString(), new BlinqConnectionManager.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                // The countdown starts only on success. After a failure mCurrentTime is unchanged,
                // so the user can retry at once.
                TrackUtil.trackEvent("signin", "signin_request", "result", "success");
                setLeftTimeText();
            }

            @Override
            public void onException(ConnectionException e) {
                TrackUtil.trackEvent("signin", "signin_request", "result", "failed");
                Toast.makeText(RegisterActivity.this, e.getServerMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sets only the button color; the button stays clickable. mSignUpListener applies its own
     * checks on submit, such as a password of 6 to 20 characters where this method wants only 4
     * trimmed ones.
     */
    private void checkSubmitStatus() {
        if (mRegCheckbox.isChecked() &&
                mPhone.getText().toString().trim().length() == 11 &&
                mVerifyCode.getText().toString() != null &&
                mVerifyCode.getText().toString().trim().length() >= 4 &&
                mPassword.getText().toString().trim().length() >= 4) {
            mSubmitButton.setBackgroundColor(0xffe0005a);
        } else {
            mSubmitButton.setBackgroundColor(0xff949695);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a countdown still in progress so mRunnable does not touch views after destroy.
        mHandler.removeCallbacks(mRunnable);
        MainContext.sController.removeEventHandler(mLoginEventHandler);
    }

    /**
     * Closes this screen whenever the controller dispatches this LOGIN handler.
     */
    private EventHandler mLoginEventHandler = new EventHandler(MainContext.MainEvent.LOGIN, "WelcomeActivity") {
        @Override
        public void handle(Object... paramVarArgs) {
            RegisterActivity.this.finish();
        }
    };

    /**
     * True only for exactly 11 trimmed characters that match the pattern. Because the pattern
     * spans 11 characters, find must then cover the whole input; 13812345678 passes and a 12-digit
     * input fails.
     */
    private boolean isPhoneNumberIligeal() {

        String content = mPhone.getText().toString().trim();
        Pattern p;
        Matcher m;
        boolean b;
        p = Pattern.compile("1[3|4|5|7|8|][0-9]{9}");  //验证手机号
        m = p.matcher(content);
        b = m.find();
        if(b && content.length() == 11){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens its url in WebviewActivity when tapped. The text field is stored but not read here.
     */
    private class NoLineClickSpan extends ClickableSpan {
        String text;
        String url;

        public NoLineClickSpan(String text, String url) {
            super();
            this.text = text;
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so both the underline and the default link color are left off.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            NBSEventTrace.onClickEvent(widget);
            Intent intent = new Intent(RegisterActivity.this, WebviewActivity.class);
            // The url travels under the extra key "URL".
            intent.putExtra("URL", url);
            startActivity(intent);
        }
    }
}
