/*
 * Sealed root that the consume, purchase and product-details query events implement, so a when
 * over it can be checked for exhaustiveness.
 */
package com.ralvalor.sdk.billingkit.api.events

sealed interface BillingEvent
