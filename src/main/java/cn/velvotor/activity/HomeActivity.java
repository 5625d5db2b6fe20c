/*
 * Runs the home screen: a ViewPager with a tab strip whose pages come from HomePagerAdapter, which
 * hands out three fragments kept in fields (blog, market, draw). Page titles come from a string
 * array whose first entry is rewritten with the stored store name, so changeTitle must run before
 * initView attaches the adapter that reads those titles. When a user is logged in and more than 24
 * hours have passed since the stored last draw time, the pager opens on page 2, the draw page;
 * this check runs both at creation and when a new intent arrives. A login event handler is
 * registered on the shared controller for as long as the activity lives.
 */
package cn.velvotor.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import cn.velvotor.BlinqApplication;
import cn.velvotor.MainContext;
import cn.velvotor.R;
import cn.velvotor.fragment.BlogFragment;
import cn.velvotor.fragment.DrawFragment;
import cn.velvotor.fragment.MarketFragment2;
import cn.velvotor.utils.EventHandler;
import cn.velvotor.utils.StrUtils;
import cn.velvotor.utils.ViewUtils;
import cn.velvotor.view.ActionBarMenuUtil;
import cn.velvotor.view.PagerSlidingTabStrip;
import cn.velvotor.view.ScoreWidgetProfile;

public class HomeActivity extends BaseActivity {
	/**
	 * Page titles, one per page; the array length also sets the page count. Index 0 is replaced
	 * with the store-specific title.
	 */
	private String[] changedTitles;

	// action bar's bottom tab
	private ViewPager pager;
	/**
	 * Maps page positions to the fragment fields below; getItem reads those fields, so they must
	 * be assigned in onCreate.
	 */
	private HomePagerAdapter adapter;
	private PagerSlidingTabStrip mHomeTab;
	// the second tab
	private Fragment mBeautifulMarketFragment;
	// the first tab
	private Fragment mBrandFragment;
	/**
	 * Last fragment returned by getItem; it starts out as the blog fragment.
	 */
	private Fragment mPreFragment;

	private DrawFragment mDrawFragment;
	public static final String KEY_GOTO_DRAW = "KEY_GOTO_DRAW";
	/**
	 * Not read or written anywhere in this class.
	 */
	private long mLastTime = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayOptions(0x00000008);

		setContentView(R.layout.home_page_layout);

		// Loaded before changeTitle, which rewrites entry 0 of this array.
		changedTitles = getResources().getStringArray(R.array.drawer_layout);
		
		// setup actionbar
		setTitle("");
		changeTitle();
		initView();
		// Paired with removeEventHandler in onDestroy so the shared controller does not keep a
		// handler for a destroyed activity.
		MainContext.sController.addEventHandler(mLoginEventHandler);

		// first fragment
		mBrandFragment = new BlogFragment();
		// second fragment
		mBeautifulMarketFragment = new MarketFragment2();
		mPreFragment = mBrandFragment;

		mDrawFragment = new DrawFragment();

		// Only a logged-in user's customer data is refreshed.
		if (BlinqApplication.getCurrentUser() != null) {
			BlinqApplication.updateCustomer();
		}

	}

	/**
	 * Registered under the LOGIN event with this tag; its handle body is empty, so a login event
	 * triggers no work here.
	 */
	private EventHandler mLoginEventHandler = new EventHandler(MainContext.MainEvent.LOGIN, "HomeActivity") {

		@Override
		public void handle(Object... args) {
		}
	};
	
    private void initView() {
        mHomeTab = (PagerSlidingTabStrip) findViewById(R.id.home_tabs);
        pager = (ViewPager) findViewById(R.id.pager);

        // A limit of 5 keeps every page's fragment alive while the user swipes between tabs.
        pager.setOffscreenPageLimit(5);
        adapter = new HomePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        // Sets up the action bar with the tab strip and the score-and-avatar widget.
        ActionBarMenuUtil.initActionBar(mHomeTab, HomeActivity.this, ScoreWidgetProfile.ViewType.SCORE_AND_AVATAR);
        final int pageMargin = ViewUtils.getPixels(4f, this);
        pager.setPageMargin(pageMargin);
        mHomeTab.setViewPager(pager);
        // jump to the draw page if the user hasn't drawn for a day
        if (BlinqApplication.getCurrentUser() != null) {
            long myLastTime = BlinqApplication.getLong(BlinqApplication.LATEST_DRAW_TIME);
            // 24 * 60 * 60 * 1000 = 86,400,000 ms. For example, a last draw 90,000,000 ms ago
            // exceeds this, so the pager opens on the draw page at index 2.
            if (System.currentTimeMillis() - myLastTime > 24 * 60 * 60 * 1000) {
                pager.setCurrentItem(2);
            }
        }
    }


	@Override
	protected void onResume() {
		super.onResume();

		// Refreshes the draw page each time the activity comes back to the foreground.
		if (mDrawFragment != null) {
		    mDrawFragment.refresh();
		}

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // An explicit KEY_GOTO_DRAW=true always selects the draw page; otherwise the same 24-hour
	    // rule as in initView applies.
	    boolean needGotoDraw = intent.getBooleanExtra(KEY_GOTO_DRAW, false);
	    if (needGotoDraw) {
	        pager.setCurrentItem(2);
	    } else if (BlinqApplication.getCurrentUser() != null) {
	        long myLastTime = BlinqApplication.getLong(BlinqApplication.LATEST_DRAW_TIME);
	        if (System.currentTimeMillis() - myLastTime > 24 * 60 * 60 * 1000) {
	            pager.setCurrentItem(2);
	        }
	    }
	}

	private void changeTitle() {
		String city = BlinqApplication.getString(BlinqApplication.STORE_NAME);

		// If no store name has been saved, a default city string is used.
		if (StrUtils.isEmpty(city)) {
			city = getString(R.string.brand_activity_shanghai);
		}
		// Example: prefix "P" and city "C" give a first tab titled "PC".
		changedTitles[0] = getString(R.string.brand_activity_play_around) + city;

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
		MainContext.sController.removeEventHandler(mLoginEventHandler);
	}

	public class HomePagerAdapter extends FragmentPagerAdapter {

		public HomePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return changedTitles[position];
		}

		@Override
		public int getCount() {
			return changedTitles.length;
		}

		@Override
		public Fragment getItem(int position) {

            // Position 0 is the blog page and 1 is the market page; every other position returns
            // the same draw fragment and records it in mPreFragment.
            if (position == 0) {
                mPreFragment = mBrandFragment;
            } else if (position == 1) {

                mPreFragment = mBeautifulMarketFragment;
            } else {
                mPreFragment = mDrawFragment;
            }

            return mPreFragment;
		}
	}


}
