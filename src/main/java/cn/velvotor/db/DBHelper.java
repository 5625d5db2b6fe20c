package cn.velvotor.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * ORMLite access to the app database (SQLiteHelperOrm). All instances share one open helper.
 * Reads give an empty list instead of failing, for example for a class that has no table.
 */
public class DBHelper<T> {
    private static SQLiteHelperOrm sOpenHelper;

    private static synchronized SQLiteHelperOrm openHelper() {
        if (sOpenHelper == null) {
            sOpenHelper = new SQLiteHelperOrm();
        }
        return sOpenHelper;
    }

    /** Closes the shared helper; the next use opens the database again. */
    static synchronized void release() {
        if (sOpenHelper != null) {
            sOpenHelper.close();
            sOpenHelper = null;
        }
        DaoManager.clearCache();
    }

    public Dao<T, ?> getDao(Class<T> c) throws SQLException {
        return openHelper().getDao(c);
    }

    @SuppressWarnings("unchecked")
    public void createOrUpdate(T object) {
        try {
            getDao((Class<T>) object.getClass()).createOrUpdate(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Empties the table of c. */
    public void removeAll(Class<T> c) {
        try {
            TableUtils.clearTable(openHelper().getConnectionSource(), c);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<T> queryForAll(Class<T> c) {
        try {
            return getDao(c).queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<T>();
        }
    }

    /** All rows, sorted by orderColumn. */
    public List<T> queryForAllOrderby(Class<T> c, String orderColumn, boolean ascending) {
        try {
            return getDao(c).queryBuilder().orderBy(orderColumn, ascending).query();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<T>();
        }
    }

    /** Rows whose column equals value, sorted by orderColumn. */
    public List<T> queryForAllOrderby(Class<T> c, String column, Object value, String orderColumn,
                                      boolean ascending) {
        try {
            return getDao(c).queryBuilder().orderBy(orderColumn, ascending).where()
                    .eq(column, value).query();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<T>();
        }
    }
}
