/*
 * Shows a swipeable strip of blog thumbnails with a row of dot indicators and opens a product, web
 * page or blog detail screen when an image is tapped. The constructor builds the ViewPager and the
 * indicator LinearLayout. setData swaps in the list, refreshes the adapter and rebuilds the dots
 * from the adapter's count. The adapter and the page listener both read the shared mDatas and
 * mCurrentPageNum, so new data must go through setData for pages and dots to stay in step.
 */
package cn.velvotor.activity.bbs;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.cms.BlogDetailActivity;
import cn.velvotor.activity.common.WebviewActivity;
import cn.velvotor.activity.marketing.ShopDetailActivity;
import cn.velvotor.model.Blog;
import cn.velvotor.utils.StrUtils;
import cn.velvotor.utils.ViewUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The pager is added first and the indicator row second, with the row pinned to the bottom of this
 * layout.
 */
public class BBSViewPager extends RelativeLayout{
    private ViewPager mPicViewPager;
    private ViewPagerAdapter mPageAdapter;
    private LinearLayout mIndicatorLayout;
    private int indicatorSelect = R.drawable.page_select;
    private int indicatorUnselect = R.drawable.page_normal;
    /**
     * Holds one dot per page, indexed by page position; it is rebuilt on every initIndicator call,
     * and onPageSelected reads it to swap drawables.
     */
    private ImageView[] mPageContorlViews;
    /**
     * Index of the page whose dot shows the selected drawable; setData does not reset it.
     */
    private int mCurrentPageNum = 0;
    private Context mContext;
    /**
     * Stays null until setData runs; while null the adapter reports zero pages.
     */
    private List<Blog> mDatas;
    public BBSViewPager(Context context) {
        super(context);
        mContext = context;
        mPicViewPager = new ViewPager(context);
        mPicViewPager.setOnPageChangeListener(new GuideOnPageChangeListener());
        mPageAdapter = new ViewPagerAdapter(context);
        mPicViewPager.setAdapter(mPageAdapter);
        // Sizes and margins are given in dp and turned into pixels by ViewUtils.getPixels.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.getPixels(60, context));
        params.topMargin = ViewUtils.getPixels(8, context);
        params.leftMargin = ViewUtils.getPixels((float) 16.5, context);
        params.rightMargin = ViewUtils.getPixels((float) 20.5, context);
        addView(mPicViewPager, params);

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = 0;
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mIndicatorLayout.setPadding(0, 0, 0, ViewUtils.getPixels(5, context));
        // Runs before any data exists, so the count is 0, no dots are made and the row is hidden.
        initIndicator();
        addView(mIndicatorLayout, layoutParams);
    }
    public void setData(List<Blog> datas){
        // Assigned before initIndicator because getCount, which initIndicator calls, reads this
        // field.
        mDatas = datas;
        mPageAdapter.notifyDataSetChanged();
        initIndicator();
    }
    private void initIndicator() {
        // The dot count follows the page count: three blogs give three dots, with the dot at
        // mCurrentPageNum drawn as selected.
        int count = mPageAdapter.getCount();
        mPageContorlViews = new ImageView[count];
        // Old dots are removed so that repeated setData calls don't stack extra rows.
        mIndicatorLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            final ImageView pageControlView = new ImageView(mContext);
            pageControlView.setPadding(4, 0, 4, 0);
            if (mCurrentPageNum == i) {
                pageControlView.setImageResource(indicatorSelect);
            } else {
                pageControlView.setImageResource(indicatorUnselect);
            }
            mPageContorlViews[i] = pageControlView;
            mIndicatorLayout.addView(pageControlView);
        }
        // With one page or none the row is hidden; INVISIBLE still keeps its space in the layout.
        if(count <= 1){
            mIndicatorLayout.setVisibility(View.INVISIBLE);
        }else{
            mIndicatorLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Builds one ImageView per blog on demand, loads its thumbnail and sets its tap target.
     */
    class ViewPagerAdapter extends PagerAdapter {
        private Context mContext;
        public ViewPagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a view matches only
            // its own key.
            return view.equals(object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager destroy and rebuild every page after
            // notifyDataSetChanged, so a new list doesn't leave old images on screen.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            ImageView image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((ViewPager) container).addView(image);
            ImageLoader.getInstance().displayImage(mDatas.get(position).thumb_large, image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    // A nonblank hyperlink leads to a product or a web page; a null or empty one
                    // opens the blog detail with blog_id.
                    if(mDatas.get(position).hyperlink != null && !StrUtils.isEmpty(mDatas.get(position).hyperlink)){
                        int productId = -1;
                        try{
                            // A numeric hyperlink is read as a product id, so "42" opens
                            // ShopDetailActivity with 42. If parsing fails, -1 stays and the URL
                            // check decides.
                            productId = Integer.parseInt(mDatas.get(position).hyperlink);
                        }catch(Exception e){

                        }
                        if(productId > 0){
                            Intent intent = new Intent(mContext, ShopDetailActivity.class);
                            intent.putExtra("KEY_PRODUCT_ID", productId);
                            mContext.startActivity(intent);
                        }else if(mDatas.get(position).hyperlink.contains("www") || mDatas.get(position).hyperlink.contains("http")){
                            Intent intent = new Intent(mContext, WebviewActivity.class);
                            // The source and the current user's blinq_id are appended as query
                            // parameters. They start with '?' when the link has no query yet and
                            // with '&' when it already has one.
                            if(!mDatas.get(position).hyperlink.contains("?")){
                                intent.putExtra("URL", mDatas.get(position).hyperlink + "?bl_source=android&bl_key="+BlinqApplication.getCurrentUser().blinq_id);
                            }else{
                                intent.putExtra("URL", mDatas.get(position).hyperlink + "&bl_source=android&bl_key="+BlinqApplication.getCurrentUser().blinq_id);
                            }
                            mContext.startActivity(intent);
                        }
                    }else{
                        Intent intent = new Intent(mContext, BlogDetailActivity.class);
                        intent.putExtra("KEY_BLOG_ID", mDatas.get(position).blog_id);
                        mContext.startActivity(intent);
                    }
                }
            });
            return image;
        }
    }
    public class ViewPagerType{
        public static final int BRANDLIFE = 1001;
        public static final int BLINQMARKET = 1002;
        public static final int NONE = 1003;
    }
    private class GuideOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int status) {
        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // The new dot is lit before the old one is cleared, so when position equals
            // mCurrentPageNum that dot ends up unselected.
            if(mIndicatorLayout != null){
                mPageContorlViews[position].setImageResource(indicatorSelect);
                mPageContorlViews[mCurrentPageNum].setImageResource(indicatorUnselect);
                mCurrentPageNum = position;
            }
        }

    }
}
