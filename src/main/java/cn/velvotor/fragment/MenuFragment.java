/*
 * Fills the side drawer and routes its entries to activities. The user header is redrawn by
 * showUser on every resume and whenever the controller fires a login or profile-refresh event;
 * both handlers are registered with the view and removed with it. Every entry goes through open,
 * which sends a guest to the sign-in screen when the entry needs an account, does nothing when the
 * target is already the current activity, and otherwise brings the target forward.
 */
package cn.velvotor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.velvotor.BlinqApplication;
import cn.velvotor.MainContext;
import cn.velvotor.R;
import cn.velvotor.activity.LoginActivity;
import cn.velvotor.activity.bbs.TimeLineActivity;
import cn.velvotor.activity.cms.CMSActivity;
import cn.velvotor.activity.ShopActivity;
import cn.velvotor.activity.profile.AccountInfoActivity;
import cn.velvotor.activity.profile.ExchangeCityActivity;
import cn.velvotor.activity.profile.MyBlinqActivity;
import cn.velvotor.activity.profile.PointHistoryActivity;
import cn.velvotor.activity.profile.UserInfoEditActivity;
import cn.velvotor.activity.service.ServiceActivity;
import cn.velvotor.model.NewModel.User;
import cn.velvotor.utils.EventHandler;
import cn.velvotor.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The side drawer: the signed-in user's avatar, name and points on top, then the app's sections
 * and the current city. Entries that need an account send a guest to sign in first.
 */
public class MenuFragment extends Fragment {

    TextView mMenuCms;
    TextView mMenuMarket;
    TextView mMenuBbs;
    TextView mMenuService;
    TextView mMenuMyBlinq;
    CircleImageView mDrawerHeader;
    TextView mDrawerName;
    TextView mDrawerPoints;
    TextView mMenuCity;

    /**
     * Redraws the header when a sign-in is reported, since onResume does not run while the drawer
     * stays on screen.
     */
    private EventHandler mLoginHandler = new EventHandler(MainContext.MainEvent.LOGIN, "MenuFragment") {
        @Override
        public void handle(Object... eventArgs) {
            showUser();
        }
    };

    /**
     * Redraws the header when the profile data is refreshed, for example new points or a new
     * avatar.
     */
    private EventHandler mProfileHandler = new EventHandler(MainContext.MainEvent.PROFILE_REFRESH, "MenuFragment") {
        @Override
        public void handle(Object... eventArgs) {
            showUser();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        // Binds the view fields (and presumably the page methods below as click handlers); they
        // must be bound before the listener below uses mMenuService.
        ButterKnife.inject(this, view);
        // The service entry has no bound handler, so its click is set here.
        mMenuService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(ServiceActivity.class, false);
            }
        });
        // Registered per view and removed in onDestroyView, so each view creation adds exactly one
        // of each handler.
        MainContext.sController.addEventHandler(mLoginHandler);
        MainContext.sController.addEventHandler(mProfileHandler);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user may have signed in or out, or changed city, in another screen while this one
        // was paused.
        showUser();
        String city = BlinqApplication.getString(BlinqApplication.STORE_NAME);
        // A store that has not been chosen yet shows the brand's default city string.
        mMenuCity.setText(TextUtils.isEmpty(city) ? getString(R.string.brand_activity_shanghai) : city);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered before ButterKnife.reset, so no event can reach showUser for a view that is
        // gone.
        MainContext.sController.removeEventHandler(mLoginHandler);
        MainContext.sController.removeEventHandler(mProfileHandler);
        // reset nulls the bound views; the guard at the start of showUser depends on this.
        ButterKnife.reset(this);
    }

    /**
     * Guest: sign-in prompt, no points and the default avatar. Signed in: name, points and picture
     * from the current user.
     */
    private void showUser() {
        // Null before the view is bound and after reset, when an event may still arrive.
        if (mDrawerName == null) {
            return;
        }
        User user = BlinqApplication.getCurrentUser();
        if (user == null) {
            mDrawerName.setText(R.string.menu_sign_in);
            mDrawerPoints.setText("");
            mDrawerHeader.setImageResource(R.drawable.menu_default_avatar);
        } else {
            // An empty nickname falls back to the phone number.
            mDrawerName.setText(TextUtils.isEmpty(user.nick_name) ? user.telephone : user.nick_name);
            // A missing point total is shown as "0" inside the points string.
            mDrawerPoints.setText(getString(R.string.menu_points, user.total_point == null ? "0" : user.total_point));
            if (TextUtils.isEmpty(user.image)) {
                mDrawerHeader.setImageResource(R.drawable.menu_default_avatar);
            } else {
                ImageLoader.getInstance().displayImage(user.image, mDrawerHeader);
            }
        }
    }

    /**
     * Starts target, or the sign-in screen instead when it needs an account and there is none.
     */
    private void open(Class<?> target, boolean needUser) {
        // A detached fragment cannot start activities, so the tap is ignored.
        if (getActivity() == null) {
            return;
        }
        // Checked before the same-screen test, so a guest tapping an account entry is always sent
        // to sign in.
        if (needUser && BlinqApplication.getCurrentUser() == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        // Tapping the entry for the screen already shown does nothing.
        if (getActivity().getClass() == target) {
            return;
        }
        Intent intent = new Intent(getActivity(), target);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target forward and closes
        // the screens above it instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    void cmsPage() {
        open(CMSActivity.class, false);
    }

    void marketPage() {
        // The whole market, not one flash-sale field.
        BlinqApplication.field_id = "1";
        open(ShopActivity.class, false);
    }

    void bbsPage() {
        open(TimeLineActivity.class, false);
    }

    void myBlinqPage() {
        open(MyBlinqActivity.class, true);
    }

    /** The avatar: edit the profile picture and details. */
    void myBlinqPage2() {
        open(UserInfoEditActivity.class, true);
    }

    /** The name: the account's information. */
    void myBlinqPage3() {
        open(AccountInfoActivity.class, true);
    }

    void pointHistoryPage() {
        open(PointHistoryActivity.class, true);
    }

    void exchangeCity() {
        open(ExchangeCityActivity.class, false);
    }

    /**
     * The header's sign-in area: a guest is sent to sign in, and a signed-in user goes to their
     * own page.
     */
    void gotoSignIn() {
        if (BlinqApplication.getCurrentUser() == null) {
            open(LoginActivity.class, false);
        } else {
            open(MyBlinqActivity.class, true);
        }
    }
}
