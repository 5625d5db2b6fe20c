package cn.velvotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.utils.TrackUtil;

/**
 * Base of the app's screens: an AppCompat activity whose action bar holds a view on its right
 * (R.id.action_bar_right_view, bound to back() by the injector), and whose pages are tracked.
 */
public class BaseActivity extends AppCompatActivity {
    private static final long DISABLE_MILLIS = 2000;
    protected Handler mBaseHandler = new Handler();
    private TextView mRightView;
    private View.OnClickListener mLeftListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            mRightView = new TextView(this);
            mRightView.setId(R.id.action_bar_right_view);
            mRightView.setPadding(24, 0, 24, 0);
            actionBar.setCustomView(mRightView, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT,
                    Gravity.RIGHT | Gravity.CENTER_VERTICAL));
            actionBar.setDisplayShowCustomEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtil.trackPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackUtil.trackPageEnd(getClass().getSimpleName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (mLeftListener != null) {
                mLeftListener.onClick(null);
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    public void back() {
        finish();
    }

    /**
     * Shows text in the action bar's right view, in the given colour resource.
     */
    public void setRightBackText(String text, int colorRes) {
        if (mRightView != null) {
            mRightView.setText(text);
            mRightView.setTextColor(getResources().getColor(colorRes));
        }
    }

    public void initTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * The title, with an icon in the right view (see initTitleCategory for its action).
     */
    public void initTitle(String title, int iconRes) {
        initTitle(title);
        if (mRightView != null) {
            mRightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
        }
    }

    public void initToolBar(String title) {
        initTitle(title);
    }

    public void initTitleCategory(View.OnClickListener listener) {
        if (mRightView != null) {
            mRightView.setOnClickListener(listener);
        }
    }

    /**
     * Shows the up arrow on the left; it goes back, or runs the given listener instead.
     */
    public void initLeftBack() {
        initLeftBack(null);
    }

    public void initLeftBack(View.OnClickListener listener) {
        mLeftListener = listener;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void hideLeft() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    public void showLeft() {
        initLeftBack(mLeftListener);
    }

    /**
     * The left of the action bar takes the user back out of this screen.
     */
    public void initLeftDrawer(BaseActivity activity) {
        activity.initLeftBack();
    }

    public void hideRightBack() {
        if (mRightView != null) {
            mRightView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps a button from being pressed twice while its request runs.
     */
    public void disableViewForSeconds(final View view) {
        view.setEnabled(false);
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, DISABLE_MILLIS);
    }

    public void goLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }
}
