/*
 * Reports one rewarded video outcome through the callback and then unregisters from AdsKit. Status
 * 2001 yields true and 2002 yields false; any other status leaves the listener registered.
 */
package com.ralvalor.sdk.publishing.internal

import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener

internal class RewardedVideoPremiumListener(
    private val callback: (Boolean) -> Unit,
    private val provider: MwmAdsManager,
) : RewardedVideoListener {

    override fun onRewardedVideoEventReceived(event: RewardedVideoEvent) {
        when (event.status) {
            2001 -> {
                callback.invoke(true)
                // Removal is posted to the main handler, so it runs after this callback returns
                // and the listener stays registered until then.
                provider.mainHandler.post { unregisterOnSuccess() }
            }
            2002 -> {
                callback.invoke(false)
                provider.mainHandler.post { unregisterOnFailure() }
            }
            else -> {
                // no-op: other statuses not handled
            }
        }
    }

    private fun unregisterOnSuccess() {
        AdsKit.removeRewardedVideoListener(this)
    }

    private fun unregisterOnFailure() {
        AdsKit.removeRewardedVideoListener(this)
    }
}
