package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.InputImagePreviewAction

/**
 * Declares that the imported image ds_inputImageImportId is shown in the image view whose id is given by ds_target.
 * Its children are never drawn: they only give the next actions and the filter. The action is
 * built once, in onFinishInflate, from the attributes and the setters called before then.
 */
class DynamicScreenInputImagePreviewActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), DynamicScreenActionView {

    private var targetResId = 0

    private var inputImageId: String? = null

    private var action: InputImagePreviewAction? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenInputImagePreviewActionView, defStyleAttr, 0)
        targetResId = array.getResourceId(R.styleable.DynamicScreenInputImagePreviewActionView_ds_target, 0)
        inputImageId = array.getString(R.styleable.DynamicScreenInputImagePreviewActionView_ds_inputImageImportId)
        array.recycle()
    }

    fun setTargetResId(targetResId: Int) {
        this.targetResId = targetResId
    }

    fun setInputImageId(inputImageId: String?) {
        this.inputImageId = inputImageId
    }

    override fun getAction(): Action {
        return action ?: throw IllegalStateException("getAction should be called after inflate")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val children = DynamicScreenActionViewUtils.getChildViews(this)
        action = InputImagePreviewAction(
            targetResId, inputImageId!!, DynamicScreenActionViewUtils.getActions(children),
            DynamicScreenActionViewUtils.findFilter(children)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children only describe the action and are never laid out.
    }
}
