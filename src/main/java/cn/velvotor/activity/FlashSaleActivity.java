/*
 * Builds a flash-sale screen with a banner taken from cached ad data, a horizontal header of time
 * slots, and a ViewPager holding one FlashSaleFragment per slot. onCreate binds the views, then
 * initEvents requests the slot list; its success handler stores the server time and slots, creates
 * the fragments and calls init. init attaches the adapter and, 100 ms later, picks the slot
 * matching the server hour, builds the header and selects that page. Header offsets are whole
 * multiples of distace, one third of the screen width, and page changes and swipes move the header
 * by animating its translationX. If the slot response lacks its expected keys, a single ad image
 * from the advertising service is shown instead.
 */
package cn.velvotor.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.NewApi.ProductService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.fragment.FlashSaleFragment;
import cn.velvotor.model.AdListBody;
import cn.velvotor.model.AdListResponse;
import cn.velvotor.model.MiddleItem;
import cn.velvotor.model.NewModel.Adv;
import cn.velvotor.model.NewModel.HeadTag;
import cn.velvotor.utils.DateUtil;
import cn.velvotor.utils.ViewUtils;
import cn.velvotor.view.BrandViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.testin.agent.TestinAgent;

import hssc.androidview.utils.SimpleCache;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlashSaleActivity extends BaseActivity {

    private FlashSalePagerAdapter mAdapter;
    private LinearLayout content;
    /**
     * Server slots with one blank tag before and one after, rebuilt by generateData; header view
     * tags are indexes into this list.
     */
    private ArrayList<HeadTag> local_headTags;
    /**
     * Slots parsed from the server's headInfo array; null until initEvents succeeds.
     */
    private List<HeadTag> headTags;
    private FrameLayout fl_header;
    private ViewPager vp_flash;
    /**
     * Runs init's delayed header and page setup on the main thread.
     */
    private Handler h = new Handler();
    /**
     * Held per instance, so each activity keeps its own list.
     * initEvents clears it before refilling.
     */
    private List<FlashSaleFragment> mFragments = new ArrayList<FlashSaleFragment>();
    private GestureDetector detector;
    /**
     * Width of one header slot, set in initViews to one third of the screen width; it is static,
     * so all instances share the last value written.
     */
    private static int distace = 0;
    /**
     * Header container whose width initDetector sets to distace times the padded tag count.
     */
    private RelativeLayout hsl;
    private LinearLayout ll_touch;
    /**
     * Fallback image, made visible only when the slot response cannot be read.
     */
    private ImageView iv_total;
    /**
     * Server time string from the slot response; slot status and the starting page are both chosen
     * by comparing hours against it.
     */
    private String sysTime;
    /**
     * Set at the end of setViewData; until then scollToCenter ignores page changes, because the
     * header views and local_headTags do not exist yet.
     */
    private boolean isReady = false;
    private BrandViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_sale);
        initTitle("缤闪购");
        initLeftBack();
        ButterKnife.inject(this);
        initViews();
        initEvents();
        initADDate();
    }

    /**
     * Fills the banner pager from the JSON cached under "banner". Only the third banner entry
     * (index 2) is used, so a cached list of two or fewer gives an empty pager. Any exception
     * while reading or parsing leaves response null and skips the banner setup.
     */
    private void initADDate() {
        Object object = SimpleCache.get(this).getAsJSONObject("banner");
        Gson gson = new Gson();
        AdListResponse response = null;
        try {
            response = NBSGsonInstrumentation.fromJson(gson, object instanceof JSONObject
                    ? NBSJSONObjectInstrumentation.toString((JSONObject) object) : object.toString(), AdListResponse.class);
        } catch (Exception e) {

        }
        if (response != null) {
            AdListBody body = response.body;
            if (body != null) {
                List<MiddleItem> bannerList = new ArrayList<MiddleItem>();
                if (body.banner.size() > 2) {
                    bannerList.add(body.banner.get(2));
                }

                List<Adv> advList = new ArrayList<Adv>();
                if (bannerList.size() > 0) {
                    viewPager.setVisibility(View.VISIBLE);
                    for (int i = 0; i < bannerList.size(); i++) {
                        Adv adv = new Adv();

                        // Fields are renamed into Adv: position_id and ref_object both take
                        // ref_object, url takes detailurl, and client_id takes ref_ext.
                        adv.id = bannerList.get(i).id;
                        adv.ref_type = bannerList.get(i).ref_type;
                        adv.position_id = bannerList.get(i).ref_object;
                        adv.ref_object = bannerList.get(i).ref_object;
                        adv.image = bannerList.get(i).image;
                        adv.url = bannerList.get(i).detailurl;
                        adv.client_id = bannerList.get(i).ref_ext;
                        advList.add(adv);
                    }
                }
                if (bannerList.size() > 0) {
                    viewPager.setType(1002);
                    viewPager.setData(advList);

                } else {
                    List<Adv> advList2 = new ArrayList<Adv>();
                    viewPager.setType(1002);
                    viewPager.setData(advList2);

                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initViews() {
        viewPager = (BrandViewPager) findViewById(R.id.flash_ad_viewpager);
        viewPager.setType(1002);
        detector = new GestureDetector(FlashSaleActivity.this, new Ge());
        // On a 1080-pixel-wide screen each header slot is 360 pixels, so three slots fill the
        // width.
        distace = ViewUtils.getScreenWidth() / 3;
        content = (LinearLayout) findViewById(R.id.content);
        fl_header = (FrameLayout) findViewById(R.id.fl_header);
        vp_flash = (ViewPager) findViewById(R.id.vp_flash);
        hsl = (RelativeLayout) findViewById(R.id.hsl);
        ll_touch = (LinearLayout) findViewById(R.id.ll_touch);
        iv_total = (ImageView) findViewById(R.id.iv_total);

        // Raw touches on the header go to the gesture detector, and its return value decides
        // whether the touch is consumed.
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                return detector.onTouchEvent(event);
            }
        });
    }

    /**
     * Must run after mFragments is filled and headTags and sysTime are set, because the delayed
     * task reads all three.
     */
    private void init() {
        // The adapter holds the mFragments list itself, so later changes to that list change the
        // page count once notifyDataSetChanged is called.
        mAdapter = new FlashSalePagerAdapter(getSupportFragmentManager(), mFragments);
        vp_flash.setAdapter(mAdapter);
        // ViewPager treats a limit below 1 as 1, so neighbouring pages are still kept.
        vp_flash.setOffscreenPageLimit(0);
        vp_flash.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                scollToCenter(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The 100 ms delay lets the adapter attach before the header is built and the starting
        // page is selected.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
                if (headTags.size() > 0) {
                    // getCurrentId returns -1 when the server hour comes before the first slot;
                    // clamping sends that case to slot 0.
                    int id = Math.max(getCurrentId(sysTime), 0);
                    System.out.println("FlashSaleActivity.run:" + id + " " + sysTime);
                    // Builds the header around the chosen slot, then selects the matching page;
                    // setViewData sets isReady, so page changes from here on move the header.
                    initHeaderContent(headTags.get(id), id);
                    vp_flash.setCurrentItem(id);
                }

            }
        }, 100);
    }


    private void initDetector() {
        // Four real slots plus two placeholders at 360 pixels each make a 2160-pixel-wide header.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(distace * local_headTags.size(), ViewUtils.getPixels(48, FlashSaleActivity.this));
        hsl.setLayoutParams(params);
    }


    private void initHeaderContent(HeadTag headTag, int id) {
        generateData();
        setViewData(headTag, id);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void setViewData(HeadTag headTag, int id) {
        // Appends one item per padded tag to content; existing children are not removed here.
        for (int i = 0; i < local_headTags.size(); i++) {
            Log.e("------headtags----", "" + local_headTags.get(i).name);
            View v = LayoutInflater.from(this).inflate(R.layout.flash_sale_event_item, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((distace), ViewUtils.getPixels(48, FlashSaleActivity.this), 1);
            v.setLayoutParams(layoutParams);
            // 0xFFFFFF as a color int has alpha 0, so these backgrounds are fully transparent.
            v.setBackgroundColor(0xFFFFFF);
            TextView tv_event_time = (TextView) v.findViewById(R.id.tv_event_time);
            tv_event_time.setBackgroundColor(0xFFFFFF);
            TextView tv_event_status = (TextView) v.findViewById(R.id.tv_event_status);
            tv_event_status.setBackgroundColor(0xFFFFFF);
            // Placeholder tags carry a field_id containing "-" and get no status text.
            if (local_headTags.get(i).field_id.contains("-")) {
                tv_event_status.setText("");
            } else {
                if (headTags != null) {
                    int start = DateUtil.getHour(local_headTags.get(i).start_time);
                    int end = DateUtil.getHour(local_headTags.get(i).end_time);
                    int sys_tt = DateUtil.getHour(sysTime);
                    // Status is decided by hour: a slot ending before the server hour is past, one
                    // spanning it is running, and one starting after it is upcoming. With server
                    // hour 13, a 10–12 slot is past and a 14–16 slot is upcoming.
                    if (end < sys_tt)
                        tv_event_status.setText(getResources().getString(R.string.flash_sale_after));
                    else if (start <= sys_tt && sys_tt <= end)
                        tv_event_status.setText(getResources().getString(R.string.flash_sale_going));
                    else if (sys_tt < start)
                        tv_event_status.setText(getResources().getString(R.string.flash_sale_before));
                }
            }
            tv_event_time.setText(local_headTags.get(i).name);
            v.setTag(i);
            content.addView(v);
        }


        // Each header item's tag is its index in local_headTags, which onItemClick reads back.
        for (int i = 0; i < content.getChildCount(); i++)
            content.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    onItemClick(v);
                }
            });
        content.setBackgroundColor(0xFFFFFF);
        int current = 0;

        // Finds the selected tag's index in the padded list; current stays 0 if nothing matches.
        for (int i = 0; i < local_headTags.size(); i++) {
            if (headTag.field_id == local_headTags.get(i).field_id) {
                current = i;
                break;
            }
        }

        // Only tags past index 1 shift the header, so the first real slot starts with no
        // translation.
        if (current > 1) {
            content.animate().translationX(countScollDistance(headTag)).setDuration(100);
        }
        isReady = true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void onItemClick(View v) {
        // Header index pos maps to page pos - 1 because of the leading placeholder; index 0, the
        // placeholder itself, selects nothing.
        int pos = (Integer) v.getTag();
        if (pos >= 1)
            vp_flash.setCurrentItem(pos - 1);
    }

    private float countScollDistance(HeadTag headTag) {
        // center is 2 when there are at least two slots or headTags is null, and 1 when there is a
        // single slot.
        int center = headTags != null ? headTags.size() >= 2 ? 2 : 1 : 2;
        int current = 1;
        for (int i = 0; i < local_headTags.size(); i++) {
            if (headTag.field_id == local_headTags.get(i).field_id) {
                current = i;
                break;
            }
        }
        System.out.println("FlashSaleActivity.countScollDistance" + (center - current));
        // Gives the offset that moves the matched tag to slot position center. With distace 360,
        // center 2 and the tag at index 4, the header shifts by 360 × (2 − 4) = −720 pixels, two
        // slots to the left.
        return (distace) * (center - current);
    }

    /**
     * Replaces local_headTags with the server slots framed by the two placeholders, then resizes
     * the header container to fit; with no slots the list holds only the two placeholders.
     */
    private void generateData() {
        local_headTags = new ArrayList<HeadTag>();
        // blank placeholder tags padding the header before and after the real ones
        HeadTag headTag_before = new HeadTag();
        headTag_before.name = " ";
        headTag_before.start_time = "";
        headTag_before.end_time = "";
        headTag_before.field_id = "-11";


        HeadTag headTag_after = new HeadTag();
        headTag_after.name = " ";
        headTag_after.start_time = " ";
        headTag_after.end_time = " ";
        headTag_after.field_id = "-14";


        local_headTags.add(headTag_before);
        if (headTags != null && headTags.size() > 0)
            local_headTags.addAll(headTags);
        local_headTags.add(headTag_after);

        initDetector();

    }

    /**
     * Walks neighbouring slot pairs and compares hours. With slots 10–12, 14–16 and 20–22: hour 11
     * gives 0, hour 13 (the gap after the first slot) gives 0, hour 15 gives 1, hour 17 gives 1,
     * hour 23 gives 2 at the second pair, and hour 8 gives -1. With one slot or none the loop
     * never runs and 0 is returned.
     */
    public int getCurrentId(String sysTime) {
        System.out.println("FlashSaleActivity.getCurrentId" + sysTime);
        int sys = DateUtil.getHour(sysTime);
        for (int i = 0; i < headTags.size() - 1; i++) {
            int start = DateUtil.getHour(headTags.get(i).start_time);
            int end = DateUtil.getHour(headTags.get(i).end_time);
            int nextStart = DateUtil.getHour(headTags.get(i + 1).start_time);
            int nextEnd = DateUtil.getHour(headTags.get(i + 1).end_time);
            if (sys <= end && sys >= start) {
                return i;
            } else if (sys < start) {
                return -1;
            } else if (sys > end && sys < nextStart) {
                return i;
            } else if (sys >= nextStart && sys <= nextEnd) {
                return i + 1;
            } else if (sys > nextEnd && i == headTags.size() - 2) {
                return i + 1;
            }
        }
        return 0;
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void scollToCenter(int position) {
        if (isReady)
            content.animate().translationX(countScollDistance(local_headTags.get(position + 2))).setDuration(100);
    }

    /**
     * Pages are the fragments in mFragments by index; the adapter's getItem calls this.
     */
    public FlashSaleFragment getInstance(int position) {
        System.out.println("FlashSaleActivity.getInstance" + position);
        return mFragments.get(position);
    }

    /**
     * Only scroll and fling act; every other callback falls back to the default listener.
     */
    public class Ge extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            System.out.println("Ge.onScroll" + e1 + " " + e2);
            // A rightward drag sets the header offset to +distace and a leftward drag sets it to
            // -distace; the drag length is passed along, but scollToLeft does not use it.
            if (e2.getX() > e1.getX())
                scollToLeft(false, e2.getX() - e1.getX());
            if (e1.getX() > e2.getX())
                scollToLeft(true, e1.getX() - e2.getX());
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            System.out.println("Ge.onFling" + e1 + " " + e2);
            if (e2.getX() > e1.getX())
                scollToLeft(false, e2.getX() - e1.getX());
            if (e1.getX() > e2.getX())
                scollToLeft(true, e1.getX() - e2.getX());
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void scollToLeft(boolean left, float v) {
        // translationX is an absolute offset, so repeated swipes in one direction leave the header
        // at the same one-slot offset instead of moving it further.
        if (left)
            content.animate().translationX(-Float.valueOf(distace)).setDuration(100);
        else
            content.animate().translationX(Float.valueOf(distace)).setDuration(100);
    }

    public class FlashSalePagerAdapter extends FragmentPagerAdapter {

        List<FlashSaleFragment> fragments = new ArrayList<FlashSaleFragment>();

        public FlashSalePagerAdapter(FragmentManager fm, List<FlashSaleFragment> fragments) {
            super(fm);
            // Keeps the caller's list itself, so getCount follows changes to mFragments.
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return getInstance(position);
        }
    }

    /**
     * Fetches the slot list for the current store. On success it stores the server time and the
     * headInfo slots and builds one fragment per slot before init runs.
     */
    private void initEvents() {
        ProductService.searchProductList("0", "20", BlinqApplication.store_id,
                new HttpBase.HttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        System.out.println("FlashSaleActivity.onSuccess" + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(response) : response.toString()));
                        Type listType = new TypeToken<List<HeadTag>>() {
                        }.getType();
                        Gson gson = new Gson();
                        try {
                            // getJSONObject, getString and getJSONArray throw JSONException when a
                            // key is missing, which sends control to the fallback below.
                            JSONObject body = response.getJSONObject("body");
                            if (body != null) {
                                sysTime = body.getString("systime");
                                headTags = (List<HeadTag>) NBSGsonInstrumentation.fromJson(gson, body.getJSONArray("headInfo") instanceof JSONArray ? NBSJSONArrayInstrumentation.toString(body.getJSONArray("headInfo")) : body.getJSONArray("headInfo").toString(), listType);


                                // An empty slot list builds nothing and leaves the pager without
                                // an adapter.
                                if (headTags != null && headTags.size() > 0) {
                                    mFragments.clear();
                                    for (int i = 0; i < headTags.size(); i++) {
                                        FlashSaleFragment mFragment = FlashSaleFragment.create(headTags.get(i).start_time, headTags.get(i).end_time, headTags.get(i).field_id, sysTime);
                                        // contains relies on FlashSaleFragment's equals to skip a
                                        // fragment already in the list.
                                        if (!mFragments.contains(mFragment))
                                            mFragments.add(mFragment);
                                    }
                                    init();
                                }
                            }
                        } catch (JSONException e) {
                            // Fallback: make the image view visible and fill it with the first ad
                            // returned for the ad position passed here.
                            iv_total.setVisibility(View.VISIBLE);
                            HttpService.getAdvertisingList(BlinqApplication.store_id + "", "ADP00000013", new HttpBase.HttpResponseHandler() {
                                @Override
                                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                                public void onSuccess(JSONObject response) {
                                    System.out.println("FirstActivity.onSuccess:" + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(response) : response.toString()));
                                    try {
                                        JSONArray body = response.getJSONArray("body");
                                        List<Adv> advList = new ArrayList<Adv>();

                                        Gson gson = new Gson();
                                        Type listype = new TypeToken<List<Adv>>() {
                                        }.getType();
                                        if (body != null) {
                                            advList = (List<Adv>) NBSGsonInstrumentation.fromJson(gson, body instanceof JSONArray ? NBSJSONArrayInstrumentation.toString(body)
                                                    : (body).toString(), listype);
                                        }


                                        // Only the first ad's image is displayed.
                                        if (advList != null && advList.size() > 0) {
                                            final String ref_type = advList.get(0).ref_type;
                                            final long ref_object = Long.valueOf(advList.get(0).id);
                                            final String ref_ext = advList.get(0).position_id;
                                            final String client_id = advList.get(0).ref_object;

                                            String url = advList.get(0).image;

                                            ImageLoader.getInstance().displayImage(url, iv_total);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        TestinAgent.uploadException(FlashSaleActivity.this, e.getMessage(), e);
                                    }
                                }

                                @Override
                                public void onException(ConnectionException exception) {
                                    System.out.println("FirstActivity.onException" + exception.getServerMessage());
                                }
                            });
                        }
                    }

                    // A failed request is only printed; the screen keeps whatever it already
                    // showed.
                    @Override
                    public void onException(ConnectionException exception) {
                        System.out.println("FlashSaleActivity.onSuccess" + exception.getServerMessage());
                    }
                });
    }
}
