package cn.velvotor;

import android.content.Context;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * For tests alone: payment services that answer "paid", in place of the stand-ins, which never
 * do. A test names them in @Config(shadows = ..., instrumentedPackages = ...).
 */
public class PaidPayments {

    /** The Alipay app: every order is paid (9000). */
    @Implements(PayTask.class)
    public static class Alipay {
        @Implementation
        public String pay(String orderInfo) {
            return "resultStatus={9000};memo={};result={}";
        }
    }

    /** The WeChat app: its answers reach the entry screens as it gives them, a payment's too. */
    @Implements(WXAPIFactory.class)
    public static class WeChat {
        @Implementation
        public static IWXAPI createWXAPI(Context context, String appId) {
            return new IWXAPI() {
                public boolean registerApp(String appId) {
                    return true;
                }

                public boolean isWXAppInstalled() {
                    return true;
                }

                public int getWXAppSupportAPI() {
                    return 0;
                }

                public boolean openWXApp() {
                    return true;
                }

                public boolean sendReq(BaseReq req) {
                    return true;
                }

                public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                    BaseResp resp = new BaseResp() {
                    };
                    resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
                    handler.onResp(resp);
                    return true;
                }
            };
        }
    }
}
