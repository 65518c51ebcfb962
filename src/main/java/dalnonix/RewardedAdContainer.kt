package dalnonix

import com.applovin.mediation.ads.MaxRewardedAd

/**
 * Pairs a loaded MAX rewarded ad with the placement and meta placement it belongs to.
 */
data class RewardedAdContainer(
    val placement: String,
    val metaPlacement: String,
    val rewardedAd: MaxRewardedAd
)
