package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.IdRes
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Fades the targeted view while the pages of a horizontal multi-page container scroll.
 */
class FadeOnScrollAction(
    @IdRes targetResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(
    targetResId = targetResId,
    nextActionCandidates = nextActionCandidates,
    filter = filter
)
