package cn.velvotor;

/**
 * Provides references to all elements declared in the app's manifest.
 */
public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
