/*
 * Part of the API server stand-in (see ApiServer): the server's data, held in memory and started
 * from seed.json.
 */
package cn.velvotor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

class State {
    final JsonObject seed;
    /** Users by account (telephone). */
    final Map<String, JsonObject> users = new HashMap<String, JsonObject>();
    final Map<String, String> passwords = new HashMap<String, String>();
    /** Signed-in accounts by session id. */
    final Map<String, String> sessions = new HashMap<String, String>();
    /** Verification codes sent, by mobile number. */
    final Map<String, String> codes = new HashMap<String, String>();
    /** What each device reported of itself, by device id. */
    final Map<String, JsonObject> devices = new HashMap<String, JsonObject>();
    int nextUserId = 1000;

    State(JsonObject seed) {
        this.seed = seed;
    }

    JsonArray list(String name) {
        JsonArray list = seed.getAsJsonArray(name);
        if (list == null) {
            list = new JsonArray();
            seed.add(name, list);
        }
        return list;
    }

    /** The item of a seed list whose field has this value, or null. */
    JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject item = e.getAsJsonObject();
            if (item.has(field) && item.get(field).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** The item of the list whose field has this value, or a Failure with this code and message. */
    JsonObject require(String list, String field, String value, String code, String message) throws ApiServer.Failure {
        JsonObject item = find(list, field, value);
        if (item == null) {
            throw new ApiServer.Failure(code, message);
        }
        return item;
    }

    /** The account signed in with this session, or a Failure asking to sign in. */
    JsonObject user(ApiServer.Request request) throws ApiServer.Failure {
        String account = request.session == null ? null : sessions.get(request.session);
        if (account == null) {
            throw new ApiServer.Failure(ApiServer.SIGN_IN, "Please sign in first");
        }
        return users.get(account);
    }
}
