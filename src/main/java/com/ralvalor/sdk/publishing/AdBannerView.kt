/*
 * Wraps a banner container in a layout view that shows or hides the banner only once Mwm reports
 * INITIALIZED. The meta placement is set lazily, at most once per view. Either show sets it, or
 * the Mwm listener does; the view registers that listener while it is attached to a window. As a
 * result, the placement is set as soon as initialization completes, even before show is called.
 */
package com.ralvalor.sdk.publishing

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ralvalor.sdk.adskit.banner.BannerContainer

class AdBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val bannerContainer: BannerContainer = BannerContainer(context, attrs, defStyleAttr)
    private val mwmListener: Listener = createMwmListener()
    /**
     * Guards setPlacementIfNeeded so that setMetaPlacement runs at most once for this view.
     */
    private var placementHasBeenSet = false

    init {
        addView(bannerContainer)
    }

    /**
     * Throws IllegalStateException naming the current status unless Mwm is INITIALIZED. Both show
     * and hide call it before touching the banner.
     */
    private fun checkInitialized() {
        val currentStatus = Mwm.getInitializationStatus()
        check(currentStatus == InitializationStatus.INITIALIZED) {
            "Mwm not initialized. " +
                    "Current Mwm.getInitializationStatus(): $currentStatus"
        }
    }

    private fun createMwmListener(): Listener {
        return object : Listener() {
            override fun onInitializationStatusChanged() {
                super.onInitializationStatusChanged()
                setPlacementIfNeeded()
            }
        }
    }

    fun hide() {
        checkInitialized()
        bannerContainer.hideBanner()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Edit mode skips listener registration, so layout previews never touch Mwm.
        if (!isInEditMode) Mwm.addListener(mwmListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (!isInEditMode) Mwm.removeListener(mwmListener)
    }

    fun show() {
        checkInitialized()
        setPlacementIfNeeded()
        bannerContainer.showBanner()
    }

    private fun setPlacementIfNeeded() {
        if (placementHasBeenSet) return
        if (Mwm.getInitializationStatus() != InitializationStatus.INITIALIZED) return

        bannerContainer.setMetaPlacement("max_mediation")
        placementHasBeenSet = true
    }
}
