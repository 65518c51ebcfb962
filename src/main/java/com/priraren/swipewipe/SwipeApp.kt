/*
 * Sets up the application when the process starts. attachBaseContext installs MultiDex. onCreate
 * logs, calls DexBridge.appClassOnCreateBefore and then runs appOnCreate. appOnCreate initializes
 * Mwm, then sets the Mwm installation id as the Firebase Analytics and Crashlytics user id and
 * passes the Firebase installation id to Mwm. Last, it logs premium status, creates the
 * notification channel and schedules the daily and monthly workers.
 */
package com.priraren.swipewipe

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex
import com.priraren.swipewipe.notification.DailyWorker
import com.priraren.swipewipe.notification.LocalNotification
import com.priraren.swipewipe.notification.MonthlyWorker
import com.priraren.swipewipe.utilities.MwmManager
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.Firebase
import com.ralvalor.sdk.publishing.Configuration
import com.ralvalor.sdk.publishing.Mwm
import com.ralvalor.sdk.publishing.Placement
import com.safedk.android.internal.DexBridge
import com.safedk.android.utils.Logger
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class SwipeApp : Hilt_SwipeApp() {

    /**
     * super.onCreate() is called here instead of in onCreate, so the base class's onCreate runs
     * only after the log line and the DexBridge call.
     */
    private fun appOnCreate() {
        super.onCreate()

        // This must run before the Mwm.getInstallationId and Mwm.isPremium calls below, so those
        // come after Mwm.initialize.
        initializeMwm()

        MwmManager.getInstance(this)

        val mwmInstallationId = Mwm.getInstallationId()

        Firebase.analytics.setUserId(mwmInstallationId)
        Firebase.crashlytics.setUserId(mwmInstallationId)

        // The id arrives asynchronously, after appOnCreate may have returned; if the task fails,
        // nothing is passed to Mwm.
        FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val firebaseInstallationId = task.result as String
                Mwm.setFirebaseInstallationId(firebaseInstallationId)
            }
        }

        // A premium user produces the parameter "boolean" = "yes", and any other user produces
        // "no".
        MwmReport.logEvent(
            "is_premium",
            mapOf(
                "boolean" to if (Mwm.isPremium()) "yes" else "no"
            )
        )

        LocalNotification.createNotificationChannel(applicationContext)
        DailyWorker.scheduleDailyWork(applicationContext)
        MonthlyWorker.scheduleMonthlyWork(applicationContext)
    }

    private fun initializeMwm() {
        // The AB_TEST_NO_ADS test has two variations: AB_TEST_DEFAULT_VALUE and "ads_disabled".
        val mwmConfig = Configuration.Builder().abTestVariations(
            mapOf(
                AB_TEST_NO_ADS to listOf(AB_TEST_DEFAULT_VALUE, "ads_disabled")
            )
        )
        val placements = mutableListOf<Placement>()
        placements.add(Placement(PLACEMENT_ONBOARDING, true))
        placements.add(Placement(PLACEMENT_STORE, false))
        Mwm.initialize(mwmConfig.build(applicationContext, placements))
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex.install runs after super.attachBaseContext, so the base context is already
        // attached when it is called.
        MultiDex.install(this)
    }

    override fun onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/priraren/swipewipe/SwipeApp;->onCreate()V")
        DexBridge.appClassOnCreateBefore(this)
        appOnCreate()
    }

    companion object {
        const val AB_TEST_NO_ADS = "sw_ab_test_no_ads"
        const val AB_TEST_DEFAULT_VALUE = "default_values"

        const val PLACEMENT_ONBOARDING = "SWP#app_launch#onboarding"
        const val PLACEMENT_STORE = "SWP#anywhere#store"
    }
}
