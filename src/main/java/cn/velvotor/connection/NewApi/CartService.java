/*
 * Builds and sends signed shipping-cart requests that list, add, update and delete cart entries.
 * Each method collects its fields twice. It builds a name/value list that SignUtil turns into the
 * sig value, and it fills RequestParams, which is what is actually posted to a ShippingCart path
 * through the inherited post. Only the list is signed, so both copies must carry the same keys and
 * values. A timestamp is read from TimeUtil once per call and used in both copies.
 */
package cn.velvotor.connection.NewApi;

import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.utils.TimeUtil;

import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CartService extends HttpBase {

    /**
     * Requests one page of cart entries. Offset and limit are passed through as given, with no
     * range check here.
     */
    public static void searchShippingCartInfo(int offset, int limit, HttpResponseHandler handler) {
        long ts = TimeUtil.getTimeStump();

        // Signing-list keys are added in ascending alphabetical order, as in every method of this
        // class. A new field belongs both in this list and in params.
        List<NameValuePair> paramsdata = new ArrayList<>();
        paramsdata.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        paramsdata.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        paramsdata.add(new BasicNameValuePair("offset", String.valueOf(offset)));
        paramsdata.add(new BasicNameValuePair("ts", String.valueOf(ts)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("limit", limit);
        params.put("offset", offset);
        params.put("ts", ts);
        // If SignUtil cannot encode the list, the stack trace is printed and the request is still
        // posted, with a single-space sig.
        try {
            params.put("sig", SignUtil.getSig(paramsdata));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        post("ShippingCart/searchShippingCartInfo", params, handler);
    }

    /**
     * Unlike addShippingCart, both ids arrive here as strings. They are sent under id and
     * productId, and count is sent under the key quantity.
     */
    public static void updateShippingCart(String flashId, String productId, int count,
                                          HttpResponseHandler handler) {
        long ts = TimeUtil.getTimeStump();

        List<NameValuePair> paramsdata = new ArrayList<>();
        paramsdata.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        paramsdata.add(new BasicNameValuePair("id", String.valueOf(flashId)));
        paramsdata.add(new BasicNameValuePair("productId", String.valueOf(productId)));
        paramsdata.add(new BasicNameValuePair("quantity", String.valueOf(count)));
        paramsdata.add(new BasicNameValuePair("ts", String.valueOf(ts)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("id", flashId);
        params.put("productId", productId);
        params.put("quantity", count);
        params.put("ts", ts);
        try {
            params.put("sig", SignUtil.getSig(paramsdata));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        post("ShippingCart/updateShippingCartInfo", params, handler);
    }

    /**
     * Adds a cart line. The long ids and quantity are turned into strings for the signing list and
     * passed to params as numbers.
     */
    public static void addShippingCart(long flashId, long productId, long quantity, HttpResponseHandler handler) {
        long ts = TimeUtil.getTimeStump();

        List<NameValuePair> paramsdata = new ArrayList<>();
        paramsdata.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        paramsdata.add(new BasicNameValuePair("id", String.valueOf(flashId)));
        paramsdata.add(new BasicNameValuePair("productId", String.valueOf(productId)));
        paramsdata.add(new BasicNameValuePair("quantity", String.valueOf(quantity)));
        paramsdata.add(new BasicNameValuePair("ts", String.valueOf(ts)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("id", flashId);
        params.put("productId", productId);
        params.put("quantity", quantity);
        params.put("ts", ts);
        try {
            params.put("sig", SignUtil.getSig(paramsdata));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        post("ShippingCart/addShippingCartInfo", params, handler);
    }

    /**
     * Removes one cart entry identified only by flashId, so the signed list holds just app_key, id
     * and ts.
     */
    public static void deleteShippingCart(long flashId, HttpResponseHandler handler) {
        long ts = TimeUtil.getTimeStump();

        List<NameValuePair> paramsdata = new ArrayList<>();
        paramsdata.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        paramsdata.add(new BasicNameValuePair("id", String.valueOf(flashId)));
        paramsdata.add(new BasicNameValuePair("ts", String.valueOf(ts)));

        RequestParams params = new RequestParams();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("id", flashId);
        params.put("ts", ts);
        try {
            params.put("sig", SignUtil.getSig(paramsdata));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params.put("sig", " ");
        }
        post("ShippingCart/deleteShippingCartInfo", params, handler);
    }
}
