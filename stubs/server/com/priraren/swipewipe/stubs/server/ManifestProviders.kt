package com.priraren.swipewipe.stubs.server

import android.content.ContentProvider
import android.content.Context
import android.content.pm.PackageManager
import org.robolectric.Robolectric

/**
 * The host's part that Robolectric 4.18.1 leaves out: Android creates the content providers that the
 * app's manifest declares (here Firebase's init provider) when the app's process starts; Robolectric
 * does not. Tests and the start harness call this once the app is created.
 */
object ManifestProviders {
    fun install(context: Context) {
        val providers = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS).providers
        providers.orEmpty().sortedByDescending { it.initOrder }.forEach { info ->
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(info.name) as Class<ContentProvider>).create(info)
        }
    }
}
