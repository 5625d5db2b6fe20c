/*
 * Binds the store detail screen's address and phone text views from the activity's layout after
 * the base class binds its own views. Reset clears both fields so the activity no longer holds the
 * views.
 */
package cn.velvotor.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.velvotor.R;

public class StoreDetailActivity$$ViewInjector<T extends StoreDetailActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.store_detail_address, "field 'address'");
    target.address = finder.castView(view, R.id.store_detail_address, "field 'address'");
    view = finder.findRequiredView(source, R.id.store_detail_phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.store_detail_phone, "field 'phone'");
  }

  /**
   * Calls super first so the base class clears its fields too.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.address = null;
    target.phone = null;
  }
}
