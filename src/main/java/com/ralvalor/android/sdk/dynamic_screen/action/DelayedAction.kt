package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.IdRes
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Runs the next actions delayMs milliseconds after the page is shown.
 */
class DelayedAction(
    @IdRes targetResId: Int,
    val delayMs: Long,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(
    targetResId = targetResId,
    nextActionCandidates = nextActionCandidates,
    filter = filter
)
