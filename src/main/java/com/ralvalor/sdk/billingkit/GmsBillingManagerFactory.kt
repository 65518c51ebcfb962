/*
 * Builds a GmsStoreService that shares the given event bus and override parameters. Its
 * GmsBillingService creates BillingClient instances through a factory lambda, which runs only when
 * the client is needed.
 */
package com.ralvalor.sdk.billingkit

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import com.ralvalor.sdk.billingkit.internal.events.EventBus

internal class GmsBillingManagerFactory(
    context: Context,
    private val eventBus: EventBus,
    private val overrideParameters: BillingConfig.OverrideParameters
) {
    /**
     * Only the application context is stored, so an Activity passed in is not retained by the
     * factory or by the clients it builds.
     */
    private val context: Context = context.applicationContext

    fun createClientFactory(): GmsStoreService {
        // The lambda runs each time GmsBillingService.initClient is called. Each call builds a new
        // client with pending purchases enabled, wired to the listener the service passes in.
        val billingClientFactory = GmsBillingService.BillingClientFactory { purchasesUpdatedListener: PurchasesUpdatedListener ->
            BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build()
        }
        return GmsStoreService(
            GmsBillingService(billingClientFactory),
            eventBus,
            overrideParameters
        )
    }

}
