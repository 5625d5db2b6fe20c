package cn.velvotor.download.com.github.snowdream.android.app.downloader.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.velvotor.download.com.github.snowdream.android.app.downloader.DownloadTask;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * ISql on the app's own SQLite database "downloader.db", table download_task keyed by task id.
 * Values are bound as parameters. SQLite errors are rethrown as SQLException.
 */
public class ISqlImpl implements ISql {
    private static final String DB_NAME = "downloader.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "download_task";

    /** One helper per process; SQLiteDatabase serialises access from several threads. */
    private static OpenHelper sOpenHelper;

    private final Context mContext;

    public ISqlImpl(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, url TEXT, name TEXT,"
                    + " description TEXT, icon TEXT, package_name TEXT, type INTEGER,"
                    + " size INTEGER, status INTEGER, install INTEGER, version_code INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    private static synchronized OpenHelper openHelper(Context context) {
        if (sOpenHelper == null) {
            sOpenHelper = new OpenHelper(context);
        }
        return sOpenHelper;
    }

    private SQLiteDatabase db() {
        return openHelper(mContext).getWritableDatabase();
    }

    private static ContentValues toValues(DownloadTask task) {
        ContentValues values = new ContentValues();
        values.put("id", task.getId());
        values.put("url", task.getUrl());
        values.put("name", task.getName());
        values.put("description", task.getDescription());
        values.put("icon", task.getIcon());
        values.put("package_name", task.getPackageName());
        values.put("type", task.getType());
        values.put("size", task.getSize());
        values.put("status", task.getStatus());
        values.put("install", task.getInstall());
        values.put("version_code", task.getVersionCode());
        return values;
    }

    private DownloadTask fromCursor(Cursor c) {
        DownloadTask task = new DownloadTask(mContext);
        task.setId(c.getInt(c.getColumnIndexOrThrow("id")));
        task.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
        task.setName(c.getString(c.getColumnIndexOrThrow("name")));
        task.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
        task.setIcon(c.getString(c.getColumnIndexOrThrow("icon")));
        task.setPackageName(c.getString(c.getColumnIndexOrThrow("package_name")));
        task.setType(c.getInt(c.getColumnIndexOrThrow("type")));
        task.setSize(c.getLong(c.getColumnIndexOrThrow("size")));
        task.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
        task.setInstall(c.getInt(c.getColumnIndexOrThrow("install")));
        task.setVersionCode(c.getInt(c.getColumnIndexOrThrow("version_code")));
        return task;
    }

    /** Inserts the task, replacing a stored task with the same id. */
    @Override
    public void addDownloadTask(DownloadTask downloadTask) throws SQLException {
        try {
            db().insertWithOnConflict(TABLE, null, toValues(downloadTask),
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (RuntimeException e) {
            throw new SQLException("addDownloadTask failed", e);
        }
    }

    @Override
    public void updateDownloadTask(DownloadTask downloadTask) throws SQLException {
        try {
            db().update(TABLE, toValues(downloadTask), "id=?",
                    new String[]{String.valueOf(downloadTask.getId())});
        } catch (RuntimeException e) {
            throw new SQLException("updateDownloadTask failed", e);
        }
    }

    @Override
    public void deleteDownloadTask(DownloadTask downloadTask) throws SQLException {
        try {
            db().delete(TABLE, "id=?",
                    new String[]{String.valueOf(downloadTask.getId())});
        } catch (RuntimeException e) {
            throw new SQLException("deleteDownloadTask failed", e);
        }
    }

    /** The stored task with the same id as task, or null. */
    @Override
    public DownloadTask queryDownloadTask(DownloadTask task) throws SQLException {
        Cursor c = null;
        try {
            c = db().query(TABLE, null, "id=?",
                    new String[]{String.valueOf(task.getId())}, null, null, null);
            return c.moveToFirst() ? fromCursor(c) : null;
        } catch (RuntimeException e) {
            throw new SQLException("queryDownloadTask failed", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public List<DownloadTask> queryForAll() throws SQLException {
        Cursor c = null;
        try {
            List<DownloadTask> tasks = new ArrayList<DownloadTask>();
            c = db().query(TABLE, null, null, null, null, null, "id");
            while (c.moveToNext()) {
                tasks.add(fromCursor(c));
            }
            return tasks;
        } catch (RuntimeException e) {
            throw new SQLException("queryForAll failed", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
