/*
 * Handles phone-and-password login. Two text watchers only restyle the login button, and the click
 * handler runs the real checks. When the checks pass, it signs in, stores the returned session id,
 * and then makes a second request for the user profile. That profile is parsed into a User, saved
 * along with the credentials, and the activity is closed. Two links open RegisterActivity2 in
 * either registration or password-recovery mode, picked by an extra.
 */
package cn.velvotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.NewModel.User;
import cn.velvotor.utils.NetWorkInfo;

import com.briralix.analytics.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields are package-visible so the matching view injector can assign them directly.
 */
public class LoginActivity extends BaseActivity {

    // phone num
    @InjectView(R.id.login_phone_num)
    EditText phoneNum;
    // password
    @InjectView(R.id.login_password)
    EditText password;
    // log in btn
    @InjectView(R.id.login_in_btn)
    TextView loginBtn;
    // log up under log in btn
    @InjectView(R.id.login_in_to_login_up)
    TextView register;
    // forget password under log in btn
    @InjectView(R.id.login_forget_pwd)
    TextView forgetPwd;
    // flag of activity
    private String reActivity;
    /**
     * Extra key sent to RegisterActivity2, with the value "register" or "findPassword", to pick
     * which flow it shows.
     */
    private String JUMP_FLAG = "jumpFlag";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // If the activity is relaunched with FLAG_ACTIVITY_CLEAR_TOP set, it closes instead of
        // showing the login form again.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // FLAG_ACTIVITY_CLEAR_TOP exists in the intent flags
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run after setContentView so the injected fields find their views; the listeners set
        // in initView depend on them.
        ButterKnife.inject(this);
        // Name of the calling screen; only the value "myBlinq" changes behaviour, by setting
        // result code 100 on success.
        reActivity = getIntent().getStringExtra("activity");

        initTitle(getResources().getString(R.string.login_title));
        initLeftBack();
        initView();
       
    }

    private void initView() {
        // password listener
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                checkSubmitStatus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }
        });

        // phone num listener
        phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                checkSubmitStatus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }
        });

        // Starts with the inactive background, the same one checkSubmitStatus uses for invalid
        // input.
        loginBtn.setBackgroundResource(R.drawable.active_login2);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the click to the analytics agent before doing any work.
                NBSEventTrace.onClickEvent(v);
                // check fields
                if (StringUtil.isEmpty(phoneNum.getText().toString())) {
                    Toast.makeText(
                            LoginActivity.this,
                            getResources().getString(
                                    R.string.input_phone_num_hint),
                            Toast.LENGTH_LONG).show();
                } else if (!isMobile(phoneNum.getText().toString())) {
                    Toast.makeText(
                            LoginActivity.this,
                            getResources().getString(
                                    R.string.input_phone_num_illegal),
                            Toast.LENGTH_LONG).show();
                } else if (StringUtil.isEmpty(password.getText().toString())) {
                    Toast.makeText(
                            LoginActivity.this,
                            getResources().getString(
                                    R.string.input_password_hint),
                            Toast.LENGTH_LONG).show();
                } else {
                    // Trimmed length must be 6 to 20 inclusive. For example, "  abc12  " trims to
                    // 5 characters and is rejected, while the untrimmed text is what gets sent to
                    // signin.
                    if (password.getText().toString().trim().length() < 6
                            || password.getText().toString().trim().length() > 20) {
                        Toast.makeText(
                                LoginActivity.this,
                                getResources().getString(
                                        R.string.input_password_illegal),
                                Toast.LENGTH_LONG).show();
                    } else {
                        // check network
                        if (NetWorkInfo.isAvailable()) {
                            // start a progress dialog
                            BlinqApplication
                                    .startWaitingDialog(LoginActivity.this);

                            // Drops the stored cookie before sign-in; the failure handler clears
                            // it again.
                            BlinqConnectionManager.clearCookie();

                            // do sign in
                            HttpService.signin(phoneNum.getText().toString(),
                                    password.getText().toString(),
                                    new HttpBase.HttpResponseHandler() {

                                        @Override
                                        public void onSuccess(JSONObject obj) {
                                            try {
                                                // If "body" is missing, getJSONObject throws, the
                                                // exception is only logged, and the flow still moves
                                                // on to getUserInfo. A missing session_id makes
                                                // optString save an empty string.
                                                JSONObject json = obj
                                                        .getJSONObject("body");
                                                String cookie = json
                                                        .optString("session_id");
                                                BlinqApplication.save(
                                                        "KEY_COOKIE",
                                                        cookie);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            // Nested inside sign-in success, so the profile
                                            // request runs only after sign-in has returned
                                            // successfully.
                                            HttpService
                                                    .getUserInfo(new HttpBase.HttpResponseHandler() {

                                                        @Override
                                                        public void onSuccess(
                                                                JSONObject obj) {

                                                            // The type token lets Gson build a User from the
                                                            // body JSON, going through the analytics wrappers
                                                            // for parsing and toString.
                                                            Type listType = new TypeToken<User>() {
                                                            }.getType();
                                                            Gson gson = new Gson();

                                                            try {
                                                                // A null response ends the same way as a parse
                                                                // error: the dialog is stopped and a failure toast
                                                                // is shown.
                                                                if (obj != null) {
                                                                    JSONObject json = obj
                                                                            .getJSONObject("body");
                                                                    User user = (User) NBSGsonInstrumentation
                                                                            .fromJson(
                                                                                    gson,
                                                                                    NBSJSONObjectInstrumentation.toString(json),
                                                                                    listType);
                                                                    // Account and password are saved trimmed, under the
                                                                    // keys ACCOUNT1 and PASSWORD1.
                                                                    BlinqApplication.save("ACCOUNT1",
                                                                            phoneNum
                                                                                    .getText()
                                                                                    .toString()
                                                                                    .trim());
                                                                    BlinqApplication.save("PASSWORD1",
                                                                            password
                                                                                    .getText()
                                                                                    .toString()
                                                                                    .trim());
                                                                    // The parsed user becomes the app's current user
                                                                    // before it is persisted.
                                                                    BlinqApplication.mCurrentUser = user;
                                                                    BlinqApplication
                                                                            .saveCurrentCustomer();

                                                                    // The waiting dialog is stopped before finish so it
                                                                    // is not left attached to the closing activity.
                                                                    BlinqApplication
                                                                            .stopWaitingDialog(LoginActivity.this);
                                                                    // When called from "myBlinq", result code 100 is set
                                                                    // with an intent aimed at MyBlinqActivity2;
                                                                    // otherwise the activity finishes without setting a
                                                                    // result.
                                                                    if ("myBlinq".equals(reActivity)) {
                                                                        Intent intent = new Intent(
                                                                                LoginActivity.this,
                                                                                MyBlinqActivity2.class);
                                                                        setResult(100,
                                                                                intent);
                                                                    }
                                                                    LoginActivity.this
                                                                            .finish();
                                                                } else {
                                                                    BlinqApplication
                                                                            .stopWaitingDialog(LoginActivity.this);
                                                                    Toast.makeText(LoginActivity.this, "登录失败,请重试",
                                                                            Toast.LENGTH_SHORT).show();
                                                                }
                                                            } catch (JSONException e) {
                                                                // Reached when the profile response has no "body";
                                                                // the user sees the same retry toast as for a null
                                                                // response.
                                                                e.printStackTrace();
                                                                BlinqApplication
                                                                        .stopWaitingDialog(LoginActivity.this);
                                                                Toast.makeText(LoginActivity.this, "登录失败,请重试",
                                                                        Toast.LENGTH_SHORT).show();
                                                            }

                                                        }

                                                        @Override
                                                        public void onException(
                                                                ConnectionException exc) {
                                                            // Profile request failure shows the server's
                                                            // message; any cookie saved during sign-in is kept.
                                                            BlinqApplication
                                                                    .stopWaitingDialog(LoginActivity.this);
                                                            Toast.makeText(
                                                                    LoginActivity.this,
                                                                    exc.getServerMessage(),
                                                                    Toast.LENGTH_SHORT)
                                                                    .show();

                                                        }
                                                    });

                                        }

                                        @Override
                                        public void onException(
                                                ConnectionException exc) {
                                            // Sign-in failure stops the dialog, clears the cookie,
                                            // and shows the server's message.
                                            BlinqApplication
                                                    .stopWaitingDialog(LoginActivity.this);
                                            BlinqConnectionManager
                                                    .clearCookie();
                                            Toast.makeText(
                                                    LoginActivity.this,
                                                    exc.getServerMessage(),
                                                    Toast.LENGTH_SHORT).show();

                                        }
                                    });
                        } else {
                            Toast.makeText(LoginActivity.this, "网络连接失败,请重试",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // register
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Opens RegisterActivity2 in registration mode.
                Intent intent = new Intent(LoginActivity.this,
                        RegisterActivity2.class);
                intent.putExtra(JUMP_FLAG, "register");
                startActivity(intent);
            }
        });

        // forget password
        forgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Opens the same RegisterActivity2 in password-recovery mode; the two links differ
                // only in the JUMP_FLAG value.
                Intent intent = new Intent(LoginActivity.this,
                        RegisterActivity2.class);
                intent.putExtra(JUMP_FLAG, "findPassword");
                startActivity(intent);
            }
        });
    }

    /**
     * check submit button's status if all fields are proper, button can be
     * clicked otherwise can't be clicked
     */
    private void checkSubmitStatus() {
        // Inactive if the password is empty or shorter than 6 once trimmed; there is no upper
        // limit here, as the 20-character cap is checked only on click. Otherwise the button is
        // active only when the phone is non-empty and passes isMobile; for example, "abcdef" with
        // an 11-character phone starting with "1" gives the active background.
        if (StringUtil.isEmpty(password.getText().toString())
                || password.getText().toString().trim().length() < 6) {
            loginBtn.setBackgroundResource(R.drawable.active_login2);
        } else if (StringUtil.isEmpty(phoneNum.getText().toString()) == false
                && isMobile(phoneNum.getText().toString()) == true) {
            loginBtn.setBackgroundResource(R.drawable.active_login);
        } else {
            loginBtn.setBackgroundResource(R.drawable.active_login2);
        }
    }

    /**
     * judge phone number is valid or not: 11 digits starting with "1"
     */
    private boolean isMobile(String phoneNum) {
        // True only when the first character is "1" and the length is exactly 11; no other
        // characters are checked. An empty string throws from subSequence, so callers check for
        // emptiness first, and both call sites do.
        return !(!"1".equals(phoneNum.subSequence(0, 1)) || phoneNum.length() != 11);
    }
}
