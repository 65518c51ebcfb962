/*
 * Ties a feature id to the app key and device type it belongs to.
 */
package com.ralvalor.sdk.ledger

data class LedgerFeature(
    val appKey: String,
    val deviceType: LedgerManager.DeviceType,
    val featureId: String
)
