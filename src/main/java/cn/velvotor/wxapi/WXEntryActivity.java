package cn.velvotor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.velvotor.R;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.connection.ConnectionException;
import cn.velvotor.connection.CustomerConnectionManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Receives WeChat's answer to a share or sign-in. The SDK delivers it by intent and handleIntent
 * passes it to onResp, which shows the result and closes the screen. A successful share of the
 * content named by content_id and content_type asks the server for the share reward.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /** What was shared last, set by the screen that opened the share; null when nothing. */
    public static Integer content_id;
    public static String content_type;
    /** "chat" or "moments", set by ShareDialog. */
    public static String share_type;

    private static final int ERR_OK = 0;
    private static final int ERR_USER_CANCEL = -2;
    private static final int ERR_AUTH_DENIED = -4;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        int message;
        switch (resp.errCode) {
            case ERR_OK:
                message = R.string.wechat_share_success;
                requestShareReward();
                break;
            case ERR_USER_CANCEL:
                message = R.string.wechat_share_cancel;
                break;
            case ERR_AUTH_DENIED:
                message = R.string.wechat_share_denied;
                break;
            default:
                message = R.string.wechat_share_failed;
                break;
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void requestShareReward() {
        if (content_id == null || content_type == null) {
            return;
        }
        CustomerConnectionManager.getShareReward(content_id, content_type,
                new BlinqConnectionManager.HttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                    }

                    @Override
                    public void onException(ConnectionException exception) {
                    }
                });
        content_id = null;
        content_type = null;
    }
}
