/*
 * Fetches locations at the given level via GET, with the level appended to a fixed path, as a
 * LocationVO.
 */
package cn.velvotor.connection;

import cn.velvotor.model.VO.LocationVO;

public class LocationConnectionManager extends BlinqConnectionManager {

	public static void getLocations(int level, final GsonHttpResponseHandler<LocationVO> handler){
		get("locations/country/44/level/"+level, null, handler);
	}
}
