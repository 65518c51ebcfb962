/*
 * Builds the billing kit once, at construction, from the base SDK configuration. Transaction
 * verification is turned off for all products, and a proxy installer wraps the kit first in a
 * ledger-aware layer and then in a Facebook event layer. Status queries read the kit's
 * initialization state and map it to this package's status enum. Status changes that reach the
 * listener are passed on to the inner listener set of every registered notifier.
 */
package com.ralvalor.sdk.publishing.internal

import com.ralvalor.sdk.appkits.helper.facebookevent.FacebookEventAwareBillingKit
import com.ralvalor.sdk.appkits.helper.ledger.LedgerAwareBillingKit
import com.ralvalor.sdk.billingkit.BillingConfig
import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.billingkit.BillingModule
import com.ralvalor.sdk.ledger.LedgerManager

/**
 * Manager responsible for BillingKit initialization.
 */
class BillingKitManager(
    private val baseConfigManager: BaseConfigManager,
    private val eventManager: PublishingTag,
    val ledgerManager: LedgerManager
) {
    /**
     * Assigned in the init block, because it depends on the module built there.
     */
    val billingKit: BillingKit
    val listeners = mutableListOf<BillingKitNotifier>()
    val initializationListener = createInitializationListener()

    init {
        // Runs after the property initializers above, so listeners and initializationListener
        // already exist when the module is built.
        val billingModule = createBillingModule()
        billingKit = billingModule.getBillingKit()
    }

    /**
     * Factory method for BillingModule initialization with ledger and analytics proxies
     */
    fun createBillingModule(): BillingModule {
        // The proxy lambda's billingKit parameter is the kit handed in by the builder, not this
        // class's property.
        val billingConfig = BillingConfig.Builder()
            .transactionVerifications { disableForAllProducts() }
            .setProxyInstaller { billingKit -> wrapBillingKit(billingKit) }
            .build(baseConfigManager.createBaseConfig())

        return BillingModule(billingConfig)
    }

    /**
     * Gets the current billing initialization status
     */
    fun getStatus(): BillingInitStatus {
        val status = billingKit.initialization().status
        // The when has no else branch, so it compiles only because these three cases cover every
        // status type.
        return when (status) {
            is BillingKit.InitializationApi.Status.Idle -> BillingInitStatus.IDLE
            is BillingKit.InitializationApi.Status.Initializing -> BillingInitStatus.INITIALIZING
            is BillingKit.InitializationApi.Status.Initialized -> BillingInitStatus.IDLE
        }
    }

    /**
     * Wraps BillingKit with proxy layers
     * 1. LedgerAwareBillingKit - ledger integration
     * 2. FacebookEventAwareBillingKit - event logging
     */
    private fun wrapBillingKit(originalBillingKit: BillingKit): BillingKit {
        // 1. Wrap with ledger-aware proxy
        val ledgerAwareKit = LedgerAwareBillingKit(originalBillingKit, ledgerManager)

        // 2. Wrap with Facebook event proxy
        return FacebookEventAwareBillingKit(
            ledgerAwareKit,
            (eventManager as DefaultEventProvider).eventLogger,
            baseConfigManager.createBaseConfig().app
        )
    }

    fun createInitializationListener(): BillingKit.InitializationApi.Listener {
        return BillingKit.InitializationApi.Listener { status ->
            dispatchInitializationStatusChanged(status)
        }
    }

    private fun dispatchInitializationStatusChanged(status: BillingKit.InitializationApi.Status) {
        // Each notifier's inner listener set is locked while it is iterated. The status value is
        // not passed to the listeners.
        listeners.forEach { entry ->
            synchronized(entry.entry.listeners) {
                entry.entry.listeners.forEach { listener ->
                    listener.onInitializationStatusChanged()
                }
            }
        }
    }
}
