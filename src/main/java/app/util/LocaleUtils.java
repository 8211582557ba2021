package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

/**
 * Applies the app language. The language is given as a stored code ("zh"/"en") or as a name
 * ("Chinese"/"English"); an empty or unknown one keeps the locale passed in (normally getLocale(),
 * the system locale).
 */
public final class LocaleUtils {
    private static final String TAG = "LocaleUtils";

    private LocaleUtils() {
    }

    /**
     * The system locale, independent of what the app has applied to itself.
     */
    public static Locale getLocale() {
        Configuration config = Resources.getSystem().getConfiguration();
        // getLocales() exists from API 24 on; older versions only have the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0);
        }
        return config.locale;
    }

    public static void setLocale(Context context, Locale defaultLocale, String code) {
        apply(context, defaultLocale, code);
    }

    public static void changeLanguage(Activity activity, Locale defaultLocale, String name) {
        apply(activity, defaultLocale, name);
    }

    public static void updateLocale(Activity activity, Locale defaultLocale, String name) {
        apply(activity, defaultLocale, name);
    }

    /**
     * Codes and names match after trimming and lower-casing. Null, empty or any other text falls
     * back to defaultLocale, or to the JVM default when that is null too.
     */
    static Locale resolve(Locale defaultLocale, String language) {
        if (language != null) {
            String l = language.trim().toLowerCase(Locale.ROOT);
            if (l.equals("zh") || l.equals("chinese")) {
                return Locale.SIMPLIFIED_CHINESE;
            }
            if (l.equals("en") || l.equals("english")) {
                return Locale.ENGLISH;
            }
        }
        return defaultLocale != null ? defaultLocale : Locale.getDefault();
    }

    // Sets the locale on the given context's resources, on the application's, and as the JVM
    // default. Views already inflated keep their texts; screens created later use the new locale.
    @SuppressWarnings("deprecation")
    private static void apply(Context context, Locale defaultLocale, String language) {
        Locale locale = resolve(defaultLocale, language);
        Log.d(TAG, "apply: " + language + " -> " + locale);
        // Set before the null check, so even without a context, later Locale.getDefault() readers
        // such as StringUtils.hasLongText see the new language.
        Locale.setDefault(locale);
        if (context == null) {
            return;
        }
        updateResources(context.getResources(), locale);
        Context app = context.getApplicationContext();
        // Skips a second update when the context already shares the application's Resources, e.g.
        // when it is the application itself.
        if (app != null && app.getResources() != context.getResources()) {
            updateResources(app.getResources(), locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Resources res, Locale locale) {
        // Changed on a copy and applied through updateConfiguration together with the current
        // display metrics.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
