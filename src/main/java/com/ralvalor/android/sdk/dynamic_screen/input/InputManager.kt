package com.ralvalor.android.sdk.dynamic_screen.input

/**
 * Gives the texts typed and the images imported by the user in the screens, by their input ids.
 */
interface InputManager {

    interface Listener {

        fun onImageChanged(inputImageId: String)

        fun onTextChanged(inputTextId: String)
    }

    fun getInputImagePath(inputImageId: String): String?

    fun getInputTextValue(inputTextId: String): String?

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)
}
