// Stand-in for hssc.androidview.utils.SimpleCache (an outside cache library no Maven registry
// serves): keeps JSON objects under a key as files in the app's cache folder, so they survive a
// restart.
package hssc.androidview.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SimpleCache {

    private static SimpleCache instance;

    private final File dir;

    private SimpleCache(File dir) {
        this.dir = dir;
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static synchronized SimpleCache get(Context context) {
        if (instance == null) {
            instance = new SimpleCache(new File(context.getApplicationContext().getCacheDir(), "SimpleCache"));
        }
        return instance;
    }

    public void put(String key, JSONObject value) {
        if (value == null) {
            remove(key);
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileFor(key));
            out.write(value.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            fileFor(key).delete();
        } finally {
            close(out);
        }
    }

    /** The object last put under key, or null when there is none. */
    public JSONObject getAsJSONObject(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new JSONObject(new String(bytes.toByteArray(), "UTF-8"));
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private boolean remove(String key) {
        return fileFor(key).delete();
    }

    private File fileFor(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }
}
