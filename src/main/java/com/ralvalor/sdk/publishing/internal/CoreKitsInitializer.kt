package com.ralvalor.sdk.publishing.internal

import android.os.Handler
import android.os.HandlerThread
import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager
import com.ralvalor.sdk.accountkit2.AccountManager
import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.billingkit.api.product_details.SubscriptionDetails
import com.ralvalor.sdk.ledger.LedgerManager

class CoreKitsInitializer(
    private val accountManager: AccountManager,
    private val billingKit: BillingKit,
    @JvmField val dynamicScreenSynchroManager: SynchronizationManager,
    private val ledgerManager: LedgerManager,
    private val mainThreadHandler: Handler,
) {
    /**
     * Background looper for the blocking calls; syncPurchases and refreshUser run here and post
     * their results back through mainThreadHandler.
     */
    private val workerHandler: Handler

    /** Listeners notified whenever the kits state changes. */
    val listeners = mutableListOf<AdLoadNotifier>()

    @JvmField var dynamicScreenStatus: SynchronizationManager.Status

    @JvmField var kitsState: KitsState

    /** Whether the first synchronization of the Dynamic Screen is finished. */
    @JvmField var dynamicScreenFirstSynchroFinished: Boolean

    /**
     * Must run on the main thread: the final refreshState reaches checkMainThread, which throws on
     * any other thread.
     */
    init {
        val startTime = System.currentTimeMillis()
        // Worker thread for the blocking kit calls.
        val initializeThread = HandlerThread("core-kits-initializer").also { it.start() }
        workerHandler = Handler(initializeThread.looper)

        // Starts not fully initialized, so the first updateState always takes the new state.
        kitsState =
            KitsState(
                accountManagerStatus = AccountManager.Status.INITIALIZING,
                billingKitInitializationStatus = BillingKit.InitializationApi.Status.Idle,
                dynamicScreenFirstSynchroFinished = false,
                ledgerManagerInitializationStatus = LedgerManager.Initialization.IDLE,
                purchaseAutoSyncStatus = PurchaseAutoSyncStatus.IDLE,
                userStateAutoRefreshStatus = UserStateAutoRefreshStatus.IDLE,
            )

        dynamicScreenStatus = dynamicScreenSynchroManager.status
        dynamicScreenFirstSynchroFinished =
            dynamicScreenStatus == SynchronizationManager.Status.SYNCHRONIZED

        // Listeners are registered before the start calls below so that status changes those calls
        // trigger are not missed.
        accountManager.addStatusListener(AccountStatusListener(coordinator = this))
        billingKit.initialization().addListener(createInitializationListener())
        dynamicScreenSynchroManager.addListener(
            SynchronizationStatusListener(this))
        ledgerManager.addListener(LedgerInitializationListener(this))

        billingKit.initialization().startAsync()
        dynamicScreenSynchroManager.startSynchronization()
        ledgerManager.initialize()
        // Picks up statuses already reached and may launch the user refresh and purchase sync.
        refreshState()
    }

    /** Calls the LedgerManager to synchronize the purchases for the current user. */
    private fun syncPurchases() {
        // Runs on the worker thread. With no purchases there is nothing to validate, so only the
        // inventory is refreshed.
        val purchases = billingKit.purchasedProducts().getAll()
        if (purchases.isEmpty()) {
            // When there are no purchases, only refresh the inventory.
            ledgerManager.refreshInventorySynchronous()
        } else {
            // The product details are needed to tell subscriptions from products.
            billingKit.productDetails().query(purchases.map { it.productId })
            // Purchases are read again after the details query. A missing detail or any
            // non-subscription detail maps to Product.
            val ledgerPurchases = billingKit.purchasedProducts().getAll().map { purchase ->
                val productId = purchase.productId
                val billingKitProductType: LedgerManager.Purchase.Type =
                    when (billingKit.productDetails().get(productId)) {
                        is SubscriptionDetails -> LedgerManager.Purchase.Type.Subscription
                        else -> LedgerManager.Purchase.Type.Product
                    }
                LedgerManager.Purchase(
                    productId.value,
                    purchase.purchaseToken,
                    billingKitProductType
                )
            }
            // A validation failure still ends with SYNCED being posted, so initialization is not
            // blocked by it.
            try {
                ledgerManager.validatePurchasesSynchronous(ledgerPurchases)
            } catch (e: Exception) {
                // Validation failures are ignored.
            }
        }
        // Purchases synchronized
        mainThreadHandler.post(::onPurchaseSyncDone)
    }

    /**
     * To be called when an atomic status of initialization is updated. It will be used to update
     * the global KitState state and will notify every registered listener.
     */
    fun updateState(newState: KitsState) {
        checkMainThread()
        // Once fully initialized the state is frozen; later states, including those from
        // refreshState, are dropped.
        if (kitsState.isFullyInitialized()) {
            // Won't go back from initialized to not initialized.
            return
        }
        kitsState = newState
        val time = System.currentTimeMillis()
        if (kitsState.isFullyInitialized()) {
            // Notifications for the registered listener.
            checkMainThread()
            // Iterates over a copy, so listeners may be added or removed during notification.
            listeners.toList().forEach { initializationListener ->
                for (listener in initializationListener.owner.listeners) {
                    listener.onInitializationStatusChanged()
                }
            }
        } else {
            // Notifications for the registered listener.
            checkMainThread()
            listeners.forEach { initializationListener ->
                for (listener in initializationListener.owner.listeners) {
                    listener.onInitializationStatusChanged()
                }
            }
            // Launch tasks to initialize the Kits
            startUserRefresh()
            startPurchaseSync()
        }
    }

    /** Returns whether the Kits are ready. */
    fun isKitsReady(): Boolean {
        return kitsState.isFullyInitialized()
    }

    /** Prepares and launches the asynchronous purchase synchronization task. */
    fun startPurchaseSync() {
        checkMainThread()
        // Billing must be initialized, as well as the ledger manager.
        if (!BillingKit.InitializationApi.Status.isInitialized(kitsState.billingKitInitializationStatus)) {
            return
        }
        val currentState = kitsState
        if (currentState.ledgerManagerInitializationStatus !=
            LedgerManager.Initialization.INITIALIZED) {
            return
        }

        // Launch only if purchase sync wasn't done nor in progress.
        if (currentState.purchaseAutoSyncStatus != PurchaseAutoSyncStatus.IDLE) {
            return
        }

        // Update the sync status, assume it will be performed from now on.
        updateState(
            currentState.copy(purchaseAutoSyncStatus = PurchaseAutoSyncStatus.SYNCING))
        // Posted after the state moved to SYNCING, so the nested updateState call cannot start a
        // second sync.
        workerHandler.post(::syncPurchases)
    }

    /** Prepares and launches the asynchronous user refresh task. */
    fun startUserRefresh() {
        checkMainThread()
        val currentState = kitsState
        // AccountManager must be initialized.
        if (currentState.accountManagerStatus != AccountManager.Status.INITIALIZED) {
            return
        }

        // Launch only if user refreshed wasn't done nor in progress.
        if (currentState.userStateAutoRefreshStatus != UserStateAutoRefreshStatus.IDLE) {
            return
        }

        // Update the refresh state, assume it will be performed from now on.
        updateState(
            currentState.copy(
                userStateAutoRefreshStatus = UserStateAutoRefreshStatus.REFRESHING))
        workerHandler.post(::refreshUser)
    }

    /** Notify when the purchase status is changed, and updates internal initialization state. */
    private fun onPurchaseSyncDone() {
        // Runs on the main thread through mainThreadHandler, as updateState requires.
        updateState(kitsState.copy(purchaseAutoSyncStatus = PurchaseAutoSyncStatus.SYNCED))
    }

    /** Notify when the user refresh is changed, and updates internal initialization state. */
    private fun onUserRefreshDone() {
        updateState(
            kitsState.copy(userStateAutoRefreshStatus = UserStateAutoRefreshStatus.REFRESHED))
    }

    /** Perform the user refresh, and notify once it is done. */
    private fun refreshUser() {
        // Blocking call on the worker thread; completion is handed back to the main thread.
        accountManager.getUser().refreshStatus()
        mainThreadHandler.post(::onUserRefreshDone)
    }

    /** Check if we are on the main thread, and throw an exception else. */
    private fun checkMainThread() =
        check(mainThreadHandler.looper.thread == Thread.currentThread()) {
            "Expected to be on main thread. Found ${Thread.currentThread().name}"
        }

    /** Notify whenever the status of the initialization of Billing Kits changes. */
    private fun onBillingStatusChanged(status: BillingKit.InitializationApi.Status) =
        mainThreadHandler.post(::refreshState)

    /** Update the Kit state and notify any pending listener. */
    fun refreshState() {
        updateState(computeState(currentState = kitsState))
    }

    /** Creates the listener for the initialization monitoring. */
    private fun createInitializationListener(): BillingKit.InitializationApi.Listener {
        // The reported status is ignored; refreshState re-reads it on the main thread, where
        // updateState must run.
        return BillingKit.InitializationApi.Listener { onBillingStatusChanged(it) }
    }

    /** Creates a globally refreshed KitsState to be used for self-initialization logic. */
    fun computeState(currentState: KitsState): KitsState {
        // Only the kit statuses are re-read; purchase sync and user refresh statuses are kept from
        // currentState, since this class drives them.
        return currentState.copy(
            accountManagerStatus = accountManager.getStatus(),
            billingKitInitializationStatus = billingKit.initialization().status,
            dynamicScreenFirstSynchroFinished = dynamicScreenFirstSynchroFinished,
            ledgerManagerInitializationStatus = ledgerManager.initialization,
        )
    }
}
