package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.InjectBillingTextAction
import rendaria.toPeriod

/**
 * Declares the billing values (price, period, free trial) of ds_injectBillingTextSku, used by the text injected into the view whose id is given by ds_target.
 * Its children are never drawn: they only give the next actions and the filter. The action is
 * built once, in onFinishInflate, from the attributes and the setters called before then.
 */
class DynamicScreenInjectBillingTextActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), DynamicScreenActionView {

    private var targetResId = 0

    private var sku: String? = null

    private var defaultPriceWithCurrency: String? = null

    private var defaultSubscriptionDuration: String? = null

    private var defaultSubscriptionFreeTrialPeriod: String? = null

    private var action: InjectBillingTextAction? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenInjectBillingTextActionView, defStyleAttr, 0)
        targetResId = array.getResourceId(R.styleable.DynamicScreenInjectBillingTextActionView_ds_target, 0)
        sku = array.getString(R.styleable.DynamicScreenInjectBillingTextActionView_ds_injectBillingTextSku)
        defaultPriceWithCurrency = array.getString(R.styleable.DynamicScreenInjectBillingTextActionView_ds_injectBillingTextDefaultPriceWithCurrency)
        defaultSubscriptionDuration = array.getString(R.styleable.DynamicScreenInjectBillingTextActionView_ds_injectBillingTextDefaultSubscriptionDuration)
        defaultSubscriptionFreeTrialPeriod = array.getString(R.styleable.DynamicScreenInjectBillingTextActionView_ds_injectBillingTextDefaultSubscriptionFreeTrialPeriod)
        array.recycle()
    }

    fun setTargetResId(targetResId: Int) {
        this.targetResId = targetResId
    }

    fun setSku(sku: String?) {
        this.sku = sku
    }

    fun setDefaultPriceWithCurrency(defaultPriceWithCurrency: String?) {
        this.defaultPriceWithCurrency = defaultPriceWithCurrency
    }

    fun setDefaultSubscriptionDuration(defaultSubscriptionDuration: String?) {
        this.defaultSubscriptionDuration = defaultSubscriptionDuration
    }

    fun setDefaultSubscriptionFreeTrialPeriod(defaultSubscriptionFreeTrialPeriod: String?) {
        this.defaultSubscriptionFreeTrialPeriod = defaultSubscriptionFreeTrialPeriod
    }

    override fun getAction(): Action {
        return action ?: throw IllegalStateException("getAction should be called after inflate")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val children = DynamicScreenActionViewUtils.getChildViews(this)
        action = InjectBillingTextAction(
            targetResId, sku!!, defaultPriceWithCurrency!!, defaultSubscriptionDuration,
            defaultSubscriptionFreeTrialPeriod?.toPeriod()?.days, DynamicScreenActionViewUtils.getActions(children),
            DynamicScreenActionViewUtils.findFilter(children)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children only describe the action and are never laid out.
    }
}
