/*
 * Shows a user's liked products, each with an image, name, cash price and points, plus a control
 * to remove the like. setDatas stores the list and refreshes the view, and getView reuses rows
 * through a ViewHolder. Tapping cancel sends a delete request through HttpService. On success the
 * product is removed from the same list the adapter renders. Which price and points parts are
 * visible depends on whether points and the two-decimal price are positive.
 */
package cn.velvotor.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.R;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.NewModel.LikeProduct;
import cn.velvotor.utils.StrUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

public class ProductListAdapter extends BaseAdapter {
	private List<LikeProduct> mDatas;
	private Context mContext;
	private int product_id;
	private int location;

	public ProductListAdapter(Context context) {
		super();
		mContext = context;
	}

	/**
	 * Replaces the list reference and refreshes; the delete callback later removes entries from
	 * this same list object.
	 */
	public void setDatas(List<LikeProduct> list) {
		mDatas = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null and 0 instead of real values, so callers that need a product must read it
		// through getDatas().
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// 如果没有历史缓存
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.my_beauty_product_list_item, null);

			holder = new ViewHolder();
			holder.productImage = (ImageView) convertView.findViewById(R.id.my_beauty_product_image);
			holder.productName = (TextView) convertView.findViewById(R.id.my_beauty_product_name);
			holder.cash = (TextView) convertView.findViewById(R.id.like_cash);
			holder.points = (TextView) convertView.findViewById(R.id.like_point);
			holder.pointIcon = (ImageView) convertView.findViewById(R.id.like_point_icon);
			holder.cancel = (TextView) convertView.findViewById(R.id.my_beauty_cancel_collect);
			holder.price_layout = (LinearLayout) convertView.findViewById(R.id.price_layout);
			holder.point_layout = (LinearLayout) convertView.findViewById(R.id.point_layout);
			convertView.setTag(holder);
		} else {
			// 从历史缓存里面取出来
			holder = (ViewHolder) convertView.getTag();
		}
		// Rebound on every getView so a recycled row deletes the product at its current position.
		holder.cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// The item is captured before the asynchronous request, so removal on success
				// targets that object even if positions shift while the request is pending.
				final LikeProduct item = mDatas.get(position);
				HttpService.delLikeProduct("product", Integer.valueOf(mDatas.get(position).ref_id),
						new HttpBase.HttpResponseHandler() {

							@Override
							public void onSuccess(JSONObject obj) {
								// Removes by object identity rather than index, then redraws the
								// list.
								mDatas.remove(item);
								notifyDataSetChanged();
							}

							@Override
							public void onException(ConnectionException e) {
								// On failure only the exception message is shown; the list is left
								// unchanged.
								Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
							}
						});
			}
		});

		ImageLoader.getInstance().displayImage(mDatas.get(position).image, holder.productImage);
		// The name is decoded from HTML first, and the resulting text is then passed through
		// StrUtils.convertHtmlToText.
		holder.productName.setText(StrUtils.convertHtmlToText(Html.fromHtml(mDatas.get(position).name).toString()));
		String point = mContext.getString(R.string.my_like_product_point,
				String.valueOf(mDatas.get(position).points));
		String cash = mContext.getString(
				R.string.my_like_product_cash,
				String.valueOf(new DecimalFormat("0.00").format(new BigDecimal(mDatas.get(position).price)).toString()));
		// Four cases from points > 0 and the price formatted to two decimals and compared as text
		// with "0.00". For example, price 12.5 gives "12.50", which sorts after "0.00", so a
		// product with points shows both parts. Every branch sets the text and visibility of all
		// four parts, so a recycled row keeps nothing from its previous item.
		if (Long.valueOf(mDatas.get(position).points) > 0
				&& String.valueOf(new DecimalFormat("0.00").format(new BigDecimal(mDatas.get(position).price))
						.toString()).compareTo("0.00") > 0) {
			holder.cash.setText(String.valueOf(new DecimalFormat("0.00").format(new BigDecimal(mDatas.get(position).price))
					.toString()));
			
			holder.price_layout.setVisibility(View.VISIBLE);
			holder.point_layout.setVisibility(View.VISIBLE);
			holder.points.setText(""+mDatas.get(position).points);
			holder.pointIcon.setVisibility(View.VISIBLE);
		} else if (Long.valueOf(mDatas.get(position).points) > 0
				&& String.valueOf(new DecimalFormat("0.00").format(new BigDecimal(mDatas.get(position).price))
						.toString()).compareTo("0.00") <= 0) {
			// Points only: the cash text is cleared and the price layout hidden.
			holder.points.setText(""+mDatas.get(position).points);
			holder.pointIcon.setVisibility(View.VISIBLE);
			holder.cash.setText("");
			holder.point_layout.setVisibility(View.VISIBLE);
			holder.price_layout.setVisibility(View.GONE);
		} else if (Long.valueOf(mDatas.get(position).points) <= 0
				&& String.valueOf(new DecimalFormat("0.00").format(new BigDecimal(mDatas.get(position).price))
						.toString()).compareTo("0.00") > 0) {
			// Cash only: the points text is cleared, and the icon and point layout are hidden.
			holder.cash.setText(String.valueOf(new DecimalFormat("0.00").format(new BigDecimal(mDatas.get(position).price))
					.toString()));
			holder.points.setText("");
			holder.pointIcon.setVisibility(View.GONE);
			holder.price_layout.setVisibility(View.VISIBLE);
			holder.point_layout.setVisibility(View.GONE);
		} else {
			// Neither a positive price nor positive points: both parts are cleared and hidden.
			holder.cash.setText("");
			holder.points.setText("");
			holder.pointIcon.setVisibility(View.GONE);
			holder.price_layout.setVisibility(View.GONE);
			holder.point_layout.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so lookups happen only on inflation.
	 */
	class ViewHolder {
		ImageView productImage; // 产品图片
		TextView productName; // 产品名称
		ImageView pointIcon;
		TextView cash;
		TextView points;
		View price_layout;
		View point_layout;
		TextView cancel;

	}

	/**
	 * Returns the live list, including removals made by successful delete callbacks.
	 */
	public List<LikeProduct> getDatas() {
		return mDatas;
	}

}
