package com.briralix.analytics;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.talvirex.mobile.sharedlib.LocationWatcher;
import com.talvirex.mobile.sharedlib.Sharedlib;
import com.briralix.analytics.thread.LogFlushThread;
import com.briralix.analytics.thread.LogWriterThread;
import com.briralix.analytics.thread.SessionEndThread;
import com.briralix.analytics.thread.SessionInitThread;
import com.briralix.analytics.util.Constants;
import com.briralix.analytics.util.Logger;
import com.briralix.analytics.util.SharedPreferencesUtil;
import com.briralix.analytics.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AeAgent {

    /**
     * Seconds. Handed to each SessionInitThread when a page begins.
     */
    private static long sessionTimeoutSeconds = 30;

    /**
     * Records queued since the last flush. Every writer bumps it under logCountMutex. When it
     * passes 20, on the 21st record, a LogFlushThread starts and the count resets to 0. Charge
     * records and flush() start a flush and reset the count whatever its value.
     */
    private static int logCount = 0;
    public static final String VERSION = "1.0.3";
    /**
     * Guards logCount only. The writer, flush and session threads are handed the separate mutex.
     */
    private static Object logCountMutex = new Object();

    /**
     * One lock object shared by every session, writer and flush thread started here. They must all
     * receive this same instance.
     */
    private static Object mutex = new Object();

    /**
     * Set by enableAutoCatchException and read at every page begin.
     */
    private static boolean isAutoCatchException = false;

    /**
     * Pending start times in seconds, keyed as built in onEventBegin and onKVEventBegin. Created
     * lazily on the first begin and capped at 1000 entries.
     */
    private static Map<String, Long> eventBeginTime;

    /**
     * Data maps from onKVEventBegin, keyed like eventBeginTime and taken out on the matching
     * onKVEventEnd.
     */
    private static Map<String, Map<String, Object>> eventBeginData;

    /**
     * Init the SDK, must call before every other actions.
     *
     * @param ctx Activity Context.
     */
    public static void init(final Context ctx) {
        // With an Activity, Sharedlib setup is posted to the UI thread. Called from another
        // thread, init returns before Sharedlib is ready. Called on the UI thread, runOnUiThread
        // runs the setup at once.
        if (ctx instanceof Activity) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Sharedlib.init(ctx);
                    // An empty AEDomain property keeps the current Constants.SERVER_URL.
                    if (!"".equals(Sharedlib.getInstance().getProperty("AEDomain")))
                        Constants.SERVER_URL = Sharedlib.getInstance().getProperty("AEDomain");
                }
            });
        } else {
            // Without an Activity, setup runs synchronously on the calling thread.
            Sharedlib.init(ctx);

            if (!"".equals(Sharedlib.getInstance().getProperty("AEDomain")))
                Constants.SERVER_URL = Sharedlib.getInstance().getProperty("AEDomain");

        }

        // Logged through android.util.Log, so it appears whether or not openAELog was called.
        Log.d("AeAgent", "AeAgent Version: " + VERSION);
    }

    /**
     * Open the debug switch to print the debug log.
     */
    public static void openAELog() {
        Logger.setDebug(true);
    }

    /**
     * Start a session.
     *
     * @param ctx Activity Context.
     */
    @Deprecated
    public static void startSession(Context ctx) {
        String pageName = "";
        if (ctx instanceof Activity) {
            // For an Activity in the app's own package, this gives the same name that
            // trackPageBegin(Activity) takes from the class. Any other context is tracked under
            // the page name "".
            pageName = ctx.getApplicationInfo().packageName + "."
                    + ((Activity) ctx).getLocalClassName();
        }
        trackPageBegin(ctx, pageName);
    }

    /**
     * end a session.
     *
     * @param ctx Activity Context.
     */
    @Deprecated
    public static void endSession(Context ctx) {
        String pageName = "";
        if (ctx instanceof Activity) {
            // Built exactly as in startSession, so begin and end name the same page.
            pageName = ctx.getApplicationInfo().packageName + "."
                    + ((Activity) ctx).getLocalClassName();
        }
        trackPageEnd(ctx, pageName);
    }

    /**
     * Start to track the time spent on each page.
     *
     * @param activity current activity instance to track spent time.
     */
    public static void trackPageBegin(Activity activity) {
        if (activity != null) {
            // Passes the application context, so the Context overload never receives an Activity
            // from this path.
            trackPageBegin(activity.getApplicationContext(), activity.getClass().getName());
        } else {
            Logger.e("activity cannot be null");
        }

    }

    /**
     * End the time tracking on current page.
     *
     * @param activity current activity instance to track page spent time.
     */
    public static void trackPageEnd(Activity activity) {
        if (activity != null) {
            trackPageEnd(activity.getApplicationContext(), activity.getClass().getName());
        } else {
            Logger.e("activity cannot be null");
        }
    }

    /**
     * Start to track the time spend of a page.
     *
     * @param ctx      activity context.
     * @param pageName name of the page
     */
    public static void trackPageBegin(final Context ctx, final String pageName) {
        try {
            // The timeout is read when the thread is created. setSessionTimeout therefore affects
            // only pages begun after it.
            new Thread(new SessionInitThread(ctx, mutex, sessionTimeoutSeconds)).start();

            Sharedlib.getInstance().getRealLocation(new LocationWatcher() {
                @Override
                public void onLocationReceived(Location location) {

                    // Only fixes with positive accuracy and positive longitude are stored. A
                    // longitude of 0 or below is discarded. Coordinates are narrowed to float.
                    if (location != null && location.getAccuracy() > 0
                            && location.getLongitude() > 0) {
                        SharedPreferencesUtil util = SharedPreferencesUtil.getInstance(ctx);
                        util.putFloat("location_accuracy", location.getAccuracy());
                        util.putFloat("lat", (float) location.getLatitude());
                        util.putFloat("lng", (float) location.getLongitude());
                    }
                }
            });

            if (isAutoCatchException) {
                // Installed only on the calling thread, and only if enableAutoCatchException ran
                // before this call.
                AeExceptionHandler handler = AeExceptionHandler.getInstance(ctx, pageName).init();
                Thread.currentThread().setUncaughtExceptionHandler(handler);
            }
        } catch (Exception e) {
            Logger.w("error while init for start session.", e);
        }
    }

    /**
     * End time tracking for current page.
     *
     * @param ctx      activity context
     * @param pageName name of the page
     */
    public static void trackPageEnd(final Context ctx, final String pageName) {
        try {
            // Page end runs entirely on a background thread, so this returns before the session is
            // closed.
            new Thread(new SessionEndThread(ctx, mutex, pageName)).start();
        } catch (Exception e) {
            Logger.e("error while end session", e);
        }
    }

    /**
     * Tag current view/screen page, which will also record timestamp.
     *
     * @param ctx context object.
     * @param tag tag text for current view.
     */
    public static void onTagView(Context ctx, final String tag) {
        try {
            // A null or empty tag is rejected with an error, and nothing is written.
            if (!StringUtil.isEmpty(tag)) {
                String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
                String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
                if (StringUtil.isEmpty(userId)) {
                    Logger.w("cannot get userId when call onTagView, setUserId default 0");
                    // With no stored user id, an empty string is sent.
                    userId = "";
                }
                JSONObject vlog = new JSONObject();
                vlog.put("sid", sid);
                vlog.put("user_id", userId);
                vlog.put("time", new Date().getTime());
                vlog.put("tg", tag);

                JSONObject tg_view = new JSONObject();
                // Record key "e_tv". The body also carries the level and user info from
                // appendUserInfo.
                tg_view.put("e_tv", appendUserInfo(ctx, vlog));

                new Thread(new LogWriterThread(ctx, mutex, tg_view.toString())).start();
                synchronized (logCountMutex) {
                    logCount++;
                    // upload to server when there are more than 20 logs stored
                    // on device.
                    if (logCount > 20) {
                        new Thread(new LogFlushThread(ctx, mutex)).start();
                        logCount = 0;
                    }
                }
            } else {
                Logger.e("Tag cannot be null.");
            }

        } catch (Exception e) {
            Logger.w("error while tag view", e);
        }
    }

    /**
     * Set the account Id related to current device.
     *
     * @param ctx
     * @param userId
     */
    public static void setUserId(Context ctx, final String userId) {
        try {
            // A null or empty id is ignored and the previous id stays.
            if (!StringUtil.isEmpty(userId)) {
                SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil
                        .getInstance(ctx);
                String preUserId = sharedPreferencesUtil.getString("user_id");
                sharedPreferencesUtil.putString("user_id", userId);
                // A different id resets the stored user info to "{}", so a new user never inherits
                // the old attributes. Setting the same id again keeps them.
                if (!userId.equals(preUserId)) {
                    sharedPreferencesUtil.putString("user_info", "{}");
                }
            }
        } catch (Exception e) {
            Logger.w("error while set user id.", e);
        }
    }

    /**
     * Set user info.
     *
     * @param ctx
     * @param userInfo <p/>
     *                 key-value list to describe the user info.
     */
    public static void setUserInfo(Context ctx, HashMap<String, String> userInfo) {
        try {
            if (userInfo != null) {
                JSONObject location = null;
                // "location" is parsed as a JSON object and removed from the caller's map, so it
                // is never stored as a plain string. An unparsable value is logged and dropped.
                if (userInfo.containsKey("location")) {
                    String locString = userInfo.get("location");
                    if (locString != null && !locString.isEmpty()) {
                        try {
                            location = NBSJSONObjectInstrumentation.init(locString);
                        } catch (Exception e) {
                            Log.e("AeAgent", "Error Location String " + locString);
                        }
                    }
                    userInfo.remove("location");
                }

                int level = 0;
                int preLevel = 0;
                SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil
                        .getInstance(ctx);
                String userInfoJson = sharedPreferencesUtil.getString("user_info");
                //update kv item in userinfo
                if (!(StringUtil.isEmpty(userInfoJson) || "{}".equals(userInfoJson))) {
                    JSONObject userInfoGet = NBSJSONObjectInstrumentation.init(userInfoJson);
                    if (userInfoGet.has("level")) {
                        preLevel = userInfoGet.optInt("level");
                    }
                    Iterator<String> it = userInfo.keySet().iterator();
                    String key;
                    while (it.hasNext()) {
                        key = it.next();
                        if ("level".equals(key)) {
                            // A non-numeric level throws here, before anything is stored. The
                            // outer catch then discards the whole update.
                            level = Integer.valueOf(userInfo.get("level"));
                        }
                        userInfoGet.put(key, userInfo.get(key));
                    }
                    if (location != null) {
                        userInfoGet.put("location", location);
                    }
                    // Must stay ahead of upgradeLevel. The level_up record takes its level from
                    // the stored user_info, not from the level variable.
                    sharedPreferencesUtil.putString("user_info", userInfoGet.toString());
                    // Logs level_up only when the map carries a level that is not lower than the
                    // stored one. An equal level is still logged.
                    if (level >= preLevel && userInfo.containsKey("level")) {
                        upgradeLevel(ctx, level, preLevel);
                    }
                } else {
                    // Nothing is stored yet, so the map becomes the whole user info.
                    JSONObject object = new JSONObject(userInfo);
                    if (location != null) {
                        object.put("location", location);
                    }
                    // Stored first so that upgradeLevel below finds the level in user_info.
                    sharedPreferencesUtil.putString("user_info", object.toString());
                    if (userInfo.containsKey("level")) {
                        // Here the info is already stored when a non-numeric level throws, so only
                        // the level_up record is lost.
                        level = Integer.valueOf(userInfo.get("level"));
                    }
                    // log upgradeLevel
                    if (level >= 0 && userInfo.containsKey("level")) {
                        upgradeLevel(ctx, level, 0);
                    }
                }
            }
        } catch (Exception e) {
            Logger.w("error while setUserInfo id.", e);
        }
    }

    /**
     * Set user level.
     *
     * @param ctx   context of the app
     * @param level new level of the user.
     */
    public static void setLevel(Context ctx, int level) {
        try {
            SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(ctx);
            String userInfoJson = sharedPreferencesUtil.getString("user_info");
            //update kv item in userinfo
            if (!(StringUtil.isEmpty(userInfoJson) || "{}".equals(userInfoJson))) {
                JSONObject userInfo = NBSJSONObjectInstrumentation.init(userInfoJson);
                // A stored level that is missing or non-numeric counts as 0.
                int preLevel = 0;
                if (userInfo.has("level")) {
                    preLevel = userInfo.optInt("level");
                }
                // Stored as a string, matching the string values that setUserInfo stores.
                userInfo.put("level", String.valueOf(level));
                // Stored before upgradeLevel so the level_up record reads the new level back from
                // user_info.
                sharedPreferencesUtil.putString("user_info", userInfo.toString());
                // Lowering the level updates the stored info but writes no level_up record.
                if (level >= preLevel) {
                    upgradeLevel(ctx, level, preLevel);
                }
            } else {
                HashMap<String, String> levelMap = new HashMap<String, String>();
                levelMap.put("level", String.valueOf(level));
                JSONObject object = new JSONObject(levelMap);
                sharedPreferencesUtil.putString("user_info", object.toString());
                // A negative level is stored but not logged.
                if (level >= 0) {
                    upgradeLevel(ctx, level, 0);
                }
            }
        } catch (Exception e) {
            Logger.w("error while setLevel id.", e);
        }
    }

    /**
     * Set the interval to set new session data in Second.
     *
     * @param interval seconds
     */
    public static void setSessionTimeout(final int interval) {
        // Zero or negative values are rejected and the current timeout stays.
        if (interval > 0) {
            sessionTimeoutSeconds = interval;
        } else {
            Logger.e("illeage interval: " + interval);
        }
    }

    /**
     * You should call this method when you need kill whole process, such as ExceptionHandler.
     *
     * @param ctx
     */
    public static void onKillProcess(Context ctx) {
        // Ends the session for the page derived from ctx, exactly as endSession does.
        endSession(ctx);
    }

    /**
     * Record an event without additional information.
     *
     * @param ctx      context object.
     * @param category category of the event.
     * @param action   action of the event.
     */
    public static void onEvent(Context ctx, String category, String action) {
        onEvent(ctx, category, action, null, null);
    }

    /**
     * Record an event with simple array argument.
     * <p/>
     * key must not be null or empty.
     *
     * @param ctx      context object.
     * @param category category of the event.
     * @param action   action of the event.
     * @param label    label of the event.
     * @param value    value of the event.
     */
    public static void onEvent(Context ctx, String category, String action, String label,
                               String value) {
        onEventDuration(ctx, category, action, label, value, 0);
    }

    /**
     * Record an event with an HashMap.
     *
     * @param ctx      context object.
     * @param category key of the event.
     * @param action   action of the event.
     * @param map      KV list for event data.
     */
    public static void onKVEvent(Context ctx, String category, String action,
                                 Map<String, Object> map) {
        onKVEventDuration(ctx, category, action, map, 0);
    }

    /**
     * Record an event with duration on single item.
     *
     * @param ctx      context object.
     * @param category category of the event.
     * @param action   action of the event.
     * @param duration duration for current action, longer than zero.
     */
    public static void onEventDuration(Context ctx, String category, String action, long duration) {
        onEventDuration(ctx, category, action, null, null, duration);
    }

    /**
     * Record an event with a single array argument, and event duration.
     *
     * @param ctx      context object.
     * @param category category of the event.
     * @param action   action of the event.
     * @param label    label of the event.
     * @param value    value of the event.
     * @param duration duration of current event.
     */
    public static void onEventDuration(Context ctx, String category, String action, String label,
                                       String value, long duration) {
        Map<String, Object> map = null;
        if (!StringUtil.isEmpty(label)) {
            map = new HashMap<String, Object>();
            // A label without a value is recorded with "" as its value. Without a label, the value
            // is ignored and no kv object is sent.
            map.put(label, StringUtil.isEmpty(value) ? "" : value);
        }
        onKVEventDuration(ctx, category, action, map, duration);

    }

    /**
     * Set start time of a event with a duration.
     *
     * @param ctx      context object.
     * @param category category of the event.
     * @param action   action of the event.
     */
    public static void onEventBegin(Context ctx, String category, String action) {
        onEventBegin(ctx, category, action, null, null);

    }

    /**
     * Set start time of a event with a duration, with array argument.
     *
     * @param ctx      context object.
     * @param category category of the event.
     * @param action   action of the event.
     * @param label    label of the event.
     * @param value    value of the event.
     */
    public static void onEventBegin(Context ctx, String category, String action, String label,
                                    String value) {
        if (!StringUtil.isEmpty(category) && !StringUtil.isEmpty(action)) {
            // The key is category, "_", action, then label, "_", value, with no separator before
            // the label. ("game", "play", "lvl", "3") gives "game_playlvl_3". onEventEnd builds
            // the key the same way, so begin and end need the same label and value. Label and
            // value join the key only when both are non-empty.
            String key = category + "_" + action;
            if (!StringUtil.isEmpty(label) && !StringUtil.isEmpty(value)) {
                key += label + "_" + value;
            }
            if (eventBeginTime == null) {
                eventBeginTime = new ConcurrentHashMap<String, Long>();
            }
            // At most 1000 pending starts are kept. Once that is reached, further starts are
            // dropped with a warning, including a restart of a key already present.
            if (eventBeginTime.size() < 1000) {
                // Stored in whole seconds, so every duration derived from it is in seconds.
                eventBeginTime.put(key, new Date().getTime() / 1000);
            } else {
                Logger.w("too much event start without end.");
            }
        } else {
            Logger.e("category or action cannot be empty.");
        }
    }

    /**
     * Set end time of a event.
     *
     * @param ctx      context object.
     * @param category category of the event.
     * @param action   action of the event.
     */
    public static void onEventEnd(Context ctx, String category, String action) {
        onEventEnd(ctx, category, action, null, null);
    }

    /**
     * Set end time of a event.
     *
     * @param ctx      context object.
     * @param category category of the event.
     * @param action   action of the event.
     * @param label    label of the event.
     * @param value    value of the event.
     */
    public static void onEventEnd(Context ctx, String category, String action, String label,
                                  String value) {
        if (!StringUtil.isEmpty(category) && !StringUtil.isEmpty(action)) {
            String key = category + "_" + action;
            if (!StringUtil.isEmpty(label) && !StringUtil.isEmpty(value)) {
                key += label + "_" + value;
            }
            Long startTime = null;
            if (eventBeginTime != null) {
                startTime = eventBeginTime.get(key);
            }
            if (startTime != null) {
                // Removed before logging, so a second end for the same key finds no start and only
                // logs an error.
                eventBeginTime.remove(key);
                long endTime = new Date().getTime() / 1000;
                // Whole-second difference. A start at 1000 and an end at 1004 give 4. A begin and
                // end within the same second give 0, and onKVEventDuration then leaves the
                // duration out.
                long duration = endTime - startTime;
                onEventDuration(ctx, category, action, label, value, duration);
            } else {
                Logger.e("cannot find event start time.");
            }
        } else {
            Logger.e("category or action cannot be empty.");
        }

    }

    /**
     * When a event completes or is started/ended, call this method.
     *
     * @param ctx      context object.
     * @param category category of the event.
     * @param action   action of the event.
     * @param map      kv data map for the event.
     * @param duration duration of the event, longer than zero.
     */
    public static void onKVEventDuration(Context ctx, String category, String action,
                                         Map<String, Object> map, long duration) {
        try {
            if (!StringUtil.isEmpty(category) && !StringUtil.isEmpty(action)) {
                String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
                JSONObject vlog = new JSONObject();
                vlog.put("sid", sid);
                vlog.put("category", category);
                vlog.put("action", action);
                vlog.put("time", new Date().getTime());
                // kv is sent only when a map is given. An empty map gives an empty object.
                if (map != null) {
                    vlog.put("kv", new JSONObject(map));
                }
                // Zero or negative durations are left out. time is in milliseconds, while duration
                // is in seconds.
                if (duration > 0) {
                    vlog.put("duration", duration);
                }

                JSONObject event = new JSONObject();
                // Record key "event". Level and user info are added by appendUserInfo.
                event.put("event", appendUserInfo(ctx, vlog));

                new Thread(new LogWriterThread(ctx, mutex, event.toString())).start();
                synchronized (logCountMutex) {
                    logCount++;
                    // upload to server when there are more than 20 logs stored
                    // on device.
                    if (logCount > 20) {
                        new Thread(new LogFlushThread(ctx, mutex)).start();
                        logCount = 0;
                    }
                }
            } else {
                Logger.e("category or action cannot be empty.");
            }

        } catch (Exception e) {
            Logger.w("error while log event", e);
        }

    }

    /**
     * Set start time of a event.
     *
     * @param ctx      context object.
     * @param category category of the event.
     * @param action   action of the event.
     * @param map      kv data map for the event.
     */
    public static void onKVEventBegin(Context ctx, String category, String action,
                                      Map<String, Object> map) {
        if (!StringUtil.isEmpty(category) && !StringUtil.isEmpty(action)) {
            // This key never carries label or value. onKVEventBegin(c, a) and onEventBegin(c, a)
            // without a label therefore share one start entry and overwrite each other.
            String key = category + "_" + action;
            if (eventBeginTime == null) {
                eventBeginTime = new ConcurrentHashMap<String, Long>();
            }
            if (eventBeginTime.size() < 1000) {
                eventBeginTime.put(key, new Date().getTime() / 1000);
            } else {
                Logger.w("too much event start without end.");
            }

            if (eventBeginData == null) {
                eventBeginData = new ConcurrentHashMap<String, Map<String, Object>>();
            }
            // Stored even when the start time above was dropped at the 1000-entry cap. The map
            // must be non-null, because ConcurrentHashMap rejects null values and nothing here
            // catches the exception.
            eventBeginData.put(key, map);
        } else {
            Logger.e("category or action cannot be empty.");
        }
    }

    /**
     * Set end time of a event.
     *
     * @param ctx      context object.
     * @param category category of the event.
     * @param action   action of the event.
     */
    public static void onKVEventEnd(Context ctx, String category, String action) {
        if (!StringUtil.isEmpty(category) && !StringUtil.isEmpty(action)) {
            String key = category + "_" + action;
            Long startTime = null;
            if (eventBeginTime != null) {
                startTime = eventBeginTime.get(key);
            }
            if (startTime != null) {
                eventBeginTime.remove(key);
                long endTime = new Date().getTime() / 1000;
                long duration = endTime - startTime;
                Map<String, Object> map = null;
                if (eventBeginData != null) {
                    map = eventBeginData.get(key);
                    // The begin data is consumed together with the start time. A later begin for
                    // the same key must supply its map again.
                    eventBeginData.remove(key);
                }
                onKVEventDuration(ctx, category, action, map, duration);
            } else {
                Logger.e("cannot find event start time.");
            }
        } else {
            Logger.e("category or action cannot be empty.");
        }
    }

    /**
     * Log Error without category.
     *
     * @param ctx   context object.
     * @param error error message, or type+message
     */
    public static void reportError(Context ctx, String error) {
        reportError(ctx, error, "");
    }

    /**
     * Log Error with category.
     *
     * @param ctx   context object.
     * @param error error message.
     * @param type  error type.
     */
    public static void reportError(Context ctx, String error, String type) {
        try {

            // A null or empty message is rejected and nothing is written.
            if (!StringUtil.isEmpty(error)) {
                String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
                JSONObject vlog = new JSONObject();
                vlog.put("sid", sid);
                vlog.put("time", new Date().getTime());
                vlog.put("error", error);
                // type is added only when non-empty, so reportError(ctx, error) sends no type.
                if (!StringUtil.isEmpty(type)) {
                    vlog.put("type", type);
                }

                JSONObject errorLog = new JSONObject();
                errorLog.put("error", appendUserInfo(ctx, vlog));

                new Thread(new LogWriterThread(ctx, mutex, errorLog.toString())).start();
                synchronized (logCountMutex) {
                    logCount++;
                    // upload to server when there are more than 20 logs stored
                    // on device.
                    if (logCount > 20) {
                        new Thread(new LogFlushThread(ctx, mutex)).start();
                        logCount = 0;
                    }
                }
            } else {
                Logger.e("error cannot be null.");
            }

        } catch (Exception e) {
            Logger.w("error while log error", e);
        }
    }

    /**
     * Log Error with category.
     *
     * @param ctx  context object.
     * @param type error type.
     * @param ex   throwable info.
     */
    public static void reportError(Context ctx, String type, Throwable ex) {
        // The argument order differs from reportError(Context, String, String): type comes first
        // here, and the stack trace becomes the error text.
        reportError(ctx, StringUtil.getStackTraceAsString(ex), type);
    }

    /**
     * Log Error without category.
     *
     * @param ctx context object.
     * @param ex  throwable info.
     */
    public static void reportError(Context ctx, Throwable ex) {
        reportError(ctx, StringUtil.getStackTraceAsString(ex));
    }

    /**
     * Flush current logs to AE server.
     *
     * @param ctx context object
     */
    public static void flush(Context ctx) {
        // Always starts a flush and resets the counter, whatever the count.
        synchronized (logCountMutex) {
            new Thread(new LogFlushThread(ctx, mutex)).start();
            logCount = 0;
        }
    }

    /**
     * Writes a level_up record. The new level is never put into the record here. It reaches the
     * record only through appendUserInfo, which reads "level" from the stored user_info, so
     * callers must store the new level before calling this.
     */
    private static void upgradeLevel(Context ctx, int level, int oldLevel) {
        try {
            String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
            String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
            if (StringUtil.isEmpty(userId)) {
                Logger.w("cannot get userId when call upgradeLevel, setUserId default 0");
                userId = "";
            }
            JSONObject vlog = new JSONObject();
            vlog.put("sid", sid);
            vlog.put("time", new Date().getTime());
            vlog.put("user_id", userId);
            // A previous level of 0, whether none was stored or zero was stored, is left out. A
            // first level therefore arrives with no old_level field.
            if (oldLevel > 0) {
                vlog.put("old_level", oldLevel);
            }
            JSONObject levelUp = new JSONObject();
            levelUp.put("level_up", appendUserInfo(ctx, vlog));

            new Thread(new LogWriterThread(ctx, mutex, levelUp.toString())).start();
            synchronized (logCountMutex) {
                logCount++;
                // upload to server when there are more than 20 logs stored
                // on device.
                if (logCount > 20) {
                    new Thread(new LogFlushThread(ctx, mutex)).start();
                    logCount = 0;
                }
            }
        } catch (Exception e) {
            Logger.w("error while log upgradeLevel", e);
        }
    }

    /**
     * Call when a charging is requested.
     *
     * @param ctx                   context object.
     * @param orderId               order id of current purchase.
     * @param name                  name of the purchase item.
     * @param currencyAmount        in CURRENCY-CENT.
     * @param currencyType          currency type in integer.
     * @param virtualCurrencyAmount amount of vc get from current pay.
     * @param paymentType           payment type in integer.
     */
    public static void onChargeRequest(Context ctx, String orderId, String name,
                                       int currencyAmount, int currencyType, int virtualCurrencyAmount, int paymentType) {

        CurrencyType ct;
        switch (currencyType) {
            // Codes 0, 1 and 2 select CNY, USD and EUR. Any other code falls back to CNY.
            case 0:
                ct = CurrencyType.CNY;
                break;
            case 1:
                ct = CurrencyType.USD;
                break;
            case 2:
                ct = CurrencyType.EUR;
                break;
            default:
                ct = CurrencyType.CNY;
                break;
        }

        PaymentType pt;
        // Codes 0 to 4 select a named payment type. Any other code maps to OTHER.
        switch (paymentType) {
            case 0:
                pt = PaymentType.TENPAY;
                break;
            case 1:
                pt = PaymentType.ALIPAY;
                break;
            case 2:
                pt = PaymentType.PAYPAL;
                break;
            case 3:
                pt = PaymentType.ONLINE_BANKING;
                break;
            case 4:
                pt = PaymentType.CREDIT;
                break;
            default:
                pt = PaymentType.OTHER;
                break;
        }

        onChargeRequest(ctx, orderId, name, currencyAmount, ct, virtualCurrencyAmount, pt);
    }

    /**
     * Call when a charging is requested.
     *
     * @param ctx                   context object.
     * @param orderId               order id of current purchase.
     * @param name                  name of the purchase item.
     * @param currencyAmount        in CURRENCY-CENT.
     * @param currencyType          {@link CurrencyType}, CNY,USD,EUR.
     * @param virtualCurrencyAmount amount of vc get from current pay.
     * @param paymentType           payment type.
     */
    public static void onChargeRequest(Context ctx, String orderId, String name,
                                       int currencyAmount, CurrencyType currencyType, int virtualCurrencyAmount,
                                       PaymentType paymentType) {
        try {
            if (checkNotNull(orderId)) {
                String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
                String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
                if (StringUtil.isEmpty(userId)) {
                    Logger.w("cannot get userId when call onChargeRequest, setUserId default 0");
                    userId = "";
                }
                JSONObject vlog = new JSONObject();
                vlog.put("sid", sid);
                vlog.put("time", new Date().getTime());
                vlog.put("user_id", userId);
                vlog.put("order_id", orderId);
                // JSONObject drops a key put with a null value, so a null name leaves no
                // order_name field.
                vlog.put("order_name", name);
                // Cents become a two-decimal string: 1999 gives "19.99" and 5 gives "0.05".
                // String.format uses the default locale for the decimal separator.
                vlog.put("currency_amount", String.format("%.2f", currencyAmount / 100f));
                // A null currencyType throws here. The outer catch logs it and no record is
                // written.
                vlog.put("currency_type", currencyType.toString());
                vlog.put("vc_amount", virtualCurrencyAmount);
                vlog.put("payment_type", paymentType.toString());

                JSONObject chargeRequest = new JSONObject();
                chargeRequest.put("charge_request", appendUserInfo(ctx, vlog));

                new Thread(new LogWriterThread(ctx, mutex, chargeRequest.toString())).start();
                // Charge records are flushed at once regardless of the count. The counter is
                // bumped and reset to 0 within the same block.
                synchronized (logCountMutex) {
                    logCount++;
                    new Thread(new LogFlushThread(ctx, mutex)).start();
                    logCount = 0;
                }
            } else {
                Logger.e("orderId cannot be null onChargeRequest.");
            }

        } catch (Exception e) {
            Logger.w("error while log onChargeRequest", e);
        }
    }

    /**
     * Call when a charging is success.
     *
     * @param ctx     context object.
     * @param orderId order id of current purchase.
     */
    public static void onChargeSuccess(Context ctx, String orderId) {
        try {
            if (checkNotNull(orderId)) {
                String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
                String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
                if (StringUtil.isEmpty(userId)) {
                    Logger.w("cannot get userId when call onChargeSuccess, setUserId default 0");
                    userId = "";
                }
                JSONObject vlog = new JSONObject();
                vlog.put("sid", sid);
                vlog.put("time", new Date().getTime());
                vlog.put("user_id", userId);
                vlog.put("order_id", orderId);

                JSONObject chargeSuccess = new JSONObject();
                chargeSuccess.put("charge_success", appendUserInfo(ctx, vlog));

                new Thread(new LogWriterThread(ctx, mutex, chargeSuccess.toString())).start();
                // Flushed immediately, like a charge request, and the counter restarts from 0.
                synchronized (logCountMutex) {
                    logCount++;
                    new Thread(new LogFlushThread(ctx, mutex)).start();
                    logCount = 0;
                }
            } else {
                Logger.e("orderId cannot be null onChargeSuccess.");
            }
        } catch (Exception e) {
            Logger.w("error while log onChargeSuccess", e);
        }
    }

    /**
     * Call when you open a pay dialog, this method will call {@link #onChargeRequest} and
     * {@link #onChargeSuccess} after calling it.
     *
     * @param ctx                   context object.
     * @param orderId               order id of current purchase.
     * @param name                  name of the purchase item.
     * @param currencyAmount        in CURRENCY-CENT.
     * @param currencyType          currency type in integer.
     * @param virtualCurrencyAmount amount of vc get from current pay.
     * @param paymentType           payment type in integer.
     */
    public static void onPurchaseDirect(Context ctx, String orderId, String name,
                                        int currencyAmount, int currencyType, int virtualCurrencyAmount,
                                        int paymentType) {
        // Request and success each start their own flush, so one direct purchase starts two flush
        // threads.
        onChargeRequest(ctx, orderId, name, currencyAmount, currencyType, virtualCurrencyAmount,
                paymentType);
        onChargeSuccess(ctx, orderId);
    }

    /**
     * Call when you open a pay dialog, this method will call {@link #onChargeRequest} and
     * {@link #onChargeSuccess} after calling it.
     *
     * @param ctx                   context object.
     * @param orderId               order id of current purchase.
     * @param name                  name of the purchase item.
     * @param currencyAmount        in CURRENCY-CENT.
     * @param currencyType          {@link CurrencyType}, CNY,USD,EUR.
     * @param virtualCurrencyAmount amount of vc get from current pay.
     * @param paymentType           payment type.
     */
    public static void onPurchaseDirect(Context ctx, String orderId, String name,
                                        int currencyAmount, CurrencyType currencyType, int virtualCurrencyAmount,
                                        PaymentType paymentType) {
        // Same as the integer overload: two records and two immediate flushes.
        onChargeRequest(ctx, orderId, name, currencyAmount, currencyType, virtualCurrencyAmount,
                paymentType);
        onChargeSuccess(ctx, orderId);
    }

    /**
     * Call when a mount of vc is got, increase when positive, else decrease.
     *
     * @param ctx                   context object.
     * @param virtualCurrencyAmount amount of vc.
     * @param reason                reason of vc reward.
     */
    public static void onVCReward(Context ctx, int virtualCurrencyAmount, String reason) {
        onVCReward(ctx, virtualCurrencyAmount, reason, null);
    }

    /**
     * Call when a mount of vc is got, increase when positive, else decrease.
     *
     * @param ctx                   context object.
     * @param virtualCurrencyAmount amount of vc.
     * @param reason                reason of vc reward.
     * @param type                  type of vc reward.
     */
    public static void onVCReward(Context ctx, int virtualCurrencyAmount, String reason, String type) {
        try {
            // An empty reason rejects the call. The amount is passed through unchanged, with
            // negative values recording a decrease.
            if (checkNotNull(reason)) {
                String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
                String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
                if (StringUtil.isEmpty(userId)) {
                    Logger.w("cannot get userId when call onVCReward, setUserId default 0");
                    userId = "";
                }

                JSONObject vlog = new JSONObject();
                vlog.put("sid", sid);
                vlog.put("time", new Date().getTime());
                vlog.put("user_id", userId);
                vlog.put("reason", reason);
                vlog.put("vc_amount", virtualCurrencyAmount);
                if (!StringUtil.isEmpty(type)) {
                    vlog.put("type", type);
                }

                JSONObject vcReward = new JSONObject();
                vcReward.put("vc_reward", appendUserInfo(ctx, vlog));

                new Thread(new LogWriterThread(ctx, mutex, vcReward.toString())).start();
                synchronized (logCountMutex) {
                    logCount++;
                    // upload to server when there are more than 20 logs stored
                    // on device.
                    if (logCount > 20) {
                        new Thread(new LogFlushThread(ctx, mutex)).start();
                        logCount = 0;
                    }
                }

            } else {
                Logger.e("reason cannot be null onVCReward.");
            }
        } catch (Exception e) {
            Logger.w("error while log onVCReward", e);

        }
    }

    /**
     * Call when item is purchased by vc.
     *
     * @param ctx         context object.
     * @param item        item id that is paid by.
     * @param number      number that is bought.
     * @param totalAmount amount of vc that is paying
     * @param orderId     paying order id
     */
    public static void onPurchase(Context ctx, String item, int number, int totalAmount,
                                  String orderId) {
        try {
            if (checkNotNull(item)) {
                String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
                String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
                if (StringUtil.isEmpty(userId)) {
                    Logger.w("cannot get userId when call onPurchase, setUserId default 0");
                    userId = "";
                }

                JSONObject vlog = new JSONObject();
                vlog.put("sid", sid);
                vlog.put("time", new Date().getTime());
                vlog.put("user_id", userId);
                vlog.put("item", item);
                vlog.put("number", number);
                vlog.put("total_vc_amount", totalAmount);
                // order_id is sent only when non-empty, so the four-argument overload never sends
                // one.
                if (!StringUtil.isEmpty(orderId)) {
                    vlog.put("order_id", orderId);
                }

                JSONObject purchase = new JSONObject();
                purchase.put("purchase", appendUserInfo(ctx, vlog));

                new Thread(new LogWriterThread(ctx, mutex, purchase.toString())).start();
                synchronized (logCountMutex) {
                    logCount++;
                    // upload to server when there are more than 20 logs stored
                    // on device.
                    if (logCount > 20) {
                        new Thread(new LogFlushThread(ctx, mutex)).start();
                        logCount = 0;
                    }
                }

            } else {
                Logger.e("item cannot be null onPurchase.");
            }
        } catch (Exception e) {
            Logger.w("error while log onPurchase", e);
        }
    }

    /**
     * Call when item is purchased by vc.
     *
     * @param ctx         context object.
     * @param item        item id that is paid by.
     * @param number      number that is bought.
     * @param totalAmount amount of vc that is paying
     */
    public static void onPurchase(Context ctx, String item, int number, int totalAmount) {
        onPurchase(ctx, item, number, totalAmount, null);
    }

    /**
     * Call when item is used once, equivalent to {@link #onItemUse(Context, String, int)} with
     * number = 1.
     *
     * @param ctx  context object.
     * @param item item id that is used.
     */
    public static void onItemUse(Context ctx, String item) {
        onItemUse(ctx, item, 1);
    }

    /**
     * Call when items are used.
     *
     * @param ctx    context object.
     * @param item   item id that is used.
     * @param number number of items used.
     */
    public static void onItemUse(Context ctx, String item, int number) {
        try {
            if (checkNotNull(item)) {
                String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
                String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
                if (StringUtil.isEmpty(userId)) {
                    Logger.w("cannot get userId when call onItemUse, setUserId default 0");
                    userId = "";
                }

                JSONObject vlog = new JSONObject();
                vlog.put("sid", sid);
                vlog.put("time", new Date().getTime());
                vlog.put("user_id", userId);
                vlog.put("item", item);
                vlog.put("number", number);

                JSONObject itemUse = new JSONObject();
                itemUse.put("item_use", appendUserInfo(ctx, vlog));

                new Thread(new LogWriterThread(ctx, mutex, itemUse.toString())).start();
                synchronized (logCountMutex) {
                    logCount++;
                    // upload to server when there are more than 20 logs stored
                    // on device.
                    if (logCount > 20) {
                        new Thread(new LogFlushThread(ctx, mutex)).start();
                        logCount = 0;
                    }
                }

            } else {
                Logger.e("item cannot be null onItemUse.");
            }
        } catch (Exception e) {
            Logger.w("error while log onItemUse", e);
        }
    }

    /**
     * Call when a mission is started.
     *
     * @param ctx     context object.
     * @param mission mission id that is started.
     */
    public static void onMissionBegin(Context ctx, String mission) {
        try {
            if (checkNotNull(mission)) {
                String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
                String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
                if (StringUtil.isEmpty(userId)) {
                    Logger.w("cannot get userId when call onMissionBegin, setUserId default 0");
                    userId = "";
                }

                JSONObject vlog = new JSONObject();
                vlog.put("sid", sid);
                vlog.put("time", new Date().getTime());
                vlog.put("user_id", userId);
                vlog.put("mission", mission);

                JSONObject missionBegin = new JSONObject();
                missionBegin.put("mission_start", appendUserInfo(ctx, vlog));

                new Thread(new LogWriterThread(ctx, mutex, missionBegin.toString())).start();
                synchronized (logCountMutex) {
                    logCount++;
                    // upload to server when there are more than 20 logs stored
                    // on device.
                    if (logCount > 20) {
                        new Thread(new LogFlushThread(ctx, mutex)).start();
                        logCount = 0;
                    }
                }

            } else {
                Logger.e("mission cannot be null onMissionBegin.");
            }
        } catch (Exception e) {
            Logger.w("error while log onMissionBegin", e);

        }
    }

    /**
     * Call when a mission is succeed.
     *
     * @param ctx     context object.
     * @param mission mission id that is succeed.
     */
    public static void onMissionSuccess(Context ctx, String mission) {
        try {
            if (checkNotNull(mission)) {
                String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
                String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
                if (StringUtil.isEmpty(userId)) {
                    Logger.w("cannot get userId when call onMissionSuccess, setUserId default 0");
                    userId = "";
                }

                JSONObject vlog = new JSONObject();
                vlog.put("sid", sid);
                vlog.put("time", new Date().getTime());
                vlog.put("user_id", userId);
                vlog.put("mission", mission);

                JSONObject misionSuccess = new JSONObject();
                misionSuccess.put("mission_success", appendUserInfo(ctx, vlog));

                new Thread(new LogWriterThread(ctx, mutex, misionSuccess.toString())).start();
                synchronized (logCountMutex) {
                    logCount++;
                    // upload to server when there are more than 20 logs stored
                    // on device.
                    if (logCount > 20) {
                        new Thread(new LogFlushThread(ctx, mutex)).start();
                        logCount = 0;
                    }
                }

            } else {
                Logger.e("mission cannot be null onMissionSuccess.");
            }
        } catch (Exception e) {
            Logger.w("error while log onMissionSuccess", e);

        }
    }

    /**
     * Call when a mission is failed.
     *
     * @param ctx     context object.
     * @param mission mission id that is failed.
     * @param reason  reason for mission failed.
     */
    public static void onMissionFailed(Context ctx, String mission, String reason) {
        try {
            if (checkNotNull(mission)) {
                String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
                String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
                if (StringUtil.isEmpty(userId)) {
                    Logger.w("cannot get userId when call onMissionFailed, setUserId default 0");
                    userId = "";
                }

                JSONObject vlog = new JSONObject();
                vlog.put("sid", sid);
                vlog.put("time", new Date().getTime());
                vlog.put("user_id", userId);
                vlog.put("mission", mission);
                // JSONObject drops a key put with a null value, so a null reason leaves no
                // "reason" field.
                vlog.put("reason", reason);

                JSONObject missionFailed = new JSONObject();
                missionFailed.put("mission_failed", appendUserInfo(ctx, vlog));
                new Thread(new LogWriterThread(ctx, mutex, missionFailed.toString())).start();
                synchronized (logCountMutex) {
                    logCount++;
                    // upload to server when there are more than 20 logs stored
                    // on device.
                    if (logCount > 20) {
                        new Thread(new LogFlushThread(ctx, mutex)).start();
                        logCount = 0;
                    }
                }

            } else {
                Logger.e("mission cannot be null onMissionFailed.");
            }
        } catch (Exception e) {
            Logger.w("error while log onMissionFailed", e);

        }
    }

    /**
     * Track the CPView event.
     *
     * @param ctx        context object.
     * @param campaignId id of this campaign.
     */
    public static void cpView(Context ctx, String campaignId) {
        try {
            if (!StringUtil.isEmpty(campaignId)) {
                String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
                String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
                if (StringUtil.isEmpty(userId)) {
                    Logger.w("cannot get userId when call cpView, setUserId default 0");
                    userId = "";
                }
                JSONObject vlog = new JSONObject();
                vlog.put("sid", sid);
                vlog.put("user_id", userId);
                vlog.put("time", new Date().getTime());
                vlog.put("cpi", campaignId);

                JSONObject event = new JSONObject();
                event.put("cpm", appendUserInfo(ctx, vlog));

                new Thread(new LogWriterThread(ctx, mutex, event.toString())).start();
                synchronized (logCountMutex) {
                    logCount++;
                    // upload to server when there are more than 20 logs stored
                    // on device.
                    if (logCount > 20) {
                        new Thread(new LogFlushThread(ctx, mutex)).start();
                        logCount = 0;
                    }
                }
            } else {
                Logger.e("campaignId cannot be null.");
            }

        } catch (Exception e) {
            Logger.w("error while cpView", e);
        }
    }

    /**
     * Track the CPEngage event.
     *
     * @param ctx        context object.
     * @param campaignId id of this campaign.
     */
    public static void cpEngage(Context ctx, String campaignId) {
        try {
            if (!StringUtil.isEmpty(campaignId)) {
                String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
                String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
                if (StringUtil.isEmpty(userId)) {
                    Logger.w("cannot get userId when call cpEngage, setUserId default 0");
                    userId = "";
                }
                JSONObject vlog = new JSONObject();
                vlog.put("sid", sid);
                vlog.put("user_id", userId);
                vlog.put("time", new Date().getTime());
                vlog.put("cpi", campaignId);

                JSONObject event = new JSONObject();
                event.put("cpe", appendUserInfo(ctx, vlog));

                new Thread(new LogWriterThread(ctx, mutex, event.toString())).start();
                synchronized (logCountMutex) {
                    logCount++;
                    // upload to server when there are more than 20 logs stored
                    // on device.
                    if (logCount > 20) {
                        new Thread(new LogFlushThread(ctx, mutex)).start();
                        logCount = 0;
                    }
                }
            } else {
                Logger.e("campaignId cannot be null.");
            }

        } catch (Exception e) {
            Logger.w("error while cpEngage", e);
        }
    }

    /**
     * Track the CPConversion event.
     *
     * @param ctx        context object.
     * @param campaignId id of this campaign.
     * @param value      value of this conversion.
     */
    public static void cpConvert(Context ctx, String campaignId, double value) {
        try {
            if (!StringUtil.isEmpty(campaignId)) {
                String sid = SharedPreferencesUtil.getInstance(ctx).getString("sid");
                String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
                if (StringUtil.isEmpty(userId)) {
                    Logger.w("cannot get userId when call cpConvert, setUserId default 0");
                    userId = "";
                }
                JSONObject vlog = new JSONObject();
                vlog.put("sid", sid);
                vlog.put("user_id", userId);
                vlog.put("time", new Date().getTime());
                vlog.put("cpi", campaignId);
                // put(double) rejects NaN and infinities with a JSONException. The call is then
                // logged as an error and nothing is written.
                vlog.put("cpv", value);

                JSONObject event = new JSONObject();
                event.put("cpc", appendUserInfo(ctx, vlog));

                new Thread(new LogWriterThread(ctx, mutex, event.toString())).start();
                synchronized (logCountMutex) {
                    logCount++;
                    // upload to server when there are more than 20 logs stored
                    // on device.
                    if (logCount > 20) {
                        new Thread(new LogFlushThread(ctx, mutex)).start();
                        logCount = 0;
                    }
                }
            } else {
                Logger.e("campaignId cannot be null.");
            }

        } catch (Exception e) {
            Logger.w("error while cpConvert", e);
        }
    }

    /**
     * True only when every argument is non-null and non-empty. It stops at the first empty one.
     * With no arguments it returns true.
     */
    private static boolean checkNotNull(String... args) {
        boolean check = true;
        for (String arg : args) {
            if (StringUtil.isEmpty(arg)) {
                check = false;
                break;
            }
        }
        return check;
    }

    /**
     * Enable this cause SDK to catch exception and upload.
     */
    public static void enableAutoCatchException() {
        // Takes effect at the next trackPageBegin, which installs the handler on its calling
        // thread.
        isAutoCatchException = true;
    }

    /**
     * Moves "level" out of the stored user info into a top-level integer field. The remaining keys
     * go under "user_info" only if any are left, so a stored "{}" or a level-only object adds no
     * user_info field. A parse failure is logged and the record goes out without user info.
     * Returns the same vlog that was passed in.
     */
    private static Object appendUserInfo(Context ctx, JSONObject vlog) {
        String userInfoJson = SharedPreferencesUtil.getInstance(ctx).getString("user_info");
        if (!StringUtil.isEmpty(userInfoJson)) {
            try {
                JSONObject userInfo = NBSJSONObjectInstrumentation.init(userInfoJson);
                if (userInfo.has("level")) {
                    // optInt also parses numeric strings, which is the form setLevel and
                    // setUserInfo store. "7" becomes 7, and a non-numeric string becomes 0.
                    vlog.put("level", userInfo.optInt("level"));
                    // Removed from the parsed copy only. The stored preferences keep the level.
                    userInfo.remove("level");
                }
                if (userInfo.length() > 0) {
                    vlog.put("user_info", userInfo);
                }
            } catch (Exception e) {
                Logger.e("error while appendUserInfo log:", e);
            }
        }
        return vlog;
    }
}
