/*
 * Pages through a fixed list of ImageViews, looping without end when there is more than one. It
 * does this by reporting Integer.MAX_VALUE pages and mapping each position onto an image by
 * remainder. Each page reuses one of the supplied views. Clicks and touches on a page go to the
 * optional OnItemClickListener and OnTouchListener.
 */
package cn.velvotor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class VPAdapter extends PagerAdapter {

	private List<ImageView> list;

	private Context context;

	public VPAdapter(Context context, List<ImageView> list) {
		this.context = context;
		this.list = list;
	}

	private OnItemClickListener onItemClickListener;
	private OnTouchListener onTouchListener;

	public void setOnTouchListener(OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnTouchListener {
		/**
		 * Receives true on a finger down and false on a finger up over a page.
		 */
		public void onTouch(boolean isTouch);
	}

	public interface OnItemClickListener {
		public void onItemClick(int position);
	}

	// with more than one image the pager loops endlessly
	@Override
	public int getCount() {
		return list.size() <= 1 ? list.size() : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * Pages are not removed here; a view leaves its container only when instantiateItem moves it
	 * to another position.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		if (list.size() == 0) {
			return null;
		}
		// Several pager positions share one ImageView: with 3 images, positions 1, 4 and 7 all use
		// index 1.
		final int index = position % list.size();
		ImageView itemImage = list.get(index);
		ViewParent vParent = itemImage.getParent();
		// The shared view may still be attached for an earlier position, and addView throws for a
		// view that already has a parent, so it is detached first.
		if (vParent != null) {
			ViewGroup parent = (ViewGroup) vParent;
			parent.removeView(itemImage);
		}
		container.addView(list.get(index));

		list.get(index).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NBSEventTrace.onClickEvent(arg0);
				if (onItemClickListener != null) {
					// Reports the index into the image list, not the pager position.
					onItemClickListener.onItemClick(index);
				}
			}
		});
		list.get(index).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				NBSEventTrace.onTouchEvent(v, event);
				if (onTouchListener != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						onTouchListener.onTouch(true);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						onTouchListener.onTouch(false);
					}
				}
				// Returning false leaves the event unconsumed, so the click listener still fires.
				return false;
			}
		});
		return list.get(index);
	}

}
