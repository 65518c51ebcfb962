/*
 * Reports the Play Install Referrer data to a backend once per installation.
 * sendInstallInformation starts a dedicated HandlerThread and, on that thread, reads a private
 * SharedPreferences flag. If the flag is unset, getInstallReferrer connects to the Install
 * Referrer service and posts each outcome back to the same thread's handler. On success the
 * details are converted to MwmInstallReferrer and sent through InstallReferrerBackendClient, and
 * the flag is written only when the backend reports success, so a failed send is tried again on a
 * later call. Every path, including the early exit, ends by quitting the thread.
 */
package com.ralvalor.sdk.appkits.helper.installreferrer

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.RemoteException
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.ralvalor.sdk.basekit.BaseConfig
import com.ralvalor.sdk.eventkit.EventLogger
import obbevel.InstallReferrerBackendClient
import obbevel.InstallReferrerFailure
import obbevel.InstallReferrerSuccess
import obbevel.MwmInstallReferrer
import okhttp3.OkHttpClient

object InstallReferrerHelper {

    private const val MWM_INSTALLATION_REFERRER = "mwm-installation-referrer"
    /**
     * Key of the boolean flag written by markInstallationDataSent and read by
     * checkIfInstallationInformationHaveBeenSent; it holds true or nothing, not a timestamp.
     */
    private const val MWM_INSTALLATION_REFERRER_DATA_ARE_SENT = "mwm-installation-referrer-data-sent-timestamp"

    /**
     * Combines the library's referrer fields with the installationId from baseConfig; both
     * timestamps stay in seconds as the library returns them.
     */
    private fun ReferrerDetails.toMwmInstallReferrer(baseConfig: BaseConfig): MwmInstallReferrer {
        return MwmInstallReferrer(
                installBeginTimestamp = installBeginTimestampSeconds,
                installReferrer = installReferrer,
                installationId = baseConfig.installationId,
                instantParam = googlePlayInstantParam,
                referrerClickTimestamp = referrerClickTimestampSeconds
        )
    }

    private fun checkIfInstallationInformationHaveBeenSent(application: Application): Boolean {
        val sharedPreference = application.getSharedPreferences(MWM_INSTALLATION_REFERRER, Context.MODE_PRIVATE)
        // Defaults to false when the preferences file or key does not exist yet, so on first run
        // the send is attempted.
        return sharedPreference.getBoolean(MWM_INSTALLATION_REFERRER_DATA_ARE_SENT, false)
    }

    private fun getInstallReferrer(context: Context,
                                   workerHandler: Handler,
                                   onSuccess: (ReferrerDetails) -> Unit,
                                   onError: (String) -> Unit,
                                   onFinally: () -> Unit) {
        // A new client is built on every call and ended in each setup-finished branch below.
        val client = InstallReferrerClient.newBuilder(context).build()
        client.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        try {
                            // The details are read before endConnection is called, and the posted
                            // lambda captures them, so ending the connection right after posting
                            // does not affect onSuccess.
                            val referrer = client.installReferrer
                            // Posting runs onSuccess, which makes the backend request, on the
                            // worker thread rather than the listener's thread; onFinally runs
                            // after it, so the thread quits only once the send has returned.
                            workerHandler.post {
                                onSuccess(referrer)
                                onFinally()
                            }
                            client.endConnection()
                        } catch (e: RemoteException) {
                            workerHandler.post {
                                onError("Remote exception while getting referrer.")
                                onFinally()
                            }
                            client.endConnection()
                        }
                    }
                    else -> {
                        // Any code other than OK, including unrecognised ones shown as UNKNOWN, is
                        // reported through onError.
                        val error = "Setup finished with code: ${responseCodeToString(responseCode)}"
                        workerHandler.post {
                            onError(error)
                            onFinally()
                        }
                        client.endConnection()
                    }
                }
            }

            // A disconnect gets no handling here; only onInstallReferrerSetupFinished drives the
            // callbacks.
            override fun onInstallReferrerServiceDisconnected() {}
        })
    }

    private fun markInstallationDataSent(application: Application) {
        // apply updates the in-memory value at once and writes to disk asynchronously.
        application.getSharedPreferences(MWM_INSTALLATION_REFERRER, Context.MODE_PRIVATE).edit()
                .putBoolean(MWM_INSTALLATION_REFERRER_DATA_ARE_SENT, true)
                .apply()
    }

    private fun responseCodeToString(response: Int): String {
        return when (response) {
            InstallReferrerClient.InstallReferrerResponse.OK -> "OK"
            InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
            InstallReferrerClient.InstallReferrerResponse.PERMISSION_ERROR -> "PERMISSION_ERROR"
            InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED"
            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
            else -> "UNKNOWN"
        }
    }

    /**
     * okHttpClient is passed on as is to InstallReferrerBackendClient, null included.
     */
    fun sendInstallInformation(baseConfig: BaseConfig,
                               eventLogger: EventLogger,
                               okHttpClient: OkHttpClient? = null) {
        val thread = HandlerThread("mwm-install-referrer")
        thread.start()
        val workerHandler = Handler(thread.looper)

        workerHandler.post {
            // The flag is read on the worker thread, so the caller's thread does no preferences
            // I/O.
            if (checkIfInstallationInformationHaveBeenSent(baseConfig.app)) {
                // quitSafely lets messages already queued run before the looper stops.
                thread.quitSafely()
                return@post
            }

            getInstallReferrer(
                    context = baseConfig.app,
                    workerHandler = workerHandler,
                    onSuccess = { referrer ->
                        val installReferrerClient = InstallReferrerBackendClient(baseConfig, okHttpClient)
                        val response = installReferrerClient.sendInstallReferrer(referrer.toMwmInstallReferrer(baseConfig))

                        when (response) {
                            InstallReferrerSuccess -> {
                                // The flag is set only on backend success, which stops any later
                                // call from sending again.
                                markInstallationDataSent(baseConfig.app)
                                eventLogger.logEvent(
                                        "appkits#install_referrer#install_referrer_reponse_succeeded",
                                        "Installation info sent successfully"
                                )
                            }
                            // A failure leaves the flag unset, so the next sendInstallInformation
                            // call repeats the whole flow.
                            InstallReferrerFailure -> eventLogger.logEvent(
                                    "appkits#install_referrer#install_referrer_reponse_failed",
                                    "Network error while sending referrer."
                            )
                        }
                    },
                    onError = { errorMessage ->
                        eventLogger.logEvent(
                                "appkits#install_referrer#install_referrer_reponse_failed",
                                errorMessage
                        )
                    },
                    onFinally = {
                        thread.quitSafely()
                    }
            )
        }
    }
}
