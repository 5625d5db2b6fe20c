package cn.velvotor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.AlipayDec;
import cn.velvotor.model.NewModel.User;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Binds a new Alipay account to the user: the account (pay_name), the holder's real name
 * (pay_username) and phone (pay_telephone), sent with HttpService.bindAlipay. Started from the
 * task list with "key" = "noinfo" (the user has no account yet, binding earns the task's reward)
 * and from the account list to add one more account. On success the user is reloaded, so screens
 * that read alipay_account see the new binding, and the screen closes.
 */
public class BindAlipayActivity extends BaseActivity {

    private EditText etAccount;
    private EditText etName;
    private EditText etPhone;
    private TextView tvSubmit;
    private boolean fromTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_alipay);
        initTitle(getString(R.string.bind_alipay_title));
        initLeftBack();
        fromTask = "noinfo".equals(getIntent().getStringExtra("key"));

        etAccount = (EditText) findViewById(R.id.et_alipay_account);
        etName = (EditText) findViewById(R.id.et_alipay_name);
        etPhone = (EditText) findViewById(R.id.et_alipay_phone);
        tvSubmit = (TextView) findViewById(R.id.tv_alipay_submit);

        User user = BlinqApplication.getCurrentUser();
        if (user != null && user.telephone != null) {
            etPhone.setText(user.telephone);
        }

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String account = etAccount.getText().toString().trim();
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        if (account.length() == 0 || name.length() == 0 || phone.length() == 0) {
            Toast.makeText(this, R.string.bind_alipay_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        tvSubmit.setEnabled(false);
        BlinqApplication.startWaitingDialog(this);
        HttpService.bindAlipay(account, name, phone, new HttpBase.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                BlinqApplication.stopWaitingDialog(BindAlipayActivity.this);
                tvSubmit.setEnabled(true);
                AlipayDec result = null;
                try {
                    result = new Gson().fromJson(obj.toString(), AlipayDec.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result != null && "SUCCESSFUL".equals(result.status)) {
                    Toast.makeText(BindAlipayActivity.this, R.string.bind_alipay_success, Toast.LENGTH_SHORT).show();
                    if (fromTask && BlinqApplication.mCurrentUser != null) {
                        // The task list hides the binding task once the user has an account.
                        BlinqApplication.mCurrentUser.alipay_account = account;
                        BlinqApplication.saveCurrentCustomer();
                    }
                    BlinqApplication.updateCustomer();
                    finish();
                } else {
                    Toast.makeText(BindAlipayActivity.this, R.string.bind_alipay_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(ConnectionException exc) {
                BlinqApplication.stopWaitingDialog(BindAlipayActivity.this);
                tvSubmit.setEnabled(true);
                Toast.makeText(BindAlipayActivity.this, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
