/*
 * Binds a list of LbsInfo offers to rows of a list view and opens the PrivilegeDetail screen when
 * a row's detail text is tapped. getView reuses inflated rows through a ViewHolder kept in the
 * view's tag. It fills each row with the image, distance, name, date range and either a
 * special-price or a discount layout, and picks one of two type images by row parity. Distance is
 * a great-circle distance from the item's coordinates to the user's location. That location is
 * read from BlinqApplication.bLocation once, when the adapter is built.
 */
package cn.velvotor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.PrivilegeDetail;
import cn.velvotor.model.LbsInfo;

import com.briralix.analytics.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠Item 列表 适配器
 * 
 * 
 */
public class PrivilegeAdapter extends BaseAdapter {
	/**
	 * Backing rows; setList swaps this reference without calling notifyDataSetChanged, so the
	 * caller must refresh the view after replacing it.
	 */
	private List<LbsInfo> list = new ArrayList<LbsInfo>();
	private Context context;
	/**
	 * User longitude and latitude, left at 0.0 when no location was known at construction;
	 * getDistance treats a zero value as "no location" and returns an empty string.
	 */
	private Double user_lon = 0.0;
	private Double user_lat = 0.0;

	public PrivilegeAdapter(Context context) {
		this.context = context;
		// The location is copied only here, so later location updates do not change distances
		// shown by this adapter instance.
		if (BlinqApplication.bLocation != null) {
			user_lon = BlinqApplication.bLocation.getLongitude();
			user_lat = BlinqApplication.bLocation.getLatitude();
		}
	}

	public void setList(List<LbsInfo> list) {
		this.list = list;
	}

	public List<LbsInfo> getList() {

		return this.list;
	}

	@Override
	public int getCount() {

		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		LbsInfo item = list.get(position);
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and stored in the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.active_privilege_item, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.privilege_image);
			viewHolder.type = (ImageView) convertView.findViewById(R.id.privilege_type);
			viewHolder.distance = (TextView) convertView.findViewById(R.id.privilege_distance);
			viewHolder.name = (TextView) convertView.findViewById(R.id.privilege_name);
			viewHolder.date = (TextView) convertView.findViewById(R.id.privilige_date);
			viewHolder.content = (TextView) convertView.findViewById(R.id.privilege_content);
			viewHolder.special_price = (TextView) convertView.findViewById(R.id.special_price);
			viewHolder.price = (TextView) convertView.findViewById(R.id.privilege_price);
			viewHolder.detail = (TextView) convertView.findViewById(R.id.privilege_detail);
			viewHolder.imageView1 = (TextView) convertView.findViewById(R.id.imageView1);
			viewHolder.imageView2 = (TextView) convertView.findViewById(R.id.imageView2);
			viewHolder.item_type = (TextView) convertView.findViewById(R.id.lbs_item_type);
			viewHolder.special_privilege = (LinearLayout) convertView.findViewById(R.id.special_privilege);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The placeholder is set explicitly because a recycled ImageView would otherwise keep the
		// previous row's picture.
		if (StringUtil.isEmpty(item.image)) {

			viewHolder.image.setImageResource(R.drawable.loading0);
		} else {
			ImageLoader.getInstance().displayImage(item.image, viewHolder.image);
		}

		// Coordinates are passed latitude first, matching getDistance's (lat, lon) order.
		viewHolder.distance.setText(getDistance(item.client_lat, item.client_lon));
		viewHolder.name.setText(item.name);
		// Start and end times are joined as "start~end" with no formatting.
		viewHolder.date.setText(item.start_time + "~" + item.end_time);
		viewHolder.content.setText(item.act_name);
		// 1 特价 2 折扣
		if (item.type.equals("1")) {
			// Special-price branch: shows the special-price block, the special price, and the
			// original price with a strike-through.
			viewHolder.special_privilege.setVisibility(View.VISIBLE);
			viewHolder.item_type.setText("特价");
			viewHolder.special_price.setText(item.special_price);
			viewHolder.price.setText("￥" + item.price);
			viewHolder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
			viewHolder.price.setVisibility(View.VISIBLE);
			viewHolder.imageView1.setVisibility(View.VISIBLE);
		} else {
			// Any type other than "1" falls here; both branches set every visibility they touch,
			// so a recycled row never keeps the other branch's layout.
			viewHolder.special_privilege.setVisibility(View.GONE);
			viewHolder.item_type.setText("折扣");
			BigDecimal b = new BigDecimal(item.discount);
			// The discount is rounded half-up to one decimal, e.g. 8.46 becomes 8.5 and is shown
			// as "8.5折".
			b = b.setScale(1, BigDecimal.ROUND_HALF_UP);
			Double discount = b.doubleValue();
			viewHolder.special_price.setText(discount + "折");
			viewHolder.price.setVisibility(View.GONE);
			viewHolder.imageView1.setVisibility(View.GONE);
		}

		/**
		 * 1 2交替显示
		 */
		if (position % 2 == 0) {
			// Even positions get limage_url1 and odd positions limage_url2; the click handler uses
			// the same parity so the detail screen receives the image shown in the row.
			ImageLoader.getInstance().displayImage(item.limage_url1, viewHolder.type);
		} else {
			ImageLoader.getInstance().displayImage(item.limage_url2, viewHolder.type);
		}

		/**
		 * 优惠详情点击事件
		 */
		viewHolder.detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				// The listener is rebound on every getView call, so a recycled row always opens
				// the item at its current position.
				Intent intent = new Intent(context, PrivilegeDetail.class);
				intent.putExtra("type", "1"); // 1 优惠详情
				// The item is read from the list at click time, not captured at bind time.
				intent.putExtra("activity_id", list.get(position).activity_id);
				if (position % 2 == 0) {
					intent.putExtra("type_url", list.get(position).limage_url1);
				} else {
					intent.putExtra("type_url", list.get(position).limage_url2);
				}
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated.
	 */
	public class ViewHolder {
		ImageView image;
		ImageView type;
		TextView distance;
		TextView name;
		TextView date;
		TextView content;
		TextView special_price;
		TextView price;
		TextView detail;
		TextView imageView1;
		TextView imageView2;
		TextView item_type;
		LinearLayout special_privilege;
	}

	// 计算距离
	private static double EARTH_RADIUS = 6378.137;

	/**
	 * Converts degrees to radians.
	 */
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * Returns "" when either coordinate is empty or the user location is unknown; otherwise
	 * returns the distance as "Nm" below 1000 m or as ">" plus a km value at 1000 m and above. lat
	 * and lon must parse as numbers, because Double.valueOf throws on other text.
	 */
	public String getDistance(String lat, String lon) {
		String distance_str = "";

		if (StringUtil.isEmpty(lat) || StringUtil.isEmpty(lon)) {
			return distance_str;
		}

		if (user_lat != 0 && user_lon != 0) {
			Double b_lat = Double.valueOf(lat);
			Double b_lon = Double.valueOf(lon);
			double radLat1 = rad(b_lat);
			double radLat2 = rad(user_lat);
			double a = radLat1 - radLat2;
			double b = rad(b_lon) - rad(user_lon);
			// Haversine formula on the two latitudes and the longitude difference, giving the
			// central angle in radians; multiplying by EARTH_RADIUS (in km) turns it into
			// kilometres.
			double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
					* Math.pow(Math.sin(b / 2), 2)));
			s = s * EARTH_RADIUS;
			// Converts to metres and rounds to a whole metre, e.g. 0.8504 km becomes 850.
			s = Math.round(s * 1000);
			// At 1000 m or more the value is shown in km with a ">" prefix; below that it is shown
			// in metres, e.g. 850 gives "850m".
			if (s >= 1000) {
				s = s / 1000;
				distance_str = String.valueOf((Math.round(s * 10)) / 10 + "km");
				distance_str = ">" + distance_str;
			} else {
				distance_str = String.valueOf((Math.round(s) + "m"));
			}
		}

		return distance_str = distance_str + "";

	}
}
