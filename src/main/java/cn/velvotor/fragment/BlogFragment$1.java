package cn.velvotor.fragment;

import cn.velvotor.db.DBCache;
import cn.velvotor.utils.NetWorkInfo;
import cn.velvotor.view.BrandActivityListViewTab;

/**
 * Category tab click handler: shows in-memory data, loads from the database when offline, or
 * fetches.
 */
class BlogFragment$1 implements BrandActivityListViewTab.OnBoxItemClickListener {
    final  BlogFragment fragment;
    BlogFragment$1( BlogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(int category_id) {
        // Clicking the current category does nothing, so the list is neither cleared nor reloaded.
        if (category_id != fragment.mCurrentCategoryId) {
            fragment.mAdapter.clearData();

            if (fragment.mDataMemoryCache.get(category_id) == null) {
                if (!NetWorkInfo.isAvailable()) {
                    //如果没有网络 从数据库拿
                    fragment.mAdapter.setData(DBCache.getInstance().getBlogs(category_id));
                    fragment.mAdapter.notifyDataSetChanged();
                    fragment.mDataListViewWidget.getAllData();
                } else {
                    // In this branch the cache entry is null, so loading starts at offset 0.
                    fragment.initData(category_id, (fragment.mDataMemoryCache.get(category_id) == null) ? 0 : fragment.mDataMemoryCache.get(category_id).dataList.size());
                }
            } else {
                fragment.mAdapter.setData(fragment.mDataMemoryCache.get(category_id).dataList);
                fragment.mAdapter.notifyDataSetChanged();
            }

            // Updated only after loading starts, so the check above always sees the previous
            // category.
            fragment.mCurrentCategoryId = category_id;
        }
    }
}
