/*
 * Base class for purchase operations that turns a billing client response code and purchase list
 * into a PurchaseOperationResult carrying the operation's input. Success requires an OK code and a
 * non-empty list, and each purchase becomes a StorePurchase. Every other outcome becomes an Error
 * whose code depends only on the response code.
 */
package torrevel

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.ralvalor.sdk.billingkit.api.product_id.ProductId
import com.ralvalor.sdk.billingkit.internal.StorePurchase
import com.ralvalor.sdk.billingkit.internal.store_service.PurchaseOperationInput
import com.ralvalor.sdk.billingkit.internal.store_service.PurchaseOperationResult

internal abstract class PurchaseOperation(open val input: PurchaseOperationInput) {

    /**
     * Open so that subclasses can replace this mapping.
     */
    open fun toPurchaseResult(responseCode: Int, purchases: List<Purchase>?): PurchaseOperationResult =
        if (responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty()) {
            Log.d(LOG_TAG, "Purchase operation succeeded -> $purchases")
            PurchaseOperationResult.Success(
                input,
                purchases.map {
                    StorePurchase(
                        productId = ProductId(it.products[0]),
                        purchaseToken = it.purchaseToken,
                        quantity = it.quantity
                    )
                }
            )
        } else {
            Log.d(LOG_TAG, "Error while purchasing. Response code: $responseCode")
            PurchaseOperationResult.Error(
                input,
                if (responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                    PurchaseOperationResult.Error.Code.STORE_SERVICE_UNAVAILABLE
                } else {
                    PurchaseOperationResult.Error.Code.UNSPECIFIED
                }
            )
        }

    private companion object {
        const val LOG_TAG = "PurchaseOp"
    }
}
