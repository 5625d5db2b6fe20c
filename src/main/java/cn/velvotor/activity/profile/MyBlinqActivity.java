/*
 * Shows the user's account page. When someone is signed in, the header holds the avatar, nickname,
 * points, card number and QR image; otherwise a sign-in header is shown, and in both cases a set
 * of entries opens other screens. onResume picks the state each time the screen returns,
 * refreshing the current user first. initData then copies that user into the views and into
 * mCustomer, which the click handlers and the QR popup read afterwards. A PROFILE_REFRESH handler,
 * registered in onCreate and removed in onDestroy, reruns initData whenever that event fires.
 */
package cn.velvotor.activity.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.velvotor.BlinqApplication;
import cn.velvotor.MainContext;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.SettingActivity2;
import cn.velvotor.activity.common.WebviewActivity;
import cn.velvotor.activity.order.OrderListActivity;
import cn.velvotor.activity.LoginActivity;
import cn.velvotor.model.NewModel.User;
import cn.velvotor.utils.EventHandler;
import cn.velvotor.utils.StrUtils;
import cn.velvotor.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class MyBlinqActivity extends BaseActivity {

    @InjectView(R.id.my_blinq_profile_head)
    CircleImageView mMyBlinqProfileHead;//头像
    @InjectView(R.id.my_blinq_profile_name)
    TextView mMyBlinqProfileName;//用户名
    @InjectView(R.id.my_blinq_profile_level)
    LinearLayout mMyBlinqProfileLevel;
    @InjectView(R.id.my_blinq_profile_points_text)
    TextView mMyBlinqProfilePointsText;//积分
    @InjectView(R.id.my_blinq_profile_points)
    LinearLayout mMyBlinqProfilePoints;//去积分历史
    @InjectView(R.id.my_blinq_profile_qr)
    ImageView mMyBlinqProfileQr;//二维码图
    @InjectView(R.id.my_blinq_profile_qr_zoom)
    TextView mMyBlinqProfileQrZoom;//二维码放大
    @InjectView(R.id.my_blinq_profile_qr_container)
    RelativeLayout mMyBlinqProfileQrContainer;
    @InjectView(R.id.my_blinq_profile_header)
    RelativeLayout mMyBlinqProfileHeader;//头部container
    @InjectView(R.id.my_blinq_profile_header_not_login)
    RelativeLayout mMyBlinqProfileHeaderNotLogin;//未登录头部
    @InjectView(R.id.my_blinq_coupon)
    View mMyBlinqCoupon;//消费券
    @InjectView(R.id.my_blinq_order)
    View mMyBlinqOrder;//我的订单
    @InjectView(R.id.my_blinq_fav)
    View mMyBlinqFav;//我的收藏
    @InjectView(R.id.my_blinq_profile)
    View mMyBlinqProfile;//个人信息
    @InjectView(R.id.my_blinq_custom_center)
    View mMyBlinqCustomCenter;//客户中心
    @InjectView(R.id.my_blinq_store_search)
    View mMyBlinqStoreSearch;//门店
    @InjectView(R.id.my_blinq_setting)
    View mMyBlinqSetting;//设置
    @InjectView(R.id.my_blinq_card)
    View mMyBlinqCard;//卡片内容

    @InjectView(R.id.my_blinq_card_text)
    TextView myBlinqCardText;

    @InjectView(R.id.my_blinq_level_name)
    TextView mMyBlinqLevelName;
    @InjectView(R.id.my_blinq_level_image)
    ImageView mMyBlinqLevelImage;

    /**
     * Holds the user last loaded by initData and stays null until the first load; gotoCoupon tests
     * it for that reason.
     */
    private User mCustomer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_blinq);
        // Injection must follow setContentView, because it finds the views by id in the layout
        // just set; calling it earlier fails on the first required view.
        ButterKnife.inject(this);
        initToolBar("我的缤刻");
        hideRightBack();
        // The handler field is initialised when the activity is constructed, before onCreate runs,
        // so it is non-null here. It is removed in onDestroy, so the controller stops calling into
        // a destroyed activity.
        MainContext.sController.addEventHandler(mCustomRefreshHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The current user is refreshed before the state check. The getter is then called again
        // rather than reusing the earlier result, so the branch sees whatever updateCustomer left.
        if (BlinqApplication.getCurrentUser() != null) {
            BlinqApplication.updateCustomer();
        }
        if (BlinqApplication.getCurrentUser() == null) {
            initUnLoginStatus();
        } else {
            // Visibility and opacity are set first, then initData fills in the header contents.
            initLoginStatus();
            initData();
        }
    }

    private void initData() {
        mCustomer = BlinqApplication.getCurrentUser();
        // The same user image field is loaded into the avatar, the QR view and the level image.
        ImageLoader.getInstance().displayImage(mCustomer.image, mMyBlinqProfileHead);
        // An empty nickname leaves the name view with the text it already had, either from the
        // layout or from an earlier load.
        if (!StrUtils.isEmpty(mCustomer.nick_name)) {
            mMyBlinqProfileName.setText(mCustomer.nick_name);
        }
        mMyBlinqProfilePointsText.setText(String.valueOf(mCustomer.total_point));

        ImageLoader.getInstance().displayImage(mCustomer.image, mMyBlinqProfileQr);

        if (!StrUtils.isEmpty(mCustomer.card_number)) {
            // A space is inserted after the first four characters, so a card number of 12345678
            // shows as 1234 5678.
            myBlinqCardText.setText(mCustomer.card_number.substring(0, 4) + " " + mCustomer.card_number.substring(4));
            mMyBlinqProfileQr.setVisibility(View.VISIBLE);
            mMyBlinqProfileQrZoom.setVisibility(View.VISIBLE);
        } else {
            // Without a card number, the QR image and its zoom label become INVISIBLE; unlike
            // GONE, this keeps their space in the layout.
            mMyBlinqProfileQr.setVisibility(View.INVISIBLE);
            mMyBlinqProfileQrZoom.setVisibility(View.INVISIBLE);
        }
        mMyBlinqLevelName.setText(mCustomer.card_name);
        ImageLoader.getInstance().displayImage(mCustomer.image, mMyBlinqLevelImage);
    }

    private void initUnLoginStatus() {
        mMyBlinqProfileHeader.setVisibility(View.GONE);
        mMyBlinqProfileHeaderNotLogin.setVisibility(View.VISIBLE);
        // The account-only entries are dimmed to half opacity, but this is visual only; their
        // handlers separately check for a current user. Store search and settings keep full
        // opacity, and their handlers have no login check.
        mMyBlinqCoupon.setAlpha((float) 0.5);
        mMyBlinqOrder.setAlpha((float) 0.5);
        mMyBlinqFav.setAlpha((float) 0.5);
        mMyBlinqProfile.setAlpha((float) 0.5);
        mMyBlinqCustomCenter.setAlpha((float) 0.5);
        mMyBlinqCard.setAlpha((float) 0.5);

    }

    private void initLoginStatus() {
        // Reverses initUnLoginStatus, restoring full opacity to the same six views.
        mMyBlinqProfileHeader.setVisibility(View.VISIBLE);
        mMyBlinqProfileHeaderNotLogin.setVisibility(View.GONE);
        mMyBlinqCoupon.setAlpha((float) 1);
        mMyBlinqOrder.setAlpha((float) 1);
        mMyBlinqFav.setAlpha((float) 1);
        mMyBlinqProfile.setAlpha((float) 1);
        mMyBlinqCustomCenter.setAlpha((float) 1);
        mMyBlinqCard.setAlpha((float) 1);
    }

    @OnClick(R.id.my_blinq_profile_header_not_login)
    public void gotoSign() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.my_blinq_coupon)
    public void gotoCoupon() {
        // Needs both a current user and a loaded mCustomer, because the page address carries the
        // customer's blinq_id as a query parameter.
        if (BlinqApplication.getCurrentUser() != null && mCustomer != null) {
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra("URL", "https://wx.shop.example/cp/APP2/index.php/giftcards?bl_source=android&bl_key=" + mCustomer.blinq_id);
            startActivity(intent);
        }
    }

    @OnClick(R.id.my_blinq_order)
    public void gotoOrderList() {
        if (BlinqApplication.getCurrentUser() != null) {
            Intent intent = new Intent(this, OrderListActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.my_blinq_fav)
    public void gotoFavouriteList() {
        if (BlinqApplication.getCurrentUser() != null) {
            Intent intent = new Intent(this, MyLikeActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.my_blinq_profile)
    public void gotoProfile() {
        if (BlinqApplication.getCurrentUser() != null) {
            Intent intent = new Intent(this, AccountInfoActivity.class);
            startActivity(intent);
        }
    }

    /**
     * gotoUserInfo, gotoUserInfo2 and gotoProfile all open the same account screen from three
     * different views.
     */
    @OnClick(R.id.my_blinq_profile_header)
    public void gotoUserInfo() {
        if (BlinqApplication.getCurrentUser() != null) {
            Intent intent = new Intent(this, AccountInfoActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.my_blinq_profile_name)
    public void gotoUserInfo2() {
        if (BlinqApplication.getCurrentUser() != null) {
            Intent intent = new Intent(this, AccountInfoActivity.class);
            startActivity(intent);
        }
    }


    @OnClick(R.id.my_blinq_custom_center)
    public void gotoCustomCenter() {
        // gotoCustomCenter and gotoCustomCenter2 open the same page; only this one passes a TITLE
        // extra.
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("URL", "index.php?route=information/information&information_id=1");
        intent.putExtra("TITLE", "会员细则");
        startActivity(intent);
    }

    @OnClick(R.id.my_blinq_profile_level)
    public void gotoCustomCenter2() {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("URL", "index.php?route=information/information&information_id=1");
        startActivity(intent);
    }


    @OnClick(R.id.my_blinq_store_search)
    public void gotoSearchStore() {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("URL", "store/offline_store");
        startActivity(intent);
    }

    @OnClick(R.id.my_blinq_setting)
    public void gotoSetting() {
        Intent intent = new Intent(this, SettingActivity2.class);
        startActivity(intent);
    }

    @OnClick(R.id.my_blinq_profile_qr)
    public void showQRPopup() {
        // The popup opens only when a card number exists, which matches initData hiding the QR
        // view otherwise.
        if (!StrUtils.isEmpty(mCustomer.card_number)) {
            QRPopup pop = new QRPopup(this);
            pop.show();
        }
    }

    @OnClick(R.id.my_blinq_profile_points)
    public void gotoPointHistory() {
        Intent intent = new Intent(this, PointHistoryActivity.class);
        startActivity(intent);
    }


    /**
     * Reruns initData on each PROFILE_REFRESH event, so the header follows changes to the current
     * user while this screen is alive.
     */
    private EventHandler mCustomRefreshHandler = new EventHandler(MainContext.MainEvent.PROFILE_REFRESH, "MyBlinqActivity") {
        @Override
        public void handle(Object... eventArgs) {
            initData();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainContext.sController.removeEventHandler(mCustomRefreshHandler);
    }

    /**
     * A dialog showing the card details from mCustomer: the labelled card number split after four
     * characters, the nickname, and the user image in both the QR and avatar views. It reads
     * mCustomer only while it is being built, so a later refresh does not change a popup that is
     * already open.
     */
    class QRPopup extends Dialog {

        CircleImageView mPopAvatar;
        TextView mPopName;
        TextView mPopCardNum;
        ImageView mPopQr;

        public QRPopup(Context context) {
            super(context, R.style.drawDialog);

            View view = LayoutInflater.from(context).inflate(R.layout.view_qr_popup, null);
            setContentView(view);
            MyBlinqActivity.this.setFinishOnTouchOutside(true);
            mPopAvatar = (CircleImageView) view.findViewById(R.id.pop_avatar);
            mPopName = (TextView) view.findViewById(R.id.pop_name);
            mPopCardNum = (TextView) view.findViewById(R.id.pop_card_num);
            mPopQr = (ImageView) view.findViewById(R.id.pop_qr);
            // The card number is split the same way as in initData, for example 12345678 becomes
            // 1234 5678 after the label.
            mPopCardNum.setText("卡号:" + mCustomer.card_number.substring(0, 4) + " " + mCustomer.card_number.substring(4));
            mPopName.setText(mCustomer.nick_name);
            ImageLoader.getInstance().displayImage(mCustomer.image, mPopQr);
            ImageLoader.getInstance().displayImage(mCustomer.image, mPopAvatar);
        }
    }

}
