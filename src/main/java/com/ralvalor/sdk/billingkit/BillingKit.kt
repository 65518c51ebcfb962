package com.ralvalor.sdk.billingkit

import android.app.Activity
import com.ralvalor.sdk.billingkit.api.duration.Duration
import com.ralvalor.sdk.billingkit.api.events.BillingEvent
import com.ralvalor.sdk.billingkit.api.product_details.ProductDetails
import com.ralvalor.sdk.billingkit.api.product_details.SubscriptionDetails
import com.ralvalor.sdk.billingkit.api.product_id.ProductId
import com.ralvalor.sdk.billingkit.api.product_order.ProductOrder
import com.ralvalor.sdk.billingkit.api.purchased_product.PurchasedProduct

/**
 * Gather utilities to handle in app billing.
 */
interface BillingKit {

    /**
     * Get useful Api to initialize all the SDK objects.
     */
    fun initialization(): InitializationApi

    /**
     * Get useful Api to get products details.
     */
    fun productDetails(): ProductDetailsApi

    /**
     * Get useful Api to purchase a product
     */
    fun productOrders(): ProductOrderApi

    /**
     * Get useful Api to list purchases
     */
    fun purchasedProducts(): PurchasedProductApi

    /**
     * Get analytics to observe sdk
     */
    fun analytics(): AnalyticsApi

    /**
     * Provides convenience functions for migrating from the previous SDK version.
     * ! You should avoid using them in new projects.
     */
    fun backwardCompatibility(): BackwardCompatibilityApi

    interface InitializationApi {

        /**
         * Start the initialization with the store. You should always wait the end of this
         * initialization before using the api.
         */
        fun startAsync()

        /**
         * Get the current initialization status.
         */
        val status: Status

        /**
         * Add a listener to the init status
         */
        fun addListener(listener: Listener)

        /**
         * Remove a listener from the init status
         */
        fun removeListener(listener: Listener)

        /**
         * The expected flow is Idle, then Initializing, then Initialized. A failed start still
         * ends in Initialized, with success set to false.
         */
        sealed interface Status {

            /**
             * The initialization has not yet started.
             */
            data object Idle : Status

            /**
             * The initialization is in progress.
             */
            data object Initializing : Status

            /**
             * The initialization is done.
             * @param success : Indicates if the initialization succeed.
             */
            data class Initialized(val success: Boolean) : Status

            companion object {

                /**
                 * Indicate if the initialization state has been reached
                 */
                fun isInitialized(status: Status): Boolean {
                    // An exhaustive when over the sealed Status, so adding a new Status stops the
                    // build here until it is classified. Initialized counts regardless of success,
                    // so callers must still read success to know if the start worked.
                    return when (status) {
                        Idle,
                        Initializing,
                        -> false

                        is Initialized -> true
                    }
                }
            }
        }

        /**
         * A fun interface, so a lambda can be passed. Keep the same instance if it has to be
         * removed later.
         */
        fun interface Listener {
            /**
             * Called when a new status is emitted
             */
            fun onStatusChanged(newStatus: Status)
        }
    }

    interface ProductDetailsApi {
        /**
         * Get productDetails from productIds
         *  @param ids [ProductId] to fetch
         *  @param callback [QueryCallback] to receive the result
         */
        fun queryAsync(ids: List<ProductId>, callback: QueryCallback)

        /**
         * A fun interface, so the result can be handled with a lambda.
         */
        fun interface QueryCallback {
            fun onResult(result: QueryResult)
        }

        /**
         * Get product details from productIds
         *  @param ids [ProductId] to fetch
         */
        fun query(ids: List<ProductId>): QueryResult

        /**
         * Error carries no cause. Callers can only retry or give up. Success holds the details
         * that were returned.
         */
        sealed interface QueryResult {
            data object Error : QueryResult

            data class Success(val detailsList: List<ProductDetails>) : QueryResult
        }

        /**
         * Get the list of product details fetched before by query
         */
        fun getAll(): List<ProductDetails>

        /**
         * Get a specific [ProductDetails] by its id.
         *  return the matching query or null if none was fetched.
         */
        fun get(productId: ProductId): ProductDetails?
    }

    interface ProductOrderApi {
        fun purchaseAsync(activity: Activity, order: ProductOrder, callback: PurchaseCallback)

        /**
         * Only a Boolean comes back, so the reason for a failure is not passed to the caller.
         */
        fun interface PurchaseCallback {
            fun onResult(success: Boolean)
        }
    }

    interface PurchasedProductApi {

        /**
         * Get the cache of every available [PurchasedProduct].
         */
        fun getAll(): List<PurchasedProduct>

        /**
         * Eagerly force a [PurchasedProduct] to be consumed.
         * If the product cannot be consumed the callback receives [false].
         *
         * This task is asynchronous.
         */
        fun consumeAsync(
            purchasedProduct: PurchasedProduct,
            callback: ConsumeCallback,
        )

        /**
         * Receives false when the product cannot be consumed, as described on consumeAsync.
         */
        fun interface ConsumeCallback {
            fun onResult(success: Boolean)
        }

        /**
         * Eagerly force a [PurchasedProduct] to be consumed.
         * Immediately returns the result.
         */
        fun consume(purchasedProduct: PurchasedProduct): Boolean

        /**
         * Manually ask to re fetch the state.
         * If there is any active connect and transaction the list is automatically
         * refresh.
         */
        fun refreshAsync()

        /**
         * Add a listener to any purchased product event.
         */
        fun addListener(listener: Listener)

        /**
         * Counterpart to addListener. Pass the same instance that was added.
         */
        fun removeListener(listener: Listener)

        /**
         * Observe the [PurchasedProductApi] !
         */
        fun interface Listener {

            /**
             * Called to notify a change in the [PurchasedProduct]
             * BillingKit does it to refresh the available product list
             * You should check if the [purchasedProducts] are owned
             * A purchased product could be not consumed by the store, in this case
             * you have to consume it.
             *
             * Monitor each [PurchasedProduct] state to know their lifecycle.
             */
            fun onPurchasedProductChanged(purchasedProducts: List<PurchasedProduct>)
        }
    }

    interface AnalyticsApi {
        /**
         * Add a listener related to the billing tracker.
         * They are events emitted by the SDK to know on what data they are called.
         */
        fun addListener(listener: Listener)

        /**
         * Remove a listener related to the billing tracker.
         */
        fun removeListener(listener: Listener)

        /**
         * Each emitted BillingEvent is handed to the listener as it occurs.
         */
        fun interface Listener {
            fun onEventEmitted(event: BillingEvent)
        }
    }

    /**
     * Provides backward compatibility to any old iap.
     * Avoid to use theser in new projects.
     */
    interface BackwardCompatibilityApi {

        /**
         * Get Billing period from subscription details
         */
        fun computeBillingPeriod(subscriptionDetails: SubscriptionDetails): BillingPeriod

        /**
         * Get the number of free trial days from a subscription details
         * If there is no free trial the result will be 0.
         */
        fun computeNumberOfFreeTrialDays(subscriptionDetails: SubscriptionDetails): Int

        /**
         * Build an order for the give details.
         * Here the subs are taken regardless of the plans.
         * The BillingFlow will use the first into the PlanAndOffers list.
         */
        fun getOrder(details: ProductDetails): ProductOrder?

        /**
         * Get the Billing period from the base plan duration
         */
        sealed interface BillingPeriod {

            // The named cases carry no data. Only Custom holds a Duration.
            data object Weekly : BillingPeriod
            data object Monthly : BillingPeriod
            data object Quarterly : BillingPeriod
            data object HalfYearly : BillingPeriod
            // Holds the full Duration, which the named periods do not. Callers handling this case
            // must read it to know the length.
            data class Custom(val duration: Duration) : BillingPeriod
            data object Yearly : BillingPeriod
        }
    }
}
