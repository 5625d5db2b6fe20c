/*
 * Binds BaseActivity's optional right action bar view, if the layout has one, so that its clicks
 * call back() on the activity.
 */
package cn.velvotor.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.velvotor.R;

public class BaseActivity$$ViewInjector<T extends BaseActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findOptionalView(source, R.id.action_bar_right_view, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.back();
          }
        });
    }
  }

  /**
   * No bound references are kept, so reset has nothing to clear.
   */
  @Override public void reset(T target) {
  }
}
