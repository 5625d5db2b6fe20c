package com.briralix.analytics.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

public class StringUtil {

    /**
     * True for null and for "". Blank text such as " " is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * A new random id, used as a session id.
     */
    public static String uuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * The full stack trace as printed by printStackTrace, causes included. Null gives "".
     */
    public static String getStackTraceAsString(Throwable ex) {
        if (ex == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}
