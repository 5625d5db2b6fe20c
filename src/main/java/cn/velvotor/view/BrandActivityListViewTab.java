/*
 * Shows a horizontally scrolling strip of category tabs, one CheckBox per category, each a third
 * of the screen wide. setCategories builds the tabs and checks the first one. Each tab click
 * unchecks the previous tab and swaps both tabs' icons between plain and selected. It then scrolls
 * the strip toward the clicked tab and reports the tab's category id to the listener. Icons load
 * asynchronously through ImageLoader and become the box's left drawable when ready.
 * setOnBoxClickListener must be called before the first tab click, because the click handler calls
 * the listener without a check.
 */
package cn.velvotor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.velvotor.R;
import cn.velvotor.model.BlogCategory;
import cn.velvotor.utils.StrUtils;
import cn.velvotor.utils.ViewUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/*
 * 生活圈中分类标签
 */
public class BrandActivityListViewTab extends HorizontalScrollView {
    /**
     * Inflated root layout, added as the single child of this scroll view.
     */
    private LinearLayout mWholeView;
    /**
     * Row inside mWholeView that receives one inflated item per category.
     */
    private LinearLayout mContainer;

    // 保存上一个选中的checkbox，方便对它进行更改drawable
    private CheckBox mPreCheckBox;
    /**
     * Together with mPreCheckBox and mPreId, describes the tab that is checked now, so the next
     * click can restore its plain icon.
     */
    private BlogCategory mPreCate;
    private int mPreId;
    // 保存当前所选中的Category Id
    private int mCurCateId;
    // 用来记录手指和视图的x坐标值
    private int mCurViewX;
    /**
     * Scroll offset seen at the previous move event, used to detect whether the strip actually
     * moved.
     */
    private int mPreViewX;
    private float mCurrentScrollX;
    /**
     * Finger x recorded at ACTION_DOWN; mCurrentScrollX is the latest finger x during a move.
     */
    private float mPreScrollX;
    private OnBoxItemClickListener mClickListener;

    private Context mContext;
    // 单个item的宽度，初始值是屏幕的三分之一大小
    private int mItemWidth;
    private int screenWidth;
    // 一共有几项
    private int cateCount;
    /**
     * 每一次滚动的单位
     */
    private float scrollUnit = 0;

    // 保存ImageView的集合，用来加载将要更换的图标
    private List<ImageView> mListImageView = new ArrayList<>();
    // 总体长度
    private int tabLength;
    /**
     * Number of consecutive move events during which the scroll offset did not change.
     */
    private int touchCount = 0;

    public BrandActivityListViewTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A third of the screen width, so three tabs fill the screen; for example, 1080 px gives
        // 360 px per tab.
        mItemWidth = wm.getDefaultDisplay().getWidth() / 3;
        screenWidth = wm.getDefaultDisplay().getWidth();
        initView(context);
    }

    public BrandActivityListViewTab(Context context) {
        this(context, null);
    }

    @SuppressWarnings({"ResourceType", "deprecation"})
    private void initView(Context context) {
        // HorizontalScrollView accepts only one direct child, so any existing child is cleared
        // before mWholeView is added.
        removeAllViews();
        mWholeView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.brand_life_radiogroup_tab, null);
        // 句话设置，就表示底部没有阴影
        setFadingEdgeLength(0);
        setHorizontalScrollBarEnabled(false);
        addView(mWholeView);
        mContainer = (LinearLayout) mWholeView.findViewById(R.id.child);
        // Applies to the scroll view itself, while setBackGroundResource below styles the inner
        // mWholeView.
        setBackgroundResource(R.drawable.brand_activity_fragment_tab);
    }

    /**
     * 设置背景颜色，如果有的情况适用
     *
     * @param resource
     */
    public void setBackGroundResource(int resource) {
        mWholeView.setBackgroundResource(resource);
    }

    /**
     * 设置背景颜色，如果有的情况适用
     *
     * @param color
     */
    public void setBackGroundColor(int color) {
        mWholeView.setBackgroundColor(color);
    }

    public int getCurrentCategoryId() {
        return mCurCateId;
    }

    // 设置标签内容
    public void setCategories(final List<BlogCategory> cate) {
        // An empty list returns early and leaves the current tabs and mCurCateId untouched.
        if (cate.size() == 0) {
            return;
        }
        mCurCateId = cate.get(0).category_id;
        cateCount = cate.size();// 标签的数量
        tabLength = mItemWidth * cateCount;// tab的长度
        // Spreads the overflow width evenly over the tab steps; with 5 tabs of 360 px on a 1080 px
        // screen, (1800 - 1080) / 4 = 180 px per tab index.
        scrollUnit = (float) (tabLength - screenWidth) / (cateCount - 1);// 每一个条目滑动的长度
        for (int i = 0; i < cateCount; i++) {
            final BlogCategory temp = cate.get(i);
            final ImageView image = new ImageView(mContext);
            mListImageView.add(image);
            RelativeLayout layoutItem = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.brand_tab_checkbox, null);
            final CheckBox box = (CheckBox) layoutItem
                    .findViewById(R.id.checkbox_life);
            // Boxed copy of the loop index, captured by the click listener to know its own
            // position.
            final Integer y = i;
            box.setText(cate.get(i).name);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    mItemWidth, LayoutParams.WRAP_CONTENT);
            layoutItem.setLayoutParams(params);
            if (i == 0) {
                mPreCheckBox = box;
                mCurCateId = temp.category_id;
                mPreId = i;
                mPreCate = cate.get(0);
                // 初始化适配器后，第一个CheckBox是被选中的，所以要确保第一个被选中
                box.setChecked(true);
                // Only the first tab starts with its selected_icon; the rest get their plain icon.
                setDrawable(i, box, temp.selected_icon);
            } else {
                box.setChecked(false);
                setDrawable(i, box, temp.icon);
            }
            box.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    // 设置点击事件
                    mPreCheckBox.setChecked(false);
                    setDrawable(mPreId, mPreCheckBox, mPreCate.icon);
                    mPreCheckBox = (CheckBox) v;
                    mPreId = y;
                    mCurCateId = temp.category_id;
                    ((CheckBox) v).setChecked(true);
                    // 更换checkbox的drawable
                    setDrawable(y, (CheckBox) v, cate.get(y).selected_icon);
                    mPreCate = cate.get(y);
                    // 点击过程中，自动滚动的标签
                    if (y > cateCount - 3 && y < cateCount) {
                        smoothScrollTo(
                                (int) (scrollUnit * y) + ViewUtils.getPixels(25, mContext),
                                0);
                    } else if (y < 3) {
                        smoothScrollTo(
                                (int) (scrollUnit * y) - ViewUtils.getPixels(30, mContext),
                                0);
                    } else {
                        smoothScrollTo((int) (scrollUnit * y), 0);

                    }
                    // 代理点击事件，让外部知道当前的categorytId
                    mClickListener.onClick(temp.category_id);
                }
            });
            mContainer.addView(layoutItem);
        }

    }

    /**
     * 设置CheckBox左侧的图标
     *
     * @param position  更改drawable图片所在的adapter项
     * @param box       进行设置所在的checkbox
     * @param url       开始的请求图片的地址
     */
    private void setDrawable(final int position, final CheckBox box,
                             String url) {
        // An empty url removes any existing icon rather than leaving the old one in place.
        if (StrUtils.isEmpty(url)) {
            box.setCompoundDrawables(null, null, null, null);
            return;
        }
        // The per-position ImageView serves only as the loader's target; the bitmap is taken from
        // the callback.
        ImageLoader.getInstance().displayImage(url, mListImageView.get(position),
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View imageview,
                                                  Bitmap bm) {
                        // Scales the width to keep the aspect ratio at a height of 15; a 60x30
                        // bitmap gives 60 * 15 / 30 = 30, so its bounds are getPixels(30) by
                        // getPixels(15). Bounds must be set because setCompoundDrawables draws
                        // using them.
                        Drawable bd = new BitmapDrawable(bm);
                        bd.setBounds(
                                0,
                                0,
                                ViewUtils
                                        .getPixels(
                                                (int) (bd.getMinimumWidth() * 15.0F / bd
                                                        .getMinimumHeight()), mContext),
                                ViewUtils.getPixels(15.0F, mContext));
                        box.setCompoundDrawables(bd, null, null, null);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Records where the finger went down, so each move event can measure its total
                // distance from there.
                mPreScrollX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger resets the stall count, so the next gesture starts fresh.
                touchCount = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                mCurrentScrollX = ev.getX();

                // Total horizontal finger travel since ACTION_DOWN, not since the last move.
                float dHandValue = mCurrentScrollX - mPreScrollX;
                mCurViewX = getScrollX();
                int dViewValue = mCurViewX - mPreViewX;
                mPreViewX = mCurViewX;
                // Counts consecutive moves with no change in scrollX, which happens when the strip
                // cannot scroll further.
                if (dViewValue == 0) {
                    touchCount += 1;
                } else {
                    touchCount = 0;
                }

                // When the finger has moved more than 5 px either way and the strip has stalled
                // for more than 8 moves, the parent is allowed to intercept. Returning false
                // passes the gesture on.
                if (dHandValue > 5 && touchCount > 8) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                if (dHandValue < -5 && touchCount > 8) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                break;
            default:
                break;
        }
        // All other cases, including normal scrolling, fall through to the default scroll
        // handling.
        return super.onTouchEvent(ev);
    }

    // 设置外部接口
    public void setOnBoxClickListener(OnBoxItemClickListener listener) {
        mClickListener = listener;
    }

    /**
     * 检测点击事件，并告知外界categoryId
     */
    public interface OnBoxItemClickListener {
        /**
         * Receives the category_id of the tab that was just clicked.
         */
        void onClick(int categoryId);
    }
}
