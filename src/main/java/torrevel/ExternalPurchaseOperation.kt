/*
 * A PurchaseOperation for external input that uses the base class's result mapping unchanged.
 */
package torrevel

import com.ralvalor.sdk.billingkit.internal.store_service.PurchaseOperationInput

internal class ExternalPurchaseOperation(purchaseOperationInput: PurchaseOperationInput.External) :
    PurchaseOperation(purchaseOperationInput)
