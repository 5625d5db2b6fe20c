/*
 * Lists bean records, showing each record's remark, amount and date, and marking its type with a
 * label, an icon and a text color. Type "1" shows "参与" with the plus icon, and type "2" shows "兑换"
 * with the reduce icon. setDrawable chooses the icon and color from a flag and places the icon
 * left of the amount.
 */
package cn.velvotor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.model.BeanInfo;

import java.util.List;

public class BeanDetailsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Public and used directly by getView, so a caller that changes it must call
     * notifyDataSetChanged.
     */
    public List<BeanInfo> mDatas;
    private Resources resources;
    /**
     * Holds the icon chosen by the latest setDrawable call; it is shared across rows rather than
     * kept per row.
     */
    private Drawable drawable;

    public BeanDetailsAdapter(Context context, List<BeanInfo> mDatas) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.resources = context.getResources();
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return (mDatas.size() != 0) ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_beandetails_item, null);
            vh = new ViewHolder();
            vh.tvType = (TextView) convertView.findViewById(R.id.tv_type_deandetails);
            vh.tvDate = (TextView) convertView.findViewById(R.id.tv_date_deandetails);
            vh.tvDescription = (TextView) convertView.findViewById(R.id.tv_description_deandetails);
            vh.tvNumber = (TextView) convertView.findViewById(R.id.tv_number_deandetails);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.tvDescription.setText(mDatas.get(position).remark);
        vh.tvNumber.setText(mDatas.get(position).amount);
        vh.tvDate.setText(mDatas.get(position).create_date);
        // Type is compared exactly; for any other type the label, icon and color stay as the
        // recycled row last had them.
        if (mDatas.get(position).type.equals("1")) {
            vh.tvType.setText("参与");
            setDrawable("plus",vh.tvNumber);
        } else if (mDatas.get(position).type.equals("2")) {
            vh.tvType.setText("兑换");
            setDrawable("reduce",vh.tvNumber);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvType;
        TextView tvDate;
        TextView tvDescription;
        TextView tvNumber;
    }

    /**
     * The flag is matched ignoring case: "plus" gives the plus icon with one color, "reduce" the
     * reduce icon with another.
     */
    public void setDrawable(String flag, TextView tv){

        if (flag.equalsIgnoreCase("plus")){
            drawable = resources.getDrawable(R.drawable.icon_plus_beandetails);
            tv.setTextColor(resources.getColor(R.color.color_ff005f));
        }else if (flag.equalsIgnoreCase("reduce")){
            drawable = resources.getDrawable(R.drawable.icon_reduce_beandetails);
            tv.setTextColor(resources.getColor(R.color.color_0ee231));
        }
        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The icon goes in the left slot; passing null for the other three clears any icons there.
        tv.setCompoundDrawables(drawable, null, null, null);
    }
}
