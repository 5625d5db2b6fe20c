// Stand-in for the Baidu map SDK's MapView. No map is rendered: the view is a plain coloured
// area, with the icon of each marker that sits at the map's centre drawn in the middle.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private static final int MAP_COLOR = 0xFFE8E4D8;

	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setBackgroundColor(MAP_COLOR);
		setWillNotDraw(false);
	}

	public BaiduMap getMap() {
		return map;
	}

	// The stand-in draws no zoom or scale controls.
	public void showZoomControls(boolean show) {
	}

	public void showScaleControl(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.overlays.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (map.status == null || map.status.target == null) {
			return;
		}
		for (Overlay overlay : map.overlays) {
			if (!(overlay instanceof Marker)) {
				continue;
			}
			Marker marker = (Marker) overlay;
			if (marker.icon == null || marker.position == null
					|| marker.position.latitude != map.status.target.latitude
					|| marker.position.longitude != map.status.target.longitude) {
				continue;
			}
			Bitmap bmp = marker.icon.getBitmap(getResources());
			if (bmp != null) {
				// The icon's bottom centre marks the position.
				canvas.drawBitmap(bmp, (getWidth() - bmp.getWidth()) / 2f,
						getHeight() / 2f - bmp.getHeight(), null);
			}
		}
	}
}
