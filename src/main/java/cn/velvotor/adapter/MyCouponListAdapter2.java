/*
 * Binds coupons of the NewModel Coupon type to rows showing an image, a name, a code, validity
 * dates and a description. setDatas replaces the list by reference and redraws, and getDatas hands
 * back that same reference. The pull-to-refresh list is only stored for callers. Each row's view
 * id is set to its coupon's id.
 */
package cn.velvotor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.model.NewModel.Coupon;
import cn.velvotor.view.PullToRefreshListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的美容 -【优惠券】 - 适配器
 */
public class MyCouponListAdapter2 extends BaseAdapter {
    private static final SimpleDateFormat SDF_TO = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public boolean isShowButton = false;

    private List<Coupon> mDatas;

    private PullToRefreshListView mList;

    private Activity mContext;
    /**
     * Stores the list for callers to fetch back through getListView.
     */
    public void setList(PullToRefreshListView list) {
        mList = list;

    }

    public PullToRefreshListView getListView() {
        return mList;
    }


    public MyCouponListAdapter2(Activity com) {
        this.mContext = com;
    }

    /**
     * Null is accepted; getCount then reports zero rows.
     */
    public void setDatas(List<Coupon> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Child views are found once per inflated row and kept in the holder tag, so recycled rows
        // skip the lookups.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.my_beauty_coupon_list_item2, null);
            viewHolder = new ViewHolder();
            viewHolder.couponImage = (ImageView) convertView.findViewById(R.id.coupon_image);
            viewHolder.couponName = (TextView) convertView.findViewById(R.id.couponName);
            viewHolder.suplyName = (TextView) convertView.findViewById(R.id.suplyName);
            viewHolder.couponNo = (TextView) convertView.findViewById(R.id.couponNo);
            viewHolder.valueDate = (TextView) convertView.findViewById(R.id.date);
            viewHolder.couponDescription = (TextView) convertView.findViewById(R.id.coupon_descrition);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.couponName.setText(mDatas.get(position).name);
        // code passes through String.valueOf before display, so it is shown as text regardless of
        // its declared type.
        viewHolder.couponNo.setText(String.valueOf(mDatas.get(position).code));
        // The two dates are shown exactly as received, joined by a tilde with no spaces and no
        // reformatting.
        viewHolder.valueDate.setText(mDatas.get(position).start_date + "~" +mDatas.get(position).end_date);
        ImageLoader.getInstance().displayImage(mDatas.get(position).coupon_image, viewHolder.couponImage);
        viewHolder.couponDescription.setText(mDatas.get(position).description);
        // The coupon id becomes the row view's id. Because getItem returns null and getItemId
        // returns 0, this is the only per-row identifier the adapter provides.
        convertView.setId(mDatas.get(position).id);

        return convertView;
    }

    /**
     * Formats a Date as yyyy-MM-dd with the shared Locale.US formatter.
     */
    private String getDateStr(Date date) {
        return SDF_TO.format(date);
    }

    /**
     * Returns the list given to setDatas, not a copy, so changes made through it appear only after
     * notifyDataSetChanged.
     */
    public List<Coupon> getDatas() {
        return mDatas;
    }

    /**
     * Holds a row's image and five text views, stored as the row's tag.
     */
    class ViewHolder {
         ImageView couponImage;
         TextView couponName;
         TextView suplyName;
         TextView couponNo;
         TextView valueDate;
         TextView couponDescription;

    }

}
