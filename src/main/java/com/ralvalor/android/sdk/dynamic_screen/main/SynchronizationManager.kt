package com.ralvalor.android.sdk.dynamic_screen.main

/**
 * onStatusChanged carries no value, so a listener reads status to learn the new state.
 */
interface SynchronizationManager {
    /**
     * Adds a listener to listen to changes in synchronization status.
     *
     * @param listener Listener to add.
     */
    fun addListener(listener: Listener)

    /** Returns the current synchronization status. */
    val status: Status

    /**
     * Removes a previously added listener.
     *
     * @param listener Previously added listener.
     */
    fun removeListener(listener: Listener)

    /** Starts the synchronisation. */
    fun startSynchronization()

    /**
     * Listener to be notified when the synchronization status has changed.
     */
    interface Listener {
        /** Called when Status has changed. */
        fun onStatusChanged()
    }

    /**
     * IDLE and SYNCHRONIZED both mean no sync is running; only SYNCHRONIZED says one has
     * completed.
     */
    enum class Status {
        /** No synchronization is currently underway. */
        IDLE,

        /** A synchronization is currently underway. */
        SYNCHRONIZING,

        /** The synchronization is complete. */
        SYNCHRONIZED
    }
}
