/*
 * Shows a payment-success screen with the amount paid and the points of an order, and offers two
 * ways to leave it. onCreate sets the layout, binds the views, and reads the order values from the
 * launching Intent, using 0 (and -1 for the status) when an extra is absent. initData then writes
 * the price and points into the views. Each exit button starts its target screen and finishes this
 * one, so Back does not return to the success page.
 */
package cn.velvotor.activity.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.NewMainActivity;
import cn.velvotor.activity.ShopActivity;
import cn.velvotor.model.NewModel.OrderDetail;

import java.text.DecimalFormat;

public class PaySuccessActivity2 extends BaseActivity {
    /**
     * Always prints two decimals: a cost of 12.5 is shown as "12.50" and 3 as "3.00".
     */
    private static final DecimalFormat df = new DecimalFormat("0.00");
    private int orderId;
    private int orderTotalPoint;
    private float orderTotalCost;
    private int statusId;
    private OrderDetail orderDetail;
    @InjectView(R.id.success_price)
    TextView mSuccessPrice;
    @InjectView(R.id.success_point)
    TextView mSuccessPoint;
    @InjectView(R.id.tv_goto_first)
    TextView tv_goto_first;
    @InjectView(R.id.tv_goto_market)
    TextView tv_goto_market;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success2);
        // Must follow setContentView, because the injector looks up the views in the layout just
        // set.
        ButterKnife.inject(this);
        initTitle("支付成功");
        initLeftBack();
        orderId = getIntent().getIntExtra("order_detail_id", 0);
        orderTotalPoint = getIntent().getIntExtra("order_detail_point", 0);
        orderTotalCost = getIntent().getFloatExtra("order_detail_price", 0);
        statusId = getIntent().getIntExtra("order_detail_status",-1);
        initData();
    }

    private void initData(){
        mSuccessPrice.setText(df.format(orderTotalCost));
        // Points are shown as a plain integer, so 0 appears when the extra was missing.
        mSuccessPoint.setText(orderTotalPoint+"");
    }
    @OnClick(R.id.tv_goto_market)
    public void gotoMarket(){
        Intent intent = new Intent(this, ShopActivity.class);
        startActivity(intent);
        finish();
    }
    @OnClick(R.id.tv_goto_first)
    public void gotoFirst(){
        Intent intent = new Intent(this, NewMainActivity.class);
        startActivity(intent);
        finish();
    }
}
