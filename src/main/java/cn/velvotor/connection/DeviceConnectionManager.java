/*
 * Device-related requests: registering or removing the push token, reporting the device's
 * coordinates, and asking for the current app version for Android. Each call sends its parameters
 * through the inherited post, delete or get helper.
 */
package cn.velvotor.connection;

import android.os.Build;

import cn.velvotor.model.Version;

import com.loopj.android.http.RequestParams;

public class DeviceConnectionManager extends BlinqConnectionManager {

	/**
	 * saveDeviceToken
	 * 
	 * @param deviceToken
	 * @param handler
	 */
	public static void saveDeviceToken(String deviceToken, final HttpResponseHandler handler) {
	    //register device token with server
	    RequestParams rp = new RequestParams();
	    // The device model string from Build.MODEL is sent as the device type alongside the token.
	    rp.put("deviceType", Build.MODEL);
	    rp.put("deviceToken", deviceToken);
	    post("device/2", rp, handler);
	}

    public static void deleteDeviceToken(final HttpResponseHandler handler) {
        delete("device/2", null, handler);
    }

    public static void updateLocation(String deviceId, double latitude, double longitude, final HttpResponseHandler handler) {
		RequestParams rp = new RequestParams();
		rp.put("did", deviceId);
		// Coordinates go out as String.valueOf text: 22.3 stays "22.3", but 0.0001 becomes
		// "1.0E-4".
		rp.put("latitude", String.valueOf(latitude));
		rp.put("longitude", String.valueOf(longitude));
    	post("customer/geography", rp, handler);
    }

    public static void versionCheck(final GsonHttpResponseHandler<Version> handler) {
		RequestParams rp = new RequestParams();
		rp.put("type", "android");
    	get("app/version", rp, handler);
    }
}
