/*
 * Hands out one lazily created shared instance that holds a single order-time format. Callers go
 * through getInstance and then orderDetailDateFormat.
 */
package cn.velvotor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared date formats for the order screens.
 */
public class DateFormatUtils {
    private static DateFormatUtils mInstance;

    private final SimpleDateFormat mOrderDetailFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    private DateFormatUtils() {
    }

    public static synchronized DateFormatUtils getInstance() {
        if (mInstance == null) {
            mInstance = new DateFormatUtils();
        }
        return mInstance;
    }

    /** "yyyy-MM-dd HH:mm"; a null date gives "". */
    public synchronized String orderDetailDateFormat(Date date) {
        // Synchronized because a SimpleDateFormat keeps working state in its fields and must not
        // format on two threads at once.
        return date == null ? "" : mOrderDetailFormat.format(date);
    }
}
