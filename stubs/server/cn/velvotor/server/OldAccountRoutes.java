/*
 * Part of the API server stand-in (see ApiServer): the routes of the older API generation's home, onboarding, account and profile routes (O1-O4), each computing its answer
 * from the State and the request.
 */
package cn.velvotor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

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
                JsonObject body = new JsonObject();
                body.addProperty("count", found.size());
                body.add("blogs", ApiServer.page(found, r.getInt("offset", 0), r.getInt("limit", 20)));
                return body;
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
