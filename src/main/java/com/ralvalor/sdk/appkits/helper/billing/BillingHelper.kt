/*
 * Turns the events that a BillingKit reports through its analytics interface into named events
 * with JSON string payloads, and sends them to an EventLogger. installAnalyticsListener registers
 * one listener. That listener sends each event, by its family, to a private method. The method
 * picks a sub-type name from the event's concrete class and fills the payload through a closure.
 * logEvent creates the JSONObject, runs the closure, and passes the serialized text to the logger.
 * The object keeps no state apart from its log tag, so each call to installAnalyticsListener adds
 * a listener that works independently of the others.
 */
package com.ralvalor.sdk.appkits.helper.billing

import com.ralvalor.sdk.basekit.log.Log
import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.billingkit.api.events.ConsumeEvent
import com.ralvalor.sdk.billingkit.api.events.PurchaseEvent
import com.ralvalor.sdk.billingkit.api.events.QueryProductDetailsEvent
import com.ralvalor.sdk.billingkit.api.events.QueryPurchasedProductEvent
import com.ralvalor.sdk.billingkit.api.events.TransactionEvent
import com.ralvalor.sdk.billingkit.api.product_id.ProductId
import com.ralvalor.sdk.eventkit.EventLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

public object BillingHelper {

    /**
     * Used only by logEvent, when it reports a payload that could not be built.
     */
    private const val TAG = "BillingHelper"

    /**
     * Puts each id's value into the array in iteration order, keeping duplicates. For example, ids
     * with values "a" and "b" give ["a","b"], and an empty iterable gives [].
     */
    private fun asJsonArray(productIds: Iterable<ProductId>): JSONArray {
        val jsonArray = JSONArray()
        productIds.forEach { productId ->
            jsonArray.put(productId.value)
        }
        return jsonArray
    }

    /**
     * Every event goes through this method. The closure writes fields into a fresh JSONObject, and
     * the logger receives the type plus the object's toString(). If a put throws JSONException,
     * the partly built payload is dropped, no event is sent, and the error goes to Log.e.
     * Exceptions of other types are not caught here and reach whoever invoked the listener.
     */
    private fun logEvent(
        eventLogger: EventLogger,
        type: String,
        closure: (JSONObject) -> Unit
    ) {
        try {
            val json = JSONObject()
            closure(json)
            // This line is reached only when the closure finished without throwing, so the logger
            // never receives a partly filled payload.
            eventLogger.logEvent(type, json.toString())
        } catch (e: JSONException) {
            Log.e(TAG, "Error while sending event of type $type", e)
        }
    }

    /**
     * Adds the SDK prefix to the sub-type. For example, "restore_operation_started" becomes
     * "billing_kit#sdk#restore_operation_started".
     */
    private fun logSdkEvent(
        eventLogger: EventLogger,
        subType: String,
        closure: (JSONObject) -> Unit
    ) = logEvent(eventLogger, "billing_kit#sdk#$subType", closure)

    /**
     * Adds the store-service prefix. For example, "purchase_operation_succeeded" becomes
     * "billing_kit#store_service#purchase_operation_succeeded".
     */
    private fun logStoreServiceEvent(
        eventLogger: EventLogger,
        subType: String,
        closure: (JSONObject) -> Unit
    ) = logEvent(eventLogger, "billing_kit#store_service#$subType", closure)

    /**
     * Handles six cases: SDK or StoreService, each with Started, Succeeded or Failed. Both sources
     * use the same sub-type names, so only the prefix from logSdkEvent or logStoreServiceEvent
     * tells them apart. Started payloads carry no elapsed time, and only Failed payloads carry an
     * error message.
     */
    private fun logConsumeEvent(eventLogger: EventLogger, event: ConsumeEvent) {
        when (event) {
            is ConsumeEvent.SDK.OperationFailed -> logSdkEvent(
                eventLogger,
                "consume_product_operation_failed"
            ) { json ->
                json.put("sdk_operation_id", event.sdkOperationId)
                // Stores the product id as its raw value, the same way every other product_id
                // field in this object is stored.
                json.put("product_id", event.productId.value)
                json.put("elapsed_ms_since_started", event.elapsedMsSinceStarted)
                json.put("sdk_error_message", event.sdkErrorMessage)
            }
            is ConsumeEvent.SDK.OperationStarted -> logSdkEvent(
                eventLogger,
                "consume_product_operation_started"
            ) { json ->
                json.put("sdk_operation_id", event.sdkOperationId)
                json.put("product_id", event.productId.value)
            }
            is ConsumeEvent.SDK.OperationSucceeded -> logSdkEvent(
                eventLogger,
                "consume_product_operation_succeeded"
            ) { json ->
                json.put("sdk_operation_id", event.sdkOperationId)
                json.put("product_id", event.productId.value)
                json.put("elapsed_ms_since_started", event.elapsedMsSinceStarted)
            }
            is ConsumeEvent.StoreService.OperationFailed -> logStoreServiceEvent(
                eventLogger,
                "consume_product_operation_failed"
            ) { json ->
                json.put("store_service_operation_id", event.storeServiceOperationId)
                // Store-service payloads also carry the SDK operation id, so one record holds both
                // operation ids.
                json.put("sdk_operation_id", event.sdkOperationId)
                json.put("product_id", event.productId.value)
                json.put("elapsed_ms_since_started", event.elapsedMsSinceStarted)
                // The store-service error goes under its own key, store_service_error_message, not
                // sdk_error_message.
                json.put("store_service_error_message", event.storeServiceErrorMessage)
            }
            is ConsumeEvent.StoreService.OperationStarted -> logStoreServiceEvent(
                eventLogger,
                "consume_product_operation_started"
            ) { json ->
                json.put("store_service_operation_id", event.storeServiceOperationId)
                json.put("sdk_operation_id", event.sdkOperationId)
                json.put("product_id", event.productId.value)
            }
            is ConsumeEvent.StoreService.OperationSucceeded -> logStoreServiceEvent(
                eventLogger,
                "consume_product_operation_succeeded"
            ) { json ->
                json.put("store_service_operation_id", event.storeServiceOperationId)
                json.put("sdk_operation_id", event.sdkOperationId)
                json.put("product_id", event.productId.value)
                json.put("elapsed_ms_since_started", event.elapsedMsSinceStarted)
            }
        }
    }

    /**
     * Uses the same layout as consume events, with sub-types named purchase_operation_*. Purchases
     * add one store-service case, OperationProgressed, which has no SDK counterpart here.
     */
    private fun logPurchaseEvent(eventLogger: EventLogger, event: PurchaseEvent) {
        when (event) {
            is PurchaseEvent.SDK.OperationFailed -> logSdkEvent(
                eventLogger,
                "purchase_operation_failed"
            ) { json ->
                json.put("sdk_operation_id", event.sdkOperationId)
                json.put("product_id", event.productId.value)
                json.put("elapsed_ms_since_started", event.elapsedMsSinceStarted)
                json.put("sdk_error_message", event.sdkErrorMessage)
            }
            is PurchaseEvent.SDK.OperationStarted -> logSdkEvent(
                eventLogger,
                "purchase_operation_started"
            ) { json ->
                json.put("sdk_operation_id", event.sdkOperationId)
                json.put("product_id", event.productId.value)
            }
            is PurchaseEvent.SDK.OperationSucceeded -> logSdkEvent(
                eventLogger,
                "purchase_operation_succeeded"
            ) { json ->
                json.put("sdk_operation_id", event.sdkOperationId)
                // Worked example: this case is logged as type
                // "billing_kit#sdk#purchase_operation_succeeded" with a payload holding
                // sdk_operation_id, product_id and elapsed_ms_since_started.
                json.put("product_id", event.productId.value)
                json.put("elapsed_ms_since_started", event.elapsedMsSinceStarted)
            }
            is PurchaseEvent.StoreService.OperationFailed -> logStoreServiceEvent(
                eventLogger,
                "purchase_operation_failed"
            ) { json ->
                json.put("store_service_operation_id", event.storeServiceOperationId)
                json.put("sdk_operation_id", event.sdkOperationId)
                json.put("product_id", event.productId.value)
                json.put("elapsed_ms_since_started", event.elapsedMsSinceStarted)
                json.put("store_service_error_message", event.storeServiceErrorMessage)
            }
            is PurchaseEvent.StoreService.OperationProgressed -> logStoreServiceEvent(
                eventLogger,
                "purchase_operation_progressed"
            ) { json ->
                json.put("store_service_operation_id", event.storeServiceOperationId)
                json.put("sdk_operation_id", event.sdkOperationId)
                json.put("product_id", event.productId.value)
                json.put("elapsed_ms_since_started", event.elapsedMsSinceStarted)
                // Adds the progression value of the event under the key "progression". This key
                // appears on no other event type in this object.
                json.put("progression", event.progression)
            }
            is PurchaseEvent.StoreService.OperationStarted -> logStoreServiceEvent(
                eventLogger,
                "purchase_operation_started"
            ) { json ->
                json.put("store_service_operation_id", event.storeServiceOperationId)
                json.put("sdk_operation_id", event.sdkOperationId)
                json.put("product_id", event.productId.value)
            }
            is PurchaseEvent.StoreService.OperationSucceeded -> logStoreServiceEvent(
                eventLogger,
                "purchase_operation_succeeded"
            ) { json ->
                json.put("store_service_operation_id", event.storeServiceOperationId)
                json.put("sdk_operation_id", event.sdkOperationId)
                json.put("product_id", event.productId.value)
                json.put("elapsed_ms_since_started", event.elapsedMsSinceStarted)
            }
        }
    }

    /**
     * Product-detail queries arrive only as StoreService events. Their payloads have no
     * sdk_operation_id and carry a list of product ids, not a single product_id.
     */
    private fun logQueryProductDetailsEvent(
        eventLogger: EventLogger,
        event: QueryProductDetailsEvent
    ) {
        when (event) {
            is QueryProductDetailsEvent.StoreService.OperationFailed -> logStoreServiceEvent(
                eventLogger,
                "product_detail_loading_operation_failed"
            ) { json ->
                json.put("store_service_operation_id", event.storeServiceOperationId)
                json.put("elapsed_ms_since_started", event.elapsedMsSinceStarted)
                // The list is rebuilt for each event with asJsonArray. The event's errorMessage is
                // stored under the same key that other store-service failures use.
                json.put("product_ids", asJsonArray(event.productIds))
                json.put("store_service_error_message", event.errorMessage)
            }

            is QueryProductDetailsEvent.StoreService.OperationStarted -> logStoreServiceEvent(
                eventLogger,
                "product_detail_loading_operation_started"
            ) { json ->
                json.put("store_service_operation_id", event.storeServiceOperationId)
                // Started payloads have no elapsed time. The payload holds only the operation id
                // and the product ids being queried.
                json.put("product_ids", asJsonArray(event.productIds))
            }

            is QueryProductDetailsEvent.StoreService.OperationSucceeded -> logStoreServiceEvent(
                eventLogger,
                "product_detail_loading_operation_succeeded"
            ) { json ->
                json.put("store_service_operation_id", event.storeServiceOperationId)
                json.put("elapsed_ms_since_started", event.elapsedMsSinceStarted)
                json.put("product_ids", asJsonArray(event.productIds))
            }
        }
    }

    /**
     * Purchased-product queries are logged under "restore_operation_*" sub-types, not names taken
     * from the event class. No product id is attached at either the SDK or the store-service
     * level.
     */
    private fun logQueryPurchasedProductEvent(
        eventLogger: EventLogger,
        event: QueryPurchasedProductEvent
    ) {
        when (event) {
            is QueryPurchasedProductEvent.SDK.OperationFailed -> logSdkEvent(
                eventLogger,
                "restore_operation_failed"
            ) { json ->
                json.put("sdk_operation_id", event.sdkOperationId)
                json.put("elapsed_ms_since_started", event.elapsedMsSinceStarted)
                json.put("sdk_error_message", event.sdkErrorMessage)
            }
            is QueryPurchasedProductEvent.SDK.OperationStarted -> logSdkEvent(
                eventLogger,
                "restore_operation_started"
            ) { json ->
                json.put("sdk_operation_id", event.sdkOperationId)
            }
            is QueryPurchasedProductEvent.SDK.OperationSucceeded -> logSdkEvent(
                eventLogger,
                "restore_operation_succeeded"
            ) { json ->
                json.put("sdk_operation_id", event.sdkOperationId)
                json.put("elapsed_ms_since_started", event.elapsedMsSinceStarted)
            }
            is QueryPurchasedProductEvent.StoreService.OperationFailed -> logStoreServiceEvent(
                eventLogger,
                "restore_operation_failed"
            ) { json ->
                json.put("store_service_operation_id", event.storeServiceOperationId)
                // As with the other store-service events, the SDK operation id is stored next to
                // the store-service one.
                json.put("sdk_operation_id", event.sdkOperationId)
                json.put("elapsed_ms_since_started", event.elapsedMsSinceStarted)
                json.put("store_service_error_message", event.storeServiceErrorMessage)
            }
            is QueryPurchasedProductEvent.StoreService.OperationStarted -> logStoreServiceEvent(
                eventLogger,
                "restore_operation_started"
            ) { json ->
                json.put("store_service_operation_id", event.storeServiceOperationId)
                json.put("sdk_operation_id", event.sdkOperationId)
            }
            is QueryPurchasedProductEvent.StoreService.OperationSucceeded -> logStoreServiceEvent(
                eventLogger,
                "restore_operation_succeeded"
            ) { json ->
                json.put("store_service_operation_id", event.storeServiceOperationId)
                json.put("sdk_operation_id", event.sdkOperationId)
                json.put("elapsed_ms_since_started", event.elapsedMsSinceStarted)
            }
        }
    }

    /**
     * A received transaction is sent through logEvent directly. Its type is therefore the bare
     * "inapp_transaction", with no billing_kit prefix.
     */
    private fun logTransactionEvent(eventLogger: EventLogger, event: TransactionEvent) {
        when (event) {
            is TransactionEvent.SDK.TransactionReceived -> logEvent(eventLogger, "inapp_transaction") { json ->
                json.put("product_identifier", event.productId.value)
                // The event's token is stored as transaction_identifier.
                json.put("transaction_identifier", event.token)
                // The state is always the literal "purchased". It is written without reading
                // anything from the event.
                json.put("transaction_state", "purchased")
            }
        }
    }

    /**
     * Install an analytics listener on the [billingKit] that forwards every billing event to [eventLogger].
     *
     * SDK events are logged as `billing_kit#sdk#<sub_type>` and store service events as
     * `billing_kit#store_service#<sub_type>`, for example:
     * `billing_kit#sdk#restore_operation_started`
     * `billing_kit#store_service#purchase_operation_succeeded`
     *
     * The parameter is a JSON string such as `{"sdk_operation_id":..., "product_id":...}`.
     * Received transactions are logged as `inapp_transaction`.
     */
    public fun installAnalyticsListener(eventLogger: EventLogger, billingKit: BillingKit) {
        // The listener checks the event against five families in order and calls the matching
        // method. An event that belongs to none of them is dropped without logging. JSON failures
        // are handled inside logEvent, so they do not escape the listener.
        billingKit.analytics().addListener { event ->
            when (event) {
                is ConsumeEvent -> logConsumeEvent(eventLogger, event)
                is PurchaseEvent -> logPurchaseEvent(eventLogger, event)
                is QueryProductDetailsEvent -> logQueryProductDetailsEvent(eventLogger, event)
                is QueryPurchasedProductEvent -> logQueryPurchasedProductEvent(eventLogger, event)
                is TransactionEvent -> logTransactionEvent(eventLogger, event)
            }
        }
    }
}
