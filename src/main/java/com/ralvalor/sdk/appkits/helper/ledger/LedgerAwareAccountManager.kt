/*
 * Wraps an AccountManager so that account changes trigger a resync of store purchases with the
 * Ledger. Every AccountManager call is passed through unchanged except getUser, which returns a
 * UserProxy. The proxy forwards each User call. After a successful signIn, signUp,
 * signInWithApple, signWithThirdParty or delete, and after every signOut, it runs
 * syncExistingPurchasesWithLedger before returning, so the caller waits for the sync. The sync
 * needs BillingKit and LedgerManager to be initialized; otherwise it only logs and returns.
 */
package com.ralvalor.sdk.appkits.helper.ledger

import com.ralvalor.sdk.accountkit2.AccessToken
import com.ralvalor.sdk.accountkit2.AccountManager
import com.ralvalor.sdk.accountkit2.AuthProvider
import com.ralvalor.sdk.accountkit2.SignWithThirdPartyConflictResolver
import com.ralvalor.sdk.accountkit2.User
import com.ralvalor.sdk.accountkit2.events.SignWithThirdPartyEvent
import com.ralvalor.sdk.basekit.log.Log
import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.ledger.LedgerManager
import org.json.JSONException

class LedgerAwareAccountManager(
    private val proxiedAccountManager: AccountManager,
    billingKit: BillingKit,
    private val ledgerManager: LedgerManager,
) : AccountManager {

    /**
     * Built once from the user the wrapped manager returns at construction time; getUser hands out
     * this same instance on every call.
     */
    private val userProxy = UserProxy(
        proxiedUser = proxiedAccountManager.getUser(),
        billingKit = billingKit,
        ledgerManager = ledgerManager,
    )

    override fun addStatusListener(listener: AccountManager.StatusListener) {
        proxiedAccountManager.addStatusListener(listener = listener)
    }

    override fun events(): AccountManager.Events = proxiedAccountManager.events()

    override fun getAccessToken(): AccessToken = proxiedAccountManager.getAccessToken()

    override fun getStatus(): AccountManager.Status = proxiedAccountManager.getStatus()

    override fun getUser(): User = userProxy

    override fun removeStatusListener(listener: AccountManager.StatusListener) {
        proxiedAccountManager.removeStatusListener(listener = listener)
    }

    class UserProxy(
        private val proxiedUser: User,
        private val billingKit: BillingKit,
        private val ledgerManager: LedgerManager,
    ) : User {

        /**
         * Proxied added method.
         */
        private fun syncExistingPurchasesWithLedger() {

            // Every skip or failure path logs through this helper, and its detail text tells the
            // paths apart.
            fun logErrorWhenSyncExistingPurchases(details: String) {
                Log.e(TAG, "Cannot sync existing purchases with ledger after sign-in/up operation. $details")
            }

            // Purchases cannot be read until billing is initialized; the sync is then skipped, and
            // nothing here retries it later.
            if (!BillingKit.InitializationApi.Status.isInitialized(billingKit.initialization().status)) {
                logErrorWhenSyncExistingPurchases("Billing manager not initialized yet.")
                return
            }

            val purchases = billingKit.purchasedProducts().getAll()
            // With no purchases there is nothing to validate, so the ledger inventory is refreshed
            // synchronously instead, if the ledger is initialized.
            if (purchases.isEmpty()) {
                if (ledgerManager.initialization != LedgerManager.Initialization.INITIALIZED) {
                    logErrorWhenSyncExistingPurchases("Ledger manager not initialized yet (1).")
                    return
                }
                ledgerManager.refreshInventorySynchronous()
                return
            }

            val productIds = purchases.map { it.productId }

            // Query details of the owned products before they are read below
            billingKit.productDetails().query(productIds)

            // Each purchase is classed as Subscription only when productDetails returns
            // SubscriptionDetails for its id. For example, a subscription whose details are not
            // loaded by the query above would be sent as Product.
            val ledgerPurchases = with(BillingKitExt) { billingKit.getLedgerPurchases() }

            // The ledger is checked again here because this path goes through the billing query
            // first; the (2) suffix marks this check in the log.
            if (ledgerManager.initialization != LedgerManager.Initialization.INITIALIZED) {
                logErrorWhenSyncExistingPurchases("Ledger manager not initialized yet (2).")
                return
            }

            try {
                ledgerManager.validatePurchasesSynchronous(purchases = ledgerPurchases)
            } catch (e: LedgerManager.ValidatePurchasesSynchronousException) {
                // A validation failure is logged and swallowed, so the account operation's result
                // still reaches the caller.
                logErrorWhenSyncExistingPurchases("ValidatePurchasesSynchronousException: ${e.message}")
            }
        }

        override fun addListener(listener: User.Listener) {
            proxiedUser.addListener(listener = listener)
        }

        override fun attachPushToken(pushToken: String): User.AttachPushTokenResult = proxiedUser.attachPushToken(pushToken)

        override fun delete(): User.DeleteResult {
            val result = proxiedUser.delete()
            // Purchases are resynced only when the delete succeeds; the result is returned
            // unchanged either way.
            if (result is User.DeleteResult.Success) {
                syncExistingPurchasesWithLedger()
            }
            return result
        }

        override fun refreshStatus(): User.RefreshStatusResult = proxiedUser.refreshStatus()

        override fun removeListener(listener: User.Listener) {
            proxiedUser.removeListener(listener = listener)
        }

        override fun sendAuthProviderEvent(event: SignWithThirdPartyEvent.AuthProvider) {
            proxiedUser.sendAuthProviderEvent(event = event)
        }

        override fun signIn(email: String, password: String): User.SignInResult {
            val result = proxiedUser.signIn(
                email = email,
                password = password,
            )
            if (result is User.SignInResult.Success) {
                syncExistingPurchasesWithLedger()
            }

            return result
        }

        override fun signInWithApple(userConflictResolution: (SignWithThirdPartyConflictResolver) -> Unit): User.SignWithThirdPartyResult {
            val result = proxiedUser.signInWithApple(
                userConflictResolution = userConflictResolution,
            )

            if (result is User.SignWithThirdPartyResult.Success) {
                syncExistingPurchasesWithLedger()
            }

            return result
        }

        override fun signOut() {
            // signOut reports no result, so the sync runs after every call.
            proxiedUser.signOut()
            syncExistingPurchasesWithLedger()
        }

        override fun signUp(email: String, password: String): User.SignUpResult {
            val result = proxiedUser.signUp(
                email = email,
                password = password,
            )
            if (result is User.SignUpResult.Success) {
                syncExistingPurchasesWithLedger()
            }
            return result
        }

        /**
         * These are the declared exceptions of the proxied call; the sync's own
         * ValidatePurchasesSynchronousException is caught inside it.
         */
        @Throws(InterruptedException::class, JSONException::class)
        override fun signWithThirdParty(type: AuthProvider.ThirdParty.Type, thirdPartyToken: String, userConflictResolution: (SignWithThirdPartyConflictResolver) -> Unit): User.SignWithThirdPartyResult {
            val result = proxiedUser.signWithThirdParty(
                type = type,
                thirdPartyToken = thirdPartyToken,
                userConflictResolution = userConflictResolution,
            )

            if (result is User.SignWithThirdPartyResult.Success) {
                syncExistingPurchasesWithLedger()
            }

            return result
        }

        override fun value(): User.Snapshot = proxiedUser.value()
    }

    private companion object {
        const val TAG = "LedgerAwareAccountManager"
    }
}
