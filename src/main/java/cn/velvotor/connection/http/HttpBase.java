/*
 * Sends HTTP requests through one shared AsyncHttpClient, which a static block sets up with a
 * bounded thread pool, the saved session cookie and fixed client headers. The get, post, delete
 * and postAds wrappers pass a method tag to a sendRequest variant. That variant builds the full
 * URL against the shop or ads base and wraps the caller's callback in a library response handler.
 * On the JSON path, a reply's status and error keys decide between success and failure. Failures
 * become a ConnectionException in the shared onFailure. mClient and mCookie are the state that all
 * requests share.
 */
package cn.velvotor.connection.http;

import android.util.Log;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.utils.StrUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpBase {
    private static final int CORE_POOL_SIZE = 20;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final long KEEP_ALIVE = 3;
    /**
     * Session id read from storage when the class loads and sent to the server as PHPSESSID in the
     * Cookie header.
     */
    public static String mCookie = null;
    static TimeUnit TIME_UNIT = TimeUnit.SECONDS;
    /**
     * Shared Gson instance for callers that map replies to model classes.
     */
    public static Gson GSON;

    static {
        GsonBuilder gBuilder = new GsonBuilder();
        // Dates are read and written as day name, month name, day, 24-hour time, numeric zone
        // offset such as +0800, then year.
        gBuilder.setDateFormat("EEE MMM dd HH:mm:ss Z yyyy");
        GSON = gBuilder.create();
    }

    /**
     * Single client for every request made here; headers added to it apply to all later requests.
     */
    public static AsyncHttpClient mClient;

    /**
     * Storage key for the session id; clearCookie saves an empty string under it.
     */
    public static final String KEY_COOKIE = "KEY_COOKIE";

    static {
        mClient = new AsyncHttpClient();
        // Bounded to CORE_POOL_SIZE + 10 = 30 waiting tasks, which is what lets the pool grow past
        // its core size.
        BlockingQueue<Runnable> poolWorkQueue =
                new LinkedBlockingQueue<Runnable>(CORE_POOL_SIZE + 10);
        ThreadFactory threadFactory = new AsyncTaskThreadFactory();
        // ThreadPoolExecutor runs up to 20 threads, then queues up to 30 tasks, and only then adds
        // threads up to 128. For example, 60 requests at once give 20 running, 30 queued and 10
        // extra threads. Extra threads idle for KEEP_ALIVE seconds are dropped.
        mClient.setThreadPool(
                new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TIME_UNIT,
                        poolWorkQueue, threadFactory));
        mClient.setTimeout(15);
        // An empty stored value leaves the Cookie header out entirely.
        mCookie = BlinqApplication.getString(KEY_COOKIE);
        if (!StrUtils.isEmpty(mCookie)) {
            // Removing first ensures only one Cookie header is sent.
            mClient.removeHeader("Cookie");
            mClient.addHeader("Cookie", "PHPSESSID=" + mCookie);
        }
        mClient.addHeader("Accept-Language", "zh-cn");
        mClient.addHeader("CLIENT_TYPE", "ANDROID");
        mClient.addHeader("User-Agent", "ANDROID");
    }

    public static void get(String url, RequestParams params, HttpResponseHandler responseHandler) {
        sendRequest(HTTP_METHOD.GET, url, params, responseHandler);
    }

    public static void delete(String url, RequestParams params,
                              HttpResponseHandler responseHandler) {
        sendRequest(HTTP_METHOD.DELETE, url, params, responseHandler);
    }

    public static void post(String url, RequestParams params, HttpResponseHandler responseHandler) {
        sendRequest(HTTP_METHOD.POST, url, params, responseHandler);
    }

    /**
     * Same as post, but the URL is built by getAbsoluteAdsUrl against the ads base.
     */
    public static void postAds(String url, RequestParams params,
                               HttpResponseHandler responseHandler) {
        sendRequestAds(HTTP_METHOD.POST, url, params, responseHandler);
    }

    /**
     * Gson callers take the text path below, while plain HttpResponseHandler callers take the JSON
     * path.
     */
    public static <T> void post(String url, RequestParams params,
                                GsonHttpResponseHandler<T> responseHandler) {
        sendRequest(HTTP_METHOD.POST, url, params, responseHandler);
    }

    public static <T> void get(String url, RequestParams params,
                               GsonHttpResponseHandler<T> responseHandler) {
        sendRequest(HTTP_METHOD.GET, url, params, responseHandler);
    }

    public enum HTTP_METHOD {
        GET, POST, DELETE, PUT
    }

    /**
     * Text path for Gson callers. On success the raw reply bytes go straight to the caller's
     * handler. On failure the body is parsed as JSON and reported through the shared onFailure.
     */
    private static <T> void sendRequest(final HTTP_METHOD method, String url, RequestParams params,
                                        final GsonHttpResponseHandler<T> responseHandler) {
        TextHttpResponseHandler textResponseHandler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody,
                                  Throwable error) {
                Log.e("Blinq", responseBody + "");
                Log.e("Blinq", "statusCode" + statusCode);
                JSONObject obj;
                try {
                    // An empty body becomes an empty JSONObject so HttpBase.onFailure still
                    // receives an object. A body that is not JSON ends in the catch, which
                    // reports the failure without an object.
                    if (StrUtils.isEmpty(responseBody)) {
                        obj = new JSONObject();
                    } else {
                        obj = NBSJSONObjectInstrumentation.init(responseBody);
                    }
                    HttpBase.onFailure(statusCode, headers, error, obj,
                            (HttpResponseHandler) responseHandler);
                } catch (JSONException e) {
                    e.printStackTrace();
                    responseHandler.onFailure(statusCode, headers, error, (HttpResponse<T>) null);
                }
            }

            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            }

            // super decodes the bytes into the String overload above, which does nothing; the
            // caller then receives the raw bytes.
            public void onSuccess(int statusCode, Header[] headers, byte[] responseString) {
                super.onSuccess(statusCode, headers, responseString);
                responseHandler.onSuccess(statusCode, headers, responseString);
            }
        };
        // DELETE uses the overload that takes a context, a header array (none here) and params.
        switch (method) {
            case GET:
                mClient.get(getAbsoluteUrl(url), params, textResponseHandler);
                break;
            case POST:
                mClient.post(getAbsoluteUrl(url), params, textResponseHandler);
                break;
            case DELETE:
                mClient.delete(BlinqApplication.getContext(), getAbsoluteUrl(url), null, params,
                        textResponseHandler);
                break;
        }
    }

    /**
     * JSON path for HttpResponseHandler callers: the library parses the body into a JSONObject,
     * and onSuccess below then checks whether the reply really is a success.
     */
    private static void sendRequest(HTTP_METHOD method, String url, RequestParams params,
                                    final HttpResponseHandler responseHandler) {
        JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // A reply without "status" is judged by its "error" key alone. A status of
                    // "FAILED", or any "error" key, counts as failure.
                    if (response.opt("status") != null && response.opt("status").equals(
                            "FAILED")) {
                        // This calls this handler's own onFailure below with no throwable. The
                        // shared onFailure therefore builds an exception with an empty message and
                        // takes its code from the reply.
                        onFailure(statusCode, headers, null, response);
                    } else if (response.has("error") &&
                            response.getString("error") != null) {
                        onFailure(statusCode, headers, null, response);
                    } else {
                        HttpBase.onSuccess(statusCode, headers, response, responseHandler);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                try {
                    System.out.println(errorResponse);
                }catch(Exception e) {
                    e.printStackTrace();
                }
                // Transport failures and replies rejected in onSuccess both end here.
                HttpBase.onFailure(statusCode, headers, throwable, errorResponse, responseHandler);
            }
        };
        switch (method) {
            case GET:
                mClient.get(getAbsoluteUrl(url), params, jsonHandler);
                break;
            case POST:
                mClient.post(getAbsoluteUrl(url), params, jsonHandler);
                break;
            case DELETE:
                mClient.delete(BlinqApplication.getContext(), getAbsoluteUrl(url), null, params,
                        jsonHandler);
                break;
        }
    }

    /**
     * Same success and failure rules as sendRequest; only the base URL differs.
     */
    private static void sendRequestAds(HTTP_METHOD method, String url, RequestParams params,
                                       final HttpResponseHandler responseHandler) {
        JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.opt("status") != null && response.opt("status").equals(
                            "FAILED")) {
                        onFailure(statusCode, headers, null, response);
                    } else if (response.has("error") &&
                            response.getString("error") != null) {
                        onFailure(statusCode, headers, null, response);
                    } else {
                        HttpBase.onSuccess(statusCode, headers, response, responseHandler);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                try {
                    System.out.println(errorResponse);
                }catch(Exception e) {
                    e.printStackTrace();
                }
                HttpBase.onFailure(statusCode, headers, throwable, errorResponse, responseHandler);
            }
        };
        switch (method) {
            case GET:
                mClient.get(getAbsoluteAdsUrl(url), params, jsonHandler);
                break;
            case POST:
                mClient.post(getAbsoluteAdsUrl(url), params, jsonHandler);
                break;
            case DELETE:
                mClient.delete(BlinqApplication.getContext(), getAbsoluteAdsUrl(url), null, params,
                        jsonHandler);
                break;
        }
    }

    /**
     * Only the parsed reply is passed on; status code and headers are dropped, and with a null
     * handler the result is ignored.
     */
    private static void onSuccess(int statusCode, Header[] headers, JSONObject response,
                                  HttpResponseHandler responseHandler) {
        if (responseHandler != null) {
            responseHandler.onSuccess(response);
        }
    }

    /**
     * Builds the exception the caller sees. It starts with the throwable's message (empty when
     * there is none), the HTTP status, and server code E0000 with the localized network-failure
     * text. It then takes code and message from the reply when both are present.
     */
    private static void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse, HttpResponseHandler responseHandler) {
        if (responseHandler != null) {
            String errorInfo = throwable == null ? "" : throwable.getMessage();
            ConnectionException exc = new ConnectionException(errorInfo, throwable);
            exc.setStatusCode(statusCode);
            exc.setServerCode("E0000", BlinqApplication.getContext().getString(
                    R.string.order_state_network_failed));
            if (errorResponse != null) {
                try {
                    // Expects a reply of the form {"body":{"error":{"code":..,"message":..}}}; for
                    // example, code E1039 with its message replaces E0000. If body, error, code or
                    // message is missing, an exception lands in the catch and the defaults stay,
                    // with no raw data attached.
                    JSONObject json = errorResponse.optJSONObject("body").optJSONObject("error");
                    String err = json.getString("code");
                    String errContent = json.getString("message");
                    exc.setServerCode(err, errContent);
                    exc.setRawData(errorResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (exc.getServerCode().equals("E1039")) {
                responseHandler.onException(exc);
            } else {
                responseHandler.onException(exc);
            }
        }
    }

    /**
     * The path goes into the s query parameter: "user/login" becomes
     * <base>/index.php?s=user/login.
     */
    protected static String getAbsoluteUrl(String relativeUrl) {
        return server("https://api.shop.example") + "/index.php?s=" + relativeUrl;
    }

    /**
     * The path is appended after /api.php/: "list" becomes <base>/api.php/list.
     */
    private static String getAbsoluteAdsUrl(String relativeUrl) {
        return server("https://ads.example") + "/api.php/" + relativeUrl;
    }

    /**
     * The system property velvotor.server (scheme, host and port) points the app at another
     * server; without it the given address stays.
     */
    public static String server(String given) {
        // The property is read on every call, so setting it at runtime affects later requests.
        return System.getProperty("velvotor.server", given);
    }

    /**
     * Drops the Cookie header, empties the client's cookie store and saves an empty session id, so
     * the next start adds no Cookie header. The cast requires the client's HttpClient to be a
     * DefaultHttpClient.
     */
    public static void clearCookie() {
        mClient.removeHeader("Cookie");
        ((DefaultHttpClient) mClient.getHttpClient()).getCookieStore().clear();
        BlinqApplication.save(KEY_COOKIE, "");
    }

    /**
     * Names pool threads "Http Thread #1", "#2" and so on; the atomic counter keeps numbers unique
     * when several threads create workers at the same time.
     */
    private static class AsyncTaskThreadFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "Http Thread #" + count.getAndIncrement());
        }
    }

    /**
     * Callback for the JSON path: onSuccess gets the whole reply once it passes the status and
     * error checks, and failures arrive as a ConnectionException.
     */
    public interface HttpResponseHandler {
        void onException(ConnectionException exception);

        void onSuccess(JSONObject response);
    }

    /**
     * Same callback shape as HttpResponseHandler, but with an untyped success value.
     */
    public interface BlinqResponseHandler {
        void onException(ConnectionException exception);

        void onSuccess(Object response);
    }
}
