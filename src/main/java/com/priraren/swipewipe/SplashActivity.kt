/*
 * Serves as the launch gate. It logs entry events and records a first-open flag in the app's
 * preferences DataStore. It then walks the Mwm onboarding and GDPR steps, and only after those
 * checks the media and notification permissions. The listener added in onCreate re-runs
 * updateMwmFlow when onboarding completes or consent becomes askable. It is removed once both
 * steps are past, or in onDestroy. Permission screens re-enter askPermissionIfNeeded after each
 * grant. prepareData then waits for mounted external storage, collects the monthly menu use case
 * and opens MainActivity.
 */
package com.priraren.swipewipe

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.lifecycleScope
import com.priraren.swipewipe.compose.ask_permissions.AskPermissionGalleryScreen
import com.priraren.swipewipe.compose.ask_permissions.AskPermissionNotificationScreen
import com.priraren.swipewipe.data.usecase.PrepareMonthlyMenuListUseCase
import com.priraren.swipewipe.ui.theme.SwipewipeTheme
import com.priraren.swipewipe.utilities.NotificationPermission
import com.priraren.swipewipe.utilities.ReadMediaPermission
import com.ralvalor.sdk.publishing.Listener
import com.ralvalor.sdk.publishing.Mwm
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint(ComponentActivity::class)
class SplashActivity : Hilt_SplashActivity() {

    @Inject
    lateinit var prepareUseCase: PrepareMonthlyMenuListUseCase

    /**
     * Non-null only while a media-mounted receiver registered by prepareData is pending, so onStop
     * knows whether there is anything to unregister.
     */
    private var receiver: ExternalStorageMediaMountedReceiver? = null

    /**
     * Both callbacks re-run updateMwmFlow, so the flow moves on from the step that just ended;
     * only onboarding completion is also logged.
     */
    private val listener = object : Listener() {

        override fun onOnboardingCompleted() {
            super.onOnboardingCompleted()
            MwmReport.logEvent("onboarding_completed")
            updateMwmFlow(this@SplashActivity)
        }

        override fun onGdprConsentReadyTobeAsked() {
            super.onGdprConsentReadyTobeAsked()
            updateMwmFlow(this@SplashActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MwmReport.logEvent("app_entered")
        // Present only when the launch intent carries this extra; its value is reported as the
        // event's "type".
        val extra = intent.getStringExtra("notification_clicked")
        if (extra != null) {
            MwmReport.logEvent(
                "notification_clicked", mapOf(
                    Pair("type", extra)
                )
            )
        }
        // The edit runs as one DataStore transaction, so reading and setting the first-open key
        // cannot interleave with another edit.
        GlobalScope.launch {
            val firstInstallSessionKey = booleanPreferencesKey("FIRST_OPEN_EVENT_V1")
            applicationContext.dataStore.edit {
                // A missing key (fresh install) and false both count as not yet opened, so
                // first_open is logged on the first launch only and the key stays true afterwards.
                if (it[firstInstallSessionKey] == null || it[firstInstallSessionKey] == false) {
                    MwmReport.logEvent("first_open", null)
                    it[firstInstallSessionKey] = true
                }

                // Reset to false on every launch, independent of the first-open check above.
                it[booleanPreferencesKey("FIRST_MONTH_SESSION_OPENED")] = false
            }
        }
        Mwm.resolveAbtest("sw_ab_test_no_ads", "default_values")

        Mwm.addListener(listener)
        updateMwmFlow(this)
    }


    override fun onStop() {
        super.onStop()
        // Clearing the field after unregistering keeps a later call from unregistering the same
        // receiver twice.
        receiver?.let {
            unregisterReceiver(it)
            receiver = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        Mwm.removeListener(listener)
    }


    /**
     * Checks the steps in order and stops at the first unfinished one, so each call advances at
     * most one step. The listener calls back in once that step ends. The listener is removed and
     * the permission stage reached only when onboarding is completed and consent is not waiting to
     * be asked.
     */
    private fun updateMwmFlow(activity: Activity) {
        //Onboarding
        if (!Mwm.isOnBoardingCompleted()) {
            Mwm.startDynamicScreen(activity, "SWP#app_launch#onboarding")

            return
        }
        //Gdpr
        if (Mwm.isGdprConsentReadyToBeAsked()) {
            Mwm.askForGdprConsent(activity)
            return
        }
        //Permission
        Mwm.removeListener(listener)
        askPermissionIfNeeded()
    }

    private fun askPermissionIfNeeded() {
        // With both granted, no screen is set and preparation starts at once. Otherwise the
        // gallery screen comes first. The notification screen appears only once media access is
        // granted, for example media granted and notifications denied.
        if (isMediaPermissionGranted() && isNotificationPermissionGranted()) {
            prepareData()
        } else {
            setContent {
                SwipewipeTheme {
                    when {
                        !isMediaPermissionGranted() -> {
                            AskPermissionGalleryScreen {
                                onRequestMediaPermissionResult(it)
                            }
                        }

                        else -> AskPermissionNotificationScreen {
                            onRequestNotificationPermissionResult(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Media access is required: a grant re-runs askPermissionIfNeeded, which leads to the
     * notification screen or to prepareData. Any other result shows the alert with no follow-up,
     * so the gallery screen stays up.
     */
    private fun onRequestMediaPermissionResult(result: Int) {
        when (result) {
            PackageManager.PERMISSION_GRANTED -> {
                askPermissionIfNeeded()
            }

            PackageManager.PERMISSION_DENIED -> {
                showPermissionAlert()
            }

            else -> {
                showPermissionAlert()
            }

        }
    }

    /**
     * Notifications are optional: a refusal still shows the alert, but either of its buttons
     * continues to prepareData.
     */
    private fun onRequestNotificationPermissionResult(result: Int) {
        when (result) {
            PackageManager.PERMISSION_GRANTED -> {
                askPermissionIfNeeded()
            }

            PackageManager.PERMISSION_DENIED -> {
                showPermissionAlert(onAnyButtonClicked = {
                    prepareData()
                })
            }

            else -> {
                showPermissionAlert(onAnyButtonClicked = {
                    prepareData()
                })
            }

        }
    }


    private fun prepareData() {

        fun configureUI() {
            lifecycleScope.launch {
                // goMainActivity runs on the main thread for every value the use case's flow
                // emits.
                prepareUseCase().collect {
                    withContext(Dispatchers.Main) {
                        goMainActivity()
                    }

                }
            }
        }
        // Without mounted storage, preparation is deferred until the ACTION_MEDIA_MOUNTED
        // broadcast reaches the receiver, which then calls configureUI.
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            configureUI()
        } else {
            //Listen to media mounted
            val mountedReceiver = ExternalStorageMediaMountedReceiver { configureUI() }
            receiver = mountedReceiver
            val intentFilter = IntentFilter()
            intentFilter.addAction(android.content.Intent.ACTION_MEDIA_MOUNTED)
            registerReceiver(mountedReceiver, intentFilter)
            //Storage may have been mounted before the receiver was registered
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                configureUI()
                // configureUI has already run, so the receiver is dropped here and the field is
                // cleared so onStop skips it.
                unregisterReceiver(mountedReceiver)
                receiver = null
            }
        }
    }

    /**
     * Non-cancelable, so the user must pick a button. OK opens the app's settings page and then
     * also runs the callback. The default callback does nothing.
     */
    private fun showPermissionAlert(onAnyButtonClicked: () -> Unit = {}) {

        AlertDialog.Builder(this)
            .setTitle("Permission request")
            .setCancelable(false)
            .setMessage("To be continue, you have to allow the permissions ")
            .setPositiveButton(android.R.string.ok) { d, p ->
                openAppSetting()
                onAnyButtonClicked.invoke()
            }
            .setNegativeButton(android.R.string.cancel) { d, p -> onAnyButtonClicked.invoke() }
            .show()

    }

    private fun openAppSetting() {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts(
                "package", packageName, null
            )
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun isMediaPermissionGranted(): Boolean {
        return ReadMediaPermission.isReadMediaPermissionGranted(this)
    }

    private fun isNotificationPermissionGranted(): Boolean {
        return NotificationPermission.isNotificationPermissionGranted(this)
    }

    private fun goMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the splash screen from the back stack, so Back from MainActivity does
        // not return here.
        finish()
    }
}
