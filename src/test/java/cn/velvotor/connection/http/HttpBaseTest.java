/*
 * Starts one ApiServer for the whole class and sets the ApiServer.SETTING system property to what
 * its start() returns, clearing both after the last test. Each test sends one request through
 * HttpBase's static get or post with a handler that records its callback. It then waits in
 * waitFor, which idles Robolectric's main looper until a callback arrives or 10 seconds pass.
 * Finally it checks which callback ran and what it was given.
 */
package cn.velvotor.connection.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.velvotor.model.VO.StoreVO;
import cn.velvotor.server.ApiServer;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules every job rests on: how HttpBase hands the API server's replies to the app's handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpBaseTest {
    /**
     * Shared by every test in the class: made and started once in startServer and stopped once in
     * stopServer.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer();
        // The server is started before the property is set, so the property holds the value
        // start() returned for this server.
        System.setProperty(ApiServer.SETTING, server.start());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(ApiServer.SETTING);
    }

    /** Records what reached the handler. */
    static class Result implements HttpBase.HttpResponseHandler {
        JSONObject success;
        ConnectionException exception;

        public void onSuccess(JSONObject response) {
            success = response;
        }

        public void onException(ConnectionException e) {
            exception = e;
        }

        Result await() {
            waitFor(this);
            return this;
        }

        boolean done() {
            // Counts as done only once a callback stored a non-null value, so an onSuccess given
            // null would leave the wait running until its deadline.
            return success != null || exception != null;
        }
    }

    static void waitFor(Result result) {
        // The deadline is 10000 ms from now. On timeout waitFor just returns, so a callback that
        // never came shows up as a failed assertion or a NullPointerException in the test, not as
        // a timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!result.done() && System.currentTimeMillis() < end) {
            // Runs whatever is queued on Robolectric's main looper, so a callback posted there
            // runs inside this loop. The 10 ms sleep gives other threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked so that waitFor and its callers need not declare
                // InterruptedException.
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void successReachesOnSuccess() throws Exception {
        Result result = new Result();
        HttpBase.post("store/online", new RequestParams("offset", "0", "limit", "2"), result);
        result.await();
        assertNull(result.exception);
        // The request asked for offset 0 and limit 2, so the reply's body array must hold exactly
        // 2 entries.
        assertEquals(2, result.success.getJSONArray("body").length());
    }

    @Test
    public void failedStatusReachesOnExceptionWithServerCode() {
        Result result = new Result();
        HttpBase.post("account/signin", new RequestParams("account", "13800000000", "password", "x"), result);
        result.await();
        assertNull(result.success);
        // The code the server put in its reply reaches getServerCode, and the reply's message and
        // raw data are kept as well.
        assertEquals("E1001", result.exception.getServerCode());
        assertNotNull(result.exception.getServerMessage());
        assertNotNull(result.exception.getRawData());
    }

    @Test
    public void replyCarryingErrorReachesOnException() {
        Result result = new Result();
        // Null request params are accepted; the reply itself carries the error code that reaches
        // onException.
        HttpBase.post("account/detail", null, result);
        result.await();
        assertNull(result.success);
        assertEquals("E1039", result.exception.getServerCode());
    }

    @Test
    public void replyWithoutBodyErrorKeepsE0000() {
        Result result = new Result();
        HttpBase.get("no/such/route", null, result);
        result.await();
        assertNull(result.success);
        // An unknown route gives a 404 reply with no error in its body, so the server code stays
        // at E0000 while the status code is 404.
        assertEquals("E0000", result.exception.getServerCode());
        assertEquals(404, result.exception.getStatusCode());
    }

    @Test
    public void textPathHandsGsonHandlerAParsedResponse() {
        final Result done = new Result();
        final StoreVO[] stores = new StoreVO[1];
        // A GsonHttpResponseHandler has no Result to fill, so its onSuccess marks completion by
        // setting done.success to an empty JSONObject, which is what waitFor checks.
        HttpBase.get("stores/online", null, new GsonHttpResponseHandler<StoreVO>(StoreVO.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<StoreVO> response) {
                stores[0] = response.body;
                done.success = new JSONObject();
            }
        });
        waitFor(done);
        assertEquals("Shanghai", stores[0].stores.get(0).name);
        // Reading index 3 means the parsed body must hold at least four stores.
        assertEquals("Tianjin", stores[0].stores.get(3).name);
    }
}
