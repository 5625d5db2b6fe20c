package com.briralix.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The agent's own preferences file: session id and times, user id and info, last location.
 * Missing strings read as "", missing numbers as 0. Every write is committed at once, since the
 * callers run on short-lived threads.
 */
public class SharedPreferencesUtil {

    private static final String PREFERENCES_NAME = "com.briralix.analytics";

    private static SharedPreferencesUtil instance;

    private SharedPreferences preferences;

    private SharedPreferencesUtil(Context ctx) {
        preferences = ctx.getApplicationContext().getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(Context ctx) {
        if (instance == null) {
            instance = new SharedPreferencesUtil(ctx);
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public float getFloat(String key) {
        return preferences.getFloat(key, 0);
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).commit();
    }

    public synchronized String getStringAndRemove(String key) {
        String value = getString(key);
        preferences.edit().remove(key).commit();
        return value;
    }

    public synchronized long getLongAndRemove(String key) {
        long value = getLong(key);
        preferences.edit().remove(key).commit();
        return value;
    }
}
