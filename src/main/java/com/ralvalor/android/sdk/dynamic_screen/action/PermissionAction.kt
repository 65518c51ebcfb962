/*
 * Holds permission names and a condition that decides, from a granted or denied result, whether
 * the next action candidates run.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.IdRes
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

class PermissionAction(
    @IdRes targetResId: Int,
    val permissionNames: List<String>,
    private val executeNextActionsCondition: ExecuteNextActionsCondition,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(
    targetResId = targetResId,
    nextActionCandidates = nextActionCandidates,
    filter = filter
) {

    /**
     * Each non-empty result is a new ArrayList copied from nextActionCandidates, so a caller can
     * change it without changing the candidates. For example, PERMISSION_DENIED with
     * permissionGranted true returns an empty list.
     */
    fun resolveNextActions(permissionGranted: Boolean): List<Action> {
        return when (executeNextActionsCondition) {
            ExecuteNextActionsCondition.PERMISSION_GRANTED -> {
                if (permissionGranted) {
                    ArrayList(nextActionCandidates)
                } else {
                    emptyList()
                }
            }
            ExecuteNextActionsCondition.PERMISSION_DENIED -> {
                if (permissionGranted) {
                    emptyList()
                } else {
                    ArrayList(nextActionCandidates)
                }
            }
            ExecuteNextActionsCondition.ALWAYS -> {
                ArrayList(nextActionCandidates)
            }
        }
    }

    /**
     * ALWAYS ignores the permission result.
     */
    enum class ExecuteNextActionsCondition {
        PERMISSION_GRANTED,
        PERMISSION_DENIED,
        ALWAYS
    }
}
