/*
 * Part of the API server stand-in (see ApiServer): the routes of the older API generation's product
 * and cart, coupons, lucky draw, community, blogs and older home page (O5-O9), each computing its
 * answer from the State and the request.
 */
package cn.velvotor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class OldShopRoutes {

    static void register(final ApiServer server) {
        final State state = server.state;

        // O5 product and cart. The older API names a product by its product_id; its record
        // (Product) is drawn from the seed's products, with the customer's like; the cart lines
        // are today's ("carts": user_id, flash_shop_id, quantity), so both carts are one.
        ApiServer.Route product = new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                return oldProduct(state, product(state, r.part(0)), ShopRoutes.signedIn(state, r));
            }
        };
        server.route("product/briefinfo/{n}", product);
        server.route("product/{n}", product);
        server.route("like/{n}", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                JsonObject p = product(state, r.part(0));
                JsonObject like = ShopRoutes.like(state, user, "product", text(p, "active_id"));
                if ("DELETE".equals(r.method)) {
                    state.list("likes").remove(like);
                } else if (like == null) {
                    like = new JsonObject();
                    like.addProperty("user_id", text(user, "user_id"));
                    like.addProperty("type", "product");
                    like.addProperty("ref_id", text(p, "active_id"));
                    state.list("likes").add(like);
                }
                return new JsonObject();
            }
        });
        server.route("v2/cart/product", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                JsonObject p = product(state, r.require("product_id"));
                return cartProduct(state, ShopRoutes.addToCart(state, user, p, ShopRoutes.quantity(r), true));
            }
        });
        server.route("v2/cart/products", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                JsonArray lines = new JsonArray();
                for (JsonElement e : state.list("carts")) {
                    JsonObject line = e.getAsJsonObject();
                    if (text(line, "user_id").equals(text(user, "user_id"))) {
                        lines.add(cartProduct(state, line));
                    }
                }
                return lines;
            }
        });
        // A profile is complete once it has the fields that an order needs (name and e-mail).
        server.route("customer/profile/check", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                if (text(user, "nick_name").isEmpty() || text(user, "email").isEmpty()) {
                    throw new ApiServer.Failure("E3021", "请先完善用户信息");
                }
                return new JsonObject();
            }
        });
        server.route("shipment/methods", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) {
                return state.list("ship_methods");
            }
        });

        // O8 community. The board's messages ("messages"), newest first, of the asked store
        // (store 0, or none, is every store); a posted message names its poster and metro line.
        server.route("messages", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) {
                String store = r.get("store_id");
                JsonArray found = new JsonArray();
                for (JsonElement e : state.list("messages")) {
                    JsonObject message = e.getAsJsonObject();
                    if (store == null || "0".equals(store) || store.equals(text(message, "store_id"))) {
                        JsonArray before = new JsonArray();
                        before.add(message);
                        before.addAll(found);
                        found = before;
                    }
                }
                return ApiServer.counted(found, "messages", r.getInt("offset", 0), r.getInt("limit", 20));
            }
        });
        server.route("message", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                String content = r.require("content");
                if (content.length() > 100) {
                    throw new ApiServer.Failure("E6001", "内容不可超过100个字");
                }
                JsonObject department = state.require("departments", "department_id", r.require("department_id"), "E6002", "请先选择所在地铁线路");
                JsonObject message = new JsonObject();
                message.addProperty("message_id", 1100 + state.list("messages").size() + 1);
                message.addProperty("customer_id", number(user, "customer_id"));
                message.addProperty("customer_name", text(user, "nick_name"));
                message.addProperty("customer_avatar", text(user, "image"));
                message.addProperty("store_id", r.get("store_id") == null ? 0 : Integer.parseInt(r.get("store_id")));
                message.addProperty("department_id", number(department, "department_id"));
                message.addProperty("department_name", text(department, "name"));
                message.addProperty("title", r.get("title") == null ? "" : r.get("title"));
                message.addProperty("content", content);
                message.addProperty("date_created", old(new Date()));
                state.list("messages").add(message);
                return message;
            }
        });
        server.route("blog/{n}", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                return state.require("blogs", "blog_id", r.part(0), "E7001", "文章不存在");
            }
        });

        // O9 older home page (and the older CMS page): the dictionary's entries of a type, e.g.
        // ADRMENUSTATUS, whose names read "label;status" (status 1: the menu is open).
        server.route("DictCode/getDictCode", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                String type = r.require("type");
                JsonArray found = new JsonArray();
                for (JsonElement e : state.list("dict_codes")) {
                    if (type.equals(text(e.getAsJsonObject(), "type"))) {
                        found.add(e);
                    }
                }
                return found;
            }
        });

        // O6 coupons. A customer holds the coupons that they activated with a coupon's code
        // (list "offer_coupons": offer_coupon_id, customer_id, coupon_id, status); "active" ones
        // past their end date count as expired.
        server.route("customer/coupons", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                String status = r.get("status");
                JsonArray found = new JsonArray();
                for (JsonElement e : state.list("offer_coupons")) {
                    JsonObject offer = e.getAsJsonObject();
                    if (text(offer, "customer_id").equals(text(user, "customer_id"))) {
                        JsonObject coupon = offerCoupon(state, offer);
                        if (status == null || "all".equals(status) || status.equals(text(coupon, "status"))) {
                            found.add(coupon);
                        }
                    }
                }
                return ApiServer.counted(found, "offer_coupons", r.getInt("start", 0), r.getInt("limit", 20));
            }
        });
        server.route("customer/coupon/{n}", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                JsonObject offer = state.find("offer_coupons", "offer_coupon_id", r.part(0));
                if (offer == null || !text(offer, "customer_id").equals(text(user, "customer_id"))) {
                    throw new ApiServer.Failure("E5002", "没有这张优惠券");
                }
                return offerCoupon(state, offer);
            }
        });
        server.route("coupon/activate", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                String code = r.require("code");
                JsonObject coupon = null;
                for (JsonElement e : state.list("coupons")) {
                    if (code.equalsIgnoreCase(text(e.getAsJsonObject(), "code"))) {
                        coupon = e.getAsJsonObject();
                    }
                }
                if (coupon == null) {
                    throw new ApiServer.Failure("E5001", "优惠码无效");
                }
                for (JsonElement e : state.list("offer_coupons")) {
                    JsonObject offer = e.getAsJsonObject();
                    if (text(offer, "customer_id").equals(text(user, "customer_id"))
                            && text(offer, "coupon_id").equals(text(coupon, "coupon_id"))) {
                        throw new ApiServer.Failure("E5003", "这张优惠券已经激活过了");
                    }
                }
                JsonObject offer = new JsonObject();
                offer.addProperty("offer_coupon_id", state.list("offer_coupons").size() + 1);
                offer.addProperty("customer_id", text(user, "customer_id"));
                offer.addProperty("coupon_id", text(coupon, "coupon_id"));
                offer.addProperty("status", "active");
                state.list("offer_coupons").add(offer);
                return offerCoupon(state, offer);
            }
        });
        // O7 lucky draw. Each play is kept in "luckydraw_history" (customer_id, lucky_draw_id,
        // date_added "yyyy-MM-dd HH:mm:ss", as luckydraws reads it to tell has_play) with the
        // prize won. The prize is the draw's next prize still in stock, taking the customer's
        // plays in turn (first play the first prize, and so on); a second play on a day spends the
        // draw's cost in points.
        server.route("luckydraw/play", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                JsonObject draw = state.require("luckydraws", "lucky_draw_id", r.require("lucky_draw_id"), "E4001", "没有这个抽奖活动");
                String drawId = text(draw, "lucky_draw_id");
                int plays = 0;
                boolean today = false;
                for (JsonElement e : state.list("luckydraw_history")) {
                    JsonObject play = e.getAsJsonObject();
                    if (text(play, "customer_id").equals(text(user, "customer_id")) && text(play, "lucky_draw_id").equals(drawId)) {
                        plays++;
                        today |= text(play, "date_added").startsWith(day(new Date()));
                    }
                }
                if (today) {
                    if (!"true".equals(r.get("spend_point"))) {
                        throw new ApiServer.Failure("E4004", "今天已经抽过奖了");
                    }
                    int points = number(user, "total_point");
                    if (points < number(draw, "cost")) {
                        throw new ApiServer.Failure("E4005", "缤豆不足，再抽一次需要" + number(draw, "cost") + "缤豆");
                    }
                    user.addProperty("total_point", String.valueOf(points - number(draw, "cost")));
                }
                JsonArray prizes = new JsonArray();
                for (JsonElement e : draw.getAsJsonArray("prize_info")) {
                    if (number(e.getAsJsonObject(), "quantity") > 0) {
                        prizes.add(e);
                    }
                }
                if (prizes.size() == 0) {
                    throw new ApiServer.Failure("E4002", "奖品已经抽完了");
                }
                JsonObject prize = prizes.get(plays % prizes.size()).getAsJsonObject();
                prize.addProperty("quantity", number(prize, "quantity") - 1);
                JsonObject play = new JsonObject();
                play.addProperty("lucky_draw_history_id", 900 + state.list("luckydraw_history").size() + 1);
                play.addProperty("customer_id", text(user, "customer_id"));
                play.addProperty("customer_name", text(user, "nick_name"));
                play.addProperty("lucky_draw_id", number(draw, "lucky_draw_id"));
                play.addProperty("title", text(draw, "title"));
                play.addProperty("date_added", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                play.addProperty("date_modified", old(new Date()));
                play.addProperty("prize_id", number(prize, "prize_id"));
                play.addProperty("prize_name", text(prize, "prize_name"));
                play.addProperty("prize_type", text(prize, "prize_type"));
                play.addProperty("prize_description", prize.has("prize_description") ? text(prize, "prize_description")
                        : "<p>" + text(prize, "prize_name") + "</p>");
                play.addProperty("prize_point", number(prize, "point"));
                play.addProperty("point", number(prize, "point"));
                play.addProperty("product_id", number(prize, "product_id"));
                play.addProperty("product_image", text(prize, "product_image"));
                play.addProperty("has_receive", false);
                play.addProperty("order_status_id", 0);
                play.addProperty("store_id", 0);
                state.list("luckydraw_history").add(play);
                // A "none" prize (a thank-you) is no win: it is answered without a prize name.
                JsonObject won = prize.deepCopy();
                if ("none".equals(text(prize, "prize_type"))) {
                    won.addProperty("prize_name", "");
                }
                return won;
            }
        });
        server.route("luckydraw/history", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                String received = r.get("filter_has_receive") != null ? r.get("filter_has_receive") : r.get("filter_receive");
                JsonArray found = new JsonArray();
                for (JsonElement e : state.list("luckydraw_history")) {
                    JsonObject play = e.getAsJsonObject();
                    boolean prize = !"none".equals(text(play, "prize_type"));
                    if (text(play, "customer_id").equals(text(user, "customer_id"))
                            && (prize || !"1".equals(r.get("filter_get_prize")))
                            && (received == null || play.get("has_receive").getAsBoolean() == "1".equals(received))) {
                        if ("DESC".equalsIgnoreCase(r.get("order"))) {
                            JsonArray before = new JsonArray();
                            before.add(play);
                            before.addAll(found);
                            found = before;
                        } else {
                            found.add(play);
                        }
                    }
                }
                return ApiServer.counted(found, "lucky_draw_history_list", r.getInt("start", 0), r.getInt("limit", 20));
            }
        });
        server.route("luckydraw/history/{n}", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                return play(state, state.user(r), r.part(0));
            }
        });
        // Claiming a prize: points are added to the customer's at once; a product waits in the
        // chosen store (a store of departments/stock) with a pick-up code; a virtual prize is
        // charged to the account given in the comment.
        server.route("luckydraw/confirm", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                JsonObject play = play(state, user, r.require("lucky_draw_history_id"));
                if (play.get("has_receive").getAsBoolean() || number(play, "order_status_id") != 0) {
                    throw new ApiServer.Failure("E4006", "这个奖品已经领取过了");
                }
                String type = text(play, "prize_type");
                if ("point".equals(type)) {
                    user.addProperty("total_point", String.valueOf(number(user, "total_point") + number(play, "point")));
                    play.addProperty("has_receive", true);
                    play.addProperty("order_status_id", 5);
                } else if ("virtual".equals(type)) {
                    play.addProperty("recharge_account", r.require("comment"));
                    play.addProperty("order_status_id", 2);
                } else {
                    JsonObject store = departmentStore(state, r.require("store_id"));
                    if (store == null) {
                        throw new ApiServer.Failure("E4007", "请选择领取奖品的门店");
                    }
                    play.addProperty("store_id", number(store, "store_id"));
                    play.addProperty("store_name", text(store, "name"));
                    play.addProperty("store_address", text(store, "address"));
                    play.addProperty("store_phone", text(store, "phone"));
                    play.addProperty("order_status_id", 2);
                    String code = String.format("%012d", 100000000L * number(play, "lucky_draw_history_id") + number(store, "store_id"));
                    play.addProperty("numcode", code);
                    play.addProperty("barcode_qrimage", "/images/barcode/" + code + ".png");
                    play.addProperty("barcode_is_used", false);
                    play.addProperty("barcode_exp_datetime", new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US)
                            .format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)));
                }
                play.addProperty("date_modified", old(new Date()));
                return play;
            }
        });
        // The metro lines (departments) with their stores that hold this product in stock.
        server.route("departments/stock/{s}", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) {
                JsonArray found = new JsonArray();
                for (JsonElement e : state.list("departments")) {
                    JsonObject department = e.getAsJsonObject().deepCopy();
                    JsonArray stores = new JsonArray();
                    for (JsonElement s : department.getAsJsonArray("stores")) {
                        for (JsonElement p : s.getAsJsonObject().getAsJsonArray("products")) {
                            if (p.getAsString().equals(r.part(0))) {
                                stores.add(s);
                            }
                        }
                    }
                    if (stores.size() > 0) {
                        department.add("stores", stores);
                        found.add(department);
                    }
                }
                return found;
            }
        });
        server.route("departments", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) {
                return state.list("departments");
            }
        });
    }

    /** The product with this product_id, or a refusal. */
    static JsonObject product(State state, String productId) throws ApiServer.Failure {
        return state.require("products", "product_id", productId, "E2001", "商品不存在");
    }

    /** A seed product as the older API writes it (Product). */
    static JsonObject oldProduct(State state, JsonObject p, JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("product_id", number(p, "product_id"));
        for (String key : new String[] {"name", "model", "image", "description"}) {
            o.addProperty(key, text(p, key));
        }
        JsonArray images = new JsonArray();
        images.add(text(p, "image"));
        o.add("images", images);
        o.addProperty("price", Float.parseFloat(text(p, "price")));
        o.addProperty("special", Float.parseFloat(text(p, "specialprice")));
        o.addProperty("points", number(p, "points"));
        o.addProperty("quantity", number(p, "quantity"));
        o.addProperty("available_qty", number(p, "quantity"));
        o.addProperty("subtract", true);
        o.addProperty("minimum", 1);
        if (p.has("maximum")) {
            o.addProperty("maximum", number(p, "maximum"));
        }
        o.addProperty("is_disabled", false);
        o.addProperty("date_available", date(text(p, "start_date")));
        StringBuilder stores = new StringBuilder();
        for (JsonElement e : p.has("stores") ? p.getAsJsonArray("stores") : state.list("stores")) {
            stores.append(stores.length() > 0 ? "," : "").append(e.isJsonObject() ? text(e.getAsJsonObject(), "store_id") : e.getAsString());
        }
        o.addProperty("store_ids", stores.toString());
        o.addProperty("is_liked", user != null && ShopRoutes.like(state, user, "product", text(p, "active_id")) != null);
        return o;
    }

    /** A cart line as the older API writes it (CartProduct). */
    static JsonObject cartProduct(State state, JsonObject line) throws ApiServer.Failure {
        JsonObject p = ShopRoutes.product(state, text(line, "flash_shop_id"));
        JsonObject c = new JsonObject();
        c.addProperty("product_id", number(p, "product_id"));
        c.addProperty("name", text(p, "name"));
        c.addProperty("model", text(p, "model"));
        c.addProperty("thumb", text(p, "image"));
        c.addProperty("price", Float.parseFloat(text(p, "specialprice")));
        c.addProperty("points", number(p, "points"));
        c.addProperty("quantity", number(line, "quantity"));
        c.addProperty("available_qty", number(p, "quantity"));
        c.addProperty("maximum", p.has("maximum") ? number(p, "maximum") : number(p, "quantity"));
        c.addProperty("stock", number(line, "quantity") <= number(p, "quantity"));
        c.addProperty("total", number(line, "quantity") * Float.parseFloat(text(p, "specialprice")));
        c.addProperty("key", text(p, "product_id"));
        c.addProperty("is_disabled", false);
        return c;
    }

    /** The customer's play with this id, or a refusal. */
    static JsonObject play(State state, JsonObject user, String id) throws ApiServer.Failure {
        JsonObject play = state.find("luckydraw_history", "lucky_draw_history_id", id);
        if (play == null || !text(play, "customer_id").equals(text(user, "customer_id"))) {
            throw new ApiServer.Failure("E4003", "没有这条抽奖记录");
        }
        return play;
    }

    /** A store of the metro lines, or null. */
    static JsonObject departmentStore(State state, String storeId) {
        for (JsonElement e : state.list("departments")) {
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("stores")) {
                if (text(s.getAsJsonObject(), "store_id").equals(storeId)) {
                    return s.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static int number(JsonObject o, String key) {
        String t = text(o, key);
        return t.isEmpty() ? 0 : (int) Double.parseDouble(t);
    }

    /** An offer coupon as the app reads it (Coupon): the coupon's fields and the offer's own. */
    static JsonObject offerCoupon(State state, JsonObject offer) {
        JsonObject seed = state.find("coupons", "coupon_id", text(offer, "coupon_id"));
        JsonObject coupon = seed.deepCopy();
        coupon.addProperty("date_start", date(text(seed, "date_start")));
        coupon.addProperty("date_end", date(text(seed, "date_end")));
        coupon.addProperty("offer_coupon_id", offer.get("offer_coupon_id").getAsInt());
        String status = text(offer, "status");
        if ("active".equals(status) && text(seed, "date_end").compareTo(day(new Date())) < 0) {
            status = "expired";
        }
        coupon.addProperty("status", status);
        return coupon;
    }

    /** A "yyyy-MM-dd" day as the older API writes dates (the app's Gson date pattern). */
    static String date(String day) {
        try {
            return old(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day));
        } catch (ParseException e) {
            return day;
        }
    }

    static String old(Date date) {
        return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(date);
    }

    static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
