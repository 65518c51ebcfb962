/*
 * End-to-end tests under HostRunner that drive the SDK's kits against a LocalServer started for
 * each test. They check what reaches the store, the ledger and EventCollector. The first test
 * wires an event logger, a ledger with a fixed token and a billing kit whose proxies route
 * purchases through the ledger, then buys one product without and then with a store purchase. The
 * second builds the ledger on an account manager's access token, then checks the Authorization
 * header of the inventory call and the customer-support report. setUp first resets
 * PlayStoreStandIn, BillingServers and EventCollector, so no purchase, activation or event carries
 * over between tests.
 */
package com.ralvalor.sdk.appkits

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.PlayStoreStandIn
import com.android.billingclient.api.ProductDetails.PricingPhase
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails
import com.android.billingclient.api.Purchase
import com.priraren.swipewipe.stubs.server.BillingServers
import com.priraren.swipewipe.stubs.server.EventCollector
import com.priraren.swipewipe.stubs.server.LocalServer
import com.priraren.swipewipe.stubs.server.HostRunner
import com.ralvalor.sdk.accountkit2.AccessToken
import com.ralvalor.sdk.accountkit2.AccountConfig
import com.ralvalor.sdk.accountkit2.AccountManager
import com.ralvalor.sdk.accountkit2.AccountModule
import com.ralvalor.sdk.appkits.helper.billing.BillingHelper
import com.ralvalor.sdk.appkits.helper.customer_support.CustomerSupportHelper
import com.ralvalor.sdk.appkits.helper.ledger.LedgerAccountTokenProviderImpl
import com.ralvalor.sdk.appkits.helper.facebookevent.FacebookEventAwareBillingKit
import com.ralvalor.sdk.appkits.helper.ledger.LedgerAwareBillingKit
import com.ralvalor.sdk.appkits.helper.ledger.LedgerHelper
import com.ralvalor.sdk.billingkit.BillingConfig
import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.billingkit.BillingModule
import com.ralvalor.sdk.billingkit.api.product_id.ProductId
import com.ralvalor.sdk.eventkit.EventConfig
import com.ralvalor.sdk.eventkit.EventModule
import com.ralvalor.sdk.ledger.LedgerAccountTokenProvider
import com.ralvalor.sdk.ledger.LedgerConfig
import com.ralvalor.sdk.ledger.LedgerManager
import com.ralvalor.sdk.ledger.LedgerModule
import com.ralvalor.sdk.productionConfig
import com.ralvalor.sdk.startLocalServer
import com.ralvalor.sdk.waitUntil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.util.concurrent.atomic.AtomicReference
import com.android.billingclient.api.ProductDetails as StoreProductDetails

/** The billing kit wrapped as the publishing layer wraps it: ledger-aware, then Facebook-event-aware. */
@RunWith(HostRunner::class)
class AppKitsHelperTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: LocalServer
    /**
     * The only product the store is given in setUp, so any query for another id has nothing to
     * match.
     */
    private val yearly = ProductId("gms.premium.p0d.r.p1y.03999")

    @Before
    fun setUp() {
        // These objects keep their state between tests, so each one is emptied before the server
        // and product details are set up again.
        PlayStoreStandIn.reset()
        BillingServers.reset()
        EventCollector.clear()
        // Every test's assertions on server.calls read from this instance, which tearDown shuts
        // down.
        server = startLocalServer()
        // One yearly offer with a single phase: 39_990_000 is the micro amount behind "39,99 €",
        // with 0 cycles and recurrence 1, which BillingKitTest shows the kit maps to
        // INFINITE_RECURRING.
        PlayStoreStandIn.setProductDetails(StoreProductDetails(yearly.value, listOf(SubscriptionOfferDetails("p1y", null, "offer", emptyList(),
            listOf(PricingPhase("P1Y", "39,99 €", 39_990_000, "EUR", 0, 1))))))
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun purchaseIsValidatedByTheLedgerBeforeTheCallerIsToldAndEveryStepIsLogged() {
        val config = productionConfig(app)
        val eventLogger = EventModule(EventConfig.Builder().build(config)).eventLogger
        // refreshToken hands back the same token, so the ledger always sends "t1" whatever it asks
        // for.
        val tokens = object : LedgerAccountTokenProvider {
            override val token = LedgerAccountTokenProvider.Token("t1", "Bearer")
            override fun refreshToken() = token
        }
        val ledger = LedgerModule(LedgerConfig.Builder().build(config, tokens)).createLedgerManager().initialize()
        // Listeners are attached only once the ledger reports INITIALIZED.
        waitUntil { ledger.initialization == LedgerManager.Initialization.INITIALIZED }
        // Connects ledger operations to eventLogger, which the wait for the validate_purchase
        // event further down relies on.
        LedgerHelper.installEventsListener(eventLogger, ledger)
        // Kit verification is switched off for every product, and the proxy installer nests the
        // kit: the ledger wrapper sits inside, and the event wrapper sits outside. getBillingKit
        // hands back the outer wrapper, so every purchase passes through both wrappers.
        val kit = BillingModule(BillingConfig.Builder()
            .transactionVerifications { disableForAllProducts() }
            .setProxyInstaller { FacebookEventAwareBillingKit(LedgerAwareBillingKit(it, ledger), eventLogger, app) }
            .build(config)).getBillingKit()
        BillingHelper.installAnalyticsListener(eventLogger, kit)
        kit.initialization().startAsync()
        // Purchases need an initialized kit, so the test blocks here after startAsync.
        waitUntil { BillingKit.InitializationApi.Status.isInitialized(kit.initialization().status) }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // The cast throws ClassCastException if the query does not succeed, and the !! throws NPE
        // if no order exists. The callback result is stored in an AtomicReference so the polling
        // thread sees it, and null means the callback has not run yet.
        fun buy(): Boolean {
            val details = (kit.productDetails().query(listOf(yearly)) as BillingKit.ProductDetailsApi.QueryResult.Success).detailsList
            val result = AtomicReference<Boolean>()
            kit.productOrders().purchaseAsync(activity, kit.backwardCompatibility().getOrder(details.single())!!) { result.set(it) }
            waitUntil { result.get() != null }
            return result.get()
        }

        // With no purchase set in the store, buying fails and the ledger is never asked to
        // validate anything.
        assertFalse(buy())
        assertTrue(server.calls.none { it.path == "/play-store/validate" })

        // The store now returns token "tok-1", and the billing server maps that token to the
        // feature "swipewipe.premium".
        PlayStoreStandIn.setPurchase(Purchase(yearly.value, "tok-1", 1))
        BillingServers.activate("tok-1", "swipewipe.premium")
        assertTrue(buy())
        // The inventory already lists the feature when the purchase callback has returned true;
        // inventory!! throws if the ledger has none.
        assertEquals(listOf("swipewipe.premium"), ledger.inventory!!.features.map { it.featureId })

        // Events reach EventCollector asynchronously, so the test polls every 200 ms until both
        // the billing event and the ledger event are present.
        waitUntil(stepMillis = 200) {
            EventCollector.ofType("billing_kit#sdk#purchase_operation_succeeded").isNotEmpty() &&
                EventCollector.ofType("ledger_kit#sdk#validate_purchase_operation_succeeded_2").isNotEmpty()
        }
        // single() also asserts that validation was logged exactly once.
        val validated = EventCollector.ofType("ledger_kit#sdk#validate_purchase_operation_succeeded_2").single()
        assertTrue(validated.fields.getString("value").contains("swipewipe.premium"))
    }

    @Test
    fun customerSupportReportCarriesTheAccountAndTheLedgerInventoryFetchedWithTheAccountToken() {
        val config = productionConfig(app)
        val accountManager = AccountModule(AccountConfig.Builder().build(config, AccountConfig.App.Environment.PRODUCTION), app)
            .getAccountManager()
        waitUntil { accountManager.getStatus() == AccountManager.Status.INITIALIZED }
        // The cast fails unless the account manager holds a valid token; this value must appear
        // both in the header and in the report.
        val token = (accountManager.getAccessToken().value() as AccessToken.Snapshot.Valid).value
        val ledger = LedgerModule(LedgerConfig.Builder().build(config, LedgerAccountTokenProviderImpl(accountManager)))
            .createLedgerManager().initialize()
        waitUntil { ledger.initialization == LedgerManager.Initialization.INITIALIZED }
        // The synchronous refresh guarantees that an /overview call has been made before its
        // header is read.
        ledger.refreshInventorySynchronous()
        // For example, token "abc" must give the header "Bearer abc", taken from the most recent
        // /overview call.
        assertEquals("Bearer $token", server.calls.last { it.path == "/overview" }.header("Authorization"))

        // sendEvent returns a code that appears in the event's value string, and this code is how
        // the report is found among all collected events.
        val code = CustomerSupportHelper(accountManager, EventModule(EventConfig.Builder().build(config)).eventLogger, ledger).sendEvent()

        waitUntil(stepMillis = 200) { EventCollector.events.any { it.fields.optString("value").contains(code) } }
        // The value field is itself a JSON string, so it is parsed again to read the report's
        // keys.
        val report = JSONObject(EventCollector.events.single { it.fields.optString("value").contains(code) }.fields.getString("value"))
        assertEquals(accountManager.getUser().value().identity.remoteId, report.getString("mwm_user_id"))
        assertEquals(token, report.getString("mwm_access_token"))
        // No purchase is made in this test, so the inventory's features object is empty.
        assertEquals(0, report.getJSONObject("inventory").getJSONObject("features").length())
    }
}
