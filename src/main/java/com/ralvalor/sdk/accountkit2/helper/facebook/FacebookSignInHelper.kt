package com.ralvalor.sdk.accountkit2.helper.facebook

import com.facebook.login.LoginManager
import com.ralvalor.sdk.accountkit2.AccountManager
import com.ralvalor.sdk.accountkit2.AuthProvider
import com.ralvalor.sdk.accountkit2.SignWithThirdPartyConflictResolver
import com.ralvalor.sdk.accountkit2.User
import com.ralvalor.sdk.accountkit2.events.SignWithThirdPartyEvent
import java.util.UUID

/**
 * Signs the user in with Facebook: asks Facebook for the access token of the logged-in account,
 * then hands it to the account kit. Blocks the calling thread, so it runs off the main thread.
 */
class FacebookSignInHelper(
    private val accountManager: AccountManager,
) {
    fun signIn(
        userConflictResolution: (SignWithThirdPartyConflictResolver) -> Unit,
    ): User.SignWithThirdPartyResult {
        val user = accountManager.getUser()
        val operationId = UUID.randomUUID().toString()
        val type = AuthProvider.ThirdParty.Type.FACEBOOK
        user.sendAuthProviderEvent(SignWithThirdPartyEvent.AuthProvider.OperationStarted(operationId, type))
        val accessToken = LoginManager.currentAccessToken()
        if (accessToken == null) {
            val message = "No Facebook account logged in"
            user.sendAuthProviderEvent(SignWithThirdPartyEvent.AuthProvider.OperationFailed(operationId, type, message))
            return User.SignWithThirdPartyResult.Error(User.SignWithThirdPartyResult.Error.Type.Unknown, message)
        }
        user.sendAuthProviderEvent(SignWithThirdPartyEvent.AuthProvider.OperationSucceeded(operationId, type))
        return user.signWithThirdParty(type, accessToken, userConflictResolution)
    }
}
