/*
 * Converts a VerifiedTransaction to and from a compact JSON object whose one-letter keys are
 * defined in the companion object. toJson always writes all three keys, so its output can be read
 * back by fromJson. Any JSONException on either side is rethrown as IllegalStateException with the
 * original exception as its cause.
 */
package torrevel

import com.ralvalor.sdk.billingkit.api.product_id.ProductId
import com.ralvalor.sdk.billingkit.internal.transaction.VerifiedTransactionParser
import com.ralvalor.sdk.billingkit.internal.transaction.VerifiedTransactionRepository.VerifiedTransaction
import org.json.JSONException
import org.json.JSONObject

internal class JsonVerifiedTransactionParser : VerifiedTransactionParser {

    override fun fromJson(json: String): VerifiedTransaction =
        try {
            JSONObject(json).let { jsonObject ->
                val productIdString = jsonObject.getString(PRODUCT_ID_KEY)
                val productId = ProductId(productIdString)

                val token = jsonObject.getString(TOKEN_KEY)

                // Quantity is optional: {"s":"a","t":"b"} parses to quantity 1, while a present
                // but non-integer value throws.
                val quantity =
                    if (jsonObject.has(QUANTITY_KEY)) jsonObject.getInt(QUANTITY_KEY) else 1

                VerifiedTransaction(
                    productId = productId,
                    token = token,
                    quantity = quantity
                )
            }
        } catch (e: JSONException) {
            throw IllegalStateException("Error while converting from JSON", e)
        }

    override fun toJson(verifiedTransaction: VerifiedTransaction): String =
        try {
            JSONObject()
                .also {
                    it.put(PRODUCT_ID_KEY, verifiedTransaction.productId.value)
                    it.put(TOKEN_KEY, verifiedTransaction.token)
                    it.put(QUANTITY_KEY, verifiedTransaction.quantity)
                }.toString()
        } catch (e: JSONException) {
            throw IllegalStateException("Error while converting to JSON.", e)
        }

    companion object {
        /**
         * Both directions share these keys, so changing one changes the written format, and JSON
         * written with the old key would no longer parse.
         */
        const val PRODUCT_ID_KEY = "s"
        const val TOKEN_KEY = "t"
        const val QUANTITY_KEY = "q"
    }
}
