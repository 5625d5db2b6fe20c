/*
 * Binds the views of CreatePostActivity and routes their clicks to its methods, after the base
 * injector has run. inject looks up each view by id, casts it into the matching field and attaches
 * debounced click listeners. reset nulls those same fields after the base reset. Required views
 * must exist in the layout; the two action-bar views are optional and get listeners only when
 * found.
 */
package cn.velvotor.activity.bbs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity$$ViewInjector;

/**
 * T is bounded by CreatePostActivity, so fields and handler methods can be set and called directly
 * on the target.
 */
public class CreatePostActivity$$ViewInjector<T extends CreatePostActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // The description string names the field or method that needs this id; findRequiredView puts
    // it in the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.bbs_checkbox, "field 'mBbsCheckbox'");
    target.mBbsCheckbox = finder.castView(view, R.id.bbs_checkbox, "field 'mBbsCheckbox'");
    view = finder.findRequiredView(source, R.id.bbs_agreement, "field 'mBbsAgreement' and method 'goAgreement'");
    target.mBbsAgreement = finder.castView(view, R.id.bbs_agreement, "field 'mBbsAgreement'");
    // DebouncingOnClickListener ignores a click that arrives too soon after one it has handled, so
    // a double tap calls goAgreement once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goAgreement();
      }
    });
    view = finder.findRequiredView(source, R.id.bbs_nickname_submit, "field 'mBbsNicknameSubmit' and method 'submitNickNameAndAgreement'");
    target.mBbsNicknameSubmit = finder.castView(view, R.id.bbs_nickname_submit, "field 'mBbsNicknameSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submitNickNameAndAgreement();
      }
    });
    view = finder.findRequiredView(source, R.id.bbs_nickname_container, "field 'mBbsNicknameContainer'");
    target.mBbsNicknameContainer = finder.castView(view, R.id.bbs_nickname_container, "field 'mBbsNicknameContainer'");
    view = finder.findRequiredView(source, R.id.message_content, "field 'mMessageContent'");
    target.mMessageContent = finder.castView(view, R.id.message_content, "field 'mMessageContent'");
    view = finder.findRequiredView(source, R.id.message_text_watcher, "field 'mMessageTextWatcher'");
    target.mMessageTextWatcher = finder.castView(view, R.id.message_text_watcher, "field 'mMessageTextWatcher'");
    view = finder.findRequiredView(source, R.id.event_location_icon, "field 'mEventLocationIcon'");
    target.mEventLocationIcon = finder.castView(view, R.id.event_location_icon, "field 'mEventLocationIcon'");
    view = finder.findRequiredView(source, R.id.event_location_text, "field 'mEventLocationText'");
    target.mEventLocationText = finder.castView(view, R.id.event_location_text, "field 'mEventLocationText'");
    view = finder.findRequiredView(source, R.id.bbs_nickname, "field 'mBbsNickname'");
    target.mBbsNickname = finder.castView(view, R.id.bbs_nickname, "field 'mBbsNickname'");
    // The location container gets only a click listener; no field holds it, so reset has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.event_location_container, "method 'selectLocation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectLocation();
      }
    });
    // Optional lookups pass a null description; if the layout lacks this view, the cancel binding
    // is skipped.
    view = finder.findOptionalView(source, R.id.action_bar_left_view, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.cancel();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.action_bar_right_view, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.submit();
        }
      });
    }
  }

  /**
   * Clears the nine view fields set in inject; the click listeners stay attached to the views.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.mBbsCheckbox = null;
    target.mBbsAgreement = null;
    target.mBbsNicknameSubmit = null;
    target.mBbsNicknameContainer = null;
    target.mMessageContent = null;
    target.mMessageTextWatcher = null;
    target.mEventLocationIcon = null;
    target.mEventLocationText = null;
    target.mBbsNickname = null;
  }
}
