/*
 * Supplies item views for a FancyCoverFlow that shows the prizes of a DrawItem in an endless
 * carousel. The count is Integer.MAX_VALUE, so positions wrap: each position picks one of five
 * title bar colours and, once setDatas has given data, one prize by modulo.
 */
package cn.velvotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.model.DrawItem;
import cn.velvotor.utils.StrUtils;
import cn.velvotor.utils.ViewUtils;
import cn.velvotor.view.fancy.FancyCoverFlow;
import cn.velvotor.view.fancy.FancyCoverFlowAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

public class DrawAdapter extends FancyCoverFlowAdapter {

	private Context mContext;
	private DrawItem mData = null;

	public DrawAdapter(Context context) {
		this.mContext = context;
	}

	public void setDatas(DrawItem entity) {
		mData = entity;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Effectively unbounded, so the cover flow can keep scrolling and repeat items; getItem
		// and getItemId carry no per-item data.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
		View rootView = null;
		if (reuseableView == null) {
			rootView = LayoutInflater.from(mContext).inflate(R.layout.draw_item, null);

		} else {
			rootView = reuseableView;

		}
		
		final View drawItemTitlebar = rootView.findViewById(R.id.draw_item_titlebar);
		final TextView drawTitle = (TextView) rootView.findViewById(R.id.draw_title);
		final ImageView drawImage = (ImageView) rootView.findViewById(R.id.draw_image);
		
		// The colour cycles every five positions, independent of the prize count; for example,
		// position 7 gives 7 % 5 = 2, orange.
		switch(i % 5){
		case	0 : drawItemTitlebar.setBackgroundColor(mContext.getResources().getColor(R.color.draw_purplish)); break;
		case	1 : drawItemTitlebar.setBackgroundColor(mContext.getResources().getColor(R.color.draw_green)); break;
		case	2 : drawItemTitlebar.setBackgroundColor(mContext.getResources().getColor(R.color.draw_orange)); break;
		case	3 : drawItemTitlebar.setBackgroundColor(mContext.getResources().getColor(R.color.draw_blue)); break;
		case	4 : drawItemTitlebar.setBackgroundColor(mContext.getResources().getColor(R.color.draw_yellow)); break;
		}

		if( null != mData ){
			// Wraps the position onto the prize list, which needs at least one entry since its
			// size is the divisor; with 3 prizes, position 7 shows prize 1. Without data, a reused
			// view keeps its earlier title and image.
			i = i % mData.prize_info.size();
			drawTitle.setText(mData.prize_info.get(i).prize_name);
			if( !StrUtils.isEmpty(mData.prize_info.get(i).product_image)){
				ImageLoader.getInstance().displayImage(mData.prize_info.get(i).product_image, drawImage);
			}else {
				drawImage.setImageResource(R.drawable.point);
			}
		}
		
		// Every item gets a fixed 127 by 178 size converted through ViewUtils.getPixels.
		rootView.setLayoutParams(new FancyCoverFlow.LayoutParams(
				ViewUtils.getPixels(127.0F,mContext),
				ViewUtils.getPixels(178.0F,mContext)));

		return rootView;
	}

}
