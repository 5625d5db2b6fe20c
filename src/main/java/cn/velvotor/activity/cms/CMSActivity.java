/*
 * Hosts the CMS screen: a one-time introduction overlay, a city label, and a toolbar whose layout
 * depends on whether translucent system bars were applied. Tapping the city label fetches the
 * online store list, stores it in mDatas and opens a dialog of store names. Picking a name goes
 * through changeCity, which switches the store, sends the preference for a logged-in user,
 * relabels the city view and makes every CMSFragment reload. mDatas is filled only by a successful
 * fetch, so the dialog and changeCity rely on initData having succeeded first.
 */
package cn.velvotor.activity.cms;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.marketing.MipcaCaptureActivity;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.connection.ConnectionException;
import cn.velvotor.connection.CustomerConnectionManager;
import cn.velvotor.connection.GsonHttpResponseHandler;
import cn.velvotor.connection.StoreConnectionManager;
import cn.velvotor.connection.http.HttpResponse;
import cn.velvotor.fragment.CMSFragment;
import cn.velvotor.model.Store;
import cn.velvotor.model.VO.StoreVO;
import cn.velvotor.utils.DensityUtil;
import cn.velvotor.utils.NetWorkInfo;
import cn.velvotor.utils.StrUtils;
import cn.velvotor.utils.ViewUtils;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.apache.http.Header;
import org.json.JSONObject;

public class CMSActivity extends BaseActivity {
    Fragment mCmsFragment;
    Fragment mSimpleMarketFragment;
    @InjectView(R.id.introduction_container)
    RelativeLayout mItroView;
    @InjectView(R.id.menu_city)
    TextView mCity;
    @InjectView(R.id.toolbar)
    RelativeLayout toolbar;
    @InjectView(R.id.tv_status)
    TextView tv_status;
    /**
     * Store list from the most recent successful fetch. It is null until initData succeeds and is
     * replaced by each later fetch.
     */
    public List<Store> mDatas;
    /**
     * Set in onCreate only on API 19+ after the translucent flags are applied; showTitle chooses
     * its layout from it.
     */
    public boolean iskitkat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cms);
        // Must run after setContentView so that the annotated views exist to be bound.
        ButterKnife.inject(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Translucent navigation bar
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            iskitkat = true;
        }

        // Runs after iskitkat is set because showTitle branches on it. With false, the toolbar is
        // hidden on API 19+ but still shown below that level.
        showTitle(false);
        // The overlay stays visible until openDrawerAndDismissIntro has saved FIRST_INTRO as true.
        if(BlinqApplication.getBoolean(BlinqApplication.FIRST_INTRO, false)){
            mItroView.setVisibility(View.GONE);
        }else {
            mItroView.setVisibility(View.VISIBLE);
        }
        initViews();
    }
    private void initViews() {

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so a city chosen elsewhere shows up; an empty or missing name
        // falls back to a fixed default label.
        String cityName = BlinqApplication.getString(BlinqApplication.STORE_NAME);
        if(!StrUtils.isEmpty(cityName)){
            mCity.setText(cityName);
        }else{
            mCity.setText("上海");
        }
    }

    @OnClick(R.id.action_bar_right_view)
    public void openQR(){
        Intent intent=new Intent(this,MipcaCaptureActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.intro_circle)
    @Optional //该视图可选,布局中不存在时不绑定点击事件
    public void openDrawerAndDismissIntro(){
        // Only a tap while the overlay is visible hides it and persists the flag; later taps just
        // open the drawer.
        if(mItroView.getVisibility() == View.VISIBLE){
            mItroView.setVisibility(View.GONE);
            BlinqApplication.save(BlinqApplication.FIRST_INTRO, true);
        }
        // The drawer opens 400 ms later, posted on a Handler created on the main thread, after the
        // overlay has been hidden.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ((DrawerLayout)$(R.id.drawer)).openDrawer(Gravity.LEFT);
            }
        }, 400);
    }

    @OnClick(R.id.menu_city)
    public void getCityData(){
        // Passes the label to disableViewForSeconds before starting the fetch. The dialog opens
        // only from the fetch's success callback.
        disableViewForSeconds(mCity);
        initData();
    }

    public void showCitySelectDialog(){
       String[] cities = new String[mDatas.size()];
        for(int i=0;i<cities.length;i++){
            cities[i] = mDatas.get(i).name;
        }
    }
    /**
     * Lists the names in mDatas order, so a list position maps back to the same index in mDatas.
     * mDatas must be non-null when this is called.
     */
    public void openCitySelectDialog(){
        final ListView listView = new ListView(this);
        FrameLayout layout = new FrameLayout(this);
        // The list height is fixed at ViewUtils.getPixels(240, this), so longer store lists scroll
        // inside it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewUtils.getPixels(240, this));
        listView.setLayoutParams(params);
        layout.addView(listView);
        final MaterialDialog alert = new MaterialDialog(this)
                .setTitle("选择城市")
                .setContentView(layout);

        ArrayAdapter<String> arrayAdapter =new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1);
        for(int i=0;i<mDatas.size();i++){
            arrayAdapter.add(mDatas.get(i).name);
        }
        final int padding_in_dp = 8;
        final float scale = getResources().getDisplayMetrics().density;
        // Converts dp to px with rounding. At density 2.0, 8 * 2.0 + 0.5 = 16.5, which truncates
        // to 16 px; at density 1.5, 12.5 truncates to 12 px.
        final int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
        listView.setPadding(0, padding_in_px, 0, padding_in_px);
        listView.setDividerHeight(0);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mDatas directly because the adapter was filled in the same
                // order.
                changeCity(mDatas.get(position).store_id);
                alert.dismiss();
            }
        });
        // The positive button only dismisses the dialog. Touching outside it also cancels it, and
        // in both cases the store stays unchanged.
        alert
                .setPositiveButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }
    public void initData(){
        // Failure only defers to the handler's default behaviour, so mDatas keeps its old value
        // and no dialog opens.
        StoreConnectionManager.getOnLineStores(new GsonHttpResponseHandler<StoreVO>(StoreVO.class) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, HttpResponse<StoreVO> errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<StoreVO> response) {
                super.onSuccess(statusCode, headers, response);
                // The cached list is replaced before openCitySelectDialog reads it.
                mDatas = response.body.stores;
                openCitySelectDialog();
            }
        });
    }

    /**
     * With no network, only a toast is shown. Otherwise the store id is switched, the preference
     * is sent only when a user is logged in (its callbacks ignore the result), the matching Store
     * from mDatas is applied and relabels mCity, and the fragments are refreshed.
     */
    public void changeCity(final int storeId){
        if(!NetWorkInfo.isAvailable()){
            Toast.makeText(this,R.string.common_retry_after_connect_network,Toast.LENGTH_SHORT).show();
        }else{
            BlinqConnectionManager.changeStoreId(storeId);
            if (BlinqApplication.mCurrentUser != null) {
                CustomerConnectionManager.updateCustomerPreference(storeId, new BlinqConnectionManager.HttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject obj) {

                    }

                    @Override
                    public void onException(ConnectionException exc) {

                    }
                });
            }
            for(Store s :mDatas){
                if(s.store_id == storeId){
                    // Each entry whose id matches is applied through the Store overload and
                    // becomes the label text; if no entry matches, the label is left as it was.
                    BlinqConnectionManager.changeStoreId(s);
                    mCity.setText(s.name);;
                }
            }
            // Calls initADData and then initAlls on every attached CMSFragment so that its content
            // reloads for the new store.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for(Fragment f : fragments){
             if(f instanceof CMSFragment){
               ((CMSFragment)f).initADData();
               ((CMSFragment)f).initAlls();
             }
            }
        }
    }

    /**
     * On API 19+, show true makes tv_status and the toolbar visible and gives the toolbar a 48 dp
     * height with a 20 dp top margin, placing it below the status-bar area; show false hides both.
     * Below API 19 the toolbar is shown at 48 dp with no margin and tv_status is hidden, whatever
     * show is.
     */
    public  void  showTitle(boolean show){
        if(iskitkat){
            if(show){
                tv_status.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
                int height = DensityUtil.dip2px(this, 48);
                int statusHeight = DensityUtil.dip2px(this,20);
                FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
                lp.setMargins(0,statusHeight,0,0);
                toolbar.setLayoutParams(lp);
            }else{
                tv_status.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);
            }
        }else {
            tv_status.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 48));
            lp.setMargins(0, 0, 0, 0);
            toolbar.setLayoutParams(lp);
            }
            }
}
