/*
 * Answers whether the app holds a permission, treating every permission as granted below API 23,
 * where the runtime check does not apply.
 */
package com.lanvenix.rei.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public abstract class PermissionUtil {
    public static boolean hasPermission(Context context, String permission) {
        // runtime permissions only exist from API 23 on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean lacksPermission(Context context, String permission) {
        return !hasPermission(context, permission);
    }
}
