package com.ralvalor.sdk.publishing

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ralvalor.android.sdk.dynamic_screen.action.BuyAction
import com.ralvalor.android.sdk.dynamic_screen.action.CloseAction
import com.ralvalor.android.sdk.dynamic_screen.action.NextStepAction
import com.ralvalor.android.sdk.dynamic_screen.action.OnBoardingCompleteAction
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanConstFilter
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenEmbeddedUiHostView
import org.json.JSONException

/**
 * A base [FrameLayout] that empower the embedded UI.
 *
 * It has to be placed directly inside a [DynamicScreenEmbeddedUiHostView]: once attached to the window,
 * the actions and events of this view are forwarded to the embedded UI host of that parent.
 */
public abstract class DynamicScreenEmbeddedUiHost @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Embedded UI host of the parent view, set when this view is attached to the window.
     */
    private var embeddedUiHost: DynamicScreenEmbeddedUiHostView.EmbeddedUiHost? = null

    /**
     * State of an In App.
     * @param priceFloat price as float
     * @param priceWithCurrency price with the correct currency
     * @param currencyCode currency code
     */
    public data class EmbeddedPrice(
        val priceFloat: Float,
        val priceWithCurrency: String,
        val currencyCode: String,
    )

    /**
     * Final, so a subclass cannot skip the host lookup. The cast is unchecked: attaching under any
     * parent other than DynamicScreenEmbeddedUiHostView throws ClassCastException here.
     */
    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        embeddedUiHost = (parent as DynamicScreenEmbeddedUiHostView).embeddedUiHost
    }

    /**
     * Get price of an in app product previously loaded, or null if it is not known.
     */
    public fun getProductDetails(productId: String) : EmbeddedPrice? {
        // Every public method checks first, so a call made before the first attach fails with
        // IllegalStateException and a clear message instead of a bare null-pointer failure on the
        // !!.
        ensureUiHostAttached()
        // Returns null when the host knows no such product; the host's fields are copied into this
        // public type so callers never handle the host's own product class.
        return embeddedUiHost!!.getInApp(productId)?.let {
            EmbeddedPrice(
                priceFloat = it.priceFloat,
                priceWithCurrency = it.priceWithCurrencyToDisplay,
                currencyCode = it.currencyCode
            )
        }
    }

    /**
     * Call back to send user event with string param
     */
    @Throws(JSONException::class)
    public fun sendEmbeddedUiEvent(actionType: String, actionValue: String) {
        ensureUiHostAttached()
        // May throw JSONException, as declared above; callers must handle it.
        embeddedUiHost!!.sendEmbeddedUiEventActionDone(actionType, actionValue)
    }

    /**
     * Close screen action. The screen will be closed after calling this.
     */
    public fun closeScreenAction(closeButtonId: Int) {
        ensureUiHostAttached()
        embeddedUiHost!!.executeAction(
            CloseAction(
                closeButtonId,
                emptyList(),
                BooleanConstFilter(true)
            )
        )
    }

    /**
     * Go to the next step.
     */
    public fun nextStepAction(nextStepActionInputLayoutId: Int) {
        ensureUiHostAttached()
        embeddedUiHost!!.executeAction(
            NextStepAction(
                nextStepActionInputLayoutId,
                null,
                null,
                200,
                emptyList(),
                BooleanConstFilter(true)
            )
        )
    }

    /**
     * Buy action. Optionally completes the onboarding and/or closes the screen afterwards.
     */
    public fun buyAction(
        buyButtonId: Int,
        productId: String,
        closeScreenAfterAction: Boolean,
        isOnboardingPaywall: Boolean,
        consumeDirectly: Boolean = false
    ) {
        ensureUiHostAttached()
        embeddedUiHost!!.executeAction(
            BuyAction(
                buyButtonId,
                productId,
                consumeDirectly,
                listOfNotNull(
                    when {
                        // Checked first because the next branch would also match and drop the
                        // close. When both flags are set, the close is nested inside the
                        // onboarding-complete action instead of being a sibling.
                        isOnboardingPaywall && closeScreenAfterAction -> OnBoardingCompleteAction(
                            buyButtonId,
                            listOf(
                                CloseAction(
                                    buyButtonId,
                                    emptyList(),
                                    BooleanConstFilter(true)
                                )
                            ),
                            BooleanConstFilter(true)
                        )
                        isOnboardingPaywall -> {
                            OnBoardingCompleteAction(
                                buyButtonId,
                                emptyList(),
                                BooleanConstFilter(true)
                            )
                        }
                        // Only reached when isOnboardingPaywall is false.
                        closeScreenAfterAction -> CloseAction(
                            buyButtonId,
                            emptyList(),
                            BooleanConstFilter(true)
                        )
                        else -> null
                    }
                ),
                BooleanConstFilter(true)
            )
        )
    }

    /**
     * Completes the onboarding, then closes the screen.
     */
    public fun closeOnboardingAction(closeInputLayoutId: Int) {
        // Onboarding completion is executed before the close, as two separate host calls in this
        // order.
        ensureUiHostAttached()
        embeddedUiHost!!.executeAction(
            OnBoardingCompleteAction(
                closeInputLayoutId,
                emptyList(),
                BooleanConstFilter(true)
            )
        )
        embeddedUiHost!!.executeAction(
            CloseAction(
                closeInputLayoutId,
                emptyList(),
                BooleanConstFilter(true)
            )
        )
    }

    /**
     * Only detects a view that has never been attached.
     */
    private fun ensureUiHostAttached() {
        if (embeddedUiHost == null) throw IllegalStateException("No Ui Host view, " +
                "please attach it to your parent before calling this.")
    }

}
