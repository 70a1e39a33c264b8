/*
 * Checks and requests runtime permissions on an Activity, and only does real work from API level
 * 23 (M) upward.
 */
package com.sytavel.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class HZPermissionsUtils {

    /**
     * Sent with every request so the Activity's onRequestPermissionsResult can match the answer.
     */
    public static final int REQUEST_CODE_ADDRESS = 101;

    // Below API 23 every permission is granted at install
    public static boolean hasPermissions(Activity context, String... permissions) {
        // An empty permissions list returns true.
        for (String p : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true once the system dialog is requested, and the answer arrives later by callback.
     * Below M it returns false and asks nothing.
     */
    public static boolean requestPermissions(Activity context, boolean goSetting, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.requestPermissions(permissions, REQUEST_CODE_ADDRESS);
            return true;
        } else
            return false;
    }

}
