package app.log.core;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Debug logging through android.util.Log: Logger.print(obj) with the default tag, or
 * Logger.tag("X").print(obj) / printf(format, args).
 */
public final class Logger {
    public static final String DEFAULT_TAG = "Logger";

    private Logger() {
    }

    public static void print(Object obj) {
        tag(DEFAULT_TAG).print(obj);
    }

    public static Printer tag(String tag) {
        // A null or empty tag falls back to DEFAULT_TAG.
        return new Printer(tag == null || tag.isEmpty() ? DEFAULT_TAG : tag);
    }

    public static final class Printer {
        private final String tag;

        Printer(String tag) {
            this.tag = tag;
        }

        public void print(Object obj) {
            // A null obj is logged as "null".
            Log.d(tag, String.valueOf(obj));
        }

        /**
         * Without arguments the text is logged as it is, so a '%' in it (e.g. in JSON) is safe.
         */
        public void printf(String format, Object... args) {
            String msg;
            // When called with (Object[]) null or no args, format is never parsed. A null format
            // logs "null".
            if (args == null || args.length == 0 || format == null) {
                msg = String.valueOf(format);
            } else {
                try {
                    msg = String.format(format, args);
                } catch (IllegalFormatException e) {
                    // A bad pattern or mismatched argument, e.g. "%d" with a String, logs the raw
                    // format instead of throwing.
                    msg = format;
                }
            }
            Log.d(tag, msg);
        }
    }
}
