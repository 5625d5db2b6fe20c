/*
 * A vertical LinearLayout that shows every item of an adapter at once, with an optional header
 * above and footer below. It rebuilds all rows whenever the adapter is set or a dataset change is
 * signalled.
 */
package cn.velvotor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class StaticListView extends LinearLayout {
	private BaseAdapter mAdapter = null;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private ArrayList<View> mChildViews = new ArrayList<View>();
	private View mHeaderView;
	private View mFooterView;

	public StaticListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	public StaticListView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
		initViews();
	}

	public void initViews() {
		if (mAdapter != null) {
			// Everything is rebuilt each time; removing all views first lets the header and footer
			// be added again without already having a parent.
			removeAllViews();
			mChildViews.clear();
			if (mHeaderView != null) {
				addView(mHeaderView);
			}
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// A null convertView means every row gets a fresh view, with no recycling.
				final View child = mAdapter.getView(i, null, this);
				final int position = i;
				addView(child);
				mChildViews.add(child);
				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						NBSEventTrace.onClickEvent(view);
						if (mOnItemClickListener != null) {
							// The parent argument is null, so item listeners must not rely on it.
							mOnItemClickListener.onItemClick(null, child, position, mAdapter.getItemId(position));
						}
					}
				});
			}
			if (mFooterView != null) {
				addView(mFooterView);
			}
		}
	}

	public void setOnitemClickListener(
			AdapterView.OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}
	
	/**
	 * Header and footer only appear after the next setAdapter or notifyDatasetChanged.
	 */
	public void setHeaderView(View headerView) {
		mHeaderView = headerView;
	}

	public void setFooterView(View footerView) {
		mFooterView = footerView;
	}
	
	public void notifyDatasetChanged() {
		initViews();
	}
	public void notifyDatasetChanged(BaseAdapter adapter) {
		mAdapter = adapter;
		initViews();
	}
}
