package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.InputImageImportAction

/**
 * Declares an image import (picker) button on the view whose id is given by ds_target; the image is kept under ds_inputImageImportId.
 * Its children are never drawn: they only give the next actions and the filter. The action is
 * built once, in onFinishInflate, from the attributes and the setters called before then.
 */
class DynamicScreenInputImageImportActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), DynamicScreenActionView {

    private var targetResId = 0

    private var inputImageId: String? = null

    private var inputImageImportMaxWidth: Int = 0

    private var inputImageImportMaxHeight: Int = 0

    private var action: InputImageImportAction? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenInputImageImportActionView, defStyleAttr, 0)
        targetResId = array.getResourceId(R.styleable.DynamicScreenInputImageImportActionView_ds_target, 0)
        inputImageId = array.getString(R.styleable.DynamicScreenInputImageImportActionView_ds_inputImageImportId)
        inputImageImportMaxWidth = array.getInt(R.styleable.DynamicScreenInputImageImportActionView_ds_inputImageImportMaxWidthPixel, 0)
        inputImageImportMaxHeight = array.getInt(R.styleable.DynamicScreenInputImageImportActionView_ds_inputImageImportMaxHeightPixel, 0)
        array.recycle()
    }

    fun setTargetResId(targetResId: Int) {
        this.targetResId = targetResId
    }

    fun setInputImageId(inputImageId: String?) {
        this.inputImageId = inputImageId
    }

    fun setInputImageImportMaxWidth(inputImageImportMaxWidth: Int) {
        this.inputImageImportMaxWidth = inputImageImportMaxWidth
    }

    fun setInputImageImportMaxHeight(inputImageImportMaxHeight: Int) {
        this.inputImageImportMaxHeight = inputImageImportMaxHeight
    }

    override fun getAction(): Action {
        return action ?: throw IllegalStateException("getAction should be called after inflate")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val children = DynamicScreenActionViewUtils.getChildViews(this)
        action = InputImageImportAction(
            targetResId, inputImageId!!, inputImageImportMaxWidth, inputImageImportMaxHeight, DynamicScreenActionViewUtils.getActions(children),
            DynamicScreenActionViewUtils.findFilter(children)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children only describe the action and are never laid out.
    }
}
