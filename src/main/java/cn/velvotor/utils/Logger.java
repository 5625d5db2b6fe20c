package cn.velvotor.utils;

import android.util.Log;

/**
 * App debug log, written to logcat under the given tag.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
