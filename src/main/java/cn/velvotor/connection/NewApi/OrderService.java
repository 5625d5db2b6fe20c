/*
 * Sends signed order, return and payment-notification requests. Every method follows one pattern:
 * it takes a timestamp and lists the fields in alphabetical key order for SignUtil. It then
 * repeats the same fields in RequestParams, attaches the resulting sig and posts to an Order,
 * return or Alipay path through the inherited post. Most methods carry only an order id under
 * order_id. findOrderInfo pages orders by status, create submits a new order, and createReturn
 * sends a JSON array. A sig encoding failure is printed and replaced by a single-space sig, and
 * the request is still sent.
 */
package cn.velvotor.connection.NewApi;

import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.utils.TimeUtil;

import com.loopj.android.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class OrderService extends HttpBase {

    /**
     * Lists orders one page at a time, filtered by order_status_id. The three ints enter the
     * signed list as decimal strings: offset 20, limit 10 and status 2 become "20", "10" and "2".
     */
    public static void findOrderInfo(int offset, int limit, int order_status_id, HttpResponseHandler handler) {
        long ts = TimeUtil.getTimeStump();

        List<NameValuePair> paramsdata = new ArrayList<>();
        paramsdata.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        paramsdata.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        paramsdata.add(new BasicNameValuePair("offset", String.valueOf(offset)));
        paramsdata.add(new BasicNameValuePair("order_status_id", String.valueOf(order_status_id)));
        paramsdata.add(new BasicNameValuePair("ts", String.valueOf(ts)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("limit", limit);
        params.put("offset", offset);
        params.put("order_status_id", order_status_id);
        params.put("ts", ts);
        try {
            params.put("sig", SignUtil.getSig(paramsdata));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        post("Order/findOrderInfo", params, handler);
    }

    /**
     * Submits a new order. address_id and comment travel under the keys addressid and
     * ordercomment. pdtlist is passed as a ready-made string, so the caller fixes its format.
     */
    public static void create(String store_id,
                              String paymentcd,
                              String address_id,
                              String comment,
                              String pdtlist,
                              float carriage,
                              HttpResponseHandler handler) {
        long ts = TimeUtil.getTimeStump();

        // Entries are sorted by key, which is why addressid comes before app_key here while params
        // lists app_key first. The order of params does not feed the sig, since only this list is
        // signed.
        List<NameValuePair> paramsdata = new ArrayList<>();
        paramsdata.add(new BasicNameValuePair("addressid", address_id));
        paramsdata.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        // carriage is signed in Float's string form, so 12.5f gives "12.5" and 10f gives "10.0".
        paramsdata.add(new BasicNameValuePair("carriage", String.valueOf(carriage)));
        paramsdata.add(new BasicNameValuePair("ordercomment", comment));
        paramsdata.add(new BasicNameValuePair("paymentcd", paymentcd));
        paramsdata.add(new BasicNameValuePair("pdtlist", pdtlist));
        paramsdata.add(new BasicNameValuePair("store_id", store_id));
        paramsdata.add(new BasicNameValuePair("ts", String.valueOf(ts)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("addressid", address_id);
        params.put("carriage", carriage);
        params.put("ordercomment", comment);
        params.put("paymentcd", paymentcd);
        params.put("pdtlist", pdtlist);
        params.put("store_id", store_id);
        params.put("ts", ts);
        // On an encoding failure the order is still posted, carrying a single-space sig.
        try {
            params.put("sig", SignUtil.getSig(paramsdata));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        post("Order/create", params, handler);
    }

    /**
     * Fetches the details of one order, sending id under the key order_id.
     */
    public static void orderdetail(long id, HttpResponseHandler handler) {
        long ts = TimeUtil.getTimeStump();

        List<NameValuePair> paramsdata = new ArrayList<>();
        paramsdata.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        paramsdata.add(new BasicNameValuePair("order_id", String.valueOf(id)));
        paramsdata.add(new BasicNameValuePair("ts", String.valueOf(ts)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("order_id", id);
        params.put("ts", ts);
        try {
            params.put("sig", SignUtil.getSig(paramsdata));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }

        post("Order/orderdetail", params, handler);
    }

    /**
     * Posts to Order/updateorder with no fields beyond order_id, app_key, ts and sig.
     */
    public static void updateorder(long id, HttpResponseHandler handler) {
        long ts = TimeUtil.getTimeStump();

        List<NameValuePair> paramsdata = new ArrayList<>();
        paramsdata.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        paramsdata.add(new BasicNameValuePair("order_id", String.valueOf(id)));
        paramsdata.add(new BasicNameValuePair("ts", String.valueOf(ts)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("order_id", id);
        params.put("ts", ts);
        try {
            params.put("sig", SignUtil.getSig(paramsdata));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }

        post("Order/updateorder", params, handler);
    }

    /**
     * Sends the same three signed fields as orderdetail, posted to Order/cancel.
     */
    public static void cancel(long id, HttpResponseHandler handler) {//取消订单
        long ts = TimeUtil.getTimeStump();

        List<NameValuePair> paramsdata = new ArrayList<>();
        paramsdata.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        paramsdata.add(new BasicNameValuePair("order_id", String.valueOf(id)));
        paramsdata.add(new BasicNameValuePair("ts", String.valueOf(ts)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("order_id", id);
        params.put("ts", ts);
        try {
            params.put("sig", SignUtil.getSig(paramsdata));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }

        post("Order/cancel", params, handler);
    }

    /**
     * Has the same structure as cancel and differs only in posting to Order/finish.
     */
    public static void finish(long id, HttpResponseHandler handler) {
        long ts = TimeUtil.getTimeStump();

        List<NameValuePair> paramsdata = new ArrayList<>();
        paramsdata.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        paramsdata.add(new BasicNameValuePair("order_id", String.valueOf(id)));
        paramsdata.add(new BasicNameValuePair("ts", String.valueOf(ts)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("order_id", id);
        params.put("ts", ts);
        try {
            params.put("sig", SignUtil.getSig(paramsdata));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }

        post("Order/finish", params, handler);
    }

    /**
     * Sends a return whose whole payload is one JSON array under data. The signed value is the
     * array's string form from NBSJSONArrayInstrumentation, while params receives the array object
     * itself.
     */
    public static void createReturn(JSONArray array, HttpResponseHandler handler) {
        long ts = TimeUtil.getTimeStump();

        List<NameValuePair> paramsdata = new ArrayList<>();
        paramsdata.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        paramsdata.add(new BasicNameValuePair("data", NBSJSONArrayInstrumentation.toString(array)));
        paramsdata.add(new BasicNameValuePair("ts", String.valueOf(ts)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("data", array);
        params.put("ts", ts);
        try {
            params.put("sig", SignUtil.getSig(paramsdata));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }

        post("return/create", params, handler);
    }

    /**
     * Aborts a return, keyed by order_id rather than by a separate return id.
     */
    public static void abortReturn(long id, HttpResponseHandler handler) {
        long ts = TimeUtil.getTimeStump();

        List<NameValuePair> paramsdata = new ArrayList<>();
        paramsdata.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        paramsdata.add(new BasicNameValuePair("order_id", String.valueOf(id)));
        paramsdata.add(new BasicNameValuePair("ts", String.valueOf(ts)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("order_id", id);
        params.put("ts", ts);
        try {
            params.put("sig", SignUtil.getSig(paramsdata));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }

        post("return/abort", params, handler);
    }

    /**
     * Reads the return details for the order given by id, sent as order_id.
     */
    public static void returnDetail(long id, HttpResponseHandler handler) {
        long ts = TimeUtil.getTimeStump();

        List<NameValuePair> paramsdata = new ArrayList<>();
        paramsdata.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        paramsdata.add(new BasicNameValuePair("order_id", String.valueOf(id)));
        paramsdata.add(new BasicNameValuePair("ts", String.valueOf(ts)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("order_id", id);
        params.put("ts", ts);
        try {
            params.put("sig", SignUtil.getSig(paramsdata));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }

        post("return/detail", params, handler);
    }

    /**
     * Posts to Alipay/notify carrying only order_id, app_key, ts and sig, with no payment result
     * fields.
     */
    public static void alipayAfter(long id, HttpResponseHandler handler) {
        long ts = TimeUtil.getTimeStump();

        List<NameValuePair> paramsdata = new ArrayList<>();
        paramsdata.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        paramsdata.add(new BasicNameValuePair("order_id", String.valueOf(id)));
        paramsdata.add(new BasicNameValuePair("ts", String.valueOf(ts)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("order_id", id);
        params.put("ts", ts);
        try {
            params.put("sig", SignUtil.getSig(paramsdata));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        post("Alipay/notify", params, handler);
    }



}
