/*
 * Builds a UserQualifierFilterEvaluator whose property lookup maps four resource-defined keys onto
 * DynamicScreen2.userQualifier: account registered, account validated, premium and intro-offer
 * eligibility. The qualifier is read each time createFilterEvaluator runs, and any key outside
 * these four counts as absent.
 */
package rendaria

import android.content.Context
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.main.UserQualifier

/**
 * Factory for user qualifier filter evaluator.
 */
internal class UserQualifierFilterFactory {

    /**
     * All keys are read from resources once, at construction, so DynamicScreen2.context must
     * already be set.
     */
    private val appContext: Context = DynamicScreen2.context

    private val accountRegisteredKey: String =
        appContext.getString(R.string.ds_user_is_account_registered)

    private val accountValidatedKey: String =
        appContext.getString(R.string.ds_user_is_account_validated)

    private val premiumKey: String =
        appContext.getString(R.string.ds_user_is_premium)

    private val introOfferEligibilityKey: String =
        appContext.getString(R.string.ds_user_is_eligible_for_intro_offer)

    private fun createUserQualifierLookup(): UserQualifierFilterEvaluator.UserPropertyLookup {
        // Each evaluator keeps the qualifier object that was current when it was created.
        val userQualifier: UserQualifier = DynamicScreen2.userQualifier

        return object : UserQualifierFilterEvaluator.UserPropertyLookup {

            override fun hasUserProperty(key: String): Boolean {

                // Keys are matched by string value against the resource texts, and the first
                // matching branch decides the result.
                return when (key) {
                    accountRegisteredKey -> userQualifier.isAccountRegistered
                    accountValidatedKey -> userQualifier.isAccountValidated
                    premiumKey -> userQualifier.isPremium
                    introOfferEligibilityKey -> {

                        // Intro-offer eligibility can be computed only while a navigation flow is
                        // running, and unlike the other keys, this one throws
                        // IllegalStateException without a flow.
                        val flow =
                            DynamicScreen2.purchaseManager.currentFlow
                                ?: throw IllegalStateException("No layer navigation flow when computing intro offer eligibility.")

                        // The SKUs come from the flow's starting page container, and the result is
                        // whatever userQualifier returns for them as a list.
                        val subscriptionSkuIds: Set<String> = flow
                            .startingPageContainer
                            .availableSkus

                        userQualifier.containsSubscriptionEligibleToFreeTrial(subscriptionSkuIds.toList())
                    }
                    else -> false
                }
            }
        }
    }

    fun createFilterEvaluator(): FilterPredicate {
        return UserQualifierFilterEvaluator(
            delegate = createUserQualifierLookup()
        )
    }
}
