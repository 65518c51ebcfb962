/*
 * Decides, per Android version, which media read permissions to request and whether they are held.
 * From API 33 the image and video read permissions apply. From API 29 it is storage read. Below
 * that it is storage read and write. readMediaPermissions adds media location from API 29 to the
 * list it requests, but that permission is checked separately.
 */
package com.priraren.swipewipe.utilities

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import androidx.core.content.ContextCompat.checkSelfPermission

object ReadMediaPermission {
    fun isAccessMediaLocationPermissionGranted(context: Context): Boolean {
        // Below API 29 the ACCESS_MEDIA_LOCATION permission does not exist, so access is reported
        // as granted.
        if (SDK_INT < Build.VERSION_CODES.Q) return true
        if (checkSelfPermission(
                context,
                Manifest.permission.ACCESS_MEDIA_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        )
            return true
        return false
    }

    fun isReadMediaPermissionGranted(context: Context): Boolean {
        // API 33 and up: both image and video read must be granted. ACCESS_MEDIA_LOCATION is
        // requested alongside them but not checked here.
        if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val hasPermissionRead = checkSelfPermission(
                context,
                Manifest.permission.READ_MEDIA_IMAGES
            ) == PackageManager.PERMISSION_GRANTED
            val hasPermissionWrite = checkSelfPermission(
                context,
                Manifest.permission.READ_MEDIA_VIDEO
            ) == PackageManager.PERMISSION_GRANTED
            return hasPermissionRead && hasPermissionWrite
        } else if (SDK_INT >= Build.VERSION_CODES.Q) {
            val hasPermissionRead = checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED

            return hasPermissionRead
        } else {
            val hasPermissionRead = checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
            val hasPermissionWrite = checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
            return hasPermissionRead && hasPermissionWrite
        }
    }

    val readMediaPermissions: List<String>
        get() {
        // Each branch matches a branch of isReadMediaPermissionGranted by API level, adding
        // ACCESS_MEDIA_LOCATION from API 29. That makes a granted result from the check consistent
        // with a request of this list.
        if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return listOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_MEDIA_LOCATION
            )
        } else if (SDK_INT >= Build.VERSION_CODES.Q) {
            return listOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION
            )
        } else {
            return listOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

}
