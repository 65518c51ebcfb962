/*
 * Gives the current access token with its type, and a way to refresh it; either result may be
 * null.
 */
package com.ralvalor.sdk.ledger

interface LedgerAccountTokenProvider {
    val token: Token?
    fun refreshToken(): Token?

    data class Token(val accessToken: String, val tokenType: String)
}
