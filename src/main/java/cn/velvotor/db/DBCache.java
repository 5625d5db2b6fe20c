/*
 * Groups local-cache reads and writes behind one lazily created instance. Writes open a fresh
 * DBHelper and push objects through createOrUpdate inside one DAO batch call. Reads ask DBHelper
 * for whole tables, or for rows filtered on one column and ordered on another. Location lookups go
 * instead to the bundled LocationDatabase, which is opened and closed on each call. Write and
 * delete methods are synchronized on the instance so they run one at a time; read methods are not
 * synchronized.
 */
package cn.velvotor.db;

import android.annotation.SuppressLint;

import cn.velvotor.BlinqApplication;
import cn.velvotor.model.Blog;
import cn.velvotor.model.BlogCategory;
import cn.velvotor.model.Department;
import cn.velvotor.model.Filter;
import cn.velvotor.model.Location;
import cn.velvotor.model.NewModel.AdvInfo;
import cn.velvotor.model.NewModel.AppInfo;
import cn.velvotor.model.NewModel.ProductBrief;
import cn.velvotor.model.Product;

import java.util.List;
import java.util.concurrent.Callable;

@SuppressLint("NewApi")
public class DBCache {
    private static DBCache mInstance;

    private DBCache() {
    }

    public static DBCache getInstance() {
        if (mInstance == null) {
            mInstance = new DBCache();
        }
        return mInstance;
    }

    /**
     * 删除表格
     *
     * @param c
     */
    public synchronized void deleteTable(@SuppressWarnings("rawtypes") Class c) {
        @SuppressWarnings("rawtypes")
        DBHelper helper = new DBHelper();
        helper.removeAll(c);
    }

    @SuppressWarnings("unchecked")
    public synchronized void syncObjects(final List objects) {
        // A null or empty list does nothing. Otherwise element 0's class chooses the DAO, so the
        // list is expected to hold a single class.
        if (objects == null || objects.size() == 0) {
            return;
        }
        @SuppressWarnings("rawtypes")
        final DBHelper helper = new DBHelper();
        try {
            // callBatchTasks runs doBatchSyncObject as one batch. Any exception, including one
            // from a single row, is printed and not passed to the caller.
            helper.getDao(objects.get(0).getClass()).callBatchTasks(new Callable<Void>() {
                public Void call() throws Exception {
                    doBatchSyncObject(helper, objects);
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized void syncObject(final Object object) {
        @SuppressWarnings("rawtypes")
        final DBHelper helper = new DBHelper();
        try {
            // A null object throws at getClass inside the try, so it is caught and printed like
            // any other failure.
            helper.getDao(object.getClass()).callBatchTasks(new Callable<Void>() {
                public Void call() throws Exception {
                    helper.createOrUpdate(object);
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void doBatchSyncObject(DBHelper helper, List objects) {
        for (Object object : objects) {
            helper.createOrUpdate(object);
        }
    }

    public synchronized void removeAll(@SuppressWarnings("rawtypes") Class c) {
        @SuppressWarnings("rawtypes")
        DBHelper helper = new DBHelper();
        helper.removeAll(c);
    }

    public List<ProductBrief> getProducts() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        DBHelper helper = new DBHelper();
        @SuppressWarnings("unchecked")
        List<ProductBrief> result = helper.queryForAll(ProductBrief.class);
        return result;
    }

    public List<Location> getLocations(int level) {
        // Each lookup opens the asset database and closes it before returning; the list is already
        // built, so closing does not affect it.
        LocationDatabase db = new LocationDatabase(BlinqApplication.getContext());
        List<Location> result = db.getLocations(level);
        db.close();
        return result;
    }

    public List<Location> getChildLocations(int parentId) {
        LocationDatabase db = new LocationDatabase(BlinqApplication.getContext());
        List<Location> result = db.getChildLocations(parentId);
        db.close();
        return result;
    }

    public Location getLocation(int location_id) {
        LocationDatabase db = new LocationDatabase(BlinqApplication.getContext());
        Location result = db.getLocation(location_id);
        db.close();
        return result;
    }

    public List<Filter> getFilters() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        DBHelper helper = new DBHelper();
        @SuppressWarnings("unchecked")
        List<Filter> result = helper.queryForAll(Filter.class);
        return result;
    }

    public List<BlogCategory> getBlogCategories() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        DBHelper helper = new DBHelper();
        @SuppressWarnings("unchecked")
        List<BlogCategory> result = helper.queryForAll(BlogCategory.class);
        return result;
    }

    public List<Blog> getBlogs(int category_id) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        DBHelper helper = new DBHelper();
        @SuppressWarnings("unchecked")
        List<Blog> result =
                helper.queryForAllOrderby(Blog.class, "category_id", String.valueOf(category_id),
                        "blog_id", false);
        return result;
    }

    public List<Blog> getADBlogs() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        DBHelper helper = new DBHelper();
        @SuppressWarnings("unchecked")
        List<Blog> result =
                helper.queryForAllOrderby(Blog.class, "is_featured", true, "blog_id", false);
        return result;
    }

    public List<Product> getProductsByFilter(int filter_id) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        DBHelper helper = new DBHelper();
        @SuppressWarnings("unchecked")
        List<Product> result =
                helper.queryForAllOrderby(Product.class, "filter_id", filter_id, "product_id",
                        false);
        return result;
    }

    public List<Department> getDepartments(int store_id) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        DBHelper helper = new DBHelper();
        @SuppressWarnings("unchecked")
        int id = store_id < 0 ? 0 : store_id;
        List<Department> result =
                helper.queryForAllOrderby(Department.class, "store_id", id, "department_id", false);
        // Walks backwards so removing an entry does not shift the ones not yet checked. For
        // example, parent_ids [0, 5, 0] leave only the entry whose parent is 5, so departments
        // with parent_id 0 are never returned.
        for (int index = result.size() - 1; index >= 0; index--) {
            if (result.get(index).parent_id == 0) {
                result.remove(index);
            }
        }
        return result;
    }

    public List<Department> getDepartments() {
        // Uses the store id saved under BlinqApplication.STORE_ID.
        return getDepartments(BlinqApplication.getInt(BlinqApplication.STORE_ID));
    }

    public List<AppInfo> getApps() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        DBHelper helper = new DBHelper();
        @SuppressWarnings("unchecked")
        List<AppInfo> result =
                helper.queryForAllOrderby(AppInfo.class, "app_name", false);
        return result;
    }

    public List<AppInfo> getApps_old() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        DBHelper helper = new DBHelper();
        @SuppressWarnings("unchecked")
        List<AppInfo> result =
                helper.queryForAllOrderby(AppInfo.class, "name", false);
        return result;
    }

    public List<AdvInfo> getAdvList() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        DBHelper helper = new DBHelper();
        @SuppressWarnings("unchecked")
        List<AdvInfo> result =
                helper.queryForAllOrderby(AdvInfo.class, "time", false);
        return result;
    }
}
