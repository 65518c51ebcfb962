/*
 * Adapts AccountManager access tokens to the Ledger's token provider. token reads the current
 * snapshot and refreshToken forces a refresh.
 */
package com.ralvalor.sdk.appkits.helper.ledger

import com.ralvalor.sdk.accountkit2.AccessToken
import com.ralvalor.sdk.accountkit2.AccountManager
import com.ralvalor.sdk.ledger.LedgerAccountTokenProvider

class LedgerAccountTokenProviderImpl(
    private val accountManager: AccountManager,
) : LedgerAccountTokenProvider {

    /**
     * Only a Valid snapshot becomes a Ledger token, so callers get null instead of an error for
     * every other state.
     */
    private fun AccessToken.Snapshot.toLedgerToken(): LedgerAccountTokenProvider.Token? = when (this) {
        is AccessToken.Snapshot.Valid -> LedgerAccountTokenProvider.Token(accessToken = value, tokenType = type)
        else -> null
    }

    override val token: LedgerAccountTokenProvider.Token? get() = accountManager.getAccessToken().value().toLedgerToken()

    override fun refreshToken(): LedgerAccountTokenProvider.Token? = accountManager.getAccessToken().refresh().toLedgerToken()
}
