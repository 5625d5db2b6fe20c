/*
 * A home-screen banner that shows a list of Adv items as auto-scrolling, cycling, center-cropped
 * images, with a row of dot indicators pinned to the bottom. The constructor builds an
 * AutoScrollViewPager whose inner adapter reads the shared mDatas list, then builds the indicator
 * row. setData swaps the list, refreshes the adapter and rebuilds the dots, and the page-change
 * listener moves the highlighted dot as pages change. Each page, when created, starts collecting
 * breadcrumb fields for its ad. A tap uploads those fields, then routes by ref_type to a product,
 * brand activity, task or privilege screen, logging an AdvInfo click record on some routes.
 */
package cn.velvotor.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.ActiveDetailActivity;
import cn.velvotor.activity.PrivilegeDetail;
import cn.velvotor.activity.TaskDetailActivity;
import cn.velvotor.activity.common.WebviewActivity;
import cn.velvotor.activity.marketing.ShopDetailActivity2;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.NewApi.ProductService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.db.DBCache;
import cn.velvotor.model.NewModel.Adv;
import cn.velvotor.model.NewModel.AdvInfo;
import cn.velvotor.model.NewModel.ProductDetail;
import cn.velvotor.utils.DateUtil;
import cn.velvotor.utils.MyJsonUtils;
import cn.velvotor.utils.StrUtils;
import cn.velvotor.utils.TimeUtil;
import cn.velvotor.utils.ViewUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.testin.agent.TestinAgent;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandViewPager extends RelativeLayout {
    private AutoScrollViewPager mPicViewPager;

    /**
     * Ad list read directly by the adapter and the click handlers; null counts as zero pages
     * because getCount returns 0 for it.
     */
    private List<Adv> mDatas;

    /**
     * 指示器未选中的资源id
     */
    private int indicatorUnselect;

    /**
     * 指示器选中的资源id
     */
    private int indicatorSelect;

    /**
     * 指示器的view
     */
    private ImageView[] mPageContorlViews;

    /**
     * 当前页是第几页
     */
    public int mCurrentPageNum = 0;
    /**
     * 指示器layout
     */
    private LinearLayout mIndicatorLayout;
    /**
     * adapter
     */
    private ViewPagerAdapter mPageAdapter;

    private Context mContext;

    private int mType;

    /**
     * First Adv returned by the brand-activity request in gotoBlogDetail; its type decides between
     * the web page and the activity detail screen.
     */
    private Adv active;

    /**
     * Product fetched by bread for type "1" ads, source of the module, category and object type
     * copied into the breadcrumb map; each page's request overwrites it.
     */
    private ProductDetail mProduct;

    private FixedSpeedScroller scroller;

    /**
     * Reads both dot drawables from the PictureViewPager styleable, adds the pager filling the
     * whole layout, then adds a centered horizontal dot row aligned to the bottom with 5dp bottom
     * padding. The pager and adapter are built first because initIndicator takes the dot count
     * from the adapter; with no data yet the row is empty and hidden.
     */
    public BrandViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.PictureViewPager);

        // Index 4 is the selected dot and index 3 the unselected one; 0 when the attribute is
        // absent.
        indicatorSelect = ta.getResourceId(4, 0);
        indicatorUnselect = ta.getResourceId(3, 0);

        initViewPager(context);
        LayoutParams pagerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mPicViewPager, pagerParams);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = 0;

        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mIndicatorLayout.setPadding(0, 0, 0, ViewUtils.getPixels(5f, context));
        initIndicator();

        addView(mIndicatorLayout, params);

        // Recycled only after both resource ids have been read out.
        ta.recycle();

    }

    /**
     * Sets up nothing: the pager, adapter, indicator row and mContext stay unset, so only the
     * attribute constructor yields a working banner.
     */
    public BrandViewPager(Context context) {
        super(context);
    }


    /**
     * Creates the pager, attaches the dot listener and the adapter, then configures auto-scroll:
     * every 3000 ms, cycling, direction 1, with the edge-drag animation, pausing while a finger is
     * down.
     */
    public void initViewPager(final Context context) {

        mPicViewPager = new AutoScrollViewPager(context);

        mPicViewPager.setOnPageChangeListener(new GuideOnPageChangeListener());
        mPageAdapter = new ViewPagerAdapter(context);

        mPicViewPager.setAdapter(mPageAdapter);
        mPicViewPager.startAutoScroll(3000);// 开始滚动
        mPicViewPager.setBorderAnimation(true);// 设置开启手指拖动到边界时的动画
        mPicViewPager.setInterval(3000);// 设置滚动的时间间隔
        mPicViewPager.setCycle(true);// 设置是否循环滚动
        mPicViewPager.setDirection(1);// 设置滚动的方向
        mPicViewPager.setStopScrollWhenTouch(true);// 设置手指触碰时是否停止滚动
    }

    /**
     * Keeps the dots in step with the pager; only onPageSelected does any work.
     */
    private class GuideOnPageChangeListener implements ViewPager.OnPageChangeListener {
        // 这个方法在页面滚动状态改变时调用
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        // 这个方法在页面切换完成时调用
        @Override
        public void onPageSelected(int index) {
            // No dots exist to update until the indicator row has been built.
            if (null == mIndicatorLayout) {
                return;
            }
            // Highlights the dot of the page just shown, then resets the dot of the page recorded
            // in mCurrentPageNum.
            mPageContorlViews[index].setImageResource(indicatorSelect);
            // 再把原来页设置成默认
            mPageContorlViews[mCurrentPageNum]
                    .setImageResource(indicatorUnselect);

            // Recorded so the next selection knows which dot to clear, and so initIndicator
            // highlights this position when it rebuilds.
            mCurrentPageNum = index;
        }
    }

    public void setType(int viewPagerType) {
        mType = viewPagerType;
    }

    /**
     * The adapter reads this same list; since getItemPosition returns POSITION_NONE,
     * notifyDataSetChanged makes the pager recreate every page, and the dots are then rebuilt to
     * match the new count.
     */
    public void setData(List<Adv> datas) {
        mDatas = datas;
        mPageAdapter.notifyDataSetChanged();
        initIndicator();
    }

    /**
     * Rebuilds the dots from scratch, one ImageView per page, highlighting mCurrentPageNum. For
     * example, 3 ads with mCurrentPageNum 1 give unselected, selected, unselected. With 0 or 1
     * page the row is INVISIBLE, so it keeps its space in the layout.
     */
    private void initIndicator() {
        int length = mPageAdapter.getCount();

        mPageContorlViews = new ImageView[length];
        mIndicatorLayout.removeAllViews();
        for (int i = 0; i < mPageContorlViews.length; i++) {
            // 设置指示器
            ImageView pageIndicator = new ImageView(mContext);
            // Raw pixels, unlike the row's dp-converted bottom padding.
            pageIndicator.setPadding(4, 0, 4, 0);
            // 当前页显示选中状态,切换时调用onPageSelected中的方法
            if (mCurrentPageNum == i) {
                pageIndicator.setImageResource(indicatorSelect);
            } else {
                pageIndicator.setImageResource(indicatorUnselect);
            }

            mPageContorlViews[i] = pageIndicator;
            mIndicatorLayout.addView(mPageContorlViews[i]);
        }
        if(length <= 1){
            mIndicatorLayout.setVisibility(View.INVISIBLE);
        }else{
            mIndicatorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adapter over mDatas; every page is a fresh ImageView created in instantiateItem and removed
     * in destroyItem.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private Context mContext;

        public ViewPagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public void destroyItem(View v, int position, Object arg2) {
            ((ViewPager) v).removeView((View) arg2);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page key is the view itself, because instantiateItem returns the ImageView.
            return arg0.equals(arg1);
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every existing page as stale on each data change, so the pager never reuses a
            // view built from the old list.
            return POSITION_NONE;
        }

        /**
         * Adds a center-cropped image for the ad at position, loading its image URL or a bundled
         * drawable when the URL is empty, then starts filling the breadcrumb map. The click
         * listener captures this map, so fields that an asynchronous request adds later are still
         * there at tap time.
         */
        @Override
        public Object instantiateItem(View v, final int position) {
            final HashMap<String, String>  breadMap = new HashMap<>();

            final ImageView image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((ViewPager) v).addView(image);

            if (!StrUtils.isEmpty(mDatas.get(position).image)) {
                ImageLoader.getInstance().displayImage(mDatas.get(position).image, image);
            } else {

                ImageLoader.getInstance().displayImage("drawable://2130837950", image);
            }
            final String type = mDatas.get(position).ref_type;
            // The ad id must be a decimal number; Long.valueOf throws NumberFormatException
            // otherwise.
            final long advId = Long.valueOf(mDatas.get(position).id);
            final String position_id = mDatas.get(position).position_id;
            // ref_object is passed on as the shop, activity or privilege id, depending on
            // ref_type.
            final String activity_id = mDatas.get(position).ref_object;

            bread(type,breadMap,activity_id);
            image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The map stays empty for ad types other than "1" and "2", or while the
                    // product request has not answered.
                    if(breadMap.size()>0){
                        TestinAgent.leaveBreadcrumb(MyJsonUtils.map2Json(breadMap));
                    }
                    // Reads the ad from mDatas again at tap time, so the list must still hold this
                    // position.
                    gotoBlogDetail(mDatas.get(position), type, advId, position_id, activity_id);
                }
            });
            return image;
        }
    }

    /**
     * Routes a tap by ref_type. "1" opens the shop detail. "2" fetches the brand activity first.
     * "4" opens the task detail from the ad's own fields. Any other value, including null, opens
     * the privilege detail. The AdvInfo record carries the user id ("0" when logged out), the
     * current date and the device IMEI. It is synced to DBCache only on the shop, activity-detail
     * and privilege routes, each time before the screen starts.
     */
    private void gotoBlogDetail(Adv adv, String type, long advId, String position_id, String activity_id) {


        final AdvInfo advInfo = new AdvInfo();
        advInfo.activity_id = activity_id;
        advInfo.position_id = position_id;
        advInfo.adv_id = advId;
        if (BlinqApplication.getCurrentUser() != null) {
            advInfo.user_id = BlinqApplication.getCurrentUser().user_id;
        } else {
            advInfo.user_id = "0";
        }

        Date date = new Date();
        advInfo.time = DateUtil.getDate(date);
        advInfo.device = BlinqApplication.IMEI;
        if ("1".equals(type)) {
            Intent intentShop = new Intent(mContext,
                    ShopDetailActivity2.class);
            // The shop screen receives the target id under flash_shop_id.
            intentShop.putExtra("flash_shop_id", activity_id);
            advInfo.page_name = "商品详情";
            advInfo.event = "首页广告位点击";
            DBCache.getInstance().syncObject(advInfo);
            mContext.startActivity(intentShop);
        } else if ("2".equals(type)) {
            // The destination is known only once this request answers, so the screen is started
            // from the callback.
            HttpService.getFamousAdvDetail(String.valueOf(activity_id), new HttpBase.HttpResponseHandler() {

                @Override
                public void onSuccess(JSONObject obj) {
                    Type listType = new TypeToken<List<Adv>>() {
                    }.getType();
                    Gson gson = new Gson();
                    try {
                        if (obj != null) {
                            List<Adv> activeList = gson.fromJson(obj
                                    .getJSONArray("body").toString(), listType);
                            if (activeList != null && activeList.size() > 0) {
                                // Only the first returned entry decides the route; a null obj or
                                // an empty list opens nothing.
                                active = activeList.get(0);
                                if (active.type.equals("5")) {
                                    Intent intent = new Intent(mContext, WebviewActivity.class);
                                    if (active.url.startsWith("http")) {
                                        intent.putExtra("URL", active.url);
                                    } else if (active.url.startsWith("www")) {
                                        intent.putExtra("URL", "http://" + active.url);
                                    }
                                    intent.putExtra("TITLE", "活动详情");
                                    mContext.startActivity(intent);
                                } else {
                                    Intent activeDetailIntent = new Intent(mContext, ActiveDetailActivity.class);
                                    activeDetailIntent.putExtra("activeId", activity_id);
                                    advInfo.page_name = "品牌活动详情";
                                    advInfo.event = "首页广告位点击";
                                    DBCache.getInstance().syncObject(advInfo);
                                    mContext.startActivity(activeDetailIntent);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A response without a body array is reported to the crash-reporting agent
                        // instead of propagating.
                        TestinAgent.uploadException(mContext, e.getMessage(), e);
                    }
                }

                @Override
                public void onException(ConnectionException exc) {
                    // A failed request shows the server message in a toast and opens nothing.
                    Toast.makeText(mContext, exc.getServerMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            });

        } else if ("4".equals(type)) {

            // The task screen gets the ad's url, ref_object, client_id (as "type") and id in a
            // bundle; no click record is stored on this route.
            Bundle bundle = new Bundle();
            bundle.putString("detail_url", adv.url);
            bundle.putString("ref_object", adv.ref_object);
            bundle.putString("type", adv.client_id);
            bundle.putString("id", adv.id);
            Intent activeDetailIntent = new Intent(mContext,
                    TaskDetailActivity.class);
            activeDetailIntent.putExtras(bundle);
            mContext.startActivity(activeDetailIntent);
        } else {
            Intent activeDetailIntent = new Intent(mContext, PrivilegeDetail.class);
            activeDetailIntent.putExtra("activity_id", activity_id);
            advInfo.page_name = "缤缤惠详情";
            advInfo.event = "首页广告位点击";
            DBCache.getInstance().syncObject(advInfo);
            mContext.startActivity(activeDetailIntent);
        }
    }

    /**
     * Fills breadMap with view-breadcrumb fields for type "1" and "2" ads; other types leave it
     * empty. Type "1" fills it asynchronously: it fetches the product for the current store, keeps
     * it in mProduct and copies module, category_id and object_type, writing "" for nulls. A
     * failed request leaves the map empty. Type "2" fills fixed values at once.
     */
    private void bread(String type, final HashMap<String, String> breadMap, final String activity_id) {
        if ("1".equals(type)) {

            // activity_id must parse as a long, so type "1" ads need a numeric ref_object.
            ProductService.getProductInfo(Long.valueOf(activity_id), BlinqApplication.store_id,
                    new HttpBase.HttpResponseHandler() {

                        @Override
                        public void onSuccess(JSONObject obj) {
                            Type listType = new TypeToken<ProductDetail>() {}.getType();
                            Gson gson = new Gson();
                            try {
                                if (obj != null) {
                                    mProduct = gson.fromJson(obj
                                            .getJSONObject("body").toString(),listType);

                                    if(mProduct.module == null){
                                        breadMap.put("module","");
                                    }else {
                                        breadMap.put("module",mProduct.module);
                                    }
                                    if (BlinqApplication.getCurrentUser() == null) {

                                        breadMap.put("user_id","");
                                    } else {
                                        breadMap.put("user_id",BlinqApplication.getCurrentUser().user_id);
                                    }
                                    if(mProduct.category_id == null){
                                        breadMap.put("category_id","");
                                    }else {
                                        breadMap.put("category_id",mProduct.category_id);
                                    }
                                    if(activity_id == null){
                                        breadMap.put("object_id","");
                                    }else {
                                        breadMap.put("object_id",activity_id);
                                    }
                                    if(mProduct.object_type == null){
                                        breadMap.put("object_type","");
                                    }else {
                                        breadMap.put("object_type",mProduct.object_type);
                                    }

                                    breadMap.put("operation","view");
                                    // Stamped when the product response arrives, not when the user
                                    // taps.
                                    breadMap.put("create_time", TimeUtil.getCurrentTime());

                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onException(ConnectionException exc) {
                        }
                    });
        } else if ("2".equals(type)) {
            // Brand-activity ads use fixed module and object type values and an empty category.
            breadMap.put("module","BAC");
            if (BlinqApplication.getCurrentUser() == null) {

                breadMap.put("user_id","");
            } else {
                breadMap.put("user_id",BlinqApplication.getCurrentUser().user_id);
            }
            breadMap.put("category_id","");
            breadMap.put("object_id",activity_id);
            breadMap.put("object_type","band_activity");
            breadMap.put("operation","view");
            // Here the time is taken when the page is instantiated.
            breadMap.put("create_time", TimeUtil.getCurrentTime());
        }
    }


    /**
     * Integer codes 1001 to 1003; setType itself accepts any int.
     */
    public class ViewPagerType {
        public static final int CMS = 1001;
        public static final int MARKET = 1002;
        public static final int BBS = 1003;
    }

    /**
     * Scroller that ignores the duration it is given and always animates for mDuration, 1500 ms by
     * default.
     */
    public class FixedSpeedScroller extends Scroller {

        private int mDuration = 1500;

        public FixedSpeedScroller(Context context) {
            super(context);
        }


        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            if(dx >0 ){
                super.startScroll(startX, startY, dx, dy, mDuration);
            }else{

                super.startScroll(startX, startY, -dx, dy, mDuration);
            }

        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        /**
         * Affects scrolls started afterwards; a scroll already running keeps the duration it began
         * with.
         */
        public void setmDuration(int time) {
            mDuration = time;
        }

        public int getmDuration() {
            return mDuration;
        }
    }
}
