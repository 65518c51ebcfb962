/*
 * Converts wrapper-layer app open ad callbacks into AppOpenAdEventLayerSdk events and passes them
 * to the manager's notifyEvent. The codes are 1001 for shown, 1002 for loaded and 1003 for
 * dismissed.
 */
package prirodor

import com.ralvalor.sdk.adskit.AdsKitWrapper
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEventLayerSdk

/**
 * From AdsKit Wrapper to real AdsKit
 */
internal class AppOpenAdWrapperListener(private val manager: AppOpenAdManagerImpl) :
    AdsKitWrapper.AppOpenAdManagerWrapper.Listener {

    override fun onAppOpenAdShown(metaPlacement: String) {
        val event = AppOpenAdEventLayerSdk(1001, metaPlacement)
        manager.notifyEvent(event)
    }

    override fun onAppOpenAdDismissed(metaPlacement: String) {
        val event = AppOpenAdEventLayerSdk(1003, metaPlacement)
        manager.notifyEvent(event)
    }

    override fun onAppOpenAdLoaded(metaPlacement: String) {
        val event = AppOpenAdEventLayerSdk(1002, metaPlacement)
        manager.notifyEvent(event)
    }

    override fun onAppOpenAdFailed(failureMessage: String, adUnitId: String) {
        // Failures arrive with an ad unit id, so it is mapped back to a meta placement; an
        // unmapped id throws IllegalStateException from the callback instead of posting code 2002.
        val metaPlacement = AppOpenAdManagerImpl.getMetaPlacement(manager, adUnitId)
        if (metaPlacement.isNotEmpty()) {
            val event = AppOpenAdEventLayerSdk(2002, metaPlacement)
            manager.notifyEvent(event)
        } else {
            throw IllegalStateException(
                "No metaPlacement found for adUnitId : $adUnitId." +
                        " This means we can't stop a started timeout timer"
            )
        }
    }

}
