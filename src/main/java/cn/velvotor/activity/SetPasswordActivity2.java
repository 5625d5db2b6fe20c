/*
 * Lets the user either set a new password through the reset flow or change the current one, chosen
 * by the jump flag extra read in onCreate. The mode decides which input holds which password: in
 * reset mode changePwd carries the new password and the new-password row is hidden, otherwise
 * changePwd is the old password and newPwd the new one. A click validates the fields in order and
 * toasts the first failure, or sends the request; on success the session and saved credentials are
 * cleared and the main screen opens. A shared text watcher restyles the button as fields change.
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

import com.briralix.analytics.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import org.json.JSONObject;

public class SetPasswordActivity2 extends BaseActivity {

    /**
     * Only the value "findPassword" selects reset mode; any other value, including a missing extra
     * (null), means change mode.
     */
    private String jumpFlag;
    private String JUMP_FLAG = "jumpFlag";

    @InjectView(R.id.change_password_text)
    EditText changePwd;
    @InjectView(R.id.change_password_confirm)
    EditText confirmPwd;
    @InjectView(R.id.complete_btn)
    TextView btn;
    @InjectView(R.id.set_password_view)
    TextView pwd;
    @InjectView(R.id.change_new_password_layout)
    View new_pwd_layout;
    @InjectView(R.id.new_password_text)
    EditText newPwd;

    /**
     * Copied from the inputs on each click, so these hold the last submitted attempt.
     */
    private String newPassword;
    private String oldPassword;
    private String surePassword;
    private String telePhone;
    private String verifyCode;
    private String TELPHONE = "telNO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password2);
        ButterKnife.inject(this);
        // The title set here is replaced below when the screen runs in reset mode.
        initTitle(getResources().getString(R.string.login_password_set));
        initLeftBack();

        jumpFlag = getIntent().getStringExtra(JUMP_FLAG);
        telePhone = getIntent().getStringExtra(TELPHONE);
        // A missing phone number or code stays null and is passed on to the request unchanged.
        verifyCode = getIntent().getStringExtra("verifyCode");

        if ("findPassword".equals(jumpFlag)) {
            initTitle(getResources().getString(R.string.reset_password));
            pwd.setText(getResources().getString(R.string.reset_password));
            btn.setText(getResources().getString(R.string.complete));
            // Hides the row holding newPwd, so in this mode the user types only into changePwd and
            // confirmPwd.
            new_pwd_layout.setVisibility(View.GONE);
        }

        // Starts with the same background that checkSubmitStatus uses while any field fails its
        // checks.
        btn.setBackgroundResource(R.drawable.active_login2);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // The button stays clickable whatever its background; only the checks below decide
                // whether a request is sent.
                if ("findPassword".equals(jumpFlag)) {
                    newPassword = changePwd.getText().toString();
                    surePassword = confirmPwd.getText().toString();
                    // Checks run in order and stop at the first failure, so one toast appears per
                    // click; a 4-character new password stops here even if the confirmation also
                    // mismatches.
                    if (StringUtil.isEmpty(newPassword) || !isPasswordLegal(newPassword)) {
                        Toast.makeText(SetPasswordActivity2.this, getResources().getString(R.string.input_password_new_hint), Toast.LENGTH_SHORT).show();
                    } else if (StringUtil.isEmpty(surePassword) || !isPasswordLegal(surePassword)) {
                        Toast.makeText(SetPasswordActivity2.this, getResources().getString(R.string.input_password_confirm_hint), Toast.LENGTH_SHORT).show();
                    } else if (!newPassword.equals(surePassword)) {
                        Toast.makeText(SetPasswordActivity2.this, getResources().getString(R.string.new_password_not_match_confirm), Toast.LENGTH_SHORT).show();
                    } else {
                        BlinqApplication.startWaitingDialog(SetPasswordActivity2.this);
                        // The waiting dialog started just above is stopped in both callbacks,
                        // success and failure.
                        HttpService.resetPassword(telePhone, newPassword, verifyCode,new HttpBase.HttpResponseHandler() {
                            @Override
                            public void onSuccess(JSONObject obj) {
                                BlinqApplication.stopWaitingDialog(SetPasswordActivity2.this);
                                // After a reset the cookie, current user and saved account and
                                // password are dropped, so no login state from before the reset is
                                // kept locally.
                                BlinqConnectionManager.clearCookie();
                                BlinqApplication.mCurrentUser = null;
                                BlinqApplication.saveCurrentCustomer();
                                BlinqApplication.save("ACCOUNT1", "");
                                BlinqApplication.save("PASSWORD1", "");
                                Intent intent = new Intent(SetPasswordActivity2.this, NewMainActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onException(ConnectionException exc) {
                                BlinqApplication.stopWaitingDialog(SetPasswordActivity2.this);
                                // Shows the server's message and leaves the screen open with the
                                // typed values for another try.
                                Toast.makeText(SetPasswordActivity2.this, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } else {
                    newPassword = newPwd.getText().toString();
                    surePassword = confirmPwd.getText().toString();
                    oldPassword = changePwd.getText().toString();
                    // In change mode the old password must also be 6 to 20 characters before the
                    // new one is examined.
                    if (StringUtil.isEmpty(oldPassword) || !isPasswordLegal(oldPassword)) {
                        Toast.makeText(SetPasswordActivity2.this, getResources().getString(R.string.input_password_old_hint), Toast.LENGTH_SHORT).show();
                    } else if (StringUtil.isEmpty(newPassword) || !isPasswordLegal(newPassword)) {
                        Toast.makeText(SetPasswordActivity2.this, getResources().getString(R.string.input_password_new_hint), Toast.LENGTH_SHORT).show();
                    } else if (StringUtil.isEmpty(surePassword) || !isPasswordLegal(surePassword)) {
                        Toast.makeText(SetPasswordActivity2.this, getResources().getString(R.string.input_password_confirm_hint), Toast.LENGTH_SHORT).show();
                    } else if (!newPassword.equals(surePassword)) {
                        Toast.makeText(SetPasswordActivity2.this, getResources().getString(R.string.new_password_not_match_confirm), Toast.LENGTH_SHORT).show();
                    } else {
                        BlinqApplication.startWaitingDialog(SetPasswordActivity2.this);
                        // Both the new password and its confirmation are sent, though they are
                        // already known to be equal at this point.
                        HttpService.changePassword(telePhone, oldPassword, newPassword, surePassword, new HttpBase.HttpResponseHandler() {

                            @Override
                            public void onSuccess(JSONObject obj) {
                                BlinqApplication.stopWaitingDialog(SetPasswordActivity2.this);
                                // Unlike reset mode, a success toast is shown before the same
                                // session clearing and navigation.
                                Toast.makeText(SetPasswordActivity2.this, getResources().getString(R.string.account_change_password_success), Toast.LENGTH_SHORT).show();
                                BlinqConnectionManager.clearCookie();
                                BlinqApplication.mCurrentUser = null;
                                BlinqApplication.saveCurrentCustomer();
                                BlinqApplication.save("ACCOUNT1", "");
                                BlinqApplication.save("PASSWORD1", "");
                                Intent intent = new Intent(SetPasswordActivity2.this, NewMainActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onException(ConnectionException exc) {
                                BlinqApplication.stopWaitingDialog(SetPasswordActivity2.this);
                                Toast.makeText(SetPasswordActivity2.this, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });

        // One watcher is shared by all three inputs, so any edit re-evaluates every field.
        changePwd.addTextChangedListener(textWatcher);
        newPwd.addTextChangedListener(textWatcher);
        confirmPwd.addTextChangedListener(textWatcher);
    }

    /**
     * Accepts lengths 6 through 20 inclusive, counting every character including spaces: 5
     * characters fails, 20 passes, 21 fails. Callers test for emptiness first.
     */
    private boolean isPasswordLegal(String password) {
        if (password.length() < 6 || password.length() > 20) {
            return false;
        } else {
            return true;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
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
    };

    /**
     * Chooses the button background from trimmed lengths, unlike isPasswordLegal, so "abcde " (6
     * characters with a trailing space) passes the click checks but keeps the first background
     * here.
     */
    private void checkSubmitStatus() {
        if (StringUtil.isEmpty(changePwd.getText().toString())||changePwd.getText().toString().trim().length()<6||changePwd.getText().toString().trim().length()>20) {
            btn.setBackgroundResource(R.drawable.active_login2);
        } else if (StringUtil.isEmpty(confirmPwd.getText().toString())||confirmPwd.getText().toString().trim().length()<6||confirmPwd.getText().toString().trim().length()>20) {
            btn.setBackgroundResource(R.drawable.active_login2);
        } else if (!"findPassword".equals(jumpFlag)&&(StringUtil.isEmpty(newPwd.getText().toString())||newPwd.getText().toString().trim().length()<6||newPwd.getText().toString().trim().length()>20)) {
            btn.setBackgroundResource(R.drawable.active_login2);
       } else {
            btn.setBackgroundResource(R.drawable.active_login);
        }
    }
}
