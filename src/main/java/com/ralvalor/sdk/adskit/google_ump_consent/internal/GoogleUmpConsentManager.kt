/*
 * Drives the Google UMP consent flow behind the ConsentManager interface: loadConsentRequirement
 * requests consent info, then loads a form when the status is REQUIRED, while tryToShow waits on a
 * background thread and shows the loaded form on the main thread. Progress lives in one shared
 * state field that moves from DefaultConsentState to LoadingState and then to LoadedState,
 * LoadFailedState or AlternateConsentState. setState releases the LoadingState latch that waiting
 * show threads block on. Both async steps pair the SDK callbacks with a DelayedTask timeout and an
 * AtomicBoolean, so only the first outcome acts. Each step logs timed events keyed by a random
 * attempt id, and listeners receive numbered UserConsentEvent values.
 */
package com.ralvalor.sdk.adskit.google_ump_consent.internal

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.util.Log
import androidx.preference.PreferenceManager
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.ralvalor.sdk.adskit.consent.ConsentManager
import com.ralvalor.sdk.adskit.consent.UserConsentEvent
import com.ralvalor.sdk.adskit.consent.UserConsentListener
import com.ralvalor.sdk.adskit.google_ump_consent.GoogleUMPConsentModule
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import org.json.JSONObject

/**
 * The collaborators are injected: delegate supplies ConsentInformation and forms, mainHandler runs
 * show work and failure reports, timeoutConfig gives the two manual timeout lengths, and
 * timeoutJobFactory supplies the handler passed to each DelayedTask.
 */
class GoogleUmpConsentManager internal constructor(
    private val application: Application,
    private val resumedActivityProvider: ResumedActivityProvider,
    private val eventLogger: EventLogger2,
    private val mainHandler: Handler,
    private val timeoutConfig: GoogleUMPConsentModule.TimeoutConfig,
    private val timeoutJobFactory: TimeoutJobFactory,
    private val delegate: UmpConsentSource
) : ConsentManager {

    /**
     * This field is shared by the calling thread, the SDK callbacks and the show threads. It is
     * read without locking in awaitStateAndShow and replaced only through setState, which also
     * wakes threads waiting on a LoadingState latch.
     */
    private var state: ConsentState = DefaultConsentState.INSTANCE

    /**
     * Holds each listener once, because addUserConsentListener skips duplicates. Every
     * notification walks the list in insertion order.
     */
    private val userConsentListeners = mutableListOf<UserConsentListener>()

    /**
     * @param onLoadFinished Invoked after consent info is loaded, with whether a consent form is required.
     *
     * Calls made once loading has started are ignored.
     */
    override fun loadConsentRequirement(onLoadFinished: (Boolean) -> Unit) {

        // Only the first call moves DefaultConsentState to LoadingState. Any later call returns at
        // once, even after a failure, so a LoadFailedState is never retried here and
        // onLoadFinished is not invoked for ignored calls.
        synchronized(state) {
            // Other states can be safely ignored
            if (state != DefaultConsentState.INSTANCE) return
            // The latch has a count of one. awaitStateAndShow threads block on it until setState
            // replaces this state and counts the latch down.
            setState(LoadingState(CountDownLatch(1)))
        }

        // A fresh id for each load, shared by every info-updating and form-loading event of this
        // attempt so their log lines can be grouped. tryToShow uses its own separate id.
        val attempt = UUID.randomUUID().toString()
        // This start time is reused by the form-loading step, so its elapsed_time_since_updating
        // covers the info update plus the form load.
        val informationLoadingStartTime = System.currentTimeMillis()

        // Always set data as not under age of consent
        val params = ConsentRequestParameters
            .Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()

        // The callback receives the SDK consent status, or 0 when the activity is missing, the
        // update fails or the manual timeout fires. In those cases the state is already
        // LoadFailedState before the callback runs.
        requestConsentInfoUpdate(
            attemptId = attempt,
            infoUpdatingStartMs = informationLoadingStartTime,
            parameters = params,
        ) { status ->

            // Check consent status
            val isConsentRequired = status == ConsentInformation.ConsentStatus.REQUIRED

            // NOT_REQUIRED and OBTAINED end in AlternateConsentState, where tryToShow reports onNotShown.
            // REQUIRED keeps LoadingState until the form load resolves. A status of 0 matches no
            // branch.
            when (status) {
                // NOT REQUIRED case
                ConsentInformation.ConsentStatus.NOT_REQUIRED -> {
                    // No consent form will be displayed.
                    val event = UserConsentEvent(5)
                    // Listeners are notified before the state moves to AlternateConsentState and
                    // before onLoadFinished runs.
                    userConsentListeners.forEach { listener ->
                        listener.onUserConsentEventReceived(event)
                    }
                    setState(AlternateConsentState.INSTANCE)
                }

                // REQUIRED case
                ConsentInformation.ConsentStatus.REQUIRED -> loadConsentForm(
                    attemptId = attempt,
                    updatingStartMs = informationLoadingStartTime
                )

                // OBTAINED case
                ConsentInformation.ConsentStatus.OBTAINED -> {
                    // Reads whether the TCF String has all purposes set to 1
                    // to notify interested modules.
                    val preferences = PreferenceManager.getDefaultSharedPreferences(application)
                    // Reads the purpose consent string kept under the IAB TCF key in default
                    // shared preferences. A missing key yields an empty string.
                    val purposeConsents = preferences.getString("IABTCF_PurposeConsents", "").orEmpty()
                    // Full consent means exactly 11 characters with no '0'. For example,
                    // "11111111111" gives event 4, while "11111111101" or an empty string gives
                    // event 5. Both branches end in AlternateConsentState.
                    if (purposeConsents.length == 11 && !purposeConsents.contains(
                            "0"
                        )
                    ) {
                        val event = UserConsentEvent(4)
                        userConsentListeners.forEach { listener ->
                            listener.onUserConsentEventReceived(event)
                        }
                        setState(AlternateConsentState.INSTANCE)
                    } else {
                        val event =
                            UserConsentEvent(5)
                        userConsentListeners.forEach { listener ->
                            listener.onUserConsentEventReceived(event)
                        }
                        setState(AlternateConsentState.INSTANCE)
                    }
                }
            }
            // Runs after the status branch. For REQUIRED it passes true while the form is still
            // loading. For status 0 it passes false, with the state already LoadFailedState.
            onLoadFinished(isConsentRequired)
        }
    }

    /**
     * Requests a consent information update.
     *
     * @param attemptId String attempt id to be used on log traces.
     * @param infoUpdatingStartMs Long starting timestamp to be used on measuring the execution time.
     * @param parameters Consent info update parameters.
     * @param callback Block callback invoked with the consent status, or 0 on failure.
     */
    private fun requestConsentInfoUpdate(
        attemptId: String,
        infoUpdatingStartMs: Long,
        parameters: ConsentRequestParameters,
        callback: (Int) -> Unit,
    ) {

        // Get a reference to the resumed activity.
        val hostActivity = resumedActivityProvider.resumedActivity

        // Logged before the activity check, so a failing attempt still records a start event
        // followed by a failure event.
        eventLogger.logEvent(
            "gdpr_google_ump_info_updating",
            JSONObject().also { json ->
                json.put("attempt_id", attemptId)
            }
        )

        // Checks the availability of the activity before making
        // the request.
        if (hostActivity != null) {

            // Shared by the timeout, success and failure handlers. The first one to flip it to
            // true acts and the others return, so the state change and the callback happen at most
            // once.
            val isAtomicHasBeenSet = AtomicBoolean(false)

            // Timeout guard for this request. The success and failure handlers remove the
            // handler's callbacks tagged with its taskId. If its block runs first, the attempt
            // ends with manual_timeout_triggered.
            val delayedTask = DelayedTask(
                attemptId,
                delayMillis = timeoutConfig.requestInfoUpdateManualTimeoutMs,
                block = {
                    onInfoUpdateManualTimeout(
                        isAtomicHasBeenSet,
                        infoUpdatingStartMs,
                        this,
                        attemptId,
                        callback
                    )
                },
                mainHandler = timeoutJobFactory.mainHandler
            )

            // This same ConsentInformation instance is passed to the success handler, which reads
            // consentStatus from it after the update.
            val consentInformation = delegate.getConsentInformation(hostActivity)
            consentInformation.requestConsentInfoUpdate(
                hostActivity,
                parameters,
                {
                    // Both SDK callbacks go through companion functions that receive the manager
                    // explicitly, together with the shared guard and the timer.
                    onInfoUpdateSuccess(
                        delayedTask,
                        isAtomicHasBeenSet,
                        infoUpdatingStartMs,
                        this,
                        attemptId,
                        callback,
                        consentInformation
                    )
                },
                { formError ->
                    onInfoUpdateFailed(
                        delayedTask,
                        isAtomicHasBeenSet,
                        infoUpdatingStartMs,
                        this,
                        attemptId,
                        callback,
                        formError
                    )
                }
            )
        }
        // Activity is not available
        else {
            // Elapsed time since the load began. For example, a start at 1000 ms and a current
            // time of 1035 ms logs 35.
            val durationMs = System.currentTimeMillis() - infoUpdatingStartMs
            val message = "The referenced activity is null."
            eventLogger.logEvent(
                "gdpr_google_ump_info_updating_failure",
                JSONObject().also { json ->
                    json.put("attempt_id", attemptId)
                    json.put("elapsed_time_since_updating", durationMs)
                    json.put("message", message)
                }
            )

            // The state becomes LoadFailedState before callback(0), so show threads waiting on the
            // latch are woken and see the failure.
            setState(
                LoadFailedState(message)
            )

            // With status 0 the state stays LoadFailedState and onLoadFinished receives false.
            callback(0)

            Log.e(
                "GoogleUmpManager",
                message
            )
        }
    }

    /**
     * Set the ConsentManager internal state.
     *
     * @param newState The new state.
     */
    private fun setState(newState: ConsentState) {
        // The old LoadingState latch is counted down after replacement, so threads in
        // awaitStateAndShow wake up and re-read the new state.
        synchronized(state) {
            // The swap happens before the countdown, so a woken thread that re-reads state never
            // sees the old LoadingState again.
            val oldState = state
            state = newState

            if (oldState is LoadingState) {
                // Releases threads blocked by the countdown latch barrier
                oldState.countDownLatch.countDown()
            }
        }
    }

    /**
     * Loads the form for a REQUIRED status with its own DelayedTask and AtomicBoolean, ending in
     * LoadedState or LoadFailedState. It does not call onLoadFinished, which the caller runs
     * independently.
     */
    private fun loadConsentForm(
        attemptId: String,
        updatingStartMs: Long,
    ) {
        // Time spent on the info update before form loading began. For example, an update started
        // at 2000 ms with the current time at 2300 ms gives 300.
        val durationAfterUpdatingMs = System.currentTimeMillis() - updatingStartMs

        val loadingStartMs = System.currentTimeMillis()

        eventLogger.logEvent(
            "gdpr_google_ump_form_loading",
            JSONObject().also { json ->
                json.put("attempt_id", attemptId)
                json.put("elapsed_time_since_updating", durationAfterUpdatingMs)
            }
        )

        // A fresh guard for this step, separate from the info update's guard, so the loaded,
        // failed and timeout handlers race only among themselves.
        val isAtomicHasBeenSet = AtomicBoolean(false)

        val delayedTask = DelayedTask(
            attemptId,
            delayMillis = timeoutConfig.loadConsentFormManualTimeoutMs,
            block = {
                onLoadFormManualTimeout(
                    isAtomicHasBeenSet,
                    loadingStartMs,
                    updatingStartMs,
                    this,
                    attemptId
                )
            },
            mainHandler = timeoutJobFactory.mainHandler
        )

        // The form is loaded with the application rather than an activity. It is shown later on
        // the activity passed to tryToShow.
        delegate.loadConsentForm(
            application,
            { consentForm ->
                onConsentFormLoaded(
                    delayedTask,
                    isAtomicHasBeenSet,
                    loadingStartMs,
                    updatingStartMs,
                    this,
                    attemptId,
                    consentForm
                )
            },
            { formError ->
                onConsentFormLoadFailed(
                    delayedTask,
                    isAtomicHasBeenSet,
                    loadingStartMs,
                    updatingStartMs,
                    this,
                    attemptId,
                    formError
                )
            }
        )
    }

    /**
     * Add a listener to be notified of Consent events.
     *
     * @param userConsentListener A user consent listener.
     */
    override fun addUserConsentListener(userConsentListener: UserConsentListener) {
        // Adding a listener that is already present does nothing, so each listener gets each event
        // once.
        if (!userConsentListeners.contains(userConsentListener)) {
            userConsentListeners.add(userConsentListener)
        }
    }

    /**
     * Remove a listener to be notified of Consent events.
     *
     * @param userConsentListener A user consent listener.
     */
    override fun removeUserConsentListener(userConsentListener: UserConsentListener) {
        // Removing a listener that was never added does nothing.
        userConsentListeners.remove(userConsentListener)
    }

    /**
     * Try to show the consent modal. Waits on a background thread for the loading to finish, then shows
     * the modal if possible.
     *
     * @param hostActivity Any activity decoration/theme will be reflected on the rendered modal.
     * @param onShown Callback executed when the consent form is dismissed, telling whether all purposes are consented.
     * @param onNotShown Callback executed for telling the caller an error happened during the consent form showing.
     */
    override fun tryToShow(
        hostActivity: Activity,
        onShown: (Boolean) -> Unit,
        onNotShown: () -> Unit
    ) {
        // The waiting thread holds only a weak reference, so a long load does not keep the
        // activity reachable. showConsentFormOnActivity handles a cleared reference.
        val hostActivityWeakReference = WeakReference(hostActivity)
        // Each call starts a new thread because awaitStateAndShow may block on the LoadingState
        // latch. Several concurrent calls each wait, and each may show the form.
        thread {
            awaitStateAndShow(
                this,
                hostActivityWeakReference,
                onShown,
                onNotShown
            )
        }
    }

    /**
     * These handlers take the manager as a parameter and reach its private members through it.
     * Each timed handler checks an AtomicBoolean, so only the first outcome of a step changes
     * state.
     */
    private companion object {

        /**
         * Runs from the form-loading DelayedTask and only marks the attempt failed. A form that
         * arrives later is dropped, because the guard is already set.
         */
        private fun onLoadFormManualTimeout(
            isAtomicHasBeenSet: AtomicBoolean,
            loadingStartMs: Long,
            infoUpdatingStartMs: Long,
            googleUmpConsentManager: GoogleUmpConsentManager,
            attemptId: String
        ) {
            // Returns if the loaded or failed handler has already won the guard.
            if (isAtomicHasBeenSet.getAndSet(true)) return

            // Two elapsed values are logged: one since form loading began and one since the info
            // update began. For example, an update at 0, a load at 400 and a current time of 5400
            // give 5000 and 5400.
            val durationAfterLoadingMs = System.currentTimeMillis() - loadingStartMs
            val durationAfterUpdatingMs = System.currentTimeMillis() - infoUpdatingStartMs

            val failedState = LoadFailedState("manual_timeout_triggered")

            googleUmpConsentManager.eventLogger.logEvent(
                "gdpr_google_ump_form_loading_failure",
                JSONObject().also { json ->
                    json.put("attempt_id", attemptId)
                    json.put("elapsed_time_since_updating", durationAfterUpdatingMs)
                    json.put("elapsed_time_since_loading", durationAfterLoadingMs)
                    json.put("message", "manual_timeout_triggered")
                }
            )

            googleUmpConsentManager.setState(failedState)
        }


        /**
         * Stores the form in LoadedState, which wakes any show thread waiting on the latch.
         */
        private fun onConsentFormLoaded(
            delayedTask: DelayedTask,
            isAtomicHasBeenSet: AtomicBoolean,
            loadingStartMs: Long,
            infoUpdatingStartMs: Long,
            googleUmpConsentManager: GoogleUmpConsentManager,
            attemptId: String,
            consentForm: ConsentForm
        ) {

            // Removes the handler's callbacks tagged with the task id before the guard check,
            // whichever handler wins.
            delayedTask.handler.removeCallbacksAndMessages(delayedTask.taskId)

            // Discards the rest of the code if the value was previously set.
            if (isAtomicHasBeenSet.getAndSet(true)) return

            val durationAfterLoadingMs = System.currentTimeMillis() - loadingStartMs
            val durationAfterUpdatingMs = System.currentTimeMillis() - infoUpdatingStartMs

            googleUmpConsentManager.eventLogger.logEvent(
                "gdpr_google_ump_form_loading_success",
                JSONObject().also { json ->
                    json.put("attempt_id", attemptId)
                    json.put("elapsed_time_since_updating", durationAfterUpdatingMs)
                    json.put("elapsed_time_since_loading", durationAfterLoadingMs)
                }
            )

            googleUmpConsentManager.setState(
                LoadedState(consentForm)
            )
        }

        /**
         * Records the FormError code and message through LoadFailedState and moves to that state.
         * Show threads then report it through onNotShown.
         */
        private fun onConsentFormLoadFailed(
            delayedTask: DelayedTask,
            isAtomicHasBeenSet: AtomicBoolean,
            loadingStartMs: Long,
            infoUpdatingStartMs: Long,
            googleUmpConsentManager: GoogleUmpConsentManager,
            attemptId: String,
            formError: FormError
        ) {

            delayedTask.handler.removeCallbacksAndMessages(delayedTask.taskId)

            // Discards the rest of the code if the value was previously set.
            if (isAtomicHasBeenSet.getAndSet(true)) return

            val durationAfterLoadingMs = System.currentTimeMillis() - loadingStartMs
            val durationAfterUpdatingMs = System.currentTimeMillis() - infoUpdatingStartMs

            val failedState = LoadFailedState(formError)
            googleUmpConsentManager.eventLogger.logEvent(
                "gdpr_google_ump_form_loading_failure",
                JSONObject().also { json ->
                    json.put("attempt_id", attemptId)
                    json.put("elapsed_time_since_updating", durationAfterUpdatingMs)
                    json.put("elapsed_time_since_loading", durationAfterLoadingMs)
                    json.put("message", failedState.error)
                }
            )

            googleUmpConsentManager.setState(failedState)
        }

        /**
         * Runs from the info-update DelayedTask. It fails the attempt and calls back with 0, so
         * loadConsentRequirement still finishes with onLoadFinished(false).
         */
        private fun onInfoUpdateManualTimeout(
            isAtomicHasBeenSet: AtomicBoolean,
            infoUpdatingStartMs: Long,
            googleUmpConsentManager: GoogleUmpConsentManager,
            attemptId: String,
            callback: (Int) -> Unit
        ) {

            // Returns if the SDK success or failure callback has already won.
            if (isAtomicHasBeenSet.getAndSet(true)) return

            val durationAfterUpdatingMs = System.currentTimeMillis() - infoUpdatingStartMs

            val failedState = LoadFailedState("manual_timeout_triggered")

            googleUmpConsentManager.eventLogger.logEvent(
                "gdpr_google_ump_info_updating_failure",
                JSONObject().also { json ->
                    json.put("attempt_id", attemptId)
                    json.put("elapsed_time_since_updating", durationAfterUpdatingMs)
                    json.put("message", "manual_timeout_triggered")
                }
            )

            googleUmpConsentManager.setState(failedState)

            // Called after setState, the same order as the other failure paths, so onLoadFinished
            // runs with the failed state already set.
            callback(0)
        }

        /**
         * On success the state is left as LoadingState. The status switch in
         * loadConsentRequirement decides the next state.
         */
        private fun onInfoUpdateSuccess(
            delayedTask: DelayedTask,
            isAtomicHasBeenSet: AtomicBoolean,
            infoUpdatingStartMs: Long,
            googleUmpConsentManager: GoogleUmpConsentManager,
            attemptId: String,
            callback: (Int) -> Unit,
            consentInformation: ConsentInformation
        ) {

            delayedTask.handler.removeCallbacksAndMessages(delayedTask.taskId)

            // Discards the rest of the code if the value was previously set.
            if (isAtomicHasBeenSet.getAndSet(true)) return

            val durationAfterUpdatingMs = System.currentTimeMillis() - infoUpdatingStartMs

            googleUmpConsentManager.eventLogger.logEvent(
                "gdpr_google_ump_info_updating_success",
                JSONObject().also { json ->
                    json.put("attempt_id", attemptId)
                    json.put("elapsed_time_since_updating", durationAfterUpdatingMs)
                }
            )

            // The status is read after the guard, so a success that arrives after a timeout never
            // reaches the callback.
            callback(consentInformation.consentStatus)
        }

        /**
         * Same order as the timeout path: log, set LoadFailedState, then call callback(0).
         */
        private fun onInfoUpdateFailed(
            delayedTask: DelayedTask,
            isAtomicHasBeenSet: AtomicBoolean,
            infoUpdatingStartMs: Long,
            googleUmpConsentManager: GoogleUmpConsentManager,
            attemptId: String,
            callback: (Int) -> Unit,
            formError: FormError
        ) {

            delayedTask.handler.removeCallbacksAndMessages(delayedTask.taskId)

            // Discards the rest of the code if the value was previously set.
            if (isAtomicHasBeenSet.getAndSet(true)) return

            val durationAfterUpdatingMs = System.currentTimeMillis() - infoUpdatingStartMs

            val failedState = LoadFailedState(formError)

            googleUmpConsentManager.eventLogger.logEvent(
                "gdpr_google_ump_info_updating_failure",
                JSONObject().also { json ->
                    json.put("attempt_id", attemptId)
                    json.put("elapsed_time_since_updating", durationAfterUpdatingMs)
                    json.put("message", failedState.error)
                }
            )

            googleUmpConsentManager.setState(failedState)

            callback(0)
        }

        /**
         * Runs as the form's dismissal callback. The outcome is decided from the stored TCF
         * purposes, using the same 11-character, no-'0' rule as the OBTAINED branch.
         */
        private fun notifyConsentAfterFormFailure(
            googleUmpConsentManager: GoogleUmpConsentManager,
            onShown: (Boolean) -> Unit,
            error: FormError?
        ) {
            // Read at dismissal time rather than cached, so the decision uses the stored value as
            // of closing.
            val preferences =
                PreferenceManager.getDefaultSharedPreferences(googleUmpConsentManager.application)
            val purposeConsents = preferences.getString("IABTCF_PurposeConsents", "").orEmpty()

            // If the TCF String grants all 11 purposes, notify consumers with event 2.
            // Otherwise notify them with event 3.
            if (purposeConsents.length == 11 && !purposeConsents.contains("0")) {
                // For example, "11111111111" sends event 2 and then onShown(true).
                val event = UserConsentEvent(2)
                googleUmpConsentManager.userConsentListeners.forEach { listener ->
                    listener.onUserConsentEventReceived(event)
                }
                onShown(true)

            } else {
                // For example, "10111111111" or an empty string sends event 3 and then
                // onShown(false).
                val event = UserConsentEvent(3)
                googleUmpConsentManager.userConsentListeners.forEach { listener ->
                    listener.onUserConsentEventReceived(event)
                }

                onShown(false)
            }
        }

        /**
         * Logs the failure with the state's error text, then calls onNotShown on whatever thread
         * invokes it. Both callers post this call to mainHandler.
         */
        private fun reportShowFailure(
            googleUmpConsentManager: GoogleUmpConsentManager,
            attemptId: String,
            durationMs: Long,
            currentState: LoadFailedState,
            onNotShown: () -> Unit
        ) {
            googleUmpConsentManager.eventLogger.logEvent(
                "gdpr_google_ump_consent_showing_failure",
                JSONObject().also { json ->
                    json.put("attempt_id", attemptId)
                    json.put("elapsed_time_since_showing", durationMs)
                    json.put("message", currentState.error)
                }
            )

            onNotShown()
        }

        /**
         * Runs on the main thread through showConsentForm. It distinguishes a cleared activity, a
         * finishing or destroyed one, and a usable one, and shows the form only for the last.
         */
        private fun showConsentFormOnActivity(
            hostActivityWeakReference: WeakReference<Activity>,
            googleUmpConsentManager: GoogleUmpConsentManager,
            attemptId: String,
            durationMs: Long,
            onNotShown: () -> Unit,
            consentForm: ConsentForm,
            onShown: (Boolean) -> Unit
        ) {
            // The reference may have been cleared while the thread waited on loading.
            val hostActivity = hostActivityWeakReference.get()

            if (hostActivity == null) {
                googleUmpConsentManager.eventLogger.logEvent(
                    "gdpr_google_ump_consent_showing_failure",
                    JSONObject().also { json ->
                        json.put("attempt_id", attemptId)
                        json.put("elapsed_time_since_showing", durationMs)
                        json.put("message", "Host activity is now null.")
                    }
                )
                onNotShown()
            } else if (hostActivity.isFinishing || hostActivity.isDestroyed) {
                googleUmpConsentManager.eventLogger.logEvent(
                    "gdpr_google_ump_consent_showing_failure",
                    JSONObject().also { json ->
                        json.put("attempt_id", attemptId)
                        json.put("elapsed_time_since_showing", durationMs)
                        json.put(
                            "message",
                            "Host activity is finishing or is destroyed."
                        )
                    }
                )
                onNotShown()
            } else {
                // Success is logged before show is called, so it records that the form was handed
                // to the activity, not that it was dismissed.
                googleUmpConsentManager.eventLogger.logEvent(
                    "gdpr_google_ump_consent_showing_success",
                    JSONObject().also { json ->
                        json.put("attempt_id", attemptId)
                        json.put("elapsed_time_since_showing", durationMs)
                    }
                )

                // Notify consent listeners that the Consent will be presented.
                val event = UserConsentEvent(1)
                // Event 1 reaches listeners before consentForm.show. The dismissal handler later
                // sends event 2 or 3.
                googleUmpConsentManager.userConsentListeners.forEach { listener ->
                    listener.onUserConsentEventReceived(event)
                }

                // From here the attempt ends in onShown only through this dismissal callback. The
                // failure branches above end in onNotShown instead.
                consentForm.show(hostActivity) { error ->
                    notifyConsentAfterFormFailure(
                        googleUmpConsentManager,
                        onShown,
                        error
                    )
                }
            }
        }

        /**
         * Runs on the show thread. It waits while loading, then reports a failure or hands the
         * form to the main thread. Every branch except LoadingState leaves the loop.
         */
        private fun awaitStateAndShow(
            googleUmpConsentManager: GoogleUmpConsentManager,
            hostActivityWeakReference: WeakReference<Activity>,
            onShown: (Boolean) -> Unit,
            onNotShown: () -> Unit
        ) {

            // Uses its own attempt id and start time for the showing events, separate from the
            // load attempt's.
            val attemptId = UUID.randomUUID().toString()
            val startMs = System.currentTimeMillis()

            googleUmpConsentManager.eventLogger.logEvent(
                "gdpr_google_ump_consent_showing",
                JSONObject().also { json ->
                    json.put("attempt_id", attemptId)
                }
            )

            // Main logic for displaying the Consent to the user
            whileLoop@ while (true) {
                // Read without the lock. After a latch wakes this thread, the next pass sees the
                // state that setState installed.
                val currentState = googleUmpConsentManager.state

                when {
                    // DefaultConsentState or AlternateConsentState case should never happen.
                    currentState is DefaultConsentState || currentState is AlternateConsentState -> {
                        // Reported as a showing failure, so onNotShown runs on the main thread.
                        val durationMs = System.currentTimeMillis() - startMs
                        // The LoadFailedState here only carries the message into
                        // reportShowFailure. The manager's own state is not changed.
                        val failedState = LoadFailedState(
                            "There is something wrong. tryToShow should never be called with current state ${googleUmpConsentManager.state}"
                        )

                        googleUmpConsentManager.mainHandler.post {
                            reportShowFailure(
                                googleUmpConsentManager,
                                attemptId,
                                durationMs,
                                failedState,
                                onNotShown,
                            )
                        }
                        break@whileLoop
                    }

                    // Wait on the countdownlatch barrier until loading is over
                    currentState is LoadingState -> {
                        // await has no timeout, so this thread waits as long as the state stays
                        // LoadingState. The loop then re-reads the new state.
                        currentState.countDownLatch.await()
                    }

                    // Report state as FAILED
                    currentState is LoadFailedState -> {

                        // Time from tryToShow to this decision. For example, waiting 800 ms on the
                        // latch logs 800.
                        val durationMs = System.currentTimeMillis() - startMs

                        googleUmpConsentManager.mainHandler.post {
                            reportShowFailure(
                                googleUmpConsentManager,
                                attemptId,
                                durationMs,
                                currentState,
                                onNotShown,
                            )
                        }
                        break@whileLoop
                    }

                    currentState is LoadedState -> {
                        val durationMs = System.currentTimeMillis() - startMs

                        // Hands off to the main thread. The state stays LoadedState, so a later
                        // tryToShow shows the same form object again.
                        googleUmpConsentManager
                            .showConsentForm(
                                hostActivityWeakReference,
                                currentState.consentForm,
                                onShown,
                                onNotShown,
                                attemptId,
                                durationMs
                            )

                        break@whileLoop
                    }
                }
            }
        }
    }

    /**
     * Posts the activity checks and the show call to mainHandler, because awaitStateAndShow runs
     * on a worker thread.
     */
    private fun showConsentForm(
        hostActivityWeakReference: WeakReference<Activity>,
        consentForm: ConsentForm,
        onShown: (Boolean) -> Unit,
        onNotShown: () -> Unit,
        attemptId: String,
        durationMs: Long
    ) {
        mainHandler.post {
            showConsentFormOnActivity(
                hostActivityWeakReference,
                this,
                attemptId,
                durationMs,
                onNotShown,
                consentForm,
                onShown
            )
        }
    }
}
