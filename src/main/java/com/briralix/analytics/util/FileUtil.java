package com.briralix.analytics.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Line files in the app's private files dir, one JSON record a line. Callers guard them with the
 * agent's shared mutex.
 */
public class FileUtil {

    /**
     * All non-empty lines of the file, in order. A missing or unreadable file gives an empty list.
     */
    public static List<String> readLine(Context ctx, String fileName) {
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(ctx.openFileInput(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    lines.add(line);
                }
            }
        } catch (FileNotFoundException e) {
            // nothing stored yet
        } catch (IOException e) {
            Logger.e("error while read " + fileName, e);
        } finally {
            close(reader);
        }
        return lines;
    }

    /**
     * Writes the line and a line break, after the existing lines when append is true, otherwise
     * in place of them. Returns false when the write failed.
     */
    public static boolean writeLine(Context ctx, String fileName, String line, boolean append) {
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(ctx.openFileOutput(fileName,
                    append ? Context.MODE_APPEND : Context.MODE_PRIVATE), "UTF-8");
            writer.write(line);
            writer.write("\n");
            writer.flush();
            return true;
        } catch (IOException e) {
            Logger.e("error while write " + fileName, e);
            return false;
        } finally {
            close(writer);
        }
    }

    /**
     * Deletes the file. Returns false when there was none.
     */
    public static boolean removeFile(Context ctx, String fileName) {
        return ctx.deleteFile(fileName);
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
