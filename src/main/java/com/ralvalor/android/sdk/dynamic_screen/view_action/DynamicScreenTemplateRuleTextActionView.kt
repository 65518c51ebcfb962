package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.TemplateRuleTextAction

/**
 * Non-drawing container whose attribute and children become a TemplateRuleTextAction in
 * onFinishInflate.
 */
class DynamicScreenTemplateRuleTextActionView : ViewGroup, DynamicScreenActionView {

    /**
     * Id of view where the text should be injected
     */
    private var targetResId = 0

    /**
     * Action related to this view
     */
    private var action: TemplateRuleTextAction? = null

    /**
     * Every constructor ends in the three-argument one, which loads attributes.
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
        // Leaves targetResId at 0 when there are no attrs. setTargetResId can still supply it
        // before inflation finishes.
        if (attrs == null) return

        val array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenTemplateRuleTextActionView, 0, 0)

        try {
            targetResId = array.getResourceId(
                R.styleable.DynamicScreenTemplateRuleTextActionView_ds_target, 0
            )
        } finally {
            // Placed in finally so the TypedArray is recycled even when getResourceId throws.
            array.recycle()
        }
    }

    /**
     * Get the action related to this view.
     * If inflate has not been called before, a [IllegalStateException] is raised.
     */
    override fun getAction(): Action {
        return action ?: throw IllegalStateException("getAction should be called after inflate")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val children = DynamicScreenActionViewUtils.getChildViews(this)
        // Snapshot of targetResId. Calling setTargetResId after this point has no effect on the
        // action.
        this.action = TemplateRuleTextAction(
            targetResId,
            DynamicScreenActionViewUtils.getActions(children),
            DynamicScreenActionViewUtils.findFilter(children)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Empty method, do not use layout mechanism
    }

    /**
     * Set the id of the view where the text should be injected
     */
    fun setTargetResId(targetResId: Int) {
        this.targetResId = targetResId
    }

    companion object {
        const val KEY_TARGET = "ds_target"
    }
}
