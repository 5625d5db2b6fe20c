/*
 * Part of the API server stand-in (see ApiServer): the routes of the handlers' routes (H1-H4): push, analytics, WeChat results, each computing its answer
 * from the State and the request.
 */
package cn.velvotor.server;

class HandlerRoutes {

    static void register(final ApiServer server) {
        final State state = server.state;
    }
}
