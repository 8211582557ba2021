/*
 * Static text helpers: a kilobyte count printed with a KB, MB or GB unit, and a check that a
 * string holds at least one character.
 */
package app.util;

import java.util.Locale;

public final class FileSizeFormatter {

    private FileSizeFormatter() {
    }

    /**
     * A size given in KB as text: "850KB", "1.25MB", "2.00GB".
     */
    public static String formatSize(double kb) {
        if (kb < 1024) {
            return String.format(Locale.US, "%.0fKB", kb);
        }
        double mb = kb / 1024;
        // 1048576 KB is exactly 1024 MB, so it falls through to GB and prints "1.00GB".
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024);
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
