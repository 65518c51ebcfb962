/*
 * Builds the billing kit for the app and hands the same one back on every request. At construction
 * it looks up by reflection which store graph, GMS or HMS, is present, and instantiates it with
 * the application context, a shared event bus and the override parameters. The first getBillingKit
 * call builds a BillingKitImpl from that graph's store service, parser and converter, plus
 * validator, repository and catalog factories. It may then wrap the kit with config.proxyFactory
 * and, outside production builds, with a BillingKitProxy, and caches the result for later calls.
 */
package com.ralvalor.sdk.billingkit

import android.content.Context
import com.ralvalor.sdk.basekit.Precondition
import com.ralvalor.sdk.basekit.device_type.MobileService
import com.ralvalor.sdk.billingkit.internal.BillingKitImpl
import com.ralvalor.sdk.billingkit.internal.events.EventBus
import com.ralvalor.sdk.billingkit.internal.store_service.StoreService
import com.ralvalor.sdk.billingkit.internal.transaction.NoOpTransactionValidator
import com.ralvalor.sdk.billingkit.internal.transaction.ProxyTransactionValidator
import com.ralvalor.sdk.billingkit.internal.transaction.ServerTransactionValidator
import com.ralvalor.sdk.billingkit.internal.transaction.SharedPreferencesVerifiedTransactionRepository
import com.ralvalor.sdk.billingkit.internal.transaction.TransactionValidatorConverter
import com.ralvalor.sdk.billingkit.internal.transaction.VerifiedTransactionParser
import com.ralvalor.sdk.billingkit.internal.transaction.VerifiedTransactionRepository
import com.ralvalor.sdk.plumbing.network.NetworkPlumbing
import dallalia.Base64XorCipher
import dallalia.BillingEventBus
import dallalia.BillingKitProxy
import dallalia.DeviceInfo
import dallalia.InMemoryProductDetailsRepository
import dallalia.InitializationStatusListener
import dallalia.ProductCatalogProvider
import dallalia.PurchasedProductListener
import dallalia.TransactionRepositoryProvider
import dallalia.TransactionValidatorFactory
import java.lang.reflect.InvocationTargetException
import okhttp3.OkHttpClient

class BillingModule @JvmOverloads constructor(
    private val config: BillingConfig,
    private val okHttpClient: OkHttpClient = NetworkPlumbing.sharedOkHttpClient
) {
    /**
     * Must stay declared above the init block: Kotlin runs property initializers and init blocks
     * in textual order, so moving it below would hand a null event bus to the graph.
     */
    private val eventBus: BillingEventBus = BillingEventBus()
    /**
     * Fixed for the module's lifetime, so the store service and the parser and converter used by
     * every kit come from one graph instance.
     */
    private val internalGraph: InternalGraph

init {
        internalGraph = instantiateInternalGraph(
            config.application,
            eventBus,
            config.overrideParameters
        )
    }

    internal interface InternalGraph {
        fun getVerifiedTransactionParser(): VerifiedTransactionParser
        fun getStoreService(): StoreService
        fun getTransactionValidatorConverter(): TransactionValidatorConverter
    }

    /**
     * Written only inside getBillingKit under synchronized(this), and cached there after the first
     * build.
     */
    private var billingKit: BillingKit? = null

    /**
     * Each invocation of the returned provider yields a new, empty
     * InMemoryProductDetailsRepository rather than a shared one.
     */
    private fun createProductDetailsRepositoryFactory(): ProductCatalogProvider {
        return ProductCatalogProvider {
            InMemoryProductDetailsRepository()
        }
    }

    // The store implementation (GMS or HMS) is picked from whichever graph class is on the classpath.
    private fun instantiateInternalGraph(
        context: Context,
        eventBus: EventBus,
        overrideParameters: BillingConfig.OverrideParameters
    ): InternalGraph {
        val gmsImplementationType =
            classForNameOrNull("com.ralvalor.sdk.billingkit.GmsBillingGraph")
        val hmsImplementationType =
            classForNameOrNull("com.ralvalor.sdk.billingkit.HmsBillingGraph")

        // Having both graph classes is rejected before choosing, so GMS is never silently
        // preferred when HMS is also present.
        if (gmsImplementationType != null && hmsImplementationType != null) {
            throw IllegalStateException("Your application cannot depends on both GMS and HMS implementation of billing-kit")
        }

        return when {
            gmsImplementationType != null -> {
                instantiateInternalGraph(
                    gmsImplementationType,
                    context,
                    eventBus,
                    overrideParameters
                )
            }
            hmsImplementationType != null -> {
                instantiateInternalGraph(
                    hmsImplementationType,
                    context,
                    eventBus,
                    overrideParameters
                )
            }
            else -> throw IllegalStateException("Your application should depends on GMS or HMS implementation of billing-kit")
        }
    }

    private fun instantiateInternalGraph(
        clazz: Class<*>,
        context: Context,
        eventBus: EventBus,
        overrideParameters: BillingConfig.OverrideParameters
    ): InternalGraph {
        // getConstructor finds only a public constructor taking exactly (Context, EventBus,
        // OverrideParameters), so a graph class must declare that signature.
        return try {
            val constructor = clazz.getConstructor(
                Context::class.java,
                EventBus::class.java,
                BillingConfig.OverrideParameters::class.java
            )
            // A class that does not implement InternalGraph fails this cast with a
            // ClassCastException, which none of the catch clauses below wrap.
            constructor.newInstance(
                context,
                eventBus,
                overrideParameters
            ) as InternalGraph
        } catch (e: NoSuchMethodException) {
            throw IllegalStateException(e)
        } catch (e: IllegalAccessException) {
            throw IllegalStateException(e)
        } catch (e: InstantiationException) {
            throw IllegalStateException(e)
        } catch (e: InvocationTargetException) {
            // An exception thrown inside the graph's own constructor arrives here, and the
            // InvocationTargetException becomes the cause of the IllegalStateException.
            throw IllegalStateException(e)
        }
    }

    /**
     * A missing class is reported as null instead of an exception, so the caller can test which
     * store graph is present.
     */
    private fun classForNameOrNull(className: String): Class<*>? {
        return try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            null
        }
    }

    private fun createMWMBillingKit(): BillingKit {
        val application = config.application
        // The repository is built each time the provider is invoked, not here, and uses the parser
        // of the graph picked at construction.
        val transactionRepositoryProvider = TransactionRepositoryProvider {
            createVerifiedTransactionRepository(application, internalGraph.getVerifiedTransactionParser())
        }
        val fakePurchaseActivated = config.isFakePurchaseActivated
        return BillingKitImpl(
            internalGraph.getStoreService(),
            eventBus,
            TransactionValidatorFactory { repository ->
                ProxyTransactionValidator(
                    ServerTransactionValidator(
                        config,
                        okHttpClient,
                        repository,
                        internalGraph.getTransactionValidatorConverter()
                    ),
                    NoOpTransactionValidator(),
                    config.transactionProductTypeDisabled
                )
            },
            createProductDetailsRepositoryFactory(),
            transactionRepositoryProvider,
            fakePurchaseActivated
        )
    }

    private fun createVerifiedTransactionRepository(
        context: Context,
        verifiedTransactionParser: VerifiedTransactionParser
    ): VerifiedTransactionRepository {
        Precondition.checkNotNull(context)
        val preferences = context.getSharedPreferences(
            when (config.mobileService) {
                // HMS and every other mobile service write to different preference files, so their
                // stored verified transactions stay apart.
                MobileService.HMS -> "billingkit_verified_purchased_product_hms"
                else -> "billingkit_verified_purchased_product"
            },
            Context.MODE_PRIVATE
        )
        return SharedPreferencesVerifiedTransactionRepository(
            preferences,
            DeviceInfo.deviceName,
            object : SharedPreferencesVerifiedTransactionRepository.StringCodec {
                override fun decode(value: String, xorKey: String): String {
                    return Base64XorCipher.decrypt(value, xorKey)
                }

                override fun encode(value: String, xorKey: String): String {
                    return Base64XorCipher.encrypt(value, xorKey)
                }
            },
            verifiedTransactionParser
        )
    }

    /**
     * Runs only for non-production builds and wraps the kit last, so the BillingKitProxy sits
     * outside any kit made by config.proxyFactory.
     */
    private fun installThreadingHelpers(billingKit: BillingKit): BillingKit {
        val billingKitProxy = BillingKitProxy(billingKit)
        billingKitProxy.initialization().addListener(InitializationStatusListener())
        billingKitProxy.purchasedProducts().addListener(PurchasedProductListener())
        return billingKitProxy
    }

    /**
     * Double construction is avoided by locking on this, so concurrent first calls build just one
     * kit.
     */
    fun getBillingKit(): BillingKit = synchronized(this) {
        if (billingKit == null) {
            val proxyFactory = config.proxyFactory
            billingKit = if (proxyFactory == null) {
                createMWMBillingKit()
            } else {
                // createMWMBillingKit runs first and its result goes to the proxy factory, which
                // returns the kit that gets stored.
                proxyFactory.invoke(createMWMBillingKit())
            }
            if (!config.isProductionBuild) {
                billingKit = installThreadingHelpers(billingKit!!)
            }
        }

        return@synchronized billingKit!!
    }
}
