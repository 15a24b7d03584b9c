/*
 * Static helpers around the support library's permission calls. Each check compares
 * checkSelfPermission with PERMISSION_GRANTED, and the request only starts the system dialog.
 */
package app.shared.common.core.helper.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and asks for the runtime permissions of the detail screen. The storage request uses
 * request code 1, which the screen's onRequestPermissionsResult treats as the storage grant.
 */
public class PermissionUtils {

    public static boolean hasStoragePermission(Context context) {
        return isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestStoragePermission(Activity activity) {
        // Nothing is returned here; the user's answer arrives later, through the activity's
        // onRequestPermissionsResult, with code 1.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    public static boolean hasContactsPermission(Context context) {
        // Contacts count as granted only when both reading and writing are granted; either one
        // alone gives false.
        return isGranted(context, Manifest.permission.READ_CONTACTS)
                && isGranted(context, Manifest.permission.WRITE_CONTACTS);
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
