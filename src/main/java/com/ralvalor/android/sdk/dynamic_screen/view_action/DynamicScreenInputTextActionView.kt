package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.InputTextAction

/**
 * Declares that the text typed in the view whose id is given by ds_target is kept under ds_inputTextId, with its length rules.
 * Its children are never drawn: they only give the next actions and the filter. The action is
 * built once, in onFinishInflate, from the attributes and the setters called before then.
 */
class DynamicScreenInputTextActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), DynamicScreenActionView {

    private var targetResId = 0

    private var inputTextId: String? = null

    private var inputTextMinLength: Int = 0

    private var inputTextMaxLength: Int = Int.MAX_VALUE

    private var inputTextMinError: String? = null

    private var inputTextMaxError: String? = null

    private var action: InputTextAction? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenInputTextActionView, defStyleAttr, 0)
        targetResId = array.getResourceId(R.styleable.DynamicScreenInputTextActionView_ds_target, 0)
        inputTextId = array.getString(R.styleable.DynamicScreenInputTextActionView_ds_inputTextId)
        inputTextMinLength = array.getInt(R.styleable.DynamicScreenInputTextActionView_ds_inputTextMinLength, 0)
        inputTextMaxLength = array.getInt(R.styleable.DynamicScreenInputTextActionView_ds_inputTextMaxLength, Int.MAX_VALUE)
        inputTextMinError = array.getString(R.styleable.DynamicScreenInputTextActionView_ds_inputTextMinError)
        inputTextMaxError = array.getString(R.styleable.DynamicScreenInputTextActionView_ds_inputTextMaxError)
        array.recycle()
    }

    fun setTargetResId(targetResId: Int) {
        this.targetResId = targetResId
    }

    fun setInputTextId(inputTextId: String?) {
        this.inputTextId = inputTextId
    }

    fun setInputTextMinLength(inputTextMinLength: Int) {
        this.inputTextMinLength = inputTextMinLength
    }

    fun setInputTextMaxLength(inputTextMaxLength: Int) {
        this.inputTextMaxLength = inputTextMaxLength
    }

    fun setInputTextMinError(inputTextMinError: String?) {
        this.inputTextMinError = inputTextMinError
    }

    fun setInputTextMaxError(inputTextMaxError: String?) {
        this.inputTextMaxError = inputTextMaxError
    }

    override fun getAction(): Action {
        return action ?: throw IllegalStateException("getAction should be called after inflate")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val children = DynamicScreenActionViewUtils.getChildViews(this)
        action = InputTextAction(
            targetResId, inputTextId!!, inputTextMinLength, inputTextMaxLength, inputTextMinError, inputTextMaxError, DynamicScreenActionViewUtils.getActions(children),
            DynamicScreenActionViewUtils.findFilter(children)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children only describe the action and are never laid out.
    }
}
