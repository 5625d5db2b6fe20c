/*
 * Part of the API server stand-in (see ApiServer): the routes of the older API generation's home, onboarding, account and profile routes (O1-O4), each computing its answer
 * from the State and the request.
 */
package cn.velvotor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

class OldAccountRoutes {

    static void register(final ApiServer server) {
        final State state = server.state;

        // The blogs' categories, and the blogs of one category (or all), newest first as seeded,
        // of the asked store or the signed-in customer's store (a blog without a store_id shows
        // in every store).
        server.route("blog/categories", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) {
                return state.list("blog_categories");
            }
        });
        server.route("blogs", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) {
                String category = r.get("category_id");
                String store = store(state, r);
                JsonArray found = new JsonArray();
                for (JsonElement e : state.list("blogs")) {
                    JsonObject blog = e.getAsJsonObject();
                    boolean inCategory = category == null || blog.get("category_id").getAsString().equals(category);
                    boolean inStore = store == null || !blog.has("store_id")
                            || blog.get("store_id").getAsString().equals(store);
                    if (inCategory && inStore) {
                        found.add(blog);
                    }
                }
                return ApiServer.counted(found, "blogs", r.getInt("offset", 0), r.getInt("limit", 20));
            }
        });

        // The lucky draw of the customer's store (the first one that the store takes part in),
        // with has_play telling whether the customer has drawn in it today: the plays are kept in
        // the list "luckydraw_history" (customer_id, lucky_draw_id, date_added "yyyy-MM-dd ...").
        server.route("luckydraws", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                String store = store(state, r);
                JsonObject draw = null;
                for (JsonElement e : state.list("luckydraws")) {
                    JsonObject d = e.getAsJsonObject();
                    if (store == null || takesPart(d, store)) {
                        draw = d;
                        break;
                    }
                }
                if (draw == null) {
                    throw new ApiServer.Failure("E4001", "No lucky draw in this store");
                }
                JsonObject answer = draw.deepCopy();
                answer.addProperty("has_play", playedToday(state, r, draw.get("lucky_draw_id").getAsString()));
                return answer;
            }
        });

        // Sign-up code of the older RegisterActivity: a number that has an account gets none.
        server.route("account/signup/code/send", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                String mobile = r.require("mobile");
                if (state.users.containsKey(mobile)) {
                    throw new ApiServer.Failure("E1003", "This account is already registered");
                }
                sendCode(state, mobile);
                return new JsonObject();
            }
        });

        // The older API's customer: the same user as account/detail, with the older names of
        // its fields (point, firstname, avatar) beside today's.
        server.route("customer", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                if (!user.has("gender")) {
                    // The older customer always has a gender, male until the customer says.
                    user.addProperty("gender", "male");
                }
                if (r.method.equals("POST")) {
                    for (String field : new String[] {"gender", "birthday", "email", "company", "industry", "interest", "fax"}) {
                        if (r.get(field) != null) {
                            user.addProperty(field, r.get(field));
                        }
                    }
                    if (r.get("firstname") != null) {
                        user.addProperty("nick_name", r.get("firstname"));
                    }
                    if (r.get("industry") != null) {
                        user.addProperty("job", r.get("industry"));
                    }
                    if (r.get("avatar") != null) {
                        user.addProperty("image", r.get("avatar"));
                    }
                }
                JsonObject customer = user.deepCopy();
                customer.addProperty("point", Integer.parseInt(user.get("total_point").getAsString()));
                if (user.has("nick_name")) {
                    customer.addProperty("firstname", user.get("nick_name").getAsString());
                }
                if (user.has("image")) {
                    customer.addProperty("avatar", user.get("image").getAsString());
                }
                return customer;
            }
        });
        // The city chosen on the welcome pages: the customer's store.
        server.route("customer/update/preference", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                String store = r.require("store_id");
                if (state.find("stores", "store_id", store) == null) {
                    throw new ApiServer.Failure("E1020", "No such store");
                }
                user.addProperty("store_id", store);
                return new JsonObject();
            }
        });

        // The older password routes: a code for a registered number, a reset with it, and a
        // change by the signed-in customer who knows the old password.
        server.route("account/password/forgot", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                String account = r.require("account");
                if (!state.users.containsKey(account)) {
                    throw new ApiServer.Failure("E1006", "This account is not registered");
                }
                sendCode(state, account);
                return new JsonObject();
            }
        });
        server.route("account/password/reset", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                String account = r.require("account");
                String password = r.require("password");
                if (!password.equals(r.get("confirm"))) {
                    throw new ApiServer.Failure("E1004", "The passwords differ");
                }
                Routes.checkCode(state, account, r.require("code"));
                state.codes.remove(account);
                state.passwords.put(account, password);
                return new JsonObject();
            }
        });
        server.route("account/password/change", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                String account = user.get("telephone").getAsString();
                if (!r.require("old_password").equals(state.passwords.get(account))) {
                    throw new ApiServer.Failure("E1007", "The old password is wrong");
                }
                String password = r.require("password");
                if (!password.equals(r.get("confirm"))) {
                    throw new ApiServer.Failure("E1004", "The passwords differ");
                }
                state.passwords.put(account, password);
                return new JsonObject();
            }
        });

        // The customer's default address, from the addresses that the address routes keep in
        // "addresses" (user_id, default flag).
        server.route("customer/address/default", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                JsonObject found = null;
                for (JsonElement e : state.list("addresses")) {
                    JsonObject a = e.getAsJsonObject();
                    if (a.has("user_id") && a.get("user_id").getAsString().equals(user.get("user_id").getAsString())
                            && (found == null || isDefault(a))) {
                        found = a;
                    }
                }
                if (found == null) {
                    throw new ApiServer.Failure("E3001", "No address yet");
                }
                return found;
            }
        });

        // Points: the customer's record, newest first, with the sums: the entries of the points
        // ledger ("points": user_id, type 1 earned or 2 spent, amount, remark, create_date), and
        // the lucky draw's plays ("luckydraw_history"): a draw's second play on a day spent its
        // cost, a claimed points prize earned its points.
        server.route("customer/point/history", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                List<JsonObject> record = new ArrayList<JsonObject>();
                for (JsonElement e : state.list("points")) {
                    JsonObject entry = e.getAsJsonObject();
                    if (entry.get("user_id").getAsString().equals(user.get("user_id").getAsString())) {
                        int amount = Integer.parseInt(entry.get("amount").getAsString());
                        String date = entry.get("create_date").getAsString();
                        record.add(item(entry.get("type").getAsString().equals("1") ? amount : -amount,
                                entry.get("remark").getAsString(), date.length() == 16 ? date + ":00" : date));
                    }
                }
                Set<String> played = new HashSet<String>();
                for (JsonElement e : state.list("luckydraw_history")) {
                    JsonObject play = e.getAsJsonObject();
                    if (!play.get("customer_id").getAsString().equals(user.get("customer_id").getAsString())) {
                        continue;
                    }
                    String date = play.get("date_added").getAsString();
                    String drawId = play.get("lucky_draw_id").getAsString();
                    JsonObject draw = state.find("luckydraws", "lucky_draw_id", drawId);
                    if (!played.add(drawId + " " + date.substring(0, 10)) && draw != null) {
                        record.add(item(-draw.get("cost").getAsInt(), play.get("title").getAsString(), date));
                    }
                    if ("point".equals(play.get("prize_type").getAsString()) && play.get("has_receive").getAsBoolean()) {
                        record.add(item(play.get("point").getAsInt(), play.get("prize_name").getAsString(), date));
                    }
                }
                String type = r.get("type");
                int earned = 0;
                int spent = 0;
                JsonArray items = new JsonArray();
                for (int i = record.size() - 1; i >= 0; i--) {
                    JsonObject item = record.get(i);
                    int points = item.get("points").getAsInt();
                    earned += Math.max(points, 0);
                    spent += Math.max(-points, 0);
                    if (type == null || type.equals(points >= 0 ? "1" : "2")) {
                        items.add(item);
                    }
                }
                JsonObject summary = new JsonObject();
                summary.addProperty("earn_point", earned);
                summary.addProperty("consume_point", spent);
                summary.addProperty("current_point", Integer.parseInt(user.get("total_point").getAsString()));
                JsonObject body = ApiServer.counted(items, "items", r.getInt("offset", 0), r.getInt("limit", 20));
                body.add("summary", summary);
                return body;
            }
        });

        // Products that points can buy, in a range of points (the profile's recommendations).
        server.route("products", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) {
                int min = r.getInt("min_points", 0);
                int max = r.getInt("max_points", Integer.MAX_VALUE);
                JsonArray found = new JsonArray();
                for (JsonElement e : state.list("products")) {
                    JsonObject product = e.getAsJsonObject();
                    int points = product.has("points") ? Integer.parseInt(product.get("points").getAsString()) : 0;
                    if (points >= min && points <= max) {
                        found.add(product);
                    }
                }
                return ApiServer.counted(found, "products", r.getInt("offset", 0), r.getInt("limit", 20));
            }
        });
    }

    /** One line of the points record. */
    static JsonObject item(int points, String description, String date) {
        JsonObject item = new JsonObject();
        item.addProperty("points", String.valueOf(points));
        item.addProperty("description", description);
        item.addProperty("date_added", date);
        return item;
    }

    static boolean isDefault(JsonObject address) {
        for (String field : new String[] {"is_default", "default"}) {
            if (address.has(field) && address.get(field).getAsString().matches("1|true")) {
                return true;
            }
        }
        return false;
    }

    static void sendCode(State state, String mobile) {
        String code = String.format("%06d", new Random().nextInt(1000000));
        state.codes.put(mobile, code);
        // The SMS gateway is not rebuilt: the code is printed where a tester reads it.
        System.out.println("SMS to " + mobile + ": your code is " + code);
    }

    /** The signed-in customer, or null. */
    static JsonObject customer(State state, ApiServer.Request r) {
        try {
            return state.user(r);
        } catch (ApiServer.Failure f) {
            return null;
        }
    }

    /** The store asked for, else the signed-in customer's store, else null (every store). */
    static String store(State state, ApiServer.Request r) {
        String store = r.get("store_id");
        JsonObject customer = customer(state, r);
        if (store == null && customer != null && customer.has("store_id")) {
            store = customer.get("store_id").getAsString();
        }
        return store;
    }

    static boolean takesPart(JsonObject draw, String store) {
        if (!draw.has("store_info")) {
            return true;
        }
        for (JsonElement s : draw.getAsJsonArray("store_info")) {
            if (s.getAsJsonObject().get("store_id").getAsString().equals(store)) {
                return true;
            }
        }
        return false;
    }

    static boolean playedToday(State state, ApiServer.Request r, String drawId) {
        JsonObject customer = customer(state, r);
        if (customer == null) {
            return false;
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (JsonElement e : state.list("luckydraw_history")) {
            JsonObject play = e.getAsJsonObject();
            if (play.get("customer_id").getAsString().equals(customer.get("customer_id").getAsString())
                    && play.get("lucky_draw_id").getAsString().equals(drawId)
                    && play.get("date_added").getAsString().startsWith(today)) {
                return true;
            }
        }
        return false;
    }
}
