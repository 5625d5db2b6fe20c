/*
 * Shows point history as tabs over a ViewPager, with one PointHistoryFragment per tab and each
 * fragment's type set to its tab position. The tab strip is given the pager after the adapter is
 * set, and the left back image finishes the screen. The toolbar's right view opens a
 * WebviewActivity with the membership rules page. Fragments are created lazily and kept in
 * mFragments, so each position is built once.
 */
package cn.velvotor.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.OnClick;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.common.WebviewActivity;
import cn.velvotor.fragment.PointHistoryFragment;
import cn.velvotor.view.PagerSlidingTabStripForOrderList;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class PointHistoryActivity extends BaseActivity{
	private ImageView iv_left_back;
	/**
	 * Cache indexed by tab position; getInstance only fills slots 0 to 2.
	 */
	private PointHistoryFragment[] mFragments = new PointHistoryFragment[3];
	private PagerSlidingTabStripForOrderList mTabs;
    private ViewPager mPager;
    private PointPagerAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_history);
		initToolBar("缤豆查询");
		initView();
	}
	
	private void initView(){
		mTabs =(PagerSlidingTabStripForOrderList) findViewById(R.id.point_history_tabs);
		mTabs.setTextSize(17);
		
		iv_left_back=(ImageView) findViewById(R.id.iv_left_back);
		iv_left_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				PointHistoryActivity.this.finish();
			}
		});
		
		
		mPager =(ViewPager) findViewById(R.id.point_history_viewpager);
		mAdapter =new PointPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		mPager.setOffscreenPageLimit(6);
		mTabs.setViewPager(mPager);
		
		findViewById(R.id.action_bar_right_view).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent(PointHistoryActivity.this,
						WebviewActivity.class);
				// The URL is a relative route with an id; WebviewActivity receives it and the
				// title through these extras.
				intent.putExtra("URL", "index.php?route=information/information&information_id=1");
				intent.putExtra("TITLE", "会员细则");
				startActivity(intent);
			}
		});
		
	}
	
	public class PointPagerAdapter extends FragmentPagerAdapter{
		/**
		 * Tab labels come from the point_title array, and its length sets how many pages the pager
		 * offers.
		 */
		private final String[] titles =getResources().getStringArray(R.array.point_title);
		
		public PointPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
		

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Delegates to the activity so the same cached fragment is returned for a position.
			return getInstance(position);
		}
		
		
	}
	
	
    /**
     * Creates the fragment on the first request for a position and stores it; e.g. position 1
     * gives a fragment with type 1, and later calls return that same instance.
     */
    public PointHistoryFragment  getInstance(int position) {
		if (null == mFragments[position]) {
			switch (position) {
			case 0:
				 mFragments[position] = new PointHistoryFragment();
				 mFragments[position].setType(0);
				break;
			case 1:
				mFragments[position] = new PointHistoryFragment();
				mFragments[position].setType(1);
				break;
			case 2:
				mFragments[position] = new PointHistoryFragment();
				mFragments[position].setType(2);
				break;
			default:
				break;
			}
		}
		return mFragments[position];
	}
	
	/**
	 * Also bound by the generated injector, which calls this on debounced clicks of the same view.
	 */
	@OnClick(R.id.action_bar_right_view)
	public void gotoCustomCenter(){
		Intent intent = new Intent(PointHistoryActivity.this,
				WebviewActivity.class);
		intent.putExtra("URL", "index.php?route=information/information&information_id=1");
		intent.putExtra("TITLE", "会员细则");
		startActivity(intent);
	}
}
