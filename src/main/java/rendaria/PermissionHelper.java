/*
 * Declares a contract for runtime permissions: a callback is set first, permissions are checked or
 * requested from an activity, and the activity forwards its result so the callback can report
 * which were granted.
 */
package rendaria;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public interface PermissionHelper {
    interface PermissionCallback {
        void onPermissionsResult(List<String> permission, boolean allGranted);
    }

    void setCallback(PermissionCallback callback);

    boolean hasPermission(Context context, String permission);

    void requestPermissions(Activity activity, List<String> permission);

    void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults);
}
