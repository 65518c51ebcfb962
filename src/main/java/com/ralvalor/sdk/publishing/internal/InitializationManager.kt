/*
 * Combines the states of the billing, ads, account, dynamic screen, ledger and core kit modules
 * into one initialization status. It creates one notifier per module, each bound to this manager,
 * and keeps the app listeners that those notifiers call. refreshInitializationStatus reads every
 * module on each call, but only the core kits and ads states change the stored status; the rest
 * are only logged.
 */
package com.ralvalor.sdk.publishing.internal

import android.util.Log
import com.ralvalor.sdk.publishing.InitializationStatus
import com.ralvalor.sdk.publishing.Listener
import com.ralvalor.sdk.publishing.Mwm

internal class InitializationManager(
    val abTestManager: AbTestManager,
    val baseConfigManager: BaseConfigManager,
    val accountProvider: AccountProvider,
    val adsManager: PublishingObserver,
    val billingManager: BillingKitManager,
    val dynamicScreenManager: DynamicScreenDelegate,
    val eventProvider: PublishingTag,
    val ledgerProvider: LedgerProvider,
    val sessionsProvider: SessionsProvider,
) : PublishingMarker {
    /**
     * Each notifier receives this manager while the manager is still being constructed. listeners
     * is declared further down, so it is not yet assigned while these constructors run.
     */
    val abTestListener: InventoryNotifier = InventoryNotifier(this)
    val accountListener: PremiumNotifier = PremiumNotifier(this)
    val adsListener: AppOpenAdNotifier = AppOpenAdNotifier(this)
    val purchaseSynchronizerListener: AdLoadNotifier = AdLoadNotifier(this)
    val dynamicScreenListener: InitializationNotifier = InitializationNotifier(this)
    val eventListener: PublishingPlaceholder = PublishingPlaceholder()
    val ledgerListener: PublishingHandle = PublishingHandle(this)
    val billingListener: BillingKitNotifier = BillingKitNotifier(this)
    private val consentNotifier: ConsentNotifier = ConsentNotifier(this)
    /**
     * Must be assigned before refreshInitializationStatus runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var purchaseSynchronizer: CoreKitsInitializer
    var initializationStatus = InitializationStatus.IDLE
    /**
     * Notifiers iterate this list inside synchronized(listeners). A listener may remove itself from
     * its own callback (the app's SplashActivity does), so iteration runs over a snapshot.
     */
    @JvmField val listeners: MutableList<Listener> = java.util.concurrent.CopyOnWriteArrayList()

    fun refreshInitializationStatus(): InitializationStatus {
        val billingStatus = billingManager.getStatus()
        // The cast requires the ads manager to be an MwmAdsManager; any other implementation
        // throws ClassCastException here.
        val adsStatus = (adsManager as MwmAdsManager).getStatus()
        val accountStatus = accountProvider.mapAccountStatus()
        val dynamicScreenStatus = DynamicScreenDelegate.getDynamicScreenState()
        val ledgerInitialization = ledgerProvider.ledgerManager.initialization
        val coreKitsInitialized = purchaseSynchronizer.isKitsReady()
        // Core kits and ads decide the overall status; other cases keep the previous one
        if (coreKitsInitialized && adsStatus == AdsStatus.INITIALIZED) {
            initializationStatus = InitializationStatus.INITIALIZED
        } else if (!coreKitsInitialized || adsStatus == AdsStatus.INITIALIZING) {
            initializationStatus = InitializationStatus.INITIALIZING
        }
        Log.d(
            "InitializationManager",
            "Acme Publishing modules initialization status:\nBilling  : " + billingStatus +
                "\nAds      : " + adsStatus +
                "\nAccount  : " + accountStatus +
                " \nDS       : " + dynamicScreenStatus +
                "\nLedger   : " + ledgerInitialization +
                "\nCoreKits : " + coreKitsInitialized,
        )
        Log.d("InitializationManager", "User is Premium : " + Mwm.isPremium())
        return initializationStatus
    }
}
