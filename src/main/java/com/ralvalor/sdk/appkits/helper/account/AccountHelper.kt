/*
 * Turns account manager events into analytics events. The listener sorts each event by family and
 * hands it to one private function per family. That function picks the concrete subtype and fills
 * a JSON object through a closure. The closure passes through logSdkEvent or logAuthProviderEvent,
 * which add the event-type prefix, and then logEvent builds the JSON and sends it to the
 * EventLogger. The object keeps no state besides its log tag, so nothing is logged until
 * installEventsListener has been called.
 */
package com.ralvalor.sdk.appkits.helper.account

import com.ralvalor.sdk.accountkit2.AccountManager
import com.ralvalor.sdk.accountkit2.events.AttachPushTokenEvent
import com.ralvalor.sdk.accountkit2.events.MigrateV1TokenEvent
import com.ralvalor.sdk.accountkit2.events.RefreshAccessTokenEvent
import com.ralvalor.sdk.accountkit2.events.RefreshUserEvent
import com.ralvalor.sdk.accountkit2.events.SignInEvent
import com.ralvalor.sdk.accountkit2.events.SignUpEvent
import com.ralvalor.sdk.accountkit2.events.SignWithThirdPartyEvent
import com.ralvalor.sdk.basekit.log.Log
import com.ralvalor.sdk.eventkit.EventLogger
import org.json.JSONException
import org.json.JSONObject

/**
 * A helper class that logs the events of the [com.ralvalor.sdk.accountkit2.AccountManager].
 */
object AccountHelper {

    /**
     * Used only as the tag when logEvent reports a JSONException.
     */
    private const val TAG = "AccountHelper"

    /**
     * Installs a listener on the account manager events that logs each event with the given event logger.
     */
    fun installEventsListener(eventLogger: EventLogger, accountManager: AccountManager) {
        // The listener holds the given eventLogger in its closure, so every later event is sent to
        // that logger.
        accountManager.events().addListener {
            // This when is a statement with no else branch, so an event that is none of these
            // seven types is ignored and nothing is logged for it.
            when (it) {
                is AttachPushTokenEvent -> logAttachPushTokenEvent(eventLogger, it)
                is MigrateV1TokenEvent -> logMigrateV1TokenEvent(eventLogger, it)
                is RefreshAccessTokenEvent -> logRefreshAccessTokenEvent(eventLogger, it)
                is RefreshUserEvent -> logRefreshUserEvent(eventLogger, it)
                is SignInEvent -> logSignInSDKEvent(eventLogger, it)
                is SignUpEvent -> logSignUpEvent(eventLogger, it)
                is SignWithThirdPartyEvent -> singWithThirdParty(eventLogger, it)
            }
        }
    }

    /**
     * Called by the events listener on [AttachPushTokenEvent] to send the event.
     */
    private fun logAttachPushTokenEvent(eventLogger: EventLogger, event: AttachPushTokenEvent) {
        // Because this when is returned as an expression, it must cover every subtype, so adding a
        // new AttachPushTokenEvent subtype stops compiling until a branch is added here.
        return when (event) {
            is AttachPushTokenEvent.SDK.OperationFailed -> logSdkEvent(eventLogger, "attach_push_token_operation_failed") { json ->
                json.put("sdk_operation_id", event.operationId)
                json.put("mwm_user_id", event.mwmUserId)
                json.put("push_token", event.pushToken)
                // Only the failed variant carries the error message; the started and succeeded
                // variants send the same three identifying fields without it.
                json.put("sdk_message_error", event.sdkMessageError)
            }
            is AttachPushTokenEvent.SDK.OperationStarted -> logSdkEvent(eventLogger, "attach_push_token_operation_started") { json ->
                json.put("sdk_operation_id", event.operationId)
                json.put("mwm_user_id", event.mwmUserId)
                json.put("push_token", event.pushToken)
            }
            is AttachPushTokenEvent.SDK.OperationSucceeded -> logSdkEvent(eventLogger, "attach_push_token_operation_succeeded") { json ->
                json.put("sdk_operation_id", event.operationId)
                json.put("mwm_user_id", event.mwmUserId)
                json.put("push_token", event.pushToken)
            }
        }
    }

    /**
     * All AuthProvider related events are logged with the event type
     * account_kit#auth_provider#subType
     */
    private fun logAuthProviderEvent(
        eventLogger: EventLogger,
        subType: String,
        closure: (JSONObject) -> Unit
    ) {
        // For example, subType "sign_in_operation_started" becomes the event type
        // "account_kit#auth_provider#sign_in_operation_started".
        logEvent(eventLogger, "account_kit#auth_provider#$subType", closure)
    }

    /**
     * Generic method to log events. All logs relative to the Account are logged
     * through [logSdkEvent] or [logAuthProviderEvent] to ensure the correct format.
     */
    private fun logEvent(
        eventLogger: EventLogger,
        type: String,
        closure: (JSONObject) -> Unit
    ) {
        // Both the closure and the send run inside the try, so a JSONException from any put drops
        // the whole event; other exception types are not caught and reach the listener's caller.
        try {
            // A new object is built for each event, so properties from one event never carry over
            // into the next.
            val property = JSONObject()
            closure(property)
            // The properties reach the logger as a serialized JSON string, not as a JSONObject.
            eventLogger.logEvent(type, property.toString())
        } catch (e: JSONException) {
            // The event is not retried; the failure is only written to the log with its type.
            Log.e(TAG, "Error while sending event of type $type", e)
        }
    }

    /**
     * Called by the events listener on [MigrateV1TokenEvent] to send the event.
     */
    private fun logMigrateV1TokenEvent(eventLogger: EventLogger, event: MigrateV1TokenEvent) {
        return when (event) {
            is MigrateV1TokenEvent.SDK.OperationFailed -> logSdkEvent(eventLogger,"migrate_v1_token_operation_failed") { json ->
                json.put("sdk_operation_id", event.operationId)
                // A failed migration sends no user id, and only a succeeded migration adds
                // mwm_user_id.
                json.put("sdk_message_error", event.sdkMessageError)
            }
            is MigrateV1TokenEvent.SDK.OperationStarted -> logSdkEvent(eventLogger,"migrate_v1_token_operation_started") { json ->
                json.put("sdk_operation_id", event.operationId)
            }
            is MigrateV1TokenEvent.SDK.OperationSucceeded -> logSdkEvent(eventLogger,"migrate_v1_token_operation_succeeded") { json ->
                json.put("sdk_operation_id", event.operationId)
                json.put("mwm_user_id", event.mwmUserId)
            }
        }
    }

    /**
     * Called by the events listener on [RefreshAccessTokenEvent] to send the event.
     */
    private fun logRefreshAccessTokenEvent(
        eventLogger: EventLogger,
        event: RefreshAccessTokenEvent
    ) {
        // Every refresh-access-token variant includes mwm_user_id, unlike sign-in and sign-up,
        // where only success has it.
        return when (event) {
            is RefreshAccessTokenEvent.SDK.OperationFailed -> logSdkEvent(eventLogger,"refresh_access_token_operation_failed") { json ->
                json.put("sdk_operation_id", event.operationId)
                json.put("mwm_user_id", event.mwmUserId)
                json.put("sdk_message_error", event.sdkMessageError)
            }
            is RefreshAccessTokenEvent.SDK.OperationStarted -> logSdkEvent(eventLogger,"refresh_access_token_operation_started") { json ->
                json.put("sdk_operation_id", event.operationId)
                json.put("mwm_user_id", event.mwmUserId)
            }
            is RefreshAccessTokenEvent.SDK.OperationSucceeded -> logSdkEvent(eventLogger,"refresh_access_token_operation_succeeded") { json ->
                json.put("sdk_operation_id", event.operationId)
                json.put("mwm_user_id", event.mwmUserId)
            }
        }
    }

    /**
     * Called by the events listener on [RefreshUserEvent] to send the event.
     */
    private fun logRefreshUserEvent(eventLogger: EventLogger, event: RefreshUserEvent) {
        // These events are logged under "refresh_user_state_…" subtypes, not "refresh_user_…".
        return when (event) {
            is RefreshUserEvent.SDK.OperationFailed -> logSdkEvent(eventLogger,"refresh_user_state_operation_failed") { json ->
                json.put("sdk_operation_id", event.operationId)
                json.put("mwm_user_id", event.mwmUserId)
                json.put("sdk_message_error", event.sdkMessageError)
            }
            is RefreshUserEvent.SDK.OperationStarted -> logSdkEvent(eventLogger,"refresh_user_state_operation_started") { json ->
                json.put("sdk_operation_id", event.operationId)
                json.put("mwm_user_id", event.mwmUserId)
            }
            is RefreshUserEvent.SDK.OperationSucceeded -> logSdkEvent(eventLogger,"refresh_user_state_operation_succeeded") { json ->
                json.put("sdk_operation_id", event.operationId)
                json.put("mwm_user_id", event.mwmUserId)
            }
        }
    }

    /**
     * All SDK related events are logged with the event type
     * account_kit#sdk#subType
     */
    private fun logSdkEvent(
        eventLogger: EventLogger,
        subType: String,
        closure: (JSONObject) -> Unit
    ) {
        // For example, subType "refresh_user_state_operation_failed" becomes
        // "account_kit#sdk#refresh_user_state_operation_failed".
        logEvent(eventLogger, "account_kit#sdk#$subType", closure)
    }

    /**
     * Called by the events listener on [SignInEvent] to send the event.
     */
    private fun logSignInSDKEvent(eventLogger: EventLogger, event: SignInEvent) {
        return when (event) {
            is SignInEvent.SDK.OperationFailed -> logSdkEvent(eventLogger,"sign_in_operation_failed") { json ->
                json.put("sdk_operation_id", event.operationId)
                // The provider id is the fixed string "mwm" here, while the third-party sign-in
                // events send the provider's name in the same key.
                json.put("auth_provider_id", "mwm")
                json.put("sdk_message_error", event.sdkMessageError)
            }
            is SignInEvent.SDK.OperationStarted -> logSdkEvent(eventLogger,"sign_in_operation_started") { json ->
                json.put("sdk_operation_id", event.operationId)
                json.put("auth_provider_id", "mwm")
            }
            is SignInEvent.SDK.OperationSucceeded -> logSdkEvent(eventLogger,"sign_in_operation_succeeded") { json ->
                json.put("sdk_operation_id", event.operationId)
                json.put("auth_provider_id", "mwm")
                // A user id exists only once sign-in has succeeded, so only this variant sends it.
                json.put("mwm_user_id", event.mwmUserId)
            }
        }
    }

    /**
     * Called by the events listener on [SignUpEvent] to send the event.
     */
    private fun logSignUpEvent(eventLogger: EventLogger, event: SignUpEvent) {
        return when (event) {
            is SignUpEvent.SDK.OperationFailed -> logSdkEvent(eventLogger,"sign_up_operation_failed") { json ->
                json.put("sdk_operation_id", event.operationId)
                // Sign-up uses the same key layout as sign-in, with its own sign_up_ subtypes.
                json.put("auth_provider_id", "mwm")
                json.put("sdk_message_error", event.sdkMessageError)
            }
            is SignUpEvent.SDK.OperationStarted -> logSdkEvent(eventLogger,"sign_up_operation_started") { json ->
                json.put("sdk_operation_id", event.operationId)
                json.put("auth_provider_id", "mwm")
            }
            is SignUpEvent.SDK.OperationSucceeded -> logSdkEvent(eventLogger,"sign_up_operation_succeeded") { json ->
                json.put("sdk_operation_id", event.operationId)
                json.put("auth_provider_id", "mwm")
                json.put("mwm_user_id", event.mwmUserId)
            }
        }
    }

    /**
     * Called by the events listener on [SignWithThirdPartyEvent] to send the event.
     */
    private fun singWithThirdParty(eventLogger: EventLogger, event: SignWithThirdPartyEvent) {
        // Third-party sign-in sends both provider-stage events (AuthProvider, with the
        // auth_provider prefix) and SDK-stage events (sdk prefix) under the same subtype names.
        // Its SDK failed, started and succeeded events therefore have exactly the same type as the
        // plain SignInEvent ones, and only the auth_provider_id value ("mwm" or a provider name)
        // tells them apart.
        return when (event) {
            is SignWithThirdPartyEvent.AuthProvider.OperationFailed -> logAuthProviderEvent(eventLogger,"sign_in_operation_failed") { json ->
                json.put("auth_provider_operation_id", event.operationId)
                json.put("auth_provider_id", event.thirdPartyType.providerName)
                json.put("auth_provider_error_message", event.sdkMessageError)
            }
            is SignWithThirdPartyEvent.AuthProvider.OperationStarted -> logAuthProviderEvent(eventLogger, "sign_in_operation_started") { json ->
                json.put("auth_provider_operation_id", event.operationId)
                json.put("auth_provider_id", event.thirdPartyType.providerName)
            }
            is SignWithThirdPartyEvent.AuthProvider.OperationSucceeded -> logAuthProviderEvent(eventLogger, "sign_in_operation_succeeded") { json ->
                json.put("auth_provider_operation_id", event.operationId)
                json.put("auth_provider_id", event.thirdPartyType.providerName)
            }
            is SignWithThirdPartyEvent.SDK.OperationConflictRaised -> logSdkEvent(eventLogger,"sign_in_operation_conflict_raised") { json ->
                json.put("sdk_operation_id", event.operationId)
                json.put("auth_provider_id", event.thirdPartyType.providerName)
            }
            is SignWithThirdPartyEvent.SDK.OperationConflictResolved -> logSdkEvent(eventLogger,"sign_in_operation_conflict_resolved") { json ->
                json.put("sdk_operation_id", event.operationId)
                json.put("auth_provider_id", event.thirdPartyType.providerName)
                // This nested when is also an expression, so it must map every ResolutionStrategy
                // constant; a new constant stops compiling until it is given a string here. For
                // example, ABORT is sent as "abort".
                json.put("conflict_resolution_strategy", when (event.conflictResolutionStrategy) {
                    SignWithThirdPartyEvent.SDK.OperationConflictResolved.ResolutionStrategy.CONTINUE -> "continue"
                    SignWithThirdPartyEvent.SDK.OperationConflictResolved.ResolutionStrategy.ABORT -> "abort"
                })
            }
            is SignWithThirdPartyEvent.SDK.OperationFailed -> logSdkEvent(eventLogger, "sign_in_operation_failed") { json ->
                json.put("sdk_operation_id", event.operationId)
                json.put("auth_provider_id", event.thirdPartyType.providerName)
                // This SDK-stage failure uses the sdk_message_error key, so the same kind of
                // failure has a different error key than the provider-stage failure at the top of
                // this when.
                json.put("sdk_message_error", event.sdkMessageError)
            }
            is SignWithThirdPartyEvent.SDK.OperationStarted -> logSdkEvent(eventLogger, "sign_in_operation_started") { json ->
                json.put("sdk_operation_id", event.operationId)
                json.put("auth_provider_id", event.thirdPartyType.providerName)
            }
            is SignWithThirdPartyEvent.SDK.OperationSucceeded -> logSdkEvent(eventLogger, "sign_in_operation_succeeded") { json ->
                json.put("sdk_operation_id", event.operationId)
                // Unlike SignInEvent, the succeeded variant here sends no mwm_user_id, only the
                // operation id and provider name.
                json.put("auth_provider_id", event.thirdPartyType.providerName)
            }
        }
    }
}
