/*
 * Date and time formatting helpers. dateDiff turns a millisecond span into "HH:mm:ss", or a day
 * count once it reaches a day; shortDate and getDate format a Date in the CHINA locale, and
 * getHour and getHour2 pull numbers out of "HH:mm" strings.
 */
package cn.velvotor.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    //短时间格式:yyyy-MM-dd
    private final static String SHORT_DATE_FORMATTER = "yyyy-MM-dd";
    /**
     * Full date-time pattern used by getDate.
     */
    private final static String SHORT_DATE_FORMATTER2 = "yyyy-MM-dd HH:mm:ss";

    /**
     * 把毫秒时间差格式化为 hh:mm:ss，超过一天时返回 "N天后"
     *
     * @param time 毫秒时间差
     * @return
     */
    public static String dateDiff(long time) {

        StringBuilder sb = new StringBuilder();

        // Each unit is the total span in that unit, modulo the next larger unit. For example,
        // 3,725,000 ms gives sec 5, min 2, hour 1 and day 0, which becomes "01:02:05".
        long sec = time / 1000 % 60;
        long min = time / 1000 / 60 % 60;
        long hour = time / 1000 / 60 / 60 % 24;
        long day = time / 1000 / 60 / 60 / 24;

        // In this branch day is 0, so hour + day * 24 is simply the hour. A span of 86,400,000 ms
        // or more gives, for example, "1天后".
        if (day == 0)
            sb.append(((hour + day * 24) >= 10) ? (hour + day * 24) : ("0" + (hour + day * 24))).append(":")
                    .append((min >= 10) ? min : ("0" + min)).append(":")
                    .append((sec >= 10) ? sec : ("0" + sec));
        else
            sb.append(day).append("天后");
        return sb.toString();

    }

    @SuppressLint("SimpleDateFormat")
    private final static SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");

    //得到短时间:yyyy-MM-dd
    public static String shortDate(Date date) {
        // A new formatter is built on each call, so no SimpleDateFormat, which holds mutable
        // state, is shared between callers.
        SimpleDateFormat sdf = new SimpleDateFormat(SHORT_DATE_FORMATTER, Locale.CHINA);
        return sdf.format(date);
    }

    public static int getHour(String date) {
        // "09:30" gives 9. A non-numeric first part throws NumberFormatException.
        String[] d = date.split(":");
        System.out.println("DateUtil.getHour:" + d[0]);
        String da = d[0];
        return Integer.valueOf(da);
    }

    public static  int getHour2(String date) {
        String[] d = date.split(":");
        System.out.println("DateUtil.getHour2:" + d[0]);
        // Joins hour and minute digits: "09:30" becomes "0930", i.e. 930. Input without a colon
        // throws ArrayIndexOutOfBoundsException.
        String da=d[0]+d[1];
        return Integer.valueOf(da);
    }
    public static String getDate(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat(SHORT_DATE_FORMATTER2, Locale.CHINA);
        return sdf.format(date);
    }
}
