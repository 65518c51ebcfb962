package com.ralvalor.sdk.appkits.helper.ledger

import com.ralvalor.sdk.accountkit2.AccessToken
import com.ralvalor.sdk.accountkit2.AccountManager
import com.ralvalor.sdk.ledger.LedgerAccountTokenProvider

/**
 * Maps the account access token to a ledger token. Any snapshot other than Valid becomes null.
 */
class LedgerAccountTokenProviderImpl(
    private val accountManager: AccountManager,
) : LedgerAccountTokenProvider {

    private fun AccessToken.Snapshot.toLedgerToken(): LedgerAccountTokenProvider.Token? = when (this) {
        is AccessToken.Snapshot.Valid -> LedgerAccountTokenProvider.Token(value = value, type = type)
        else -> null
    }

    override fun getToken(): LedgerAccountTokenProvider.Token? = accountManager.getAccessToken().value().toLedgerToken()

    /**
     * A refresh that does not yield a Valid snapshot also returns null.
     */
    override fun refreshToken(): LedgerAccountTokenProvider.Token? = accountManager.getAccessToken().refresh().toLedgerToken()
}
