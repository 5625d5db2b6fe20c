/*
 * Binds the login and register buttons onto the activity's fields after the base injector's own
 * bindings, and routes a click on each to the activity's login or reg method; reset nulls both
 * fields.
 */
package cn.velvotor.activity.sign;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity$$ViewInjector;

// Generated code from Butter Knife. Do not modify!
public class PreActivity$$ViewInjector<T extends PreActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.login, "field 'mLogin' and method 'login'");
    target.mLogin = finder.castView(view, R.id.login, "field 'mLogin'");
    // Butter Knife's DebouncingOnClickListener ignores further clicks until it re-enables itself
    // through a post on the view, so quick repeated taps do not each reach the target method.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.login();
        }
      });
    view = finder.findRequiredView(source, R.id.register, "field 'mRegister' and method 'reg'");
    target.mRegister = finder.castView(view, R.id.register, "field 'mRegister'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.reg();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mLogin = null;
    target.mRegister = null;
  }
}
