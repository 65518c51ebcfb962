/*
 * Holds the resource ids of the email and password views, and passes the target, candidates and
 * filter to BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.IdRes
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

class LoginAction(
    @IdRes targetResId: Int,
    @IdRes val emailResId: Int,
    @IdRes val passwordResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(
    targetResId = targetResId,
    nextActionCandidates = nextActionCandidates,
    filter = filter
) {

    /**
     * The text leaves out targetResId and filter.
     */
    override fun toString(): String {
        return "LoginAction(emailResId=$emailResId, passwordResId=$passwordResId, nextActionCandidatesInternal=$nextActionCandidates)"
    }
}
