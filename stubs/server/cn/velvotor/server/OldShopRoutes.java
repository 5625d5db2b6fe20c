/*
 * Part of the API server stand-in (see ApiServer): the routes of the older API generation's product and cart, coupons, lucky draw, community, blogs and older home page routes (O5-O9), each computing its answer
 * from the State and the request.
 */
package cn.velvotor.server;

class OldShopRoutes {

    static void register(final ApiServer server) {
        final State state = server.state;
    }
}
