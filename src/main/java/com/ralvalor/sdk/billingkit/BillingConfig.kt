/*
 * Describes how billing runs for one app. Builder gathers the choices: fake purchases, product
 * types with transaction verification disabled, an optional proxy factory and override parameters.
 * Builder.build then joins them with a BaseConfig. The constructor is private, so build is the
 * only way to get a BillingConfig. Most properties forward to the BaseConfig, while the disabled
 * types are copied at build time and again on each read.
 */
package com.ralvalor.sdk.billingkit

import android.app.Application
import com.ralvalor.sdk.basekit.BaseConfig
import com.ralvalor.sdk.basekit.device_type.MobileService
import dallalia.ProductType

class BillingConfig private constructor(
    private val baseConfig: BaseConfig,
    private val fakePurchaseActivated: Boolean,
    private val disabledProductTypes: List<ProductType>,
    val proxyFactory: ProxyFactory?,
    val overrideParameters: OverrideParameters,
) {
    /**
     * Returns a new list on every read, so callers cannot change the stored types. Its order is
     * the order in which the builder first received each type.
     */
    val transactionProductTypeDisabled: List<ProductType>
        get() = disabledProductTypes.toList()

    val isFakePurchaseActivated: Boolean
        get() = fakePurchaseActivated

    /**
     * True exactly when BaseConfig reports a non-debug build.
     */
    val isProductionBuild: Boolean
        get() = !baseConfig.isDebug

    val application: Application
        get() = baseConfig.app

    val appId: String
        get() = baseConfig.appId

    val appToken: String
        get() = baseConfig.appToken

    val appVersionName: String
        get() = baseConfig.appVersionName

    val sdkVersionName: String
        get() = "5.03.00"

    val mobileService: MobileService
        get() = baseConfig.mobileService

    val installationId: String
        get() = baseConfig.installationId

    class Builder {
        /**
         * A LinkedHashSet drops repeated types and keeps first-insertion order. For example,
         * calling disableForSubscriptions and then disableForAllProducts yields [SUBSCRIPTION,
         * MANAGED_PRODUCT].
         */
        private val transactionProductTypeDisabled = LinkedHashSet<ProductType>()
        private var fakePurchaseActivated = false
        private var proxyFactory: ProxyFactory? = null
        /**
         * Offers is null here, so no eligibility override is set unless setOverrideParameters
         * replaces this value.
         */
        private var overrideParameters: OverrideParameters = OverrideParameters(null)

        /**
         * Open a config to check some skus order
         */
        fun transactionVerifications(block: TransactionVerifications.() -> Unit): Builder {
            // The block runs at once against the shared verifications object, so its calls write
            // straight into transactionProductTypeDisabled.
            block.invoke(verifications)
            return this
        }

        /**
         * Activate fake purchase ability.
         */
        fun enableFakePurchases(): Builder {
            fakePurchaseActivated = true
            return this
        }

        fun setProxyInstaller(proxyFactory: ProxyFactory?): Builder {
            this.proxyFactory = proxyFactory
            return this
        }

        /**
         * Properties are initialized in declaration order during construction, so the set this
         * object writes to already exists before any builder method can run.
         */
        private val verifications =
            object : TransactionVerifications {
                // Adds MANAGED_PRODUCT and then SUBSCRIPTION through the single-type methods. A
                // type that is already present stays in its earlier position.
                override fun disableForAllProducts() {
                    disableForManagedProducts()
                    disableForSubscriptions()
                }

                override fun disableForSubscriptions() {
                    transactionProductTypeDisabled.add(ProductType.SUBSCRIPTION)
                }

                override fun disableForManagedProducts() {
                    transactionProductTypeDisabled.add(ProductType.MANAGED_PRODUCT)
                }
            }

        fun setOverrideParameters(overrideParameters: OverrideParameters): Builder {
            this.overrideParameters = overrideParameters
            return this
        }

        /**
         * Each call copies the current set into a new list, so types disabled later on this
         * builder do not reach configs already built, and one builder can build several configs.
         */
        fun build(baseConfig: BaseConfig): BillingConfig {
            return BillingConfig(
                baseConfig = baseConfig,
                fakePurchaseActivated = fakePurchaseActivated,
                disabledProductTypes = transactionProductTypeDisabled.toList(),
                proxyFactory = proxyFactory,
                overrideParameters = overrideParameters,
            )
        }

        /**
         * Transaction verification object. Use them to verify Skus before the purchase
         */
        interface TransactionVerifications {
            /**
             * Disable sku verification if the product is a product managed by google.
             */
            fun disableForManagedProducts()

            /**
             * Disable sku verification if the product is a subscription.
             */
            fun disableForSubscriptions()

            /**
             * Disable sku verification for all products.
             */
            fun disableForAllProducts()
        }
    }

    data class OverrideParameters(val offers: Offers?) {

        /**
         * Sealed with two objects, so an exhaustive when over offers handles EligibleToFreeTrial,
         * NotEligibleToFreeTrial and the null case.
         */
        sealed interface Offers {

            /**
             * {@code OverrideParameters(offers= Offers.EligibleToFreeTrial)}
             * override the free trial eligibility for all subscriptions in the app.
             */
            data object EligibleToFreeTrial : Offers
            /**
             * {@code OverrideParameters(offers= Offers.NotEligibleToFreeTrial)}
             * override the free trial eligibility for all subscriptions in the app.
             */
            data object NotEligibleToFreeTrial : Offers
        }
    }

    /**
     * Maps a BillingKit to a BillingKit; this config only stores the factory and never calls it.
     */
    fun interface ProxyFactory {
        fun invoke(currentBillingKit: BillingKit): BillingKit
    }
}
