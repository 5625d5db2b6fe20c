/*
 * Part of the API server stand-in (see ApiServer): the routes of brand activities, offers, tasks and the app station (T1-T4), each computing its answer
 * from the State and the request.
 */
package cn.velvotor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class TaskRoutes {

    static void register(final ApiServer server) {
        final State state = server.state;

        // Brand activities of the chosen store (an activity without a store_id runs in every
        // store), paged by offset and limit; is_favorite tells whether the signed-in user likes one.
        server.route("BandActivity/getList", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) {
                String store = r.get("city_id");
                JsonArray found = new JsonArray();
                for (JsonElement e : state.list("brand_activities")) {
                    JsonObject activity = e.getAsJsonObject();
                    if (!activity.has("store_id") || activity.get("store_id").getAsString().equals(store)) {
                        found.add(withFavorite(state, r, activity));
                    }
                }
                return ApiServer.page(found, r.getInt("offset", 0), r.getInt("limit", 20));
            }
        });
        // One activity, as a list of one (ActiveDetailActivity and BrandViewPager read body[0]).
        server.route("BandActivity/getDetail", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject activity = state.require("brand_activities", "id", r.require("id"), "E7001", "This activity does not exist");
                JsonArray body = new JsonArray();
                body.add(withFavorite(state, r, activity));
                return body;
            }
        });

        // Tasks of the chosen store, ten a page from page 0; each group counts the details that the
        // signed-in user has reported done (sonscomplete of sonscount). The rewards of the app's
        // own tasks go beside the body as "others".
        server.route("Task/getTaskList", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) {
                String store = r.get("city_id");
                JsonArray found = new JsonArray();
                for (JsonElement e : state.list("tasks")) {
                    JsonObject task = e.getAsJsonObject();
                    if (!task.has("store_id") || task.get("store_id").getAsString().equals(store)) {
                        found.add(task(state, r, task));
                    }
                }
                int count = r.getInt("count", 10);
                r.beside.add("others", state.seed.get("task_rewards"));
                return ApiServer.page(found, r.getInt("page", 0) * count, count);
            }
        });
        server.route("Task/getTaskInfo", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject task = state.require("tasks", "id", r.require("aid"), "E7002", "This task does not exist");
                JsonObject full = task(state, r, task);
                JsonObject body = new JsonObject();
                for (String field : new String[] {"title", "remark", "totalcount", "remaincount", "unit", "taskpk", "appurl", "size"}) {
                    body.add(field, full.get(field));
                }
                // A task with details starts at its first one.
                JsonArray sons = full.getAsJsonArray("sons");
                body.add("detailid", sons.size() > 0 ? sons.get(0).getAsJsonObject().get("detailid") : full.get("detailid"));
                return body;
            }
        });
        // A download of a task's app, by its detail id (sent as blinq): the first report of a
        // detail by a user pays its reward out of the task's remaining count and counts as one
        // more task the user completed.
        server.route("Task/down_analy", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                String detail = r.require("blinq");
                JsonObject task = taskOfDetail(state, detail);
                if (task == null) {
                    throw new ApiServer.Failure("E7002", "This task does not exist");
                }
                JsonObject user = signedIn(state, r);
                JsonObject report = new JsonObject();
                report.addProperty("detailid", detail);
                report.addProperty("user_id", user == null ? null : user.get("user_id").getAsString());
                if (user != null && !reported(state, user, detail)) {
                    int remain = task.get("remaincount").getAsInt() - reward(task, detail);
                    task.addProperty("remaincount", String.valueOf(Math.max(remain, 0)));
                    user.addProperty("complete_tasks", user.has("complete_tasks") ? user.get("complete_tasks").getAsInt() + 1 : 1);
                }
                state.list("task_downloads").add(report);
                JsonObject body = new JsonObject();
                body.add("remaincount", task.get("remaincount"));
                return body;
            }
        });

        // The page of a task detail, which TaskDetailActivity shows and shares.
        server.route("tview/{n}", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject task = taskOfDetail(state, r.part(0));
                if (task == null) {
                    throw new ApiServer.Failure(404, "E7002", "This task does not exist");
                }
                r.fileType = "text/html; charset=utf-8";
                return ("<html><body><h1>" + task.get("title").getAsString() + "</h1><p>"
                        + task.get("remark").getAsString() + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            }
        });
        // The APK of an app that a task or the app station offers: a small archive made here,
        // holding the app's package name.
        server.route("apk/{s}", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject task = state.find("tasks", "appfile", r.part(0));
                JsonObject app = state.find("apps", "appfile", r.part(0));
                String pkg = task != null ? task.get("taskpk").getAsString()
                        : app != null ? app.get("app_pin_no").getAsString() : null;
                if (pkg == null) {
                    throw new ApiServer.Failure(404, "E7006", "No such file");
                }
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    ZipOutputStream zip = new ZipOutputStream(bytes);
                    zip.putNextEntry(new ZipEntry("assets/package.txt"));
                    zip.write(pkg.getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                    zip.close();
                    r.fileType = "application/vnd.android.package-archive";
                    return bytes.toByteArray();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        });

        // Offers near you: those of the chosen store, the nearest to the given point first;
        // scan_time_flg is "1" while the signed-in user may still use the offer.
        server.route("lbs/getClientActivityList", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                final double lat = Double.parseDouble(r.require("lat"));
                final double lon = Double.parseDouble(r.require("lon"));
                String store = r.get("city_id");
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonElement e : state.list("offers")) {
                    JsonObject offer = e.getAsJsonObject();
                    if (!offer.has("store_id") || offer.get("store_id").getAsString().equals(store)) {
                        found.add(offer(state, r, offer));
                    }
                }
                Collections.sort(found, new Comparator<JsonObject>() {
                    public int compare(JsonObject a, JsonObject b) {
                        return Double.compare(distance(a, lat, lon), distance(b, lat, lon));
                    }
                });
                JsonArray body = new JsonArray();
                for (JsonObject offer : found) {
                    body.add(offer);
                }
                return body;
            }
        });
        server.route("lbs/getClientActivityDetail", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject offer = state.require("offers", "activity_id", r.require("activity_id"), "E7007", "This offer does not exist");
                return offer(state, r, offer);
            }
        });
        // Taking part in an offer at its shop: the scanned shop code must be the offer's, and a
        // user takes part once.
        server.route("lbs/clientActivityCount", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                JsonObject offer = state.require("offers", "activity_id", r.require("activity_id"), "E7007", "This offer does not exist");
                if (!offer.get("code").getAsString().equals(r.get("shop_code"))) {
                    throw new ApiServer.Failure("E7008", "This shop does not give this offer");
                }
                if (usedOffer(state, user, offer)) {
                    throw new ApiServer.Failure("E7009", "You have used this offer already");
                }
                JsonObject use = new JsonObject();
                use.add("activity_id", offer.get("activity_id"));
                use.add("user_id", user.get("user_id"));
                use.addProperty("scantime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                state.list("offer_uses").add(use);
                return offer(state, r, offer);
            }
        });

        // The app station: its apps of a type (1: Android), each with its APK on this server and
        // how often it was downloaded.
        server.route("AppStation/getList", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) {
                String type = r.get("type");
                JsonArray found = new JsonArray();
                for (JsonElement e : state.list("apps")) {
                    JsonObject app = e.getAsJsonObject();
                    if (type == null || type.isEmpty() || app.get("type").getAsString().equals(type)) {
                        found.add(app(state, app));
                    }
                }
                return ApiServer.page(found, r.getInt("offset", 0), r.getInt("limit", 20));
            }
        });
        // A finished download of an app (app_id) from a station listing (activity_id).
        server.route("AppStation/updAppDownloadInfo", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject app = state.require("apps", "app_list_id", r.require("app_id"), "E7010", "No such app");
                JsonObject record = new JsonObject();
                for (String field : new String[] {"app_id", "activity_id", "device", "user_id"}) {
                    record.addProperty(field, r.get(field));
                }
                state.list("app_downloads").add(record);
                return app(state, app);
            }
        });
        // The older API: the same apps under their older field names.
        server.route("apps", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) {
                JsonArray found = new JsonArray();
                for (JsonElement e : state.list("apps")) {
                    JsonObject app = app(state, e.getAsJsonObject());
                    app.add("desc", app.get("description"));
                    app.add("logo", app.get("image"));
                    app.add("downloadurl_android", app.get("app_url"));
                    app.add("android_amount", app.get("app_count"));
                    found.add(app);
                }
                return found;
            }
        });
        // A member's record of an app: a finished download (with the member's telephone, or with
        // status 1000) or another step of it (the other statuses).
        server.route("app/record", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject app = state.require("apps", "id", r.require("app_id"), "E7010", "No such app");
                JsonObject record = new JsonObject();
                record.add("app_id", app.get("app_list_id"));
                for (String field : new String[] {"card_number", "telephone", "status"}) {
                    record.addProperty(field, r.get(field));
                }
                if (r.get("status") == null || r.get("status").equals("1000")) {
                    state.list("app_downloads").add(record);
                }
                state.list("app_records").add(record);
                return new JsonObject();
            }
        });
        // The coupon that a member's downloaded apps earn: the best one whose number of apps the
        // member's recorded downloads among app_ids reach, once a member.
        server.route("app/coupon", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                String card = r.require("card_number");
                int downloaded = 0;
                for (String id : r.all("app_ids[]")) {
                    for (JsonElement e : state.list("app_downloads")) {
                        JsonObject record = e.getAsJsonObject();
                        if (card.equals(text(record, "card_number")) && id.equals(text(record, "app_id"))) {
                            downloaded++;
                            break;
                        }
                    }
                }
                for (JsonElement e : state.list("app_coupons_given")) {
                    if (card.equals(e.getAsJsonObject().get("card_number").getAsString())) {
                        throw new ApiServer.Failure("E7011", "The coupon for apps has been given already");
                    }
                }
                JsonObject best = null;
                for (JsonElement e : state.list("app_coupons")) {
                    JsonObject coupon = e.getAsJsonObject();
                    if (coupon.get("apps").getAsInt() <= downloaded
                            && (best == null || coupon.get("apps").getAsInt() > best.get("apps").getAsInt())) {
                        best = coupon;
                    }
                }
                if (best == null) {
                    throw new ApiServer.Failure("E7012", "Download more apps to earn a coupon");
                }
                JsonObject given = new JsonObject();
                given.addProperty("card_number", card);
                given.add("coupon", best.get("id"));
                state.list("app_coupons_given").add(given);
                return best;
            }
        });

        // The user's Alipay accounts: operate 1 binds a new one (the first becomes the default),
        // 2 makes one the default, 3 unbinds one, 4 changes one; the answer lists the accounts.
        // The default account is the user's alipay_account, which account/detail reads back.
        server.route("Account/set_userpay", new ApiServer.Route() {
            public Object answer(ApiServer.Request r) throws ApiServer.Failure {
                JsonObject user = state.user(r);
                String userId = user.get("user_id").getAsString();
                String operate = r.require("operate");
                JsonArray mine = new JsonArray();
                for (JsonElement e : state.list("userpays")) {
                    if (e.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                        mine.add(e);
                    }
                }
                JsonObject pay = null;
                if (operate.equals("1")) {
                    String name = r.require("pay_name");
                    for (JsonElement e : mine) {
                        if (e.getAsJsonObject().get("pay_name").getAsString().equals(name)) {
                            throw new ApiServer.Failure("E7003", "This Alipay account is already bound");
                        }
                    }
                    pay = new JsonObject();
                    pay.addProperty("id", String.valueOf(state.list("userpays").size() + 1));
                    pay.addProperty("user_id", userId);
                    pay.addProperty("pay_type", "alipay");
                    pay.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    pay.addProperty("status", "1");
                    pay.addProperty("is_default", mine.size() == 0 ? "1" : "0");
                    state.list("userpays").add(pay);
                    mine.add(pay);
                } else {
                    String id = r.require("id");
                    for (JsonElement e : mine) {
                        if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                            pay = e.getAsJsonObject();
                        }
                    }
                    if (pay == null) {
                        throw new ApiServer.Failure("E7004", "No such Alipay account");
                    }
                }
                if (operate.equals("1") || operate.equals("4")) {
                    pay.addProperty("pay_name", r.require("pay_name"));
                    pay.addProperty("pay_username", r.require("pay_username"));
                    pay.addProperty("pay_telephone", r.require("pay_telephone"));
                } else if (operate.equals("2")) {
                    for (JsonElement e : mine) {
                        e.getAsJsonObject().addProperty("is_default", e == pay ? "1" : "0");
                    }
                } else if (operate.equals("3")) {
                    state.list("userpays").remove(pay);
                    mine.remove(pay);
                    if ("1".equals(pay.get("is_default").getAsString()) && mine.size() > 0) {
                        mine.get(0).getAsJsonObject().addProperty("is_default", "1");
                    }
                } else {
                    throw new ApiServer.Failure("E7005", "Unknown operation");
                }
                user.remove("alipay_account");
                for (JsonElement e : mine) {
                    if ("1".equals(e.getAsJsonObject().get("is_default").getAsString())) {
                        user.add("alipay_account", e.getAsJsonObject().get("pay_name"));
                    }
                }
                return mine;
            }
        });
    }

    /** A copy of the offer with the signed-in user's use of it (scan_time_flg, scantime). */
    static JsonObject offer(State state, ApiServer.Request r, JsonObject offer) {
        JsonObject copy = offer.deepCopy();
        JsonObject user = signedIn(state, r);
        copy.addProperty("scan_time_flg", user != null && usedOffer(state, user, offer) ? "0" : "1");
        for (JsonElement e : state.list("offer_uses")) {
            JsonObject use = e.getAsJsonObject();
            if (user != null && use.get("user_id").equals(user.get("user_id"))
                    && use.get("activity_id").equals(offer.get("activity_id"))) {
                copy.add("scantime", use.get("scantime"));
            }
        }
        return copy;
    }

    static boolean usedOffer(State state, JsonObject user, JsonObject offer) {
        for (JsonElement e : state.list("offer_uses")) {
            JsonObject use = e.getAsJsonObject();
            if (use.get("user_id").equals(user.get("user_id")) && use.get("activity_id").equals(offer.get("activity_id"))) {
                return true;
            }
        }
        return false;
    }

    /** How far the offer's shop is from a point, in degrees (enough to order them). */
    static double distance(JsonObject offer, double lat, double lon) {
        return Math.hypot(offer.get("client_lat").getAsDouble() - lat,
                (offer.get("client_lon").getAsDouble() - lon) * Math.cos(Math.toRadians(lat)));
    }

    /** A copy of the app as the station lists it: its name, APK address and download count. */
    static JsonObject app(State state, JsonObject app) {
        JsonObject copy = app.deepCopy();
        copy.add("app_name", app.get("name"));
        copy.addProperty("app_url", System.getProperty(ApiServer.SETTING, "") + "/apk/" + app.get("appfile").getAsString());
        int count = 0;
        for (JsonElement e : state.list("app_downloads")) {
            if (app.get("app_list_id").getAsString().equals(text(e.getAsJsonObject(), "app_id"))) {
                count++;
            }
        }
        copy.addProperty("app_count", String.valueOf(count));
        return copy;
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The signed-in user, or null for a visitor. */
    static JsonObject signedIn(State state, ApiServer.Request r) {
        try {
            return state.user(r);
        } catch (ApiServer.Failure f) {
            return null;
        }
    }

    /** A copy of the activity with is_favorite "1" when the signed-in user likes it, else "0". */
    static JsonObject withFavorite(State state, ApiServer.Request r, JsonObject activity) {
        JsonObject copy = activity.deepCopy();
        copy.addProperty("is_favorite", liked(state, r, "activity", activity.get("id").getAsString()) ? "1" : "0");
        return copy;
    }

    static boolean liked(State state, ApiServer.Request r, String type, String id) {
        JsonObject user = signedIn(state, r);
        if (user == null) {
            return false;
        }
        for (JsonElement e : state.list("likes")) {
            JsonObject like = e.getAsJsonObject();
            if (like.get("user_id").getAsString().equals(user.get("user_id").getAsString())
                    && like.get("type").getAsString().equals(type) && like.get("ref_id").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** A copy of the task as the app reads it: its pages and app on this server, its details. */
    static JsonObject task(State state, ApiServer.Request r, JsonObject task) {
        JsonObject copy = task.deepCopy();
        String base = System.getProperty(ApiServer.SETTING, "");
        if (copy.has("appfile")) {
            copy.addProperty("appurl", base + "/apk/" + copy.get("appfile").getAsString());
        }
        JsonObject user = signedIn(state, r);
        JsonArray sons = copy.has("sons") ? copy.getAsJsonArray("sons") : new JsonArray();
        int done = 0;
        for (JsonElement e : sons) {
            JsonObject son = e.getAsJsonObject();
            son.addProperty("detailurl", base + "/tview/" + son.get("detailid").getAsString());
            son.add("appurl", copy.get("appurl"));
            son.add("taskpk", copy.get("taskpk"));
            boolean complete = user != null && reported(state, user, son.get("detailid").getAsString());
            son.addProperty("iscomplete", complete ? 1 : 0);
            done += complete ? 1 : 0;
        }
        copy.add("sons", sons);
        copy.addProperty("sonscount", sons.size());
        copy.addProperty("sonscomplete", done);
        if (copy.has("detailid")) {
            copy.addProperty("detailurl", base + "/tview/" + copy.get("detailid").getAsString());
        }
        return copy;
    }

    /**
     * The page of a task (its first detail's, or its own), for an ad that points at the task:
     * what TaskDetailActivity loads as detail_url. Null for no such task.
     */
    static String taskPage(State state, String taskId) {
        JsonObject task = state.find("tasks", "id", taskId);
        if (task == null) {
            return null;
        }
        JsonArray sons = task.getAsJsonArray("sons");
        String detail = sons.size() > 0 ? sons.get(0).getAsJsonObject().get("detailid").getAsString()
                : task.get("detailid").getAsString();
        return System.getProperty(ApiServer.SETTING, "") + "/tview/" + detail;
    }

    /** The task that this detail id belongs to (its own or one of its details'), or null. */
    static JsonObject taskOfDetail(State state, String detail) {
        for (JsonElement e : state.list("tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (task.has("detailid") && task.get("detailid").getAsString().equals(detail)) {
                return task;
            }
            for (JsonElement son : task.getAsJsonArray("sons")) {
                if (son.getAsJsonObject().get("detailid").getAsString().equals(detail)) {
                    return task;
                }
            }
        }
        return null;
    }

    static int reward(JsonObject task, String detail) {
        for (JsonElement son : task.getAsJsonArray("sons")) {
            if (son.getAsJsonObject().get("detailid").getAsString().equals(detail)) {
                return son.getAsJsonObject().get("avgcount").getAsInt();
            }
        }
        return task.get("avgcount").getAsInt();
    }

    static boolean reported(State state, JsonObject user, String detail) {
        for (JsonElement e : state.list("task_downloads")) {
            JsonObject report = e.getAsJsonObject();
            if (report.get("detailid").getAsString().equals(detail) && !report.get("user_id").isJsonNull()
                    && report.get("user_id").getAsString().equals(user.get("user_id").getAsString())) {
                return true;
            }
        }
        return false;
    }
}
