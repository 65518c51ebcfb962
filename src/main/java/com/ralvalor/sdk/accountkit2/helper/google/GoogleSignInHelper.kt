package com.ralvalor.sdk.accountkit2.helper.google

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.ralvalor.sdk.accountkit2.AccountManager
import com.ralvalor.sdk.accountkit2.AuthProvider
import com.ralvalor.sdk.accountkit2.SignWithThirdPartyConflictResolver
import com.ralvalor.sdk.accountkit2.User
import com.ralvalor.sdk.accountkit2.events.SignWithThirdPartyEvent
import java.util.UUID

/**
 * Signs the user in with Google: asks Google for the ID token of the signed-in account, then hands
 * it to the account kit. Blocks the calling thread, so it runs off the main thread.
 */
class GoogleSignInHelper(
    private val accountManager: AccountManager,
) {
    fun signIn(
        userConflictResolution: (SignWithThirdPartyConflictResolver) -> Unit,
    ): User.SignWithThirdPartyResult {
        val user = accountManager.getUser()
        val operationId = UUID.randomUUID().toString()
        val type = AuthProvider.ThirdParty.Type.GOOGLE
        user.sendAuthProviderEvent(SignWithThirdPartyEvent.AuthProvider.OperationStarted(operationId, type))
        val idToken = GoogleSignIn.requestIdToken()
        if (idToken == null) {
            val message = "No Google account signed in"
            user.sendAuthProviderEvent(SignWithThirdPartyEvent.AuthProvider.OperationFailed(operationId, type, message))
            return User.SignWithThirdPartyResult.Error(User.SignWithThirdPartyResult.Error.Type.Unknown, message)
        }
        user.sendAuthProviderEvent(SignWithThirdPartyEvent.AuthProvider.OperationSucceeded(operationId, type))
        return user.signWithThirdParty(type, idToken, userConflictResolution)
    }
}
