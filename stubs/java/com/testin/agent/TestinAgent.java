// Stand-in for the Testin crash-reporting agent. No crash service runs here: exceptions and
// breadcrumbs go to the device log instead of being uploaded.
package com.testin.agent;

import android.content.Context;
import android.util.Log;

public class TestinAgent {

	private static final String TAG = "TestinAgent";

	public static void uploadException(Context context, String message, Throwable throwable) {
		Log.w(TAG, "exception: " + message, throwable);
	}

	public static void leaveBreadcrumb(String breadcrumb) {
		Log.i(TAG, "breadcrumb: " + breadcrumb);
	}
}
