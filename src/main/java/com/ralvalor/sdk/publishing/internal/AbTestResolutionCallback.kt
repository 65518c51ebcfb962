/*
 * Receives the resolver's result for one named AB test and either hands the variation to a
 * per-request callback or broadcasts the resolved key and variation to the listeners of each
 * notifier's owner.
 */
package com.ralvalor.sdk.publishing.internal

import com.ralvalor.sdk.abtestkit.AbTest
import com.ralvalor.sdk.abtestkit.AbTestResolver

/**
 * Internal callback that forwards AB test resolution information to the listeners.
 */
internal class AbTestResolutionCallback(
    val owner: AbTestManager,
    val abTestName: String,
    val variationCallback: ((String) -> Unit)?,
) : AbTestResolver.Callback {

    override fun onVariationResolved(abTest: AbTest) {
        val test =
            owner.abTestResolver.getResolvedAbTest(abTestName)

        // A supplied callback replaces the broadcast, so listeners hear nothing in that case.
        if (variationCallback != null) {
            variationCallback.invoke(abTest.variation)
        } else {
            owner.listeners.forEach { notifier ->
                val key = test.key
                val variation = test.variation
                // Notify Publishing listeners.
                val core = notifier.owner
                // Holding the list's monitor stops code that locks the same list from changing it
                // mid-loop.
                synchronized(core.listeners) {
                    core.listeners.forEach { listener ->
                        listener.onAbTestResolved(key, variation)
                    }
                }
            }
        }
    }

    override fun onInternalError(exception: Exception) {}
}
