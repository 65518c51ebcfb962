package rendaria

/**
 * Parses an ISO 8601 billing period of the store, such as "P3D" or "P1W".
 */
fun String.toPeriod(): BillingPeriodMapper = BillingPeriodMapper.parse(this)
