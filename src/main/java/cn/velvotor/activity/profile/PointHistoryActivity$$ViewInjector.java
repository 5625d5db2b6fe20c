/*
 * Generated ButterKnife binder: after the base binder runs, it finds the required
 * action_bar_right_view and routes its clicks, through a DebouncingOnClickListener, to the
 * target's gotoCustomCenter.
 */
package cn.velvotor.activity.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity$$ViewInjector;

public class PointHistoryActivity$$ViewInjector<T extends PointHistoryActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = (View) finder.findRequiredView(source, R.id.action_bar_right_view, "method 'gotoCustomCenter'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.gotoCustomCenter();
        }
      });
  }

  /**
   * No fields are bound here, so reset only needs the base reset.
   */
  @Override public void reset(T target) {
    super.reset(target);

  }
}
