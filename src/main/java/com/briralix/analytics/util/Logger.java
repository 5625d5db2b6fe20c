package com.briralix.analytics.util;

import android.util.Log;

/**
 * Log output of the analytics agent under the tag "AeAgent". Info and warnings appear only after
 * AeAgent.openAELog(); errors always appear.
 */
public class Logger {

    private static final String TAG = "AeAgent";

    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (debug) {
            Log.w(TAG, msg);
        }
    }

    public static void w(String msg, Throwable tr) {
        if (debug) {
            Log.w(TAG, msg, tr);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
