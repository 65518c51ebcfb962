package com.ralvalor.sdk.publishing.internal

import com.ralvalor.sdk.abtestkit.AbTestResolver
import com.ralvalor.sdk.eventkit.EventModule

/**
 * Holds the ads kit resolver, queued tasks and entries by key.
 */
internal class AbTestManager(
    val eventModule: EventModule,
    val baseConfigManager: BaseConfigManager,
) {
    lateinit var abTestResolver: AbTestResolver

    /** True once initialize has installed the resolver. */
    val isInitialized get() = this::abTestResolver.isInitialized

    /** Owners whose listeners hear each resolved A/B test. */
    val listeners = mutableListOf<InventoryNotifier>()
    /**
     * Each queued task is an extension lambda run with this manager as its receiver.
     */
    private val pendingTasks: MutableList<AbTestManager.() -> Unit> = mutableListOf()
    val entriesByKey: MutableMap<String, List<String>> = mutableMapOf()
}
