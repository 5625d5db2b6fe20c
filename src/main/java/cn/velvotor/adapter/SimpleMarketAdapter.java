/*
 * Shows products in a list with a picture, a title, and points and price labels. The image height
 * is set on every bind from the screen width. Labels are shown or hidden depending on whether
 * points and price are positive. The adapter keeps no Context; it inflates with the parent's
 * context.
 */
package cn.velvotor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.model.Product;
import cn.velvotor.utils.ViewUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SimpleMarketAdapter extends BaseAdapter {

	private List<Product> mDatas;

	/**
	 * Replaces the list and refreshes the view; a null list gives zero rows.
	 */
	public void setDatas(List<Product> list) {
		mDatas = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null and 0, so callers cannot get products through these methods.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;		
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_market_item, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.simple_market_pic);
			viewHolder.title = (TextView) convertView.findViewById(R.id.simple_market_title);
			viewHolder.point = (TextView) convertView.findViewById(R.id.simple_market_point);
			viewHolder.price = (TextView) convertView.findViewById(R.id.simple_market_price);
			viewHolder.plus = (TextView) convertView.findViewById(R.id.simple_market_plus);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Product product = mDatas.get(position);
		// The image height is set on every bind: screen width minus getPixels(30f), divided by
		// three with integer division. For example, 1080 and 90 give 330.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();
		params.height = (ViewUtils.getScreenWidth() - ViewUtils.getPixels(30f, parent.getContext())) / 3;
		viewHolder.image.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(product.image, viewHolder.image);
		viewHolder.title.setText(product.name);
		// Points are shown only when positive; the plus sign appears only when both points and
		// price are positive.
		if(product.points>0){
			viewHolder.point.setText(String.valueOf(product.points));
			viewHolder.point.setVisibility(View.VISIBLE);
		}else{
			viewHolder.point.setVisibility(View.GONE);
		}
		
		if(product.points>0&&product.price>0){
			viewHolder.plus.setVisibility(View.VISIBLE);
		}else{
			viewHolder.plus.setVisibility(View.GONE);
		}
		
		// A non-positive price clears the text, but the price view stays visible.
		if(product.price > 0){
			viewHolder.price.setText("¥ "+product.price);
		}else{
			viewHolder.price.setText("");
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so they are looked up only when the row is inflated.
	 */
	class ViewHolder {
		ImageView image;
		TextView title;
		TextView point;
		TextView price;
		TextView plus;
	}
}
