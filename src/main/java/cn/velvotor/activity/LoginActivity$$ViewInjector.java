/*
 * Binds LoginActivity's five annotated view fields to views looked up by id, after letting the
 * base injector bind the fields inherited from BaseActivity.
 */
package cn.velvotor.activity;

import android.view.View;

import butterknife.ButterKnife;

public class LoginActivity$$ViewInjector<T extends cn.velvotor.activity.LoginActivity> extends cn.velvotor.activity.BaseActivity$$ViewInjector<T> {
    /**
     * Each view is looked up with findRequiredView and then cast to the field's type; the quoted
     * field name is passed along to label any failed lookup or cast.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, cn.velvotor.R.id.login_phone_num, "field 'phoneNum'");
        target.phoneNum = finder.castView(view, cn.velvotor.R.id.login_phone_num, "field 'phoneNum'");
        view = finder.findRequiredView(source, cn.velvotor.R.id.login_password, "field 'password'");
        target.password = finder.castView(view, cn.velvotor.R.id.login_password, "field 'password'");
        view = finder.findRequiredView(source, cn.velvotor.R.id.login_in_btn, "field 'loginBtn'");
        target.loginBtn = finder.castView(view, cn.velvotor.R.id.login_in_btn, "field 'loginBtn'");
        view = finder.findRequiredView(source, cn.velvotor.R.id.login_in_to_login_up, "field 'register'");
        target.register = finder.castView(view, cn.velvotor.R.id.login_in_to_login_up, "field 'register'");
        view = finder.findRequiredView(source, cn.velvotor.R.id.login_forget_pwd, "field 'forgetPwd'");
        target.forgetPwd = finder.castView(view, cn.velvotor.R.id.login_forget_pwd, "field 'forgetPwd'");
    }

    /**
     * Clears the same five fields after the base reset, so the target stops holding on to its
     * views.
     */
    @Override public void reset(T target) {
        super.reset(target);

        target.phoneNum = null;
        target.password = null;
        target.loginBtn = null;
        target.register = null;
        target.forgetPwd = null;
    }
}
