/*
 * Sets a view's text from a given string, first resolving billing tags through the attached
 * billing action when there is one. The result is then parsed as legacy-mode HTML unless parsing
 * is disabled. Views that are not TextViews are left unchanged.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductId
import rendaria.BaseAction

class InjectTextAction internal constructor(
    override val targetResId: Int,
    val textString: String,
    val isDisableHtmlParsing: Boolean,
    private val billingActionToExecuteBefore: InjectBillingTextAction? = null,
    nextActionCandidates: List<Action>,
    filter: Filter,
) : BaseAction(targetResId, nextActionCandidates, filter) {

    override fun toString(): String {
        return "InjectTextAction(textString='$textString', enableHtmlParsing='$isDisableHtmlParsing')"
    }

    companion object {
        /**
         * The disableHtmlParsing argument, not the action's field, decides whether HTML is parsed;
         * the billing values come from the given provider plus the attached action's sku and
         * defaults.
         */
        fun injectText(
            injectTextAction: InjectTextAction,
            inAppProductDetailsProvider: InjectBillingTextAction.InAppProductDetailsProvider,
            view: View,
            stringToInject: String,
            disableHtmlParsing: Boolean,
        ) {
            var replacedText = stringToInject
            injectTextAction.billingActionToExecuteBefore?.run {
                replacedText = InjectBillingTextAction.replaceBillingPlaceholders(
                    replacedText,
                    inAppProductDetailsProvider,
                    InAppProductId(this.sku),
                    defaultPriceWithCurrency,
                    defaultSubscriptionDuration,
                    defaultSubscriptionFreeTrialPeriodInDays,
                )
            }
            // Billing substitution has already run on the raw string, so substituted values end up
            // inside the markup that HtmlCompat parses.
            if (view is TextView) {
                if (!disableHtmlParsing) {
                    val spannedText = HtmlCompat.fromHtml(replacedText, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    view.text = spannedText
                } else {
                    view.text = replacedText
                }
            }
        }
    }
}
