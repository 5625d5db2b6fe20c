/*
 * Shows the result screen after a payment. It reads the order id and status from the intent,
 * fetches the order through OrderConnectionManager.getOrderState, and fills in the shipping name,
 * phone, address, total price and points. ButterKnife.inject must run after setContentView, so the
 * @InjectView fields are bound before initData's callback uses them. The order-detail button
 * passes the same two extras on to OrderDetailActivity and closes this screen.
 */
package cn.velvotor.activity.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.order.OrderDetailActivity;
import cn.velvotor.connection.GsonHttpResponseHandler;
import cn.velvotor.connection.OrderConnectionManager;
import cn.velvotor.connection.http.HttpResponse;
import cn.velvotor.model.OrderDetail;

import java.text.DecimalFormat;

import org.apache.http.Header;

public class PaySuccessActivity extends BaseActivity {
    /**
     * Formats price_total with exactly two decimals; for example, 12.5 becomes "12.50" and 3
     * becomes "3.00".
     */
    private static final DecimalFormat df = new DecimalFormat("0.00");

    @InjectView(R.id.success_head)
    ImageView mSuccessHead;
    @InjectView(R.id.user_name)
    TextView mUserName;
    @InjectView(R.id.tel)
    TextView mTel;
    @InjectView(R.id.address)
    TextView mAddress;
    @InjectView(R.id.success_price)
    TextView mSuccessPrice;
    @InjectView(R.id.success_point)
    TextView mSuccessPoint;

    private int orderId;
    private int statusId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        ButterKnife.inject(this);


        initToolBar("支付成功");
        initLeftBack();
        // Missing extras fall back to order id 0 and status -1. These values are used for the
        // request and passed on to order detail unchanged.
        orderId = getIntent().getIntExtra("order_detail_id", 0);
        statusId = getIntent().getIntExtra("order_detail_status", -1);
        initData();
    }

    @OnClick(R.id.success_go_to_order_detail)
    public void gotoOrderDetail() {
        Intent intent = new Intent(PaySuccessActivity.this, OrderDetailActivity.class);
        // These keys match the ones read in onCreate, so order detail gets the same id and status.
        intent.putExtra("order_detail_id", orderId);
        intent.putExtra("order_detail_status", statusId);
        startActivity(intent);
        finish();
    }

    private void initData() {
        BlinqApplication.startWaitingDialog(PaySuccessActivity.this);
        // The waiting dialog stays up until onSuccess, which stops it and fills the view from the
        // parsed response body.
        OrderConnectionManager.getOrderState(orderId, new GsonHttpResponseHandler<OrderDetail>(OrderDetail.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<OrderDetail> response) {
                super.onSuccess(statusCode, headers, response);
                BlinqApplication.stopWaitingDialog(PaySuccessActivity.this);
                initOrderView(response.body);
            }
        });
    }

    private void initOrderView(OrderDetail order) {
        mUserName.setText(order.shipping_info.chinesename);
        mTel.setText(order.shipping_info.mobile);
        mAddress.setText(order.shipping_info.full_address);
        mSuccessPrice.setText("¥ " + df.format(order.price_total));
        // Appending "" turns point_total into its string form for setText.
        mSuccessPoint.setText(order.point_total + "");
    }
}
