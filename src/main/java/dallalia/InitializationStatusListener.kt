/*
 * Ignores the new status and only checks the callback's thread: require throws
 * IllegalArgumentException when the callback is delivered on the main thread.
 */
package dallalia

import android.os.Looper
import com.ralvalor.sdk.billingkit.BillingKit

class InitializationStatusListener : BillingKit.InitializationApi.Listener {
    override fun onStatusChanged(newStatus: BillingKit.InitializationApi.Status) {
        checkNotMainThread()
    }

    private fun checkNotMainThread() {
        require(Looper.getMainLooper().thread != Thread.currentThread()) {
            "Require to be on a non main thread"
        }
    }
}
