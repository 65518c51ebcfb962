package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.BuyAction

/**
 * Declares a buy button for the product ds_buyActionSku on the view whose id is given by ds_target.
 * Its children are never drawn: they only give the next actions and the filter. The action is
 * built once, in onFinishInflate, from the attributes and the setters called before then.
 */
class DynamicScreenBuyActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), DynamicScreenActionView {

    private var targetResId = 0

    private var sku: String? = null

    private var consumeDirectly: Boolean = false

    private var action: BuyAction? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenBuyActionView, defStyleAttr, 0)
        targetResId = array.getResourceId(R.styleable.DynamicScreenBuyActionView_ds_target, 0)
        sku = array.getString(R.styleable.DynamicScreenBuyActionView_ds_buyActionSku)
        consumeDirectly = array.getBoolean(R.styleable.DynamicScreenBuyActionView_ds_buyActionConsumeDirectly, false)
        array.recycle()
    }

    fun setTargetResId(targetResId: Int) {
        this.targetResId = targetResId
    }

    fun setSku(sku: String?) {
        this.sku = sku
    }

    fun setConsumeDirectly(consumeDirectly: Boolean) {
        this.consumeDirectly = consumeDirectly
    }

    override fun getAction(): Action {
        return action ?: throw IllegalStateException("getAction should be called after inflate")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val children = DynamicScreenActionViewUtils.getChildViews(this)
        action = BuyAction(
            targetResId, sku!!, consumeDirectly, DynamicScreenActionViewUtils.getActions(children),
            DynamicScreenActionViewUtils.findFilter(children)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children only describe the action and are never laid out.
    }
}
