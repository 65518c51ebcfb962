package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.IdRes
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Shows a rewarded ad through the AdsRewardDelegate; the next actions run once the reward is granted.
 */
class AdsRewardAction(
    @IdRes targetResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(
    targetResId = targetResId,
    nextActionCandidates = nextActionCandidates,
    filter = filter
)
