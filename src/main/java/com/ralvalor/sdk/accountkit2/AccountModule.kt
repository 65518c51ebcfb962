package com.ralvalor.sdk.accountkit2

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.ralvalor.sdk.accountkit2.internal.webview.apple.AppleSignInProvider
import velvera.AccountEventDispatcher
import velvera.AccountKitUser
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
import velvera.UserStateApi
import velvera.V1MigrationApi
import velvera.WorkerThreadExecutor

class AccountModule(
    private val accountConfig: AccountConfig,
    private val application: Application,
) {
    /**
     * Lazy, so the preference file is opened on first use, not while the module is being built.
     */
    private val sharedPreferences: Lazy<SharedPreferences> =
        lazy {
            accountConfig.app.application.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
        }
    private val v1SharedPreferences: Lazy<SharedPreferences> =
        lazy {
            accountConfig.app.application.getSharedPreferences(SHARED_PREFERENCES_V1_NAME, Context.MODE_PRIVATE)
        }
    /**
     * Takes both the current and the v1 preference files, so it can reach tokens kept under the
     * old file name.
     */
    private val refreshTokenV1Repository: TokenStorage =
        TokenStorage(
            legacySharedPrefs = v1SharedPreferences,
            sharedPrefs = sharedPreferences,
        )
    /**
     * One worker thread is shared by the event dispatcher, the access token, the user and the
     * manager.
     */
    private val workerThread: WorkerThreadExecutor = WorkerThreadExecutor()
    private val accountTokenRepository: SharedPreferencesAccountTokenStore =
        SharedPreferencesAccountTokenStore(
            sharedPrefs = sharedPreferences,
        )
    private val userStateRepository: SharedPreferencesUserStateStorage =
        SharedPreferencesUserStateStorage(
            sharedPrefs = sharedPreferences,
        )
    private val eventBus: AccountEventDispatcher = AccountEventDispatcher(workerThread)
    /**
     * The request factories are lambdas because they read accountHttpClient, which is initialised
     * further down. They must not be invoked while this constructor runs, or that field is still
     * null.
     */
    private val accessToken: SessionAccessToken =
        SessionAccessToken(
            workerThreadExecutor = workerThread,
            sessionTokenRepository = accountTokenRepository,
            refreshTokenV1Repository = refreshTokenV1Repository,
            refreshTokenRequest = { createRefreshTokenRequest() },
            signUpAnonymousRequest = { createAnonymousSignUpRequest() },
            migrateRefreshTokenV1Request = { createMigrateV1TokenRequest() },
            userStateRepository = userStateRepository,
            eventDispatcher = eventBus,
        )
    /**
     * Needs accessToken, so it must stay after it in declaration order.
     */
    private val httpModule: AuthHttpClientFactory =
        AuthHttpClientFactory(
            appConfig = accountConfig.app,
            sessionToken = accessToken,
            networkConfig = accountConfig.network,
        )

    private val accountHttpClient: ApiConfig = httpModule.createProvider()

    /**
     * createAppleSignInHelper reads accountHttpClient.baseUrl, so this line must stay after
     * accountHttpClient.
     */
    private val appleSignInHelper: AppleSignInProvider = createAppleSignInHelper()

    private val user: AccountKitUser

    private val accountManagerProxy: AccountManagerProxy

    /**
     * Runs after every property initializer above it, so all repositories, the HTTP provider and
     * the Apple helper exist here.
     */
    init {
        user =
            AccountKitUser(
                workerThreadExecutor = workerThread,
                userStateRepository = userStateRepository,
                accountTokenRepository = accountTokenRepository,
                signInAppleRepository = appleSignInHelper,
                userStateRequest = { createUserStateRequest() },
                signOutRequest = { createSignOutRequest() },
                signInEmailRequest = { createSignInEmailRequest() },
                updatePasswordRequest = { createUpdatePasswordRequest() },
                signUpEmailRequest = { createSignUpEmailRequest() },
                signInThirdPartyRequest = { createSignInThirdPartyRequest() },
                conflictThirdPartyRequest = { createConflictThirdPartyRequest() },
                deleteRequest = { createDeleteRequest() },
                resetPasswordRequest = { createResetPasswordRequest() },
                attachPushTokenRequest = { createAttachPushTokenRequest() },
                eventDispatcher = eventBus,
            )
        val accountManager =
            AccountManagerImpl(
                workerThreadExecutor = workerThread,
                accessToken = accessToken,
                user = user,
                eventBus = eventBus,
            )
        // Callers only ever receive this proxy, so installProxy can change behaviour without them
        // swapping the reference they hold.
        accountManagerProxy = AccountManagerProxy(accountManager)
    }

    private fun createAnonymousSignUpRequest() =
        AnonymousRegisterClient(
            config = accountConfig,
            provider = accountHttpClient,
        )

    private fun createAttachPushTokenRequest() =
        PushTokenClient(
            provider = accountHttpClient,
        )

    private fun createConflictThirdPartyRequest() =
        ConnectionCodeClient(
            config = accountConfig,
            provider = accountHttpClient,
        )

    private fun createDeleteRequest() =
        DeleteAccountClient(
            provider = accountHttpClient,
        )

    private fun createMigrateV1TokenRequest() =
        V1MigrationApi(
            provider = accountHttpClient,
        )

    private fun createRefreshTokenRequest() =
        TokenRefreshApi(
            provider = accountHttpClient,
        )

    private fun createResetPasswordRequest() =
        PasswordResetApi(
            config = accountConfig,
            provider = accountHttpClient,
        )

    private fun createSignInEmailRequest() =
        MailLoginApi(
            config = accountConfig,
            provider = accountHttpClient,
        )

    private fun createSignInThirdPartyRequest() =
        ProviderLoginApi(
            config = accountConfig,
            provider = accountHttpClient,
        )

    private fun createSignOutRequest() =
        LogoutApi(
            provider = accountHttpClient,
        )

    private fun createSignUpEmailRequest() =
        MailRegisterApi(
            config = accountConfig,
            provider = accountHttpClient,
        )

    private fun createUpdatePasswordRequest() =
        AccountPasswordApi(
            config = accountConfig,
            provider = accountHttpClient,
        )

    private fun createUserStateRequest() =
        UserStateApi(
            provider = accountHttpClient,
        )

    private fun createAppleSignInHelper() =
        AppleSignInProvider(
            application = application,
            baseUrl = accountHttpClient.baseUrl,
            accountConfig = accountConfig,
        )

    fun getAccountManager(): AccountManager = accountManagerProxy

    /**
     * The object returned by getAccountManager stays the same; only what it wraps is replaced.
     */
    fun installProxy(proxyFactory: (AccountManager) -> AccountManager) {
        accountManagerProxy.replaceProxied(proxyFactory)
    }

    private companion object {
        /**
         * These file names locate the stored tokens and user state. Renaming either one leaves
         * existing data unread.
         */
        @Deprecated("https://tracker.example/browse/DSCMOBILEAND-602514")
        const val SHARED_PREFERENCES_NAME = "mwm-account-kit-2"

        @Deprecated("https://tracker.example/browse/DSCMOBILEAND-602514")
        const val SHARED_PREFERENCES_V1_NAME = "account-kit_storage"
    }
}
