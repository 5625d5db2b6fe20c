/*
 * Shows the products of one order, inflating a fresh row on every getView call with no view reuse.
 * Each row gets the product image, name, price formatted to two decimals, points, quantity and a
 * shipping tag. getCount is 0 until setDatas supplies a list.
 */
package cn.velvotor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.model.NewModel.OrderProductDetail;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class OrderDetailAdapter extends BaseAdapter{
	List<OrderProductDetail> mDatas;
	/**
	 * Always two decimal places; for example 12.5 formats as 12.50.
	 */
	private DecimalFormat df=new DecimalFormat("0.00");
	@Override
	public int getCount() {
		return mDatas==null?0:mDatas.size();
	}

	
	public void setDatas(List<OrderProductDetail> details){
		mDatas=details;
		notifyDataSetChanged();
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

		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_order_detail_item,null);
		ImageView image = (ImageView) view.findViewById(R.id.order_detail_item_image);
		TextView title  = (TextView) view.findViewById(R.id.order_detail_item_title);
		TextView price  = (TextView) view.findViewById(R.id.order_detail_item_price);
		TextView points = (TextView) view.findViewById(R.id.order_detail_item_points);
		TextView count = (TextView) view.findViewById(R.id.order_detail_item_count);
		TextView tv_post_type_or_self_get = (TextView) view.findViewById(R.id.tv_post_type_or_self_get);
		TextView tvPackageOrCoupon = (TextView) view.findViewById(R.id.tv_package_or_coupon);
		LinearLayout priceContainer = (LinearLayout) view.findViewById(R.id.order_detail_item_price_container);
		LinearLayout pointsContainer = (LinearLayout) view.findViewById(R.id.order_detail_item_points_container);
		OrderProductDetail product = mDatas.get(position);
		if (product.image != null){
			// Image values that do not start with http are treated as paths relative to the image
			// host and prefixed before loading.
			if (product.image.startsWith("http"))
				ImageLoader.getInstance().displayImage(product.image,image);
			else
				ImageLoader.getInstance().displayImage("http://images.example/"+product.image,image);
		}

		title.setText(product.name);
		// Price goes through BigDecimal before formatting; a null price or points value leaves the
		// layout's own text in place.
		if (product.price != null)
			price.setText(df.format(new BigDecimal(product.price)));
		if (product.points != null)
			points.setText(String.valueOf(product.points));
		count.setText("X "+product.quantity);

		// A shipping value of "1" labels the row as logistics delivery and "2" as in-store pickup.
		// Any other value hides the tag; this cannot affect other rows because each row is newly
		// inflated.
		if (product.shipping.equals("1")) {
			tv_post_type_or_self_get.setText("物流配送");
			tv_post_type_or_self_get.setBackgroundResource(R.drawable.commodity_detail_circle_g);
		} else if (product.shipping.equals("2")) {
			tv_post_type_or_self_get.setText("门店自提");
			tv_post_type_or_self_get.setBackgroundResource(R.drawable.commodity_detail_circle_r);
		} else {
			tv_post_type_or_self_get.setVisibility(View.GONE);
		}

		return view;
	}


}
