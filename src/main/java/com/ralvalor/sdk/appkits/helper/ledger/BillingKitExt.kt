package com.ralvalor.sdk.appkits.helper.ledger

import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.billingkit.api.product_details.SubscriptionDetails
import com.ralvalor.sdk.ledger.LedgerManager

/**
 * Extensions of BillingKit to convert data to Ledger data
 */
internal object BillingKitExt {

    /**
     * Convert a [BillingKit] instance into a list of [LedgerManager.Purchase].
     */
    fun BillingKit.getLedgerPurchases(): List<LedgerManager.Purchase> = purchasedProducts().getAll().map {
        val productId = it.productId
        // A missing details entry is not SubscriptionDetails, so the product is classed as
        // Product. Callers must query details first to get subscriptions right.
        val type = if (productDetails().get(productId) is SubscriptionDetails) {
            LedgerManager.Purchase.Type.Subscription
        } else {
            LedgerManager.Purchase.Type.Product
        }
        LedgerManager.Purchase(
            sku = productId.value,
            purchaseToken = it.purchaseToken,
            type = type,
        )
    }
}
