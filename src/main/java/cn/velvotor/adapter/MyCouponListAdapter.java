/*
 * Binds coupons to rows showing an image, a name and a validity range built from the start and end
 * dates. When isShowLabel is set, each row also shows a tag image chosen by the coupon's status.
 * Data arrives through setDatas, which replaces the list and redraws. The pull-to-refresh list and
 * the OnDataChanged listener are only held here so callers can read them back through their
 * getters.
 */
package cn.velvotor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.model.Coupon;
import cn.velvotor.model.DrawHistory;
import cn.velvotor.view.PullToRefreshListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyCouponListAdapter extends BaseAdapter {
    /**
     * Static and shared by all instances; formats both validity dates as year-month-day using
     * Locale.US.
     */
    private static final SimpleDateFormat SDF_TO = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public boolean isShowButton = false;
    /**
     * Public flag read on every getView. Set it before the list draws, or call
     * notifyDataSetChanged after changing it.
     */
    public boolean isShowLabel = false;

    private List<Coupon> mDatas;

    private PullToRefreshListView mList;

    private Activity mContext;

    /**
     * Stored by setOnDataChanged and returned by getOnDataChanged.
     */
    private OnDataChanged mOnDataChanged;

    public OnDataChanged getOnDataChanged() {
        return mOnDataChanged;
    }

    public void setList(PullToRefreshListView list) {
        mList = list;

    }

    public PullToRefreshListView getListView() {
        return mList;
    }


    public void setOnDataChanged(OnDataChanged onDataChanged) {
        this.mOnDataChanged = onDataChanged;
    }

    /**
     * Callback that receives a DrawHistory; callers supply the implementation through
     * setOnDataChanged.
     */
    public interface OnDataChanged {
        public void onDataChanged(DrawHistory order);
    }

    public MyCouponListAdapter(Activity com) {
        this.mContext = com;
    }

    /**
     * The list is kept by reference; passing null makes getCount return zero.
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
        // A row is inflated once and its four views are cached in a holder tag; recycled rows
        // reuse that holder.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.coupon_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.productImage = (ImageView) convertView.findViewById(R.id.coupon_list_image);
            viewHolder.productTag = (ImageView) convertView.findViewById(R.id.coupon_list_image_tag);
            viewHolder.productName = (TextView) convertView.findViewById(R.id.coupon_list_name);
            viewHolder.productDate = (TextView) convertView.findViewById(R.id.coupon_list_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.productName.setText(mDatas.get(position).name);

        // The coupon_date resource is a format string that receives the start date and then the
        // end date, each converted by getDateStr.
        viewHolder.productDate.setText(String.format(mContext.getString(R.string.coupon_date),
                getDateStr(mDatas.get(position).date_start), getDateStr(mDatas.get(position).date_end)));

        // The coupon image is loaded through ImageLoader into the row's main image view.
        ImageLoader.getInstance().displayImage(mDatas.get(position).coupon_image, viewHolder.productImage);

        // The tag image is changed only when isShowLabel is true. A status other than active,
        // expired or used clears the tag image.
        if (isShowLabel) {
            if ("active".equals(mDatas.get(position).status)) {
                viewHolder.productTag.setImageResource(R.drawable.img_redtag);
            } else if ("expired".equals(mDatas.get(position).status)) {
                viewHolder.productTag.setImageResource(R.drawable.img_graytag);
            } else if ("used".equals(mDatas.get(position).status)) {
                viewHolder.productTag.setImageResource(R.drawable.img_greentag);
            } else {
                viewHolder.productTag.setImageDrawable(null);
            }
        }
        return convertView;
    }

    /**
     * Formats a Date as yyyy-MM-dd with the shared static formatter.
     */
    private String getDateStr(Date date) {
        return SDF_TO.format(date);
    }

    /**
     * Caches the row's two images and two texts so rebinding avoids repeated lookups.
     */
    class ViewHolder {
        ImageView productImage;
        ImageView productTag;
        TextView productName;
        TextView productDate;
    }

}
