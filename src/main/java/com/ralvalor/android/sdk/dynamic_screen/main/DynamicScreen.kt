package com.ralvalor.android.sdk.dynamic_screen.main

import rendaria.DynamicScreen2

import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductDetails
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductDetailsProvider
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductId
import com.ralvalor.android.sdk.dynamic_screen.input.InputManager
import com.ralvalor.android.sdk.dynamic_screen.on_boarding.OnBoardingManager
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import com.ralvalor.android.sdk.dynamic_screen.page_container_custom_ui.PageContainerCustomUi
import com.ralvalor.android.sdk.dynamic_screen.survey.SurveyManager
import com.ralvalor.sdk.basekit.BaseConfig


import java.util.concurrent.TimeUnit

/**
 * Static-only entry point. Every call forwards to DynamicScreenGraph.
 */
class DynamicScreen private constructor() {

    /**
     * This interface has to be implemented and set on [DynamicScreen] to get issues.
     */
    interface ErrorListener {

        /**
         * On error notification. Called when an error occurred with the Dynamic Screen.
         *
         * @param error The error.
         */
        fun onErrorReported(error: Error)
    }

    /**
     * The private constructor runs this block, so any instantiation, including via reflection,
     * throws. Only the companion members are usable.
     */
    init {
        throw IllegalStateException("Do not create instance of DynamicScreen. Use the class via static methods.")
    }

    companion object {

        /**
         * The listener goes to the graph's error reporter. Pair it with removeErrorListener to
         * stop receiving Error reports.
         */
        @JvmStatic
        fun addErrorListener(errorListener: ErrorListener) {
            DynamicScreen2.resourceResolver.addErrorListener(errorListener)
        }

        /**
         * These accessors add no checks of their own. They return whatever DynamicScreenGraph
         * holds.
         */
        @JvmStatic
        fun getInputManager(): InputManager {
            return DynamicScreen2.inputManager
        }

        @JvmStatic
        fun getOnBoardingManager(): OnBoardingManager {
            return DynamicScreen2.onBoardingFlow
        }

        @JvmStatic
        fun getPageContainerManager(): PageContainerManager {
            return DynamicScreen2.pageContainer
        }

        @JvmStatic
        fun getSurveyManager(): SurveyManager {
            return DynamicScreen2.surveyManager
        }

        @JvmStatic
        fun getSynchronizationManager(): SynchronizationManager {
            return DynamicScreen2.synchronizationManager
        }

        /**
         * Initialize Dynamic Screen.
         * After this method is called, the ability to show screens dynamically will be available, provided it has been configured on the console.
         *
         * @param baseConfig                          Configuration set using the dedicated builder.
         * @param appCapabilities                     Capabilities supported by the screen using this feature.
         * @param appPlacementKeyToRequirements       Requirements supported for each placementKey located in the screen using this feature.
         * @param accountDelegate                     This object will be called each time the SDK need to perform an account action (login, register, ...).
         * @param adsRewardDelegate                   This object will be called each time the SDK need to handle a ads reward action.
         * @param billingDelegate                     This object will be called each time the SDK need to perform a purchase action.
         * @param countryDelegate                     This object will be called each time the SDK need to perform a country action.
         * @param mobileServicesDelegate              This object will be called each time the SDK need to perform a mobile services action.
         * @param userQualifier                       This object will be queried each time the SDK need information about user.
         * @param listener                            Listener to get notified about each [DynamicScreen] action.
         * @param imageLoader                         ImageLoader implementation used for each screen.
         * @param inAppProductDetailsProvider         InAppProductDetailsProvider implementation which should reconcile InAppDetails with your billing system. When null, a provider that rejects every query is used.
         * @param pageContainerCustomUi               This gives ability to customise UI for page containers.
         * @see BaseConfig
         * @see AccountDelegate
         * @see AdsRewardDelegate
         * @see BillingDelegate
         * @see MobileServicesDelegate
         * @see UserQualifier
         * @see Listener
         * @see ImageLoader
         * @see InAppProductDetailsProvider
         * @see PageContainerCustomUi
         */
        @JvmStatic
        fun initialize(
            baseConfig: BaseConfig,
            appCapabilities: Set<Capability>,
            appPlacementKeyToRequirements: Map<String, Set<Requirement>>,
            accountDelegate: AccountDelegate,
            adsRewardDelegate: AdsRewardDelegate,
            billingDelegate: BillingDelegate,
            countryDelegate: CountryDelegate,
            mobileServicesDelegate: MobileServicesDelegate,
            userQualifier: UserQualifier,
            listener: Listener,
            imageLoader: ImageLoader,
            inAppProductDetailsProvider: InAppProductDetailsProvider?,
            pageContainerCustomUi: PageContainerCustomUi
        ) {
            var inAppProductDetailsProvider2 = inAppProductDetailsProvider

            // The graph always receives a non-null provider. Without one, this fallback throws
            // IllegalStateException on both calls instead of returning product details.
            if (inAppProductDetailsProvider2 == null) {
                inAppProductDetailsProvider2 = object : InAppProductDetailsProvider {
                    override fun getInAppProductDetails(inAppProductId: InAppProductId): InAppProductDetails {
                        throw IllegalStateException("Sku not supported: $inAppProductId")
                    }

                    // Throws before the callback is reached, so neither success nor failure is
                    // ever reported to it.
                    override fun queryInAppProductDetails(
                        inAppProductIds: List<InAppProductId>,
                        callback: InAppProductDetailsProvider.QueryInAppProductDetailsCallback
                    ) {
                        throw IllegalStateException("Can't query in-app product details.")
                    }
                }
            }

            // Argument order differs from this method's parameters: imageLoader and the provider
            // come before the delegates. Keep both in step when adding or reordering parameters.
            DynamicScreen2.initialize(baseConfig, appCapabilities, appPlacementKeyToRequirements, imageLoader, inAppProductDetailsProvider2, accountDelegate, adsRewardDelegate, billingDelegate, countryDelegate, mobileServicesDelegate, userQualifier, listener, pageContainerCustomUi)
        }

        /**
         * Reflects the graph's state, not whether initialize was called on this class
         * specifically.
         */
        @JvmStatic
        fun isInitialized(): Boolean {
            return DynamicScreen2.isInitialized()
        }

        @JvmStatic
        fun removeErrorListener(errorListener: ErrorListener) {
            DynamicScreen2.resourceResolver.removeErrorListener(errorListener)
        }

        /**
         * Replaces the debug parameters held by the graph's handler.
         */
        @JvmStatic
        fun setDebugParams(debugParams: DebugParams) {
            DynamicScreen2.storageProvider.setDebugParams(debugParams)
        }

        /**
         * 12 hours, i.e. 43,200,000 ms, as the minimum spacing between two synchronization
         * triggers. Internal, so it is visible only inside this module.
         */
        @JvmStatic
        internal val MIN_DELAY_BETWEEN_TWO_SYNCHRONIZATION_TRIGGER = TimeUnit.HOURS.toMillis(12)
    }
}
