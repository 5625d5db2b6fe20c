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
        registerAddresses(server);
        registerOrders(server);
        registerLikesAndCoupons(server);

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
                return cartProduct(state, addToCart(state, user, p, quantity(r), false), user);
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

    /** Likes of products (by sale id) and of brand activities; the members' coupons. */
    static void registerLikesAndCoupons(final ApiServer server) {
        final State state = server.state;
        server.route("likes/add", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                String type = likeType(r);
                String refId = r.require("ref_id");
                likedItem(state, type, refId);
                JsonObject like = like(state, user, type, refId);
                if (like == null) {
                    like = new JsonObject();
                    like.addProperty("id", nextId(state.list("likes"), "id", 1));
                    like.addProperty("user_id", text(user, "user_id"));
                    like.addProperty("type", type);
                    like.addProperty("ref_id", refId);
                    like.addProperty("create_date", now("yyyy-MM-dd HH:mm:ss"));
                    state.list("likes").add(like);
                }
                return like;
            }
        });
        server.route("likes/del", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject like = like(state, state.user(r), likeType(r), r.require("ref_id"));
                if (like == null) {
                    throw new ApiServer.Failure("E5002", "This is not in your favourites");
                }
                state.list("likes").remove(like);
                return new JsonObject();
            }
        });
        // The user's likes of one type, newest first, with what the list shows of each item.
        server.route("likes/getList", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                String type = likeType(r);
                JsonArray found = new JsonArray();
                JsonArray likes = state.list("likes");
                for (int i = likes.size() - 1; i >= 0; i--) {
                    JsonObject like = likes.get(i).getAsJsonObject();
                    if (!text(like, "user_id").equals(text(user, "user_id")) || !text(like, "type").equals(type)) {
                        continue;
                    }
                    JsonObject item = likedItem(state, type, text(like, "ref_id")).deepCopy();
                    if ("product".equals(type)) {
                        JsonObject p = item;
                        item = new JsonObject();
                        for (String key : new String[] {"name", "image", "points"}) {
                            item.addProperty(key, text(p, key));
                        }
                        item.addProperty("price", text(p, "specialprice"));
                    }
                    item.addProperty("id", text(like, "id"));
                    item.addProperty("ref_id", text(like, "ref_id"));
                    item.addProperty("ref_type", type);
                    item.addProperty("user_id", text(like, "user_id"));
                    item.addProperty("create_date", text(like, "create_date"));
                    item.addProperty("update_date", text(like, "create_date"));
                    found.add(item);
                }
                return ApiServer.page(found, r.getInt("offset", 0), r.getInt("limit", 20));
            }
        });
        // The store's coupons (the seed's "coupons") as each member holds them. is_given 1: those
        // the member can use now; 2: those past their end date.
        server.route("coupon/getCouponList", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                boolean history = "2".equals(r.get("is_given"));
                String today = now("yyyy-MM-dd");
                JsonArray found = new JsonArray();
                for (JsonElement e : state.list("coupons")) {
                    JsonObject seed = e.getAsJsonObject();
                    boolean over = text(seed, "date_end").compareTo(today) < 0;
                    if (over == history) {
                        JsonObject c = new JsonObject();
                        c.addProperty("id", seed.get("coupon_id").getAsInt());
                        c.addProperty("offer_coupon_id", seed.get("coupon_id").getAsInt());
                        for (String key : new String[] {"name", "coupon_type", "coupon_image"}) {
                            c.addProperty(key, text(seed, key));
                        }
                        c.add("coupon_discount", seed.get("coupon_discount"));
                        c.add("coupon_free_shipping", seed.get("coupon_free_shipping"));
                        c.add("coupon_amount_limit", seed.get("coupon_amount_limit"));
                        c.addProperty("start_date", text(seed, "date_start"));
                        c.addProperty("end_date", text(seed, "date_end"));
                        c.addProperty("description", text(seed, "coupon_description").replaceAll("<[^>]*>", ""));
                        // Each member's copy of a coupon has a code of its own.
                        c.addProperty("code", text(seed, "code") + "-" + text(user, "user_id"));
                        c.addProperty("is_give", "1");
                        c.addProperty("status", over ? "expired" : "available");
                        found.add(c);
                    }
                }
                return ApiServer.page(found, r.getInt("offset", 0), r.getInt("limit", 20));
            }
        });
    }

    static String likeType(ApiServer.Request r) throws ApiServer.Failure {
        String type = r.require("type");
        if (!"product".equals(type) && !"activity".equals(type)) {
            throw new ApiServer.Failure("E5001", "Unknown kind of favourite: " + type);
        }
        return type;
    }

    /** The product on sale (by sale id) or the brand activity that a like is of. */
    static JsonObject likedItem(State state, String type, String refId) throws ApiServer.Failure {
        if ("product".equals(type)) {
            return product(state, refId);
        }
        return state.require("brand_activities", "id", refId, "E5003", "This activity does not exist");
    }

    /** Order status ids as the app reads them (OrderStatusUtil), and their names. */
    static final String PENDING = "1", PAID = "15", SHIPPED = "3", COMPLETE = "5", CANCELED = "7";

    static String statusName(String status) {
        return PENDING.equals(status) ? "待付款" : PAID.equals(status) ? "已付款" : SHIPPED.equals(status) ? "已发货"
                : COMPLETE.equals(status) ? "已完成" : CANCELED.equals(status) ? "已取消" : "处理中";
    }

    /** The statuses that an order list tab asks for (0 all, 1 unpaid, 2 to ship, 4 shipped, 6 canceled). */
    static boolean inTab(String tab, String status) {
        return "0".equals(tab) || "1".equals(tab) && PENDING.equals(status) || "2".equals(tab) && PAID.equals(status)
                || "4".equals(tab) && (SHIPPED.equals(status) || COMPLETE.equals(status)) || "6".equals(tab) && CANCELED.equals(status);
    }

    /** Delivery is free from 99 yuan of goods on, else 10 yuan. */
    static double carriage(double goods) {
        return goods >= 99 ? 0 : 10;
    }

    static String money(double value) {
        return String.format("%.2f", value);
    }

    /** Orders and their payment, returns, and what an order needs (carriage, pickup stores). */
    static void registerOrders(final ApiServer server) {
        final State state = server.state;
        server.route("Product/getCarriageByPrice", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                return carriage(Double.parseDouble(r.require("total_price")));
            }
        });
        server.route("store/offlineForShipping", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) {
                return pickupStores(state, r.get("store_id"));
            }
        });
        // An order from "flash_shop_id:5#product_id:12#quantity:2#shippingcd:1;..." at the sale
        // prices, with the carriage of its delivered goods; the ordered lines leave the cart.
        server.route("Order/create", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                JsonArray lines = new JsonArray();
                double goods = 0;
                int points = 0;
                boolean delivery = false;
                for (String entry : r.require("pdtlist").split(";")) {
                    JsonObject item = new JsonObject();
                    for (String pair : entry.split("#")) {
                        int colon = pair.indexOf(':');
                        if (colon > 0) {
                            item.addProperty(pair.substring(0, colon), pair.substring(colon + 1));
                        }
                    }
                    JsonObject p = product(state, text(item, "flash_shop_id"));
                    int quantity = Integer.parseInt(text(item, "quantity"));
                    if (quantity < 1) {
                        throw new ApiServer.Failure("E2002", "The quantity must be at least 1");
                    }
                    checkStock(p, quantity);
                    String shipping = empty(text(item, "shippingcd")) ? text(p, "shipping") : text(item, "shippingcd");
                    delivery |= "1".equals(shipping);
                    JsonObject line = new JsonObject();
                    line.addProperty("flash_shop_id", text(p, "active_id"));
                    line.addProperty("product_id", text(p, "product_id"));
                    for (String key : new String[] {"name", "image", "model", "points"}) {
                        line.addProperty(key, text(p, key));
                    }
                    line.addProperty("price", text(p, "specialprice"));
                    line.addProperty("quantity", String.valueOf(quantity));
                    line.addProperty("shipping", shipping);
                    line.addProperty("city_store_id", firstStore(state, p));
                    lines.add(line);
                    goods += Double.parseDouble(text(p, "specialprice")) * quantity;
                    points += Integer.parseInt(text(p, "points")) * quantity;
                }
                JsonObject address = null;
                String addressId = r.get("addressid");
                if (delivery) {
                    if (empty(addressId) || "null".equals(addressId)) {
                        throw new ApiServer.Failure("E4001", "Please choose a delivery address");
                    }
                    address = address(state, user, addressId);
                }
                if (points > Integer.parseInt(text(user, "total_point"))) {
                    throw new ApiServer.Failure("E4002", "Not enough beans for this order");
                }
                double carriage = delivery ? carriage(goods) : 0;
                JsonObject order = new JsonObject();
                int id = freeId(state.list("orders"), "order_id", 5001);
                order.addProperty("order_id", String.valueOf(id));
                order.addProperty("order_code", now("yyyyMMdd") + id);
                order.addProperty("user_id", text(user, "user_id"));
                order.addProperty("date_added", now("yyyy-MM-dd HH:mm:ss"));
                order.addProperty("store_id", empty(r.get("store_id")) ? "0" : r.get("store_id"));
                order.addProperty("payment_code", r.require("paymentcd"));
                order.addProperty("comment", r.get("ordercomment"));
                order.addProperty("carriage", money(carriage));
                order.addProperty("order_total_price", money(goods + carriage));
                order.addProperty("order_total_points", String.valueOf(points));
                order.addProperty("order_return_status", "0");
                order.add("order_Product", lines);
                if (address != null) {
                    order.add("address", address.deepCopy());
                }
                // Nothing to pay in money: the beans pay the order at once.
                boolean paid = goods + carriage <= 0;
                if (paid) {
                    user.addProperty("total_point", String.valueOf(Integer.parseInt(text(user, "total_point")) - points));
                }
                setStatus(order, paid ? PAID : PENDING);
                for (JsonElement e : lines) {
                    JsonObject line = e.getAsJsonObject();
                    JsonObject p = product(state, text(line, "flash_shop_id"));
                    p.addProperty("quantity", String.valueOf(Integer.parseInt(text(p, "quantity"))
                            - Integer.parseInt(text(line, "quantity"))));
                    JsonObject cart = cartLine(state, user, text(line, "flash_shop_id"));
                    if (cart != null) {
                        state.list("carts").remove(cart);
                    }
                }
                state.list("orders").add(order);
                JsonObject body = new JsonObject();
                body.addProperty("order_id", id);
                body.addProperty("order_code", text(order, "order_code"));
                body.addProperty("total_price", text(order, "order_total_price"));
                return body;
            }
        });
        server.route("Order/findOrderInfo", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                String tab = r.get("order_status_id") == null ? "0" : r.get("order_status_id");
                JsonArray found = new JsonArray();
                JsonArray orders = state.list("orders");
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JsonObject o = orders.get(i).getAsJsonObject();
                    if (text(o, "user_id").equals(text(user, "user_id")) && inTab(tab, text(o, "order_status_id"))) {
                        found.add(o);
                    }
                }
                return ApiServer.page(found, r.getInt("offset", 0), r.getInt("limit", 10));
            }
        });
        server.route("Order/orderdetail", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                return detail(order(state, r), null);
            }
        });
        // The customer cancels an unpaid order; its goods go back to stock.
        server.route("Order/cancel", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject o = order(state, r);
                if (!PENDING.equals(text(o, "order_status_id"))) {
                    throw new ApiServer.Failure("E4003", "Only an unpaid order can be canceled");
                }
                setStatus(o, CANCELED);
                for (JsonElement e : o.getAsJsonArray("order_Product")) {
                    JsonObject line = e.getAsJsonObject();
                    JsonObject p = product(state, text(line, "flash_shop_id"));
                    p.addProperty("quantity", String.valueOf(Integer.parseInt(text(p, "quantity"))
                            + Integer.parseInt(text(line, "quantity"))));
                }
                return new JsonObject();
            }
        });
        // The customer has received a shipped order; a paid one may then be returned once.
        server.route("Order/finish", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject o = order(state, r);
                if (!SHIPPED.equals(text(o, "order_status_id"))) {
                    throw new ApiServer.Failure("E4004", "This order has not been shipped");
                }
                setStatus(o, COMPLETE);
                o.addProperty("order_return_status", Double.parseDouble(text(o, "order_total_price")) > 0 ? "1" : "0");
                return new JsonObject();
            }
        });
        // Alipay's notice that the order is paid (the app sends it when Alipay says so).
        server.route("Alipay/notify", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject o = order(state, r);
                if (!PENDING.equals(text(o, "order_status_id"))) {
                    throw new ApiServer.Failure("E4005", "This order is not waiting for payment");
                }
                setStatus(o, PAID);
                return new JsonObject();
            }
        });
        // Paying again by another method (EmptyPayActivity): the unpaid order takes the new one.
        server.route("order/{n}/payment", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject o = order(state, state.user(r), r.part(0));
                if (!PENDING.equals(text(o, "order_status_id"))) {
                    throw new ApiServer.Failure("E4005", "This order is not waiting for payment");
                }
                o.addProperty("payment_code", r.require("payment_method"));
                return new JsonObject();
            }
        });
        // One order as the older screens read it (model.OrderDetail): its state, receiver and totals.
        server.route("v2/order/{n}", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject o = order(state, state.user(r), r.part(0));
                JsonObject d = new JsonObject();
                d.addProperty("order_id", text(o, "order_id"));
                d.addProperty("status_id", text(o, "order_status_id"));
                d.addProperty("status", text(o, "order_status_name"));
                d.addProperty("price_total", Double.parseDouble(text(o, "order_total_price")));
                d.addProperty("point_total", Integer.parseInt(text(o, "order_total_points")));
                d.add("shipping_info", o.get("address"));
                return d;
            }
        });
        server.route("return/create", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                JsonArray items = com.google.gson.JsonParser.parseString(r.require("data")).getAsJsonArray();
                if (items.size() == 0) {
                    throw new ApiServer.Failure("E4006", "Nothing to return");
                }
                JsonObject o = order(state, user, text(items.get(0).getAsJsonObject(), "order_id"));
                if (!"1".equals(text(o, "order_return_status"))) {
                    throw new ApiServer.Failure("E4007", "This order cannot be returned");
                }
                double amount = 0;
                for (JsonElement e : items) {
                    JsonObject item = e.getAsJsonObject();
                    for (JsonElement l : o.getAsJsonArray("order_Product")) {
                        JsonObject line = l.getAsJsonObject();
                        if (text(line, "flash_shop_id").equals(text(item, "flash_shop_id"))) {
                            amount += Double.parseDouble(text(line, "price")) * Integer.parseInt(text(item, "quantity"));
                        }
                    }
                }
                JsonObject ret = new JsonObject();
                ret.addProperty("return_code", "R" + text(o, "order_code"));
                ret.addProperty("date_added", now("yyyy-MM-dd HH:mm:ss"));
                ret.addProperty("amount", money(amount));
                ret.add("items", items);
                o.add("return", ret);
                o.addProperty("order_return_status", "2");
                return ret;
            }
        });
        server.route("return/detail", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject o = order(state, r);
                if (!o.has("return")) {
                    throw new ApiServer.Failure("E4008", "No return for this order");
                }
                return detail(o, o.getAsJsonObject("return"));
            }
        });
        // The customer gives up the return; each order can be returned only once.
        server.route("return/abort", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject o = order(state, r);
                if (!"2".equals(text(o, "order_return_status"))) {
                    throw new ApiServer.Failure("E4009", "No return in progress");
                }
                o.remove("return");
                o.addProperty("order_return_status", "0");
                return new JsonObject();
            }
        });
    }

    static void setStatus(JsonObject order, String status) {
        order.addProperty("order_status_id", status);
        order.addProperty("order_status_name", statusName(status));
    }

    static JsonObject order(State state, ApiServer.Request r) throws ApiServer.Failure {
        return order(state, state.user(r), r.require("order_id"));
    }

    static JsonObject order(State state, JsonObject user, String id) throws ApiServer.Failure {
        for (JsonElement e : state.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (text(o, "order_id").equals(id) && text(o, "user_id").equals(text(user, "user_id"))) {
                return o;
            }
        }
        throw new ApiServer.Failure("E4010", "No such order");
    }

    /** An order (or its return) as the detail screen reads it (OrderDetail). */
    static JsonObject detail(JsonObject o, JsonObject ret) {
        JsonObject d = new JsonObject();
        for (String key : new String[] {"order_id", "order_code", "order_status_id", "order_status_name", "date_added",
                "store_id", "carriage", "comment", "payment_code"}) {
            d.addProperty(key, text(o, key));
        }
        d.addProperty("payment_method", text(o, "payment_code"));
        d.addProperty("total", text(o, "order_total_price"));
        d.addProperty("return_status", text(o, "order_return_status"));
        if (o.has("address")) {
            JsonObject a = o.getAsJsonObject("address");
            d.addProperty("shipping_firstname", text(a, "chinesename"));
            d.addProperty("telephone", text(a, "mobile"));
            d.addProperty("shipping_address_1", text(a, "full_address"));
            d.addProperty("shipping_city", text(a, "city"));
        }
        JsonArray products = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("order_Product")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject p = line.deepCopy();
            p.addProperty("order_id", text(o, "order_id"));
            int quantity = Integer.parseInt(text(line, "quantity"));
            p.addProperty("price_total", money(Double.parseDouble(text(line, "price")) * quantity));
            p.addProperty("points_total", String.valueOf(Integer.parseInt(text(line, "points")) * quantity));
            products.add(p);
        }
        d.add("order_product", products);
        if (ret != null) {
            d.addProperty("order_code", text(ret, "return_code"));
            d.addProperty("date_added", text(ret, "date_added"));
            d.addProperty("order_status_name", "退货申请中");
            d.addProperty("return_status", "1");
            d.addProperty("amount", text(ret, "amount"));
        }
        return d;
    }

    /** The user's addresses, with the regions named from the app's own region table. */
    static void registerAddresses(final ApiServer server) {
        final State state = server.state;
        server.route("address/getAddressList", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                JsonArray found = new JsonArray();
                for (JsonElement e : state.list("addresses")) {
                    if (text(e.getAsJsonObject(), "user_id").equals(text(user, "user_id"))) {
                        found.add(e);
                    }
                }
                return found;
            }
        });
        server.route("Address/defaults", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                for (JsonElement e : state.list("addresses")) {
                    JsonObject a = e.getAsJsonObject();
                    if (text(a, "user_id").equals(text(user, "user_id")) && a.get("is_default").getAsBoolean()) {
                        return a;
                    }
                }
                throw new ApiServer.Failure("E3001", "No default address yet");
            }
        });
        server.route("address/add", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                JsonObject a = new JsonObject();
                a.addProperty("address_id", nextId(state.list("addresses"), "address_id", 100));
                a.addProperty("user_id", text(user, "user_id"));
                state.list("addresses").add(a);
                fillAddress(state, user, a, r);
                return a;
            }
        });
        server.route("address/update", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                JsonObject a = address(state, user, r.require("address_id"));
                fillAddress(state, user, a, r);
                return a;
            }
        });
        server.route("address/del", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                state.list("addresses").remove(address(state, user, r.require("address_id")));
                return new JsonObject();
            }
        });
    }

    static JsonObject address(State state, JsonObject user, String id) throws ApiServer.Failure {
        for (JsonElement e : state.list("addresses")) {
            JsonObject a = e.getAsJsonObject();
            if (text(a, "user_id").equals(text(user, "user_id")) && text(a, "address_id").equals(id)) {
                return a;
            }
        }
        throw new ApiServer.Failure("E3002", "No such address");
    }

    /** Sets an address from the request; a default address takes the place of the user's old one. */
    static void fillAddress(State state, JsonObject user, JsonObject a, ApiServer.Request r) throws ApiServer.Failure {
        String name = r.require("chinesename");
        String mobile = r.require("mobile");
        String street = r.require("address_1");
        JsonObject district = Regions.get(r.require("location_id"));
        if (district == null) {
            throw new ApiServer.Failure("E3003", "Please pick the region");
        }
        boolean isDefault = "1".equals(r.get("is_default"));
        boolean first = true;
        for (JsonElement e : state.list("addresses")) {
            JsonObject other = e.getAsJsonObject();
            if (other != a && text(other, "user_id").equals(text(user, "user_id"))) {
                first = false;
                if (isDefault) {
                    other.addProperty("is_default", false);
                }
            }
        }
        a.addProperty("chinesename", name);
        a.addProperty("firstname", name);
        a.addProperty("mobile", mobile);
        a.addProperty("address_1", street);
        a.addProperty("location_id", district.get("location_id").getAsInt());
        a.add("location", district);
        JsonObject city = Regions.get(text(district, "parent_id"));
        JsonObject province = city == null ? null : Regions.get(text(city, "parent_id"));
        a.addProperty("city", city == null ? "" : text(city, "name"));
        a.addProperty("zone", province == null ? "" : text(province, "name"));
        a.addProperty("full_address", Regions.text(district) + " " + street);
        // A user's first address is the default one.
        a.addProperty("is_default", isDefault || first || a.has("is_default") && a.get("is_default").getAsBoolean());
    }

    /** The first id from this one on that no item of the list has. */
    static int freeId(JsonArray list, String key, int first) {
        for (int id = first; ; id++) {
            boolean used = false;
            for (JsonElement e : list) {
                used |= text(e.getAsJsonObject(), key).equals(String.valueOf(id));
            }
            if (!used) {
                return id;
            }
        }
    }

    static int nextId(JsonArray list, String key, int first) {
        int next = first;
        for (JsonElement e : list) {
            next = Math.max(next, e.getAsJsonObject().get(key).getAsInt() + 1);
        }
        return next;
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

    /**
     * Puts quantity more of the product in the user's cart, on its line (made when there is none),
     * within the stock and, for the older API, the product's limit a person; returns the line.
     */
    static JsonObject addToCart(State state, JsonObject user, JsonObject p, int quantity, boolean perPersonLimit)
            throws ApiServer.Failure {
        JsonObject line = cartLine(state, user, text(p, "active_id"));
        int total = quantity + (line == null ? 0 : line.get("quantity").getAsInt());
        if (perPersonLimit && p.has("maximum") && total > OldShopRoutes.number(p, "maximum")) {
            throw new ApiServer.Failure("E4003", "每人限购" + OldShopRoutes.number(p, "maximum") + "件");
        }
        checkStock(p, total);
        if (line == null) {
            line = new JsonObject();
            line.addProperty("user_id", text(user, "user_id"));
            line.addProperty("flash_shop_id", text(p, "active_id"));
            state.list("carts").add(line);
        }
        line.addProperty("quantity", total);
        return line;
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
        return state.require("products", "active_id", activeId, "E2001", "This product is not on sale");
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

    /** The shops of a city (all cities when none is chosen), where goods can be picked up. */
    static JsonArray pickupStores(State state, String store) {
        JsonArray found = new JsonArray();
        for (JsonElement e : state.list("shops")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            if (empty(store) || "0".equals(store) || store.equals(text(s, "parent_id"))) {
                s.addProperty("offline_store_id", text(s, "store_id"));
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
