/*
 * Adds a navigationTarget string to what BaseAction receives. Its toString prints that target and
 * the candidates.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.IdRes
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

class NavigateAction(
    @IdRes targetResId: Int,
    val navigationTarget: String,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(
    targetResId = targetResId,
    nextActionCandidates = nextActionCandidates,
    filter = filter
) {

    override fun toString(): String {
        return "NavigateAction(navigationTarget='$navigationTarget', nextActionCandidates=$nextActionCandidates)"
    }
}
