/*
 * Turns a LedgerInventory into a JSONObject for event payloads, and LedgerInventory.toJson is the
 * only non-private entry. Subscriptions, products and consumables become arrays of per-item
 * objects. Features become a nested object keyed by app key and then by device. Every device type
 * is written through one lowercase mapping, and timestamps and other values are put as they are
 * held, with no formatting.
 */
package com.ralvalor.sdk.appkits.helper.ledger

import com.ralvalor.sdk.ledger.LedgerConsumable
import com.ralvalor.sdk.ledger.LedgerFeature
import com.ralvalor.sdk.ledger.LedgerInventory
import com.ralvalor.sdk.ledger.LedgerManager
import com.ralvalor.sdk.ledger.LedgerProduct
import com.ralvalor.sdk.ledger.LedgerSubscription
import org.json.JSONArray
import org.json.JSONObject

private fun LedgerConsumable.toJson(): JSONObject {
    return JSONObject().apply {
        put("sku", sku)
        put("app_key", appKey)
        put("device_type", deviceType.toJsonKey())
        put("purchased_at", purchasedAt)
        put("consumed", consumed)
        // Through org.json's Object overload of put, a null value removes the key, so an entry
        // with null consumedAt has no consumed_at field.
        put("consumed_at", consumedAt)
    }
}

fun LedgerInventory.toJson(): JSONObject {
    return JSONObject().apply {
        put("subscriptions", subscriptions.toSubscriptionJsonArray())
        put("products", products.toProductJsonArray())
        put("consumables", consumables.toConsumableJsonArray())
        put("features", features.toFeatureJsonArray())
    }
}

private fun LedgerProduct.toJson(): JSONObject {
    return JSONObject().apply {
        put("sku", sku)
        put("app_key", appKey)
        put("device_type", deviceType.toJsonKey())
        put("purchased_at", purchasedAt)
    }
}

/**
 * Unlike products and consumables, subscriptions are written without a sku.
 */
private fun LedgerSubscription.toJson(): JSONObject {
    return JSONObject().apply {
        put("app_key", appKey)
        put("device_type", deviceType.toJsonKey())
        put("purchased_at", purchasedAt)
        put("introductory_offer_type", introductoryOfferType)
    }
}

private fun List<LedgerConsumable>.toConsumableJsonArray(): JSONArray {
    return JSONArray().apply {
        this@toConsumableJsonArray.forEach { put(it.toJson()) }
    }
}

/**
 * Features are written as an object rather than an array. For example, (appKey "a", ANDROID, "x")
 * and (appKey "a", IOS, "y") become {"a":{"android":{"x":{"id":"x"}},"ios":{"y":{"id":"y"}}}}.
 */
private fun List<LedgerFeature>.toFeatureJsonArray(): JSONObject {
    return JSONObject().apply {
        this@toFeatureJsonArray
            .groupBy { it.appKey }
            .forEach { (appKey, features) ->
                put(
                    appKey,
                    JSONObject().apply {
                        // The device object under this app key is created on first use and reused
                        // after that. A repeated featureId for the same app and device overwrites
                        // an identical entry, so duplicates collapse.
                        features.forEach { feature ->
                            val featureId = feature.featureId
                            val deviceKey = feature.deviceType.toJsonKey()
                            (optJSONObject(deviceKey) ?: JSONObject().also { put(deviceKey, it) })
                                .put(
                                    featureId,
                                    JSONObject().apply {
                                        put("id", featureId)
                                    }
                                )
                        }
                    }
                )
            }
    }
}

/**
 * These lowercase strings are used both as device_type values and as keys in the feature map.
 */
private fun LedgerManager.DeviceType.toJsonKey(): String {
    @Suppress("KotlinConstantConditions")
    return when (this) {
        LedgerManager.DeviceType.ANDROID -> "android"
        LedgerManager.DeviceType.IOS -> "ios"
        LedgerManager.DeviceType.UNKNOWN -> "unknown"
    }
}

private fun List<LedgerProduct>.toProductJsonArray(): JSONArray {
    return JSONArray().apply {
        this@toProductJsonArray.forEach { put(it.toJson()) }
    }
}

private fun List<LedgerSubscription>.toSubscriptionJsonArray(): JSONArray {
    return JSONArray().apply {
        this@toSubscriptionJsonArray.forEach { put(it.toJson()) }
    }
}
