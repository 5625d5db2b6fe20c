/*
 * Binds the download list for the activity. inject first lets the base class bind its own views.
 * It then finds the required view lv_download, casts it to ListView and stores it on the target.
 * reset calls the base reset and clears the field.
 */
package cn.velvotor.activity.service;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity$$ViewInjector;

public class AppDownloadActivity$$ViewInjector<T extends cn.velvotor.activity.service.AppDownloadActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.lv_download, "field 'lv_download'");
    target.lv_download = (ListView) finder.castView(view, R.id.lv_download, "field 'lv_download'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.lv_download = null;
  }
}
