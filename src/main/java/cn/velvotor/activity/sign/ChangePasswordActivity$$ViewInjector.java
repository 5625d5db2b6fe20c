/*
 * Binds the three clear-icon ImageViews of the change-password screen onto the activity's fields
 * after the base injector has bound its own views, and nulls them again on reset; Butter Knife
 * calls inject during ButterKnife.inject(this) and reset when the bindings are released.
 */
package cn.velvotor.activity.sign;

import android.view.View;

import butterknife.ButterKnife;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity$$ViewInjector;

// Generated code from Butter Knife. Do not modify!
public class ChangePasswordActivity$$ViewInjector<T extends ChangePasswordActivity> extends BaseActivity$$ViewInjector<T> {
  /**
   * Each id must exist in the inflated layout, since findRequiredView fails with the quoted field
   * description when one is absent, and castView converts the found view to the field's declared
   * type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.change_password_old_text_clean, "field 'mChangePasswordOldTextClean'");
    target.mChangePasswordOldTextClean = finder.castView(view, R.id.change_password_old_text_clean, "field 'mChangePasswordOldTextClean'");
    view = finder.findRequiredView(source, R.id.change_password_new_text_clean, "field 'mChangePasswordNewTextClean'");
    target.mChangePasswordNewTextClean = finder.castView(view, R.id.change_password_new_text_clean, "field 'mChangePasswordNewTextClean'");
    view = finder.findRequiredView(source, R.id.change_password_confirm_text_clean, "field 'mChangePasswordConfirmTextClean'");
    target.mChangePasswordConfirmTextClean = finder.castView(view, R.id.change_password_confirm_text_clean, "field 'mChangePasswordConfirmTextClean'");
  }

  /**
   * Clears the bindings so the activity keeps no reference to these views once reset is called.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.mChangePasswordOldTextClean = null;
    target.mChangePasswordNewTextClean = null;
    target.mChangePasswordConfirmTextClean = null;
  }
}
