/*
 * Binds six views of the forgot-password screen onto the activity's fields after the base
 * injector's own bindings: the action-bar text, the masked phone label, the code and password
 * inputs, the resend label and the reset button. It clears all six again on reset.
 */
package cn.velvotor.activity.sign;

import android.view.View;

import butterknife.ButterKnife;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity$$ViewInjector;

// Generated code from Butter Knife. Do not modify!
public class ForgotPasswordActivity$$ViewInjector<T extends ForgotPasswordActivity> extends BaseActivity$$ViewInjector<T> {
  /**
   * Runs inside ButterKnife.inject; every id here must exist in the inflated layout, since
   * findRequiredView fails with the quoted field description when one is absent, and castView
   * converts each view to its field's declared type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.action_bar_right_view, "field 'mActionBarRightView'");
    target.mActionBarRightView = finder.castView(view, R.id.action_bar_right_view, "field 'mActionBarRightView'");
    view = finder.findRequiredView(source, R.id.reset_phone_number_text, "field 'mResetPhoneNumberText'");
    target.mResetPhoneNumberText = finder.castView(view, R.id.reset_phone_number_text, "field 'mResetPhoneNumberText'");
    view = finder.findRequiredView(source, R.id.verify_code, "field 'mVerifyCode'");
    target.mVerifyCode = finder.castView(view, R.id.verify_code, "field 'mVerifyCode'");
    view = finder.findRequiredView(source, R.id.verify_code_resend, "field 'mVerifyCodeResend'");
    target.mVerifyCodeResend = finder.castView(view, R.id.verify_code_resend, "field 'mVerifyCodeResend'");
    view = finder.findRequiredView(source, R.id.password, "field 'mPassword'");
    target.mPassword = finder.castView(view, R.id.password, "field 'mPassword'");
    view = finder.findRequiredView(source, R.id.reset_password_btn, "field 'mResetPasswordBtn'");
    target.mResetPasswordBtn = finder.castView(view, R.id.reset_password_btn, "field 'mResetPasswordBtn'");
  }

  /**
   * Nulls each field so the activity keeps no reference to these views once reset is called.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.mActionBarRightView = null;
    target.mResetPhoneNumberText = null;
    target.mVerifyCode = null;
    target.mVerifyCodeResend = null;
    target.mPassword = null;
    target.mResetPasswordBtn = null;
  }
}
