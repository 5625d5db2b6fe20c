/*
 * Shows a classification screen made of an advertising pager on top and a category grid below,
 * both filled from the network. onCreate records the instance in a static field, binds the views
 * in init and then calls initData. initData fires two independent requests whose callbacks can
 * finish in either order: the advertisement list goes to the pager, and the top categories go to
 * the grid through a new ClassifyAdapter. The handler re-runs both requests, and a tap on the
 * title opens ShopActivity.
 */
package cn.velvotor.activity.marketing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.ShopActivity;
import cn.velvotor.adapter.ClassifyAdapter;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.Classify;
import cn.velvotor.model.NewModel.Adv;
import cn.velvotor.view.BrandViewPager;
import cn.velvotor.view.ClassifyGridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.testin.agent.TestinAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyActivity extends BaseActivity implements View.OnClickListener {
    private BrandViewPager viewPager;
    private ClassifyGridView gridView;
    /**
     * Starts empty and is replaced wholesale by the parsed category response, so it only reflects
     * the latest successful load.
     */
    private List<Classify> classifyList = new ArrayList<>();
    private TextView title;
    /**
     * Holds the most recently created instance. It is set in onCreate and cleared in onDestroy.
     */
    public static ClassifyActivity classifyActivity=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classifyActivity=this;
        setContentView(R.layout.activity_classify);
        init();
        initData();
    }

    /**
     * Must run after setContentView, since every lookup here reads the inflated activity_classify
     * layout.
     */
    private void init() {
        title = (TextView) findViewById(R.id.title);
        title.setOnClickListener(this);
        viewPager = (BrandViewPager) findViewById(R.id.classify_view_pager);
        viewPager.setFocusable(true);
        viewPager.setFocusableInTouchMode(true);
        viewPager.requestFocus();
        gridView = (ClassifyGridView) findViewById(R.id.classify_grid_view);
    }

    /**
     * Public and re-entrant: each call issues both requests again and the callbacks overwrite
     * whatever the views showed before.
     */
    public void initData() {
        // The numeric store id is turned into a string by concatenation with an empty string.
        HttpService.getAdvertisingList(BlinqApplication.store_id + "", "ADP00000007", new HttpBase.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    if (obj != null) {
                        // A missing or non-array "body" makes getJSONArray throw JSONException,
                        // which lands in the catch below instead of reaching the pager.
                        JSONArray body = obj.getJSONArray("body");
                        Type type = new TypeToken<List<Adv>>() {
                        }.getType();
                        Gson gson = new Gson();
                        if (body != null) {

                            // Gson needs the TypeToken type to build Adv elements; a raw List type
                            // would not give it the element class.
                            ArrayList<Adv> advList = gson.fromJson(body.toString(), type);
                            System.out.println("ClassifyActivity.onSuccess:"+advList.size());
                            viewPager.setData(advList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TestinAgent.uploadException(ClassifyActivity.this, e.getMessage(), e);
                }
            }

            @Override
            public void onException(ConnectionException exc) {
                System.out.println("ClassifyActivity.onException" + exc.getServerMessage());
                // On a failed request the pager still gets an empty list rather than no call at
                // all.
                ArrayList<Adv> advList =new ArrayList<Adv>();
                viewPager.setData(advList);
            }
        });
        HttpService.selectTopCategory(new HttpBase.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    if (obj != null) {
                        System.out.println("=================");
                        JSONArray body = obj.getJSONArray("body");
                        Type type = new TypeToken<List<Classify>>() {
                        }.getType();
                        Gson gson = new Gson();
                        if (body != null) {
                            // The field is reassigned here, so a response that parses to null
                            // leaves classifyList null until the next load.
                            classifyList = gson.fromJson(body.toString(), type);
                            System.out.println(classifyList.toString() + "=================");
                            // An empty or null result skips setImage, so the grid keeps its
                            // previous adapter instead of being cleared.
                            if (classifyList != null && classifyList.size() > 0) {
                                setImage(classifyList);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TestinAgent.uploadException(ClassifyActivity.this, e.getMessage() , e);
                }
            }

            @Override
            public void onException(ConnectionException exc) {
                // A failed category request only logs; the grid is left unchanged.
                System.out.println("ClassifyActivity.onException" + exc.getServerMessage());
            }
        });
    }

    /**
     * Each call builds a fresh adapter around the given list rather than updating an existing one.
     */
    private void setImage(List<Classify> classifyList) {
        gridView.setAdapter(new ClassifyAdapter(this, classifyList));
    }


    /**
     * Any message triggers a full reload; the message contents are not read. Being public, it can
     * be reached from other code through the static classifyActivity reference.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            System.out.println("ClassifyActivity.handleMessage");
            initData();
        }
    };


    @Override
    protected void onDestroy() {
        // When a newer instance has already replaced the static reference, destroying the older
        // one leaves the newer reference in place.
        if (classifyActivity == this) {
            classifyActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Every registered click opens ShopActivity; init registers only the title.
        Intent intent = new Intent(ClassifyActivity.this, ShopActivity.class);
        startActivity(intent);
    }
}
