/*
 * Forwards ledger operation events to an EventLogger as JSON string payloads.
 * installEventsListener registers one listener that routes each event by family, either purchase
 * validation or inventory refresh, and each family maps its started, succeeded and failed subtypes
 * to a fixed event type name and a set of payload fields. Started and succeeded payloads include a
 * snapshot of the manager's inventory, read at the moment the event is handled. Failed payloads
 * carry the error message instead. JSON errors are logged here and not thrown.
 */
package com.ralvalor.sdk.appkits.helper.ledger

import com.ralvalor.sdk.basekit.log.Log
import com.ralvalor.sdk.eventkit.EventLogger
import com.ralvalor.sdk.ledger.LedgerInventory
import com.ralvalor.sdk.ledger.LedgerManager
import com.ralvalor.sdk.ledger.events.LedgerEvent
import com.ralvalor.sdk.ledger.events.RefreshInventoryEvent
import com.ralvalor.sdk.ledger.events.ValidatePurchaseEvent
import org.json.JSONException
import org.json.JSONObject

object LedgerHelper {

    private val TAG = "LedgerHelper"

    /**
     * Runs closure with a fresh JSONObject as receiver and sends its string form. A JSONException
     * from any put inside the closure is caught, so that event is not sent and only an error log
     * line is written.
     */
    private inline fun logEvent(
        eventLogger: EventLogger,
        eventType: String,
        closure: JSONObject.() -> Unit
    ) {
        try {
            val payloadObject = JSONObject().apply { closure() }
            eventLogger.logEvent(
                eventType,
                payloadObject.toString()
            )
        } catch (error: JSONException) {
            Log.e(
                TAG,
                "Error while sending event of type $eventType",
                error
            )
        }
    }

    /**
     * Used when the manager has no inventory yet, so the payload still has all four keys:
     * {"subscriptions":[],"products":[],"consumables":[],"features":{}}.
     */
    private fun createEmptyLedgerInventory() = LedgerInventory(
        subscriptions = listOf(),
        products = listOf(),
        consumables = listOf(),
        features = listOf()
    )

    private fun getInventory(ledgerManager: LedgerManager): JSONObject {
        // The inventory is read on every call, so a started event and its succeeded event can
        // report different inventories.
        return (ledgerManager.inventory ?: createEmptyLedgerInventory()).toJson()
    }

    private fun logRefreshInventoryEvent(
        eventLogger: EventLogger,
        event: RefreshInventoryEvent,
        ledgerManager: LedgerManager
    ) {
        // Used as a statement, so any RefreshInventoryEvent subtype not listed here produces no
        // event.
        when (event) {
            is RefreshInventoryEvent.SDK.OperationStarted -> logEvent(
                eventLogger,
                "ledger_kit#sdk#refresh_inventory_operation_started_2"
            ) {
                // The same sdk_operation_id key is written in all three payloads of this family.
                put("sdk_operation_id", event.sdkOperationId)
                put("inventory", getInventory(ledgerManager))
            }
            is RefreshInventoryEvent.SDK.OperationSucceeded -> logEvent(
                eventLogger,
                "ledger_kit#sdk#refresh_inventory_operation_succeeded_2"
            ) {
                put("sdk_operation_id", event.sdkOperationId)
                put("elapsed_ms_since_started", event.elapsedMsSinceStarted)
                put("inventory", getInventory(ledgerManager))
            }
            is RefreshInventoryEvent.SDK.OperationFailed -> logEvent(
                eventLogger,
                "ledger_kit#sdk#refresh_inventory_operation_failed_2"
            ) {
                // Failed payloads carry no inventory, only timing and the error message.
                put("sdk_operation_id", event.sdkOperationId)
                put("elapsed_ms_since_started", event.elapsedMsSinceStarted)
                put("sdk_error_message", event.sdkErrorMessage)
            }
        }
    }

    @Suppress("LongMethod")
    private fun logPurchaseValidationEvent(
        eventLogger: EventLogger,
        event: ValidatePurchaseEvent,
        ledgerManager: LedgerManager
    ) {
        // Builds the same payloads as the refresh mapping. The sent type names add the prefix
        // ledger_kit#sdk# and the suffix _2 to the names listed in the doc below, for example
        // ledger_kit#sdk#validate_purchase_operation_failed_2.
        when (event) {
            is ValidatePurchaseEvent.SDK.OperationStarted -> logEvent(
                eventLogger,
                "ledger_kit#sdk#validate_purchase_operation_started_2"
            ) {
                put("sdk_operation_id", event.sdkOperationId)
                put("inventory", getInventory(ledgerManager))
            }
            is ValidatePurchaseEvent.SDK.OperationSucceeded -> logEvent(
                eventLogger,
                "ledger_kit#sdk#validate_purchase_operation_succeeded_2"
            ) {
                put("sdk_operation_id", event.sdkOperationId)
                put("elapsed_ms_since_started", event.elapsedMsSinceStarted)
                put("inventory", getInventory(ledgerManager))
            }
            is ValidatePurchaseEvent.SDK.OperationFailed -> logEvent(
                eventLogger,
                "ledger_kit#sdk#validate_purchase_operation_failed_2"
            ) {
                put("sdk_operation_id", event.sdkOperationId)
                put("elapsed_ms_since_started", event.elapsedMsSinceStarted)
                put("sdk_error_message", event.sdkErrorMessage)
            }
        }
    }

    /**
    * Forwards LedgerKit operation events to the given EventLogger.
    * Reported events are:
    *
    * - refresh_inventory_operation_started
    * - refresh_inventory_operation_succeeded
    * - refresh_inventory_operation_failed
    * - validate_purchase_operation_started
    * - validate_purchase_operation_succeeded
    * - validate_purchase_operation_failed
    */
    @Suppress("UseIfInsteadOfWhen")
    fun installEventsListener(
        eventLogger: EventLogger,
        ledgerManager: LedgerManager
    ) {
        // The listener is added and never removed by this helper, so calling this twice logs each
        // event twice.
        ledgerManager.events().addListener(
            object : LedgerManager.Events.Listener {
                override fun onEventEmitted(event: LedgerEvent) {
                    // LedgerEvent types outside these two families are ignored.
                    when (event) {
                        is ValidatePurchaseEvent -> logPurchaseValidationEvent(
                            eventLogger,
                            event,
                            ledgerManager
                        )
                        is RefreshInventoryEvent -> logRefreshInventoryEvent(
                            eventLogger,
                            event,
                            ledgerManager
                        )
                    }
                }
            }
        )
    }
}
