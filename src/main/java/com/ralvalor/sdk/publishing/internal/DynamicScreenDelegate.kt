/*
 * Holds the state tied to the Dynamic Screen: the listeners list, a dispatcher, a lateinit
 * configuration and three helper objects built from this instance. Its companion maps the current
 * synchronization status to a DynamicScreenState and builds a UserQualifier and a BillingDelegate
 * through DynamicScreenHelper.
 */
package com.ralvalor.sdk.publishing.internal

import android.content.Context
import android.util.Log
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen
import com.ralvalor.android.sdk.dynamic_screen.main.ListenerHelper
import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager
import com.ralvalor.android.sdk.dynamic_screen.main.UserQualifier
import com.ralvalor.sdk.appkits.helper.dynamicscreen.DynamicScreenHelper
import com.ralvalor.sdk.publishing.Configuration
import com.ralvalor.sdk.publishing.Listener

/** Delegate class for all interactions with the DynamicScreen. */
internal class DynamicScreenDelegate(
    val baseConfigManager: BaseConfigManager,
    val context: Context,
) {
    /** List of all listener registered to the PublishingApi. */
    @JvmField val listeners = arrayListOf<InitializationNotifier>()

    /** Helper that dispatches the synchro events. */
    val dispatcher = ListenerHelper.Dispatcher()

    /**
     * Must be assigned before it is first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var configuration: Configuration

    val syncChangedNotifier = SyncChangedNotifier(this)

    val onBoardingCompletionListener = OnBoardingCompletionListener(this)

    /**
     * Gets the listeners list object itself, which already exists because properties initialize in
     * declaration order.
     */
    val listenerForwarder = DynamicScreenListenerForwarder(listeners)

    companion object {
        fun getDynamicScreenState(): DynamicScreenState {
            val status: SynchronizationManager.Status =
                DynamicScreen.getSynchronizationManager().status
            Log.d("DSS", status.name)
            // The status must be one of the three handled cases, so, for example, SYNCHRONIZING is
            // reported as INITIALIZING.
            return when (status) {
                SynchronizationManager.Status.IDLE -> DynamicScreenState.IDLE
                SynchronizationManager.Status.SYNCHRONIZING ->
                    DynamicScreenState.INITIALIZING
                SynchronizationManager.Status.SYNCHRONIZED ->
                    DynamicScreenState.INITIALIZED
            }
        }

        // Both no-op functions are passed as callbacks to createBillingDelegate, so anything the
        // delegate reports through them has no effect.
        fun ignoreEvent(tag: String, data: Boolean) {}

        fun doNothing() {}

        // The result comes only from the ledger's premium-feature check.
        fun evaluateQualifier(ledgerProvider: LedgerProvider): Boolean {
            return ledgerProvider.hasPremiumFeature()
        }
        fun createUserQualifier(
            accountProvider: AccountProvider,
            billingKitManager: BillingKitManager,
            ledgerProvider: LedgerProvider
        ): UserQualifier {
            // The check is passed as a lambda, so the ledger is read whenever the helper invokes
            // it rather than once here.
            return DynamicScreenHelper.createUserQualifier(
                accountProvider.accountManager,
                billingKitManager.billingKit,
            ) { evaluateQualifier(ledgerProvider) }
        }
        /** Creates the externalization BillingDelegate of the Dynamic Screen SDK. */
        fun createBillingDelegate(billingKitManager: BillingKitManager): BillingDelegate {
            return DynamicScreenHelper.createBillingDelegate(
                billingKitManager.billingKit,
                ::ignoreEvent,
                ::doNothing,
            )
        }
    }
}
