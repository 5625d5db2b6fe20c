/*
 * Part of the API server stand-in (see ApiServer): the routes of the shop jobs (S1-S9): categories, products, likes, flash sale, cart, orders and payment, addresses, coupons, each computing its answer
 * from the State and the request.
 */
package cn.velvotor.server;

class ShopRoutes {

    static void register(final ApiServer server) {
        final State state = server.state;
    }
}
