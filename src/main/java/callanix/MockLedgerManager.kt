/*
 * Simulates a ledger backend in memory. initialize, refreshInventory and validatePurchases each
 * post a job to the worker handler, which sleeps two seconds and then posts the change back to the
 * main handler, where listeners are notified. The state moves from IDLE to INITIALIZING on
 * initialize, and to INITIALIZED once the fixed mock inventory is applied. The inventory getter,
 * both refresh calls and both validate calls first run checkNotIdle on that state. A refresh adds
 * one fixed feature, and purchase validation adds one feature per token not yet seen.
 */
package callanix

import com.ralvalor.sdk.ledger.LedgerConsumable
import com.ralvalor.sdk.ledger.LedgerFeature
import com.ralvalor.sdk.ledger.LedgerInventory
import com.ralvalor.sdk.ledger.LedgerLogger
import com.ralvalor.sdk.ledger.LedgerManager
import com.ralvalor.sdk.ledger.LedgerProduct
import com.ralvalor.sdk.ledger.LedgerSubscription

/** Mock [LedgerManager] serving a fake inventory.
 * It is asynchronous, posting work with a fixed delay
 * to mimic the real behavior. */
class MockLedgerManager(
    private val inventoryManager: LedgerInventoryProvider,
    private val ledgerLogger: LedgerLogger,
    private val threadMainPost: MainThreadPoster,
    private val threadWorkerPost: WorkerThreadPoster,
) : LedgerManager {

    /**
     * Reads go through checkNotIdle on the current initialization, so a read made before
     * initialize meets that check. Writes are private to this class.
     */
    override var inventory: LedgerInventory? = null
        get() {
            initialization.checkNotIdle()
            return field
        }
        private set
    private val listeners = mutableListOf<LedgerManager.Listener>()

    companion object {
        private val POST_REFRESH_FEATURE = LedgerFeature(
            appKey = "publishing_sample",
            deviceType = LedgerManager.DeviceType.ANDROID,
            featureId = "publishing_sample.post_refresh_feature",
        )
    }

    private fun applyMockInventory() {
        // Reset inventory before add stuff in it.
        inventory = null

        val subscriptions = emptyList<LedgerSubscription>()
        val inappProducts = emptyList<LedgerProduct>()
        val consumables = emptyList<LedgerConsumable>()
        val features = listOf(
            LedgerFeature(
                appKey = "edjing_mix",
                deviceType = LedgerManager.DeviceType.ANDROID,
                featureId = "edjing_mix.premium",
            ),
            LedgerFeature(
                appKey = "beat_maker_pro",
                deviceType = LedgerManager.DeviceType.IOS,
                featureId = "beat_maker_pro.premium",
            )
        )
        inventory = LedgerInventory(
            subscriptions = subscriptions,
            products = inappProducts,
            consumables = consumables,
            features = features,
        )

        // The inventory is assigned before the state becomes INITIALIZED, so a listener reacting
        // to onInitializationChanged already reads the mock inventory; onInventoryChanged follows.
        setInitialization(LedgerManager.Initialization.INITIALIZED)
        listeners.forEach { it.onInventoryChanged() }
    }

    /**
     * This runs on the worker handler's thread, so the sleep blocks that thread rather than the
     * main one. The mock inventory is then applied on the main handler.
     */
    private fun initializeAfterDelay() {
        Thread.sleep(2_000L)
        (threadMainPost as HandlerMainThreadPoster).handler.post {
            applyMockInventory()
        }
    }

    override fun initialize(): LedgerManager {
        ledgerLogger.logD("MOCK: initialize()")
        // Do not re-initialize if already initialized / initializing.
        if (initialization != LedgerManager.Initialization.IDLE) {
            return this
        }
        // The state is set before posting, so a second initialize made during the delay returns at
        // the check above instead of posting another job.
        setInitialization(LedgerManager.Initialization.INITIALIZING)
        (threadWorkerPost as HandlerWorkerThreadPoster).handler.post {
            initializeAfterDelay()
        }
        return this
    }

    private fun setInitialization(
        newInitialization: LedgerManager.Initialization,
    ) {
        // Setting the same state again only logs, so onInitializationChanged fires once per real
        // transition.
        if (initialization == newInitialization) {
            ledgerLogger.logD("MOCK: setInitialization NO_CHANGE")
            return
        }
        ledgerLogger.logD("MOCK: setInitialization $newInitialization")
        initialization = newInitialization
        listeners.forEach { it.onInitializationChanged() }
    }

    override var initialization = LedgerManager.Initialization.IDLE
        private set

    override fun addListener(listener: LedgerManager.Listener): LedgerManager {
        if (listeners.contains(listener)) {
            return this
        }
        listeners.add(listener)
        return this
    }

    override fun removeListener(listener: LedgerManager.Listener): LedgerManager {
        listeners.remove(listener)
        return this
    }

    /**
     * This returns right after posting. The refreshed inventory and the listener calls arrive on
     * the main handler about two seconds later, through refreshInventoryAfterDelay and
     * refreshFeaturesNow.
     */
    override fun refreshInventory() {
        ledgerLogger.logD("MOCK: refreshFeatures()")
        initialization.checkNotIdle()
        (threadWorkerPost as HandlerWorkerThreadPoster).handler.post {
            refreshInventoryAfterDelay()
        }
    }

    private fun refreshInventoryAfterDelay() {
        Thread.sleep(2_000L)
        (threadMainPost as HandlerMainThreadPoster).handler.post {
            refreshFeaturesNow()
        }
    }

    private fun addPurchasedFeatures(purchases: List<LedgerManager.Purchase>) {
        purchases.forEach { purchase ->
            // If the list already contains a token, don't add
            inventory?.let { inv ->
                val newfeature = !inv.features.any { feature ->
                    feature.featureId.contains(purchase.purchaseToken)
                }
                if (newfeature) {
                    val mutableFeatures = inv.features.toMutableList()
                    mutableFeatures.add(
                        LedgerFeature(
                            appKey = "publishing_sample",
                            deviceType = LedgerManager.DeviceType.ANDROID,
                            featureId = "publishing_sample." + purchase.purchaseToken
                        )
                    )

                    inventory = inv.copy(features = mutableFeatures)
                }
            }
        }
        ledgerLogger.logD("MOCK: validatePurchases add features size: ${purchases.size}")
        listeners.forEach {
            it.onInventoryChanged()
        }
    }

    /**
     * Blocks the caller for two seconds, then assigns the inventory on the calling thread, while
     * the listener notification is posted to the main handler.
     */
    override fun refreshInventorySynchronous() {
        ledgerLogger.logD("MOCK: refreshInventorySynchronous()")
        initialization.checkNotIdle()
        // Simulate networking delay.
        Thread.sleep(2_000L)
        val newInventory = withPostRefreshFeature()
        // The inventories are compared with equals. The first refresh adds POST_REFRESH_FEATURE
        // and notifies listeners; a later refresh gets the same inventory back and only logs.
        if (inventory != newInventory) {
            inventory = newInventory
            (threadMainPost as HandlerMainThreadPoster).handler.post {
                listeners.forEach { it.onInventoryChanged() }
            }
            ledgerLogger.logD("MOCK: refreshInventorySynchronous add new feature")
        } else {
            ledgerLogger.logD("MOCK: refreshInventorySynchronous does not find new feature")
        }
    }

    private fun refreshFeaturesNow() {
        val newInventory = withPostRefreshFeature()
        if (inventory != newInventory) {
            inventory = newInventory
            listeners.forEach {
                it.onInventoryChanged()
            }
            ledgerLogger.logD("MOCK: refreshFeatures add new feature")
        } else {
            ledgerLogger.logD("MOCK: refreshFeatures does not find new feature")
        }
    }

    /**
     * With no inventory yet, for example after clearStorageAndRam, the result holds only
     * POST_REFRESH_FEATURE and empty lists.
     */
    private fun withPostRefreshFeature(): LedgerInventory {
        // Returns the current inventory with the post-refresh feature added if missing.
        val inv = inventory ?: return LedgerInventory(
            subscriptions = emptyList(),
            products = emptyList(),
            consumables = emptyList(),
            features = listOf(POST_REFRESH_FEATURE),
        )
        // The lookup matches on featureId alone, so an inventory that already holds that id is
        // returned unchanged. Otherwise a copy gets the feature appended, and the current
        // inventory is left as it is.
        for (feature in inv.features) {
            if (feature.featureId == POST_REFRESH_FEATURE.featureId) {
                return inv
            }
        }
        val mutableList = inv.features.toMutableList()
        mutableList.add(POST_REFRESH_FEATURE)
        return inv.copy(features = mutableList)
    }

    /**
     * Like refreshInventory, this returns at once; the features are added on the main handler
     * after the worker's sleep.
     */
    override fun validatePurchases(purchases: List<LedgerManager.Purchase>) {
        ledgerLogger.logD("MOCK: validatePurchases [${purchases.size}] $purchases")
        initialization.checkNotIdle()
        (threadWorkerPost as HandlerWorkerThreadPoster).handler.post {
            // Simulate possible latency of a backend.
            Thread.sleep(2_000L)
            (threadMainPost as HandlerMainThreadPoster).handler.post {
                addPurchasedFeatures(purchases)
            }
        }
    }

    override fun validatePurchasesSynchronous(purchases: List<LedgerManager.Purchase>) {
        ledgerLogger.logD("MOCK: validatePurchasesSynchronous [${purchases.size}] $purchases")
        initialization.checkNotIdle()
        // Unlike the asynchronous path, this adds no features: after the state check it throws
        // ValidatePurchasesSynchronousException.
        throw LedgerManager.ValidatePurchasesSynchronousException("Error")
    }

    override fun clearStorageAndRam(): LedgerManager {
        ledgerLogger.logD("MOCK: clearStorageAndRam()")
        // Memory is cleared and listeners are notified on the calling thread. The provider's
        // stored inventory is cleared afterwards on the worker handler, and the initialization
        // state is not reset.
        inventory = null
        listeners.forEach {
            it.onInventoryChanged()
        }
        (threadWorkerPost as HandlerWorkerThreadPoster).handler.post {
            inventoryManager.setInventory(null)
        }
        return this
    }

    override fun events(): LedgerManager.Events {
        TODO("Not yet implemented")
    }
}
