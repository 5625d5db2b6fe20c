/*
 * Keeps in-memory lists of objects in one static map, keyed by each object's runtime class. init
 * loads from the database only while the map is empty, and loadDataFromDB loads just the
 * ListViewItemVO table. add and remove edit the lists using equals. syncDB writes each list back
 * through DBCache.
 */
package cn.velvotor.db;

import cn.velvotor.model.VO.ListViewItemVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MemoryCache {
    private static HashMap<Class, List> mMap = new HashMap<Class, List>();

    public static void init() {
        if (mMap.size() == 0) {
            loadDataFromDB();
        }
    }
    /**
     * Add object to local cache
     *
     * @param o
     *            object
     */
    public synchronized static void add(Object o) {
        // Entries are matched by equals. An equal object already present is removed and the new
        // one appended, so it replaces the old entry and moves to the end; for example, [a, b]
        // plus b2 equal to b gives [a, b2].
        if (mMap.get(o.getClass()) != null) {
            if (!mMap.get(o.getClass()).contains(o)) {
                mMap.get(o.getClass()).add(o);
            } else {
                // 这个对象要覆盖
                mMap.get(o.getClass()).remove(o);
                mMap.get(o.getClass()).add(o);
            }
        } else {
            ArrayList array = new ArrayList();
            mMap.put(o.getClass(), array);
            mMap.get(o.getClass()).add(o);
        }
    }

    public synchronized static void add(ArrayList arrays) {
        if (arrays.size() == 0) {
            return;
        }
        for (Object object : arrays) {
            MemoryCache.add(object);
        }
    }

    /**
     * 获取对于类型的对象，如果没有返回一个空List
     *
     * @param c
     * @return
     */
    public static List get(@SuppressWarnings("rawtypes") Class c) {
        if (mMap.get(c) == null) {
            // The fresh empty list is not stored, so adding to it does not reach the cache; a
            // non-empty result is the cached list itself.
            return new ArrayList();
        }
        return mMap.get(c);
    }

    public static void remove(Object o) {
        if (mMap.get(o.getClass()) != null) {
            mMap.get(o.getClass()).remove(o);
        }
    }

    public static void syncDB() {
        Iterator<Map.Entry<Class, List>> it = mMap.entrySet().iterator();
        Map.Entry<Class, List> entry;
        while (it.hasNext()) {
            entry = it.next();

            // syncObjects skips empty lists and writes each list with the DAO of its first
            // element's class.
            DBCache.getInstance().syncObjects(entry.getValue());
        }
    }

    public static void loadDataFromDB() {
        initTableData(ListViewItemVO.class);
    }

    public static void initTableData(@SuppressWarnings("rawtypes") Class c) {
        @SuppressWarnings("rawtypes")
        DBHelper db = new DBHelper();
        @SuppressWarnings("unchecked")
        List data = db.queryForAll(c);
        // Replaces any list already held for this class with the table's current rows.
        mMap.put(c, data);
    }

}
