/*
 * Backs an order list screen where each row shows one Order's totals, shipping fee, date, status,
 * a product preview and action buttons chosen from the order status and return status. Rows are
 * recycled through a ViewHolder filled by ButterKnife, and a nested StaticListAdapter draws the
 * product preview. Button clicks open confirmation dialogs that call the order services. On
 * success these dialogs change mOrderList in place and redraw, or they start OrderDetailActivity.
 * Payment runs through gotoPay, which stores store_id, order_id, carriage and pdtList in fields,
 * and then showDialog, which hands the product to the hosting activity. The default address id is
 * requested once, at construction.
 */
package cn.velvotor.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.velvotor.MainContext;
import cn.velvotor.R;
import cn.velvotor.activity.order.OrderDetailActivity;
import cn.velvotor.activity.order.OrderListActivity;
import cn.velvotor.activity.purchase.EmptyPayActivity;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.NewApi.OrderService;
import cn.velvotor.connection.OrderConnectionManager;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.Address;
import cn.velvotor.model.AliProduct;
import cn.velvotor.model.NewModel.Order;
import cn.velvotor.model.NewModel.OrderProduct;
import cn.velvotor.utils.OrderStatusUtil;
import cn.velvotor.utils.ViewUtils;
import cn.velvotor.view.BlinqDialog;
import cn.velvotor.view.StaticListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.testin.agent.TestinAgent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click listeners capture the row position and read mOrderList at click time, so replacing or
 * shrinking the list between a draw and a click changes which order they see.
 */
public class OrderListAdapter extends BaseAdapter {

    /**
     * Cached child views of one row layout, stored as the row's tag so a recycled row skips the
     * lookups; the fields are package-private so the generated injector can assign them.
     */
    class ViewHolder {

        @InjectView(R.id.order_item_left)
        TextView leftButton;

        @InjectView(R.id.order_item_right)
        TextView rightButton;

        @InjectView(R.id.order_item_point)
        TextView orderPoints;

        @InjectView(R.id.order_item_price)
        TextView orderPrice;

        @InjectView(R.id.order_item_button_container)
        View buttonContainer;

        @InjectView(R.id.order_return_item_button_container)
        View buttonReturnContainer;

        @InjectView(R.id.order_return_item)
        TextView returnButton;

        @InjectView(R.id.order_item_date)
        TextView orderDate;

        @InjectView(R.id.order_item_status)
        TextView orderStatus;

        @InjectView(R.id.order_item_static_list)
        StaticListView orderProductsList;

        @InjectView(R.id.order_item_count)
        TextView productCount;
        @InjectView(R.id.order_price_layout)
        LinearLayout order_price_layout;
        @InjectView(R.id.order_point_layout)
        LinearLayout order_point_layout;

        @InjectView(R.id.order_list_send_money)
        TextView send_money;
        @InjectView(R.id.order_list_send_money_container)
        RelativeLayout send_money_container;
    }


    /**
     * Adapter over one order's products for the StaticListView. getCount reports at most one row,
     * so an order with three products still gives a count of 1 and only index 0 is drawn.
     */
    class StaticListAdapter extends BaseAdapter {

        private List<OrderProduct> mDatas;

        StaticListAdapter(List<OrderProduct> datas) {
            this.mDatas = datas;
        }

        @Override
        public int getCount() {
            // A null or empty list gives 0, which keeps getView from calling mDatas.get on it.
            if (mDatas == null || mDatas.size() == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public Object getItem(int i) {
            // No per-item lookup is offered; the preview click handler in the outer getView reads
            // the order by the outer row position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Inflates a fresh view on every call without reusing convertView; with a null parent,
            // the root's XML layout params are not applied.
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_order_detail_item, null);
            ImageView imageView = ((ImageView) convertView.findViewById(R.id.order_detail_item_image));
            TextView titleView = ((TextView) convertView.findViewById(R.id.order_detail_item_title));
            final TextView priceView = ((TextView) convertView.findViewById(R.id.order_detail_item_price));
            TextView pointsView = ((TextView) convertView.findViewById(R.id.order_detail_item_points));

            TextView countView = ((TextView) convertView.findViewById(R.id.order_detail_item_count));
            TextView tv_post_type_or_self_get = ((TextView) convertView.findViewById(R.id.tv_post_type_or_self_get));
            LinearLayout priceContainer = (LinearLayout) convertView.findViewById(R.id.order_detail_item_price_container);

            OrderProduct product = mDatas.get(i);


            ImageLoader.getInstance().displayImage(product.image, imageView);
            titleView.setText(product.name);

            // A null price leaves the inflated text in place; otherwise the outer df formats it to
            // two decimals, so "12.5" shows "12.50".
            if (product.price != null) {
                priceView.setText(df.format(new BigDecimal(product.price)));
            }
            if (product.points != null) {
                // Points are cut at the last dot, so "150.00" shows "150"; null points show "0".
                pointsView.setText(product.points.contains(".") ? product.points.substring(0, product.points.lastIndexOf(".")) : product.points);
            } else {
                pointsView.setText("0");
            }
            // Quantity is shown as given, for example "X 2".
            countView.setText("X " + product.quantity);
            //1：物流，2 门店自取
            if (product.shipping.equals("1")) {
                // Code 1 gets the delivery label and the g background, code 2 the self-pickup
                // label and the r background. Any other code leaves the label as inflated, and a
                // null shipping throws NullPointerException in equals.
                tv_post_type_or_self_get.setText("物流配送");
                tv_post_type_or_self_get.setBackgroundResource(R.drawable.commodity_detail_circle_g);
            } else if (product.shipping.equals("2")) {
                tv_post_type_or_self_get.setText("门店自提");
                tv_post_type_or_self_get.setBackgroundResource(R.drawable.commodity_detail_circle_r);
            }
            return convertView;
        }
    }


    /**
     * Typed as OrderListActivity because the pay flow calls its aliPay, wechatPay and yiLianPay.
     * It also serves as the Context for views, dialogs and intents.
     */
    private OrderListActivity mContext;

    /**
     * Starts empty rather than null; setListData may replace it with null, which getCount treats
     * as zero rows.
     */
    private List<Order> mOrderList = new ArrayList<Order>();

    private HashMap<String, String> statusMap;

    /**
     * Shared two-decimal formatter for both adapters; the "0.00" pattern pads and rounds, so 3
     * becomes "3.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Loads the status map and starts the default-address request at once, so addressId stays null
     * until that request returns.
     */
    public OrderListAdapter(OrderListActivity context, int position) {
        mContext = context;
        statusMap = OrderStatusUtil.getOrderStateStringMap(context);
        getAddressFromUser();
    }

    /**
     * Keeps the caller's list object itself; the cancel and receive callbacks remove orders from
     * it, so the caller's list shrinks too.
     */
    public void setListData(List<Order> list) {
        mOrderList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero rows for a null list, so getItem and getView are not asked for rows of a null list.
        return mOrderList == null ? 0 : mOrderList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as the id, so ids shift whenever orders are removed or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and injected only when no recycled view is given; a recycled view
        // carries its holder in the tag set here.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.my_beauty_order_list_item, null);
            viewHolder = new ViewHolder();
            ButterKnife.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every shown field is set again on each call, because a recycled holder still shows the
        // last order it drew.
        final Order order = mOrderList.get(position);
        // The fee row shows only when carriage parses to a positive number. "0" or null hides it,
        // and text that Float.valueOf cannot parse throws NumberFormatException.
        if (order.carriage != null && Float.valueOf(order.carriage) > 0) {
            viewHolder.send_money.setText(order.carriage);
            viewHolder.send_money_container.setVisibility(View.VISIBLE);
        } else {
            viewHolder.send_money_container.setVisibility(View.GONE);
        }

        if (order.order_total_points != null) {
            // Same dot-trimming as the product points, so "80.0" shows "80".
            viewHolder.orderPoints.setText(order.order_total_points.contains(".") ? order.order_total_points.substring(0, order.order_total_points.lastIndexOf(".")) : order.order_total_points);
        } else {
            viewHolder.orderPoints.setText("0");
        }
        if (order.order_total_price != null) {
            // The total goes through BigDecimal and then df, so "99.9" shows "99.90"; a null total
            // shows "0.00".
            viewHolder.orderPrice.setText(df.format(new BigDecimal(order.order_total_price)));
        } else {
            viewHolder.orderPrice.setText("0.00");
        }

        // A new product adapter is built on each bind, over this order's order_Product list.
        final StaticListAdapter adapter = new StaticListAdapter(order.order_Product);
        // Opens the detail screen with the id and status parsed as ints, and throws on non-numeric
        // text. The list is read by position at click time, while the return flag comes from the
        // order captured at bind.
        viewHolder.orderProductsList.setOnitemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("order_detail_id", Integer.parseInt(mOrderList.get(position).order_id));
                intent.putExtra("order_detail_status", Integer.parseInt(mOrderList.get(position).order_status_id));
                if (order.order_return_status != null && "2".equals(order.order_return_status)) {
                    intent.putExtra("RETURNFLG", true);
                }
                mContext.startActivity(intent);

            }
        });
        viewHolder.orderProductsList.setAdapter(adapter);
        // "1".endsWith(x) is true when x is "1" or empty. Each branch of the status chain below
        // sets this container again, so this visibility holds only until then.
        if ("1".endsWith(order.order_status_id)) {
            viewHolder.buttonContainer.setVisibility(View.VISIBLE);
        } else {
            viewHolder.buttonContainer.setVisibility(View.GONE);
        }

        // date_added needs at least ten characters, or substring throws
        // StringIndexOutOfBoundsException.
        viewHolder.orderDate.setText(order.date_added.substring(0, 10));

        viewHolder.orderDate.setText(order.date_added);

        // Shows the summed quantities over all products, so quantities "2" and "3" give a count of
        // 5.
        viewHolder.productCount.setText("共" + countProducts(order.order_Product) + "件商品");

        viewHolder.orderStatus.setText(order.order_status_name);

        // Each status constant is tested with endsWith, which matches when order_status_id equals
        // the constant or is a suffix of it; a null status throws. Pending shows cancel and pay,
        // Shipped ends with only the right confirm-receipt button visible, and Processing or an
        // unmatched status hides the bar.
        if (OrderStatusUtil.Pending.endsWith(order.order_status_id)) {
            viewHolder.buttonContainer.setVisibility(View.VISIBLE);
            viewHolder.leftButton.setVisibility(View.VISIBLE);
            viewHolder.rightButton.setVisibility(View.VISIBLE);
            viewHolder.leftButton.setText("取消订单");
            viewHolder.rightButton.setText("付款");
        } else if (OrderStatusUtil.Processing.endsWith(order.order_status_id)) {
            viewHolder.buttonContainer.setVisibility(View.GONE);
        } else if (OrderStatusUtil.Paid.endsWith(order.order_status_id)) {
            viewHolder.buttonContainer.setVisibility(View.VISIBLE);
            viewHolder.leftButton.setVisibility(View.VISIBLE);
            viewHolder.rightButton.setVisibility(View.GONE);
            viewHolder.leftButton.setText("申请退款");
            viewHolder.leftButton.setVisibility(View.GONE);
        } else if (OrderStatusUtil.Shipped.endsWith(order.order_status_id)) {
            viewHolder.buttonContainer.setVisibility(View.VISIBLE);
            viewHolder.leftButton.setVisibility(View.VISIBLE);
            viewHolder.rightButton.setVisibility(View.VISIBLE);
            viewHolder.leftButton.setText("申请退款");
            viewHolder.leftButton.setVisibility(View.GONE);
            viewHolder.rightButton.setText("确认收货");
        } else if (OrderStatusUtil.Complete.endsWith(order.order_status_id)) {
            viewHolder.buttonContainer.setVisibility(View.VISIBLE);
            viewHolder.leftButton.setVisibility(View.VISIBLE);
            viewHolder.rightButton.setVisibility(View.GONE);
            viewHolder.leftButton.setText("申请退款");
            viewHolder.leftButton.setVisibility(View.GONE);
        } else {
            viewHolder.buttonContainer.setVisibility(View.GONE);
        }
        // A null or "0" return status hides the return bar. "1" labels the button as a return
        // request and "2" as a return in progress.
        if (order.order_return_status != null) {
            if (!"0".equals(order.order_return_status)) {
                viewHolder.buttonReturnContainer.setVisibility(View.VISIBLE);
                if ("1".equals(order.order_return_status)) {
                    viewHolder.returnButton.setText("申请退货");
                }
                if ("2".equals(order.order_return_status)) {
                    viewHolder.returnButton.setText("退货中");
                }
            } else {
                viewHolder.buttonReturnContainer.setVisibility(View.GONE);
            }
        } else {
            viewHolder.buttonReturnContainer.setVisibility(View.GONE);
        }

        // Branches on the return status of the order captured at bind. "1" asks for confirmation
        // before creating the return, and "2" opens the detail screen in return mode.
        viewHolder.returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (order.order_return_status != null) {
                    if ("1".equals(order.order_return_status)) {
                        showReturnAlertDialog(order, position);
                    } else if ("2".equals(order.order_return_status)) {
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        intent.putExtra("order_detail_id", Integer.parseInt(mOrderList.get(position).order_id));
                        intent.putExtra("order_detail_status", Integer.parseInt(mOrderList.get(position).order_status_id));
                        intent.putExtra("RETURNFLG", true);
                        mContext.startActivity(intent);
                    }
                }
            }
        });

        // Cancels a pending order and otherwise asks to apply for a refund. The status is read
        // from the captured order at click time, so the refund callback's change to that object is
        // seen here.
        viewHolder.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (OrderStatusUtil.Pending.endsWith(order.order_status_id)) {
                    showCancelAlertDialog(order, position);
                    return;
                }
                showRefoundAlertDialog(order, position);
            }
        });

        // Pays a pending order; any other status goes to confirm receipt.
        viewHolder.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (OrderStatusUtil.Pending.endsWith(order.order_status_id)) {
                    showPayConfirmDialog(order, position);
                } else
                    showReceivedAlertDialog(order, position);
            }
        });

        return convertView;
    }

    //订单付款选择对话框
    private void showPayConfirmDialog(Order order, int position) {
        // Goes straight to the payment-method chooser; no confirmation step runs before it.
        this.cancelPosition = position;
        gotoPay(order);
    }

    /**
     * order_Product must hold at least one item, whose name labels the payment. A non-numeric
     * carriage throws in Float.valueOf; a null one counts as 0. store_id, order_id and carriage are stored in
     * fields for createOrderByYl, and each call overwrites them.
     */
    private void gotoPay(Order order) {
        AliProduct pro = new AliProduct();
        pro.name = order.order_Product.get(0).name;
        // String.valueOf turns a null order_id into the text "null" rather than throwing.
        pro.order_id = String.valueOf(order.order_id);
        pro.order_code = String.valueOf(order.order_code);
        store_id = order.store_id;
        order_id = order.order_id;
        carriage = order.carriage != null ? Float.valueOf(order.carriage) : 0f;
        // One entry per product, joined by ";". Each entry is key:value pairs joined by "#", for
        // example flash_shop_id:a#product_id:b#quantity:c#shippingcd:d;flash_shop_id:e#...
        pdtList = "";
        for (int i = 0; i < order.order_Product.size(); i++) {
            if (i != 0) {
                pdtList += ";";
            }
            pdtList += "flash_shop_id:" + order.order_Product.get(i).flash_shop_id + "#product_id:" + order.order_Product.get(i).product_id + "#quantity:" + order.order_Product.get(i).quantity + "#shippingcd:" + order.order_Product.get(i).shipping;
        }
        if (order.order_total_price != null) {
            // new Float parses the total and throws on non-numeric text; a null total pays 0.
            pro.price = new Float(order.order_total_price);
        } else {
            pro.price = new Float("0.00");
        }
        showDialog(pro);
    }

    /**
     * Sent as the order comment by createOrderByYl; nothing in this class changes it from empty.
     */
    private String comment = "";

    /**
     * These four fields, written by gotoPay and read by createOrderByYl, hold payment context, so
     * order creation uses whichever order was last sent to payment.
     */
    private String pdtList = "";

    private String order_id;

    private String store_id;

    private float carriage;

    /**
     * Filled asynchronously by getAddressFromUser; addressId stays null until that request
     * succeeds with a body holding an address.
     */
    private Address mDefaultAddress;

    private String addressId;

    /**
     * Builds a chooser dialog whose list of payment methods sits in a FrameLayout, at a fixed
     * height taken from ViewUtils.getPixels(120).
     */
    private void showDialog(final AliProduct pro) {
        ListView listView = new ListView(mContext);
        FrameLayout mFrameLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, ViewUtils.getPixels(120, mContext));
        listView.setLayoutParams(param);
        mFrameLayout.addView(listView);
        final MaterialDialog alert = new MaterialDialog(mContext).setTitle("选择付款方式").setContentView(mFrameLayout);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
                (mContext, android.R.layout.simple_list_item_1);

        arrayAdapter.add("支付宝");
        arrayAdapter.add("微信支付");

        float density = mContext.getResources().getDisplayMetrics().density;
        // Converts 8 dp to pixels, rounded to the nearest value: at density 1.5 this is (int)(12 +
        // 0.5) = 12.
        int padding = (int) (8.0f * density + 0.5f);
        listView.setPadding(padding, padding, padding, padding);
        listView.setDividerHeight(0);
        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row index follows the order of the add calls, 0 for the first method and 1
                // for the second. The dialog is dismissed after any row click.
                if (position == 0) {
                    // 支付宝
                    mContext.aliPay(pro);
                } else if (position == 1) {
                    // 微信
                    mContext.wechatPay(pro);
                } else if (position == 2) {
                    //易联银行支付
                    createOrderByYl();
                }
                alert.dismiss();
            }
        });

        // The positive-button slot is labelled as cancel and only closes the dialog.
        alert.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                alert.dismiss();
            }
        });

        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    private int cancelPosition;

    private void payMoney(final int position, Order order) {
        // Only the exact text "0" counts as already paid: it shows success and raises
        // ORDER_LIST_REFRESH. "0.00" does not match and goes to the confirm dialog, where
        // BigDecimal needs numeric text.
        if ("0".equals(order.order_total_price)) {
            Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
            MainContext.sController.raiseEvent(MainContext.MainEvent.ORDER_LIST_REFRESH);
        } else {
            final BlinqDialog alert = new BlinqDialog(mContext);
            alert.setTitle("需支付" + df.format(new BigDecimal(order.order_total_price)) + "元，确认付款？");
            // Here the native listener only closes, and the post listener runs the action; the
            // other dialogs in this class use the opposite pairing.
            alert.setNativeListener(new BlinqDialog.DialogClickLinstener() {
                @Override
                public void onClick() {
                    alert.dismiss();
                }
            });

            alert.setPostListener(new BlinqDialog.DialogClickLinstener() {
                @Override
                public void onClick() {
                    alert.dismiss();
                    Intent intent = new Intent(mContext, EmptyPayActivity.class);
                    // The cast needs Order to implement Serializable, or it throws
                    // ClassCastException.
                    intent.putExtra("KEY_ORDER", (Serializable) mOrderList.get(position));
                    mContext.startActivity(intent);
                    // Has to follow startActivity to apply to that transition.
                    mContext.overridePendingTransition(R.anim.head_in, R.anim.head_out);
                }
            });
            alert.show();
        }
    }

    private void showReturnAlertDialog(final Order order, final int position) {

        final BlinqDialog alert = new BlinqDialog(mContext);
        // In this dialog the native listener starts the return and the post listener only closes.
        alert.setTitle("每个订单只能退货一次您确定要退货吗？");
        alert.setNativeListener(new BlinqDialog.DialogClickLinstener() {
            @Override
            public void onClick() {
                alert.dismiss();

                // Builds one JSON object per product, carrying the order and store ids with the
                // product id, quantity and flash_shop_id. A JSONException stops the flow before
                // any request is sent and is reported through uploadException.
                JSONArray orderproduct = new JSONArray();
                try {
                    for (int i = 0; i < order.order_Product.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("order_id", order.order_id);
                        jsonObject.put("product_id", order.order_Product.get(i).product_id);
                        jsonObject.put("quantity", order.order_Product.get(i).quantity);
                        jsonObject.put("flash_shop_id", order.order_Product.get(i).flash_shop_id);
                        jsonObject.put("store_id", order.store_id);
                        orderproduct.put(jsonObject);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TestinAgent.uploadException(mContext, e.getMessage(), e);
                    return;
                }
                OrderService.createReturn(orderproduct, new HttpBase.HttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        // The row is read by position when the response arrives, so it depends on
                        // the list not having shifted since the click.
                        intent.putExtra("order_detail_id", Integer.parseInt(mOrderList.get(position).order_id));
                        intent.putExtra("order_detail_status", Integer.parseInt(mOrderList.get(position).order_status_id));
                        intent.putExtra("RETURNFLG", true);
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void onException(cn.velvotor.connection.http.ConnectionException exc) {
                        // Only a toast is shown; the order's return status stays as it was.
                        Toast.makeText(mContext, "申请退货失败", Toast.LENGTH_SHORT).show();
                    }
                });


            }
        });

        alert.setPostListener(new BlinqDialog.DialogClickLinstener() {
            @Override
            public void onClick() {
                alert.dismiss();
            }
        });
        alert.show();
    }


    //取消订单
    private void showCancelAlertDialog(final Order order, final int position) {
        final BlinqDialog alert = new BlinqDialog(mContext);
        alert.setTitle("确认要取消订单吗？");
        alert.setNativeListener(new BlinqDialog.DialogClickLinstener() {
            @Override
            public void onClick() {


                // Long.valueOf throws for a non-numeric order_id before any request. The dialog
                // stays open while the request runs and closes only on success.
                OrderService.cancel(Long.valueOf(order.order_id), new HttpBase.HttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        Toast.makeText(mContext, "取消成功", Toast.LENGTH_SHORT).show();
                        // Removes the cancelled order itself, then redraws.
                        mOrderList.remove(order);

                        notifyDataSetChanged();
                        alert.dismiss();
                    }

                    @Override
                    public void onException(cn.velvotor.connection.http.ConnectionException exc) {
                        Toast.makeText(mContext, "取消失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        alert.setPostListener(new BlinqDialog.DialogClickLinstener() {
            @Override
            public void onClick() {
                alert.dismiss();
            }
        });
        alert.show();
    }

    private void showReceivedAlertDialog(final Order order, final int position) {
        final BlinqDialog alert = new BlinqDialog(mContext);
        alert.setTitle("要确认收货吗？");
        alert.setNativeListener(new BlinqDialog.DialogClickLinstener() {
            @Override
            public void onClick() {
                // Like cancel, this dialog closes only on success; on failure it stays open with a
                // toast.
                OrderService.finish(Long.valueOf(order.order_id), new HttpBase.HttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        alert.dismiss();
                        Toast.makeText(mContext, "确认收货成功", Toast.LENGTH_SHORT).show();
                        // Status becomes Complete, and a total above zero sets return status "1"
                        // ("0.00" leaves it unchanged). The order is then removed from the list
                        // and the rows are redrawn.
                        order.order_status_id = OrderStatusUtil.Complete;
                        //设置退货按钮
                        if (order.order_total_price != null && Float.valueOf(order.order_total_price) > 0) {
                            order.order_return_status = "1";
                        }
                        mOrderList.remove(order);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onException(cn.velvotor.connection.http.ConnectionException exc) {
                        Toast.makeText(mContext, "确认收货失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        alert.setPostListener(new BlinqDialog.DialogClickLinstener() {
            @Override
            public void onClick() {
                alert.dismiss();
            }
        });
        alert.show();
    }

    private void showRefoundAlertDialog(final Order order, final int position) {
        final BlinqDialog alert = new BlinqDialog(mContext);
        alert.setTitle("确认要申请退款吗？");
        alert.setNativeListener(new BlinqDialog.DialogClickLinstener() {
            @Override
            public void onClick() {
                // Uses a different connection manager and its own ConnectionException type. On
                // success the row at position is set to Refunding and redrawn; on failure the
                // dialog just closes without a message.
                OrderConnectionManager.updateStatus(order.order_id.toString(), OrderStatusUtil.Refunding,
                        new BlinqConnectionManager.HttpResponseHandler() {
                            @Override
                            public void onSuccess(JSONObject obj) {

                                Toast.makeText(mContext, "申请成功", Toast.LENGTH_SHORT).show();
                                mOrderList.get(position).order_status_id = OrderStatusUtil.Refunding;

                                notifyDataSetChanged();
                                alert.dismiss();
                            }

                            @Override
                            public void onException(cn.velvotor.connection.ConnectionException exc) {
                                alert.dismiss();
                            }
                        });
            }
        });

        alert.setPostListener(new BlinqDialog.DialogClickLinstener() {
            @Override
            public void onClick() {
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Sums the parsed quantities, and a null or empty list gives 0. A null or non-numeric quantity
     * makes Integer.parseInt throw NumberFormatException.
     */
    public static int countProducts(List<OrderProduct> t) {
        int count = 0;
        if (t != null && t.size() >= 0) {
            for (OrderProduct p : t) {
                count += Integer.parseInt(p.quantity);
            }
        }
        return count;
    }

    /**
     * Reads the default address from the response's body object with Gson and keeps its id as
     * text. A missing body makes getJSONObject throw JSONException, which is printed and leaves
     * addressId as it was; request failures are ignored.
     */
    public void getAddressFromUser() {
        HttpService.getDefaultAddress(new HttpBase.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    JSONObject objit = obj.getJSONObject("body");
                    if (objit != null) {
                        mDefaultAddress = new Gson().fromJson(objit.toString(), new TypeToken<Address>() {
                        }.getType());
                        if (mDefaultAddress != null) {
                            addressId = String.valueOf(mDefaultAddress.address_id);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(ConnectionException exc) {

            }
        });
    }

    /**
     * Creates an order on the payeco channel from the fields gotoPay stored plus addressId, then
     * passes the response text and the stored order_id to yiLianPay. Failures are ignored. gotoPay
     * must run first, or store_id and order_id are null and pdtList is empty.
     */
    public void createOrderByYl() {
        OrderService.create(store_id,
                "payeco",
                addressId,
                comment,
                pdtList,
                carriage,
                new HttpBase.HttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        mContext.yiLianPay(obj.toString(), order_id);
                    }

                    @Override
                    public void onException(ConnectionException exc) {
                    }
                });
    }
}
