/*
 * Pairs an error category with a message; each Type's errorName string equals its constant's name.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

/** Error. */
data class Error(val type: Type, val message: String) {

    /** Error types. */
    enum class Type(val errorName: String) {
        SynchronizationPatchManifestExtraction("SynchronizationPatchManifestExtraction"),
        CustomScreenFailed("CustomScreenFailed"),
        OnBoardingFailed("OnBoardingFailed")
    }
}
