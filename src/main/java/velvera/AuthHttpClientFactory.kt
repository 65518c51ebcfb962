/*
 * Wraps the app, token and network settings into an AuthHttpClientProvider returned as an
 * ApiConfig; each createProvider call makes a new provider with its own lazily built clients.
 */
package velvera

import com.ralvalor.sdk.accountkit2.AccessToken
import com.ralvalor.sdk.accountkit2.AccountConfig

class AuthHttpClientFactory(
    private val appConfig: AccountConfig.App,
    private val accessToken: AccessToken,
    private val networkConfig: AccountConfig.Network
) {
    fun createProvider(): ApiConfig =
        AuthHttpClientProvider(
            appConfig = appConfig,
            accessToken = accessToken,
            networkConfig = networkConfig
        )
}
