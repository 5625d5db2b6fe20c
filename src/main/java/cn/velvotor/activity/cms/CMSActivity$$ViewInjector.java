/*
 * Binds CMSActivity's views and click handlers. inject first runs the superclass binding, then
 * finds each required view by id, casts it into the matching target field and attaches debounced
 * click listeners that call the target's methods. reset clears the same four fields after the
 * superclass reset. Required lookups go through findRequiredView, so a layout missing one of those
 * ids fails injection. intro_circle is looked up as optional, so it gets a listener only when the
 * layout contains it.
 */
package cn.velvotor.activity.cms;

import android.view.View;

import butterknife.ButterKnife;

import cn.velvotor.R;

public class CMSActivity$$ViewInjector<T extends cn.velvotor.activity.cms.CMSActivity> extends cn.velvotor.activity.BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.introduction_container, "field 'mItroView'");
    target.mItroView = finder.castView(view, R.id.introduction_container, "field 'mItroView'");
    // One lookup serves both the mCity field and the getCityData click handler, so the same view
    // instance holds the field and the listener.
    view = finder.findRequiredView(source, R.id.menu_city, "field 'mCity' and method 'getCityData'");
    target.mCity = finder.castView(view, R.id.menu_city, "field 'mCity'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.getCityData();
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tv_status'");
    target.tv_status = finder.castView(view, R.id.tv_status, "field 'tv_status'");
    // action_bar_right_view is bound only for its click, so no field is assigned and reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.action_bar_right_view, "method 'openQR'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.openQR();
        }
      });
    // The optional lookup returns null when the layout lacks intro_circle, so the listener is
    // skipped instead of injection failing.
    view = finder.findOptionalView(source, R.id.intro_circle, null);
    if (view != null) {
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.openDrawerAndDismissIntro();
          }
        });
    }
  }

  /**
   * Only the four fields that inject assigned are nulled; the click listeners set on the views are
   * not removed here.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.mItroView = null;
    target.mCity = null;
    target.toolbar = null;
    target.tv_status = null;
  }
}
