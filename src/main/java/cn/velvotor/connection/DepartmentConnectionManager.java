/*
 * Department lookups: the plain department list, and per-product stock with the product id
 * appended to the path. Neither sends query parameters.
 */
package cn.velvotor.connection;

public class DepartmentConnectionManager extends BlinqConnectionManager {

    /**
     * getStoreList
     * @param productId
     * @param handler
     */
    public static void getStoreList(String productId,final HttpResponseHandler handler) {
        get("departments/stock/"+productId, null, handler);
    }

    public static void getDepartments(final HttpResponseHandler handler) {
        get("departments", null, handler);
    }
}
