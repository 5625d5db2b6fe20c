/*
 * Shows a list of image URLs as pager pages, creating a new ImageView with a loading placeholder
 * for each page and removing it again in destroyItem. setData replaces the URL list and refreshes
 * the pager. Tapping a page opens PhototViewActivity with every URL passed through
 * ImagePathUtil.formatImageUrl, plus the tapped index.
 */
package cn.velvotor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.velvotor.R;
import cn.velvotor.activity.marketing.PhototViewActivity;
import cn.velvotor.utils.ImagePathUtil;
import cn.velvotor.utils.StrUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
	private Context mContext = null;

	private ArrayList<String> imagesUrls = null;

	public ViewPagerAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<String> data) {
		imagesUrls = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, as before setData is called, counts as no pages.
		return imagesUrls == null ? 0 : imagesUrls.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View container, Object object) {
		return container.equals(object);
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		final ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		((ViewPager) container).addView(image);
		// The placeholder remains when the URL is empty.
		image.setImageResource(R.drawable.loading0);
		if (!StrUtils.isEmpty(imagesUrls.get(position))) {
			ImageLoader.getInstance().displayImage(imagesUrls.get(position), image);
		}

		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// The list is rebuilt on each tap, so it reflects the URLs current at that moment.
				ArrayList<String> orin = new ArrayList<String>();
				for (int i = 0; i < imagesUrls.size(); i++) {
					String url = imagesUrls.get(i);
					orin.add(ImagePathUtil.formatImageUrl(url));
				}
				Intent intent = new Intent(mContext, PhototViewActivity.class);
				intent.putStringArrayListExtra("KEY_PIC", orin);
				// position indexes the same order as the KEY_PIC list, so the viewer can open on
				// the tapped image.
				intent.putExtra("KEY_INDEX", position);

				mContext.startActivity(intent);
			}
		});

		return image;
	}

}
