/*
 * One-method sink through which internal code publishes BillingEvent instances.
 */
package com.ralvalor.sdk.billingkit.internal.events

import com.ralvalor.sdk.billingkit.api.events.BillingEvent

internal interface EventBus {

    fun emit(event: BillingEvent)
}
