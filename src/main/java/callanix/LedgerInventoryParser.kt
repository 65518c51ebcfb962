/*
 * Turns the inventory response JSON into a LedgerInventory of subscriptions, products, consumables
 * and features. Each top-level section is optional and becomes an empty list when absent. Inside a
 * present entry, the required fields use strict getters, so a missing or unconvertible field
 * throws JSONException. Device-type strings map leniently: anything other than "android" or "ios"
 * becomes UNKNOWN.
 */
package callanix

import com.ralvalor.sdk.ledger.LedgerConsumable
import com.ralvalor.sdk.ledger.LedgerFeature
import com.ralvalor.sdk.ledger.LedgerInventory
import com.ralvalor.sdk.ledger.LedgerManager
import com.ralvalor.sdk.ledger.LedgerProduct
import com.ralvalor.sdk.ledger.LedgerSubscription
import org.json.JSONObject

object LedgerInventoryParser {

    fun parseInventory(body: String): LedgerInventory {
        val json = JSONObject(body)
        // Entries keep their array order. A non-object element makes getJSONObject throw, which
        // fails the whole parse rather than skipping that entry.
        val subscriptions = json.optJSONArray("subscriptions")?.let { array ->
            (0 until array.length()).map { index ->
                val subscription = array.getJSONObject(index)
                LedgerSubscription(
                    sku = subscription.getString("sku"),
                    appKey = subscription.getString("app_key"),
                    deviceType = when (subscription.getString("device_type")) {
                        "android" -> LedgerManager.DeviceType.ANDROID
                        "ios" -> LedgerManager.DeviceType.IOS
                        else -> LedgerManager.DeviceType.UNKNOWN
                    },
                    purchasedAt = subscription.getLong("purchased_at"),
                    isInIntroductoryOffer = subscription.getBoolean("is_in_introductory_offer"),
                    introductoryOfferType = subscription.getString("introductory_offer_type"),
                    currentPeriodEndAt = subscription.getLong("current_period_end_at"),
                )
            }
        } ?: emptyList()
        val products = json.optJSONArray("products")?.let { array ->
            (0 until array.length()).map { index ->
                val product = array.getJSONObject(index)
                LedgerProduct(
                    sku = product.getString("sku"),
                    appKey = product.getString("app_key"),
                    deviceType = when (product.getString("device_type")) {
                        "android" -> LedgerManager.DeviceType.ANDROID
                        "ios" -> LedgerManager.DeviceType.IOS
                        else -> LedgerManager.DeviceType.UNKNOWN
                    },
                    purchasedAt = product.getLong("purchased_at"),
                )
            }
        } ?: emptyList()
        val consumables = json.optJSONArray("consumables")?.let { array ->
            (0 until array.length()).map { index ->
                val consumable = array.getJSONObject(index)
                // consumedAt is null when the key is missing or optLong cannot read it as a
                // number. For example, "consumed_at": 1700 gives 1700. A stored value equal to
                // Long.MIN_VALUE also yields null.
                LedgerConsumable(
                    sku = consumable.getString("sku"),
                    appKey = consumable.getString("app_key"),
                    deviceType = when (consumable.getString("device_type")) {
                        "android" -> LedgerManager.DeviceType.ANDROID
                        "ios" -> LedgerManager.DeviceType.IOS
                        else -> LedgerManager.DeviceType.UNKNOWN
                    },
                    purchasedAt = consumable.getLong("purchased_at"),
                    consumed = consumable.getBoolean("consumed"),
                    // Long.MIN_VALUE marks a missing "consumed_at"
                    consumedAt = if (consumable.optLong("consumed_at", Long.MIN_VALUE) != Long.MIN_VALUE) consumable.getLong("consumed_at") else null,
                )
            }
        } ?: emptyList()
        // Features are nested as sku, then platform, then feature-name keys. Each name under "ios"
        // or "android" becomes one LedgerFeature, and the values under those names are ignored.
        // Other platform keys are skipped.
        val features = json.optJSONObject("features")?.let { obj ->
            obj.keys().asSequence().flatMap { sku ->
                val feature = obj.getJSONObject(sku)
                val ios = feature.optJSONObject("ios")?.keys()?.asSequence()?.map { name ->
                    LedgerFeature(sku, LedgerManager.DeviceType.IOS, name)
                } ?: emptySequence()
                val android = feature.optJSONObject("android")?.keys()?.asSequence()?.map { name ->
                    LedgerFeature(sku, LedgerManager.DeviceType.ANDROID, name)
                } ?: emptySequence()
                // Within each sku, Android features come before iOS ones. For example,
                // {"pro":{"ios":{"b":1},"android":{"a":1}}} gives (pro, ANDROID, a) and then (pro,
                // IOS, b). Sku order follows the JSONObject key iteration.
                android + ios
            }
        }?.toList() ?: emptyList()
        return LedgerInventory(
            subscriptions = subscriptions,
            products = products,
            consumables = consumables,
            features = features
        )
    }
}
