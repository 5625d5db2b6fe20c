package cn.velvotor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Scrolling tab strip of the shop categories: each tab keeps its own width, so any number of
 * categories fit and the row scrolls to follow the pager.
 */
public class EasySlidingTabs extends PagerSlidingTabStrip {

    public EasySlidingTabs(Context context) {
        super(context);
    }

    public EasySlidingTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EasySlidingTabs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean defaultExpand() {
        return false;
    }
}
