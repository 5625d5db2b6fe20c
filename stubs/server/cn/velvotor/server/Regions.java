/*
 * Part of the API server stand-in (see ApiServer): the regions (province, city, district) by id,
 * read from the source of the app's own region database (src/main/assets/databases), so that
 * addresses are named as the app's region picker names them.
 */
package cn.velvotor.server;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Regions {
    private static Map<String, JsonObject> regions;

    /** The region with this id (location_id, name, level, parent_id), or null. */
    static synchronized JsonObject get(String id) {
        if (regions == null) {
            regions = new HashMap<String, JsonObject>();
            Pattern row = Pattern.compile("VALUES \\((\\d+), '([^']*)', (\\d+), '[^']*', (\\d+)\\)");
            try {
                for (String line : Files.readAllLines(new File("src/main/assets/databases/blinq_assert.sql").toPath(),
                        StandardCharsets.UTF_8)) {
                    Matcher m = row.matcher(line);
                    if (m.find()) {
                        JsonObject region = new JsonObject();
                        region.addProperty("location_id", Integer.parseInt(m.group(1)));
                        region.addProperty("name", m.group(2));
                        region.addProperty("level", Integer.parseInt(m.group(3)));
                        region.addProperty("parent_id", Integer.parseInt(m.group(4)));
                        regions.put(m.group(1), region);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return id == null ? null : regions.get(id.trim());
    }

    /** The names from the province down to this region, as the picker shows them ("上海市 上海市 黄浦区"). */
    static String text(JsonObject region) {
        JsonObject parent = get(String.valueOf(region.get("parent_id").getAsInt()));
        String name = region.get("name").getAsString();
        return parent == null ? name : text(parent) + " " + name;
    }
}
