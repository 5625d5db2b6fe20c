/*
 * Binds the register screen's views to RegisterActivity's fields and wires three of them to its
 * click methods, after the base class has done its own binding. inject must run once the layout
 * exists, because each lookup goes through findRequiredView, which throws when the id is missing
 * from the source. reset clears the same eleven fields so the activity no longer holds the views.
 */
package cn.velvotor.activity.sign;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.velvotor.R;

public class RegisterActivity$$ViewInjector<T extends cn.velvotor.activity.sign.RegisterActivity> extends cn.velvotor.activity.BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass binds first, so fields declared in BaseActivity are set before any of these.
    super.inject(finder, target, source);

    View view;
    // The quoted string is used only to describe the field in the error thrown when the view is
    // missing.
    view = finder.findRequiredView(source, R.id.phone, "field 'mPhone'");
    target.mPhone = finder.castView(view, R.id.phone, "field 'mPhone'");
    view = finder.findRequiredView(source, R.id.password, "field 'mPassword'");
    target.mPassword = finder.castView(view, R.id.password, "field 'mPassword'");
    view = finder.findRequiredView(source, R.id.verify_code, "field 'mVerifyCode'");
    target.mVerifyCode = finder.castView(view, R.id.verify_code, "field 'mVerifyCode'");
    view = finder.findRequiredView(source, R.id.verify_code_resend, "field 'mVerifyCodeResend'");
    target.mVerifyCodeResend = finder.castView(view, R.id.verify_code_resend, "field 'mVerifyCodeResend'");
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'mSubmitButton'");
    target.mSubmitButton = finder.castView(view, R.id.submit_btn, "field 'mSubmitButton'");
    // cancel, action_login and reg_checkbox each fill a field and also get a click listener on the
    // same view.
    view = finder.findRequiredView(source, R.id.cancel, "field 'mCancel' and method 'cancel'");
    target.mCancel = finder.castView(view, R.id.cancel, "field 'mCancel'");
    // DebouncingOnClickListener drops taps that come too soon after the last accepted one. Each
    // accepted tap calls the matching method on target, here cancel.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view
        ) {
          target.cancel();
        }
      });
    view = finder.findRequiredView(source, R.id.action_login, "field 'mActionLogin' and method 'goLogin'");
    target.mActionLogin = finder.castView(view, R.id.action_login, "field 'mActionLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view
        ) {
          target.goLogin();
        }
      });
    view = finder.findRequiredView(source, R.id.reg_checkbox, "field 'mRegCheckbox' and method 'clickCheckBox'");
    target.mRegCheckbox = finder.castView(view, R.id.reg_checkbox, "field 'mRegCheckbox'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view
        ) {
          target.clickCheckBox();
        }
      });
    view = finder.findRequiredView(source, R.id.reg_agreement, "field 'mRegAgreement'");
    target.mRegAgreement = finder.castView(view, R.id.reg_agreement, "field 'mRegAgreement'");
    view = finder.findRequiredView(source, R.id.reg_phone_clean, "field 'mRegPhoneClean'");
    target.mRegPhoneClean = finder.castView(view, R.id.reg_phone_clean, "field 'mRegPhoneClean'");
    view = finder.findRequiredView(source, R.id.reg_password_clean, "field 'mRegPasswordClean'");
    target.mRegPasswordClean = finder.castView(view, R.id.reg_password_clean, "field 'mRegPasswordClean'");
  }

  /**
   * Calls super.reset first and then nulls every field that inject set. The click listeners stay
   * attached to the views.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.mPhone = null;
    target.mPassword = null;
    target.mVerifyCode = null;
    target.mVerifyCodeResend = null;
    target.mSubmitButton = null;
    target.mCancel = null;
    target.mActionLogin = null;
    target.mRegCheckbox = null;
    target.mRegAgreement = null;
    target.mRegPhoneClean = null;
    target.mRegPasswordClean = null;
  }
}
