/*
 * Fetches the user's default address with a GET to customer/address/default.
 */
package cn.velvotor.connection;

public class AddressConnectionManager extends BlinqConnectionManager {

    public static void getUserDefaultAddress(HttpResponseHandler handler) {
        get("customer/address/default", null, handler);
    }
}
