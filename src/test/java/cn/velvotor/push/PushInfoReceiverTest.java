/*
 * Tests PushInfoReceiver in two ways. The first test sends bind broadcasts through the
 * application, so they reach whichever receiver is registered for ACTION_RECEIVE. It then polls
 * the server's kept "push_channels" list for up to 20 seconds until an entry appears. The second
 * test calls onReceive directly on an anonymous subclass that records the message and notification
 * callbacks as strings.
 */
package cn.velvotor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.velvotor.Phone;
import cn.velvotor.server.HandlerRoutes;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * H1: the push broadcasts reach PushInfoReceiver's callbacks; a bind reports the channel to the
 * server (Push/set_channelid), which nothing on the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PushInfoReceiverTest {

    @Test
    public void bindReportsTheChannel() throws Exception {
        // Phone.server, read by the polling loop below, is the server whose kept lists show what
        // the bind reported.
        Phone.startServer();
        Context app = RuntimeEnvironment.getApplication();
        // the phone's IMEI
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000042");
        // a failed bind (an error code from the push service) reports nothing
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE).putExtra("method", "method_bind")
                .putExtra("error_msg", 10002).putExtra("channel_id", "3811000000000000001"));
        // Sent after the failed bind. If the failed bind had been reported, its channel ending in
        // 001 would be entry 0 and the channelid assertion below would fail.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE).putExtra("method", "method_bind")
                .putExtra("error_msg", 0).putExtra("appid", "7700123").putExtra("user_id", "623410988")
                .putExtra("channel_id", "3811000000000000042").putExtra("request_id", "r-1"));
        JsonArray channels = new JsonArray();
        // Each pass idles the main looper so queued work runs, sleeps 50 ms and re-reads the kept
        // list. The loop stops at the first entry or after 20000 ms.
        for (long end = System.currentTimeMillis() + 20000; channels.size() == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            channels = HandlerRoutes.kept(Phone.server, "push_channels");
        }
        // Exactly one kept channel shows that only the successful bind was reported.
        assertEquals(1, channels.size());
        JsonObject channel = channels.get(0).getAsJsonObject();
        assertEquals("3811000000000000042", channel.get("channelid").getAsString());
        assertEquals("623410988", channel.get("baiduuserid").getAsString());
        // The device reported is the IMEI set on the shadow TelephonyManager above.
        assertEquals("860000000000042", channel.get("device").getAsString());
        assertEquals("3", channel.get("os").getAsString());
    }

    @Test
    public void messagesAndNotificationsReachTheCallbacks() {
        final List<String> got = new ArrayList<String>();
        // Overrides only the two callbacks this test records; each call appends one string to got
        // in arrival order.
        PushInfoReceiver receiver = new PushInfoReceiver() {
            @Override
            public void onMessage(Context context, String message, String customContentString) {
                got.add("message " + message + " " + customContentString);
            }

            @Override
            public void onNotificationArrived(Context context, String title, String description, String customContentString) {
                got.add("arrived " + title + " " + description + " " + customContentString);
            }
        };
        Context app = RuntimeEnvironment.getApplication();
        // Calling onReceive directly skips broadcast delivery and the looper, so both callbacks
        // run before the assertions and no waiting is needed.
        receiver.onReceive(app, new Intent(PushMessageReceiver.ACTION_MESSAGE)
                .putExtra("message_string", "hello").putExtra("extra_extra_custom_content", "{\"k\":1}"));
        receiver.onReceive(app, new Intent(PushMessageReceiver.ACTION_NOTIFICATION_ARRIVED)
                .putExtra("notification_title", "Sale").putExtra("notification_content", "today")
                .putExtra("extra_extra_custom_content", "{\"action_id\":\"2\"}"));
        assertEquals("message hello {\"k\":1}", got.get(0));
        assertEquals("arrived Sale today {\"action_id\":\"2\"}", got.get(1));
        // Exactly two entries: one per intent, and no other callback added to the list.
        assertTrue(got.size() == 2);
    }
}
