/*
 * Part of the API server stand-in (see ApiServer): the routes of the older API generation's home, onboarding, account and profile routes (O1-O4), each computing its answer
 * from the State and the request.
 */
package cn.velvotor.server;

class OldAccountRoutes {

    static void register(final ApiServer server) {
        final State state = server.state;
    }
}
