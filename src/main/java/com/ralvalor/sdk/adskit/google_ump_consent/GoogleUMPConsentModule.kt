/*
 * Builds a GoogleUmpConsentManager and exposes it only as a ConsentManager, supplying adapters for
 * the main thread, timeouts, event logging, the current activity and Google's User Messaging
 * Platform. One main-looper Handler is shared by the manager and its TimeoutJobFactory.
 * ResumedActivityProviderImpl tracks the latest activity through lifecycle callbacks registered
 * once at construction. EventLoggerImpl turns JSON payloads into strings, and DelegateImpl
 * forwards straight to UserMessagingPlatform. TimeoutConfig holds two manual timeouts of 3000 ms
 * each by default.
 */
package com.ralvalor.sdk.adskit.google_ump_consent

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.ralvalor.sdk.adskit.consent.ConsentManager
import com.ralvalor.sdk.adskit.google_ump_consent.internal.EventLogger2
import com.ralvalor.sdk.adskit.google_ump_consent.internal.GoogleUmpConsentManager
import com.ralvalor.sdk.adskit.google_ump_consent.internal.ResumedActivityProvider
import com.ralvalor.sdk.adskit.google_ump_consent.internal.TimeoutJobFactory
import com.ralvalor.sdk.adskit.google_ump_consent.internal.UmpConsentSource
import com.ralvalor.sdk.eventkit.EventLogger
import org.json.JSONObject
import java.lang.ref.WeakReference

class GoogleUMPConsentModule(
    application: Application,
    eventLogger: EventLogger,
    timeoutConfig: TimeoutConfig = TimeoutConfig()
) {

    val googleUmpConsentManager: ConsentManager

    init {
        // Bound to the main looper, so anything posted through it runs on the UI thread; the same
        // instance reaches both the timeout factory and the manager.
        val mainHandler = Handler(Looper.getMainLooper())
        val timeoutJobFactory = TimeoutJobFactory(mainHandler)

        googleUmpConsentManager = GoogleUmpConsentManager(
            application = application,
            resumedActivityProvider = ResumedActivityProviderImpl(application),
            eventLogger = EventLoggerImpl(eventLogger),
            mainHandler = mainHandler,
            timeoutConfig = timeoutConfig,
            timeoutJobFactory = timeoutJobFactory,
            delegate = DelegateImpl()
        )
    }

    class EventLoggerImpl(private val eventLogger: EventLogger) : EventLogger2 {
        override fun logEvent(type: String, value: JSONObject) = with(eventLogger) {
            // JSONObject.toString() yields compact JSON text, so the wrapped logger receives the
            // payload as a string under the same event type.
            logEvent(type, value.toString())
        }
    }

    class ResumedActivityProviderImpl(
        application: Application
    ) : ResumedActivityProvider {

        /**
         * Held weakly so that tracking an activity does not keep it from being garbage collected;
         * null while nothing is tracked.
         */
        private var activityRef: WeakReference<Activity>? = null

        init {
            // Created, started and resumed each overwrite the reference, so the last activity to
            // reach any of those states is the one returned.
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    activityRef = WeakReference(activity)
                }

                override fun onActivityDestroyed(activity: Activity) {
                    // Clears only when the destroyed activity is the tracked one, so destroying an
                    // older activity keeps a newer reference.
                    if (activityRef?.get() == activity) {
                        activityRef = null
                    }
                }

                override fun onActivityPaused(activity: Activity) {
                }

                override fun onActivityResumed(activity: Activity) {
                    activityRef = WeakReference(activity)
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }

                override fun onActivityStarted(activity: Activity) {
                    activityRef = WeakReference(activity)
                }

                override fun onActivityStopped(activity: Activity) {
                }
            })
        }

        /**
         * May return an activity that has since paused or stopped, because those callbacks change
         * nothing; null once it is destroyed or collected.
         */
        override fun getResumedActivity(): Activity? = activityRef?.get()
    }

    class DelegateImpl : UmpConsentSource {
        override fun getConsentInformation(activity: Activity): ConsentInformation {
            return UserMessagingPlatform.getConsentInformation(activity)
        }

        override fun loadConsentForm(
            context: Context,
            successListener: UserMessagingPlatform.OnConsentFormLoadSuccessListener,
            failureListener: UserMessagingPlatform.OnConsentFormLoadFailureListener
        ) {
            UserMessagingPlatform.loadConsentForm(context, successListener, failureListener)
        }
    }

    data class TimeoutConfig(
        /**
         * The timeout in milliseconds applied at our level while waiting for the
         * consent info update.
         */
        val requestInfoUpdateManualTimeoutMs: Long = 3_000,

        /**
         * The timeout in milliseconds applied at our level while loading the consent form.
         */
        val loadConsentFormManualTimeoutMs: Long = 3_000,

        ) {
        /**
         * The empty companion lets callers declare companion extension functions on TimeoutConfig.
         */
        companion object
    }
}
