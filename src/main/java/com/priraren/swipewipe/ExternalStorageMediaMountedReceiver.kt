/*
 * Runs the supplied callback only when the primary external storage is mounted, and logs any other
 * storage state to Crashlytics.
 */
package com.priraren.swipewipe

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Environment

import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.Firebase

class ExternalStorageMediaMountedReceiver(val onMediaMounted: () -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // The state is read again here and the intent is ignored, so any broadcast this receiver
        // gets triggers the check.
        val state = Environment.getExternalStorageState()
        if (state == Environment.MEDIA_MOUNTED) {
            onMediaMounted()
        } else {
            Firebase.crashlytics.log("ExternalStorageMediaMountedReceiver onReceive $state")
        }
    }
}
