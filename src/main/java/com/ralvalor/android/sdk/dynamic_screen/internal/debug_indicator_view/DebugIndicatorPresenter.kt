/*
 * Drives the debug indicator's visibility. While attached, it listens to the debug controller and
 * reports visible exactly when the current debug parameters carry a debug screen.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.debug_indicator_view

import rendaria.DynamicScreenDebugController

class DebugIndicatorPresenter(
    private val screen: DebugIndicatorContract.ScreenListener,
    private val debugManager: DynamicScreenDebugController,
) : DebugIndicatorContract.UserAction {

    /**
     * Kept in one field so the instance added on attach is the same one removed on detach.
     */
    private val listener: DynamicScreenDebugController.ChangeListener = createDebugListener()

    private fun createDebugListener(): DynamicScreenDebugController.ChangeListener {
        return object : DynamicScreenDebugController.ChangeListener {
            override fun onChanged() {
                updateVisibility()
            }
        }
    }

    /**
     * Read fresh from the controller on every access; nothing is cached.
     */
    private val hasDebugScreen: Boolean
        get() = (debugManager.getDebugParams().debugScreen != null)

    private fun refreshVisibility() {
        updateVisibility()
    }

    private fun updateVisibility() {
        screen.onVisibilityChanged(visible = hasDebugScreen)
    }

    override fun onAttachedToWindow() {
        debugManager.addChangeListener(listener)
        // Pushes the current state right away, because a change made while detached produced no
        // callback.
        refreshVisibility()
    }

    override fun onDetachedFromWindow() {
        // After removal, later changes no longer reach the screen until the next attach.
        debugManager.removeChangeListener(listener)
    }
}
