package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.IdRes
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import rendaria.BaseAction

/**
 * Closes the page container. The reason is set by whoever runs it (close button, completed buy,
 * reward, login...), and finishAffinity tells whether the whole task is finished with it.
 */
class CloseAction(
    @IdRes targetResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(
    targetResId = targetResId,
    nextActionCandidates = nextActionCandidates,
    filter = filter
) {

    var closeReason: Listener.CloseReason = Listener.CloseReason.OTHER

    var finishAffinity: Boolean = false

    override fun toString(): String {
        return "CloseAction(closeReason=$closeReason, finishAffinity=$finishAffinity, nextActionCandidates=$nextActionCandidates)"
    }

    companion object {

        /**
         * Sets the finish behaviour of the close requested by the host (back press or system
         * close). An action that is not a CloseAction is left as it is.
         */
        fun applyFinishBehaviour(action: Action, finishAffinity: Boolean) {
            if (action is CloseAction) {
                action.finishAffinity = finishAffinity
            }
        }
    }
}
