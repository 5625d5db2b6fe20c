/*
 * Lets the user pick Alipay or WeChat Pay for an existing order, then starts that payment through
 * BasePayActivity's aliPay or wechatPay. onCreate reads the Order from KEY_ORDER; it finishes at
 * once when the order is missing, and otherwise shows a selection dialog. If the chosen method
 * differs from the order's payment_code, the server is first asked to switch it, and payment
 * starts only on success. Cancelling, a dismissal or a failed switch finishes the activity.
 */
package cn.velvotor.activity.purchase;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.velvotor.activity.BasePayActivity;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.connection.ConnectionException;
import cn.velvotor.connection.OrderConnectionManager;
import cn.velvotor.model.AliProduct;
import cn.velvotor.model.Order;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

public class EmptyPayActivity extends BasePayActivity {
    public static final String KEY_ORDER = "KEY_ORDER";

    private Order mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order must arrive as a Serializable extra under KEY_ORDER. Without it there is
        // nothing to pay, so the activity closes.
        mOrder = (Order) getIntent().getSerializableExtra(KEY_ORDER);
        if (mOrder == null) {
            finish();
        } else {
            showPayMethodChangeDialog();
        }
    }

    private void showPayMethodChangeDialog() {
        ListView listView = new ListView(this);

        final MaterialDialog alert = new MaterialDialog(this).setTitle("选择支付方式").setContentView(listView);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1);

        arrayAdapter.add("支付宝");
        arrayAdapter.add("微信支付");

        // -1 is MATCH_PARENT for both width and height.
        listView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // Converts 8dp to pixels with rounding. At density 2.0 this is 8*2+0.5 = 16.5, truncated
        // to 16; at 1.5 it is 12.5, giving 12.
        int dp8 = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
        listView.setPadding(0, dp8, 0, dp8);
        listView.setDividerHeight(0);
        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the adapter order above: 0 is Alipay ("alipay") and 1 is WeChat
                // Pay ("wepay"). Reordering the list means changing these cases as well.
                switch (position) {
                    case 0:
                        // The order is already set to Alipay, so payment starts straight away,
                        // with no server call and without dismissing the dialog.
                        if ("alipay".equals(mOrder.payment_code)) {
                            AliProduct pro = new AliProduct();
                            // Builds the payment from the first product's name, the order id as a
                            // string and price_total. The order must hold at least one product.
                            pro.name = mOrder.products.get(0).name;
                            pro.order_id = String.valueOf(mOrder.order_id);
                            pro.price = mOrder.price_total;
                            aliPay(pro);
                        } else {
                            OrderConnectionManager.changeOrderPayment(mOrder.order_id, "alipay", new BlinqConnectionManager.HttpResponseHandler() {
                                @Override
                                public void onSuccess(JSONObject obj) {
                                    alert.dismiss();
                                    AliProduct pro = new AliProduct();
                                    pro.name = mOrder.products.get(0).name;
                                    pro.order_id = String.valueOf(mOrder.order_id);
                                    pro.price = mOrder.price_total;
                                    aliPay(pro);
                                }

                                @Override
                                public void onException(ConnectionException exc) {
                                    // A failed switch closes the dialog and the activity without
                                    // any message.
                                    alert.dismiss();
                                    finish();
                                }
                            });
                        }
                        break;
                    case 1:
                        if ("wepay".equals(mOrder.payment_code)) {
                            AliProduct pro = new AliProduct();
                            pro.name = mOrder.products.get(0).name;
                            pro.order_id = String.valueOf(mOrder.order_id);
                            pro.price = mOrder.price_total;
                            wechatPay(pro);
                        } else {
                            OrderConnectionManager.changeOrderPayment(mOrder.order_id, "wepay", new BlinqConnectionManager.HttpResponseHandler() {
                                @Override
                                public void onSuccess(JSONObject obj) {
                                    alert.dismiss();
                                    AliProduct pro = new AliProduct();
                                    pro.name = mOrder.products.get(0).name;
                                    pro.order_id = String.valueOf(mOrder.order_id);
                                    pro.price = mOrder.price_total;
                                    wechatPay(pro);
                                }

                                @Override
                                public void onException(ConnectionException exc) {
                                    alert.dismiss();
                                    finish();
                                }
                            });
                        }
                        break;
                }
            }
        });
        // The positive button is labelled cancel; it ends the flow without paying.
        alert.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                alert.dismiss();
                finish();
            }
        });
        // Finishes the activity whenever the dialog reports a dismissal, so the activity has no
        // screen of its own once the dialog is gone.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        alert.show();
    }
}
