/*
 * Resets a forgotten password for the phone number passed in the PHONE_NUM extra. The screen shows
 * the number masked and starts a 60-second resend countdown on mHandler as soon as it opens;
 * tapping the resend label restarts that countdown and asks SignConnentionManager to send a new
 * code. A shared TextWatcher recolors the reset button as the code and password fields change. The
 * button's click runs resetPassword, which checks the input, submits it and on success returns to
 * LoginActivity.
 */
package cn.velvotor.activity.sign;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.LoginActivity;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.connection.ConnectionException;
import cn.velvotor.connection.SignConnentionManager;
import cn.velvotor.utils.StrUtils;
import cn.velvotor.utils.TrackUtil;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity {
    /**
     * Length of the resend countdown in seconds; each tick of mRunnable takes one second.
     */
    public static final int TIME_COUNT=60;
    /**
     * Intent extra key under which the caller must supply the phone number read in onCreate.
     */
    public static String PHONE_NUM="phone_num";
    public static String PHONE_CODE="phone_code";
    @InjectView(R.id.action_bar_right_view)
    TextView mActionBarRightView;
    @InjectView(R.id.reset_phone_number_text)
    TextView mResetPhoneNumberText;
    @InjectView(R.id.verify_code)
    EditText mVerifyCode;
    @InjectView(R.id.verify_code_resend)
    TextView mVerifyCodeResend;
    @InjectView(R.id.password)
    EditText mPassword;
    @InjectView(R.id.reset_password_btn)
    Button mResetPasswordBtn;

    private String mPhoneNum;

    /**
     * Seconds left on the countdown, set by setLeftTimeText and decremented by mRunnable; both run
     * on the main thread, which owns mHandler's looper.
     */
    private int mCurrentTime;

    private Handler mHandler = new Handler();

    private TextWatcher mTextWatcher = new TextWatcher() {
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

    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Starting from 60, the label shows 60, 59 and so on down to 1, one value per second;
            // the tick after 1 shows the plain label and posts nothing further, which ends the
            // chain.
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
            // Restarts the countdown before sending the request, so the label counts down even if
            // the request then fails.
            setLeftTimeText();
            getVerifyCode();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        ButterKnife.inject(this);
        mPhoneNum = getIntent().getStringExtra(PHONE_NUM);
        initViews();
    }

    private void initViews() {
        // Keeps the first three and last four characters, so 13812345678 becomes 138****5678; the
        // extra must be non-null and at least four characters long or substring throws.
        mResetPhoneNumberText.setText(mPhoneNum.substring(0, 3) + "****" + mPhoneNum.substring(mPhoneNum.length() - 4, mPhoneNum.length()));
        setLeftTimeText();
        mVerifyCodeResend.setOnClickListener(mReSendOnClickListener);
        mVerifyCode.addTextChangedListener(mTextWatcher);
        mPassword.addTextChangedListener(mTextWatcher);
        mResetPasswordBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                resetPassword();
            }
        });

    }

    private void setLeftTimeText() {
        mCurrentTime = TIME_COUNT;
        // drop a countdown that is still running so it does not tick twice
        mHandler.removeCallbacks(mRunnable);
        // A zero delay puts the first tick on the message queue instead of running it inline.
        mHandler.postDelayed(mRunnable, 0);
    }

    private void checkSubmitStatus() {
        // grey while the input is incomplete, highlighted once it can be submitted
        if (mVerifyCode.getText().toString() == null || mVerifyCode.getText().toString().trim().length() != 6 || mPassword.getText().toString().trim().length() < 4) {
            mResetPasswordBtn.setBackgroundColor(-7039339);
        } else {
            mResetPasswordBtn.setBackgroundColor(-2097062);
        }
    }

    private void getVerifyCode() {
        // A successful request needs no handling here; only a failure is reported, using the
        // server's message.
        SignConnentionManager.forgetPassword(mPhoneNum, new BlinqConnectionManager.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {

            }

            @Override
            public void onException(ConnectionException exc) {
                Toast.makeText(ForgotPasswordActivity.this, exc.getServerMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void resetPassword(){
        // Checks stop at the first failure: empty code, then a code that is not exactly six
        // characters, then a password outside 6 to 20 characters. The waiting dialog starts only
        // after all of them pass, and both callbacks stop it.
        if(StrUtils.isEmpty(mVerifyCode.getText().toString().trim())){
            Toast.makeText(ForgotPasswordActivity.this, "验证码不能为空", Toast.LENGTH_LONG).show();
        }else if(mVerifyCode.getText().toString().trim().length() != 6){
            Toast.makeText(ForgotPasswordActivity.this, "验证码不合法", Toast.LENGTH_LONG).show();
        }else if(mPassword.getText().toString().trim().length() < 6 || mPassword.getText().toString().trim().length() > 20){
            Toast.makeText(ForgotPasswordActivity.this, R.string.input_password_code_illegal, Toast.LENGTH_LONG).show();
        }else{
            String code=mVerifyCode.getText().toString().trim();
            BlinqApplication.startWaitingDialog(this);
            SignConnentionManager.resetPassword(mPhoneNum, mPassword.getText().toString().trim(),
                    code, new BlinqConnectionManager.HttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject obj) {
                            TrackUtil.trackEvent("signin","signin_submit","result","success");
                            Toast.makeText(ForgotPasswordActivity.this, "密码重置成功！去登录", Toast.LENGTH_LONG).show();
                            BlinqApplication.stopWaitingDialog(ForgotPasswordActivity.this);
                            Intent intent=new Intent(ForgotPasswordActivity.this,LoginActivity.class);
                            // Brings an existing LoginActivity instance in the task to the front
                            // instead of stacking a new one; this screen then finishes.
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onException(ConnectionException exc) {
                            TrackUtil.trackEvent("signin","signin_submit","result","failed");
                            BlinqApplication.stopWaitingDialog(ForgotPasswordActivity.this);
                            Toast.makeText(ForgotPasswordActivity.this, exc.getServerMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    @Override
    public void onDestroy(){
        // Removes any pending tick so the countdown stops posting and updating the label once the
        // activity is destroyed.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }
}
