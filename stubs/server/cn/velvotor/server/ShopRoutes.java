/*
 * Part of the API server stand-in (see ApiServer): the routes of the shop jobs (S1-S9): categories, products, likes, flash sale, cart, orders and payment, addresses, coupons, each computing its answer
 * from the State and the request.
 */
package cn.velvotor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class ShopRoutes {

    /** The field (sale) of the plain shop; the other fields are the flash sale's time slots. */
    static final String SHOP_FIELD = "1";

    static void register(final ApiServer server) {
        final State state = server.state;
        registerCart(server);

        // The shop's top categories.
        server.route("Category/selectTopCategory", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) {
                return state.list("categories");
            }
        });

        // The ads of one position code (e.g. the category screen's banner) in the chosen city.
        server.route("adv/lists", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                return Routes.ads(state, r.get("city_id"), r.require("position_code"));
            }
        });

        // Without a field: the flash sale's time slots and the server's time of day. With one: a
        // page of the field's products in the store, narrowed by category, name, price and points.
        server.route("Product/searchProductList", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) {
                JsonObject body = new JsonObject();
                String field = r.get("fieldId");
                if (field == null) {
                    body.addProperty("systime", now("HH:mm:ss"));
                    body.add("headInfo", state.list("flash_fields"));
                    return body;
                }
                String store = r.get("store_id");
                String category = r.get("categoryId");
                String name = r.get("name");
                JsonArray found = new JsonArray();
                for (JsonElement e : state.list("products")) {
                    JsonObject p = e.getAsJsonObject();
                    if (!field.equals(text(p, "field_id")) || !inStore(p, store)
                            || !empty(category) && !category.equals(text(p, "category_id"))
                            || !empty(name) && !text(p, "name").contains(name.trim())
                            || !inRange(text(p, "specialprice"), r.get("priceFrom"), r.get("priceTo"))
                            || !inRange(text(p, "points"), r.get("pointsFrom"), r.get("pointsTo"))) {
                        continue;
                    }
                    found.add(brief(state, p, store));
                }
                body.add("productInfo", ApiServer.page(found, r.getInt("offset", 0), r.getInt("limit", 20)));
                return body;
            }
        });

        // One product on sale (by its sale id), with the signed-in user's like and, for pickup,
        // the stores that hand it out.
        server.route("Product/getProductInfo", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject p = product(state, r.require("activeId"));
                String store = r.get("storeId");
                JsonObject detail = brief(state, p, store);
                for (String key : new String[] {"description", "category_id", "client_name", "field_id"}) {
                    detail.addProperty(key, text(p, key));
                }
                JsonObject field = state.find("flash_fields", "field_id", text(p, "field_id"));
                detail.addProperty("field_type", field == null ? "0" : "1");
                if (field != null) {
                    detail.addProperty("field_name", text(field, "name"));
                    detail.addProperty("start_time", text(field, "start_time"));
                    detail.addProperty("end_time", text(field, "end_time"));
                }
                detail.addProperty("sys_time", now("HH:mm:ss"));
                JsonObject user = signedIn(state, r);
                detail.addProperty("is_favorite", user != null
                        && like(state, user, "product", text(p, "active_id")) != null ? "1" : "0");
                if ("2".equals(text(p, "shipping"))) {
                    detail.add("storeinfo", pickupStores(state, store));
                }
                return detail;
            }
        });
    }

    /** The signed-in user's cart: one line per product on sale, with its quantity. */
    static void registerCart(final ApiServer server) {
        final State state = server.state;
        server.route("ShippingCart/searchShippingCartInfo", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                JsonArray lines = new JsonArray();
                for (JsonElement e : state.list("carts")) {
                    JsonObject line = e.getAsJsonObject();
                    if (text(line, "user_id").equals(text(user, "user_id"))) {
                        lines.add(cartProduct(state, line, user));
                    }
                }
                return ApiServer.page(lines, r.getInt("offset", 0), r.getInt("limit", 20));
            }
        });
        server.route("ShippingCart/addShippingCartInfo", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                JsonObject p = product(state, r.require("id"));
                int quantity = quantity(r);
                JsonObject line = cartLine(state, user, text(p, "active_id"));
                int total = quantity + (line == null ? 0 : line.get("quantity").getAsInt());
                checkStock(p, total);
                if (line == null) {
                    line = new JsonObject();
                    line.addProperty("user_id", text(user, "user_id"));
                    line.addProperty("flash_shop_id", text(p, "active_id"));
                    state.list("carts").add(line);
                }
                line.addProperty("quantity", total);
                return cartProduct(state, line, user);
            }
        });
        server.route("ShippingCart/updateShippingCartInfo", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                JsonObject line = cartLine(state, user, r.require("id"));
                if (line == null) {
                    throw new ApiServer.Failure("E2004", "This product is not in your cart");
                }
                int quantity = quantity(r);
                checkStock(product(state, text(line, "flash_shop_id")), quantity);
                line.addProperty("quantity", quantity);
                return cartProduct(state, line, user);
            }
        });
        server.route("ShippingCart/deleteShippingCartInfo", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                JsonObject line = cartLine(state, user, r.require("id"));
                if (line == null) {
                    throw new ApiServer.Failure("E2004", "This product is not in your cart");
                }
                state.list("carts").remove(line);
                return new JsonObject();
            }
        });
    }

    static JsonObject cartLine(State state, JsonObject user, String flashShopId) {
        for (JsonElement e : state.list("carts")) {
            JsonObject line = e.getAsJsonObject();
            if (text(line, "user_id").equals(text(user, "user_id")) && text(line, "flash_shop_id").equals(flashShopId)) {
                return line;
            }
        }
        return null;
    }

    /** A cart line as the cart and the order screens read it (CartProduct): at the sale price. */
    static JsonObject cartProduct(State state, JsonObject line, JsonObject user) throws ApiServer.Failure {
        JsonObject p = product(state, text(line, "flash_shop_id"));
        JsonObject c = new JsonObject();
        c.addProperty("product_id", text(p, "product_id"));
        c.addProperty("flash_shop_id", text(p, "active_id"));
        for (String key : new String[] {"name", "image", "points", "model", "shipping"}) {
            c.addProperty(key, text(p, key));
        }
        c.addProperty("price", text(p, "specialprice"));
        c.addProperty("city_store_id", firstStore(state, p));
        c.addProperty("total_point", text(user, "total_point"));
        c.addProperty("quantity", text(line, "quantity"));
        c.addProperty("status", "1");
        return c;
    }

    static int quantity(ApiServer.Request r) throws ApiServer.Failure {
        int quantity;
        try {
            quantity = Integer.parseInt(r.require("quantity"));
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        if (quantity < 1) {
            throw new ApiServer.Failure("E2002", "The quantity must be at least 1");
        }
        return quantity;
    }

    static void checkStock(JsonObject p, int quantity) throws ApiServer.Failure {
        if (quantity > Integer.parseInt(text(p, "quantity"))) {
            throw new ApiServer.Failure("E2003", "Only " + text(p, "quantity") + " left in stock");
        }
    }

    /** The product on sale under this sale id, or a refusal. */
    static JsonObject product(State state, String activeId) throws ApiServer.Failure {
        JsonObject p = state.find("products", "active_id", activeId);
        if (p == null) {
            throw new ApiServer.Failure("E2001", "This product is not on sale");
        }
        return p;
    }

    /** A product as the lists show it (ProductBrief), in the given store. */
    static JsonObject brief(State state, JsonObject p, String store) {
        JsonObject b = new JsonObject();
        for (String key : new String[] {"product_id", "active_id", "name", "model", "price", "specialprice",
                "points", "image", "top_image", "quantity", "shipping", "start_date", "end_date"}) {
            b.addProperty(key, text(p, key));
        }
        b.addProperty("quantity_available", text(p, "quantity"));
        JsonObject field = state.find("flash_fields", "field_id", text(p, "field_id"));
        b.addProperty("fld_name", field == null ? "" : text(field, "name"));
        b.addProperty("city_store_id", empty(store) || "0".equals(store) ? firstStore(state, p) : store);
        return b;
    }

    static boolean inStore(JsonObject p, String store) {
        if (empty(store) || "0".equals(store) || !p.has("stores")) {
            return true;
        }
        for (JsonElement s : p.getAsJsonArray("stores")) {
            if (s.getAsString().equals(store)) {
                return true;
            }
        }
        return false;
    }

    static String firstStore(State state, JsonObject p) {
        if (p.has("stores")) {
            return p.getAsJsonArray("stores").get(0).getAsString();
        }
        return state.list("stores").get(0).getAsJsonObject().get("store_id").getAsString();
    }

    /** The pickup stores of a city (all cities when none is chosen). */
    static JsonArray pickupStores(State state, String store) {
        JsonArray found = new JsonArray();
        for (JsonElement e : state.list("pickup_stores")) {
            JsonObject s = e.getAsJsonObject();
            if (empty(store) || "0".equals(store) || store.equals(text(s, "city_store_id"))) {
                found.add(s);
            }
        }
        return found;
    }

    /** The user's like of this item, or null. */
    static JsonObject like(State state, JsonObject user, String type, String refId) {
        for (JsonElement e : state.list("likes")) {
            JsonObject like = e.getAsJsonObject();
            if (text(like, "user_id").equals(text(user, "user_id")) && text(like, "type").equals(type)
                    && text(like, "ref_id").equals(refId)) {
                return like;
            }
        }
        return null;
    }

    /** The signed-in user, or null when signed out (for answers that only differ by user). */
    static JsonObject signedIn(State state, ApiServer.Request r) {
        try {
            return state.user(r);
        } catch (ApiServer.Failure f) {
            return null;
        }
    }

    static boolean inRange(String value, String from, String to) {
        double v = value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
        return (empty(from) || v >= Double.parseDouble(from.trim())) && (empty(to) || v <= Double.parseDouble(to.trim()));
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
