package app.core.common.lib.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports which of the app's runtime permissions are granted. Requesting them is BaseActivity's
 * job (requestAllPermission); this only checks.
 */
public class PermissionUtil {
    private static final String TAG = "PermissionUtil";
    // The permissions BaseActivity asks for
    public static final String[] APP_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private final Activity activity;

    public PermissionUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * True only for PERMISSION_GRANTED. Every other result counts as not granted, including a
     * permission the manifest does not declare.
     */
    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Logs and returns the app permissions that are not granted yet (empty when all are).
     */
    public static List<String> checkPermissions(Activity activity) {
        PermissionUtil util = new PermissionUtil(activity);
        List<String> denied = new ArrayList<>();
        // Checks run in APP_PERMISSIONS order, so the returned list keeps that order. A permission
        // can appear in it at most once.
        for (String permission : APP_PERMISSIONS) {
            if (!util.isGranted(permission)) {
                denied.add(permission);
            }
        }
        // Logs even when nothing is denied, as "[]".
        Log.d(TAG, "checkPermissions: not granted " + denied);
        return denied;
    }
}
