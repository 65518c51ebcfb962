/*
 * Pairs a session id with a remote id that may be null.
 */
package com.ralvalor.sdk.accountkit2

data class Identity(
    val sessionId: String,
    val remoteId: String?
)
