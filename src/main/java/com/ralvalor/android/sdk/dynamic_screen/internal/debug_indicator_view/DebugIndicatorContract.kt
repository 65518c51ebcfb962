package com.ralvalor.android.sdk.dynamic_screen.internal.debug_indicator_view

/**
 * Between the debug indicator view and its presenter: the view tells its attachment, the
 * presenter tells whether the indicator shows (while a debug screen is set).
 */
interface DebugIndicatorContract {

    interface ScreenListener {
        fun onVisibilityChanged(visible: Boolean)
    }

    interface UserAction {
        fun onAttachedToWindow()

        fun onDetachedFromWindow()
    }
}
