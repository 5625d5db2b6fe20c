/*
 * Shows one product's details, lets the user favourite, share or add it to the cart, and keeps a
 * cart-count badge current. onCreate reads the product id, an optional ready-made Product, a price
 * description and a brief flag from the launching intent, builds the views, and renders the passed
 * product at once. Each onResume refetches the product through initData, which ends in
 * initProductInfo, and recounts the cart through getCarts. The click listener, the like calls and
 * the fetches all share mProduct, mProductId and isBrief, so initProductInfo runs again whenever a
 * fetch replaces mProduct.
 */
package cn.velvotor.activity.marketing;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.MainContext;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.profile.AccountInfoActivity;
import cn.velvotor.activity.purchase.CartActivity;
import cn.velvotor.activity.purchase.CommitOrderActivity;
import cn.velvotor.activity.LoginActivity;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.connection.CartConnectionManager;
import cn.velvotor.connection.ConnectionException;
import cn.velvotor.connection.CustomerConnectionManager;
import cn.velvotor.connection.GsonHttpResponseHandler;
import cn.velvotor.connection.OrderConnectionManager;
import cn.velvotor.connection.ProductConnectionManager;
import cn.velvotor.connection.http.HttpResponse;
import cn.velvotor.model.CartProduct;
import cn.velvotor.model.Product;
import cn.velvotor.utils.StrUtils;
import cn.velvotor.utils.UnhappyToastUtil;
import cn.velvotor.utils.ViewUtils;
import cn.velvotor.view.PictureViewPager;
import cn.velvotor.view.ShareDialog;
import cn.velvotor.wxapi.WXEntryActivity;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailActivity extends BaseActivity {
    /**
     * Read with getIntExtra and a default of -1. If the key is missing, initData finishes the
     * activity on resume.
     */
    public static final String KEY_PRODUCT_ID = "KEY_PRODUCT_ID";
    /**
     * Optional Serializable Product that onCreate shows before any fetch. Every successful fetch
     * replaces it.
     */
    public static final String KEY_PRODUCT = "KEY_PRODUCT";
    /**
     * Text for mPrizeContent. initProductInfo applies it only when it is non-empty.
     */
    public static final String KEY_PRICE_DESC = "KEY_PRICE_DESC";
    /**
     * When true, the brief endpoint is tried first and the buy buttons start hidden.
     */
    public static final String KEY_IS_BRIEF = "KEY_IS_BRIEF";

    /**
     * Every server call here (fetch, cart add, like, unlike) uses this id, not
     * mProduct.product_id.
     */
    private int mProductId;
    public static final String SHIP_METHOD_LIST="ship_method_list";

    /**
     * Stays null until the intent or a fetch supplies it, which is why the click handlers check it
     * before use.
     */
    private Product mProduct;
    private String mPriceDesc;

    private PictureViewPager mPictureViewpager;
    private TextView mTitle;
    private WebView mContent;
    private TextView mTime;
    private TextView mPrice;
    private TextView mPriceUnit;
    private TextView mPoints;
    private TextView mPlus;
    private View mPointLayout;
    private TextView mOutOfStock;
    private LinearLayout mDetailGetNow;
    private TextView mGetNowText;
    private LinearLayout mDetailAddtoCart;
    private ImageView mLikeIcon;
    private TextView cartNum;
    /**
     * The last cart list getCarts received. It stays null until the first successful cart fetch.
     */
    private List<CartProduct> mCartProducts;
    /**
     * initData clears this once the full product is loaded, and initProductInfo then skips its
     * store and disabled checks.
     */
    private boolean isBrief = false;

    private TextView mNotExistHint;

    private TextView mPrizeContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commodity_detail_activity);

        initToolBar("商品详情");
        initLeftBack();
        setTitle("");

        // The -1 default is the marker initData uses to close the screen.
        mProductId = getIntent().getIntExtra(KEY_PRODUCT_ID, -1);
        mProduct = (Product) getIntent().getSerializableExtra(KEY_PRODUCT);

        mPriceDesc = getIntent().getStringExtra(KEY_PRICE_DESC);

        isBrief = getIntent().getBooleanExtra(KEY_IS_BRIEF, false);

        // Views must be looked up before initProductInfo touches them.
        initViews();

        // Renders the cached product without waiting for the network. onResume then refreshes it.
        if (mProduct != null) {
            initProductInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so favourite and stock state are refetched after coming back from
        // login or the cart. initData may finish the activity instead.
        initData();
        getCarts();
    }

    private void initViews() {
        mDetailGetNow = (LinearLayout) findViewById(R.id.detail_get_now);
        mDetailAddtoCart = (LinearLayout) findViewById(R.id.detail_add_to_cart);
        mLikeIcon = (ImageView) findViewById(R.id.detail_like_icon);
        cartNum = (TextView) findViewById(R.id.shop_detail_cart_num);
        mDetailGetNow.setOnClickListener(mOnClickListener);
        mDetailAddtoCart.setOnClickListener(mOnClickListener);
        findViewById(R.id.detail_close).setOnClickListener(mOnClickListener);
        findViewById(R.id.detail_share).setOnClickListener(mOnClickListener);
        findViewById(R.id.detail_like).setOnClickListener(mOnClickListener);
        findViewById(R.id.fab).setOnClickListener(mOnClickListener);
        mTitle = (TextView) findViewById(R.id.detail_title);
        mGetNowText = (TextView) findViewById(R.id.detail_get_now_text);
        mContent = (WebView) findViewById(R.id.detail_content);
        mTime = (TextView) findViewById(R.id.detail_time);
        mPrice = (TextView) findViewById(R.id.detail_price);
        mPriceUnit=(TextView)findViewById(R.id.detail_price_unit);
        mPoints = (TextView) findViewById(R.id.detail_score);
        mPointLayout = findViewById(R.id.detail_point_layout);
        mPlus = (TextView) findViewById(R.id.detail_plus);
        mPrizeContent = (TextView) findViewById(R.id.detail_prize_content);
        mOutOfStock = (TextView) findViewById(R.id.detail_out_of_stock);
        mNotExistHint = (TextView) findViewById(R.id.shop_detail_not_exist);
        mPictureViewpager = (PictureViewPager) findViewById(R.id.picture_viewpager);
        mPictureViewpager.setType(1003);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPictureViewpager.getLayoutParams();
        // Makes the picture pager's height 80% of the screen width, for example 864 px on a 1080
        // px-wide screen.
        params.height = (int) (ViewUtils.getScreenWidth() * 0.8);
        mPictureViewpager.setLayoutParams(params);
        // Only hides the buttons initially. initProductInfo sets them visible again unless the
        // product is out of stock or disabled.
        if (isBrief) {
            mDetailGetNow.setVisibility(View.GONE);
            mDetailAddtoCart.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returning true keeps the menu built by the base class.
        return true;
    }

    /**
     * A single listener serves every clickable view and dispatches on the view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            disableViewForSeconds(v);
            switch (v.getId()) {
                case R.id.detail_get_now:

                    //未登录，跳转到登录页面
                    if (BlinqApplication.mCurrentUser==null) {
                        Intent signIn = new Intent(ShopDetailActivity.this, LoginActivity.class);
                        startActivity(signIn);
                    } else {
                        // Taps before any product is loaded do nothing.
                        if (mProduct == null) break;
                        // total_point is parsed with Integer.valueOf, so it must be a decimal
                        // string. For example, a user with "120" points cannot buy a product
                        // needing 150.
                        if (Integer.valueOf(BlinqApplication.mCurrentUser.total_point).intValue()< mProduct.points) {
                            UnhappyToastUtil.showUnHappyView(getString(R.string.shop_detail_point_not_enough));
                        } else {
                            // Stock is only enforced when subtract is true. initProductInfo has
                            // already replaced a null available_qty with Integer.MAX_VALUE, so
                            // this unboxing has a value.
                            if (mProduct.subtract&&mProduct.available_qty <= 0) {
                                UnhappyToastUtil.showUnHappyView(getString(R.string.purchase_by_store_out_of_stock));
                            } else {
                                // Adds one unit to the cart and, only after the server accepts it,
                                // opens the cart screen.
                                commitAndAddToCardAndGotoOrderPage();
                            }
                        }
                    }
                    break;
                case R.id.detail_add_to_cart:
                    //未登录，跳转到登录页面
                    if (BlinqApplication.mCurrentUser==null) {
                        Intent signIn = new Intent(ShopDetailActivity.this, LoginActivity.class);
                        startActivity(signIn);
                    } else {
                        if (mProduct == null) break;
                        // Same points check as the get-now branch: the user's parsed total must
                        // reach mProduct.points.
                        if (Integer.valueOf(BlinqApplication.mCurrentUser.total_point).intValue()< mProduct.points) {
                            UnhappyToastUtil.showUnHappyView(getString(R.string.shop_detail_point_not_enough));
                        } else {
                            if (mProduct.subtract&&mProduct.available_qty <= 0) {
                                UnhappyToastUtil.showUnHappyView(getString(R.string.purchase_by_store_out_of_stock));
                            }else {
                                // Adds exactly one unit for mProductId. A second tap adds another
                                // unit on the server.
                                CartConnectionManager.addProductToCart(mProductId, 1, new BlinqConnectionManager.HttpResponseHandler() {
                                    @Override
                                    public void onSuccess(JSONObject obj) {
                                        Toast.makeText(ShopDetailActivity.this, "加入购物车成功", Toast.LENGTH_SHORT).show();
                                        int num=0;
                                        if (mCartProducts != null && mCartProducts.size() > 0) {
                                            if (num > 0) {
                                                cartNum.setText(num + "");
                                                cartNum.setVisibility(View.VISIBLE);
                                            } else {
                                                cartNum.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                        // The badge is recomputed from the server's cart list
                                        // rather than incremented locally.
                                        getCarts();
                                    }

                                    @Override
                                    public void onException(ConnectionException exc) {
                                        // Server code E4003 gets the purchase-limit message. Any
                                        // other failure shows the stock message.
                                        if ("E4003".equals(exc.getServerCode())) {
                                            Toast.makeText(ShopDetailActivity.this, "超过最大购买量", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(ShopDetailActivity.this, "库存不足", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }
                    }
                    break;
                case R.id.detail_like:
                    // Picks like or unlike from the cached is_liked flag. That flag only flips
                    // after the server confirms.
                    if (mProduct != null) {
                        if (!mProduct.is_liked) {
                            likeProduct();
                        } else {
                            unLikeProduct();
                        }
                    }
                    break;
                case R.id.detail_share:
                    String info = "";
                    if (mProduct == null) break;
                    // An empty description is replaced with "" on mProduct itself, so
                    // Html.fromHtml below receives a non-null string.
                    if (StrUtils.isEmpty(mProduct.description)) {
                        mProduct.description = "";
                    }
                    info = mProduct.description;
                    // Name and description are passed through Html.fromHtml and convertHtmlToText,
                    // so the dialog gets plain text rather than markup.
                    ShareDialog shareDialog = new ShareDialog(ShopDetailActivity.this, StrUtils.convertHtmlToText(Html.fromHtml(mProduct.name).toString()), mProduct.url, StrUtils.convertHtmlToText(Html.fromHtml(info).toString()), mProduct.image);
                    // Stores the shared item's id and type in static fields of the share entry
                    // activity. Each share overwrites the previous values.
                    WXEntryActivity.content_id = mProduct.product_id;
                    WXEntryActivity.content_type = "product";

                    shareDialog.show();
                    break;
                case R.id.detail_close:
                    finish();
                    break;
                // The floating button opens the cart regardless of login state.
                case R.id.fab:
                    Intent cart = new Intent(ShopDetailActivity.this, CartActivity.class);
                    startActivity(cart);
                    break;
            }
        }
    };

    /**
     * Navigation to CartActivity happens only in onSuccess. On failure the user stays here and
     * only sees a toast.
     */
    private void commitAndAddToCardAndGotoOrderPage() {
        CartConnectionManager.addProductToCart(mProductId, 1, new BlinqConnectionManager.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                Toast.makeText(ShopDetailActivity.this, "加入购物车成功", Toast.LENGTH_SHORT).show();
                int num=0;
                if (mCartProducts != null && mCartProducts.size() > 0) {
                    if (num > 0) {
                        cartNum.setText(num + "");
                        cartNum.setVisibility(View.VISIBLE);
                    } else {
                        cartNum.setVisibility(View.INVISIBLE);
                    }
                }
                // Starts the cart screen without finishing this one, so back returns to the
                // product.
                Intent cart = new Intent(ShopDetailActivity.this, CartActivity.class);
                startActivity(cart);
            }

            @Override
            public void onException(ConnectionException exc) {
                if ("E4003".equals(exc.getServerCode())) {
                    Toast.makeText(ShopDetailActivity.this, "超过最大购买量", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ShopDetailActivity.this, "库存不足", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the user to login when nobody is signed in. Otherwise the local flag, the icon and the
     * PRODUCT_REFRESH event change only after the server succeeds.
     */
    private void likeProduct() {

        //未登录，跳转到登录页面
        if (BlinqApplication.mCurrentUser==null) {
            Intent signIn = new Intent(ShopDetailActivity.this, LoginActivity.class);
            startActivity(signIn);
        } else {
            ProductConnectionManager.likeProduct(mProductId, new BlinqConnectionManager.HttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject obj) {
                    mProduct.is_liked=true;
                    mLikeIcon.setImageResource(R.drawable.icon_favorite);
                    // Broadcasts the updated product so other screens listening for
                    // PRODUCT_REFRESH can update their copy.
                    MainContext.sController.raiseEvent(MainContext.MainEvent.PRODUCT_REFRESH, mProduct);
                    Toast.makeText(ShopDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onException(ConnectionException exc) {

                }
            });
        }
    }

    /**
     * Mirrors likeProduct: on success it clears is_liked, restores the outline icon and raises the
     * same refresh event.
     */
    private void unLikeProduct() {

        //未登录，跳转到登录页面
        if (BlinqApplication.mCurrentUser==null) {
            Intent signIn = new Intent(ShopDetailActivity.this, LoginActivity.class);
            startActivity(signIn);
        } else {
            ProductConnectionManager.unlikeProduct(mProductId, new BlinqConnectionManager.HttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject obj) {
                    mProduct.is_liked=false;
                    mLikeIcon.setImageResource(R.drawable.icon_favorite_2);
                    MainContext.sController.raiseEvent(MainContext.MainEvent.PRODUCT_REFRESH, mProduct);
                    Toast.makeText(ShopDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onException(ConnectionException exc) {
                    exc.printStackTrace();
                }
            });
        }
    }

    /**
     * With no id it closes the screen. In brief mode it fetches the brief first, and if the
     * product belongs to the current store and is not disabled it also fetches the full product.
     * Otherwise it renders whatever it got. Any fetch failure shows the not-exist hint.
     */
    private void initData() {

        if (mProductId == -1) {
            finish();
        } else {
            if (isBrief) {
                ProductConnectionManager.getProductBrief(mProductId, new GsonHttpResponseHandler<Product>(Product.class) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, HttpResponse<Product> errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        System.out.println("getProductBrief failed");
                        mNotExistHint.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, HttpResponse<Product> response) {
                        super.onSuccess(statusCode, headers, response);
                        // Replaces any product passed in the intent with the brief from the
                        // server.
                        mProduct = response.body;

                        int currentStoreId = 0;
                        // A negative stored store id counts as store 0. For example, a stored -1
                        // checks for "0" in store_ids.
                        if (BlinqApplication.getInt(BlinqApplication.STORE_ID) >= 0) {
                            currentStoreId = BlinqApplication.getInt(BlinqApplication.STORE_ID);
                        }
                        // store_ids holds strings, so the numeric store id is converted before the
                        // lookup.
                        if (mProduct.store_ids.contains(String.valueOf(currentStoreId)) && !mProduct.is_disabled) {
                            ProductConnectionManager.getProduct(mProductId, new BlinqConnectionManager.BlinqResponseHandler() {
                                @Override
                                public void onSuccess(Object obj) {
                                    mProduct = (Product) obj;
                                    // Clearing the flag before rendering makes initProductInfo
                                    // treat this as a full product and skip the store and disabled
                                    // checks.
                                    isBrief = false;
                                    initProductInfo();
                                }

                                @Override
                                public void onException(ConnectionException exc) {
                                    System.out.println(exc);
                                    mNotExistHint.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            // isBrief is still true here, so initProductInfo hides the bottom
                            // container or marks the product as no longer valid.
                            initProductInfo();
                        }
                    }
                });
            } else {
                ProductConnectionManager.getProduct(mProductId, new BlinqConnectionManager.BlinqResponseHandler() {
                    @Override
                    public void onSuccess(Object obj) {
                        mProduct = (Product) obj;
                        initProductInfo();
                    }

                    @Override
                    public void onException(ConnectionException exc) {
                        System.out.println(exc);
                        mNotExistHint.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Requires mProduct to be non-null. It can run several times per visit (from onCreate and
     * after each fetch), so each branch sets visibility both ways.
     */
    private void initProductInfo() {

        if (mProduct.name != null) {
            mTitle.setText(StrUtils.convertHtmlToText(Html.fromHtml(mProduct.name).toString()));
        }
        if (!StrUtils.isEmpty(mProduct.description)) {
            // The tag records that the WebView was loaded, so the description loads once per
            // activity. Later fetches do not reload it even if the text changed.
            if(mContent.getTag()==null) {
                // Trailing line breaks add empty space below the description inside the WebView.
                mContent.loadDataWithBaseURL("http://wx.shop.example/", mProduct.description+"<br/><br/><br/><br/><br/>", "text/html", "utf-8", "");
                mContent.setTag(mProduct.description);
            }
        }

        // The two-decimal pattern turns 12.5 into "12.50".
        DecimalFormat df=new DecimalFormat("0.00");
        mTime.setText(getString(R.string.shop_detail_time_prefix) + mProduct.date_available);
        // A positive special price wins. For example, price 20 with special 15 shows "15.00", and
        // special 0 falls back to "20.00".
        mPrice.setText(String.valueOf(df.format(mProduct.special > 0 ? mProduct.special : mProduct.price)));
        // A missing quantity counts as unlimited, so the stock checks here and in the click
        // handler pass.
        if(mProduct.available_qty==null){
            mProduct.available_qty=Integer.MAX_VALUE;
        }
        // The points row is hidden with INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        if (mProduct.points > 0) {
            mPointLayout.setVisibility(View.VISIBLE);
            mPoints.setText(mProduct.points + "");
        } else {
            mPointLayout.setVisibility(View.INVISIBLE);
        }
        // A price of 0 means points only: the money fields are hidden and the buy button uses the
        // points label.
        if (mProduct.price == 0) {

            mPrice.setVisibility(View.GONE);
            mPriceUnit.setVisibility(View.GONE);
            mGetNowText.setText(R.string.shop_detail_buy_score);
        } else {

            mPrice.setVisibility(View.VISIBLE);
            mPriceUnit.setVisibility(View.VISIBLE);
            mGetNowText.setText(R.string.shop_detail_buy_rmb);
        }

        // Out of stock applies only when subtract is true. It hides both buttons and shows the
        // out-of-stock text.
        if (mProduct.subtract&&mProduct.available_qty <= 0) {
            mDetailGetNow.setVisibility(View.GONE);
            mDetailAddtoCart.setVisibility(View.GONE);
            mOutOfStock.setVisibility(View.VISIBLE);
        } else {
            mOutOfStock.setVisibility(View.GONE);
            mDetailGetNow.setVisibility(View.VISIBLE);
            mDetailAddtoCart.setVisibility(View.VISIBLE);
        }

        // The plus sign appears only for mixed payment, for example 100 points plus 9.90.
        if (mProduct.points > 0 && mProduct.price > 0) {
            mPlus.setVisibility(View.VISIBLE);
        } else {
            mPlus.setVisibility(View.GONE);
        }
        // The pager is refilled with the product's image list on every render.
        mPictureViewpager.setData(mProduct.images);
        if (mProduct.is_liked) {
            mLikeIcon.setImageResource(R.drawable.icon_favorite);
        } else {
            mLikeIcon.setImageResource(R.drawable.icon_favorite_2);
        }

        // These checks apply only while the brief product is shown, that is, when the full fetch
        // was skipped.
        if (isBrief) {
            int currentStoreId = BlinqApplication.getInt(BlinqApplication.STORE_ID);
            if (currentStoreId < 0)
                currentStoreId = 0;
            // Removes the bottom container when the current store does not carry the product.
            if (!mProduct.store_ids.contains(String.valueOf(currentStoreId))) {
                findViewById(R.id.detail_down_container).setVisibility(View.GONE);
            }
            // A disabled product hides both buttons and reuses the out-of-stock view with a
            // different text.
            if (mProduct.is_disabled) {
                mDetailGetNow.setVisibility(View.GONE);
                mDetailAddtoCart.setVisibility(View.GONE);
                mOutOfStock.setVisibility(View.VISIBLE);
                mOutOfStock.setText("商品已失效");
            }
        }

        // An empty or null description keeps the view's existing text.
        if(!StrUtils.isEmpty(mPriceDesc)){
            mPrizeContent.setText(mPriceDesc);
        }
    }
    /**
     * Shows a waiting dialog, checks the customer profile, then fetches shipping methods. Each
     * completed path stops the dialog. On success it opens order entry with a one-item list and
     * the flat-rate cost, then finishes this screen. Server code E3021 sends the user to the
     * account info screen.
     */
    private void commitAndGotoOrderPage() {

        BlinqApplication.startWaitingDialog(this);
        //获取用户信息，检测其完善状况
        CustomerConnectionManager.checkCustomerProfile(new BlinqConnectionManager.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                //获取配送方式
                OrderConnectionManager.getShipMethod(new BlinqConnectionManager.HttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        BlinqApplication.stopWaitingDialog(ShopDetailActivity.this);
                        // Stays "0" when no method has the flat.flat code.
                        String express_cost = "0";
                        try {
                            // Scans all entries, so the last flat.flat entry's cost wins. A
                            // missing "code" or "cost" throws JSONException, which is caught, and
                            // navigation is skipped.
                            for (int i = 0; i < obj.optJSONArray("body").length(); i++) {
                                if (obj.optJSONArray("body").optJSONObject(i).getString("code").equals("flat.flat"))
                                    express_cost=obj.optJSONArray("body").optJSONObject(i).getString("cost");
                            }
                            Intent shopCart = new Intent(ShopDetailActivity.this, CommitOrderActivity.class);
                            ArrayList<CartProduct> products = new ArrayList<CartProduct>();
                            // Builds a single line item of quantity 1 from the current product.
                            CartProduct cartProduct = new CartProduct();
                            cartProduct.quantity = 1;
                            cartProduct.product_id = mProduct.product_id;
                            cartProduct.name = mProduct.name;
                            cartProduct.thumb = mProduct.image;
                            cartProduct.price = mProduct.price;
                            cartProduct.points = mProduct.points;
                            products.add(cartProduct);
                            // Passes an ArrayList so the list can go into the intent as a
                            // Serializable extra.
                            shopCart.putExtra("KEY_PRODUCT", products);
                            shopCart.putExtra("express_cost", express_cost);
                            startActivity(shopCart);
                            // Finishes this screen so back from order entry does not return here.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onException(ConnectionException exc) {
                        BlinqApplication.stopWaitingDialog(ShopDetailActivity.this);
                    }
                });
            }

            @Override
            public void onException(ConnectionException exc) {
                BlinqApplication.stopWaitingDialog(ShopDetailActivity.this);
                // Only E3021 triggers the profile prompt. Other failures just close the dialog.
                if (exc != null && "E3021".equals(exc.getServerCode())) {

                    Toast.makeText(ShopDetailActivity.this, "请先完善用户信息", Toast.LENGTH_LONG).show();
                    Intent accountInfo = new Intent(ShopDetailActivity.this, AccountInfoActivity.class);
                    startActivity(accountInfo);
                }
            }
        });
    }

    /**
     * The anonymous TypeToken subclass keeps the List<CartProduct> element type so Gson can parse
     * the response body.
     */
    private void getCarts() {
        Type collectionType = new TypeToken<List<CartProduct>>() {
        }.getType();
        CartConnectionManager.getProductFromCart(new GsonHttpResponseHandler<List<CartProduct>>(collectionType) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, HttpResponse<List<CartProduct>> errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<List<CartProduct>> response) {
                super.onSuccess(statusCode, headers, response);
                mCartProducts = response.body;
                // The badge counts units, not lines. For example, quantities 2 and 3 show "5".
                int num = 0;
                if (mCartProducts != null) {
                    for (CartProduct product : mCartProducts) {
                        num += product.quantity;
                    }
                }
                // INVISIBLE hides the badge but keeps its layout space. On a failed fetch the
                // badge and mCartProducts keep their previous values.
                if (num > 0) {
                    cartNum.setText(num + "");
                    cartNum.setVisibility(View.VISIBLE);
                } else {
                    cartNum.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
