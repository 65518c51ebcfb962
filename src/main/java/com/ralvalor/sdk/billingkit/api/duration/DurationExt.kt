/*
 * Reads a pricing phase's billingPeriod as an ISO 8601 Duration, throwing IllegalStateException
 * when it cannot be parsed.
 */
package com.ralvalor.sdk.billingkit.api.duration

import com.ralvalor.sdk.billingkit.api.product_details.SubscriptionDetails

fun SubscriptionDetails.PricingPhase.parseBillingPeriodDuration(): Duration =
    Duration.parseISO8601NonNullable(iso8601Duration = billingPeriod)
