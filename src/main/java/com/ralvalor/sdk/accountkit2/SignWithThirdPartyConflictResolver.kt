/*
 * Callbacks offering two ways to settle a third-party sign-in conflict.
 */
package com.ralvalor.sdk.accountkit2

interface SignWithThirdPartyConflictResolver {

    fun continueWithNewUser()
    fun abortAndKeepCurrentUser()
}
