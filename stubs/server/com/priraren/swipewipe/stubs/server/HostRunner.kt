package com.priraren.swipewipe.stubs.server

import androidx.startup.AppInitializer
import com.android.billingclient.api.PlayStoreStandIn
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.PricingPhase
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails
import java.io.File
import org.json.JSONObject
import androidx.work.impl.WorkManagerImpl
import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox

/**
 * Robolectric as the app's host, doing the part it leaves out by default: Android creates the content
 * providers that the app's manifest declares (Firebase's, WorkManager's) after the Application is made and
 * before its onCreate. Robolectric 4.18.1 can do that too, but nothing turns it on; this runner turns it on
 * for its own tests only (the sandbox is shared with other test classes). Each test is a new process of
 * the app: the servers (the local server program) answer before the application is made, the Play store
 * stand-in sells the app's products (the subscriptions of its bundle, src/main/assets/mwm_bundle.json; nothing
 * bought), and WorkManager starts anew.
 */
class HostRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        sandbox.bootstrappedClass<Any>(HostProcess::class.java).getMethod("begin").invoke(null)
        installContentProviders(sandbox, true)
        try {
            super.beforeTest(sandbox, method, bootstrappedMethod)
        } finally {
            installContentProviders(sandbox, false)
        }
    }

    private fun installContentProviders(sandbox: Sandbox, on: Boolean) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, on)
    }
}

/** The host's part at the start of each process, run in the sandbox. */
object HostProcess {
    @JvmStatic
    fun begin() {
        LocalServer.shared.installIntoSdk()
        PlayStoreStandIn.reset()
        PlayStoreStandIn.setProductDetails(*appCatalogue().toTypedArray())
        // WorkManager is made once per process by androidx.startup: the ones of the last test go with it
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    /** The subscriptions of the app's bundle as the store lists them: a free trial phase when the bundle gives one. */
    private fun appCatalogue(): List<ProductDetails> {
        val skus = JSONObject(File("src/main/assets/mwm_bundle.json").readText()).getJSONArray("available_skus")
        return (0 until skus.length()).map { skus.getJSONObject(it) }.filter { it.getString("sku_type") == "subscription" }.map { sku ->
            val price = sku.getString("sku_price")
            val phases = listOfNotNull(
                sku.getInt("sku_free_period").takeIf { it > 0 }?.let { PricingPhase("P${it}D", "Free", 0, "USD", 1, 2) },
                PricingPhase(sku.getString("sku_duration"), "$$price", (price.toDouble() * 1_000_000).toLong(), "USD", 0, 1),
            )
            ProductDetails(sku.getString("sku_name"), listOf(SubscriptionOfferDetails(sku.getString("sku_duration").lowercase(), null, "offer-" + sku.getString("sku_name"), emptyList(), phases)))
        }
    }
}
