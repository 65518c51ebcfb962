package com.ralvalor.android.sdk.dynamic_screen.page_container

import android.app.Activity

import com.ralvalor.android.sdk.dynamic_screen.main.Listener

import rendaria.DynamicConfiguration
import rendaria.SynchronizationController
import rendaria.DynamicScreenSession
import rendaria.PageContainerNavigator

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Default implementation of [PageContainerManager].
 */
internal class PageContainerManagerImpl (
    private val synchronizationManager: SynchronizationController,
    private val layerPlacementManager: DynamicScreenSession,
    private val pageManagerInternal: PageContainerNavigator
) : PageContainerManager {

    /** Listeners to notify of changes to the list of SKUs to be acquired for a placement. */
    private val skusForPlacementListeners = CopyOnWriteArrayList<PageContainerManager.SkusForPlacementListener>()

    /**
     * Registered during construction so SKU listeners hear every sync report from the start. This
     * registration is never removed.
     */
    init {
        registerSynchronizationListener(synchronizationManager)
    }

    private fun registerSynchronizationListener(synchronizationManager: SynchronizationController) {
        synchronizationManager.addListener(object : SynchronizationController.FailureListener {
            /**
             * Notifies the SKU listeners whenever the synchronization reports back.
             *
             * @param previousStatus state of the sync before the sync was requested
             */
            override fun onRequestFailed(previousStatus: SynchronizationController.SyncStatus, reason: Listener.PlacementLayerRequestFailedReason?) {
                // The synchronizer calls onRequestFailed on every change of its state, a success
                // included. SKU listeners receive no data and must call getSkusForPlacement again.
                notifySkusForPlacementListeners()
            }
        })
    }

    override fun addSkusForPlacementListener(listener: PageContainerManager.SkusForPlacementListener) {
        // Keeps each listener at most once, so adding it again gives no second notification.
        if (skusForPlacementListeners.contains(listener)) return
        skusForPlacementListeners.add(listener)
    }

    override val currentNavigationPackId: String?
        get() {
            // A null configuration gives a null id.
            val configuration = synchronizationManager.synchronizer
            val uuid = configuration?.navigationPack?.navigationPackId
            return uuid
        }

    override fun getSkusForPlacement(placementKey: String): List<String> {

        // Check that an update has been successfully performed
        val configuration = synchronizationManager.synchronizer ?: return emptyList()

        // Find the placement among these related to the pack from configuration
        val navigationGraph = configuration.navigationPack.placementKeyToNavigationGraph[placementKey] ?: return emptyList()

        // Gather the collection of pages of the navigation graph
        val pageUuids = LinkedHashSet<String>()
        // Root page first, then every navigation target. The LinkedHashSet drops repeated uuids
        // and keeps that order.
        pageUuids.add(navigationGraph.rootPageContainerUuid)
        pageUuids.addAll(navigationGraph.navigationTargetToPageContainerUuid.values)

        // Get the map of all the pages available for the last updated configuration
        val pagesMap = configuration.pageContainerUuidsToPageContainer

        // Gather all the pages from the uuids contained in the current graph
        val pages = ArrayList<DynamicConfiguration.PageContainer>()
        // Uuids with no entry in pageContainersMap are skipped without error.
        pageUuids.forEach { uuid ->
            pagesMap[uuid]?.let {
                pages.add(it)
            }
        }

        val skus = ArrayList<String>()
        pages.forEach {
            skus.addAll(it.availableSkus)
        }

        // Removes SKUs shared by several pages and keeps first-seen order, e.g. pages [a, b] and
        // [b, c] give [a, b, c].
        return skus.toSet().toList()
    }

    override fun getStartedPlacementKey(): String? {
        return layerPlacementManager.screen?.placementKey
    }

    override fun removeSkusForPlacementListener(listener: PageContainerManager.SkusForPlacementListener) {
        skusForPlacementListeners.remove(listener)
    }

    override fun startPlacement(
        activity: Activity,
        placementKey: String,
        closeActionBehaviour: PageContainerManager.CloseActionBehaviour
    ) {
        val startedPlacement = getStartedPlacementKey()
        // Starting the placement that is already started does nothing. A different placement
        // throws below.
        if (startedPlacement == placementKey) return

        if (startedPlacement != null) {
            throw IllegalStateException(
                "You are starting the placement \"$placementKey" +
                        "\" but the placement \""+
                        "$startedPlacement" +
                        "\" is already started. Check the getStartedPlacementKey() method."
            )
        }

        // Find the placement and open it
        val searchedRequest = layerPlacementManager.findScreen(placementKey)

        pageManagerInternal.open(activity, searchedRequest, closeActionBehaviour)
    }

    private fun notifySkusForPlacementListeners() {
        // CopyOnWriteArrayList iterates over a snapshot, so a listener may add or remove listeners
        // during its callback without error. The change is not seen in this round.
        val listeners: List<PageContainerManager.SkusForPlacementListener> = skusForPlacementListeners

        for (listener in listeners) {
            listener.onSkusForPlacementChanged()
        }
    }
}
