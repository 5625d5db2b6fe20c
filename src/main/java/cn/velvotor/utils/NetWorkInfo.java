/*
 * Reports whether the device has a connected network, asking the system connectivity service
 * through the application context for the active network.
 */
package cn.velvotor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.velvotor.BlinqApplication;

/**
 * Network state of the device (needs ACCESS_NETWORK_STATE).
 */
public class NetWorkInfo {

    /** True when some network is connected. */
    public static boolean isAvailable() {
        Context context = BlinqApplication.getContext();
        // A missing context or a missing connectivity service both count as offline instead of
        // throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
