/*
 * Names the order status ids the shop server sends and builds a map from each id to its localized
 * display name, so screens can label an order from its order_status_id.
 */
package cn.velvotor.utils;

import android.content.Context;

import cn.velvotor.R;

import java.util.HashMap;

/**
 * Order status ids as the shop server sends them in order_status_id, and their display names.
 */
public class OrderStatusUtil {
    /**
     * The ids are strings so they compare directly with the string order_status_id; the numbers
     * are not consecutive, and only these eight have constants.
     */
    public static final String Pending = "1";
    public static final String Processing = "2";
    public static final String Shipped = "3";
    public static final String Complete = "5";
    public static final String Canceled = "7";
    public static final String Refunded = "11";
    public static final String Refunding = "13";
    public static final String Paid = "15";

    /** Status id to its display name. */
    public static HashMap<String, String> getOrderStateStringMap(Context context) {
        // A new map is built on each call from the context's string resources, so the names follow
        // the current locale; an id not listed here looks up as null.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(Pending, context.getString(R.string.order_state_pending));
        map.put(Processing, context.getString(R.string.order_state_processing));
        map.put(Shipped, context.getString(R.string.order_state_shipped));
        map.put(Complete, context.getString(R.string.order_state_complete));
        map.put(Canceled, context.getString(R.string.order_state_canceled));
        map.put(Refunded, context.getString(R.string.order_state_refunded));
        map.put(Refunding, context.getString(R.string.order_state_refunding));
        map.put(Paid, context.getString(R.string.order_state_paid));
        return map;
    }
}
