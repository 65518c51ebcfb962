/*
 * Implements the account SDK's User on top of two local stores: SessionStore holds the user state
 * that snapshots are derived from, and ProfileStore holds the account token. Construction only
 * queues initialize on the ActionQueue. That method reads the stored session and subscribes to
 * session changes, then releases value() and the session listener, which wait on initializeLock
 * until it has run. Sign-in, sign-up and third-party operations map an ApiError's status and kind
 * to a typed error. On success they store the new token and then call refreshStatus, falling back
 * to a minimal session holding the token's user id if the refresh fails. Most operations send
 * started, conflict and finished events to the AccountEventRegistry, each under its own random
 * operation id, and third-party flows block the calling thread until the host app answers a
 * conflict resolver.
 */
package velvera

import android.os.StrictMode
import com.ralvalor.sdk.accountkit2.AuthProvider
import com.ralvalor.sdk.accountkit2.Identity
import com.ralvalor.sdk.accountkit2.SignWithThirdPartyConflictResolver
import com.ralvalor.sdk.accountkit2.User
import com.ralvalor.sdk.accountkit2.events.AccountEvent
import com.ralvalor.sdk.accountkit2.events.AttachPushTokenEvent
import com.ralvalor.sdk.accountkit2.events.RefreshUserEvent
import com.ralvalor.sdk.accountkit2.events.SignInEvent
import com.ralvalor.sdk.accountkit2.events.SignUpEvent
import com.ralvalor.sdk.accountkit2.events.SignWithThirdPartyEvent
import com.ralvalor.sdk.accountkit2.internal.webview.apple.AppleSignInProvider
import java.util.UUID
import java.util.concurrent.CountDownLatch

/**
 * Each factory lambda is invoked once per request, so every request gets its client at call time.
 * workerThread is used only to run initialize. eventBus receives every event this class emits,
 * including those passed in through sendAuthProviderEvent.
 */
internal class UserImpl(
    private val workerThread: ActionQueue,
    private val userStateRepository: SessionStore,
    private val accountTokenRepository: ProfileStore,
    private val appleSignInHelper: AppleSignInProvider,
    private val userStateRequestFactory: () -> UserStateApi,
    private val signOutRequestFactory: () -> LogoutApi,
    private val signInEmailRequestFactory: () -> MailLoginApi,
    private val updatePasswordRequestFactory: () -> AccountPasswordApi,
    private val signUpEmailRequestFactory: () -> MailRegisterApi,
    private val signInThirdPartyFactory: () -> ProviderLoginApi,
    private val conflictThirdPartyFactory: () -> ConnectionCodeClient,
    private val deleteRequestFactory: () -> DeleteAccountClient,
    private val resetPasswordRequestFactory: () -> PasswordResetApi,
    private val attachPushTokenRequestFactory: () -> PushTokenClient,
    private val eventBus: AccountEventRegistry
) : User {

    companion object {
        /**
         * Reported as the user id in events whenever the current session's identity has no
         * remoteId.
         */
        const val NO_USER_ID = "no-user-id"
    }

    /**
     * Set once, to true, by initialize after the first stored snapshot is in place; threads in
     * waitForInitialization loop on it until then.
     */
    @Volatile
    private var initialized = false
    /**
     * Monitor for both snapshot updates and the wait/notify handshake. Object.wait and notifyAll
     * require holding it, which is why every caller of waitForInitialization is inside
     * synchronized(initializeLock).
     */
    private val initializeLock = Object()
    /**
     * Starts as the snapshot of a freshly created AccountUserState, so it is never null; value()
     * does not return it until initialize has replaced it with the stored session.
     */
    @Volatile
    private var userStateSnapshot: User.Snapshot = toSnapshot(AccountUserState.create())
    /**
     * Guarded by its own monitor, separate from initializeLock. addListener skips duplicates, so a
     * listener registered twice is still notified once per change.
     */
    private val listeners: MutableList<User.Listener> = mutableListOf()

    /**
     * Listens for changes in [userStateRepository], so that the snapshot and the
     * listeners of this [User] stay up to date.
     */
    private val newUserStateListener = object : SessionStore.SessionListener {
        // Listeners are called while initializeLock is held, so a value() call from another thread
        // waits until every onUserChanged has returned.
        override fun onSessionChanged(userState: AccountUserState) {
            synchronized(initializeLock) {
                // If a change arrives from another thread before initialize has stored its first
                // snapshot, this blocks until initialize is done, so the newer state lands after
                // the older one read by initialize rather than before it.
                waitForInitialization(false)
                userStateSnapshot = toSnapshot(userState)
                listeners.notifyListeners(userStateSnapshot)
            }
        }
    }

    init {
        // Initialization is only queued here; the constructor returns before the stored session
        // has been read.
        subscribeToUserState()
    }

    /**
     * Core method that does two things: initialize the [userStateSnapshot] with the latest user state
     * information, and subscribes to state changes in [userStateRepository].
     */
    private fun initialize() {
        val userState = userStateRepository.getSession()
        userStateRepository.addListener(newUserStateListener)
        // The snapshot and the flag are set together under the lock, and notifyAll wakes every
        // thread parked in waitForInitialization, whether a value() caller or an early session
        // listener.
        synchronized(initializeLock) {
            userStateSnapshot = toSnapshot(userState)
            initialized = true
            initializeLock.notifyAll()
        }
    }

    /**
     * Enqueues the initialization of this [User] on the worker thread.
     */
    private fun subscribeToUserState() {
        // Until ActionQueue runs initialize, the snapshot field keeps its default value and
        // value() blocks.
        workerThread.runWhenReady(::initialize)
    }

    override fun addListener(listener: User.Listener) {
        synchronized(listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    /**
     * Attaches a new push token to the current user.
     *
     * @param pushToken the token to be sent
     */
    override fun attachPushToken(pushToken: String): User.AttachPushTokenResult {
        // One id ties the started event to its succeeded or failed event. The user id is read
        // straight from the session rather than from userStateSnapshot, so this never waits for
        // initialization.
        val operationId = UUID.randomUUID().toString()
        val userId = userStateRepository.getSession().let(::toSnapshot).identity.remoteId ?: NO_USER_ID
        eventBus.onAccountEvent(
            AttachPushTokenEvent.SDK.OperationStarted(operationId, userId, pushToken)
        )

        // Every ApiError maps to the Unknown type; the server message is passed to both the failed
        // event and the returned error.
        return when (val response = attachPushTokenRequestFactory().sendPushToken(pushToken)) {
            is Success -> {
                eventBus.onAccountEvent(
                    AttachPushTokenEvent.SDK.OperationSucceeded(operationId, userId, pushToken)
                )
                User.AttachPushTokenResult.Success
            }
            is ApiError -> {
                eventBus.onAccountEvent(
                    AttachPushTokenEvent.SDK.OperationFailed(operationId, userId, pushToken, response.message)
                )
                User.AttachPushTokenResult.Error(
                    User.AttachPushTokenResult.Error.Type.Unknown,
                    response.message
                )
            }
        }
    }

    override fun delete(): User.DeleteResult {
        // The local session and token are cleared only after the server confirms the deletion; on
        // ApiError both stores are left as they were.
        return when (val response = deleteRequestFactory().deleteAccount()) {
            is ApiError -> response.toDeleteError()
            is Success -> {
                userStateRepository.clearSession()
                accountTokenRepository.clear()
                User.DeleteResult.Success
            }
        }
    }

    /**
     * Checks the status first, then the kind, so a kind only counts under its own status. Example:
     * NOT_ACCEPTABLE with "password_too_short" gives PasswordTooShort, while the same kind under
     * BAD_REQUEST gives Unknown. Any status or kind not listed gives Unknown, and the message is
     * the ApiError's own.
     */
    private fun <T> ApiError<T>.toUpdatePasswordError(): AuthProvider.Email.UpdatePasswordResult.Error {
        val type = when (this.status) {
            AccountStatus.UNAUTHORIZED -> {
                when (this.kind) {
                    "access_forbidden" -> AuthProvider.Email.UpdatePasswordResult.Error.Type.AccessForbidden
                    "invalid_credentials" -> AuthProvider.Email.UpdatePasswordResult.Error.Type.InvalidCredentials
                    else -> AuthProvider.Email.UpdatePasswordResult.Error.Type.Unknown
                }
            }
            AccountStatus.GONE -> if (this.kind == "user_deleted") {
                AuthProvider.Email.UpdatePasswordResult.Error.Type.UserDeleted
            } else {
                AuthProvider.Email.UpdatePasswordResult.Error.Type.Unknown
            }
            AccountStatus.LOCKED -> if (this.kind == "revoked_connection") {
                AuthProvider.Email.UpdatePasswordResult.Error.Type.RevokedConnection
            } else {
                AuthProvider.Email.UpdatePasswordResult.Error.Type.Unknown
            }
            AccountStatus.BAD_REQUEST -> if (this.kind == "password_non_compliant") {
                AuthProvider.Email.UpdatePasswordResult.Error.Type.PasswordNotCompliant
            } else {
                AuthProvider.Email.UpdatePasswordResult.Error.Type.Unknown
            }
            AccountStatus.NOT_ACCEPTABLE -> when (this.kind) {
                "password_no_special" -> AuthProvider.Email.UpdatePasswordResult.Error.Type.PasswordNoSpecial
                "password_too_short" -> AuthProvider.Email.UpdatePasswordResult.Error.Type.PasswordTooShort
                "password_no_letter" -> AuthProvider.Email.UpdatePasswordResult.Error.Type.PasswordNoLetter
                "password_too_long" -> AuthProvider.Email.UpdatePasswordResult.Error.Type.PasswordTooLong
                else -> AuthProvider.Email.UpdatePasswordResult.Error.Type.Unknown
            }
            else -> AuthProvider.Email.UpdatePasswordResult.Error.Type.Unknown
        }
        return AuthProvider.Email.UpdatePasswordResult.Error(
            type,
            message,
        )
    }

    /**
     * Refreshes the internal user state with the backend state.
     */
    override fun refreshStatus(): User.RefreshStatusResult {
        // userId is the id from before the refresh; it is used for the started and failed events,
        // while the succeeded event carries the backend's user id.
        val operationId = UUID.randomUUID().toString()
        val userId = userStateRepository.getSession().let(::toSnapshot).identity.remoteId ?: NO_USER_ID
        eventBus.onAccountEvent(RefreshUserEvent.SDK.OperationStarted(operationId, userId))

        return when (val response = userStateRequestFactory().fetchUserState()) {
            is Success -> {
                val latestUserState = response.data
                // The session is read again after the response, so the identity is built from the
                // latest stored state and not the one read before the request.
                val userState = userStateRepository.getSession()
                // Example: stored remoteId "A" and backend userId "B" give a new Identity with a
                // fresh random UUID as its first argument and remoteId "B". A stored remoteId of
                // null, or one already equal to "B", keeps the stored identity and only sets its
                // remoteId to "B".
                val identity = if (
                    (userState.identity.remoteId != null)
                    && (userState.identity.remoteId != latestUserState.userId)
                ) {
                    Identity(
                        UUID.randomUUID().toString(),
                        latestUserState.userId
                    )
                } else {
                    userState.identity.copy(remoteId = latestUserState.userId)
                }

                // A response without an email gives null emailInfo. Providers are converted one by
                // one, with a missing updateAt replaced by createdAt.
                val emailInfo = latestUserState.toEmailInfo()
                val providers = latestUserState.providers.map { it.toThirdPartyAccount() }

                // The whole session is rebuilt from the backend response; only the identity
                // carries anything over from the stored state.
                val newUserState = AccountUserState(
                    identity = identity,
                    status = latestUserState.status,
                    deletionCountDownDays = latestUserState.deletionCountDownDays,
                    emailInfo = emailInfo,
                    providers = providers
                )
                // userStateSnapshot changes only through initialize or the SessionListener, so
                // value() reflects this write only once the repository reports it to that
                // listener.
                userStateRepository.setSession(newUserState)
                eventBus.onAccountEvent(RefreshUserEvent.SDK.OperationSucceeded(operationId, latestUserState.userId))
                User.RefreshStatusResult.Success
            }
            is ApiError -> {
                eventBus.onAccountEvent(RefreshUserEvent.SDK.OperationFailed(operationId, userId, response.message))
                response.toRefreshStatusError()
            }
        }
    }

    override fun removeListener(listener: User.Listener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    /**
     * Forwards an event generated by the auth provider to the event bus.
     */
    override fun sendAuthProviderEvent(event: SignWithThirdPartyEvent.AuthProvider) {
        eventBus.onAccountEvent(event)
    }

    override fun signIn(email: String, password: String): User.SignInResult {
        val operationId = UUID.randomUUID().toString()
        // The sequence is a started event, then a failed or succeeded event, all under this
        // operation id; the nested refreshStatus sends its own events under a separate id.
        emitSignInStarted(operationId)

        val response = signInEmailRequestFactory().loginWithEmail(email, password)
        return when (response) {
            is ApiError -> {
                // The mapped error is both the returned result and the source of the failed
                // event's message.
                val error = response.toSignInError()
                emitSignInFailed(operationId, error.message)
                error
            }
            is Success -> {
                val data = response.data.toAccountToken()
                // The token is stored before refreshStatus runs, and it stays stored whether or
                // not the refresh succeeds.
                accountTokenRepository.setProfile(data)
                val userState = refreshStatus()
                // A failed refresh does not fail the sign-in: the session is replaced by
                // AccountUserState.create with the token's userId, and Success is still returned.
                when (userState) {
                    is User.RefreshStatusResult.Success -> {
                        // does nothing because the user state has been refreshed
                    }
                    else -> {
                        val newState = AccountUserState.create(userId = data.userId)
                        userStateRepository.setSession(newState)
                    }
                }
                emitSignInSucceeded(operationId, userId = data.userId)
                User.SignInResult.Success
            }
        }
    }

    /**
     * Signs in or registers with Apple through [appleSignInHelper].
     */
    override fun signInWithApple(userConflictResolution: ((SignWithThirdPartyConflictResolver) -> Unit)): User.SignWithThirdPartyResult {
        // The conflict check here happens before the Apple flow starts, and the server can still
        // report a second conflict after it.
        val operationId = UUID.randomUUID().toString()
        val provider = AuthProvider.ThirdParty.Type.APPLE
        emitSignWithThirdPartyStarted(operationId, provider)

        // If the session has neither an email nor a third-party provider (AuthProvider.None), no
        // conflict is raised and the stored access token, possibly null, is handed to the Apple
        // flow.
        val authenticated = if (resolveAuthProvider(userStateRepository.getSession()) == AuthProvider.None) {
            accountTokenRepository.getProfile()?.accessToken
        } else {
            // The current session belongs to an authenticated user, so the conflict
            // is resolved first. Only then the sign-in with Apple starts.
            val latch = CountDownLatch(1)
            // Set by whichever resolver method the host calls before counting down; the latch's
            // countDown/await pair makes that write visible to this thread after await returns.
            var shouldContinue = false
            emitConflictRaised(operationId, provider)
            userConflictResolution.invoke(object : SignWithThirdPartyConflictResolver {
                override fun abortAndKeepCurrentUser() {
                    shouldContinue = false
                    latch.countDown()
                }
                override fun continueWithNewUser() {
                    shouldContinue = true
                    latch.countDown()
                }
            })
            // Blocks the calling thread with no timeout until the host calls
            // abortAndKeepCurrentUser or continueWithNewUser.
            latch.await()
            emitConflictResolved(operationId, provider, shouldContinue)

            // Aborting ends the call here with a ContinuedWithCurrentUser error and a failed
            // event, and the Apple flow is never started.
            if (shouldContinue.not()) {
                val message = "Sign-with-apple aborted. Continued with current user."
                emitSignWithThirdPartyFailed(operationId, provider, message = message)
                return User.SignWithThirdPartyResult.Error(
                    User.SignWithThirdPartyResult.Error.Type.ContinuedWithCurrentUser,
                    message
                )
            }

            // the access token of the current user is not passed once the user chose a new one
            null
        }

        // accessTokenForUpdate holds the stored token only in the no-provider case; after a
        // resolved conflict it is null.
        val response = appleSignInHelper.authenticate(
            accessTokenForUpdate = authenticated,
            eventBus = eventBus,
        )

        // Any Apple failure maps to Unknown and emits the failed event directly, because this path
        // does not go through emitSignWithThirdPartyResult.
        if (response is ApiError) {
            emitSignWithThirdPartyFailed(operationId, provider, message = response.message)
            return User.SignWithThirdPartyResult.Error(
                User.SignWithThirdPartyResult.Error.Type.Unknown,
                response.message,
            )
        }

        // The ApiError branch has already returned, so only Success is left, and this cast narrows
        // response for the rest of the method.
        response as Success
        // On a server-side conflict the host is asked again through the same callback, and the
        // connection code is submitted only if the host continues.
        if (response.data.conflict) {
            return resolveConnectionConflict(operationId, provider, userConflictResolution, response.data.connectionCode).also { result ->
                emitSignWithThirdPartyResult(operationId, provider, result)
            }
        } else {
            // Same fallback as the other sign-in paths: if the refresh fails, a session holding
            // only the token's userId is stored and the call still succeeds.
            val accountToken = response.data.toAccessTokenInfo()
            accountTokenRepository.setProfile(accountToken)
            val refreshState = refreshStatus()
            when (refreshState) {
                is User.RefreshStatusResult.Success -> {
                    // does nothing because the user state has been refreshed
                }
                else -> {
                    userStateRepository.setSession(AccountUserState.create(accountToken.userId))
                }
            }
            emitSignWithThirdPartySucceeded(operationId, provider, userId = accountToken.userId)
            return User.SignWithThirdPartyResult.Success
        }
    }

    override fun signOut() {
        // The logout response is not inspected; local state is cleared whatever the server
        // answered.
        signOutRequestFactory().logout()
        userStateRepository.clearSession()
        accountTokenRepository.clear()
        // Runs after both stores are cleared and its result is discarded, so signOut returns
        // normally whether or not the refresh succeeds.
        refreshStatus()
    }

    override fun signUp(email: String, password: String): User.SignUpResult {
        val operationId = UUID.randomUUID().toString()
        emitSignUpStarted(operationId)

        // The stored access token is sent when one exists, and null otherwise.
        val response = signUpEmailRequestFactory().registerWithEmail(
            email,
            password,
            accountTokenRepository.getProfile()?.accessToken
        )
        return when (response) {
            is ApiError -> {
                val error = response.toSignUpError()
                emitSignUpFailed(operationId, error.message)
                error
            }
            is Success -> {
                val data = response.data.toAccountToken()
                accountTokenRepository.setProfile(data)
                // As in signIn, a failed refresh falls back to AccountUserState.create with the
                // token's userId, and the sign-up still succeeds.
                val userState = refreshStatus()
                when (userState) {
                    is User.RefreshStatusResult.Success -> {
                        // does nothing because the user state has been refreshed
                    }
                    else -> {
                        val newState = AccountUserState.create(userId = data.userId)
                        userStateRepository.setSession(newState)
                    }
                }
                emitSignUpSucceeded(operationId, userId = data.userId)
                User.SignUpResult.Success
            }
        }
    }

    /**
     * Signs in with a third party token.
     *
     * @param type the third party provider of [thirdPartyToken].
     * @param thirdPartyToken the token obtained from the third party provider.
     * @param userConflictResolution once the conflict is raised, "tells" the host app how to continue. Could
     * continue with the new user, or abort and keep current user.
     */
    override fun signWithThirdParty(
        type: AuthProvider.ThirdParty.Type,
        thirdPartyToken: String,
        userConflictResolution: (SignWithThirdPartyConflictResolver) -> Unit
    ): User.SignWithThirdPartyResult {
        val operationId = UUID.randomUUID().toString()
        emitSignWithThirdPartyStarted(operationId, type)

        // Example: a session with no providers and no emailInfo resolves to AuthProvider.None and
        // goes straight to the provider request with the stored token. A session with an email or
        // any third-party provider first asks the host to resolve the conflict.
        val result = if (resolveAuthProvider(userStateRepository.getSession()) == AuthProvider.None) {
            val accountToken = accountTokenRepository.getProfile()
            requestThirdPartySignIn(operationId, type, userConflictResolution, thirdPartyToken, accountToken?.accessToken)
        } else {
            // The session already has a provider, so a conflict is raised before any request is
            // made.
            signInWithThirdPartyToken(operationId, type, userConflictResolution, thirdPartyToken)
        }

        // The finished event is sent only here, once, from the final result; the helpers send
        // conflict events but no finished event.
        emitSignWithThirdPartyResult(operationId, type, result)

        return result
    }

    override fun value(): User.Snapshot {
        // Reading under the lock means a snapshot written by initialize or the session listener is
        // fully set before it is returned. The first call may block until initialize has run.
        synchronized(initializeLock) {
            waitForInitialization(true)
            return userStateSnapshot
        }
    }

    /**
     * Example: CONFLICT with "email_already_exists" gives EmailAlreadyExist, and EmailNotValid
     * needs BAD_REQUEST with "email_not_valid"; every other status and kind pair gives Unknown.
     */
    fun <T> ApiError<T>.toSignUpError(): User.SignUpResult.Error {
        val type = when (this.status) {
            AccountStatus.BAD_REQUEST -> {
                if (this.kind == "email_not_valid") {
                    User.SignUpResult.Error.Type.EmailNotValid
                } else {
                    User.SignUpResult.Error.Type.Unknown
                }
            }
            AccountStatus.NOT_ACCEPTABLE -> {
                when (this.kind) {
                    "password_no_special" -> User.SignUpResult.Error.Type.PasswordNoSpecial
                    "password_too_short" -> User.SignUpResult.Error.Type.PasswordTooShort
                    "password_no_letter" -> User.SignUpResult.Error.Type.PasswordNoLetter
                    "password_too_long" -> User.SignUpResult.Error.Type.PasswordTooLong
                    else -> User.SignUpResult.Error.Type.Unknown
                }
            }
            AccountStatus.CONFLICT -> when (this.kind) {
                "email_already_exists" -> User.SignUpResult.Error.Type.EmailAlreadyExist
                "user_already_registered" -> User.SignUpResult.Error.Type.UserAlreadyRegistered
                else -> User.SignUpResult.Error.Type.Unknown
            }
            else -> User.SignUpResult.Error.Type.Unknown
        }
        return User.SignUpResult.Error(type, message)
    }

    /**
     * Submits to the backend the new connection code. Confirms to get signed in with this new connection code, which
     * corresponds to a connection between user and third party provider.
     */
    private fun submitConnectionCode(connectionCode: String): User.SignWithThirdPartyResult {
        // Only reached after the host chose to continue with the new user.
        val response = conflictThirdPartyFactory().submitConnectionCode(connectionCode)
        return when (response) {
            is ApiError -> {
                // The server message is prefixed here, so this result's message, and the failed
                // event later built from it, differ from the raw ApiError text.
                User.SignWithThirdPartyResult.Error(
                    User.SignWithThirdPartyResult.Error.Type.SubmitConnectionCodeFailed,
                    "Error when resolving user conflict, message: ${response.message}"
                )
            }
            is Success -> {
                val data = response.data.toAccountToken()
                // Same token-then-refresh order and fallback as signIn, so a failed refresh still
                // yields Success here.
                accountTokenRepository.setProfile(data)
                val userState = refreshStatus()
                when (userState) {
                    is User.RefreshStatusResult.Success -> {
                        // does nothing because the user state has been refreshed
                    }
                    else -> {
                        val newState = AccountUserState.create(userId = data.userId)
                        userStateRepository.setSession(newState)
                    }
                }
                User.SignWithThirdPartyResult.Success
            }
        }
    }

    /**
     * Only UNAUTHORIZED is inspected; any other status gives Unknown, whatever the kind.
     */
    private fun <T> ApiError<T>.toSignInError(): User.SignInResult.Error {
        val type = when (this.status) {
            AccountStatus.UNAUTHORIZED -> {
                when (this.kind) {
                    "email_not_verified" -> User.SignInResult.Error.Type.EmailNotVerified
                    "invalid_credentials" -> User.SignInResult.Error.Type.InvalidCredentials
                    else -> User.SignInResult.Error.Type.Unknown
                }
            }
            else -> User.SignInResult.Error.Type.Unknown
        }
        return User.SignInResult.Error(type, message)
    }

    /**
     * provider is recomputed from the state on every conversion, so the IllegalStateException that
     * toThirdPartyProvider raises for an unhandled provider name passes through here.
     */
    private fun toSnapshot(userState: AccountUserState) = User.Snapshot(
        status = userState.status,
        provider = resolveAuthProvider(userState),
        identity = userState.identity,
    )

    /**
     * Example: NOT_FOUND with "email_not_found" gives EmailNotFound, and BAD_REQUEST with
     * "email_not_valid" gives EmailNotValid; every other pair gives Unknown.
     */
    fun <T> ApiError<T>.toRequestResetPasswordError(): AuthProvider.Email.RequestResetPasswordResult.Error {
        val type = when (this.status) {
            AccountStatus.BAD_REQUEST -> {
                if (this.kind == "email_not_valid") {
                    AuthProvider.Email.RequestResetPasswordResult.Error.Type.EmailNotValid
                } else {
                    AuthProvider.Email.RequestResetPasswordResult.Error.Type.Unknown
                }
            }
            AccountStatus.NOT_FOUND -> {
                if (this.kind == "email_not_found") {
                    AuthProvider.Email.RequestResetPasswordResult.Error.Type.EmailNotFound
                } else {
                    AuthProvider.Email.RequestResetPasswordResult.Error.Type.Unknown
                }
            }
            else -> AuthProvider.Email.RequestResetPasswordResult.Error.Type.Unknown
        }
        return AuthProvider.Email.RequestResetPasswordResult.Error(
            type,
            message
        )
    }

    /**
     * mayWait only decides whether StrictMode is told about a possibly slow call; both callers
     * block until initialized is true.
     */
    private fun waitForInitialization(mayWait: Boolean) {
        if (mayWait && (initialized == false)) {
            StrictMode.noteSlowCall("User initializing...")
        }
        // A loop rather than a single wait, because wait can return before the flag is set; an
        // interrupt is caught and the wait simply resumes.
        while (initialized == false) {
            try {
                initializeLock.wait()
            } catch (ignore: InterruptedException) {
            }
        }
    }

    private fun resolveAuthProvider(userState: AccountUserState): AuthProvider {
        // The most recently updated third-party connection wins over email. Example: google with
        // updateAt 5 and facebook with updateAt 9 give facebook. With no providers, the email
        // provider is used when emailInfo is present, and None when it is absent.
        val thirdPartyProvider = userState.providers.maxByOrNull { it.updateAt }
        if (thirdPartyProvider != null) {
            return thirdPartyProvider.toThirdPartyProvider()
        }
        val emailProvider = userState.emailInfo
        if (emailProvider != null) {
            return emailProvider.createEmailProvider()
        }
        return AuthProvider.None
    }

    private fun emitSignInSucceeded(operationId: String, userId: String) {
        eventBus.onAccountEvent(
            SignInEvent.SDK.OperationSucceeded(operationId, userId)
        )
    }

    private fun emitSignUpStarted(operationId: String) {
        eventBus.onAccountEvent(
            SignUpEvent.SDK.OperationStarted(operationId)
        )
    }

    private fun emitSignWithThirdPartyStarted(operationId: String, provider: AuthProvider.ThirdParty.Type) {
        eventBus.onAccountEvent(
            SignWithThirdPartyEvent.SDK.OperationStarted(operationId, provider)
        )
    }

    private fun emitSignWithThirdPartySucceeded(operationId: String, provider: AuthProvider.ThirdParty.Type, userId: String) {
        eventBus.onAccountEvent(
            SignWithThirdPartyEvent.SDK.OperationSucceeded(operationId, provider, userId)
        )
    }

    /**
     * UNAUTHORIZED with "access_forbidden", GONE with "user_deleted" and LOCKED with
     * "revoked_connection" each map to their own type; any other pair gives Unknown.
     */
    private fun <T> ApiError<T>.toRefreshStatusError(): User.RefreshStatusResult.Error {
        val type = when (this.status) {
            AccountStatus.UNAUTHORIZED -> {
                if (this.kind == "access_forbidden") {
                    User.RefreshStatusResult.Error.Type.AccessForbidden
                } else {
                    User.RefreshStatusResult.Error.Type.Unknown
                }
            }
            AccountStatus.GONE -> {
                if (this.kind == "user_deleted") {
                    User.RefreshStatusResult.Error.Type.UserDeleted
                } else {
                    User.RefreshStatusResult.Error.Type.Unknown
                }
            }
            AccountStatus.LOCKED -> {
                if (this.kind == "revoked_connection") {
                    User.RefreshStatusResult.Error.Type.RevokedConnection
                } else {
                    User.RefreshStatusResult.Error.Type.Unknown
                }
            }
            else -> User.RefreshStatusResult.Error.Type.Unknown
        }
        return User.RefreshStatusResult.Error(
            type,
            message
        )
    }

    /**
     * email and isVerified are copied when the object is built, so a provider taken from an older
     * snapshot keeps the values it had then. The password calls get their clients from the
     * factories each time they are called.
     */
    private fun AccountUserState.EmailInfo.createEmailProvider() = object :
        AuthProvider.Email {
        override fun requestResetPassword(email: String): AuthProvider.Email.RequestResetPasswordResult {
            return when (val response = resetPasswordRequestFactory.invoke().requestPasswordReset(email)) {
                is ApiError -> response.toRequestResetPasswordError()
                is Success -> AuthProvider.Email.RequestResetPasswordResult.Success
            }
        }

        override fun updatePassword(
            oldPassword: String,
            newPassword: String
        ): AuthProvider.Email.UpdatePasswordResult {
            // Server errors are mapped through toUpdatePasswordError; success carries no data.
            return when (val response = updatePasswordRequestFactory().changePassword(oldPassword, newPassword)) {
                is ApiError -> response.toUpdatePasswordError()
                is Success -> AuthProvider.Email.UpdatePasswordResult.Success
            }
        }

        override val email: String = this@createEmailProvider.email

        override val isVerified: Boolean = this@createEmailProvider.verified
    }

    private fun AccountUserState.ThirdPartyProvider.toThirdPartyProvider() = object :
        AuthProvider.ThirdParty {
        // Only "facebook", "google" and "apple" are accepted; any other name makes error() throw
        // IllegalStateException when the object is built.
        override val type: AuthProvider.ThirdParty.Type = when (this@toThirdPartyProvider.provider) {
            "facebook" -> AuthProvider.ThirdParty.Type.FACEBOOK
            "google" -> AuthProvider.ThirdParty.Type.GOOGLE
            "apple" -> AuthProvider.ThirdParty.Type.APPLE
            else -> error("Unsupported auth provider. Found $provider")
        }
        override val providerId: String = this@toThirdPartyProvider.providerUserId
    }

    /**
     * Same three status and kind pairs as toRefreshStatusError, each mapped to its own delete
     * error type, with Unknown for everything else.
     */
    private fun <T> ApiError<T>.toDeleteError(): User.DeleteResult.Error {
        val type = when (this.status) {
            AccountStatus.UNAUTHORIZED -> {
                if (this.kind == "access_forbidden") {
                    User.DeleteResult.Error.Type.AccessForbidden
                } else {
                    User.DeleteResult.Error.Type.Unknown
                }
            }
            AccountStatus.GONE -> {
                if (this.kind == "user_deleted") {
                    User.DeleteResult.Error.Type.UserDeleted
                } else {
                    User.DeleteResult.Error.Type.Unknown
                }
            }
            AccountStatus.LOCKED -> {
                if (this.kind == "revoked_connection") {
                    User.DeleteResult.Error.Type.RevokedConnection
                } else {
                    User.DeleteResult.Error.Type.Unknown
                }
            }
            else -> User.DeleteResult.Error.Type.Unknown
        }
        return User.DeleteResult.Error(
            type,
            message
        )
    }

    private fun emitEvent(event: AccountEvent) = eventBus.onAccountEvent(event)

    // Listeners are notified outside of the list lock, on a copy of the list.
    private fun MutableList<User.Listener>.notifyListeners(userState: User.Snapshot) {
        synchronized(this) { toList() }.forEach { it.onUserChanged(userState) }
    }

    /**
     * updateAt falls back to createdAt, so every stored provider has a value for
     * resolveAuthProvider to compare.
     */
    private fun UserState.Provider.toThirdPartyAccount(): AccountUserState.ThirdPartyProvider = AccountUserState.ThirdPartyProvider(
        providerUserId = this.providerUserId,
        provider = this.provider,
        createdAt = this.createdAt,
        updateAt = this.updateAt ?: this.createdAt,
    )

    private fun UserState.toEmailInfo(): AccountUserState.EmailInfo? {
        // No email in the response means no EmailInfo, which leaves resolveAuthProvider with only
        // the third-party providers to consider.
        val email = this.email ?: return null
        return AccountUserState.EmailInfo(
            email = email.email,
            verified = email.isVerified,
        )
    }

    private fun emitSignUpFailed(operationId: String, message: String) {
        eventBus.onAccountEvent(
            SignUpEvent.SDK.OperationFailed(operationId, message)
        )
    }

    private fun emitSignInStarted(operationId: String) {
        eventBus.onAccountEvent(
            SignInEvent.SDK.OperationStarted(operationId)
        )
    }

    private fun emitSignInFailed(operationId: String, message: String) {
        eventBus.onAccountEvent(
            SignInEvent.SDK.OperationFailed(operationId, message)
        )
    }

    private fun requestThirdPartySignIn(
        operationId: String,
        provider: AuthProvider.ThirdParty.Type,
        userConflictResolution: (SignWithThirdPartyConflictResolver) -> Unit,
        thirdPartyToken: String,
        accessToken: String?,
    ): User.SignWithThirdPartyResult {
        // The request carries the type's providerName together with the given access token, which
        // is null after a resolved conflict.
        val response = signInThirdPartyFactory()
            .requestProviderToken(accessToken, thirdPartyToken, provider.providerName)

        return when (response) {
            is ApiError -> {
                // Any API error becomes Unknown. No event is sent here; the caller reports the
                // result.
                User.SignWithThirdPartyResult.Error(
                    User.SignWithThirdPartyResult.Error.Type.Unknown,
                    response.message,
                )
            }
            is Success -> {
                // A conflict reported here goes through resolveConnectionConflict, which asks the
                // host and submits the connection code only if the host continues.
                if (response.data.conflict) {
                    resolveConnectionConflict(
                        operationId,
                        provider,
                        userConflictResolution,
                        response.data.connectionCode
                    )
                } else {
                    val accountToken = response.data.toAccessTokenInfo()
                    accountTokenRepository.setProfile(accountToken)
                    // If the refresh fails, a session built from the token's userId is stored, and
                    // the result is still Success.
                    val userState = refreshStatus()
                    when (userState) {
                        is User.RefreshStatusResult.Success -> {
                            // do nothing
                        }
                        else -> {
                            val newUserState = AccountUserState.create(accountToken.userId)
                            userStateRepository.setSession(newUserState)
                        }
                    }
                    User.SignWithThirdPartyResult.Success
                }
            }
        }
    }

    private fun emitSignUpSucceeded(operationId: String, userId: String) {
        eventBus.onAccountEvent(
            SignUpEvent.SDK.OperationSucceeded(operationId, userId)
        )
    }

    /**
     * Continue leads to submitConnectionCode, and abort leads to a ContinuedWithCurrentUser error.
     * This emits the conflict raised and resolved events but not the finished event, which its
     * callers send.
     */
    private fun resolveConnectionConflict(
        operationId: String,
        provider: AuthProvider.ThirdParty.Type,
        userConflictResolution: (SignWithThirdPartyConflictResolver) -> Unit,
        connectionCode: String,
    ): User.SignWithThirdPartyResult {
        val latch = CountDownLatch(1)
        var result = false

        emitConflictRaised(operationId, provider)
        userConflictResolution.invoke(object : SignWithThirdPartyConflictResolver {
            override fun abortAndKeepCurrentUser() {
                result = false
                latch.countDown()
            }
            override fun continueWithNewUser() {
                result = true
                latch.countDown()
            }
        })
        // There is no timeout: the calling thread stays blocked until one resolver method has been
        // called.
        latch.await()

        emitConflictResolved(operationId, provider, result)

        return if (result) {
            submitConnectionCode(connectionCode)
        } else {
            User.SignWithThirdPartyResult.Error(
                User.SignWithThirdPartyResult.Error.Type.ContinuedWithCurrentUser,
                "Sign-with-third-party aborted. Continued with current user."
            )
        }
    }

    private fun emitConflictRaised(operationId: String, provider: AuthProvider.ThirdParty.Type) {
        eventBus.onAccountEvent(
            SignWithThirdPartyEvent.SDK.OperationConflictRaised(operationId, provider)
        )
    }

    // The current user is already authenticated: the conflict is resolved first, and the
    // third party sign-in is then requested without the current access token.
    private fun signInWithThirdPartyToken(
        operationId: String,
        provider: AuthProvider.ThirdParty.Type,
        userConflictResolution: (SignWithThirdPartyConflictResolver) -> Unit,
        thirdPartyToken: String,
    ): User.SignWithThirdPartyResult {
        val latch = CountDownLatch(1)
        var result = false

        emitConflictRaised(operationId, provider)
        userConflictResolution.invoke(object : SignWithThirdPartyConflictResolver {
            override fun abortAndKeepCurrentUser() {
                result = false
                latch.countDown()
            }
            override fun continueWithNewUser() {
                result = true
                latch.countDown()
            }
        })
        // Same blocking handshake as resolveConnectionConflict, also with no timeout.
        latch.await()

        emitConflictResolved(operationId, provider, result)

        return if (result) {
            // If this request reports a conflict too, the host is asked a second time through the
            // same callback.
            requestThirdPartySignIn(operationId,
                provider, userConflictResolution, thirdPartyToken, accessToken = null
            )
        } else {
            User.SignWithThirdPartyResult.Error(
                User.SignWithThirdPartyResult.Error.Type.ContinuedWithCurrentUser,
                "Sign-with-third-party aborted. Continued with current user."
            )
        }
    }

    /**
     * true maps to CONTINUE and false to ABORT.
     */
    private fun emitConflictResolved(operationId: String, provider: AuthProvider.ThirdParty.Type, result: Boolean) {
        eventBus.onAccountEvent(
            SignWithThirdPartyEvent.SDK.OperationConflictResolved(
                operationId,
                provider,
                if (result) {
                    SignWithThirdPartyEvent.SDK.OperationConflictResolved.ResolutionStrategy.CONTINUE
                } else {
                    SignWithThirdPartyEvent.SDK.OperationConflictResolved.ResolutionStrategy.ABORT
                }
            )
        )
    }

    private fun emitSignWithThirdPartyFailed(operationId: String, provider: AuthProvider.ThirdParty.Type, message: String) {
        eventBus.onAccountEvent(
            SignWithThirdPartyEvent.SDK.OperationFailed(
                operationId, provider, message
            )
        )
    }

    /**
     * An error result reports its own message, including the prefixed one from
     * submitConnectionCode. Success reads the remote id from the session as stored after the
     * refresh or its fallback, using NO_USER_ID when it is null.
     */
    private fun emitSignWithThirdPartyResult(operationId: String, provider: AuthProvider.ThirdParty.Type, result: User.SignWithThirdPartyResult) {
        when (result) {
            is User.SignWithThirdPartyResult.Error -> {
                emitSignWithThirdPartyFailed(operationId, provider, result.message)
            }
            User.SignWithThirdPartyResult.Success -> {
                val userId = userStateRepository.getSession().let(::toSnapshot).identity.remoteId
                emitSignWithThirdPartySucceeded(operationId, provider, userId ?: NO_USER_ID)
            }
        }
    }
}
