package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.IdRes
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Hides the targeted view with the given visibility (View.INVISIBLE or View.GONE).
 */
class HideAction(
    @IdRes targetResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter,
    val visibility: Int
) : BaseAction(
    targetResId = targetResId,
    nextActionCandidates = nextActionCandidates,
    filter = filter
)
