/*
 * Holds the settings the account kit reads: app identity, install data and debug flag copied from
 * a BaseConfig, the chosen environment, and the network log level. The constructor is private, so
 * instances come only from Builder, where networkLogLevel may be set before build and otherwise
 * stays NONE. languageTag is computed from the default locale on every read, so it follows locale
 * changes made after the config was built.
 */
package com.ralvalor.sdk.accountkit2

import android.app.Application
import com.ralvalor.sdk.basekit.BaseConfig
import java.util.Locale

class AccountConfig private constructor(
    val app: App,
    val network: Network,
) {
    val languageTag: String
        get() = Locale.getDefault().toLanguageTag()

    data class App(
        val application: Application,
        val appId: String,
        val appVersionName: String,
        val installationId: String,
        val environment: Environment,
        val isDebug: Boolean,
    ) {
        enum class Environment {
            DEVELOPMENT,
            PRODUCTION;
        }
    }

    data class Network(
        val logLevel: LogLevel,
    ) {
        enum class LogLevel {
            NONE,
            BASIC,
            HEADERS,
            BODY,
        }
    }

    class Builder {
        private var networkLogLevel: Network.LogLevel = Network.LogLevel.NONE

        /**
         * Copies the BaseConfig fields at call time and uses whatever log level the builder holds
         * then, so each call yields an independent config.
         */
        fun build(
            baseConfig: BaseConfig,
            environment: App.Environment,
        ): AccountConfig {
            return AccountConfig(
                app =
                    App(
                        application = baseConfig.app,
                        appId = baseConfig.appId,
                        appVersionName = baseConfig.appVersionName,
                        installationId = baseConfig.installationId,
                        environment = environment,
                        isDebug = baseConfig.isDebug,
                    ),
                network =
                    Network(
                        logLevel = networkLogLevel,
                    ),
            )
        }

        /**
         * Returns the same builder for chaining; if it is called more than once, the last value
         * wins.
         */
        fun networkLogLevel(networkLogLevel: Network.LogLevel): Builder {
            this.networkLogLevel = networkLogLevel
            return this
        }
    }
}
