/*
 * Shows the invite code from the current user and asks the server for the invite link, which
 * arrives later and is stored in inviteUrl. share() reads both the code view and inviteUrl, so a
 * share sent before the reply carries only the code. Submitting an inviter code disables the
 * button and shows the waiting dialog; both callbacks stop the dialog and enable the button again,
 * and success also clears the field and reloads the user.
 */
package cn.velvotor.activity;

import android.content.Intent;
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
import cn.velvotor.model.NewModel.User;

import org.json.JSONObject;

/**
 * Invite friends: shows the user's own invite code (share_code) and the invite link the server
 * gives (HttpService.getUrlToFriend), shares both through the system share sheet, and sends the
 * code of the friend who invited this user (HttpService.upInviteCode).
 */
public class InvitePersonActivity extends BaseActivity {

    private TextView tvCode;
    private TextView tvUrl;
    private EditText etInviter;
    private TextView tvSubmit;
    /**
     * Stays null until getUrlToFriend returns a link; share() leaves the link out while it is
     * null.
     */
    private String inviteUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_person);
        initTitle(getString(R.string.invite_title));
        initLeftBack();

        tvCode = (TextView) findViewById(R.id.tv_invite_code);
        tvUrl = (TextView) findViewById(R.id.tv_invite_url);
        etInviter = (EditText) findViewById(R.id.et_invite_code);
        tvSubmit = (TextView) findViewById(R.id.tv_invite_submit);

        User user = BlinqApplication.getCurrentUser();
        // With no user or no code, tvCode keeps its layout text, and share() adds the code only if
        // that text is non-empty.
        if (user != null && user.share_code != null) {
            tvCode.setText(user.share_code);
        }

        findViewById(R.id.tv_invite_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInviter();
            }
        });

        // Runs after the listeners are set, so the buttons work while the link is still loading.
        getInviteUrl();
    }

    private void getInviteUrl() {
        HttpService.getUrlToFriend(new HttpBase.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                // The body is either the link itself or an object holding it under "url".
                Object body = obj.opt("body");
                // For example, a body of {"url":"…"} gives that url, and a plain string body is
                // used as it is; a missing url key gives null through the null fallback.
                if (body instanceof JSONObject) {
                    inviteUrl = ((JSONObject) body).optString("url", null);
                } else if (body != null && body != JSONObject.NULL) {
                    inviteUrl = body.toString();
                }
                // The link view changes only when a link was found, so an unreadable reply keeps
                // the layout text.
                if (inviteUrl != null) {
                    tvUrl.setText(inviteUrl);
                }
            }

            @Override
            public void onException(ConnectionException exc) {
                Toast.makeText(InvitePersonActivity.this, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void share() {
        // Builds, for example, "<title> <my code label>: AB12 <link>", dropping the code part or
        // the link part when it is empty.
        StringBuilder text = new StringBuilder(getString(R.string.invite_title));
        String code = tvCode.getText().toString();
        if (code.length() > 0) {
            text.append(" ").append(getString(R.string.invite_my_code)).append(": ").append(code);
        }
        if (inviteUrl != null) {
            text.append(" ").append(inviteUrl);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        // The chooser lets the user pick the app that receives the plain-text share.
        startActivity(Intent.createChooser(intent, getString(R.string.invite_share)));
    }

    private void submitInviter() {
        String code = etInviter.getText().toString().trim();
        // An empty code is rejected here, before any request is made.
        if (code.length() == 0) {
            Toast.makeText(this, R.string.invite_code_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled until one of the callbacks below runs, so the code cannot be sent twice at the
        // same time.
        tvSubmit.setEnabled(false);
        BlinqApplication.startWaitingDialog(this);
        HttpService.upInviteCode(code, new HttpBase.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                BlinqApplication.stopWaitingDialog(InvitePersonActivity.this);
                tvSubmit.setEnabled(true);
                etInviter.setText("");
                Toast.makeText(InvitePersonActivity.this, R.string.invite_code_success, Toast.LENGTH_SHORT).show();
                // Reloads the current user, as is done after an Alipay binding, so the user picks
                // up the inviter change.
                BlinqApplication.updateCustomer();
            }

            @Override
            public void onException(ConnectionException exc) {
                BlinqApplication.stopWaitingDialog(InvitePersonActivity.this);
                tvSubmit.setEnabled(true);
                Toast.makeText(InvitePersonActivity.this, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
