package cn.velvotor.db;

import android.content.Context;

import java.io.File;

/**
 * Wipes what the app stored locally, e.g. on logout: caches, databases, preferences, private
 * files and any extra folders given.
 */
public class DBCacheManager {

    public static void cleanApplicationData(Context context, String... filepaths) {
        DBHelper.release();
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
        for (String name : context.databaseList()) {
            context.deleteDatabase(name);
        }
        File prefsDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        File[] prefs = prefsDir.listFiles();
        if (prefs != null) {
            for (File pref : prefs) {
                String name = pref.getName();
                if (name.endsWith(".xml")) {
                    // Clearing through the API also empties the copy held in memory.
                    context.getSharedPreferences(name.substring(0, name.length() - 4),
                            Context.MODE_PRIVATE).edit().clear().commit();
                }
            }
        }
        deleteContents(context.getFilesDir());
        if (filepaths != null) {
            for (String path : filepaths) {
                if (path != null) {
                    deleteContents(new File(path));
                }
            }
        }
    }

    /** Deletes everything inside dir, keeping dir itself. */
    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
