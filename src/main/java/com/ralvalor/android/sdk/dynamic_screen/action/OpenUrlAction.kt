/*
 * Stores a url string beside what BaseAction receives. Its toString prints the url and the next
 * action candidates.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.IdRes
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

class OpenUrlAction(
    @IdRes targetResId: Int,
    val url: String,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(
    targetResId = targetResId,
    nextActionCandidates = nextActionCandidates,
    filter = filter
) {

    override fun toString(): String {
        return "OpenUrlAction(url='$url', nextActionCandidates=$nextActionCandidates)"
    }
}
