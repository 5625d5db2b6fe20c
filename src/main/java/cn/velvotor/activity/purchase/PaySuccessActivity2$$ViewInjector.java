/*
 * Binds the four views of the payment-success screen to fields of a PaySuccessActivity2 target and
 * wires two of them to its navigation methods. inject first lets the base injector bind the
 * inherited views. It then looks up each view by resource id through the finder and casts it into
 * the matching field; the quoted text names the field or method for error messages. reset undoes
 * this by clearing the same fields after the parent reset, so the target stops holding the views.
 */
package cn.velvotor.activity.purchase;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity$$ViewInjector;

public class PaySuccessActivity2$$ViewInjector<T extends PaySuccessActivity2> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.success_price, "field 'mSuccessPrice'");
    target.mSuccessPrice = finder.castView(view, R.id.success_price, "field 'mSuccessPrice'");
    view = finder.findRequiredView(source, R.id.success_point, "field 'mSuccessPoint'");
    target.mSuccessPoint = finder.castView(view, R.id.success_point, "field 'mSuccessPoint'");
    view = finder.findRequiredView(source, R.id.tv_goto_first, "field 'tv_goto_first' and method 'gotoFirst'");
    target.tv_goto_first = finder.castView(view, R.id.tv_goto_first, "field 'tv_goto_first'");
    // The listener goes on the same view object just stored in tv_goto_first; its debouncing base
    // drops a second click that arrives right after the first.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.gotoFirst();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_goto_market, "field 'tv_goto_market' and method 'gotoMarket'");
    target.tv_goto_market = finder.castView(view, R.id.tv_goto_market, "field 'tv_goto_market'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.gotoMarket();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mSuccessPrice = null;
    target.mSuccessPoint = null;
    target.tv_goto_first = null;
    target.tv_goto_market = null;
  }
}
