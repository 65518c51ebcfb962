/*
 * Supplies the GMS versions of the billing graph's parts: the store service, the transaction
 * validator converter and the verified transaction parser. BillingModule finds this class by its
 * fully qualified name through reflection and calls its three-argument constructor. For that
 * reason, renaming or moving it, or changing the constructor's parameters, breaks that lookup.
 */
package com.ralvalor.sdk.billingkit

import android.content.Context
import com.ralvalor.sdk.billingkit.internal.events.EventBus
import com.ralvalor.sdk.billingkit.internal.store_service.StoreService
import com.ralvalor.sdk.billingkit.internal.transaction.TransactionValidatorConverter
import com.ralvalor.sdk.billingkit.internal.transaction.VerifiedTransactionParser
import torrevel.DefaultTransactionValidatorConverter
import torrevel.JsonVerifiedTransactionParser

@Suppress("unused")
internal class GmsBillingGraph(
    context: Context,
    eventBus: EventBus,
    overrideParameters: BillingConfig.OverrideParameters
) : BillingModule.InternalGraph {
    private val gmsBillingManager: GmsStoreService
    private val transactionValidatorConverter: DefaultTransactionValidatorConverter
    private val verifiedTransactionParser: JsonVerifiedTransactionParser

    override fun getStoreService(): StoreService = gmsBillingManager

    override fun getTransactionValidatorConverter(): TransactionValidatorConverter =
        transactionValidatorConverter

    override fun getVerifiedTransactionParser(): VerifiedTransactionParser =
        verifiedTransactionParser

    /**
     * The parts are built once here and each getter returns the same instance every time.
     */
    init {
        val billingManagerFactory = GmsBillingManagerFactory(
            context,
            eventBus,
            overrideParameters
        )
        // The factory gets the context, event bus and override parameters, and the store service
        // it creates is what getStoreService exposes.
        gmsBillingManager = billingManagerFactory.createClientFactory()
        transactionValidatorConverter = DefaultTransactionValidatorConverter()
        verifiedTransactionParser = JsonVerifiedTransactionParser()
    }
}
