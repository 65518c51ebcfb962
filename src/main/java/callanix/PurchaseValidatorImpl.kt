/*
 * Sends purchases to the ledger backend's validation endpoint and turns the reply into a
 * LedgerInventory. It picks the dev or prod host, gets an account token, refreshing once if none
 * is cached, builds a JSON body listing each purchase, posts it and parses the response. Empty
 * input, a missing token, backend errors and JSON errors are logged and rethrown as
 * ValidatePurchasesSynchronousException.
 */
package callanix

import com.ralvalor.sdk.ledger.LedgerAccountTokenProvider
import com.ralvalor.sdk.ledger.LedgerInventory
import com.ralvalor.sdk.ledger.LedgerLogger
import com.ralvalor.sdk.ledger.LedgerManager.Purchase
import com.ralvalor.sdk.ledger.LedgerManager.ValidatePurchasesSynchronousException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Validate purchases through the ledger backend
 */
internal class PurchaseValidatorImpl(
    private val useDevEnvironment: Boolean,
    private val installationId: String,
    private val ledgerAccountTokenProvider: LedgerAccountTokenProvider,
    private val ledgerLogger: LedgerLogger,
    private val networkManager: NetworkManager
) : LedgerInventoryFactory {

    private fun logValidationError(message: String, cause: Exception?) {
        ledgerLogger.logE("PurchaseManagerImpl.validateSynchronously | $message", cause)
    }

    // Throws ValidatePurchasesSynchronousException when the validation fails
    override fun createInventory(purchases: List<Purchase>): LedgerInventory {
        // An empty list is rejected before any token or network work starts.
        if (purchases.isEmpty()) {
            logValidationError("failed: empty purchase", null)
            throw ValidatePurchasesSynchronousException(message = "Nothing to validate")
        }

        val domain = if (useDevEnvironment) {
            "https://dev.ledger.payments.example/"
        } else {
            "https://prod.ledger.payments.example/"
        }
        val path = "play-store/validate"
        val url = "$domain$path"

        // Fetch the token
        var ledgerToken = ledgerAccountTokenProvider.token
        // The cached token is used first; refreshToken is tried once, and a second null ends
        // validation.
        if (ledgerToken == null) {
            ledgerToken = ledgerAccountTokenProvider.refreshToken()
        }
        if (ledgerToken == null) {
            logValidationError("failed: no token", null)
            throw ValidatePurchasesSynchronousException("No token")
        }

        // Create the request contents
        val headers = HashMap<String, String>()
        // The header joins token type and access token with a space: type Bearer and token abc
        // give "Bearer abc".
        headers["Authorization"] = "${ledgerToken.tokenType} ${ledgerToken.accessToken}"
        val requestBody = JSONObject()
        val inApps = JSONArray()
        for (purchase in purchases) {
            val inApp = JSONObject()
            inApp.put("sku", purchase.sku)
            inApp.put("purchase_token", purchase.purchaseToken)
            // Each purchase type maps to an in_app_type string; the when covers both Purchase.Type
            // values.
            inApp.put(
                "in_app_type",
                when (purchase.type) {
                    Purchase.Type.Product -> "product"
                    Purchase.Type.Subscription -> "subscription"
                }
            )
            inApps.put(inApp)
        }
        requestBody.put("in_apps", inApps)
        // installation_id sits beside the in_apps array at the top level of the body.
        requestBody.put("installation_id", installationId)

        // Perform the request
        val responseBody: String = try {
            (networkManager as NetworkManagerImpl).post(url, headers, requestBody)
        } catch (networkException: BackendException) {
            // Only BackendException is converted here; the request body is logged to help diagnose
            // the failure.
            logValidationError("NetworkException. requestBody: $requestBody", networkException)
            throw ValidatePurchasesSynchronousException(
                message = networkException.message ?: "Network issue",
                cause = networkException
            )
        }

        // Parse failures log both bodies and are rethrown with the JSONException as cause.
        return try {
            // Try to extract the inventory from the response
            LedgerInventoryParser.parseInventory(responseBody)
        } catch (jsonException: JSONException) {
            logValidationError(
                "requestBody: $requestBody | " +
                    "responseBody: $responseBody",
                jsonException
            )
            throw ValidatePurchasesSynchronousException(
                message = "Json issue",
                cause = jsonException
            )
        }
    }
}
