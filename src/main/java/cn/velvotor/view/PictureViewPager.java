/*
 * A RelativeLayout that stacks an auto-scrolling image pager with a row of dot indicators and a
 * caption strip along its bottom edge. The indicator's bottom padding and its selected and
 * unselected drawables come from the PictureViewPager styleable attributes. setData passes picture
 * URLs to the adapter and rebuilds one dot per page, and the page-change listener moves the
 * highlighted dot. setType then hides the dots or the caption, or adds an inflated text layout,
 * depending on the chosen variant.
 */
package cn.velvotor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.adapter.ViewPagerAdapter;
import cn.velvotor.utils.ViewUtils;

import java.util.ArrayList;

public class PictureViewPager extends RelativeLayout {

    /**
     * Index of the highlighted dot, updated on each page selection so the previous dot can be
     * cleared.
     */
    private int mCurrentPageNum = 0;

    private ImageView[] mPageContorlViews;
    private AutoScrollViewPager mPicViewPager;
    private Context mContext;

    private ViewPagerAdapter mPageAdapter;

    private LinearLayout mIndicatorLayout;
    private int indicatorPaddingBottom;
    private int indicatorSelect;// select indicator
    private int indicatorUnselect;// unselect indicator

    private TextView mCommodityTextView;

    /**
     * Values accepted by setType to choose which bottom overlays are shown.
     */
    public class ViewPagerType {
        public static final int BRANDLIFE = 1001;
        public static final int BLINQMARKET = 1002;
        public static final int NONE = 1003;
    }

    /**
     * Only the attribute constructor builds the child views; after this one every field stays
     * null.
     */
    public PictureViewPager(Context context) {
        super(context);
    }


    public PictureViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PictureViewPager);
        // Attributes are read by styleable index; the bottom padding defaults to 2 and goes
        // through ViewUtils.getPixels, and missing drawables give resource id 0.
        indicatorPaddingBottom = ta.getInteger(2, 2);
        indicatorSelect = ta.getResourceId(4, 0);
        indicatorUnselect = ta.getResourceId(3, 0);

        mPicViewPager = new AutoScrollViewPager(context);
        // initViewPager replaces mPicViewPager with a newly configured auto-scrolling instance.
        // The listener and adapter below are therefore attached to that instance, and the adapter
        // created here is the one setData fills.
        initViewPager(context);

        mPicViewPager.setOnPageChangeListener(new GuideOnPageChangeListener());
        mPageAdapter = new ViewPagerAdapter(context);
        mPicViewPager.setAdapter(mPageAdapter);
        LayoutParams pagerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mPicViewPager, pagerParams);

        LayoutParams params = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mIndicatorLayout.setPadding(0, 0, 0, ViewUtils.getPixels(indicatorPaddingBottom, context));
        Log.e("pictrueViewPager", "indicator bottom is " + indicatorPaddingBottom);
        // Builds dots for whatever count the freshly created adapter reports; setData rebuilds
        // them once pictures arrive.
        initIndicator();
        addView(mIndicatorLayout, params);
        mCommodityTextView = new TextView(context);
        mCommodityTextView.setText("");
        mCommodityTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mCommodityTextView.setTextColor(getResources().getColor(R.color.white));
        mCommodityTextView.setBackgroundResource(R.drawable.bg_titleforads);
        LayoutParams paramText = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, the same rule as the indicator's one-argument addRule.
        paramText.addRule(ALIGN_PARENT_BOTTOM, -1);
        // The bottom margin of 11 is in raw pixels, unlike the paddings passed through
        // ViewUtils.getPixels.
        paramText.setMargins(0, 0, 0, 11);
        mCommodityTextView.setGravity(Gravity.CENTER_VERTICAL);
        mCommodityTextView.setPadding(ViewUtils.getPixels(5, context), 0, 0, 0);
        addView(mCommodityTextView, paramText);
        // Recycled only after every styled attribute has been read.
        ta.recycle();
    }

    public void initViewPager(Context context) {
        mPicViewPager = new AutoScrollViewPager(context);
        mPicViewPager.setOnPageChangeListener(new GuideOnPageChangeListener());
        mPageAdapter = new ViewPagerAdapter(context);
        mPicViewPager.setAdapter(mPageAdapter);
        // 3000 is passed both as the start argument and as the interval, so the first and every
        // later automatic page change use the same delay.
        mPicViewPager.startAutoScroll(3000);
        mPicViewPager.setBorderAnimation(true);
        mPicViewPager.setInterval(3000);
        mPicViewPager.setCycle(true);
        mPicViewPager.setDirection(1);
        mPicViewPager.setStopScrollWhenTouch(true);
    }

    /**
     * A null or empty list is ignored, leaving the current pages in place; a single picture hides
     * the dot row because there is nothing to page through.
     */
    public void setData(ArrayList<String> picUrls) {
        if (picUrls != null && picUrls.size() > 0) {
            mPageAdapter.setData(picUrls);
            initIndicator();
            if (picUrls.size() <= 1) {
                mIndicatorLayout.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Discards the old dots and creates one per adapter page. mCurrentPageNum is not reset, so the
     * dot at that index is highlighted, and none is highlighted if the new count does not reach
     * it.
     */
    private void initIndicator() {
        // indicator
        int length = mPageAdapter.getCount();
        mPageContorlViews = new ImageView[length];
        mIndicatorLayout.removeAllViews();
        for (int i = 0; i < length; i++) {
            ImageView pageIndicator = new ImageView(mContext);
            pageIndicator.setScaleType(ImageView.ScaleType.FIT_XY);
            pageIndicator.setPadding(0, 0, 0, 0);
            if (mCurrentPageNum == i) {
                pageIndicator.setImageResource(indicatorSelect);
            } else {
                pageIndicator.setImageResource(indicatorUnselect);
            }
            mPageContorlViews[i] = pageIndicator;
            mIndicatorLayout.addView(pageIndicator);
        }
    }

    public void setType(int type) {
        if (type == ViewPagerType.BRANDLIFE) {
            mIndicatorLayout.setVisibility(INVISIBLE);
        } else if (type == ViewPagerType.BLINQMARKET) {
            mCommodityTextView.setVisibility(GONE);
            // Inflated without a parent, so the params below alone place it at the bottom with the
            // same 11-pixel margin as the caption.
            View view = LayoutInflater.from(mContext).inflate(R.layout.viewpager_text_layout, null);
            LayoutParams params = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM, -1);
            params.setMargins(0, 0, 0, 11);
            addView(view, params);
        } else if (type == ViewPagerType.NONE) {
            mCommodityTextView.setVisibility(View.INVISIBLE);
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
                mPageContorlViews[arg0].setImageResource(indicatorSelect);
                if (mCurrentPageNum < mPageContorlViews.length) {
                    mPageContorlViews[mCurrentPageNum].setImageResource(indicatorUnselect);
                }
                mCurrentPageNum = arg0;
            }
        }

    }
}
