package com.ralvalor.sdk.adskit.nativead.placer

/**
 * Ad placer component that handles the loading of the ads and their placement
 * in a RecyclerView.
 */
interface NativeAdsRecyclerViewPlacer {

    /**
     * Load the ads.
     */
    fun loadAds()

    /**
     * Destroy the ads.
     */
    fun destroyAds()
}
