/*
 * Drives the publishing facade Mwm in the order the app calls it, against the shared local server
 * and the billing, heartbeat and A/B test servers, with the tests run in name order in one
 * process. Startup happens once: the first @Before runs Started.start, which initializes Mwm,
 * waits until consent can be asked, asks it from a built activity and waits for INITIALIZED. Later
 * tests copy the lifecycle callbacks registered on that first Application into their own. Each
 * test adds a listener that appends to its own events list. The store test puts the billing server
 * back and restores purchases at its end, so premium is off again for later tests.
 */
package com.ralvalor.sdk.publishing

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.PlayStoreStandIn
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.priraren.swipewipe.stubs.server.AbTestResolverServer
import com.priraren.swipewipe.stubs.server.BillingServers
import com.priraren.swipewipe.stubs.server.EventCollector
import com.priraren.swipewipe.stubs.server.HeartbeatServer
import com.priraren.swipewipe.stubs.server.HostRunner
import com.priraren.swipewipe.stubs.server.LocalServer
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen
import com.ralvalor.sdk.accountkit2.AccountManager
import com.ralvalor.sdk.adskit.internal.rewardedvideo.LoadingRewardedVideoActivity
import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.billingkit.api.product_id.ProductId
import com.ralvalor.sdk.ledger.LedgerManager
import com.ralvalor.sdk.publishing.internal.KitsState
import com.ralvalor.sdk.publishing.internal.PurchaseAutoSyncStatus
import com.ralvalor.sdk.publishing.internal.ServiceLocator
import com.ralvalor.sdk.publishing.internal.UserStateAutoRefreshStatus
import com.ralvalor.sdk.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import rendaria.DynamicScreen2
import java.util.concurrent.atomic.AtomicReference

/**
 * The SDK as the app starts and calls it (SwipeApp.initializeMwm, then the consent of SplashActivity),
 * against the local server and the stand-ins. Mwm is a process-wide singleton: the first test to run
 * starts it, the others find it started. The ads test runs first: the rewarded video's loading screen
 * is started from the application the SDK was given.
 */
@RunWith(HostRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class MwmTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Shared and never shut down here, so server.calls holds requests from the startup onward.
     */
    private val server = LocalServer.shared
    /**
     * A new list for each test instance; the listener added in startOnce writes into the list of
     * the instance that added it.
     */
    private val events = mutableListOf<String>()

    @Before
    fun startOnce() {
        EventCollector.clear()
        // Started is an object, so its done flag survives from one test instance to the next.
        if (!Started.done) Started.start(app)
        // one application per process: the activities of this test reach the callbacks the SDK registered
        else callbacksOf(Started.app).forEach(app::registerActivityLifecycleCallbacks)
        // Listeners are added on every test and never removed.
        Mwm.addListener(object : Listener() {
            override fun onPremiumChanged() { events += "premium" }
            override fun onRestorePurchasesCompleted() { events += "restored" }
            override fun onOnboardingCompleted() { events += "onboarding" }
            override fun onInterstitialDismissed() { events += "interstitial_dismissed" }
            override fun onNativeAdLoaded(view: ViewGroup) { events += "native_loaded" }
        })
    }

    /**
     * Holds what only startup can observe: the status before consent and the callbacks seen during
     * startup, both checked by the initialize test.
     */
    private object Started {
        var done = false
        lateinit var app: Application
        val before = mutableListOf<String>()
        lateinit var statusBeforeConsent: InitializationStatus

        fun start(app: Application) {
            done = true
            this.app = app
            // "sw_only_control" offers only "control", which the control-variation test relies on.
            val configuration = Configuration.Builder()
                .abTestVariations(mapOf("sw_ab_test_no_ads" to listOf("default_values", "ads_disabled"), "sw_only_control" to listOf("control")))
                .build(app, listOf(Placement("SWP#app_launch#onboarding", true), Placement("SWP#anywhere#store", false)))
            Mwm.initialize(configuration)
            // Added after initialize, so before only records callbacks that fire from this point
            // on.
            Mwm.addListener(object : Listener() {
                override fun onInitializationStatusChanged() { before += "status" }
                override fun onGdprConsentReadyTobeAsked() { before += "consent_ready" }
            })
            val splash = Robolectric.buildActivity(Activity::class.java).setup().get()
            // The status read right after this is expected to be INITIALIZING, because consent has
            // not been asked yet.
            waitUntil(stepMillis = 200, timeoutMillis = 30_000) { Mwm.isGdprConsentReadyToBeAsked() }
            statusBeforeConsent = Mwm.getInitializationStatus()
            Mwm.askForGdprConsent(splash)
            waitUntil(stepMillis = 200, timeoutMillis = 30_000) { Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun callbacksOf(app: Application) = (Application::class.java.getDeclaredField("mActivityLifecycleCallbacks")
        .apply { isAccessible = true }.get(app) as ArrayList<Application.ActivityLifecycleCallbacks>).toList()

    private fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Runs the tasks queued on Robolectric's paused main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun initializeStartsEveryKitAndTheFacadeJobsRun() {
        // initialize: the kits reach their servers; the ads kit waits for the app to ask for consent
        assertEquals(InitializationStatus.INITIALIZING, Started.statusBeforeConsent)
        assertTrue(Started.before.toString(), Started.before.containsAll(listOf("status", "consent_ready")))
        assertEquals(InitializationStatus.INITIALIZED, Mwm.getInitializationStatus())
        assertFalse(Mwm.isGdprConsentReadyToBeAsked())
        // Once initialized, consent is no longer ready to be asked, and asking again throws.
        assertThrows(IllegalStateException::class.java) { Mwm.askForGdprConsent(activity()) }
        val paths = server.calls.map { it.path }
        // Both paths must appear among all calls since startup, the server being shared.
        assertTrue(paths.toString(), paths.containsAll(listOf("/anonymous/register", "/overview")))
        // premium: the ledger's inventory has no feature listed in the bundle
        assertFalse(Mwm.isPremium())

        // events: the installation id, the Firebase id and the activity report
        Mwm.setFirebaseInstallationId("firebase-1")
        // A custom event arrives at the collector as "activity_report", with its content inside
        // the JSON of "value".
        Mwm.sendEvent("swipe", "month_done")
        waitUntil(stepMillis = 200) { EventCollector.ofType("activity_report").isNotEmpty() }
        val event = EventCollector.ofType("activity_report").single()
        assertEquals(Mwm.getInstallationId(), event.fields.getString("installation_id"))
        assertEquals("firebase-1", event.fields.getString("firebase_app_instance_id"))
        assertEquals("month_done", JSONObject(event.fields.getString("value")).getString("activity_report_content"))

        // A/B test: resolved by the server among the given variations
        val resolved = AtomicReference<String>()
        // The callback comes on another thread; the AtomicReference makes its value visible to the
        // test thread.
        Mwm.resolveAbtest("sw_ab_test_no_ads", "default_values") { resolved.set(it) }
        waitUntil(stepMillis = 200) { resolved.get() != null }
        assertTrue(resolved.get() in listOf("default_values", "ads_disabled"))
        // After resolution, the synchronous getter returns the same variation.
        assertEquals(resolved.get(), Mwm.getResolvedAbTestVariation("sw_ab_test_no_ads", "default_values"))
    }

    @Test
    fun theControlVariationGivesTheDefaultOnlyWhenNotResolvedByTheServer() {
        // A test that was never resolved gives back the default passed in.
        assertEquals("fallback", Mwm.getResolvedAbTestVariation("sw_never_resolved", "fallback"))
        AbTestResolverServer.variations["sw_only_control"] = listOf("control")
        val resolved = AtomicReference<String>()
        Mwm.resolveAbtest("sw_only_control", "fallback") { resolved.set(it) }
        waitUntil(stepMillis = 200) { resolved.get() != null }
        // Once the server has resolved it, "control" is returned instead of the default.
        assertEquals("control", Mwm.getResolvedAbTestVariation("sw_only_control", "fallback"))
    }

    @Test
    fun bothPlacementsOpenTheirScreenAndTheOnboardingCompletes() {
        assertFalse(Mwm.isOnBoardingCompleted())
        val caller = activity()
        for (placement in listOf("SWP#app_launch#onboarding", "SWP#anywhere#store")) {
            Mwm.startDynamicScreen(caller, placement)
            // nextStartedActivity consumes the recorded intent, so each loop round only sees the
            // intent for its own placement.
            val intent = shadowOf(caller).nextStartedActivity
            assertEquals(placement, PageContainerActivity::class.java.name, intent.component!!.className)
            // The screen is built from that intent, closed with back, then torn down; idling runs
            // its queued work before the next placement.
            val screen = Robolectric.buildActivity(PageContainerActivity::class.java, intent).setup()
            screen.get().onBackPressedDispatcher.onBackPressed()
            screen.pause().stop().destroy()
            idle()
        }
        Mwm.startDynamicScreen(caller, "SWP#unknown")
        // An unknown placement starts no activity.
        assertNull(shadowOf(caller).nextStartedActivity)

        // the onboarding's complete action
        DynamicScreen.getOnBoardingManager().markOnBoardingComplete()
        idle()
        assertTrue(Mwm.isOnBoardingCompleted())
        assertTrue(events.toString(), "onboarding" in events)
    }

    private fun buyInTheStore(sku: String): String {
        val result = AtomicReference<String>()
        // Buys through the dynamic screen's billing delegate; the result is whichever completion
        // gets called.
        DynamicScreen2.billingDelegate.handleBuy(activity(), sku, false, object : BillingDelegate.BuyCompletion {
            override fun succeeded() = result.set("succeeded")
            override fun failed() = result.set("failed")
        })
        waitUntil(stepMillis = 100) { result.get() != null }
        return result.get()
    }

    @Test
    fun theStoreBuyAndRestorePurchasesGivePremiumOnlyForAPremiumFeature() {
        val yearly = "gms.premium.p0d.r.p1y.03999"
        // The product details are set on PlayStoreStandIn and queried through the billing kit
        // before any buy.
        PlayStoreStandIn.setProductDetails(ProductDetails(yearly, listOf(ProductDetails.SubscriptionOfferDetails("p1y", null, "offer-token", listOf("base"),
            listOf(ProductDetails.PricingPhase("P1Y", "39,99 €", 39_990_000, "EUR", 0, 1))))))
        ServiceLocator.instance!!.billingProvider.billingKit.productDetails().query(listOf(ProductId(yearly)))

        // unpaid stays unpaid; a purchase the ledger does not hold active gives nothing
        assertEquals("failed", buyInTheStore(yearly))
        // The buy now succeeds, yet premium stays off because the ledger does not hold tok-1
        // active.
        PlayStoreStandIn.setPurchase(Purchase(yearly, "tok-1", 1))
        assertEquals("succeeded", buyInTheStore(yearly))
        assertFalse(Mwm.isPremium())

        // restore: premium only when the ledger grants a feature listed in the bundle
        BillingServers.activate("tok-1", "swipewipe.other")
        Mwm.restorePurchases()
        assertFalse(Mwm.isPremium())
        BillingServers.activate("tok-1", "swipewipe.premium")
        Mwm.restorePurchases()
        // Idling delivers the restored and premium callbacks to the listener.
        idle()
        assertTrue(Mwm.isPremium())
        assertTrue(events.toString(), events.containsAll(listOf("restored", "premium")))

        // the purchase ended at the ledger: unpaid again, for the other tests of this process
        BillingServers.reset()
        Mwm.restorePurchases()
        assertFalse(Mwm.isPremium())
    }

    @Test
    fun adsLoadAndShowThroughTheirListeners() {
        val activity = activity()
        // Idling lets the load complete before showing; the show callback must get true, and the
        // dismissal event must reach the listener.
        Mwm.loadAdInterstitial(activity)
        idle()
        val dismissed = AtomicReference<Boolean>()
        Mwm.showAdInterstitial(activity) { dismissed.set(it) }
        waitUntil(stepMillis = 500) { dismissed.get() != null }
        assertTrue(dismissed.get())
        assertTrue(events.toString(), "interstitial_dismissed" in events)

        val loaded = AtomicReference<Boolean>()
        Mwm.loadRewardedVideo { loaded.set(it) }
        waitUntil(stepMillis = 500) { loaded.get() != null }
        assertTrue(loaded.get())
        val watched = AtomicReference<Boolean>()
        Mwm.showRewardedVideo { watched.set(it) }
        // The loading screen's intent is started from the application, so the test reads it from
        // shadowOf(app) and builds the activity itself before waiting for the result.
        Robolectric.buildActivity(LoadingRewardedVideoActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        waitUntil(stepMillis = 500) { watched.get() != null }
        assertTrue(watched.get())

        val container = FrameLayout(activity)
        // The binder maps the title and body to the two text views of simple_list_item_2; the
        // title must then read "Ad".
        Mwm.loadNativeAd(MwmNativeAdBinder.Builder().setTitleTextView(android.R.id.text1).setBodyTextView(android.R.id.text2)
            .build(android.R.layout.simple_list_item_2), container)
        waitUntil(stepMillis = 100) { "native_loaded" in events }
        assertEquals("Ad", container.findViewById<TextView>(android.R.id.text1)!!.text)
        Mwm.destroyNativeAd(container)

        // The banner is attached as content and shown; afterwards some view inside it must carry
        // the text "Ad".
        val banner = AdBannerView(activity)
        activity.setContentView(banner)
        banner.show()
        idle()
        assertTrue(banner.findViewsWithText("Ad").isNotEmpty())
    }

    /**
     * Wraps the platform's three-argument findViewsWithText so that it returns the found views as
     * a list.
     */
    private fun ViewGroup.findViewsWithText(text: String) =
        ArrayList<android.view.View>().also { findViewsWithText(it, text, android.view.View.FIND_VIEWS_WITH_TEXT) }

    @Test
    fun customSessionPingsTheServerUntilEnded() {
        // Counts heartbeats for this installation with the kind "cleaning".
        val pings = { HeartbeatServer.count(Mwm.getInstallationId(), "cleaning") }
        Mwm.startCustomSession("cleaning")
        // At least two pings show the session repeats and does not just ping once.
        waitUntil(stepMillis = 500, timeoutMillis = 30_000) { pings() >= 2 }
        Mwm.endCustomSession("cleaning")
        var rounds = 0
        waitUntil(stepMillis = 500) { rounds++ >= 10 } // a beat already on its way may still land
        // The count after ten rounds is the baseline; sixty more rounds of 500 ms steps must not
        // add to it.
        val after = pings()
        rounds = 0
        waitUntil(stepMillis = 500) { rounds++ >= 60 }
        assertEquals(after, pings())
    }

    @Test
    fun theKitsAreInitializedOnlyWhenEveryStateIsFinal() {
        // All six states final, billing started successfully.
        val final = KitsState(AccountManager.Status.INITIALIZED, BillingKit.InitializationApi.Status.Initialized(true), true,
            LedgerManager.Initialization.INITIALIZED, PurchaseAutoSyncStatus.SYNCED, UserStateAutoRefreshStatus.REFRESHED)
        assertTrue(final.isFullyInitialized())
        // a failed billing start counts as initialized
        assertTrue(final.copy(billingKitInitializationStatus = BillingKit.InitializationApi.Status.Initialized(false)).isFullyInitialized())
        // Each copy changes exactly one field to a state that is not final; each must make the
        // result false, with toString as the failure message.
        listOf(
            final.copy(accountManagerStatus = AccountManager.Status.INITIALIZING),
            final.copy(billingKitInitializationStatus = BillingKit.InitializationApi.Status.Initializing),
            final.copy(dynamicScreenFirstSynchroFinished = false),
            final.copy(ledgerManagerInitializationStatus = LedgerManager.Initialization.IDLE),
            final.copy(purchaseAutoSyncStatus = PurchaseAutoSyncStatus.SYNCING),
            final.copy(userStateAutoRefreshStatus = UserStateAutoRefreshStatus.REFRESHING),
        ).forEach { assertFalse(it.toString(), it.isFullyInitialized()) }
    }
}
