package cn.velvotor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small per-user settings, such as the chosen city, in their own preferences file.
 */
public class SharedPreferUtils {
    private static final String PREFS = "blinq_user_info";
    private final SharedPreferences mPrefs;

    public SharedPreferUtils(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The city saved under key, or null when none was saved. */
    public String getCity(String key) {
        return mPrefs.getString(key, null);
    }

    public void setCity(String key, String city) {
        mPrefs.edit().putString(key, city).apply();
    }

    /** Forgets everything in this file (used on logout). */
    public void cleanInfo(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
