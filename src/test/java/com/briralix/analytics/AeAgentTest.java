package com.briralix.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.velvotor.Phone;
import cn.velvotor.activity.coupon.CouponActivateActivity;
import cn.velvotor.server.HandlerRoutes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * H3: what the analytics agent records while screens are used (TrackUtil's events, an error, the
 * session's end) reaches the server's ae/log in one body, posted by LogFlushThread when the next
 * session starts.
 */
@RunWith(RobolectricTestRunner.class)
public class AeAgentTest {

    @Test
    public void eventsErrorsAndTheSessionsEndReachTheServer() throws Exception {
        Phone.startServer();
        Phone.phone();
        AeAgent.setSessionTimeout(1);
        try {
            // The first screen starts a session: its launch is posted at once.
            int before = HandlerRoutes.kept(Phone.server, "analytics").size();
            ActivityController<CouponActivateActivity> first =
                    Robolectric.buildActivity(CouponActivateActivity.class).setup();
            waitForBody("launch", before);
            Thread.sleep(300);
            before = HandlerRoutes.kept(Phone.server, "analytics").size();

            // A second screen records its event; the app reports an error; the first screen ends.
            ActivityController<CouponActivateActivity> second =
                    Robolectric.buildActivity(CouponActivateActivity.class).create();
            AeAgent.reportError(RuntimeEnvironment.getApplication(), "IllegalStateException",
                    new IllegalStateException("coupon list lost"));
            first.pause();
            // Longer than the session timeout: the next screen starts a new session.
            Thread.sleep(1500);
            second.start().resume();

            JsonObject body = waitForBody("error", before);
            JsonObject error = body.getAsJsonArray("error").get(0).getAsJsonObject();
            assertEquals("IllegalStateException", error.get("type").getAsString());
            assertTrue(error.get("error").getAsString().contains("coupon list lost"));
            JsonObject terminate = body.getAsJsonArray("terminate").get(0).getAsJsonObject();
            assertTrue(terminate.get("activities").getAsString().contains("CouponActivateActivity"));
            // the second screen's event, recorded in the session that ended
            JsonObject event = null;
            for (JsonElement e : body.getAsJsonArray("event")) {
                if (e.getAsJsonObject().get("sid").getAsString().equals(terminate.get("sid").getAsString())) {
                    event = e.getAsJsonObject();
                }
            }
            assertNotNull(event);
            assertEquals("acct", event.get("category").getAsString());
            assertEquals("acct_activatecoupon", event.get("action").getAsString());
            assertEquals(error.get("sid").getAsString(), terminate.get("sid").getAsString());
            assertNotNull(body.get("launch"));
        } finally {
            AeAgent.setSessionTimeout(30);
        }
    }

    /** The body of the first log from the index on that reached the server with this list. */
    private static JsonObject waitForBody(String list, int from) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            JsonArray logs = HandlerRoutes.kept(Phone.server, "analytics");
            for (int i = from; i < logs.size(); i++) {
                JsonObject body = logs.get(i).getAsJsonObject().getAsJsonObject("body");
                if (body.has(list)) {
                    return body;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No log with a " + list + " list reached the server: "
                + HandlerRoutes.kept(Phone.server, "analytics"));
    }
}
