package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.InjectBillingTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.InjectTextAction

/**
 * Groups action children without drawing anything. The InjectTextAction it describes exists only
 * after onFinishInflate has run.
 */
class DynamicScreenInjectTextActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), DynamicScreenActionView {

    /**
     * Id of the view where the text should be injected
     */
    private var targetResId = 0

    /**
     * true if html should not be parsed, false otherwise
     */
    private var disableHtmlParsing = false

    /**
     * String to inject
     */
    private var stringToInject: String? = null

    /**
     * Action related to this view
     */
    private var action: InjectTextAction? = null

    /**
     * Billing text action
     */
    private var billingTextAction: InjectBillingTextAction? = null

    init {
        loadAttributes(context, attrs, defStyleAttr)
    }

    /**
     * Load attributes of the view from [attrs].
     */
    private fun loadAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // With null attrs, every read below falls back to its default value.
        val array: TypedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.DynamicScreenInjectTextActionView,
            defStyleAttr,
            0
        )

        // 0 stands for no target when ds_target is absent.
        targetResId = array.getResourceId(
            R.styleable.DynamicScreenInjectTextActionView_ds_target, 0
        )

        disableHtmlParsing = array.getBoolean(
            R.styleable.DynamicScreenInjectTextActionView_ds_injectTextDisableHtmlParsing, false
        )

        // Null when the attribute is absent. onFinishInflate then throws unless setStringToInject
        // was called first.
        stringToInject = array.getString(R.styleable.DynamicScreenInjectTextActionView_ds_injectTextString)

        array.recycle()
    }

    /**
     * Find the first instance of [InjectBillingTextAction] from [children].
     * Otherwise null.
     */
    private fun findBillingTextAction(children: List<View>): InjectBillingTextAction? {
        // Only the first billing child is used. Later ones are ignored, and having none yields
        // null.
        return children
            .filterIsInstance<DynamicScreenInjectBillingTextActionView>()
            .map {
                // The child's action must already exist. Children finish inflating before this
                // parent's onFinishInflate calls this.
                it.getAction() as InjectBillingTextAction
            }.firstOrNull()
    }

    /**
     * Sets whether HTML text should not be parsed.
     * true if html should not be parsed, false otherwise
     */
    fun setDisableHtmlParsing(enable: Boolean) {
        // Passing true turns HTML parsing off. This takes effect only if called before
        // onFinishInflate builds the action.
        disableHtmlParsing = enable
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
        billingTextAction = findBillingTextAction(children)
        // Built once from the field values at this moment, so later setter calls do not change it.
        action = InjectTextAction(
            targetResId,
            stringToInject!!,
            disableHtmlParsing,
            billingTextAction,
            DynamicScreenActionViewUtils.getActions(children),
            DynamicScreenActionViewUtils.findFilter(children)
        )
    }

    /**
     * This [ViewGroup] is not dedicated to be visualize. It's only useful to group actions together.
     * This method is useless.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Nothing to lay out
    }

    /**
     * Set the string to inject
     */
    fun setStringToInject(stringToInject: String) {
        this.stringToInject = stringToInject
    }

    /**
     * Set the id of the view where the text should be injected
     */
    fun setTargetResId(targetResId: Int) {
        this.targetResId = targetResId
    }

    companion object {
        /**
         * These equal the XML attribute names read in loadAttributes.
         */
        const val KEY_TARGET = "ds_target"
        const val KEY_STRING_TO_INJECT = "ds_injectTextString"
        const val KEY_DISABLE_HTML_PARSING = "ds_injectTextDisableHtmlParsing"
    }
}
