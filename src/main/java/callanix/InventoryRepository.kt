/*
 * Fetches the ledger inventory from the network and saves or loads a copy as one JSON string in
 * shared preferences. getWrappedInventory only talks to FeatureNetwork and turns a missing token
 * into a FetchError; it does not touch storage. setInventory serializes the four inventory lists
 * into JSON under the key "inventory", and getInventory parses that same JSON back, so field names
 * and the device type key mapping must stay identical in both methods. The preferences come from
 * the lazy value held by the injected DeviceTypeMapper and are opened on first use.
 */
package callanix

import android.annotation.SuppressLint
import com.ralvalor.sdk.ledger.LedgerConsumable
import com.ralvalor.sdk.ledger.LedgerFeature
import com.ralvalor.sdk.ledger.LedgerInventory
import com.ralvalor.sdk.ledger.LedgerLogger
import com.ralvalor.sdk.ledger.LedgerProduct
import com.ralvalor.sdk.ledger.LedgerSubscription
import org.json.JSONArray
import org.json.JSONObject

/**
 * Fetch the inventory from the network and persist it in storage
 */
internal class InventoryRepository(
    private val featureNetwork: FeatureNetwork,
    private val inventoryStorage: DeviceTypeMapper,
    private val ledgerLogger: LedgerLogger
) : LedgerInventoryProvider {

    /**
     * Only NoTokenException is turned into a FetchError; any other exception thrown by
     * fetchInventory reaches the caller. The fetched inventory is wrapped and returned but not
     * written to storage here.
     */
    override fun getWrappedInventory(): FetchResult {
        return try {
            val inventory = featureNetwork.fetchInventory()
            FetchSuccess(inventory)
        } catch (noTokenException: NoTokenException) {
            // Logs the exception, then uses its message, or a fixed fallback text when the message
            // is null.
            ledgerLogger.logE("FeatureManagerImpl.getFromNetwork", noTokenException)
            FetchError(
                noTokenException.message
                    ?: "Error when refreshing the inventory from network"
            )
        }
    }

    /**
     * Returns null when nothing is stored: the read defaults to the sentinel "no_storage", which
     * is filtered out before parsing. Stored text that is not valid JSON, or that lacks any array
     * or required field, makes the org.json getters throw JSONException, which is not caught here.
     * Each array is mapped index by index, so list order is kept exactly as setInventory wrote it.
     */
    override fun getInventory(): LedgerInventory? {
        // Reading value here is what first opens the preferences file, since the storage holds it
        // lazily.
        return inventoryStorage.sharedPreferences.value
            .getString("inventory", "no_storage")
            ?.takeIf { it != "no_storage" }
            ?.let { JSONObject(it) }
            ?.let { json ->
                val subscriptions = json.getJSONArray("subscriptions")
                    .let<JSONArray, List<LedgerSubscription>> { subscriptionList ->
                        (0 until subscriptionList.length()).map { index ->
                            subscriptionList.getJSONObject(index).let { entry ->
                                LedgerSubscription(
                                    sku = entry
                                        .getString("sku"),
                                    appKey = entry
                                        .getString("app_key"),
                                    deviceType = DeviceTypeMapper.deviceTypeFromKey(
                                        entry
                                            .getString("device_type")
                                    ),
                                    purchasedAt = entry
                                        .getLong("purchased_at"),
                                    isInIntroductoryOffer = entry
                                        .getBoolean("is_in_introductory_offer"),
                                    introductoryOfferType = entry
                                        .getString("introductory_offer_type"),
                                    currentPeriodEndAt = entry
                                        .getLong("current_period_end_at")
                                )
                            }
                        }
                    }

                // Products carry only the shared fields sku, app key, device type and purchase
                // time, so they need no extra keys.
                val products = json.getJSONArray("products")
                    .let<JSONArray, List<LedgerProduct>> { productList ->
                        (0 until productList.length()).map { index ->
                            productList.getJSONObject(index).let { entry ->
                                LedgerProduct(
                                    sku = entry
                                        .getString("sku"),
                                    appKey = entry
                                        .getString("app_key"),
                                    deviceType = DeviceTypeMapper.deviceTypeFromKey(
                                        entry
                                            .getString("device_type")
                                    ),
                                    purchasedAt = entry
                                        .getLong("purchased_at")
                                )
                            }
                        }
                    }

                // consumed_at is optional: a missing key yields the Long.MIN_VALUE fallback, which
                // takeUnless turns into null. Example: a consumable that was never consumed is
                // saved with no consumed_at key, since org.json drops a key put with a null value,
                // and reads back with consumedAt null. A stored value equal to Long.MIN_VALUE
                // would also read back as null.
                val consumables = json.getJSONArray("consumables")
                    .let<JSONArray, List<LedgerConsumable>> { consumableList ->
                        (0 until consumableList.length()).map { index ->
                            consumableList.getJSONObject(index).let { entry ->
                                LedgerConsumable(
                                    sku = entry
                                        .getString("sku"),
                                    appKey = entry
                                        .getString("app_key"),
                                    deviceType = DeviceTypeMapper.deviceTypeFromKey(
                                        entry
                                            .getString("device_type")
                                    ),
                                    purchasedAt = entry
                                        .getLong("purchased_at"),
                                    consumed = entry
                                        .getBoolean("consumed"),
                                    consumedAt = entry
                                        .optLong(
                                            "consumed_at",
                                            Long.MIN_VALUE
                                        )
                                        .takeUnless { it == Long.MIN_VALUE }
                                )
                            }
                        }
                    }

                // Features have no sku or purchase time; each one is identified by app key, device
                // type and feature id.
                val features = json.getJSONArray("features")
                    .let<JSONArray, List<LedgerFeature>> { featureList ->
                        (0 until featureList.length()).map { index ->
                            featureList.getJSONObject(index).let { entry ->
                                LedgerFeature(
                                    appKey = entry
                                        .getString("app_key"),
                                    deviceType = DeviceTypeMapper.deviceTypeFromKey(
                                        entry
                                            .getString("device_type")
                                    ),
                                    featureId = entry
                                        .getString("feature_id")
                                )
                            }
                        }
                    }

                // All four arrays are required keys; setInventory always writes them, even as
                // empty arrays when a list is empty.
                LedgerInventory(
                    subscriptions = subscriptions,
                    products = products,
                    consumables = consumables,
                    features = features
                )
            }
    }

    /**
     * The lint warning is suppressed because the edit is saved with commit, which blocks the
     * calling thread until the write finishes, instead of apply.
     */
    @SuppressLint("ApplySharedPref")
    override fun setInventory(inventory: LedgerInventory?) {
        inventoryStorage.sharedPreferences.value.edit().run {
            // A null inventory removes the key, so the next getInventory returns null rather than
            // an empty inventory.
            if (inventory == null) {
                remove("inventory")
            } else {
                // Builds one JSON object with arrays under subscriptions, products, consumables
                // and features, using the same keys that getInventory reads.
                JSONObject().let { json ->
                    json.put(
                        "subscriptions",
                        JSONArray().also { subscriptionJsonList ->
                            inventory.subscriptions.forEach { subscription ->
                                JSONObject().let { subscriptionJson ->
                                    subscriptionJson.put(
                                        "sku",
                                        subscription.sku
                                    )
                                    subscriptionJson.put(
                                        "app_key",
                                        subscription.appKey
                                    )
                                    // The device type is stored as the key string from
                                    // DeviceTypeMapper and read back with deviceTypeFromKey, so
                                    // the two mappings must stay inverse of each other.
                                    subscriptionJson.put(
                                        "device_type",
                                        DeviceTypeMapper.deviceTypeToKey(subscription.deviceType)
                                    )
                                    subscriptionJson.put(
                                        "purchased_at",
                                        subscription.purchasedAt
                                    )
                                    // The offer flag and period end are written as a JSON boolean
                                    // and number, matching the getBoolean and getLong calls on
                                    // read.
                                    subscriptionJson.put(
                                        "is_in_introductory_offer",
                                        subscription.isInIntroductoryOffer
                                    )
                                    subscriptionJson.put(
                                        "introductory_offer_type",
                                        subscription.introductoryOfferType
                                    )
                                    subscriptionJson.put(
                                        "current_period_end_at",
                                        subscription.currentPeriodEndAt
                                    )

                                    // Entries are appended in list order, which is the order
                                    // getInventory rebuilds them in.
                                    subscriptionJsonList.put(subscriptionJson)
                                }
                            }
                        }
                    )
                    // Products are written with the four shared fields only.
                    json.put(
                        "products",
                        JSONArray().also { productJsonList ->
                            inventory.products.forEach { product ->
                                JSONObject().let { productJson ->
                                    productJson.put("sku", product.sku)
                                    productJson.put("app_key", product.appKey)
                                    productJson.put(
                                        "device_type",
                                        DeviceTypeMapper.deviceTypeToKey(product.deviceType)
                                    )
                                    productJson.put(
                                        "purchased_at",
                                        product.purchasedAt
                                    )

                                    productJsonList.put(productJson)
                                }
                            }
                        }
                    )
                    // Consumables add consumed and the optional consumed_at to the shared fields.
                    json.put(
                        "consumables",
                        JSONArray().also { consumableJsonList ->
                            inventory.consumables.forEach { consumable ->
                                JSONObject().let { consumableJson ->
                                    consumableJson.put(
                                        "sku",
                                        consumable.sku
                                    )
                                    consumableJson.put(
                                        "app_key",
                                        consumable.appKey
                                    )
                                    consumableJson.put(
                                        "device_type",
                                        DeviceTypeMapper.deviceTypeToKey(consumable.deviceType)
                                    )
                                    consumableJson.put(
                                        "purchased_at",
                                        consumable.purchasedAt
                                    )
                                    consumableJson.put(
                                        "consumed",
                                        consumable.consumed
                                    )
                                    // A null consumedAt leaves the key out of the object, which
                                    // getInventory reads back as null.
                                    consumableJson.put(
                                        "consumed_at",
                                        consumable.consumedAt
                                    )

                                    consumableJsonList.put(consumableJson)
                                }
                            }
                        }
                    )
                    // Features are written without sku or purchase time, matching what
                    // getInventory expects.
                    json.put(
                        "features",
                        JSONArray().also { featureJsonList ->
                            inventory.features.forEach { feature ->
                                JSONObject().let { featureJson ->
                                    featureJson.put(
                                        "app_key",
                                        feature.appKey
                                    )
                                    featureJson.put(
                                        "device_type",
                                        DeviceTypeMapper.deviceTypeToKey(feature.deviceType)
                                    )
                                    featureJson.put(
                                        "feature_id",
                                        feature.featureId
                                    )

                                    featureJsonList.put(featureJson)
                                }
                            }
                        }
                    )

                    // The whole inventory is stored as one string; each call replaces the previous
                    // copy.
                    putString(
                        "inventory",
                        json.toString()
                    )
                }
            }
        }.commit()
    }
}
