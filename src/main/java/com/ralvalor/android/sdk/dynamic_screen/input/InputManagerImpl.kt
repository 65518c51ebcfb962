/*
 * Bridges a ScreenInputManager to this class's own list of InputManager.Listener objects. A single
 * internal listener is registered at construction and fans each image or text change out to every
 * listener held here. Path and text lookups pass straight through to the wrapped manager.
 */
package com.ralvalor.android.sdk.dynamic_screen.input

import rendaria.ScreenInputManager

internal class InputManagerImpl(
    private val inputInternalManager: ScreenInputManager
) : InputManager {

    private val listeners = mutableListOf<InputManager.Listener>()

    init {
        // Registering once in init means the wrapped manager holds only this one forwarding
        // listener; adding or removing listeners later changes only the local list.
        inputInternalManager.addListener(createListener())
    }

    private fun createListener(): ScreenInputManager.Listener2 {
        return object : ScreenInputManager.Listener2 {
            override fun onImageChanged(inputImageId: String) {
                listeners.forEach { it.onImageChanged(inputImageId) }
            }

            /**
             * The parameter is named for images, but it is passed on unchanged as the id of the
             * changed text input.
             */
            override fun onTextChanged(inputImageId: String) {
                listeners.forEach { it.onTextChanged(inputImageId) }
            }
        }
    }

    override fun addListener(listener: InputManager.Listener) {
        // Duplicates are ignored, so each listener appears at most once, is notified once per
        // change, and is detached by a single removeListener call.
        if (listener in listeners) {
            return
        }
        listeners += listener
    }

    override fun getInputImagePath(inputImageId: String): String? {
        return inputInternalManager.getInputImagePath(inputImageId)
    }

    override fun getInputTextValue(inputTextId: String): String? {
        return inputInternalManager.getInputTextValue(inputTextId)
    }

    override fun removeListener(listener: InputManager.Listener) {
        listeners -= listener
    }
}
