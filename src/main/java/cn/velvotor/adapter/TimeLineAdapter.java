/*
 * Lists BBSMessage posts and, when ads are present, inserts a BBSViewPager of Blog ads as list
 * position 1. getCount adds one row for the pager, and getView maps positions after it back by one
 * into mDatas. setData and setADs replace the lists and refresh the list. Post times are shown as
 * coarse relative labels from timeAgo.
 */
package cn.velvotor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.activity.bbs.BBSViewPager;
import cn.velvotor.model.BBSMessage;
import cn.velvotor.model.Blog;
import cn.velvotor.utils.StrUtils;
import cn.velvotor.view.CircleImageView;
import cn.velvotor.view.ShapeImage;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TimeLineAdapter extends BaseAdapter {
	private static HashMap<Integer, Integer> LINEMAP = new HashMap<Integer, Integer>();
	private List<BBSMessage> mDatas = new ArrayList<BBSMessage>();
	private List<Blog> mADs = new ArrayList<Blog>();
	/**
	 * Holds the most recently built pager so setADs can push new ads into it without waiting for a
	 * rebind.
	 */
	private BBSViewPager mViewPager = null;

	@Override
	public int getCount() {
		// With ads, the count is posts plus one for the pager row, but it is 0 when there are no
		// posts: 4 posts and any ads give 5 rows. Without ads it is simply the post count.
		if (mADs != null && mADs.size() > 0) {
			if (mDatas != null && mDatas.size() != 0) {
				return mDatas.size() + 1;
			} else {
				return 0;
			}
		} else {
			if (mDatas != null) {
				return mDatas.size();
			} else {
				return 0;
			}
		}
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
		if (position == 1 && mADs != null && mADs.size() > 0) {
			// A new pager is built each time position 1 is bound, replacing whatever convertView
			// was passed in.
			convertView = mViewPager = new BBSViewPager(parent.getContext());
			mViewPager.setData(mADs);
		} else {
			ViewHolder holder = null;
			// A recycled pager cannot serve as a post row, so a fresh post layout is inflated in
			// that case too.
			if (convertView == null || convertView instanceof BBSViewPager) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_bbs_item, null);
				holder = new ViewHolder();
				// 初始化item view中各控件

				holder.name = (TextView) convertView.findViewById(R.id.bbs_name);
				holder.content = (TextView) convertView.findViewById(R.id.bbs_content);
				holder.avatar = (CircleImageView) convertView.findViewById(R.id.bbs_avatar);
				holder.time = (TextView) convertView.findViewById(R.id.bbs_time);
				holder.location = (TextView) convertView.findViewById(R.id.bbs_location_text);
				holder.locationIcon = (ShapeImage) convertView.findViewById(R.id.bbs_location_icon);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// the ad pager takes list position 1, so later rows shift back by one
			if (position > 1 && mADs != null && mADs.size() > 0) {
				position--;
			}

			// Position 0 reads mDatas.get(0) unchanged, while with ads position 2 reads
			// mDatas.get(1).
			holder.name.setText(mDatas.get(position).customer_name);
			holder.content.setText("                              " + mDatas.get(position).content);
			holder.time.setText(timeAgo(mDatas.get(position).date_created));
			ImageLoader.getInstance().displayImage(mDatas.get(position).customer_avatar, holder.avatar);

			holder.locationIcon.setColor(0xffb9b9b9);
			if (!StrUtils.isEmpty(mDatas.get(position).department_name)) {
				holder.location.setText(mDatas.get(position).department_name);
				holder.location.setVisibility(View.VISIBLE);
				holder.locationIcon.setVisibility(View.VISIBLE);
			} else {
				// The text is still set while hidden, so the row does not keep another post's
				// department.
				holder.location.setText(mDatas.get(position).department_name);
				holder.location.setVisibility(View.INVISIBLE);
				holder.locationIcon.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	public void setData(List<BBSMessage> data) {
		mDatas = data;
		notifyDataSetChanged();
	}

	public void setADs(List<Blog> data) {
		mADs = data;
		if (mViewPager != null) {
			mViewPager.setData(mADs);
		}
		notifyDataSetChanged();
	}

	private String timeAgo(Date d) {
		// Elapsed milliseconds between now and d, which must not be null. A post 10 minutes old
		// (span 600000) is past five minutes but under thirty, so it gets the second label. A
		// future date gives a negative span and the first label.
		long span = System.currentTimeMillis() - d.getTime();

		long five = 1000 * 60 * 5;
		long half = 1000 * 60 * 30;
		// The int products stay in range (ten days is 864000000 ms) before widening to long.
		long one = 1000 * 60 * 60 * 24;
		long ten = 1000 * 60 * 60 * 24 * 10;
		if (span < five) {
			return "刚刚";
		} else if (span < half) {
			return "有一会了";
		} else if (span < one) {
			return "1天内";
		} else if (span < ten) {
			return "1天前";
		} else {
			return "很久以前";
		}
	}

	private class ViewHolder {
		TextView name;
		TextView content;
		CircleImageView avatar;
		TextView time;
		TextView location;
		ShapeImage locationIcon;
	}

}
