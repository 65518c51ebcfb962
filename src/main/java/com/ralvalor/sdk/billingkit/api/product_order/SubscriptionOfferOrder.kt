package com.ralvalor.sdk.billingkit.api.product_order

import com.ralvalor.sdk.billingkit.api.product_details.SubscriptionDetails
import com.ralvalor.sdk.billingkit.api.product_id.ProductId

/**
 * Product order details for subscription products.
 *
 * @property productId identifier of the subscription product to order
 * @property offerId identifier of the subscription offer to order
 * @property offerToken identify offer pricing
 * @property basePlanId identify base plan of the given product
 */
public data class SubscriptionOfferOrder internal constructor(
    override val productId: ProductId,
    val offerId: String,
    val offerToken: String,
    val basePlanId: String
) : ProductOrder {
    /**
     * The primary constructor is internal, so outside callers build orders only from an Offer, and
     * all four fields come from that one offer, keeping them consistent.
     */
    public constructor(subscriptionOffer: SubscriptionDetails.Offer) : this(
        productId = subscriptionOffer.productId,
        offerId = subscriptionOffer.id,
        offerToken = subscriptionOffer.token,
        basePlanId = subscriptionOffer.basePlanId
    )
}
