/*
 * A RelativeLayout banner that pages through product images with a dot indicator, where tapping an
 * image opens ShopDetailActivity for that product. The inner adapter reads the outer mDatas field
 * directly, so setData only swaps the list reference, notifies the adapter and rebuilds the dots.
 * Dot drawables come from the PictureViewPager styleable attributes, and the page listener moves
 * the highlighted dot.
 */
package cn.velvotor.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.velvotor.R;
import cn.velvotor.activity.marketing.ShopDetailActivity;
import cn.velvotor.model.Product;
import cn.velvotor.utils.ViewUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class ProductViewPager extends RelativeLayout {

    private int mCurrentPageNum = 0;

    private ImageView[] mPageContorlViews;
    private ViewPager mPicViewPager;
    private Context mContext;

    private ViewPagerAdapter mPageAdapter;


    private LinearLayout mIndicatorLayout;
    private int indicatorSelect;// select indicator
    private int indicatorUnselect;// unselect indicator

    /**
     * Shared with the inner adapter; null counts as zero pages.
     */
    private List<Product> mDatas;

    public ProductViewPager(Context context) {
        super(context);
    }

    public ProductViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PictureViewPager);
        // Uses the same styleable indices as PictureViewPager, 4 for the selected dot and 3 for
        // the unselected dot.
        indicatorSelect = ta.getResourceId(4, 0);
        indicatorUnselect = ta.getResourceId(3, 0);

        mPicViewPager = new ViewPager(context);
        mPicViewPager.setOnPageChangeListener(new GuideOnPageChangeListener());
        mPageAdapter = new ViewPagerAdapter(context);
        mPicViewPager.setAdapter(mPageAdapter);
        LayoutParams pagerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mPicViewPager, pagerParams);

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mIndicatorLayout.setPadding(0, 0, 0, ViewUtils.getPixels(5, context));
        // mDatas is still null here, so no dots are built and the row starts hidden.
        initIndicator();
        addView(mIndicatorLayout, params);
        ta.recycle();
    }

    /**
     * The list is kept by reference, not copied, so the adapter sees whatever the caller's list
     * holds on each later read.
     */
    public void setData(List<Product> datas) {
        mDatas = datas;
        // Because getItemPosition returns POSITION_NONE, this notify makes the pager drop and
        // re-create every page, so new images show even at unchanged positions.
        mPageAdapter.notifyDataSetChanged();
        initIndicator();
    }

    private void initIndicator() {
        // indicator
        int length = mPageAdapter.getCount();
        mPageContorlViews = new ImageView[length];
        mIndicatorLayout.removeAllViews();
        for (int i = 0; i < length; i++) {
            ImageView pageIndicator = new ImageView(mContext);
            // Four raw pixels on each side separate neighbouring dots.
            pageIndicator.setPadding(4, 0, 4, 0);
            if (mCurrentPageNum == i) {
                pageIndicator.setImageResource(indicatorSelect);
            } else {
                pageIndicator.setImageResource(indicatorUnselect);
            }
            mPageContorlViews[i] = pageIndicator;
            mIndicatorLayout.addView(pageIndicator);
        }
        // The row is shown only when there are at least two pages, so one product hides it.
        if (length < 2) {
            mIndicatorLayout.setVisibility(INVISIBLE);
        } else {
            mIndicatorLayout.setVisibility(VISIBLE);
        }
    }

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
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page as gone, forcing a full rebuild on each
            // notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            ImageView image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((ViewPager) container).addView(image);
            // ImageLoader fetches the product's image URL and sets it on the view once it has
            // loaded, so the page is added empty and filled in later.
            ImageLoader.getInstance().displayImage(mDatas.get(position).image, image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The product is looked up in mDatas at tap time by position, so a list
                    // replaced after the page was built supplies the item now at that position.
                    NBSEventTrace.onClickEvent(view);
                    Intent intent = new Intent(mContext, ShopDetailActivity.class);
                    intent.putExtra("KEY_PRODUCT_ID", mDatas.get(position).product_id);
                    intent.putExtra("KEY_PRODUCT", (Serializable) mDatas.get(position));
                    mContext.startActivity(intent);
                }
            });

            return image;
        }

    }

    private class GuideOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            if (mIndicatorLayout != null) {
                // Highlights the newly selected dot before clearing the previous one, then
                // remembers the new index for the next change.
                mPageContorlViews[arg0].setImageResource(indicatorSelect);
                mPageContorlViews[mCurrentPageNum].setImageResource(indicatorUnselect);
                mCurrentPageNum = arg0;
            }
        }

    }
}
