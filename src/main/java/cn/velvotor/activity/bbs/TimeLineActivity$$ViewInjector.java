/*
 * Binds a TimeLineActivity's views after the base injector has bound the inherited ones. The
 * timeline list is stored in mTimeline, and the right action-bar view gets a debounced click
 * handler that calls back(). reset runs the base reset first and then clears mTimeline.
 */
package cn.velvotor.activity.bbs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity$$ViewInjector;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class TimeLineActivity$$ViewInjector<T extends TimeLineActivity> extends BaseActivity$$ViewInjector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
      super.inject(finder, target, source);

      View view;
      view = finder.findRequiredView(source, R.id.timeline, "field 'mTimeline'");
      target.mTimeline = (PullToRefreshListView) finder.castView(view, R.id.timeline, "field 'mTimeline'");
      // The right action-bar view is only looked up here, not stored. In TimeLineActivity, back()
      // opens the post editor rather than finishing.
      view = finder.findRequiredView(source, R.id.action_bar_right_view, "method 'back'");
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.back(
            );
          }
        });
    }

    @Override public void reset(T target) {
      super.reset(target);

      target.mTimeline = null;
    }
  }
