/*
 * Binds the views of the MyBlinqActivity layout to the activity's fields and routes their clicks
 * to its navigation methods. inject first lets the base injector bind its own views. It then looks
 * up each id in source through the finder, casts the view to the field's type where that type is
 * narrower than View, stores it on target, and attaches a click listener for ids that have a
 * handler. reset undoes this by calling the base reset and then nulling every field that inject
 * set. inject must run before any code reads these fields, and after reset they are null again.
 */
package cn.velvotor.activity.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity$$ViewInjector;

/**
 * The bound on T lets target be MyBlinqActivity or a subclass of it, while still giving direct
 * access to the fields and handler methods declared on that class.
 */
public class MyBlinqActivity$$ViewInjector<T extends MyBlinqActivity> extends BaseActivity$$ViewInjector<T> {
  /**
   * Each lookup uses findRequiredView, which throws an exception quoting the description string
   * when the id is absent from source. A layout missing any of these ids therefore stops injection
   * at that view, and the description text is there only for that message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Calling super first binds the fields BaseActivity declares, so both the base views and this
    // class's views are ready when inject returns.
    super.inject(finder, target, source);

    View view;
    // castView converts the found view to the field's declared type, here a CircleImageView; a
    // view of another class makes it throw with the same description.
    view = finder.findRequiredView(source, R.id.my_blinq_profile_head, "field 'mMyBlinqProfileHead'");
    target.mMyBlinqProfileHead = finder.castView(view, R.id.my_blinq_profile_head, "field 'mMyBlinqProfileHead'");
    view = finder.findRequiredView(source, R.id.my_blinq_profile_name, "field 'mMyBlinqProfileName' and method 'gotoUserInfo2'");
    target.mMyBlinqProfileName = finder.castView(view, R.id.my_blinq_profile_name, "field 'mMyBlinqProfileName'");
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still being handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        // The clicked view p0 is ignored, because every handler on target takes no arguments.
        target.gotoUserInfo2();
      }
    });
    view = finder.findRequiredView(source, R.id.my_blinq_profile_level, "field 'mMyBlinqProfileLevel' and method 'gotoCustomCenter2'");
    target.mMyBlinqProfileLevel = finder.castView(view, R.id.my_blinq_profile_level, "field 'mMyBlinqProfileLevel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.gotoCustomCenter2();
      }
    });
    view = finder.findRequiredView(source, R.id.my_blinq_profile_points_text, "field 'mMyBlinqProfilePointsText'");
    target.mMyBlinqProfilePointsText = finder.castView(view, R.id.my_blinq_profile_points_text, "field 'mMyBlinqProfilePointsText'");
    view = finder.findRequiredView(source, R.id.my_blinq_profile_points, "field 'mMyBlinqProfilePoints' and method 'gotoPointHistory'");
    target.mMyBlinqProfilePoints = finder.castView(view, R.id.my_blinq_profile_points, "field 'mMyBlinqProfilePoints'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.gotoPointHistory();
      }
    });
    view = finder.findRequiredView(source, R.id.my_blinq_profile_qr, "field 'mMyBlinqProfileQr' and method 'showQRPopup'");
    target.mMyBlinqProfileQr = finder.castView(view, R.id.my_blinq_profile_qr, "field 'mMyBlinqProfileQr'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.showQRPopup();
      }
    });
    view = finder.findRequiredView(source, R.id.my_blinq_profile_qr_zoom, "field 'mMyBlinqProfileQrZoom'");
    target.mMyBlinqProfileQrZoom = finder.castView(view, R.id.my_blinq_profile_qr_zoom, "field 'mMyBlinqProfileQrZoom'");
    view = finder.findRequiredView(source, R.id.my_blinq_profile_qr_container, "field 'mMyBlinqProfileQrContainer'");
    target.mMyBlinqProfileQrContainer = finder.castView(view, R.id.my_blinq_profile_qr_container, "field 'mMyBlinqProfileQrContainer'");
    view = finder.findRequiredView(source, R.id.my_blinq_profile_header, "field 'mMyBlinqProfileHeader' and method 'gotoUserInfo'");
    target.mMyBlinqProfileHeader = finder.castView(view, R.id.my_blinq_profile_header, "field 'mMyBlinqProfileHeader'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.gotoUserInfo();
      }
    });
    // Both headers are bound with click handlers: the signed-out header goes to gotoSign and the
    // signed-in header to gotoUserInfo. The activity shows only one of the two at a time.
    view = finder.findRequiredView(source, R.id.my_blinq_profile_header_not_login, "field 'mMyBlinqProfileHeaderNotLogin' and method 'gotoSign'");
    target.mMyBlinqProfileHeaderNotLogin = finder.castView(view, R.id.my_blinq_profile_header_not_login, "field 'mMyBlinqProfileHeaderNotLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.gotoSign();
      }
    });
    view = finder.findRequiredView(source, R.id.my_blinq_coupon, "field 'mMyBlinqCoupon' and method 'gotoCoupon'");
    // Fields typed as plain View need no castView call, so the found view is assigned directly.
    target.mMyBlinqCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.gotoCoupon();
      }
    });
    view = finder.findRequiredView(source, R.id.my_blinq_order, "field 'mMyBlinqOrder' and method 'gotoOrderList'");
    target.mMyBlinqOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.gotoOrderList();
      }
    });
    view = finder.findRequiredView(source, R.id.my_blinq_fav, "field 'mMyBlinqFav' and method 'gotoFavouriteList'");
    target.mMyBlinqFav = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.gotoFavouriteList();
      }
    });
    view = finder.findRequiredView(source, R.id.my_blinq_profile, "field 'mMyBlinqProfile' and method 'gotoProfile'");
    target.mMyBlinqProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.gotoProfile();
      }
    });
    view = finder.findRequiredView(source, R.id.my_blinq_custom_center, "field 'mMyBlinqCustomCenter' and method 'gotoCustomCenter'");
    target.mMyBlinqCustomCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.gotoCustomCenter();
      }
    });
    view = finder.findRequiredView(source, R.id.my_blinq_store_search, "field 'mMyBlinqStoreSearch' and method 'gotoSearchStore'");
    target.mMyBlinqStoreSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.gotoSearchStore();
      }
    });
    view = finder.findRequiredView(source, R.id.my_blinq_setting, "field 'mMyBlinqSetting' and method 'gotoSetting'");
    target.mMyBlinqSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.gotoSetting();
      }
    });
    // The card view is bound without a listener; the activity only changes its opacity when the
    // login state changes.
    view = finder.findRequiredView(source, R.id.my_blinq_card, "field 'mMyBlinqCard'");
    target.mMyBlinqCard = view;
    view = finder.findRequiredView(source, R.id.my_blinq_card_text, "field 'myBlinqCardText'");
    target.myBlinqCardText = finder.castView(view, R.id.my_blinq_card_text, "field 'myBlinqCardText'");
    view = finder.findRequiredView(source, R.id.my_blinq_level_name, "field 'mMyBlinqLevelName'");
    target.mMyBlinqLevelName = finder.castView(view, R.id.my_blinq_level_name, "field 'mMyBlinqLevelName'");
    view = finder.findRequiredView(source, R.id.my_blinq_level_image, "field 'mMyBlinqLevelImage'");
    target.mMyBlinqLevelImage = finder.castView(view, R.id.my_blinq_level_image, "field 'mMyBlinqLevelImage'");
  }

  /**
   * reset must clear exactly the fields that inject set. A field added to inject but left out here
   * would keep its view reachable from the activity after reset.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.mMyBlinqProfileHead = null;
    target.mMyBlinqProfileName = null;
    target.mMyBlinqProfileLevel = null;
    target.mMyBlinqProfilePointsText = null;
    target.mMyBlinqProfilePoints = null;
    target.mMyBlinqProfileQr = null;
    target.mMyBlinqProfileQrZoom = null;
    target.mMyBlinqProfileQrContainer = null;
    target.mMyBlinqProfileHeader = null;
    target.mMyBlinqProfileHeaderNotLogin = null;
    target.mMyBlinqCoupon = null;
    target.mMyBlinqOrder = null;
    target.mMyBlinqFav = null;
    target.mMyBlinqProfile = null;
    target.mMyBlinqCustomCenter = null;
    target.mMyBlinqStoreSearch = null;
    target.mMyBlinqSetting = null;
    target.mMyBlinqCard = null;
    target.myBlinqCardText = null;
    target.mMyBlinqLevelName = null;
    target.mMyBlinqLevelImage = null;
  }
}
