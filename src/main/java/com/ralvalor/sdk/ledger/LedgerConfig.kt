/*
 * Holds the settings, HTTP client and thread posters that the ledger code needs, and can be
 * created only through the nested Builder because the constructor is private. Builder setters
 * record options and return the builder for chaining. build then combines them with the required
 * base config and token provider, picks the shared forwarding logger when none was set, creates
 * the HTTP client from the app id, version name and network-log flag, and wires a main-thread
 * poster plus a worker poster on a newly started handler thread.
 */
package com.ralvalor.sdk.ledger

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

import com.ralvalor.sdk.basekit.BaseConfig

import callanix.HandlerExecutor
import callanix.HttpClientFactory
import callanix.MainThreadExecutorImpl
import callanix.MainThreadPoster
import callanix.NetworkManager
import callanix.WorkerThreadPoster

class LedgerConfig private constructor(
    val baseConfig: BaseConfig,
    val forcedInventory: LedgerInventory? = null,
    internal val ledgerAccountTokenProvider: LedgerAccountTokenProvider,
    val ledgerLogger: LedgerLogger,
    val mock: Boolean,
    internal val networkManager: NetworkManager,
    internal val threadMainPost: MainThreadPoster,
    internal val threadWorkerPost: WorkerThreadPoster
) {
    class Builder {
        private var enableNetworkLog: Boolean = false
        private var forcedInventory: LedgerInventory? = null
        private var ledgerLogger: LedgerLogger? = null
        private var mock: Boolean = false

        /**
         * Each call starts a new handler thread and creates a new HTTP client, so configs built
         * from the same builder share neither.
         */
        fun build(baseConfig: BaseConfig, ledgerAccountTokenProvider: LedgerAccountTokenProvider)
            : LedgerConfig {
            // The forwarder drops every message until a forward target is set on it.
            val logger = ledgerLogger ?: LedgerLogger.forwarder
            return LedgerConfig(
                baseConfig = baseConfig,
                forcedInventory = forcedInventory,
                ledgerAccountTokenProvider = ledgerAccountTokenProvider,
                ledgerLogger = logger,
                mock = mock,
                networkManager = HttpClientFactory(
                    baseConfig.appId,
                    baseConfig.appVersionName,
                    enableNetworkLog
                )
                    .createHttpClient(),
                threadMainPost = MainThreadExecutorImpl(Handler(Looper.getMainLooper())),
                // Background work runs on a dedicated handler thread
                threadWorkerPost = HandlerThread("mwm_sdk_ledger")
                    .also { it.start() }
                    .let { HandlerExecutor(Handler(it.looper)) }
            )
        }

        fun enableNetworkLog() = apply {
            this.enableNetworkLog = true
        }

        fun setForcedInventory(inventory: LedgerInventory) = apply {
            this.forcedInventory = inventory
        }

        /**
         * Returns only a logger set through setLedgerErrorLogger, so it is null before that, even
         * though build would fall back to the forwarder.
         */
        fun getLedgerLogger() = ledgerLogger

        fun setLedgerErrorLogger(ledgerLogger: LedgerLogger) = apply {
            this.ledgerLogger = ledgerLogger
        }

        fun setMock(mock: Boolean) = apply {
            this.mock = mock
        }
    }
}
