/*
 * Defines the ORMLite schema of the app database. A fresh install gets all nine tables from
 * onCreate. When an older file is opened, onUpgrade adds the Department, AppInfo and AdvInfo
 * tables. The no-argument constructor uses the application context, with the same file name and
 * version as the other constructor.
 */
package cn.velvotor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.velvotor.BlinqApplication;
import cn.velvotor.model.Address;
import cn.velvotor.model.Blog;
import cn.velvotor.model.BlogCategory;
import cn.velvotor.model.Department;
import cn.velvotor.model.Filter;
import cn.velvotor.model.Location;
import cn.velvotor.model.NewModel.AdvInfo;
import cn.velvotor.model.NewModel.AppInfo;
import cn.velvotor.model.Product;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite schema for velvotor.db. Raising DATABASE_VERSION must be matched by a step in onUpgrade.
 */
public class SQLiteHelperOrm extends OrmLiteSqliteOpenHelper {
    public static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "velvotor.db";

    public SQLiteHelperOrm(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public SQLiteHelperOrm() {
        this(BlinqApplication.getContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // If one createTable throws, the tables after it in this list are not created; the error
        // is only logged.
        try {
            TableUtils.createTable(connectionSource, Product.class);
            TableUtils.createTable(connectionSource, Location.class);
            TableUtils.createTable(connectionSource, Address.class);
            TableUtils.createTable(connectionSource, Filter.class);
            TableUtils.createTable(connectionSource, BlogCategory.class);
            TableUtils.createTable(connectionSource, Blog.class);
            TableUtils.createTable(connectionSource, Department.class);
            TableUtils.createTable(connectionSource, AppInfo.class);
            TableUtils.createTable(connectionSource, AdvInfo.class);
        } catch (SQLException e) {
            Log.e(SQLiteHelperOrm.class.getSimpleName(), "onCreate", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
        // A version 1 or 2 file opened at version 3 gains these three tables, and the other six
        // keep their existing columns. Any other pair of versions changes nothing.
        if (oldVersion <= 2 && newVersion == 3) {
            try {
                // createTable fails when the table already exists, and that exception skips the
                // rest of this list.
                TableUtils.createTable(connectionSource, Department.class);
                TableUtils.createTable(connectionSource, AppInfo.class);
                TableUtils.createTable(connectionSource, AdvInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
                Log.e(SQLiteHelperOrm.class.getSimpleName(), "onCreate", e);
            }
        }
    }
}
