/*
 * Runs AdsKit through its consent, banner, interstitial, rewarded video, native and app-open ad
 * paths on Robolectric, against the local server and the StandInAds classes. Before each test it
 * resets the process-wide instances, some by reflection on private static fields and some through
 * holders. It then starts the server, clears the recorded ads events and builds a fresh activity.
 * Tests advance the main looper with idle. Where the kit reads the wall clock, they move stored
 * times back instead of waiting. Listener status codes are compared as lists, so their order is
 * part of each assertion.
 */
package com.ralvalor.sdk.adskit

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.applovin.mediation.StandInAds
import com.applovin.sdk.AppLovinPrivacySettings
import com.priraren.swipewipe.stubs.server.LocalServer
import com.priraren.swipewipe.stubs.server.AdsEventsTracker
import com.ralvalor.sdk.adskit.AdsKit.InitializationStatus
import com.ralvalor.sdk.adskit.banner.BannerContainer
import com.ralvalor.sdk.adskit.google_ump_consent.GoogleUMPConsentModule
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import com.ralvalor.sdk.adskit.internal.nativead.NativeAdModule
import com.ralvalor.sdk.adskit.internal.rewardedvideo.LoadingRewardedVideoActivity
import com.ralvalor.sdk.adskit.nativead.CustomNativeAdViewBinder
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerSdkTimeout
import com.ralvalor.sdk.appkits_helper_adskit.AdsHelper
import com.ralvalor.sdk.productionConfig
import com.ralvalor.sdk.startLocalServer
import com.ralvalor.sdk.waitUntil
import com.ralvalor.sdk.eventkit.EventLogger
import com.ralvalor.sdk.publishing.internal.AppOpenAdCountdownManager
import com.ralvalor.sdk.publishing.internal.BaseConfigManager
import com.ralvalor.sdk.publishing.internal.BundleManager
import com.ralvalor.sdk.publishing.internal.MwmAdsManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import prirodor.ActivityLifecycleRegistry
import prirodor.BannerManagerHolder
import prirodor.InterstitialManagerHolder
import prirodor.RewardedVideoManagerHolder
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdsKitTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: LocalServer
    private lateinit var activity: Activity

    /**
     * Two parameters let the bundle test supply its own app-open values. The interstitial 30 is
     * the delay the 31 s shift later clears, and the rewarded 5 is the timeoutDuration the timeout
     * event reports.
     */
    private fun config(appOpenAdMinInterval: Int = 60, appOpenAdPlacements: Map<String, String> = mapOf("launch" to "app-open-unit")) =
        AdsConfig.Builder()
            .setBannerConfig(mapOf("home" to "banner-unit"))
            .setInterstitialConfig(30, mapOf("level" to "inter-unit"))
            .setRewardedVideoConfig(5, mapOf("bonus" to "rewarded-unit"))
            .setNativeAdsConfig(mapOf("feed" to "native-unit"))
            .setAppOpenAdConfig(appOpenAdMinInterval, 10, appOpenAdPlacements)
            .build(productionConfig(app))

    @Before
    fun setUp() {
        // AdsKit and its managers are process-wide singletons: start every test from none
        listOf(AdsKit::class.java to "sInstance", NativeAdModule::class.java to "nativeAdsManager",
            Class.forName("com.ralvalor.sdk.adskit.internal.appopenad.AppOpenAdModule") to "appOpenAdManager"
        ).forEach { (type, field) -> type.getDeclaredField(field).apply { isAccessible = true }.set(null, null) }
        BannerManagerHolder.instance = null
        InterstitialManagerHolder.instance = null
        RewardedVideoManagerHolder.instance = null
        ActivityLifecycleRegistry.instance = null
        // The server starts only after every instance is cleared.
        server = startLocalServer()
        AdsEventsTracker.events.clear()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // The timeout test turns answerLoads off; restoring it keeps later tests' loads answered.
        StandInAds.answerLoads = true
        server.shutdown()
    }

    /**
     * With 0 seconds only tasks already due run; a positive value also runs tasks delayed up to
     * that long.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS)

    /**
     * Goes through init and the consent dialog, idling after each, so every ad test starts from
     * INITIALIZED_5.
     */
    private fun initToReady(adsConfig: AdsConfig = config()) {
        AdsKit.init(adsConfig)
        idle()
        AdsKit.showConsentActivity(activity)
        idle()
        assertEquals(InitializationStatus.INITIALIZED_5, AdsKit.getInitializationStatus())
    }

    @Test
    fun initialisesThroughTheConsentDialogToReady() {
        AdsKit.init(config())
        val statuses = mutableListOf<InitializationStatus>()
        val consentEvents = mutableListOf<Int>()
        // The listeners are added after init but before idle, so they see the change idle
        // triggers.
        AdsKit.addInitialisationListener { statuses += AdsKit.getInitializationStatus() }
        AdsKit.addUserConsentListener { consentEvents += it.eventType }
        idle()
        assertEquals(listOf(InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2), statuses)

        assertTrue(AdsKit.showConsentActivity(activity))
        idle()
        assertEquals(InitializationStatus.INITIALIZED_5, statuses.last())
        // the dialog was shown, then answered without consent, which AdsKit stored
        assertEquals(listOf(1, 3), consentEvents)
        // The answer is stored in AppLovin's privacy settings, and a second showConsentActivity
        // returns false.
        assertTrue(AppLovinPrivacySettings.isUserConsentSet(app))
        assertFalse(AdsKit.showConsentActivity(activity))
    }

    @Test
    fun initialisesThroughGoogleUmpConsentAndTheHelperLogsItsEvents() {
        // wired as the publishing layer does it: the UMP consent manager, then the events helper
        val logged = mutableListOf<Pair<String, String>>()
        // Records only logEvent keys and values; the report and start calls are ignored.
        val logger = object : EventLogger {
            override fun logActivityReport(activityName: String, developmentVersion: String) {}
            override fun logActivityReport(activityName: String, eventDetails: JSONObject) {}
            override fun logApplicationStart() {}
            override fun logEvent(key: String, value: String) { logged += key to value }
        }
        val ump = GoogleUMPConsentModule(app, logger)
        AdsKit.init(config(), ump.googleUmpConsentManager)
        AdsHelper.attachAdsListeners(app, logger, null)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        idle()
        assertEquals(InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2, AdsKit.getInitializationStatus())

        assertTrue(AdsKit.showConsentActivity(host))
        // the form is shown from a worker thread that waits for it to be loaded
        waitUntil { AdsKit.getInitializationStatus() == InitializationStatus.INITIALIZED_5 }
        val keys = logged.map { it.first }
        // containsAll checks the events are present, not their order.
        assertTrue(keys.containsAll(listOf("gdpr_google_ump_info_updating", "gdpr_popup_display_v2", "gdpr_popup_click_no_thanks_v2")))

        AdsKit.loadInterstitial(host, "level")
        // The value logged with the last request event is JSON describing the ad.
        val requested = JSONObject(logged.last { it.first == "admediation_requested_v2" }.second)
        assertEquals("INTERSTITIAL", requested.getString("type"))
        assertEquals("inter-unit", requested.getString("med_placement"))
    }

    @Test
    fun consentGivenEarlierSkipsTheDialog() {
        // Consent stored before init makes init reach INITIALIZED_5 in one idle, with no dialog.
        AppLovinPrivacySettings.setHasUserConsent(true, app)
        AdsKit.init(config())
        val consentEvents = mutableListOf<Int>()
        AdsKit.addUserConsentListener { consentEvents += it.eventType }
        idle()
        assertEquals(InitializationStatus.INITIALIZED_5, AdsKit.getInitializationStatus())
        assertEquals(listOf(4), consentEvents)
    }

    @Test
    fun bannerShowsThePlaceholderInABannerContainer() {
        initToReady()
        val revenues = mutableListOf<ILRDEventImpressionData>()
        AdsKit.addILRDListener { revenues += it }
        val container = BannerContainer(activity)
        container.setMetaPlacement("home")
        container.showBanner()
        idle()

        // The ad view is the container's first child; its first child is the TextView with "Ad".
        val adView = container.getChildAt(0) as ViewGroup
        assertEquals("Ad", (adView.getChildAt(0) as TextView).text)
        // single() asserts exactly one revenue event for the display.
        val revenue = revenues.single() as ILRDEventImpressionDataMediationMax
        assertEquals(ILRDEventImpressionData.AdType.BANNER, revenue.adType)
        assertEquals("banner-unit", revenue.adUnitName)
        // the load is tracked as loaded, the display as an impression
        waitUntil(stepMillis = 500) { AdsEventsTracker.events.any { it.getString("event_type") == "admediation_impression" } }
        // take(2) compares only the first two banner events.
        assertEquals(listOf("admediation_loaded", "admediation_impression"),
            AdsEventsTracker.events.filter { it.getString("ad_type") == "banner" }.map { it.getString("event_type") }.take(2))

        // A placement missing from the banner config throws.
        assertThrows(IllegalStateException::class.java) { container.setMetaPlacement("unknown") }
    }

    @Test
    fun interstitialShowsAndTheMinimumDelayBetweenShowsHolds() {
        initToReady()
        val statuses = mutableListOf<Int>()
        AdsKit.addInterstitialListener { statuses += it.status }

        assertTrue(AdsKit.loadInterstitial(activity, "level"))
        idle()
        assertTrue(AdsKit.isInterstitialLoaded(activity, "level"))
        assertTrue(AdsKit.showInterstitial(activity, "level"))
        idle()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        // The interstitial is added as the last child of the activity's content view.
        assertEquals("Ad", (content.getChildAt(content.childCount - 1) as TextView).text)
        // One second is enough for the scheduled dismissal, which empties the content view.
        idle(1)
        // requested, loaded, show requested, shown (slot emptied), dismissed
        assertEquals(listOf(2000, 1003, 2001, 1004, 1001, 1002), statuses)
        assertEquals(0, content.childCount)

        AdsKit.loadInterstitial(activity, "level")
        idle()
        statuses.clear()
        // Inside the 30 s delay, show returns false and reports one status.
        assertFalse(AdsKit.showInterstitial(activity, "level"))
        assertEquals(listOf(1000), statuses)
        // 31 s later (the clock the SDK reads is the real one: move the last dismissal back)
        InterstitialManagerHolder.instance!!.lastDismissedMillis -= 31_000
        assertTrue(AdsKit.showInterstitial(activity, "level"))

        // the ad performance events reach the ads-events tracker after their 1.5 s debounce
        waitUntil(stepMillis = 500) { AdsEventsTracker.events.any { it.getString("event_type") == "admediation_impression" } }
        val impression = AdsEventsTracker.events.first { it.getString("event_type") == "admediation_impression" }
        assertEquals("interstitial", impression.getString("ad_type"))
        assertEquals("admediation_loaded", AdsEventsTracker.events.first { it.getString("ad_type") == "interstitial" }.getString("event_type"))
        // app_key is the package name given to productionConfig.
        assertEquals("com.priraren.swipewipe", impression.getString("app_key"))
    }

    @Test
    fun rewardedVideoGivesItsRewardThroughTheLoadingScreen() {
        initToReady()
        val statuses = mutableListOf<Int>()
        AdsKit.addRewardedVideoListener { statuses += it.status }

        AdsKit.showRewardedVideo("bonus")
        // The kit starts its loading activity through the application; Robolectric does not create
        // it, so the test builds it from the intent.
        val intent = shadowOf(app).nextStartedActivity
        val screen = Robolectric.buildActivity(LoadingRewardedVideoActivity::class.java, intent).setup().get()
        idle()

        // loaded, then shown and rewarded (1002) while the loading screen closes
        assertTrue(statuses.containsAll(listOf(2001, 2004, 1000, 2003, 1002)))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun rewardedVideoTimeoutShowsTheError() {
        initToReady()
        // With loads unanswered, only the timeout can close the loading screen.
        StandInAds.answerLoads = false
        val events = mutableListOf<Any>()
        AdsKit.addRewardedVideoListener { events += it }

        AdsKit.showRewardedVideo("bonus")
        val intent = shadowOf(app).nextStartedActivity
        val screen = Robolectric.buildActivity(LoadingRewardedVideoActivity::class.java, intent).setup().get()
        // At 4 s the 5 s timeout has not passed; by 6 s it has.
        idle(4)
        assertFalse(screen.isFinishing)
        idle(2)

        assertTrue(screen.isFinishing)
        assertEquals(app.getString(R.string.mwm_adskit_rewarded_video_error), ShadowToast.getTextOfLatestToast())
        val timeout = events.filterIsInstance<RewardedVideoEventLayerSdkTimeout>().single()
        assertEquals("bonus", timeout.metaPlacement)
        assertEquals(5, timeout.timeoutDuration)
    }

    @Test
    fun nativeAdBindsIntoTheViewsOfItsBinder() {
        initToReady()
        val loaded = mutableListOf<String>()
        val requested = mutableListOf<Int>()
        AdsKit.addNativeAdListener { requested += it.status }
        val wrapper = AdsKit.createCustomNativeAdWrapper("feed")
        wrapper.setListener(object : AdsKitWrapper.CustomNativeAdWrapper.Listener {
            override fun onNativeAdLoaded(placementId: String) { loaded += placementId }
            override fun onNativeAdLoadFailed() {}
            override fun onNativeAdExpired() {}
            override fun onNativeAdClicked() {}
        })
        // Maps title and body onto text1 and text2 of the simple_list_item_2 layout the binder
        // inflates into the container.
        val binder = CustomNativeAdViewBinder.Builder()
            .setTitleTextView(android.R.id.text1)
            .setBodyTextView(android.R.id.text2)
            .build(android.R.layout.simple_list_item_2)
        val container = FrameLayout(activity)
        wrapper.loadNativeAd(container, binder)
        idle()

        assertEquals(listOf(3001), requested)
        assertEquals(listOf("feed"), loaded)
        assertEquals("Ad", container.findViewById<TextView>(android.R.id.text1)!!.text)
        // The title and body come from the loaded ad.
        assertEquals("A stand-in ad", container.findViewById<TextView>(android.R.id.text2)!!.text)
    }

    @Test
    fun appOpenAdWaitsItsCooldownBetweenShows() {
        initToReady()
        val statuses = mutableListOf<Int>()
        AdsKit.addAppOpenAdListener { statuses += it.status }

        AdsKit.loadAppOpenAd("launch")
        idle()
        assertTrue(AdsKit.isAppOpenAdReady("launch"))
        AdsKit.showAppOpenAd("launch")
        idle(1)
        // requested, loaded, show requested, shown, dismissed
        assertEquals(listOf(2000, 1002, 2001, 1001, 1003), statuses)

        AdsKit.loadAppOpenAd("launch")
        idle()
        statuses.clear()
        AdsKit.showAppOpenAd("launch")
        // Inside the 60 s interval, show reports one status and does not show.
        assertEquals(listOf(1000), statuses)
        // 61 s later (the clock the SDK reads is the real one: move the last show back)
        val manager = Class.forName("com.ralvalor.sdk.adskit.internal.appopenad.AppOpenAdModule")
            .getDeclaredField("appOpenAdManager").apply { isAccessible = true }.get(null)
        // lastShownTimeSeconds is in seconds, so subtracting 61 clears the 60 s interval.
        manager.javaClass.getDeclaredField("lastShownTimeSeconds").apply { isAccessible = true }
            .let { it.setLong(manager, it.getLong(manager) - 61) }
        AdsKit.showAppOpenAd("launch")
        idle(1)
        // The blocked show's 1000 stays in the list; the load statuses are absent because the ad
        // loaded earlier.
        assertEquals(listOf(1000, 2001, 1001, 1003), statuses)
    }

    @Test
    fun appOpenAdWaitsItsDaysBeforeStartThenItsCooldown() {
        // as the app path does it: the publishing ads manager over the bundle's values (1 day, 10 s)
        val prefs = app.getSharedPreferences("mwm_publishing_ads_key", Context.MODE_PRIVATE)
        // These managers share the "mwm_publishing_ads_key" preferences that moveBack edits.
        val countdown = AppOpenAdCountdownManager(prefs)
        val bundleManager = BundleManager(app)
        val ads = MwmAdsManager(countdown, BaseConfigManager(app, bundleManager), bundleManager, app, prefs)
        // The bundle's values feed both the AdsKit config and the saved countdown.
        val bundle = bundleManager.bundleConfig.value
        initToReady(config(bundle.adsAppOpenAdTimeout, mapOf("max_mediation" to bundle.adsAppOpenAdMediationPlacement)))
        val statuses = mutableListOf<Int>()
        AdsKit.addAppOpenAdListener { statuses += it.status }
        val start = { countdown.saveAppOpenAdTiming(bundle.adsAppOpenAdDaysBeforeStart, bundle.adsAppOpenAdTimeout) }
        // the clock the SDK reads is the real one: move the stored times back
        val moveBack = { key: String, ms: Long -> prefs.edit().putLong(key, prefs.getLong(key, 0) - ms).apply() }

        start()
        // On the first start the days have not passed, so nothing loads or shows.
        ads.showAppOpenAdIfDue()
        assertEquals(emptyList<Int>(), statuses)

        // the app starts again a day later: its days are over, the ad loads, then shows
        moveBack(AppOpenAdCountdownManager.APP_OPEN_AD_INIT_TIME_KEY, 86_400_000L + 1_000)
        start()
        // The first call only loads; after idle lets the load finish, the second call shows.
        ads.showAppOpenAdIfDue()
        idle()
        ads.showAppOpenAdIfDue()
        idle(1)
        assertEquals(listOf(2000, 1002, 2001, 1001, 1003), statuses)

        // then its cooldown: nothing within 10 s; after it the ad loads again
        statuses.clear()
        ads.showAppOpenAdIfDue()
        assertEquals(emptyList<Int>(), statuses)
        // 11 000 ms moves the last display past the 10 s cooldown.
        moveBack(AppOpenAdCountdownManager.APP_OPEN_AD_LAST_DISPLAY_TIME_KEY, 11_000)
        ads.showAppOpenAdIfDue()
        idle()
        // This call only loads, so only the load statuses appear.
        assertEquals(listOf(2000, 1002), statuses)
    }
}
