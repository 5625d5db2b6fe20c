/*
 * Response handler that turns the raw bytes of a reply into an HttpResponse<T> with Gson and
 * passes it to the two overridable callbacks that take an HttpResponse. The final onSuccess and
 * onFailure byte callbacks parse the body off the calling thread unless synchronous mode is on,
 * then use postRunnable to hand the result back. The element type comes from either a Class or a
 * Type given to the constructor, and responseType wraps it in HttpResponse for Gson. Subclasses
 * override onSuccess(int, Header[], HttpResponse) and onFailure(int, Header[], Throwable,
 * HttpResponse).
 */
package cn.velvotor.connection;

import android.util.Log;

import cn.velvotor.connection.http.HttpResponse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class GsonHttpResponseHandler<T> extends TextHttpResponseHandler {
	private static final String LOG_TAG = "GsonHttpResponseHandler";

	/**
	 * Each constructor sets only one of clazz and collectionType; responseType prefers clazz when
	 * it is non-null.
	 */
	Class<T> clazz;

	Type collectionType;
	
	public GsonHttpResponseHandler(Class className) {
		this.clazz = className;
	}

	/**
	 * Use this form for generic element types, such as a List of some model built with Gson's
	 * TypeToken, which a Class cannot express.
	 */
	public GsonHttpResponseHandler(Type collectionType) {
		this.collectionType = collectionType;
	}

	@Override
	public final void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBytes) {
		// A 204 (no content) reply has no body, so it skips parsing and reaches onSuccess with a
		// null response in the else branch.
		if (statusCode != HttpStatus.SC_NO_CONTENT) {
			Runnable parser = new Runnable() {
				public void run() {
					try {
						
						BufferedReader br = new BufferedReader(
								new InputStreamReader(new ByteArrayInputStream(
										responseBytes)));
						GsonBuilder builder = new GsonBuilder();
						// Date fields in the JSON are parsed with this pattern. Text that does not
						// match makes fromJson throw, which lands in the catch below.
						builder.setDateFormat("EEE MMM dd HH:mm:ss Z yyyy");
						Gson gson = builder.create();
						collectionType = responseType();
						final HttpResponse<T> r = gson.fromJson(br,
								collectionType);
						br.close();
						postRunnable(new Runnable() {
							@Override
							public void run() {
								// Only a parsed body whose status field equals "SUCCESSFUL" counts
								// as success. A 2xx reply with any other status, or a body that
								// parses to null, is routed to onFailure together with the body
								// text.
								if (r != null && r.status != null && r.status.equals("SUCCESSFUL")) {
									onSuccess(statusCode, headers, r);
								} else {
									// This call goes to the String-body onFailure overload, which
									// is empty in this class, not to onFailure(..., HttpResponse).
									// A subclass must override that overload to see these cases.
									onFailure(
											statusCode,
											headers,
											getResponseString(responseBytes,
													getCharset()),
											new Exception("Response cannot be parsed as JSON data"));

								}
							}
						});
					} catch (Exception ex) {
						ex.printStackTrace();
						Log.e("Gson", "byte stream analysis error");
						postRunnable(new Runnable() {
							@Override
							public void run() {
								onFailure(
										statusCode,
										headers,
										getResponseString(responseBytes,
												getCharset()),
										new Exception(
												"Response cannot be parsed as JSON data"));
							}
						});
					}
				}
			};
			// Parsing runs on a new thread unless the handler is in synchronous mode, where it
			// runs inline. In both cases the results come back through postRunnable.
			if (!getUseSynchronousMode()) {
				new Thread(parser).start();
			} else {
				parser.run();
			}
		} else {
			onSuccess(statusCode, headers, (HttpResponse<T>) null);
		}
	}

	@Override
	public final void onFailure(final int statusCode, final Header[] headers, final byte[] responseBytes, final Throwable throwable) {
		// A failure that has a body is parsed like a success, so the server's status and message
		// reach the caller. A null body skips parsing.
		if (responseBytes != null) {
			Runnable parser = new Runnable() {
				public void run() {
					try {
						BufferedReader br = new BufferedReader(
								new InputStreamReader(new ByteArrayInputStream(responseBytes)));
						GsonBuilder builder = new GsonBuilder();
						builder.setDateFormat("EEE MMM dd HH:mm:ss Z yyyy");
						Gson gson = builder.create();
						final HttpResponse<T> r = gson.fromJson(br, responseType());
						br.close();
						postRunnable(new Runnable() {
							@Override
							public void run() {
								// A body with a status field keeps the original throwable. One
								// that parsed without a status gets a parse exception instead, and
								// the object Gson produced, possibly null, is still passed along.
								if (r != null && r.status != null) {
									onFailure(statusCode, headers, throwable, r);
								} else {
									onFailure(statusCode, headers, new Exception("Response cannot be parsed as JSON data"), r);
								}
							}
						});
					} catch (Exception e) {
						// If the body is not valid JSON, the caller gets the original throwable
						// and a null response.
						postRunnable(new Runnable() {
							@Override
							public void run() {
								onFailure(statusCode, headers, throwable, (HttpResponse<T>) null);
							}
						});
					}
				}
			};
			if (!getUseSynchronousMode()) {
				new Thread(parser).start();
			} else {
				parser.run();
			}
		} else {
			Log.v(LOG_TAG, "response body is null, calling onFailure(Throwable, HttpResponse)");
			onFailure(statusCode, headers, throwable, (HttpResponse<T>) null);
		}
	}


	/**
	 * Catch the local response in Gson HttpResponse and make it easy to override in subclasses
	 */
	public void onSuccess(int statusCode, Header[] headers, HttpResponse<T> response) {
	    System.out.println("onSuccess");
	}
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, HttpResponse<T> errorResponse) {

    }

	// ----- helper

	/**
	 * HttpResponse of the element type: of clazz when the handler was built with a class, else of
	 * collectionType.
	 */
	private Type responseType() {
		return clazz != null ? type(HttpResponse.class, clazz) : type(HttpResponse.class, collectionType);
	}

	/**
	 * Builds a ParameterizedType by hand so Gson can read a generic HttpResponse<X>; for example,
	 * type(HttpResponse.class, Coupon.class) stands for HttpResponse<Coupon>. No owner type is
	 * given.
	 */
	static ParameterizedType type(final Class raw, final Type... args) {
		return new ParameterizedType() {
			@Override
			public Type getRawType() {
				return raw;
			}

			@Override
			public Type[] getActualTypeArguments() {
				return args;
			}

			@Override
			public Type getOwnerType() {
				return null;
			}
		};
	}
	
	public static String getResponseString(byte[] stringBytes, String charset) {
		try {
			// A null byte array gives null. An unknown charset name is logged and also gives null.
			String toReturn = (stringBytes == null) ? null : new String(stringBytes, charset);
            return toReturn;
		} catch (UnsupportedEncodingException e) {
			Log.e(LOG_TAG, "Encoding response into string failed", e);
			return null;
		}
	}

	/**
	 * Neither String-body callback does anything here. The failure one is what the success path
	 * above calls when parsing or the status check fails.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {	
	}
}
