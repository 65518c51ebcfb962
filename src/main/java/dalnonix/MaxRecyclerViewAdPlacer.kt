/*
 * Switches a RecyclerView between its own adapter and a MAX adapter that wraps it and inserts
 * native ads. The placer tracks whichever adapter is installed in currentAdapter. loadAds creates
 * and swaps in the MAX adapter on first use and reuses it after that. destroyAds destroys it and
 * swaps the original back. Ad positions come from the parameters' fixed positions and an optional
 * repeating interval. The cell layout comes from the parameters' view binder. The companion
 * accessors hand the placer's private placements and trackers to the NativeAdPlacerListener built
 * with this placer.
 */
package dalnonix

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacerSettings
import com.applovin.mediation.nativeAds.adPlacer.MaxRecyclerAdapter
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacer
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacerParameters

internal class MaxRecyclerViewAdPlacer(
    private val metaPlacement: String,
    private val maxPlacement: String,
    private val parameters: NativeAdsRecyclerViewPlacerParameters,
    private val recyclerView: RecyclerView,
    private val originalAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
    private val hostActivity: Activity,
    private val adsPerformanceTrackingManager: AdEventListener,
    private val ilrdManager: ILRDTracker,
) : NativeAdsRecyclerViewPlacer {

    // The field is still unset while this runs, so the original adapter is swapped into the RecyclerView.
    private var currentAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder> = restoreOriginalAdapter()

    override fun destroyAds() {
        restoreOriginalAdapter()
    }

    override fun loadAds() {
        getPlacerAdapter().loadAds()
    }

    /**
     * Reuses the installed MAX adapter if there is one. Otherwise it builds one and installs it
     * with removeAndRecycleExistingViews set to false.
     */
    private fun getPlacerAdapter(): MaxRecyclerAdapter {
        val adapter = currentAdapter as? MaxRecyclerAdapter
        if (adapter != null) {
            return adapter
        } else {
            val newAdapter = createMaxAdapter()
            currentAdapter = newAdapter
            recyclerView.swapAdapter(newAdapter, false)
            return newAdapter
        }
    }

    /**
     * Clears the MAX adapter's listener before destroying it, so no callbacks reach the placer
     * afterwards. A second call finds the original already installed and does nothing. The return
     * value is always originalAdapter, which the field initializer relies on.
     */
    private fun restoreOriginalAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder> {
        val mAdapter = currentAdapter as? MaxRecyclerAdapter
        if (mAdapter != null) {
            mAdapter.setListener(null)
            mAdapter.destroy()
        }

        if (currentAdapter == originalAdapter) {
            return originalAdapter
        }

        currentAdapter = originalAdapter
        // True removes and recycles the views created by the MAX adapter before the original takes
        // over.
        recyclerView.swapAdapter(currentAdapter, true)
        return originalAdapter
    }

    /**
     * Each fixed position is converted to Int and added. The repeating interval is applied only
     * when it is above zero. For example, positions [2, 5] with interval 0 give ads at 2 and 5
     * only.
     */
    private fun createMaxAdapter(): MaxRecyclerAdapter {
        val adPlacerSettings = MaxAdPlacerSettings(maxPlacement).apply {
            parameters.fixedInterval.forEach {
                addFixedPosition(it.toInt())
            }
            if (parameters.repeatingInterval > 0) {
                setRepeatingInterval(parameters.repeatingInterval)
            }
        }

        val nativeAdViewBinder = buildNativeAdViewBinder(parameters.nativeAdsPlacerCellViewBinder)

        // The MAX adapter wraps originalAdapter. Its listener, binder and ad size are set before
        // the placer swaps it in.
        return MaxRecyclerAdapter(adPlacerSettings, originalAdapter, hostActivity).apply {
            setListener(createAdapterListener())
            adPlacer.setNativeAdViewBinder(nativeAdViewBinder)
            adPlacer.setAdSize(parameters.adWidthSize, parameters.adHeightSize)
        }
    }

    private fun createAdapterListener() = NativeAdPlacerListener(this)

    /**
     * Copies each view id of the cell binder onto the MAX builder for the given layout.
     */
    private fun buildNativeAdViewBinder(
        adsBinder: NativeAdsRecyclerViewPlacerParameters.NativeAdsPlacerViewBinder,
    ): MaxNativeAdViewBinder =
        MaxNativeAdViewBinder.Builder(adsBinder.layoutRes)
            .setAdvertiserTextViewId(adsBinder.advertiserTextViewId)
            .setBodyTextViewId(adsBinder.bodyTextViewId)
            .setCallToActionButtonId(adsBinder.callToActionButtonId)
            .setIconImageViewId(adsBinder.iconImageViewId)
            .setMediaContentViewGroupId(adsBinder.mediaContentViewGroupId)
            .setOptionsContentViewGroupId(adsBinder.optionsContentViewGroupId)
            .setStarRatingContentViewGroupId(adsBinder.starRatingContentViewGroupId)
            .setTitleTextViewId(adsBinder.titleTextViewId)
            .build()

    companion object {
        /**
         * Expose the placer's placements and trackers to its MAX listener.
         */
        @JvmStatic
        fun getMetaPlacement(owner: MaxRecyclerViewAdPlacer) = owner.metaPlacement

        @JvmStatic
        fun getMaxPlacement(owner: MaxRecyclerViewAdPlacer) = owner.maxPlacement

        @JvmStatic
        fun getIlrdManager(owner: MaxRecyclerViewAdPlacer) = owner.ilrdManager

        @JvmStatic
        fun getAdsPerformanceTrackingManager(owner: MaxRecyclerViewAdPlacer) = owner.adsPerformanceTrackingManager
    }
}
