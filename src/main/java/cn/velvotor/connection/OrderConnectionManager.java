/*
 * Order requests: placing orders in several forms, listing and reading orders, fetching shipping
 * and payment methods, changing the status or payment method, and paying with points. Each method
 * only assembles parameters and a path, some of which embed the order id, and passes them to the
 * inherited get or post helper. The methods share no state.
 */
package cn.velvotor.connection;

import cn.velvotor.model.OrderDetail;
import cn.velvotor.model.VO.OrderVO;
import cn.velvotor.utils.StrUtils;

import com.loopj.android.http.RequestParams;

public class OrderConnectionManager extends BlinqConnectionManager {

    public static void commitOrderToCart(int product_id, String checkout_method, final HttpResponseHandler handler) {
        RequestParams rp = new RequestParams();
        rp.put("product_id", String.valueOf(product_id));
        rp.put("checkout_method", checkout_method);
        post("cart/product", rp, handler);
    }

    public static void commitOrderWithRMB(String shipping_method, String payment_method, int shipping_address_id,
            int coupon_id, final HttpResponseHandler handler) {
        RequestParams rp = new RequestParams();
        rp.put("shipping_method", shipping_method);
        if (!StrUtils.isEmpty(payment_method))
        	rp.put("payment_method", payment_method);
        
        rp.put("shipping_address_id", String.valueOf(shipping_address_id));
        // A coupon id of -1 leaves offer_coupon_id off; any other value, 0 included, is sent.
        if (coupon_id != -1)
          rp.put("offer_coupon_id", String.valueOf(coupon_id));
        post("order", rp, handler);
    }
    
    public static void createOrderWithPoints(String departmentId, String storeId,  String payment_method, int coupon_id, final HttpResponseHandler handler) {
        RequestParams rp = new RequestParams();
        // Points orders always go out with the fixed shipping method "pickup.pickup", with the
        // department and store ids passed through as the given strings.
        rp.put("shipping_method", "pickup.pickup");
        
        rp.put("payment_method", payment_method);
        rp.put("department_id", departmentId);
        rp.put("store_id", storeId);
        if (coupon_id != -1)
            rp.put("offer_coupon_id", String.valueOf(coupon_id));
        post("order", rp, handler);
    }

    public static void gerOrders(String statusId, int offset, int limit, final GsonHttpResponseHandler<OrderVO> handler) {
        RequestParams rp = new RequestParams();
        // A null or empty status id leaves status_id off, while offset and limit are always sent.
        if(statusId == null || "".equals(statusId)) {
        
        } else {
            rp.put("status_id", statusId);
        }
        rp.put("offset", String.valueOf(offset));
        rp.put("limit", String.valueOf(limit));
        get("v2/orders", rp, handler);
    }

    public static void getShipMethod( final HttpResponseHandler handler) {
        get("shipment/methods", null, handler);
    }

    public static void getPaymentMethod(final HttpResponseHandler handler) {
        get("payment/methods", null, handler);
    }

    public static void updateStatus(String orderId, String statusId, final HttpResponseHandler handler) {
        RequestParams rp = new RequestParams();
        rp.put("status_id", statusId);
        // The id goes into the path and the status into the body; order "17" gives the path
        // "order/17/status".
        post("order/" + orderId + "/status", rp, handler);
    }

    public static void getOrderState(int order_id,
            final GsonHttpResponseHandler<OrderDetail> handler) {
        get("v2/order/" + order_id, null, handler);
    }
    
    public static void payOrderWithPoints(String orderId, final HttpResponseHandler handler) {
        // Only the path carries data here; no parameters are sent.
        post("order/" + orderId + "/pay", null, handler);
    }

    public static void commitOrderV2(String products, String comment, String shipping_method, String payment_method, int shipping_address_id, final HttpResponseHandler handler) {
        RequestParams rp = new RequestParams();
        // products is forwarded as a ready-made string, so the caller decides its format.
        rp.put("products", products);
        
        if (!StrUtils.isEmpty(comment))
        	rp.put("comment", comment);
        
        rp.put("shipping_method", shipping_method);
        
        if (!StrUtils.isEmpty(payment_method))
        	rp.put("payment_method", payment_method);
        rp.put("shipping_address_id", String.valueOf(shipping_address_id));
        post("v2/order", rp, handler);
    }

    public static void changeOrderPayment(Integer order_id,
			String payment_method, HttpResponseHandler handler) {
		RequestParams rp = new RequestParams();
		rp.put("payment_method", payment_method);
        // order_id must not be null, since toString is called on it before the request is sent.
        post("order/"+order_id.toString()+"/payment", rp, handler);
	}
}
