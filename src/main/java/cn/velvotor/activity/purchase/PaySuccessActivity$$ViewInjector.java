/*
 * Binds PaySuccessActivity's @InjectView fields and its @OnClick method to views found in source.
 * inject first runs the base class binding. It then looks up each id, casts the view to the
 * field's type, and wires the order-detail button to gotoOrderDetail through a debouncing
 * listener. reset undoes the field bindings, starting with the base class.
 */
package cn.velvotor.activity.purchase;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity$$ViewInjector;

public class PaySuccessActivity$$ViewInjector<T extends PaySuccessActivity> extends BaseActivity$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        // findRequiredView fails with the quoted description when the id is absent, so each of
        // these ids must exist in the layout.
        view = finder.findRequiredView(source, R.id.success_head, "field 'mSuccessHead'");
        target.mSuccessHead = (ImageView) finder.castView(view, R.id.success_head, "field 'mSuccessHead'");
        view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
        target.mUserName = (TextView) finder.castView(view, R.id.user_name, "field 'mUserName'");
        view = finder.findRequiredView(source, R.id.tel, "field 'mTel'");
        target.mTel = (TextView) finder.castView(view, R.id.tel, "field 'mTel'");
        view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
        target.mAddress = (TextView) finder.castView(view, R.id.address, "field 'mAddress'");
        view = finder.findRequiredView(source, R.id.success_price, "field 'mSuccessPrice'");
        target.mSuccessPrice = (TextView) finder.castView(view, R.id.success_price, "field 'mSuccessPrice'");
        view = finder.findRequiredView(source, R.id.success_point, "field 'mSuccessPoint'");
        target.mSuccessPoint = (TextView) finder.castView(view, R.id.success_point, "field 'mSuccessPoint'");
        view = finder.findRequiredView(source, R.id.success_go_to_order_detail, "method 'gotoOrderDetail'");
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double
        // tap opens order detail only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.gotoOrderDetail();
            }
        });
    }

    @Override public void reset(T target) {
        super.reset(target);

        // Clears only the six view fields; the click listener set in inject stays on its view.
        target.mSuccessHead = null;
        target.mUserName = null;
        target.mTel = null;
        target.mAddress = null;
        target.mSuccessPrice = null;
        target.mSuccessPoint = null;
    }
}
