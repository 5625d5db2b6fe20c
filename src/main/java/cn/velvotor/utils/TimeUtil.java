package cn.velvotor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /** Unix time in seconds, as sent in the signed "ts" request parameter. */
    public static long getTimeStump() {
        return System.currentTimeMillis() / 1000L;
    }

    /** Current local time as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
