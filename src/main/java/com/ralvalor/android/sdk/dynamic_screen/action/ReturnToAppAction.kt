/*
 * Defines an action whose only extra state is a settable return-to-app reason, passed along with
 * its target data to BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import rendaria.BaseAction

internal class ReturnToAppAction(
    targetResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    /**
     * Starts as OTHER, and any holder of the action may reassign it.
     */
    var returnToAppReason = Listener.ReturnToAppReason.OTHER

    override fun toString(): String {
        return "ReturnToAppAction(returnToAppReason=$returnToAppReason)"
    }
}
