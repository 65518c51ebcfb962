/*
 * Validates purchases against a remote endpoint. It serializes the batch to JSON, posts it with
 * billing headers, turns the returned array into statuses and mirrors each status into the
 * verified-transaction repository, adding active ones and removing inactive ones. The endpoint is
 * fixed once at construction from the mobile service and the build type. Every failure path (empty
 * input, JSON errors, HTTP errors, I/O errors) falls back to statuses built from what the
 * repository already holds, all marked validated, so callers keep previously verified purchases
 * when the server cannot answer.
 */
package com.ralvalor.sdk.billingkit.internal.transaction

import com.ralvalor.sdk.basekit.device_type.MobileService
import com.ralvalor.sdk.basekit.log.Log
import com.ralvalor.sdk.billingkit.BillingConfig
import com.ralvalor.sdk.billingkit.api.product_id.ProductId
import dallalia.BillingHeaders
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class ServerTransactionValidator(
    private val billingConfig: BillingConfig,
    private val okHttpClient: OkHttpClient,
    private val verifiedTransactionRepository: VerifiedTransactionRepository,
    private val transactionValidatorConverter: TransactionValidatorConverter
) : TransactionValidator {

    companion object {
        private const val LOG_TAG = "TransactionValidator"
        private const val DEV_PLAY_STORE_URL =
            "https://dev.play-store.billing.example/validate/standalone/purchase"
        private const val PLAY_STORE_URL =
            "https://play-store.billing.example/validate/standalone/purchase"
        private const val DEV_HMS_URL =
            "https://dev.hms.billing.example/validate/standalone/purchase"
        private const val HMS_URL = "https://hms.billing.example/validate/standalone/purchase"

        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()

        private const val INSTALLATION_ID_KEY = "installation_id"
        private const val BUNDLE_KEY = "bundle"
        private const val APP_KEY_KEY = "app_key"
        private const val IN_APPS_KEY = "in_apps"
        private const val SKU_KEY = "sku"
        private const val PURCHASE_TOKEN_KEY = "purchase_token"
        private const val IN_APP_TYPE_KEY = "in_app_type"
        private const val IS_ACTIVE_KEY = "is_active"
    }

    /**
     * Evaluated once during construction, and resolveEndpoint reads billingConfig only at that
     * point.
     */
    private val endpointUrl: String = resolveEndpoint()

    override fun validate(transactions: Collection<Transaction>): List<TransactionValidator.TransactionStatus> {
        if (transactions.isEmpty()) {
            // With nothing to send, no request is made and the stored verified transactions are
            // returned instead.
            return getVerifiedStatuses()
        }
        val requestJson: String = try {
            buildRequestBody(transactions)
        } catch (jsonException: JSONException) {
            Log.d(LOG_TAG, "Fail to generate data for purchase verification request.")
            return getVerifiedStatuses()
        }
        val requestBody: RequestBody = requestJson.toRequestBody(JSON_MEDIA_TYPE)
        val requestBuilder: Request.Builder = Request.Builder()
            .url(endpointUrl)
            .post(requestBody)
        BillingHeaders.addBillingHeaders(requestBuilder, billingConfig)
        val request: Request = requestBuilder.build()
        val okHttpCall = okHttpClient.newCall(request)
        return try {
            // execute() blocks the calling thread until the response arrives; use closes the
            // response after parsing, even when an exception leaves the block.
            okHttpCall.execute().use { response ->
                val transactionStatuses: List<TransactionValidator.TransactionStatus> =
                    parseResponse(response, transactions)
                // When parsing fails these are the stored statuses, all validated, so each one is
                // converted and added again.
                for (status in transactionStatuses) {
                    // Store validated transactions, drop the ones that are no longer valid
                    val verifiedTransaction = transactionValidatorConverter.convertTransactionStatusToVerifiedTransaction(
                        status, transactions
                    )
                    if (status.isValidated) {
                        verifiedTransactionRepository.addVerifiedTransaction(verifiedTransaction)
                    } else {
                        verifiedTransactionRepository.removeVerifiedTransaction(verifiedTransaction)
                    }
                }
                transactionStatuses
            }
        } catch (e: IOException) {
            Log.d(LOG_TAG, "Subscription verification request failed")
            getVerifiedStatuses()
        }
    }

    private fun parseResponse(
        response: Response,
        transactions: Collection<Transaction>
    ): List<TransactionValidator.TransactionStatus> {
        // A non-2xx status and a missing body both fall back to the stored statuses without
        // reading any content.
        if (!response.isSuccessful) {
            Log.d(LOG_TAG, "Fail to verify purchases. Response not successful.")
            return getVerifiedStatuses()
        }
        val responseBody = response.body
        if (responseBody == null) {
            Log.d(LOG_TAG, "Fail to verify purchases. Empty body.")
            return getVerifiedStatuses()
        }
        try {
            // string() reads the whole body once. The body is expected to be a top-level JSON
            // array with one object per purchase, each holding sku, purchase_token and is_active.
            val jsonString = responseBody.string()
            val inAppJsonArray = JSONArray(jsonString)
            val itemNum = inAppJsonArray.length()
            val currentStatuses: MutableList<TransactionValidator.TransactionStatus> = ArrayList()
            for (i in 0 until itemNum) {
                val jsonObject = inAppJsonArray.getJSONObject(i)
                // getString and getBoolean throw JSONException on a missing or mistyped key, which
                // discards the whole array rather than just that item.
                val skuDetails = jsonObject.getString(SKU_KEY)
                val purchaseToken = jsonObject.getString(PURCHASE_TOKEN_KEY)
                val isActive = jsonObject.getBoolean(IS_ACTIVE_KEY)
                // Defaults to 1 when no sent transaction has this sku. Only the product id is
                // matched, not the token: sending sku a with quantities 3 then 5 gives 3 to every
                // returned status for a, following the collection's iteration order.
                var quantity = 1
                // Take the quantity from the first sent transaction with the same product id
                for (transaction in transactions) {
                    if (transaction.productId.value == skuDetails) {
                        quantity = transaction.quantity
                        break
                    }
                }
                currentStatuses.add(
                    TransactionValidator.TransactionStatus(
                        ProductId(skuDetails),
                        purchaseToken,
                        quantity,
						isActive
                    )
                )
            }
            return currentStatuses
        } catch (jsonException: JSONException) {
            Log.d(LOG_TAG, "fail to parse purchases status from response.")
        } catch (e: IOException) {
            Log.d(LOG_TAG, "fail to parse purchases status from response.")
        }
        // Reached only after a caught parse or read error.
        return getVerifiedStatuses()
    }

    /**
     * Produces an object with installation_id, bundle, app_key and an in_apps array. Each entry
     * carries sku, purchase_token, the converter's extra fields and in_app_type.
     */
    private fun buildRequestBody(transactions: Collection<Transaction>): String {
        val validateRequestJSONObject = JSONObject()
        validateRequestJSONObject.put(INSTALLATION_ID_KEY, billingConfig.installationId)
        validateRequestJSONObject.put(BUNDLE_KEY, billingConfig.application.packageName)
        validateRequestJSONObject.put(APP_KEY_KEY, billingConfig.appId)

        val inAppJsonArray = JSONArray()
        for (transaction in transactions) {
            val inAppJsonObject = JSONObject()
            inAppJsonObject.put(SKU_KEY, transaction.productId.value)
            inAppJsonObject.put(PURCHASE_TOKEN_KEY, transaction.token)
            transactionValidatorConverter.addExtraFields(inAppJsonObject, transaction)
            // This is put after the converter's fields, so it replaces any in_app_type the
            // converter set.
            inAppJsonObject.put(
                IN_APP_TYPE_KEY,
                if (transaction.subscription) "subscription" else "product"
            )
            inAppJsonArray.put(inAppJsonObject)
        }
        validateRequestJSONObject.put(IN_APPS_KEY, inAppJsonArray)
        return validateRequestJSONObject.toString()
    }

    /**
     * Convert all the validated purchases from repository and return them as statuses with total quantity.
     *
     * @return List of transaction statuses with validated quantities.
     */
    private fun getVerifiedStatuses(): List<TransactionValidator.TransactionStatus> {
        // Reads the repository on every call, so the fallback reflects the latest adds and
        // removes.
        val verifiedTransactionList = verifiedTransactionRepository.verifiedTransactions
        val verifiedPurchaseStatuses: MutableList<TransactionValidator.TransactionStatus> =
            ArrayList(verifiedTransactionList.size)
        for (verifiedTransaction in verifiedTransactionList) {
            verifiedPurchaseStatuses.add(
                TransactionValidator.TransactionStatus(
                    verifiedTransaction.productId, verifiedTransaction.token, verifiedTransaction.quantity, true
                )
            )
        }
        return verifiedPurchaseStatuses
    }

    private fun resolveEndpoint(): String {
        val isHmsService = isHmsService()
        // Two flags pick one of four URLs. For example, HMS with a non-production build gives
        // DEV_HMS_URL, and any service other than HMS uses the Play Store URLs.
        return if (isHmsService) {
            if (billingConfig.isProductionBuild) HMS_URL else DEV_HMS_URL
        } else {
            if (billingConfig.isProductionBuild) PLAY_STORE_URL else DEV_PLAY_STORE_URL
        }
    }

    private fun isHmsService(): Boolean {
        return billingConfig.mobileService == MobileService.HMS
    }
}
