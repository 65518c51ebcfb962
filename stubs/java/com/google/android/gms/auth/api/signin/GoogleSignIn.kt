// Stand-in for Google sign-in (a sign-in service that can't be reached here): it hands out the ID
// token of the signed-in Google account. No account is signed in unless a test's own call sets one.
package com.google.android.gms.auth.api.signin

object GoogleSignIn {
    @Volatile
    var signedInIdToken: String? = null

    /** The ID token of the signed-in account, or null when none is signed in. */
    fun requestIdToken(): String? = signedInIdToken
}
