/*
 * Wraps the catalog endpoints: product lists, single products and their related, cross-sell and
 * upsell lists, categories, filters, likes and brief info. Every method issues a get, post or
 * delete on a relative path through BlinqConnectionManager. Each passes the caller's handler
 * straight through, except getProduct, which wraps it to unwrap the body object and parse a
 * Product. urlFormat is a standalone helper that fills brace placeholders in a path.
 */
package cn.velvotor.connection;

import cn.velvotor.model.Product;
import cn.velvotor.model.VO.CategoryVO;
import cn.velvotor.model.VO.FilterVO;
import cn.velvotor.model.VO.ProductFilterVO;
import cn.velvotor.model.VO.ProductsVO;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductConnectionManager extends BlinqConnectionManager {
    /**
     * Sends the ProductFilterVO's params with order fixed to desc and no sort value set.
     */
    public static void getProducts(int offset, int limit, GsonHttpResponseHandler<ProductsVO> handler) {
        ProductFilterVO filterVO = new ProductFilterVO();
        filterVO.limit = limit;
        filterVO.offset = offset;
        filterVO.order = "desc";
        get("products", filterVO.getRequestParams(), handler);
    }

    /**
     * The order argument is stored in sort while the order field stays desc. So getProducts(0, 20,
     * x, h) sends sort x together with order desc.
     */
    public static void getProducts(int offset, int limit, String order, GsonHttpResponseHandler<ProductsVO> handler) {
        ProductFilterVO filterVO = new ProductFilterVO();
        filterVO.limit = limit;
        filterVO.offset = offset;
        filterVO.order = "desc";
        filterVO.sort = order;
        get("products", filterVO.getRequestParams(), handler);

    }

    public static void getProfileProducts(int min_points, int max_points, int limit, int offset,
                                          GsonHttpResponseHandler<ProductsVO> handler) {
        // A negative min_points is replaced by 1, so min_points is always sent: -1 becomes "1",
        // while 0 stays "0".
        RequestParams params = new RequestParams();
        if (min_points >= 0)
            params.put("min_points", String.valueOf(min_points));
        else
            params.put("min_points", String.valueOf(1));
        // A negative max_points is left out entirely rather than clamped.
        if (max_points >= 0)
            params.put("max_points", String.valueOf(max_points));
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        get("products", params, handler);
    }

    /**
     * The filter is written into the path as a query string, so no RequestParams are passed.
     */
    public static void getADProducts(GsonHttpResponseHandler<ProductsVO> handler) {
        get("products?is_featured=true", null, handler);
    }

    public static void getLikeProducts(int offset, int limit, GsonHttpResponseHandler<ProductsVO> handler) {
        RequestParams params = new RequestParams();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        get("likes", params, handler);
    }

    public static void getProduct(int id, BlinqResponseHandler handler) {
        HttpResponseHandler HttpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                JSONObject pro;
                // If the response has no body object, the error is printed and neither callback of
                // the caller's handler runs. The caller then gets no result for that request.
                try {
                    pro = obj.getJSONObject("body");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // The TypeToken supplies Product's Type for the GSON parse of the body's JSON
                // text.
                Type type = new TypeToken<Product>() {
                }.getType();
                Product product = (Product) NBSGsonInstrumentation.fromJson(GSON,
                        NBSJSONObjectInstrumentation.toString(pro), type);
                handler.onSuccess(product);
            }

            @Override
            public void onException(ConnectionException exc) {
                handler.onException(exc);
            }
        };
        get("product/" + id, null, HttpResponseHandler);
    }

    public static void getProductRelated(int id, HttpResponseHandler handler) {
        get("product/" + id + "/related", null, handler);
    }

    public static void getProductCrosssell(int id, HttpResponseHandler handler) {
        get("product/" + id + "/crosssell", null, handler);
    }

    public static void getProductUpsell(int id, HttpResponseHandler handler) {
        get("product/" + id + "/upsell", null, handler);
    }

    public static void getCategories(GsonHttpResponseHandler<CategoryVO> handler) {
        get("categories", null, handler);
    }

    /**
     * Liking and unliking share the like/{id} path and differ only by HTTP verb, POST versus
     * DELETE.
     */
    public static void likeProduct(int id, HttpResponseHandler handler) {
        post("like/" + id, null, handler);
    }

    public static void unlikeProduct(int id, HttpResponseHandler handler) {
        delete("like/" + id, null, handler);
    }

    public static void getProductFilter(GsonHttpResponseHandler<FilterVO> handler) {
        get("filters", null, handler);
    }

    public static void getProductBrief(int product_id, GsonHttpResponseHandler<Product> handler) {
        get("product/briefinfo/" + product_id, null, handler);
    }

    /**
     * Replaces brace placeholders from left to right, one per argument. For
     * urlFormat("a/{x}/b/{y}", 1, 2), the first pass gives "a/1/b/{y}" and the second gives
     * "a/1/b/2". Extra arguments are ignored once no placeholder remains, and missing ones leave
     * braces in place. A null argument throws on toString.
     */
    public static String urlFormat(String url, Object... parameter) {
        String result = url;
        for (int i = 0; i < parameter.length; i++) {
            int startPoint = result.indexOf('{');
            // Both searches start from index 0 on every pass. So a '}' that appears before the
            // first '{' stops all further replacement.
            int endPoint = result.indexOf('}');
            if (startPoint >= 0 && endPoint > startPoint)
                result = result.substring(0, startPoint) + parameter[i].toString() + result.substring(endPoint + 1);
        }
        return result;
    }
}
