/*
 * Requests Android runtime permissions through an Activity and reports the outcome to one stored
 * callback. requestPermissions asks the system only for permissions not yet granted, and answers
 * at once with true when none are missing. The Activity must forward its result to
 * onRequestPermissionsResult, which ignores other request codes and re-checks each permission to
 * decide the overall result. setCallback must be called first, or results are dropped.
 */
package rendaria

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * [Activity] APIs helper for the SDK.
 */
class ActivityPermissionChecker : PermissionHelper {

    private var listener: PermissionHelper.PermissionCallback? = null

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Results for other request codes belong to other callers and are left alone.
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return
        }
        val permissionCallback = listener ?: return

        // An empty permissions array, which Android delivers when the request is interrupted,
        // produces no callback at all.
        permissions.takeIf { it.isNotEmpty() }?.let {
            // Re-checks every permission instead of reading grantResults
            val isFullyGranted =
                permissions.all { hasPermission(activity, it) }
            permissionCallback.onPermissionsResult(permissions.toList(), isFullyGranted)
        }
    }

    override fun hasPermission(context: Context, permissionName: String) =
        ContextCompat.checkSelfPermission(context, permissionName) ==
            PackageManager.PERMISSION_GRANTED

    override fun setCallback(callback: PermissionHelper.PermissionCallback?) {
        listener = callback
    }

    override fun requestPermissions(activity: Activity, permissionNames: List<String>) {
        val permissionsToRequest =
            permissionNames.filter { !hasPermission(activity, it) }
        if (permissionsToRequest.isEmpty()) {
            // The whole requested list is reported here, not the empty filtered list.
            listener?.onPermissionsResult(permissionNames, true)
            return
        }
        ActivityCompat.requestPermissions(
            activity,
            permissionsToRequest.toTypedArray(),
            PERMISSION_REQUEST_CODE
        )
    }

    private companion object {
        const val PERMISSION_REQUEST_CODE = 4243
    }
}
