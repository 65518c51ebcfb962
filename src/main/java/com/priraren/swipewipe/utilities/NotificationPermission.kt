package com.priraren.swipewipe.utilities

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import androidx.core.content.ContextCompat.checkSelfPermission

/**
 * The runtime permission that posting notifications needs, modelled on ReadMediaPermission.
 */
object NotificationPermission {
    /**
     * Below API 33 (TIRAMISU) posting notifications needs no runtime permission: nothing to ask.
     */
    val notificationPermissions: List<String>
        get() = if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            listOf()
        }

    fun isNotificationPermissionGranted(context: Context): Boolean {
        if (SDK_INT < Build.VERSION_CODES.TIRAMISU) return true
        return checkSelfPermission(
            context,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    }
}
