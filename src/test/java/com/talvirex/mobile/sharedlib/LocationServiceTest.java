package com.talvirex.mobile.sharedlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import cn.velvotor.Phone;
import cn.velvotor.activity.coupon.CouponActivateActivity;

import com.briralix.analytics.AeAgent;
import com.briralix.analytics.AeAgentTest;
import com.briralix.analytics.util.DeviceUtil;
import com.briralix.analytics.util.SharedPreferencesUtil;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * H2: the app's start (AeAgent.init) has Sharedlib bind LocationService, which follows the
 * phone's location (Robolectric's location manager); a screen's start asks for the location and
 * the analytics agent keeps it for its session info.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void thePhonesLocationReachesTheAnalyticsAgent() throws Exception {
        Phone.startServer();
        AeAgentTest.onWifi();
        Application app = RuntimeEnvironment.getApplication();
        // The user lets the app use the location, and Android starts the services that are bound.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("robolectric.bindRealServices", "true");
        Field instance = Sharedlib.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The application's start ran before the permission was granted: start as it does again.
        instance.set(null, null);
        try {
            AeAgent.init(app);
            shadowOf(Looper.getMainLooper()).idle();

            // The phone's fix, from each of its location providers.
            LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : locations.getProviders(true)) {
                Location fix = new Location(provider);
                fix.setLatitude(31.2304);
                fix.setLongitude(121.4737);
                fix.setAccuracy(25f);
                fix.setTime(System.currentTimeMillis());
                shadowOf(locations).simulateLocation(fix);
            }
            shadowOf(Looper.getMainLooper()).idle();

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
        } finally {
            System.clearProperty("robolectric.bindRealServices");
            instance.set(null, null);
        }
    }
}
