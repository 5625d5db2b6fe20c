/*
 * Lists the coupons available for an order as checkboxes. A tap keeps at most one selected by
 * clearing the previous one. Selection lives in each Coupon's isSelected flag and is mirrored by
 * mPrePosition and selectedCouponId. getView copies both from the flag when it draws a selected
 * row, and a tap moves or toggles the selection, reports the chosen coupon or null to the
 * listener, then redraws the list.
 */
package cn.velvotor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import cn.velvotor.R;
import cn.velvotor.model.Coupon;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class OrderActivityCouponListViewItemAdapter extends BaseAdapter {
    private List<Coupon> mDataList;
    /**
     * -1 means no selected row is known; otherwise it holds the index of the last row selected.
     */
    private int mPrePosition = -1;
    private int selectedCouponId = -1;
    private OnCouponListClickListener mCouponListener;

    public OrderActivityCouponListViewItemAdapter(List<Coupon> dataList) {
        mDataList = dataList;
    }

    public void setOnCouponListClickListener(OnCouponListClickListener listener) {
        mCouponListener = listener;
    }

    /**
     * New data forgets the old selection; it is rebuilt from isSelected as rows are drawn.
     */
    public void setDataList(List<Coupon> dataList) {
        mDataList = dataList;
        mPrePosition = -1;
        selectedCouponId = -1;
        notifyDataSetChanged();
    }

    public int getCouponId() {
        return selectedCouponId;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the layout params on the XML root are not applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_acitivity_coupon_list_item_layout, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.coupon_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Coupon coupon = mDataList.get(position);
        if (coupon != null) {
            String result = coupon.name;
            holder.checkBox.setText(result);
            if (coupon.isSelected) {
                holder.checkBox.setChecked(true);
                // Drawing a preselected coupon adopts it, so selectedCouponId reflects a selection
                // that came with the data once that row has been shown.
                mPrePosition = position;
                selectedCouponId = coupon.offer_coupon_id;
            } else {
                holder.checkBox.setChecked(false);
            }
        }
        final ViewHolder finalHolder = holder;
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Tapping the selected row again toggles it off; deselecting sends null to the
                // listener and sets the id to -1, while mPrePosition keeps the row index.
                if (mPrePosition == position) {
                    Coupon preCoupon = mDataList.get(position);
                    boolean preSelected = preCoupon.isSelected;
                    if (preSelected) {
                        finalHolder.checkBox.setChecked(false);
                        mDataList.get(position).isSelected = false;
                        if (mCouponListener != null) {
                            mCouponListener.getCouponDiscount(null);
                        }
                        selectedCouponId = -1;
                    } else {
                        selectedCouponId = mDataList.get(position).offer_coupon_id;
                        finalHolder.checkBox.setChecked(true);
                        mDataList.get(position).isSelected = true;
                        if (mCouponListener != null) {
                            mCouponListener.getCouponDiscount(coupon);
                        }
                    }
                } else {
                    // Tapping another row clears only the previous coupon's flag, and
                    // notifyDataSetChanged then redraws that checkbox unchecked. For example, with
                    // A selected at 0, tapping B at 1 sets A false, mPrePosition 1 and the id to
                    // B's offer_coupon_id.
                    if (mPrePosition != -1) {
                        Coupon preCoupon = mDataList.get(mPrePosition);
                        preCoupon.isSelected = false;
                    }
                    mPrePosition = position;
                    selectedCouponId = mDataList.get(position).offer_coupon_id;
                    mDataList.get(position).isSelected = true;
                    if (mCouponListener != null) {
                        mCouponListener.getCouponDiscount(coupon);
                    }

                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        CheckBox checkBox;
    }

    public interface OnCouponListClickListener {
        void getCouponDiscount(Coupon coupon);
    }

}
