/*
 * Ignores the product list and only checks that the change callback runs off the main thread; on
 * the main thread, require throws IllegalArgumentException with its message.
 */
package dallalia

import android.os.Looper
import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.billingkit.api.purchased_product.PurchasedProduct

class PurchasedProductListener : BillingKit.PurchasedProductApi.Listener {
    override fun onPurchasedProductChanged(purchasedProducts: List<PurchasedProduct>) {
        checkNotMainThread()
    }

    private fun checkNotMainThread() {
        require(Looper.getMainLooper().thread != Thread.currentThread()) {
            "Require to be on a non-main thread"
        }
    }
}
