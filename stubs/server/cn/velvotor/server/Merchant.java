/*
 * Part of the API server stand-in (see ApiServer): the shop's own side, which no app screen has.
 * The merchant ships the paid orders; tests call it where a shop assistant would.
 */
package cn.velvotor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Merchant {

    /** Ships every paid order; returns how many were shipped. */
    public static int shipPaidOrders(ApiServer server) {
        int shipped = 0;
        synchronized (server.state) {
            for (JsonElement e : server.state.list("orders")) {
                JsonObject order = e.getAsJsonObject();
                if (ShopRoutes.PAID.equals(ShopRoutes.text(order, "order_status_id"))) {
                    ShopRoutes.setStatus(order, ShopRoutes.SHIPPED);
                    shipped++;
                }
            }
        }
        return shipped;
    }
}
