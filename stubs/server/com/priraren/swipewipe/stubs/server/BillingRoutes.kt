// Plain stand-ins of the billing services (see the guide): the ledger (`/overview`,
// `/play-store/validate`) and the billing kit's purchase validation (`/validate/standalone/purchase`).
// They answer unpaid: no purchase is active and the ledger inventory holds no feature, unless a
// test's own call to BillingServers.activate made a purchase token active. Answers come from the
// request; the ledger keeps the inventory it validated for each Authorization header.
package com.priraren.swipewipe.stubs.server

import com.priraren.swipewipe.stubs.server.LocalServer.Companion.json
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object BillingServers {
    private val activeTokens = ConcurrentHashMap<String, String>()
    private val inventories = ConcurrentHashMap<String, JSONObject>()

    /** Makes the purchase with this token active; the ledger then grants [featureId] for it. */
    fun activate(purchaseToken: String, featureId: String) {
        activeTokens[purchaseToken] = featureId
    }

    fun reset() {
        activeTokens.clear()
        inventories.clear()
    }

    internal fun isActive(purchaseToken: String) = activeTokens.containsKey(purchaseToken)

    internal fun inventory(call: Call): JSONObject =
        inventories[call.header("Authorization") ?: ""] ?: emptyInventory()

    /** The inventory for the active purchases of a validation request, kept for its caller. */
    internal fun validate(call: Call): JSONObject {
        val appKey = call.header("User-Agent")?.split("/")?.getOrNull(1) ?: "unknown"
        val inventory = emptyInventory()
        val inApps = call.json().getJSONArray("in_apps")
        for (i in 0 until inApps.length()) {
            val inApp = inApps.getJSONObject(i)
            val featureId = activeTokens[inApp.getString("purchase_token")] ?: continue
            val entry = JSONObject().put("sku", inApp.getString("sku")).put("app_key", appKey)
                .put("device_type", "android").put("purchased_at", System.currentTimeMillis())
            if (inApp.getString("in_app_type") == "subscription") {
                entry.put("is_in_introductory_offer", false).put("introductory_offer_type", "none")
                    .put("current_period_end_at", System.currentTimeMillis() + 30L * 24 * 3600 * 1000)
                inventory.getJSONArray("subscriptions").put(entry)
            } else {
                inventory.getJSONArray("products").put(entry)
            }
            val android = inventory.getJSONObject("features").optJSONObject(appKey)?.getJSONObject("android")
                ?: JSONObject().also { inventory.getJSONObject("features").put(appKey, JSONObject().put("android", it)) }
            android.put(featureId, JSONObject().put("id", featureId))
        }
        inventories[call.header("Authorization") ?: ""] = inventory
        return inventory
    }

    private fun emptyInventory() = JSONObject().put("subscriptions", JSONArray()).put("products", JSONArray())
        .put("consumables", JSONArray()).put("features", JSONObject())
}

val billingRoutes = listOf(
    Route("ledger.pay-api.example", "/overview") { call -> json(BillingServers.inventory(call)) },
    Route("ledger.payments.example", "/play-store/validate") { call -> json(BillingServers.validate(call)) },
    Route("billing.example", "/validate/standalone/purchase") { call ->
        val inApps = call.json().getJSONArray("in_apps")
        json(JSONArray((0 until inApps.length()).map { i ->
            val inApp = inApps.getJSONObject(i)
            JSONObject().put("sku", inApp.getString("sku")).put("purchase_token", inApp.getString("purchase_token"))
                .put("is_active", BillingServers.isActive(inApp.getString("purchase_token")))
        }))
    },
)
