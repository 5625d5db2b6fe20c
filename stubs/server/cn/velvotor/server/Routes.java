/*
 * Part of the API server stand-in (see ApiServer): the routes the app calls, each computing its
 * answer from the State and the request.
 */
package cn.velvotor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Random;

class Routes {

    static void register(final ApiServer server) {
        final State state = server.state;
        AccountRoutes.register(server);
        ShopRoutes.register(server);
        TaskRoutes.register(server);
        OldAccountRoutes.register(server);
        OldShopRoutes.register(server);
        HandlerRoutes.register(server);

        // Online stores: the cities that the app can switch to; the new API pages a plain list,
        // the old one wraps it as {stores: [...]}.
        server.route("store/online", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) {
                return ApiServer.page(state.list("stores"), r.getInt("offset", 0), r.getInt("limit", 20));
            }
        });
        server.route("stores/online", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) {
                JsonObject body = new JsonObject();
                body.add("stores", state.list("stores"));
                return body;
            }
        });

        // The ads server: the main screen's banner, its four sections and the bottom banner,
        // from the ads of the chosen store (an ad without a store_id shows in every store).
        server.route("ads/Page/getAds", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) {
                String store = r.get("city_id");
                JsonObject body = new JsonObject();
                body.add("top", ads(state, store, "top"));
                body.add("banner", ads(state, store, "banner"));
                JsonArray middle = new JsonArray();
                for (String code : new String[] {"shop", "activity", "flash", "task"}) {
                    JsonObject section = new JsonObject();
                    section.addProperty("code", code);
                    section.add("item", ads(state, store, code));
                    middle.add(section);
                }
                body.add("middle", middle);
                return body;
            }
        });
        server.route("ads/Page/logAction", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject action = new JsonObject();
                action.addProperty("aid", r.get("aid"));
                action.addProperty("action_type", r.require("action_type"));
                action.addProperty("device", r.get("device"));
                state.list("ad_actions").add(action);
                return new JsonObject();
            }
        });
        server.route("ads/Page/uploadInfo", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject device = new JsonObject();
                for (String field : new String[] {"device", "c_os", "c_device", "c_w", "c_h", "net", "city"}) {
                    device.addProperty(field, r.get(field));
                }
                state.devices.put(String.valueOf(r.get("device")), device);
                return new JsonObject();
            }
        });

        server.route("code/sendcode/", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                String mobile = r.require("mobile");
                // A sign-up code goes to a new number only; a reset code to a registered one.
                if ("register".equals(r.get("type")) && state.users.containsKey(mobile)) {
                    throw new ApiServer.Failure("E1003", "This account is already registered");
                }
                if ("reset".equals(r.get("type")) && !state.users.containsKey(mobile)) {
                    throw new ApiServer.Failure("E1007", "This account is not registered");
                }
                String code = String.format("%06d", new Random().nextInt(1000000));
                state.codes.put(mobile, code);
                // The SMS gateway is not rebuilt: the code is printed where a tester reads it.
                System.out.println("SMS to " + mobile + ": your code is " + code);
                return new JsonObject();
            }
        });
        server.route("code/codeVerify/", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                checkCode(state, r.require("mobile"), r.require("code"));
                return new JsonObject();
            }
        });
        server.route("account/signup", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                String account = r.require("account");
                String password = r.require("password");
                if (state.users.containsKey(account)) {
                    throw new ApiServer.Failure("E1003", "This account is already registered");
                }
                if (!password.equals(r.get("confirm"))) {
                    throw new ApiServer.Failure("E1004", "The passwords differ");
                }
                checkCode(state, account, r.require("code"));
                JsonObject user = new JsonObject();
                String id = String.valueOf(state.nextUserId++);
                user.addProperty("user_id", id);
                user.addProperty("id", id);
                user.addProperty("customer_id", id);
                user.addProperty("blinq_id", "BQ" + id);
                user.addProperty("card_number", id);
                user.addProperty("card_level", "1");
                user.addProperty("telephone", account);
                user.addProperty("nick_name", account);
                user.addProperty("total_point", "0");
                user.addProperty("total_gold", "0");
                user.addProperty("share_code", account);
                state.users.put(account, user);
                state.passwords.put(account, password);
                state.codes.remove(account);
                return signIn(state, r, account);
            }
        });
        server.route("account/signin", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                String account = r.require("account");
                if (!r.require("password").equals(state.passwords.get(account))) {
                    throw new ApiServer.Failure("E1001", "Wrong account or password");
                }
                return signIn(state, r, account);
            }
        });
        // The older API's device registration: the push token of the signed-in account's device.
        server.route("device/2", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                if ("DELETE".equals(r.method)) {
                    user.remove("device_token");
                } else {
                    user.addProperty("device_token", r.get("deviceToken"));
                    user.addProperty("device_type", r.get("deviceType"));
                }
                return new JsonObject();
            }
        });
        server.route("account/detail", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                return state.user(r);
            }
        });
    }

    static JsonArray ads(State state, String store, String position) {
        JsonArray found = new JsonArray();
        for (JsonElement e : state.list("ads")) {
            JsonObject ad = e.getAsJsonObject();
            boolean here = !ad.has("store_id") || ad.get("store_id").getAsString().equals(store);
            if (here && ad.get("position").getAsString().equals(position)) {
                found.add(ad);
            }
        }
        return found;
    }

    static void checkCode(State state, String mobile, String code) throws ApiServer.Failure {
        if (!code.equals(state.codes.get(mobile))) {
            throw new ApiServer.Failure("E1005", "Wrong verification code");
        }
    }

    static JsonObject signIn(State state, ApiServer.Request r, String account) {
        String session = ApiServer.newSession();
        r.newSession = session;
        state.sessions.put(session, account);
        JsonObject body = new JsonObject();
        body.addProperty("session_id", session);
        body.add("user", state.users.get(account));
        return body;
    }
}
