package com.ralvalor.sdk.publishing.internal

import com.ralvalor.sdk.abtestkit.AbTestResolver
import com.ralvalor.sdk.eventkit.EventModule

/**
 * Holds the ads kit resolver, queued tasks and entries by key.
 */
internal class AbTestManager(
    private val eventModule: EventModule,
    private val baseConfigManager: BaseConfigManager,
) {
    private var abTestResolver: AbTestResolver? = null
    /**
     * Each queued task is an extension lambda run with this manager as its receiver.
     */
    private val pendingTasks: MutableList<AbTestManager.() -> Unit> = mutableListOf()
    private val entriesByKey: MutableMap<String, Any> = mutableMapOf()
}
