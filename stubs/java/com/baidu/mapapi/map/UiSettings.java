// Stand-in for the Baidu map SDK's UiSettings: which touch gestures the map accepts.
package com.baidu.mapapi.map;

public class UiSettings {

	boolean allGesturesEnabled = true;

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}
}
