/*
 * Shows a three-page welcome pager with a row of dot indicators that follow the selected page.
 * Each page inflates the same layout with its own image. The first page offers a skip link and the
 * last a go link, and both open NewMainActivity and finish this screen. The length of res sets the
 * page count, the number of dots and the bounds of both indicator loops.
 */
package cn.velvotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.model.Store;
import cn.velvotor.utils.ViewUtils;

import java.util.List;

public class WelcomeActivity2 extends BaseActivity {
	private ViewPager mPager;
	private LinearLayout mContainer;
	/** 每个引导页的图片 */
	private int[] res = {
			R.drawable.welcome_x, R.drawable.welcome_y,
			R.drawable.welcome_z };

	public List<Store> mDatas;
	/**
	 * The array has four slots, but only the first res.length (three) are filled and used.
	 */
	private ImageView[] mImages = new ImageView[4];
	private int mDefaultStore = -1;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		mPager = (ViewPager) findViewById(R.id.pager);

		mPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return res.length;
			}

			// Both destroyItem overloads remove the page view, so either signature the pager calls
			// cleans up the same way.
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				((ViewPager) container).removeView((View) object);
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the page view itself, so the key and the view are the
				// same object.
				return arg0.equals(arg1);
			}

			@Override
			public Object instantiateItem(ViewGroup container,
					final int position) {
				// The page is inflated without a parent and added to the container by hand below,
				// and that same view is returned as the page key.
				View v = LayoutInflater.from(WelcomeActivity2.this).inflate(
						R.layout.view_welcome_page1_2, null);
				ImageView image = (ImageView) v
						.findViewById(R.id.welcome_full_page_image);
				image.setImageDrawable(getResources().getDrawable(
						res[position]));
				TextView skip = (TextView) v.findViewById(R.id.skip);
				TextView go = (TextView) v.findViewById(R.id.go);

				skip.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(WelcomeActivity2.this,
								NewMainActivity.class));
						finish();
					}
				});
				go.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(WelcomeActivity2.this,
								NewMainActivity.class));
						finish();
					}
				});
				if (position == 0) {
					skip.setVisibility(View.VISIBLE);
					go.setVisibility(View.GONE);
				}
				// The middle page hides both links, so the user can only leave it by swiping.
				if (position == 1) {
					skip.setVisibility(View.GONE);
					go.setVisibility(View.GONE);
				}
				if (position == 2) {
					go.setVisibility(View.VISIBLE);
					skip.setVisibility(View.GONE);
				}

				((ViewPager) container).addView(v);
				return v;
			}
		});

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				showIndicator(arg0);
			}
		});

		// The container must be found before initIndicator, because the dots are added to it.
		mContainer = (LinearLayout) findViewById(R.id.welcome_indicator_container);
		initIndicator();
	}

	private void initIndicator() {
		for (int i = 0; i < res.length; i++) {
			ImageView iv = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Every dot after the first gets a 14-unit left gap converted by ViewUtils.getPixels.
			if (i > 0) {
				params.leftMargin = ViewUtils.getPixels(14, this);
			}
			// The first dot starts grey, which marks it as selected to match page 0.
			if (i == 0) {
				iv.setImageResource(R.drawable.dot_grey);
			} else {
				iv.setImageResource(R.drawable.dot_white);
			}
			mContainer.addView(iv, params);
			mImages[i] = iv;
		}
	}

	/**
	 * Every dot is reset to white, then the selected one is set grey; for example, index 2 greys
	 * the third dot.
	 */
	private void showIndicator(int index) {
		for (int i = 0; i < res.length; i++) {
			mImages[i].setImageResource(R.drawable.dot_white);
		}
		mImages[index].setImageResource(R.drawable.dot_grey);
	}

}
