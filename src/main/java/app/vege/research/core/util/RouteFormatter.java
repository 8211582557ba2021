/*
 * Turns route durations in seconds and lengths in metres into short Chinese texts, with negative
 * inputs shown as zero.
 */
package app.vege.research.core.util;

import java.util.Locale;

/**
 * Texts for route search results.
 */
public final class RouteFormatter {

    private RouteFormatter() {
    }

    public static class Formatter {

        // 30 -> "30秒", 300 -> "5分钟", 3900 -> "1小时5分钟"
        public static String formatTime(int seconds) {
            if (seconds < 60) {
                return Math.max(seconds, 0) + "秒";
            }
            int hours = seconds / 3600;
            // Leftover seconds are dropped. For 3659, hours is 1 and minutes is 59 / 60 = 0, so
            // the text is "1小时".
            int minutes = seconds % 3600 / 60;
            if (hours == 0) {
                return minutes + "分钟";
            }
            return minutes == 0 ? hours + "小时" : hours + "小时" + minutes + "分钟";
        }

        // 850 -> "850米", 1200 -> "1.2公里", 3000 -> "3公里"
        public static String formatDistance(int metres) {
            if (metres < 1000) {
                return Math.max(metres, 0) + "米";
            }
            // Rounds to one decimal and drops a trailing ".0". For 2040, the value 2.04 formats as
            // "2.0" and is shown as "2".
            String km = String.format(Locale.US, "%.1f", metres / 1000.0);
            if (km.endsWith(".0")) {
                km = km.substring(0, km.length() - 2);
            }
            return km + "公里";
        }
    }
}
