// Stand-in for hssc.androidview.utils.AppUtils (an outside utility library no Maven registry
// serves): screen size, dp conversion, device id, device description and network type.
package hssc.androidview.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class AppUtils {

    /** Screen width in pixels. */
    public static int getWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /** Screen height in pixels. */
    public static int getHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * The phone's IMEI (needs READ_PHONE_STATE); when it cannot be read, the ANDROID_ID, so the
     * same device always gives the same string.
     */
    public static String getImei(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (Exception e) {
            id = null;
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /** 1: the device model, 2: the Android version; anything else: the manufacturer. */
    public static String getDeviceInfo(int type) {
        switch (type) {
            case 1:
                return Build.MODEL;
            case 2:
                return Build.VERSION.RELEASE;
            default:
                return Build.MANUFACTURER;
        }
    }

    /** "wifi" on Wi-Fi, "3g" on a mobile network, "" with no connection. */
    public static String isWifiOr3G(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return "3g";
    }
}
