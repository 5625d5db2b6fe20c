/*
 * Part of the API server stand-in (see ApiServer): the routes of the handlers' routes (H1-H4): push, analytics, WeChat results, each computing its answer
 * from the State and the request.
 */
package cn.velvotor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class HandlerRoutes {

    static void register(final ApiServer server) {
        final State state = server.state;

        // H1: an app bound to the push service reports its channel (and its device); kept by channel.
        server.route("Push/set_channelid", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject channel = new JsonObject();
                channel.addProperty("channelid", r.require("channelid"));
                channel.addProperty("baiduuserid", r.get("baiduuserid"));
                channel.addProperty("device", r.get("device"));
                channel.addProperty("os", r.get("os"));
                channel.addProperty("tag", r.get("tag"));
                JsonArray channels = state.list("push_channels");
                for (int i = channels.size() - 1; i >= 0; i--) {
                    if (channels.get(i).getAsJsonObject().get("channelid").getAsString().equals(r.get("channelid"))) {
                        channels.remove(i);
                    }
                }
                channels.add(channel);
                return new JsonObject();
            }
        });

        // H3: the analytics agent posts its cached records as one JSON log: body (event, error,
        // launch, terminate, ... lists), session_info and client_info.
        server.route("ae/log", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonElement log = JsonParser.parseString(r.text);
                if (!log.isJsonObject() || !log.getAsJsonObject().has("body")) {
                    throw new ApiServer.Failure(400, "E1002", "Missing field: body");
                }
                state.list("analytics").add(log);
                return new JsonObject();
            }
        });

        // H4: a share reported by WeChat earns the signed-in user points, once for each content.
        server.route("share/reward", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                String contentId = r.require("content_id");
                String contentType = r.require("content_type");
                String account = user.get("telephone").getAsString();
                int point = SHARE_POINT;
                for (JsonElement e : state.list("shares")) {
                    JsonObject share = e.getAsJsonObject();
                    if (share.get("account").getAsString().equals(account)
                            && share.get("content_id").getAsString().equals(contentId)
                            && share.get("content_type").getAsString().equals(contentType)) {
                        point = 0;
                    }
                }
                JsonObject share = new JsonObject();
                share.addProperty("account", account);
                share.addProperty("content_id", contentId);
                share.addProperty("content_type", contentType);
                share.addProperty("point", point);
                state.list("shares").add(share);
                if (point > 0) {
                    AccountRoutes.addPoints(state, user, point, "内容奖励 " + contentType + " " + contentId);
                }
                return share;
            }
        });
    }

    /** Points that a first share of a content earns. */
    static final int SHARE_POINT = 5;

    /** A copy of a list that the server keeps (for tests that read what reached it). */
    public static JsonArray kept(ApiServer server, String name) {
        synchronized (server.state) {
            return server.state.list(name).deepCopy();
        }
    }
}
