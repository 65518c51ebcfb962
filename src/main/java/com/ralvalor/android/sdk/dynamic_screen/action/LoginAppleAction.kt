/*
 * Adds no fields of its own to BaseAction. Its toString prints only the next action candidates.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.IdRes
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

class LoginAppleAction(
    @IdRes targetResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(
    targetResId = targetResId,
    nextActionCandidates = nextActionCandidates,
    filter = filter
) {

    override fun toString(): String {
        return "LoginAppleAction(nextActionCandidatesInternal=$nextActionCandidates)"
    }
}
