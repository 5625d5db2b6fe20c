/*
 * A horizontally scrolling row of category tabs, one CheckBox per Filter, each a third of the
 * screen wide, with one box checked at a time. setDatas builds the tabs and checks the first. A
 * click moves the check and stores the Filter's filter_id, then scrolls the row to an offset
 * derived from the tab's index and reports the id to the listener. onTouchEvent hands the gesture
 * back to the parent once the finger keeps moving but the row no longer scrolls.
 */
package cn.velvotor.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.velvotor.R;
import cn.velvotor.model.Filter;
import cn.velvotor.utils.ViewUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

/**
 * 自定义RadioGroup实现
 */
public class BlinqMarketListViewTab extends HorizontalScrollView {

    private LinearLayout mContainer;
    /**
     * The checked box. A click unchecks it before checking the new one, so after setDatas one box
     * stays checked, even when the same box is clicked again.
     */
    private CheckBox mPreCheckBox;
    private int mCurCateId;
    private OnBoxItemClickListener mClickListener;
    private Context mContext;
    private int mItemWidth;
    /**
     * Scroll offset per tab index, set in setDatas so that index 0 maps to 0 and the last index
     * maps to the full amount by which the row is wider than the screen.
     */
    private float scrollUnit = 0;
    private LinearLayout mWholeView;
    private float mPreScrollX;
    private float mCurrentScrollX;
    private int mCurViewX;
    private int mPreViewX;
    private int touchCount = 0;
    private int cateCount;
    private int tabLength;
    private int screenWidth;

    public BlinqMarketListViewTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        WindowManager wm = (WindowManager)context.getSystemService(
                Context.WINDOW_SERVICE);
        // Three tabs fill the screen width; e.g. a 1080-pixel screen gives 360-pixel tabs.
        mItemWidth = wm.getDefaultDisplay().getWidth() / 3;
        screenWidth = wm.getDefaultDisplay().getWidth();
        initView(context);
    }

    public BlinqMarketListViewTab(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        this.removeAllViews();
        mWholeView = (LinearLayout)LayoutInflater.from(context).inflate(
                R.layout.brand_life_radiogroup_tab, null);
        this.setFadingEdgeLength(0);
        this.setHorizontalScrollBarEnabled(false);
        this.addView(mWholeView);

        mContainer = (LinearLayout)mWholeView.findViewById(R.id.child);
        mContainer.setBackgroundDrawable(new BitmapDrawable());
    }
    
    public void setBackGroundResource(int id){
    	mWholeView.setBackgroundResource(id);
    }
    
    public void setBackGroundColor(int color){
    	mWholeView.setBackgroundColor(color);
    }

    /**
     * 获取当前分类ID
     */
    public int getCurrentCategoryId() {
        return mCurCateId;
    }

    /**
     * An empty list leaves the row untouched; otherwise tabs are appended after any children
     * mContainer already has. setOnBoxClickListener must be called before any tab is clicked,
     * since the click handler calls mClickListener directly.
     */
    public void setDatas(List<Filter> cate) {
        if (cate.size() == 0) {
            return;
        } else {
            this.cateCount = cate.size();
            this.tabLength = mItemWidth * cateCount;
            // Example: a 1080-pixel screen with 5 tabs of 360 pixels gives tabLength 1800 and
            // scrollUnit (1800 - 1080) / 4 = 180, so tab 4 maps to 720, the furthest the row can
            // scroll.
            this.scrollUnit = (float) (tabLength - screenWidth) / (cateCount - 1);
            for (int i = 0; i < cateCount; i++) {
                final Filter temp = cate.get(i);
                final Integer y = Integer.valueOf(i);
                RelativeLayout layoutItem = (RelativeLayout)LayoutInflater.from(
                        mContext).inflate(R.layout.market_tab_checkbox, null);

                final CheckBox box = (CheckBox)layoutItem.findViewById(R.id.checkbox);
                box.setText(cate.get(i).name);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutItem.setLayoutParams(params);

                if (i == 0) {
                    mPreCheckBox = box;
                    mCurCateId = temp.filter_id;
                    box.setChecked(true);
                } else {
                    box.setChecked(false);
                }
                box.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    	NBSEventTrace.onClickEvent(v);
                        mPreCheckBox.setChecked(false);
                        mPreCheckBox = (CheckBox)v;
                        mCurCateId = temp.filter_id;
                        ((CheckBox)v).setChecked(true);
                        
                        //Handle Index Scroll
                        if(y.intValue() > cateCount - 3 && y.intValue() <cateCount){
                        	// The first test wins. Indexes past cateCount - 3 get
                        	// ViewUtils.getPixels(25) added, other indexes below 3 get
                        	// ViewUtils.getPixels(30) subtracted, and the rest use the plain
                        	// offset. With 5 tabs, index 4 targets 720 plus 25 and index 2 targets
                        	// 360 minus 30; with 4 tabs, index 2 takes the first branch.
                        	// smoothScrollTo keeps the target within the scroll range.
                        	smoothScrollTo((int)(scrollUnit * y.intValue()) + ViewUtils.getPixels(25, mContext), 0);
                        }else if(y.intValue() < 3){
                        	smoothScrollTo((int)(scrollUnit * y.intValue()) - ViewUtils.getPixels(30, mContext), 0);
                        }else{
                        smoothScrollTo((int)(scrollUnit * y.intValue()), 0);
                        }

                        mClickListener.onClick(temp.filter_id);
                    }
                });

                mContainer.addView(layoutItem);
            }
            
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The down position is the fixed reference, and each move measures the finger's
                // total travel from it.
                mPreScrollX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                mCurrentScrollX = ev.getX();

                float dHandValue = mCurrentScrollX - mPreScrollX;

                mCurViewX = getScrollX();
                // touchCount counts the consecutive moves in which the scroll offset did not
                // change; any change resets it to 0.
                int dViewValue = mCurViewX - mPreViewX;
                mPreViewX = mCurViewX;
                if (dViewValue == 0) {
                    touchCount++;
                } else {
                    touchCount = 0;
                }

                // the view no longer scrolls while the finger keeps moving: let the parent take over
                if (dHandValue > 5 && touchCount > 8) {
                    // After more than 8 such moves, with the finger over 5 pixels from the down
                    // point in either direction, interception is allowed again and false is
                    // returned, so this view stops consuming the gesture.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }

                if (dHandValue < -5 && touchCount > 8) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger resets the count so the next gesture starts fresh; mPreViewX
                // is not reset.
                touchCount = 0;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);

    }

    public void setOnBoxClickListener(OnBoxItemClickListener listener) {
        mClickListener = listener;
    }

    public interface OnBoxItemClickListener {
        /**
         * 回调
         * 
         * @param checkboxId filter id of the clicked item
         */
        void onClick(int checkboxId);
    }
}
