/*
 * Wraps an ad and subscription SDK behind one shared instance. It exposes premium status as
 * Compose state, keeps a pool of up to five preloaded native ad views, and loads or shows
 * interstitials. The listener registered at construction does a one-time preload once the SDK
 * reports it is initialized. It also requests a new native ad after each failure and reloads an
 * interstitial after each dismissal. getInstance must first get a Context; any later Context it
 * gets replaces the stored one.
 */
package com.priraren.swipewipe.utilities

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.mutableStateOf
import com.priraren.swipewipe.MwmReport
import com.priraren.swipewipe.R
import com.priraren.swipewipe.compose.stats.findActivity
import com.ralvalor.sdk.publishing.InitializationStatus
import com.ralvalor.sdk.publishing.Listener
import com.ralvalor.sdk.publishing.Mwm
import com.ralvalor.sdk.publishing.MwmNativeAdBinder

/**
 * context is a var so getInstance can swap in a newer Context. Ad containers and findActivity
 * always use whichever Context is current.
 */
class MwmManager(private var context: Context) {
    /**
     * Seeded from the SDK at construction and refreshed by the initialization, premium and restore
     * callbacks. Composables reading it recompose when it changes.
     */
    val isPremium = mutableStateOf(Mwm.isPremium())

    /**
     * Guards the one-time preload, so repeated INITIALIZED notifications do not start another
     * batch.
     */
    private var didPreloadAd = false

    /**
     * Pooled native ad views, oldest first. loadAd stops requesting new ads once the pool holds
     * five.
     */
    val nativesAdLoaded: MutableList<ViewGroup> = mutableListOf()

    private val listener = object : Listener() {
        override fun onInitializationStatusChanged() {
            super.onInitializationStatusChanged()
            if (Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED) {
                isPremium.value = Mwm.isPremium()
                if (didPreloadAd) return
                // Four native ad requests are made up front. loadAd skips any request once the
                // pool already has five views.
                loadAd()
                loadAd()
                loadAd()
                loadAd()
                val isRewardedVideoLoaded = Mwm.loadRewardedVideo()
                MwmReport.logEvent(
                    "rewardedvideo_display_started",
                    mapOf("is_rewarded_ad_loaded" to isRewardedVideoLoaded)
                )
                // If this throws, the error is only printed, and the preload is still marked as
                // done.
                try {
                    Mwm.loadAdInterstitial(context.findActivity())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                didPreloadAd = true
            }
        }

        override fun onPremiumChanged() {
            super.onPremiumChanged()
            isPremium.value = Mwm.isPremium()
            MwmReport.logEvent(
                "is_premium",
                mapOf("boolean" to if (Mwm.isPremium()) "yes" else "no")
            )
        }

        override fun onRestorePurchasesCompleted() {
            super.onRestorePurchasesCompleted()
            isPremium.value = Mwm.isPremium()
        }

        override fun onNativeAdLoaded(view: ViewGroup) {
            super.onNativeAdLoaded(view)
            nativesAdLoaded.add(view)
        }

        // Each failure requests another ad, so loading keeps retrying while the pool has fewer
        // than five views.
        override fun onNativeAdLoadFailed(view: ViewGroup) {
            super.onNativeAdLoadFailed(view)
            loadAd()
        }

        // Requests the next interstitial as soon as one is dismissed, so one is ready for the next
        // show call.
        override fun onInterstitialDismissed() {
            super.onInterstitialDismissed()
            try {
                Mwm.loadAdInterstitial(context.findActivity())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    init {
        Mwm.addListener(listener)
    }

    private fun loadAd() {
        if (nativesAdLoaded.size >= 5) {
            return
        }
        val binder = MwmNativeAdBinder.Builder()
            .setTitleTextView(R.id.native_ad_title)
            .setBodyTextView(R.id.native_ad_body)
            .setAdvertiserTextView(R.id.native_ad_advertiser_text)
            .setIconImageView(R.id.native_icon_view)
            .setMediaContentView(R.id.native_ad_media_view)
            .setOptionsContentView(R.id.native_ad_options)
            .setCallToActionView(R.id.native_ad_cta)
            .build(R.layout.native_ad)
        // Each request gets a fresh FrameLayout built from the current context as its container.
        Mwm.loadNativeAd(binder, FrameLayout(context))
    }

    /**
     * Destroys the oldest pooled view through the SDK, removes it from the pool, then requests a
     * replacement. With an empty pool it only requests a new ad.
     */
    fun destroyAd() {
        val adToDestroy = nativesAdLoaded.firstOrNull()
        adToDestroy?.let {
            Mwm.destroyNativeAd(it)
            nativesAdLoaded.remove(it)
        }
        loadAd()
    }

    fun presentSubscription(activity: Activity) {
        Mwm.startDynamicScreen(activity, "SWP#anywhere#store")
    }

    fun loadAdInterstitial(activity: Activity) {
        // Both interstitial calls do nothing until the SDK is initialized, and always do nothing
        // for premium users.
        if (Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED && !Mwm.isPremium()) {
            Mwm.loadAdInterstitial(activity)
        }
    }

    fun showAdInterstitial(activity: Activity) {
        if (Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED && !Mwm.isPremium()) {
            Mwm.showAdInterstitial(activity)
        }
    }

    companion object {
        /**
         * Volatile so an instance written inside the lock is visible to other threads.
         */
        @Volatile
        private var instance: MwmManager? = null

        /**
         * The lock on the companion stops two threads from creating two managers. The first call
         * must pass a Context, since context!! throws otherwise. Any later non-null Context
         * replaces the stored one.
         */
        fun getInstance(context: Context? = null): MwmManager = synchronized(this) {
            instance ?: MwmManager(context!!).also {
                instance = it
            }
            if (context != null)
                instance!!.context = context
            return instance!!
        }
    }
}
