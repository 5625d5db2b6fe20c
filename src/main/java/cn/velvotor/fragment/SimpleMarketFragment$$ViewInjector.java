/*
 * Binds SimpleMarketFragment's "more" label and product grid by resource id. Taps on the label are
 * routed to gotoMarket through a debounced listener, and reset nulls both fields.
 */
package cn.velvotor.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.velvotor.R;

public class SimpleMarketFragment$$ViewInjector<T extends SimpleMarketFragment>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description names both the field and the method, and it is used in the error if
        // market_more is missing from source.
        view = (View) finder.findRequiredView(source, R.id.market_more, "field \'mMarketMore\' and method \'gotoMarket\'");
        target.mMarketMore = (TextView) finder.castView(view, R.id.market_more,
                "field \'mMarketMore\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoMarket();
            }
        });
        // The grid is bound as a field only, and no click listener is set on it here.
        view
                = (View) finder.findRequiredView(source, R.id.simple_market_grid, "field \'mSimpleMarketGrid\'");
        target.mSimpleMarketGrid
                = (GridView) finder.castView(view, R.id.simple_market_grid,
                "field \'mSimpleMarketGrid\'");

    }

    @Override
    public void reset(T target) {
        // Clears the two fields that inject set.
        target.mMarketMore = null;
        target.mSimpleMarketGrid = null;
    }
}
