/*
 * Wraps an AccountManager so callers can keep one stable manager object, plus stable access-token
 * and user objects, while the manager behind them is swapped at run time. Each wrapper keeps its
 * own listener list and registers a single forwarder on whatever it currently wraps. That
 * forwarder replays each event to a copy of the wrapper's list. replaceProxied moves the status
 * forwarder to the new manager, then gives the new manager's user and token to the nested proxies,
 * which move their own forwarders the same way. Listeners registered before a swap therefore keep
 * receiving events after it without registering again.
 */
package velvera

import com.ralvalor.sdk.accountkit2.AccessToken
import com.ralvalor.sdk.accountkit2.AccountManager
import com.ralvalor.sdk.accountkit2.AuthProvider
import com.ralvalor.sdk.accountkit2.SignWithThirdPartyConflictResolver
import com.ralvalor.sdk.accountkit2.User
import com.ralvalor.sdk.accountkit2.events.SignWithThirdPartyEvent

/**
 * Owns a proxied instance of [AccountManager] and delegates all calls to it.
 * Allows the proxied and its sub-objects to change while transparently signalling the changes
 * to callers.
 *
 * Calls to [AccountManagerProxy.replaceProxied] will swap the account manager instance to
 * the one the given factory builds from the current one.
 */
class AccountManagerProxy(
        initialProxied: AccountManager
        ) : AccountManager {

    /**
     * Built once from the first manager and returned for the proxy's whole life; a swap only
     * changes what they wrap.
     */
    private val accessTokenProxy: AccessTokenProxy
    private val userProxy: UserProxy

    init {
        accessTokenProxy = AccessTokenProxy(initialProxied.getAccessToken())
        userProxy = UserProxy(initialProxied.getUser())
    }

    private val statusListeners = mutableListOf<AccountManager.StatusListener>()
    private val statusForwarder: AccountManager.StatusListener = newStatusForwarder()

    /**
     * Kotlin runs initialisers and init blocks top to bottom, so this block must stay below the
     * statusForwarder declaration.
     */
    init {
        initialProxied.addStatusListener(statusForwarder)
    }

    private var proxied: AccountManager = initialProxied

    /**
     * Listeners go into the proxy's own list, not the wrapped manager's, which is what keeps them
     * across replaceProxied. A listener added twice is stored once, so one removeStatusListener
     * call drops it.
     */
    override fun addStatusListener(listener: AccountManager.StatusListener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener)
        }
    }

    /**
     * Events are not proxied: the returned object belongs to the current manager, so a caller
     * holding it keeps the old manager's object after a swap.
     */
    override fun events(): AccountManager.Events {
        return proxied.events()
    }

    override fun getStatus(): AccountManager.Status {
        return proxied.getStatus()
    }

    override fun removeStatusListener(listener: AccountManager.StatusListener) {
        statusListeners.remove(listener)
    }

    private fun newStatusForwarder(): AccountManager.StatusListener {
        return AccountManagerProxy.StatusForwarder(this)
    }

    /**
     * The factory receives the current manager, so it can wrap it or build from it. Example: after
     * replaceProxied { old -> Wrapper(old) }, a status change reported by Wrapper reaches
     * listeners, and one reported only by the old manager does not.
     */
    fun replaceProxied(proxyFactory: (AccountManager) -> AccountManager) {
        // Detaching first stops the old manager from forwarding status changes after the swap.
        proxied.removeStatusListener(statusForwarder)

        proxied = proxyFactory(proxied)
        proxied.addStatusListener(statusForwarder)

        // Runs after proxied is reassigned, so the nested proxies take the new manager's user and
        // token rather than the old ones.
        userProxy.replaceProxied(proxied.getUser())
        accessTokenProxy.replaceProxied(proxied.getAccessToken())
    }

    /**
     * Returns the stable proxy rather than the manager's own token, so the same object stays
     * usable across swaps.
     */
    override fun getAccessToken(): AccessToken {
        return accessTokenProxy
    }

    override fun getUser(): User {
        return userProxy
    }

    private class StatusForwarder(private val proxy: AccountManagerProxy) : AccountManager.StatusListener {
        override fun onStatusChanged(newStatus: AccountManager.Status) {
            // Iterates a copy, so a listener that adds or removes listeners during the callback
            // cannot cause a ConcurrentModificationException.
            for (listener in proxy.statusListeners.toList()) {
                listener.onStatusChanged(newStatus)
            }
        }
    }

    /**
     * Uses the outer class's pattern for the access token: calls go to the current token, while
     * listeners stay in this proxy.
     */
    private class AccessTokenProxy(
            initialProxied: AccessToken
    ) : AccessToken {
        private val listeners = mutableListOf<AccessToken.Listener>()
        private val forwarder: AccessToken.Listener = newForwarder()

        init {
            initialProxied.addListener(forwarder)
        }

        private var proxied: AccessToken = initialProxied

        override fun addListener(listener: AccessToken.Listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }

        override fun refresh(): AccessToken.Snapshot {
            return proxied.refresh()
        }

        override fun removeListener(listener: AccessToken.Listener) {
            listeners.remove(listener)
        }

        override fun value(): AccessToken.Snapshot {
            return proxied.value()
        }

        private fun newForwarder(): AccessToken.Listener {
            return AccountManagerProxy.AccessTokenProxy.AccessTokenForwarder(this)
        }

        /**
         * Takes the replacement directly rather than a factory; it is called by the outer
         * replaceProxied with the new manager's token.
         */
        fun replaceProxied(newProxied: AccessToken) {
            proxied.removeListener(forwarder)
            proxied = newProxied
            newProxied.addListener(forwarder)
        }

        private class AccessTokenForwarder(private val proxy: AccessTokenProxy) : AccessToken.Listener {
            override fun onAccessTokenChanged(newValue: AccessToken.Snapshot) {
                for (listener in proxy.listeners.toList()) {
                    listener.onAccessTokenChanged(newValue)
                }
            }
        }
    }

    /**
     * Mirrors AccessTokenProxy for the user; every User call apart from listener management is
     * passed straight to the current user.
     */
    private class UserProxy(
            initialProxied: User
    ) : User {

        private val listeners = mutableListOf<User.Listener>()
        private val forwarder: User.Listener = newForwarder()

        init {
            initialProxied.addListener(forwarder)
        }

        private var proxied: User = initialProxied

        override fun addListener(listener: User.Listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }

        override fun attachPushToken(pushToken: String): User.AttachPushTokenResult {
            return proxied.attachPushToken(pushToken)
        }

        override fun delete(): User.DeleteResult {
            return proxied.delete()
        }

        override fun refreshStatus(): User.RefreshStatusResult {
            return proxied.refreshStatus()
        }

        override fun removeListener(listener: User.Listener) {
            listeners.remove(listener)
        }

        override fun sendAuthProviderEvent(event: SignWithThirdPartyEvent.AuthProvider) {
            proxied.sendAuthProviderEvent(event)
        }

        override fun signIn(email: String, password: String): User.SignInResult {
            return proxied.signIn(email, password)
        }

        override fun signInWithApple(userConflictResolution: (SignWithThirdPartyConflictResolver) -> Unit):
                User.SignWithThirdPartyResult {
            return proxied.signInWithApple(userConflictResolution)
        }

        override fun signOut() {
            proxied.signOut()
        }

        override fun signUp(email: String, password: String): User.SignUpResult {
            return proxied.signUp(email, password)
        }

        override fun signWithThirdParty(type: AuthProvider.ThirdParty.Type,
                                        thirdPartyToken: String, userConflictResolution:
                                        (SignWithThirdPartyConflictResolver) -> Unit):
                User.SignWithThirdPartyResult {
            return proxied.signWithThirdParty(type, thirdPartyToken, userConflictResolution)
        }

        override fun value(): User.Snapshot {
            return proxied.value()
        }

        private fun newForwarder(): User.Listener {
            return AccountManagerProxy.UserProxy.UserForwarder(this)
        }

        /**
         * Listeners added before the swap receive events from newProxied afterwards, and none from
         * the old user.
         */
        fun replaceProxied(newProxied: User) {
            proxied.removeListener(forwarder)
            proxied = newProxied
            newProxied.addListener(forwarder)
        }

        private class UserForwarder(private val proxy: UserProxy) : User.Listener {
            override fun onUserChanged(newValue: User.Snapshot) {
                for (listener in proxy.listeners.toList()) {
                    listener.onUserChanged(newValue)
                }
            }
        }
    }
}
