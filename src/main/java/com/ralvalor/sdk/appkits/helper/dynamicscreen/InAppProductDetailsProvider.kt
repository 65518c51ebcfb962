/*
 * Adapts billing-kit product details to the dynamic screen's product-details types.
 * getInAppProductDetails reads details synchronously by id and copies a subscription or a managed
 * product field by field into the dynamic screen classes. It also adds localized labels for known
 * billing periods from string resources. queryInAppProductDetails starts an asynchronous billing
 * query and posts only its outcome to the given handler. The callback therefore learns success or
 * failure but receives no product data itself.
 */
package com.ralvalor.sdk.appkits.helper.dynamicscreen

import android.content.Context
import android.os.Handler
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppManagedProductDetails
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductDetails
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductDetailsProvider.QueryInAppProductDetailsCallback
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductId
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppSubscriptionDetails
import com.ralvalor.sdk.billingkit.BillingKit
import com.ralvalor.sdk.billingkit.api.product_details.ManagedProductDetails
import com.ralvalor.sdk.billingkit.api.product_details.SubscriptionDetails
import com.ralvalor.sdk.billingkit.api.product_id.ProductId

/**
 * The class shares its simple name with the interface it implements, so the supertype has to be
 * written fully qualified.
 */
class InAppProductDetailsProvider(
    context: Context,
    private val mainHandler: Handler,
    private val billingKit: BillingKit
) : com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductDetailsProvider {

    /**
     * Only the application context is kept, so any Activity passed in is not held by the provider.
     * It is used solely for getString.
     */
    private val applicationContext = context.applicationContext

    /**
     * Maps whatever billingKit.productDetails().get returns for the id, and a null from get
     * becomes null here. The when has no else branch, so a new details subtype needs its own
     * branch before it compiles.
     */
    override fun getInAppProductDetails(inAppProductId: InAppProductId): InAppProductDetails? {
        // Both id types wrap a plain string, so conversion copies value in each direction. The
        // returned id is rebuilt from the billing details' productId, not taken from the argument.
        val billingProductDetails = billingKit.productDetails().get(ProductId(inAppProductId.value))

        return when (billingProductDetails) {
            is SubscriptionDetails ->
                InAppSubscriptionDetails(
                    inAppProductId = InAppProductId(billingProductDetails.productId.value),
                    offers = billingProductDetails.offers.map {
                        // Each offer keeps its own product id, token, tags and base plan. Pricing
                        // phases are mapped in billing-list order, so a phase index in the result
                        // matches the same index in the source.
                        InAppSubscriptionDetails.Offer(
                            id = it.id,
                            basePlanId = it.basePlanId,
                            token = it.token,
                            inAppProductId = InAppProductId(it.productId.value),
                            tags = it.tags,
                            pricingPhases = it.pricingPhases.map {
                                // Here `it` is the pricing phase and shadows the offer's `it`. The
                                // billing period is an ISO 8601 duration. Only P1W, P1M, P3M, P6M
                                // and P1Y get localized labels, and any other value, such as
                                // "P2W", is shown raw. billingPeriod and billingPeriodPluralizable use the
                                // same mapping, so they are always equal.
                                InAppSubscriptionDetails.PricingPhase(
                                    billingCycleCount = it.billingCycleCount,
                                    billingPeriod = it.billingPeriod,
                                    formattedPrice = it.formattedPrice,
                                    priceAmountMicros = it.priceAmountMicros,
                                    currencyCode = it.currencyCode,
                                    recurrenceCode = when (it.recurrenceCode) {
                                        // Recurrence modes map one to one by name. The when is
                                        // exhaustive with no else, so a new billing mode fails to
                                        // compile until it is mapped here.
                                        SubscriptionDetails.PricingPhase.RecurrenceMode.FINITE_RECURRING ->
                                            InAppSubscriptionDetails.PricingPhase.RecurrenceMode.FINITE_RECURRING
                                        SubscriptionDetails.PricingPhase.RecurrenceMode.INFINITE_RECURRING ->
                                            InAppSubscriptionDetails.PricingPhase.RecurrenceMode.INFINITE_RECURRING
                                        SubscriptionDetails.PricingPhase.RecurrenceMode.NON_RECURRING ->
                                            InAppSubscriptionDetails.PricingPhase.RecurrenceMode.NON_RECURRING
                                        SubscriptionDetails.PricingPhase.RecurrenceMode.UNKNOWN ->
                                            InAppSubscriptionDetails.PricingPhase.RecurrenceMode.UNKNOWN
                                    },
                                    i18n = InAppSubscriptionDetails.PricingPhase.I18n(
                                        billingPeriod = when (it.billingPeriod) {
                                            "P1M" -> applicationContext.getString(R.string.dynamic_screen_helper_subscription_length_monthly)
                                            "P1W" -> applicationContext.getString(R.string.dynamic_screen_helper_subscription_length_weekly)
                                            "P1Y" -> applicationContext.getString(R.string.dynamic_screen_helper_subscription_length_yearly)
                                            "P3M" -> applicationContext.getString(R.string.dynamic_screen_helper_subscription_length_quaterly)
                                            "P6M" -> applicationContext.getString(R.string.dynamic_screen_helper_subscription_length_half_yearly)
                                            else -> it.billingPeriod
                                        },
                                        billingPeriodPluralizable = when (it.billingPeriod) {
                                            "P1M" -> applicationContext.getString(R.string.dynamic_screen_helper_subscription_length_monthly)
                                            "P1W" -> applicationContext.getString(R.string.dynamic_screen_helper_subscription_length_weekly)
                                            "P1Y" -> applicationContext.getString(R.string.dynamic_screen_helper_subscription_length_yearly)
                                            "P3M" -> applicationContext.getString(R.string.dynamic_screen_helper_subscription_length_quaterly)
                                            "P6M" -> applicationContext.getString(R.string.dynamic_screen_helper_subscription_length_half_yearly)
                                            else -> it.billingPeriod
                                        }
                                    )
                                )
                            }
                        )
                    }
                )

            is ManagedProductDetails ->
                InAppManagedProductDetails(
                    inAppProductId = InAppProductId(billingProductDetails.productId.value),
                    formattedPrice = billingProductDetails.formattedPrice,
                    currencyCode = billingProductDetails.currencyCode,
                    priceAmountMicros = billingProductDetails.priceAmountMicros
                )

            // An id the billing kit has no details for yields null rather than an empty details
            // object.
            null -> null
        }
    }

    /**
     * The requested ids are converted in order and passed on as one list. An empty list still goes
     * to queryAsync, and its result is reported the same way.
     */
    override fun queryInAppProductDetails(
        inAppProductIds: List<InAppProductId>,
        callback: QueryInAppProductDetailsCallback
    ) {
        val billedProductIds = inAppProductIds.map { ProductId(it.value) }

        // Whatever thread queryAsync completes on, posting to mainHandler runs the callback on
        // that handler's looper thread.
        billingKit.productDetails().queryAsync(billedProductIds) {
            mainHandler.post { callback.notifyQueryResult(it) }
        }
    }

    companion object {
        /**
         * Reduces the query result to a bare signal: Success calls onSucceeded and Error calls
         * onFailed. Any data or error detail carried by the result is dropped.
         */
        private fun QueryInAppProductDetailsCallback.notifyQueryResult(
            queryResult: BillingKit.ProductDetailsApi.QueryResult
        ) {
            when (queryResult) {
                is BillingKit.ProductDetailsApi.QueryResult.Success -> onSucceeded()
                is BillingKit.ProductDetailsApi.QueryResult.Error -> onFailed()
            }
        }
    }
}
