/*
 * Guards the start with a synchronized Idle check, so only the first startAsync call moves the
 * status to Initializing and posts the work; later calls return at once. The posted task notifies
 * Initializing, runs the start callback, then stores Initialized with the outcome before notifying
 * it.
 */
package com.ralvalor.sdk.billingkit.internal

import android.os.Handler
import com.ralvalor.sdk.basekit.log.Log
import com.ralvalor.sdk.billingkit.BillingKit
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Runs the start of the kit once, on the worker thread, and tells the listeners there of each
 * status. A start that throws ends in Initialized(success = false).
 */
internal class InitializationApiImpl(
    private val workerHandler: Handler,
    private val startStore: () -> Unit,
) : BillingKit.InitializationApi {

    /**
     * Copy-on-write lets listeners be added or removed from any thread while a notification
     * iterates; addIfAbsent keeps duplicates out.
     */
    private val listeners = CopyOnWriteArrayList<BillingKit.InitializationApi.Listener>()

    /**
     * Volatile so readers on other threads see the worker's final write without taking the lock.
     */
    @Volatile
    override var status: BillingKit.InitializationApi.Status = BillingKit.InitializationApi.Status.Idle
        private set

    override fun startAsync() {
        synchronized(this) {
            if (status != BillingKit.InitializationApi.Status.Idle) return
            status = BillingKit.InitializationApi.Status.Initializing
        }
        workerHandler.post {
            notifyListeners(BillingKit.InitializationApi.Status.Initializing)
            val success = try {
                startStore()
                true
            } catch (e: Exception) {
                Log.e("BillingKit", "Initialization failed", e)
                false
            }
            val initialized = BillingKit.InitializationApi.Status.Initialized(success)
            status = initialized
            notifyListeners(initialized)
        }
    }

    override fun addListener(listener: BillingKit.InitializationApi.Listener) {
        listeners.addIfAbsent(listener)
    }

    override fun removeListener(listener: BillingKit.InitializationApi.Listener) {
        listeners.remove(listener)
    }

    private fun notifyListeners(status: BillingKit.InitializationApi.Status) {
        listeners.forEach { it.onStatusChanged(status) }
    }
}
