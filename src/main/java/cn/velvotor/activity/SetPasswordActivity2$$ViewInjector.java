/*
 * Binds six view fields of the password screen to their layout views by id, on top of the bindings
 * the base activity's injector makes, and clears them again on reset. inject must run after the
 * layout is set, because each lookup is required and fails when its id is absent. reset releases
 * the views so the activity no longer holds them.
 */
package cn.velvotor.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.velvotor.R;

public class SetPasswordActivity2$$ViewInjector<T extends SetPasswordActivity2> extends BaseActivity$$ViewInjector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.change_password_text, "field 'changePwd'");
        target.changePwd = finder.castView(view, R.id.change_password_text, "field 'changePwd'");
        view = finder.findRequiredView(source, R.id.change_password_confirm, "field 'confirmPwd'");
        target.confirmPwd = finder.castView(view, R.id.change_password_confirm, "field 'confirmPwd'");
        view = finder.findRequiredView(source, R.id.complete_btn, "field 'btn'");
        target.btn = finder.castView(view, R.id.complete_btn, "field 'btn'");
        view = finder.findRequiredView(source, R.id.set_password_view, "field 'pwd'");
        target.pwd = finder.castView(view, R.id.set_password_view, "field 'pwd'");
        view = finder.findRequiredView(source, R.id.change_new_password_layout, "field 'new_pwd_layout'");
        // The field is a plain View, so the found view is stored without a cast.
        target.new_pwd_layout = view;
        view = finder.findRequiredView(source, R.id.new_password_text, "field 'newPwd'");
        target.newPwd = finder.castView(view, R.id.new_password_text, "field 'newPwd'");
    }

    @Override
    public void reset(T target) {
        super.reset(target);

        // These fields are nulled after the base reset, in the same order as inject follows the
        // base inject.
        target.changePwd = null;
        target.confirmPwd = null;
        target.btn = null;
        target.pwd = null;
        target.new_pwd_layout = null;
        target.newPwd = null;
    }
}
