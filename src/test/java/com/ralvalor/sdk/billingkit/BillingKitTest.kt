/*
 * Robolectric tests of BillingKit against PlayStoreStandIn and a LocalServer with all routes. The
 * tests cover product detail mapping, purchases, restore, consumption and free-trial overrides.
 * Each test builds kits through startedKit and drives them with the buy and ownedAfterRefresh
 * helpers. All three helpers block on the local waitUntil, which pumps the main looper so
 * callbacks posted there can run. A purchase only succeeds once a test has set it in the store,
 * and it is marked verified only when BillingServers has activated its token.
 */
package com.ralvalor.sdk.billingkit

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.PlayStoreStandIn
import com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails
import com.android.billingclient.api.ProductDetails.PricingPhase
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails
import com.android.billingclient.api.Purchase
import com.priraren.swipewipe.stubs.server.BillingServers
import com.priraren.swipewipe.stubs.server.LocalServer
import com.ralvalor.sdk.basekit.BaseConfig
import com.ralvalor.sdk.basekit.device_type.MobileService
import com.ralvalor.sdk.basekit.store_distribution.StoreDistribution
import com.ralvalor.sdk.billingkit.api.product_details.ManagedProductDetails
import com.ralvalor.sdk.billingkit.api.product_details.SubscriptionDetails
import com.ralvalor.sdk.billingkit.api.product_id.ProductId
import com.ralvalor.sdk.billingkit.api.purchased_product.PurchasedProduct
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicReference
import com.android.billingclient.api.ProductDetails as StoreProductDetails

@RunWith(RobolectricTestRunner::class)
class BillingKitTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: LocalServer
    /**
     * The activity is built lazily, on the first purchase in a test.
     */
    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    private val yearly = ProductId("gms.premium.ft.p3d.r.p1y.03999")
    private val lifetime = ProductId("lifetime")

    @Before
    fun setUp() {
        PlayStoreStandIn.reset()
        BillingServers.reset()
        server = LocalServer(LocalServer.allRoutes()).start()
        server.installIntoSdk()
        // The store offers two products: the yearly subscription, with one phase whose offer id is
        // null, and lifetime as a one-time product at 9_990_000 micros.
        PlayStoreStandIn.setProductDetails(
            StoreProductDetails(yearly.value, listOf(SubscriptionOfferDetails("p1y", null, "offer-token", listOf("base"),
                listOf(PricingPhase("P1Y", "39,99 €", 39_990_000, "EUR", 0, 1))))),
            StoreProductDetails(lifetime.value, OneTimePurchaseOfferDetails("9,99 €", 9_990_000, "EUR")),
        )
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * The condition is polled until it holds. Each round idles the main looper so callbacks posted
     * there can run, then sleeps 5 ms. After 10 s, check throws IllegalStateException("timed
     * out").
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Each call builds a new BaseConfig and a new kit, so state held by a kit is not shared. The
     * wait compares the status for equality with Initialized(true), so any other status keeps
     * polling until the timeout. A null offers value applies no free-trial override.
     */
    private fun startedKit(offers: BillingConfig.OverrideParameters.Offers? = null): BillingKit {
        val baseConfig = BaseConfig.create(app, "gcp", "swipewipe", "app-token", MobileService.GMS, StoreDistribution.GOOGLE, true)
        val config = BillingConfig.Builder().setOverrideParameters(BillingConfig.OverrideParameters(offers)).build(baseConfig)
        val kit = BillingModule(config).getBillingKit()
        kit.initialization().startAsync()
        waitUntil { kit.initialization().status == BillingKit.InitializationApi.Status.Initialized(true) }
        return kit
    }

    private fun buy(kit: BillingKit, productId: ProductId): Boolean {
        val details = (kit.productDetails().query(listOf(productId)) as BillingKit.ProductDetailsApi.QueryResult.Success).detailsList
        val result = AtomicReference<Boolean>()
        kit.productOrders().purchaseAsync(activity, kit.backwardCompatibility().getOrder(details.single())!!) { result.set(it) }
        waitUntil { result.get() != null }
        return result.get()
    }

    /**
     * The listener is added before the refresh so that the refresh's result is captured. Sorting
     * by id gives "gms.premium.ft.p3d.r.p1y.03999" before "lifetime", which is the order the
     * restore test expects.
     */
    private fun ownedAfterRefresh(kit: BillingKit): List<PurchasedProduct> {
        val seen = AtomicReference<List<PurchasedProduct>>()
        kit.purchasedProducts().addListener { seen.set(it) }
        kit.purchasedProducts().refreshAsync()
        waitUntil { seen.get() != null }
        return seen.get().sortedBy { it.productId.value }
    }

    @Test
    fun productDetailsAreQueriedFromTheStore() {
        val kit = startedKit()

        val result = kit.productDetails().query(listOf(yearly, lifetime)) as BillingKit.ProductDetailsApi.QueryResult.Success
        val subscription = result.detailsList.filterIsInstance<SubscriptionDetails>().single()
        // The store's null offer id becomes "sdk_no_offer_id". The phase (cycles 0, recurrence 1)
        // becomes INFINITE_RECURRING with its cycle count moved to the front, and each offer keeps
        // its product id.
        assertEquals(listOf(SubscriptionDetails.Offer("sdk_no_offer_id", "p1y", "offer-token", listOf("base"),
            listOf(SubscriptionDetails.PricingPhase(0, "P1Y", "39,99 €", 39_990_000, "EUR",
                SubscriptionDetails.PricingPhase.RecurrenceMode.INFINITE_RECURRING)), yearly)), subscription.offers)
        // The one-time product maps to ManagedProductDetails in the order id, formatted price,
        // currency, micros.
        assertEquals(ManagedProductDetails(lifetime, "9,99 €", "EUR", 9_990_000), kit.productDetails().get(lifetime))
        // A single P1Y phase gives the Yearly billing period.
        assertEquals(BillingKit.BackwardCompatibilityApi.BillingPeriod.Yearly, kit.backwardCompatibility().computeBillingPeriod(subscription))

        // An id the store does not know gives Error, not a Success with an empty list.
        assertEquals(BillingKit.ProductDetailsApi.QueryResult.Error, kit.productDetails().query(listOf(ProductId("unknown"))))
    }

    @Test
    fun onlyAPurchaseSetByATestIsMadeAndTheServerDecidesIfItIsVerified() {
        val kit = startedKit()
        // With no purchase set in the store, buying returns false and nothing is owned.
        assertFalse(buy(kit, yearly))
        assertTrue(kit.purchasedProducts().getAll().isEmpty())

        PlayStoreStandIn.setPurchase(Purchase(yearly.value, "tok-yearly", 1))
        BillingServers.activate("tok-yearly", "swipewipe.premium")
        assertTrue(buy(kit, yearly))
        // The last field is true because the server activated "tok-yearly".
        assertEquals(listOf(PurchasedProduct(yearly, "tok-yearly", 1, true)), kit.purchasedProducts().getAll())
        val validation = server.calls.last { it.path == "/validate/standalone/purchase" }
        // The app token passed to BaseConfig.create is sent as X-App-Key, and the yearly product
        // is reported as a subscription.
        assertEquals("app-token", validation.header("X-App-Key"))
        assertEquals("subscription", validation.json().getJSONArray("in_apps").getJSONObject(0).getString("in_app_type"))

        PlayStoreStandIn.setPurchase(Purchase(lifetime.value, "tok-lifetime", 1))
        // The lifetime token was never activated, so the product is owned but its last field is
        // false.
        assertTrue(buy(kit, lifetime))
        assertEquals(PurchasedProduct(lifetime, "tok-lifetime", 1, false), kit.purchasedProducts().getAll().single { it.productId == lifetime })
    }

    @Test
    fun restoreListsTheStorePurchasesAndFallsBackToVerifiedOnesWhenTheServerFails() {
        // Both purchases are in the store, but only the yearly token is activated on the server.
        PlayStoreStandIn.setPurchase(Purchase(yearly.value, "tok-yearly", 1))
        PlayStoreStandIn.setPurchase(Purchase(lifetime.value, "tok-lifetime", 1))
        BillingServers.activate("tok-yearly", "swipewipe.premium")
        val kit = startedKit()
        buy(kit, yearly)
        buy(kit, lifetime)

        // A fresh kit that refreshes with the server up lists both store purchases with their
        // verified flags.
        assertEquals(listOf(PurchasedProduct(yearly, "tok-yearly", 1, true), PurchasedProduct(lifetime, "tok-lifetime", 1, false)),
            ownedAfterRefresh(startedKit()))

        // With the server down, a fresh kit keeps only the yearly purchase, which had been
        // verified.
        server.shutdown()
        assertEquals(listOf(PurchasedProduct(yearly, "tok-yearly", 1, true)), ownedAfterRefresh(startedKit()))
    }

    @Test
    fun consumeRemovesTheProductFromTheStoreAndTheKit() {
        PlayStoreStandIn.setPurchase(Purchase(lifetime.value, "tok-lifetime", 1))
        BillingServers.activate("tok-lifetime", "swipewipe.coins")
        val kit = startedKit()
        buy(kit, lifetime)
        val product = kit.purchasedProducts().getAll().single()

        // The first consume succeeds and empties both the kit and a refresh. Consuming the same
        // product again then returns false.
        assertTrue(kit.purchasedProducts().consume(product))
        assertTrue(kit.purchasedProducts().getAll().isEmpty())
        assertTrue(ownedAfterRefresh(kit).isEmpty())
        assertFalse(kit.purchasedProducts().consume(product))
    }

    @Test
    fun freeTrialOverridesAddOrDropTheLeadingFreePhase() {
        // EligibleToFreeTrial puts a P3D phase in front of the store's single P1Y phase, which
        // gives 3 free-trial days.
        val eligible = startedKit(BillingConfig.OverrideParameters.Offers.EligibleToFreeTrial)
        val withTrial = (eligible.productDetails().query(listOf(yearly)) as BillingKit.ProductDetailsApi.QueryResult.Success)
            .detailsList.single() as SubscriptionDetails
        assertEquals(listOf("P3D", "P1Y"), withTrial.offers.single().pricingPhases.map { it.billingPeriod })
        assertEquals(3, eligible.backwardCompatibility().computeNumberOfFreeTrialDays(withTrial))

        // The store now offers a free P1W phase (1 cycle, recurrence 2) before P1Y.
        PlayStoreStandIn.setProductDetails(StoreProductDetails(yearly.value, listOf(SubscriptionOfferDetails("p1y", "trial", "t", emptyList(),
            listOf(PricingPhase("P1W", "Free", 0, "EUR", 1, 2), PricingPhase("P1Y", "39,99 €", 39_990_000, "EUR", 0, 1))))))
        val notEligible = startedKit(BillingConfig.OverrideParameters.Offers.NotEligibleToFreeTrial)
        val withoutTrial = (notEligible.productDetails().query(listOf(yearly)) as BillingKit.ProductDetailsApi.QueryResult.Success)
            .detailsList.single() as SubscriptionDetails
        // NotEligibleToFreeTrial drops the leading free phase, leaving only P1Y and 0 trial days.
        assertEquals(listOf("P1Y"), withoutTrial.offers.single().pricingPhases.map { it.billingPeriod })
        assertEquals(0, notEligible.backwardCompatibility().computeNumberOfFreeTrialDays(withoutTrial))
    }
}
