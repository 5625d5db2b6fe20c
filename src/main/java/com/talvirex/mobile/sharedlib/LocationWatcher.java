package com.talvirex.mobile.sharedlib;

import android.location.Location;

/**
 * Receives the answer to Sharedlib.getRealLocation, on a background thread. The location is null
 * when none could be had.
 */
public interface LocationWatcher {

	void onLocationReceived(Location location);
}
