/*
 * Builds the account object graph from an AccountConfig. Two lazily opened SharedPreferences files
 * back the token and user-state stores, and one worker executor and one event dispatcher are
 * shared by the session token, the user and the manager. Request clients are made on demand by
 * factory lambdas over a single HTTP client. Callers get a proxy around the manager, and
 * installProxy can change what it wraps. Property initializers run top to bottom, so their order
 * fixes which dependencies exist when each object is built.
 */
package com.ralvalor.sdk.accountkit2

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.ralvalor.sdk.accountkit2.internal.webview.apple.AppleSignInProvider
import velvera.AccountEventDispatcher
import velvera.AccountManagerImpl
import velvera.AccountManagerProxy
import velvera.AccountPasswordApi
import velvera.ApiConfig
import velvera.AnonymousRegisterClient
import velvera.AuthHttpClientFactory
import velvera.ConnectionCodeClient
import velvera.DeleteAccountClient
import velvera.LogoutApi
import velvera.MailLoginApi
import velvera.MailRegisterApi
import velvera.PasswordResetApi
import velvera.ProviderLoginApi
import velvera.PushTokenClient
import velvera.SessionAccessToken
import velvera.SharedPreferencesAccountTokenStore
import velvera.SharedPreferencesUserStateStorage
import velvera.TokenRefreshApi
import velvera.TokenStorage
import velvera.UserImpl
import velvera.UserStateApi
import velvera.V1MigrationApi
import velvera.WorkerThreadExecutor

class AccountModule(
    private val accountConfig: AccountConfig,
    private val application: Application,
) {
    /**
     * The Lazy itself is handed to the stores, so the file is opened only when some store first
     * reads its value.
     */
    private val sharedPreferences: Lazy<SharedPreferences> =
        lazy {
            accountConfig.app.application.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
        }
    /**
     * Older storage file, passed to TokenStorage together with the current one.
     */
    private val v1SharedPreferences: Lazy<SharedPreferences> =
        lazy {
            accountConfig.app.application.getSharedPreferences(SHARED_PREFERENCES_V1_NAME, Context.MODE_PRIVATE)
        }
    private val refreshTokenV1Repository: TokenStorage =
        TokenStorage(
            v1SharedPreferences = v1SharedPreferences,
            sharedPreferences = sharedPreferences,
        )
    /**
     * A single executor, shared by the dispatcher, the session token, the user and the manager.
     */
    private val workerThread: WorkerThreadExecutor = WorkerThreadExecutor()
    private val accountTokenRepository: SharedPreferencesAccountTokenStore =
        SharedPreferencesAccountTokenStore(
            sharedPreferences = sharedPreferences,
        )
    private val userStateRepository: SharedPreferencesUserStateStorage =
        SharedPreferencesUserStateStorage(
            sharedPreferences = sharedPreferences,
        )
    private val eventBus: AccountEventDispatcher = AccountEventDispatcher(workerThread)
    /**
     * Each factory lambda builds a fresh client on every call, and each one reads
     * accountHttpClient, which is assigned further down. These lambdas must not run before that
     * initializer has completed.
     */
    private val accessToken: SessionAccessToken =
        SessionAccessToken(
            workerThread = workerThread,
            accountTokenRepository = accountTokenRepository,
            refreshTokenV1Repository = refreshTokenV1Repository,
            refreshTokenRequestFactory = { createRefreshTokenRequest() },
            anonymousSignUpRequestFactory = { createAnonymousSignUpRequest() },
            migrationV1RequestFactory = { createMigrateV1TokenRequest() },
            userStateRepository = userStateRepository,
            eventBus = eventBus,
        )
    /**
     * The HTTP layer takes the session token, while the token reaches the request clients only
     * through the lambdas above. This keeps the two from needing each other at construction time.
     */
    private val httpModule: AuthHttpClientFactory =
        AuthHttpClientFactory(
            appConfig = accountConfig.app,
            accessToken = accessToken,
            networkConfig = accountConfig.network,
        )

    /**
     * One client shared by every request object below. It must stay declared before
     * appleSignInHelper, whose creation reads its baseUrl right away.
     */
    private val accountHttpClient: ApiConfig = httpModule.createProvider()

    private val appleSignInHelper: AppleSignInProvider = createAppleSignInHelper()

    private val user: UserImpl

    private val accountManagerProxy: AccountManagerProxy

    init {
        // Assigned in init because it is declared without an initializer. Its factories also build
        // a new request object per call, and it shares the same event bus as the token and the
        // manager.
        user =
            UserImpl(
                workerThread = workerThread,
                userStateRepository = userStateRepository,
                accountTokenRepository = accountTokenRepository,
                appleSignInHelper = appleSignInHelper,
                userStateRequestFactory = { createUserStateRequest() },
                signOutRequestFactory = { createSignOutRequest() },
                signInEmailRequestFactory = { createSignInEmailRequest() },
                updatePasswordRequestFactory = { createUpdatePasswordRequest() },
                signUpEmailRequestFactory = { createSignUpEmailRequest() },
                signInThirdPartyFactory = { createSignInThirdPartyRequest() },
                conflictThirdPartyFactory = { createConflictThirdPartyRequest() },
                deleteRequestFactory = { createDeleteRequest() },
                resetPasswordRequestFactory = { createResetPasswordRequest() },
                attachPushTokenRequestFactory = { createAttachPushTokenRequest() },
                eventBus = eventBus,
            )
        // The manager itself is never returned directly. It is reachable only through the proxy
        // created next.
        val accountManager =
            AccountManagerImpl(
                workerThread = workerThread,
                accessToken = accessToken,
                user = user,
                eventBus = eventBus,
            )
        accountManagerProxy = AccountManagerProxy(accountManager)
    }

    private fun createAnonymousSignUpRequest() =
        AnonymousRegisterClient(
            accountConfig = accountConfig,
            accountHttpClient = accountHttpClient,
        )

    private fun createAttachPushTokenRequest() =
        PushTokenClient(
            accountHttpClient = accountHttpClient,
        )

    private fun createConflictThirdPartyRequest() =
        ConnectionCodeClient(
            accountConfig = accountConfig,
            accountHttpClient = accountHttpClient,
        )

    private fun createDeleteRequest() =
        DeleteAccountClient(
            accountHttpClient = accountHttpClient,
        )

    private fun createMigrateV1TokenRequest() =
        V1MigrationApi(
            accountHttpClient = accountHttpClient,
        )

    private fun createRefreshTokenRequest() =
        TokenRefreshApi(
            accountHttpClient = accountHttpClient,
        )

    private fun createResetPasswordRequest() =
        PasswordResetApi(
            accountConfig = accountConfig,
            accountHttpClient = accountHttpClient,
        )

    private fun createSignInEmailRequest() =
        MailLoginApi(
            accountConfig = accountConfig,
            accountHttpClient = accountHttpClient,
        )

    private fun createSignInThirdPartyRequest() =
        ProviderLoginApi(
            accountConfig = accountConfig,
            accountHttpClient = accountHttpClient,
        )

    private fun createSignOutRequest() =
        LogoutApi(
            accountHttpClient = accountHttpClient,
        )

    private fun createSignUpEmailRequest() =
        MailRegisterApi(
            accountConfig = accountConfig,
            accountHttpClient = accountHttpClient,
        )

    private fun createUpdatePasswordRequest() =
        AccountPasswordApi(
            accountConfig = accountConfig,
            accountHttpClient = accountHttpClient,
        )

    private fun createUserStateRequest() =
        UserStateApi(
            accountHttpClient = accountHttpClient,
        )

    /**
     * Uses the constructor's application rather than accountConfig.app.application, and takes the
     * base URL from the shared HTTP client.
     */
    private fun createAppleSignInHelper() =
        AppleSignInProvider(
            application = application,
            baseUrl = accountHttpClient.baseUrl,
            accountConfig = accountConfig,
        )

    /**
     * Always returns the same proxy object, so references handed out earlier stay the ones
     * affected by installProxy.
     */
    fun getAccountManager(): AccountManager = accountManagerProxy

    /**
     * The factory is passed to the proxy, which decides what it wraps from then on. Code that
     * already holds the result of getAccountManager keeps the same proxy object.
     */
    fun installProxy(proxyFactory: (AccountManager) -> AccountManager) {
        accountManagerProxy.replaceProxied(proxyFactory)
    }

    /**
     * File names of the current and older SharedPreferences stores, both opened with MODE_PRIVATE.
     */
    private companion object {
        @Deprecated("https://tracker.example/browse/DSCMOBILEAND-602514")
        const val SHARED_PREFERENCES_NAME = "mwm-account-kit-2"

        @Deprecated("https://tracker.example/browse/DSCMOBILEAND-602514")
        const val SHARED_PREFERENCES_V1_NAME = "account-kit_storage"
    }
}
