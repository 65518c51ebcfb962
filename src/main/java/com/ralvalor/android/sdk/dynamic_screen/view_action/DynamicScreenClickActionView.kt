package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.ClickAction

/**
 * Declares a plain click on the view whose id is given by ds_target; ds_clickActionEventPayload is reported with it.
 * Its children are never drawn: they only give the next actions and the filter. The action is
 * built once, in onFinishInflate, from the attributes and the setters called before then.
 */
class DynamicScreenClickActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), DynamicScreenActionView {

    private var targetResId = 0

    private var eventPayload: String? = null

    private var action: ClickAction? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenClickActionView, defStyleAttr, 0)
        targetResId = array.getResourceId(R.styleable.DynamicScreenClickActionView_ds_target, 0)
        eventPayload = array.getString(R.styleable.DynamicScreenClickActionView_ds_clickActionEventPayload)
        array.recycle()
    }

    fun setTargetResId(targetResId: Int) {
        this.targetResId = targetResId
    }

    fun setEventPayload(eventPayload: String?) {
        this.eventPayload = eventPayload
    }

    override fun getAction(): Action {
        return action ?: throw IllegalStateException("getAction should be called after inflate")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val children = DynamicScreenActionViewUtils.getChildViews(this)
        action = ClickAction(
            targetResId, eventPayload ?: "", DynamicScreenActionViewUtils.getActions(children),
            DynamicScreenActionViewUtils.findFilter(children)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children only describe the action and are never laid out.
    }
}
