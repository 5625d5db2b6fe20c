package com.talvirex.mobile.sharedlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.velvotor.Phone;
import cn.velvotor.activity.coupon.CouponActivateActivity;

import com.briralix.analytics.util.DeviceUtil;
import com.briralix.analytics.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * H2: on the phone's start (AeAgent.init, the location allowed) Sharedlib binds LocationService,
 * which follows the phone's location (Robolectric's location manager); a screen's start asks for
 * the location and the analytics agent keeps it for its session info.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void thePhonesLocationReachesTheAnalyticsAgent() throws Exception {
        Phone.startServer();
        // The phone's start: wifi, the location allowed, a fix from each provider.
        Phone.phone();
        Application app = RuntimeEnvironment.getApplication();
        // A screen starts: the agent asks Sharedlib for the location.
        Robolectric.buildActivity(CouponActivateActivity.class).setup();
        SharedPreferencesUtil kept = SharedPreferencesUtil.getInstance(app);
        for (long end = System.currentTimeMillis() + 20000;
                kept.getFloat("lng") != 121.4737f && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        JSONObject session = DeviceUtil.getSessionInfo(app);
        assertEquals(31.2304, session.getDouble("lat"), 0.0001);
        assertEquals(121.4737, session.getDouble("lng"), 0.0001);
        assertEquals(25.0, session.getDouble("location_accuracy"), 0.01);
    }
}
