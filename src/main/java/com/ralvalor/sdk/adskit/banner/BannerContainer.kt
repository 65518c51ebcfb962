package com.ralvalor.sdk.adskit.banner

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.R
import com.ralvalor.sdk.adskit.internal.banner.Banner
import prirodor.BannerManager
import prirodor.BannerManagerHolder

/**
 * [BannerContainer] is a convenience class to display a banner ad easily.
 */
class BannerContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Resolved lazily, so the view can be built (for example from XML) before init; the first
     * access throws if BannerManagerHolder has no instance.
     */
    private val bannerManager: BannerManager by lazy {
        BannerManagerHolder.instance
            ?: throw IllegalStateException("Must call init(Context) before calling this method")
    }

    private var metaPlacement: String? = null

    private var banner: Banner? = null
    private val bannerGravityVertical: Int

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.BannerContainer
        )
        bannerGravityVertical = typedArray.getInt(
            R.styleable.BannerContainer_ads_kit_banner_gravity_vertical,
            Gravity.BOTTOM
        )
        // The TypedArray must be recycled once and not read afterwards, so the gravity is copied
        // out first.
        typedArray.recycle()
    }

    /**
     * Destroy the banner already initialized.
     */
    fun destroy() {
        banner?.destroy()
        banner = null
        metaPlacement = null
    }

    /**
     * Hide the banner already displayed.
     */
    fun hideBanner() {
        // INVISIBLE keeps the banner's layout space, and isBannerVisible() then returns false.
        banner?.view?.visibility = View.INVISIBLE
    }

    /**
     * Assign the meta placement to retrieve in [BannerContainer].
     * An already created banner is destroyed and shown again if it was visible.
     * @param metaPlacement the meta placement.
     */
    fun setMetaPlacement(metaPlacement: String) {
        // Passing the same placement again is a no-op, so the current banner and its loaded ad are
        // kept.
        if (this.metaPlacement == metaPlacement) return

        // Captured before the old banner is destroyed and nulled; reading it afterwards would
        // always give false.
        val isBannerVisible = isBannerVisible()

        val bannerToDestroy: Banner? = banner
        // Assigned before showBanner() so the recreated banner is looked up with the new
        // placement.
        this.metaPlacement = metaPlacement

        if (bannerToDestroy != null) {
            bannerToDestroy.destroy()
            this.banner = null

            if (isBannerVisible) {
                showBanner()
            }
        }
    }

    /**
     * Display the banner and load its ad.
     *
     * Will throw an exception if AdsKit is not initialized or if there is no
     * [BannerContainer.metaPlacement] configured.
     */
    fun showBanner() {
        val initializationStatus = AdsKit.getInitializationStatus()
        if (initializationStatus != AdsKit.InitializationStatus.INITIALIZED_5) {
            throw IllegalStateException("AdsKit must be initialized. initializationStatus: $initializationStatus")
        }

        // An existing banner is reused; a banner is created and added only when none exists.
        // loadAd() runs on every call.
        getBannerFromShowBanner().apply {
            view.visibility = View.VISIBLE
            loadAd()
        }
    }

    private fun isBannerVisible(): Boolean = banner?.view?.visibility == View.VISIBLE

    /**
     * Checks run in order: placement set, config present, placement mapped. The first missing one
     * throws.
     */
    private fun getBannerFromShowBanner(): Banner = banner ?: run {
        val metaPlacementLoc = metaPlacement
            ?: throw IllegalStateException("You must call setMetaPlacement() first")

        val metaPlacementMap =
            bannerManager.config ?: throw IllegalStateException("You can't use banner ad because there is no configuration for this kind of ad.")
        val mediationPlacementName =
            metaPlacementMap.placements[metaPlacementLoc] ?: throw IllegalStateException("There is no matching mediation placement with current metaplacement: $metaPlacementLoc")

        bannerManager.wrapper.createBannerContainerView(
            context,
            mediationPlacementName,
            metaPlacementLoc,
            bannerGravityVertical
        ).also { banner = it }
            .apply { addView(view) }
    }
}
