/*
 * Holds one shared AppOpenAdManager for the process. init builds it from the wrapper and placement
 * config, and provideAppOpenAdManager hands it out, so init must run before any lookup.
 */
package com.ralvalor.sdk.adskit.internal.appopenad

import com.ralvalor.sdk.adskit.AdsKitWrapper
import prirodor.AppOpenAdManager
import prirodor.AppOpenAdManagerImpl
import prirodor.PlacementConfig

internal class AppOpenAdModule {

    companion object {

        private var appOpenAdManager: AppOpenAdManager? = null

        @JvmStatic
        fun init(appOpenAdManagerWrapper: AdsKitWrapper.AppOpenAdManagerWrapper, placementConfig: PlacementConfig?) {
            // Later init calls are ignored, so a second wrapper or config never replaces the
            // manager built first.
            if (appOpenAdManager == null) {
                appOpenAdManager = AppOpenAdManagerImpl(appOpenAdManagerWrapper, placementConfig)
            }
        }

        @JvmStatic
        fun provideAppOpenAdManager(): AppOpenAdManager {
            // Throws IllegalStateException with this message if init has not yet created the
            // manager.
            return checkNotNull(appOpenAdManager) { "Must call init before calling this method" }
        }
    }
}
