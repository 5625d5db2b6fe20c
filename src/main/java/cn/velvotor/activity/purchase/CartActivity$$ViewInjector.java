/*
 * Binds each view field of a CartActivity to its view by resource id, and clears those fields
 * again. inject first lets the BaseActivity binding run, then looks up each id in the source with
 * findRequiredView and casts the view to the field's type with castView. Both calls carry the
 * quoted field description, which ButterKnife uses in its error message when the view is missing
 * or has the wrong type. reset undoes inject field by field. The two methods list the same fifteen
 * fields, and a field added to CartActivity with @InjectView needs matching lines in both.
 */
package cn.velvotor.activity.purchase;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity$$ViewInjector;

/**
 * T may be CartActivity or a subclass, so one binder also serves subclasses that share this
 * layout.
 */
public class CartActivity$$ViewInjector<T extends CartActivity> extends BaseActivity$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The superclass runs first so that the BaseActivity fields are bound before any cart
        // field is touched.
        super.inject(finder, target, source);

        // One local is reused for every lookup; it only carries the found view into the next
        // castView call.
        View view;
        view = finder.findRequiredView(source, R.id.cart_delete, "field 'mCartDelete'");
        target.mCartDelete = (TextView) finder.castView(view, R.id.cart_delete, "field 'mCartDelete'");
        view = finder.findRequiredView(source, R.id.cart_edit, "field 'mCartEdit'");
        target.mCartEdit = (TextView) finder.castView(view, R.id.cart_edit, "field 'mCartEdit'");
        view = finder.findRequiredView(source, R.id.cart_product_list, "field 'mList'");
        // The list is cast to the pull-to-refresh library's list type, which is what CartActivity
        // declares for mList.
        target.mList = (com.handmark.pulltorefresh.library.PullToRefreshListView) finder.castView(view, R.id.cart_product_list, "field 'mList'");
        view = finder.findRequiredView(source, R.id.cart_select_all, "field 'mCartSelectAll'");
        target.mCartSelectAll = (CheckBox) finder.castView(view, R.id.cart_select_all, "field 'mCartSelectAll'");
        view = finder.findRequiredView(source, R.id.cart_totoal_count, "field 'mCartTotoalCount'");
        target.mCartTotoalCount = (TextView) finder.castView(view, R.id.cart_totoal_count, "field 'mCartTotoalCount'");
        view = finder.findRequiredView(source, R.id.cart_total_price, "field 'mCartTotalPrice'");
        target.mCartTotalPrice = (TextView) finder.castView(view, R.id.cart_total_price, "field 'mCartTotalPrice'");
        view = finder.findRequiredView(source, R.id.cart_total_point, "field 'mCartTotalPoint'");
        target.mCartTotalPoint = (TextView) finder.castView(view, R.id.cart_total_point, "field 'mCartTotalPoint'");
        view = finder.findRequiredView(source, R.id.cart_current_point, "field 'mCartCurrentPoint'");
        target.mCartCurrentPoint = (TextView) finder.castView(view, R.id.cart_current_point, "field 'mCartCurrentPoint'");
        view = finder.findRequiredView(source, R.id.cart_submit, "field 'mCartSubmit'");
        target.mCartSubmit = (TextView) finder.castView(view, R.id.cart_submit, "field 'mCartSubmit'");
        view = finder.findRequiredView(source, R.id.cart_empty_hint, "field 'mCartEmptyHint'");
        target.mCartEmptyHint = (TextView) finder.castView(view, R.id.cart_empty_hint, "field 'mCartEmptyHint'");
        view = finder.findRequiredView(source, R.id.cart_container, "field 'mCartContainer'");
        target.mCartContainer = (android.widget.LinearLayout) finder.castView(view, R.id.cart_container, "field 'mCartContainer'");
        view = finder.findRequiredView(source, R.id.cart_loading, "field 'mLoadingView'");
        target.mLoadingView = (cn.velvotor.view.LoadingView) finder.castView(view, R.id.cart_loading, "field 'mLoadingView'");
        // price_layout, point_layout and logo_velvotor keep the field names declared in
        // CartActivity, because the binder assigns the fields directly by name.
        view = finder.findRequiredView(source, R.id.cart_price_layout, "field 'price_layout'");
        target.price_layout = (android.widget.LinearLayout) finder.castView(view, R.id.cart_price_layout, "field 'price_layout'");
        view = finder.findRequiredView(source, R.id.cart_point_layout, "field 'point_layout'");
        target.point_layout = (android.widget.LinearLayout) finder.castView(view, R.id.cart_point_layout, "field 'point_layout'");
        view = finder.findRequiredView(source, R.id.logo_velvotor, "field 'logo_velvotor'");
        target.logo_velvotor = (android.widget.ImageView) finder.castView(view, R.id.logo_velvotor, "field 'logo_velvotor'");
    }

    @Override public void reset(T target) {
        // Base fields are cleared first, then the cart fields, mirroring the order used in inject.
        super.reset(target);

        // After reset the activity holds none of these views, so any later use of them throws a
        // NullPointerException until inject runs again.
        target.mCartDelete = null;
        target.mCartEdit = null;
        target.mList = null;
        target.mCartSelectAll = null;
        target.mCartTotoalCount = null;
        target.mCartTotalPrice = null;
        target.mCartTotalPoint = null;
        target.mCartCurrentPoint = null;
        target.mCartSubmit = null;
        target.mCartEmptyHint = null;
        target.mCartContainer = null;
        target.mLoadingView = null;
        target.price_layout = null;
        target.point_layout = null;
        target.logo_velvotor = null;
    }
}
