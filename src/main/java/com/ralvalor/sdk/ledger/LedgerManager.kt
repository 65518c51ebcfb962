package com.ralvalor.sdk.ledger

import com.ralvalor.sdk.ledger.events.LedgerEvent

interface LedgerManager {

    enum class DeviceType {
        ANDROID,
        IOS,
        UNKNOWN,
    }

    data class Purchase(
        val sku: String,
        val purchaseToken: String,
        val type: Type
    ) {
        enum class Type {
            Product,
            Subscription
        }
    }

    interface Events {
        /**
         * Separate from LedgerManager.Listener: it receives each emitted LedgerEvent and is
         * registered through events(), not addListener.
         */
        interface Listener {
            fun onEventEmitted(event: LedgerEvent)
        }

        fun addListener(listener: Listener)
        fun removeListener(listener: Listener)
    }

    enum class Initialization {
        IDLE,
        INITIALIZING,
        INITIALIZED;

        /**
         * Throws IllegalStateException only in IDLE. INITIALIZING already passes, so callers need
         * not wait for initialization to finish.
         */
        internal fun checkNotIdle() {
            check(this != IDLE) { "Initialization not IDLE. Current: $this. Do not forget to call LedgerManager.initialize first" }
        }
    }

    /**
     * An abstract class with no-op defaults, so a listener overrides only the callbacks it needs.
     */
    abstract class Listener {
        open fun onInitializationChanged() = Unit
        open fun onInventoryChanged() = Unit
    }

    /**
     * Retrieves the current inventory
     */
    val inventory: LedgerInventory?

    /**
     * @return the current initialization state
     */
    val initialization: Initialization

    /**
     * Initialize the manager
     *
     * @return this instance
     */
    fun initialize(): LedgerManager

    /**
     * Refresh inventory asynchronously
     */
    fun refreshInventory()

    /**
     * Refresh inventory synchronously
     */
    fun refreshInventorySynchronous()

    /**
     * Registers a listener
     *
     * @param listener to register
     * @return this instance
     */
    fun addListener(listener: Listener): LedgerManager

    /**
     * Removes a listener
     *
     * @param listener listener to deregister
     * @return this instance
     */
    fun removeListener(listener: Listener): LedgerManager

    /**
     * Validate purchases asynchronously.
     *
     * @param purchases purchases list to validate
     */
    fun validatePurchases(purchases: List<Purchase>)

    /**
     * Validate purchases synchronously
     *
     * @param purchases purchases list to validate
     * @throws ValidatePurchasesSynchronousException raised if issue while validating purchases
     */
    @Throws(ValidatePurchasesSynchronousException::class)
    fun validatePurchasesSynchronous(purchases: List<Purchase>)

    /**
     * Clears purchases in RAM and in disk
     */
    fun clearStorageAndRam(): LedgerManager

    /**
     * @return events instance
     */
    fun events(): Events

    /**
     * Open so callers can subclass it. The cause is optional and defaults to null.
     */
    open class ValidatePurchasesSynchronousException(
        message: String,
        cause: Throwable? = null
    ) : Exception(message, cause)
}
