package cn.velvotor.utils;

import java.util.HashMap;
import java.util.Locale;

/**
 * Client-side texts for server error codes. A code without an entry gives null, so the caller
 * falls back to the server's own message.
 */
public class ErrorMessageUtil {
    private static final HashMap<String, String> DESCS = new HashMap<String, String>();

    static {
        DESCS.put("E1000", "登录已失效，请重新登录");
        DESCS.put("E3021", "请先完善用户信息");
        DESCS.put("E4003", "超过最大购买量");
    }

    public static String getErrorDesc(String code) {
        if (code == null) {
            return null;
        }
        return DESCS.get(code.trim().toUpperCase(Locale.US));
    }
}
