/*
 * Tests the ledger manager against a local server with all routes. Each test builds a manager from
 * a BaseConfig and a token provider backed by the mutable token field, and waits until the manager
 * reaches INITIALIZED. It then checks the inventory after refreshes, purchase validations, a
 * migration from older storage, or direct parsing. BillingServers.reset before each test clears
 * which tokens the server holds active, and server.calls records every request, so tests can
 * assert how many requests were made. Setting token to null makes both the getter and refreshToken
 * of the provider return null.
 */
package com.ralvalor.sdk.ledger

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import callanix.LedgerInventoryParser
import com.priraren.swipewipe.stubs.server.BillingServers
import com.priraren.swipewipe.stubs.server.LocalServer
import com.ralvalor.sdk.basekit.BaseConfig
import com.ralvalor.sdk.basekit.device_type.MobileService
import com.ralvalor.sdk.basekit.store_distribution.StoreDistribution
import org.json.JSONException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LedgerTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: LocalServer
    /**
     * Mutable so a test can drop it; both provider members read it on every call.
     */
    private var token: LedgerAccountTokenProvider.Token? = LedgerAccountTokenProvider.Token("t1", "Bearer")

    private val tokens = object : LedgerAccountTokenProvider {
        override val token get() = this@LedgerTest.token
        override fun refreshToken() = this@LedgerTest.token
    }

    @Before
    fun startServer() {
        BillingServers.reset()
        server = LocalServer(LocalServer.allRoutes()).start()
        server.installIntoSdk()
    }

    @After
    fun stopServer() = server.shutdown()

    private fun initializedManager(): LedgerManager {
        val baseConfig = BaseConfig.create(app, "gcp", "swipewipe", "app-token", MobileService.GMS, StoreDistribution.GOOGLE, true)
        val manager = LedgerModule(LedgerConfig.Builder().build(baseConfig, tokens)).createLedgerManager().initialize()
        // Work posted to Robolectric's main looper only runs when the shadow looper is idled, so
        // the loop alternates idling and short sleeps until the state is INITIALIZED.
        while (manager.initialization != LedgerManager.Initialization.INITIALIZED) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return manager
    }

    @Test
    fun freshUserInventoryIsFetchedCachedAndHasNoFeature() {
        val manager = initializedManager()
        // A fresh user has no inventory until one is fetched.
        assertNull(manager.inventory)

        manager.refreshInventorySynchronous()

        // The server's answer for a fresh user parses into four empty lists.
        assertEquals(LedgerInventory(emptyList(), emptyList(), emptyList(), emptyList()), manager.inventory)
        val overview = server.calls.single { it.path == "/overview" }
        assertEquals("Bearer t1", overview.header("Authorization"))
        assertEquals("android/swipewipe/2.03.03", overview.header("User-Agent"))
        // a new manager reads the cached inventory without a request
        assertEquals(manager.inventory, initializedManager().inventory)
        assertEquals(1, server.calls.size)
    }

    @Test
    fun validatedPurchaseGivesItsFeatureOnlyWhenTheServerHoldsItActive() {
        val manager = initializedManager()
        // A subscription purchase; its sku is checked against the inventory after validation.
        val purchase = LedgerManager.Purchase("gms.premium.p0d.r.p1y.03999", "tok-1", LedgerManager.Purchase.Type.Subscription)

        // The server does not hold tok-1 active yet, so validation leaves no feature.
        manager.validatePurchasesSynchronous(listOf(purchase))
        assertTrue(manager.inventory!!.features.isEmpty())

        // From here the server holds tok-1 active with the feature "swipewipe.premium".
        BillingServers.activate("tok-1", "swipewipe.premium")
        manager.validatePurchasesSynchronous(listOf(purchase))
        // The app key "swipewipe" and ANDROID match the BaseConfig the manager was built with.
        assertEquals(listOf(LedgerFeature("swipewipe", LedgerManager.DeviceType.ANDROID, "swipewipe.premium")), manager.inventory!!.features)
        assertEquals("gms.premium.p0d.r.p1y.03999", manager.inventory!!.subscriptions.single().sku)
        // the ledger now answers the overview with it
        manager.clearStorageAndRam()
        manager.refreshInventorySynchronous()
        assertEquals("swipewipe.premium", manager.inventory!!.features.single().featureId)
    }

    @Test
    fun failuresLeaveTheInventoryAsItWas() {
        val manager = initializedManager()
        try {
            // An empty list is rejected with "Nothing to validate" before any request.
            manager.validatePurchasesSynchronous(emptyList())
            fail()
        } catch (e: LedgerManager.ValidatePurchasesSynchronousException) {
            assertEquals("Nothing to validate", e.message)
        }
        // This refresh is the single request counted by the last assertion.
        manager.refreshInventorySynchronous()
        val cached = manager.inventory

        // From here the provider gives no token: the refresh makes no request and validation
        // throws "No token".
        token = null
        manager.refreshInventorySynchronous()
        try {
            manager.validatePurchasesSynchronous(listOf(LedgerManager.Purchase("sku", "tok", LedgerManager.Purchase.Type.Product)))
            fail()
        } catch (e: LedgerManager.ValidatePurchasesSynchronousException) {
            assertEquals("No token", e.message)
        }
        // Neither failed call changed the inventory from the earlier refresh.
        assertEquals(cached, manager.inventory)
        assertEquals(1, server.calls.size)
    }

    @Test
    fun featuresOfTheV1KitAreMigratedWhenNothingIsStored() {
        // Writes storage in the older format: one valid JSON feature and one entry that is not
        // JSON.
        app.getSharedPreferences("account-kit_storage", Context.MODE_PRIVATE).edit()
            .putStringSet("features", setOf("""{"feature_id":"old.premium"}""", "not json")).commit()

        val manager = initializedManager()

        // Only the valid entry becomes a feature, with the app key from BaseConfig and device
        // ANDROID, and no request is made.
        assertEquals(listOf(LedgerFeature("swipewipe", LedgerManager.DeviceType.ANDROID, "old.premium")), manager.inventory!!.features)
        assertTrue(server.calls.isEmpty())
    }

    @Test
    fun parserReadsEachKindAndMapsUnknownDevicesAndMissingLists() {
        // No "subscriptions" key gives an empty list, "web" maps to UNKNOWN, and features nest as
        // app, then device, then feature id.
        val inventory = LedgerInventoryParser.parseInventory(
            """{"products":[{"sku":"p","app_key":"a","device_type":"web","purchased_at":5}],
               "consumables":[{"sku":"c","app_key":"a","device_type":"ios","purchased_at":6,"consumed":true}],
               "features":{"a":{"ios":{"f1":{}},"android":{"f2":{}}}}}"""
        )
        assertTrue(inventory.subscriptions.isEmpty())
        assertEquals(LedgerProduct("p", "a", LedgerManager.DeviceType.UNKNOWN, 5), inventory.products.single())
        assertEquals(LedgerConsumable("c", "a", LedgerManager.DeviceType.IOS, 6, true, null), inventory.consumables.single())
        // f2 (android) comes before f1 (ios), the reverse of their order in the JSON.
        assertEquals(listOf("f2", "f1"), inventory.features.map { it.featureId })
        assertEquals(LedgerManager.DeviceType.ANDROID, inventory.features.first().deviceType)
        try {
            // A product missing its required fields throws JSONException instead of being skipped.
            LedgerInventoryParser.parseInventory("""{"products":[{"sku":"p"}]}""")
            fail()
        } catch (expected: JSONException) {
        }
    }
}
