// Stand-in for the Baidu map SDK's BaiduMapOptions: holds the options a MapView is made with.
package com.baidu.mapapi.map;

public class BaiduMapOptions {

	boolean zoomControlsEnabled = true;
	boolean scaleControlEnabled = true;

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
		return this;
	}

	public BaiduMapOptions scaleControlEnabled(boolean enabled) {
		scaleControlEnabled = enabled;
		return this;
	}
}
