package cn.velvotor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tab strip of the order, coupon, reward and point lists: equal-width tabs whose text size the
 * screen sets, and which can turn the pager to a tab itself.
 */
public class PagerSlidingTabStripForOrderList extends PagerSlidingTabStrip {

    public PagerSlidingTabStripForOrderList(Context context) {
        super(context);
    }

    public PagerSlidingTabStripForOrderList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStripForOrderList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Tab text size in sp.
     */
    public void setTextSize(int textSizeSp) {
        setTabTextSize(textSizeSp);
    }

    /**
     * Turns the bound pager to the tab's page; setViewPager must have been called.
     */
    public void setCurrentItem(int position) {
        selectPage(position);
    }
}
