/*
 * Fetches the ledger inventory over HTTP, picking the dev or prod host from the sandbox flag, and
 * parses the body with LedgerInventoryParser. The Authorization header joins the token type and
 * the access token with a space. Every failure is rethrown as NoTokenException, including network
 * errors, a missing token and JSON parse errors.
 */
package callanix

import com.ralvalor.sdk.ledger.LedgerAccountTokenProvider
import com.ralvalor.sdk.ledger.LedgerInventory
import org.json.JSONException

class InventoryFetcher(private val sandbox: Boolean, private val ledgerAccountTokenProvider: LedgerAccountTokenProvider, private val networkManager: NetworkManager) : InventoryProvider {

    override fun fetchInventory(): LedgerInventory {
        val baseUrl = if (sandbox) { "https://dev.ledger.pay-api.example/" } else { "https://prod.ledger.pay-api.example/" }
        val url = "${baseUrl}overview"
        var headers = hashMapOf<String, String>()
        // The cached token is preferred. Refresh runs only when no token is cached, and a null
        // result from refresh aborts before any request is made.
        var token = ledgerAccountTokenProvider.token ?: ledgerAccountTokenProvider.refreshToken() ?: throw NoTokenException()
        headers["Authorization"] = "${token.tokenType} ${token.accessToken}"
        var body: String
        try {
            body = networkManager.get(url, headers)
        } catch (e: BackendException) {
            // Unauthorized or forbidden: refresh the token once and retry
            if (e.statusCode == 401 || e.statusCode == 403) {
                token = ledgerAccountTokenProvider.refreshToken() ?: throw NoTokenException()
                headers["Authorization"] = "${token.tokenType} ${token.accessToken}"
                try {
                    body = networkManager.get(url, headers)
                } catch (e: BackendException) {
                    // Only one retry is made, so a second backend error after the refresh fails
                    // the call.
                    throw NoTokenException("Failed to call url: $url", e)
                }
            } else { throw NoTokenException("Failed to call url: $url", e) }
        }
        try {
            return LedgerInventoryParser.parseInventory(body)
        } catch (e: JSONException) {
            throw NoTokenException("Failed to parse call from: $url with body: $body", e)
        }
    }

}
