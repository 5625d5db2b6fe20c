package cn.velvotor.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that turns its pages by itself every interval once startAutoScroll() is called, until
 * stopAutoScroll(). Direction RIGHT goes to the next page, LEFT to the previous one. With cycle on,
 * passing the last (or first) page goes round to the other end; with it off, scrolling stops there.
 * With stopScrollWhenTouch, a finger on the pager pauses the turning until it lifts.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final long DEFAULT_INTERVAL = 3000;

    private long mInterval = DEFAULT_INTERVAL;
    private int mDirection = RIGHT;
    private boolean mCycle = true;
    private boolean mStopScrollWhenTouch = true;
    /** Whether going round from one end to the other slides or jumps. */
    private boolean mBorderAnimation = true;

    private boolean mAutoScroll = false;
    private boolean mStoppedByTouch = false;

    /**
     * Posted on the view, so it only runs while the pager is attached to a window, and resumes
     * when it is attached again.
     */
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mAutoScroll) {
                return;
            }
            if (scrollOnce()) {
                postDelayed(this, mInterval);
            } else {
                mAutoScroll = false;
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        startAutoScroll((int) mInterval);
    }

    /**
     * Starts turning the pages, the first turn after delayTimeInMills.
     */
    public void startAutoScroll(int delayTimeInMills) {
        mAutoScroll = true;
        removeCallbacks(mScrollRunnable);
        postDelayed(mScrollRunnable, delayTimeInMills);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        removeCallbacks(mScrollRunnable);
    }

    /**
     * Turns one page; false when there is nowhere to go.
     */
    private boolean scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            // Nothing to turn yet; keep waiting for pages.
            return true;
        }
        int current = getCurrentItem();
        int next = mDirection == LEFT ? current - 1 : current + 1;
        if (next < 0) {
            if (!mCycle) {
                return false;
            }
            setCurrentItem(count - 1, mBorderAnimation);
        } else if (next >= count) {
            if (!mCycle) {
                return false;
            }
            setCurrentItem(0, mBorderAnimation);
        } else {
            setCurrentItem(next, true);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mStopScrollWhenTouch) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN && mAutoScroll) {
                mStoppedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                    && mStoppedByTouch) {
                mStoppedByTouch = false;
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    /**
     * LEFT or RIGHT.
     */
    public void setDirection(int direction) {
        mDirection = direction;
    }

    public void setCycle(boolean cycle) {
        mCycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        mStopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        mBorderAnimation = borderAnimation;
    }
}
