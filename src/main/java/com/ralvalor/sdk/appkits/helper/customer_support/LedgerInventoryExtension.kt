/*
 * Turns a ledger inventory into JSON for the support report. Subscriptions, products and
 * consumables each become an array of flat objects in list order, with the device type written as
 * a lower-case key. Features are grouped instead into a nested object keyed by app key, then
 * device key, then feature id. Only LedgerInventory.toJson is public; the per-type helpers are
 * private and reached through it.
 */
package com.ralvalor.sdk.appkits.helper.customer_support

import com.ralvalor.sdk.ledger.LedgerConsumable
import com.ralvalor.sdk.ledger.LedgerFeature
import com.ralvalor.sdk.ledger.LedgerInventory
import com.ralvalor.sdk.ledger.LedgerManager
import com.ralvalor.sdk.ledger.LedgerProduct
import com.ralvalor.sdk.ledger.LedgerSubscription
import org.json.JSONArray
import org.json.JSONObject

fun LedgerInventory.toJson(): JSONObject {
    return JSONObject()
        .put("subscriptions", subscriptions.toSubscriptionJsonArray())
        .put("products", products.toProductJsonArray())
        .put("consumables", consumables.toConsumableJsonArray())
        .put("features", features.toFeatureJsonArray())
}

private fun List<LedgerSubscription>.toSubscriptionJsonArray(): JSONArray {
    // JSONArray.put returns the same array, so the fold keeps one array and appends each item in
    // list order. An empty list yields [].
    return fold(initial = JSONArray()) { accumulator: JSONArray, subscription: LedgerSubscription ->
        accumulator.put(subscription.toJson())
    }
}

/**
 * If a value is null, org.json's put(String, Object) removes the key instead of writing null, so
 * such a field is absent from the object.
 */
private fun LedgerSubscription.toJson(): JSONObject {
    return JSONObject()
        .put("app_key", appKey)
        .put("device_type", deviceType.toJsonKey())
        .put("purchased_at", purchasedAt)
        .put("introductory_offer_type", introductoryOfferType)
}

private fun List<LedgerProduct>.toProductJsonArray(): JSONArray {
    return fold(initial = JSONArray()) { accumulator: JSONArray, product: LedgerProduct ->
        accumulator.put(product.toJson())
    }
}

private fun LedgerProduct.toJson(): JSONObject {
    return JSONObject()
        .put("sku", sku)
        .put("app_key", appKey)
        .put("device_type", deviceType.toJsonKey())
        .put("purchased_at", purchasedAt)
}

private fun List<LedgerConsumable>.toConsumableJsonArray(): JSONArray {
    return fold(initial = JSONArray()) { accumulator: JSONArray, consumable: LedgerConsumable ->
        accumulator.put(consumable.toJson())
    }
}

private fun LedgerConsumable.toJson(): JSONObject {
    return JSONObject()
        .put("sku", sku)
        .put("app_key", appKey)
        .put("device_type", deviceType.toJsonKey())
        .put("purchased_at", purchasedAt)
        .put("consumed", consumed)
        .put("consumed_at", consumedAt)
}

/**
 * Features (a, ANDROID, f1), (a, IOS, f1) and (b, ANDROID, f2) become
 * {"a":{"android":{"f1":{"id":"f1"}},"ios":{"f1":{"id":"f1"}}},"b":{"android":{"f2":{"id":"f2"}}}}.
 * An empty list gives {}.
 */
private fun List<LedgerFeature>.toFeatureJsonArray(): JSONObject {
    val featureListPerApp: Map<String, MutableList<LedgerFeature>> =
        fold(initial = mutableMapOf()) { accumulator: MutableMap<String, MutableList<LedgerFeature>>, feature: LedgerFeature ->
            accumulator
                .getOrPut(
                    key = feature.appKey,
                    defaultValue = { mutableListOf() }
                )
                .add(feature)

            // MutableList.add returns a Boolean, so the map is returned explicitly to pass it to
            // the next fold step.
            accumulator
        }

    val json = JSONObject()
    // optJSONObject returns null when the device key is absent, so the first feature for a device
    // creates and stores a new object and later ones reuse it. A repeated featureId under the same
    // app and device overwrites the earlier entry.
    featureListPerApp.forEach { (appKey, featureList) ->
        val featureJsonObject = featureList.fold(initial = JSONObject()) { accumulator: JSONObject, feature: LedgerFeature ->
            val deviceKey = feature.deviceType.toJsonKey()
            (accumulator.optJSONObject(deviceKey) ?: JSONObject().also { accumulator.put(deviceKey, it) })
                .put(
                    feature.featureId,
                    JSONObject().put("id", feature.featureId)
                )

            // The put above returns the device-level object, not the app-level accumulator, so the
            // accumulator is returned here.
            accumulator
        }

        json.put(appKey, featureJsonObject)
    }

    return json
}

/**
 * The when is an expression with no else, so a new DeviceType constant will not compile until it
 * gets a key here.
 */
private fun LedgerManager.DeviceType.toJsonKey(): String {
    return when (this) {
        LedgerManager.DeviceType.ANDROID -> "android"
        LedgerManager.DeviceType.IOS -> "ios"
        LedgerManager.DeviceType.UNKNOWN -> "unknown"
    }
}
