/*
 * Writes a string to a file as UTF-8 in one call, creating any missing parent folders first and
 * reporting every failure as false instead of throwing.
 */
package app.vege.research.core.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public final class FileUtils {
    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /**
     * Writes the text as UTF-8, replacing the file and creating missing folders. False on failure.
     */
    public static boolean writeText(String path, String text) {
        File file = new File(path);
        File dir = file.getParentFile();
        // A bare file name has no parent and skips this; a failed mkdirs stops before any file is
        // opened.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "writeText: cannot create " + dir);
            return false;
        }
        // Append false truncates; try-with-resources closes the writer on both paths.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), StandardCharsets.UTF_8)) {
            writer.write(text == null ? "" : text);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "writeText: " + path, e);
            return false;
        }
    }
}
