package cn.velvotor.utils;

import cn.velvotor.db.DBCache;
import cn.velvotor.model.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Location chains from the bundled location database.
 */
public class DbUtil {

    /**
     * The location with this id followed by its parents, nearest first: for a district that is
     * district, city, province. Unknown ids give an empty list; null gives an empty list.
     */
    public static List<Location> getDefaultLocationById(Integer locationId) {
        List<Location> chain = new ArrayList<Location>();
        if (locationId == null) {
            return chain;
        }
        Location location = DBCache.getInstance().getLocation(locationId);
        // Three levels at most, which also stops a loop in bad parent data.
        while (location != null && chain.size() < 3) {
            chain.add(location);
            if (location.parent_id == null || location.parent_id == 0) {
                break;
            }
            location = DBCache.getInstance().getLocation(location.parent_id);
        }
        return chain;
    }

    /** Same chain for a location object, looked up by its id; null gives an empty list. */
    public static List<Location> getDefaultLocationByLocation(Location location) {
        if (location == null) {
            return new ArrayList<Location>();
        }
        return getDefaultLocationById(location.location_id);
    }
}
