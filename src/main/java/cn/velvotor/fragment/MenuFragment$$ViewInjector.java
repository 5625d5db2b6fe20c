/*
 * Binds MenuFragment's drawer views by resource id and connects taps to its navigation methods.
 * inject looks up each required view, casts it into the matching field and, for most, attaches a
 * debounced listener that calls a fragment method. reset later clears those fields, so the
 * fragment holds no view references. inject must run before the fields are read.
 */
package cn.velvotor.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.velvotor.R;
import cn.velvotor.view.CircleImageView;

/**
 * T may be MenuFragment or any subclass, since only the declared fields and methods are touched.
 */
public class MenuFragment$$ViewInjector<T extends MenuFragment>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {

        // One local is reused for every lookup, and each block reassigns it before the cast and
        // listener use it.
        View view;
        // findRequiredView fails if the id is absent from source, and this description string
        // names the field and method in that error.
        view = (View) finder.findRequiredView(source, R.id.menu_cms, "field \'mMenuCms\' and method \'cmsPage\'");
        // castView checks that the found view really is a TextView and reports the same id and
        // description if it is not.
        target.mMenuCms = (TextView) finder.castView(view, R.id.menu_cms,
                "field \'mMenuCms\'");
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
        // open the page twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cmsPage();
            }
        });

        view
                = (View) finder.findRequiredView(source, R.id.menu_market, "field \'mMenuMarket\' and method \'marketPage\'");
        target.mMenuMarket
                = (TextView) finder.castView(view, R.id.menu_market, "field \'mMenuMarket\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.marketPage();
            }
        });
        view
                = (View) finder.findRequiredView(source, R.id.menu_bbs, "field \'mMenuBbs\' and method \'bbsPage\'");
        target.mMenuBbs
                = (TextView) finder.castView(view, R.id.menu_bbs, "field \'mMenuBbs\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bbsPage();
            }
        });
        // menu_service is bound as a field only, and no click handler is attached to it here.
        view
                = (View) finder.findRequiredView(source, R.id.menu_service, "field \'mMenuService\'");
        target.mMenuService
                = (TextView) finder.castView(view, R.id.menu_service, "field \'mMenuService\'");
        view
                = (View) finder.findRequiredView(source, R.id.menu_my_blinq, "field \'mMenuMyBlinq\' and method \'myBlinqPage\'");
        target.mMenuMyBlinq
                = (TextView) finder.castView(view, R.id.menu_my_blinq, "field \'mMenuMyBlinq\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.myBlinqPage();
            }
        });
        // The drawer header image, name and points each get their own handler: myBlinqPage2,
        // myBlinqPage3 and pointHistoryPage.
        view
                = (View) finder.findRequiredView(source, R.id.drawer_header, "field \'mDrawerHeader\' and method \'myBlinqPage2\'");
        target.mDrawerHeader
                = (CircleImageView) finder.castView(view, R.id.drawer_header, "field \'mDrawerHeader\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.myBlinqPage2();
            }
        });
        view
                = (View) finder.findRequiredView(source, R.id.drawer_name, "field \'mDrawerName\' and method \'myBlinqPage3\'");
        target.mDrawerName
                = (TextView) finder.castView(view, R.id.drawer_name, "field \'mDrawerName\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.myBlinqPage3();
            }
        });
        view
                = (View) finder.findRequiredView(source, R.id.drawer_points, "field \'mDrawerPoints\' and method \'pointHistoryPage\'");
        target.mDrawerPoints
                = (TextView) finder.castView(view, R.id.drawer_points, "field \'mDrawerPoints\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.pointHistoryPage();
            }
        });
        view
                = (View) finder.findRequiredView(source, R.id.menu_city, "field \'mMenuCity\' and method \'exchangeCity\'");
        target.mMenuCity
                = (TextView) finder.castView(view, R.id.menu_city, "field \'mMenuCity\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.exchangeCity();
            }
        });
        // The header container is wired only for clicks to gotoSignIn and has no field, so reset
        // has nothing to clear for it.
        view
                = (View) finder.findRequiredView(source, R.id.drawer_header_container, "method \'gotoSignIn\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoSignIn();
            }
        });
    }

    /**
     * Nulls the nine view fields that inject set; the listeners already attached stay on the
     * views.
     */
    @Override
    public void reset(T target) {
        target.mMenuCms = null;

        target.mMenuMarket = null;

        target.mMenuBbs = null;

        target.mMenuService = null;

        target.mMenuMyBlinq = null;

        target.mDrawerHeader = null;

        target.mDrawerName = null;

        target.mDrawerPoints = null;

        target.mMenuCity = null;

    }
}
