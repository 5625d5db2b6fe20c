// Stand-in for the Baidu map SDK's Overlay: something drawn on a map (returned by addOverlay).
package com.baidu.mapapi.map;

public abstract class Overlay {

	int zIndex;
}
