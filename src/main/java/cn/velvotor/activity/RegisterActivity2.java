/*
 * Runs a phone-number screen for two flows, chosen by the jumpFlag intent extra: sign-up, or
 * password recovery when the extra equals "findPassword". Text watchers on the four inputs restyle
 * the submit button through checkSubmitStatus. The resend label requests an SMS code through
 * getVerifyCode and then starts a 60-second countdown driven by mHandler and mRunnable. The submit
 * button validates the inputs before calling HttpService. On success it passes the phone number,
 * the code and, for sign-up, the password to the next activity and finishes.
 */
package cn.velvotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.common.DictContentActivity;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;

import com.briralix.analytics.util.StringUtil;

import org.json.JSONObject;

public class RegisterActivity2 extends BaseActivity {

    @InjectView(R.id.phone_num)
    EditText phoneNum;
    @InjectView(R.id.register_password_text)
    EditText password;
    @InjectView(R.id.register_password_confirm)
    EditText confirm;
    @InjectView(R.id.verify_code)
    EditText verifyCode;
    @InjectView(R.id.verify_code_resend)
    TextView verifyResend;
    @InjectView(R.id.agreement_layout)
    View layout;
    @InjectView(R.id.register_next_btn)
    Button submit_btn;
    @InjectView(R.id.reg_checkbox)
    CheckBox mRegCheckbox;
    @InjectView(R.id.user_agreement)
    TextView user_agree;
    @InjectView(R.id.storage_agreement)
    TextView storage_agre;
    @InjectView(R.id.register_password_layout)
    View password_layout;
    @InjectView(R.id.register_confirm_layout)
    View confirm_layout;

    /**
     * Read once in initView. "findPassword" switches every flow branch below to recovery; any
     * other value, including null, means sign-up.
     */
    private String jumpFlag;

    private Handler mHandler = new Handler();
    /**
     * Seconds left in the resend countdown: written by setLeftTimeText and mRunnable, and read by
     * the resend click handler, which requests no code while it is above zero.
     */
    private int mCurrentTime;
    /**
     * Countdown length in seconds; at one tick per second the label counts from (60) down to (1)
     * before the plain text returns.
     */
    public static final int TIME_COUNT = 60;

    /**
     * Key of the extra that is read from the incoming intent and forwarded unchanged to the next
     * activity.
     */
    private String JUMP_FLAG = "jumpFlag";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before inject can find the views, and initView relies on the
        // injected fields, so these three calls must stay in this order.
        setContentView(R.layout.activity_register2);
        ButterKnife.inject(this);
        initTitle(getResources().getString(R.string.sign_up));
        initLeftBack();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so mRunnable cannot touch verifyResend after the
        // activity is destroyed.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    protected void initView() {
        // Starts with the same background that checkSubmitStatus uses for incomplete input, until
        // an edit reruns that check.
        submit_btn.setBackgroundResource(R.drawable.active_login2);
        jumpFlag = getIntent().getStringExtra(JUMP_FLAG);
        // Recovery hides the agreement row and both password rows, and the title set in onCreate
        // is replaced; the submit handler still requires mRegCheckbox to be checked.
        if ("findPassword".equals(jumpFlag)) {
            initTitle(getResources().getString(R.string.sign_in_forget_pwd));
            layout.setVisibility(View.GONE);
            password_layout.setVisibility(View.GONE);
            confirm_layout.setVisibility(View.GONE);
        }
        // Each of the four watchers only reruns checkSubmitStatus after an edit; the checkbox has
        // no listener here, so a change to it shows on the button at the next text edit.
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSubmitStatus();
            }
        });
        confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSubmitStatus();
            }
        });
        phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSubmitStatus();
            }
        });
        verifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSubmitStatus();
            }
        });
        verifyResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or malformed number gets a toast; a code is requested only when no
                // countdown is running, so taps during the countdown do nothing.
                if (StringUtil.isEmpty(phoneNum.getText().toString())) {
                    Toast.makeText(RegisterActivity2.this, getResources().getString(R.string.input_phone_num_hint), Toast.LENGTH_SHORT).show();
                } else if (!isMobile(phoneNum.getText().toString())) {
                    Toast.makeText(RegisterActivity2.this, getResources().getString(R.string.input_phone_num_illegal), Toast.LENGTH_SHORT).show();
                } else {
                    if (isMobile(phoneNum.getText().toString())) {
                        if (mCurrentTime <= 0) {
                            getVerifyCode();
                        }
                    }
                }
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in a fixed order, and only the first failure is shown: phone, then
                // the sign-up password rules, then a non-empty code, the checkbox, and the code
                // length.
                if (StringUtil.isEmpty(phoneNum.getText().toString())) {
                    Toast.makeText(RegisterActivity2.this, getResources().getString(R.string.input_phone_num_hint), Toast.LENGTH_SHORT).show();
                } else if (!isMobile(phoneNum.getText().toString())) {
                    Toast.makeText(RegisterActivity2.this, getResources().getString(R.string.input_phone_num_illegal), Toast.LENGTH_SHORT).show();
                } else {
                    // Password checks apply only to sign-up, since recovery hides those fields and
                    // forwards only the phone and code.
                    if (!"findPassword".equals(jumpFlag)) {
                        // isPasswordLegal accepts 6 to 20 characters, so "abc12" (5) stops here
                        // with the new-password hint.
                        if (StringUtil.isEmpty(password.getText().toString()) || !isPasswordLegal(password.getText().toString())) {
                            Toast.makeText(RegisterActivity2.this, getResources().getString(R.string.input_password_new_hint), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (StringUtil.isEmpty(confirm.getText().toString()) || !isPasswordLegal(confirm.getText().toString())) {
                            Toast.makeText(RegisterActivity2.this, getResources().getString(R.string.input_password_confirm_hint), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Both fields already passed the length rule, so this only catches
                        // differing text, such as "abc123" against "abc124".
                        if (!password.getText().toString().equals(confirm.getText().toString())) {
                            Toast.makeText(RegisterActivity2.this,
                                    getResources().getString(R.string.new_password_not_match_confirm), Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                    }
                    if (StringUtil.isEmpty(verifyCode.getText().toString())) {
                        Toast.makeText(RegisterActivity2.this, getResources().getString(R.string.input_identifying_code_hint),
                                Toast.LENGTH_SHORT).show();
                    } else if (!mRegCheckbox.isChecked()) {
                        Toast.makeText(RegisterActivity2.this, getResources().getString(R.string.agreement_not_agree),
                                Toast.LENGTH_SHORT).show();
                    } else if (! (verifyCode.getText().toString().trim().length() == 4 || verifyCode.getText().toString().trim().length() == 6) ) {
                        Toast.makeText(RegisterActivity2.this, getResources().getString(R.string.input_verify_code_error),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The waiting dialog opens before the request, and both callbacks of each
                        // request close it, so success and failure alike dismiss it.
                        BlinqApplication.startWaitingDialog(RegisterActivity2.this);
                        if ("findPassword".equals(jumpFlag)) {

                            // Recovery only verifies the code with the server here; on success it
                            // forwards the flag, phone and code and calls finish, so Back does not
                            // return to this screen.
                            HttpService.codeVerify(phoneNum.getText().toString(), verifyCode.getText().toString(),
                                    new HttpBase.HttpResponseHandler() {

                                        @Override
                                        public void onSuccess(JSONObject obj) {
                                            Log.e("obj-----", obj + "");
                                            BlinqApplication.stopWaitingDialog(RegisterActivity2.this);
                                            Intent intent = new Intent(RegisterActivity2.this, SetPasswordActivity2.class);
                                            intent.putExtra(JUMP_FLAG, jumpFlag);
                                            intent.putExtra("telNO", phoneNum.getText().toString());
                                            intent.putExtra("verifyCode", verifyCode.getText().toString());
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onException(ConnectionException exc) {
                                            // Shows the server's message and keeps the screen and
                                            // its inputs as they are, so the user can correct them
                                            // and submit again.
                                            BlinqApplication.stopWaitingDialog(RegisterActivity2.this);
                                            Toast.makeText(RegisterActivity2.this, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });

                        } else {
                            // Sign-up sends the phone, password and code; on success the password
                            // is forwarded as well.
                            HttpService.signup(phoneNum.getText().toString(), password.getText().toString(), verifyCode
                                            .getText().toString(),
                                    new HttpBase.HttpResponseHandler() {

                                        @Override
                                        public void onSuccess(JSONObject obj) {
                                            BlinqApplication.stopWaitingDialog(RegisterActivity2.this);
                                            Intent intent = new Intent(RegisterActivity2.this, RegisterSuccessActivity2.class);
                                            intent.putExtra(JUMP_FLAG, jumpFlag);
                                            intent.putExtra("telNO", phoneNum.getText().toString());
                                            intent.putExtra("password", password.getText().toString());
                                            intent.putExtra("verifyCode", verifyCode.getText().toString());
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onException(ConnectionException exc) {
                                            BlinqApplication.stopWaitingDialog(RegisterActivity2.this);
                                            Toast.makeText(RegisterActivity2.this, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    }
                }
            }
        });

        user_agree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the content screen for the user agreement; the CODE and TITLE extras tell
                // it which entry to show.
                Intent intent = new Intent(RegisterActivity2.this, DictContentActivity.class);
                intent.putExtra("CODE", "CODE0001");
                intent.putExtra("TITLE", "用户使用协议");
                startActivity(intent);
            }
        });

        storage_agre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same content screen as the user agreement, with a different code and title.
                Intent intent = new Intent(RegisterActivity2.this, DictContentActivity.class);
                intent.putExtra("CODE", "CODE0002");
                intent.putExtra("TITLE", "示例商店交易条款");
                startActivity(intent);
            }
        });
    }

    /**
     * type tells the server which flow the code is for: "reset" in recovery, "register" otherwise.
     * The phone is trimmed here, unlike in the submit requests. The countdown starts only on
     * success, so after a failed request the resend label can be tapped again at once.
     */
    private void getVerifyCode() {
        String type;
        if ("findPassword".equals(jumpFlag)) {
            type = "reset";
        } else {
            type = "register";
        }
        HttpService.sendCode(phoneNum.getText().toString().trim(), type, new HttpBase.HttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject obj) {
                setLeftTimeText();
            }

            @Override
            public void onException(final ConnectionException exc) {
                Toast.makeText(RegisterActivity2.this, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Resets the count to 60 and removes any pending tick before posting, so only one countdown
     * chain runs. A delay of 0 queues the first tick on the handler rather than running it inline.
     */
    private void setLeftTimeText() {
        mCurrentTime = TIME_COUNT;
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 0);
    }

    // Counts the resend label down once per second until it reaches zero.
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Each tick shows the current value, decrements it and reposts itself after 1000 ms.
            // The tick that finds zero restores the plain label and does not repost, which ends
            // the chain. From 60 the label shows (60) through (1), then the plain text about 60
            // seconds after the start.
            if (mCurrentTime <= 0) {
                verifyResend.setText(getResources().getString(R.string.get_identifying_code));
            } else {
                verifyResend.setText(getResources().getString(R.string.get_identifying_code) + "(" + String.valueOf(mCurrentTime)
                        + ")");
                --mCurrentTime;
                mHandler.postDelayed(mRunnable, 1000);
            }
        }
    };

    /**
     * Clickable span drawn without an underline. Because updateDrawState does not call super, the
     * default link colour is not applied either. A click opens the content screen with fixed
     * extras.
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
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(RegisterActivity2.this, DictContentActivity.class);
            intent.putExtra("CODE", "CODE0001");
            intent.putExtra("TITLE", "协议和条款");
            startActivity(intent);
        }
    }

    /**
     * Only changes the button's background; it never enables or disables the button, so the submit
     * handler does its own validation. The ready style needs a checked box, a phone that trims to
     * exactly 11 characters, a code of at least 4 trimmed characters and, in sign-up, both
     * passwords trimmed to 6–20 characters. Example: an 11-digit phone, code "1234" and password
     * "abc12" keep the incomplete style.
     */
    private void checkSubmitStatus() {
        if (!mRegCheckbox.isChecked() || phoneNum.getText().toString().trim().length() != 11 || verifyCode.getText().toString() == null
                || verifyCode.getText().toString().trim().length() < 4) {
            submit_btn.setBackgroundResource(R.drawable.active_login2);
        } else {
            if (!"findPassword".equals(jumpFlag)) {
                if (password.getText().toString().trim().length() >= 6 && password.getText().toString().trim().length()<=20
                        && confirm.getText().toString().trim().length() >= 6 && confirm.getText().toString().trim().length() <= 20) {
                    submit_btn.setBackgroundResource(R.drawable.active_login);
                } else {
                    submit_btn.setBackgroundResource(R.drawable.active_login2);
                }
            } else {
                submit_btn.setBackgroundResource(R.drawable.active_login);
            }
        }
    }

    /**
     * Checks length only, from 6 to 20 inclusive and without trimming, so "  abcd  " (8
     * characters) passes here even though checkSubmitStatus counts it as 4.
     */
    private boolean isPasswordLegal(String pwd) {
        if (pwd.length() < 6 || pwd.length() > 20) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Accepts any 11-character string that starts with "1"; the other characters are not checked,
     * so "1abcdefghij" passes. subSequence(0, 1) throws on an empty string, which is why callers
     * run StringUtil.isEmpty first.
     */
    private boolean isMobile(String telephone) {
        if ("1".equals(telephone.subSequence(0, 1)) && telephone.length() == 11) {
            return true;
        } else {
            return false;
        }
    }
}
