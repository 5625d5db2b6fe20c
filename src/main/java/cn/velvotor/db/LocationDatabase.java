/*
 * Reads location rows from a database file shipped in the app's assets, which SQLiteAssetHelper
 * copies into place on first open. Each query selects rows of the location table by level,
 * parent_id or location_id through a bound argument. It copies name, parent_id, level and
 * location_id into Location objects. Cursors are closed here, but closing the database is left to
 * the caller, as DBCache does.
 */
package cn.velvotor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import cn.velvotor.model.Location;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

public class LocationDatabase extends SQLiteAssetHelper {
    /**
     * File name the helper looks for under assets/databases and copies on first use.
     */
    private static final String DATABASE_NAME = "blinq_assert.db";
    /**
     * Version 1 means the helper has no upgrade step to apply yet.
     */
    private static final int DATABASE_VERSION = 1;

    public LocationDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public ArrayList<Location> getLocations(int level) {
        ArrayList<Location> array = new ArrayList<Location>();
        SQLiteDatabase db = getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("location");
        Cursor cursor =
                qb.query(db, null, "level=?", new String[]{String.valueOf(level)}, null, null, null);
        while (cursor.moveToNext()) {
            Location location = new Location();
            // getColumnIndex returns -1 for a missing column and reading index -1 throws, so the
            // table must have all four columns.
            location.name = cursor.getString(cursor.getColumnIndex("name"));
            location.parent_id = cursor.getInt(cursor.getColumnIndex("parent_id"));
            location.level = cursor.getInt(cursor.getColumnIndex("level"));
            location.location_id = cursor.getInt(cursor.getColumnIndex("location_id"));
            array.add(location);
        }
        cursor.close();
        return array;
    }

    public ArrayList<Location> getChildLocations(int parentId) {
        ArrayList<Location> array = new ArrayList<Location>();
        SQLiteDatabase db = getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("location");
        // Returns the direct children of one location; an id with no children gives an empty list.
        Cursor cursor = qb.query(db, null, "parent_id=?", new String[]{String.valueOf(parentId)},
                null, null, null);
        while (cursor.moveToNext()) {
            Location location = new Location();
            location.name = cursor.getString(cursor.getColumnIndex("name"));
            location.parent_id = cursor.getInt(cursor.getColumnIndex("parent_id"));
            location.level = cursor.getInt(cursor.getColumnIndex("level"));
            location.location_id = cursor.getInt(cursor.getColumnIndex("location_id"));
            array.add(location);
        }
        cursor.close();
        return array;
    }

    public Location getLocation(int location_id) {
        Location location = null;
        SQLiteDatabase db = getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("location");
        Cursor cursor = qb.query(db, null, "location_id=?", new String[]{String.valueOf(location_id)},
                null, null, null);
        // Only the first matching row is read; when no row matches, null is returned.
        if (cursor.moveToFirst()) {
            location = new Location();
            location.name = cursor.getString(cursor.getColumnIndex("name"));
            location.parent_id = cursor.getInt(cursor.getColumnIndex("parent_id"));
            location.level = cursor.getInt(cursor.getColumnIndex("level"));
            location.location_id = cursor.getInt(cursor.getColumnIndex("location_id"));
        }
        cursor.close();
        return location;
    }
}
