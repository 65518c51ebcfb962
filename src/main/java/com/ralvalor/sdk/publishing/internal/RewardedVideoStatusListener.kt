/*
 * Reports one rewarded video outcome through the callback and then unregisters from AdsKit. It
 * reacts to statuses 1002 and 1001 rather than the premium listener's pair; any other status is
 * ignored.
 */
package com.ralvalor.sdk.publishing.internal

import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener

internal class RewardedVideoStatusListener(
    private val callback: (Boolean) -> Unit,
    private val provider: MwmAdsManager,
) : RewardedVideoListener {

    override fun onRewardedVideoEventReceived(event: RewardedVideoEvent) {
        when (event.status) {
            1002 -> {
                // 1002 passes true and 1001 passes false. In both cases the removal is posted to
                // the main handler and runs after this callback returns.
                callback.invoke(true)
                provider.mainHandler.post { unregisterOnSuccess() }
            }
            1001 -> {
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
