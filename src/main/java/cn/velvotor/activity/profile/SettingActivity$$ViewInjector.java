/*
 * Wires five clickable views of a SettingActivity to its handler methods. inject runs the parent
 * injector first, then looks up each view by id and attaches a debouncing click listener that
 * calls the matching method on target.
 */
package cn.velvotor.activity.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity$$ViewInjector;

public class SettingActivity$$ViewInjector<T extends SettingActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails with an error naming the quoted description when the id is missing
    // from source, so every id here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.logout, "method 'logout'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        // The debouncing base class drops a repeat click that arrives before it re-enables, so a
        // double tap does not run a handler twice.
        @Override public void doClick(
          View p0
        ) {
          target.logout();
        }
      });
    view = finder.findRequiredView(source, R.id.setting_recomment_to_wechat_friend, "method 'shareToWechatFriend'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.shareToWechatFriend();
        }
      });
    view = finder.findRequiredView(source, R.id.setting_follow_us, "method 'followUs'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.followUs();
        }
      });
    view = finder.findRequiredView(source, R.id.setting_follow_blinq, "method 'followBlinq'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.followBlinq();
        }
      });
    view = finder.findRequiredView(source, R.id.setting_call_phone, "method 'callPhone'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.callPhone();
        }
      });
  }

  @Override public void reset(T target) {
    // No view fields are kept here, so reset has nothing of its own to clear.
    super.reset(target);

  }
}
