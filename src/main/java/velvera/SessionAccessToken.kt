/*
 * Holds the current access-token snapshot and obtains new tokens. Construction queues initialize
 * on the worker queue, which loads the stored token, subscribes to store changes and sets ready;
 * until then, value, refresh and store callbacks block in awaitReady. refresh picks a token
 * source, saves the result to the profile store, updates the session's remote user id and reports
 * start, success or failure on the event registry. Token listeners are told of snapshot changes
 * coming from refresh and from store updates.
 */
package velvera

import com.ralvalor.sdk.accountkit2.AccessToken
import com.ralvalor.sdk.accountkit2.events.MigrateV1TokenEvent
import com.ralvalor.sdk.accountkit2.events.RefreshAccessTokenEvent
import java.util.UUID

internal class SessionAccessToken(
    private val workerThread: ActionQueue,
    private val accountTokenRepository: ProfileStore,
    private val refreshTokenV1Repository: AccountIdentity,
    private val refreshTokenRequestFactory: () -> TokenRefreshApi,
    private val anonymousSignUpRequestFactory: () -> AnonymousRegisterClient,
    private val migrationV1RequestFactory: () -> V1MigrationApi,
    private val userStateRepository: SessionStore,
    private val eventBus: AccountEventRegistry
) : AccessToken {
    private companion object {
        /**
         * Placeholders put into events when no refresh token or user id exists yet.
         */
        const val NO_REFRESH_TOKEN = "no-refresh-token"
        const val NO_USER_ID = "no-user-id"
    }

    /**
     * Guards currentSnapshot, ready and the whole refresh sequence, and is the monitor awaitReady
     * waits on.
     */
    private val lock = Object()

    @Volatile
    private var ready = false

    @Volatile
    private var currentSnapshot: AccessToken.Snapshot = AccessToken.Snapshot.Invalid
    /**
     * Guarded by its own monitor rather than lock, so adding or removing listeners never waits for
     * initialization or a refresh.
     */
    private val listeners = mutableListOf<AccessToken.Listener>()

    private val repositoryListener =
        object : ProfileStore.ProfileListener {
            override fun onProfileChanged(newToken: StoredAccountToken?) {
                synchronized(lock) {
                    // A store change arriving before initialize finishes waits here, so it is
                    // applied after the initial value and is not overwritten by it.
                    awaitReady()
                    currentSnapshot = newToken.toSnapshot()
                    notifyListeners(currentSnapshot)
                }
            }
        }

    init {
        workerThread.runWhenReady {
            initialize()
        }
    }

    override fun addListener(listener: AccessToken.Listener) {
        synchronized(listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    override fun removeListener(listener: AccessToken.Listener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    override fun refresh(): AccessToken.Snapshot {
        // Holding lock across the network call makes concurrent refreshes run one after another,
        // and value() callers wait until the refresh ends.
        synchronized(lock) {
            awaitReady()

            // One id links the started event to its matching succeeded or failed event.
            val operationId = UUID.randomUUID().toString()
            val oldToken = accountTokenRepository.profile
            val oldUserId = userStateRepository.session.identity.remoteId ?: NO_USER_ID
            val oldRefreshToken = oldToken?.refreshToken ?: NO_REFRESH_TOKEN

            eventBus.onAccountEvent(
                RefreshAccessTokenEvent.SDK.OperationStarted(
                    sdkOperationId = operationId,
                    mwmUserId = oldUserId,
                    refreshToken = oldRefreshToken
                )
            )

            return when (val result = fetchToken()) {
                is Success -> {
                    val newToken = result.data.toAccountToken()
                    accountTokenRepository.profile = newToken
                    currentSnapshot = newToken.toSnapshot()
                    notifyListeners(currentSnapshot)

                    val oldState = userStateRepository.session
                    // Example: remote id u1 and a new token for u2 gives a fresh state built from
                    // u2; a null remote id, or u1 again, keeps the old state with remoteId set to
                    // the token's user.
                    val newState =
                        if (oldState.identity.remoteId != null &&
                            oldState.identity.remoteId != newToken.userId
                        ) {
                            AccountUserState.fromUserId(newToken.userId)
                        } else {
                            oldState.copy(
                                identity = oldState.identity.copy(remoteId = newToken.userId)
                            )
                        }
                    userStateRepository.session = newState

                    eventBus.onAccountEvent(
                        RefreshAccessTokenEvent.SDK.OperationSucceeded(
                            sdkOperationId = operationId,
                            mwmUserId = newState.identity.remoteId ?: NO_USER_ID,
                            refreshToken = newToken.refreshToken,
                            accessToken = newToken.accessToken
                        )
                    )

                    currentSnapshot
                }

                is ApiError -> {
                    eventBus.onAccountEvent(
                        RefreshAccessTokenEvent.SDK.OperationFailed(
                            sdkOperationId = operationId,
                            mwmUserId = oldUserId,
                            refreshToken = accountTokenRepository.profile?.refreshToken ?: NO_REFRESH_TOKEN,
                            sdkMessageError = result.message
                        )
                    )

                    // On failure the stored token is left untouched, so callers get the previous
                    // token if one exists, otherwise Invalid.
                    accountTokenRepository.profile.toSnapshot()
                }
            }
        }
    }

    override fun value(): AccessToken.Snapshot =
        synchronized(lock) {
            awaitReady()
            currentSnapshot
        }

    private fun migrateV1Token(): AccountResult<AccountTokenResponse>? {
        // With no v1 identifier, returns null so fetchToken moves on to anonymous sign-up.
        val v1Token = refreshTokenV1Repository.identifier ?: return null

        val operationId = UUID.randomUUID().toString()
        eventBus.onAccountEvent(
            MigrateV1TokenEvent.SDK.OperationStarted(operationId, v1Token)
        )

        val result = migrationV1RequestFactory().migrateFromV1(v1Token)

        when (result) {
            is ApiError -> {
                eventBus.onAccountEvent(
                    MigrateV1TokenEvent.SDK.OperationFailed(
                        sdkOperationId = operationId,
                        v1RefreshToken = v1Token,
                        sdkMessageError = result.message
                    )
                )
            }

            is Success -> {
                // Only a successful migration invalidates the v1 store; after a failure it is left
                // as it was, so a later fetch tries migration again.
                refreshTokenV1Repository.invalidate()
                eventBus.onAccountEvent(
                    MigrateV1TokenEvent.SDK.OperationSucceeded(
                        sdkOperationId = operationId,
                        mwmUserId = result.data.userId,
                        accessToken = result.data.accessToken
                    )
                )
            }
        }

        // A failed migration is returned non-null, so fetchToken reports that failure instead of
        // falling back to anonymous sign-up.
        return result
    }

    // Refreshes the stored token, else migrates a v1 token, else signs up anonymously.
    private fun fetchToken(): AccountResult<AccountTokenResponse> {
        accountTokenRepository.profile?.let {
            // A stored token always goes through refresh; a refresh failure is returned without
            // trying migration or sign-up.
            return refreshTokenRequestFactory().requestRefresh(it.refreshToken)
        }
        migrateV1Token()?.let { return it }
        return anonymousSignUpRequestFactory().registerAnonymous()
    }

    // Blocks until the stored token has been loaded on the worker thread.
    private fun awaitReady() {
        // Loops because wait can wake spuriously; interrupts are swallowed and waiting resumes.
        // Callers must hold lock, which wait releases so initialize can take it.
        while (!ready) {
            try {
                @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
                lock.wait()
            } catch (_: InterruptedException) {
            }
        }
    }

    private fun initialize() {
        val listenerOnWorker = repositoryListener

        // The initial value is read and the listener registered outside lock; a store change fired
        // in between blocks in awaitReady until ready is set below, then replaces this initial
        // value.
        val initialValue = accountTokenRepository.profile
        accountTokenRepository.addListener(listenerOnWorker)

        synchronized(lock) {
            currentSnapshot = initialValue.toSnapshot()
            ready = true
            // notifyAll wakes every thread blocked in awaitReady, not just one.
            @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
            lock.notifyAll()
        }
    }

    /**
     * Null, meaning no stored token, maps to Invalid; otherwise the token fields are copied into a
     * Valid snapshot.
     */
    private fun StoredAccountToken?.toSnapshot(): AccessToken.Snapshot =
        this?.let {
            AccessToken.Snapshot.Valid(
                value = it.accessToken,
                expiresInMs = it.expiresInMs,
                expiryMs = it.expiryMs,
                type = it.tokenType
            )
        } ?: AccessToken.Snapshot.Invalid

    private fun notifyListeners(snapshot: AccessToken.Snapshot) {
        // Copies under the listeners monitor and calls outside it, so a listener may add or remove
        // listeners during its callback.
        val list = synchronized(listeners) { listeners.toList() }
        list.forEach { listener ->
            listener.onAccessTokenChanged(snapshot)
        }
    }
}
