package cn.velvotor.connection;

import com.loopj.android.http.RequestParams;

/**
 * The recommended apps: their list, and the records of what a member downloaded.
 */
public class AppDownloadConnectionManager extends BlinqConnectionManager {

    public static void getAppList(HttpResponseHandler handler) {
        get("apps", null, handler);
    }

    public static void sendAppRecord(int appId, int cardNo, int status, HttpResponseHandler handler) {
        RequestParams rp = new RequestParams();
        rp.put("app_id", String.valueOf(appId));
        rp.put("card_number", String.valueOf(cardNo));
        rp.put("status", String.valueOf(status));
        post("app/record", rp, handler);
    }

    public static void sendRecord(String appId, String cardNo, String tel, HttpResponseHandler handler) {
        RequestParams rp = new RequestParams();
        rp.put("app_id", appId);
        rp.put("card_number", cardNo);
        rp.put("telephone", tel);
        post("app/record", rp, handler);
    }

    /**
     * Asks for the coupon that the downloaded apps earn; the coupon comes back as the body.
     */
    public static void addCoupon(Integer[] downloads, int cardNumber, HttpResponseHandler handler) {
        RequestParams rp = new RequestParams();
        for (Integer appId : downloads) {
            rp.add("app_ids[]", String.valueOf(appId));
        }
        rp.put("card_number", String.valueOf(cardNumber));
        post("app/coupon", rp, handler);
    }
}
