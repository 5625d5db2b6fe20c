/*
 * Shows each store by name in a list and puts a visible check image on the row whose store_id
 * equals the store id saved in BlinqApplication under STORE_ID. setDatas replaces the list and
 * redraws it. getView recycles rows through a ViewHolder kept in each row's tag.
 */
package cn.velvotor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.model.Store;

import java.util.List;

/**
 * The cities (online stores) the user can switch to; the current one carries a check mark.
 */
public class ExchangeCityAdapter extends BaseAdapter {

    private List<Store> mDatas;

    public void setDatas(List<Store> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, before setDatas is first called, counts as zero rows, so getItem and
        // getView are not asked for any position.
        return mDatas == null ? 0 : mDatas.size();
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.exchange_city_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.city_item_name);
            holder.check = (ImageView) convertView.findViewById(R.id.city_item_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Store store = mDatas.get(position);
        holder.name.setText(store.name);
        // The null check must come first because store_id is unboxed to compare with the saved
        // int. The saved id falls back to 0 when none is stored.
        boolean current = store.store_id != null
                && store.store_id == BlinqApplication.getInt(BlinqApplication.STORE_ID, 0);
        // INVISIBLE rather than GONE keeps the check's space in the row. Every row sets the
        // visibility, so a recycled row never keeps the previous row's check.
        holder.check.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        ImageView check;
    }
}
