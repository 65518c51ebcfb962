/*
 * Holds one lazily created instance of each internal SDK service and wires them together on first
 * use. Each property reads through its own Lazy, and the matching companion factory builds the
 * service from other properties, so asking for one service can create a chain of others. For
 * example, the ledger provider first creates the bundle manager, the base config manager and the
 * account provider. The factories read everything through the companion's instance, so instance
 * must be set to this locator before any property is read.
 */
package com.ralvalor.sdk.publishing.internal

import android.app.Application
import android.content.Context

internal class ServiceLocator(
    private val context: Context,
) {
    /**
     * The lazy delegates use Kotlin's default synchronized mode, so each service is built at most
     * once per locator even when it is first read from several threads.
     */
    val analyticsProviderLazy = lazy { createAnalyticsProvider() }

    internal val analyticsProvider
        get() = analyticsProviderLazy.value

    val dynamicScreenManagerLazy = lazy { createDynamicScreenManager() }

    internal val dynamicScreenManager
        get() = dynamicScreenManagerLazy.value

    val eventProviderLazy = lazy { createEventProvider() }

    internal val eventProvider
        get() = eventProviderLazy.value

    val initializationManagerLazy = lazy { createInitializationManager() }

    internal val initializationManager
        get() = initializationManagerLazy.value

    val billingBaseConfigLazy = lazy { createBillingBaseConfig() }

    internal val billingBaseConfig
        get() = billingBaseConfigLazy.value

    val abTestManagerLazy = lazy { createAbTestManager() }

    internal val abTestManager
        get() = abTestManagerLazy.value

    val billingProviderLazy = lazy { createBillingProvider() }

    internal val billingProvider
        get() = billingProviderLazy.value

    private val accountProviderLazy = lazy { createAccountProvider() }

    internal val accountProvider
        get() = accountProviderLazy.value

    private val bundleManagerLazy = lazy { createBundleManager() }

    internal val bundleManager
        get() = bundleManagerLazy.value

    val ledgerProviderLazy2 = lazy { createLedgerProvider() }

    internal val ledgerProvider
        get() = ledgerProviderLazy2.value

    val sessionsManagerLazy = lazy { createSessionsManager() }

    internal val sessionsManager
        get() = sessionsManagerLazy.value

    val adsManagerLazy = lazy { createAdsManager() }

    internal val adsManager
        get() = adsManagerLazy.value

    companion object {
        /**
         * Every factory dereferences this with !!, so a null value throws NullPointerException on
         * the first property read. If it points at another locator, that locator's services and
         * context are used instead.
         */
        internal var instance: ServiceLocator? = null

        private fun createAnalyticsProvider(): CustomerSupportProvider {
            // Built from the account, event and ledger services, each of which is created first if
            // it does not exist yet.
            return instance!!.run {
                CustomerSupportProvider(
                    accountProvider.accountManager,
                    eventProvider.eventLogger,
                    ledgerProvider.ledgerManager,
                )
            }
        }

        private fun createDynamicScreenManager(): DynamicScreenDelegate {
            return instance!!.run {
                DynamicScreenDelegate(
                    billingBaseConfig,
                    context,
                )
            }
        }

        private fun createEventProvider(): DefaultEventProvider {
            return instance!!.run {
                DefaultEventProvider(
                    billingBaseConfig,
                    context.getSharedPreferences(
                        "mwm_publishing_firebase_installation_id_key",
                        Context.MODE_PRIVATE,
                    ),
                )
            }
        }

        private fun createInitializationManager(): PublishingMarker {
            return instance!!.run {
                // Reading initializationManager forces creation of every service it takes. After
                // this call, every service except the analytics provider exists.
                InitializationManager(
                    abTestManager,
                    billingBaseConfig,
                    accountProvider,
                    adsManager,
                    billingProvider,
                    dynamicScreenManager,
                    eventProvider,
                    ledgerProvider,
                    sessionsManager,
                )
            }
        }

        private fun createAbTestManager(): AbTestManager {
            return instance!!.run {
                AbTestManager(
                    eventModule = eventProvider.eventModule,
                    baseConfigManager = billingBaseConfig,
                )
            }
        }

        private fun createBillingBaseConfig(): BaseConfigManager {
            return instance!!.run {
                // The application context is used rather than the given context; the cast throws
                // if the application context is not an Application.
                BaseConfigManager(context.applicationContext as Application, bundleManager)
            }
        }

        private fun createBillingProvider(): BillingKitManager {
            return instance!!.run {
                BillingKitManager(billingBaseConfig, eventProvider, ledgerProvider.ledgerManager)
            }
        }

        private fun createAccountProvider(): AccountProvider {
            return instance!!.run {
                AccountProvider(billingBaseConfig)
            }
        }

        private fun createBundleManager(): BundleManager {
            return BundleManager(instance!!.context)
        }

        private fun createLedgerProvider(): LedgerProvider {
            return instance!!.run {
                LedgerProvider(billingBaseConfig.createBaseConfig(), accountProvider.accountManager, bundleManager)
            }
        }

        private fun createSessionsManager(): SessionsProvider {
            return instance!!.run {
                SessionsProvider(billingBaseConfig)
            }
        }

        private fun createAdsManager(): PublishingObserver {
            return instance!!.run {
                val sharedPreferences =
                    context.getSharedPreferences("mwm_publishing_ads_key", Context.MODE_PRIVATE)
                val countDownManager = AppOpenAdCountdownManager(sharedPreferences)
                MwmAdsManager(
                    countDownManager,
                    billingBaseConfig,
                    bundleManager,
                    context,
                    sharedPreferences,
                )
            }
        }
    }
}
