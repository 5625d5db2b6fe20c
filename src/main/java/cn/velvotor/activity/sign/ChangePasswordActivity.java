/*
 * Lets a signed-in user change a password by typing the old one, the new one and a confirmation,
 * each field paired with a clear icon. initView gives every field a watcher that shows its clear
 * icon only while the field has text, and the icon's listener empties the field, which in turn
 * hides the icon through that same watcher. Tapping the commit button checks the three trimmed
 * entries in a fixed order and, when all pass, sends them to SignConnentionManager.changePassword,
 * closing the screen on success.
 */
package cn.velvotor.activity.sign;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.connection.ConnectionException;
import cn.velvotor.connection.SignConnentionManager;
import cn.velvotor.utils.StrUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {

    /**
     * Clear icons injected by Butter Knife; they stay null until ButterKnife.inject runs in
     * onCreate.
     */
    @InjectView(R.id.change_password_old_text_clean)
    ImageView mChangePasswordOldTextClean;
    @InjectView(R.id.change_password_new_text_clean)
    ImageView mChangePasswordNewTextClean;
    @InjectView(R.id.change_password_confirm_text_clean)
    ImageView mChangePasswordConfirmTextClean;

    /**
     * Looked up with findViewById in initView rather than injected, so they are set only after
     * initView has run.
     */
    private Button mCommitBtn;
    private EditText mOldPassword;
    private EditText mNewPassword;
    private EditText mConfirmPassword;

    private boolean mEyeActiveOld;
    private boolean mEyeActiveNew;
    private boolean mEyeActiveConfirm;
    private Boolean[] flags = {mEyeActiveOld, mEyeActiveNew, mEyeActiveConfirm};

    /**
     * Shared by all three clear icons and dispatched on the clicked view's id; emptying a field
     * fires that field's TextWatcher, which makes the icon invisible again.
     */
    private View.OnClickListener mCleanActiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            switch (v.getId()) {
                case R.id.change_password_new_text_clean:{
                    mNewPassword.setText("");
                    break;
                }
                case R.id.change_password_confirm_text_clean:{
                    mConfirmPassword.setText("");
                    break;
                }
                case R.id.change_password_old_text_clean: {
                    mOldPassword.setText("");
                    break;
                }
            }
        }
    };

    private View.OnClickListener mCommitListener = new View.OnClickListener() {
       @Override
       public void onClick(View v) {
           NBSEventTrace.onClickEvent(v);
           // Runs before any check, so it applies both to taps that fail validation and to taps
           // that send a request.
           disableViewForSeconds(v);
           String oldP=mOldPassword.getText().toString().trim();
           String newP=mNewPassword.getText().toString().trim();
           String confirmP=mConfirmPassword.getText().toString().trim();
           // Checks run in this order and stop at the first failure: old password under 4
           // characters, then any empty field, then a new or confirm value outside 6 to 20
           // characters, then a mismatch. For example, new '12345' gives
           // input_password_code_illegal, and new '123456' with confirm '123457' gives
           // new_password_not_match_confirm.
           if(oldP.trim().length()<4)
           {
               Toast.makeText(ChangePasswordActivity.this, R.string.old_password_illegal, Toast.LENGTH_SHORT).show();
           }
           else if (!(StrUtils.isEmpty(oldP)) && !(StrUtils.isEmpty(newP)) && !(StrUtils.isEmpty(confirmP)))
           {
               if(isPasswordLegal(newP)&&isPasswordLegal(confirmP)){
                   if (newP.equals(confirmP))
                   {
                       // The fields are read and trimmed again here on the same thread, giving the
                       // same strings that passed the checks above.
                       SignConnentionManager.changePassword(mOldPassword.getText().toString().trim(), mNewPassword.getText().toString().trim(),
                               mConfirmPassword.getText().toString().trim(),
                               new BlinqConnectionManager.HttpResponseHandler(){
                           @Override
                           public void onSuccess(JSONObject obj) {
                               Toast.makeText(ChangePasswordActivity.this, R.string.account_change_password_success, Toast.LENGTH_SHORT).show();
                               // The screen closes only on success; on failure it stays open with
                               // the entries intact so the user can retry.
                               finish();
                           }

                           @Override
                           public void onException(ConnectionException exc) {
                               // Shows the message carried by the server's error response.
                               Toast.makeText(ChangePasswordActivity.this, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
                           }
                       });
                   }else{
                       Toast.makeText(ChangePasswordActivity.this, R.string.new_password_not_match_confirm, Toast.LENGTH_SHORT).show();
                   }
               }else{
                   Toast.makeText(ChangePasswordActivity.this, R.string.input_password_code_illegal, Toast.LENGTH_SHORT).show();
               }
           }else{
               Toast.makeText(ChangePasswordActivity.this, R.string.input_password_illegal, Toast.LENGTH_SHORT).show();
           }
       }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_activity);
        // Must run before initView, which attaches listeners to the injected clear icons and would
        // otherwise meet null fields.
        ButterKnife.inject(this);
        initToolBar("修改密码");
        initLeftBack();
        initView();
    }

    private void initView(){
        mEyeActiveOld=false;
        mEyeActiveNew=false;
        mEyeActiveConfirm=false;
        // The commit button is the view with the id sign_up_btn in this layout.
        mCommitBtn = (Button)findViewById(R.id.sign_up_btn);
        mCommitBtn.setOnClickListener(mCommitListener);
        mOldPassword=(EditText)findViewById(R.id.change_password_old_text);
        mNewPassword=(EditText)findViewById(R.id.change_password_new_text);
        mConfirmPassword=(EditText)findViewById(R.id.change_password_confirm_text);
        mChangePasswordOldTextClean.setOnClickListener(mCleanActiveListener);
        mChangePasswordNewTextClean.setOnClickListener(mCleanActiveListener);
        mChangePasswordConfirmTextClean.setOnClickListener(mCleanActiveListener);
        // Each watcher acts only in afterTextChanged; INVISIBLE rather than GONE keeps the icon's
        // space in the layout, so the row does not shift when the icon appears.
        mOldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    mChangePasswordOldTextClean
                            .setVisibility(View.VISIBLE);
                } else {
                    mChangePasswordOldTextClean
                            .setVisibility(View.INVISIBLE);
                }
            }
        });
        mNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    mChangePasswordNewTextClean
                            .setVisibility(View.VISIBLE);
                } else {
                    mChangePasswordNewTextClean
                            .setVisibility(View.INVISIBLE);
                }
            }
        });
        mConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    mChangePasswordConfirmTextClean
                            .setVisibility(View.VISIBLE);
                } else {
                    mChangePasswordConfirmTextClean
                            .setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Inclusive length bounds on an already trimmed string: 6 characters passes, while 5 or 21
     * fails.
     */
    private boolean isPasswordLegal(String password){
        return password.length() >= 6 && password.length() <= 20;
    }
}
