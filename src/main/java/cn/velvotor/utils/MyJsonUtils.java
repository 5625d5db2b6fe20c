/*
 * Turns a string map into JSON object text, writing null values as empty strings; a null map gives
 * "{}".
 */
package cn.velvotor.utils;

import org.json.JSONObject;

import java.util.Map;

public class MyJsonUtils {

    /** The map as a JSON object text, e.g. {"operation":"view"}. */
    public static String map2Json(Map<String, String> map) {
        JSONObject obj = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Each entry is put on its own, so a failing put is printed and skipped while the
                // other entries still go in.
                try {
                    obj.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return obj.toString();
    }
}
