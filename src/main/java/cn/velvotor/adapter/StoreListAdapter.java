/*
 * Shows the stores of one city as rows: a name, then address, phone and opening-hours lines, each
 * prefixed by a label string from resources. setDatas replaces the list, turning null into an
 * empty list, and redraws. getView recycles rows through a ViewHolder, and setLine decides for
 * each line whether it is shown.
 */
package cn.velvotor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.model.NewModel.Store;

import java.util.ArrayList;
import java.util.List;

/**
 * The stores of one city: name, address, phone and opening hours.
 */
public class StoreListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Never null, since it starts empty and setDatas turns null into a new empty list. That is why
     * getCount needs no null check.
     */
    private List<Store> mDatas = new ArrayList<Store>();

    public StoreListAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list (a city whose stores have not arrived yet) shows no rows.
     */
    public void setDatas(List<Store> datas) {
        mDatas = datas == null ? new ArrayList<Store>() : datas;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's live list. Changes made through it appear only after
     * notifyDataSetChanged.
     */
    public List<Store> getDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.store_list_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.store_item_name);
            holder.address = (TextView) convertView.findViewById(R.id.store_item_address);
            holder.phone = (TextView) convertView.findViewById(R.id.store_item_phone);
            holder.time = (TextView) convertView.findViewById(R.id.store_item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Store store = mDatas.get(position);
        holder.name.setText(store.name);
        // Label and value are joined with no separator, so the label string must carry its own
        // punctuation. For example, label "A: " with value "B" shows "A: B".
        setLine(holder.address, mContext.getString(R.string.store_item_address), store.address);
        setLine(holder.phone, mContext.getString(R.string.store_item_phone), store.phone);
        setLine(holder.time, mContext.getString(R.string.store_item_time), store.opening_time);
        return convertView;
    }

    /**
     * An empty value hides its line instead of showing a bare label.
     */
    private void setLine(TextView view, String label, String value) {
        if (TextUtils.isEmpty(value)) {
            // GONE removes the line's space entirely. The other branch must set VISIBLE again
            // because a recycled row may arrive with the line hidden.
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(label + value);
        }
    }

    static class ViewHolder {
        TextView name;
        TextView address;
        TextView phone;
        TextView time;
    }
}
