package com.ralvalor.sdk.publishing.internal

import android.util.Log
import com.ralvalor.sdk.publishing.InitializationStatus
import com.ralvalor.sdk.publishing.Listener
import com.ralvalor.sdk.publishing.Mwm

internal class InitializationManager(
    val abTestManager: AbTestManager,
    val baseConfigManager: BaseConfigManager,
    private val accountProvider: AccountProvider,
    val adsManager: PublishingObserver,
    private val billingProvider: BillingKitManager,
    val dynamicScreenManager: DynamicScreenDelegate,
    private val eventProvider: PublishingTag,
    private val ledgerProvider: LedgerProvider,
    private val sessionsManager: SessionsProvider,
) : PublishingMarker {
    /**
     * Every notifier gets this manager as its owner, and reaches the public listeners list through
     * that owner.
     */
    private val inventoryNotifier: InventoryNotifier = InventoryNotifier(this)
    private val premiumNotifier: PremiumNotifier = PremiumNotifier(this)
    private val appOpenAdNotifier: AppOpenAdNotifier = AppOpenAdNotifier(this)
    private val adLoadNotifier: AdLoadNotifier = AdLoadNotifier(this)
    private val initializationNotifier: InitializationNotifier = InitializationNotifier(this)
    private val publishingPlaceholder: PublishingPlaceholder = PublishingPlaceholder()
    private val publishingHandle: PublishingHandle = PublishingHandle(this)
    private val consentNotifier: ConsentNotifier = ConsentNotifier(this)
    /**
     * Must be assigned before refreshInitializationStatus runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var coreKitsInitializer: CoreKitsInitializer
    var initializationStatus = InitializationStatus.IDLE
    /**
     * Notifiers iterate this list inside synchronized(listeners); adding or removing needs the
     * same lock to avoid ConcurrentModificationException.
     */
    val listeners = mutableListOf<Listener>()

    fun refreshInitializationStatus(): InitializationStatus {
        // Billing, account, dynamic screen and ledger states only feed the log below and never
        // change the returned status.
        val billingStatus = billingProvider.getStatus()
        // This cast throws ClassCastException if adsManager is any other PublishingObserver
        // implementation.
        val adsStatus = (adsManager as MwmAdsManager).getStatus()
        val accountStatus = accountProvider.mapAccountStatus()
        val dynamicScreenStatus = dynamicScreenManager.getStatus()
        val ledgerInitialization = ledgerProvider.ledgerManager.initialization
        val coreKitsInitialized = coreKitsInitializer.isInitialized()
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
