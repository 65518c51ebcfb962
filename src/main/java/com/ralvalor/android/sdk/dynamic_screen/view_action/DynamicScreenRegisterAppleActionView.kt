package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAppleAction

/**
 * Declares a register with Apple button on the view whose id is given by ds_target.
 * Its children are never drawn: they only give the next actions and the filter. The action is
 * built once, in onFinishInflate, from the attributes and the setters called before then.
 */
class DynamicScreenRegisterAppleActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), DynamicScreenActionView {

    private var targetResId = 0

    private var termsAcceptanceCheckboxResId: Int = 0

    private var termsAcceptanceCheckboxInverse: Boolean = false

    private var action: RegisterAppleAction? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenRegisterAppleActionView, defStyleAttr, 0)
        targetResId = array.getResourceId(R.styleable.DynamicScreenRegisterAppleActionView_ds_target, 0)
        termsAcceptanceCheckboxResId = array.getResourceId(R.styleable.DynamicScreenRegisterAppleActionView_ds_termsAcceptanceCheckbox, 0)
        termsAcceptanceCheckboxInverse = array.getBoolean(R.styleable.DynamicScreenRegisterAppleActionView_ds_termsAcceptanceCheckboxInverse, false)
        array.recycle()
    }

    fun setTargetResId(targetResId: Int) {
        this.targetResId = targetResId
    }

    fun setTermsAcceptanceCheckboxResId(termsAcceptanceCheckboxResId: Int) {
        this.termsAcceptanceCheckboxResId = termsAcceptanceCheckboxResId
    }

    fun setTermsAcceptanceCheckboxInverse(termsAcceptanceCheckboxInverse: Boolean) {
        this.termsAcceptanceCheckboxInverse = termsAcceptanceCheckboxInverse
    }

    override fun getAction(): Action {
        return action ?: throw IllegalStateException("getAction should be called after inflate")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val children = DynamicScreenActionViewUtils.getChildViews(this)
        action = RegisterAppleAction(
            targetResId, termsAcceptanceCheckboxResId, termsAcceptanceCheckboxInverse, DynamicScreenActionViewUtils.getActions(children),
            DynamicScreenActionViewUtils.findFilter(children)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children only describe the action and are never laid out.
    }
}
