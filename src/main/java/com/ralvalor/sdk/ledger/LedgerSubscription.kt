package com.ralvalor.sdk.ledger

/**
 * Subscription a user has purchased
 *
 * @property sku id of the subscription
 * @property appKey app key of the application that has the SKU
 * @property deviceType the device type where the subscription was purchased
 * @property purchasedAt when was the subscription purchased
 * @property isInIntroductoryOffer when in introductory offer
 * @property introductoryOfferType type of introductory offer
 * @property currentPeriodEndAt When the current period ends at.
 */
data class LedgerSubscription(
    val sku: String,
    val appKey: String,
    val deviceType: LedgerManager.DeviceType,
    val purchasedAt: Long,
    val isInIntroductoryOffer: Boolean,
    val introductoryOfferType: String,
    val currentPeriodEndAt: Long,
)
