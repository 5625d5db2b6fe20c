/*
 * Sets up an activity's action bar. It attaches a hidden overlay image to the window's decor view,
 * and installs a ScoreWidgetProfile of the given view type as the custom action bar view, centered
 * vertically at the right.
 */
package cn.velvotor.view;

import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;

public class ActionBarMenuUtil {

    private static String[] stringArray;

    /**
     * Adds a new overlay on each call and replaces the static stringArray with the title array
     * from the given activity.
     */
    public static void initActionBar(View anchor,BaseActivity context, ScoreWidgetProfile.ViewType type) {

        // ActionBar Code
        final ImageView mOverlay = new ImageView(context);
        stringArray = context.getResources().getStringArray(R.array.actionbar_title);
        mOverlay.setBackgroundResource(R.drawable.bg_overflowcover);
        ((ViewGroup) context.getWindow().getDecorView()).addView(mOverlay);

        // Layout params are set after the first layout so the overlay fills the decor view; the
        // listener then removes itself, as setting the params asks for another layout pass.
        mOverlay.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        FrameLayout.LayoutParams overLayparams =
                                new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        mOverlay.setLayoutParams(overLayparams);
                        mOverlay.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });

        // Starts as GONE, so the overlay takes no space and shows nothing until it is made
        // visible.
        mOverlay.setVisibility(View.GONE);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        // Inflated without a parent, so its size and placement come from params when it is set as
        // the custom view; setDisplayShowCustomEnabled makes the action bar show it.
        ScoreWidgetProfile mScoreWidget = (ScoreWidgetProfile) LayoutInflater.from(context).inflate(R.layout.home_title_custom_score_view, null);
        mScoreWidget.setViewType(type);
        mScoreWidget.setActivity(context);
        context.getSupportActionBar().setCustomView(mScoreWidget, params);
        context.getSupportActionBar().setDisplayShowCustomEnabled(true);
    }
}
