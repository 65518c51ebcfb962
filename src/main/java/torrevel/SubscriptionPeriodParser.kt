/*
 * Reads an ISO 8601 style period from the fourth dot-separated segment of a product id and falls
 * back to "P3D" when it fails.
 */
package torrevel

import com.ralvalor.sdk.billingkit.api.product_id.ProductId

internal object SubscriptionPeriodParser {
    fun parsePeriod(subscriptionDetailsProductId: ProductId): String =
        try {
            val details = subscriptionDetailsProductId.value.split(".")

            // For "a.b.c.p1m" this yields "p1m", which becomes "P1M"; with fewer than four
            // segments indexing throws, and the catch returns "P3D".
            val period = details[3]
            // Accepts P followed by optional year, month, week and day parts in that order; a bare
            // "P" also matches.
            val periodRegex = Regex("^P(?:(\\d+Y)?(\\d+M)?(\\d+W)?(\\d+D)?)?$")
            val periodUppercase = period.uppercase()
            if (periodRegex.matches(periodUppercase)) {
                periodUppercase
            } else {
                "P3D"
            }
        } catch (e: Exception) {
            "P3D"
        }

}
