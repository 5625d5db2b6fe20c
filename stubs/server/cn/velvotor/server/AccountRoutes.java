/*
 * Part of the API server stand-in (see ApiServer): the routes of the account jobs (A1-A10): register, sign in, passwords, profile, settings, invite, beans and gold, stores, each computing its answer
 * from the State and the request.
 */
package cn.velvotor.server;

class AccountRoutes {

    static void register(final ApiServer server) {
        final State state = server.state;
    }
}
