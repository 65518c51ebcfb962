// Stand-in for Facebook login (a sign-in service that can't be reached here): it hands out the
// access token of the logged-in Facebook account. None is logged in unless a test's own call sets one.
package com.facebook.login

object LoginManager {
    @Volatile
    var loggedInAccessToken: String? = null

    /** The access token of the logged-in account, or null when none is logged in. */
    fun currentAccessToken(): String? = loggedInAccessToken
}
