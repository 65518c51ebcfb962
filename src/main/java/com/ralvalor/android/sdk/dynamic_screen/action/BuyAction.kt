package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.IdRes
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Buys the product sku through the BillingDelegate; consumeDirectly is passed on to it. The next actions run after a successful purchase.
 */
class BuyAction(
    @IdRes targetResId: Int,
    val sku: String,
    val consumeDirectly: Boolean,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(
    targetResId = targetResId,
    nextActionCandidates = nextActionCandidates,
    filter = filter
)
