/*
 * Shows the signed-in user's shopping cart and lets the user select, delete and check out items.
 * onCreate binds the views and wires the listeners through initViews. onResume calls initDatas,
 * whose network callback replaces mDatas and hands the list to CartAdapter. Selection changes
 * arrive from two sides: the select-all box and the adapter's per-item callback. Both end in
 * updateTotalPointsAndPrice, and each side detaches the box's listener while setting the box from
 * code, so the two never trigger each other. The static cartActivity field exposes the live
 * instance from onCreate until that instance is destroyed.
 */
package cn.velvotor.activity.purchase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.ShopActivity;
import cn.velvotor.adapter.CartAdapter;
import cn.velvotor.connection.NewApi.CartService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.NewModel.CartProduct;
import cn.velvotor.utils.ViewUtils;
import cn.velvotor.view.BlinqDialog;
import cn.velvotor.view.LoadingView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy only when it still points at the instance being
     * destroyed, so destroying an older instance does not wipe out a newer one.
     */
    public static CartActivity cartActivity = null;
    /**
     * Read only in onCreate, so changing it affects the next created instance, not one already
     * showing.
     */
    public static boolean showLeftBack = false;

    @InjectView(R.id.cart_delete) TextView mCartDelete;
    @InjectView(R.id.cart_edit) TextView mCartEdit;
    @InjectView(R.id.cart_product_list) PullToRefreshListView mList;
    @InjectView(R.id.cart_select_all) CheckBox mCartSelectAll;
    @InjectView(R.id.cart_totoal_count) TextView mCartTotoalCount;
    @InjectView(R.id.cart_total_price) TextView mCartTotalPrice;
    @InjectView(R.id.cart_total_point) TextView mCartTotalPoint;
    @InjectView(R.id.cart_current_point) TextView mCartCurrentPoint;
    @InjectView(R.id.cart_submit) TextView mCartSubmit;
    @InjectView(R.id.cart_empty_hint) TextView mCartEmptyHint;
    @InjectView(R.id.cart_container) LinearLayout mCartContainer;
    @InjectView(R.id.cart_loading) LoadingView mLoadingView;
    @InjectView(R.id.cart_price_layout) LinearLayout price_layout;
    @InjectView(R.id.cart_point_layout) LinearLayout point_layout;
    @InjectView(R.id.logo_velvotor) ImageView logo_velvotor;
    /**
     * Stays null until the first successful load, then is replaced wholesale by each reload rather
     * than merged.
     */
    private List<CartProduct> mDatas;
    private CartAdapter mAdapter;
    private String mExpressCost;
    private TextView tv_go_market;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        cartActivity = this;
        // Injection must follow setContentView, because the views are looked up in the content
        // that was just set.
        ButterKnife.inject(this);

        // The title starts at a zero count; initDatas rewrites it with the summed quantity after a
        // non-empty load.
        initTitle("购物车(0)");
        Log.e("zml", "onCreate");
        if (showLeftBack) {
            showLeft();
            initLeftBack();
        } else {
            hideLeft();
        }

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("zml", "onResumeCartA");
        // Loading here rather than in onCreate refetches the cart every time the screen returns to
        // the foreground, for example after coming back from the order screen.
        initDatas();
    }

    private void initViews() {
        Log.e("zml", "initViews");
        tv_go_market = (TextView) findViewById(R.id.tv_go_market);
        tv_go_market.setOnClickListener(new View.OnClickListener() {
            // 进入特惠页面
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent(CartActivity.this, ShopActivity.class);
                startActivity(intent);
            }
        });
        mAdapter = new CartAdapter(this);
        // The adapter gets an empty list so the list can be attached before any data has arrived.
        mAdapter.setDatas(new ArrayList<CartProduct>());
        mList.setAdapter(mAdapter);
        // Pull-to-refresh is turned off, so onResume is the only path that reloads the cart.
        mList.setMode(PullToRefreshBase.Mode.DISABLED);

        mCartSelectAll.setOnCheckedChangeListener(selectAllListener);

        mAdapter.setOnCheckedStatusChangeListener(mOnCheckedStatusChangeListener);


        // Both the user and their point balance may be absent; in that case the field keeps its
        // layout text.
        if (BlinqApplication.getCurrentUser() != null && BlinqApplication.getCurrentUser().total_point != null){
            mCartCurrentPoint.setText("" + BlinqApplication.getCurrentUser().total_point);
        }

        // Select-all stays disabled until initDatas receives a non-empty list and enables it.
        mCartSelectAll.setEnabled(false);

        mCartEdit.setOnClickListener(mOnClickListener);
        mCartDelete.setOnClickListener(mOnClickListener);
        mCartSubmit.setOnClickListener(mOnClickListener);
        // Devices on API level 16 or lower pass 30 to getPixels for the checkbox's left padding,
        // newer ones pass 10.
        if (android.os.Build.VERSION.SDK_INT <= 16) {
            mCartSelectAll.setPadding(ViewUtils.getPixels(30, this), 0, 0, 0);
        } else {
            mCartSelectAll.setPadding(ViewUtils.getPixels(10, this), 0, 0, 0);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            switch (v.getId()) {
            case R.id.cart_delete:
                // Deleting with nothing selected only shows a toast; the confirmation dialog opens
                // only when at least one item is selected.
                if (mAdapter.getSelectedProduct().size() == 0) {
                    Toast.makeText(CartActivity.this, "请选择要删除的商品", Toast.LENGTH_SHORT).show();
                    return;
                }
                showDeleteAlertDialog();

                break;
            case R.id.cart_edit:
                // The button toggles the adapter between NORMAL and EDIT. Leaving EDIT recomputes
                // the totals, because the selection may have changed while editing.
                if (mAdapter.getStatus() == CartAdapter.Status.NORMAL) {
                    mAdapter.setStatus(CartAdapter.Status.EDIT);
                    mCartEdit.setText("完成");
                } else {
                    mAdapter.setStatus(CartAdapter.Status.NORMAL);
                    mCartEdit.setText("编辑");
                    updateTotalPointsAndPrice(mAdapter.getSelectedProduct());
                }
                break;
            case R.id.cart_submit:
                submit();
                break;
            }
        }
    };

    private void showDeleteAlertDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("确认要删除吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("删除", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // One delete request is sent per selected product. Each success callback removes
                // its own product from mDatas and refreshes the adapter, title and count on its
                // own. Totals are cleared and hidden rather than recomputed. For example, with two
                // selected items where the second request fails, only the first item disappears
                // and a failure toast appears for the second.
                final List<CartProduct> products = mAdapter.getSelectedProduct();
                if (products.size() > 0) {
                    for (int i = 0; i < products.size(); i++) {
                        final CartProduct product = products.get(i);
                        // The product is captured in a final local so that the callback removes
                        // that exact object from mDatas, whatever the loop index is by the time
                        // the response arrives.
                        CartService.deleteShippingCart(Long.valueOf(products.get(i).flash_shop_id),new HttpBase.HttpResponseHandler(){
                            @Override
                            public void onSuccess(JSONObject obj) {
                                mDatas.remove(product);
                                mAdapter.setDatas(mDatas);
                                // The title and the item count use countProducts, which sums
                                // quantities, not rows: three rows with quantity 1, 2 and 2 show
                                // 5.
                                initTitle("购物车（" + countProducts(mDatas) + "）");
                                mCartTotalPrice.setText("");
                                price_layout.setVisibility(View.GONE);
                                mCartTotalPoint.setText("");
                                point_layout.setVisibility(View.GONE);
                                mCartTotoalCount.setText("共" + countProducts(mDatas) + "件商品");
                            }

                            @Override
                            public void onException(ConnectionException exc) {
                                Toast.makeText(CartActivity.this, "删除失败", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Checkout needs at least one selected item and a point total the user can afford. The points
     * needed are the sum of points times quantity. For example, an item of 100 points with
     * quantity 2 plus one of 50 points with quantity 1 needs 250, so a user holding 200 points
     * gets the not-enough-points toast. A user whose total_point is null is treated as holding 0
     * points.
     */
    private void submit() {
        if(mAdapter.getSelectedProduct() == null || mAdapter.getSelectedProduct().size() == 0) {
          Toast.makeText(this, "请选择要购买的商品", Toast.LENGTH_SHORT).show();
          return;
        }

        int totalPoints = 0;
        boolean enableFlag = true;
        for (CartProduct product : mAdapter.getSelectedProduct()) {
            totalPoints += Integer.valueOf(product.points) * Integer.valueOf(product.quantity);
        }
        if(!enableFlag) {
            Toast.makeText(this, "库存不足或商品失效，请调整商品清单", Toast.LENGTH_SHORT).show();
        } else if (totalPoints > (BlinqApplication.getCurrentUser().total_point == null ? 0
                : Integer.valueOf(BlinqApplication.getCurrentUser().total_point))) {
            Toast.makeText(this, R.string.shop_detail_point_not_enough, Toast.LENGTH_SHORT).show();
        }else {
            disableViewForSeconds(mCartSubmit);
            Intent intent = new Intent(this, CommitOrderActivity.class);

            // The selected items travel to CommitOrderActivity as an ArrayList extra under the key
            // KEY_PRODUCT.
            intent.putExtra("KEY_PRODUCT", mAdapter.getSelectedProduct());

//          计算已选中的商品的总价
            ArrayList<CartProduct> products;
            products = mAdapter.getSelectedProduct();
            float priceTotal = 0;
            int pointTotal = 0;
            for (CartProduct product : products){
                priceTotal += Float.valueOf(product.price)*Integer.valueOf(product.quantity);
                pointTotal += Integer.valueOf(product.points)*Integer.valueOf(product.quantity);
            }
            startActivity(intent);
        }
    }

    /**
     * Sums the price, points and quantity of the given products, each times its quantity, with the
     * string fields parsed by Float.valueOf and Integer.valueOf. For example, price 12.5 with
     * quantity 2 plus price 3 with quantity 1 gives 28.0, shown as 28.00, and a count of 3. The
     * price uses the pattern 0.00, so two decimals are always shown.
     */
    private void updateTotalPointsAndPrice(List<CartProduct> products) {
        float priceTotal = 0;
        int pointTotal = 0;
        int count = 0;
        for (CartProduct product : products) {
            priceTotal += Float.valueOf(product.price) * Integer.valueOf(product.quantity);
            pointTotal += Integer.valueOf(product.points) * Integer.valueOf(product.quantity);
            count += Integer.valueOf(product.quantity);
        }
        DecimalFormat df = new DecimalFormat("0.00");
        // The price and points rows become visible only for positive totals. A zero total clears
        // and hides its row.
        if (priceTotal > 0) {
            mCartTotalPrice.setText(String.valueOf(df.format(priceTotal)));
            price_layout.setVisibility(View.VISIBLE);
        } else {
            mCartTotalPrice.setText("");
            price_layout.setVisibility(View.GONE);
        }
        if (pointTotal > 0) {
            mCartTotalPoint.setText(pointTotal + "");
            point_layout.setVisibility(View.VISIBLE);
        } else {
            mCartTotalPoint.setText("");
            point_layout.setVisibility(View.GONE);
        }
        mCartTotoalCount.setText("共" + count + "件商品");
        // The box is only ever ticked here, when every loaded row is in the selection; a smaller
        // selection leaves the box as the caller set it.
        if (products.size() == mDatas.size()){
            mCartSelectAll.setChecked(true);
        }
    }

    /**
     * With no signed-in user the empty hint and logo are shown without any request. Otherwise one
     * request is made, and every callback path hides the loading view and picks between the list
     * and the empty state.
     */
    public void initDatas() {
        Log.e("zml", "initDatas");
        if (BlinqApplication.mCurrentUser == null) {
            mLoadingView.setVisibility(View.GONE);
            mCartContainer.setVisibility(View.INVISIBLE);
            mCartEmptyHint.setVisibility(View.VISIBLE);
            logo_velvotor.setVisibility(View.VISIBLE);
        } else {
            CartService.searchShippingCartInfo(0,20,new HttpBase.HttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject obj) {
                    Type listType = new TypeToken<List<CartProduct>>(){}.getType();
                    Gson gson = new Gson();
                    try {
                        // getJSONArray throws JSONException when body is missing or not an array.
                        // The catch below then shows the empty state.
                        if(obj.getJSONArray("body") != null) {
                            String body = NBSJSONArrayInstrumentation.toString(obj.getJSONArray("body"));
                            mDatas = (List<CartProduct>) NBSGsonInstrumentation.fromJson(gson, body, listType);
                            // The listener is detached while the box is unticked, so the reset
                            // does not change the adapter's selection or trigger a recompute of
                            // the totals. It is reattached right after.
                            mCartSelectAll.setOnCheckedChangeListener(null);
                            mCartSelectAll.setChecked(false);
                            mCartSelectAll.setOnCheckedChangeListener(selectAllListener);
                            mCartTotalPrice.setText("");
                            mCartTotalPoint.setText("");
                            // An empty list leaves the adapter holding its previous rows but hides
                            // them behind the empty hint and logo.
                            if(mDatas != null && mDatas.size() > 0) {
                                mAdapter.setDatas(mDatas);
                                mCartContainer.setVisibility(View.VISIBLE);
                                mCartEmptyHint.setVisibility(View.GONE);
                                logo_velvotor.setVisibility(View.GONE);
                                initTitle("购物车（" + countProducts(mDatas) + "）");
                                if(mDatas != null && mDatas.size() > 0) {
                                    mCartSelectAll.setEnabled(true);
                                }
                            } else {
                                mCartContainer.setVisibility(View.INVISIBLE);
                                mCartEmptyHint.setVisibility(View.VISIBLE);
                                logo_velvotor.setVisibility(View.VISIBLE);
                            }
                            mLoadingView.setVisibility(View.GONE);
                        } else {
                            mLoadingView.setVisibility(View.GONE);
                            mCartContainer.setVisibility(View.INVISIBLE);
                            mCartEmptyHint.setVisibility(View.VISIBLE);
                            logo_velvotor.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mLoadingView.setVisibility(View.GONE);
                        mCartContainer.setVisibility(View.INVISIBLE);
                        mCartEmptyHint.setVisibility(View.VISIBLE);
                        logo_velvotor.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onException(ConnectionException exc) {
                    // The toast shows the raw server message from the exception.
                    Toast.makeText(CartActivity.this, exc.getServerRawMessage(), Toast.LENGTH_SHORT).show();
                    mLoadingView.setVisibility(View.GONE);
                    mCartContainer.setVisibility(View.INVISIBLE);
                    mCartEmptyHint.setVisibility(View.VISIBLE);
                    logo_velvotor.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Returns the total quantity across products, parsing each quantity string, so an empty list
     * gives 0. For example, quantities 2 and 3 give 5.
     */
    public static int countProducts(List<CartProduct> products) {
        int count = 0;
        for (CartProduct product : products) {
            count += Integer.valueOf(product.quantity);
        }
        return count;
    }

    /**
     * A tap on the box selects or clears every row in the adapter, then recomputes the totals from
     * the adapter's new selection.
     */
    private CompoundButton.OnCheckedChangeListener selectAllListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mAdapter.updateSelectAllStatus(isChecked);
            updateTotalPointsAndPrice(mAdapter.getSelectedProduct());
        }
    };

    /**
     * The adapter reports whether all rows are now checked. The box is set silently to match, so
     * updateSelectAllStatus does not run again, and the totals are recomputed from the list the
     * adapter passes in.
     */
    private CartAdapter.OnCheckedStatusChangeListener mOnCheckedStatusChangeListener = new CartAdapter.OnCheckedStatusChangeListener() {
        @Override
        public void onCheckStatusChanged(boolean status, List<CartProduct> products) {
            mCartSelectAll.setOnCheckedChangeListener(null);
            mCartSelectAll.setChecked(status);
            mCartSelectAll.setOnCheckedChangeListener(selectAllListener);
            updateTotalPointsAndPrice(products);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard keeps a newer instance's reference in place when an older one is destroyed.
        if (cartActivity == this) {
            cartActivity = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, not auto-repeats. It is consumed by returning true
        // and opens a confirmation dialog. One dialog button only cancels the dialog; the other
        // finishes the activity and ends the app's process.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            final BlinqDialog dialog = new BlinqDialog(this);
            dialog.setTitle("确认退出吗？");
            dialog.setPostListener(new BlinqDialog.DialogClickLinstener() {

                @Override
                public void onClick() {
                    dialog.cancel();
                }
            });

            dialog.setNativeListener(new BlinqDialog.DialogClickLinstener() {

                @Override
                public void onClick() {
                    CartActivity.this.finish();
                    System.out.println("===========_+_+=====");
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            dialog.show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
