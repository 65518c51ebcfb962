/*
 * Provides the user, the access token and an events wrapper around the event registry, and tracks
 * a status that starts as INITIALIZING. Construction queues a token refresh on the worker queue.
 * When that refresh finishes, the main looper sets the status to INITIALIZED and tells the status
 * listeners.
 */
package velvera

import android.os.Handler
import android.os.Looper
import com.ralvalor.sdk.accountkit2.AccessToken
import com.ralvalor.sdk.accountkit2.AccountEventsImpl
import com.ralvalor.sdk.accountkit2.AccountManager
import com.ralvalor.sdk.accountkit2.User

class AccountManagerImpl(
    private val workerThread: ActionQueue,
    private val accessToken: AccessToken,
    private val user: User,
    private val eventBus: AccountEventRegistry
) : AccountManager {
    /**
     * Bound to the main looper, so the status change and listener callbacks run on the main
     * thread.
     */
    private var handler = Handler(Looper.getMainLooper())
    private var status: AccountManager.Status = AccountManager.Status.INITIALIZING
    private val statusListeners = mutableListOf<AccountManager.StatusListener>()
    private val events = AccountEventsImpl(eventBus)

    init {
        postInitialization()
    }

    // Refreshes the token on the worker thread, then reports readiness on the main thread.
    private fun postInitialization() {
        workerThread.runWhenReady {
            // The returned snapshot is ignored, so readiness is posted even when the refresh
            // yields Invalid.
            accessToken.refresh()
            handler.post { notifyInitialized() }
        }
    }

    override fun addStatusListener(listener: AccountManager.StatusListener) {
        // Duplicates are skipped so a listener hears each status change once.
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener)
        }
    }

    override fun removeStatusListener(listener: AccountManager.StatusListener) {
        statusListeners.remove(listener)
    }

    override fun events(): AccountManager.Events = events

    override fun getStatus(): AccountManager.Status = status

    override fun getUser(): User = user

    override fun getAccessToken(): AccessToken = accessToken

    private fun notifyInitialized() {
        status = AccountManager.Status.INITIALIZED
        // Iterates a copy so a listener may remove itself during the callback without disturbing
        // the loop.
        statusListeners.toList().forEach { it.onStatusChanged(AccountManager.Status.INITIALIZED) }
    }
}
