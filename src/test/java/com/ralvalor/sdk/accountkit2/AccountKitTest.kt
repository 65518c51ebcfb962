/*
 * Drives the account kit end to end against an AccountService served by a local server. Each test
 * starts the kit, then checks three things: the requests the server recorded (method and path,
 * JSON body, Authorization header), the token JSON stored in the "mwm-account-kit-2" preferences,
 * and the user the kit exposes. The server and service are built with the test instance and
 * installed before each test. After each test the server is shut down and the static GoogleSignIn
 * and LoginManager tokens are reset, so a signed-in account from one test does not carry into the
 * next.
 */
package com.ralvalor.sdk.accountkit2

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.priraren.swipewipe.stubs.server.AccountService
import com.ralvalor.sdk.accountkit2.events.AccountEvent
import com.ralvalor.sdk.accountkit2.events.SignInEvent
import com.priraren.swipewipe.stubs.server.LocalServer
import com.ralvalor.sdk.accountkit2.helper.facebook.FacebookSignInHelper
import com.ralvalor.sdk.accountkit2.helper.google.GoogleSignInHelper
import com.ralvalor.sdk.accountkit2.internal.webview.apple.AppleSignInActivity
import com.ralvalor.sdk.basekit.BaseConfig
import com.ralvalor.sdk.basekit.device_type.MobileService
import com.ralvalor.sdk.basekit.store_distribution.StoreDistribution
import com.ralvalor.sdk.plumbing.network.NetworkPlumbing
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AccountKitTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Holds the server-side state; tests both change it (expiring tokens) and query it (push
     * tokens).
     */
    private val service = AccountService()
    /**
     * JUnit builds a new test instance per test method, so each test gets its own started server
     * and fresh service state.
     */
    private val server = LocalServer(service.routes).start()
    /**
     * Read directly to check what the kit persisted, independent of its in-memory state.
     */
    private val prefs = app.getSharedPreferences("mwm-account-kit-2", Context.MODE_PRIVATE)

    @Before
    fun pointTheSdkAtTheLocalServer() = server.installIntoSdk()

    @After
    fun stop() {
        server.shutdown()
        GoogleSignIn.signedInIdToken = null
        LoginManager.loggedInAccessToken = null
    }

    /**
     * Built on first use; its installationId is compared with request bodies and query parameters.
     */
    private val baseConfig by lazy {
        BaseConfig.create(app, "gcp", "app-id", "token", MobileService.GMS, StoreDistribution.GOOGLE, true)
    }

    /**
     * Polls getStatus every 5 ms and idles the main looper each round so work posted there can
     * finish, failing after 10 s. A second call builds another module over the same preferences,
     * which is how a restart is tested.
     */
    private fun startKit(): AccountManager {
        val config = AccountConfig.Builder().build(baseConfig, AccountConfig.App.Environment.DEVELOPMENT)
        val manager = AccountModule(config, app).getAccountManager()
        val deadline = System.currentTimeMillis() + 10_000
        while (manager.getStatus() != AccountManager.Status.INITIALIZED) {
            check(System.currentTimeMillis() < deadline) { "the account kit did not initialize" }
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return manager
    }

    /**
     * Each call is rendered as "METHOD path" so request sequences compare as plain strings.
     */
    private fun paths() = server.calls.map { "${it.request.method} ${it.path}" }

    /**
     * The token is JSON stored as a string under "account2kit.account_token.1"; !! makes a missing
     * token fail at once.
     */
    private fun storedToken() = JSONObject(prefs.getString("account2kit.account_token.1", null)!!)

    /**
     * The cast throws if the kit holds no valid token, which fails the test.
     */
    private fun accessToken(manager: AccountManager) = (manager.getAccessToken().value() as AccessToken.Snapshot.Valid).value

    @Test
    fun anonymousUserIsRegisteredAtStartAndItsStateFetched() {
        val manager = startKit()
        // single() also proves the start made exactly one request.
        val register = server.calls.single().json()
        assertEquals("POST /anonymous/register", paths().single())
        assertEquals(baseConfig.installationId, register.getString("installation_id"))
        assertEquals(storedToken().getString("access_token"), accessToken(manager))

        val user = manager.getUser()
        // The state fetch is authorised with the current token, as the header on the last call
        // shows.
        assertEquals(User.RefreshStatusResult.Success, user.refreshStatus())
        assertEquals("Bearer ${accessToken(manager)}", server.calls.last().header("Authorization"))
        assertEquals(storedToken().getString("user_id"), user.value().identity.remoteId)
        assertEquals("active", user.value().status)
        assertEquals(AuthProvider.None, user.value().provider)

        // A later start with the stored token refreshes it instead of registering another user.
        startKit()
        // The second start finds the stored token and refreshes it; the register count staying at
        // 1 shows no new user was made.
        assertEquals("POST /token/refresh", paths().last())
        assertEquals(1, paths().count { it == "POST /anonymous/register" })
    }

    @Test
    fun v1RefreshTokenIsMigratedAtStartInsteadOfAnAnonymousRegistration() {
        // Puts a refresh token where the old storage keeps it before the kit starts; commit writes
        // synchronously, so it is there when startKit runs.
        app.getSharedPreferences("account-kit_storage", Context.MODE_PRIVATE).edit().putString("refresh_token", "old").commit()
        val manager = startKit()
        assertEquals(listOf("POST /migrate"), paths())
        assertEquals("old", server.calls.single().json().getString("refresh_token"))
        // For refresh token "old" the service answers with remote id "v1-old", so the id comes
        // from the migration response.
        assertEquals("v1-old", manager.getUser().value().identity.remoteId)
        // The kit records that the old token was cleared.
        assertTrue(prefs.getBoolean("refresh_token_v1_cleared", false))
    }

    @Test
    fun expiredAccessTokenIsRefreshedOnceAndTheCallRetried() {
        val manager = startKit()
        val before = accessToken(manager)
        // Clearing the calls after expiry makes paths() show only the refresh flow.
        service.expireAccessTokens()
        server.calls.clear()

        assertEquals(User.RefreshStatusResult.Success, manager.getUser().refreshStatus())
        // The first state call is rejected, one refresh follows, then the same call is retried; a
        // second refresh or a missing retry would change this list.
        assertEquals(listOf("GET /state", "POST /token/refresh", "GET /state"), paths())
        assertNotEquals(before, accessToken(manager))
        assertEquals("Bearer ${accessToken(manager)}", server.calls.last().header("Authorization"))
        // The refreshed token is persisted, not only held in memory.
        assertEquals(accessToken(manager), storedToken().getString("access_token"))
    }

    @Test
    fun mailSignUpTurnsTheAnonymousUserIntoAMailUserWithPasswordChangeAndReset() {
        val user = startKit().getUser()
        val anonymousId = user.value().identity.remoteId
        assertEquals(User.SignUpResult.Success, user.signUp("ann@example.org", "secret-1"))
        // Sign-up keeps the remote id: the anonymous user becomes the mail user.
        assertEquals(anonymousId, user.value().identity.remoteId)
        val email = user.value().provider as AuthProvider.Email
        assertEquals("ann@example.org", email.email)

        // A second sign-up with the same address gets EmailAlreadyExist with the service's
        // message; a value that is not an address gets EmailNotValid.
        val taken = user.signUp("ann@example.org", "secret-1") as User.SignUpResult.Error
        assertEquals(User.SignUpResult.Error.Type.EmailAlreadyExist, taken.type)
        assertEquals("ann@example.org is taken", taken.message)
        val invalid = user.signUp("ann", "secret-1") as User.SignUpResult.Error
        assertEquals(User.SignUpResult.Error.Type.EmailNotValid, invalid.type)

        // A wrong old password gives InvalidCredentials; the successful change sends the new
        // password in the request body.
        val wrongOld = email.updatePassword("nope", "secret-2") as AuthProvider.Email.UpdatePasswordResult.Error
        assertEquals(AuthProvider.Email.UpdatePasswordResult.Error.Type.InvalidCredentials, wrongOld.type)
        assertEquals(AuthProvider.Email.UpdatePasswordResult.Success, email.updatePassword("secret-1", "secret-2"))
        assertEquals("secret-2", server.calls.last().json().getString("password"))

        assertEquals(AuthProvider.Email.RequestResetPasswordResult.Success, email.requestResetPassword("ann@example.org"))
        // A reset for an address with no account gives EmailNotFound.
        val unknown = email.requestResetPassword("bob@example.org") as AuthProvider.Email.RequestResetPasswordResult.Error
        assertEquals(AuthProvider.Email.RequestResetPasswordResult.Error.Type.EmailNotFound, unknown.type)
    }

    @Test
    fun logoutClearsTheTokensThenMailLoginBringsTheUserBack() {
        val manager = startKit()
        val user = manager.getUser()
        user.signUp("ann@example.org", "secret-1")
        val annId = user.value().identity.remoteId
        val annToken = accessToken(manager)

        user.signOut()
        // single() asserts one logout request, sent with the token held before sign-out.
        val logout = server.calls.single { it.path == "/logout" }
        assertEquals("Bearer $annToken", logout.header("Authorization"))
        // The kit starts over as a new anonymous user.
        assertNotEquals(annId, user.value().identity.remoteId)
        assertEquals(AuthProvider.None, user.value().provider)
        // The stored token is replaced along with the user.
        assertNotEquals(annToken, storedToken().getString("access_token"))

        // The listener is added before signing in, and the blocking queue collects events from any
        // thread.
        val events = LinkedBlockingQueue<AccountEvent>()
        manager.events().addListener { events += it }
        val wrong = user.signIn("ann@example.org", "secret-2") as User.SignInResult.Error
        assertEquals(User.SignInResult.Error.Type.InvalidCredentials, wrong.type)
        assertEquals(User.SignInResult.Success, user.signIn("ann@example.org", "secret-1"))
        assertEquals(annId, user.value().identity.remoteId)
        assertEquals(annId, storedToken().getString("user_id"))
        // Polls up to 10 s per event, skipping other types. A timed-out poll returns null, which
        // ends the sequence and makes first() throw.
        val signedIn = generateSequence { events.poll(10, TimeUnit.SECONDS) }.filterIsInstance<SignInEvent.SDK.OperationSucceeded>().first()
        assertEquals(annId, signedIn.mwmUserId)
    }

    @Test
    fun googleAndFacebookSignInGiveTheUserItsProvider() {
        val manager = startKit()
        val google = GoogleSignInHelper(manager)
        // With no Google token set, the helper returns this error; the lambda fails the test if a
        // conflict is reported.
        val none = google.signIn { error("no conflict expected") } as User.SignWithThirdPartyResult.Error
        assertEquals("No Google account signed in", none.message)

        GoogleSignIn.signedInIdToken = "google-ann"
        val anonymousId = manager.getUser().value().identity.remoteId
        assertEquals(User.SignWithThirdPartyResult.Success, google.signIn { error("no conflict expected") })
        assertEquals("google-ann", server.calls.single { it.path == "/provider/google/token" }.json().getString("provider_token"))
        // Same remote id: the anonymous user gains the Google provider instead of a new user being
        // made.
        assertEquals(anonymousId, manager.getUser().value().identity.remoteId)
        val provider = manager.getUser().value().provider as AuthProvider.ThirdParty
        assertEquals(AuthProvider.ThirdParty.Type.GOOGLE to "google-ann", provider.type to provider.providerId)

        // A signed-in user is asked first; continuing signs in as a new Facebook user.
        LoginManager.loggedInAccessToken = "facebook-bob"
        // With a provider already attached, the conflict callback runs, and continueWithNewUser
        // gives a new remote id with a Facebook provider.
        assertEquals(User.SignWithThirdPartyResult.Success, FacebookSignInHelper(manager).signIn { it.continueWithNewUser() })
        // isNull is true when the field is absent or JSON null, so no access_token value was sent.
        assertTrue(server.calls.last { it.path == "/provider/facebook/token" }.json().isNull("access_token"))
        assertNotEquals(anonymousId, manager.getUser().value().identity.remoteId)
        assertEquals(AuthProvider.ThirdParty.Type.FACEBOOK, (manager.getUser().value().provider as AuthProvider.ThirdParty).type)
    }

    @Test
    fun providerAccountOfAnotherUserRaisesAConflictSettledByTheConnectionCode() {
        val manager = startKit()
        val user = manager.getUser()
        GoogleSignIn.signedInIdToken = "google-ann"
        // Links google-ann to ann's user; after signOut the kit is a new anonymous user, so that
        // Google account belongs to another user.
        GoogleSignInHelper(manager).signIn { }
        val annId = user.value().identity.remoteId
        user.signOut()
        val newId = user.value().identity.remoteId

        // Aborting returns ContinuedWithCurrentUser and leaves the new anonymous id in place.
        val aborted = GoogleSignInHelper(manager).signIn { it.abortAndKeepCurrentUser() } as User.SignWithThirdPartyResult.Error
        assertEquals(User.SignWithThirdPartyResult.Error.Type.ContinuedWithCurrentUser, aborted.type)
        assertEquals(newId, user.value().identity.remoteId)

        assertEquals(User.SignWithThirdPartyResult.Success, GoogleSignInHelper(manager).signIn { it.continueWithNewUser() })
        // Continuing makes the request right after the latest Google token request a
        // connection-code submission, and the user becomes ann again.
        assertEquals("POST /connection-code/submit", paths()[paths().lastIndexOf("POST /provider/google/token") + 1])
        assertEquals(annId, user.value().identity.remoteId)
    }

    @Test
    fun appleSignInTakesTheTokensFromTheRedirectCaughtByItsActivity() {
        val manager = startKit()
        // Host activity that records the activity-for-result launch.
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The sign-in blocks until the Apple activity returns, so it runs on a worker; this thread
        // polls the host until the launch appears.
        val signIn = Executors.newSingleThreadExecutor().submit(Callable {
            manager.getUser().signInWithApple { error("no conflict expected") }
        })
        val deadline = System.currentTimeMillis() + 10_000
        while (shadowOf(host).peekNextStartedActivityForResult() == null) {
            check(System.currentTimeMillis() < deadline) { "the Apple sign-in activity was not started" }
            Thread.sleep(5)
        }
        val launch = shadowOf(host).peekNextStartedActivityForResult().intent
        // The activity is built from the exact launch intent so its result can be matched to that
        // launch.
        val apple = Robolectric.buildActivity(AppleSignInActivity::class.java, launch).setup().get()
        val webView = shadowOf(apple).contentView as WebView
        val authUrl = shadowOf(webView).lastLoadedUrl.toHttpUrl()
        assertEquals(baseConfig.installationId, authUrl.queryParameter("installation_id"))

        // What the web page does: the service's sign-in page ends in a redirect that the activity catches.
        val client = NetworkPlumbing.sharedOkHttpClient.newBuilder().followRedirects(false).build()
        val redirect = client.newCall(Request.Builder().url(authUrl).build()).execute().use { it.header("Location")!! }
        // Hands the redirect to the activity's WebViewClient as a main-frame redirect, as the
        // WebView would.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(redirect)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        assertTrue(apple.isFinishing)
        // Passing the activity's result to the host unblocks the worker's sign-in.
        shadowOf(host).receiveResult(launch, shadowOf(apple).resultCode, shadowOf(apple).resultIntent)

        assertEquals(User.SignWithThirdPartyResult.Success, signIn.get(10, TimeUnit.SECONDS))
        val provider = manager.getUser().value().provider as AuthProvider.ThirdParty
        assertEquals(AuthProvider.ThirdParty.Type.APPLE to "apple-${baseConfig.installationId}", provider.type to provider.providerId)
        // The access token is the redirect's access_token value, up to the next '&'.
        assertEquals(redirect.substringAfter("access_token=").substringBefore("&"), accessToken(manager))
    }

    @Test
    fun pushTokenIsAttachedAndDeletionClearsTheAccount() {
        val manager = startKit()
        val user = manager.getUser()
        val userId = user.value().identity.remoteId!!
        assertEquals(User.AttachPushTokenResult.Success, user.attachPushToken("push-1"))
        assertEquals("push-1", service.pushToken(userId))

        assertEquals(User.DeleteResult.Success, user.delete())
        // Deletion removes the stored token and clears the remote id.
        assertEquals(null, prefs.getString("account2kit.account_token.1", null))
        assertEquals(null, user.value().identity.remoteId)
    }
}
