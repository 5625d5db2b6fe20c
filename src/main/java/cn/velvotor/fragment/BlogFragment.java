package cn.velvotor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import cn.velvotor.R;
import cn.velvotor.adapter.BrandLifeListViewAdapter;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.connection.BlogConnectionManager;
import cn.velvotor.connection.GsonHttpResponseHandler;
import cn.velvotor.connection.http.HttpResponse;
import cn.velvotor.db.DBCache;
import cn.velvotor.model.Blog;
import cn.velvotor.model.BlogCategory;
import cn.velvotor.model.VO.BlogVO;
import cn.velvotor.utils.NetWorkInfo;
import cn.velvotor.view.BrandActivityListViewTab;
import cn.velvotor.view.PullToRefreshListView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The brand-life tab: category tabs on top, and below them the blogs of the chosen category, two
 * per row, 20 per page. Loaded pages stay in memory per category, and are saved to the database
 * so the tab still shows them offline.
 */
public class BlogFragment extends Fragment implements PullToRefreshListView.OnRefreshDataListener,
        PullToRefreshListView.OnLoadDataListener, AbsListView.OnScrollListener {

    static final int PAGE_LIMIT = 20;

    /** 0 until the categories are known; then it stands for "all blogs". */
    int mCurrentCategoryId;
    BrandLifeListViewAdapter mAdapter;
    SparseArray<CategoryData> mDataMemoryCache = new SparseArray<CategoryData>();
    PullToRefreshListView mDataListViewWidget;
    private BrandActivityListViewTab mTab;

    /**
     * The blogs loaded so far for one category.
     */
    static class CategoryData {
        List<Blog> dataList = new ArrayList<Blog>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blog, container, false);
        // The tab strip only builds itself through its one-argument constructor.
        mTab = new BrandActivityListViewTab(getActivity());
        mTab.setOnBoxClickListener(new CategoryTabClickListener(this));
        ((FrameLayout) view.findViewById(R.id.blog_tab_container)).addView(mTab);

        mDataListViewWidget = (PullToRefreshListView) view.findViewById(R.id.blog_list);
        mAdapter = new BrandLifeListViewAdapter(getActivity());
        mDataListViewWidget.setAdapter(mAdapter);
        mDataListViewWidget.setOnRefreshDataListener(this);
        mDataListViewWidget.setOnLoadDataListener(this);
        mDataListViewWidget.setOnScrollListener(this);

        mDataMemoryCache.clear();
        loadCategories();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDataListViewWidget = null;
    }

    private void loadCategories() {
        if (!NetWorkInfo.isAvailable()) {
            showCategories(DBCache.getInstance().getBlogCategories());
            mAdapter.setData(DBCache.getInstance().getBlogs(mCurrentCategoryId));
            mDataListViewWidget.getAllData();
            return;
        }
        BlinqConnectionManager.get("blog/categories", null, new CategoriesHandler());
    }

    private void showCategories(List<BlogCategory> categories) {
        if (categories != null && categories.size() > 0) {
            mTab.setCategories(categories);
            mCurrentCategoryId = categories.get(0).category_id;
        } else {
            mCurrentCategoryId = 0;
        }
    }

    /**
     * Loads one page of the category's blogs; offset 0 starts the category over.
     */
    void initData(int category_id, int offset) {
        BlogsHandler handler = new BlogsHandler(category_id, offset);
        if (category_id == 0) {
            BlogConnectionManager.getBlogs(offset, PAGE_LIMIT, handler);
        } else {
            BlogConnectionManager.getBlogs(category_id, offset, PAGE_LIMIT, handler);
        }
    }

    @Override
    public void onRefreshData() {
        initData(mCurrentCategoryId, 0);
    }

    @Override
    public void onLoadData() {
        CategoryData data = mDataMemoryCache.get(mCurrentCategoryId);
        initData(mCurrentCategoryId, data == null ? 0 : data.dataList.size());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mDataListViewWidget.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mDataListViewWidget.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    private class CategoriesHandler extends GsonHttpResponseHandler<List<BlogCategory>> {
        CategoriesHandler() {
            super(new TypeToken<List<BlogCategory>>() {
            }.getType());
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, HttpResponse<List<BlogCategory>> response) {
            super.onSuccess(statusCode, headers, response);
            if (mDataListViewWidget == null) {
                return;
            }
            List<BlogCategory> categories = response == null ? null : response.body;
            if (categories != null && categories.size() > 0) {
                DBCache.getInstance().removeAll(BlogCategory.class);
                DBCache.getInstance().syncObjects(categories);
            }
            showCategories(categories);
            initData(mCurrentCategoryId, 0);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                              HttpResponse<List<BlogCategory>> errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            categoriesFailed();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            categoriesFailed();
        }

        /**
         * Falls back on the categories saved last time, or on all blogs when there are none.
         */
        private void categoriesFailed() {
            if (mDataListViewWidget == null) {
                return;
            }
            showCategories(DBCache.getInstance().getBlogCategories());
            initData(mCurrentCategoryId, 0);
        }
    }

    private class BlogsHandler extends GsonHttpResponseHandler<BlogVO> {
        private final int categoryId;
        private final int offset;

        BlogsHandler(int categoryId, int offset) {
            super(BlogVO.class);
            this.categoryId = categoryId;
            this.offset = offset;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, HttpResponse<BlogVO> response) {
            super.onSuccess(statusCode, headers, response);
            if (mDataListViewWidget == null) {
                return;
            }
            List<Blog> page = response == null || response.body == null || response.body.blogs == null
                    ? new ArrayList<Blog>() : response.body.blogs;
            CategoryData data = mDataMemoryCache.get(categoryId);
            if (data == null || offset == 0) {
                data = new CategoryData();
                mDataMemoryCache.put(categoryId, data);
            }
            data.dataList.addAll(page);
            DBCache.getInstance().syncObjects(page);
            // A reply for a category the user has already left only fills the cache.
            if (categoryId == mCurrentCategoryId) {
                mAdapter.setData(data.dataList);
                if (page.size() < PAGE_LIMIT) {
                    mDataListViewWidget.getAllData();
                } else {
                    mDataListViewWidget.getPartialData();
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                              HttpResponse<BlogVO> errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            blogsFailed();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            blogsFailed();
        }

        /**
         * Shows what the database has for the category when nothing is in memory yet.
         */
        private void blogsFailed() {
            if (mDataListViewWidget == null || categoryId != mCurrentCategoryId) {
                return;
            }
            if (mDataMemoryCache.get(categoryId) == null) {
                mAdapter.setData(DBCache.getInstance().getBlogs(categoryId));
            }
            mDataListViewWidget.getPartialData();
        }
    }

    /**
     * Category tab click handler: shows in-memory data, loads from the database when offline, or
     * fetches.
     */
    static class CategoryTabClickListener implements BrandActivityListViewTab.OnBoxItemClickListener {
        final  BlogFragment fragment;
        CategoryTabClickListener( BlogFragment fragment) {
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
}
