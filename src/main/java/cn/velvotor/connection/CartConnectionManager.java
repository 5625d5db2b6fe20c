/*
 * Wraps the cart endpoints. Each static method packs its arguments into a RequestParams and hands
 * it, with a relative path, to the post, delete or get helper inherited from
 * BlinqConnectionManager, which then drives the given handler. No state is kept between calls, so
 * the methods can be called in any order.
 */
package cn.velvotor.connection;

import cn.velvotor.model.CartProduct;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartConnectionManager extends BlinqConnectionManager {
    
    public static void addProductToCart(int product_id, int quantity, final HttpResponseHandler handler) {
        RequestParams rp = new RequestParams();
        // Numbers go out as decimal strings: product 12 with quantity 3 becomes product_id=12 and
        // quantity=3.
        rp.put("product_id", String.valueOf(product_id));
        rp.put("quantity", String.valueOf(quantity));

        post("v2/cart/product", rp, handler);
    }

    public static void deleteProductFromCart(int product_id, final HttpResponseHandler handler) {
        RequestParams rp = new RequestParams();
        delete("v2/cart/product/" + product_id, rp, handler);
    }
    
    /**
     * The batch delete sends the whole list as one JSON string under the single "products"
     * parameter, shaped {"cart_products":[{"product_id":..,"quantity":..}]}. An empty list still
     * sends an empty array.
     */
    public static void deleteProductsFromCart(List<CartProduct> products, final HttpResponseHandler handler) {
        try{
            RequestParams rp = new RequestParams();
            JSONObject rs = new JSONObject();
            JSONArray cps = new JSONArray();
            // The array is attached before it is filled. The object keeps this same array, so
            // entries added in the loop still show up in rs.toString().
            rs.put("cart_products", cps);
            for (int i=0; i<products.size(); i++) {
                JSONObject cp = new JSONObject();
                cp.put("product_id", products.get(i).product_id);
                cp.put("quantity", products.get(i).quantity);
                cps.put(cp);
            }
            rp.put("products", rs.toString());
            delete("v2/cart/product/remove", rp, handler);
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static void updateProductFromCart(int product_id, int quantity, final HttpResponseHandler handler) {
        RequestParams rp = new RequestParams();
        rp.put("product_id", String.valueOf(product_id));
        rp.put("quantity", String.valueOf(quantity));
        // The product id travels both in the path and in the body, next to the new quantity.
        post("v2/cart/product/" + product_id, rp, handler);
    }
    
    public static void getProductFromCart(final GsonHttpResponseHandler handler) {
        get("v2/cart/products", null, handler);
    }
    
}
