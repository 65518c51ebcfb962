/*
 * Passes the target, candidates and filter straight to BaseAction and adds nothing else.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.IdRes
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

class LoginGoogleAction(
    @IdRes targetResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(
    targetResId = targetResId,
    nextActionCandidates = nextActionCandidates,
    filter = filter
)
