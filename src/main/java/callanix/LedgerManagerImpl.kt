/*
 * Keeps an in-memory ledger inventory in step with persistent storage and tells listeners when
 * that inventory or the initialization state changes. initialize loads the stored inventory on a
 * worker thread, falling back to migrated features, and publishes it on the main thread. The
 * validate and refresh calls build or fetch a new inventory, persist it through inventoryManager,
 * and then pass it through updateInventory, which swaps it in and notifies listeners.
 * currentInventory is guarded by inventoryLock, while listeners and initialization are read and
 * written without that lock. Each validate or refresh operation emits a started event, then a
 * succeeded or failed event, all sharing one random operation id.
 */
package callanix

import com.ralvalor.sdk.ledger.LedgerInventory
import com.ralvalor.sdk.ledger.LedgerLogger
import com.ralvalor.sdk.ledger.LedgerManager
import com.ralvalor.sdk.ledger.events.EventBusImpl
import com.ralvalor.sdk.ledger.events.RefreshInventoryEvent
import com.ralvalor.sdk.ledger.events.ValidatePurchaseEvent
import java.util.UUID

internal class LedgerManagerImpl(
    private val inventoryManager: LedgerInventoryProvider,
    private val ledgerLogger: LedgerLogger,
    private val migrationAccountKitV1Manager: LegacyFeatureMigration,
    private val purchaseManager: LedgerInventoryFactory,
    private val threadMainPost: ThreadMainPost,
    private val threadWorkerPost: ThreadWorkerPost
) : LedgerManager {
    /**
     * Holds no duplicates because addListener checks first. Callbacks run in insertion order.
     */
    private val listeners = arrayListOf<LedgerManager.Listener>()

    /**
     * Moves IDLE to INITIALIZING to INITIALIZED only through updateInitialization, and nothing in
     * this class sets it back to IDLE.
     */
    override var initialization: LedgerManager.Initialization =
        LedgerManager.Initialization.IDLE
        private set

    /**
     * Null means nothing has been loaded yet or the inventory was cleared. Changes are detected
     * with equals, so listeners fire only when the value really differs.
     */
    private var currentInventory: LedgerInventory? = null
    private val inventoryLock = Any()

    /**
     * The bus is built with the worker poster, and every operation event in this class is emitted
     * through it.
     */
    private val eventBus = EventBusImpl(threadWorkerPost)

    override val inventory: LedgerInventory?
        get() {
            // Runs the check before taking the lock, so the state check happens before any
            // inventory is returned.
            initialization.checkNotIdle()

            synchronized(inventoryLock) {
                return currentInventory
            }
        }

    private val events: LedgerManager.Events =
        LedgerEventDispatcher(eventBus)

    override fun events(): LedgerManager.Events = events

    /**
     * Clear storage and the ledger inventory. Gives
     * power to outside clients to wipe out storage.
     */
    override fun clearStorageAndRam(): LedgerManager {
        // Storage is wiped only when the in-memory value was non-null. If currentInventory is
        // already null, for example before initialize has published anything, updateInventory
        // returns false and the stored inventory is kept. This method does not call checkNotIdle.
        if (updateInventory(null)) {
            threadWorkerPost.runOnWorkerThread {
                inventoryManager.inventory = null
            }
        }

        return this
    }

    override fun validatePurchases(purchases: List<LedgerRawPurchase>) {
        ledgerLogger.logD("validatePurchases [${purchases.size}] $purchases")
        initialization.checkNotIdle()

        // The id and start time are taken on the caller's thread, so the reported elapsed time
        // includes the wait before the worker runs the task.
        val operationId = UUID.randomUUID().toString()
        val startTimestamp = System.currentTimeMillis()

        eventBus.emit(
            ValidatePurchaseEvent.SDK.OperationStarted(operationId)
        )

        threadWorkerPost.runOnWorkerThread {
            // perform the validation on another thread
            val validatedInventory: LedgerInventory
            try {
                validatedInventory = purchaseManager.createInventory(
                    purchases
                )
            } catch (e: LedgerManager.ValidatePurchasesSynchronousException) {
                val errorMessage = e.message ?: "Error when validating the purchase"
                eventBus.emit(
                    ValidatePurchaseEvent.SDK.OperationFailed(
                        sdkOperationId = operationId,
                        elapsedMsSinceStarted = System.currentTimeMillis() - startTimestamp,
                        sdkErrorMessage = errorMessage
                    )
                )
                ledgerLogger.logD("validatePurchases failed")
                // Returning here skips the success event, the storage write and the in-memory
                // update, so a failed validation leaves both copies as they were.
                return@runOnWorkerThread
            }

            // The success event goes out before storage and memory are updated, so a reader of
            // inventory reacting to it may still see the previous value.
            eventBus.emit(
                ValidatePurchaseEvent.SDK.OperationSucceeded(
                    sdkOperationId = operationId,
                    elapsedMsSinceStarted = System.currentTimeMillis() - startTimestamp
                )
            )

            // store the inventory
            inventoryManager.inventory = validatedInventory

            // broadcast change to the main thread
            threadMainPost.runOnMainThread {
                // The swap and the listener callbacks happen on the main thread, after the worker
                // has already persisted the inventory.
                updateInventory(validatedInventory)
            }
        }
    }

    /**
     * The storage write and updateInventory both sit inside the try block, so the inventory is
     * stored and swapped in before the method returns. updateInventory runs on the caller's
     * thread: it notifies listeners directly when that is the main thread and posts them
     * otherwise.
     */
    @Throws(LedgerManager.ValidatePurchasesSynchronousException::class)
    override fun validatePurchasesSynchronous(purchases: List<LedgerRawPurchase>) {
        initialization.checkNotIdle()

        val operationId = UUID.randomUUID().toString()
        val startTimestamp = System.currentTimeMillis()

        eventBus.emit(
            ValidatePurchaseEvent.SDK.OperationStarted(operationId)
        )


        val validatedInventory: LedgerInventory
        try {
            validatedInventory = purchaseManager.createInventory(purchases)
            /*
            Store the inventory, make sure it is stored before the method returns
             */
            inventoryManager.inventory = validatedInventory
            /*
            Broadcast change to the main thread
             */
            updateInventory(validatedInventory)
        } catch (e: LedgerManager.ValidatePurchasesSynchronousException) {
            val errorMessage = e.message ?: "Error when validating the purchase synchronously"
            eventBus.emit(
                ValidatePurchaseEvent.SDK.OperationFailed(
                    sdkOperationId = operationId,
                    elapsedMsSinceStarted = System.currentTimeMillis() - startTimestamp,
                    sdkErrorMessage = errorMessage
                )
            )

            // The caller gets the original exception after the failed event, and no success event
            // is sent.
            throw e
        }

        eventBus.emit(
            ValidatePurchaseEvent.SDK.OperationSucceeded(
                sdkOperationId = operationId,
                elapsedMsSinceStarted = System.currentTimeMillis() - startTimestamp
            )
        )
    }


    /**
     * Runs everything async
     */
    override fun initialize(): LedgerManager {
        ledgerLogger.logD("initialize")

        // Repeat calls are ignored, even while the first call is still INITIALIZING, so storage is
        // read at most once per instance.
        if (initialization != LedgerManager.Initialization.IDLE) {
            return this
        }
        // Listeners hear about INITIALIZING on the caller's thread, not necessarily the main
        // thread.
        updateInitialization(LedgerManager.Initialization.INITIALIZING)

        threadWorkerPost.runOnWorkerThread {
            // get the current inventory from storage
            var inventory = inventoryManager.inventory
            /*
            If there is no inventory in storage then try to read v1
             */
            if (inventory == null) {
                // Migration is tried only when storage holds nothing. The migrated features are
                // written back, so later reads find them in storage directly. If readV1Features
                // returns null, the inventory stays null.
                migrationAccountKitV1Manager.readV1Features()?.let { migratedInventory ->
                    inventory = LedgerInventory(
                        consumables = emptyList(),
                        products = emptyList(),
                        subscriptions = emptyList(),
                        features = migratedInventory
                    )
                    /*
                    Update inventory
                     */
                    inventoryManager.inventory = inventory
                }
            }

            // Copies the captured var into a val so the main-thread block receives one fixed
            // value.
            val finalInventory = inventory

            //broadcast change to the main thread
            threadMainPost.runOnMainThread {
                val inventoryChanged: Boolean
                synchronized(inventoryLock) {
                    // Compared and assigned under the lock. INITIALIZED is then announced before
                    // onInventoryChanged, so listeners reading inventory in that callback see the
                    // initialized state.
                    inventoryChanged = this.currentInventory != finalInventory
                    this.currentInventory = finalInventory
                }
                updateInitialization(LedgerManager.Initialization.INITIALIZED)
                if (inventoryChanged) {
                    listeners.forEach {
                        it.onInventoryChanged()
                    }
                }
            }
        }

        return this
    }

    /**
     * Compare-and-set under the lock, with notification outside it. Example: if current is A,
     * passing A returns false with no callbacks, while passing B stores B, notifies listeners and
     * returns true.
     */
    private fun updateInventory(featureInventory: LedgerInventory?): Boolean {
        synchronized(inventoryLock) {
            if (currentInventory == featureInventory) {
                return false
            }

            this.currentInventory = featureInventory
        }

        // Only the inventory callbacks are moved to the main thread; the swap itself has already
        // happened on the calling thread.
        if (threadMainPost.isOnMainThread()) {
            ledgerLogger.logD("inventory $featureInventory")
            listeners.forEach {
                it.onInventoryChanged()
            }
        } else {
            threadMainPost.runOnMainThread {
                ledgerLogger.logD("inventory $featureInventory")
                listeners.forEach {
                    it.onInventoryChanged()
                }
            }
        }

        return true
    }

    private fun updateInitialization(value: LedgerManager.Initialization) {
        // Setting the same state again sends no callbacks.
        if (initialization == value) {
            return
        }

        ledgerLogger.logD("setInitialization $value")

        initialization = value
        listeners.forEach {
            it.onInitializationChanged()
        }
    }

    override fun addListener(listener: LedgerManager.Listener): LedgerManager {
        // Adding a listener twice leaves one entry, so it is called once per change.
        if (listeners.contains(listener)) {
            return this
        }
        listeners.add(listener)
        return this
    }

    override fun removeListener(listener: LedgerManager.Listener): LedgerManager {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener)
        return this
    }

    override fun refreshInventory() {
        ledgerLogger.logD("refreshFeatures")
        initialization.checkNotIdle()

        val operationId = UUID.randomUUID().toString()
        val startTimestamp = System.currentTimeMillis()

        eventBus.emit(
            RefreshInventoryEvent.SDK.OperationStarted(operationId)
        )

        threadWorkerPost.runOnWorkerThread {
            // getWrappedInventory yields either FetchSuccess or FetchError, and only the success
            // case is written to storage.
            val wrapped = inventoryManager.getWrappedInventory()
            when (val attempt = wrapped) {
                is FetchSuccess -> inventoryManager.inventory = attempt.inventory
                is FetchError -> Unit
            }

            when (wrapped) {
                is FetchSuccess -> {
                    // broadcast inventory change on main thread
                    threadMainPost.runOnMainThread {
                        // Unlike validatePurchases, the success event is emitted on the main
                        // thread after the in-memory swap, so observers see the new inventory.
                        updateInventory(wrapped.inventory)
                        eventBus.emit(
                            RefreshInventoryEvent.SDK.OperationSucceeded(
                                sdkOperationId = operationId,
                                elapsedMsSinceStarted = System.currentTimeMillis() - startTimestamp
                            )
                        )
                    }
                }

                is FetchError -> {
                    // A fetch error changes neither storage nor memory, and no listener callback
                    // fires.
                    val errorMessage = wrapped.errorMessage
                    eventBus.emit(
                        RefreshInventoryEvent.SDK.OperationFailed(
                            sdkOperationId = operationId,
                            elapsedMsSinceStarted = System.currentTimeMillis() - startTimestamp,
                            sdkErrorMessage = errorMessage
                        )
                    )
                }
            }

        }
    }

    /**
     * Everything runs on the caller's thread. Unlike validatePurchasesSynchronous, a failure does
     * not throw: the caller learns of it only through the failed event.
     */
    override fun refreshInventorySynchronous() {
        ledgerLogger.logD("refreshInventorySynchronous")
        initialization.checkNotIdle()

        val operationId = UUID.randomUUID().toString()
        val startTimestamp = System.currentTimeMillis()

        eventBus.emit(
            RefreshInventoryEvent.SDK.OperationStarted(operationId)
        )

        val wrapped = inventoryManager.getWrappedInventory()
        // Persisting happens before the in-memory swap below, so storage is never behind memory
        // after a successful fetch.
        when (val attempt = wrapped) {
            is FetchSuccess -> inventoryManager.inventory = attempt.inventory
            is FetchError -> Unit
        }

        when (wrapped) {
            is FetchSuccess -> {
                // The return value is ignored, so the success event is sent even when the fetched
                // inventory equals the current one and no listener was notified.
                updateInventory(wrapped.inventory)

                eventBus.emit(
                    RefreshInventoryEvent.SDK.OperationSucceeded(
                        sdkOperationId = operationId,
                        elapsedMsSinceStarted = System.currentTimeMillis() - startTimestamp
                    )
                )
            }

            is FetchError -> {
                eventBus.emit(
                    RefreshInventoryEvent.SDK.OperationFailed(
                        sdkOperationId = operationId,
                        elapsedMsSinceStarted = System.currentTimeMillis() - startTimestamp,
                        sdkErrorMessage = wrapped.errorMessage
                    )
                )
            }
        }


    }
}
