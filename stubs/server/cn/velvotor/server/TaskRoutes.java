/*
 * Part of the API server stand-in (see ApiServer): the routes of brand activities, offers, tasks and the app station (T1-T4), each computing its answer
 * from the State and the request.
 */
package cn.velvotor.server;

class TaskRoutes {

    static void register(final ApiServer server) {
        final State state = server.state;
    }
}
