/*
 * Runs one purchase for a ProductOrder and, when asked, consumes the bought product before
 * reporting the outcome. start launches the purchase through BillingKit, and its callback goes to
 * onPurchaseResult. That function stops early on failure or when no consume is wanted. Otherwise
 * it looks up the matching PurchasedProduct, consumes it and tells the ConsumableProductDelegate.
 * Each path through onPurchaseResult ends in exactly one call to complete, which posts to the main
 * handler, so BuyCompletion is called on that handler's thread.
 */
package com.ralvalor.sdk.appkits.helper.dynamicscreen

import android.app.Activity
import android.os.Handler
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate
import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.billingkit.api.product_order.ProductOrder
import com.ralvalor.sdk.billingkit.api.purchased_product.PurchasedProduct

internal class ConsumableBuyFlow(
    private val billingKit: BillingKit,
    private val mainHandler: Handler,
    private val order: ProductOrder,
    private val consumeAfterPurchase: Boolean,
    private val consumableProductDelegate: DynamicScreenHelper.ConsumableProductDelegate,
    private val completion: BillingDelegate.BuyCompletion
) {

    fun start(activity: Activity) {
        billingKit.productOrders().purchaseAsync(activity, order) { success ->
            onPurchaseResult(this, success)
        }
    }

    private fun complete(succeeded: Boolean, completion: BillingDelegate.BuyCompletion) {
        mainHandler.post { notifyCompletion(succeeded, completion) }
    }

    private companion object {

        private fun onPurchaseResult(consumableBuyFlow: ConsumableBuyFlow, success: Boolean) {
            if (!success) {
                consumableBuyFlow.complete(false, consumableBuyFlow.completion)
                return
            }

            // if the buyCompletion does not need to consumed then finish here
            if (!consumableBuyFlow.consumeAfterPurchase) {
                consumableBuyFlow.complete(true, consumableBuyFlow.completion)
                return
            }


            // Otherwise we need to find the PurchasedProduct in the purchasedProducts list
            var purchasedProduct: PurchasedProduct? = null
            // Takes the first purchased product whose id equals the order's id; if none matches,
            // the flow reports failure and nothing is consumed.
            for (p in consumableBuyFlow.billingKit.purchasedProducts().getAll()) {
                if (p.productId == consumableBuyFlow.order.productId) {
                    purchasedProduct = p
                    break
                }
            }

            if (purchasedProduct == null) {
                consumableBuyFlow.complete(false, consumableBuyFlow.completion)
                return
            }

            val consumed = consumableBuyFlow.billingKit.purchasedProducts()
                .consume(purchasedProduct)

            // The delegate hears the consume result, success or not, before the completion is
            // posted.
            consumableBuyFlow.consumableProductDelegate.onProductConsumed(
                consumableBuyFlow.order.productId.value,
                consumed
            )

            // call back the buyCompletion
            consumableBuyFlow.complete(consumed, consumableBuyFlow.completion)
        }

        /**
         * Runs on the main handler and maps the boolean to exactly one of succeeded or failed.
         */
        private fun notifyCompletion(
            success: Boolean,
            completion: BillingDelegate.BuyCompletion
        ) {
            if (success) {
                completion.succeeded()
            } else {
                completion.failed()
            }
        }
    }
}
