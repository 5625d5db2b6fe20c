/*
 * Part of the API server stand-in (see ApiServer): the routes of the account jobs (A1-A10): register, sign in, passwords, profile, settings, invite, beans and gold, stores, each computing its answer
 * from the State and the request.
 */
package cn.velvotor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

class AccountRoutes {
    /** What an accepted invite code earns: the new member beans, the inviter gold and beans. */
    static final int INVITE_POINTS = 50;
    static final int INVITER_POINTS = 10;
    static final int INVITE_GOLD = 20;
    /** The profile fields that Account/update stores as sent. */
    static final String[] PROFILE = {"nick_name", "email", "gender", "education", "marry", "city",
            "interest", "income", "job", "birthday", "address", "id_card"};

    /** The order list's tabs and the order statuses that each counts (as the shop routes list them). */
    static final Map<String, String> TABS = new LinkedHashMap<String, String>();

    static {
        TABS.put("1", ",1,");
        TABS.put("2", ",15,");
        TABS.put("4", ",3,5,");
        TABS.put("6", ",7,");
    }

    static void register(final ApiServer server) {
        final State state = server.state;

        // Terms, about and the other texts of the app: from the seed's "dict_contents".
        server.route("dictContent/getDictContent", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                String code = r.require("dict_code");
                return state.require("dict_contents", "code", code, "E1011", "No such text: " + code);
            }
        });

        // Passwords: reset with a code sent to the number, change with the old one.
        server.route("password/reset", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                String account = r.require("account");
                String password = r.require("password");
                if (!state.users.containsKey(account)) {
                    throw new ApiServer.Failure("E1007", "This account is not registered");
                }
                if (!password.equals(r.get("confirm"))) {
                    throw new ApiServer.Failure("E1004", "The passwords differ");
                }
                Routes.checkCode(state, account, r.require("code"));
                state.passwords.put(account, password);
                state.codes.remove(account);
                signOutEverywhere(state, account);
                return new JsonObject();
            }
        });
        server.route("password/change", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                String account = user.get("telephone").getAsString();
                String password = r.require("password");
                if (!r.require("old_password").equals(state.passwords.get(account))) {
                    throw new ApiServer.Failure("E1006", "The old password is wrong");
                }
                if (!password.equals(r.get("confirm"))) {
                    throw new ApiServer.Failure("E1004", "The passwords differ");
                }
                state.passwords.put(account, password);
                signOutEverywhere(state, account);
                return new JsonObject();
            }
        });

        // The profile: each field sent is stored; from_number is the inviter's share code.
        server.route("Account/update", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                String from = r.get("from_number");
                if (from != null && !from.trim().isEmpty()) {
                    invite(state, user, from.trim());
                }
                for (String field : PROFILE) {
                    if (r.get(field) != null) {
                        user.addProperty(field, r.get(field));
                    }
                }
                return user;
            }
        });
        // The avatar: the upload is kept under a hash; the user's image is its address.
        server.route("image", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                String hash = "avatar" + user.get("user_id").getAsString() + "-" + r.text.length() + ".jpg";
                user.addProperty("image", "http://img.shop.example/" + hash);
                JsonObject body = new JsonObject();
                body.addProperty("hash", hash);
                return body;
            }
        });
        server.route("Account/signout", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                state.user(r);
                state.sessions.remove(r.session);
                return new JsonObject();
            }
        });
        // The invite link: it carries the user's share code.
        server.route("Account/friend_add", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                JsonObject body = new JsonObject();
                body.addProperty("url", "http://wx.shop.example/invite?code=" + user.get("share_code").getAsString());
                return body;
            }
        });

        // Beans (points) and gold: the signed-in user's entries, newest first.
        server.route("Order/pointlist", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                return entries(state, "points", state.user(r));
            }
        });
        server.route("Task/task_goldlog", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                return entries(state, "gold_log", state.user(r));
            }
        });

        // Order counts by the order list's tabs (1 unpaid, 2 to ship, 4 shipped, 6 canceled), from
        // the orders that the shop routes keep in "orders" under the status ids of OrderStatusUtil.
        server.route("Order/findOrderCount", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
                for (String tab : TABS.keySet()) {
                    counts.put(tab, 0);
                }
                for (JsonElement e : state.list("orders")) {
                    JsonObject order = e.getAsJsonObject();
                    if ((owns(order, user, "user_id") || owns(order, user, "telephone")) && order.has("order_status_id")) {
                        for (Map.Entry<String, String> tab : TABS.entrySet()) {
                            if (tab.getValue().contains("," + order.get("order_status_id").getAsString() + ",")) {
                                counts.put(tab.getKey(), counts.get(tab.getKey()) + 1);
                            }
                        }
                    }
                }
                JsonArray body = new JsonArray();
                for (Map.Entry<String, Integer> count : counts.entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("order_status_id", count.getKey());
                    item.addProperty("num", String.valueOf(count.getValue()));
                    body.add(item);
                }
                return body;
            }
        });

        // A city's shops (store/offline) and one shop (store/detail), from the seed's "shops".
        server.route("store/offline", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                String city = r.require("store_id");
                JsonArray shops = new JsonArray();
                for (JsonElement e : state.list("shops")) {
                    if (e.getAsJsonObject().get("parent_id").getAsString().equals(city)) {
                        shops.add(e);
                    }
                }
                return shops;
            }
        });
        server.route("store/detail", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                String id = r.require("store_id");
                JsonObject shop = state.find("shops", "store_id", id);
                if (shop == null) {
                    shop = state.find("stores", "store_id", id);
                }
                if (shop == null) {
                    throw new ApiServer.Failure("E1012", "No such store: " + id);
                }
                JsonArray body = new JsonArray();
                body.add(shop);
                return body;
            }
        });
    }

    /** Whether the order's field names the user (the seed's orders name the user's number). */
    static boolean owns(JsonObject order, JsonObject user, String field) {
        return order.has(field) && user.has(field) && order.get(field).getAsString().equals(user.get(field).getAsString());
    }

    /** Takes an invite code: the inviter's share code; each side earns once. */
    static void invite(State state, JsonObject user, String code) throws ApiServer.Failure {
        JsonObject inviter = null;
        for (JsonObject other : state.users.values()) {
            if (other.has("share_code") && other.get("share_code").getAsString().equals(code)) {
                inviter = other;
            }
        }
        if (inviter == null || inviter == user) {
            throw new ApiServer.Failure("E1013", "No such invite code");
        }
        if (user.has("from_number")) {
            throw new ApiServer.Failure("E1014", "An invite code was already entered");
        }
        user.addProperty("from_number", code);
        addPoints(state, user, INVITE_POINTS, "填写邀请码 " + code);
        addGold(state, inviter, INVITE_GOLD, "邀请好友 " + user.get("telephone").getAsString());
        addPoints(state, inviter, INVITER_POINTS, "邀请好友 " + user.get("telephone").getAsString());
        inviter.addProperty("invitation", inviter.has("invitation") ? inviter.get("invitation").getAsInt() + 1 : 1);
    }

    /** A bean (point) entry for the user; total_point follows. */
    static void addPoints(State state, JsonObject user, int amount, String remark) {
        add(state, "points", user, "total_point", amount, remark);
    }

    /** A gold entry for the user; total_gold follows. */
    static void addGold(State state, JsonObject user, int amount, String remark) {
        add(state, "gold_log", user, "total_gold", amount, remark);
    }

    private static void add(State state, String list, JsonObject user, String total, int amount, String remark) {
        JsonObject entry = new JsonObject();
        entry.addProperty("user_id", user.get("user_id").getAsString());
        entry.addProperty("type", amount >= 0 ? "1" : "2");
        entry.addProperty("amount", String.valueOf(Math.abs(amount)));
        entry.addProperty("remark", remark);
        entry.addProperty("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        state.list(list).add(entry);
        int sum = user.has(total) ? Integer.parseInt(user.get(total).getAsString()) : 0;
        user.addProperty(total, String.valueOf(sum + amount));
    }

    private static JsonArray entries(State state, String list, JsonObject user) {
        JsonArray found = new JsonArray();
        JsonArray all = state.list(list);
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject entry = all.get(i).getAsJsonObject();
            if (entry.get("user_id").getAsString().equals(user.get("user_id").getAsString())) {
                found.add(entry);
            }
        }
        return found;
    }

    /** A new password ends the account's sessions. */
    static void signOutEverywhere(State state, String account) {
        state.sessions.values().removeIf(a -> a.equals(account));
    }
}
