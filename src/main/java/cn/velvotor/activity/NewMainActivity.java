/*
 * Runs the app's home screen: it fetches an ad list for the chosen store and lays it out as a top
 * carousel, four middle sections of fixed image slots and one bottom banner. The base activity
 * drives the hooks initBoot, initViews, initData and initEvents. initData relies on storeList and
 * the popup city slots that initViews sets up. Each ad response resets the shared aid string,
 * collects every shown ad id into it and sends it to logAction as a show event. Tapping an item
 * replaces aid with that one id and sends a click event before opening the matching screen.
 * Picking a city, either in the action sheet for logged-in users or in the three-slot popup
 * otherwise, goes through chooseStore, which updates BlinqApplication and fetches the ads again.
 */
package cn.velvotor.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.common.WebviewActivity;
import cn.velvotor.activity.marketing.MipcaCaptureActivity;
import cn.velvotor.activity.marketing.ShopDetailActivity2;
import cn.velvotor.adapter.MainGridAdapter;
import cn.velvotor.adapter.NetworkImageHolderView;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.AdBean;
import cn.velvotor.model.AdListBody;
import cn.velvotor.model.AdListMiddle;
import cn.velvotor.model.AdListResponse;
import cn.velvotor.model.AdListTop;
import cn.velvotor.model.MiddleItem;
import cn.velvotor.model.NewModel.Store;
import cn.velvotor.utils.DateUtil;
import cn.velvotor.utils.NetWorkInfo;
import cn.velvotor.utils.SharedPreferUtils;
import cn.velvotor.view.ActionSheet2;
import cn.velvotor.view.BlinqDialog;
import cn.velvotor.view.MyRoundImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import hssc.androidview.utils.AppUtils;
import hssc.androidview.utils.SimpleCache;
import hssc.androidview.views.GridviewForScroll;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the ActionSheet2 listener for the city sheet and as the shared View.OnClickListener
 * for the section buttons, the "more" links and the popup city slots, all handled in the onClick
 * switch below.
 */
public class NewMainActivity extends hssc.androidview.base.BaseActivity implements ActionSheet2.MenuItemClickListener, View.OnClickListener {

    /**
     * Top-ad carousel: its pages come from topList, it turns in onResume and stops in onPause.
     */
    private ConvenientBanner viewPager;
    private Button btnShop, btnActive, btnBuy, btnTask;
    /**
     * typeList is the same list object given to MainGridAdapter, so filling it in initData fills
     * the grid. gridActivityList is indexed by grid position.
     */
    private List<String> typeList;
    private List<Class<?>> gridActivityList;
    private View layoutShop, layoutActive, layoutBuy, layoutTask;
    private GridviewForScroll gridview;
    private ScrollView scrollView;
    private MainGridAdapter gridAdapter;
    private TextView tvLocation, tvCode, tvPerson;
    private List<Store> storeList;
    private String[] cityName;
    /**
     * Replaced with the response's top list on each successful fetch and cut to at most five
     * entries, so carousel positions index it directly.
     */
    private List<AdListTop> topList;
    /**
     * Comma-joined ad ids sent to logAction; rebuilt on each ad response and overwritten with a
     * single id when a middle or bottom item is clicked.
     */
    private String aid = "";
    /**
     * Main-thread handler that runs the polling in checkActivityCreated; its queue is cleared in
     * onDestroy.
     */
    private Handler mHandler;
    private List<AdListMiddle> middleList;
    /**
     * Section lists start empty in initBoot so setMiddleList can call size() before any response;
     * a response replaces only the sections whose code it carries.
     */
    private List<MiddleItem> shopList;
    private List<MiddleItem> activeList;
    private List<MiddleItem> buyList;
    private List<MiddleItem> taskList;
    private List<MiddleItem> shopBottomList;
    private TextView tvMoreShop, tvMoreActive, tvMoreBuy, tvMoreTask;
    private MyRoundImageView ivShopFirst, ivShopSecond, ivShopThird, ivShopBottom;
    private MyRoundImageView ivActiveTopLeft, ivActiveTopRight, ivActiveBottomLeft, ivActiveBottomRight;
    private MyRoundImageView ivBuyLeft, ivBuyRightTop, ivBuyRightBottom, ivTaskFirst, ivTaskSecond, ivTaskThird;
    /**
     * Sent as the string "0" under the "type" extra when openQR starts the scanner.
     */
    public static final int SCANNER_LBS_CODE = 0;
    private static final String TAG = "NewMainActivity";
    /**
     * Section codes from type_id_array; indices 0 to 3 select shopList, activeList, buyList and
     * taskList when middle groups are matched in getAdList.
     */
    private String[] idArray;
    private ImageButton imageButton;
    /**
     * Action type codes for logAction: ACTION_CLICK for a tapped ad, ACTION_SHOW for the batch of
     * ids shown after a fetch.
     */
    private static final String ACTION_CLICK = "10001";
    private static final String ACTION_SHOW = "10002";
    /**
     * Delay in milliseconds between retries in checkActivityCreated while the layout has no size
     * yet.
     */
    private int detchTime = 5;
    /**
     * Full-display city popup built in createPop; its three slots are tv_city1 to tv_city3.
     */
    private PopupWindow pw;
    private TextView tv_city1, tv_city2, tv_city3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_new_main);
        // Stores the "FIRST1" flag as false each time this screen is created.
        BlinqApplication.save("FIRST1",false);
    }

    @Override
    public void initBoot() {
        // Every list is created here so later hooks and callbacks never see these fields as null
        // before the first response.
        typeList = new ArrayList<String>();
        gridActivityList = new ArrayList<Class<?>>();
        topList = new ArrayList<AdListTop>();
        mHandler = new Handler();
        shopList = new ArrayList<MiddleItem>();
        activeList = new ArrayList<MiddleItem>();
        buyList = new ArrayList<MiddleItem>();
        taskList = new ArrayList<MiddleItem>();
        shopBottomList = new ArrayList<MiddleItem>();
    }

    @Override
    public void initViews() {
        viewPager = (ConvenientBanner) findView(R.id.view_pager);
        btnShop = (Button) findView(R.id.btn_shop_new_main);
        btnActive = (Button) findView(R.id.btn_active_new_main);
        btnBuy = (Button) findView(R.id.btn_buy_new_main);
        btnTask = (Button) findView(R.id.btn_task_new_main);
        layoutShop = findView(R.id.layout_shop);
        layoutActive = findView(R.id.layout_active);
        layoutBuy = findView(R.id.layout_buy);
        layoutTask = findView(R.id.layout_task);
        gridview = (GridviewForScroll) findView(R.id.grid_view);
        scrollView = (ScrollView) findView(R.id.scroll_view);
        tvLocation = (TextView) findView(R.id.tv_select_location);
        tvCode = (TextView) findView(R.id.tv_ss);
        tvPerson = (TextView) findView(R.id.tv_person);
        imageButton = (ImageButton) findView(R.id.imageview_test);
        tvMoreShop = (TextView) findView(R.id.tv_more_shop);
        tvMoreActive = (TextView) findView(R.id.tv_more_active);
        tvMoreBuy = (TextView) findView(R.id.tv_more_buy);
        tvMoreTask = (TextView) findView(R.id.tv_more_task);
        ivShopFirst = (MyRoundImageView) findView(R.id.iv_shop_first);
        ivShopSecond = (MyRoundImageView) findView(R.id.iv_shop_second);
        ivShopThird = (MyRoundImageView) findView(R.id.iv_shop_third);
        ivShopBottom = (MyRoundImageView) findView(R.id.iv_shop_bottom);
        ivActiveTopLeft = (MyRoundImageView) findView(R.id.iv_active_top_left);
        ivActiveTopRight = (MyRoundImageView) findView(R.id.iv_active_top_right);
        ivActiveBottomLeft = (MyRoundImageView) findView(R.id.iv_active_bottom_left);
        ivActiveBottomRight = (MyRoundImageView) findView(R.id.iv_active_bottom_right);
        ivBuyLeft = (MyRoundImageView) findView(R.id.iv_buy_left);
        ivBuyRightTop = (MyRoundImageView) findView(R.id.iv_buy_right_top);
        ivBuyRightBottom = (MyRoundImageView) findView(R.id.iv_buy_right_bottom);
        ivTaskFirst = (MyRoundImageView) findView(R.id.iv_task_first);
        ivTaskSecond = (MyRoundImageView) findView(R.id.iv_task_second);
        ivTaskThird = (MyRoundImageView) findView(R.id.iv_task_third);

        // Must run before the slot texts are set below, because it assigns tv_city1 to tv_city3.
        createPop();
        // Up to the first three store names go into the popup slots; with fewer stores the later
        // slots keep their layout text, and chooseStore ignores them.
        storeList = BlinqApplication.stores;
        if (storeList != null && storeList.size() != 0) {
            tv_city1.setText(storeList.get(0).name);
            if (storeList.size() > 1) tv_city2.setText(storeList.get(1).name);
            if (storeList.size() > 2) tv_city3.setText(storeList.get(2).name);
        }
    }

    @Override
    public void initData(Intent intent) {
        // A city saved in preferences wins and skips the store check. Otherwise the application's
        // city is shown with a trailing space, the same form onItemClick uses, and the popup is
        // forced open when that city is not among the store names. With neither, a fixed default
        // city is shown.
        String tempCity = new SharedPreferUtils(this).getCity("city");
        if (tempCity != null) tvLocation.setText(tempCity);
        else if (BlinqApplication.city != null) {
            tvLocation.setText(BlinqApplication.city + " ");
            // The size check guards hasStoreNamed, which walks storeList; the raw city is
            // compared, before the display space is added.
            if (storeList != null && storeList.size() != 0 && !hasStoreNamed(BlinqApplication.city)) checkActivityCreated();
        } else tvLocation.setText("上海市");
        postDeviceInfo();
        // This order must match type_array, because the grid click handler looks up the activity
        // by the clicked position.
        gridActivityList.add(ShopActivity.class);
        gridActivityList.add(ActiveListActivity.class);
        gridActivityList.add(FlashSaleActivity.class);
        gridActivityList.add(TaskActivity.class);
        gridAdapter = new MainGridAdapter(typeList, this);
        gridview.setAdapter(gridAdapter);
        String[] typeArray = getResources().getStringArray(R.array.type_array);
        idArray = getResources().getStringArray(R.array.type_id_array);
        // The color and background arrays are filled at indices 0 to 3 and gridActivityList holds
        // four classes, so type_array must hold exactly four entries and type_id_array at least as
        // many; with more, gridActivityList.get(4) throws.
        int[] colorArray = new int[typeArray.length];
        colorArray[0] = R.color.color_47cffe;
        colorArray[1] = R.color.color_fd9908;
        colorArray[2] = R.color.color_fd559a;
        colorArray[3] = R.color.color_884cff;
        int[] btnBgs = new int[typeArray.length];
        btnBgs[0] = R.drawable.btn_more_brand;
        btnBgs[1] = R.drawable.btn_more_task;
        btnBgs[2] = R.drawable.btn_more_shop;
        btnBgs[3] = R.drawable.btn_more_buy;

        for (int i = 0; i < typeArray.length; i++) {
            typeList.add(typeArray[i]);
            AdBean adBean = new AdBean();
            adBean.setId(idArray[i]);
            adBean.setName(typeArray[i]);
            adBean.setColor(colorArray[i]);
            adBean.setBg(btnBgs[i]);
            adBean.setTargetActivity(gridActivityList.get(i));
        }
        // First ad fetch, sent with whatever store_id BlinqApplication holds at this point.
        getAdList();
    }

    @Override
    public void initEvents() {
        viewPager.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes topList, the same list given to setPages. ref_type "1" opens
                // the shop detail and "2" opens the activity detail. Any other type only logs the
                // click.
                aid = topList.get(position).id;
                logAction(aid, ACTION_CLICK);
                if (topList.get(position).ref_type.equals("1")) {
                    Intent intent = new Intent(NewMainActivity.this, ShopDetailActivity2.class);
                    intent.putExtra("flash_shop_id", topList.get(position).ref_object);
                    startActivity(intent);
                } else if (topList.get(position).ref_type.equals("2")) {
                    Intent intent = new Intent(NewMainActivity.this, ActiveDetailActivity.class);
                    intent.putExtra("activeId", topList.get(position).ref_object);
                    startActivity(intent);
                }
            }
        });

        // Jumps the scroll view back to the top.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.scrollTo(0, 0);
            }
        });
        // Position maps to gridActivityList by the order set in initData.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (gridActivityList.get(position) != null) {
                    startActivity(gridActivityList.get(position));
                }
            }
        });
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action sheet style is applied to the activity theme before the sheet is
                // built.
                setTheme(R.style.ActionSheetStyleIOS7);
                if (BlinqApplication.getCurrentUser() != null)//登陆之后的city改变
                    showCitySelectDialog();
                else {
                    // Shown at the bottom with zero offsets; since the popup is sized to the whole
                    // display, it covers the screen.
                    pw.showAtLocation(View.inflate(NewMainActivity.this,
                            R.layout.activity_new_main, null),
                            Gravity.BOTTOM, 0, 0);
                }
            }
        });
        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner is opened only for a logged-in user; otherwise the login screen is
                // opened instead.
                if (BlinqApplication.mCurrentUser == null)
                    startActivity(LoginActivity.class);
                else openQR();
            }
        });
        tvPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyBlinqActivity2.class);
            }
        });
        // All eight views share the onClick switch, which also writes the city preference
        // afterwards.
        tvMoreShop.setOnClickListener(this);
        tvMoreActive.setOnClickListener(this);
        tvMoreBuy.setOnClickListener(this);
        tvMoreTask.setOnClickListener(this);
        btnShop.setOnClickListener(this);
        btnActive.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
        btnTask.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //开始轮播
        viewPager.startTurning(2000);
        }

    @Override
    protected void onPause() {
        super.onPause();
        //停止轮播
        viewPager.stopTurning();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending popup poll from checkActivityCreated so it cannot run after the activity
        // is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event opens the dialog, so holding the key does not stack dialogs.
        // Returning true consumes the key, so the activity is not finished by default.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            final BlinqDialog dialog = new BlinqDialog(this);
            dialog.setTitle("确认退出吗？");
            // One dialog button only cancels the dialog; the other calls exit.
            dialog.setPostListener(new BlinqDialog.DialogClickLinstener() {
                @Override
                public void onClick() {
                    dialog.cancel();
                }
            });
            dialog.setNativeListener(new BlinqDialog.DialogClickLinstener() {
                @Override
                public void onClick() {
                    exit();
                }
            });
            dialog.show();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows every store, not just three; cityName is rebuilt from the current store list each
     * time, so sheet positions match storeList indexes in onItemClick.
     */
    public void showCitySelectDialog() {
        ActionSheet2 menuView = new ActionSheet2(this);
        menuView.setCancelButtonTitle("取消");
        storeList = BlinqApplication.stores;
        if (storeList != null && storeList.size() != 0) {
            cityName = new String[storeList.size()];
            for (int i = 0; i < storeList.size(); i++) {
                cityName[i] = storeList.get(i).name;
            }
            menuView.addItems(cityName);
            menuView.setItemClickListener(this);
            menuView.setCancelableOnTouchMenuOutside(true);
            menuView.showMenu();
        } else showToast("城市列表为空");
    }

    @Override
    public void onItemClick(int itemPosition) {
        tvLocation.setText(cityName[itemPosition] + " ");
        // cityName and storeList were built from the same stores list in showCitySelectDialog, so
        // itemPosition indexes both. This path does not write the city to preferences.
        chooseStore(itemPosition);
    }

    /**
     * Switches to storeList's store at index: the city, the store id and the ads follow. The
     * city sheet and the popup's slots (filled in initViews) pick by index; a popup slot past the
     * list keeps its layout text and no store. A non-numeric store_id makes Integer.valueOf throw.
     */
    private void chooseStore(int index) {
        // Covers a popup slot past the end of the list, for example slot 2 with two stores; the
        // location text has already changed, but the store and ads stay as they were.
        if (storeList == null || index >= storeList.size()) return;
        BlinqApplication.city = storeList.get(index).name;
        BlinqApplication.store_id = Integer.valueOf(storeList.get(index).store_id);
        // getAdList reads the new store_id when it builds its cityId parameter, so the ads follow
        // the chosen store.
        getAdList();
    }

    /**
     * Exact, case-sensitive match of city against each store name; the caller has already checked
     * that storeList is non-null and non-empty.
     */
    private boolean hasStoreNamed(String city) {
        for (Store store : storeList) {
            if (city.equals(store.name)) return true;
        }
        return false;
    }

    public void openQR() {
        Bundle bundle = new Bundle();
        bundle.putString("type", String.valueOf(NewMainActivity.SCANNER_LBS_CODE));
        // Starts the scanner with request code 101 and passes the type in the bundle.
        startActivity(MipcaCaptureActivity.class, bundle, 101);
    }

    /**
     * Sends device info only when the network is available; a success is ignored and a failure is
     * only logged.
     */
    private void postDeviceInfo() {
        if (NetWorkInfo.isAvailable()) {
            HttpService.postDeviceInfo(new HttpBase.HttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject obj) {
                }

                @Override
                public void onException(ConnectionException exc) {
                    Log.e(TAG, "--------onException----" + exc.getMessage());
                }
            });
        }
    }

    /**
     * The image spec scales with the screen width, halved for the middle images by integer
     * division. For a width of 1080 it is
     * "top*1080*350*5,middle_big*540*400*1,middle_small*540*200*4,bottom*1080*140*1"; for a width
     * of 1081 the halves are still 540.
     */
    private void getAdList() {
        int imgWidth = AppUtils.getWidth(this);
        String topImg = "top*" + imgWidth + "*350*5,";
        String middleBigImg = "middle_big*" + imgWidth / 2 + "*400*1,";
        String middleSmallImg = "middle_small*" + imgWidth / 2 + "*200*4,";
        String bottomImg = "bottom*" + imgWidth + "*140*1";
        String imgStr = topImg + middleBigImg + middleSmallImg + bottomImg;
        String cityId = "";
        // A store_id of -1 means no store is chosen, and it is sent as an empty cityId.
        if (BlinqApplication.store_id != -1) {
            cityId = BlinqApplication.store_id + "";
        }
        // With no network only a toast is shown, and the current ads and lists stay as they are.
        if (!NetWorkInfo.isAvailable()) {
            showToast("网络失败，请重试");
        } else {
            HttpService.getAdList(imgStr, cityId, new HttpBase.HttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject obj) {
                    Log.e(TAG, "onSuccess" + obj.toString());
                    Gson gson = new Gson();
                    AdListResponse response = null;
                    // A parse failure is swallowed and leaves response null, so nothing on screen
                    // changes.
                    try {
                        response = gson.fromJson(obj.toString(), AdListResponse.class);
                    } catch (Exception e) {
                    }
                    if (response != null) {
                        AdListBody body = response.body;
                        if (body != null) {
                            // aid is reset before setMiddleList and the top loop append to it;
                            // this order keeps earlier ids out of the show log.
                            aid = "";
                            topList = body.top;
                            middleList = body.middle;
                            // Each middle group is matched to a section by its code. A group whose
                            // code matches no entry is ignored, and if two groups share a code the
                            // later one wins. A section missing from the response keeps its
                            // previous list.
                            if (middleList.size() > 0) {
                                for (int i = 0; i < middleList.size(); i++) {
                                    if (middleList.get(i).code.equals(idArray[0])) {
                                        shopList = middleList.get(i).item;
                                    }
                                    if (middleList.get(i).code.equals(idArray[1])) {
                                        activeList = middleList.get(i).item;
                                    }
                                    if (middleList.get(i).code.equals(idArray[2])) {
                                        buyList = middleList.get(i).item;
                                    }
                                    if (middleList.get(i).code.equals(idArray[3])) {
                                        taskList = middleList.get(i).item;
                                    }
                                }
                            }
                            // Only the first banner item is used, for the bottom image in
                            // setMiddleList.
                            shopBottomList = body.banner;
                            // Must run after the reset of aid and before the top ids are added,
                            // since it appends the middle and bottom ids.
                            setMiddleList();
                            // Keeps the raw response under the "banner" key in SimpleCache.
                            SimpleCache.get(NewMainActivity.this).put("banner", obj);
                            // subList gives a view of the response list. With no top ads the
                            // carousel is hidden.
                            if (topList.size() > 5) topList = topList.subList(0, 5);
                            if (topList.size() > 0) {
                                viewPager.setVisibility(View.VISIBLE);
                                for (int i = 0; i < topList.size(); i++) {
                                    aid += topList.get(i).id + ",";
                                }
                                viewPager.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                                    @Override
                                    public NetworkImageHolderView createHolder() {
                                        return new NetworkImageHolderView();
                                    }
                                }, topList).setPageIndicator(new int[]{R.mipmap.points_normal, R.mipmap.points_select});
                            } else {
                                viewPager.setVisibility(View.GONE);
                            }
                            // drop the trailing comma
                            if (aid.length() > 0) aid = aid.substring(0, aid.length() - 1);
                            // For middle ids "a" and "b", bottom id "c" and top id "t1", aid
                            // becomes "a,b,c,t1" after the trim. This is sent once per successful
                            // fetch.
                            logAction(aid, ACTION_SHOW);

                        }
                    }
                }

                @Override
                public void onException(ConnectionException exc) {
                    Log.e(TAG, "onException" + exc.getServerMessage());
                }
            });
        }
    }

    /**
     * Fills the fixed image slots of the four sections: three shop slots, four activity slots,
     * three flash-sale slots and three task slots. Each section list is cut to its slot count and
     * copied into a null-padded temp list, so only slots that received an item get an image, a
     * click handler and an id appended to aid. A section with no items is hidden. The fixed tag 1
     * to 4 passed to setMiddleListener picks the route.
     */
    public void setMiddleList() {
        List<MiddleItem> shopTempList = new ArrayList<MiddleItem>();
        final List<ImageView> shopImgList = new ArrayList<ImageView>();
        // Null padding lets the fill loop below run over all three slots, even when fewer items
        // arrive.
        for (int i = 0; i < 3; i++) {
            shopTempList.add(null);
        }
        shopImgList.add(ivShopFirst);
        shopImgList.add(ivShopSecond);
        shopImgList.add(ivShopThird);
        Log.e("shopImgList.size----", shopImgList.size() + "'");
        if (shopList.size() > 0) {
            layoutShop.setVisibility(View.VISIBLE);
            // Keeps at most three items, one per slot; a longer list would index past shopImgList.
            if (shopList.size() > 3) shopList = shopList.subList(0, 3);
            for (int i = 0; i < shopList.size(); i++) {
                shopTempList.set(i, shopList.get(i));
            }
        } else layoutShop.setVisibility(View.GONE);
        for (int i = 0; i < shopTempList.size(); i++) {
            if (shopTempList.get(i) != null) {
                ImageLoader.getInstance().displayImage(shopTempList.get(i).image, shopImgList.get(i));
                final MiddleItem middItem = shopTempList.get(i);
                shopImgList.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setMiddleListener((ImageView) v, middItem, 1);
                    }
                });
                aid += shopTempList.get(i).id + ",";
            } else {
                // An empty slot is only logged and gets no image or listener here.
                Log.e(TAG, "shopImgList.get(i) == null?--" + (shopImgList.get(i) == null));
            }
        }
        if (shopBottomList.size() > 0) {
            ivShopBottom.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(shopBottomList.get(0).image, ivShopBottom);
            // The tag comes from the item's ref_type, unlike the fixed tags of the sections. For
            // example, "2" routes to the activity detail and "7" falls to the web view default.
            // Integer.parseInt throws on a non-numeric value.
            final int tag = Integer.parseInt(shopBottomList.get(0).ref_type);
            final MiddleItem middItem = shopBottomList.get(0);
            ivShopBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMiddleListener((ImageView) v, middItem, tag);
                }
            });
            aid += shopBottomList.get(0).id + ",";
        } else ivShopBottom.setVisibility(View.GONE);

        // Same pattern as the shop section, with four slots and tag 2.
        List<MiddleItem> activeTempList = new ArrayList<MiddleItem>();
        final List<ImageView> activeImgList = new ArrayList<ImageView>();
        for (int i = 0; i < 4; i++) {
            activeTempList.add(null);
        }
        activeImgList.add(ivActiveTopLeft);
        activeImgList.add(ivActiveTopRight);
        activeImgList.add(ivActiveBottomLeft);
        activeImgList.add(ivActiveBottomRight);
        if (activeList.size() > 0) {
            layoutActive.setVisibility(View.VISIBLE);
            if (activeList.size() > 4) activeList = activeList.subList(0, 4);
            for (int i = 0; i < activeList.size(); i++) {
                activeTempList.set(i, activeList.get(i));
            }
        } else layoutActive.setVisibility(View.GONE);
        for (int i = 0; i < activeTempList.size(); i++) {
            if (activeTempList.get(i) != null) {
                ImageLoader.getInstance().displayImage(activeTempList.get(i).image, activeImgList.get(i));
                final MiddleItem middItem = activeTempList.get(i);
                activeImgList.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setMiddleListener((ImageView) v, middItem, 2);
                    }
                });
                aid += activeTempList.get(i).id + ",";
            }
        }

        // Same pattern, with three flash-sale slots and tag 3.
        List<MiddleItem> buyTempList = new ArrayList<MiddleItem>();
        final List<ImageView> buyImgList = new ArrayList<ImageView>();
        for (int i = 0; i < 3; i++) {
            buyTempList.add(null);
        }
        buyImgList.add(ivBuyLeft);
        buyImgList.add(ivBuyRightTop);
        buyImgList.add(ivBuyRightBottom);
        if (buyList.size() > 0) {
            layoutBuy.setVisibility(View.VISIBLE);
            if (buyList.size() > 3) buyList = buyList.subList(0, 3);
            for (int i = 0; i < buyList.size(); i++) {
                buyTempList.set(i, buyList.get(i));
            }
        } else layoutBuy.setVisibility(View.GONE);
        for (int i = 0; i < buyTempList.size(); i++) {
            if (buyTempList.get(i) != null) {
                ImageLoader.getInstance().displayImage(buyTempList.get(i).image, buyImgList.get(i));
                final MiddleItem middItem = buyTempList.get(i);
                buyImgList.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setMiddleListener((ImageView) v, middItem, 3);
                    }
                });
                aid += buyTempList.get(i).id + ",";
            }
        }


        // Same pattern, with three task slots and tag 4.
        List<MiddleItem> taskTempList = new ArrayList<MiddleItem>();
        final List<ImageView> taskImgList = new ArrayList<ImageView>();
        for (int i = 0; i < 3; i++) {
            taskTempList.add(null);
        }
        taskImgList.add(ivTaskFirst);
        taskImgList.add(ivTaskSecond);
        taskImgList.add(ivTaskThird);
        if (taskList.size() > 0) {
            layoutTask.setVisibility(View.VISIBLE);
            if (taskList.size() > 3) taskList = taskList.subList(0, 3);
            for (int i = 0; i < taskList.size(); i++) {
                taskTempList.set(i, taskList.get(i));
            }
        } else layoutTask.setVisibility(View.GONE);
        for (int i = 0; i < taskTempList.size(); i++) {
            if (taskTempList.get(i) != null) {
                ImageLoader.getInstance().displayImage(taskTempList.get(i).image, taskImgList.get(i));
                final MiddleItem middItem = taskTempList.get(i);
                taskImgList.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setMiddleListener((ImageView) v, middItem, 4);
                    }
                });
                aid += taskTempList.get(i).id + ",";
            }
        }
    }

    /**
     * Replaces aid with this item's id alone and logs a click before opening a screen chosen by
     * tag. Tags 1 to 4 come from the middle sections; any value can come from the bottom banner's
     * ref_type.
     */
    public void setMiddleListener(ImageView imageView, final MiddleItem middleItem, int tag) {
        Intent intent;
        aid = "";
        aid += middleItem.id;
        logAction(aid, ACTION_CLICK);
        switch (tag) {
            case 1://购物
                intent = new Intent(NewMainActivity.this, ShopDetailActivity2.class);
                intent.putExtra("KEY_PRODUCT_ID", middleItem.id);
                intent.putExtra("flash_shop_id", middleItem.ref_object);
                startActivity(intent);
                break;
            case 2://活动
                Log.e("activeId-----", middleItem.ref_object + "-----");
                intent = new Intent(NewMainActivity.this, ActiveDetailActivity.class);
                intent.putExtra("activeId", middleItem.ref_object);
                startActivity(intent);
                break;
            // Only the values returned by DateUtil.getHour are compared, and a missing time counts
            // as 0. A server hour of 9 against a start hour of 10 sets CANT_BUY; equal hours, such
            // as 10 and 10, leave it unset.
            case 3://抢购
                intent = new Intent(NewMainActivity.this, ShopDetailActivity2.class);
                intent.putExtra("KEY_PRODUCT_ID", middleItem.id);
                String sysTime = middleItem.systime;
                String startTime = middleItem.start_time;
                int sysh = 0, start = 0;
                if (!TextUtils.isEmpty(sysTime)) sysh = DateUtil.getHour(sysTime);
                if (!TextUtils.isEmpty(startTime)) start = DateUtil.getHour(startTime);
                if (sysh < start) intent.putExtra("CANT_BUY", true);
                intent.putExtra("flash_shop_id", middleItem.ref_object);
                startActivity(intent);
                break;
            // The task screen receives its details as a bundle of string extras.
            case 4:
                Bundle bundle = new Bundle();
                bundle.putString("detail_url", middleItem.detailurl);
                bundle.putString("ref_object", middleItem.ref_object);
                bundle.putString("type", middleItem.ref_ext);
                bundle.putString("id", middleItem.id);
                intent = new Intent(NewMainActivity.this, TaskDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Reached only through the bottom banner, when its ref_type is outside 1 to 4; it
            // opens detailurl in the web view.
            default:
                intent = new Intent(NewMainActivity.this, WebviewActivity.class);
                intent.putExtra("URL", middleItem.detailurl);
                intent.putExtra("TITLE", "活动详情");
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends one action report per call without a network check, unlike getAdList; the result is
     * only logged.
     */
    public void logAction(String aid, String type) {
        HttpService.logAction(aid, type, new HttpBase.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                Log.e("logAction---onSuccess", obj + "");
            }

            @Override
            public void onException(ConnectionException exc) {
                Log.e("onException----", "" + exc.getServerMessage());
            }
        });
    }


    /**
     * Builds the city popup once, at full display size, on the select_city layout. initViews
     * depends on it having run, because the popup slot fields are assigned inside.
     */
    public void createPop() {
        //屏幕的宽、高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        pw = new PopupWindow(dm.widthPixels, dm.heightPixels);
        //屏幕底部的布局
        View v1 = View.inflate(this, R.layout.select_city, null);
        //初始化布局对象
        initPopViewAndSetOnClick(v1);
        //将view对象设置成弹出窗的内容View
        pw.setContentView(v1);
        // Not focusable, so the popup does not take key focus; the translucent background fills
        // the area around the content.
        pw.setFocusable(false);
        pw.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.color_20000000)));
        pw.setAnimationStyle(R.style.popwin_anim_style);
    }

    /**
     * The three slots route through this activity's onClick, which maps them to store indexes 0, 1
     * and 2.
     */
    public void initPopViewAndSetOnClick(View view) {
        //显示弹出框上面显示的界面
        tv_city1 = (TextView) view.findViewById(R.id.tv_city1);
        tv_city2 = (TextView) view.findViewById(R.id.tv_city2);
        tv_city3 = (TextView) view.findViewById(R.id.tv_city3);
        tv_city1.setOnClickListener(this);
        tv_city2.setOnClickListener(this);
        tv_city3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shop_new_main:
                startActivity(ShopActivity.class);
                break;
            case R.id.btn_active_new_main:
                startActivity(ActiveListActivity.class);
                break;
            case R.id.btn_buy_new_main:
                startActivity(FlashSaleActivity.class);
                break;
            case R.id.btn_task_new_main:
                startActivity(TaskActivity.class);
                break;
            case R.id.tv_more_active:
                startActivity(ActiveListActivity.class);
                break;
            case R.id.tv_more_buy:
                startActivity(FlashSaleActivity.class);
                break;
            case R.id.tv_more_shop:
                startActivity(ShopActivity.class);
                break;
            case R.id.tv_more_task:
                startActivity(TaskActivity.class);
                break;
            // The slot's text becomes the location, the popup closes, and chooseStore applies
            // store 0 if it exists.
            case R.id.tv_city1:
                tvLocation.setText(tv_city1.getText().toString());
                pw.dismiss();
                chooseStore(0);
                break;
            case R.id.tv_city2:
                tvLocation.setText(tv_city2.getText().toString());
                pw.dismiss();
                chooseStore(1);
                break;
            case R.id.tv_city3:
                tvLocation.setText(tv_city3.getText().toString());
                pw.dismiss();
                chooseStore(2);
                break;
            default:
                break;
        }
        // Runs after every handled click, including the section buttons and "more" links, so the
        // location text is always saved. initData then prefers it on the next start.
        new SharedPreferUtils(this).setCity("city", tvLocation.getText().toString());
    }

    /**
     * The popup cannot be shown before the layout has a size, so a runnable checks scroll_view. It
     * shows the popup once the view's width and height are both above zero, and otherwise posts
     * itself again after detchTime ms.
     */
    public void checkActivityCreated() {
        final Runnable showPopWindowRunnable = new Runnable() {
            @Override
            public void run() {
                View view = findViewById(R.id.scroll_view);
                if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                    pw.showAtLocation(View.inflate(NewMainActivity.this,
                            R.layout.activity_new_main, null),
                            Gravity.BOTTOM, 0, 0);
                    // Clears any other pending copy of this runnable once the popup is shown.
                    mHandler.removeCallbacks(this);
                } else {
                    mHandler.postDelayed(this, detchTime);
                }
            }
        };
        mHandler.post(showPopWindowRunnable);
    }

    public void exit() {
        // Above SDK 7 it sends the user to the home screen and then ends the process with
        // System.exit(0). Older versions go through ActivityManager.restartPackage instead.
        if (Build.VERSION.SDK_INT > 7) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            System.exit(0);
        } else {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            am.restartPackage(getPackageName());
        }
    }
}
