/*
 * Builds a one-off support report. sendEvent makes a random UUID, returns it at once, and on a new
 * thread gathers the device name, the locale, the ledger inventory as JSON, the account's remote
 * id and access token, then logs them as one JSON string under EVENT_TYPE. A missing remote id or
 * an Invalid token snapshot falls back to "unknown". A missing ledger inventory becomes one with
 * four empty lists.
 */
package com.ralvalor.sdk.appkits.helper.customer_support

import android.os.Build
import com.ralvalor.sdk.accountkit2.AccessToken
import com.ralvalor.sdk.accountkit2.AccountManager
import com.ralvalor.sdk.eventkit.EventLogger
import com.ralvalor.sdk.ledger.LedgerInventory
import com.ralvalor.sdk.ledger.LedgerManager
import java.util.Locale
import java.util.UUID
import kotlin.concurrent.thread
import org.json.JSONObject

class CustomerSupportHelper(
    private val accountManager: AccountManager,
    private val eventLogger: EventLogger,
    private val ledgerManager: LedgerManager
) {

    /**
     * Returns before the report is logged. The returned id is the same value written under "id",
     * so the caller's id and the logged event match.
     */
    fun sendEvent(): String {
        val eventId = createEventId()

        // All lookups run inside this thread, so none of them blocks the caller. An exception
        // thrown here does not reach the caller, which already holds its id.
        thread {
            val deviceName = getDeviceName()
            val region = Locale.getDefault().country
            // Locale.toString gives language and country joined by an underscore, e.g. "en_US",
            // while region holds only the country part, e.g. "US".
            val language = Locale.getDefault().toString()
            val inventory = getInventory()
            val userId = accountManager.getUser().value().identity.remoteId ?: "unknown"
            val accessToken = getAccessToken()

            eventLogger.logEvent(
                EVENT_TYPE,
                JSONObject()
                    .put("id", eventId)
                    .put("device_name", deviceName)
                    .put("language", language)
                    .put("region", region)
                    .put("inventory", inventory)
                    .put("mwm_user_id", userId)
                    .put("mwm_access_token", accessToken)
                    .toString()
            )
        }

        return eventId
    }

    @Suppress("DEPRECATION")
    private fun createEmptyLedgerInventory(): LedgerInventory {
        return LedgerInventory(emptyList(), emptyList(), emptyList(), emptyList())
    }

    private fun createEventId(): String {
        return UUID.randomUUID().toString()
    }

    private fun getAccessToken(): String {
        return when (val snapshot = accountManager.getAccessToken().value()) {
            AccessToken.Snapshot.Invalid -> "unknown"
            is AccessToken.Snapshot.Valid -> snapshot.value
        }
    }

    private fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL

        // startsWith is case-sensitive. With manufacturer "Maker", model "Maker Z1" gives "MAKER
        // Z1" and model "Z1" gives "MAKER - Z1", while model "maker Z1" still gets the prefix.
        val deviceName = when {
            model.startsWith(manufacturer) -> model.uppercase(Locale.getDefault())
            else -> "$manufacturer - $model".uppercase(Locale.getDefault())
        }

        return deviceName
    }

    @Suppress("DEPRECATION")
    private fun getInventory(): JSONObject {
        // With a null ledger inventory the report still carries all four inventory keys: three
        // empty arrays and an empty features object.
        val inventory = ledgerManager.inventory ?: createEmptyLedgerInventory()

        return inventory.toJson()
    }

    companion object {
        @Suppress("DEPRECATION")
        @Deprecated(
            message = "Event type will not available in the future, user `EventKit.getEventLogger().sendEvent` instead."
        )
        const val EVENT_TYPE = "event_kit#customer_support#user_report"
    }
}
