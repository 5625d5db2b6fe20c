/*
 * Keeps one TextView tab per adapter page in a horizontal LinearLayout inside the scroll view. A
 * single page listener, registered by setViewPager, drives the strip: onPageScrolled feeds
 * mCurrentPosition and mCurrentPositionOffset, which onDraw uses to slide the indicator and
 * scrollToChild uses to keep the tab in view; onPageSelected moves the text highlight; and the
 * idle state snaps both back to the pager's item. Each event is then passed on to the delegate
 * listener. setViewPager must be called before notifyDataSetChanged, which reads the pager's
 * adapter.
 */
package cn.velvotor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvotor.R;

/**
 * Row of tabs for a ViewPager, one per page titled with the adapter's page title. Tapping a tab
 * turns the pager to that page; as the pages move, a line under the tabs follows them and the
 * current tab's text takes the selected colour. With tabExpand (the default) the tabs share the
 * width equally; without it they keep their own width and the row scrolls.
 * <p>
 * Attributes (PagerSlidingTabStrip styleable): tabIndicatorColor, tabIndicatorHeight,
 * tabUnderlineColor, tabUnderlineHeight, tabTextColor, tabSelectedTextColor, tabTextSize,
 * tabPaddingLeftRight, tabExpand.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The only child of the scroll view; it holds the tabs in page order, so a child's index is
     * its page index.
     */
    private final LinearLayout mTabsContainer;
    private ViewPager mPager;
    /**
     * Optional; it receives each page event after the strip has handled it.
     */
    private ViewPager.OnPageChangeListener mDelegatePageListener;

    private int mTabCount;
    /**
     * Page at the left of the current scroll position, and how far (0 to 1) the pager has moved
     * toward the next page; onDraw uses both to place the indicator.
     */
    private int mCurrentPosition = 0;
    private float mCurrentPositionOffset = 0f;
    /**
     * Page whose tab gets the selected text colour. It changes on onPageSelected, not while a page
     * is being dragged.
     */
    private int mSelectedPosition = 0;

    private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mIndicatorColor;
    private int mIndicatorHeight;
    private int mUnderlineColor;
    private int mUnderlineHeight;
    private int mTextColor;
    private int mSelectedTextColor;
    private float mTextSize;
    private int mTabPadding;
    private boolean mExpand;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the container to at least the strip's width, which the weighted
        // tabs of tabExpand need in order to share it.
        setFillViewport(true);
        // A ViewGroup skips its own onDraw unless told otherwise, and the lines are drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        float density = getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip, defStyle, 0);
        mIndicatorColor = ta.getColor(R.styleable.PagerSlidingTabStrip_tabIndicatorColor, 0xffff0774);
        mIndicatorHeight = ta.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_tabIndicatorHeight,
                (int) (3 * density));
        mUnderlineColor = ta.getColor(R.styleable.PagerSlidingTabStrip_tabUnderlineColor, 0x1a000000);
        // At least one pixel, even on low-density screens.
        mUnderlineHeight = ta.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_tabUnderlineHeight,
                (int) Math.max(1, density));
        mTextColor = ta.getColor(R.styleable.PagerSlidingTabStrip_tabTextColor, 0xff666666);
        // The selected text defaults to the indicator colour.
        mSelectedTextColor = ta.getColor(R.styleable.PagerSlidingTabStrip_tabSelectedTextColor, mIndicatorColor);
        mTextSize = ta.getDimension(R.styleable.PagerSlidingTabStrip_tabTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        mTabPadding = ta.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_tabPaddingLeftRight,
                (int) (16 * density));
        // Subclasses change the fallback through defaultExpand; the attribute still wins when it
        // is set.
        mExpand = ta.getBoolean(R.styleable.PagerSlidingTabStrip_tabExpand, defaultExpand());
        ta.recycle();

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Whether the tabs share the width when the layout does not say.
     */
    protected boolean defaultExpand() {
        return true;
    }

    /**
     * Binds the strip to the pager, which must already have its adapter, and builds the tabs.
     */
    public void setViewPager(ViewPager pager) {
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (mPager != null) {
            // Unhooks the previous pager so that only the new one moves the strip.
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        mPager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    /**
     * Also told of the pager's page changes, after the strip has followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Rebuilds from scratch: earlier tab views are dropped, along with their click listeners.
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        mTabCount = adapter.getCount();
        for (int i = 0; i < mTabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        // The indicator and the highlight start at the pager's current item with no offset.
        mCurrentPosition = mPager.getCurrentItem();
        mSelectedPosition = mCurrentPosition;
        mCurrentPositionOffset = 0f;
        updateTabStyles();
        // Posted because new tabs have no positions until they are laid out; scrolling at once
        // would read lefts of 0.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(mCurrentPosition, 0);
            }
        });
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab captures its own index; turning the pager fires the page listener,
                // which then updates the strip.
                mPager.setCurrentItem(position);
            }
        });
        // With expand, zero width and weight 1 split the container's width equally; otherwise each
        // tab is as wide as its text plus padding.
        LinearLayout.LayoutParams params = mExpand
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mTabsContainer.addView(tab, position, params);
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabCount; i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            // Size and colour are reapplied to every tab, so a change from setTabTextSize or a new
            // selection reaches them all.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setTextColor(i == mSelectedPosition ? mSelectedTextColor : mTextColor);
        }
    }

    /**
     * Sets the tab text size in sp.
     */
    protected void setTabTextSize(int sp) {
        // The sp value is converted with the display metrics, so it follows the user's font scale.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        updateTabStyles();
    }

    /**
     * Turns the bound pager to the page.
     */
    protected void selectPage(int position) {
        // Does nothing before setViewPager.
        if (mPager != null) {
            mPager.setCurrentItem(position);
        }
    }

    /**
     * Scrolls the row so the tab being moved to stays in view, a little in from the left edge.
     */
    private void scrollToChild(int position, int offset) {
        // Guards against an empty strip and a position past the last tab, where getChildAt would
        // return null.
        if (mTabCount == 0 || position >= mTabCount) {
            return;
        }
        int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            // Example: strip 400 wide and tab left at 300 with offset 0 scrolls to 200, a quarter
            // of the width in; the first tab at rest scrolls to 0. HorizontalScrollView clamps the
            // result to its content.
            newScrollX -= getWidth() / 4;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || mTabCount == 0) {
            return;
        }
        int height = getHeight();

        mRectPaint.setColor(mUnderlineColor);
        // Drawn in scrolled content coordinates across the whole row of tabs, so it moves with
        // them.
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);

        // The line sits under the current tab and slides toward the next one as the page moves.
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        if (currentTab == null) {
            return;
        }
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Example: current tab 0-100, next 100-250, offset 0.4 gives left 0.4*100 + 0.6*0 = 40 and
        // right 0.4*250 + 0.6*100 = 160. On the last tab there is no next one, so the line stays
        // under it.
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            lineLeft = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * lineLeft;
            lineRight = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * lineRight;
        }
        mRectPaint.setColor(mIndicatorColor);
        canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mRectPaint);
    }

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            // Skips the scroll when the page has no tab, since getChildAt(position) would be null.
            if (position < mTabCount) {
                // The pixel offset is that fraction of the current tab's width, so the row scrolls
                // smoothly from tab to tab.
                scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
            }
            // Redraws the indicator at the new offset.
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mSelectedPosition = position;
            updateTabStyles();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // At rest the position is taken from the pager and the offset is reset to 0, so
                // the indicator and the scroll settle exactly on the current tab.
                mCurrentPosition = mPager.getCurrentItem();
                mCurrentPositionOffset = 0f;
                scrollToChild(mCurrentPosition, 0);
                invalidate();
            }
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }
    };
}
