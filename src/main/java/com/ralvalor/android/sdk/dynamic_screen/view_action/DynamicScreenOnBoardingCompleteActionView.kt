package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.OnBoardingCompleteAction

/**
 * Non-drawing container that turns its XML attribute and children into an OnBoardingCompleteAction
 * during onFinishInflate.
 */
class DynamicScreenOnBoardingCompleteActionView : ViewGroup, DynamicScreenActionView {

    /**
     * Target resource id
     */
    private var targetResId = 0

    private var action: OnBoardingCompleteAction? = null

    /**
     * Both shorter constructors delegate to the three-argument one, so loadAttributes always runs.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        loadAttributes(context, attrs)
    }

    /**
     * Load attributes of the view from [attrs] if not null.
     * Nothing is done if [attrs] is null.
     */
    private fun loadAttributes(context: Context, attrs: AttributeSet?) {
        // With no attrs, targetResId stays 0 unless setTargetResId is called before inflation
        // ends.
        if (attrs == null) return

        val array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenOnBoardingCompleteActionView, 0, 0)

        try {
            targetResId = array.getResourceId(
                R.styleable.DynamicScreenOnBoardingCompleteActionView_ds_target, 0
            )
        } finally {
            // Runs even if reading the attribute throws, so the array is always recycled.
            array.recycle()
        }
    }

    /**
     * Get the action related to this view.
     * This method should be called only after [onFinishInflate].
     * Otherwise [IllegalStateException] is raised.
     */
    override fun getAction(): Action {
        return action ?:
        throw IllegalStateException("getAction should be called after inflate.")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val children = DynamicScreenActionViewUtils.getChildViews(this)
        // Captures targetResId now. A later setTargetResId does not update this action.
        this.action = OnBoardingCompleteAction(
            targetResId,
            DynamicScreenActionViewUtils.getActions(children),
            DynamicScreenActionViewUtils.findFilter(children)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Empty method, do not use layout mechanism
    }

    /**
     * Set the target resource id
     */
    fun setTargetResId(targetResId: Int) {
        this.targetResId = targetResId
    }

    companion object {
        const val KEY_TARGET = "ds_target"
    }
}
