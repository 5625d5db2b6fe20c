/*
 * Shows the entry screen, whose two buttons open LoginActivity or RegisterActivity, and closes
 * itself when the app's controller dispatches a LOGIN event. The handler is registered in onCreate
 * and removed in onDestroy, so the screen reacts to logins only while it exists.
 */
package cn.velvotor.activity.sign;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.velvotor.MainContext;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.LoginActivity;
import cn.velvotor.utils.EventHandler;

public class PreActivity extends BaseActivity {

    @InjectView(R.id.login)
    Button mLogin;
    @InjectView(R.id.register)
    Button mRegister;

    /**
     * Finishes this screen when a LOGIN event is handled, so it leaves the back stack once a login
     * completes.
     */
    private EventHandler mLoginEventHandler = new EventHandler(MainContext.MainEvent.LOGIN,
            "SignInActivity") {
        @Override
        public void handle(Object... eventArgs) {
            PreActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre);
        ButterKnife.inject(this);
        MainContext.sController.addEventHandler(mLoginEventHandler);
    }

    @OnClick(R.id.login) public void login() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    @OnClick(R.id.register) public void reg() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainContext.sController.removeEventHandler(mLoginEventHandler);
    }
}
