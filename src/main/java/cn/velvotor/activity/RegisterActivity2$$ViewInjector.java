/*
 * Binds each view of the registration screen to the matching field of the target activity, and
 * clears those fields again on reset. Both inject and reset let the parent injector handle the
 * base activity's views first. inject looks up every id with findRequiredView, which makes the
 * ButterKnife lookup fail if the layout lacks that id, rather than leaving a null field. castView
 * then converts each found view to the field's declared type, while layout, password_layout and
 * confirm_layout take the plain View.
 */
package cn.velvotor.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.velvotor.R;

public class RegisterActivity2$$ViewInjector<T extends RegisterActivity2> extends BaseActivity$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // Parent bindings come first, so the base activity's views are already set before this
        // screen's own fields are filled.
        super.inject(finder, target, source);

        View view;
        // The quoted text names the field and is used only in the error that findRequiredView
        // raises when the id is absent from the layout.
        view = finder.findRequiredView(source, R.id.phone_num, "field 'phoneNum'");
        target.phoneNum = finder.castView(view, R.id.phone_num, "field 'phoneNum'");
        view = finder.findRequiredView(source, R.id.register_password_text, "field 'password'");
        target.password = finder.castView(view, R.id.register_password_text, "field 'password'");
        view = finder.findRequiredView(source, R.id.register_password_confirm, "field 'confirm'");
        target.confirm = finder.castView(view, R.id.register_password_confirm, "field 'confirm'");
        view = finder.findRequiredView(source, R.id.verify_code, "field 'verifyCode'");
        target.verifyCode = finder.castView(view, R.id.verify_code, "field 'verifyCode'");
        view = finder.findRequiredView(source, R.id.verify_code_resend, "field 'verifyResend'");
        target.verifyResend = finder.castView(view, R.id.verify_code_resend, "field 'verifyResend'");
        view = finder.findRequiredView(source, R.id.agreement_layout, "field 'layout'");
        target.layout = view;
        view = finder.findRequiredView(source, R.id.register_next_btn, "field 'submit_btn'");
        target.submit_btn = finder.castView(view, R.id.register_next_btn, "field 'submit_btn'");
        view = finder.findRequiredView(source, R.id.reg_checkbox, "field 'mRegCheckbox'");
        target.mRegCheckbox = finder.castView(view, R.id.reg_checkbox, "field 'mRegCheckbox'");
        view = finder.findRequiredView(source, R.id.user_agreement, "field 'user_agree'");
        target.user_agree = finder.castView(view, R.id.user_agreement, "field 'user_agree'");
        view = finder.findRequiredView(source, R.id.storage_agreement, "field 'storage_agre'");
        target.storage_agre = finder.castView(view, R.id.storage_agreement, "field 'storage_agre'");
        view = finder.findRequiredView(source, R.id.register_password_layout, "field 'password_layout'");
        target.password_layout = view;
        view = finder.findRequiredView(source, R.id.register_confirm_layout, "field 'confirm_layout'");
        target.confirm_layout = view;
    }

    /**
     * Nulls every field that inject set, so the activity stops holding view references; this list
     * must stay in step with inject.
     */
    @Override public void reset(T target) {
        super.reset(target);

        target.phoneNum = null;
        target.password = null;
        target.confirm = null;
        target.verifyCode = null;
        target.verifyResend = null;
        target.layout = null;
        target.submit_btn = null;
        target.mRegCheckbox = null;
        target.user_agree = null;
        target.storage_agre = null;
        target.password_layout = null;
        target.confirm_layout = null;
    }
}
