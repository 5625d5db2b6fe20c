package cn.velvotor.connection.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.TextHttpResponseHandler;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * T is the type of the data inside HttpResponse. The raw Class passed to the constructor is what
 * Gson uses to build it.
 */
public class GsonHttpResponseHandler<T> extends TextHttpResponseHandler {
	private static final String LOG_TAG = "GsonHttpResponseHandler";
	public GsonHttpResponseHandler(Class clazz){
		this.clazz = clazz;
	}
	Class<T> clazz;

	/**
	 * Not called by this handler; byte responses are parsed into HttpResponse instead.
	 *
	 * @param statusCode   the status code of the response
	 * @param headers      the headers of the HTTP response
	 * @param responseBody the response body, if any
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseBody) {
		// not in use, should be overwritten in anonymous class
	}

	/**
	 * Called when the response was parsed into HttpResponse with status "SUCCESSFUL",
	 * or with null when the server returned no content
	 *
	 * @param statusCode the status code of the response
	 * @param headers    the headers of the HTTP response
	 * @param response   declared POJO of response data
	 */
	public void onSuccess(int statusCode, Header[] headers, HttpResponse<T> response) {
		System.out.println("onSuccess");
	}

	/**
	 * Called when a successful request returned data that could not be parsed,
	 * or whose status was not "SUCCESSFUL"
	 *
	 * @param statusCode  the status code of the response
	 * @param headers     the headers of the HTTP response
	 * @param rawResponse the raw response body, if any
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, String rawResponse, Throwable throwable) {
		// not in use, should be overwritten in anonymous class
	}

	/**
	 * Called when the request failed; errorResponse holds the parsed body, if any
	 *
	 * @param statusCode    the status code of the response
	 * @param headers       the headers of the HTTP response
	 * @param throwable     the underlying cause of the failure
	 * @param errorResponse declared POJO of failed request
	 */
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, HttpResponse<T> errorResponse) {
		// not in use, should be overwritten in anonymous class
	}

	/**
	 * Builds HttpResponse<T> as a runtime Type, because erasure leaves no generic type for Gson to
	 * read. Owner type is null.
	 */
	static ParameterizedType type(final Class raw, final Type... args) {
		return new ParameterizedType() {
			public Type getRawType() {
				return raw;
			}

			public Type[] getActualTypeArguments() {
				return args;
			}

			public Type getOwnerType() {
				return null;
			}
		};
	}

	@Override
	public final void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBytes) {
		// 204 is answered at once with a null response and no parsing.
		if (statusCode != HttpStatus.SC_NO_CONTENT) {
			// Parsing runs on a new thread unless synchronous mode is on. Callbacks go back
			// through postRunnable.
			Runnable parser = new Runnable() {
				@Override
				public void run() {
					try {
						final BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(responseBytes)));
						final Gson gson = new GsonBuilder().setDateFormat("EEE MMM dd HH:mm:ss Z yyyy").create();

						Type type = type(HttpResponse.class, clazz);
						final HttpResponse<T> r = (HttpResponse<T>) NBSGsonInstrumentation.fromJson(gson, reader, type);
						reader.close();
						postRunnable(new Runnable() {
							@Override
							public void run() {

									// Only a body whose status is exactly "SUCCESSFUL" counts as
									// success. Any other status, or an unparsable body, goes to
									// the String onFailure with the raw text.
									if (r != null && r.status != null && r.status.equals("SUCCESSFUL")) {
										onSuccess(statusCode, headers, r);
									} else {
										onFailure(statusCode, headers, getResponseString(responseBytes, getCharset()), new Exception("Response cannot be parsed as JSON data"));
									}
							}
						});
					} catch (final Exception ex) {
						ex.printStackTrace();
						Log.e("Gson", "byte stream analysis error");
						postRunnable(new Runnable() {
							@Override
							public void run() {
								onFailure(statusCode, headers, getResponseString(responseBytes, getCharset()), new Exception("Response cannot be parsed as JSON data"));
							}
						});
					}

				}
			};
			if (!getUseSynchronousMode()) {
				new Thread(parser).start();
			} else {
				// In synchronous mode everything should be run on one thread
				parser.run();
			}
		} else {
			// The cast picks the HttpResponse overload. A bare null would be ambiguous with the
			// String one.
			onSuccess(statusCode, headers, (HttpResponse<T>) null);
		}
	}

	@Override
	public final void onFailure(final int statusCode, final Header[] headers, final byte[] responseBytes, final Throwable throwable) {
		// A null body skips parsing, and onFailure runs directly on the calling thread.
		if (responseBytes != null) {
			Runnable parser = new Runnable() {
				@Override
				public void run() {
					try {
						final BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(responseBytes)));
						final Gson gson = new GsonBuilder().setDateFormat("EEE MMM dd HH:mm:ss Z yyyy").create();
						Type type = type(HttpResponse.class, clazz);
						final HttpResponse<T> r = (HttpResponse<T>) NBSGsonInstrumentation.fromJson(gson, reader, type);
						reader.close();
						postRunnable(new Runnable() {
							@Override
							public void run() {
								// A parsed body with a status keeps the original throwable.
								// Without a status, a parse error replaces it and r is still
								// passed, possibly null.
								if (r != null && r.status != null ) {
									onFailure(statusCode, headers, throwable, r);
								} else {
									onFailure(statusCode, headers, new Exception("Response cannot be parsed as JSON data"), r);
								}
							}
						});
					} catch (Exception ex) {
						// When parsing throws, the original throwable is kept and the response is
						// null.
						postRunnable(new Runnable() {
							@Override
							public void run() {
								onFailure(statusCode, headers, throwable, (HttpResponse < T >)null);
							}
						});
					}
				}
			};

			if (!getUseSynchronousMode()) {
				new Thread(parser).start();
			} else {
				// In synchronous mode everything should be run on one thread
				parser.run();
			}
		} else {
			Log.v(LOG_TAG, "response body is null, calling onFailure(Throwable, HttpResponse)");
			onFailure(statusCode, headers, throwable, (HttpResponse < T >)null);
		}
	}

	/**
	 * Returns null when the bytes are null or the charset is unsupported.
	 */
	public static String getResponseString(byte[] stringBytes, String charset) {
		String toReturn = null;
		if (stringBytes != null) {
			try {
				toReturn = new String(stringBytes, charset);
			} catch (UnsupportedEncodingException e) {
				Log.e(LOG_TAG, "Encoding response into string failed", e);
			}
		}
		return toReturn;
	}

}
