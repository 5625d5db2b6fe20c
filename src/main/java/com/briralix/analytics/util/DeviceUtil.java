/*
 * Collects device, app and connection facts into two JSON objects, using Android system services
 * and the agent's preferences. getClientInfo reads facts that seldom change, plus the device id.
 * getSessionInfo reads the user id, the current network and the stored location from
 * SharedPreferencesUtil. getDeviceId commits a generated id to those preferences the first time no
 * Android id exists, so the same id is returned on later calls. Both public builders pass on any
 * JSONException thrown by put.
 */
package com.briralix.analytics.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.briralix.analytics.AeAgent;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the client_info (device and app) and session_info (user, network, last location) objects
 * that go with every flush.
 */
public class DeviceUtil {

    public static JSONObject getClientInfo(Context ctx) throws JSONException {
        JSONObject client = new JSONObject();
        client.put("device_id", getDeviceId(ctx));
        client.put("os", "android");
        client.put("os_version", Build.VERSION.RELEASE);
        client.put("manufacturer", Build.MANUFACTURER);
        client.put("model", Build.MODEL);
        client.put("package", ctx.getPackageName());
        // A missing package entry only drops app_version and app_version_code; the fields put
        // before and after it are still sent.
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            client.put("app_version", info.versionName);
            client.put("app_version_code", info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w("cannot read app version", e);
        }
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        // Width comes first as the display reports it now; for example, 1080 by 1920 pixels gives
        // "1080x1920".
        client.put("resolution", metrics.widthPixels + "x" + metrics.heightPixels);
        client.put("locale", Locale.getDefault().toString());
        client.put("timezone", TimeZone.getDefault().getID());
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the carrier key is left out rather than sent empty.
        if (tm != null) {
            client.put("carrier", tm.getNetworkOperatorName());
        }
        client.put("sdk_version", AeAgent.VERSION);
        return client;
    }

    public static JSONObject getSessionInfo(Context ctx) throws JSONException {
        SharedPreferencesUtil util = SharedPreferencesUtil.getInstance(ctx);
        JSONObject session = new JSONObject();
        // Missing strings read as "", so a device with no user set sends user_id "".
        session.put("user_id", util.getString("user_id"));
        session.put("network", getNetworkType(ctx));
        // Set by AeAgent whenever a usable fix arrives.
        if (util.getFloat("location_accuracy") > 0) {
            // Missing floats read as 0, so the three location fields are added only when a stored
            // accuracy is above 0; for example, a stored accuracy of 25 sends lat, lng and
            // location_accuracy.
            session.put("lat", util.getFloat("lat"));
            session.put("lng", util.getFloat("lng"));
            session.put("location_accuracy", util.getFloat("location_accuracy"));
        }
        return session;
    }

    /**
     * The Android id, or when there is none a random id kept in the agent's preferences.
     */
    private static String getDeviceId(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Covers both a null Android id and an empty one.
        if (StringUtil.isEmpty(id)) {
            SharedPreferencesUtil util = SharedPreferencesUtil.getInstance(ctx);
            id = util.getString("device_id");
            if (StringUtil.isEmpty(id)) {
                // Committed at once, so every later call finds this id while the preferences are
                // kept.
                id = StringUtil.uuid();
                util.putString("device_id", id);
            }
        }
        return id;
    }

    /**
     * "wifi", "mobile", another connection type name in lower case, or "none".
     */
    private static String getNetworkType(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager, no active network and a network that is not connected all give "none".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // For example, type name "WIFI" gives "wifi"; Locale.US keeps the lowering the same under
        // any device locale.
        return info.getTypeName().toLowerCase(Locale.US);
    }
}
