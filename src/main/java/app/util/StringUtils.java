package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.util.Log;

import com.example.cugxy.vegetationresearch2.base.MyApplication;

import java.util.Locale;

public final class StringUtils {
    private static final String TAG = "StringUtils";
    // Screens shorter than this (in dp) count as compact
    private static final int COMPACT_HEIGHT_DP = 600;

    private StringUtils() {
    }

    /**
     * True when the server's version is newer than the installed versionName, compared part by
     * part as numbers ("1.10.0" is newer than "1.9.3"; a missing part counts as 0).
     */
    public static boolean isNewVersion(String serverVersion) {
        // A blank server version means no update, decided before the package lookup.
        if (serverVersion == null || serverVersion.trim().isEmpty()) {
            return false;
        }
        Context context = MyApplication.getContext();
        String current;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "isNewVersion: " + e);
            return false;
        }
        Log.d(TAG, "isNewVersion: server " + serverVersion + ", installed " + current);
        return compareVersions(serverVersion, current) > 0;
    }

    static int compareVersions(String v1, String v2) {
        // Null gives no parts, so it equals "0" and "0.0".
        String[] a = v1 == null ? new String[0] : v1.trim().split("\\.");
        String[] b = v2 == null ? new String[0] : v2.trim().split("\\.");
        // Compared over the longer length with missing parts as 0: "1.2" equals "1.2.0", and
        // "1.10" beats "1.9".
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? leadingNumber(a[i]) : 0;
            long y = i < b.length ? leadingNumber(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    // "3-beta" -> 3, "" -> 0
    private static long leadingNumber(String part) {
        int end = 0;
        // At most 18 digits are read, which always fits a long; a longer run keeps only its first
        // 18 digits.
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        // A part without a leading digit, such as "beta", counts as 0.
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }

    /**
     * Reads the current state of the location providers; true when location is usable at all
     * (GPS or network provider on).
     */
    public static boolean checkGpsState(Context context) {
        LocationManager lm = locationManager(context);
        if (lm == null) {
            return false;
        }
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // The network provider counts too, unlike in isGpsOpen.
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Log.d(TAG, "checkGpsState: gps " + gps + ", network " + network);
        return gps || network;
    }

    /**
     * Only the GPS provider counts; an enabled network provider alone gives false here.
     */
    public static boolean isGpsOpen(Context context) {
        LocationManager lm = locationManager(context);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private static LocationManager locationManager(Context context) {
        return context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A compact screen: less than 600 dp high (small phones, or any phone in landscape).
     */
    public static boolean isCompact(Context context) {
        // Without a context the system configuration is used.
        Configuration config = (context != null ? context.getResources() : Resources.getSystem()).getConfiguration();
        // An undefined height is never treated as compact.
        return config.screenHeightDp != Configuration.SCREEN_HEIGHT_DP_UNDEFINED
                && config.screenHeightDp < COMPACT_HEIGHT_DP;
    }

    /**
     * The user enlarged the system font, so texts take more room.
     */
    public static boolean needsExtraSpace() {
        return Resources.getSystem().getConfiguration().fontScale > 1.0f;
    }

    /**
     * The app runs in a language other than Chinese; those texts are longer than the Chinese ones.
     */
    public static boolean hasLongText() {
        // Only the language is compared, so zh_CN and zh_TW both count as Chinese. The JVM default
        // is what LocaleUtils.apply sets.
        return !Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }
}
