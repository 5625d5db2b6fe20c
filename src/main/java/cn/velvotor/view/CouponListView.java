/*
 * Shows a list of coupons as stacked checkbox rows, tracks one current coupon selection and
 * reports each change to a listener. setData rebuilds every row through getView. getView inflates
 * a row, takes its starting state from the coupon's isSelected flag and attaches a click handler.
 * The handlers share mPrePosition, selectedCouponId and the row list mViewList, and write
 * isSelected back into the caller's Coupon objects. getCouponId returns the selected coupon's id,
 * or -1 when none is selected.
 */
package cn.velvotor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.velvotor.R;
import cn.velvotor.adapter.OrderActivityCouponListViewItemAdapter;
import cn.velvotor.model.Coupon;
import cn.velvotor.utils.ViewUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class CouponListView extends LinearLayout {
    /**
     * Index of the row last made current, or -1; click handlers use it to find and clear the
     * previously selected row.
     */
    private int mPrePosition = -1;
    /**
     * offer_coupon_id of the selected coupon, or -1 when nothing is selected.
     */
    private int selectedCouponId = -1;
    /**
     * Row views in the same order as mDataList, so an index into one is an index into the other.
     */
    private List<View> mViewList = new ArrayList<View>();
    private List<Coupon> mDataList;

    private OrderActivityCouponListViewItemAdapter.OnCouponListClickListener mCouponListener;

    public CouponListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CouponListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list is kept by reference, so clicks change isSelected on the caller's own Coupon
     * objects; a null list leaves the view empty with no selection.
     */
    public void setData(List<Coupon> datas) {
        mDataList = datas;
        this.removeAllViews();
        // 旧的子视图已移除，位置索引需重新开始
        mViewList.clear();
        // Selection is cleared first because getView re-derives it from isSelected; if several
        // coupons are flagged the later one wins, e.g. flags at rows 1 and 3 leave mPrePosition at
        // 3.
        mPrePosition = -1;
        selectedCouponId = -1;
        if (datas != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                View convertView = getView(i);
                // Each row spans the full width and is 48 units tall, converted to pixels by
                // ViewUtils.getPixels.
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.getPixels(48.0f, getContext()));
                this.addView(convertView, params);
            }
        }
    }

    public int getCouponId() {
        return selectedCouponId;
    }

    class ViewHolder {
        CheckBox checkBox;
    }

    public void setOnCouponListClickListener(OrderActivityCouponListViewItemAdapter.OnCouponListClickListener onCouponListClickListener) {
        this.mCouponListener = onCouponListClickListener;
    }

    /**
     * Meant to run in position order from setData's loop, because it appends to mViewList and that
     * list's index must match position.
     */
    public View getView(final int position) {
        final ViewHolder holder = new ViewHolder();
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.order_acitivity_coupon_list_item_layout, null);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.coupon_name);
        convertView.setTag(holder);

        // A null coupon leaves the row's text and checked state as inflated.
        final Coupon coupon = mDataList.get(position);
        if (coupon != null) {
            String result = coupon.name;
            holder.checkBox.setText(result);
            if (coupon.isSelected) {
                holder.checkBox.setChecked(true);
                mPrePosition = position;
                selectedCouponId = coupon.offer_coupon_id;
            } else {
                holder.checkBox.setChecked(false);
            }
        }
        holder.checkBox.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                // 如果点击的当前不变，则反转状态
                if (mPrePosition == position) {
                    if (mDataList.get(position).isSelected) {
                        holder.checkBox.setChecked(false);
                        mDataList.get(position).isSelected = false;
                        if (mCouponListener != null) {
                            mCouponListener.getCouponDiscount(null);
                        }
                        selectedCouponId = -1;
                    } else {
                        selectedCouponId = mDataList.get(position).offer_coupon_id;
                        holder.checkBox.setChecked(true);
                        mDataList.get(position).isSelected = true;
                        if (mCouponListener != null) {
                            mCouponListener.getCouponDiscount(coupon);
                        }
                    }
                } else {
                    // 设置上一个为非选择状态
                    if (mPrePosition != -1) {
                        mDataList.get(mPrePosition).isSelected = false;
                        // The previous row's checkbox is reached through the ViewHolder tag on its
                        // view, which relies on mViewList lining up with mDataList.
                        ViewHolder tempHolder = (ViewHolder) mViewList.get(mPrePosition).getTag();
                        tempHolder.checkBox.setChecked(false);
                    }
                    // Example: with row 2 current, clicking row 5 clears row 2's flag and
                    // checkbox, then makes row 5 current and reports its coupon.
                    mPrePosition = position;
                    selectedCouponId = mDataList.get(position).offer_coupon_id;
                    // 设置当前被点击的状态为选择状态
                    mDataList.get(position).isSelected = true;
                    if (mCouponListener != null) {
                        mCouponListener.getCouponDiscount(coupon);
                    }
                }
            }
        });
        mViewList.add(convertView);
        return convertView;
    }
}
