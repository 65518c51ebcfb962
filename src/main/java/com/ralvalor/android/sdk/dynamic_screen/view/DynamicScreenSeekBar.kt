package com.ralvalor.android.sdk.dynamic_screen.view

/**
 * A custom seek bar (an embedded view of the app) that a SurveySeekBarAction can answer with.
 */
interface DynamicScreenSeekBar {

    fun interface OnProgressChangedListener {
        fun onProgressChanged(progress: Int)
    }

    fun getSeekBarProgress(): Int

    fun setSeekBarProgress(progress: Int)

    fun setOnProgressChangedListener(listener: OnProgressChangedListener)
}
