package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

    private DateFormatter() {
    }

    // e.g. "2024-05-01 14:30"
    public static String format(long millis) {
        // A new SimpleDateFormat per call, because instances are not thread-safe. Default time
        // zone and locale apply.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss". Server times may be Unix seconds: a value below 10^11 (which in
     * milliseconds would be 1973) is taken as seconds.
     */
    public static String formatTime(long time) {
        // Example: 1700000000 is below 10^11, so it becomes 1700000000000 ms. Math.abs treats
        // negative seconds the same way.
        long millis = Math.abs(time) < 100000000000L ? time * 1000L : time;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    // The current time as "yyyy-MM-dd HH:mm:ss"
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
