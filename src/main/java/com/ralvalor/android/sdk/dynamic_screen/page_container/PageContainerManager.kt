package com.ralvalor.android.sdk.dynamic_screen.page_container

import android.app.Activity

/**
 * Provides a set of functionalities to display placement and obtain information about it.
 */
interface PageContainerManager {
    /**
     * Adds a listener to be notified when the list of SKUs to acquire for a given placement has
     * changed.
     *
     * @param listener Listener to add.
     */
    fun addSkusForPlacementListener(listener: SkusForPlacementListener)

    /** Returns the current Navigation Pack Id. */
    val currentNavigationPackId: String?

    /**
     * Returns all SKUs (in-app items) included in the placement identified by `placementKey` or an
     * empty list if no such placement exists.
     *
     * @param placementKey Placement key of the searched placement.
     * @return All defined SKUs for this placement key.
     */
    fun getSkusForPlacement(placementKey: String): List<String>

    /** Returns the currently started placement key or `null` if none is started. */
    fun getStartedPlacementKey(): String?

    /**
     * Removes the SKU listener.
     *
     * @param listener The listener to remove.
     */
    fun removeSkusForPlacementListener(listener: SkusForPlacementListener)

    /**
     * Starts the placement associated with the key `placementKey`.
     *
     * @param activity The calling activity.
     * @param placementKey The placement key associated with the placement you wish to start.
     * @param closeActionBehaviour Determines which action to perform when the placement is closed:
     * nothing, finish the calling activity or finish its affinity.
     * @throws IllegalStateException Thrown when there is a placement already started.
     */
    fun startPlacement(
        activity: Activity,
        placementKey: String,
        closeActionBehaviour: CloseActionBehaviour
    )

    /**
     * Listener whose role is to notify of changes in the list of SKUs needed for a given placement.
     */
    interface SkusForPlacementListener {
        /** Called when list has changed. */
        fun onSkusForPlacementChanged()
    }

    /**
     * Defines what action to be taken when the placement is closed.
     */
    enum class CloseActionBehaviour {
        /** Do nothing. */
        NOTHING,

        /** Close the current activity on placement closing. */
        FINISH,

        /** Close all the activities of the task on placement closing. */
        FINISH_AFFINITY
    }
}
