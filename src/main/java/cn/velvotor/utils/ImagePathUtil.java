package cn.velvotor.utils;

/**
 * Image addresses for the full-size photo viewer.
 */
public class ImagePathUtil {

    /**
     * Gives the original image for a resized copy from the shop's image cache: the "cache/"
     * folder and the "-WIDTHxHEIGHT" size suffix are dropped, e.g.
     * http://h/image/cache/data/a-228x228.jpg becomes http://h/image/data/a.jpg. Any other address
     * is returned as it is; null gives "".
     */
    public static String formatImageUrl(String url) {
        if (url == null) {
            return "";
        }
        String u = url.trim();
        if (!u.contains("/image/cache/")) {
            return u;
        }
        u = u.replace("/image/cache/", "/image/");
        return u.replaceAll("-\\d+x\\d+(\\.[A-Za-z0-9]+)$", "$1");
    }
}
