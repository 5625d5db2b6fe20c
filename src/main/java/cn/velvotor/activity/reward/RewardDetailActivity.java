/*
 * Shows one lucky-draw prize record, fetched by its history id, as a picture pager above two tabs:
 * a description page and a redemption page. onCreate reads the id, init finds the views and
 * overlays a loading view, and initData requests the record. On success the body becomes mData,
 * initViews validates it and opens the description tab, and the loading view is removed. Both
 * pages are inflated once, kept in fields, and swapped into one container by the tab listener. The
 * redemption page shows recharge details for virtual prizes, HTML for tickets, or store and
 * barcode details otherwise.
 */
package cn.velvotor.activity.reward;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.marketing.PhototViewActivity;
import cn.velvotor.connection.DrawerConnectionManager;
import cn.velvotor.connection.GsonHttpResponseHandler;
import cn.velvotor.connection.http.HttpResponse;
import cn.velvotor.model.DrawHistory;
import cn.velvotor.utils.StrUtils;
import cn.velvotor.utils.ViewUtils;
import cn.velvotor.view.LoadingView;
import cn.velvotor.view.PictureViewPager;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.Header;

/**
 * 奖品详情界面
 */
public class RewardDetailActivity extends BaseActivity {
    /**
     * Intent extra key for the draw history id; onCreate falls back to -1 when it is absent.
     */
    public static final String KEY_DRAW_HISTORY_ID = "KEY_DRAW_HISTORY_ID";
    /** 更改时间格式 */
    private static final SimpleDateFormat SDF_CHARGE_FORMAT = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy",
            Locale.US);
    /**
     * Output pattern for the virtual recharge time, which is first parsed from date_modified with
     * SDF_CHARGE_FORMAT; Locale.US lets that parser read English day and month names.
     */
    private static final SimpleDateFormat SDF_CHARGE_FORMAT_CN = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Input pattern for barcode_exp_datetime; only the date part survives, because
     * SDF_EXP_FORMAT_CN formats it back as year-month-day.
     */
    private static final SimpleDateFormat SDF_EXP_FORMAT = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US);
    /** 有效期时间格式 */
    private static final SimpleDateFormat SDF_EXP_FORMAT_CN = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /** 图片pager */
    private PictureViewPager mPager;
    /** 奖品详情标签 */
    private TextView mPrizeDetailButton;
    /** 充值单标签 */
    private TextView mOrderInfoButton;
    /**
     * Single slot for the current tab page; both page methods empty it before adding their own
     * page.
     */
    private LinearLayout mContainer;
    /** 主要内容容器 */
    private RelativeLayout mMainContainer;
    /** 标签容器 */
    private View mTabContainer;
    /* 以下为左边奖品描述布局控件 */
    private TextView mLeftTitle;
    private WebView mLeftWebView;
    /**
     * Inflated on first use and then reused, so switching tabs keeps the same title and WebView
     * instances.
     */
    private LinearLayout mLeftPage;
    /* 以下为右边奖品展示凭证布局控件 */
    private LinearLayout mRightPage;
    private int historyId = -1;
    /**
     * Null until the detail request succeeds; initViews and both page methods check it before use.
     */
    private DrawHistory mData;
    private LoadingView mLoadingView;
    /** 监听器 */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reports the click to the tracking hook before dispatching by view id.
            NBSEventTrace.onClickEvent(v);
            // Only the two tab labels use this listener; any other id is ignored.
            switch (v.getId()) {
                case R.id.prize_detail_button: // 奖品详细内容
                    initLeftPage();
                    break;
                case R.id.prize_order_button: // 奖品图片凭证
                    initRightPage();
                    break;
            }
        }
    };

    /**
     * Picks which of the three sections of the redemption layout is visible; see
     * initRightPageType.
     */
    enum Type {
        VIRTUAL, ENTITY, TICKET;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_detail);

        historyId = getIntent().getIntExtra(KEY_DRAW_HISTORY_ID, -1);

        // init must run first, because the response callback uses mPager, mTabContainer and
        // mMainContainer, which init assigns.
        init();
        initData();
    }

    /** 初始化view */
    private void init() {
        mPager = (PictureViewPager) findViewById(R.id.reward_detail_pictureviewpager);
        mPrizeDetailButton = (TextView) findViewById(R.id.prize_detail_button);
        mOrderInfoButton = (TextView) findViewById(R.id.prize_order_button);
        mContainer = (LinearLayout) findViewById(R.id.prize_detail_container);
        mTabContainer = findViewById(R.id.reward_detail_tab_container);
        mPrizeDetailButton.setOnClickListener(mOnClickListener);
        mOrderInfoButton.setOnClickListener(mOnClickListener);
        mMainContainer = (RelativeLayout) findViewById(R.id.main_container);
        // The loading view covers the main content until onSuccess removes it.
        mLoadingView = new LoadingView(this, null);
        mMainContainer.addView(mLoadingView);
    }

    /** 初始化奖品描述 */
    private void initViews() {
        // 在拿到充值单数据后，拼装样式前，校验数据的准确性
        if (mData != null && mData.lucky_draw_history_id > 0) {
            initLeftPage();

            ArrayList<String> images = new ArrayList<String>();
            // The pager gets a one-element list that holds only the product image.
            images.add(mData.product_image);
            mPager.setData(images);

            // For point and ticket prizes the tab bar is hidden, so only the description page can
            // be shown.
            if ("point".equals(mData.prize_type) ||
                    "ticket".equals(mData.prize_type)) {
                mTabContainer.setVisibility(View.GONE);
            }
        } else {
            // A missing record or a history id of 0 or less closes the screen instead of showing
            // empty views.
            finish();
        }
    }

    /** 用于初始化左边的view */
    private void initLeftPage() {
        // Guards against a tab click that comes before the data has arrived.
        if (mData == null) {
            return;
        }
        if (mLeftPage == null) {
            // Inflated without a parent; it is attached to mContainer further down.
            mLeftPage = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.reward_detai_left, null);
            mLeftTitle = (TextView) mLeftPage.findViewById(R.id.reward_detail_title);
            mLeftWebView = (WebView) mLeftPage.findViewById(R.id.reward_detail_webview);
        }
        // Colors and backgrounds mark this tab as selected and the other as unselected;
        // initRightPage applies the mirror image.
        mPrizeDetailButton.setTextColor(getResources().getColor(R.color.prize_detail_radio_white));
        mOrderInfoButton.setTextColor(getResources().getColor(R.color.prize_detail_radio_pink));
        mPrizeDetailButton.setBackgroundResource(R.drawable.prize_detail_selected);
        mOrderInfoButton.setBackgroundResource(R.drawable.prize_detail_normal);
        // 为了保留padding
        mPrizeDetailButton.setPadding(ViewUtils.getPixels(15, this), ViewUtils.getPixels(8, this),
                ViewUtils.getPixels(15, this), ViewUtils.getPixels(8, this));
        mOrderInfoButton.setPadding(ViewUtils.getPixels(15, this), ViewUtils.getPixels(8, this),
                ViewUtils.getPixels(15, this), ViewUtils.getPixels(8, this));

        // Clearing the slot first means only one page is shown; the parent check keeps addView
        // from receiving a view that already has a parent.
        mContainer.removeAllViews();
        if (mLeftPage.getParent() == null) {
            mContainer.addView(mLeftPage);
        }
        mLeftTitle.setText(mData.prize_name);

        // Both branches load prize_description as HTML with the same base URL; an empty
        // description leaves whatever the WebView showed before.
        if ("ticket".equals(mData.prize_type)) {
            if (!StrUtils.isEmpty(mData.prize_description)) {
                mLeftWebView.loadDataWithBaseURL("http://wx.shop.example/",
                        mData.prize_description, "text/html", "utf-8", "");
            }
        } else {
            if (!StrUtils.isEmpty(mData.prize_description)) {
                mLeftWebView.loadDataWithBaseURL("http://wx.shop.example/",
                        mData.prize_description, "text/html", "utf-8", "");
            }
        }

    }

    /** 初始化右边的view */
    private void initRightPage() {
        // 在拿到充值单数据后，拼装样式前，校验数据的准确性
        if (mData == null ||
                ("virtual".equals(mData.prize_type) && mData.order_status_id <= 0) ||
                (!"virtual".equals(mData.prize_type) && !"ticket".equals(mData.prize_type) && mData.store_id == 0)) {
            // Rejected cases are no data, a virtual prize whose order_status_id is 0 or less, and
            // a physical prize with store_id 0; a ticket only needs data. A physical prize with
            // store_id 0, for example, shows the toast and leaves the current tab as it is.
            Toast.makeText(this, R.string.reward_not_reedem, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        mPrizeDetailButton.setTextColor(getResources().getColor(R.color.prize_detail_radio_pink));
        mOrderInfoButton.setTextColor(getResources().getColor(R.color.prize_detail_radio_white));
        mPrizeDetailButton.setBackgroundResource(R.drawable.prize_detail_normal);
        mOrderInfoButton.setBackgroundResource(R.drawable.prize_detail_selected);
        // 为了保留padding
        mPrizeDetailButton.setPadding(ViewUtils.getPixels(15, this), ViewUtils.getPixels(8, this),
                ViewUtils.getPixels(15, this), ViewUtils.getPixels(8, this));
        mOrderInfoButton.setPadding(ViewUtils.getPixels(15, this), ViewUtils.getPixels(8, this),
                ViewUtils.getPixels(15, this), ViewUtils.getPixels(8, this));

        // One layout holds all three variants, and initRightPageType chooses the visible section.
        if (mRightPage == null) {
            mRightPage = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.reward_detail_virtual, null);
        }

        if ("virtual".equals(mData.prize_type)) { // 虚拟
            initRightPageType(mRightPage, Type.VIRTUAL);
            TextView name = (TextView) mRightPage.findViewById(R.id.virtual_name);
            TextView number = (TextView) mRightPage.findViewById(R.id.virtual_number);
            TextView date = (TextView) mRightPage.findViewById(R.id.virtual_date);
            name.setText(mData.prize_name);
            if (!StrUtils.isEmpty(mData.recharge_account)) {
                number.setText(getString(R.string.reward_deposit_number)
                        + mData.recharge_account);
            } else {
                // Without an account, the label is shown on its own.
                number.setText(R.string.reward_deposit_number);
            }
            try {
                // The recharge time is filled in only for status 5; for any other status the date
                // view is left unchanged.
                if (mData.order_status_id == 5) {
                    date.setText(getString(R.string.reward_deposit_date)
                            + SDF_CHARGE_FORMAT_CN.format(SDF_CHARGE_FORMAT.parse(mData.date_modified)));
                }
            } catch (Exception e) {
                // A date_modified that does not match the input pattern ends up here and leaves
                // the date unset.
                e.printStackTrace();
            }
        } else if ("ticket".equals(mData.prize_type)) {
            initRightPageType(mRightPage, Type.TICKET);
            WebView ticketContent = (WebView) mRightPage.findViewById(R.id.ticket);
            // The ticket section renders prize_description as HTML, but with a different base URL
            // than the description tab.
            ticketContent.loadDataWithBaseURL("http://dfi.shop.example/index.php?s=",
                    mData.prize_description, "text/html", "utf-8", "");
        } else { // 实物
            initRightPageType(mRightPage, Type.ENTITY);
            TextView name = (TextView) mRightPage.findViewById(R.id.entity_name);
            TextView storeName = (TextView) mRightPage.findViewById(R.id.entity_store_name);
            TextView address = (TextView) mRightPage.findViewById(R.id.entity_address);
            TextView tel = (TextView) mRightPage.findViewById(R.id.entity_tel);
            TextView date = (TextView) mRightPage.findViewById(R.id.entity_date);
            ImageView image = (ImageView) mRightPage.findViewById(R.id.entity_barcode);
            TextView mCode = (TextView) mRightPage.findViewById(R.id.entity_barcode_number);
            TextView mIsUsed = (TextView) mRightPage.findViewById(R.id.entity_barcode_is_used);

            storeName.setText(mData.store_name);
            name.setText(mData.prize_name);
            address.setText(getString(R.string.reward_address)
                    + mData.store_address);
            tel.setText(getString(R.string.reward_phone_num)
                    + mData.store_phone);
            if (mData.barcode_is_used) {
                mIsUsed.setText(R.string.barcode_used);
            } else {
                mIsUsed.setText(R.string.barcode_not_used);
            }
            try {
                // Only the expiry date is kept, followed by the expiry suffix string; a parse
                // failure leaves the date view unchanged.
                date.setText(SDF_EXP_FORMAT_CN.format(SDF_EXP_FORMAT.parse(mData.barcode_exp_datetime))
                        + getString(R.string.reward_time_expired));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The QR image loads asynchronously; tapping it opens the photo viewer with a one-item
            // list at index 0.
            ImageLoader.getInstance().displayImage(mData.barcode_qrimage, image);
            image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    Intent intent = new Intent(RewardDetailActivity.this, PhototViewActivity.class);
                    ArrayList<String> array = new ArrayList<String>();
                    array.add(mData.barcode_qrimage);
                    intent.putStringArrayListExtra("KEY_PIC", array);
                    intent.putExtra("KEY_INDEX", 0);
                    startActivity(intent);
                }
            });
            if (!StrUtils.isEmpty(mData.numcode)) {
                String code = mData.numcode;

                // 每四位数字前加空格分组显示
                char[] chars = code.toCharArray();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < chars.length; i++) {
                    // Each group of four characters gets two leading spaces, so "12345678" becomes
                    // "  1234  5678" and "123456" becomes "  1234  56".
                    if (i % 4 == 0) {
                        sb.append("  ");
                    }
                    sb.append(chars[i]);
                }
                code = sb.toString();
                mCode.setText(code);
            }
        }

        // Same swap as the description page: clear the slot, then attach this page.
        mContainer.removeAllViews();
        if (mRightPage.getParent() == null) {
            mContainer.addView(mRightPage);
        }
    }

    /**
     * Shows exactly one of the virtual, entity and ticket sections of the redemption layout and
     * hides the other two.
     */
    private void initRightPageType(View v, Type type) {
        switch (type) {
            case VIRTUAL:
                v.findViewById(R.id.container_virtual).setVisibility(View.VISIBLE);
                v.findViewById(R.id.container_entity).setVisibility(View.GONE);
                v.findViewById(R.id.container_ticket).setVisibility(View.GONE);
                break;
            case ENTITY:
                v.findViewById(R.id.container_virtual).setVisibility(View.GONE);
                v.findViewById(R.id.container_entity).setVisibility(View.VISIBLE);
                v.findViewById(R.id.container_ticket).setVisibility(View.GONE);
                break;
            case TICKET:
                v.findViewById(R.id.container_virtual).setVisibility(View.GONE);
                v.findViewById(R.id.container_entity).setVisibility(View.GONE);
                v.findViewById(R.id.container_ticket).setVisibility(View.VISIBLE);
                break;

        }
    }

    /** 加载数据 */
    private void initData() {
        // The request is asynchronous; the screen stays behind the loading view until onSuccess
        // runs.
        DrawerConnectionManager.getLuckyDrawDetail(historyId,
                new GsonHttpResponseHandler<DrawHistory>(DrawHistory.class) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, HttpResponse<DrawHistory> errorResponse) {
                        // A failure only runs the base handler, so the loading view stays in
                        // place.
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          HttpResponse<DrawHistory> response) {
                        super.onSuccess(statusCode, headers, response);
                        mData = response.body;
                        // initViews may finish the activity when the body is invalid; the loading
                        // view is still removed afterwards.
                        initViews();
                        mMainContainer.removeView(mLoadingView);
                    }
                });
    }
}
