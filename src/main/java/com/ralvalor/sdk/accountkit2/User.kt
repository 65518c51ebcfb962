/*
 * Defines the contract for a user account: email sign-in and sign-up, third-party and Apple
 * sign-in, sign-out, deletion, push token attachment and status refresh. Each operation except
 * sign-out returns a sealed result that is either Success or an Error holding a typed reason and a
 * message. The current state is read as a Snapshot through value(), and registered listeners
 * receive Snapshots through onUserChanged.
 */
package com.ralvalor.sdk.accountkit2

import com.ralvalor.sdk.accountkit2.events.SignWithThirdPartyEvent
import org.json.JSONException

interface User {
    interface Listener {
        fun onUserChanged(newValue : Snapshot)
    }

    /**
     * Bundles status, provider and identity into one value with read-only properties, so value()
     * and listeners deliver them together.
     */
    data class Snapshot(
        val status : String,
        val provider : AuthProvider,
        val identity : Identity,
    )

    /**
     * Because each result interface is sealed, a when over it can be exhaustive without an else
     * branch; every Error.Type enum includes Unknown.
     */
    sealed interface DeleteResult {
        data object Success : DeleteResult
        data class Error(
            val type : Type,
            val message : String
        ) : DeleteResult {
            enum class Type {
                AccessForbidden, UserDeleted, RevokedConnection, Unknown
            }
        }
    }
    /**
     * With Unknown as its only error type, callers can tell only success from failure, plus the
     * message.
     */
    sealed interface AttachPushTokenResult {
        data object Success : AttachPushTokenResult
        data class Error(
            val type : Type,
            val message : String
        ) : AttachPushTokenResult {
            enum class Type {
                Unknown
            }
        }
    }
    sealed interface RefreshStatusResult {
        data object Success : RefreshStatusResult
        data class Error(
            val type : Type,
            val message : String
        ) : RefreshStatusResult {
            enum class Type {
                AccessForbidden, UserDeleted, RevokedConnection, Unknown
            }
        }
    }
    sealed interface SignInResult {
        data object Success : SignInResult
        data class Error(
            val type : Type,
            val message : String
        ) : SignInResult {
            enum class Type {
                EmailNotVerified, InvalidCredentials, Unknown
            }
        }
    }

    sealed interface SignWithThirdPartyResult {
        data object Success : SignWithThirdPartyResult
        data class Error(
            val type : Type,
            val message : String
        ) : SignWithThirdPartyResult {
            enum class Type {
                InvalidDevice, ContinuedWithCurrentUser, SubmitConnectionCodeFailed, MissingAppKey,
                MissingDeviceType, MissingInstallationId, MissingProviderToken, InvalidToken, InvalidApp,
                InvalidEmail, UnsupportedProvider, Unknown
            }
        }

    }

    sealed interface SignUpResult {
        data object Success : SignUpResult
        data class Error(
            val type : Type,
            val message : String
        ) : SignUpResult {
            enum class Type {
                EmailNotValid, PasswordNoLetter, PasswordNoSpecial, PasswordTooLong, PasswordTooShort,
                EmailAlreadyExist, UserAlreadyRegistered, Unknown
            }
        }
    }

    /**
     * Results come back as return values rather than callbacks, so callers branch on the returned
     * Success or Error.
     */
    fun signIn(
        email : String,
        password : String,
    ) : SignInResult
    fun signUp(email : String, password : String,) : SignUpResult
    @Throws(InterruptedException::class, JSONException::class)
    fun signWithThirdParty(
        type : AuthProvider.ThirdParty.Type,
        thirdPartyToken : String,
        userConflictResolution : (block : SignWithThirdPartyConflictResolver) -> Unit,
    ) : SignWithThirdPartyResult

    /**
     * Takes no token, unlike signWithThirdParty, yet returns the same result type.
     */
    fun signInWithApple(
        userConflictResolution : (block : SignWithThirdPartyConflictResolver) -> Unit,
    ) : SignWithThirdPartyResult
    fun signOut()
    fun delete() : DeleteResult
    fun attachPushToken(pushToken : String) : AttachPushTokenResult
    fun addListener(listener : Listener)

    fun removeListener(listener : Listener)

    fun value() : Snapshot
    fun refreshStatus() : RefreshStatusResult
    fun sendAuthProviderEvent(event : SignWithThirdPartyEvent.AuthProvider)
}
