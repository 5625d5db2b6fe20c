/*
 * Lists money detail records, each row showing remark, amount and date, with the amount styled by
 * a plus or reduce icon and color taken from its type. getView fills recycled rows through a
 * ViewHolder and calls setDrawable to style the amount.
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
import cn.velvotor.model.MoneyInfo;

import java.util.List;

/**
 * 金帛明细的适配器
 *
 */
public class MoneyDetailsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Drawable drawable;
	private Context context;
	private Resources resources;
	public List<MoneyInfo> mDatas;

	public MoneyDetailsAdapter(Context context, List<MoneyInfo> mDatas) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.resources = context.getResources();
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {

		// Both branches return the size, so an empty list gives 0.
		return mDatas.size() != 0 ? mDatas.size() : 0;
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
			convertView = inflater.inflate(R.layout.layout_beandetails_item,
					null);
			vh = new ViewHolder();
			//类型
			vh.tvType = (TextView) convertView
					.findViewById(R.id.tv_type_deandetails);
			//日期
			vh.tvDate = (TextView) convertView
					.findViewById(R.id.tv_date_deandetails);
			//描述
			vh.tvDescription = (TextView) convertView
					.findViewById(R.id.tv_description_deandetails);
			//数量
			vh.tvNumber = (TextView) convertView
					.findViewById(R.id.tv_number_deandetails);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// The remark is shown in the type column.
		vh.tvType.setText(mDatas.get(position).remark);
		vh.tvNumber.setText(mDatas.get(position).amount);
		vh.tvDate.setText(mDatas.get(position).create_date);
		// Type "1" gets the plus style and "2" the reduce style; for any other type the recycled
		// row keeps the icon and color it had before.
		if (mDatas.get(position).type.equals("1")) {
			setDrawable("plus", vh.tvNumber);
		} else if (mDatas.get(position).type.equals("2")) {
			setDrawable("reduce", vh.tvNumber);

		}

		return convertView;
	}

	/**
	 * Sets the text color and a left icon from the flag, matched without case.
	 */
	public void setDrawable(String flag, TextView tv) {


		if (flag.equalsIgnoreCase("plus")) {
			drawable = resources
					.getDrawable(R.drawable.icon_plus_beandetails);
			tv.setTextColor(resources.getColor(R.color.color_ff005f));
		} else if (flag.equalsIgnoreCase("reduce")) {
			drawable = resources.getDrawable(R.drawable.icon_reduce_beandetails);
			tv.setTextColor(resources.getColor(R.color.color_0ee231));
		}


		// setCompoundDrawables draws only within the drawable's bounds, so the icon is given its
		// minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * Caches the row's text views so a recycled row skips findViewById.
	 */
	class ViewHolder {
		//类型
		TextView tvType;
		//日期
		TextView tvDate;
		//描述
		TextView tvDescription;
		//数量
		TextView tvNumber;
	}

}
