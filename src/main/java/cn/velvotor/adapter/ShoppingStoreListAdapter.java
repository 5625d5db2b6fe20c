/*
 * Shows store summaries, each as opening time, name and address rows. The list is supplied through
 * the constructor and rendered as given, and rows reuse their inflated child views through a Views
 * holder in the tag.
 */
package cn.velvotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.model.NewModel.StoreBrief;

import java.util.ArrayList;
import java.util.List;

public class ShoppingStoreListAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this default list with its argument, which may be null; getCount
	 * then reports zero rows.
	 */
	List<StoreBrief> storeBriefs = new ArrayList<StoreBrief>();
	Context c;

	public ShoppingStoreListAdapter(Context c, List<StoreBrief> storeBriefs) {
		this.c = c;
		this.storeBriefs = storeBriefs;
	}

	@Override
	public int getCount() {
		return storeBriefs == null ? 0 : storeBriefs.size();
	}

	@Override
	public Object getItem(int position) {
		return storeBriefs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Views views;
		// Inflates and caches the three text views only when no recycled row is passed in.
		if (convertView == null) {
			views = new Views();
			convertView = LayoutInflater.from(c).inflate(R.layout.shopping_store_list_item, null);
			views.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
			views.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
			views.tv_store_address = (TextView) convertView.findViewById(R.id.tv_store_address);
			convertView.setTag(views);
		} else {
			views = (Views) convertView.getTag();
		}

		// Each field is set only when non-null; a null field clears the text the view
		// already had. Name and address get the "门店：" and "地点：" prefixes.
		if (storeBriefs.get(position).opening_time != null) {
			views.tv_duration.setText(storeBriefs.get(position).opening_time);
		} else {
			views.tv_duration.setText("");
		}
		if (storeBriefs.get(position).name != null) {
			views.tv_store_name.setText("门店：" + storeBriefs.get(position).name);
		} else {
			views.tv_store_name.setText("");
		}
		if (storeBriefs.get(position).address != null) {
			views.tv_store_address.setText("地点：" + storeBriefs.get(position).address);
		} else {
			views.tv_store_address.setText("");
		}

		return convertView;
	}

	/**
	 * Holds the three text views of a row so findViewById runs once per inflated row.
	 */
	public class Views {
		TextView tv_duration;
		TextView tv_store_name;
		TextView tv_store_address;
	}
}
