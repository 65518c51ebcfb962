// Plain stand-in of the account service (a sign-in service): each endpoint that velvera's clients
// call answers in the shape they parse. Users live in memory: one anonymous user per installation,
// mail accounts, provider links (the provider token names the provider account) and the tokens
// issued. A malformed request gets {kind, message} (LocalServer turns the exception into a 400).
package com.priraren.swipewipe.stubs.server

import okhttp3.mockwebserver.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Simulates the account service in memory on HOST: every route goes through route(), which answers
 * 405 to any other HTTP method. Accounts are keyed by user id, and access tokens, refresh tokens
 * and connection codes each map to a user id, so every lookup runs from token to user id to
 * account. tokenJson issues a fresh token pair on each register, login, refresh, migration or code
 * redemption, and authenticated() resolves the bearer token before a handler runs. A provider
 * account belongs to one user; signing in with one linked to another user yields a connection code
 * that /connection-code/submit redeems.
 */
class AccountService {
    private class Account(val userId: String) {
        var email: String? = null
        var password: String? = null
        val providers = JSONArray()
        var pushToken: String? = null
        /**
         * An account counts as anonymous until it has an email or a provider link; anonymousUser
         * and /mail/register reuse an account only while this holds.
         */
        val anonymous get() = email == null && providers.length() == 0
    }

    /**
     * User id to account; removing an entry here makes all of that user's tokens fail lookup.
     */
    private val accounts = ConcurrentHashMap<String, Account>()
    /**
     * Installation id to the user id of the anonymous account made for it.
     */
    private val anonymousByInstallation = ConcurrentHashMap<String, String>()
    /**
     * Access token to user id; authenticated() and currentUser() read this.
     */
    private val accessTokens = ConcurrentHashMap<String, String>()
    /**
     * Refresh token to user id; each entry is removed when used.
     */
    private val refreshTokens = ConcurrentHashMap<String, String>()
    /**
     * Connection code to the user id already linked to the provider account.
     */
    private val connectionCodes = ConcurrentHashMap<String, String>()
    /**
     * One counter for user ids, token suffixes and codes, so numbers never repeat across them: the
     * first anonymous register makes user-1 and then issues access-user-1-2.
     */
    private val counter = AtomicInteger()

    /** The push token last attached to a user. */
    fun pushToken(userId: String): String? = accounts[userId]?.pushToken

    /** A test's own call: every access token issued so far stops being accepted, as if expired. */
    fun expireAccessTokens() = accessTokens.clear()

    val routes: List<Route> = listOf(
        post("/anonymous/register") { c -> tokens(anonymousUser(c.json())) },
        post("/mail/register") { c ->
            val body = c.json()
            val email = body.getString("email")
            val password = body.getString("password")
            // Read only so that a request without installation_id throws, since org.json's
            // getString throws on a missing key.
            body.getString("installation_id")
            when {
                '@' !in email -> fail(400, "email_not_valid", "Not an email address: $email")
                // Exact string comparison over all accounts, so addresses differing only in case
                // count as different.
                accounts.values.any { it.email == email } -> fail(409, "email_already_exists", "$email is taken")
                else -> {
                    val current = currentUser(body)
                    // An anonymous current user is upgraded in place and keeps its user id; a
                    // current user that already has an email or a provider gets a separate new
                    // account.
                    val account = if (current != null && current.anonymous) current else newAccount()
                    account.email = email
                    account.password = password
                    tokens(account)
                }
            }
        },
        post("/mail/login") { c ->
            val body = c.json()
            val email = body.getString("email")
            val password = body.getString("password")
            // Finds the account by comparing email and password as plain strings.
            val account = accounts.values.firstOrNull { it.email == email && it.password == password }
            if (account == null) fail(401, "invalid_credentials", "Wrong email or password") else tokens(account)
        },
        post("/mail/reset-password/request") { c ->
            val body = c.json()
            // Required but not used.
            body.getString("app_key")
            val email = body.getString("email")
            when {
                '@' !in email -> fail(400, "email_not_valid", "Not an email address: $email")
                // Only checks that an account with this email exists; the success answer is an
                // empty object.
                accounts.values.none { it.email == email } -> fail(404, "email_not_found", "No account for $email")
                else -> LocalServer.json(JSONObject())
            }
        },
        route("PUT", "/mail/password") { c ->
            authenticated(c) { account ->
                val body = c.json()
                // A provider-only account has a null password, so any old_password given fails
                // here.
                if (account.password != body.getString("old_password")) {
                    fail(401, "invalid_credentials", "Wrong password")
                } else {
                    account.password = body.getString("password")
                    LocalServer.json(JSONObject())
                }
            }
        },
        route("GET", "/provider/apple/redirect") { c -> appleRedirect(c) },
        post("/provider/") { c -> providerToken(c) },
        post("/connection-code/submit") { c ->
            val userId = connectionCodes.remove(c.json().getString("code"))
            // remove makes each code single-use; getValue throws if the linked account was deleted
            // after the code was issued.
            if (userId == null) fail(404, "connection_code_not_found", "Unknown code") else tokens(accounts.getValue(userId))
        },
        post("/token/refresh") { c ->
            val userId = refreshTokens.remove(c.json().getString("refresh_token"))
            // The used refresh token is removed and a new pair issued; access tokens issued before
            // stay valid.
            if (userId == null) fail(401, "invalid_token", "Unknown refresh token") else tokens(accounts.getValue(userId))
        },
        post("/migrate") { c ->
            val v1Token = c.json().getString("refresh_token")
            // The v1 token names the account, so the same v1 token always gives user id
            // v1-<token>, created on first use.
            tokens(accounts.getOrPut("v1-$v1Token") { Account("v1-$v1Token") })
        },
        post("/logout") { c ->
            authenticated(c) {
                // Only the presented access token is dropped; the user's refresh tokens and other
                // access tokens still work.
                accessTokens.remove(bearer(c))
                LocalServer.json(JSONObject())
            }
        },
        post("/push-token") { c ->
            authenticated(c) { account ->
                account.pushToken = c.json().getString("push_token")
                LocalServer.json(JSONObject())
            }
        },
        route("DELETE", "/delete") { c ->
            authenticated(c) { account ->
                accounts.remove(account.userId)
                // Removes every token of the user; anonymousByInstallation may still point at the
                // id, which anonymousUser then ignores because the account lookup fails.
                accessTokens.values.removeAll { it == account.userId }
                refreshTokens.values.removeAll { it == account.userId }
                LocalServer.json(JSONObject())
            }
        },
        route("GET", "/state") { c ->
            authenticated(c) { account ->
                val state = JSONObject()
                    .put("user_id", account.userId)
                    .put("status", "active")
                    .put("deletion_count_down_days", 0)
                    .put("providers", account.providers)
                // The email object appears only for accounts with an email, and is_verified is
                // always false.
                account.email?.let { state.put("email", JSONObject().put("email", it).put("is_verified", false)) }
                LocalServer.json(state)
            }
        },
    )

    /** The provider token stands for the provider account. */
    private fun providerToken(c: Call): MockResponse {
        // For a path such as /provider/google/token this leaves google.
        val provider = c.path.removePrefix("/provider/").removeSuffix("/token")
        if (provider !in listOf("google", "facebook", "apple")) return fail(400, "unsupported_provider", provider)
        val body = c.json()
        body.getString("installation_id")
        // The provider token itself serves as the provider user id.
        return LocalServer.json(signInWithProvider(provider, body.getString("provider_token"), currentUser(body)))
    }

    /**
     * The page the Apple sign-in activity opens: the Apple account stands for the installation, and
     * the page ends in a redirect to redirect_url with the answer as query parameters.
     */
    private fun appleRedirect(c: Call): MockResponse {
        val url = c.request.requestUrl!!
        val installationId = url.queryParameter("installation_id")!!
        val current = url.queryParameter("access_token")?.let { accessTokens[it] }?.let { accounts[it] }
        // The Apple account is derived from the installation id, so one installation always signs
        // in as the same Apple account.
        val answer = signInWithProvider("apple", "apple-$installationId", current)
        // Joins each field of the answer as key=value in the order the JSONObject yields its keys,
        // so a conflict answer carries connection_code in the redirect too.
        val query = answer.keys().asSequence().joinToString("&") { "$it=${answer.get(it)}" }
        return MockResponse().setResponseCode(302).setHeader("Location", "${url.queryParameter("redirect_url")!!}?$query")
    }

    /**
     * A new provider account links to the current user (or a new user); one linked to another user
     * than the current one answers a conflict and a connection code.
     */
    private fun signInWithProvider(provider: String, providerUserId: String, current: Account?): JSONObject {
        // Linear search for the account that already holds this provider and provider user id.
        val linked = accounts.values.firstOrNull { account ->
            (0 until account.providers.length()).any {
                val link = account.providers.getJSONObject(it)
                link.getString("provider") == provider && link.getString("provider_user_id") == providerUserId
            }
        }
        // A conflict needs both a linked account and a signed-in current user that differ; with no
        // current user the caller simply signs in as the linked account.
        if (linked != null && current != null && linked !== current) {
            val code = "code-${counter.incrementAndGet()}"
            connectionCodes[code] = linked.userId
            return JSONObject().put("conflict", true).put("connection_code", code).put("user_id", linked.userId)
                .put("expiry", System.currentTimeMillis() + LIFETIME_MS).put("expires_in", LIFETIME_MS)
        }
        // Only an unlinked provider account gets a new link: on the current user if any, else on a
        // new account, which then stops being anonymous.
        val account = linked ?: (current ?: newAccount()).also {
            val now = System.currentTimeMillis()
            it.providers.put(
                JSONObject().put("provider", provider).put("provider_user_id", providerUserId)
                    .put("created_at", now).put("updated_at", now)
            )
        }
        return tokenJson(account)
    }

    private fun anonymousUser(body: JSONObject): Account {
        body.getString("app_key")
        val installationId = body.getString("installation_id")
        // The installation's account is reused only while it is still anonymous and not deleted;
        // otherwise a new anonymous account replaces the mapping.
        val known = anonymousByInstallation[installationId]?.let { accounts[it] }
        if (known != null && known.anonymous) return known
        return newAccount().also { anonymousByInstallation[installationId] = it.userId }
    }

    private fun newAccount(): Account = Account("user-${counter.incrementAndGet()}").also { accounts[it.userId] = it }

    /**
     * optString gives an empty string for a missing key, filtered out here; an unknown or expired
     * token also yields null, meaning no current user.
     */
    private fun currentUser(body: JSONObject): Account? =
        body.optString("access_token").takeIf { it.isNotEmpty() }?.let { accessTokens[it] }?.let { accounts[it] }

    private fun tokens(account: Account): MockResponse = LocalServer.json(tokenJson(account))

    private fun tokenJson(account: Account): JSONObject {
        // Both tokens share n and embed the user id, e.g. access-user-3-7 and refresh-user-3-7.
        val n = counter.incrementAndGet()
        val access = "access-${account.userId}-$n"
        val refresh = "refresh-${account.userId}-$n"
        accessTokens[access] = account.userId
        refreshTokens[refresh] = account.userId
        return JSONObject().put("access_token", access).put("refresh_token", refresh).put("token_type", "Bearer")
            .put("user_id", account.userId).put("expiry", System.currentTimeMillis() + LIFETIME_MS)
            .put("expires_in", LIFETIME_MS)
    }

    /**
     * removePrefix leaves the value unchanged when the prefix is absent, so a bare token is also
     * accepted.
     */
    private fun bearer(c: Call): String? = c.header("Authorization")?.removePrefix("Bearer ")

    private fun authenticated(c: Call, handle: (Account) -> MockResponse): MockResponse {
        // Answers 401 when the header is missing, the token is unknown or cleared by
        // expireAccessTokens, or the account was deleted.
        val account = bearer(c)?.let { accessTokens[it] }?.let { accounts[it] }
            ?: return fail(401, "invalid_token", "Missing or expired access token")
        return handle(account)
    }

    private fun fail(code: Int, kind: String, message: String): MockResponse =
        LocalServer.json(LocalServer.error(kind, message), code)

    private fun post(path: String, handle: (Call) -> MockResponse) = route("POST", path, handle)

    private fun route(method: String, path: String, handle: (Call) -> MockResponse) =
        Route(HOST, path) { c ->
            if (c.request.method != method) fail(405, "method_not_allowed", "${c.request.method} $path") else handle(c)
        }

    companion object {
        const val HOST = "account.service.example"
        /**
         * One hour in milliseconds, used for both expiry and expires_in; the server itself never
         * checks expiry.
         */
        const val LIFETIME_MS = 3_600_000L
    }
}
