/*
 * Holds an email view id, a terms checkbox view id and an inverse flag for the checkbox, with no
 * password view id. The rest goes to BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.IdRes
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

class RegisterWithoutPasswordAction(
    @IdRes targetResId: Int,
    @IdRes val emailResId: Int,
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
     * The text includes the three added fields and the candidates.
     */
    override fun toString(): String {
        return "RegisterWithoutPasswordAction(emailResId=$emailResId, termsAcceptanceCheckboxResId=$termsAcceptanceCheckboxResId, termsAcceptanceCheckboxInverse=$termsAcceptanceCheckboxInverse, nextActionCandidatesInternal=$nextActionCandidates)"
    }
}
