/*
 * Displays images full screen with pinch-zoom views. When the intent carries a KEY_PIC list of
 * image URLs, a ViewPager shows one page per URL, starting at KEY_INDEX. Without that list it
 * shows the current user's avatar in a single view, or closes at once when no user is set. A tap
 * on any image closes the screen with a fade.
 */
package cn.velvotor.activity.marketing;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhototViewActivity extends BaseActivity {

    public static final String KEY_PIC = "KEY_PIC";
    public static final String KEY_INDEX = "KEY_INDEX";
    public static final String KEY_AVATAR = "KEY_AVATAR";
    /**
     * Static, so each onCreate replaces it, and the pager adapter reads it directly rather than
     * holding its own copy.
     */
    private static ArrayList<String> mData = null;
    private static String mAvatar= null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_pager);

        mData = getIntent().getStringArrayListExtra(KEY_PIC);
        // Falls back to the first page when no index is supplied.
        int index = getIntent().getIntExtra(KEY_INDEX, 0);

        ViewPager mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // Both views are always in the layout, and visibility decides which mode is shown.
        PhotoView photoView = (PhotoView) findViewById(R.id.avatar_pic);
        if (mData != null) {
            mViewPager.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            mViewPager.setAdapter(new SamplePagerAdapter());
            mViewPager.setCurrentItem(index);
        } else {
            // Without a picture list, show the current user's avatar
            if (BlinqApplication.mCurrentUser == null){
                finish();
                return;
            }
            mViewPager.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            ImageLoader.getInstance().displayImage(BlinqApplication.mCurrentUser.image, photoView);
        }

        // This listener covers the single avatar view; pager pages get their own tap listener in
        // instantiateItem.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade replaces the default exit animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Guards against a null list, in which case the pager has no pages.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // A new view is created for each page, and destroyItem removes it from the container
            // again when the pager discards it.
            PhotoView photoView = new PhotoView(container.getContext());
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.getInstance().displayImage(mData.get(position), photoView);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough to match them.
            return view == object;
        }

    }
}
