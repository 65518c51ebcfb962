/*
 * Shows an indicator inflated from debug_indicator_view that is visible only while a debug screen
 * is configured. The presenter decides visibility and calls back through a screen listener that
 * sets this view to VISIBLE or GONE. Attach and detach are forwarded to the presenter, which
 * registers and unregisters with the debug controller. In the layout editor a no-op action is used
 * instead, so the controller is never touched.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.debug_indicator_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ralvalor.android.sdk.dynamic_screen.R
import rendaria.DynamicScreen2

internal class DebugIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this view as the root attaches the layout as a child, so the returned
     * reference is this view itself.
     */
    private val contentView: View = View.inflate(context, R.layout.debug_indicator_view, this)

    private fun createScreenListener(): DebugIndicatorContract.ScreenListener {
        return object : DebugIndicatorContract.ScreenListener {
            override fun onVisibilityChanged(visible: Boolean) {
                visibility = toVisibility(visible)
            }
        }
    }

    private fun toVisibility(visible: Boolean): Int {
        return if (visible) {
            View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden indicator takes no space in the layout.
            View.GONE
        }
    }

    /**
     * Lazy, so the presenter and the read of DynamicScreen2.storageProvider happen on first attach,
     * not in the constructor.
     */
    private val userAction: DebugIndicatorContract.UserAction by lazy { createUserAction() }

    private fun createUserAction(): DebugIndicatorContract.UserAction {
        // isInEditMode is true in layout previews, and there DynamicScreen2.storageProvider is
        // never read.
        return if (isInEditMode) {
            EmptyUserAction()
        } else {
            DebugIndicatorPresenter(
                screen = createScreenListener(),
                debugManager = DynamicScreen2.storageProvider,
            )
        }
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The first attach triggers the lazy creation, so the presenter exists before its
        // onAttachedToWindow runs.
        userAction.onAttachedToWindow()
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detach reuses the instance built on attach; a detach before any attach would build it
        // here instead.
        userAction.onDetachedFromWindow()
    }

    internal class EmptyUserAction : DebugIndicatorContract.UserAction {

        override fun onAttachedToWindow() {
            // No action
        }

        override fun onDetachedFromWindow() {
            // No action
        }
    }
}
