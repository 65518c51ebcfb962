/*
 * Holds the ids of the email, password and terms checkbox views, plus an inverse flag for the
 * checkbox. Target, candidates and filter go to BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.IdRes
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

class RegisterAction(
    @IdRes targetResId: Int,
    @IdRes val emailResId: Int,
    @IdRes val passwordResId: Int,
    @IdRes val termsAcceptanceCheckboxResId: Int,
    val termsAcceptanceCheckboxInverse: Boolean,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(
    targetResId = targetResId,
    nextActionCandidates = nextActionCandidates,
    filter = filter
) {

    /**
     * The text includes every added field and the candidates, but not targetResId or filter.
     */
    override fun toString(): String {
        return "RegisterAction(emailResId=$emailResId, passwordResId=$passwordResId, termsAcceptanceCheckboxResId=$termsAcceptanceCheckboxResId, termsAcceptanceCheckboxInverse=$termsAcceptanceCheckboxInverse, nextActionCandidates=$nextActionCandidates)"
    }
}
