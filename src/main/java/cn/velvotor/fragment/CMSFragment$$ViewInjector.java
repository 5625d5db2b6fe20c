/*
 * Binds CMSFragment's view fields to the views found by resource id through the Butter Knife
 * finder, and routes clicks on six of those views to the fragment's handler methods. inject must
 * run before the fragment uses any bound field; for each id it looks the view up in source, casts
 * it to the field's declared type and stores it. reset later clears every field that inject set,
 * so the two lists must stay in step when a binding is added or removed.
 */
package cn.velvotor.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.velvotor.R;
import cn.velvotor.view.BrandViewPager;
import cn.velvotor.view.ObservableScrollView;

/**
 * T is bounded by CMSFragment so inject and reset can assign the fragment's fields directly; those
 * fields therefore cannot be private.
 */
public class CMSFragment$$ViewInjector<T extends CMSFragment> implements ButterKnife.Injector<T> {
  /**
   * Each binding is a lookup then a cast: findRequiredView fails when source has no view with that
   * id, and castView fails when the view does not fit the field's type, both quoting the
   * description string. No binding is optional, so a layout missing any of these ids stops
   * injection at that binding.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each setOnClickListener call must come right after
    // its own lookup, before view is reassigned.
    View view;
    view = finder.findRequiredView(source, R.id.ll_1_red, "field 'll_1_red'");
    target.ll_1_red = finder.castView(view, R.id.ll_1_red, "field 'll_1_red'");
    view = finder.findRequiredView(source, R.id.ll_2_red, "field 'll_2_red'");
    target.ll_2_red = finder.castView(view, R.id.ll_2_red, "field 'll_2_red'");
    view = finder.findRequiredView(source, R.id.ll_3_red, "field 'll_3_red'");
    target.ll_3_red = finder.castView(view, R.id.ll_3_red, "field 'll_3_red'");
    view = finder.findRequiredView(source, R.id.ll_4_red, "field 'll_4_red'");
    target.ll_4_red = finder.castView(view, R.id.ll_4_red, "field 'll_4_red'");
    // ll_1 is both bound and clickable, so its description names the field and the handler; the
    // listener below goes on the same instance just stored in ll_1.
    view = finder.findRequiredView(source, R.id.ll_1, "field 'll_1' and method 'goAssemblage'");
    target.ll_1 = finder.castView(view, R.id.ll_1, "field 'll_1'");
    // DebouncingOnClickListener ignores clicks until a re-enable task it posts on the view has
    // run, so a fast double tap calls goAssemblage once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // target is captured final, so the listener calls the fragment instance passed to this
        // inject call.
        @Override public void doClick(View view) {
          target.goAssemblage();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_2, "field 'll_2' and method 'goBBs'");
    target.ll_2 = finder.castView(view, R.id.ll_2, "field 'll_2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.goBBs();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_3, "field 'll_3' and method 'goStore'");
    target.ll_3 = finder.castView(view, R.id.ll_3, "field 'll_3'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.goStore();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_4, "field 'll_4' and method 'goDownLoad'");
    target.ll_4 = finder.castView(view, R.id.ll_4, "field 'll_4'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.goDownLoad();
        }
      });
    // From here to osv, bindings only store views in fields; none of these views gets a click
    // listener.
    view = finder.findRequiredView(source, R.id.detail_point_layout, "field 'detail_point_layout'");
    target.detail_point_layout = finder.castView(view, R.id.detail_point_layout, "field 'detail_point_layout'");
    view = finder.findRequiredView(source, R.id.detail_score, "field 'detail_score'");
    target.detail_score = finder.castView(view, R.id.detail_score, "field 'detail_score'");
    view = finder.findRequiredView(source, R.id.detail_price_unit, "field 'detail_price_unit'");
    target.detail_price_unit = finder.castView(view, R.id.detail_price_unit, "field 'detail_price_unit'");
    view = finder.findRequiredView(source, R.id.detail_plus, "field 'detail_plus'");
    target.detail_plus = finder.castView(view, R.id.detail_plus, "field 'detail_plus'");
    view = finder.findRequiredView(source, R.id.detail_price, "field 'detail_price'");
    target.detail_price = finder.castView(view, R.id.detail_price, "field 'detail_price'");
    view = finder.findRequiredView(source, R.id.tv_hide_1, "field 'tv_hide_1'");
    target.tv_hide_1 = finder.castView(view, R.id.tv_hide_1, "field 'tv_hide_1'");
    view = finder.findRequiredView(source, R.id.tv_hide_2, "field 'tv_hide_2'");
    target.tv_hide_2 = finder.castView(view, R.id.tv_hide_2, "field 'tv_hide_2'");
    view = finder.findRequiredView(source, R.id.tv_hide_3, "field 'tv_hide_3'");
    target.tv_hide_3 = finder.castView(view, R.id.tv_hide_3, "field 'tv_hide_3'");
    view = finder.findRequiredView(source, R.id.tv_hide_4, "field 'tv_hide_4'");
    target.tv_hide_4 = finder.castView(view, R.id.tv_hide_4, "field 'tv_hide_4'");
    view = finder.findRequiredView(source, R.id.iv_product, "field 'iv_product'");
    target.iv_product = finder.castView(view, R.id.iv_product, "field 'iv_product'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_go_top, "field 'tv_go_top'");
    target.tv_go_top = finder.castView(view, R.id.tv_go_top, "field 'tv_go_top'");
    // castView takes its return type from the assignment, so osv is cast to whatever type the
    // fragment declares for it, and a mismatch fails here.
    view = finder.findRequiredView(source, R.id.osv, "field 'osv'");
    target.osv = finder.castView(view, R.id.osv, "field 'osv'");
    view = finder.findRequiredView(source, R.id.ll_blog, "field 'll_blog'");
    target.ll_blog = finder.castView(view, R.id.ll_blog, "field 'll_blog'");
    // br_nuy and rl_buy are the last clickable views, calling goPay and goAssemblageOrMarket with
    // the same debouncing as ll_1 to ll_4.
    view = finder.findRequiredView(source, R.id.br_nuy, "field 'br_nuy' and method 'goPay'");
    target.br_nuy = finder.castView(view, R.id.br_nuy, "field 'br_nuy'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.goPay();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_buy, "field 'rl_buy' and method 'goAssemblageOrMarket'");
    target.rl_buy = finder.castView(view, R.id.rl_buy, "field 'rl_buy'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.goAssemblageOrMarket();
        }
      });
    // Field names need not match ids: cms_go_store is stored in mCmsGoStore and picture_view_pager
    // in mPictureViewPager.
    view = finder.findRequiredView(source, R.id.cms_go_store, "field 'mCmsGoStore'");
    target.mCmsGoStore = finder.castView(view, R.id.cms_go_store, "field 'mCmsGoStore'");
    view = finder.findRequiredView(source, R.id.picture_view_pager, "field 'mPictureViewPager'");
    target.mPictureViewPager = finder.castView(view, R.id.picture_view_pager, "field 'mPictureViewPager'");
  }

  /**
   * Sets each of the 26 fields that inject assigned back to null, dropping the fragment's
   * references to its views; the click listeners set on those views are not removed here.
   */
  @Override public void reset(T target) {
    target.ll_1_red = null;
    target.ll_2_red = null;
    target.ll_3_red = null;
    target.ll_4_red = null;
    target.ll_1 = null;
    target.ll_2 = null;
    target.ll_3 = null;
    target.ll_4 = null;
    target.detail_point_layout = null;
    target.detail_score = null;
    target.detail_price_unit = null;
    target.detail_plus = null;
    target.detail_price = null;
    target.tv_hide_1 = null;
    target.tv_hide_2 = null;
    target.tv_hide_3 = null;
    target.tv_hide_4 = null;
    target.iv_product = null;
    target.tv_name = null;
    target.tv_go_top = null;
    target.osv = null;
    target.ll_blog = null;
    target.br_nuy = null;
    target.rl_buy = null;
    target.mCmsGoStore = null;
    target.mPictureViewPager = null;
  }
}
