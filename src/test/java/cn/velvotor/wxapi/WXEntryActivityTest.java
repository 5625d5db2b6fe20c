/*
 * Signs up a fresh account through the app's HttpService by asking for a code, reading the code
 * the server kept with lastCode, and signing up with it. It then builds WXEntryActivity with
 * intents carrying WeChat's command type and error code extras, and checks the toast and the
 * server's kept "shares" list. The payment tests build WXPayEntryActivity the same way and read
 * its status TextView. The call helper turns a callback request into a blocking one by polling the
 * main looper, and waitForShares polls the server's list the same way.
 */
package cn.velvotor.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.velvotor.PaidPayments;
import cn.velvotor.Phone;
import cn.velvotor.R;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.server.HandlerRoutes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * H4: WeChat's answers reach the entry screens: a share's answer asks the server for the share
 * reward (share/reward), which nothing on the screen shows; a payment's answer is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Used both as the account that signs up and as the account expected on each kept share.
     */
    private static final String PHONE = "13912345678";

    @Test
    public void aSharedProductEarnsItsRewardOnce() throws Exception {
        Phone.startServer();
        call(new Call() {
            public void run(HttpBase.HttpResponseHandler handler) {
                // call() returns only after the answer arrives, so the server has kept the code
                // before lastCode reads it. Signup must come after, because it needs that code.
                HttpService.sendCode(PHONE, "register", handler);
            }
        });
        final String code = Phone.server.lastCode(PHONE);
        call(new Call() {
            public void run(HttpBase.HttpResponseHandler handler) {
                HttpService.signup(PHONE, "secret88", code, handler);
            }
        });

        // ShopDetailActivity's share button names the content; WeChat answers "shared".
        WXEntryActivity.content_id = 102;
        // WXEntryActivity's static content_id and content_type name what the share is for; they
        // are set before the share screen is built.
        WXEntryActivity.content_type = "product";
        // Error code 0 is the shared answer; the screen is expected to finish on its own.
        share(0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The reward request goes out after the screen has finished, so the test polls the
        // server's kept list instead of the screen.
        JsonArray shares = waitForShares(1);
        JsonObject share = shares.get(0).getAsJsonObject();
        assertEquals(PHONE, share.get("account").getAsString());
        assertEquals("102", share.get("content_id").getAsString());
        assertEquals("product", share.get("content_type").getAsString());
        // The first share of product 102 earns 5 points.
        assertEquals(5, share.get("point").getAsInt());

        // a cancelled share asks for nothing
        WXEntryActivity.content_id = 102;
        WXEntryActivity.content_type = "product";
        // Error code -2 is the cancelled answer; only the toast is checked here.
        share(-2);
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());

        // the same product shared again earns nothing more
        share(0);
        // The second kept entry is expected to be the repeat share, not the cancelled one.
        shares = waitForShares(2);
        // The repeat earns 0 points, so the total checked below is 5 + 0 = 5.
        assertEquals(0, shares.get(1).getAsJsonObject().get("point").getAsInt());

        // the user's points, as the account shows them
        JSONObject account = call(new Call() {
            // Fetched through the app's own API, so the points are read as the account reports
            // them.
            public void run(HttpBase.HttpResponseHandler handler) {
                HttpService.getUserInfo(handler);
            }
        });
        // total_point is compared as the string "5".
        assertEquals("5", account.getJSONObject("body").getString("total_point"));
    }

    @Test
    public void thePaymentsAnswerIsShown() {
        // Error code -1 shows the failure text. Code 0 still shows the unpaid text here, because
        // no shadow reports the payment as paid.
        assertEquals("支付失败", pay(-1));
        // the stand-in never answers "paid"
        assertEquals("未支付", pay(0));
    }

    @Test
    @Config(shadows = PaidPayments.WeChat.class, instrumentedPackages = "com.tencent.mm.sdk.openapi")
    public void aPaidPaymentIsShown() {
        // With the PaidPayments.WeChat shadow, and com.tencent.mm.sdk.openapi instrumented so the
        // shadow can apply, the same code 0 shows the paid text.
        assertEquals("已支付成功", pay(0));
    }

    private static String pay(int errCode) {
        // Command type 5 marks a payment answer; share uses 2. setup() takes the screen through
        // create, start and resume before the status text is read.
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()
                .putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", errCode)).setup().get();
        String shown = ((TextView) screen.findViewById(R.id.tv_notify_status)).getText().toString();
        // The back handler must finish the screen; the assertion below checks that.
        screen.back(null);
        assertTrue(screen.isFinishing());
        return shown;
    }

    private static void share(int errCode) {
        // The share screen needs no back call: handling the answer must finish it.
        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class, new Intent()
                .putExtra("_wxapi_command_type", 2).putExtra("_wxapi_baseresp_errcode", errCode)).setup().get();
        assertTrue(screen.isFinishing());
    }

    private static JsonArray waitForShares(int count) throws InterruptedException {
        JsonArray shares = new JsonArray();
        // Stops as soon as at least count entries are kept, or after 20000 ms. The equality
        // assertion then catches both too few and too many entries.
        for (long end = System.currentTimeMillis() + 20000; shares.size() < count && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            shares = HandlerRoutes.kept(Phone.server, "shares");
        }
        assertEquals(count, shares.size());
        return shares;
    }

    /**
     * Lets call() issue any HttpService request with its own waiting handler.
     */
    interface Call {
        void run(HttpBase.HttpResponseHandler handler);
    }

    /** Runs a request of the app's API and waits for its answer. */
    private static JSONObject call(Call call) throws InterruptedException {
        // A one-element array, because the anonymous handler can only capture final locals. It
        // holds either the JSONObject or the ConnectionException.
        final Object[] answer = new Object[1];
        call.run(new HttpBase.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                answer[0] = obj;
            }

            @Override
            public void onException(ConnectionException exc) {
                answer[0] = exc;
            }
        });
        // Exits when either callback has stored its answer or after 20000 ms, idling the main
        // looper so a callback posted there can run.
        for (long end = System.currentTimeMillis() + 20000; answer[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(answer[0]);
        // The failure message is the answer's string form, so a ConnectionException shows its
        // details.
        assertTrue(String.valueOf(answer[0]), answer[0] instanceof JSONObject);
        return (JSONObject) answer[0];
    }
}
