/*
 * Routes requests to HttpBase for managers that use this package's handler types. JSON handlers
 * are wrapped so that HttpBase callbacks reach this package's HttpResponseHandler, with the error
 * copied into this package's ConnectionException. Gson handlers go straight to the shared client,
 * with the base URL prepended. changeStoreId records the chosen store both in BlinqApplication
 * fields and in saved settings.
 */
package cn.velvotor.connection;

import cn.velvotor.BlinqApplication;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.Store;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * The older name of HttpBase, which the first API generation's managers extend. Its handlers take
 * this package's ConnectionException; the requests themselves go through HttpBase.
 */
public class BlinqConnectionManager extends HttpBase {

    public interface HttpResponseHandler {
        void onException(ConnectionException exception);

        void onSuccess(JSONObject response);
    }

    public interface BlinqResponseHandler {
        void onException(ConnectionException exception);

        void onSuccess(Object response);
    }

    public static void get(String url, RequestParams params, HttpResponseHandler handler) {
        HttpBase.get(url, params, wrap(handler));
    }

    public static void post(String url, RequestParams params, HttpResponseHandler handler) {
        HttpBase.post(url, params, wrap(handler));
    }

    public static void delete(String url, RequestParams params, HttpResponseHandler handler) {
        HttpBase.delete(url, params, wrap(handler));
    }

    /**
     * The Gson overloads skip wrap and hand the handler to mClient unchanged, so
     * GsonHttpResponseHandler itself does the parsing and error reporting.
     */
    public static <T> void get(String url, RequestParams params, GsonHttpResponseHandler<T> handler) {
        mClient.get(getAbsoluteUrl(url), params, handler);
    }

    public static <T> void post(String url, RequestParams params, GsonHttpResponseHandler<T> handler) {
        mClient.post(getAbsoluteUrl(url), params, handler);
    }

    public static <T> void delete(String url, RequestParams params, GsonHttpResponseHandler<T> handler) {
        // The client's delete takes a Context and a headers argument, passed here as null.
        mClient.delete(BlinqApplication.getContext(), getAbsoluteUrl(url), null, params, handler);
    }

    /**
     * Keeps the chosen store, so that later requests and screens use it.
     */
    public static void changeStoreId(int storeId) {
        BlinqApplication.store_id = storeId;
        BlinqApplication.save(BlinqApplication.STORE_ID, storeId);
    }

    /**
     * Besides the id, the store's name is kept as the current city, both in memory and under
     * STORE_NAME.
     */
    public static void changeStoreId(Store store) {
        changeStoreId(store.store_id);
        BlinqApplication.city = store.name;
        BlinqApplication.save(BlinqApplication.STORE_NAME, store.name);
    }

    private static HttpBase.HttpResponseHandler wrap(final HttpResponseHandler handler) {
        return new HttpBase.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                handler.onSuccess(response);
            }

            @Override
            public void onException(cn.velvotor.connection.http.ConnectionException exception) {
                // Rebuilds the error field by field: message, cause, status code, server code with
                // its message, and raw data. Callers therefore see the same details as HttpBase's
                // exception.
                ConnectionException exc = new ConnectionException(exception.getMessage(),
                        exception.getCause());
                exc.setStatusCode(exception.getStatusCode());
                exc.setServerCode(exception.getServerCode(), exception.getServerMessage());
                exc.setRawData(exception.getRawData());
                handler.onException(exc);
            }
        };
    }
}
