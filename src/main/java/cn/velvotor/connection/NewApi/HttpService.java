/*
 * Builds and sends signed form POSTs to the app's server API, one static method per endpoint, and
 * passes the caller's HttpResponseHandler along with each request. Every method reads one
 * timestamp and writes the request fields twice. The first copy is a NameValuePair list that
 * SignUtil.getSig turns into the sig field. The second is the RequestParams that is actually sent,
 * through post or, for the ad and device endpoints, postAds, both inherited from HttpBase. State
 * outside a call is only read, from BlinqApplication statics (context, location, address, city,
 * store id), and a field put in params but not in the list goes out unsigned.
 */
package cn.velvotor.connection.NewApi;

import cn.velvotor.BlinqApplication;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.utils.TimeUtil;

import com.loopj.android.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import hssc.androidview.utils.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Holds no fields of its own; each call builds a fresh list and RequestParams, so nothing carries
 * over from one request to the next.
 */
public class HttpService extends HttpBase {



    /**
     * Requests a page of liked items of the given type from likes/getList. The signed list gets
     * offset and limit as decimal strings (offset 20 and limit 10 become "20" and "10"), while
     * params receives the same ints.
     */
    public static void getLikeProducts(String type, int offset, int limit, HttpResponseHandler handler) {
        // Read once and reused for both the signed "ts" and the sent "ts", so the two always hold
        // the same value even if the clock moves on during the call.
        long timestump = TimeUtil.getTimeStump();

        List<NameValuePair> list = new ArrayList<NameValuePair>();

        // The pairs are added in ascending key order (app_key, limit, offset, ts, type), as most
        // signed lists in this class are.
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        list.add(new BasicNameValuePair("offset", String.valueOf(offset)));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestump)));
        list.add(new BasicNameValuePair("type", type));


        // params is filled separately from list; the two carry the same keys and values, and only
        // params gets sig.
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("limit", limit);
        params.put("offset", offset);
        try {
            // The signature is computed from the list alone, so putting app_key and ts into params
            // after this line does not change it.
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If encoding fails, the stack trace is printed and a single space is sent as sig; the
            // request still goes out rather than stopping here.
            params.put("sig", " ");
        }
        params.put("app_key", "YOUR_APP_KEY");
        params.put("ts", timestump);
        // The caller's handler is passed through unchanged; this method returns nothing itself.
        post("likes/getList", params, handler);
    }

    /**
     * Signs type, ref_id, app_key and ts and posts them to likes/add; delLikeProduct builds the
     * identical request and differs only in the endpoint path.
     */
    public static void addLikeProduct(String type, int ref_id, HttpResponseHandler handler) {
        long timestump = TimeUtil.getTimeStump();

        List<NameValuePair> list = new ArrayList<NameValuePair>();

        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        // ref_id is signed as its decimal text, so 305 becomes "305", while params receives the
        // int itself.
        list.add(new BasicNameValuePair("ref_id", String.valueOf(ref_id)));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestump)));
        list.add(new BasicNameValuePair("type", type));

        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("ref_id", ref_id);
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("app_key", "YOUR_APP_KEY");
        params.put("ts", timestump);
        post("likes/add", params, handler);
    }

    /**
     * Same fields and same order as addLikeProduct, posted to likes/del instead.
     */
    public static void delLikeProduct(String type, int ref_id, HttpResponseHandler handler) {
        long timestump = TimeUtil.getTimeStump();

        List<NameValuePair> list = new ArrayList<NameValuePair>();

        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("ref_id", String.valueOf(ref_id)));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestump)));
        list.add(new BasicNameValuePair("type", type));
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("ref_id", ref_id);
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("app_key", "YOUR_APP_KEY");
        params.put("ts", timestump);
        post("likes/del", params, handler);
    }

    /**
     * Pages through store/online with offset and limit only; unlike getLikeProducts there is no
     * type field, and all four fields are put into params before the signature.
     */
    public static void onlineStores(int offset, int limit, HttpResponseHandler handler) {

        long timestamp = TimeUtil.getTimeStump();

        List<NameValuePair> list = new ArrayList<NameValuePair>();

        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        list.add(new BasicNameValuePair("offset", String.valueOf(offset)));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("limit", limit);
        params.put("offset", offset);
        params.put("ts", timestamp);
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }

        post("store/online", params, handler);
    }

    /**
     * The id argument travels under the key store_id in both the signed list and params; this
     * method and storeDetail differ only in the endpoint path.
     */
    public static void offlineStores(int id, HttpResponseHandler handler) {

        long timestamp = TimeUtil.getTimeStump();

        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("store_id", String.valueOf(id)));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("store_id", id);
        params.put("ts", timestamp);
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }

        post("store/offline", params, handler);
    }

    /**
     * Fetches one store through store/detail, keyed by store_id exactly as offlineStores is.
     */
    public static void storeDetail(int id, HttpResponseHandler handler) {

        long timestamp = TimeUtil.getTimeStump();

        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("store_id", String.valueOf(id)));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("store_id", id);
        params.put("ts", timestamp);
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        post("store/detail", params, handler);
    }

    /**
     * is_given is forwarded as an int and signed as its decimal text; the code gives its values no
     * meaning and only passes them with offset and limit to coupon/getCouponList.
     */
    public static void getCouponList(int is_given, int offset, int limit, HttpResponseHandler handler) {

        long timestamp = TimeUtil.getTimeStump();

        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("is_given", String.valueOf(is_given)));
        list.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        list.add(new BasicNameValuePair("offset", String.valueOf(offset)));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("is_given", is_given);
        params.put("limit", limit);
        params.put("offset", offset);

        params.put("ts", timestamp);
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        post("coupon/getCouponList", params, handler);
    }

    /**
     * Looks up one coupon by ref_id through coupon/getCouponDetail; only ref_id, app_key and ts
     * are signed and sent.
     */
    public static void getCouponDetail(int ref_id, HttpResponseHandler handler) {

        long timestamp = TimeUtil.getTimeStump();

        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("ref_id", String.valueOf(ref_id)));

        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));
        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("ref_id", ref_id);
        params.put("ts", timestamp);
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        post("coupon/getCouponDetail", params, handler);
    }

    /**
     * Sends the file at filePath as a part named HEAD_PIC with content type image/jpeg to the
     * image endpoint. Only app_key and ts are in the signed list, so the file content plays no
     * part in sig.
     */
    public static void uploadImage(String filePath, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();

        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));
        // Creating the File does not touch the disk; a missing file is only detected when
        // params.put opens it below.
        File myFile = new File(filePath);
        RequestParams params = new RequestParams();
        try {
            params.put("sig", SignUtil.getSig(list));
            // This put shares the try with getSig. An encoding failure there jumps to the catch
            // before the file is attached, and the request is then posted with sig " " and no
            // HEAD_PIC part.
            params.put("HEAD_PIC", myFile, "image/jpeg");
        } catch (FileNotFoundException e2) {
            // A missing file reaches the handler as a ConnectionException wrapping the
            // FileNotFoundException, and the early return means nothing is posted.
            handler.onException(new ConnectionException(e2.getMessage(), e2));
            return;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("app_key", "YOUR_APP_KEY");
        params.put("ts", timestamp);
        post("image", params, handler);
    }

    /**
     * city_id and position_code are Strings passed as given into both the signed list and params,
     * then posted to adv/lists.
     */
    public static void getAdvertisingList(String city_id, String position_code, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("city_id", city_id));
        list.add(new BasicNameValuePair("position_code", position_code));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("city_id", city_id);
        params.put("position_code", position_code);
        params.put("app_key", "YOUR_APP_KEY");
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("adv/lists", params, handler);

    }

    /**
     * Asks the ad service for ads through postAds rather than post, carrying both app_key and a
     * second key under appkey. The device value is the IMEI that AppUtils reads with the
     * application context, fetched once for the list and again for params.
     */
    public static void getAdList(String imgStr, String City, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        // This signed list is not in key order: after app_key come device, imgstr, city_id, ts and
        // appkey, and params is filled in yet another order.
        list.add(new BasicNameValuePair("device", AppUtils.getImei(BlinqApplication.getContext())));
        list.add(new BasicNameValuePair("imgstr", imgStr));
        // The City argument is sent under the key city_id.
        list.add(new BasicNameValuePair("city_id", City));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));
        list.add(new BasicNameValuePair("appkey", "YOUR_AD_APP_KEY"));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("appkey", "YOUR_AD_APP_KEY");
        params.put("device", AppUtils.getImei(BlinqApplication.getContext()));
        params.put("imgstr", imgStr);
        params.put("city_id", City);
        params.put("ts", timestamp);
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        // postAds is used here and by logAction and postDeviceInfo; every other method sends
        // through post.
        postAds("Page/getAds", params, handler);
    }

    /**
     * Reports an action of the given type for the item aid to Page/logAction through postAds. It
     * also sends the device IMEI, the value of AppUtils.getDeviceInfo(1), the last known address
     * and, when a location is known, its coordinates.
     */
    public static void logAction(String aid, String type, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("device", AppUtils.getImei(BlinqApplication.getContext())));
        list.add(new BasicNameValuePair("c_device", AppUtils.getDeviceInfo(1)));
        // A null BlinqApplication.addStr is sent as an empty string, in both the list and params,
        // so the two stay equal.
        list.add(new BasicNameValuePair("address", BlinqApplication.addStr == null ? "" : BlinqApplication.addStr));
        list.add(new BasicNameValuePair("action_type", type));
        // lat and lng are added only when a location exists, and a latitude of 31.2 is
        // concatenated as "31.2". The same check guards params below, so the signed and sent field
        // sets match either way.
        if (BlinqApplication.bLocation != null) {
            list.add(new BasicNameValuePair("lat", "" + BlinqApplication.bLocation.getLatitude()));
            list.add(new BasicNameValuePair("lng", "" + BlinqApplication.bLocation.getLongitude()));
        }
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));
        list.add(new BasicNameValuePair("appkey", "YOUR_AD_APP_KEY"));
        list.add(new BasicNameValuePair("aid", aid));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("appkey", "YOUR_AD_APP_KEY");
        params.put("device", AppUtils.getImei(BlinqApplication.getContext()));
        params.put("c_device", AppUtils.getDeviceInfo(1));
        params.put("action_type", type);
        params.put("address", BlinqApplication.addStr == null ? "" : BlinqApplication.addStr);

        // Must test the same condition as the list above; if only one side added lat and lng, sig
        // would cover a different set of fields from the one sent.
        if (BlinqApplication.bLocation != null) {
            params.put("lat", "" + BlinqApplication.bLocation.getLatitude());
            params.put("lng", "" + BlinqApplication.bLocation.getLongitude());
        }


        params.put("ts", timestamp);
        params.put("aid", aid);
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        postAds("Page/logAction", params, handler);
    }

    /**
     * Fetches one page of tasks from Task/getTaskList with a fixed page size of 10; the store id
     * from BlinqApplication is sent under the key city_id.
     */
    public static void getTaskList(int page, HttpResponseHandler handler) {
        // A BlinqApplication.store_id of -1 leaves the value empty; any other value becomes its
        // text, so 42 becomes "42".
        String store_id = "";
        if (BlinqApplication.store_id != -1)
            store_id = BlinqApplication.store_id + "";
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("device", AppUtils.getImei(BlinqApplication.getContext())));
        list.add(new BasicNameValuePair("page", page + ""));
        // The page size is fixed and sent as the string "10" on both sides, so callers only choose
        // the page.
        list.add(new BasicNameValuePair("count", 10 + ""));
        list.add(new BasicNameValuePair("city_id", store_id));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("device", AppUtils.getImei(BlinqApplication.getContext()));
        params.put("page", page + "");
        params.put("count", 10 + "");
        params.put("city_id", store_id);
        params.put("ts", timestamp);
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        post("Task/getTaskList", params, handler);
    }

    /**
     * Requests one task by aid from Task/getTaskInfo and adds the device IMEI to the signed and
     * sent fields.
     */
    public static void getTaskDetail(String aid, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("device", AppUtils.getImei(BlinqApplication.getContext())));
        list.add(new BasicNameValuePair("aid", aid));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("device", AppUtils.getImei(BlinqApplication.getContext()));
        params.put("aid", aid);
        params.put("ts", timestamp);
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        post("Task/getTaskInfo", params, handler);
    }


    /**
     * The detailId argument is sent under the key blinq to Task/down_analy; upShareInfo sends its
     * id under the same key.
     */
    public static void postTaskDown(String detailId, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("blinq", detailId));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("blinq", detailId);
        params.put("ts", timestamp);
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        post("Task/down_analy", params, handler);
    }

    /**
     * Sends the new Password as both password and confirm, so the two always match. The account,
     * the Code and the new password are signed together with app_key and ts.
     */
    public static void resetPassword(String account, String Password, String Code, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("account", account));
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("code", Code));
        list.add(new BasicNameValuePair("confirm", Password));
        list.add(new BasicNameValuePair("password", Password));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("password", Password);
        params.put("confirm", Password);
        params.put("code", Code);

        params.put("app_key", "YOUR_APP_KEY");
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("password/reset", params, handler);
    }

    /**
     * Sends only the account, with app_key and ts, to password/forgot.
     */
    public static void forgetPassword(String account, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("account", account));
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("account", account);

        params.put("app_key", "YOUR_APP_KEY");
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("password/forgot", params, handler);
    }

    /**
     * Unlike resetPassword, password and confirm come from separate arguments, so whatever the
     * caller passes is forwarded as given, matching or not.
     */
    public static void changePassword(String account, String oldPassword, String password, String confirm, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("account", account));
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("confirm", confirm));
        list.add(new BasicNameValuePair("old_password", oldPassword));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("old_password", oldPassword);
        params.put("password", password);
        params.put("confirm", confirm);

        params.put("app_key", "YOUR_APP_KEY");
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("password/change", params, handler);
    }

    /**
     * The account argument is sent under the key mobile, alongside type, to code/sendcode/; the
     * path ends with a slash, as codeVerify's does.
     */
    public static void sendCode(String account, String type, HttpResponseHandler handler) {

        long timestamp = TimeUtil.getTimeStump();

        List<NameValuePair> list = new ArrayList<NameValuePair>();

        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("mobile", account));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));
        list.add(new BasicNameValuePair("type", type));

        RequestParams params = new RequestParams();
        params.put("mobile", account);
        params.put("type", type);

        params.put("app_key", "YOUR_APP_KEY");
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("code/sendcode/", params, handler);
    }

    /**
     * Checks a code for the mobile account at code/codeVerify/. code is already a String, so
     * String.valueOf returns the same text and the signed and sent codes match for any non-null
     * code.
     */
    public static void codeVerify(String account, String code, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("code", String.valueOf(code)));
        list.add(new BasicNameValuePair("mobile", account));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("mobile", account);
        params.put("code", code);

        params.put("app_key", "YOUR_APP_KEY");
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("code/codeVerify/", params, handler);
    }

    /**
     * Like resetPassword, the single password fills both password and confirm; the handler
     * parameter has a different name but is passed to post the same way.
     */
    public static void signup(String account, String password, String code, HttpResponseHandler httpResponseHandler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("account", account));
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("code", code));
        list.add(new BasicNameValuePair("confirm", password));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("password", password);
        params.put("confirm", password);
        params.put("code", code);

        params.put("app_key", "YOUR_APP_KEY");
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("account/signup", params, httpResponseHandler);
    }

    /**
     * The email argument is sent under the key account, so this code does not require it to be an
     * email address.
     */
    public static void signin(String email, String password, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("account", email));
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("account", email);
        params.put("password", password);
        params.put("app_key", "YOUR_APP_KEY");
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("account/signin", params, handler);
    }

    /**
     * Posts a batch of ad counts to adv/count. The signed list gets the array's JSON text, while
     * params receives the JSONArray object.
     */
    public static void uploadAdvertiseCount(String type, JSONArray data, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        // data is declared as JSONArray, so the instanceof test passes for any non-null array and
        // the instrumented toString is used; a null data takes the other branch, where
        // data.toString() throws NullPointerException.
        String js = data instanceof JSONArray ? NBSJSONArrayInstrumentation.toString(data) : data.toString();
        list.add(new BasicNameValuePair("data", js));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));
        list.add(new BasicNameValuePair("type", type));

        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("data", data);
        params.put("app_key", "YOUR_APP_KEY");
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("adv/count", params, handler);
    }

    /**
     * adv_id is an int here and is signed as its decimal text, unlike getFamousAdvDetail, which
     * takes its id as a String.
     */
    public static void advertiseDetail(int adv_id, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("adv_id", String.valueOf(adv_id)));
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("adv_id", adv_id);
        params.put("app_key", "YOUR_APP_KEY");
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("adv/detail", params, handler);
    }

    /**
     * Carries only app_key and ts; this method sets no user or address field of its own.
     */
    public static void getAddressList(HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("address/getAddressList", params, handler);
    }

    /**
     * name goes out as chinesename and address as address_1; is_default is a String passed as
     * given, and location_id is signed as decimal text, so 12 becomes "12".
     */
    public static void addAddress(String name, int location_id, String number, String is_default, String address, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("address_1", address));
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("chinesename", name));
        list.add(new BasicNameValuePair("is_default", is_default));
        list.add(new BasicNameValuePair("location_id", String.valueOf(location_id)));
        list.add(new BasicNameValuePair("mobile", number));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("address_1", address);
        params.put("is_default", is_default);
        params.put("chinesename", name);
        params.put("location_id", location_id);
        params.put("mobile", number);
        params.put("app_key", "YOUR_APP_KEY");
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("address/add", params, handler);
    }

    /**
     * Same fields as addAddress plus address_id, which is a boxed Integer signed through
     * String.valueOf, so 17 becomes "17". In the argument list, address comes before number here,
     * the reverse of addAddress.
     */
    public static void updateAddress(Integer address_id, String name, int location_id, String address, String number, String is_default, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("address_1", address));
        list.add(new BasicNameValuePair("address_id", String.valueOf(address_id)));
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("chinesename", name));
        list.add(new BasicNameValuePair("is_default", is_default));
        list.add(new BasicNameValuePair("location_id", String.valueOf(location_id)));
        list.add(new BasicNameValuePair("mobile", number));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("address_id", address_id);
        params.put("address_1", address);
        params.put("chinesename", name);
        params.put("is_default", is_default);
        params.put("location_id", location_id);
        params.put("mobile", number);
        params.put("app_key", "YOUR_APP_KEY");
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("address/update", params, handler);
    }

    /**
     * Here address_id is a String, passed as given to address/del.
     */
    public static void deleteAddress(String address_id, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("address_id", address_id));
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("address_id", address_id);
        params.put("app_key", "YOUR_APP_KEY");
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("address/del", params, handler);
    }

    /**
     * Reads account details from account/detail with only app_key and ts.
     */
    public static void getUserInfo(HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("account/detail", params, handler);
    }

    /**
     * offset and limit arrive as Strings and are sent without conversion; the store_id argument is
     * sent under city_id to BandActivity/getList.
     */
    public static void getFamousAdvList(String offset, String limit, String store_id, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("city_id", store_id));
        list.add(new BasicNameValuePair("limit", limit));
        list.add(new BasicNameValuePair("offset", offset));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("limit", limit);
        params.put("offset", offset);
        params.put("city_id", store_id);
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("BandActivity/getList", params, handler);

    }

    /**
     * The adv_id argument is sent under the key id, as addVisitInfo does.
     */
    public static void getFamousAdvDetail(String adv_id, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("id", adv_id));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("id", adv_id);
        params.put("app_key", "YOUR_APP_KEY");
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("BandActivity/getDetail", params, handler);
    }

    /**
     * Uses the path Address/defaults with an upper-case A, while the other address calls use
     * address/.
     */
    public static void getDefaultAddress(HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("Address/defaults", params, handler);

    }

    /**
     * Sends thirteen profile fields to Account/update. The signed list is in key order up to ts,
     * with from_number added after it; params follows a similar order, and ts is put last.
     */
    public static void updateAccount(String fromNumber, String nick_name, String email, String gender, String education, String marry, String city, String interest, String income, String job, String birthday, String address, String id_card, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("address", address));
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("birthday", birthday));
        list.add(new BasicNameValuePair("city", city));
        list.add(new BasicNameValuePair("education", education));
        list.add(new BasicNameValuePair("email", email));
        list.add(new BasicNameValuePair("gender", gender));
        list.add(new BasicNameValuePair("id_card", id_card));
        list.add(new BasicNameValuePair("income", income));
        list.add(new BasicNameValuePair("interest", interest));
        list.add(new BasicNameValuePair("job", job));
        list.add(new BasicNameValuePair("marry", marry));
        list.add(new BasicNameValuePair("nick_name", nick_name));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));
        // A null fromNumber becomes an empty string on both sides; no other argument gets this
        // treatment, so the other twelve are forwarded as given.
        list.add(new BasicNameValuePair("from_number", fromNumber == null ? "" : fromNumber));

        RequestParams params = new RequestParams();
        params.put("address", address);
        params.put("app_key", "YOUR_APP_KEY");
        params.put("birthday", birthday);
        params.put("city", city);
        params.put("education", education);
        params.put("email", email);
        params.put("gender", gender);
        params.put("id_card", id_card);
        params.put("income", income);
        params.put("interest", interest);
        params.put("job", job);
        params.put("marry", marry);
        params.put("nick_name", nick_name);
        params.put("from_number", fromNumber == null ? "" : fromNumber);
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("Account/update", params, handler);
    }

    /**
     * lon and lat arrive as Strings and are sent unchanged. The int store_id is converted on each
     * side and sent as city_id, so 7 becomes "7".
     */
    public static void getClientActivityList(String lon, String lat, int store_id, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("city_id", String.valueOf(store_id)));
        list.add(new BasicNameValuePair("lat", lat));
        list.add(new BasicNameValuePair("lon", lon));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("city_id", String.valueOf(store_id));
        params.put("lat", lat);
        params.put("lon", lon);
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("lbs/getClientActivityList", params, handler);

    }

    /**
     * Fetches one activity by activity_id from lbs/getClientActivityDetail.
     */
    public static void getClientActivityDetail(String activity_id, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("activity_id", activity_id));
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("activity_id", activity_id);
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("lbs/getClientActivityDetail", params, handler);

    }

    /**
     * Reports shop_code with activity_id to lbs/clientActivityCount; both are Strings passed as
     * given.
     */
    public static void clientActivityCount(String shop_code, String activity_id, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("activity_id", activity_id));
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("shop_code", shop_code));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("activity_id", activity_id);
        params.put("app_key", "YOUR_APP_KEY");
        params.put("shop_code", shop_code);
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("lbs/clientActivityCount", params, handler);
    }


    /**
     * Fetches top-level categories from Category/selectTopCategory with only app_key and ts.
     */
    public static void selectTopCategory(HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("Category/selectTopCategory", params, handler);

    }

    /**
     * Posts to Account/signout with only app_key and ts; this method changes no local state.
     */
    public static void signOut(HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("Account/signout", params, handler);
    }

    /**
     * offset, limit and type are Strings sent as given to AppStation/getList.
     */
    public static void getAppList(String offset, String limit, String type, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));

        list.add(new BasicNameValuePair("limit", limit));
        list.add(new BasicNameValuePair("offset", offset));

        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));
        list.add(new BasicNameValuePair("type", type));
        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("limit", limit);
        params.put("offset", offset);
        params.put("type", type);
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("AppStation/getList", params, handler);
    }

    /**
     * Records a download with activity_id, app_id, device and user_id. Unlike getTaskList or
     * logAction, the device here is the caller's argument, not the IMEI read from AppUtils.
     */
    public static void uploadDownload(String activity_id, String app_id, String device, String user_id, HttpResponseHandler handler) {

        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("activity_id", activity_id));
        list.add(new BasicNameValuePair("app_id", app_id));
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));

        list.add(new BasicNameValuePair("device", device));

        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        list.add(new BasicNameValuePair("user_id", user_id));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("activity_id", activity_id);
        params.put("app_id", app_id);
        params.put("device", device);
        params.put("user_id", user_id);


        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("AppStation/updAppDownloadInfo", params, handler);

    }

    /**
     * dictCode is sent under the key dict_code to dictContent/getDictContent.
     */
    public static void getDictContent(String dictCode, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));

        list.add(new BasicNameValuePair("dict_code", dictCode));

        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("dict_code", dictCode);


        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("dictContent/getDictContent", params, handler);
    }

    /**
     * store_id is a String here, unlike offlineStores, where it is an int.
     */
    public static void getOfflineForShipping(String store_id, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("store_id", store_id));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("store_id", store_id);


        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("store/offlineForShipping", params, handler);

    }

    /**
     * The float total_price is signed through String.valueOf, so 99.5f becomes "99.5", while
     * params receives the float value.
     */
    public static void getCarriageByPrice(float total_price, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("total_price", String.valueOf(total_price)));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("total_price", total_price);


        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("Product/getCarriageByPrice", params, handler);
    }

    /**
     * The adv_id argument goes out under the key id to bandActivity/addVisitInfo, whose path
     * starts with a lower-case b, unlike BandActivity/getList.
     */
    public static void addVisitInfo(String adv_id, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("id", adv_id));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("id", adv_id);

        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("bandActivity/addVisitInfo", params, handler);
    }

    /**
     * Asks DictCode/getDictCode for the fixed type value ADRMENUSTATUS; the handler is the only
     * argument.
     */
    public static void isMenuClickable(HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));
        list.add(new BasicNameValuePair("type", "ADRMENUSTATUS"));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("type", "ADRMENUSTATUS");

        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("DictCode/getDictCode", params, handler);
    }

    /**
     * Fetches from Order/pointlist with only app_key and ts.
     */
    public static void getBeanInfo(HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");

        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("Order/pointlist",params,handler);

    }

    /**
     * Fetches from Account/userpay_list with only app_key and ts.
     */
    public static void getAlipayInfo(HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");

        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("Account/userpay_list",params,handler);

    }

    /**
     * Fetches from Order/findOrderCount with only app_key and ts.
     */
    public static void getOrderInfo(HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");

        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("Order/findOrderCount",params,handler);

    }

    /**
     * bindAlipay, setAlipay, updateAlipay and unBindAlipay all post the same fields to
     * Account/set_userpay. They differ only in operate (1 here, 2, 4 and 3 in the others) and in
     * id, which is fixed to "0" here and comes from the caller in the rest.
     */
    public static void bindAlipay(String pay_name,String pay_username,String pay_telephone, HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        // The signed list puts operate, the pay fields and id before ts, not in key order, and
        // params repeats that order.
        list.add(new BasicNameValuePair("operate", String.valueOf(1)));
        list.add(new BasicNameValuePair("pay_name", pay_name));
        list.add(new BasicNameValuePair("pay_username", pay_username));
        list.add(new BasicNameValuePair("pay_telephone", pay_telephone));
        list.add(new BasicNameValuePair("id", String.valueOf(0)));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("operate",String.valueOf(1));
        params.put("pay_name", pay_name);
        params.put("pay_username", pay_username);
        params.put("pay_telephone", pay_telephone);
        params.put("id", String.valueOf(0));


        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("Account/set_userpay",params,handler);

    }

    /**
     * Sends operate 4 with the caller's id; otherwise it builds the same request as setAlipay and
     * unBindAlipay.
     */
    public static void updateAlipay(String pay_name,String pay_username,String pay_telephone, String id,HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("operate", String.valueOf(4)));
        list.add(new BasicNameValuePair("pay_name", pay_name));
        list.add(new BasicNameValuePair("pay_username", pay_username));
        list.add(new BasicNameValuePair("pay_telephone", pay_telephone));
        list.add(new BasicNameValuePair("id", id));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("operate",String.valueOf(4));
        params.put("pay_name", pay_name);
        params.put("pay_username", pay_username);
        params.put("pay_telephone", pay_telephone);
        params.put("id", id);
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("Account/set_userpay",params,handler);

    }
    /**
     * Sends operate 3; all three pay fields are still sent, and only operate differs from
     * updateAlipay.
     */
    public static void unBindAlipay(String pay_name,String pay_username,String pay_telephone, String id,HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("operate", String.valueOf(3)));
        list.add(new BasicNameValuePair("pay_name", pay_name));
        list.add(new BasicNameValuePair("pay_username", pay_username));
        list.add(new BasicNameValuePair("pay_telephone", pay_telephone));
        list.add(new BasicNameValuePair("id", id));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("operate",String.valueOf(3));
        params.put("pay_name", pay_name);
        params.put("pay_username", pay_username);
        params.put("pay_telephone", pay_telephone);
        params.put("id", id);
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("Account/set_userpay",params,handler);

    }
    /**
     * Sends operate 2 with the caller's id.
     */
    public static void setAlipay(String pay_name,String pay_username,String pay_telephone, String id,HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("operate", String.valueOf(2)));
        list.add(new BasicNameValuePair("pay_name", pay_name));
        list.add(new BasicNameValuePair("pay_username", pay_username));
        list.add(new BasicNameValuePair("pay_telephone", pay_telephone));
        list.add(new BasicNameValuePair("id", id));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

       RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("operate",String.valueOf(2));
        params.put("pay_name", pay_name);
        params.put("pay_username", pay_username);
        params.put("pay_telephone", pay_telephone);
        params.put("id", id);
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("Account/set_userpay",params,handler);
    }

    /**
     * Sends push channel details to Push/set_channelid. os is fixed to "3", and tag and device
     * come from the caller; the signed list follows argument order, not key order.
     */
    public static void upChannel(String channelid,String baiduuserid,String device,String tag,HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("channelid", channelid));
        list.add(new BasicNameValuePair("baiduuserid", baiduuserid));
        list.add(new BasicNameValuePair("device", device));
        list.add(new BasicNameValuePair("os", "3"));
        list.add(new BasicNameValuePair("tag", tag));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

       RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("channelid",channelid);
        params.put("baiduuserid", baiduuserid);
        params.put("device", device);
        params.put("os", "3");
        params.put("tag",tag);
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("Push/set_channelid",params,handler);
    }

    /**
     * Posts only from_number to Account/update, the same path updateAccount uses for the full
     * profile.
     */
    public static void upInviteCode(String from_number,HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("from_number",from_number));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

       RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("from_number", from_number);
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("Account/update",params,handler);

    }

    /**
     * Uploads device facts to Page/uploadInfo through postAds. They are the IMEI, screen width and
     * height from AppUtils, a fixed c_os of Android, two AppUtils.getDeviceInfo values, the
     * network type, BlinqApplication.city and, when known, the location.
     */
    public static void postDeviceInfo(HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("device", AppUtils.getImei(BlinqApplication.getContext())));
        // Width and height are concatenated with an empty string to make text, so 1080 becomes
        // "1080", and both sides carry the same text.
        list.add(new BasicNameValuePair("c_w", AppUtils.getWidth(BlinqApplication.getContext()) + ""));
        list.add(new BasicNameValuePair("c_h", AppUtils.getHeight(BlinqApplication.getContext()) + ""));
        list.add(new BasicNameValuePair("c_os", "Android"));
        list.add(new BasicNameValuePair("c_device", AppUtils.getDeviceInfo(1)));
        list.add(new BasicNameValuePair("c_df", AppUtils.getDeviceInfo(2)));
        // The same null check guards lat and lng in params below, keeping the signed and sent
        // field sets equal.
        if (BlinqApplication.bLocation != null) {
            list.add(new BasicNameValuePair("lat", "" + BlinqApplication.bLocation.getLatitude()));
            list.add(new BasicNameValuePair("lng", "" + BlinqApplication.bLocation.getLongitude()));
        }
        list.add(new BasicNameValuePair("net", AppUtils.isWifiOr3G(BlinqApplication.getContext())));
        list.add(new BasicNameValuePair("city", BlinqApplication.city));
        list.add(new BasicNameValuePair("appkey", "YOUR_AD_APP_KEY"));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));
        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("device", AppUtils.getImei(BlinqApplication.getContext()));
        params.put("c_w", AppUtils.getWidth(BlinqApplication.getContext()) + "");
        params.put("c_h", AppUtils.getHeight(BlinqApplication.getContext()) + "");
        params.put("c_os", "Android");
        params.put("c_device", AppUtils.getDeviceInfo(1));
        params.put("c_df", AppUtils.getDeviceInfo(2));
        params.put("c_device", AppUtils.getDeviceInfo(1));
        if (BlinqApplication.bLocation != null) {
            params.put("lat", "" + BlinqApplication.bLocation.getLatitude());
            params.put("lng", "" + BlinqApplication.bLocation.getLongitude());
        }
        params.put("net", AppUtils.isWifiOr3G(BlinqApplication.getContext()));
        params.put("city", BlinqApplication.city);
        params.put("appkey", "YOUR_AD_APP_KEY");
        params.put("ts", timestamp);
        // sig is put after ts here, but since it is computed from the list, the order of the puts
        // does not change it.
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }

        postAds("Page/uploadInfo",params,handler);

    }

    /**
     * Requests Account/friend_add with only app_key and ts.
     */
    public static void getUrlToFriend(HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");

        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("Account/friend_add",params,handler);

    }

    /**
     * Sends detailId as blinq, matching postTaskDown, and typeId as share_type to
     * Task/share_analy.
     */
    public static void upShareInfo(String detailId,String typeId,HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("blinq", detailId));
        list.add(new BasicNameValuePair("share_type", typeId));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("blinq", detailId);
        params.put("share_type",typeId);
        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("Task/share_analy",params,handler);
    }

    /**
     * Requests Task/task_goldlog with only app_key and ts.
     */
    public static void getMoneyInfo(HttpResponseHandler handler) {
        long timestamp = TimeUtil.getTimeStump();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        list.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");

        try {
            params.put("sig", SignUtil.getSig(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        params.put("ts", timestamp);
        post("Task/task_goldlog",params,handler);


    }
}
